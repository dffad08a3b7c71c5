/*
 * Shows an alphabetised, sectioned list of employees passed in through the launching Intent and
 * lets the user pick one as manager, returning the pick to the caller. onCreate reads the list,
 * the current manager id and a title from the Intent. setSectionAndRows sorts the list into letter
 * headers and items, and setDataOnList installs those rows and, when the current manager is in the
 * list, preselects it. While the search widget is visible, typing in the search box runs the
 * adapter's filter, and ListFilter matches names and rebuilds rows from the matches through
 * setAdapter. Tapping a row stores it in empSelected, and menuDone sends its id and full name back
 * with result code 5.
 */
package com.galnelia.bizchat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectManaegerListAdapter;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.NoCaseComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * List of Managers on basis of search / filter.
 */
public class ManagerListActivity extends BaseAppCompatActivity implements View.OnTouchListener {

	private ListView mListView;

	private EditText mSearchView;

	private SelectManaegerListAdapter adapter;

	private List<EmployeeQuickView> employeeQuickViewList;

	private TextView noDataText;

	private TextView tvNoDataReportsTo;

	/**
	 * Shared through a static field; onDestroy clears it only while it still points at this
	 * activity's view, so a newer instance's value survives.
	 */
	public static LinearLayout searchWidgetLayout;

	private ImageView searchBackPress;

	private ImageView imgSearchDone;

	/**
	 * The employee that menuDone returns. A row tap sets it, or setDataOnList presets it to the
	 * Intent's manager when that id is in the list; publishResults prefers it over manager for the
	 * highlight.
	 */
	private EmployeeQuickView empSelected;

	private RelativeLayout relativePanel;

	/**
	 * Letter headers and items that setSectionAndRows builds from the full list; setAdapter
	 * replaces it with rows built from a filtered list.
	 */
	private List<ParentAdapter.Row> rows;

	private FrameLayout reportsToFrameLayout = null;

	/**
	 * Top margin in pixels, added under the action bar height when search closes; computed only on
	 * API level 19, otherwise zero.
	 */
	int bottomMargin;

	/**
	 * Its listener handles no double tap; onTouch uses it only to clear the double-tap listener.
	 */
	final GestureDetector gestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				public boolean onDoubleTap(MotionEvent e) {
					return false;
				}
			});

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_reports_to_list);
		Utils.activity = this;

		AllFragment.isNotifyAdapter = true;

		// Only API level 19 uses the custom status bar view and the frame layout whose top margin
		// changes around search; other levels just hide that view. The 8dp is scaled by screen
		// density, e.g. 16 px at density 2.0.
		if (android.os.Build.VERSION.SDK_INT == 19){
			reportsToFrameLayout = (FrameLayout) findViewById(R.id.reports_to_frame_layout);
			bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			Utils.setStatusBarColor(this , findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
		}else{
			findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
		// set up the action bar
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// Show back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String selfEmp = null;
		String manager = null;
		if (getIntent() != null) {
			selfEmp = getIntent().getStringExtra("selfId");
			manager = getIntent().getStringExtra("manager");
			this.title = getIntent().getStringExtra("title");
			// An absent selfId leaves selfEmp null, and an absent or empty manager leaves manager
			// null, so no row starts preselected; a malformed id makes UUID.fromString throw
			// IllegalArgumentException.
			if(selfEmp != null)
				this.selfEmp = UUID.fromString(selfEmp);
			if (manager != null && !"".equals(manager))
				this.manager = UUID.fromString(manager);
			// A missing GroupList extra leaves the list null, and setSectionAndRows then builds
			// nothing.
			employeeQuickViewList = (ArrayList<EmployeeQuickView>) getIntent().getSerializableExtra("GroupList");
		}

		getSupportActionBar().setTitle(Utils.actionBarTitle(this.title));

		initialize();

		// Stays hidden until setDataOnList decides whether there is anything to show.
		relativePanel.setVisibility(View.GONE);

		// Touching the list makes onTouch hide the soft keyboard.
		mListView.setOnTouchListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Section headers are ignored, so only employee rows can be picked; each tap
				// replaces the previous pick and passes its id to the adapter as the selected
				// manager.
				if (adapterView.getItemAtPosition(position) instanceof ParentAdapter.Item) {

					CheckableRelativeLayout appLayout = new CheckableRelativeLayout(ManagerListActivity.this,
							android.R.attr.state_checked);
					appLayout.addCheckedView(view);

					empSelected = ((ParentAdapter.Item)adapterView.getItemAtPosition(position)).employeeQuickView;
					adapter.setSelectedManager(empSelected.getEmployeeId());
				}
			}
		});

		searchBackPress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				searchBackPressed();
			}
		});

		imgSearchDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDone();

			}
		});

		// Rows must exist before setDataOnList installs them into the adapter.
		setSectionAndRows();
		setDataOnList();

	}

	private Drawer.Result result = null;
	private AccountHeader.Result headerResult = null;
	private UUID manager = null;
	private String title = "";
	private UUID selfEmp = null;

	/**
	 * Quick-scroll index: each entry is {letter, row index of its header, row index of its last
	 * item}, appended as rows are built.
	 */
	private List<Object[]> alphabet = new ArrayList<Object[]>();

	/**
	 * Maps each section letter to the row index of its header.
	 */
	private Map<String, Integer> sections = new HashMap<String, Integer>();

	/**
	 * Looks up the views, creates the adapter and wires the quick-scroll alphabet track to the
	 * list and adapter; it must run before any method that touches these fields. The track is
	 * added to relativePanel, so hiding that panel hides the track too.
	 */
	private void initialize() {
		noDataText = (TextView) findViewById(R.id.tvNoDataMsg);
		noDataText.setTypeface(EdApplication.HELVETICA_NEUE);

		tvNoDataReportsTo = (TextView) findViewById(R.id.tvNoDataReportsTo);
		tvNoDataReportsTo.setTypeface(EdApplication.HELVETICA_NEUE);

		mSearchView = (EditText) findViewById(R.id.search_view);
		mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
		mSearchView.setHint(Utils
				.actionBarTitle(getResources().getString(R.string.CommonSearch)));

		mListView = (ListView) findViewById(R.id.list);

		relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);

		searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
		// The search widget stays hidden until searchIconPressed, and the text watcher filters
		// only while it is shown.
		searchWidgetLayout.setVisibility(View.GONE);

		searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
		imgSearchDone = (ImageView) findViewById(R.id.img_Done);
		adapter = new SelectManaegerListAdapter(this);

		QuickScroll quickscroll = (QuickScroll) findViewById(R.id.quickscroll);
		LinearLayout ll = (LinearLayout) AllFragment.createAlphabetTrack(
				getApplicationContext(), EdApplication.HELVETICA_NEUE);


		quickscroll.init(-1, mListView, ll,
				adapter, 0);
		quickscroll.setFixedSize(2);

		relativePanel.addView(ll);

	}

	/**
	 * Rebuilds the sectioned rows from a filtered list and installs them. Unlike
	 * setSectionAndRows, it moves only the leading run of digit or symbol names to the end. Null
	 * or empty first names get no row, as in setSectionAndRows.
	 */
	private void setAdapter(List<EmployeeQuickView> employeeQuickViewList,
			UUID employeeId) {

		// Sorts the given list in place; callers pass either the filter's own result list or a
		// copy of employeeQuickViewList, so the full list is not reordered here.
		Collections.sort(employeeQuickViewList, new NoCaseComparator());
		final Pattern pattern = Pattern.compile("[0-9]{1,}");
		final Pattern pattern2 = Pattern.compile("[^\\w]{1,}");

		// Iterates a copy because the loop removes from employeeQuickViewList; removing from the
		// list being iterated would throw ConcurrentModificationException.
		List<EmployeeQuickView> employeeTempList = new ArrayList<EmployeeQuickView>(
				employeeQuickViewList);
		List<EmployeeQuickView> removeFromList = new ArrayList<EmployeeQuickView>();
		for (EmployeeQuickView action : employeeTempList) {
			String firstLetter = null;

			if (action.getFirstName() == null
					|| "".equals(action.getFirstName())) {
				continue;
			}

			firstLetter = String.valueOf(action.getFirstName().charAt(0));

			// Leading names whose first character is a digit or non-word character move to the end
			// until the first other name stops the scan, e.g. [1st, Ann, Bob] becomes [Ann, Bob,
			// 1st]. Since \w includes underscore, a leading underscore matches neither pattern and
			// also stops the scan.
			if (pattern.matcher(firstLetter).matches()
					|| pattern2.matcher(firstLetter).matches()) {
				removeFromList.add(action);
				employeeQuickViewList.remove(action);

			} else {
				break;
			}
		}
		employeeQuickViewList.addAll(removeFromList);
		rows = new ArrayList<ParentAdapter.Row>();
		int startPosition = 0;
		String previousLetter = null;
		Object[] tmpIndexItem = null;
		Pattern numberPattern = Pattern.compile("[0-9]{1,}");
		for (EmployeeQuickView action : employeeQuickViewList) {

			String firstLetter = null;
			if (action.getFirstName() == null
					|| "".equals(action.getFirstName())) {
				continue;
			}
			// Upper-casing first makes headers single capital letters.
			firstLetter = action.getFirstName().toUpperCase().substring(0, 1);

			// Group numbers together in the scroller
			if (numberPattern.matcher(firstLetter).matches()
					|| pattern2.matcher(firstLetter).matches()) {
				// Digits and non-word characters share one # section.
				firstLetter = "#";
			}

			// Closes the previous section. E.g. Ann, Ben, Bob give A header 0 and Ann 1; on Ben
			// the entry {A, 0, 1} is added and startPosition becomes 2, then B header 2, Ben 3,
			// Bob 4, and after the loop {B, 2, 4}.
			if (previousLetter != null
					&& !firstLetter.equals(previousLetter)) {
				tmpIndexItem = new Object[3];
				tmpIndexItem[0] = previousLetter;
				tmpIndexItem[1] = startPosition;
				tmpIndexItem[2] = rows.size() - 1;

				alphabet.add(tmpIndexItem);

				startPosition = rows.size();
			}

			// A header is added whenever the letter differs from the previous item's, so each run
			// of equal letters gets one header.
			if (!firstLetter.equals(previousLetter)) {
				rows.add(new ParentAdapter.Section(firstLetter));
				sections.put(firstLetter, startPosition);

			}

			rows.add(new ParentAdapter.Item(action));
			previousLetter = firstLetter;
		}

		// Closes the last section; skipped when no row was built, which leaves rows empty.
		if (previousLetter != null) {
			tmpIndexItem = new Object[3];
			tmpIndexItem[0] = previousLetter;
			tmpIndexItem[1] = startPosition;
			tmpIndexItem[2] = rows.size() - 1;
			alphabet.add(tmpIndexItem);
		}

		// The highlight is set before the rows are installed.
		adapter.setSelectedManager(employeeId);
		adapter.setRows(rows);

		mListView.setAdapter(adapter);
	}

	/**
	 * Returns the pick: result code 5 with the employee id as a string under message, and first
	 * name, a space and last name under FullName. With no pick it finishes without setResult, so
	 * the caller gets the default canceled result.
	 */
	private void menuDone() {

		if(empSelected != null) {

			Intent returnIntent = new Intent();
			returnIntent.putExtra("message", empSelected.getEmployeeId()
					.toString());
			returnIntent.putExtra("FullName", empSelected.getFirstName()
					+ " " + empSelected.getLastName());

			setResult(5, returnIntent);
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_reports_to, menu);

		// Returning true displays the inflated menu.
		return true;
	}
	@SuppressLint("InlinedApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.

		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.action_reports_to_done:
			menuDone();
			break;
		// Search hides the action bar, so on API level 19 the frame's top margin drops to zero and
		// searchBackPressed restores it. The box is cleared while the search widget is still
		// hidden, so the watcher does not filter; this case then falls through to default, which
		// only breaks.
		case R.id.action_search:
			if (android.os.Build.VERSION.SDK_INT == 19) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				param.setMargins(0, 0, 0, 0);
				reportsToFrameLayout.setLayoutParams(param);
				Utils.setStatusBarColor(this , findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
			}
			mSearchView.setText("");
			searchIconPressed();
		default:
			break;
		}
		// Every item, handled here or not, also goes to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// add the values which need to be saved from the drawer to the bundle
		if (result != null) {
			savedInstanceState = result.saveInstanceState(savedInstanceState);
		}
		// add the values which need to be saved from the accountHeader to the
		// bundle
		if (headerResult != null) {
			savedInstanceState = headerResult
					.saveInstanceState(savedInstanceState);
		}
		// Only non-empty search text is saved, under constraint.
		String textSearch = mSearchView.getText().toString();

		if (textSearch != null && textSearch.length() > 0) {
			savedInstanceState.putString("constraint", textSearch);
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * The watcher is attached after the framework has restored view state, so text restored into
	 * the search box neither triggers filtering nor changes its icons.
	 */
	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		mSearchView.addTextChangedListener(filterTextWatcher);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// A hidden action bar means search is open, so Back closes search first and a second Back
		// finishes.
		if (!getSupportActionBar().isShowing()) {
			searchBackPressed();
		} else {
			finish();
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touches on any view other than the search box hide the keyboard and return false, so
		// list scrolling and item clicks still work.
		if (v.getId() != R.id.search_view) {
			if (mSearchView != null) {
				Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
			}
			return false;
		}

		// On release, a touch whose screen x lies within the right drawable's width of the box's
		// right edge counts as a tap on the clear icon. That drawable exists here because the
		// watcher registers this listener only while the clear icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final int DRAWABLE_RIGHT = 2;

			if (event.getRawX() >= (mSearchView.getRight() - mSearchView
					.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

				mSearchView.setText("");
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_search_black, 0, 0, 0);

				return true;
			}
			// Other taps open the keyboard and return false so the box still places the cursor.
			Utils.showSoftKeyboard(this, mSearchView);
			return false;
		}

		// All other actions on the search box are consumed.
		gestureDetector.setOnDoubleTapListener(null);// turn off double tap
														// gesture
		return true;

	}

	@Override
	protected void onPause() {
		// Hides the keyboard whenever the activity leaves the foreground.
		Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only while it still holds this activity's view, leaving another
		// instance's view alone and not keeping the destroyed view.
		if (searchWidgetLayout == findViewById(R.id.id_searchWidget)) {
			searchWidgetLayout = null;
		}
		super.onDestroy();
	}

	/* FILTER CODE */
	public class ListFilter extends Filter {
		/**
		 * Runs on the Filter's worker thread. The text is trimmed, runs of spaces collapse to one
		 * and it is lower-cased; an employee matches if the first name, the last name, or first
		 * name, space, last name contains it. E.g. "  ann   lee " becomes "ann lee", which matches
		 * Ann Lee only through the full name.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filter = constraint.toString().trim();
			filter = filter.replaceAll(" +", " ");
			filter = filter.toLowerCase(Locale.getDefault());

			FilterResults results = new FilterResults();
			// Empty text leaves values null, which publishResults turns into the full list. Text
			// of only spaces is non-empty but normalises to an empty string, which every name
			// contains.
			if (constraint != null && constraint.toString().length() > 0) {
				List<EmployeeQuickView> filterList = new ArrayList<EmployeeQuickView>();

				synchronized (this) {
					for (EmployeeQuickView emp : employeeQuickViewList) {
						String fullName = emp.getFirstName() + " "
								+ emp.getLastName();
						if (emp.getFirstName()
								.toLowerCase(Locale.getDefault())
								.contains(filter)
								|| emp.getLastName()
										.toLowerCase(Locale.getDefault())
										.contains(filter)
								|| fullName.toLowerCase(
										Locale.getDefault()).contains(filter)) {

							filterList.add(emp);
						}

					}

					results.count = filterList.size();
					results.values = filterList;
				}
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Runs on the UI thread; the highlight follows the user's pick when there is one, else
			// the Intent's manager.
			List<EmployeeQuickView> reportsToList = (ArrayList<EmployeeQuickView>) results.values;
			UUID selectedManager = manager;
			if(empSelected != null){
				selectedManager = empSelected.getEmployeeId();
			}
			if (results.values != null) {
				setAdapter(reportsToList,selectedManager);

				// If no records found, display N/A
				if (reportsToList.isEmpty()) {
					noDataText.setVisibility(View.VISIBLE);
				} else {
					noDataText.setVisibility(View.GONE);
				}
			} else {
				noDataText.setVisibility(View.GONE);
				// Null values mean the filter text was empty, so the full list is rebuilt from a
				// copy and setAdapter's sort leaves employeeQuickViewList's order untouched.
				setAdapter(new ArrayList<EmployeeQuickView>(employeeQuickViewList), selectedManager);
			}
		}
	}

	/**
	 * Installs the rows from setSectionAndRows, or reruns the current search when the search
	 * widget is open with text in it. An empty list instead hides the list panel and shows the
	 * no-data message.
	 */
	public void setDataOnList() {

		relativePanel.setVisibility(View.VISIBLE);

		if ((employeeQuickViewList != null && employeeQuickViewList.isEmpty())) {
			relativePanel.setVisibility(View.GONE);
			tvNoDataReportsTo.setVisibility(View.VISIBLE);
		} else {
			if (mSearchView != null
					&& !"".equals(mSearchView.getText().toString())
					&& searchWidgetLayout.isShown()) {
				adapter.getFilter().filter(mSearchView.getText().toString());
			} else {

				adapter.setSelectedManager(manager);
				adapter.setRows(rows);

				mListView.setAdapter(adapter);
			}

			//sets manager as checked from the selected employee list.
			if(manager != null){
				// A stub holding only the manager id is the probe for contains and indexOf, so
				// finding the manager depends on how EmployeeQuickView defines equals. A match
				// becomes empSelected, so Done returns the current manager even without a tap.
				EmployeeQuickView managerEmployee = new EmployeeQuickView();
				managerEmployee.setEmployeeId(manager);
				if(employeeQuickViewList.contains(managerEmployee)){
					empSelected = employeeQuickViewList.get(employeeQuickViewList.indexOf(managerEmployee));
				}
			}
		}
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			String searchText = s.toString();
			searchText = searchText.trim();
			if (adapter != null) {
				// Filters only while the search widget is shown, so text set while it is hidden
				// leaves the list as it is.
				if (searchText != null && searchWidgetLayout.isShown()) {
					adapter.getFilter().filter(searchText);

				}

			}

			// The clear icon and this activity's touch listener are added together when the box
			// holds any text, spaces included, and removed together when it is empty.
			if (!"".equals(mSearchView.getText().toString())) {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black
						, 0, R.drawable.ic_close_black, 0);
				mSearchView.setOnTouchListener(ManagerListActivity.this);

			} else {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black
						, 0, 0, 0);
				mSearchView.setOnTouchListener(null);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	private void searchBackPressed() {

		// Restores the frame's top margin to the action bar height plus bottomMargin, e.g. a 112
		// px bar and 16 px give 128 px.
		if (android.os.Build.VERSION.SDK_INT == 19) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			param.setMargins(0, Utils.getActionBarHeight(this) + bottomMargin, 0, 0);
			reportsToFrameLayout.setLayoutParams(param);
		}
		noDataText.setVisibility(View.GONE);
		if ((employeeQuickViewList != null && employeeQuickViewList.isEmpty())) {
			tvNoDataReportsTo.setVisibility(View.VISIBLE);
		} else {
			tvNoDataReportsTo.setVisibility(View.GONE);
		}

		// Clearing happens before the widget is hidden, so the watcher still sees it shown and
		// filters on the empty string, which brings back the full list.
		mSearchView.setText("");
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_search_black, 0, 0, 0);
		searchWidgetLayout.setVisibility(View.GONE);
		Utils.hideSoftKeyboard(this, mSearchView);
		Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().show();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Helper method to sync search bar and tool bar
	 */
	private void searchIconPressed() {
		// Hides the action bar without animation and shows the search widget in its place, then
		// opens the keyboard; searchBackPressed hides the widget and shows the bar again.
		Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().hide();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

		searchWidgetLayout.setVisibility(View.VISIBLE);

		Utils.showSoftKeyboard(this, mSearchView);
	}

	public void setSectionAndRows() {
		// Builds rows, sections and alphabet from the full list, sorting and reordering
		// employeeQuickViewList itself. Unlike setAdapter, it scans every name and moves each one
		// whose first character is not an ASCII letter to the end in sorted order. A null list
		// leaves rows null.
		if (employeeQuickViewList != null) {
			rows = new ArrayList<ParentAdapter.Row>();

			Collections.sort(employeeQuickViewList, new NoCaseComparator());
			Pattern numberPattern = Pattern.compile("[0-9]{1,}");
			final Pattern pattern2 = Pattern.compile("[^\\w]{1,}");
			final Pattern pattern3 = Pattern.compile("[A-Z,a-z]{1,}");

			List<EmployeeQuickView> employeeTempList = new ArrayList<EmployeeQuickView>(
					employeeQuickViewList);
			List<EmployeeQuickView> removeFromList = new ArrayList<EmployeeQuickView>();
			for (EmployeeQuickView action : employeeTempList) {
				// A null first name throws NullPointerException and an empty one
				// StringIndexOutOfBoundsException; both are caught, and the name stays in place to
				// be skipped when rows are built.
				try {
					String firstLetter = null;

					firstLetter = String.valueOf(action.getFirstName()
							.charAt(0));

					if (numberPattern.matcher(firstLetter).matches()
							|| pattern2.matcher(firstLetter).matches()) {
						removeFromList.add(action);
						employeeQuickViewList.remove(action);

					} else if (pattern3.matcher(firstLetter).matches()) {
						continue;
					} else {
						// An underscore, a word character that is neither a digit nor a letter,
						// reaches this branch and also moves to the end.
						removeFromList.add(action);
						employeeQuickViewList.remove(action);
					}

				} catch (Exception e) {
					continue;
				}
			}

			employeeQuickViewList.addAll(removeFromList);

			int startPosition = 0;
			String previousLetter = null;
			Object[] tmpIndexItem = null;

			for (EmployeeQuickView action : employeeQuickViewList) {

				String firstLetter = null;
				if (action.getFirstName() == null
						|| "".equals(action.getFirstName())) {
					continue;
				}

				firstLetter = action.getFirstName().toUpperCase()
						.substring(0, 1);

				// Group numbers together in the scroller
				if (numberPattern.matcher(firstLetter).matches()
						|| pattern2.matcher(firstLetter).matches()
						|| !pattern3.matcher(firstLetter).matches()) {
					// Every first character that is not an ASCII letter goes under #, e.g. 7, @ or
					// _.
					firstLetter = "#";
				}

				// Same section bookkeeping as setAdapter: an entry closes when the letter changes,
				// and the next header's index becomes startPosition.
				if (previousLetter != null
						&& !firstLetter.equals(previousLetter)) {
					tmpIndexItem = new Object[3];
					tmpIndexItem[0] = previousLetter;
					tmpIndexItem[1] = startPosition;
					tmpIndexItem[2] = rows.size() - 1;
					alphabet.add(tmpIndexItem);
					startPosition = rows.size();
				}

				if (!firstLetter.equals(previousLetter)) {
					rows.add(new ParentAdapter.Section(firstLetter));
					sections.put(firstLetter, startPosition);

				}

				rows.add(new ParentAdapter.Item(action));
				previousLetter = firstLetter;
			}

			// Closes the last section when at least one row was built.
			if (previousLetter != null) {
				tmpIndexItem = new Object[3];
				tmpIndexItem[0] = previousLetter;
				tmpIndexItem[1] = startPosition;
				tmpIndexItem[2] = rows.size() - 1;
				alphabet.add(tmpIndexItem);
			}
		}
	}
}
