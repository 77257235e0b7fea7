/*
 * Holds one product list entry: id, name, picture, price as a String, pin-to-top flag and
 * quantity, exposed through plain getters and setters.
 */
package com.telrivio.library.mstore.bean;

public class GoodsBean {
    private String productId;
    private String productName;
    private String listPicture;
    /**
     * Price stays a String, so sorting or summing needs parsing. Compared as strings, 10.00 sorts
     * before 9.00.
     */
    private String productPrice;
    /**
     * This defaults to 0, so an entry whose flag was never set reads as not pinned.
     */
    private int isTop;//是否置顶（0-否，1-是）
    private int productNum;//商品数量

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getListPicture() {
        return listPicture;
    }

    public void setListPicture(String listPicture) {
        this.listPicture = listPicture;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
}
