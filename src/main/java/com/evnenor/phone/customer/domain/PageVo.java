/*
 * Generic holder for one page of a paged server result: the items of type T plus page number, size
 * and totals. Nothing here checks that pageNo stays within totalPage or that pageItems matches
 * pageSize; a caller deciding whether to load more must compare pageNo with totalPage, e.g. pageNo
 * 2 of totalPage 2 means no further page.
 */
package com.evnenor.phone.customer.domain;

import java.util.List;

/**
 * 分页数据：服务器 data 中的 pageNo、pageSize、totalPage、totalResult、order、orderBy、pageItems
 */
public class PageVo<T> {
	private String order;
	private String orderBy;
	/**
	 * Stays null if the data carries no items.
	 */
	private List<T> pageItems;
	private int pageNo;
	private int pageSize;
	private int totalPage;
	private int totalResult;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public List<T> getPageItems() {
		return pageItems;
	}

	public void setPageItems(List<T> pageItems) {
		this.pageItems = pageItems;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}
}
