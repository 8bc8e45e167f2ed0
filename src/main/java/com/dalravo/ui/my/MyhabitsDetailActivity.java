/*
 * Lists preset habits for the category id in MyApplication.getChoose_id(), fetched with
 * requestPresetHabit. call() parses the reply into MyhabitsDetailInfo entries in the adapter's
 * list. Tapping an entry stores its name as the clock name and opens MyhabitsClockActivity without
 * a "hid" extra, so that screen adds a new habit. This screen then finishes.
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
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.MyhabitsDetailAdapter;
import com.dalravo.frame.bean.MyhabitsDetailInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的习惯添加
 */
public class MyhabitsDetailActivity extends TongjiActivity implements RequestMessageManager.UICallback {
	private RequestMessageManager requestMessageManager;
	private RelativeLayout myhabitsDeatilNameHeadRelat;
	private TextView myhabitsDeatilText;
	private LinearLayout myhabitsDeatilBackLinear;
	private Button myhabitsDeatilBackButton;
	private ListView myhabitsDeatilListview;
	private MyhabitsDetailAdapter myhabitsAdapter;
	private MyhabitsDetailInfo myhabitsInfo;
	/**
	 * Backing list shared by reference with myhabitsAdapter; call() appends to it and then
	 * notifies the adapter.
	 */
	private ArrayList<MyhabitsDetailInfo> arrayListMyhabits = new ArrayList<MyhabitsDetailInfo>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhabitsdeatail_activity);
		requestMessageManager = RequestMessageManager.instance(this, this);
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		myhabitsDeatilNameHeadRelat = (RelativeLayout) findViewById(R.id.myhabitsdeatil_name_head_relat);
		myhabitsDeatilText = (TextView) findViewById(R.id.myhabitsdeatil_text);
		myhabitsDeatilBackLinear = (LinearLayout) findViewById(R.id.myhabitsdeatil_back_linear);
		myhabitsDeatilBackButton = (Button) findViewById(R.id.myhabitsdeatil_back_button);
		myhabitsDeatilListview = (ListView) findViewById(R.id.myhabitsdeatil_listview);
	}

	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myhabitsDeatilNameHeadRelat,
				sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(myhabitsDeatilText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(myhabitsDeatilBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitsDeatilBackButton,
				sizeUtils.backWidth, sizeUtils.backHeight);
	}

	private void init() {
		myhabitsAdapter = new MyhabitsDetailAdapter(this, arrayListMyhabits);
		myhabitsDeatilListview.setAdapter(myhabitsAdapter);
		// The request is asynchronous, so the list stays empty until call() runs. Ids "3", "4" and
		// "5" get their own titles; any other id keeps the title from the layout.
		requestMessageManager.requestPresetHabit(MyApplication.getChoose_id());
		if(MyApplication.getChoose_id().equals("3")){
			myhabitsDeatilText.setText("生活习惯");
		}else if(MyApplication.getChoose_id().equals("4")){
			myhabitsDeatilText.setText("学习习惯");
		}else if(MyApplication.getChoose_id().equals("5")){
			myhabitsDeatilText.setText("文明习惯");
		}
	}

	private void clickinit() {
		myhabitsDeatilBackLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		myhabitsDeatilBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		
		myhabitsDeatilListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					// Only the preset's name is carried forward; the clock screen starts with an
					// empty alarm store of its own.
					MyApplication.setClockname(arrayListMyhabits.get(position).name);
					startActivity(new Intent(MyhabitsDetailActivity.this, MyhabitsClockActivity.class));
					MyhabitsDetailActivity.this.finish();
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
		// Re-obtains the manager with this activity as its callback on every resume, so preset
		// replies keep reaching call().
		requestMessageManager = RequestMessageManager.instance(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Expects list element 0 to be the status and element 1 a JSON body. "data" is read as a
	 * string and parsed again, and the same is done for its "list" array. Each array item becomes
	 * a new MyhabitsDetailInfo filled by update() and appended. A JSONException stops the parse;
	 * items already added stay, but the adapter is not notified.
	 */
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_PRESETHABIT_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							JSONObject jsonObject = new JSONObject(list.get(1));
							JSONObject jsonObject2 = new JSONObject(
									jsonObject.getString("data"));
							JSONArray array = new JSONArray(jsonObject2.getString("list"));
							for (int i = 0; i < array.length(); i++) {
								myhabitsInfo = new MyhabitsDetailInfo();
								JSONObject object2 = new JSONObject(
										array.get(i).toString());
								myhabitsInfo.update(object2);
								arrayListMyhabits.add(myhabitsInfo);
							}
							myhabitsAdapter.DataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
			// Called after every preset reply, including failures and a null object, once parsing
			// is done.
			LoginUser.ReLoginUser(MyhabitsDetailActivity.this);
			break;
		}
	}
}
