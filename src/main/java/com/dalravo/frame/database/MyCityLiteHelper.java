/*
 * Reads and writes city rows in city_table inside citychina.db, keyed by an integer _ID with
 * province, town, city and weather id columns. onCreate builds no table, so every query and write
 * here needs city_table to exist in the file already. onUpgrade drops the table and then calls the
 * same empty onCreate, so after an upgrade the table is absent. GetCity matches a substring of
 * CITY and collects CityMessage objects into the shared arrayList field.
 */
package com.dalravo.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravo.frame.bean.CityMessage;

import java.util.ArrayList;

public class MyCityLiteHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "citychina.db";
	private static final String TABLE_NAME = "city_table"; // 表名
	private static final int DATABASE_VERSION = 1;

	/**
	 * Column names used both as ContentValues keys and inside SQL text; they must match the
	 * columns stored in the file.
	 */
	public static final String DQHJKeyOID = "_ID";
	public static final String DQHJPrvoince_id = "PROVINCE_ID";
	public static final String DQHJProvince = "PROVINCE";
	public static final String DQHJTown_id = "TOWN_ID";
	public static final String DQHJTown = "TOWN";
	public static final String DQHJCity_id = "CITY_ID";
	public static final String DQHJCity = "CITY";
	public static final String DQHJWeather_id = "WEATHER_ID";
	// 按城市名查询
	private ArrayList<CityMessage> arrayList;
	private CityMessage cityMessage;

	/**
	 * 构造函数，调用父类SQLiteOpenHelper构造函数 参数：context--上下文环境 name--数据库名字 factory--游标
	 * 通常使用系统默认的工厂管理器设置为NULL version--当前数据库的版本，输入值必须是整数并且是递增的状态
	 */
	public MyCityLiteHelper(Context context) {
		// Version 1; only a file stored under another version triggers onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 该函数是在第一次创建的时候执行，实际上是第一次得到SQLiteDatabase对象的时候，才会调用这个方法
	 * 这里不创建表结构
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * 当打开数据库时传入版本号与当前版本号不同时会调用该方法</br> 参数说明:db当前操作的数据库；oldVersion旧的数据库版本；newVersion新的数据库版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Returns every row; the caller must close the cursor.
	 */
	public Cursor select() // 查询成员
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	public Cursor query(String[] args) {// 查询
		SQLiteDatabase db = this.getReadableDatabase();
		// args must hold one LIKE pattern for _ID, for example {"10%"}.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME
				+ " WHERE " + DQHJKeyOID + " LIKE ?", args);
		return cursor;
	}

	public void delete(int id) // 删除数据
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DQHJKeyOID + " = ?";
		// id is bound as its decimal text, so 42 becomes "42".
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	public void deleteall() // 删除所有数据
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Sets _ID explicitly and returns the new row ID, or -1 if SQLite rejects the row.
	 */
	public long insert(int id, String provinceId, 
			String province, String townId,
			String town, String cityId, String city,
			String weatherId)

	{
		long back = 0;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DQHJKeyOID, id);
		cv.put(DQHJPrvoince_id, provinceId);
		cv.put(DQHJProvince, province);
		cv.put(DQHJTown_id, townId);
		cv.put(DQHJTown, town);
		cv.put(DQHJCity_id, cityId);
		cv.put(DQHJCity, city);
		cv.put(DQHJWeather_id, weatherId);

		// 参数1:表名 参数2:空列的默认值 参数3:ContentValues对象
		back = db.insert(TABLE_NAME, null, cv);
		return back;
	}

	/**
	 * _ID is rewritten with the same key the row is matched on.
	 */
	public void update(int id, String provinceId, 
			String province, String townId,
			String town, String cityId, String city,
			String weatherId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DQHJKeyOID + " = ?";
		String[] whereValue = { Integer.toString(id) };

		// All eight columns are rewritten, so a null argument stores NULL in its column. A row is
		// changed only when its _ID matches.
		ContentValues cv = new ContentValues();
		cv.put(DQHJKeyOID, id);
		cv.put(DQHJPrvoince_id, provinceId);
		cv.put(DQHJProvince, province);
		cv.put(DQHJTown_id, townId);
		cv.put(DQHJTown, town);
		cv.put(DQHJCity_id, cityId);
		cv.put(DQHJCity, city);
		cv.put(DQHJWeather_id, weatherId);
		db.update(TABLE_NAME, cv, where, whereValue);

	}

	/**
	 * Returns null rather than an empty list when nothing matches, so callers must check for null.
	 */
	public ArrayList<CityMessage> GetCity(String mycity) {
		String sql = DQHJKeyOID + "," + DQHJPrvoince_id + "," + DQHJProvince
				+ "," + DQHJTown_id + "," + DQHJTown + "," + DQHJCity_id + ","
				+ DQHJCity + "," + DQHJWeather_id;
		SQLiteDatabase db = this.getReadableDatabase();
		// The argument is wrapped in %, so "hai" becomes "%hai%" and matches any CITY containing
		// it. A % or _ inside mycity also acts as a wildcard.
		Cursor cursor = db.rawQuery("SELECT " + sql + " FROM " + TABLE_NAME
				+ " WHERE " + DQHJCity + " LIKE ?",
				new String[] { "%" + mycity + "%" });

		int k = cursor.getCount();

		if (k > 0) {
			arrayList = new ArrayList<CityMessage>();
			cursor.moveToFirst();

			cursor.moveToFirst();

			// The getString indexes follow the select list above: 0 is _ID and 7 is WEATHER_ID.
			while (!cursor.isAfterLast()) {
				cityMessage = new CityMessage();
				cityMessage.set_id(cursor.getString(0));
				cityMessage.setPrvoince_id(cursor.getString(1));
				cityMessage.setProvince(cursor.getString(2));
				cityMessage.setTown_id(cursor.getString(3));
				cityMessage.setTown(cursor.getString(4));
				cityMessage.setCity_id(cursor.getString(5));
				cityMessage.setCity(cursor.getString(6));
				cityMessage.setWeather_id(cursor.getString(7));
				// Adds through the getter to the list just created for this call.
				getArrayList().add(cityMessage);
				cursor.moveToNext();
			}
			cursor.close();
			return getArrayList();
		} else {
			cursor.close();
			return null;
		}

		
	}

	/**
	 * Null until the first GetCity call that finds rows, unless setArrayList was called.
	 */
	public ArrayList<CityMessage> getArrayList() {
		return arrayList;
	}

	/**
	 * A later GetCity call that finds rows replaces whatever list is set here.
	 */
	public void setArrayList(ArrayList<CityMessage> arrayList) {
		this.arrayList = arrayList;
	}

}
