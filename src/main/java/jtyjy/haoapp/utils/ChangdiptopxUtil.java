package jtyjy.haoapp.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Applies the sizes from ViewSizeUtils to views. Sizes are pixels (MATCH -1 and WRAP -2 pass
 * through); they are set on the view's own LayoutParams, whatever its parent is. The layout type
 * argument (ViewSizeUtils.Linear 1, Relative 2, Frame 3) only picks the params class for a view
 * that has none yet.
 */
public class ChangdiptopxUtil {
	private static final int LINEAR = 1;
	private static final int RELATIVE = 2;
	private static final int FRAME = 3;
	private final Context context;

	public ChangdiptopxUtil(Context context) {
		this.context = context;
	}

	/** dp to whole pixels for this screen. */
	public int dip2px(float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** A text size in pixels, rounded, for drawing with a Paint. */
	public int getFontSize(float px) {
		return Math.round(px);
	}

	/** Width and height of a view inside a LinearLayout. */
	public void AdaptiveLinear(View view, float width, float height) {
		setSize(view, LINEAR, width, height, null);
	}

	/** Width and height of a view inside a RelativeLayout. */
	public void AdaptiveRelat(View view, float width, float height) {
		setSize(view, RELATIVE, width, height, null);
	}

	/** Width, height and margins (left, top, right, bottom). */
	public void AdaptiveView(View view, int type, float width, float height, float left,
			float top, float right, float bottom) {
		setSize(view, type, width, height, new float[] { left, top, right, bottom });
	}

	/** Text size only. */
	public void AdaptiveText(TextView view, float textSize) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/** Text size, width and height. */
	public void AdaptiveText(TextView view, int type, float textSize, float width, float height) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		setSize(view, type, width, height, null);
	}

	/** Text size, width, height and margins (left, top, right, bottom). */
	public void AdaptiveText(TextView view, int type, float textSize, float width, float height,
			float left, float top, float right, float bottom) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		setSize(view, type, width, height, new float[] { left, top, right, bottom });
	}

	/** A button's text size, width and height. */
	public void AdaptiveButton(TextView button, int type, float textSize, float width, float height) {
		AdaptiveText(button, type, textSize, width, height);
	}

	/** A button's text size, width, height and margins (left, top, right, bottom). */
	public void AdaptiveButton(TextView button, int type, float textSize, float width,
			float height, float left, float top, float right, float bottom) {
		AdaptiveText(button, type, textSize, width, height, left, top, right, bottom);
	}

	/** Pixels as a LayoutParams size: MATCH/WRAP unchanged, any positive size at least 1. */
	private static int px(float size) {
		if (size < 0) {
			return (int) size;
		}
		return size > 0 ? Math.max(1, Math.round(size)) : 0;
	}

	private void setSize(View view, int type, float width, float height, float[] margins) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = newParams(type, px(width), px(height));
		}
		params.width = px(width);
		params.height = px(height);
		// A parent whose params carry no margins (a list row) keeps its own params type.
		if (margins != null && params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(px(margins[0]), px(margins[1]),
					px(margins[2]), px(margins[3]));
		}
		view.setLayoutParams(params);
	}

	private static ViewGroup.LayoutParams newParams(int type, int width, int height) {
		switch (type) {
		case RELATIVE:
			return new RelativeLayout.LayoutParams(width, height);
		case FRAME:
			return new FrameLayout.LayoutParams(width, height);
		default:
			return new LinearLayout.LayoutParams(width, height);
		}
	}
}
