/*
 * Reads the app version name and moves the logged-in user's PersonInfo through
 * MyApplication.personInfoLiteHelper. getPersonInfo returns the first stored record when GetInfo
 * is non-null, and otherwise returns the caller's object unchanged. SaveOrUpdatePersonInfo picks
 * update or insert depending on whether a record exists. UpdatePersonInfo always calls update.
 * Both ignore a null argument, and both pass gotyeGroupId as a String.
 */
package com.frame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalravo.MyApplication;
import com.dalravo.frame.bean.PersonInfo;

public class ModeUtilAndPersonInfo {
	
	private Context context;
	
	public ModeUtilAndPersonInfo(Context _context) {
		this.context = _context;
	}
	
	/**
	 * 获取本程序版本号
	 */
	public String Phonemode(){
		String Version = null;
		try {
			// Asks the PackageManager for this app's own package with no extra flags. A
			// NameNotFoundException leaves Version null.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			Version= packageInfo.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A null or blank version is replaced by the literal "2.1.0".
		if (Version == null||Version.trim().toString().equals("") ) {
			Version="2.1.0";
		}

		return Version;
	}
	
	/**
	 * 查询登录后返回的用户信息
	 */
	public PersonInfo getPersonInfo(PersonInfo _personInfo){


		if (MyApplication.personInfoLiteHelper.GetInfo() != null) {
			// Assumes getArrayList has at least one element whenever GetInfo is non-null.
			_personInfo = MyApplication.personInfoLiteHelper.getArrayList().get(0);
		}

		return _personInfo;
	}
	
	/**
	 * 保存或更新登录后返回的用户信息
	 */
	public void SaveOrUpdatePersonInfo(PersonInfo _personInfo){

		if (_personInfo != null) {
			// A non-null GetInfo means a record is already stored, so it is updated in place
			// instead of inserting a second one.
			if (MyApplication.personInfoLiteHelper.GetInfo() != null) {

				MyApplication.personInfoLiteHelper.update(
						_personInfo.uid, _personInfo.mobile, _personInfo.truename,
						_personInfo.gender, _personInfo.sex, _personInfo.avatar,
						String.valueOf(_personInfo.gotyeGroupId), _personInfo.city_name,
						_personInfo.city_id, _personInfo.child_name, _personInfo.relation, 
						_personInfo.school_name, _personInfo.school_id, _personInfo.class_name,
						_personInfo.class_id, _personInfo.press_name, _personInfo.weibo_background,
						_personInfo.weibo, _personInfo.grade_name ,_personInfo.grade_id,
						_personInfo.money, _personInfo.gotye_group_name, _personInfo.yw_press_name, 
						_personInfo.sx_press_name, _personInfo.yy_press_name, _personInfo.is_holiday);
			} else {

				// Only insert takes isFriend; the update calls do not pass it.
				MyApplication.personInfoLiteHelper.insert(
						_personInfo.uid, _personInfo.mobile, _personInfo.truename,
						_personInfo.gender, _personInfo.sex, _personInfo.avatar,
						_personInfo.isFriend,String.valueOf(_personInfo.gotyeGroupId), _personInfo.city_name, 
						_personInfo.city_id, _personInfo.child_name, _personInfo.relation, 
						_personInfo.school_name, _personInfo.school_id, _personInfo.class_name,
						_personInfo.class_id, _personInfo.press_name, _personInfo.weibo_background,
						_personInfo.weibo, _personInfo.grade_name ,_personInfo.grade_id,
						_personInfo.money, _personInfo.gotye_group_name, _personInfo.yw_press_name, 
						_personInfo.sx_press_name, _personInfo.yy_press_name, _personInfo.is_holiday);
			}
		}
	}
	
	/**
	 * 更新登录后返回的用户信息
	 */
	public void UpdatePersonInfo(PersonInfo _personInfo){

		if (_personInfo != null) {

			// Calls update without first checking GetInfo, unlike SaveOrUpdatePersonInfo.
			MyApplication.personInfoLiteHelper.update(
					_personInfo.uid, _personInfo.mobile, _personInfo.truename,
					_personInfo.gender, _personInfo.sex, _personInfo.avatar,
					String.valueOf(_personInfo.gotyeGroupId), _personInfo.city_name,
					_personInfo.city_id, _personInfo.child_name, _personInfo.relation, 
					_personInfo.school_name, _personInfo.school_id, _personInfo.class_name,
					_personInfo.class_id, _personInfo.press_name, _personInfo.weibo_background,
					_personInfo.weibo, _personInfo.grade_name ,_personInfo.grade_id,
					_personInfo.money, _personInfo.gotye_group_name, _personInfo.yw_press_name, 
					_personInfo.sx_press_name, _personInfo.yy_press_name, _personInfo.is_holiday);
		}
	}
}
