/*
 * Shows one homework post, fetched by the "sid" extra, with the author's name, avatar, text and
 * photos, plus the "title" extra as the chapter line. initData sends the request, and call parses
 * the reply's data object into a HomeWorkDetail and hands it to setViewData. setViewData fills the
 * views and only then wires the avatar and publish buttons. Until a reply with status 1 arrives
 * those two do nothing, because their listeners are built from the loaded detail.
 */
package com.dalravo.ui.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.frame.adapter.ImageAdapter;
import com.dalravo.frame.bean.HomeWorkDetail;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.ui.circle.UserInfoActivity;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowHomeWorkDetailActivity extends TongjiActivity implements View.OnClickListener, RequestMessageManager.UICallback{
	
	private LinearLayout layoutBack;
	private TextView textName;
	private TextView textChapter;
	private ImageView imgHead;
	private TextView textContent;
	private TextView textPublic;
	
	private GridView gridHomeWork;
	
	private RequestMessageManager requestMessageManager;
	
	/**
	 * Kept from the intent in initData because the chapter line is only filled later, in
	 * setViewData.
	 */
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_homework);
		
		initObj();
		initView();
		initEvent();
		initData();
	}
	
	private void initObj(){
		requestMessageManager = RequestMessageManager.instance(this, this);
	}
	
	private void initView(){
		layoutBack = (LinearLayout) findViewById(R.id.show_homework_layout_back);
		textName = (TextView) findViewById(R.id.show_homework_text_name);
		textChapter = (TextView) findViewById(R.id.show_homework_text_chapter);
		
		imgHead = (ImageView) findViewById(R.id.show_homework_img_head);
		textContent = (TextView) findViewById(R.id.show_homework_text_content);
		textPublic = (TextView) findViewById(R.id.show_homework_public);
		
		gridHomeWork = (GridView) findViewById(R.id.show_homework_grid_homework);
	}
	
	
	private void initEvent(){
		layoutBack.setOnClickListener(this);
	}
	
	
	private void initData(){
		String sid = getIntent().getStringExtra("sid");
		title = getIntent().getStringExtra("title");
		if(Utils.getNetWorkStatus(this)){
			try {
				requestMessageManager.requestCourseShowDetail(personInfo.uid,sid);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else{
			Utils.show(this,getResources().getString(R.string.no_net_show));
		}
	}
	
	/**
	 * Called from call only on status 1; each call replaces the grid adapter and both click
	 * listeners.
	 */
	private void setViewData(final HomeWorkDetail detail){
		textName.setText(detail.truename);
		textContent.setText(detail.content);
		textChapter.setText(title);
		
		// The avatar is skipped when it is null or the literal text "null", leaving imgHead as the
		// layout set it.
		if(detail.avatar != null && !detail.avatar.equals("null"))
		{
			imagebitmap.display(imgHead, detail.avatar);
		}
		
		gridHomeWork.setAdapter( new ImageAdapter(detail.photo_list,this,true,detail.photo_list,imagebitmap));
		
		imgHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(ShowHomeWorkDetailActivity.this, UserInfoActivity.class);
				// The author's uid is sent as the "mid" extra of UserInfoActivity.
				intent.putExtra("mid", detail.uid);
				startActivity(intent);
			}
		});
		// Homework is published on the shown entry's lesson.
		textPublic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowHomeWorkDetailActivity.this, PublicHomeWorkActivity.class).putExtra("cid", detail.cid));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again with this activity as callback whenever the screen returns to the front.
		requestMessageManager = RequestMessageManager.instance(this, this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_homework_layout_back:
			if(!Utils.isFastDoubleClick())
				finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_COURSE_SHOW_DETAIL:
			if (object != null) {
				try {
					// Reply shape is [status, {data:{...}}]: status 0 shows a failure toast,
					// status 1 fills the screen, and any other status leaves it blank.
					JSONArray jsonArray = new JSONArray(object.toString());
					int status = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					if (status == 0) {
						ToastUtil.showToast(ShowHomeWorkDetailActivity.this, "获取作业秀详情失败");
					} else if (status == 1) {
						JSONObject jsonData = jsonObj.getJSONObject("data");
						HomeWorkDetail detail = new HomeWorkDetail();
						detail.update(jsonData);
						setViewData(detail);
					}
				} catch (JSONException e) {
					// A malformed reply is only printed; the views keep their layout defaults and
					// the avatar and publish buttons stay without listeners.
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		
	}
}
