/*
 * Shows a room the user is not in yet, reading its details from the local database, and joins it
 * through a two-step server exchange. The join button posts the join with this activity as the
 * callback. When the join succeeds, showSuccess asks for the room, thread and member detail. When
 * that detail arrives, it is stored locally and only then is the thread opened. Either request
 * failing ends in showFailure, which hides the progress view before the base class handles the
 * error.
 */
package com.galnelia.bizchat.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndRoomAndRoomMemberDetail;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.google.gson.Gson;
import com.pelnevio.platform.exception.EwpException;

/**
 * A public room the user is not in: its name, owner, description and member count, a button to
 * read its conversation (ChatRoomViewChatActivity) and one to join it. After joining (POST
 * rooms/{id}/join) the room, its thread and members are fetched (GET rooms/threads/{id}), stored,
 * and the conversation opens. Extras: RoomId and ActionBarTitle.
 */
public class ChatJoinRoomActivity extends RoomRequestActivity {

    private String roomId;
    private View pbRoomLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_join_room);
        // Kept in a field because both click handlers and showSuccess need it after onCreate
        // returns.
        roomId = getIntent().getStringExtra("RoomId");
        final String title = getIntent().getStringExtra("ActionBarTitle");
        setTitle(title);
        pbRoomLoading = findViewById(R.id.pbRoomLoading);
        try {
            // The details come from local storage, not the server. If the read fails, an alert is
            // shown, the text views keep their layout values, and both buttons are still wired.
            ChatRoomQuickViewModel room = new ChatRoomDataService().getRoomManageInfo(roomId);
            ((TextView) findViewById(R.id.tvRoomName)).setText(room.getRoomName());
            ((TextView) findViewById(R.id.tvRoomOwner)).setText(room.getOwnerName());
            ((TextView) findViewById(R.id.tvRoomDescription)).setText(room.getRoomDescription());
            ((TextView) findViewById(R.id.tvRoomMemberCount)).setText(room.getTotalMemberInRoom());
        } catch (EwpException e) {
            Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
        }
        findViewById(R.id.btnViewRoomChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatJoinRoomActivity.this, ChatRoomViewChatActivity.class);
                intent.putExtra("RoomId", roomId);
                intent.putExtra("ActionBarTitle", title);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnJoinRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view stays visible across both requests. It is hidden only when the
                // detail request returns or when either request fails.
                pbRoomLoading.setVisibility(View.VISIBLE);
                new ChatRoom().callJoinRoom(roomId, ChatJoinRoomActivity.this);
            }
        });
    }

    @Override
    void showSuccess(String tag, Object result) {
        // Tags are compared ignoring case. A tag that matches neither branch is ignored and leaves
        // the progress view as it was.
        if ("JoinRoom".equalsIgnoreCase(tag)) {
            // The thread detail is requested only after the server has confirmed the join.
            new ChatRoom().callGetRoomAndThreadDetail(roomId, this);
        } else if ("GetRoomAndThreadDetail".equalsIgnoreCase(tag)) {
            pbRoomLoading.setVisibility(View.GONE);
            // The result's string form is parsed as JSON into the combined thread, room and member
            // model.
            ChatThreadAndRoomAndRoomMemberDetail detail = new Gson().fromJson(result.toString(), ChatThreadAndRoomAndRoomMemberDetail.class);
            try {
                new ChatRoomDataService().insertRoomData(detail, false);
            } catch (EwpException e) {
                Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
                // Returning here keeps the conversation from opening for a room that failed to be
                // stored locally.
                return;
            }
            // The thread id and room name come from the server's detail, not from the
            // ActionBarTitle extra.
            ChatAddRoom.openRoomThread(this, detail.getChatThread().getChatThreadId(), detail.getChatRoom().getName(), roomId);
        }
    }

    @Override
    void showFailure(String tag, Object result) {
        pbRoomLoading.setVisibility(View.GONE);
        super.showFailure(tag, result);
    }
}
