/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Maps: the served one is an
 * androidx fragment, while MapActivity (a support-library activity) declares it in
 * res/layout/activity_map.xml and casts it. This one is a support-library fragment whose view
 * draws the camera target and the markers of its GoogleMap on a plain background.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = new GoogleMap(view);
        view.map = map;
        for (OnMapReadyCallback callback : pending) {
            callback.onMapReady(map);
        }
        pending.clear();
        return view;
    }

    /** Hands over the map at once when the view exists, else as soon as it is created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            pending.add(callback);
        }
    }

    private static final class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        GoogleMap map;

        MapView(Context context) {
            super(context);
            paint.setTextSize(32);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(96, 128, 96) : Color.rgb(232, 228, 216));
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            paint.setColor(Color.rgb(200, 40, 40));
            for (MarkerOptions marker : map.getMarkers()) {
                canvas.drawCircle(x, y, 16, paint);
                if (marker.getTitle() != null) {
                    canvas.drawText(marker.getTitle(), x + 24, y, paint);
                }
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(map.getCameraPosition().target), 16, getHeight() - 16, paint);
        }
    }
}
