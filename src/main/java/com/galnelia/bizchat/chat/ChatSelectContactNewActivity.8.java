package com.galnelia.bizchat.chat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.EDParticipantTypeEnum;
import com.pelnevio.platform.utils.enums.ReceiverType;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lets the user pick chat recipients of four kinds: employees, teams, departments and locations.
 * Each kind has its own selected list and id list, and all picks are also kept in the static
 * SelectionRowAdapter.chatSelectionRowList, which every update here keeps in step.
 */
public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnTouchListener, RequestCallback, UpdateUICallback {
    private List<BaseModel> selectedEmployees = null;
    private List<BaseModel> selectedTeam = null;
    private List<BaseModel> selectedDepartment = null;
    private List<BaseModel> selectedLocation = null;
    private SelectRecipientsAdapter selectRecipientsAdapter;
    private ListView mListView;
    ArrayList<ChatContacts> contactList;
    ArrayList<ChatContacts> copyOfContactList;
    List<ChatContacts> memberList;
    ArrayList<UUID> AlreadyEmp, AlreadyTeam, AlreadyDpt, AlreadyLoc;

    /**
     * Compared ignoring case with "Department", "Location" and "Team"; any other value means the
     * employee list.
     */
    private String selectedType = "AllEmployee";
    private boolean isCrossClick = false, isFromNewRoom = false;
    private ProgressWheel loading;
    private AsyncLoadDataTask asyncLoadDataTask;

    /**
     * show an alert dialog with OK button.
     * On OK
     * - finish the activity with the room-deleted result
     * - dismiss dialog
     */
    private void showDeleteScreenAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.galnelia.bizchat.utils.Utils.showEntityDeletedAlertDialog(ChatSelectContactNewActivity.this, "",
                        getString(R.string.PFEntityDeletedByOtherUser), getString(R.string.CommonOK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button closes the activity; any other button
                                // just dismisses the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    finishActivityOnRoomDelete();
                                }
                                dialog.dismiss();
                            }
                        }, 0);
            }
        });
    }

    /**
     * Disable screen tap when loading
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the loading wheel is shown every touch is consumed here and never reaches a view,
        // so the selection cannot change while data is being reloaded.
        if (loading != null && loading.isShown())
            return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Disable key click when loading
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are swallowed the same way while loading, so onKeyDown never reaches the
        // base class during a load.
        if (loading != null && loading.isShown())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks whether an item of the given entity type already exists in the selection row list.
     */
    private boolean checkIfDataAvailableInSelectionList(int entityType) {
        boolean isAvailable = false;
        // Reads the shared static row list and stops at the first match; an empty list gives
        // false.
        for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
            if (SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType() == entityType) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    /**
     * Removes rows matching entityId from selectedEmployees and AlreadyEmp. Ids are compared as
     * strings ignoring case, so entityId may come in either case. AlreadyEmp is read only when
     * selectedEmployees is non-null and non-empty.
     */
    private void removeSelectedEmployee(String entityId) {
        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                for (int i = 0; i < selectedEmployees.size(); i++) {
                    if (selectedEmployees.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedEmployees.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyEmp.size(); i++) {
                    if (AlreadyEmp.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyEmp.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Same rule as removeSelectedEmployee, for selectedTeam and AlreadyTeam.
     */
    private void removeSelectedTeam(String entityId) {
        if (selectedTeam != null) {
            if (selectedTeam.size() > 0) {
                for (int i = 0; i < selectedTeam.size(); i++) {
                    if (selectedTeam.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedTeam.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyTeam.size(); i++) {
                    if (AlreadyTeam.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyTeam.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Same rule as removeSelectedEmployee, for selectedDepartment and AlreadyDpt.
     */
    private void removeSelectedDepartment(String entityId) {
        if (selectedDepartment != null) {
            if (selectedDepartment.size() > 0) {
                for (int i = 0; i < selectedDepartment.size(); i++) {
                    if (selectedDepartment.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedDepartment.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyDpt.size(); i++) {
                    if (AlreadyDpt.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyDpt.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Same rule as removeSelectedEmployee, for selectedLocation and AlreadyLoc.
     */
    private void removeSelectedLocation(String entityId) {
        if (selectedLocation != null) {
            if (selectedLocation.size() > 0) {
                for (int i = 0; i < selectedLocation.size(); i++) {
                    if (selectedLocation.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        selectedLocation.remove(i);
                    }
                }
                for (int i = 0; i < AlreadyLoc.size(); i++) {
                    if (AlreadyLoc.get(i).toString().equalsIgnoreCase(entityId)) {
                        AlreadyLoc.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Remove entity from list
     * 1. EmployeeList
     * 2. TeamList
     * 3. DepartmentList
     * 4. LocationList
     *
     * @param entityId
     * @param participantType
     */
    private void removeSelectedEntity(String entityId, int participantType) {
        // participantType is matched against EDParticipantTypeEnum ids; any other value removes
        // nothing.
        if (participantType == EDParticipantTypeEnum.EMPLOYEE.getId()) {
            removeSelectedEmployee(entityId);
        } else if (participantType == EDParticipantTypeEnum.TEAM.getId()) {
            removeSelectedTeam(entityId);
        } else if (participantType == EDParticipantTypeEnum.DEPARTMENT.getId()) {
            removeSelectedDepartment(entityId);
        } else if (participantType == EDParticipantTypeEnum.LOCATION.getId()) {
            removeSelectedLocation(entityId);
        }
    }

    /**
     * Remove entity from list
     * 1. ContactList
     * 2. CopyOfContactList
     *
     * @param entityId
     */
    private void removeSelectContacts(String entityId) {
        // Matches on recuuId ignoring case. Both contactList and copyOfContactList are pruned, so
        // the two lists lose the same entries.
        if (contactList != null) {
            if (contactList.size() > 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).recuuId.toString().equalsIgnoreCase(entityId)) {
                        contactList.remove(i);
                    }
                }
            }
        }

        if (copyOfContactList != null) {
            if (copyOfContactList.size() > 0) {
                for (int i = 0; i < copyOfContactList.size(); i++) {
                    if (copyOfContactList.get(i).recuuId.toString().equalsIgnoreCase(entityId)) {
                        copyOfContactList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Remove entity from list
     * 1. ChatSelectionRow
     * 2. Employee
     * 3. Contact
     *
     * @param entityId
     * @param participantType
     */
    private void removeSelectedEntityFromSelectionRow(String entityId, int participantType) {
        // The redraw happens only when the row list was non-empty, but the selected lists and
        // contact lists below are pruned in every case.
        if (SelectionRowAdapter.chatSelectionRowList != null) {
            if (SelectionRowAdapter.chatSelectionRowList.size() > 0) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    if (SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString().equalsIgnoreCase(entityId)) {
                        SelectionRowAdapter.chatSelectionRowList.remove(i);
                    }
                }
                // The redraw is posted with runOnUiThread so this method can be called from any
                // thread; on the UI thread it runs at once.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                    }
                });
            }
        }
        removeSelectedEntity(entityId, participantType);
        removeSelectContacts(entityId);
    }

    /**
     * when ProfilePicture changed we need to change thumbnail and fileName accordingly
     *
     * @param syncOp
     */
    private void updateSelectionRowProfilePicture(SyncOp syncOp) {
        // For a Delete op the owner id comes from the op's OwnerEntityId column; otherwise it is
        // looked up from the thumbnail id (the pk value) through EmployeeData.
        String entityId = syncOp.getPkValue();
        String entityId1;
        try {
            if (syncOp.getOpType().equals("Delete")) {
                entityId1 = (String) syncOp.getColumnValues().get("OwnerEntityId");
            } else {
                EmployeeData empdata = new EmployeeData();
                entityId1 = empdata.getOwnerEntityIdFromThumbId(entityId).toString();
            }
        } catch (EwpException e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                    "ChatSelectContactNewActivity: updateSelectionRowProfilePicture "
                            + " Exception: " + EwpException.toString(e.getStackTrace()));
            entityId1 = null;
        }
        updateModelOEntityProfilePictureChange(entityId1, syncOp);
    }

    /**
     * Update model profile picture change
     *
     * @param entityId
     * @param syncOp
     */
    private void updateModelOEntityProfilePictureChange(String entityId, SyncOp syncOp) {
        String thumbnailId = (String) syncOp.getColumnValues().get("ThumbnailId");
        String fileName = (String) syncOp.getColumnValues().get("FileName");
        if (SelectionRowAdapter.chatSelectionRowList != null && SelectionRowAdapter.chatSelectionRowList.size() > 0) {
            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                boolean isValueChange = false;
                BaseModel model = SelectionRowAdapter.chatSelectionRowList.get(i);
                // Employee rows (EMPLOYEE entity type or INTERNAL_USER receiver type) are matched
                // by getEmpId; every other row is matched by getEntityId.
                if (model.getEntityType() == EDEntityType.EMPLOYEE.getId() || model.getEntityType() == ReceiverType.INTERNAL_USER.getId()) {
                    if (entityId.equalsIgnoreCase(model.getEmpId().toString())) {
                        isValueChange = true;
                        // ThumbnailId and FileName are applied only when non-empty, so an op that
                        // omits a column keeps the current value.
                        if (!TextUtils.isEmpty(thumbnailId))
                            model.setThumbnailId(UUID.fromString(thumbnailId));
                        if (!TextUtils.isEmpty(fileName))
                            model.setFileName(fileName);
                        // This check comes after the assignments, so for a delete op the row
                        // always ends with a null file name and Utils.emptyUUID as thumbnail,
                        // whatever the op carried.
                        if (syncOp.getOpType().equalsIgnoreCase("delete")) {
                            model.setFileName(null);
                            model.setThumbnailId(Utils.emptyUUID());
                        }
                    }
                } else {
                    if (entityId.equalsIgnoreCase(model.getEntityId().toString())) {
                        isValueChange = true;
                        if (!TextUtils.isEmpty(thumbnailId))
                            model.setThumbnailId(UUID.fromString(thumbnailId));
                        if (!TextUtils.isEmpty(fileName))
                            model.setFileName(fileName);
                        if (syncOp.getOpType().equalsIgnoreCase("delete")) {
                            model.setFileName(null);
                            model.setThumbnailId(Utils.emptyUUID());
                        }
                    }
                }
                if (isValueChange) {
                    SelectionRowAdapter.chatSelectionRowList.set(i, model);
                }
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                }
            });
        }
    }

    /**
     * when employee or team name change from online we need to change this info in selection row also
     *
     * @param syncOp
     */
    private void updateSelectionRowEntityName(SyncOp syncOp) {
        String firstName = null, lastName = null;
        // EDEmployee ops carry FirstName and LastName; every other table carries a single Name,
        // which goes into setName while name2 stays as it was.
        if (syncOp.getTableName().equalsIgnoreCase("EDEmployee")) {
            firstName = (String) syncOp.getColumnValues().get("FirstName");// first name
            lastName = (String) syncOp.getColumnValues().get("LastName");// last name
        } else {
            firstName = (String) syncOp.getColumnValues().get("Name");// entity name
        }
        String entityId = syncOp.getPkValue();
        if (SelectionRowAdapter.chatSelectionRowList != null && SelectionRowAdapter.chatSelectionRowList.size() > 0) {
            for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                boolean isValueChange = false;
                BaseModel model = SelectionRowAdapter.chatSelectionRowList.get(i);
                if (model.getEntityType() == EDEntityType.EMPLOYEE.getId() || model.getEntityType() == ReceiverType.INTERNAL_USER.getId()) {
                    if (entityId.equalsIgnoreCase(model.getEmpId().toString())) {
                        isValueChange = true;
                        // Empty names are skipped, so a partial sync op never blanks a displayed
                        // name.
                        if (!TextUtils.isEmpty(firstName))
                            model.setName(firstName);
                        if (!TextUtils.isEmpty(lastName))
                            model.setName2(lastName);
                    }
                } else {
                    if (entityId.equalsIgnoreCase(model.getEntityId().toString())) {
                        isValueChange = true;
                        if (!TextUtils.isEmpty(firstName))
                            model.setName(firstName);
                    }
                }
                if (isValueChange) {
                    SelectionRowAdapter.chatSelectionRowList.set(i, model);
                }
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                }
            });
        }
    }

    private void finishActivityOnRoomDelete() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isFromDeleteRoom", true);
        // Result code 5 plus the isFromDeleteRoom extra tell the launching screen this room was
        // deleted by another user; keep both values in step with where the result is read.
        setResult(5, returnIntent);
        finish();
    }

    private void callAsyncTaskToLoadData(boolean isFromOnResume, String type) {
        // Any load still pending or running is cancelled before a new one starts, so two tasks
        // never fill the same lists at once. cancel(true) only requests a stop; the task itself
        // must check isCancelled.
        if (asyncLoadDataTask != null && asyncLoadDataTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncLoadDataTask.cancel(true);
        }
        asyncLoadDataTask = new AsyncLoadDataTask(isFromOnResume, type);
        // THREAD_POOL_EXECUTOR runs this load in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        asyncLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SelectionRowItemClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // In new-room mode, a tap on a selection row also sets isCrossClick.
            if (isFromNewRoom) {
                isCrossClick = true;
            }
            Log.i("ChatSelectContact", "Item Clicked");
            if (intent != null) {
                if (intent.getBundleExtra("Data") != null) {
                    Bundle bundle = intent.getBundleExtra("Data");
                    // The id is lower-cased before it is passed to SelectionRowAdapter.removeItem;
                    // the contact and member matches below ignore case anyway.
                    String employeeId = bundle.getString("EmployeeId").toLowerCase();
                    int entityType = bundle.getInt("EntityType");
                    // A ReceiverType id and an EDEntityType id both map to the same list for each
                    // kind. Any type that is not a department, location or team is treated as an
                    // employee.
                    if (entityType == ReceiverType.DEPARTMENT.getId() || entityType == EDEntityType.DEPARTMENT.getId()) {
                        removeItem(selectedDepartment, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    } else if (entityType == ReceiverType.LOCATION.getId() || entityType == EDEntityType.LOCATION.getId()) {
                        removeItem(selectedLocation, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    } else if (entityType == ReceiverType.TEAM.getId() || entityType == EDEntityType.EMPLOYEE_GROUP.getId()) {
                        removeItem(selectedTeam, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    } else {
                        removeItem(selectedEmployees, SelectionRowAdapter.removeItem(employeeId).getEntityId().toString());
                    }
                    mListView.clearChoices();

                    // Only the list behind the visible tab (selectedType) is pushed back as the
                    // checked set, after clearChoices, so the check marks match the pruned list.
                    // The default "AllEmployee" and any unknown type use selectedEmployees.
                    if (selectedType.equalsIgnoreCase("Department")) {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
                    } else if (selectedType.equalsIgnoreCase("Location")) {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
                    } else if (selectedType.equalsIgnoreCase("Team")) {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
                    } else {
                        selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                    }
                    selectRecipientsAdapter.notifyDataSetChanged();

                    // The clicked id is also dropped from contactList and memberList, matched on
                    // recuuId ignoring case.
                    for (int j = 0; j < contactList.size(); j++) {
                        if (contactList.get(j).recuuId.equalsIgnoreCase(employeeId)) {
                            contactList.remove(j);
                        }
                    }
                    for (int j = 0; j < memberList.size(); j++) {
                        if (memberList.get(j).recuuId.equalsIgnoreCase(employeeId)) {
                            memberList.remove(j);
                        }
                    }
                    // The options menu is rebuilt so its items reflect the new selection.
                    supportInvalidateOptionsMenu();
                    invalidateOptionsMenu();
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
                }
            }
        }
    }
}
