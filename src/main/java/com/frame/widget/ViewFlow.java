package com.frame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.dalravo.R;

import java.util.ArrayList;

/**
 * A horizontal pager over an adapter: one page fills the view and a drag or fling moves to the
 * next or previous one. Only the current page and up to sidebuffer pages on each side
 * (attribute ViewFlow_sidebuffer, default 2) are kept as child views. A FlowIndicator set with
 * setFlowIndicator hears every scroll and every page switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told the page and its adapter position each time a page becomes the current one. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;

	private int mSideBuffer = 2;
	private Adapter mAdapter;
	/** Adapter position of the current page, and its index among the child views. */
	private int mCurrentAdapterIndex;
	private int mCurrentBufferIndex;
	private int mNextScreen = -1;
	private boolean mSnapOnLayout;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;

	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			loadPages(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
			loadPages(mCurrentAdapterIndex);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		loadPages(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < getChildCount() ? getChildAt(mCurrentBufferIndex) : null;
	}

	/** Shows the page at position at once, without scrolling. */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextScreen = -1;
		loadPages(position);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	/** Rebuilds the pages around position, reusing the old page views, and reports the switch. */
	private void loadPages(int position) {
		ArrayList<View> recycled = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
			requestLayout();
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		int first = Math.max(0, position - mSideBuffer);
		int last = Math.min(count - 1, position + mSideBuffer);
		for (int p = first; p <= last; p++) {
			View convert = recycled.isEmpty() ? null : recycled.remove(0);
			View page = mAdapter.getView(p, convert, this);
			addViewInLayout(page, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = position - first;
		mSnapOnLayout = true;
		if (getWidth() > 0) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
		requestLayout();
		invalidate();

		View current = getChildAt(mCurrentBufferIndex);
		if (mIndicator != null) {
			mIndicator.onSwitched(current, position);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(current, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (mSnapOnLayout || changed) {
			scrollTo(mCurrentBufferIndex * width, 0);
			mSnapOnLayout = false;
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Passed on as if every page of the adapter were laid out side by side.
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - ev.getX());
			if (!mDragging && Math.abs(deltaX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mLastMotionX = ev.getX();
				int x = Math.max(0, Math.min(getScrollX() + deltaX, (getChildCount() - 1) * width));
				scrollTo(x, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (up && velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
				snapToScreen(mCurrentBufferIndex - 1);
			} else if (up && velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
				snapToScreen(mCurrentBufferIndex + 1);
			} else {
				// The page that covers most of the view.
				snapToScreen((getScrollX() + width / 2) / Math.max(1, width));
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int which) {
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		mNextScreen = which;
		int delta = which * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			int position = mCurrentAdapterIndex + mNextScreen - mCurrentBufferIndex;
			mNextScreen = -1;
			if (position != mCurrentAdapterIndex) {
				loadPages(position);
			}
		}
	}
}
