// Stand-in for the repair service's API and file storage, for tests and local runs: the in-memory
// state it serves (seeded from seed.json), public so that tests can read and change it (the server
// works on it inside synchronized (store)).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
	/** The service shows and groups times in China time. */
	public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	/** Order statuses the app handles, with the text the service shows for them. */
	public static final Map<Integer, String> STATUS_TEXT = new LinkedHashMap<>();
	static {
		STATUS_TEXT.put(99, "待接单");
		STATUS_TEXT.put(101, "待接收");
		STATUS_TEXT.put(102, "已派单");
		STATUS_TEXT.put(103, "已接单");
		STATUS_TEXT.put(104, "已出发");
		STATUS_TEXT.put(105, "服务中");
		STATUS_TEXT.put(106, "服务计时中");
		STATUS_TEXT.put(107, "待返修");
		STATUS_TEXT.put(108, "返修中");
		STATUS_TEXT.put(109, "已完成");
		STATUS_TEXT.put(300, "用户已取消");
		STATUS_TEXT.put(304, "已拒绝");
		STATUS_TEXT.put(305, "已挂起");
		STATUS_TEXT.put(306, "保修订单");
	}

	public JsonObject config;
	/** The one staff account (StaffInfo, plus "address" and "mapPoint" when set). */
	public JsonObject staff;
	public String password;
	/** Orders (OrderInfo fields, plus "serviceEndTime" in seconds once finished). */
	public final List<JsonObject> orders = new ArrayList<>();
	/** Goods types, each with its "goods" (OrderGoods without num). */
	public final List<JsonObject> goodsTypes = new ArrayList<>();
	public final List<JsonObject> messages = new ArrayList<>();
	public final List<JsonObject> serviceTimes = new ArrayList<>();
	public final List<JsonObject> leaveTimes = new ArrayList<>();
	public final List<JsonObject> feedback = new ArrayList<>();
	public final Set<String> tokens = new HashSet<>();
	/** Verification codes sent, by mobile. */
	public final Map<String, String> codes = new HashMap<>();
	/** Uploaded files, by key. */
	public final Map<String, byte[]> files = new HashMap<>();
	private int mNextId = 100000;

	public static Store load() {
		InputStream in = Store.class.getResourceAsStream("/seed.json");
		try {
			if (in == null) {
				in = Files.newInputStream(Paths.get("stubs/server/seed.json"));
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return new Store(JsonParser.parseReader(r).getAsJsonObject());
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not found", e);
		}
	}

	private Store(JsonObject seed) {
		config = seed.getAsJsonObject("config");
		staff = seed.getAsJsonObject("staff");
		password = seed.get("password").getAsString();
		addAll(orders, seed, "orders");
		addAll(goodsTypes, seed, "goodsTypes");
		addAll(messages, seed, "messages");
		addAll(serviceTimes, seed, "serviceTimes");
		addAll(leaveTimes, seed, "leaveTimes");
		LocalDate today = LocalDate.now(ZONE);
		for (JsonObject o : orders) {
			// "+N HH:mm": N days from today, so the to-do orders always fall in the coming week
			String t = o.get("serviceTime").getAsString();
			if (t.startsWith("+")) {
				int sp = t.indexOf(' ');
				o.addProperty("serviceTime", today.plusDays(Integer.parseInt(t.substring(1, sp))) + t.substring(sp));
			}
			setStatus(o, o.get("status").getAsInt());
			fillDefaults(o);
			if (status(o) == 106 && !o.has("StaffEndTime")) {
				// a timed service with an hour to go (the app adds 8 hours to this)
				o.addProperty("StaffEndTime", System.currentTimeMillis() / 1000 + 3600 - 8 * 3600);
			}
			if (o.has("orderRate")) {
				o.getAsJsonObject("orderRate").addProperty("orderId", o.get("id").getAsInt());
			}
		}
	}

	/** What the seed leaves out: the map point's text and address, empty lists, the three check items. */
	private static void fillDefaults(JsonObject o) {
		JsonObject point = o.getAsJsonObject("mapPoint");
		point.addProperty("address", o.get("address").getAsString());
		o.addProperty("mapPointStr", point.get("lat").getAsString() + "," + point.get("lng").getAsString());
		array(o, "goods");
		array(o, "staffLog");
		if (!o.has("barcode")) {
			o.addProperty("barcode", "");
		}
		if (!o.has("orderServiceExpand")) {
			String[] names = { "外观检查", "功能检查", "配件检查" };
			for (int i = 0; i < names.length; i++) {
				JsonObject goods = new JsonObject();
				goods.addProperty("name", names[i]);
				JsonObject item = new JsonObject();
				item.addProperty("id", o.get("id").getAsInt() * 10 + i + 1);
				item.add("expandGoods", goods);
				item.addProperty("images", "");
				array(o, "orderServiceExpand").add(item);
			}
		}
	}

	private static void addAll(List<JsonObject> list, JsonObject seed, String name) {
		for (JsonElement e : seed.getAsJsonArray(name)) {
			list.add(e.getAsJsonObject());
		}
	}

	public synchronized int newId() {
		return mNextId++;
	}

	/** The last verification code sent to the mobile, or null. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	public JsonObject order(int id) {
		for (JsonObject o : orders) {
			if (o.get("id").getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	public static int status(JsonObject order) {
		return order.get("status").getAsInt();
	}

	public void setStatus(JsonObject order, int status) {
		order.addProperty("status", status);
		order.addProperty("orderStatusStr", STATUS_TEXT.get(status));
	}

	/** The order-list tab a status belongs to: 0 to do, 1 done, 2 cancelled or refused. */
	public static int group(int status) {
		if (status == 109) {
			return 1;
		}
		return status == 300 || status == 304 ? 2 : 0;
	}

	/** The staff as StaffInfo, its rating counts taken from the orders' ratings. */
	public JsonObject staffInfo() {
		int[] counts = new int[4];
		for (JsonObject o : orders) {
			if (o.has("orderRate")) {
				int result = Integer.parseInt(o.getAsJsonObject("orderRate").get("result").getAsString());
				counts[0]++;
				counts[result]++;
			}
		}
		JsonObject extend = new JsonObject();
		extend.addProperty("commentTotalCount", counts[0]);
		extend.addProperty("commentGoodCount", counts[1]);
		extend.addProperty("commentNeutralCount", counts[2]);
		extend.addProperty("commentBadCount", counts[3]);
		JsonObject info = staff.deepCopy();
		info.add("extend", extend);
		return info;
	}

	/** The signed-in user as LocalUserInfo. */
	public JsonObject localUserInfo() {
		JsonObject user = new JsonObject();
		user.addProperty("mobile", staff.get("mobile").getAsString());
		JsonObject info = new JsonObject();
		info.add("user", user);
		info.add("staff", staffInfo());
		return info;
	}

	/** The catalogue goods with the id, or null. */
	public JsonObject catalogueGoods(int id) {
		for (JsonObject t : goodsTypes) {
			for (JsonElement g : t.getAsJsonArray("goods")) {
				if (g.getAsJsonObject().get("id").getAsInt() == id) {
					return g.getAsJsonObject();
				}
			}
		}
		return null;
	}

	static JsonArray array(JsonObject o, String name) {
		if (!o.has(name) || !o.get(name).isJsonArray()) {
			o.add(name, new JsonArray());
		}
		return o.getAsJsonArray(name);
	}
}
