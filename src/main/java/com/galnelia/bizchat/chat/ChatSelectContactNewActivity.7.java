package com.galnelia.bizchat.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.EDParticipantTypeEnum;
import com.pelnevio.platform.utils.enums.ReceiverType;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Contact selection screen used to pick chat members.
public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback,
        UpdateUICallback {

    /**
     * One of "AllEmployee", "Team", "Department" or "Location". Every branch compares against
     * these literals.
     */
    private String selectedType = "AllEmployee";

    private List<BaseModel> deptLocTeamList = null;
    private List<BaseModel> employeeList = null;
    private RecyclerView rvSelectionRow;
    private LinearLayout rvSelectionRowPanel;
    private SelectionRowAdapter selectionRowAdapter = null;
    private ArrayList<String> deletedItems = new ArrayList<>();
    private ArrayList<SyncOp> syncOpArrayList = null;
    private List<BaseModel> selectedEmployees;
    private List<BaseModel> selectedTeam;
    private List<BaseModel> selectedLocation;
    private List<BaseModel> selectedDepartment;
    private String roomID;
    private boolean isContactUpdated = false;
    private String threadId;
    List<ChatContacts> memberList;
    ArrayList<ChatContacts> contactList;


    /**
     * To update new changes when selection tabs are redisplayed
     *
     * @param selectedType
     */

    private void updateSelectionRowWithExistingItems(String selectedType) {
        // For the open tab, collects every entry of the matching type in the shared row list whose
        // id is no longer in the freshly loaded list. Both the directory entity type id and the
        // receiver type id count as a match. Ids compare case-insensitively. An empty loaded list
        // removes nothing, since count must be above zero.
        try {
            if ("Department".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    int count = deptLocTeamList.size();
                    if ((enType == EDEntityType.DEPARTMENT.getId() || enType == ReceiverType.DEPARTMENT.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(deptLocTeamList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            } else if ("Team".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    int count = deptLocTeamList.size();
                    if ((enType == EDEntityType.EMPLOYEE_GROUP.getId() || enType == ReceiverType.TEAM.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(deptLocTeamList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            } else if ("Location".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    int count = deptLocTeamList.size();
                    if ((enType == EDEntityType.LOCATION.getId() || enType == ReceiverType.LOCATION.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(deptLocTeamList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            } else if ("AllEmployee".equals(selectedType)) {
                for (int i = 0; i < SelectionRowAdapter.chatSelectionRowList.size(); i++) {
                    String id = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityId().toString();
                    int enType = SelectionRowAdapter.chatSelectionRowList.get(i).getEntityType();
                    // The employee tab checks against employeeList; the other three tabs all use
                    // deptLocTeamList.
                    int count = employeeList.size();
                    if ((enType == EDEntityType.EMPLOYEE.getId() || enType == ReceiverType.INTERNAL_USER.getId()) && count > 0) {
                        boolean status = false;
                        for (int k = 0; k < count; k++) {
                            if (id.equalsIgnoreCase(employeeList.get(k).getEntityId().toString())) {
                                status = true;
                                break;
                            }
                        }
                        if (!status) {
                            deletedItems.add(id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removal runs after the scan, so the shared list is never changed while it is being
        // indexed.
        for (int i = 0; i < deletedItems.size(); i++) {
            SelectionRowAdapter.removeItem(deletedItems.get(i));
        }
        // The same ids are then dropped from the per-type selected list and from contactList.
        updateSelectionRowWithSelectedItems(deletedItems, selectedType);
    }


    private void updateSelectionRowWithSelectedItems(ArrayList<String> removeList, String selectedType) {

        try {

            for (int i = 0; i < removeList.size(); i++) {
                if ("Department".equals(selectedType)) {
                    removeItem(selectedDepartment, removeList.get(i));

                } else if ("Team".equals(selectedType)) {
                    removeItem(selectedTeam, removeList.get(i));

                } else if ("Location".equals(selectedType)) {
                    removeItem(selectedLocation, removeList.get(i));

                } else if ("AllEmployee".equals(selectedType)) {
                    removeItem(selectedEmployees, removeList.get(i));

                }

            }
            for (int i = 0; i < removeList.size(); i++) {
                int size = contactList.size();
                for (int j = 0; j < size; j++) {
                    // Only the first contact with a matching id is removed. The break also stops
                    // the index from running past the shortened list.
                    if (contactList.get(j).recuuId.equalsIgnoreCase(removeList.get(i))) {
                        contactList.remove(j);
                        break;
                    }
                }
            }
            // This reset runs only when both loops finish. An exception above leaves the old ids
            // in deletedItems for the next call.
            deletedItems = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recreateSelectionRow() {
        // With the flag off, the shared static row list is emptied. With it on, the retained
        // entries are first sorted back into the per-type selected lists and contactList. Either
        // way the current members are then appended.
        if (!EwpSession.getSharedInstance().getIsFontSizeChanged()) {
            SelectionRowAdapter.chatSelectionRowList.clear();
        } else {
            setSelectedEmpTeamLocDep(SelectionRowAdapter.chatSelectionRowList);
        }
        try {
            // UUID.fromString throws on a malformed or null id. The catch then skips every member
            // after the failing one, so the row may hold only part of memberList.
            for (int i = 0; i < memberList.size(); i++) {
                ChatContacts item = memberList.get(i);
                BaseModel entityData = new BaseModel();
                entityData.setEntityId(UUID.fromString(item.recuuId));
                entityData.setName(item.memberName);
                entityData.setFileName(item.filename);
                entityData.setThumbnailId(UUID.fromString(item.thumbnailId));
                entityData.setEntityType(item.recType);
                SelectionRowAdapter.addItem(entityData);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: recreateSelectionRow: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    private void showSelectionRow(List<BaseModel> selectionRow, String action) {
        // An empty or null row hides the panel and leaves the adapter untouched.
        if (selectionRow == null || selectionRow.size() == 0) {
            rvSelectionRowPanel.setVisibility(View.GONE);
            return;
        }
        int count = selectionRow.size();
        rvSelectionRowPanel.setVisibility(View.VISIBLE);
        try {
            List<BaseModel> temp = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Keeps the first occurrence of each entry, in order. contains relies on BaseModel
                // equality, and the check is quadratic in the row size.
                if (!temp.contains(selectionRow.get(i)))
                    temp.add(selectionRow.get(i));
            }
            selectionRow = temp;

        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: showSelectionRow: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        // The horizontal layout and adapter are created once, on the first non-empty row. Later
        // calls only swap the data and notify.
        if (selectionRowAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvSelectionRow.setLayoutManager(layoutManager);
            selectionRowAdapter = new SelectionRowAdapter(ChatSelectContactNewActivity.this, com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT);
            selectionRowAdapter.setData(selectionRow);
            rvSelectionRow.setAdapter(selectionRowAdapter);
        } else {
            selectionRowAdapter.setData(selectionRow);
            selectionRowAdapter.notifyDataSetChanged();
        }
        if ("Add".equalsIgnoreCase(action)) {

            // Scrolls to the end so the newly added entry is visible.
            rvSelectionRow.scrollToPosition(count - 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        menuBack();
        finish();
    }

    private void setSelectedEmpTeamLocDep(List<BaseModel> selectionRow) {
        Log.i("ChatSelectContact", "IsFontSizeChanged: " + EwpSession.getSharedInstance().getIsFontSizeChanged());
        if (EwpSession.getSharedInstance().getIsFontSizeChanged()) {
            // Entries of any other entity type are skipped. Each kept entry also gets a
            // ChatContacts whose chat receiver type matches its directory type, e.g.
            // EMPLOYEE_GROUP becomes TEAM.
            int size = selectionRow.size();
            for (int i = 0; i < size; i++) {
                BaseModel model = selectionRow.get(i);
                if (model.getEntityType() == (EDEntityType.EMPLOYEE.getId())) {
                    selectedEmployees.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                } else if (model.getEntityType() == (EDEntityType.EMPLOYEE_GROUP.getId())) {
                    selectedTeam.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.TEAM.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                } else if (model.getEntityType() == (EDEntityType.LOCATION.getId())) {
                    selectedLocation.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.LOCATION.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                } else if (model.getEntityType() == (EDEntityType.DEPARTMENT.getId())) {
                    selectedDepartment.add(model);
                    contactList.add(new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.DEPARTMENT.getId(), model.getEntityId().toString(), model.getFullName(), model.getEmpId().toString(), model.getFileName(), model.getThumbnailId().toString(), model.getName(), model.getName2()));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag on every stop means a normal leave and return starts from the room or
        // thread members alone. Only the retain step below turns it back on. The open tab is kept
        // in the session as well.
        EwpSession.getSharedInstance().setIsFontSizeChanged(false);
        EwpSession.getSharedInstance().setSelectedTab(selectedType);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The framework calls this during a configuration change after onStop, which has just
        // cleared the flag. Setting it here lets the recreated screen rebuild its selection from
        // the shared row list instead of clearing it.
        EwpSession.getSharedInstance().setIsFontSizeChanged(true);
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }

    @Override
    public void updateUI(Object resultObj) {
        boolean isContactItemUpdated = false;
        // resultObj must be an ArrayList of SyncOp; the unchecked cast fails with
        // ClassCastException otherwise.
        syncOpArrayList = (ArrayList<SyncOp>) resultObj;
        String tableName;
        String opType = null;
        for (int i = 0; i < syncOpArrayList.size(); i++) {
            SyncOp syncOp = syncOpArrayList.get(i);
            tableName = syncOp.getTableName();
            opType = syncOp.getOpType();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: Auto_Refresh: tableName: " + tableName + "  OpType: " + opType);

            // SyncAction rows are only logged here.
            if (syncOp.getTableName().equalsIgnoreCase("SyncAction")) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: Auto_Refresh: ActionType: " + (String) syncOp.getColumnValues().get("ActionType"));
            }

            // Thumbnail changes always request a reload, after the picture in the row is patched.
            if (tableName.equalsIgnoreCase("PFThumbnail")) {
                updateSelectionRowProfilePicture(syncOp);
                isContactItemUpdated = true;
                continue;
            }

            // When the changed entity type is the one the open tab lists, the whole list is
            // reloaded at the end. Otherwise only names in the selection row are patched, and only
            // if the row holds that type.
            if (tableName.equalsIgnoreCase("EDEmployee")) {
                if (!selectedType.equalsIgnoreCase("AllEmployee")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }
                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            if (tableName.equalsIgnoreCase("EDTeam")) {
                if (!selectedType.equalsIgnoreCase("Team")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE_GROUP.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }

                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            if (tableName.equalsIgnoreCase("EDDepartment")) {
                if (!selectedType.equalsIgnoreCase("Department")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.DEPARTMENT.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }
                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            if (tableName.equalsIgnoreCase("EDLocation")) {
                if (!selectedType.equalsIgnoreCase("Location")) {
                    if (checkIfDataAvailableInSelectionList(EDEntityType.LOCATION.getId())) {
                        updateSelectionRowEntityName(syncOp);
                    }
                } else {
                    isContactItemUpdated = true;
                }
                continue;
            }

            if (tableName.equalsIgnoreCase("EDDeletedParticipant")) {
                String participantType = (String) syncOp.getColumnValues().get("ParticipantType");
                String objectrecuuId = (String) syncOp.getColumnValues().get("ParticipantId");
                // ParticipantType arrives as text, so it is matched against the enum id as a
                // string. A deleted participant is removed from the row either way. The reload is
                // only requested when the open tab shows that type.
                if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.EMPLOYEE.getId()))) {
                    if (selectedType.equalsIgnoreCase("AllEmployee")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.EMPLOYEE.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.EMPLOYEE.getId());
                        }
                    }
                } else if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.TEAM.getId()))) {
                    if (selectedType.equalsIgnoreCase("Team")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.TEAM.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.EMPLOYEE_GROUP.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.TEAM.getId());
                        }
                    }
                } else if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.DEPARTMENT.getId()))) {
                    if (selectedType.equalsIgnoreCase("Department")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.DEPARTMENT.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.DEPARTMENT.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.DEPARTMENT.getId());
                        }
                    }
                } else if (participantType.equalsIgnoreCase(String.valueOf(EDParticipantTypeEnum.LOCATION.getId()))) {
                    if (selectedType.equalsIgnoreCase("Location")) {
                        removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.LOCATION.getId());
                        isContactItemUpdated = true;
                    } else {
                        if (checkIfDataAvailableInSelectionList(EDEntityType.LOCATION.getId())) {
                            removeSelectedEntityFromSelectionRow(objectrecuuId, EDParticipantTypeEnum.LOCATION.getId());
                        }
                    }
                }
                continue;
            }

            /** To handle chat Room changes */
            if (tableName.equalsIgnoreCase("ChatRoomMember")) {
                String roomId = (String) syncOp.getColumnValues().get("ChatRoomId");
                String memberId = (String) syncOp.getColumnValues().get("MemberId");
                String memberType = (String) syncOp.getColumnValues().get("MemberType");
                // Room member changes are handled only when this screen was opened for a room.
                // Only a Delete that removes the signed-in user as member type "1" shows the
                // delete alert. Any change for the room still refreshes memberList.
                if (!TextUtils.isEmpty(roomID)) {
                    if (roomId.equalsIgnoreCase(roomID)) {
                        if (syncOp.getOpType().equalsIgnoreCase("Delete")) {
                            String userId = EwpSession.getSharedInstance().getUserId().toString();
                            if (memberType.equalsIgnoreCase("1")) {
                                if (!TextUtils.isEmpty(memberId) && memberId.equalsIgnoreCase(userId)) {
                                    showDeleteScreenAlert();
                                }
                            }

                        }
                        try {
                            memberList = new ChatRoomData().getRoomMemberInfoForAutoRefresh(roomID);
                        } catch (EwpException e) {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: getRoomMemberInfoForAutoRefresh ChatRoomMember Exception: " + EwpException.toString(e.getStackTrace()));
                        }
                        // memberType must be an integer string. Integer.parseInt throws
                        // NumberFormatException otherwise, and nothing here catches it.
                        removeSelectedEntityFromSelectionRow(memberId, Integer.parseInt(memberType));
                        isContactItemUpdated = true;
                    }
                    continue;
                }

            } else if (tableName.equalsIgnoreCase("ChatRoom")) {
                if (opType.equalsIgnoreCase("Delete")) {
                    String chatRoomId = syncOp.getPkValue();
                    if (!TextUtils.isEmpty(roomID)) {
                        if (chatRoomId.equalsIgnoreCase(roomID)) {
                            showDeleteScreenAlert();
                        }
                    }
                    continue;
                }

            } else if (!tableName.equalsIgnoreCase("ChatThreadMember")) {
                if (tableName.equalsIgnoreCase("syncchataction")) {
                    String actionType = (String) syncOp.getColumnValues().get("ActionType");
                    if (actionType.equalsIgnoreCase("7")) {
                        String tempThreadId = (String) syncOp.getColumnValues().get("ThreadId");
                        if (threadId != null && threadId.equalsIgnoreCase(tempThreadId)) {
                            showDeleteScreenAlert();
                        }
                    }
                }

            } else {
                // Unlike the room branch, the alert here does not depend on the op type. Any
                // thread member op naming the signed-in user as type "1" shows it.
                String roomId = (String) syncOp.getColumnValues().get("ChatThreadId");
                String memberId = (String) syncOp.getColumnValues().get("ReceiverId");
                String memberType = (String) syncOp.getColumnValues().get("ReceiverType");
                if (!TextUtils.isEmpty(threadId)) {
                    if (roomId.equalsIgnoreCase(threadId)) {
                        String userId = EwpSession.getSharedInstance().getUserId().toString();
                        if (memberType.equalsIgnoreCase("1")) {
                            if (!TextUtils.isEmpty(memberId) && memberId.equalsIgnoreCase(userId)) {
                                showDeleteScreenAlert();
                            }
                        }
                        try {
                            memberList = new ChatThreadDataService().getThreadMemberInfoForAutoRefresh(threadId);
                        } catch (EwpException e) {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI:  getRoomMemberInfoForAutoRefresh ChatThreadMember Exception: " + EwpException.toString(e.getStackTrace()));
                        }
                        removeSelectedEntityFromSelectionRow(memberId, Integer.parseInt(memberType));
                        isContactItemUpdated = true;
                    }
                }
            }
        }
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: updateUI: Auto_Refresh: isContactItemUpdated " + isContactItemUpdated);
        // The reload runs once per batch, however many ops asked for it.
        if (isContactItemUpdated) {
            callAsyncTaskToLoadData(false, selectedType);
            isContactUpdated = true;
        }
    }

}
