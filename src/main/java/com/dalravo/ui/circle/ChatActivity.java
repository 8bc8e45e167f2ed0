/*
 * Runs one chat screen on the Gotye API for a single target from the launching intent: a user, a
 * room or a group, recorded in chatType as 0, 1 or 2. onCreate builds objects, views, listeners
 * and data in that order. It registers mDelegate so that send, receive, download, talk, playback,
 * room, group and login events come back into the shared messages list, which MessageChatAdapter
 * shows in the RefreshListView. Outgoing text, emoticons, hold-to-talk voice, gallery or camera
 * pictures and the share screen all end by appending or replacing an entry in messages and
 * scrolling to the tail. onDestroy unregisters the delegate and deactivates the session that
 * initData opened.
 */
package com.dalravo.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.CommonUtils;
import com.frame.utils.URIUtil;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.WhineMode;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.EmoViewPagerAdapter;
import com.dalravo.frame.adapter.EmoteAdapter;
import com.dalravo.frame.adapter.MessageChatAdapter;
import com.dalravo.frame.bean.FaceText;
import com.dalravo.frame.bean.FriendBean;
import com.dalravo.ui.MainActivity;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.widget.EmoticonsEditText;
import com.dalravo.widget.FaceTextUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends TongjiActivity implements View.OnClickListener{
	private LinearLayout layoutBack;
	private TextView textBackTitle;
	private TextView textTitle;
	private ImageView imgTitleRight;
	private RefreshListView refreshListView;
	
	private ImageView imgTalk;
	private EmoticonsEditText editContent;
	private Button textTalk;
	private ImageView imgIcon;
	private ImageView imgKeyboardRight;
	private ImageView imgAdd;
	private TextView textSend;
	
	private LinearLayout layoutAction;
	private LinearLayout layoutPic;
	private LinearLayout layoutLocation;
	private LinearLayout layoutCamera;
	private LinearLayout layoutShare;
	
	private LinearLayout layoutActionEmo;
	private ViewPager pager_emo;
	
	
	/**
	 * Built in initObj over the messages list; changes to that list reach the screen only after a
	 * notify call on this adapter.
	 */
	private MessageChatAdapter mAdapter;
	private List<GotyeMessage> messages;
	
	private static final int REQUEST_PIC = 1; // 选择照片
	private static final int REQUEST_CAMERA = 2; // 照像
	public static final int IMAGE_MAX_SIZE_LIMIT = 1024 * 1024;// 图片文件最大的限制，1M
	/**
	 * Passed as the limit argument to every startTalk call in this class: 60 * 1000 = 60,000.
	 */
	public static final int VOICE_MAX_TIME = 60 * 1000;
	/**
	 * Values of onRealTimeTalkFrom. onStartTalk stores REALTIMEFROM_NO after a successful realtime
	 * talk, onRealPlayStart stores the literal 1, and -1 is the idle value that onStopTalk and
	 * onPlayStop restore.
	 */
	public static final int REALTIMEFROM_NO = 0;
	public static final int REALTIMEFROM_SELF = 1;
	public static final int REALTIMEFROM_OTHER = 2;
	/**
	 * Handler code that scrolls the list to its end; onClick sends it delayed by 100 or 300 ms
	 * after panels open or close.
	 */
	private static final int SCROLLTOBOTTOM = 10;

	/**
	 * 0 = user, 1 = room, 2 = group, set in initData. It is also used as an index into
	 * GotyeChatTargetType.values() and is sent as text to the share screen.
	 */
	public int chatType = 0;
	/**
	 * Holds the user name for one-to-one chats and the group id as text for groups; it stays ""
	 * for rooms. Group actions are allowed only when it equals personInfo.gotyeGroupId as text.
	 */
	public String chatId = "";
	
	public static final int Voice_MAX_TIME_LIMIT = 60*1000;

	/**
	 * Set in selectPicFromCamera and read in onActivityResult. A new instance of the activity
	 * starts with null here, and a null value means the capture result is ignored.
	 */
	private File cameraFile;
	
	/**
	 * Starts at -1, which is not REALTIMEFROM_NO, so the hold-to-talk button works until a
	 * realtime talk sets REALTIMEFROM_NO.
	 */
	public int onRealTimeTalkFrom = -1;
	/**
	 * Set true by onStartTalk for a non-realtime talk; it is cleared only after onStopTalk sends a
	 * voice message.
	 */
	public boolean makingVoiceMessage = false;

	private AnimationDrawable realTimeAnim;
	private List<FaceText> emos;
	
	private GotyeAPI api;
	/**
	 * The o_ copies keep the targets from the intent. Sending, history reloads in onGetMessageList
	 * and onDestroy use them, while user can be replaced by onGetUserDetail.
	 */
	private GotyeGroup group, o_group;
	private GotyeRoom room, o_room;
	private GotyeUser user, o_user, currentLoginUser;
	
	/**
	 * True between a matching onRealPlayStart and the next onPlayStop.
	 */
	private boolean realPlay;
	private boolean realTalk;
	/**
	 * Id of the message being played; onPlayStop resets it to -1, and each change refreshes the
	 * adapter.
	 */
	private long playingId;


	  /**
	   * Created with no Looper argument, so it runs on the thread that builds the activity.
	   * sendPicture passes it to SendImageMessageTask, and code 200 carries a GotyeMessage in obj.
	   */
	  private Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		    	super.handleMessage(msg);
		    	switch (msg.what) {
		    	case SCROLLTOBOTTOM:
		    		// messages.size() is one past the last index, which asks the list for its end.
		    		refreshListView.setSelection(messages.size());
		    		break;
				// After the callback, execution falls through to default, which only breaks.
				case 200:
					GotyeMessage gotyeMsg = (GotyeMessage) msg.obj;// 取得刚发送的gotyeMessage
					callBackSendImageMessage(gotyeMsg);
				default:
					break;
				}
		    }

		  };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);
		// Order matters: initView attaches the mAdapter created in initObj, and initData writes to
		// views that initView looks up.
		initObj();
		initView();
		initEvent();
		initData();
	}
	
	private void initObj() {
		api = GotyeAPI.getInstance();
		// Registered before initData makes its API calls, so their callbacks reach this activity.
		// onDestroy and onLogout remove it.
		api.addListener(mDelegate);
		currentLoginUser = api.getLoginUser();
		// Only one extra is expected. initData and loadData check user first, then room, then
		// group.
		this.o_user = user = (GotyeUser) getIntent().getSerializableExtra("user");
		this.o_room = room = (GotyeRoom) getIntent().getSerializableExtra("room");
		this.o_group = group = (GotyeGroup) getIntent().getSerializableExtra("group");
		this.messages = new ArrayList<GotyeMessage>();
		this.mAdapter = new MessageChatAdapter(this, messages, this);
	}
	
	private void initView() {
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		textBackTitle = (TextView) findViewById(R.id.text_back_title);
		textTitle = (TextView) findViewById(R.id.text_title);
		imgTitleRight = (ImageView) findViewById(R.id.img_right);
		refreshListView = (RefreshListView) findViewById(R.id.refreshlistview);

		imgTalk = (ImageView) findViewById(R.id.img_voice);
		imgIcon = (ImageView) findViewById(R.id.img_icon);
		imgAdd = (ImageView) findViewById(R.id.img_add);
		textSend = (TextView) findViewById(R.id.text_send);
		editContent = (EmoticonsEditText) findViewById(R.id.edit_content);
		editContent.requestFocus();
		editContent.setFocusable(true);
		textTalk = (Button) findViewById(R.id.text_talk);
		imgKeyboardLeft = (ImageView) findViewById(R.id.img_keyboard);
		imgKeyboardRight = (ImageView) findViewById(R.id.img_keyboard_right);

		layoutAction = (LinearLayout) findViewById(R.id.layout_action);
		layoutPic = (LinearLayout) findViewById(R.id.layout_call_image);
		layoutLocation = (LinearLayout) findViewById(R.id.layout_call_location);
		layoutCamera = (LinearLayout) findViewById(R.id.layout_call_camera);
		layoutShare = (LinearLayout) findViewById(R.id.layout_call_share);
		layoutActionEmo = (LinearLayout) findViewById(R.id.layout_emo);

		initEmoView();

		// The tag works as a toggle for the action panel: non-null means closed, so the next
		// img_add click opens it.
		imgAdd.setTag(true);
		
		refreshListView.setAdapter(mAdapter); 
		// Only onRefresh is used; onLoadMore below is empty.
		refreshListView.setPullLoadEnable(false); 
	}
	private void initEvent() {
		layoutBack.setOnClickListener(this);
		imgTitleRight.setOnClickListener(this);
		imgTalk.setOnClickListener(this);
		imgIcon.setOnClickListener(this);
		imgAdd.setOnClickListener(this);
		textSend.setOnClickListener(this);
		imgKeyboardLeft.setOnClickListener(this);
		imgKeyboardRight.setOnClickListener(this);
		
		editContent.setOnClickListener(this);
		
		layoutPic.setOnClickListener(this);
		layoutLocation.setOnClickListener(this);
		layoutCamera.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
		
		
		refreshListView.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {
			
			@Override
			public void onRefresh() {
				// clear old maybe put new
				if(chatType == 1){
					api.getMessageList(room, true);
				}else{
					List<GotyeMessage> list = null;
					if (chatType == 0) {
						list = api.getMessageList(user, true);
					}else if (chatType == 2) {
						list = api.getMessageList(group, true);
					}
					
					// For users and groups the returned history replaces the whole list. Null
					// shows a "no more history" toast and keeps the current entries.
					if (list != null) {
						messages.clear();
						messages.addAll(list);
						mAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(ChatActivity.this, "没有更多历史消息");
					}
				}
				
				// Runs in every branch, so the refresh indicator always stops.
				mAdapter.notifyDataSetChanged();
				refreshListView.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		
		// Hold-to-talk button. onTouch returns false, so the event is not consumed and the button
		// still handles it.
		textTalk.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Recording starts only while onRealTimeTalkFrom is not REALTIMEFROM_NO; the
					// idle -1 passes this test.
					if (onRealTimeTalkFrom != REALTIMEFROM_NO) {
						
						// Group membership check. On a mismatch it shows a toast, and break leaves
						// the switch before startTalk runs.
						if (chatType == 2 ) {
							if(!(String.valueOf(personInfo.gotyeGroupId).equals(chatId))){
								Toast.makeText(ChatActivity.this, "您不是本群成员,不能对本群分享活动", Toast.LENGTH_LONG).show();
								break;
							}
						}
						
						Toast.makeText(ChatActivity.this, "录音已开始", Toast.LENGTH_LONG).show();
						// Stops any voice that is playing before recording starts.
						if (GotyeVoicePlayClickPlayListener.isPlaying) {
							GotyeVoicePlayClickPlayListener.currentPlayListener.stopPlayVoice(true);
						}
						
						// false requests a non-realtime talk limited to VOICE_MAX_TIME. The
						// finished recording comes back in onStopTalk, which sends it.
						if(chatType == 0){
							api.startTalk(user, WhineMode.DEFAULT, false,VOICE_MAX_TIME);
						}else if(chatType == 1){
							api.startTalk(room, WhineMode.DEFAULT, false,VOICE_MAX_TIME);
						}else if(chatType == 2){
							api.startTalk(group, WhineMode.DEFAULT, false,VOICE_MAX_TIME);
						}
						
						textTalk.setText("松开 发送");

					}
					break;
				case MotionEvent.ACTION_UP:
					// Releasing the button calls stopTalk; onStopTalk then sends the voice message
					// or reports that it was too short.
					if (onRealTimeTalkFrom != REALTIMEFROM_NO) {
						if (chatType == 2 ) {
							if(!(String.valueOf(personInfo.gotyeGroupId).equals(chatId))){
								Toast.makeText(ChatActivity.this, "您不是本群成员,不能对本群分享活动", Toast.LENGTH_LONG).show();
								break;
							}
						}
						Log.d("chat_page", "onTouch action=ACTION_UP"+event.getAction());
						
						api.stopTalk();
						Log.d("chat_page", "after stopTalk action="+event.getAction());
						textTalk.setText("按住 说话");
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture also stops recording and restores the button label.
					if (onRealTimeTalkFrom != REALTIMEFROM_NO) {
						if (chatType == 2 ) {
							if(!(String.valueOf(personInfo.gotyeGroupId).equals(chatId))){
								Toast.makeText(ChatActivity.this, "您不是本群成员,不能对本群分享活动", Toast.LENGTH_LONG).show();
								break;
							}
						}
						Log.d("chat_page", "onTouch action=ACTION_CANCEL"+event.getAction());
						api.stopTalk();
						textTalk.setText("按住 说话");
					}
					break;
				default:
					Log.d("chat_page", "onTouch action=default"+event.getAction());
					break;
				}

				return false;
			}
		});
	}
	
	private void initEmoView(){
        pager_emo = (ViewPager) findViewById(R.id.pager_emo);
		// emos is the shared list from FaceTextUtils; getGridView cuts its pages from it.
		emos = FaceTextUtils.faceTexts;

		List<View> views = new ArrayList<View>();
		// Builds exactly two emoticon pages, 0 and 1, matching the two branches in getGridView.
		for (int i = 0; i < 2; ++i) {
			views.add(getGridView(i));
		}
        pager_emo.setAdapter(new EmoViewPagerAdapter(views));

	}

	
	private void initData(){
		// Only state 1 hides the error tip; any other value shows the "not connected" state.
		int state = api.isOnline();
		if (state != 1) {
			setErrorTip(0);
		} else {
			setErrorTip(1);
		}
		
		if (user != null) {
			chatType = 0;
			textTitle.setText(user.getNickname());
			chatId = new StringBuilder().append(user.getName()).toString();
		} else if (room != null) {
			chatType = 1;
			// The room title shows the id at first; onEnterRoom replaces it with the room name
			// when one exists.
			textTitle.setText("聊天室："+room.getRoomID());
		} else if(group != null ){
			chatType = 2;
			String titleText = null;
			// Title fallback: the group name from the intent, then the name from getGroupDetail,
			// then "群：" plus the id. For example, a group with no name and id 1234 shows "群：1234".
			if (!TextUtils.isEmpty(group.getGroupName())) {
				titleText = group.getGroupName();
				textTitle.setText(titleText);
			} else {
				GotyeGroup temp = api.getGroupDetail(group, true);
				if (temp != null && !TextUtils.isEmpty(temp.getGroupName())) {
					titleText = temp.getGroupName();
					textTitle.setText(titleText);
				} else {
					titleText = String.valueOf(group.getGroupID());
					textTitle.setText("群："+titleText);
				}
			}
			
			chatId = new StringBuilder().append(group.getGroupID()).toString();
		}
		if (chatType == 0) {
			api.activeSession(user);
			loadData();
		} else if (chatType == 1) {
			// Only code 0 opens the session and loads history here. onEnterRoom finishes the
			// activity when its own code is non-zero.
			int code = api.enterRoom(room);
			if (code == 0) {
				api.activeSession(room);
				loadData();
				api.getMessageList(room, true);
			}
		}else if (chatType == 2) {
			api.activeSession(group);
			loadData();
		}
		// Text filter flag from the "fifter_cfg" preferences, default false. The target type is
		// chosen by using chatType as an ordinal, so chatType 2 selects values()[2].
		boolean fifter = getSharedPreferences("fifter_cfg", Activity.MODE_PRIVATE).getBoolean("fifter", false);
		api.enableTextFilter(GotyeChatTargetType.values()[chatType], fifter);
	}
	
	/**
	 * Appends history for the first non-null target and never clears. Reloading callers such as
	 * onResume clear messages first, so entries are not doubled.
	 */
	private void loadData() {
		List<GotyeMessage> list = null;
		if (user != null) {
			list = api.getMessageList(user, true);
		} else if (room != null) {
			list = api.getMessageList(room, true);
		} else if(group != null){
			list = api.getMessageList(group, true);
		}

		if (messages == null) {
			messages = new ArrayList<GotyeMessage>();
		}
		if (list != null) {
			messages.addAll(list);
		}

		mAdapter.notifyDataSetChanged();
		// Selects position getCount(), one past the last row, to move the list to its end.
		refreshListView.setSelection(mAdapter.getCount());
	}
	
	private void sendTextMessage(String text) {
		// Empty or null text sends nothing.
		if (!TextUtils.isEmpty(text)) {
			GotyeMessage toSend = null;
			// The else branch covers groups and any other chatType value.
			if (chatType == 0) {
				toSend = GotyeMessage.createTextMessage(currentLoginUser, o_user, text);
			} else if(chatType == 1){
				toSend = GotyeMessage.createTextMessage(currentLoginUser, o_room, text);
			} else{
				toSend = GotyeMessage.createTextMessage(currentLoginUser, o_group, text);
			}
			// Extra data is the text between the first and second '#'. "hi#tag#x" splits into
			// ["hi","tag","x"], giving "tag". "#tag" gives ["","tag"], also "tag". "tag#" gives
			// ["tag"] because split drops trailing empty strings, so no extra is set.
			String extraStr = null;
			if (text.contains("#")) {
				String[] temp = text.split("#");
				if (temp.length > 1) {
					extraStr = temp[1];
				}
			} else if (text.contains("#")) {
				String[] temp = text.split("#");
				if (temp.length > 1) {
					extraStr = temp[1];
				}
			}
			if (extraStr != null) {
				// getBytes uses the platform default charset.
				toSend.putExtraData(extraStr.getBytes());
			}
			
			// The send code is only logged. The outcome arrives in onSendMessage, which replaces
			// this same entry through updateMessage.
			Log.d("", String.valueOf(api.sendMessage(toSend)));
			addMsgToBottom(toSend);
			refreshToTail();
		}
		
	}
	
	public void refreshToTail() {
		if (mAdapter != null) {
			// Number of visible rows minus one, compared with the total row count to choose the
			// stacking mode.
			int firstItemLocation = refreshListView.getLastVisiblePosition()- refreshListView.getFirstVisiblePosition();
			int totalCount = refreshListView.getCount();
			if (firstItemLocation <= totalCount) {
				refreshListView.setStackFromBottom(false);// 不断更新
			} else {
				refreshListView.setStackFromBottom(true);// 停留住上次的位置
			}
			// The last row is selected three times: immediately through the call below, after 300
			// ms, and once more on the next handler turn after clearFocus.
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	               refreshListView.setSelection(refreshListView.getAdapter().getCount()-1); //将ListView定位到最后一行
	               handler.post(new Runnable() { //再次定位，确保停在最后一行
	                        @Override
	                        public void run() {
	                            refreshListView.clearFocus();
	                            refreshListView.setSelection(refreshListView.getAdapter().getCount()-1); //将ListView定位到最后一行
	                        }
	                    });
	           	}
	        },300);
			// Counts header rows. With 10 messages and 1 header the position is 10 + 1 - 1 = 10.
			refreshListView.setSelection(mAdapter.getCount()+ refreshListView.getHeaderViewsCount()-1);

		}
	}

	/**
	 * Matches by GotyeMessage.equals through indexOf. A known message is replaced in place and
	 * keeps its position; an unknown one is appended. With duplicates only the first is replaced.
	 */
	private void addMsgToBottom(GotyeMessage msg) {
		int position = messages.indexOf(msg);
		if (position < 0) {
			messages.add(msg);
		} else {
			messages.remove(position);
			messages.add(position, msg);
		}
		mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Replaces a message already in the list and refreshes the adapter. Unknown messages are
	 * ignored.
	 */
	public void updateMessage(GotyeMessage msg) {
		int position = messages.indexOf(msg);
		if (position >= 0) {
			messages.remove(position);
			messages.add(position, msg);
			mAdapter.notifyDataSetChanged();

		}
	}
	
	/**
	 * Same replacement as updateMessage but with no adapter notify; the screen updates on the next
	 * notify call.
	 */
	public void updateChatMessage(GotyeMessage msg) {
		if (messages.contains(msg)) {
			int index = messages.indexOf(msg);
			messages.remove(index);
			messages.add(index, msg);
		}
	}
	
	/**
	 * Prepends history without notifying the adapter; the caller has to refresh.
	 */
	public void addMessagesToTop(List<GotyeMessage> histMessages) {
		messages.addAll(0, histMessages);
	}

	public void addMessageToTop(GotyeMessage msg) {
		messages.add(0, msg);
	}
	
	@Override
	protected void onDestroy() {
		// The listener is removed first so that no callback touches the activity during teardown.
		api.removeListener(mDelegate);
		// Uses the o_ targets from the intent. Rooms are also left; the else branch deactivates
		// the group for chatType 2 or any other value.
		if (chatType == 0) {
			api.deactiveSession(o_user);
		} else if (chatType == 1) {
			api.deactiveSession(o_room);
			api.leaveRoom(o_room);
		} else{
			api.deactiveSession(o_group);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops playback with false when leaving the screen, while starting a recording stops it
		// with true.
		if (GotyeVoicePlayClickPlayListener.isPlaying && GotyeVoicePlayClickPlayListener.currentPlayListener != null) {
			GotyeVoicePlayClickPlayListener.currentPlayListener.stopPlayVoice(false);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//判断 标签是否刷新
		if(MyApplication.isSharerefresh()){
			MyApplication.setSharerefresh(false);
			messages.clear();
			loadData();
		}
			
	}
	
	@Override
	public void onBackPressed() {
		// Stops both recording and playback before the activity is closed.
		api.stopTalk();
		api.stopPlay();
		super.onBackPressed();
	}

	private ImageView imgKeyboardLeft;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			// Back is refused while onRealTimeTalkFrom equals REALTIMEFROM_NO, the value set by a
			// successful realtime talk.
			if (onRealTimeTalkFrom == REALTIMEFROM_NO) {
				ToastUtil.showToast(this, "正在实时语音,无法操作");
			} else {
				onBackPressed();
			}
			break;
		case R.id.img_right:
			// One-to-one chat reuses the launching intent, so its extras are kept, retargets it to
			// UserInfoActivity, and adds a FriendBean built from the user's name, with getInfo
			// used as the avatar.
			if (chatType == 0) {
				Intent intent=getIntent();
				intent.setClass(getApplication(), UserInfoActivity.class);
				FriendBean bean = new FriendBean();
				bean.setUid(user.getName());
				bean.setAvatar(user.getInfo());
		        intent.putExtra("user", bean);
				intent.putExtra("mid", bean.getUid());
		        startActivity(intent);
			} else if (chatType != 1) {
				Intent info = new Intent(getApplication(), RoomMembersActivit.class);
				info.putExtra("group", group);
				startActivity(info);
			}
			break;
		// Switches to voice mode: hides the keyboard, text field and both panels, and shows the
		// hold-to-talk button and the left keyboard icon.
		case R.id.img_voice://切换到语音输入
			hideKeyboard();
			textTalk.setVisibility(View.VISIBLE);
			editContent.setVisibility(View.GONE);
			imgKeyboardLeft.setVisibility(View.VISIBLE);
			imgTalk.setVisibility(View.GONE);
			layoutActionEmo.setVisibility(View.GONE);
			layoutAction.setVisibility(View.GONE);
			imgKeyboardRight.setVisibility(View.GONE);
			break;
		case R.id.img_keyboard://叫出文字键盘
			
			textTalk.setVisibility(View.GONE);
			editContent.setVisibility(View.VISIBLE);
			imgKeyboardLeft.setVisibility(View.GONE);
			imgTalk.setVisibility(View.VISIBLE);
			break;
		// Tapping the text field closes both panels and scrolls to the end after 300 ms.
		case R.id.edit_content:
			layoutActionEmo.setVisibility(View.GONE);
			layoutAction.setVisibility(View.GONE);
			imgKeyboardRight.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(SCROLLTOBOTTOM, 300);
			break;
		// Shows the emoticon panel in text mode. It resets the imgAdd tag so the next add click
		// opens the action panel, then scrolls after 100 ms and hides the keyboard.
		case R.id.img_icon:
			layoutActionEmo.setVisibility(View.VISIBLE);
			layoutAction.setVisibility(View.GONE);
			imgKeyboardRight.setVisibility(View.VISIBLE);
			imgTalk.setVisibility(View.VISIBLE);
			imgKeyboardLeft.setVisibility(View.GONE);
			textTalk.setVisibility(View.GONE);
			editContent.setVisibility(View.VISIBLE);
			imgAdd.setTag(true);
			handler.sendEmptyMessageDelayed(SCROLLTOBOTTOM, 100);
			hideKeyboard();
			break;
		case R.id.img_keyboard_right:
			layoutActionEmo.setVisibility(View.GONE);
			layoutAction.setVisibility(View.GONE);
			imgKeyboardRight.setVisibility(View.GONE);
			break;
		// Toggles the action panel using the tag set in initView, closes the emoticon panel, and
		// scrolls now and again after 100 ms.
		case R.id.img_add:
			if (imgAdd.getTag() != null) {
				layoutAction.setVisibility(View.VISIBLE);
				imgAdd.setTag(null);
			} else {
				layoutAction.setVisibility(View.GONE);
				imgAdd.setTag(true);
			}
			layoutActionEmo.setVisibility(View.GONE);
			imgKeyboardRight.setVisibility(View.GONE);
			refreshListView.setSelection(messages.size());
			handler.sendEmptyMessageDelayed(SCROLLTOBOTTOM, 100);
			hideKeyboard();
			break;
			
		case R.id.text_send:
			String text = editContent.getText().toString();
			
			// The membership check runs before the empty-text check, so a non-member gets the
			// membership toast even for empty input.
			if (chatType == 2 ) {
				if(!(String.valueOf(personInfo.gotyeGroupId).equals(chatId))){
					Toast.makeText(ChatActivity.this, "您不是本群成员,不能对本群发布消息", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			// The field is cleared only after a send attempt; on empty input the toast appears and
			// the text stays.
			if (text != null && !"".equals(text)) {
				sendTextMessage(text);
				editContent.setText("");
			} else {
				ToastUtil.showToast(this, "不能发送空消息");
			}
			break;
		case R.id.layout_call_image://图片
			
			// Image picking uses the same group membership check as sending text.
			if (chatType == 2 ) {
				if(!(String.valueOf(personInfo.gotyeGroupId).equals(chatId))){
					Toast.makeText(ChatActivity.this, "您不是本群成员,不能对本群发布图片", Toast.LENGTH_LONG).show();
					break;
				}
			}
			takePic();
			break;
		case R.id.layout_call_camera://拍照
			if (chatType == 2 ) {
				if(!(String.valueOf(personInfo.gotyeGroupId).equals(chatId))){
					Toast.makeText(ChatActivity.this, "您不是本群成员,不能对本群发布图片", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			takePhoto();

			break;
		// The share screen receives chatId and chatType as text, for example "2" for a group.
		case R.id.layout_call_share://分享
			if (chatType == 2 ) {
				if(!(String.valueOf(personInfo.gotyeGroupId).equals(chatId))){
					Toast.makeText(ChatActivity.this, "您不是本群成员,不能对本群分享活动", Toast.LENGTH_LONG).show();
					break;
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, ShareFunctionActivity.class);
			intent.putExtra("chatId", chatId);
			intent.putExtra("chatType", new StringBuilder().append(chatType).toString());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard only when it was not shown explicitly.
		imm.hideSoftInputFromWindow(editContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 选择图片
	 */
	private void takePic() {
		// Picks from external images, filtered to image/jpeg; the result returns under
		// REQUEST_PIC.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/jpeg");
		startActivityForResult(intent, REQUEST_PIC);

	}
	
	/**
	 * 照相获取图片
	 */
	private void takePhoto() {
		selectPicFromCamera();
	}
	
	public void selectPicFromCamera() {
		// Without an SD card it shows a toast and leaves cameraFile unchanged.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
			return;
		}

		// The file name is the current time in milliseconds plus ".jpg"; mkdirs creates the folder
		// if it is missing.
		cameraFile = new File(URIUtil.getAppFIlePath() + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraFile)), REQUEST_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PIC) {
			// The gallery result is handled whenever data carries a Uri; resultCode is not checked
			// here.
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String path = URIUtil.uriToPath(this, selectedImage);
					sendPicture(path);
				}
			}

		} else if (requestCode == REQUEST_CAMERA) {
			// A photo is sent only on RESULT_OK and only if the camera actually wrote the file.
			if (resultCode == Activity.RESULT_OK) {
				if (cameraFile != null && cameraFile.exists()) {
					sendPicture(cameraFile.getAbsolutePath());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds SendImageMessageTask with the target matching chatType and this activity's handler.
	 * The else branch covers groups and any other value.
	 */
	private void sendPicture(String path) {
		SendImageMessageTask task = null;
		if(chatType == 0){
			task = new SendImageMessageTask(this, user, handler);
		}else if(chatType == 1){
			task = new SendImageMessageTask(this, room, handler);
		}else{
			task = new SendImageMessageTask(this, group, handler);
		}
		task.execute(path);
	}
	
	/**
	 * Called from handler code 200; appends or replaces the image message, then scrolls to the
	 * tail.
	 */
	public void callBackSendImageMessage(GotyeMessage msg) {
		addMsgToBottom(msg);
		refreshToTail();
	}
	
	public void realTimeTalk() {
		// Refuses while onRealTimeTalkFrom is above REALTIMEFROM_NO. Otherwise it starts a talk on
		// the room with true, unlike the hold-to-talk path, which passes false.
		if (onRealTimeTalkFrom > REALTIMEFROM_NO) {
			Toast.makeText(this, "请稍后...", Toast.LENGTH_SHORT).show();
		} else {
			api.startTalk(room, WhineMode.DEFAULT, true, VOICE_MAX_TIME);
		}
	}
	
	/**
	 * Storing the id also refreshes the adapter so the list rows are redrawn.
	 */
	public void setPlayingId(long playingId) {
		this.playingId = playingId;
		mAdapter.notifyDataSetChanged();
	}
	
	public long getPlayingId() {
		return this.playingId;
	}
	
	/**
	 * Callbacks from GotyeAPI, registered in initObj. They update messages, the title, the talk
	 * state and the connection tip, and some close the activity.
	 */
	private GotyeDelegate mDelegate = new GotyeDelegate() {
		
		
		@Override
		public void onSendMessage(int code, GotyeMessage message) {
			Log.d("OnSend", "code= "+code+"message = "+ message);

			// Replaces the local entry added by sendTextMessage or onStopTalk with the version
			// from the API, then scrolls to the end.
			updateMessage(message);
			
			if(message.getType() == GotyeMessageType.GotyeMessageTypeAudio){
				
			}
			
			refreshListView.setSelection(mAdapter.getCount());
		}

		@Override
		public void onReceiveMessage(GotyeMessage message) {
			if (chatType == 0) {
				if (isMyMessage(message)) {
					addMsgToBottom(message);
					refreshListView.setSelection(mAdapter.getCount());
					api.downloadMediaInMessage(message);
				}
			} else if (chatType == 1) {
				if (message.getReceiver().getId() == room.getRoomID()) {
					addMsgToBottom(message);
					refreshListView.setSelection(mAdapter.getCount());
					api.downloadMediaInMessage(message);
				}
			} else if(chatType == 2) {
				if (message.getReceiver().getId() == group.getGroupID()) {
					addMsgToBottom(message);
					refreshListView.setSelection(mAdapter.getCount());
					api.downloadMediaInMessage(message);
				}
			}

		}
		
		@Override
		public void onDownloadMediaInMessage(int code, GotyeMessage message) {
			// Replaces the entry without a notify; onDownloadMedia and later list changes redraw
			// it.
			updateChatMessage(message);
		}

		@Override
		public void onEnterRoom(int code, GotyeRoom room) {
			if (code == 0) {
				api.activeSession(room);
				loadData();
				if (room != null) {
					if (!TextUtils.isEmpty(room.getRoomName())) {
						textTitle.setText("聊天室："+room.getRoomName());
					}
				}
			} else {
				ToastUtil.showToast(ChatActivity.this, "房间不存在...");
				finish();
			}
		}

		@Override
		public void onGetMessageList(int code, int tLocation) {
			List<GotyeMessage> list = null;
			if (chatType == 0) {
				list = api.getMessageList(o_user, true);

				if (list != null) {
					messages.clear();
					messages.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(ChatActivity.this, "没有历史记录");
				}
			}else if (chatType == 1) {
				list = api.getMessageList(o_room, true);
				if (list != null) {
					messages.clear();
					messages.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(ChatActivity.this, "没有历史记录");
				}
				
			}else if (chatType == 2) {
				list = api.getMessageList(o_group, true);
				if (list != null) {
					messages.clear();
					messages.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(ChatActivity.this, "没有历史记录");
				}
			}
			mAdapter.notifyDataSetInvalidated();
			refreshListView.stopRefresh();
		}

		@Override
		public void onStartTalk(int code, boolean realtime, int channel, GotyeChatTarget target) {
			Log.e("player", "onStartTalk:" + realtime);
			// Realtime talk: a non-zero code means the request failed and shows a toast. Success
			// stops voice playback, sets REALTIMEFROM_NO and starts the animation.
			if (realtime) {
				if (code != 0) {
					ToastUtil.showToast(ChatActivity.this, "抢麦失败，先听听别人说什么。");
				} else {
					if (GotyeVoicePlayClickPlayListener.isPlaying) {
						GotyeVoicePlayClickPlayListener.currentPlayListener.stopPlayVoice(true);
					}
					onRealTimeTalkFrom = REALTIMEFROM_NO;
					realTimeAnim.start();
				}
			} else {
				// A non-realtime start only marks that a voice message is being recorded.
				makingVoiceMessage = true;
			}
		}

		@Override
		public void onStopTalk(int code, GotyeMessage message, boolean realtime) {
			Log.e("player", "onStopTalk");
			// Ending a realtime talk restores the idle -1 and stops the animation.
			if (realtime) {
				onRealTimeTalkFrom = -1;
				realTimeAnim.stop();
			} else {
				// A failure code or a null message both show the "too short" toast;
				// makingVoiceMessage stays true in these cases.
				if (code != 0) {
					ToastUtil.showToast(ChatActivity.this, "时间太短...");
				} else if (message == null) {
					ToastUtil.showToast(ChatActivity.this, "时间太短...");
				} else {
					// Non-empty message text is copied into the extra data as bytes before the
					// message is sent.
					if (message.getText().length() > 0) {
						message.putExtraData(message.getText().getBytes());
					}
					api.sendMessage(message);
					addMsgToBottom(message);
					refreshToTail();
					makingVoiceMessage = false;
				}
			}
		}
		
		@Override
		public void onPlayStart(int code, GotyeMessage message) {
			 
		}
		
		@Override
		public void onPlaying(int code, int duration) {
		}

		@Override
		public void onPlayStop(int code) {
			// -1 clears the playing id for every row; a realtime playback also ends here and
			// restores onRealTimeTalkFrom to -1.
			setPlayingId(-1);
			if (realPlay) {
				onRealTimeTalkFrom = -1;
				if (realTimeAnim != null) {
					realTimeAnim.stop();
				}
			}
			if (realPlay) {
				realPlay = false;
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onRealPlayStart(int code, GotyeRoom room, GotyeUser actor) {
			// Applies only when code is 0 and the room id matches this activity's room. It marks
			// realtime playback and stops any message voice.
			if (code == 0 && room.getRoomID() == ChatActivity.this.room.getRoomID()) {
				realPlay = true;
				onRealTimeTalkFrom = 1;
				if (GotyeVoicePlayClickPlayListener.isPlaying) {
					GotyeVoicePlayClickPlayListener.currentPlayListener.stopPlayVoice(false);
				}
			}
		}

		@Override
		public void onGetUserDetail(int code, GotyeUser user) {
			if (chatType == 0) {
				// Swaps in the newer user object when the names match; o_user keeps the original.
				if (user.getName().equals(ChatActivity.this.user.getName())) {
					ChatActivity.this.user = user;
				}
			}
			
		}

		@Override
		public void onDownloadMedia(int code, GotyeMedia media) {
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onUserDismissGroup(GotyeGroup group, GotyeUser actor) {
			// Applies only to this group. The toast appears only when someone other than the
			// logged-in user dissolved it; the activity then finishes and MainActivity is started
			// with CLEAR_TOP.
			if(ChatActivity.this.group!=null && group.getGroupID() == ChatActivity.this.group.getGroupID()){
				Intent i = new Intent(ChatActivity.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (!actor.getName().equals(currentLoginUser.getName())) {
					Toast.makeText(getBaseContext(), "群主解散了该群", Toast.LENGTH_SHORT).show();
				}
				ChatActivity.this.finish();
				startActivity(i);
			}
		}
		
		@Override
		public void onUserKickedFromGroup(GotyeGroup group, GotyeUser whom,GotyeUser actor) {
			// Closes the chat only when the kicked user is the one logged in.
			if(ChatActivity.this.group!=null && group.getGroupID() == ChatActivity.this.group.getGroupID() ) {
				if(whom.getName().equals(currentLoginUser.getName())) {
					Intent i = new Intent(ChatActivity.this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Toast.makeText(getBaseContext(), "您被踢出了群,会话结束", Toast.LENGTH_SHORT).show();
					ChatActivity.this.finish();
					startActivity(i);
				} 
			}
			
		}
		
		@Override
		public void onReport(int code, GotyeMessage msg) {
			
			// Code 0 means the report succeeded; any other code shows a failure toast.
			if (code == 0) {
				ToastUtil.showToast(ChatActivity.this, "举报成功");
			} else {
				ToastUtil.showToast(ChatActivity.this, "举报失败");
			}
			super.onReport(code, msg);
		}
		
		@Override
		public void onGetGroupDetail(int code, GotyeGroup group) {
			// Updates the title only for the group open here; it does not check for an empty name.
			if(ChatActivity.this.group!=null && ChatActivity.this.group.getGroupID() == group.getGroupID()) {
				textTitle.setText("群："+group.getGroupName());
			}
		}
		
		@Override
		public void onDecodeMessage(int code, GotyeMessage msg) {
			super.onDecodeMessage(code, msg);
		}
		
		@Override
		public void onLogin(int code, GotyeUser user) {
			// Status values for setErrorTip: 1 on login, 0 on logout, -1 while reconnecting.
			setErrorTip(1);
		}
		
		@Override
		public void onLogout(int reason) {
			setErrorTip(0);
			// After logout the listener is removed and the activity is closed.
			if (mDelegate != null) {
				api.removeListener(mDelegate);
				finish();
			}
		}
		
		@Override
		public void onReconnecting(int code, GotyeUser user) {
			setErrorTip(-1);
		}
		

	};
	
	/**
	 * True only when the sender is the chat partner and the receiver is the logged-in user, so
	 * messages this user sent are not added again. A null sender returns false.
	 */
	private boolean isMyMessage(GotyeMessage message) {
		if (message.getSender() == null)
			return false;
		return user.getName().equals(message.getSender().getName())
				&& currentLoginUser.getName().equals(message.getReceiver().getName());
	}
	
	/**
	 * Status 1 hides the tip. -1 shows the spinner and "连接中...". Any other value shows the icon
	 * and "未连接".
	 */
	private void setErrorTip(int status) {
		if (status == 1) {
			findViewById(R.id.error_tip).setVisibility(View.GONE);
		} else {
			findViewById(R.id.error_tip).setVisibility(View.VISIBLE);
			if (status == -1) {
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.showText)).setText("连接中...");
				findViewById(R.id.error_tip_icon).setVisibility(View.GONE);
			} else {
				findViewById(R.id.loading).setVisibility(View.GONE);
				((TextView) findViewById(R.id.showText)).setText("未连接");
				findViewById(R.id.error_tip_icon).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Page 0 shows faces 0 to 20, 21 items; page 1 shows the rest from index 21. emos needs at
	 * least 21 entries, or subList throws.
	 */
	private View getGridView(final int i) {
		View view = View.inflate(this, R.layout.include_emo_gridview, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		List<FaceText> list = new ArrayList<FaceText>();
		if (i == 0) {
			list.addAll(emos.subList(0, 21));
		} else if (i == 1) {
			list.addAll(emos.subList(21, emos.size()));
		}
		final EmoteAdapter gridAdapter = new EmoteAdapter(ChatActivity.this, list);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that follow one another too fast are ignored by Utils.isFastDoubleClick.
				if (!Utils.isFastDoubleClick()) {
					FaceText face = (FaceText) gridAdapter.getItem(position);
					String key = face.text.toString();
					try {
						if (editContent != null && !TextUtils.isEmpty(key)) {
							// Inserts the face text at the cursor and moves the cursor after it.
							// With the cursor at 3 and a key of length 4, the cursor ends at 7.
							int start = editContent.getSelectionStart();
							CharSequence content = editContent.getText().insert(start, key);
							editContent.setText(content);
							Spannable spanText = editContent.getText();
							Selection.setSelection(spanText, start + key.length());
						}
					} catch (Exception e) {
					}
				}
			}
		});
		return view;
	}
}
