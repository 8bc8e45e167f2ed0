package com.dalravo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.TimePicker;

import com.dalravo.frame.bean.MyhabitClockInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Sets one alarm of the habit being made (MyApplication.getClockname() is its label): on, time,
 * repeat days, ringtone, vibrate, and the snooze interval shared by all alarms. Save keeps it in
 * both clock tables (the habit's list and all alarms) and schedules it with AlarmManager, or
 * cancels it when it is off; delete removes it from both and cancels it. The intent's
 * "alarm_id" opens a stored alarm; without it a new one is made.
 */
public class SetAlarm extends PreferenceActivity {
	private CheckBoxPreference onPref, vibratePref;
	private Preference timePref, repeatPref;
	private int id, hour, minutes, days;
	private String alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm);
		addPreferencesFromResource(R.xml.alarm_prefs);
		addPreferencesFromResource(R.xml.settings);
		onPref = (CheckBoxPreference) findPreference("on");
		vibratePref = (CheckBoxPreference) findPreference("vibrate");
		timePref = findPreference("time");
		repeatPref = findPreference("setRepeat");
		MyhabitClockInfo info = find(getIntent().getIntExtra("alarm_id", -1));
		if (info == null) {
			// a new alarm: on, every day, at the next full hour, with the default alarm sound
			id = -1;
			hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
			days = 0x7f;
			onPref.setChecked(true);
			vibratePref.setChecked(true);
			alert = String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			findViewById(R.id.alarm_delete).setVisibility(View.GONE);
		} else {
			id = info.getId();
			hour = info.getHour();
			minutes = info.getMinutes();
			days = Integer.parseInt(info.getDaysOfWeekInt());
			onPref.setChecked(info.isEnabledbool());
			vibratePref.setChecked("1".equals(info.getVibrate()));
			alert = info.getClockalert();
		}
		showSummaries();
		timePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new TimePickerDialog(SetAlarm.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int h, int m) {
						hour = h;
						minutes = m;
						showSummaries();
					}
				}, hour, minutes, true).show();
				return true;
			}
		});
		repeatPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final boolean[] checked = new boolean[7];
				for (int i = 0; i < 7; i++) {
					checked[i] = (days & (1 << i)) != 0;
				}
				new AlertDialog.Builder(SetAlarm.this).setTitle(preference.getTitle())
						.setMultiChoiceItems(dayNames(SetAlarm.this), checked, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								checked[which] = isChecked;
							}
						}).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								days = 0;
								for (int i = 0; i < 7; i++) {
									days |= checked[i] ? 1 << i : 0;
								}
								showSummaries();
							}
						}).setNegativeButton(R.string.alert_dialog_cancel, null).show();
				return true;
			}
		});
		// the ringtone picker hands back the chosen sound ("" for silent)
		findPreference("alarm").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				alert = String.valueOf(newValue);
				return true;
			}
		});
		findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isNew = id == -1;
				if (isNew) {
					id = newId();
				}
				long time = nextTime(hour, minutes, days);
				store(SetAlarm.this, isNew, id, onPref.isChecked(), hour, minutes, time, days, vibratePref.isChecked(),
						MyApplication.getClockname(), alert);
				if (onPref.isChecked()) {
					schedule(SetAlarm.this, id, time);
				} else {
					cancel(SetAlarm.this, id);
				}
				finish();
			}
		});
		findViewById(R.id.alarm_revert).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.alarm_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.clockInfoLiteHelper.delete(String.valueOf(id));
				MyApplication.clockInfoAllLiteHelper.delete(String.valueOf(id));
				cancel(SetAlarm.this, id);
				finish();
			}
		});
	}

	private void showSummaries() {
		timePref.setSummary(String.format("%02d:%02d", hour, minutes));
		String text = daysText(this, days);
		repeatPref.setSummary(text.equals("") ? getString(R.string.never) : text);
	}

	/** One more than the highest id among all alarms. */
	private static int newId() {
		int next = 1;
		ArrayList<MyhabitClockInfo> all = MyApplication.clockInfoAllLiteHelper.GetInfo();
		if (all != null) {
			for (MyhabitClockInfo info : all) {
				next = Math.max(next, info.getId() + 1);
			}
		}
		return next;
	}

	/** The alarm with this id among all alarms, or null. */
	static MyhabitClockInfo find(int id) {
		ArrayList<MyhabitClockInfo> all = MyApplication.clockInfoAllLiteHelper.GetInfo();
		if (all != null) {
			for (MyhabitClockInfo info : all) {
				if (info.getId() == id) {
					return info;
				}
			}
		}
		return null;
	}

	/** Writes the alarm into both clock tables: a new row, or over the row with its id. */
	static void store(Context c, boolean isNew, int id, boolean on, int hour, int minutes, long time, int days,
			boolean vibrate, String label, String alert) {
		String[] v = { String.valueOf(id), on ? "1" : "0", String.valueOf(hour), String.valueOf(minutes),
				String.valueOf(time), daysText(c, days), vibrate ? "1" : "0", label, String.valueOf(days), alert };
		if (isNew) {
			MyApplication.clockInfoLiteHelper.insert(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
			MyApplication.clockInfoAllLiteHelper.insert(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
		} else {
			MyApplication.clockInfoLiteHelper.update(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
			MyApplication.clockInfoAllLiteHelper.update(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
		}
	}

	/** Monday to Sunday, the order of the day bits (bit 0 Monday .. bit 6 Sunday). */
	static String[] dayNames(Context c) {
		return new String[] { c.getString(R.string.zhouyi_text_str), c.getString(R.string.zhouer_text_str),
				c.getString(R.string.zhousan_text_str), c.getString(R.string.zhousi_text_str),
				c.getString(R.string.zhouwu_text_str), c.getString(R.string.zhouliu_text_str),
				c.getString(R.string.zhouri_text_str) };
	}

	/** The repeat days as text: every day, the days named, or "" for none. */
	static String daysText(Context c, int days) {
		if (days == 0x7f) {
			return c.getString(R.string.every_day);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if ((days & (1 << i)) != 0) {
				sb.append(sb.length() > 0 ? "," : "").append(dayNames(c)[i]);
			}
		}
		return sb.toString();
	}

	/** The next moment after now at hour:minutes on one of the days (any day when none is set). */
	static long nextTime(int hour, int minutes, int days) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		// Calendar counts Sunday as 1 and Monday as 2; the bits start at Monday
		while (days != 0 && (days & (1 << ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7))) == 0) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	private static PendingIntent alertIntent(Context c, int id) {
		Intent intent = new Intent(c, AlarmAlert.class).putExtra("alarm_id", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(c, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Opens the alarm's alert screen at time, replacing what was set for this alarm before. */
	static void schedule(Context c, int id, long time) {
		PendingIntent pi = alertIntent(c, id);
		((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).setAlarmClock(new AlarmManager.AlarmClockInfo(time, pi), pi);
	}

	static void cancel(Context c, int id) {
		((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).cancel(alertIntent(c, id));
	}
}
