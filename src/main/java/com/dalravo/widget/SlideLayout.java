/*
 * Each child is a full-size page placed beside the others, offset so that only the current page
 * lies inside the bounds. setCurrentPage wraps or clamps the index, asks for a new layout and
 * fires pageChanged. Touches go through onInterceptTouchEvent, which takes over once a drag is
 * long enough, and then onTouchEvent, which turns a long enough drag into a page step on release.
 */
package com.dalravo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalravo.Interface.Event;
import com.dalravo.Interface.EventArgs;

/**
 * Shows its children as pages side by side, one page at a time. A horizontal swipe moves to the
 * next or previous page (wrapping round when cycling is on) and fires the page-changed event.
 */
public class SlideLayout extends ViewGroup {

	/** Carries the page index shown after a change. */
	public static class PageChangeEventArgs extends EventArgs {
		private final int newPageIndex;

		public PageChangeEventArgs(int newPageIndex) {
			this.newPageIndex = newPageIndex;
		}

		public int newPageIndex() {
			return newPageIndex;
		}
	}

	private final Event<PageChangeEventArgs> pageChanged = new Event<PageChangeEventArgs>();
	private int currentPage = 0;
	private boolean cycle = false;
	private boolean touch = true;
	private float downX;

	public SlideLayout(Context context) {
		super(context);
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	public Event<PageChangeEventArgs> getPageChangedEventHandler() {
		return pageChanged;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Shows the page; out-of-range indexes wrap when cycling, else stop at the ends. */
	public void setCurrentPage(int page) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		if (cycle) {
			// Java's % keeps the sign of the dividend, so count is added before the second %: with
			// 3 pages, -1 gives 2 and 3 gives 0.
			page = (page % count + count) % count;
		} else {
			page = Math.max(0, Math.min(count - 1, page));
		}
		// When clamping leaves the index unchanged, for example a forward swipe on the last page
		// without cycling, no layout or event follows.
		if (page != currentPage) {
			currentPage = page;
			requestLayout();
			pageChanged.fireEvent(this, new PageChangeEventArgs(page));
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Resetting keeps a stale index from pointing past the new children.
		currentPage = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every page is measured to exactly this layout's size, whatever its own layout params
			// ask for.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With width 300 and currentPage 1, children sit at -300, 0 and 300.
			int left = (i - currentPage) * width;
			child.layout(left, 0, left + width, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Horizontal moves of up to a tenth of the width (30 px at width 300) stay with the
		// children, so taps still reach them.
		return touch && ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > getWidth() / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touch) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// A drag longer than a quarter of the width changes the page (75 px at width 300);
			// dragging left (dx < 0) moves to the next page.
			if (Math.abs(dx) > getWidth() / 4f) {
				setCurrentPage(currentPage + (dx < 0 ? 1 : -1));
			}
			return true;
		default:
			return true;
		}
	}
}
