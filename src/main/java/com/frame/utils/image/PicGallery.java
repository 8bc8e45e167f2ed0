package com.frame.utils.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Pages through full-size pictures one at a time. Every touch also goes to the detector the
 * activity sets (double tap zooms, single tap closes). Two fingers zoom the current picture;
 * a zoomed picture is dragged first and the gallery pages only past its edge.
 */
public class PicGallery extends Gallery {
	private GestureDetector gestureScanner;
	/** Finger distance and zoom when the pinch started; 0 while no pinch is running. */
	private float pinchStartDistance;
	private float pinchStartScale;
	/** Whether this drag has reached a zoomed picture's edge and moved the gallery. */
	private boolean pastEdge;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDetector(GestureDetector detector) {
		gestureScanner = detector;
	}

	private MyImageView currentImage() {
		View v = getSelectedView();
		return v instanceof MyImageView ? (MyImageView) v : null;
	}

	private boolean isZoomed(MyImageView image) {
		return image != null && image.getScale() > image.getMiniZoom();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView image = currentImage();
		if (isZoomed(image)) {
			// The picture moves with the finger; what its edge stops goes to the gallery.
			float rest = image.panBy(-distanceX, -distanceY);
			if (rest == 0) {
				return true;
			}
			pastEdge = true;
			return super.onScroll(e1, e2, -rest, 0);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isZoomed(currentImage()) && !pastEdge) {
			return true;
		}
		// One picture per fling, whatever the speed.
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureScanner != null) {
			gestureScanner.onTouchEvent(event);
		}
		MyImageView image = currentImage();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pastEdge = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (image != null && event.getPointerCount() == 2) {
				pinchStartDistance = spacing(event);
				pinchStartScale = image.getScale();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (image != null && pinchStartDistance > 0 && event.getPointerCount() >= 2) {
				float midX = (event.getX(0) + event.getX(1)) / 2f - image.getLeft();
				float midY = (event.getY(0) + event.getY(1)) / 2f - image.getTop();
				image.zoomTo(pinchStartScale * spacing(event) / pinchStartDistance, midX, midY);
				// The gallery does not scroll while two fingers zoom.
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pinchStartDistance = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
