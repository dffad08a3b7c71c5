/*
 * Lets the user pick employees, departments and teams to add to a document under one member role
 * (contributor, commentator or viewer), chosen by the MemberType extra. Each checked tab toggle
 * starts an AsyncLoadDataTask. The task loads its list off the main thread, swaps matching
 * chip-row entries for the loaded models and prunes chips that are no longer present; setAdapter
 * then builds a sorted, letter-sectioned list. A row tap toggles an item in three places kept in
 * step: the per-tab selected list, the static SelectionRowAdapter.chatSelectionRowList shown as a
 * horizontal chip row, and memberList. Chip removals arrive as broadcasts handled by
 * SelectionRowItemClickReceiver. menuDone rebuilds memberList from the chip row, records each id
 * in the static role lists and returns it with result code 2, while the session's saved tab and
 * font-size flag carry the chip row across a configuration restart.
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
import com.galnelia.bizchat.adapter.SelectDocumentUserAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.model.DeptLocTeamComparator;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentUserModel;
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
import com.pelnevio.platform.utils.enums.DMRolePermissionType;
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
 * Implements the checked-change, touch and click listener interfaces itself, so the four tab
 * toggles, the list, the search field, the search back arrow and the done image all route back
 * into this one activity. The request-callback methods only log or report errors.
 */
public class DMSelectContactActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, View.OnClickListener, RequestCallback {
	/**
	 * Lower-cased entity ids that already hold a document role, one list per role.
	 * recreateSelectionRow and menuDone append to them, and onItemClick refuses rows whose id is
	 * listed. Being static, they persist across instances until onDestroy replaces them with new
	 * empty lists. The item click compares UUID.toString output, which Java renders in lower case,
	 * so the stored forms match.
	 */
	public static ArrayList<String> selectedContributorList = new ArrayList<>();
	public static ArrayList<String> selectedCommentatorList = new ArrayList<>();
	public static ArrayList<String> selectedViewerList = new ArrayList<>();
	public static TMTaskMemberModel taskOwnerMemberModel = new TMTaskMemberModel();
	/**
	 * onDoubleTap returns false; onTouch only clears this detector's double-tap listener.
	 */
	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
	});
	private RelativeLayout relativePanel;
	private Context mContext;
	private LinearLayout layout = null;
	private ToggleButton employeeButton;
	private RecyclerView rvSelectionRow;
	private LinearLayout rvSelectionRowPanel;
	/**
	 * Current tab key: "AllEmployee", "Department", "Location" or "Team". ListFilter branches on
	 * it, setAdapter hands it to the adapter, the receiver uses it to pick which selected list to
	 * show as checked, and onStop stores it in the session so a restarted screen reloads that tab.
	 */
	private String selectedType = "AllEmployee";
	private ToggleButton departmentButton, teamButton;
	private ToggleButton locationButton;
	/**
	 * Department or team rows from the last load. A tab switch puts in a fresh empty list before
	 * its load starts. doInBackground assigns the field off the main thread and puts the loaded
	 * reference back on the main thread before each posted step that reads it.
	 */
	private List<BaseModel> deptLocTeamList = null;
	private List<BaseModel> employeeList = null;
	private TextView textNoSearchDataMsg, textNoDataMsg;
	private EditText mSearchView;
	private ListView mListView;
	private ImageView searchBackPress;
	/**
	 * Filled by setAdapter with one {letter, first row, last row} entry per section. sections maps
	 * each letter to the row index of its header.
	 */
	private List<Object[]> alphabet = new ArrayList<>();
	private HashMap<String, Integer> sections = new HashMap<>();
	private ProgressWheel loading;

	private SelectDocumentUserAdapter depLocTeamAdapter;
	private SelectionRowItemClickReceiver itemClickReceiver;
	private SelectionRowAdapter selectionRowAdapter = null;
	private LinearLayout searchWidgetLayout;
	/**
	 * Set by onPause so that the next onResume redraws the list and the chip row from the static
	 * chip list as it is at that moment.
	 */
	private boolean isFromOnPause = false;

	/**
	 * Chip-row entries found missing from a fresh load. syncSelectionRowWithExistingItems fills
	 * it, and syncSelectionRowWithSelectedItems replaces it with an empty list once those entries
	 * are gone from the per-tab list.
	 */
	private ArrayList<BaseModel> deletedItems = new ArrayList<>();
	private ImageView imgDone;

	/**
	 * Entity ids that getIntentData, setViewForDpt and setViewForTeam found in memberList and
	 * preselected, one list per kind.
	 */
	private ArrayList<UUID> AlreadyEmp;
	private ArrayList<UUID> AlreadyTeam;
	private ArrayList<UUID> AlreadyDpt;
	private FrameLayout selectContactFrameLayout;
	private static BaseModel baseModel;
	/**
	 * Both defaults are overwritten in onCreate from the intent, and a missing extra leaves null
	 * there.
	 */
	private String memberType = Commons.DocumentContributor;
	private String operationType = Commons.Add;
	private ReceiverType receiverType;
	private MenuItem done;
	/**
	 * Working list of DMDocumentUserModel members. It is seeded from the MemberList extra, grown
	 * by addItemToIntentMemberList and shrunk by removeItemFromIntentMemberList. menuDone rebuilds
	 * it from the chip row before returning it.
	 */
	private ArrayList<DMDocumentUserModel> memberList;
	/**
	 * Per-tab picks, matched by id through isItemContains. The adapter shows the list for the
	 * current receiverType as checked, and onPrepareOptionsMenu enables the done action once any
	 * of the four is non-empty.
	 */
	private List<BaseModel> selectedEmployees;
	private List<BaseModel> selectedDepartment;
	private List<BaseModel> selectedTeam;
	private List<BaseModel> selectedLocation;

	/**
	 * Extras are read before viewInit so the shared adapter receives the operation and member
	 * types. viewInit must also run before the chip row is drawn, because showSelectionRow shows
	 * or hides the panel that viewInit looks up.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_dm_select_member);
		com.galnelia.bizchat.utils.Utils.activity = this;
		mContext = this;
		setActionBar();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.drawable.ic_action_cancel));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.EDSelectContactsHeadingMob)));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getStringExtra returns null when the key is absent. The Commons constants are always the
		// receiver of equals, so a null here does not throw. Most role choices then fall through
		// to their last branch, which in getMemberModel, menuDone and addItemToIntentMemberList is
		// the viewer role.
		operationType = getIntent().getStringExtra("OperationType");
		memberType = getIntent().getStringExtra("MemberType");

		initLists();
		viewInit();

		// Replaces the empty list made by initLists. A missing extra leaves the selection row
		// untouched here, and an empty list is kept instead.
		memberList = (ArrayList<DMDocumentUserModel>) getIntent().getExtras().getSerializable("MemberList");

		if (memberList != null) {

			// Empty member list: after a configuration restart, flagged by
			// onRetainCustomNonConfigurationInstance, the static chip row has survived, so its
			// entries are sorted back into the per-tab lists. On any other start, the row left
			// from an earlier screen is cleared.
			if (memberList == null || memberList.size() == 0) {
				if(EwpSession.getSharedInstance().getIsFontSizeChanged()) {
					setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
				} else {
					SelectionRowAdapter.chatSelectionRowList.clear();
				}
			} else {
				// Non-empty member list: the row is cleared on a fresh start and kept after a
				// restart. recreateSelectionRow then appends the intent members and removes id
				// duplicates, so chips kept from a restart are not shown twice.
				if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
					SelectionRowAdapter.chatSelectionRowList.clear();
				}
				recreateSelectionRow();
			}
			showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
		}
		if (memberList == null) {
			memberList = new ArrayList<>();
		}

		// Listeners are attached only after viewInit has set the employee toggle checked and the
		// others unchecked, so those setChecked calls start no loads.
		setListeners();
		employeeButton.setOnCheckedChangeListener(this);
		departmentButton.setOnCheckedChangeListener(this);
		teamButton.setOnCheckedChangeListener(this);
		locationButton.setOnCheckedChangeListener(this);
		selectedType = "AllEmployee";
		receiverType = ReceiverType.INTERNAL_USER;

		// The employee list is loaded first. If the session still holds a tab saved by onStop, the
		// task constructor loads that type instead, while selectedType and receiverType keep the
		// employee values set just above.
		AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "AllEmployee");
		asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Only on KitKat itself is the status-bar background view coloured and the frame layout kept
	 * for the search-mode layout change in onOptionsItemSelected. On every other version that view
	 * is hidden.
	 */
	private void setActionBar() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			selectContactFrameLayout = (FrameLayout) findViewById(R.id.select_contact_frame_layout);
			com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground),
					getResources().getColor(R.color.colorPrimaryDark), true);
		} else {
			findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(loading != null && loading.isShown()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(loading != null && loading.isShown()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Gives each selection list an empty instance so later code can add to it without null checks.
	 * onCreate replaces memberList again with the list from the intent.
	 */
	private void initLists() {
		memberList = new ArrayList<>();
		selectedEmployees = new ArrayList<>();
		selectedDepartment = new ArrayList<>();
		selectedTeam = new ArrayList<>();
		selectedLocation = new ArrayList<>();
		AlreadyEmp = new ArrayList<>();
		AlreadyTeam = new ArrayList<>();
		AlreadyDpt = new ArrayList<>();
	}

	/**
	 * Registers the chip-removal receiver, which onDestroy unregisters. It also styles the
	 * empty-state texts and the search field, binds the alphabet track and quick scroll to the
	 * list and the shared adapter, and gives each toggle the same label on and off. The search
	 * widget starts hidden and only appears through the search menu action.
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
		relativePanel=(RelativeLayout)findViewById(R.id.relativePanel);
		mSearchView = (EditText) findViewById(R.id.search_view);
		mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
		mSearchView.setHint(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
		mListView = (ListView) findViewById(R.id.list);
		searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
		searchWidgetLayout.setVisibility(View.GONE);
		searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
		searchBackPress.setOnClickListener(this);

		// One adapter instance serves every tab: setAdapter later swaps its rows and type instead
		// of creating a new adapter, and quickScroll stays bound to this same instance.
		depLocTeamAdapter = new SelectDocumentUserAdapter(this,"AllEmployee");
		depLocTeamAdapter.setOperationType(operationType);
		depLocTeamAdapter.setMemberType(memberType);

		QuickScroll quickScroll = (QuickScroll) findViewById(R.id.quickscroll);
		layout = (LinearLayout) AllFragment.createAlphabetTrack(getApplicationContext(), EdApplication.HELVETICA_NEUE);
		quickScroll.init(-1, mListView, layout, depLocTeamAdapter, 0);
		quickScroll.setFixedSize(2);
		relativePanel.addView(layout);

		employeeButton = (ToggleButton) findViewById(R.id.employeeBtn);
		employeeButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
		employeeButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
		employeeButton.setChecked(true);
		employeeButton.setGravity(Gravity.CENTER);

		departmentButton = (ToggleButton) findViewById(R.id.departmentBtn);
		departmentButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
		departmentButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
		departmentButton.setChecked(false);
		departmentButton.setGravity(Gravity.CENTER);

		locationButton = (ToggleButton) findViewById(R.id.locationBtn);
		locationButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
		locationButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
		locationButton.setChecked(false);
		locationButton.setGravity(Gravity.CENTER);

		teamButton = (ToggleButton) findViewById(R.id.teamBtn);
		teamButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
		teamButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
		teamButton.setChecked(false);
		teamButton.setGravity(Gravity.CENTER);

		imgDone = (ImageView) findViewById(R.id.img_Done);
		imgDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.id_searchViewBackPressed:
				searchBackPressed();
				break;
			case R.id.img_Done:
				menuDone();
				break;
		}
	}

	/**
	 * Stamps the role for the current member type onto the model it is given and returns that same
	 * object, so the per-tab list and the chip row share one instance carrying the role. Calling
	 * it twice on one model, as onItemClick does, only sets the same role again. Contributor and
	 * commentator are matched ignoring case; any other value, null included, gives the viewer
	 * role.
	 */
	private BaseModel getMemberModel(String memberType, BaseModel model) {
		if (Commons.DocumentContributor.equalsIgnoreCase(memberType)) {
			model.setDocumentRole(DMRolePermissionType.DOCUMENT_CONTRIBUTOR.getId());
		} else if (Commons.DocumentCommentator.equalsIgnoreCase(memberType)) {
			model.setDocumentRole(DMRolePermissionType.DOCUMENT_COMMENTATOR.getId());
		} else {
			model.setDocumentRole(DMRolePermissionType.DOCUMENT_VIEWER.getId());
		}
		return model;
	}

	
	/**
	 * Wires touch, focus, scroll and item-click handling for the list and the search field;
	 * onPostCreate adds the text watcher separately.
	 */
	private void setListeners() {

		mListView.setOnTouchListener(this);
		// Losing focus hides the soft keyboard. Any failure in getting or using the input method
		// service is logged and ignored.
		mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if(!isFocused) {
					try{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}catch (Exception e){
						LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: setListeners: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
					}

				}
			}
		});
		// Hides the keyboard once per drag instead of on every scroll callback. isScrollStarted
		// latches on the first onScroll seen in touch-scroll state and is cleared only when the
		// state returns to SCROLL_STATE_IDLE, so a fling that follows the drag does not hide it
		// again.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isScrollStarted = false;
			private int scrollState;
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				this.scrollState = i;
				isScrollCompleted();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!isScrollStarted && this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					isScrollStarted = true;
					com.galnelia.bizchat.utils.Utils.hideSoftKeyboardWithoutReq(DMSelectContactActivity.this, view);
				}
			}

			private void isScrollCompleted() {
				if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isScrollStarted = false;
				}
			}

		});
		// A tap toggles one item between picked and not picked, and section headers are ignored.
		// Items whose id is already in a role list are refused and their row is set unchecked. In
		// contributor and commentator modes that means ids in the contributor list; viewer mode
		// refuses ids in the contributor or the commentator list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

				if(parent.getItemAtPosition(position) instanceof ParentAdapter.Section) {
					return;
				}

				ParentAdapter.ItemRecipient item = (ParentAdapter.ItemRecipient) parent.getItemAtPosition(position);

				BaseModel selectedUser = item.depLocTeam;
				if (Commons.DocumentContributor.equalsIgnoreCase(memberType)) {
					if (selectedContributorList.contains(selectedUser.getEntityId().toString())) {
						mListView.setItemChecked(position, false);
						return;
					}
				}
				else if (Commons.DocumentCommentator.equalsIgnoreCase(memberType)) {
					if (selectedContributorList.contains(selectedUser.getEntityId().toString())) {
						mListView.setItemChecked(position, false);
						return;
					}
				}
				else if (Commons.DocumentViewer.equalsIgnoreCase(memberType)) {
					if (selectedContributorList.contains(selectedUser.getEntityId().toString())) {
						mListView.setItemChecked(position, false);
						return;
					}

					if (selectedCommentatorList.contains(selectedUser.getEntityId().toString())) {
						mListView.setItemChecked(position, false);
						return;
					}
				}

				// Row 0 is never toggled. setAdapter puts a section header there, unless the first
				// sorted name is "~header~", in which case that item itself sits at position 0.
				if(position != 0) {
					// Drops equal duplicates from the static chip row before this tap adds or
					// removes an entry.
					removeDuplicateFromSelection(SelectionRowAdapter.chatSelectionRowList);
					String operation = "";

					// Each case works on the list for the current tab. If the item is not yet
					// picked by either id, the role-stamped model goes into the per-tab list and
					// the chip row, a member is appended to memberList and the row is checked. If
					// it is already picked, the row is unchecked and the entry leaves all three:
					// the chip by entity id, memberList by employee or linked id. The menu is then
					// invalidated so the done icon can update.
					switch (receiverType) {
						case DEPARTMENT:
							if (!isItemContains(selectedDepartment, selectedUser)) {
								selectedDepartment.add(getMemberModel(memberType, selectedUser));
								SelectionRowAdapter.addItem(getMemberModel(memberType, selectedUser));
								operation = "Add";
								addItemToIntentMemberList(selectedUser);
								mListView.setItemChecked(position, true);
							}
							else {
								mListView.setItemChecked(position, false);
								selectedDepartment = removeItem(selectedDepartment, selectedUser);
								SelectionRowAdapter.removeItem(selectedUser.getEntityId().toString());
								removeItemFromIntentMemberList(selectedUser.getEmpId().toString(), selectedUser.getEntityId().toString());
								operation = "Remove";
							}
							supportInvalidateOptionsMenu();
							invalidateOptionsMenu();
							depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
							depLocTeamAdapter.notifyDataSetChanged();
							break;

						case TEAM:
							if (!isItemContains(selectedTeam, selectedUser)) {
								selectedTeam.add(getMemberModel(memberType, selectedUser));
								SelectionRowAdapter.addItem(getMemberModel(memberType, selectedUser));
								operation = "Add";
								addItemToIntentMemberList(selectedUser);
								mListView.setItemChecked(position, true);
							}
							else {
								mListView.setItemChecked(position, false);
								selectedTeam = removeItem(selectedTeam, selectedUser);
								SelectionRowAdapter.removeItem(selectedUser.getEntityId().toString());
								removeItemFromIntentMemberList(selectedUser.getEmpId().toString(), selectedUser.getEntityId().toString());
								operation = "Remove";
							}
							supportInvalidateOptionsMenu();
							invalidateOptionsMenu();
							depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
							depLocTeamAdapter.notifyDataSetChanged();
							break;

						case LOCATION:
							if (!isItemContains(selectedLocation, selectedUser)) {
								selectedLocation.add(getMemberModel(memberType, selectedUser));
								SelectionRowAdapter.addItem(getMemberModel(memberType, selectedUser));
								operation = "Add";
								addItemToIntentMemberList(selectedUser);
								mListView.setItemChecked(position, true);
							}
							else {
								mListView.setItemChecked(position, false);
								selectedLocation = removeItem(selectedLocation, selectedUser);
								SelectionRowAdapter.removeItem(selectedUser.getEntityId().toString());
								removeItemFromIntentMemberList(selectedUser.getEmpId().toString(), selectedUser.getEntityId().toString());
								operation = "Remove";
							}
							supportInvalidateOptionsMenu();
							invalidateOptionsMenu();
							depLocTeamAdapter.setCheckedEmployeeList(selectedLocation);
							depLocTeamAdapter.notifyDataSetChanged();
							break;

						case INTERNAL_USER:
							if (!isItemContains(selectedEmployees, selectedUser)) {
								selectedEmployees.add(getMemberModel(memberType, selectedUser));
								SelectionRowAdapter.addItem(getMemberModel(memberType, selectedUser));
								operation = "Add";
								addItemToIntentMemberList(selectedUser);
								mListView.setItemChecked(position, true);
							}
							else {
								mListView.setItemChecked(position, false);
								selectedEmployees = removeItem(selectedEmployees, selectedUser);
								SelectionRowAdapter.removeItem(selectedUser.getEntityId().toString());
								removeItemFromIntentMemberList(selectedUser.getEmpId().toString(), selectedUser.getEntityId().toString());
								operation = "Remove";
							}
							supportInvalidateOptionsMenu();
							invalidateOptionsMenu();
							depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
							depLocTeamAdapter.notifyDataSetChanged();
							break;
					}
					// The chip row is redrawn only when something changed, and "Add" scrolls it to
					// the newest chip. A non-empty search is cleared after the pick, which makes
					// the text watcher filter with empty text and show the whole list again.
					if(!TextUtils.isEmpty(operation)) {
						showSelectionRow(SelectionRowAdapter.chatSelectionRowList, operation);
						if(mSearchView != null && !"".equals(mSearchView.getText().toString()) && searchWidgetLayout.isShown()) {
							mSearchView.setText("");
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
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		for (int i =0;i<menu.size();i++) {
			if(Commons.DocumentCommentator.equalsIgnoreCase(memberType) || Commons.DocumentViewer.equalsIgnoreCase(memberType)){
				return true;
			}
			if (menu.getItem(i).getItemId() == R.id.add_contact_done) {
				if (((selectedEmployees != null && selectedEmployees.size() > 0) ||
						(selectedTeam != null && selectedTeam.size() > 0) ||
						(selectedLocation != null && selectedLocation.size() > 0) ||
						(selectedDepartment != null && selectedDepartment.size() > 0))) {
					menu.getItem(i).setIcon(R.drawable.ic_action_accept);
					menu.getItem(i).setEnabled(true);
					if(imgDone != null) {
						imgDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_accept));
						imgDone.setEnabled(true);
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				menuBack();
				finish();
				return true;
			case R.id.add_contact_done:
				menuDone();
				return true;
			case R.id.action_search:
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, 0, 0, 0);
					selectContactFrameLayout.setLayoutParams(params);
					com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground),
							getResources().getColor(R.color.colorPrimaryDark), false);
				}
				mSearchView.setText("");
				searchIconPressed();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Replaces the action bar with the inline search bar and opens the soft keyboard on the field,
	 * after hiding any leftover no-results message.
	 */
	private void searchIconPressed() {
		textNoSearchDataMsg.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().hide();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		searchWidgetLayout.setVisibility(View.VISIBLE);
		com.galnelia.bizchat.utils.Utils.showSoftKeyboard(this, mSearchView);
	}

	/**
	 * The text is cleared while the search bar is still visible, so the watcher filters with empty
	 * text and restores the full list before the bar is hidden. setActionBar reapplies the
	 * status-bar handling that the KitKat search path changed, and the home indicator goes back to
	 * the cancel icon.
	 */
	private void searchBackPressed() {
		setActionBar();
		textNoSearchDataMsg.setVisibility(View.GONE);
		mSearchView.setText("");
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
		searchWidgetLayout.setVisibility(View.GONE);
		com.galnelia.bizchat.utils.Utils.hideSoftKeyboard(this, mSearchView);
		com.galnelia.bizchat.utils.Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
		getSupportActionBar().show();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
			case R.id.employeeBtn:
				if(isChecked) {
					departmentButton.setChecked(false);
					teamButton.setChecked(false);
					locationButton.setChecked(false);
					employeeButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.lightTeal));
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					invalidateOptionsMenu();
					selectedType = "AllEmployee";
					receiverType = ReceiverType.INTERNAL_USER;
					AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "AllEmployee");
					asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
				
			case R.id.departmentBtn:
				if(isChecked) {
					employeeButton.setChecked(false);
					teamButton.setChecked(false);
					locationButton.setChecked(false);
					departmentButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.lightTeal));
					invalidateOptionsMenu();
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					selectedType = "Department";
					receiverType = ReceiverType.DEPARTMENT;
					deptLocTeamList = new ArrayList<>();
					AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "Department");
					asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
				
			case R.id.locationBtn:
				if(isChecked) {
					departmentButton.setChecked(false);
					employeeButton.setChecked(false);
					teamButton.setChecked(false);
					locationButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.lightTeal));
					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					teamButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					invalidateOptionsMenu();
					selectedType = "Location";
					receiverType = ReceiverType.LOCATION;
					deptLocTeamList = new ArrayList<>();
					AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "Location");
					asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;

			case R.id.teamBtn:
				if(isChecked){
					employeeButton.setChecked(false);
					departmentButton.setChecked(false);
					locationButton.setChecked(false);
					teamButton.setBackgroundResource(R.drawable.team_toggle_on_round_shape);
					teamButton.setTextColor(getResources().getColor(R.color.lightTeal));
					invalidateOptionsMenu();
					locationButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					locationButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					employeeButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					employeeButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					departmentButton.setBackgroundResource(R.drawable.team_toggle_off_round_shape);
					departmentButton.setTextColor(getResources().getColor(R.color.abc_primary_text_disable_only_material_dark));
					selectedType = "Team";
					receiverType = ReceiverType.TEAM;
					deptLocTeamList = new ArrayList<>();
					AsyncLoadDataTask asyncLoadDataTask = new AsyncLoadDataTask(false, "Team");
					asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
		}
	}

	/**
	 * Removes at most the first entry that matches data and returns the same list it was given,
	 * changed in place. An entry matches when data's employee id equals its employee or entity id,
	 * or data's entity id equals either one. Any id of data equal to Utils.emptyUUID is not
	 * compared. Example: data with employee id E and entity id X removes an entry whose entity id
	 * is E.
	 */
	public static List<BaseModel> removeItem(List<BaseModel> selectionRowList, BaseModel data) {
		int count = selectionRowList.size();
		BaseModel item;
		UUID dataEmpId = data.getEmpId();
		UUID dataEntityId = data.getEntityId();
		UUID emptyUUId = Utils.emptyUUID();
		for (int i = 0; i < count; i++) {
			item = selectionRowList.get(i);
			// compare employeeId of data with Emp / EmpGroup / Department
			if (!dataEmpId.equals(emptyUUId) && (dataEmpId.equals(item.getEmpId()) || dataEmpId.equals(item.getEntityId()))) { //empId == EntityId
				selectionRowList.remove(i);
				break;
			}
			if (!dataEntityId.equals(emptyUUId) && (dataEntityId.equals(item.getEmpId()) || dataEntityId.equals(item.getEntityId()))) {
				selectionRowList.remove(i);
				break;
			}
		}
		return selectionRowList;
	}

	/**
	 * Uses the same cross-matching of employee and entity ids as removeItem and skips any id of
	 * data equal to Utils.emptyUUID. A null or empty list gives false. Example: data with an empty
	 * employee id and entity id X matches an entry whose employee id or entity id is X. Callers
	 * use it to choose between add and remove and to drop duplicate chips.
	 */
	public static boolean isItemContains(List<BaseModel> selectionRowList, BaseModel data) {
		UUID dataEmpId = data.getEmpId();
		UUID dataEntityId = data.getEntityId();
		UUID emptyUUId = Utils.emptyUUID();
		if (selectionRowList != null) {
			int count = selectionRowList.size();
			for (int i = 0; i < count; i++) {
				UUID itemEmpId = selectionRowList.get(i).getEmpId();
				UUID itemEntityId = selectionRowList.get(i).getEntityId();
				if (!dataEmpId.equals(emptyUUId) && (itemEmpId.equals(dataEmpId) || itemEntityId.equals(dataEmpId))) //empId == EntityId
					return true;
				if (!dataEntityId.equals(emptyUUId) && (itemEmpId.equals(dataEntityId) || itemEntityId.equals(dataEntityId)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Compares entity ids as strings ignoring case, so an id string stored in either case still
	 * matches. A null list gives false.
	 */
	public static boolean isContains(List<DMDocumentUserModel> selectionRowList, String entityId) {
		if (selectionRowList != null) {
			int count = selectionRowList.size();
			for (int i = 0; i < count; i++) {
				if (selectionRowList.get(i).getEntityId().toString().equalsIgnoreCase(entityId))
					return true;
			}
		}
		return false;
	}

	/**
	 * Preselects employees from memberList once the employee list has loaded. Members whose linked
	 * type is the employee id in either the receiver or the entity-type numbering are matched
	 * against employeeList by entity id. A match that is not yet picked is added to
	 * selectedEmployees and AlreadyEmp, and its row is checked. Any exception, including one from
	 * an employee list that never loaded, is logged and ends the pass.
	 */
	public void getIntentData() {
		try {
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).getLinkedEntityType() == ReceiverType.INTERNAL_USER.getId() || memberList.get(i).getLinkedEntityType() == EDEntityType.EMPLOYEE.getId()) {
						for (int j = 0; j < employeeList.size(); j++) {
							if (employeeList.get(j).getEntityId().equals(memberList.get(i).getLinkedEntityId())) {
								if (!isItemContains(selectedEmployees, employeeList.get(j))) {
									BaseModel selectedUser = employeeList.get(j);
									selectedEmployees.add(selectedUser);
									AlreadyEmp.add(employeeList.get(j).getEntityId());
									mListView.setItemChecked(j, true);
								}

								for (int k = 0; k < selectedEmployees.size(); k++) {
									if (!selectedEmployees.get(k).getEmpId().equals(Utils.emptyUUID()) &&
											selectedEmployees.get(k).getEmpId().equals(employeeList.get(j).getEmpId())) {
										mListView.setItemChecked(j, true);
									} else {
										mListView.setItemChecked(j, false);
									}
								}
								break;
							}
						}
						depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
						depLocTeamAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: getIntentData: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
	}
	/**
	 * Same preselection for departments, matched by linked entity id; onPostExecute also runs it
	 * for the location tab. For each loaded row, its check is set by comparing the row's entity
	 * and employee ids with each picked department, skipping ids equal to the empty UUID.
	 */
	public void setViewForDpt() {
		try {
			UUID emptyUUId = Utils.emptyUUID();
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).getLinkedEntityType() == ReceiverType.DEPARTMENT.getId() || memberList.get(i).getLinkedEntityType() == EDEntityType.DEPARTMENT.getId()) {
						for (int j = 0; j < deptLocTeamList.size(); j++) {
							UUID itemEntityId = deptLocTeamList.get(j).getEntityId();
							UUID dataEmpId = deptLocTeamList.get(j).getEmpId();
							if (deptLocTeamList.get(j).getEntityId().equals(memberList.get(i).getLinkedEntityId())) {
								if (!isItemContains(selectedDepartment, deptLocTeamList.get(j))) {
									selectedDepartment.add(deptLocTeamList.get(j));
									AlreadyDpt.add(deptLocTeamList.get(j).getEntityId());
								}
							}
							for (int k = 0; k < selectedDepartment.size(); k++) {
								if (!itemEntityId.equals(emptyUUId) && ( selectedDepartment.get(k).getEntityId().equals(itemEntityId) ||
										selectedDepartment.get(k).getEmpId().equals(itemEntityId) ) ) {
									mListView.setItemChecked(j, true);
								} else if(!dataEmpId.equals(emptyUUId) && selectedDepartment.get(k).getEmpId().equals(dataEmpId)) {
									mListView.setItemChecked(j, true);
								} else {
									mListView.setItemChecked(j, false);
								}
							}
						}
						depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
						depLocTeamAdapter.notifyDataSetChanged();
					}
				}
			}
		}catch (Exception e){
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: setViewForDpt: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
	}
	/**
	 * Team counterpart of setViewForDpt. Members whose linked type is a team or employee group are
	 * matched by entity id and added to selectedTeam and AlreadyTeam, and the adapter is given
	 * selectedTeam as its checked list.
	 */
	public void setViewForTeam() {
		try {
			UUID emptyUUId = Utils.emptyUUID();
			if (memberList != null) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).getLinkedEntityType() == ReceiverType.TEAM.getId() || memberList.get(i).getLinkedEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
						for (int j = 0; j < deptLocTeamList.size(); j++) {
							UUID itemEntityId = deptLocTeamList.get(j).getEntityId();
							if (itemEntityId.equals(memberList.get(i).getLinkedEntityId())) {
								if (!isItemContains(selectedTeam, deptLocTeamList.get(j))) {
									selectedTeam.add(deptLocTeamList.get(j));
									AlreadyTeam.add(itemEntityId);
								}
							}
							for (int k = 0; k < selectedTeam.size(); k++) {
								if (!itemEntityId.equals(emptyUUId) && (selectedTeam.get(k).getEntityId().equals(itemEntityId) ||
										selectedTeam.get(k).getEmpId().equals(itemEntityId) )) {
									mListView.setItemChecked(j, true);
								} else {
									mListView.setItemChecked(j, false);
								}
							}
						}
						depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
						depLocTeamAdapter.notifyDataSetChanged();
					}
				}
			}
		}catch (Exception e){
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: setViewForTeam: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Builds the result from the chip row, not from memberList: memberList is emptied first and
	 * refilled with one new member per chip. Chips whose document role equals 1 are left out.
	 * Linked entity ids are filled only for team, department and employee types. Each kept id,
	 * lower-cased, goes into the static list for the current role. The list is sent back with
	 * result code 2 under the same extra keys the screen was opened with.
	 */
	public void menuDone() {
		int count = SelectionRowAdapter.chatSelectionRowList.size();

		memberList.clear();
		for (int index = 0; index < count; index++) {
			BaseModel dataModel = SelectionRowAdapter.chatSelectionRowList.get(index);
			if (dataModel.getDocumentRole() != 1) {
				DMDocumentUserModel documentUserModel = new DMDocumentUserModel();
				documentUserModel.setEntityId(dataModel.getEntityId());
				if (dataModel.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()
						|| dataModel.getEntityType() == EDEntityType.DEPARTMENT.getId()
						|| dataModel.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
					documentUserModel.setLinkedEntityId(dataModel.getEntityId().toString());
				}
				documentUserModel.setLinkedEntityType(dataModel.getEntityType());
				documentUserModel.setCreatedDate(dataModel.getCreatedDate());
				// The display name is name and name2 joined by one space.
				documentUserModel.setLinkedEntityName(dataModel.getName() + " " + dataModel.getName2());
				documentUserModel.setOpType(DatabaseOperationType.ADD);
				documentUserModel.setFileName(dataModel.getFileName());
				documentUserModel.setThumbnailId(dataModel.getThumbnailId());

				// The member type is compared with equals here, so, unlike in getMemberModel, a
				// value that differs only in case falls to the viewer branch.
				if (Commons.DocumentContributor.equals(memberType)) {
					documentUserModel.setRoleId("D3245917-1609-40E5-89F8-490E20014F31");
					documentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_CONTRIBUTOR.getId());
					selectedContributorList.add(documentUserModel.getEntityId().toString().toLowerCase());
				} else if (Commons.DocumentCommentator.equals(memberType)) {
					documentUserModel.setRoleId("B64EC2C6-F3D6-44FF-8552-8835DAD196CD");
					documentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_COMMENTATOR.getId());
					selectedCommentatorList.add(documentUserModel.getEntityId().toString().toLowerCase());
				} else {
					documentUserModel.setRoleId("9F5DA5C0-32F3-408B-82A1-9F5157E6C445");
					documentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_VIEWER.getId());
					selectedViewerList.add(documentUserModel.getEntityId().toString().toLowerCase());
				}
				memberList.add(documentUserModel);
			}
		}

		Intent intent = new Intent();
		intent.putExtra("OperationType", operationType);
		intent.putExtra("MemberType", memberType);
		intent.putExtra("MemberList", memberList);
		setResult(2, intent);
		finish();
	}
	
	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		mSearchView.addTextChangedListener(filterTextWatcher);
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Runs the filter only while the search bar is shown, so clears made with the bar hidden do
	 * not refilter. A non-empty field gets the clear icon and this activity as its touch listener,
	 * so onTouch can detect taps on the icon; an empty field loses both.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().trim();
			if(text != null) {
				if(searchWidgetLayout.isShown()) {
					new SelectContactFilter().getFilter().filter(text);
				}
			}
			if (!"".equals(mSearchView.getText().toString())) {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
				mSearchView.setOnTouchListener(DMSelectContactActivity.this);
			} else {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
				mSearchView.setOnTouchListener(null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		menuBack();
		finish();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
			case R.id.search_view:
				final int DRAWABLE_RIGHT = 2;
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// tap on the clear icon empties the search text
					if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						mSearchView.setText("");
						mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black,0, 0, 0);
						return true;
					}

					com.galnelia.bizchat.utils.Utils.showSoftKeyboard(this, mSearchView);
				} else {

					gestureDetector.setOnDoubleTapListener(null);
					return true;
				}
				return false;

		}
		
		return false;
	}

	/**
	 * Filters the current tab's list by case-insensitive substring. performFiltering runs on the
	 * filter's worker thread and publishResults on the main thread. The text is trimmed, runs of
	 * spaces are collapsed, and it is lower-cased in the default locale. Employees match against
	 * name and name2 joined by a space, other tabs against name alone. Example: "  ann   lee "
	 * becomes "ann lee" and matches an employee with name Ann and name2 Lee. Empty text leaves
	 * values null.
	 */
	public class ListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence filter) {

			String filterString = filter.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());
			FilterResults results = new FilterResults();
			if (null != filter && filter.toString().length() > 0) {

				if (selectedType.equalsIgnoreCase("AllEmployee")) {

					final List<BaseModel> list = new ArrayList<>();

					synchronized (this) {

						for (BaseModel villageModel : employeeList) {
							String name = villageModel.getName() + " " + villageModel.getName2();
							if (name.toLowerCase(Locale.getDefault())
									.contains(filterString) || name.toLowerCase(Locale.getDefault()).contains(filterString)) {
								list.add(villageModel);
							}
						}
						results.count = list.size();
						results.values = list;
					}
				} else {
					final List<BaseModel> list = new ArrayList<>();

					String userName = "";
					synchronized (this) {

						for (BaseModel villageModel : deptLocTeamList) {
							userName = villageModel.getName();
							if (villageModel.getName().toLowerCase(Locale.getDefault())
									.contains(filterString) || villageModel.getName().toLowerCase(Locale.getDefault()).contains(filterString)) {
								list.add(villageModel);
							}
						}
						results.count = list.size();
						results.values = list;
					}
				}
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			// A non-null result is shown as it is. When it is empty, the no-results message
			// appears and the list panel and letter track are hidden. A null result means there is
			// no filter text, and the full list is restored. That list is copied first because
			// setAdapter sorts and removes entries in the list it receives, which would otherwise
			// reorder the source list.
			if (selectedType.equalsIgnoreCase("AllEmployee")) {
				List<BaseModel> filteredList = (ArrayList<BaseModel>) results.values;
				if (null != results.values) {

					if(filteredList.isEmpty()){
						textNoSearchDataMsg.setVisibility(View.VISIBLE);
						relativePanel.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);
					} else {
						textNoSearchDataMsg.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						relativePanel.setVisibility(View.VISIBLE);
					}

					setAdapter(filteredList, true);
				}
				else
				{
					textNoSearchDataMsg.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					relativePanel.setVisibility(View.VISIBLE);
					setAdapter(new ArrayList<>(employeeList), false);
				}

			} else {

				List<BaseModel> filteredList = (ArrayList<BaseModel>) results.values;
				if (null != results.values) {

					if(filteredList.isEmpty()){
						textNoSearchDataMsg.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						relativePanel.setVisibility(View.GONE);

					} else {
						textNoSearchDataMsg.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						relativePanel.setVisibility(View.VISIBLE);
					}
					setAdapter(filteredList, true);
				}
				else
				{
					textNoSearchDataMsg.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					relativePanel.setVisibility(View.VISIBLE);
					setAdapter(new ArrayList<>(deptLocTeamList), true);
				}
			}
		}

	}

	/**
	 * Rebuilds the adapter rows from list, sorting and reordering that list in place. After the
	 * sections are built, the checked list for the current tab is set, the empty state is chosen
	 * and the menu is refreshed.
	 */
	private void setAdapter(List<BaseModel> list, boolean isFiltered) {

		Collections.sort(list, new DeptLocTeamComparator());

		String simbol = "#";

		Pattern numberPattern = Pattern.compile("[0-9]{1,}");
		Pattern specialCharacterPattern = Pattern.compile("[^\\w]{1,}");
		Pattern wordPattern = Pattern.compile("[A-Z,a-z]{1,}");

		// The loop walks a copy so entries can be removed from list during it. Blank or null names
		// are skipped and stay where the sort put them.
		List<BaseModel> special = new ArrayList<>(list);
		List<BaseModel> nonEnglishList = new ArrayList<>();

		// names not starting with a plain letter are moved to the end
		for (BaseModel model : special) {

			if(model.getName() == null || model.getName().trim().length() <= 0)
				continue;
			String firstChar = String.valueOf(model.getName().charAt(0));

			if (!numberPattern.matcher(firstChar).matches()
					&& !specialCharacterPattern.matcher(firstChar).matches()
					&& wordPattern.matcher(firstChar).matches()) {
				continue;
			} else{
				nonEnglishList.add(model);
				list.remove(model);
			}

		}
		list.addAll(nonEnglishList);

		// Example: the names alice, Bob and 3M give rows [A header, alice, B header, Bob, #
		// header, 3M]. alphabet receives {A,0,1}, {B,2,3} and, after the loop, {#,4,5}; sections
		// maps A to 0, B to 2 and # to 4. Each range spans a header and its items, and a name of
		// "~header~" gets no header of its own.
		List<ParentAdapter.Row> rows = new ArrayList<>();
		String temp = null;
		String symbol = simbol;
		int pos = 0;
		for (BaseModel model : list) {
			// Only the first character decides the section. It is upper-cased, and anything that
			// is not an ASCII letter becomes "#", so names starting with é and with 7 share one
			// section.
			String name = model.getName().toUpperCase().substring(0, 1);
			if (numberPattern.matcher(name).matches() || specialCharacterPattern.matcher(name).matches()
					|| !wordPattern.matcher(name).matches()) {
				name = symbol;
			}
			if (temp != null && !name.equals(temp)) {

				int end = rows.size() - 1;
				Object[] data = { temp, pos, end };

				alphabet.add(data);
				pos = end + 1;
			}

			if (!name.equals(temp) && !model.getName().equalsIgnoreCase("~header~")) {
				rows.add(new ParentAdapter.Section(name));
				sections.put(name, pos);
			}

			rows.add(new ParentAdapter.ItemRecipient(model));

			temp = name;
		}

		if (temp != null) {

			Object[] data = { temp, pos, rows.size() - 1 };

			alphabet.add(data);
		}


		// The shared adapter gets the new rows and the tab type and is set on the list again each
		// time.
		depLocTeamAdapter.setRows(rows);
		depLocTeamAdapter.setType(selectedType);

		// The checked state follows receiverType, not the list being shown, so a filtered list
		// still marks the tab's picks.
		switch (receiverType){

			case INTERNAL_USER:
				depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
				break;

			case TEAM:
				depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
				break;

			case LOCATION:
				depLocTeamAdapter.setCheckedEmployeeList(selectedLocation);
				break;

			case DEPARTMENT:
				depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
				break;
		}

		mListView.setVisibility(View.VISIBLE);

		mListView.setAdapter(depLocTeamAdapter);


		depLocTeamAdapter.notifyDataSetChanged();

		// Employees need more than one adapter row for the list to count as non-empty; other tabs
		// need more than none. When it counts as empty, the list is hidden. The no-results text
		// shows if there is search text; otherwise a no-data text for the tab shows, and any tab
		// other than department and team uses the employee text.
		if (depLocTeamAdapter.getCount() > (receiverType.getId() != ReceiverType.INTERNAL_USER.getId() ? 0 : 1)) {
			textNoDataMsg.setVisibility(View.GONE);
			textNoSearchDataMsg.setVisibility(View.GONE);
		} else {
			if (receiverType.getId() == ReceiverType.DEPARTMENT.getId()) {
				mListView.setVisibility(View.GONE);
				if (mSearchView.getText().toString().length() > 0) {// while search
																			// use this condition
					textNoSearchDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setVisibility(View.GONE);
				} else {// while Tab change use this condition
					textNoSearchDataMsg.setVisibility(View.GONE);
					textNoDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setText(getResources().getString(R.string.EDNoDepartmentsAnd));
				}

			} else if (receiverType.getId() == ReceiverType.TEAM.getId()) {
				mListView.setVisibility(View.GONE);
				if (mSearchView.getText().toString().length() > 0) {// while search
																			// use this condition
					textNoSearchDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setVisibility(View.GONE);
				} else {// while Tab change use this condition
					textNoSearchDataMsg.setVisibility(View.GONE);
					textNoDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setText(getResources().getString(R.string.EDNoTeamsAnd));
				}
			} else {
				mListView.setVisibility(View.GONE);
				if (mSearchView.getText().toString().length() > 0) {// while search
																			// use this condition
					textNoSearchDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setVisibility(View.GONE);
				} else {// while Tab change use this condition
					textNoSearchDataMsg.setVisibility(View.GONE);
					textNoDataMsg.setVisibility(View.VISIBLE);
					textNoDataMsg.setText(getResources().getString(R.string.PFActivityStreamNoEmployeesAnd));
				}
			}
		}

		// The menu is invalidated only once onCreateOptionsMenu has run, so the done icon catches
		// up with selections restored by the load.
		if(done != null){
			supportInvalidateOptionsMenu();
			invalidateOptionsMenu();
		}

	}

	@Override
	public void onSuccess(String responseFor, Object response) {
		Log.i("TaskSelectMember", "onSuccess: " + responseFor + ", " + response);
	}

	@Override
	public void onFailure(String responseFor, Object response) {
		Log.i("TaskSelectMember", "onFailure: " + responseFor + ", " + response);

		com.galnelia.bizchat.utils.Utils.ScreenName = "";
		if (response instanceof EwpException) {
			EwpException error = (EwpException) response;
			ReportingError reportingError = new ReportingError(mContext);
			String msessage = reportingError.checkResponse(error);

			if("INVALID_LOGIN_TOKEN".equalsIgnoreCase(msessage) || "INVALID_TOKEN_INFO".equalsIgnoreCase(msessage)){
				return;
			}
			final String finalStrMessage = msessage;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!finalStrMessage.equals(""))
						com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "",com.galnelia.bizchat.utils.Utils.actionBarTitle(finalStrMessage).toString());
				}
			});
		}

	}

	@Override
	protected void onResume() {
		if (AllFragment.isNotifyAdapter) {
			if(depLocTeamAdapter != null){
				depLocTeamAdapter.notifyDataSetChanged();
			}
		}

		if(isFromOnPause){
			if(depLocTeamAdapter != null){
				depLocTeamAdapter.notifyDataSetChanged();
				if(SelectionRowAdapter.chatSelectionRowList!=null && SelectionRowAdapter.chatSelectionRowList.size() > 0)
					showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
			}
			isFromOnPause = false;
		}
		// The tab saved by onStop only applies to the first load after a restart.
		EwpSession.getSharedInstance().setSelectedTab("");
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
			unregisterReceiver(itemClickReceiver);
		} catch (Exception e){
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: onDestroy: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
		selectedContributorList = new ArrayList<>();
		selectedCommentatorList = new ArrayList<>();
		selectedViewerList = new ArrayList<>();
	}
	
	@Override
	public void updateProgress(String title, String message, int progress) {
		
	}
	
	/**
	 * Each call returns a new ListFilter, so every search keystroke filters through a fresh
	 * instance.
	 */
	private class SelectContactFilter implements Filterable {
		@Override
		public Filter getFilter() {
			return new ListFilter();
		}
	}

	/**
	 * After a load, drops chips of the loaded kind that the new list no longer holds. A chip is
	 * kept when its employee id matches a loaded employee or entity id, or its entity id matches a
	 * loaded entity id; ids equal to the empty UUID string are skipped. Chips of other kinds are
	 * left alone, an empty loaded list prunes nothing, and location has no branch. Missing chips
	 * go into deletedItems, leave the chip row by entity id, and then leave the per-tab list.
	 */
	private void syncSelectionRowWithExistingItems(String selectedType) {
		try {

			if("Department".equals(selectedType)) {
				for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {

					BaseModel selectedModel = SelectionRowAdapter.chatSelectionRowList.get(i);
					String selectedEmpId = selectedModel.getEmpId().toString();
					String selectedEntityId = selectedModel.getEntityId().toString();
					String constEmptyUUID = Utils.emptyUUIDString();
					int selectedEntityType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
					boolean isContains = false;
					
					int count = deptLocTeamList.size();
					if( (selectedEntityType == EDEntityType.DEPARTMENT.getId()) || (selectedEntityType == ReceiverType.DEPARTMENT.getId()) ) {
						if(count>0) {
							for (int j = 0; j < count; j++) { 
								if ( ( (!selectedEmpId.equalsIgnoreCase(constEmptyUUID) &&
										(selectedEmpId.equalsIgnoreCase(deptLocTeamList.get(j).getEmpId().toString()) || selectedEmpId.equalsIgnoreCase(deptLocTeamList.get(j).getEntityId().toString()) )) ||
										(!selectedEntityId.equalsIgnoreCase(constEmptyUUID) && selectedEntityId.equalsIgnoreCase(deptLocTeamList.get(j).getEntityId().toString()) ) ) ) {
									isContains = true;
									break;
								}
							}
							if(!isContains)
							
								deletedItems.add(selectedModel);
						}
					}

				}
			} else if("Team".equals(selectedType)) {
				for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {

					BaseModel selectedModel = SelectionRowAdapter.chatSelectionRowList.get(i);
					String selectedEmpId = selectedModel.getEmpId().toString();
					String selectedEntityId = selectedModel.getEntityId().toString();
					String constEmptyUUID = Utils.emptyUUIDString();
					int selectedEntityType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
					boolean isContains = false;
					
					int count = deptLocTeamList.size();
					if( (selectedEntityType == EDEntityType.EMPLOYEE_GROUP.getId()) || (selectedEntityType == ReceiverType.TEAM.getId()) ) {
						if(count>0) {	
						
							for (int j = 0; j < count; j++) { 
								if ( ( (!selectedEmpId.equalsIgnoreCase(constEmptyUUID) &&
										(selectedEmpId.equalsIgnoreCase(deptLocTeamList.get(j).getEmpId().toString()) || selectedEmpId.equalsIgnoreCase(deptLocTeamList.get(j).getEntityId().toString()) )) ||
										(!selectedEntityId.equalsIgnoreCase(constEmptyUUID) && selectedEntityId.equalsIgnoreCase(deptLocTeamList.get(j).getEntityId().toString()) ) ) ) {
									isContains = true;
									break;
								}
							}
							if(!isContains)
								deletedItems.add(selectedModel);
						}
					
					}

				}
			} else if("AllEmployee".equals(selectedType)) {
				for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {

					BaseModel selectedModel = SelectionRowAdapter.chatSelectionRowList.get(i);
					String selectedEmpId = selectedModel.getEmpId().toString();
					String selectedEntityId = selectedModel.getEntityId().toString();
					String constEmptyUUID = Utils.emptyUUIDString();
					int selectedEntityType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
					boolean isContains = false;
					
					int count = employeeList.size();
					if( (selectedEntityType == EDEntityType.EMPLOYEE.getId()) || (selectedEntityType == ReceiverType.INTERNAL_USER.getId()) ) {
						if(count>0) {	
						
							for (int j = 0; j < count; j++) { 
								if ( ( (!selectedEmpId.equalsIgnoreCase(constEmptyUUID) &&
										(selectedEmpId.equalsIgnoreCase(employeeList.get(j).getEmpId().toString()) || selectedEmpId.equalsIgnoreCase(employeeList.get(j).getEntityId().toString()) )) ||
										(!selectedEntityId.equalsIgnoreCase(constEmptyUUID) && selectedEntityId.equalsIgnoreCase(employeeList.get(j).getEntityId().toString()) ) ) ) {
									isContains = true;
									break;
								}
							}
							if(!isContains)
								deletedItems.add(selectedModel);
						}
					
					}

				}
			}
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: syncSelectionRowWithExistingItems: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}

		// Runs even after an exception in the loops above and removes whatever was gathered before
		// it.
		for (int i = 0; i < deletedItems.size(); i++) {
			SelectionRowAdapter.removeItem(deletedItems.get(i).getEntityId().toString());
		}
		syncSelectionRowWithSelectedItems(deletedItems, selectedType);
	}

	/**
	 * Removes each pruned chip from the per-tab list named by selectedType, using removeItem's id
	 * matching. deletedItems is then replaced with a new empty list so the next prune starts
	 * empty.
	 */
	private void syncSelectionRowWithSelectedItems(ArrayList<BaseModel> selectedList, String selectedType) {
		try {
			for (int temp = 0; temp < selectedList.size(); temp++) {
				if("Department".equals(selectedType))
					selectedDepartment = removeItem(selectedDepartment,
							selectedList.get(temp));
				else if("Team".equals(selectedType))
					selectedTeam = removeItem(selectedTeam, selectedList.get(temp));
				else if("Location".equals(selectedType))
					selectedLocation = removeItem(selectedLocation, selectedList.get(temp));
				else if("AllEmployee".equals(selectedType))
					selectedEmployees = removeItem(selectedEmployees,selectedList.get(temp));
			}

			deletedItems = new ArrayList<>();
		}catch (Exception e){
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: syncSelectionRowWithSelectedItems: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Loads the data for one tab; type picks the branch in both doInBackground and onPostExecute.
	 */
	private class AsyncLoadDataTask extends AsyncTask<Void, Void, Object> {
		boolean flag = false;
		String type = "";

		public AsyncLoadDataTask(boolean flag, String str) {
			this.flag = flag;
			this.type = str;
			// The constructor reads the session during onCreate, before onResume and onPostExecute
			// clear the saved tab, so a tab saved by onStop wins over the requested type for that
			// one load.
			if(!TextUtils.isEmpty(EwpSession.getSharedInstance().getSelectedTab())){
				this.type = EwpSession.getSharedInstance().getSelectedTab();
			}
		}

		@Override
		protected void onPreExecute() {
			// While the wheel is showing, touches and key presses are also blocked, through
			// dispatchTouchEvent and onKeyDown, until onPostExecute hides it.
			super.onPreExecute();
			if(loading != null && !loading.isShown()) {
				loading.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected Object doInBackground(Void... arg0) {

			try {

				if ("Department".equals(type)) {
					DepartmentDataService dataService = new DepartmentDataService();
					deptLocTeamList = dataService.getDepartmentShortInformation(true);
					// Each selection-row entry is replaced by the freshly loaded model with the
					// same id, so the row and the list share objects. Only a match by entity id
					// copies the document role across. A match by employee id takes the loaded
					// model's role as it is. This runs on the UI thread, where taps and chip removals
					// change the row; each posted step first puts back the list this load read.
					final List<BaseModel> loaded = deptLocTeamList;
					runOnUiThread(new Runnable() {
						public void run() {
							deptLocTeamList = loaded;
							for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {

								BaseModel selectedModel = SelectionRowAdapter.chatSelectionRowList.get(i);
								String selectedEmpId = selectedModel.getEmpId().toString();
								String selectedEntityId = selectedModel.getEntityId().toString();
								String constEmptyUUID = Utils.emptyUUIDString();

								int count = deptLocTeamList.size();
								if(count>0) {
									for (int j = 0; j < count; j++) { 
										BaseModel model = deptLocTeamList.get(j);
										if (!selectedEmpId.equalsIgnoreCase(constEmptyUUID) &&
												(selectedEmpId.equalsIgnoreCase(model.getEmpId().toString()) || selectedEmpId.equalsIgnoreCase(model.getEntityId().toString()) )) {
											SelectionRowAdapter.chatSelectionRowList.set(i, model);
											break;
										} else if (!selectedEntityId.equalsIgnoreCase(constEmptyUUID) && selectedEntityId.equalsIgnoreCase(model.getEntityId().toString())) {
											model.setDocumentRole(selectedModel.getDocumentRole());
											SelectionRowAdapter.chatSelectionRowList.set(i, model);
											break;
										}
									}
								}
							}
						}
					});
				} else if("Team".equals(type)) {
					EmployeeGroupDataService dataService = new EmployeeGroupDataService();
					deptLocTeamList = dataService.getTeamShortInformation(true);
					final List<BaseModel> loaded = deptLocTeamList;
					runOnUiThread(new Runnable() {
						public void run() {
							deptLocTeamList = loaded;
							for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {

								BaseModel selectedModel = SelectionRowAdapter.chatSelectionRowList.get(i);
								String selectedEmpId = selectedModel.getEmpId().toString();
								String selectedEntityId = selectedModel.getEntityId().toString();
								String constEmptyUUID = Utils.emptyUUIDString();

								int count = deptLocTeamList.size();
								if(count>0) {
									for (int j = 0; j < count; j++) {
										BaseModel model = deptLocTeamList.get(j);
										if (!selectedEmpId.equalsIgnoreCase(constEmptyUUID) &&
												(selectedEmpId.equalsIgnoreCase(model.getEmpId().toString()) || selectedEmpId.equalsIgnoreCase(model.getEntityId().toString()) )) {
											SelectionRowAdapter.chatSelectionRowList.set(i, model);
											break;
										} else if (!selectedEntityId.equalsIgnoreCase(constEmptyUUID) && selectedEntityId.equalsIgnoreCase(model.getEntityId().toString())) {
											model.setDocumentRole(selectedModel.getDocumentRole());
											SelectionRowAdapter.chatSelectionRowList.set(i, model);
											break;
										}
									}
								}
							}
						}
					});

				} else if("AllEmployee".equals(type)) {
					EmployeeDataService dataService = new EmployeeDataService();
					// For employees, the loaded list goes straight into employeeList, and the
					// posted swap reads that field directly; no list is put back first as in the
					// other branches.
					employeeList = dataService.getEmployeeShortInformationForTask("");
					runOnUiThread(new Runnable() {
						public void run() {
							for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {

								BaseModel selectedModel = SelectionRowAdapter.chatSelectionRowList.get(i);
								String selectedEmpId = selectedModel.getEmpId().toString();
								String selectedEntityId = selectedModel.getEntityId().toString();
								String constEmptyUUID = Utils.emptyUUIDString();

								int count = employeeList.size();
								if(count>0) {
									for (int j = 0; j < count; j++) { 
										BaseModel model = employeeList.get(j);
										if (!selectedEmpId.equalsIgnoreCase(constEmptyUUID) &&
												(selectedEmpId.equalsIgnoreCase(model.getEmpId().toString()) || selectedEmpId.equalsIgnoreCase(model.getEntityId().toString()) )) {
											SelectionRowAdapter.chatSelectionRowList.set(i, model);
											break;
										} else if (!selectedEntityId.equalsIgnoreCase(constEmptyUUID) && selectedEntityId.equalsIgnoreCase(model.getEntityId().toString())) {
											model.setDocumentRole(selectedModel.getDocumentRole());
											SelectionRowAdapter.chatSelectionRowList.set(i, model);
											break;
										}
									}
								}
							}
						}
					});
				}

			} catch (EwpException e) {
				LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: doInBackground: Exception: EwpException: "+EwpException.toString(e.getStackTrace()));
			}
			// Runs even when loading threw, on the UI thread. The pruning inside only acts when the
			// loaded list is non-empty, so a failed or empty load keeps the current selection.
			final String type = this.type;
			// Employees are kept in employeeList, so for that type nothing is put back into
			// deptLocTeamList.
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
			super.onPostExecute(result);

			String msSearchText = mSearchView.getText().toString();
			if (!TextUtils.isEmpty(msSearchText) && searchWidgetLayout.isShown()) {
				new ListFilter().filter(msSearchText);
			} else {
				if("AllEmployee".equals(type)) {
					setAdapter(employeeList, false);
					getIntentData();
				} else if("Department".equals(type)) {
					setAdapter(deptLocTeamList, false);
					setViewForDpt();
				} else if("Location".equals(type)) {
					setAdapter(deptLocTeamList, false);
					setViewForDpt();
				} else if("Team".equals(type)) {
					setAdapter(deptLocTeamList, false);
					setViewForTeam();
				}
			}

			if(loading != null && loading.isShown()) {
				loading.setVisibility(View.GONE);
			}

			EwpSession.getSharedInstance().setSelectedTab("");
			EwpSession.getSharedInstance().setIsFontSizeChanged(false);
			showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
		}
	}

	/**
	 * Turns each intent member into a chip model, using its linked entity id as the entity id. The
	 * role comes from its role id string: the three strings menuDone writes map back to
	 * contributor, commentator and viewer, and any other string gives the owner role. In
	 * contributor mode every member becomes a chip; commentator and viewer modes skip the
	 * session's own employee entry when the operation is Add. A parse failure, such as a null
	 * linked id, stops the loop, but the chips built so far are still deduplicated and filed.
	 */
	private void recreateSelectionRow() {
		try {
			for (int i = 0; i < memberList.size(); i++) {
				DMDocumentUserModel model = memberList.get(i);
				BaseModel cloneModel = new BaseModel();
				cloneModel.setEmpId(model.getEmpId());
				cloneModel.setEntityId(UUID.fromString(model.getLinkedEntityId()));
				cloneModel.setEntityType(model.getLinkedEntityType());
				cloneModel.setName(model.getLinkedEntityName());
				cloneModel.setFileName(model.getFileName());
				cloneModel.setOpType(model.getOpType());
				cloneModel.setCreatedDate(model.getCreatedDate());
				cloneModel.setThumbnailId(model.thumbnailId);

				if(model.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31")) {
					cloneModel.setDocumentRole(DMRolePermissionType.DOCUMENT_CONTRIBUTOR.getId());
				} else if(model.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD")) {
					cloneModel.setDocumentRole(DMRolePermissionType.DOCUMENT_COMMENTATOR.getId());
				} else if(model.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445")) {
					cloneModel.setDocumentRole(DMRolePermissionType.DOCUMENT_VIEWER.getId());
				} else {
					cloneModel.setDocumentRole(DMRolePermissionType.DOCUMENT_OWNER.getId());
				}

				if (Commons.DocumentContributor.equalsIgnoreCase(memberType)) {
					SelectionRowAdapter.chatSelectionRowList.add(cloneModel);
				} else if (Commons.DocumentCommentator.equalsIgnoreCase(memberType)
						&& !(Commons.Add.equals(operationType) && EwpSession.getSharedInstance().getEmpID().equals(cloneModel.getEmpId()))) {
					SelectionRowAdapter.chatSelectionRowList.add(cloneModel);
				} else if (Commons.DocumentViewer.equalsIgnoreCase(memberType)
						&& !(Commons.Add.equals(operationType) && EwpSession.getSharedInstance().getEmpID().equals(cloneModel.getEmpId()))) {
					SelectionRowAdapter.chatSelectionRowList.add(cloneModel);
				}

				// These role lists are what onItemClick checks to refuse picks. Outside
				// contributor mode, each member's id goes to the list matching its role id string.
				// The further role id string tested in all three conditions is caught by the first
				// one, so it lands in the contributor list only. In contributor mode, only that
				// further string is recorded, in the contributor list.
				if (!Commons.DocumentContributor.equalsIgnoreCase(memberType)) {
					if (model.getRoleId().equalsIgnoreCase("D3245917-1609-40E5-89F8-490E20014F31") ||
							model.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
						selectedContributorList.add(cloneModel.getEntityId().toString().toLowerCase());
					} else if (model.getRoleId().equalsIgnoreCase("B64EC2C6-F3D6-44FF-8552-8835DAD196CD") ||
							model.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
						selectedCommentatorList.add(cloneModel.getEntityId().toString().toLowerCase());
					} else if (model.getRoleId().equalsIgnoreCase("9F5DA5C0-32F3-408B-82A1-9F5157E6C445") ||
							model.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
						selectedViewerList.add(cloneModel.getEntityId().toString().toLowerCase());
					}
				} else {
					if(model.getRoleId().equalsIgnoreCase("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72")) {
						selectedContributorList.add(cloneModel.getEntityId().toString().toLowerCase());
					}
				}
			}
		} catch (Exception e){
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: recreateSelectionRow: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}

		// Deduplication writes into the static chip row. The loop then files each chip under the
		// per-tab list for its entity type and ignores other types.
		removeDuplicatesFromSelectionRowList(SelectionRowAdapter.chatSelectionRowList);
		for (int i = 0, count = SelectionRowAdapter.chatSelectionRowList.size(); i < count; i++) {
			BaseModel item = SelectionRowAdapter.chatSelectionRowList.get(i);
			if (item.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
				selectedEmployees.add(item);
			} else if (item.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
				selectedTeam.add(item);
			} else if (item.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
				selectedDepartment.add(item);
			} else if (item.getEntityType() == EDEntityType.LOCATION.getId()) {
				selectedLocation.add(item);
			}
		}
	}

	/**
	 * Keeps the first entry of each group that isItemContains treats as one, and writes the result
	 * into the static chip row whatever list was passed in. Example: an employee chip with entity
	 * id X followed by a team chip whose entity id is also X keeps only the employee chip.
	 */
	private void removeDuplicatesFromSelectionRowList(List<BaseModel> list) {
		List<BaseModel> temp = new ArrayList<>();

		BaseModel item;
		int count = list.size();

		for (int index = 0; index < count; index++) {
			item = list.get(index);
			if( item.getEntityType() == EDEntityType.EMPLOYEE.getId() ){
				if(isItemContains(temp, item)){
				} else{
					temp.add(item);
				}
			}
			else{
				if(isItemContains(temp, item)){
				} else{
					temp.add(item); } }
		}

		SelectionRowAdapter.chatSelectionRowList.clear();
		SelectionRowAdapter.chatSelectionRowList.addAll(temp);
	}

	/**
	 * Handles a chip removal sent as a broadcast, registered in viewInit for the same action
	 * string that SelectionRowAdapter is built with in showSelectionRow. The "Data" bundle carries
	 * the employee id, the entity id and the entity type. The chip is removed from the row and
	 * from the per-tab list, departments and teams by entity id and any other type by employee id.
	 * The member also leaves memberList, and the list checks, menu and chip row are redrawn.
	 */
	private class SelectionRowItemClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("TaskSelectMember", "Item Clicked");

			// An intent without the bundle is ignored before any state changes.
			if (intent == null || intent.getBundleExtra("Data") == null) {
				return;
			}

			try {
				// The static row is first deduplicated by equality, so the removal below works on
				// one copy of each chip.
				int size = SelectionRowAdapter.chatSelectionRowList.size();

				List<BaseModel> temp = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					if (!temp.contains(SelectionRowAdapter.chatSelectionRowList.get(i))) {
						temp.add(SelectionRowAdapter.chatSelectionRowList.get(i));
					}
				}

				SelectionRowAdapter.chatSelectionRowList.clear();
				SelectionRowAdapter.chatSelectionRowList.addAll(temp);

			} catch (Exception e) {
				LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: onReceive: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
			}

			Bundle b = intent.getBundleExtra("Data");

			String removeEmpId = b.getString("EmployeeIdForTask").toLowerCase();
			String removeEntityId = b.getString("EmployeeId").toLowerCase();

			int type = b.getInt("EntityType");

			// removing the item from search list
			if (type == ReceiverType.DEPARTMENT.getId() || type == EDEntityType.DEPARTMENT.getId()) {
				selectedDepartment = removeItem(selectedDepartment,
						SelectionRowAdapter.removeItem(removeEntityId));
			} else if (type == ReceiverType.TEAM.getId() || type == EDEntityType.EMPLOYEE_GROUP.getId()) {
				selectedTeam = removeItem(selectedTeam, SelectionRowAdapter.removeItem(removeEntityId));
			} else {
				selectedEmployees = removeItem(selectedEmployees,
						SelectionRowAdapter.removeItem(removeEmpId));
			}

			// clearChoices drops every ListView check. The adapter's checked list for the tab in
			// view then redraws the marks.
			mListView.clearChoices();

			if(selectedType.equalsIgnoreCase("Department")) {
				depLocTeamAdapter.setCheckedEmployeeList(selectedDepartment);
			} else if (selectedType.equalsIgnoreCase("Team")) {
				depLocTeamAdapter.setCheckedEmployeeList(selectedTeam);
			} else if (selectedType.equalsIgnoreCase("Location")) {
				depLocTeamAdapter.setCheckedEmployeeList(selectedLocation);
			} else {
				depLocTeamAdapter.setCheckedEmployeeList(selectedEmployees);
			}

			depLocTeamAdapter.notifyDataSetChanged();

			removeItemFromIntentMemberList(removeEmpId, removeEntityId);

			supportInvalidateOptionsMenu();
			invalidateOptionsMenu();
			showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
		}
	}

	/**
	 * Duplicates are removed only for display. The static row itself is left unchanged. "Add"
	 * scrolls to the last shown entry.
	 */
	private void showSelectionRow(List<BaseModel> list, String operationType) {
		// An empty row hides the whole panel and returns before any adapter work.
		int size = list.size();
		if (list == null || size == 0) {
			rvSelectionRowPanel.setVisibility(View.GONE);
			return;
		}

		rvSelectionRowPanel.setVisibility(View.VISIBLE);

		try {
			// Entries that isItemContains sees as the same as an earlier one are skipped, so two
			// chips sharing an employee or entity id show once. If this step fails, the list is
			// shown without deduplication.
			List<BaseModel> temp = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				if (list.get(i).getEntityType() == EDEntityType.EMPLOYEE.getId()) {
					if(isItemContains(temp, list.get(i)))
						continue;
				} else {
					if(isItemContains(temp, list.get(i)))
						continue;
				}

				temp.add(list.get(i));
			}

			list = temp;
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: showSelectionRow: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}

		// The adapter and its horizontal layout are created on the first non-empty call and reused
		// after that; later calls only swap the data.
		if (selectionRowAdapter == null) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
			rvSelectionRow.setLayoutManager(layoutManager);
			selectionRowAdapter = new SelectionRowAdapter(this, com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT);
			selectionRowAdapter.setData(list);
			rvSelectionRow.setAdapter(selectionRowAdapter);
		} else {
			selectionRowAdapter.setData(list);
			selectionRowAdapter.notifyDataSetChanged();
		}

		if ("Add".equalsIgnoreCase(operationType)) {
			rvSelectionRow.scrollToPosition(list.size() - 1);
		}
	}

	/**
	 * Duplicates here are judged by List.contains, which uses equals, not by the id matching of
	 * isItemContains. The result replaces the static chip row.
	 */
	private void removeDuplicateFromSelection(List<BaseModel> selectedList) {
		List<BaseModel> temp = new ArrayList<>();

		try {
			for (int temp1 = 0; temp1 < selectedList.size(); temp1++) {
				if (!temp.contains(selectedList.get(temp1))) {
					temp.add(selectedList.get(temp1));
				}
			}
		} catch (Exception e){
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,"TaskSelectMemberActivity: removeDuplicateFromSelection: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}


		SelectionRowAdapter.chatSelectionRowList.clear();
		SelectionRowAdapter.chatSelectionRowList.addAll(temp);
	}

	/**
	 * Used after a configuration restart with no intent members. It files each surviving chip
	 * under the per-tab list for its entity type and ignores other types. It does nothing unless
	 * the font-size flag is set.
	 */
	private void setSelectedEmpTeamLocDep(List<BaseModel> selectionList) {
		BaseModel model;
		Log.i("ChatSelectContact", "IsFontSizeChanged: " + EwpSession.getSharedInstance().getIsFontSizeChanged());
		if (EwpSession.getSharedInstance().getIsFontSizeChanged()) {

			for (int index = 0, count = selectionList.size(); index < count; index++) {
				model = selectionList.get(index);

				if (model.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
					selectedEmployees.add(model);
				} else if (model.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId()) {
					selectedTeam.add(model);
				} else if (model.getEntityType() == EDEntityType.DEPARTMENT.getId()) {
					selectedDepartment.add(model);
				} else if (model.getEntityType() == EDEntityType.LOCATION.getId()) {
					selectedLocation.add(model);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EwpSession.getSharedInstance().setIsFontSizeChanged(false);
		EwpSession.getSharedInstance().setSelectedTab(selectedType);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		EwpSession.getSharedInstance().setIsFontSizeChanged(true);
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public Object getLastCustomNonConfigurationInstance() {
		return super.getLastCustomNonConfigurationInstance();
	}


	/**
	 * Keeps an entry only if neither its employee id nor its linked entity id matches, compared
	 * case-insensitively. Either match drops it, except that an empty employee id matches nothing.
	 */
	private void removeItemFromIntentMemberList(String itemRemoveEmpId, String itemRemoveEntityId) {
		ArrayList<DMDocumentUserModel> temp = new ArrayList<>();
		for (int index = 0; index < memberList.size(); index++) {
			// Example: removing employee E with entity X drops a member whose employee id is E and
			// a member whose linked id is X. Passing the empty UUID string as employee id compares
			// only the linked id. memberList is rebuilt in place, so the same list object is kept.
			if ((Utils.emptyUUIDString().equalsIgnoreCase(itemRemoveEmpId) || !memberList.get(index).getEmpId().toString().equalsIgnoreCase(itemRemoveEmpId))
					&& !memberList.get(index).getLinkedEntityId().toString().equalsIgnoreCase(itemRemoveEntityId) ) {
				temp.add(memberList.get(index));
			}
		}
		memberList.clear();
		memberList.addAll(temp);
	}

	/**
	 * Appends one member for a newly picked item. Its role id string and document role come from
	 * memberType, compared exactly; null or unknown types become viewer. An employee is linked
	 * through its employee id and gets no linked type; any other kind is linked through its entity
	 * id and type. Example: a team with entity id T gets linked id T and entity id T. menuDone
	 * later replaces these entries with ones built from the chip row.
	 */
	private void addItemToIntentMemberList(BaseModel selectedUser) {
		boolean isDocumentContributor = false, isDocumentCommentator = false, isDocumentViewer = false;
		if (Commons.DocumentContributor.equals(memberType)) {
			isDocumentContributor = true;
		} else if (Commons.DocumentCommentator.equals(memberType)) {
			isDocumentCommentator = true;
		} else {
			isDocumentViewer = true;
		}
		boolean isGlobal = Commons.Add.equals(operationType) ? false : true;

		DMDocumentUserModel documentUserModel = new DMDocumentUserModel();
		documentUserModel.setEntityId(selectedUser.getEntityId());
		if (isDocumentContributor) {
			documentUserModel.setRoleId("D3245917-1609-40E5-89F8-490E20014F31");
			documentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_CONTRIBUTOR.getId());
		} else if (isDocumentCommentator) {
			documentUserModel.setRoleId("B64EC2C6-F3D6-44FF-8552-8835DAD196CD");
			documentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_COMMENTATOR.getId());
		} else {
			documentUserModel.setRoleId("9F5DA5C0-32F3-408B-82A1-9F5157E6C445");
			documentUserModel.setDocumentRole(DMRolePermissionType.DOCUMENT_VIEWER.getId());
		}

		if (selectedUser.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
			documentUserModel.setEmpId(selectedUser.getEmpId());
			documentUserModel.setLinkedEntityId(selectedUser.getEmpId().toString());
		} else {
			documentUserModel.setLinkedEntityType(selectedUser.getEntityType());
			documentUserModel.setLinkedEntityId(selectedUser.getEntityId().toString());
			documentUserModel.setEntityId(selectedUser.getEntityId());
		}
		documentUserModel.setEntityType(selectedUser.getEntityType());
		documentUserModel.setCreatedDate(selectedUser.getCreatedDate());
		documentUserModel.setName(selectedUser.getName());
		documentUserModel.setName2(selectedUser.getName2());
		documentUserModel.setOpType(DatabaseOperationType.ADD);

		memberList.add(documentUserModel);
	}
	public void menuBack() {}
}
