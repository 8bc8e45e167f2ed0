/*
 * Drives the activity ("function") tab under Robolectric against a local server whose activity
 * table each test fills directly through ActivityActions, then checks both what the screens show
 * and what the server stored. Before each test the location comes from the stub.location system
 * properties, set to Guangzhou, and those properties are removed afterwards, so distances in the
 * tab are measured from 23.13, 113.26. Shared helpers reach the tab, the detail of its first row
 * and the all-activities screen. They read rows by rendering every adapter position and keeping
 * the text of one TextView id, and they tap through press, which idles the main looper before
 * clicking and settles afterwards.
 */
package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dalravo.ui.MainActivity;
import com.dalravo.ui.function.AddFriendActivity;
import com.dalravo.ui.function.AddFunction;
import com.dalravo.ui.function.ChooseSexDialog;
import com.dalravo.ui.function.CityActivity;
import com.dalravo.ui.function.DIYFunctionActivity;
import com.dalravo.ui.function.FunctionActivity;
import com.dalravo.ui.function.FunctionDetailActivity;
import com.dalravo.ui.function.FunctionDialog;
import com.dalravo.ui.function.ReleaseFunctionActivity;
import com.dalravo.widget.MyLetterListView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ActivityActions;
import server.ActivityActions.Activity;
import server.Store;

/** The function tab: browse, detail and comments, sign up, collect, publish, city. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest extends AppTest {

	/**
	 * The server's activity table for this test, emptied in setup so only the rows a test adds are
	 * listed.
	 */
	private ActivityActions acts;

	@Before
	public void inGuangzhou() {
		place("广州市", "23.13", "113.26");
		// Bound anew before each test and cleared right away, so the lists start empty whatever
		// the server held before.
		acts = ActivityActions.of(server);
		acts.activities.clear();
	}

	@After
	public void noPlace() {
		System.clearProperty("stub.location.city");
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
	}

	@Test
	public void browseAdvertsSortedListPagingRefreshAndOfficialOrDiyLists() {
		// Each official row carries one picture, and the banner's indicator row asserted below has
		// one circle per advert, hence 2.
		acts.add("0", true, "官方春游", "2030-04-01", "2030-04-02", "23.20", "113.30").pics.add(server.base() + "/uploads/a.png");
		acts.add("0", true, "官方秋游", "2030-10-01", "2030-10-02", "30.27", "120.15").pics.add(server.base() + "/uploads/b.png");
		// Ten user rows step 0.1 degree north of the user, so by distance 玩友活动1 comes before 玩友活动2
		// and so on. 官方春游, 0.07 north and 0.04 east, is nearer than 玩友活动1, and 官方秋游 in Hangzhou is
		// farthest.
		for (int i = 1; i <= 10; i++) {
			acts.add("0", false, "玩友活动" + i, "2030-05-01", "2030-05-02", String.valueOf(23.13 + i * 0.1), "113.26");
		}
		FunctionActivity f = tab(login("13800006001", "pass01"));
		ListView list = (ListView) f.findViewById(R.id.function_listview);
		// Position 0 is the pull-refresh header and position 1 the advert row holding the banner
		// and the "more" link, so activities start at position 2.
		View top = list.getAdapter().getView(1, null, list);
		View banner = top.findViewById(R.id.ad_listView);
		LinearLayout circles = (LinearLayout) ((ListView) banner).getAdapter().getView(0, null, (ListView) banner)
				.findViewById(R.id.BannerCircleBayout);
		assertEquals(2, circles.getChildCount());
		// nearest first, a page of ten
		List<String> titles = rows(list);
		// rows() skips positions without a title view, so only the first page of 10 out of 12
		// counts here.
		assertEquals(10, titles.size());
		assertEquals(Arrays.asList("官方春游", "玩友活动1", "玩友活动2"), titles.subList(0, 3));
		// The footer loads the next page and appends it: the last 2 rows bring the count to 12,
		// with the farthest, 官方秋游, at index 11.
		press(footer(list));
		assertEquals(12, rows(list).size());
		assertEquals("官方秋游", rows(list).get(11));

		// Added after the first load at the user's exact position, so it can only appear after a
		// refresh, and then at the top.
		acts.add("0", false, "新活动", "2030-06-01", "2030-06-02", "23.13", "113.26");
		pull(list);
		assertEquals("新活动", rows(list).get(0));
		// Still 10 rows after the refresh: the reload replaces the two pages shown instead of
		// appending to them.
		assertEquals(10, rows(list).size());

		press(top.findViewById(R.id.function_more_linear));
		// The first tab of this screen lists only the two official rows, in an order other than
		// the distance order of the main list.
		DIYFunctionActivity diy = next(f, DIYFunctionActivity.class);
		waitReal(400);
		ListView diyList = (ListView) diy.findViewById(R.id.diy_listview);
		assertEquals(Arrays.asList("官方秋游", "官方春游"), rows(diyList));
		// The DIY tab lists the user rows, ten to a page, with 新活动 first.
		click(diy, R.id.diy_diy_tab);
		assertEquals(10, rows(diyList).size());
		assertEquals("新活动", rows(diyList).get(0));
	}

	@Test
	public void detailShowsCommentsAndTakesANewOneButNotAnEmptyOne() {
		Activity a = acts.add("0", false, "公园野餐", "2030-05-01", "2030-05-02", "23.13", "113.26");
		// Set on the object add() returned, which the detail then reads, so the content shows
		// without another server call.
		a.content = "带上午餐";
		FunctionDetailActivity detail = detail(login("13800006002", "pass02"));
		ListView list = (ListView) detail.findViewById(R.id.function_detail_listview);
		// Position 1 of the detail list is the head with title and content; comments follow as
		// rows carrying take_content.
		View head = list.getAdapter().getView(1, null, list);
		assertEquals("公园野餐", text(head, R.id.function_detail_title_text));
		assertEquals("带上午餐", text(head, R.id.function_detail_content));

		click(detail, R.id.function_detail_add_linear);
		FunctionDialog dialog = next(detail, FunctionDialog.class);
		// With the edit empty, submitting only toasts: the dialog stays open and the server
		// records no comment.
		click(dialog, R.id.function_detail_add_text);
		assertEquals("评论内容不能为空", lastToast());
		assertFalse(dialog.isFinishing());
		assertTrue(a.comments.isEmpty());

		type(dialog, R.id.function_detail_talk_edit, "我们全家都去");
		click(dialog, R.id.function_detail_add_text);
		// A non-empty comment closes the dialog, lands on the server activity and shows in the
		// open detail list.
		assertTrue(dialog.isFinishing());
		assertEquals("我们全家都去", a.comments.get(0).content);
		assertEquals(Arrays.asList("我们全家都去"), texts(list, R.id.take_content));

		// A new login and a fresh detail read the comment back from the server, listed once.
		FunctionDetailActivity again = detail(login("13800006002", "pass02"));
		ListView list2 = (ListView) again.findViewById(R.id.function_detail_listview);
		assertEquals(Arrays.asList("我们全家都去"), texts(list2, R.id.take_content));
	}

	@Test
	public void signUpRefusesAnEmptyFieldThenShowsInTheDetail() {
		Activity a = acts.add("0", false, "亲子手工", "2030-05-01", "2030-05-02", "23.13", "113.26");
		// A comment stored before the detail opens; after sign-up the detail reloads, and the
		// comment must still be listed only once.
		acts.comment(a, "0", "很好玩");
		FunctionDetailActivity detail = detail(login("13800006003", "pass03"));
		click(detail, R.id.function_detail_in);
		AddFunction form = next(detail, AddFunction.class);
		// The form is prefilled with the logged-in user's mobile.
		assertEquals("13800006003", text(form, R.id.add_function_phone));
		type(form, R.id.add_function_name, "小明");
		// Name set but no age: the form refuses with the age toast and the activity gets no
		// sign-up.
		click(form, R.id.add_function_sure_text);
		assertEquals("请输入您的小孩年龄", lastToast());
		assertTrue(a.signs.isEmpty());

		type(form, R.id.add_function_age, "6");
		click(form, R.id.add_function_sex);
		ChooseSexDialog sex = next(form, ChooseSexDialog.class);
		// Item 1 of the sex dialog is 女, which the form's sex field then shows and the server
		// stores.
		clickItem(sex, R.id.choose_dailog_list, 1);
		assertEquals("女", text(form, R.id.add_function_sex));
		click(form, R.id.add_function_sure_text);
		assertEquals("报名成功", lastToast());
		assertTrue(form.isFinishing());
		assertEquals("小明", a.signs.get(0).truename);
		assertEquals("女", a.signs.get(0).gender);

		// Coming back reloads the detail, so the interested count and the list of people signed up
		// both reflect the new sign-up.
		back(detail);
		ListView list = (ListView) detail.findViewById(R.id.function_detail_listview);
		View head = list.getAdapter().getView(1, null, list);
		assertEquals("1人感兴趣", text(head, R.id.function_detail_person));
		// the detail is read again, its comments once
		assertEquals(Arrays.asList("很好玩"), texts(list, R.id.take_content));
		android.widget.AdapterView<?> signed = (android.widget.AdapterView<?>) head.findViewById(R.id.release_function_add_list);
		assertEquals(1, signed.getAdapter().getCount());
	}

	@Test
	public void collectAndTakeBack() {
		Activity a = acts.add("0", false, "科技馆", "2030-05-01", "2030-05-02", "23.13", "113.26");
		FunctionDetailActivity detail = detail(login("13800006004", "pass04"));
		// The uid of the logged-in user, looked up to check the server's collectors set.
		String uid = server.store.byMobile("13800006004").uid;
		click(detail, R.id.function_detail_interested);
		assertEquals("收藏成功", lastToast());
		assertTrue(a.collectors.contains(uid));
		// The same button toggles: the first press collects, the second takes it back, each with
		// its own toast.
		click(detail, R.id.function_detail_interested);
		assertEquals("取消成功", lastToast());
		assertFalse(a.collectors.contains(uid));
	}

	@Test
	public void publishWithPhotoShowsInTheDiyList() throws Exception {
		DIYFunctionActivity diy = diy(login("13800006005", "pass05"));
		click(diy, R.id.diy_function_add_button);
		ReleaseFunctionActivity rel = next(diy, ReleaseFunctionActivity.class);
		// fill() sets the start date to 2030-06-01, so an end date of 05-30 is refused, but only
		// when publishing.
		fill(rel, "湖边骑行");
		date(rel, R.id.release_end_time_text, 2030, 5, 30);
		click(rel, R.id.release_function_add_button);
		assertEquals("结束时间不能小于开始时间,请重新选择结束时间", lastToast());
		date(rel, R.id.release_end_time_text, 2030, 6, 2);

		// A 40 by 30 PNG written to the activity's cache dir, handed back as the gallery pick.
		File pic = new File(rel.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(rel, pic);
		// a photo taken back, then the gallery opened again: the screen stops and comes back
		AdapterView<?> photos = (AdapterView<?>) rel.findViewById(R.id.release_function_add_list);
		// The delete icon on the first photo opens a popup window; its dialog_button1 confirms,
		// which empties the photo list.
		press(photos.getAdapter().getView(0, null, photos).findViewById(R.id.list_item_delete_image));
		press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_button1));
		assertEquals(0, photos.getAdapter().getCount());
		back(rel);
		// The photo picked after coming back is the only one published, so the server activity
		// ends with one picture.
		pick(rel, pic);
		click(rel, R.id.release_function_add_button);
		assertEquals("发布成功", lastToast());
		assertTrue(rel.isFinishing());

		// Index 0 is the new row, since setup emptied the table and this test adds nothing else.
		Activity a = acts.activities.get(0);
		assertEquals("湖边骑行", a.title);
		assertEquals(server.store.byMobile("13800006005").uid, a.uid);
		// The date was picked as month 6 counted from 1, which date() passes to the picker as 5.
		assertEquals("2030-06-01", a.startDate);
		assertEquals(1, a.pics.size());

		back(diy);
		click(diy, R.id.diy_diy_tab);
		assertEquals(Arrays.asList("湖边骑行"), rows((ListView) diy.findViewById(R.id.diy_listview)));
	}

	@Test
	public void chooseCityByLetterAndTheListFollowsIt() {
		// One row at the user's position, the other at Hangzhou's coordinates, so the list order
		// flips when the city changes.
		acts.add("0", false, "广州赛龙舟", "2030-05-01", "2030-05-02", "23.13", "113.26");
		acts.add("0", false, "西湖游船", "2030-05-01", "2030-05-02", "30.27", "120.15");
		FunctionActivity f = tab(login("13800006006", "pass06"));
		ListView list = (ListView) f.findViewById(R.id.function_listview);
		assertEquals("广州市", text(f, R.id.function_city_text));
		assertEquals("广州赛龙舟", rows(list).get(0));

		click(f, R.id.function_city_linear);
		CityActivity city = next(f, CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.city_listview);
		// The city screen lists 12 cities, the first 北京市.
		assertEquals(12, cities.getCount());
		assertEquals("北京市", text(cities.getAdapter().getView(0, null, cities), R.id.city_list_item_content));
		MyLetterListView letters = (MyLetterListView) city.findViewById(R.id.city_letterlistview);
		// Each of the 20 letter slots is a twentieth of the bar's height. The touch lands in the
		// middle of slot 5 + 3 = 8: with a height of 400, h is 20 and y is 170.
		int h = letters.getHeight() / 20;
		// the letters B C G H N S T W X sit in the middle of 20 slots: H is the fourth
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h * (5 + 3) + h / 2, 0));
		// The letter touch may either select the row or scroll to it, so the selected position is
		// used when set and the first visible row otherwise.
		int hangzhou = cities.getSelectedItemPosition() >= 0 ? cities.getSelectedItemPosition() : cities.getFirstVisiblePosition();
		assertEquals("杭州市", text(cities.getAdapter().getView(hangzhou, null, cities), R.id.city_list_item_content));
		assertEquals("H", text(cities.getAdapter().getView(hangzhou, null, cities), R.id.city_list_item_sort_key));

		clickItem(city, R.id.city_listview, hangzhou);
		assertTrue(city.isFinishing());
		back(f);
		assertEquals("杭州市", text(f, R.id.function_city_text));
		// After choosing 杭州市 the tab shows the new city and sorts by distance from it, so 西湖游船 now
		// comes first.
		assertEquals(Arrays.asList("西湖游船", "广州赛龙舟"), rows(list));
	}

	@Test
	public void inviteFriendsToAPublishedActivity() throws Exception {
		MainActivity main = login("13800006007", "pass07");
		Store.User me = server.store.byMobile("13800006007");
		Store.User lily = friend(me, "13800006071", "莉莉"), tom = friend(me, "13800006072", "汤姆");
		// the invitations go out through the chat service, which the circle tab logs in to
		GotyeAPI chat = GotyeAPI.getInstance();
		// Logged in to the chat service as the user, so invitations are sent from this uid.
		chat.login(me.uid, null);
		DIYFunctionActivity diy = diy(main);
		click(diy, R.id.diy_function_add_button);
		ReleaseFunctionActivity rel = next(diy, ReleaseFunctionActivity.class);
		click(rel, R.id.release_invitation_editview);
		AddFriendActivity pick = next(rel, AddFriendActivity.class);
		ListView friends = (ListView) pick.findViewById(R.id.addfriend_listview);
		assertEquals(Arrays.asList("莉莉", "汤姆"), texts(friends, R.id.addfriendname));
		// Only 汤姆's row is selected; 莉莉 stays unpicked, which the last assertion relies on.
		press(friends.getAdapter().getView(2, null, friends).findViewById(R.id.addfriend_linear));
		click(pick, R.id.addfriend_add_button);
		assertTrue(pick.isFinishing());
		back(rel);
		// The invitation field shows how many friends were picked.
		assertEquals("您已经邀请了1人", text(rel, R.id.release_invitation_editview));

		fill(rel, "植物园写生");
		click(rel, R.id.release_function_add_button);
		assertEquals("发布成功", lastToast());
		// The new activity's id, which must end the invitation's link.
		String aid = acts.activities.get(0).aid;
		// Logging in as each friend in turn: 汤姆 has exactly one message from the user, with the
		// title and the detail link, and 莉莉 has none.
		chat.login(tom.uid, null);
		List<GotyeMessage> got = chat.getMessageList(new GotyeUser(me.uid), false);
		assertEquals(1, got.size());
		assertTrue(got.get(0).getText().startsWith("我发布了一条活动：植物园写生"));
		assertTrue(got.get(0).getText().endsWith("action=activity_detail&aid=" + aid));
		chat.login(lily.uid, null);
		assertTrue(chat.getMessageList(new GotyeUser(me.uid), false).isEmpty());
	}

	// ---- helpers

	private static void place(String city, String lat, String lng) {
		// Read back in noPlace(), which removes the same three keys.
		System.setProperty("stub.location.city", city);
		System.setProperty("stub.location.lat", lat);
		System.setProperty("stub.location.lng", lng);
	}

	/** The function tab, once its list has come (it waits for a location fix, polled every 300 ms). */
	private static FunctionActivity tab(MainActivity main) {
		FunctionActivity f = tab(main, R.id.main_tab_function_linear, "function", FunctionActivity.class);
		// Waits 400 ms of real time, more than one 300 ms poll, so the located list has loaded
		// before callers read it.
		waitReal(400);
		return f;
	}

	/** The first activity in the tab's list (below the pull header and the advert row), opened. */
	private static FunctionDetailActivity detail(MainActivity main) {
		FunctionActivity f = tab(main);
		clickItem(f, R.id.function_listview, 2);
		return next(f, FunctionDetailActivity.class);
	}

	/** The tab's list of all activities, from its "more" link. */
	private static DIYFunctionActivity diy(MainActivity main) {
		FunctionActivity f = tab(main);
		ListView list = (ListView) f.findViewById(R.id.function_listview);
		// The advert row at position 1 holds the "more" link.
		press(list.getAdapter().getView(1, null, list).findViewById(R.id.function_more_linear));
		DIYFunctionActivity diy = next(f, DIYFunctionActivity.class);
		waitReal(400);
		return diy;
	}

	/** Fills the publish form: the title given, 2030-06-01 to 06-02, and the rest. */
	private static void fill(ReleaseFunctionActivity rel, String title) {
		type(rel, R.id.release_function_title_editview, title);
		type(rel, R.id.release_function_content_editview, "自带工具");
		date(rel, R.id.release_start_time_text, 2030, 6, 1);
		date(rel, R.id.release_end_time_text, 2030, 6, 2);
		type(rel, R.id.release_add_editview, "东湖");
		type(rel, R.id.release_money_editview, "免费");
		type(rel, R.id.release_sponsor_editview, "亲子社");
		type(rel, R.id.release_tel_editview, "13800006000");
	}

	/** A person made the user's friend on the server, as the circle's friend requests do. */
	private static Store.User friend(Store.User me, String mobile, String name) throws Exception {
		// Added straight to the store with password "x"; the display name is set on the returned
		// object.
		Store.User u = server.store.addUser(mobile, "x");
		u.truename = name;
		// add_friend is called both ways, uid to mid and mid to uid, so each user lists the other.
		for (String q : new String[] { "uid=" + me.uid + "&mid=" + u.uid, "uid=" + u.uid + "&mid=" + me.uid }) {
			// Opening and closing the stream only fires the GET; the reply is not read or checked.
			new URL(server.base() + "/api_v2/?action=add_friend&" + q).openStream().close();
		}
		return u;
	}

	private static void pick(ReleaseFunctionActivity rel, File pic) {
		click(rel, R.id.release_function_add_photox);
		// Chooses the local source in the photo dialog, then answers the resulting
		// ACTION_GET_CONTENT request with the file's URI as the gallery would.
		press(ShadowDialog.getLatestDialog().findViewById(R.id.fromlocal_text));
		Intent pick = shadowOf(rel).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(rel).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		settle();
	}

	private static void press(View v) {
		// Lets pending main-looper work due within a second run before the click; settle() then
		// runs what the click posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
		settle();
	}

	/** Picks a date in the picker that the date field opens (month from 1). */
	private static void date(android.app.Activity a, int id, int y, int m, int d) {
		click(a, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so date(..., 2030, 6, 1) sets June.
		dialog.updateDate(y, m - 1, d);
		// The positive button hands the date to the field's listener, as a user's confirmation
		// would.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Pulls the list down past its header and lets go. */
	private static void pull(ListView list) {
		// All events share one timestamp; the drag goes from y 10 to 610 in 50-pixel moves (60,
		// 110 … 610, twelve in all), a 600-pixel pull.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
		settle();
	}

	/** The list's load-more footer. */
	private static View footer(ListView list) {
		// The footer is the adapter's last position.
		return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	/** The activity titles the list shows, top to bottom. */
	private static List<String> rows(ListView list) {
		// functon_title is the id as spelled in the layout.
		return texts(list, R.id.functon_title);
	}

	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			// Rows without this id, such as the header, advert row and footer, add nothing.
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	private static String text(View v, int id) {
		// Throws if the view has no such id or it is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
