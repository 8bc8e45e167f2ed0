package com.dalravo;

import com.dalravo.ui.LoginActivity;
import com.dalravo.ui.PagerActivity;
import com.dalravo.ui.StartLogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.robolectric.Robolectric;

/**
 * The program's start under Robolectric (its host here): the server stand-in, the settings pointed
 * at it, then the launcher screen; the splash's time passes and the screen that comes up is printed:
 * on a first run the guide, whose last page's button leads to the login screen, printed too.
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
		if (shown instanceof PagerActivity) {
			ViewPager pages = (ViewPager) shown.findViewById(R.id.viewpager);
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			settle();
			System.out.println(dump(shown));
			click(shown, R.id.viewpaper_image);
			System.out.println(dump(next(shown, LoginActivity.class)));
		}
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
