/*
 * Lists the locations from LocationDataService, with names starting with a letter placed first,
 * and returns the checked one to the caller. onCreate builds a centered custom title, reads the
 * "locationId" extra, fills the list and hands both the list and the id to the adapter. Choosing
 * the location action finishes with result code 3 and the chosen Location; if no row is checked,
 * the activity just finishes.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.LocationListAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.location.Location;
import com.pelnevio.employeedirectory.location.LocationDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * LocationListActivity shows the list of locations and returns
 * the selected one to the caller.
 */
public class LocationListActivity extends BaseAppCompatActivity{

	private final Logger log = Logger.getLogger(LocationListActivity.class);
	private LinearLayout panelView; 
	private TextView noDataText;
	private ListView lvMain;
	private LocationListAdapter locationAdapter;
	/**
	 * Built once by fillLocationData and stays null if the service throws before it is assigned.
	 */
	private List<Location> locationList;
	private Location location;
	private String locationId;

	/**
	 * OnCreate method initialize resource and set inflater view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_list);
		Utils.activity = LocationListActivity.this;
		if (Build.VERSION.SDK_INT == 19) {
			Utils.setStatusBarColor(LocationListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark),true); // I/P <- Activity,id of statusbar view, status bar color
		}else{
			findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View mCustomView = LayoutInflater.from(LocationListActivity.this).inflate(R.layout.abs_title_layout, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.abs_title);
		mTitleTextView.setGravity(Gravity.CENTER);

		panelView = (LinearLayout) findViewById(R.id.panel_view);
		noDataText = (TextView) findViewById(R.id.no_data_text);
		noDataText.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		mTitleTextView.setTypeface(EdApplication.HELVETICA_NEUE);
		mTitleTextView.setText(getResources().getString(R.string.CommonLocation));
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(mCustomView, layout);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if(getIntent() != null) {
			locationId = getIntent().getStringExtra("locationId");
			fillLocationData();
			// locationList can be null here when loading failed; the no-data text is already
			// showing in that case.
			locationAdapter = new LocationListAdapter(LocationListActivity.this, locationList, locationId);
			lvMain = (ListView) findViewById(R.id.list);
			lvMain.setAdapter(locationAdapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_location_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			case android.R.id.home:
				finish();
				break;
			case R.id.action_location:
				Intent intent=new Intent();
				// getCheckedItemPosition returns -1 when no row is checked, and then no result is
				// set, so the caller gets RESULT_CANCELED. The position indexes locationList
				// directly, so the adapter must show rows in that same order.
				int position = lvMain.getCheckedItemPosition();
				if(position >= 0) {
					location = locationList.get(position);
					if (location != null) {
						// The caller reads the Location under "message" and its entity id, as a
						// string, under "locationId".
						intent.putExtra("message", location);
						intent.putExtra("locationId", location.getEntityId().toString());
						setResult(3, intent);
						finish();
					}
				}
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	void fillLocationData(){
		try {
			LocationDataService service = new LocationDataService();
			List list = service.getList();
			locationList = new ArrayList<Location>();
			// p matches digits, q matches non-word characters, and r matches letters or a comma;
			// each one is tested against the first character only.
			Pattern p = Pattern.compile("[0-9]{1,}");
			Pattern q = Pattern.compile("[^\\w]{1,}");
			Pattern r = Pattern.compile("[A-Z,a-z]{1,}");
			List<Location> listx = new ArrayList<Location>();
			if(list != null && !list.isEmpty()) {
				// Names starting with a letter come first, all others are appended after them
				for (int i = 0; i < list.size(); i++) {
					Location location = (Location) list.get(i);
					String subStr = "";
					if (location.getName() != null && location.getName().length() > 0) {
						char c = location.getName().charAt(0);
						subStr = String.valueOf(c);
					}
					Matcher m = p.matcher(subStr);
					Matcher n = q.matcher(subStr);
					Matcher o = r.matcher(subStr);
					// "Annex" starts with 'A', which matches only r, so it goes first. "3rd Floor"
					// matches p and "#2" matches q, so both go to listx. A comma, an underscore or
					// a non-ASCII letter also lands in listx, as does a null or empty name, whose
					// empty string matches none of the patterns. Within each group the service's
					// order is kept.
					if (!m.matches() && !n.matches() && o.matches()) {
						locationList.add(location);
					} else {
						listx.add(location);
					}
				}
				locationList.addAll(listx);
			}

		}  catch (EwpException e) {
			// Only EwpException is caught here; the visibility update below still runs.
			Utils.log(this, "LocationListActivity Exception-> "+e);
			log.error("LocationListActivity Exception-> "+e);
		}

		// panelView holds the list, and exactly one of it and the no-data text ends up visible.
		if (locationList != null && !locationList.isEmpty()) {
			panelView.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		} else {
			panelView.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}
	}
}
