/*
 * Stores rows of a key, a name and a content string in one SQLite table at schema version 1. The
 * caller names both the database file and the table. SQLiteOpenHelper opens the file on the first
 * getReadableDatabase or getWritableDatabase call, and runs onCreate then if the file is new. Both
 * GetInfo overloads match a row on key and name together: one returns its content, the other
 * reports whether such a row exists.
 */
package com.dalravo.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 微教聊频新闻的数据库存储
 * 
 */
public class DataBaseLiteHelper extends SQLiteOpenHelper {

	/**
	 * Concatenated into every statement rather than bound, so it must be a valid SQL table name.
	 */
	private String TABLE_NAME; // 表名
	/**
	 * Set to the fallback argument at the start of each three-argument GetInfo call, then
	 * overwritten by a matching row's content.
	 */
	private String backContent;
	public static final String KEYOID = "KeyOID";
	public static final String FROMNAME = "fromName";
	public static final String FROMCONTENT = "fromContent";

	/**
	 * 构造函数，调用父类SQLiteOpenHelper构造函数 参数：context--上下文环境 name--数据库名字 factory--游标
	 * 通常使用系统默认的工厂管理器设置为NULL version--当前数据库的版本，输入值必须是整数并且是递增的状态
	 */
	public DataBaseLiteHelper(Context context, String _DATABASE_NAME,
			String _TABLE_NAME) {
		// The version is fixed at 1, so onUpgrade runs only for a file stored under another
		// version.
		super(context, _DATABASE_NAME, null, 1);
		this.TABLE_NAME = _TABLE_NAME;

	}

	/**
	 * 该函数是在第一次创建的时候执行，实际上是第一次得到SQLiteDatabase对象的时候，才会调用这个方法
	 * 这里是创建表结构的代码
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// KeyOID is the primary key, so insert refuses a second row with the same key.
		String sql = "CREATE TABLE  "
				+ TABLE_NAME
				+ "  ( KeyOID VARCHAR PRIMARY KEY, fromName,fromContent VARCHAR )";
		db.execSQL(sql);

	}

	/**
	 * 当打开数据库时传入版本号与当前版本号不同时会调用该方法</br> 参数说明:db当前操作的数据库；oldVersion旧的数据库版本；newVersion新的数据库版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored row is lost, and the table comes back empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Returns every row; the caller owns the cursor and must close it.
	 */
	public Cursor select() // 查询成员
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	public Cursor query(String[] args) {// 查询
		SQLiteDatabase db = this.getReadableDatabase();
		// args must hold exactly one value, which is used as a LIKE pattern; {"12%"} matches every
		// key starting with 12.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME
				+ " WHERE KeyOID LIKE ?", args);
		return cursor;
	}

	public void delete(String id) // 删除数据
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYOID + " = ?";
		String[] whereValue = { id };
		db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * Can remove several rows, since fromName is not unique.
	 */
	public void deleteName(String Name) // 删除数据
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FROMNAME + " = ?";
		String[] whereValue = { Name };
		db.delete(TABLE_NAME, where, whereValue);
	}

	public void deleteall() // 删除所有数据
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Returns the new row ID, or -1 when SQLite rejects the row, for example for a duplicate
	 * KeyOID.
	 */
	public long insert(ContentValues cv) {
		long back = 0;

		SQLiteDatabase db = this.getWritableDatabase();
		// 参数1:表名 参数2:空列的默认值
		back = db.insert(TABLE_NAME, null, cv);
		return back;
	}

	public void update(String KeyOID, ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYOID + " = ?";
		String[] whereValue = { KeyOID };
		db.update(TABLE_NAME, cv, where, whereValue);

	}

	/**
	 * Returns the content of the row matching both key and name, or _backContent unchanged when no
	 * row matches.
	 */
	public String GetInfo(String _KeyOID, String _Name, String _backContent)
			{
		backContent = _backContent;
		String sql = KEYOID + "," + FROMNAME + "," + FROMCONTENT;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT " + sql + " FROM " + TABLE_NAME
				+ " WHERE " + KEYOID + " = ? AND " + FROMNAME + " = ?",
				new String[] { String.valueOf(_KeyOID), String.valueOf(_Name) });
		int k = cursor.getCount();

		if (k > 0) {
			cursor.moveToFirst();
			
			cursor.moveToFirst();

			// The loop keeps the third column of the last row; with KeyOID as primary key, at most
			// one row can match.
			while (!cursor.isAfterLast()) {
				backContent = cursor.getString(2);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return backContent;
	}

	public boolean GetInfo(String _KeyOID, String _Name) {
		boolean b = false;
		String sql = KEYOID + "," + FROMNAME + "," + FROMCONTENT;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + sql + " FROM " + TABLE_NAME
				+ " WHERE " + KEYOID + " = ? AND " + FROMNAME + " = ?",
				new String[] { String.valueOf(_KeyOID), String.valueOf(_Name) });
		int k = cursor.getCount();
		if (k > 0) {
			cursor.close();
			b = true;

		} else {
			cursor.close();
			b = false;

		}

		return b;
	}

}
