/*
 * Wraps the member-account calls of the app's backend as static helpers. Each one builds a
 * parameter map, sends it through NetUtils.getRequest with the caller's NF_OAuthManager, and reads
 * the JSON reply, where a "status" of "200" means success. login also rebuilds the local
 * DataHelper tables: it clears permission and menu rows, reloads base resources through
 * AppStartUtil, stores the comma-separated permission ids, and then fetches the user's menu using
 * the userId it just received. A null reply from NetUtils is handed back as null, or as code 3 in
 * updateUserPaw. uploadImg posts a local photo as multipart form data and deletes the file once
 * the request has been tried.
 */
package com.renrator.news.p5w.module.util;

import android.content.Context;

import com.renrator.news.p5w.app.AppException;
import com.renrator.news.p5w.bean.TableMunuEntity;
import com.renrator.news.p5w.bean.TableMunuPermissionEntity;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.NetUtils;
import com.renrator.news.p5w.common.util.ParseException;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.oauth.NF_OAuthManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;
import org.xml.sax.SAXException;

/**
 * 登录相关
 */
public class MemberUtil {
		
	private static final String TAG = "MemberUtil";
	/**
	 * Path of the per-user menu request, used only by login's second call, which runs after a
	 * successful login.
	 */
	private static final String GET_USER_MENU = "information/type";
	//用户登录请求
	private static final String MEMBER_LOGIN ="user/login";
	//退出
	private static final String LOGIN_OUT = "user/loginOut";
	//修改用户信息的请求
	private static final String MEMBER_MODIFY = "user/modify";
	//修改密码的请求
	private static final String MEMBER_PWD = "user/pwd";
	//用户信息请求
	private static final String MEMBER_INFO = "user/info";
	/**
	 * 用户登录
	 * @param context
	 * @param user
	 * @return
	 * @throws AppException
	 * @throws JSONException 
	 */
	public static HashMap<String,Object> login(Context context,TbUser user ,DataHelper dataHelper,NF_OAuthManager manager)throws AppException, JSONException{
		String url = "https://api.newsportal.example/gdsp/v1/app/"+MEMBER_LOGIN;
		
		Map<String, String> paramMap = new HashMap<String, String>();
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		
		//封装参数
		paramMap.put("username", user.getUserName());
		paramMap.put("password", user.getUserPassword());
		// A null reply makes login return null before any local table is cleared.
		String result = NetUtils.getRequest(url, paramMap,manager);
		//字符串解析
		if(result == null){
			return null;
		}else{
			JSONObject jsonObject =  new JSONObject( result.toString());
			// The status is always copied as a String under "code", so callers compare it with
			// "200". When it is not "200" they read "message". A missing "status" throws
			// JSONException out to the caller.
			userInfo.put("code", jsonObject.getString("status"));
			if("200".equals(jsonObject.getString("status"))){
				// JSONObject.get throws when a key is absent, so every field listed here must be
				// in "items". Only name and photo are turned into Strings, and the other values
				// keep whatever JSON type the server sent.
				JSONObject items = jsonObject.getJSONObject("items");
				userInfo.put("userId", items.get("userId"));
				userInfo.put("mobile", items.get("mobile"));
				userInfo.put("roleId", items.get("roleId"));
				userInfo.put("orgId", items.get("orgId"));
				userInfo.put("type", items.get("type"));
				userInfo.put("username", items.get("username"));
				userInfo.put("name", items.get("name").toString());
				userInfo.put("password", items.get("password"));
				userInfo.put("nickname", items.get("nickname"));
				userInfo.put("name", items.get("name").toString());
				userInfo.put("photo", items.get("photo").toString());
				String per = items.get("permission").toString();
				// Old permission and menu rows are cleared before the reload, so data from a
				// previous user cannot mix with the new one's.
				dataHelper.deleteTableData("tb_munu_permission");
				dataHelper.deleteTableData("tb_user_menu");
				//清空原先的权限菜单列表,重新获取
				
				try {
					dataHelper.deleteTableData("tb_munu_permission");
					// Errors from the resource reload are only printed, so login goes on and still
					// returns the user map.
					AppStartUtil.getResource(context, dataHelper);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A blank permission string adds no rows, which leaves the permission table empty
				// after the clear above.
				if( !StringUtil.isBlank(per)){
					List<TableMunuPermissionEntity> timList = new ArrayList<TableMunuPermissionEntity>();
					// For example, "3,7,12" becomes three permission entities with ids "3", "7"
					// and "12".
					String[] pers =per.split(",");
					for(int i = 0; i < pers.length; i++){
						TableMunuPermissionEntity tmpe = new TableMunuPermissionEntity();
						tmpe.setId(pers[i]);
						timList.add(tmpe);
					}
					dataHelper.updateMunuPermission(timList);
				}
				
				// detailList is read from the top level, not from "items". An entry with URLTYPE
				// "a" and URL "b" puts "b" under key "a", and a repeated URLTYPE overwrites the
				// earlier value.
				JSONArray jArray = jsonObject.getJSONArray("detailList");
				for(int i = 0; i < jArray.length(); i++){
					JSONObject m = (JSONObject) jArray.get(i);
					userInfo.put(m.get("URLTYPE").toString(), m.get("URL").toString());
				}
				//更新菜单栏
				Map<String, String> paramZixunMap = new HashMap<String, String>();
				String zixunurl = "http://api.newsportal.example/gdsp/v1/app/"+GET_USER_MENU;
				// This depends on the userId stored above, so the menu request has to follow the
				// items parsing.
				paramZixunMap.put("userId", userInfo.get("userId").toString());
				String response = NetUtils.getRequest(zixunurl, paramZixunMap,manager);
				// With no reply the menu table stays empty, because it was cleared earlier in this
				// method.
				if(response != null){
					JSONObject menuJson =  new JSONObject( response.toString());
					JSONArray lie = menuJson.getJSONArray("items");
					List<TableMunuEntity> tmenlist = new ArrayList<TableMunuEntity>();
					for(int i = 0; i < lie.length(); i++){
						JSONObject m = (JSONObject) lie.get(i);
						TableMunuEntity t = new TableMunuEntity();
						// The menu id is taken from the entry's name, so two entries with the same
						// name share an id.
						t.setId(m.getString("name"));
						t.setInfortype(m.getString("inforType"));
						t.setItemid(m.getString("itemId"));
						t.setName(m.getString("name"));
						t.setType(m.getString("type"));
						tmenlist.add(t);
					}
					if(tmenlist != null && tmenlist.size() > 0){
						// The menu table is written only when the server returned at least one
						// entry.
						dataHelper.addMunuZixun(tmenlist);
					}
					
				}
			}else{
				
				// On a non-200 status the map holds only code, message and isRememberMe, and no
				// local table is touched.
				userInfo.put("message", jsonObject.getString("message"));
			}
			// Added in both branches as the text "true" or "false".
			userInfo.put("isRememberMe", String.valueOf(user.isRememberMe()));
		
			return userInfo;
		}
	}
	/**
	 * 转TbUser到jsonObject
	 * @param tbUser 实例
	 * @return 
	 */
	private static JSONObject convertTbUser2JSONObject(TbUser tbUser){
		// Converts the bean to JSON text with Jackson and parses that text into an org.json
		// object. On any failure it prints the error and returns null.
		JSONObject jsonObject = null;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			String result = objectMapper.writeValueAsString(tbUser);
			jsonObject =  new JSONObject(result);
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		return jsonObject;
	}
	/**
	 * 修改用户信息
	 * @param tbUser 用户实体
	 * @param type 修改 类型
	 * @return 
	 * @throws JSONException 
	 */
	public static HashMap<String, Object> updateUserInfo(TbUser tbUser,String type,NF_OAuthManager manager) throws JSONException{
		String url = "http://api.newsportal.example/gdsp/v1/app/"+MEMBER_MODIFY;
		Map<String, String> paramMap = new HashMap<String, String>();
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		//封装参数
		if("1".equals(type)){//修改手机号码
			// Type "1" sends the mobile number. Any other value, null included, sends the nickname
			// instead.
			paramMap.put("mobile", tbUser.getMobile());
		}else{//修改昵称
			paramMap.put("nickname", tbUser.getNickName());
		}
		paramMap.put("userId", tbUser.getUserId());
		//字符串解析
		String result = NetUtils.getRequest(url, paramMap,manager);
		if(result == null){
			return null;
		}else{
			JSONObject jsonObject = new JSONObject( result.toString());
			String codeString = jsonObject.getString("status");
			// Unlike login, the result here is an int: 1 for status "200", otherwise 0.
			int code = 0;
			if("200".equals(codeString)){
				code = 1;
				if("1".equals(type)){//修改手机号码
					// On success the submitted value is echoed back under "name", with "type" set
					// to "mobile" or "name" so the caller knows which field changed.
					userInfo.put("name", tbUser.getMobile());
					userInfo.put("type", "mobile");
				}else{//修改昵称
					userInfo.put("name", tbUser.getNickName());
					userInfo.put("type", "name");
				}
			}
			userInfo.put("code", code);
		}
		return userInfo;
	}
	
	/**
	 * 修改密码
	 * @param tbUser 用户实体
	 * @return
	 * @throws JSONException 
	 */
	public static int updateUserPaw(TbUser tbUser ,String oldpassword,NF_OAuthManager manager) throws JSONException{
		
		String url = "https://api.newsportal.example/gdsp/v1/app/"+MEMBER_PWD;
		// Return codes: 1 means success, 0 means the server replied with another status, and 3
		// means there was no reply.
		int re = 0;
		Map<String, String> paramMap = new HashMap<String, String>();
		//封装参数
		paramMap.put("password", oldpassword);
		// The new password is read from tbUser, so the caller must set it there before calling.
		// The old password arrives as a separate argument.
		paramMap.put("newPassword", tbUser.getUserPassword());
		paramMap.put("username", tbUser.getUserName());
		
		//获取请求
		String result = NetUtils.getRequest(url, paramMap,manager);
		if(result == null){
			re = 3;
			return re;
		}
		JSONObject jsonObject = new JSONObject( result.toString());
		String codeString = jsonObject.getString("status");
		if("200".equals(codeString)){
			re = 1;
		}
		
		return re;
	}
	/*
	 * 转JSONObject对象
	 */
	private static JSONObject convertUser2JSONObject(TbUser tbUser){
		// Same Jackson-to-org.json round trip as convertTbUser2JSONObject, returning null on
		// failure.
		JSONObject jsonObject = null;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			String result = objectMapper.writeValueAsString(tbUser);
			jsonObject =  new JSONObject(result);
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		return jsonObject;
	}
	/**
	 * 发送智能通知
	 * @param clientType
	 * @param uk
	 * @param tbUser
	 * @return
	 * @throws JSONException
	 */
	public static String sendUk(Context context,String clientType,String uk,TbUser tbUser,NF_OAuthManager manager) throws JSONException{
		// Uses the same modify endpoint as updateUserInfo, but sends clientType and uk. It returns
		// the raw reply unparsed, so the caller checks the status itself.
		String url = "http://api.newsportal.example/gdsp/v1/app/"+MEMBER_MODIFY;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("clientType", clientType);
		paramMap.put("uk", uk);
		paramMap.put("userId", tbUser.getUserId());
		//获取请求
		return NetUtils.getRequest(url, paramMap,manager);
	}
	/**
	 * 发送智能通知终止
	 * @param context
	 * @param isPush
	 * @param userId
	 * @return
	 * @throws JSONException
	 */
	public static String sendStopUk(Context context,String isPush,String userId,NF_OAuthManager manager) throws JSONException{
		// Also uses the modify endpoint, sending the isPush flag with the userId, and returns the
		// raw reply.
		String url = "http://api.newsportal.example/gdsp/v1/app/"+MEMBER_MODIFY;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("isPush", isPush);
		paramMap.put("userId", userId);
		//获取请求
		return NetUtils.getRequest(url, paramMap,manager);
	}
	/**
	 * 退出登录
	 * @param context
	 * @param uk
	 * @param userId
	 * @return
	 * @throws JSONException
	 */
	public static String stopUk(Context context,String uk,String userId,NF_OAuthManager manager) throws JSONException{
		// Sends uk and userId to the logout endpoint and returns the raw reply string.
		String url = "http://api.newsportal.example/gdsp/v1/app/"+LOGIN_OUT;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uk", uk);
		paramMap.put("userId", userId);
		//获取请求
		return NetUtils.getRequest(url, paramMap,manager);
	}
	/**
	 * 文件上传
	 * @param hashmap 包含 userId、filepath、uploadUrl
	 * @return
	 */
	public static HashMap<String, Object> uploadImg(HashMap<String, Object> hashmap){
		// All three map values are cast to String, so a value of any other type throws
		// ClassCastException.
		String uid = (String) hashmap.get("userId");
		String filepath = (String) hashmap.get("filepath");
		String uploadUrl = (String) hashmap.get("uploadUrl");
		HttpClient httpClient= new DefaultHttpClient();    
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);   
		// The uid is appended as a bare query string after "?" and is also sent below as a form
		// field.
		HttpPost httpPost = new HttpPost(uploadUrl+"?"+uid);   
		MultipartEntityBuilder meb=MultipartEntityBuilder.create();
		meb.setMode( HttpMultipartMode.BROWSER_COMPATIBLE); 
		// The file goes under the field "photo" with a fixed name "photo.jpg" and type image/jpg,
		// whatever the real file is.
		meb.addBinaryBody("photo", new File(filepath),
				ContentType.create("image/jpg"), "photo.jpg"); 
		meb.addTextBody("userId", uid);
		httpPost.setEntity(meb.build());
		// If the request fails, photourl stays "". Parsing "" then throws JSONException, which is
		// caught, so the returned code stays 0.
		String photourl = "";
		try {    
		   // 发送请求     
		   HttpResponse httpResponse = httpClient.execute(httpPost);   
		   // 获取返回数据     
		   HttpEntity entity = httpResponse.getEntity();
		   photourl = EntityUtils.toString(entity,"UTF-8");
		  } catch (ClientProtocolException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		// Releases the client's connections after each upload, because a new client is built on
		// every call.
		httpClient.getConnectionManager().shutdown(); 
		// The local file is deleted after the attempt, whether or not it succeeded, so a retry
		// needs a new file.
		File fPigura=new File(filepath);   	//删除系统里面的照片
		if(fPigura.exists()){
			fPigura.delete();
		}	

		HashMap<String, Object> retumap = new HashMap<String, Object>();
		int code = 0;
		if(photourl == null){
			retumap.put("code", code);
		}else{
			try {
				JSONObject jsonObject = new JSONObject(photourl);
				if("200".equals(jsonObject.getString("status"))){
					code = 1;
					// On success the server sends the stored photo's URL in the "message" field.
					String url = jsonObject.getString("message");
					retumap.put("url", url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			retumap.put("code", code);
		}
	
		return retumap;
		
		
	}
}
