/*
 * Draws the keyword strings as a vertical index bar and turns finger positions into indexes for a
 * listener. With more than 20 entries the height is split evenly among them. With 20 or fewer the
 * bar is split into 20 slots and the entries are centred, offset by deletePart. The same layout is
 * used in onDraw and dispatchTouchEvent. choose and showBkg carry the touch state into drawing
 * through invalidate().
 */
package com.frame.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalravo.R;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class MyLetterListView extends View {

	public final static byte FINGER_ACTION_DOWN = -3;// 手指在本view上面按下
	public final static byte FINGER_ACTION_MOVE = -2;// 手指在本view上面滑动
	public final static byte FINGER_ACTION_UP = -1;// 手指离开本view

	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	String[] keyword = new String[]{};
	/**
	 * Index of the highlighted entry; -1 means none is highlighted.
	 */
	int choose = -1;
	Paint paint = new Paint();
	/**
	 * True while a finger is down; drawing then adds a dark fill and white text.
	 */
	boolean showBkg = false;
    private Context thiscontext;
    private ChangdiptopxUtil changdiptopxUtil;
	
	public MyLetterListView(Context context) {
		super(context);
		thiscontext = context;
        changdiptopxUtil = new ChangdiptopxUtil(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thiscontext = context;
        changdiptopxUtil = new ChangdiptopxUtil(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		thiscontext = context;
        changdiptopxUtil = new ChangdiptopxUtil(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#454545"));
		}
		int height = getHeight();
		int width = getWidth();
        int textsize = changdiptopxUtil.getFontSize(thiscontext.getResources().getDimension(R.dimen.texttwelve_sp));
		// Example for more than 20 entries: with a height of 500 and 25 entries, each slot is 20
		// px and entry i has its baseline at 20*i+20.
		if(keyword.length > 20){
			int singleHeight = height / keyword.length;

			for (int i = 0; i < keyword.length; i++) {
				paint.setColor(Color.BLACK);	//设置当前的颜色
				if(showBkg)
				{
					paint.setColor(Color.WHITE);
				}
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTextSize(textsize);	//设置字体大小
				paint.setAntiAlias(true);
				if (i == choose) {
					paint.setColor(Color.parseColor("#3399ff"));
					paint.setFakeBoldText(true);
				}

				float xPos = width / 2 - paint.measureText(keyword[i]) / 2;
				float yPos = singleHeight * i + singleHeight;
				canvas.drawText(keyword[i], xPos, yPos, paint);
				// The reset stops the chosen entry's fake-bold setting from carrying over to later
				// entries.
				paint.reset();// 重置画笔

			}
		}else {
			// Example: with a height of 400 and 6 entries, the slot is 20 and deletePart is 7, so
			// entry 0 has its baseline at 160.
			int singleHeight = height / 20;
			int deletePart = (20 - keyword.length)/2;
			for (int i = 0; i < keyword.length; i++) {
				paint.setColor(Color.BLACK);	//设置当前的颜色
				if(showBkg)
				{
					paint.setColor(Color.WHITE);
				}
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTextSize(textsize);	//设置字体大小
				paint.setAntiAlias(true);
				if (i == choose) {
					paint.setColor(Color.parseColor("#3399ff"));
					paint.setFakeBoldText(true);
				}

				float xPos = width / 2 - paint.measureText(keyword[i]) / 2;
				float yPos = singleHeight * (i + deletePart) + singleHeight;
				canvas.drawText(keyword[i], xPos, yPos, paint);
				paint.reset();// 重置画笔

			}
		}
	}
	
	public void setKeyword(String[] keyword){
		this.keyword = keyword;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int c;
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Example for more than 20 entries: y=250 on a height of 500 with 25 entries gives 12.5,
		// truncated to 12.
		if(keyword.length > 20 ){
			c = (int) (y / getHeight() * keyword.length);// 点击y坐标所占总高度的比例*strings数组的数量，然后强转为int类型，就是所点击字母
		}else{
			int singleHeight = getHeight() / 20;
			int deletePart = (20 - keyword.length)/2;
			int tempY = Math.round(y);

			// With the 400 px, 6-entry example, y=165 gives (165-140)/20 = 1. Indexes outside the
			// array are filtered by the range checks below.
			c = (tempY - deletePart * singleHeight) / singleHeight;

		}
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				showBkg = true;
				// choose is updated only when a listener is set and the index is new, so the
				// listener hears each entry once per visit.
				if (oldChoose != c && listener != null) {
					if (c >= 0 && c < keyword.length) {
						listener.onTouchingLetterChanged(c, keyword[c], FINGER_ACTION_DOWN);
						choose = c;
						invalidate();
					}
				
				}
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				showBkg = false;
				choose = -1;
				if (listener != null) {
					listener.onTouchingLetterChanged(-1, null, FINGER_ACTION_UP);
				}
				invalidate();
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (oldChoose != c && listener != null) {
					if (c >= 0 && c < keyword.length) {
						listener.onTouchingLetterChanged(c, keyword[c], FINGER_ACTION_MOVE);
						choose = c;
						invalidate();
					}
				}
				break;

			default:
				break;
		}//end switch
		// All events are consumed, and super is never called, so onTouchEvent and any
		// OnTouchListener are not reached.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(int selectPosition, String keyword,
                                            int mode);
	}

}
