/*
 * Holds one appointment with its shop, stylist, arrival time, state codes and bill, and is
 * Serializable so it can be passed whole to another screen. The codes status, remarkStatus and
 * accountType are kept as strings, so checks compare text such as "3", never ints.
 * consumptonDetails must stay an ArrayList of the Serializable ConsumptonDetailsVo for the object
 * to serialize; a null list is allowed and serializes as null.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条预约（/Appointment/queryList/ 的 pageItems）。status：1 已预约 2 服务中 3 已完成 4 已过期 5 已取消
 * 6 造型师无效；remarkStatus "0" 未评价；accountType 1 现金 2 银行卡 其他 储值。作为 "orderVo" 传给评价页
 */
public class OrderVo implements Serializable {
	/**
	 * Fixed version id; changing it makes previously serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * appointmentId and reservationNumber are separate values; nothing here derives one from the
	 * other.
	 */
	private String appointmentId;
	private String reservationNumber;
	private String userId;
	private String userName;
	private String city;
	private String branchId;
	private String branchName;
	private String designerUserId;
	private String designerName;
	/**
	 * Arrival time as sent, with no parsing or time zone handling.
	 */
	private String arriveTime;
	private String serviceItem;
	private String reservationMessage;
	private String status;
	private String remarkStatus;
	/**
	 * monetary is stored apart from the consumptonDetails prices; no total is computed here, e.g.
	 * lines "30" and "20" do not set it to "50".
	 */
	private String monetary;
	private String accountType;
	/**
	 * ArrayList is Serializable, which keeps this field serializable along with the object.
	 */
	private ArrayList<ConsumptonDetailsVo> consumptonDetails;

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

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

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getReservationMessage() {
		return reservationMessage;
	}

	public void setReservationMessage(String reservationMessage) {
		this.reservationMessage = reservationMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemarkStatus() {
		return remarkStatus;
	}

	public void setRemarkStatus(String remarkStatus) {
		this.remarkStatus = remarkStatus;
	}

	public String getMonetary() {
		return monetary;
	}

	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public ArrayList<ConsumptonDetailsVo> getConsumptonDetails() {
		return consumptonDetails;
	}

	/**
	 * Stores the given list itself, so later changes to that list show up in this order.
	 */
	public void setConsumptonDetails(ArrayList<ConsumptonDetailsVo> consumptonDetails) {
		this.consumptonDetails = consumptonDetails;
	}
}
