// Stand-in for the Baidu location SDK options: only whether an address is wanted changes a report.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** Each start() gives one report here, so the scan interval is not used. */
	public void setScanSpan(int scanSpan) {
	}
}
