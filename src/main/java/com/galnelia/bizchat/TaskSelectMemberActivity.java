/*
 * Lets the user pick employees, departments or teams as a task's assignees or members, and hands
 * the picks back to the caller. onCreate reads the OperationType, MemberType and MemberList
 * extras, rebuilds the shared static selection row in SelectionRowAdapter.chatSelectionRowList and
 * three per-kind selected lists, then starts AsyncLoadDataTask. Its onPostExecute builds lettered
 * rows through setAdapter and ticks earlier picks. List taps and chip-removal broadcasts keep the
 * row, the per-kind lists and memberList in step. menuDone turns the row into TMTaskMemberModel
 * objects and finishes with result code 2, while static fields and session flags carry state
 * across a recreation.
 */
package com.galnelia.bizchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectTaskMemberAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.DeptLocTeamComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.department.DepartmentDataService;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.ReceiverType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Activity for implements the functionality for task select members
 * **/
public class TaskSelectMemberActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnTouchListener, View.OnClickListener,
		RequestCallback {

	private static BaseModel baseModel;
	private LinearLayout layout = null;
	private Context mContext;
	private ListView mListView;
	/**
	 * Act as a three-way tab: onCheckedChanged unchecks the other two whenever one is checked,
	 * then reloads the list for the checked kind.
	 */
	private ToggleButton employeeButton, departmentButton, teamButton;
	private RelativeLayout relativePanel;

	private SelectTaskMemberAdapter depLocTeamAdapter;

	private ArrayList<UUID> AlreadyEmp;
	private ArrayList<UUID> AlreadyTeam;
	private ArrayList<UUID> AlreadyDpt;
	/**
	 * Per-kind picks, each holding the selection-row entries of its kind; the tap handler and
	 * setAdapter hand the one matching receiverType to the adapter so it can draw check marks.
	 */
	private List<BaseModel> selectedEmployees;
	private List<BaseModel> selectedDepartment;
	private List<BaseModel> selectedTeam;
	/**
	 * Tab key, one of "AllEmployee", "Department" or "Team". ListFilter and the chip receiver
	 * branch on it, and onStop saves it to the session so the next AsyncLoadDataTask can reload
	 * the same tab.
	 */
	private String selectedType = "AllEmployee";

	/**
	 * Starts as the members passed in. Taps and chip removals add or drop entries, and menuDone
	 * clears it and rebuilds it from the selection row before returning it.
	 */
	private ArrayList<TMTaskMemberModel> memberList;

	/**
	 * Chooses which per-kind list a tap edits and which empty-list message setAdapter shows;
	 * onCheckedChanged always sets it together with selectedType.
	 */
	private ReceiverType receiverType;

	private SelectionRowItemClickReceiver itemClickReceiver;

	// this field use for search start
	private EditText mSearchView;
	private LinearLayout searchWidgetLayout;

	private ImageView searchBackPress;
	private MenuItem done;
	private ImageView imgDone;

	private TextView textNoDataMsg;
	private ProgressWheel loading;
	private List<BaseModel> deptLocTeamList = null;
	private List<BaseModel> employeeList = null;
	/**
	 * Filled by setAdapter. Each alphabet entry is {section letter, index of its header row, index
	 * of its last row}, and sections maps a letter to its header row index.
	 */
	private List<Object[]> alphabet = new ArrayList<Object[]>();
	private HashMap<String, Integer> sections = new HashMap<String, Integer>();

	private TextView textNoSearchDataMsg;

	private RecyclerView rvSelectionRow;
	private LinearLayout rvSelectionRowPanel;
	private SelectionRowAdapter selectionRowAdapter = null;
	/**
	 * Set in onPause and consumed once in onResume, which then redraws the list and the selection
	 * row.
	 */
	private boolean isFromOnPause = false;
	/**
	 * Selection-row entries found missing from a freshly loaded list;
	 * syncSelectionRowWithSelectedItems replaces it with an empty list after removing them.
	 */
	private ArrayList<BaseModel> deletedItems = new ArrayList<BaseModel>();

	/**
	 * Both defaults are overwritten from intent extras in onCreate before viewInit passes them to
	 * the adapter; memberType is compared with Commons.AssignTo and with the literal "Member".
	 */
	private String memberType = Commons.AssignTo;
	private String operationType = Commons.Add;
	private FrameLayout selectContactFrameLayout;
	/**
	 * In Member mode, a row whose employee or entity id equals this model's member id is kept
	 * unticked, unless that id is the empty UUID.
	 */
	public static TMTaskMemberModel taskOwnerMemberModel = new TMTaskMemberModel();
	/**
	 * Id strings gathered by recreateSelectionRow and menuDone; in Member mode a tap on an id held
	 * in selectedAssigneeList is refused. onDestroy replaces both with fresh lists.
	 */
	public static ArrayList<String> selectedMemberList = new ArrayList<String>();
	public static ArrayList<String> selectedAssigneeList = new ArrayList<String>();

	/**
	 * Its double-tap callback returns false; onTouch only clears its double-tap listener on
	 * non-release touches of the search box.
	 */
	final GestureDetector gestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				public boolean onDoubleTap(MotionEvent e) {
					return false;
				}
			});

	/**
	 * Builds the views, restores the picks passed in or those surviving a recreation, wires the
	 * listeners and starts loading the first tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_select_member);
		com.galnelia.bizchat.utils.Utils.activity = this;
		mContext = this;
		setActionBar();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.EDSelectContactsHeadingMob)));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Get intent data and check member type assigned or member task
		 operationType = getIntent().getStringExtra("OperationType");
		// Both extras are read before viewInit so the adapter created there receives them. A
		// missing extra leaves the field null, which the constant-first comparisons in this class
		// treat as a non-match.
		memberType = getIntent().getStringExtra("MemberType");


		// initLists runs first because recreateSelectionRow and setSelectedEmpTeamLocDep below add
		// to the per-kind lists it creates; memberList is then replaced by the MemberList extra.
		initLists();
		viewInit();
		// members which were selected outside of this class
		memberList = (ArrayList<TMTaskMemberModel>) getIntent().getExtras()
				.getSerializable("MemberList");

		// A non-empty MemberList rebuilds the row from the passed members. An empty one either
		// empties the shared row or, when the session flags a recreation after a configuration
		// change, refills the per-kind lists from the row that survived in the static list. A null
		// extra skips all of this and leaves the row as it was.
		if (memberList != null) {
			if (memberList != null && memberList.size() != 0) {
				recreateSelectionRow();
			} else { // This block manage when font size is changed
				if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
					SelectionRowAdapter.chatSelectionRowList.clear();
				} else {
					setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
				}
			}

			showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
		}

		setListeners();
		employeeButton.setOnCheckedChangeListener(this);
		departmentButton.setOnCheckedChangeListener(this);
		teamButton.setOnCheckedChangeListener(this);
		// The employee tab is requested here, but the AsyncLoadDataTask constructor swaps in any
		// non-empty tab saved to the session by onStop.
		selectedType = "AllEmployee";
		receiverType = ReceiverType.INTERNAL_USER;
		new AsyncLoadDataTask(false, "AllEmployee").executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	}

	/**Set the action bar for android KitKat device**/
	private void setActionBar() {
		// Only on API level 19 is the status bar background view coloured and the frame layout
		// kept, for the search action to resize under the same check; on other levels that view is
		// hidden.
		if (Build.VERSION.SDK_INT == 19) {
			selectContactFrameLayout = (FrameLayout) findViewById(R.id.select_contact_frame_layout);
			com.galnelia.bizchat.utils.Utils.setStatusBarColor(TaskSelectMemberActivity.this, findViewById(R.id.statusBarBackground),
					getResources().getColor(R.color.colorPrimaryDark), true);
		} else{
			findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
	}

	/**
	 * While the progress wheel is visible every touch is swallowed, so no row can be tapped while
	 * a load is replacing the lists. onKeyDown does the same for keys, including back.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (loading != null && loading.isShown()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (loading != null && loading.isShown()) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Required by RequestCallback; progress reports are ignored here.
	 */
	@Override
	public void updateProgress(String requestType, String responseStr,
							   int totalNumberofRequest) {
	}

	/**
	 * Gives every list a non-null start, so the tap handler, onPrepareOptionsMenu and the restore
	 * paths can add to them without null checks.
	 */
	private void initLists() {
		memberList = new ArrayList<TMTaskMemberModel>();
		selectedEmployees = new ArrayList<BaseModel>();
		selectedDepartment = new ArrayList<BaseModel>();
		selectedTeam = new ArrayList<BaseModel>();
		AlreadyEmp = new ArrayList<UUID>();
		AlreadyTeam = new ArrayList<UUID>();
		AlreadyDpt = new ArrayList<UUID>();

	}

	/**
	 * Finds and styles the views and registers the chip receiver, which onDestroy unregisters. It
	 * creates the list adapter with the already-read operation and member types before handing it
	 * to QuickScroll together with the alphabet track.
	 */
	private void viewInit() {

		rvSelectionRowPanel = (LinearLayout) findViewById(R.id.rvHorizontalPanel);
		itemClickReceiver = new SelectionRowItemClickReceiver();
		registerReceiver(itemClickReceiver, new IntentFilter(com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT));

		rvSelectionRow = (RecyclerView) findViewById(R.id.rvHorizontal);

		textNoSearchDataMsg = (TextView) findViewById(R.id.textNoSearchDataMsg);
		textNoSearchDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
		textNoSearchDataMsg.setTextColor(Color.BLACK);

		textNoDataMsg = (TextView) findViewById(R.id.textNoDataMsg);
		textNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);

		loading = (ProgressWheel) findViewById(R.id.loading);

		relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);

		mSearchView = (EditText) findViewById(R.id.search_view);
		mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
		mSearchView.setHint(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));

		mListView = (ListView) findViewById(R.id.list);
		searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
		searchWidgetLayout.setVisibility(View.GONE);

		searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
		searchBackPress.setOnClickListener(this);

		depLocTeamAdapter = new SelectTaskMemberAdapter(this, "AllEmployee");
		depLocTeamAdapter.setOperationType(operationType);
		depLocTeamAdapter.setMemberType(memberType);

		QuickScroll scroll = (QuickScroll) findViewById(R.id.quickscroll);
		layout = (LinearLayout) AllFragment.createAlphabetTrack(getApplicationContext(), EdApplication.HELVETICA_NEUE);

		scroll.init(-1, mListView, layout, depLocTeamAdapter,
				0);
		scroll.setFixedSize(2);

		relativePanel.addView(layout);

		employeeButton = (ToggleButton) findViewById(R.id.employeeBtn);
		employeeButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
		employeeButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
		// The employee tab starts checked. onCheckedChanged is attached only later in onCreate, so
		// this triggers no load, and onCreate starts the first load itself.
		employeeButton.setChecked(true);
		employeeButton.setGravity(Gravity.CENTER);

		departmentButton = (ToggleButton) findViewById(R.id.departmentBtn);
		departmentButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
		departmentButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
		departmentButton.setChecked(false);
		departmentButton.setGravity(Gravity.CENTER);

		teamButton = (ToggleButton) findViewById(R.id.teamBtn);
		teamButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
		teamButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
		teamButton.setChecked(false);
		teamButton.setGravity(Gravity.CENTER);

		imgDone = (ImageView) findViewById(R.id.img_Done);
		imgDone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_searchViewBackPressed:
				searchBackPressed();
				break;
			case R.id.img_Done:
				menuDone();
				break;
		}

	}

	/**
	 * Marks the model as exactly one of assigned or member, depending on memberType, and returns
	 * the same instance. The tap handler calls it twice on one model, so the kind list and the
	 * selection row are both given that same object.
	 */
	private BaseModel getMemberModel(String memberType, BaseModel baseModel){
		if(Commons.AssignTo.equalsIgnoreCase(memberType)){
			baseModel.setAssigned(true);
			baseModel.setMember(false);
		}else{
			baseModel.setMember(true);
			baseModel.setAssigned(false);
		}
		return  baseModel;
	}

	private void setListeners() {

		mListView.setOnTouchListener(this);

		// Hides the keyboard when the search box loses focus; a failure there is only logged.
		mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					} catch (Exception e) {
						LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: setListeners: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
					}
				}
			}
		});

		// Hides the keyboard once per touch-driven scroll. The first onScroll during
		// SCROLL_STATE_TOUCH_SCROLL sets isScrollStarted, and only a return to SCROLL_STATE_IDLE
		// resets it, so later onScroll calls in the same gesture, including a following fling, do
		// not repeat the call.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState;
			private boolean isScrollStarted = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
				isScrollCompleted();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if ((!isScrollStarted) && (this.scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
					isScrollStarted = true;
					com.galnelia.bizchat.utils.Utils.hideSoftKeyboardWithoutReq(TaskSelectMemberActivity.this, view);
				}
			}

			private void isScrollCompleted() {
				if (this.scrollState == SCROLL_STATE_IDLE) {
					isScrollStarted = false;
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// Section header rows cannot be selected.
				if (adapterView.getItemAtPosition(position) instanceof ParentAdapter.Section) {
					return;
				} else {
					BaseModel baseModel = ((ParentAdapter.ItemRecipient) adapterView.getItemAtPosition(position)).depLocTeam;

					// In Member mode three kinds of row cannot be toggled. An id already chosen as
					// assignee is unticked, the logged-in user stays ticked during an Add, and the
					// task owner is unticked when its id is not the empty UUID.
					if ("Member".equalsIgnoreCase(memberType)) {
						if (selectedAssigneeList.contains(baseModel.getEmpId().toString())
								|| selectedAssigneeList.contains(baseModel.getEntityId().toString())) {
							mListView.setItemChecked(position, false);
							return;
						}else if(Commons.Add.equals(operationType)
								&& EwpSession.getSharedInstance().getEmpID().equals(baseModel.getEmpId())){
							mListView.setItemChecked(position, true);
							return;
						}else if((taskOwnerMemberModel.getMemberId().equals(baseModel.getEmpId()) ||
								taskOwnerMemberModel.getMemberId().equals(baseModel.getEntityId()))
								&& !taskOwnerMemberModel.getMemberId().equals(Utils.emptyUUID())){
							mListView.setItemChecked(position, false);
							return;
						}
					}
					// Row 0 is never toggled; setAdapter puts a section header there unless the
					// first item is named "~header~".
					if (position != 0) {
						// Drops repeated entries from the shared row, compared with
						// BaseModel.equals, before the tapped item is looked up.
						removeDuplicateFromSelection(SelectionRowAdapter.chatSelectionRowList);// Remove Duplicates
						String action = "";
						// Each branch toggles the tapped item. When isItemContains finds no id
						// match, the item is flagged and added to the kind list, the row and
						// memberList; otherwise it is removed from all three. Teams and
						// departments leave the row by entity id, employees by employee id.
						switch (receiverType) {
							case TEAM:
								if (!isItemContains(selectedTeam, baseModel)) {
									selectedTeam.add(getMemberModel(memberType, baseModel));
									SelectionRowAdapter.addItem(getMemberModel(memberType, baseModel));
									action = "Add";
									addItemToIntentMemberList(baseModel);
									mListView.setItemChecked(position, true);
								} else {
									mListView.setItemChecked(position, false);
									selectedTeam = removeItem(selectedTeam, baseModel);
									SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
									removeItemFromIntentMemberList(baseModel.getEmpId().toString(), baseModel.getEntityId().toString());
									action = "Remove";
								}
								// Both invalidate calls rerun onPrepareOptionsMenu, so the done
								// icon follows whether any kind list is non-empty.
								supportInvalidateOptionsMenu();
								invalidateOptionsMenu();
								depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
								depLocTeamAdapter.notifyDataSetChanged();
								break;
							case DEPARTMENT:
								if (!isItemContains(selectedDepartment, baseModel)) {
									selectedDepartment.add(getMemberModel(memberType, baseModel));
									SelectionRowAdapter.addItem(getMemberModel(memberType, baseModel));
									action = "Add";
									addItemToIntentMemberList(baseModel);
									mListView.setItemChecked(position, true);
								} else {
									mListView.setItemChecked(position, false);
									selectedDepartment = removeItem(selectedDepartment, baseModel);
									SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
									action = "Remove";
									removeItemFromIntentMemberList(baseModel.getEmpId().toString(), baseModel.getEntityId().toString());
								}
								supportInvalidateOptionsMenu();
								invalidateOptionsMenu();
								depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
								depLocTeamAdapter.notifyDataSetChanged();
								break;
							case INTERNAL_USER:
								if (!isItemContains(selectedEmployees, baseModel)) {
									selectedEmployees.add(getMemberModel(memberType, baseModel));
									SelectionRowAdapter.addItem(getMemberModel(memberType, baseModel));
									action = "Add";
									addItemToIntentMemberList(baseModel);
									mListView.setItemChecked(position, true);
								} else {
									mListView.setItemChecked(position, false);
									selectedEmployees = removeItem(selectedEmployees, baseModel);
									SelectionRowAdapter.removeItem(baseModel.getEmpId().toString());
									action = "Remove";
									removeItemFromIntentMemberList(baseModel.getEmpId().toString(), baseModel.getEntityId().toString());
								}
								supportInvalidateOptionsMenu();
								invalidateOptionsMenu();
								depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
								depLocTeamAdapter.notifyDataSetChanged();
								break;
						}


						// Every handled kind sets action, so the row redraws and an Add scrolls it
						// to the end. Clearing a visible search fires filterTextWatcher with an
						// empty query, whose filter leaves its values null and so restores the
						// full list.
						if (!TextUtils.isEmpty(action)) {
							showSelectionRow(SelectionRowAdapter.chatSelectionRowList, action);
							if(mSearchView != null && !"".equals(mSearchView.getText().toString())
									&& searchWidgetLayout.isShown()) mSearchView.setText("");
						}
					}
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recipient, menu);
		done = menu.findItem(R.id.add_contact_done);
		return true;
	}

	/**
	 * Member mode returns at once, leaving the done item and imgDone as they are. In other modes
	 * both are enabled with the accept icon only while at least one kind list has an entry, and
	 * are disabled otherwise.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
				if("Member".equalsIgnoreCase(memberType))return true;

				if (menu.getItem(i).getItemId() == R.id.add_contact_done) {

					if ((selectedEmployees != null && selectedEmployees.size() > 0)
							|| (selectedTeam != null && selectedTeam.size() > 0)
							|| (selectedDepartment != null && selectedDepartment
							.size() > 0)) {
						menu.getItem(i).setIcon(R.drawable.ic_action_accept);
						menu.getItem(i).setEnabled(true);

						if (imgDone != null) {
							imgDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_accept));
							imgDone.setEnabled(true);

						}
					} else {
						menu.getItem(i).setIcon(R.drawable.ic_action_accept_disable);
						menu.getItem(i).setEnabled(false);

						if (imgDone != null) {
							imgDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_accept_disable));
							imgDone.setEnabled(false);
						}
					}
				}

		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// Home leaves without calling setResult, so the caller receives RESULT_CANCELED and no
			// member list.
			case android.R.id.home:
				menuBack();
				finish();
				return true;
			case R.id.action_search:
				// On API level 19 the frame is stretched to full size with zero margins before the
				// action bar is hidden.
				if (Build.VERSION.SDK_INT == 19) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, 0, 0, 0);
					selectContactFrameLayout.setLayoutParams(params);
					com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground),
							getResources().getColor(R.color.colorPrimaryDark), false);
				}
				// The search widget is still hidden at this point, so clearing the text runs the
				// watcher without filtering.
				mSearchView.setText("");
				searchIconPressed();
				return true;
			case R.id.add_contact_done:
				menuDone();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// hide actionbar,show search widget and add hint
	private void searchIconPressed() {
		textNoSearchDataMsg.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().hide();
		// The indicator is switched while the bar is hidden; searchBackPressed switches it back to
		// the cancel icon.
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		searchWidgetLayout.setVisibility(View.VISIBLE);
		com.galnelia.bizchat.utils.Utils.showSoftKeyboard(this, mSearchView);
	}

	// hide search widget and show actionbar
	private void searchBackPressed() {
		// setActionBar reapplies the API 19 status bar colour that was changed when search opened.
		setActionBar();
		textNoSearchDataMsg.setVisibility(View.GONE);
		// The text is cleared while the widget is still visible, so the watcher filters with an
		// empty query and the full list returns before the widget is hidden.
		mSearchView.setText("");
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
		searchWidgetLayout.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.hideSoftKeyboard(this, mSearchView);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
		getSupportActionBar().show();
	}

	// switches between the employee, department and team lists
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one tab unchecks the other two, and those setChecked(false) calls re-enter this
		// method with isChecked false and do nothing. A checked tab sets both the string and the
		// enum tab keys and starts a new load; unchecking a tab does nothing.
		switch (buttonView.getId()) {
			case R.id.employeeBtn:
				if (isChecked) {
					departmentButton.setChecked(false);
					teamButton.setChecked(false);
					employeeButton
							.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					employeeButton.setTextColor(getResources().getColor(
							R.color.lightTeal));

					departmentButton
							.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(
							R.color.abc_primary_text_disable_only_material_dark));

					teamButton
							.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(
							R.color.abc_primary_text_disable_only_material_dark));

					invalidateOptionsMenu();
					selectedType = "AllEmployee";
					receiverType = ReceiverType.INTERNAL_USER;
					new AsyncLoadDataTask(false, "AllEmployee").executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);


				}

				break;
			case R.id.departmentBtn:
				if (isChecked) {
					employeeButton.setChecked(false);
					teamButton.setChecked(false);
					departmentButton
							.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					departmentButton.setTextColor(getResources().getColor(
							R.color.lightTeal));

					invalidateOptionsMenu();
					employeeButton
							.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton
							.setTextColor(getResources()
									.getColor(
											R.color.abc_primary_text_disable_only_material_dark));

					teamButton
							.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton
							.setTextColor(getResources()
									.getColor(
											R.color.abc_primary_text_disable_only_material_dark));

					selectedType = "Department";
					receiverType = ReceiverType.DEPARTMENT;

					// Emptied before the load, so nothing from the previous tab is held while the
					// new list is fetched; the Team branch does the same.
					deptLocTeamList = new ArrayList<BaseModel>();
					new AsyncLoadDataTask(false, "Department").executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

				}
				break;

			case R.id.teamBtn:
				if (isChecked) {
					employeeButton.setChecked(false);
					departmentButton.setChecked(false);
					teamButton
							.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					teamButton.setTextColor(getResources()
							.getColor(R.color.lightTeal));

					invalidateOptionsMenu();
					employeeButton
							.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton
							.setTextColor(getResources()
									.getColor(
											R.color.abc_primary_text_disable_only_material_dark));

					departmentButton
							.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton
							.setTextColor(getResources()
									.getColor(
											R.color.abc_primary_text_disable_only_material_dark));

					selectedType = "Team";
					receiverType = ReceiverType.TEAM;
					deptLocTeamList = new ArrayList<BaseModel>();
					new AsyncLoadDataTask(false, "Team").executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				break;
		}
	}

	/**
	 * Ticks the passed-in employee members once employee rows exist. For each member of an
	 * employee type, the first employee whose entity id or employee id matches is added to
	 * selectedEmployees with the member's assigned flag, unless it is already there. setAdapter
	 * has already reordered employeeList in place, and any exception, such as employeeList being
	 * null, is only logged.
	 */
	public void getIntentData() {
		try {
			UUID entityID;
			UUID memberID;
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					entityID = memberList.get(i).getEntityId();
					memberID = memberList.get(i).getMemberId();
					if(memberList.get(i).getMemberType() == ReceiverType.INTERNAL_USER.getId() || memberList.get(i).getMemberType() ==  EDEntityType.EMPLOYEE.getId()){
						for (int size = 0; size < employeeList.size(); size++) {
							if ((employeeList.get(size).getEntityId().equals(entityID))
									|| (employeeList.get(size).getEmpId().equals(memberID))) {
								if(!isItemContains(selectedEmployees, employeeList.get(size))){
									BaseModel baseModel = employeeList.get(size);
									baseModel.setAssigned(memberList.get(i).isAssigned);
									selectedEmployees.add(baseModel);
									AlreadyEmp.add(employeeList.get(size).getEntityId());
									mListView.setItemChecked(size, true);
								}
								// The loop writes the same position once per selected entry, so
								// the check state left there is the one set for the last entry of
								// selectedEmployees.
								for (int j = 0; j < selectedEmployees.size(); j++) {
									if (!(selectedEmployees.get(j).getEmpId().equals(Utils.emptyUUID()))
											&& (selectedEmployees.get(j).getEmpId()
											.equals(employeeList.get(size).getEmpId()))) {

										mListView.setItemChecked(size, true);

									} else {

										mListView.setItemChecked(size, false);
									}
								}
								break;
							}
						}
						// The adapter gets the updated list after each employee-type member, so
						// its check marks follow.
						depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
						depLocTeamAdapter.notifyDataSetChanged();
					}
					}
			}

		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: getIntentData: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Department counterpart of getIntentData. It matches a department's entity id against the
	 * member's entity id or member id, and the per-row tick loop never treats an empty UUID as a
	 * match.
	 */
	public void setViewForDpt() {
		try {
			UUID empIDEntId;
			UUID emptyId = Utils.emptyUUID();
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).getMemberType() == ReceiverType.DEPARTMENT.getId() ||
							memberList.get(i).getMemberType() == EDEntityType.DEPARTMENT.getId()) {
						for (int size = 0; size < deptLocTeamList.size(); size++) {
							empIDEntId = deptLocTeamList.get(size).getEntityId();
							UUID empId = deptLocTeamList.get(size).getEmpId();

							if ((deptLocTeamList.get(size).getEntityId().equals(memberList.get(i).getEntityId()))
									|| (deptLocTeamList.get(size).getEntityId().equals(memberList.get(i).getMemberId()))) {

								if(!isItemContains(selectedDepartment, deptLocTeamList.get(size))){
									selectedDepartment.add(deptLocTeamList.get(size));
									AlreadyDpt.add(deptLocTeamList.get(size).getEntityId());
								}
							}

							for (int j = 0; j < selectedDepartment.size(); j++) {
								if (!empIDEntId.equals(emptyId) &&
										((selectedDepartment.get(j).getEntityId()
												.equals(empIDEntId)) || selectedDepartment.get(j).getEmpId().equals(empIDEntId))) {
									mListView.setItemChecked(size, true);
								}else if(!empId.equals(emptyId)
										&&  selectedDepartment.get(j).getEmpId().equals(empId)){
									mListView.setItemChecked(size, true);
								}else {

									mListView.setItemChecked(size, false);
								}
							}
						}
						depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
						depLocTeamAdapter.notifyDataSetChanged();
					}
				}
			}

		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: setViewForDpt: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Team counterpart of setViewForDpt. It accepts member types of either the receiver or the
	 * entity team kind and records the matched entity ids in AlreadyTeam.
	 */
	public void setViewForTeam() {
		try {
			UUID empIDEntId;
			UUID emptyId = Utils.emptyUUID();
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).getMemberType() == ReceiverType.TEAM.getId() ||
							memberList.get(i).getMemberType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
						for (int size = 0; size < deptLocTeamList.size(); size++) {
							empIDEntId = deptLocTeamList.get(size).getEntityId();
							UUID empId = deptLocTeamList.get(size).getEmpId();

							if ((empIDEntId.equals(memberList.get(i).getEntityId()))
									|| (empIDEntId.equals(memberList.get(i).getMemberId()))) {

								if(!isItemContains(selectedTeam, deptLocTeamList.get(size))){
									selectedTeam.add(deptLocTeamList.get(size));
									AlreadyTeam.add(empIDEntId);
								}
							}

							for (int j = 0; j < selectedTeam.size(); j++) {
								if (!empIDEntId.equals(emptyId) &&
										((selectedTeam.get(j).getEntityId().equals(empIDEntId)) || (selectedTeam.get(j).getEmpId().equals(empIDEntId) ))) {
									mListView.setItemChecked(size, true);
								}else if(!empId.equals(emptyId) && selectedTeam.get(j).getEmpId().equals(empId)){
									mListView.setItemChecked(size, true);
								}
								else {
									mListView.setItemChecked(size, false);
								}
							}
						}
						depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
						depLocTeamAdapter.notifyDataSetChanged();
					}
				}
			}

		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: setViewForTeam: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}

	}

	// check that item is already in list or not
	public static boolean isItemContains(List<BaseModel> deptLoc , BaseModel baseModel) {
		// A non-empty employee id matches when it equals either id of a list entry; failing that,
		// a non-empty entity id is tested the same way. Example: a model with employee id E and an
		// empty entity id is found in an entry whose entity id is E. A null list gives false.
		UUID empId = baseModel.getEmpId();
		UUID entityId = baseModel.getEntityId();
		UUID id = Utils.emptyUUID();
		if(deptLoc != null){
			for (int i = 0; i < deptLoc.size(); i++) {
				UUID empIdList = deptLoc.get(i).getEmpId();
				UUID entityIdList = deptLoc.get(i).getEntityId();

				if (!empId.equals(id) && (empIdList.equals(empId) || entityIdList.equals(empId))) return true;

				else if (!entityId.equals(id) && (empIdList.equals(entityId) || entityIdList.equals(entityId))) return true;

			}
		}

		return false;

	}

	// remove item from list
	public static List<BaseModel> removeItem(List<BaseModel> deptLoc, BaseModel baseModel) {
		// Removes only the first entry matching under the same rule as isItemContains and returns
		// the same list object, which callers assign back; a null list throws.
		int size = deptLoc.size();
		UUID empId = baseModel.getEmpId();
		UUID entityId = baseModel.getEntityId();
		UUID id = Utils.emptyUUID();

		for (int i = 0; i < size; i++) {
			BaseModel model = deptLoc.get(i);
			UUID empIdList = model.getEmpId();
			UUID entityIdList = model.getEntityId();

			if (!empId.equals(id) && (empId.equals(empIdList) || empId.equals(entityIdList))) {
				deptLoc.remove(i);
				break;
			}else if (!entityId.equals(id) && (entityId.equals(empIdList) || entityId.equals(entityIdList))) {
				deptLoc.remove(i);
				break;
			}

		}

		return deptLoc;
	}

	/**
	 * Checks whether the list holds a member whose member id or entity id matches the given id
	 * @param id - member id or entity id
	 * **/
	public static boolean isContains(List<TMTaskMemberModel> modelList, String id){
		// Ids are compared as strings ignoring case, so an upper-case form of a UUID still
		// matches; a null list gives false.
		if(modelList != null){
			for (int i=0; i<modelList.size(); i++){
				if(modelList.get(i).getMemberId().toString().equalsIgnoreCase(id)||
						modelList.get(i).getEntityId().toString().equalsIgnoreCase(id)) return true;

			}
		}
		return false;
	}

	/**
	 * Builds the result from the selection row. Each row entry becomes a new TMTaskMemberModel,
	 * flagged assigned or member by memberType and marked owner when adding a task and the entry
	 * is the logged-in user. Teams and departments carry their entity id as member id plus their
	 * type; other kinds carry their employee id. Each id string is also appended to the matching
	 * static list.
	 */
	public void menuDone() {

		int size = SelectionRowAdapter.chatSelectionRowList.size();
		// Cleared first because the row, not the earlier taps, is what gets returned.
		memberList.clear();
		TMTaskMemberModel memberModel;
		BaseModel baseModel;
		for (int i=0; i<size; i++){
			memberModel = new TMTaskMemberModel();
			baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
			memberModel.setEntityId(baseModel.getEntityId());
			if (Commons.AssignTo.equals(memberType)) {
				memberModel.setAssigned(true);
			} else {
				memberModel.setMember(true);
			}
			if(Commons.Add.equals(operationType) && baseModel.getEmpId().equals(EwpSession.getSharedInstance().getEmpUUID())) {
				memberModel.setOwner(true);
			}
			if (baseModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()
						|| baseModel.getEntityType() == EDEntityType.DEPARTMENT.getId()) {

					memberModel.setMemberType(baseModel.getEntityType());
					memberModel.setMemberId(baseModel.getEntityId());
					memberModel.setEntityId(baseModel.getEntityId());
				}else {
					memberModel.setEmpId(baseModel.getEmpId());
					memberModel.setMemberId(baseModel.getEmpId());
				}
			memberModel.setEntityType(baseModel.getEntityType());
			memberModel.setCreatedDate(baseModel.getCreatedDate());
			memberModel.setName(baseModel.getName());
			memberModel.setName2(baseModel.getName2());
			memberModel.setOpType(DatabaseOperationType.ADD);
			memberModel.setFileName(baseModel.getFileName());
			memberModel.setThumbnailId(baseModel.getThumbnailId());

			if(memberModel.getEntityType() == EDEntityType.EMPLOYEE.getId()){
				if(memberModel.isAssigned()) {
					selectedAssigneeList.add(memberModel.getEmpId().toString());
				}else{
					selectedMemberList.add(memberModel.getEmpId().toString());
				}

			}else {
				if(memberModel.isAssigned()) {
					selectedAssigneeList.add(memberModel.getEntityId().toString());
				}else{
					selectedMemberList.add(memberModel.getEntityId().toString());
				}
			}
			memberList.add(memberModel);
		}

		Intent intent = new Intent();

		intent.putExtra("OperationType", operationType);
		intent.putExtra("MemberType", memberType);
		intent.putExtra("MemberList", memberList);
		// The caller receives result code 2 with the same three extra keys this screen reads in
		// onCreate.
		setResult(2, intent);
		finish();

	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		// The watcher is added after onCreate has built all views. From then on every text change
		// runs it, including programmatic setText("").
		mSearchView.addTextChangedListener(filterTextWatcher);
		super.onPostCreate(savedInstanceState);
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// trim() never returns null, so only the visible search widget gates filtering. A
			// blank query leaves the filter values null, which restores the full list.
			String query = s.toString().trim();
			if (query != null) {
				if (searchWidgetLayout.isShown()) {
					Filter filter = new SelectContactFilter().getFilter();
					filter.filter(query);
				}
			}

			// The close icon is shown and onTouch attached only while there is text, so onTouch
			// can rely on a right-hand drawable being present.
			if(!"".equals(mSearchView.getText().toString())){
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
				mSearchView.setOnTouchListener(TaskSelectMemberActivity.this);
			}else {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0,0,0);
				mSearchView.setOnTouchListener(null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// For the search box, a release whose raw x lies within the close icon's width of the
		// box's right edge clears the text: with the right edge at 1000 and a 48-wide icon, any x
		// of 952 or more clears. Other releases show the keyboard explicitly and pass the event
		// on, and every other action is consumed. The list view also uses this listener and always
		// gets false.
		switch (v.getId()){

			case R.id.search_view:
				if (event.getAction() == MotionEvent.ACTION_UP){
					if(event.getRawX() >= mSearchView.getRight() -
								mSearchView.getCompoundDrawables()[2].getBounds().width()){
						mSearchView.setText("");
						mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0,0,0);
						return true;
					}else {
						com.galnelia.bizchat.utils.Utils.showSoftKeyboard(this, mSearchView);
						return false;
					}

				}else {
					gestureDetector.setOnDoubleTapListener(null);
				}
				return true;
		}

		return false;

	}
	/**
	 * Rebuilds the adapter rows from recipientList, which it sorts and reorders in place, so
	 * passing employeeList or deptLocTeamList reorders that field. It then hands the adapter the
	 * kind list for receiverType, shows either the list or the matching empty message, and
	 * refreshes the menu.
	 */
	private void setAdapter(List<BaseModel> recipientList, boolean flag) {

		// names starting with a digit or a symbol are moved to the end

		Collections.sort(recipientList, new DeptLocTeamComparator() );

		// A first character counts as a letter only if it matches neither the digit nor the
		// non-word pattern and does match the letter class; anything else joins the "#" group
		// below.
		Pattern pNumber = Pattern.compile("[0-9]{1,}");
		Pattern pSpecial = Pattern.compile("[^\\w]{1,}");
		Pattern pCharacter = Pattern.compile("[A-Z,a-z]{1,}" );

		// The loop walks a copy so entries can be removed from recipientList meanwhile, and moved
		// entries keep their sorted order at the end. Example: a sorted 3rd, Ann, Ben becomes Ann,
		// Ben, 3rd. Null or blank names are left in place by this pass.
		List<BaseModel> copyList = new ArrayList<BaseModel>(recipientList);

		List<BaseModel> destinationList = new ArrayList<BaseModel>();

		for(BaseModel baseModel : copyList) {
			if(baseModel.getName() != null && baseModel.getName().trim().length() > 0) {
				String s = String.valueOf(baseModel.getName().charAt(0));
				if (pNumber.matcher(s).matches() || pSpecial.matcher(s).matches() || !pCharacter.matcher(s).matches()) {
					destinationList.add(baseModel);
					recipientList.remove(baseModel);
				}
			}
		}
		recipientList.addAll(destinationList);

		// end setting for 0-9

		String previousSectionLetter = null;
		List<ParentAdapter.Row> newRows = new ArrayList<ParentAdapter.Row>();

		int sectionPosition = 0;

		for (BaseModel recipient : recipientList) {
			char curSectionLetter = (recipient.getName().toUpperCase())
					.charAt(0);
			String s = (String.valueOf(curSectionLetter));
			if ((pNumber.matcher(s).matches()) || (pSpecial.matcher(s).matches()) || (!pCharacter.matcher(s).matches())) {
				s = "#";
			}
			// A change of letter closes the previous section. Example: Ann, Amy, Ben give rows
			// Section A(0), Ann(1), Amy(2), Section B(3), Ben(4). Reaching Ben adds {A, 0, 2} and
			// sets the next start to 3, and the block after the loop adds {B, 3, 4}.
			if ((previousSectionLetter != null)
					&& (!s.equals(previousSectionLetter))) {
				Object[] section = {
						previousSectionLetter, sectionPosition,
						newRows.size() - 1 };

				this.alphabet.add(section);
				sectionPosition = newRows.size();
			}
			// RecipientList is sorted, so check for new section looking only at
			// first name's first letter

			if ((!s.equals(previousSectionLetter))
					&& !(recipient.getName().equalsIgnoreCase("~header~"))) {
				// A new letter gets a header row and a sections entry, except when the item
				// opening it is named "~header~", which is added only as a plain row.
				newRows.add(new ParentAdapter.Section(s));
				this.sections.put(s, sectionPosition);
			}
			newRows.add(new ParentAdapter.ItemRecipient(recipient));
			previousSectionLetter = s;
		}
		// Closes the last section; an empty list adds nothing to alphabet.
		if (previousSectionLetter != null) {
			Object[] section = { previousSectionLetter, sectionPosition,
					newRows.size() - 1 };

			this.alphabet.add(section);
		}

		depLocTeamAdapter.setRows(newRows);

		depLocTeamAdapter.setType(selectedType);

		// The adapter gets the kind list for the current tab, so rows already picked draw as
		// checked.
		switch (receiverType) {
			case TEAM:
				depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
				break;
			case DEPARTMENT:
				depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
				break;
			case INTERNAL_USER:
				depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
				break;

		}
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(this.depLocTeamAdapter);
		depLocTeamAdapter.notifyDataSetChanged();
		// The employee tab counts as empty unless the adapter has more than one row, other tabs
		// unless it has any. An empty tab hides the list and shows the no-search-results text
		// while a query is typed, or the tab's own no-data text otherwise.
		if (depLocTeamAdapter.getCount() > (((receiverType.getId() == ReceiverType.INTERNAL_USER.getId()) ? 1
				: 0))) {

			textNoDataMsg.setVisibility(View.GONE);
			textNoSearchDataMsg.setVisibility(View.GONE);

		} else {
			if (receiverType.getId() == ReceiverType.DEPARTMENT.getId()) {

				mListView.setVisibility(View.GONE);

				if (mSearchView.getText().toString().length() > 0) {
					textNoSearchDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setVisibility(View.GONE);
				} else {
					textNoSearchDataMsg.setVisibility(View.GONE);
					textNoDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setText(getResources().getString(
							R.string.EDNoDepartmentsAnd));
				}
			} else if (receiverType.getId() == ReceiverType.TEAM.getId()) {

				mListView.setVisibility(View.GONE);

				if (mSearchView.getText().toString().length() > 0) {
					textNoSearchDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setVisibility(View.GONE);
				} else {
					textNoSearchDataMsg.setVisibility(View.GONE);
					textNoDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setText(getResources().getString(
							R.string.EDNoTeamsAnd));
				}

			} else {

				mListView.setVisibility(View.GONE);

				if (mSearchView.getText().toString().length() > 0) {
					textNoSearchDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setVisibility(View.GONE);
				} else {
					textNoSearchDataMsg.setVisibility(View.GONE);
					textNoDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setText(getResources().getString(
							R.string.PFActivityStreamNoEmployeesAnd));
				}
			}

		}

		// done is set only once onCreateOptionsMenu has run, so calls before that skip refreshing
		// the menu.
		if (done != null) {
			this.supportInvalidateOptionsMenu();
			invalidateOptionsMenu();
		}

	}

	@Override
	public void onSuccess(String requestCode, Object responseObject) {
		Log.i("TaskSelectMember", "onSuccess: " + requestCode + ", " + responseObject);
	}

	@Override
	public void onFailure(String requestCode, Object responseObject) {
		Log.i("TaskSelectMember", "onFailure: " + requestCode + ", " + responseObject);

		com.galnelia.bizchat.utils.Utils.ScreenName = "";
		// Only an EwpException leads to a dialog. ReportingError maps it to a message, and
		// INVALID_LOGIN_TOKEN, INVALID_TOKEN_INFO or an empty message show nothing. The dialog is
		// posted to the UI thread.
		if (responseObject instanceof EwpException) {
			EwpException exception = (EwpException) responseObject;
			ReportingError reportingError = new ReportingError(mContext);
			final String finalStrMessage = reportingError.checkResponse(exception);


			if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) &&
					!"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (!finalStrMessage.equals("")) {
							com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", com.galnelia.bizchat.utils.Utils
									.actionBarTitle(finalStrMessage).toString());

						}
					}
				});
			}
		}
	}

	/**
	 * Loads employees, departments or teams in the background
	 ***/

	private class AsyncLoadDataTask extends AsyncTask<Void, Void, Object> {

		boolean flag = false;
		String type = "";

		/**
		 * A non-empty tab saved to the session by onStop overrides the requested type;
		 * onPostExecute clears it, so only the first load after a stop uses it.
		 */
		public AsyncLoadDataTask(boolean flag, String s) {
			this.flag = flag;
			this.type = s;
			if(!TextUtils.isEmpty(EwpSession.getSharedInstance().getSelectedTab())){
				this.type = EwpSession.getSharedInstance().getSelectedTab();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The visible wheel also makes dispatchTouchEvent and onKeyDown swallow input until
			// onPostExecute hides it.
			if ((loading != null) && (!loading.isShown())) {
				loading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(Void... params) {

			try {
				// Each branch loads one list and swaps matching row entries for the loaded
				// instances on the UI thread, where taps and chip removals change the row; each
				// posted step first puts back the list this load read, as a load of another tab
				// may have replaced it meanwhile. Only EwpException is caught, and the sync below
				// runs either way.
				if ("Department".equals(type)) {
					DepartmentDataService departmentDataService = new DepartmentDataService();
					deptLocTeamList = departmentDataService.getDepartmentShortInformation(true);
					final List<BaseModel> loaded = deptLocTeamList;

					runOnUiThread(new Runnable() {
						public void run() {
							deptLocTeamList = loaded;
							// A non-empty employee id is matched against either loaded id, or else
							// a non-empty entity id against the loaded entity id. The first match
							// replaces the row entry, so the row holds the same instances as the
							// list about to be shown.
							for(int i=0; i<SelectionRowAdapter.chatSelectionRowList.size(); i++){
								BaseModel tempBaseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
								String tempEmpID = tempBaseModel.getEmpId().toString().toString();
								String tempEntityID = tempBaseModel.getEntityId().toString();
								String emptyID = Utils.emptyUUIDString();
								int lenght = deptLocTeamList.size();
								for (int j = 0; j < lenght; j++) {
									BaseModel baseModel = deptLocTeamList.get(j);
									if (!tempEmpID.equalsIgnoreCase(emptyID) &&
											(tempEmpID.equalsIgnoreCase(baseModel.getEmpId().toString())
													|| tempEmpID.equalsIgnoreCase(baseModel.getEntityId().toString()))) {
										SelectionRowAdapter.chatSelectionRowList.set(i, baseModel);
										break;
									} else if (!tempEntityID.equalsIgnoreCase(emptyID) &&
											tempEntityID.equalsIgnoreCase(baseModel.getEntityId().toString())) {
										SelectionRowAdapter.chatSelectionRowList.set(i, baseModel);
										break;
									}
								}
							}
						}
					});

				} else if ("Team".equals(type)) {
					EmployeeGroupDataService teamShortInfoService = new EmployeeGroupDataService();
					deptLocTeamList = teamShortInfoService.getTeamShortInformation(true);
					final List<BaseModel> loaded = deptLocTeamList;

					runOnUiThread(new Runnable() {
						public void run() {
							deptLocTeamList = loaded;
							for(int i=0; i<SelectionRowAdapter.chatSelectionRowList.size(); i++){
								BaseModel tempBaseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
								String tempEmpID = tempBaseModel.getEmpId().toString().toString();
								String tempEntityID = tempBaseModel.getEntityId().toString();
								String emptyID = Utils.emptyUUIDString();
								int lenght = deptLocTeamList.size();
								for (int j = 0; j < lenght; j++) {
									BaseModel baseModel = deptLocTeamList.get(j);
									if (!tempEmpID.equalsIgnoreCase(emptyID) &&
											(tempEmpID.equalsIgnoreCase(baseModel.getEmpId().toString())
													|| tempEmpID.equalsIgnoreCase(baseModel.getEntityId().toString()))) {
										SelectionRowAdapter.chatSelectionRowList.set(i, baseModel);
										break;
									} else if (!tempEntityID.equalsIgnoreCase(emptyID) &&
											tempEntityID.equalsIgnoreCase(baseModel.getEntityId().toString())) {
										SelectionRowAdapter.chatSelectionRowList.set(i, baseModel);
										break;
									}
								}
							}
						}
					});
				} else if ("AllEmployee".equals(type)) {
					EmployeeDataService empshortinfo = new EmployeeDataService();
					employeeList = empshortinfo.getEmployeeShortInformationForTask("");

					runOnUiThread(new Runnable() {
						public void run() {
							// Same swap against employeeList. Nothing is put back first, because
							// employeeList is assigned only in this branch and in the catch below.
							for(int i=0; i<SelectionRowAdapter.chatSelectionRowList.size(); i++){
								BaseModel tempBaseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
								String tempEmpID = tempBaseModel.getEmpId().toString().toString();
								String tempEntityID = tempBaseModel.getEntityId().toString();
								String emptyID = Utils.emptyUUIDString();
								int lenght = employeeList.size();
								for (int j = 0; j < lenght; j++) {
									BaseModel baseModel = employeeList.get(j);
									if (!tempEmpID.equalsIgnoreCase(emptyID) &&
											(tempEmpID.equalsIgnoreCase(baseModel.getEmpId().toString())
													|| tempEmpID.equalsIgnoreCase(baseModel.getEntityId().toString()))) {
										SelectionRowAdapter.chatSelectionRowList.set(i, baseModel);
										break;
									} else if (!tempEntityID.equalsIgnoreCase(emptyID) &&
											tempEntityID.equalsIgnoreCase(baseModel.getEntityId().toString())) {
										SelectionRowAdapter.chatSelectionRowList.set(i, baseModel);
										break;
									}
								}
							}
						}
					});
				}
			} catch (EwpException ewpEx) {
				LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: doInBackground: Exception: EwpException: " +  EwpException.toString(ewpEx.getStackTrace()));
				// If still null, employeeList becomes empty rather than null, so the sync and
				// setAdapter that follow can call size() on it; a failed department or team load
				// keeps whatever deptLocTeamList held.
				if (employeeList == null) {
					employeeList = new ArrayList<BaseModel>();
				}
			}

			// Runs even after a caught load error, checking the row against whatever list is
			// current, on the UI thread as the swaps above.
			final String type = this.type;
			// The employee tab never writes deptLocTeamList, so for that tab nothing is put back.
			final List<BaseModel> loaded = "AllEmployee".equals(type) ? null : deptLocTeamList;
			runOnUiThread(new Runnable() {
				public void run() {
					if (loaded != null) deptLocTeamList = loaded;
					syncSelectionRowWithExistingItems(type);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The runnables posted from doInBackground were queued on the main thread before this
			// result, so the row swaps and the sync are already done. An active search re-runs the
			// filter against the new list; otherwise the full list is shown and the members passed
			// in are ticked.
			super.onPostExecute(result);
			String searchText = mSearchView.getText().toString();
			if (!TextUtils.isEmpty(searchText) && searchWidgetLayout.isShown()) {

				ListFilter filter = new ListFilter();
				filter.filter(searchText);

			} else {

				if ("AllEmployee".equals(type)) {
					setAdapter(employeeList, false);
					getIntentData();
				} else if ("Department".equals(type)) {
					setAdapter(deptLocTeamList, false);
					setViewForDpt();
				} else if ("Team".equals(type)) {
					setAdapter(deptLocTeamList, false);
					setViewForTeam();
				}

			}

			if ((loading != null) && (loading.isShown())) {

				loading.setVisibility(View.GONE);
			}
			// Clearing the saved tab and the font-size flag ends the restore path, so later loads
			// use the requested type and a later onCreate with an empty MemberList starts an empty
			// row.
			EwpSession.getSharedInstance().setSelectedTab("");
			EwpSession.getSharedInstance().setIsFontSizeChanged(false);

			// Redrawn last, so the chips reflect swaps and removals made by the sync.
			showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
		}
	}

	/**
	 * ListFilter class will work for search option
	 **/
	public class ListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Collapses runs of spaces and lower-cases the query. Example: "  Ann   Lee " becomes
			// "ann lee", which matches an employee whose name and name2 are Ann and Lee.
			String filterString = constraint.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());

			FilterResults results = new FilterResults();
			// An empty query leaves values null, which publishResults treats as a reset to the
			// full list.
			if ((constraint != null) && (constraint.toString().length() > 0)) {

				if (selectedType.equalsIgnoreCase("AllEmployee")) {
					ArrayList<BaseModel> filteredList = new ArrayList<BaseModel>();
					synchronized (this) {
						for (BaseModel employee : employeeList) {
							String fullName = employee.getName() + " " + employee.getName2();
							if(fullName.toLowerCase(Locale.getDefault()).contains(filterString) ||
									fullName.toLowerCase(Locale.getDefault()).contains(filterString)) {
								filteredList.add(employee);
							}
						}
						results.count = filteredList.size();
						results.values = filteredList;
					}


				} else {
					ArrayList<BaseModel> deptLocTeamListResult = new ArrayList<BaseModel>();
					synchronized (this) {
						// Departments and teams are matched on their name only.
						for (BaseModel dep : deptLocTeamList) {
							String depName = dep.getName();
							if (depName.toLowerCase(Locale.getDefault()).contains(filterString) ||
									depName.toLowerCase(Locale.getDefault()).contains(filterString)) {
								deptLocTeamListResult.add(dep);
							}
						}
						results.count = deptLocTeamListResult.size();
						results.values = deptLocTeamListResult;
					}

				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			// Runs on the UI thread. A result with no matches shows the no-results text and hides
			// the list panel and the alphabet track; otherwise both are shown and setAdapter
			// rebuilds the rows from the matches.
			if (selectedType.equalsIgnoreCase("AllEmployee")) {
				@SuppressWarnings("unchecked")
				ArrayList<BaseModel> filteredList = (ArrayList<BaseModel>) results.values;
				if (results.values != null) {

					if (filteredList.isEmpty()) {

						textNoSearchDataMsg.setVisibility(View.VISIBLE);
						relativePanel.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);

					} else {

						textNoSearchDataMsg.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						relativePanel.setVisibility(View.VISIBLE);
					}

					setAdapter(filteredList, true);

				} else {

					// Reset the filtered list
					textNoSearchDataMsg.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					relativePanel.setVisibility(View.VISIBLE);
					// A copy is passed, so setAdapter's in-place reordering works on the copy and
					// leaves employeeList itself as it is.
					setAdapter(new ArrayList<>(employeeList), false);
				}

			} else {
				@SuppressWarnings("unchecked")
				ArrayList<BaseModel> filteredList = (ArrayList<BaseModel>) results.values;
				if (results.values != null) {
					if (filteredList.isEmpty()) {

						textNoSearchDataMsg.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						relativePanel.setVisibility(View.GONE);

					} else {

						textNoSearchDataMsg.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						relativePanel.setVisibility(View.VISIBLE);
					}
					setAdapter(filteredList, true);
				} else {
					/* Reset the filtered list */
					textNoSearchDataMsg.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					relativePanel.setVisibility(View.VISIBLE);
					setAdapter(new ArrayList<>(deptLocTeamList), true);

				}
			}
		}

	}

	/**
	 * Provides the filter used for the search query
	 */
	private class SelectContactFilter implements Filterable {

		@Override
		public Filter getFilter() {
			// Returns a fresh ListFilter on each call, so each text change filters with a new
			// instance.
			return new ListFilter();
		}
	}

	@Override
	protected void onResume() {
		// AllFragment.isNotifyAdapter is a static flag read here to refresh the rows. After a
		// pause, the shared row, which is static and outlives this instance, is redrawn once when
		// it has entries.
		if (AllFragment.isNotifyAdapter && depLocTeamAdapter != null) {
			depLocTeamAdapter.notifyDataSetChanged();
		}
		if (isFromOnPause) {
			if (depLocTeamAdapter != null) {
				depLocTeamAdapter.notifyDataSetChanged();
				if (SelectionRowAdapter.chatSelectionRowList != null
						&& SelectionRowAdapter.chatSelectionRowList.size() > 0) {
					showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
				}
			}
			isFromOnPause = false;
		}
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		isFromOnPause = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Pairs with registerReceiver in viewInit; a failure is only logged.
			unregisterReceiver(itemClickReceiver);
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: onDestroy: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}

		// Fresh lists, so the next instance starts without these ids; on a recreation,
		// recreateSelectionRow refills them in the new onCreate.
		selectedAssigneeList = new ArrayList<String>();
		selectedMemberList = new ArrayList<String>();
	}

	/** Item click receiver for get event when select any item */
	private class SelectionRowItemClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles broadcasts on the action registered in viewInit whose Data bundle names a
			// selection-row entry to drop. The row is first de-duplicated by BaseModel.equals. The
			// entry then leaves the row, its kind list and memberList, the check marks are reset,
			// and the menu and row are redrawn.
			Log.i("TaskSelectMember", "Item Clicked");
			if (intent != null && intent.getBundleExtra("Data") != null) {
				try {
					int count = SelectionRowAdapter.chatSelectionRowList.size();
					ArrayList<BaseModel> temp = new ArrayList<BaseModel>();
					// iterate the arraylist.get all element.
					for (int k = 0; k < count; k++) {
						if (!temp.contains(SelectionRowAdapter.chatSelectionRowList.get(k))) {
							temp.add(SelectionRowAdapter.chatSelectionRowList.get(k));
						}
					}
					SelectionRowAdapter.chatSelectionRowList.clear();
					SelectionRowAdapter.chatSelectionRowList.addAll(temp);
				} catch (Exception e) {
					LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: onReceive: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
				}
				Bundle bundleData = intent.getBundleExtra("Data");
				// Ids are lower-cased to match UUID.toString(), which prints lowercase hex.
				// Departments and teams are looked up by the EmployeeId value and employees by
				// EmployeeIdForTask, and the model SelectionRowAdapter.removeItem returns is then
				// dropped from the kind list.
				String empID = bundleData.getString("EmployeeIdForTask").toLowerCase();
				String empIdEntId = bundleData.getString("EmployeeId").toLowerCase();
				int entityType = bundleData.getInt("EntityType");
				if ((entityType == ReceiverType.DEPARTMENT.getId()) || (entityType == EDEntityType.DEPARTMENT.getId())) {

					selectedDepartment = removeItem(selectedDepartment, SelectionRowAdapter.removeItem(empIdEntId));

				} else if ((entityType == ReceiverType.TEAM.getId()) || (entityType == EDEntityType.EMPLOYEE_GROUP.getId())) {

					selectedTeam = removeItem(selectedTeam, SelectionRowAdapter.removeItem(empIdEntId));

				} else {

					selectedEmployees = removeItem(selectedEmployees, SelectionRowAdapter.removeItem(empID));
				}

				// All list-view checks are cleared and the adapter is given the current tab's
				// list, so the removed entry loses its mark whichever tab it belongs to.
				mListView.clearChoices();

				if (selectedType.equalsIgnoreCase("Department")) {
					depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
				} else if (selectedType.equalsIgnoreCase("Team")) {
					depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
				} else {
					depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
				}

				depLocTeamAdapter.notifyDataSetChanged();

				removeItemFromIntentMemberList(empID, empIdEntId);
				supportInvalidateOptionsMenu();
				invalidateOptionsMenu();
				showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
			}
		}
	}

	/**
	 * Drops selection-row entries of the loaded kind whose ids are absent from the fresh list,
	 * using the same match rule as the swap. Example: with teams T1 and T2 in the row and only T1
	 * loaded, T2 leaves the row by entity id and leaves selectedTeam. An empty loaded list removes
	 * nothing, and after a scan error, which is logged, whatever was collected is still removed.
	 */
	private void syncSelectionRowWithExistingItems(String type){
		try {
			if ("Department".equals(type)) {
				for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
					BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
					String empID = baseModel.getEmpId().toString().toString();
					String entityID = baseModel.getEntityId().toString();
					String emptyID = Utils.emptyUUIDString();
					int entityType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
					int lenght = deptLocTeamList.size();

					if(entityType == EDEntityType.DEPARTMENT.getId() || entityType == ReceiverType.DEPARTMENT.getId()) {
						if (lenght > 0) {
							boolean flag = false;
							for (int j = 0; j < lenght; j++) {
								BaseModel model = deptLocTeamList.get(j);
								if (!empID.equalsIgnoreCase(emptyID) &&
										(empID.equalsIgnoreCase(model.getEmpId().toString())
												|| empID.equalsIgnoreCase(model.getEntityId().toString()))) {
									flag = true;
									break;
								} else if (!entityID.equalsIgnoreCase(emptyID) &&
										entityID.equalsIgnoreCase(model.getEntityId().toString())) {
									flag = true;
									break;
								}

							}
							if (!flag) {
								deletedItems.add(baseModel);
							}
						}
					}
				}
			} else if ("Team".equals(type)) {
				for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
					BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
					String empID = baseModel.getEmpId().toString().toString();
					String entityID = baseModel.getEntityId().toString();
					String emptyID = Utils.emptyUUIDString();
					int entityType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
					int lenght = deptLocTeamList.size();

					if(entityType == EDEntityType.EMPLOYEE_GROUP.getId() || entityType == ReceiverType.TEAM.getId()) {
						if (lenght > 0) {
							boolean flag = false;
							for (int j = 0; j < lenght; j++) {
								BaseModel model = deptLocTeamList.get(j);
								if (!empID.equalsIgnoreCase(emptyID) &&
										(empID.equalsIgnoreCase(model.getEmpId().toString())
												|| empID.equalsIgnoreCase(model.getEntityId().toString()))) {
									flag = true;
									break;
								} else if (!entityID.equalsIgnoreCase(emptyID) &&
										entityID.equalsIgnoreCase(model.getEntityId().toString())) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								deletedItems.add(baseModel);
							}
						}
					}
				}
			} else if ("AllEmployee".equals(type)) {

				for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
					BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
					String empID = baseModel.getEmpId().toString().toString();
					String entityID = baseModel.getEntityId().toString();
					String emptyID = Utils.emptyUUIDString();
					int entityType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
					int lenght = employeeList.size();
					if(entityType == EDEntityType.EMPLOYEE.getId() || entityType == ReceiverType.INTERNAL_USER.getId()) {
						if (lenght > 0) {
							boolean flag = false;
							for (int j = 0; j < lenght; j++) {
								BaseModel model = employeeList.get(j);
								if (!empID.equalsIgnoreCase(emptyID) &&
										(empID.equalsIgnoreCase(model.getEmpId().toString())
												|| empID.equalsIgnoreCase(model.getEntityId().toString()))) {
									flag = true;
									break;
								} else if (!entityID.equalsIgnoreCase(emptyID) &&
										entityID.equalsIgnoreCase(model.getEntityId().toString())) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								deletedItems.add(baseModel);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: syncSelectionRowWithExistingItems: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}


		for (int i = 0; i < deletedItems.size(); i++) {
			SelectionRowAdapter.removeItem(deletedItems.get(i).getEntityId().toString());
		}
		syncSelectionRowWithSelectedItems(deletedItems, type);
	}

	/**
	 * Removes each collected entry from the kind list for the tab, then gives deletedItems a new
	 * empty list for the next sync.
	 */
	private void syncSelectionRowWithSelectedItems(ArrayList<BaseModel> selectedRows, String type) {
		try {
			for (int i = 0; i < selectedRows.size(); i++) {
				if ("Department".equals(type)) {
					selectedDepartment = removeItem(selectedDepartment, selectedRows.get(i));
				} else if ("Team".equals(type)) {
					selectedTeam = removeItem(selectedTeam, selectedRows.get(i));
				} else if ("AllEmployee".equals(type)) {
					selectedEmployees = removeItem(selectedEmployees, selectedRows.get(i));
				}

			}
			deletedItems = new ArrayList<BaseModel>();
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: syncSelectionRowWithSelectedItems: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}
	}

	/***
	 * Rebuilds the selection row from the members passed to this screen
	 ***/
	private void recreateSelectionRow() {
		try {
			for (int i = 0; i < memberList.size(); i++) {

				TMTaskMemberModel memberModel = memberList.get(i);
				// Copies the member into a BaseModel, with the member id as employee id and the
				// member type as entity type. Members built by menuDone or
				// addItemToIntentMemberList carry the entity id as member id for teams and
				// departments.
				BaseModel baseModel = new BaseModel();
				baseModel.setEmpId(memberModel.getMemberId());
				baseModel.setEntityId(memberModel.getEntityId());
				baseModel.setEntityType(memberModel.getMemberType());
				baseModel.setName(memberModel.getName());
				baseModel.setName2(memberModel.getName2());
				baseModel.setFileName(memberModel.getFileName());
				baseModel.setOpType(memberModel.getOpType());
				baseModel.setCreatedDate(memberModel.getCreatedDate());
				baseModel.setAssigned(memberModel.isAssigned);
				baseModel.setThumbnailId(memberModel.thumbnailId);

				// restrict owner in member selection screen
				if (!memberModel.isOwner() || !"Member".equalsIgnoreCase(memberType)) {
					// AssignTo mode keeps only assigned entries. Member mode keeps only unassigned
					// ones and, when adding a task, leaves out the logged-in user.
					if (Commons.AssignTo.equalsIgnoreCase(memberType) && memberModel.isAssigned()) {
						SelectionRowAdapter.chatSelectionRowList.add(baseModel);
					} else if ("Member".equalsIgnoreCase(memberType) && !memberModel.isAssigned()
							// restrict login user in member list for ADD task operation type
							&& (!Commons.Add.equals(operationType) || !EwpSession.getSharedInstance().getEmpID().equals(baseModel.getEmpId()))) {
						SelectionRowAdapter.chatSelectionRowList.add(baseModel);
					}

				// Every entry not excluded by the owner rule records its id as assignee or member:
				// the employee id for employees, the entity id otherwise. These ids drive the
				// Member-mode tap guard.
				if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
					if (memberModel.isAssigned()) {
						selectedAssigneeList.add(baseModel.getEmpId().toString());
					} else {
						selectedMemberList.add(baseModel.getEmpId().toString());
					}

				} else {
					if (memberModel.isAssigned()) {
						selectedAssigneeList.add(baseModel.getEntityId().toString());
					} else {
						selectedMemberList.add(baseModel.getEntityId().toString());
					}
				}
			}


			}
		}catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: recreateSelectionRow: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}
				// After a de-duplication pass, the row is split into the per-kind lists by entity
				// type; types other than employee, team or department go to none of them.
				removeDuplicatesFromSelectionRowList(SelectionRowAdapter.chatSelectionRowList);
				int lengh = SelectionRowAdapter.chatSelectionRowList.size();
				BaseModel baseModel;
				for (int i = 0; i < lengh; i++) {
					baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
					if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
						selectedEmployees.add(baseModel);
					} else if (baseModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
						selectedTeam.add(baseModel);
					} else if (baseModel.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
						selectedDepartment.add(baseModel);
					}
				}

	}

	/***
	 * Correct the arraylist that is using to show as selection row
	 ***/
	private void removeDuplicatesFromSelectionRowList(List<BaseModel> list) {
		// Keeps the first of any entries that isItemContains treats as the same, and both branches
		// apply the same test. Example: an entry with employee id A followed by one with entity id
		// A keeps only the first. The result is written into the shared row, whichever list was
		// passed.
		List<BaseModel> tempSelectedDepLocEmp = new ArrayList<>();
		int lengh = list.size();
		for (int i = 0; i < lengh; i++) {
			BaseModel baseModel = list.get(i);
			if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
				if (!isItemContains(tempSelectedDepLocEmp, baseModel)) {
					tempSelectedDepLocEmp.add(baseModel);
				}
			} else {

				if (!isItemContains(tempSelectedDepLocEmp, baseModel)) {
					tempSelectedDepLocEmp.add(baseModel);
				}
			}

		}
		SelectionRowAdapter.chatSelectionRowList.clear();
		SelectionRowAdapter.chatSelectionRowList.addAll(tempSelectedDepLocEmp);
	}

	/** show selection row when any event occur (Add / Remove) */
	private void showSelectionRow(List<BaseModel> selectionRowtList, String action) {
		// Hides the panel for an empty row. Otherwise it shows a de-duplicated copy and leaves the
		// shared list unchanged. The adapter and its horizontal layout manager are created on the
		// first non-empty call and reused after, and an Add scrolls to the last chip.
		int count = selectionRowtList.size();

		if (selectionRowtList == null || count == 0) {
			rvSelectionRowPanel.setVisibility(View.GONE);
		} else {
			rvSelectionRowPanel.setVisibility(View.VISIBLE);
			List<BaseModel> tempSRowtList = null;
			try {
				tempSRowtList = new ArrayList<BaseModel>();
				for (int k = 0; k < count; k++) {
					if (selectionRowtList.get(k).getEntityType() == EDEntityType.EMPLOYEE.getId()) {
						if (!isItemContains(tempSRowtList, selectionRowtList.get(k))) {
							tempSRowtList.add(selectionRowtList.get(k));
						}
					} else {
						if (!isItemContains(tempSRowtList, selectionRowtList.get(k))) {
							tempSRowtList.add(selectionRowtList.get(k));
						}
					}
				}
				selectionRowtList = tempSRowtList;
			} catch (Exception e) {
				LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: showSelectionRow: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
			}

			if (selectionRowAdapter == null) {
				LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
				rvSelectionRow.setLayoutManager(horizontalLayoutManagaer);
				selectionRowAdapter = new SelectionRowAdapter(this, com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT);
				selectionRowAdapter.setData(selectionRowtList);
				rvSelectionRow.setAdapter(selectionRowAdapter);
			} else {
				selectionRowAdapter.setData(selectionRowtList);
				selectionRowAdapter.notifyDataSetChanged();
			}

			if ("Add".equalsIgnoreCase(action)) {
				rvSelectionRow.scrollToPosition(selectionRowtList.size() - 1);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; no result is set, so the caller
		// receives RESULT_CANCELED.
		super.onBackPressed();
		menuBack();
		finish();
	}

	public void menuBack() {
	}

	/***
	 * method which is remove duplicated items in case case events occurs
	 ***/
	private void removeDuplicateFromSelection(List<BaseModel> selectionRowList) {
		// De-duplicates by BaseModel.equals rather than by the isItemContains id rule, so only
		// equal entries merge; the result replaces the shared row's contents.
		List<BaseModel> tempSelectedDepLocEmp = new ArrayList<>();
		try {
			for (int i = 0; i < selectionRowList.size(); i++) {
				if (!tempSelectedDepLocEmp.contains(selectionRowList.get(i))) {
					tempSelectedDepLocEmp.add(selectionRowList.get(i));
				}
			}
		}catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskSelectMemberActivity: removeDuplicateFromSelection: Exception: Exception: " +  EwpException.toString(e.getStackTrace()));
		}
		SelectionRowAdapter.chatSelectionRowList.clear();
		SelectionRowAdapter.chatSelectionRowList.addAll(tempSelectedDepLocEmp);
	}

	/***
	 * set Employee/Team/Department list when face configuration changed (when any of these selected before rotate the screen
	 ***/
	private void setSelectedEmpTeamLocDep(List<BaseModel> chatSelectionRowList) {
		Log.i("ChatSelectContact", "IsFontSizeChanged: "+EwpSession.getSharedInstance().getIsFontSizeChanged());
		// Acts only when the session flags a recreation, splitting the surviving row into the kind
		// lists the same way recreateSelectionRow does.
		if (EwpSession.getSharedInstance().getIsFontSizeChanged()) {
			int length = chatSelectionRowList.size();
			BaseModel baseModel;
			for (int i = 0; i < length; i++) {
				baseModel = chatSelectionRowList.get(i);
				if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
					selectedEmployees.add(baseModel);
				} else if (baseModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
					selectedTeam.add(baseModel);
				} else if (baseModel.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
					selectedDepartment.add(baseModel);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		// Clears the recreation flag and saves the current tab. During a configuration change,
		// onRetainCustomNonConfigurationInstance runs after onStop and sets the flag again, so
		// only a recreated instance sees it true in its onCreate.
		super.onStop();
		EwpSession.getSharedInstance().setIsFontSizeChanged(false);
		EwpSession.getSharedInstance().setSelectedTab(selectedType);
	}

	/*** Call the method when screen size has changed */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Marks the session so the recreated activity refills its kind lists from the surviving
		// row.
		EwpSession.getSharedInstance().setIsFontSizeChanged(true);
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public Object getLastCustomNonConfigurationInstance() {
		return super.getLastCustomNonConfigurationInstance();
	}

	/**
	 * For removing selected Employee which one was selected by free hand move after launch the selection activity
	 * ***/
	private void removeItemFromIntentMemberList(String employeeId, String teamId){
		// Keeps only members whose member id matches neither string, compared ignoring case; the
		// kept entries are written back into the same memberList object.
		ArrayList<TMTaskMemberModel> tmpMemberList = new ArrayList<TMTaskMemberModel>();
		for(int i=0; i<memberList.size(); i++){
			if(!(memberList.get(i).getMemberId().toString().equalsIgnoreCase(employeeId) ||
					memberList.get(i).getMemberId().toString().equalsIgnoreCase(teamId)))
				tmpMemberList.add(memberList.get(i));

		}

		memberList.clear();
		memberList.addAll(tmpMemberList);
	}

	/**Add new employee to intent member list which one was selected by free hand move after launching the selection activity
	 * @param baseModel which one was selected by free hand move***/
	private void addItemToIntentMemberList(BaseModel baseModel){
		// Applies menuDone's mapping to one tapped item. It is flagged assigned or member by
		// memberType and owner for the logged-in user when adding a task; employees are keyed by
		// employee id, and other kinds by entity id with their type as member type.
		boolean isAssigned = Commons.AssignTo.equals(memberType);
		boolean isAdd = Commons.Add.equals(operationType);
		// mark the login user as owner for ADD task
		UUID empId = EwpSession.getSharedInstance().getEmpUUID();
		TMTaskMemberModel memberModel = new TMTaskMemberModel();
		memberModel.setEntityId(baseModel.getEntityId());
		if (isAssigned) {
			memberModel.setAssigned(true);
			memberModel.setMember(false);
		} else {
			memberModel.setMember(true);
			memberModel.setAssigned(false);
		}
		if(isAdd && baseModel.getEmpId().equals(empId)) {
			memberModel.setOwner(true);
		}
		if (baseModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
			memberModel.setEmpId(baseModel.getEmpId());
			memberModel.setMemberId(baseModel.getEmpId());
		}else {
			memberModel.setMemberType(baseModel.getEntityType());
			memberModel.setMemberId(baseModel.getEntityId());
			memberModel.setEntityId(baseModel.getEntityId());
		}
		memberModel.setEntityType(baseModel.getEntityType());
		memberModel.setCreatedDate(baseModel.getCreatedDate());
		memberModel.setName(baseModel.getName());
		memberModel.setName2(baseModel.getName2());
		memberModel.setOpType(DatabaseOperationType.ADD);
		memberList.add(memberModel);
	}

}
