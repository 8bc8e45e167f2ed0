package com.dalravo;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.ui.LoginActivity;
import com.dalravo.ui.MainActivity;
import com.dalravo.ui.my.MyActivity;
import com.frame.utils.MD5;
import com.frame.utils.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/** Shared steps for the tests: the server stand-in, the settings pointed at it, and driving the screens. */
public abstract class AppTest {

	protected static AppServer server;

	@Before
	public void pointAtServer() throws Exception {
		controllers.clear();
		// each test's clock starts again: the double-click guard forgets the last test's clicks
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", Long.MIN_VALUE / 2);
		if (server == null) {
			server = AppServer.start(0);
		}
		point(server);
	}

	/** No request line in the server's access log carries the text. */
	protected static void assertInNoUrl(String text) {
		for (String line : server.accessLog) {
			assertFalse(line, line.contains(text));
		}
	}

	/** Points the app's server settings at the stand-in. */
	public static void point(AppServer s) {
		ConstManage.webServerIp = s.base() + "/api_v2";
		ConstManage.webServerIpPost = s.base() + "/api_v2/";
		ConstManage.webServerIp3 = s.base() + "/api_v2/?action=check_app_version";
		ConstManage.ImageUrl = s.base();
	}

	/**
	 * A person with this mobile and password on the server (made there if new), logged in through the
	 * login screen; returns the main screen that the login opens.
	 */
	protected static MainActivity login(String mobile, String pwd) {
		if (server.store.byMobile(mobile) == null) {
			server.store.addUser(mobile, MD5.crypt(pwd));
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("userSetting", Context.MODE_PRIVATE).edit().putString("isshow", "1").commit();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username_edittext, mobile);
		type(login, R.id.login_password_edittext, pwd);
		click(login, R.id.loginbutton_text);
		return next(login, MainActivity.class);
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Starts an activity as the system would, through its whole start-up. */
	protected static <T extends Activity> T start(Class<T> c) {
		return started(Robolectric.buildActivity(c, new Intent()));
	}

	private static <T extends Activity> T started(ActivityController<T> c) {
		controllers.put(c.get(), c);
		T a = c.setup().get();
		settle();
		return a;
	}

	/**
	 * Taps a tab of the main screen and starts the activity that the tab holds, as the tab host's
	 * child (Robolectric's TabHost only keeps the tab's intent).
	 */
	protected static <T extends Activity> T tab(MainActivity main, int tabId, String tag, Class<T> c) {
		click(main, tabId);
		Intent i = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity(c, i);
		shadowOf(controller.get()).setParent(main);
		return started(controller);
	}

	/** From the main screen: the settings tab (MyActivity), then one of its entries. */
	protected static <T extends Activity> T entry(MainActivity main, int entryId, Class<T> c) {
		MyActivity my = tab(main, R.id.main_tab_settings_linear, "settings", MyActivity.class);
		click(my, entryId);
		return next(my, c);
	}

	/** Comes back to an activity after the one above it has finished: it stops, restarts and resumes. */
	protected static <T extends Activity> T back(T a) {
		controllers.get(a).pause().stop().restart().start().resume();
		settle();
		return a;
	}

	/** Clicks the row at a list position (as the list counts it, header rows included). */
	protected static void clickItem(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle();
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(c.getName())) {
			throw new AssertionError("expected " + c.getSimpleName() + " to be started, got " + i);
		}
		return started(Robolectric.buildActivity(c, i));
	}

	/** Runs the main looper and the request worker until both are idle. */
	protected static void settle() {
		int quiet = 0;
		for (int i = 0; i < 500 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			boolean busy = !workerWaiting() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** True when the request worker waits on its empty queue: nothing queued, sent or on its way back. */
	private static boolean workerWaiting() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().equals(RequestDistribute.class.getName()) && e.getMethodName().equals("run")) {
					return t.getKey().getState() == Thread.State.WAITING && ((List<?>) ReflectionHelpers.getField(RequestDistribute.getInstance(), "missionList")).isEmpty();
				}
			}
		}
		return true;
	}

	/** Lets real time pass (for screens that wait on a thread), then runs what it posted. */
	protected static void waitReal(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		settle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id);
		}
		// a second apart, as a person clicks, so the screens' double-click guard lets it through
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
		settle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ShadowToast.getTextOfLatestToast();
	}

	/** The screen as text: each view with its id name and text, indented by depth. */
	public static String dump(Activity a) {
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName() + "\n");
		dump(a.getWindow().getDecorView(), 1, sb);
		return sb.toString();
	}

	private static void dump(View v, int depth, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (v.getId() > 0) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "";
			}
		}
		String t = "";
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			t = tv.getText().length() > 0 ? " \"" + tv.getText() + "\"" : (tv.getHint() != null ? " (" + tv.getHint() + ")" : "");
		}
		if (!id.isEmpty() || !t.isEmpty()) {
			sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id).append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1, sb);
			}
		}
	}
}
