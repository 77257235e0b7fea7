/*
 * Holds a product's id, name, two picture strings, price and amount as a plain mutable object.
 * Getters return the fields unchanged and setters overwrite them without checks.
 */
package com.telrivio.library.mstore.bean;

public class BossSelfBean {
    private String selfProductId;
    private String selfProductName;
    private String selfListPicture;
    /**
     * This is a separate field from selfListPicture, and setting one leaves the other unchanged.
     */
    private String selfMirrorListPicture;//镜像主图
    /**
     * Price is a String and amount is an int, so any price-times-amount total must parse the price
     * first. No such calculation is done here.
     */
    private String productPrice;
    private int productAmount;

    public String getSelfProductId() {
        return selfProductId;
    }

    public void setSelfProductId(String selfProductId) {
        this.selfProductId = selfProductId;
    }

    public String getSelfProductName() {
        return selfProductName;
    }

    public void setSelfProductName(String selfProductName) {
        this.selfProductName = selfProductName;
    }

    public String getSelfListPicture() {
        return selfListPicture;
    }

    public void setSelfListPicture(String selfListPicture) {
        this.selfListPicture = selfListPicture;
    }

    public String getSelfMirrorListPicture() {
        return selfMirrorListPicture;
    }

    public void setSelfMirrorListPicture(String selfMirrorListPicture) {
        this.selfMirrorListPicture = selfMirrorListPicture;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }
}
