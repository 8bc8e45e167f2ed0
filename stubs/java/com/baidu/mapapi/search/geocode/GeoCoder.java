// Stand-in for the Baidu geocoder: knows the place set by the system properties
// stub.location.lat, stub.location.lng and stub.location.city, and the cities of the shipped city
// list (assets/area.db); any other address is not found.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class GeoCoder {
	private static final Map<String, LatLng> CITIES = new HashMap<String, LatLng>();
	static {
		Object[][] cities = { { "北京市", 39.90, 116.41 }, { "上海市", 31.23, 121.47 }, { "广州市", 23.13, 113.26 },
				{ "深圳市", 22.54, 114.06 }, { "杭州市", 30.27, 120.15 }, { "成都市", 30.57, 104.07 }, { "武汉市", 30.59, 114.31 },
				{ "南京市", 32.06, 118.80 }, { "天津市", 39.13, 117.20 }, { "重庆市", 29.56, 106.55 }, { "西安市", 34.34, 108.94 },
				{ "长沙市", 28.23, 112.94 } };
		for (Object[] c : cities) {
			CITIES.put((String) c[0], new LatLng((Double) c[1], (Double) c[2]));
		}
	}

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
		String name = trim(option.address != null ? option.address : option.city);
		LatLng found = name == null ? null : CITIES.get(name);
		if (!city.isEmpty() && city.equals(name)) {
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
