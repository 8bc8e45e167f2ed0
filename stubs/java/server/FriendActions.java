// Stand-in for the app server's friend actions: friends list, search (near, suggested, by keyword), friend requests, delete.
package server;

import static server.AppServer.fail;
import static server.AppServer.json;
import static server.AppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Store.User;

/** One server's friendships and the requests waiting for an answer; also marks is_friend in user data. */
class FriendActions implements Store.UserExtra {
	/** uid -> its friends, in the order they were made */
	private final Map<String, Set<String>> friends = new HashMap<>();
	/** uid -> who asked to be its friend and waits for an answer */
	private final Map<String, Set<String>> waiting = new HashMap<>();

	static void register(AppServer s) {
		Store st = s.store;
		FriendActions f = new FriendActions();
		st.userExtras.add(f);

		s.handle("my_friend", r -> {
			List<User> mine = new ArrayList<>();
			for (String uid : f.set(f.friends, r.get("uid"))) {
				mine.add(st.user(uid));
			}
			return AppServer.list(f.rows(AppServer.page(mine, r), r.get("uid"), null, null));
		});

		// search_type 1: people near lng/lat, nearest first; 2: people who asked me, then
		// classmates who are not friends yet; 3: mobile or name holding the keyword
		s.handle("search_friend", r -> {
			User me = st.user(r.get("uid"));
			String type = r.get("search_type"), keyword = r.get("keyword").trim();
			if (me == null) {
				return fail("用户不存在");
			} else if (type.equals("3") && keyword.isEmpty()) {
				return fail("请输入搜索关键字");
			}
			List<User> found = new ArrayList<>();
			if (type.equals("2")) {
				for (String uid : f.set(f.waiting, me.uid)) {
					found.add(st.user(uid));
				}
			}
			for (User u : st.users.values()) {
				boolean match = type.equals("1") ? !u.lat.isEmpty() && !u.lng.isEmpty()
						: type.equals("2") ? !me.classId.isEmpty() && me.classId.equals(u.classId) && !f.areFriends(me.uid, u.uid)
						: u.mobile.contains(keyword) || u.truename.contains(keyword);
				if (match && u != me && !found.contains(u)) {
					found.add(u);
				}
			}
			if (type.equals("1")) {
				found.sort((a, b) -> Double.compare(km(r.get("lat"), r.get("lng"), a), km(r.get("lat"), r.get("lng"), b)));
			}
			return AppServer.list(f.rows(AppServer.page(found, r), me.uid, r.get("lat"), r.get("lng")));
		});

		// A request to someone who already asked me accepts theirs.
		s.handle("add_friend", r -> {
			String uid = r.get("uid"), mid = r.get("mid");
			if (st.user(uid) == null || st.user(mid) == null) {
				return fail("用户不存在");
			} else if (uid.equals(mid)) {
				return fail("不能添加自己为好友");
			} else if (f.areFriends(uid, mid)) {
				return fail("你们已经是好友");
			} else if (f.set(f.waiting, uid).contains(mid)) {
				f.accept(uid, mid);
				return ok("你们已成为好友");
			}
			f.set(f.waiting, mid).add(uid);
			return ok("好友请求已发送，等待对方验证");
		});

		// state 1 accepts mid's request to uid, anything else refuses it
		s.handle("verify_friend", r -> {
			String uid = r.get("uid"), mid = r.get("mid");
			if (!f.set(f.waiting, uid).contains(mid)) {
				return fail("没有该好友请求");
			} else if (!r.get("state").equals("1")) {
				f.set(f.waiting, uid).remove(mid);
				return ok("已拒绝");
			}
			f.accept(uid, mid);
			return ok("已添加好友");
		});

		// Ends the friendship, or withdraws a request between the two.
		s.handle("del_friend", r -> {
			String uid = r.get("uid"), mid = r.get("mid");
			boolean was = f.set(f.friends, uid).remove(mid) | f.set(f.friends, mid).remove(uid)
					| f.set(f.waiting, mid).remove(uid) | f.set(f.waiting, uid).remove(mid);
			return was ? ok("删除成功") : fail("你们还不是好友");
		});
	}

	@Override
	public void add(User u, String viewerUid, JSONObject data) throws JSONException {
		data.put("is_friend", areFriends(u.uid, viewerUid) ? "1" : "0");
	}

	private Set<String> set(Map<String, Set<String>> m, String uid) {
		return m.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	private boolean areFriends(String a, String b) {
		return set(friends, a).contains(b);
	}

	/** uid takes mid's request: both become friends. */
	private void accept(String uid, String mid) {
		set(waiting, uid).remove(mid);
		set(waiting, mid).remove(uid);
		set(friends, uid).add(mid);
		set(friends, mid).add(uid);
	}

	/** The rows the friends and search lists read; distance only when lat and lng are given. */
	private JSONArray rows(List<User> users, String viewer, String lat, String lng) {
		JSONArray a = new JSONArray();
		for (User u : users) {
			JSONObject o = json("uid", u.uid, "truename", u.truename, "avatar", u.avatar, "child_name", u.childName,
					"relation", u.relation, "gender", u.gender, "lat", u.lat, "lng", u.lng,
					"is_friend", areFriends(u.uid, viewer) ? "1" : "0");
			if (lat != null && !lat.isEmpty() && !u.lat.isEmpty()) {
				try {
					o.put("distance", String.format("%.1fkm", km(lat, lng, u)));
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
			a.put(o);
		}
		return a;
	}

	/** Great-circle distance in km from lat/lng to the user's last login position. */
	private static double km(String lat, String lng, User u) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(u.lat));
			double dlng = Math.toRadians(Double.parseDouble(u.lng) - Double.parseDouble(lng));
			double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlng);
			return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}
}
