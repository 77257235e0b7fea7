/*
 * Plain data holders for a product-detail response, with public fields and no logic: the status
 * code at the top level and the product under data. GoodsDetailsData carries the pictures, the
 * price as a string, sales and stock counts, the picture-and-text description segments and the
 * attribute objects. Attr and productColor hold only attribute names, plus an id for each colour.
 */
package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * 美发商城商品详情（ProductInfo/findDetail 的返回）：图片、价格、销量、库存、图文详情和参数。
 */
public class GoodsDetailsBean {

	public int status;

	public GoodsDetailsData data;

	public static class GoodsDetailsData {
		public String productId;
		public String productPic;
		public String detailPicture1;
		public String detailPicture2;
		public String detailPicture3;
		public String detailPicture4;
		public String productName;
		/**
		 * The price is a string, so any arithmetic on it needs parsing first.
		 */
		public String productPrice;
		public String origin;
		public String brand;
		public String groupCode;
		public String productAbbreviation;
		/**
		 * The number of units sold; productStorage below is the stock count.
		 */
		public int productDealAmount;
		public int productStorage;
		public List<TuwenDetail> productOutline;
		public Attr productLength;
		public Attr productNumber;
		public Attr productDensity;
		public Attr productTexture;
		public List<productColor> productColor;

		/** 图文详情的一段：图片和文字；height 是图片按屏宽缩放后的高度，只在本地记下 */
		public static class TuwenDetail {
			private String image;
			private String text;
			private int height;

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public int getHeight() {
				return height;
			}

			public void setHeight(int height) {
				this.height = height;
			}
		}
	}

	/** 一项参数（长度、数量、密度、材质） */
	public static class Attr {
		public String attrName;
	}

	/** 一种颜色 */
	public static class productColor {
		public int attrId;
		public String attrName;
	}
}
