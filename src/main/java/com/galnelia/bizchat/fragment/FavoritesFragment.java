/*
 * Shows the signed-in user's favorite employees in two list views that share one
 * FavoriteListAdapter: an expandable list whose rows offer call, SMS, chat, email, follow and task
 * actions, and a drag-and-drop list used while editing. RefreshTask loads the favorites from the
 * database through prepareListData, wraps them as adapter children in employeeQuickViewList and
 * pushes them to the adapter. Edit mode is tracked by the shared static Utils.favoriteTabFlag and
 * by whether the cancel menu item is visible. menuEdit enters edit mode, menuCancel drops pending
 * removals and reloads, and menuDone deletes removed favorites, saves the new order and forces a
 * sync. A name and title filter, a "refreshFavorites" broadcast receiver and a database observer
 * (registered in onResume, removed in onPause) all feed refreshes into the same list.
 */
package com.galnelia.bizchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.AddFavoriteActivity;
import com.galnelia.bizchat.AddTaskActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.FavoriteActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.FavoriteListAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.expandinglistcell.ActionSlideExpandableListView;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.userentitylink.PFUserEntityLinkDataService;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.LinkType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.facebook.FacebookSdk;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Keeps its view state in fields that survive across lifecycle callbacks. The menu item fields and
 * the visibility of the cancel item carry edit mode between the menu, touch and refresh code
 * paths.
 */
public class FavoritesFragment extends BaseFragment
        implements FavoriteActivity.BackClickInterface, View.OnClickListener, FragmentBackPressedListener, IShowedFragment, View.OnTouchListener, UpdateUICallback, ActionSlideExpandableListView.OnActionClickListener {
    /**
     * Minimum gap, in milliseconds of elapsed realtime, between two call taps. For example, taps
     * at 5000 ms and 5600 ms place one call, because 600 is below 1000.
     */
    public static final float THRESHOLD_TIME = 1000;
    /**
     * Assigned in onCreateView, so it points at the instance whose view was created most recently,
     * and it is null before any view exists.
     */
    public static FavoritesFragment favoriteFragment;
    /**
     * Set to true each time the add-favorite screen is launched from here; nothing in this class
     * resets it.
     */
    public static boolean isProfileVisitFromFav = false;
    private LinearLayout searchWidgetLayout;
    private ImageButton addContact;
    /**
     * The double-tap handler returns false, so a double tap is reported as not consumed.
     */
    final GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent e) {

                    return false;
                }
            }
    );
    private final Logger log = Logger.getLogger(FavoritesFragment.class);
    private View view;
    private ActionSlideExpandableListView favoriteListView;
    private ProgressWheel loading;
    /**
     * Guards dynamicListViewInitializer so that it runs once per instance, from whichever of
     * onCreateView or onShowedFragment comes first. The broadcast receiver ignores broadcasts
     * while it is still true.
     */
    private boolean firstTime = true;
    /**
     * Elapsed-realtime timestamp of the last call or task tap, used to debounce the call action.
     */
    private long mLastClickTime = 0;
    private FavoriteListAdapter adapter;
    /**
     * Captured in onCreateOptionsMenu and null until the menu exists, which is why most uses check
     * for null first; a visible cancel item means edit mode.
     */
    private MenuItem edit, done, cancel, searchMenu;
    /**
     * Master list of loaded favorites. The adapter may hold a filtered copy of it while a search
     * is active.
     */
    private List<FavoriteListAdapter.Child> employeeQuickViewList;
    private TextView noDataText, textNoFavorites;
    private RelativeLayout textForRearrangeItemLayout;
    private TextView textForRearrangeItem;
    private ImageView imgSearchDone, searchBackPress;
    private DynamicListView dynamicListView;
    /**
     * Table names and operation types handed to Notifier in onResume, so that changes to these
     * tables trigger updateUI.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    private EditText mSearchView;
    /**
     * List scroll state saved in onPause and restored in onResume.
     */
    private Parcelable state;
    private FavoriteRefreshReceiver favoriteRefreshReceiver;
    /**
     * Reacts to each edit of the search box by filtering the list and switching the clear icon on
     * or off.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String newText = s.toString().trim();

            // Filters only while the search widget is on screen; each call builds a fresh
            // ListFilter that snapshots employeeQuickViewList at that moment.
            if (adapter != null && newText != null && searchWidgetLayout.isShown()) {
                new MyFavoritesFilter().getFilter().filter(newText);
            }
            // Non-empty text shows a clear icon on the right and routes touches to onTouch, which
            // clears the text when that icon is hit. Empty text removes both, so onTouch never
            // reads a right drawable that is absent.
            if (!("").equals(mSearchView.getText().toString())) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_search_black, 0,
                        R.drawable.ic_close_black, 0);
                mSearchView.setOnTouchListener(FavoritesFragment.this);
            } else {

                mSearchView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_search_black, 0, 0, 0);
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


    /**
     * Returns the static instance, which is null until some instance has created its view.
     */
    public static FavoritesFragment getFavoritesFragmentInstance() {
        return favoriteFragment;
    }

    /**
     * Inflates the layout, wires listeners, registers the refresh receiver, builds the observer
     * lists, builds the adapter on first creation, sets the title and binds the adapter to both
     * lists.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorites, container, false);
        favoriteFragment = FavoritesFragment.this;

        setHasOptionsMenu(true);

        initializeLists();
        widgetsInitialization();
        searchBackPress.setOnClickListener(this);
        addContact.setOnClickListener(this);
        favoriteListView.setItemActionListener(this, R.id.id_phone_call,
                R.id.id_phone_sms, R.id.id_chat,
                R.id.id_email, R.id.id_followup, R.id.id_task);

        favoriteListView.setOnTouchListener(this);

        // The receiver is created and registered only while the field is null, so recreating the
        // view on the same instance does not register it twice; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("refreshFavorites");
        if (favoriteRefreshReceiver == null) {
            favoriteRefreshReceiver = new FavoriteRefreshReceiver();
            getActivity().registerReceiver(favoriteRefreshReceiver, filter);
        }

        tableNameList = new ArrayList();
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("edemployeestatus");
        tableNameList.add("edstatusconfig");
        tableNameList.add("pfuserentitylink");

        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        // First creation builds the adapter and starts the initial load. Without this, setAdapter
        // below would see a null adapter.
        if (firstTime) {
            dynamicListViewInitializer();

            firstTime = false;
        }
        String titleForFavorites = getResources().getString(R.string.EDFavoritesHeading);
        ((FavoriteActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(titleForFavorites));
        Log.d(this.getClass().getName(), "Me 2");
        setAdapter();

        return view;
    }

    /**
     * Replaces the list with a fresh empty one each time the view is created; the adapter from a
     * previous view keeps its reference to the old list until it is given the new one.
     */
    private void initializeLists() {
        employeeQuickViewList = new ArrayList<FavoriteListAdapter.Child>();

    }

    /**
     * Creates the adapter over employeeQuickViewList, starts the first load and prepares the
     * drag-and-drop list. It must run after widgetsInitialization because it uses dynamicListView.
     */
    private void dynamicListViewInitializer() {
        this.adapter = new FavoriteListAdapter(getActivity());

        adapter.setChildList(employeeQuickViewList);

        // Runs on the thread pool executor, so the first load does not wait behind other
        // AsyncTasks on the default serial executor; passing true shows the spinner and rebinds
        // the adapter when the load finishes.
        new RefreshTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        dynamicListView.setOnItemMovedListener(new ItemMovedListener(this.adapter));
        // A long press starts dragging the pressed row; the listener offsets the position by the
        // header count.
        dynamicListView.setOnItemLongClickListener(new ItemLongClickListener(dynamicListView));
        dynamicListView.setOnTouchListener(this);
        // Wraps the adapter so rows fade in after a 300 ms initial delay; setAdapter later binds
        // the plain adapter to the same list.
        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(this.adapter);
        animAdapter.setAbsListView(dynamicListView);
        animAdapter.getViewAnimator().setInitialDelayMillis(300);
        dynamicListView.setAdapter(animAdapter);

        dynamicListView.enableDragAndDrop();

    }

    /**
     * Looks up every widget in the inflated view; it must run after inflation and before anything
     * that touches these fields.
     */
    private void widgetsInitialization() {
        noDataText = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) view.findViewById(R.id.loading);

        addContact = (ImageButton) view.findViewById(R.id.addButton);
        addContact = (ImageButton) view.findViewById(R.id.addButton);

        mSearchView = (EditText) view.findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));

        textNoFavorites = (TextView) view.findViewById(R.id.textNoFavorite);
        textNoFavorites.setTypeface(EdApplication.HELVETICA_NEUE);

        favoriteListView = (ActionSlideExpandableListView) view.findViewById(R.id.list_view);
        dynamicListView = (DynamicListView) view.findViewById(R.id.list_edit_view);

        searchWidgetLayout = (LinearLayout) view.findViewById(R.id.id_searchWidget);
        searchBackPress = (ImageView) view.findViewById(R.id.id_searchViewBackPressed);

        textForRearrangeItemLayout = (RelativeLayout) view.findViewById(R.id.id_drag_drop_text_layout);
        textForRearrangeItem = (TextView) view.findViewById(R.id.id_drag_drop_text);
        textForRearrangeItem.setTypeface(EdApplication.HELVETICA_NEUE);

        imgSearchDone = (ImageView) view.findViewById(R.id.img_Done);
        imgSearchDone.setOnClickListener(this);

        // The search widget starts hidden, and several methods check its visibility to decide
        // whether a search is active.
        searchWidgetLayout.setVisibility(View.GONE);

        // Returning false from onCreateActionMode cancels the selection action mode, so
        // long-pressing the search text never opens the copy and paste toolbar.
        mSearchView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Pairs with the registration in onCreateView.
        if (favoriteRefreshReceiver != null)
            getActivity().unregisterReceiver(favoriteRefreshReceiver);


    }

    /**
     * This method is used for back button click functionality.
     *****************************************************************
     */
    @Override
    public void backPressAction() {
        // In edit mode, back leaves edit mode without saving; otherwise it closes the activity.
        if (Utils.favoriteTabFlag) {
            menuCancel();
        } else {
            getActivity().finish();
        }
    }

    /**
     * This method retrieves the favorite employees' quick view data from DB.
     */
    public List<EmployeeQuickView> prepareListData() {
        // Returns null when the query throws EwpException; callers treat null as "keep the current
        // list".
        List<EmployeeQuickView> listDetails = null;
        try {

            // Queries the current user's favorites, asking for the listed communication columns.
            // Rows later read the "CommunicationValue" entry from each item's more-data map for
            // calls and SMS. The query runs on a background thread from RefreshTask and on the UI
            // thread from menuDone.
            listDetails = EmployeeQuickView
                    .getFavoriteEmployeeQuickViewList(EwpSession
                            .getSharedInstance().getUserId(), GroupBy.FAVOURITE, "CommunicationType,CommunicationSubType,CommunicationValue,CommunicationId");
        } catch (EwpException e) {
            Log.d(this.getClass().getName(), "FavoritesFragment---> EwpException " + e);
            log.debug("FavoritesFragment---> EwpException " + e);
        }

        return listDetails;
    }

    /**
     * This method set the message in the app if no favorites are in the list.
     ****************************************************************************
     */
    private void setNoFavoriteMsg() {

        // Locates the localized "Add" word inside the message and turns that range into a colored
        // link that opens the add-favorite screen. The message must contain that word, because its
        // index marks both span bounds.
        String srcText = getString(R.string.EdAddFavoritesMob);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(srcText);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                callAddFavoriteActivity();
            }

        };
        ssbuilder.setSpan(clickableSpan, srcText.indexOf(getString(R.string.Add)), srcText.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan txtColour = new ForegroundColorSpan(Color.rgb(0, 160, 145));
        ssbuilder.setSpan(txtColour, srcText.indexOf(getString(R.string.Add)), srcText.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textNoFavorites.setText(ssbuilder);
        textNoFavorites.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This method will check whether the employee list is empty or not if its
     * empty then show the message saying that no favorites are there.
     * <p>
     * The message is different when edit option is being chosen.
     **************************************************************************
     */
    private void ifItsEmpty() {
        // Does nothing once the fragment is detached, because getResources and getString need an
        // attached fragment.
        if (activity == null || !isAdded())
            return;
        if (employeeQuickViewList.isEmpty()) {
            // In edit mode the message is plain text; outside it, the message includes the
            // clickable Add link.
            if (Utils.favoriteTabFlag) {
                textNoFavorites.setText(getResources().getString(R.string.EdNoFavorites));
            } else {
                setNoFavoriteMsg();
            }
            noDataText.setVisibility(View.GONE);
            textNoFavorites.setVisibility(View.VISIBLE);
            // Hides the edit item when there is nothing to edit; the item is null until the menu
            // is created.
            if (edit != null)
                edit.setVisible(false);

        } else {

            textNoFavorites.setVisibility(View.GONE);

            if (edit != null)
                edit.setVisible(true);
        }
    }

    /**
     * Reapplies the current search text to the refreshed list, so that an open search keeps
     * showing only matches.
     */
    private void refreshListDuringFilter() {
        if (searchWidgetLayout.getVisibility() == View.VISIBLE) {
            new MyFavoritesFilter().getFilter().filter(mSearchView.getText().toString());

        }
    }

    /**
     * With search open, the filter result decides what shows; otherwise the empty-list message is
     * re-evaluated.
     */
    public void checkListInEditMode() {
        if (searchWidgetLayout.getVisibility() == View.VISIBLE) {
            new MyFavoritesFilter().getFilter().filter(mSearchView.getText().toString());

            textNoFavorites.setVisibility(View.GONE);
        } else {

            textNoFavorites.setVisibility(View.VISIBLE);
            ifItsEmpty();
        }
    }

    /**
     * This method is used for filter search option functionality.
     ************************************************************************
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The watcher is attached here, after the view exists; losing focus hides the keyboard,
        // and a failure to reach the input service is only logged.
        mSearchView.addTextChangedListener(filterTextWatcher);
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.d("FavoritesFragment", "FavoritesFragment---> EwpException " + e);
                    }
                }
            }
        });
        // Called after the listeners are set up, so the search box is wired before the activity
        // finishes creation.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onResume() {

        try {
            // Observes inserts, deletes and updates on the listed tables; matching changes call
            // updateUI. The registration is undone in onPause.
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false,
                    "refreshFavorites",
                    SyncTriggerType.POST));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Restores the scroll position saved in onPause.
        if (state != null) {
            favoriteListView.onRestoreInstanceState(state);
        }

        // The visible cancel item marks edit mode: show the drag list and the rearrange hint;
        // otherwise show the expandable list.
        if (cancel != null && cancel.isVisible()) {// EDIT mode
            dynamicListView.setVisibility(View.VISIBLE);
            favoriteListView.setVisibility(View.GONE);

            textForRearrangeItemLayout.setVisibility(View.VISIBLE);
        } else {
            favoriteListView.setVisibility(View.VISIBLE);
            dynamicListView.setVisibility(View.GONE);
            textForRearrangeItemLayout.setVisibility(View.GONE);

        }

        super.onResume();
    }

    /**
     * Shared by the search box and both lists. On the search box, a press near the right edge
     * clears the text and anything else opens the keyboard; touches on the other views hide the
     * keyboard. Returns false except when clearing, so the lists still scroll and click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.search_view:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touch on the clear icon at the right end empties the search text
                    if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2]
                            .getBounds().width())) {

                        // Clearing the text triggers the watcher, which filters with an empty
                        // string and so restores the full list.
                        mSearchView.setText("");
                        mSearchView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_search_black, 0, 0, 0);
                        // In edit mode, the rearrange hint comes back if there is anything to
                        // drag, because a filter that matched nothing had hidden it.
                        if (cancel != null && cancel.isVisible() && employeeQuickViewList != null && employeeQuickViewList.size() > 0) {
                            textForRearrangeItemLayout.setVisibility(View.VISIBLE);
                        }

                        return true;
                    } else {
                        Utils.showSoftKeyboard(getActivity(), mSearchView);

                    }
                }
                break;
        }
        if (mSearchView != null && v.getId() != R.id.search_view) {
            Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
        }
        return false;
    }

    /**
     * Copies the follow flag from the given employee onto each row with the same employee id and
     * redraws the list after each match.
     */
    private void onRefreshHappens(EmployeeQuickView employeeQuickView) {
        for (FavoriteListAdapter.Child child : employeeQuickViewList) {
            if (child.employeeQuickView.getEmployeeId().equals(employeeQuickView.getEmployeeId())) {
                child.employeeQuickView.setFollowing(employeeQuickView.isFollowing());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPause() {
        Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
        // Saves the scroll position before the view goes to the background.
        state = favoriteListView.onSaveInstanceState();
        // Undoes the observer registration made in onResume.
        Notifier.unRegister(null);
        super.onPause();
    }

    @Override
    public void onFragmentBackPressed() {
        // menuSearch hides the action bar, so a hidden bar means the search widget is open and
        // back closes it. With the bar shown, back cancels edit mode or closes the activity.
        if (((FavoriteActivity) getActivity()).getSupportActionBar().isShowing()) {
            if (cancel != null && cancel.isVisible()) {
                menuCancel();
            } else {
                getActivity().finish();
            }
        } else {
            searchBackPress();
        }
    }

    /**
     * Handles the action buttons of an expanded row. It acts only when the row at the position is
     * a favorite child and reads the employee from that child.
     */
    @Override
    public void onClick(final View parent, View v, int position) {
        if (favoriteListView.getItemAtPosition(position) instanceof FavoriteListAdapter.Child) {
            EmployeeQuickView employeeQuickView = ((FavoriteListAdapter.Child) favoriteListView.getItemAtPosition(position)).employeeQuickView;

            switch (v.getId()) {
                case R.id.id_phone_sms:
                    // The SMS and call actions both use the phone number stored under
                    // "CommunicationValue" by the query in prepareListData.
                    Intent smsIntent = Utils.smsIntent((String) employeeQuickView.getMoreDataDict().get("CommunicationValue"));
                    startActivity(smsIntent);
                    break;

                case R.id.id_phone_call:
                    // Ignores a call tap that comes less than THRESHOLD_TIME after the previous
                    // call or task tap, but always records this tap's time. So rapid repeated taps
                    // keep extending the quiet window.
                    if (!(SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME)) {
                        Utils.makeACall((String) employeeQuickView.getMoreDataDict().get("CommunicationValue"), getActivity());
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    break;

                case R.id.id_followup:
                    // Forces a sync, then updates the local row's follow flag, then broadcasts the
                    // employee so the other employee screens can update their rows; any failure is
                    // only logged.
                    try {
                        SyncHelperNew.getInstance().callForcefullySync();
                        onRefreshHappens(employeeQuickView);
                        // Broadcast to AllEmployees, MyTeam and More
                        getActivity()
                                .sendBroadcast(
                                        Utils.getRefreshIntent("refreshAllEmployees", employeeQuickView));
                        getActivity().sendBroadcast(
                                Utils.getRefreshIntent("refreshMyTeams", employeeQuickView));
                        getActivity().sendBroadcast(
                                Utils.getRefreshIntent("refreshMore", employeeQuickView));
                    } catch (Exception e) {
                        Log.d("FavoritesFragment", "FavoritesFragment---> EwpException "
                                + e);
                    }
                    break;

                case R.id.id_email:
                    emailListener(getActivity(), new EmployeeDataService(),
                            employeeQuickView);
                    break;
                case R.id.id_chat:
                    try {
                        // Skips opening a chat with the current user, comparing user ids as
                        // case-insensitive strings. Otherwise it starts a one-to-one ad hoc thread
                        // whose single member is the employee, labeled with their full name.
                        if (!EwpSession.getSharedInstance().getUserId().toString()
                                .equalsIgnoreCase(employeeQuickView.getEmployeeUserId().toString())) {
                            List<ThreadMembers> listThreadMember = new ArrayList<>();
                            String comment = employeeQuickView.getFirstName() + " " + employeeQuickView.getLastName();
                            listThreadMember.add(
                                    Utils.getChatThreadMember(employeeQuickView.getEmployeeUserId().toString(), ReceiverType.INTERNALUSER.getId(), comment));
                            Singleton.setThreadType(ChatThreadType.ADHOC);
                            Utils.starChatThreadForOneToOne(getActivity(), listThreadMember);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.id_task:
                    // Also resets the call debounce, so a call tap right after opening a task is
                    // ignored.
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String OperationType = Commons.Add;
                    String MemberType = Commons.AssignTo;
                    ArrayList<TMTaskMemberModel> memberList = new ArrayList<>();
                    // Builds one member record that assigns the employee to the new task, stamped
                    // with the accurate UTC time rather than the raw device clock. AddTaskActivity
                    // is then opened in add mode with that member list.
                    TMTaskMemberModel tmTaskMemberModel = new TMTaskMemberModel();
                    tmTaskMemberModel.setEntityId(employeeQuickView.getEmployeeUserId());
                    tmTaskMemberModel.setAssigned(true);
                    tmTaskMemberModel.setEmpId(employeeQuickView.getEmployeeId());
                    tmTaskMemberModel.setMemberId(employeeQuickView.getEmployeeId());
                    tmTaskMemberModel.setEntityType(EDEntityType.EMPLOYEE.getId());
                    tmTaskMemberModel.setMemberType(EDEntityType.EMPLOYEE.getId());
                    tmTaskMemberModel.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(
                            ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
                    tmTaskMemberModel.setName(employeeQuickView.getFirstName());
                    tmTaskMemberModel.setName2(employeeQuickView.getLastName());
                    tmTaskMemberModel.setOpType(DatabaseOperationType.ADD);
                    memberList.add(tmTaskMemberModel);
                    Intent assignIntent = new Intent(FacebookSdk.getApplicationContext(), AddTaskActivity.class);
                    assignIntent.putExtra("OperationType", OperationType);
                    assignIntent.putExtra("MemberType", MemberType);
                    assignIntent.putExtra("MemberList", memberList);
                    assignIntent.putExtra("People", true);
                    startActivity(assignIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the list adapter on both list views and updates the edit menu visibility.
     ********************************************************/
    private void setAdapter() {
        dynamicListView.setAdapter(adapter);
        favoriteListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        if (edit != null && Utils.favoriteTabFlag)
            edit.setVisible(false);
        else if (edit != null)
            edit.setVisible(hasFavorites());
    }

    /**
     * This method is used to inflate list option menu
     *********************************************************
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated menu creation from duplicating items.
        if (menu != null)
            menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_edit_favorite, menu);

        // References are kept so that the edit, done and cancel methods can switch item visibility
        // directly.
        searchMenu = menu.findItem(R.id.fav_action_search);
        edit = menu.findItem(R.id.fav_action_edit);
        done = menu.findItem(R.id.fav_action_done);
        cancel = menu.findItem(R.id.fav_action_cancel);

        menu.findItem(R.id.fav_action_search).setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides every item except search, then lets menuEdit or menuCancel set the visibility for
        // the current mode.
        super.onPrepareOptionsMenu(menu);


        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.fav_action_search) {
                    menu.getItem(i).setVisible(true);
                } else {
                    menu.getItem(i).setVisible(false);
                }
            }
        }


        // Outside edit mode this runs menuCancel, which also clears the list and starts a reload,
        // so each preparation of the menu reads the favorites again.
        if (Utils.favoriteTabFlag) {
            this.menuEdit();

        } else {
            this.menuCancel();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The search item opens the app-wide search screen with no sub-module, not the local
            // search widget.
            case R.id.fav_action_search:
                Utils.openGlobalSearch(getActivity(), false, GlobalSearchSubModule.NONE.getId());
                break;

            case R.id.fav_action_edit:

                menuEdit();
                break;

            case R.id.fav_action_done:
                // While a downtime record exists, Done shows the downtime dialog and the edits
                // stay pending.
                if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                    Utils.downtimeDialog(getActivity(), null);
                } else {
                    menuDone();
                }
                break;

            case R.id.fav_action_cancel:

                menuCancel();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Method opens the search widget when search menu is clicked
     *********************************************************************
     */

    private void menuSearch() {
        ((FavoriteActivity) getActivity()).hideMyActionBar();
        ((FavoriteActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setAdapter();
        if (Utils.favoriteTabFlag) {
            imgSearchDone.setVisibility(View.VISIBLE);
        } else {
            imgSearchDone.setVisibility(View.GONE);
        }
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utils.showSoftKeyboard(getActivity(), mSearchView);

    }

    /**
     * Method closes the search bar when the back navigation of the search widget
     * is clicked
     ********************************************************************************
     */

    private void searchBackPress() {
        mSearchView.setText("");
        ((FavoriteActivity) getActivity()).showMyActionBar();
        Utils.hideSoftKeyboard(getActivity(), mSearchView);
        searchWidgetLayout.setVisibility(View.GONE);
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);

        // In edit mode, the database is not re-read: rows whose group id is in the adapter's
        // pending delete list are dropped locally, so unsaved removals stay hidden.
        if (cancel != null && cancel.isVisible()) {
            List<FavoriteListAdapter.Child> listRemove = new ArrayList<FavoriteListAdapter.Child>();
            for (FavoriteListAdapter.Child child : employeeQuickViewList) {
                for (UUID str : adapter.getDeleteFavoriteList()) {
                    if (child.employeeQuickView.getGroupId().equals(str))
                        listRemove.add(child);
                }
            }
            employeeQuickViewList.removeAll(listRemove);

            ifItsEmpty();
            adapter.setChildList(employeeQuickViewList);

            if (employeeQuickViewList.size() > 0) {
                textForRearrangeItemLayout.setVisibility(View.VISIBLE);
            }

            setAdapter();


        } else {
            // Outside edit mode, reloads from the database without the spinner.
            new RefreshTask(false).execute();

        }

    }

    /**
     * Leaves edit mode and discards changes: pending deletions are cleared, the list is emptied
     * and reloaded from the database. The edit, done, cancel and search items must already exist.
     * The edit item's visibility is decided from the list before it is cleared.
     */
    private void menuCancel() {

        if (employeeQuickViewList != null && !employeeQuickViewList.isEmpty()) {
            edit.setVisible(true);
        } else {
            edit.setVisible(false);
        }
        done.setVisible(false);
        cancel.setVisible(false);
        searchMenu.setVisible(true);

        if (adapter != null && adapter.getDeleteFavoriteList() != null)
            adapter.getDeleteFavoriteList().clear();
        employeeQuickViewList.clear();
        if (adapter != null) {
            adapter.setChildList(employeeQuickViewList);
        }
        new RefreshTask(false).execute();
        favoriteListView.setVisibility(View.VISIBLE);
        dynamicListView.setVisibility(View.GONE);
        textForRearrangeItemLayout.setVisibility(View.GONE);
        addContact.setVisibility(View.VISIBLE);
        Utils.favoriteTabFlag = false;
    }

    /**
     * Commits edit mode. Deletions are written first, then the adapter's current order is saved,
     * then the list is re-read on the UI thread and a sync is forced. If the re-read fails and
     * returns null, the previous rows stay in the list.
     */
    private void menuDone() {

        deleteFavorites();
        sortOrder();
        List<EmployeeQuickView> tempList = prepareListData();
        if (tempList != null) {
            employeeQuickViewList.clear();
            for (EmployeeQuickView employee : tempList) {
                employeeQuickViewList.add(new FavoriteListAdapter.Child(employee));
            }
        }
        edit.setVisible(hasFavorites());
        searchMenu.setVisible(true);

        done.setVisible(false);
        cancel.setVisible(false);
        favoriteListView.setVisibility(View.VISIBLE);
        dynamicListView.setVisibility(View.GONE);
        textForRearrangeItemLayout.setVisibility(View.GONE);
        addContact.setVisibility(View.VISIBLE);
        Utils.favoriteTabFlag = false;
        ifItsEmpty();

        SyncHelperNew.getInstance().callForcefullySync();
        adapter.setChildList(employeeQuickViewList);
        dynamicListView.setAdapter(adapter);
        favoriteListView.setAdapter(adapter);

    }

    /**
     * Enters edit mode: swaps to the drag list, shows the rearrange hint and the done and cancel
     * items, and hides the add button, the edit item and search. The shared flag is set so other
     * code sees edit mode.
     */
    private void menuEdit() {
        favoriteListView.setVisibility(View.GONE);
        textForRearrangeItemLayout.setVisibility(View.VISIBLE);
        dynamicListView.setVisibility((View.VISIBLE));
        addContact.setVisibility(View.GONE);
        edit.setVisible(false);
        done.setVisible(true);
        searchMenu.setVisible(false);
        cancel.setVisible(true);
        Utils.favoriteTabFlag = true;
        if (adapter != null) {
            adapter.setChildList(employeeQuickViewList);
            dynamicListView.setAdapter(adapter);
            favoriteListView.setAdapter(adapter);
        }

    }

    /**
     * Removes the favorite links for every id collected in the adapter's delete list, using the
     * FAVOURITE link type. A failure is only logged and menuDone carries on.
     */
    private void deleteFavorites() {
        try {

            PFUserEntityLinkDataService pFUserEntityLinkDataService = new PFUserEntityLinkDataService();
            pFUserEntityLinkDataService.deleteUserEntityLink(adapter.getDeleteFavoriteList(), 31, LinkType.FAVOURITE.getId());

        } catch (EwpException e) {
            Log.d(this.getClass().getName(), "FavoritesFragment---> EwpException " + e);
            log.debug("FavoritesFragment---> EwpException " + e);
        }
    }

    /**
     * Saves the order of the adapter's current child list, as left by dragging, for the current
     * user; a failure is only logged.
     */
    private void sortOrder() {
        try {

            List<EmployeeQuickView> orderedList = new ArrayList<EmployeeQuickView>();

            for (FavoriteListAdapter.Child child : adapter.getChildList()) {
                orderedList.add(child.employeeQuickView);
            }

            EmployeeQuickView.sortFavoriteItemOrder(EwpSession.getSharedInstance().getUserId(), orderedList);
        } catch (EwpException e) {
            Log.d(this.getClass().getName(), "FavoritesFragment---> EwpException " + e);
            log.debug("FavoritesFragment---> EwpException " + e);
        }
    }

    @Override
    public void onClick(View v) {
        // The done icon closes search first, so the list is restored before the edits are
        // committed.
        switch (v.getId()) {
            case R.id.addButton:
                callAddFavoriteActivity();
                break;
            case R.id.img_Done:
                searchBackPress();
                menuDone();
                break;
            case R.id.id_searchViewBackPressed:
                searchBackPress();
                break;
        }
    }

    /**
     * Sets the shared flag before launching the add screen with request code 1.
     */
    private void callAddFavoriteActivity() {
        isProfileVisitFromFav = true;
        Intent intent = new Intent(getActivity(), AddFavoriteActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Runs when the hosting activity shows this fragment. It repeats the end of onCreateView, and
     * the firstTime guard keeps the adapter from being built twice.
     */
    @Override
    public void onShowedFragment() {
        if (firstTime) {
            dynamicListViewInitializer();

            firstTime = false;
        }
        String titleForFavorites = getResources().getString(R.string.EDFavoritesHeading);
        ((FavoriteActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(titleForFavorites));
        Log.d(this.getClass().getName(), "Me 2");
        setAdapter();
    }

    private boolean hasFavorites() {
        return !employeeQuickViewList.isEmpty();
    }

    @Override
    public void updateUI(Object object) {
        // Skips database-triggered reloads while search is open, so the filtered results are not
        // replaced.
        if(searchWidgetLayout.isShown())
        {
            return;
        }
        Log.d("FavoritesFragment", "updateUI");
        new RefreshTask(false).execute();
    }

    /**
     * Applies refresh broadcasts. A "Refresh" of type "Delete" removes the employee's rows, any
     * other "Refresh" info updates the follow flag, and every other case (or one carrying no
     * employee) reloads everything with the spinner.
     */
    public class FavoriteRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored until the first load has been set up, since the adapter does not exist
            // before then.
            if (firstTime) {
                return;
            }
            if (intent != null) {
                List<FavoriteListAdapter.Child> listRemove = new ArrayList<FavoriteListAdapter.Child>();
                String strExtra = intent.getStringExtra("type");
                String strInfo = intent.getStringExtra("info");

                if ("Refresh".equals(strExtra))
                {
                    EmployeeQuickView employeeQuickView = (EmployeeQuickView) intent.getSerializableExtra("message");
                    if (employeeQuickView != null) {
                        // Broadcast has only one employeeQuickView object.
                        if (("Delete").equals(strInfo)) {
                            // Collects every row with a matching employee id before removing, so
                            // duplicates are all removed without changing the list while looping
                            // over it.
                            for (int i = 0; i < employeeQuickViewList.size(); i++) {
                                if (employeeQuickViewList.get(i).employeeQuickView.getEmployeeId().equals(
                                        employeeQuickView.getEmployeeId())) {
                                    listRemove.add(employeeQuickViewList.get(i));
                                }
                            }
                            employeeQuickViewList.removeAll(listRemove);

                            if (adapter != null) {

                                // With search text present, the filter is re-run so the removed
                                // row also leaves the filtered view; otherwise the master list is
                                // rebound.
                                if (mSearchView != null && !("").equals(mSearchView.getText().toString())) {
                                    refreshListDuringFilter();
                                } else {
                                    adapter.setChildList(employeeQuickViewList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            return;

                        } else {
                            onRefreshHappens(employeeQuickView);
                            return;
                        }

                    }


                }
            }


            new RefreshTask(true).execute();
        }

    }

    /**
     * Returns a new ListFilter on each call, so each filter pass snapshots the list as it is at
     * that moment.
     */
    private class MyFavoritesFilter implements Filterable {

        @Override
        public Filter getFilter() {
            return new ListFilter();
        }

    }

    public class ListFilter extends Filter {

        /**
         * Copy of the master list taken when the filter is built; later changes to
         * employeeQuickViewList do not affect this pass.
         */
        private final List<FavoriteListAdapter.Child> source = new ArrayList<FavoriteListAdapter.Child>(employeeQuickViewList);

        @Override
        protected FilterResults performFiltering(CharSequence inputConstraint) {
            // Normalizes the query by trimming, collapsing runs of spaces and lowercasing. For
            // example, "  John   Sm " becomes "john sm".
            String constraint = inputConstraint.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());
            final FilterResults results = new FilterResults();
            // An empty query leaves results.values null, which publishResults treats as "show the
            // full list". A query of only spaces passes this check but normalizes to "", which
            // every row contains.
            if (inputConstraint != null && inputConstraint.toString().length() > 0) {
                final List<FavoriteListAdapter.Child> list = new ArrayList<FavoriteListAdapter.Child>();
                synchronized (this) {
                    for (FavoriteListAdapter.Child child : source) {
                        String Title = "";
                        if (child.employeeQuickView.getJobTitle() != null) {
                            Title = child.employeeQuickView.getJobTitle().toLowerCase();
                        }
                        String FirstLastName = child.employeeQuickView.getFirstName() + " " + child.employeeQuickView.getLastName();
                        // Matches on first name, last name, job title, or "first last". So "john
                        // sm" matches John Smith only through the combined name.
                        if (child.employeeQuickView.getFirstName().toLowerCase(Locale.getDefault()).contains(constraint)
                                || child.employeeQuickView.getLastName().toLowerCase(Locale.getDefault()).contains(constraint) || Title.contains(constraint) || FirstLastName.toLowerCase(Locale.getDefault()).contains(constraint)) {

                            list.add(child);

                        }
                    }

                    results.count = list.size();
                    results.values = list;

                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Removes pending deletions from the matches, shows the no-match text when none
            // remain, and in edit mode hides or shows the rearrange hint to match. The adapter is
            // then given the filtered list instead of the master list.
            ArrayList<FavoriteListAdapter.Child> values = (ArrayList<FavoriteListAdapter.Child>) results.values;
            if (values != null) {
                List<FavoriteListAdapter.Child> listRemove = new ArrayList<FavoriteListAdapter.Child>();
                for (FavoriteListAdapter.Child child : values) {
                    if (adapter != null) {
                        for (UUID str : adapter.getDeleteFavoriteList()) {
                            if (child.employeeQuickView.getGroupId().equals(str))
                                listRemove.add(child);
                        }
                    }
                }
                values.removeAll(listRemove);

                if (values.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                    textNoFavorites.setVisibility(View.GONE);
                    if (cancel != null && cancel.isVisible()) {
                        textForRearrangeItemLayout.setVisibility(View.GONE);
                    }
                } else {
                    ifItsEmpty();
                    noDataText.setVisibility(View.GONE);
                    if (cancel != null && cancel.isVisible()) {
                        textForRearrangeItemLayout.setVisibility(View.VISIBLE);
                    }
                }
                adapter.setChildList(values);
                adapter.notifyDataSetChanged();
                favoriteListView.setAdapter(adapter);
            } else {
                // Null values mean an empty query: restore the master list minus pending deletions
                // and rebind both lists.
                noDataText.setVisibility(View.GONE);

                List<FavoriteListAdapter.Child> listRemove = new ArrayList<FavoriteListAdapter.Child>();
                for (FavoriteListAdapter.Child child : employeeQuickViewList) {
                    for (UUID str : adapter.getDeleteFavoriteList()) {
                        if (child.employeeQuickView.getGroupId().equals(str))
                            listRemove.add(child);
                    }
                }
                employeeQuickViewList.removeAll(listRemove);

                ifItsEmpty();
                adapter.setChildList(employeeQuickViewList);
                adapter.notifyDataSetChanged();
                setAdapter();


            }


        }

    }

    /**
     * Does nothing when a row is moved; the order saved on Done comes from the adapter's child
     * list in sortOrder.
     */
    private class ItemMovedListener implements OnItemMovedListener {

        private final FavoriteListAdapter mAdapter;

        ItemMovedListener(final FavoriteListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onItemMoved(final int originalPosition, final int newPosition) {

        }
    }

    /**
     * Starts a drag on long press in the edit list.
     */
    private static class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final DynamicListView dynamicListView;

        ItemLongClickListener(final DynamicListView dynamicListView) {
            this.dynamicListView = dynamicListView;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (dynamicListView != null) {
                // Subtracts the header count because the list's positions include header rows.
                // Returning true consumes the long press, so no click follows.
                dynamicListView.startDragging(position - dynamicListView.getHeaderViewsCount());
            }

            return true;
        }
    }

    /**
     * Loads the favorites off the UI thread. A true flag shows a spinner during the load and
     * rebinds the adapter afterwards; a false flag only notifies the adapter.
     */
    private class RefreshTask extends AsyncTask<Void, Void, List<EmployeeQuickView>> {

        private boolean val = false;

        public RefreshTask(boolean val) {
            this.val = val;
        }

        protected void onPreExecute() {
            if (val) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                    }
                });
            }
            super.onPreExecute();
        }

        protected List<EmployeeQuickView> doInBackground(Void... params) {
            return prepareListData();

        }

        protected void onPostExecute(List<EmployeeQuickView> result) {

            // A null result, from a failed query, keeps the current rows.
            if (result != null) {
                employeeQuickViewList.clear();
                for (EmployeeQuickView employee : result) {
                    employeeQuickViewList.add(new FavoriteListAdapter.Child(employee));
                }
            }
            if (val && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.GONE);
                    }
                });
            }


            // Recomputes the empty message and reapplies any open search, in that order, so a
            // refreshed list still respects the query.
            ifItsEmpty();
            refreshListDuringFilter();

            if (val) {
                setAdapter();
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            super.onPostExecute(result);
        }
    }

}
