/*
 * Keeps profile rows in the PersonMessage table of person.db, keyed by uid, with 25 more text
 * columns. When the file's stored version differs from DATABASE_VERSION, onUpgrade drops the table
 * and onCreate rebuilds it empty. insert and update take every column as a separate parameter and
 * write them through ContentValues. GetInfo reads every row back into PersonInfo objects held in
 * the shared arrayList field. select and query return raw cursors that the caller must close.
 */
package com.dalravo.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravo.frame.bean.PersonInfo;

import java.util.ArrayList;

/**
 * 个人信息数据库
 * 
 */
public class PersonInfoLiteHelper extends SQLiteOpenHelper {

	/**
	 * Public so other code can refer to the database file name.
	 */
	public static final String DATABASE_NAME = "person.db";
	private static final String TABLE_NAME = "PersonMessage"; // 表名
	/**
	 * Changing this number makes the next open run onUpgrade, which deletes every stored profile
	 * row.
	 */
	private static final int DATABASE_VERSION = 8;

	/**
	 * These constants must spell the columns exactly as created in onCreate. PERSONSCHOOLNAME maps
	 * to "shool_name" because that is the column's name in the table.
	 */
	public static final String KEYUID = "uid";
	public static final String PERSONMOBILE = "mobile";
	public static final String PERSONTRUENAME = "truename";
	public static final String PERSONGENDER = "gender";
	public static final String PERSONSEX = "sex";
	public static final String PERSONAVATAR = "avatar";
	public static final String PERSONGROUPID = "group_id";
	public static final String PERSONCITYNAME = "city_name";
	public static final String PERSONCITYID = "city_id";
	public static final String PERSONCHILDNAME = "child_name";
	public static final String PERSONRALATION = "relation";
	public static final String PERSONGRADENAME = "grade_name";
	public static final String PERSONGRADEID = "grade_id";
	public static final String PERSONSCHOOLNAME = "shool_name";
	public static final String PERSONSCHOOLID = "school_id";
	public static final String PERSONCLASSNAME = "class_name";
	public static final String PERSONCLASSID = "class_id";
	public static final String PERSONPRESSNAME = "press_name";
	public static final String PERSONPWEIBOBACKGROUND = "weibo_background";
	public static final String PERSONPWEIBO = "weibo";
	public static final String PERSONMONEY = "money";
	public static final String PERSONGROUPNAME = "gotye_group_name";
	public static final String PERSONYW = "yw_press_name";
	public static final String PERSONSX = "sx_press_name";
	public static final String PERSONYY = "yy_press_name";
	public static final String PERSONISHOLIDAY = "is_holiday";

	/**
	 * GetInfo assigns a fresh list on each call that finds rows. When the table is empty, the
	 * field keeps whatever it held before.
	 */
	private ArrayList<PersonInfo> arrayList;
	/**
	 * Holds the object being filled in the GetInfo loop; after the loop it refers to the last row
	 * read.
	 */
	private PersonInfo personInfo;

	/**
	 * 构造函数，调用父类SQLiteOpenHelper构造函数 参数：context--上下文环境 name--数据库名字 factory--游标
	 * 通常使用系统默认的工厂管理器设置为NULL version--当前数据库的版本，输入值必须是整数并且是递增的状态
	 */
	public PersonInfoLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 该函数是在第一次创建的时候执行，实际上是第一次得到SQLiteDatabase对象的时候，才会调用这个方法
	 * 这里是创建表结构的代码
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// "if not exists" turns a repeat call into a no-op when the table is present. The trailing
		// "not null" applies only to is_holiday, so a row without is_holiday is refused.
		String sql = "CREATE TABLE  if not exists "
				+ TABLE_NAME
				+ " ( uid VARCHAR PRIMARY KEY, mobile,truename,gender,sex,avatar,group_id,city_name,city_id,child_name,relation,shool_name,school_id,class_name,class_id,press_name,weibo_background,weibo,grade_name,grade_id,money,gotye_group_name,yw_press_name,sx_press_name,yy_press_name,is_holiday VARCHAR not null"
				+ ")";

		db.execSQL(sql);

	}

	/**
	 * 当打开数据库时传入版本号与当前版本号不同时会调用该方法</br> 参数说明:db当前操作的数据库；oldVersion旧的数据库版本；newVersion新的数据库版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table with all its rows before onCreate rebuilds it empty.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public Cursor select() // 查询成员
	{
		// Returns every row; the caller owns the cursor and must close it.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	public Cursor query(String[] args) {// 查询
		SQLiteDatabase db = this.getReadableDatabase();
		// args must hold one LIKE pattern for uid, for example {"100%"}.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME
				+ " WHERE " + KEYUID + " LIKE ?", args);
		return cursor;
	}

	public void delete(String id) // 删除数据
	{
		// Removes only the row whose uid equals id exactly; an unknown id changes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYUID + " = ?";
		String[] whereValue = { id };
		db.delete(TABLE_NAME, where, whereValue);
	}

	public void deleteall() // 删除所有数据
	{
		// Empties the table but keeps its structure.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Arguments are matched by position, so callers must follow this exact order. The shool_id
	 * parameter fills the school_id column.
	 */
	public long insert(String Keyuid, String mobile, String truename,
			String gender, String sex, String avatar, String isFriend,
			String groupId, String city_name, String city_id, String child_name,
			String relation, String shool_name, String shool_id,
			String class_name, String class_id, String press_name,
			String weibo_background, String weibo, String grade_name,
			String grade_id, String money, String gotye_group_name,
			String yw_press_name, String sx_press_name, String yy_press_name,
			String is_holiday)

	{
		long back = 0;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KEYUID, Keyuid);
		cv.put(PERSONMOBILE, mobile);
		cv.put(PERSONTRUENAME, truename);
		cv.put(PERSONGENDER, gender);
		cv.put(PERSONSEX, sex);
		cv.put(PERSONAVATAR, avatar);
		cv.put(PERSONGROUPID, groupId);

		cv.put(PERSONCITYNAME, city_name);
		cv.put(PERSONCITYID, city_id);
		cv.put(PERSONCHILDNAME, child_name);
		cv.put(PERSONRALATION, relation);

		cv.put(PERSONSCHOOLNAME, shool_name);
		cv.put(PERSONSCHOOLID, shool_id);
		cv.put(PERSONCLASSNAME, class_name);
		cv.put(PERSONCLASSID, class_id);
		cv.put(PERSONPRESSNAME, press_name);
		cv.put(PERSONPWEIBOBACKGROUND, weibo_background);
		cv.put(PERSONPWEIBO, weibo);

		cv.put(PERSONGRADENAME, grade_name);
		cv.put(PERSONGRADEID, grade_id);
		cv.put(PERSONMONEY, money);
		cv.put(PERSONGROUPNAME, gotye_group_name);
		cv.put(PERSONYW, yw_press_name);
		cv.put(PERSONSX, sx_press_name);
		cv.put(PERSONYY, yy_press_name);
		cv.put(PERSONISHOLIDAY, is_holiday);

		// Returns the new row ID, or -1 when SQLite rejects the row, for example a duplicate uid
		// or a null is_holiday.
		back = db.insert(TABLE_NAME, null, cv);
		return back;
	}

	/**
	 * The parameter order here differs from insert, so a caller cannot reuse an insert argument
	 * list unchanged.
	 */
	public void update(String Keyuid, String mobile, String truename,
			String gender, String sex, String avatar, String groupId,
			String city_name, String city_id, String child_name,
			String relation, String shool_name, String shool_id,
			String class_name, String class_id, String press_name,
			String weibo_background, String weibo, String grade_name,
			String grade_id, String money, String gotye_group_name,
			String yw_press_name, String sx_press_name, String yy_press_name,
			String is_holiday) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KEYUID + " = ?";
		String[] whereValue = { Keyuid };

		ContentValues cv = new ContentValues();

		// uid is rewritten with the same value it is matched on, so the key stays unchanged.
		cv.put(KEYUID, Keyuid);
		cv.put(PERSONMOBILE, mobile);
		cv.put(PERSONTRUENAME, truename);
		cv.put(PERSONGENDER, gender);
		cv.put(PERSONSEX, sex);
		cv.put(PERSONAVATAR, avatar);
		cv.put(PERSONGROUPID, groupId);

		cv.put(PERSONCITYNAME, city_name);
		cv.put(PERSONCITYID, city_id);
		cv.put(PERSONCHILDNAME, child_name);
		cv.put(PERSONRALATION, relation);
		cv.put(PERSONSCHOOLNAME, shool_name);
		cv.put(PERSONSCHOOLID, shool_id);
		cv.put(PERSONCLASSNAME, class_name);
		cv.put(PERSONCLASSID, class_id);
		cv.put(PERSONPRESSNAME, press_name);
		cv.put(PERSONPWEIBOBACKGROUND, weibo_background);
		cv.put(PERSONPWEIBO, weibo);
		cv.put(PERSONGRADENAME, grade_name);
		cv.put(PERSONGRADEID, grade_id);

		cv.put(PERSONMONEY, money);
		cv.put(PERSONGROUPNAME, gotye_group_name);
		cv.put(PERSONYW, yw_press_name);
		cv.put(PERSONSX, sx_press_name);
		cv.put(PERSONYY, yy_press_name);
		cv.put(PERSONISHOLIDAY, is_holiday);

		// No row is created when no uid matches; the call then changes nothing.
		db.update(TABLE_NAME, cv, where, whereValue);

	}

	/**
	 * Returns every stored profile, or null when the table is empty.
	 */
	public ArrayList<PersonInfo> GetInfo() {
		// This list fixes the getString indexes used below: 0 is uid, 6 is group_id and 25 is
		// is_holiday. grade_name and grade_id sit at 18 and 19 here, which differs from their
		// place in onCreate, so the indexes follow this list and not the table layout.
		String sql = KEYUID + "," + PERSONMOBILE + "," + PERSONTRUENAME + ","
				+ PERSONGENDER + "," + PERSONSEX + "," + PERSONAVATAR + ","
				+ PERSONGROUPID + "," + PERSONCITYNAME + "," + PERSONCITYID
				+ ","

				+ PERSONCHILDNAME + "," + PERSONRALATION + ","
				+ PERSONSCHOOLNAME + "," + PERSONSCHOOLID + ","
				+ PERSONCLASSNAME + "," + PERSONCLASSID + "," + PERSONPRESSNAME
				+ "," + PERSONPWEIBOBACKGROUND + "," + PERSONPWEIBO + ","
				+ PERSONGRADENAME + "," + PERSONGRADEID + "," + PERSONMONEY
				+ "," + PERSONGROUPNAME + "," + PERSONYW + "," + PERSONSX + ","
				+ PERSONYY + "," + PERSONISHOLIDAY;
		SQLiteDatabase db = this.getReadableDatabase();
		// No placeholders, so an empty argument array is passed.
		Cursor cursor = db.rawQuery("SELECT " + sql + " FROM " + TABLE_NAME,
				new String[] {});

		int k = cursor.getCount();

		if (k > 0) {
			arrayList = new ArrayList<PersonInfo>();
			cursor.moveToFirst();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				personInfo = new PersonInfo();

				personInfo.uid = cursor.getString(0);
				personInfo.mobile = cursor.getString(1);
				personInfo.truename = cursor.getString(2);
				personInfo.gender = cursor.getString(3);
				personInfo.sex = cursor.getString(4);
				personInfo.avatar = cursor.getString(5);
				// group_id is parsed into a long, so "1024" becomes 1024L. Null or non-numeric
				// text throws NumberFormatException. The cursor is closed before the exception is
				// rethrown, and the list filled so far stays in arrayList.
				try {
					personInfo.gotyeGroupId = Long.parseLong(cursor.getString(6));
				} catch (NumberFormatException e) {
					cursor.close();
					throw e;
				}
				personInfo.city_name = cursor.getString(7);
				personInfo.city_id = cursor.getString(8);
				personInfo.child_name = cursor.getString(9);
				personInfo.relation = cursor.getString(10);
				personInfo.school_name = cursor.getString(11);
				personInfo.school_id = cursor.getString(12);
				personInfo.class_name = cursor.getString(13);
				personInfo.class_id = cursor.getString(14);
				personInfo.press_name = cursor.getString(15);
				personInfo.weibo_background = cursor.getString(16);
				personInfo.weibo = cursor.getString(17);

				personInfo.grade_name = cursor.getString(18);
				personInfo.grade_id = cursor.getString(19);
				personInfo.money = cursor.getString(20);
				personInfo.gotye_group_name = cursor.getString(21);
				personInfo.yw_press_name = cursor.getString(22);
				personInfo.sx_press_name = cursor.getString(23);
				personInfo.yy_press_name = cursor.getString(24);
				personInfo.is_holiday = cursor.getString(25);
				// Adds through the getter to the list created for this call.
				getArrayList().add(personInfo);
				cursor.moveToNext();
			}
			// Closed before returning; the returned objects hold copied strings, not the cursor.
			cursor.close();
			return getArrayList();
		} else {
			cursor.close();
			return null;
		}

	}

	/**
	 * Null until the first GetInfo call that finds rows, unless setArrayList was called.
	 */
	public ArrayList<PersonInfo> getArrayList() {
		return arrayList;
	}

	/**
	 * A later GetInfo call that finds rows replaces the list set here.
	 */
	public void setArrayList(ArrayList<PersonInfo> arrayList) {
		this.arrayList = arrayList;
	}

}
