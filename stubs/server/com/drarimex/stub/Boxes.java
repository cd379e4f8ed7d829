/*
 * Backend stand-in written for this project (not the real server): snack catalogue, snack boxes, their
 * stock, restock records, box links of users, sale lines, and the campus team.
 */
package com.drarimex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.drarimex.stub.Store.*;

final class Boxes {
	private Boxes() {
	}

	static JSONObject stock(Store s, String boxCode, String snackId) {
		for (JSONObject r : s.all("stock", "boxCode", boxCode)) if (s(r, "snackId").equals(snackId)) return r;
		return null;
	}

	static JSONObject handle(String name, Q q, Store s) {
		JSONObject box = s.find("boxes", "boxCode", q.g("boxCode"));
		switch (name) {
		case "st_getAllSnackstype":
			return list(s.outAll("snacks", s.t("snacks")));
		case "bs_getBoxStock":
			if (box == null) return fail("盒子不存在");
			JSONArray rows = new JSONArray();
			for (JSONObject r : s.all("stock", "boxCode", s(box, "boxCode"))) {
				JSONObject sn = s.find("snacks", "id", s(r, "snackId")), o = new JSONObject(true);
				o.put("id", s(r, "snackId"));
				o.put("name", s(sn, "name"));
				o.put("anackType", s(sn, "anackType"));
				o.put("cityId", s(box, "cityId"));
				o.put("dorm", s(box, "dorm"));
				o.put("stockNumber", s(r, "stockNumber"));
				o.put("boxCount", s(r, "boxCount"));
				o.put("buyCount", "0");
				rows.add(o);
			}
			return list(rows);
		case "ub_getAllUserBox":
			JSONArray links = new JSONArray();
			for (JSONObject l : newest(s.all("userBoxes", "userId", q.g("userId")), "")) {
				JSONObject o = new JSONObject(true);
				o.put("id", s(l, "id"));
				o.put("boxCode", s(l, "boxCode"));
				o.put("dorm", s(s.find("boxes", "boxCode", s(l, "boxCode")), "dorm"));
				o.put("state", s(l, "state"));
				links.add(o);
			}
			return list(links);
		case "ub_updateUserBox":
			if (s.find("users", "id", q.g("userId")) == null) return fail("用户不存在");
			if (box == null) return fail("盒子不存在");
			JSONObject mine = null;
			for (JSONObject l : s.all("userBoxes", "userId", q.g("userId"))) {
				if (s(l, "boxCode").equals(q.g("boxCode"))) mine = l;
				else if (s(l, "state").equals("0")) l.put("state", "1");
			}
			if (mine == null) {
				mine = new JSONObject();
				mine.put("userId", q.g("userId"));
				mine.put("boxCode", q.g("boxCode"));
				s.add("userBoxes", mine);
			}
			mine.put("state", "0");
			return ok();
		case "bsr_getUserBoxStorageRecord":
			List<JSONObject> recs = new ArrayList<>();
			for (JSONObject r : s.all("restocks", "boxCode", q.g("boxCode")))
				if (!q.g("type").equals("1") || s(r, "isStorage").equals("1")) recs.add(r);
			return list(s.outAll("restocks", newest(recs, "createTime")));
		case "bsr_updateBoxStorageRecord":
			JSONObject rec = s.find("restocks", "id", q.g("id"));
			if (rec == null) return fail("入货记录不存在");
			if (!s(rec, "isStorage").equals("1")) return ok();
			for (JSONObject l : s.all("restockLines", "recordId", s(rec, "id"))) {
				JSONObject st = stock(s, s(rec, "boxCode"), s(l, "snackStypeId"));
				if (st == null) {
					st = new JSONObject();
					st.put("boxCode", s(rec, "boxCode"));
					st.put("snackId", s(l, "snackStypeId"));
					st.put("stockNumber", "0");
					st.put("boxCount", "0");
					s.add("stock", st);
				}
				long n = Long.parseLong(s(l, "number"));
				st.put("stockNumber", String.valueOf(Long.parseLong(s(st, "stockNumber")) + n));
				st.put("boxCount", String.valueOf(Long.parseLong(s(st, "boxCount")) + n));
			}
			rec.put("isStorage", "2");
			return ok();
		case "bsr_getBoxStorage":
			return list(s.outAll("restockLines", s.all("restockLines", "recordId", q.g("boxStorageRecordId"))));
		case "cs_getAllConsumeBill":
			List<JSONObject> sales = new ArrayList<>();
			for (JSONObject l : s.all("lines", "boxCode", q.g("boxCode"))) {
				JSONObject ord = s.find("orders", "id", s(l, "consumTotalId"));
				if (!s(ord, "isPayment").equals("1") || !s(l, "consumeType").equals("1")) continue;
				JSONObject o = new JSONObject(true);
				o.put("id", s(l, "id"));
				o.put("createTime", s(ord, "payTime"));
				o.put("boxCode", s(l, "boxCode"));
				o.put("consumeNumber", s(l, "consumeNumber"));
				o.put("name", s(l, "name"));
				sales.add(o);
			}
			return list(new JSONArray(new ArrayList<>(page(newest(sales, "createTime"), q.g("page")))));
		case "ptu_getPTeam":
			for (JSONObject t : s.t("teams")) {
				if (q.g("phone").isEmpty() || !t.getJSONArray("members").contains(q.g("phone"))) continue;
				JSONObject m = new JSONObject(true);
				m.put("pTeamTotalId", s(t, "id"));
				m.put("pluralizeTeamName", s(t, "pluralizeTeamName"));
				return map(m);
			}
			return fail("您不是团队成员");
		case "sbn_addSnacksBox":
			JSONObject school = s.find("schools", "id", q.g("schoolId"));
			if (q.g("boxCode").trim().isEmpty()) return fail("盒子编码不能为空");
			if (box != null) return fail("3", "盒子编码已存在");
			if (s.find("cities", "id", q.g("cityId")) == null) return fail("城市不存在");
			if (school == null || !s(school, "cityId").equals(q.g("cityId"))) return fail("学校不存在");
			if (s.find("teams", "id", q.g("pteamTotalId")) == null) return fail("团队不存在");
			JSONObject b = new JSONObject();
			b.put("boxCode", q.g("boxCode"));
			b.put("cityId", q.g("cityId"));
			b.put("schoolId", q.g("schoolId"));
			b.put("dorm", q.g("dorm"));
			b.put("teamId", q.g("pteamTotalId"));
			s.add("boxes", b);
			return ok();
		case "bsr_addBoxStorageRecord":
			JSONObject in = JSON.parseObject(q.g("listData"));
			JSONArray items = in.getJSONArray("list");
			if (s.find("boxes", "boxCode", s(in, "boxCode")) == null) return fail("盒子不存在");
			if (items == null || items.isEmpty()) return fail("请选择零食");
			double money = 0;
			for (int i = 0; i < items.size(); i++) {
				JSONObject it = items.getJSONObject(i), sn = s.find("snacks", "id", s(it, "snackStypeId"));
				if (sn == null) return fail("零食不存在");
				if (count(s(it, "number")) < 0) return fail("数量错误");
				money += num(s(sn, "enterprice")) * count(s(it, "number"));
			}
			JSONObject r = new JSONObject();
			for (String k : new String[] {"boxCode", "userId", "teamId"}) r.put(k, s(in, k));
			r.put("money", money(money));
			r.put("isStorage", "1");
			r.put("createTime", now());
			s.add("restocks", r);
			for (int i = 0; i < items.size(); i++) {
				JSONObject it = items.getJSONObject(i), l = new JSONObject();
				l.put("recordId", s(r, "id"));
				l.put("snackStypeId", s(it, "snackStypeId"));
				l.put("name", s(s.find("snacks", "id", s(it, "snackStypeId")), "name"));
				l.put("number", String.valueOf(count(s(it, "number"))));
				s.add("restockLines", l);
			}
			return ok();
		case "sbn_getSnacksBoxOperation":
			JSONArray boxes = new JSONArray();
			for (JSONObject bx : s.all("boxes", "teamId", q.g("pteamTotalId"))) {
				JSONObject o = new JSONObject(true);
				JSONArray st = new JSONArray();
				o.put("boxCode", s(bx, "boxCode"));
				o.put("dorm", s(bx, "dorm"));
				for (JSONObject r2 : s.all("stock", "boxCode", s(bx, "boxCode"))) {
					JSONObject d = new JSONObject(true);
					d.put("name", s(s.find("snacks", "id", s(r2, "snackId")), "name"));
					d.put("boxCount", s(r2, "boxCount"));
					d.put("stockNumber", s(r2, "stockNumber"));
					st.add(d);
				}
				o.put("list", st);
				boxes.add(o);
			}
			return list(boxes);
		default:
			return null;
		}
	}
}
