/*
 * Signs a child up for the activity whose id arrives in the "aid" extra. The form is prefilled
 * from personInfo, the sex comes back from ChooseSexDialog through a broadcast, check() validates
 * the fields, and requestActivitySign sends them. On a success status, call() stores the server
 * message, flags a refresh in MyApplication and closes the screen. The back button, the back link
 * and the back key all go through backDialog, which asks for confirmation unless all four fields
 * are empty.
 */
package com.dalravo.ui.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFunction extends TongjiActivity implements RequestMessageManager.UICallback {

	/** 标题 */
	private LinearLayout backLinear;
	private Button backButton;
	private TextView sex;
	private TextView sureText;

	/** 控件 */
	private EditText name;
	private EditText age;
	private EditText phone;
	private String aid;
	/** 用于请求服务器数据的信息接口 */
	private RequestMessageManager requestMessageManager;

	/**
	 * Puts the "Relation" extra into the sex field. It then calls abortBroadcast and unregisters
	 * itself through the receiving context, so one registration handles a single broadcast, and
	 * onResume registers it again.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.trim().equals(MyApplication.ACTION_RELATION)) {
				String Relation = intent.getStringExtra("Relation");
				sex.setText(Relation);
			}
			abortBroadcast();
			context.unregisterReceiver(this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取这个Activity对应的xml文件
		setContentView(R.layout.add_function_activity);

		requestMessageManager = RequestMessageManager.instance(this, this);
		registerBoradcastReceiver();
		
		findid();// 查找控件id
		init();
		clickinit();// 控件事件的监听
	}

	/************************************************************************
	 * 初始化相关
	 *************************************************************************/
	/** 查找控件id */
	private void findid() {
		backLinear = (LinearLayout) findViewById(R.id.add_function_back_linear);
		backButton = (Button) findViewById(R.id.add_function_back_button);
		sex = (TextView) findViewById(R.id.add_function_sex);
		sureText = (TextView) findViewById(R.id.add_function_sure_text);
		name = (EditText) findViewById(R.id.add_function_name);
		age = (EditText) findViewById(R.id.add_function_age);
		phone = (EditText) findViewById(R.id.add_function_phone);
	}

	/** 初始化相关 */
	private void init() {
		// Sent unchanged as the activity id in the sign request.
		aid = getIntent().getStringExtra("aid");
		// Age is not prefilled, so check() requires the user to type it.
		sex.setText(personInfo.sex);
		name.setText(personInfo.child_name);
		phone.setText(personInfo.mobile);
	}

	/**************************************************************************
	 * 控件监听
	 **************************************************************************/
	/** 控件事件的监听 */
	private void clickinit() {
		backLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					backDialog();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					backDialog();
				}
			}
		});
		sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// The chosen value comes back through mBroadcastReceiver rather than an
					// activity result.
					Intent mIntent = new Intent(AddFunction.this, ChooseSexDialog.class);
					startActivity(mIntent);
				}
			}
		});
		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Validation comes first, then the network check; with no network only a toast
					// is shown.
					if (check()) {
						if (Utils.getNetWorkStatus(AddFunction.this)) {
							requestMessageManager.requestActivitySign(personInfo.uid,aid,
									name.getText().toString(), age.getText().toString(), 
									sex.getText().toString(), phone.getText().toString());
						} else {
							Utils.show(AddFunction.this, getResources().getString(
									R.string.no_net_show));
						}
					}
				}
			}

		});
	}
	
	/** 判断报名信息是否符合要求 */
	private boolean check() {
		// Fields are tested in order: name, age, sex, then phone. Only the first failing one shows
		// a message, and true is returned only when all pass. For example, with a name filled and
		// age empty, the age prompt shows and false is returned without looking at sex or phone.
		boolean isneed = false;
		String childname = name.getText().toString().trim();
		if (childname.trim().equals("")) {
			Utils.show(this, "请输入您的小孩名字");
		} else {
			String childage = age.getText().toString().trim();
			if (childage.trim().equals("")) {
				Utils.show(this, "请输入您的小孩年龄");
			} else {
				
				String childsex = sex.getText().toString().trim();
				if (childsex.trim().equals("")) {
					Utils.show(this, "请选择您的小孩性别");
				}else {
					String phoneNum = phone.getText().toString().trim();
					// Phone format is judged by Utils.isCellphone; the prompt asks for 11 digits.
					boolean iscellphone = Utils.isCellphone(phoneNum);
					if (!iscellphone) {
						Utils.show(this, "请输入您的真实的11位手机号");
					} else {
						isneed = true;
					}
				}
			}
		}
		return isneed;
	}

	/** 注册接收性别选择结果的广播 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_RELATION);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/******************************************************************
	 * Activity的生命周期 Activity的生命周期
	 ******************************************************************/
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);
		// Registered here as well as in onCreate, because the receiver drops its own registration
		// after each delivery.
		registerBoradcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/************************************************************************
	 * 网络返回值
	 *************************************************************************/
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_POST_ACTIVITYSIGN_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					String status = list.get(0).toString().trim();
					// Any status other than "1" leaves the form open so the user can retry.
					if (status.equals("1")) {

						try {
							JSONObject Object = new JSONObject(list.get(1));
							LoginUser.message = Object.getString("msg");
							// Tells other screens to reload before this one closes.
							MyApplication.setNeedrefresh(true);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Runs after every sign-up reply, whatever its outcome.
			LoginUser.ReLoginUser(this);
			break;

		default:
			break;
		}
	}
	
	/** 后退确认框 */
	private void backDialog() {

		String childname = name.getText().toString().trim();
		String childage = age.getText().toString().trim();
		String childsex = sex.getText().toString().trim();
		String phoneNum = phone.getText().toString().trim();
		
		// The screen closes at once only when all four trimmed fields are empty; any value, even a
		// prefilled phone, brings up the confirmation.
		if (Utils.isNULL(childname) && Utils.isNULL(childage) && Utils.isNULL(childsex) && Utils.isNULL(phoneNum)) {
			finish();
		} else {
			View v = new View(this);
			MyDialog myDialog = new MyDialog(this, v);
			myDialog.setMessage("是否放弃报名?")
					.setLeftButton(getResources().getString(R.string.alert_dialog_ok),
							new MyDialog.ButtonClickListener() {
								@Override
								public boolean handleClick() {
									// Confirming closes the screen; a fast double click returns
									// false instead of true.
									if (!Utils.isFastDoubleClick()) {
										finish();
									} else {
										return false;
									}
									return true;
								}
							})
					.setRightButton(
							getResources().getString(R.string.alert_dialog_cancel),
							new MyDialog.ButtonClickListener() {
								@Override
								public boolean handleClick() {
									// Cancel does nothing beyond returning false on a fast double
									// click and true otherwise.
									if (!Utils.isFastDoubleClick()) {
									} else {
										return false;
									}
									return true;
								}
							}).show();
			myDialog.setCanceledOnTouchOutside(true);
		}
	}

	/** 返回键弹出后退确认框 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so leaving always goes through the confirmation check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
