/*
 * Shows the user's tasks in a filterable list, lets the user select tasks to delete, star or open
 * in chat, and keeps the list in step with local database changes. Filter choices come from the
 * status dialog, the tag row and static lists in Utils, and are turned into static settings on
 * TaskFilter. GetAllTasks or updateUIForTask then query TMTaskData with taskFilter off the main
 * thread and hand the result back to the main thread for display. Server calls report back through
 * onSuccess and onFailure, where the request label picks the follow-up step. The database observer
 * registered in onResume delivers SyncOp batches to updateUI, which decides whether to reload, and
 * promptHandler steps the screen guide through its prompts one message at a time.
 */
package com.galnelia.bizchat.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.AddTaskActivity;
import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.TaskActionModeToolbar;
import com.galnelia.bizchat.TaskDetailActivity;
import com.galnelia.bizchat.TaskFilterActivity;
import com.galnelia.bizchat.TaskTagActivity;
import com.galnelia.bizchat.adapter.TaskAdapter;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.CreateRoomResponse;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.utils.AppScreenGuideUtils;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.galnelia.bizchat.view.InertCheckBox;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;
import com.pelnevio.employeedirectory.TMTask.TMTask;
import com.pelnevio.employeedirectory.TMTask.TMTaskData;
import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskStarData;
import com.pelnevio.employeedirectory.TMTask.TMTaskStarModel;
import com.pelnevio.employeedirectory.TMTask.TaskFilter;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.employeedirectory.common.TaskEDService;
import com.pelnevio.platform.commons.AppTourStateData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.SyncActionData;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.ModuleType;
import com.pelnevio.platform.utils.enums.PriorityItem;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksFragmentNew extends BaseFragment implements FragmentBackPressedListener, View.OnClickListener, RequestCallback, UpdateUICallback {

    /**
     * Public static reference to the instance whose view was created most recently, so code
     * outside this class can reach the live fragment; onCreateView overwrites it each time.
     */
    public static TasksFragmentNew tasksFragmentNew;
    private AppAnalyticsItem viewTaskListAppAnalyticsItem;
    /**
     * True only when a tour state row for the task module exists when onCreateView runs; every
     * guide prompt in promptHandler and in GetAllTasks.onPostExecute checks it before showing
     * anything.
     */
    boolean showAppGuider = false;
    private ListView lvTasks, statusList;
    private LinearLayout searchView;
    private MenuItem search, filter, more;
    private RelativeLayout rvTagsRow;
    private RecyclerView rvTags;
    private TextView tvTagsLabel, tvNoTagMsg, tvToolBarTaskTitle, tvToolBarSubTaskTitle;
    private ImageView imgSearchDone, imToolbarDownArrow;
    private ProgressWheel loading;
    private TextView tvNoDataMsg;
    private TaskAdapter taskAdapter;
    private TaskTagsAdapter tagsAdapter;
    private ActionMode mActionMode;
    private TaskFilter taskFilter;
    private ArrayList<String> tagNameList;
    /**
     * The list on screen. Click positions from lvTasks index into it, so it must hold the same
     * data the adapter shows. Only handlerForObserver and GetAllTasks.onPostExecute replace it,
     * and both run on the main thread.
     */
    private List<TMTask> tasksList;
    private ImageButton addButton;
    private UpdateUIOnTimeChanged updateUIOnTimeChanged;
    private TMTaskModel tmTaskModel;
    private TMTaskStarModel tmTaskStarModel;
    /**
     * Distinct ids of the selected tags, rebuilt by filterTaskByTag and the tag-rename path, then
     * passed to TaskFilter.setTagIds.
     */
    private List<String> tagIds;
    /**
     * Priority ids taken from the priority filter selection; left empty when the selection
     * contains the All entry.
     */
    private List<Integer> priorityItemList;
    /**
     * Holds at most one status id, chosen by filterTaskByStatus from the status string.
     */
    private List<Integer> taskStatusItems;
    public Dialog dialog;
    /**
     * The selection used by the most recent star request, kept so
     * revertStarSelectedTaskWhenFailure can rewrite the local star rows if the server call fails.
     */
    private List<TMTask> newSelectedTaskList;
    /**
     * Counter raised once for each GetAllTasks object built. A load writes its result to tasksList
     * only if no newer load was built after it. Example: loads 1 and 2 start and load 1 finishes
     * last; its generation 1 no longer equals 2, so its result is dropped.
     */
    private int loadGeneration = 0;
    // Shows the reloaded task list or the empty message after a database change
    Handler handlerForObserver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message without an object redraws the current tasksList instead of clearing it.
            if (msg.obj != null) {
                tasksList = (List<TMTask>) msg.obj;
            }
            if (tasksList != null && tasksList.size() > 0) {
                tvNoDataMsg.setVisibility(View.GONE);
                lvTasks.setVisibility(View.VISIBLE);
                setTaskAdapter(tasksList);
            } else {
                lvTasks.setVisibility(View.GONE);
                // setEmptyMessage calls getString, which needs the fragment to be attached, so the
                // text is only refreshed while it is.
                if (getActivity() != null && isAdded()) {
                    setEmptyMessage();
                }
                tvNoDataMsg.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Tables whose changes the observer reports to updateUI; filled in onCreateView and passed to
     * Notifier.register in onResume.
     */
    private ArrayList<String> tableNameList = null;
    /**
     * Operation types the observer reports, paired with tableNameList at registration.
     */
    private ArrayList<String> opTypeList = null;
    /**
     * Receives the empty message sent when a tag chip is removed, so the filter rebuild and reload
     * run as a separate message on this handler's looper rather than inside the chip's click call.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            filterTaskByTag();
        }
    };
    /**
     * Drives the screen guide. Each prompt is given this handler and the key of the step that
     * follows it, and the key arriving in msg.obj picks the next prompt: filter menu, then the
     * status drop-down, then the tag row, then the ShowMore step.
     */
    Handler promptHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() != null && showAppGuider) {
                // Prefixing with an empty string turns a null obj into the text "null" instead of
                // throwing, so an unknown or missing key simply matches no branch.
                if (Constants.APP_GUIDER_TASK_FILTER.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showPrompt(getActivity(), filter.getItemId(), "", getResources().getString(R.string.AppGuiderTaskPriorityFilters), Constants.APP_GUIDER_TASK_DROP_DOWN, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.orange));
                } else if (Constants.APP_GUIDER_TASK_DROP_DOWN.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showPrompt(getActivity(), imToolbarDownArrow.getId(), "", getResources().getString(R.string.AppGuiderTaskStatusFilter), Constants.APP_GUIDER_TASK_TAG_FILTER, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.orange));
                } else if (Constants.APP_GUIDER_TASK_TAG_FILTER.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showRectanglePrompt(getActivity(), rvTagsRow, "", getResources().getString(R.string.AppGuiderTaskTagFilter), "ShowMore", promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));
                    // The tag-row prompt is the last one shown, so the local tour state row that
                    // onCreateView checks is deleted here; the server copy is removed when online,
                    // and otherwise the failure path's local deletion runs right away.
                    deleteTaskTourStateRow();
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        new EDServices().deleteAppGuiderState(ModuleType.TASK.getId(), TasksFragmentNew.this);
                    } else {
                        deleteTaskTourStateRowInFailure();
                    }
                } else if ("ShowMore".equalsIgnoreCase("" + msg.obj)) {
                    // Only when the guide is running across screens in sequence does the home
                    // activity switch to tab position 4 to continue there.
                    if (Utils.showAppGuiderInSequence) {
                        Utils.FRAGMENT_POSITION = 4;
                        ((HomeActivity) getActivity()).changeFragmentOnTab(Utils.FRAGMENT_POSITION);
                    }
                }
            }
        }
    };
    /**
     * Copied from the room creation response in onSuccess so the Runnable that opens the chat on
     * the main thread can read them as fields.
     */
    private String createdRoomId = "";
    private String chatThreadId = "";
    private String sourceEntityId = "";
    private int sourceEntityType;
    private String roomName = "";

    /**
     * Maps status ids 1 to 4 to their localized names; any other id, including 0 or a negative
     * value, falls back to the Not Started name. Example: 3 returns the On Hold string.
     */
    public static String getStatusNameByEnumId(Context context, int taskStatusEnum) {
        String taskStatusName;
        switch (taskStatusEnum) {
            case 1:
                taskStatusName = context.getString(R.string.PFTaskNotStarted);
                break;
            case 2:
                taskStatusName = context.getString(R.string.PFTaskInProgress);
                break;
            case 3:
                taskStatusName = context.getString(R.string.PFTaskOnHold);
                break;
            case 4:
                taskStatusName = context.getString(R.string.PFTaskCompleted);
                break;
            default:
                taskStatusName = context.getString(R.string.PFTaskNotStarted);
        }
        return taskStatusName;
    }

    /**
     * Maps priority ids 0 to 3 to localized names, and any other id to the None name. Example: 5
     * returns the None string, as 0 does.
     */
    public static String getPriorityNameByEnumId(Context context, int priorityEnum) {
        String priorityName;
        switch (priorityEnum) {
            case 0:
                priorityName = context.getString(R.string.PFTaskPriorityNone);
                break;
            case 1:
                priorityName = context.getString(R.string.PFTaskPriorityLow);
                break;
            case 2:
                priorityName = context.getString(R.string.PFTaskPriorityMedium);
                break;
            case 3:
                priorityName = context.getString(R.string.PFTaskPriorityHigh);
                break;
            default:
                priorityName = context.getString(R.string.PFTaskPriorityNone);
        }
        return priorityName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be invoked.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_tasks_new, container, false);
        // initView creates rvTags, tagNameList, tagIds and the list views, so it must run before
        // initTagList and any of the filter methods below.
        initView(view);
        // Set after initView so the static reference points only at an instance whose views exist.
        tasksFragmentNew = this;
        updateUIOnTimeChanged = new UpdateUIOnTimeChanged();
        ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(getContext(), R.drawable.app_icon_new));
        // The status title and arrow live in this activity layout, and initView has already looked
        // them up there.
        getActivity().findViewById(R.id.toolbarInnerLayout).setVisibility(View.VISIBLE);
        // These names must match the table names the observer reports, because updateUI compares
        // them case-insensitively against each SyncOp.
        tableNameList = new ArrayList<>();
        tableNameList.add("EdTeam");
        tableNameList.add("EdDepartment");
        tableNameList.add("TMTask");
        tableNameList.add("syncAction");
        tableNameList.add("TMTaskStar");
        tableNameList.add("PFTagDetail");
        tableNameList.add("PFTag");
        tableNameList.add("TMTaskMember");
        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        // Called with the empty list from initView, so the no-tag message shows until
        // filterTaskByTag fills the names below.
        initTagList(tagNameList);
        // Replaces the TaskFilter made in initView; this shared instance is the one both loaders
        // pass to getAllTaskData.
        taskFilter = TaskFilter.getInstance();
        try {
            // If the lookup throws, showAppGuider stays false and no guide prompt is shown.
            showAppGuider = new AppTourStateData().isTourStateExistOrNot(ModuleType.TASK.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
        // Marks the next finished load as the first for this screen, so GetAllTasks.onPostExecute
        // stops the analytics timer and starts the guide once, then clears the flag.
        Constants.IS_TASK_FRAGMENT_CLICKED = true;
        viewTaskListAppAnalyticsItem = new AppAnalyticsItem(EventEnum.VIEWTASKLIST, true);
        // The filter lists are static in Utils and keep the user's earlier choices across fragment
        // instances, so defaults are added only when a list is empty.
        if (Utils.taskSelectedRolesFilterList.size() == 0) {
            fillSelectedRolesFilterList();
        }
        if (Utils.taskSelectedPriorityFilterList.size() == 0) {
            fillSelectedPriorityFilterList();
        }
        // Priority, roles and status settings must be in place before filterTaskByTag, because
        // that call starts the first load with the combined filter.
        filterTaskByListAndPriority();
        filterTaskByStatus();
        filterTaskByTag();
        checkIsAllTaskEnable();
        return view;
    }

    /**
     * The all-task flag is true only when status is All Tasks, both the role and priority
     * selections contain All, and tagIds exists and is empty. Example: status All Tasks with
     * default role and priority lists and no tags gives true; choosing one tag gives false. The
     * result is also pushed to TaskFilter.setAllTask.
     */
    private boolean checkIsAllTaskEnable() {
        boolean isAllTask = false;
        if (Utils.taskFilterByStatus.equalsIgnoreCase(getString(R.string.PFTaskAllTasks)) && isAllItemContains(Utils.taskSelectedRolesFilterList, getString(R.string.EDEmployeeAll)) && isAllItemContains(Utils.taskSelectedPriorityFilterList, getString(R.string.EDEmployeeAll)) && tagIds != null && tagIds.size() == 0) {
            isAllTask = true;
            TaskFilter.setAllTask(true);
        } else {
            TaskFilter.setAllTask(false);
        }
        return isAllTask;
    }

    /**
     * Case-insensitive match on each entry's filter name; a null or empty list returns false.
     */
    public boolean isAllItemContains(List<TaskFilterModel> itemsList, String itemName) {
        if (itemsList != null && itemsList.size() > 0) {
            for (int i = 0; i < itemsList.size(); i++) {
                if (itemsList.get(i).getTaskFilterName().equalsIgnoreCase(itemName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first call creates the adapter and binds it to lvTasks; later calls swap the data in the
     * same adapter and redraw, so scroll position and the selection state held by the adapter
     * survive reloads.
     */
    private void setTaskAdapter(List<TMTask> taskList) {
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter(getActivity(), taskList);
            lvTasks.setAdapter(taskAdapter);
        } else {
            taskAdapter.setData(taskList);
            taskAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        priorityItemList = new ArrayList<Integer>();
        taskStatusItems = new ArrayList<Integer>();
        tagIds = new ArrayList<String>();
        // Temporary instance; onCreateView replaces it with TaskFilter.getInstance() right after
        // initView returns.
        taskFilter = new TaskFilter();
        tvTagsLabel = (TextView) view.findViewById(R.id.tvTagsLabel);
        tvTagsLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        tvTagsLabel.setText(getString(R.string.PFTaskTags) + ":");
        tvNoTagMsg = (TextView) view.findViewById(R.id.tvNoTagMsg);
        tvNoTagMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        rvTags = (RecyclerView) view.findViewById(R.id.rvTags);
        tagNameList = new ArrayList<String>();
        tasksList = new ArrayList<TMTask>();
        lvTasks = (ListView) view.findViewById(R.id.lvTasks);
        rvTagsRow = (RelativeLayout) view.findViewById(R.id.rvTagsRow);
        rvTagsRow.setOnClickListener(this);
        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While any task is selected a tap only toggles selection; the detail screen opens
                // only when nothing is selected.
                boolean hasCheckedItems = taskAdapter.getSelectedCount() > 0;
                if (!hasCheckedItems) {
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Go to Task detail for TaskId: " + tasksList.get(position).getEntityId().toString());
                    Intent getTaskDetail = new Intent(getActivity(), TaskDetailActivity.class);
                    getTaskDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getTaskDetail.putExtra("TaskId", tasksList.get(position).getEntityId().toString());
                    // Request code 1 is shared with the add and filter screens; onActivityResult
                    // rebuilds the fragment when request 1 returns result code 2.
                    startActivityForResult(getTaskDetail, 1);
                }
                if (mActionMode != null) {
                    onListItemSelect(position);
                }
            }
        });
        // A long press starts or extends selection; returning true consumes the event so a plain
        // click is not delivered as well.
        lvTasks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemSelect(position);
                return true;
            }
        });
        addButton = (ImageButton) view.findViewById(R.id.addButton);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        // The progress wheel is exposed through a static in Utils so code outside this fragment
        // can reach it.
        Utils.taskFragmentLoading = loading;
        searchView = (LinearLayout) view.findViewById(R.id.id_searchWidget);
        addButton.setOnClickListener(this);
        searchView.setVisibility(View.GONE);
        imgSearchDone = (ImageView) view.findViewById(R.id.img_Done);
        imgSearchDone.setVisibility(View.GONE);
        tvNoDataMsg = (TextView) view.findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        // These views are looked up in the activity, not in the fragment's view, so they exist
        // only if the activity layout contains these ids.
        tvToolBarTaskTitle = (TextView) getActivity().findViewById(R.id.tvToolBarTaskTitle);
        tvToolBarTaskTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        imToolbarDownArrow = (ImageView) getActivity().findViewById(R.id.imToolbarDownArrow);
        imToolbarDownArrow.setOnClickListener(this);
        tvToolBarSubTaskTitle = (TextView) getActivity().findViewById(R.id.tvToolBarSubTaskTitle);
        tvToolBarSubTaskTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        // The subtitle shows the status filter kept in Utils, so a recreated fragment shows the
        // last chosen status.
        tvToolBarSubTaskTitle.setText(Utils.taskFilterByStatus);
        imToolbarDownArrow.setVisibility(View.VISIBLE);
        // Sets the default empty-list text with the clickable Add link before any load has run.
        setNoTaskItemMsg();
    }

    /**
     * Toggles one task. Action mode starts with the first selected task and finishes when the
     * count drops to zero; while it is open, invalidate refreshes its menu for the new selection
     * and the title is reset.
     */
    private void onListItemSelect(int position) {
        taskAdapter.toggleSelection(tasksList.get(position));
        boolean hasCheckedItems = taskAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new TaskActionModeToolbar(getActivity(), taskAdapter, this));
        } else if (!hasCheckedItems && mActionMode != null && mActionMode != null) {
            mActionMode.finish();
        }
        if (mActionMode != null) {
            mActionMode.invalidate();
            mActionMode.setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskSelectTask)));
        }
    }

    /**
     * Clears the stored action mode so the next selection starts a new one instead of reusing a
     * finished mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    /**
     * Collects the ids of all selected tasks and sends one delete request when there is at least
     * one id and a network; a success labelled task_DELETE hides the spinner and reloads in
     * onSuccess.
     */
    private void deleteSelectedTask() throws EwpException, JSONException {
        List<TMTask> selectedTaskList = taskAdapter.getSelectedTaskList();
        List<String> taskIdList = new ArrayList<String>();
        for (int i = 0; i < selectedTaskList.size(); i++) {
            taskIdList.add(selectedTaskList.get(i).getEntityId().toString());
        }
        if (taskIdList != null && taskIdList.size() > 0) {
            tmTaskModel = new TMTaskModel();
            tmTaskModel.setTaskIdList(taskIdList);
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                loading.setVisibility(View.VISIBLE);
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Start task deletion");
                new TaskEDService().deleteTask(tmTaskModel, EDEntityType.NEW_TASK, this);
            } else {
                Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        }
        // The action mode closes whether or not a request was sent, which also ends the selection.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Shows a non-cancelable Yes/No dialog; Yes checks the network again and then runs
     * deleteSelectedTask, logging any exception it throws, and No only closes the dialog.
     */
    public void confirmationAlertDialog(String titleMsg, String alertMsg) {
        SpannableString alertMsgSpanableStr = Utils.actionBarTitle(alertMsg);
        SpannableString titleSpanableStr = Utils.actionBarTitle(titleMsg);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleSpanableStr);
        builder.setMessage(alertMsgSpanableStr)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                            try {
                                deleteSelectedTask();
                            } catch (EwpException e) {
                                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: confirmationAlertDialog: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
                            } catch (JSONException e) {
                                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: confirmationAlertDialog: Exception: JSONException: " + EwpException.toString(e.getStackTrace()));
                            }
                        } else {
                            Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                        }
                    }
                });
        builder.setCancelable(false).setNegativeButton(getResources().getString(R.string.CommonNo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Styling is applied after show() because AlertDialog.getButton returns a button only once
        // the dialog has been shown.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.color_dark_red));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Works only on the first selected task. A room id equal to the empty UUID string is stored as
     * blank, which means the task has no room yet: a room is created on the server when online,
     * and onSuccess opens it. Otherwise the local thread id is looked up and, if present, the chat
     * opens directly with request code 2.
     */
    public void createRoomForTask() {
        List<TMTask> selectedTaskList = taskAdapter.getSelectedTaskList();
        tmTaskModel = new TMTaskModel();
        tmTaskModel.setEntityId(selectedTaskList.get(0).getEntityId());
        if (selectedTaskList.get(0).getDefaultChatRoomId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
            tmTaskModel.setDefaultChatRoomId("");
        } else {
            tmTaskModel.setDefaultChatRoomId(selectedTaskList.get(0).getDefaultChatRoomId().toString());
        }
        tmTaskModel.setTitle(selectedTaskList.get(0).getTitle());
        try {
            if (TextUtils.isEmpty(tmTaskModel.getDefaultChatRoomId())) {
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    loading.setVisibility(View.VISIBLE);
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Start task creation");
                    new ChatRoom().createDefaultRoomForEntity(tmTaskModel.getEntityId().toString(), EDEntityType.NEW_TASK.getId(), this);
                } else {
                    Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            } else {
                // A blank thread id from the local lookup means nothing opens, but the action mode
                // below still closes.
                String chatThreadId = new ChatRoomDataService().getThreadIdFromRoomId(tmTaskModel.getDefaultChatRoomId());
                if (!TextUtils.isEmpty(chatThreadId)) {

                    Intent startIntent = new Intent(getActivity(), ChatGroupMessageThread.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startIntent.putExtra("ThreadName", tmTaskModel.getTitle());
                    startIntent.putExtra("ThreadID", chatThreadId);
                    startIntent.putExtra("IsActive", true);
                    startIntent.putExtra("IsOneToOne", false);
                    startIntent.putExtra("IsCustom", true);
                    startIntent.putExtra("ThreadType", ChatThreadType.CHATROOM.getId());
                    startIntent.putExtra("ChatRoomId", tmTaskModel.getDefaultChatRoomId());
                    startIntent.putExtra("SourceEntityType", Integer.toString(EDEntityType.NEW_TASK.getId()));
                    startIntent.putExtra("SourceEntityId", tmTaskModel.getEntityId().toString());
                    startActivityForResult(startIntent, 2);
                }
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: createRoomForTask: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Flips the star flag on every tasksList entry with the same id, so the row shows the new
     * state before the server answers.
     */
    private void updateStarUiList(TMTask model) {
        for (int i = 0; i < tasksList.size(); i++) {
            if (tasksList.get(i).getEntityId().equals(model.getEntityId())) {
                tasksList.get(i).setStar(!tasksList.get(i).isStar());
            }
        }
    }

    /**
     * Needs a network before any change. For each selected task it writes the opposite star state
     * locally (delete the star row if starred, insert one if not), flips the visible row, and
     * collects the models into one request sent with label-based handling in onSuccess and
     * onFailure.
     */
    public void starSelectedTask() throws EwpException, JSONException {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            List<TMTask> selectedTaskList = taskAdapter.getSelectedTaskList();
            newSelectedTaskList = selectedTaskList;
            mActionMode.getMenu();
            List<TMTaskStarModel> selectedTaskStarList = new ArrayList<TMTaskStarModel>();
            for (int i = 0; i < selectedTaskList.size(); i++) {
                TMTask model = selectedTaskList.get(i);
                tmTaskStarModel = new TMTaskStarModel();
                tmTaskStarModel.setTaskId(model.getEntityId());
                // The requested state is the opposite of the current one. Example: a task with
                // isStar false gets a model with star true and a new star row.
                tmTaskStarModel.setStar(!model.isStar());
                tmTaskStarModel.setEntityId(model.getTaskStarId());
                if (model.isStar()) {
                    new TMTaskStarData().deleteRecordsTMTaskStar(tmTaskStarModel);
                } else {
                    new TMTaskStarData().insertInTMTaskStar(tmTaskStarModel);
                }
                updateStarUiList(model);
                selectedTaskStarList.add(tmTaskStarModel);
            }
            if (selectedTaskStarList != null && selectedTaskStarList.size() > 0) {
                TMTaskStarModel taskStarModel = new TMTaskStarModel();
                taskStarModel.setTaskStarList(selectedTaskStarList);
                // With the Starred filter active a full reload is needed so unstarred tasks drop
                // out; otherwise redrawing the flipped rows is enough.
                if (TaskFilter.isStar) {
                    new GetAllTasks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    setTaskAdapter(tasksList);
                }
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Start task star/unstar operation");
                new TaskEDService().starOrUnStarTask(taskStarModel, EDEntityType.TASK_STAR, this);
            }
            if (mActionMode != null) {
                mActionMode.finish();
            }
        } else {
            Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    /**
     * Runs when the star request fails. For each task of the saved selection it writes the star
     * row from the task's current isStar value: delete when true, insert when false.
     */
    public void revertStarSelectedTaskWhenFailure() {
        for (int i = 0; i < newSelectedTaskList.size(); i++) {
            TMTask model = newSelectedTaskList.get(i);
            tmTaskStarModel = new TMTaskStarModel();
            tmTaskStarModel.setTaskId(model.getEntityId());
            tmTaskStarModel.setStar(model.isStar());
            tmTaskStarModel.setEntityId(model.getTaskStarId());
            if (model.isStar()) {
                new TMTaskStarData().deleteRecordsTMTaskStar(tmTaskStarModel);
            } else {
                new TMTaskStarData().insertInTMTaskStar(tmTaskStarModel);
            }
        }
    }

    /**
     * Creates a horizontal layout and adapter on first use and swaps the data afterwards. An empty
     * name list hides the chip row and shows the no-tag message in its place.
     */
    private void initTagList(ArrayList<String> tagsList) {
        if (tagsAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvTags.setLayoutManager(linearLayoutManager);
            tagsAdapter = new TaskTagsAdapter(getActivity(), tagsList);
            rvTags.setAdapter(tagsAdapter);
        } else {
            tagsAdapter.setData(tagsList);
            tagsAdapter.notifyDataSetChanged();
        }
        if (tagsList.size() == 0) {
            rvTags.setVisibility(View.GONE);
            tvNoTagMsg.setVisibility(View.VISIBLE);
        } else {
            rvTags.setVisibility(View.VISIBLE);
            tvNoTagMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i("Menu", "Inside TaskFragment onCreateOptionsMenu()");
        if (menu != null) {
            // Clearing first keeps items from earlier inflations or other fragments from piling up
            // in the same menu.
            menu.clear();
        }
        getActivity().getMenuInflater().inflate(R.menu.tasks_search_menu, menu);
        search = menu.findItem(R.id.action_task_search);
        search.setVisible(true);
        filter = menu.findItem(R.id.actionTaskFilter);
        filter.setVisible(true);
        more = menu.findItem(R.id.action_more);
        // The overflow item exists in this menu resource but stays hidden here.
        more.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * On every prepare pass each item except search and filter is hidden, including items the
     * activity added, while this fragment owns the menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.i("Menu", "Inside TaskFragment onPrepareOptionsMenu()");
        super.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.action_task_search) {
                menu.getItem(i).setVisible(true);
            } else if (menu.getItem(i).getItemId() == R.id.actionTaskFilter) {
                menu.getItem(i).setVisible(true);
            } else {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionTaskFilter:
                Intent taskFilterIntent = new Intent(getActivity(), TaskFilterActivity.class);
                // The filter screen also uses request code 1, and overridePendingTransition(0, 0)
                // removes the opening animation.
                startActivityForResult(taskFilterIntent, 1);
                getActivity().overridePendingTransition(0, 0);
                return true;
            case R.id.action_task_search:
                Utils.openGlobalSearch(getActivity(), false, GlobalSearchSubModule.NONE.getId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        if (search != null) {
            search.setVisible(false);
        }
        super.onDestroyView();
        try {
            // unregisterReceiver throws when the receiver is not registered, so the exception is
            // swallowed to let teardown finish.
            getActivity().unregisterReceiver(updateUIOnTimeChanged);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        Intent taskIntent;
        switch (view.getId()) {
            case R.id.addButton:
                taskIntent = new Intent(getActivity(), AddTaskActivity.class);
                startActivityForResult(taskIntent, 1);
                break;
            case R.id.imToolbarDownArrow:
                // The arrow shows the less icon while the status dialog is open; the cancel
                // handlers and an option pick set it back.
                imToolbarDownArrow.setImageResource(R.drawable.show_less);
                showStatusDialog();
                break;
            case R.id.id_searchViewBackPressed:
                break;
            case R.id.rvTagsRow:
                taskIntent = new Intent(getActivity(), TaskTagActivity.class);
                taskIntent.putExtra("ResultType", "filter_by_tag");
                // The tag screen gets the current selection and the filter_by_tag result type,
                // which onActivityResult uses to choose how to apply the result.
                taskIntent.putExtra("SelectedTags", (Serializable) Utils.selectedTags);
                startActivityForResult(taskIntent, 2);
                break;
        }
    }

    @Override
    public void onFragmentBackPressed() {
        // Back on this fragment finishes the whole hosting activity.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any open selection ends first, whatever screen returned.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        // Request 1 returning result code 2 replaces this fragment with a new instance, which
        // rebuilds every filter and reloads from scratch.
        if (requestCode == 1 && resultCode == 2) {
            ((HomeActivity) getActivity()).replaceFragment(new TasksFragmentNew(), getResources().getString(R.string.PFTaskAllTasks));
        }
        // Results without data stop after the checks above, so only returns carrying a ResultType
        // trigger a reload here.
        if (data == null) {
            return;
        }
        String resultType = data.getStringExtra("ResultType");
        if ("task_add".equalsIgnoreCase(resultType)) {
            new GetAllTasks(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if ("filter_by_tag".equalsIgnoreCase(resultType)) {
            // The returned selection replaces the static list, and filterTaskByTag rebuilds ids
            // and names from it.
            Utils.selectedTags = (ArrayList) data.getSerializableExtra("SelectedTags");
            filterTaskByTag();
        }
    }

    /**
     * Rebuilds chip names and distinct tag ids from Utils.selectedTags. Names are added for every
     * entry but an id only once, so two entries sharing one id give two chips and one id. Tags
     * present set the tag filter and clear the all-task flag; no tags recompute the flag instead.
     */
    private void filterTaskByTag() {
        tagIds.clear();
        tagNameList.clear();
        for (int i = 0; i < Utils.selectedTags.size(); i++) {
            tagNameList.add(Utils.selectedTags.get(i).getTagName());
            if (!tagIds.contains(Utils.selectedTags.get(i).getEntityId().toString())) {
                tagIds.add(Utils.selectedTags.get(i).getEntityId().toString());
            }
        }
        initTagList(tagNameList);
        if (tagIds != null && tagIds.size() > 0) {
            TaskFilter.setTagIds(tagIds);
            TaskFilter.setAllTask(false);
        } else {
            checkIsAllTaskEnable();
        }
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: filterTaskByTag: Applied filter by Tag on Task");
        // Every call ends in a reload with the spinner shown.
        new GetAllTasks(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Translates the status string into TaskFilter settings by comparing it to localized names.
     * Star and overdue are reset first, then at most one flag or one status id is set. All Tasks
     * matches no branch, leaving both flags false and the status list empty. Example: On Hold
     * gives a list holding only the ON_HOLD id.
     */
    private void filterTaskByStatus() {
        if (TextUtils.isEmpty(Utils.taskFilterByStatus)) {
            // An empty status defaults to All Tasks, read through ContextHelper's context rather
            // than the fragment's.
            Utils.taskFilterByStatus = ContextHelper.getContext().getResources().getString(R.string.PFTaskAllTasks);
        }
        String selectedStatusEnum = Utils.taskFilterByStatus;
        taskStatusItems = new ArrayList<Integer>();
        TaskFilter.setIsStar(false);
        TaskFilter.setIsOverDue(false);
        if (selectedStatusEnum.equalsIgnoreCase(getString(R.string.PFTaskStarred))) {
            TaskFilter.setIsStar(true);
            TaskFilter.setIsOverDue(false);
        } else if (selectedStatusEnum.equalsIgnoreCase(getString(R.string.PFTaskOverdue))) {
            TaskFilter.setIsStar(false);
            TaskFilter.setIsOverDue(true);
        } else if (selectedStatusEnum.equalsIgnoreCase(getString(R.string.PFTaskNotStarted))) {
            taskStatusItems.add(TaskNewStatusItem.NOT_STARTED.getId());
        } else if (selectedStatusEnum.equalsIgnoreCase(getString(R.string.PFTaskInProgress))) {
            taskStatusItems.add(TaskNewStatusItem.IN_PROCESS.getId());
        } else if (selectedStatusEnum.equalsIgnoreCase(getString(R.string.PFTaskOnHold))) {
            taskStatusItems.add(TaskNewStatusItem.ON_HOLD.getId());
        } else if (selectedStatusEnum.equalsIgnoreCase(getString(R.string.PFTaskCompleted))) {
            taskStatusItems.add(TaskNewStatusItem.COMPLETED.getId());
        }
        // A new list is passed each time, so the previous status choice does not carry over.
        TaskFilter.setTaskStatusItems(taskStatusItems);
    }

    /**
     * Builds the priority id list and role flags from the static selections. A selection
     * containing All leaves the priority list empty and all three role flags false. Names that
     * match no option are skipped. Example: Low and High selected without All give the LOW and
     * HIGH ids.
     */
    private void filterTaskByListAndPriority() {
        priorityItemList = new ArrayList<Integer>();
        if (!isAllItemContains(Utils.taskSelectedPriorityFilterList, getString(R.string.EDEmployeeAll))) {
            for (int i = 0; i < Utils.taskSelectedPriorityFilterList.size(); i++) {
                String selectedPriorityEnum = Utils.taskSelectedPriorityFilterList.get(i).getTaskFilterName();
                if (selectedPriorityEnum.equalsIgnoreCase(getString(R.string.PFTaskPriorityNone))) {
                    priorityItemList.add(PriorityItem.NONE.getId());
                } else if (selectedPriorityEnum.equalsIgnoreCase(getString(R.string.PFTaskPriorityLow))) {
                    priorityItemList.add(PriorityItem.LOW.getId());
                } else if (selectedPriorityEnum.equalsIgnoreCase(getString(R.string.PFTaskPriorityMedium))) {
                    priorityItemList.add(PriorityItem.MEDIUM.getId());
                } else if (selectedPriorityEnum.equalsIgnoreCase(getString(R.string.PFTaskPriorityHigh))) {
                    priorityItemList.add(PriorityItem.HIGH.getId());
                }
            }
        }

        TaskFilter.setPriorityItemList(priorityItemList);
        // The role flags are reset before the loop so earlier choices are cleared when a role is
        // deselected.
        TaskFilter.setIsOwner(false);
        TaskFilter.setIsAssignee(false);
        TaskFilter.setIsMember(false);
        if (!isAllItemContains(Utils.taskSelectedRolesFilterList, getString(R.string.EDEmployeeAll))) {
            for (int i = 0; i < Utils.taskSelectedRolesFilterList.size(); i++) {
                String listBy = Utils.taskSelectedRolesFilterList.get(i).getTaskFilterName();
                if (listBy.equalsIgnoreCase(getString(R.string.PFTaskIAmOwner))) {
                    TaskFilter.setIsOwner(true);
                } else if (listBy.equalsIgnoreCase(getString(R.string.PFTaskIAmAssignee))) {
                    TaskFilter.setIsAssignee(true);
                } else if (listBy.equalsIgnoreCase(getString(R.string.PFTaskFollower))) {
                    TaskFilter.setIsMember(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles server success by request label. CreateDefaultRoom stores the room locally, links it
     * to the task and opens its chat; every other label is parsed as a JSON array of sync
     * transactions merged into the local database. Parse errors are logged, and the reload step
     * after the try still runs.
     */
    @Override
    public void onSuccess(String lblRequest, Object object) {
        try {
            if (lblRequest.equalsIgnoreCase("CreateDefaultRoom")) {
                String resMsg = (String) object;
                // The string is parsed as a JSONObject and reserialized for Gson, so malformed
                // text raises a JSONException that the catch below logs.
                JSONObject jsResponse = new JSONObject(resMsg);
                CreateRoomResponse createGroupRoomResponse = new Gson().fromJson(jsResponse.toString(), CreateRoomResponse.class);
                new ChatRoomDataService().insertRoomDataForTask(createGroupRoomResponse);
                new ChatRoomDataService().updateDefaultChatRoomIdForTask(tmTaskModel.getEntityId().toString(), createGroupRoomResponse.getRoomId());
                tmTaskModel.setDefaultChatRoomId(createGroupRoomResponse.getRoomId());
                createdRoomId = createGroupRoomResponse.getRoomId().toString();
                chatThreadId = createGroupRoomResponse.getChatThreadId();
                sourceEntityId = createGroupRoomResponse.getSourceEntityId();
                sourceEntityType = createGroupRoomResponse.getSourceEntityType();
                roomName = createGroupRoomResponse.getName();
                // Callbacks can arrive after the fragment has left its activity, so the chat is
                // opened only while an activity is present.
                android.app.Activity activity = getActivity();
                if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        // The chat opens only while the fragment is attached and the response
                        // carried a thread id.
                        if (isAdded() && !TextUtils.isEmpty(chatThreadId)) {

                            Intent startIntent = new Intent(getActivity(), ChatGroupMessageThread.class);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startIntent.putExtra("ThreadName", roomName);
                            startIntent.putExtra("ThreadID", chatThreadId);
                            startIntent.putExtra("IsActive", true);
                            startIntent.putExtra("IsOneToOne", false);
                            startIntent.putExtra("IsCustom", true);
                            startIntent.putExtra("ThreadType", ChatThreadType.CHATROOM.getId());
                            startIntent.putExtra("ChatRoomId", createdRoomId);
                            startIntent.putExtra("SourceEntityType", Integer.toString(sourceEntityType));
                            startIntent.putExtra("SourceEntityId", sourceEntityId);
                            startActivityForResult(startIntent, 2);
                        }
                    }
                });
                }
            } else {
                // Labels such as task_DELETE and task star responses take this branch, so their
                // bodies must be JSON arrays.
                String resMsg = (String) object;
                JSONArray jsonArray = new JSONArray(resMsg);
                List<SyncTransaction> responseList = SyncTransaction.parseJson(jsonArray);
                SyncService taskSyncService = new SyncService();

                taskSyncService.syncOnlineOpsResultWithLocal(responseList);

                Log.v("TaskStar", "insert Response");
            }
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: onSuccess: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
        } catch (JSONException e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: onSuccess: Exception: JSONException: " + EwpException.toString(e.getStackTrace()));
        }
        // Runs after the try even when parsing failed, so the spinner is still hidden and the list
        // reloaded for these two labels.
        if (lblRequest.equalsIgnoreCase("CreateDefaultRoom") || lblRequest.equalsIgnoreCase("task_DELETE")) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Task operation performed: " + lblRequest);
            android.app.Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    // The load is started inside runOnUiThread because an AsyncTask must be
                    // executed from the main thread.
                    new GetAllTasks(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }


    /**
     * A failed star request rewrites local star rows; a failed guide-state delete removes the row
     * locally. Then, if the fragment still has an activity, the spinner is hidden and an
     * EwpException is turned into a message by ReportingError, shown unless it is blank or one of
     * the two token results.
     */
    @Override
    public void onFailure(String lblRequest, Object object) {
        if (lblRequest.equalsIgnoreCase("task_star")) {
            revertStarSelectedTaskWhenFailure();
        }
        if ("DeleteAppGuiderState".equalsIgnoreCase(lblRequest)) {
            deleteTaskTourStateRowInFailure();
        }
        android.app.Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loading may still be null if the failure arrives before initView has run.
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
        if (object instanceof EwpException) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EwpException ewpException = (EwpException) object;
                    ReportingError reportingError = new ReportingError(getActivity());
                    String alertMessage = reportingError.checkResponse(ewpException);
                    if ((!"INVALID_TOKEN_INFO".equalsIgnoreCase(alertMessage)) && (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(alertMessage)) && (!alertMessage.equals(""))) {
                        Utils.alertDialog(getActivity(), "", Utils.actionBarTitle(alertMessage).toString());
                    }
                }
            });
        }
    }

    @Override
    public void updateProgress(String lblRequest, String Status, int progress) {
    }

    /**
     * Makes the "Add" word of the empty-list message clickable and colored. The span starts at the
     * first place R.string.Add appears in the message, which it must contain. The span is as long
     * as that word. For example, with "Add" at index 10 the span covers characters 10 to
     * 13.
     */
    private void setNoTaskItemMsg() {
        String taskAddMessage = getString(R.string.PFTaskNoTaskFoundMob);
        SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder(taskAddMessage);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent taskIntent = new Intent(getActivity(), AddTaskActivity.class);
                startActivityForResult(taskIntent, 1);
            }
        };
        spanStrBuilder.setSpan(clickableSpan, taskAddMessage.indexOf(getString(R.string.Add)), taskAddMessage.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStrBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0, 160, 145)), taskAddMessage.indexOf(getString(R.string.Add)), taskAddMessage.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoDataMsg.setText(spanStrBuilder);
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpan, so without it
        // the Add link would not respond.
        tvNoDataMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Formats the status name into the empty-list message and bolds its first occurrence. Example:
     * with status On Hold, the span runs from the index where On Hold starts for the length of
     * that name.
     */
    @SuppressLint("StringFormatInvalid")
    private void setNoTaskStatusMsg() {
        String notask = Utils.taskFilterByStatus;
        String noTaskStatusMsg = String.format(getActivity().getString(R.string.PFNoTaskStatusMsgAnd), notask);
        SpannableString contentString = new SpannableString(noTaskStatusMsg);
        contentString.setSpan(new StyleSpan(Typeface.BOLD), noTaskStatusMsg.indexOf(notask), noTaskStatusMsg.indexOf(notask) + notask.length(), 0);
        tvNoDataMsg.setText(contentString);
    }

    /**
     * Reacts to database observer batches. Task, task star and task member changes, and syncAction
     * rows with one of six listed ActionType values, mark a reload; a TMTask delete also drops the
     * task from the selection. PFTag updates rename chips and PFTag deletes drop the tag and
     * refilter. Other observed tables have no branch here. Each op's errors are logged and the
     * loop continues.
     */
    @Override
    public void updateUI(Object args) {

        boolean isRefresh = false;
        ArrayList<SyncOp> syncOpList = (ArrayList<SyncOp>) args;
        // A null or empty batch leaves the screen unchanged.
        if (syncOpList == null || syncOpList.size() == 0) {
            return;
        } else {
            SyncOp sOp;
            for (int index = 0; index < syncOpList.size(); index++) {
                sOp = syncOpList.get(index);
                try {
                    if (sOp.getTableName().equalsIgnoreCase("TMTask")) {
                        isRefresh = true;
                        if (sOp.getOpType().equalsIgnoreCase("delete")) {
                            removeModelFromTaskSelectedList(sOp);
                        }

                    } else if (sOp.getTableName().equalsIgnoreCase("TMTaskStar")) {
                        isRefresh = true;
                    } else if (sOp.getTableName().equalsIgnoreCase("syncAction")) {
                        String actionType = sOp.getColumnValues().get("ActionType");
                        if (actionType.equalsIgnoreCase("11")
                                || actionType.equalsIgnoreCase("8")
                                || actionType.equalsIgnoreCase("9")
                                || actionType.equalsIgnoreCase("10")
                                || actionType.equalsIgnoreCase("4")
                                || actionType.equalsIgnoreCase("5")) {
                            isRefresh = true;

                        }
                    } else if (sOp.getTableName().equalsIgnoreCase("PFTag")) {
                        if (sOp.getOpType().equalsIgnoreCase("update")) {
                            updateTagListFromObserver(sOp);
                        } else if (sOp.getOpType().equalsIgnoreCase("delete")) {
                            removeTagFromTagList(sOp);
                        }
                    } else if (sOp.getTableName().equalsIgnoreCase("TMTaskMember")) {
                        isRefresh = true;
                    }

                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: updateUI: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        }
        // At most one reload per batch however many ops matched. Example: three TMTask updates
        // lead to one updateUIForTask call.
        if (isRefresh) {
            updateUIForTask();
        }
    }

    /**
     * Reads the TaskId column, using the empty UUID when it is blank, then removes matching
     * entries from the adapter's selected tasks and ids. On the main thread, an emptied selection
     * ends action mode; otherwise the pruned lists are handed back to the adapter.
     */
    private void removeModelFromTaskSelectedList(SyncOp sOp) {
        UUID taskId = com.pelnevio.platform.utils.Utils.emptyUUID();
        if (!TextUtils.isEmpty((CharSequence) sOp.getColumnValues().get("TaskId"))) {
            taskId = UUID.fromString(sOp.getColumnValues().get("TaskId"));
        }
        final List<TMTask> selectedTaskList = taskAdapter.getSelectedTaskList();
        final List<String> selectedTaskIdList = taskAdapter.getSelectedTaskIdList();
        if (selectedTaskList != null && selectedTaskList.size() > 0) {
            for (int i = 0; i < selectedTaskList.size(); i++) {
                if (selectedTaskList.get(i).getEntityId().equals(taskId)) {
                    selectedTaskList.remove(i);
                }
            }
        }
        if (selectedTaskIdList != null && selectedTaskIdList.size() > 0) {
            for (int i = 0; i < selectedTaskIdList.size(); i++) {
                if (selectedTaskIdList.get(i).equals(taskId.toString())) {
                    selectedTaskIdList.remove(i);
                }
            }
        }
        // The view and action mode changes are posted to the main thread since this runs inside
        // the observer callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedTaskList.size() == 0 && selectedTaskIdList.size() == 0) {
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                } else {
                    taskAdapter.setSelectedTaskList(selectedTaskList, selectedTaskIdList);
                }
            }
        });
    }

    /**
     * Finds the selected tag whose id equals the row's primary key and, when the new TagName is
     * not blank, renames it and rebuilds the chips on the main thread. Only the first match is
     * handled, and no reload starts since the tag ids are unchanged.
     */
    private void updateTagListFromObserver(SyncOp sOp) {
        String TagEntityId = sOp.getPkValue();
        if (Utils.selectedTags == null || Utils.selectedTags.size() <= 0) {
            return;
        }
        for (int i = 0; i < Utils.selectedTags.size(); i++) {
            if (Utils.selectedTags.get(i).getEntityId().toString().equalsIgnoreCase(TagEntityId)) {
                if (!TextUtils.isEmpty((CharSequence) sOp.getColumnValues().get("TagName"))) {
                    Utils.selectedTags.get(i).setTagName(sOp.getColumnValues().get("TagName"));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tagIds.clear();
                            tagNameList.clear();
                            for (int j = 0; j < Utils.selectedTags.size(); j++) {
                                tagNameList.add(Utils.selectedTags.get(j).getTagName());
                                if (!tagIds.contains(Utils.selectedTags.get(j).getEntityId().toString())) {
                                    tagIds.add(Utils.selectedTags.get(j).getEntityId().toString());
                                }
                            }
                            initTagList(tagNameList);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Removes the first selected tag whose id matches the deleted row, then refilters and reloads
     * on the main thread; a tag that is not selected changes nothing.
     */
    private void removeTagFromTagList(SyncOp sOp) {
        String TagEntityId = sOp.getPkValue();
        if (Utils.selectedTags == null || Utils.selectedTags.size() <= 0) {
            return;
        }
        for (int i = 0; i < Utils.selectedTags.size(); i++) {
            if (Utils.selectedTags.get(i).getEntityId().toString().equalsIgnoreCase(TagEntityId)) {
                Utils.selectedTags.remove(i);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterTaskByTag();
                    }
                });
                break;
            }
        }
    }

    /**
     * Reloads the tasks on a plain worker thread after a database change. A copy of the list is
     * handed to handlerForObserver, which stores it in the field and does all view work. A failed query leaves tasksList
     * null inside the thread, so the field and the rows on screen keep their previous contents.
     */
    private void updateUIForTask() {
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                List<TMTask> tasksList = null;
                try {
                    tasksList = new TMTaskData().getAllTaskData(TasksFragmentNew.this.taskFilter);
                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: updateUIForTask: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
                }
                if (tasksList != null) {
                    handlerForObserver.obtainMessage(0, new ArrayList<TMTask>(tasksList)).sendToTarget();
                }
            }
        });
        fetch.start();
    }

    /**
     * Public entry for reloading the list with the spinner shown.
     */
    public void updateTakeFromDetailScreen() {
        new GetAllTasks(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the status options full width just below the toolbar. The top offset is toolbar height
     * plus status bar height, and the height is the screen height minus that offset. Example: a
     * 1920 pixel screen with a 168 toolbar and 72 status bar gives y 240 and height 1680. Touching
     * outside cancels and restores the arrow icon.
     */
    private void showStatusDialog() {
        int toolbarHeight = Utils.getToolBarHeight(getActivity()) + Utils.getStatusBarHeight(getActivity());
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.task_status_dialog);
        initStatusOptions(dialog);
        Window window = dialog.getWindow();
        // This size is replaced by the second setLayout below once the top offset is known.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        wlp.y = toolbarHeight;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - wlp.y);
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
     * Fills the dialog with seven fixed options and handles a pick. The picked text becomes
     * Utils.taskFilterByStatus, and filterTaskByStatus maps it back by string comparison, so both
     * places must use the same string resources.
     */
    private void initStatusOptions(Dialog dialog) {
        final List<String> statusItems = new ArrayList<String>();
        statusItems.add(getString(R.string.PFTaskAllTasks));
        statusItems.add(getString(R.string.PFTaskNotStarted));
        statusItems.add(getString(R.string.PFTaskInProgress));
        statusItems.add(getString(R.string.PFTaskOnHold));
        statusItems.add(getString(R.string.PFTaskCompleted));
        statusItems.add(getString(R.string.PFTaskOverdue));
        statusItems.add(getString(R.string.PFTaskStarred));
        statusList = (ListView) dialog.findViewById(R.id.statusListView);

        TextView cancelSortByTv = (TextView) dialog.findViewById(R.id.textView);

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The list starts as wrap content; setListViewHeight then sets an explicit height computed
        // from the rows.
        statusList.setLayoutParams(viewParams);
        cancelSortByTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                TasksFragmentNew.this.dialog.dismiss();
            }
        });
        ListAdapter adapter = new ListAdapter(getActivity(), statusItems);
        statusList.setAdapter(adapter);
        setListViewHeight(statusList);
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tvToolBarSubTaskTitle.setText(statusItems.get(position));
                CheckableRelativeLayout checkableLayout = new CheckableRelativeLayout(getActivity(), android.R.attr.state_checked);
                checkableLayout.addCheckedView(view);
                // The chosen status is stored before filterTaskByStatus, which reads it from
                // Utils.
                Utils.taskFilterByStatus = statusItems.get(position);
                imToolbarDownArrow.setImageResource(R.drawable.show_more);
                TasksFragmentNew.this.dialog.dismiss();
                // Filter settings are updated, then the all-task flag recomputed, before the load
                // that uses both starts.
                filterTaskByStatus();
                checkIsAllTaskEnable();
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Applied filter by Status on Task. Status Enum is " + Utils.taskFilterByStatus);
                new GetAllTasks(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Sets the list height to fit every row without scrolling: first row height times the row
     * count plus the divider height between rows. Example: 7 rows of 120 pixels with a 2 pixel
     * divider give 840 plus 12, so 852. An empty adapter leaves the height as it is.
     */
    public void setListViewHeight(ListView listView) {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        View view = null;
        int noOfItems = listAdapter.getCount();
        if (listAdapter == null || noOfItems == 0) {
            return;
        }
        view = listAdapter.getView(0, null, listView);
        // Passing 0 for both dimensions is MeasureSpec.UNSPECIFIED, so the row reports its natural
        // size.
        view.measure(0, 0);
        // every row is assumed to be as high as the first one
        int height = view.getMeasuredHeight();
        for (int i = 0; i < noOfItems; i++) {
            totalHeight += height;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (noOfItems - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onDestroy() {
        // An open action mode is finished before teardown so its toolbar is not left behind the
        // destroyed fragment.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        super.onDestroy();
    }

    /**
     * With All Tasks the empty text is the add-task link; any other status gets the message naming
     * that status.
     */
    private void setEmptyMessage() {
        if (Utils.taskFilterByStatus.equalsIgnoreCase(getString(R.string.PFTaskAllTasks))) {
            setNoTaskItemMsg();
        } else {
            setNoTaskStatusMsg();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registers the observer for the listed tables and operation types with a POST
            // trigger, redraws the adapter, and listens for the REFRESH_UI_NTP broadcast that
            // reloads tasks. If registration throws, the later steps in the try are skipped and
            // the error is logged.
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST));
            if (taskAdapter != null) {
                taskAdapter.notifyDataSetChanged();
            }
            getActivity().registerReceiver(updateUIOnTimeChanged, new IntentFilter("REFRESH_UI_NTP"));
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: onResume: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Default priority selection contains All plus every level, which filterTaskByListAndPriority
     * treats as no priority filter.
     */
    private void fillSelectedPriorityFilterList() {
        Utils.taskSelectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.EDEmployeeAll)));
        Utils.taskSelectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityNone)));
        Utils.taskSelectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityLow)));
        Utils.taskSelectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityMedium)));
        Utils.taskSelectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityHigh)));

    }

    /**
     * Default role selection contains All plus every role, so no role flag is set.
     */
    private void fillSelectedRolesFilterList() {
        Utils.taskSelectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.EDEmployeeAll)));
        Utils.taskSelectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskIAmOwner)));
        Utils.taskSelectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskIAmAssignee)));
        Utils.taskSelectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskFollower)));
    }

    /**
     * Removes the task module's tour state row through AppTourStateData, logging any EwpException.
     */
    private void deleteTaskTourStateRow() {
        try {
            new AppTourStateData().deleteAppTourStateRow(ModuleType.TASK.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tour state row through SyncActionData, used when the server deletion is not sent
     * or fails.
     */
    private void deleteTaskTourStateRowInFailure() {
        try {
            new SyncActionData().deleteAppTourStateRow(ModuleType.TASK.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the check box and text of a status row so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        InertCheckBox singleItemCheckBox;
        TextView textView;
    }

    /**
     * Adapter for the status dialog rows; a row is marked checked when its text matches the
     * selected status.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater lInflater;
        private List<String> itemList;
        String selectedItem;

        public ListAdapter(Context c, List<String> listItems) {
            this.itemList = listItems;
            // The selected status is captured once when the adapter is built; a new adapter is
            // built each time the dialog opens.
            selectedItem = Utils.taskFilterByStatus;
            lInflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = lInflater.inflate(R.layout.task_status_single_choice_items, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.singleitemId);
                holder.textView.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.singleItemCheckBox = (InertCheckBox) convertView.findViewById(R.id.singleItemCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(itemList.get(position));
            // The check state is set on the parent ListView, so the parent must be a ListView for
            // the cast to hold. Matching ignores case.
            if (selectedItem != null && itemList.get(position).equalsIgnoreCase(selectedItem)) {
                ((ListView) parent).setItemChecked(position, true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
            }

            return convertView;
        }
    }

    /**
     * Loads tasks for the current taskFilter off the UI thread. doInBackground returns the loaded
     * list, and onPostExecute stores it in tasksList unless a newer load has started. If the query throws, the
     * previous list is kept and shown again.
     */
    private class GetAllTasks extends AsyncTask<Void, Void, List<TMTask>> {

        /**
         * When true, the load shows the spinner on start and hides it on finish.
         */
        private boolean isLoading = false;
        /**
         * Assigned when the task object is built, not when it runs, so build order decides which
         * load counts as newest.
         */
        private final int generation = ++loadGeneration;

        public GetAllTasks(boolean isLoading) {
            this.isLoading = isLoading;
        }

        @Override
        protected void onPreExecute() {
            if (isLoading) {
                loading.setVisibility(View.VISIBLE);
            }
            // Sets the shared flag in Utils before each load starts.
            Utils.isDataNotLoaded = true;
            super.onPreExecute();
        }

        @Override
        protected List<TMTask> doInBackground(Void... params) {
            List<TMTask> result = null;
            try {
                // Reads the shared taskFilter on a worker thread, so filter changes made meanwhile
                // on the main thread may or may not be seen by this query.
                result = new TMTaskData().getAllTaskData(taskFilter);
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: doInBackground: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<TMTask> response) {
            super.onPostExecute(response);
            // A failed or stale result leaves tasksList as it was, but the screen below is still
            // redrawn from the current list.
            if (response != null && generation == loadGeneration) {
                tasksList = response;
            }
            // Views are touched only while the fragment is attached, since loads can finish after
            // it has left.
            if (isAdded() && getActivity() != null) {
                if (tasksList != null && tasksList.size() > 0) {
                    tvNoDataMsg.setVisibility(View.GONE);
                    lvTasks.setVisibility(View.VISIBLE);
                    setTaskAdapter(tasksList);
                } else {
                    lvTasks.setVisibility(View.GONE);
                    setEmptyMessage();
                    tvNoDataMsg.setVisibility(View.VISIBLE);
                }
            }
            try {
                // The first load finished after a fresh view stops the view-list analytics timer
                // and, when the guide is pending, queues its first prompt on the add button with
                // the filter step next.
                if (Constants.IS_TASK_FRAGMENT_CLICKED && viewTaskListAppAnalyticsItem != null) {
                    viewTaskListAppAnalyticsItem.Stop("", "viewTaskList", "", "");
                    // Posting delays the prompt until the current main-thread message has
                    // finished, after the list views have been updated.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && showAppGuider) {
                                AppScreenGuideUtils.showPrompt(getActivity(), addButton.getId(), "", getResources().getString(R.string.AppGuiderCreateNewTask), Constants.APP_GUIDER_TASK_FILTER, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));
                            }
                        }
                    });
                    Constants.IS_TASK_FRAGMENT_CLICKED = false;
                }
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TasksFragmentNew: onPostExecute: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
            }
            // Only loads that showed the spinner hide it, so a quiet reload does not hide a
            // spinner shown by another operation.
            if (isLoading) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads the tasks with the spinner each time the REFRESH_UI_NTP broadcast registered in
     * onResume arrives.
     */
    public class UpdateUIOnTimeChanged extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // update list
            new GetAllTasks(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the selected tag names as removable chips. Removing a chip deletes the first
     * Utils.selectedTags entry whose name matches case-insensitively, so of two tags sharing a
     * name the earlier one goes, then messages handler to rebuild the filter and reload.
     */
    class TaskTagsAdapter extends RecyclerView.Adapter<TaskTagsAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<String> tagList;

        public TaskTagsAdapter(Context context, ArrayList<String> tagsList) {
            mContext = context;
            tagList = tagsList;
        }

        /**
         * Only swaps the list reference; the caller must notify the adapter afterwards, as
         * initTagList does.
         */
        public void setData(ArrayList<String> tagsList) {
            tagList = tagsList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tag_selection_row_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvTagName.setText(tagList.get(position));
            // The position is captured when the row is bound, and the name is read from tagList
            // when the remove button is clicked.
            holder.imRemoveTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < Utils.selectedTags.size(); i++) {
                        if (Utils.selectedTags.get(i).getTagName().equalsIgnoreCase(tagList.get(position))) {
                            Utils.selectedTags.remove(i);
                            break;
                        }
                    }
                    // An empty message is enough: the handler ignores its content and rebuilds
                    // everything from Utils.selectedTags.
                    handler.sendEmptyMessage(0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tagList.size();
        }

        /**
         * Holds the remove button and name view of one chip, found once when the row is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imRemoveTag;
            public TextView tvTagName;

            public ViewHolder(View itemView) {
                super(itemView);
                imRemoveTag = (ImageView) itemView.findViewById(R.id.imRemoveTag);
                tvTagName = (TextView) itemView.findViewById(R.id.tvTagName);
                tvTagName.setTypeface(EdApplication.HELVETICA_NEUE);
            }
        }
    }


}
