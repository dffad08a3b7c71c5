/*
 * Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (see model.LatLng): the map
 * controls shown.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

}
