package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.dalravo.frame.bean.TodayTalkInfo;
import com.dalravo.ui.MainActivity;
import com.dalravo.ui.classroom.ClassroomActivity;
import com.dalravo.ui.classroom.ClassroomAddActivity;
import com.dalravo.ui.classroom.MyCourseDetailActivity;
import com.dalravo.ui.classroom.MyCourseSelectActivity;
import com.dalravo.ui.classroom.MyPressSelectActivity;
import com.dalravo.ui.classroom.PublicHomeWorkActivity;
import com.dalravo.ui.classroom.ShowHomeWorkDetailActivity;
import com.dalravo.ui.classroom.ThemeDetailActivity;
import com.frame.utils.MD5;
import com.frame.utils.image.PictureViewActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The classroom tab: courses by subject, chapters, topics, class posts, homework, holidays. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest extends AppTest {

	/**
	 * A drawable from the source tree, used as the picture in every album and camera answer.
	 */
	private static final File PIC = new File("src/main/res/drawable/avatar.png");

	@Test
	public void coursesBySubjectFollowThePressAndCourseChosen() {
		ClassroomActivity c = classroom("13800008001");
		click(c, R.id.radio_bt_math);
		// Maths opens on the default press and its first unit.
		assertEquals("人教版数学 第一单元", text(c, R.id.text_subject_name));

		click(c, R.id.text_class_title_subject);
		MyPressSelectActivity press = next(c, MyPressSelectActivity.class);
		// Two presses are offered.
		assertEquals(2, count(press, R.id.listview));
		item(press, R.id.listview, 1);
		MyCourseSelectActivity course = next(press, MyCourseSelectActivity.class);
		item(course, R.id.listview, 2);
		// Choosing a course finishes the course screen, and returning then finishes the press
		// screen too, so the classroom comes back with the new choice.
		assertTrue(course.isFinishing());
		back(press);
		assertTrue(press.isFinishing());
		back(c);
		assertEquals("北师大版数学 第三单元", text(c, R.id.text_subject_name));
		assertEquals("课文标题：认识时间", text(c, R.id.text_subject_title));
	}

	@Test
	public void chaptersTheirKnowledgePointsAndTheCourseDetail() throws Exception {
		ClassroomActivity c = classroom("13800008002");
		click(c, R.id.radio_bt_chinese);
		// On the first chapter the previous-chapter button is disabled; moving on enables it.
		assertFalse(c.findViewById(R.id.layout_front_subject).isEnabled());
		click(c, R.id.layout_next_subject);
		assertEquals("课文标题：小蝌蚪找妈妈", text(c, R.id.text_subject_title));
		assertTrue(c.findViewById(R.id.layout_front_subject).isEnabled());

		click(c, R.id.subject_layout_top);
		PictureViewActivity points = next(c, PictureViewActivity.class);
		// Two pictures of knowledge points are shown for this chapter, starting at the first.
		assertEquals("1/2", text(points, R.id.pic_pos_text));

		click(c, R.id.layout_title);
		MyCourseDetailActivity d = next(c, MyCourseDetailActivity.class);
		assertEquals("人教版语文 第二单元", text(d, R.id.course_detail_text_title));
		assertEquals("语文", text(d, R.id.course_detail_text_back));
		// The web view's page is fetched again from the server to check that it belongs to the
		// chosen chapter.
		String page = shadowOf((WebView) d.findViewById(R.id.course_detail_webview)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("小蝌蚪找妈妈"));
		}
	}

	@Test
	public void todaysTopicItsDetailAndItsLessonsPoints() {
		ClassroomActivity c = classroom("13800008007");
		HeaderViewListAdapter topics = (HeaderViewListAdapter) ((AdapterView<?>) c.findViewById(R.id.listview_today_talk)).getAdapter();
		// Position 0 is the header, so the first topic sits at position 1.
		assertEquals(1, topics.getHeadersCount());
		assertEquals("和孩子聊聊《找春天》", ((TodayTalkInfo) topics.getItem(1)).theme);

		// The tapped view comes from a row built fresh from the adapter, not from the row on
		// screen.
		tap(topics.getView(1, null, null).findViewById(R.id.text_about));
		next(c, PictureViewActivity.class);
		// The pictures are read from the application's static store; they are not passed in the
		// intent.
		assertEquals(2, MyApplication.getImageUrls().length);

		item(c, R.id.listview_today_talk, 1);
		ThemeDetailActivity t = next(c, ThemeDetailActivity.class);
		settle();
		assertEquals("和孩子聊聊《找春天》", text(t, R.id.theme_detail_text_title));
		assertEquals("相关课文：找春天", text(t, R.id.theme_detail_text_chapter));
	}

	@Test
	public void anotherParentsPostShowsInTheirClassWithItsDetail() {
		// Two users share class "5" and one is in class "6"; logging in with "secret8" finds them,
		// as `login` only creates users that are missing.
		server.store.addUser("13800008003", MD5.crypt("secret8")).classId = "5";
		server.store.addUser("13800008013", MD5.crypt("secret8")).classId = "5";
		server.store.addUser("13800008023", MD5.crypt("secret8")).classId = "6";
		ClassroomActivity a = classroom("13800008003");
		// The name is set before posting, so the post and its detail carry it.
		server.store.byMobile("13800008003").truename = "王妈妈";
		click(a, R.id.radio_bt_chinese);
		ClassroomAddActivity add = openAdd(a);
		pick(add);
		type(add, R.id.myplay_add_title_edit, "孩子画的春天");
		click(add, R.id.myplay_add_add_button);
		assertTrue(add.isFinishing());

		ClassroomActivity b = classroom("13800008013");
		click(b, R.id.radio_bt_chinese);
		// This list has no header, so position 0 is the newest post.
		item(b, R.id.layout_subject_add_list, 0);
		ShowHomeWorkDetailActivity d = next(b, ShowHomeWorkDetailActivity.class);
		settle();
		assertEquals("王妈妈", text(d, R.id.show_homework_text_name));
		assertEquals("孩子画的春天", text(d, R.id.show_homework_text_content));
		assertEquals("找春天", text(d, R.id.show_homework_text_chapter));
		assertEquals(1, count(d, R.id.show_homework_grid_homework));

		ClassroomActivity other = classroom("13800008023");
		click(other, R.id.radio_bt_chinese);
		// A user of another class sees none of class 5's posts.
		assertEquals(0, count(other, R.id.layout_subject_add_list));
	}

	@Test
	public void publishAPostWithTextAndPhotosAnEmptyOneIsRefused() throws Exception {
		ClassroomActivity c = classroom("13800008004");
		click(c, R.id.radio_bt_english);
		// The count before posting lets the check below expect exactly one row more.
		int before = count(c, R.id.layout_subject_add_list);
		ClassroomAddActivity add = openAdd(c);
		click(add, R.id.myplay_add_add_button);
		assertFalse(add.isFinishing());
		assertEquals("您还什么都没填!先填写您要的内容或图片再发送", lastToast());

		pick(add);
		pick(add);
		type(add, R.id.myplay_add_title_edit, "My family 手抄报");
		click(add, R.id.myplay_add_add_button);
		assertTrue(add.isFinishing());
		back(c);
		assertEquals(before + 1, count(c, R.id.layout_subject_add_list));
		// The course id comes from the intent that opened the add screen; the first entry of the
		// server's list must be the new post.
		JSONObject post = api("course_show&uid=" + server.store.byMobile("13800008004").uid + "&cid=" + add.getIntent().getStringExtra("cid"))
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("My family 手抄报", post.getString("content"));
		assertEquals(2, api("course_show_detail&sid=" + post.getString("sid")).getJSONObject("data").getJSONArray("photo_list").length());
	}

	@Test
	public void homeworkFromAPostsDetailWithTextAndPhotosFromItsPopup() throws Exception {
		ClassroomActivity c = classroom("13800008005");
		click(c, R.id.radio_bt_math);
		ClassroomAddActivity add = openAdd(c);
		type(add, R.id.myplay_add_title_edit, "今天学了认识图形");
		click(add, R.id.myplay_add_add_button);
		back(c);
		item(c, R.id.layout_subject_add_list, 0);
		ShowHomeWorkDetailActivity d = next(c, ShowHomeWorkDetailActivity.class);
		settle();
		click(d, R.id.show_homework_public);
		PublicHomeWorkActivity h = next(d, PublicHomeWorkActivity.class);
		click(h, R.id.text_public);
		assertFalse(h.isFinishing());
		assertEquals("您还什么都没填!先填写作业内容或图片再发布", lastToast());

		item(h, R.id.gridview_pic, 0);
		// The picture cell opens a popup window, whose album entry is tapped.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_pic));
		Intent pick = shadowOf(h).getNextStartedActivityForResult().intent;
		shadowOf(h).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PIC)));
		// External storage is reported as mounted before the camera choice is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		item(h, R.id.gridview_pic, 1);
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_phone));
		Intent camera = shadowOf(h).getNextStartedActivityForResult().intent;
		// The camera would write its photo to the file given in the intent, so the picture is
		// copied there by hand.
		Files.copy(PIC.toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		// The camera's answer carries no data; the screen reads the photo from that file.
		shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
		// Two pictures are now shown among 3 cells in the picture grid.
		assertEquals(3, count(h, R.id.gridview_pic));

		type(h, R.id.edit_content, "找出家里的长方形");
		click(h, R.id.text_public);
		assertTrue(h.isFinishing());
		// Published homework is stored with the course's posts and becomes their first entry.
		JSONObject post = api("course_show&uid=" + server.store.byMobile("13800008005").uid + "&cid=" + add.getIntent().getStringExtra("cid"))
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("找出家里的长方形", post.getString("content"));
		assertEquals(2, api("course_show_detail&sid=" + post.getString("sid")).getJSONObject("data").getJSONArray("photo_list").length());
	}

	@Test
	public void holidayTopicsAndTheirDetail() {
		// With `isHoliday` set to "1", the topics tab is labelled and filled with holiday topics.
		server.store.addUser("13800008006", MD5.crypt("secret8")).isHoliday = "1";
		ClassroomActivity c = classroom("13800008006");
		assertEquals("假日话题", text(c, R.id.radio_bt_today_talk));
		// The count covers every row the adapter holds, headers included.
		assertEquals(3, count(c, R.id.listview_today_talk));

		item(c, R.id.listview_today_talk, 1);
		ThemeDetailActivity t = next(c, ThemeDetailActivity.class);
		settle();
		assertEquals("寒假：逛科技馆", text(t, R.id.theme_detail_text_title));
		assertEquals("带孩子去科技馆，回家后一起画出最喜欢的展品。", text(t, R.id.theme_detail_text_content));
	}

	/** Logs in, taps the classroom tab and starts the activity that the tab holds. */
	private static ClassroomActivity classroom(String mobile) {
		// Logs in with "secret8", creating the user when the mobile is new.
		return tab(login(mobile, "secret8"), R.id.main_tab_classroom_linear, "classroom", ClassroomActivity.class);
	}

	private static ClassroomAddActivity openAdd(ClassroomActivity c) {
		click(c, R.id.layout_subject_add_photox);
		return next(c, ClassroomAddActivity.class);
	}

	/** Adds a picture through the photo dialog's album choice. */
	private static void pick(ClassroomAddActivity add) {
		click(add, R.id.myplay_add_photox);
		// The photo dialog's album choice starts a picker for a result, which is answered with the
		// picture.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.fromlocal_text));
		Intent i = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PIC)));
		settle();
	}

	/**
	 * Hides AppTest.click, but goes through `tap` so that views from dialogs, popups and list rows
	 * take the same one-second gap and settle.
	 */
	protected static void click(Activity a, int id) {
		tap(a.findViewById(id));
	}

	private static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
		settle();
	}

	private static void item(Activity a, int id, int position) {
		// The row id passed is the position itself; positions count header rows where the list has
		// them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
		settle();
	}

	private static int count(Activity a, int id) {
		// Counts every position the adapter holds, including headers and footers when the adapter
		// wraps them.
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	/** An action asked of the server stand-in directly, as the app sends it. */
	private static JSONObject api(String query) throws Exception {
		// The query is appended after "action=", so callers pass the action name followed by its
		// parameters.
		try (InputStream in = new URL(server.base() + "/api_v2?action=" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
