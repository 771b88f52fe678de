/*
 * Robolectric tests of the map screen, run with a manager signed up and signed in before each
 * test. shownMap builds ViewMapActivity from an intent, collects the map from its
 * SupportMapFragment and requires exactly one marker, with the camera on that marker. The test
 * gives the device two last known fixes and a latitude of "0.0". The marker must land on the fix
 * with the newer time.
 */
package com.b2c.secretaire;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ViewMapActivityTest {

    @Before
    public void signedIn() throws Exception {
        StandIns.signIn(StandIns.signedUp("Max", true));
    }

    /** The map the screen was given, once its one marker and the camera are set on the same place. */
    static GoogleMap shownMap(Intent intent) {
        ViewMapActivity activity = Robolectric.buildActivity(ViewMapActivity.class, intent).setup().get();
        // A one-element array lets the lambda store the map it is given.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // The getMapAsync callback runs on the main looper, so it is idled before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(map[0].getMarkers().get(0).getPosition(), map[0].getCameraPosition().target);
        return map[0];
    }

    @Test
    public void marksTheNewestDeviceFixWhenNoLocationIsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the location permission the screen could not read the device fixes.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS fix has time 1000 and the network fix 2000, so the newer network fix at 51.5,
        // -0.12 is the one expected.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.5, 2.5, 1000));
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 51.5, -0.12, 2000));
        GoogleMap map = shownMap(new Intent(app, ViewMapActivity.class)
                .putExtra(app.getString(R.string.key_latitude), "0.0"));
        assertEquals(new LatLng(51.5, -0.12), map.getMarkers().get(0).getPosition());
    }

    private static Location fix(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }
}
