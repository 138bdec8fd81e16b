// Stand-in for the repair service's API and file storage, for tests and local runs: the answers to
// the app's /staff/v1/<name> calls, each computed from the Store and the request's JSON body.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

final class Api {
	static final int PAGE_SIZE = 20;
	/** How long a timed (status 106) service runs. */
	static final long SERVICE_SECONDS = 2 * 3600;
	private static final Set<String> OPEN = Set.of("app.init", "user.login", "user.mobileverify", "user.reg");
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

	private final Store s;
	private final Random mRandom = new Random();
	private final Map<String, Function<JsonObject, JsonObject>> mCalls = new HashMap<>();

	/** A wrong request: answered with the code and message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	Api(Store store) {
		s = store;
		mCalls.put("app.init", this::appInit);
		mCalls.put("user.login", this::login);
		mCalls.put("user.logout", p -> {
			s.tokens.remove(str(p, "token"));
			return ok("已退出", null);
		});
		mCalls.put("user.mobileverify", this::mobileVerify);
		mCalls.put("user.reg", this::reg);
		mCalls.put("user.msgStatus", p -> msgStatus());
		mCalls.put("staff.update", this::staffUpdate);
		mCalls.put("staff.new_address", this::newAddress);
		mCalls.put("order.lists", this::orderLists);
		mCalls.put("order.details", p -> ok("", order(p)));
		mCalls.put("order.updatestatus", this::updateStatus);
		mCalls.put("order.receiveservice", p -> answer(p, 103, "接单成功"));
		mCalls.put("order.startservice", this::startService);
		mCalls.put("order.refuseservice", p -> answer(p, 304, "已拒绝该订单"));
		mCalls.put("order.goodslists", this::goodsLists);
		mCalls.put("order.create", this::create);
		mCalls.put("order.stafflog", this::staffLog);
		mCalls.put("order.pickup", this::pickup);
		mCalls.put("order.schedule", this::schedule);
		mCalls.put("order.wapsorderlists", this::dayOrders);
		mCalls.put("rate.staff.lists", this::rateLists);
		mCalls.put("rate.staff.reply", this::rateReply);
		mCalls.put("msg.lists", p -> ok("", page(latestFirst(s.messages, "sendTime"), p)));
		mCalls.put("msg.read", this::msgRead);
		mCalls.put("msg.delete", this::msgDelete);
		mCalls.put("statistics.detail", this::statisticsDetail);
		mCalls.put("statistics.month", p -> statisticsMonth());
		mCalls.put("staffstime.lists", p -> ok("", toArray(s.serviceTimes)));
		mCalls.put("staffstime.add", p -> serviceTimeSave(p, null));
		mCalls.put("staffstime.update", p -> serviceTimeSave(p, find(s.serviceTimes, num(p, "id"), "服务时间不存在")));
		mCalls.put("staffleave.lists", p -> ok("", toArray(latestFirst(s.leaveTimes, "beginTime"))));
		mCalls.put("feedback.add", this::feedback);
	}

	/** The reply to the call, or null for an unknown name. */
	JsonObject call(String name, JsonObject p) {
		Function<JsonObject, JsonObject> call = mCalls.get(name);
		if (call == null) {
			return null;
		}
		try {
			if (!OPEN.contains(name) && !s.tokens.contains(str(p, "token"))) {
				throw new Fail(99, "请先登录");
			}
			return call.apply(p);
		} catch (Fail f) {
			return fail(f.code, f.getMessage());
		}
	}

	// ---- app and account

	private JsonObject appInit(JsonObject p) {
		JsonObject config = s.config.deepCopy();
		if (str(config, "appVersion") == null) {
			// no newer version than the client's own
			config.addProperty("appVersion", str(p, "appVersion"));
		}
		return ok("", config);
	}

	private JsonObject login(JsonObject p) {
		String mobile = required(p, "mobile", "请输入手机号码");
		check(mobile.equals(str(s.staff, "mobile")), "该手机号未注册");
		check(s.password.equals(str(p, "pwd") != null ? str(p, "pwd") : str(p, "password")), "密码错误");
		return signIn("登录成功");
	}

	private JsonObject signIn(String msg) {
		String token = UUID.randomUUID().toString().replace("-", "");
		s.tokens.add(token);
		JsonObject reply = ok(msg, s.localUserInfo());
		reply.addProperty("token", token);
		return reply;
	}

	private JsonObject mobileVerify(JsonObject p) {
		String mobile = required(p, "mobile", "请输入手机号码");
		check(mobile.matches("1\\d{10}"), "请输入正确的手机号码");
		check(mobile.equals(str(s.staff, "mobile")), "该手机号未注册");
		String code = String.format("%06d", mRandom.nextInt(1000000));
		s.codes.put(mobile, code);
		System.out.println("[stub server] 验证码 " + mobile + ": " + code);
		return ok("验证码已发送", null);
	}

	/** The forgotten-password flow: checks the code, sets the password, signs in. */
	private JsonObject reg(JsonObject p) {
		String mobile = required(p, "mobile", "请输入手机号码");
		String code = required(p, "verifyCode", "请输入验证码");
		String pwd = required(p, "pwd", "请输入新密码");
		check(mobile.equals(str(s.staff, "mobile")), "该手机号未注册");
		check(code.equals(s.codes.get(mobile)), "验证码错误");
		check(pwd.length() >= 6 && pwd.length() <= 20, "密码长度为6-20位");
		check(pwd.equals(str(p, "pwdconf")), "两次输入的密码不一致");
		s.codes.remove(mobile);
		s.password = pwd;
		return signIn("密码修改成功");
	}

	private JsonObject msgStatus() {
		boolean unread = false;
		for (JsonObject m : s.messages) {
			unread |= m.get("isRead").getAsInt() == 0;
		}
		JsonObject data = new JsonObject();
		data.addProperty("hasNewMessage", unread);
		return ok("", data);
	}

	/** name, brief, avatar (profile screen) and address (permanent address screen). */
	private JsonObject staffUpdate(JsonObject p) {
		boolean changed = false;
		for (String key : new String[] {"name", "brief", "avatar", "address"}) {
			if (str(p, key) != null) {
				s.staff.addProperty(key, str(p, key));
				changed = true;
			}
		}
		check(changed, "没有需要修改的内容");
		return ok("修改成功", s.staffInfo());
	}

	/** The position the app reports, "lat,lng". */
	private JsonObject newAddress(JsonObject p) {
		String point = required(p, "mapPoint", "位置信息有误");
		check(point.matches("-?[\\d.]+,-?[\\d.]+"), "位置信息有误");
		s.staff.addProperty("mapPoint", point);
		return ok("位置已更新", null);
	}

	// ---- orders

	private JsonObject orderLists(JsonObject p) {
		int group = num(p, "status");
		// to do: soonest first; done and cancelled: latest first
		List<JsonObject> list = byServiceTime(group);
		return ok("", page(group == 0 ? list : reversed(list), p));
	}

	/** The order named by "orderId" (WriteScheduleActivity used to send "orderid"). */
	private JsonObject order(JsonObject p) {
		JsonObject o = s.order(str(p, "orderId") != null ? num(p, "orderId") : num(p, "orderid"));
		check(o != null, "订单不存在");
		return o;
	}

	/** The order, which must still be to do. */
	private JsonObject openOrder(JsonObject p) {
		JsonObject o = order(p);
		check(Store.group(Store.status(o)) == 0, "订单" + str(o, "orderStatusStr") + "，不能操作");
		return o;
	}

	private void apply(JsonObject o, int status) {
		s.setStatus(o, status);
		if (status == 106) {
			// the app adds 8 hours to this end time before comparing it with the clock
			o.addProperty("StaffEndTime", now() + SERVICE_SECONDS - 8 * 3600);
		} else if (status == 109) {
			o.addProperty("serviceEndTime", now());
		}
	}

	private JsonObject updateStatus(JsonObject p) {
		int status = num(p, "status");
		check(Store.STATUS_TEXT.containsKey(status), "订单状态有误");
		JsonObject o = openOrder(p);
		apply(o, status);
		return ok("操作成功", o);
	}

	/** Accepting (103) or refusing (304) a new order. */
	private JsonObject answer(JsonObject p, int status, String msg) {
		JsonObject o = order(p);
		check(Store.status(o) == 99 || Store.status(o) == 101, "订单" + str(o, "orderStatusStr") + "，不能操作");
		apply(o, status);
		return ok(msg, o);
	}

	/** Service starts (105), or its timed form (106) when the app sends that status. */
	private JsonObject startService(JsonObject p) {
		int status = str(p, "status") != null ? num(p, "status") : 105;
		check(status == 105 || status == 106, "订单状态有误");
		JsonObject o = openOrder(p);
		check(Store.status(o) != 99 && Store.status(o) != 101, "请先接单");
		apply(o, status);
		return ok("服务已开始", o);
	}

	/** All goods types; with a typeId, that type alone with its goods whose names hold the keyword. */
	private JsonObject goodsLists(JsonObject p) {
		if (str(p, "typeId") == null || num(p, "typeId") == 0) {
			return ok("", toArray(s.goodsTypes));
		}
		JsonObject type = find(s.goodsTypes, num(p, "typeId"), "分类不存在").deepCopy();
		String keyword = str(p, "keyword") == null ? "" : str(p, "keyword").trim().toLowerCase();
		JsonArray goods = new JsonArray();
		for (JsonElement g : type.getAsJsonArray("goods")) {
			if (str(g.getAsJsonObject(), "name").toLowerCase().contains(keyword)) {
				goods.add(g);
			}
		}
		type.add("goods", goods);
		JsonArray data = new JsonArray();
		if (goods.size() > 0) {
			data.add(type);
		}
		return ok("", data);
	}

	/** Adds the picked goods, at catalogue prices, to the order and to its fees. */
	private JsonObject create(JsonObject p) {
		JsonObject o = openOrder(p);
		JsonArray picked = list(p, "goods");
		check(picked.size() > 0, "请选择收费项目");
		BigDecimal sum = BigDecimal.ZERO;
		List<JsonObject> lines = new ArrayList<>();
		for (JsonElement e : picked) {
			JsonObject item = s.catalogueGoods(num(e.getAsJsonObject(), "id"));
			int count = num(e.getAsJsonObject(), "num");
			check(item != null, "收费项目不存在");
			check(count >= 1 && count <= 99, "数量有误");
			sum = sum.add(new BigDecimal(str(item, "price")).multiply(BigDecimal.valueOf(count)));
			JsonObject line = item.deepCopy();
			line.addProperty("num", count);
			line.add("orederId", o.get("id"));
			lines.add(line);
		}
		check(str(p, "totalPrice") == null
				|| new BigDecimal(str(p, "totalPrice")).subtract(sum).abs().compareTo(new BigDecimal("0.01")) < 0, "订单金额有误");
		JsonArray goods = Store.array(o, "goods");
		for (JsonObject line : lines) {
			JsonObject same = null;
			for (JsonElement g : goods) {
				JsonObject og = g.getAsJsonObject().getAsJsonObject("ordergoods");
				same = og.get("id").equals(line.get("id")) ? og : same;
			}
			if (same != null) {
				same.addProperty("num", same.get("num").getAsInt() + line.get("num").getAsInt());
			} else {
				JsonObject g = new JsonObject();
				g.add("name", line.get("name"));
				g.add("price", line.get("price"));
				g.add("ordergoods", line);
				goods.add(g);
			}
		}
		o.addProperty("totalFee", money(new BigDecimal(str(o, "totalFee")).add(sum)));
		o.addProperty("payFee", money(new BigDecimal(str(o, "payFee")).add(sum)));
		return ok("收费项目已添加", o);
	}

	private JsonObject staffLog(JsonObject p) {
		JsonObject o = order(p);
		JsonObject log = new JsonObject();
		log.addProperty("content", required(p, "content", "请输入日志内容"));
		log.addProperty("createTime", now());
		Store.array(o, "staffLog").add(log);
		return ok("提交成功", o);
	}

	/** Keeps the barcode and each check item's photo URLs ("images", comma-separated) on the order. */
	private JsonObject pickup(JsonObject p) {
		JsonObject o = order(p);
		String barcode = required(p, "barcode", "请扫描条形码");
		for (JsonElement e : list(p, "orderServiceExpand")) {
			JsonObject expand = find(toList(Store.array(o, "orderServiceExpand")), num(e.getAsJsonObject(), "id"), "检验项目不存在");
			List<String> urls = new ArrayList<>();
			for (JsonElement u : list(e.getAsJsonObject(), "Img")) {
				urls.add(u.getAsString());
			}
			expand.addProperty("images", String.join(",", urls));
		}
		o.addProperty("barcode", barcode);
		return ok("提交成功", o);
	}

	/** Type 1: the to-do orders by day; type 2: the finished orders, latest first, paged. */
	private JsonObject schedule(JsonObject p) {
		int type = num(p, "type");
		check(type == 1 || type == 2, "参数type有误");
		if (type == 2) {
			JsonObject data = new JsonObject();
			data.add("list", page(finishedRows(null), p));
			return ok("", data);
		}
		Map<String, JsonArray> days = new TreeMap<>();
		for (JsonObject o : byServiceTime(0)) {
			days.computeIfAbsent(serviceDay(o).format(DAY), k -> new JsonArray()).add(o);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonArray> e : days.entrySet()) {
			JsonObject d = new JsonObject();
			d.addProperty("day", e.getKey());
			d.add("list", e.getValue());
			data.add(d);
		}
		return ok("", data);
	}

	/** The coming seven days, and the to-do orders of the day asked for (date "0": the first). */
	private JsonObject dayOrders(JsonObject p) {
		String date = str(p, "date") == null ? "0" : str(p, "date");
		LocalDate today = LocalDate.now(Store.ZONE);
		LocalDate day = date.equals("0") ? today : Instant.ofEpochSecond(Long.parseLong(date)).atZone(Store.ZONE).toLocalDate();
		JsonArray times = new JsonArray();
		for (int i = 0; i < 7; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("date", today.plusDays(i).atStartOfDay(Store.ZONE).toEpochSecond());
			times.add(t);
		}
		JsonArray list = new JsonArray();
		for (JsonObject o : byServiceTime(0)) {
			if (serviceDay(o).equals(day)) {
				list.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("date", date);
		data.add("times", times);
		data.add("list", list);
		return ok("", data);
	}

	// ---- ratings (kept on their orders as "orderRate")

	/** The ratings whose result is the type (1 good, 2 middle, 3 bad; none: all), latest first. */
	private JsonObject rateLists(JsonObject p) {
		String type = str(p, "type");
		List<JsonObject> rates = new ArrayList<>();
		for (JsonObject o : s.orders) {
			if (o.has("orderRate") && (type == null || type.equals(str(o.getAsJsonObject("orderRate"), "result")))) {
				rates.add(o.getAsJsonObject("orderRate"));
			}
		}
		return ok("", page(latestFirst(rates, "createTime"), p));
	}

	/** ReplyAddActivity sends the order's id as "id"; the old details screen sends "orderId" too. */
	private JsonObject rateReply(JsonObject p) {
		JsonObject o = s.order(str(p, "orderId") != null ? num(p, "orderId") : num(p, "id"));
		check(o != null, "订单不存在");
		check(o.has("orderRate"), "该订单暂无评价");
		JsonObject rate = o.getAsJsonObject("orderRate");
		check(str(rate, "reply") == null || str(rate, "reply").isEmpty(), "已回复过该评价");
		rate.addProperty("reply", required(p, "content", "请输入回复内容"));
		rate.addProperty("replyTime", now());
		return ok("回复成功", o);
	}

	// ---- messages

	private JsonObject msgRead(JsonObject p) {
		JsonObject m = find(s.messages, num(p, "id"), "消息不存在");
		m.addProperty("isRead", 1);
		JsonArray data = new JsonArray();
		data.add(m);
		return ok("", data);
	}

	/** "id": the list of ids to delete. */
	private JsonObject msgDelete(JsonObject p) {
		JsonArray ids = list(p, "id");
		check(ids.size() > 0, "请选择要删除的消息");
		int before = s.messages.size();
		for (JsonElement id : ids) {
			s.messages.removeIf(m -> m.get("id").getAsInt() == id.getAsInt());
		}
		return ok("已删除" + (before - s.messages.size()) + "条消息", null);
	}

	// ---- statistics: the finished orders

	/** One month's ("yyyyMM"; "0" or none: all) finished orders, latest first, paged. */
	private JsonObject statisticsDetail(JsonObject p) {
		String month = str(p, "month");
		return ok("", page(finishedRows(month == null || month.isEmpty() || month.equals("0") ? null : month), p));
	}

	/** Per month, latest first: the finished orders' count and income. */
	private JsonObject statisticsMonth() {
		Map<String, JsonObject> months = new LinkedHashMap<>();
		for (JsonObject row : finishedRows(null)) {
			JsonObject m = months.computeIfAbsent(month(row.get("serviceEndTime").getAsLong()), k -> {
				JsonObject n = new JsonObject();
				n.addProperty("month", k);
				n.addProperty("num", 0);
				n.addProperty("total", 0);
				return n;
			});
			m.addProperty("num", m.get("num").getAsInt() + 1);
			m.addProperty("total", money(new BigDecimal(str(m, "total")).add(new BigDecimal(str(row.getAsJsonObject("goods"), "price")))));
		}
		return ok("", toArray(new ArrayList<>(months.values())));
	}

	/** Finished orders as StatisticsdetailInfo rows: id, goods (service name, paid fee), serviceEndTime. */
	private List<JsonObject> finishedRows(String month) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : s.orders) {
			if (Store.status(o) == 109 && (month == null || month.equals(month(o.get("serviceEndTime").getAsLong())))) {
				JsonObject goods = new JsonObject();
				goods.add("name", o.get("goodsName"));
				goods.add("price", o.get("payFee"));
				JsonObject row = new JsonObject();
				row.add("id", o.get("id"));
				row.add("goods", goods);
				row.add("serviceEndTime", o.get("serviceEndTime"));
				rows.add(row);
			}
		}
		return latestFirst(rows, "serviceEndTime");
	}

	// ---- service times, feedback

	/** "weeks" ("0" Sunday to "6") and "hours" ("HH:mm" half hours); a day has one entry at most. */
	private JsonObject serviceTimeSave(JsonObject p, JsonObject entry) {
		JsonArray weeks = list(p, "weeks");
		JsonArray hours = list(p, "hours");
		check(weeks.size() > 0, "请选择星期");
		check(hours.size() > 0, "请选择服务时段");
		for (JsonElement w : weeks) {
			check(w.getAsString().matches("[0-6]"), "星期有误");
			for (JsonObject other : s.serviceTimes) {
				check(other == entry || !other.getAsJsonArray("week").contains(w), WEEK[w.getAsInt()] + "已设置服务时间");
			}
		}
		for (JsonElement h : hours) {
			check(h.getAsString().matches("([01]\\d|2[0-3]):[03]0"), "服务时段有误");
		}
		String msg = entry == null ? "添加成功" : "修改成功";
		if (entry == null) {
			entry = new JsonObject();
			entry.addProperty("id", s.newId());
			s.serviceTimes.add(entry);
		}
		entry.add("week", weeks);
		entry.add("hours", hours);
		return ok(msg, null);
	}

	private JsonObject feedback(JsonObject p) {
		JsonObject f = new JsonObject();
		f.addProperty("id", s.newId());
		f.addProperty("content", required(p, "content", "请输入反馈内容"));
		f.addProperty("createTime", now());
		s.feedback.add(f);
		return ok("提交成功，感谢您的反馈", null);
	}

	// ---- helpers

	static JsonObject ok(String msg, JsonElement data) {
		JsonObject o = fail(0, msg);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	static void check(boolean good, String msg) {
		if (!good) {
			throw new Fail(1, msg);
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The whole number under the key; a missing or bad one is a wrong request. */
	static int num(JsonObject o, String key) {
		try {
			return Integer.parseInt(str(o, key).trim());
		} catch (RuntimeException e) {
			throw new Fail(1, "参数" + key + "有误");
		}
	}

	static String required(JsonObject p, String key, String msg) {
		String v = str(p, key);
		check(v != null && !v.trim().isEmpty(), msg);
		return v.trim();
	}

	/** The array under the key; a single value counts as a one-item list, none as empty. */
	static JsonArray list(JsonObject p, String key) {
		JsonArray a = new JsonArray();
		if (p.has(key) && p.get(key).isJsonArray()) {
			return p.getAsJsonArray(key);
		} else if (str(p, key) != null) {
			a.add(p.get(key));
		}
		return a;
	}

	static JsonObject find(List<JsonObject> list, int id, String msg) {
		for (JsonObject o : list) {
			if (o.get("id").getAsInt() == id) {
				return o;
			}
		}
		throw new Fail(1, msg);
	}

	/** Page "page" (from 1; none: 1) of the list, PAGE_SIZE rows. */
	static JsonArray page(List<JsonObject> list, JsonObject p) {
		int page = str(p, "page") == null ? 1 : Math.max(1, num(p, "page"));
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return toArray(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	static List<JsonObject> toList(JsonArray a) {
		List<JsonObject> list = new ArrayList<>();
		a.forEach(e -> list.add(e.getAsJsonObject()));
		return list;
	}

	/** Sorted by the time (seconds) under the key, latest first. */
	static List<JsonObject> latestFirst(List<JsonObject> list, String key) {
		List<JsonObject> copy = new ArrayList<>(list);
		copy.sort(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed());
		return copy;
	}

	static List<JsonObject> reversed(List<JsonObject> list) {
		List<JsonObject> copy = new ArrayList<>(list);
		Collections.reverse(copy);
		return copy;
	}

	/** The orders of the tab group, by service time, soonest first. */
	private List<JsonObject> byServiceTime(int group) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : s.orders) {
			if (Store.group(Store.status(o)) == group) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> str(o, "serviceTime")));
		return list;
	}

	/** serviceTime reads "yyyy-MM-dd HH:mm". */
	private static LocalDate serviceDay(JsonObject o) {
		return LocalDate.parse(str(o, "serviceTime").substring(0, 10));
	}

	private static String month(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(Store.ZONE).format(MONTH);
	}

	/** Money to two places at most, as a JSON number (35.5, 120). */
	static BigDecimal money(BigDecimal v) {
		BigDecimal m = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return m.scale() < 0 ? m.setScale(0) : m;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
