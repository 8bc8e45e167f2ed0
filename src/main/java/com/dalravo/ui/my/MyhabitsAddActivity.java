/*
 * Shows the habit-add screen: a header with back and create controls, and three category rows,
 * each with an icon and an arrow. onCreate sets this screen's size values, binds the views, scales
 * them and attaches listeners, in that order, because dipinit reads both the size values and the
 * views that findid binds. Tapping a category row stores a choice code in MyApplication and opens
 * MyhabitsDetailActivity. The create row or button opens MyhabitsCreateActivity, and back closes
 * the screen. Each time the screen comes back to the front, it closes itself if MyApplication
 * reports that a refresh is needed.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.ui.TongjiActivity;

/**
 * @描述  添加习惯
 */
public class MyhabitsAddActivity extends TongjiActivity {
	private RelativeLayout myhabitsAddNameHeadRelat;
	private TextView myhabitsAddText;
	private LinearLayout myhabitsAddBackLinear,myhabitsAddCreateLinear;
	private Button myhabitsAddBackButton;
	private TextView myhabitsAddCreateButton,myhabitsaddLifeText,myhabitsaddStudyText,myhabitsaddCivilizationText;
	private LinearLayout myhabitsaddMainlinear,myhabitsaddLifeLienar,myhabitsaddStudy_Lienar,myhabitsaddCivilizationLienar;
	private ImageView myhabitsaddLife,myhabitsaddStudy,myhabitsaddCivilization,myhabitsaddLifeArrow,myhabitsaddStudyArrow,myhabitsaddCivilizationArrow;
	private View myhabitsaddTopline,myhabitsaddOne,myhabitsaddTwo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhabitsadd_activity);
		sizeUtils.initMyHabitsAdd();
		findid();
		dipinit();
		init();
		clickinit();
	}
	/**
	 * Every lookup must succeed before dipinit and clickinit run, since both call methods on these
	 * views without null checks.
	 */
	private void findid() {
		myhabitsAddNameHeadRelat = (RelativeLayout) findViewById(R.id.myhabitsadd_name_head_relat);
		myhabitsAddText = (TextView) findViewById(R.id.myhabitsadd_text);
		myhabitsAddBackLinear = (LinearLayout) findViewById(R.id.myhabitsadd_back_linear);
		myhabitsAddCreateLinear = (LinearLayout) findViewById(R.id.myhabitsadd_create_linear);
		myhabitsAddBackButton = (Button) findViewById(R.id.myhabitsadd_back_button);
		myhabitsAddCreateButton = (TextView) findViewById(R.id.myhabitsadd_create_button);
		myhabitsaddMainlinear =(LinearLayout) findViewById(R.id.myhabitsadd_mainlinear);
		myhabitsaddLifeText=(TextView)findViewById(R.id.myhabitsadd_life_text);
		myhabitsaddStudyText=(TextView)findViewById(R.id.myhabitsadd_study_text);
		myhabitsaddCivilizationText=(TextView)findViewById(R.id.myhabitsadd_civilization_text);
		myhabitsaddLife=(ImageView)findViewById(R.id.myhabitsadd_life);
		myhabitsaddStudy=(ImageView)findViewById(R.id.myhabitsadd_study);
		myhabitsaddCivilization=(ImageView)findViewById(R.id.myhabitsadd_civilization);
		myhabitsaddLifeArrow=(ImageView)findViewById(R.id.myhabitsadd_life_arrow);
		myhabitsaddStudyArrow=(ImageView)findViewById(R.id.myhabitsadd_study_arrow);
		myhabitsaddCivilizationArrow=(ImageView)findViewById(R.id.myhabitsadd_civilization_arrow);
		myhabitsaddTopline=findViewById(R.id.myhabitsadd_topline);
		myhabitsaddOne=findViewById(R.id.myhabitsadd_one);
		myhabitsaddTwo=findViewById(R.id.myhabitsadd_two);
		myhabitsaddLifeLienar=(LinearLayout)findViewById(R.id.myhabitsadd_life_lienar);
		myhabitsaddStudy_Lienar=(LinearLayout)findViewById(R.id.myhabitsadd_study_lienar);
		myhabitsaddCivilizationLienar=(LinearLayout)findViewById(R.id.myhabitsadd_civilization_lienar);
	}

	/**
	 * Each call turns a dip size from sizeUtils into pixels for that view's layout. The header
	 * uses the same size values as MyPlayDetailActivity, so both headers match.
	 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myhabitsAddNameHeadRelat,sizeUtils.MATCH,sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(myhabitsAddText,sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(myhabitsAddBackLinear,sizeUtils.btnLeftTopWidth,sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitsAddBackButton,sizeUtils.backWidth,sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(myhabitsAddCreateButton,sizeUtils.Linear,sizeUtils.textsixteen,sizeUtils.btnLeftTopWidth,sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveText(myhabitsaddLifeText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(myhabitsaddStudyText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(myhabitsaddCivilizationText, sizeUtils.textsixteen);
		// Sets equal padding of marginten dip on all four sides, turned into pixels.
		myhabitsaddMainlinear.setPadding(changdiptopxUtil.dip2px(sizeUtils.marginten), changdiptopxUtil.dip2px(sizeUtils.marginten), changdiptopxUtil.dip2px(sizeUtils.marginten), changdiptopxUtil.dip2px(sizeUtils.marginten));
		changdiptopxUtil.AdaptiveLinear(myhabitsaddLife, sizeUtils.myhabitsAddLifeWidth, sizeUtils.myhabitsAddLifeHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitsaddStudy, sizeUtils.myhabitsAddLifeWidth, sizeUtils.myhabitsAddLifeHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitsaddCivilization, sizeUtils.myhabitsAddLifeWidth, sizeUtils.myhabitsAddLifeHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitsaddLifeArrow, sizeUtils.myhabitsAddLifeArrow, sizeUtils.myhabitsAddLifeArrow);
		changdiptopxUtil.AdaptiveLinear(myhabitsaddStudyArrow, sizeUtils.myhabitsAddLifeArrow, sizeUtils.myhabitsAddLifeArrow);
		changdiptopxUtil.AdaptiveLinear(myhabitsaddCivilizationArrow, sizeUtils.myhabitsAddLifeArrow, sizeUtils.myhabitsAddLifeArrow);
		// The three separator views fill the width and are marginhalfone high. The top one has a
		// top margin of marginthirtyfive, and the other two have marginten above and below.
		changdiptopxUtil.AdaptiveView(myhabitsaddTopline, sizeUtils.Linear, sizeUtils.MATCH,sizeUtils.marginhalfone,0, sizeUtils.marginthirtyfive, 0, 0);
		changdiptopxUtil.AdaptiveView(myhabitsaddOne, sizeUtils.Linear, sizeUtils.MATCH,sizeUtils.marginhalfone,0, sizeUtils.marginten, 0, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(myhabitsaddTwo, sizeUtils.Linear, sizeUtils.MATCH,sizeUtils.marginhalfone,0, sizeUtils.marginten, 0, sizeUtils.marginten);
	}

	private void init() {
	}

	private void clickinit() {
		// The back row and the back button both close the screen.
		myhabitsAddBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
					return;
				}else{
					finish();
				}
			}
		});
		myhabitsAddBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
					return;
				}else{
					finish();
				}
			}
		});
		// The create row and the create button open the same screen, so a tap anywhere in that
		// area works.
		myhabitsAddCreateLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isFastDoubleClick drops quick repeat taps so a single tap does not start two
				// screens.
				if(Utils.isFastDoubleClick()){
					return;
				}else{
					startActivity(new Intent(MyhabitsAddActivity.this,MyhabitsCreateActivity.class));
				}
			}
		});
		myhabitsAddCreateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
					return;
				}else{
					startActivity(new Intent(MyhabitsAddActivity.this,MyhabitsCreateActivity.class));
				}
			}
		});
		myhabitsaddLifeLienar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
					return;
				}else{
					// The choice goes through MyApplication rather than the Intent, which carries
					// no extras. The rows set "3", "4" and "5" in turn.
					MyApplication.setChoose_id("3");
					startActivity(new Intent(MyhabitsAddActivity.this,MyhabitsDetailActivity.class));
				}
			}
		});
		myhabitsaddStudy_Lienar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
					return;
				}else{
					MyApplication.setChoose_id("4");
					startActivity(new Intent(MyhabitsAddActivity.this,MyhabitsDetailActivity.class));
				}
			}
		});
		myhabitsaddCivilizationLienar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
					return;
				}else{
					MyApplication.setChoose_id("5");
					startActivity(new Intent(MyhabitsAddActivity.this,MyhabitsDetailActivity.class));
				}
			}
		});
	}
    //重写3个方法
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The size setup runs again on every resume, as it does in onCreate.
		sizeUtils.initMyHabitsAdd();
		// Closes this screen once isNeedrefresh is true. The flag is only read here, never
		// cleared.
		if (MyApplication.isNeedrefresh()) {
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
