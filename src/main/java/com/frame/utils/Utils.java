package com.frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers shared by the screens: toasts, network state, double-click guard, times.
 */
public class Utils {
	/** Clicks closer than this (ms) count as one. */
	private static final long DOUBLE_CLICK_MS = 500;
	private static long lastClickTime = Long.MIN_VALUE / 2;

	/** True for null, blank or the text "null". */
	public static boolean isNULL(String str) {
		return str == null || str.trim().length() == 0 || str.trim().equals("null");
	}

	public static void show(Context context, String message) {
		showToast(context, message);
	}

	public static void show(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	private static void showToast(final Context context, final CharSequence text) {
		// Toasts need the main thread; request callbacks may come from a worker.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** True when the device has a connected network. */
	@SuppressWarnings("deprecation")
	public static boolean getNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when called again within DOUBLE_CLICK_MS after the last accepted click. A check repeated
	 * in the same instant (a click handler calling another guarded method) belongs to that click.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		long since = now - lastClickTime;
		if (0 < since && since < DOUBLE_CLICK_MS) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** The current time as shown in a list header's "last updated" line. */
	public static String refreshTime(Context context) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
	public static boolean isCellphone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Server time text to epoch milliseconds: a number of seconds (10 digits or fewer) or
	 * milliseconds, or "yyyy-MM-dd HH:mm:ss" (also without seconds or time). 0 when unreadable.
	 */
	public static long StringToUTCTime(String time) {
		if (isNULL(time)) {
			return 0;
		}
		time = time.trim();
		if (time.matches("\\d+")) {
			long value = Long.parseLong(time);
			return time.length() <= 10 ? value * 1000 : value;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				format.setLenient(false);
				return format.parse(time).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return 0;
	}

	/** How long ago a time (epoch ms) was: "刚刚", "5分钟前", "3小时前", "2天前", else the date. */
	public static String getLateTime(long time) {
		if (time <= 0) {
			return "";
		}
		long diff = System.currentTimeMillis() - time;
		long minute = 60 * 1000L;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < 60 * minute) {
			return diff / minute + "分钟前";
		} else if (diff < 24 * 60 * minute) {
			return diff / (60 * minute) + "小时前";
		} else if (diff < 7 * 24 * 60 * minute) {
			return diff / (24 * 60 * minute) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * An alarm's repeat days as the server's day codes. daysOfWeekInt is the decimal text of a
	 * bit set with bit 0 for Monday up to bit 6 for Sunday; the result lists the codes "1"
	 * (Monday) to "7" (Sunday) joined by commas, e.g. 0b1000101 gives "1,3,7". No days gives "".
	 */
	public static String getWeeks(Context context, String daysOfWeekInt) {
		int days = 0;
		try {
			days = Integer.parseInt(daysOfWeekInt.trim());
		} catch (RuntimeException e) {
			// null or not a number: no repeat days
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if ((days & (1 << i)) != 0) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(i + 1);
			}
		}
		return builder.toString();
	}
}
