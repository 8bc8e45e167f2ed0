/*
 * Lets the user pick a location path and save it to their profile. In "Area" mode it walks
 * province then city. In any other mode it starts at the towns of the profile's city and walks
 * town, school, class. Each tap in getRequestData moves tagclick to the next level and sends a
 * request. The reply arrives in call, which parses the JSON list into that level's ArrayList,
 * installs a new AreaAdapter, and records the shown level in tagfre and the parent id used for
 * refreshes. Picking the final item posts a profile change; on success the local profile is
 * updated, the chat user's nickname and info are synced, and the activity closes.
 */
package com.dalravo.ui.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.AreaAdapter;
import com.dalravo.frame.bean.AreaInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies to requests sent through requestMessageManager come back through call with a mission
 * code. The level fields below are shared by the tap handler, the reply handler and the back
 * handler, so they must be changed together.
 */
public class BackActivity extends TongjiActivity implements RequestMessageManager.UICallback {
	private RequestMessageManager requestMessageManager;//请求网络管理
	private LinearLayout areaBackLinear;//触摸响应区域
	private TextView areaHeadText;//头文本显示值
	private Button areaBackButton;//返回键
	
	private RefreshListView areaListview;//内容框
	private AreaAdapter areaAdapter;//显示适配器
	private AreaInfo areaInfo;//单个个体
	private ArrayList<AreaInfo> arrayListProvince = new ArrayList<AreaInfo>();//省数据列表
	private ArrayList<AreaInfo> arrayListCity = new ArrayList<AreaInfo>();//市数据列表
	private ArrayList<AreaInfo> arrayListTown = new ArrayList<AreaInfo>();//镇数据列表
	private ArrayList<AreaInfo> arrayListSchool = new ArrayList<AreaInfo>();//学校数据列表
	private ArrayList<AreaInfo> arrayListClass = new ArrayList<AreaInfo>();//班级数据列表
	/**
	 * Parent id sent again when the shown level is refreshed: "0" for provinces, the province for
	 * cities, the city (or the profile's city_id when no city was picked) for towns, the town for
	 * schools, and the school id for classes.
	 */
	private String parentId = "0";//和下一级ID父关联
	
	/**
	 * Each stays "0" until the user taps an entry at that level; school requests send all three,
	 * so a walk that starts at towns sends province and city as "0".
	 */
	private String province = "0";//省
	private String city = "0";//市
	private String town = "0";//镇
	/**
	 * Page is only ever set to 1; refreshes ask for page 1 and load-more asks for Page + 1, so
	 * with pageSize 100 load-more requests page 2.
	 */
	private int Page = 1;
	private int pageSize = 100;
	private String schoolId;//所选学校id
	
	/**
	 * tagclick is the level whose reply is awaited and whose list the next tap indexes. It holds a
	 * tagIndex element or the "" literal for the class level, and the == comparisons below match
	 * on that identity, not on string content.
	 */
	private String tagclick;//筛选具体点击item
	/**
	 * tagfre is the level whose list is currently shown, and getData and getMoreData pick their
	 * request from it; it is "" once classes are shown.
	 */
	private String tagfre;//筛选标志
	/**
	 * Index 3, "Class", marks the school level; the class level itself is marked by "".
	 */
	private String[] tagIndex = {"Province","City","Town","Class",};//筛选数组；
	
	/**
	 * true hides load-more; a school or class reply sets it false only when it holds exactly 10
	 * entries.
	 */
	private boolean isfalse = true;//分页标志变量
	
	/**
	 * After a successful chat login (code 0) it pushes the profile nickname and avatar through
	 * updateUserInfo; this is how a profile change is synced when call had to log in first.
	 */
	private GotyeDelegate delegate = new GotyeDelegate() {	
		@Override
		public void onModifyUserInfo(int code, GotyeUser user) {
		}
		@Override
		public void onLogin(int code, GotyeUser user)
		{
			if (code == 0) {
				updateUserInfo();
			}
		}
	};
	//实现目标设置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_activity);
		requestMessageManager = RequestMessageManager.instance(this,this);
		apiist = GotyeAPI.getInstance();
		apiist.addListener(delegate);
		// findid must run first, because dipinit, init and clickinit all use the views it looks
		// up.
		findid();
		dipinit();
		init();
		clickinit();
	}
	//找到页面对应的id
	private void findid(){
		areaBackLinear = (LinearLayout) findViewById(R.id.back_back_linear);//触摸响应区域
		areaHeadText = (TextView) findViewById(R.id.back_head_text);//头文本显示值
		areaBackButton = (Button) findViewById(R.id.back_back_button);//返回键
		areaListview = (RefreshListView) findViewById(R.id.back_listview);//内容框
	}
	//初始化dip
	private void dipinit(){
		changdiptopxUtil.AdaptiveRelat(areaBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(areaBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(areaHeadText, sizeUtils.textsixteen);
	}
	//初始化页面数据
	private void init(){
		// Pull-to-refresh and load-more start disabled; each reply handler turns refresh off again
		// and sets load-more through ChangeMode.
		areaListview.setPullRefreshEnable(false);
		areaListview.setPullLoadEnable(false);
		arrayListSchool.clear();
		arrayListClass.clear();
		// Without network nothing is requested and tagclick stays null, so a back press then
		// closes the activity.
		if(Utils.getNetWorkStatus(BackActivity.this))
		{
			// Area mode starts at provinces with parent "0"; any other mode starts directly at the
			// towns of the profile's city.
			if(MyApplication.getChoose_tag().equals("Area")){
				tagclick = tagIndex[0];
				parentId = "0";
				requestMessageManager.requestAreaList(parentId);
			}else{
				tagclick = tagIndex[2];
				requestMessageManager.requestAreaList(personInfo.city_id);
			}
		}else{
			Utils.show(BackActivity.this, getResources().getString(R.string.no_net_show));
		}
	}
	//点击目标设定
	private void clickinit(){
		//地区，学校，班级内容返回界面
		areaBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast repeated taps are dropped, so one double tap cannot step back two levels.
				if(Utils.isFastDoubleClick())return;
				clickback();//点击操作分离函数 ，提供在触摸屏手机back键使用
			}
		});
		//地区，学校，班级内容返回界面
		areaBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick())return;
				clickback();//点击操作分离函数 ，提供在触摸屏手机back键使用
			}
		});
		//下拉刷新和加载，刷新数据处理
		areaListview.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {
			@Override
			public void onRefresh() {
				// isRefreshing stops overlapping requests; noNetOrFinish clears it when a reply
				// arrives or the network is missing.
				if (!isRefreshing) {
					isRefreshing = true;
					getData();
				}
			}
			//上拉加载
			@Override
			public void onLoadMore() {
				if(!isRefreshing){
					areaListview.setPullRefreshEnable(false);//禁止刷新操作
					isRefreshing = true;
					getMoreData();
				}
			}
		});
		//单个点击处理，数据处理
		areaListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 1 maps to index 0 of the list for the current tagclick level, so the
				// shown adapter and tagclick must describe the same level.
				if(!Utils.isFastDoubleClick())
					getRequestData(position-1);//点击，保存点位值，根据不同标志显示数据
			}
		});
	}
	//刷新
	private void getData() {
		areaListview.setPullLoadEnable(false);//加载失效
		if (!Utils.getNetWorkStatus(BackActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(BackActivity.this, 100);
		} else {	
			areaListview.setRefreshTime(Utils.refreshTime(BackActivity.this));
			isLoc = true;
			// A refresh restarts at page 1; school and class lists are cleared first because their
			// replies append, while area replies clear their own list.
			Page = 1;
			// All three area levels re-request the children of parentId. A tagfre of "" (class
			// level) or null falls to the last branch.
			if(tagfre == tagIndex[0]){
				requestMessageManager.requestAreaList(parentId);
			}else if(tagfre == tagIndex[1]){
				requestMessageManager.requestAreaList(parentId);
			}else if(tagfre == tagIndex[2]){
				requestMessageManager.requestAreaList(parentId);
			}else if(tagfre == tagIndex[3]){
				arrayListSchool.clear();
				requestMessageManager.requestSchoolListNoDialog(Page+"", pageSize+"",province,city,parentId);
			}else{
				arrayListClass.clear();
				requestMessageManager.requestClassListNoDialog(Page+"", pageSize+"",parentId);
			}
		}
	}
	//加载更多处理
	private void getMoreData() {
		if (!Utils.getNetWorkStatus(BackActivity.this)) {
			noNetOrFinish();
			LoginUser.showToastByStatus(BackActivity.this, 100);
		} else {
			areaListview.setRefreshTime(Utils.refreshTime(BackActivity.this));
			if(tagfre == tagIndex[0]){
				requestMessageManager.requestAreaList(parentId);
			}else if(tagfre == tagIndex[1]){
				requestMessageManager.requestAreaList(parentId);
			}else if(tagfre == tagIndex[2]){
				requestMessageManager.requestAreaList(parentId);
			}else if(tagfre == tagIndex[3]){ 
				// Load-more keeps the current school or class entries and asks for the page after
				// Page, so the reply is appended to them.
				requestMessageManager.requestSchoolListNoDialog((Page + 1)+"", pageSize+"",province,city,parentId);
			}
			else{
				requestMessageManager.requestClassListNoDialog((Page + 1)+"", pageSize+"",parentId);
			}
		}
	}
	//点击处理---模式选择
	private void getRequestData(int _position) {
		// Offline taps only show the status-100 toast and keep the current level.
		if(!Utils.getNetWorkStatus(BackActivity.this)){
			LoginUser.showToastByStatus(BackActivity.this, 100);
			return;
		}
		// Each branch moves tagclick to the next level before requesting, because call files the
		// reply under whatever tagclick holds when it arrives. Example: tapping a province sets
		// tagclick to "City", so the area reply fills arrayListCity.
		if(tagclick == tagIndex[0]){
			tagclick = tagIndex[1];
			requestMessageManager.requestAreaList(arrayListProvince.get(_position).areaid);
			province = arrayListProvince.get(_position).areaid;
		}
		else if(tagclick == tagIndex[1]){
			city = arrayListCity.get(_position).areaid;
			// In Area mode the city is the final choice; it is sent as the profile city while
			// every other field keeps its current profile value.
			if(MyApplication.getChoose_tag().equals("Area")){
				requestMessageManager.requestModUserInfo(personInfo.uid, personInfo.truename, personInfo.gender,
						city, personInfo.child_name, personInfo.relation, personInfo.school_id, personInfo.class_id,personInfo.press_name,personInfo.yw_press_name ,
						personInfo.sx_press_name, personInfo.yy_press_name);
			}else{
				tagclick = tagIndex[2];
				requestMessageManager.requestAreaList(arrayListCity.get(_position).areaid);
			}
		}
		else if(tagclick == tagIndex[2]){
			arrayListSchool.clear();
			tagclick = tagIndex[3];
			town = arrayListTown.get(_position).areaid;
			// Schools are filtered by province, city and town; in town-first mode province and
			// city are still "0" here.
			requestMessageManager.requestSchoolList(Page+"",pageSize+"",province,city,town);
		}
		else if(tagclick == tagIndex[3]){
			// "" marks the class level, which clickback checks.
			tagclick = "";
			arrayListClass.clear();
			schoolId= arrayListSchool.get(_position).areaid;
			requestMessageManager.requestClassList(Page+"",pageSize+"", schoolId);
		}
		else{
			// Class level: saves the chosen school and class together with the profile's existing
			// city_id.
			requestMessageManager.requestModUserInfo(personInfo.uid, personInfo.truename, personInfo.gender,
					personInfo.city_id, personInfo.child_name, personInfo.relation, schoolId, arrayListClass.get(_position).areaid,personInfo.press_name,personInfo.yw_press_name,
					personInfo.sx_press_name,personInfo.yy_press_name);
		}
	}
	//无网络或者返回
	private void noNetOrFinish(){
		// Re-enables pull-to-refresh, stops both spinners and clears isRefreshing; reply handlers
		// call this first so a new request can start.
		areaListview.setPullRefreshEnable(true);
		areaListview.stopRefresh();
		areaListview.stopLoadMore();
		isRefreshing = false;
		areaListview.stopViewShowHead();
	}
	//加载更多加载模式切换
	private void ChangeMode(boolean _isfalse){
		// ChangeMode(true) hides load-more and false shows it; the list is then redrawn.
		if(_isfalse){//结束加载编辑状态
			areaListview.setPullLoadEnable(false);
		}else{
			areaListview.setPullLoadEnable(true);
		}
		if(areaAdapter != null) areaAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager is bound to this activity again, and the listener is removed before being
		// added so resuming never registers it twice.
		requestMessageManager = RequestMessageManager.instance(this, this);
		apiist = GotyeAPI.getInstance();
		apiist.removeListener(delegate);
		apiist.addListener(delegate);
		if(areaListview != null){
			noNetOrFinish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(areaListview != null){
			// Pausing ends any spinner still running.
			noNetOrFinish();
		}
	}
	@Override
	protected void onDestroy() {
		// Removing the listener stops the chat API from calling back into a destroyed activity.
		if(apiist != null){
			apiist.removeListener(delegate);
		}
		super.onDestroy();
	}
	
	

	/**
	 * Chat API handle, fetched in onCreate and onResume and used by call and updateUserInfo.
	 */
	private GotyeAPI apiist;
	//用户信息更新
	private void updateUserInfo()
	{
		// Example: truename "A", child_name "B", relation "C" give the nickname "A(BC)"; if
		// child_name or relation is null or empty the nickname is just "A".
		GotyeUser user = apiist.getLoginUser();
		String nickName;
		if (personInfo.child_name != null && personInfo.relation != null && !"".equals(personInfo.child_name) && !"".equals(personInfo.relation))
		{
			nickName = personInfo.truename + "(" + personInfo.child_name
					+ personInfo.relation + ")";
		} else
		{
			nickName = personInfo.truename;
		}
		// A modify request goes out only when the chat nickname or info differs from the computed
		// nickname or the profile avatar, so repeated calls with unchanged data send nothing.
		if (user.getNickname() == null
				|| !user.getNickname().equals(nickName)
				|| user.getInfo() == null
				|| !user.getInfo().equals(personInfo.avatar))
		{
			user.setNickname(nickName);
			user.setInfo(personInfo.avatar);
			// No image path is sent; only nickname and info change.
			String imagePath = null;
			apiist.reqModifyUserInfo(user, imagePath);
		}
	}
	@SuppressWarnings("unchecked")
	//回调信息处理
	@Override
	public void call(short MISSION, Object object) {
		// Each reply is a list whose first entry is the status, where "1" takes the success
		// branch, and whose second entry is the JSON body; area, school and class bodies hold
		// their items under data.list.
		switch (MISSION) {
		//修改用户信息返回，更新本地登录信息
		case RequestDistribute.MISSION_POST_MODUSERINFO_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					String returnStr = list.get(0).toString().trim();
					if (returnStr.equals("1")) {
						if (MyApplication.personInfoLiteHelper.GetInfo() != null) {
							try {
								JSONObject jsonObject = new JSONObject(list
										.get(1));
								personInfo.update(jsonObject);
								modeUtilAndPersonInfo.UpdatePersonInfo(personInfo);
								// If the chat user is offline a login is requested and the
								// delegate's onLogin finishes the sync; otherwise nickname and
								// info are pushed at once.
								if(apiist.isOnline()!=1)
								{
									apiist.login(personInfo.uid, null);
								}else
								{
									updateUserInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// On status "1" the activity closes even when there is no local info to
						// update.
						finish();
					}
				}
			}
			// ReLoginUser runs for every reply of this mission, whether it succeeded or not.
			LoginUser.ReLoginUser(BackActivity.this);
			break;
		case RequestDistribute.MISSION_GET_AREALIST_URL://地区信息更新
			// true keeps load-more hidden for area levels, which are not paged.
			isfalse = true;
			noNetOrFinish();
			//请求网络返回值处理
			if(object != null){
				ArrayList<String> list = (ArrayList<String>) object;
				if(list != null && list.size() > 0){
					String returnStr = list.get(0).toString().trim();
					if(returnStr.equals("1")){
						try {
							//处理成功，内容说明,内容分段处理
							JSONObject jsonObject = new JSONObject(list.get(1));
							JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
							JSONArray jsonArray = new JSONArray(jsonObject1.getString("list"));
							//根据当前层级填充对应的列表
							if(tagclick == tagIndex[0]){	
								tagfre = tagIndex[0];
								arrayListProvince.clear();
								// The new adapter wraps the same list object before it is filled;
								// the DataSetChanged after this block redraws it with the added
								// entries.
								areaAdapter = new AreaAdapter(BackActivity.this,arrayListProvince);
								areaListview.setAdapter(areaAdapter);
								areaAdapter.DataSetChanged();
								for(int i = 0; i < jsonArray.length(); i++){
									areaInfo = new AreaInfo("","");
									JSONObject jsonarray = new JSONObject(jsonArray.get(i).toString());
									areaInfo.update(jsonarray);
									arrayListProvince.add(areaInfo);
								}			
							}else if(tagclick == tagIndex[1]){
								tagfre = tagIndex[1];
								arrayListCity.clear();
								areaAdapter = new AreaAdapter(BackActivity.this,arrayListCity);
								areaListview.setAdapter(areaAdapter);
								areaAdapter.DataSetChanged();
								for(int i = 0; i < jsonArray.length(); i++){
									areaInfo = new AreaInfo("","");
									JSONObject jsonarray = new JSONObject(jsonArray.get(i).toString());
									areaInfo.update(jsonarray);
									arrayListCity.add(areaInfo);
								}
								// A refresh at the City level re-requests the children of the
								// chosen province.
								parentId = province;
							}else if(tagclick == tagIndex[2]){
								tagfre = tagIndex[2];
								arrayListTown.clear();
								areaAdapter = new AreaAdapter(BackActivity.this,arrayListTown);
								areaListview.setAdapter(areaAdapter);
								areaAdapter.DataSetChanged();
								for(int i = 0; i < jsonArray.length(); i++){
									areaInfo = new AreaInfo("","");
									JSONObject jsonarray = new JSONObject(jsonArray.get(i).toString());
									areaInfo.update(jsonarray);
									arrayListTown.add(areaInfo);
								}
								parentId = city;
								// city stays "0" in town-first mode, so the profile's city id
								// becomes the parent.
								if(city.equals("0")){
									parentId = personInfo.city_id;
								}
							}					
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// noNetOrFinish above re-enabled pull-to-refresh; it is turned off again here, so area
			// lists cannot be pulled to refresh.
			areaListview.setPullRefreshEnable(false);
			if(areaAdapter != null) areaAdapter.DataSetChanged();
			ChangeMode(isfalse);
			LoginUser.ReLoginUser(BackActivity.this);
			break;
		case RequestDistribute.MISSION_GET_SCHOOLLIST_URL://学校信息更新
			isfalse = true;
			noNetOrFinish();
			if(object != null){
				ArrayList<String> list = (ArrayList<String>) object;
				if(list != null && list.size() > 0){
					String returnStr = list.get(0).toString().trim();
					if(returnStr.equals("1")){
						try {
							JSONObject jsonObject = new JSONObject(list.get(1));
							JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
							JSONArray jsonArray = new JSONArray(jsonObject1.getString("list"));
							// Example: a reply of 10 schools shows load-more; 9 or 100 leave it
							// hidden.
							if(jsonArray.length() == 10){
								isfalse = false;
							}
							// Entries are appended rather than replaced: the list was cleared
							// before a first-page request in getRequestData or getData, while
							// load-more keeps earlier pages.
							areaAdapter = new AreaAdapter(BackActivity.this,arrayListSchool);
							areaListview.setAdapter(areaAdapter);
							areaAdapter.DataSetChanged();
							tagfre = tagIndex[3];
							for(int i = 0; i < jsonArray.length(); i++){
								areaInfo = new AreaInfo("Class","");
								JSONObject jsonarray = new JSONObject(jsonArray.get(i).toString());
								areaInfo.update(jsonarray);
								arrayListSchool.add(areaInfo);
							}
							// A refresh of the school list uses the chosen town as parent.
							parentId = town;
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			ChangeMode(isfalse);
			areaAdapter.DataSetChanged();
			LoginUser.ReLoginUser(BackActivity.this);
			break;
		case RequestDistribute.MISSION_GET_CLASSLIST_URL://班级信息更新
			isfalse = true;
			noNetOrFinish();
			if(object != null){
				ArrayList<String> list = (ArrayList<String>) object;
				if(list != null && list.size() > 0){
					String returnStr = list.get(0).toString().trim();
					if(returnStr.equals("1")){
						try {
							JSONObject jsonObject = new JSONObject(list.get(1));
							JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
							JSONArray jsonArray = new JSONArray(jsonObject1.getString("list"));
							if(jsonArray.length() == 10){
								isfalse = false;
							}
							areaAdapter = new AreaAdapter(BackActivity.this,arrayListClass);
							areaListview.setAdapter(areaAdapter);
							// A tagfre of "" makes getData and getMoreData request classes of
							// parentId, which is set to the school id below.
							tagfre = "";
							areaAdapter.DataSetChanged();
							for(int i = 0; i < jsonArray.length(); i++){
								areaInfo = new AreaInfo("login","");
								JSONObject jsonarray = new JSONObject(jsonArray.get(i).toString());
								areaInfo.update(jsonarray);
								arrayListClass.add(areaInfo);
							}
							parentId = schoolId;
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			ChangeMode(isfalse);
			areaAdapter.DataSetChanged();
			LoginUser.ReLoginUser(BackActivity.this);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The hardware back key does the same as the on-screen back and is always consumed; the
		// activity closes only through clickback.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			clickback();//点击操作分离函数 ，提供在触摸屏手机back键使用
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * 点击事件关闭时处理情况
	 * @function 触摸onclick---和按键back要处理的结果一样提取函数，分离
	 * */
	private void clickback(){
		// Top levels (Province and Town) close the activity. Deeper levels show the cached list of
		// the level above without a new request, and restore tagclick, tagfre and parentId to
		// match it.
		if(tagclick == tagIndex[0]){
			finish();
		}else if(tagclick == tagIndex[1]){
			// From cities back to provinces, whose parent id is "0".
			areaAdapter = new AreaAdapter(BackActivity.this,arrayListProvince);
			areaListview.setAdapter(areaAdapter);
			areaAdapter.DataSetChanged();
			tagclick = tagIndex[0];
			tagfre = tagIndex[0];
			parentId = "0";
		}else if(tagclick == tagIndex[2]){
			finish();
		}else if(tagclick == tagIndex[3]){
			// From schools back to towns; the parent falls back to the profile's city id when no
			// city was chosen.
			areaAdapter = new AreaAdapter(BackActivity.this,arrayListTown);
			areaListview.setAdapter(areaAdapter);
			areaAdapter.DataSetChanged();
			tagclick = tagIndex[2];
			tagfre = tagIndex[2];
			parentId = city;
			if(city.equals("0")){
				parentId = personInfo.city_id;
			}
		}else if(tagclick == ""){
			areaAdapter = new AreaAdapter(BackActivity.this,arrayListSchool);
			areaListview.setAdapter(areaAdapter);
			areaAdapter.DataSetChanged();
			tagclick = tagIndex[3];
			tagfre = tagIndex[3];
			parentId = town;
		}else{
			// A null tagclick, as left by an offline start, also closes the activity.
			finish();
		}
	}
}
