/*
 * Holds one earlier feedback entry of the user: the text sent and when it was created, both stored
 * as strings without parsing.
 */
package com.evnenor.phone.customer.domain;

/**
 * 我的反馈：/Feedback/findFeedbacks/ 分页中的一项，字段名同提交反馈时的参数
 */
public class FeedbackVo {
	private String feedbackDescription;
	private String createTime;

	public String getFeedbackDescription() {
		return feedbackDescription;
	}

	public void setFeedbackDescription(String feedbackDescription) {
		this.feedbackDescription = feedbackDescription;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
