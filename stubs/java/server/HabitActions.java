// Stand-in for the app server's habit, growth index and parenting article actions.
package server;

import static server.AppServer.fail;
import static server.AppServer.json;
import static server.AppServer.ok;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds habits, growth records and a numbered article table in memory for one server. add_habit
 * makes one Habit per day[]/time[] pair, with a sequential hid. set splits the comma-separated
 * days and zero-pads the time, so that sorting the time strings orders habits by clock time. The
 * habit action filters by uid and day, and dayStr turns the day numbers into names. Growth records
 * are stored with the day they were added. The articles are keyed "1" to "14" in table order, then
 * filtered by category and paged.
 */
class HabitActions {

	/** A habit of a user: its days ("1" Monday .. "7" Sunday), its time "HH:mm" and its ring. */
	static class Habit {
		final String hid, uid;
		String name, time, music;
		List<String> days;

		Habit(String hid, String uid) {
			this.hid = hid;
			this.uid = uid;
		}
	}

	/** One growth record; age is the text the app sends ("2岁6个月"), today the day it was added. */
	static class Growth {
		final String uid, height, weight, age, today;

		Growth(String uid, String height, String weight, String age, String today) {
			this.uid = uid;
			this.height = height;
			this.weight = weight;
			this.age = age;
			this.today = today;
		}
	}

	private static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	// preset habits by category: 3 life, 4 study, 5 manners
	private static final String[][] PRESETS = { { "3", "早睡早起", "饭前便后洗手", "自己整理书包", "按时吃饭不挑食" },
			{ "4", "每天阅读半小时", "按时完成作业", "课前预习", "练字十分钟" },
			{ "5", "见到长辈主动问好", "排队不插队", "爱护公物", "说话轻声" } };

	// parenting articles: category, title, brief
	private static final String[][] ARTICLES = { { "1", "如何培养孩子的阅读兴趣", "从亲子共读开始，每天固定一段安静的时间。" },
			{ "1", "孩子写作业拖拉怎么办", "把大任务拆小，完成一项就给一次肯定。" },
			{ "1", "让孩子爱上运动的五个办法", "选孩子喜欢的项目，家长一起参加。" },
			{ "1", "怎样和孩子谈论情绪", "先接纳感受，再一起想办法。" },
			{ "1", "孩子的零花钱该怎么给", "定期定额，让孩子学会计划和记账。" },
			{ "1", "睡前一小时的好习惯", "关掉屏幕，洗漱、阅读、聊聊一天的事。" },
			{ "1", "表扬孩子的正确方式", "表扬具体的努力，而不是笼统的聪明。" },
			{ "1", "帮孩子度过开学焦虑", "提前调整作息，和孩子聊聊新学期。" },
			{ "1", "孩子沉迷手机怎么办", "和孩子一起定规则，家长先做到。" },
			{ "1", "培养孩子的时间观念", "用计时器和日程表，让时间看得见。" },
			{ "1", "怎样陪孩子做手工", "准备材料，放手让孩子自己动手。" },
			{ "1", "家庭会议的好处", "每周一次，让孩子参与家里的决定。" },
			{ "2", "春季孩子长高的秘密", "充足睡眠、均衡饮食和适量运动。" },
			{ "2", "孩子挑食的应对方法", "少量多样，家长以身作则。" } };

	private final Store st;
	private final List<Habit> habits = new ArrayList<>();
	private final List<Growth> growth = new ArrayList<>();
	private final Map<String, String[]> articles = new LinkedHashMap<>();
	private int nextHid = 1;

	static void register(AppServer s) {
		new HabitActions(s);
	}

	private HabitActions(AppServer s) {
		st = s.store;
		for (int i = 0; i < ARTICLES.length; i++) {
			articles.put(String.valueOf(i + 1), ARTICLES[i]);
		}

		// a user's habits on one day, by time
		s.handle("habit", r -> {
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			List<Habit> found = new ArrayList<>();
			for (Habit h : habits) {
				if (h.uid.equals(r.get("uid")) && h.days.contains(r.get("day"))) {
					found.add(h);
				}
			}
			found.sort(Comparator.comparing((Habit h) -> h.time));
			JSONArray a = new JSONArray();
			for (Habit h : found) {
				a.put(json("hid", h.hid, "name", h.name, "day_str", dayStr(h)));
			}
			return AppServer.list(a);
		});

		s.handle("preset_habit", r -> {
			JSONArray a = new JSONArray();
			for (String[] p : PRESETS) {
				for (int i = 1; p[0].equals(r.get("cid")) && i < p.length; i++) {
					a.put(json("name", p[i]));
				}
			}
			return AppServer.list(a);
		});

		// New: one habit for each day[]/time[]/music[] entry. With hid: that habit's name, day, time
		// and music are changed.
		s.handle("add_habit", r -> {
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			} else if (r.get("name").trim().isEmpty()) {
				return fail("请输入习惯名称");
			}
			if (r.has("hid")) {
				Habit h = habit(r.get("uid"), r.get("hid"));
				if (h == null) {
					return fail("习惯不存在");
				}
				set(h, r.get("name"), r.get("day"), r.get("time"), r.get("music"));
				return ok("修改成功");
			}
			List<String> day = r.all("day[]"), time = r.all("time[]"), music = r.all("music[]");
			if (day.isEmpty() || day.size() != time.size()) {
				return fail("请添加闹钟");
			}
			for (int i = 0; i < day.size(); i++) {
				Habit h = new Habit(String.valueOf(nextHid++), r.get("uid"));
				set(h, r.get("name"), day.get(i), time.get(i), i < music.size() ? music.get(i) : "");
				habits.add(h);
			}
			return ok("添加成功");
		});

		s.handle("del_habit", r -> {
			Habit h = habit(r.get("uid"), r.get("hid"));
			if (h == null) {
				return fail("习惯不存在");
			}
			habits.remove(h);
			return ok("删除成功");
		});

		s.handle("add_growth_index", r -> {
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			} else if (!positive(r.get("height")) || !positive(r.get("weight"))) {
				return fail("请输入正确的身高和体重");
			} else if (r.get("age").trim().isEmpty()) {
				return fail("请输入小孩年龄");
			}
			growth.add(new Growth(r.get("uid"), r.get("height"), r.get("weight"), r.get("age"),
					new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
			return ok("添加成功");
		});

		// a user's records, oldest first
		s.handle("growth_index", r -> {
			JSONArray a = new JSONArray();
			for (Growth g : growth) {
				if (g.uid.equals(r.get("uid"))) {
					a.put(json("height", g.height, "weight", g.weight, "age", g.age, "today", g.today));
				}
			}
			return AppServer.list(a);
		});

		s.handle("article_list", r -> {
			List<String> found = new ArrayList<>();
			for (Map.Entry<String, String[]> e : articles.entrySet()) {
				if (e.getValue()[0].equals(r.get("cid"))) {
					found.add(e.getKey());
				}
			}
			JSONArray a = new JSONArray();
			for (String aid : AppServer.page(found, r)) {
				a.put(json("aid", aid, "title", articles.get(aid)[1], "brief", articles.get(aid)[2], "pic", ""));
			}
			return AppServer.list(a);
		});

		s.handle("article_detail", r -> {
			String[] a = articles.get(r.get("aid"));
			return a == null ? fail("文章不存在") : ok("", "data", json("aid", r.get("aid"), "title", a[1],
					"content", "<h3>" + a[1] + "</h3><p>" + a[2] + "</p>"));
		});
	}

	private Habit habit(String uid, String hid) {
		for (Habit h : habits) {
			if (h.uid.equals(uid) && h.hid.equals(hid)) {
				return h;
			}
		}
		return null;
	}

	/** Days come as "1,3,7"; a time as "7:5" is kept as "07:05". */
	private static void set(Habit h, String name, String day, String time, String music) {
		h.name = name.trim();
		h.days = new ArrayList<>(Arrays.asList(day.split(",")));
		String[] hm = time.split(":");
		h.time = hm.length == 2 ? String.format("%02d:%02d", Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim())) : time;
		h.music = music;
	}

	/** "每天 07:00", or the days named: "周一,周三 07:00". */
	private static String dayStr(Habit h) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < DAY_NAMES.length; i++) {
			if (h.days.contains(String.valueOf(i + 1))) {
				sb.append(sb.length() > 0 ? "," : "").append(DAY_NAMES[i]);
			}
		}
		return (h.days.size() == 7 ? "每天" : sb.toString()) + " " + h.time;
	}

	private static boolean positive(String v) {
		try {
			return Double.parseDouble(v.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
