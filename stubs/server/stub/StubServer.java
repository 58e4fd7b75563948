// Stand-in for the app's server (the three API hosts, the xAuth token endpoints, photo upload,
// files and detail pages), for tests on loopback. State comes from stubs/seed.json; changes stay in memory.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

public class StubServer implements HttpHandler {

	private static final String API = "/gdsp/v1/app/";
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String[] ATT = { "id", "name", "code", "alarm", "dataType", "orgType", "parentId",
			"pinyin", "refId", "roleId", "sequence", "type", "visible", "orgId" };
	private static final String JSON = "application/json;charset=UTF-8";

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Object> state;
	// token -> "request" or "access"
	private final Map<String, String> tokens = new HashMap<String, String>();
	// access token -> userId (xAuth user, then the user of the last user/login on that token)
	private final Map<String, String> bound = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	// the request being served (handle is synchronized)
	private Map<String, String> p;
	private String base;
	private String token;

	private static class Fail extends Exception {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	@SuppressWarnings("unchecked")
	private StubServer(int port, String seed) throws IOException {
		state = new ObjectMapper().readValue(new File(seed), LinkedHashMap.class);
		for (Map<String, Object> a : t("attentions")) {
			fill(a);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
		server.start();
	}

	public static StubServer start(int port, String seedPath) throws IOException {
		return new StubServer(port, seedPath == null ? "stubs/seed.json" : seedPath);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The live rows of a table, so a caller can read them or add its own. */
	public synchronized List<Map<String, Object>> table(String name) {
		return t(name);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : null);
		System.out.println("http://127.0.0.1:" + s.getPort() + "/");
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			byte[] body = readAll(ex.getRequestBody());
			p = params(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
			Map<String, String> auth = oauth(ex.getRequestHeaders().getFirst("Authorization"));
			token = auth.get("oauth_token");
			boolean consumer = CONSUMER_KEY.equals(auth.get("oauth_consumer_key"));
			if (path.startsWith("/files/")) {
				file(ex, path);
			} else if (path.startsWith("/detail/")) {
				detail(ex, path);
			} else if (path.startsWith("/gdsp-oauth/")) {
				String out = consumer ? tokenAnswer(path.substring(12)) : null;
				send(ex, out == null ? 401 : 200, "application/x-www-form-urlencoded", out == null ? "unauthorized" : out);
			} else if (!path.startsWith(API)) {
				send(ex, 404, "text/plain", "not found");
			} else {
				String ep = path.substring(API.length());
				boolean open = ep.equals("user/uploadPhoto") || ep.equals("version/android");
				boolean authed = open || consumer && "access".equals(tokens.get(token));
				Map<String, Object> r = null;
				if (authed) {
					try {
						r = ep.equals("user/uploadPhoto") ? upload(ex, body) : api(ep);
					} catch (Fail f) {
						r = m("status", "500", "message", f.getMessage());
					}
				}
				if (r == null) {
					send(ex, authed ? 404 : 401, "text/plain", authed ? "not found" : "unauthorized");
				} else {
					send(ex, 200, JSON, new ObjectMapper().writeValueAsBytes(r));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private String tokenAnswer(String name) throws Exception {
		if ("request_token".equals(name)) {
			return issue("request", null) + "&oauth_callback_confirmed=true";
		}
		if ("access_token".equals(name) && "request".equals(tokens.get(token))) {
			Map<String, Object> u = find("users", "username", p.get("x_auth_username"));
			if (u != null && md5(s(u, "password")).equalsIgnoreCase(String.valueOf(p.get("x_auth_password")))) {
				tokens.remove(token);
				return issue("access", s(u, "userId"));
			}
		}
		return null;
	}

	private String issue(String kind, String userId) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, kind);
		if (userId != null) {
			bound.put(t, userId);
		}
		return "oauth_token=" + t + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "");
	}

	private Map<String, Object> api(String ep) throws Fail {
		if ("user/login".equals(ep)) {
			return login();
		} else if ("user/modify".equals(ep)) {
			Map<String, Object> u = me();
			for (String k : new String[] { "mobile", "nickname", "uk", "clientType", "isPush" }) {
				if (p.get(k) != null) {
					u.put(k, p.get(k));
				}
			}
			return ok(null, "修改成功");
		} else if ("user/pwd".equals(ep)) {
			Map<String, Object> u = find("users", "username", p.get("username"));
			if (u == null || !s(u, "password").equals(p.get("password"))) {
				throw new Fail("原密码错误");
			}
			u.put("password", req("newPassword"));
			return ok(null, "密码修改成功");
		} else if ("user/loginOut".equals(ep)) {
			me().put("uk", "");
			return ok(null, "已退出");
		} else if ("feedback/add4Android".equals(ep)) {
			t("feedback").add(m("userId", uid(), "feedQuestion", req("feedQuestion"), "at", now()));
			return ok(null, "提交成功");
		} else if ("information/type".equals(ep)) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : where("menus", "userId", uid())) {
				l.add(pick(x, "inforType", "itemId", "name", "type"));
			}
			return ok(l, null);
		} else if ("version/android".equals(ep)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> v = (Map<String, Object>) state.get("version");
			Map<String, Object> it = pick(v, "versionName", "versionCode", "updateLog");
			it.put("downloadUrl", abs(s(v, "downloadUrl")));
			return ok(it, null);
		} else if (ep.startsWith("user/") || ep.startsWith("group/") || ep.startsWith("attention/")
				|| "net/search".equals(ep)) {
			return attention(ep);
		} else if ("news/index".equals(ep)) {
			return news();
		} else if ("announcement/company".equals(ep) || "report/company".equals(ep)) {
			return docs(ep.startsWith("announcement"));
		} else if (ep.startsWith("interaction/")) {
			return interaction(ep);
		} else if (ep.startsWith("information/company/")) {
			return information(ep.endsWith("custom"));
		}
		return other(ep);
	}

	private Map<String, Object> login() throws Fail {
		Map<String, Object> u = find("users", "username", p.get("username"));
		if (u == null || !s(u, "password").equals(p.get("password"))) {
			throw new Fail("用户名或密码错误");
		}
		bound.put(token, s(u, "userId"));
		Map<String, Object> it = pick(u, "userId", "mobile", "roleId", "orgId", "type", "username", "name",
				"password", "nickname", "permission");
		it.put("photo", abs(s(u, "photo")));
		Map<String, Object> r = ok(it, "登录成功");
		r.put("detailList", Arrays.asList(m("URLTYPE", "information", "URL", base + "/detail/information?id="),
				m("URLTYPE", "news", "URL", base + "/detail/news?docId="),
				m("URLTYPE", "report", "URL", base + "/detail/report?docId=")));
		return r;
	}

	private Map<String, Object> attention(String ep) throws Fail {
		if ("user/hideAttention".equals(ep)) {
			Map<String, Object> a = find("attentions", "id", req("id"));
			if (a == null) {
				throw new Fail("关注不存在");
			}
			a.put("visible", "0".equals(p.get("visible")) ? "0" : "1");
			return ok(null, "操作成功");
		} else if ("attention/type".equals(ep)) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : t("categories")) {
				l.add(pick(c, "dataType", "type", "name"));
			}
			return ok(l, null);
		} else if ("attention/list".equals(ep)) {
			String type = p.get("type");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> e : t("entities")) {
				if ("all".equals(type) || type != null && ((List<?>) e.get("types")).contains(type)) {
					Map<String, Object> o = pick(e, "id", "name", "code", "pinyin", "orgType");
					o.put("refId", s(e, "id"));
					o.put("type", s(e, "orgType"));
					l.add(o);
				}
			}
			return ok(l, null);
		} else if ("net/search".equals(ep)) {
			String q = p.get("searchValue");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> e : t("entities")) {
				if (q != null && "7".equals(s(e, "orgType")) && (s(e, "code").contains(q) || s(e, "name").contains(q)
						|| s(e, "pinyin").toUpperCase().contains(q.toUpperCase()))) {
					l.add(pick(e, "id", "name", "code"));
				}
			}
			return ok(l, null);
		} else if ("user/attentionOfParent".equals(ep)) {
			String pid = p.get("parentId") == null ? "0" : p.get("parentId");
			Map<String, Object> parent = find("attentions", "id", pid);
			return ok(atts(children(p.get("userId") == null && parent != null ? s(parent, "userId") : uid(), pid)), null);
		}
		String uid = uid();
		if ("user/attention".equals(ep)) {
			List<Map<String, Object>> l = where("attentions", "userId", uid);
			sort(l, "sequence", true, true);
			return ok(atts(l), null);
		} else if ("user/getStockInfo".equals(ep)) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : children(uid, p.get("groupId") == null ? "0" : p.get("groupId"))) {
				Map<String, Object> q = find("quotes", "code", s(a, "code"));
				if ("7".equals(s(a, "orgType")) && q != null) {
					l.add(pick(q, "code", "ar", "np", "rg"));
				}
			}
			return ok(l, null);
		} else if ("user/addattention".equals(ep)) {
			String pid = p.get("pid") == null ? "0" : p.get("pid");
			Map<String, Object> e = find("entities", "id", req("refId"));
			if (e == null) {
				throw new Fail("关注对象不存在");
			}
			if (!"0".equals(pid) && owned(uid, pid) == null) {
				throw new Fail("分组不存在");
			}
			for (Map<String, Object> a : children(uid, pid)) {
				if (s(a, "refId").equals(s(e, "id")) && s(a, "orgType").equals(s(e, "orgType"))) {
					throw new Fail("已关注该对象");
				}
			}
			Map<String, Object> a = newAttention(uid, pid, s(e, "id"), p.get("dataType") == null ? "0" : p.get("dataType"));
			return ok(att(a), "关注成功");
		} else if ("user/delattention".equals(ep) || "group/del".equals(ep)) {
			Map<String, Object> a = owned(uid, req("attentionId"));
			boolean group = "group/del".equals(ep);
			if (a == null || group != "2".equals(s(a, "dataType"))) {
				throw new Fail("关注不存在");
			}
			removeTree(s(a, "id"));
			if (group) {
				t("groups").remove(find("groups", "id", s(a, "refId")));
			}
			return ok(null, "删除成功");
		} else if ("user/isalarm".equals(ep)) {
			List<Map<String, Object>> l = where("attentions", "userId", uid, "refId", req("refId"));
			if (l.isEmpty()) {
				throw new Fail("关注不存在");
			}
			for (Map<String, Object> a : l) {
				a.put("alarm", "1".equals(s(a, "alarm")) ? "0" : "1");
			}
			return ok(null, "设置成功");
		} else if ("group/create".equals(ep) || "group/modify".equals(ep)) {
			String name = req("groupName");
			String gid = p.get("groupId");
			boolean create = "group/create".equals(ep);
			if (name.length() > 16) {
				throw new Fail("分组名称不能超过16个字");
			}
			for (Map<String, Object> g : where("groups", "userId", uid, "name", name)) {
				if (create || !s(g, "id").equals(gid)) {
					throw new Fail("分组名称已存在");
				}
			}
			if (create) {
				gid = nextId("groups", "id");
				t("groups").add(m("id", gid, "userId", uid, "name", name));
				return ok(att(newAttention(uid, p.get("parentId") == null ? "0" : p.get("parentId"), gid, "2")), "创建成功");
			}
			List<Map<String, Object>> l = where("attentions", "userId", uid, "dataType", "2", "refId", gid);
			if (l.isEmpty()) {
				throw new Fail("分组不存在");
			}
			find("groups", "id", gid).put("name", name);
			for (Map<String, Object> a : l) {
				a.put("name", name);
				a.put("pinyin", name);
			}
			return ok(att(l.get(0)), "修改成功");
		} else if ("group/move".equals(ep)) {
			List<Map<String, Object>> l = where("attentions", "userId", uid, "parentId", req("srcPid"), "refId", req("sourceId"),
					"dataType", req("dataType"));
			if (l.isEmpty()) {
				throw new Fail("关注不存在");
			}
			Map<String, Object> a = l.get(0);
			String target = p.get("targetPid") == null ? s(a, "parentId") : p.get("targetPid");
			List<Map<String, Object>> sib = children(uid, target);
			sib.remove(a);
			sib.add(Math.max(0, Math.min(sib.size(), (int) num(p.get("index")) - 1)), a);
			a.put("parentId", target);
			for (int i = 0; i < sib.size(); i++) {
				sib.get(i).put("sequence", String.valueOf(i + 1));
			}
			return ok(null, "移动成功");
		}
		return null;
	}

	private Map<String, Object> newAttention(String uid, String pid, String refId, String dataType) {
		int seq = 0;
		for (Map<String, Object> x : children(uid, pid)) {
			seq = Math.max(seq, (int) num(s(x, "sequence")));
		}
		Map<String, Object> a = m("id", nextId("attentions", "id"), "userId", uid, "parentId", pid, "refId", refId,
				"dataType", dataType, "alarm", "0", "visible", "1", "sequence", String.valueOf(seq + 1));
		fill(a);
		t("attentions").add(a);
		return a;
	}

	// name/code/pinyin/orgType from the group, category or entity named by refId; roleId/orgId from the user
	private void fill(Map<String, Object> a) {
		String dt = s(a, "dataType");
		Map<String, Object> src = "2".equals(dt) ? find("groups", "id", s(a, "refId"))
				: "3".equals(dt) ? find("categories", "type", s(a, "refId")) : find("entities", "id", s(a, "refId"));
		Map<String, Object> u = find("users", "userId", s(a, "userId"));
		a.put("name", s(src, "name"));
		a.put("code", s(src, "code"));
		a.put("pinyin", "2".equals(dt) ? s(src, "name") : s(src, "pinyin"));
		a.put("orgType", s(src, "orgType"));
		a.put("roleId", s(u, "roleId"));
		a.put("orgId", s(u, "orgId"));
		a.put("type", "0");
		if (!a.containsKey("alarm")) {
			a.put("alarm", "0");
		}
		if (!a.containsKey("visible")) {
			a.put("visible", "1");
		}
	}

	private List<Map<String, Object>> children(String uid, String pid) {
		List<Map<String, Object>> l = where("attentions", "userId", uid, "parentId", pid);
		sort(l, "sequence", true, true);
		return l;
	}

	private Map<String, Object> owned(String uid, String id) {
		List<Map<String, Object>> l = where("attentions", "userId", uid, "id", id);
		return l.isEmpty() ? null : l.get(0);
	}

	private void removeTree(String id) {
		for (Map<String, Object> c : where("attentions", "parentId", id)) {
			removeTree(s(c, "id"));
		}
		t("attentions").remove(find("attentions", "id", id));
	}

	private static List<Object> atts(List<Map<String, Object>> l) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> a : l) {
			r.add(att(a));
		}
		return r;
	}

	private static Map<String, Object> att(Map<String, Object> a) {
		return pick(a, ATT);
	}

	// refIds of the user's entity rows that are visible along with all their parents
	private Set<String> followed(String uid) {
		Set<String> r = new HashSet<String>();
		for (Map<String, Object> a : where("attentions", "userId", uid)) {
			boolean v = !"2".equals(s(a, "dataType")) && !"3".equals(s(a, "dataType"));
			for (Map<String, Object> x = a; v && x != null; x = find("attentions", "id", s(x, "parentId"))) {
				v = "1".equals(s(x, "visible"));
			}
			if (v) {
				r.add(s(a, "refId"));
			}
		}
		return r;
	}

	private static List<?> refs(Map<String, Object> row) {
		return row.get("refIds") == null ? Collections.emptyList() : (List<?>) row.get("refIds");
	}

	// a general row (no entity) or one about a followed entity
	private static boolean related(Map<String, Object> row, Set<String> followed) {
		return refs(row).isEmpty() || !Collections.disjoint(refs(row), followed);
	}

	private Map<String, Object> news() throws Fail {
		String refId = p.get("refId");
		String mark = p.get("mark");
		boolean up = "up".equals(p.get("slid"));
		Set<String> f = followed(uid());
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : t("news")) {
			if (refId != null ? !refs(n).contains(refId) : !related(n, f)) {
				continue;
			}
			if ("1".equals(p.get("cate")) && !"1".equals(s(n, "negative"))) {
				continue;
			}
			if (mark != null) {
				long c = mark.matches("\\d+") ? num(s(n, "docId")) - num(mark) : s(n, "publishedAt").compareTo(mark);
				if (up ? c >= 0 : c <= 0) {
					continue;
				}
			}
			sel.add(n);
		}
		sort(sel, "docId", false, true);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> n : page(sel, 1, size("pagesize"))) {
			Map<String, Object> e = refs(n).isEmpty() ? null : find("entities", "id", (String) refs(n).get(0));
			l.add(m("url", base + "/detail/news?docId=" + s(n, "docId"), "title", s(n, "title"), "publishDate",
					s(n, "publishedAt"), "sourceInfo", s(n, "source"), "docId", s(n, "docId"), "entityName", s(e, "name")));
		}
		Map<String, Object> r = ok(l, null);
		r.put("method", "cms");
		return r;
	}

	// announcements (paged by itemID) and reports (paged by publishedAt through startDate)
	private Map<String, Object> docs(boolean ann) throws Fail {
		String key = ann ? "itemID" : "publishedAt";
		String from = p.get(ann ? "itemId" : "startDate");
		boolean up = "up".equals(p.get("method"));
		String stk = p.get("stkcode");
		Map<String, Object> e = stk == null ? null : find("entities", "code", stk);
		Set<String> f = followed(uid());
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : t(ann ? "announcements" : "reports")) {
			if (stk != null ? e == null || !refs(d).contains(s(e, "id")) : !related(d, f)) {
				continue;
			}
			if (from != null) {
				long c = ann ? num(s(d, key)) - num(from) : s(d, key).compareTo(from);
				if (up ? c >= 0 : c <= 0) {
					continue;
				}
			}
			sel.add(d);
		}
		sort(sel, key, false, ann);
		List<Map<String, Object>> pg = page(sel, 1, size("pageSize"));
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> d : pg) {
			if (ann) {
				l.add(m("content", base + "/files/announcement/" + s(d, "itemID") + ".pdf", "title", s(d, "title"),
						"publishedAt", s(d, "publishedAt"), "itemID", s(d, "itemID")));
			} else {
				l.add(pick(d, "id", "title", "publishedAt", "source"));
			}
		}
		Map<String, Object> r = ok(l, null);
		if (!ann) {
			r.put("startDateFlag", pg.isEmpty() ? "" : s(pg.get(pg.size() - 1), "publishedAt"));
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> interaction(String ep) throws Fail {
		String stk = p.get("stkcode");
		if (ep.endsWith("question4Android")) {
			if (stk == null || find("entities", "code", stk) == null) {
				throw new Fail("公司不存在");
			}
			t("questions").add(m("id", nextId("questions", "id"), "stkcode", stk, "question", req("content"),
					"questionedAt", now(), "questioner", p.get("questioner") == null ? "" : p.get("questioner"),
					"replies", new ArrayList<Object>()));
			return ok(null, "提问成功");
		}
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : where("questions", "stkcode", String.valueOf(stk))) {
			if (!"r".equals(p.get("type")) || !((List<?>) q.get("replies")).isEmpty()) {
				sel.add(q);
			}
		}
		sort(sel, "id", false, true);
		sort(sel, "questionedAt", false, false);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> q : page(sel, (int) num(p.get("currentPageNo")), size("pageSize"))) {
			Map<String, Object> o = pick(q, "question", "questionedAt", "questioner");
			List<Object> rs = new ArrayList<Object>();
			for (Map<String, Object> x : (List<Map<String, Object>>) q.get("replies")) {
				rs.add(pick(x, "content", "replyName", "replyTime"));
			}
			if (!rs.isEmpty()) {
				o.put("replies", rs);
			}
			l.add(o);
		}
		return ok(l, null);
	}

	private Map<String, Object> information(boolean custom) throws Fail {
		String type = p.get("type");
		Set<String> f = followed(uid());
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> i : t("info")) {
			String it = s(i, "inforType");
			if ((custom ? s(i, "itemId").equals(p.get("itemId")) : !it.isEmpty() && (type == null || type.equals(it)))
					&& related(i, f)) {
				sel.add(i);
			}
		}
		sort(sel, "publishedAt", false, false);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> i : page(sel, (int) num(p.get("currentPageNo")), size("pageSize"))) {
			String it = s(i, "inforType");
			String id = s(i, "id");
			if ("disclosure".equals(it)) {
				String pdf = base + "/files/info/" + id + ".pdf";
				l.add(m("id", id, "title", s(i, "title"), "publishedAt", s(i, "publishedAt"), "content", pdf, "url", pdf));
				continue;
			}
			Map<String, Object> o = pick(i, "id", "title", "source", "publishedAt");
			o.put("url", base + "/detail/information?id=" + id);
			o.put(it.isEmpty() ? "summary" : "content", body(i));
			if ("1".equals(s(i, "img"))) {
				o.put("imgUrl", base + "/files/img/info" + id + ".png");
			}
			l.add(o);
		}
		return ok(l, null);
	}

	private Map<String, Object> other(String ep) throws Fail {
		if ("advertisement/search".equals(ep)) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : t("adverts")) {
				if (same(a, "position") && same(a, "clientType") && same(a, "version")) {
					l.add(m("photoSource", abs(s(a, "photo"))));
				}
			}
			return ok(l, null);
		}
		String uid = uid();
		if ("favorite/add4Android".equals(ep)) {
			String url = rel(req("url"));
			if (!where("favourites", "userId", uid, "url", url).isEmpty()) {
				throw new Fail("已收藏");
			}
			Map<String, Object> fv = m("userId", uid, "url", url, "addedAt", now());
			for (String k : new String[] { "title", "docId", "publishDate", "sourceInfo", "entityName" }) {
				fv.put(k, p.get(k) == null ? "" : p.get(k));
			}
			t("favourites").add(fv);
			return ok(null, "收藏成功");
		} else if ("favorite/del4Android".equals(ep)) {
			List<Map<String, Object>> l = where("favourites", "userId", uid, "url", rel(req("url")));
			if (l.isEmpty()) {
				throw new Fail("收藏不存在");
			}
			t("favourites").remove(l.get(0));
			return ok(null, "已取消收藏");
		} else if ("news/favorite4Android".equals(ep)) {
			List<Map<String, Object>> sel = where("favourites", "userId", uid);
			Collections.reverse(sel);
			sort(sel, "addedAt", false, false);
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> fv : sel) {
				Map<String, Object> o = pick(fv, "url", "title", "publishDate", "sourceInfo", "docId", "entityName");
				o.put("url", s(fv, "url").startsWith("/") ? base + s(fv, "url") : s(fv, "url"));
				l.add(o);
			}
			return ok(l, null);
		} else if ("custom/create".equals(ep)) {
			t("customs").add(m("userId", uid, "customType", p.get("customType") == null ? "0" : p.get("customType"),
					"content", req("customName"), "version", p.get("version") == null ? "" : p.get("version"), "status", "0"));
			return ok(null, "申请已提交");
		} else if ("custom/query".equals(ep)) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : where("customs", "userId", uid)) {
				if (same(c, "customType")) {
					l.add(pick(c, "status", "content"));
				}
			}
			return ok(l, null);
		}
		return null;
	}

	private Map<String, Object> upload(HttpExchange ex, byte[] body) throws Fail {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		if (!b.find()) {
			throw new Fail("无效的上传");
		}
		String uid = ex.getRequestURI().getRawQuery();
		byte[] photo = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find()) {
				continue;
			}
			String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if ("photo".equals(n.group(1))) {
				photo = data.getBytes(StandardCharsets.ISO_8859_1);
			} else if ("userId".equals(n.group(1))) {
				uid = data;
			}
		}
		Map<String, Object> u = find("users", "userId", uid);
		if (u == null || photo == null) {
			throw new Fail("上传失败");
		}
		String path = "/files/photo/" + uid + "_" + (files.size() + 1) + ".jpg";
		files.put(path, photo);
		u.put("photo", path);
		return m("status", "200", "message", base + path);
	}

	private void detail(HttpExchange ex, String path) throws IOException {
		Map<String, Object> d = "/detail/news".equals(path) ? find("news", "docId", p.get("docId"))
				: "/detail/report".equals(path) ? find("reports", "id", p.get("docId"))
				: "/detail/information".equals(path) ? find("info", "id", p.get("id")) : null;
		if (d == null) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String t = html(s(d, "title"));
		send(ex, 200, "text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
				+ t + "</h1><p class=\"date\">" + html(s(d, "publishedAt")) + "</p><p class=\"source\">"
				+ html(s(d, "source")) + "</p><div class=\"content\">" + html(body(d)) + "</div></body></html>");
	}

	private void file(HttpExchange ex, String path) throws IOException {
		byte[] b = files.get(path);
		Matcher mt = Pattern.compile("/files/(announcement|info|img)/(\\w+)\\.(pdf|png)").matcher(path);
		if (b == null && mt.matches()) {
			String kind = mt.group(1);
			Map<String, Object> d = "img".equals(kind) ? null
					: find("announcement".equals(kind) ? "announcements" : "info", "announcement".equals(kind) ? "itemID" : "id", mt.group(2));
			if ("img".equals(kind) && "png".equals(mt.group(3))) {
				b = png(mt.group(2));
			} else if (d != null && "pdf".equals(mt.group(3)) && ("announcement".equals(kind) || "disclosure".equals(s(d, "inforType")))) {
				b = pdf("p5w " + kind + " " + mt.group(2) + " " + s(d, "publishedAt"));
			}
			if (b != null) {
				files.put(path, b);
			}
		}
		if (b == null) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "image/jpeg";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")).trim());
		if (r.matches() && !(r.group(1).isEmpty() && r.group(2).isEmpty())) {
			long from = r.group(1).isEmpty() ? Math.max(0, b.length - Long.parseLong(r.group(2))) : Long.parseLong(r.group(1));
			long to = r.group(1).isEmpty() || r.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Long.parseLong(r.group(2)));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
			send(ex, 206, type, Arrays.copyOfRange(b, (int) from, (int) to + 1));
			return;
		}
		send(ex, 200, type, b);
	}

	private static byte[] pdf(String text) {
		String stream = "BT /F1 14 Tf 36 100 Td (" + text.replaceAll("[^ -~]|[()\\\\]", "") + ") Tj ET";
		String[] obj = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
				"<</Length " + stream.length() + ">>\nstream\n" + stream + "\nendstream",
				"<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder x = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < obj.length; i++) {
			x.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append(x).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++) {
			img.setRGB(i % 16, i / 16, name.hashCode() & 0xffffff);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			OutputStream o = ex.getResponseBody();
			o.write(b);
		}
		ex.close();
	}

	// ---- state and request helpers

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> t(String name) {
		if (!(state.get(name) instanceof List)) {
			state.put(name, new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) state.get(name);
	}

	private Map<String, Object> find(String table, String k, String v) {
		for (Map<String, Object> row : t(table)) {
			if (s(row, k).equals(v)) {
				return row;
			}
		}
		return null;
	}

	private List<Map<String, Object>> where(String table, String... kv) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		rows: for (Map<String, Object> row : t(table)) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!s(row, kv[i]).equals(kv[i + 1])) {
					continue rows;
				}
			}
			r.add(row);
		}
		return r;
	}

	private String nextId(String table, String k) {
		long max = 0;
		for (Map<String, Object> row : t(table)) {
			max = Math.max(max, num(s(row, k)));
		}
		return String.valueOf(max + 1);
	}

	// the userId parameter, else the user bound to the calling access token
	private Map<String, Object> me() throws Fail {
		Map<String, Object> u = find("users", "userId", p.get("userId") != null ? p.get("userId") : bound.get(token));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	private String uid() throws Fail {
		return s(me(), "userId");
	}

	private String req(String k) throws Fail {
		if (p.get(k) == null) {
			throw new Fail("缺少参数" + k);
		}
		return p.get(k);
	}

	private boolean same(Map<String, Object> row, String k) {
		return p.get(k) == null || p.get(k).equals(s(row, k));
	}

	private int size(String k) {
		return p.get(k) == null || num(p.get(k)) <= 0 ? 10 : (int) num(p.get(k));
	}

	private String abs(String v) {
		return v.startsWith("/") ? base + v : v;
	}

	private static String rel(String url) {
		return url.replaceFirst("^https?://[^/]+", "");
	}

	private static String body(Map<String, Object> row) {
		return s(row, "content").isEmpty() ? s(row, "title") : s(row, "content");
	}

	private static Map<String, Object> ok(Object items, String message) {
		Map<String, Object> r = m("status", "200", "message", message == null ? "成功" : message);
		if (items != null) {
			r.put("items", items);
		}
		return r;
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			r.put(k, s(row, k));
		}
		return r;
	}

	private static String s(Map<String, Object> row, String k) {
		Object o = row == null ? null : row.get(k);
		return o == null ? "" : o.toString();
	}

	private static long num(String v) {
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void sort(List<Map<String, Object>> l, final String k, final boolean asc, final boolean numeric) {
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = numeric ? Long.compare(num(s(a, k)), num(s(b, k))) : s(a, k).compareTo(s(b, k));
				return asc ? c : -c;
			}
		});
	}

	private static <T> List<T> page(List<T> l, int pageNo, int size) {
		int from = Math.max(0, pageNo - 1) * size;
		return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + size));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String html(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String dec(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	private static String md5(String v) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}

	// query string plus a form body; "" and "null" count as absent
	private static Map<String, String> params(String query, String type, byte[] body) {
		Map<String, String> r = new HashMap<String, String>();
		String all = query == null ? "" : query;
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			all += "&" + new String(body, StandardCharsets.UTF_8);
		}
		for (String kv : all.split("&")) {
			int i = kv.indexOf('=');
			String v = i > 0 ? dec(kv.substring(i + 1)) : "";
			if (!v.isEmpty() && !"null".equals(v)) {
				r.put(dec(kv.substring(0, i)), v);
			}
		}
		return r;
	}

	private static Map<String, String> oauth(String header) {
		Map<String, String> r = new HashMap<String, String>();
		Matcher mt = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (mt.find()) {
			r.put(mt.group(1), dec(mt.group(2)));
		}
		return r;
	}
}
