/*
 * Shows the signed-in user's own posts as a paged pull-to-refresh list, with liking, comment
 * paging and replying on each row. onCreate binds the views, sizes them and calls init, which
 * rebuilds the adapter and asks RequestMessageManager for page 1. Answers return through
 * call(MISSION, object), which parses the JSON into arrayList and tells the adapter to redraw. Row
 * actions arrive as broadcasts: mBroadcastReceiver stores the target post id, author uid and row
 * index in fields. The later response in call reads those fields to find the row it updates, so
 * they are shared state between the receiver and the callback.
 */
package com.dalravo.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.MyPalyAdapter;
import com.dalravo.frame.bean.FriendDynamicPo;
import com.dalravo.frame.bean.chatBackMessage;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 描述:我的玩吧主界面
 */
public class MyPlayActivity extends TongjiActivity implements
		RequestMessageManager.UICallback {
	// 头部布局//title 布局
	private RelativeLayout myPlayNameHeadRelat;
	// title 名称
	private TextView myPlayText;
	// title 返回布局
	private LinearLayout myPlayBackLinear;
	// title+布局
	private LinearLayout myPlayAddLinear;
	// title 返回按钮
	private Button myPlayBackButton;
	// title 加号
	private Button myPlayAddButton;
	// 列表
	private RefreshListView myPlayListview;
	// 评论布局
	private LinearLayout replyLinear;
	// 评论编辑
	private EditText replyEdit;
	// 提交按钮
	private TextView replyText;

	/**
	 * Obtained with this activity as the UICallback, so every response is delivered to call();
	 * onResume fetches it again in the same way.
	 */
	private RequestMessageManager requestMessageManager;
	// 适配器
	private MyPalyAdapter adapter;
	// 展示array
	private ArrayList<FriendDynamicPo> arrayList = new ArrayList<FriendDynamicPo>();
	// 最近解析的一条动态
	private FriendDynamicPo friendDynamicPo;
	// 第几页
	private int Page = 1;
	// 分页页面
	private int pageSize = 10;
	// 是否没有更多数据
	private boolean isfalse = true;
	// 隐藏键盘
	private InputMethodManager manager;
	// 评论第几页
	private String comPage;
	// 评论页数
	private String comPageSize = "5";
	// wid
	private String wid = "";
	// uid
	private String personuid="";
	// 第几行展示数据
	private int arraypos;

	/**
	 * Handles row actions sent as broadcasts. It either starts a server request whose answer
	 * call() applies to row arraypos, or opens another screen for the chosen post or person.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.trim().equals(MyApplication.ACTION_DIANZAN)) {
				wid = intent.getStringExtra("wid");
				// The arraypos extra must be a decimal string; Integer.parseInt throws
				// NumberFormatException on null or non-numeric text.
				arraypos = Integer.parseInt(intent.getStringExtra("arraypos"));
				if (Utils.getNetWorkStatus(context)) {
					// The answer arrives as MISSION_GET_WEIBOLIKE_URL, which sets is_like on
					// arrayList[arraypos].
					requestMessageManager.requestWeiboLike(personInfo.uid, wid);
				} else {
					Utils.show(context, context.getResources()
							.getString(R.string.no_net_show));
				}
			} else if (action.trim().equals(MyApplication.ACTION_HUIFU)) {
				// Only records which post and row the reply targets; the text itself is sent
				// later, when replyText is clicked.
				wid = intent.getStringExtra("wid");
				arraypos = Integer.parseInt(intent.getStringExtra("arraypos"));
			} else if (action.trim().equals(MyApplication.ACTION_MORE)) {
				personuid=intent.getStringExtra("uid");
				wid = intent.getStringExtra("wid");
				// The page of comments to fetch is chosen by the sender and passed through
				// unchanged, together with the fixed page size of 5.
				comPage = intent.getStringExtra("comPage");
				arraypos = Integer.parseInt(intent.getStringExtra("arraypos"));
				Log.i("lo", arraypos + "");
				if (Utils.getNetWorkStatus(context)) {
					requestMessageManager.requestWeiboComment(personuid, wid,
							comPage, comPageSize);
				} else {
					Utils.show(context, context.getResources()
							.getString(R.string.no_net_show));
				}
			}else if (action.trim().equals(MyApplication.ACTION_TOUXIANG)) {
				String mid= intent.getStringExtra("mid");
				String name=intent.getStringExtra("truename");
				String avatarurl=intent.getStringExtra("avatarurl");
				// Opens another user's post list, passing on the id, name and avatar carried by
				// the broadcast.
				Intent mIntent=new Intent(MyPlayActivity.this,OtherMyPlayActivity.class);
				mIntent.putExtra("mid", mid);
				mIntent.putExtra("truename", name);
				mIntent.putExtra("avatarurl", avatarurl);
				startActivity(mIntent);
			}else if (action.trim().equals(MyApplication.ACTION_DETAIL)) {
				personuid=intent.getStringExtra("uid");
				wid=intent.getStringExtra("wid");
				String name=intent.getStringExtra("truename");
				String avatarurl=intent.getStringExtra("avatarurl");
				Intent mIntent=new Intent(MyPlayActivity.this,MyPlayDetailActivity.class);
				mIntent.putExtra("personuid", personuid);
				mIntent.putExtra("wid", wid);
				mIntent.putExtra("truename", name);
				mIntent.putExtra("avatarurl", avatarurl);
				startActivity(mIntent);
			}else if(action.trim().equals(MyApplication.ACTION_FREASH)){
				// Reloads from page 1, dropping the current rows when the network is up.
				init();//刷新
			}

			// Stops an ordered broadcast from reaching lower-priority receivers after this one has
			// handled it.
			abortBroadcast();
		}
	};

	/**
	 * 系统方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before the views are bound. findid must run before dipinit
		// and init, because both use the view fields it fills.
		setContentView(R.layout.myplay_activity);
		requestMessageManager = RequestMessageManager
				.instance(MyPlayActivity.this, this);
		sizeUtils.initMyPlay();
		registerBoradcastReceiver();
		findid();
		dipinit();
		init();
		clickinit();
	}

	/**
	 * 找到控件ID
	 */
	private void findid() {
		myPlayNameHeadRelat = (RelativeLayout) findViewById(R.id.myplay_name_head_relat);
		myPlayText = (TextView) findViewById(R.id.myplay_text);
		myPlayBackLinear = (LinearLayout) findViewById(R.id.myplay_back_linear);
		myPlayAddLinear = (LinearLayout) findViewById(R.id.myplay_add_linear);
		myPlayBackButton = (Button) findViewById(R.id.myplay_back_button);
		myPlayAddButton = (Button) findViewById(R.id.myplay_add_button);
		myPlayListview = (RefreshListView) findViewById(R.id.myplay_listview);
		replyLinear = (LinearLayout) findViewById(R.id.myplay_list_reply_linear);
		replyEdit = (EditText) findViewById(R.id.myplay_list_reply_edit);
		replyText = (TextView) findViewById(R.id.myplay_list_reply_text);
	}

	/**
	 * 根据不同手机屏幕设置控件的大小textsize
	 */
	private void dipinit() {
		// Scales the header, title, buttons and reply bar with the sizes prepared by
		// sizeUtils.initMyPlay, so the layout matches the screen density.
		changdiptopxUtil.AdaptiveLinear(myPlayNameHeadRelat, sizeUtils.MATCH,
				sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(myPlayText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(myPlayBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myPlayBackButton, sizeUtils.backWidth,
				sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveView(myPlayAddButton, sizeUtils.Linear,
				sizeUtils.myplayAddButton, sizeUtils.myplayAddButton,
				sizeUtils.marginfifteen, 0, sizeUtils.marginfifteen, 0);
		changdiptopxUtil.AdaptiveText(replyEdit, sizeUtils.Linear,
				sizeUtils.textfifteen, sizeUtils.MATCH, sizeUtils.WRAP,
				sizeUtils.marginfifteen, sizeUtils.marginseven,
				sizeUtils.marginfifteen, sizeUtils.marginseven);
		replyEdit.setMinHeight(changdiptopxUtil
				.dip2px(sizeUtils.EditMinheight));
		replyEdit.setMaxHeight(changdiptopxUtil
				.dip2px(sizeUtils.EditMaxheight));
		changdiptopxUtil.AdaptiveText(replyText, sizeUtils.Linear,
				sizeUtils.textfifteen, sizeUtils.WRAP, sizeUtils.MATCH, 0, 0,
				sizeUtils.marginfifteen, 0);
	}

	/**
	 * 初始化界面控件
	 */
	private void init() {
		// Loading more stays off until the first page's response shows that a full page came back
		// (see ChangeMode).
		myPlayListview.setPullRefreshEnable(true);
		myPlayListview.setPullLoadEnable(false);
		// Closes an open reply bar and its keyboard so a reload never leaves a stale reply target
		// on screen.
		if (replyLinear.getVisibility() == View.VISIBLE) {// 评论布局消失
			manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 隐藏键盘
			replyLinear.setVisibility(View.GONE);
		}
		Page = 1;
		// A new adapter is built over the same arrayList instance, so later list changes show
		// after DataSetChanged or notifyDataSetChanged.
		adapter = new MyPalyAdapter(MyPlayActivity.this, arrayList, replyLinear,
				replyEdit, personInfo);
		myPlayListview.setAdapter(adapter);
		if (!Utils.getNetWorkStatus(MyPlayActivity.this)) {
			// Offline, the old rows are kept, because arrayList is cleared only when a request is
			// actually sent.
			LoginUser.showToastByStatus(MyPlayActivity.this, 100);
		} else {
			arrayList.clear();
			requestMessageManager.requestWeibo(personInfo.uid, Page + "",
					pageSize + "", "1",personInfo.uid);
		}
	}

	/**
	 * 点击finsh或者返回键
	 */
	private void finishback() {
		// The first Back closes the reply bar and keyboard; only a Back press with the bar hidden
		// finishes the activity.
		if (replyLinear.getVisibility() == View.VISIBLE) {// 评论布局消失
			// 隐藏评论布局
			replyLinear.setVisibility(View.GONE);
			manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			finish();
		}
	}

	/**
	 * 控件点击事件或者 输入法监听事件
	 */
	private void clickinit() {
		myPlayBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isFastDoubleClick drops a second tap that comes too soon, so the same action is
				// not run twice.
				if (!Utils.isFastDoubleClick()) {
					finishback();
				}
			}
		});
		myPlayBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finishback();
				}
			}
		});
		myPlayAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					startActivity(new Intent(MyPlayActivity.this,
							MyPlayAddActivity.class));
				}
			}
		});
		myPlayAddLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					startActivity(new Intent(MyPlayActivity.this,
							MyPlayAddActivity.class));
				}
			}
		});
		myPlayListview.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {

			@Override
			public void onRefresh() {
				// isRefreshing lets only one refresh or load-more run at a time; noNetOrFinish
				// clears it when a response or a network failure ends the request.
				if (!isRefreshing) {
					isRefreshing = true;
					getData();
				}
			}

			@Override
			public void onLoadMore() {
				if (!isRefreshing) {
					// Pull-to-refresh is turned off while a page is appended, and noNetOrFinish
					// turns it back on.
					myPlayListview.setPullRefreshEnable(false);
					isRefreshing = true;
					getMoreData();
				}
			}
		});
		replyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 回复
				if (!Utils.isFastDoubleClick()) {
					if (!Utils.getNetWorkStatus(MyPlayActivity.this)) {
						noNetOrFinish();
						LoginUser.showToastByStatus(MyPlayActivity.this, 100);
					} else {
						// Posts the trimmed text as a comment on wid, the post last chosen by a
						// reply broadcast. wid is "" at start and again after each successful
						// like, comment-page or reply response.
						requestMessageManager.requestAddWeiboComment(
								personInfo.uid, wid, replyEdit.getText()
										.toString().trim());
					}
				}
			}
		});
		replyEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View _view, int keyCode, KeyEvent event) {
				if (_view.equals(replyEdit)) {
					// Back on the edit box is consumed on both key down and key up, but finishback
					// runs only on key down, so a single press acts once.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							finishback();
						}
						return true;
					}
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DEL) {
					// 获得焦点,监听文本输入框中的键盘落下事件
					replyEdit.requestFocus();
					// Forwards Delete to the edit box after giving it focus, so the deletion still
					// happens when another view was focused.
					replyEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					return true;
				}
				return false;
			}
		});
	}

	/***
	 * 注册广播消息
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_DIANZAN);
		myIntentFilter.addAction(MyApplication.ACTION_HUIFU);
		myIntentFilter.addAction(MyApplication.ACTION_MORE);
		myIntentFilter.addAction(MyApplication.ACTION_TOUXIANG);
		myIntentFilter.addAction(MyApplication.ACTION_DETAIL);
		myIntentFilter.addAction(MyApplication.ACTION_FREASH);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both Back branches call finishback and return true, so Back never reaches the default
		// handling; every other key goes to super.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			finishback();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishback();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the adapter to release its images, and unregisters the receiver that onCreate
		// registered.
		adapter.finishbitmap();
		this.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sizeUtils.initMyPlay();
		requestMessageManager = RequestMessageManager
				.instance(MyPlayActivity.this, this);
		// Ends any refresh or load spinner left running while the screen was hidden.
		if (myPlayListview != null) {
			noNetOrFinish();
		}
		// The flag is cleared before init, so one flag set by another screen causes exactly one
		// reload.
		if (MyApplication.isNeedrefresh()) {
			MyApplication.setNeedrefresh(false);
			init();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the list's spinners when the screen leaves the foreground.
		if (myPlayListview != null) {
			noNetOrFinish();
		}
	}

	/**
	 * 请求获取数据
	 */
	@Override
	public void call(short MISSION, Object object) {
		// Each response is an ArrayList of strings: index 0 is the status, where "1" means
		// success, and index 1 holds the JSON body. Any other status leaves the data unchanged.
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_WEIBO_URL:
			// isfalse means no more pages. It is reset here and cleared only when a full page
			// arrives.
			isfalse = true;
			noNetOrFinish();
			adapter.DataSetChanged();
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null) {
					if (list.size() > 0 && list.get(0).toString().trim().equals("1")) {
						try {
							JSONObject jsonObject = new JSONObject(list
									.get(1).toString());
							JSONObject dataobject = new JSONObject(jsonObject
									.getString("data"));
							JSONArray array = new JSONArray(
									dataobject.getString("list"));
							// A full page may be followed by more. With pageSize 10, a response of
							// 10 posts enables load-more, while 7 posts leaves it disabled.
							if (array.length() >= pageSize) {
								isfalse = false;
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject arrayObject = new JSONObject(array
										.get(i).toString());
								friendDynamicPo = new FriendDynamicPo(
										arrayObject);
								arrayList.add(friendDynamicPo);
							}
							// Page moves on only after a page parses, so the next getMoreData asks
							// for the following page; a JSON error leaves it where it was.
							Page++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			ChangeMode(isfalse);
			// Runs after every response, whatever its status.
			LoginUser.ReLoginUser(this);
			break;
		case RequestDistribute.MISSION_GET_ADDWEIBOCOMMENT_URL:// 回复
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null) {
					if (list.size()>0&&list.get(0).toString().trim().equals("1")) {
						try {
							JSONObject jsonObject = new JSONObject(list
									.get(1).toString());
							// The target is cleared, so the next reply needs a fresh ACTION_HUIFU
							// broadcast.
							wid = "";
							personuid="";
							// 评论布局消失
							replyLinear.setVisibility(View.GONE);
							manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
							manager.hideSoftInputFromWindow(
									replyEdit.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							chatBackMessage chatbackMessage = new chatBackMessage();
							// The comment list is kept sorted by id from largest to smallest, so
							// element 0 has the largest id. With ids 7,5,3 the new comment gets 8
							// and sorts to the top; an empty list starts at 1.
							if (arrayList.get(arraypos).getChatlist().size() <= 0) {
								chatbackMessage.id = 1;
							} else {
								chatbackMessage.id = ((chatBackMessage) arrayList.get(arraypos)
										.getChatlist().get(0)).id + 1;
							}
							// The text is read from the edit box, which is not cleared here, so
							// the local copy matches what was sent.
							chatbackMessage.content = replyEdit
									.getText().toString();
							chatbackMessage.truename = personInfo.truename;
							arrayList.get(arraypos).getChatlist()
									.add(chatbackMessage);
							Collections.sort(
									arrayList.get(arraypos).getChatlist(),
									new ComparatorUser());

							// The server message is stored in LoginUser.message.
							LoginUser.message = jsonObject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			LoginUser.ReLoginUser(this);
			break;
		case RequestDistribute.MISSION_GET_WEIBOCOMMENT_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null) {
					if (list.size()>0&&list.get(0).toString().trim().equals("1")) {
						try {
							JSONObject jsonobject = new JSONObject(list.get(1)
									.toString());
							JSONObject dataobj = new JSONObject(
									jsonobject.getString("data"));
							// The returned page and total_page are stored on the row, so the
							// adapter can tell whether more comment pages exist.
							String total_page = dataobj.getString("total_page");
							String page = dataobj.getString("page");
							JSONArray jsonarray = new JSONArray(dataobj
									.getString("list"));
							wid = "";
							personuid="";
							// 评论的第几页
							arrayList.get(arraypos).comPage = Integer
									.parseInt(page);
							// 设置总共页数
							arrayList.get(arraypos).totalPage = Integer
									.parseInt(total_page);
							// Fetched comments are appended to the row's existing ones and the
							// whole list is re-sorted by id, largest first.
							if (jsonarray.length() > 0) {
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject itemobject = jsonarray
											.getJSONObject(i);
									chatBackMessage chatbackMessage = new chatBackMessage(
											itemobject);
									arrayList.get(arraypos).getChatlist()
											.add(chatbackMessage);
								}
								Collections.sort(
										arrayList.get(arraypos).getChatlist(),
										new ComparatorUser());
							}
							LoginUser.message = jsonobject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			LoginUser.ReLoginUser(this);
			break;
		case RequestDistribute.MISSION_GET_WEIBOLIKE_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null) {
					if (list.size()>0&&list.get(0).toString().trim().equals("1")) {
						try {
							JSONObject jsonObject = new JSONObject(list
									.get(1).toString());
							// The like is marked only when msg equals the server's success text;
							// any other message resets is_like to "0".
							if (jsonObject.getString("msg").trim()
									.equals("成功")) {
								arrayList.get(arraypos).is_like = "1";
							} else {
								arrayList.get(arraypos).is_like = "0";
							}
							wid = "";
							personuid="";
							LoginUser.message = jsonObject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			LoginUser.ReLoginUser(this);
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Load-more is disabled during a refresh until the new first page shows whether more
		// exist.
		myPlayListview.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(MyPlayActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(MyPlayActivity.this, 100);
		} else {
			// Rows are cleared and the list redrawn before the request, so old posts do not stay
			// visible under the new first page.
			arrayList.clear();
			adapter.notifyDataSetChanged();
			myPlayListview.setRefreshTime(Utils
					.refreshTime(MyPlayActivity.this));
			isLoc = true;
			Page = 1;
			// Same request as in init, but sent through requestWeiboNoDialog.
			requestMessageManager.requestWeiboNoDialog(personInfo.uid, Page
					+ "", pageSize + "", "1",personInfo.uid);
		}
	}

	/**
	 * 结束刷新和加载状态
	 */
	private void noNetOrFinish() {
		// Ends both refresh and load-more states, clears isRefreshing and turns pull-to-refresh
		// back on after onLoadMore turned it off.
		myPlayListview.setPullRefreshEnable(true);
		myPlayListview.stopRefresh();
		myPlayListview.stopLoadMore();
		isRefreshing = false;
		myPlayListview.stopViewShowHead();
	}

	/**
	 * 更多数据
	 */
	private void getMoreData() {
		// Unlike getData, the list is not cleared and Page is not reset, so the response appends
		// the next page to the rows already shown.
		if (!Utils.getNetWorkStatus(MyPlayActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(MyPlayActivity.this, 100);
		} else {
			myPlayListview.setRefreshTime(Utils
					.refreshTime(MyPlayActivity.this));
			requestMessageManager.requestWeiboNoDialog(personInfo.uid, Page
					+ "", pageSize + "", "1",personInfo.uid);
		}
	}

	/**
	 * 最后一行状态
	 * 
	 * @param FalseTrue
	 */
	private void ChangeMode(boolean FalseTrue) {
		// true means the last page was short, so the load-more footer is turned off; false turns
		// it on.
		if (FalseTrue) {
			myPlayListview.setPullLoadEnable(false);
		} else {
			myPlayListview.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 排序 按id从大到小顺序
	 */
	class ComparatorUser implements Comparator<chatBackMessage> {
		public int compare(chatBackMessage arg0, chatBackMessage arg1) {
			// Sorts by id from largest to smallest. For ids 3 and 8, compare(3, 8) is 5, which is
			// positive, so 8 sorts first.
			return arg1.id - arg0.id;
		}
	}
}
