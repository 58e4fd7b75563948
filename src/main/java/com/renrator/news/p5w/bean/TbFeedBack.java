/*
 * Pairs a message body with the sender's userId as two plain strings; neither is checked, so both
 * start null.
 */
package com.renrator.news.p5w.bean;

/**
 * A feedback message.
 */
public class TbFeedBack {
	private String feedbackContent;
	private String userId;

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
