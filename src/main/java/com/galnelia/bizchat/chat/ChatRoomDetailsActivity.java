/*
 * Builds the room details from ChatRoomDataService when the screen is created, and again whenever
 * the manage screen returns, so changes made there show at once. Which buttons appear depends on
 * whether the session user owns the room. Leaving goes through ChatRoom with this activity as
 * callback; the reply reaches showSuccess on the UI thread, which then removes the room locally
 * and closes the screen. A tap on a call icon stores the member's index in position, and the
 * permission result reads it back against members.
 */
package com.galnelia.bizchat.chat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A room's details for its members: name, description and member list, where a tap on a
 * member's call icon phones them. The owner can open ChatManageRoomActivity; others can leave
 * the room (PUT rooms/{id}/leave). Extras: RoomID and ThreadID.
 */
public class ChatRoomDetailsActivity extends RoomRequestActivity {

    /**
     * Request code of the phone permission; a grant is acted on only when its request used this
     * code.
     */
    private static final int CALL_PERMISSION = 123;
    /**
     * Request code for ChatManageRoomActivity; any return from it, whatever its result code,
     * reloads the room.
     */
    private static final int MANAGE_ROOM = 6;
    /** The member whose call icon was tapped, called once the phone permission is granted. */
    public static int position;
    private String roomId;
    private String threadId;
    private ChatManageRoomMemberListAdapter adapter;
    /**
     * Starts empty so the list still gets an adapter when the first load fails; a failed reload
     * keeps the previous members.
     */
    private List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_details);
        roomId = getIntent().getStringExtra("RoomID");
        threadId = getIntent().getStringExtra("ThreadID");
        findViewById(R.id.btnManageRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatRoomDetailsActivity.this, ChatManageRoomActivity.class);
                intent.putExtra("RoomID", roomId);
                intent.putExtra("ThreadID", threadId);
                startActivityForResult(intent, MANAGE_ROOM);
            }
        });
        findViewById(R.id.btnLeaveRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChatRoom().callLeaveFromRoom(roomId, ChatRoomDetailsActivity.this);
            }
        });
        showRoom();
    }

    private void showRoom() {
        try {
            ChatRoomQuickViewModel room = new ChatRoomDataService().getRoomManageInfo(roomId);
            setTitle(room.getRoomName());
            ((TextView) findViewById(R.id.tvRoomName)).setText(room.getRoomName());
            ((TextView) findViewById(R.id.tvRoomDescription)).setText(room.getRoomDescription());
            boolean owner = EwpSession.getSharedInstance().getStringUserId().equalsIgnoreCase(room.getOwnerUserId());
            findViewById(R.id.btnManageRoom).setVisibility(owner ? View.VISIBLE : View.GONE);
            // The leave button shows only for a user who is not the owner and only when the room
            // allows leaving; the owner sees the manage button instead.
            findViewById(R.id.btnLeaveRoom).setVisibility(!owner && room.isCanLeave() ? View.VISIBLE : View.GONE);
            members = new ChatRoomDataService().getRoomManageList(roomId);
        } catch (EwpException e) {
            Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
        }
        // The adapter is rebuilt after every load, even a failed one, and kept in the field
        // because the permission callback calls through it.
        adapter = new ChatManageRoomMemberListAdapter(this, members, roomId, this, false);
        ((ListView) findViewById(R.id.lvRoomMembers)).setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MANAGE_ROOM) {
            showRoom();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denied or cancelled request does nothing.
        if (requestCode == CALL_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The member's employee id must be in UUID form, as UUID.fromString parses it.
            adapter.phoneCallListener(this, new EmployeeDataService(), UUID.fromString(members.get(position).getEmployeeId()));
        }
    }

    @Override
    void showSuccess(String tag, Object result) {
        if ("LeaveFromRoom".equalsIgnoreCase(tag)) {
            try {
                // The server has accepted the leave, so the local copy of the room is dropped; the
                // screen closes even if that fails, after the error is shown.
                new ChatRoomDataService().leaveRoomData(roomId);
            } catch (EwpException e) {
                Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
            }
            finish();
        }
    }
}
