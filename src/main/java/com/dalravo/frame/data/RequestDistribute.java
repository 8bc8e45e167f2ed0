/*
 * Queues server requests from any thread and sends them one at a time, in arrival order, from a
 * single background thread. startMission wraps an id, a positional params array and a callback in
 * a Command and appends it to missionList. run takes the head of that list, maps the params onto
 * named keys for that id, and hands the result, the callback and the id to one of the
 * ServerProcess request methods. missionList is both the queue and the lock, and command holds the
 * one being sent so stopMission and stopAllMission can flag it and call ServerProcess.cancel.
 * After Finish, run returns, and nothing in this class processes the list again.
 */
package com.dalravo.frame.data;

import com.dalravo.frame.bean.FormFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 
 *请求数据接口控制类
 *
 *请求被加入到一个请求队列中，由后台线程按顺序依次处理
 *可以取消指定请求或全部请求
 */
public class RequestDistribute implements Runnable {
	/**
	 * Pending commands in FIFO order, and also the monitor that guards command and carries the
	 * wait/notify handshake between callers and the worker. Commands leave it only when run
	 * dequeues them or when stopAllMission clears it; stopMission and Finish only flag them.
	 */
	private Vector<Command> missionList = null;
	//当前正在处理的请求
	private Command command = null;
	/**
	 * Built during class initialization, which happens no later than the first getInstance call,
	 * and its constructor then starts the worker thread. Because the constructor is private, this
	 * is the only instance, and run executes on exactly one thread.
	 */
	private static RequestDistribute requestDistribute = new RequestDistribute();
	/**
	 * Set by Finish and never cleared. It is written outside the lock but read by run only inside
	 * synchronized(missionList); Finish enters that lock after writing it, so the worker sees the
	 * new value once it holds the lock.
	 */
	private boolean isFinish = false;

	/**
	 * 获取当前请求分配类实例
	 * @return 实例
	 */
	public static RequestDistribute getInstance() {
		// Every caller gets the same object, so all commands share one queue and one worker.
		return requestDistribute;
	}

	/**
	 * Private, so the object from getInstance is the only one; each instance would start its own
	 * worker over its own list.
	 */
	private RequestDistribute() {
		// The list must exist before the thread starts, because run synchronizes on it straight
		// away; Thread.start makes this assignment visible to the new thread.
		missionList = new Vector<Command>();
		// The worker starts on an empty list and blocks in wait() until startMission or Finish
		// calls notify.
		new Thread(this).start();
	}

	// 登陆接口
	public static final short MISSION_GET_LOGIN_URL = 101;
	/**
	 * Mission ids are the case labels of the switch in run, so every value used there must stay
	 * distinct, or compilation fails. Each id also fixes the positional layout of params that its
	 * case expects.
	 */
	public static final short MISSION_GET_REGISTER_URL = 102;
	/**
	 * The GET or POST in a constant's name does not choose the request call; the matching case in
	 * run does. For example, the register id above is sent through requestPostState.
	 */
	public static final short MISSION_GET_USERINFO_URL = 103;
	//修改个人信息
	public static final short MISSION_POST_MODUSERINFO_URL = 104;
	//修改密码
	public static final short MISSION_GET_MODPWD_URL = 105;
	//检查找回密码验证码
	public static final short MISSION_GET_CHECKFINDPWDSMSCODE_URL = 106;
	//找回密码接口
	public static final short MISSION_GET_FINDPWD_URL = 107;
	//修改个人信息年级
	public static final short MISSION_POST_MODUSERINFOGRADE_URL = 108;
	//第一次登录修改个人信息接口
	public static final short MISSION_POST_MODUSERINFOFRIST_URL = 109;
	// 获取验证码
	public static final short MISSION_GET_CODE_URL = 201;
	// ====================个人档案==========================
	// 添加个人成长指数
	public static final short MISSION_POST_ADDGROWTHINDEX_URL = 401;
	// 获取个人成长指数
	public static final short MISSION_GET_GROWTHINDEX_URL = 402;
	// 获取文章列表
	public static final short MISSION_GET_ARTICLELIST_URL = 403;
	// 文章详情
	public static final short MISSION_GET_ARTICLEDETAIL_URL = 404;
	// 添加习惯
	public static final short MISSION_POST_ADDHABIT_URL = 405;
	// 修改习惯
	public static final short MISSION_POST_CHANGEHABIT_URL = 406;
	// 删除习惯
	public static final short MISSION_POST_DELHABIT_URL = 407;
	// 获取习惯列表
	public static final short MISSION_GET_HABIT_URL = 408;
	// 预置习惯列表
	public static final short MISSION_GET_PRESETHABIT_URL = 409;
	// 热门播主
	public static final short MISSION_GET_WEIBO_URL = 410;
	// 热门播主详情
	public static final short MISSION_GET_WEIBODETAIL_URL = 411;
	// 热门播主---评论列表
	public static final short MISSION_GET_WEIBOCOMMENT_URL = 412;
	// 热门播主---发表评论
	public static final short MISSION_GET_ADDWEIBOCOMMENT_URL = 413;
	// 热门播主---赞
	public static final short MISSION_GET_WEIBOLIKE_URL = 414;
	// 热门播主---转发
	public static final short MISSION_GET_WEIBOREPOST_URL = 415;
	// 收藏
	public static final short MISSION_GET_COLLECT_URL = 416;
	// 发布
	public static final short MISSION_GET_WEIBOPUB_URL = 417;
	// 删除自己发布的热门播主
	public static final short MISSION_GET_DELMYWEIBO_URL = 418;

	// ==========我的活动列表及删除===============
	public static final short MISSION_POST_ACTIVITYLIST_URL = 419;
	/**
	 * This id and MISSION_POST_ACTIVITYLIST_URL above are both sent with requestGetState in run,
	 * whatever their prefixes say.
	 */
	public static final short MISSION_GET_DELMYACTIVITYLIST_URL = 420;
	
	// 获取充值码
	public static final short MISSION_GET_USERMONEYCODE_URL = 421;
	//================================区域数据获取接口
	public static final short MISSION_GET_AREALIST_URL = 301;
	/**
	 * The school, class and press lists are paged: run reads page and page_size from params[1] and
	 * params[2] as Strings.
	 */
	public static final short MISSION_GET_SCHOOLLIST_URL = 302;
	public static final short MISSION_GET_CLASSLIST_URL = 303;
	public static final short MISSION_GET_PRESSLIST_URL = 304;
	/**
	 * The grade list needs only the action string at params[0].
	 */
	public static final short MISSION_GET_GRADELIST_URL = 305;
	
	//================================档案照片
	public static final short MISSION_POST_DANGANIMAGE_URL=20;
	/**
	 * These two ids build no key map: run passes their String params straight to
	 * requestDangAnImageState and requestSaveImgState.
	 */
	public static final short MISSION_POST_SAVEIMG_URL=60;
	//=============================好友数据获取
	public static final short MISSION_GET_MYFRIEND_URL =601;
	//添加好友搜索
	public static final short MISSION_GET_SEARCHFRIEND_URL=602;
	//发送验证信息
	public static final short MISSION_POST_SENDVERIFYMSG_URL=603;
	//获取待验证好友列表
	public static final short MISSION_GET_WAITVERIFYFRIEND_URL=604;
	//验证好友请求
	public static final short MISSION_POST_VERIFYFRIEND_URL=605;
	//删除好友
	public static final short MISSION_POST_DELFRIEND_URL=606;
	//首页课程列表数据
	public static final short MISSION_GET_COURSE=607;
	/**
	 * Course detail always sends cid, while the course and chapter lists leave cid out when
	 * params[2] is the string "0".
	 */
	public static final short MISSION_GET_COURSE_DETAIL=608;
	/**
	 * The chapter list reads sid from params[3] through +"" conversion, so any object type is
	 * accepted there.
	 */
	public static final short MISSION_GET_CHAPTER=609;
	//课程-知识点
	public static final short MISSION_GET_CHAPTER_DETAIL=700;
	//课程-精品录播
	public static final short MISSION_GET_COURSE_PRESS=701;
	/**
	 * The press child list converts params[2] with +"", so an Integer press id works as well as a
	 * String.
	 */
	public static final short MISSION_GET_COURSE_PRESS_CHILD=702;
	//课程-天天上课
	public static final short MISSION_GET_COURSE_SHOW=703;
	/**
	 * Course show detail sends sid from params[2]; the show list itself sends cid, page and
	 * page_size, each converted with +"".
	 */
	public static final short MISSION_GET_COURSE_SHOW_DETAIL=704;
	//课程-发布课程内容
	public static final short MISSION_GET_ADDCOURSESHOW_URL=705;
	//课程-假期去补习
	public static final short MISSION_POST_HOLIDAY_COURSE = 706;
	/**
	 * Both holiday-course ids go through requestPostState; the detail call adds cid from
	 * params[2], cast as a String.
	 */
	public static final short MISSION_POST_HOLIDAY_COURSE_DETAIL = 707;
	
	//================================我的活动
	//获取
	public static final short MISSION_GET_ACTIVITYLIST_URL=501;
	/**
	 * Activity detail takes aid before uid: params[1] is aid and params[2] is uid, the reverse of
	 * most ids here.
	 */
	public static final short MISSION_GET_ACTIVITYDETAIL_URL=502;
	/**
	 * The comment list is keyed by aid and type plus paging, and it carries no uid.
	 */
	public static final short MISSION_GET_COMMENTLIST_URL=504;
	/**
	 * The sign-up list reads aid, page and page_size from params[1] through params[3].
	 */
	public static final short MISSION_GET_ACTIVITYSIGNLIST_URL=507;
	/**
	 * The ad request carries only the action string.
	 */
	public static final short MISSION_GET_ACTIVITYAD_URL=509;
	//发布
	public static final short  MISSION_POST_EDITACTIVITY_URL=503;
	/**
	 * Posting a comment uses the same aid and type keys as the comment list and adds uid and
	 * content.
	 */
	public static final short  MISSION_POST_COMMENT_URL=505;
	/**
	 * Sign-up needs seven params, in order: action, uid, aid, truename, age, gender, tel.
	 */
	public static final short  MISSION_POST_ACTIVITYSIGN_URL=506;
	/**
	 * Sends the same four keys as MISSION_GET_COLLECT_URL (action, uid, aid, type), but through
	 * requestPostState rather than requestGetState.
	 */
	public static final short  MISSION_POST_COLLECT_URL=508;
	//返回值处理错误
	public static final short MISSION_PROCESS_ERROR = 15;
	//密码错误
	public static final short MISSION_PASSWORD_ERROR = 13;
	//黑名单错误
	public static final short MISSION_PROCESS_ERROR_BLACKLIST = 16;
	
	
	/**
	 * 开始请求
	 * @param missionID 请求id
	 * @param params 请求参数
	 * @param callback 回调
	 */
	public void startMission(short missionID, Object[] params,
			RequestCallback callback) {
		// The Command is built before the lock is taken, so only the append and the notify are
		// serialized. params is stored by reference, so the caller must not change the array until
		// run has read it.
		Command missionObj = new Command();
		missionObj.missionId = missionID;
		missionObj.params = params;
		missionObj.callback = callback;
		// 在同一时刻只能有一个线程操作请求列表，加入后唤醒处理线程
		synchronized (missionList) {
			missionList.addElement(missionObj);
			// notify is enough because only the worker ever waits on missionList. If the worker is
			// busy sending, it finds the new command on its next pass without needing the signal.
			missionList.notify();
		}

	}

	/**
	 * 取消队列中指定id的请求
	 * @param missionID 需要取消的请求id
	 */
	public void stopMission(short missionID) {
		// Matching queued commands are only flagged, not removed; the worker skips them when
		// dequeued. The command already being processed was removed from the list when dequeued,
		// so it is checked separately, and ServerProcess.cancel() is called only when it matches.
		synchronized (missionList) {
			// Every queued command with this id is flagged, not just the first; an id that is not
			// queued leaves everything untouched.
			for (int i = 0; i < missionList.size(); i++) {
				Command mobj = missionList.elementAt(i);
				if (mobj.missionId == missionID) {
					// 取消任务
					mobj.isCancel = true;
				}
			}
			// command is read under the same lock run uses to set it, so it is either the command
			// being sent or null between dispatches.
			if (command != null && command.missionId == missionID) {
				command.isCancel = true;
				ServerProcess.cancel();
			}
		}
	}
	
	/**
	 * 取消当前全部请求
	 */
	public void stopAllMission() {
		// cancel() is called under the list lock, together with flagging the command being
		// processed, so the worker cannot resume() and send a command taken before it. Clearing
		// the list afterwards sends the worker back to wait().
		synchronized (missionList) {
			ServerProcess.cancel();
			// command is null while the worker is idle or between passes, and then nothing is
			// flagged here.
			if (command != null) {
				command.isCancel = true;
			}
			for (int i = 0; i < missionList.size(); i++) {
				Command mobj = missionList.elementAt(i);
				mobj.isCancel = true;
			}
			missionList.removeAllElements();
		}
	}
	
	/**
	 * 结束请求提供对外调用
	 */
	public void Finish() {
		// ServerProcess.Finish is called before the flag is set and outside the lock. Unlike
		// stopAllMission, this leaves queued commands in the list; they are only flagged, and run
		// returns before sending any of them.
		ServerProcess.Finish();
		isFinish=true;
		synchronized (missionList) {
			for (int i = 0; i < missionList.size(); i++) {
				Command mobj = missionList.elementAt(i);
				mobj.isCancel = true;
			}
			// Wakes the worker if it is waiting on an empty list. run skips wait once isFinish is
			// true, so it returns on its next pass whether it was waiting or not.
			missionList.notify();
		}
	}

	@Override
	public void run() {
		// Each pass handles at most one command. It waits while the list is empty and dequeues the
		// head under the lock, then builds and sends the request outside the lock, so startMission
		// and the stop methods are not blocked during the send.
		while (true) {
			synchronized (missionList) {
				// wait is not inside a loop. A wakeup that still finds the list empty, after
				// stopAllMission or a spurious one, leaves command null below; nothing is sent,
				// and the outer while waits again.
				if (missionList.size() == 0 && !isFinish) {
					try {
						missionList.wait();
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the pass then goes on like any other
						// wakeup.
						e.printStackTrace();
					}
				}

				// Cleared under the lock so the stop methods never treat the previous pass's
				// command as the current one.
				command = null;
				if (missionList.size() > 0) {
					// Taking the head means commands go out in the order startMission appended
					// them.
					command = missionList.firstElement();
					missionList.removeElementAt(0);
				}
				// Checked after dequeuing, so a command taken on this last pass is dropped without
				// being sent, and the worker thread ends.
				if(isFinish==true){
					return;
				}
				// resume() and setbIsRunning(true) run before every dispatch, under the same lock
				// the stop methods take. This undoes an earlier ServerProcess.cancel() so that
				// later commands still go out, but never one made after this take.
				if (command != null && !command.isCancel) {
					ServerProcess.resume();
					ServerProcess.setbIsRunning(true);
				}
			}

			// A cancelled command, or the null from an empty wakeup, skips the switch but still
			// reaches the reset after it.
			if (command != null && !command.isCancel) {
				// Each case reads params by position and casts each entry to the type its layout
				// expects. Too few entries or a wrong type throws out of run, and because nothing
				// catches it, the worker thread ends.
				switch (command.missionId) {
				// 登录请求
				case MISSION_GET_LOGIN_URL: {
					// Login reads action, mobile, pwd, lng and lat from params[0] through
					// params[4]. lng and lat are cast as Strings, so coordinates must already be
					// formatted text.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("mobile", (String) command.params[1]);
					allparams.put("pwd", (String) command.params[2]);
					allparams.put("lng", (String) command.params[3]);
					allparams.put("lat", (String) command.params[4]);
					// Every case ends with one ServerProcess call given command.callback and
					// command.missionId, and the worker takes the next command only after that
					// call returns.
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_MODUSERINFO_URL: {
					// Needs thirteen String params, from action at index 0 to yy_press_id at index
					// 12.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("truename", (String) command.params[2]);
					allparams.put("gender", (String) command.params[3]);
					allparams.put("city_id", (String) command.params[4]);
					allparams.put("child_name", (String) command.params[5]);
					allparams.put("relation", (String) command.params[6]);
					allparams.put("school_id", (String) command.params[7]);
					allparams.put("class_id", (String) command.params[8]);
					allparams.put("press_id", (String) command.params[9]);
					allparams.put("yw_press_id", (String) command.params[10]);
					allparams.put("sx_press_id", (String) command.params[11]);
					allparams.put("yy_press_id", (String) command.params[12]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_MODPWD_URL: {
					// Goes through requestPostState despite the GET prefix; org_pwd and new_pwd
					// come from params[2] and params[3].
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("org_pwd", (String) command.params[2]);
					allparams.put("new_pwd", (String) command.params[3]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_CHECKFINDPWDSMSCODE_URL: {
					// Checks a reset code through requestGetState; the params are action, mobile
					// and check_code.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("mobile", (String) command.params[1]);
					allparams.put("check_code", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_FINDPWD_URL: {
					// Same keys in the same positions as registration: mobile, pwd and check_code
					// at params[1] through params[3].
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("mobile", (String) command.params[1]);
					allparams.put("pwd", (String) command.params[2]);
					allparams.put("check_code", (String) command.params[3]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_MODUSERINFOGRADE_URL: {
					// Sends both grade_name and grade_id; the first-login case below uses the same
					// indexes for them.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("grade_name", (String) command.params[2]);
					allparams.put("grade_id", (String) command.params[3]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_MODUSERINFOFRIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("grade_name", (String) command.params[2]);
					allparams.put("grade_id", (String) command.params[3]);
					allparams.put("yw_press_id", (String) command.params[4]);
					allparams.put("sx_press_id", (String) command.params[5]);
					allparams.put("yy_press_id", (String) command.params[6]);
					allparams.put("relation", (String) command.params[7]);
					allparams.put("child_name", (String) command.params[8]);
					// params[9] must be a FormFile array. It goes to requestPostArrayImgurlState
					// together with the nine String keys taken from params[0] through params[8].
					FormFile[] f = (FormFile[]) command.params[9];
					ServerProcess.requestPostArrayImgurlState(allparams,f, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_REGISTER_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("mobile", (String) command.params[1]);
					allparams.put("pwd", (String) command.params[2]);
					allparams.put("check_code", (String) command.params[3]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_USERINFO_URL: {
					// uid and mid are both sent as given; the worker does not compare them.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("mid", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_CODE_URL: {
					// Three params: action, mobile and type.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("mobile", (String) command.params[1]);
					allparams.put("type", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_AREALIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("parent_id", (String) command.params[1]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_SCHOOLLIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("page", (String) command.params[1]);
					allparams.put("page_size", (String) command.params[2]);
					// Six params are required. A null region id is stored as a null map value
					// rather than left out, since HashMap accepts null values.
					allparams.put("province_id", (String) command.params[3]);
					allparams.put("city_id", (String) command.params[4]);
					allparams.put("county_id", (String) command.params[5]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_CLASSLIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("page", (String) command.params[1]);
					allparams.put("page_size", (String) command.params[2]);
					allparams.put("school_id", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_PRESSLIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("page", (String) command.params[1]);
					allparams.put("page_size", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_GRADELIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_ADDGROWTHINDEX_URL: {
					// height, weight and age are passed on as Strings, unconverted.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("height", (String) command.params[2]);
					allparams.put("weight", (String) command.params[3]);
					allparams.put("age", (String) command.params[4]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_GROWTHINDEX_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_ARTICLELIST_URL: {
					// cid comes before paging here: params[1] is cid, params[2] is page and
					// params[3] is page_size.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("cid", (String) command.params[1]);
					allparams.put("page", (String) command.params[2]);
					allparams.put("page_size", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_ARTICLEDETAIL_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("aid", (String) command.params[1]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_ADDHABIT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("name", (String) command.params[2]);
					// The cast is unchecked: only the ArrayList type is checked at runtime, not
					// its elements. The list goes to requestPostParamsState alongside the map.
					ArrayList<HashMap<String, String>> list =(ArrayList<HashMap<String, String>>)command.params[3];
					ServerProcess.requestPostParamsState(allparams,list, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_CHANGEHABIT_URL: {
					// Seven params; day, time and music are sent exactly as given.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("hid", (String) command.params[2]);
					allparams.put("name", (String) command.params[3]);
					allparams.put("day", (String) command.params[4]);
					allparams.put("time", (String) command.params[5]);
					allparams.put("music", (String) command.params[6]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_DELHABIT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("hid", (String) command.params[2]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_HABIT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("day", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_PRESETHABIT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("cid", (String) command.params[1]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_WEIBO_URL: {
					// Six params; type and mid come after the paging values.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("page", (String) command.params[2]);
					allparams.put("page_size", (String) command.params[3]);
					allparams.put("type", (String) command.params[4]);
					allparams.put("mid", (String) command.params[5]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_WEIBODETAIL_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("wid", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_WEIBOCOMMENT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("wid", (String) command.params[2]);
					allparams.put("page", (String) command.params[3]);
					allparams.put("page_size", (String) command.params[4]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_ADDWEIBOCOMMENT_URL: {
					// Adding a comment uses requestGetState, with the content string at params[3].
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("wid", (String) command.params[2]);
					allparams.put("content", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_WEIBOLIKE_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("wid", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_WEIBOREPOST_URL: {
					// Same four-param layout as the comment case above.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("wid", (String) command.params[2]);
					allparams.put("content", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_COLLECT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("aid", (String) command.params[2]);
					allparams.put("type", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_WEIBOPUB_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("content", (String) command.params[2]);
					// params[3] is the FormFile array, and content is at params[2].
					FormFile[] f = (FormFile[]) command.params[3];
					ServerProcess.requestPostArrayImgurlState(allparams,f, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_DELMYWEIBO_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("wid", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_ACTIVITYLIST_URL: {
					// Seven params, with location before paging: lng, lat, page, page_size and
					// type at params[2] through params[6].
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("lng", (String) command.params[2]);
					allparams.put("lat", (String) command.params[3]);
					allparams.put("page", (String) command.params[4]);
					allparams.put("page_size", (String) command.params[5]);
					allparams.put("type", (String) command.params[6]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_DELMYACTIVITYLIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("aid", (String) command.params[2]);
					allparams.put("type", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_USERMONEYCODE_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("code", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_ACTIVITYLIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("lng", (String) command.params[1]);
					allparams.put("lat", (String) command.params[2]);
					allparams.put("sort", (String) command.params[3]);
					String is_offical=(String) command.params[4];
					// params[4] must not be null, because it is dereferenced here. If it is blank
					// after trimming, is_offical is left out, so "  " is omitted while "1" is
					// sent. The value sent is the untrimmed one.
					if(!is_offical.toString().trim().equals("")){
						allparams.put("is_offical", is_offical);
					}
					// Paging sits at params[5] and params[6], after the optional flag's slot, so
					// that slot must be filled even when it is blank.
					allparams.put("page", (String) command.params[5]);
					allparams.put("page_size", (String) command.params[6]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_ACTIVITYDETAIL_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("aid", (String) command.params[1]);
					allparams.put("uid", (String) command.params[2]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_EDITACTIVITY_URL: {
					Map<String, String> allparams=new HashMap<String,String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("aid", (String) command.params[1]);
					allparams.put("uid", (String) command.params[2]);
					allparams.put("title", (String) command.params[3]);
					allparams.put("start_date", (String) command.params[4]);
					allparams.put("end_date", (String) command.params[5]);
					allparams.put("address", (String) command.params[6]);
					allparams.put("content", (String) command.params[7]);
					allparams.put("price", (String) command.params[8]);
					allparams.put("sponsor", (String) command.params[9]);
					allparams.put("tel", (String) command.params[10]);
					// lng and lat come from params[12] and params[13], after the image array at
					// params[11], so the array needs fourteen entries.
					allparams.put("lng", (String) command.params[12]);
					allparams.put("lat", (String) command.params[13]);
					// params[11] holds the FormFile array that goes to
					// requestPostArrayImgurlState.
					FormFile[] f = (FormFile[]) command.params[11];
					ServerProcess.requestPostArrayImgurlState(allparams,f, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_COMMENTLIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("aid", (String) command.params[1]);
					allparams.put("type", (String) command.params[2]);
					allparams.put("page", (String) command.params[3]);
					allparams.put("page_size", (String) command.params[4]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_COMMENT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("aid", (String) command.params[2]);
					allparams.put("type", (String) command.params[3]);
					allparams.put("content", (String) command.params[4]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_ACTIVITYSIGN_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("aid", (String) command.params[2]);
					allparams.put("truename", (String) command.params[3]);
					allparams.put("age", (String) command.params[4]);
					allparams.put("gender", (String) command.params[5]);
					allparams.put("tel", (String) command.params[6]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_ACTIVITYSIGNLIST_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("aid", (String) command.params[1]);
					allparams.put("page", (String) command.params[2]);
					allparams.put("page_size", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_COLLECT_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("aid", (String) command.params[2]);
					allparams.put("type", (String) command.params[3]);
					ServerProcess.requestPostState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_GET_ACTIVITYAD_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					ServerProcess.requestGetState(allparams, command.callback,command.missionId);
					break;
				}
				case MISSION_POST_DANGANIMAGE_URL: {
					// Only params[0] is read, and no key map is built for this request.
					String actionStr = (String) command.params[0];
					ServerProcess.requestDangAnImageState(actionStr, command.callback, command.missionId);
					break;
				}
				case MISSION_POST_SAVEIMG_URL: {
					String action = (String) command.params[0];
					String uid = (String) command.params[1];
					// The three Strings go positionally to requestSaveImgState: action, uid, then
					// the base64 image text.
					String base64 = (String) command.params[2];
					ServerProcess.requestSaveImgState(action, uid, base64, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_MYFRIEND_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("page", (String) command.params[2]);
					allparams.put("page_size", (String) command.params[3]);
					ServerProcess.requestGetState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_SEARCHFRIEND_URL: {
					// Eight params: search_type and keyword come before paging, and lng and lat
					// come last.
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("search_type", (String) command.params[2]);
					allparams.put("keyword", (String) command.params[3]);
					allparams.put("page", (String) command.params[4]);
					allparams.put("page_size", (String) command.params[5]);
					allparams.put("lng", (String) command.params[6]);
					allparams.put("lat", (String) command.params[7]);
					ServerProcess.requestGetState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_POST_SENDVERIFYMSG_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("mid", (String) command.params[2]);
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_WAITVERIFYFRIEND_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					ServerProcess.requestGetState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_POST_VERIFYFRIEND_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("mid", (String) command.params[2]);
					// Same keys as the send-verification case, plus state from params[3].
					allparams.put("state", (String) command.params[3]);
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_POST_DELFRIEND_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("mid", (String) command.params[2]);
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_COURSE: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					// params[2] is cast and compared by exact string equality. "0" drops the cid
					// key, so only action and uid are sent, while "12" adds cid=12. "00" or " 0"
					// would be sent as cid, and a non-String throws ClassCastException.
					if(!((String)command.params[2]).equals("0"))
						allparams.put("cid", (String) command.params[2]);
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_COURSE_DETAIL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("cid", (String) command.params[2]);
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_CHAPTER: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					if(!((String)command.params[2]).equals("0"))
						allparams.put("cid", (String) command.params[2]);
					// +"" turns any object into text: Integer 3 becomes "3", and null becomes
					// "null" rather than being left out.
					allparams.put("sid", (command.params[3])+"");
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_CHAPTER_DETAIL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					// cid here uses +"" conversion, unlike the course list's cast and "0" check.
					allparams.put("cid", (command.params[2])+"");
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_COURSE_PRESS: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("sid", (command.params[2])+"");
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_COURSE_PRESS_CHILD: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("press_id", (command.params[2])+"");
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_COURSE_SHOW: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("cid", (command.params[2])+"");
					// All three values go through +"", so boxed ints are accepted; page 1 and
					// page_size 20 are sent as "1" and "20".
					allparams.put("page", (command.params[3])+"");
					allparams.put("page_size", (command.params[4])+"");
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_COURSE_SHOW_DETAIL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("sid", (command.params[2])+"");
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_GET_ADDCOURSESHOW_URL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					allparams.put("cid", (String) command.params[2]);
					allparams.put("content", (String) command.params[3]);
					// params[4] is the FormFile array; cid and content at params[2] and params[3]
					// are cast as Strings.
					FormFile[] f=(FormFile[]) command.params[4];
					ServerProcess.requestPostArrayImgurlState(allparams, f, command.callback, command.missionId);
					break;
				}
				case MISSION_POST_HOLIDAY_COURSE: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				case MISSION_POST_HOLIDAY_COURSE_DETAIL: {
					Map<String, String> allparams = new HashMap<String, String>();
					allparams.put("action", (String) command.params[0]);
					allparams.put("uid", (String) command.params[1]);
					// cid is cast as a String here, so a numeric object at params[2] throws rather
					// than being converted.
					allparams.put("cid", (String) command.params[2]);
					ServerProcess.requestPostState(allparams, command.callback, command.missionId);
					break;
				}
				// Any id without a case, such as MISSION_PROCESS_ERROR, MISSION_PASSWORD_ERROR or
				// MISSION_PROCESS_ERROR_BLACKLIST, lands here. Nothing is sent, and this class
				// never calls the callback.
				default:
					break;
				}
			}
			// Runs after every pass, whether or not anything was sent. It clears the current
			// command outside the lock before the next take.
			command = null;
			// Pairs with setbIsRunning(true) before each dispatch, so the flag is false between
			// passes, including passes that sent nothing.
			ServerProcess.setbIsRunning(false);
		}
	}
}
