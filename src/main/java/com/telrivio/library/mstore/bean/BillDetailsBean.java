/*
 * Serializable holder for one order's details, so it can be put in an Intent or Bundle. Every
 * field has a plain getter and setter with no checks or conversion. Money and ids are strings,
 * while status, invoice and payMethod are ints. productList holds ShopCarBean lines and
 * selfProductList holds BossSelfBean lines.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情（mall/getOrderDetailForUser 的 data）。status：0待付款，1已付款，2待取货，3已取消，4退款中，5已退款，6已完成。
 */
public class BillDetailsBean implements Serializable {

	/**
	 * Kept at 1; serialized copies read back only while this value matches.
	 */
	private static final long serialVersionUID = 1L;
	private String pickupCode;
	private String userIdName;
	/**
	 * A string, so the amount is shown as given; any arithmetic needs a parse first.
	 */
	private String productCost;
	private String branchName;
	private String telephone;
	private String address;
	private String cancelReason;
	private String message;
	private String invoiceTitle;
	private String invoiceContent;
	private String userTel;
	private String orderId;
	private String orderDate;
	private String pickupBranchId;
	private String userAddress;
	private String userId;
	/**
	 * Uses the same codes as BillListAdapter.getStatusText.
	 */
	private int status;
	private int invoice;
	private int payMethod;
	/**
	 * Both lists are null until set, so check them before use.
	 */
	private List<ShopCarBean> productList;
	private List<BossSelfBean> selfProductList;

	public String getPickupCode() {
		return pickupCode;
	}

	public void setPickupCode(String pickupCode) {
		this.pickupCode = pickupCode;
	}

	public String getUserIdName() {
		return userIdName;
	}

	public void setUserIdName(String userIdName) {
		this.userIdName = userIdName;
	}

	public String getProductCost() {
		return productCost;
	}

	public void setProductCost(String productCost) {
		this.productCost = productCost;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getPickupBranchId() {
		return pickupBranchId;
	}

	public void setPickupBranchId(String pickupBranchId) {
		this.pickupBranchId = pickupBranchId;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Defaults to 0 when never set, which getStatusText reads as 待付款.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Like status and payMethod, this defaults to 0 when never set.
	 */
	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show in this bean.
	 */
	public List<ShopCarBean> getProductList() {
		return productList;
	}

	public void setProductList(List<ShopCarBean> productList) {
		this.productList = productList;
	}

	public List<BossSelfBean> getSelfProductList() {
		return selfProductList;
	}

	public void setSelfProductList(List<BossSelfBean> selfProductList) {
		this.selfProductList = selfProductList;
	}

}
