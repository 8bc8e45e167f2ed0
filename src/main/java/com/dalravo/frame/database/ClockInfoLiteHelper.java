/*
 * Keeps a second store of habit alarm clocks, with the same columns and methods as
 * ClockInfoAllLiteHelper but in its own file, mycolck.db, and table, ClockMessage, so rows written
 * here never show up there. Each clock is a row keyed by uid with all fields held as strings.
 * GetInfo turns every row into a MyhabitClockInfo and converts the numeric fields.
 * Cursor-returning reads, single-row writes by uid and a wipe of the whole table make up the rest.
 * onCreate builds the table, so a new file starts with an empty table.
 */
package com.dalravo.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravo.frame.bean.MyhabitClockInfo;

import java.util.ArrayList;

public class ClockInfoLiteHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "mycolck.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "ClockMessage";
	// 创建表以及各字段
	// 唯一主键id
	public static final String KEYUID = "uid";
	// 是否启用
	public static final String CLOCKENABLED = "clockenabled";
	// 小时
	public static final String CLOCKHOUR = "clockhour";
	// 分钟
	public static final String CLOCKMINUTES = "clockminutes";
	// 时间
	public static final String CLOCKTIME = "clocktime";
	// 重复的星期
	public static final String CLOCKDAYOFWEEK = "clockdaysOfWeek";
	// 是否震动
	public static final String CLOCKVIBRATE = "clockvibrate";
	// 标签
	public static final String CLOCKLABEL = "clocklabel";
	// 重复的星期int值
	public static final String CLOCKDAYOFWEEKINT = "clockdaysOfWeekInt";
	// 提醒信息
	public static final String CLOCKALERT = "clockalert";
	/**
	 * Refilled for each row GetInfo reads; after a non-empty call it is the last row.
	 */
	private MyhabitClockInfo clockInfo;
	/**
	 * Holds the last list GetInfo built; an empty table leaves it unchanged.
	 */
	private ArrayList<MyhabitClockInfo> arrayList;

	public ClockInfoLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * uid is the VARCHAR primary key, clockalert is VARCHAR, and the columns between have no type,
	 * so each value stays the string insert gave. if not exists keeps a second call from failing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		String sql = "CREATE TABLE " + " if not exists " + TABLE_NAME + "  ( "
				+ KEYUID + " VARCHAR PRIMARY KEY, " + CLOCKENABLED + ","
				+ CLOCKHOUR + "," + CLOCKMINUTES + "," + CLOCKTIME + ","
				+ CLOCKDAYOFWEEK + "," + CLOCKVIBRATE + "," + CLOCKLABEL + ","
				+ CLOCKDAYOFWEEKINT + "," + CLOCKALERT + " VARCHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change wipes all stored clocks before onCreate makes a fresh, empty table.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	// 游标使用完之后一定要关闭 cursor.close(); db.close(); 关闭数据库连接
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	// 游标使用完之后一定要关闭 cursor.close() ; db.close(); 关闭数据库连接
	public Cursor query(String[] args) {
		SQLiteDatabase db = this.getReadableDatabase();
		// args needs exactly one element, used as the LIKE pattern on uid: {"3"} finds uid 3 only,
		// {"3%"} also finds 30 to 39 and 300.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ KEYUID + " LIKE ?", args);
		return cursor;
	}

	// 删除
	public void delete(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYUID + " = ?";
		String[] whereValue = { id };
		// Exact match on uid; an id with no row changes nothing.
		db.delete(TABLE_NAME, where, whereValue);
	}

	// 删除所有数据
	public void deleteall() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	// 插入
	public long insert(String Keyuid, String enabled, String hour,
			String minutes, String time, String daysOfWeek, String vibrate,
			String label, String daysOfWeekInt, String clockalert) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KEYUID, Keyuid);
		cv.put(CLOCKENABLED, enabled);
		cv.put(CLOCKHOUR, hour);
		cv.put(CLOCKMINUTES, minutes);
		cv.put(CLOCKTIME, time);
		cv.put(CLOCKDAYOFWEEK, daysOfWeek);
		cv.put(CLOCKVIBRATE, vibrate);
		cv.put(CLOCKLABEL, label);
		cv.put(CLOCKDAYOFWEEKINT, daysOfWeekInt);
		cv.put(CLOCKALERT, clockalert);
		// A uid already in the table breaks the primary key, so the row is not added and -1 comes
		// back.
		long back = db.insert(TABLE_NAME, null, cv);
		return back;
	}

	// 更新
	public void update(String Keyuid, String enabled, String hour,
			String minutes, String time, String daysOfWeek, String vibrate,
			String label, String daysOfWeekInt, String clockalert) {

		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYUID + " = ?";
		// The row is found by uid and that uid is written back as it was. If no row has it, the
		// call changes nothing and adds no row.
		String[] whereValue = { Keyuid };
		ContentValues cv = new ContentValues();
		cv.put(KEYUID, Keyuid);
		cv.put(CLOCKENABLED, enabled);
		cv.put(CLOCKHOUR, hour);
		cv.put(CLOCKMINUTES, minutes);
		cv.put(CLOCKTIME, time);
		cv.put(CLOCKDAYOFWEEK, daysOfWeek);
		cv.put(CLOCKVIBRATE, vibrate);
		cv.put(CLOCKLABEL, label);
		cv.put(CLOCKDAYOFWEEKINT, daysOfWeekInt);
		cv.put(CLOCKALERT, clockalert);
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	// 查询数据
	public ArrayList<MyhabitClockInfo> GetInfo() {
		// This column order defines the indexes 0 to 9 used in the loop.
		String sql = KEYUID + "," + CLOCKENABLED + "," + CLOCKHOUR + ","
				+ CLOCKMINUTES + "," + CLOCKTIME + "," + CLOCKDAYOFWEEK + ","
				+ CLOCKVIBRATE + "," + CLOCKLABEL + "," + CLOCKDAYOFWEEKINT
				+ "," + CLOCKALERT;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + sql + " FROM " + TABLE_NAME,
				new String[] {});
		// No rows means null is returned, not an empty list.
		if (cursor.getCount() > 0) {
			// A new list is made on every call and filled through getArrayList(), which returns
			// this field.
			arrayList = new ArrayList<MyhabitClockInfo>();
			cursor.moveToFirst();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				clockInfo = new MyhabitClockInfo();
				// Integer.parseInt needs plain digits: "15" gives 15, but text such as "15:00", an
				// empty value or null throws NumberFormatException. clocktime likewise must fit
				// Long.parseLong.
				clockInfo.setId(Integer.parseInt(cursor.getString(0)));
				clockInfo.setEnabled(cursor.getString(1));
				clockInfo.setHour(Integer.parseInt(cursor.getString(2)));
				clockInfo.setMinutes(Integer.parseInt(cursor.getString(3)));
				clockInfo.setTime(Long.parseLong(cursor.getString(4)));
				clockInfo.setDaysOfWeek(cursor.getString(5));
				clockInfo.setVibrate(cursor.getString(6));
				clockInfo.setLabel(cursor.getString(7));
				clockInfo.setDaysOfWeekInt(cursor.getString(8));
				clockInfo.setClockalert(cursor.getString(9));
				getArrayList().add(clockInfo);
			}

			cursor.close();

			return getArrayList();
		} else {
			cursor.close();
			return null;
		}
	}

	public ArrayList<MyhabitClockInfo> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<MyhabitClockInfo> arrayList) {
		this.arrayList = arrayList;
	}
}
