/*
 * Lists the textbooks of the type given in the "type" extra and opens MyCourseSelectActivity for
 * the one tapped. initData sends the request, and call parses the reply into Chapter rows that use
 * press_id as their id. The ChapterAdapter created in initObj shares mListData, so
 * notifyDataSetChanged is enough to redraw. When a lesson is picked on the next screen, mCid is
 * above zero on return and onResume closes this screen too, so both lists leave together.
 */
package com.dalravo.ui.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.frame.adapter.ChapterAdapter;
import com.dalravo.frame.adapter.bean.Chapter;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPressSelectActivity extends TongjiActivity implements View.OnClickListener, RequestMessageManager.UICallback{
	
	private LinearLayout layoutBack;
	private ListView mListView;
	private TextView textTitle;
	
	/**
	 * Shared with mAdapter from initObj onward; call appends to it, and row positions in the
	 * ListView match its indexes in the click handler.
	 */
	private ArrayList<Chapter> mListData;
	private ChapterAdapter mAdapter;
	private RequestMessageManager requestMessageManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chapter_list);
		
		initObj();
		initView();
		initEvent();
		initData();
	}
	

	private void initObj(){
		mListData = new ArrayList<Chapter>();
		mAdapter = new ChapterAdapter(this, mListData, 0);
		requestMessageManager = RequestMessageManager.instance(this, this);
	}
	
	private void initView(){
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		textTitle = (TextView) findViewById(R.id.text_title);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		
		textTitle.setText("教材");
	}
	
	private void initEvent(){
		layoutBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
            
            @Override    
            public void onItemClick(AdapterView<?> parent, final View view, int position,   
                    long id) { 
            	if(!Utils.isFastDoubleClick()){
            		// This screen stays open under the lesson list; the textbook id travels in the
            		// "press_id" extra, which MyCourseSelectActivity reads in its initData.
            		Intent intent = new Intent(MyPressSelectActivity.this,MyCourseSelectActivity.class);
            		String str = mListData.get(position).getId();
            		intent.putExtra("press_id", str);
            		startActivity(intent);
            	}
               
            }   
        });  
	}
	
	
	private void initData(){
		// A missing extra gives 1, and any value below 1, such as 0 or -3, is raised to 1, so the
		// request always carries a type of at least 1.
		int type = getIntent().getIntExtra("type", 1);
		if(type<1)
			type =1;
		if(Utils.getNetWorkStatus(this)){
			try {
				requestMessageManager.requestCoursePress(personInfo.uid,type);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else{
			Utils.show(this,getResources().getString(R.string.no_net_show));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed so this activity is the callback again after returning from the lesson list,
		// which passed itself to the same instance method.
		requestMessageManager = RequestMessageManager.instance(this, this);
		// a course was picked in MyCourseSelectActivity, so close this list too
		if(mCid>0)
			finish();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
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
		case RequestDistribute.MISSION_GET_COURSE_PRESS:
			if (object != null) {
				try {
					// Same reply shape as the lesson list, [status, {data:{list:[...]}}]: status 1
					// fills the rows, 0 shows a toast, and other values do nothing.
					JSONArray jsonArray = new JSONArray(object.toString());
					int status = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					if (status == 0) {
						ToastUtil.showToast(MyPressSelectActivity.this, "获取教材失败");
					} else if (status == 1) {
						JSONArray jsonList = jsonObj.getJSONObject("data").getJSONArray("list");
						for(int i=0;i<jsonList.length();i++){
							Chapter bean = new Chapter();
							JSONObject jsonItem = jsonList.getJSONObject(i);
							// Here press_id, not cid, is the row id; it is passed on unchanged as
							// a string when a row is tapped.
							String id = jsonItem.getString("press_id");
							String content = jsonItem.getString("name");
							bean.setId(id);
							bean.setContent(content);
							mListData.add(bean);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		
	}
}
