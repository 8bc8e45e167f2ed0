/*
 * One decoded frame holds a bitmap and its delay, and links to the next frame to form a singly
 * linked list.
 */
package com.frame.utils.gif;

import android.graphics.Bitmap;

public class GifFrame {
	public Bitmap image ;
	/**
	 * 延迟时间
	 */
	public int delay ;
	/**
	 * 指向下一帧
	 */
	public GifFrame nextFrame = null ;

	public GifFrame(Bitmap im, int del) {
		image = im ;
		delay = del ;
	}
}
