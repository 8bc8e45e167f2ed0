// Stand-in for the Baidu location SDK: one location fix reported by LocationClient.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null when no address was asked for or none is known. */
	public String getCity() {
		return city;
	}

	/** The configured position is exact, so the accuracy radius is 0 metres. */
	public float getRadius() {
		return 0f;
	}
}
