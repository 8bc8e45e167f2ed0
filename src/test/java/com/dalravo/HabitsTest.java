/*
 * Drives the habit, alarm and growth screens of the My tab under Robolectric. Habits are seeded by
 * form posts to the server's /api_v2/ endpoint, and the tests check list rows, the alarms in
 * Robolectric's AlarmManager shadow and the local clock tables on MyApplication. Rows are compared
 * as flattened text: rows() renders each adapter position and joins the visible non-empty
 * TextViews of that row, a space after each and one row per line. Alarms are set through
 * SetAlarm's preference list, clicked by finding each preference's position, and through the time
 * and repeat dialogs it opens. drawn() reads the text a chart view draws from the legacy canvas
 * shadow's history.
 */
package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalravo.ui.MainActivity;
import com.dalravo.ui.my.CoincidentActivity;
import com.dalravo.ui.my.CoincidentAddActivity;
import com.dalravo.ui.my.MyHabitsActivity;
import com.dalravo.ui.my.MyhabitsAddActivity;
import com.dalravo.ui.my.MyhabitsClockActivity;
import com.dalravo.ui.my.MyhabitsCreateActivity;
import com.dalravo.ui.my.MyhabitsDetailActivity;
import com.dalravo.ui.my.ParentingDeatilActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Habits with alarms, growth records and parenting articles. */
@RunWith(RobolectricTestRunner.class)
public class HabitsTest extends AppTest {

	@Test
	public void eachWeekdayListsTheHabitsTheServerHoldsForIt() throws Exception {
		MainActivity main = login("13800004001", "pass123");
		String uid = server.store.byMobile("13800004001").uid;
		// Days count from 1 for 周一 to 7 for 周日: "1,3" is shown as 周一,周三, all seven as 每天, and
		// minute 0 as 00.
		post("action", "add_habit", "uid", uid, "name", "跑步", "day[]", "1,3", "time[]", "7:30", "music[]", "1001");
		post("action", "add_habit", "uid", uid, "name", "阅读", "day[]", "1,2,3,4,5,6,7", "time[]", "20:0", "music[]", "1001");
		MyHabitsActivity habits = entry(main, R.id.my_habits_linear, MyHabitsActivity.class);
		// Before a weekday tab is chosen only the every-day habit is listed; 周一 adds 跑步 above it,
		// and 周二 drops it again.
		assertEquals("阅读 每天 20:00 \n", rows(habits, R.id.myhabits_listview));
		click(habits, R.id.myhabits_zhouyi);
		assertEquals("跑步 周一,周三 07:30 \n阅读 每天 20:00 \n", rows(habits, R.id.myhabits_listview));
		click(habits, R.id.myhabits_zhouer);
		assertEquals("阅读 每天 20:00 \n", rows(habits, R.id.myhabits_listview));
	}

	@Test
	public void aPresetAndAnOwnHabitAreAddedAndAnEmptyNameIsRefused() {
		MyHabitsActivity habits = entry(login("13800004002", "pass123"), R.id.my_habits_linear, MyHabitsActivity.class);
		click(habits, R.id.myhabits_add_button);
		MyhabitsAddActivity add = next(habits, MyhabitsAddActivity.class);
		click(add, R.id.myhabitsadd_life_lienar);
		MyhabitsDetailActivity presets = next(add, MyhabitsDetailActivity.class);
		assertEquals("生活习惯", text(presets, R.id.myhabitsdeatil_text));
		clickRow(presets, R.id.myhabitsdeatil_listview, "早睡早起");
		// No repeat is chosen, so the alarm covers every day and the habit row shows 每天.
		addAlarmAndFinish(presets, 7, 30);
		back(habits);
		assertEquals("早睡早起 每天 07:30 \n", rows(habits, R.id.myhabits_listview));

		click(habits, R.id.myhabits_add_button);
		add = next(habits, MyhabitsAddActivity.class);
		click(add, R.id.myhabitsadd_create_button);
		MyhabitsCreateActivity create = next(add, MyhabitsCreateActivity.class);
		// A name of only spaces is refused: a toast, and no alarm screen is started.
		type(create, R.id.myhabitscreate_edit, "  ");
		click(create, R.id.myhabitscreate_save_text);
		assertEquals("请输入习惯名称", lastToast());
		assertNull(shadowOf(create).getNextStartedActivity());
		type(create, R.id.myhabitscreate_edit, "练琴");
		// A valid name opens the alarm screen, which addAlarmAndFinish() takes over.
		click(create, R.id.myhabitscreate_save_text);
		addAlarmAndFinish(create, 18, 0);
		back(habits);
		assertEquals("早睡早起 每天 07:30 \n练琴 每天 18:00 \n", rows(habits, R.id.myhabits_listview));
	}

	@Test
	public void anAlarmIsScheduledStoredOpensItsAlertWhenItFiresAndTurnedOffIsRemoved() {
		MyHabitsActivity habits = entry(login("13800004003", "pass123"), R.id.my_habits_linear, MyHabitsActivity.class);
		click(habits, R.id.myhabits_add_button);
		MyhabitsAddActivity add = next(habits, MyhabitsAddActivity.class);
		click(add, R.id.myhabitsadd_create_button);
		MyhabitsCreateActivity create = next(add, MyhabitsCreateActivity.class);
		type(create, R.id.myhabitscreate_edit, "练琴");
		click(create, R.id.myhabitscreate_save_text);
		MyhabitsClockActivity clock = next(create, MyhabitsClockActivity.class);
		click(clock, R.id.myhabitsclock_addlinear);
		SetAlarm set = next(clock, SetAlarm.class);
		setTime(set, 7, 30);
		clickPref(set, "setRepeat");
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// The repeat list starts from every day, since an alarm saved without it shows 每天.
		// Clicking items 1, 3, 4, 5 and 6 unchecks them, leaving items 0 and 2, stored below as
		// 周一,周三.
		for (int day : new int[] { 1, 3, 4, 5, 6 }) {
			shadowOf(days).clickOnItem(day);
		}
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(set, R.id.alarm_save);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) set.getSystemService(Context.ALARM_SERVICE));
		// Only the next occurrence is scheduled: a time in the future, at 7:30, on a Monday or
		// Wednesday.
		assertEquals(1, alarms.getScheduledAlarms().size());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
		assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
		assertEquals("7:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		assertTrue(at.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || at.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
		// Saving writes both local tables: the label to clockInfoLiteHelper and the days to
		// clockInfoAllLiteHelper.
		assertEquals("练琴", MyApplication.clockInfoLiteHelper.GetInfo().get(0).getLabel());
		assertEquals("周一,周三", MyApplication.clockInfoAllLiteHelper.GetInfo().get(0).getDaysOfWeek());
		back(clock);
		assertEquals("07:30 上午 练琴 周一,周三 \n", rows(clock, R.id.myhabitsclock_listview));

		// Firing sends the alarm's intent, which starts AlarmAlert; that screen is built from the
		// intent and shows the label and time.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, fired).setup().get();
		assertEquals("练琴 07:30", text(alert, R.id.alertTitle));
		// a repeating alarm is set again for its next day
		assertEquals(1, alarms.getScheduledAlarms().size());
		click(alert, R.id.dismiss);
		assertTrue(alert.isFinishing());

		// The row is found by its time. Turning off the "on" preference and saving cancels the
		// scheduled alarm and marks it disabled in the table.
		clickRow(clock, R.id.myhabitsclock_listview, "07:30");
		set = next(clock, SetAlarm.class);
		clickPref(set, "on");
		click(set, R.id.alarm_save);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(MyApplication.clockInfoAllLiteHelper.GetInfo().get(0).isEnabledbool());
	}

	@Test
	public void aHabitIsChangedAndDeleted() throws Exception {
		MainActivity main = login("13800004004", "pass123");
		String uid = server.store.byMobile("13800004004").uid;
		post("action", "add_habit", "uid", uid, "name", "跑步", "day[]", "7", "time[]", "7:0", "music[]", "1001");
		post("action", "add_habit", "uid", uid, "name", "阅读", "day[]", "7", "time[]", "20:0", "music[]", "1001");
		MyHabitsActivity habits = entry(main, R.id.my_habits_linear, MyHabitsActivity.class);
		// Tapping a habit opens the create screen prefilled with its name. Renaming it and adding
		// a 6:45 every-day alarm replaces its Sunday-only time.
		clickRow(habits, R.id.myhabits_listview, "跑步");
		MyhabitsCreateActivity create = next(habits, MyhabitsCreateActivity.class);
		assertEquals("跑步", text(create, R.id.myhabitscreate_edit));
		type(create, R.id.myhabitscreate_edit, "晨跑");
		click(create, R.id.myhabitscreate_save_text);
		addAlarmAndFinish(create, 6, 45);
		back(habits);
		assertEquals("晨跑 每天 06:45 \n阅读 周日 20:00 \n", rows(habits, R.id.myhabits_listview));

		ListView list = (ListView) habits.findViewById(R.id.myhabits_listview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Position 1 is 阅读, the second row above. The long-click listener is called directly,
		// after the same one-second idle that press() uses.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// dialog_button1 of the popup confirms the delete.
		confirm.getContentView().findViewById(R.id.dialog_button1).performClick();
		settle();
		assertEquals("晨跑 每天 06:45 \n", rows(habits, R.id.myhabits_listview));
		// loaded again from the server
		click(habits, R.id.myhabits_zhouri);
		// 阅读 was a Sunday habit, so its absence on the Sunday tab shows it is gone from the server
		// as well.
		assertEquals("晨跑 每天 06:45 \n", rows(habits, R.id.myhabits_listview));
	}

	@Test
	public void growthRecordsAreAddedListedAndChartedAndEmptyFieldsRefused() {
		CoincidentActivity growth = entry(login("13800004005", "pass123"), R.id.my_coincident_indicators_linear, CoincidentActivity.class);
		click(growth, R.id.coincident_add_button);
		CoincidentAddActivity add = next(growth, CoincidentAddActivity.class);
		type(add, R.id.coincidentadd_weight_edittext, "22.5");
		// Weight alone is refused with the height toast.
		click(add, R.id.coincidentadd_sure_text);
		assertEquals("请输入小孩的身高", lastToast());
		EditText height = (EditText) add.findViewById(R.id.coincidentadd_height_edittext);
		height.requestFocus();
		// "1a2x0" is typed as key events, and the field keeps only the digits, giving "120".
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("1a2x0".toCharArray())) {
			height.dispatchKeyEvent(e);
		}
		assertEquals("120", height.getText().toString());
		type(add, R.id.coincidentadd_age_year_edittext, "6");
		click(add, R.id.coincidentadd_sure_text);
		assertTrue(add.isFinishing());
		back(growth);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The leading "\n" anchors the match at the start of a row: age, today as yyyy-MM-dd,
		// height and weight with one decimal.
		assertTrue(rows(growth, R.id.coincident_listview).contains("\n6岁," + today + " 身高： 120.0cm 体重： 22.5kg \n"));
		// a record is no article: a tap on it opens nothing
		clickItem(growth, R.id.coincident_listview, 1);
		assertNull(shadowOf(growth).getNextStartedActivity());
		click(growth, R.id.coincident_top_height_button);
		assertTrue(growth.findViewById(R.id.coincident_mychartview).isShown());
		// Matching between newlines needs one draw call of exactly "120.0cm"; the weight button
		// then switches the chart to "22.5kg".
		assertTrue(drawn(growth.findViewById(R.id.coincident_mychartview)).contains("\n120.0cm\n"));
		click(growth, R.id.coincident_top_weight_button);
		assertTrue(drawn(growth.findViewById(R.id.coincident_mychartview)).contains("\n22.5kg\n"));
	}

	@Test
	public void articlesAreListedByPagesAndOpenToTheirDetail() {
		CoincidentActivity growth = entry(login("13800004006", "pass123"), R.id.my_coincident_indicators_linear, CoincidentActivity.class);
		click(growth, R.id.coincident_top_parenting_button);
		String firstPage = rows(growth, R.id.coincident_listview);
		assertTrue(firstPage.contains("如何培养孩子的阅读兴趣 从亲子共读开始，每天固定一段安静的时间。"));
		assertTrue(firstPage.contains("培养孩子的时间观念"));
		assertFalse(firstPage.contains("怎样陪孩子做手工"));
		ListView list = (ListView) growth.findViewById(R.id.coincident_listview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The footer loads the next page and appends it; 春季孩子长高的秘密 is on neither of the two pages.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		String both = rows(growth, R.id.coincident_listview);
		assertTrue(both.contains("培养孩子的时间观念") && both.contains("怎样陪孩子做手工") && both.contains("家庭会议的好处"));
		assertFalse(both.contains("春季孩子长高的秘密"));

		clickRow(growth, R.id.coincident_listview, "孩子写作业拖拉怎么办");
		ParentingDeatilActivity detail = next(growth, ParentingDeatilActivity.class);
		assertEquals("孩子写作业拖拉怎么办", text(detail, R.id.parentingdetail_text));
		// The article body reaches the WebView through loadDataWithBaseURL, whose data holds the
		// text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.parentingdetail_webview)).getLastLoadDataWithBaseURL().data
				.contains("把大任务拆小，完成一项就给一次肯定。"));
	}

	/** The texts a view draws, one a line. */
	private static String drawn(View v) {
		// The bitmap takes the view's laid-out size, so the view must have been measured.
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
		// Starts and ends every text with "\n", so callers can match a whole drawn string as
		// "\n…\n".
		StringBuilder sb = new StringBuilder("\n");
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			sb.append(shadow.getDrawnTextEvent(i).text).append('\n');
		}
		return sb.toString();
	}

	/** On the alarm screen that from opened: adds one alarm at hour:minutes and sends the habit. */
	private static void addAlarmAndFinish(Activity from, int hour, int minutes) {
		// from must have just started the alarm screen, as saving a habit name does.
		MyhabitsClockActivity clock = next(from, MyhabitsClockActivity.class);
		click(clock, R.id.myhabitsclock_addlinear);
		SetAlarm set = next(clock, SetAlarm.class);
		setTime(set, hour, minutes);
		click(set, R.id.alarm_save);
		// Back on the alarm screen after SetAlarm closes; its OK text sends the habit and closes
		// it.
		back(clock);
		click(clock, R.id.myhabitsclock_ok_text);
		assertTrue(clock.isFinishing());
	}

	private static void setTime(SetAlarm set, int hour, int minutes) {
		clickPref(set, "time");
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hours are 0 to 23, so 18 sets 6 pm.
		d.updateTime(hour, minutes);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void clickPref(SetAlarm set, String key) {
		ListView lv = set.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Compared by identity with the Preference object, since the list adapter's items are
			// the preferences themselves; an absent key ends in the AssertionError below.
			if (lv.getAdapter().getItem(i) == set.findPreference(key)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
				settle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Sends one action to the server stand-in as a form (name, value pairs). */
	private static void post(String... kv) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Arguments come in name, value pairs; an odd count fails at kv[i + 1]. Repeated names
		// such as day[] are sent as given.
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i > 0 ? "&" : "").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/api_v2/").openConnection();
		// With output enabled, HttpURLConnection sends a POST carrying the encoded form body.
		c.setDoOutput(true);
		c.getOutputStream().write(sb.toString().getBytes("UTF-8"));
		// Any reply without "status":"1" fails the calling test.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"status\":\"1\""));
	}

	/** The list's rows, each as the texts it shows, one row a line. */
	static String rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
		}
		return sb.toString();
	}

	/** Clicks the first row of the list that shows text. */
	static void clickRow(Activity a, int listId, String text) {
		ListView lv = (ListView) a.findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A substring of the row's flattened text, so a time such as "07:30" finds the row
			// that shows it.
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				clickItem(a, listId, i);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + rows(a, listId));
	}

	private static String texts(View v) {
		// Hidden views add nothing, and neither do their children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// EditTexts are TextViews too, so typed values count; empty texts add nothing, not
			// even a space.
			return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + " " : "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
