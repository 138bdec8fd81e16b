// Stand-in for the Tencent location SDK's TencentLocationManager: a plain stand-in for the location device that
// hands requests on to Android's LocationManager (GPS, else network) and delivers its fixes as TencentLocations.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;

public class TencentLocationManager {
	/** No location provider is enabled. */
	private static final int ERROR_NO_PROVIDER = 1;
	/** The location permission is not granted. */
	private static final int ERROR_PERMISSION = 2;

	private static TencentLocationManager sInstance;
	private final Context mContext;
	private final LocationManager mLocationManager;
	private final HashMap<TencentLocationListener, LocationListener> mListeners = new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		// one per application (a test host starts a new one for each test)
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new TencentLocationManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/** Returns 0 when updates are registered, otherwise an error code. */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		String provider;
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else {
			return ERROR_NO_PROVIDER;
		}
		removeUpdates(listener);
		LocationListener androidListener = new LocationListener() {
			@Override
			public void onLocationChanged(final Location location) {
				listener.onLocationChanged(new TencentLocation() {
					@Override
					public double getLatitude() {
						return location.getLatitude();
					}

					@Override
					public double getLongitude() {
						return location.getLongitude();
					}
				}, TencentLocation.ERROR_OK, "OK");
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onStatusUpdate(provider, 1, "enabled");
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onStatusUpdate(provider, 0, "disabled");
			}
		};
		try {
			mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0, androidListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			return ERROR_PERMISSION;
		}
		mListeners.put(listener, androidListener);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener androidListener = mListeners.remove(listener);
		if (androidListener != null) {
			mLocationManager.removeUpdates(androidListener);
		}
	}
}
