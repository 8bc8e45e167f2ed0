/*
 * Shows the lessons under one textbook, fetched from the server for the "press_id" extra, and
 * closes once one is picked. onCreate builds the list and adapter, binds the views and listeners,
 * then sends the request. The reply comes back through call, which fills mListData and refreshes
 * the ChapterAdapter that shares that list. Picking a row stores its cid as an int in mCid before
 * finishing, and MyPressSelectActivity reads mCid in its onResume to close as well.
 */
package com.dalravo.ui.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class MyCourseSelectActivity extends TongjiActivity implements View.OnClickListener, RequestMessageManager.UICallback{
	
	private LinearLayout layoutBack;
	private ListView mListView;
	
	/**
	 * Backing list handed to mAdapter in initObj; rows are appended in call, and the adapter only
	 * redraws after notifyDataSetChanged.
	 */
	private ArrayList<Chapter> mListData;
	private ChapterAdapter mAdapter;
	private RequestMessageManager requestMessageManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chapter_list);
		
		// Order matters: the adapter must exist before initView attaches it, the views must exist
		// before initEvent sets listeners, and the request goes out last.
		initObj();
		initView();
		initEvent();
		initData();
	}
	

	private void initObj(){
		mListData = new ArrayList<Chapter>();
		mAdapter = new ChapterAdapter(this, mListData, 1);
		requestMessageManager = RequestMessageManager.instance(this, this);
	}
	
	private void initView(){
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
	}
	
	private void initEvent(){
		layoutBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
            
            @Override    
            public void onItemClick(AdapterView<?> parent, final View view, int position,   
                    long id) { 
            	if(!Utils.isFastDoubleClick()){
            		String str = mListData.get(position).getId();
            		// The cid must be a decimal integer string; for example "42" sets mCid to 42,
            		// which is above zero and so also makes the textbook list finish when it
            		// resumes.
            		mCid = Integer.parseInt(str);
            		finish();
            	}
               
            }   
        });  
	}
	
	
	private void initData(){
		String pressId = getIntent().getStringExtra("press_id");
		if(Utils.getNetWorkStatus(this)){
			try {
				requestMessageManager.requestCoursePressChild(personInfo.uid,pressId);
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
		// Fetched again with this activity as context and callback each time the screen comes to
		// the front, the same way the other screens in this package do it.
		requestMessageManager = RequestMessageManager.instance(this, this);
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
		case RequestDistribute.MISSION_GET_COURSE_PRESS_CHILD:
			if (object != null) {
				try {
					// The reply is a JSON array: element 0 is a status and element 1 an object
					// whose data.list holds the lessons. Status 0 shows a failure toast, and any
					// other status is ignored.
					JSONArray jsonArray = new JSONArray(object.toString());
					int status = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					if (status == 0) {
						ToastUtil.showToast(MyCourseSelectActivity.this, "获取课时失败");
					} else if (status == 1) {
						JSONArray jsonList = jsonObj.getJSONObject("data").getJSONArray("list");
						// Each item's cid becomes the row id and its name the row text; a missing
						// key throws JSONException, which is only printed and skips
						// notifyDataSetChanged.
						for(int i=0;i<jsonList.length();i++){
							Chapter bean = new Chapter();
							JSONObject jsonItem = jsonList.getJSONObject(i);
							String id = jsonItem.getString("cid");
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
