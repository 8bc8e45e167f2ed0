/*
 * Shows one function's details and its comment list in a pull-to-refresh list, identified by the
 * "aid" extra of the launching intent. init() requests the detail. Its callback in call() builds
 * the adapter over the shared chatarrayList, sets the collect icon and then requests comment page
 * 1. Comment callbacks append each page, keep the list sorted by descending cid, advance Page and
 * switch load-more on or off. A broadcast from FunctionDialog inserts the just-posted comment
 * locally, and a refresh broadcast reruns init(). The inherited isRefreshing flag keeps
 * pull-refresh and load-more from overlapping, and only noNetOrFinish() clears it.
 */
package com.dalravo.ui.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.FunctionDetailAdapter;
import com.dalravo.frame.bean.FunctionDetailMessage;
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
 * <p>
 * Description: Function 页面
 * </p>
 * 
 */
public class FunctionDetailActivity extends TongjiActivity implements RequestMessageManager.UICallback {

	private LinearLayout backLinear;
	private Button backButton;
	private LinearLayout addLinear;
	private TextView addButton;
	private LinearLayout interested;
	private LinearLayout detailin;
	private ImageView praiseImage;

	private FunctionDetailAdapter adapter;
	private RequestMessageManager requestMessageManager;
	private FunctionDetailMessage functionDetailMessage;
	/**
	 * The adapter is built over this same list object, so clearing or adding here changes what the
	 * list shows once the adapter is notified; entries are kept sorted by cid, largest first.
	 */
	private ArrayList<chatBackMessage> chatarrayList = new ArrayList<chatBackMessage>();

	private RefreshListView myPlayDetailListview;
	/**
	 * Number of the next comment page to request: set back to 1 whenever the detail is reloaded
	 * and incremented only after a comment page parses successfully.
	 */
	private int Page = 1;
	private String aid;
	private int pageSize = 10;
	/**
	 * True means no further comment page is expected; ChangeMode turns load-more off for true and
	 * on for false.
	 */
	private boolean isfalse = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.function_detail_activity);

		// Binds request results to this activity's call(); the same binding is made again on each
		// resume.
		requestMessageManager = RequestMessageManager.instance(this, this);
		registerBoradcastReceiver();

		// Every request here sends this id, and it is also passed on to FunctionDialog and
		// AddFunction.
		aid = getIntent().getStringExtra("aid");

		findid();
		dipinit();
		init();
		clickinit();

	}

	private void findid() {
		backLinear = (LinearLayout) findViewById(R.id.function_detail_back_linear);
		backButton = (Button) findViewById(R.id.function_detail_back_button);
		addLinear = (LinearLayout) findViewById(R.id.function_detail_add_linear);
		addButton = (TextView) findViewById(R.id.function_detail_add);
		praiseImage = (ImageView) findViewById(R.id.function_detail_praise_image);
		myPlayDetailListview = (RefreshListView) findViewById(R.id.function_detail_listview);
		interested = (LinearLayout) findViewById(R.id.function_detail_interested);
		detailin = (LinearLayout) findViewById(R.id.function_detail_in);
	}

	private void dipinit() {

	}

	/**
	 * Only the detail is requested here; comments follow from the detail callback. Load-more stays
	 * off until a full comment page arrives.
	 */
	private void init() {
		if (Utils.getNetWorkStatus(this)) {
			requestMessageManager.requestGetActivityDetail(aid, personInfo.uid);
		} else {
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
		myPlayDetailListview.setPullRefreshEnable(true); // 设置支持下拉刷新
		// 关闭上拉加载
		myPlayDetailListview.setPullLoadEnable(false);
		Page = 1;
	}

	private void clickinit() {
		backLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		addLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent mIntent = new Intent(FunctionDetailActivity.this,
							FunctionDialog.class);
					mIntent.putExtra("aid", aid);
					startActivity(mIntent);
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent mIntent = new Intent(FunctionDetailActivity.this,
							FunctionDialog.class);
					mIntent.putExtra("aid", aid);
					startActivity(mIntent);
				}
			}
		});
		interested.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (Utils.getNetWorkStatus(FunctionDetailActivity.this)) {
						requestMessageManager.requestPostCollect(
								personInfo.uid, aid, "1");
					} else {
						Utils.show(FunctionDetailActivity.this,
								getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		detailin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent mIntent = new Intent(FunctionDetailActivity.this,
							AddFunction.class);
					mIntent.putExtra("aid", aid);
					startActivity(mIntent);
				}
			}
		});

		// Both gestures check and set isRefreshing, so a second gesture is ignored until
		// noNetOrFinish() clears the flag after the request ends or fails.
		myPlayDetailListview
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {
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
							// Pull-refresh is blocked while a page loads so it cannot clear the
							// list mid-load; noNetOrFinish() turns it back on.
							myPlayDetailListview.setPullRefreshEnable(false);
							isRefreshing = true;
							getMoreData();

						}
					}
				});

	}

	/**
	 * The receiver is registered here from onCreate and onResume. It unregisters itself after
	 * handling one broadcast, and registering again on resume makes it listen again.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_FUNCTIONREFRESH);
		myIntentFilter.addAction(MyApplication.ACTION_FUNCTIONDIALOG);

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.finishbitmap();
		}
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// Already unregistered after handling a broadcast.
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls instance with this activity again, the same call FunctionDialog makes with itself,
		// before this screen makes any new request.
		requestMessageManager = RequestMessageManager.instance(this, this);

		if (myPlayDetailListview != null) {
			// Stops any refresh or load-more indicator and clears isRefreshing, so a request that
			// ended while the screen was away cannot leave the list locked.
			noNetOrFinish();
		}

		registerBoradcastReceiver();
		// The flag is cleared before reloading, so each time it is set causes exactly one reload.
		if (MyApplication.isNeedrefresh()) {
			MyApplication.setNeedrefresh(false);
			init();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myPlayDetailListview != null) {
			noNetOrFinish();
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(final Context context, Intent intent) {
			final String action = intent.getAction();
			// Reloads the whole screen, detail first and then comments, through the same path as
			// the first load.
			if (action.trim().equals(MyApplication.ACTION_FUNCTIONREFRESH)) {
				init();
			} else if (action.trim().equals(MyApplication.ACTION_FUNCTIONDIALOG)) {
				String content = intent.getStringExtra("content");
				chatBackMessage chatBackMessage = new chatBackMessage();
				// Builds the new comment locally instead of refetching. Its cid is one above the
				// first entry, which holds the largest cid because of the sort: a top cid of 41
				// gives 42, so the new entry sorts to the top. An empty list starts at 0.
				if (chatarrayList.size() == 0) {
					chatBackMessage.cid = 0;
				} else {
					chatBackMessage.cid = chatarrayList.get(0).cid + 1;
				}

				chatBackMessage.avatar = personInfo.avatar;
				chatBackMessage.add_time = "刚刚";
				chatBackMessage.truename = personInfo.truename;
				chatBackMessage.content = content;
				chatarrayList.add(chatBackMessage);
				Collections.sort(chatarrayList, new ComparatorUser());
				if (adapter != null) {
					adapter.DataSetChanged();
				}

			}
			abortBroadcast();
			// Removing the receiver here is why onResume registers it again.
			context.unregisterReceiver(this);
		}
	};

	/**
	 * Orders comments by descending cid: for cids 5 and 9, compare gives 9 - 5 = 4, so 9 comes
	 * first.
	 */
	class ComparatorUser implements Comparator<chatBackMessage> {
		public int compare(chatBackMessage arg0, chatBackMessage arg1) {
			return arg1.cid - arg0.cid;
		}
	}

	/**
	 * 请求回调处理
	 */
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_ACTIVITYDETAIL_URL:
			// When the comment page is requested, the refresh indicator is left running until that
			// callback stops it; in every other case, including parse failure, it is stopped right
			// away.
			boolean commentRequested = false;
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> alist = (ArrayList<String>) object;
				if (alist != null && alist.size() > 0) {
					// A first element of "1" marks success, and the second element then holds the
					// JSON body.
					if (alist.get(0).toString().trim().equals("1")) {

						try {
							JSONObject jsonObjectfirst = new JSONObject(
									alist.get(1));

							JSONObject jsonObject = jsonObjectfirst
									.getJSONObject("data");
							functionDetailMessage = new FunctionDetailMessage(
									jsonObject);
							// Old comments are dropped before the new adapter is built, so a
							// reload shows only pages fetched from now on.
							chatarrayList.clear();
							adapter = new FunctionDetailAdapter(
									FunctionDetailActivity.this,
									functionDetailMessage, chatarrayList);
							myPlayDetailListview.setAdapter(adapter);
							// is_collect of "1" means this user has already collected the
							// function, so the highlighted icon is shown.
							if(functionDetailMessage.is_collect.equals("1")){
								praiseImage.setBackgroundResource(R.drawable.praise_click);
							}else {
								praiseImage.setBackgroundResource(R.drawable.praise);
							}
							Page = 1;
							if (Utils.getNetWorkStatus(this)) {
								requestMessageManager.requestCommentList(aid,"1",String.valueOf(Page),String.valueOf(pageSize));
								commentRequested = true;
							} else {
								Utils.show(this,getResources().getString(R.string.no_net_show));
							}
							adapter.DataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (!commentRequested) {
				noNetOrFinish();
			}
			LoginUser.ReLoginUser(this);
			break;

		case RequestDistribute.MISSION_POST_COLLECT_URL:
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> alist = (ArrayList<String>) object;
				if (alist != null && alist.size() > 0) {
					if (alist.get(0).toString().trim().equals("1")) {

						try {
							JSONObject jsonObjectfirst = new JSONObject(
									alist.get(1));
							String msg = jsonObjectfirst.getString("msg");
							// The collect request toggles. Only this exact success message sets
							// the highlighted icon, and any other message is treated as a
							// cancellation.
							if (msg.trim().equals("收藏成功")) {
								praiseImage.setBackgroundResource(R.drawable.praise_click);
								LoginUser.message = jsonObjectfirst.getString("msg");
							} else {
								praiseImage.setBackgroundResource(R.drawable.praise);
								LoginUser.message = "取消成功";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
			LoginUser.ReLoginUser(this);
			break;
		case RequestDistribute.MISSION_GET_COMMENTLIST_URL:
			// Starting from true means a failed or unparsable response leaves load-more off.
			isfalse = true;
			noNetOrFinish();
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> alist = (ArrayList<String>) object;
				if (alist != null && alist.size() > 0) {
					if (alist.get(0).toString().trim().equals("1")) {

						try {
							JSONObject jsonObjectfirst = new JSONObject(
									alist.get(1));

							JSONObject jsonObject = new JSONObject(
									jsonObjectfirst.getString("data"));
							JSONArray firstJsonArray = new JSONArray(

							jsonObject.getString("list"));
							if (firstJsonArray.length() > 0) {
								for (int j = 0; j < firstJsonArray.length(); j++) {
									chatBackMessage chatBackMessage = new chatBackMessage(
											firstJsonArray.getJSONObject(j));
									chatarrayList.add(chatBackMessage);
								}
								// Sorting after each append keeps descending cid order across
								// pages and across locally inserted comments.
								Collections.sort(chatarrayList,
										new ComparatorUser());
							}
							// A page shorter than pageSize is taken as the last: 7 items
							// turns load-more off, exactly 10 leaves it on.
							if(firstJsonArray.length()<pageSize){
								isfalse = true;
							}else {
								isfalse = false;
							}
							// Advanced only after a successful parse, so a failed page is
							// requested again with the same number.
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
		default:
			break;
		}

	}

	/**
	 * 下拉刷新，重新获取数据
	 * 
	 * */
	private void getData() {

		// Load-more is kept off during a refresh; the comment callback decides later whether to
		// turn it back on.
		myPlayDetailListview.setPullLoadEnable(false);

		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			// Clears comments and resets Page before refetching the detail. The detail callback
			// then rebuilds the adapter and requests page 1 again.
			chatarrayList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			myPlayDetailListview.setRefreshTime(Utils.refreshTime(this));
			isLoc = true;

			Page = 1;

			if (Utils.getNetWorkStatus(this)) {
				requestMessageManager.requestGetActivityDetailNoDialog(aid,
						personInfo.uid);
			} else {
				Utils.show(this, getResources().getString(R.string.no_net_show));
			}

		}
	}

	/**
	 * Puts the list back into its idle state: both indicators stopped, pull-refresh enabled and
	 * isRefreshing cleared. This is the only place the flag is cleared.
	 */
	private void noNetOrFinish() {
		myPlayDetailListview.setPullRefreshEnable(true);
		myPlayDetailListview.stopRefresh();
		myPlayDetailListview.stopLoadMore();
		isRefreshing = false;
		myPlayDetailListview.stopViewShowHead();
	}

	/**
	 * 上拉加载，获取下一页数据
	 * 
	 * */
	private void getMoreData() {
		// Requests the current Page, which was already advanced by the last successful load: after
		// pages 1 and 2 it asks for page 3.
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		} else {
			myPlayDetailListview.setRefreshTime(Utils.refreshTime(this));
			
			if (Utils.getNetWorkStatus(this)) {
				requestMessageManager.requestCommentListNoDialog(
						aid, "1",String.valueOf(Page),String.valueOf(pageSize));
			} else {
				Utils.show(this,
						getResources().getString(R.string.no_net_show));
			}
		}

	}

	/**
	 * Makes the footer's load-more match whether another page is expected.
	 */
	private void ChangeMode(boolean _isfalse) {
		if (_isfalse) {
			myPlayDetailListview.setPullLoadEnable(false);
		} else {
			myPlayDetailListview.setPullLoadEnable(true);
		}
		adapter.notifyDataSetChanged();
	}

}
