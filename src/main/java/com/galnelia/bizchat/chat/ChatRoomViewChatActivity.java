/*
 * The filter is built and the request started in onCreate; the reply comes back through
 * RoomRequestActivity to showSuccess or showFailure on the UI thread, both of which hide the
 * loading view. A successful reply is parsed with Gson, paired with the room's local thread id and
 * handed to the adapter.
 */
package com.galnelia.bizchat.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.ChatThreadMessageModel;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.model.ChatThreadSearchAndFilter;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.google.gson.Gson;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;

import java.util.Date;

/**
 * Reads the conversation of a public room the user has not joined: the latest messages, fetched
 * from the server (PUT rooms/{id}/messages/filter) without marking them read, shown read-only by
 * ChatRoomViewListAdapter. Extras: RoomId and ActionBarTitle.
 */
public class ChatRoomViewChatActivity extends RoomRequestActivity {

    /**
     * Upper bound on the messages requested, passed as the filter's row limit.
     */
    private static final int MESSAGE_COUNT = 50;
    private String roomId;
    private ListView lvRoomMessages;
    private View pbRoomLoading;
    private ChatRoomViewListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_view_chat);
        roomId = getIntent().getStringExtra("RoomId");
        setTitle(getIntent().getStringExtra("ActionBarTitle"));
        lvRoomMessages = (ListView) findViewById(R.id.lvRoomMessages);
        pbRoomLoading = findViewById(R.id.pbRoomLoading);
        ChatThreadSearchAndFilter.ChatFilter filter = new ChatThreadSearchAndFilter().new ChatFilter();
        // The starting date is the current time as DeviceToAccurateTimeMapperNew gives it from the
        // device clock, turned into text by dateAsStringWithoutUTC.
        filter.setFromDate(com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(
                DeviceToAccurateTimeMapperNew.getInstance(this).getAccurateUTCTimeFromDeviceTime(new Date())));
        filter.setRowLimitCount(MESSAGE_COUNT);
        filter.setReadThread(false);
        new ChatRoom().callViewCurrentChat(roomId, filter, this);
    }

    @Override
    void showSuccess(String tag, Object result) {
        // Replies with other tags, which only refresh rows, are ignored until the message list
        // exists, since adapter is null before then.
        if ("ViewCurrentChat".equalsIgnoreCase(tag)) {
            pbRoomLoading.setVisibility(View.GONE);
            ChatThreadMessageModel messages = new Gson().fromJson(result.toString(), ChatThreadMessageModel.class);
            // If the thread id lookup fails, the error is shown and the list is still built, with
            // an empty thread id.
            String threadId = "";
            try {
                threadId = new ChatRoomDataService().getThreadIdFromRoomId(roomId);
            } catch (EwpException e) {
                Utils.alertDialog(this, "", new ReportingError(this).checkResponse(e));
            }
            adapter = new ChatRoomViewListAdapter(this, messages.getChatMessageQuickViewList(), threadId);
            lvRoomMessages.setAdapter(adapter);
            // Selects the last row so the list opens at its end rather than its top.
            lvRoomMessages.setSelection(adapter.getCount() - 1);
        } else if (adapter != null) {
            // an attachment the list downloaded
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    void showFailure(String tag, Object result) {
        // Hides the loading view before the base class shows the server's message, so a failed
        // load does not leave it showing.
        pbRoomLoading.setVisibility(View.GONE);
        super.showFailure(tag, result);
    }
}
