package com.dalravo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Shows a time of day as "HH:mm" in its child timeDisplay, with 上午/下午 in its child am_pm.
 * A live clock follows the current time, minute by minute, while it is attached; otherwise it
 * shows the time given to updateTime.
 */
public class DigitalClock extends LinearLayout {
	private TextView timeDisplay, amPm;
	private boolean live = true;
	private final Runnable ticker = new Runnable() {
		public void run() {
			updateTime(Calendar.getInstance());
			postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
		}
	};

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeDisplay = (TextView) findViewById(R.id.timeDisplay);
		amPm = (TextView) findViewById(R.id.am_pm);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (live) {
			ticker.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}

	public void setLive(boolean live) {
		this.live = live;
		removeCallbacks(ticker);
		if (live && getWindowToken() != null) {
			ticker.run();
		}
	}

	public void updateTime(Calendar c) {
		timeDisplay.setText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
		amPm.setText(c.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午");
	}

	public void setTypeface(Typeface tf) {
		timeDisplay.setTypeface(tf);
	}
}
