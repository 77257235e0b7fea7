/*
 * Data holders for one page of the hair-shop product list: the status, the paging counts under
 * data, and one summary row per product in pageItems, with the price kept as a string.
 */
package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * 美发商城商品列表（ProductInfo/findProducts 的返回）。
 */
public class HairShopGoodBean {

	public int status;

	public HairShopData data;

	public static class HairShopData {
		public int pageSize;
		public int totalPage;
		public List<ShopItems> pageItems;
	}

	public static class ShopItems {
		public String productId;
		public String listPicture;
		public String productName;
		public String productTypeName;
		public String productPrice;
		/** 库存，0 为无货 */
		public int productStorage;
	}
}
