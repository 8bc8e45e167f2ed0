/*
 * Base screen for the circle chat pages: it hooks each screen into the shared chat API listener
 * and loads the signed-in person's profile and two image loaders. onCreate registers the listener
 * and then loads the profile. onResume registers it again, logs in when the API is not online,
 * reloads the profile and refreshes the unread badge. onDestroy removes the listener. Subclasses
 * override refreshMessage and refreshFriends to react to incoming messages and friend lists, and
 * onLogin pushes the local name and avatar to the chat profile. onPause records the status bar
 * height and screen size in the application once.
 */
package com.dalravo.ui.circle;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.frame.utils.ModeUtilAndPersonInfo;
import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeUser;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PersonInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHeadBitmap;

public class CircleBaseActivity extends Activity {
	protected String mTag = "Circle";// log的Tag
	protected PersonInfo personInfo;
	protected FinalHeadBitmap imageHeadBitmap;// 加载头像图片库，
	protected FinalBitmap imageBitmap;// 加载图片库
	protected ModeUtilAndPersonInfo modeUtilAndPersonInfo;
	/**
	 * Shared refresh guard for subclasses; SearchResultAcitivty sets it before a request and
	 * clears it when loading ends, so further pulls are ignored meanwhile.
	 */
	protected boolean isRefreshing=false;
	
	protected ChangdiptopxUtil changdiptopxUtil;
	protected ViewSizeUtils sizeUtils;
	protected GotyeAPI apiist; 
	
	public CircleBaseActivity() {
		// Gives getPersonInfo a non-null object to pass to ModeUtilAndPersonInfo.getPersonInfo,
		// whose result then replaces it.
		personInfo = new PersonInfo();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGotye();
		getPersonInfo();
	}

	private void getPersonInfo() {
		changdiptopxUtil=new ChangdiptopxUtil(this);
		sizeUtils=new ViewSizeUtils(this);

		// getPersonInfo runs again on every resume; these null checks keep the existing loaders
		// and their caches. The size helpers above and ModeUtilAndPersonInfo below are rebuilt
		// each time.
		if (imageHeadBitmap == null) {
			imageHeadBitmap = FinalHeadBitmap.create(this);
			imageHeadBitmap.configLoadingImage(R.drawable.avatar);
			imageHeadBitmap.configLoadfailImage(R.drawable.avatar);
		}

		if (imageBitmap == null) {
			imageBitmap = FinalBitmap.create(this);
			imageBitmap.configLoadingImage(R.drawable.loading_image);
			imageBitmap.configLoadfailImage(R.drawable.loading_image);
		}

		modeUtilAndPersonInfo = new ModeUtilAndPersonInfo(this);
		personInfo = modeUtilAndPersonInfo.getPersonInfo(personInfo);
	}

	private void initGotye() {
		apiist = GotyeAPI.getInstance();
		apiist.addListener(delegate);

	}

	private GotyeDelegate delegate = new GotyeDelegate() {

		@Override
		public void onLogin(int code, GotyeUser user) {
			Log.v(mTag, code + "");
			// On login the chat profile is brought in line with the local person's name and
			// avatar.
			updateUserInfo(user);

		}

		@Override
		public void onGetFriendList(int code, List<GotyeUser> mList) {
			refreshFriends(mList);
		}

		@Override
		public void onModifyUserInfo(int code, GotyeUser user) {

		}

		@Override
		public void onReceiveMessage(GotyeMessage message) {
			// 接收到了一条消息
			refreshMessage();
			// 如果这条消息是GotyeMessageStatusUnread状态的
			if (message.getStatus() == GotyeMessageStatus.GotyeMessageStatusUnread) {
				// Only messages still unread change the badge.
				updateUnReadTip();

				// 判断当前网络状态 如果网络异常提示
				if (!Utils.getNetWorkStatus(CircleBaseActivity.this)) {
					Utils.show(CircleBaseActivity.this, getResources()
							.getString(R.string.no_net_show));
				}

				// 如果接收的消息是群聊消息
				if (message.getReceiver().getType() == GotyeChatTargetType.GotyeChatTargetTypeGroup) {

				}

			}

		}

	};

	/**
	 * 刷新消息
	 * 
	 */
	protected void refreshMessage() {
	}

	/**
	 * 
	 * friends页面刷新或更新好友列表
	 * 
	 */

	protected void refreshFriends(List<GotyeUser> mList) {

	}

	/**
	 * 
	 * 更新用户名和头像
	 * 
	 */
	private void updateUserInfo(GotyeUser user) {
		// The chat profile keeps the avatar in its info field. A null or differing nickname or
		// info sends one modify request that overwrites both. For example, a matching nickname
		// with a null info still triggers the update.
		if (user.getNickname() == null
				|| !user.getNickname().equals(personInfo.truename)
				|| user.getInfo() == null
				|| !user.getInfo().equals(personInfo.avatar)) {
			user.setNickname(personInfo.truename);
			user.setInfo(personInfo.avatar);
			String path = null;
			apiist.reqModifyUserInfo(user, path);
		}
	}

	/**
	 * 查询未读消息数量和好友消息数量
	 * 
	 */
	protected void updateUnReadTip() {
		// The badge count is unread messages plus unread notifications. For example, 3 and 1 give
		// 4, which shows the badge, while 0 and 0 hide it.
		int count = apiist.getTotalUnreadMessageCount();

		int notifyCount = apiist.getUnreadNotifyCount();

		count += notifyCount;

		// The circle tab's badge in MainActivity shows while anything is unread.
		View tip = getParent() != null ? getParent().findViewById(R.id.isnewimageview) : null;
		// tip is null when this activity is not embedded in a parent activity, or when the parent
		// has no such view; then nothing changes.
		if (tip != null) {
			tip.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		apiist.addListener(delegate);
		// Any value other than 1 counts as offline and triggers a login with the stored uid; the
		// result arrives in onLogin above.
		if (apiist.isOnline() != 1) {
			apiist.login(personInfo.uid, null);

		}
		// Reloading here picks up profile changes made while paused, before the badge is
		// recomputed.
		getPersonInfo();
		updateUnReadTip();

	}

	@Override
	protected void onDestroy() {
		// Removing the listener first stops chat callbacks from reaching this activity while it is
		// torn down.
		apiist.removeListener(delegate);
		super.onDestroy();
		if (imageHeadBitmap != null) {
			imageHeadBitmap.clearCache();
		}
		if (imageBitmap != null) {
			imageBitmap.clearCache();
		}

	}

	@Override
	protected void onPause() {
		// 测量状态栏高度起始
		Rect frame = new Rect();
		Window win = getWindow();
		// Once the window is shown, frame.top of the visible display frame is the status bar
		// height. A zero reading is skipped, so a later pause can still record it.
		win.getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		if (statusBarHeight > 0) {
			// Only the first positive measurement is stored; a non-zero stored height is never
			// overwritten.
			if (MyApplication.getStatusBarHeight() == 0) {
				MyApplication.setStatusBarHeight(statusBarHeight);
			}
		}

		// 测量高度结束

		// 为了获取屏幕宽度像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 得到屏幕宽度
		int screenwidth = dm.widthPixels;
		int screenheight = dm.heightPixels;

		if (screenwidth > 0) {
			// A stored width of zero means not yet recorded. Width and height are saved together,
			// once, on the first positive width.
			if (MyApplication.getStaticwidth() == 0) {
				MyApplication.setStaticwidth(screenwidth);
				MyApplication.setStaticheight(screenheight);
			}
		} // 为了获取屏幕宽度像素结束

		super.onPause();
		MobclickAgent.onPause(this);
	}

}
