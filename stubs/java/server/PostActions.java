// Stand-in for the app server's post (weibo) actions, and "my events" (the activity actions' activities a user published, joined or collected).
package server;

import static server.AppServer.fail;
import static server.AppServer.json;
import static server.AppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import server.ActivityActions.Activity;
import server.AppServer.Upload;
import server.Store.User;

class PostActions {

	/** A post; comments in the order they were written. */
	static class Post {
		String wid, uid, content, orgId = "", orgContent = "";
		List<String> pics = new ArrayList<>();
		Set<String> likes = new LinkedHashSet<>();
		List<Comment> comments = new ArrayList<>();
		long time = System.currentTimeMillis();
	}

	static class Comment {
		int id;
		String uid, content;
		long time = System.currentTimeMillis();
	}

	/** Comments a post carries in a list row (the rest come page by page). */
	private static final int ROW_COMMENTS = 5, DETAIL_COMMENTS = 10;

	private final Store st;
	private final List<Post> posts = new ArrayList<>(); // newest first
	private int nextWid = 1, nextCid = 1;

	private PostActions(Store st) {
		this.st = st;
	}

	static void register(AppServer s) {
		PostActions p = new PostActions(s.store);
		// type 1: mid's posts and those of mid's friends; type 2: mid's own posts
		s.handle("weibo", r -> {
			User mid = s.store.user(r.get("mid"));
			if (mid == null) {
				return fail("用户不存在");
			}
			List<Post> found = new ArrayList<>();
			for (Post x : p.posts) {
				if (x.uid.equals(mid.uid) || r.get("type").equals("1") && p.friends(x.uid, mid.uid)) {
					found.add(x);
				}
			}
			JSONArray a = new JSONArray();
			for (Post x : AppServer.page(found, r)) {
				a.put(p.row(x, r.get("uid"), ROW_COMMENTS));
			}
			return ok("", "data", json("list", a, "weibo_background", mid.weiboBackground));
		});
		s.handle("weibo_detail", r -> {
			Post x = p.find(r.get("wid"));
			return x == null ? fail("该动态已删除") : ok("", "data", p.row(x, r.get("uid"), DETAIL_COMMENTS));
		});
		// newest first, paged
		s.handle("weibo_comment", r -> {
			Post x = p.find(r.get("wid"));
			if (x == null) {
				return fail("该动态已删除");
			}
			List<Comment> all = newestFirst(x.comments);
			int size = r.num("page_size", 0);
			JSONArray a = new JSONArray();
			for (Comment c : AppServer.page(all, r)) {
				a.put(p.row(c, x.wid));
			}
			return ok("", "data", json("list", a, "page", String.valueOf(Math.max(1, r.num("page", 1))),
					"total_page", String.valueOf(size <= 0 ? 1 : (all.size() + size - 1) / size)));
		});
		s.handle("add_weibo_comment", r -> {
			Post x = p.find(r.get("wid"));
			if (x == null) {
				return fail("该动态已删除");
			} else if (r.get("content").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			Comment c = new Comment();
			c.id = p.nextCid++;
			c.uid = r.get("uid");
			c.content = r.get("content");
			x.comments.add(c);
			return ok("评论成功");
		});
		// a second like takes it back; "成功" tells the screens the post is now liked
		s.handle("weibo_like", r -> {
			Post x = p.find(r.get("wid"));
			if (x == null) {
				return fail("该动态已删除");
			}
			if (x.likes.remove(r.get("uid"))) {
				return ok("已取消");
			}
			x.likes.add(r.get("uid"));
			return ok("成功");
		});
		s.handle("weibo_repost", r -> {
			Post org = p.find(r.get("wid"));
			if (org == null) {
				return fail("该动态已删除");
			}
			Post x = p.add(r.get("uid"), r.get("content"));
			x.orgId = org.wid;
			x.orgContent = org.content;
			x.pics.addAll(org.pics);
			return ok("转发成功");
		});
		s.handle("weibo_pub", r -> {
			List<Upload> files = r.files("pic[]");
			if (r.get("content").trim().isEmpty() && files.isEmpty()) {
				return fail("内容不能为空");
			} else if (s.store.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			Post x = p.add(r.get("uid"), r.get("content").trim());
			for (Upload f : files) {
				x.pics.add(f.url);
			}
			return ok("发布成功");
		});
		s.handle("del_my_weibo", r -> {
			Post x = p.find(r.get("wid"));
			if (x == null || !x.uid.equals(r.get("uid"))) {
				return fail("只能删除自己的动态");
			}
			p.posts.remove(x);
			return ok("删除成功");
		});
		// type 1: the activities uid published, 2: those uid signed up for, 3: those uid collected
		s.handle("my_activity", r -> {
			ActivityActions acts = ActivityActions.of(s);
			JSONArray a = new JSONArray();
			for (Activity x : AppServer.page(mine(acts, r.get("uid"), r.get("type")), r)) {
				a.put(acts.row(x, ActivityActions.point(r.get("lat"), r.get("lng"))));
			}
			return AppServer.list(a);
		});
		// type 1 deletes the activity, 2 takes back the sign-up, 3 the collect
		s.handle("del_my_activity", r -> {
			ActivityActions acts = ActivityActions.of(s);
			Activity x = acts.find(r.get("aid"));
			String uid = r.get("uid"), type = r.get("type");
			if (x == null || !mine(acts, uid, type).contains(x)) {
				return fail("活动不存在");
			} else if (type.equals("1")) {
				acts.activities.remove(x);
				return ok("删除成功");
			} else if (type.equals("2")) {
				x.signs.removeIf(sign -> sign.uid.equals(uid));
				return ok("已退出活动");
			}
			x.collectors.remove(uid);
			return ok("已取消收藏");
		});
	}

	/** The activities that are uid's under the "my events" tab type, newest first. */
	private static List<Activity> mine(ActivityActions acts, String uid, String type) {
		List<Activity> out = new ArrayList<>();
		for (Activity x : acts.activities) {
			boolean signed = x.signs.stream().anyMatch(sign -> sign.uid.equals(uid));
			if (type.equals("1") ? x.uid.equals(uid) : type.equals("2") ? signed : x.collectors.contains(uid)) {
				out.add(x);
			}
		}
		return out;
	}

	private Post add(String uid, String content) {
		Post x = new Post();
		x.wid = String.valueOf(nextWid++);
		x.uid = uid;
		x.content = content;
		posts.add(0, x);
		return x;
	}

	private Post find(String wid) {
		for (Post x : posts) {
			if (x.wid.equals(wid)) {
				return x;
			}
		}
		return null;
	}

	/** True when the friend lists (is_friend, which the friend actions add to a user's JSON) say so. */
	private boolean friends(String uid, String viewer) throws JSONException {
		User u = st.user(uid);
		return u != null && st.userJson(u, viewer).optString("is_friend").equals("1");
	}

	private static List<Comment> newestFirst(List<Comment> comments) {
		List<Comment> out = new ArrayList<>(comments);
		java.util.Collections.reverse(out);
		return out;
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
	}

	/** A post as FriendDynamicPo and MyPlayDetailMessage read it, with its newest comments. */
	private JSONObject row(Post x, String viewer, int comments) {
		User u = st.user(x.uid);
		JSONArray list = new JSONArray();
		for (Comment c : newestFirst(x.comments)) {
			if (list.length() < comments) {
				list.put(row(c, x.wid));
			}
		}
		return json("wid", x.wid, "id", x.wid, "uid", x.uid, "truename", u == null ? "" : u.truename,
				"avatar", u == null ? "" : u.avatar, "content", x.content, "pics", String.join("|", x.pics),
				"add_time", time(x.time), "is_like", x.likes.contains(viewer) ? "1" : "0",
				"is_mine", x.uid.equals(viewer) ? "1" : "0", "like_num", String.valueOf(x.likes.size()),
				"comment_num", x.comments.size(), "comment_list", list, "org_id", x.orgId, "org_weibo", x.orgContent);
	}

	private JSONObject row(Comment c, String wid) {
		User u = st.user(c.uid);
		return json("id", c.id, "cid", c.id, "uid", c.uid, "wid", wid, "content", c.content, "add_time", time(c.time),
				"truename", u == null ? "" : u.truename, "avatar", u == null ? "" : u.avatar,
				"relation", u == null ? "" : u.relation, "child_name", u == null ? "" : u.childName);
	}
}
