/*
 * Wraps a prebuilt SQLite file, area.db, whose areas table lists regions by areaid, each with a
 * name, a joined full name, a parent id and a display order. onCreate builds nothing, so every
 * query needs the table to be present in the file already. GetCity is the main read. It looks for
 * the given text anywhere in the joined name, copies the matches into AreaMessage objects, and
 * keeps the list in a field that getArrayList returns. The other methods read through open cursors
 * or change single rows by areaid.
 */
package com.dalravo.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravo.frame.bean.AreaMessage;

import java.util.ArrayList;

//地区数据库
public class AreaLiteHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "area.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "areas";
	// 表字段
	// 行政区域ID
	public static final String AREAID = "areaid";
	// 行政区域名称
	public static final String AREANAME = "name";
	// 行政区域拼接名称
	public static final String AREAJOINNAME = "joinname";
	// 行政区域父级ID
	public static final String AREAPARENTID = "parentid";
	// 显示顺序
	public static final String DQHJVIEWORDER = "vieworder";
	/**
	 * Scratch object refilled for each matched row; after GetCity it holds the last row.
	 */
	private AreaMessage areaMessage;
	/**
	 * Result of the last GetCity call that matched rows; a call with no match leaves it unchanged.
	 */
	private ArrayList<AreaMessage> arrayList;

	
	public AreaLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 表不在此创建
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the areas table is dropped, and onCreate puts nothing back, so after a version
		// change the table is gone.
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
		// args must hold exactly one pattern for the single placeholder: {"33%"} matches ids that
		// begin with 33, and {"33"} matches only that id.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ AREAID + " LIKE ?", args);
		return cursor;
	}

	// 删除
	public void delete(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = AREAID + " = ?";
		String[] whereValue = { id };
		// When no row has this areaid, nothing is removed.
		db.delete(TABLE_NAME, where, whereValue);
	}

	// 删除所有数据
	public void deleteall() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	// 插入
	public long insert(String areaId, String name,
			String joinName, String parentId, String viewOrder) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(AREAID, areaId);
		cv.put(AREANAME, name);
		cv.put(AREAJOINNAME, joinName);
		cv.put(AREAPARENTID, parentId);
		cv.put(DQHJVIEWORDER, viewOrder);
		// Holds -1 when the insert fails; otherwise it is the new rowid.
		long back = db.insert(TABLE_NAME, null, cv);
		return back;
	}

	// 更新
	public void update(String areaId, String name,
			String joinName, String parentId, String viewOrder) {

		SQLiteDatabase db = this.getWritableDatabase();
		String where = AREAID + " = ?";
		// The row is found by its areaid, and that value is written back unchanged.
		String[] whereValue = { areaId };
		ContentValues cv = new ContentValues();
		cv.put(AREAID, areaId);
		cv.put(AREANAME, name);
		cv.put(AREAJOINNAME, joinName);
		cv.put(AREAPARENTID, parentId);
		cv.put(DQHJVIEWORDER, viewOrder);
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	// 查询数据
		public ArrayList<AreaMessage> GetCity(String mycity) {
			// The order of columns here sets the indexes 0 to 4 used in the loop.
			String sql = AREAID + "," + AREANAME + "," + AREAJOINNAME + ","
					+ AREAPARENTID + "," + DQHJVIEWORDER  ;
			SQLiteDatabase db = this.getReadableDatabase();
			// mycity is wrapped in % so it matches anywhere in joinname: "zhou" becomes "%zhou%".
			// A null mycity becomes the text "%null%". There is no ORDER BY, so rows come in
			// whatever order SQLite returns.
			Cursor cursor = db.rawQuery("SELECT " + sql + " FROM " + TABLE_NAME
					+" WHERE "+ AREAJOINNAME + " LIKE ?",
					new String[] { "%" + mycity + "%" });
			// No match returns null, not an empty list.
			if (cursor.getCount() > 0) {
				// Each call makes a new list, and rows go in through getArrayList(), which returns
				// this field.
				arrayList = new ArrayList<AreaMessage>();
				cursor.moveToFirst();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					areaMessage = new AreaMessage();
					areaMessage.setAreaid(cursor.getString(0));
					areaMessage.setName(cursor.getString(1));
					areaMessage.setJoinname(cursor.getString(2));
					areaMessage.setParentid(cursor.getString(3));
					areaMessage.setVieworder(cursor.getString(4));
					getArrayList().add(areaMessage);
				}

				cursor.close();

				return getArrayList();
			} else {
				cursor.close();
				return null;
			}
		}
	public ArrayList<AreaMessage> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<AreaMessage> arrayList) {
		this.arrayList = arrayList;
	}
}
