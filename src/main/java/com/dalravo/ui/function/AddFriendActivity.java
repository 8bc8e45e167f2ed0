/*
 * Shows the user's friends in a paged pull-to-refresh list, lets rows be ticked, and on the add
 * button copies the ticked rows into CacheData.addFriendlist before closing. onCreate asks for
 * page 1. Each reply reaches call(), which appends the parsed rows to arraylist, advances Page and
 * decides through ChangeMode whether load-more stays on. Pull-to-refresh (getData) clears the rows
 * and restarts at page 1, while load-more (getMoreData) asks for the current Page. noNetOrFinish
 * resets the list's refresh and load state and clears isRefreshing, so the next request can start.
 */
package com.dalravo.ui.function;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.AddFriendAdapter;
import com.dalravo.frame.bean.AddFriend;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.CacheData;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends TongjiActivity implements RequestMessageManager.UICallback {

	/** 标题 */
	private RelativeLayout addfriendNameHeadRelat;
	private TextView addfriendText;
	private LinearLayout addfriendBackLinear;
	private Button addfriendBackButton;
	private Button addfriendAddButton;

	/** 控件 */
	private RefreshListView addfriendListview; // 自定义的动态刷新控件
	/** 用于请求服务器数据的信息接口 */
	private RequestMessageManager requestMessageManager;
	private AddFriendAdapter adapter;

	/**
	 * Next page to ask the server for; call() increments it only after a reply parses, so after
	 * page 1 arrives it becomes 2 and getMoreData asks for page 2.
	 */
	private int Page = 1;// 当前页面
	private int pageSize = 10;// 每页10条数据

	/**
	 * True means no further pages; call() sets it to true on every reply and clears it only when a
	 * full page arrives, and ChangeMode reads it.
	 */
	private boolean isfalse = true;// 判断是否还有更多的数据
	/**
	 * Shared with the adapter: rows are appended in call(), cleared only in getData, and read by
	 * the add button through each row's isselect flag.
	 */
	private ArrayList<AddFriend> arraylist = new ArrayList<AddFriend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取这个Activity对应的xml文件
		setContentView(R.layout.addfriend_activity);

		// Registers this activity as the callback, so replies come back through call().
		requestMessageManager = RequestMessageManager.instance(this, this);

		findid();// 查找控件id
		dipinit();// 适配
		init();
		clickinit();// 控件事件的监听
	}

	/************************************************************************
	 * 初始化相关
	 *************************************************************************/
	/** 查找控件id */
	private void findid() {
		addfriendNameHeadRelat = (RelativeLayout) findViewById(R.id.addfriend_name_head_relat);
		addfriendText = (TextView) findViewById(R.id.addfriend_text);
		addfriendBackLinear = (LinearLayout) findViewById(R.id.addfriend_back_linear);
		addfriendBackButton = (Button) findViewById(R.id.addfriend_back_button);
		addfriendAddButton = (Button) findViewById(R.id.addfriend_add_button);
		addfriendListview = (RefreshListView) findViewById(R.id.addfriend_listview);
	}

	/** 适配方式 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(addfriendNameHeadRelat,
				sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(addfriendText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(addfriendBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(addfriendBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(addfriendAddButton, sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
	}

	/** 初始化相关 */
	private void init() {

		addfriendListview.setPullRefreshEnable(true);
		// Load-more stays off until a reply holds a full page.
		addfriendListview.setPullLoadEnable(false);

		adapter = new AddFriendAdapter(this, arraylist);
		addfriendListview.setAdapter(adapter);
		
		// Without a network a toast with status 100 is shown and nothing is requested, so the list
		// stays empty until the user pulls to refresh.
		if (!Utils.getNetWorkStatus(this)) {
			LoginUser.showToastByStatus(this, 100);
		} else {
			requestMessageManager.requestMyFriend(personInfo.uid, String
					.valueOf(Page), String.valueOf(pageSize));
		}
	}

	/**************************************************************************
	 * 控件监听
	 **************************************************************************/
	/** 控件事件的监听 */
	private void clickinit() {
		addfriendBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		addfriendBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		addfriendAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// The cache is cleared and then filled, not appended to, so adding with
					// nothing ticked empties CacheData.addFriendlist.
					ArrayList<AddFriend> addFriends = new ArrayList<AddFriend>();
					for (int i = 0; i < arraylist.size(); i++) {
						if (arraylist.get(i).isselect) {
							addFriends.add(arraylist.get(i));
						}
					}
					CacheData.addFriendlist.clear();
					CacheData.addFriendlist.addAll(addFriends);
					finish();
				}
			}
		});
		addfriendListview
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {

					@Override
					public void onRefresh() {
						// A refresh starts only when MyApplication.locData is set and no request
						// is in flight; otherwise the pull is just ended.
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
					public void onLoadMore() {
						if (!isRefreshing) {
							// Pull-to-refresh is turned off while more rows load, so the two
							// requests cannot overlap; noNetOrFinish turns it back on.
							addfriendListview.setPullRefreshEnable(false);
							isRefreshing = true;
							getMoreData();
						}
					}

				});
	}

	/******************************************************************
	 * Activity的生命周期 Activity的生命周期
	 ******************************************************************/
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);

		// Skips the reset if the list view has not been found yet.
		if (addfriendListview != null) {
			noNetOrFinish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.finishbitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (addfriendListview != null) {
			noNetOrFinish();
		}
	}

	/************************************************************************
	 * 网络返回值
	 *************************************************************************/
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_MYFRIEND_URL:

			// Reset first so that a null reply, a status other than "1" or a JSON error leaves
			// load-more turned off.
			isfalse = true;
			noNetOrFinish();
			adapter.DataSetChanged();

			if (object != null) {

				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					// Element 0 holds the status string; on "1", element 1 holds JSON whose
					// data.list array carries the friend rows.
					String status = list.get(0).toString().trim();
					if (status.equals("1")) {

						try {
							JSONArray advertArray = new JSONObject(list.get(1))
									.getJSONObject("data").getJSONArray("list");
							// For example, 10 rows enable load-more and 7 rows disable it.
							if (advertArray.length() >= pageSize) {
								isfalse = false;
							}

							for (int i = 0; i < advertArray.length(); i++) {
								JSONObject Object = advertArray
										.getJSONObject(i);
								AddFriend function = new AddFriend(Object);

								arraylist.add(function);
							}
							// This runs only when the whole array parsed, because a JSONException
							// skips it and the same page is asked for again.
							Page++;

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			ChangeMode(isfalse);
			// Runs after every friend-list reply, whatever its status.
			LoginUser.ReLoginUser(this);
			break;

		default:
			break;
		}
	}

	/** 下拉刷新数据 */
	private void getData() {

		addfriendListview.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			// Current rows are dropped only when the list is asked for again.
			arraylist.clear();
			adapter.DataSetChanged();
			// 存储更新时间
			addfriendListview.setRefreshTime(Utils
					.refreshTime(this));
			isLoc = true;

			// Back to page 1, so the reply's rows land in the list that was just cleared.
			Page = 1;
			requestMessageManager.requestMyFriendNoDialog(personInfo.uid, String
					.valueOf(Page), String.valueOf(pageSize));
		}
	}

	/** 刷新结束 */
	private void noNetOrFinish() {
		addfriendListview.setPullRefreshEnable(true);
		addfriendListview.stopRefresh();
		addfriendListview.stopLoadMore();
		isRefreshing = false;
		addfriendListview.stopViewShowHead();
	}

	/** 加载更多数据 */
	private void getMoreData() {
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			// 存储更新时间
			addfriendListview.setRefreshTime(Utils
					.refreshTime(this));
			// Sends the current Page unchanged; only call() moves it forward.
			requestMessageManager.requestMyFriendNoDialog(personInfo.uid, String
					.valueOf(Page), String.valueOf(pageSize));
		}
	}

	/** 返回内容加载完成后数据显示 */
	private void ChangeMode(boolean _isfalse) {
		// True turns load-more off and false turns it on; the adapter is notified either way.
		if (_isfalse) {
			addfriendListview.setPullLoadEnable(false);
		} else {
			addfriendListview.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
	}

}
