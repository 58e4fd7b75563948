/*
 * Carries a task id and its parameters. The constructor copies the map, so later changes by the
 * caller do not reach the task, and a null map throws.
 */
package com.renrator.news.p5w.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台任务：任务编号和参数
 */
public class Task {
	private int taskID;
	private HashMap<String, Object> taskParam;

	public Task(int taskID, Map<String, Object> taskParam) {
		this.taskID = taskID;
		this.taskParam = new HashMap<String, Object>(taskParam);
	}

	public int getTaskID() {
		return taskID;
	}

	public HashMap<String, Object> getTaskParam() {
		return taskParam;
	}
}
