package com.galnelia.bizchat.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.department.DepartmentDataService;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.employeedirectory.location.LocationDataService;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contact picker with employee, department, location and team lists. It keeps the shared selection
 * row in step with reloaded data and reacts to membership changes for the room or thread it was
 * opened for.
 */
public class ChatSelectContactNewActivity extends BaseAppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback, UpdateUICallback {

    LinearLayout layout = null;
    private EditText mSearchView;
    private TextView textNoSearchDataMsg;
    public boolean IsFromJoinRoom;
    private String threadId;
    private String roomID;
    private ProgressWheel loading;
    private RelativeLayout relativePanel;
    private LinearLayout searchWidgetLayout;

    /**
     * Holds "AllEmployee", "Department", "Location" or "Team". The filter tests it ignoring case,
     * but the view dispatch uses exact equals, so the casing must stay as written.
     */
    private String selectedType = "AllEmployee";
    private List<BaseModel> deptLocTeamList = null;
    private List<BaseModel> employeeList = null;

    /**
     * Searches either the employee list or the department/location/team list, depending on
     * selectedType. As with any Filter, performFiltering runs on a worker thread and
     * publishResults on the UI thread.
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence charSequence) {
            // Normalises the query: trim, collapse runs of spaces, lowercase. For example "  Ann
            // Lee " becomes "ann lee".
            final String filterString = charSequence.toString().trim().replaceAll(" +", " ")
                    .toLowerCase(Locale.getDefault());

            final FilterResults results = new FilterResults();
            // An empty query returns results whose values are null. publishResults treats that as
            // "show the full list" rather than "no match".
            if (charSequence == null || charSequence.toString().length() <= 0) {
                return results;
            }

            if (selectedType.equalsIgnoreCase("AllEmployee")) {
                final List<BaseModel> filterList = new ArrayList<>();

                synchronized (this) {
                    for (final BaseModel baseModel : employeeList) {
                        // Name and name2 are joined with one space, so a query spanning both
                        // matches. "ann lee" matches name "Ann" with name2 "Lee".
                        String searchDataInEmployee = baseModel.getName() + " " + baseModel.getName2();
                        if (searchDataInEmployee.toLowerCase(Locale.getDefault()).contains(filterString) || searchDataInEmployee.toLowerCase(Locale.getDefault()).contains(filterString)) {
                            filterList.add(baseModel);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }
            final List<BaseModel> filterList = new ArrayList<>();

            synchronized (this) {
                // Outside the employee tab only the entity name is searched.
                for (final BaseModel baseModel : deptLocTeamList) {
                    if (baseModel.getName().toLowerCase(Locale.getDefault()).contains(filterString) || baseModel.getName().toLowerCase(Locale.getDefault()).contains(filterString)) {
                        filterList.add(baseModel);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
            // Null values mean the query was empty; an empty list means nothing matched. Only the
            // empty list shows the no-data message and hides the lists.
            if (selectedType.equalsIgnoreCase("AllEmployee")) {
                if (filterResults.values != null) {

                    // This local shadows the field. The else branch below uses the field, which is
                    // the full unfiltered employee list.
                    List<BaseModel> employeeList = (ArrayList<BaseModel>) filterResults.values;
                    if (employeeList.isEmpty()) {
                        textNoSearchDataMsg.setVisibility(View.VISIBLE);
                        relativePanel.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                    } else {
                        textNoSearchDataMsg.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        relativePanel.setVisibility(View.VISIBLE);
                    }

                    setAdapter(employeeList, true);
                    getIntentData();
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    relativePanel.setVisibility(View.VISIBLE);
                    // Restores the full employee list after the query is cleared.
                    setAdapter(employeeList, false);
                    getIntentData();
                }
            } else {
                if (filterResults.values != null) {

                    List<BaseModel> employeeList = (ArrayList<BaseModel>) filterResults.values;
                    if (employeeList.isEmpty()) {
                        textNoSearchDataMsg.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        relativePanel.setVisibility(View.GONE);
                    } else {
                        textNoSearchDataMsg.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        relativePanel.setVisibility(View.VISIBLE);
                    }
                    setAdapter(employeeList, true);
                    if ("Department".equals(selectedType)) {
                        setViewForDpt();
                    } else if ("Location".equals(selectedType)) {
                        setViewForLoc();
                    } else if ("Team".equals(selectedType)) {
                        setViewForTeam();
                    }
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    relativePanel.setVisibility(View.VISIBLE);
                    // Restores the full department/location/team list after the query is cleared.
                    setAdapter(deptLocTeamList, true);
                    if ("Department".equals(selectedType)) {
                        setViewForDpt();
                    } else if ("Location".equals(selectedType)) {
                        setViewForLoc();
                    } else if ("Team".equals(selectedType)) {
                        setViewForTeam();
                    }
                }
            }
        }
    }


    /**
     * Each call hands out a new ListFilter.
     */
    private class SelectContactFilter implements Filterable {
        @Override
        public Filter getFilter() {
            return new ListFilter();
        }
    }

    class MyResultReceiver extends ResultReceiver {
        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle bundle) {
            // Only result code 100 with a non-null bundle is handled; every other result is
            // ignored.
            if (resultCode == 100 && bundle != null) {
                String roomId = null;
                String threadId = null;
                String messageType = bundle.getString("MessageType");

                // Room message types carry "RoomId" and thread message types carry "ThreadID". Any
                // other type leaves both null, so it is only logged below.
                if (Integer.parseInt(messageType) == ChatMessageType.ADDROOMMEMBER.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.JOINROOM.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.REMOVEROOMMEMBER.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.LEAVEROOMMEMBER.getId()
                        || Integer.parseInt(messageType) == ChatMessageType.DELETEROOM.getId()) {
                    roomId = bundle.getString("RoomId");
                } else if (Integer.parseInt(messageType) == ChatMessageType.ADDTHREADMEMBER.getId() ||
                        Integer.parseInt(messageType) == ChatMessageType.LEAVETHREADMEMBER.getId() ||
                        Integer.parseInt(messageType) == ChatMessageType.DELETETHREAD.getId()) {
                    threadId = bundle.getString("ThreadID");
                }

                if (!TextUtils.isEmpty(messageType)) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: onReceiveResult: Auto_Refresh: messageType " + messageType);
                    // Acts only on events for the room this screen was opened for, comparing ids
                    // without regard to case.
                    if (!TextUtils.isEmpty(roomId) && roomId.equalsIgnoreCase(ChatSelectContactNewActivity.this.roomID)) {
                        if (Integer.parseInt(messageType) == ChatMessageType.ADDROOMMEMBER.getId() || Integer.parseInt(messageType) == ChatMessageType.JOINROOM.getId()) {
                            refreshContactsFromXMPPOperation(ChatThreadType.CHATROOM.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                        } else if (Integer.parseInt(messageType) == ChatMessageType.REMOVEROOMMEMBER.getId() || Integer.parseInt(messageType) == ChatMessageType.LEAVEROOMMEMBER.getId()) {
                            // A missing "IsComposeBar" counts as true, so the list is refreshed
                            // instead of showing the delete alert.
                            if (bundle.getBoolean("IsComposeBar", true)) {
                                refreshContactsFromXMPPOperation(ChatThreadType.CHATROOM.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                            } else {
                                showDeleteScreenAlert();
                            }
                        } else if (Integer.parseInt(messageType) == ChatMessageType.DELETEROOM.getId()) {
                            showDeleteScreenAlert();
                        }
                    } else if (!TextUtils.isEmpty(threadId) && threadId.equalsIgnoreCase(ChatSelectContactNewActivity.this.threadId)) {
                        if (Integer.parseInt(messageType) == ChatMessageType.ADDTHREADMEMBER.getId()) {
                            refreshContactsFromXMPPOperation(ChatThreadType.ADHOC.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                        } else if (Integer.parseInt(messageType) == ChatMessageType.LEAVETHREADMEMBER.getId()) {
                            if (bundle.getBoolean("IsComposeBar", true)) {
                                refreshContactsFromXMPPOperation(ChatThreadType.ADHOC.getId(), bundle.getString("newMemberId"), bundle.getString("entityType"));
                            } else {
                                showDeleteScreenAlert();
                            }
                        } else if (Integer.parseInt(messageType) == ChatMessageType.DELETETHREAD.getId()) {
                            // A deleted thread raises the alert only when the current user sent
                            // the delete.
                            String cUserID = EwpSession.getSharedInstance().getUserId().toString();
                            String userID = bundle.getString("SenderId");
                            if (userID.equalsIgnoreCase(cUserID)) {
                                showDeleteScreenAlert();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the list for one tab off the UI thread, then rebuilds the adapter and the selection
     * row.
     */
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Object> {
        boolean flag = false;
        String type = "";

        /**
         * A non-empty selected tab in the session overrides the type argument. onPostExecute
         * clears that tab, so the override applies to one load only.
         */
        public AsyncLoadDataTask(boolean flag, String type) {
            this.flag = flag;
            this.type = type;
            if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getSelectedTab())) {
                this.type = EwpSession.getSharedInstance().getSelectedTab();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag controls only whether the progress wheel is shown.
            if (flag)
                loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Void... voids) {

            try {
                // Cancellation is checked once, before any loading starts.
                if (isCancelled()) {
                    return null;
                }
                if ("Department".equals(type)) {
                    DepartmentDataService departmentDataService = new DepartmentDataService();
                    deptLocTeamList = departmentDataService.getDepartmentShortInformation(true);
                    // Swaps each selected row entry for the freshly loaded instance with the same
                    // entity id, compared as strings ignoring case. The first match wins, and
                    // entries with no match stay as they were.
                    for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                        BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                        int size = deptLocTeamList.size();
                        for (int j = 0; j < size; j++) {
                            BaseModel model = deptLocTeamList.get(j);
                            if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                SelectionRowAdapter.chatSelectionRowList.set(i, deptLocTeamList.get(j));
                                break;
                            }
                        }
                    }
                } else if ("Team".equals(type)) {
                    EmployeeGroupDataService employeeGroupDataService = new EmployeeGroupDataService();
                    deptLocTeamList = employeeGroupDataService.getTeamShortInformation(true);
                    for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                        BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                        int size = deptLocTeamList.size();
                        for (int j = 0; j < size; j++) {
                            BaseModel model = deptLocTeamList.get(j);
                            if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                SelectionRowAdapter.chatSelectionRowList.set(i, deptLocTeamList.get(j));
                                break;
                            }
                        }
                    }
                } else if ("Location".equals(type)) {
                    LocationDataService locationDataService = new LocationDataService();
                    deptLocTeamList = locationDataService.getLocationShortInformation(true);
                    for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                        BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                        int size = deptLocTeamList.size();
                        for (int j = 0; j < size; j++) {
                            BaseModel model = deptLocTeamList.get(j);
                            if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                SelectionRowAdapter.chatSelectionRowList.set(i, deptLocTeamList.get(j));
                                break;
                            }
                        }
                    }
                } else if ("AllEmployee".equals(type)) {
                    EmployeeDataService employeeDataService = new EmployeeDataService();
                    // Passes IsFromJoinRoom through to the employee query.
                    employeeList = employeeDataService.getEmployeeShortInformation("", IsFromJoinRoom);
                    for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                        BaseModel baseModel = SelectionRowAdapter.chatSelectionRowList.get(i);
                        int size = employeeList.size();
                        for (int j = 0; j < size; j++) {
                            BaseModel model = employeeList.get(j);
                            if (baseModel.getEntityId().toString().equalsIgnoreCase(model.getEntityId().toString())) {
                                SelectionRowAdapter.chatSelectionRowList.set(i, employeeList.get(j));
                                break;
                            }
                        }
                    }
                }

            } catch (EwpException e) {
                e.printStackTrace();
            }
            // Runs on the background thread for every tab type.
            updateSelectionRowWithExistingItems(type);
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // When search text is present and the search widget is visible, the filter is re-run
            // on the fresh data so the user keeps the filtered view.
            final String value = mSearchView.getText().toString();
            if (!TextUtils.isEmpty(value) && searchWidgetLayout.isShown()) {
                Filter filterData = new ListFilter();
                filterData.filter(value);
            } else {
                // With no active search, the full list for the tab is shown.
                if ("AllEmployee".equals(type)) {
                    setAdapter(employeeList, false);
                    getIntentData();
                } else if ("Department".equals(type)) {
                    setAdapter(deptLocTeamList, false);
                    setViewForDpt();
                } else if ("Location".equals(type)) {
                    setAdapter(deptLocTeamList, false);
                    setViewForLoc();
                } else if ("Team".equals(type)) {
                    setAdapter(deptLocTeamList, false);
                    setViewForTeam();
                }
            }

            if (loading != null && loading.isShown())
                loading.setVisibility(View.GONE);

            // Cleared so the next task uses its own type argument.
            EwpSession.getSharedInstance().setSelectedTab("");

            EwpSession.getSharedInstance().setIsFontSizeChanged(false);
            // The selection row is redrawn after every load, including a failed one.
            showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
        }
    }
}
