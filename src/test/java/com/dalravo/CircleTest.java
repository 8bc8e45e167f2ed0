package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravo.frame.bean.GotyeUserProxy;
import com.dalravo.ui.MainActivity;
import com.dalravo.ui.circle.AddFriendsActivity;
import com.dalravo.ui.circle.ChatActivity;
import com.dalravo.ui.circle.CircleActivity;
import com.dalravo.ui.circle.RoomMembersActivit;
import com.dalravo.ui.circle.SearchResultAcitivty;
import com.dalravo.ui.circle.ShareFunctionActivity;
import com.dalravo.ui.circle.UserInfoActivity;
import com.frame.utils.MD5;
import com.frame.widget.SideBar;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ActivityActions;
import server.Store;

/** The circle tab: friends, search and requests, user info, chat, groups, sharing. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends AppTest {

	/**
	 * The main screen of the latest login, set by `as`; badge checks read it, so they refer to
	 * whoever logged in last.
	 */
	private MainActivity main;

	/** A person on the server with a name and a class (its chat group); password "pass77". */
	private static Store.User person(String mobile, String name, String classId) {
		Store.User u = server.store.byMobile(mobile);
		// Name and class are set only when the mobile is new, so calling this again with other
		// values changes nothing.
		if (u == null) {
			u = server.store.addUser(mobile, MD5.crypt("pass77"));
			u.truename = name;
			// An empty or unknown class id gives no match and leaves the user without class,
			// school or grade.
			Store.Ref cls = Store.find(server.store.classes, classId);
			if (cls != null) {
				u.classId = cls.id;
				u.schoolId = cls.parent;
				u.gradeId = cls.grade;
				u.gradeName = Store.name(server.store.grades, cls.grade);
			}
		}
		return u;
	}

	/** Logs in as the person (the chat service logged out first, as the app's exit does) and opens the circle tab. */
	private CircleActivity as(Store.User u) {
		// Without this logout the next login would start while the chat service still holds the
		// previous person.
		GotyeAPI.getInstance().logout();
		main = login(u.mobile, "pass77");
		return tab(main, R.id.main_tab_circle_linear, "circle", CircleActivity.class);
	}

	/** Sends an action to the server as the app would. */
	private static void send(String query) throws IOException {
		// Only the server's side effect matters; the response body is closed unread.
		new URL(server.base() + "/api_v2?" + query).openStream().close();
	}

	/** Friends through the server's own request and answer. */
	private static void befriend(Store.User a, Store.User b) throws IOException {
		// The first call is a's request and the second is b's answer to it, so both end up as
		// friends.
		send("action=add_friend&uid=" + a.uid + "&mid=" + b.uid);
		send("action=add_friend&uid=" + b.uid + "&mid=" + a.uid);
	}

	/** The texts the list's rows show in the view with this id, in order (without header and footer rows). */
	private static List<String> rows(AdapterView<?> list, int id) {
		// Only a ListView has header and footer rows to skip; for a GridView `l` stays null and
		// every adapter position is read.
		ListView l = list instanceof ListView ? (ListView) list : null;
		List<String> out = new ArrayList<>();
		// With one header and one footer and a count of 7, positions 1 to 5 are read.
		for (int i = l == null ? 0 : l.getHeaderViewsCount(); i < list.getAdapter().getCount() - (l == null ? 0 : l.getFooterViewsCount()); i++) {
			TextView t = list.getAdapter().getView(i, null, list).findViewById(id);
			// A hidden text counts as "", which lets tests check that a letter or unread count is
			// not shown.
			out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
		}
		return out;
	}

	/** Taps a list row (position counts the header row), a second after the last tap. */
	private static void clickRow(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A null view and id 0 are passed; the screens' click handlers then depend only on the
		// position.
		list.performItemClick(null, position, 0);
		settle();
	}

	/** The search screen that the add-friends screen opens with its search box or a row. */
	private static SearchResultAcitivty search(AddFriendsActivity add, int id) {
		click(add, id);
		SearchResultAcitivty result = next(add, SearchResultAcitivty.class);
		settle();
		return result;
	}

	@Test
	public void friendsListIsSortedByPinyinWithTheClassGroupFirstAndTheLetterBarJumps() throws IOException {
		Store.User me = person("13800007101", "钱一", "8");
		for (String[] f : new String[][] { { "13800007102", "张三" }, { "13800007103", "李四" }, { "13800007104", "王五" },
				{ "13800007105", "Amy" }, { "13800007106", "刘六" } }) {
			befriend(me, person(f[0], f[1], ""));
		}
		CircleActivity circle = as(me);
		click(circle, R.id.radio_bt_relation);
		ListView list = circle.findViewById(R.id.listview_relation);
		// The class group row comes first, then the friends in pinyin order: Amy, Li, Liu, Wang,
		// Zhang.
		assertEquals(List.of("西湖小学四年级2班", "Amy", "李四", "刘六", "王五", "张三"), rows(list, R.id.name));
		// A letter shows only on the first row of its group: 刘六 shares L with 李四 and shows "".
		assertEquals(List.of("↑", "A", "L", "", "W", "Z"), rows(list, R.id.first_char));

		SideBar bar = circle.findViewById(R.id.sidrbar);
		// Each letter gets an equal share of the bar's height.
		float slot = bar.getHeight() / (float) SideBar.LETTERS.length;
		// The y coordinate lies halfway down slot 23 (counting from 0), so the touch falls clearly
		// inside one letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5,
				slot * 23 + slot / 2, 0));
		// The list jumps to the first row under the touched letter, here 王五.
		assertEquals("王五", ((GotyeUserProxy) list.getItemAtPosition(list.getSelectedItemPosition())).gotyeUser.getTruename());
	}

	/** Taps the load-more footer of a list, if it shows, and tells whether it did. */
	private static boolean loadMore(ListView list) {
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// Visibility is read before the tap, so the result says whether more rows were on offer;
		// the tap happens either way.
		boolean shown = footer.getVisibility() == View.VISIBLE;
		footer.performClick();
		settle();
		return shown;
	}

	@Test
	public void friendsAndSearchMatchesBeyondTheFirstPageComeWithTheFooter() throws IOException {
		Store.User me = person("13800009100", "钱多", "");
		for (int i = 1; i <= 23; i++) {
			// For i = 5 this gives mobile "13800009105" and name "页友05".
			Store.User other = person(String.format("138000091%02d", i), String.format("页友%02d", i), "");
			// Only 13 of the 23 become friends; all 23 still match the search text.
			if (i <= 13) {
				befriend(me, other);
			}
		}
		CircleActivity circle = as(me);
		click(circle, R.id.radio_bt_relation);
		ListView friends = circle.findViewById(R.id.listview_relation);
		// The friends list loads 10 rows first; the footer brings the other 3, then hides.
		assertEquals(10, rows(friends, R.id.name).size());
		assertTrue(loadMore(friends));
		assertEquals(13, rows(friends, R.id.name).size());
		assertFalse(loadMore(friends));

		click(circle, R.id.img_chat_add);
		AddFriendsActivity add = next(circle, AddFriendsActivity.class);
		type(add, R.id.edit_search, "页友");
		ListView found = search(add, R.id.img_search).findViewById(R.id.listview_result);
		// The search loads 20 matches first, and the footer the remaining 3.
		assertEquals(20, rows(found, R.id.text_name).size());
		assertTrue(loadMore(found));
		assertEquals(23, rows(found, R.id.text_name).size());
		assertFalse(loadMore(found));
	}

	@Test
	public void aRequestFoundBySearchWaitsForTheOtherWhoAcceptsItAndBothListsHoldEachOther() {
		Store.User a = person("13800007201", "孙七", ""), b = person("13800007202", "周八", "");
		CircleActivity circle = as(a);
		click(circle, R.id.img_chat_add);
		AddFriendsActivity add = next(circle, AddFriendsActivity.class);
		SearchResultAcitivty result = search(add, R.id.img_search);
		// The search box is still empty here, and the search is expected to fail with this toast.
		assertEquals("获取好友失败", lastToast());
		type(add, R.id.edit_search, "周八");
		result = search(add, R.id.img_search);
		ListView list = result.findViewById(R.id.listview_result);
		assertEquals(List.of("周八"), rows(list, R.id.text_name));
		// Position 1 is the first result, after the header row.
		clickRow(list, 1);
		UserInfoActivity info = next(result, UserInfoActivity.class);
		assertEquals("加好友", text(info, R.id.text_add));
		click(info, R.id.text_add);
		assertEquals("添加成功", lastToast());

		circle = as(b);
		click(circle, R.id.img_chat_add);
		add = next(circle, AddFriendsActivity.class);
		// Opening the search through this row lists the people who asked to befriend b.
		result = search(add, R.id.layout_introduce);
		list = result.findViewById(R.id.listview_result);
		assertEquals(List.of("孙七"), rows(list, R.id.text_name));
		clickRow(list, 1);
		info = next(result, UserInfoActivity.class);
		assertEquals("加好友", text(info, R.id.text_add));
		click(info, R.id.text_add);
		// Answering the request makes them friends, so the button now offers deletion.
		assertEquals("删除", text(info, R.id.text_add));
		// `back` restarts the circle screen, which makes it load the friends list again.
		back(circle);
		click(circle, R.id.radio_bt_relation);
		assertEquals(List.of("孙七"), rows((ListView) circle.findViewById(R.id.listview_relation), R.id.name));

		circle = as(a);
		click(circle, R.id.radio_bt_relation);
		assertEquals(List.of("周八"), rows((ListView) circle.findViewById(R.id.listview_relation), R.id.name));
	}

	@Test
	public void aFriendsInfoPageFromTheChatDeletesTheFriend() throws IOException {
		Store.User a = person("13800007301", "郑十", ""), b = person("13800007302", "吴九", "");
		// Set after `person`, so it appears only on this info page: 小九 and 爸爸 are joined inside
		// the brackets.
		b.childName = "小九";
		b.relation = "爸爸";
		befriend(a, b);
		CircleActivity circle = as(a);
		click(circle, R.id.radio_bt_relation);
		clickRow((ListView) circle.findViewById(R.id.listview_relation), 1);
		ChatActivity chat = next(circle, ChatActivity.class);
		click(chat, R.id.img_right);
		UserInfoActivity info = next(chat, UserInfoActivity.class);
		assertEquals("吴九", text(info, R.id.name));
		assertEquals("（小九爸爸）", text(info, R.id.name_subscript));
		// The mobile "13800007302" is expected with its first six digits kept and the last five
		// shown as stars.
		assertEquals("138000*****", text(info, R.id.text_account));
		assertEquals("删除", text(info, R.id.text_add));
		click(info, R.id.text_add);
		assertEquals("成功删除好友", lastToast());
		assertEquals("加好友", text(info, R.id.text_add));
		back(circle);
		assertEquals(List.of(), rows((ListView) circle.findViewById(R.id.listview_relation), R.id.name));
	}

	@Test
	public void chatTextEmojiAndPictureReachTheReceiversSessionListAndTabBadge() throws IOException {
		Store.User a = person("13800007401", "冯一", ""), b = person("13800007402", "陈二", "");
		befriend(a, b);
		CircleActivity circle = as(a);
		click(circle, R.id.radio_bt_relation);
		clickRow((ListView) circle.findViewById(R.id.listview_relation), 1);
		ChatActivity chat = next(circle, ChatActivity.class);
		click(chat, R.id.text_send);
		// An empty box is refused with a toast, and no message is added to the chat.
		assertEquals("不能发送空消息", lastToast());
		type(chat, R.id.edit_content, "你好");
		click(chat, R.id.text_send);
		click(chat, R.id.img_icon);
		ViewPager faces = chat.findViewById(R.id.pager_emo);
		// The first cell of the first face page is expected to put the code "\p001" into the box
		// rather than send it.
		clickRow((GridView) faces.getChildAt(0), 0);
		assertEquals("\\p001", text(chat, R.id.edit_content));
		click(chat, R.id.text_send);
		click(chat, R.id.img_add);
		click(chat, R.id.layout_call_image);
		// An 8×8 PNG in the cache dir stands for the picked picture, so its path can be compared
		// with the sent message's media.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker that was started last with the file's Uri, as a gallery would.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// The picture goes out through a thread of the chat screen, so real time must pass before
		// its result can be run.
		waitReal(300);
		assertChat(chat, picture);

		circle = as(b);
		assertEquals(View.VISIBLE, main.findViewById(R.id.isnewimageview).getVisibility());
		ListView sessions = circle.findViewById(R.id.chat_listview);
		assertEquals(List.of("冯一"), rows(sessions, R.id.text_name));
		assertEquals(List.of("图片消息"), rows(sessions, R.id.text_info));
		// Three messages arrived unread: the text, the face and the picture; the picture's "图片消息"
		// is the latest.
		assertEquals(List.of("3"), rows(sessions, R.id.text_count));
		clickRow(sessions, 1);
		assertChat(next(circle, ChatActivity.class), picture);
		back(circle);
		assertEquals(View.GONE, main.findViewById(R.id.isnewimageview).getVisibility());
		// Opening the chat marks the session read, so the count text is hidden and reads "".
		assertEquals(List.of(""), rows(sessions, R.id.text_count));
	}

	/** The chat shows the text, the face as its picture and the picture sent. */
	private static void assertChat(ChatActivity chat, File picture) {
		ListView list = chat.findViewById(R.id.refreshlistview);
		// The three messages sit at positions 1 to 3, with one more row before and one after them.
		assertEquals(3 + 2, list.getAdapter().getCount());
		TextView text = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_chatcontent);
		assertEquals("你好", text.getText().toString());
		TextView face = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_chatcontent);
		assertEquals(1, ((Spanned) face.getText()).getSpans(0, face.length(), ImageSpan.class).length);
		// The adapter item holds the message itself, so the picture's local path can be compared
		// directly.
		GotyeMessage sent = (GotyeMessage) list.getAdapter().getItem(3);
		assertEquals(picture.getPath(), sent.getMedia().getPath());
		assertTrue(list.getAdapter().getView(3, null, list).findViewById(R.id.iv_sendPicture) != null);
	}

	/** The class group's members screen, from the group's row in the contacts, through its chat. */
	private RoomMembersActivit groupMembers(Store.User u, String say) {
		CircleActivity circle = as(u);
		click(circle, R.id.radio_bt_relation);
		clickRow((ListView) circle.findViewById(R.id.listview_relation), 1);
		ChatActivity chat = next(circle, ChatActivity.class);
		// The class group is the contacts' first row and takes its title from c's class.
		assertEquals("南山外国语学校二年级3班", text(chat, R.id.text_title));
		type(chat, R.id.edit_content, say);
		click(chat, R.id.text_send);
		click(chat, R.id.img_right);
		return next(chat, RoomMembersActivit.class);
	}

	@Test
	public void theClassGroupHoldsTheClassItsChatReachesThemAndOneLeaves() {
		Store.User c = person("13800007501", "蒋三", "7"), a = person("13800007502", "沈四", "7");
		// a logs in once before c opens the group, and then `as` logs a out again.
		as(a);
		RoomMembersActivit members = groupMembers(c, "大家好");
		settle();
		assertEquals("群成员（2）", text(members, R.id.text_title));
		assertEquals(List.of("沈四", "蒋三"), rows((GridView) members.findViewById(R.id.gridview_memeber), R.id.text_name));
		ArrayList<View> leave = new ArrayList<>();
		// The leave entry is found by its text; it is not looked up by id.
		members.getWindow().getDecorView().findViewsWithText(leave, "退出该群", View.FIND_VIEWS_WITH_TEXT);
		leave.get(0).performClick();
		settle();
		assertEquals("您成功离开了该群", lastToast());
		// Leaving the group is expected to start the circle screen.
		next(members, CircleActivity.class);

		// a's session list shows c's greeting as the group's last message.
		assertEquals(List.of("大家好"), rows((ListView) as(a).findViewById(R.id.chat_listview), R.id.text_info));
		members = groupMembers(a, "再见");
		settle();
		// With c gone, only a remains among the members.
		assertEquals(List.of("沈四"), rows((GridView) members.findViewById(R.id.gridview_memeber), R.id.text_name));
	}

	@Test
	public void anActivitySharedIntoAChatShowsThereAndInTheFriendsSessions() throws IOException {
		Store.User a = person("13800007601", "韩五", ""), b = person("13800007602", "杨六", "");
		// An activity owned by b, so it shows on the share screen once the two are friends.
		String aid = ActivityActions.of(server).add(b.uid, true, "圈子分享会", "2026-12-20", "2026-12-21", "0", "0").aid;
		befriend(a, b);
		CircleActivity circle = as(a);
		click(circle, R.id.radio_bt_relation);
		clickRow((ListView) circle.findViewById(R.id.listview_relation), 1);
		ChatActivity chat = next(circle, ChatActivity.class);
		click(chat, R.id.img_add);
		click(chat, R.id.layout_call_share);
		ShareFunctionActivity share = next(chat, ShareFunctionActivity.class);
		ListView list = share.findViewById(R.id.addfriend_listview);
		// The row is found among the data rows, then moved past the headers to give its adapter
		// position.
		int row = rows(list, R.id.addfunctionname).indexOf("圈子分享会") + list.getHeaderViewsCount();
		// The tap goes to a view inside the row rather than through `clickRow`, so the one-second
		// gap is kept by hand here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.getAdapter().getView(row, null, list).findViewById(R.id.addfunction_linear).performClick();
		click(share, R.id.addfriend_add_button);
		assertTrue(share.isFinishing());
		// The invite text holds the activity name, two spaces and the server's detail link for
		// that aid.
		String invite = "邀请您参加活动：圈子分享会  " + server.base() + "/api_v2/?action=activity_detail&aid=" + aid;
		// After the share screen finishes, the chat is resumed to show the message it sent.
		ListView messages = back(chat).findViewById(R.id.refreshlistview);
		assertEquals(List.of(invite), rows(messages, R.id.tv_chatcontent));

		assertEquals(List.of(invite), rows((ListView) as(b).findViewById(R.id.chat_listview), R.id.text_info));
	}
}
