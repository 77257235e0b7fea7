/*
 * Holds one review of a stylist as strings; the score is text, so a rating display parses it, and
 * no bound is enforced here.
 */
package com.evnenor.phone.customer.domain;

/**
 * 造型师评价（/RemarkInfo/findList/ 的 pageItems）
 */
public class DetailCommentVo {
	private String userName;
	private String photo;
	private String content;
	/**
	 * Time stays as the sent string; no parsing or time zone handling happens in this class.
	 */
	private String createTime;
	/** 评分 0-5 */
	private String score;

	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
}
