/*
 * Builds a full-width PopupWindow around a caller-supplied content view and background, at a
 * caller-chosen height, ready to be shown.
 */
package com.dalravo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalravo.R;

//实现PopupWindow的初始化工具类

public class MyPop {
    /**
     * The window is focusable and closes on an outside touch; h is a pixel height or a
     * LayoutParams constant.
     */
    public static PopupWindow sharePopupWindow(Context cx, View view, Drawable dr, int h) {
        //实例化一个PopupWindow并初始化它，用于实现一些功能界面
        PopupWindow popupWindow = new PopupWindow(cx);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(dr);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(h);
        popupWindow.setFocusable(true);
        //设置窗口可以被触摸
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);//实现popupWindow窗口外边是可以被点击
        popupWindow.update();//刷新状态
        //设置弹出来的窗口动画
        popupWindow.setAnimationStyle(R.style.Translucent_Style);
        return popupWindow;
    }
}
