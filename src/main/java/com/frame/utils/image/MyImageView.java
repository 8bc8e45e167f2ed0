package com.frame.utils.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for the picture viewer. The picture is first fitted into the view and centred;
 * on top of that it can be zoomed from getMiniZoom() (fitted) to getMaxZoom() and, when zoomed,
 * moved inside its bounds. A new picture starts fitted again.
 */
public class MyImageView extends ImageView {
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;

	/** Fits the picture into the view. */
	private Matrix baseMatrix;
	/** The user's zoom and pan on top of the fit. */
	private Matrix suppMatrix;
	private final float[] values = new float[9];

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also called by ImageView's own constructor, before the matrices exist.
		if (baseMatrix != null) {
			suppMatrix.reset();
			fitImage();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (baseMatrix != null) {
			suppMatrix.reset();
			fitImage();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			suppMatrix.reset();
			fitImage();
		}
	}

	/** Current zoom over the fitted size: 1 is fitted. */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return MIN_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/** Width of the picture as shown, in pixels; 0 while there is none. */
	public float getImageWidth() {
		RectF rect = getImageRect();
		return rect == null ? 0 : rect.width();
	}

	/** Zooms about the centre of the view. */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/** Zooms about (centerX, centerY) in view coordinates, kept within the min and max zoom. */
	void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		keepInBounds();
	}

	/**
	 * Moves the picture by (dx, dy) as far as its edges allow and returns the part of dx that
	 * could not be used, so a caller can hand it on (the gallery pages on with it).
	 */
	float panBy(float dx, float dy) {
		RectF before = getImageRect();
		if (before == null) {
			return dx;
		}
		suppMatrix.postTranslate(dx, dy);
		keepInBounds();
		RectF after = getImageRect();
		return dx - (after.left - before.left);
	}

	private void fitImage() {
		Drawable d = getDrawable();
		int viewW = getWidth();
		int viewH = getHeight();
		baseMatrix.reset();
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float w = d.getIntrinsicWidth();
			float h = d.getIntrinsicHeight();
			float scale = Math.min(viewW / w, viewH / h);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewW - w * scale) / 2f, (viewH - h * scale) / 2f);
		}
		keepInBounds();
	}

	/** Centres a side that is smaller than the view, and leaves no gap on a larger one. */
	private void keepInBounds() {
		RectF rect = getImageRect();
		if (rect != null) {
			float dx = 0, dy = 0;
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(getDisplayMatrix());
	}

	private Matrix getDisplayMatrix() {
		Matrix display = new Matrix(baseMatrix);
		display.postConcat(suppMatrix);
		return display;
	}

	/** The picture's bounds in view coordinates, or null while there is none. */
	private RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDisplayMatrix().mapRect(rect);
		return rect;
	}
}
