/*
 * Serializable holder for a product's detail data: picture URLs, name and price, coupon and top
 * flags, review fields, descriptive parameter strings and the available colours. It has no logic;
 * every getter returns its field as stored and every setter replaces it.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情（mall/getProductInfoDetailForMobile 的 data）：图片、价格、颜色、参数和第一条评价。
 */
public class GoodsDetailsBean implements Serializable {

	/**
	 * Kept at 1 so serialized copies keep reading back.
	 */
	private static final long serialVersionUID = 1L;
	private String productId;
	/**
	 * The pictures are separate strings, not a list, so code that shows them has to check each one
	 * for null or empty on its own.
	 */
	private String productPic;
	private String detailPicture1;
	private String detailPicture2;
	private String detailPicture3;
	private String detailPicture4;
	/**
	 * isCoupon is a string while isTop is an int, so one is compared as text and the other as a
	 * number.
	 */
	private String isCoupon;
	private String productName;
	/**
	 * Kept as a string like the other prices; parse it before any arithmetic.
	 */
	private String productPrice;
	/**
	 * The review fields are single strings; remarkNum is a plain int that starts at 0.
	 */
	private String remarkName;
	private String assesment;
	private String attrName;
	private String showPhoto1;
	private String showPhoto2;
	private String showPhoto3;
	/**
	 * The fields from brand down to dyeing are free-form strings with no validation, and any of
	 * them may be null.
	 */
	private String brand;
	private String productAbbreviation;
	private String productNum;
	private String productTypeName;
	private String specifications;
	private String material;
	private String density;
	private String weight;
	private String function;
	private String crowd;
	private String wangde;
	private String fringe;
	private String style;
	private String bleaching;
	private String perming;
	private String dyeing;
	/**
	 * Both default to 0 when never set.
	 */
	private int isTop;
	private int remarkNum;
	/**
	 * Holds ColorBean entries and is null until set.
	 */
	private List<ColorBean> colour;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getDetailPicture1() {
		return detailPicture1;
	}

	public void setDetailPicture1(String detailPicture1) {
		this.detailPicture1 = detailPicture1;
	}

	public String getDetailPicture2() {
		return detailPicture2;
	}

	public void setDetailPicture2(String detailPicture2) {
		this.detailPicture2 = detailPicture2;
	}

	public String getDetailPicture3() {
		return detailPicture3;
	}

	public void setDetailPicture3(String detailPicture3) {
		this.detailPicture3 = detailPicture3;
	}

	public String getDetailPicture4() {
		return detailPicture4;
	}

	public void setDetailPicture4(String detailPicture4) {
		this.detailPicture4 = detailPicture4;
	}

	/**
	 * Returns the raw string, so callers must compare it as text.
	 */
	public String getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(String isCoupon) {
		this.isCoupon = isCoupon;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getAssesment() {
		return assesment;
	}

	public void setAssesment(String assesment) {
		this.assesment = assesment;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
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

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getProductAbbreviation() {
		return productAbbreviation;
	}

	public void setProductAbbreviation(String productAbbreviation) {
		this.productAbbreviation = productAbbreviation;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getCrowd() {
		return crowd;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}

	public String getWangde() {
		return wangde;
	}

	public void setWangde(String wangde) {
		this.wangde = wangde;
	}

	public String getFringe() {
		return fringe;
	}

	public void setFringe(String fringe) {
		this.fringe = fringe;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getBleaching() {
		return bleaching;
	}

	public void setBleaching(String bleaching) {
		this.bleaching = bleaching;
	}

	public String getPerming() {
		return perming;
	}

	public void setPerming(String perming) {
		this.perming = perming;
	}

	public String getDyeing() {
		return dyeing;
	}

	public void setDyeing(String dyeing) {
		this.dyeing = dyeing;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getRemarkNum() {
		return remarkNum;
	}

	public void setRemarkNum(int remarkNum) {
		this.remarkNum = remarkNum;
	}

	/**
	 * Returns the stored list itself, so a caller's edits change this bean; null means no colours
	 * were set.
	 */
	public List<ColorBean> getColour() {
		return colour;
	}

	/**
	 * Stores the list by reference, so later edits to the caller's list show here too.
	 */
	public void setColour(List<ColorBean> colour) {
		this.colour = colour;
	}

}
