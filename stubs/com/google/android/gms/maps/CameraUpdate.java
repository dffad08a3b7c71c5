/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Maps (see
 * model.LatLng): a change of the camera, applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    /** The new target, or null to keep the current one. */
    final LatLng target;
    /** The new zoom, or NaN to change it by zoomBy. */
    final float zoom;
    final float zoomBy;
    /** The new tilt, or NaN to keep it. */
    final float tilt;

    CameraUpdate(LatLng target, float zoom, float zoomBy, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.tilt = tilt;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom + zoomBy : zoom,
                Float.isNaN(tilt) ? current.tilt : tilt);
    }
}
