/*
 * Shows the detail of one article: it requests the article whose id is
 * MyApplication.getChoose_id() when the screen opens and again whenever the refresh button is
 * pressed. Each request first checks the network and shows a status-100 toast instead when there
 * is none. The reply arrives in call(), which puts the title into the header and loads the HTML
 * content into the ScrollWebView through webinit. The bottom bar is hidden and the refresh button
 * is forced visible during setup.
 */
package com.dalravo.ui.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.widget.ScrollWebView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.umeng.socialize.common.SocializeConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentingDeatilActivity extends TongjiActivity implements RequestMessageManager.UICallback{
	private LinearLayout parentingdetailBackLinear,bottomLayout;
	private TextView parentingdetailText,parentingdetailToastText;
	private Button parentingdetailBackButton,parentingdetailRefreshButton;
	private ScrollWebView mWebView;
	/**
	 * The MIME type and encoding are passed to loadDataWithBaseURL so the article string is
	 * rendered as UTF-8 HTML.
	 */
	private String mimeType = "text/html";  
	private String encoding = "UTF-8";
	private RequestMessageManager requestMessageManager;
	private ProgressBar Progress;//动画（感觉）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parentingdetail_activity);
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initParentingDetail();
		// This sets a static flag, so it affects the whole process, not just this screen.
		SocializeConstants.SHOW_ERROR_CODE = true;
		dipinit();
		init();
		clickinit();
	}
	/**
	 * Despite its name, this method only looks up views. It must run before init(), which sizes
	 * those same views and would otherwise meet nulls.
	 */
	private void dipinit(){
		parentingdetailText = (TextView) findViewById(R.id.parentingdetail_text);
		parentingdetailBackLinear = (LinearLayout) findViewById(R.id.parentingdetail_back_linear);
		parentingdetailBackButton = (Button) findViewById(R.id.parentingdetail_back_button);
		parentingdetailRefreshButton = (Button) findViewById(R.id.parentingdetail_refresh_button);  
		mWebView = (ScrollWebView) findViewById(R.id.parentingdetail_webview);
		Progress = (ProgressBar) findViewById(R.id.parentingdetail_progress);
		parentingdetailToastText = (TextView) findViewById(R.id.parentingdetail_toast_text);
		bottomLayout = (LinearLayout) findViewById(R.id.parentingdetial_bottom_linear);
	}
	private void init(){
		changdiptopxUtil.AdaptiveText(parentingdetailText, sizeUtils.Linear,sizeUtils.textsixteen,sizeUtils.parentingdetailTextWidth,sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveLinear(parentingdetailBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(parentingdetailBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(parentingdetailRefreshButton, sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveText(parentingdetailToastText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(Progress, sizeUtils.MATCH, sizeUtils.marginfive);
		parentingdetailRefreshButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		// Without a network no request is made, and the web view stays empty until refresh
		// succeeds.
		if(!Utils.getNetWorkStatus(ParentingDeatilActivity.this)){
			LoginUser.showToastByStatus(ParentingDeatilActivity.this, 100);
		}else{
			 requestMessageManager.requestArticleDetail(MyApplication.getChoose_id());
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void webinit(String content){//获取内容并且打开web页面
		// Caching is disabled and the content is loaded from the given string with empty base and
		// history URLs, so nothing is fetched from a page address here.
		WebSettings webSettings = mWebView.getSettings();
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE) ;// 不使用缓存
		mWebView.loadDataWithBaseURL("", content, mimeType, encoding, "");
		// JavaScript is enabled and file access disabled for the article HTML.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
	}
	private void clickinit(){
		parentingdetailBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
				finish();}
			}
		});
		parentingdetailBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
				finish();}
			}
		});
		parentingdetailRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
				if(!Utils.getNetWorkStatus(ParentingDeatilActivity.this)){
					LoginUser.showToastByStatus(ParentingDeatilActivity.this, 100);
				}else{
					 // Refresh repeats the same request, and its reply goes through call() again,
					 // replacing the title and the web view content.
					 requestMessageManager.requestArticleDetail(MyApplication.getChoose_id());
				}}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initParentingDetail();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_ARTICLEDETAIL_URL:
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> result = (ArrayList<String>)object;
				// Only a first element of "1" counts as success. In that case the second element
				// holds the JSON body.
				if (result!=null&&result.size()>0&&result.get(0).toString().trim().equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(result.get(1));
						// Title and content are read from the "data" object. Any missing key
						// throws JSONException, which is caught below and leaves the previous
						// title and page unchanged.
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						String content = data.getString("content");
						parentingdetailText.setText(data.getString("title"));
						webinit(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}}
			// ReLoginUser runs after every article reply, whether or not it succeeded.
			LoginUser.ReLoginUser(this);
			break;
		default:
			break;
		}
	}
}
