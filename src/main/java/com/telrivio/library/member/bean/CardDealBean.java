package com.telrivio.library.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员卡的一条变动记录；type 1新办卡 2消费 3商品消费 4更换手机号 5冻结 6解冻 7退卡 8补卡 9缴纳欠费 10转卡开卡 11补卡开卡。
 * CardDetailsAdapter 直接读字段
 */
public class CardDealBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String addTime;
	public String branchName;
	public int type;
	public String cardNumber;
	public List<ServiceListItem> serviceList;
	public String currentBalance;
	public String currentPrice;
	public String mobile;
	public String userName;
}
