/*
 * Shows a paged list of activities for one of two categories and sends each selected one as a text
 * invite through GotyeAPI to the user or group chat named by the intent extras. At start a
 * background thread polls MyApplication.locData every 300 ms. Once location exists, it posts
 * message 1 to mHandler, which requests page 1. Every list response arrives in call(), which
 * appends parsed Function items, advances Page and turns load-more on or off. Pull-to-refresh,
 * load-more and the two tabs all reuse Page, tag and arraylist, and the isRefreshing flag keeps a
 * refresh and a load-more from overlapping.
 */
package com.dalravo.ui.circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.dalravo.ConstManage;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.AddFunctionAdapter;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.Function;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFunctionActivity extends TongjiActivity implements
		RequestMessageManager.UICallback {
	private RelativeLayout addfunctionNameHeadRelat;
	private TextView addfunctionText;
	private LinearLayout addfunctionBackLinear;
	private Button addfunctionBackButton;
	private Button addfunctionAddButton;
	private RefreshListView addfunctionListview;
	private RequestMessageManager requestMessageManager;
	/**
	 * Category sent with every list request: "1" for the official tab and "0" for the DIY tab;
	 * init() sets "1".
	 */
	private String tag = "";

	/**
	 * 1-based number of the next page to request; a refresh or tab switch resets it to 1, and
	 * call() adds one after each page it parses.
	 */
	private int Page = 1;
	private int pageSize = 10;
	/**
	 * True means no further page is expected, so ChangeMode turns load-more off. call() sets it
	 * true on each response and false only when a page holds at least pageSize items. With
	 * pageSize 10, a 10-item page enables load-more, and a 7-item page leaves it off.
	 */
	private boolean isfalse = true;
	private ArrayList<Function> arraylist = new ArrayList<Function>();
	private AddFunctionAdapter adapter;
	/**
	 * Volatile because onDestroy writes it on the UI thread while ThreadWeather reads it in its
	 * loop.
	 */
	private volatile boolean isRun;
	private ThreadWeather mThread;
	private String Longitude;
	private String Latitude;
	private LinearLayout shareTopLinear;
	private TextView shareOfficialTab;
	private TextView shareDiyTab;
	private GotyeUser currentLoginUser;
	private GotyeAPI api;
	
	/**
	 * Set from the intent in init(); the invite button treats "0" as a single user whose id is
	 * chatId and "2" as a group whose numeric id is chatId.
	 */
	public String chatType = "";
	public String chatId = "0";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (Utils.getNetWorkStatus(ShareFunctionActivity.this)) {
					// ThreadWeather posts message 1 only after locData is non-null, so reading its
					// fields here does not depend on a null check.
					requestMessageManager.requestGetActivityList(MyApplication.locData.longitude + "", MyApplication.locData.latitude +"", "time",
							tag, Page + "", pageSize + "");
				} else {
					LoginUser
							.showToastByStatus(ShareFunctionActivity.this, 100);

				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend_activity);
		// Passing this as the callback routes list responses into call().
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initDIYFunction();
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		addfunctionNameHeadRelat = (RelativeLayout) findViewById(R.id.addfriend_name_head_relat);
		addfunctionText = (TextView) findViewById(R.id.addfriend_text);
		addfunctionBackLinear = (LinearLayout) findViewById(R.id.addfriend_back_linear);
		addfunctionBackButton = (Button) findViewById(R.id.addfriend_back_button);
		addfunctionAddButton = (Button) findViewById(R.id.addfriend_add_button);
		addfunctionListview = (RefreshListView) findViewById(R.id.addfriend_listview);
		shareTopLinear = (LinearLayout) findViewById(R.id.share_top_linear);
		shareOfficialTab = (TextView) findViewById(R.id.share_official_tab);
		shareDiyTab = (TextView) findViewById(R.id.share_diy_tab);
	}

	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(addfunctionNameHeadRelat,
				sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(addfunctionText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(addfunctionBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(addfunctionBackButton,
				sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(addfunctionAddButton,
				sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveView(shareTopLinear, sizeUtils.Linear,
				sizeUtils.MATCH, sizeUtils.diyTopLinearHeight,
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten,
				sizeUtils.marginten);
		changdiptopxUtil.AdaptiveText(shareOfficialTab, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(shareDiyTab, sizeUtils.textsixteen);
	}

	private void init() {
		tag = "1";
		addfunctionListview.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that a full page came back.
		addfunctionListview.setPullLoadEnable(false);
		adapter = new AddFunctionAdapter(this, arraylist);
		addfunctionListview.setAdapter(adapter);
		// Runs after the adapter is attached, because the request this triggers ends in call(),
		// which updates the adapter.
		InitLocation();
		addfunctionText.setText("邀请活动");
		addfunctionAddButton.setText("邀请");
		api = GotyeAPI.getInstance();
		currentLoginUser = api.getLoginUser();
		chatId = getIntent().getStringExtra("chatId");
		chatType = getIntent().getStringExtra("chatType");
	}

	private void clickinit() {
		addfunctionBackLinear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Debounce: a second tap in quick succession is ignored.
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		addfunctionBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		addfunctionAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					ArrayList<Function> addFunction = new ArrayList<Function>();
					for (int i = 0; i < arraylist.size(); i++) {
						if (arraylist.get(i).isselect) {
							addFunction.add(arraylist.get(i));
							// Invite text is the activity title followed by an activity_detail
							// link on ConstManage.webServerIpPost with the item's aid; each
							// selected item sends its own message.
							String mess = "邀请您参加活动："+arraylist.get(i).title + "  " + ConstManage.webServerIpPost + "?action=activity_detail&aid="+arraylist.get(i).aid;
							// A chatType other than "0" or "2" sends nothing, but the screen still
							// sets the share flag and closes.
							if (chatType.equals("0")) {
								GotyeUser user = new GotyeUser(chatId);
								GotyeMessage toSend = GotyeMessage.createTextMessage(currentLoginUser,user,mess);
								api.sendMessage(toSend);
							} else if (chatType.equals("2")) {
								long groupId = Long.parseLong(chatId);
								GotyeGroup group = new GotyeGroup(groupId);
								GotyeMessage toSend = GotyeMessage.createTextMessage(currentLoginUser,group,mess);
								api.sendMessage(toSend);
							}
						}
					}
					MyApplication.setSharerefresh(true);
					finish();
				}
			}
		});
		addfunctionListview
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {

					@Override
					public void onRefresh() {
						// getData() dereferences locData, so without it the refresh UI is only
						// reset.
						if (MyApplication.locData != null) {
							if (!ShareFunctionActivity.this.isRefreshing) {
								ShareFunctionActivity.this.isRefreshing = true;
								getData();
							}
						} else {
							noNetOrFinish();
						}
					}

					@Override
					public void onLoadMore() {
						if (!ShareFunctionActivity.this.isRefreshing) {
							// Pull-to-refresh is disabled while more items load; noNetOrFinish()
							// re-enables it when the response or the offline path arrives.
							addfunctionListview.setPullRefreshEnable(false);
							ShareFunctionActivity.this.isRefreshing = true;
							getMoreData();
						}
					}
				});
		shareOfficialTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					tag = "1";
					// Stops the pending list mission before paging and the list restart for the
					// new tag.
					RequestDistribute.getInstance().stopMission(RequestDistribute.MISSION_GET_ACTIVITYLIST_URL);
					Page = 1;
					arraylist.clear();
					adapter.DataSetChanged();
					shareOfficialTab
							.setBackgroundResource(R.drawable.topleftclick);
					shareOfficialTab.setTextColor(getResources().getColor(
							R.color.white));
					shareDiyTab.setBackgroundResource(R.drawable.topright);
					shareDiyTab.setTextColor(getResources().getColor(
							R.color.loginbutton_text_color));
					// Keeps the coordinates in fields so getMoreData() can fall back to them; with
					// no location both are sent as empty strings.
					if (MyApplication.locData != null) {
						Longitude = MyApplication.locData.longitude + "";
						Latitude = MyApplication.locData.latitude + "";
					} else {
						Longitude = "";
						Latitude = "";
					}
					if (!Utils.getNetWorkStatus(ShareFunctionActivity.this)) {
						LoginUser.showToastByStatus(ShareFunctionActivity.this,
								100);
					} else {
						requestMessageManager.requestGetActivityList(Longitude,
								Latitude, "time", tag, Page + "", pageSize + "");
					}
				}
			}
		});
		shareDiyTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					tag = "0";
					RequestDistribute.getInstance().stopMission(RequestDistribute.MISSION_GET_ACTIVITYLIST_URL);
					Page = 1;
					arraylist.clear();
					adapter.DataSetChanged();
					shareOfficialTab.setBackgroundResource(R.drawable.topleft);
					shareOfficialTab.setTextColor(getResources().getColor(
							R.color.loginbutton_text_color));
					shareDiyTab
							.setBackgroundResource(R.drawable.toprightclick);
					shareDiyTab.setTextColor(getResources().getColor(
							R.color.white));
					if (MyApplication.locData != null) {
						Longitude = MyApplication.locData.longitude + "";
						Latitude = MyApplication.locData.latitude + "";
					} else {
						Longitude = "";
						Latitude = "";
					}
					if (!Utils.getNetWorkStatus(ShareFunctionActivity.this)) {
						LoginUser.showToastByStatus(ShareFunctionActivity.this,
								100);
					} else {
						requestMessageManager.requestGetActivityList(Longitude,
								Latitude, "time", tag, Page + "", pageSize + "");
					}
				}
			}
		});
	}

	private void InitLocation() {
		mThread = new ThreadWeather();
		isRun = true;
		// 定义线程
		mThread.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);
		if (addfunctionListview != null) {
			noNetOrFinish();
		}
		api = GotyeAPI.getInstance();
		currentLoginUser = api.getLoginUser();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the location wait loop if location never arrived.
		isRun = false;
		adapter.finishbitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(addfunctionListview != null){
			noNetOrFinish();
		}
	}

	// 等待定位数据就绪后通知handler加载列表
	private class ThreadWeather extends Thread {
		@Override
		public void run() {
			// Polls every 300 ms; on success it clears isRun itself, so exactly one message 1 is
			// sent.
			while (isRun) {
				if (MyApplication.locData != null) {
					isRun = false;
					Message msgMessage = new Message();
					msgMessage.what = 1;
					// 向handler发送信息
					mHandler.sendMessage(msgMessage);
					break;
				} else {
					SystemClock.sleep(300);
				}
			}
		}
	}

	@Override
	public void call(short MISSION, Object object) {
		// For the list mission, object is a list of strings: element 0 is a status where "1" means
		// success, and element 1 is a JSON body whose data.list array holds the items.
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_ACTIVITYLIST_URL:
			isfalse = true;
			// Stops the refresh and load-more indicators and clears isRefreshing before parsing,
			// so a failed or empty response also unlocks the list.
			noNetOrFinish();
			adapter.DataSetChanged();
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> list = (ArrayList<String>) object;
				if (null != list && list.size() > 0) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							String jsonString = list.get(1);
							JSONObject jsonObject = new JSONObject(jsonString);
							jsonObject = jsonObject
									.getJSONObject("data");

							JSONArray advertArray = jsonObject
									.getJSONArray("list");
							// A page of pageSize or more items suggests more data.
							if (advertArray.length() >= pageSize) {
								isfalse = false;
							}

							for (int i = 0; i < advertArray.length(); i++) {
								JSONObject Object = advertArray
										.getJSONObject(i);
								// Each array element becomes a Function and is appended after
								// items already loaded, which is how load-more pages accumulate.
								Function function = new Function(Object);
								arraylist.add(function);
							}
							// Reached only when the whole array parsed; a JSONException keeps any
							// items already appended and does not advance Page, so the same page
							// is asked for again next time.
							Page++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			// Runs on every response, including failures, where isfalse is still true and
			// load-more stays off.
			ChangeMode(isfalse);
			// Called after every list response, whatever its outcome.
			LoginUser.ReLoginUser(this);
			break;
		}
	}

	private void getData() {
		// A refresh throws away all loaded pages and asks for page 1 again; offline, they stay.
		addfunctionListview.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			// 提示
			LoginUser.showToastByStatus(this, 100);
		} else {
			arraylist.clear();
			adapter.DataSetChanged();
			// 设置刷新时间
			addfunctionListview.setRefreshTime(Utils.refreshTime(this));
			isLoc = true;
			Page = 1;
			// Always page 1, without a progress dialog, since the list was just cleared.
			requestMessageManager.requestGetActivityListNoDialog(
					MyApplication.locData.longitude + "",
					MyApplication.locData.latitude + "", "time", tag, Page + "",
					pageSize + "");
		}

	}

	/**
	 * Single reset for the list state: re-enables pull-to-refresh, stops both indicators, hides
	 * the header and clears isRefreshing so the next pull or load-more can start.
	 */
	private void noNetOrFinish() {
		// 取消刷新
		addfunctionListview.setPullRefreshEnable(true);
		addfunctionListview.stopRefresh();
		addfunctionListview.stopLoadMore();
		isRefreshing = false;
		addfunctionListview.stopViewShowHead();
	}

	/**
	 * Requests the current Page, which call() advanced after the last successful parse; the
	 * offline path resets the UI and shows toast code 100 instead.
	 */
	private void getMoreData() {
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			// 提示
			LoginUser.showToastByStatus(this, 100);
		} else {
			// 设置刷新时间
			addfunctionListview.setRefreshTime(Utils.refreshTime(this));
			// Prefers live location and falls back to the coordinates stored by the last tab
			// click.
			requestMessageManager.requestGetActivityListNoDialog(
					MyApplication.locData != null ? MyApplication.locData.longitude + "" : Longitude,
					MyApplication.locData != null ? MyApplication.locData.latitude + "" : Latitude, "time", tag, Page + "",
							pageSize + "");
		}
	}

	/**
	 * Turns load-more on only when the last page came back full, then redraws the list.
	 */
	private void ChangeMode(boolean _isfalse) {
		// 附加Loading 的处理
		if (_isfalse) {
			addfunctionListview.setPullLoadEnable(false);
		} else {
			addfunctionListview.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
	}
}
