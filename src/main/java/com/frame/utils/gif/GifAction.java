/*
 * Callback interface that receives a parse status flag and a frame index.
 */
package com.frame.utils.gif;

public interface GifAction {
	public void parseOk(boolean parseStatus, int frameIndex);
}
