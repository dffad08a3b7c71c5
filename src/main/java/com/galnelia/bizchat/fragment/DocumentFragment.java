/*
 * Shows a browsable list of documents and folders from the local database, in one of five list
 * modes and in the sort order held by DocumentFilter. DocumentAsyncTask loads the list off the UI
 * thread into documentModelList. Text in the search box switches to ListFilter, which queries
 * matching records in the current folder or across the whole mode. Opening a folder pushes its
 * parent id onto parentFolderIdList and extends the breadcrumb, and going back pops both. Add,
 * long-press and list-mode choices are handed to AttachmentUtil; server replies arrive in
 * onSuccess or onFailure, which sync results locally and then reload or re-filter the list.
 */
package com.galnelia.bizchat.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.DMFileDetailActivity;
import com.galnelia.bizchat.DMFilterActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.TaskTagActivity;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.adapter.DocumentListAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.utils.AppScreenGuideUtils;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.galnelia.bizchat.view.InertCheckBox;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentStarData;
import com.pelnevio.employeedirectory.DocumentModule.DocumentFilter;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.commons.AppTourStateData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.SyncActionData;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.DocumentSortEnum;
import com.pelnevio.platform.utils.enums.DocumentType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.ModuleType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, touch, request and UI-update callback.
 * AttachmentUtil.selectOption and EDServices are given this instance, and their results come back
 * through onSuccess, onFailure, updateProgress and updateUI.
 */
public class DocumentFragment extends BaseFragment implements FragmentBackPressedListener, View.OnClickListener, RequestCallback, View.OnTouchListener, UpdateUICallback {


    /**
     * Static handle to the live instance. onCreateView sets it, and it is set back to null when
     * back navigation hands over to the More screen, so code reading it elsewhere can find null.
     */
    public static DocumentFragment documentFragment;
    private AppAnalyticsItem appAnalyticsItemView;
    private View view;
    private List<String> Options;
    private TextView tvNoChatThread, tvToolBarChatTitle, tvToolBarSubChatTitle, noDataText;
    private ListView documentListView, chatList;
    private ImageButton addDocumentBtn;
    RelativeLayout rvTagsRow;
    private TextView tvNoDataMsg;
    /**
     * Id of the folder whose contents are shown; an empty string means the top level of the
     * current list mode. DocumentAsyncTask reads this field when it runs, not the argument it is
     * executed with.
     */
    public String folderId = "";
    /**
     * Stack of parent-folder ids. Opening a folder pushes that folder's parent id, and
     * replaceFragmentOnBackPress pops the last entry and reloads it. Choosing another list mode
     * clears the stack.
     */
    public ArrayList<String> parentFolderIdList = new ArrayList<>();
    public List<String> documentItems;
    public Dialog dialog;
    /**
     * Breadcrumb for the path bar: the list-mode label followed by folder names joined with " > ",
     * for example "My Documents > Reports > Drafts".
     */
    String folderPath = "";
    private ImageView imToolbarDownArrow;
    LinearLayout layout = null;
    int count = 0;
    /**
     * Re-read from the tour-state table after each load; it gates the first guide prompt and each
     * later step in promptHandler.
     */
    boolean showAppGuider = false;

    private DocumentListAdapter documentListAdapter;
    private UpdateUIOnTimeChanged updateUIOnTimeChanged;
    /**
     * Backing list given to DocumentListAdapter. Each load clears and refills this same instance
     * instead of creating a new one, so an adapter built over it sees the new rows.
     */
    List<DMDocumentModel> documentModelList = new ArrayList<DMDocumentModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the filter and search actions in onCreateOptionsMenu appear.
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.document_list_layout, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
        documentFragment = DocumentFragment.this;
        // Must run before the breadcrumb is set below, because it builds documentItems and resets
        // the list-mode index to 0, both of which that line reads.
        initiateView();
        // Turns the stored filter choice into the sort order used by DocumentFilter; a null choice
        // falls back to sorting by name.
        filterDocumentList(Utils.taskFilterModel);
        // Marks a fresh creation so the first onResume only refreshes the adapter, since
        // initiateView has already started a load.
        Singleton.setOncreate(true);
        getActivity().findViewById(R.id.toolbarInnerLayout).setVisibility(View.VISIBLE);
        Singleton.setContextString(getActivity());

        Singleton.setOncreate(true);
        Utils.activity = getActivity();
        if (Singleton.getServiceintent() == null && Singleton.getChkforlaoding() == 0) {
            documentListView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }

        // The index was just reset to 0, so the breadcrumb starts as the first list-mode label.
        folderPath = documentItems.get(Utils.docFilterByIndex);
        textForRearrangeItem.setText(folderPath);

        registerObserverForAutoRefresh();
        return view;
    }


    @Override
    public void onFragmentBackPressed() {
        // Hardware back closes the whole activity. Going up a folder level happens only through
        // the toolbar home button, which calls replaceFragmentOnBackPress.
        getActivity().finish();
    }

    /**
     * Goes up one folder level, or leaves for the More screen when no folder is open. Example:
     * breadcrumb "All Documents > A" with one stacked id; the path is trimmed to "All Documents",
     * the bar is hidden, the id is popped and the list reloads for it.
     */
    public void replaceFragmentOnBackPress() {
        if (parentFolderIdList.size() > 0) {
            int lastEntryIndex = parentFolderIdList.size() - 1;
            // The last stacked id is the parent of the folder being left, so reloading it shows
            // the level above.
            String documentId = parentFolderIdList.get(lastEntryIndex);

            // No separator means the path is already at the list-mode root, so it is reset to the
            // mode label and the bar is hidden.
            if (folderPath.lastIndexOf(" > ") == -1) {
                folderPath = documentItems.get(Utils.docFilterByIndex);
                textForRearrangeItem.setText(folderPath);
                textForRearrangeItemLayout.setVisibility(View.GONE);
            } else {
                // Drops the last segment: "My Documents > A > B" becomes "My Documents > A", which
                // still has a separator, so the bar stays visible.
                folderPath = folderPath.substring(0, folderPath.lastIndexOf(" > "));
                textForRearrangeItem.setText(folderPath);

                if (folderPath.lastIndexOf(" > ") == -1) {
                    textForRearrangeItemLayout.setVisibility(View.GONE);
                }
            }
            // The entry is removed only after its id has been read; the list then reloads for that
            // id.
            parentFolderIdList.remove(lastEntryIndex);
            setSubtitleAndDisplayList(documentId);
        } else {
            // With no folder left to go up from, after 150 ms the home activity swaps in the More
            // screen, resets its selection state and drops the static handle.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonMore)));
                    ((HomeActivity) getActivity()).replaceFragment(new MoreFragmentNew(), getResources().getString(R.string.CommonMore));
                    MoreFragmentNew.otherTabClickForMore = false;
                    Utils.selectedMoreListIndex = 0;
                    documentFragment = null;
                }
            }, 150);
        }

    }

    /**
     * Binds this layout's views and the toolbar views, wires row clicks, sets up search, builds
     * the list-mode labels, starts the first load and registers the receiver. fillFilterListItems
     * must run before setSubtitleAndDisplayList, which reads documentItems at the current index.
     */
    public void initiateView() {

        noDataText = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
        rvTagsRow = (RelativeLayout) view.findViewById(R.id.rvTagsRow);
        rvTagsRow.setOnClickListener(this);
        tvNoChatThread = (TextView) view.findViewById(R.id.tvNoChatThread);
        tvNoChatThread.setTypeface(EdApplication.HELVETICA_NEUE);
        documentListView = (ListView) view.findViewById(R.id.documentListView);
        addDocumentBtn = (ImageButton) view.findViewById(R.id.addBtn);
        addDocumentBtn.setOnClickListener(this);
        // The progress wheel is kept in a shared static so the load tasks, hideLoading and
        // showLoading can reach it.
        Utils.chatFragmentLoading = (ProgressWheel) view.findViewById(R.id.loading);
        // Every newly created view starts in the first list mode.
        Utils.docFilterByIndex = 0;
        // Returning true consumes the long press, so the row's normal click does not also fire.
        documentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                longPressDialog(getActivity(), (DMDocumentModel) parent.getItemAtPosition(position));
                return true;
            }
        });
        documentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the flag before the text is cleared makes the watcher's next call only
                // reset the icon instead of reloading the list, which this click is about to
                // replace anyway.
                isSearchClear = true;
                clearLocalSearchResult();
                // In list mode 4 (the trash label) rows cannot be opened; only the long-press
                // restore and delete sheet applies.
                if (Utils.docFilterByIndex == 4) {
                    return;
                }
                DMDocumentModel documentModel = (DMDocumentModel) parent.getItemAtPosition(position);
                // Files open their detail screen by entity id; folders are entered in place.
                if (documentModel.getDocumentType() == DocumentType.FILE.getId()) {
                    Intent i = new Intent(getActivity(), DMFileDetailActivity.class);
                    i.putExtra("DocumentId", documentModel.getEntityId().toString());
                    startActivity(i);
                } else {
                    // Pushes the opened folder's parent id, which is the id the back step will
                    // reload.
                    parentFolderIdList.add(documentModel.getParentFolderId());
                    // An empty breadcrumb starts fresh with the folder name instead of a leading
                    // separator.
                    if (!folderPath.equalsIgnoreCase("")) {
                        folderPath = folderPath + " > " + documentModel.getName();
                    } else {
                        folderPath = documentModel.getName();
                    }
                    textForRearrangeItemLayout.setVisibility(View.VISIBLE);
                    textForRearrangeItem.setText(folderPath);
                    setSubtitleAndDisplayList(documentModel.getEntityId().toString());
                }

            }
        });

        // The path bar stays hidden until a folder is opened, and its text is aligned to the left
        // edge.
        textForRearrangeItemLayout = (RelativeLayout) view.findViewById(R.id.id_drag_drop_text_layout);
        textForRearrangeItem = (TextView) view.findViewById(R.id.id_drag_drop_text);
        textForRearrangeItem.setText("");
        textForRearrangeItemLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textForRearrangeItem.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textForRearrangeItem.setLayoutParams(params);
        textForRearrangeItem.setTypeface(EdApplication.HELVETICA_NEUE);

        // The title, subtitle and down arrow belong to the activity's toolbar, not this layout, so
        // they are looked up through the activity.
        tvToolBarChatTitle = (TextView) getActivity().findViewById(R.id.tvToolBarTaskTitle);
        tvToolBarChatTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        imToolbarDownArrow = (ImageView) getActivity().findViewById(R.id.imToolbarDownArrow);
        imToolbarDownArrow.setOnClickListener(this);
        tvToolBarSubChatTitle = (TextView) getActivity().findViewById(R.id.tvToolBarSubTaskTitle);
        tvToolBarSubChatTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        imToolbarDownArrow.setVisibility(View.VISIBLE);
        tvNoDataMsg = (TextView) view.findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        // Search must be set up before the first load, because the load and refresh paths read
        // mSearchView's text.
        searchInitialization();
        fillFilterListItems();
        setSubtitleAndDisplayList("");
        // Registered on every view creation and paired with the unregister in onDestroyView.
        registerBroadCastReceivers();

    }

    public EditText mSearchView;
    LinearLayout id_searchWidget;
    ImageView btnSearchBack;
    /**
     * Text and container of the breadcrumb bar shown while inside a folder.
     */
    TextView textForRearrangeItem;
    RelativeLayout textForRearrangeItemLayout;

    /**
     * Binds the search box, its back arrow and listeners. Typing drives filterTextWatcher, tapping
     * the box enters search mode through ApplyLocalSearch, and the back arrow leaves it through
     * clearLocalSearchResult.
     */
    private void searchInitialization() {
        mSearchView = (EditText) view.findViewById(R.id.search_view);
        id_searchWidget = (LinearLayout) view.findViewById(R.id.id_searchWidget);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        btnSearchBack = (ImageView) view.findViewById(R.id.btnSearchBack);
        btnSearchBack.setVisibility(View.GONE);
        mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
        mSearchView.addTextChangedListener(filterTextWatcher);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action only hides the keyboard, because filtering already
                // runs as the text changes. Returning true consumes the action; any other action
                // is passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        if (mSearchView != null) {
                            Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;

            }
        });
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplyLocalSearch();
            }
        });
        btnSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearLocalSearchResult();
            }
        });

        // Focus is held, but the cursor stays hidden until ApplyLocalSearch shows it.
        mSearchView.requestFocus();
        mSearchView.setCursorVisible(false);
    }

    /**
     * Leaves search mode: empties the box, hides cursor, back arrow and keyboard, restores the add
     * button for the current mode and shows the action bar again.
     */
    public void clearLocalSearchResult() {
        clearSearchText();
        mSearchView.clearFocus();
        mSearchView.setCursorVisible(false);
        // The add button is hidden in modes 2, 3 and 4 (shared, starred and trash labels), the
        // same rule setSubtitleAndDisplayList applies.
        if (Utils.docFilterByIndex == 2 || Utils.docFilterByIndex == 3 || Utils.docFilterByIndex == 4) {
            addDocumentBtn.setVisibility(View.GONE);
        } else {
            addDocumentBtn.setVisibility(View.VISIBLE);
        }
        btnSearchBack.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(getActivity(), mSearchView);
        // Animation is turned off so the action bar reappears at once.
        Utils.disableABCShowHideAnimation(((HomeActivity) getActivity()).getSupportActionBar());
        ((HomeActivity) getActivity()).getSupportActionBar().show();
    }

    private void clearSearchText() {
        mSearchView.setText("");
    }

    /**
     * One-shot flag set by a row click; the next afterTextChanged consumes it and skips both
     * filtering and reloading.
     */
    private boolean isSearchClear = false;
    /**
     * Load counter. Each DocumentAsyncTask takes the next number on the UI thread, and only the
     * task holding the latest number applies its result.
     */
    private int latestDocumentLoad = 0;

    /**
     * Shows the mode label as the subtitle, sets add-button visibility, stores the folder id and
     * starts a load. The id must be stored before the task starts, because doInBackground reads
     * the field.
     */
    public void setSubtitleAndDisplayList(String folderId) {
        tvToolBarSubChatTitle.setText(documentItems.get(Utils.docFilterByIndex));
        if (Utils.docFilterByIndex == 2 || Utils.docFilterByIndex == 3 || Utils.docFilterByIndex == 4) {
            addDocumentBtn.setVisibility(View.GONE);
        } else {
            addDocumentBtn.setVisibility(View.VISIBLE);
        }
        this.folderId = folderId;
        // Loads run on the thread pool and can overlap; latestDocumentLoad makes older results
        // drop out.
        new DocumentAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onItemClick");

    }

    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;

    /**
     * Registers this fragment with Notifier for inserts, deletes and updates on the three document
     * tables. A failed registration is only logged.
     */
    private void registerObserverForAutoRefresh() {
        // Register Auto Refresh function
        tableNameList = new ArrayList<>();
        tableNameList.add("DMThumbnail");
        tableNameList.add("DMFolder");
        tableNameList.add("DMDocument");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        try {
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, "refreshPostList", SyncTriggerType.POST));
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: registerObserverForAutoRefresh: Auto_Refresh: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
    }


    /**
     * Enters search mode: hides the action bar, shows the back arrow, hides the add button and
     * opens the keyboard with a visible cursor. It does nothing once the fragment is detached.
     */
    private void ApplyLocalSearch() {

        if (getActivity() != null) {
            Utils.disableABCShowHideAnimation(((HomeActivity) getActivity()).getSupportActionBar());
            ((HomeActivity) getActivity()).getSupportActionBar().hide();
            btnSearchBack.setVisibility(View.VISIBLE);
            addDocumentBtn.setVisibility(View.GONE);
            mSearchView.requestFocus();
            mSearchView.setCursorVisible(true);
            Utils.showSoftKeyboard(getActivity(), mSearchView);
        }
    }

    /**
     * Runs after every text change. Non-empty text shows a close icon and runs a search. Empty
     * text removes the icon and reloads the current folder. While isSearchClear is set, it only
     * resets the icon and clears the flag.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (!isSearchClear) {
                String searchData = mSearchView.getText().toString();
                if (!"".equals(searchData)) {
                    // add cross icon
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                    // The touch listener is attached only while the close icon exists, because
                    // onTouch reads the end-side compound drawable to locate the tap area.
                    mSearchView.setOnTouchListener(DocumentFragment.this);
                    // A fresh filter is built for each change; its results replace the list
                    // adapter in publishResults.
                    DMListFilter filter = new DMListFilter();
                    filter.getFilter().filter(mSearchView.getText().toString());
                } else {
                    // remove cross icon
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                    mSearchView.setOnTouchListener(null);

                    // Clearing the text returns to the full list of the current folder.
                    new DocumentAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "onItemClick");
                }
            } else {
                // Consumes the flag, so the next change is handled normally.
                isSearchClear = false;
                // remove cross icon
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
            }
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items inflated earlier, or by other fragments, from stacking up.
        if (menu != null)
            menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.document_search_menu, menu);

        filter = menu.findItem(R.id.action_doc_filter);
        filter.setVisible(true);
        search = menu.findItem(R.id.action_doc_search);
        search.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the filter item is forced visible, and so is the search
        // item if something hid it; both end up shown.
        super.onPrepareOptionsMenu(menu);
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.action_doc_filter
                        || (menu.getItem(i).getItemId() == R.id.action_doc_search && menu.getItem(i).isVisible() == false)) {
                    menu.getItem(i).setVisible(true);
                }

            }
        }
    }

    private MenuItem filter, search;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_doc_filter:
                // Request code 1; onActivityResult reapplies the sort and reloads only when this
                // request returns result code 2.
                Intent intent = new Intent(getActivity(), DMFilterActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(0, 0);
                return true;
            case R.id.action_doc_search:
                Utils.openGlobalSearch(getActivity(),false,GlobalSearchSubModule.NONE.getId());
                return true;
            // The toolbar home button goes up one folder level, or to the More screen at the root.
            case android.R.id.home:
                replaceFragmentOnBackPress();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("OnDestroy", "Main");
        unregisterBroadcastReceivers();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the call
     * is guarded and failures are logged.
     */
    private void unregisterBroadcastReceivers() {
        try {
            if (updateUIOnTimeChanged != null)
                getActivity().unregisterReceiver(updateUIOnTimeChanged);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.DOCUMENT_TAG, "DocumentFragment: unregisterBroadcastReceivers: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }


    /**
     * RESULT_OK is checked first, so any successful result, whatever its request code, goes to the
     * attachment handler. The 333/333 pair is ignored, and a filter screen returning code 2
     * re-sorts and reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            AttachmentUtil.handleAttachmentResult(requestCode, data, this, this);
        } else if (requestCode == 333 && resultCode == 333) {
        } else if (requestCode == 1 && resultCode == 2) {
            filterDocumentList(Utils.taskFilterModel);
            // Reloads the folder currently shown, so the new sort applies without leaving it.
            setSubtitleAndDisplayList(folderId);
        }
    }


    /**
     * Maps the chosen filter name to a sort order by case-insensitive match against the name, size
     * and updated-on labels. A name matching none of them leaves the previous order; a null model
     * selects name order.
     */
    private void filterDocumentList(TaskFilterModel taskFilterModel) {
        if (taskFilterModel != null) {
            String taskFilterName = taskFilterModel.getTaskFilterName();

            if (taskFilterName.equalsIgnoreCase(getString(R.string.DMFilterName))) {

                DocumentFilter.setSortEnum(DocumentSortEnum.NAME);

            } else if (taskFilterName.equalsIgnoreCase(getString(R.string.DMFilterSize))) {

                DocumentFilter.setSortEnum(DocumentSortEnum.SIZE);

            } else if (taskFilterName.equalsIgnoreCase(getString(R.string.DMUpdatedOn))) {

                DocumentFilter.setSortEnum(DocumentSortEnum.UPDATED_ON);
            }

        } else {
            DocumentFilter.setSortEnum(DocumentSortEnum.NAME);
        }

    }

    /**
     * Handles server replies by request name. Star replies update the local star table, download
     * replies save the stream through DownloadFileAsyncTask, and every other reply is parsed as
     * sync transactions and merged into the local database. The list is then refreshed while the
     * fragment is attached.
     */
    @Override
    public void onSuccess(String name, Object result) {
        if (name.equalsIgnoreCase("documents_star")) {
            try {
                // The reply carries the star record id, the owning document id and the mark flag.
                // Only the local star table changes here; the list picks it up in the refresh
                // below.
                JSONObject jResultObj = new JSONObject(result.toString());
                String starId = jResultObj.getString("Id");
                String entityId = jResultObj.getString("OwnerEntityId");
                boolean isStar = jResultObj.getBoolean("Mark");

                DMDocumentModel documentModel = new DMDocumentModel();
                documentModel.setDocumentStarId(starId);
                documentModel.setEntityId(UUID.fromString(entityId));
                documentModel.setStar(isStar);
                starSelectedTask(documentModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hideLoading();
        }
        else if(name.equalsIgnoreCase("downloadAttachmentInByte")){
            try {
                Map<String, Object> mapObj = (Map<String, Object>) result;
                // Values arrive with a label prefix that is stripped and trimmed, for example
                // "ThumbnailId: 7f3a" becomes "7f3a".
                String thumbnailId = mapObj.get("ThumbnailId").toString().replace("ThumbnailId:","").trim();
                String fileName = mapObj.get("DocFileName").toString().replace("DocFileName:","").trim();
                InputStream inputStream = (InputStream) mapObj.get("DocInputStream");
                DownloadFileAsyncTask downloadFileAsyncTask = new DownloadFileAsyncTask();
                // The argument order matches DownloadFileAsyncTask: 0 file name, 1 stream, 2
                // target directory, 3 thumbnail id. The loading wheel stays up until that task
                // finishes.
                downloadFileAsyncTask.execute(fileName, inputStream, Utils.DIR_DOCUMENT, thumbnailId,name);

            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: onSuccess: DOWNLOAD_ATTACHMENT Exception: " + EwpException.toString(e.getStackTrace()));
                hideLoading();
            }
        }else {
            // A finished move clears the pending move id and type in the session, so the Paste
            // option stops appearing in the add and long-press sheets.
            if (name.equalsIgnoreCase("documents_move")) {
                EwpSession.getSharedInstance().setMoveDocumentType(0);
                EwpSession.getSharedInstance().setMoveDocumentId("");
            }
            try {
                // The reply is a JSON array of sync transactions applied to the local tables; a
                // parse or sync failure is only logged.
                List<SyncTransaction> baList = SyncTransaction.parseJson(new JSONArray((String) result));
                SyncService obj = new SyncService();
                obj.syncOnlineOpsResultWithLocal(baList);
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "EditTaskActivity: onSuccess: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
            }
            hideLoading();
        }

        // With search text present, the search is re-run; otherwise the current folder reloads.
        // This also runs after a download reply.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(mSearchView.getText().toString())) {
                        DMListFilter filter = new DMListFilter();
                        filter.getFilter().filter(mSearchView.getText().toString());
                    } else {
                        setSubtitleAndDisplayList(folderId);
                    }
                }

            });
        }
    }

    @Override
    public void onFailure(String name, Object e) {
        // Hides loading first, so a failed request never leaves the wheel spinning.
        Log.v("TAG", "onFailure name    :" + name);
        hideLoading();
        // When the server-side tour-state delete fails, the local row is removed through
        // SyncActionData instead, the same path used when offline.
        if ("DeleteAppGuiderState".equalsIgnoreCase(name)) {
            deleteDocTourStateRowInFailure();
        }
        if (e instanceof EwpException) {
            final EwpException ewpException = (EwpException) e;
            if (isAdded()) {

                ReportingError reportingError = new ReportingError(getActivity());

                final String finalStrMessage = reportingError.checkResponse(ewpException);
                // Token errors are skipped without an alert, and an empty mapped message also
                // shows none.
                if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) && !"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (!finalStrMessage.equals("")) {
                                Utils.alertDialog(getActivity(), "", Utils.actionBarTitle(finalStrMessage).toString());
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Loads the rows for the current folder and list mode in the background, then fills
     * documentModelList, shows the mode's empty message when needed and may start the guide
     * prompts.
     */
    public class DocumentAsyncTask extends AsyncTask<String, Void, List<DMDocumentModel>> {
        String from = "";
        int loadNumber;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so numbering follows start order. Example: loads 1 and 2
            // start and load 1 finishes last; its number 1 differs from the latest 2, so its
            // result is dropped.
            loadNumber = ++latestDocumentLoad;
            // Starts a view-timing event for this load; the stop call below is made only on the
            // guide path.
            appAnalyticsItemView = new AppAnalyticsItem(EventEnum.VIEWDOCUMENTLIST, true);
            Utils.chatFragmentLoading.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<DMDocumentModel> doInBackground(String... params) {
            String selectedFilter = documentItems != null ? documentItems.get(Utils.docFilterByIndex) : "";
            List<DMDocumentModel> result = null;
            try {
                // A failed query is printed and leaves null, which onPostExecute treats as an
                // empty list.
                result = DMDocumentModel.getDocumentAndFolderList(folderId, selectedFilter, documentItems);
            } catch (EwpException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final List<DMDocumentModel> result) {
            super.onPostExecute(result);
            // A newer load was started after this one, so this result is discarded without
            // touching the list or the wheel.
            if (loadNumber != latestDocumentLoad) {
                return;
            }
            documentModelList.clear();
            if (result != null) {
                documentModelList.addAll(result);
            }

            Utils.chatFragmentLoading.setVisibility(View.GONE);
            tvNoDataMsg.setVisibility(View.GONE);
            // The first load creates the adapter over documentModelList; later loads pass the same
            // list back and redraw.
            if (documentListAdapter != null) {
                documentListAdapter.setData(documentModelList);
                documentListAdapter.notifyDataSetChanged();

            } else {
                documentListAdapter = new DocumentListAdapter(getActivity(), documentModelList, getResourceString(R.string.DMMyDocumentsMob), DocumentFragment.this);
                documentListView.setAdapter(documentListAdapter);
            }

            tvNoChatThread.setVisibility(View.GONE);

            // Each list mode has its own empty message. Modes 0 and 1 get a message whose Add word
            // opens the add sheet.
            if (result == null || result.size() <= 0) {
                if (Utils.docFilterByIndex == 1 || Utils.docFilterByIndex == 0) {
                    setNoTaskItemMsg(getString(R.string.DMNoDocumentFoundMob));
                    tvNoDataMsg.setVisibility(View.VISIBLE);
                } else if (Utils.docFilterByIndex == 2) {
                    tvNoDataMsg.setText(getString(R.string.DMNoSharedAnd));
                    tvNoDataMsg.setVisibility(View.VISIBLE);
                } else if (Utils.docFilterByIndex == 3) {
                    // Html.fromHtml joins the resource text with a bold literal into styled text.
                    tvNoDataMsg.setText(Html.fromHtml(getString(R.string.DMNoStarredAnd) + "<b color=\"#000000\"> Starred </b> files."));
                    tvNoDataMsg.setVisibility(View.VISIBLE);
                } else if (Utils.docFilterByIndex == 4) {
                    tvNoDataMsg.setText(getString(R.string.DMNoTrashAnd));
                    tvNoDataMsg.setVisibility(View.VISIBLE);
                }
            }
            /* App guider code*/

            try {
                // The guide runs only while a tour-state row exists for the document module; a
                // query failure leaves the previous value.
                showAppGuider = new AppTourStateData().isTourStateExistOrNot(ModuleType.DOCUMENT.getId());
            } catch (EwpException e) {
                e.printStackTrace();
            }
            if (showAppGuider && appAnalyticsItemView != null) {

                appAnalyticsItemView.Stop("", "viewDocList", "", "");
                // Posting defers the prompt past the current UI work, and the flag is checked
                // again because a later load can clear it before the post runs.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && showAppGuider) {
                            AppScreenGuideUtils.showPrompt(getActivity(), addDocumentBtn.getId(), "", getResources().getString(R.string.AppGuiderAddDocs),
                                    Constants.APP_GUIDER_TASK_FILTER, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));
                        }
                    }
                });
            }

        }
    }

    /**
     * Drives the guide sequence. Dismissing the add-button prompt sends the filter key, which
     * shows the search-box prompt. That sends the drop-down key, which points at the mode arrow
     * and deletes the tour state. The last prompt sends "ShowMore".
     */
    Handler promptHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (getActivity() != null && showAppGuider) {
                // Keys are compared as strings, so a null obj becomes "null" and matches none of
                // them.
                if (Constants.APP_GUIDER_TASK_FILTER.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showRectanglePrompt(getActivity(), id_searchWidget, "", getResources().getString(R.string.AppGuiderSearchDoc), Constants.APP_GUIDER_TASK_DROP_DOWN, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));

                } else if (Constants.APP_GUIDER_TASK_DROP_DOWN.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showPrompt(getActivity(), imToolbarDownArrow.getId(), "", getResources().getString(R.string.AppGuiderDropDown), "ShowMore", promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.orange));
                    // The local row is deleted first. The server delete follows when a network is
                    // up; otherwise the SyncActionData path removes it, the same one used when the
                    // server call fails.
                    deleteDocTourStateRow();
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        new EDServices().deleteAppGuiderState(ModuleType.DOCUMENT.getId(), DocumentFragment.this);
                    } else {
                        deleteDocTourStateRowInFailure();
                    }
                }
            }
            // Runs while the fragment is attached, provided the guider sequence flag is on.
            // It moves the home screen to tab position 0.
            if ("ShowMore".equalsIgnoreCase("" + msg.obj)) {
                if (Utils.showAppGuiderInSequence && getActivity() != null) {
                    Utils.FRAGMENT_POSITION = 0;
                    ((HomeActivity) getActivity()).changeFragmentOnTab(Utils.FRAGMENT_POSITION);
                }
            }
        }
    };

    /**
     * Each getFilter call returns a fresh ListFilter, so every search runs with its own filter.
     */
    private class DMListFilter implements Filterable {

        @Override
        public Filter getFilter() {
            return new ListFilter();
        }
    }

    /**
     * Searches on Filter's worker thread and swaps the list adapter on the UI thread.
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Empty text returns results with no values. Each caller here filters only non-empty
            // text, so publishResults gets a list.
            if (constraint != null && constraint.toString().length() > 0) {
                synchronized (this) {
                    String selectedFilter = "";
                    if (documentItems != null) {
                        selectedFilter = documentItems.get(Utils.docFilterByIndex);
                    }
                    // Inside a real folder (non-empty, not the empty-UUID string) the search is
                    // scoped to that folder; otherwise it covers the whole list mode. The text is
                    // lower-cased first.
                    if (!TextUtils.isEmpty(folderId) && !folderId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString()))
                    {
                        List<DMDocumentModel> resultArray = DMDocumentModel.getNumberOfRecordForSearchFromFolderId(folderId,constraint.toString().toLowerCase(), selectedFilter, documentItems);
                        results.count = resultArray.size();
                        results.values = resultArray;
                    }
                    else {
                        List<DMDocumentModel> resultArray = DMDocumentModel.getNumberOfRecordForSearch(constraint.toString().toLowerCase(), selectedFilter, documentItems);
                        results.count = resultArray.size();
                        results.values = resultArray;
                    }

                }
            }
            return results;
        }

        /**
         * A new adapter is built over the search results instead of writing into
         * documentModelList, so the full list stays intact for the next load.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (getActivity() != null) {
                List<DMDocumentModel> result = (ArrayList<DMDocumentModel>) results.values;
                documentListAdapter = new DocumentListAdapter(getActivity(), result, getResourceString(R.string.DMMyDocumentsMob), DocumentFragment.this);
                documentListView.setAdapter(documentListAdapter);
                // No matches show the no-thread text and hide the mode's empty message, so only
                // one message is visible.
                if (result.size() > 0) {

                    tvNoChatThread.setVisibility(View.GONE);
                } else {
                    tvNoChatThread.setVisibility(View.VISIBLE);
                    tvNoDataMsg.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Opens the add sheet: new folder, library, photo and video, plus Paste when a move is pending
     * and mode 1 is active. The tapped row's label text, not its position, tells AttachmentUtil
     * which action to run.
     */
    public void showOptionDialog(final Activity activity) {
        Options = new ArrayList<String>();
        Options.add(getResources().getString(R.string.DMCreateNewFolderMob));
        Options.add(getResources().getString(R.string.PFActivityStreamChooseFromLibraryMob));
        Options.add(getResources().getString(R.string.CommonTakePhotoMob));
        Options.add(getResources().getString(R.string.PFActivityStreamTakeVideoAnd));
        // Paste appears only when the session holds a pending move id and the list is in mode 1.
        if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getMoveDocumentId()) && Utils.docFilterByIndex == 1) {
            Options.add(activity.getString(R.string.ChatAttachmentPaste));
        }
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                textView.setTypeface(EdApplication.HELVETICA_NEUE);

                Utils.alertDialog.dismiss();
                DMDocumentModel dmDocumentModel = new DMDocumentModel();
                // The new model carries the folder shown as its parent, so created or uploaded
                // items land in the current folder; at the top level that id is the empty string.
                dmDocumentModel.setParentFolderId(folderId);

                AttachmentUtil.selectOption(textView.getText().toString(), activity, dmDocumentModel, DocumentFragment.this, DocumentFragment.this);

            }
        };
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        };
        Utils.openDialogSheet(activity, new DialogAdapter(activity, Options), itemClickListener, cancelListener, cancelClickListener);
    }

    /**
     * Builds the five list-mode labels. Their order defines the indexes used throughout: 1 allows
     * move and paste, 2 to 4 hide the add button, 3 has its own empty message, and 4 disables
     * opening and offers restore and delete.
     */
    private List<String> fillFilterListItems() {
        documentItems = new ArrayList<String>();
        documentItems.add(getString(R.string.DMAllDocumentsMob));

        documentItems.add(getString(R.string.DMMyDocumentsMob));
        documentItems.add(getString(R.string.DMSharedDocuments));
        documentItems.add(getString(R.string.PFTaskStarred));
        documentItems.add(getString(R.string.DMTrash));
        return documentItems;
    }

    /**
     * Creates the mode-list adapter on first use; later calls swap in the labels and current
     * selection and redraw.
     */
    private void setDocumentFilterAdapter() {
        if (documentFilterAdapter == null) {
            documentFilterAdapter = new ListAdapter(this.getActivity(), documentItems, documentItems.get(Utils.docFilterByIndex));
            chatList.setAdapter(documentFilterAdapter);
        } else {
            documentFilterAdapter.setListAndSelectedItems(documentItems, documentItems.get(Utils.docFilterByIndex));
            documentFilterAdapter.notifyDataSetChanged();
        }
    }


    ListAdapter documentFilterAdapter;

    /**
     * Fills the list-mode dialog. Tapping the header closes it; tapping a different mode switches
     * to it at the top level.
     */
    private void initStatusOptions(Dialog dialog) {
        // Rebuilds the labels, so documentItems is a new list each time the dialog opens.
        fillFilterListItems();

        chatList = (ListView) dialog.findViewById(R.id.statusListView);
        TextView textViewStatusOption = (TextView) dialog.findViewById(R.id.textView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chatList.setLayoutParams(params);

        textViewStatusOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                DocumentFragment.this.dialog.dismiss();

            }
        });

        documentFilterAdapter = new ListAdapter(this.getActivity(), documentItems, documentItems.get(Utils.docFilterByIndex));
        chatList.setAdapter(documentFilterAdapter);
        // The list is sized to fit all five rows, since the dialog gives it wrap-content height.
        setListViewHeight(chatList);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DocumentFragment.this.dialog.dismiss();
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                // Tapping the mode already shown only closes the dialog.
                if (Utils.docFilterByIndex == position)
                    return;
                // The index must change before the load starts, because the subtitle and the
                // background query both read it. Folder history belongs to the old mode, so the
                // stack is emptied.
                Utils.docFilterByIndex = position;
                parentFolderIdList.clear();
                LoggerOnlineOps.printLog(PlatformConstants.DOCUMENT_TAG, "Applied filter by Status on Task. Status Enum is " + documentItems.get(Utils.docFilterByIndex));
                CheckableRelativeLayout checkableRelativeLayout = new CheckableRelativeLayout(getActivity(), android.R.attr.state_checked);
                checkableRelativeLayout.addCheckedView(view);
                setSubtitleAndDisplayList("");
                folderPath = documentItems.get(Utils.docFilterByIndex);
                textForRearrangeItem.setText(folderPath);

                textForRearrangeItemLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the list-mode dialog full width, anchored under the status bar and toolbar. Example: a
     * 1920 px screen with 240 px of bars places it at y 240 with height 1680.
     */
    private void showStatusDialog() {
        int offset = Utils.getToolBarHeight(getActivity()) + Utils.getStatusBarHeight(getActivity());
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.task_status_dialog);
        initStatusOptions(dialog);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        wlp.y = offset;
        // Replaces the earlier full-screen size with the screen height minus the offset, so the
        // dialog ends at the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (metrics.heightPixels - wlp.y));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets the list's height to show every row without scrolling. It measures only the first row
     * and assumes all rows are that tall: five 120 px rows with 2 px dividers give 5 × 120 + 4 × 2
     * = 608 px.
     */
    public void setListViewHeight(ListView listview) {
        android.widget.ListAdapter listAdapter = listview.getAdapter();
        int totalHeight = 0;
        int items = listAdapter.getCount();
        // With no rows, the height is left unchanged.
        if (listAdapter == null || items == 0)
            return;
        View listItem = listAdapter.getView(0, null, listview);
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        for (int size = 0; size < items; size++) {
            totalHeight += itemHeight;
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listview.getDividerHeight() * (items - 1));
        listview.setLayoutParams(params);
        listview.requestLayout();
    }


    /**
     * Caches the row's text and check box so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
        InertCheckBox singleItemCheckBox;

    }

    /**
     * Adapter for the list-mode dialog. A row is checked when its text matches the selected label,
     * ignoring case.
     */
    class ListAdapter extends BaseAdapter {
        private Context context;
        private List<String> itemList;
        String selectedItem = "";
        private LayoutInflater lInflater;

        public ListAdapter(Context c, List<String> itemList, String selectedItem) {
            this.context = c;
            this.itemList = itemList;
            this.selectedItem = selectedItem;
            this.lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public void setListAndSelectedItems(List<String> itemList, String selectedItem) {
            this.itemList = itemList;
            this.selectedItem = selectedItem;
        }

        public int getCount() {
            return itemList.size();
        }

        public Object getItem(int position) {
            return itemList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder entry;

            if (convertView == null) {
                entry = new ViewHolder();
                convertView = lInflater.inflate(R.layout.task_status_single_choice_items, parent, false);
                entry.textView = (TextView) convertView.findViewById(R.id.singleitemId);
                entry.textView.setTypeface(EdApplication.HELVETICA_NEUE);
                entry.singleItemCheckBox = (InertCheckBox) convertView.findViewById(R.id.singleItemCheckBox);

                convertView.setTag(entry);
            } else {
                entry = (ViewHolder) convertView.getTag();
            }

            entry.textView.setText(itemList.get(position));
            // The check state is set on the parent ListView, so this adapter works only inside a
            // ListView; an item is checked by text match, not by index.
            if (selectedItem != null && itemList.get(position).equalsIgnoreCase(selectedItem)) {

                ((ListView) parent).setItemChecked(position, true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
            }

            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                showOptionDialog(getActivity());
                break;
            case R.id.imToolbarDownArrow:
                // The arrow shows the collapse icon while the dialog is open; each way of closing
                // it restores the expand icon.
                imToolbarDownArrow.setImageResource(R.drawable.show_less);
                showStatusDialog();
                break;
            case R.id.rvTagsRow:
                Intent i = new Intent(getActivity(), TaskTagActivity.class);
                i.putExtra("ResultType", "filter_by_tag");
                i.putExtra("SelectedTags", (Serializable) Utils.selectedTags);
                // Opens tag selection with the current tags under request code 2.
                startActivityForResult(i, 2);
                break;
        }
    }

    /**
     * Resolves through the activity, so it must be called only while the fragment is attached.
     */
    private String getResourceString(int id) {
        return getActivity().getString(id);
    }

    /**
     * On resume, search text re-runs the search. Otherwise the current folder reloads, except on
     * the first resume after creation, which only redraws because initiateView already started a
     * load.
     */
    @Override
    public void onResume() {

        if (!TextUtils.isEmpty(mSearchView.getText().toString())) {
            DMListFilter filter = new DMListFilter();
            filter.getFilter().filter(mSearchView.getText().toString());
        } else if (!TextUtils.isEmpty(folderId)) {
            if (!Singleton.isOncreate()) {
                setSubtitleAndDisplayList(folderId);
            } else {
                if (documentListAdapter != null) {
                    documentListAdapter.notifyDataSetChanged();
                }
            }

        } else {
            if (!Singleton.isOncreate()) {
                setSubtitleAndDisplayList("");
            } else {
                if (documentListAdapter != null) {
                    documentListAdapter.notifyDataSetChanged();
                }
            }
        }
        // Cleared here so later resumes, after returning from other screens, reload the list.
        Singleton.setOncreate(false);

        super.onResume();
    }

    /**
     * Mirrors a star change into the local star table: inserted when starred, deleted when
     * unstarred.
     */
    public void starSelectedTask(DMDocumentModel documentModel) {
        if (documentModel.isStar()) {
            new DMDocumentStarData().insertInDMDocumentStar(documentModel);
        } else {

            new DMDocumentStarData().deleteRecordsDMDocumentStar(documentModel);
        }


        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Start Document star/unstar operation");
    }

    @Override
    public void updateProgress(String tag, String filename, int percentage) {

    }

    public class UpdateUIOnTimeChanged extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Any earlier receiver is unregistered first, so creating the view again does not leave two
     * registered.
     */
    private void registerBroadCastReceivers() {
        unregisterBroadcastReceivers();
        updateUIOnTimeChanged = new UpdateUIOnTimeChanged();
        try {
            getActivity().registerReceiver(updateUIOnTimeChanged, new IntentFilter("REFRESH_UI_NTP"));
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.DOCUMENT_TAG, "DocumentFragment: registerBroadCastReceivers: registerReceiver updateUIOnTimeChanged Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Updates the star flag on every loaded row with the same entity id, then rebinds the adapter
     * to documentModelList, creating it if no load has built one yet.
     */
    public void updateStarUiList(DMDocumentModel documentModel) {
        for (int i = 0; i < documentModelList.size(); i++) {
            if (documentModelList.get(i).getEntityId().equals(documentModel.getEntityId())) {
                documentModelList.get(i).setStar(documentModel.isStar());
            }
        }

        if (documentListAdapter == null) {
            documentListAdapter = new DocumentListAdapter(getActivity(), documentModelList, getResourceString(R.string.DMMyDocumentsMob), DocumentFragment.this);
            documentListView.setAdapter(documentListAdapter);
        } else {
            documentListAdapter.setData(documentModelList);
            documentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Detects a tap on the close icon at the end of the search box. Example: with the box's right
     * edge at 1000 and a 48 px icon, a press at raw x 952 or more clears the text. Other views
     * only hide the keyboard, and false lets normal touch handling continue.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.search_view) {
            if (mSearchView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width())) {
                    // cross icon tapped: clear the text and remove the icon
                    clearSearchText();
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);

                    return true;
                } else {
                    Utils.showSoftKeyboard(getActivity(), mSearchView);
                }
            }
        } else {
            if (mSearchView != null) {
                Utils.hideSoftKeyboardWithoutReq(getActivity(), mSearchView);
            }
        }
        return false;
    }

    /**
     * Makes the Add word inside the empty-list message a coloured link that opens the add sheet.
     * Example: in "Tap Add to upload" the span covers characters 4 to 7. The message must contain
     * the Add label, otherwise indexOf gives -1 and the span bounds are invalid.
     */
    private void setNoTaskItemMsg(String headerMsg) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(headerMsg);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showOptionDialog(getActivity());
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, headerMsg.indexOf(getString(R.string.Add)), headerMsg.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0, 160, 145)), headerMsg.indexOf(getString(R.string.Add)), headerMsg.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoDataMsg.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would draw but not respond to taps.
        tvNoDataMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hides the shared wheel on the UI thread; it does nothing once the fragment is detached,
     * since there is no activity to post to.
     */
    public void hideLoading() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Utils.chatFragmentLoading != null) {
                        Utils.chatFragmentLoading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown only when not already visible.
                if (Utils.chatFragmentLoading != null && Utils.chatFragmentLoading.isShown() == false) {
                    Utils.chatFragmentLoading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Removes the local tour-state row so later loads stop starting the guide.
     */
    private void deleteDocTourStateRow() {
        try {
            new AppTourStateData().deleteAppTourStateRow(ModuleType.DOCUMENT.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tour-state row through the sync-action store; used when the server delete fails
     * or no network is up.
     */
    private void deleteDocTourStateRowInFailure() {
        try {
            new SyncActionData().deleteAppTourStateRow(ModuleType.DOCUMENT.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves a downloaded stream to the document directory, then opens the file or shows a network
     * alert. The loading wheel is hidden after either outcome.
     */
    class DownloadFileAsyncTask extends AsyncTask<Object, String, String> {
        String thumbId = "";
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... args) {
            thumbId = args[3].toString();
            fileName = args[0].toString();
            Log.e("Image File", "" + args[0]);

            try {
                return Utils.saveInputStreamData((InputStream) args[1], args[0].toString(), args[2].toString(), thumbId);
            } catch (IOException e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: DownloadFile: Exception: " + EwpException.toString(e.getStackTrace()));
                // On a write failure, any file at the path AttachmentUtil last recorded is deleted
                // before the failure value is returned.
                if (!TextUtils.isEmpty(AttachmentUtil.filePath)) {
                    File file = new File(AttachmentUtil.filePath);
                    file.delete();
                }
                // This string doubles as the failure marker that onPostExecute compares against.
                return "IOException";
            }
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if ("IOException".equalsIgnoreCase(path)) {
                Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            } else {
                // The media type is derived from the file name and passed with the thumbnail id
                // and detail-screen class to the opener.
                Utils.openFile((FragmentActivity) activity, path, fileName, thumbId, Utils.getMediaTypeByFileName(fileName), DMFileDetailActivity.class.getName());

            }
            hideLoading();
        }
    }

    /**
     * Refreshes on the UI thread: search text re-runs the search, otherwise the current folder
     * reloads.
     */
    @Override
    public void updateUI(Object object) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mSearchView.getText().toString())) {
                    DMListFilter filter = new DMListFilter();
                    filter.getFilter().filter(mSearchView.getText().toString());
                } else {
                    setSubtitleAndDisplayList(folderId);
                }
            }

        });
    }


    /**
     * Builds the long-press sheet for one row from the list mode, the item kind and, for files,
     * the user's roles. The chosen label text is passed to AttachmentUtil together with the row's
     * model, or a new model when pasting.
     */
    public void longPressDialog(final Activity activity, final DMDocumentModel documentModel) {
        boolean hasWriteRoles = false;
        boolean hasChangePermissionRole = false;
        ArrayList<String> optionList = new ArrayList<>();
        if (documentModel.getDocumentType() == DocumentType.FILE.getId()) {
            // Role lookups are made only for files: T1 is the write role and T2 the
            // change-permission role. Folders keep both false.
            hasWriteRoles = (boolean) DMDocumentModel.getRolePermission(documentModel.getEntityId().toString()).getT1();
            hasChangePermissionRole = (boolean) DMDocumentModel.getRolePermission(documentModel.getEntityId().toString()).getT2();
        }
        // In mode 4 every item gets only restore and delete.
        if (Utils.docFilterByIndex == 4) {
            optionList.add(getResources().getString(R.string.DMRestore));
            optionList.add(getResources().getString(R.string.PFTaskDeleteTask));
        } else {
            if (documentModel.getDocumentType() == DocumentType.FILE.getId()) {
                optionList.add(getResources().getString(R.string.DMOpenFile));
                // Share needs either the write or the change-permission role.
                if (hasWriteRoles || hasChangePermissionRole) {
                    optionList.add(getResources().getString(R.string.CommonShare));
                }

                if (documentModel.isStar) {
                    optionList.add(getResources().getString(R.string.CommonUnstar));
                } else {
                    optionList.add(getResources().getString(R.string.CommonStar));
                }
            } else {
                optionList.add(getResources().getString(R.string.DMRename));
            }
            // Move and Paste appear only in mode 1; Paste also needs a pending move in the
            // session.
            if (Utils.docFilterByIndex == 1) {
                optionList.add(getResources().getString(R.string.DMMove));
                if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getMoveDocumentId()))
                    optionList.add(activity.getString(R.string.ChatAttachmentPaste));
            }

            // Mode 2 gets no delete. Elsewhere, files need the write role and folders always get
            // it.
            if (Utils.docFilterByIndex != 2) {
                if (documentModel.getDocumentType() == DocumentType.FILE.getId()) {
                    if (hasWriteRoles)
                        optionList.add(getResources().getString(R.string.CommonDeleteBtn));
                } else {
                    optionList.add(getResources().getString(R.string.CommonDeleteBtn));
                }
            }
        }

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                textView.setTypeface(EdApplication.HELVETICA_NEUE);

                Utils.alertDialog.dismiss();
                String selectedText = textView.getText().toString();
                // Outside mode 4, Delete is swapped for the trash label, so AttachmentUtil moves
                // the item to trash; in mode 4 Delete is passed as it is.
                if (Utils.docFilterByIndex != 4) {
                    if (selectedText.equalsIgnoreCase(getResources().getString(R.string.CommonDeleteBtn))) {
                        selectedText = getResources().getString(R.string.DMTrash);
                    }
                }
                DMDocumentModel selectedModel = documentModel;
                if(selectedText.equalsIgnoreCase(activity.getString(R.string.ChatAttachmentPaste)))
                {
                    // For Paste, a new model takes the long-pressed item's id as its parent folder
                    // id, so the pending item is pasted into that item rather than next to it. The
                    // row's own model keeps its parent, which going up from the folder reads.
                    selectedModel = new DMDocumentModel();
                    selectedModel.setParentFolderId(documentModel.getEntityId().toString());
                }
                AttachmentUtil.selectOption(selectedText, activity, selectedModel, DocumentFragment.this, DocumentFragment.this);
            }
        };
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        };
        Utils.openDialogSheet(activity, new DialogAdapter(activity, optionList), itemClickListener, cancelListener, cancelClickListener);
    }


}
