/*
 * Collects a child's height, weight and age in years and months, validates them, and posts them as
 * a growth-index entry for the logged-in user. onCreate binds the views, scales them with the
 * inherited size helpers and wires the clicks. The confirm button runs check, then getage to turn
 * the inputs into the fields, then sends the request from those fields. The reply arrives in call,
 * which on a success status stores the server message, flags the app for refresh and closes the
 * screen. The back key and both back controls go through backDialog, which asks before discarding
 * typed height or weight.
 */
package com.dalravo.ui.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UICallback so that call receives request results; the manager is given this instance
 * in both onCreate and onResume.
 */
public class CoincidentAddActivity extends TongjiActivity implements RequestMessageManager.UICallback {
	/**孩子年龄**/
	private String age_year, age_month;
	/**孩子身高体重**/
	private String child_height, child_weight;
	/**消息请求**/
	private RequestMessageManager requestMessageManager;
	/**头部标题部分**/
	private RelativeLayout coincidentAddNameHeadRelat;
	private TextView coincidentAddText;
	/**返回部分**/
	private LinearLayout coincidentAddBackLinear;
	private Button coincidentAddBackButton;
	
	/**身高体重年龄部分**/
	private LinearLayout coincidentaddHeightLinear, coincidentaddWeightLinear, coincidentaddAgeLinear;
	private TextView coincidentaddSureText, coincidentaddHeightText, coincidentaddWeightText, 
	                 coincidentaddAgeText, coincidentaddAgeYearText, coincidentaddAgeMonthText;
	/**内容**/
	private EditText coincidentaddHeightEdittext, coincidentaddWeightEdittext,
	                 coincidentaddAgeYearEdittext, coincidentaddAgeMonthEdittext;
	
	/**一、activity生命周期**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coincidentadd_activity);
		// The activity is passed both as the context and as the callback that call implements.
		requestMessageManager = RequestMessageManager.instance(this, this);
		// Runs before dipinit, which reads the sizeUtils dimensions for this screen.
		sizeUtils.initCoincidentAdd();
		// findid needs the layout set above, and dipinit and clickinit need the views it binds, so
		// these three calls keep this order.
		findid();
		dipinit();
		clickinit();
	}
	private void findid(){
		/**头部标题部分**/
		coincidentAddNameHeadRelat = (RelativeLayout) findViewById(R.id.coincidentadd_name_head_relat);
		coincidentAddText = (TextView) findViewById(R.id.coincidentadd_text);
		/**返回部分**/
		coincidentAddBackLinear = (LinearLayout) findViewById(R.id.coincidentadd_back_linear);
		coincidentAddBackButton = (Button) findViewById(R.id.coincidentadd_back_button);
		/**确定部分**/
		coincidentaddSureText = (TextView) findViewById(R.id.coincidentadd_sure_text);
		
		/**身高体重部分**/
		coincidentaddHeightLinear = (LinearLayout) findViewById(R.id.coincidentadd_height_linear);
		coincidentaddWeightLinear = (LinearLayout) findViewById(R.id.coincidentadd_weight_linear);
		coincidentaddAgeLinear = (LinearLayout) findViewById(R.id.coincidentadd_age_linear);
		
		/**文本**/
		coincidentaddHeightText = (TextView) findViewById(R.id.coincidentadd_height_text);
		coincidentaddWeightText = (TextView) findViewById(R.id.coincidentadd_weight_text);
		coincidentaddAgeText = (TextView) findViewById(R.id.coincidentadd_age_text);
		coincidentaddAgeYearText = (TextView) findViewById(R.id.coincidentadd_age_year_text);
		coincidentaddAgeMonthText = (TextView) findViewById(R.id.coincidentadd_age_month_text);
		/**内容**/
		coincidentaddHeightEdittext = (EditText) findViewById(R.id.coincidentadd_height_edittext);
		coincidentaddWeightEdittext = (EditText) findViewById(R.id.coincidentadd_weight_edittext);
		coincidentaddAgeYearEdittext = (EditText) findViewById(R.id.coincidentadd_age_year_edittext);
		coincidentaddAgeMonthEdittext = (EditText) findViewById(R.id.coincidentadd_age_month_edittext);
	}
	private void dipinit(){
		changdiptopxUtil.AdaptiveLinear(coincidentAddNameHeadRelat, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(coincidentAddText, sizeUtils.textsixteen);
		/**左上角返回**/
		changdiptopxUtil.AdaptiveRelat(coincidentAddBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(coincidentAddBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		
		/**确定部分**/
		changdiptopxUtil.AdaptiveText(coincidentaddSureText, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.CoincidentAddSureTextWidth, sizeUtils.CoincidentAddSureTextHeight, 0.0F, sizeUtils.marginfourtyfive, 0.0F, 0.0F);
		
		/**身高体重部分**/
		changdiptopxUtil.AdaptiveView(coincidentaddHeightLinear, sizeUtils.Linear, sizeUtils.CoincidentAddHeightLinearWidth, sizeUtils.CoincidentAddHeightLinearHeight, 0.0F, sizeUtils.marginfourty, 0.0F, 0.0F);
		// The weight and age rows reuse the height row's width and height constants, so changing
		// those constants resizes all three rows.
		changdiptopxUtil.AdaptiveView(coincidentaddWeightLinear, sizeUtils.Linear, sizeUtils.CoincidentAddHeightLinearWidth, sizeUtils.CoincidentAddHeightLinearHeight, 0.0F, sizeUtils.margintwenty, 0.0F, sizeUtils.margintwenty);
		changdiptopxUtil.AdaptiveLinear(coincidentaddAgeLinear, sizeUtils.CoincidentAddHeightLinearWidth, sizeUtils.CoincidentAddHeightLinearHeight);
		
		changdiptopxUtil.AdaptiveText(coincidentaddHeightText, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.CoincidentAddHeightTextWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveText(coincidentaddWeightText, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.CoincidentAddHeightTextWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveText(coincidentaddAgeText, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.CoincidentAddHeightTextWidth, sizeUtils.MATCH);
		
		changdiptopxUtil.AdaptiveText(coincidentaddAgeYearText, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveText(coincidentaddAgeMonthText, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveText(coincidentaddHeightEdittext, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveText(coincidentaddWeightEdittext, sizeUtils.textfourteen);
		
		// The year and month inputs share one width constant.
		changdiptopxUtil.AdaptiveText(coincidentaddAgeYearEdittext, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.CoincidentAddAgeYearEditTextWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveText(coincidentaddAgeMonthEdittext, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.CoincidentAddAgeYearEditTextWidth, sizeUtils.MATCH);
	}
	private void clickinit(){
		/**头部返回**/
		coincidentAddBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps that Utils.isFastDoubleClick reports as too quick are ignored here and in
				// the other click handlers.
				if(Utils.isFastDoubleClick())return;
				backDialog();
			}
		});
		coincidentAddBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Utils.isFastDoubleClick())return;
				backDialog();
			}
		});
		coincidentaddSureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Utils.isFastDoubleClick())return;
				// The network is checked before validation, so with no connection only the
				// status-100 offline prompt appears and field errors are not shown.
				if(!Utils.getNetWorkStatus(CoincidentAddActivity.this)){
					/**100：无网络提示**/
					LoginUser.showToastByStatus(CoincidentAddActivity.this, 100);
				}else{
					boolean success = check();
					if(success){
						String childHeight = coincidentaddHeightEdittext.getText().toString().trim();
						String childWeight = coincidentaddWeightEdittext.getText().toString().trim();
						String AgeYear = coincidentaddAgeYearEdittext.getText().toString().trim(),
							   AgeMonth = coincidentaddAgeMonthEdittext.getText().toString().trim();
						// getage sets child_height, child_weight, age_year and age_month, and the
						// request below reads those fields rather than the local strings.
						getage(AgeYear, AgeMonth, childHeight, childWeight);
						// The age is sent as one joined string: year 3 and month 0 give "3岁" plus
						// "", which is "3岁"; year 2 and month 5 give "2岁5个月".
						requestMessageManager.requestAddGrowthIndex(personInfo.uid,
								                                    child_height,
								                                    child_weight,
								                                    age_year + age_month);
					}
				}
			}
		});
	}
	/**
	 * Empty year or month counts as 0, and a zero part becomes an empty string so that it is left
	 * out of the joined age.
	 */
	private void getage(String _year, String _month,String _childHeight, String _childWeight){
		int year = 0, month = 0;
		if(!_year.equals(""))
			year = Integer.parseInt(_year);
		if(!_month.equals(""))
			month = Integer.parseInt(_month);
		age_year = year + "岁";
		age_month = month + "个月";
		if(year == 0)age_year = "";
		if(month == 0)age_month = "";
		// When both parts are zero, a toast is shown and the method returns before the height and
		// weight fields are updated.
		if(age_year.equals("") && age_month.equals("")){
			Utils.show(this, "请真实填写小孩的年龄");
			return;
		}
		// The pattern keeps one decimal place and no grouping: 120.456 becomes "120.5", 98 becomes
		// "98.0" and 15.26 becomes "15.3".
		DecimalFormat df = new DecimalFormat("######0.0");  
		// These parses rely on check having already accepted both strings as doubles.
		double height = Double.valueOf(_childHeight);
		double weight = Double.valueOf(_childWeight);
		String formattedHeight = df.format(height);
		String formattedWeight = df.format(weight);
		child_height = formattedHeight;
		child_weight = formattedWeight;
	}
	/**
	 * Validates the inputs in order and stops at the first failure, showing its toast and
	 * returning false; only a true result lets the confirm click send.
	 */
	private boolean check(){
		String Height = coincidentaddHeightEdittext.getText().toString().trim();
		if(Height.equals("")){
			Utils.show(this, "请输入小孩的身高");
			return false;
		}
		String Weight = coincidentaddWeightEdittext.getText().toString().trim();
		if(Weight.equals("")){
			Utils.show(this, "请输入小孩的体重");
			return false;
		}
		try {
			// 250 passes and 250.1 is rejected; text that does not parse as a double shows the
			// same message through the catch.
			if(Double.parseDouble(Height) > 250){
				Utils.show(this, "请输入0-250cm之间的身高值");
				return false;
			}
		} catch (NumberFormatException e) {
			Utils.show(this, "请输入0-250cm之间的身高值");
			return false;
		}
		try {
			if(Double.parseDouble(Weight) > 250){
				Utils.show(this, "请输入0-250KG之间的体重值");
				return false;
			}
		} catch (NumberFormatException e) {
			Utils.show(this, "请输入0-250KG之间的体重值");
			return false;
		}
		int AgeYear = 0, AgeMonth = 0;
		// An empty age field counts as 0; otherwise the trimmed text is parsed as an int.
		if(!coincidentaddAgeYearEdittext.getText().toString().equals("")){
			AgeYear = Integer.parseInt(coincidentaddAgeYearEdittext.getText().toString().trim());
		}
		if(!coincidentaddAgeMonthEdittext.getText().toString().equals("")){
			AgeMonth = Integer.parseInt(coincidentaddAgeMonthEdittext.getText().toString().trim());
		}
		// At least one of year or month must be positive: year 0 with month 0 fails, and year 0
		// with month 3 passes.
		if(!(AgeYear > 0 || AgeMonth > 0)){
			Utils.show(this, "请输入小孩年龄");
			return false;
		}
		// Months run from 0 to 11, so twelve months must be entered as year 1, month 0.
		if(AgeMonth > 11){
			Utils.show(this, "小孩月份大小请输入 0 - 11的真实数字");
			return false;
		}
		return true;
	}
	/**二、activity生命周期**/
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the manager again with this activity as context and callback, and re-runs the
		// size setup, repeating those onCreate steps each time the screen resumes.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initCoincidentAdd();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void call(short MISSION, Object object) {
		// Only the add-growth-index mission is handled; any other code does nothing.
		switch (MISSION) {
		    /**401：添加成长指数**/
		    case RequestDistribute.MISSION_POST_ADDGROWTHINDEX_URL:
		    {
		    	if(object != null){
		    		ArrayList<String> list = (ArrayList<String>)object;
					if(list != null && list.size() > 0){
						// The first element is the status; "1" means the second element is a JSON
						// body whose msg value is kept in LoginUser.message.
						if(list.get(0).toString().trim().equals("1")){
							try {
								// If the body is not valid JSON or has no msg, the exception is
								// printed and the activity stays open.
								JSONObject obj = new JSONObject(list.get(1));
								LoginUser.message = obj.getString("msg");
								MyApplication.setNeedrefresh(true);
								finish();
							} catch (JSONException e) {e.printStackTrace();}
						}		
					}
		    	}
		    	// Runs for every reply to this mission, whether it succeeded, failed or was null,
		    	// and also after finish was called above.
		    	LoginUser.ReLoginUser(this);
		    }
		    break;
		}
	}
	
	/**
	 * Only height and weight are looked at, so text typed only in the age fields still closes the
	 * screen without asking.
	 */
	private void backDialog(){
		String Height = coincidentaddHeightEdittext.getText().toString().trim();
		String Weight = coincidentaddWeightEdittext.getText().toString().trim();
		// Closes at once when Utils.isNULL judges both fields empty; otherwise a confirmation
		// dialog is shown.
		if(Utils.isNULL(Height) && Utils.isNULL(Weight))finish();
		else{
			View v = new View(this);
			MyDialog myDialog = new MyDialog(this, v);
			// The left (OK) button finishes the activity, while the right (cancel) button does
			// not.
			myDialog.setMessage("是否放弃添加?")
				.setLeftButton(getResources().getString(R.string.alert_dialog_ok), new MyDialog.ButtonClickListener() {
					@Override
					public boolean handleClick() {
						if (Utils.isFastDoubleClick())return false;
						finish();
						return true;
					}
			    }).setRightButton(getResources().getString(R.string.alert_dialog_cancel), new MyDialog.ButtonClickListener() {
					@Override
					public boolean handleClick() {
						if (Utils.isFastDoubleClick())return false;
						return true;
					}
				}).show();
			// Lets a touch outside the dialog cancel it, which also leaves the activity open.
			myDialog.setCanceledOnTouchOutside(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not run and
		// backDialog decides whether to close.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backDialog();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
