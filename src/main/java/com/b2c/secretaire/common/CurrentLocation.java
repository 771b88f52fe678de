package com.b2c.secretaire.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the latest device location from the GPS and network providers. connect()/disconnect()
 * start and stop the updates; while the receiver is registered, a change of the enabled
 * providers restarts them.
 */
public class CurrentLocation implements LocationListener {

    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 10;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    private final BroadcastReceiver providersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            disconnect();
            connect();
        }
    };

    public CurrentLocation(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts updates from every enabled provider; the newest last known fix is the first value.
     */
    public void connect() {
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                }
            }
        } catch (SecurityException e) {
            // Location permission not granted: the values stay as they are.
            e.printStackTrace();
        }
    }

    public void disconnect() {
        locationManager.removeUpdates(this);
    }

    public void registerReceiver() {
        context.registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(providersReceiver);
    }

    /**
     * @return the latest latitude, or 0 when no location is known
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    /**
     * @return the latest longitude, or 0 when no location is known
     */
    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
