/*
 * Mirrors a paged system-message response as nested classes: the status and data wrapper, a browse
 * count, page metadata, and the list of SystemItem entries. The field names match the response
 * keys that Gson maps. SystemAdapter reads SystemItem through its getters to build each row's
 * text, unread marker and time.
 */
package com.braberia.bean;

import java.util.List;

public class SystemBean {
	public int status;
	public SystemData data;

	/**
	 * Wraps a browse count and the paged message block.
	 */
	public class SystemData {
		public int browseCount;
		public SystemInfo messageInfos;
	}

	/**
	 * Paging metadata for the messages, plus the items of the current page in pageItems.
	 */
	public class SystemInfo {
		public String order;
		public String orderBy;
		public int pageNo;
		public int pageSize;
		public int totalPage;
		public int totalResult;
		public List<SystemItem> pageItems;
	}

	/**
	 * One message; the type, browseStatus, nickName and addTime fields are what SystemAdapter
	 * turns into a row.
	 */
	public class SystemItem {

		private String addTime;
		/**
		 * SystemAdapter shows the unread marker for 0 and hides it for 1.
		 */
		private int browseStatus;
		private String messageId;
		/**
		 * SystemAdapter only writes row text for values 3 and 4.
		 */
		private int type;
		private String appointmentId;
		private String nickName;

		private String actionStatus;
		private String customerUserId;
		// 支行数
		private String BranchStatistics;

		/**
		 * Lists every field, including the capitalised BranchStatistics key, for logging.
		 */
		@Override
		public String toString() {
			return "SystemItem [addTime=" + addTime + ", browseStatus="
					+ browseStatus + ", messageId=" + messageId + ", type="
					+ type + ", appointmentId=" + appointmentId + ", nickName="
					+ nickName + ", actionStatus=" + actionStatus
					+ ", customerUserId=" + customerUserId
					+ ", BranchStatistics=" + BranchStatistics + "]";
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public int getBrowseStatus() {
			return browseStatus;
		}

		public void setBrowseStatus(int browseStatus) {
			this.browseStatus = browseStatus;
		}

		public String getMessageId() {
			return messageId;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getAppointmentId() {
			return appointmentId;
		}

		public void setAppointmentId(String appointmentId) {
			this.appointmentId = appointmentId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getActionStatus() {
			return actionStatus;
		}

		public void setActionStatus(String actionStatus) {
			this.actionStatus = actionStatus;
		}

		public String getCustomerUserId() {
			return customerUserId;
		}

		public void setCustomerUserId(String customerUserId) {
			this.customerUserId = customerUserId;
		}

		public String getBranchStatistics() {
			return BranchStatistics;
		}

		/**
		 * The field keeps its capitalised name, so it is assigned without this.
		 */
		public void setBranchStatistics(String branchStatistics) {
			BranchStatistics = branchStatistics;
		}

	}

}
