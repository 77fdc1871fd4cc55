// Replacement backend on this host: a small working stand-in for the app's server (see the class comment).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Replacement backend (stand-in for the app's real server, which cannot be had here).
 * A small HTTP server on 127.0.0.1 that answers every request of /work/shared/backend-contract.md:
 * the JSON calls of http://api.carservice.example/, the multipart uploads of forum.example and
 * app.example, and the image files whose URLs it hands out. The app reaches it through the JVM
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port). It keeps all state in memory,
 * computes every reply from that state and the request, and starts from a small seed; reset()
 * goes back to the seed. SMS codes are printed on the console and kept for smsCode(phone).
 * Run on its own: java ... backend.ReplacementServer [port]
 */
public class ReplacementServer {

	static final String IMG = "http://api.carservice.example/img/";
	static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private HttpServer http;

	// state
	private Map<String, Member> members;
	private Map<String, String> tokens, sms;
	private List<Topic> topics;
	private List<Reply> replies;
	private Set<String> votes, favorites;
	private List<Chat> chats;
	private List<Car> cars;
	private List<Order> orders;
	private List<Comment> comments;
	private List<Map<String, Object>> inbox;
	private Map<String, byte[]> images;
	private Map<String, Map<String, String>> last;
	private List<Map<String, Object>> cities, brands, carousel;
	private List<Shop> shops;
	private int seq;
	private long lastChatTime;

	static class Member {
		String uid, username, token, nickName, avatar, brandImg, gender, brandId, brandName, carId,
				carName, carNo, driverYear;
		transient String password, deviceToken;

		Member copy(boolean withToken) {
			Member m = new Gson().fromJson(new Gson().toJson(this), Member.class);
			if (!withToken) {
				m.token = null;
			}
			return m;
		}
	}

	static class Topic {
		String id, authorId, author, subject, content, replies, localName, dateline, fid, digest;
		List<String> arrImgs;
		Member memberField;
	}

	static class Reply {
		String id, author, quote, message, dateline;
		int position, bestAnswer, up, down, isup, isdown;
		List<String> arrImgs;
		Member memberField;
		transient String tid, uid;
	}

	static class Chat {
		String id, fromId, toId, fromName, msg, dateline;
		transient boolean read;
	}

	static class Car {
		String id, brandId, brandName, brandImg, carId, carName, carNo, defaultCar;
		transient String uid;
	}

	static class Shop {
		String id, name, address, img, distance, shopStar, tel, lat, lng, type;
		transient List<Map<String, Object>> wash = new ArrayList<Map<String, Object>>(),
				maintain = new ArrayList<Map<String, Object>>(), coupons = new ArrayList<Map<String, Object>>(),
				prefer = new ArrayList<Map<String, Object>>();
	}

	static class Comment {
		String id, askContent, inTime, shopStar, environmentStar, serviceStar, attitudeStar;
		Member memberField;
		transient String venderId, uid;
	}

	static class Order {
		String id, tradeNo, phone, carNo, carItem, inTime, serviceTitle, commentId, payType, price;
		Map<String, Object> venderServiceWashcar;
		transient String uid, venderId;
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static ReplacementServer start(int port) throws Exception {
		ReplacementServer s = new ReplacementServer();
		s.reset();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS code last "sent" to phone, or null. */
	public synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	/** The parameters (and uploaded file URLs, under their field name) of the last request to path. */
	public synchronized Map<String, String> lastParams(String path) {
		return last.get(path);
	}

	public static void main(String[] args) throws Exception {
		ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Replacement backend on 127.0.0.1:" + s.getPort()
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			byte[] out;
			String type = "application/json;charset=UTF-8";
			synchronized (this) {
				if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
					out = images.get(path.substring(5));
					type = "image/png";
				} else if (path.startsWith("/img/")) {
					out = null;
				} else {
					Map<String, String> p = new HashMap<String, String>();
					Map<String, List<String>> files = new HashMap<String, List<String>>();
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					parseQuery(ex.getRequestURI().getRawQuery(), p);
					boolean multipart = ct != null && ct.startsWith("multipart/");
					if (multipart) {
						parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, files);
					} else {
						parseQuery(new String(body, StandardCharsets.UTF_8), p);
					}
					last.put(path, p);
					Map<String, Object> r = reply(path, p, files);
					if (r != null && multipart && !"200".equals(r.get("code"))) {
						r.put("code", "898");
					}
					out = r == null ? null : gson.toJson(r).getBytes(StandardCharsets.UTF_8);
				}
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	static void parseQuery(String q, Map<String, String> p) throws Exception {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, List<String>> files) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split("--" + boundary)) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			String name = attr(head, "name");
			if (name == null) {
				continue;
			}
			if (attr(head, "filename") != null) {
				String url = IMG + addImage(data.getBytes(StandardCharsets.ISO_8859_1));
				List<String> l = files.get(name);
				if (l == null) {
					files.put(name, l = new ArrayList<String>());
				}
				l.add(url);
				p.put(name, url);
			} else {
				p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static String attr(String head, String a) {
		int i = head.indexOf(" " + a + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + a + "=\"");
		}
		return i < 0 ? null : head.substring(i + a.length() + 3, head.indexOf('"', i + a.length() + 3));
	}

	/** Keeps an image and returns its file name; names never contain "898" (the upload failure mark). */
	private String addImage(byte[] data) {
		String name;
		do {
			name = "up" + (++seq) + ".png";
		} while (name.contains("898"));
		images.put(name, data);
		return name;
	}

	// ---------------------------------------------------------------- replies

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	static Map<String, Object> ok(Object detail) {
		return m("code", "200", "description", "成功", "detail", detail);
	}

	static Map<String, Object> err(String code, String description) {
		return m("code", code, "description", description);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Map<String, Object> page(List<?> all, Map<String, String> p) {
		int no = Math.max(1, num(p.get("pageNo"), 1)), size = Math.max(1, num(p.get("pageSize"), 10));
		int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
		return m("totalCount", all.size(), "firstPage", no == 1, "lastPage", to >= all.size(),
				"list", new ArrayList<Object>(all.subList(from, to)));
	}

	static String now() {
		synchronized (FMT) {
			return FMT.format(new Date());
		}
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private Map<String, Object> reply(String path, Map<String, String> p, Map<String, List<String>> files) {
		String token = p.get("token");
		Member me = empty(token) ? null : members.get(tokens.get(token));
		boolean open = path.matches(".*/(member/(login|smscode|register|reset)|thread/list|post/list|common/.*|carousel/list"
				+ "|client/push/devicetoken|washcar/.*|maintain/.*)");
		if (me == null && (!open || !empty(token))) {
			return err("999", "登录已失效，请重新登录");
		}
		switch (path) {
		case "/api/bbs/member/login": { // 1001
			for (Member x : members.values()) {
				if (x.username.equals(p.get("username")) && x.password.equals(p.get("password"))) {
					return ok(login(x));
				}
			}
			return err("400", "用户名或密码错误");
		}
		case "/api/bbs/member/smscode": { // 1012
			String phone = p.get("username");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return err("400", "手机号码格式不正确");
			}
			boolean known = byPhone(phone) != null;
			if ("register".equals(p.get("type")) && known) {
				return err("400", "该手机号已注册");
			}
			if (!"register".equals(p.get("type")) && !known) {
				return err("400", "该手机号尚未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(phone, code);
			System.out.println("[replacement backend] SMS to " + phone + ": code " + code);
			return ok(null);
		}
		case "/api/bbs/member/register": { // 1013
			String phone = p.get("username");
			if (byPhone(phone) != null) {
				return err("400", "该手机号已注册");
			}
			if (phone == null || sms.get(phone) == null || !sms.get(phone).equals(p.get("smscode"))) {
				return err("400", "验证码错误");
			}
			if (empty(p.get("password")) || empty(p.get("nickName"))) {
				return err("400", "请填写密码和昵称");
			}
			sms.remove(phone);
			Member x = member(String.valueOf(members.size() + 1), phone, p.get("password"), p.get("nickName"));
			inbox(x.uid, "欢迎加入车友社区，" + x.nickName + "！");
			return ok(login(x));
		}
		case "/api/bbs/member/reset": { // 1014
			Member x = byPhone(p.get("username"));
			if (x == null || sms.get(x.username) == null || !sms.get(x.username).equals(p.get("smscode"))) {
				return err("400", "验证码错误");
			}
			if (empty(p.get("password"))) {
				return err("400", "请填写新密码");
			}
			sms.remove(x.username);
			x.password = p.get("password");
			return ok(null);
		}
		case "/api/bbs/member/updatepwd": // 1020
			if (!me.password.equals(p.get("oldpwd"))) {
				return err("400", "原密码错误");
			}
			if (empty(p.get("newpwd"))) {
				return err("400", "请填写新密码");
			}
			me.password = p.get("newpwd");
			return ok(null);
		case "/api/bbs/member/setting": { // 1015
			if (p.containsKey("nikeName")) {
				me.nickName = p.get("nikeName");
			}
			if (p.containsKey("gender")) {
				me.gender = p.get("gender");
			}
			if (p.containsKey("brandId")) {
				me.brandId = p.get("brandId");
				Map<String, Object> b = find(brands, me.brandId);
				me.brandImg = b == null ? null : (String) b.get("img");
			}
			if (p.containsKey("brandName")) {
				me.brandName = p.get("brandName");
			}
			if (p.containsKey("carId")) {
				me.carId = p.get("carId");
			}
			if (p.containsKey("carName")) {
				me.carName = p.get("carName");
			}
			if (p.containsKey("carNo")) {
				me.carNo = p.get("carNo");
			}
			if (p.containsKey("driverYear")) {
				me.driverYear = p.get("driverYear");
			}
			return ok(me.copy(true));
		}
		case "/api/bbs/member/avatar": // multipart avatar upload
			if (p.get("avatar") == null) {
				return err("400", "没有图片");
			}
			me.avatar = p.get("avatar");
			return ok(me.copy(true));
		case "/api/bbs/member/logout": // 1017
			tokens.remove(token);
			me.token = null;
			return ok(null);
		case "/api/client/push/devicetoken": // 1026
			if (me != null) {
				me.deviceToken = p.get("deviceToken");
			}
			return ok(null);
		case "/api/common/citycode": // 1018
			return ok(cities);
		case "/api/common/itemBrand": { // 1021
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : brands) {
				l.add(m("id", b.get("id"), "name", b.get("name"), "cname", b.get("cname"), "img", b.get("img")));
			}
			return ok(l);
		}
		case "/api/common/carInfo": { // 1022
			Map<String, Object> b = find(brands, p.get("brandId"));
			return ok(b == null ? new ArrayList<Object>() : b.get("groups"));
		}
		case "/api/bbs/carousel/list": { // 1024
			List<Object> c = new ArrayList<Object>(), ad = new ArrayList<Object>(), pr = new ArrayList<Object>();
			for (Map<String, Object> x : carousel) {
				if (x.get("citycode").equals(p.get("citycode"))) {
					("ad".equals(x.get("kind")) ? ad : c).add(x);
				}
			}
			for (Shop s : shops) {
				for (Map<String, Object> x : s.prefer) {
					if ("310000".equals(p.get("citycode"))) {
						Shop v = shopOut(s, p);
						Map<String, Object> y = new LinkedHashMap<String, Object>(x);
						y.put("venderInfo", v);
						y.put("distance", v.distance);
						pr.add(y);
					}
				}
			}
			return ok(m("carouselList", c, "adList", ad, "preferentialList", pr));
		}
		case "/api/bbs/thread/list": { // 1002
			List<Topic> l = new ArrayList<Topic>();
			String fid = p.get("fid");
			for (int i = topics.size() - 1; i >= 0; i--) {
				if (empty(fid) || "0".equals(fid) || fid.equals(topics.get(i).fid)) {
					l.add(topicOut(topics.get(i)));
				}
			}
			return ok(page(l, p));
		}
		case "/api/bbs/member/myThreads": { // 1019
			List<Topic> l = new ArrayList<Topic>();
			for (int i = topics.size() - 1; i >= 0; i--) {
				if (topics.get(i).authorId.equals(me.uid)) {
					l.add(topicOut(topics.get(i)));
				}
			}
			return ok(page(l, p));
		}
		case "/api/bbs/thread/save": { // 1003 and its upload
			List<String> imgs = files.get("files");
			if (empty(p.get("content")) && imgs == null) {
				return err("400", "内容不能为空");
			}
			Topic t = new Topic();
			t.id = id();
			t.authorId = me.uid;
			t.content = p.get("content") == null ? "" : p.get("content");
			t.subject = t.content.length() > 20 ? t.content.substring(0, 20) : t.content;
			t.fid = empty(p.get("fid")) ? "0" : p.get("fid");
			t.localName = p.get("localName");
			t.dateline = now();
			t.digest = "0";
			t.replies = "0";
			t.arrImgs = imgs;
			topics.add(t);
			return ok(null);
		}
		case "/api/bbs/post/list": { // 1004
			List<Reply> l = new ArrayList<Reply>();
			for (Reply r : replies) {
				if (r.tid.equals(p.get("tid"))) {
					Reply o = gson.fromJson(gson.toJson(r), Reply.class);
					o.memberField = members.get(r.uid).copy(false);
					o.author = o.memberField.nickName;
					o.isup = me != null && votes.contains(r.id + ":" + me.uid + ":up") ? 1 : 0;
					o.isdown = me != null && votes.contains(r.id + ":" + me.uid + ":down") ? 1 : 0;
					l.add(o);
				}
			}
			return ok(page(l, p));
		}
		case "/api/bbs/post/reply": { // 1005 and its upload
			Topic t = topic(p.get("tid"));
			if (t == null) {
				return err("400", "话题不存在");
			}
			if (empty(p.get("message")) && files.get("files") == null) {
				return err("400", "内容不能为空");
			}
			Reply r = new Reply();
			r.id = id();
			r.tid = t.id;
			r.uid = me.uid;
			r.message = p.get("message");
			r.arrImgs = files.get("files");
			r.dateline = now();
			for (Reply q : replies) {
				if (q.tid.equals(t.id)) {
					r.position = Math.max(r.position, q.position);
				}
				if (q.id.equals(p.get("pid"))) {
					r.quote = members.get(q.uid).nickName + "：" + q.message;
				}
			}
			r.position++;
			replies.add(r);
			t.replies = String.valueOf(num(t.replies, 0) + 1);
			if (!t.authorId.equals(me.uid)) {
				inbox(t.authorId, me.nickName + " 回复了你的话题：" + t.subject);
			}
			return ok(null);
		}
		case "/api/bbs/post/up": // 1006
		case "/api/bbs/post/down": { // 1007
			Reply r = replyById(p.get("pid"));
			if (r == null) {
				return err("400", "回复不存在");
			}
			if (votes.contains(r.id + ":" + me.uid + ":up") || votes.contains(r.id + ":" + me.uid + ":down")) {
				return err("400", "您已经投过票了");
			}
			boolean up = path.endsWith("up");
			votes.add(r.id + ":" + me.uid + (up ? ":up" : ":down"));
			if (up) {
				r.up++;
			} else {
				r.down++;
			}
			return ok(null);
		}
		case "/api/bbs/post/bestanswer": { // 1025
			Reply r = replyById(p.get("pid"));
			if (r == null || !topic(r.tid).authorId.equals(me.uid)) {
				return err("400", "只有楼主可以采纳答案");
			}
			for (Reply q : replies) {
				if (q.tid.equals(r.tid)) {
					q.bestAnswer = q == r ? 1 : 0;
				}
			}
			if (!r.uid.equals(me.uid)) {
				inbox(r.uid, "你的回复被采纳为最佳答案：" + topic(r.tid).subject);
			}
			return ok(null);
		}
		case "/api/bbs/msgbox/inbox": { // 1023
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (int i = inbox.size() - 1; i >= 0; i--) {
				if (inbox.get(i).get("uid").equals(me.uid)) {
					l.add(m("message", inbox.get(i).get("message"), "dateline", inbox.get(i).get("dateline")));
				}
			}
			return ok(page(l, p));
		}
		case "/api/bbs/chat/chatRecent": // 1008
			return ok(page(conversations(me, false), p));
		case "/api/bbs/chat/new": // 1011
			return ok(page(conversations(me, true), p));
		case "/api/bbs/chat/recent": { // 1009
			String to = p.get("toId"), since = p.get("lastTime");
			List<Chat> l = new ArrayList<Chat>();
			for (Chat c : chats) {
				if ((c.fromId.equals(me.uid) && c.toId.equals(to) || c.fromId.equals(to) && c.toId.equals(me.uid))
						&& (empty(since) || c.dateline.compareTo(since) > 0)) {
					l.add(c);
					if (c.toId.equals(me.uid)) {
						c.read = true;
					}
				}
			}
			int no = Math.max(1, num(p.get("pageNo"), 1)), size = Math.max(1, num(p.get("pageSize"), 50));
			return ok(new ArrayList<Chat>(l.subList(Math.max(0, l.size() - no * size), Math.max(0, l.size() - (no - 1) * size))));
		}
		case "/api/bbs/chat/send": { // 1010
			Member to = members.get(p.get("toId"));
			if (to == null || empty(p.get("msg"))) {
				return err("400", to == null ? "用户不存在" : "消息不能为空");
			}
			chat(me, to, p.get("msg"));
			return ok(null);
		}
		case "/api/service/washcar/index": // 1027
		case "/api/service/maintain/index": { // 1031
			String type = path.contains("washcar") ? "washcar" : "maintain", param = p.get("param");
			List<Shop> l = new ArrayList<Shop>();
			for (Shop s : shops) {
				Shop o = shopOut(s, p);
				int max = num(param, 0);
				if (s.type.equals(type) && "310000".equals(p.get("citycode"))
						&& (max <= 0 || o.distance.isEmpty() || Double.parseDouble(o.distance) * 1000 <= max)) {
					l.add(o);
				}
			}
			if ("hot".equals(param) || "comment".equals(param)) {
				final boolean hot = "hot".equals(param);
				Collections.sort(l, Comparator.comparingInt((Shop s) -> hot ? count(orders, s.id) : count(comments, s.id)).reversed());
			}
			return ok(page(l, p));
		}
		case "/api/service/washcar/detail": // 1028
		case "/api/service/maintain/detail": { // 1032
			Shop s = shop(p.get("id"));
			if (s == null) {
				return err("400", "商户不存在");
			}
			List<Comment> cl = new ArrayList<Comment>();
			int[] sum = new int[3];
			for (int i = comments.size() - 1; i >= 0; i--) {
				Comment c = comments.get(i);
				if (c.venderId.equals(s.id)) {
					c.memberField = members.get(c.uid).copy(false);
					cl.add(c);
					sum[0] += num(c.environmentStar, 0);
					sum[1] += num(c.serviceStar, 0);
					sum[2] += num(c.attitudeStar, 0);
				}
			}
			int n = Math.max(1, cl.size());
			Member service = members.get("2").copy(false);
			boolean fav = me != null && favorites.contains(me.uid + ":" + s.id);
			return ok(m("venderInfo", shopOut(s, p), "venderServiceWashcarList", s.wash,
					"venderServiceMaintainList", s.maintain, "couponsList", s.coupons,
					"venderPreferentialInfoList", s.prefer,
					"page", page(cl, new HashMap<String, String>()),
					"venderFavorite", fav ? m("id", s.id, "venderId", s.id, "uid", me.uid) : null,
					"memberField", service, "memberJson", gson.toJson(service),
					"venderServiceStar", m("shopStar", s.shopStar, "environmentStar", sum[0] / n,
							"serviceStar", sum[1] / n, "attitudeStar", sum[2] / n)));
		}
		case "/api/member/favorites/collect": // 1029
		case "/api/member/favorites/uncollect": { // 1030
			String key = me.uid + ":" + p.get("venderId");
			if (shop(p.get("venderId")) == null) {
				return err("400", "商户不存在");
			}
			if (path.endsWith("/collect") ? !favorites.add(key) : !favorites.remove(key)) {
				return err("400", path.endsWith("/collect") ? "已经收藏过了" : "尚未收藏");
			}
			return ok(null);
		}
		case "/api/bbs/member/mycar/list": { // 1033
			List<Car> l = new ArrayList<Car>();
			for (Car c : cars) {
				if (c.uid.equals(me.uid)) {
					l.add(c);
				}
			}
			return ok(l);
		}
		case "/api/bbs/member/mycar/save": // 1034
		case "/api/bbs/member/mycar/update": { // 1036
			Car c = path.endsWith("save") ? new Car() : car(me, p.get("id"));
			if (c == null) {
				return err("400", "车辆不存在");
			}
			if (path.endsWith("save") && (empty(p.get("brandName")) || empty(p.get("carName")))) {
				return err("400", "请选择车型");
			}
			if (c.id == null) {
				c.id = id();
				c.uid = me.uid;
				c.defaultCar = defaultCar(me) == null ? "1" : "0";
				cars.add(c);
			}
			if (p.containsKey("brandId")) {
				c.brandId = p.get("brandId");
				Map<String, Object> b = find(brands, c.brandId);
				c.brandImg = b == null ? null : (String) b.get("img");
			}
			c.brandName = p.containsKey("brandName") ? p.get("brandName") : c.brandName;
			c.carId = p.containsKey("carId") ? p.get("carId") : c.carId;
			c.carName = p.containsKey("carName") ? p.get("carName") : c.carName;
			c.carNo = p.containsKey("carNo") ? p.get("carNo") : c.carNo;
			return ok(null);
		}
		case "/api/bbs/member/mycar/delete": { // 1035
			Car c = car(me, p.get("id"));
			if (c == null) {
				return err("400", "车辆不存在");
			}
			cars.remove(c);
			if ("1".equals(c.defaultCar)) {
				for (Car o : cars) {
					if (o.uid.equals(me.uid)) {
						o.defaultCar = "1";
						break;
					}
				}
			}
			return ok(null);
		}
		case "/api/bbs/member/mycar/setDefaultCar": { // 1037
			Car c = car(me, p.get("id"));
			if (c == null) {
				return err("400", "车辆不存在");
			}
			for (Car o : cars) {
				if (o.uid.equals(me.uid)) {
					o.defaultCar = o == c ? "1" : "0";
				}
			}
			return ok(null);
		}
		case "/api/member/order/index": { // 1038
			List<Order> l = new ArrayList<Order>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).uid.equals(me.uid)) {
					l.add(orders.get(i));
				}
			}
			return ok(page(l, p));
		}
		case "/api/service/appointment/save": { // 1040
			Shop s = null;
			Map<String, Object> service = null;
			for (Shop x : shops) {
				for (Map<String, Object> w : x.wash) {
					if (w.get("id").equals(p.get("serviceId"))) {
						s = x;
						service = w;
					}
				}
			}
			if (s == null) {
				return err("400", "服务不存在");
			}
			int price = num((String) service.get("pPrice"), 0);
			for (Map<String, Object> c : s.coupons) {
				if (c.get("id").equals(p.get("coupons"))) {
					price = Math.max(0, price - (Integer) c.get("amount"));
				}
			}
			Car car = defaultCar(me);
			Order o = order(me, s, service, car, price);
			o.payType = "1".equals(p.get("useBalance")) ? "余额支付" : "在线支付";
			return ok(o);
		}
		case "/api/member/order/commentsave": { // 1039
			Order o = null;
			for (Order x : orders) {
				if (x.id.equals(p.get("orderId")) && x.uid.equals(me.uid)) {
					o = x;
				}
			}
			if (o == null || !"0".equals(o.commentId)) {
				return err("400", o == null ? "订单不存在" : "该订单已评价");
			}
			Comment c = comment(me.uid, o.venderId, num(p.get("shopStar"), 5), p.get("askContent"));
			c.environmentStar = String.valueOf(num(p.get("environmentStar"), 5));
			c.serviceStar = String.valueOf(num(p.get("serviceStar"), 5));
			c.attitudeStar = String.valueOf(num(p.get("attitudeStar"), 5));
			o.commentId = c.id;
			Shop s = shop(o.venderId);
			int sum = 0, n = 0;
			for (Comment x : comments) {
				if (x.venderId.equals(s.id)) {
					sum += num(x.shopStar, 0);
					n++;
				}
			}
			s.shopStar = String.valueOf(Math.round((float) sum / n) * 20);
			return ok(null);
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers on state

	private Member login(Member x) {
		if (x.token == null) {
			do {
				x.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "a" + x.uid;
			} while (x.token.contains("898"));
			tokens.put(x.token, x.uid);
		}
		return x.copy(true);
	}

	private Member byPhone(String phone) {
		for (Member x : members.values()) {
			if (x.username.equals(phone)) {
				return x;
			}
		}
		return null;
	}

	private Member member(String uid, String phone, String password, String nick) {
		Member x = new Member();
		x.uid = uid;
		x.username = phone;
		x.password = password;
		x.nickName = nick;
		x.gender = "1";
		members.put(uid, x);
		return x;
	}

	private void inbox(String uid, String message) {
		inbox.add(m("uid", uid, "message", message, "dateline", now()));
	}

	private Topic topic(String id) {
		for (Topic t : topics) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private Topic topicOut(Topic t) {
		t.memberField = members.get(t.authorId).copy(false);
		t.author = t.memberField.nickName;
		return t;
	}

	private Reply replyById(String id) {
		for (Reply r : replies) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	private Chat chat(Member from, Member to, String msg) {
		Chat c = new Chat();
		c.id = id();
		c.fromId = from.uid;
		c.toId = to.uid;
		c.fromName = from.nickName;
		c.msg = msg;
		// datelines of messages are strictly increasing, so "since lastTime" never misses one
		lastChatTime = Math.max(System.currentTimeMillis() / 1000 * 1000, lastChatTime + 1000);
		synchronized (FMT) {
			c.dateline = FMT.format(new Date(lastChatTime));
		}
		chats.add(c);
		return c;
	}

	private List<Map<String, Object>> conversations(Member me, boolean unreadOnly) {
		Map<String, Map<String, Object>> by = new LinkedHashMap<String, Map<String, Object>>();
		for (int i = chats.size() - 1; i >= 0; i--) {
			Chat c = chats.get(i);
			String other = c.fromId.equals(me.uid) ? c.toId : c.toId.equals(me.uid) ? c.fromId : null;
			if (other == null) {
				continue;
			}
			Map<String, Object> v = by.get(other);
			if (v == null) {
				by.put(other, v = m("count", 0, "toMemberField", members.get(other).copy(false), "dateline", c.dateline,
						"lastMsg", c.msg));
			}
			if (!c.read && c.toId.equals(me.uid)) {
				v.put("count", (Integer) v.get("count") + 1);
			}
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : by.values()) {
			if (!unreadOnly || (Integer) v.get("count") > 0) {
				l.add(v);
			}
		}
		return l;
	}

	private Shop shop(String id) {
		for (Shop s : shops) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** A copy of the shop with its distance from the request's lat/lng in km ("" without them). */
	private Shop shopOut(Shop s, Map<String, String> p) {
		Shop o = gson.fromJson(gson.toJson(s), Shop.class);
		o.distance = "";
		try {
			double la1 = Math.toRadians(Double.parseDouble(p.get("lat"))), lo1 = Math.toRadians(Double.parseDouble(p.get("lng")));
			double la2 = Math.toRadians(Double.parseDouble(s.lat)), lo2 = Math.toRadians(Double.parseDouble(s.lng));
			double d = 2 * 6371 * Math.asin(Math.sqrt(Math.pow(Math.sin((la2 - la1) / 2), 2)
					+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2)));
			o.distance = String.format("%.1f", d);
		} catch (Exception noPosition) {
		}
		return o;
	}

	private int count(List<?> l, String venderId) {
		int n = 0;
		for (Object o : l) {
			if (venderId.equals(o instanceof Order ? ((Order) o).venderId : ((Comment) o).venderId)) {
				n++;
			}
		}
		return n;
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String id) {
		for (Map<String, Object> x : l) {
			if (x.get("id").equals(id)) {
				return x;
			}
		}
		return null;
	}

	private Car car(Member me, String id) {
		for (Car c : cars) {
			if (c.id.equals(id) && c.uid.equals(me.uid)) {
				return c;
			}
		}
		return null;
	}

	private Car defaultCar(Member me) {
		for (Car c : cars) {
			if (c.uid.equals(me.uid) && "1".equals(c.defaultCar)) {
				return c;
			}
		}
		return null;
	}

	private Order order(Member me, Shop s, Map<String, Object> service, Car car, int price) {
		Order o = new Order();
		o.id = id();
		o.uid = me.uid;
		o.venderId = s.id;
		o.tradeNo = "T" + System.currentTimeMillis() % 100000000 + o.id;
		o.phone = me.username;
		o.carNo = car == null ? "" : car.carNo;
		o.carItem = car == null ? "" : car.brandName + " " + car.carName;
		o.inTime = now();
		o.serviceTitle = (String) service.get("title");
		o.commentId = "0";
		o.payType = "在线支付";
		o.price = String.valueOf(price);
		o.venderServiceWashcar = new LinkedHashMap<String, Object>(service);
		o.venderServiceWashcar.put("venderInfo", shopOut(s, new HashMap<String, String>()));
		orders.add(o);
		return o;
	}

	private Comment comment(String uid, String venderId, int star, String text) {
		Comment c = new Comment();
		c.id = id();
		c.uid = uid;
		c.venderId = venderId;
		c.shopStar = String.valueOf(star);
		c.environmentStar = c.serviceStar = c.attitudeStar = String.valueOf(star);
		c.askContent = text;
		c.inTime = now();
		comments.add(c);
		return c;
	}

	// ---------------------------------------------------------------- seed

	/** Back to the seed: forgets everything that requests changed. */
	public synchronized void reset() {
		members = new LinkedHashMap<String, Member>();
		tokens = new HashMap<String, String>();
		sms = new HashMap<String, String>();
		topics = new ArrayList<Topic>();
		replies = new ArrayList<Reply>();
		votes = new HashSet<String>();
		favorites = new HashSet<String>();
		chats = new ArrayList<Chat>();
		cars = new ArrayList<Car>();
		orders = new ArrayList<Order>();
		comments = new ArrayList<Comment>();
		inbox = new ArrayList<Map<String, Object>>();
		images = new HashMap<String, byte[]>();
		last = new HashMap<String, Map<String, String>>();
		shops = new ArrayList<Shop>();
		seq = 100;
		lastChatTime = 0;
		String[] colours = { "avatar1", "3366cc", "avatar2", "cc6633", "brand1", "1a1a1a", "brand2", "2255aa",
				"brand3", "aa2222", "shop1", "33aa55", "shop2", "2299bb", "shop3", "8844aa", "shop4", "cc9922",
				"shop5", "557788", "banner1", "e04040", "banner2", "40a0e0", "ad1", "f0c020", "topic1", "70b070" };
		for (int i = 0; i < colours.length; i += 2) {
			images.put(colours[i] + ".png", png(Integer.parseInt(colours[i + 1], 16)));
		}

		Member li = member("1", "13800138000", "abc12345", "车友小李");
		li.avatar = IMG + "avatar1.png";
		li.brandId = "1";
		li.brandName = "大众";
		li.brandImg = IMG + "brand1.png";
		li.carId = "11";
		li.carName = "帕萨特";
		li.carNo = "沪A12345";
		li.driverYear = "3";
		Member service = member("2", "13900139000", "abc12345", "洗车店客服");
		service.avatar = IMG + "avatar2.png";

		cities = new ArrayList<Map<String, Object>>();
		String[] c = { "310000", "上海", "110000", "北京", "440100", "广州", "330100", "杭州" };
		for (int i = 0; i < c.length; i += 2) {
			cities.add(m("id", c[i], "name", c[i + 1]));
		}

		brands = new ArrayList<Map<String, Object>>();
		brands.add(m("id", "3", "name", "奥迪", "cname", "A", "img", IMG + "brand3.png", "groups",
				List.of(m("id", "31", "name", "一汽奥迪", "cname", "A", "carInfoList",
						List.of(m("id", "311", "name", "奥迪A4L"), m("id", "312", "name", "奥迪A6L"))))));
		brands.add(m("id", "2", "name", "本田", "cname", "B", "img", IMG + "brand2.png", "groups",
				List.of(m("id", "21", "name", "广汽本田", "cname", "B", "carInfoList",
						List.of(m("id", "211", "name", "雅阁"), m("id", "212", "name", "飞度"))),
						m("id", "22", "name", "东风本田", "cname", "B", "carInfoList", List.of(m("id", "221", "name", "思域"))))));
		brands.add(m("id", "1", "name", "大众", "cname", "D", "img", IMG + "brand1.png", "groups",
				List.of(m("id", "12", "name", "上汽大众", "cname", "D", "carInfoList",
						List.of(m("id", "11", "name", "帕萨特"), m("id", "13", "name", "途观"))),
						m("id", "14", "name", "一汽大众", "cname", "D", "carInfoList", List.of(m("id", "15", "name", "速腾"))))));

		Car car = new Car();
		car.id = "1";
		car.uid = "1";
		car.brandId = "1";
		car.brandName = "大众";
		car.brandImg = IMG + "brand1.png";
		car.carId = "11";
		car.carName = "帕萨特";
		car.carNo = "沪A12345";
		car.defaultCar = "1";
		cars.add(car);

		Object[][] s = {
				{ "1", "washcar", "车之美洗车中心", "上海市徐汇区漕溪北路88号", "shop1", "80", "021-64000001", "31.1930", "121.4370" },
				{ "2", "washcar", "浦东快洁洗车", "上海市浦东新区张杨路500号", "shop2", "60", "021-58000002", "31.2290", "121.5250" },
				{ "3", "washcar", "嘉定车友洗车坊", "上海市嘉定区城中路20号", "shop3", "100", "021-59000003", "31.3830", "121.2500" },
				{ "4", "maintain", "途安汽车保养中心", "上海市静安区南京西路1000号", "shop4", "80", "021-62000004", "31.2290", "121.4560" },
				{ "5", "maintain", "闵行车护士养护", "上海市闵行区莘庄路66号", "shop5", "60", "021-64000005", "31.1110", "121.3850" } };
		for (Object[] x : s) {
			Shop sh = new Shop();
			sh.id = (String) x[0];
			sh.type = (String) x[1];
			sh.name = (String) x[2];
			sh.address = (String) x[3];
			sh.img = IMG + x[4] + ".png";
			sh.shopStar = (String) x[5];
			sh.tel = (String) x[6];
			sh.lat = (String) x[7];
			sh.lng = (String) x[8];
			String id = sh.id;
			if (sh.type.equals("washcar")) {
				sh.wash.add(m("id", id + "01", "title", "普通洗车", "icon", "1", "pPrice", "25", "mPrice", "40",
						"description", "外观清洗，轮毂清洁", "venderId", id));
				sh.wash.add(m("id", id + "02", "title", "精致洗车", "icon", "2", "pPrice", "58", "mPrice", "80",
						"description", "外观清洗，内饰吸尘，轮胎上光", "venderId", id));
				sh.coupons.add(m("id", id + "11", "title", "新用户立减5元", "type", "1", "amount", 5));
				sh.coupons.add(m("id", id + "12", "title", "洗车券抵10元", "type", "3", "amount", 10));
			} else {
				sh.maintain.add(m("id", id + "03", "title", "小保养（机油+机滤）", "recomCarprice", "380元起", "venderId", id));
				sh.maintain.add(m("id", id + "04", "title", "大保养", "recomCarprice", "880元起", "venderId", id));
			}
			sh.prefer.add(m("id", id + "21", "title", sh.name + "周末特惠", "description", "周末到店享八折",
					"img", sh.img, "needToken", "0", "type", "1", "isshow", "1", "citycode", "310000",
					"displayindex", id, "detail", "http://www.carportal.example/preferential/" + id, "clientAct", ""));
			shops.add(sh);
		}
		carousel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> city : cities) { // every city has slides: the home screen shows at least one
			carousel.add(banner("1", "banner1", "carousel", city.get("id")));
			carousel.add(banner("2", "banner2", "carousel", city.get("id")));
			carousel.add(banner("3", "ad1", "ad", city.get("id")));
		}

		Member[] who = { li, service, li };
		String[][] t = { { "2", "周末去崇明岛自驾，有一起的吗？", "上海市崇明区" }, { "0", "新开的洗车店，欢迎车友们来体验", "上海市徐汇区" },
				{ "4", "帕萨特保养一次大概多少钱？求推荐靠谱的店", "上海市浦东新区" } };
		for (int i = 0; i < t.length; i++) {
			Topic x = new Topic();
			x.id = String.valueOf(i + 1);
			x.authorId = who[i].uid;
			x.fid = t[i][0];
			x.content = t[i][1];
			x.subject = x.content.length() > 20 ? x.content.substring(0, 20) : x.content;
			x.localName = t[i][2];
			x.dateline = now();
			x.digest = i == 1 ? "1" : "0";
			x.replies = "0";
			x.arrImgs = i == 0 ? new ArrayList<String>(List.of(IMG + "topic1.png")) : null;
			topics.add(x);
		}
		Reply r = new Reply();
		r.id = "1";
		r.tid = "3";
		r.uid = "2";
		r.message = "我们店小保养380元起，欢迎来问";
		r.dateline = now();
		r.position = 1;
		replies.add(r);
		topics.get(2).replies = "1";

		comment("1", "1", 4, "洗得很干净，服务热情");
		order(li, shops.get(0), shops.get(0).wash.get(0), car, 25).commentId = comments.get(0).id;
		order(li, shops.get(1), shops.get(1).wash.get(1), car, 58);
		chat(service, li, "您好，欢迎咨询洗车服务");
		inbox("1", "欢迎加入车友社区，车友小李！");
	}

	private Map<String, Object> banner(String id, String img, String kind, Object city) {
		return m("id", id, "kind", kind, "needToken", "0", "type", "1", "displayindex", id, "isshow", "1",
				"citycode", city, "img", IMG + img + ".png",
				"detail", "http://www.carportal.example/activity/" + id, "clientAct", "");
	}

	/** A 48x48 PNG of one colour. */
	static byte[] png(int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < 48; y++) {
				raw.write(0);
				for (int x = 0; x < 48; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			byte[] buf = new byte[65536];
			int n = d.deflate(buf);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		out.write(int4(crc.getValue()));
	}

	static byte[] int4(long v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
