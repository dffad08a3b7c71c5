/*
 * Shows the size of the app's database file and copies it through Utils.copyDBToSDCard once
 * storage write permission is held. It also offers a Send action that runs
 * Utils.sendLocalDataBase. Both jobs run in AsyncTasks that show the shared progress wheel before
 * starting and hide it when done. While the wheel is visible, touch and key events are swallowed,
 * so the screen cannot be used or left mid-job. When permission is missing, onCreate requests it
 * with code 125, and a grant starts the copy from onRequestPermissionsResult.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.PermissionManager;

import java.io.File;

/**
 * Activity that shows the local database size, copies the database to the app's cache folder
 * and sends it on request.
 */
public class LocalDataBaseActivity extends AppCompatActivity {


	TextView txtDbSize;
	/**
	 * Shared by both tasks and by the input guards; it is null until onCreate reaches its lookup,
	 * which is why each guard checks for null first.
	 */
	public ProgressWheel loading;
	/**
	 * Each instance of this activity keeps the menu item it found.
	 */
	private MenuItem menuSend;
	private TextView txtEdit;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_data_base);
		Utils.activity = LocalDataBaseActivity.this;
		txtDbSize = (TextView) findViewById(R.id.databasesize);
		// Any exception in the setup below is printed and the remaining steps are skipped,
		// including the copy or the permission request.
		try {
			if (Build.VERSION.SDK_INT == 19) {
				if (txtDbSize.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) txtDbSize.getLayoutParams();

					float pixelval = Utils.activity.getResources().getDisplayMetrics().density;
					// Sets margins of 15 dp left and 100 dp top, scaled by the screen density; at
					// density 2.0 that is 30 px and 200 px, and the int cast drops any fraction.
					lp.setMargins((int) (15 * pixelval), (int) (100 * pixelval), 0, 0);
					txtDbSize.requestLayout();
				}
				Utils.setStatusBarColor(LocalDataBaseActivity.this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark),true); // I/P <- Activity,id of statusbar view, status bar color)
			} else {
				findViewById(R.id.statusbar).setVisibility(View.GONE);
			}
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle((Utils.actionBarTitle(getResources().getString(R.string.PFHelpAndSupportSendDatabase))));
			loading = (ProgressWheel) findViewById(R.id.progressWheel);
			txtDbSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.starts_text_size));
			txtDbSize.setTypeface(EdApplication.HELVETICA_NEUE);
			File file = ContextHelper.getContext().getDatabasePath(Utils.DATABASE_NAME);
			long length = file.length(); // give the length in bytes
			// Divides by 1,048,576 as a double, so 5,242,880 bytes gives 5.0; a database file that
			// does not exist has length 0 and shows 0.0 MB.
			double sizeInMb = length / (1024 * 1024d); // convert into MB
			sizeInMb = Utils.roundTwoDecimals(sizeInMb); // size is between two decimal points.
			txtDbSize.setText("Current Database Size: " + sizeInMb + " MB");
			// The copy starts only if write permission is already held.
			// Otherwise request code 125 asks for it, and onRequestPermissionsResult starts the
			// copy if it is granted.
			if(PermissionManager.checkPermission(LocalDataBaseActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				new CopyDatabaseAsyncTask().execute();
			}else{
				PermissionManager.requestPermission(LocalDataBaseActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,125);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	class CopyDatabaseAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// The wheel is only switched on if it is not already visible, so both tasks can share
			// it.
			if(loading!=null && !loading.isShown()) {
				loading.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Nothing from the copy is passed on, so onPostExecute hides the wheel whenever
			// doInBackground returns.
			Utils.copyDBToSDCard(LocalDataBaseActivity.this);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_local_data_base, menu);
		menuSend = menu.findItem(R.id.action_send);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A plain TextView becomes the item's action view, so taps land on its click listener
		// rather than in onOptionsItemSelected.
		txtEdit = new TextView(LocalDataBaseActivity.this);
		TextView txt = txtEdit;
		txt.setLayoutParams(lparams);
		txt.setTextColor(getResources().getColor(R.color.white));
		txt.setText(getResources().getString(R.string.CommonSend));
		// The 30 is raw pixels, not scaled by density.
		txt.setPadding(0, 0, 30, 0);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dim_done_textsize));
		txt.setTypeface(EdApplication.HELVETICA_NEUE);
		MenuItemCompat.setActionView(menuSend, txt);
		txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task, and once its wheel is visible dispatchTouchEvent
				// drops later taps until it ends.
				new ConvertToZipAsync().execute();
			}
		});

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		try {
			((InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns false for every item, including home.
		return false;
	}
	class ConvertToZipAsync extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loading!=null && !loading.isShown()) {
				loading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Utils.sendLocalDataBase();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
		}
	}
	/**
	 * On Request Permission Result for Runtime Permission
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 125:
				// An empty grantResults array, as on a cancelled request, is treated the same as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LoggerFile.appendString("Marshmallow: Storage Permission is ALLOW");
					new CopyDatabaseAsyncTask().execute();
				} else {
					LoggerFile.appendString("Marshmallow: Storage Permission is DENIED");
				}
				break;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks the event as consumed, so no child view receives it.
		if (loading != null && loading.isShown()) {
					/*
					 * Don't handle touch event if Progress Bar is shown.
					 */
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, back included, while a task runs, so keys cannot close the screen
		// mid-task.
		if (loading != null && loading.isShown()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static reference only if it still points here, so a newer activity
		// that already replaced it keeps its entry.
		if (Utils.activity == this) {
			Utils.activity = null;
		}
	}
}
