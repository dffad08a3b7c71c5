/*
 * Shows one company location as a marker on a Google map, and lets the user open that address in a
 * maps app or copy it to the clipboard. The launching intent picks the mode: it either carries
 * coordinates directly, or carries an id that GetAddressTask resolves to a LocationModel off the
 * main thread. The map is also obtained asynchronously, so both the map-ready callback and the
 * data-loading paths call showLocationOnMap, and whichever finishes last draws the marker. While
 * the progress wheel is visible, touches and the back key are swallowed.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.location.LocationDataService;
import com.pelnevio.employeedirectory.location.LocationModel;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.log4j.Logger;

public class MapActivity extends BaseAppCompatActivity {

    private final Logger log = Logger.getLogger(LocationListActivity.class);
    private final static String LABEL = "label";
    /**
     * Sentinel for "no coordinate". It is the default for missing coordinate extras and lies
     * outside any valid latitude or longitude range, so showLocationOnMap treats it as
     * address-not-found.
     */
    private static final double DEFAULT_LATLNG = -300;
    private static final float INITIAL_ZOOM = 15f;
    private static final float ZOOM_AMOUNT = 10f;
    private static final float ZOOM_LEVEL = 17f;
    private static final float TILT = 30f;
    private static final int DURATION = 2000;
    /**
     * Fixed point the camera jumps to before it animates to the real location.
     */
    private static final LatLng SYDNEY = new LatLng(-33.88, 151.21);
    // Progress indicator
    private ProgressWheel loading;
    /**
     * The coordinates start at 0.0, not at the sentinel, so a null latLng is what marks "not yet
     * loaded" until one of the data paths sets it.
     */
    double latitude = 0.0, longitude = 0.0;
    LatLng latLng = null;
    private GoogleMap googleMap;
    private AlertDialog alertDialog = null;
    /**
     * Holds a UUID string in lookup mode; when isLatlongAddress is true it is used directly as the
     * marker title and search text.
     */
    private String locationId = null;
    private LocationModel locationModel = null;
    private boolean isLatlongAddress = false;
    /**
     * Text used as the marker title, the maps query and the clipboard content. It stays null until
     * a data path runs.
     */
    private StringBuilder address = null;
    private List<String> mapOptionList = null;
    private static final String GOOGLE_MAP_PACKAGE_NAME = "com.google.android.apps.maps";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Publishes this activity through a static field in Utils, replacing whichever screen set
        // it before.
        Utils.activity = this;

        // Only on API 19 is the status bar colour drawn through the placeholder view; on any other
        // version the placeholder is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources()
                    .getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        loading = (ProgressWheel) findViewById(R.id.loading);
        // Setting tool bar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonLocation)));

        Intent intent = getIntent();
        if (null != intent) {
            locationId = intent.getStringExtra("location");
            isLatlongAddress = intent.getBooleanExtra("isLatLng", false);
        }
        try {
            // Loading map
            if (googleMap == null) {

                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id
                        .map);
                // The map arrives later on the main thread and draws only if valid data is already
                // loaded. If the coordinates were invalid, the data path has already shown the
                // alert, and this check keeps it from showing twice.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap gMap) {
                        googleMap = gMap;
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        if (null != latLng && latitude != DEFAULT_LATLNG && longitude != DEFAULT_LATLNG) {
                            showLocationOnMap();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Utils.log(MapActivity.this, "MapActivity Exception-> " + e);
            log.error("MapActivity Exception-> " + e);
        }
        // Without any network neither data path runs: only an alert shows, and the map stays
        // empty.
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            if (isLatlongAddress) {
                if (intent != null) {
                    // Missing extras fall back to the sentinel, which later brings up the
                    // not-found alert instead of a marker at 0,0.
                    latitude = intent.getDoubleExtra("locationLat", DEFAULT_LATLNG);
                    longitude = intent.getDoubleExtra("locationLng", DEFAULT_LATLNG);
                }
                address = new StringBuilder(locationId);

                latLng = new LatLng(latitude, longitude);
                // If googleMap is not set yet, this call plots nothing, and onMapReady draws the
                // marker once the map is ready.
                showLocationOnMap();
            } else {
                new GetAddressTask().execute();
            }
        } else {
            Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    /**
     * Sets the map type and, if location permission is granted, enables the map features.
     */
    public void setUpMap() {

        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                .PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        googleMap.setMyLocationEnabled(true);
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            // The option list is rebuilt from string resources on every tap, before the sheet
            // opens.
            case R.id.action_open_map_option:
                prepareMapOptionList();
                selectMapOptions();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while loading. Otherwise any open alert is cancelled before the
        // activity finishes.
        if (!loading.isShown()) {
            super.onBackPressed();
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Consuming every touch while the wheel is visible blocks map and menu interaction until
        // GetAddressTask completes.
        if (loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a non-cancelable, one-button alert and keeps it in alertDialog so that onBackPressed
     * can cancel it.
     */
    private void alertDialog(String title, String message) {
        SpannableString AlertMessage = Utils.actionBarTitle(message);
        SpannableString AlertTitle = Utils.actionBarTitle(title);
        SpannableString ok = Utils.actionBarTitle(getResources().getString(R.string.CommonOK));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AlertTitle);
        builder.setMessage(AlertMessage).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
        // The button typeface is set only after show(), because AlertDialog.getButton returns null
        // before the dialog is created.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Loads the LocationModel for locationId in the background while the progress wheel blocks
     * input. It then fills in address and coordinates on the main thread.
     */
    class GetAddressTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        // Defining the task to be run in a thread
        @Override
        protected Object doInBackground(Void... params) {
            if (!isLatlongAddress) {
                LocationDataService locationDataService = new LocationDataService();
                try {
                    // Errors from the data service are only logged. locationModel then stays null,
                    // and onPostExecute leaves the map unchanged without showing an alert.
                    if (null != locationId) {
                        locationModel = locationDataService.getLocationEntityAsModel(UUID.fromString(locationId));
                    }
                } catch (EwpException e) {
                    log.error("MapActivity EwpException-> " + e);
                    Log.d("MapActivity", "MapActivity EwpException-> " + e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            loading.setVisibility(View.GONE);

            // Rebuilt empty on each run; only a non-empty first address line is appended, so the
            // marker title can be "".
            address = new StringBuilder();
            if (null != locationModel) {
                if (null != locationModel.getAddress() && locationModel.getAddress().getAddress1() != null && !"".equals(locationModel.getAddress()
                        .getAddress1())) {
                    address.append(locationModel.getAddress().getAddress1());
                }

                // Coordinates are taken only when the model has a location. Otherwise latLng stays
                // null and showLocationOnMap shows the not-found alert.
                if (null != locationModel.getLocation()) {

                    latitude = locationModel.getLatitude();
                    longitude = locationModel.getLongitude();
                    latLng = new LatLng(latitude, longitude);
                }
                showLocationOnMap();
            }
        }
    }

    private void showLocationOnMap() {
        // A null latLng or a sentinel coordinate means there is nothing to plot. With a null map
        // the else branch does nothing, and onMapReady repeats this call later.
        if (null == latLng || latitude == DEFAULT_LATLNG || longitude == DEFAULT_LATLNG) {
            alertDialog("", getResources().getString(R.string.EDMapAddressNotFoundMob));
        } else {
            // create marker and add zoom level
            if (null != googleMap) {
                MarkerOptions marker = new MarkerOptions().position(latLng).title(address.toString());
                googleMap.addMarker(marker);
                // Jumps to SYDNEY at zoom 15, zooms in, then issues further animations. The last
                // call centres on latLng at zoom 17 with a 30 degree tilt.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SYDNEY, INITIAL_ZOOM));
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_AMOUNT), DURATION, null);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng) // Sets the center of the map to the location
                        .zoom(ZOOM_LEVEL)                   // Sets the zoom
                        .tilt(TILT)                   // Sets the tilt of the camera to 30 degrees
                        .build();                   // Creates a CameraPosition from the builder

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * The order here sets the sheet's row order: open-in-maps first, copy-address second.
     */
    private void prepareMapOptionList() {
        mapOptionList = new ArrayList<String>();
        mapOptionList.add(getResources().getString(R.string.EDMapOpenInGoogleMapMob));
        mapOptionList.add(getResources().getString(R.string.EDMapCopyAddressMob));
    }

    private void selectMapOptions() {
        showDialog();
    }


    /**
     * Opens the option sheet through Utils and handles the chosen row. Rows are matched by their
     * displayed text against the same string resources, ignoring case, not by position.
     */
    public void showDialog() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvMapOption = (TextView) view.findViewById(R.id.text_view);
                tvMapOption.setTypeface(EdApplication.HELVETICA_NEUE);
                String mapOption = tvMapOption.getText().toString();

                // The sheet is closed through the shared dialog in Utils before the choice is
                // acted on.
                Utils.alertDialog.dismiss();
                if (mapOption.equalsIgnoreCase(getResources().getString(R.string.EDMapOpenInGoogleMapMob))) {
                    Uri gmmIntentUri = null;
                    if (address != null) {
                        // For example, the address "1 Main St" gives geo:0,0?q=1%20Main%20St, so
                        // the maps app searches that text instead of using fixed coordinates.
                        gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "geo:0,0?q=%s", Uri.encode(String.valueOf(address))));
                    } else {
                        gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "geo:0,0"));
                    }

                    try {
                        Intent intent = null;
                        // When the maps app is installed, the intent is pinned to its package.
                        // Otherwise a web URL with the same encoded query goes to any handler.
                        boolean isAppInstalled = Utils.checkAppInstalledOrNot(MapActivity.this, GOOGLE_MAP_PACKAGE_NAME);
                        if (isAppInstalled) {
                            intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            intent.setPackage(GOOGLE_MAP_PACKAGE_NAME);
                        } else {
                            String url = "http://maps.google.com";
                            if (address != null) {
                                url = "http://maps.google.com/?q=" + Uri.encode(String.valueOf(address));
                            }
                            intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mapOption.equalsIgnoreCase(getResources().getString(R.string.EDMapCopyAddressMob))) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = null;
                    if (address != null) {
                        clip = android.content.ClipData.newPlainText(LABEL, address.toString());
                    } else {
                        // An empty clip is still written when no address is loaded, which replaces
                        // the current clipboard contents.
                        clip = android.content.ClipData.newPlainText(LABEL, "");
                    }
                    clipboard.setPrimaryClip(clip);
                }
            }
        };

        View.OnClickListener onCancelClick = new View.OnClickListener() {
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        };

        Utils.openDialogSheet(MapActivity.this, new DialogAdapter(MapActivity.this, mapOptionList), onItemClickListener, onCancelListener, onCancelClick);
    }

    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            log.error("MapActivity Exception-> " + e);
            Log.d("MapActivity", "MapActivity" + " Exception-> " + e);
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }
}
