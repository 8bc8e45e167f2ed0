/*
 * Shows a location-sorted, paged list of activities under an ad header in a pull-to-refresh list.
 * On create, a background thread polls until MyApplication.locData is set, then posts message 1 to
 * the main-thread handler, which shows the city and requests page 1. Every response comes back
 * through call(), which appends parsed items to functionList, advances Page, and turns on
 * load-more only after a full page. When either refresh flag in MyApplication is set, onResume
 * geocodes the stored city name, saves the new coordinates and restarts paging from page 1.
 */
package com.dalravo.ui.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.FunctionAdapter;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.Advert;
import com.dalravo.request.Function;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the results of list and ad requests through call(), the RequestMessageManager.UICallback
 * method.
 */
public class FunctionActivity extends TongjiActivity implements RequestMessageManager.UICallback{

	private RequestMessageManager requestMessageManager;
	/**
	 * 得到主布局
	 */
	private RelativeLayout functionRelat;
	/**
	 * 标题
	 */
	private TextView functionHeadText;
	/**
	 * listview
	 */
	private RefreshListView functionListview;
	/**
	 * 顶部城市按钮
	 */
	private LinearLayout functionCityLinear;
	/**
	 * 定位城市名称
	 */
	private TextView functionCityText;
	/**
	 * 向下箭头
	 */
	private ImageView functionCityImage;

	/**
	 * 适配器
	 */
	private FunctionAdapter functionAdapter;
	/**
	 * 列表数据
	 */
	private ArrayList<Function> functionList = new ArrayList<Function>();
	/**
	 * Shared with the adapter, which renders these ads as the list header; call() keeps at most
	 * four of them.
	 */
	private List<Advert> advertList = new ArrayList<Advert>();
	/**
	 * Next page number to request. It starts at 1, is reset to 1 on pull-refresh or a city change,
	 * and goes up by one after each successful list response.
	 */
	private int Page = 1;
	private int pageSize = 10;
	/**
	 * True means no further pages. Each list response first sets it to true, and only a full page
	 * sets it back to false before ChangeMode applies it.
	 */
	private boolean isfalse = true;

	/**
	 * Volatile because onDestroy writes it on the main thread while ThreadWeather reads it in its
	 * polling loop.
	 */
	private volatile boolean isRun;
	private ThreadWeather mThread;

	/**
	 * Kept so the previous geocoder can be destroyed before a new one is made, and again in
	 * onDestroy.
	 */
	private GeoCoder coder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before any GeoCoder is created in initcity.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.function_activity);
		// Registers this activity to receive request results through call().
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initFunction();
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		functionRelat = (RelativeLayout) findViewById(R.id.function_relat);
		functionHeadText = (TextView) findViewById(R.id.function_head_text);
		functionListview = (RefreshListView) findViewById(R.id.function_listview);
		functionCityLinear = (LinearLayout) findViewById(R.id.function_city_linear);
		functionCityText = (TextView) findViewById(R.id.function_city_text);
		functionCityImage = (ImageView) findViewById(R.id.function_city_image);
	}

	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(functionRelat, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(functionHeadText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveLinear(functionCityImage, sizeUtils.functionCityDimen,
				sizeUtils.functionCityDimen);
		changdiptopxUtil.AdaptiveView(functionCityLinear, sizeUtils.Relative, sizeUtils.WRAP, sizeUtils.MATCH,
				sizeUtils.marginten, 0, 0, 0);
		changdiptopxUtil.AdaptiveText(functionCityText, sizeUtils.textthirteen);
		functionCityText.setMaxWidth(changdiptopxUtil.dip2px(sizeUtils.functionMaxLine));
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 初始化状态（按钮是否可点）
		functionListview.setPullRefreshEnable(true);
		// Load-more stays off until a response proves that a full page exists.
		functionListview.setPullLoadEnable(false);
		// The thread only posts a message to the main looper, and onCreate runs on that same
		// looper. So the handler cannot run before the adapter below is set.
		InitLocation();
		functionAdapter = new FunctionAdapter(FunctionActivity.this,
				functionList, advertList);
		functionListview.setAdapter(functionAdapter);

		if (!(Utils.getNetWorkStatus(FunctionActivity.this))) {
			LoginUser.showToastByStatus(FunctionActivity.this, 100);
		} else {
			// The ad request does not depend on location, so it is sent at once.
			requestMessageManager.requestGetActivityAd();
		}
	}

	/**
	 * 点击事件
	 */
	private void clickinit() {
		functionCityLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(FunctionActivity.this,
							CityActivity.class);
					startActivity(intent);
				}
			}
		});
		functionListview
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {

					@Override
					public void onRefresh() {
						// A pull refresh needs coordinates. Without location data it only resets
						// the list states.
						if (MyApplication.locData != null) {
							// The isRefreshing flag stops overlapping requests. noNetOrFinish
							// clears it.
							if (!isRefreshing) {
								isRefreshing = true;
								getData();
							}
						} else {
							noNetOrFinish();
						}
					}

					@Override
					public void onLoadMore() {
						if (!isRefreshing) {
							// Pull-refresh is disabled while more items load so the two cannot
							// overlap. noNetOrFinish turns it back on.
							functionListview.setPullRefreshEnable(false);
							isRefreshing = true;
							getMoreData();
						}
					}
				});

		functionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!Utils.isFastDoubleClick()) {
					// 前两项为列表头部
					if (position > 1) {
						Intent mIntent = new Intent(FunctionActivity.this,
								FunctionDetailActivity.class);
						// Position 2 maps to index 0, so tapping position 5 opens the item at
						// index 3.
						mIntent.putExtra("aid",
								functionList.get(position - 2).aid);
						startActivity(mIntent);
					}
				}
			}
		});
	}


	/**
	 * Starts polling for location. The first page is requested only after location data exists.
	 */
	private void InitLocation() {
		mThread = new ThreadWeather();
		isRun = true;
		mThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only ThreadWeather sends what 1, and only once location data exists. It requests the
			// current Page, which is 1 on first load.
			case 1:
				functionCityText.setText(MyApplication.getCityName());
				if (!(Utils.getNetWorkStatus(FunctionActivity.this))) {
					LoginUser.showToastByStatus(FunctionActivity.this, 100);
				} else {
					requestMessageManager.requestGetActivityList(
							MyApplication.getLongitude(),
							MyApplication.getLatitude(), "distance", "",
							Page + "", pageSize + "");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Forward-geocodes the city name, using it as both the city and the address. The resulting
	 * coordinates are stored in MyApplication and page 1 is reloaded. Any earlier coder is
	 * destroyed first so that only one listener is live.
	 */
	private void initcity(String city){
		if (coder != null) {
			coder.destroy();
		}
		coder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			// 反地理编码查询结果回调函数
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(FunctionActivity.this, "未获取到改城市信息请重试!",
							Toast.LENGTH_LONG).show();
				} else {
					functionCityText.setText(MyApplication.getCityName());
					// The coordinates are stored as strings, so later page and refresh requests
					// use this city's position.
					MyApplication.setLatitude(result.getLocation().latitude + "");
					MyApplication.setLongitude(result.getLocation().longitude + "");
					if (!(Utils.getNetWorkStatus(FunctionActivity.this))) {
						LoginUser.showToastByStatus(FunctionActivity.this, 100);
					} else {
						Page = 1;
						requestMessageManager.requestGetActivityList(
								MyApplication.getLongitude(),
								MyApplication.getLatitude(),
								"distance", "", Page + "", pageSize + "");
					}
				}
			}

			// 地理编码查询结果回调函数
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(FunctionActivity.this, "未获取到改城市信息请重试!",
							Toast.LENGTH_LONG).show();
				} else {
					functionCityText.setText(MyApplication.getCityName());
					MyApplication.setLatitude(result.getLocation().latitude + "");
					MyApplication.setLongitude(result.getLocation().longitude + "");
					if (!(Utils.getNetWorkStatus(FunctionActivity.this))) {
						LoginUser.showToastByStatus(FunctionActivity.this, 100);
					} else {
						Page = 1;
						// Clearing first makes the page-1 result replace the old list instead of
						// being appended to it.
						functionList.clear();
						functionAdapter.DataSetChanged();
						requestMessageManager.requestGetActivityList(
								MyApplication.getLongitude(),
								MyApplication.getLatitude(),
								"distance", "", Page + "", pageSize + "");
					}
				}
			}
		};
		coder.setOnGetGeoCodeResultListener(listener);
		// Sends the query. The result arrives in onGetGeoCodeResult above.
		coder.geocode(new GeoCodeOption().city(city).address(city));
	}
	
	/**
	 * 等待定位数据就绪后通知加载列表
	 */
	private class ThreadWeather extends Thread {
		@Override
		public void run() {
			// Checks every 300 ms. The loop exits when location data appears or when onDestroy
			// clears isRun.
			while (isRun) {
				if (MyApplication.locData == null) {
					SystemClock.sleep(300);
				} else {
					// The flag is cleared before posting, so exactly one message is sent.
					isRun = false;
					Message msgMessage = new Message();
					msgMessage.what = 1;
					mHandler.sendMessage(msgMessage);
					break;
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity as the result callback each time it returns to the
		// foreground.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initFunction();
		// Both flags lead to the same re-geocode, and each flag is cleared first so it triggers
		// only once. With neither flag set, resuming just stops any refresh indicator.
		if (MyApplication.isNeedrefresh()) {
			MyApplication.setNeedrefresh(false);
			initcity(MyApplication.getCityName());
		} else if (MyApplication.isFunctionrefresh()) {
			MyApplication.setFunctionrefresh(false);
			initcity(MyApplication.getCityName());
		} else if (functionListview !=null){
			noNetOrFinish();
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRun = false;
		// Frees the adapter's bitmaps and the geocoder when the screen goes away.
		functionAdapter.finishbitmap();
		if (coder != null) {
			coder.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops refresh indicators on pause and clears isRefreshing. A response that arrives later
		// is still handled by call().
		if (functionListview != null) {
			noNetOrFinish();
		}
	}

	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_ACTIVITYLIST_URL:
			// Assumes the last page until this response shows a full page.
			isfalse = true;
			noNetOrFinish();// stop更新状态
			functionAdapter.DataSetChanged();
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				// A response counts as a success when element 0 is "1". Element 1 then holds JSON
				// with data.list.
				if (list != null && list.size() > 0
						&& list.get(0).toString().trim().equals("1")) {
					try {
						JSONObject obj = new JSONObject(list.get(1))
								.getJSONObject("data");
						JSONArray advertArray = obj.getJSONArray("list");
						// A full page (pageSize items) means more may exist, so
						// load-more is enabled; a short page such as 7 items leaves it disabled.
						if (advertArray.length() >= pageSize) {
							isfalse = false;
						}
						for (int i = 0; i < advertArray.length(); i++) {
							JSONObject Object = advertArray.getJSONObject(i);
							Function function = new Function(Object);
							functionList.add(function);
						}
						// Advances even for an empty page. If parsing throws partway, items
						// already added stay and Page is not advanced.
						Page++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			functionAdapter.DataSetChanged();
			// 改变模式
			ChangeMode(isfalse);
			// Called after every list response, whether parsing succeeded or not.
			LoginUser.ReLoginUser(this);
			break;
		case RequestDistribute.MISSION_GET_ACTIVITYAD_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0
						&& list.get(0).toString().trim().equals("1")) {
					try {
						JSONObject obj = new JSONObject(list.get(1))
								.getJSONObject("data");
						JSONArray advertArray = obj.getJSONArray("list");
						// The old ads are replaced, and only the first four are kept. For example,
						// six returned ads give a header of four.
						advertList.clear();
						for (int i = 0; i < advertArray.length() && i < 4; i++) {
							JSONObject Object = advertArray.getJSONObject(i);
							Advert advert = new Advert();
							advert.setAdvert_id(Object.getString("aid"));
							advert.setPhoto_url(Object.getString("pic"));
							advert.setTitle(Object.getString("title"));
							advertList.add(advert);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The adapter is refreshed even when the response failed, so the header always matches
			// advertList.
			functionAdapter.DataSetChanged();
			LoginUser.ReLoginUser(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	private void getData() {
		// A pull refresh always restarts from page 1 with an empty list, and load-more stays off
		// until the response decides it. Offline, the shown list stays.
		functionListview.setPullLoadEnable(false);
		if (!(Utils.getNetWorkStatus(this))) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			functionList.clear();
			functionAdapter.DataSetChanged();
			functionListview.setRefreshTime(Utils.refreshTime(this));
			isLoc = true;
			Page = 1;
			// Uses the no-dialog request variant, since the pull-refresh header already shows
			// progress.
			requestMessageManager.requestGetActivityListNoDialog(
					MyApplication.getLongitude(),
					MyApplication.getLatitude(), "distance", "", Page + "",
					pageSize + "");

		}
	}
	/**
	 * Returns the list to idle: pull-refresh is enabled, both indicators stop, the header hides
	 * and the busy flag is cleared. It runs after responses, when offline, and on pause or resume.
	 */
	private void noNetOrFinish(){
		functionListview.setPullRefreshEnable(true);
		functionListview.stopRefresh();
		functionListview.stopLoadMore();
		isRefreshing = false;
		functionListview.stopViewShowHead();
	}
	/**
	 * Requests Page, which the last response already advanced. After two full pages, for example,
	 * it asks for page 3, and call() appends the new items without clearing the list.
	 */
	private void getMoreData() {
		if (!(Utils.getNetWorkStatus(this))) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			functionListview.setRefreshTime(Utils.refreshTime(this));
			requestMessageManager.requestGetActivityListNoDialog(
					MyApplication.getLongitude(),
					MyApplication.getLatitude(), "distance", "", Page + "",
					pageSize + "");

		}
	}

	/**
	 * 结束刷新加载，改变listView显示
	 */
	private void ChangeMode(boolean _isfalse) {
		// A true value turns load-more off, and false turns it on. The adapter is then refreshed
		// either way.
		if (_isfalse) {
			functionListview.setPullLoadEnable(false);
		} else {
			functionListview.setPullLoadEnable(true);
		}
		functionAdapter.notifyDataSetChanged();
	}
}
