/*
 * Gives the shape of a detail response: a top-level status and a data block that holds customer
 * fields and a list of designer entries. DynamicDetailsData exposes public fields.
 * DynamicDesigners keeps private fields behind getters and setters and offers a full constructor
 * plus an empty one. Both nested classes are non-static inner classes, so creating one with new in
 * Java code needs an enclosing DynamicDetailsBean instance.
 */
package com.evnenor.phone.customer.wyx.bean;

import java.util.List;

public class DynamicDetailsBean {

	/**
	 * Top-level status of the response, separate from the design status inside data.
	 */
	public int status;
	/**
	 * Holds the customer-side fields and stays null until something assigns it.
	 */
	public DynamicDetailsData data;
	
	/**
	 * Public mutable fields with no accessors, read and written directly.
	 */
	public class DynamicDetailsData{
		public String name;//客户昵称
		public String photo;//客户头像
		public int status;//设计状态 0：无设计师 1：有设计师 2.已被接单 3.尚未说明原因
		public String userPhoto;//微信头像
		public String message;//为拒绝设计说明原因
		public String addTime;//设计状态时间
		/**
		 * Designers attached to this record, one DynamicDesigners per entry; null until assigned.
		 */
		public List<DynamicDesigners> designList;
		
		public int authenticationLevel;//设计师当前认证等级 1 普通 2 铜牌 3 银牌 4 金牌
		public int authenticationStatus;//设计师当前认证状态 -1 等待官方审核 -2 未提交 -3 已拒绝 -4 推荐满了（已抢走） 3 已通过
		public int gender; //客户的性别   1 男 2 女
	}
	/**
	 * One designer's store, profile, three posted styling photos, order-acceptance state and
	 * position. All of its state is private and reached through the paired accessors below.
	 */
	public class DynamicDesigners{
		private String branchId;//员工所在的门店
		private String branchName;//门店名称
		private String city;//城市
		private String designerAddTime;//接单时间
		private int designerAuthenticationLevel;//设计师授权级别
		
		private int designerAuthenticationStatus;//设计师授权的状态 如果是4的话代表已抢走 -2 未提交
		private int designerGender;

		private String designerMassage;//设计师自我介绍，顺手推荐字段
		private String designerModelingPhoto1;//设计师发布的造型1
		private String designerModelingPhoto2;//设计师发布的造型2
		private String designerModelingPhoto3;//设计师发布的造型3
		private String designerName;//设计师名字
		private String designerPhoto;//设计师头像
		private int designerRefusal;//设计师 0：未确认接单  1：已确认接单 2：已拒绝接单
		private String designerUserId;//设计师ID
		
		/**
		 * The coordinates are plain doubles, so unset values read as 0.0, the default for double.
		 */
		private double latitude;//设计师的位置
		private double longitude;
		public String getBranchId() {
			return branchId;
		}
		public void setBranchId(String branchId) {
			this.branchId = branchId;
		}
		public String getBranchName() {
			return branchName;
		}
		public void setBranchName(String branchName) {
			this.branchName = branchName;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getDesignerAddTime() {
			return designerAddTime;
		}
		public void setDesignerAddTime(String designerAddTime) {
			this.designerAddTime = designerAddTime;
		}
		
		public int getDesignerAuthenticationLevel() {
			return designerAuthenticationLevel;
		}
		public void setDesignerAuthenticationLevel(int designerAuthenticationLevel) {
			this.designerAuthenticationLevel = designerAuthenticationLevel;
		}
		
		
		
		public int getDesignerAuthenticationStatus() {
			return designerAuthenticationStatus;
		}
		public void setDesignerAuthenticationStatus(int designerAuthenticationStatus) {
			this.designerAuthenticationStatus = designerAuthenticationStatus;
		}
		
		
		
		public int getDesignerGender() {
			return designerGender;
		}
		public void setDesignerGender(int designerGender) {
			this.designerGender = designerGender;
		}
		public String getDesignerMassage() {
			return designerMassage;
		}
		public void setDesignerMassage(String designerMassage) {
			this.designerMassage = designerMassage;
		}
		public String getDesignerModelingPhoto1() {
			return designerModelingPhoto1;
		}
		public void setDesignerModelingPhoto1(String designerModelingPhoto1) {
			this.designerModelingPhoto1 = designerModelingPhoto1;
		}
		public String getDesignerModelingPhoto2() {
			return designerModelingPhoto2;
		}
		public void setDesignerModelingPhoto2(String designerModelingPhoto2) {
			this.designerModelingPhoto2 = designerModelingPhoto2;
		}
		public String getDesignerModelingPhoto3() {
			return designerModelingPhoto3;
		}
		public void setDesignerModelingPhoto3(String designerModelingPhoto3) {
			this.designerModelingPhoto3 = designerModelingPhoto3;
		}
		public String getDesignerName() {
			return designerName;
		}
		public void setDesignerName(String designerName) {
			this.designerName = designerName;
		}
		public String getDesignerPhoto() {
			return designerPhoto;
		}
		public void setDesignerPhoto(String designerPhoto) {
			this.designerPhoto = designerPhoto;
		}
		public int getDesignerRefusal() {
			return designerRefusal;
		}
		public void setDesignerRefusal(int designerRefusal) {
			this.designerRefusal = designerRefusal;
		}
		public String getDesignerUserId() {
			return designerUserId;
		}
		public void setDesignerUserId(String designerUserId) {
			this.designerUserId = designerUserId;
		}
		public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		/**
		 * Arguments follow field declaration order, and several neighbours share a type: the three
		 * int fields after designerAddTime, the run of photo and name strings, and latitude with
		 * longitude. A swapped argument among them still compiles.
		 */
		public DynamicDesigners(String branchId, String branchName,
				String city, String designerAddTime,
				int designerAuthenticationLevel,
				int designerAuthenticationStatus,
				int designerGender, String designerMassage,
				String designerModelingPhoto1, String designerModelingPhoto2,
				String designerModelingPhoto3, String designerName,
				String designerPhoto, int designerRefusal,
				String designerUserId, double latitude, double longitude) {
			super();
			this.branchId = branchId;
			this.branchName = branchName;
			this.city = city;
			this.designerAddTime = designerAddTime;
			this.designerAuthenticationLevel = designerAuthenticationLevel;
			this.designerAuthenticationStatus = designerAuthenticationStatus;
			this.designerGender = designerGender;
			this.designerMassage = designerMassage;
			this.designerModelingPhoto1 = designerModelingPhoto1;
			this.designerModelingPhoto2 = designerModelingPhoto2;
			this.designerModelingPhoto3 = designerModelingPhoto3;
			this.designerName = designerName;
			this.designerPhoto = designerPhoto;
			this.designerRefusal = designerRefusal;
			this.designerUserId = designerUserId;
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		/**
		 * The empty constructor leaves every string null and every number 0, for code that fills
		 * an instance through the setters.
		 */
		public DynamicDesigners(){}
	}	
}
