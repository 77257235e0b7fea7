/*
 * Carries one remark record for an ordered product: the remarking user's id and name, the product
 * with its colour code and attribute text, three photo strings, the assessment text, an int remark
 * value and a date string. All members are plain getters and setters, so the object only carries
 * data between the code that fills it and the code that reads it.
 */
package com.telrivio.library.mstore.bean;

public class GoodRecommendBean {
    private String remarkUserId;
    private String orderId;
    private String productInfoId;
    /**
     * productColor is an int code while attrName is free text, and nothing here keeps the two
     * consistent.
     */
    private int productColor;
    private String attrName;
    /**
     * Photos have three fixed slots, and an unused slot stays null. A fourth photo would need a
     * new field with its own accessors.
     */
    private String showPhoto1;
    private String showPhoto2;
    private String showPhoto3;
    private String assessment;
    private String remarkName;
    private int remark;
    /**
     * The date is kept as a String and is not parsed here, so its format is whatever the caller
     * supplied. String ordering matches time order only for fixed-width formats such as yyyy-MM-dd
     * HH:mm:ss.
     */
    private String remarkDate;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductInfoId() {
        return productInfoId;
    }

    public void setProductInfoId(String productInfoId) {
        this.productInfoId = productInfoId;
    }

    public int getProductColor() {
        return productColor;
    }

    public void setProductColor(int productColor) {
        this.productColor = productColor;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getRemarkUserId() {
        return remarkUserId;
    }

    public void setRemarkUserId(String remarkUserId) {
        this.remarkUserId = remarkUserId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRemark() {
        return remark;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getShowPhoto1() {
        return showPhoto1;
    }

    public void setShowPhoto1(String showPhoto1) {
        this.showPhoto1 = showPhoto1;
    }

    public String getShowPhoto2() {
        return showPhoto2;
    }

    public void setShowPhoto2(String showPhoto2) {
        this.showPhoto2 = showPhoto2;
    }

    public String getShowPhoto3() {
        return showPhoto3;
    }

    public void setShowPhoto3(String showPhoto3) {
        this.showPhoto3 = showPhoto3;
    }

    public String getRemarkDate() {
        return remarkDate;
    }

    public void setRemarkDate(String remarkDate) {
        this.remarkDate = remarkDate;
    }
}
