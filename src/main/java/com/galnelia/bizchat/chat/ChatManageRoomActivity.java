/*
 * Edits an existing room by sending each change to the server and applying it locally when the
 * reply arrives. onCreate fills the form and the member list from the local database. Saving,
 * adding and removing each pass this activity as the callback, so showSuccess and showFailure
 * dispatch on the request's tag. After every reply except a successful update, the list is
 * reloaded from local storage, which also hides the progress view. The static index and loading
 * fields are shared with the member list adapter. The adapter must set index before a removal's
 * reply arrives.
 */
package com.galnelia.bizchat.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomMemberDataService;
import com.galnelia.bizchat.chatbackend.model.AddChatRoomAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddRoomMember;
import com.galnelia.bizchat.chatbackend.model.AddRoomMembersResponseModel;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.google.gson.Gson;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The room owner's screen: renames the room, changes its description and privacy (PUT
 * rooms/update), adds members picked in ChatSelectContactNewActivity (result code 5) and removes
 * members from the list (a swipe, handled by ChatManageRoomMemberListAdapter). Each change is made
 * on the server first and then in the local database. Extras: RoomID and ThreadID.
 */
public class ChatManageRoomActivity extends RoomRequestActivity {

    /**
     * Serves as the request code and is also the result code the picker must return; any other
     * result code is ignored.
     */
    private static final int SELECT_MEMBERS = 5;
    /** Employees loaded for a choice among them (a new owner, a manager), shared with those screens. */
    public static List<EmployeeQuickView> memberList;
    /** The row of the member being removed, set by the member list. */
    public static int index;
    /** The progress view, which the member list shows while a removal runs. */
    public static View loading;
    private String roomId;
    private String threadId;
    private EditText etRoomName;
    private EditText etRoomDescription;
    private CheckBox cbPrivateRoom;
    private ListView lvRoomMembers;
    /**
     * Starts empty, so selectMembers and isMember still work when the local read fails.
     */
    private List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_form);
        setTitle(R.string.ChatManageRoom);
        roomId = getIntent().getStringExtra("RoomID");
        threadId = getIntent().getStringExtra("ThreadID");
        etRoomName = (EditText) findViewById(R.id.etRoomName);
        etRoomDescription = (EditText) findViewById(R.id.etRoomDescription);
        cbPrivateRoom = (CheckBox) findViewById(R.id.cbPrivateRoom);
        lvRoomMembers = (ListView) findViewById(R.id.lvRoomMembers);
        // Reassigned on every create, so the adapter always gets this screen's progress view.
        loading = findViewById(R.id.pbRoomLoading);
        try {
            ChatRoomQuickViewModel room = new ChatRoomDataService().getRoomManageInfo(roomId);
            etRoomName.setText(room.getRoomName());
            etRoomDescription.setText(room.getRoomDescription());
            cbPrivateRoom.setChecked(room.isPrivate());
        } catch (EwpException e) {
            Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
        }
        loadMembers();
        findViewById(R.id.btnAddRoomMembers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMembers();
            }
        });
        findViewById(R.id.btnSaveRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRoom();
            }
        });
    }

    /** Lists the room's members from the local database; the owner may remove them. */
    private void loadMembers() {
        // Hiding the progress view here is what ends the busy state after each server reply.
        loading.setVisibility(View.GONE);
        try {
            // If the read fails, members keeps its previous contents and the list is rebuilt from
            // them.
            members = new ChatRoomDataService().getRoomManageList(roomId);
        } catch (EwpException e) {
            Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
        }
        // The adapter gets a copy, so rows it drops do not shift members, which showSuccess reads
        // by index.
        lvRoomMembers.setAdapter(new ChatManageRoomMemberListAdapter(this, new ArrayList<>(members), roomId, this, true));
    }

    private void selectMembers() {
        ArrayList<ChatContacts> current = new ArrayList<>();
        for (ChatRoomQuickViewModel.ChatRoomMemberViewModel member : members) {
            // Current members are converted to contacts so the picker can show who is already in
            // the room.
            current.add(new ChatContacts(member.getRoomMemberType(), member.getMemberId(), member.getRoomMemberName(), member.getEmployeeId(),
                    member.getThumbnailFileName(), member.getThumbnailId(), member.getFirstName(), member.getLastName()));
        }
        Intent intent = new Intent(this, ChatSelectContactNewActivity.class);
        intent.putExtra("fromWhere", ChatManageRoomActivity.class.getSimpleName());
        intent.putExtra("RoomID", roomId);
        intent.putExtra("ThreadID", threadId);
        // Unsaved edits to the name, description and privacy travel with the picker along with the
        // room and thread ids.
        intent.putExtra("MakeMeMeber", true);
        intent.putExtra("RoomPrivate", cbPrivateRoom.isChecked());
        intent.putExtra("NewRoomName", etRoomName.getText().toString());
        intent.putExtra("NewRoomDesc", etRoomDescription.getText().toString());
        intent.putParcelableArrayListExtra("MemberList", current);
        startActivityForResult(intent, SELECT_MEMBERS);
    }

    /** Sends the picked contacts that are not members yet. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens unless the request and result codes are both 5 and DetailFlag is exactly
        // "Yes"; a cancelled pick is ignored.
        if (requestCode != SELECT_MEMBERS || resultCode != SELECT_MEMBERS || data == null || !"Yes".equals(data.getStringExtra("DetailFlag"))) {
            return;
        }
        ArrayList<ChatContacts> selected = data.getParcelableArrayListExtra("SelectedList");
        List<AddRoomMember> newMembers = new ArrayList<>();
        // A missing selected list is treated as an empty one.
        for (ChatContacts contact : selected != null ? selected : new ArrayList<ChatContacts>()) {
            // Contacts who are already members are skipped. For example, picking three contacts of
            // whom one is a member sends two.
            if (!isMember(contact.recuuId)) {
                newMembers.add(ChatAddRoom.roomMember(roomId, contact.recuuId, contact.recType, false));
            }
        }
        // If every pick is already a member, no request is sent and the progress view stays
        // hidden.
        if (!newMembers.isEmpty()) {
            loading.setVisibility(View.VISIBLE);
            new ChatRoom().callAddMembersToRoom(newMembers, this);
        }
    }

    private boolean isMember(String memberId) {
        for (ChatRoomQuickViewModel.ChatRoomMemberViewModel member : members) {
            // Ids are compared ignoring case.
            if (member.getMemberId().equalsIgnoreCase(memberId)) {
                return true;
            }
        }
        return false;
    }

    private void updateRoom() {
        String name = etRoomName.getText().toString().trim();
        // The name is trimmed, so a name of only spaces is refused before any request is made.
        if (name.isEmpty()) {
            Utils.alertDialog(this, "", getString(R.string.ChatGroupNameRequired));
            return;
        }
        AddChatRoomAndMembers.UpdateChatRoomModel room = new AddChatRoomAndMembers().new UpdateChatRoomModel();
        room.setRoomId(roomId);
        room.setChatThreadId(threadId);
        room.setRoomName(name);
        room.setRoomDescription(etRoomDescription.getText().toString().trim());
        room.setPrivateRoom(cbPrivateRoom.isChecked());
        room.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
        // The current user is always sent as owner, typed as an internal user.
        room.setOwnerMemberId(EwpSession.getSharedInstance().getStringUserId());
        room.setOwnerMemberType(ReceiverType.INTERNALUSER.getId());
        loading.setVisibility(View.VISIBLE);
        new ChatRoom().callUpdateRoom(room, this);
    }

    @Override
    void showSuccess(String tag, Object result) {
        try {
            if ("UpdateRoom".equalsIgnoreCase(tag)) {
                // The device clock is mapped to accurate UTC, and that timestamp is stored with
                // the local change.
                String now = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(
                        DeviceToAccurateTimeMapperNew.getInstance(this).getAccurateUTCTimeFromDeviceTime(new Date()));
                new ChatRoomDataService().updateRoomNameAndDescription(roomId, etRoomName.getText().toString().trim(),
                        etRoomDescription.getText().toString().trim(), EwpSession.getSharedInstance().getStringUserId(), true, now);
                // RESULT_OK lets the caller refresh. Returning here skips loadMembers because the
                // activity is finishing.
                setResult(RESULT_OK);
                finish();
                return;
            } else if ("AddMembersToRoom".equalsIgnoreCase(tag)) {
                // The server's reply is stored as the new membership rows.
                new ChatRoomDataService().insertRoomDataInJoining(new Gson().fromJson(result.toString(), AddRoomMembersResponseModel.class), roomId);
            } else if ("DeleteMembersFromRoom".equalsIgnoreCase(tag)) {
                // Uses the row the adapter recorded in index. members still holds the list from
                // before the removal, so the index matches the tapped row.
                new ChatRoomMemberDataService().deleteMemberFromRoom(roomId, members.get(index).getMemberId());
            }
        } catch (EwpException e) {
            // Even when local storage fails, the list is reloaded below, so the progress view is
            // hidden.
            Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
        }
        loadMembers();
    }

    /** A refused change leaves the room as stored; a removed row comes back. */
    @Override
    void showFailure(String tag, Object result) {
        // The local row is deleted only on success, so reloading here brings back a swiped-away
        // member.
        loadMembers();
        super.showFailure(tag, result);
    }
}
