/*
 * Runs the start twice in one test: the first launch goes from the splash through the guide pages
 * to the login screen, and the second goes straight to login, so what the first run leaves behind
 * decides the second.
 */
package com.dalravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalravo.ui.LoginActivity;
import com.dalravo.ui.PagerActivity;
import com.dalravo.ui.StartLogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the start. Splash, the guide pages on the first run only, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenLoginLaterRunsGoStraightToLogin() {
		StartLogoActivity splash = start(StartLogoActivity.class);
		// Lets 1700 ms of real time pass so the splash has started its next screen before next()
		// looks for it.
		waitReal(1700);
		PagerActivity pager = next(splash, PagerActivity.class);
		View startButton = pager.findViewById(R.id.viewpaper_image);
		// The guide's start button stays hidden until the last page shows.
		assertEquals(View.GONE, startButton.getVisibility());
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) pager.findViewById(R.id.viewpager);
		// getCount() - 1 is the last page's index, e.g. 2 of 3 pages.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		settle();
		assertEquals(View.VISIBLE, startButton.getVisibility());
		click(pager, R.id.viewpaper_image);
		next(pager, LoginActivity.class);
		assertTrue(pager.isFinishing());

		StartLogoActivity again = start(StartLogoActivity.class);
		waitReal(1700);
		next(again, LoginActivity.class);
		// This splash starts nothing after the login screen.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}
}
