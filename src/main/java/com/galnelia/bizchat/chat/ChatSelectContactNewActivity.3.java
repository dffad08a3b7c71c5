package com.galnelia.bizchat.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.ReceiverType;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Recipient picker. Each row click toggles one department, location, team or employee in the list
 * for the current receiverType. Every change is mirrored into contactList and into
 * SelectionRowAdapter's static selection row.
 */
public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback, UpdateUICallback {

    /**
     * Entity ids checked against getEntityId() with UUID equality. Unless the screen was opened
     * from ChatAddRoom, a row whose id is in the matching list cannot be unchecked, and clicking
     * it changes nothing.
     */
    ArrayList<UUID> AlreadyDpt;
    ArrayList<UUID> AlreadyEmp;
    ArrayList<UUID> AlreadyLoc;
    ArrayList<UUID> AlreadyTeam;
    /**
     * One ChatContacts per checked row, with recuuId holding the entity id as a string. Entries
     * are added when a row is checked and removed by matching recuuId when it is unchecked.
     */
    ArrayList<ChatContacts> contactList;
    /**
     * Compared with the simple class names of the calling screens to choose the removal, limit and
     * header rules below. It must be non-null before the first row click, because equals is called
     * on it directly.
     */
    String fromWhere;

    private ReceiverType receiverType;
    private ListView mListView;

    private List<BaseModel> selectedEmployees;
    private List<BaseModel> selectedLocation;
    private List<BaseModel> selectedDepartment;
    private List<BaseModel> selectedTeam;
    private SelectRecipientsAdapter selectRecipientsAdapter;
    private ImageView  searchBackPress;

    private EditText mSearchView;
    private LinearLayout searchWidgetLayout;


    /**
     * Set to true on each selection change; nothing here sets it back to false.
     */
    boolean isAnyChangesDone = false;
    private List<BaseModel> employeeList = null;

    /**
     * Employees that are not checked. An employee leaves this list when checked and is added back
     * when unchecked.
     */
    private List<BaseModel> unCheckedUserList = null;
    /**
     * Set only when isFromNewRoom is true and a non-section row is clicked.
     */
    private boolean isCrossClick = false;
    private boolean isFromNewRoom = false;



    /**
     * Every callback registered here reads mListView, the search views, the selection lists,
     * employeeList and contactList, so these must be set up before any of them fires.
     */
    private void setListeners() {

        mListView.setOnTouchListener(this);

        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBackPressed();
            }
        });

        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Hides the keyboard when the search field loses focus. Failures are only logged,
                // so a focus change cannot crash the screen.
                if (!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                        Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setListeners: setOnClickListener: Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                }
            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // onScroll does not receive the scroll state, so the last value from
            // onScrollStateChanged is kept here. isScrollStarted limits hiding the keyboard to
            // once per drag.
            private int scrollState;
            private boolean isScrollStarted = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                isScrollCompleted();
                Log.i("SelectContact","scrollState: "+scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hide the keyboard once when the user starts dragging the list
                if (!isScrollStarted && this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrollStarted = true;
                    com.galnelia.bizchat.utils.Utils.hideSoftKeyboardWithoutReq(ChatSelectContactNewActivity.this,view);
                }
            }

            // Clears the flag only on IDLE, so the next drag hides the keyboard again. A fling
            // alone does not reset it.
            private void isScrollCompleted() {
                if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrollStarted = false;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Section rows are not ItemRecipient, so returning here keeps the cast below from
                // failing.
                if (adapterView.getItemAtPosition(i) instanceof ParentAdapter.Section)
                    return;

                if (isFromNewRoom) {
                    isCrossClick = true;
                }

                // Every row that is not a section is taken to be an ItemRecipient.
                ParentAdapter.ItemRecipient itemRecipient = (ParentAdapter.ItemRecipient) adapterView.getItemAtPosition(i);
                BaseModel baseModel = itemRecipient.depLocTeam;

                // Stays empty when the click changes nothing, for example a locked row or a full
                // selection. The selection row and search text are then left as they are.
                String action = "";
                // The "~header~" row selects or clears all employees at once
                if (baseModel.getName().equalsIgnoreCase("~header~")) {

                    // The header is taken to be at position 0. Its checked state after the click
                    // decides between select-all and clear-all.
                    if (mListView.isItemChecked(0)) {
                        // The header model itself goes into selectedEmployees as a marker. The
                        // header sync below looks for it by entity id.
                        selectedEmployees.add(getHeaderModel());
                        isAnyChangesDone = true;

                        for (int empListIndex = 0; empListIndex < employeeList.size(); empListIndex++) {
                            boolean isAvailable = false;


                            // Skips employees already selected, comparing empId strings
                            // case-insensitively, so select-all adds no duplicates.
                            for (int j = 0; j < selectedEmployees.size(); j++) {
                                if (selectedEmployees.get(j).getEmpId().toString().equalsIgnoreCase(employeeList.get(empListIndex).getEmpId().toString())) {
                                    isAvailable = true;
                                    break;
                                }

                            }


                            if (!isAvailable) {
                                selectedEmployees.add(employeeList.get(empListIndex));

                                // Each employee added by select-all is mirrored as an INTERNALUSER
                                // contact keyed by entity id.
                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), employeeList.get(empListIndex).getEntityId().toString(),
                                        employeeList.get(empListIndex).getFullName(), employeeList.get(empListIndex).getEmpId().toString(), employeeList.get(empListIndex).getFileName(), employeeList.get(empListIndex).getThumbnailId().toString(),
                                        employeeList.get(empListIndex).getName(), employeeList.get(empListIndex).getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;

                            }

                        }


                    } else {

                        // Clear-all does nothing when opened from ChatMessageGroupDetails or
                        // ChatManageRoomActivity, so the existing selection stays there.
                        if(!fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) && !fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()))
                        {
                            // Also drops the header marker. Only contacts whose recuuId matches an
                            // employee are removed, so department, location or team contacts stay.
                            selectedEmployees.clear();
                            for (int empListIndex = 0; empListIndex < employeeList.size(); empListIndex++) {

                                for (int j = 0; j < contactList.size(); j++) {
                                    if (contactList.get(j).recuuId.equalsIgnoreCase(employeeList.get(empListIndex).getEntityId().toString()))
                                    {
                                        contactList.remove(j);
                                        isAnyChangesDone = true;
                                    }

                                }


                            }
                        }

                    }


                    // Points the adapter at the employee selection so the check marks redraw.
                    selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                    selectRecipientsAdapter.notifyDataSetChanged();

                } else if (i != 0) {

                    // Position 0 is reached here only when it is not the header, and it is then
                    // ignored. Each case adds an unselected row or tries to remove a selected one.
                    switch (receiverType) {
                        case DEPARTMENT:
                            // Selection membership is tested by entity id string.
                            if (!isItemContains(selectedDepartment, baseModel.getEntityId().toString())) {
                                selectedDepartment.add(baseModel);
                                SelectionRowAdapter.addItem(baseModel);
                                action = "Add";
                                mListView.setItemChecked(i, true);

                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.DEPARTMENT.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                        baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;
                            } else {

                                // From ChatAddRoom any selected row can be unchecked. Elsewhere
                                // ids in AlreadyDpt stay checked.
                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedDepartment, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";

                                    // This path matches recuuId as a case-insensitive string. The
                                    // path below parses it with UUID.fromString, which throws
                                    // IllegalArgumentException when the text is not a UUID.
                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (contactList.get(j).recuuId.equalsIgnoreCase(baseModel.getEntityId().toString())) {
                                            contactList.remove(j);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    if (!AlreadyDpt.contains(baseModel.getEntityId())) {

                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedDepartment, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";

                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                isAnyChangesDone = true;
                                            }
                                        }
                                    }
                                }

                            }

                            // Asks for the options menu to be rebuilt so it reflects the new
                            // selection.
                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            // The adapter gets the list for the current receiverType, even though
                            // the setter's name mentions employees.
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;
                        // Same add and remove rules as DEPARTMENT, with AlreadyLoc guarding
                        // removal.
                        case LOCATION:
                            if (!isItemContains(selectedLocation, baseModel.getEntityId().toString())) {
                                selectedLocation.add(baseModel);
                                SelectionRowAdapter.addItem(baseModel);
                                action = "Add";
                                mListView.setItemChecked(i, true);

                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.LOCATION.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                        baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;
                            } else {

                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedLocation, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";

                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (contactList.get(j).recuuId.equalsIgnoreCase(baseModel.getEntityId().toString())) {
                                            contactList.remove(j);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    if (!AlreadyLoc.contains(baseModel.getEntityId())) {

                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedLocation, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";
                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                isAnyChangesDone = true;
                                            }
                                        }

                                    }

                                }
                            }

                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;
                        // Same add and remove rules as DEPARTMENT, with AlreadyTeam guarding
                        // removal.
                        case TEAM:
                            if (!isItemContains(selectedTeam, baseModel.getEntityId().toString())) {
                                selectedTeam.add(baseModel);
                                SelectionRowAdapter.addItem(baseModel);
                                action = "Add";
                                mListView.setItemChecked(i, true);
                                ChatContacts chatsContactsInfo = new ChatContacts(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.TEAM.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                        baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                );
                                contactList.add(chatsContactsInfo);
                                isAnyChangesDone = true;
                            } else {
                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedTeam, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";
                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (contactList.get(j).recuuId.equalsIgnoreCase(baseModel.getEntityId().toString())) {
                                            contactList.remove(j);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    if (!AlreadyTeam.contains(baseModel.getEntityId())) {

                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedTeam, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";
                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                isAnyChangesDone = true;
                                            }
                                        }

                                    }

                                }
                            }

                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;

                        // Employees also move in and out of unCheckedUserList. From ChatAddRoom
                        // and ChatManageRoomActivity there is no limit on how many can be added.
                        case INTERNAL_USER:
                            if (!isItemContains(selectedEmployees, baseModel.getEntityId().toString())) {
                                if(fromWhere.equals(ChatAddRoom.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()))
                                {
                                    selectedEmployees.add(baseModel);
                                    SelectionRowAdapter.addItem(baseModel);
                                    action = "Add";
                                    mListView.setItemChecked(i, true);

                                    ChatContacts chatsContactsInfo = new ChatContacts( com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                            baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                    );
                                    contactList.add(chatsContactsInfo);
                                    // A checked employee is no longer counted as unchecked.
                                    removeItem(unCheckedUserList, baseModel.getEntityId().toString());
                                    isAnyChangesDone = true;
                                }
                                else
                                {
                                    // Outside room screens at most nine employees can be selected
                                    if (selectedEmployees.size() < 9) {
                                        // A header marker already in selectedEmployees counts
                                        // toward the nine. With nine entries, the tenth click
                                        // leaves everything unchanged and action empty.
                                        selectedEmployees.add(baseModel);
                                        SelectionRowAdapter.addItem(baseModel);
                                        action = "Add";
                                        mListView.setItemChecked(i, true);

                                        ChatContacts chatsContactsInfo = new ChatContacts( com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId(), baseModel.getEntityId().toString(), baseModel.getFullName(), baseModel.getEmpId().toString(),
                                                baseModel.getFileName(), baseModel.getThumbnailId().toString(), baseModel.getName(), baseModel.getName2()
                                        );
                                        contactList.add(chatsContactsInfo);
                                        removeItem(unCheckedUserList, baseModel.getEntityId().toString());
                                        isAnyChangesDone = true;
                                    }
                                }

                            } else {
                                if (fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
                                    mListView.setItemChecked(i, false);
                                    removeItem(selectedEmployees, baseModel.getEntityId().toString());
                                    SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                    action = "Remove";

                                    for (int j = 0; j < contactList.size(); j++) {
                                        if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                            contactList.remove(j);
                                            // Called once for each matching contact, putting the
                                            // employee back among the unchecked.
                                            addItem(unCheckedUserList, baseModel);
                                            isAnyChangesDone = true;
                                        }
                                    }
                                } else {
                                    if (!AlreadyEmp.contains(baseModel.getEntityId())) {
                                        mListView.setItemChecked(i, false);
                                        removeItem(selectedEmployees, baseModel.getEntityId().toString());
                                        SelectionRowAdapter.removeItem(baseModel.getEntityId().toString());
                                        action = "Remove";

                                        for (int j = 0; j < contactList.size(); j++) {
                                            if (UUID.fromString(contactList.get(j).recuuId).equals(baseModel.getEntityId())) {
                                                contactList.remove(j);
                                                addItem(unCheckedUserList, baseModel);
                                                isAnyChangesDone = true;
                                            }
                                        }

                                    }


                                }

                            }


                            // Keep the header row's check state in step with the employee selection
                            if(fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName()))
                            {
                                // In these screens, clicking an employee who was already in the
                                // group leaves the header untouched.
                                if(!AlreadyEmp.contains(baseModel.getEntityId()))
                                {

                                    // With the header checked, any change to a single employee
                                    // means not all are selected, so the header and its marker are
                                    // cleared.
                                    if (mListView.isItemChecked(0)) {

                                        if (isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                            removeItem(selectedEmployees, getHeaderModel().getEntityId().toString());
                                            mListView.setItemChecked(0, false);

                                            isAnyChangesDone = true;
                                        }
                                    } else if (!mListView.isItemChecked(0) && selectedEmployees.size() == employeeList.size() && !isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                        // The header is re-checked when the selection holds every
                                        // employee. With 5 employees and 5 selected, the sizes
                                        // match, and adding the marker makes 6.
                                        selectedEmployees.add(getHeaderModel());

                                        mListView.setItemChecked(0, true);
                                        isAnyChangesDone = true;
                                    }

                                }
                            }
                            else
                            {


                                // Same header sync without the AlreadyEmp guard. Unchecking the
                                // header here does not set isAnyChangesDone.
                                if (mListView.isItemChecked(0)) {

                                    if (isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                        removeItem(selectedEmployees, getHeaderModel().getEntityId().toString());
                                        mListView.setItemChecked(0, false);
                                    }
                                } else if (!mListView.isItemChecked(0) && selectedEmployees.size() == employeeList.size() && !isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString())) {
                                    selectedEmployees.add(getHeaderModel());

                                    mListView.setItemChecked(0, true);
                                    isAnyChangesDone = true;
                                }
                            }


                            supportInvalidateOptionsMenu();
                            invalidateOptionsMenu();
                            selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                            selectRecipientsAdapter.notifyDataSetChanged();

                            break;


                    }

                    // Runs only after a real add or remove. It refreshes the selection row and
                    // clears the search text so the full list shows again.
                    if (!TextUtils.isEmpty(action)) {
                        showSelectionRow(SelectionRowAdapter.chatSelectionRowList, action);
                        // Search text is cleared only while the search layout is visible.
                        if (mSearchView != null && !"".equals(mSearchView.getText().toString())) {
                            if (searchWidgetLayout.isShown())
                                mSearchView.setText("");
                        }
                    }
                }
            }
        });
    }



}
