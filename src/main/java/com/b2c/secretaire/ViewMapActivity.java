/*
 * Shows a Google Map with a marker at coordinates passed as string extras, or at the device's
 * current location when none were given. The map is prepared asynchronously, and onMapReady places
 * the marker and centers the camera. CurrentLocation is connected and disconnected in
 * onStart/onStop, and its receiver is registered and unregistered in onResume/onPause, so each
 * pair stays matched across the activity's lifecycle.
 */
package com.b2c.secretaire;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.b2c.secretaire.common.CurrentLocation;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.Util;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ViewMapActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private CurrentLocation currentLocation;
    /**
     * 0.0 for both values acts as "no location given" and makes onMapReady fall back to the
     * current location.
     */
    private Double latitude = 0.0, longitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        currentLocation = new CurrentLocation(this);
        if (getIntent().getExtras() != null) {
            // A missing key yields "0.0"; text that is not a number makes Double.valueOf throw
            // NumberFormatException.
            latitude = Double.valueOf(getIntent().getExtras().getString(getString(R.string.key_latitude), "0.0"));
            longitude = Double.valueOf(getIntent().getExtras().getString(getString(R.string.key_longitude), "0.0"));
        }
        initToolbar();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, once the map is ready, so the coordinates parsed above are
        // already set by then.
        mapFragment.getMapAsync(this);

    }

    /**
     * Places a marker at the location passed in the intent, or at the current
     * location when none was given, and moves the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setMyLocationEnabled(true);
        // Only the exact pair (0.0, 0.0) triggers the fallback; a point with just one zero
        // coordinate is kept as given.
        if (latitude == 0.0 && longitude == 0.0) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
        }
        LatLng activityLocation = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(activityLocation));
        // Zoom level 12 centers the camera on the marker in a single move, with no animation.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(activityLocation, 12);
        mMap.moveCamera(center);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with disconnect in onStop, so the location client is active only while the
        // activity is visible.
        currentLocation.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        currentLocation.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionModel sessionModel = SessionModel.getInstance();
        Util.setAnalyticsEvent(ViewMapActivity.this, FirebaseAnalytics.getInstance(ViewMapActivity.this), sessionModel.isParent, "Location", null);
        // Paired with unregisterReceiver in onPause, so registration never outlives the foreground
        // state.
        currentLocation.registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentLocation.unregisterReceiver();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
