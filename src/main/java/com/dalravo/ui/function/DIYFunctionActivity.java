/*
 * Shows a paged, pull-to-refresh list of activities for one of two tabs, requested with the device
 * location and sorted by "time". A background thread polls `MyApplication.locData` every 300 ms
 * until a fix exists, then posts message 1 so the first page is requested on the main thread. Tab
 * switches, pull-to-refresh and returning with the need-refresh flag set all reset `Page` to 1,
 * clear `arraylist` and request again. Load-more requests the current `Page` and appends to the
 * list. Every response arrives in `call`, which parses it, appends rows, advances `Page`, stops
 * the refresh indicators, and turns load-more on only after a full page.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.DIYFunctionAdapter;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.Function;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIYFunctionActivity extends TongjiActivity implements RequestMessageManager.UICallback{
	private RelativeLayout diyFunctionNameHeadRelat;
	private TextView diyFunctionText;
	private LinearLayout diyFunctionBackLinear;
	private Button diyFunctionBackButton;
	private Button diyFunctionAddButton;
	private LinearLayout diyTopLinear;
	private TextView diyOfficialTab;
	private TextView diyDiyTab;
	private RequestMessageManager requestMessageManager;
	private RefreshListView DiyListview;
	private DIYFunctionAdapter adapter;
	/**
	 * Written on the main thread in `onDestroy` and read by the location thread's loop, so
	 * `volatile` makes the stop visible to that thread.
	 */
	private volatile boolean isRun;
	private String Longitude;//经度
	private String Latitude;//纬度
	private String tag="";//0：玩友动态，1：官方动态
	/**
	 * Next page to request. It is reset to 1 before a fresh load and incremented after each parsed
	 * successful response.
	 */
	private int Page=1;
	private int pageSize=10;
	private ThreadWeather mThread;
	/**
	 * True means no further page is expected; `call` passes it to `ChangeMode` to switch load-more
	 * off.
	 */
	private boolean isfalse=true;
	private ArrayList<Function> arraylist=new ArrayList<Function>();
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
		diyFunctionNameHeadRelat=(RelativeLayout)findViewById(R.id.diy_function_name_head_relat);
		diyFunctionText=(TextView)findViewById(R.id.diy_function_text);
		diyFunctionBackLinear=(LinearLayout)findViewById(R.id.diy_function_back_linear);
		diyFunctionBackButton=(Button)findViewById(R.id.diy_function_back_button);
		diyFunctionAddButton=(Button)findViewById(R.id.diy_function_add_button);
		diyTopLinear=(LinearLayout)findViewById(R.id.diy_top_linear);
		diyOfficialTab=(TextView)findViewById(R.id.diy_Official_tab);
		diyDiyTab=(TextView)findViewById(R.id.diy_diy_tab);
		DiyListview=(RefreshListView)findViewById(R.id.diy_listview);
	}
	private void dipinit(){
		changdiptopxUtil.AdaptiveLinear(diyFunctionNameHeadRelat, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(diyFunctionText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(diyFunctionBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(diyFunctionBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(diyFunctionAddButton, sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveView(diyTopLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.diyTopLinearHeight, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveText(diyOfficialTab, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(diyDiyTab, sizeUtils.textsixteen);
	}
	private void init() {
		tag="1";
		DiyListview.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page of `pageSize` rows.
		DiyListview.setPullLoadEnable(false);
		adapter = new DIYFunctionAdapter(this, arraylist);
		DiyListview.setAdapter(adapter);
		InitLocation();
	}
	private void clickinit(){
		diyFunctionBackLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		diyFunctionBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		diyFunctionAddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					startActivity(new Intent(DIYFunctionActivity.this, ReleaseFunctionActivity.class));
				}	
			}
		});
		diyOfficialTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					tag="1";
					// Cancels any list request still running so that its result is not appended to
					// the newly selected tab's list.
					RequestDistribute.getInstance().stopMission(RequestDistribute.MISSION_GET_ACTIVITYLIST_URL);
					Page=1;
					arraylist.clear();
					adapter.DataSetChanged();
					diyOfficialTab.setBackgroundResource(R.drawable.topleftclick);
					diyOfficialTab.setTextColor(getResources().getColor(R.color.white));
					diyDiyTab.setBackgroundResource(R.drawable.topright);
					diyDiyTab.setTextColor(getResources().getColor(R.color.loginbutton_text_color));
					if (MyApplication.locData != null) {
						Longitude = MyApplication.locData.longitude + "";
						Latitude = MyApplication.locData.latitude + "";
					}else {
						Longitude = "";
						Latitude = "";
					}
					if(!Utils.getNetWorkStatus(DIYFunctionActivity.this)){
						LoginUser.showToastByStatus(DIYFunctionActivity.this, 100);
					}else {
						// The request fires only when the network is available; otherwise a
						// status-100 toast is shown and the list stays empty.
						requestMessageManager.requestGetActivityList(Longitude, Latitude, "time", tag, Page+"", pageSize+"");
					}
				}
			}
		});
		
		diyDiyTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					tag="0";
					// Same reset as the official tab, with tag "0" and the tab highlights swapped.
					RequestDistribute.getInstance().stopMission(RequestDistribute.MISSION_GET_ACTIVITYLIST_URL);
					Page=1;
					arraylist.clear();
					adapter.DataSetChanged();
					diyOfficialTab.setBackgroundResource(R.drawable.topleft);
					diyOfficialTab.setTextColor(getResources().getColor(R.color.loginbutton_text_color));
					diyDiyTab.setBackgroundResource(R.drawable.toprightclick);
					diyDiyTab.setTextColor(getResources().getColor(R.color.white));
					if (MyApplication.locData != null) {
						Longitude = MyApplication.locData.longitude + "";
						Latitude = MyApplication.locData.latitude + "";
					}else {
						Longitude = "";
						Latitude = "";
					}
					if(!Utils.getNetWorkStatus(DIYFunctionActivity.this)){
						LoginUser.showToastByStatus(DIYFunctionActivity.this, 100);
					}else {
						requestMessageManager.requestGetActivityList(Longitude, Latitude, "time", tag, Page+"", pageSize+"");
					}
				}
			}
		});
		
		
		DiyListview.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {

			
			/**
			 * 下拉刷新
			 */
			@Override
			public void onRefresh() {

				// 获取数据
				if (MyApplication.locData == null) {
					noNetOrFinish();
				} else {
					if (!isRefreshing) {
						isRefreshing = true;
						getData();
					}
				}

			}

			/**
			 * 上拉加载更多
			 */
			@Override
			public void onLoadMore() {
				if (isRefreshing == false) {
					// Pull-refresh is disabled during load-more so the two cannot overlap;
					// `noNetOrFinish` turns it back on when the response arrives.
					DiyListview.setPullRefreshEnable(false);
					isRefreshing = true;
					//上拉加载更多
					getMoreData();
				}
				
			}
		});

		DiyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(!Utils.isFastDoubleClick()){
					Intent mIntent=new Intent(DIYFunctionActivity.this, FunctionDetailActivity.class);
					// The list's positions are one ahead of `arraylist`, so the first data row
					// arrives as position 1.
					mIntent.putExtra("aid",arraylist.get(position-1).aid);
					startActivity(mIntent);
				}
			}
		});
		
		
	}


	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-creates the manager with this activity as callback, so responses after returning from
		// another screen reach `call` here.
		requestMessageManager = RequestMessageManager.instance(this, this);
			sizeUtils.initDIYFunction();
			// When another screen has set the need-refresh flag, page 1 is reloaded with the
			// current location, or with empty coordinates if none is known yet.
			if (MyApplication.isNeedrefresh()) {
				if(!Utils.getNetWorkStatus(DIYFunctionActivity.this)){
					LoginUser.showToastByStatus(DIYFunctionActivity.this, 100);
				}else {
					if (MyApplication.locData != null) {
						Longitude = MyApplication.locData.longitude + "";
						Latitude = MyApplication.locData.latitude + "";
					}else {
						Longitude = "";
						Latitude = "";
					}
					Page=1;
					arraylist.clear();
					adapter.DataSetChanged();
					requestMessageManager.requestGetActivityList(Longitude, Latitude, "time", tag, Page+"", pageSize+"");	
				}
					
		}else {
			if (DiyListview!=null) {
				noNetOrFinish();
			}
			
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRun = false;
		// Drops a location message still queued so the handler does not request after the activity
		// is destroyed.
		mHandler.removeMessages(1);
		// Done last, after the location thread and pending messages are stopped.
		adapter.finishbitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (DiyListview!=null) {
			// Stops any refresh or load-more animation so the list is idle when the screen
			// returns.
			noNetOrFinish();
		}
	}

	/**
	 * 初始化定位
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

			case 1:
				if (!Utils.getNetWorkStatus(DIYFunctionActivity.this)) {
					LoginUser.showToastByStatus(DIYFunctionActivity.this, 100);
				}else {
					// Reads `locData` directly because the thread sends message 1 only after it
					// becomes non-null.
					requestMessageManager.requestGetActivityList(MyApplication.locData.longitude+"", MyApplication.locData.latitude+"", "time", tag, Page+"", pageSize+"");	
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 定位的线程
	 * 
	 */
	private class ThreadWeather extends Thread {
		@Override
		public void run() {
			// The loop ends either when a fix appears or when `onDestroy` clears `isRun`. In the
			// second case no message is sent.
			while (isRun) {
				if (MyApplication.locData == null) {
					SystemClock.sleep(300);
				} else {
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
	public void call(short MISSION, Object data) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_ACTIVITYLIST_URL://活动列表
			// Assumes the last page until the parsed array proves otherwise.
			isfalse=true;
			noNetOrFinish();
			adapter.DataSetChanged();
			if (data!=null) {
				ArrayList<String> list=(ArrayList<String>) data;
				if (null!=list&&list.size()>0) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							JSONObject jsonObject=new JSONObject(list.get(1));
							JSONArray advertArray=jsonObject.getJSONObject("data").getJSONArray("list");
							// A full page means more may follow. With 10 items, load-more is
							// enabled and Page goes from 1 to 2; with 7 items it stays off.
							if (advertArray.length()>=pageSize) {
								isfalse=false;
							}
							for (int i = 0; i < advertArray.length(); i++) {
								JSONObject item = advertArray.getJSONObject(i);
								Function function=new Function(item);
								arraylist.add(function);
							}
							// `Page` advances only after a successful parse, so a failed response
							// makes the next load-more ask for the same page again.
							Page++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			adapter.DataSetChanged();
			ChangeMode(isfalse);
			// Runs after every list response, whether it succeeded or not.
			LoginUser.ReLoginUser(this);
			break;
		default:
			break;
		}
	}
	private void getData() {
		// Load-more is turned off while page 1 reloads; `ChangeMode` decides again when the
		// response arrives.
		DiyListview.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(DIYFunctionActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(DIYFunctionActivity.this, 100);
		} else {
			arraylist.clear();
			adapter.DataSetChanged();		
			DiyListview.setRefreshTime(Utils.refreshTime(DIYFunctionActivity.this));
			isLoc = true;
			Page = 1;	
			// `onRefresh` calls this only when `locData` is non-null, so the coordinates can be
			// read directly.
			requestMessageManager.requestGetActivityListNoDialog(MyApplication.locData.longitude+"", MyApplication.locData.latitude+"", "time", tag, Page+"", pageSize+"");	
		}
	}
	
	
	/**
	 * 没有网络停止刷新下拉
	 */
	private void noNetOrFinish(){
		// Resets every refresh state: re-enables pull-refresh, ends both animations, clears
		// `isRefreshing` and hides the header. It runs on every response, failure or pause.
		DiyListview.setPullRefreshEnable(true);
		DiyListview.stopRefresh();
		DiyListview.stopLoadMore();
		isRefreshing = false;
		DiyListview.stopViewShowHead();
	}
	
	private void getMoreData() {

		if (!Utils.getNetWorkStatus(DIYFunctionActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(DIYFunctionActivity.this, 100);

		} else {
			DiyListview.setRefreshTime(Utils.refreshTime(DIYFunctionActivity.this));
			if (MyApplication.locData != null) {
				Longitude = MyApplication.locData.longitude + "";
				Latitude = MyApplication.locData.latitude + "";
			}else {
				Longitude = "";
				Latitude = "";
			}
			// Does not clear `arraylist`, so the returned rows are appended after the existing
			// ones at the current `Page`.
			requestMessageManager.requestGetActivityListNoDialog(Longitude, Latitude, "time", tag, Page+"", pageSize+"");	
			

		}
	}
	
	/**
	 * 设置上拉模式
	 * 
	 * @param noMoreData
	 *            是否没有更多数据
	 */
	private void ChangeMode(boolean noMoreData) {
		if (noMoreData) {
			DiyListview.setPullLoadEnable(false);
		} else {
			DiyListview.setPullLoadEnable(true);
		}
		// Notifies the adapter again so the list redraws after the footer state changes.
		adapter.notifyDataSetChanged();

	}

}
