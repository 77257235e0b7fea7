/*
 * Holds one service-consumption record: when it was last edited, the branch and designer, the
 * services done and the payments that settled it. The nested serviceList and payList carry
 * ServiceListItem and PayListItem entries; ItemFuWuAdapter shows the services, and PayListItem's
 * class comment lists its payment codes.
 */
package com.telrivio.library.member.bean;

import java.util.List;
import java.io.Serializable;

/**
 * 一条服务消费记录（member/getAppointmentServiceList data.pageItems）
 */
public class ItemFuWuBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appointmentId;
	private String reservationNumber;
	private String editTime;
	private String branchName;
	private String designerName;
	/**
	 * An int, so a record whose status was never set reads 0.
	 */
	private int remarkStatus;
	private List<ServiceListItem> serviceList;
	/**
	 * Holds the payments of the visit, each with its own paymentsType code and realIncome amount.
	 */
	private List<PayListItem> payList;

	public String getAppointmentId() { return appointmentId; }
	public void setAppointmentId(String appointmentId) { this.appointmentId = appointmentId; }
	public String getReservationNumber() { return reservationNumber; }
	public void setReservationNumber(String reservationNumber) { this.reservationNumber = reservationNumber; }
	public String getEditTime() { return editTime; }
	public void setEditTime(String editTime) { this.editTime = editTime; }
	public String getBranchName() { return branchName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
	public String getDesignerName() { return designerName; }
	public void setDesignerName(String designerName) { this.designerName = designerName; }
	public int getRemarkStatus() { return remarkStatus; }
	public void setRemarkStatus(int remarkStatus) { this.remarkStatus = remarkStatus; }
	public List<ServiceListItem> getServiceList() { return serviceList; }
	public void setServiceList(List<ServiceListItem> serviceList) { this.serviceList = serviceList; }
	public List<PayListItem> getPayList() { return payList; }
	public void setPayList(List<PayListItem> payList) { this.payList = payList; }
}
