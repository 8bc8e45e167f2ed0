/*
 * Runs when one stored alarm goes off. It loads the alarm by the intent's id, writes it back with
 * its next time and sets it again if it repeats. It then shows the label and time while the sound
 * and vibration run. Snooze sets the same id again a few minutes on, both buttons finish, and
 * onDestroy stops the sound and vibration.
 */
package com.dalravo;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravo.frame.bean.MyhabitClockInfo;

/**
 * The screen an alarm set by SetAlarm opens when it goes off: the habit and the time, its sound
 * and vibration until dismissed or snoozed. A repeating alarm is set again for its next day; a
 * one-time alarm is turned off.
 */
public class AlarmAlert extends Activity {
	private Ringtone ringtone;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_alert);
		final int id = getIntent().getIntExtra("alarm_id", -1);
		MyhabitClockInfo info = SetAlarm.find(id);
		int days = Integer.parseInt(info.getDaysOfWeekInt());
		long next = SetAlarm.nextTime(info.getHour(), info.getMinutes(), days);
		// Updates both tables in place, with the on flag set to days != 0, so a one-time alarm is
		// stored as off after it rings.
		SetAlarm.store(this, false, id, days != 0, info.getHour(), info.getMinutes(), next, days,
				"1".equals(info.getVibrate()), info.getLabel(), info.getClockalert());
		if (days != 0) {
			SetAlarm.schedule(this, id, next);
		}
		((TextView) findViewById(R.id.alertTitle)).setText(String.format("%s %02d:%02d", info.getLabel(),
				info.getHour(), info.getMinutes()));
		if (info.getClockalert() != null && !info.getClockalert().equals("")) {
			ringtone = RingtoneManager.getRingtone(this, Uri.parse(info.getClockalert()));
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if ("1".equals(info.getVibrate())) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Waits 500ms, vibrates for 500ms, and repeats from index 0 until onDestroy cancels
			// it.
			vibrator.vibrate(new long[] { 500, 500 }, 0);
		}
		findViewById(R.id.snooze).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int minutes = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(AlarmAlert.this)
						.getString("snooze_duration", "10"));
				// Uses the same id, so this replaces the next-day alarm set in onCreate; when the
				// snooze fires, onCreate sets the next day again. With the default "10", the time
				// is now plus 600000 ms.
				SetAlarm.schedule(AlarmAlert.this, id, System.currentTimeMillis() + minutes * 60000L);
				Toast.makeText(AlarmAlert.this, getString(R.string.alarm_alert_snooze_set, minutes), Toast.LENGTH_LONG).show();
				finish();
			}
		});
		findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ringtone != null) {
			ringtone.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}
