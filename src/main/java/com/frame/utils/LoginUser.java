/*
 * Turns login-state codes into user prompts. ReLoginUser reads the state string from MyApplication
 * and parses it as an int. A non-numeric value makes Integer.valueOf throw. Code 10001 opens a
 * dialog that leads to LoginActivity; 100, 404 and 500 show fixed toasts. Any other code falls
 * back to the static message. Each public method clears message and the stored state after
 * showing, so one state is reported once.
 */
package com.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.ui.LoginActivity;

/***
 * 请求用户账号被踢掉统一处理类
 */
public class LoginUser {

	private static View view = null;
	// 用户被踢
	public static final int USER_LOST = 10001;
	// 账号已锁定
	public static final int Lock_STATE = 30001;
	// 没有网络
	public static final int PHONE_NOT_NET = 100;

	/**
	 * Kept static so the dialog's click listener can start LoginActivity after showStatusToast
	 * returns.
	 */
	public static Context loginContext;
	// 保存内存中的提示信息
	public static String message = "";

	/**
	 * 根据登录状态弹出提示
	 * @param mContext
	 */
	public static void ReLoginUser(Context mContext) {
		if (MyApplication.getLoginstate() != null && !MyApplication.getLoginstate().toString().trim().equals("")) {
			String state = MyApplication.getLoginstate();
			int mstate = Integer.valueOf(state);
			showStatusToast(mContext, mstate);

		}else {
			// With no stored state, only a non-blank message is shown.
			if (!message.toString().trim().equals("")) {
				Utils.show(mContext, message);
			}
		}
		MyApplication.setLoginstate("");
		message = "";
	}
	
	/**
	 * 弹出可以重新登录的重要提示，点击后跳转到登录界面
	 * @param mContext
	 */
	private static void showStatusToast(Context mContext, int state) {
		if (state == USER_LOST) {
			loginContext = mContext;
			view = new View(loginContext);
			new MyDialog(mContext, view)
					.setTitle("提示")
					.setMessage("你的账号已在其它地方登录，如果这不是你的操作，你的密码很可能已泄露")
					.setLeftButton(
							loginContext.getResources().getString(
									R.string.alert_dialog_ok),
							new MyDialog.ButtonClickListener() {

								@Override
								public boolean handleClick() {
									if (!Utils.isFastDoubleClick()) {
										if (loginContext != null) {
											Intent intent = new Intent(loginContext,
													LoginActivity.class);
											// If LoginActivity is already in the task, the
											// activities above it are finished instead of stacking
											// a new copy.
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											loginContext.startActivity(intent);
										}
										return true;
									} else {
										return false;
									}
								}
							}).show();

			return;
		}

		if (state == PHONE_NOT_NET) {
			Utils.show(mContext, R.string.no_net_show);
			return;
		}
		
		if (state == 404) {
			Utils.show(mContext, R.string.no_message);
			return;
		}
		
		if (state == 500) {
			Utils.show(mContext, R.string.no_message);
			return;
		}

		// Codes with no branch here, including Lock_STATE 30001, reach this fallback and show only
		// a non-blank message.
		if (!message.toString().trim().equals("")) {
			Utils.show(mContext, message);
		}
	}
	
	/**
	 * 登录状态统一处理，自定义的字符串或者int对应的服务器返回的错误
	 * @param mContext
	 * @param state
	 */
	public static void showToastByStatus(Context mContext, int state) {
		showStatusToast(mContext, state);
		message = "";
		MyApplication.setLoginstate("");
	}
	
	/**
	 * 登录状态统一处理，自定义的字符串或者int对应的服务器返回的错误
	 * @param mContext
	 * @param mMessage
	 */
	public static void showCustomMessage(Context mContext, String mMessage) {
		Utils.show(mContext, mMessage);
		message = "";
		MyApplication.setLoginstate("");
	}
	
}
