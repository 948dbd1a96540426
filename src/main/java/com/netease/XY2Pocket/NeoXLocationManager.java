/*
 * One listener instance is shared by startUpdatingLocation and stopUpdatingLocation. That way
 * removeUpdates drops exactly what requestLocationUpdates registered, and calling start again
 * replaces the earlier request rather than adding a second one. When permission is missing, start
 * only asks for it and returns false. Nothing here retries, so a later call is needed once the
 * user grants it. openLocationSetting only opens the system screen and reports nothing back.
 */
package com.netease.XY2Pocket;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.netease.neox.NativeInterface;

/**
 * Location updates for Client. Each fix is sent to native as latitude and longitude.
 */
public class NeoXLocationManager {
    private final static String TAG = "NeoXLocation";

    /**
     * The activity's onRequestPermissionsResult receives the user's answer under this code.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 3;
    private static final long MIN_TIME_MS = 1000;
    /**
     * A distance of 0 disables the distance filter, so updates are limited only by the one-second
     * interval.
     */
    private static final float MIN_DISTANCE_M = 0;

    private LocationListener m_listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "location: " + location.getLatitude() + ", " + location.getLongitude());
            NativeInterface.NativeOnLocationChanged(location.getLatitude(), location.getLongitude());
        }

        // Abstract before API 30, so they stay for older devices.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Returns false, and asks for the location permissions, when neither is granted; false when no
     * provider is enabled. Otherwise updates come from gps, or from network when gps is off.
     */
    public boolean startUpdatingLocation(Activity activity) {
        // Either fine or coarse location is enough to go on. Both are requested so the user can
        // grant whichever they choose.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "no location permission, requesting");
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return false;
        }

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        // The provider is chosen once, here. If gps is switched off later, updates do not move
        // over to network on their own.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            Log.i(TAG, "no location provider enabled");
            return false;
        }

        // A SecurityException is still possible here, for example when the permission is revoked
        // between the check and this call.
        try {
            // Fixes arrive on the main thread whatever thread native called from.
            lm.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, m_listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.e(TAG, "requestLocationUpdates failed for " + provider, e);
            return false;
        }
        Log.i(TAG, "updating location from " + provider);
        return true;
    }

    public void stopUpdatingLocation(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Removes the shared listener from whichever provider it was registered with.
        lm.removeUpdates(m_listener);
    }

    public void openLocationSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // The user's return from settings is not observed here, so startUpdatingLocation has
            // to be called again afterwards.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no location settings activity");
        }
    }
}
