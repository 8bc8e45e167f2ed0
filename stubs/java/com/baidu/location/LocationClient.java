// Stand-in for the Baidu location client: reports the position set by the system properties
// stub.location.lat, stub.location.lng and stub.location.city to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Reported when no position is configured: neither a GPS nor a network fix. */
	private static final int TYPE_NO_FIX = 0;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	/** Starts the client; one fix is reported on the main thread unless stop() comes first. */
	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readSetting();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation readSetting() {
		double lat = Double.parseDouble(System.getProperty("stub.location.lat", "0"));
		double lng = Double.parseDouble(System.getProperty("stub.location.lng", "0"));
		String city = System.getProperty("stub.location.city", "").trim();
		if (lat == 0 && lng == 0 && city.isEmpty()) {
			return new BDLocation(TYPE_NO_FIX, 0, 0, null);
		}
		return new BDLocation(BDLocation.TypeGpsLocation, lat, lng,
				option.needAddress && !city.isEmpty() ? city : null);
	}
}
