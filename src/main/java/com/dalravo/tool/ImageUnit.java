package com.dalravo.tool;

import android.content.Context;
import android.graphics.Point;

/**
 * Image size helpers.
 */
public class ImageUnit {
	/** Width in pixels of the screen the design sizes were drawn for. */
	private static final int DESIGN_WIDTH = 720;

	/**
	 * Scales a size given in design pixels (on a 720-pixel-wide screen) to this screen's pixels,
	 * keeping the proportion to the screen width.
	 */
	public static Point PxToPx(Context context, int x, int y) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return new Point(x * width / DESIGN_WIDTH, y * width / DESIGN_WIDTH);
	}
}
