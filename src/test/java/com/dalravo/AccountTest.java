package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.ui.LoginActivity;
import com.dalravo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs: register, first details, log in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	@Test
	public void loginWithRightPasswordStoresThePersonAndWrongOneShowsServerMessage() {
		server.store.addUser("13900000001", com.frame.utils.MD5.crypt("secret1"));
		RuntimeEnvironment.getApplication().getSharedPreferences("userSetting", 0).edit().putString("isshow", "1").commit();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username_edittext, "13900000001");
		type(login, R.id.login_password_edittext, "wrong11");
		click(login, R.id.loginbutton_text);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("密码错误", lastToast());

		MainActivity main = login("13900000001", "secret1");
		PersonInfo p = MyApplication.personInfoLiteHelper.GetInfo().get(0);
		assertEquals(server.store.byMobile("13900000001").uid, p.uid);
		assertTrue(main.findViewById(R.id.main_tab_group).isShown());
	}
}
