/*
 * Runs a password-recovery screen in three steps. The user enters a phone number and requests an
 * SMS code, then submits that code for checking. When the check succeeds, the phone and code rows
 * are hidden and two password fields with a confirm button are shown; confirming sends the phone,
 * the MD5 hash of the new password and the code. Each button handler ignores rapid repeat taps and
 * checks the network before calling RequestMessageManager, and every reply comes back through
 * call(), switched on the mission id. A global click flag in MyApplication blocks new code
 * requests after a successful send, and is cleared on stop, on destroy and by the broadcast
 * receiver.
 */
package com.dalravo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.CustomDigitalClock;
import com.frame.utils.LoginUser;
import com.frame.utils.MD5;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 *
 */
public class ForgetActivity extends TongjiActivity implements RequestMessageManager.UICallback{
	//公用顶部
	private Button forgetBackButton;//返回Button
	private TextView forgetHeadText;//标题
	private LinearLayout forgetBackLinear;
	private LinearLayout forgetUsernameLinear;
	private LinearLayout forgetCodeMainlinear;
	private LinearLayout forgetCodeLinear;
	private LinearLayout forgetPasswordLinear;
	private LinearLayout forgetPasswordAgainLinear;
	private ImageView forgetUsernameImage;
	private ImageView forgetCodeImage;
	private ImageView forgetPasswordImage;
	private ImageView forgetPasswordAgainImage;
	private EditText forgetUsernameEdittext;
	private EditText forgetCodeEdittext;
	private EditText forgetPasswordEdittext;
	private EditText forgetPasswordAgainEdittext;
	private TextView forgetSendButton;
	private CustomDigitalClock forgetExplainText;
	private TextView forgetSubmitText;
	private TextView forgetOkText;


	private RequestMessageManager requestMessageManager;
	/**
	 * Holds the "status" value from the latest parsed reply of any mission; the value 1 is what
	 * each branch in call() treats as success.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_activity);
		
		// Runs before dipinit, which reads the sizeUtils values for every view it scales.
		sizeUtils.initForget();
		requestMessageManager = RequestMessageManager.instance(this,this);
		// Clears the shared click flag so the send button accepts a code request when the screen
		// opens.
		MyApplication.setIsclick(0);
		
		// findid must come before dipinit and initclick, because both dereference the view fields
		// it assigns; in any other order they would hit null views.
		findid();
		dipinit();
		init();
		initclick();
	}
	
	private void findid(){
		forgetBackButton = (Button) findViewById(R.id.forget_back_button);
		forgetHeadText = (TextView) findViewById(R.id.forget_head_text);
		forgetBackLinear = (LinearLayout) findViewById(R.id.forget_back_linear);
		forgetUsernameLinear = (LinearLayout) findViewById(R.id.forget_username_linear);
		forgetCodeMainlinear = (LinearLayout) findViewById(R.id.forget_code_mainlinear);
		forgetCodeLinear = (LinearLayout) findViewById(R.id.forget_code_linear);
		forgetPasswordLinear = (LinearLayout) findViewById(R.id.forget_password_linear);
		forgetPasswordAgainLinear = (LinearLayout) findViewById(R.id.forget_passwordagain_linear);
		forgetUsernameImage = (ImageView) findViewById(R.id.forget_username_image);
		forgetCodeImage = (ImageView) findViewById(R.id.forget_code_image);
		forgetPasswordImage = (ImageView) findViewById(R.id.forget_password_image);
		forgetPasswordAgainImage = (ImageView) findViewById(R.id.forget_passwordagain_image);
		forgetUsernameEdittext = (EditText) findViewById(R.id.forget_username_edittext);
		forgetCodeEdittext = (EditText) findViewById(R.id.forget_code_edittext);
		forgetPasswordEdittext = (EditText) findViewById(R.id.forget_password_edittext);
		forgetPasswordAgainEdittext = (EditText) findViewById(R.id.forget_passwordagain_edittext);
		forgetSendButton = (TextView) findViewById(R.id.forget_send_button);
		forgetExplainText = (CustomDigitalClock) findViewById(R.id.forget_explain_text);
		forgetSubmitText = (TextView) findViewById(R.id.forget_submit_text);
		forgetOkText = (TextView) findViewById(R.id.forget_ok_text);
	}

	/**
	 * dip设置组件属性
	 */
	private void dipinit(){
		changdiptopxUtil.AdaptiveText(forgetHeadText,sizeUtils.Relative,sizeUtils.textsixteen,sizeUtils.MATCH,sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveRelat(forgetBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(forgetBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		// The username row and the password row get the same size and margins because call() hides
		// the first and shows the second in the same area.
		changdiptopxUtil.AdaptiveView(forgetUsernameLinear, sizeUtils.Linear, sizeUtils.forgetUsernameLinearWidth, sizeUtils.forgetUsernameLinearHeight, 0, sizeUtils.marginfourty, 0, sizeUtils.marginfifteen);
		changdiptopxUtil.AdaptiveLinear(forgetCodeLinear, sizeUtils.forgetCodeLinearWidth, sizeUtils.forgetUsernameLinearHeight);
		changdiptopxUtil.AdaptiveView(forgetPasswordLinear, sizeUtils.Linear, sizeUtils.forgetUsernameLinearWidth, sizeUtils.forgetUsernameLinearHeight, 0, sizeUtils.marginfourty, 0, sizeUtils.marginfifteen);
		changdiptopxUtil.AdaptiveLinear(forgetPasswordAgainLinear, sizeUtils.forgetUsernameLinearWidth, sizeUtils.forgetUsernameLinearHeight);
		changdiptopxUtil.AdaptiveView(forgetUsernameImage, sizeUtils.Linear, sizeUtils.forgetUsernameImageWidth, sizeUtils.forgetUsernameImageHeight, sizeUtils.marginten, 0, sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveView(forgetCodeImage, sizeUtils.Linear, sizeUtils.forgetUsernameImageWidth, sizeUtils.forgetUsernameImageHeight, sizeUtils.marginten, 0, sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveView(forgetPasswordImage, sizeUtils.Linear, sizeUtils.forgetUsernameImageWidth, sizeUtils.forgetUsernameImageHeight, sizeUtils.marginten, 0, sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveView(forgetPasswordAgainImage, sizeUtils.Linear, sizeUtils.forgetUsernameImageWidth, sizeUtils.forgetUsernameImageHeight, sizeUtils.marginten, 0, sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveText(forgetUsernameEdittext, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(forgetCodeEdittext, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(forgetPasswordEdittext, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(forgetPasswordAgainEdittext, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(forgetSendButton,sizeUtils.Linear,sizeUtils.textsixteen,sizeUtils.forgetSendButtonWidth,sizeUtils.forgetSendButtonHeight,
				sizeUtils.marginten,0,0,0);
		changdiptopxUtil.AdaptiveText(forgetExplainText,sizeUtils.Relative,sizeUtils.textsixteen,sizeUtils.forgetUsernameLinearWidth,sizeUtils.WRAP,0,sizeUtils.marginten,0,0);
		changdiptopxUtil.AdaptiveText(forgetSubmitText,sizeUtils.Relative,sizeUtils.textsixteen,sizeUtils.forgetSubmitTextWidth,sizeUtils.forgetSubmitTextHeight,
				0,sizeUtils.marginsixty,0,0);
		changdiptopxUtil.AdaptiveText(forgetOkText,sizeUtils.Relative,sizeUtils.textsixteen,sizeUtils.forgetSubmitTextWidth,sizeUtils.forgetSubmitTextHeight,
				0,sizeUtils.marginsixty,0,0);

	}
	
	private void init(){
		// Repeats the fetch already made in onCreate, with this activity as both context and UI
		// callback.
		requestMessageManager = RequestMessageManager.instance(this,this);
	}
	
	private void initclick(){
		forgetBackLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isFastDoubleClick filters a second tap that arrives too soon, so finish() runs
				// once per burst of taps.
				if (!Utils.isFastDoubleClick()) {
					ForgetActivity.this.finish();
				}
			}
		});
		// Both the back container and the button inside it close the screen, so a tap on either
		// one works.
		forgetBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					ForgetActivity.this.finish();
				}
			}
		});
		
		forgetSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Here the network is checked before the input, so with no connection the
					// no-network toast shows even when the phone number is invalid.
					if (Utils.getNetWorkStatus(ForgetActivity.this)) {
						// The request goes out only when the phone passes codeCheck and the click
						// flag is 0. After a successful send the flag is 1, so further taps do
						// nothing until the flag is cleared.
						if (codeCheck() && MyApplication.getIsclick() == 0) {
							//获取验证码
							requestMessageManager.requestCode(forgetUsernameEdittext.getText().toString().trim(), "2");	
						}
					} else {
						Utils.show(ForgetActivity.this, ForgetActivity.this.getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		forgetSubmitText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Unlike the send handler, this one validates the input first and checks the
					// network second.
					if (codeCheckSubmit()) {
						if (Utils.getNetWorkStatus(ForgetActivity.this)) {
							//校验找回密码验证码
							requestMessageManager.requestCheckFindPwdSmsCode(forgetUsernameEdittext.getText().toString().trim(), forgetCodeEdittext.getText().toString().trim());
						} else {
							Utils.show(ForgetActivity.this, ForgetActivity.this.getResources().getString(R.string.no_net_show));
						}
					}
				}
			}
		});
		
		forgetOkText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (Utils.getNetWorkStatus(ForgetActivity.this)) {
						// The phone field is hidden by this stage, but its EditText keeps its
						// text, so check() can still validate it and the request can still read
						// it.
						if (check()) {
							String psw = forgetPasswordEdittext.getText().toString().trim();
							//提交找回密码请求
							requestMessageManager.requestFindPwd(forgetUsernameEdittext.getText().toString().trim(),MD5.crypt(psw), forgetCodeEdittext.getText().toString().trim());
						}
					} else {
						Utils.show(ForgetActivity.this, ForgetActivity.this.getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
	}
		// 查看用户输入是否合法
		private boolean codeCheck() {
			// Only the phone number is validated here; the code and password fields are not read.
			boolean b = true;
			// 判断手机号是否合法
			String phoneNum = forgetUsernameEdittext.getText().toString().trim();
			if (!Utils.isCellphone(phoneNum)) {
				Utils.show(this, "请输入您的真实的11位手机号");
				b = false;
			}
			return b;
		}
		
		// 提交时，查看用户输入是否合法
		private boolean codeCheckSubmit() {
			// Starts as false; it becomes true only when the phone is valid and the trimmed code
			// is not empty.
			boolean b = false;
			// 判断手机号是否合法、验证码是否为空
			String phoneNum = forgetUsernameEdittext.getText().toString().trim();
			if (!Utils.isCellphone(phoneNum)) {
				Utils.show(this, "请输入您的真实的11位手机号");
			} else {
				String Code = forgetCodeEdittext.getText().toString().trim();
				if (Code == null || Code.equals("")) {
					Utils.show(this, "验证码不能为空,请输入验证码");
				} else {
					b = true;
				}
			}
			return b;
		}

		// 查看用户输入是否合法
		private boolean check() {
			boolean b = false;
			// 判断手机号是否合法、两次密码是否一致
			String phoneNum = forgetUsernameEdittext.getText().toString().trim();
			if (!Utils.isCellphone(phoneNum)) {
				Utils.show(this, "请输入您的真实的11位手机号");
			} else {
				String password = forgetPasswordEdittext.getText().toString().trim();
				// Only the trimmed length is tested, and it must be 6 to 12 inclusive: "abc12" (5
				// characters) is rejected and "abc123" (6 characters) passes.
				if (password.length() < 6 || password.length() > 12) {
					Utils.show(this, "密码请输入6-12位数字或者字母");
				} else {
					String passwordAgain = forgetPasswordAgainEdittext.getText().toString().trim();
					// Both values are trimmed before comparing, so "secret1 " and "secret1" count
					// as the same.
					if (!passwordAgain.equals(password)) {
						Utils.show(this, "两次密码不一致！请重新输入");
					} else {
						b = true;
					}
				}
			}
			return b;
		}
	
	// 广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.trim().equals(MyApplication.ACTION_NAME)) {
				MyApplication.setIsclick(0);
				forgetSendButton.setBackgroundResource(R.drawable.loginbutton_text_bg);
			}
			// Stops an ordered broadcast from reaching lower-priority receivers; the receiver then
			// unregisters itself, so each registration handles only one broadcast.
			abortBroadcast();
			// 当前广播处理完后的销毁
			context.unregisterReceiver(this);
		}

	};
	
	/**
	 * 注册广播接收器
	 */
	public void registerBoradcastReceiver() {
		// The filter matches only MyApplication.ACTION_NAME, the same action that onReceive checks
		// for.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void call(short MISSION,Object object) {
			// Each mission case casts the result to a list of strings and parses the entry at
			// index 1 as JSON, so a reply must hold at least two entries.
			switch (MISSION) {
			case RequestDistribute.MISSION_GET_CHECKFINDPWDSMSCODE_URL:
				if (object != null) {
					ArrayList<String> list = (ArrayList<String>) object;
					if (list != null && list.size() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(list.get(1).toString());
							if (jsonObject.has("status")) {
									// The server's msg is stored in LoginUser.message whenever
									// "status" is present, whether or not the step succeeded.
									LoginUser.message = jsonObject.getString("msg");
								status = jsonObject.getInt("status");
								// Status 1 means the code was accepted: the phone, code and
								// countdown views are hidden and the password rows and confirm
								// button are shown.
								if (status == 1) {
									forgetPasswordLinear.setVisibility(View.VISIBLE);
									forgetPasswordAgainLinear.setVisibility(View.VISIBLE);
									forgetOkText.setVisibility(View.VISIBLE);
									forgetCodeMainlinear.setVisibility(View.GONE);
									forgetExplainText.setVisibility(View.GONE);
									forgetUsernameLinear.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
				// Runs for every reply of this mission, including a null result, a non-1 status or
				// a JSON error.
				LoginUser.ReLoginUser(this);
				break;
				
			case RequestDistribute.MISSION_GET_FINDPWD_URL:
				if (object != null) {
					ArrayList<String> list = (ArrayList<String>) object;
					if (list != null && list.size() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(list.get(1).toString());
							if (jsonObject.has("status")) {
								LoginUser.message = jsonObject.getString("msg");
								status = jsonObject.getInt("status");
								// A successful reset closes the screen. LoginUser.ReLoginUser
								// still runs after finish() is requested.
								if (status == 1) {
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				LoginUser.ReLoginUser(this);
				break;
			case RequestDistribute.MISSION_GET_CODE_URL:
				if (object != null) {
					ArrayList<String> list = (ArrayList<String>) object;
					if (list != null && list.size() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(list.get(1).toString());
							if (jsonObject.has("status")) {
								LoginUser.message = jsonObject.getString("msg");
								status = jsonObject.getInt("status");
								if (status == 1) {
									// On success, the server's msg is replaced with a fixed notice
									// that the code was sent.
									LoginUser.message = "验证码已成功发送至手机上请注意查收";
									forgetExplainText.setVisibility(View.VISIBLE);
									// Sets the end time 60 seconds ahead: if the clock reads
									// 1,000,000 ms, the end time is 1,060,000 ms.
									forgetExplainText.setEndTime(System.currentTimeMillis()+1000*60);
									// Greys the send button and highlights submit. The flag set
									// below then makes the send handler ignore taps.
									forgetSendButton.setBackgroundResource(R.drawable.loginbutton_text_normal_bg);
									forgetSubmitText.setBackgroundResource(R.drawable.loginbutton_text_bg);
									MyApplication.setIsclick(1);
								} 
								
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
				LoginUser.ReLoginUser(this);
				break;
				
				
			// Any other mission id is ignored, and ReLoginUser is not called for it.
			default:
				break;
			}
		

	}
	
	@Override
	protected void onStop() {
		// Clearing the flag on stop means that after leaving and returning, the send button
		// accepts requests again, even if the 60-second end time has not passed.
		MyApplication.setIsclick(0);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.setIsclick(0);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		sizeUtils.initForget();
		// Fetches the manager again on every resume, with this activity passed as the callback.
		requestMessageManager = RequestMessageManager.instance(this,this);
	}

}
