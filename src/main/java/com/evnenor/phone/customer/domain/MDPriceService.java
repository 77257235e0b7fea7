package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 价目表中的一项服务；随 MDPriceInfo 放入 Bundle，所以可序列化。字段由显示它的列表（StorePriceListAdapter）决定
 */
public class MDPriceService implements Serializable {
	private static final long serialVersionUID = 1L;
}
