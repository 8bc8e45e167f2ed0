// Stand-in for the app server's database: accounts, SMS and recharge codes, and the reference lists, in memory.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

	public static class User {
		public final String uid, mobile;
		public String pwd;
		public String truename = "", gender = "", avatar = "", cityId = "", childName = "", relation = "";
		public String schoolId = "", classId = "", gradeId = "", gradeName = "";
		public String pressId = "", ywPressId = "", sxPressId = "", yyPressId = "";
		public String lng = "", lat = "", isHoliday = "0", weiboBackground = "";
		public int money;

		User(String uid, String mobile, String pwd) {
			this.uid = uid;
			this.mobile = mobile;
			this.pwd = pwd;
		}
	}

	/** A reference entry; parent is the parent area, a school's county or a class's school. */
	public static class Ref {
		public final String id, name, parent, grade;

		Ref(String id, String name, String parent, String grade) {
			this.id = id;
			this.name = name;
			this.parent = parent;
			this.grade = grade;
		}
	}

	/** Adds fields to a user's JSON for a viewer (is_friend, weibo...); other action files add these. */
	public interface UserExtra {
		void add(User u, String viewerUid, JSONObject data) throws JSONException;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<UserExtra> userExtras = new ArrayList<>();
	public final List<Ref> areas = new ArrayList<>(), schools = new ArrayList<>(), classes = new ArrayList<>();
	public final List<Ref> presses = new ArrayList<>(), grades = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
	private final Map<String, Integer> moneyCodes = new HashMap<>();
	private final Random random = new Random();
	private int nextUid = 10001;

	Store() {
		String[][] area = { { "1", "广东省", "0" }, { "11", "广州市", "1" }, { "111", "天河区", "11" }, { "112", "越秀区", "11" },
				{ "12", "深圳市", "1" }, { "121", "南山区", "12" }, { "2", "浙江省", "0" }, { "21", "杭州市", "2" }, { "211", "西湖区", "21" } };
		for (String[] a : area) {
			areas.add(new Ref(a[0], a[1], a[2], ""));
		}
		String[][] school = { { "1", "天河实验小学", "111" }, { "2", "华阳小学", "111" }, { "3", "越秀区第一小学", "112" },
				{ "4", "南山外国语学校", "121" }, { "5", "西湖小学", "211" } };
		for (String[] a : school) {
			schools.add(new Ref(a[0], a[1], a[2], ""));
		}
		String[] grade = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
		for (int i = 0; i < grade.length; i++) {
			grades.add(new Ref(String.valueOf(i + 1), grade[i], "", ""));
		}
		// class: school id, grade id, name
		String[][] cls = { { "1", "1", "1班" }, { "1", "1", "2班" }, { "1", "2", "1班" }, { "2", "3", "1班" }, { "3", "1", "1班" },
				{ "4", "1", "1班" }, { "4", "2", "3班" }, { "5", "4", "2班" } };
		for (int i = 0; i < cls.length; i++) {
			classes.add(new Ref(String.valueOf(i + 1), cls[i][2], cls[i][0], cls[i][1]));
		}
		String[] press = { "北师大版", "人教版", "苏教版", "外研版" };
		for (int i = 0; i < press.length; i++) {
			presses.add(new Ref(String.valueOf(i + 1), press[i], "", ""));
		}
		moneyCodes.put("888888", 100);
		moneyCodes.put("666666", 50);
	}

	public synchronized User addUser(String mobile, String pwd) {
		User u = new User(String.valueOf(nextUid++), mobile, pwd);
		users.put(u.uid, u);
		return u;
	}

	public synchronized User user(String uid) {
		return users.get(uid);
	}

	public synchronized User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** Makes a 6-digit code for the mobile and SMS type, and "sends" it to the console. */
	public synchronized String newCode(String mobile, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(type + "|" + mobile, code);
		lastCodes.put(mobile, code);
		System.out.println("[SMS] " + mobile + " 验证码：" + code);
		return code;
	}

	/** The last code sent to the mobile, null if none. */
	public synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	public synchronized boolean checkCode(String mobile, String type, String code) {
		return code.equals(codes.get(type + "|" + mobile));
	}

	public synchronized void useCode(String mobile, String type) {
		codes.remove(type + "|" + mobile);
	}

	/** A recharge code worth amount, valid once. */
	public synchronized void addMoneyCode(String code, int amount) {
		moneyCodes.put(code, amount);
	}

	/** Spends the code: its amount, or null when unknown or already used. */
	public synchronized Integer useMoneyCode(String code) {
		return moneyCodes.remove(code);
	}

	public static Ref find(List<Ref> list, String id) {
		for (Ref r : list) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The id for a value sent as an id or a name: "" clears, unknown keeps current. */
	public static String resolve(List<Ref> list, String value, String current) {
		for (Ref r : list) {
			if (r.id.equals(value) || r.name.equals(value)) {
				return r.id;
			}
		}
		return value.equals("") ? "" : current;
	}

	public static String name(List<Ref> list, String id) {
		Ref r = find(list, id);
		return r == null ? "" : r.name;
	}

	/** True when the area id is the area itself or one of its ancestors. */
	public boolean within(String area, String ancestor) {
		for (Ref a = find(areas, area); a != null; a = find(areas, a.parent)) {
			if (a.id.equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	/** The name of the user's class and its chat group: school, grade and class; "" without a class. */
	public synchronized String groupName(User u) {
		Ref cls = find(classes, u.classId);
		return cls == null ? "" : name(schools, cls.parent) + u.gradeName + cls.name;
	}

	/** The user as the app's PersonInfo reads it ("data" of login, register, user_info...). */
	public synchronized JSONObject userJson(User u, String viewerUid) throws JSONException {
		Ref cls = find(classes, u.classId);
		JSONObject o = AppServer.json("uid", u.uid, "mobile", u.mobile, "truename", u.truename, "gender", u.gender,
				"avatar", u.avatar, "city_id", u.cityId, "city_name", name(areas, u.cityId), "child_name", u.childName,
				"relation", u.relation, "school_id", u.schoolId, "school_name", name(schools, u.schoolId),
				"class_id", u.classId, "class_name", cls == null ? "" : cls.name, "grade_id", u.gradeId,
				"grade_name", u.gradeName, "press_id", u.pressId, "press_name", name(presses, u.pressId),
				"yw_press_id", u.ywPressId, "yw_press_name", name(presses, u.ywPressId),
				"sx_press_id", u.sxPressId, "sx_press_name", name(presses, u.sxPressId),
				"yy_press_id", u.yyPressId, "yy_press_name", name(presses, u.yyPressId),
				"money", String.valueOf(u.money), "is_holiday", u.isHoliday, "weibo_background", u.weiboBackground,
				"weibo", new JSONArray(), "is_friend", "0", "gotye_group_id", u.classId, "gotye_group_name", groupName(u));
		for (UserExtra e : userExtras) {
			e.add(u, viewerUid, o);
		}
		return o;
	}
}
