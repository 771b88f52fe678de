// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API).
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * Starts false here; the library's button is enabled by default.
     */
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
