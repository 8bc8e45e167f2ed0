/*
 * Shows the guide pictures in a ViewPager, with a row of one dot per page beneath it. The adapter
 * builds a fresh full-size ImageView for each page the pager asks for and removes it when the
 * pager destroys it. Every page change calls showPage, which lights the current dot and shows the
 * start button only on the last page. Pressing that button stores isshow = "1" in the userSetting
 * preferences, opens LoginActivity and closes the guide.
 */
package com.dalravo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalravo.R;

/**
 * First-run guide pages, opened by StartLogoActivity while "isshow" is unset. The last page's button
 * records that the guide was shown and goes on to LoginActivity.
 */
public class PagerActivity extends TongjiActivity {

	/**
	 * Page count and order come from this array, and both the dots and the last-page test follow
	 * its length.
	 */
	private static final int[] PAGES = {R.drawable.whatsnew_00, R.drawable.whatsnew_01, R.drawable.whatsnew_02, R.drawable.whatsnew_03};

	private ViewPager viewPager;
	private LinearLayout viewpagerLinear;
	private Button viewpaperImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpaper_activity);
		sizeUtils.initPaper();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewpagerLinear = (LinearLayout) findViewById(R.id.viewpager_linear);
		viewpaperImage = (Button) findViewById(R.id.viewpaper_image);
		changdiptopxUtil.AdaptiveLinear(viewpaperImage, sizeUtils.viewpaperImageWidth, sizeUtils.viewpaperImageHeight);
		// Dots are added in page order, so child i of the row stands for page i in showPage.
		for (int i = 0; i < PAGES.length; i++) {
			ImageView dot = new ImageView(this);
			viewpagerLinear.addView(dot);
			changdiptopxUtil.AdaptiveLinear(dot, sizeUtils.viewpagerLinearImage, sizeUtils.viewpagerLinearImage);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new view is made on every call and destroyItem removes it, so pages that leave
				// the pager's kept range are rebuilt when they come back.
				ImageView page = new ImageView(PagerActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		viewpaperImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences userSetting = getSharedPreferences("userSetting", MODE_PRIVATE);
				// commit writes the flag synchronously, before the next screen starts.
				userSetting.edit().putString("isshow", "1").commit();
				startActivity(new Intent(PagerActivity.this, LoginActivity.class));
				// The guide is finished so that Back from login does not return to it.
				finish();
			}
		});
		// onPageSelected does not fire for the starting page, so page 0 is drawn here by hand.
		showPage(0);
	}

	/** Marks the page's dot and shows the start button on the last page only. */
	private void showPage(int position) {
		for (int i = 0; i < viewpagerLinear.getChildCount(); i++) {
			((ImageView) viewpagerLinear.getChildAt(i)).setImageResource(i == position ? R.drawable.dot1 : R.drawable.dot2);
		}
		// With four pages, the button shows only at position 3.
		viewpaperImage.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}
}
