/*
 * Carries one bill: order and user identity, status, product count and cost, settlement number and
 * confirmation flag, coupon data, order date, payment method and order kind, plus its ShopCarBean
 * lines. Callers either use the no-argument constructor and then setters, or set five fields
 * through the constructor and fill the rest later. Nothing here checks or derives any value.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

public class BossBillBean implements Serializable {
    private String orderId;
    private String pickupCode;
    private String userId;
    private String userIdName;
    private int status;
    private int productNum;
    private float productCost;
    private List<ShopCarBean> productList;
    private String balanceNumbers;//结算单号
    /**
     * Left at the default 0, this reads as unconfirmed until it is set to 1.
     */
    private int isBalance;// 是否认款（0-未认款，1-已认款）
    /**
     * banknote and couponId are Strings here, while BillItemBean holds them as float and int, so
     * copying between the two beans needs explicit conversion.
     */
    private String banknote;//用户流水
    private String couponId;//优惠券
    private int isCoupon;
    private String orderDate;
    private int payMethod;
    /**
     * The default 0 means an ordinary order. The same numbers mean other things in
     * BossKunCunBean's field of the same name, where 2 marks a replenishment.
     */
    private int replenishStatus;//是否选货单（0-普通订单，1-选货订单，2-选货单分单订单）

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Declaring the five-argument constructor removes Java's implicit no-argument one, so this
     * explicit constructor keeps new BossBillBean() possible.
     */
    public BossBillBean() {
    }

    //构造方法
    public BossBillBean(String orderId, String userIdName, int status, int payMethod, String orderDate) {
        // Only these five fields are filled. The rest keep Java defaults (null strings and list, 0
        // ints, 0.0f cost), so isBalance reads as unconfirmed and replenishStatus as an ordinary
        // order.
        this.orderId = orderId;
        this.userIdName = userIdName;
        this.status = status;
        this.payMethod = payMethod;
        this.orderDate = orderDate;
    }
    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(int isCoupon) {
        this.isCoupon = isCoupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getBanknote() {
        return banknote;
    }

    public void setBanknote(String banknote) {
        this.banknote = banknote;
    }

    public int getIsBalance() {
        return isBalance;
    }

    public void setIsBalance(int isBalance) {
        this.isBalance = isBalance;
    }

    public String getBalanceNumbers() {
        return balanceNumbers;
    }

    public void setBalanceNumbers(String balanceNumbers) {
        this.balanceNumbers = balanceNumbers;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserIdName() {
        return userIdName;
    }

    public void setUserIdName(String userIdName) {
        this.userIdName = userIdName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getReplenishStatus() {
        return replenishStatus;
    }

    public void setReplenishStatus(int replenishStatus) {
        this.replenishStatus = replenishStatus;
    }

    public List<ShopCarBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ShopCarBean> productList) {
        this.productList = productList;
    }
}
