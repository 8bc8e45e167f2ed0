// Stand-in for the app server's account actions: SMS codes, register, login, password, profile, recharge, reference lists.
package server;

import static server.AppServer.fail;
import static server.AppServer.json;
import static server.AppServer.ok;

import com.gotye.api.GotyeAPI;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.AppServer.Upload;
import server.Store.Ref;
import server.Store.User;

class AccountActions {

	static void register(AppServer s) {
		Store st = s.store;

		// type 1: register, type 2: find password
		s.handle("send_sms_code", r -> {
			String mobile = r.get("mobile"), type = r.get("type");
			User u = st.byMobile(mobile);
			if (mobile.isEmpty()) {
				return fail("请输入手机号");
			} else if (type.equals("1") && u != null) {
				return fail("该手机号已注册");
			} else if (type.equals("2") && u == null) {
				return fail("该手机号未注册");
			}
			st.newCode(mobile, type);
			return ok("验证码已发送");
		});

		s.handle("register", r -> {
			String mobile = r.get("mobile");
			if (st.byMobile(mobile) != null) {
				return fail("该手机号已注册");
			} else if (!st.checkCode(mobile, "1", r.get("check_code"))) {
				return fail("验证码错误");
			} else if (r.get("pwd").isEmpty()) {
				return fail("密码不能为空");
			}
			st.useCode(mobile, "1");
			User u = st.addUser(mobile, r.get("pwd"));
			return ok("注册成功", "data", st.userJson(u, u.uid));
		});

		s.handle("login", r -> {
			User u = st.byMobile(r.get("mobile"));
			if (u == null) {
				return fail("该手机号未注册");
			} else if (!u.pwd.equals(r.get("pwd"))) {
				return fail("密码错误");
			}
			u.lng = r.get("lng");
			u.lat = r.get("lat");
			// the class's chat group, under the class's name, holds the person
			if (!st.groupName(u).isEmpty()) {
				GotyeAPI.getInstance().addGroupMember(Long.parseLong(u.classId), st.groupName(u), u.uid);
			}
			return ok("登录成功", "data", st.userJson(u, u.uid));
		});

		s.handle("check_find_pwd_sms_code", r -> st.checkCode(r.get("mobile"), "2", r.get("check_code"))
				? ok("验证成功") : fail("验证码错误"));

		s.handle("find_pwd", r -> {
			User u = st.byMobile(r.get("mobile"));
			if (u == null) {
				return fail("该手机号未注册");
			} else if (!st.checkCode(u.mobile, "2", r.get("check_code"))) {
				return fail("验证码错误");
			} else if (r.get("pwd").isEmpty()) {
				return fail("密码不能为空");
			}
			st.useCode(u.mobile, "2");
			u.pwd = r.get("pwd");
			return ok("密码已重置，请重新登录");
		});

		s.handle("mod_pwd", r -> {
			User u = st.user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			} else if (!u.pwd.equals(r.get("org_pwd"))) {
				return fail("原密码错误");
			} else if (r.get("new_pwd").isEmpty()) {
				return fail("新密码不能为空");
			}
			u.pwd = r.get("new_pwd");
			return ok("密码修改成功");
		});

		// mid: the user looked at (the caller itself when empty)
		s.handle("user_info", r -> {
			User u = st.user(r.get("mid").isEmpty() ? r.get("uid") : r.get("mid"));
			return u == null ? fail("用户不存在") : ok("", "data", st.userJson(u, r.get("uid")));
		});

		// Sent with the full profile, the grade only, the first-login details or the avatar: the
		// fields present are saved.
		s.handle("mod_user_info", r -> {
			User u = st.user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			u.truename = r.has("truename") ? r.get("truename") : u.truename;
			u.gender = r.has("gender") ? r.get("gender") : u.gender;
			u.childName = r.has("child_name") ? r.get("child_name") : u.childName;
			u.relation = r.has("relation") ? r.get("relation") : u.relation;
			u.cityId = r.has("city_id") ? Store.resolve(st.areas, r.get("city_id"), u.cityId) : u.cityId;
			u.schoolId = r.has("school_id") ? Store.resolve(st.schools, r.get("school_id"), u.schoolId) : u.schoolId;
			// press ids come as ids, or as the names the app holds
			u.pressId = r.has("press_id") ? Store.resolve(st.presses, r.get("press_id"), u.pressId) : u.pressId;
			u.ywPressId = r.has("yw_press_id") ? Store.resolve(st.presses, r.get("yw_press_id"), u.ywPressId) : u.ywPressId;
			u.sxPressId = r.has("sx_press_id") ? Store.resolve(st.presses, r.get("sx_press_id"), u.sxPressId) : u.sxPressId;
			u.yyPressId = r.has("yy_press_id") ? Store.resolve(st.presses, r.get("yy_press_id"), u.yyPressId) : u.yyPressId;
			if (r.has("grade_id")) {
				u.gradeId = r.get("grade_id");
				u.gradeName = r.has("grade_name") ? r.get("grade_name") : Store.name(st.grades, u.gradeId);
			}
			// a class fixes the school and the grade
			Ref cls = Store.find(st.classes, r.get("class_id"));
			if (cls != null) {
				u.classId = cls.id;
				u.schoolId = cls.parent;
				u.gradeId = cls.grade;
				u.gradeName = Store.name(st.grades, cls.grade);
			}
			for (Upload f : r.files("avatar")) {
				u.avatar = s.base() + f.url;
			}
			return ok("修改成功", "data", st.userJson(u, u.uid));
		});

		s.handle("upload_image", r -> {
			List<Upload> f = r.files("photosmall");
			return f.isEmpty() ? fail("没有收到图片") : ok("上传成功", "newUrl", s.base() + f.get(0).url);
		});

		// a code is worth its amount once; the codes spent are kept to tell a used one from an unknown one
		Set<String> spent = new HashSet<>();
		s.handle("use_money_code", r -> {
			User u = st.user(r.get("uid"));
			String code = r.get("code").trim();
			if (u == null) {
				return fail("用户不存在");
			} else if (spent.contains(code)) {
				return fail("该兑换码已被使用");
			}
			Integer amount = st.useMoneyCode(code);
			if (amount == null) {
				return fail("兑换码不存在");
			}
			spent.add(code);
			u.money += amount;
			return ok("充值成功，财富增加" + amount, "data", st.userJson(u, u.uid));
		});

		s.handle("area_list", r -> {
			JSONArray a = new JSONArray();
			for (Ref x : st.areas) {
				if (x.parent.equals(r.get("parent_id"))) {
					a.put(json("areaid", x.id, "name", x.name));
				}
			}
			return AppServer.list(a);
		});

		// filtered by the most specific of county, city and province that is given
		s.handle("school_list", r -> {
			String area = "";
			for (String k : new String[] { "province_id", "city_id", "county_id" }) {
				area = r.get(k).isEmpty() || r.get(k).equals("0") ? area : r.get(k);
			}
			List<Ref> found = new ArrayList<>();
			for (Ref x : st.schools) {
				if (area.isEmpty() || st.within(x.parent, area)) {
					found.add(x);
				}
			}
			JSONArray a = new JSONArray();
			for (Ref x : AppServer.page(found, r)) {
				a.put(json("school_id", x.id, "areaid", x.id, "name", x.name));
			}
			return AppServer.list(a);
		});

		// one row a class, named grade + class. BackActivity reads the row (areaid, name); MyAreaActivity
		// reads the classes in a row's class_list, each named row name + its own: here the row's one
		// class, whose name the row already holds.
		s.handle("class_list", r -> {
			List<Ref> found = new ArrayList<>();
			for (Ref x : st.classes) {
				if (x.parent.equals(r.get("school_id"))) {
					found.add(x);
				}
			}
			JSONArray a = new JSONArray();
			for (Ref x : AppServer.page(found, r)) {
				String grade = Store.name(st.grades, x.grade);
				a.put(json("class_id", x.id, "areaid", x.id, "name", grade + x.name, "grade_id", x.grade, "grade_name", grade,
						"class_list", new JSONArray().put(json("class_id", x.id, "name", ""))));
			}
			return AppServer.list(a);
		});

		s.handle("press_list", r -> {
			JSONArray a = new JSONArray();
			for (Ref x : AppServer.page(st.presses, r)) {
				a.put(json("press_id", x.id, "name", x.name));
			}
			return AppServer.list(a);
		});

		s.handle("grade_list", r -> {
			JSONArray a = new JSONArray();
			for (Ref x : st.grades) {
				a.put(json("grade_id", x.id, "name", x.name));
			}
			return AppServer.list(a);
		});
	}
}
