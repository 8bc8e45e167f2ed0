/*
 * Drives the my tab's screens under Robolectric against the test server from the AppTest base, and
 * checks both what each screen shows and what the server's store holds afterwards. Each test logs
 * a user in, reaches its screen through the tab or a row on it, then clicks and types through each
 * activity that opens next. Dialogs, popups and lists are not plain activity views, so the private
 * helpers choose, pick, shows, popup and tap reach them. The helpers pick and tap move the main
 * looper's clock a second before each click. pick also polls a list until the server's entries
 * have filled it.
 */
package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;

import com.dalravo.ui.LoginActivity;
import com.dalravo.ui.my.ChangePasswordActivity;
import com.dalravo.ui.my.ChooseDialog;
import com.dalravo.ui.my.MyActivity;
import com.dalravo.ui.my.MyAreaActivity;
import com.dalravo.ui.my.MyMoneyActivity;
import com.dalravo.ui.my.NameActivity;
import com.dalravo.ui.my.OperationActivity;
import com.dalravo.ui.my.SetupActivity;
import com.frame.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store.User;

/**
 * The my tab's screens: the profile and its editors, the password, the recharge code and the
 * settings. Each starts after logging in, at the screen the my tab opens, with the intent it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTest {

	@Test
	public void settingsTabShowsMyProfileAsTheServerHoldsIt() {
		// The store keeps the password as its MD5.crypt hash, the same form the password test
		// later compares with pwd.
		User u = server.store.addUser("13800003005", MD5.crypt("secret1"));
		u.truename = "王芳";
		u.childName = "小明";
		u.relation = "妈妈";
		u.money = 12;
		MyActivity my = tab(login("13800003005", "secret1"), R.id.main_tab_settings_linear, "settings", MyActivity.class);
		// The name line puts childName and relation in brackets after truename: 王芳, 小明 and 妈妈 give
		// 王芳(小明妈妈).
		assertEquals("王芳(小明妈妈)", text(my, R.id.my_operation_name));
		assertEquals("账号：13800003005", text(my, R.id.my_operation_namecode));
		assertEquals("财富：12", text(my, R.id.my_operation_moneycode));
	}

	@Test
	public void profileEditsAreSavedOnTheServerAndShownWhenOpenedAgain() throws Exception {
		OperationActivity op = entry(login("13800003001", "secret1"), R.id.my_operation_linear, OperationActivity.class);
		assertEquals("13800003001", text(op, R.id.operation_mobile));

		click(op, R.id.operation_name_linear);
		NameActivity name = next(op, NameActivity.class);
		type(name, R.id.name_edit, "小明家长");
		click(name, R.id.name_save_text);
		assertTrue(name.isFinishing());
		// Each choose call opens that row's ChooseDialog, picks the entry and checks that the
		// dialog has finished.
		choose(op, R.id.operation_sex_linear, "女");
		choose(op, R.id.operation_relation_linear, "妈妈");
		choose(op, R.id.operation_ywbooks_linear, "苏教版");
		click(op, R.id.operation_area_linear);
		MyAreaActivity area = next(op, MyAreaActivity.class);
		// Area is picked in two levels, province then city; the screen finishes after the city.
		pick(area, R.id.myarea_listview, "广东省");
		pick(area, R.id.myarea_listview, "广州市");
		assertTrue(area.isFinishing());
		click(op, R.id.operation_class_linear);
		MyAreaActivity cls = next(op, MyAreaActivity.class);
		// The class picker takes three levels (district, school, class) before it finishes.
		pick(cls, R.id.myarea_listview, "天河区");
		pick(cls, R.id.myarea_listview, "天河实验小学");
		pick(cls, R.id.myarea_listview, "二年级1班");
		assertTrue(cls.isFinishing());

		// the avatar: picked through PhotoDialog's album entry
		click(op, R.id.operation_head_linear);
		// The album entry of the latest dialog starts an activity for a result; the lines below
		// answer that request.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.fromlocal_text));
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A tiny PNG is written to the cache directory so that the returned URI names a
			// readable image file.
			out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
		}
		// receiveResult gives the activity the intent it started, with RESULT_OK and the file URI,
		// as a picker would.
		shadowOf(op).receiveResult(shadowOf(op).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		settle();

		User u = server.store.byMobile("13800003001");
		assertEquals("小明家长", u.truename);
		// Choosing 女 is stored on the server as gender "0".
		assertEquals("0", u.gender);
		assertEquals("妈妈", u.relation);
		assertTrue(u.avatar.contains("/uploads/"));
		// A fresh OperationActivity reads the profile back. Area shows the city picked last, and
		// class joins the school and the class: 天河实验小学 and 二年级1班 give 天河实验小学二年级1班.
		OperationActivity again = start(OperationActivity.class);
		assertEquals("小明家长", text(again, R.id.operation_name));
		assertEquals("女", text(again, R.id.operation_sex));
		assertEquals("妈妈", text(again, R.id.operation_relation));
		assertEquals("广州市", text(again, R.id.operation_area));
		assertEquals("天河实验小学二年级1班", text(again, R.id.operation_class));
		assertEquals("苏教版", text(again, R.id.operation_ywbooks));
	}

	@Test
	public void passwordChangeChecksTheOldOneAndTheNewOneAndThenLoginNeedsTheNewOne() {
		SetupActivity setup = entry(login("13800003002", "oldpass1"), R.id.my_setup_linear, SetupActivity.class);
		click(setup, R.id.setup_top_linear);
		ChangePasswordActivity cp = next(setup, ChangePasswordActivity.class);
		type(cp, R.id.cipher_oldpass_edit, "oldpass1");
		// An empty new password is refused with the 6 to 12 characters message before anything
		// else is checked.
		type(cp, R.id.cipher_password_edit, "");
		click(cp, R.id.cipher_sure_text);
		assertEquals("密码请输入6-12位数字或者字母", lastToast());
		type(cp, R.id.cipher_password_edit, "newpass1");
		type(cp, R.id.cipher_password_again_edit, "newpass2");
		click(cp, R.id.cipher_sure_text);
		assertEquals("两密码不一样请核对密码", lastToast());
		// With the two new passwords matching, a wrong old password gets 原密码错误 and the screen
		// stays open.
		type(cp, R.id.cipher_oldpass_edit, "wrongold");
		type(cp, R.id.cipher_password_again_edit, "newpass1");
		click(cp, R.id.cipher_sure_text);
		assertEquals("原密码错误", lastToast());
		assertFalse(cp.isFinishing());

		type(cp, R.id.cipher_oldpass_edit, "oldpass1");
		click(cp, R.id.cipher_sure_text);
		assertTrue(cp.isFinishing());
		// On success the server holds the MD5.crypt hash of the new password.
		assertEquals(MD5.crypt("newpass1"), server.store.byMobile("13800003002").pwd);
		assertInNoUrl(MD5.crypt("oldpass1"));

		// Logging in again with the old password is refused with 密码错误; only the new one logs in.
		LoginActivity loginScreen = start(LoginActivity.class);
		type(loginScreen, R.id.login_username_edittext, "13800003002");
		type(loginScreen, R.id.login_password_edittext, "oldpass1");
		click(loginScreen, R.id.loginbutton_text);
		assertEquals("密码错误", lastToast());
		login("13800003002", "newpass1");
	}

	@Test
	public void rechargeCodeCountsOnceAndEmptyUnknownOrUsedCodesAreRefused() {
		// A recharge code A3B3C3 worth 30 is put in the store before the screen opens.
		server.store.addMoneyCode("A3B3C3", 30);
		MyMoneyActivity money = entry(login("13800003003", "secret1"), R.id.my_money_linear, MyMoneyActivity.class);
		click(money, R.id.my_money_sure);
		// An empty code is refused first, then an unknown one.
		assertEquals("请输入验证码", lastToast());
		type(money, R.id.my_money_edit, "NOSUCH");
		click(money, R.id.my_money_sure);
		assertEquals("兑换码不存在", lastToast());
		type(money, R.id.my_money_edit, "A3B3C3");
		click(money, R.id.my_money_sure);
		assertTrue(money.isFinishing());
		assertEquals(30, server.store.byMobile("13800003003").money);
		// The local copy read through personInfoLiteHelper shows the new balance too, as the
		// string "30".
		assertEquals("30", MyApplication.personInfoLiteHelper.GetInfo().get(0).money);

		// Using the same code a second time is refused, and the balance stays at 30, so the code
		// counts once.
		MyMoneyActivity again = start(MyMoneyActivity.class);
		type(again, R.id.my_money_edit, "A3B3C3");
		click(again, R.id.my_money_sure);
		assertEquals("该兑换码已被使用", lastToast());
		assertEquals(30, server.store.byMobile("13800003003").money);
	}

	@Test
	public void settingsClearTheCacheAndSwitchAccountBackToTheLoginScreen() throws Exception {
		SetupActivity setup = entry(login("13800003004", "secret1"), R.id.my_setup_linear, SetupActivity.class);
		File old = new File(setup.getCacheDir(), "old.tmp");
		assertTrue(old.createNewFile());
		old.setLastModified(System.currentTimeMillis() - 60000);
		click(setup, R.id.setup_common_linear);
		// dialog_button2 leaves the file in place, and dialog_button1 clears it.
		tap(popup().findViewById(R.id.dialog_button2));
		assertTrue(old.exists());
		click(setup, R.id.setup_common_linear);
		tap(popup().findViewById(R.id.dialog_button1));
		assertFalse(old.exists());

		click(setup, R.id.setup_logout_button);
		// The logout popup's third button is the one labelled 切换账号.
		View switchAccount = popup().findViewById(R.id.dialog_button3);
		assertEquals("切换账号", ((TextView) switchAccount).getText().toString());
		// MyApplication.exit ends the process: here that is refused, so the test JVM lives on
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only checkExit differs. The exit call throws a
		// SecurityException that carries its status, and the catch expects exit 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap(switchAccount);
			// This line is reached only if the tap returned without any exit being tried.
			throw new AssertionError("exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is put back even when an assertion fails, so later tests in the
			// same JVM run without this one.
			System.setSecurityManager(before);
		}
		assertTrue(setup.isFinishing());
		// Switching account finishes settings and starts LoginActivity next.
		LoginActivity loginScreen = next(setup, LoginActivity.class);
		settle();
		// no automatic login after switching account
		assertNull(shadowOf(loginScreen).getNextStartedActivity());
	}

	/** Opens the row's ChooseDialog and picks the entry with that name. */
	private static void choose(Activity from, int row, String entry) {
		click(from, row);
		ChooseDialog dialog = next(from, ChooseDialog.class);
		pick(dialog, R.id.choose_dailog_list, entry);
		// The dialog finishes itself once an entry has been picked.
		assertTrue(dialog.isFinishing());
	}

	/** Clicks the list entry that shows this text, once the list has come from the server. */
	private static void pick(Activity a, int listId, String entry) {
		ListView list = (ListView) a.findViewById(listId);
		// Up to 50 rounds of 100 ms real waiting, about five seconds, give the server's answer
		// time to fill the adapter. Each round builds every position's row with getView, so rows
		// that are not laid out are searched too.
		for (int tries = 0; tries < 50; tries++) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (shows(row, entry)) {
					// As in tap, the clock moves a second before the row is clicked.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					list.performItemClick(row, i, i);
					settle();
					return;
				}
			}
			waitReal(100);
		}
		// When nothing matches, the failure message carries the activity's dump to show what the
		// list held.
		throw new AssertionError("no entry " + entry + " in\n" + dump(a));
	}

	/**
	 * Searches the view tree depth first for a TextView whose whole text equals s; a partial match
	 * does not count.
	 */
	private static boolean shows(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), s)) {
					return true;
				}
			}
		}
		return false;
	}

	private static View popup() {
		// The application shadow records the latest popup window; the call fails if that popup is
		// no longer showing.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Clicks a view that no activity holds (a dialog's), a second after the last click. */
	private static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
		// settle runs after the click so that what the click started is done before the next
		// assertion.
		settle();
	}
}
