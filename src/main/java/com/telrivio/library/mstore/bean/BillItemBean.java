/*
 * Holds one bill's data as a mutable Serializable object: order id, pickup code, status codes,
 * product count and cost, coupon and payment fields, and its ShopCarBean lines. Every getter
 * returns the stored field as it is and every setter overwrites it without checks, so the code
 * that fills the object decides what each code and string means.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from this class's shape. Adding,
 * removing or retyping a field makes objects serialized with the earlier shape fail to
 * deserialize.
 */
public class BillItemBean implements Serializable {
    /**
     * Like every int field here, this starts at 0 until its setter runs, so 0 cannot be told apart
     * from never set.
     */
    private int userReceivingState; //用户签收状态
    private String signTime;
    private String orderId;
    private String pickupCode;
    private int status;
    private int isRemark;
    private int productNum;
    /**
     * productCost and banknote are floats, which keep about seven significant digits. For example,
     * 123456.78 is stored as 123456.78125.
     */
    private float productCost;
    private int couponId;
    private float banknote;
    /**
     * Serializing this bean also serializes this list and each ShopCarBean in it. If an element is
     * not Serializable, writeObject throws NotSerializableException.
     */
    private List<ShopCarBean> productList;
    private int payMethod;
    /**
     * This is kept as a String, unlike the float productCost, so no arithmetic or rounding is done
     * on it here.
     */
    private String totalClearingPrrice;//结算金额
    private String pickupBranchId;//地推id
    private String pickupBranchName;//地推名称
    private String userIdName;
    private int remarkNum;
    /**
     * The default 0 is the pending-shipment code, so a bean that never had this field set reads as
     * not yet shipped.
     */
    private int firstApplyBranchIdDeliveryStatus;//第一批选货发货状态（0-待发货，1-地推已发货）

    public int getFirstApplyBranchIdDeliveryStatus() {
        return firstApplyBranchIdDeliveryStatus;
    }

    public void setFirstApplyBranchIdDeliveryStatus(int firstApplyBranchIdDeliveryStatus) {
        this.firstApplyBranchIdDeliveryStatus = firstApplyBranchIdDeliveryStatus;
    }

    public int getUserReceivingState() {
        return userReceivingState;
    }

    public void setUserReceivingState(int userReceivingState) {
        this.userReceivingState = userReceivingState;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getTotalClearingPrrice() {
        return totalClearingPrrice;
    }

    public void setTotalClearingPrrice(String totalClearingPrrice) {
        this.totalClearingPrrice = totalClearingPrrice;
    }

    public String getPickupBranchId() {
        return pickupBranchId;
    }

    public void setPickupBranchId(String pickupBranchId) {
        this.pickupBranchId = pickupBranchId;
    }

    public String getPickupBranchName() {
        return pickupBranchName;
    }

    public void setPickupBranchName(String pickupBranchName) {
        this.pickupBranchName = pickupBranchName;
    }

    public String getUserIdName() {
        return userIdName;
    }

    public void setUserIdName(String userIdName) {
        this.userIdName = userIdName;
    }

    public int getRemarkNum() {
        return remarkNum;
    }

    public void setRemarkNum(int remarkNum) {
        this.remarkNum = remarkNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public float getProductCost() {
        return productCost;
    }

    public void setProductCost(float productCost) {
        this.productCost = productCost;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public float getBanknote() {
        return banknote;
    }

    public void setBanknote(float banknote) {
        this.banknote = banknote;
    }

    public List<ShopCarBean> getProductList() {
        // Returns the same list object that was set, not a copy, so adding or removing items
        // through it changes this bean. It is null until setProductList runs.
        return productList;
    }

    public void setProductList(List<ShopCarBean> productList) {
        this.productList = productList;
    }
}
