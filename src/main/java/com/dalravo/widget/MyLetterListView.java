/*
 * Draws a vertical side index of strings and reports which one the finger is on. onDraw and
 * dispatchTouchEvent share one layout rule: with more than 20 keys the height is split evenly
 * among them, otherwise it is split into 20 slots and the keys fill the middle ones.
 * dispatchTouchEvent turns each touch into an index, stores it in choose and showBkg, notifies the
 * listener and invalidates, so onDraw repaints with a dark background and the chosen key in blue.
 * setKeyword swaps the keys and redraws.
 */
package com.dalravo.widget;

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

/**
 * MyLetterListView的作用：实现列表侧边栏字符列表、监听屏幕触摸项、根据字符数量布局、改变背景等。
 */
public class MyLetterListView extends View {

    /**
     * Kept so onDraw can read the text-size dimension and each constructor can build the size
     * converter.
     */
    private Context thiscontext;
    //引用TextView尺寸单位转换工具类
    private ChangdiptopxUtil changdiptopxUtil;
    //disPatchTouchEvent事件代码
    public static final byte FINGER_ACTION_DOWN = -3;//按下
    public static final byte FINGER_ACTION_MOVE = -2;//移动
    public static final byte FINGER_ACTION_UP = -1;//松开
    //触摸监听接口
    OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    //关键字是一个字符串数组
    String[] keyword = new String[]{};
    //choose根据手指在列表中的位置的到一个大小，这个大小就是关键字的下标，这个下标从0开始
    int choose = -1;
    //画笔paint用来描绘文字
    Paint paint = new Paint();
    //boolean用来showBkg是否显示背景
    boolean showBkg = false;

    //三个构造函数用默认设置生成
    public MyLetterListView(Context context) {
        super(context);
        this.thiscontext = context;
        //引用TextView尺寸单位转换工具类
        changdiptopxUtil = new ChangdiptopxUtil(thiscontext);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thiscontext = context;
        //引用TextView尺寸单位转换工具类
        changdiptopxUtil = new ChangdiptopxUtil(thiscontext);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.thiscontext = context;
        //引用TextView尺寸单位转换工具类
        changdiptopxUtil = new ChangdiptopxUtil(thiscontext);
    }

    /**
     * onDraw方法作用：被触摸时画背景，然后画各个字符，选中的字符高亮
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //boolean：showBkg是否显示颜色。
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#454545"));
        }

        //获取View宽度、高度。
        final int height = getHeight();
        final int width = getWidth();
        int textsize = changdiptopxUtil.getFontSize(thiscontext.getResources().getDimension(R.dimen.texttwelve_sp));

        // With more than 20 keys the height is split evenly: height 400 and 26 keys give
        // singleHeight 15 by integer division, so baselines run from 15 to 390 and the remaining
        // 10 px stays empty at the bottom. This test must match the one in dispatchTouchEvent or
        // touches map to the wrong key.
        if (keyword.length > 20) {
            int singleHeight = height / keyword.length;
            for (int i = 0; i < keyword.length; i++) {
                paint.setColor(Color.BLACK);
                if (showBkg) {
                    paint.setColor(Color.WHITE);
                }
                paint.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint.setTextSize(textsize);
                paint.setAntiAlias(true);//去锯齿
                // The blue is applied after the black or white above, so it wins for the chosen
                // key.
                if (i == choose) {
                    paint.setColor(Color.parseColor("#3399ff"));
                    paint.setFakeBoldText(true);//加粗
                }
                float xPos = width / 2 - paint.measureText(keyword[i]) / 2;
                // yPos is the text baseline, so each key sits at the bottom of its slot.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(keyword[i], xPos, yPos, paint);
                // Resetting clears colour and bold flags so the highlight does not carry over to
                // the next key; every property is set again at the top of the loop.
                paint.reset();//清除paint绘图
            }
        } else {
            //字符不足20个时按20等分布局并垂直居中
            int singleHeight = height / 20;
            // deletePart empty slots go above the keys to centre them: 5 keys on height 400 give
            // singleHeight 20, deletePart 7, and key 0's baseline at 160.
            int deletePart = (20 - keyword.length) / 2;
            for (int i = 0; i < keyword.length; i++) {
                paint.setColor(Color.BLACK);
                if (showBkg) {
                    paint.setColor(Color.WHITE);
                }
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(textsize);
                paint.setAntiAlias(true);
                if (i == choose) {
                    paint.setColor(Color.parseColor("#3399ff"));
                    paint.setFakeBoldText(true);
                }
                float xPos = width / 2 - paint.measureText(keyword[i]) / 2;
                float yPos = singleHeight * (i + deletePart) + singleHeight;
                canvas.drawText(keyword[i], xPos, yPos, paint);
                paint.reset();
            }
        }
    }

    /**
     * The array is kept by reference and choose is not cleared; a null array would fail on
     * keyword.length in onDraw and dispatchTouchEvent.
     */
    public void setKeyword(String keyword[]) {
        this.keyword = keyword;
        invalidate();
    }

    /**
     * 重写dispatchTouchEvent（）
     * dispatchTouchEvent（）对Down、move、up三种状态监听，并做出改变背景、回调onTouchingLetterChanged接口
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

        //根据手指的位置计算所在区域，c就是这个关键字的下标
        final int c;
        if (keyword.length > 20) {
            // Proportional mapping: y 100 on height 400 with 26 keys gives 6.5, truncated to index
            // 6.
            c = (int) (y / getHeight() * keyword.length);
        } else {
            int singleHeight = getHeight() / 20;
            int deletePart = (20 - keyword.length) / 2;
            int deletePartHeight = deletePart * singleHeight;
            // The empty area above the keys is subtracted, then floor keeps touches above it
            // negative: with 5 keys on height 400, y 165 gives floor(25/20) = 1 and y 130 gives
            // floor(-0.5) = -1, which the range checks drop, while an int cast would have turned
            // -0.5 into 0 and picked the first key.
            c = (int) Math.floor((float) (Math.round(y) - deletePartHeight) / singleHeight);
        }

        switch (action) {
            //<1>当按下时，即down时显示背景showBkg = ture，选择字符下标，监听接口listener的回调，重绘
            case MotionEvent.ACTION_DOWN:
                // showBkg is set on every down, but it only appears on the next invalidate, which
                // here happens only with a listener and a new index in range.
                showBkg = true;
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < keyword.length) {
                        listener.onTouchingLetterChanged(c, keyword[c], FINGER_ACTION_DOWN);//把当前选项的位置，以及字符内容传递给监听者
                        choose = c;
                        invalidate();
                    }
                }
                break;
            //<2>当手指在字母条上移动时：move只考虑当前和之前不同时的改变，获得选择的字符下标，监听接口listener的回调，重绘
            case MotionEvent.ACTION_MOVE:
                // Only a move onto a different valid key notifies and redraws; moves within the
                // same key or outside the keys leave choose on the last key.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < keyword.length) {
                        listener.onTouchingLetterChanged(c, keyword[c], FINGER_ACTION_MOVE);//把当前选项的位置，以及字符内容传递给监听者
                        choose = c;
                        invalidate();
                    }
                }
                break;
            //3>当手指放开时： 背景重画，选择字符下标为-1，监听接口listener的回调，重绘
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so background and highlight are always cleared and
            // the listener gets -1 with a null string even if no key was chosen.
            case MotionEvent.ACTION_CANCEL:
                showBkg = false;
                choose = -1;
                if (listener != null) {
                    listener.onTouchingLetterChanged(-1, null, FINGER_ACTION_UP);//通知监听者手指已松开
                }
                invalidate();
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view after DOWN; super is not
        // called, so onTouchEvent below is not reached through this dispatch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * s is the key index or -1 on release, str the matching key or null, and action one of the
     * FINGER_ACTION codes widened to int.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int s, String str, int action);    //当触摸到字符列表项的时候显示对应的字符
    }
}
