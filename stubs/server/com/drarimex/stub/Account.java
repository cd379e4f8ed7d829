/*
 * Backend stand-in written for this project (not the real server): account and profile, start data
 * (edition, activities, cities, schools), feedback and daily sign-in.
 */
package com.drarimex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.drarimex.stub.Store.*;

final class Account {
	private Account() {
	}

	static JSONObject handle(String name, Q q, Store s) {
		JSONObject u;
		switch (name) {
		case "user_loginUser":
			u = s.find("users", "phone", q.g("phone"));
			if (u == null) return fail("用户不存在");
			if (!s(u, "passWord").equals(q.g("passWord"))) return fail("密码错误");
			JSONObject m = new JSONObject(true);
			for (String k : new String[] {"id", "phone", "userName", "headPortrait", "address"}) m.put(k, s(u, k));
			m.put("isAvailable", "1");
			return map(m);
		case "user_getUser":
			u = s.find("users", "id", q.g("id"));
			if (u == null) return fail("用户不存在");
			JSONObject d = new JSONObject(true);
			for (String k : new String[] {"id", "userName", "sex", "phone", "headPortrait", "address", "cityId", "schoolId"}) d.put(k, s(u, k));
			d.put("cityName", s(s.find("cities", "id", s(u, "cityId")), "cityName"));
			d.put("schoolName", s(s.find("schools", "id", s(u, "schoolId")), "schoolName"));
			return map(d);
		case "user_addCode":
			u = s.find("users", "phone", q.g("phone"));
			if (q.g("type").equals("0") && u != null) return fail("该手机号已注册");
			if (q.g("type").equals("1") && u == null) return fail("用户不存在");
			if (!q.g("type").matches("[01]")) return fail("参数错误");
			s.newCode(q.g("phone"), q.g("type"));
			return ok();
		case "user_addUser":
			if (s.find("users", "phone", q.g("phone")) != null) return fail("该手机号已注册");
			if (!s.codeOk(q.g("phone"), "0", q.g("code"))) return fail("验证码错误");
			s.useCode(q.g("phone"), "0");
			u = new JSONObject();
			u.put("phone", q.g("phone"));
			u.put("passWord", q.g("passWord"));
			for (String k : new String[] {"userName", "sex", "cityId", "schoolId", "address", "headPortrait"}) u.put(k, "");
			u.put("integral", "0");
			u.put("balance", "0.00");
			u.put("imazamox", "0");
			s.add("users", u);
			return ok();
		case "user_updateUserPwd":
			u = s.find("users", "phone", q.g("phone"));
			if (u == null) return fail("用户不存在");
			if (!s.codeOk(q.g("phone"), "1", q.g("code"))) return fail("验证码错误");
			s.useCode(q.g("phone"), "1");
			u.put("passWord", q.g("passWord"));
			return ok();
		case "user_updateUser":
			u = s.find("users", "id", q.g("id"));
			if (u == null) return fail("用户不存在");
			if (q.containsKey("sex") && !q.g("sex").matches("[01]")) return fail("性别错误");
			if (q.containsKey("cityId") || q.containsKey("schoolId")) {
				JSONObject sc = s.find("schools", "id", q.g("schoolId"));
				if (s.find("cities", "id", q.g("cityId")) == null) return fail("城市不存在");
				if (sc == null || !s(sc, "cityId").equals(q.g("cityId"))) return fail("学校不存在");
			}
			for (String k : new String[] {"userName", "address", "sex", "cityId", "schoolId", "headPortrait"})
				if (q.containsKey(k)) u.put(k, q.g(k));
			return ok();
		case "uh_getUserHead":
			return list(s.outAll("heads", s.t("heads")));
		case "ed_getEdition":
			return list(s.outAll("editions", s.t("editions")));
		case "ac_getAllActivity":
			List<JSONObject> acts = new ArrayList<>();
			for (JSONObject a : s.all("activities", "state", q.g("state")))
				if (s(a, "activityCityId").equals(q.g("activityCityId"))) acts.add(a);
			return list(s.outAll("activities", acts));
		case "city_getAllCity":
			return list(s.outAll("cities", s.t("cities")));
		case "sc_getAllSchool":
			return list(s.outAll("schools", s.all("schools", "cityId", q.g("cityId"))));
		case "fb_getUserAllGcFeedback":
			List<JSONObject> fb = q.g("userId").isEmpty() ? new ArrayList<>() : s.all("feedback", "userId", q.g("userId"));
			return list(s.outAll("feedback", newest(fb, "createTime")));
		case "fb_addFeedback":
			JSONObject f = new JSONObject();
			f.put("userContent", q.g("userContent"));
			f.put("userId", q.g("userId"));
			f.put("userName", q.g("userName"));
			f.put("createTime", now());
			f.put("state", "0");
			f.put("replyContent", "");
			f.put("replyTime", "");
			s.add("feedback", f);
			return ok();
		case "us_getAllUserSign":
			String month = q.g("signTime").length() >= 7 ? q.g("signTime").substring(0, 7) : "-";
			JSONArray days = new JSONArray();
			for (JSONObject g : newest(s.all("signs", "userId", q.g("userId")), "signTime")) {
				if (!s(g, "signTime").startsWith(month)) continue;
				JSONObject o = new JSONObject();
				o.put("signTime", s(g, "signTime"));
				days.add(o);
			}
			return list(days);
		case "us_addUserSign":
			if (s.find("users", "id", q.g("userId")) == null) return fail("用户不存在");
			String today = LocalDate.now().toString();
			for (JSONObject g : s.all("signs", "userId", q.g("userId")))
				if (s(g, "signTime").equals(today)) return fail("今天已签到");
			JSONObject g = new JSONObject();
			g.put("userId", q.g("userId"));
			g.put("signTime", today);
			s.add("signs", g);
			return ok();
		default:
			return null;
		}
	}
}
