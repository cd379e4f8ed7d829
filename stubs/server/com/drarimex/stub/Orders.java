/*
 * Backend stand-in written for this project (not the real server): orders and their payment, the
 * consumption details, the team report, bike depots and rentals.
 */
package com.drarimex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.drarimex.stub.Store.*;

final class Orders {
	private Orders() {
	}

	/** A paid order of the seed, given like listData plus createTime and isPayment; nothing else changes. */
	static void seed(Store s, JSONObject in) {
		create(s, in, true);
	}

	/** cs_addConsumeTotal: lines priced by the stand-in, parts as sent, checked, then an unpaid order. */
	private static JSONObject create(Store s, JSONObject in, boolean seed) {
		JSONArray det = in.getJSONArray("detList"), con = in.getJSONArray("conList");
		if (det == null || det.isEmpty()) return fail("订单明细为空");
		List<JSONObject> lines = new ArrayList<>(), parts = new ArrayList<>();
		double money = 0, principal = 0, cash = 0;
		for (int i = 0; i < det.size(); i++) {
			JSONObject d = det.getJSONObject(i), l = new JSONObject();
			for (String k : new String[] {"consumeType", "consumeDetailed", "consumeNumber", "boxCode", "anackType"}) l.put(k, s(d, k));
			l.put("name", "");
			if (s(d, "consumeType").equals("2")) {
				JSONObject r = s.find("rentals", "id", s(d, "consumeDetailed"));
				if (r == null) return fail("租车记录不存在");
				money += num(s(r, "conMoney"));
			} else if (s(d, "consumeType").equals("1")) {
				JSONObject sn = s.find("snacks", "id", s(d, "consumeDetailed"));
				long n = count(s(d, "consumeNumber"));
				if (sn == null || n < 0) return fail("零食或数量错误");
				l.put("name", s(sn, "name"));
				l.put("anackType", s(sn, "anackType"));
				money += num(s(sn, "retailprice")) * n;
				principal += num(s(sn, "enterprice")) * n;
			} else return fail("参数错误");
			lines.add(l);
		}
		if (con == null || con.isEmpty()) {
			JSONObject p = new JSONObject();
			p.put("money", money(money));
			p.put("consumType", s(in, "paymentType"));
			p.put("certificateCode", "");
			parts.add(p);
		} else {
			for (int i = 0; i < con.size(); i++) {
				JSONObject c = con.getJSONObject(i), p = new JSONObject();
				for (String k : new String[] {"money", "consumType", "certificateCode"}) p.put(k, s(c, k));
				parts.add(p);
			}
		}
		for (JSONObject p : parts) if (s(p, "consumType").matches("[23]")) cash += num(s(p, "money"));
		String err = seed ? null : check(s, s(in, "userId"), lines, parts, money);
		if (err != null) return fail(err);
		JSONObject o = new JSONObject();
		o.put("userId", s(in, "userId"));
		o.put("createTime", seed ? s(in, "createTime") : now());
		o.put("payTime", seed ? s(in, "createTime") : "");
		o.put("isPayment", seed ? s(in, "isPayment") : "0");
		o.put("consumeType", s(in, "consumeType"));
		o.put("paymentType", s(in, "paymentType"));
		o.put("consumeMoney", money(money));
		o.put("principal", money(principal));
		o.put("mcMoney", money(cash));
		s.add("orders", o);
		o.put("consumeCode", "GC" + s(o, "createTime").replaceAll("\\D", "") + String.format("%04d", Long.parseLong(s(o, "id"))));
		for (JSONObject l : lines) s.add("lines", l).put("consumTotalId", s(o, "id"));
		for (JSONObject p : parts) s.add("parts", p).put("consumTotalId", s(o, "id"));
		JSONObject m = new JSONObject(true);
		m.put("id", s(o, "id"));
		m.put("consumeCode", s(o, "consumeCode"));
		return map(m);
	}

	/** The rules an order must meet when made and again when paid; the failure text or null. */
	private static String check(Store s, String userId, List<JSONObject> lines, List<JSONObject> parts, double money) {
		JSONObject u = s.find("users", "id", userId);
		if (u == null) return "用户不存在";
		Map<String, Long> need = new HashMap<>();
		for (JSONObject l : lines) {
			if (s(l, "consumeType").equals("2")) {
				JSONObject r = s.find("rentals", "id", s(l, "consumeDetailed"));
				if (r == null || !s(r, "userId").equals(userId) || !s(r, "state").equals("2")) return "该租车记录不能付款";
				continue;
			}
			if (s.find("boxes", "boxCode", s(l, "boxCode")) == null) return "盒子不存在";
			JSONObject st = Boxes.stock(s, s(l, "boxCode"), s(l, "consumeDetailed"));
			long n = need.merge(s(l, "boxCode") + "|" + s(l, "consumeDetailed"), count(s(l, "consumeNumber")), Long::sum);
			if (st == null || Long.parseLong(s(st, "stockNumber")) < n) return "库存不足";
		}
		double sum = 0, beans = 0;
		Set<String> used = new HashSet<>();
		for (JSONObject p : parts) {
			double m = num(s(p, "money"));
			String t = s(p, "consumType");
			if (m < 0 || !t.matches("[2345]")) return "参数错误";
			sum += m;
			if (t.equals("5")) {
				if (m != Math.floor(m)) return "快乐豆数量须为整数";
				beans += m;
			}
			if (t.equals("4")) {
				JSONObject c = s.find("coupons", "cardCode", s(p, "certificateCode"));
				if (c == null || !s(c, "userId").equals(userId) || !s(c, "isOverdue").equals("0") || !used.add(s(c, "id")))
					return "卡券不可用";
			}
		}
		if (beans > Long.parseLong(s(u, "imazamox"))) return "快乐豆数量不足";
		if (sum < money - 0.01) return "支付金额不足";
		return null;
	}

	/** cs_updateConsumeTotal: all or nothing. */
	private static JSONObject pay(Store s, Q q) {
		JSONObject o = s.find("orders", "id", q.g("id"));
		if (o == null) return fail("订单不存在");
		if (s(o, "isPayment").equals("1")) return ok();
		String id = s(o, "id"), userId = s(o, "userId");
		List<JSONObject> lines = s.all("lines", "consumTotalId", id), parts = s.all("parts", "consumTotalId", id);
		String err = check(s, userId, lines, parts, num(s(o, "consumeMoney")));
		if (err != null) return fail(err);
		o.put("isPayment", "1");
		o.put("payTime", now());
		o.put("cityId", q.g("cityId"));
		JSONObject u = s.find("users", "id", userId);
		for (JSONObject p : parts) {
			if (s(p, "consumType").equals("5"))
				u.put("imazamox", String.valueOf(Long.parseLong(s(u, "imazamox")) - (long) num(s(p, "money"))));
			if (s(p, "consumType").equals("4")) s.find("coupons", "cardCode", s(p, "certificateCode")).put("isOverdue", "1");
		}
		for (JSONObject l : lines) {
			if (s(l, "consumeType").equals("2")) {
				s.find("rentals", "id", s(l, "consumeDetailed")).put("state", "3");
				continue;
			}
			JSONObject st = Boxes.stock(s, s(l, "boxCode"), s(l, "consumeDetailed"));
			st.put("stockNumber", String.valueOf(Long.parseLong(s(st, "stockNumber")) - count(s(l, "consumeNumber"))));
			boolean linked = false;
			for (JSONObject b : s.all("userBoxes", "userId", userId)) linked |= s(b, "boxCode").equals(s(l, "boxCode"));
			if (!linked) {
				JSONObject b = new JSONObject();
				b.put("userId", userId);
				b.put("boxCode", s(l, "boxCode"));
				b.put("state", "1");
				s.add("userBoxes", b);
			}
		}
		return ok();
	}

	/** pt_getTeamConsumptionRecords: paid orders in the range at the team's boxes (type 1) or depots (type 2). */
	private static JSONObject team(Store s, Q q) {
		if (s.find("teams", "id", q.g("id")) == null) return fail("团队不存在");
		boolean snacks = q.g("type").equals("1");
		if (!snacks && !q.g("type").equals("2")) return fail("参数错误");
		Set<String> places = new HashSet<>();
		for (JSONObject b : s.all("boxes", "teamId", q.g("id"))) places.add(s(b, "boxCode"));
		for (JSONObject d : s.all("depots", "teamId", q.g("id"))) places.add("D" + s(d, "id"));
		double total = 0, principal = 0, coupons = 0, beans = 0, cash = 0;
		for (JSONObject o : s.t("orders")) {
			if (!s(o, "isPayment").equals("1") || !inRange(s(o, "createTime"), q.g("startTime"), q.g("endTime"))) continue;
			boolean hit = false;
			for (JSONObject l : s.all("lines", "consumTotalId", s(o, "id"))) {
				if (snacks && s(l, "consumeType").equals("1")) hit |= places.contains(s(l, "boxCode"));
				if (!snacks && s(l, "consumeType").equals("2"))
					hit |= places.contains("D" + s(s.find("rentals", "id", s(l, "consumeDetailed")), "bicDepId"));
			}
			if (!hit) continue;
			total += num(s(o, "consumeMoney"));
			if (snacks) principal += num(s(o, "principal"));
			for (JSONObject p : s.all("parts", "consumTotalId", s(o, "id"))) {
				double m = num(s(p, "money"));
				switch (s(p, "consumType")) {
				case "4": coupons += m; break;
				case "5": beans += m; break;
				default: cash += m;
				}
			}
		}
		JSONObject m = new JSONObject(true);
		m.put("totalMoney", money(total));
		m.put("principal", money(principal));
		m.put("cardCoupons", money(coupons));
		m.put("Imazamox", String.valueOf((long) beans));
		m.put("totalCash", money(cash));
		return map(m);
	}

	private static JSONArray depots(Store s, List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject d : l) a.add(s.out("depots", d).fluentPut("cityName", s(s.find("cities", "id", s(d, "cityId")), "cityName")));
		return a;
	}

	private static JSONObject bike(Store s, String depot, String type) {
		for (JSONObject b : s.all("bikes", "bicDepId", depot)) if (s(b, "type").equals(type)) return b;
		return null;
	}

	static JSONObject handle(String name, Q q, Store s) {
		String userId = q.g("userId");
		JSONObject r;
		List<JSONObject> l = new ArrayList<>();
		switch (name) {
		case "cs_addConsumeTotal":
			return create(s, JSON.parseObject(q.g("listData")), false);
		case "cs_updateConsumeTotal":
			return pay(s, q);
		case "cs_getAllConsumeTotal":
			for (JSONObject o : s.all("orders", "userId", userId))
				if (inRange(s(o, "createTime"), q.g("startTime"), q.g("endTime"))) l.add(o);
			return list(s.outAll("orders", page(newest(l, "createTime"), q.g("page"))));
		case "cs_getAllConsume":
			return list(s.outAll("parts", s.all("parts", "consumTotalId", q.g("consumTotalId"))));
		case "cs_getConsumeBill":
			return list(s.outAll("lines", s.all("lines", "consumTotalId", q.g("consumTotalId"))));
		case "pt_getTeamConsumptionRecords":
			return team(s, q);
		case "bd_getBicDepot":
			return list(depots(s, s.all("depots", "teamId", q.g("teamId"))));
		case "bd_getCityBicDepot":
			return list(depots(s, s.all("depots", "cityId", q.g("cityId"))));
		case "br_getAllBicycleRental":
			return list(s.outAll("bikes", s.all("bikes", "bicDepId", q.g("bicDepId"))));
		case "brr_addBicycleRentalRecord":
			JSONObject b = bike(s, q.g("bicDepId"), q.g("bicyTypeId"));
			if (s.find("users", "id", userId) == null) return fail("用户不存在");
			if (s.find("depots", "id", q.g("bicDepId")) == null || b == null) return fail("车型不存在");
			if (Long.parseLong(s(b, "surplus")) <= 0) return fail("车辆已租完");
			for (JSONObject x : s.all("rentals", "userId", userId)) if (s(x, "state").equals("1")) return fail("该用户有未归还的车辆");
			r = new JSONObject();
			for (String k : new String[] {"userId", "bicyTypeId", "bicDepId", "teamUserId", "deposit"}) r.put(k, q.g(k));
			r.put("state", "1");
			r.put("startTime", now());
			r.put("endTime", "");
			r.put("conMoney", "0.00");
			s.add("rentals", r);
			b.put("surplus", String.valueOf(Long.parseLong(s(b, "surplus")) - 1));
			return ok();
		case "brr_updateBicycleRentalRecord":
			r = null;
			for (JSONObject x : s.all("rentals", "userId", userId)) if (s(x, "state").equals("1")) r = x;
			if (r == null) return fail("没有未归还的车辆");
			String end = now();
			long secs = Duration.between(LocalDateTime.parse(s(r, "startTime")), LocalDateTime.parse(end)).getSeconds();
			long hours = Math.max(1, (secs + 3599) / 3600);
			b = bike(s, s(r, "bicDepId"), s(r, "bicyTypeId"));
			r.put("state", "2");
			r.put("endTime", end);
			r.put("conMoney", money(hours * num(s(b, "money"))));
			if (b != null) b.put("surplus", String.valueOf(Long.parseLong(s(b, "surplus")) + 1));
			return ok();
		case "brr_getUserBicycleRentalRecord":
		case "brr_getUserNotPaidBicycleRentalRecord":
			for (JSONObject x : s.all("rentals", "userId", userId))
				if (name.startsWith("brr_getUserB") || s(x, "state").matches("[12]")) l.add(x);
			return list(s.outAll("rentals", newest(l, "startTime")));
		case "brr_getNotYetBicycleRecord":
			JSONArray a = new JSONArray();
			for (JSONObject x : newest(s.all("rentals", "bicDepId", q.g("bicDepId")), "startTime")) {
				if (!s(x, "state").equals("1")) continue;
				JSONObject u = s.find("users", "id", s(x, "userId")), o = s.out("rentals", x);
				o.put("userName", s(u, "userName"));
				o.put("phone", s(u, "phone"));
				a.add(o);
			}
			return list(a);
		default:
			return null;
		}
	}
}
