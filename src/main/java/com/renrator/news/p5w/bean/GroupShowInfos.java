/*
 * Plain holder: count is kept as a string, and nothing ties it to the size of the attentions list.
 */
package com.renrator.news.p5w.bean;

import java.util.List;

/**
 * A group's member count and members, built by DataHelper.queryCount.
 */
public class GroupShowInfos {
	private String count;
	private List<TableUserAttentionEntity> attentions;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<TableUserAttentionEntity> getAttentions() {
		return attentions;
	}

	public void setAttentions(List<TableUserAttentionEntity> attentions) {
		this.attentions = attentions;
	}
}
