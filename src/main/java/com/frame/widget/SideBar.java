package com.frame.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.frame.utils.MyLetterListView;

/**
 * The A-Z index beside the friends list: the pinned group ("↑"), A to Z and "#". Reports the
 * letter under the finger; lifting the finger reports nothing.
 */
public class SideBar extends MyLetterListView {
	public static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKeyword(LETTERS);
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
		super.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int selectPosition, String keyword, int mode) {
				if (keyword != null) {
					listener.onTouchingLetterChanged(keyword);
				}
			}
		});
	}
}
