/*
 * Holds a shop's full detail page data: contact and address text, images, status codes, three
 * average ratings and the shop's stylists as OrderDesignerVo rows. Every scalar is a string, so
 * codes compare as text and ratings and designerCount need parsing before use. designerCount is
 * stored apart from designerList and is not derived from its size.
 */
package com.evnenor.phone.customer.domain;

import java.util.List;

/**
 * 门店详情（/PartyBranchInfo/findBranchDetail/ 的 data）
 */
public class StoreDetailVo {
	private String branchId;
	private String name;
	private String city;
	private String telephone;
	private String address;
	private String mainPhoto;
	/** 轮播照片，逗号分隔 */
	private String photos;
	/** 1：可预约 */
	private String operationStatus;
	/** 1：直营 其他：加盟 */
	private String type;
	/**
	 * avgComRemark, avgEnvRemark and avgSerRemark are three separate averages kept as sent; none
	 * is computed from the others, e.g. "4.0", "5.0" and "3.0" stay three values.
	 */
	private String avgComRemark;
	private String avgEnvRemark;
	private String avgSerRemark;
	private String designerCount;
	/**
	 * Stylist rows reuse OrderDesignerVo; the list stays null if the data has none.
	 */
	private List<OrderDesignerVo> designerList;

	public String getBranchId() { return branchId; }
	public void setBranchId(String branchId) { this.branchId = branchId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getTelephone() { return telephone; }
	public void setTelephone(String telephone) { this.telephone = telephone; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getMainPhoto() { return mainPhoto; }
	public void setMainPhoto(String mainPhoto) { this.mainPhoto = mainPhoto; }
	/**
	 * Returns the joined string; e.g. "a.jpg,b.jpg,c.jpg" gives three carousel pages once the
	 * caller splits on commas.
	 */
	public String getPhotos() { return photos; }
	public void setPhotos(String photos) { this.photos = photos; }
	public String getOperationStatus() { return operationStatus; }
	public void setOperationStatus(String operationStatus) { this.operationStatus = operationStatus; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getAvgComRemark() { return avgComRemark; }
	public void setAvgComRemark(String avgComRemark) { this.avgComRemark = avgComRemark; }
	public String getAvgEnvRemark() { return avgEnvRemark; }
	public void setAvgEnvRemark(String avgEnvRemark) { this.avgEnvRemark = avgEnvRemark; }
	public String getAvgSerRemark() { return avgSerRemark; }
	public void setAvgSerRemark(String avgSerRemark) { this.avgSerRemark = avgSerRemark; }
	public String getDesignerCount() { return designerCount; }
	public void setDesignerCount(String designerCount) { this.designerCount = designerCount; }
	public List<OrderDesignerVo> getDesignerList() { return designerList; }
	public void setDesignerList(List<OrderDesignerVo> designerList) { this.designerList = designerList; }
}
