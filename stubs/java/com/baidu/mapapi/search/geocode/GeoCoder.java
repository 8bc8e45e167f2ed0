// Stand-in for the Baidu geocoder: knows only the place set by the system properties
// stub.location.lat, stub.location.lng and stub.location.city; any other address is not found.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks the address up; the result reaches the listener on the main thread. */
	public boolean geocode(GeoCodeOption option) {
		if (listener == null || option == null) {
			return false;
		}
		String city = System.getProperty("stub.location.city", "").trim();
		LatLng found = null;
		if (!city.isEmpty() && (city.equals(trim(option.address))
				|| (option.address == null && city.equals(trim(option.city))))) {
			found = new LatLng(Double.parseDouble(System.getProperty("stub.location.lat", "0")),
					Double.parseDouble(System.getProperty("stub.location.lng", "0")));
		}
		final GeoCodeResult result = new GeoCodeResult(found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}
}
