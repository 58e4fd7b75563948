package com.renrator.news.p5w.module.util;

import android.content.Context;
import android.util.Log;

import com.renrator.news.p5w.app.AppContext;
import com.renrator.news.p5w.app.AppException;
import com.renrator.news.p5w.bean.GroupShowInfos;
import com.renrator.news.p5w.bean.InfomationNews;
import com.renrator.news.p5w.bean.NewsDetail;
import com.renrator.news.p5w.bean.TableCompanyNewsEntity;
import com.renrator.news.p5w.bean.TableMunuEntity;
import com.renrator.news.p5w.bean.TableNewsEntity;
import com.renrator.news.p5w.bean.TableShouCangEntity;
import com.renrator.news.p5w.bean.TableStockEntity;
import com.renrator.news.p5w.bean.TableUserAttentionEntity;
import com.renrator.news.p5w.bean.TbUser;
import com.renrator.news.p5w.common.util.HttpDownloader;
import com.renrator.news.p5w.common.util.NetUtils;
import com.renrator.news.p5w.common.util.StringUtils;
import com.renrator.news.p5w.db.DataHelper;
import com.renrator.news.p5w.net.Tools;
import com.renrator.news.p5w.oauth.NF_OAuthManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * All members are static and the class keeps no mutable state of its own. Each call receives the
 * DataHelper and NF_OAuthManager it works with, so the only shared state is the database behind
 * DataHelper.
 */
public class NewsUtil {

    /**
     * Log tag used by parseForChina and parseForWorld when they log the fetched HTML.
     */
    private static final String TAG = "NewsUtil";

    // 接口根地址
    private static final String DOMAIN_PATH = "http://api.news-service.example/gdsp/v1/app/";

    /**
     * Path of the endpoint that sets an attention's visible flag. The delete methods send visible
     * 0 to hide a row, and setGuanzhu, setHudongGuanzhu and the two toggle methods send visible 1
     * to show it again.
     */
    private static final String DEFAULT_ATTENTION_DEL = "user/hideAttention";

    /**
     * Path that creates a new attention. setGuanzhu and setHudongGuanzhu call it only when
     * getAttentionId finds no matching row in the local cache.
     */
    private static final String ADD_ATTENTION = "user/addattention";

    // 公告
    private static final String GONGGAO_INDEX = "announcement/company";

    // 互动易数据接口
    private static final String HUDONG_INDEX = "interaction/company/questionOrReply";

    // 咨询数据接口
    private static final String NEWS_INDEX = "news/index";

    /**
     * Report endpoint shared by getYanBaoForList and getCompnanyYanBaoForList. The company variant
     * adds stkcode to the same query and pages with the same startDate cursor.
     */
    private static final String YANBAO_INDEX = "report/company";

    // 个股资讯
    private static final String SERACH_USER_ZIXUN_NEWS_1 = "information/company/custom";

    // 个股资讯分类
    private static final String SERACH_USER_ZIXUN_TYPE = "information/type";

    // 默认资讯
    private static final String SERACH_USER_ZIXUN_NEWS = "information/company/default";

    // 是否接收推送消息
    private static final String USER_ISALARM = "user/isalarm";

    // 删除分组
    private static final String GROUP_DEL = "group/del";

    // 删除分组
    private static final String DEL_GROUP = "group/del";

    // 删除关注
    private static final String DEL_ATTENTION = "user/delattention";

    // 修改分组
    private static final String EDIT_GROUP = "group/modify";

    // 添加分组
    private static final String ADD_GROUP = "group/create";

    // 删除关注
    private static final String ATTENTION_DEL = "user/delattention";

    // 获取当前关注者所有关注属性
    private static final String USER_ATTENTION = "user/attentionOfParent";

    // 获取当前关注信息
    private static final String USER_ATTENTION_INDEX = "user/attention";

    // 股票名搜索
    private static final String SERACH_COMPANY = "net/search";

    // 添加留言
    private static final String USER_REQUESTION = "interaction/platform/question4Android";

    // 获取分组类型
    private static final String GROUP_FENLEI = "attention/type";

    // 获取分组详细列表
    private static final String GROUP_DETAIL = "attention/list";

    // 定制服务
    private static final String SEND_USER_APPLY = "custom/create";

    // 定制服务查询
    private static final String QUERY_USER_APPLY = "custom/query";

    // 广告
    private static final String GUANGGAO_URL = "advertisement/search";

    // 实体移动
    private static final String ENTITY_MOVE = "group/move";

    // 获取收藏新闻
    private static final String USER_SEARCH_FAVOURITE = "news/favorite4Android";

    // 删除收藏新闻
    private static final String USER_DEL_FAVOURITE = "favorite/del4Android";

    // 添加收藏新闻
    private static final String USER_ADD_FAVOURITE = "favorite/add4Android";

    /**
     * Endpoint read by getStockForList for the current ar, np and rg values of stocks, keyed by
     * code.
     */
    private static final String USER_STOCK = "user/getStockInfo";

    /**
     * Database-only: reads stored rows through getShouCangList with the fixed argument shown and
     * copies them into maps with the keys url, title, date, laiyuan and entityName. Unlike the
     * feed readers it sets no docId key. An empty or null query result gives an empty list, never
     * null.
     */
    public static ArrayList<Map<String, Object>> getNewsShoucangList(DataHelper dataHelper) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableShouCangEntity> news = dataHelper.getShouCangList("1");
        if (news != null && news.size() > 0) {
            for (TableShouCangEntity entity : news) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("url", entity.getUrl());
                newsData.put("title", entity.getTitle());
                newsData.put("date", entity.getPublishdate());
                newsData.put("laiyuan", entity.getSourceInfo());
                newsData.put("entityName", entity.getEntityname());
                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * Reloads cached rows of one type, passing the fixed 10 where other callers pass pagesize, and
     * maps them to the keys the network branches fill (url, title, date, laiyuan, docId,
     * entityName). A caller therefore gets the same map shape from a refresh as from a parsed
     * page. getNewsForList, getYanBaoForList and getGongGaoForList use it as their refresh result.
     * Returns an empty list, not null, when nothing is cached.
     */
    public static ArrayList<Map<String, Object>> getNewsForDataBaseList(String type, DataHelper dataHelper) {

        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        List<TableNewsEntity> news = dataHelper.queryList(type, "10");
        if (news != null && news.size() > 0) {
            for (TableNewsEntity entity : news) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("url", entity.getUrl());
                newsData.put("title", entity.getTitle());
                newsData.put("date", entity.getPublishDate());
                newsData.put("laiyuan", entity.getSourceInfo());
                newsData.put("docId", entity.getDocId());
                newsData.put("entityName", entity.getEntityName());
                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * 资讯查询数据
     */
    public static ArrayList<Map<String, Object>> getNewsQueryForDataBaseList(String type,
            DataHelper dataHelper, String title) {

        // Same mapping as getNewsForDataBaseList, but the rows come from querySearchList, which
        // also receives title as a filter, with the fixed 10 in the same position. No request is
        // made.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        List<TableNewsEntity> news = dataHelper.querySearchList(type, "10", title);
        if (news != null && news.size() > 0) {
            for (TableNewsEntity entity : news) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("url", entity.getUrl());
                newsData.put("title", entity.getTitle());
                newsData.put("date", entity.getPublishDate());
                newsData.put("laiyuan", entity.getSourceInfo());
                newsData.put("docId", entity.getDocId());
                newsData.put("entityName", entity.getEntityName());
                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * 互动易List
     */
    public static ArrayList<Map<String, Object>> getHuDongNewsForList(Context context,
            boolean isRefresh, TbUser tbUser, String pagesize, String stkcode, String type,
            String name, String currentpage, NF_OAuthManager nf) throws JSONException {
        // Fetches one page of questions for stkcode from the questionOrReply endpoint and builds
        // the result straight from the response; nothing is cached. pageSize goes out as the fixed
        // 10 and currentpage selects the page. Returns null when the request yields null.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        // tbUser must be non-null; its userId is read without a check.
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("currentPageNo", currentpage);
        requestMap.put("pageSize", "10");
        requestMap.put("stkcode", stkcode);
        requestMap.put("type", type);

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + HUDONG_INDEX, requestMap, nf);
        // A null response counts as a failed request. The caller gets null rather than an empty
        // list, so a failure is distinguishable from a page with no rows.
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            // A server that sends items as an empty string instead of an array gets an empty list
            // here. Without this check getJSONArray would throw JSONException.
            if (!jsonObject.get("items").toString().equals("")) {
                JSONArray ja = jsonObject.getJSONArray("items");
                if (ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {

                        Map<String, Object> newsData = new HashMap<String, Object>();
                        JSONObject jo = (JSONObject) ja.get(i);

                        // name and stkcode come from the arguments, not the response, so every row
                        // of the page carries the same values the caller passed in.
                        newsData.put("name", name);
                        newsData.put("question", jo.get("question").toString());
                        newsData.put("questionedAt", jo.get("questionedAt").toString());
                        newsData.put("questioner", jo.get("questioner").toString());
                        newsData.put("stkcode", stkcode);
                        // Rows with replies get the marker key replies. The content, replyName and
                        // replyTime keys are written once per reply, so each later reply
                        // overwrites the earlier one and the row keeps only the values of the last
                        // reply in the array.
                        if (jo.has("replies")) {
                            newsData.put("replies", "replies");
                            JSONArray ja1 = jo.getJSONArray("replies");

                            for (int j = 0; j < ja1.length(); j++) {
                                JSONObject jo1 = (JSONObject) ja1.get(j);

                                newsData.put("content", jo1.get("content").toString());
                                newsData.put("replyName", jo1.get("replyName").toString());
                                newsData.put("replyTime", jo1.get("replyTime").toString());
                            }
                        }
                        list.add(newsData);
                    }

                }
            }
        }
        return list;
    }

    /**
     * Reads cached rows for one entity (dataType and refId), filtered by type and cate, passing
     * the fixed 20 where other calls pass pagesize, and maps them to the feed keys. The company
     * feeds call it as their refresh result with their own type and cate pairs: 2 with 3 in
     * getCompnanyYanBaoForList and 1 with 4 in getCompanyGongGaoForList.
     */
    public static ArrayList<Map<String, Object>> getNewsCompany(String dataType, String refId,
            String type, DataHelper dataHelper, String cate) {


        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableCompanyNewsEntity> news = dataHelper.queryCompanyList(dataType, refId, type, cate,
                "20");

        if (news != null && news.size() > 0) {
            for (TableCompanyNewsEntity entity : news) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("url", entity.getUrl());
                newsData.put("title", entity.getTitle());
                newsData.put("date", entity.getPublishDate());
                newsData.put("laiyuan", entity.getSourceInfo());
                newsData.put("docId", entity.getDocId());
                newsData.put("entityName", entity.getEntityName());
                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * 研报信息List
     */
    public static ArrayList<Map<String, Object>> getYanBaoForList(Context context, String label,
            boolean isRefresh, TbUser tbUser, String type, DataHelper dataHelper, String method,
            String more, String pagesize, NF_OAuthManager nf) throws JSONException {
        // Fetches a page from the report endpoint, caches every item in the news table under type,
        // and returns either the items not yet cached or, on a refresh, the reloaded cache. Unlike
        // the announcement feeds, paging uses a startDate cursor rather than itemId.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableNewsEntity> newsList = new ArrayList<TableNewsEntity>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        // pageSize carries the caller's pagesize string unchanged, and the same value limits the
        // cached rows read for the cursor.
        requestMap.put("pageSize", pagesize);

        // When cached rows of this type exist, method and a startDate cursor go into the request.
        // With an empty cache only userId and pageSize are sent and the server starts from its
        // default.
        List<TableNewsEntity> news = dataHelper.queryList(type, pagesize);

        if (news != null && news.size() > 0) {
            requestMap.put("method", method);
            // more decides which end of the cache supplies the cursor. Blank (null, empty or
            // whitespace, by jsoup's StringUtil.isBlank) picks index 0, and anything else picks
            // the last index. For example, with 3 cached rows and more equal to 1, row 2's
            // queryconfig is sent.
            requestMap.put("startDate", news.get(StringUtil.isBlank(more) ? 0 : news.size() - 1).getQueryconfig());
        }

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + YANBAO_INDEX, requestMap, nf);
        // On a failed request null is returned and the cache is left as it was.
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            // getJSONArray throws JSONException if items is missing or not an array; the method
            // declares that exception instead of catching it.
            JSONArray ja = jsonObject.getJSONArray("items");
            if (ja.length() > 0) {
                // startDateFlag is read only when the page has items. An empty page therefore
                // leaves the stored cursors unchanged, and the next call repeats the same
                // startDate.
                String startDateFlag = jsonObject.getString("startDateFlag").toString();
                for (int i = 0; i < ja.length(); i++) {
                    TableNewsEntity newsEntity = new TableNewsEntity();
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    JSONObject jo = (JSONObject) ja.get(i);
                    // For reports the id serves as url and docId. The cache keys rows by it, which
                    // is why queryNewsByUrlCount below receives the id.
                    newsData.put("url", jo.get("id"));
                    newsData.put("title", jo.get("title"));
                    newsData.put("date", jo.get("publishedAt"));
                    newsData.put("laiyuan", jo.get("source"));
                    newsData.put("docId", jo.get("id"));

                    // Only items not yet cached under this type go into the returned list, so a
                    // load-more result holds just the new rows. The entity for every item is still
                    // built and passed to addNews.
                    if (dataHelper.queryNewsByUrlCount(type, jo.get("id").toString()) == 0) {
                        list.add(newsData);
                    }

                    newsEntity.setId(jo.get("id").toString());
                    // Report rows are stored with cate 3 and with entityName and method empty.
                    newsEntity.setCate("3");
                    newsEntity.setDocId(jo.getString("id").toString());
                    newsEntity.setEntityName("");
                    newsEntity.setMethod("");
                    newsEntity.setPublishDate(jo.getString("publishedAt").toString());
                    newsEntity.setSourceInfo(jo.get("source").toString());
                    newsEntity.setTitle(jo.getString("title").toString());
                    newsEntity.setType(type);
                    newsEntity.setUrl(jo.getString("id").toString());
                    // Every row of the batch stores the server's startDateFlag. The next call
                    // sends the first cached row's value back as startDate (the last row's when
                    // loading more), so the server continues from there.
                    newsEntity.setQueryconfig(startDateFlag);
                    newsList.add(newsEntity);


                }
                if (newsList != null && newsList.size() > 0) {
                    dataHelper.addNews(newsList);
                }

            }

            // Only the exact empty string triggers the reload. A null more picks cursor index 0
            // above through isBlank but keeps the filtered network list here. On reload the result
            // becomes the cached rows read by getNewsForDataBaseList, so the items just stored
            // appear together with older ones.
            if ("".equals(more)) {
                list = getNewsForDataBaseList(type, dataHelper);
            }

        }
        return list;
    }

    /**
     * 公司研报信息List
     */
    public static ArrayList<Map<String, Object>> getCompnanyYanBaoForList(Context context,
            String label, boolean isRefresh, TbUser tbUser, String type, DataHelper dataHelper,
            String method, String more, String pagesize, String stkcode, String dataType,
            String refId, NF_OAuthManager nf) throws JSONException {
        // Company variant of getYanBaoForList. The request adds stkcode, and the cache is the
        // company news table keyed by dataType and refId, with type fixed to 2 and cate to 3 for
        // every lookup, insert and reload.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableCompanyNewsEntity> newsList = new ArrayList<TableCompanyNewsEntity>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("pageSize", pagesize);
        requestMap.put("stkcode", stkcode);

        List<TableCompanyNewsEntity> news = dataHelper.queryCompanyList(dataType, refId, "2", "3",
                pagesize);

        if (news != null && news.size() > 0) {
            requestMap.put("method", method);
            // Same cursor rule as the general report feed: the first cached row when more is
            // blank, the last row otherwise.
            requestMap.put("startDate", news.get(StringUtil.isBlank(more) ? 0 : news.size() - 1).getQueryconfig());
        }

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + YANBAO_INDEX, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            if (ja.length() > 0) {
                // This is the batch-level cursor; every entity below stores it as its queryconfig,
                // so either end of the cache can supply the next startDate.
                String startDateFlag = jsonObject.get("startDateFlag").toString();
                for (int i = 0; i < ja.length(); i++) {
                    TableCompanyNewsEntity newsEntity = new TableCompanyNewsEntity();
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    JSONObject jo = (JSONObject) ja.get(i);
                    newsData.put("url", jo.get("id"));
                    newsData.put("title", jo.get("title"));
                    newsData.put("date", jo.get("publishedAt"));
                    newsData.put("laiyuan", jo.get("source"));
                    newsData.put("docId", jo.get("id"));

                    // The count query receives type 2, the item id, dataType and refId. Only items
                    // whose count is 0 enter the returned list, while every item is stored below.
                    if (dataHelper.getCountCompnany("2", jo.get("id").toString(), dataType, refId) == 0) {
                        list.add(newsData);
                    }

                    newsEntity.setId(jo.get("id").toString());
                    newsEntity.setCate("3");
                    newsEntity.setDocId(jo.getString("id").toString());
                    newsEntity.setEntityName("");
                    newsEntity.setMethod("");
                    newsEntity.setPublishDate(jo.getString("publishedAt").toString());
                    newsEntity.setSourceInfo(jo.get("source").toString());
                    newsEntity.setTitle(jo.getString("title").toString());
                    newsEntity.setType("2");
                    newsEntity.setUrl(jo.getString("id").toString());
                    // dataType and refId tie each cached row to the entity whose page was
                    // requested; getNewsCompany reads rows back by the same pair.
                    newsEntity.setDataType(dataType);
                    newsEntity.setRefId(refId);
                    newsEntity.setQueryconfig(startDateFlag);
                    newsList.add(newsEntity);
                }
                if (newsList != null && newsList.size() > 0) {
                    dataHelper.addCompnanyNews(newsList);
                }

            }

            // Same exact-empty-string rule as getYanBaoForList. The reload reads this entity's
            // type 2, cate 3 rows through getNewsCompany.
            if ("".equals(more)) {
                list = getNewsCompany(dataType, refId, "2", dataHelper, "3");
            }

        }
        return list;
    }

    /**
     * 公司公告信息List
     */
    public static ArrayList<Map<String, Object>> getCompanyGongGaoForList(Context context,
            String label, boolean isRefresh, TbUser tbUser, String type, DataHelper dataHelper,
            String method, String more, String pagesize, String stkcode, String dataType,
            String refId, NF_OAuthManager nf) throws JSONException {
        // Company announcement feed. It pages by itemId, the docId of the first or last cached
        // row, instead of a date cursor, caches into the company table with type 1 and cate 4, and
        // on a refresh returns getNewsCompany's reload of those rows.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableCompanyNewsEntity> newsList = new ArrayList<TableCompanyNewsEntity>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("pageSize", pagesize);
        requestMap.put("stkcode", stkcode);

        List<TableCompanyNewsEntity> news = dataHelper.queryCompanyList(dataType, refId, "1", "4",
                pagesize);

        if (news != null && news.size() > 0) {
            requestMap.put("method", method);

            // Blank more sends the docId of index 0. Otherwise the last cached row's docId lets
            // the server continue past it.
            if (StringUtil.isBlank(more)) {
                requestMap.put("itemId", news.get(0).getDocId());
            } else {
                requestMap.put("itemId", news.get(news.size() - 1).getDocId());
            }
        }

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + GONGGAO_INDEX, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            if (ja.length() > 0) {

                for (int i = 0; i < ja.length(); i++) {
                    TableCompanyNewsEntity newsEntity = new TableCompanyNewsEntity();
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    JSONObject jo = (JSONObject) ja.get(i);
                    // For announcements the content field is used as url and as the cache key, and
                    // itemID becomes docId, which the next call sends back as itemId. laiyuan and
                    // sourceInfo are stored empty because no source field is read from the item.
                    newsData.put("url", jo.get("content"));
                    newsData.put("title", jo.get("title"));
                    newsData.put("date", jo.get("publishedAt"));
                    newsData.put("laiyuan", "");
                    newsData.put("docId", jo.get("itemID"));
                    if (dataHelper.getCountCompnany("1", jo.get("content").toString(), dataType,
                            refId) == 0) {
                        list.add(newsData);
                    }

                    newsEntity.setId(jo.get("content").toString());
                    newsEntity.setCate("4");
                    newsEntity.setDocId(jo.getString("itemID").toString());
                    newsEntity.setEntityName("");
                    newsEntity.setMethod("");
                    newsEntity.setPublishDate(jo.getString("publishedAt"));
                    newsEntity.setSourceInfo("");
                    newsEntity.setTitle(jo.getString("title").toString());
                    newsEntity.setType("1");
                    newsEntity.setUrl(jo.getString("content").toString());
                    newsEntity.setDataType(dataType);
                    newsEntity.setRefId(refId);
                    newsList.add(newsEntity);
                }
                if (newsList != null && newsList.size() > 0) {
                    dataHelper.addCompnanyNews(newsList);
                }

            }

            // On refresh the returned rows come from the company cache with type 1 and cate 4 for
            // this entity.
            if ("".equals(more)) {
                list = getNewsCompany(dataType, refId, "1", dataHelper, "4");
            }

        }
        return list;
    }

    /**
     * 公告信息List
     */
    public static ArrayList<Map<String, Object>> getGongGaoForList(Context context, String label,
            boolean isRefresh, TbUser tbUser, String type, DataHelper dataHelper, String method,
            String more, String pagesize, NF_OAuthManager nf) throws JSONException {
        // Same flow as getCompanyGongGaoForList without the company scope. Cached rows live in the
        // news table under the given type, the request carries no stkcode, and the refresh result
        // is getNewsForDataBaseList.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableNewsEntity> newsList = new ArrayList<TableNewsEntity>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("pageSize", pagesize);

        List<TableNewsEntity> news = dataHelper.queryList(type, pagesize);

        if (news != null && news.size() > 0) {
            requestMap.put("method", method);

            if (StringUtil.isBlank(more)) {
                requestMap.put("itemId", news.get(0).getDocId());
            } else {
                requestMap.put("itemId", news.get(news.size() - 1).getDocId());
            }
        }

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + GONGGAO_INDEX, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            if (ja.length() > 0) {

                for (int i = 0; i < ja.length(); i++) {
                    TableNewsEntity newsEntity = new TableNewsEntity();
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    JSONObject jo = (JSONObject) ja.get(i);
                    newsData.put("url", jo.get("content"));
                    newsData.put("title", jo.get("title"));
                    newsData.put("date", jo.get("publishedAt"));
                    newsData.put("laiyuan", "");
                    newsData.put("docId", jo.get("itemID"));
                    // The duplicate check uses content, the same value stored as url, so an
                    // announcement already cached under this type is left out of a load-more
                    // result.
                    if (dataHelper.queryNewsByUrlCount(type, jo.get("content").toString()) == 0) {
                        list.add(newsData);
                    }

                    newsEntity.setId(jo.get("content").toString());
                    newsEntity.setCate("4");
                    newsEntity.setDocId(jo.getString("itemID").toString());
                    newsEntity.setEntityName("");
                    newsEntity.setMethod("");
                    newsEntity.setPublishDate(jo.getString("publishedAt"));
                    newsEntity.setSourceInfo("");
                    newsEntity.setTitle(jo.getString("title").toString());
                    newsEntity.setType(type);
                    newsEntity.setUrl(jo.getString("content").toString());
                    newsList.add(newsEntity);
                }
                if (newsList != null && newsList.size() > 0) {
                    dataHelper.addNews(newsList);
                }

            }

            if ("".equals(more)) {
                list = getNewsForDataBaseList(type, dataHelper);
            }

        }
        return list;
    }


    /**
     * 个股资讯信息List
     */
    public static ArrayList<Map<String, Object>> getZiXunNewsForList(Context context,
            TbUser tbUser, String currentpage, int newsType, String pagesize, boolean isRefresh,
            NF_OAuthManager nf, DataHelper dataHelper) throws JSONException {
        // Returns one page of the information feed selected by newsType, without caching. newsType
        // is an index: into the cached menus when any exist, otherwise into five fixed type codes.
        // Returns null both when the device reports no network, in which case no request is made,
        // and when the request yields null.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The application context is cast to AppContext to reach isNetworkConnected. An
        // application object of another class would throw ClassCastException here.
        AppContext appContext = (AppContext) context.getApplicationContext();
        if (appContext.isNetworkConnected()) {
            // The request always carries userId, currentPageNo and pageSize; the type or itemId
            // added below selects the feed.
            Map<String, String> requestMap = new HashMap<String, String>();

            requestMap.put("userId", tbUser.getUserId());
            requestMap.put("currentPageNo", currentpage);
            requestMap.put("pageSize", pagesize);

            List<TableMunuEntity> menus = dataHelper.queryMemus();
            // flag records that cached menus drove the request, so the parser below chooses field
            // layouts by the menu's infortype rather than by newsType.
            boolean flag = false;
            String url = DOMAIN_PATH + SERACH_USER_ZIXUN_NEWS;
            // menus.get(newsType) needs 0 <= newsType < menus.size(); a larger index throws
            // IndexOutOfBoundsException.
            if(menus != null && menus.size() > 0){
                flag = true;
                // A menu of type custom switches to the custom endpoint and sends its itemId. Any
                // other menu sends its infortype as type to the default endpoint.
                if(menus.get(newsType).getType().equals("custom")){
                    requestMap.put("itemId", menus.get(newsType).getItemid());
                    url = DOMAIN_PATH + SERACH_USER_ZIXUN_NEWS_1;
                }else{
                    requestMap.put("type", menus.get(newsType).getInfortype());
                }
            }else{
                // Without cached menus, newsType 0 to 4 map to the type codes shown. Any other
                // value sends no type key and keeps the default endpoint.
                switch (newsType) {
                    case 0://import
                        requestMap.put("type", "import");
                        break;
                    case 1://company 上市公司
                        requestMap.put("type", "company");
                        break;
                    case 2://market行业
                        requestMap.put("type", "market");
                        break;
                    case 3://money 宏观
                        requestMap.put("type", "money");
                        break;
                    case 4://disclosure公告
                        requestMap.put("type", "disclosure");
                        break;
                }
            }
            
            

            // 向服务器请求数据
            String response = NetUtils.getRequest(url, requestMap, nf);
            // A failed request returns null, the same value as the no-network branch.
            if (response == null) {
                list = null;
            } else {
                // 解析json
                JSONObject jsonObject = new JSONObject(response.toString());
                // getString on an array returns its JSON text, so this check only rules out items
                // sent as an empty string before getJSONArray is called.
                if (!"".equals(jsonObject.getString("items"))) {
                    JSONArray ja = jsonObject.getJSONArray("items");
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            Map<String, Object> newsData = new HashMap<String, Object>();
                            JSONObject jo = (JSONObject) ja.get(i);

                            // There are three field layouts. Disclosure items give content as url,
                            // with title and date only. A menu with an empty infortype gives
                            // summary as content and the marker type custom. All other menus give
                            // content and, when present, imgUrl as imageUrl. In the last two
                            // layouts url is first set to id and then replaced by the item's url
                            // field, so the id does not survive in the map.
                            if(flag){
                                if(menus.get(newsType).getInfortype().equals("disclosure")){//公告
                                    newsData.put("url", jo.get("content").toString());
                                    newsData.put("title", jo.get("title").toString());
                                    newsData.put("date", jo.get("publishedAt").toString());
                                }else
                                if(menus.get(newsType).getInfortype().equals("")){
                                    newsData.put("url", jo.get("id").toString());
                                    newsData.put("title", jo.get("title").toString());
                                    newsData.put("url", jo.get("url"));
                                    newsData.put("source", jo.get("source").toString());
                                    newsData.put("date", jo.get("publishedAt").toString());
                                    newsData.put("content", jo.get("summary").toString());
                                    newsData.put("type", "custom");
                                }else{
                                    newsData.put("url", jo.get("id").toString());
                                    newsData.put("title", jo.get("title").toString());
                                    if(jo.has("imgUrl")){
                                        newsData.put("imageUrl", jo.get("imgUrl").toString());
                                    }
                                    
                                    newsData.put("url", jo.get("url"));
                                    newsData.put("source", jo.get("source").toString());
                                    newsData.put("date", jo.get("publishedAt").toString());
                                    newsData.put("content", jo.get("content").toString());
                                }
                            }else{
                                // Without menus, index 4 (the disclosure code above) uses the
                                // short layout; every other index uses the full layout with
                                // content and the optional imageUrl.
                                if(newsType == 4){
                                    newsData.put("url", jo.get("content").toString());
                                    newsData.put("title", jo.get("title").toString());
                                    newsData.put("date", jo.get("publishedAt").toString());
                                }else{
                                    newsData.put("url", jo.get("id").toString());
                                    newsData.put("title", jo.get("title").toString());
                                    if(jo.has("imgUrl")){
                                        newsData.put("imageUrl", jo.get("imgUrl").toString());
                                    }
                                    
                                    newsData.put("url", jo.get("url"));
                                    newsData.put("source", jo.get("source").toString());
                                    newsData.put("date", jo.get("publishedAt").toString());
                                    newsData.put("content", jo.get("content").toString());  
                                }
                            }

                            list.add(newsData);
                        }
                    }
                }
            }
        } else {
            // No network yields null, so callers see the same value as for a failed request.
            list = null;
        }
        return list;
    }

    /**
     * 资讯信息List
     */
    public static ArrayList<Map<String, Object>> getNewsForList(Context context, String pagesize,
            boolean isRefresh, TbUser tbUser, String cate, String type, DataHelper dataHelper,
            String slid, String more, NF_OAuthManager nf) throws JSONException {
        // General news feed. It builds a cursor from the cached rows of type, fetches a page from
        // the news index endpoint, stores every item with the response's method and queryconfig,
        // and on a refresh returns the cache reloaded through getNewsForDataBaseList. Unlike the
        // report and announcement feeds, every parsed item goes into the returned list without a
        // duplicate check.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableNewsEntity> newsList = new ArrayList<TableNewsEntity>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        // userId and cate are sent on every call, even with an empty cache.
        requestMap.put("cate", cate);

        List<TableNewsEntity> news = dataHelper.queryList(type, pagesize);
        // slid is forwarded only when the cache already holds rows of this type and slid is not
        // blank, so the first load of an empty cache never sends it.
        if (news != null && news.size() > 0 && !StringUtil.isBlank(slid)) {
            requestMap.put("slid", slid);
            if ("up".equals(slid)) {
            }
        }
        // pagesize goes out under the lowercase key pagesize, unlike the pageSize key used by the
        // report and announcement endpoints.
        if (!StringUtil.isBlank(pagesize)) {
            requestMap.put("pagesize", pagesize);
        }
        // The mark and queryconfig keys appear only when something is cached. A first load sends
        // just userId, cate and the optional pagesize.
        if (news != null && news.size() > 0) {

            // more 为空时从最新一条开始，否则从最后一条开始
            if (StringUtil.isBlank(more)) {

                // The cached row's method decides the mark. cms rows send their docId, and any
                // other method sends the publish date normalised through StringUtils.toDate2 and
                // date2String. method is the value stored from the response that brought the row
                // in, so the server receives the kind of mark that matches its own answer.
                if (news.get(0).getMethod().equals("cms")) {
                    requestMap.put("mark", news.get(0).getDocId());
                } else {
                    requestMap.put("mark",
                            StringUtils.date2String(StringUtils.toDate2(news.get(0)
                                    .getPublishDate())));
                }

                // queryconfig is sent back only when the cached row holds a non-blank value; rows
                // stored from a response without queryconfig leave it unset.
                if (!StringUtil.isBlank(news.get(0).getQueryconfig())) {
                    requestMap.put("queryconfig", news.get(0).getQueryconfig());
                }
            } else {

                // The load-more path applies the same rules to the last cached row, so the server
                // continues after the last row held.
                if (news.get(news.size() - 1).getMethod().equals("cms")) {
                    requestMap.put("mark", news.get(news.size() - 1).getDocId());
                } else {
                    requestMap.put(
                            "mark",
                            StringUtils.date2String(StringUtils.toDate2(news.get(news.size() - 1)
                                    .getPublishDate())));
                }

                if (!StringUtil.isBlank(news.get(news.size() - 1).getQueryconfig())) {
                    requestMap.put("queryconfig", news.get(news.size() - 1).getQueryconfig());
                }

            }
        }

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + NEWS_INDEX, requestMap, nf);
        // A failed request returns null and leaves the cache untouched.
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            if (ja.length() > 0) {

                for (int i = 0; i < ja.length(); i++) {
                    TableNewsEntity newsEntity = new TableNewsEntity();
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    JSONObject jo = (JSONObject) ja.get(i);
                    newsData.put("url", jo.get("url"));
                    newsData.put("title", jo.get("title"));
                    newsData.put("date", jo.get("publishDate"));
                    newsData.put("laiyuan", jo.get("sourceInfo"));
                    newsData.put("docId", jo.get("docId"));
                    newsData.put("entityName", jo.get("entityName"));
                    // Every item is added unconditionally; on a refresh this list is replaced
                    // below by the cache reload.
                    list.add(newsData);
                    newsEntity.setId(jo.get("url").toString());
                    newsEntity.setCate(cate);
                    newsEntity.setDocId(jo.getString("docId").toString());
                    newsEntity.setEntityName(jo.getString("entityName").toString());
                    // method and queryconfig come from the response root, not the item. Every row
                    // of one page shares them, so any cached row can seed the next mark.
                    newsEntity.setMethod(jsonObject.getString("method").toString());
                    newsEntity.setPublishDate(jo.getString("publishDate"));

                    if (jsonObject.has("queryconfig")) {
                        newsEntity.setQueryconfig(jsonObject.getString("queryconfig").toString());
                    }

                    newsEntity.setSourceInfo(jo.getString("sourceInfo").toString());
                    newsEntity.setTitle(jo.getString("title").toString());
                    newsEntity.setType(type);
                    newsEntity.setUrl(jo.getString("url").toString());
                    newsList.add(newsEntity);
                }
                if (newsList != null && newsList.size() > 0) {
                    dataHelper.addNews(newsList);
                }

            }

            // A refresh returns the reloaded cache, and a load-more returns exactly the parsed
            // page.
            if ("".equals(more)) {
                list = getNewsForDataBaseList(type, dataHelper);
            }

        }
        return list;
    }

    /**
     * 公司资讯信息List
     */
    public static ArrayList<Map<String, Object>> getCompanyNewsForList(Context context,
            boolean isRefresh, TbUser tbUser, String pagesize, String cate, String dataType,
            String refId, String type, String slid, String more, DataHelper dataHelper,
            NF_OAuthManager nf) throws JSONException {
        // Company news feed with the same mark, queryconfig and slid rules as getNewsForList,
        // adding dataType and refId to both the request and the company cache. When the request
        // yields null this method returns the empty list rather than null, so a failed request and
        // an empty page look the same to the caller.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableCompanyNewsEntity> newsList = new ArrayList<TableCompanyNewsEntity>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("cate", cate);
        requestMap.put("dataType", dataType);
        requestMap.put("refId", refId);

        List<TableCompanyNewsEntity> news = dataHelper.queryCompanyList(dataType, refId, type, cate,
                pagesize);
        if (news != null && news.size() > 0 && !StringUtil.isBlank(slid)) {
            requestMap.put("slid", slid);
            if ("up".equals(slid)) {
            }
        }
        if (!StringUtil.isBlank(pagesize)) {
            requestMap.put("pagesize", pagesize);
        }
        if (news != null && news.size() > 0) {

            // more 为空时从最新一条开始，否则从最后一条开始
            if (StringUtil.isBlank(more)) {

                if (news.get(0).getMethod().equals("cms")) {
                    requestMap.put("mark", news.get(0).getDocId());
                } else {
                    requestMap.put("mark",
                            StringUtils.date2String(StringUtils.toDate2(news.get(0)
                                    .getPublishDate())));
                }

                if (!StringUtil.isBlank(news.get(0).getQueryconfig())) {
                    requestMap.put("queryconfig", news.get(0).getQueryconfig());
                }
            } else {

                if (news.get(news.size() - 1).getMethod().equals("cms")) {
                    requestMap.put("mark", news.get(news.size() - 1).getDocId());
                } else {
                    requestMap.put(
                            "mark",
                            StringUtils.date2String(StringUtils.toDate2(news.get(news.size() - 1)
                                    .getPublishDate())));
                }

                if (!StringUtil.isBlank(news.get(news.size() - 1).getQueryconfig())) {
                    requestMap.put("queryconfig", news.get(news.size() - 1).getQueryconfig());
                }

            }
        }

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + NEWS_INDEX, requestMap, nf);
        if (response != null) {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");

            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    TableCompanyNewsEntity newsEntity = new TableCompanyNewsEntity();
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    JSONObject jo = (JSONObject) ja.get(i);
                    newsData.put("url", jo.get("url"));
                    newsData.put("title", jo.get("title"));
                    newsData.put("date", jo.get("publishDate"));
                    newsData.put("laiyuan", jo.get("sourceInfo"));

                    // docId is optional here. Without it the map has no docId key and the entity
                    // keeps neither docId nor entityName. When docId is present, entityName is
                    // read with getString and must also be present, or JSONException is thrown.
                    if (jo.has("docId")) {
                        newsData.put("docId", jo.get("docId"));

                        newsEntity.setDocId(jo.getString("docId"));
                        newsEntity.setEntityName(jo.getString("entityName"));
                    }
                    if (jo.has("entityName")) {
                        newsData.put("entityName", jo.get("entityName"));
                    }

                    // Only items the company cache does not yet hold for this type, url, dataType
                    // and refId go into the returned list; all items are still stored below.
                    if (dataHelper.getCountCompnany(type, jo.get("url").toString(), dataType, refId) == 0) {
                        list.add(newsData);
                    }
                    newsEntity.setId(jo.get("url").toString());
                    newsEntity.setCate(cate);
                    // As in getNewsForList, method and queryconfig come from the response root and
                    // are shared by every row of the page.
                    newsEntity.setMethod(jsonObject.getString("method"));
                    newsEntity.setPublishDate(jo.getString("publishDate"));

                    if (jsonObject.has("queryconfig")) {
                        newsEntity.setQueryconfig(jsonObject.getString("queryconfig"));
                    }

                    newsEntity.setSourceInfo(jo.getString("sourceInfo"));
                    newsEntity.setTitle(jo.getString("title"));
                    newsEntity.setType(type);
                    newsEntity.setUrl(jo.getString("url"));
                    newsEntity.setDataType(dataType);
                    newsEntity.setRefId(refId);
                    newsList.add(newsEntity);
                }

                if (newsList != null && newsList.size() > 0) {
                    dataHelper.addCompnanyNews(newsList);
                }
            }
            // A refresh replaces the result with getNewsCompany's reload for this entity, type and
            // cate.
            if ("".equals(more)) {
                list = getNewsCompany(dataType, refId, type, dataHelper, cate);
            }
        }
        return list;

    }

    /**
     * 获取用户的关注信息并存入本地数据库，成功返回 "0"，请求失败返回 "1"
     */
    public static String initDatas(Context context, TbUser tbUser, String type,
            DataHelper dataHelper, NF_OAuthManager nf) throws JSONException {
        // Every field is read with get, which throws JSONException for a missing key, so one
        // incomplete item aborts the whole import before addUserAttention runs. The rows are added
        // without first deleting existing ones, unlike updateAttention, which clears a parent
        // before inserting.
        List<TableUserAttentionEntity> userAttentions = new ArrayList<TableUserAttentionEntity>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("type", type);

        String response = NetUtils.getRequest(DOMAIN_PATH + USER_ATTENTION_INDEX, requestMap, nf);
        if (response != null) {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
                userAttention.setName(jo.get("name").toString());
                userAttention.setCode(jo.get("code").toString());
                userAttention.setAlarm(jo.get("alarm").toString());
                userAttention.setId(jo.get("id").toString());
                userAttention.setDataType(jo.get("dataType").toString());
                userAttention.setOrgType(jo.get("orgType").toString());
                userAttention.setParentId(jo.get("parentId").toString());
                userAttention.setPinyin(jo.get("pinyin").toString());
                userAttention.setRefId(jo.get("refId").toString());
                userAttention.setRoleId(jo.get("roleId").toString());
                userAttention.setSequence(jo.get("sequence").toString());
                userAttention.setType(jo.get("type").toString());
                userAttention.setVisible(jo.get("visible").toString());
                userAttention.setOrgId(jo.get("orgId").toString());
                userAttentions.add(userAttention);
            }
            if (userAttentions != null && userAttentions.size() > 0) {
                dataHelper.addUserAttention(userAttentions);
            }
            // 0 is returned even when items is empty; only a null response yields 1.
            return "0";
        } else {
            return "1";
        }
    }

    public static ArrayList<Map<String, Object>> getCompnanyOrgList(String orgType,
            DataHelper datahelp) {
        // Database-only: maps every cached attention row with the given orgType to the common
        // attention keys, exposing alarm as status. Unlike the alarm readers below, it applies no
        // child summary and no permission filter.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableUserAttentionEntity> userAttentions = datahelp.queryOrgTypeCompanyInfo(orgType);
        if (userAttentions != null && userAttentions.size() > 0) {
            for (TableUserAttentionEntity userAttention : userAttentions) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("name", userAttention.getName());
                newsData.put("code", userAttention.getCode());
                newsData.put("status", userAttention.getAlarm());

                newsData.put("id", userAttention.getId());
                newsData.put("dataType", userAttention.getDataType());
                newsData.put("orgType", userAttention.getOrgType());
                newsData.put("parentId", userAttention.getParentId());
                newsData.put("pinyin", userAttention.getPinyin());
                newsData.put("refId", userAttention.getRefId());
                newsData.put("roleId", userAttention.getRoleId());
                newsData.put("sequence", userAttention.getSequence());
                newsData.put("type", userAttention.getType());
                newsData.put("visible", userAttention.getVisible());
                newsData.put("orgId", userAttention.getOrgId());
                list.add(newsData);
            }
        }
        return list;
    }

    public static List<InfomationNews> getInfoMationNews(String userId, NF_OAuthManager nf)
            throws JSONException {

        // Fetches the information menu entries (inforType, itemId, name, type) for the user into
        // InfomationNews beans. Returns null on a failed request; an empty items array gives an
        // empty list. This method writes nothing to the database.
        List<InfomationNews> infos = new ArrayList<InfomationNews>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);
        String response = NetUtils.getRequest(DOMAIN_PATH + SERACH_USER_ZIXUN_TYPE, requestMap,
                nf);
        if (response == null) {
            infos = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            for (int i = 0; i < ja.length(); i++) {
                InfomationNews newsData = new InfomationNews();

                JSONObject jo = (JSONObject) ja.get(i);
                newsData.setInforType(jo.get("inforType").toString());
                newsData.setItemId(jo.get("itemId").toString());
                newsData.setName(jo.get("name").toString());
                newsData.setType(jo.get("type").toString());
                infos.add(newsData);
            }
        }
        return infos;
    }

    public static ArrayList<Map<String, Object>> getAlarmSearchForDataBaseList(String parentId,
            DataHelper dataHelper, String code) {

        // Database-only search within one parent. Rows come from queryUserSearchAttentionInfoAlarm
        // with parentId and code, and unlike getAlarmForDataBaseList no permission filter is
        // applied.
        List<TableUserAttentionEntity> userAttentions = dataHelper.queryUserSearchAttentionInfoAlarm(parentId,
                code);
        ArrayList<Map<String, Object>> listReponse = new ArrayList<Map<String, Object>>();

        if (userAttentions != null && userAttentions.size() > 0) {
            for (TableUserAttentionEntity userAttention : userAttentions) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("name", userAttention.getName());
                newsData.put("code", userAttention.getCode());
                newsData.put("status", userAttention.getAlarm());
                newsData.put("id", userAttention.getId());
                newsData.put("dataType", userAttention.getDataType());
                // Rows of dataType 2 or 3 get a summary of their children from queryCount: count,
                // plus infos listing each child as a space-prefixed code when its orgType is 7 or
                // as its pinyin otherwise. For example, a child with orgType 7 and code A1 and a
                // child with orgType 1 and pinyin xy give infos of " A1 xy". infos is stored as
                // the StringBuffer itself, not a String.
                if ("2".equals(userAttention.getDataType())
                        || "3".equals(userAttention.getDataType())) {
                    GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());
                    StringBuffer infoText = new StringBuffer();
                    // When queryCount returns null or no child list, neither count nor infos is
                    // set, so readers must allow for both keys being absent.
                    if (infos != null && infos.getAttentions() != null) {

                        newsData.put("count", infos.getCount());
                        List<TableUserAttentionEntity> tas = infos.getAttentions();
                        for (TableUserAttentionEntity ta : tas) {

                            if (ta.getOrgType().equals("7")) {
                                infoText.append(" " + ta.getCode());
                            } else {
                                infoText.append(" " + ta.getPinyin());
                            }

                        }
                        newsData.put("infos", infoText);
                    }
                }
                newsData.put("orgType", userAttention.getOrgType());
                newsData.put("parentId", userAttention.getParentId());
                newsData.put("pinyin", userAttention.getPinyin());
                newsData.put("refId", userAttention.getRefId());
                newsData.put("roleId", userAttention.getRoleId());
                newsData.put("sequence", userAttention.getSequence());
                newsData.put("type", userAttention.getType());
                newsData.put("visible", userAttention.getVisible());
                newsData.put("orgId", userAttention.getOrgId());
                listReponse.add(newsData);
            }
        }
        return listReponse;
    }

    public static ArrayList<Map<String, Object>> getAlarmForDataBaseList(String parentId,
            DataHelper dataHelper) {

        // Database-only counterpart of the second half of getAlarmForList. It rebuilds the rows of
        // one parent from the cache with the same keep rule, so it can show the last synced state
        // without a request.
        List<TableUserAttentionEntity> userAttentions = dataHelper.queryUserAttentionInfoAlarm(parentId);
        ArrayList<Map<String, Object>> listReponse = new ArrayList<Map<String, Object>>();

        if (userAttentions != null && userAttentions.size() > 0) {
            for (TableUserAttentionEntity userAttention : userAttentions) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                // kType is 1 for dataType 1 or 5 and 0 otherwise. It only feeds the permission
                // check for rows outside dataType 2 and 3.
                String kType = "0";
                if ("1".equals(userAttention.getDataType()) || "5".equals(userAttention.getDataType())) {
                    kType = "1";
                }

                // Rows of dataType 2 or 3 are always kept. Every other row is kept only when
                // getUserPermission returns true for its orgType, the fixed 2, kType and the fixed
                // 1. For example, a dataType 1 row with orgType 7 is checked as (7, 2, 1, 1).
                if ("2".equals(userAttention.getDataType())
                        || "3".equals(userAttention.getDataType())) {
                    newsData.put("name", userAttention.getName());
                    newsData.put("code", userAttention.getCode());
                    newsData.put("status", userAttention.getAlarm());
                    newsData.put("id", userAttention.getId());
                    newsData.put("dataType", userAttention.getDataType());
                    if ("2".equals(userAttention.getDataType())
                            || "3".equals(userAttention.getDataType())) {
                        GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());
                        StringBuffer infoText = new StringBuffer();
                        if (infos != null && infos.getAttentions() != null) {

                            newsData.put("count", infos.getCount());
                            List<TableUserAttentionEntity> tas = infos.getAttentions();
                            for (TableUserAttentionEntity ta : tas) {

                                if (ta.getOrgType().equals("7")) {
                                    infoText.append(" " + ta.getCode());
                                } else {
                                    infoText.append(" " + ta.getPinyin());
                                }

                            }
                            newsData.put("infos", infoText);
                        }
                    }
                    newsData.put("orgType", userAttention.getOrgType());
                    newsData.put("parentId", userAttention.getParentId());
                    newsData.put("pinyin", userAttention.getPinyin());
                    newsData.put("refId", userAttention.getRefId());
                    newsData.put("roleId", userAttention.getRoleId());
                    newsData.put("sequence", userAttention.getSequence());
                    newsData.put("type", userAttention.getType());
                    newsData.put("visible", userAttention.getVisible());
                    newsData.put("orgId", userAttention.getOrgId());
                    listReponse.add(newsData);
                } else {
                    if (dataHelper.getUserPermission(userAttention.getOrgType(), "2", kType, "1")) {
                        newsData.put("name", userAttention.getName());
                        newsData.put("code", userAttention.getCode());
                        newsData.put("status", userAttention.getAlarm());
                        newsData.put("id", userAttention.getId());
                        newsData.put("dataType", userAttention.getDataType());
                        if ("2".equals(userAttention.getDataType())
                                || "3".equals(userAttention.getDataType())) {
                            GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());
                            StringBuffer infoText = new StringBuffer();
                            if (infos != null && infos.getAttentions() != null) {

                                newsData.put("count", infos.getCount());
                                List<TableUserAttentionEntity> tas = infos.getAttentions();
                                for (TableUserAttentionEntity ta : tas) {

                                    if (ta.getOrgType().equals("7")) {
                                        infoText.append(" " + ta.getCode());
                                    } else {
                                        infoText.append(" " + ta.getPinyin());
                                    }

                                }
                                newsData.put("infos", infoText);
                            }
                        }
                        newsData.put("orgType", userAttention.getOrgType());
                        newsData.put("parentId", userAttention.getParentId());
                        newsData.put("pinyin", userAttention.getPinyin());
                        newsData.put("refId", userAttention.getRefId());
                        newsData.put("roleId", userAttention.getRoleId());
                        newsData.put("sequence", userAttention.getSequence());
                        newsData.put("type", userAttention.getType());
                        newsData.put("visible", userAttention.getVisible());
                        newsData.put("orgId", userAttention.getOrgId());
                        listReponse.add(newsData);
                    }
                }

            }
        }
        return listReponse;
    }

    /**
     * 获取关注list，更新本地缓存后从数据库生成结果；请求失败时返回 null
     */
    public static ArrayList<Map<String, Object>> getAlarmForList(Context context,
            boolean isRefresh, TbUser tbUser, String parentId, String type, String entityDataType,
            String dataType, DataHelper dataHelper, String refId, String orgId, NF_OAuthManager nf)
            throws JSONException {
        // The request is keyed by parentId, type and the user's roleId. The parsed items are not
        // returned directly: they are written to the cache through updateAttention, then read back
        // and filtered the same way as in getAlarmForDataBaseList.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("parentId", parentId);
        requestMap.put("type", type);
        requestMap.put("roleId", tbUser.getRoleId());
        // The entity filter keys are added only when entityDataType is non-empty. The refId
        // argument goes out under the key orgType, and orgId under orgId.
        if (!StringUtils.isEmpty(entityDataType)) {
            requestMap.put("orgId", orgId);
            requestMap.put("orgType", refId);
            requestMap.put("dataType", dataType);
            requestMap.put("entityDataType", entityDataType);
        }

        String response = NetUtils.getRequest(DOMAIN_PATH + USER_ATTENTION, requestMap, nf);
        if (response != null) {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");

            // Each item is read with get, which throws JSONException for a missing key. Because
            // updateAttention runs only after the loop, an incomplete item aborts the sync before
            // the cache is touched.
            for (int i = 0; i < ja.length(); i++) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                JSONObject jo = (JSONObject) ja.get(i);
                newsData.put("name", jo.get("name"));
                newsData.put("code", jo.get("code"));
                // alarm is stored under status because updateAttention reads the status key when
                // it builds entities.
                newsData.put("status", jo.get("alarm"));
                newsData.put("id", jo.get("id"));
                newsData.put("dataType", jo.get("dataType"));

                if ("2".equals(jo.get("dataType").toString())
                        || "3".equals(jo.get("dataType").toString())) {
                    // For group rows the count comes from queryCount on parentId, the parent being
                    // synced, not on the item's own id. updateAttention does not store count, so
                    // this value exists only in the intermediate list.
                    newsData.put("count", dataHelper.queryCount(parentId).getCount());
                }

                newsData.put("orgType", jo.get("orgType"));
                newsData.put("parentId", jo.get("parentId"));
                newsData.put("pinyin", jo.get("pinyin"));
                newsData.put("refId", jo.get("refId"));
                newsData.put("roleId", jo.get("roleId"));
                newsData.put("sequence", jo.get("sequence"));
                newsData.put("type", jo.get("type"));
                newsData.put("visible", jo.get("visible"));
                newsData.put("orgId", jo.get("orgId"));
                list.add(newsData);
            }
            // updateAttention deletes every cached row under parentId and inserts these items, so
            // children removed on the server disappear locally. The read below depends on this
            // step having run first.
            updateAttention(list, parentId, dataHelper);

            ArrayList<Map<String, Object>> listReponse = new ArrayList<Map<String, Object>>();

            List<TableUserAttentionEntity> userAttentions = dataHelper.queryUserAttentionInfoAlarm(parentId);

            if (userAttentions != null && userAttentions.size() > 0) {
                for (TableUserAttentionEntity userAttention : userAttentions) {
                    Map<String, Object> newsData1 = new HashMap<String, Object>();
                    String kType = "0";
                    if ("1".equals(userAttention.getDataType())
                            || "5".equals(userAttention.getDataType())) {
                        kType = "1";
                    }

                    // Same keep rule as getAlarmForDataBaseList: group rows always, other rows
                    // only when getUserPermission allows them.
                    if ("2".equals(userAttention.getDataType())
                            || "3".equals(userAttention.getDataType())) {
                        newsData1.put("name", userAttention.getName());
                        newsData1.put("code", userAttention.getCode());
                        newsData1.put("status", userAttention.getAlarm());
                        newsData1.put("id", userAttention.getId());
                        newsData1.put("dataType", userAttention.getDataType());
                        if ("2".equals(userAttention.getDataType())
                                || "3".equals(userAttention.getDataType())) {
                            GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());
                            StringBuffer infoText = new StringBuffer();
                            if (infos != null && infos.getAttentions() != null) {

                                newsData1.put("count", infos.getCount());
                                List<TableUserAttentionEntity> tas = infos.getAttentions();
                                for (TableUserAttentionEntity ta : tas) {

                                    if (ta.getOrgType().equals("7")) {
                                        infoText.append(" " + ta.getCode());
                                    } else {
                                        infoText.append(" " + ta.getPinyin());
                                    }

                                }
                                newsData1.put("infos", infoText);
                            }
                        }
                        newsData1.put("orgType", userAttention.getOrgType());
                        newsData1.put("parentId", userAttention.getParentId());
                        newsData1.put("pinyin", userAttention.getPinyin());
                        newsData1.put("refId", userAttention.getRefId());
                        newsData1.put("roleId", userAttention.getRoleId());
                        newsData1.put("sequence", userAttention.getSequence());
                        newsData1.put("type", userAttention.getType());
                        newsData1.put("visible", userAttention.getVisible());
                        newsData1.put("orgId", userAttention.getOrgId());
                        listReponse.add(newsData1);
                    } else {
                        if (dataHelper.getUserPermission(userAttention.getOrgType(), "2", kType, "1")) {
                            newsData1.put("name", userAttention.getName());
                            newsData1.put("code", userAttention.getCode());
                            newsData1.put("status", userAttention.getAlarm());
                            newsData1.put("id", userAttention.getId());
                            newsData1.put("dataType", userAttention.getDataType());
                            if ("2".equals(userAttention.getDataType())
                                    || "3".equals(userAttention.getDataType())) {
                                GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());
                                StringBuffer infoText = new StringBuffer();
                                if (infos != null && infos.getAttentions() != null) {

                                    newsData1.put("count", infos.getCount());
                                    List<TableUserAttentionEntity> tas = infos.getAttentions();
                                    for (TableUserAttentionEntity ta : tas) {

                                        if (ta.getOrgType().equals("7")) {
                                            infoText.append(" " + ta.getCode());
                                        } else {
                                            infoText.append(" " + ta.getPinyin());
                                        }

                                    }
                                    newsData1.put("infos", infoText);
                                }
                            }
                            newsData1.put("orgType", userAttention.getOrgType());
                            newsData1.put("parentId", userAttention.getParentId());
                            newsData1.put("pinyin", userAttention.getPinyin());
                            newsData1.put("refId", userAttention.getRefId());
                            newsData1.put("roleId", userAttention.getRoleId());
                            newsData1.put("sequence", userAttention.getSequence());
                            newsData1.put("type", userAttention.getType());
                            newsData1.put("visible", userAttention.getVisible());
                            newsData1.put("orgId", userAttention.getOrgId());
                            listReponse.add(newsData1);
                        }
                    }

                }
            }
            // On success the list may be empty but is never null; only a failed request gives
            // null.
            return listReponse;
        } else {
            return null;
        }

    }

    /**
     * 提交是否接收推送消息，成功（status 200）时清除新闻缓存
     */
    public static HashMap<String, Object> submitIsAlarm(Context context, boolean isRefresh,
            String userid, String datatype, String refid, DataHelper dataHelper, NF_OAuthManager nf)
            throws JSONException {

        // Sends userId, dataType and refId to the push-setting endpoint. The response's status and
        // message are returned as code and message whatever the status, and null is returned when
        // the request yields null.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userid);
        requestMap.put("dataType", datatype);
        requestMap.put("refId", refid);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        String response = NetUtils.getRequest(DOMAIN_PATH + USER_ISALARM, requestMap, nf);
        if (response == null) {
            hashMap = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            // code and message are copied for any status, so the caller must compare code with 200
            // itself.
            hashMap.put("code", jsonObject.getString("status"));
            hashMap.put("message", jsonObject.getString("message"));
            // Only a 200 status reaches deleteNews with the fixed arguments shown; any other
            // status leaves the cache as it was.
            if ("200".equals(jsonObject.getString("status"))) {
                // 删除缓存
                dataHelper.deleteNews("", "", "0");
            }
        }
        return hashMap;
    }

    /**
     * 添加分组，返回 code 和 message
     */
    public static HashMap<String, Object> createGroup(Context context, boolean isRefresh,
            String userId, String parentId, String type, String groupName, DataHelper dataHelper,
            NF_OAuthManager nf) throws JSONException {

        // list exists only to hand the single created row to updateAttentionGroup in the shape it
        // expects.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);
        requestMap.put("type", type);
        requestMap.put("parentId", parentId);
        requestMap.put("groupName", groupName);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        String response = NetUtils.getRequest(DOMAIN_PATH + ADD_GROUP, requestMap, nf);
        if (response == null) {
            hashMap = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            // code and message are set before the status check, so a non-200 answer still returns
            // them with no local change.
            hashMap.put("code", jsonObject.getString("status"));
            hashMap.put("message", jsonObject.getString("message"));
            if ("200".equals(jsonObject.getString("status").toString())) {
                // On status 200, items is a single object, not an array; getJSONObject throws
                // JSONException if it is anything else. The row is mapped with the key alarm,
                // which updateAttentionGroup reads, so the new group is cached before this method
                // returns.
                JSONObject item = jsonObject.getJSONObject("items");

                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("alarm", item.get("alarm").toString());
                newsData.put("code", item.get("code").toString());
                newsData.put("dataType", item.get("dataType").toString());
                newsData.put("id", item.get("id").toString());
                newsData.put("name", item.get("name").toString());
                newsData.put("orgId", item.get("orgId").toString());
                newsData.put("orgType", item.get("orgType").toString());
                newsData.put("parentId", item.get("parentId").toString());
                newsData.put("pinyin", item.get("pinyin").toString());
                newsData.put("refId", item.get("refId").toString());
                newsData.put("roleId", item.get("roleId").toString());
                newsData.put("sequence", item.get("sequence").toString());
                newsData.put("type", item.get("type").toString());
                newsData.put("visible", item.get("visible").toString());
                newsData.put("orgId", item.get("orgId").toString());
                list.add(newsData);
                updateAttentionGroup(list, dataHelper);
            }

        }
        return hashMap;
    }

    /**
     * 修改分组，返回 code 和 message
     */
    public static HashMap<String, Object> updateGroup(Context context, boolean isRefresh,
            String userId, String parentId, String type, String groupName, String groupId,
            DataHelper dataHelper, NF_OAuthManager nf) throws JSONException {

        // Same flow as createGroup against the modify endpoint with groupId added. On status 200
        // the cached row with the returned id is replaced by the server's copy.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);
        requestMap.put("type", type);
        requestMap.put("parentId", parentId);
        requestMap.put("groupName", groupName);
        requestMap.put("groupId", groupId);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        String response = NetUtils.getRequest(DOMAIN_PATH + EDIT_GROUP, requestMap, nf);
        if (response == null) {
            hashMap = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            hashMap.put("code", jsonObject.getString("status"));
            hashMap.put("message", jsonObject.getString("message"));
            if ("200".equals(jsonObject.getString("status").toString())) {
                JSONObject item = jsonObject.getJSONObject("items");
                Map<String, Object> newsData = new HashMap<String, Object>();
                newsData.put("alarm", item.get("alarm").toString());
                newsData.put("code", item.get("code").toString());
                newsData.put("dataType", item.get("dataType").toString());
                newsData.put("id", item.get("id").toString());
                newsData.put("name", item.get("name").toString());
                newsData.put("orgId", item.get("orgId").toString());
                newsData.put("orgType", item.get("orgType").toString());
                newsData.put("parentId", item.get("parentId").toString());
                newsData.put("pinyin", item.get("pinyin").toString());
                newsData.put("refId", item.get("refId").toString());
                newsData.put("roleId", item.get("roleId").toString());
                newsData.put("sequence", item.get("sequence").toString());
                newsData.put("type", item.get("type").toString());
                newsData.put("visible", item.get("visible").toString());
                newsData.put("orgId", item.get("orgId").toString());
                list.add(newsData);
                // 更新关注分组
                updateAttentionGroup(list, dataHelper);
            }

        }
        return hashMap;
    }

    /**
     * 更新关注分组详细信息
     */
    public static void updateAttentionGroup(ArrayList<Map<String, Object>> list,
            DataHelper dataHelper) {
        // Upserts by id: the cached row whose id equals the first entry's id is deleted, then
        // every entry is inserted. Each entry must carry the keys alarm, code, dataType, id, name,
        // orgType, parentId, pinyin, refId, roleId, sequence, type, visible and orgId, since a
        // missing key throws NullPointerException at toString.
        List<TableUserAttentionEntity> userAttentionNew = new ArrayList<TableUserAttentionEntity>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
                userAttention.setId(list.get(i).get("id").toString());
                userAttention.setAlarm(list.get(i).get("alarm").toString());
                userAttention.setCode(list.get(i).get("code").toString());
                userAttention.setDataType(list.get(i).get("dataType").toString());
                userAttention.setName(list.get(i).get("name").toString());
                userAttention.setOrgType(list.get(i).get("orgType").toString());
                userAttention.setParentId(list.get(i).get("parentId").toString());
                userAttention.setPinyin(list.get(i).get("pinyin").toString());
                userAttention.setRefId(list.get(i).get("refId").toString());
                userAttention.setRoleId(list.get(i).get("roleId").toString());
                userAttention.setSequence(list.get(i).get("sequence").toString());
                userAttention.setType(list.get(i).get("type").toString());
                userAttention.setVisible(list.get(i).get("visible").toString());
                userAttention.setOrgId(list.get(i).get("orgId").toString());
                userAttentionNew.add(userAttention);
            }
        }

        // The first entry's id selects the row to delete, so the list must hold at least one
        // entry; with an empty list get(0) throws IndexOutOfBoundsException.
        dataHelper.deleteAttentionById(userAttentionNew.get(0).getId());
        if (userAttentionNew != null) {
            dataHelper.addUserAttention(userAttentionNew);
        }
    }

    /**
     * 股票名称搜索
     */
    public static ArrayList<Map<String, Object>> getSerachCompanyForList(Context context,
            boolean isRefresh, TbUser tbUser, DataHelper dataHelper, String content, NF_OAuthManager nf)
            throws JSONException {
        // Searches by searchValue and returns rows shaped like cached attention rows: dataType 0,
        // orgType 7 and parentId 0 are fixed, with id, name and code taken from each result. No
        // cache is read or written.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("searchValue", content);

        String response = NetUtils.getRequest(DOMAIN_PATH + SERACH_COMPANY, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");

            for (int i = 0; i < ja.length(); i++) {

                Map<String, Object> newsData = new HashMap<String, Object>();
                JSONObject jo = (JSONObject) ja.get(i);
                newsData.put("id", jo.get("id"));
                newsData.put("dataType", "0");
                newsData.put("orgType", "7");
                newsData.put("parentId", "0");
                newsData.put("name", jo.get("name"));
                newsData.put("code", jo.get("code"));
                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * 设置为关注：本地已有该关注时将其设为可见，否则向服务器添加关注
     */
    public static HashMap<String, Object> setGuanzhu(Context context, boolean isRefresh,
            String userid, String datatype, String pid, String refid, String type, String status,
            String visible, DataHelper dataHelper, NF_OAuthManager nf) throws JSONException {
        Map<String, String> requestMap = new HashMap<String, String>();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        requestMap.put("userId", userid);
        requestMap.put("pid", pid);
        requestMap.put("refId", refid);
        // type is always sent as 0; the type argument only feeds the local lookup below.
        requestMap.put("type", "0");

        // The local row is looked up by pid, refid and type. A hit means the attention already
        // exists and is shown again; a miss creates a new attention on the server.
        TableUserAttentionEntity attention = dataHelper.getAttentionId(pid, refid, type);
        if (attention != null) {
            // An existing row is shown again only for datatype 4 or 5. For other datatypes nothing
            // is sent and an empty map is returned.
            if ("5".equals(datatype) || "4".equals(datatype)) {
                Map<String, String> requestMap1 = new HashMap<String, String>();
                requestMap1.put("visible", "1");
                requestMap1.put("id", attention.getId());
                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap1, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // code and message are set only on status 200. Any other status leaves the map
                    // empty, so callers see no code key rather than an error code.
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));
                        // 设置关注相应visible为1
                        dataHelper.updataAttentionById(attention.getId(), "1");
                    }
                }
            }
        } else {
            // A new attention maps datatype 4 to 0 and 5 to 1; for example datatype 5 goes out as
            // dataType 1, and other values are sent unchanged.
            if ("4".equals(datatype)){
                datatype = "0";
            }
                
            requestMap.put("dataType", "5".equals(datatype) ? "1" : datatype);

            String response = NetUtils.getRequest(DOMAIN_PATH + ADD_ATTENTION, requestMap, nf);
            // An empty response body is treated like a failed request here, before JSONObject
            // would throw on it.
            if (response == null || response.equals("")) {
                hashMap = null;
            } else {
                // 解析json
                JSONObject jsonObject = new JSONObject(response.toString());
                // On this path code and message are set for any status, unlike the show path
                // above.
                hashMap.put("code", jsonObject.getString("status"));
                hashMap.put("message", jsonObject.getString("message"));
                ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                // On status 200 the new attention from items is cached with updateAttentionGroup,
                // which first deletes any row with the same id.
                if ("200".equals(jsonObject.getString("status").toString())) {
                    JSONObject item = jsonObject.getJSONObject("items");
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    newsData.put("alarm", item.get("alarm").toString());
                    newsData.put("code", item.get("code").toString());
                    newsData.put("dataType", item.get("dataType").toString());
                    newsData.put("id", item.get("id").toString());
                    newsData.put("name", item.get("name").toString());
                    newsData.put("orgId", item.get("orgId").toString());
                    newsData.put("orgType", item.get("orgType").toString());
                    newsData.put("parentId", item.get("parentId").toString());
                    newsData.put("pinyin", item.get("pinyin").toString());
                    newsData.put("refId", item.get("refId").toString());
                    newsData.put("roleId", item.get("roleId").toString());
                    newsData.put("sequence", item.get("sequence").toString());
                    newsData.put("type", item.get("type").toString());
                    newsData.put("visible", item.get("visible").toString());
                    newsData.put("orgId", item.get("orgId").toString());
                    list.add(newsData);
                    updateAttentionGroup(list, dataHelper);
                }
            }
        }

        return hashMap;
    }
    /**
     * 互动易和公告关注：本地已有该关注时将其设为可见，否则向服务器添加关注
     */
    public static HashMap<String, Object> setHudongGuanzhu(Context context, boolean isRefresh,
            String userid, String datatype, String pid, String refid, String type, String status,
            String visible, DataHelper dataHelper, NF_OAuthManager nf) throws JSONException {
        // Same as setGuanzhu, except that an existing local row is shown again for every datatype,
        // not only 4 and 5. Both branches send visible 1 for the row's id and set the local
        // visible to 1 on status 200.
        Map<String, String> requestMap = new HashMap<String, String>();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        requestMap.put("userId", userid);
        requestMap.put("pid", pid);
        requestMap.put("refId", refid);
        requestMap.put("type", "0");
        TableUserAttentionEntity attention = dataHelper.getAttentionId(pid, refid, type);
        if (attention != null) {
            if ("5".equals(datatype) || "4".equals(datatype)) {
                Map<String, String> requestMap1 = new HashMap<String, String>();
                requestMap1.put("visible", "1");
                requestMap1.put("id", attention.getId());
                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap1, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));
                        // 设置关注相应visible为1
                        dataHelper.updataAttentionById(attention.getId(), "1");
                    }
                }
                
            } else {
                Map<String, String> requestMap1 = new HashMap<String, String>();
                requestMap1.put("visible", "1");
                requestMap1.put("id", attention.getId());
                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap1, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));
                        // 设置关注相应visible为1
                        dataHelper.updataAttentionById(attention.getId(), "1");
                    }
                }
            }
        } else {
            if ("4".equals(datatype)) {
                datatype = "0";
            }
            
            requestMap.put("dataType", "5".equals(datatype) ? "1" : datatype);

            String response = NetUtils.getRequest(DOMAIN_PATH + ADD_ATTENTION, requestMap, nf);
            if (response == null || response.equals("")) {
                hashMap = null;
            } else {
                // 解析json
                JSONObject jsonObject = new JSONObject(response.toString());
                hashMap.put("code", jsonObject.getString("status"));
                hashMap.put("message", jsonObject.getString("message"));
                ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                if ("200".equals(jsonObject.getString("status").toString())) {
                    JSONObject item = jsonObject.getJSONObject("items");
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    newsData.put("alarm", item.get("alarm").toString());
                    newsData.put("code", item.get("code").toString());
                    newsData.put("dataType", item.get("dataType").toString());
                    newsData.put("id", item.get("id").toString());
                    newsData.put("name", item.get("name").toString());
                    newsData.put("orgId", item.get("orgId").toString());
                    newsData.put("orgType", item.get("orgType").toString());
                    newsData.put("parentId", item.get("parentId").toString());
                    newsData.put("pinyin", item.get("pinyin").toString());
                    newsData.put("refId", item.get("refId").toString());
                    newsData.put("roleId", item.get("roleId").toString());
                    newsData.put("sequence", item.get("sequence").toString());
                    newsData.put("type", item.get("type").toString());
                    newsData.put("visible", item.get("visible").toString());
                    newsData.put("orgId", item.get("orgId").toString());
                    list.add(newsData);
                    updateAttentionGroup(list, dataHelper);
                }
            }
        }
        
        return hashMap;
    }
    

    /**
     * 添加留言
     */
    public static int submitUserRequestion(Context context, TbUser tbUser, String stkcode,
            String content, NF_OAuthManager nf) throws JSONException {
        // Posts a question for stkcode and returns 1 on status 200, 2 on any other status and 3
        // when the request yields null; 0 is never returned.
        int code = 0;
        Map<String, String> requestMap = new HashMap<String, String>();
        // The questioner is the user's name, not the user id.
        requestMap.put("questioner", tbUser.getUserName());
        requestMap.put("content", content);
        requestMap.put("stkcode", stkcode);
        // 向服务器添加留言问题
        String response = NetUtils.getRequest(DOMAIN_PATH + USER_REQUESTION, requestMap, nf);
        if (response == null) {
            code = 3;
        } else {
            // 解析json查看状态码
            JSONObject jsonObject = new JSONObject(response.toString());
            if ("200".equals(jsonObject.getString("status"))) {

                code = 1;
            } else {
                code = 2;
            }

        }

        return code;
    }

    /**
     * 获取分组类型
     */
    public static ArrayList<Map<String, Object>> getGroupTypesList(Context context,
            boolean isRefresh, String userId, String parentId, DataHelper dataHelper, NF_OAuthManager nf)
            throws JSONException {
        // Fetches the available types. Each row carries dataType, type and name from the server,
        // parentId fixed to 0 and groupId set to the parentId argument, so the caller's group
        // travels with each row.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);

        String response = NetUtils.getRequest(DOMAIN_PATH + GROUP_FENLEI, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());

            JSONArray ja = jsonObject.getJSONArray("items");

            for (int i = 0; i < ja.length(); i++) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                JSONObject jo = (JSONObject) ja.get(i);
                newsData.put("dataType", jo.get("dataType").toString());
                newsData.put("type", jo.get("type").toString());
                newsData.put("name", jo.get("name").toString());
                newsData.put("parentId", "0");
                newsData.put("groupId", parentId);
                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * 获取分组详细
     */
    public static ArrayList<Map<String, Object>> getGroupDetailList(Context context,
            boolean isRefresh, String dataType, String type, String userId, String parentId,
            DataHelper dataHelper, NF_OAuthManager nf) throws JSONException {
        // Lists the entries of a type for the user. When type is all, a row's id and type come
        // from the item's refId and orgType; otherwise they come from its id and type. code is
        // copied only when present, and every row carries the caller's parentId and dataType.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("dataType", dataType);
        requestMap.put("type", type);
        requestMap.put("userId", userId);

        String response = NetUtils.getRequest(DOMAIN_PATH + GROUP_DETAIL, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());

            JSONArray ja = jsonObject.getJSONArray("items");

            for (int i = 0; i < ja.length(); i++) {
                Map<String, Object> newsData = new HashMap<String, Object>();
                JSONObject jo = (JSONObject) ja.get(i);

                if (type.equals("all")) {
                    newsData.put("id", jo.get("refId").toString());
                    newsData.put("type", jo.get("orgType").toString());
                } else {
                    newsData.put("id", jo.get("id").toString());
                    newsData.put("type", jo.get("type").toString());
                }
                newsData.put("name", jo.get("name").toString());
                if (jo.has("code")) {
                    newsData.put("code", jo.get("code"));
                }
                newsData.put("pinyin", jo.get("pinyin").toString());
                newsData.put("parentId", parentId);
                dataHelper.getAttentionStatus(parentId, jo.get("id").toString(), dataType);
                newsData.put("dataType", dataType);
                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * 更新关注
     */
    public static void updateAttention(ArrayList<Map<String, Object>> list, String parentId,
            DataHelper dataHelper) {
        // Replaces all cached children of parentId with the given rows. Each entry must carry
        // status, stored as alarm, and the other attention keys, or toString throws
        // NullPointerException.
        List<TableUserAttentionEntity> userAttentionNew = new ArrayList<TableUserAttentionEntity>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TableUserAttentionEntity userAttention = new TableUserAttentionEntity();
                userAttention.setId(list.get(i).get("id").toString());
                userAttention.setAlarm(list.get(i).get("status").toString());
                userAttention.setCode(list.get(i).get("code").toString());
                userAttention.setDataType(list.get(i).get("dataType").toString());
                userAttention.setName(list.get(i).get("name").toString());
                userAttention.setOrgType(list.get(i).get("orgType").toString());
                userAttention.setParentId(list.get(i).get("parentId").toString());
                userAttention.setPinyin(list.get(i).get("pinyin").toString());
                userAttention.setRefId(list.get(i).get("refId").toString());
                userAttention.setRoleId(list.get(i).get("roleId").toString());
                userAttention.setSequence(list.get(i).get("sequence").toString());
                userAttention.setType(list.get(i).get("type").toString());
                userAttention.setVisible(list.get(i).get("visible").toString());
                userAttention.setOrgId(list.get(i).get("orgId").toString());
                userAttentionNew.add(userAttention);
            }
        }
        // The delete runs before the insert and regardless of list size. An empty server answer
        // therefore leaves the parent with no cached children, and reversing the two steps would
        // remove the rows just added.
        dataHelper.delete(parentId);
        if (userAttentionNew != null) {
            dataHelper.addUserAttention(userAttentionNew);
        }
    }

    public static ArrayList<Map<String, Object>> getStockForListMore(Context context,
            TbUser tbUser, String dataType, boolean isRefresh, String userid, String groupid,
            DataHelper dataHelper, String refId, String orgId) throws JSONException {

        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        return list;

    }

    /**
     * The position in list of the row with the same "id" as row, or -1. A filtered list is read
     * apart from the full one, so its rows are matched by id, not by position.
     */
    public static int positionOf(List<Map<String, Object>> list, Map row) {
        // Ids are compared as strings, so an Integer 12 in one list matches the String 12 in the
        // other. The first match wins.
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).get("id")).equals(String.valueOf(row.get("id")))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 从本地数据库按代码查询关注列表
     */
    public static ArrayList<Map<String, Object>> getMoodSearchForDataBaseList(String parentId,
            DataHelper dataHelper, String code) {


        // Rows come from querySearchUserAttentionInfo with parentId and code. Stock rows (orgType
        // 7) get np, ar and rg from the cached stock with the same code, group rows get count and
        // infos as in the alarm readers, and every row gets flag false. No permission filter
        // applies.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableUserAttentionEntity> userAttentions = dataHelper.querySearchUserAttentionInfo(
                parentId, code);

        if (userAttentions != null && userAttentions.size() > 0) {
            for (TableUserAttentionEntity userAttention : userAttentions) {
                Map<String, Object> newsData = new HashMap<String, Object>();

                // 设置基本信息
                if (userAttention.getOrgType().equals("7")) {
                    // Figures come from the stock table that getStockForList fills; a code with no
                    // cached stock leaves np, ar and rg unset.
                    TableStockEntity stock = dataHelper.getStockByCode(userAttention.getCode());
                    if (stock != null) {
                        newsData.put("np", stock.getNp());
                        newsData.put("ar", stock.getAr());
                        newsData.put("rg", stock.getRg());
                    }

                }

                newsData.put("name", userAttention.getName());
                newsData.put("code", userAttention.getCode());
                newsData.put("status", userAttention.getAlarm());
                newsData.put("id", userAttention.getId());
                newsData.put("dataType", userAttention.getDataType());
                if ("2".equals(userAttention.getDataType())
                        || "3".equals(userAttention.getDataType())) {
                    GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());
                    StringBuffer infoText = new StringBuffer();
                    if (infos != null && infos.getAttentions() != null) {

                        newsData.put("count", infos.getCount());
                        List<TableUserAttentionEntity> tas = infos.getAttentions();
                        for (TableUserAttentionEntity ta : tas) {

                            if (ta.getOrgType().equals("7")) {
                                infoText.append(" " + ta.getCode());
                            } else {
                                infoText.append(" " + ta.getPinyin());
                            }

                        }
                        newsData.put("infos", infoText);
                    }
                }
                newsData.put("orgType", userAttention.getOrgType());
                newsData.put("parentId", userAttention.getParentId());
                newsData.put("pinyin", userAttention.getPinyin());
                newsData.put("refId", userAttention.getRefId());
                newsData.put("roleId", userAttention.getRoleId());
                newsData.put("sequence", userAttention.getSequence());
                newsData.put("type", userAttention.getType());
                newsData.put("visible", userAttention.getVisible());
                newsData.put("orgId", userAttention.getOrgId());
                // flag is always false for cached reads; getStockForList sets it true when the
                // server returned no stocks.
                newsData.put("flag", false);

                list.add(newsData);
            }
        }
        return list;
    }

    /**
     * 从本地数据库获取关注列表
     */
    public static ArrayList<Map<String, Object>> getMoodForDataBaseList(String parentId,
            DataHelper dataHelper) {

        // Same row building as getMoodSearchForDataBaseList for all cached children of parentId,
        // without the code filter.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<TableUserAttentionEntity> userAttentions = dataHelper.queryUserAttentionInfo(parentId);

        if (userAttentions != null && userAttentions.size() > 0) {
            for (TableUserAttentionEntity userAttention : userAttentions) {
                Map<String, Object> newsData = new HashMap<String, Object>();


                // 设置基本信息
                if (userAttention.getOrgType().equals("7")) {
                    TableStockEntity stock = dataHelper.getStockByCode(userAttention.getCode());
                    if (stock != null) {
                        newsData.put("np", stock.getNp());
                        newsData.put("ar", stock.getAr());
                        newsData.put("rg", stock.getRg());
                    }

                }


                newsData.put("name", userAttention.getName());
                newsData.put("code", userAttention.getCode());
                newsData.put("status", userAttention.getAlarm());
                newsData.put("id", userAttention.getId());
                newsData.put("dataType", userAttention.getDataType());
                if ("2".equals(userAttention.getDataType())
                        || "3".equals(userAttention.getDataType())) {
                    GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());

                    StringBuffer infoText = new StringBuffer();
                    if (infos != null && infos.getAttentions() != null) {

                        newsData.put("count", infos.getCount());
                        List<TableUserAttentionEntity> tas = infos.getAttentions();
                        for (TableUserAttentionEntity ta : tas) {

                            if (ta.getOrgType().equals("7")) {
                                infoText.append(" " + ta.getCode());
                            } else {
                                infoText.append(" " + ta.getPinyin());
                            }


                        }
                        newsData.put("infos", infoText);

                    }
                }
                newsData.put("orgType", userAttention.getOrgType());
                newsData.put("parentId", userAttention.getParentId());
                newsData.put("pinyin", userAttention.getPinyin());
                newsData.put("refId", userAttention.getRefId());
                newsData.put("roleId", userAttention.getRoleId());
                newsData.put("sequence", userAttention.getSequence());
                newsData.put("type", userAttention.getType());
                newsData.put("visible", userAttention.getVisible());
                newsData.put("orgId", userAttention.getOrgId());

                newsData.put("flag", false);

                list.add(newsData);

            }
        }
        return list;

    }

    /**
     * 获取首页股票详情
     */
    public static ArrayList<Map<String, Object>> getStockForList(Context context, TbUser tbUser,
            String dataType, boolean isRefresh, String userid, String groupid,
            DataHelper dataHelper, String refId, String orgId, NF_OAuthManager nf) throws JSONException {


        // Refreshes stock figures and the attention rows of groupid, then builds rows from the
        // cache with the fresh figures attached. Order matters: stocks are stored first,
        // getAlarmForList then resyncs the children of groupid, and only after that is the cache
        // read. Returns null only when the stock request yields null.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userid);
        // groupId is optional. A null groupid is left out of this request, but the same null is
        // still passed to getAlarmForList and queryUserAttentionInfo below.
        if (groupid != null) {
            requestMap.put("groupId", groupid);
        }

        String response = NetUtils.getRequest(DOMAIN_PATH + USER_STOCK, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            boolean flag = false;
            String entityDataType = "";
            List<TableStockEntity> stocks = new ArrayList<TableStockEntity>();
            // flag becomes true when the server returned no stock rows; it is copied into every
            // row built below.
            if (ja.length() == 0 || ja.equals(null)) {
                flag = true;
            }
            if (ja.length() != 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    TableStockEntity stock = new TableStockEntity();
                    // The code serves as the row id. Each code's cached row is deleted before the
                    // batch insert, so the table holds one current row per returned code.
                    stock.set_id(jo.getString("code"));
                    stock.setAr(jo.getString("ar"));
                    stock.setCode(jo.getString("code"));
                    stock.setNp(jo.getString("np"));
                    stock.setRg(jo.getString("rg"));
                    stocks.add(stock);
                    dataHelper.deleteStockByCode(stock.get_id());
                }
                // addStock runs once with the whole batch after the per-code deletes.
                dataHelper.addStock(stocks);
            }

            // Any groupid other than 0, including null, sends entityDataType 0 and with it the
            // orgId, orgType and dataType filter keys in getAlarmForList; groupid 0 sends the
            // plain request.
            if (!"0".equals(groupid)) {
                entityDataType = "0";
            }
            // Called so that the cached children of groupid are rewritten before the query below
            // reads them.
            getAlarmForList(context, isRefresh, tbUser, groupid, "0", entityDataType, dataType,
                    dataHelper, refId, orgId, nf);


            // Read after the resync, so it sees the rows getAlarmForList just wrote when that
            // request succeeded, or the older cache when it did not.
            List<TableUserAttentionEntity> userAttentions = dataHelper.queryUserAttentionInfo(groupid);
            if (userAttentions != null && userAttentions.size() > 0) {
                for (TableUserAttentionEntity userAttention : userAttentions) {
                    Map<String, Object> newsData = new HashMap<String, Object>();

                    // 设置基本信息
                    if (userAttention.getOrgType().equals("7")) {
                        // Figures are matched by code against this response's stocks, not the
                        // stock table. A stock missing from this response gets no np, ar or rg
                        // even if an older row is cached.
                        if (stocks != null && stocks.size() > 0) {
                            for (TableStockEntity stock : stocks) {
                                if (userAttention.getCode().equals(stock.getCode())) {
                                    newsData.put("np", stock.getNp());
                                    newsData.put("ar", stock.getAr());
                                    newsData.put("rg", stock.getRg());
                                    break;
                                }
                            }
                        }
                    }


                    newsData.put("name", userAttention.getName());
                    newsData.put("code", userAttention.getCode());
                    newsData.put("status", userAttention.getAlarm());
                    newsData.put("id", userAttention.getId());
                    newsData.put("dataType", userAttention.getDataType());
                    if ("2".equals(userAttention.getDataType())
                            || "3".equals(userAttention.getDataType())) {
                        GroupShowInfos infos = dataHelper.queryCount(userAttention.getId());

                        StringBuffer infoText = new StringBuffer();
                        if (infos != null && infos.getAttentions() != null) {

                            newsData.put("count", infos.getCount());
                            List<TableUserAttentionEntity> tas = infos.getAttentions();
                            for (TableUserAttentionEntity ta : tas) {

                                if (ta.getOrgType().equals("7")) {
                                    infoText.append(" " + ta.getCode());
                                } else {
                                    infoText.append(" " + ta.getPinyin());
                                }


                            }
                            newsData.put("infos", infoText);

                        }
                    }
                    newsData.put("orgType", userAttention.getOrgType());
                    newsData.put("parentId", userAttention.getParentId());
                    newsData.put("pinyin", userAttention.getPinyin());
                    newsData.put("refId", userAttention.getRefId());
                    newsData.put("roleId", userAttention.getRoleId());
                    newsData.put("sequence", userAttention.getSequence());
                    newsData.put("type", userAttention.getType());
                    newsData.put("visible", userAttention.getVisible());
                    newsData.put("orgId", userAttention.getOrgId());
                    newsData.put("flag", flag);

                    list.add(newsData);

                }
            }
        }
        return list;

    }

    /**
     * 个人用户列表
     */
    public static ArrayList<Map<String, Object>> getUserPerson(Context context, boolean isRefresh,
            TbUser tbUser) {

        // Builds the fixed four-entry menu with codes 1 to 4 and their labels; the list is the
        // same on every call.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> newsData = new HashMap<String, Object>();
        newsData.put("code", "1");
        newsData.put("name", "用户信息");
        list.add(newsData);

        Map<String, Object> newsData1 = new HashMap<String, Object>();
        newsData1.put("code", "2");
        newsData1.put("name", "定制服务");
        list.add(newsData1);

        Map<String, Object> newsData2 = new HashMap<String, Object>();
        newsData2.put("code", "3");
        newsData2.put("name", "收藏夹");
        list.add(newsData2);

        Map<String, Object> newsData3 = new HashMap<String, Object>();
        newsData3.put("code", "4");
        newsData3.put("name", "设置");
        list.add(newsData3);


        return list;
    }

    /**
     * 获取中国频道新闻目录列表
     */
    private static ArrayList<Map<String, Object>> parseForChina(int newsType, String newsUrl,
            String enCodeType) throws AppException {
        // Downloads the page at newsUrl in the given encoding, parses it with Jsoup and turns each
        // li under the element with the fixed id into a row. The row's title and url come from the
        // li's first link and its date from the first span, and newsType is copied in. The span
        // text gets a fixed year prefix and a midnight time suffix to form a full timestamp. A
        // page without that element, or an li without a link or span, throws NullPointerException.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String html_Data = Tools.getHtmlData(newsUrl, enCodeType);
        Log.i(TAG, html_Data);
        org.jsoup.nodes.Document doc = Jsoup.parse(html_Data);
        Element elementList = doc.getElementById("sksb");
        Elements lis = elementList.select("li");
        Iterator<Element> it = lis.iterator();
        while (it.hasNext()) {
            Map<String, Object> newsTitle = new HashMap<String, Object>();
            Element li = it.next();
            Element a = li.select("a").first();
            newsTitle.put("title", a.text());
            newsTitle.put("url", a.attr("href"));
            Element span = li.select("span").first();
            newsTitle.put("date", "2013-" + span.text() + " 00:00:00");
            newsTitle.put("newsType", newsType);
            list.add(newsTitle);
        }
        return list;

    }

    /**
     * 获取全球资讯新闻目录列表
     */
    private static ArrayList<Map<String, Object>> parseForWorld(int newsType, String newsUrl,
            String enCodeType) throws AppException {
        // Same parse as parseForChina, except that the span text is used as the whole date and
        // only the midnight time is appended, so the page must already supply the year.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String html_Data = Tools.getHtmlData(newsUrl, enCodeType);
        Log.i(TAG, html_Data);
        org.jsoup.nodes.Document doc = Jsoup.parse(html_Data);
        Element elementList = doc.getElementById("sksb");
        Elements lis = elementList.select("li");
        Iterator<Element> it = lis.iterator();
        while (it.hasNext()) {
            Map<String, Object> newsTitle = new HashMap<String, Object>();
            Element li = it.next();
            Element a = li.select("a").first();
            newsTitle.put("title", a.text());
            newsTitle.put("url", a.attr("href"));
            Element span = li.select("span").first();
            newsTitle.put("date", span.text() + " 00:00:00");
            newsTitle.put("newsType", newsType);
            list.add(newsTitle);
        }
        return list;

    }

    private static JSONObject convertNewsDetail2JSONObject(NewsDetail newsDetail) {
        // Serialises the bean with Jackson's ObjectMapper and reparses the text into an org.json
        // JSONObject. On either failure the stack trace is printed and null is returned.
        JSONObject json = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String result = objectMapper.writeValueAsString(newsDetail);
            json = new JSONObject(result);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 定制服务名称保存
     */
    public static int sendApply(String userId, String customType, String customName,
            String version, NF_OAuthManager nf) throws JSONException {
        // Saves a custom service request. Returns 1 on status 200, 3 when the request yields null
        // and 0 for any other status, so unlike submitUserRequestion there is no separate code 2.
        int code = 0;
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);
        requestMap.put("customType", customType);
        requestMap.put("customName", customName);
        requestMap.put("version", version);

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + SEND_USER_APPLY, requestMap, nf);
        if (response == null) {
            code = 3;
        } else if ("200".equals(new JSONObject(response.toString()).getString("status"))) {
            code = 1;
        }

        return code;
    }

    public static Map<String, Object> getApplyForList(Context context, String userId,
            String customType, NF_OAuthManager nf) throws JSONException {

        // Splits the user's requests of one customType by status. The content of status 1 items
        // goes to isApply and of status 0 items to isNoApply, each followed by two spaces; other
        // statuses are skipped. For example, items (1, A) and (0, B) give isApply A plus two
        // spaces and isNoApply B plus two spaces. An empty items array returns an empty map
        // without these keys, and a failed request returns null.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);
        requestMap.put("customType", customType);

        String response = NetUtils.getRequest(DOMAIN_PATH + QUERY_USER_APPLY, requestMap, nf);
        Map<String, Object> newsData = null;
        if (response == null) {
            newsData = null;
        } else {
            newsData = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");

            StringBuffer isApply = new StringBuffer();
            StringBuffer isNoApply = new StringBuffer();
            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    if (jo.getString("status").equals("0")) {
                        isNoApply.append(jo.getString("content") + "  ");
                    } else if (jo.getString("status").equals("1")) {
                        isApply.append(jo.getString("content") + "  ");
                    }
                }
                newsData.put("isApply", isApply.toString());
                newsData.put("isNoApply", isNoApply.toString());

                return newsData;
            }
        }
        return newsData;

    }

    /**
     * 删除关注；dataType 为 3、4、5 时仅隐藏
     */
    public static int delAttention(String userId, String dataType, String id, String parentId,
            String visible, String refId, String orgId, DataHelper dataHelper, NF_OAuthManager nf)
            throws JSONException {

        // Routes by dataType. Types 3, 4 and 5 send visible 0 to the visibility endpoint and mark
        // the local row hidden. Type 2 calls the group delete, and any other type calls the
        // attention delete; both send attentionId and both remove the local row by id on success.
        // Returns 1 on status 200, 3 when the request yields null and 0 otherwise, and the local
        // row changes only when 1 is returned.
        int code = 0;
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);
        if ("3".equals(dataType) || "4".equals(dataType) || "5".equals(dataType)) {
            requestMap.put("visible", "0");
            requestMap.put("id", id);
            String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                    requestMap, nf);
            if (response == null) {
                code = 3;
            } else if ("200".equals(new JSONObject(response.toString()).getString("status"))) {
                code = 1;
                // 设置关注相应visible为0
                dataHelper.updataAttentionById(id, "0");
            }
        } else if ("2".equals(dataType)) {
            // Groups are deleted through the group endpoint but with the same attentionId key as
            // plain attentions.
            requestMap.put("attentionId", id);

            String response = NetUtils.getRequest(DOMAIN_PATH + GROUP_DEL, requestMap, nf);
            if (response == null) {
                code = 3;
            } else if ("200".equals(new JSONObject(response.toString()).getString("status"))) {
                code = 1;
                // 删除本地关注
                dataHelper.deleteAttentionById(id);
            }

        } else {
            requestMap.put("attentionId", id);

            String response = NetUtils.getRequest(DOMAIN_PATH + DEL_ATTENTION, requestMap, nf);
            if (response == null) {
                code = 3;
            } else if ("200".equals(new JSONObject(response.toString()).getString("status"))) {
                code = 1;
                // 删除本地关注
                dataHelper.deleteAttentionById(id);
            }
        }

        return code;
    }

    /**
     * 删除关注；数据类型为 3、4、5 时仅隐藏
     */
    public static HashMap<String, Object> delGuanzhu(String userId, String dataType, String pid,
            String id, String status, DataHelper dataHelper, String type, NF_OAuthManager nf)
            throws JSONException {

        // Unlike delAttention, the branch is chosen by the dataType of the cached row found by
        // pid, id and type, not by the dataType argument. No cached row means no request and an
        // empty map. On status 200 the map carries code and message. The hide branch then sets
        // visible to 0, the delete branch removes the row, and the group branch leaves the local
        // row as it is.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);

        TableUserAttentionEntity attention = dataHelper.getAttentionId(pid, id, type);
        if (attention != null) {
            if ("3".equals(attention.getDataType()) || "4".equals(attention.getDataType())
                    || "5".equals(attention.getDataType())) {
                requestMap.put("visible", "0");
                requestMap.put("id", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));

                        // 设置关注相应visible为0
                        dataHelper.updataAttentionById(attention.getId(), "0");
                    }
                }
            } else if ("2".equals(attention.getDataType())) {
                requestMap.put("attentionId", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + GROUP_DEL, requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));
                    }
                }

            } else {
                requestMap.put("attentionId", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEL_ATTENTION, requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));
                        // 删除本地关注
                        dataHelper.deleteAttentionById(attention.getId());
                    }
                }
            }
        }




        return hashMap;
    }

    /**
     * 删除互动易关注；数据类型为 3、4、5 时仅隐藏
     */
    public static HashMap<String, Object> delHudongGuanzhu(String userId, String dataType,
            String pid, String id, String status, DataHelper dataHelper, String type,
            NF_OAuthManager nf) throws JSONException {

        // Same lookup, routing and return rules as delGuanzhu: the cached row's dataType picks
        // hide, group delete or attention delete.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);

        TableUserAttentionEntity attention = dataHelper.getAttentionId(pid, id, type);
        if (attention != null) {
            if ("3".equals(attention.getDataType()) || "4".equals(attention.getDataType())
                    || "5".equals(attention.getDataType())) {
                requestMap.put("visible", "0");
                requestMap.put("id", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));

                        // 设置关注相应visible为0
                        dataHelper.updataAttentionById(attention.getId(), "0");
                    }
                }
            } else if ("2".equals(attention.getDataType())) {
                requestMap.put("attentionId", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + GROUP_DEL, requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));
                    }
                }

            } else {
                requestMap.put("attentionId", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEL_ATTENTION, requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));
                        // 删除本地关注
                        dataHelper.deleteAttentionById(attention.getId());
                    }
                }
            }
        }




        return hashMap;
    }


    public static HashMap<String, Object> delGuanzhuFenlei(String userId, String id,
            String parentId, String type, String status, DataHelper dataHelper, NF_OAuthManager nf)
            throws JSONException {

        // Toggles the visibility of one cached attention found by getAttentionFenleiId with parent
        // 0, type and the fixed 3. status 1 hides it with visible 0, and any other status shows it
        // with visible 1. On status 200 the local row is updated and the map's status holds the
        // new value, which is the value to pass as status on the next call to toggle back. Without
        // a cached row no request is made and the map is empty.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);

        TableUserAttentionEntity attention = dataHelper.getAttentionFenleiId("0", type, "3");
        if (attention != null) {
            if ("1".equals(status)) {
                requestMap.put("visible", "0");
                requestMap.put("id", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));

                        // 设置关注相应visible为0
                        dataHelper.updataAttentionById(attention.getId(), "0");
                        hashMap.put("status", "0");
                    }
                }
            } else {
                requestMap.put("visible", "1");
                requestMap.put("id", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));

                        // 设置关注相应visible为1
                        dataHelper.updataAttentionById(attention.getId(), "1");
                        hashMap.put("status", "1");
                    }
                }
            }

        }

        return hashMap;
    }

    public static HashMap<String, Object> delGuanzhuHudong(String userId, String id,
            String parentId, String type, String status, DataHelper dataHelper, NF_OAuthManager nf)
            throws JSONException {

        // Same toggle as delGuanzhuFenlei; the only difference is the last lookup argument, 0
        // instead of 3.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);

        TableUserAttentionEntity attention = dataHelper.getAttentionFenleiId("0", type, "0");
        if (attention != null) {
            if ("1".equals(status)) {
                requestMap.put("visible", "0");
                requestMap.put("id", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));

                        // 设置关注相应visible为0
                        dataHelper.updataAttentionById(attention.getId(), "0");
                        hashMap.put("status", "0");
                    }
                }
            } else {
                requestMap.put("visible", "1");
                requestMap.put("id", attention.getId());

                String response = NetUtils.getRequest(DOMAIN_PATH + DEFAULT_ATTENTION_DEL,
                        requestMap, nf);
                if (response == null) {
                    hashMap = null;
                } else {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("200".equals(jsonObject.getString("status"))) {
                        hashMap.put("code", jsonObject.getString("status"));
                        hashMap.put("message", jsonObject.getString("message"));

                        // 设置关注相应visible为1
                        dataHelper.updataAttentionById(attention.getId(), "1");
                        hashMap.put("status", "1");
                    }
                }
            }

        }

        return hashMap;
    }

    /**
     * 移动关注实体
     */
    public static int move(String userId, String srcPid, String targetPid, String index,
            String dataType, String sourceId, String srcType, String targetType, NF_OAuthManager nf)
            throws JSONException {
        // Moves sourceId from srcPid to targetPid at index on the server. Returns 1 on status 200,
        // 3 when the request yields null and 0 otherwise. The local cache is not touched here.
        int code = 0;
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);
        requestMap.put("srcPid", srcPid);
        // 这个是移动到哪里地方
        requestMap.put("targetPid", targetPid);
        requestMap.put("index", index);
        requestMap.put("dataType", dataType);
        requestMap.put("sourceId", sourceId);
        requestMap.put("srcType", srcType);
        requestMap.put("targetType", targetType);
        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + ENTITY_MOVE, requestMap, nf);
        if (response == null) {
            code = 3;
        } else {
            // 解析json查看状态码
            JSONObject jsonObject = new JSONObject(response.toString());
            if ("200".equals(jsonObject.getString("status"))) {

                code = 1;
            }

        }

        return code;

    }

    /**
     * 获取广告
     */
    public static HashMap<String, Object> getGuanggao(String position, String version,
            NF_OAuthManager nf) throws JSONException {
        // Requests items for position and version with clientType 1. Each item's photoSource is
        // written to the same url key, so the map ends with the last item's value. An empty items
        // array gives an empty map, and a failed request gives null.
        Map<String, String> requestMap = new HashMap<String, String>();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        requestMap.put("clientType", "1");
        requestMap.put("position", position);
        requestMap.put("version", version);
        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + GUANGGAO_URL, requestMap, nf);
        if (response == null) {
            hashMap = null;
        } else {
            // 解析json查看状态码
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    hashMap.put("url", ((JSONObject) ja.get(i)).get("photoSource").toString());
                }
            }

        }
        return hashMap;
    }

    /**
     * 下载pdf文件
     */
    public static HashMap<String, Object> download(String url, String filename) {
        // Downloads url into the fixed directory shown as filename plus .pdf. The downloader's
        // result code is returned under code, alongside filename, without interpretation.
        HttpDownloader loader = new HttpDownloader();
        int result = loader.downloadFile(url, "Tian/", filename + ".pdf");
        Log.d("PDFActivity.java", "Download result: " + result);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("filename", filename);
        hashMap.put("code", result);
        return hashMap;
    }

    /**
     * 添加收藏新闻
     */
    public static int addFavouriteNews(Context context, TbUser tbUser, String title, String docId,
            String url, String publishDate, String sourceInfo, String entityName, NF_OAuthManager nf)
            throws JSONException {
        // Sends all the news fields to the add endpoint. Returns 1 on status 200, 2 for any other
        // status and 3 when the request yields null.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("title", title);
        requestMap.put("docId", docId);
        requestMap.put("url", url);
        requestMap.put("publishDate", publishDate);
        requestMap.put("sourceInfo", sourceInfo);
        requestMap.put("entityName", entityName);

        int code = 0;
        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + USER_ADD_FAVOURITE, requestMap, nf);
        if (response == null) {
            code = 3;
        } else {
            // 解析json查看状态码
            JSONObject jsonObject = new JSONObject(response.toString());
            if ("200".equals(jsonObject.getString("status"))) {
                code = 1;
            } else {
                code = 2;
            }

        }
        return code;
    }

    /**
     * 删除收藏新闻
     */
    public static int delFavouriteNews(Context context, TbUser tbUser, String title, String docId,
            String url, String publishDate, String sourceInfo, String entityName, NF_OAuthManager nf)
            throws JSONException {
        // The request carries only userId and url, so the url alone identifies the favourite to
        // remove. The return codes are 1, 2 and 3 as in addFavouriteNews.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", tbUser.getUserId());
        requestMap.put("url", url);

        int code = 0;
        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + USER_DEL_FAVOURITE, requestMap, nf);
        if (response == null) {
            code = 3;
        } else {
            // 解析json查看状态码
            JSONObject jsonObject = new JSONObject(response.toString());
            if ("200".equals(jsonObject.getString("status"))) {
                code = 1;
            } else {
                code = 2;
            }

        }
        return code;
    }

    /**
     * 获取用户所有收藏信息
     */
    public static ArrayList<Map<String, Object>> getUserFavouriteForList(Context context,
            String pageSize, String userId, NF_OAuthManager nf) throws JSONException {
        // Fetches the user's favourites and maps them to the feed keys. The list comes straight
        // from the response; nothing is read from or written to the cache, and a failed request
        // gives null.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", userId);

        // 向服务器请求数据
        String response = NetUtils.getRequest(DOMAIN_PATH + USER_SEARCH_FAVOURITE, requestMap, nf);
        if (response == null) {
            list = null;
        } else {
            // 解析json
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray ja = jsonObject.getJSONArray("items");
            if (ja.length() > 0) {

                for (int i = 0; i < ja.length(); i++) {
                    Map<String, Object> newsData = new HashMap<String, Object>();
                    JSONObject jo = (JSONObject) ja.get(i);
                    newsData.put("url", jo.get("url"));
                    newsData.put("title", jo.get("title"));
                    newsData.put("date", jo.get("publishDate"));
                    newsData.put("laiyuan", jo.get("sourceInfo"));
                    newsData.put("docId", jo.get("docId"));
                    newsData.put("entityName", jo.get("entityName"));
                    list.add(newsData);
                }
            }

        }
        return list;

    }
}
