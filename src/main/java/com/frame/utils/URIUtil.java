package com.frame.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * File paths for pictures taken or picked.
 */
public class URIUtil {

	/** The app's picture folder on external storage, ending with "/". */
	public static String getAppFIlePath() {
		return Environment.getExternalStorageDirectory() + "/fxzh/";
	}

	/**
	 * The file path behind a picked picture: the path of a file: Uri, or the DATA column of a
	 * content: Uri. null when the Uri has no readable path.
	 */
	@SuppressWarnings("deprecation")
	public static String uriToPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
