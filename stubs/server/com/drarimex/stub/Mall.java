/*
 * Backend stand-in written for this project (not the real server): account figures, beans to points,
 * the points mall and its exchange records, coupons and the red dot.
 */
package com.drarimex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static com.drarimex.stub.Store.*;

final class Mall {
	private Mall() {
	}

	static JSONObject handle(String name, Q q, Store s) {
		JSONObject u = s.find("users", "id", q.g("userId"));
		switch (name) {
		case "ua_getUserAccount":
			if (u == null) return fail("用户不存在");
			JSONObject a = new JSONObject(true);
			for (String k : new String[] {"integral", "imazamox", "balance"}) a.put(k, s(u, k));
			a.put("userId", s(u, "id"));
			JSONArray l = new JSONArray();
			l.add(a);
			return list(l);
		case "ur_updateImazamoxAndIntegral":
			if (u == null) return fail("用户不存在");
			long n = count(q.g("imazamox")), beans = Long.parseLong(s(u, "imazamox"));
			if (n < 0) return fail("请输入正确的快乐豆数量");
			if (n > beans) return fail("快乐豆数量不足");
			u.put("imazamox", String.valueOf(beans - n));
			u.put("integral", String.valueOf(Long.parseLong(s(u, "integral")) + 100 * n));
			return ok();
		case "ea_getAllExchangeArticle":
			return list(s.outAll("articles", s.t("articles")));
		case "ea_getExchangeArticle":
			JSONObject art = s.find("articles", "id", q.g("id"));
			if (art == null) return fail("商品不存在");
			JSONArray one = new JSONArray();
			one.add(s.out("articles", art));
			return list(one);
		case "ur_updateImazamox":
			art = s.find("articles", "id", q.g("articleId"));
			long num = count(q.g("number"));
			if (u == null) return fail("用户不存在");
			if (art == null) return fail("商品不存在");
			if (num < 0 || !q.g("type").equals("1")) return fail("参数错误");
			long price = Long.parseLong(s(art, "integral")) * num, points = Long.parseLong(s(u, "integral"));
			if (price > points) return fail("积分不足");
			u.put("integral", String.valueOf(points - price));
			JSONObject e = new JSONObject();
			e.put("userId", s(u, "id"));
			e.put("createTime", now());
			e.put("phone", q.g("phone"));
			e.put("address", q.g("address"));
			e.put("userName", s(u, "userName"));
			e.put("articleName", s(art, "articleName"));
			e.put("articleNumber", s(art, "articleNumber"));
			e.put("state", "0");
			e.put("type", "1");
			e.put("integral", String.valueOf(price));
			e.put("imazamox", "0");
			s.add("exchanges", e);
			return ok();
		case "e_getUserExchange":
			return list(s.outAll("exchanges", newest(s.all("exchanges", "userId", q.g("userId")), "createTime")));
		case "e_updateExchange":
			e = s.find("exchanges", "id", q.g("Id"));
			if (e == null) return fail("订单不存在");
			if (s(e, "state").equals("2")) return ok();
			if (!s(e, "state").equals("1") || !q.g("state").equals("2")) return fail("订单尚未发货");
			e.put("state", "2");
			return ok();
		case "e_getBroadcastExchange":
			List<JSONObject> all = newest(new java.util.ArrayList<>(s.t("exchanges")), "createTime");
			return list(s.outAll("exchanges", all.subList(0, Math.min(10, all.size()))));
		case "cc_getUserCardCoupons":
			if (u == null) return fail("用户不存在");
			return list(s.outAll("coupons", newest(s.all("coupons", "userId", s(u, "id")), "createTime")));
		case "cc_updateCardCoupons":
			if (u == null) return fail("用户不存在");
			for (JSONObject c : s.all("coupons", "userId", s(u, "id"))) c.put("isSee", "1");
			return ok();
		case "c_getUserIsSeeMessage":
			if (u == null) return fail("用户不存在");
			String dot = "0";
			for (JSONObject c : s.all("coupons", "userId", s(u, "id"))) if (s(c, "isSee").equals("0")) dot = "1";
			JSONObject m = new JSONObject();
			m.put("cardCoupons", dot);
			return map(m);
		default:
			return null;
		}
	}
}
