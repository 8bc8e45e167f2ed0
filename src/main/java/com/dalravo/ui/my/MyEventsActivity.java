/*
 * Shows the signed-in user's events in a pull-to-refresh list with three tabs, sending tag "1",
 * "2" or "3" with each list request. On create, a background thread polls the shared location
 * every 300 ms and, once a location exists, posts message 1 to the handler, which requests the
 * first page for tag "1". Tab clicks, pull refresh and load-more all send requests through
 * requestMessageManager, and the results come back in call(). call() appends the parsed rows to
 * arraylist, advances Page and turns load-more on or off. Page, tag, arraylist and isRefreshing
 * are shared by all these paths, so a tab switch resets them through refresh() before it sends its
 * request.
 */
package com.dalravo.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.DIYFunctionAdapter;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.Function;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.ui.function.AddFunction;
import com.dalravo.ui.function.FunctionDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UICallback so that every request result arrives in call(), keyed by a mission id.
 */
public class MyEventsActivity extends TongjiActivity implements RequestMessageManager.UICallback {
	private RelativeLayout diyFunctionNameHeadRelat;
	private TextView diyFunctionText;
	private LinearLayout diyFunctionBackLinear;// 返回按钮
	private Button diyFunctionBackButton;
	private Button diyFunctionAddButton;// 添加按钮

	private LinearLayout diyTopLinear;// 上左中右

	private TextView diyOfficialTab;// 我创建的
	private TextView diyDiyTab;// 我参加的
	private TextView diyShouTab;// 收藏

	private RefreshListView DiyListview;// 列表
	private DIYFunctionAdapter adapter;// 适配器

	/**
	 * Filter sent with every list request: "1", "2" or "3", set by the tab click handlers. It also
	 * picks the title of the long-press dialog.
	 */
	private String tag = "";
	/**
	 * Next page to request. It is reset to 1 on refresh and on a tab switch, and advanced only
	 * after a successful list response.
	 */
	private int Page = 1;
	private int pageSize = 10;
	/**
	 * True while load-more must stay off. call() resets it to true for each response and clears it
	 * only on a full page, then passes it to ChangeMode.
	 */
	private boolean isfalse = true;

	/**
	 * Index in arraylist of the row whose delete or exit request is pending; the delete callback
	 * removes this index.
	 */
	private int arraypos;

	private ArrayList<Function> arraylist = new ArrayList<Function>();
	private ThreadWeather mThread;
	/**
	 * Loop flag of the location thread; it is volatile so that the write in onDestroy stops the
	 * polling thread.
	 */
	private volatile boolean isRun;
	/**
	 * Null until the first tab click, since only refresh() sets these two fields.
	 */
	private String Longitude;
	private String Latitude;

	/**
	 * Runs on the main thread. Message 1 comes from ThreadWeather once a location exists and sends
	 * a request with the current Page and tag, which are 1 and "1" after init().
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Offline, only a toast with status 100 is shown and no request is made.
				if (!Utils.getNetWorkStatus(MyEventsActivity.this)) {
					LoginUser.showToastByStatus(MyEventsActivity.this, 100);
				} else {
					requestMessageManager.requestMyActivityList(
							personInfo.uid,
							MyApplication.locData.longitude + "",
							MyApplication.locData.latitude + "", Page + "",
							pageSize + "", tag);
				}
				break;
			default:
				break;
			}
		}
	};

	private RequestMessageManager requestMessageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_function_activity);
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initDIYFunction();
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		diyFunctionNameHeadRelat = (RelativeLayout) findViewById(R.id.diy_function_name_head_relat);
		diyFunctionText = (TextView) findViewById(R.id.diy_function_text);
		diyFunctionBackLinear = (LinearLayout) findViewById(R.id.diy_function_back_linear);
		diyFunctionBackButton = (Button) findViewById(R.id.diy_function_back_button);
		diyFunctionAddButton = (Button) findViewById(R.id.diy_function_add_button);
		diyTopLinear = (LinearLayout) findViewById(R.id.diy_top_linear);
		diyOfficialTab = (TextView) findViewById(R.id.diy_Official_tab);
		diyDiyTab = (TextView) findViewById(R.id.diy_diy_tab);
		diyShouTab = (TextView) findViewById(R.id.diy_shou_tab);
		DiyListview = (RefreshListView) findViewById(R.id.diy_listview);
	}

	/**
	 * Scales the header, buttons, tab bar and tab text by the sizes sizeUtils holds after
	 * initDIYFunction, so it relies on findid having run.
	 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(diyFunctionNameHeadRelat, sizeUtils.MATCH,
				sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(diyFunctionText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(diyFunctionBackLinear, sizeUtils.btnLeftTopWidth,
				sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(diyFunctionBackButton, sizeUtils.backWidth,
				sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(diyFunctionAddButton, sizeUtils.btnLeftTopWidth,
				sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveView(diyTopLinear, sizeUtils.Linear, sizeUtils.MATCH,
				sizeUtils.diyTopLinearHeight, sizeUtils.marginten, sizeUtils.marginten,
				sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveText(diyOfficialTab, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(diyDiyTab, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(diyShouTab, sizeUtils.textsixteen);
	}

	/**
	 * Starts on the first tab with pull refresh on and load-more off until a full page arrives,
	 * hides the add button, and starts the location thread.
	 */
	private void init() {
		tag = "1";
		DiyListview.setPullRefreshEnable(true);
		DiyListview.setPullLoadEnable(false);
		adapter = new DIYFunctionAdapter(this, arraylist);
		DiyListview.setAdapter(adapter);
		diyFunctionText.setText("我的活动");
		diyOfficialTab.setText("我创建的");
		diyDiyTab.setText("我参加的");
		diyShouTab.setVisibility(View.VISIBLE);
		diyFunctionAddButton.setVisibility(View.GONE);
		InitLocation();
	}

	private void clickinit() {
		diyFunctionBackLinear.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		diyFunctionBackButton.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		diyFunctionAddButton.setOnClickListener(new View.OnClickListener() {// 添加

					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							startActivity(new Intent(MyEventsActivity.this,
									AddFunction.class));
						}
					}
				});
		// Each tab click follows the same order: set tag, call refresh() to reset paging and all
		// tab styles, then highlight itself and request page 1 with the captured coordinates.
		diyOfficialTab.setOnClickListener(new View.OnClickListener() {// 我创建的

					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							tag = "1";
							refresh();
							diyOfficialTab
									.setBackgroundResource(R.drawable.topleftclick);
							diyOfficialTab.setTextColor(getResources()
									.getColor(R.color.white));
							if (!Utils.getNetWorkStatus(MyEventsActivity.this)) {
								LoginUser
										.showToastByStatus(
												MyEventsActivity.this, 100);
							} else {
								requestMessageManager
										.requestMyActivityList(
												personInfo.uid, Longitude,
												Latitude, Page + "", pageSize
														+ "", tag);
							}
						}
					}
				});
		diyShouTab.setOnClickListener(new View.OnClickListener() {// 收藏

					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							tag = "3";
							refresh();
							diyShouTab
									.setBackgroundResource(R.drawable.topmiddleclick);
							diyShouTab.setTextColor(getResources().getColor(
									R.color.white));

							if (!Utils.getNetWorkStatus(MyEventsActivity.this)) {
								LoginUser
										.showToastByStatus(
												MyEventsActivity.this, 100);
							} else {
								requestMessageManager
										.requestMyActivityList(
												personInfo.uid, Longitude,
												Latitude, Page + "", pageSize
														+ "", tag);
							}
						}
					}
				});
		diyDiyTab.setOnClickListener(new View.OnClickListener() {// 我参加的

					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							tag = "2";
							refresh();
							diyDiyTab
									.setBackgroundResource(R.drawable.toprightclick);
							diyDiyTab.setTextColor(getResources().getColor(
									R.color.white));

							if (!Utils.getNetWorkStatus(MyEventsActivity.this)) {
								LoginUser
										.showToastByStatus(
												MyEventsActivity.this, 100);
							} else {
								requestMessageManager
										.requestMyActivityList(
												personInfo.uid, Longitude,
												Latitude, Page + "", pageSize
														+ "", tag);
							}
						}
					}
				});
		DiyListview
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {
					@Override
					public void onRefresh() {
						if (MyApplication.locData != null) {
							if (!isRefreshing) {
								isRefreshing = true;
								getData();
							}
						} else {
							noNetOrFinish();
						}
					}

					@Override
					public void onLoadMore() {// 上拉刷新
						if (!isRefreshing) {
							DiyListview.setPullRefreshEnable(false);
							isRefreshing = true;
							getMoreData();
						}
					}
				});
		DiyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is not a row, and position p maps to arraylist index p - 1, so
				// tapping position 3 opens the item at index 2. Positions past the end of the list
				// are ignored.
				if (!Utils.isFastDoubleClick() && position > 0
						&& position <= arraylist.size()) {
					Intent mIntent = new Intent(MyEventsActivity.this,
							FunctionDetailActivity.class);
					mIntent.putExtra("aid", arraylist.get(position - 1).aid);
					startActivity(mIntent);
				}
			}
		});
		DiyListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					if (position > 0 && position <= arraylist.size()) {
						// On tab "1" the dialog asks to delete the event, on the other tabs to
						// leave it. Both send the same delete request with the current tag.
						if (tag.equals("1")) {
							String title = "是否删除活动";
							delDialog(title, view, position);
						} else {
							String title = "是否退出活动";
							delDialog(title, view, position);
						}
					}
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// A pull or load-more of the tab left behind must not add its page to this tab's list.
		RequestDistribute.getInstance().stopMission(RequestDistribute.MISSION_POST_ACTIVITYLIST_URL);
		Page = 1;
		arraylist.clear();
		adapter.DataSetChanged();
		// All three tabs go back to their unselected look; the clicked tab's handler highlights
		// itself afterwards.
		diyDiyTab.setBackgroundResource(R.drawable.topright);
		diyShouTab.setBackgroundResource(R.drawable.topmiddle);
		diyOfficialTab.setBackgroundResource(R.drawable.topleft);
		diyDiyTab.setTextColor(getResources().getColor(
				R.color.loginbutton_text_color));
		diyShouTab.setTextColor(getResources().getColor(
				R.color.loginbutton_text_color));
		diyOfficialTab.setTextColor(getResources().getColor(
				R.color.loginbutton_text_color));
		if (MyApplication.locData != null) {
			Longitude = MyApplication.locData.longitude + "";
			Latitude = MyApplication.locData.latitude + "";
		} else {
			Longitude = "";
			Latitude = "";
		}
	}

	/**
	 * 删除dialog
	 */
	private void delDialog(String string, View view, final int position) {
		MyDialog myDialog = new MyDialog(MyEventsActivity.this, view);
		myDialog.setMessage(string)
				.setLeftButton(
						getResources().getString(R.string.alert_dialog_ok),
						new MyDialog.ButtonClickListener() {
							@Override
							public boolean handleClick() {
								if (!Utils.isFastDoubleClick()) {
									if (!Utils
											.getNetWorkStatus(MyEventsActivity.this)) {
										LoginUser.showToastByStatus(
												MyEventsActivity.this, 100);
									} else {
										String aid = arraylist
												.get(position - 1).aid;
										arraypos = position - 1;
										if (Utils.getNetWorkStatus(MyEventsActivity.this)) {
											requestMessageManager
													.requestDelMyActivity(
															personInfo.uid, aid,
															tag);
										} else {
											Utils.show(
													MyEventsActivity.this,
													getResources()
															.getString(
																	R.string.no_net_show));
										}
										return true;
									}
								}
								return false;
							}
						})
				.setRightButton("取消", new MyDialog.ButtonClickListener() {
					@Override
					public boolean handleClick() {
						if (!Utils.isFastDoubleClick()) {
							return true;
						}
						return false;
					}
				}).show();
		myDialog.setCanceledOnTouchOutside(true);
	}

	/********************************* onRestart *********************************/
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initDIYFunction();
		if (DiyListview != null) {
			noNetOrFinish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.finishbitmap();
		isRun = false;
		mHandler.removeMessages(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (DiyListview != null) {
			noNetOrFinish();
		}
	}

	/**
	 * isRun must be true before start, or the loop exits at once.
	 */
	private void InitLocation() {
		mThread = new ThreadWeather();
		isRun = true;
		mThread.start();
	}

	/***************************************** service回调 *****************************************/
	@SuppressWarnings("unchecked")
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_POST_ACTIVITYLIST_URL:
			// Indicators are stopped and load-more is reset before parsing, so a failed or empty
			// response leaves load-more off.
			isfalse = true;
			noNetOrFinish();
			adapter.DataSetChanged();
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					String code = list.get(0).toString().trim();
					if (code.equals("1")) {
						try {
							JSONObject object1 = new JSONObject(list.get(1));
							JSONArray advertArray = null;
							advertArray = object1.getJSONObject("data")
									.getJSONArray("list");
							// A full page (pageSize rows) means more may follow, so
							// pull-up loading is enabled. For example, 10 items move Page from 1
							// to 2 and allow loading more. 7 items keep loading off.
							if (advertArray.length() >= pageSize) {
								isfalse = false;
							}
							for (int k = 0; k < advertArray.length(); k++) {
								JSONObject Object = advertArray
										.getJSONObject(k);
								Function function = new Function(Object);
								arraylist.add(function);
							}
							// Page advances only when the loop finishes, so the next load-more
							// asks for the following page. A JSONException leaves Page unchanged.
							Page++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			ChangeMode(isfalse);
			LoginUser.ReLoginUser(this);
			break;
		case RequestDistribute.MISSION_GET_DELMYACTIVITYLIST_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					String code = list.get(0).toString().trim();
					if (code.equals("1")) {
						try {
							JSONObject jsonObject = new JSONObject(list.get(1));
							// Removes the row recorded by delDialog, shows the server's msg
							// through LoginUser.message, and sets the application-wide
							// function-refresh flag.
							arraylist.remove(arraypos);
							adapter.DataSetChanged();
							LoginUser.message = jsonObject.getString("msg");
							MyApplication.setFunctionrefresh(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			LoginUser.ReLoginUser(this);
			break;
		}
	}

	/********************************** 定位线程 **********************************/
	private class ThreadWeather extends Thread {
		/**
		 * Checks the shared location every 300 ms. On the first success it clears isRun and posts
		 * message 1 once, so the first list request is made on the main thread.
		 */
		@Override
		public void run() {
			while (isRun) {
				if (MyApplication.locData != null) {
					isRun = false;
					Message msgMessage = new Message();
					msgMessage.what = 1;
					mHandler.sendMessage(msgMessage);
					return;
				} else {
					SystemClock.sleep(300);
				}
			}
		}
	}

	private void getData() {
		// A refresh always restarts at page 1 and drops the loaded rows before the request is
		// sent. Offline, the shown rows stay.
		DiyListview.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(MyEventsActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(MyEventsActivity.this, 100);
		} else {
			arraylist.clear();
			adapter.DataSetChanged();
			DiyListview.setRefreshTime(Utils.refreshTime(this));
			isLoc = true;
			Page = 1;
			// Uses the request variant without a dialog. locData is not null here because
			// onRefresh calls getData only when it exists.
			requestMessageManager.requestMyActivityListNoDialog(personInfo.uid,
					MyApplication.locData.longitude + "",
					MyApplication.locData.latitude + "", Page + "", pageSize
							+ "", tag);
		}
	}

	/**
	 * Ends every pull state: pull refresh is re-enabled, both indicators are stopped, and
	 * isRefreshing is cleared so the next pull can send a request.
	 */
	private void noNetOrFinish() {
		DiyListview.setPullRefreshEnable(true);
		DiyListview.stopRefresh();
		DiyListview.stopLoadMore();
		isRefreshing = false;
		DiyListview.stopViewShowHead();
	}

	/**
	 * Requests the page that Page already points to, since each successful response advanced it.
	 * With no location, the coordinates are sent as empty strings.
	 */
	private void getMoreData() {
		if (!Utils.getNetWorkStatus(MyEventsActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(MyEventsActivity.this, 100);
		} else {
			DiyListview.setRefreshTime(Utils.refreshTime(this));
			requestMessageManager.requestMyActivityListNoDialog(personInfo.uid,
					MyApplication.locData != null ? MyApplication.locData.longitude + "" : "",
					MyApplication.locData != null ? MyApplication.locData.latitude + "" : "", Page + "", pageSize
							+ "", tag);
		}
	}

	/**
	 * Passing true turns load-more off and false turns it on, then the adapter is notified through
	 * the standard notifyDataSetChanged.
	 */
	private void ChangeMode(boolean _isfalse) {
		if (_isfalse) {
			DiyListview.setPullLoadEnable(false);
		} else {
			DiyListview.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
	}
}
