/*
 * Lets the signed-in user type a code and submit it with their uid. The confirm button checks that
 * the field is non-empty and the network is up before sending requestUseMoneyCode. The reply comes
 * back in call(), which on success saves person data built from the response and closes the
 * screen. The cancel text and the delete image both close the screen without sending anything.
 */
package com.dalravo.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing UICallback lets the code request's result arrive in call().
 */
public class MyMoneyActivity extends TongjiActivity implements
		RequestMessageManager.UICallback {

	private LinearLayout bgLinear;
	private LinearLayout buttonLinear;
	private EditText myMoneyEdit;
	private TextView myMoneySure;
	private TextView myMoneyCancle;
	private ImageView myMoneyDelImage;

	private RequestMessageManager requestMessageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_activity);
		// instance gets this activity as both the context and the callback.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyMoney();
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		bgLinear = (LinearLayout) findViewById(R.id.my_money_bg_linear);
		buttonLinear = (LinearLayout) findViewById(R.id.my_money_button_linear);
		myMoneyEdit = (EditText) findViewById(R.id.my_money_edit);
		myMoneySure = (TextView) findViewById(R.id.my_money_sure);
		myMoneyCancle = (TextView) findViewById(R.id.my_money_cancle);
		myMoneyDelImage = (ImageView) findViewById(R.id.my_money_del_image);
	}

	/**
	 * The delete image is given myMoneyDelImageWidth for both width and height, so it is laid out
	 * square.
	 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveView(bgLinear, sizeUtils.Relative,
				sizeUtils.myMoneyBgLinearWidth,
				sizeUtils.myMoneyBgLinearHeight, 0, sizeUtils.marginten, 0, 0);
		changdiptopxUtil
				.AdaptiveView(buttonLinear, sizeUtils.Linear,
						sizeUtils.myMoneyEditrWidth, sizeUtils.WRAP, 0,
						sizeUtils.marginfifteen, 0, 0);
		changdiptopxUtil.AdaptiveLinear(myMoneyEdit,
				sizeUtils.myMoneyEditrWidth, sizeUtils.myMoneyEditrHeight);
		changdiptopxUtil.AdaptiveText(myMoneySure, sizeUtils.Linear,
				sizeUtils.textfifteen, sizeUtils.myMoneySureWidth,
				sizeUtils.myMoneySureHeight);
		changdiptopxUtil.AdaptiveText(myMoneyCancle, sizeUtils.Linear,
				sizeUtils.textfifteen, sizeUtils.myMoneyCancleWidth,
				sizeUtils.myMoneyCancleHeight, sizeUtils.marginfifteen, 0, 0, 0);
		changdiptopxUtil.AdaptiveView(myMoneyDelImage, sizeUtils.Relative,
				sizeUtils.myMoneyDelImageWidth, sizeUtils.myMoneyDelImageWidth,
				sizeUtils.myMoneyDelMargin, 0, 0, 0);
	}

	/**
	 * Has no body, so the calls from onCreate and onResume have no effect.
	 */
	private void init() {
	}

	private void clickinit() {
		myMoneyCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		myMoneyDelImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		myMoneySure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// The text is used as typed with no trimming, so an entry of only spaces
					// passes the length check below.
					String code = myMoneyEdit.getText().toString();
					if (code.length() == 0) {
						Toast.makeText(MyMoneyActivity.this, "请输入验证码",
								Toast.LENGTH_LONG).show();
					} else {
						// When offline, the no_net_show string is shown and no request is made.
						if (!Utils.getNetWorkStatus(MyMoneyActivity.this)) {
							Utils.show(
									MyMoneyActivity.this,
									getResources().getString(
											R.string.no_net_show));
						} else {
							requestMessageManager.requestUseMoneyCode(
									personInfo.uid, code);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager instance is obtained again on each resume.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyMoney();
		init();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		// money code used
		case RequestDistribute.MISSION_GET_USERMONEYCODE_URL: {
			if (object != null) {
				ArrayList<String> type = (ArrayList<String>) object;
				if (type != null && type.size() > 0
						&& type.get(0).toString().trim().equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(type.get(1));
						LoginUser.message = jsonObject.getString("msg");

						PersonInfo info = new PersonInfo();
						// update receives the whole response object, not a nested field.
						info.update(jsonObject);
						modeUtilAndPersonInfo.SaveOrUpdatePersonInfo(info);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			LoginUser.ReLoginUser(this);
		}
			break;
		default:
			break;
		}
	}
}
