/*
 * Turns screen-level requests into RequestDistribute missions and routes their replies back to one
 * UI callback, on the thread that built the manager. Each requestXxx method may open the shared
 * progress dialog. It then packs an action name and its arguments into an Object array in a fixed
 * order and starts a mission, handing over this object as the RequestCallback. Replies come back
 * through success, acceptData or fail, which post a Message to myHandler. The handler forwards
 * successful results to the static curCallBack and closes the dialog. The context and callback are
 * static, so init or instance(Context, UICallback) must run before a dialog is shown or a reply
 * arrives, and whoever set them last receives the results.
 */
package com.dalravo.frame.data;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.FormFile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements RequestCallback so that it can be passed to startMission as the receiver of results.
 * One instance is tracked in a static field, but the constructor stays public.
 */
public class RequestMessageManager implements RequestCallback {
	/**
	 * Holds the most recently constructed instance. The constructor overwrites it, so a direct new
	 * RequestMessageManager() replaces the one that instance() hands out.
	 */
	private static RequestMessageManager requestMessageManager;
	/**
	 * Static, so it is shared by all instances. Whichever screen last called init receives every
	 * later successful reply, including replies to requests that were started from an earlier
	 * screen.
	 */
	private static UICallback curCallBack;

	/**
	 * Static context used only to build the progress dialog. It is set through init or
	 * setMyContext and must be set before showProgressDialog runs.
	 */
	private static Context myContext;
	/**
	 * At most one progress dialog exists at a time, and null means none is open. All requests in
	 * flight share it, and the first reply the handler processes, success or fail, dismisses it
	 * and clears this field.
	 */
	public Dialog dialog = null;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages posted as successful reach the UI callback. After fail, the
			// handler just closes the dialog.
			if (msg.arg1 == 1) {
				// msg.what is an int that carried the short request type unchanged, so this cast
				// back is exact: a type of 7 is posted as int 7 and arrives as short 7.
				// curCallBack must already be set by init when a successful reply arrives.
				curCallBack.call((short) msg.what, msg.obj);
			}
			// Runs for successes and failures alike, after the callback. A request started from
			// inside the callback therefore finds dialog still set and opens no dialog of its own,
			// and the shared one is then dismissed here. The isShowing and context checks skip a
			// dialog that is already closed.
			if (dialog != null && dialog.isShowing()
					&& dialog.getContext() != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	/**
	 * Registers itself as the shared instance on every construction. It does not touch the context
	 * or the callback, so those keep whatever values init stored last.
	 */
	public RequestMessageManager() {
		requestMessageManager = this;
	}

	/**
	 * Returns the stored instance or creates one. Because the constructor stores itself, a second
	 * call returns that same object. The static context and callback are left as they are.
	 */
	public static RequestMessageManager instance() {
		if (requestMessageManager != null) {
			return requestMessageManager;
		} else {
			return new RequestMessageManager();
		}
	}

	public static RequestMessageManager instance(Context _Context,
			UICallback _UICallback) {
		// init runs first, so the context and callback are replaced even when an existing instance
		// is returned.
		init(_Context, _UICallback);
		if (requestMessageManager != null) {
			return requestMessageManager;
		} else {
			return new RequestMessageManager();
		}
	}

	// 初始化
	public static void init(Context _Context, UICallback _UICallback) {
		setMyContext(_Context);
		curCallBack = _UICallback;
	}

	// 请求完成回调方法
	public void success(short requestType, Object extraInfos) {
		// what holds the request type widened to int, obj holds the payload, and arg1 holds the
		// success flag that the handler reads.
		Message myMessage = new Message();
		myMessage.what = requestType;
		myMessage.obj = extraInfos;
		myMessage.arg1 = 1;
		// Posting the message, rather than calling the callback directly, moves delivery onto the
		// handler's thread, behind any messages already queued there.
		myHandler.sendMessage(myMessage);
	}

	// 请求完成数据回调
	public void acceptData(short requestType, Object datas) {
		// This follows the same path as success. Both post the message as successful (arg1 1) and
		// pass the payload on unchanged.
		Message myMessage = new Message();
		myMessage.what = requestType;
		myMessage.obj = datas;
		myMessage.arg1 = 1;
		myHandler.sendMessage(myMessage);
	}

	// 请求失败回调
	public void fail(short requestType, Object extraInfos) {
		// Posted without arg1 set, so the handler skips the UI callback for this message.
		Message myMessage = new Message();
		myMessage.what = requestType;
		// A null failure payload is replaced by an empty string, so obj is never null on this
		// path. The handler does not read obj for failures; it only closes the dialog.
		myMessage.obj = extraInfos == null ? "" : extraInfos;
		myHandler.sendMessage(myMessage);
	}

	// ========================Dialog

	class StopAllMissionListener implements ShowDialog.OnCustomDialogListener {
		/**
		 * Invoked through ShowDialog.OnCustomDialogListener.back with the view that fired it. It
		 * acts only while dialog is set, so a second call after the field was cleared does
		 * nothing.
		 */
		@Override
		public void back(View v) {
			if (dialog != null) {
				dialog.dismiss();
				try {
					// Sleeps 500 ms on the calling thread between dismissing the dialog and
					// stopping missions. An interrupt only prints the stack trace, and the steps
					// below still run.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Calls RequestDistribute's stopAllMission, which takes no request type or id, so
				// nothing here picks out the one request that opened the dialog.
				RequestDistribute.getInstance().stopAllMission();
				dialog = null;
				// Sets the same application flag as stopAllMissionNoDialog. This path repeats that
				// method's two steps inline, with the pause before them.
				MyApplication.isRamdomAppFlag = true;
			}
		}
	}

	/**
	 * 显示对话框
	 */
	public void showProgressDialog() {
		// The null check keeps a single dialog. A second request made while one is open reuses it,
		// so the first reply to arrive closes it for all of them.
		if (dialog == null) {
			// Needs getMyContext to have been set by init or setMyContext. The dialog receives a
			// StopAllMissionListener, so its back action cancels missions.
			dialog = new ShowDialog(getMyContext(), R.style.dialog1,
					new StopAllMissionListener());
			dialog.show();
		}
	}

	/**
	 * Closes the dialog without stopping missions, so their successful replies still reach the
	 * callback later.
	 */
	public void CloseDialog() {
		if (dialog != null && dialog.getContext() != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 停止全部任务并关闭对话框回调
	 */
	public void stopAllMission() {
		// Stops missions only while a dialog is open; with dialog null nothing happens.
		// stopAllMissionNoDialog is the form that always stops.
		if (dialog != null) {
			dialog.dismiss();
			// The dismiss comes before the stop, and the field is cleared after it. Unlike the
			// listener path, there is no pause between the steps.
			stopAllMissionNoDialog();
			dialog = null;
		}
	}

	/**
	 * 停止全部任务,无回调
	 */
	public void stopAllMissionNoDialog() {
		// Runs whatever the dialog state is, and leaves any open dialog in place.
		RequestDistribute.getInstance().stopAllMission();
		MyApplication.isRamdomAppFlag = true;
	}

	public static Context getMyContext() {
		return myContext;
	}

	public static void setMyContext(Context myContext) {
		RequestMessageManager.myContext = myContext;
	}

	/**
	 * 首页照片上传
	 * 
	 * @param photosmall
	 */
	public void requestDangAnImage(String photosmall) {
		// Request methods that show a dialog open it before starting the mission. The field is
		// therefore already set when the handler processes the reply, and the reply closes it.
		showProgressDialog();
		// The Object array is positional. In most methods, index 0 is an action name and the other
		// values follow in parameter order. This array carries only the photo value, with no
		// action name.
		final Object[] params = { photosmall };
		// Passing this as the callback routes the mission's result back into success, acceptData
		// or fail, and from there through myHandler.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_DANGANIMAGE_URL, params,
				this);
	}
	
	/*************************  登录 **********************************/
	/**
	 * 切换手机号,重新登录  
	 * 
	 * @param mobile
	 * @param pwd
	 * @param lng
	 * @param lat
	 */
	public void requestLogin(String mobile, String pwd, String lng, String lat) {
		showProgressDialog();
		// Index 0 holds the action name, and the credentials and coordinates follow in parameter
		// order. Only position identifies each value, so swapping arguments here changes what the
		// mission receives.
		final Object[] params = { "login", mobile, pwd, lng, lat};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_LOGIN_URL, params,
				this);
	}

	/**
	 * 用户注册
	 * 
	 * @param mobile
	 * @param pwd
	 * @param check_code
	 */
	public void requestRegister(String mobile, String pwd, String check_code) {
		showProgressDialog();
		final Object[] params = { "register", mobile, pwd, check_code };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_REGISTER_URL, params,
				this);
	}

	
	/**
	 * 短信验证码
	 * 
	 * @param mobile
	 * @param type
	 */
	public void requestCode(String mobile, String type) {
		showProgressDialog();
		final Object[] params = { "send_sms_code", mobile, type };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_CODE_URL, params,
				this);
	}
	

	
	/**
	 * 用户信息
	 */
	public void requestUserInfo(String uid,String mid) {
		showProgressDialog();
		final Object[] params = { "user_info",uid,mid };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_USERINFO_URL, params,
				this);
	}
	
	/**
	 * 完善信息
	 */
	public void requestModUserInfo(String uid, String truename,
			String gender, String city_id, String child_name, String relation,
			String school_id, String class_id ,String press_id,String yw_press_id,
			String sx_press_id,String yy_press_id) {
		showProgressDialog();
		// Thirteen entries: the action name, then the twelve parameters in declaration order.
		final Object[] params = { "mod_user_info", uid, truename, gender,
				city_id, child_name, relation, school_id, class_id, press_id,yw_press_id,sx_press_id,yy_press_id};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_MODUSERINFO_URL, params,
				this);
	}
	
	/**
	 * 完善信息 年级
	 */
	public void requestModUserInfoGrade(String uid, String grade_name,
			String grade_id) {
		showProgressDialog();
		// Uses the same action name as requestModUserInfo but a different mission constant, and
		// carries three values after the name instead of twelve.
		final Object[] params = { "mod_user_info", uid, grade_name, grade_id };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_MODUSERINFOGRADE_URL, params,
				this);
	}
	
	/**
	 * 修改用户头像
	 */
	public void requestUserInfoImage(String uid, String avatar) {
		showProgressDialog();
		// A third variant with the same action name. Here only uid and avatar follow it, under the
		// save-image mission constant.
		final Object[] params = { "mod_user_info", uid, avatar };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_SAVEIMG_URL, params,
				this);
	}
	
	/**
	 * 第一次修改用户信息
	 */
	public void requestUserInfoFirst(String uid, String grade_name,
			String grade_id, String yw_press_id, String sx_press_id, String yy_press_id,String relation,String child_name,FormFile[] files) {
		showProgressDialog();
		// The FormFile array goes in as a single element at the end and is not spread into the
		// Object array, so files sits at index 9.
		final Object[] params = { "mod_user_info", uid, grade_name,
				grade_id, yw_press_id,sx_press_id,yy_press_id,relation,child_name,files};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_MODUSERINFOFRIST_URL, params,
				this);
	}
	
	

	/*************************  修改密码   **********************************/
	/**
	 * 修改密码
	 * 
	 * @param uid
	 * @param org_pwd
	 * @param new_pwd
	 */
	public void requestModPwd(String uid, String org_pwd, String new_pwd) {
		showProgressDialog();
		final Object[] params = { "mod_pwd", uid, org_pwd, new_pwd};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_MODPWD_URL, params,
				this);
	}

	
	
	/*************************  忘记密码 **********************************/
	/**
	 * 找回密码验证
	 * 
	 * @param mobile
	 * @param check_code
	 */
	public void requestCheckFindPwdSmsCode(String mobile, String check_code) {
		showProgressDialog();
		final Object[] params = { "check_find_pwd_sms_code", mobile, check_code };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_CHECKFINDPWDSMSCODE_URL, params,
				this);
	}
	
	/**
	 * 找回密码
	 * @param mobile
	 * @param pwd
	 * @param check_code
	 */
	public void requestFindPwd(String mobile, String pwd, String check_code) {
		showProgressDialog();
		final Object[] params = { "find_pwd", mobile, pwd, check_code };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_FINDPWD_URL, params,
				this);
	}
	

	
	

	// ===================== 基础接口
	/**
	 * 省市列表
	 */
	public void requestAreaList(String parent_id) {
		showProgressDialog();
		final Object[] params = { "area_list", parent_id };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_AREALIST_URL, params,
				this);
	}
	
	/**
	 * 学校列表
	 */
	public void requestSchoolList(String page, String page_size,String province_id,String city_id,String county_id) {
		showProgressDialog();
		final Object[] params = { "school_list", page, page_size,province_id ,city_id,county_id};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_SCHOOLLIST_URL, params,
				this);
	}

	/**
	 * 学校列表 没有dialog
	 */
	public void requestSchoolListNoDialog(String page, String page_size,String province_id,String city_id,String county_id) {
		// Builds the same array as requestSchoolList but skips showProgressDialog. The reply still
		// passes through the handler, which closes any dialog that another request left open.
		final Object[] params = { "school_list", page, page_size,province_id ,city_id,county_id};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_SCHOOLLIST_URL, params,
				this);
	}
	
	
	/**
	 * 班级列表
	 */
	public void requestClassList(String page, String page_size,String school_id) {
		showProgressDialog();
		final Object[] params = { "class_list", page, page_size,school_id};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_CLASSLIST_URL, params,
				this);
	}

	/**
	 * 班级列表，没有dialog
	 */
	public void requestClassListNoDialog(String page, String page_size,String school_id) {
		final Object[] params = { "class_list", page, page_size,school_id};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_CLASSLIST_URL, params,
				this);
	}
	
	/**
	 * 教材列表
	 */
	public void requestPressList(String page, String page_size) {
		showProgressDialog();
		final Object[] params = { "press_list", page, page_size };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_PRESSLIST_URL, params,
				this);
	}
	
	/**
	 * 年级列表
	 */
	public void requestGradeList() {
		showProgressDialog();
		final Object[] params = { "grade_list"};
		// The array holds only the action name, so its length is one.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_GRADELIST_URL, params,
				this);
	}
	
	// ===================== 基础接口
	
	/*************************  孩子管理  body-mass index  **********************************/
	/**
	 * 添加生长指数
	 * 
	 * @param uid
	 * @param height
	 * @param weight
	 * @param age
	 */
	public void requestAddGrowthIndex(String uid, String height, String weight, String age) {
		showProgressDialog();
		final Object[] params = {"add_growth_index",uid,height,weight,age};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_ADDGROWTHINDEX_URL, params,this);
	}
	
	/**
	 * 生长指数
	 * 
	 * @param uid
	 */
	public void requestGrowthIndex(String uid) {
		showProgressDialog();
		final Object[] params = {"growth_index", uid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_GROWTHINDEX_URL, params,this);
	}
	
	/**
	 * 添加习惯
	 * 
	 * @param uid
	 * @param name
	 * @param arrayList
	 */
	public void requestAddHabit(String uid, String name,ArrayList<HashMap<String, String>> arrayList ) {
		showProgressDialog();
		// The list of string maps is stored as one element at index 3. The array holds the
		// caller's list reference, not a copy made here.
		final Object[] params = {"add_habit",uid,name,arrayList};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_ADDHABIT_URL, params,this);
	}
	
	/**
	 * 修改习惯
	 * 
	 * @param uid
	 * @param hid
	 * @param name
	 * @param day
	 * @param time
	 * @param music
	 */
	public void requestChangeHabit(String uid, String hid,String name,String day ,String time ,String music) {
		showProgressDialog();
		final Object[] params = {"add_habit",uid,hid,name,day,time,music};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_CHANGEHABIT_URL, params,this);
	}
	
	/**
	 * 删除习惯
	 * 
	 * @param uid
	 * @param hid
	 */
	public void requestDelHabit(String uid, String hid) {
		showProgressDialog();
		final Object[] params = {"del_habit",uid,hid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_DELHABIT_URL, params,this);
	}
	
	/**
	 * 孩子习惯列表
	 * 
	 * @param uid
	 * @param day
	 */
	public void requestHabit(String uid, String day ) {
		showProgressDialog();
		final Object[] params = {"habit",uid,day};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_HABIT_URL, params,this);
	}
	
	
	/**
	 * 预设习惯
	 * 
	 * @param cid
	 */
	public void requestPresetHabit(String cid) {
		showProgressDialog();
		final Object[] params = {"preset_habit",cid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_PRESETHABIT_URL, params,this);
	}
	
	
	
	
	
	
	
	
	/*************************  微动  **********************************/
	/**
	 * 微博
	 * 
	 * @param uid,page,page_size,type,mid
	 */
	public void requestWeibo(String uid,String page, String page_size,String type,String mid ) {
		showProgressDialog();
		final Object[] params = {"weibo",uid,page,page_size,type,mid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WEIBO_URL, params,this);
	}
	
	
	/**
	 * 微博列表 没有dialog
	 */
	public void requestWeiboNoDialog(String uid, String page, String page_size,
			String type, String mid) {
		final Object[] params = { "weibo", uid, page, page_size, type, mid };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WEIBO_URL,
				params, this);
	}
	
	/**
	 * 微博详情
	 * 
	 * @param uid
	 * @param wid
	 */
	public void requestWeiboDetail(String uid,String wid ) {
		showProgressDialog();
		final Object[] params = {"weibo_detail",uid,wid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WEIBODETAIL_URL, params,this);
	}
	
	/**
	 * 微博详情 没有dialog
	 */
	public void requestWeiboDetailNoDialog(String uid, String wid) {
		final Object[] params = { "weibo_detail", uid, wid };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WEIBODETAIL_URL,
				params, this);
	}
	
	
	/**
	 * 微博评论
	 * @param uid
	 * @param wid
	 * @param page
	 * @param page_size
	 */
	public void requestWeiboComment(String uid, String wid, String page,
			String page_size) {
		// Opens no progress dialog and starts the mission with a numeric code written inline
		// instead of a RequestDistribute constant.
		final Object[] params = { "weibo_comment", uid, wid, page, page_size };
		RequestDistribute.getInstance().startMission(
				(short) 412, params, this);
	}
	
	/**
	 * 添加微博评论
	 * Add weibo comments
	 * 
	 * @param uid
	 * @param wid
	 * @param content
	 */
	public void requestAddWeiboComment(String uid,String wid,String content ) {
		showProgressDialog();
		final Object[] params = {"add_weibo_comment",uid,wid,content};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ADDWEIBOCOMMENT_URL, params,this);
	}
	
	/**
	 * 微博点赞
	 * 
	 * @param uid
	 * @param wid
	 */
	public void requestWeiboLike(String uid,String wid ) {
		showProgressDialog();
		final Object[] params = {"weibo_like",uid,wid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WEIBOLIKE_URL, params,this);
	}
	
	/**
	 * 微博转发
	 * 
	 * @param uid
	 * @param wid
	 * @param content
	 */
	public void requestWeiboRepost(String uid,String wid,String content ) {
		showProgressDialog();
		final Object[] params = {"weibo_repost",uid,wid,content};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WEIBOREPOST_URL, params,this);
	}
	
	
	/**
	 *文章操作
	 * 
	 * @param uid,aid,type
	 */
	public void requestGetCollect(String uid,String aid,String type ) {
		showProgressDialog();
		final Object[] params = {"collect",uid,aid,type};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COLLECT_URL, params,this);
	}
	
	
	/**
	 * 发布微动 
	 * 
	 * @param uid
	 * @param content
	 * @param files
	 */
	public void requestWeiboPub(String uid,String content,FormFile[] files ) {
		showProgressDialog();
		// files is a single element at index 3, after uid and content.
		final Object[] params = {"weibo_pub",uid,content,files};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WEIBOPUB_URL, params,this);
	}
	
	
	/**
	 * 删除我的微动  
	 * 
	 * @param uid
	 * @param wid
	 */
	public void requestDelMyWeibo(String uid,String wid ) {
		showProgressDialog();
		final Object[] params = {"del_my_weibo",uid,wid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_DELMYWEIBO_URL, params,this);
	}
	
	
	
	
	
	/*************************  孩子成长文章  child header article **********************************/
	
	/**
	 * 文章列表
	 * 
	 * @param cid
	 * @param page
	 * @param page_size
	 */
	public void requestArticleList(String cid,String page, String page_size) {
		showProgressDialog();
		final Object[] params = {"article_list",cid,page,page_size};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ARTICLELIST_URL, params,this);
	}
	
	/**
	 * 文章列表
	 */
	public void requestArticleListNoDialog(String cid,String page, String page_size) {
		final Object[] params = {"article_list",cid,page,page_size};
		// Same array and mission as requestArticleList, but without the dialog. Its reply still
		// dismisses a dialog opened by another request.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ARTICLELIST_URL, params,this);
	}
	
	/**
	 * 文章详情
	 * 
	 * @param aid
	 */
	public void requestArticleDetail(String aid ) {
		showProgressDialog();
		final Object[] params = {"article_detail",aid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ARTICLEDETAIL_URL, params,this);
	}
	
	
	/*************************  我的动态  my active **********************************/
	/**
	 * 我的动态列表
	 * 
	 * @param uid ,lng,lat,page,page_size,type
	 */
	public void requestMyActivityList(String uid,String lng,String lat,String page, String page_size,String type) {
		showProgressDialog();
		final Object[] params = {"my_activity",uid,lng,lat,page,page_size,type};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_ACTIVITYLIST_URL, params,this);
	}
	
	/**
	 * 我的动态列表  没有dialog
	 */
	public void requestMyActivityListNoDialog(String uid, String lng,
			String lat,String page, String page_size,String type) {
		final Object[] params = { "my_activity", uid, lng,lat ,page, page_size,type};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_ACTIVITYLIST_URL, params,
				this);
	}
	
	
	/**
	 * 删除我的动态
	 * 
	 * @param uid,aid,type
	 */
	public void requestDelMyActivity(String uid,String aid,String type ) {
		showProgressDialog();
		final Object[] params = {"del_my_activity",uid,aid,type};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_DELMYACTIVITYLIST_URL, params,this);
	}
	
	
	/*************************  我拿分享码  **********************************/
	/**
	 * 我拿分享码
	 * 
	 * @param uid ,code
	 */
	public void requestUseMoneyCode(String uid,String code) {
		showProgressDialog();
		final Object[] params = {"use_money_code",uid,code};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_USERMONEYCODE_URL, params,this);
	}
	
	
	/*************************  萌娃行动  Action **********************************/
	/**
	 * 活动列表
	 * 
	 * @param lng ,lat,sort,is_offical,page, page_size
	 */
	public void requestGetActivityList(String lng,String lat,String sort,String is_offical,String page, String page_size) {
		showProgressDialog();
		final Object[] params = {"activity_list",lng,lat,sort,is_offical,page,page_size};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ACTIVITYLIST_URL, params,this);
	}
	
	
	/**
	 * 活动列表
	 * 
	 * @param lng ,lat,sort,is_offical,page, page_size
	 */
	public void requestGetActivityListNoDialog(String lng,String lat,String sort,String is_offical,String page, String page_size) {
		final Object[] params = {"activity_list",lng,lat,sort,is_offical,page,page_size};
		// Identical array to requestGetActivityList: coordinates at indexes 1 and 2, then sort,
		// is_offical, page and page_size. Only the dialog step is absent.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ACTIVITYLIST_URL, params,this);
	}
	
	
	/**
	 * 活动详情
	 * 
	 * @param aid ,uid
	 */
	public void requestGetActivityDetail(String aid,String uid ) {
		showProgressDialog();
		final Object[] params = {"activity_detail",aid,uid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ACTIVITYDETAIL_URL, params,this);
	}
	
	
	/**
	 * 活动详情
	 * 
	 * @param aid ,uid
	 */
	public void requestGetActivityDetailNoDialog(String aid,String uid ) {
		final Object[] params = {"activity_detail",aid,uid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ACTIVITYDETAIL_URL, params,this);
	}
	
	
	/**
	 * 发布活动 
	 */
	public void requestEditActivity(String aid,String uid,String title,String start_date,String end_date,String address,String content,String price,String sponsor,String tel,FormFile[] files,String lng,String lat) {
		showProgressDialog();
		// Fourteen entries. files sits at index 11 between tel and lng, so the coordinates come
		// after the uploads.
		final Object[] params = {"edit_activity",aid,uid,title,start_date,end_date,address,content,price,sponsor,tel,files,lng,lat}; 
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_EDITACTIVITY_URL, params,this);
	}
	
	
	/**
	 * 动态评论列表
	 */
	public void requestCommentList(String aid,String type,String page, String page_size ) {
		showProgressDialog();
		final Object[] params = {"comment_list",aid,type,page,page_size};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COMMENTLIST_URL, params,this);
	}
	/**
	 * 动态评论列表
	 */
	public void requestCommentListNoDialog(String aid,String type,String page, String page_size) {
		final Object[] params = {"comment_list",aid,type,page,page_size};
		// Same five entries as requestCommentList, started without opening a dialog.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COMMENTLIST_URL, params,this);
	}
	
	/**
	 * 添加动态评论
	 */
	public void requestComment(String uid,String aid,String type,String content ) {
		showProgressDialog();
		final Object[] params = {"comment",uid,aid,type,content};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_COMMENT_URL, params,this);
	}
	
	/**
	 * 活动报名
	 */
	public void requestActivitySign(String uid,String aid,String truename,String age,String gender,String tel ) {
		showProgressDialog();
		final Object[] params = {"activity_sign",uid,aid,truename,age,gender,tel};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_ACTIVITYSIGN_URL, params,this);
	}
	
	
	/**
	 * 报名列表
	 */
	public void requestActivitySignList(String aid,String page,String page_size) {
		showProgressDialog();
		final Object[] params = {"activity_sign_list",aid,page,page_size};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ACTIVITYSIGNLIST_URL, params,this);
	}
	
	/**
	 * 活动收藏
	 */
	public void requestPostCollect(String uid,String aid,String type) {
		showProgressDialog();
		final Object[] params = {"collect",uid,aid,type};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_COLLECT_URL, params,this);
	}
	
	
	/**
	 * 获取活动广告位
	 */
	public void requestGetActivityAd() {
		showProgressDialog();
		final Object[] params = {"activity_ad"};
		// Sends only the action name, so the array has one entry.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ACTIVITYAD_URL, params,this);
	}
	
	
	
	
	
	
	
	
	/*************************  我的好友  **********************************/
	/**
	 * 我的好友列表
	 * 
	 * @param uid
	 * @param page
	 * @param page_size
	 */
	public void requestMyFriend(String uid,String page, String page_size) {
		showProgressDialog();
		final Object[] params = {"my_friend",uid,page,page_size};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_MYFRIEND_URL, params,this);
	}
	
	/**
	 * 我的好友列表 
	 * 
	 * @param uid
	 * @param page
	 * @param page_size
	 */
	public void requestMyFriendNoDialog(String uid, String page, String page_size) {
		final Object[] params = { "my_friend", uid, page, page_size };
		// Same array as requestMyFriend, without the dialog.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_MYFRIEND_URL,
				params, this);
	}
	
	
	/**
	 * 搜索结果
	 * 
	 * @param uid
	 * @param search_type
	 * @param keyword
	 * @param page
	 * @param page_size
	 * @param lng
	 * @param lat
	 */
	public void requestSearchFriend(String uid,String search_type, String keyword ,
			String page, String page_size,String lng, String lat) {
		showProgressDialog();
		final Object[] params = {"search_friend",uid,search_type,keyword,page,page_size,lng,lat};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_SEARCHFRIEND_URL, params,this);
	}
	
	
	/**
	 * 添加好友，发送验证消息
	 *     add_friend
	 * @param uid
	 * @param mid
	 */
	public void requestSendVerifyMsg(String uid,String mid ) {
		showProgressDialog();
		final Object[] params = {"add_friend",uid,mid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_SENDVERIFYMSG_URL, params,this);
	}
	
	/**
	 * 等待验证的朋友
	 * 
	 * @param uid
	 */
	public void requestWaitVerifyFriend(String uid ) {
		showProgressDialog();
		final Object[] params = {"del_friend",uid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_WAITVERIFYFRIEND_URL, params,this);
	}
	
	
	/**
	 * 添加好友，验证
	 *     verify_friend
	 * @param uid
	 * @param mid
	 * @param state
	 */
	public void requestVerifyFriend(String uid,String mid,String state ) {
		showProgressDialog();
		final Object[] params = {"verify_friend",uid,mid,state};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_VERIFYFRIEND_URL, params,this);
	}
	
	/**
	 * 删除好友
	 *     del_friend
	 * @param uid
	 * @param mid object uid
	 */
	public void requestDelFriend(String uid,String mid ) {
		showProgressDialog();
		final Object[] params = {"del_friend",uid,mid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_DELFRIEND_URL, params,this);
	}
	
	
	
	
	
	/*************************  课程 **********************************/
	/**
	 * 课程列表
	 * 
	 * @param uid
	 * @param cid
	 */
	public void requestCourse(String uid, String cid) {
		showProgressDialog();
		final Object[] params = { "course", uid, cid };
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COURSE,
				params, this);
	}
	

	/**
	 * 课程列表 title
	 * 
	 * @param uid
	 * @param cid
	 */
	public void requestCourseDetail(String uid,String cid ) {
		showProgressDialog();
		final Object[] params = {"course_detail",uid,cid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COURSE_DETAIL, params,this);
	}
	
	/**
	 * 章节列表
	 * 
	 * @param uid
	 * @param cid
	 * @param sid
	 */
	public void requestChapter(String uid,String cid,int sid ) {
		showProgressDialog();
		// sid is an int and is autoboxed to Integer in the array, while uid and cid stay Strings.
		final Object[] params = {"chapter",uid,cid,sid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_CHAPTER, params,this);
	}
	
	/**
	 * 章节详情
	 * 
	 * @param uid
	 * @param cid
	 */
	public void requestChapterDetail(String uid,int cid ) {
		showProgressDialog();
		// Here cid is an int, so index 2 holds an Integer, unlike the String cid in
		// requestCourseDetail.
		final Object[] params = {"chapter_detail",uid,cid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_CHAPTER_DETAIL, params,this);
	}
	
	
	/**
	 * 课程  教材列表
	 * 
	 * @param uid
	 * @param sid
	 */
	public void requestCoursePress(String uid,int sid ) {
		showProgressDialog();
		final Object[] params = {"course_press",uid,sid};
		// sid is autoboxed to Integer at index 2.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COURSE_PRESS, params,this);
	}
	
	
	/**
	 * 教材的详情  课程详情
	 * 
	 * @param uid
	 * @param press_id
	 */
	public void requestCoursePressChild(String uid,String press_id ) {
		showProgressDialog();
		final Object[] params = {"course_chapter",uid,press_id};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COURSE_PRESS_CHILD, params,this);
	}
	
	
	
	/**
	 * 课程晒秀列表
	 * 
	 * @param uid
	 * @param cid
	 * @param page
	 * @param pageSize
	 */
	public void requestCourseShow(String uid,String cid,int page,int pageSize) {
		showProgressDialog();
		// page and pageSize are ints, autoboxed to Integer at indexes 3 and 4, while most other
		// list requests pass page values as Strings.
		final Object[] params = {"course_show",uid,cid,page,pageSize};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COURSE_SHOW, params,this);
	}
	
	/**
	 * 课程晒秀详情
	 * 
	 * @param uid
	 * @param sid
	 */
	public void requestCourseShowDetail(String uid,String sid) {
		showProgressDialog();
		final Object[] params = {"course_show_detail",uid,sid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_COURSE_SHOW_DETAIL, params,this);
	}
	
	/**
	 * 添加课程晒秀
	 * 
	 * @param uid
	 * @param cid
	 * @param content
	 * @param files
	 */
	public void requestAddCourseShow(String uid,String cid,String content,FormFile[] files) {
		showProgressDialog();
		final Object[] params = {"add_course_show",uid,cid,content,files};
		// files is stored as one element at index 4, after uid, cid and content.
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_GET_ADDCOURSESHOW_URL, params,this);
	}
	
	/**
	 * 假期课程
	 */
	public void requestHolidayCourse(String uid) {
		showProgressDialog();
		final Object[] params = {"holiday_course",uid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_HOLIDAY_COURSE, params,this);
	}
	
	/**
	 * 假期课程详情
	 * 
	 * @param uid
	 * @param cid
	 */
	public void requestHolidayCourseDetail(String uid,String cid) {
		showProgressDialog();
		final Object[] params = {"holiday_course_detail",uid,cid};
		RequestDistribute.getInstance().startMission(RequestDistribute.MISSION_POST_HOLIDAY_COURSE_DETAIL, params,this);
	}
	
	/**
	 * 界面回调，请求类型及返回数据
	 */
	public interface UICallback {
		/**
		 * Receives the requestType and payload that success or acceptData were given. The handler
		 * calls it on its Looper's thread. Failures are never passed here, so a screen learns of a
		 * failure only through the dialog closing.
		 */
		void call(short requestType, Object data);
	}
	
}
