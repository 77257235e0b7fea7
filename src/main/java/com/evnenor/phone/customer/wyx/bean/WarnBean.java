/*
 * Gson-filled holders for a paged reply: status, paging counts and a list of entries. Each entry
 * also has setters for flag and browseStatus, so a screen can change selection and read state in
 * place after parsing.
 */
package com.evnenor.phone.customer.wyx.bean;

import java.util.List;

/**
 * 造型提醒列表（MyModel/findMyModelDetailsMessage）的回复，由Gson按字段名填充
 */
public class WarnBean {
	public int status;
	public WarnData data;

	public static class WarnData {
		public int totalPage;
		public int pageSize;
		public List<WarnItems> pageItems;
	}

	/** 一条提醒：某设计师回应了我的造型需求 */
	public static class WarnItems {
		/** 只在本地用：0 不显示删除框，1 显示未选，2 显示并选中 */
		private int flag;
		/** 设计师头像 */
		private String photo;
		/** 0 未读，1 已读 */
		private int browseStatus;
		/** 设计师发来的造型图 */
		private String modelingPhtot1;
		/**
		 * Like every field here, its name must match the JSON key exactly, including the spelling
		 * of modelingPhtot1, for Gson to fill it.
		 */
		private String createOperatorName;
		/** yyyy-MM-dd HH:mm:ss */
		private String addTime;
		private String modelId;
		private String messageId;

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public String getPhoto() {
			return photo;
		}

		public int getBrowseStatus() {
			return browseStatus;
		}

		public void setBrowseStatus(int browseStatus) {
			this.browseStatus = browseStatus;
		}

		public String getModelingPhtot1() {
			return modelingPhtot1;
		}

		public String getCreateOperatorName() {
			return createOperatorName;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getModelId() {
			return modelId;
		}

		public String getMessageId() {
			return messageId;
		}
	}
}
