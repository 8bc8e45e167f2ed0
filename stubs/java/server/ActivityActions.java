// Stand-in for the app server's activity (event) actions: lists, adverts, detail, publish, comments, sign-up, collect.
package server;

import static server.AppServer.fail;
import static server.AppServer.json;
import static server.AppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import server.AppServer.Upload;
import server.Store.User;

public class ActivityActions {

	/** One activity; official ones are put in by the operator and also fill the advert banner. */
	public static class Activity {
		public final String aid, uid;
		public final boolean official;
		public String title = "", content = "", address = "", price = "", sponsor = "", tel = "";
		public String startDate = "", endDate = "", lng = "", lat = "";
		public final List<String> pics = new ArrayList<>();
		public final List<Comment> comments = new ArrayList<>();
		public final List<Sign> signs = new ArrayList<>();
		public final Set<String> collectors = new LinkedHashSet<>();
		public int views;

		Activity(String aid, String uid, boolean official) {
			this.aid = aid;
			this.uid = uid;
			this.official = official;
		}

		String pic() {
			return pics.isEmpty() ? "" : pics.get(0);
		}
	}

	public static class Comment {
		public final int cid;
		public final String uid, content, time;

		Comment(int cid, String uid, String content) {
			this.cid = cid;
			this.uid = uid;
			this.content = content;
			this.time = now();
		}
	}

	public static class Sign {
		public final String uid, truename, age, gender, tel, time = now();

		Sign(String uid, String truename, String age, String gender, String tel) {
			this.uid = uid;
			this.truename = truename;
			this.age = age;
			this.gender = gender;
			this.tel = tel;
		}
	}

	private static final Map<AppServer, ActivityActions> ALL = new WeakHashMap<>();
	/** Adverts the app shows at most. */
	private static final int ADS = 4;

	private final Store st;
	/** Newest first. */
	public final List<Activity> activities = new ArrayList<>();
	private int nextAid = 1, nextCid = 1;

	private ActivityActions(Store st) {
		this.st = st;
	}

	/** The activity state of a running server. */
	public static synchronized ActivityActions of(AppServer s) {
		return ALL.get(s);
	}

	/** Adds an activity as the operator does (official) or a user publishes it. */
	public Activity add(String uid, boolean official, String title, String startDate, String endDate, String lat, String lng) {
		synchronized (st) {
			Activity a = new Activity(String.valueOf(nextAid++), uid, official);
			a.title = title;
			a.startDate = startDate;
			a.endDate = endDate;
			a.lat = lat;
			a.lng = lng;
			activities.add(0, a);
			return a;
		}
	}

	public Comment comment(Activity a, String uid, String content) {
		synchronized (st) {
			Comment c = new Comment(nextCid++, uid, content);
			a.comments.add(c);
			return c;
		}
	}

	public Activity find(String aid) {
		for (Activity a : activities) {
			if (a.aid.equals(aid)) {
				return a;
			}
		}
		return null;
	}

	static void register(AppServer s) {
		ActivityActions p = new ActivityActions(s.store);
		synchronized (ActivityActions.class) {
			ALL.put(s, p);
		}
		Store st = s.store;

		// sort: distance (from lng, lat) or time (newest first); is_offical 1/0 filters, absent gives all
		s.handle("activity_list", r -> {
			List<Activity> found = new ArrayList<>();
			for (Activity a : p.activities) {
				if (!r.has("is_offical") || r.get("is_offical").equals(a.official ? "1" : "0")) {
					found.add(a);
				}
			}
			final double[] from = point(r.get("lat"), r.get("lng"));
			if (r.get("sort").equals("distance") && from != null) {
				Collections.sort(found, new Comparator<Activity>() {
					@Override
					public int compare(Activity x, Activity y) {
						return Double.compare(km(from, x), km(from, y));
					}
				});
			}
			JSONArray a = new JSONArray();
			for (Activity x : AppServer.page(found, r)) {
				a.put(p.row(x, from));
			}
			return AppServer.list(a);
		});

		s.handle("activity_ad", r -> {
			JSONArray a = new JSONArray();
			for (Activity x : p.activities) {
				if (x.official && !x.pics.isEmpty() && a.length() < ADS) {
					a.put(json("aid", x.aid, "pic", x.pic(), "title", x.title));
				}
			}
			return AppServer.list(a);
		});

		s.handle("activity_detail", r -> {
			Activity a = p.find(r.get("aid"));
			if (a == null) {
				return fail("活动不存在");
			}
			a.views++;
			User owner = st.user(a.uid);
			JSONArray imgs = new JSONArray(), signs = new JSONArray();
			for (String pic : a.pics) {
				imgs.put(json("pic", pic));
			}
			boolean signed = false;
			for (Sign x : a.signs) {
				User u = st.user(x.uid);
				signs.put(json("uid", x.uid, "truename", x.truename, "avatar", u == null ? "" : u.avatar));
				signed |= x.uid.equals(r.get("uid"));
			}
			JSONObject d = json("aid", a.aid, "uid", a.uid, "truename", owner == null ? "" : owner.truename,
					"avatar", owner == null ? "" : owner.avatar, "title", a.title, "content", a.content,
					"price", a.price, "address", a.address, "sponsor", a.sponsor, "tel", a.tel,
					"start_date", a.startDate, "end_date", a.endDate, "lng", a.lng, "lat", a.lat,
					"pic", a.pic(), "pics", String.join("|", a.pics), "img_list", imgs, "sign_list", signs,
					"sign_num", String.valueOf(a.signs.size()), "comment_num", String.valueOf(a.comments.size()),
					"view_num", String.valueOf(a.views), "is_collect", a.collectors.contains(r.get("uid")) ? "1" : "0",
					"is_sign", signed ? "1" : "0", "is_offical", a.official ? "1" : "0",
					"is_finish", a.endDate.compareTo(today()) < 0 ? "1" : "0", "city_code", "");
			return ok("", "data", d);
		});

		// aid 0 publishes a new activity; another aid edits the caller's own one (photos are added)
		s.handle("edit_activity", r -> {
			User u = st.user(r.get("uid"));
			Activity a = r.get("aid").equals("0") ? null : p.find(r.get("aid"));
			if (u == null) {
				return fail("用户不存在");
			} else if (!r.get("aid").equals("0") && (a == null || !a.uid.equals(u.uid))) {
				return fail("只能修改自己发布的活动");
			}
			for (String k : new String[] { "title", "content", "start_date", "end_date", "address", "price", "sponsor", "tel" }) {
				if (r.get(k).trim().isEmpty()) {
					return fail("请填写完整的活动信息");
				}
			}
			if (r.get("start_date").compareTo(r.get("end_date")) > 0) {
				return fail("结束时间不能小于开始时间");
			}
			if (a == null) {
				a = p.add(u.uid, false, "", "", "", r.get("lat"), r.get("lng"));
			}
			a.title = r.get("title");
			a.content = r.get("content");
			a.startDate = r.get("start_date");
			a.endDate = r.get("end_date");
			a.address = r.get("address");
			a.price = r.get("price");
			a.sponsor = r.get("sponsor");
			a.tel = r.get("tel");
			for (Upload f : r.files("pic[]")) {
				a.pics.add(s.base() + f.url);
			}
			return ok(r.get("aid").equals("0") ? "发布成功" : "修改成功", "data", json("aid", a.aid));
		});

		// newest first
		s.handle("comment_list", r -> {
			Activity a = p.find(r.get("aid"));
			if (a == null) {
				return fail("活动不存在");
			}
			List<Comment> all = new ArrayList<>(a.comments);
			Collections.reverse(all);
			JSONArray out = new JSONArray();
			for (Comment c : AppServer.page(all, r)) {
				User u = st.user(c.uid);
				out.put(json("cid", c.cid, "uid", c.uid, "content", c.content, "add_time", c.time,
						"truename", u == null ? "" : u.truename, "avatar", u == null ? "" : u.avatar));
			}
			return AppServer.list(out);
		});

		s.handle("comment", r -> {
			Activity a = p.find(r.get("aid"));
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			} else if (a == null) {
				return fail("活动不存在");
			} else if (r.get("content").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			p.comment(a, r.get("uid"), r.get("content"));
			return ok("评论成功");
		});

		s.handle("activity_sign", r -> {
			Activity a = p.find(r.get("aid"));
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			} else if (a == null) {
				return fail("活动不存在");
			}
			for (String k : new String[] { "truename", "age", "gender", "tel" }) {
				if (r.get(k).trim().isEmpty()) {
					return fail("请填写完整的报名信息");
				}
			}
			for (Sign x : a.signs) {
				if (x.uid.equals(r.get("uid"))) {
					return fail("您已报名该活动");
				}
			}
			a.signs.add(new Sign(r.get("uid"), r.get("truename"), r.get("age"), r.get("gender"), r.get("tel")));
			return ok("报名成功");
		});

		s.handle("activity_sign_list", r -> {
			Activity a = p.find(r.get("aid"));
			if (a == null) {
				return fail("活动不存在");
			}
			JSONArray out = new JSONArray();
			for (Sign x : AppServer.page(a.signs, r)) {
				User u = st.user(x.uid);
				out.put(json("uid", x.uid, "truename", x.truename, "age", x.age, "gender", x.gender, "tel", x.tel,
						"add_time", x.time, "avatar", u == null ? "" : u.avatar));
			}
			return AppServer.list(out);
		});

		// a second collect of the same activity takes it back
		s.handle("collect", r -> {
			Activity a = p.find(r.get("aid"));
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			} else if (a == null) {
				return fail("活动不存在");
			}
			if (a.collectors.remove(r.get("uid"))) {
				return ok("取消收藏成功");
			}
			a.collectors.add(r.get("uid"));
			return ok("收藏成功");
		});
	}

	/** An activity as the lists show it; distance from the asker when a position is known. */
	JSONObject row(Activity a, double[] from) throws JSONException {
		double[] at = point(a.lat, a.lng);
		String distance = from == null || at == null ? "" : String.format(Locale.US, "%.1fkm", km(from, a));
		return json("aid", a.aid, "title", a.title, "pic", a.pic(), "price", a.price, "distance", distance,
				"collect_num", String.valueOf(a.collectors.size()), "comment_num", String.valueOf(a.comments.size()),
				"sign_num", String.valueOf(a.signs.size()), "start_date", a.startDate, "end_date", a.endDate);
	}

	/** lat, lng, or null when missing or (0, 0), which is what the app sends without a fix. */
	static double[] point(String lat, String lng) {
		try {
			double[] p = { Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()) };
			return p[0] == 0 && p[1] == 0 ? null : p;
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	/** Great-circle distance in km; activities without a position sort last. */
	private static double km(double[] from, Activity a) {
		double[] to = point(a.lat, a.lng);
		if (to == null) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
