/*
 * Serves a fixed list of ready-made page views. instantiateItem adds the page's own view to the
 * pager and returns it as the page key, isViewFromObject matches by identity, and destroyItem
 * removes the view again.
 */
package com.dalravo.frame.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The emoticon pages of the chat screen, one ready-made view a page.
 */
public class EmoViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public EmoViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
