/*
 * Sends a user's feedback text and user id to the server and reduces the JSON reply to a result
 * code. sendFeedBackInfo builds a two-entry parameter map, sends it through NetUtils with the
 * OAuth manager, and reads the reply's status field.
 */
package com.renrator.news.p5w.module.util;

import com.renrator.news.p5w.bean.TbFeedBack;
import com.renrator.news.p5w.common.util.NetUtils;
import com.renrator.news.p5w.oauth.NF_OAuthManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * <b>功能描述：</b> <br>
 * 发送用户反馈意见
 * 
 * 
 */

public class FeedBackUtil{
	/** 请求服务方法后缀地址 **/
	private static final String FEEDBACK_URL = "feedback/add4Android";

	/****
	 * 提交用户反馈意见到服务端
	 * 
	 * @param tbFeedBack
	 *            提交的实体类对象
	 * @param manager
	 *            网络请求实例对象
	 * @return 返回1请求发送成功,返回2请求发送失败,返回3请求为空
	 * @throws JSONException
	 */
	public static int sendFeedBackInfo(TbFeedBack tbFeedBack, NF_OAuthManager manager) throws JSONException {
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("feedQuestion", tbFeedBack.getFeedbackContent());
		requestMap.put("userId", tbFeedBack.getUserId());

		String requestStr = NetUtils.getRequest("http://api.news.example/gdsp/v1/app/" + FEEDBACK_URL, requestMap,
				manager);
		// Starts at 3, so a null response returns 3. Any parsed reply overwrites it with 1 or 2.
		int requestCode = 3;
		if (null != requestStr) {
			JSONObject jsonObj = new JSONObject(requestStr.toString());
			// Only the string "200" counts as success; a status of "500" gives 2. A reply without
			// a status key makes getString throw JSONException, which goes to the caller.
			if ("200".equals(jsonObj.getString("status"))) {
				requestCode = 1;
			} else {
				requestCode = 2;
			}
		}

		return requestCode;
	}

	/**
	 * 将实体类对象转换成JSONObject对象
	 * 
	 * @param tbFeedBack
	 *            提交的实体类对象
	 * @return 返回JSONObject
	 */
	@SuppressWarnings("unused")
	private static JSONObject convertFeedBack2JSONObject(TbFeedBack tbFeedBack) {
		JSONObject json = null;
		try {
			// Serializes the bean with Jackson and parses the text back. If either step fails, the
			// stack trace is printed and null is returned.
			ObjectMapper mapper = new ObjectMapper();
			String feedBackStr = mapper.writeValueAsString(tbFeedBack);
			json = new JSONObject(feedBackStr);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException jesonException) {
			jesonException.printStackTrace();
		}

		return json;
	}
	

}
