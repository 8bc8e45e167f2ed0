/*
 * Shows the signed-in user's habits for one day of the week, fetched from the server with one
 * request per day. Seven day buttons act as tabs: a tap clears every highlight and the shared
 * list, asks for that day's habits, then highlights the tapped button. The reply arrives in
 * call(), which fills the list that backs the adapter. A long press confirms and then deletes one
 * habit, keeping its row index in pos until the server replies. A plain tap opens the habit for
 * editing, and onResume reloads the list only when MyApplication's refresh flag is set.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.MyhabitAdapter;
import com.dalravo.frame.bean.MyhabitInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing UICallback is how request results come back to this screen, through call().
 */
public class MyHabitsActivity extends TongjiActivity implements
		RequestMessageManager.UICallback {

	private RelativeLayout myhabitsNameHeadRelat;
	private TextView myhabitsText;
	private LinearLayout myhabitsBackLinear;
	private LinearLayout myhabitsAddLinear;
	private Button myhabitsBackButton;
	private Button myhabitsAddButton;
	private LinearLayout myhabitsZhouLinear;
	private Button myhabitsZhouRi;
	private Button myhabitsZhouYi;
	private Button myhabitsZhouEr;
	private Button myhabitsZhouSan;
	private Button myhabitsZhouSi;
	private Button myhabitsZhouWu;
	private Button myhabitsZhouLiu;
	private ListView myhabitsListview;

	/**
	 * The adapter holds this same list, so list-view positions index straight into it. It is
	 * emptied only by RefreshTop and filled only by the habit-list branch of call().
	 */
	private ArrayList<MyhabitInfo> arrayListMyhabits = new ArrayList<MyhabitInfo>();
	private MyhabitInfo myhabitsInfo;
	private MyhabitAdapter myhabitsAdapter;

	private RequestMessageManager requestMessageManager;
	/**
	 * Row index of the habit whose delete request is pending. The delete branch of call() removes
	 * this index when the server confirms.
	 */
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhabits_activity);
		// instance gets this activity as both the context and the callback, so replies are routed
		// to call().
		requestMessageManager = RequestMessageManager.instance(this, this);
		// The sizes must be set up before dipinit reads the sizeUtils fields.
		sizeUtils.initMyHabits();
		// findid must run first, because dipinit, init and clickinit all use the view fields it
		// fills.
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		myhabitsNameHeadRelat = (RelativeLayout) findViewById(R.id.myhabits_name_head_relat);
		myhabitsText = (TextView) findViewById(R.id.myhabits_text);
		myhabitsBackLinear = (LinearLayout) findViewById(R.id.myhabits_back_linear);
		myhabitsAddLinear = (LinearLayout) findViewById(R.id.myhabits_add_linear);
		myhabitsBackButton = (Button) findViewById(R.id.myhabits_back_button);
		myhabitsAddButton = (Button) findViewById(R.id.myhabits_add_button);
		myhabitsZhouLinear = (LinearLayout) findViewById(R.id.myhabits_zhoulinear);
		myhabitsZhouRi = (Button) findViewById(R.id.myhabits_zhouri);
		myhabitsZhouYi = (Button) findViewById(R.id.myhabits_zhouyi);
		myhabitsZhouEr = (Button) findViewById(R.id.myhabits_zhouer);
		myhabitsZhouSan = (Button) findViewById(R.id.myhabits_zhousan);
		myhabitsZhouSi = (Button) findViewById(R.id.myhabits_zhousi);
		myhabitsZhouWu = (Button) findViewById(R.id.myhabits_zhouwu);
		myhabitsZhouLiu = (Button) findViewById(R.id.myhabits_zhouliu);
		myhabitsListview = (ListView) findViewById(R.id.myhabits_listview);
	}

	/**
	 * The first day button gets no margins, while each of the other six gets a left margin of
	 * marginten, which spaces the seven in a row.
	 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myhabitsNameHeadRelat, sizeUtils.MATCH,
				sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(myhabitsText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(myhabitsBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitsBackButton,
				sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveView(myhabitsAddButton, sizeUtils.Linear,
				sizeUtils.myhabitsAddButton, sizeUtils.myhabitsAddButton,
				sizeUtils.marginten, 0, sizeUtils.marginten, 0);

		changdiptopxUtil.AdaptiveLinear(myhabitsZhouLinear, sizeUtils.MATCH,
				sizeUtils.myhabitsZhoulinearHeight);
		changdiptopxUtil.AdaptiveButton(myhabitsZhouRi, sizeUtils.Linear,
				sizeUtils.textfourteen, sizeUtils.myhabitsZhouri,
				sizeUtils.myhabitsZhouri);
		changdiptopxUtil.AdaptiveButton(myhabitsZhouYi, sizeUtils.Linear,
				sizeUtils.textfourteen, sizeUtils.myhabitsZhouri,
				sizeUtils.myhabitsZhouri, sizeUtils.marginten, 0, 0, 0);
		changdiptopxUtil.AdaptiveButton(myhabitsZhouEr, sizeUtils.Linear,
				sizeUtils.textfourteen, sizeUtils.myhabitsZhouri,
				sizeUtils.myhabitsZhouri, sizeUtils.marginten, 0, 0, 0);
		changdiptopxUtil.AdaptiveButton(myhabitsZhouSan, sizeUtils.Linear,
				sizeUtils.textfourteen, sizeUtils.myhabitsZhouri,
				sizeUtils.myhabitsZhouri, sizeUtils.marginten, 0, 0, 0);
		changdiptopxUtil.AdaptiveButton(myhabitsZhouSi, sizeUtils.Linear,
				sizeUtils.textfourteen, sizeUtils.myhabitsZhouri,
				sizeUtils.myhabitsZhouri, sizeUtils.marginten, 0, 0, 0);
		changdiptopxUtil.AdaptiveButton(myhabitsZhouWu, sizeUtils.Linear,
				sizeUtils.textfourteen, sizeUtils.myhabitsZhouri,
				sizeUtils.myhabitsZhouri, sizeUtils.marginten, 0, 0, 0);
		changdiptopxUtil.AdaptiveButton(myhabitsZhouLiu, sizeUtils.Linear,
				sizeUtils.textfourteen, sizeUtils.myhabitsZhouri,
				sizeUtils.myhabitsZhouri, sizeUtils.marginten, 0, 0, 0);
	}

	/**
	 * Binds a new adapter over the shared list, then clears the row through RefreshTop. It
	 * highlights the first day button and requests day "7", or shows status toast 100 when
	 * offline. onResume calls it again when the refresh flag is set, so the screen then returns to
	 * day "7" with a new adapter.
	 */
	private void init() {
		myhabitsAdapter = new MyhabitAdapter(this, arrayListMyhabits);
		myhabitsListview.setAdapter(myhabitsAdapter);
		RefreshTop();
		// The highlight must come after RefreshTop, because RefreshTop strips the background and
		// text colour from all seven buttons.
		myhabitsZhouRi.setBackgroundResource(R.drawable.myhabits_zhou_bg);
		myhabitsZhouRi.setTextColor(getResources().getColor(R.color.white));
		if (!Utils.getNetWorkStatus(this)) {
			LoginUser
					.showToastByStatus(this, 100);
		} else {
			// "7" is the same code the first day button's click handler sends.
			requestMessageManager.requestHabit(personInfo.uid, "7");
		}
	}

	private void clickinit() {
		// The back area and the back button both close the screen. Likewise the add area and the
		// add button both open MyhabitsAddActivity, so either target works.
		myhabitsBackLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastDoubleClick filters rapid repeat taps, so one tap cannot finish twice or
				// open two screens.
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		myhabitsBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		myhabitsAddLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					startActivity(new Intent(MyHabitsActivity.this,
							MyhabitsAddActivity.class));
				}
			}
		});
		myhabitsAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					startActivity(new Intent(MyHabitsActivity.this,
							MyhabitsAddActivity.class));
				}
			}
		});
		// buttonclick runs first because it clears every highlight. Highlighting before it would
		// leave no button marked. The day codes are "7" here and "1" to "6" for the next six
		// buttons.
		myhabitsZhouRi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					buttonclick("7");
					myhabitsZhouRi
							.setBackgroundResource(R.drawable.myhabits_zhou_bg);
					myhabitsZhouRi.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		myhabitsZhouYi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					buttonclick("1");
					myhabitsZhouYi
							.setBackgroundResource(R.drawable.myhabits_zhou_bg);
					myhabitsZhouYi.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		myhabitsZhouEr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					buttonclick("2");
					myhabitsZhouEr
							.setBackgroundResource(R.drawable.myhabits_zhou_bg);
					myhabitsZhouEr.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		myhabitsZhouSan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					buttonclick("3");
					myhabitsZhouSan
							.setBackgroundResource(R.drawable.myhabits_zhou_bg);
					myhabitsZhouSan.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		myhabitsZhouSi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					buttonclick("4");
					myhabitsZhouSi
							.setBackgroundResource(R.drawable.myhabits_zhou_bg);
					myhabitsZhouSi.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		myhabitsZhouWu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					buttonclick("5");
					myhabitsZhouWu
							.setBackgroundResource(R.drawable.myhabits_zhou_bg);
					myhabitsZhouWu.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		myhabitsZhouLiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					buttonclick("6");
					myhabitsZhouLiu
							.setBackgroundResource(R.drawable.myhabits_zhou_bg);
					myhabitsZhouLiu.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});

		myhabitsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					// the habit is changed through the name and alarm screens, which send its hid
					MyApplication.setClockname(arrayListMyhabits.get(position).name);
					startActivity(new Intent(MyHabitsActivity.this, MyhabitsCreateActivity.class)
							.putExtra("hid", arrayListMyhabits.get(position).hid));
				}
			}
		});

		myhabitsListview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Both branches return true, so the long press is always consumed and no
						// item click follows it.
						if (!Utils.isFastDoubleClick()) {
							MyDialog dialog = new MyDialog(
									MyHabitsActivity.this, view);
							dialog.setMessage("您确认删除该闹钟记录?")
									.setLeftButton(
											getResources()
													.getString(
															R.string.alert_dialog_ok),
											new MyDialog.ButtonClickListener() {

												@Override
												public boolean handleClick() {
													// A fast repeat tap returns false from the confirm
													// button instead of sending a second request.
													if (Utils.isFastDoubleClick()) {
														return false;
													}
													if (!Utils
															.getNetWorkStatus(MyHabitsActivity.this)) {
														LoginUser
																.showToastByStatus(
																		MyHabitsActivity.this,
																		100);
													} else {
														// The index is stored before the request so call()
														// can remove the matching row. The request itself
														// identifies the habit by its hid.
														pos = position;
														requestMessageManager.requestDelHabit(
																personInfo.uid,
																arrayListMyhabits
																		.get(position).hid);
													}
													return true;
												}
											})
									.setRightButton("取消",
											new MyDialog.ButtonClickListener() {
												@Override
												public boolean handleClick() {
													if (Utils.isFastDoubleClick()) {
														return false;
													}
													return true;
												}
											}).show();
							dialog.setCanceledOnTouchOutside(true);
							return true;
						} else {
							return true;
						}
					}
				});
	}

	/**
	 * Offline, it only shows status toast 100 and leaves the list and highlights as they are.
	 * Online, it empties the list through RefreshTop and then requests the given day code.
	 */
	private void buttonclick(String num) {
		if (!Utils.getNetWorkStatus(MyHabitsActivity.this)) {
			LoginUser
					.showToastByStatus(this, 100);
		} else {
			RefreshTop();
			requestMessageManager.requestHabit(personInfo.uid, num);
		}
	}

	@SuppressWarnings("deprecation")
	private void RefreshTop() {
		myhabitsZhouRi.setBackgroundResource(0);
		myhabitsZhouRi.setTextColor(getResources().getColor(R.color.black));
		myhabitsZhouYi.setBackgroundResource(0);
		myhabitsZhouYi.setTextColor(getResources().getColor(R.color.black));
		myhabitsZhouEr.setBackgroundResource(0);
		myhabitsZhouEr.setTextColor(getResources().getColor(R.color.black));
		myhabitsZhouSan.setBackgroundResource(0);
		myhabitsZhouSan.setTextColor(getResources().getColor(R.color.black));
		myhabitsZhouSi.setBackgroundResource(0);
		myhabitsZhouSi.setTextColor(getResources().getColor(R.color.black));
		myhabitsZhouWu.setBackgroundResource(0);
		myhabitsZhouWu.setTextColor(getResources().getColor(R.color.black));
		myhabitsZhouLiu.setBackgroundResource(0);
		myhabitsZhouLiu.setTextColor(getResources().getColor(R.color.black));
		arrayListMyhabits.clear();
		myhabitsAdapter.DataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyHabits();
		if (MyApplication.isNeedrefresh()) {
			MyApplication.setNeedrefresh(false);
			init();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		// habit deleted
		case RequestDistribute.MISSION_POST_DELHABIT_URL: {
			if (object != null) {
				ArrayList<String> type = (ArrayList<String>) object;
				if (type != null && type.size() > 0
						&& type.get(0).toString().trim().equals("1")) {
					try {
						JSONObject jsonData = new JSONObject(type.get(1));
						// If "msg" is missing, getString throws before the row is removed, so the
						// list stays unchanged.
						LoginUser.message = jsonData.getString("msg");
						arrayListMyhabits.remove(pos);
						myhabitsAdapter.DataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			LoginUser.ReLoginUser(MyHabitsActivity.this);
		}
			break;
		// habit list loaded
		case RequestDistribute.MISSION_GET_HABIT_URL: {
			if (object != null) {
				ArrayList<String> type = (ArrayList<String>) object;
				if (type != null && type.size() > 0
						&& type.get(0).toString().trim().equals("1")) {
					try {
						// The expected body is shaped like {"data":{"list":[{...},{...}]}}. Each
						// level is read as text and parsed again, so a two-element list appends
						// two MyhabitInfo rows.
						JSONObject allData = new JSONObject(type.get(1));
						JSONObject jsonData = new JSONObject(
								allData.getString("data"));
						JSONArray list = new JSONArray(jsonData.getString("list"));
						// Rows are appended, not replaced. The list was already emptied by
						// RefreshTop when the request was sent.
						for (int i = 0; i < list.length(); i++) {
							myhabitsInfo = new MyhabitInfo();
							// Each element is parsed from its text into a JSONObject, which
							// MyhabitInfo.update reads its fields from.
							JSONObject object2 = new JSONObject(list.get(i).toString());
							myhabitsInfo.update(object2);
							arrayListMyhabits.add(myhabitsInfo);
						}
						myhabitsAdapter.DataSetChanged();
					} catch (JSONException e) {
						// A JSONException stops the loop. Rows added before it stay in the list,
						// but the adapter is not told about them.
						e.printStackTrace();
					}
				}
			}
			LoginUser.ReLoginUser(MyHabitsActivity.this);
		}
			break;
		default:
			break;
		}
	}
}
