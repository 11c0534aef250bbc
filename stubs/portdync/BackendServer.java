/* Stand-in for the portDync HTTP backend that com.quabevex.gyt2.api.* call: users, verification codes (printed
 * to this server's log in place of an SMS), login tokens, attention per user, banner images, and port data
 * from seed.json filtered by the request's fields and paged. Run: java -cp ... portdync.BackendServer [port] */
package portdync;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

	/** One endpoint: the request (JSON or form body plus query string) and the token's user (null on open paths). */
	public interface Handler {
		JsonObject handle(JsonObject in, JsonObject user) throws Exception;
	}

	static final String CONTEXT = "/portDync";
	static final int PAGE = 5;
	final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, String[]> queries = new HashMap<>();	// path -> {table, style, "req:col"...}
	private final Map<String, String> detailPaths = new HashMap<>();	// attType -> query path
	private final Map<String, JsonObject> users = new HashMap<>();	// by telPhone
	private final Map<String, JsonObject> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();		// telPhone/type -> code
	private final Map<String, List<JsonObject>> attention = new HashMap<>();	// by userId
	private final Random random = new Random();
	private final JsonObject seed;
	private int nextUserId = 1, nextAttId = 1;
	private HttpServer http;

	BackendServer() throws IOException {
		try (InputStreamReader r = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
			seed = dates(JsonParser.parseReader(r)).getAsJsonObject();
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			users.put(str(e.getAsJsonObject(), "telPhone"), e.getAsJsonObject());
			nextUserId = Math.max(nextUserId, e.getAsJsonObject().get("userId").getAsInt() + 1);
		}
		users();
		version();
		attention();
		ports();
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext(CONTEXT, s::serve);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 17090;
		start(port);
		System.out.println("portDync backend on http://127.0.0.1:" + port + CONTEXT);
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	void auth(String path, Handler h) {
		on(path, (in, u) -> {
			JsonObject user = tokens.get(str(in, "token"));
			return user == null ? result(-1, "登录已失效，请重新登录") : h.handle(in, user);
		});
	}

	private void users() {
		on("/app/getVeriCode.html", (in, u) -> {
			String phone = str(in, "telPhone"), type = str(in, "verCodeType");
			if (phone.isEmpty()) return result(0, "请输入手机号");
			if ("0".equals(type) && users.containsKey(phone)) return result(0, "该手机号已注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + "/" + type, code);
			System.setProperty("portdync.code." + phone, code);
			System.out.println("code for " + phone + " type " + type + ": " + code);
			return result(1, "验证码已发送");
		});
		on("/app/addUser.html", (in, u) -> {
			String phone = str(in, "telPhone");
			if (users.containsKey(phone)) return result(0, "该手机号已注册");
			String bad = badCode(phone, "0", str(in, "veriCode"));
			if (bad != null) return result(0, bad);
			JsonObject n = new JsonObject();
			n.addProperty("userId", nextUserId++);
			copy(in, n, "userName", "telPhone", "email", "userPassword");
			n.addProperty("regTime", now());
			n.addProperty("pushType", 1);
			users.put(phone, n);
			return result(1, "注册成功");
		});
		on("/app/loginUser.html", (in, u) -> {
			JsonObject user = users.get(str(in, "userAccount"));
			if (user == null) return result(0, "用户不存在");
			if (!str(user, "userPassword").equals(str(in, "userPassword"))) return result(0, "密码错误");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, user);
			JsonObject d = user.deepCopy();
			d.remove("userPassword");
			d.addProperty("token", token);
			d.addProperty("loginToken", token);
			return ok(d);
		});
		on("/app/modifyPwd.html", (in, u) -> {
			String phone = str(in, "telPhone");
			JsonObject user = users.get(phone);
			if (user == null) return result(0, "该手机号未注册");
			String bad = badCode(phone, "1", str(in, "veriCode"));
			if (bad != null) return result(0, bad);
			copy(in, user, "userPassword");
			return result(1, "密码已修改");
		});
		auth("/app/modifyUser.html", (in, u) -> {
			String phone = str(in, "telPhone");
			JsonObject other = users.get(phone);
			if (other != null && other != u) return result(0, "该手机号已被其他账号使用");
			// a code is asked for a new phone number; the tab's profile edit keeps the number and sends none
			String bad = other == u && str(in, "veriCode").isEmpty() ? null : badCode(phone, "1", str(in, "veriCode"));
			if (bad != null) return result(0, bad);
			users.remove(str(u, "telPhone"));
			copy(in, u, "userName", "email", "telPhone");
			users.put(phone, u);
			return result(1, "修改成功");
		});
		on("/app/modifyPushType.html", (in, u) -> {
			for (JsonObject user : users.values()) {
				if (str(user, "userId").equals(str(in, "userId"))) {
					user.addProperty("pushType", Integer.parseInt(str(in, "pushType")));
					return result(1, null);
				}
			}
			return result(0, "用户不存在");
		});
	}

	/** The last code sent to a phone, for tests (kept JVM-wide: each Robolectric sandbox loads its own class). */
	public static String lastCode(String phone) {
		return System.getProperty("portdync.code." + phone);
	}

	/** The tab's version check: a versionCode below 2 gets version 2 and its file's URL (this path with "file", which serves the file). */
	private void version() {
		on("/app/checkVersion.html", (in, u) -> {
			if (!str(in, "file").isEmpty()) return result(1, "gyt2 " + str(in, "file") + " package");
			if (Integer.parseInt(str(in, "versionCode")) >= 2) return result(1, "已是最新版本");
			JsonObject v = new JsonObject();
			v.addProperty("versionCode", 2);
			v.addProperty("versionName", "2.0");
			v.addProperty("url", "/app/checkVersion.html?file=2.0");
			return ok(v);
		});
	}

	private String badCode(String phone, String type, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone + "/" + type))) return "验证码错误";
		codes.remove(phone + "/" + type);
		return null;
	}

	private void attention() {
		auth("/app/attentionAllList.html", (in, u) -> {
			JsonArray a = new JsonArray();
			for (JsonObject x : att(u)) {
				JsonObject d = x.deepCopy();
				List<JsonObject> ship = rows(queries.get(detailPaths.get("SHIP")), request(x, detailPaths.get("SHIP")));
				if (!ship.isEmpty()) d.add("detailObj", ship.get(0));
				a.add(d);
			}
			return ok(a);
		});
		auth("/app/addAttention.html", (in, u) -> follow(u, str(in, "type"), str(in, "shipName"), str(in, "shipNo"), str(in, "billNo"), str(in, "boxNo")));
		auth("/app/addAttention2.html", (in, u) -> follow(u, str(in, "attType"), str(in, "shipNo"), str(in, "voyage"), str(in, "billNo"), str(in, "boxNo")));
		auth("/app/cancelAllAttention.html", (in, u) ->
				att(u).removeIf(x -> str(x, "attId").equals(str(in, "attId"))) ? result(1, null) : result(0, "关注不存在"));
		auth("/app/attentionAllDetails.html", (in, u) -> {
			JsonObject a = null;
			for (JsonObject x : att(u)) if (str(x, "attId").equals(str(in, "attId"))) a = x;
			if (a == null) return result(0, "关注不存在");
			String type = str(a, "attType"), path = detailPaths.get(type);
			if (path == null) return result(0, "关注类型未知");
			JsonObject r = request(a, path);
			if (type.equals("8") || type.equals("9")) r.addProperty("gtType", type.equals("8") ? "I" : "O");
			List<JsonObject> rows = rows(queries.get(path), r);
			JsonElement body = rows.isEmpty() ? null : type.equals("4") || type.equals("5") ? array(rows) : rows.get(0);
			if (body != null && (type.equals("BILLNO") || type.equals("BOXNO"))) {
				JsonObject t = rows.get(0), b = new JsonObject();
				String[] f = {"shipengname", "shipNo", "voyage", "voyage", "billno", "billNo", "ctnno", "boxNo", "dg", "shipPort", "yd", "arrived", "fx", "customPass"};
				for (int i = 0; i < f.length; i += 2) b.addProperty(f[i], str(t, f[i + 1]));
				body = b;
			}
			JsonObject title = new JsonObject(), d = new JsonObject();
			title.addProperty("userId", str(u, "userId"));
			title.addProperty("toKen", str(in, "token"));
			title.addProperty("attId", str(a, "attId"));
			title.addProperty("attType", type);
			d.add("title", title);
			d.add("body", body);
			return ok(d);
		});
	}

	private List<JsonObject> att(JsonObject u) {
		return attention.computeIfAbsent(str(u, "userId"), k -> new ArrayList<>());
	}

	private JsonObject follow(JsonObject u, String type, String ship, String voyage, String billNo, String boxNo) {
		JsonObject a = new JsonObject();
		a.addProperty("userId", u.get("userId").getAsInt());
		a.addProperty("attType", type);
		a.addProperty("shipNo", ship);
		a.addProperty("voyage", voyage);
		a.addProperty("billNo", billNo);
		a.addProperty("boxNo", boxNo);
		for (JsonObject x : att(u)) if (strip(x).equals(a)) return result(0, "已关注");
		a.addProperty("attId", nextAttId);
		a.addProperty("attenTime", now());
		att(u).add(a);
		return ok(new JsonPrimitive(nextAttId++));
	}

	private static JsonObject strip(JsonObject x) {
		JsonObject c = x.deepCopy();
		c.remove("attId");
		c.remove("attenTime");
		return c;
	}

	/** The request a query path gets for an attention: its ship, voyage, bill and box in the path's first four fields. */
	private JsonObject request(JsonObject a, String path) {
		String[] q = queries.get(path), f = {"shipNo", "voyage", "billNo", "boxNo"};
		JsonObject r = new JsonObject();
		for (int i = 0; i < 4 && i + 2 < q.length; i++) if (!q[i + 2].contains("~")) r.addProperty(q[i + 2].split(":")[0], str(a, f[i]));
		return r;
	}

	private void ports() {
		query("/app/portDyncLlist.html", "port", 'L', "SHIP", "shipChiName:shipEngName", "voyage:voyage", "beginTime~beginTimea:beginTime", "endTime~endTimea:endTime");
		query("/app/foreignTradeList.html", "book1", 'L', "", "shipChiName:shipEngName", "voyage:voyage", "billno:billNo", "cntrno:cntrNo", "workStartDate~workEndDate:workDate");
		query("/app/internalPlanList.html", "book2", 'L', "", "shipChiName:shipengname", "voyage:evoyage", "billno:billno", "cntrno:cntrno", "workStartDate~workEndDate:workdate");
		query("/app/costcobList.html", "book3", 'L', "", "shipChiName:shipengname", "voyage:voyage", "billno:billno", "cntrno:ctnno", "workStartDate~workEndDate:arrivedate");
		query("/app/preplanList.html", "preplan", 'L', "1", "transportname:transportname", "voyageno:voyageno", "billno:billno", "equimentid:equimentid");
		query("/app/importedList.html", "imported", 'L', "3", "transportname:transportname", "voyageno:voyageno", "billno:billno", "equimentid:equimentid");
		query("/app/cleanPoolList.html", "cleanPool", 'L', "2", "vesse:vessel", "voyage:voyage", "blno:blno", "szctnno:szctnno");
		query("/app/fclList.html", "fcl", 'A', "4", "name:cm", "journyid:hc", "billno:tdh", "equipmentid:xh");
		query("/app/bulkloadList.html", "bulkload", 'A', "5", "name:cm", "journyid:hc", "transportcontractid:ztdh", "associattransportcontractid:ftdh");
		query("/app/passNodeData.html", "hg", 'S', "6", "transportName:transportName", "voyageNo:voyageNo", "billNo:billNo", "contaId:contaIds", "formId:formId");
		query("/app/ciqList.html", "ciq", 'L', "7", "shipNameEn:shipNameEn", "voyageNo:voyageNo", "doNo:doNo", "containerNo:containerNo", "declNo:declNo");
		query("/app/tracking.html", "tracking", 'S', "BILLNO BOXNO 8 9", "shipNo:shipNo", "voyage:voyage", "billNo:billNo", "boxNo:boxNo", "billNo2:billNo2", "gtType:gtType");
		auth("/app/trackingByIn.html", (in, u) -> {
			in.addProperty("gtType", "I");
			List<JsonObject> rows = rows(queries.get("/app/tracking.html"), in);
			return result(1, rows.isEmpty() ? null : rows.get(0).toString());
		});
		auth("/app/getImgPath.html", (in, u) -> {
			JsonObject d = new JsonObject();
			JsonArray names = new JsonArray();
			seed.getAsJsonObject("banners").keySet().forEach(names::add);
			d.addProperty("result", 1);
			d.add("nameList", names);
			return ok(d);
		});
		auth("/app/getImg.html", (in, u) -> {
			JsonElement c = seed.getAsJsonObject("banners").get(str(in, "fileName"));
			if (c == null) return result(0, null);
			int w = Integer.parseInt(str(in, "w")), h = Integer.parseInt(str(in, "h"));
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.decode(c.getAsString()));
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return ok(new JsonPrimitive(Base64.getEncoder().encodeToString(png.toByteArray())));
		});
	}

	/**
	 * A seed table query: each "req:col" keeps rows whose col contains the request's req (empty = any; the first is
	 * the ship name, Chinese or English), "from~to:col" keeps rows whose date lies in the range. Style 'L' answers a
	 * list (paged when the request has page.currentPage), 'A' a list left out when empty, 'S' the first row.
	 */
	private void query(String path, String table, char style, String attTypes, String... fields) {
		String[] q = new String[fields.length + 2];
		q[0] = table;
		q[1] = String.valueOf(style);
		System.arraycopy(fields, 0, q, 2, fields.length);
		queries.put(path, q);
		for (String t : attTypes.split(" ")) if (!t.isEmpty()) detailPaths.put(t, path);
		auth(path, (in, u) -> {
			List<JsonObject> rows = rows(q, in);
			JsonObject r = result(1, null);
			if (style == 'S') {
				if (!rows.isEmpty()) r.add("data", rows.get(0));
				return r;
			}
			JsonElement p = in.get("page");
			int page = p != null && p.isJsonObject() ? Math.max(1, p.getAsJsonObject().get("currentPage").getAsInt()) : 1;
			int size = p != null ? PAGE : Math.max(1, rows.size()), n = rows.size();
			r.addProperty("currentPage", page);
			r.addProperty("totalPage", (n + size - 1) / size);
			List<JsonObject> part = rows.subList(Math.min(n, (page - 1) * size), Math.min(n, page * size));
			if (style == 'L' || !part.isEmpty()) r.add("data", array(part));
			return r;
		});
	}

	private List<JsonObject> rows(String[] q, JsonObject in) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(q[0])) {
			JsonObject row = e.getAsJsonObject();
			boolean ok = true;
			for (int i = 2; i < q.length && ok; i++) {
				String[] f = q[i].split(":");
				String v = str(row, f[1]);
				if (f[0].contains("~")) {
					String[] range = f[0].split("~");
					String d = cut(v), from = cut(str(in, range[0])), to = cut(str(in, range[1]));
					ok = (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
				} else {
					ok = i == 2 ? ship(str(in, f[0]), v) : has(v, str(in, f[0]));
				}
			}
			if (ok) out.add(row);
		}
		return out;
	}

	private boolean ship(String asked, String eng) {
		if (has(eng, asked)) return true;
		for (JsonElement e : seed.getAsJsonArray("ships")) {
			JsonObject s = e.getAsJsonObject();
			if (str(s, "eng").equalsIgnoreCase(eng) && has(str(s, "chi"), asked)) return true;
		}
		return false;
	}

	private static boolean has(String value, String asked) {
		return value.toUpperCase().contains(asked.toUpperCase());
	}

	private static String cut(String date) {
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/** Seed values "@N" / "@N hh:mm" become the date N days from today. */
	private static JsonElement dates(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(dates(x.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) a.set(i, dates(a.get(i)));
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("@")) {
			String[] p = e.getAsString().substring(1).split(" ", 2);
			String d = LocalDate.now().plusDays(Integer.parseInt(p[0])).toString();
			return new JsonPrimitive(p.length > 1 ? d + " " + p[1] : d);
		}
		return e;
	}

	private void serve(HttpExchange x) throws IOException {
		JsonObject out;
		Handler h = routes.get(x.getRequestURI().getPath().substring(CONTEXT.length()));
		if (h == null) {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		try {
			String body = new String(x.getRequestBody().readAllBytes(), UTF_8).trim();
			JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : form(body);
			form(x.getRequestURI().getRawQuery()).entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
			out = h.handle(in, null);
		} catch (Exception e) {
			out = result(0, "请求有误: " + e);
		}
		byte[] b = out.toString().getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private static JsonObject form(String s) {
		JsonObject o = new JsonObject();
		if (s != null) {
			for (String kv : s.split("&")) {
				String[] p = kv.split("=", 2);
				if (!kv.isEmpty()) o.addProperty(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
			}
		}
		return o;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	private static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) to.addProperty(k, str(from, k));
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static JsonObject result(int result, String data) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		if (data != null) r.addProperty("data", data);
		return r;
	}

	static JsonObject ok(JsonElement data) {
		JsonObject r = result(1, null);
		r.add("data", data);
		return r;
	}
}
