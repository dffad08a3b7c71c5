/*
 * Lets the user build a room form and pick members in a separate screen. The form values and
 * current members are sent to ChatSelectContactNewActivity and written back when it returns. On
 * save, a room is assembled with a fresh room id, the creator added as owner, and each picked
 * member, then sent through ChatRoom with this activity as the callback. A success stores the
 * response locally and replaces this screen with the room's conversation; a failure hides the
 * spinner and is handled by the base class.
 */
package com.galnelia.bizchat.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.AddChatRoomAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddRoomMember;
import com.galnelia.bizchat.chatbackend.model.CreateRoomResponse;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.google.gson.Gson;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Creates a chat room: its name, description, whether it is private, and its members, picked in
 * ChatSelectContactNewActivity (which answers with result code 5 and the form's values). The
 * creator joins as the room's owner. Once the server has made the room (POST rooms) it is stored
 * locally and its conversation opens.
 */
public class ChatAddRoom extends RoomRequestActivity {

    /**
     * This value is both the request code and the result code the picker must answer with.
     */
    private static final int SELECT_MEMBERS = 5;
    private EditText etRoomName;
    private EditText etRoomDescription;
    private CheckBox cbPrivateRoom;
    private ListView lvRoomMembers;
    private View pbRoomLoading;
    /**
     * Members are sent to the picker and replaced on return, so reopening the picker starts from
     * the current selection.
     */
    private ArrayList<ChatContacts> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_form);
        setTitle(R.string.ChatNewRoom);
        etRoomName = (EditText) findViewById(R.id.etRoomName);
        etRoomDescription = (EditText) findViewById(R.id.etRoomDescription);
        cbPrivateRoom = (CheckBox) findViewById(R.id.cbPrivateRoom);
        lvRoomMembers = (ListView) findViewById(R.id.lvRoomMembers);
        pbRoomLoading = findViewById(R.id.pbRoomLoading);
        findViewById(R.id.btnAddRoomMembers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatAddRoom.this, ChatSelectContactNewActivity.class);
                intent.putExtra("fromWhere", ChatAddRoom.class.getSimpleName());
                intent.putExtra("MakeMeMeber", true);
                // The unsaved form values travel to the picker and come back with its result,
                // which then refills the form.
                intent.putExtra("RoomPrivate", cbPrivateRoom.isChecked());
                intent.putExtra("NewRoomName", etRoomName.getText().toString());
                intent.putExtra("NewRoomDesc", etRoomDescription.getText().toString());
                intent.putParcelableArrayListExtra("MemberList", members);
                startActivityForResult(intent, SELECT_MEMBERS);
            }
        });
        findViewById(R.id.btnSaveRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoom();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or any other result, leaves the form and members unchanged.
        if (requestCode == SELECT_MEMBERS && resultCode == SELECT_MEMBERS && data != null) {
            etRoomName.setText(data.getStringExtra("NewRoomName"));
            etRoomDescription.setText(data.getStringExtra("NewRoomDesc"));
            cbPrivateRoom.setChecked(data.getBooleanExtra("RoomPrivate", false));
            ArrayList<ChatContacts> selected = data.getParcelableArrayListExtra("SelectedList");
            // A missing list becomes an empty one, so createRoom's loop never sees null.
            members = selected != null ? selected : new ArrayList<ChatContacts>();
            List<String> names = new ArrayList<>();
            for (ChatContacts member : members) {
                names.add(member.memberName);
            }
            lvRoomMembers.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }
    }

    /** Sends the room with its members, the creator first as owner; a room needs a name. */
    private void createRoom() {
        String name = etRoomName.getText().toString().trim();
        // Trimming means a name of only spaces is rejected too.
        if (name.isEmpty()) {
            Utils.alertDialog(this, "", getString(R.string.ChatGroupNameRequired));
            return;
        }
        // The room id is generated on the device and stamped on every member before the request is
        // sent.
        String roomId = UUID.randomUUID().toString();
        String userId = EwpSession.getSharedInstance().getStringUserId();
        List<AddRoomMember> roomMembers = new ArrayList<>();
        roomMembers.add(roomMember(roomId, userId, ReceiverType.INTERNALUSER.getId(), true));
        for (ChatContacts member : members) {
            // The creator is skipped if the picker also returned them, comparing ids without
            // regard to case. For example, picks {U, A} by creator U give [U as owner, A].
            if (!member.recuuId.equalsIgnoreCase(userId)) {
                roomMembers.add(roomMember(roomId, member.recuuId, member.recType, false));
            }
        }
        AddChatRoomAndMembers room = new AddChatRoomAndMembers();
        room.setRoomId(roomId);
        room.setRoomName(name);
        room.setRoomDescription(etRoomDescription.getText().toString().trim());
        room.setPrivateRoom(cbPrivateRoom.isChecked());
        room.setRoomMemberList(roomMembers);
        room.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
        room.setChatThreadId(UUID.randomUUID().toString());
        room.setChatThreadMemberId(UUID.randomUUID().toString());
        room.setOwnerUserId(userId);
        // The spinner is hidden again in both showSuccess and showFailure.
        pbRoomLoading.setVisibility(View.VISIBLE);
        new ChatRoom().callAddRoom(room, this);
    }

    /**
     * Each call gives the member a new member id and the session's device id. Only the owner flag
     * tells the creator apart.
     */
    static AddRoomMember roomMember(String roomId, String memberId, int memberType, boolean owner) {
        AddRoomMember member = new AddRoomMember();
        member.setRoomId(roomId);
        member.setMemberId(memberId);
        member.setMemberType(memberType);
        member.setRoomMemberId(UUID.randomUUID().toString());
        member.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
        member.setOwner(owner);
        return member;
    }

    @Override
    void showSuccess(String tag, Object result) {
        // The spinner is hidden for every tag, but only the "AddRoom" tag is acted on.
        pbRoomLoading.setVisibility(View.GONE);
        if ("AddRoom".equalsIgnoreCase(tag)) {
            // The callback result's string form is parsed as JSON into the room response.
            CreateRoomResponse room = new Gson().fromJson(result.toString(), CreateRoomResponse.class);
            try {
                // The room is stored locally before the conversation opens. If storing fails, an
                // alert is shown and the form stays open.
                new ChatRoomDataService().insertRoomDataForTask(room);
            } catch (EwpException e) {
                Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
                return;
            }
            // The thread, name and room id come from the server response, not from the form.
            openRoomThread(this, room.getChatThreadId(), room.getName(), room.getRoomId());
        }
    }

    /** Opens a room's conversation in place of the given screen. */
    static void openRoomThread(Activity activity, String threadId, String roomName, String roomId) {
        Intent intent = new Intent(activity, ChatGroupMessageThread.class);
        intent.putExtra("ThreadID", threadId);
        intent.putExtra("ThreadName", roomName);
        intent.putExtra("ThreadType", ChatThreadType.CHATROOM.getId());
        intent.putExtra("IsActive", true);
        intent.putExtra("IsOneToOne", false);
        intent.putExtra("IsCustom", true);
        intent.putExtra("ChatRoomId", roomId);
        activity.startActivity(intent);
        // Finishing the given activity means back from the conversation does not return to that
        // screen.
        activity.finish();
    }

    @Override
    void showFailure(String tag, Object result) {
        pbRoomLoading.setVisibility(View.GONE);
        super.showFailure(tag, result);
    }
}
