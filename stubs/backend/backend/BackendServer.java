/*
 * Stand-in for the app's backend (which cannot be had here): a small working server on this
 * machine, state in memory, seeded from stubs/backend/seed.json. Every answer is computed from the
 * state and the request. Paths: /elecars/<action>.do (Tools.getURL) and /elecars/api/<module>/<action>.do
 * (Tools.getURL2); the app sends its parameters as a form field "json". /elecars/img/<file> serves the
 * users' avatars (imgUrl), plain placeholder images kept beside seed.json.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	public static final int PORT = 8086;
	private static final String URL = "http://127.0.0.1:" + PORT + "/elecars/";
	private static final long MINUTE = 60000L, DAY = 86400000L;
	private static BackendServer running = null;

	private final long startTime = System.currentTimeMillis();
	private JSONObject db;
	private HttpServer server;
	private int nextId = 100;

	private BackendServer() throws Exception {
		reset();
	}

	// 回到种子数据的状态
	public synchronized void reset() throws Exception {
		db = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8));
	}

	// 启动（每个进程一次），返回运行中的服务
	public static synchronized BackendServer start() throws Exception {
		if (running == null) {
			BackendServer s = new BackendServer();
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.server.createContext("/elecars/", s::handle);
			s.server.start();
			running = s;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend on " + URL);
	}

	// 当前状态，测试用来查看规则的结果
	public JSONObject state() {
		return db;
	}

	private synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath().substring("/elecars/".length());
		byte[] out;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.startsWith("download/")) {
				// The stub serves a short text body labelled as an Android package, not a real
				// update package.
				out = ("update package " + path).getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else if (path.startsWith("img/")) {
				out = Files.readAllBytes(new File("stubs/backend", new File(path).getName()).toPath());
				type = "image/png";
			} else {
				out = answer(path.replace("api/", ""), params(ex)).toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
		} catch (Exception e) {
			e.printStackTrace();
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, out.length);
		}
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject params(HttpExchange ex) throws Exception {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		in.transferTo(buffer);
		String body = buffer.toString("UTF-8");
		if (ex.getRequestURI().getRawQuery() != null) {
			body = ex.getRequestURI().getRawQuery() + "&" + body;
		}
		for (String pair : body.split("&")) {
			if (pair.startsWith("json=")) {
				return new JSONObject(URLDecoder.decode(pair.substring(5), "UTF-8"));
			}
		}
		return new JSONObject();
	}

	private static JSONObject flag(String flag) throws JSONException {
		return new JSONObject().put("flag", flag);
	}

	private JSONArray list(String name) throws JSONException {
		return db.getJSONArray(name);
	}

	private JSONObject find(String name, String key, String value) throws JSONException {
		JSONArray rows = list(name);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private String newId() {
		return "" + (nextId++);
	}

	private long ago(JSONObject row, String key, long unit) {
		// Seeded rows hold ages instead of timestamps. For example, minutesAgo 30 becomes a time 1
		// 800 000 ms before the server started, so the seeded history stays recent.
		return startTime - row.optLong(key) * unit;
	}

	private String attrName(String id) throws JSONException {
		JSONObject a = find("attributes", "id", id);
		return a == null ? "" : a.getString("name");
	}

	private JSONArray descVos(JSONArray vos) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < vos.length(); i++) {
			JSONObject v = vos.getJSONObject(i);
			out.put(new JSONObject().put("mobile", v.optString("mobile")).put("shortDesc", v.getString("shortDesc"))
					.put("addTime", "" + (v.has("addTime") ? v.getLong("addTime") : ago(v, "minutesAgo", MINUTE))));
		}
		return out;
	}

	private JSONObject addDesc(JSONObject row, String mobile, String text) throws JSONException {
		if (text.length() > 0) {
			row.getJSONArray("descVos").put(new JSONObject().put("mobile", mobile).put("shortDesc", text).put("addTime", System.currentTimeMillis()));
		}
		return row;
	}

	// 用户可见的设备：自己的 type "0"，关注或被分享的 type "1"
	private JSONArray userDevices(String userId) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject user = find("users", "userId", userId);
		JSONArray devs = list("devices");
		for (int i = 0; i < devs.length(); i++) {
			JSONObject d = devs.getJSONObject(i);
			boolean own = d.getString("ownerId").equals(userId);
			boolean follow = d.getJSONArray("followers").toString().contains("\"" + userId + "\"")
					|| (user != null && d.getJSONArray("shares").toString().contains("\"" + user.getString("mobile") + "\""));
			if (own || follow) {
				out.put(d.put("type", own ? "0" : "1"));
			}
		}
		return out;
	}

	private boolean wanted(String devIds, String devId) {
		return devIds.equals("-1") || ("," + devIds + ",").contains("," + devId + ",");
	}

	// 设备在 time 时的最后一个点；在线设备的当前位置沿轨迹每 6 秒前进一点
	private JSONObject point(JSONObject d, long time, boolean live) throws JSONException {
		JSONArray track = db.getJSONObject("tracks").getJSONArray(d.getString("devId"));
		JSONArray p = null;
		long at = 0;
		if (live && d.getString("onLine").equals("0")) {
			// For a device whose onLine is "0", the live position steps through the seeded track,
			// one point per 6 s of wall-clock time, instead of a reported position. With a
			// 10-point track, time 60 000 ms gives index 60000/6000 % 10 = 0.
			p = track.getJSONArray((int) ((time / 6000) % track.length()));
			at = time;
		} else {
			for (int i = 0; i < track.length(); i++) {
				long t = startTime - track.getJSONArray(i).getLong(2) * MINUTE;
				if (t <= time) {
					p = track.getJSONArray(i);
					at = t;
				}
			}
		}
		if (p == null) {
			return null;
		}
		return new JSONObject().put("devId", d.getString("devId")).put("devName", d.getString("name")).put("carNum", d.getString("carNum"))
				.put("status", d.getString("status")).put("vel", d.getString("vel")).put("reportTime", "" + at)
				.put("lat", "" + p.getDouble(0)).put("lng", "" + p.getDouble(1));
	}

	private JSONObject locate(JSONObject p, long time, boolean live) throws JSONException {
		JSONArray results = new JSONArray(), devs = userDevices(p.optString("userId"));
		for (int i = 0; i < devs.length(); i++) {
			JSONObject point = wanted(p.optString("devIds", "-1"), devs.getJSONObject(i).getString("devId")) ? point(devs.getJSONObject(i), time, live) : null;
			if (point != null) {
				results.put(point);
			}
		}
		return flag("0").put("results", results);
	}

	private static long parseTime(String text) throws ParseException {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException e) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
		}
	}

	// 同类型中是否已有此名称（排除自身 id）
	private boolean attrExists(String type, String name, String id) throws JSONException {
		JSONArray rows = list("attributes");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject a = rows.getJSONObject(i);
			if (a.getString("type").equals(type) && a.getString("name").equals(name) && !a.getString("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject stockOf(String userId, String brandId, String modelId, String colorId) throws JSONException {
		JSONArray rows = list("stock");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject s = rows.getJSONObject(i);
			if (s.getString("userId").equals(userId) && s.getString("brandId").equals(brandId) && s.getString("modelId").equals(modelId)
					&& s.getString("colorId").equals(colorId)) {
				return s;
			}
		}
		return null;
	}

	// 客户：本用户的客户，按手机号或姓名
	private JSONObject customer(String userId, String key) throws JSONException {
		JSONArray rows = list("customers");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject c = rows.getJSONObject(i);
			if (c.getString("ownerId").equals(userId) && (c.getString("mobile").equals(key) || c.getString("userName").equals(key))) {
				return c;
			}
		}
		return null;
	}

	// 订单各行需要的数量是否都有库存；old 为修改前的行（其数量先退回）
	private boolean stockEnough(String userId, JSONArray cars, JSONArray old) throws JSONException {
		Map<String, Integer> need = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < cars.length(); i++) {
			JSONObject c = cars.getJSONObject(i);
			String key = c.getString("brandId") + "/" + c.optString("typeId", c.optString("modelId")) + "/" + c.getString("colorId");
			need.merge(key, Integer.parseInt(c.get("carCount").toString()), Integer::sum);
		}
		for (int i = 0; i < old.length(); i++) {
			JSONObject c = old.getJSONObject(i);
			need.merge(c.getString("brandId") + "/" + c.getString("modelId") + "/" + c.getString("colorId"), -c.getInt("carCount"), Integer::sum);
		}
		for (Map.Entry<String, Integer> e : need.entrySet()) {
			String[] k = e.getKey().split("/");
			JSONObject s = stockOf(userId, k[0], k[1], k[2]);
			if (e.getValue() > 0 && (s == null || s.getInt("count") < e.getValue())) {
				return false;
			}
		}
		for (Map.Entry<String, Integer> e : need.entrySet()) {
			String[] k = e.getKey().split("/");
			JSONObject s = stockOf(userId, k[0], k[1], k[2]);
			if (s != null) {
				s.put("count", s.getInt("count") - e.getValue());
			}
		}
		return true;
	}

	private JSONArray orderCars(JSONArray cars, JSONArray rows) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < cars.length(); i++) {
			JSONObject c = cars.getJSONObject(i);
			out.put(new JSONObject().put("id", c.optString("id").length() > 0 && hasRow(rows, c.optString("id")) ? c.getString("id") : newId())
					.put("brandId", c.getString("brandId")).put("modelId", c.optString("typeId", c.optString("modelId"))).put("colorId", c.getString("colorId"))
					.put("carCount", Integer.parseInt(c.get("carCount").toString())).put("shortDesc", c.optString("carDesc", c.optString("shortDesc"))));
		}
		return out;
	}

	private static boolean hasRow(JSONArray rows, String id) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	private String statusName(String status) {
		switch (status) {
		case "0": return "待处理";
		case "1": return "有疑问";
		case "2": return "已回复";
		case "3": return "已封存";
		default: return "已确认";
		}
	}

	private JSONObject orderInfo(JSONObject o, boolean seller) throws JSONException {
		JSONObject custom = find("users", "mobile", o.getString("customMobile"));
		JSONArray users = new JSONArray(), cars = new JSONArray(), customers = list("customers");
		for (int i = 0; i < customers.length(); i++) {
			if (seller && customers.getJSONObject(i).getString("ownerId").equals(o.getString("userId"))) {
				users.put(customers.getJSONObject(i));
			}
		}
		JSONArray rows = o.getJSONArray("cars");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject c = rows.getJSONObject(i);
			cars.put(new JSONObject(c.toString()).put("carBrand", attrName(c.getString("brandId"))).put("carType", attrName(c.getString("modelId")))
					.put("carColor", attrName(c.getString("colorId"))).put("carCount", "" + c.getInt("carCount")));
		}
		JSONObject seller2 = find("users", "userId", o.getString("userId"));
		return new JSONObject().put("orderIsn", o.getString("orderIsn")).put("customMobile", seller ? o.getString("customMobile") : seller2.getString("mobile"))
				.put("customName", seller ? (custom == null ? o.getString("customMobile") : custom.getString("userName")) : seller2.getString("userName"))
				.put("status", o.getString("status")).put("isEdit", seller ? o.getString("isEdit") : "1")
				.put("startTime", "" + (o.has("startTime") ? o.getLong("startTime") : startTime + o.optLong("daysAhead") * DAY))
				.put("extra", o.getString("extra")).put("ca_inf", o.getString("ca_inf")).put("users", users).put("cars", cars)
				.put("descVos", descVos(o.getJSONArray("descVos")));
	}

	private JSONObject orders(String key, String value, boolean seller) throws JSONException {
		JSONArray results = new JSONArray(), rows = list("orders");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (o.getString(key).equals(value)) {
				JSONObject info = orderInfo(o, seller);
				results.put(new JSONObject().put("orderId", o.getString("orderId")).put("orderIsn", o.getString("orderIsn"))
						.put("customName", info.getString("customName")).put("status", o.getString("status")).put("statusName", statusName(o.getString("status"))));
			}
		}
		return flag("0").put("results", results);
	}

	JSONObject answer(String action, JSONObject p) throws Exception {
		JSONObject user = find("users", "userId", p.optString("userId"));
		switch (action) {
		case "user_login.do": {
			JSONObject u = find("users", "mobile", p.optString("name"));
			if (u == null || !u.getString("pwd").equals(p.optString("pwd"))) {
				return flag("1");
			}
			return flag("0").put("userId", u.getString("userId")).put("userType", u.getString("userType"))
					.put("imgUrl", u.optString("imgUrl").length() == 0 ? "" : URL + u.getString("imgUrl"));
		}
		case "user_isPush.do":
			if (user == null) {
				return flag("1");
			}
			user.put("push", true);
			return flag("0");
		case "user_checkVersion.do": {
			JSONObject v = db.getJSONObject("version");
			return flag("0").put("version", v.getString("version")).put("name", v.getString("name"))
					.put("url", URL + "download/" + v.getString("name"));
		}
		case "devManage_uLists.do": {
			JSONObject u = find("users", "mobile", p.optString("mobile"));
			JSONArray results = new JSONArray(), devs = u == null ? new JSONArray() : userDevices(u.getString("userId"));
			for (int i = 0; i < devs.length(); i++) {
				JSONObject d = devs.getJSONObject(i);
				if (p.optInt("saleStatus", -1) != -1 && p.optInt("saleStatus") != d.getInt("saleStatus")) {
					continue;
				}
				results.put(new JSONObject().put("devId", d.getString("devId")).put("name", d.getString("name")).put("onLine", d.getString("onLine"))
						.put("type", d.getString("type")).put("status", d.getString("status")));
			}
			return flag("0").put("results", results);
		}
		case "devLocate_real.do":
			return locate(p, System.currentTimeMillis(), true);
		case "devLocate_time.do":
			return locate(p, parseTime(p.getString("addTime")), false);
		case "devManage_share.do": {
			JSONObject d = find("devices", "devId", p.optString("devId"));
			if (find("users", "mobile", p.optString("mobile")) == null || d == null) {
				return flag("1");
			}
			if (d.getJSONArray("shares").toString().contains("\"" + p.getString("mobile") + "\"")) {
				return flag("2");
			}
			d.getJSONArray("shares").put(p.getString("mobile"));
			return flag("0");
		}
		case "devManage_sell.do": {
			JSONObject d = find("devices", "devId", p.optString("devId"));
			if (d == null || d.getInt("saleStatus") != 0) {
				return flag("1");
			}
			d.put("saleStatus", 1).put("buyer", p.getString("mobile"));
			return flag("0");
		}
		case "devManage_shareList.do": {
			JSONArray results = new JSONArray(), devs = list("devices");
			for (int i = 0; i < devs.length(); i++) {
				JSONObject d = devs.getJSONObject(i);
				if (d.getString("ownerId").equals(p.optString("userId")) && (p.optString("devId").length() == 0 || d.getString("devId").equals(p.optString("devId")))) {
					for (int j = 0; j < d.getJSONArray("shares").length(); j++) {
						results.put(new JSONObject().put("devName", d.getString("name")).put("mobile", d.getJSONArray("shares").getString(j)));
					}
				}
			}
			return flag("0").put("results", results);
		}
		case "devAlarm_list.do": {
			JSONArray results = new JSONArray(), alarms = list("alarms"), devs = userDevices(p.optString("userId"));
			for (int i = 0; i < alarms.length(); i++) {
				JSONObject a = alarms.getJSONObject(i);
				JSONObject d = null;
				for (int j = 0; j < devs.length(); j++) {
					d = devs.getJSONObject(j).getString("devId").equals(a.getString("devId")) ? devs.getJSONObject(j) : d;
				}
				if (d != null && (p.optString("devId").length() == 0 || p.optString("devId").equals(a.getString("devId")))
						&& (p.optInt("alarmType", -1) == -1 || p.optInt("alarmType") == a.getInt("alarmType"))) {
					results.put(new JSONObject().put("devName", d.getString("name")).put("content", a.getString("content")).put("alarmType", a.getString("alarmType"))
							.put("addTime", new SimpleDateFormat("MM-dd HH:mm").format(a.has("addTime") ? a.getLong("addTime") : ago(a, "minutesAgo", MINUTE))));
				}
			}
			return flag("0").put("results", results);
		}
		case "devManage_carList.do": {
			JSONArray results = new JSONArray(), cars = list("cars");
			for (int i = 0; i < cars.length(); i++) {
				JSONObject c = cars.getJSONObject(i);
				if (c.getString("userId").equals(p.optString("userId")) && (p.optInt("status", -1) == -1 || p.optInt("status") == c.getInt("status"))) {
					results.put(new JSONObject().put("carId", c.getString("carId")).put("ccDevId", c.getString("ccDevId")).put("carNum", c.getString("carNum"))
							.put("brand", attrName(c.getString("brandId"))).put("carModel", attrName(c.getString("modelId"))).put("carColor", attrName(c.getString("colorId"))));
				}
			}
			return flag("0").put("results", results);
		}
		case "devManage_newDetail.do": {
			JSONObject c = find("cars", "carId", p.optString("carId"));
			if (c == null || !c.getString("ccDevId").equals(p.optString("ccDevId"))) {
				return flag("1");
			}
			JSONObject owner = find("users", "userId", c.getString("owner"));
			JSONObject car = new JSONObject().put("userMobile", owner.getString("mobile")).put("userName", owner.getString("userName"))
					.put("userAddress", owner.getString("address")).put("carNum", c.getString("carNum")).put("brand", attrName(c.getString("brandId")))
					.put("carColor", attrName(c.getString("colorId"))).put("carModel", attrName(c.getString("modelId"))).put("carType", c.getString("carType"))
					.put("limitTime", "" + (startTime + c.getLong("limitDays") * DAY));
			for (String k : new String[] { "A", "B", "C", "D", "E", "F", "G" }) {
				JSONArray part = c.getJSONObject("parts").getJSONArray(k);
				car.put("part" + k, part.getString(0)).put("part" + k + k, "" + (startTime - part.getLong(1) * DAY));
			}
			return flag("0").put("car", car);
		}
		case "tagging_list.do": {
			JSONArray results = new JSONArray(), rows = list("taggings");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getInt("type") == p.optInt("type")) {
					results.put(rows.getJSONObject(i));
				}
			}
			return flag("0").put("results", results);
		}
		case "fence_list.do": {
			JSONArray results = new JSONArray(), rows = list("fences");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject f = rows.getJSONObject(i);
				if (f.getString("userId").equals(p.optString("userId"))) {
					StringBuilder names = new StringBuilder();
					for (String id : f.getString("devIds").split(",")) {
						JSONObject d = find("devices", "devId", id);
						names.append(d == null ? "" : (names.length() > 0 ? "," : "") + d.getString("name"));
					}
					results.put(new JSONObject(f.toString()).put("devNames", names.toString()));
				}
			}
			return flag("0").put("results", results);
		}
		case "fence_save.do": {
			JSONArray rows = list("fences");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject f = rows.getJSONObject(i);
				if (f.getString("userId").equals(p.optString("userId")) && f.getString("name").equals(p.optString("name"))
						&& !f.getString("fenceId").equals(p.optString("fenceId"))) {
					return flag("1");
				}
			}
			JSONObject f = find("fences", "fenceId", p.optString("fenceId"));
			if (f == null) {
				f = new JSONObject().put("fenceId", newId()).put("userId", p.optString("userId")).put("devIds", "");
				rows.put(f);
			}
			f.put("name", p.optString("name")).put("latlng", p.optString("latlng")).put("alarmType", p.optString("alarmType")).put("status", p.optString("status"));
			return flag("0");
		}
		case "fence_delete.do": {
			JSONArray rows = list("fences");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("fenceId").equals(p.optString("fenceId")) && rows.getJSONObject(i).getString("userId").equals(p.optString("userId"))) {
					rows.remove(i);
					return flag("0");
				}
			}
			return flag("1");
		}
		case "fence_bind.do": {
			JSONObject f = find("fences", "fenceId", p.optString("fenceId"));
			if (f == null) {
				return flag("1");
			}
			java.util.Set<String> ids = new java.util.LinkedHashSet<String>(java.util.Arrays.asList(f.getString("devIds").split(",")));
			for (String id : p.optString("devIds").split(",")) {
				if (p.optString("type").equals("add")) {
					ids.add(id);
				} else {
					ids.remove(id);
				}
			}
			ids.remove("");
			f.put("devIds", String.join(",", ids));
			return flag("0");
		}
		case "attribute/list.do": {
			JSONArray results = new JSONArray(), rows = list("attributes");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("type").equals(p.optString("type"))) {
					results.put(rows.getJSONObject(i));
				}
			}
			return flag("0").put("results", results);
		}
		case "attribute/add.do":
			if (attrExists(p.getString("type"), p.getString("name"), "")) {
				return flag("1");
			}
			list("attributes").put(new JSONObject().put("id", newId()).put("userId", p.optString("userId")).put("type", p.getString("type"))
					.put("name", p.getString("name")).put("shortDesc", p.optString("shortDesc")));
			return flag("0");
		case "attribute/update.do": {
			JSONObject a = find("attributes", "id", p.optString("id"));
			if (a == null) {
				return flag("2");
			}
			if (attrExists("" + p.getInt("type"), p.getString("name"), a.getString("id"))) {
				return flag("1");
			}
			a.put("name", p.getString("name")).put("shortDesc", p.optString("shortDesc"));
			return flag("0");
		}
		case "repair/list.do": {
			JSONArray results = new JSONArray(), rows = list("parts");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject r = rows.getJSONObject(i);
				if (r.getString("partId").toUpperCase().contains(p.optString("partId").trim().toUpperCase())) {
					results.put(new JSONObject().put("partId", r.getString("partId")).put("cTime", "" + ago(r, "cDaysAgo", DAY)).put("rTime", "" + ago(r, "rDaysAgo", DAY)));
				}
			}
			return flag("0").put("results", results);
		}
		case "repair/detail.do": {
			JSONObject r = find("parts", "partId", p.optString("partId"));
			if (r == null) {
				return flag("1");
			}
			return flag("0").put("part", new JSONObject().put("partId", r.getString("partId")).put("name", r.getString("name"))
					.put("cTime", ago(r, "cDaysAgo", DAY)).put("rTime", ago(r, "rDaysAgo", DAY)).put("shortDesc", r.getString("shortDesc")));
		}
		case "static/saleStatic.do": {
			long from = new SimpleDateFormat("yyyy-MM-dd").parse(p.getString("startTime")).getTime();
			long to = new SimpleDateFormat("yyyy-MM-dd").parse(p.getString("endTime")).getTime() + DAY;
			Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
			JSONArray rows = list("sales");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject s = rows.getJSONObject(i);
				long at = ago(s, "daysAgo", DAY);
				String b = attrName(s.getString("brandId")), m = attrName(s.getString("modelId")), c = attrName(s.getString("colorId"));
				if (s.getString("userId").equals(p.optString("userId")) && at >= from && at < to && (p.optString("carBrand").length() == 0 || p.optString("carBrand").equals(b))
						&& (p.optString("carModel").length() == 0 || p.optString("carModel").equals(m)) && (p.optString("carColor").length() == 0 || p.optString("carColor").equals(c))) {
					sums.merge(b + " " + m + " " + c, s.getInt("count"), Integer::sum);
				}
			}
			JSONArray results = new JSONArray();
			for (Map.Entry<String, Integer> e : sums.entrySet()) {
				results.put(new JSONObject().put("name", e.getKey()).put("data", "" + e.getValue()));
			}
			return flag("0").put("results", results);
		}
		case "car/users.do": {
			JSONArray results = new JSONArray(), rows = list("customers");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("ownerId").equals(p.optString("userId"))) {
					results.put(rows.getJSONObject(i));
				}
			}
			return flag("0").put("results", results);
		}
		case "carOrder/add.do": {
			if (find("orders", "orderIsn", p.optString("order_isn")) != null) {
				return flag("1");
			}
			JSONObject c = customer(p.optString("userId"), p.optString("customId"));
			if (c == null) {
				return flag("3");
			}
			if (!stockEnough(p.optString("userId"), p.getJSONArray("cars"), new JSONArray())) {
				return flag("4");
			}
			JSONObject o = new JSONObject().put("orderId", newId()).put("orderIsn", p.getString("order_isn")).put("userId", p.optString("userId"))
					.put("customMobile", c.getString("mobile")).put("status", "0").put("isEdit", "0").put("startTime", new SimpleDateFormat("yyyy-MM-dd").parse(p.getString("sendTime")).getTime())
					.put("extra", p.optString("extra")).put("ca_inf", p.optString("ca_inf")).put("cars", orderCars(p.getJSONArray("cars"), new JSONArray())).put("descVos", new JSONArray());
			list("orders").put(addDesc(o, user == null ? "" : user.getString("mobile"), p.optString("shortDesc")));
			return flag("0");
		}
		case "carOrder/list.do":
			return orders("userId", p.optString("userId"), true);
		case "carOrder/bList.do":
			return orders("customMobile", user == null ? "" : user.getString("mobile"), false);
		case "carOrder/inf.do":
		case "carOrder/bInf.do": {
			JSONObject o = find("orders", "orderId", p.optString("orderId"));
			boolean seller = action.equals("carOrder/inf.do");
			if (o == null || user == null || !(seller ? o.getString("userId").equals(user.getString("userId")) : o.getString("customMobile").equals(user.getString("mobile")))) {
				return flag("1");
			}
			return flag("0").put("result", orderInfo(o, seller));
		}
		case "carOrder/update.do": {
			JSONObject o = find("orders", "orderId", p.optString("orderId"));
			JSONObject c = customer(p.optString("userId"), p.optString("customId"));
			if (o == null || c == null) {
				return flag("1");
			}
			if (!stockEnough(o.getString("userId"), p.getJSONArray("cars"), o.getJSONArray("cars"))) {
				return flag("2");
			}
			o.put("customMobile", c.getString("mobile")).put("cars", orderCars(p.getJSONArray("cars"), o.getJSONArray("cars")))
					.put("startTime", new SimpleDateFormat("yyyy-MM-dd").parse(p.getString("sendTime")).getTime()).put("extra", p.optString("extra"))
					.put("ca_inf", p.optString("ca_inf")).put("status", p.optString("status", "0")).put("isEdit", p.optString("status").equals("3") ? "1" : "0");
			// 描述即第一条备注，没有时新加一条
			if (o.getJSONArray("descVos").length() > 0) {
				o.getJSONArray("descVos").getJSONObject(0).put("shortDesc", p.optString("shortDesc"));
			} else {
				addDesc(o, user == null ? "" : user.getString("mobile"), p.optString("shortDesc"));
			}
			return flag("0");
		}
		case "carOrder/bUpdate.do": {
			JSONObject o = find("orders", "orderId", p.optString("orderId"));
			if (o == null) {
				return flag("1");
			}
			String status = p.optString("status");
			// 买家（有疑问、确认）或卖家（回复、待处理、封存）留下的备注
			String mobile = status.equals("1") || status.equals("4") ? o.getString("customMobile") : find("users", "userId", o.getString("userId")).getString("mobile");
			addDesc(o.put("status", status).put("isEdit", "1"), mobile, p.optString("shortDesc"));
			return flag("0");
		}
		case "storage/list.do": {
			JSONArray results = new JSONArray(), rows = list("stock");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject s = rows.getJSONObject(i);
				if (s.getString("userId").equals(p.optString("userId"))) {
					results.put(new JSONObject().put("id", s.getString("id")).put("carBrand", attrName(s.getString("brandId"))).put("carModel", attrName(s.getString("modelId")))
							.put("carColor", attrName(s.getString("colorId"))).put("carCount", "" + s.getInt("count")));
				}
			}
			return flag("0").put("results", results);
		}
		case "storage/inf.do": {
			JSONObject s = find("stock", "id", p.optString("id"));
			if (s == null) {
				return flag("1");
			}
			return flag("0").put("results", new JSONObject().put("carBrand", attrName(s.getString("brandId"))).put("carModel", attrName(s.getString("modelId")))
					.put("carColor", attrName(s.getString("colorId"))).put("count", "" + s.getInt("count")).put("brandId", s.getString("brandId"))
					.put("modelId", s.getString("modelId")).put("colorId", s.getString("colorId")).put("descVos", descVos(s.getJSONArray("descVos"))));
		}
		case "storage/update.do": {
			JSONObject s = find("stock", "id", p.optString("id"));
			if (s == null) {
				return flag("2");
			}
			JSONObject same = stockOf(s.getString("userId"), p.getString("brandId"), p.getString("modelId"), p.getString("colorId"));
			if (same != null && same != s) {
				return flag("1");
			}
			addDesc(s.put("brandId", p.getString("brandId")).put("modelId", p.getString("modelId")).put("colorId", p.getString("colorId"))
					.put("count", Integer.parseInt(p.getString("count"))), "", p.optString("desc"));
			return flag("0");
		}
		default:
			return flag("9");
		}
	}
}
