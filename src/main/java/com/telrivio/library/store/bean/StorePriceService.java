/*
 * Holds one priced service as private fields, each read and written only through its own getter
 * and setter, with no checks or logic between them. Every amount is kept as text, so sums need a
 * conversion such as Arith.stringToDouble, which gives 0 for null or non-numeric text.
 */
package com.telrivio.library.store.bean;

/**
 * 门店服务项（开单用）：服务、价格，以及开单时选定的数量、造型师、助理和实收价
 */
public class StorePriceService {
	private String photo;
	/**
	 * Id and name are separate fields; nothing here keeps them matched.
	 */
	private String parentserviceid;
	private String parentservicename;
	private String serviceId;
	private String serviceContent;
	private String price;
	private String discount;
	private String projectPrice;
	/**
	 * Like price and discount these are strings, and nothing here works one out from another.
	 */
	private String yhfactprice;
	private String nyhfactprice;
	/**
	 * The only numeric field: it is 0 on a new instance, while each String field starts as null.
	 */
	private int servicecount;
	/**
	 * The id and the name are set separately; nothing here checks that they belong together.
	 */
	private String designerid;
	private String designername;
	private String assentid;
	private String assentname;

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getParentserviceid() { return parentserviceid; }
	public void setParentserviceid(String parentserviceid) { this.parentserviceid = parentserviceid; }
	public String getParentservicename() { return parentservicename; }
	public void setParentservicename(String parentservicename) { this.parentservicename = parentservicename; }
	public String getServiceId() { return serviceId; }
	public void setServiceId(String serviceId) { this.serviceId = serviceId; }
	public String getServiceContent() { return serviceContent; }
	public void setServiceContent(String serviceContent) { this.serviceContent = serviceContent; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getDiscount() { return discount; }
	public void setDiscount(String discount) { this.discount = discount; }
	public String getProjectPrice() { return projectPrice; }
	public void setProjectPrice(String projectPrice) { this.projectPrice = projectPrice; }
	public String getYhfactprice() { return yhfactprice; }
	public void setYhfactprice(String yhfactprice) { this.yhfactprice = yhfactprice; }
	public String getNyhfactprice() { return nyhfactprice; }
	public void setNyhfactprice(String nyhfactprice) { this.nyhfactprice = nyhfactprice; }
	public int getServicecount() { return servicecount; }
	public void setServicecount(int servicecount) { this.servicecount = servicecount; }
	public String getDesignerid() { return designerid; }
	public void setDesignerid(String designerid) { this.designerid = designerid; }
	public String getDesignername() { return designername; }
	public void setDesignername(String designername) { this.designername = designername; }
	public String getAssentid() { return assentid; }
	public void setAssentid(String assentid) { this.assentid = assentid; }
	public String getAssentname() { return assentname; }
	public void setAssentname(String assentname) { this.assentname = assentname; }
}
