/*
 * Shows a one-second countdown to an end time as text, replacing the clock's normal display. The
 * end time is passed to setEndTime, which restarts the tick loop through onAttachedToWindow. Each
 * tick stores the whole seconds left in the static distanceTime and shows them through dealTime.
 * When that value reaches zero or below, the tick sends a broadcast, shows the time_up text and
 * calls onDetachedFromWindow. That call sets mTickerStopped, which ends the loop.
 */
package com.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.dalravo.R;

import java.util.Calendar;

/**
 *
 * 显示时间的控件
 *
 */
public class CustomDigitalClock extends DigitalClock {
    Calendar mCalendar;

    // 结束时间（毫秒）
    private long endTime;
    /**
     * Whole seconds left, as set by the latest tick. Because it is static, every instance writes
     * the same value.
     */
    public static long distanceTime;

    /**
     * Registered in initClock and removed and nulled in onDetachedFromWindow; onAttachedToWindow
     * registers a new one only when this is null.
     */
    private FormatChangeObserver mFormatChangeObserver;

    private Runnable mTicker;
    private Handler mHandler;

    /**
     * Set by onDetachedFromWindow. The ticker checks it first and returns without rescheduling,
     * which ends the loop.
     */
    private boolean mTickerStopped = false;

    private String mFormat;
    private static final String m24 = "k:mm";

    public CustomDigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {

        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        mFormatChangeObserver = new FormatChangeObserver();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);

        setFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        mTickerStopped = false;
        super.onAttachedToWindow();
        // Removing the old ticker first keeps a repeat call, for example from setEndTime, from
        // leaving two tick loops posting to the view.
        if (mHandler != null && mTicker != null) {
            mHandler.removeCallbacks(mTicker);
        }
        if (mFormatChangeObserver == null) {
            mFormatChangeObserver = new FormatChangeObserver();
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        }
        mHandler = new Handler();

        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped)
                    return;
                long currentTime = System.currentTimeMillis();

                distanceTime = endTime - currentTime;
                // Integer division truncates toward zero, so 999 ms left gives 0 and -500 ms also
                // gives 0; both count as finished.
                distanceTime = distanceTime / 1000;
                if (distanceTime == 0) {
                    Intent mIntent = new Intent("发送广播");
                    getContext().sendBroadcast(mIntent);
                    setText(getContext().getResources().getString(
                            R.string.time_up));
                    // This run still posts one more tick below, but that tick returns at the
                    // mTickerStopped check, so nothing repeats.
                    onDetachedFromWindow();
                } else if (distanceTime < 0) {
                    Intent mIntent = new Intent("发送广播");
                    getContext().sendBroadcast(mIntent);
                    setText(getContext().getResources().getString(
                            R.string.time_up));
                    onDetachedFromWindow();
                } else {
                    setText(getContext().getResources().getString(
                            R.string.forget_explain_text_str)
                            + dealTime(distanceTime) + "s后可重新发送!");
                }
                invalidate();
                long now = SystemClock.uptimeMillis();
                // 每一次的时间间隔是 1s ,not 60s
                long next = now + (1000 - now % 1000);
                mHandler.postAtTime(mTicker, next);
            }
        };
        // Runs the first tick at once, so the text updates before the first scheduled tick.
        mTicker.run();
    }

    /**
     *
     * 将剩余的秒数转换成易读的 天 时 分 秒
     *
     * @param s 剩余秒数
     * @return
     */
    public static Spanned dealTime(long s) {
        // For s = 3725: day 0, hour 1, minute 2, second 5, which gives "01小时2分钟05". Hours and
        // seconds are zero-padded; days and minutes are not.
        StringBuffer returnString = new StringBuffer();
        long day = s / 86400;
        long hour = (s % 86400) / 3600;
        long minute = (s % 86400) % 3600 / 60;
        long second = ((s % 86400) % 3600) % 60;
        String dayString = String.valueOf(day);
        String hourString = timeStrFormat(String.valueOf(hour));
        String minuteString = String.valueOf(minute);
        String secondString = timeStrFormat(String.valueOf(second));
        if (day > 0)
            returnString.append(dayString + "天" + hourString + "小时"
                    + minuteString + "分钟" + secondString);
        else if (hour > 0)
            returnString.append(hourString + "小时" + minuteString + "分钟"
                    + secondString);
        else if (minute > 0)
            returnString.append(minuteString + "分钟" + secondString);
        else
            returnString.append(secondString);
        return Html.fromHtml(returnString.toString());
    }

    /**
     *
     * 时间 格式化串
     *
     * @param timeStr
     * @return
     */
    private static String timeStrFormat(String timeStr) {
        // Only a one-character string gets a leading "0", so "7" becomes "07" and "12" is returned
        // unchanged.
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
                break;
        }
        return timeStr;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped = true;
        if (mFormatChangeObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
            mFormatChangeObserver = null;
        }
    }

    /**
     * 传入的是结束时间
     *
     * @param endTime
     *            单位毫秒
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // Re-entering onAttachedToWindow clears mTickerStopped and starts a new tick loop against
        // the new end time.
        onAttachedToWindow();
    }

    public interface ClockListener {

        /**
         * 回调剩余五分钟的接口
         */
        public void remainFiveMinutes();

        /**
         * 回调时间完成的接口
         */
        public void timeEnd();
    }

    private void setFormat() {
        // mFormat is always the fixed 24-hour pattern, whatever the system setting.
        mFormat = m24;
    }

    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Runs on any change under Settings.System because the observer is registered with
            // notifyForDescendants set to true, and it resets the same pattern each time.
            setFormat();
        }
    }
}
