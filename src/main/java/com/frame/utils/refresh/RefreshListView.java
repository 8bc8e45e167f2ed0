/*
 * Tracks the finger's raw Y between move events and uses it to grow the header while the list is
 * at its top, or to count an upward pull while its last row is on screen. On lift, those two
 * measures decide whether to start a refresh, collapse the header, or load more. The refreshing
 * and loading flags stop either job from starting twice until stopRefresh or stopLoadMore clears
 * them, and startLoadMore refuses to run during a refresh. The list is its own scroll listener and
 * forwards every callback to the listener a caller sets, so loading on scroll keeps working
 * whatever the caller installs.
 */
package com.frame.utils.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravo.R;
import com.frame.utils.ViewSizeUtils;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

/**
 * A ListView with a pull-down header (layout xlistview_header, list position 0) and a load-more
 * footer (layout xlistview_footer). Pulling the header past its height and letting go calls
 * onRefresh; clicking the footer, scrolling to it or pulling up past it calls onLoadMore.
 * The screen ends them with stopRefresh / stopLoadMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface IRefreshListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger distance per pixel of header shown. */
	private static final float PULL_RATIO = 1.8f;
	/** Upward pull (dp) at the bottom that loads more. */
	private static final int LOAD_MORE_PULL_DP = 50;

	private IRefreshListViewListener listener;
	/**
	 * The caller's scroll listener; setOnScrollListener stores it here instead of replacing this
	 * list as the real listener.
	 */
	private OnScrollListener userScrollListener;
	/**
	 * Last state reported by onScrollStateChanged; onScroll only loads more while it is not idle,
	 * so onScroll calls made while no scroll is running start nothing.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no gesture is tracked; it is reset on down, and taken from the first move after a
	 * lift, so a gesture's first delta is 0 rather than a jump from an old position.
	 */
	private float lastY = -1;

	private LinearLayout headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Full pixel height of the header content; a header shown taller than this starts a refresh
	 * when released.
	 */
	private int headerHeight;
	private boolean pullRefreshEnable = true;
	private boolean refreshing = false;

	private View footerView;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private boolean footerAdded = false;
	private boolean pullLoadEnable = false;
	private boolean loading = false;
	/**
	 * Upward pull at the bottom in pixels, already divided by PULL_RATIO; reset to 0 on down and
	 * on lift.
	 */
	private float pullUp = 0;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Must go to super, because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		ViewSizeUtils sizeUtils = new ViewSizeUtils(context);
		sizeUtils.initReflash();
		ChangdiptopxUtil changdiptopxUtil = new ChangdiptopxUtil(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		View headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrowx);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		changdiptopxUtil.AdaptiveLinear(headerContent, sizeUtils.MATCH,
				sizeUtils.xlistviewHeaderContentHeight);
		changdiptopxUtil.AdaptiveRelat(headerArrow, sizeUtils.xlistviewHeaderArrowxWidth,
				sizeUtils.xlistviewHeaderArrowxHeight);
		// Read back from the params just set by the size util, so it is the pixel height from the
		// size table.
		headerHeight = headerContent.getLayoutParams().height;
		// The header view's own height is what grows with the pull; starting at 0 hides it until
		// the list is pulled.
		setHeaderVisibleHeight(0);
		// Not selectable, and added before any adapter, so it is position 0, which the
		// getFirstVisiblePosition() == 0 check in onTouchEvent relies on.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		changdiptopxUtil.AdaptiveRelat(footerProgress, sizeUtils.xlistviewFooterProgressbarWidth,
				sizeUtils.xlistviewFooterProgressbarHeight);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts off, so the footer content stays hidden until a screen enables it.
		setPullLoadEnable(false);
		setHeaderState();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, before the adapter, so it stays the last row
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setRefreshListViewListener(IRefreshListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	/** Turns pull-down refresh on or off; off also hides the header. */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// A running refresh keeps its header showing until stopRefresh hides it.
		if (!enable && !refreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/** Turns load-more on or off; off hides the footer. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState();
	}

	/** The "last updated" text under the header hint. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/** Ends a refresh and hides the header. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			stopViewShowHead();
		}
	}

	/** Ends a load-more; the footer shows its hint again. */
	public void stopLoadMore() {
		loading = false;
		setFooterState();
	}

	/** Hides the header whatever it shows and puts it back to its pull hint. */
	public void stopViewShowHead() {
		setHeaderVisibleHeight(0);
		setHeaderState();
	}

	private int getHeaderVisibleHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		// Clamped, because an upward drag with the header open would otherwise give a negative
		// height.
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	/** Hint, arrow and progress for the header's state: refreshing, ready to let go, or pulling. */
	private void setHeaderState() {
		if (refreshing) {
			headerArrow.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText("正在加载...");
		} else {
			// For example, with headerHeight 60, a visible height of 61 turns the arrow by 180
			// degrees and shows the release hint, while 60 still shows the pull hint.
			boolean ready = getHeaderVisibleHeight() > headerHeight;
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.setRotation(ready ? 180 : 0);
			headerProgress.setVisibility(View.INVISIBLE);
			headerHint.setText(ready ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void setFooterState() {
		if (loading) {
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setVisibility(View.INVISIBLE);
		} else {
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			// The footer's release hint follows the same rule, using pullUp against
			// loadMorePull().
			footerHint.setText(pullUp > loadMorePull() ? "松开载入更多" : "查看更多");
		}
	}

	private float loadMorePull() {
		// 50 dp is 100 pixels of counted pull on a density 2 screen, which takes 180 pixels of
		// finger travel after the PULL_RATIO division.
		return LOAD_MORE_PULL_DP * getResources().getDisplayMetrics().density;
	}

	private void startRefresh() {
		refreshing = true;
		// The header is held at exactly its full height while the refresh runs.
		setHeaderVisibleHeight(headerHeight);
		setHeaderState();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		setFooterState();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean atBottom() {
		// getCount includes the header and the footer, so this is true once the last row, which is
		// the footer once an adapter is set, is at least partly visible.
		return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// Positive deltaY is a downward move.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only with the list at its top and while pulled down or already
			// open; for example, a 90 pixel downward move adds 50 pixels of header.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / PULL_RATIO));
				setHeaderState();
				// Pins the list at its top while the header grows, so the rows do not scroll along
				// with the finger.
				setSelection(0);
			} else if (pullLoadEnable && !loading && atBottom() && (pullUp > 0 || deltaY < 0)) {
				// deltaY is negative when moving up, so subtracting it grows pullUp; moving back
				// down shrinks it, but not below 0.
				pullUp = Math.max(0, pullUp - deltaY / PULL_RATIO);
				setFooterState();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A running refresh leaves its header alone; otherwise an open header either starts a
			// refresh or collapses.
			if (!refreshing && getHeaderVisibleHeight() > 0) {
				if (pullRefreshEnable && getHeaderVisibleHeight() > headerHeight) {
					startRefresh();
				} else {
					stopViewShowHead();
				}
			}
			// Read before pullUp is reset, because setFooterState uses pullUp to pick the hint.
			boolean loadMore = pullUp > loadMorePull();
			pullUp = 0;
			setFooterState();
			if (loadMore) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		// Always passed on, so the list still scrolls and rows still get clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// a user scroll that brings the footer into view loads more
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
