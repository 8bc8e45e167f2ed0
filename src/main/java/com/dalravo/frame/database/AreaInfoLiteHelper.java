/*
 * Wraps a prebuilt SQLite file, areaall.db, whose AreaMessage table lists regions keyed by KeyOID,
 * each with a code, a name, a pinyin spelling, a parent code and a level. onCreate builds nothing,
 * so every read and write here works only when the file already holds that table. select and query
 * return open cursors over the table. GetInfo copies every row, sorted by pinyin, into MyCityInfo
 * objects and keeps that list in a field. insert, update and delete each open the writable
 * database and act on rows by KeyOID.
 */
package com.dalravo.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravo.frame.bean.MyCityInfo;

import java.util.ArrayList;

//所有城市信息数据库
public class AreaInfoLiteHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "areaall.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "AreaMessage";
	// 表字段
	//全国唯一话行政区域划分标准编码
	public static final String KEYOID = "KeyOID";
	// 行政区域编码
	public static final String AREACODE = "areacode";
	// 行政区域名称
	public static final String AREANAME = "areaname";
	// 行政区域基础拼音
	public static final String AREAPING = "areaping";
	// 行政区域父级编码
	public static final String AREAPARENTCODE = "areaparentCode";
	// 级别id
	public static final String AREALEVELID = "arealevelId";
	/**
	 * Scratch object that GetInfo refills for each row; after a non-empty call it points at the
	 * last row read.
	 */
	private MyCityInfo areaInfo;
	/**
	 * List from the last GetInfo call that found rows; a later call with no rows leaves the
	 * earlier list in place.
	 */
	private ArrayList<MyCityInfo> arrayList;

	
	public AreaInfoLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 表不在此创建
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the table is dropped, and onCreate adds nothing back, so after a version change the
		// table is gone.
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
		// The caller's one argument is bound as the LIKE pattern, so any wildcard must be inside
		// it: {"11%"} matches every KeyOID starting with 11, while {"110000"} matches only that
		// key. SQLite's LIKE ignores case for ASCII letters.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ KEYOID + " LIKE ?", args);
		return cursor;
	}

	// 删除
	public void delete(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYOID + " = ?";
		String[] whereValue = { id };
		// An id that matches no row deletes nothing and raises no error.
		db.delete(TABLE_NAME, where, whereValue);
	}

	// 删除所有数据
	public void deleteall() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	// 插入
	public long insert(String KeyOID, String _areaCode, String _name,
			String _ping, String _parentCode, String _levelId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KEYOID, KeyOID);
		cv.put(AREACODE, _areaCode);
		cv.put(AREANAME, _name);
		cv.put(AREAPING, _ping);
		cv.put(AREAPARENTCODE, _parentCode);
		cv.put(AREALEVELID, _levelId);
		// Holds the new rowid, or -1 when SQLite rejects the row.
		long back = db.insert(TABLE_NAME, null, cv);
		return back;
	}

	// 更新
	public void update(String KeyOID, String _areaCode, String _name,
			String _ping, String _parentCode, String _levelId) {

		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYOID + " = ?";
		String[] whereValue = { KeyOID };
		ContentValues cv = new ContentValues();
		cv.put(KEYOID, KeyOID);
		cv.put(AREACODE, _areaCode);
		cv.put(AREANAME, _name);
		cv.put(AREAPING, _ping);
		cv.put(AREAPARENTCODE, _parentCode);
		cv.put(AREALEVELID, _levelId);
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	// 查询数据
		public ArrayList<MyCityInfo> GetInfo() {
			// The order of columns here sets the indexes 0 to 5 that the loop reads below.
			String sql = KEYOID + "," + AREACODE + "," + AREANAME + ","
					+ AREAPING + "," + AREAPARENTCODE + "," + AREALEVELID ;
			SQLiteDatabase db = this.getReadableDatabase();
			// Rows come back sorted by the pinyin column as plain text, ascending.
			Cursor cursor = db.rawQuery("SELECT " + sql + " FROM " + TABLE_NAME
					+" order by "+ AREAPING +" ASC ",
					new String[] {});
			// With no rows the method returns null rather than an empty list, so callers must
			// check for null.
			if (cursor.getCount() > 0) {
				// Each call makes a new list, and rows are added through getArrayList(), which
				// returns this same field.
				arrayList = new ArrayList<MyCityInfo>();
				cursor.moveToFirst();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					areaInfo = new MyCityInfo();
					areaInfo.setId(cursor.getString(0));
					areaInfo.setCode(cursor.getString(1));
					areaInfo.setName(cursor.getString(2));
					areaInfo.setPing(cursor.getString(3));
					areaInfo.setParentCode(cursor.getString(4));
					areaInfo.setLevelId(cursor.getString(5));
					getArrayList().add(areaInfo);
				}

				cursor.close();

				return getArrayList();
			} else {
				cursor.close();
				return null;
			}
		}
	public ArrayList<MyCityInfo> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<MyCityInfo> arrayList) {
		this.arrayList = arrayList;
	}
}
