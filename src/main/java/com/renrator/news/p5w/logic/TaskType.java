package com.renrator.news.p5w.logic;

/**
 * <b>功能描述：</b> <br>
 * 按键操作中事务类别
 * 
 * 
 */
public class TaskType {

	/**
	 * 第一次访问数据库
	 */
	public static final int TS_EXAM_SEARCH_INIT = 0;

	/**
	 * 快讯获取本地通知事务搜索
	 */
	public static final int TS_EXAM_SEARCH_NEWS = 1;

	/**
	 * 快讯更多查询
	 */
	public static final int TS_EXAM_SEARCH_NEWS_MORE = 2;

	/**
	 * 单条快讯细节显示
	 */
	public static final int TS_EXAM_SEARCH_NEWS_DETAIL_LOAD = 3;

	/**
	 * 添加帖子或者新闻收藏
	 */
	public static final int TS_EXAM_NEWS_FAVOURITE = 4;

	/**
	 * 添加用户收藏信息
	 */
	public static final int TS_EXAM_ADD_USER_FAVOURITE = 5;

	/***
	 * 添加(删除)用户收藏信息
	 */
	public static final int TS_EXAM_DEL_USER_FAVOURITE = 6;

	/**
	 * 用户登录
	 */
	public static final int TS_EXAM_LOGIN = 7;

	/**
	 * 获取用户信息
	 */
	public static final int TS_EXAM_USER_INFO = 8;

	/**
	 * 修改用户信息
	 */
	public static final int TS_EXAM_UPDATEUSERINFO = 9;

	/**
	 * 修改用户邮箱地址
	 */
	public static final int TS_EXAM_CHANGEUSEREMAIL = 10;

	/**
	 * 修改用户简介
	 */
	public static final int TS_EXAM_CHANGEUSERSUMMARY = 11;

	/**
	 * 修改手机号码
	 */
	public static final int TS_EXAM_CHANGEMOBILE = 12;

	/**
	 * 修改用户信息成功
	 */
	public static final int TS_EXAM_UPDATEUSERINFO_SUCCESS = 13;

	/**
	 * 用户注册
	 */
	public static final int TS_EXAM_REGUSER = 14;

	/**
	 * 验证用户
	 */
	public static final int TS_EXAM_CHECKUSER = 15;

	/***
	 * 发送反馈意见
	 */
	public static final int TS_EXAM_SENDFEEDBACK = 16;

	/***
	 * 获取初始化数据
	 */
	public static final int TS_EXAM_GETINITIALIZEDATA = 17;

	/**
	 * 查询提醒数据
	 */
	public static final int TS_EXAM_SERCH_ALARM = 18;

	/**
	 * 查询股票信息数据
	 */
	public static final int TS_EXAM_SERCH_STOCK = 19;

	/**
	 * 保存提醒设置
	 */
	public static final int TS_EXAM_SUBMIT_ALARM = 20;

	/**
	 * 保存新修改的组别的提醒设置
	 */
	public static final int TS_EXAM_SET_GROUP_ALARM = 21;

	/**
	 * 查询本地分类群组
	 */
	public static final int TS_EXAM_SERCH_GROUP_FENLEI = 22;

	/**
	 * 查询本地关注群组
	 */
	public static final int TS_EXAM_SERCH_GROUP_GUANZHU = 23;

	/**
	 * 保存更新群组名称
	 */
	public static final int TS_EXAM_SET_GROUP_GUANZHU = 24;
	
	/**
	 * 查询本地关注公司类别快讯
	 */
	public static final int TS_EXAM_SERCH_COMPANY_NEWS = 25;
	
	/**
	 * 搜索新闻详情
	 */
	public static final int TS_EXAM_SERCH_NEWS_DETAIL = 26;
	
	/**
	 * 查询分类群组股票
	 */
	public static final int TS_EXAM_SERCH_GROUP_STOCK = 27;
	
	/**
	 * 创建新群组
	 */
	public static final int TS_EXAM_CREATE_GROUP_NAME = 28;
	/**
	 * 修改保存用户群组名称
	 */
	public static final int TS_EXAM_MODIFY_GROUP_NAME = 29;
	/**
	 * 查询资讯快讯信息
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_NEWS =30;
	/**
	 * 自定义菜单更多
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_NEWS_MORE=31;
	/**
	 * 查询用户个人行情
	 */
	public static final int TS_EXAM_USER_PERSON=32;
	/**
	 * 查询本地资讯公告信息
	 */
	public static final int TS_EXAM_SEARCH_GONGGAO=33;
	/**
	 * 查询本地资讯公告更多
	 */
	public static final int TS_EXAM_SEARCH_GONGGAO_MORE=34;
	/**
	 * 查询资讯研报
	 */
	public static final int TS_EXAM_SEARCH_YANBAO=35;
	/**
	 * 更多查询资讯研报
	 */
	public static final int TS_EXAM_SEARCH_YANBAO_MORE=36;
	/**
	 * 本地查询公司资讯研抱
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_YANBAO=37;
	/**
	 * 更多查询资讯公司研报
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_YANBAO_MORE=38;
	/**
	 * 查询本地公司资讯公告信息
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_GONGGAO=39;
	/**
	 * 查询资讯公司公告更多
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE=40;
	/**
	 * 本地互动交易所查询
	 */
	public static final int TS_EXAM_SEARCH_HUDONG_ORG=41;
	/**
	 * 互动互动公开信查询
	 */
	public static final int TS_EXAM_SEARCH_HUDONG_SEARCH=42;
	/**
	 * 本地互动公司查询
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_HUDONG=43;
	/**
	 * 本地互动公司查询更多
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_HUDONG_MORE=44;
	/**
	 * 本地互动公司详情
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_HUDONG_ANSWER=45;
	/**
	 * 本地互动公司详情更多
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_HUDONG_ANSWER_MORE=46;
	/**
	 * 本地互动提问
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_USER_REQUESTION=47;
	/**
	 * 本地互动搜索股票
	 */
	public static final int TS_EXAM_SEARCH_COMPANY=48;
	/**
	 * 本地互动资讯搜索
	 */
	public static final int TS_EXAM_SEARCH_ZIXUN_NEWS=49;
	/**
	 * 本地互动资讯搜索更多
	 */
	public static final int TS_EXAM_SEARCH_ZIXUN_NEWS_MORE=50;
	/**
	 * 提醒查询
	 */
	public static final int TS_EXAM_SERCH_ALARM_GROUP=51;
	/**
	 * 分类群组中股票查询
	 */
	public static final int TS_EXAM_SERCH_STOCK_GROUP=52;
	/**
	 * 分类群组中股票查询更多
	 */
	public static final int TS_EXAM_SERCH_STOCK_MORE=53;
	/**
	 *   修改用户密码
	 */
	public static final int TS_EXAM_UPDATEUSERPAW=54;
	/**
	 * 保存用户自定义改变的提醒
	 */
	public static final int TS_EXAM_SUBMIT_ALARM_GROUP=55;
	/**
	 * 申请公司名称
	 */
	public static final int TS_EXAM_APPLY_NAME_COMPANY=56;
	/**
	 * 申请个人纠正
	 */
	public static final int TS_EXAM_APPLY_NAME_PERSON = 57;
	
	/**
	 * 申请历史
	 */
	public static final int TS_EXAM_APPLY_JILU = 58;
	
	/**
	 * 申请删除
	 */
	public static final int TS_EXAM_DEL = 59;
	
	/**
	 * 删除分类群组
	 */
	public static final  int TS_EXAM_GROUP_DEL=60;
	
	/**
	 * 删除关注群组股票
	 */
	public static final int TS_EXAM_SET_GROUP_GUANZHU_DEL =61;
	
	/**
	 * 删除分类群组股票
	 */
	public static final int TS_EXAM_DEL_GROUP_FENLEI = 62;
	/**
	 * 添加分类群组股票
	 */
	public static final int TS_EXAM_ADD_GROUP_FENLEI = 63;
	
	/**
	 * 分类股票移动到新的群组fenlei
	 */
	public static final int TS_EXAM_MOVE = 64;
	
	/**
	 * 关注群组股票移动
	 */
	public static final int TS_EXAM_GROUP_MOVE = 65;
	
	
	/**
	 * 下载文件
	 */
	public static final int TS_DOWNLOAD_FILE = 66;
	
	/**
	 * 初始全部推送消息
	 */
	public static final int TS_EXAM_SEARCH_INIT_PUSH = 67;
	
	/**
	 * 新闻详情页，更多查询
	 * 
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_GONGGAO_MORE_SEARCH = 68;
	/**
	 * 资讯公告页，查询
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_GONGGAO_SEARCH = 69;
	/**
	 * 公司资讯快讯，查询
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_1 = 70;
	/**
	 * 公司资讯快讯，更多
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_2 =71;
	/**
	 * 公司资讯研报，更多查询
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_YANBAO_MORE_SEARCH = 72;
	/**
	 * 公司资讯研报，查询
	 */
	public static final int TS_EXAM_SEARCH_COMPANY_YANBAO_SEARCH = 73;
	/**
	 * 互动按下停止，查询
	 */
	public static final int TS_EXAM_SEARCH_STOP_PUSH = 74;
	/**
	 * 互动按下停止，首次查询
	 */
	public static final int TS_EXAM_SEARCH_INITSTOP_PUSH = 75;
	/**
	 * 用户收藏，首次查询
	 */
	public static final int TS_EXAM_SEARCH_USER_FAVOURITE = 76;
	/**
	 * 用户收藏，更多查询
	 */
	public static final int TS_EXAM_SEARCH_USER_FAVOURITE_1 = 77;
	/**
	 * 删除互动关注的交易所
	 */
	public static final int TS_EXAM_DEL_HUDONG_COM = 78;
	/**
	 * 设置互动关注的交易所，点击
	 */
	public static final int TS_EXAM_SET_HUDONG_GUANZHU = 79;
	/**
	 * 删除互动关注的交易所，长按
	 */
	public static final int TS_EXAM_DEL_HUDONG_GUANZHU = 80;
	/**
	 * 上传图片
	 */
	public static final int TS_UPLOADIMG = 101;
	/**
	 * 预警列表
	 */
	public static final int TS_YUJINGLIST = 102;
	/**
	 * 预警添加
	 */
	public static final int TS_YUJINGLISTADD = 103;
	/**
	 * 简报列表
	 */
	public static final int TS_JIANBAOLIST = 104;
	/**
	 * 简报添加
	 */
	public static final int TS_JIANBAOLISTADD =105;
}
