// Stands in for the backend's data and business rules: in-memory tables seeded from fixture.json, one method per query.
package com.beldetix.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Rows are JSONObjects with the field names the app's beans bind; keys starting with "_" are kept
 * server-side and never sent. Times are Unix seconds, money strings with two decimals.
 */
class BackendState {

	static class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	static class Fail extends RuntimeException {
		Fail(String des) {
			super(des);
		}
	}

	private static final String[] USER_KEYS = {"uid", "mobile", "password", "nickname", "avatar", "name", "sex",
			"province", "city", "wechat", "qq", "vip_level", "vip_name", "user_type", "recommend", "invitee", "money",
			"score"};

	private final String base;
	private final JSONObject rules;
	private final JSONObject version;
	private final String memberIntro;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // mobile -> {code, expiry}
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final Random random = new Random();

	BackendState(JSONObject fx, String base) {
		this.base = base;
		this.rules = fx.getJSONObject("rules");
		this.version = fx.getJSONObject("version");
		this.memberIntro = fx.getString("member_intro");
		long now = now();
		for (String t : new String[]{"users", "banners", "lives", "categories", "videos", "courses", "partners",
				"audios", "coupons", "cities", "comments", "favorites", "orders", "signups", "user_courses",
				"reservations", "consults", "user_coupons", "score_logs", "reports", "opinions", "deposits",
				"practices", "applies", "evaluations"}) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray seed = fx.getJSONArray(t);
			if (seed != null) {
				for (int i = 0; i < seed.size(); i++) {
					rows.add(seed.getJSONObject(i));
				}
			}
			tables.put(t, rows);
		}
		for (JSONObject l : table("lives")) {
			long begin = now + l.getLongValue("_begin_in_hours") * 3600;
			l.put("begin_time", String.valueOf(begin));
			l.put("end_time", String.valueOf(begin + l.getLongValue("_hours") * 3600));
			l.put("ctime", String.valueOf(now - 86400));
		}
		for (JSONObject u : table("users")) {
			u.put("recommend", "C" + (1000 + u.getIntValue("uid")));
		}
		for (JSONObject c : table("comments")) {
			c.put("comment_time", String.valueOf(now - 3600));
		}
		JSONObject fxFiles = fx.getJSONObject("files");
		for (String path : fxFiles.keySet()) {
			files.put(path, makeFile(fxFiles.getString(path)));
		}
	}

	String base() {
		return base;
	}

	// ---- test-facing ----

	synchronized String lastCode(String mobile) {
		String[] c = codes.get(mobile);
		return c == null ? null : c[0];
	}

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	synchronized JSONObject row(String table, String key, String value) {
		JSONObject r = find(table, key, value);
		return r == null ? null : (JSONObject) r.clone();
	}

	synchronized boolean confirmPayment(String sn) {
		JSONObject o = find("orders", "order_sn", sn);
		if (o != null && "2".equals(orderStatus(o)) && !"0".equals(s(o, "pay_type")) && !s(o, "pay_type").isEmpty()) {
			JSONObject u = user(s(o, "uid"));
			BigDecimal due = dec(s(o, "pay_money"));
			BigDecimal fromBalance = dec(s(u, "money")).min(due);
			u.put("money", money(dec(s(u, "money")).subtract(fromBalance)));
			paid(o);
			return true;
		}
		JSONObject d = find("deposits", "order_sn", sn);
		if (d != null && "2".equals(s(d, "status"))) {
			depositDone(d);
			return true;
		}
		return false;
	}

	synchronized boolean setReservationStatus(String id, String status) {
		JSONObject r = find("reservations", "reservation_id", id);
		if (r == null || !"3".equals(s(r, "status"))) {
			return false;
		}
		r.put("status", status);
		return true;
	}

	// ---- envelope ----

	static JSONObject error(String des) {
		JSONObject data = new JSONObject();
		data.put("des", des);
		JSONObject out = new JSONObject();
		out.put("result", 400);
		out.put("data", data);
		return out;
	}

	synchronized JSONObject call(String query, JSONObject d, Upload upload) {
		try {
			JSONObject out = new JSONObject();
			out.put("result", 200);
			out.put("data", answer(query == null ? "" : query, d, upload));
			return out;
		} catch (Fail f) {
			return error(f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return error("服务器错误:" + e);
		}
	}

	private Object answer(String q, JSONObject d, Upload upload) {
		switch (q) {
			// account
			case "getCode": return getCode(d);
			case "checkMobileUsed": return checkMobileUsed(d);
			case "register": return register(d);
			case "login": return login(d);
			case "resetPWD": return resetPWD(d);
			case "resetMobile": return resetMobile(d);
			case "logout": return logout(d);
			case "version": return versionInfo();
			case "getUserInfo": case "getReserveInfo": return userView(user(s(d, "uid")));
			case "editUserInfo": return editUserInfo(d);
			case "editUserAvatar": return editUserAvatar(d, upload);
			case "putOpinion": return store("opinions", "opinion_id", d, "uid", "content");
			// home
			case "cll_home": return home();
			case "getLiveList": return page(lives("1", s(d, "uid")), d);
			case "getOpenCourse": return page(lives("2", s(d, "uid")), d);
			case "getCourseList": return getCourseList(d);
			case "getCourseInfo": return itemView(s(d, "type"), s(d, "course_id"), s(d, "uid"));
			case "favoriteCourse": return favoriteCourse(d);
			case "getMyFavorite": return getMyFavorite(d);
			case "getVideoList": return getVideoList(d);
			case "vipView": return vipView(d);
			case "getCommentList": return getCommentList(d);
			case "createComment": return createComment(d);
			case "report": return store("reports", "report_id", d, "uid", "reason", "content", "target_id", "type", "action");
			case "getCooperationList": return page(partners(s(d, "uid")), d);
			case "getCooperationInfo": return partnerView(need("partners", "cooperation_id", s(d, "cooperation_id")), s(d, "uid"));
			case "applyCooperation": return applyCooperation(d);
			// orders
			case "getOrderInfo": return getOrderInfo(d);
			case "getOrderStatus": return orderView(need("orders", "order_sn", s(d, "order_sn")));
			case "putOrder": return putOrder(d);
			case "saveOrder": return saveOrder(d);
			case "cancelOrder": return cancelOrder(d);
			case "payFail": return payFail(d);
			case "getOrderList": return getOrderList(d);
			case "applyRefund": return applyRefund(d);
			case "deposit": return deposit(d);
			case "getMemberIntroUri": return des("url", full(memberIntro));
			case "getCoupon": return getCoupon(d);
			case "getCouponlist": return table("coupons");
			case "exchangeCoupon": return exchangeCoupon(d);
			case "getScoreInfo": return getScoreInfo(d);
			case "addRecommend": return addRecommend(d);
			// points
			case "sign": return sign(d);
			case "getSignInfo": return signInfo(user(s(d, "uid")));
			case "trainSign": return trainSign(d);
			case "getTrainSign": return trainInfo(user(s(d, "uid")), "0");
			case "matchContacts": return matchContacts(d);
			// appointments
			case "getReservation": return page(userCourses(s(d, "uid"), false), d);
			case "putReservation": return putReservation(d);
			case "againReserve": return againReserve(d);
			case "getReserveList": return getReserveList(d);
			case "cancelReserve": return cancelReserve(d);
			case "putConsult": return store("consults", "consult_id", d, "uid", "question", "description", "name", "mobile", "time", "city");
			case "getCitylist": return table("cities");
			case "createCourseEvaluate": return createCourseEvaluate(d);
			case "getCourseEvaluateList": return rows("evaluations", "user_course_id", s(d, "user_course_id"));
			case "getMyCourse": return getMyCourse(d);
			// audio
			case "getAudioList": return getAudioList(d);
			case "putRecord": return putRecord(d, upload);
			case "getMyRecord": return getMyRecord(d);
			case "getPracticeList": return getPracticeList(d);
			case "commentPractice": return commentPractice(d);
			default: throw new Fail("未知接口:" + q);
		}
	}

	// ---- account ----

	private Object getCode(JSONObject d) {
		String mobile = s(d, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, new String[]{code, String.valueOf(now() + rules.getLongValue("code_ttl"))});
		return des("des", "验证码已发送");
	}

	private void useCode(String mobile, String code) {
		String[] c = codes.get(mobile);
		if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < now()) {
			throw new Fail("验证码错误");
		}
		codes.remove(mobile);
	}

	private Object checkMobileUsed(JSONObject d) {
		if (find("users", "mobile", s(d, "mobile")) != null) {
			throw new Fail("手机号已注册");
		}
		return des("des", "手机号可以使用");
	}

	private Object register(JSONObject d) {
		String mobile = s(d, "mobile");
		if (find("users", "mobile", mobile) != null) {
			throw new Fail("手机号已注册");
		}
		if (s(d, "password").isEmpty()) {
			throw new Fail("密码不能为空");
		}
		useCode(mobile, s(d, "code"));
		JSONObject u = new JSONObject();
		String uid = nextId("users", "uid");
		u.put("uid", uid);
		u.put("mobile", mobile);
		u.put("password", s(d, "password"));
		u.put("nickname", s(d, "nickname").isEmpty() ? mobile : s(d, "nickname"));
		u.put("avatar", "");
		u.put("vip_level", "0");
		u.put("vip_name", "");
		u.put("user_type", "0");
		u.put("recommend", "C" + (1000 + Integer.parseInt(uid)));
		u.put("invitee", "0");
		u.put("money", "0.00");
		u.put("score", "0");
		table("users").add(u);
		if (!s(d, "recommend").isEmpty() && inviter(s(d, "recommend"), u) != null) {
			invite(u, inviter(s(d, "recommend"), u));
		}
		return userView(u);
	}

	private Object login(JSONObject d) {
		JSONObject u = find("users", "mobile", s(d, "mobile"));
		if (u == null || !s(u, "password").equals(s(d, "password"))) {
			throw new Fail("账号或密码错误");
		}
		u.put("_android_tokey", s(d, "android_tokey"));
		return userView(u);
	}

	private Object resetPWD(JSONObject d) {
		JSONObject u = find("users", "mobile", s(d, "mobile"));
		if (u == null) {
			throw new Fail("手机号未注册");
		}
		if ("1".equals(s(d, "type"))) {
			if (!s(u, "password").equals(s(d, "oldPWD"))) {
				throw new Fail("原密码错误");
			}
		} else {
			useCode(s(d, "mobile"), s(d, "code"));
		}
		if (s(d, "newPWD").isEmpty()) {
			throw new Fail("新密码不能为空");
		}
		u.put("password", s(d, "newPWD"));
		return des("des", "修改成功");
	}

	private Object resetMobile(JSONObject d) {
		JSONObject u = find("users", "mobile", s(d, "old_mobile"));
		if (u == null) {
			throw new Fail("原手机号未注册");
		}
		if (!s(d, "new_mobile").matches("1\\d{10}")) {
			throw new Fail("新手机号格式不正确");
		}
		if (find("users", "mobile", s(d, "new_mobile")) != null) {
			throw new Fail("新手机号已注册");
		}
		useCode(s(d, "old_mobile"), s(d, "code"));
		u.put("mobile", s(d, "new_mobile"));
		return des("des", "修改成功");
	}

	private Object logout(JSONObject d) {
		user(s(d, "uid")).put("_android_tokey", "");
		return des("des", "已退出");
	}

	private Object versionInfo() {
		JSONObject v = (JSONObject) version.clone();
		v.put("url", full(version.getString("url")));
		return v;
	}

	private Object editUserInfo(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		for (String k : new String[]{"nickname", "name", "sex", "province", "city", "wechat", "qq"}) {
			if (d.containsKey(k)) {
				u.put(k, s(d, k));
			}
		}
		JSONObject v = userView(u);
		v.put("des", "修改成功");
		return v;
	}

	private Object editUserAvatar(JSONObject d, Upload upload) {
		JSONObject u = user(s(d, "uid"));
		if (upload == null) {
			throw new Fail("请选择图片");
		}
		String path = save("/upload/avatar/" + s(u, "uid") + "_", upload);
		u.put("avatar", path);
		JSONObject out = des("des", "上传成功");
		out.put("url", path);
		return out;
	}

	// ---- home / catalogue ----

	private Object home() {
		JSONObject out = new JSONObject();
		List<JSONObject> banners = new ArrayList<JSONObject>();
		for (JSONObject b : table("banners")) {
			if ("home".equals(s(b, "_place"))) {
				banners.add(bannerView(b));
			}
		}
		out.put("banner", banners);
		JSONObject next = null;
		for (JSONObject l : table("lives")) {
			if ("1".equals(s(l, "type")) && l.getLongValue("end_time") > now()
					&& (next == null || l.getLongValue("begin_time") < next.getLongValue("begin_time"))) {
				next = l;
			}
		}
		if (next != null) {
			out.put("live", liveView(next, ""));
		}
		List<JSONObject> videos = table("videos");
		if (!videos.isEmpty()) {
			out.put("video", videoView(videos.get(videos.size() - 1), ""));
		}
		return out;
	}

	private JSONObject bannerView(JSONObject b) {
		JSONObject v = copy(b);
		v.put("url", full(s(b, "url")));
		return v;
	}

	private List<JSONObject> lives(String type, String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject l : table("lives")) {
			if (type.equals(s(l, "type"))) {
				out.add(liveView(l, uid));
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.getLongValue("begin_time"), b.getLongValue("begin_time"));
			}
		});
		return out;
	}

	private JSONObject liveView(JSONObject l, String uid) {
		JSONObject v = copy(l);
		long now = now();
		v.put("status", now < l.getLongValue("begin_time") ? "1" : now < l.getLongValue("end_time") ? "2" : "3");
		v.put("share_url", full(s(l, "share_url")));
		v.put("is_favourite", favourite(uid, "1", s(l, "live_id")) ? "1" : "-1");
		return v;
	}

	private JSONObject videoView(JSONObject vd, String uid) {
		JSONObject v = copy(vd);
		v.put("url_all", full(s(vd, "url_all")));
		v.put("bought", bought(uid, s(vd, "video_id")) ? "1" : "-1");
		v.put("is_favourite", favourite(uid, "2", s(vd, "video_id")) ? "1" : "-1");
		return v;
	}

	private JSONObject courseView(JSONObject c, String uid) {
		JSONObject v = copy(c);
		v.put("is_favourite", favourite(uid, "3", s(c, "course_id")) ? "1" : "-1");
		return v;
	}

	/** type "1" live or open course, "2" video, "3" course package. */
	private JSONObject itemView(String type, String id, String uid) {
		if ("1".equals(type)) {
			return liveView(need("lives", "live_id", id), uid);
		} else if ("2".equals(type)) {
			return videoView(need("videos", "video_id", id), uid);
		} else if ("3".equals(type)) {
			return courseView(need("courses", "course_id", id), uid);
		}
		throw new Fail("类型错误");
	}

	private Object getCourseList(JSONObject d) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : table("courses")) {
			if (s(d, "category_id").isEmpty() || s(d, "category_id").equals(s(c, "c_id"))) {
				out.add(courseView(c, s(d, "uid")));
			}
		}
		return page(out, d);
	}

	private boolean favourite(String uid, String type, String id) {
		for (JSONObject f : table("favorites")) {
			if (s(f, "uid").equals(uid) && s(f, "type").equals(type) && s(f, "target_id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	private Object favoriteCourse(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		String type = s(d, "type");
		String id = s(d, "target_id");
		itemView(type, id, uid);
		boolean has = favourite(uid, type, id);
		if ("-1".equals(s(d, "action"))) {
			for (JSONObject f : new ArrayList<JSONObject>(table("favorites"))) {
				if (s(f, "uid").equals(uid) && s(f, "type").equals(type) && s(f, "target_id").equals(id)) {
					table("favorites").remove(f);
				}
			}
			return des("des", "已取消收藏");
		}
		if (!has) {
			JSONObject f = new JSONObject();
			f.put("uid", uid);
			f.put("type", type);
			f.put("target_id", id);
			f.put("ctime", String.valueOf(now()));
			table("favorites").add(f);
		}
		return des("des", "收藏成功");
	}

	private Object getMyFavorite(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> favs = new ArrayList<JSONObject>(table("favorites"));
		Collections.reverse(favs);
		for (JSONObject f : favs) {
			if (s(f, "uid").equals(uid)) {
				JSONObject row = new JSONObject();
				row.put("course_type", s(f, "type"));
				row.put("course_info", itemView(s(f, "type"), s(f, "target_id"), uid));
				out.add(row);
			}
		}
		return page(out, d);
	}

	private boolean bought(String uid, String videoId) {
		JSONObject u = find("users", "uid", uid);
		return u != null && ("1".equals(s(u, "vip_level")) || signup(uid, "2", videoId) != null);
	}

	private JSONObject signup(String uid, String type, String id) {
		for (JSONObject s : table("signups")) {
			if (s(s, "uid").equals(uid) && s(s, "type").equals(type) && s(s, "target_id").equals(id)) {
				return s;
			}
		}
		return null;
	}

	private Object getVideoList(JSONObject d) {
		final String sort = s(d, "price");
		List<JSONObject> cats = new ArrayList<JSONObject>();
		for (JSONObject c : table("categories")) {
			if (!s(d, "category_id").isEmpty() && !s(d, "category_id").equals(s(c, "category_id"))) {
				continue;
			}
			List<JSONObject> videos = new ArrayList<JSONObject>();
			for (JSONObject v : table("videos")) {
				if (s(v, "category_id").equals(s(c, "category_id"))) {
					videos.add(videoView(v, s(d, "uid")));
				}
			}
			if (!sort.isEmpty()) {
				Collections.sort(videos, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						int c = dec(s(a, "price")).compareTo(dec(s(b, "price")));
						return "1".equals(sort) ? -c : c;
					}
				});
			}
			JSONObject cv = copy(c);
			cv.put("videos", videos);
			cats.add(cv);
		}
		List<JSONObject> slide = new ArrayList<JSONObject>();
		for (JSONObject b : table("banners")) {
			if ("video".equals(s(b, "_place"))) {
				slide.add(bannerView(b));
			}
		}
		JSONObject out = new JSONObject();
		out.put("video", page(cats, d));
		out.put("slide", slide);
		return out;
	}

	private Object vipView(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		JSONObject v = need("videos", "video_id", s(d, "video_id"));
		if (!bought(s(u, "uid"), s(v, "video_id"))) {
			throw new Fail("请先购买该视频");
		}
		v.put("_views", v.getIntValue("_views") + 1);
		return des("des", "ok");
	}

	private Object getCommentList(JSONObject d) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> all = new ArrayList<JSONObject>(table("comments"));
		Collections.reverse(all);
		for (JSONObject c : all) {
			if (s(c, "target_id").equals(s(d, "target_id")) && s(c, "target_type").equals(s(d, "target_type"))) {
				JSONObject v = copy(c);
				JSONObject u = find("users", "uid", s(c, "uid"));
				v.put("nickname", u == null ? "" : s(u, "nickname"));
				v.put("avatar", u == null ? "" : s(u, "avatar"));
				out.add(v);
			}
		}
		return page(out, d);
	}

	/** Two engines send createComment: with order_sn it evaluates a paid order, else it comments a target. */
	private Object createComment(JSONObject d) {
		JSONObject c = new JSONObject();
		c.put("content", s(d, "content"));
		c.put("score", s(d, "score"));
		if (d.containsKey("order_sn")) {
			JSONObject o = need("orders", "order_sn", s(d, "order_sn"));
			if (!"1".equals(orderStatus(o))) {
				throw new Fail("该订单不能评价");
			}
			o.put("status", "7");
			o.put("_content", s(d, "content"));
			o.put("_score", s(d, "score"));
			if (!"2".equals(s(o, "type"))) {
				return des("des", "评价成功");
			}
			c.put("uid", s(o, "uid"));
			c.put("target_id", s(need("videos", "video_id", s(o, "target_id")), "category_id"));
			c.put("target_type", "1");
		} else {
			c.put("uid", s(user(s(d, "uid")), "uid"));
			c.put("target_id", s(d, "target_id"));
			c.put("target_type", s(d, "target_type"));
		}
		c.put("comment_id", nextId("comments", "comment_id"));
		c.put("comment_time", String.valueOf(now()));
		table("comments").add(c);
		return des("des", "评价成功");
	}

	private List<JSONObject> partners(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : table("partners")) {
			out.add(partnerView(p, uid));
		}
		return out;
	}

	private JSONObject partnerView(JSONObject p, String uid) {
		JSONObject v = copy(p);
		boolean applied = false;
		for (JSONObject a : table("applies")) {
			applied |= s(a, "uid").equals(uid) && s(a, "cooperation_id").equals(s(p, "cooperation_id"));
		}
		v.put("apply_status", applied ? "1" : "0");
		return v;
	}

	private Object applyCooperation(JSONObject d) {
		JSONObject p = need("partners", "cooperation_id", s(d, "cooperation_id"));
		String uid = s(user(s(d, "uid")), "uid");
		if ("1".equals(partnerView(p, uid).getString("apply_status"))) {
			throw new Fail("您已报名");
		}
		if (s(d, "name").isEmpty() || s(d, "phone").isEmpty()) {
			throw new Fail("请填写姓名和电话");
		}
		store("applies", "apply_id", d, "uid", "cooperation_id", "name", "phone", "cityname", "qq", "wx");
		return des("des", "报名成功");
	}

	// ---- orders ----

	private String orderStatus(JSONObject o) {
		if ("2".equals(s(o, "status")) && o.getLongValue("ctime") + rules.getLongValue("order_timeout") < now()) {
			o.put("status", "4");
		}
		return s(o, "status");
	}

	private JSONObject orderView(JSONObject o) {
		orderStatus(o);
		JSONObject v = copy(o);
		v.put("money", s(user(s(o, "uid")), "money"));
		v.put("course_info", itemView(s(o, "type"), s(o, "target_id"), s(o, "uid")));
		return v;
	}

	private Object getOrderInfo(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		String uid = s(u, "uid");
		String type = s(d, "type");
		String id = s(d, "id");
		JSONObject item = itemView(type, id, uid);
		if ("1".equals(type) && signup(uid, "1", id) != null) {
			throw new Fail("您已报名该课程");
		}
		if ("2".equals(type) && bought(uid, id)) {
			throw new Fail("您已购买该视频");
		}
		for (JSONObject o : table("orders")) {
			if (s(o, "uid").equals(uid) && s(o, "type").equals(type) && s(o, "target_id").equals(id)
					&& "2".equals(orderStatus(o))) {
				return orderView(o);
			}
		}
		if ("1".equals(type) && item.getIntValue("now_people") >= item.getIntValue("max_people")) {
			throw new Fail("报名人数已满");
		}
		JSONObject o = new JSONObject();
		long now = now();
		o.put("_n", nextId("orders", "_n"));
		o.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(now * 1000) + o.getString("_n"));
		o.put("uid", uid);
		o.put("type", type);
		o.put("target_id", id);
		o.put("status", "2");
		o.put("ctime", String.valueOf(now));
		String price = s(item, "price").isEmpty() ? "0" : s(item, "price");
		o.put("price", price);
		o.put("vip_price", "1".equals(s(u, "vip_level"))
				? money(dec(price).multiply(dec(rules.getString("vip_discount")))) : price);
		o.put("pay_money", money(dec(o.getString("vip_price"))));
		o.put("name", s(u, "name").isEmpty() ? s(u, "nickname") : s(u, "name"));
		o.put("mobile", s(u, "mobile"));
		o.put("qq", s(u, "qq"));
		table("orders").add(o);
		return orderView(o);
	}

	private Object putOrder(JSONObject d) {
		JSONObject o = need("orders", "order_sn", s(d, "order_sn"));
		if (!"2".equals(orderStatus(o))) {
			throw new Fail("订单不可支付");
		}
		JSONObject u = user(s(o, "uid"));
		BigDecimal due = dec(s(o, "vip_price"));
		JSONObject coupon = null;
		String ucid = s(d, "user_coupon_id");
		if (!ucid.isEmpty()) {
			coupon = need("user_coupons", "user_coupon_id", ucid);
			if (!s(coupon, "uid").equals(s(u, "uid")) || !"1".equals(couponStatus(coupon))
					|| dec(s(coupon, "use_it")).compareTo(due) > 0) {
				throw new Fail("优惠券不可用");
			}
			due = due.subtract(dec(s(coupon, "price"))).max(BigDecimal.ZERO);
		}
		for (String k : new String[]{"name", "mobile", "qq"}) {
			if (d.containsKey(k)) {
				o.put(k, s(d, k));
			}
		}
		String payType = s(d, "pay_type").isEmpty() ? "0" : s(d, "pay_type");
		o.put("pay_type", payType);
		o.put("pay_money", money(due));
		o.put("user_coupon_id", ucid);
		JSONObject out = new JSONObject();
		BigDecimal balance = dec(s(u, "money"));
		if ("0".equals(payType) || balance.compareTo(due) >= 0) {
			if (balance.compareTo(due) < 0) {
				throw new Fail("余额不足");
			}
			u.put("money", money(balance.subtract(due)));
			o.put("pay_type", "0");
			paid(o);
			out.put("msg", "1".equals(s(o, "type")) ? "报名成功" : "购买成功");
			out.put("pay_money", "0.00");
			out.put("pay_info", "");
		} else {
			BigDecimal rest = due.subtract(balance);
			out.put("msg", "1".equals(s(o, "type")) ? "报名成功" : "购买成功"); // shown once the payment goes through
			out.put("pay_money", money(rest));
			out.put("pay_info", payInfo(payType, s(o, "order_sn"), rest));
		}
		out.put("des", out.getString("msg"));
		return out;
	}

	private String payInfo(String payType, String sn, BigDecimal amount) {
		if ("2".equals(payType)) {
			JSONObject wx = new JSONObject();
			wx.put("prepay_id", "wx" + sn);
			wx.put("noncestr", Integer.toHexString(random.nextInt()));
			wx.put("timestamp", String.valueOf(now()));
			return wx.toJSONString();
		}
		return "out_trade_no=\"" + sn + "\"&total_fee=\"" + money(amount) + "\"";
	}

	/** A paid order takes effect: sign-up for a live, a bought video, a course package of the user. */
	private void paid(JSONObject o) {
		o.put("status", "1");
		o.put("_pay_time", String.valueOf(now()));
		if (!s(o, "user_coupon_id").isEmpty()) {
			need("user_coupons", "user_coupon_id", s(o, "user_coupon_id")).put("status", "2");
		}
		String type = s(o, "type");
		if ("1".equals(type) || "2".equals(type)) {
			if ("1".equals(type)) {
				JSONObject l = need("lives", "live_id", s(o, "target_id"));
				l.put("now_people", String.valueOf(l.getIntValue("now_people") + 1));
			}
			JSONObject sgn = new JSONObject();
			sgn.put("uid", s(o, "uid"));
			sgn.put("type", type);
			sgn.put("target_id", s(o, "target_id"));
			sgn.put("name", s(o, "name"));
			sgn.put("mobile", s(o, "mobile"));
			sgn.put("qq", s(o, "qq"));
			sgn.put("msg", "1".equals(type) ? "报名成功" : "购买成功");
			table("signups").add(sgn);
		} else {
			JSONObject c = need("courses", "course_id", s(o, "target_id"));
			JSONObject uc = new JSONObject();
			uc.put("user_course_id", nextId("user_courses", "user_course_id"));
			uc.put("uid", s(o, "uid"));
			uc.put("target_id", s(c, "course_id"));
			uc.put("course_name", s(c, "course_name"));
			uc.put("times", s(c, "times"));
			uc.put("course_times", s(c, "times"));
			uc.put("is_comment", "0");
			uc.put("end_time", String.valueOf(now() + c.getLongValue("validity") * 365 * 86400));
			uc.put("name", s(o, "name"));
			uc.put("mobile", s(o, "mobile"));
			uc.put("qq", s(o, "qq"));
			uc.put("address", s(c, "address"));
			table("user_courses").add(uc);
		}
	}

	private Object saveOrder(JSONObject d) {
		JSONObject o = need("orders", "order_sn", s(d, "order_sn"));
		for (String k : new String[]{"name", "mobile", "qq"}) {
			if (d.containsKey(k)) {
				o.put(k, s(d, k));
			}
		}
		return des("des", "保存成功");
	}

	private Object cancelOrder(JSONObject d) {
		JSONObject o = need("orders", "order_sn", s(d, "order_sn"));
		if (!"2".equals(orderStatus(o))) {
			throw new Fail("订单不可取消");
		}
		o.put("status", "3");
		return des("des", "订单已取消");
	}

	private Object payFail(JSONObject d) {
		JSONObject o = need("orders", "order_sn", s(d, "order_sn"));
		o.put("_pay_fails", o.getIntValue("_pay_fails") + 1);
		return des("des", "支付失败");
	}

	private Object getOrderList(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		String group = "1".equals(s(d, "status")) ? "1567" : "234";
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : table("orders")) {
			if (s(o, "uid").equals(uid) && group.contains(orderStatus(o))) {
				out.add(0, orderView(o));
			}
		}
		return out;
	}

	private Object applyRefund(JSONObject d) {
		JSONObject o = need("orders", "order_sn", s(d, "order_sn"));
		if (!"1".equals(orderStatus(o)) && !"7".equals(s(o, "status"))) {
			throw new Fail("该订单不能退款");
		}
		o.put("status", "5");
		o.put("_note", s(d, "note"));
		return des("des", "退款申请已提交");
	}

	private Object deposit(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		boolean vip = "1".equals(s(d, "buy"));
		BigDecimal amount = vip ? dec(rules.getString("vip_fee")) : dec(s(d, "money"));
		if (amount.signum() <= 0) {
			throw new Fail("金额不正确");
		}
		String payType = s(d, "pay_type").isEmpty() ? "0" : s(d, "pay_type");
		JSONObject dep = new JSONObject();
		dep.put("_n", nextId("deposits", "_n"));
		dep.put("order_sn", "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(now() * 1000) + dep.getString("_n"));
		dep.put("uid", s(u, "uid"));
		dep.put("money", money(amount));
		dep.put("pay_type", payType);
		dep.put("buy", vip ? "1" : "0");
		dep.put("status", "2");
		dep.put("ctime", String.valueOf(now()));
		JSONObject out = new JSONObject();
		out.put("order_sn", dep.getString("order_sn"));
		out.put("pay_money", money(amount));
		if ("0".equals(payType)) {
			if (!vip) {
				throw new Fail("请选择支付方式");
			}
			BigDecimal balance = dec(s(u, "money"));
			if (balance.compareTo(amount) < 0) {
				throw new Fail("余额不足");
			}
			u.put("money", money(balance.subtract(amount)));
			table("deposits").add(dep);
			depositDone(dep);
			out.put("pay_info", "");
			out.put("msg", "购买成功");
		} else {
			table("deposits").add(dep);
			out.put("pay_info", payInfo(payType, dep.getString("order_sn"), amount));
			out.put("msg", "请完成支付");
		}
		out.put("des", out.getString("msg"));
		return out;
	}

	private void depositDone(JSONObject dep) {
		JSONObject u = user(s(dep, "uid"));
		dep.put("status", "1");
		if ("1".equals(s(dep, "buy"))) {
			u.put("vip_level", "1");
			u.put("vip_name", rules.getString("vip_name"));
		} else {
			u.put("money", money(dec(s(u, "money")).add(dec(s(dep, "money")))));
		}
	}

	// ---- coupons and points ----

	private String couponStatus(JSONObject c) {
		if ("1".equals(s(c, "status")) && c.getLongValue("end_time") < now()) {
			c.put("status", "-1");
		}
		return s(c, "status");
	}

	private Object getCoupon(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : table("user_coupons")) {
			if (!s(c, "uid").equals(uid)) {
				continue;
			}
			String st = couponStatus(c);
			if ("1".equals(s(d, "type")) ? "1".equals(st) && (s(d, "price").isEmpty()
					|| dec(s(c, "use_it")).compareTo(dec(s(d, "price"))) <= 0) : !"1".equals(st)) {
				out.add(copy(c));
			}
		}
		return out;
	}

	private Object exchangeCoupon(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		JSONObject t = need("coupons", "coupon_id", s(d, "coupon_id"));
		if (u.getIntValue("score") < t.getIntValue("score")) {
			throw new Fail("积分不足");
		}
		addScore(u, -t.getIntValue("score"), "兑换" + s(t, "title"));
		JSONObject c = copy(t);
		c.put("user_coupon_id", nextId("user_coupons", "user_coupon_id"));
		c.put("uid", s(u, "uid"));
		c.put("status", "1");
		c.put("ctime", String.valueOf(now()));
		c.put("end_time", String.valueOf(now() + t.getLongValue("validity") * 86400));
		table("user_coupons").add(c);
		return des("des", "兑换成功");
	}

	private void addScore(JSONObject u, int delta, String title) {
		u.put("score", String.valueOf(u.getIntValue("score") + delta));
		JSONObject log = new JSONObject();
		log.put("uid", s(u, "uid"));
		log.put("title", title);
		log.put("score", String.valueOf(delta));
		log.put("ctime", String.valueOf(now()));
		table("score_logs").add(log);
	}

	private Object getScoreInfo(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		List<JSONObject> logs = new ArrayList<JSONObject>();
		for (JSONObject l : table("score_logs")) {
			if (s(l, "uid").equals(s(u, "uid"))) {
				logs.add(0, copy(l));
			}
		}
		JSONObject out = des("des", "");
		out.put("score", s(u, "score"));
		out.put("recommend", s(u, "recommend"));
		out.put("score_log", logs);
		return out;
	}

	/** The user whose invite code (or mobile) this is, other than u. */
	private JSONObject inviter(String code, JSONObject u) {
		for (JSONObject o : table("users")) {
			if (o != u && (s(o, "recommend").equalsIgnoreCase(code) || s(o, "mobile").equals(code))) {
				return o;
			}
		}
		return null;
	}

	private void invite(JSONObject u, JSONObject by) {
		int pts = rules.getIntValue("invite_points");
		u.put("invitee", "1");
		u.put("_invited_by", s(by, "uid"));
		addScore(u, pts, "填写邀请码");
		addScore(by, pts, "邀请好友");
	}

	private Object addRecommend(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		if ("1".equals(s(u, "invitee"))) {
			throw new Fail("您已填写过邀请码");
		}
		JSONObject by = inviter(s(d, "recommend"), u);
		if (by == null) {
			throw new Fail("邀请码无效");
		}
		invite(u, by);
		return des("des", "填写成功");
	}

	private int points(String rule, int n) {
		JSONArray pts = rules.getJSONArray(rule);
		return pts.getIntValue(Math.min(n, pts.size()) - 1);
	}

	private Object sign(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		long today = LocalDate.now().toEpochDay();
		if (u.getLongValue("_sign_day") == today) {
			throw new Fail("今天已签到");
		}
		int n = u.getLongValue("_sign_day") == today - 1 ? u.getIntValue("_sign_times") + 1 : 1;
		u.put("_sign_day", today);
		u.put("_sign_times", n);
		u.put("_sign_ctime", String.valueOf(now()));
		u.put("_sign_id", nextId("signs", "sign_id"));
		addScore(u, points("sign_points", n), "签到");
		return signInfo(u);
	}

	private JSONObject signInfo(JSONObject u) {
		long today = LocalDate.now().toEpochDay();
		long day = u.getLongValue("_sign_day");
		boolean alive = day == today || day == today - 1;
		JSONObject out = new JSONObject();
		out.put("uid", s(u, "uid"));
		if (alive) {
			out.put("sign_times", String.valueOf(u.getIntValue("_sign_times")));
		}
		out.put("sign_id", s(u, "_sign_id"));
		out.put("ctime", s(u, "_sign_ctime"));
		out.put("score", s(u, "score"));
		out.put("next_sign", String.valueOf(points("sign_points", alive ? u.getIntValue("_sign_times") + 1 : 1)));
		out.put("can_sign", day == today ? "0" : "1");
		return out;
	}

	private Object trainSign(JSONObject d) {
		JSONObject u = user(s(d, "uid"));
		long today = LocalDate.now().toEpochDay();
		if (u.getLongValue("_train_day") == today) {
			throw new Fail("今天已打卡");
		}
		int n = u.getLongValue("_train_day") == today - 1 ? u.getIntValue("_train_times") + 1 : 1;
		u.put("_train_day", today);
		u.put("_train_times", n);
		int pts = points("train_points", n);
		addScore(u, pts, "训练打卡");
		return trainInfo(u, String.valueOf(pts));
	}

	private JSONObject trainInfo(JSONObject u, String thisSign) {
		long today = LocalDate.now().toEpochDay();
		long day = u.getLongValue("_train_day");
		boolean alive = day == today || day == today - 1;
		int n = alive ? u.getIntValue("_train_times") : 0;
		JSONObject out = new JSONObject();
		out.put("sign_times", String.valueOf(n));
		out.put("score", s(u, "score"));
		out.put("this_sign", thisSign);
		out.put("next_sign", String.valueOf(points("train_points", n + 1)));
		return out;
	}

	private Object matchContacts(JSONObject d) {
		JSONObject contacts = d.getJSONObject("contacts");
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (contacts != null) {
			for (String phone : contacts.keySet()) {
				JSONObject row = new JSONObject();
				String mobile = phone.replaceAll("[^0-9]", "");
				if (mobile.startsWith("86") && mobile.length() == 13) {
					mobile = mobile.substring(2);
				}
				row.put("name", contacts.getString(phone));
				row.put("mobile", phone);
				row.put("registered", find("users", "mobile", mobile) != null ? "1" : "0");
				out.add(row);
			}
		}
		return out;
	}

	// ---- appointments ----

	private List<JSONObject> userCourses(String uid, boolean onlyReserved) {
		user(uid);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject uc : table("user_courses")) {
			if (!s(uc, "uid").equals(uid)) {
				continue;
			}
			List<JSONObject> res = new ArrayList<JSONObject>();
			boolean pending = false;
			for (JSONObject r : table("reservations")) {
				if (s(r, "user_course_id").equals(s(uc, "user_course_id"))) {
					JSONObject rv = copy(r);
					if ("1".equals(s(r, "status")) && r.getLongValue("end_time") < now()) {
						rv.put("status", "4");
					}
					pending |= !"4".equals(rv.getString("status"));
					res.add(rv);
				}
			}
			if (onlyReserved && res.isEmpty()) {
				continue;
			}
			JSONObject v = copy(uc);
			JSONObject info = courseView(need("courses", "course_id", s(uc, "target_id")), uid);
			v.put("course_info", info);
			v.put("reservation", res);
			boolean over = uc.getLongValue("end_time") < now() || (uc.getIntValue("course_times") == 0 && !pending);
			v.put("status", over ? "4" : "1");
			if (over) {
				info.put("status", "4"); // the package is finished for this user
			}
			out.add(v);
		}
		return out;
	}

	private long parseTime(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime() / 1000;
		} catch (Exception e) {
			throw new Fail("时间格式不正确");
		}
	}

	private void reservationFields(JSONObject r, JSONObject d) {
		long begin = parseTime(s(d, "begin_time"));
		long end = parseTime(s(d, "end_time"));
		if (end <= begin) {
			throw new Fail("结束时间须晚于开始时间");
		}
		r.put("begin_time", String.valueOf(begin));
		r.put("end_time", String.valueOf(end));
		for (String k : new String[]{"name", "mobile", "qq", "description"}) {
			r.put(k, s(d, k));
		}
		r.put("status", "3");
	}

	private Object putReservation(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		JSONObject uc = need("user_courses", "user_course_id", s(d, "user_course_id"));
		if (!s(uc, "uid").equals(uid) || uc.getIntValue("course_times") <= 0 || uc.getLongValue("end_time") < now()) {
			throw new Fail("没有可预约的课时");
		}
		JSONObject r = new JSONObject();
		r.put("reservation_id", nextId("reservations", "reservation_id"));
		r.put("user_course_id", s(uc, "user_course_id"));
		r.put("uid", uid);
		reservationFields(r, d);
		r.put("ctime", String.valueOf(now()));
		table("reservations").add(r);
		uc.put("course_times", String.valueOf(uc.getIntValue("course_times") - 1));
		return des("des", "预约成功");
	}

	private Object againReserve(JSONObject d) {
		JSONObject r = need("reservations", "reservation_id", s(d, "reservation_id"));
		if (!"2".equals(s(r, "status"))) {
			throw new Fail("该预约不能重新预约");
		}
		reservationFields(r, d);
		return des("des", "预约成功");
	}

	private Object cancelReserve(JSONObject d) {
		JSONObject r = need("reservations", "reservation_id", s(d, "reservation_id"));
		if ("4".equals(s(r, "status")) || ("1".equals(s(r, "status")) && r.getLongValue("begin_time") < now())) {
			throw new Fail("该预约不能取消");
		}
		table("reservations").remove(r);
		JSONObject uc = need("user_courses", "user_course_id", s(r, "user_course_id"));
		uc.put("course_times", String.valueOf(uc.getIntValue("course_times") + 1));
		return des("des", "已取消预约");
	}

	private Object getReserveList(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		JSONObject out = new JSONObject();
		out.put("courses", userCourses(uid, true));
		out.put("consults", rows("consults", "uid", uid));
		return out;
	}

	private Object createCourseEvaluate(JSONObject d) {
		JSONObject uc = need("user_courses", "user_course_id", s(d, "user_course_id"));
		if (!s(uc, "uid").equals(s(d, "uid"))) {
			throw new Fail("不能评价他人的课程");
		}
		if ("1".equals(s(uc, "is_comment"))) {
			throw new Fail("您已评价过");
		}
		store("evaluations", "evaluation_id", d, "uid", "user_course_id", "content", "score_content",
				"score_schedule", "score_effect", "score_overall");
		uc.put("is_comment", "1");
		return des("des", "评价成功");
	}

	private Object getMyCourse(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		String type = "2".equals(s(d, "type")) ? "2" : "1";
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject sg : table("signups")) {
			if (s(sg, "uid").equals(uid) && s(sg, "type").equals(type)) {
				JSONObject v = copy(sg);
				v.put("course_info", itemView(type, s(sg, "target_id"), uid));
				out.add(0, v);
			}
		}
		return page(out, d);
	}

	// ---- audio and read-aloud ----

	private Object getAudioList(JSONObject d) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : table("audios")) {
			if (s(a, "type").equals(s(d, "type")) && matches(a, d, "length_type") && matches(a, d, "sex")) {
				out.add(copy(a));
			}
		}
		return page(out, d);
	}

	private static boolean matches(JSONObject row, JSONObject d, String key) {
		String want = s(d, key);
		return want.isEmpty() || "0".equals(want) || want.equals(s(row, key));
	}

	private Object putRecord(JSONObject d, Upload upload) {
		JSONObject u = user(s(d, "uid"));
		if (upload == null) {
			throw new Fail("请上传录音文件");
		}
		JSONObject a = find("audios", "audio_id", s(d, "audio_id"));
		JSONObject p = new JSONObject();
		p.put("practice_id", nextId("practices", "practice_id"));
		p.put("uid", s(u, "uid"));
		p.put("audio_id", s(d, "audio_id"));
		p.put("title", s(d, "title"));
		p.put("read_text", a == null ? "" : s(a, "read_text"));
		p.put("time_length", s(d, "time_length"));
		p.put("record_url", save("/upload/record/" + s(u, "uid") + "_", upload));
		p.put("ctime", String.valueOf(now()));
		p.put("score", "");
		p.put("reply", "");
		p.put("reply_id", "0");
		table("practices").add(p);
		return des("des", "上传成功");
	}

	private JSONObject practiceView(JSONObject p) {
		JSONObject v = copy(p);
		JSONObject u = find("users", "uid", s(p, "uid"));
		v.put("nickname", u == null ? "" : s(u, "nickname"));
		return v;
	}

	private Object getMyRecord(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : table("practices")) {
			if (s(p, "uid").equals(uid)) {
				out.add(0, practiceView(p));
			}
		}
		return page(out, d);
	}

	/** type "1": waiting for a score (everyone's); "2": the ones this scorer has scored. */
	private Object getPracticeList(JSONObject d) {
		String uid = s(user(s(d, "uid")), "uid");
		boolean scored = "2".equals(s(d, "type"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : table("practices")) {
			if (scored ? s(p, "reply_id").equals(uid) : "0".equals(s(p, "reply_id"))) {
				out.add(0, practiceView(p));
			}
		}
		return page(out, d);
	}

	private Object commentPractice(JSONObject d) {
		JSONObject p = need("practices", "practice_id", s(d, "practice_id"));
		JSONObject scorer = user(s(d, "reply_id"));
		if ("0".equals(s(scorer, "user_type")) || s(scorer, "user_type").isEmpty()) {
			throw new Fail("没有评分权限");
		}
		p.put("reply_id", s(scorer, "uid"));
		p.put("reply", s(d, "reply"));
		p.put("score", s(d, "score"));
		return des("des", "评分成功");
	}

	// ---- helpers ----

	private List<JSONObject> table(String name) {
		return tables.get(name);
	}

	private JSONObject find(String table, String key, String value) {
		for (JSONObject r : table(table)) {
			if (s(r, key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	private JSONObject need(String table, String key, String value) {
		JSONObject r = find(table, key, value);
		if (r == null) {
			throw new Fail("数据不存在");
		}
		return r;
	}

	private JSONObject user(String uid) {
		JSONObject u = find("users", "uid", uid);
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	private JSONObject userView(JSONObject u) {
		JSONObject v = new JSONObject();
		for (String k : USER_KEYS) {
			v.put(k, s(u, k));
		}
		v.put("des", "");
		return v;
	}

	private List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : table(table)) {
			if (s(r, key).equals(value)) {
				out.add(copy(r));
			}
		}
		return out;
	}

	/** Adds a row of the given fields from the request, with a new id and ctime. */
	private JSONObject store(String table, String idKey, JSONObject d, String... keys) {
		if (d.containsKey("uid")) {
			user(s(d, "uid"));
		}
		JSONObject r = new JSONObject();
		r.put(idKey, nextId(table, idKey));
		for (String k : keys) {
			r.put(k, s(d, k));
		}
		r.put("ctime", String.valueOf(now()));
		table(table).add(r);
		return des("des", "提交成功");
	}

	private String save(String prefix, Upload upload) {
		String name = upload.filename;
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		String path = prefix + nextId("files", "_n") + ext;
		files.put(path, upload.bytes);
		return path;
	}

	private String nextId(String table, String key) {
		Integer n = ids.get(table);
		if (n == null) {
			n = 0;
			List<JSONObject> rows = tables.get(table);
			if (rows != null) {
				for (JSONObject r : rows) {
					n = Math.max(n, r.getIntValue(key));
				}
			}
		}
		ids.put(table, n + 1);
		return String.valueOf(n + 1);
	}

	private List<JSONObject> page(List<JSONObject> all, JSONObject d) {
		int size = s(d, "pagenum").isEmpty() ? rules.getIntValue("page_size") : Integer.parseInt(s(d, "pagenum"));
		int page = s(d, "page").matches("\\d+") ? Math.max(1, Integer.parseInt(s(d, "page"))) : 1;
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private String full(String path) {
		return path == null || path.isEmpty() || !path.startsWith("/") ? path : base + path;
	}

	private static JSONObject copy(JSONObject r) {
		JSONObject v = new JSONObject();
		for (Map.Entry<String, Object> e : r.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				v.put(e.getKey(), e.getValue());
			}
		}
		return v;
	}

	private static JSONObject des(String key, String value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		if (!key.equals("des")) {
			o.put("des", "");
		}
		return o;
	}

	static String s(JSONObject o, String key) {
		Object v = o.get(key);
		return v == null ? "" : v.toString();
	}

	private static BigDecimal dec(String v) {
		return v == null || v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Fixture file specs: "@wav:<seconds>" silent WAV, "@png:<rrggbb>" solid image, "@mp4" empty MP4 box, else the text. */
	private static byte[] makeFile(String spec) {
		try {
			if (spec.startsWith("@wav:")) {
				int rate = 8000;
				int bytes = Integer.parseInt(spec.substring(5)) * rate * 2;
				java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
				b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + bytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
				b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
						.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
				b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytes);
				return b.array();
			}
			if (spec.startsWith("@png:")) {
				BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(new Color(Integer.parseInt(spec.substring(5), 16)));
				g.fillRect(0, 0, 96, 64);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
			if (spec.equals("@mp4")) {
				java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24);
				b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
						.put("isommp41".getBytes(StandardCharsets.US_ASCII));
				return b.array();
			}
			return spec.getBytes(StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
