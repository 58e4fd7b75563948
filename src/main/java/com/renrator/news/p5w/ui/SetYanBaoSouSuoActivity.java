/*
 * Reuses the company search screen for research reports. searchTask returns a different task
 * number, so the parent's refresh accepts only those results. openCompany starts
 * YanBaoNewsActivity with the company's code, dataType, id, orgType and name.
 */
package com.renrator.news.p5w.ui;

import android.content.Intent;

import com.renrator.news.p5w.logic.TaskType;

import java.util.Map;

/**
 * 研报搜索: 与公告搜索相同, 查询用任务71, 点击打开该公司的研报列表
 */
public class SetYanBaoSouSuoActivity extends SetGongGaoSouSuoActivity {

	@Override
	protected int searchTask() {
		return TaskType.TS_EXAM_SEARCH_COMPANY_2;
	}

	@Override
	protected void openCompany(Map<String, Object> company) {
		Intent intent = new Intent(this, YanBaoNewsActivity.class);
		intent.putExtra("stkcode", company.get("code").toString());
		intent.putExtra("dataType", company.get("dataType").toString());
		intent.putExtra("refId", company.get("id").toString());
		intent.putExtra("type", company.get("orgType").toString());
		intent.putExtra("name", company.get("name").toString());
		startActivity(intent);
	}
}
