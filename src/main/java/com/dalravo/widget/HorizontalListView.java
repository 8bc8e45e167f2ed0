package com.dalravo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A list that lays its adapter's views out left to right and scrolls sideways. A tap that no
 * child handles itself goes to the OnItemClickListener. The lists it shows are short (picked
 * pictures, sign-up avatars), so every row stays attached; a data change rebinds the rows,
 * handing each old row back to the adapter as its convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private final ArrayList<View> mRows = new ArrayList<View>();
	private int mScrollX;
	private int mMaxScrollX;
	private boolean mScrolling;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindRows();
		}

		@Override
		public void onInvalidated() {
			bindRows();
		}
	};

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only a mostly sideways drag scrolls the list; a vertical one is left to the parent.
			if (!mScrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
				return false;
			}
			mScrolling = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			scrollToX(mScrollX + (int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!mScrolling) {
				return false;
			}
			mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
			postInvalidateOnAnimation();
			return true;
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		removeAllViewsInLayout();
		mRows.clear();
		mScrollX = 0;
		bindRows();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the row at position starts at the left edge, as far as the list allows. */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollToX(getChildAt(position).getLeft() + mScrollX - getPaddingLeft());
		}
	}

	/** Asks the adapter for every row again, passing the row that stood at the same position. */
	private void bindRows() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View convert = i < mRows.size() ? mRows.get(i) : null;
			View row = mAdapter.getView(i, convert, this);
			LayoutParams params = row.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(row, -1, params, true);
			if (i < mRows.size()) {
				mRows.set(i, row);
			} else {
				mRows.add(row);
			}
		}
		while (mRows.size() > count) {
			mRows.remove(mRows.size() - 1);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padV = getPaddingTop() + getPaddingBottom();
		int totalWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, padV, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
				resolveSize(maxHeight + padV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		positionRows();
	}

	/** Places the rows side by side, shifted by the scroll offset. */
	private void positionRows() {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		mMaxScrollX = Math.max(0, contentWidth - visibleWidth);
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));

		int x = getPaddingLeft() - mScrollX;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	private void scrollToX(int x) {
		mScrollX = x;
		positionRows();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
		}
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag has started, the rows get a cancel and the rest of the gesture comes here.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached only by touches no row handled: a tap without a drag is an item click.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mScrolling) {
			Rect hit = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(hit);
				if (hit.contains((int) ev.getX(), (int) ev.getY())) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
		}
		return true;
	}
}
