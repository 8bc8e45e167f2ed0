/*
 * Chooses one of five pairs of database file and table name and builds a DataBaseLiteHelper for it
 * in the dataBaseLiteHelper field. Each create method replaces that field, so close() reaches only
 * the helper made by the latest create call. Before any create call the field is null and close()
 * throws NullPointerException.
 */
package com.dalravo.frame.database;

import android.content.Context;

public class DataBaseUtil {

	// 数据库名字
	public String TeachTABLE_NAME = "weijiaoMessage";
	public String PostsTABLE_NAME = "tieziMessage";
	public String FindTABLE_NAME = "findMessage";
	public String MyTABLE_NAME = "myMessage";
	public String SchoolTABLE_NAME = "schoolMessage";
	public static String TeachDATABASE_NAME = "weijiaodata.db";
	public static String PostsDATABASE_NAME = "tiezidata.db";
	public static String FindDATABASE_NAME = "finddata.db";
	public static String MyDATABASE_NAME = "mydata.db";
	public static String SchoolDATABASE_NAME = "schooldata.db";
	public DataBaseLiteHelper dataBaseLiteHelper;

	public void createTeachDatabase(Context _context) {
		dataBaseLiteHelper = new DataBaseLiteHelper(_context,
				TeachDATABASE_NAME, TeachTABLE_NAME);

		// select forces the database open, which runs onCreate on a new file; the cursor is closed
		// at once because only that side effect is wanted.
		dataBaseLiteHelper.select().close();
	}

	public void createPostsDatabase(Context _context) {
		dataBaseLiteHelper = new DataBaseLiteHelper(_context,
				PostsDATABASE_NAME, PostsTABLE_NAME);

		dataBaseLiteHelper.select().close();
	}

	public void createFindDatabase(Context _context) {
		dataBaseLiteHelper = new DataBaseLiteHelper(_context,
				FindDATABASE_NAME, FindTABLE_NAME);
		dataBaseLiteHelper.select().close();
	}

	public void createMyDatabase(Context _context) {
		dataBaseLiteHelper = new DataBaseLiteHelper(_context, MyDATABASE_NAME,
				MyTABLE_NAME);
		dataBaseLiteHelper.select().close();
	}

	public void createSchoolDatabase(Context _context) {
		dataBaseLiteHelper = new DataBaseLiteHelper(_context,
				SchoolDATABASE_NAME, SchoolTABLE_NAME);
		dataBaseLiteHelper.select().close();
	}

	public void close() {
		dataBaseLiteHelper.close();
	}

}
