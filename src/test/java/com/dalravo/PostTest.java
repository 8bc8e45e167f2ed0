/*
 * Exercises the posts screens (publishing, the paged list, likes and comments, one person's posts,
 * deleting, the photo viewer) and the my-events list under Robolectric against the test server.
 * The h2000dp screen qualifier gives a tall screen, so that row can take list positions as
 * laid-out children. Tests set up data either through the app's own screens (publish, comment,
 * pickPhoto) or by sending api_v2 actions straight to the server (send, friends). In the post
 * lists, position 0 is the pull header and 1 the profile header, and posts begin at 2. For that
 * reason post adds two to its index, and posts takes those two headers and the footer off the
 * adapter count.
 */
package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravo.ui.my.MyEventsActivity;
import com.dalravo.ui.my.MyPlayActivity;
import com.dalravo.ui.my.MyPlayAddActivity;
import com.dalravo.ui.my.MyPlayDetailActivity;
import com.dalravo.ui.my.OtherMyPlayActivity;
import com.frame.utils.MD5;
import com.frame.utils.image.PicGallery;
import com.frame.utils.image.PictureViewActivity;
import com.frame.utils.refresh.RefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import server.ActivityActions;
import server.Store;

/** The posts jobs: publish, the lists, like and comment, others' posts, delete, photos; my events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PostTest extends AppTest {

	@Test
	public void publishWithTextAndTwoPhotosAndEmptyPostIsRefused() throws Exception {
		MyPlayActivity play = entry(login("13800005001", "pass501"), R.id.my_play_linear, MyPlayActivity.class);
		click(play, R.id.myplay_add_button);
		MyPlayAddActivity add = next(play, MyPlayAddActivity.class);
		// Sending with neither text nor photo is refused with a toast and the screen stays open.
		click(add, R.id.myplay_add_add_button);
		assertEquals("您还什么都没填!先填写您要的内容或图片再发送", lastToast());

		pickPhoto(add, Color.RED);
		pickPhoto(add, Color.BLUE);
		type(add, R.id.myplay_add_title_edit, "周末去公园");
		click(add, R.id.myplay_add_add_button);
		assertTrue(add.isFinishing());
		// A fresh list shows the newest post at post index 0.
		View post = post(start(MyPlayActivity.class), 0);
		assertEquals("周末去公园", text(post, R.id.list_item_myplay_descriptionTextView));
		GridView photos = (GridView) post.findViewById(R.id.list_item_myplay_gridview);
		// The post's grid has one child view for each of the two photos.
		assertEquals(2, photos.getChildCount());
		// Real time lets the images load in the background before the drawable is checked.
		waitReal(500);
		assertTrue(((ImageView) photos.getChildAt(1).findViewById(R.id.item_grid_imageview)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void likeAndCommentShowInTheListAndOnTheDetailPage() {
		user("13800005003", "小明");
		login("13800005003", "pass");
		publish("今天学会了骑车");
		MyPlayActivity play = start(MyPlayActivity.class);
		click(post(play, 0), R.id.list_item_myplay_more_text);
		click(post(play, 0), R.id.list_item_myplay_dianzan_linear);
		// After the like, the like icon's background is the one created from praise_click.
		assertEquals(R.drawable.praise_click, shadowOf(post(play, 0).findViewById(R.id.list_item_myplay_dianzan).getBackground()).getCreatedFromResId());

		comment(play, "真棒");
		// A comment shows as the commenter's name, a colon and the text.
		assertEquals("小明: 真棒", comments(post(play, 0), R.id.list_item_myplay_chat_back_linear));
		// Back in the reply box closes the box, not the screen
		click(post(play, 0), R.id.list_item_myplay_more_text);
		click(post(play, 0), R.id.list_item_myplay_head_chat_linear);
		View box = play.findViewById(R.id.myplay_list_reply_edit);
		// Down and up of the back key are both sent, as a real key press would be.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(play.isFinishing());
		assertFalse(play.findViewById(R.id.myplay_list_reply_linear).isShown());

		// Clicking the row itself, id 0, opens the detail page. On that page the post sits at list
		// position 1.
		click(post(play, 0), 0);
		MyPlayDetailActivity detail = next(play, MyPlayDetailActivity.class);
		View shown = row(detail, 1);
		assertEquals("今天学会了骑车", text(shown, R.id.list_item_myplay_descriptionTextView));
		assertEquals("小明: 真棒", comments(shown, R.id.list_item_myplay_chat_back_linear));
	}

	@Test
	public void listPagesOnLoadMoreAndPullToRefreshStartsAgainWithFriendsPostsIn() throws Exception {
		Store.User me = user("13800005002", "阿华"), friend = user("13800005012", "阿丽");
		friends(me, friend);
		login("13800005012", "pass");
		publish("阿丽的动态");
		login("13800005002", "pass");
		// Eleven own posts plus the friend's one make 12. The friend's post is the oldest, so it
		// comes last.
		for (int i = 1; i <= 11; i++) {
			publish("第" + i + "条");
		}
		MyPlayActivity play = start(MyPlayActivity.class);
		ListView list = (ListView) play.findViewById(R.id.myplay_listview);
		assertEquals("第11条", text(post(play, 0), R.id.list_item_myplay_descriptionTextView));
		// The first page holds 10 posts, and the footer click loads the remaining 2, which brings
		// the friend's post to index 11.
		assertEquals(10, posts(list));
		click(list.findViewById(R.id.xlistview_footer_content), 0);
		assertEquals(12, posts(list));
		assertEquals("阿丽的动态", text(post(play, 11), R.id.list_item_myplay_descriptionTextView));
		assertEquals("阿丽", text(post(play, 11), R.id.list_item_myplay_userNameTextView));

		pull(list);
		// Pull to refresh starts again from the first page: 10 posts, with the newest first.
		assertEquals(10, posts(list));
		assertEquals("第11条", text(post(play, 0), R.id.list_item_myplay_descriptionTextView));
	}

	@Test
	public void moreRepliesLoadTheOlderCommentsPageByPage() {
		// This user gets no name, so each comment line begins with ": ".
		login("13800005008", "pass508");
		publish("新书");
		MyPlayActivity play = start(MyPlayActivity.class);
		for (int i = 1; i <= 7; i++) {
			comment(play, "c" + i);
		}
		View post = post(start(MyPlayActivity.class), 0);
		// The list shows the five newest comments, newest first. The more link loads c2 and c1 and
		// then hides itself.
		assertEquals(": c7\n: c6\n: c5\n: c4\n: c3", comments(post, R.id.list_item_myplay_chat_back_linear));
		click(post, R.id.list_item_myplay_chat_more_text);
		assertEquals(": c7\n: c6\n: c5\n: c4\n: c3\n: c2\n: c1", comments(post, R.id.list_item_myplay_chat_back_linear));
		assertEquals(View.GONE, post.findViewById(R.id.list_item_myplay_chat_more_text).getVisibility());
	}

	@Test
	public void theDetailPageShowsTenCommentsAndItsFooterTheOlderOnes() {
		login("13800005009", "pass509");
		publish("小实验");
		MyPlayActivity play = start(MyPlayActivity.class);
		for (int i = 1; i <= 12; i++) {
			comment(play, "c" + i);
		}
		click(post(play, 0), 0);
		MyPlayDetailActivity detail = next(play, MyPlayDetailActivity.class);
		// The detail page shows 10 of the 12 comments; its footer click brings in the other 2.
		assertEquals(10, comments(row(detail, 1), R.id.list_item_myplay_chat_back_linear).split("\n").length);
		click(detail.findViewById(R.id.myplay_listview).findViewById(R.id.xlistview_footer_content), 0);
		assertEquals(12, comments(row(detail, 1), R.id.list_item_myplay_chat_back_linear).split("\n").length);
	}

	@Test
	public void aPostsAvatarOpensThatPersonsPosts() throws Exception {
		Store.User me = user("13800005004", "阿华"), friend = user("13800005014", "阿强");
		friends(me, friend);
		login("13800005014", "pass");
		publish("阿强的第一条");
		publish("阿强的第二条");
		login("13800005004", "pass");
		publish("我的动态");
		MyPlayActivity play = start(MyPlayActivity.class);
		// Post 1 is the friend's newer post, because my own post is newest. Its avatar opens that
		// person's posts, newest first.
		click(post(play, 1), R.id.list_item_myplay_imageView);
		OtherMyPlayActivity his = next(play, OtherMyPlayActivity.class);
		assertEquals("阿强", text(his, R.id.myplay_text));
		assertEquals(2, posts((ListView) his.findViewById(R.id.myplay_listview)));
		assertEquals("阿强的第二条", text(post(his, 0), R.id.list_item_myplay_descriptionTextView));
		assertEquals("阿强的第一条", text(post(his, 1), R.id.list_item_myplay_descriptionTextView));
	}

	@Test
	public void deleteMyOwnPostButNotSomeoneElses() {
		Store.User other = user("13800005015", "阿强");
		login("13800005015", "pass");
		publish("别人的动态");
		user("13800005005", "阿华");
		login("13800005005", "pass");
		publish("要删的");
		publish("留着的");
		MyPlayActivity play = start(MyPlayActivity.class);
		// The delete link stays hidden in the main list.
		assertFalse(post(play, 0).findViewById(R.id.user_del_textview).isShown());
		// Row 1 is the profile header; its head image opens my own posts in OtherMyPlayActivity,
		// where the delete link shows.
		click(row(play, 1), R.id.list_item_myplay_top_headimage);
		OtherMyPlayActivity mine = next(play, OtherMyPlayActivity.class);
		assertTrue(post(mine, 1).findViewById(R.id.user_del_textview).isShown());
		// Post 1 there is the older post, 要删的; the confirm popup's OK deletes it.
		click(post(mine, 1), R.id.user_del_textview);
		confirm();
		assertEquals(1, posts((ListView) mine.findViewById(R.id.myplay_listview)));
		mine.finish();
		// Back on the main list only 留着的 is left.
		assertEquals("留着的", text(post(back(play), 0), R.id.list_item_myplay_descriptionTextView));
		assertEquals(1, posts((ListView) play.findViewById(R.id.myplay_listview)));

		// The other person's posts are opened directly with the extras mid and truename. Deleting
		// one of them is refused with a toast and the list keeps its post.
		OtherMyPlayActivity his = Robolectric.buildActivity(OtherMyPlayActivity.class,
				new Intent().putExtra("mid", other.uid).putExtra("truename", "阿强")).setup().get();
		click(post(his, 0), R.id.user_del_textview);
		confirm();
		assertEquals("只能删除自己的动态", lastToast());
		assertEquals(1, posts((ListView) his.findViewById(R.id.myplay_listview)));
	}

	@Test
	public void aPostsPhotoOpensFullSizeAndPagesThroughThem() throws Exception {
		login("13800005006", "pass506");
		MyPlayAddActivity add = start(MyPlayAddActivity.class);
		pickPhoto(add, Color.GREEN);
		pickPhoto(add, Color.YELLOW);
		click(add, R.id.myplay_add_add_button);
		MyPlayActivity play = start(MyPlayActivity.class);
		GridView photos = (GridView) post(play, 0).findViewById(R.id.list_item_myplay_gridview);
		// Tapping the first photo opens the viewer at 1/2, and a fling moves it to 2/2.
		click(photos.getChildAt(0), 0);
		PictureViewActivity view = next(play, PictureViewActivity.class);
		assertEquals("1/2", text(view, R.id.pic_pos_text));
		fling(view.findViewById(R.id.pic_gallery));
		assertEquals("2/2", text(view, R.id.pic_pos_text));
		waitReal(500);
		PicGallery gallery = (PicGallery) view.findViewById(R.id.pic_gallery);
		assertTrue(((ImageView) gallery.getSelectedView()).getDrawable() instanceof BitmapDrawable);

		// a picture that could not be loaded is not saved, and the tap on save does no harm
		MyApplication.setImageUrls(new String[] { "/uploads/none.jpg" });
		// The viewer is pointed at a single URL that the server has no file for.
		MyApplication.setPagerPosition(0);
		PictureViewActivity missing = start(PictureViewActivity.class);
		waitReal(500);
		click(missing, R.id.pic_save_linear);
		assertEquals("已保存过图片", lastToast());
	}

	@Test
	public void myEventsShowWhatIPublishedAndJoinedAndLeavingOneTakesItOff() throws Exception {
		Store.User me = user("13800005007", "阿华"), other = user("13800005017", "阿强");
		// The fields every event needs; only the title and owner differ between the two events.
		String rest = "&content=c&start_date=2030-05-01&end_date=2030-05-02&address=a&price=0&sponsor=s&tel=1";
		// Each edit_activity call with aid=0 adds an event for the given uid. activity_sign then
		// signs me up for the first event in the server's list.
		send("edit_activity&aid=0&uid=" + me.uid + "&title=" + URLEncoder.encode("亲子烘焙", "UTF-8") + rest);
		send("edit_activity&aid=0&uid=" + other.uid + "&title=" + URLEncoder.encode("周末徒步", "UTF-8") + rest);
		send("activity_sign&aid=" + ActivityActions.of(server).activities.get(0).aid + "&uid=" + me.uid + "&truename=a&age=8&gender=1&tel=1");
		MyEventsActivity events = entry(login("13800005007", "pass"), R.id.my_events_linear, MyEventsActivity.class);
		waitReal(500);
		ListView list = (ListView) events.findViewById(R.id.diy_listview);
		// The first tab lists 亲子烘焙 and the diy tab lists 周末徒步. Each tab has one event; the adapter
		// holds two extra rows besides the events.
		assertEquals("亲子烘焙", title(list, 1));
		click(events, R.id.diy_diy_tab);
		assertEquals("周末徒步", title(list, 1));
		assertEquals(1, list.getAdapter().getCount() - 2);

		// a pull still on its way when the other tab is chosen adds nothing to that tab's list
		int sent = server.accessLog.size();
		// The pull's request is sent and logged inside the store's monitor, and the tab switch
		// happens before the monitor is released. An answer that needs the store therefore comes
		// only after the switch.
		synchronized (server.store) {
			// ReflectionHelpers reads the list's private listener field so that onRefresh is
			// called as a pull would call it.
			ReflectionHelpers.<RefreshListView.IRefreshListViewListener>getField(list, "listener").onRefresh();
			while (server.accessLog.size() == sent) {
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			events.findViewById(R.id.diy_Official_tab).performClick();
		}
		settle();
		assertEquals("亲子烘焙", title(list, 1));
		assertEquals(1, list.getAdapter().getCount() - 2);
		click(events, R.id.diy_diy_tab);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A long click on the event row, confirmed, leaves me no joined events. Opening the diy
		// tab again reloads it from the server, and the tab is still empty.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		confirm();
		assertEquals(0, list.getAdapter().getCount() - 2);
		click(events, R.id.diy_diy_tab);
		assertEquals(0, list.getAdapter().getCount() - 2);
	}

	/** A person on the server with this name (password "pass"). */
	private static Store.User user(String mobile, String name) {
		Store.User u = server.store.addUser(mobile, MD5.crypt("pass"));
		u.truename = name;
		return u;
	}

	/** Sends an action to the server as the app would (action and its fields as a query). */
	private static void send(String query) throws Exception {
		// openStream sends a GET request and the body is closed unread; only the server-side
		// effect matters.
		new URL(server.base() + "/api_v2?action=" + query).openStream().close();
	}

	/** Makes the two friends through the server's own request and answer. */
	private static void friends(Store.User a, Store.User b) throws Exception {
		send("add_friend&uid=" + a.uid + "&mid=" + b.uid);
		send("add_friend&uid=" + b.uid + "&mid=" + a.uid);
	}

	/** The title an activity row shows at the list position. */
	private static String title(ListView l, int pos) {
		return text(l.getAdapter().getView(pos, null, l), R.id.functon_title);
	}

	/** How many posts the list holds (less the pull header, the profile row and the footer). */
	private static int posts(ListView l) {
		return l.getAdapter().getCount() - 3;
	}

	/** Pulls the list down past its header and lets go. */
	private static void pull(View l) {
		long t = SystemClock.uptimeMillis();
		// The touches share one down time t and are 20 ms apart at x 100: down at y 200, moves to
		// 230, 400, 700 and 900, then up at 900 at t+120.
		int[] ys = { 200, 230, 400, 700, 900 };
		for (int i = 0; i < ys.length; i++) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 900, 0));
		settle();
	}

	/** A quick swipe from right to left. */
	private static void fling(View v) {
		long t = SystemClock.uptimeMillis();
		// x falls from 300 to 50 in 10 ms steps, and the up event at 20 comes at t+40: 280 px in
		// 40 ms, fast enough to count as a fling.
		int[] xs = { 300, 250, 150, 50 };
		for (int i = 0; i < xs.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 300, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 300, 0));
		// the scroll animation posts itself until its time is up, so the clock moves a frame a step
		for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		}
	}

	/** Presses the OK button of the confirm popup that shows last. */
	private static void confirm() {
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.dialog_button1);
	}

	/** Comments on the first post of the list through its reply bar. */
	private static void comment(Activity play, String text) {
		click(post(play, 0), R.id.list_item_myplay_more_text);
		click(post(play, 0), R.id.list_item_myplay_head_chat_linear);
		// The reply box belongs to the activity, not to the row, so the text is typed through the
		// activity.
		type(play, R.id.myplay_list_reply_edit, text);
		click(play, R.id.myplay_list_reply_text);
	}

	/** Publishes a text post through the publish screen. */
	private static void publish(String content) {
		MyPlayAddActivity add = start(MyPlayAddActivity.class);
		type(add, R.id.myplay_add_title_edit, content);
		click(add, R.id.myplay_add_add_button);
	}

	/** The list row at list position pos (0 is the pull header, 1 the profile header) after a layout pass. */
	private static View row(Activity a, int pos) {
		// Settling first lets pending server answers reach the list. The 100 ms idle lets the
		// layout pass run before children are read.
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView l = (ListView) a.findViewById(R.id.myplay_listview);
		// Subtracting the first visible position turns a list position into a child index. A
		// position that is not laid out gives no child.
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/** The row of the i-th post (from 0). */
	private static View post(Activity a, int i) {
		// Post i sits at list position i + 2, below the pull header and the profile header.
		return row(a, i + 2);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a view inside a list row (id 0: the row itself). */
	private static void click(View row, int id) {
		// Moving the clock a second first keeps each click a second after the one before, as in
		// tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		(id == 0 ? row : row.findViewById(id)).performClick();
		settle();
	}

	/** The comment lines a row shows, one a line. */
	private static String comments(View row, int id) {
		ViewGroup box = (ViewGroup) row.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < box.getChildCount(); i++) {
			// Each comment child is a ViewGroup whose first child is the TextView that holds the
			// comment line.
			sb.append(i == 0 ? "" : "\n").append(((TextView) ((ViewGroup) box.getChildAt(i)).getChildAt(0)).getText());
		}
		return sb.toString();
	}

	/** Answers the album choice of the photo dialog with a picture file made here. */
	private static void pickPhoto(Activity a, int color) throws Exception {
		click(a, R.id.myplay_add_photox);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.fromlocal_text).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The dialog's album entry must start an ACTION_GET_CONTENT intent; that intent is
		// answered below.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// The file name carries the colour value, so each photo picked in a test is its own 40 by
		// 30 PNG.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick" + color + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The activity gets RESULT_OK and the file URI for the same intent it started.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
	}
}
