package com.frame.widget;

/**
 * Besides scroll offsets, an indicator also receives view-switch events through
 * ViewSwitchListener.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Bind the indicator to a ViewFlow.
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);
	
	/**
	 * Is called from the associated view when scrolling.
	 *
	 * @param h the current horizontal scroll origin.
	 * @param v the current vertical scroll origin.
	 * @param oldh the previous horizontal scroll origin.
	 * @param oldv the previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
	
}
