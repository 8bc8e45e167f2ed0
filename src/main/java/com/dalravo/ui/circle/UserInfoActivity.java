/*
 * Shows another user's profile, identified by the "mid" intent extra, and lets the viewer add or
 * delete that user as a friend, open a chat, view the avatar or browse their topics. onCreate
 * wires the views, then asks RequestMessageManager for the profile. Responses come back
 * asynchronously through call, keyed by a mission code. A profile response fills friendInfo and
 * repaints the screen. Add and delete responses flip isFriend, and setFriendAction then relabels
 * the add button.
 */
package com.dalravo.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.frame.utils.image.PictureViewActivity;
import com.gotye.api.GotyeUser;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.ImageAdapter;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.my.OtherMyPlayActivity;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看好友资料的界面
 * 
 */
public class UserInfoActivity extends CircleBaseActivity implements
		View.OnClickListener, RequestMessageManager.UICallback {
	private LinearLayout layoutBack, layoutComment;
	private GridView layoutCommentGridview;
	private ImageView imgHead; // 头像

	private TextView textName, textNameSub, textAccount, textChild,
			textRelation;
	private TextView textAdd, textSendMsg;

	private RequestMessageManager requestMessageManager;

	/**
	 * Chooses what the add button does: true sends a delete request, false sends a friend request.
	 * It is set from the profile's isFriend field and changed only by successful add or delete
	 * responses.
	 */
	private boolean isFriend = false;
	/**
	 * Id of the profile being shown, read from the "mid" extra. It is sent as the target id in
	 * every request.
	 */
	private String mid = "";
	/**
	 * Stays null until a profile response with status 1 arrives, so the avatar and topic clicks
	 * check it before using it.
	 */
	private PersonInfo friendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_info);
		// initObj must run before getFriendInfo, because the request needs mid and
		// requestMessageManager.
		initObj();
		initView();
		initEvent();
		getFriendInfo();
	}

	private void initObj() {
		mid = getIntent().getStringExtra("mid");
		requestMessageManager = RequestMessageManager.instance(this, this);
	}

	private void initView() {
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		imgHead = (ImageView) findViewById(R.id.layout_user_info_img_head);
		textName = (TextView) findViewById(R.id.name);
		textNameSub = (TextView) findViewById(R.id.name_subscript);
		textAccount = (TextView) findViewById(R.id.text_account);
		textChild = (TextView) findViewById(R.id.text_child);
		textRelation = (TextView) findViewById(R.id.text_relation);
		textAdd = (TextView) findViewById(R.id.text_add);
		textSendMsg = (TextView) findViewById(R.id.text_sendmessage);
		// 查看对方的历史话题
		layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		layoutCommentGridview = (GridView) findViewById(R.id.layout_comment_gridview);
	}

	private void initEvent() {
		layoutBack.setOnClickListener(this);
		textAdd.setOnClickListener(this);
		textSendMsg.setOnClickListener(this);
		layoutComment.setOnClickListener(this);
		imgHead.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity as the callback and rereads mid. It repaints only when a
		// profile was already loaded, so a resume before the first response leaves the screen as
		// it is.
		requestMessageManager = RequestMessageManager.instance(this, this);
		mid = getIntent().getStringExtra("mid");
		if (friendInfo != null) {
			setUserInfo();
		}
		// When the shown id equals the inherited personInfo.uid, which every request also sends as
		// the requester, the add and message buttons are hidden.
		if (personInfo.uid.equals(mid)) {
			textAdd.setVisibility(View.GONE);
			textSendMsg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_add:
			// The label does not change here; it flips only after the server reports status 1 in
			// call.
			if (!Utils.isFastDoubleClick()) {
				if (isFriend) {
					deleteFriend();
				} else {
					addFriend();
				}
			}
			break;

		case R.id.layout_back:
			if (!Utils.isFastDoubleClick()) {
				finish();
			}
			break;

		case R.id.layout_user_info_img_head:
			if (friendInfo == null) {
				break;
			}
			// The picture viewer gets its URL through MyApplication's static setters rather than
			// intent extras, as a one-element array opened at position 0.
			Intent intent = new Intent(UserInfoActivity.this,
					PictureViewActivity.class);
			String[] photoUrls;
			photoUrls = new String[1];
			photoUrls[0] = friendInfo.avatar;
			MyApplication.setImageUrls(photoUrls);
			MyApplication.setPagerPosition(0);
			startActivity(intent);
			break;
		case R.id.layout_comment: // 查看话题
			if (!Utils.isFastDoubleClick() && friendInfo != null) {
				Intent mIntent = new Intent(this, OtherMyPlayActivity.class);
				mIntent.putExtra("mid", mid);
				mIntent.putExtra("truename", friendInfo.truename);
				mIntent.putExtra("avatarurl", friendInfo.avatar);
				startActivity(mIntent);
			}
			break;

		case R.id.text_sendmessage: // 发送信息
			if (!Utils.isFastDoubleClick()) {
				GotyeUser gotyeUser = new GotyeUser(mid);
				Intent i = new Intent(UserInfoActivity.this, ChatActivity.class);
				i.putExtra("user", gotyeUser);
				// The "from" value 200 is passed to ChatActivity unchanged.
				i.putExtra("from", 200);
				startActivity(i);
			}
			break;
		}
	}

	private void setUserInfo() {

		String name = friendInfo.truename;
		String accountInfo = friendInfo.mobile;
		String childName = friendInfo.child_name;
		String relation = friendInfo.relation;
		textName.setText(name);
		// Keeps the first six characters and appends five asterisks, e.g. "13812345678" becomes
		// "138123*****".
		accountInfo = accountInfo.substring(0, 6) + "*****";
		textAccount.setText(accountInfo);
		textChild.setText(childName);
		textRelation.setText(relation);
		// 获取最近的三张历史图片的
		String[] picurl;
		// The grid shows at most three entries. With five entries, the first three are copied;
		// with two or fewer, the array is used as is.
		if (friendInfo.weiboArray.length >= 3) {
			picurl = new String[3];
			for (int i = 0; i < 3; i++) {
				picurl[i] = friendInfo.weiboArray[i];
			}
		} else {
			picurl = friendInfo.weiboArray;
		}
		imageBitmap.display(imgHead, friendInfo.avatar);
		layoutCommentGridview.setAdapter(new ImageAdapter(picurl, this, true,
				picurl, imageBitmap));

		// The subscript is hidden unless both child_name and relation are non-empty. Otherwise it
		// joins them inside full-width parentheses, e.g. "A" and "B" give "（AB）".
		if (friendInfo.relation == null || friendInfo.child_name == null
				|| "".equals(friendInfo.relation)
				|| "".equals(friendInfo.child_name)) {
			textNameSub.setVisibility(View.GONE);// 不存在
		} else {
			textNameSub.setText("（" + friendInfo.child_name
					+ friendInfo.relation + "）");
		}

		// Only the exact string "1" counts as a friend; null or any other value means not a
		// friend.
		if ("1".equals(friendInfo.isFriend)) {
			isFriend = true;
		} else {
			isFriend = false;
		}
		setFriendAction();
	}

	// 设置按钮显示
	private void setFriendAction() {
		// A friend gets red text on white labelled delete; anyone else gets white text on the
		// header colour labelled add friend.
		if (isFriend) {
			textAdd.setBackgroundColor(getResources().getColor(R.color.white));
			textAdd.setTextColor(getResources().getColor(R.color.bg_red));
			textAdd.setText("删除");
			isFriend = true;
		} else {
			textAdd.setBackgroundColor(getResources().getColor(
					R.color.main_backgroud_head_color));
			textAdd.setTextColor(getResources().getColor(R.color.white));
			textAdd.setText("加好友");
			isFriend = false;
		}
	}

	/*
	 * 获取好友的信息
	 */
	private void getFriendInfo() {
		// Like addFriend and deleteFriend, this checks the network, then sends personInfo.uid and
		// mid. With no network it only shows the no_net_show toast. Any exception from the manager
		// is rethrown unchecked.
		if (Utils.getNetWorkStatus(this)) {
			try {
				requestMessageManager.requestUserInfo(personInfo.uid, mid);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	/*
	 * 添加好友
	 */
	private void addFriend() {
		if (Utils.getNetWorkStatus(this)) {
			try {
				requestMessageManager.requestSendVerifyMsg(personInfo.uid, mid);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	/*
	 * 删除好友
	 */
	private void deleteFriend() {
		if (Utils.getNetWorkStatus(this)) {
			try {
				requestMessageManager.requestDelFriend(personInfo.uid, mid);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	@Override
	public void call(short MISSION, Object object) {
		// Each response body is parsed as a JSON array whose element 0 is the status, where 1
		// means success. A null object is ignored, and a JSONException is only printed, leaving
		// the screen unchanged.
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_USERINFO_URL: // 获取好友信息

			if (object != null) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int status = jsonArray.getInt(0);
					if (status == 1) {
						// Element 1 holds the profile object that PersonInfo.update reads.
						JSONObject jsonObj = jsonArray.getJSONObject(1);
						friendInfo = new PersonInfo();
						friendInfo.update(jsonObj);
						setUserInfo();
					} else {
						ToastUtil.showToast(this, "获取好友信息失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		case RequestDistribute.MISSION_POST_SENDVERIFYMSG_URL: // 添加好友
			if (object != null) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int status = jsonArray.getInt(0);
					if (status == 1) {
						// The friend state switches immediately on success, without fetching the
						// profile again.
						isFriend = true;
						setFriendAction();
						ToastUtil.showToast(this, "添加成功");
					} else {
						ToastUtil.showToast(this, "添加失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// 删除好友
		case RequestDistribute.MISSION_POST_DELFRIEND_URL:
			if (object != null) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int status = jsonArray.getInt(0);
					if (status == 1) {
						isFriend = false;
						setFriendAction();
						ToastUtil.showToast(this, "成功删除好友");
					} else {
						ToastUtil.showToast(this, "删除好友失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

}
