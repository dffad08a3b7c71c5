/*
 * Shows the user's teams as an expandable list, with each team as a group and its members as child
 * rows, filled from a cursor loader and searchable in place. The first showing starts
 * MyTeamsDataLoader. onLoadFinished records which groups were expanded, replaces groupItemList and
 * rebuilds the adapter, which restores that expansion and toggles the empty-team message. Reloads
 * come from the "refreshMyTeams" broadcast and from the database observer registered in onResume.
 * A broadcast carrying one employee updates rows in place instead of reloading. While the search
 * widget is open, typed text runs ListFilter over groupItemList and shows the filtered groups in
 * the same adapter, and closing search restarts the loader to bring back the full list.
 */
package com.galnelia.bizchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.dataloader.MyTeamsDataLoader;
import com.galnelia.bizchat.listeners.FollowUpsListener;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.GroupListView;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Acts as its own click, touch, group-click, child-click, loader and database-update callback, so
 * each of those paths comes back into the methods below.
 */
public class MyTeamsFragment extends BaseFragment implements View.OnClickListener, FragmentBackPressedListener,
		IShowedFragment, FollowUpsListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, View.OnTouchListener,
		LoaderManager.LoaderCallbacks<Cursor>, UpdateUICallback{

	private final Logger log = Logger.getLogger(MyTeamsFragment.class);
	/**
	 * Every restartLoader call uses this id, so each reload replaces the same loader instead of
	 * adding another one.
	 */
	private static final int MY_TEAMS_LOADER = 103;
	public static boolean isProfileVisitFromTeam;
	private View view;
	private ProgressWheel loading;
	private GroupListView listView;
	private TextView textNoTeam;
	private TextView textNoEmployees;
	private MyTeamsRefreshReceiver myTeamsRefreshReceiver;
	/**
	 * Time of the last accepted child click in milliseconds; 0 means no click has been accepted
	 * yet.
	 */
	private long lastClick = 0;
	private LinearLayout searchWidgetLayout;
	private ImageView searchBackPress;
	private EditText mSearchView;
	private ImageView imgSearchDone;
	private SpannableString absTitle;
	/**
	 * Stays true until onShowedFragment starts the first load; the refresh receiver ignores
	 * broadcasts while it is true.
	 */
	private boolean firstTime = true;
	/**
	 * Holds the list last published by ListFilter, which onFollowUpClick passes on so the refresh
	 * acts on the rows the user sees.
	 */
	private List<GroupItem> filteredItem = null;
	/**
	 * Ids of the groups that were expanded before a reload, so setTeamAdapter can expand the same
	 * teams again after the list is rebuilt.
	 */
	private List<String> groupDataId;
	Context mContext;
	private BaseFragment.LocationDeptListAdapter adapter;
	/**
	 * Built in onCreateView and handed to Notifier in onResume; inserts, deletes and updates on
	 * these tables lead to updateUI.
	 */
	private ArrayList<String> tableNameList = null;
	private ArrayList<String> opTypeList = null;

	/**
	 * Clearing first keeps items from other fragments out of the menu; only this fragment's search
	 * item is meant to be visible.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		getActivity().getMenuInflater().inflate(R.menu.menu_my_teams, menu);

		MenuItem item = menu.findItem(R.id.action_more_search);
		item.setVisible(true);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Hides every item except search on each prepare, including any added after
	 * onCreateOptionsMenu.
	 */
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (menu != null) {
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getItemId() == R.id.action_more_search) {
					menu.getItem(i).setVisible(true);
				} else {
					menu.getItem(i).setVisible(false);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Opens global search scoped to the team submodule and clears the local search text,
			// so the in-list filter does not stay applied.
			case R.id.action_more_search:
				GlobalSearchSubModule subModule = GlobalSearchSubModule.MY_TEAM;
				Utils.openGlobalSearch(getActivity(), true, subModule.getId());
				mSearchView.setText("");
				return true;
			case android.R.id.home:
				replaceFragmentOnBackPress();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Waits 150 ms, then sets the More title, swaps in MoreFragmentNew and resets the More
	 * screen's static tab flag and list index.
	 */
	public void replaceFragmentOnBackPress(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((HomeActivity)getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonMore)));
				((HomeActivity)getActivity()).replaceFragment(new MoreFragmentNew(),
						getResources().getString(R.string.CommonMore));

				if (MoreFragmentNew.otherTabClickForMore) {
					MoreFragmentNew.otherTabClickForMore = false;
				}
				Utils.selectedMoreListIndex = 0;
			}
		}, 150);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without this call the framework would not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.fragment_my_teams, container, false);
		((HomeActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Table names and operation types are paired in onResume into one observer registration
		// for all of them.
		tableNameList = new ArrayList<>();
		tableNameList.add("edemployee");
		tableNameList.add("pfthumbnail");
		tableNameList.add("EDDeletedParticipant");
		tableNameList.add("edteam");
		tableNameList.add("edteammember");
		opTypeList = new ArrayList<>();
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.v("StartMyTeam", "1");
		initViewComponent();

		// array list
		initArrayList();
		// Any earlier receiver is unregistered first, so running onViewCreated again does not
		// leave two receivers on the same action.
		IntentFilter filter = new IntentFilter("refreshMyTeams");
		if (myTeamsRefreshReceiver != null) {
			getActivity().unregisterReceiver(myTeamsRefreshReceiver);
		}
		myTeamsRefreshReceiver = new MyTeamsRefreshReceiver();
		getActivity().registerReceiver(myTeamsRefreshReceiver, filter);

		// Called directly here to start the first load and set the title.
		onShowedFragment();

		// The root view must take focus for this key listener to receive BACK. Acting only on
		// ACTION_UP handles each press once.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					replaceFragmentOnBackPress();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Needs the view field set by onCreateView. The search widget, the done icon and the no-team
	 * text start hidden. The list's touch listener lands in onTouch's default branch, which hides
	 * the keyboard.
	 */
	private void initViewComponent() {

		loading = (ProgressWheel) view.findViewById(R.id.loading);
		listView = (GroupListView) view.findViewById(R.id.listView);
		textNoTeam = (TextView) view.findViewById(R.id.textNoTeam);
		textNoTeam.setTypeface(EdApplication.HELVETICA_NEUE);
		textNoTeam.setVisibility(View.GONE);

		textNoEmployees = (TextView) view.findViewById(R.id.textNoEmployees);
		textNoEmployees.setTypeface(EdApplication.HELVETICA_NEUE);

		searchWidgetLayout = (LinearLayout) view.findViewById(R.id.id_searchWidget);
		mSearchView = (EditText) view.findViewById(R.id.search_view);
		mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
		mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
		searchWidgetLayout.setVisibility(View.GONE);
		searchBackPress = (ImageView) view.findViewById(R.id.id_searchViewBackPressed);
		imgSearchDone = (ImageView) view.findViewById(R.id.img_Done);
		imgSearchDone.setVisibility(View.GONE);
		searchBackPress.setOnClickListener(this);

		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnTouchListener(this);

		// Returning false from onCreateActionMode stops the selection action bar (cut, copy,
		// paste) from appearing for the search field.
		mSearchView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}

			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
	}

	public void onPause() {

		Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
		super.onPause();
	}

	/**
	 * A search-back click sets its own title inside searchViewBackPressClick; any other click sets
	 * the teams title here. Both paths then apply absTitle.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.id_searchViewBackPressed:
				searchViewBackPressClick();
				break;

			default:
				absTitle = Utils.actionBarTitle(getResources().getString(R.string.PFSetPreferencesTeams));
				break;
		}
		((HomeActivity)getActivity()).getSupportActionBar().setTitle(absTitle);
	}

	/**
	 * Clearing the text makes the text watcher drop the close icon. The action bar and tabs come
	 * back, and the loader restart is posted to the main looper so the full list replaces the
	 * filtered data held by the adapter.
	 */
	private void searchViewBackPressClick() {

		searchWidgetLayout.setVisibility(View.GONE);
		mSearchView.setText("");
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
		Utils.hideSoftKeyboard(getActivity(), mSearchView);
		((HomeActivity) getActivity()).showMyActionBar();
		((HomeActivity)getActivity()).showMyTabs();
		absTitle = Utils.actionBarTitle(getResources().getString(
				R.string.PFSetPreferencesTeams));
		((HomeActivity)getActivity()).getSupportActionBar().setTitle(absTitle);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				getActivity().getSupportLoaderManager().restartLoader(MY_TEAMS_LOADER, null, MyTeamsFragment.this);
			}
		});
	}

	// initialize arrayList
	private void initArrayList() {

		// Resets the shared group list and the saved expansion ids; both must exist before
		// onLoadFinished reads them.
		groupItemList = new ArrayList<GroupItem>();
		groupDataId = new ArrayList<>();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (myTeamsRefreshReceiver != null) {
			getActivity().unregisterReceiver(myTeamsRefreshReceiver);
		}
	}

	/**
	 * Returning true consumes taps on team headers, so groups expand or collapse only through
	 * code.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		// Ignores a click within 500 ms of the last accepted one. For example, accepted at 1000
		// then 1400 gives a gap of 400 and is ignored, leaving lastClick at 1000; a click at 1600
		// gives 600 and is accepted.
		long currentTime = System.currentTimeMillis();
		if ((lastClick != 0) && (currentTime - lastClick <= 500)) {
			return false;
		}
		lastClick = currentTime;

		// Reads the child from the list's current adapter, so during a search this is the filtered
		// row.
		ChildItem selectedChild = (ChildItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

		whenItemClickedFromList(getActivity(), parent, v, groupPosition, childPosition, selectedChild);

		return false;
	}

	/**
	 * With search open, reruns the filter on the current text instead of showing the full list.
	 * Otherwise it expands each group whose id is in groupDataId and collapses the rest, using
	 * positions in the new list. On the first call it creates the adapter, using the activity or,
	 * if detached, the application context.
	 */
	private void setTeamAdapter(){

		String constraint = mSearchView.getText().toString();

		if (searchWidgetLayout.getVisibility() == View.VISIBLE) {

			Filter filterList = new MyTeamsFilter().getFilter();
			filterList.filter(constraint);
		} else {
			if (adapter != null) {
				for (int index = 0; index < groupItemList.size(); index++) {

					if (groupDataId.contains(groupItemList.get(index).id.toString())) {
						listView.expandGroup(index);
					} else {
						listView.collapseGroup(index);
					}
				}
				adapter.setData(groupItemList);
				adapter.setType("Team");
				adapter.notifyDataSetChanged();
			} else {
				if (getActivity() != null) {
					mContext = getActivity();
				} else {
					mContext = ContextHelper.getContext();
				}
				adapter = new LocationDeptListAdapter(mContext, listView);
				adapter.setData(groupItemList);
				adapter.setType("Team");
				listView.setAdapter(adapter);
			}
		}
	}

	// set adapter
	private void setAdapter() {
		setTeamAdapter();
		displayMsgAccordingly();
	}

	/**
	 * The isAdded guard matters because getResources throws on a fragment that is not attached. An
	 * empty list shows the not-part-of-a-team message and hides both the list and the no-results
	 * text.
	 */
	private void displayMsgAccordingly() {

		if (!isAdded()) {
			return;
		}
		if (groupItemList.isEmpty()) {
			textNoTeam.setText(getResources().getString(R.string.EDTeamNotPartOfTeam));
			textNoTeam.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			textNoEmployees.setVisibility(View.GONE);
		} else {
			textNoTeam.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Tells the all-employees, favorites and more screens about the follow change, then refreshes
	 * this list through the shared helper.
	 */
	@Override
	public void onFollowUpClick(EmployeeQuickView employeeQuickView) {
		getActivity().sendBroadcast(Utils.getRefreshIntent("refreshAllEmployees", employeeQuickView));
		getActivity().sendBroadcast(Utils.getRefreshIntent("refreshFavorites", employeeQuickView));
		getActivity().sendBroadcast(Utils.getRefreshIntent("refreshMore", employeeQuickView));
		refreshToLocDeptTeamAdapter(adapter, filteredItem, listView, mSearchView,
				"Team", employeeQuickView);
	}

	/**
	 * Ignores the loader id and arguments; this fragment only ever starts MY_TEAMS_LOADER.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

		return new MyTeamsDataLoader(getActivity());
	}

	/**
	 * A null cursor only hides the spinner and leaves the list as it was.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		loading.setVisibility(View.GONE);
		if (cursor != null) {
			if (loader instanceof MyTeamsDataLoader) {
				// Expanded ids are taken before the clear because they are looked up by index in
				// the old list. For example, old [A, B, C] with B expanded gives [B]; if the new
				// list is [B, C], position 0 is expanded.
				groupDataId.clear();
				for (int index = 0; index < groupItemList.size(); index++) {
					if (listView.isGroupExpanded(index)) {
						groupDataId.add(groupItemList.get(index).id.toString());
					}
				}
				MyTeamsDataLoader myTeamsLoader = (MyTeamsDataLoader) loader;
				groupItemList.clear();
				groupItemList.addAll(myTeamsLoader.getGroupItemList());
				setAdapter();
				Log.v("StartMyTeam", "2");
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Only the first call starts loading; later calls only reset the title and the held selected
	 * view.
	 */
	@Override
	public void onShowedFragment() {

		if (firstTime) {
			loading.setVisibility(View.VISIBLE);
			getActivity().getSupportLoaderManager().restartLoader(MY_TEAMS_LOADER, null, this);
			firstTime = false;
		}

		((HomeActivity)getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFSetPreferencesTeams)));
		Log.d(getClass().getName(), "Me 3");

		// A held selected view is hidden, its bottom margin set to -40 and the reference dropped.
		if (selected != null) {

			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) selected.getLayoutParams();
			parms.bottomMargin = -40;
			selected.setVisibility(View.GONE);
			selected = null;
		}
	}

	/**
	 * Copies the follow flag to every row with the same employee id across all groups, since one
	 * employee can belong to several teams. Nothing happens before the adapter exists.
	 */
	private void onRefreshHappens(EmployeeQuickView employeeQuickView) {
		if (adapter != null) {
			for (GroupItem groupItem : groupItemList) {
				for (ChildItem childItem : groupItem.items) {
					if (employeeQuickView.getEmployeeId().equals(childItem.employeeQuickView.getEmployeeId())) {
						childItem.employeeQuickView.setFollowing(employeeQuickView.isFollowing());
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the matching member rows, then setTeamAdapter redraws the list and reruns the filter
	 * if search is open.
	 */
	private void onEmployeeDeletionHappens(EmployeeQuickView employeeQuickView, String type) {
		if (adapter != null) {
			for (GroupItem groupItem : groupItemList) {
				for (int index = 0; index < groupItem.items.size(); index ++) {
					if (groupItem.items.get(index).employeeQuickView.getEmployeeId().equals(employeeQuickView.getEmployeeId())) {
						groupItem.items.remove(index);
					}
				}
			}
			setTeamAdapter();
		}
	}

	/**
	 * Receives "refreshMyTeams" broadcasts while the view exists.
	 */
	private class MyTeamsRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts that arrive before the first load starts are dropped, because that load
			// will bring fresh data anyway.
			if (firstTime) {
				return;
			}

			if (intent != null) {
				String type = intent.getStringExtra("type");
				String info = intent.getStringExtra("info");

				// Only a "Refresh" intent carrying an employee payload updates rows in place;
				// "Delete" in info removes the rows.
				if ("Refresh".equals(type)) {
					EmployeeQuickView employeeQuickView = (EmployeeQuickView) intent
							.getSerializableExtra("message");
					if (employeeQuickView != null) {
						if ("Delete".equals(info)) {
							onEmployeeDeletionHappens(employeeQuickView, type);
						} else {
							onRefreshHappens(employeeQuickView);
						}
						return;
					}
				}
			}

			// Every other case, such as another type, no payload or a null intent, shows the
			// spinner and reloads everything.
			loading.setVisibility(View.VISIBLE);
			getActivity().getSupportLoaderManager().restartLoader(MY_TEAMS_LOADER, null, MyTeamsFragment.this);
		}

	}

	/**
	 * A hidden action bar means search mode is open, since closing search shows the bar again;
	 * back then closes search, and otherwise it finishes the activity.
	 */
	@Override
	public void onFragmentBackPressed() {

		if (!((HomeActivity)getActivity()).getSupportActionBar().isShowing()) {

			searchBackPress();
		}

		else {
			getActivity().finish();
		}
	}

	/**
	 * Same reset as searchViewBackPressClick except that the title is left as it is.
	 */
	private void searchBackPress() {

		mSearchView.setText("");
		searchWidgetLayout.setVisibility(View.GONE);
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
		((HomeActivity)getActivity()).showMyActionBar();
	    ((HomeActivity)getActivity()).showMyTabs();
		Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				getActivity().getSupportLoaderManager().restartLoader(MY_TEAMS_LOADER, null, MyTeamsFragment.this);
			}
		});
	}

	/**
	 * Saves the search text only when something was typed.
	 */
	@Override
	public void onSaveInstanceState(Bundle save) {
		String constraint = mSearchView.getText().toString();
		if (constraint != null && constraint.length() > 0) {
			save.putString("constraint", constraint);
		}
		super.onSaveInstanceState(save);
	}

	/**
	 * Registers this fragment under the "refreshMyTeams" tag so matching table changes call
	 * updateUI after sync. A failed registration is printed and resume still goes on.
	 */
	@Override
	public void onResume() {

		String tag = "refreshMyTeams";
		try {
			Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList,
					false, tag, SyncTriggerType.POST));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Set on the list from the start, and on the search field only while it has text.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
			case R.id.search_view:

				// The right-hand compound drawable exists only while text is present, which is
				// also the only time this listener is attached to the field, so index 2 is set
				// here. For example, with right at 1000 and an icon 48 wide, a touch at x 952 or
				// more clears the field.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// touch on the clear icon at the right edge empties the search text
					if (event.getRawX() >= mSearchView.getRight() - mSearchView.getCompoundDrawables()[2]
							.getBounds().width()) {

						mSearchView.setText("");
						mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
						return true;
					} else {
						Utils.showSoftKeyboard(getActivity(), mSearchView);
					}
				}
				break;
			// Touching the list hides the keyboard and returns false so scrolling and clicks still
			// work.
			default:
				if (mSearchView != null)
					Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
				return false;
		}
		return false;
	}

	// for filter
	public class ListFilter extends Filter {

		/**
		 * Runs off the main thread. Trims the query, collapses runs of spaces and lowercases it,
		 * so "Ann  Lee " becomes "ann lee". An empty query returns results with null values, which
		 * publishResults treats as "show the full list".
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			String actualPattern = constraint.toString().trim().replaceAll(" +", " ");
			String constraintS = actualPattern.toLowerCase(Locale.getDefault());

			FilterResults result = new FilterResults();
			List<ChildItem> childTemp = new ArrayList<>();
			if (constraintS != null && constraintS.length() > 0) {
				List<GroupItem> groupTemp = new ArrayList<>();
				synchronized (this) {

					int temp = 0;
					// A team whose title matches is kept whole, with all its rows.
					for (GroupItem g : groupItemList) {
						// A new group is built so the filtered rows never change the original
						// group's items.
						GroupItem item = new GroupItem();
						// childTemp is reused for each group; addAll below copies its rows, so
						// clearing it later does not empty groups already kept.
						childTemp.clear();
						if (g.title.toLowerCase(Locale.getDefault()).contains(constraintS)) {
							groupTemp.add(g);
							continue;
						}
						for (int i = 0; i < g.items.size(); i++) {

							// A missing job title becomes an empty string, so it matches only the
							// empty query, which never reaches this loop.
							String jobTitle = "";
							if (g.items.get(i).employeeQuickView.getJobTitle() != null){
								jobTitle = g.items.get(i).employeeQuickView.getJobTitle().toLowerCase();
							}
							// The combined name lets "ann lee" match a first name Ann and a last
							// name Lee. Footer rows are kept out of the name match by the last
							// condition.
							String empName = g.items.get(i).employeeQuickView.getFirstName() + " " + g.items.get(i).employeeQuickView.getLastName();

							if ((g.items.get(i).employeeQuickView.getFirstName()
									.toLowerCase(Locale.getDefault()).contains(constraintS)
									|| g.items.get(i).employeeQuickView.getLastName()
									.toLowerCase(Locale.getDefault()).contains(constraintS)
									|| jobTitle.contains(constraintS)
									|| empName.toLowerCase(Locale.getDefault()).contains(constraintS))
									&& !"Footer".equalsIgnoreCase(g.items.get(i).employeeQuickView
									.getFirstName())) {
								childTemp.add(g.items.get(i));
								temp = childTemp.size();
							}
							// once a member has matched, the footer row is kept and the group ends
							if (temp > 0
									&& "Footer".equalsIgnoreCase(g.items.get(i).employeeQuickView
									.getFirstName())) {
								childTemp.add(g.items.get(i));
								break;
							}
						}

						// A group is kept only with more than one row: one matched member plus its
						// footer, or several members. A single match with no footer is dropped.
						if (childTemp != null && childTemp.size() > 1) {
							item.items.addAll(childTemp);
							item.title = g.title;
							item.fileName = g.fileName;
							item.id = g.id;
							item.location = g.location;
							item.groupLogo = g.groupLogo;
							groupTemp.add(item);
						}
					}

					result.count = groupTemp.size();
					result.values = groupTemp;
				}
			}

			return result;
		}

		/**
		 * Runs on the main thread with what performFiltering returned.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			List<GroupItem> filteri;
			filteri = new ArrayList<GroupItem>();

			// performFiltering always returns a result object, but its values are null when the
			// query was empty.
			if (results != null) {
				filteri = (List<GroupItem>) results.values;
			}

			if (filteri != null) {

				// No matching groups shows the no-results text. Otherwise the empty-team message
				// follows the full list and the no-results text is hidden.
				if (filteri != null && filteri.isEmpty()) {

					textNoEmployees.setText(getResources().getString(R.string.CommonNoResultFound));
					textNoEmployees.setVisibility(View.VISIBLE);
					textNoTeam.setVisibility(View.GONE);
				} else {
					displayMsgAccordingly();
					textNoEmployees.setVisibility(View.GONE);
				}

				// Stores the filtered list in filteredItem, then expands every group so matches
				// are visible without tapping.
				if (adapter == null) {

					adapter = new LocationDeptListAdapter(getActivity(), listView);
					adapter.setData(filteri);
					filteredItem = filteri;
					adapter.setType("Team");
					adapter.shouldCollapse(false);
					listView.setAdapter(adapter);
					for (int position = 0; position < adapter.getGroupCount(); position++) {

						if (!listView.isGroupExpanded(position)) {

							listView.expandGroup(position);
						}
					}
				} else {

					adapter.setData(filteri);
					filteredItem = filteri;
					adapter.setType("Team");
					adapter.shouldCollapse(false);
					adapter.notifyDataSetChanged();
					// With the adapter reused, every group is expanded again after the new data is
					// set.
					for (int position = 0; position < adapter.getGroupCount(); position++) {

						listView.expandGroup(position);
					}
				}
			} else {
				// Null values come from an empty query: a new adapter is built over the full
				// groupItemList, if the fragment is still attached.
				if (getActivity() != null) {
					textNoEmployees.setVisibility(View.GONE);
					displayMsgAccordingly();
					adapter = new LocationDeptListAdapter(getActivity(), listView);
					adapter.setData(groupItemList);
					adapter.setType("Team");
					adapter.shouldCollapse(false);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * Each search gets a fresh ListFilter, so no filter state carries from one query to the next.
	 */
	private class MyTeamsFilter implements Filterable {

		@Override
		public Filter getFilter() {
			return (new ListFilter());
		}
	}

	/**
	 * Attached to the search field in onActivityCreated.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		// Filters only for non-empty trimmed text while the search widget is visible; clearing the
		// text does not filter, because closing search reloads the full list.
		public void afterTextChanged(Editable s) {

			String constraint = s.toString().trim();
			if (!TextUtils.isEmpty(constraint) && searchWidgetLayout.isShown())
				new MyTeamsFilter().getFilter().filter(constraint);

			// The close icon and the touch listener are added and removed together, which onTouch
			// relies on when it reads the right-hand drawable.
			if (!"".equals(mSearchView.getText().toString())) {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0,
						R.drawable.ic_close_black, 0);
				mSearchView.setOnTouchListener(MyTeamsFragment.this);

			} else {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
				mSearchView.setOnTouchListener(null);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};

	/**
	 * Runs after onViewCreated, so mSearchView is already bound when the watcher is added.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mSearchView.addTextChangedListener(filterTextWatcher);
		// Losing focus hides the keyboard; any failure is printed and ignored.
		mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (!b) {
					try {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called by Notifier for changes to the watched tables.
	 */
	@Override
	public void updateUI(Object data) {

		// While search is open, a reload would replace the filtered results, so the change is
		// skipped.
		if(searchWidgetLayout.isShown()){
			return;
		}

		// Posting to the main looper makes the loader restart run on the main thread; any
		// exception, such as a detached fragment with no activity, is printed and dropped.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					getActivity().getSupportLoaderManager().restartLoader(MY_TEAMS_LOADER, null, MyTeamsFragment.this);
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
	}

}
