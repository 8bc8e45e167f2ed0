/*
 * Shows a child's growth data in four tabs: a list of up to the five latest growth records, height
 * and weight line charts drawn from those same records, and a paged list of parenting articles.
 * Network requests go through RequestMessageManager, and results come back to call(), which parses
 * the JSON, fills the lists and switches the tab styling. The tag field holds the active tab and
 * decides which handlers reload data. Page, isfalse and isRefreshing together control
 * pull-to-refresh and load-more for the article list.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chart.draw.line.MyChartView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.ParentingAdapter;
import com.dalravo.frame.adapter.RecordAdapter;
import com.dalravo.frame.bean.ParentingInfo;
import com.dalravo.frame.bean.RecordInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoincidentActivity extends TongjiActivity implements RequestMessageManager.UICallback{
	    
	private RelativeLayout coincidentNameHeadRelat;
	private TextView coincidentText;
	private LinearLayout coincidentBackLinear;
	private Button coincidentBackButton;
	private Button coincidentAddButton;
	private Button coincidentTopRecordButton;
	private Button coincidentTopHeightButton;
	private Button coincidentTopWeightButton;
	private Button coincidentTopParentingButton;
	private RefreshListView coincidentListview;
	private MyChartView chartView;
	/**
	 * Chart points keyed 0, 1, 2… by record order; rebuilt from arrayListRecord on every switch to
	 * the height or weight tab.
	 */
	private HashMap<Double, Double> map;
	
	/**
	 * Active tab: "record", "height", "weight" or "parenting", and empty until the first
	 * growth-index response succeeds. Record and parenting are set only in call() on success,
	 * while height and weight are set at once on click.
	 */
	private String tag = "";
	
	private RequestMessageManager requestMessageManager;
	
	private RecordAdapter recordAdapter;
	private ParentingAdapter parentingAdapter;
	
	/**
	 * Next article page to request: reset to 1 on tab switch or refresh and increased after each
	 * successful page, so load-more asks for the page after the last one received.
	 */
	private int Page = 1;//页数
	private int pageSize = 10; //page_size
	
	/**
	 * True means no further article page is expected, so ChangeMode turns load-more off.
	 */
	private boolean isfalse = true;
	private RecordInfo recordInfo;
	private ParentingInfo parentingInfo;
	
	/**
	 * Filled only by the growth-index response and capped there at five entries; the chart tabs
	 * read it too, so charts show whatever the last successful record load returned.
	 */
	private ArrayList<RecordInfo> arrayListRecord = new ArrayList<RecordInfo>();
	private ArrayList<ParentingInfo> arrayListParenting = new ArrayList<ParentingInfo>();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coincident_activity);
		// The manager is bound before init(), because init() may send the first growth-index
		// request. findid() must run before dipinit, init and clickinit, since all three use the
		// looked-up views.
		requestMessageManager=RequestMessageManager.instance(this, this);
		sizeUtils.initCoincident();
		findid();
		dipinit();
		init();
		clickinit();
	}
	
	private void findid(){
		coincidentNameHeadRelat = (RelativeLayout) findViewById(R.id.coincident_name_head_relat);
		coincidentText = (TextView) findViewById(R.id.coincident_text);
		coincidentBackLinear = (LinearLayout) findViewById(R.id.coincident_back_linear);
		coincidentBackButton = (Button) findViewById(R.id.coincident_back_button);
		coincidentAddButton = (Button) findViewById(R.id.coincident_add_button);
		coincidentTopRecordButton = (Button) findViewById(R.id.coincident_top_record_button);
		coincidentTopHeightButton = (Button) findViewById(R.id.coincident_top_height_button);
		coincidentTopWeightButton = (Button) findViewById(R.id.coincident_top_weight_button);
		coincidentTopParentingButton = (Button) findViewById(R.id.coincident_top_parenting_button);
		coincidentListview = (RefreshListView) findViewById(R.id.coincident_listview);
		chartView = (MyChartView) this.findViewById(R.id.coincident_mychartview);
	}
	private void dipinit(){
		// Sizes come from sizeUtils, whose values are set by initCoincident() in onCreate and
		// onResume before this runs.
		changdiptopxUtil.AdaptiveLinear(coincidentNameHeadRelat, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(coincidentText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(coincidentBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(coincidentBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(coincidentAddButton, sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveButton(coincidentTopRecordButton, sizeUtils.Linear, sizeUtils.textfourteen,
				sizeUtils.CoincidentImageWidth, sizeUtils.CoincidentImageHeight, 0, sizeUtils.marginten, 0, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveButton(coincidentTopHeightButton, sizeUtils.Linear, sizeUtils.textfourteen,
				sizeUtils.CoincidentImageWidth, sizeUtils.CoincidentImageHeight, 0, sizeUtils.marginten, 0, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveButton(coincidentTopWeightButton, sizeUtils.Linear, sizeUtils.textfourteen,
				sizeUtils.CoincidentImageWidth, sizeUtils.CoincidentImageHeight, 0, sizeUtils.marginten, 0, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveButton(coincidentTopParentingButton, sizeUtils.Linear, sizeUtils.textfourteen,
				sizeUtils.CoincidentImageWidth, sizeUtils.CoincidentImageHeight, 0, sizeUtils.marginten, 0, sizeUtils.marginten);
	}
	
	/**
	 * Resets all tab styles, highlights the record tab and shows the list instead of the chart,
	 * then loads growth records; onResume calls it again when MyApplication asks for a refresh.
	 */
	private void init(){
		RefreshTop();
		coincidentTopRecordButton.setBackgroundResource(R.drawable.topleftclick);
		coincidentTopRecordButton.setTextColor(getResources().getColor(R.color.white));
		coincidentListview.setVisibility(View.VISIBLE);
		chartView.setVisibility(View.GONE);
		// Offline, only a toast with status 100 is shown and the record list keeps its current
		// contents.
		if (!Utils.getNetWorkStatus(CoincidentActivity.this)) {
			LoginUser.showToastByStatus(CoincidentActivity.this, 100);
		} else {
			requestMessageManager.requestGrowthIndex(personInfo.uid);
		}
		// The record list has no paging, so both gestures stay off until the parenting tab enables
		// them.
		coincidentListview.setPullRefreshEnable(false);// 不允许下拉刷新
		coincidentListview.setPullLoadEnable(false);//是否允许上拉加载
	}
	
	private void clickinit(){
		coincidentBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click handler first drops rapid repeated clicks reported by
				// Utils.isFastDoubleClick.
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});
		coincidentBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});
		coincidentAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					startActivity(new Intent(CoincidentActivity.this,CoincidentAddActivity.class));
				}
			}
		});
		coincidentTopRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// Tag and styling are not changed here; call() switches to the record tab only
					// when the growth-index response succeeds, so a failed request leaves the
					// previous tab showing.
					if(!tag.equals("record")){
						if (!Utils.getNetWorkStatus(CoincidentActivity.this)) {
							LoginUser.showToastByStatus(CoincidentActivity.this, 100);
						} else {
							coincidentListview.setPullRefreshEnable(false);// 不允许下拉刷新
							coincidentListview.setPullLoadEnable(false);//是否允许上拉加载
							coincidentAddButton.setVisibility(View.VISIBLE);
							requestMessageManager.requestGrowthIndex(personInfo.uid);
						}
					}
				}
			}
		});
		coincidentTopHeightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// Needs no request: the chart is drawn from arrayListRecord, yet the network
					// check still blocks the switch when offline.
					if(!tag.equals("height")){
						if (!Utils.getNetWorkStatus(CoincidentActivity.this)) {
							LoginUser.showToastByStatus(CoincidentActivity.this, 100);
						} else {
							tag = "height";
							RefreshTop();
							coincidentTopHeightButton.setBackgroundResource(R.drawable.topmiddleclick);
							coincidentTopHeightButton.setTextColor(getResources().getColor(R.color.white));
							coincidentListview.setVisibility(View.GONE);
							chartView.setVisibility(View.VISIBLE);
							coincidentAddButton.setVisibility(View.GONE);
							chartViewInit();
						}
					}
				}
			}
		});
		coincidentTopWeightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					if(!tag.equals("weight")){
						if (!Utils.getNetWorkStatus(CoincidentActivity.this)) {
							LoginUser.showToastByStatus(CoincidentActivity.this, 100);
						} else {
							tag = "weight";
							RefreshTop();
							coincidentTopWeightButton.setBackgroundResource(R.drawable.topmiddleclick);
							coincidentTopWeightButton.setTextColor(getResources().getColor(R.color.white));
							coincidentListview.setVisibility(View.GONE);
							chartView.setVisibility(View.VISIBLE);
							coincidentAddButton.setVisibility(View.GONE);
							chartViewInitWeight();
						}
					}
				}
			}
		});
		coincidentTopParentingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// Like the record tab, the switch itself happens in call() once the first
					// article page arrives.
					if(!tag.equals("parenting")){
						if (!Utils.getNetWorkStatus(CoincidentActivity.this)) {
							LoginUser.showToastByStatus(CoincidentActivity.this, 100);
						} else {
							coincidentListview.setPullRefreshEnable(true);// 允许下拉刷新
							coincidentListview.setPullLoadEnable(false);//是否允许上拉加载
							Page = 1;
							coincidentAddButton.setVisibility(View.GONE);
							// Built on arrayListParenting before the request is sent; call() uses
							// this adapter without a null check, so the article request must
							// follow its creation.
							parentingAdapter = new ParentingAdapter(CoincidentActivity.this,arrayListParenting);
							arrayListParenting.clear();
							requestMessageManager.requestArticleList("1",Page+"",pageSize+"");
						}
					}
				}
			}
		});
		coincidentListview
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {
					@Override
					public void onRefresh() {
						// isRefreshing stops a second refresh or load-more from starting while one
						// is running; noNetOrFinish clears it.
						if (!isRefreshing) {
							isRefreshing = true;
							getData();
						}
					}
					@Override
					public void onLoadMore() {
						if (!isRefreshing) {
							// Pull-down is turned off during load-more, and noNetOrFinish turns it
							// back on when the response arrives.
							coincidentListview.setPullRefreshEnable(false);// 不允许下拉刷新
							isRefreshing = true;
							getMoreData();
						}
					}
				});
		coincidentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only article rows open details. The position is lowered by one before indexing,
				// so the row at position 1 opens arrayListParenting index 0.
				if(!Utils.isFastDoubleClick() && tag.equals("parenting")){
					getRequestData(position -1);
				}
			}
		});
	}
	// 身高曲线，最多显示最近5条记录
	private void chartViewInit(){
		chartView.SetTuView(map, 5, 250, "次", "cm",false);
		   map = new HashMap<Double, Double>();
		   // With three records the map is {0: h0, 1: h1, 2: h2}, and heights are parsed from
		   // text, so a non-numeric height throws NumberFormatException.
		   if(arrayListRecord.size()<=5){
			   for (int i = 0; i < arrayListRecord.size(); i++) {
				   map.put((double)i, Double.parseDouble(arrayListRecord.get(i).height));
			   }
		   }else{
			   for (int i = 0; i < 5; i++) {
				   // With eight records, i = 0…4 reads indices 3…7, the latest five.
				   map.put((double)i, Double.parseDouble(arrayListRecord.get(arrayListRecord.size()-5+i).height));
			   }
		   }
		   chartView.setTotalvalue(250);
			chartView.setPjvalue(50);
			chartView.setMap(map);
			chartView.setMargint(20);
			chartView.setMarginb(50);
			chartView.setMstyle(MyChartView.Mstyle.Line);
			chartView.setIsylineshow(true);
			chartView.postInvalidate();
	}
	// 体重曲线，最多显示最近5条记录
	private void chartViewInitWeight(){
		// Same path as chartViewInit, but reads the weight field and labels the axis kg.
		chartView.SetTuView(map, 5, 250, "次", "kg",false);
		   map = new HashMap<Double, Double>();
		   if(arrayListRecord.size()<=5){
			   for (int i = 0; i < arrayListRecord.size(); i++) {
				   map.put((double)i, Double.parseDouble(arrayListRecord.get(i).weight));
			   }
		   }else{
			   for (int i = 0; i < 5; i++) {
				   map.put((double)i, Double.parseDouble(arrayListRecord.get(arrayListRecord.size()-5+i).weight));
			   }
		   }
			chartView.setTotalvalue(250);
			chartView.setPjvalue(50);
			chartView.setMap(map);
			chartView.setMargint(20);
			chartView.setMarginb(50);
			chartView.setMstyle(MyChartView.Mstyle.Line);
			chartView.setIsylineshow(true);
			chartView.postInvalidate();
	}
	
	/**
	 * Puts all four tab buttons back to their unselected background and text color; callers then
	 * highlight the chosen tab.
	 */
	private void RefreshTop(){
		coincidentTopRecordButton.setBackgroundResource(R.drawable.topleft);
		coincidentTopHeightButton.setBackgroundResource(R.drawable.topmiddle);
		coincidentTopWeightButton.setBackgroundResource(R.drawable.topmiddle);
		coincidentTopParentingButton.setBackgroundResource(R.drawable.topright);
		
		coincidentTopRecordButton.setTextColor(getResources().getColor(R.color.loginbutton_text_color));
		coincidentTopHeightButton.setTextColor(getResources().getColor(R.color.loginbutton_text_color));
		coincidentTopWeightButton.setTextColor(getResources().getColor(R.color.loginbutton_text_color));
		coincidentTopParentingButton.setTextColor(getResources().getColor(R.color.loginbutton_text_color));
	}
		
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binds the manager to this activity again with this as callback each time it comes to the
		// front, so responses keep reaching call().
		requestMessageManager=RequestMessageManager.instance(this, this);
		sizeUtils.initCoincident();
		// The flag is cleared before init() so the reload happens once per request.
		if (MyApplication.isNeedrefresh()) {
			MyApplication.setNeedrefresh(false);
			init();
		}
		if (coincidentListview != null) {
			noNetOrFinish();
		}
		// Must follow noNetOrFinish, which always turns pull-down back on; tabs other than
		// parenting turn it off again.
		if(!tag.equals("parenting")){
			coincidentListview.setPullRefreshEnable(false);// 不允许下拉刷新
			coincidentListview.setPullLoadEnable(false);//是否允许上拉加载
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running refresh or load-more animation and clears isRefreshing so the next
		// gesture is not blocked.
		if (coincidentListview != null) {
			noNetOrFinish();
		}
	}
	
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_ARTICLELIST_URL:
			// Reset first so a failed or unparsable response leaves load-more disabled by
			// ChangeMode below.
			isfalse = true;
			noNetOrFinish();
			parentingAdapter.DataSetChanged();
			if (object != null) {
				ArrayList<String> message = (ArrayList<String>) object;
				if (message != null && message.size() > 0) {
					if (message.get(0).toString().trim().equals("1")) {
						try {
							// The adapter is set only when coming from another tab; a refresh or
							// next page on the parenting tab keeps the current adapter and appends
							// to its list.
							if(!tag.equals("parenting")){
								coincidentListview.setAdapter(parentingAdapter);
							}
							tag = "parenting";
							RefreshTop();
							coincidentTopParentingButton.setBackgroundResource(R.drawable.toprightclick);
							coincidentTopParentingButton.setTextColor(getResources().getColor(R.color.white));
							coincidentListview.setVisibility(View.VISIBLE);
							chartView.setVisibility(View.GONE);
							JSONObject jsonObject = new JSONObject(message.get(1));
							JSONObject joData = new JSONObject(jsonObject.getString("data"));
							JSONArray JSdata = new JSONArray(joData.getString("list"));
							// A full page (10 with the default pageSize) suggests more pages, so
							// load-more is turned on; seven items would leave it off.
							if(JSdata.length()>=pageSize){
								isfalse = false;
							}
							for (int i = 0; i < JSdata.length(); i++) {
								parentingInfo = new ParentingInfo();
								JSONObject ja = new JSONObject(JSdata.get(i).toString());
								parentingInfo.update(ja);
								arrayListParenting.add(parentingInfo);
							}
							// Increased only on successful parsing, so after a failure load-more
							// requests the same page again.
							Page++;
						} catch (JSONException exception) {
							exception.printStackTrace();
						}
					}
				}
			}
			parentingAdapter.DataSetChanged();
			// Applies the isfalse state worked out above for both success and failure.
			ChangeMode(isfalse);
			LoginUser.ReLoginUser(CoincidentActivity.this);
			break;
		case RequestDistribute.MISSION_GET_GROWTHINDEX_URL:
			if (object != null) {
				ArrayList<String> message = (ArrayList<String>) object;
				if (message != null && message.size() > 0) {
					if (message.get(0).toString().trim().equals("1")) {
						try {
							// Record styling and visibility switch only on a success status; other
							// statuses change nothing in the view.
							tag = "record";
							RefreshTop();
							coincidentTopRecordButton.setBackgroundResource(R.drawable.topleftclick);
							coincidentTopRecordButton.setTextColor(getResources().getColor(R.color.white));
							coincidentListview.setVisibility(View.VISIBLE);
							chartView.setVisibility(View.GONE);
							JSONObject jsonObject = new JSONObject(message.get(1));
							JSONObject joData = new JSONObject(jsonObject.getString("data"));
							JSONArray JSdata = new JSONArray(joData.getString("list"));
							recordAdapter = new RecordAdapter(CoincidentActivity.this,arrayListRecord);
							coincidentListview.setAdapter(recordAdapter);
							// A new adapter is built on arrayListRecord, then the list is emptied
							// and refilled, so old records never mix with new ones.
							arrayListRecord.clear();
							recordAdapter.DataSetChanged();
							int length = JSdata.length();
							if(JSdata.length()>5){
								length = 5;
							}
							for (int i = 0; i < length; i++) {
								recordInfo = new RecordInfo();
								// Takes the last entries of the array: with eight items, length is
								// 5 and i = 0…4 reads items 3…7.
								JSONObject ja = new JSONObject(JSdata.get(JSdata.length()-length+i).toString());
								recordInfo.update(ja);
								arrayListRecord.add(recordInfo);
							}
							recordAdapter.DataSetChanged();
						} catch (JSONException exception) {
							exception.printStackTrace();
						}
					}
				}
			}
			LoginUser.ReLoginUser(CoincidentActivity.this);
			break;	
		default:
			break;
		}
	}
	/**
	 * 获得第一页的数据
	 */
	private void getData() {
		// The list is cleared only when a request is sent. Offline, the shown articles stay.
		coincidentListview.setPullLoadEnable(false);// 不允许上拉加载
		if (!Utils.getNetWorkStatus(CoincidentActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(CoincidentActivity.this, 100);
		} else {
			coincidentListview.setRefreshTime(Utils.refreshTime(CoincidentActivity.this));
			arrayListParenting.clear();
			parentingAdapter.DataSetChanged();
			isLoc = true;
			// Starting again from page 1 matches the cleared list; call() then sets Page to 2.
			Page = 1;
			requestMessageManager.requestArticleListNoDialog("1", Page+"", pageSize+"");
		}
	}
	/**
	 * 跳入详情界面
	 * @param _position
	 */
	private void getRequestData(int _position){
		// Only the article id is passed, through MyApplication.setChoose_id, before
		// ParentingDeatilActivity starts.
		if ( !Utils.getNetWorkStatus(CoincidentActivity.this)) {
			LoginUser.showToastByStatus(CoincidentActivity.this, 100);
		}else{
			MyApplication.setChoose_id(arrayListParenting.get(_position).aid);
			startActivity(new Intent(CoincidentActivity.this,ParentingDeatilActivity.class));
		}
	}
	/**
	 * Ends any running refresh or load-more and clears isRefreshing; pull-down is always turned
	 * back on, so callers on non-article tabs turn it off afterwards.
	 */
	private void noNetOrFinish() {
		coincidentListview.setPullRefreshEnable(true);// 允许下拉刷新
		coincidentListview.stopRefresh();
		coincidentListview.stopLoadMore();
		isRefreshing = false;
		coincidentListview.stopViewShowHead();
		
	}
	
	private void getMoreData(){
		if (!Utils.getNetWorkStatus(CoincidentActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(CoincidentActivity.this, 100);
		} else {
			coincidentListview.setRefreshTime(Utils.refreshTime(CoincidentActivity.this));
			// Uses Page as increased by the last successful response, and call() appends the new
			// items to the current list.
			requestMessageManager.requestArticleListNoDialog("1", Page+"", pageSize+"");
		}
	}
	/**
	 * True turns load-more off and false turns it on, then the article list is redrawn.
	 */
	private void ChangeMode(boolean _isfalse) {
		if (_isfalse) {
			coincidentListview.setPullLoadEnable(false);
		} else {
			coincidentListview.setPullLoadEnable(true);
		}
		parentingAdapter.notifyDataSetChanged();
	}
}
