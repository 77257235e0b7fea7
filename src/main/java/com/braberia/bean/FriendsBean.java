/*
 * Holds a paged friend-list response: a status code plus page metadata and the list of MUser2
 * entries.
 */
package com.braberia.bean;

import com.telrivio.library.db.MUser2;

import java.util.List;

public class FriendsBean {
	public int status;
	public FriendsData data;

	public class FriendsData {
		public String order;
		public String orderBy;
		public int pageNo;
		public int pageSize;
		public int totalPage;
		public int totalResult;
		public List<MUser2> pageItems;
	}
}
