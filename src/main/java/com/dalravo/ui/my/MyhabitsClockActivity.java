/*
 * Builds the alarm list for one habit, whose name is held in MyApplication, and sends it to the
 * server as a new habit or as a change to an existing one. Alarms live in the shared
 * MyApplication.clockInfoLiteHelper store: onCreate empties it, SetAlarm is opened to add or edit
 * entries, and onResume reloads arrayList from the store each time this screen comes back. The OK
 * text checks the network and then calls request(). call() handles the server reply; on a success
 * status it empties the store and finishes.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.SetAlarm;
import com.dalravo.frame.adapter.MyhabitClockAdapter;
import com.dalravo.frame.bean.MyhabitClockInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的习惯添加闹钟界面
 */
public class MyhabitsClockActivity extends TongjiActivity implements
		RequestMessageManager.UICallback {
	public static final String PREFERENCES = "AlarmClock";
	private RequestMessageManager requestMessageManager;
	private RelativeLayout myhabitsclockNameHeadrelat;
	private TextView myhabitsclocktext;
	private LinearLayout myhabitsclockBackLinear;
	private Button myhabitsclockBackButton;
	private TextView myhabitsclockOkText;
	private LinearLayout myhabitsclockAddlinear;
	private ImageView myhabitsclockAddimage;
	private TextView myhabitsclockAddtext;
	private ListView myhabitsclockListview;
	private MyhabitClockAdapter adapter;
	/**
	 * Shared by reference with the adapter, so clearing or filling it and then calling
	 * DataSetChanged is how the list view is updated.
	 */
	private ArrayList<MyhabitClockInfo> arrayList = new ArrayList<MyhabitClockInfo>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhabitsclock_activity);
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyHabits();
		// findid must run before dipinit, init and clickinit, because they all dereference the
		// view fields it assigns.
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		myhabitsclockNameHeadrelat = (RelativeLayout) findViewById(R.id.myhabitsclock_name_head_relat);
		myhabitsclocktext = (TextView) findViewById(R.id.myhabitsclock_text);
		myhabitsclockBackLinear = (LinearLayout) findViewById(R.id.myhabitsclock_back_linear);
		myhabitsclockBackButton = (Button) findViewById(R.id.myhabitsclock_back_button);
		myhabitsclockOkText = (TextView) findViewById(R.id.myhabitsclock_ok_text);
		myhabitsclockAddlinear = (LinearLayout) findViewById(R.id.myhabitsclock_addlinear);
		myhabitsclockAddtext = (TextView) findViewById(R.id.myhabitsclock_addtext);
		myhabitsclockAddimage = (ImageView) findViewById(R.id.myhabitsclock_addimage);
		myhabitsclockListview = (ListView) findViewById(R.id.myhabitsclock_listview);
	}

	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myhabitsclockNameHeadrelat,
				sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(myhabitsclocktext, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(myhabitsclockBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitsclockBackButton,
				sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(myhabitsclockOkText, sizeUtils.Linear,
				sizeUtils.textsixteen, sizeUtils.btnLeftTopWidth,
				sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveText(myhabitsclockAddtext,
				sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveLinear(myhabitsclockAddimage,
				sizeUtils.myhabitsAddButton, sizeUtils.myhabitsAddButton);
		changdiptopxUtil.AdaptiveLinear(myhabitsclockAddlinear,
				sizeUtils.MATCH, sizeUtils.myhabitsZhoulinearHeight);
	}

	private void init() {
		adapter = new MyhabitClockAdapter(this, arrayList);
		myhabitsclockListview.setAdapter(adapter);
		// Wipes any alarms left in the shared store so each visit to this screen starts with no
		// alarms. onResume runs after onCreate, so initdata then reads this empty store.
		MyApplication.clockInfoLiteHelper.deleteall();
		arrayList.clear();
		adapter.DataSetChanged();
	}

	/**
	 * 刷新
	 */
	private void initdata() {
		arrayList.clear();
		adapter.DataSetChanged();
		// The title is the habit name chosen on the previous screen followed by " - 闹钟".
		myhabitsclocktext.setText(MyApplication.getClockname() + " - 闹钟");
		// GetInfo may return null, for example when the store has no rows, so addAll only runs on
		// a non-null result.
		if (MyApplication.clockInfoLiteHelper.GetInfo() != null) {
			arrayList.addAll(MyApplication.clockInfoLiteHelper.GetInfo());
		}
		adapter.DataSetChanged();
	}

	private void clickinit() {
		myhabitsclockBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		myhabitsclockBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});

		myhabitsclockAddlinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					startActivity(new Intent(MyhabitsClockActivity.this,
							SetAlarm.class));
				}
			}
		});

		myhabitsclockOkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// When offline, no request is sent; LoginUser.showToastByStatus is called with
					// status 100 instead.
					if (!Utils.getNetWorkStatus(MyhabitsClockActivity.this)) {
						LoginUser.showToastByStatus(MyhabitsClockActivity.this,
								100);
					} else {
						request();
					}
				}
			}
		});

		myhabitsclockListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(MyhabitsClockActivity.this,
							SetAlarm.class);
					// position indexes arrayList, the adapter's backing list, so the tapped row's
					// id is passed and SetAlarm works on that stored alarm.
					intent.putExtra("alarm_id", arrayList.get(position).getId());
					startActivity(intent);
				}
			}
		});
	}

	private void request() {
		// one day[]/time[]/music[] entry per alarm
		if (arrayList.size() != 0) {
			// a habit opened from the list (with its hid) is changed to its first alarm
			if (getIntent().hasExtra("hid")) {
				// Only alarm 0 is sent on the change path, and any further alarms are ignored. The
				// time is hour and minutes joined by ':', so values 7 and 30 give "7:30". The
				// music value is the fixed "1001".
				requestMessageManager.requestChangeHabit(personInfo.uid, getIntent().getStringExtra("hid"),
						MyApplication.getClockname(), Utils.getWeeks(this, arrayList.get(0).getDaysOfWeekInt()),
						arrayList.get(0).getHour() + ":" + arrayList.get(0).getMinutes(), "1001");
				return;
			}
			// On the add path every alarm becomes its own map with the same three keys. For
			// example, two alarms produce two maps, each holding its day[], time[] and music[].
			ArrayList<HashMap<String, String>> hasharrayList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < arrayList.size(); i++) {
				HashMap<String, String> string_hash = new HashMap<String, String>();
				string_hash.put("day[]",
						Utils.getWeeks(MyhabitsClockActivity.this,
								arrayList.get(i).getDaysOfWeekInt()));
				string_hash.put("time[]", arrayList.get(i).getHour() + ":"
						+ arrayList.get(i).getMinutes());
				string_hash.put("music[]", "1001");
				hasharrayList.add(string_hash);
			}
			requestMessageManager.requestAddHabit(personInfo.uid,
					MyApplication.getClockname(), hasharrayList);
		} else {
			Toast.makeText(MyhabitsClockActivity.this, "您还没有添加闹钟！请添加闹钟",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-obtains the manager with this activity as context and callback on every resume, not
		// just at creation, before reloading the alarms SetAlarm may have changed.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyHabits();
		initdata();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles add and change replies the same way. Element 0 of the list is the status and element
	 * 1 is the JSON body. On status "1" it stores "msg" in LoginUser.message, sets the refresh
	 * flag, empties the alarm store and finishes. A JSONException is only printed and the screen
	 * stays open.
	 */
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_POST_ADDHABIT_URL:
		case RequestDistribute.MISSION_POST_CHANGEHABIT_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							LoginUser.message = new JSONObject(list.get(1))
									.getString("msg");
							MyApplication.setNeedrefresh(true);
							MyApplication.clockInfoLiteHelper.deleteall();
							MyhabitsClockActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
			// Runs for every reply to these two missions, whether it succeeded, failed or was
			// null. Replies to other missions fall through the switch untouched.
			LoginUser.ReLoginUser(MyhabitsClockActivity.this);
			break;
		}
	}
}
