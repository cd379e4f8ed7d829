/*
 * Backend stand-in written for this project (not the real server): the in-memory state of the test backend,
 * loaded at each start from stubs/server/seed.json, plus the helpers every endpoint area uses
 * (envelope, tables, times, money).
 */
package com.drarimex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final Pattern REL = Pattern.compile("@(m?)(-?\\d+)( \\d\\d:\\d\\d:\\d\\d)?");

	/** The decoded query of one request; g() gives "" for an absent key. */
	static final class Q extends HashMap<String, String> {
		String g(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}
	}

	/** Fields sent for the records of each table (the app's data classes); absent ones go out as "". */
	private static final Map<String, String[]> OUT = new HashMap<>();
	static {
		OUT.put("cities", new String[] {"id", "cityName", "cityAccuracy", "cityDimension"});
		OUT.put("schools", new String[] {"id", "schoolName", "SchoolAccuracy", "SchoolDimension", "cityId"});
		OUT.put("heads", new String[] {"id", "url"});
		OUT.put("editions", new String[] {"id", "editionNumber", "url"});
		OUT.put("activities", new String[] {"id", "activityName", "coverPhotoUrl", "linkAddress", "type", "state", "activityCityId"});
		OUT.put("feedback", new String[] {"id", "userContent", "createTime", "userId", "userName", "state", "replyContent", "replyTime"});
		OUT.put("articles", new String[] {"id", "articleName", "articleNumber", "brand", "imazamox", "integral", "url", "message"});
		OUT.put("exchanges", new String[] {"id", "userId", "createTime", "phone", "articleNumber", "address", "state", "userName", "imazamox", "type", "articleName", "integral"});
		OUT.put("coupons", new String[] {"id", "userId", "isOverdue", "createTime", "cardMoeny", "isSee", "cardName", "cardType", "cardCode"});
		OUT.put("snacks", new String[] {"id", "name", "enterprice", "retailprice", "brand", "licence", "specifications", "url", "anackType"});
		OUT.put("restocks", new String[] {"id", "createTime", "isStorage", "money", "teamId", "userId", "boxCode"});
		OUT.put("restockLines", new String[] {"id", "name", "number", "snackStypeId"});
		OUT.put("depots", new String[] {"id", "bicDepotName", "address", "accuracy", "dimension", "schoolId", "teamId", "cityId", "cityName"});
		OUT.put("bikes", new String[] {"id", "bicDepId", "type", "money", "total", "surplus", "url"});
		OUT.put("rentals", new String[] {"id", "userId", "bicyTypeId", "bicDepId", "teamUserId", "deposit", "state", "startTime", "endTime", "conMoney"});
		OUT.put("orders", new String[] {"id", "consumeCode", "isPayment", "createTime", "consumeType", "consumeMoney", "mcMoney", "principal", "paymentType", "userId"});
		OUT.put("lines", new String[] {"id", "consumTotalId", "name", "consumeType", "consumeDetailed", "consumeNumber", "boxCode", "anackType"});
		OUT.put("parts", new String[] {"id", "consumTotalId", "money", "consumType", "certificateCode"});
	}

	final String base;
	final JSONObject pages;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final LocalDate today = LocalDate.now();

	Store(String base, String seedText) {
		this.base = base;
		JSONObject seed = (JSONObject) resolve(JSON.parseObject(seedText));
		pages = seed.getJSONObject("pages");
		for (String k : seed.keySet()) {
			if (k.equals("pages") || k.equals("orders") || k.startsWith("_")) continue;
			List<JSONObject> l = t(k);
			for (Object o : seed.getJSONArray(k)) l.add((JSONObject) o);
		}
		for (Object o : seed.getJSONArray("orders")) Orders.seed(this, (JSONObject) o);
	}

	/** Seed values: "@D HH:mm:ss" is a time D days from today ("@mD" kept inside this month), "@D" a date; "/.." a URL. */
	private Object resolve(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (String k : o.keySet()) o.put(k, resolve(o.get(k)));
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
		} else if (v instanceof String) {
			String s = (String) v;
			Matcher m = REL.matcher(s);
			if (m.matches()) {
				LocalDate d = today.plusDays(Long.parseLong(m.group(2)));
				if (m.group(1).length() > 0 && d.isBefore(today.withDayOfMonth(1))) d = today.withDayOfMonth(1);
				return m.group(3) == null ? d.toString() : d + "T" + m.group(3).substring(1);
			}
			if (s.startsWith("/")) return base + s;
		}
		return v;
	}

	List<JSONObject> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	JSONObject find(String table, String k, String v) {
		for (JSONObject r : t(table)) if (v.equals(r.getString(k))) return r;
		return null;
	}

	List<JSONObject> all(String table, String k, String v) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : t(table)) if (v.equals(r.getString(k))) l.add(r);
		return l;
	}

	/** Appends a record under the next free numeric id and returns it. */
	JSONObject add(String table, JSONObject r) {
		long max = 0;
		for (JSONObject o : t(table)) max = Math.max(max, Long.parseLong(o.getString("id")));
		r.put("id", String.valueOf(max + 1));
		t(table).add(r);
		return r;
	}

	/** Newest first: by the time field, then by id. */
	static List<JSONObject> newest(List<JSONObject> l, String timeKey) {
		l.sort((a, b) -> {
			int c = s(b, timeKey).compareTo(s(a, timeKey));
			return c != 0 ? c : Long.compare(Long.parseLong(b.getString("id")), Long.parseLong(a.getString("id")));
		});
		return l;
	}

	JSONObject out(String table, JSONObject r) {
		JSONObject o = new JSONObject(true);
		for (String k : OUT.get(table)) o.put(k, s(r, k));
		return o;
	}

	JSONArray outAll(String table, List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject r : l) a.add(out(table, r));
		return a;
	}

	static String s(JSONObject r, String k) {
		String v = r == null ? null : r.getString(k);
		return v == null ? "" : v;
	}

	// SMS codes: the latest per (phone, type), single use.
	String newCode(String phone, String type) {
		String c = String.format("%06d", new java.util.Random().nextInt(1000000));
		codes.put(phone + "|" + type, c);
		lastCodes.put(phone + "|" + type, c);
		System.out.println("SMS phone=" + phone + " type=" + type + " code=" + c);
		return c;
	}

	boolean codeOk(String phone, String type, String code) {
		return code.length() > 0 && code.equals(codes.get(phone + "|" + type));
	}

	void useCode(String phone, String type) {
		codes.remove(phone + "|" + type);
	}

	String lastCode(String phone, String type) {
		return lastCodes.get(phone + "|" + type);
	}

	// Envelope and formats.
	static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("status", "0");
		o.put("message", "成功");
		return o;
	}

	static JSONObject fail(String msg) {
		return fail("1", msg);
	}

	static JSONObject fail(String status, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("message", msg);
		return o;
	}

	static JSONObject list(JSONArray l) {
		JSONObject o = ok();
		o.put("list", l);
		return o;
	}

	static JSONObject map(JSONObject m) {
		JSONObject o = ok();
		o.put("map", m);
		return o;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double num(String v) {
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	/** A positive whole number, or -1. */
	static long count(String v) {
		return v.matches("\\d{1,9}") && Long.parseLong(v) > 0 ? Long.parseLong(v) : -1;
	}

	/** Slice of page (from "1") of 20. */
	static List<JSONObject> page(List<JSONObject> l, String page) {
		int p = page.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(page)) : 1;
		int from = Math.min(l.size(), (p - 1) * 20);
		return l.subList(from, Math.min(l.size(), from + 20));
	}

	/** createTime inside [start 00:00:00, end 23:59:59]; an empty bound is open. */
	static boolean inRange(String time, String start, String end) {
		return (start.isEmpty() || time.compareTo(start + "T00:00:00") >= 0) && (end.isEmpty() || time.compareTo(end + "T23:59:59") <= 0);
	}
}
