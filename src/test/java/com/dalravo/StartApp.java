package com.dalravo;

import com.dalravo.ui.StartLogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * The program's start under Robolectric (its host here): the server stand-in, the settings pointed
 * at it, then the launcher screen; the splash's time passes and the screen that comes up is printed.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

	@Test
	public void start() {
		System.out.println("server stand-in at " + server.base());
		StartLogoActivity splash = start(StartLogoActivity.class);
		System.out.println(dump(splash));
		waitReal(1700);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(loadClass(next), next).setup().get();
		settle();
		System.out.println(dump(shown));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> loadClass(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
