/*
 * Plain holders that Gson fills by matching JSON keys to field names, so renaming a field stops
 * that value from being parsed. The outer object carries status and data, and data carries the
 * paging numbers and the item list.
 */
package com.evnenor.phone.customer.wyx.bean;

import java.util.List;

/**
 * 造型需求列表（MyModel/getMyModelingList）的回复，由Gson按字段名填充
 */
public class DynamicBean {
	public int status;
	public DynamicData data;

	public static class DynamicData {
		public int pageSize;
		public int totalPage;
		/**
		 * Stays null when the reply has no pageItems key.
		 */
		public List<DynamicPageItems> pageItems;
	}

	/** 一条造型需求 */
	public static class DynamicPageItems {
		/**
		 * The fields are private and have only getters. Gson sets them by reflection.
		 */
		private String modelId;
		private String userId;
		/** 发布人昵称和头像 */
		private String name;
		private String photo;
		/** 发布的照片 */
		private String userPhoto;
		private String message;
		private String addTime;
		/** 应答的设计师人数 */
		private int designerCount;

		public String getModelId() {
			return modelId;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPhoto() {
			return photo;
		}

		public String getUserPhoto() {
			return userPhoto;
		}

		public String getMessage() {
			return message;
		}

		public String getAddTime() {
			return addTime;
		}

		public int getDesignerCount() {
			return designerCount;
		}
	}
}
