/*
 * Shows one entry, picked by the wid extra, together with its comments, and lets the user post a
 * reply. onCreate reads the extras, binds and sizes the views, then init requests the entry
 * detail. Every server answer comes back through call, which switches on the mission code.
 * arrayList holds the detail as its single element at index 0, and comment pages and new replies
 * are added to that element's chat list, which is kept sorted by descending id. Pull-to-refresh
 * reloads the detail, pull-up loads the next comment page, and isRefreshing keeps the two from
 * overlapping until noNetOrFinish clears it.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.os.Bundle;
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
import com.dalravo.R;
import com.dalravo.frame.adapter.MyPlayDetailAdapter;
import com.dalravo.frame.bean.MyPlayDetailMessage;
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

public class MyPlayDetailActivity extends TongjiActivity implements RequestMessageManager.UICallback {
	private RelativeLayout myPlayNameHeadRelat;
	private TextView myPlayText;
	private LinearLayout myPlayBackLinear;
	private Button myPlayBackButton;
	private Button myPlayAddButton;
	private RefreshListView myPlayDetailListview;
	private LinearLayout replyLinear;
	private EditText replyEdit;
	private TextView replyText;
	private RequestMessageManager requestMessageManager;
	private MyPlayDetailAdapter adapter;
	private ArrayList<MyPlayDetailMessage> arrayList = new ArrayList<MyPlayDetailMessage>();
	private MyPlayDetailMessage myPlayDetailMessage;
	/**
	 * Page starts at 1 and goes up by one after each successful detail or comment response. Its
	 * current value is sent as the page number of the next comment request. pageSize is both the
	 * requested page length and the count that decides whether more pages may follow.
	 */
	private int Page = 1, pageSize = 10;
	/**
	 * True means no further comment page is expected, so ChangeMode turns load-more off. Each
	 * response handler first sets it to true and clears it only on success.
	 */
	private boolean isfalse = true;
	private InputMethodManager manager;
	private String wid="",    //随玩表的唯一ID
			personuid="",     //用户唯一ID
			truename="";      //姓名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplay_activity);
		// Passing this as the callback sends every response into call.
		requestMessageManager = RequestMessageManager.instance(this, this);
		// The size values must be set up here, before dipinit reads them.
		sizeUtils.initMyPlay();
		Intent intent = getIntent();
		wid = intent.getStringExtra("wid");
		personuid = intent.getStringExtra("personuid");
		truename = intent.getStringExtra("truename");
		findid();
		dipinit();
		init();
		clickinit();
	}
	/**
	 * @描述 查找ID
	 */
	private void findid() {
		myPlayNameHeadRelat = (RelativeLayout) findViewById(R.id.myplay_name_head_relat);
		myPlayText = (TextView) findViewById(R.id.myplay_text);
		myPlayBackLinear = (LinearLayout) findViewById(R.id.myplay_back_linear);
		myPlayBackButton = (Button) findViewById(R.id.myplay_back_button);
		myPlayAddButton = (Button) findViewById(R.id.myplay_add_button);
		myPlayDetailListview = (RefreshListView) findViewById(R.id.myplay_listview);
		replyLinear = (LinearLayout) findViewById(R.id.myplay_list_reply_linear);
		replyEdit = (EditText) findViewById(R.id.myplay_list_reply_edit);
		replyText = (TextView) findViewById(R.id.myplay_list_reply_text);
	}

	/**
	 * @描述 自适应
	 */
	private void dipinit() {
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
	 * @描述 初始化
	 */
	private void init() {
		// Load-more starts off and only ChangeMode turns it on after the detail arrives, so no
		// comment page can be requested before the entry exists at index 0.
		myPlayDetailListview.setPullRefreshEnable(true);
		myPlayDetailListview.setPullLoadEnable(false);
		myPlayText.setText(truename);//随玩名称
		myPlayAddButton.setVisibility(View.GONE);//右侧按钮
		Page = 1;
		adapter = new MyPlayDetailAdapter(this, arrayList);
		myPlayDetailListview.setAdapter(adapter);
		// With no network nothing is requested and the list stays empty. Status 100 is the toast
		// every offline path in this class shows.
		if (!Utils.getNetWorkStatus(this)) {//判断网络
			LoginUser.showToastByStatus(this, 100);
		} else {
			arrayList.clear();
			requestMessageManager.requestWeiboDetail(personuid, wid);
		}
	}

	/**
	 * @描述 添加监听
	 */
	private void clickinit() {
		myPlayBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					finish();
				}
			}
		});
		myPlayBackLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					finish();
				}
			}
		});
		// Both gestures check and set isRefreshing, so a pull made while a request is running is
		// ignored until noNetOrFinish resets the flag.
		myPlayDetailListview.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {
			@Override
			public void onRefresh() {
				if (isRefreshing == false) {
					isRefreshing = true;
					getData();
				}
			}

			@Override
			public void onLoadMore() {
				if (isRefreshing == false) {
					// Refresh is turned off during a page load so a pull cannot clear arrayList
					// while the page is coming in. noNetOrFinish turns it back on.
					myPlayDetailListview.setPullRefreshEnable(false);
					isRefreshing = true;
					getMoreData();
				}
			}
		});
		replyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					if (!Utils.getNetWorkStatus(MyPlayDetailActivity.this)) {
						noNetOrFinish();
						LoginUser.showToastByStatus(MyPlayDetailActivity.this,
								100);
					} else {
						// The trimmed text is sent to the server, but the local copy added on
						// success uses the untrimmed text.
						requestMessageManager.requestAddWeiboComment(
								personInfo.uid, wid, replyEdit.getText()
										.toString().trim());
					}
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.finishbitmap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sizeUtils.initMyPlay();
		requestMessageManager = RequestMessageManager.instance(this, this);
		if (myPlayDetailListview != null) {
			// Ends any refresh or load state each time the screen comes to the front or leaves it,
			// which clears isRefreshing so gestures work again.
			noNetOrFinish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myPlayDetailListview != null) {
			noNetOrFinish();
		}
	}

	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		// A response is an ArrayList of strings. Index 0 is the status, where "1" means success,
		// and index 1 is the JSON body whose "data" field holds the entry. On success the detail
		// becomes the only list element and clearing isfalse turns load-more on. On failure or a
		// parse error, load-more stays off.
		case RequestDistribute.MISSION_GET_WEIBODETAIL_URL:
			isfalse = true;
			noNetOrFinish();//结束刷新状态
			adapter.DataSetChanged();
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0
						&& list.get(0).toString().trim().equals("1")) {//数据返回成功
					try {
						JSONObject jsonObject = new JSONObject(list.get(1));
						JSONObject obj = new JSONObject(jsonObject.getString("data"));
						myPlayDetailMessage = new MyPlayDetailMessage(obj);
						arrayList.add(myPlayDetailMessage);
						isfalse = false;//分页数据未完
						Page++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			adapter.DataSetChanged();
			// isfalse is false only after a successful detail load, which turns load-more on.
			ChangeMode(isfalse);
			LoginUser.ReLoginUser(this);//重新登录
			break;
		// Each returned comment is added to the chat list of the detail at index 0. That element
		// exists because load-more only becomes available after the detail has loaded. Example:
		// with pageSize 10, a page of 10 comments keeps load-more on, while a page of 7 turns it
		// off.
		case RequestDistribute.MISSION_GET_WEIBOCOMMENT_URL:
			isfalse = true;
			noNetOrFinish();
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0
						&& list.get(0).toString().trim().equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(list.get(1));
						JSONObject obj = new JSONObject(jsonObject.getString("data"));
						JSONArray array = new JSONArray(obj.getString("list"));
						if(array.length()>0){
							for (int i = 0; i < array.length(); i++) {
								chatBackMessage c = new chatBackMessage(array.getJSONObject(i));
								arrayList.get(0).getChatlist().add(c);
							}
							Collections.sort(arrayList.get(0).getChatlist(), new ComparatorUser());
						}
						// A full page of pageSize comments means more may follow, so
						// load-more is turned on. Fewer means this was the last page.
						if(array.length()>=pageSize){
							isfalse = false;//分页数据未完
						}
						Page++;
						LoginUser.message = jsonObject.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			adapter.DataSetChanged();
			ChangeMode(isfalse);
			LoginUser.ReLoginUser(this);
			break;
		// On success the reply box and keyboard are hidden and the reply is added locally rather
		// than reloaded. Its id is one above the first chat entry, which after the descending sort
		// holds the largest id. An empty list gives id 1. Example: ids 9, 5 and 2 give the new
		// reply id 10, which sorts to the top.
		case RequestDistribute.MISSION_GET_ADDWEIBOCOMMENT_URL:
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0
						&& list.get(0).toString().trim().equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(list.get(1));
						replyLinear.setVisibility(View.GONE);
						manager = ((InputMethodManager) this
								.getSystemService(INPUT_METHOD_SERVICE));
						manager.hideSoftInputFromWindow(
								replyEdit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						chatBackMessage c = new chatBackMessage();
						if(arrayList.get(0).getChatlist().size()<=0){
							c.id = 1;
						}else{
							c.id = ((chatBackMessage) arrayList.get(0).getChatlist().get(0)).id + 1;
						}
					    c.content=replyEdit.getText().toString();
						c.truename=personInfo.truename;
						arrayList.get(0).getChatlist().add(c);
						Collections.sort(arrayList.get(0).getChatlist(), new ComparatorUser());
						LoginUser.message = jsonObject.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}		
			}
			adapter.DataSetChanged();
			LoginUser.ReLoginUser(this);
			break;
		default:
			break;
		}

	}
	// 按id降序排列评论
	class ComparatorUser implements Comparator<chatBackMessage> {
		/**
		 * Returning user2.id minus user1.id puts larger ids first. Example: ids 3 and 7 compare as
		 * 4, so 7 comes before 3.
		 */
		public int compare(chatBackMessage user1, chatBackMessage user2) {
			return user2.id - user1.id;
		}
	}
	/**
	 * @描述 下拉刷新
	 */
	private void getData() {
		// Load-more stays off until the reloaded detail turns it back on.
		myPlayDetailListview.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();//结束刷新状态
			LoginUser.showToastByStatus(this, 100);//Toast show error data
		} else {
			// Clearing and notifying before the request empties the screen at once. Page goes back
			// to 1 and the request runs without a dialog, unlike the first load in init.
			arrayList.clear();
			adapter.DataSetChanged();
			myPlayDetailListview.setRefreshTime(Utils.refreshTime(this));//更新时间
			isLoc = true;
			Page = 1;//重置加载页数
			requestMessageManager.requestWeiboDetailNoDialog(personuid,wid);
		}
	}

	/**
	 * @描述 异常处理
	 */
	private void noNetOrFinish() {
		// Runs on every path that ends a request, network failure included. It turns refresh back
		// on after onLoadMore turned it off and clears isRefreshing.
		myPlayDetailListview.setPullRefreshEnable(true);//可刷新
		myPlayDetailListview.stopRefresh();
		myPlayDetailListview.stopLoadMore();//结束刷新
		isRefreshing = false;
		myPlayDetailListview.stopViewShowHead();
	}

	/**
	 * @描述 上拉加载
	 */
	private void getMoreData() {
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			myPlayDetailListview.setRefreshTime(Utils.refreshTime(this));
			// Page and pageSize are sent as strings, and the comment handler in call moves Page
			// forward.
			requestMessageManager.requestWeiboComment(personuid,wid,String.valueOf(Page),String.valueOf(pageSize));
		}
	}

	/**
	 * @描述  根据已加载数据是否为分页末尾。改变加载状态
	 */
	private void ChangeMode(boolean _isfalse) {
		if (_isfalse) {
			myPlayDetailListview.setPullLoadEnable(false);
		} else {
			myPlayDetailListview.setPullLoadEnable(true);
		}
		// Redraws the list whichever way load-more was set.
		adapter.notifyDataSetChanged();
	}
}
