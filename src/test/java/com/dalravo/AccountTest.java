/*
 * Drives the account screens under Robolectric as a user would, using the AppTest helpers to start
 * activities, click, type, follow the next started activity and read toasts. A fake server's store
 * is checked directly. Each test reads SMS codes from that store instead of a phone. Each checks
 * both what the screens show and what the server kept, and the password flows also pass the
 * password's MD5 to assertInNoUrl.
 */
package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;

import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.ui.AccountActivity;
import com.dalravo.ui.ForgetActivity;
import com.dalravo.ui.LoginActivity;
import com.dalravo.ui.MainActivity;
import com.dalravo.ui.RegisterActivity;
import com.dalravo.ui.my.BackActivity;
import com.dalravo.ui.my.ChooseDialog;
import com.dalravo.ui.my.MyAreaActivity;
import com.dalravo.ui.my.NameActivity;
import com.frame.utils.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** The account jobs: register, first details, log in (and remember me), forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	@Before
	public void guideSeen() {
		// Writes isshow = 1 to the userSetting preferences before every test; commit writes
		// synchronously, so the value is stored before the first activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("userSetting", Context.MODE_PRIVATE).edit().putString("isshow", "1").commit();
	}

	/**
	 * Registers a new mobile through the login and register screens, typing the code the fake
	 * server recorded, and returns the details screen that registration opens.
	 */
	private AccountActivity register(String mobile, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_register_button);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.register_phonenum_edit, mobile);
		click(reg, R.id.register_code_send_button);
		assertEquals("验证码已成功发送至手机上请注意查收", lastToast());
		type(reg, R.id.register_password_edit, pwd);
		type(reg, R.id.register_code_edit, server.store.lastCode(mobile));
		click(reg, R.id.register_sure_text);
		return next(reg, AccountActivity.class);
	}

	@Test
	public void registerNeedsTheSmsCodeAndEveryField() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_register_button);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// With an empty form, the mobile check is the first one reported.
		click(reg, R.id.register_sure_text);
		assertEquals("请输入您的真实的11位手机号", lastToast());
		type(reg, R.id.register_phonenum_edit, "13900000011");
		type(reg, R.id.register_password_edit, "secret1");
		// With mobile and password filled but no code, the code check is the one reported.
		click(reg, R.id.register_sure_text);
		assertEquals("验证码不能为空,请输入验证码", lastToast());
		click(reg, R.id.register_code_send_button);
		String code = server.store.lastCode("13900000011");
		// Picks a six-digit code that is sure to differ from the real one, so the wrong-code case
		// can never pass by chance.
		type(reg, R.id.register_code_edit, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.register_sure_text);
		// A wrong code neither opens the next screen nor creates the user on the server.
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertNull(server.store.byMobile("13900000011"));

		type(reg, R.id.register_code_edit, code);
		click(reg, R.id.register_sure_text);
		next(reg, AccountActivity.class);
		// The server holds the MD5 of the password, not the plain text.
		assertEquals(MD5.crypt("secret1"), server.store.byMobile("13900000011").pwd);
		assertInNoUrl(MD5.crypt("secret1"));
		// Right after registration the saved password preference exists but is empty.
		assertEquals("", reg.getSharedPreferences("userSetting", Context.MODE_PRIVATE).getString("pass", null));
	}

	@Test
	public void firstDetailsAreEditedThroughTheEditorsAndSavedOnTheServer() {
		AccountActivity account = register("13900000012", "secret1");
		Store.User u = server.store.byMobile("13900000012");

		click(account, R.id.account_area_linear);
		MyAreaActivity area = next(account, MyAreaActivity.class);
		clickItem(area, R.id.myarea_listview, 0);
		clickItem(area, R.id.myarea_listview, 0);
		// The area picker finishes after the second tap on row 0.
		assertTrue(area.isFinishing());
		back(account);
		// The shown area must be the store's name for the city id the server saved.
		assertEquals(Store.name(server.store.areas, u.cityId), text(account, R.id.account_area));

		click(account, R.id.account_childname_linear);
		NameActivity name = next(account, NameActivity.class);
		type(name, R.id.name_edit, "周小雨");
		click(name, R.id.name_save_text);
		back(account);
		assertEquals("周小雨", text(account, R.id.account_childname));

		click(account, R.id.account_relation_linear);
		ChooseDialog relation = next(account, ChooseDialog.class);
		clickItem(relation, R.id.choose_dailog_list, 3);
		back(account);
		assertEquals("外婆", text(account, R.id.account_relation));

		click(account, R.id.account_class_linear);
		BackActivity classes = next(account, BackActivity.class);
		// Three taps on row 1 pick a class; the test only checks that a class id was then saved.
		clickItem(classes, R.id.back_listview, 1);
		clickItem(classes, R.id.back_listview, 1);
		clickItem(classes, R.id.back_listview, 1);
		back(account);
		assertTrue(!u.classId.isEmpty());

		click(account, R.id.account_ywbooks_linear);
		ChooseDialog press = next(account, ChooseDialog.class);
		clickItem(press, R.id.choose_dailog_list, 1);
		back(account);
		assertEquals(Store.name(server.store.presses, u.ywPressId), text(account, R.id.account_ywbooks));

		click(account, R.id.account_sure_text);
		MainActivity main = next(account, MainActivity.class);
		assertTrue(main.findViewById(R.id.main_tab_group).isShown());
		// Saving the details also sets an avatar, seen as an uploads path in the stored user.
		assertTrue(u.avatar.contains("/uploads/"));
		assertEquals("周小雨", u.childName);
		assertEquals("外婆", u.relation);
	}

	@Test
	public void loginWithRightPasswordStoresThePersonWrongOneShowsServerMessageAndRememberRefills() {
		// Stored as MD5, the same form registration produces.
		server.store.addUser("13900000001", MD5.crypt("secret1"));
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username_edittext, "13900000001");
		type(login, R.id.login_password_edittext, "wrong11");
		click(login, R.id.loginbutton_text);
		// A wrong password opens no screen and shows the server's message as a toast.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("密码错误", lastToast());

		// Remember-me is switched on before the good login, so a new login screen is refilled with
		// both the mobile and the plain password.
		click(login, R.id.login_remember_text);
		type(login, R.id.login_password_edittext, "secret1");
		click(login, R.id.loginbutton_text);
		next(login, MainActivity.class);
		// The logged-in person is kept locally through the person helper, with the server's uid.
		PersonInfo p = MyApplication.personInfoLiteHelper.GetInfo().get(0);
		assertEquals(server.store.byMobile("13900000001").uid, p.uid);

		LoginActivity again = start(LoginActivity.class);
		assertEquals("13900000001", text(again, R.id.login_username_edittext));
		assertEquals("secret1", text(again, R.id.login_password_edittext));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		server.store.addUser("13900000013", MD5.crypt("oldpass1"));
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_forget_text);
		ForgetActivity forget = next(login, ForgetActivity.class);
		type(forget, R.id.forget_username_edittext, "13900000013");
		click(forget, R.id.forget_send_button);
		type(forget, R.id.forget_code_edittext, server.store.lastCode("13900000013"));
		click(forget, R.id.forget_submit_text);
		// After a correct code, the new-password step becomes visible.
		assertTrue(forget.findViewById(R.id.forget_ok_text).isShown());
		type(forget, R.id.forget_password_edittext, "newpass1");
		// Mismatched entries are rejected with a toast before anything is sent.
		type(forget, R.id.forget_passwordagain_edittext, "newpass2");
		click(forget, R.id.forget_ok_text);
		assertEquals("两次密码不一致！请重新输入", lastToast());
		type(forget, R.id.forget_passwordagain_edittext, "newpass1");
		click(forget, R.id.forget_ok_text);
		assertTrue(forget.isFinishing());

		LoginActivity old = start(LoginActivity.class);
		type(old, R.id.login_username_edittext, "13900000013");
		type(old, R.id.login_password_edittext, "oldpass1");
		click(old, R.id.loginbutton_text);
		// The old password no longer opens the main screen.
		assertNull(shadowOf(old).getNextStartedActivity());
		// The AppTest login helper then shows that the new password works.
		login("13900000013", "newpass1");
		assertInNoUrl(MD5.crypt("newpass1"));
	}
}
