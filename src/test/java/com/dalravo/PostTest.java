package com.dalravo;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravo.ui.my.MyPlayActivity;
import com.dalravo.ui.my.MyPlayAddActivity;
import com.dalravo.ui.my.MyPlayDetailActivity;

import com.frame.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The posts jobs: publish, the lists, like and comment, others' posts, delete, photos; my events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PostTest extends AppTest {

	/** The clock starts again with each test; a click time left from the last one would read as a double click. */
	@Before
	public void forgetLastClick() {
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", Long.MIN_VALUE / 2);
	}

	@Test
	public void publishWithTextAndTwoPhotosAndEmptyPostIsRefused() throws Exception {
		login("13800005001", "pass501");
		MyPlayActivity play = start(MyPlayActivity.class);
		click(play, R.id.myplay_add_button);
		MyPlayAddActivity add = next(play, MyPlayAddActivity.class);
		click(add, R.id.myplay_add_add_button);
		assertEquals("您还什么都没填!先填写您要的内容或图片再发送", lastToast());

		pickPhoto(add, Color.RED);
		pickPhoto(add, Color.BLUE);
		type(add, R.id.myplay_add_title_edit, "周末去公园");
		click(add, R.id.myplay_add_add_button);
		assertTrue(add.isFinishing());
		View post = post(start(MyPlayActivity.class), 0);
		assertEquals("周末去公园", text(post, R.id.list_item_myplay_descriptionTextView));
		GridView photos = (GridView) post.findViewById(R.id.list_item_myplay_gridview);
		assertEquals(2, photos.getChildCount());
		waitReal(500);
		assertTrue(((ImageView) photos.getChildAt(1).findViewById(R.id.item_grid_imageview)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void likeAndCommentShowInTheListAndOnTheDetailPage() {
		server.store.addUser("13800005003", com.frame.utils.MD5.crypt("pass503")).truename = "小明";
		login("13800005003", "pass503");
		publish("今天学会了骑车");
		MyPlayActivity play = start(MyPlayActivity.class);
		click(post(play, 0), R.id.list_item_myplay_more_text);
		click(post(play, 0), R.id.list_item_myplay_dianzan_linear);
		assertEquals(R.drawable.praise_click, shadowOf(post(play, 0).findViewById(R.id.list_item_myplay_dianzan).getBackground()).getCreatedFromResId());

		click(post(play, 0), R.id.list_item_myplay_more_text);
		click(post(play, 0), R.id.list_item_myplay_head_chat_linear);
		type(play, R.id.myplay_list_reply_edit, "真棒");
		click(play, R.id.myplay_list_reply_text);
		assertEquals("小明: 真棒", comments(post(play, 0), R.id.list_item_myplay_chat_back_linear));

		click(post(play, 0), 0);
		MyPlayDetailActivity detail = next(play, MyPlayDetailActivity.class);
		View shown = row(detail, 1);
		assertEquals("今天学会了骑车", text(shown, R.id.list_item_myplay_descriptionTextView));
		assertEquals("小明: 真棒", comments(shown, R.id.list_item_myplay_chat_back_linear));
	}

	/** Publishes a text post through the publish screen. */
	private static void publish(String content) {
		MyPlayAddActivity add = start(MyPlayAddActivity.class);
		type(add, R.id.myplay_add_title_edit, content);
		click(add, R.id.myplay_add_add_button);
	}

	/** The list row at list position pos (0 is the pull header, 1 the profile header) after a layout pass. */
	private static View row(Activity a, int pos) {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView l = (ListView) a.findViewById(R.id.myplay_listview);
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/** The row of the i-th post (from 0). */
	private static View post(Activity a, int i) {
		return row(a, i + 2);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a view inside a list row (id 0: the row itself). */
	private static void click(View row, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		(id == 0 ? row : row.findViewById(id)).performClick();
		settle();
	}

	/** The comment lines a row shows, one a line. */
	private static String comments(View row, int id) {
		ViewGroup box = (ViewGroup) row.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < box.getChildCount(); i++) {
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
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick" + color + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
	}
}
