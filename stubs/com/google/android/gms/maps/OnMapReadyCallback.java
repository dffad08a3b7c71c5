/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Maps (see
 * model.LatLng).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
