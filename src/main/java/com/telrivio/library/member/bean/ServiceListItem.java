/*
 * Holds one service item of a visit, as received from the server and as passed along when a
 * membership card pays for it. Prices and discount stay Strings, quantity is an int, and cards
 * collects the cards chosen for paying this item, per the class comment.
 */
package com.telrivio.library.member.bean;

import com.telrivio.library.mstore.bean.ServiceChooseCard;
import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * 一项服务（member/getAppointmentServiceList 的 serviceList；会员卡支付时带入 serviceList），cards 为支付时选定的卡
 */
public class ServiceListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serialNumber;
	private String hairdressingItem;
	private String itemName;
	private String serviceId;
	private String serviceContent;
	private String attrImage;
	private String originalPrice;
	private String discount;
	/**
	 * ItemFuWuAdapter shows it with an X before it, so 2 appears as X2; a missing value reads 0.
	 */
	private int quantity;
	/**
	 * Shown with a ￥ sign by ItemFuWuAdapter; as a String it is neither checked nor parsed here.
	 */
	private String projectPrice;
	private boolean chooseFinish;
	/**
	 * Starts as an empty list, so getCards is non-null unless setCards is given null; setCards
	 * keeps the given list by reference rather than copying it.
	 */
	private List<ServiceChooseCard> cards = new ArrayList<ServiceChooseCard>();

	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public String getHairdressingItem() { return hairdressingItem; }
	public void setHairdressingItem(String hairdressingItem) { this.hairdressingItem = hairdressingItem; }
	public String getItemName() { return itemName; }
	public void setItemName(String itemName) { this.itemName = itemName; }
	public String getServiceId() { return serviceId; }
	public void setServiceId(String serviceId) { this.serviceId = serviceId; }
	public String getServiceContent() { return serviceContent; }
	public void setServiceContent(String serviceContent) { this.serviceContent = serviceContent; }
	public String getAttrImage() { return attrImage; }
	public void setAttrImage(String attrImage) { this.attrImage = attrImage; }
	public String getOriginalPrice() { return originalPrice; }
	public void setOriginalPrice(String originalPrice) { this.originalPrice = originalPrice; }
	public String getDiscount() { return discount; }
	public void setDiscount(String discount) { this.discount = discount; }
	public int getQuantity() { return quantity; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public String getProjectPrice() { return projectPrice; }
	public void setProjectPrice(String projectPrice) { this.projectPrice = projectPrice; }
	public boolean isChooseFinish() { return chooseFinish; }
	public void setChooseFinish(boolean chooseFinish) { this.chooseFinish = chooseFinish; }
	public List<ServiceChooseCard> getCards() { return cards; }
	public void setCards(List<ServiceChooseCard> cards) { this.cards = cards; }
}
