/*
 * Holds app-wide constants and static helpers that store per-user notification times and flags in
 * the private "userSetting" SharedPreferences file, plus one helper that shows emoticon-converted
 * text. Each setter and its matching getter build the same key, a fixed prefix followed by the
 * user id, so the getter reads back what the setter stored. For example, user "42" stores its
 * homework time under "homeWorkLastTime42". Getters return a fixed default when nothing has been
 * saved yet. Setters call commit, so the value is written before they return.
 */
package com.dalravo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.frame.utils.face.FaceConversionUtil;

/**
 * 一些常量存储和方法
 *
 */
public class ConstManage{
	
	public static final String START_IMG = "<\u062d\u062e \u0337\u0334\u0310\u062e \u0337\u0334\u0310\u062e \u0337\u0334\u0310\u062e \u0627\u0645\u0627\u0631\u062a\u064a\u062e \u0337\u0334\u0310\u062e>";
	public static final String END_IMG = "</\u062d\u062e \u0337\u0334\u0310\u062e \u0337\u0334\u0310\u062e \u0337\u0334\u0310\u062e \u0627\u0645\u0627\u0631\u062a\u064a\u062e \u0337\u0334\u0310\u062e>";
	
	public static final String DESCRIPTOR = "com.umeng.share";// 分享

	public static final int PAGE_SIZE = 20;
	// 接口访问平台
	public static String PLATFORM = "android";

	// 服务器地址
	public static String webServerIp="http://203.0.113.10/api_v2";
	
	// 获取图片的Ip地址(前部分)
	public static String ImageUrl="http://203.0.113.10";
	
	//检查更新
	public static String webServerIp3="http://203.0.113.10/api_v2/?action=check_app_version";
	// 私信的post地址
	public static String webServerIpPost = "http://203.0.113.10/api_v2/";
	
	// 帐号重置
	public static String webUserReset = webServerIp + "/appUserReset/login";

	public static int title_limit = 30;
	public static int content_limit = 999;

	public static int gridView_show_numColumn = 3;

	public static int LIST_XIALA_MORE_PX = 500;
	// 保存作业最后一次通知时间
	public static void setHomeWorkLastTime(Context context,String myUserId,String homeWorkLastTime) {
		// All settings share the "userSetting" file in private mode. The user id is appended
		// to each key, so every user keeps separate values.
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPref.edit();
		editor.putString("homeWorkLastTime"+myUserId, homeWorkLastTime);
		// commit writes synchronously on the calling thread; its boolean result is ignored here.
		editor.commit();
	}
	// 获取作业最后一次通知时间
	public static String getHomeWorkLastTime(Context context,String myUserId) {
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		// Returns "1970-01-01 00:00:00" when this user has never saved a homework time.
		return userPref.getString("homeWorkLastTime"+myUserId, "1970-01-01 00:00:00");
	}

	// 保存成绩最后一次通知时间
	public static void setScoreLastTime(Context context,String myUserId,String scoreLastTime) {
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPref.edit();
		// This key prefix must stay identical to the one read in getScoreLastTime, otherwise
		// earlier saved times are no longer found.
		editor.putString("socoreLastTime"+myUserId, scoreLastTime);
		editor.commit();
	}
	// 获取成绩最后一次通知时间
	public static String getScoreLastTime(Context context,String myUserId) {
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		return userPref.getString("socoreLastTime"+myUserId, "1970-01-01 00:00:00");
	}

	// 保存通知最后一次通知时间
	public static void setNoticeLastTime(Context context,String myUserId,long noticeLastTime) {
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPref.edit();
		// The value is stored as a long, so it must only be read with getLong. Reading the same
		// key with another getter type throws ClassCastException.
		editor.putLong("noticeLastTime"+myUserId, noticeLastTime);
		editor.commit();
	}

	/**
	 * 获取实时通知的时间
	 * 默认给0
	 */
	public static  long getNoticeLastTime(Context context, String myUserId) {
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		// Defaults to 0 when no notice time was saved for this user.
		return userPref.getLong("noticeLastTime"+myUserId, 0);
	}
	/**
	 * 内容为空时隐藏，否则显示带表情的内容
	 * @param tv
	 * @param content
	 */
	public static void setIsShowTextSpannableString(TextView tv,String content, Context context){
		// TextUtils.isEmpty is true for both null and "", and GONE makes the view take no layout
		// space.
		if(TextUtils.isEmpty(content)){
			tv.setVisibility(View.GONE);
		}else{
			// Visibility is reset to VISIBLE because an earlier call with empty content may have
			// hidden this view.
			tv.setVisibility(View.VISIBLE);
			SpannableString string = FaceConversionUtil.getInstance().getExpressionString(context, content);
			tv.setText(string);
		}

	}

	/**
	 * 显示新通知
	 * @param context
	 * @param myUserId
	 * @param isShow
	 */
	public static void setShowNotice(Context context,String myUserId, boolean isShow){
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPref.edit();
		editor.putBoolean("showNotice"+myUserId, isShow);
		editor.commit();
	}
	public static  boolean getShowNotice(Context context, String myUserId) {
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		// Defaults to true, so notices show until false is explicitly stored for this user.
		return userPref.getBoolean("showNotice"+myUserId, true);
	}
	/**
	 * 显示好友的新通知
	 * @param context
	 * @param myUserId
	 * @param createtime
	 */
	public static void setShowFriendNotice(Context context,String myUserId, String createtime){
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPref.edit();
		editor.putString("createtime"+myUserId, createtime);
		editor.commit();
	}
	public static  String getShowFriendNotice(Context context, String myUserId) {
		SharedPreferences userPref = context.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		// Returns an empty string when no createtime was stored for this user.
		return userPref.getString("createtime"+myUserId, "");
	}

}
