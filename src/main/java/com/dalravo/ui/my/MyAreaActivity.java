/*
 * Lets the user pick a new location or school class step by step from server lists and saves the
 * choice to the profile. MyApplication's choose tag sets the mode: "Area" walks province then
 * city, and any other value walks town, then school, then class or grade. Each tap goes through
 * getRequestData, which sends a request; the reply arrives in call, which parses it, fills the
 * list for that level and advances tagclick. clickback steps tagclick back using the lists already
 * held. After a profile save succeeds, the new nickname and avatar are pushed to the Gotye user,
 * logging in first when offline.
 */
package com.dalravo.ui.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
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
 * Implements UICallback so that every RequestMessageManager reply for this screen comes back
 * through call.
 */
public class MyAreaActivity extends TongjiActivity implements
		RequestMessageManager.UICallback {
	private LinearLayout areaBackLinear;
	private TextView areaHeadText;
	private Button areaBackButton;
	private ListView areaListview;

	private GotyeAPI apiist;
	private AreaAdapter areaAdapter;
	private AreaInfo areaInfo;
	private RequestMessageManager requestMessageManager;
	/**
	 * One list per level, kept for the life of the screen, so that going back redisplays a level
	 * without a new request.
	 */
	private ArrayList<AreaInfo> arrayListProvince = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> arrayListCity = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> arrayListTown = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> arrayListSchool = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> arrayListClass = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> arrayListGrade = new ArrayList<AreaInfo>();
	/**
	 * "0" is also the parent id used for the top-level area request. In Class mode the province
	 * and city levels are skipped, so both still hold "0" when the school list is requested.
	 */
	private String province = "0";
	private String city = "0";
	private String town = "0";
	private String schoolId;
	/**
	 * Page never changes, so only the first page, with a page size of 100, is ever requested.
	 */
	private int Page = 1;// 当前页数
	private int pageSize = 100;// 每页显示列表最大数
	/**
	 * tagclick is compared with == throughout, so it may only hold an element of tagIndex itself
	 * or the literals "none" and "". A new String with equal text would match no branch.
	 */
	private String tagclick = "none";
	/**
	 * The order matters: index 0 to 5 is the level order that getRequestData, call and clickback
	 * all rely on.
	 */
	private String[] tagIndex = { "Province", "City", "Town", "School",
			"Class", "Grade" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myarea_activity);

		// The manager is bound with this activity as its callback. Replies to the requests below
		// reach call.
		requestMessageManager = RequestMessageManager.instance(this, this);
		apiist = GotyeAPI.getInstance();
		// The delegate is needed for onLogin, which finishes the chat profile sync after a save
		// made while offline.
		apiist.addListener(delegate);

		// Views must be found before sizing, init and listeners, because init may set the header
		// text.
		findid();
		dipinit();
		init();
		clickinit();
	}

	/***
	 * ID绑定
	 */
	private void findid() {
		areaBackLinear = (LinearLayout) findViewById(R.id.myarea_back_linear);
		areaHeadText = (TextView) findViewById(R.id.myarea_head_text);
		areaBackButton = (Button) findViewById(R.id.myarea_back_button);
		areaListview = (ListView) findViewById(R.id.myarea_listview);
	}

	private void dipinit() {
		changdiptopxUtil.AdaptiveRelat(areaBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(areaBackButton, sizeUtils.backWidth,
				sizeUtils.backHeight);

		changdiptopxUtil.AdaptiveText(areaHeadText, sizeUtils.Relative,
				sizeUtils.textsixteen, sizeUtils.MATCH, sizeUtils.headRelatHeight);
	}

	private void init() {
		// The school and class lists are only appended to by their reply handlers, so they start
		// empty here.
		arrayListSchool.clear();
		arrayListClass.clear();
		if (Utils.getNetWorkStatus(MyAreaActivity.this)) {
			if (MyApplication.getChoose_tag().equals("Area")) {// 修改省-市
				// Area mode starts at the top level, parent id "0".
				requestMessageManager.requestAreaList("0");
			} else {// 修改所在Class
				// Class mode skips province and city and lists the towns under the user's saved
				// city_id.
				areaHeadText.setText("所在班校");
				requestMessageManager.requestAreaList(personInfo.city_id);
			}
		} else {
			// With no network nothing is requested and tagclick stays "none", so Back simply
			// closes the screen.
			Utils.show(MyAreaActivity.this,
					getResources().getString(R.string.no_net_show));
		}
	}

	private void clickinit() {
		areaBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast repeated taps are ignored, so one tap sends at most one request or step
				// back.
				if (!Utils.isFastDoubleClick()) {
					clickback();
				}
			}
		});
		areaBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					clickback();
				}
			}
		});
		areaListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					getRequestData(position);
				}
			}
		});
	}

	/***
	 * 根据点击的位置，重新请求数据
	 * 
	 * @param _position
	 *            点击的位置
	 */
	private void getRequestData(int _position) {
		// Without a network no request is sent, and the level and lists stay as they are.
		if (!Utils.getNetWorkStatus(MyAreaActivity.this)) {
			LoginUser.showToastByStatus(MyAreaActivity.this, 100);
		} else if (tagclick == tagIndex[0]) {
			// The province id is also stored, because a later school request sends it along.
			requestMessageManager
					.requestAreaList(arrayListProvince.get(_position).areaid);// 省级
			province = arrayListProvince.get(_position).areaid;
		} else if (tagclick == tagIndex[1]) {
			// In Area mode the city is the last step: the profile is saved at once with the new
			// city, and every other field is resent from personInfo.
			city = arrayListCity.get(_position).areaid;
			if (MyApplication.getChoose_tag().equals("Area")) {
				requestMessageManager.requestModUserInfo(personInfo.uid,
						personInfo.truename, personInfo.gender, city,
						personInfo.child_name, personInfo.relation,
						personInfo.school_id, personInfo.class_id,
						personInfo.press_name, personInfo.yw_press_name,
						personInfo.sx_press_name, personInfo.yy_press_name);
			} else {
				requestMessageManager
						.requestAreaList(arrayListCity.get(_position).areaid);// 市级
			}
		} else if (tagclick == tagIndex[2]) {// Town
			// The school list is cleared before the request because the school reply handler
			// appends without clearing.
			arrayListSchool.clear();
			town = arrayListTown.get(_position).areaid;
			// With Page 1 and pageSize 100 this sends "1" and "100", plus the three stored ids.
			requestMessageManager.requestSchoolList(Page + "", pageSize + "",
					province, city, town);
		} else if (tagclick == tagIndex[3]) {
			arrayListClass.clear();
			// The class-level branch below sends the chosen school's areaid as the school id.
			schoolId = arrayListSchool.get(_position).areaid;
			// An empty id comes only from the placeholder row that the school handler adds when no
			// schools are returned. Choosing it asks for grades instead.
			if (!schoolId.equals("")) {
				requestMessageManager.requestClassList(Page + "", pageSize + "",
						schoolId);
			} else {
				requestMessageManager.requestGradeList();
			}
		} else if (tagclick == tagIndex[5]) {
			// The grade is saved by its display name and id, and the save reply is handled under
			// MISSION_POST_MODUSERINFOGRADE_URL.
			String areaid = arrayListGrade.get(_position).areaid;
			requestMessageManager.requestModUserInfoGrade(personInfo.uid,
					arrayListGrade.get(_position).name, areaid);
		} else {
			// Reached at the class level, where tagclick is "". The class id and stored schoolId
			// replace the profile's school and class, and the saved city_id is kept.
			String areaid = arrayListClass.get(_position).areaid;
			requestMessageManager.requestModUserInfo(personInfo.uid,
					personInfo.truename, personInfo.gender, personInfo.city_id,
					personInfo.child_name, personInfo.relation, schoolId,
					areaid, personInfo.press_name, personInfo.yw_press_name,
					personInfo.sx_press_name, personInfo.yy_press_name);
		}
	}

	/***
	 * 更新个人信息
	 */
	private void updateUserInfo() {
		// Builds the chat nickname as truename followed by child_name and relation in brackets,
		// when both are non-empty. For example, "A", "B" and "C" give "A(BC)". It sends the
		// nickname and the avatar to Gotye only when either differs from the login user's current
		// values.
		GotyeUser user = apiist.getLoginUser();
		String nickName;
		if (personInfo.child_name != null && personInfo.relation != null
				&& !"".equals(personInfo.child_name)
				&& !"".equals(personInfo.relation)) {
			nickName = personInfo.truename + "(" + personInfo.child_name
					+ personInfo.relation + ")";
		} else {
			nickName = personInfo.truename;
		}

		if (user.getNickname() == null
				|| !user.getNickname().equals(nickName)
				|| user.getInfo() == null
				|| !user.getInfo().equals(personInfo.avatar)) {
			user.setNickname(nickName);
			user.setInfo(personInfo.avatar);

			String imagePath = null;
			// The image path is null, so only the nickname and info are sent.
			apiist.reqModifyUserInfo(user, imagePath);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager is fetched again with this activity as callback, so replies return here
		// after the screen resumes.
		requestMessageManager = RequestMessageManager.instance(this, this);
		apiist = GotyeAPI.getInstance();
		// Removing before adding keeps the delegate registered once, even though onCreate already
		// added it.
		apiist.removeListener(delegate);
		apiist.addListener(delegate);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the delegate so the chat API no longer calls back into a destroyed screen.
		apiist.removeListener(delegate);
		super.onDestroy();
	}

	private GotyeDelegate delegate = new GotyeDelegate() {

		@Override
		public void onLogin(int code, GotyeUser user) {
			// A login started by a profile save while offline succeeds here with code 0, and the
			// chat profile sync then runs.
			if (code == 0) {
				updateUserInfo();
			}
		}

		@Override
		public void onModifyUserInfo(int code, GotyeUser user) {

		}
	};

	@Override
	public void call(short MISSION, Object object) {
		JSONObject jsonObject;
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_AREALIST_URL:// 地区列表返回
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if ((list != null) && (list.size() > 0)) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							jsonObject = new JSONObject(list.get(1));
							JSONObject dataObject = new JSONObject(
									jsonObject.getString("data"));
							JSONArray array = new JSONArray(
									dataObject.getString("list"));
							// The level advances as replies arrive. In Area mode the first reply
							// moves "none" to Province and the next moves Province to City. In
							// Class mode the first reply moves "none" to Town.
							if (MyApplication.getChoose_tag().equals("Area")) {
								if (tagclick.equals("none")) {
									tagclick = tagIndex[0];
								} else if (tagclick == tagIndex[0]) {
									tagclick = tagIndex[1];
								}
							} else if (MyApplication.getChoose_tag().equals(
									"Class")) {
								if (tagclick.equals("none")) {
									tagclick = tagIndex[2]; // 所在班校
								}
							}
							if (tagclick == tagIndex[0]) {
								arrayListProvince.clear();
								// The adapter is attached before the loop fills the list. The
								// DataSetChanged call after the branches then shows the new rows.
								areaAdapter = new AreaAdapter(
										MyAreaActivity.this, arrayListProvince);
								areaListview.setAdapter(areaAdapter);
								areaAdapter.DataSetChanged();
								for (int i = 0; i < array.length(); i++) {
									areaInfo = new AreaInfo("", "");
									jsonObject = new JSONObject(array.get(i)
											.toString());
									areaInfo.update(jsonObject);
									arrayListProvince.add(areaInfo);
								}
							} else if (tagclick == tagIndex[1]) {
								arrayListCity.clear();
								areaAdapter = new AreaAdapter(
										MyAreaActivity.this, arrayListCity);
								areaListview.setAdapter(areaAdapter);
								areaAdapter.DataSetChanged();
								for (int i = 0; i < array.length(); i++) {
									areaInfo = new AreaInfo("", "");
									jsonObject = new JSONObject(array.get(i)
											.toString());
									areaInfo.update(jsonObject);
									arrayListCity.add(areaInfo);
								}
							} else if (tagclick == tagIndex[2]) {
								arrayListTown.clear();
								areaAdapter = new AreaAdapter(
										MyAreaActivity.this, arrayListTown);
								areaListview.setAdapter(areaAdapter);
								areaAdapter.DataSetChanged();
								for (int i = 0; i < array.length(); i++) {
									areaInfo = new AreaInfo("", "");
									jsonObject = new JSONObject(array.get(i)
											.toString());
									areaInfo.update(jsonObject);
									arrayListTown.add(areaInfo);
								}
							}
							areaAdapter.DataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// ReLoginUser runs after this reply whatever its status or parse outcome, and each
			// other case does the same.
			LoginUser.ReLoginUser(MyAreaActivity.this);// 重新登录
			break;
		case RequestDistribute.MISSION_GET_SCHOOLLIST_URL:// 学校列表返回
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if ((list != null) && (list.size() > 0)) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							jsonObject = new JSONObject(list.get(1));
							JSONObject dataObject = new JSONObject(
									jsonObject.getString("data"));
							JSONArray array = new JSONArray(
									dataObject.getString("list"));
							areaAdapter = new AreaAdapter(MyAreaActivity.this,
									arrayListSchool);
							areaListview.setAdapter(areaAdapter);
							areaAdapter.DataSetChanged();
							for (int i = 0; i < array.length(); i++) {
								// Rows are tagged with the School level name for the adapter.
								areaInfo = new AreaInfo(tagIndex[3], "");
								jsonObject = new JSONObject(array.get(i)
										.toString());
								areaInfo.update(jsonObject);
								arrayListSchool.add(areaInfo);
							}
							// An empty school list gets one placeholder row with an empty id,
							// which getRequestData turns into a grade request.
							if (array.length() == 0) {
								areaInfo = new AreaInfo(tagIndex[3], "");
								areaInfo.areaid = "";
								areaInfo.name = "获取年级信息";
								arrayListSchool.add(areaInfo);
							}
							// The level moves to School only after a successful parse, so a failed
							// reply leaves Back at the Town level.
							tagclick = tagIndex[3];
							areaAdapter.DataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			LoginUser.ReLoginUser(MyAreaActivity.this);// 重新登录
			break;
		case RequestDistribute.MISSION_GET_CLASSLIST_URL:// 班级列表返回
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if ((list != null) && (list.size() > 0)) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							jsonObject = new JSONObject(list.get(1));
							JSONObject dataObject = new JSONObject(
									jsonObject.getString("data"));
							JSONArray array = new JSONArray(
									dataObject.getString("list"));
							areaAdapter = new AreaAdapter(MyAreaActivity.this,
									arrayListClass);
							areaListview.setAdapter(areaAdapter);
							areaAdapter.DataSetChanged();

							for (int i = 0; i < array.length(); i++) {
								jsonObject = new JSONObject(array.get(i)
										.toString());
								// Entries without class_list add nothing. Each class is tagged
								// with its parent entry's name.
								if (jsonObject.has("class_list")) {
									JSONArray classArray = new JSONArray(
											jsonObject.getString("class_list"));
									String classname = jsonObject
											.getString("name");
									for (int j = 0; j < classArray.length(); j++) {
										areaInfo = new AreaInfo(tagIndex[4],
												classname);
										jsonObject = new JSONObject(classArray
												.get(j).toString());
										areaInfo.update(jsonObject);
										arrayListClass.add(areaInfo);
									}
								}
							}
							// "" marks the class level, which getRequestData's last branch and
							// clickback both test for.
							tagclick = "";
							areaAdapter.DataSetChanged();
							MyApplication.setFirstrefresh(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			LoginUser.ReLoginUser(MyAreaActivity.this);// 重新登录
			break;
		case RequestDistribute.MISSION_GET_GRADELIST_URL://获取年级信息返回
			if(object != null){
				// The grade list is cleared as soon as a reply object arrives, before its status
				// is checked.
				arrayListGrade.clear();
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							jsonObject = new JSONObject(list.get(1));
							JSONObject dataObject = new JSONObject(
									jsonObject.getString("data"));
							JSONArray array = new JSONArray(
									dataObject.getString("list"));
							areaAdapter = new AreaAdapter(MyAreaActivity.this,
									arrayListGrade);
							areaListview.setAdapter(areaAdapter);
							areaAdapter.DataSetChanged();
							for (int i = 0; i < array.length(); i++) {
								areaInfo = new AreaInfo(tagIndex[5], "");
								jsonObject = new JSONObject(array.get(i)
										.toString());
								areaInfo.update(jsonObject);
								arrayListGrade.add(areaInfo);
							}
							tagclick = tagIndex[5];
							areaAdapter.DataSetChanged();
							MyApplication.setFirstrefresh(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}				
			}
			LoginUser.ReLoginUser(MyAreaActivity.this);
			break;
		case RequestDistribute.MISSION_POST_MODUSERINFO_URL:// 修改用户信息返回
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if ((list != null) && (list.size() > 0)) {
					if (list.get(0).toString().trim().equals("1")) {
						// The reply is only applied when a stored profile exists. On status "1"
						// the screen closes either way.
						if (MyApplication.personInfoLiteHelper.GetInfo() != null) {// 个人信息不为空
							try {
								jsonObject = new JSONObject(list.get(1));
								LoginUser.message = jsonObject.getString("msg");
								// 调用个人信息类更新信息
								personInfo.update(jsonObject);
								// 更新我的个人信息
								modeUtilAndPersonInfo
										.UpdatePersonInfo(personInfo);
								// When the chat API is not online it logs in first, and the
								// delegate's onLogin then runs updateUserInfo.
								if (apiist.isOnline() != 1) {
									apiist.login(personInfo.uid, null);
								} else {
									updateUserInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						finish();
					}
				}
			}
			LoginUser.ReLoginUser(MyAreaActivity.this);// 重新登录
			break;
		// Handles the grade save the same way as the plain profile save above.
		case RequestDistribute.MISSION_POST_MODUSERINFOGRADE_URL:
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if ((list != null) && (list.size() > 0)) {
					if (list.get(0).toString().trim().equals("1")) {
						if (MyApplication.personInfoLiteHelper.GetInfo() != null) {// 个人信息不为空
							try {
								jsonObject = new JSONObject(list.get(1));
								LoginUser.message = jsonObject.getString("msg");
								// 调用个人信息类更新信息
								personInfo.update(jsonObject);
								// 更新我的个人信息
								modeUtilAndPersonInfo
										.UpdatePersonInfo(personInfo);
								if (apiist.isOnline() != 1) {
									apiist.login(personInfo.uid, null);
								} else {
									updateUserInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						finish();
					}
				}
			}
			LoginUser.ReLoginUser(MyAreaActivity.this);// 重新登录
			break;
		default:
			break;
		}
	}

	/***
	 * 按键监听
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			clickback();
			// Back is consumed and routed to clickback, so it steps up a level instead of always
			// closing.
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/***
	 * Activity 返回方法
	 */
	private void clickback() {
		// Steps back one level. At the first level of either mode (Province or Town) it leaves the
		// screen. While tagclick is still "none", no list has arrived and Back leaves the screen.
		if (tagclick == tagIndex[0] || tagclick.equals("none")) { // 省级时，返回
			finish();
		} else if (tagclick == tagIndex[1]) { // 市级时，返回
			// Restores the stored province list without a new request.
			areaAdapter = new AreaAdapter(MyAreaActivity.this, arrayListProvince);
			areaListview.setAdapter(areaAdapter);
			areaAdapter.DataSetChanged();
			tagclick = tagIndex[0];
		} else if (tagclick == tagIndex[2]) {
			// Town is the first level of Class mode, so Back leaves the screen.
			finish();
		} else if (tagclick == tagIndex[3]) {// 学校时，返回
			areaAdapter = new AreaAdapter(MyAreaActivity.this, arrayListTown);
			areaListview.setAdapter(areaAdapter);
			areaAdapter.DataSetChanged();
			tagclick = tagIndex[2];
		} else if (tagclick == "" || tagclick == tagIndex[5]) {
			areaAdapter = new AreaAdapter(MyAreaActivity.this, arrayListSchool);
			areaListview.setAdapter(areaAdapter);
			areaAdapter.DataSetChanged();
			tagclick = tagIndex[3];
		}
	}

}
