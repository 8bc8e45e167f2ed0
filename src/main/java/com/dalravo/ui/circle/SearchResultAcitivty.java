/*
 * Friend search result screen: it waits for a location fix, requests a page of users for the
 * keyword and type given in the intent, and shows them in a pull-to-refresh list. A background
 * thread polls MyApplication.locData and hands over to the main-thread handler, which sends the
 * first request. Responses arrive in call, which parses the JSON, fills mFriendList and advances
 * mPageNo. Pulling down restarts at page 1 and pulling up asks for the next page. isRefreshing
 * allows one request at a time, and noNetOrFinish ends either loading state. Tapping a row opens
 * UserInfoActivity for that user.
 */
package com.dalravo.ui.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.SearchResultAdapter_chat;
import com.dalravo.frame.bean.FriendBean;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友结果页面
 * 
 */
public class SearchResultAcitivty extends CircleBaseActivity implements
		View.OnClickListener, RequestMessageManager.UICallback {
	
	private LinearLayout layoutBack;
	private TextView textTitle;
	/**
	 * Set to true before every ChangeMode call, and to false for a full page.
	 */
	private boolean isfalse=true;
	/**
	 * 列表控件
	 */
	private RefreshListView mListView;
	/**
	 * 朋友列表集合
	 */
	private List<FriendBean> mFriendList;
	/**
	 * 接口
	 */
	private RequestMessageManager requestMessageManager;

	private String keyWord;

	private String mType;

	private SearchResultAdapter_chat mAdapter;

	private ThreadWeather mThread;

	/**
	 * onDestroy writes this on the main thread and the polling thread reads it; volatile makes the
	 * stop visible to the loop.
	 */
	private volatile boolean isRun;

	/**
	 * Next page to request, starting at 1. A pull-down resets it to 1, and each successful
	 * response advances it by one.
	 */
	private int mPageNo = 1;

	/**
	 * 默认每页20条
	 */
	private int mPageSize = 20;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 获取当前位置成功
			 */
			case 1:
				if (!Utils.getNetWorkStatus(SearchResultAcitivty.this)) {
					LoginUser.showToastByStatus(SearchResultAcitivty.this, 100);
					return;
				}
				// The first request uses page 1 and the stored longitude and latitude.
				requestData(keyWord, mType, MyApplication.getLongitude(),
						MyApplication.getLatitude());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_result);
		initObj();
		initView();
		initEvent();
	}

	private void initObj() {
		mFriendList = new ArrayList<FriendBean>();
		keyWord = getIntent().getStringExtra("keyWord");
		mType = getIntent().getStringExtra("type");
		mAdapter = new SearchResultAdapter_chat(this, mFriendList, mType);
		requestMessageManager = RequestMessageManager.instance(this, this);
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.text_title);
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		mListView = (RefreshListView) findViewById(R.id.listview_result);
		mListView.setPullRefreshEnable(true);
		// Load more stays off until a response returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);

		// Type "1" titles the list as nearby, "3" as search result and "2" as suggestions; any
		// other type keeps the layout's title.
		if ("1".equals(mType)) {
			textTitle.setText(getString(R.string.near));
		} else if ("3".equals(mType)) {
			textTitle.setText(getString(R.string.search_result));
		} else if ("2".equals(mType)) {
			textTitle.setText(getString(R.string.sugest));
		}

		InitLocation();
	}

	/**
	 * 开启等待定位完成的线程
	 * 
	 */
	private void InitLocation() {
		mThread = new ThreadWeather();
		isRun = true;
		mThread.start();
	}

	private void initEvent() {
		layoutBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				// Row positions are one ahead of list indexes, so position 1 opens
				// mFriendList.get(0). A position beyond the list size opens nothing and only
				// re-enables pull refresh.
				if (position > mFriendList.size()) {
					mListView.setPullRefreshEnable(true);
				} else {

					FriendBean user = mFriendList.get(position - 1);

					Intent i = new Intent(SearchResultAcitivty.this,
							UserInfoActivity.class);

					i.putExtra("user", user);
					i.putExtra("mid", user.getUid());
					startActivity(i);
				}
			}
		});
		mListView.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {
			@Override
			public void onRefresh() {
				// A pull while a request is running is dropped; noNetOrFinish clears the guard
				// when the response or a failure ends the request.
				if (!isRefreshing) {
					isRefreshing = true;
					getData();
				}
			}

			@Override
			public void onLoadMore() {
				if (!isRefreshing) {
					// Pull-down is disabled while more is loading, so the two cannot overlap;
					// noNetOrFinish enables it again.
					mListView.setPullRefreshEnable(false);
					isRefreshing = true;
					getMoreData();
				}
			}
		});
	}

	private void requestData(String keyword, String type, String lng, String lat) {

		// 判断网络是否连接
		if (Utils.getNetWorkStatus(this)) {
			// The page number is not advanced here, only after a successful response in call.
			requestMessageManager.requestSearchFriend(personInfo.uid, type,
					keyword, String.valueOf(mPageNo), String.valueOf(mPageSize),
					lng, lat);
		} else {
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);

		// 结束刷新状态
		if (mListView != null) {
			// Clears any refresh or load-more state and the isRefreshing guard, so the next pull
			// is accepted.
			noNetOrFinish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 结束刷新状态
		if (mListView != null) {
			noNetOrFinish();
		}
	}

	@Override
	protected void onDestroy() {
		isRun = false;
		// Stops the polling loop and drops a pending message 1, so no request is sent after
		// destruction.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_SEARCHFRIEND_URL:

			// The response ends the loading state first, whatever its content.
			isfalse = true;
			noNetOrFinish();

			if (object != null) {
				try {
					JSONArray jsonArray;
					jsonArray = new JSONArray(object.toString());
					// The response is a JSON array: element 0 is the status code, and element 1 is
					// an object whose data.list holds the users.
					int code = jsonArray.getInt(0);
					// 获取JSONObject对象
					JSONObject jsonObj = jsonArray.getJSONObject(1);

					if (code == 0) { // 0表示失败， 1表示成功
						// This break leaves the whole switch, so the adapter refresh, ChangeMode
						// and ReLoginUser below are skipped for this response; the loading state
						// was already ended.
						ToastUtil.showToast(this, "获取好友失败");
						break;
					} else if (code == 1) {

						// Page 1 replaces the list; later pages append.
						if (mPageNo == 1) {
							mFriendList.clear();

						}
						// 获取JSONObject对象
						JSONObject jsonData = jsonObj.getJSONObject("data");

						JSONArray jsonList = jsonData.getJSONArray("list");

						// 遍历好友列表信息
						if (jsonList.length() >= mPageSize) {
							isfalse = false;
						}
						for (int i = 0; i < jsonList.length(); i++) {

							FriendBean bean = new FriendBean();
							JSONObject jsonItem = jsonList.getJSONObject(i);

							// These five fields are required. A missing one throws JSONException,
							// which stops parsing, keeps the earlier items of this page and leaves
							// mPageNo unchanged.
							String uid = jsonItem.getString("uid");
							String truename = jsonItem.getString("truename");
							String avatar = jsonItem.getString("avatar");
							String child_name = jsonItem.getString("child_name");
							String relation = jsonItem.getString("relation");

							String gender = null;// 性别
							String lat = null;// 纬度
							String lng = null;// 经度
							String is_friend = null;// 是否好友
							String distance = null;// 距离
							// Optional fields stay null when absent or JSON null.
							if (!jsonItem.isNull("gender")) {
								gender = jsonItem.getString("gender");
							}

							if (!jsonItem.isNull("lat")) {
								lat = jsonItem.getString("lat");
							}
							if (!jsonItem.isNull("lng")) {
								lng = jsonItem.getString("lng");
							}
							if (!jsonItem.isNull("is_friend")) {
								is_friend = jsonItem.getString("is_friend");
							}

							if (!jsonItem.isNull("distance")) {
								distance = jsonItem.getString("distance");
							}

							bean.setUid(uid);
							bean.setAvatar(avatar);
							bean.setChild_name(child_name);
							bean.setRelation(relation);
							bean.setTruename(truename);
							bean.setGender(gender);
							bean.setLat(lat);
							bean.setLng(lng);
							bean.setIs_friend(is_friend);
							bean.setDistance(distance);

							mFriendList.add(bean);
						}
						// Advances even for an empty page. Example: a refresh returns 20 users on
						// page 1, mPageNo becomes 2, and load more asks for page 2.
						mPageNo++;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 更新好友列表
			mAdapter.notifyDataSetChanged();
			// After a parse error or a short page, isfalse is still true, so load more is hidden.
			ChangeMode(isfalse);
			LoginUser.ReLoginUser(this);

			break;

		default:
			break;
		}// swich

	}

	/**
	 * 下拉刷新时调的方法
	 * 
	 */
	private void getData() {
		// Load more stays hidden until the response decides it through ChangeMode.
		mListView.setPullLoadEnable(false);

		// 判断当前网络状态 如果网络异常提示
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			mListView.setRefreshTime(Utils.refreshTime(this));
			// Resetting to the first page makes the response replace the list instead of appending
			// to it.
			mPageNo = 1;
			requestData(keyWord, mType, MyApplication.getLongitude(),
					MyApplication.getLatitude());
		}

	}

	/**
	 * 结束刷新和加载状态，恢复下拉刷新
	 */
	private void noNetOrFinish() {
		// Re-enables the pull-down that onLoadMore turned off.
		mListView.setPullRefreshEnable(true);

		mListView.stopRefresh();
		mListView.stopLoadMore();
		isRefreshing = false;
		mListView.stopViewShowHead();
	}

	/**
	 * 获取更多数据 上拉加载
	 * 
	 */

	private void getMoreData() {
		// 判断当前网络状态 如果网络异常提示
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			// mPageNo keeps the value the last response advanced it to, so the next page is
			// requested.
			mListView.setRefreshTime(Utils.refreshTime(this));
			requestData(keyWord, mType, MyApplication.getLongitude(),
					MyApplication.getLatitude());
		}

	}

	/**
	 * 通过isfalse是否隐藏加载更多
	 * 
	 */
	private void ChangeMode(boolean _isfalse) {
		if (_isfalse) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 检查定位是否成功的线程 未成功时每300毫秒查看一次 */

	private class ThreadWeather extends Thread {
		@Override
		public void run() {
			// Checks locData every 300 ms until it is set or onDestroy clears isRun; the sleep
			// keeps the loop from spinning.
			while (isRun) {
				// 定位数据为空时继续等待
				if (MyApplication.locData == null) {
					SystemClock.sleep(300);
				} else {
					// Stops after one notification, so the first request is sent once.
					isRun = false;
					// 定位成功后结束循环并通知主线程请求数据
					Message msgMessage = new Message();
					msgMessage.what = 1;
					mHandler.sendMessage(msgMessage);
					break;
				}
			}
		}

	}

}
