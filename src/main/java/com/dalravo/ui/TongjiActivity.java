/*
 * Base activity for the app's screens. It hides the title bar and soft keyboard, registers itself
 * with MyApplication, and builds the helpers that subclasses use: the size helpers, a
 * DataBaseUtil, a FinalBitmap loader and the stored PersonInfo. Those helpers are rebuilt on every
 * onResume. onPause records the status bar height and screen size into MyApplication the first
 * time they are known, and resume and pause are reported to MobclickAgent.
 */
package com.dalravo.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.frame.utils.LogToast;
import com.frame.utils.ModeUtilAndPersonInfo;
import com.frame.utils.ViewSizeUtils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.database.DataBaseUtil;
import com.umeng.analytics.MobclickAgent;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class TongjiActivity extends Activity {
	protected static int mCid;
	protected DataBaseUtil baseUtil;
	protected ViewSizeUtils sizeUtils;
	protected ChangdiptopxUtil changdiptopxUtil;

	protected boolean isRefreshing = false;//标记加载中
	protected boolean needRefresh = false;//下拉刷新标识

	protected FinalBitmap imagebitmap;
	protected LogToast logToast = new LogToast();
	protected boolean isLoc=false;

	protected ModeUtilAndPersonInfo modeUtilAndPersonInfo;
	/**
	 * Starts empty and is replaced in tongjiInit by whatever modeUtilAndPersonInfo.getPersonInfo
	 * returns for it.
	 */
	protected PersonInfo	personInfo=new PersonInfo();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which subclasses call after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		MyApplication.getInstance().addActivity(this);

		tongjiInit();



	}
	private void tongjiInit(){
		changdiptopxUtil=new ChangdiptopxUtil(this);
		sizeUtils=new ViewSizeUtils(this);
		baseUtil=new DataBaseUtil();
		// Because of the null check, the rebuild in onResume reuses the existing loader, so each
		// activity creates it once.
		if (imagebitmap == null) {
			imagebitmap = FinalBitmap.create(this);
			imagebitmap.configLoadingImage(R.drawable.loading_image);
			imagebitmap.configLoadfailImage(R.drawable.loading_image);
		}
		modeUtilAndPersonInfo=new ModeUtilAndPersonInfo(this);
		personInfo=modeUtilAndPersonInfo.getPersonInfo(personInfo);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onResume follows onCreate, so on first launch tongjiInit runs twice and the second run
		// replaces the helpers built in onCreate.
		tongjiInit();

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStart()
	 */
	protected void onStart() {
		super.onStart();

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {

		Rect rect = new Rect();
		Window win = getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is the status bar height; it is stored only when it
		// is positive and MyApplication still holds 0.
		int statusBarHeight = rect.top;

		if(statusBarHeight>0 && com.dalravo.MyApplication.getStatusBarHeight()==0){
			com.dalravo.MyApplication.setStatusBarHeight(statusBarHeight);
		}

		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenwidth = dm.widthPixels;
	    int screenheight = dm.heightPixels;
		
		// Width and height are stored together, and only once: while the stored width is still 0
		// and the measured width is positive.
		if(screenwidth>0 && com.dalravo.MyApplication.getStaticwidth()==0){
			com.dalravo.MyApplication.setStaticwidth(screenwidth);
			com.dalravo.MyApplication.setStaticheight(screenheight);
		}

		super.onPause();
		MobclickAgent.onPause(this);

	}

	protected void onRestart() {
		super.onRestart();
		
	}

	protected void onStop() {
		super.onStop();
		// Clears the image loader's cache each time the activity stops.
		if (imagebitmap != null) {
			imagebitmap.clearCache();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		
	}
	

}
