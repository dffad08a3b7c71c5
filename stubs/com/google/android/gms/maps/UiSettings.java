/*
 * Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (see model.LatLng): the map
 * controls, which the stand-in does not draw.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

}
