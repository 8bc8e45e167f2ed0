/*
 * Shows a classroom screen with four tabs: a topic list (holiday or regular, depending on
 * personInfo.is_holiday) and three subject tabs that each show one chapter with a strip of
 * homework photos. Tab changes and onResume go through request(), which picks the chapter id for
 * the current tab and sends a network request. Replies return through call(), keyed by mission;
 * each is parsed from a [code, object] JSON array, fills the list or the subject panel, and
 * records the returned cid for that tab. Loading a subject chapter chains a paged homework
 * request, and the previous/next controls re-request with the neighbouring chapter cid. A
 * broadcast carrying a cid triggers a chapter-detail request, whose pictures open in a full-screen
 * viewer.
 */
package com.dalravo.ui.classroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.frame.utils.image.PictureViewActivity;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.ClassRoomAdapter;
import com.dalravo.frame.adapter.GridViewImageAdapter;
import com.dalravo.frame.bean.PhotoMessage;
import com.dalravo.frame.bean.Subject;
import com.dalravo.frame.bean.TodayTalkInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.widget.HorizontalListView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomActivity extends TongjiActivity implements RequestMessageManager.UICallback,View.OnClickListener {
	private RequestMessageManager requestMessageManager;
	private ClassRoomAdapter mAdapter;
	private ArrayList<TodayTalkInfo> mArrayList;
	private ListView listView;
	private TextView textChapterPath;
	private TextView textPre;
	private TextView textNext;
	private LinearLayout layoutPre;
	private LinearLayout layoutNext;

	private RadioGroup radioGroup;

	private RadioButton radioBtTodayTalk;
	private RadioButton radioBtChinese;
	private RadioButton radioBtMath;
	private RadioButton radioBtEnglish;
	private int mType = 0;// 0-今日话题 1-语文 2-数学 3-英语

	/**
	 * Header state for the topic list, filled from the last topic reply. A cid of 0 or less
	 * disables the matching previous/next control in initHeardViewData.
	 */
	private String chapterPath = null;
	private int prevChapterCid = 0;
	private int nextChapterCid = 0;
	
	private RelativeLayout layoutSubject;
	private LinearLayout layoutTop;
	private ImageView imgSubject;
	private TextView textName;
	private TextView textTitle;
	private TextView textLesson;
	private TextView textBrief;
	private TextView addMore;
	private TextView textChapterPathByType;
	private LinearLayout layoutPreByType;
	private LinearLayout layoutNextByType;
	private TextView textPreByType;
	private TextView textNextByType;
	/**
	 * Last chapter returned for a subject tab. The photo button, the title area, the more link and
	 * the subject previous/next handlers read its fields, so they rely on a chapter reply having
	 * been handled first.
	 */
	private Subject mSubject;
	private ImageView myplayAddPhotox;
	private LinearLayout subjectLayoutTop;
	private GridViewImageAdapter mImageAdapter;

	private HorizontalListView layoutSubjectAddList;
	/**
	 * Homework photos for the current chapter, shared with mImageAdapter. The list is cleared when
	 * a new chapter arrives and grows one page at a time.
	 */
	private ArrayList<PhotoMessage> photoarrayList = new ArrayList<PhotoMessage>();
	
	/**
	 * Subject name passed as the back label to MyCourseDetailActivity; it is empty on the topic
	 * tab.
	 */
	private String mCurrentSubjectName = "";
	/**
	 * Last cid seen for each tab (the topic tab, then the three subjects in mType order), reused
	 * by request() so a tab reopens on the same chapter. The value is 0 when none is remembered.
	 */
	private int tongbuid = 0;
	private int yuwenid = 0;
	private int shuxueid = 0;
	private int yingyuid = 0;
	private int requestid = 0;// 请求数据的cid

	/**
	 * Next homework page to request. It is reset to 1 for each chapter and advanced after each
	 * successful page.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestMessageManager=RequestMessageManager.instance(this, this);
		setContentView(R.layout.layout_class_room);
		sizeUtils.initAddAdapter();
		registerBoradcastReceiver();
		initObj();
		initView();
		initEvent();
	}

	private void initObj() {
		mArrayList = new ArrayList<TodayTalkInfo>();
		mAdapter =new ClassRoomAdapter(this,mArrayList,personInfo);
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_type);
		radioBtTodayTalk = (RadioButton) findViewById(R.id.radio_bt_today_talk);
		radioBtChinese = (RadioButton) findViewById(R.id.radio_bt_chinese);
		radioBtMath = (RadioButton) findViewById(R.id.radio_bt_math);
		radioBtEnglish = (RadioButton) findViewById(R.id.radio_bt_english);
		
		listView = (ListView) findViewById(R.id.listview_today_talk);
		// Must follow the radio button and list lookups above, because the header setup uses both.
		initListHeardView();//listView 头部布局初始化
		
		layoutSubject= (RelativeLayout)findViewById(R.id.layout_subject);
		layoutTop= (LinearLayout)findViewById(R.id.layout_title);
		addMore=(TextView)findViewById(R.id.layout_subject_add_more);
		subjectLayoutTop= (LinearLayout)findViewById(R.id.subject_layout_top);
		imgSubject= (ImageView)findViewById(R.id.img_subject);
		textName= (TextView)findViewById(R.id.text_subject_name);
		textTitle= (TextView)findViewById(R.id.text_subject_title);
		textLesson= (TextView)findViewById(R.id.text_subject_need_lesson);
		textBrief= (TextView)findViewById(R.id.text_brief);
		textChapterPathByType= (TextView)findViewById(R.id.text_class_title_subject);
		layoutPreByType= (LinearLayout)findViewById(R.id.layout_front_subject);
		layoutNextByType= (LinearLayout)findViewById(R.id.layout_next_subject);
		textPreByType= (TextView)findViewById(R.id.text_front_subject);
		textNextByType= (TextView)findViewById(R.id.text_next_subject);
		myplayAddPhotox = (ImageView) findViewById(R.id.layout_subject_add_photox);
		layoutSubjectAddList = (HorizontalListView) findViewById(R.id.layout_subject_add_list);
		changdiptopxUtil.AdaptiveLinear(myplayAddPhotox, sizeUtils.listPicImageWidth, sizeUtils.listPicImageHeight);
	}

	private void initListHeardView() {
		View heardView=LayoutInflater.from(this).inflate(R.layout.layout_class_title, null);
		textChapterPath= (TextView)heardView.findViewById(R.id.text_class_title);
		layoutPre= (LinearLayout)heardView.findViewById(R.id.layout_front);
		layoutNext= (LinearLayout)heardView.findViewById(R.id.layout_next);
		textPre= (TextView)heardView.findViewById(R.id.text_front);
		textNext= (TextView)heardView.findViewById(R.id.text_next);
		
		// In holiday mode no header is added, so list positions map straight to mArrayList
		// indexes; otherwise position 0 is the header.
		if(!personInfo.is_holiday.equals("1")){//非假日--加title
			listView.addHeaderView(heardView);
		}else{//是假日--修改头部名称
			radioBtTodayTalk.setText("假日话题");
		}
		
		// Called after addHeaderView, since older Android versions require headers to be added
		// before setAdapter.
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * Switches to the topic list and shows the chapter path. Each previous/next control is enabled
	 * only when its cid is positive: for example, prevChapterCid 0 greys out and disables
	 * layoutPre, so onClick cannot request cid 0.
	 */
	private void initHeardViewData(){
		listView.setVisibility(View.VISIBLE);
		layoutSubject.setVisibility(View.GONE);
		textChapterPath.setText(chapterPath);
		if(prevChapterCid>0){
			textPre.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
			layoutPre.setEnabled(true);
		}else{
			textPre.setTextColor(getResources().getColor(R.color.bg_gray));
			layoutPre.setEnabled(false);
		}
		
		if(nextChapterCid>0){
			textNext.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
			layoutNext.setEnabled(true);
		}else{
			textNext.setTextColor(getResources().getColor(R.color.bg_gray));
			layoutNext.setEnabled(false);
		}
	}
	/**
	 * Same enabling rule as initHeardViewData, but for the subject panel, and driven by the given
	 * subject's neighbouring cids.
	 */
	private void initSubjectHeardViewData(Subject subject){
		listView.setVisibility(View.GONE);
		layoutSubject.setVisibility(View.VISIBLE);
		textChapterPathByType.setText(subject.chapter_path);
		if(subject.prev_chapter_cid>0){
			textPreByType.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
			layoutPreByType.setEnabled(true);
		}else{
			textPreByType.setTextColor(getResources().getColor(R.color.bg_gray));
			layoutPreByType.setEnabled(false);
		}
		
		if(subject.next_chapter_cid>0){
			textNextByType.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
			layoutNextByType.setEnabled(true);
		}else{
			textNextByType.setTextColor(getResources().getColor(R.color.bg_gray));
			layoutNextByType.setEnabled(false);
		}
	
	}
	/**
	 * Creates a fresh image adapter over photoarrayList, so photo pages appended to that list
	 * later show up through mImageAdapter.DataSetChanged. It runs before mSubject is replaced in
	 * call().
	 */
	private void initSubjectViewData(Subject subject){
		listView.setVisibility(View.GONE);
		layoutSubject.setVisibility(View.VISIBLE);
		if(subject!=null){
			textName.setText(subject.name);
			textTitle.setText("课文标题："+subject.title);
			textLesson.setText("所需课时："+subject.need_lesson);
			textBrief.setText(subject.brief);
			imagebitmap.display(imgSubject, subject.pic);
			
			mImageAdapter=new GridViewImageAdapter(photoarrayList,this);
			layoutSubjectAddList.setAdapter(mImageAdapter);
			mImageAdapter.DataSetChanged();
		}
	}

	
	/**
	 * Requests the topic list. Holiday users get the holiday topics and cid is ignored; others get
	 * the unit with the given cid, sent as a string. The reply reaches call() as
	 * MISSION_POST_HOLIDAY_COURSE or MISSION_GET_COURSE. Without network only a toast is shown,
	 * and any exception from the manager is rethrown unchecked.
	 */
	private void requestData(int cid) {
		if (Utils.getNetWorkStatus(this)){
			try {
				if(personInfo.is_holiday.toString().trim().equals("1"))//假日，请求假日话题
					requestMessageManager.requestHolidayCourse(personInfo.uid);
				else//非假日，请求普通单元信息
					requestMessageManager.requestCourse(personInfo.uid, cid + "");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else{
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	/**
	 * Requests a subject chapter, passing mType (1 to 3 on every call path) as the subject id. The
	 * reply reaches call() as MISSION_GET_CHAPTER.
	 */
	private void requestSubjectData(int cid, int sid) {
		if (Utils.getNetWorkStatus(this)) {
			try {
				requestMessageManager.requestChapter(personInfo.uid, cid + "", sid);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else{
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	private void initEvent() {
		layoutPre.setOnClickListener(this);
		layoutNext.setOnClickListener(this);
		textChapterPath.setOnClickListener(this);
		layoutTop.setOnClickListener(this);
		textChapterPathByType.setOnClickListener(this);
		layoutPreByType.setOnClickListener(this);
		layoutNextByType.setOnClickListener(this);
		// Loads the next page of 5 homework photos for the current chapter; page was already
		// advanced by the previous successful page.
		addMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.getNetWorkStatus(ClassroomActivity.this)){
					requestMessageManager.requestCourseShow(personInfo.uid,mSubject.cid+"", page, 5);
				}else{
					Utils.show(ClassroomActivity.this, getResources().getString(R.string.no_net_show));
				}
			}
		});

		// Opens the add screen for the current chapter, passing its cid as a string extra.
		myplayAddPhotox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(ClassroomActivity.this, ClassroomAddActivity.class);
				intent.putExtra("cid", mSubject.cid + "");
				startActivity(intent);
			}
		});
		
		// The reply arrives as MISSION_GET_CHAPTER_DETAIL, which opens the picture viewer.
		subjectLayoutTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				if (Utils.getNetWorkStatus(ClassroomActivity.this)){
					requestMessageManager.requestChapterDetail(personInfo.uid,mSubject.cid);
				}else{
					Utils.show(ClassroomActivity.this, getResources().getString(R.string.no_net_show));
				}
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				setRadioButton(id);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				// Example: with the header present, position 3 maps to mArrayList index 2.
				if(!personInfo.is_holiday.equals("1")&&position==0)//非假日时首项为头部
					return;
				
				TodayTalkInfo info = null;
				if(personInfo.is_holiday.equals("1")){//假日不需要标题
					info = mArrayList.get(position);
				}else{//非假日需要标题
					info = mArrayList.get(position-1);
				}
				Intent intent = new Intent(ClassroomActivity.this, ThemeDetailActivity.class);
				intent.putExtra("cid", info.cid);
				intent.putExtra("pic", info.imgUrl);
				startActivity(intent);
			}
		});

		// This horizontal list has no header, so positions index photoarrayList directly.
		layoutSubjectAddList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(ClassroomActivity.this, ShowHomeWorkDetailActivity.class);
				intent.putExtra("sid", photoarrayList.get(position).sid);
				intent.putExtra("title", mSubject.title);
				startActivity(intent);
			}

		});
	}

	
	
	
	/**
	 * Resets all four tabs to the normal colour, highlights the chosen one and records mType and
	 * the subject name. Every path calls request() exactly once; the topic tab returns early after
	 * its own call. An unknown id leaves mType unchanged and still requests.
	 */
	private void setRadioButton(int id) {
		radioBtTodayTalk.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
		radioBtChinese.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
		radioBtMath.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
		radioBtEnglish.setTextColor(getResources().getColor(R.color.main_backgroud_head_color));
		
		switch (id) {
		case R.id.radio_bt_today_talk:// 今日话题
			mType = 0;
			mCurrentSubjectName = "";
			radioBtTodayTalk.setTextColor(getResources().getColor(R.color.white));
			request();
			return;
		case R.id.radio_bt_chinese:// 语文
			mType = 1;
			mCurrentSubjectName = "语文";
			radioBtChinese.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.radio_bt_math:// 数学
			mType = 2;
			mCurrentSubjectName = "数学";
			radioBtMath.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.radio_bt_english:// 英语
			mType = 3;
			mCurrentSubjectName = "英语";
			radioBtEnglish.setTextColor(getResources().getColor(R.color.white));
			break;
		}
		request();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the manager to this activity and registers the receiver again, since it
		// unregisters itself after each broadcast. It then reloads the current tab.
		requestMessageManager=RequestMessageManager.instance(this, this);
		sizeUtils.initAddAdapter();
		registerBoradcastReceiver();
		request();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// The receiver may already have unregistered itself after handling a broadcast.
		}
	}
	
	
	/**
	 * On the first global refresh, the remembered cids are forgotten, the request uses cid 0, and
	 * the flag is cleared so later calls take the else branch. After that, a non-zero inherited
	 * mCid overrides the remembered cid for the current tab and is then consumed. Example: mType 2
	 * with mCid 37 sets shuxueid to 37, calls requestSubjectData(37, 2) and resets mCid to 0.
	 */
	private void request(){
		if(MyApplication.isFirstrefresh()){//第一次刷新数据
			tongbuid=0;//清空之前记录的cid
			yuwenid=0;
			shuxueid=0;
			yingyuid=0;
			if(mType == 0){
				requestid = tongbuid;
				requestData(requestid);
			}else{
				if(mType == 1){
					requestid = yuwenid;
				}else if(mType == 2){
					requestid = shuxueid;
				}else if(mType == 3){
					requestid = yingyuid;
				}
				requestSubjectData(requestid, mType);
			}

			MyApplication.setFirstrefresh(false);
		}else{

			if(mType == 0){
				if(mCid!=0)
					tongbuid = mCid;
				requestid = tongbuid;
				requestData(requestid);
			}else{
				if(mType == 1){
					if(mCid!=0)
						yuwenid=mCid;
					requestid = yuwenid;
				}else if(mType == 2){
					if(mCid!=0)
						shuxueid=mCid;
					requestid = shuxueid;
				}else if(mType == 3){
					if(mCid!=0)
						yingyuid=mCid;
					requestid = yingyuid;
				}
				requestSubjectData(requestid, mType);
			}
			mCid=0;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_class_title:
		case R.id.text_class_title_subject:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			// Both title views open chapter selection for the current tab type.
			Intent intent = new Intent(this, MyPressSelectActivity.class);
			intent.putExtra("type", mType);
			startActivity(intent);
			break;
		case R.id.layout_front:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			// Uses the header state from the last topic reply; a cid of 0 cannot reach here
			// because the control is disabled.
			requestData(prevChapterCid);// 普通话题
			break;
		case R.id.layout_next:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			requestData(nextChapterCid);// 普通话题
			break;
		case R.id.layout_front_subject:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			requestSubjectData(mSubject.prev_chapter_cid, mType);
			break;
		case R.id.layout_next_subject:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			requestSubjectData(mSubject.next_chapter_cid, mType);
			break;
		case R.id.layout_title:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			Intent subjectIntent = new Intent(this, MyCourseDetailActivity.class);
			// A cid of 0 or less means there is no course, so a toast is shown instead of opening
			// details.
			if (mSubject.cid > 0) {
				subjectIntent.putExtra("cid", mSubject.cid);
				subjectIntent.putExtra("backname", mCurrentSubjectName);
				subjectIntent.putExtra("title", mSubject.name);
				subjectIntent.putExtra("content_url", mSubject.content_url);
				subjectIntent.putExtra("content", mSubject.brief);
				subjectIntent.putExtra("pic", mSubject.pic);
				startActivity(subjectIntent);
			} else {
				ToastUtil.showToast(this, "无该课程");
			}
			break;
		}
	}
	
	// 广播监听
	public void registerBoradcastReceiver() {
		// Called from both onCreate and onResume; the receiver handles a single broadcast before
		// removing itself.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_CLASSROOMDETAIL);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The cid extra arrives as a string and is parsed to the int that requestChapterDetail
			// takes.
			if (action.trim().equals(MyApplication.ACTION_CLASSROOMDETAIL)) {
				String cid = intent.getStringExtra("cid");
				if (Utils.getNetWorkStatus(ClassroomActivity.this)){
					requestMessageManager.requestChapterDetail(personInfo.uid, Integer.parseInt(cid));
				}else{
					Utils.show(ClassroomActivity.this, getResources().getString(R.string.no_net_show));
				}
			}
			// abortBroadcast stops an ordered broadcast from reaching lower-priority receivers.
			// The receiver then removes itself, which is why onDestroy tolerates an unregistered
			// receiver.
			abortBroadcast();
			context.unregisterReceiver(this);
		}
	};
	
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_COURSE://普通话题
			if (object != null) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int code = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					if (code == 0) {
						ToastUtil.showToast(ClassroomActivity.this, "获取话题失败");
					} else if (code == 1) {
						// The whole list is replaced rather than appended to.
						mArrayList.clear();
						JSONObject jsonData = jsonObj.getJSONObject("data");
						JSONArray jsonList = jsonData.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							TodayTalkInfo info = new TodayTalkInfo();
							info.update(jsonList.getJSONObject(i));
							mArrayList.add(info);
						}
						mAdapter.notifyDataSetChanged();
						
						// Keys absent from the reply keep their previous values.
						if(jsonData.has("chapter_path"))
							chapterPath = jsonData.getString("chapter_path");
						
						if(jsonData.has("prev_chapter_cid"))
							prevChapterCid			= jsonData.getInt("prev_chapter_cid");
						if(jsonData.has("next_chapter_cid"))
							nextChapterCid			= jsonData.getInt("next_chapter_cid");
						
						// Remembered so request() reopens this chapter on the topic tab.
						if(mType == 0&&jsonData.has("cid"))
							tongbuid = jsonData.getInt("cid");
					}
					// Runs on failure too, so the header then shows the previous state.
					initHeardViewData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case RequestDistribute.MISSION_GET_CHAPTER://语文、数学、英语单元
			if (object != null) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int code = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					// On failure an empty Subject still replaces mSubject, so the panel and its
					// controls reflect Subject's default fields.
					Subject _subject = new Subject();
					if (code == 0) {
						ToastUtil.showToast(ClassroomActivity.this, "获取单元失败");
					} else if (code == 1) {
						_subject.update(jsonObj);
					}
					initSubjectViewData(_subject);
					mSubject = _subject;
					initSubjectHeardViewData(_subject);
					
					// Records the chapter cid for the current subject tab, which request() reuses.
					if (mType == 1)
						yuwenid = mSubject.cid;
					else if (mType == 2)
						shuxueid =  mSubject.cid;
					else if (mType == 3)
						yingyuid =  mSubject.cid;
					
					
					// Each new chapter restarts the homework strip from page 1 with an empty list
					// before the first page is requested.
					page = 1;
					photoarrayList.clear();
					if (Utils.getNetWorkStatus(ClassroomActivity.this)){
						requestMessageManager.requestCourseShow(personInfo.uid,mSubject.cid+"", page, 5);
					}else{
						Utils.show(ClassroomActivity.this, getResources().getString(R.string.no_net_show));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case RequestDistribute.MISSION_GET_CHAPTER_DETAIL://单元详情图片
			if (object != null) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int code = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					// data and pic_list are read before the code is checked, so a reply missing
					// them ends in the JSONException handler.
					JSONObject jsonData = jsonObj.getJSONObject("data");
					JSONArray jsonList = jsonData.getJSONArray("pic_list");
					if (code == 0) {
						ToastUtil.showToast(ClassroomActivity.this, "获取单元详情失败");
					} else if (code == 1) {
						if(jsonList.length()>0){
							// Entries without a pic key stay null in the array.
							String[] photoUrls=new String[jsonList.length()];
							for (int i = 0; i < jsonList.length(); i++) {
								if(jsonList.getJSONObject(i).has("pic")){
									photoUrls[i]=jsonList.getJSONObject(i).getString("pic");
								}
							}
							Intent intent = new Intent(ClassroomActivity.this, PictureViewActivity.class);
							// The viewer reads its URLs and start page from MyApplication, so both
							// are set before startActivity.
							MyApplication.setImageUrls(photoUrls);
							MyApplication.setPagerPosition(0);
							startActivity(intent);
						}else{
							ToastUtil.showToast(ClassroomActivity.this,"暂无单元详情");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case RequestDistribute.MISSION_GET_COURSE_SHOW://作业列表
				if (object != null) {
					try {
						JSONArray jsonArray = new JSONArray(object.toString());
						int code = jsonArray.getInt(0);
						JSONObject jsonObj = jsonArray.getJSONObject(1);
						JSONObject jsonData = jsonObj.getJSONObject("data");
						JSONArray jsonList = jsonData.getJSONArray("list");

						if (code == 0) {
							ToastUtil.showToast(ClassroomActivity.this, "获取作业失败");
						} else if (code == 1) {
							
							// Pages are appended, so photoarrayList grows by up to 5 entries per
							// request.
							for (int i = 0; i < jsonList.length(); i++) {
								PhotoMessage photoMessage = new PhotoMessage();
								photoMessage.update(jsonList.getJSONObject(i));
								photoarrayList.add(photoMessage);
							}
							
							// Requests ask for 5 items per page, so more than 4 results (a full
							// page) shows the more link, while a shorter page hides it.
							if(jsonList.length()>4){
								addMore.setVisibility(View.VISIBLE);
							}else{
								addMore.setVisibility(View.GONE);
							}
							// Sizes the strip to fit every photo. Example: with 7 photos the width
							// is 7 × (listPicImageWidth + marginten).
							changdiptopxUtil.AdaptiveLinear(layoutSubjectAddList,(sizeUtils.listPicImageWidth + sizeUtils.marginten)*photoarrayList.size(), sizeUtils.MATCH);
							page++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Refreshes the strip whatever the outcome of the reply.
				mImageAdapter.DataSetChanged();
			break;
		// Holiday replies are handled the same way as MISSION_GET_COURSE, including recording the
		// topic tab cid.
		case RequestDistribute.MISSION_POST_HOLIDAY_COURSE://假日话题
			if (object != null) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int code = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					if (code == 0) {
						ToastUtil.showToast(ClassroomActivity.this, "获取话题失败");
					} else if (code == 1) {
						mArrayList.clear();
						JSONObject jsonData = jsonObj.getJSONObject("data");
						JSONArray jsonList = jsonData.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							TodayTalkInfo info = new TodayTalkInfo();
							info.update(jsonList.getJSONObject(i));
							mArrayList.add(info);
						}
						mAdapter.notifyDataSetChanged();
						
						if(jsonData.has("chapter_path"))
							chapterPath = jsonData.getString("chapter_path");
						
						if(jsonData.has("prev_chapter_cid"))
							prevChapterCid			= jsonData.getInt("prev_chapter_cid");
						if(jsonData.has("next_chapter_cid"))
							nextChapterCid			= jsonData.getInt("next_chapter_cid");
						
						if(mType == 0&&jsonData.has("cid"))
							tongbuid = jsonData.getInt("cid");
					}
					initHeardViewData();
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
