package com.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures scaled down for upload and preview.
 */
public class PictureUtil {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** The power-of-two sample size that brings width x height within MAX_WIDTH x MAX_HEIGHT. */
	private static int sampleSize(BitmapFactory.Options options) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= MAX_WIDTH
				|| options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		return sample;
	}

	/** The picture file at filePath, scaled down; null when it cannot be decoded. */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * The picture a gallery pick returned (the Intent's data Uri), scaled down.
	 * @throws FileNotFoundException when the Uri cannot be opened
	 */
	public static Bitmap getSmallBitmap(Context context, Intent data) throws FileNotFoundException {
		Uri uri = data.getData();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
			throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
	}

	/** Deletes the temporary picture file at path, if it is there. */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
