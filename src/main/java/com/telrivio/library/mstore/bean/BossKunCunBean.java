/*
 * Describes one stock product: id, name, list picture, price as a String, replenish kind and
 * ColorBean entries. It has plain getters and setters and no checks.
 */
package com.telrivio.library.mstore.bean;

import java.util.List;

/**
 * Unlike the two bill beans, this class is not Serializable, so ObjectOutputStream cannot write
 * it.
 */
public class BossKunCunBean {
    private String productId;
    private String productName;
    private String listPicture;
    private String productPrice;
    /**
     * These codes differ from BossBillBean.replenishStatus: here 2 marks a replenishment rather
     * than a split order. The default 0 is not one of the listed codes.
     */
    private int replenishStatus;//1- 选货单 2-补货单
    private List<ColorBean> colour;
    /**
     * This bean is stored apart from colour, and nothing here checks that it is one of that list's
     * entries.
     */
    private ColorBean bean;

    public ColorBean getBean() {
        return bean;
    }

    public void setBean(ColorBean bean) {
        this.bean = bean;
    }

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

    public int getReplenishStatus() {
        return replenishStatus;
    }

    public void setReplenishStatus(int replenishStatus) {
        this.replenishStatus = replenishStatus;
    }

    public List<ColorBean> getColour() {
        return colour;
    }

    public void setColour(List<ColorBean> colour) {
        this.colour = colour;
    }
}
