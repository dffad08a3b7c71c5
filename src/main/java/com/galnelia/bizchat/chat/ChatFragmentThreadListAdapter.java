/*
 * Feeds the chat tab's list. Rows are filled by the static bindThreadRow and taps build an intent
 * with the static threadIntent; both are package-visible for reuse. A tap opens the conversation
 * only while the fragment is still added. setData swaps the list without notifying, so the caller
 * must refresh. The static sql field is shared state kept for the chat tab.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The thread and room list of the chat tab: one row per thread with its name, its last message
 * (and who wrote it in a group), the time, the unread count and a mute mark. A tap opens the
 * conversation.
 */
public class ChatFragmentThreadListAdapter extends BaseAdapter {

    /**
     * A statement the chat tab runs when the server refuses a read update, to put back the local
     * read state; empty while none is pending.
     */
    public static String sql = "";
    private final Context context;
    private final ChatFragmentNew fragment;
    private final LayoutInflater inflater;
    /**
     * The list starts empty so the adapter shows no rows before setData is called.
     */
    private List<ChatThreadQuickViewModel> threadList = new ArrayList<>();

    public ChatFragmentThreadListAdapter(Context context, ChatFragmentNew fragment) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    public void setData(CopyOnWriteArrayList<ChatThreadQuickViewModel> threads) {
        threadList = threads;
    }

    public List<ChatThreadQuickViewModel> getAdapterList() {
        return threadList;
    }

    @Override
    public int getCount() {
        return threadList.size();
    }

    @Override
    public Object getItem(int position) {
        return threadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_widget_item_layout, parent, false);
        }
        final ChatThreadQuickViewModel thread = threadList.get(position);
        bindThreadRow(context, convertView, thread);
        convertView.findViewById(R.id.rlContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a row whose fragment is no longer added is ignored.
                if (fragment.isAdded()) {
                    context.startActivity(threadIntent(context, thread));
                }
            }
        });
        return convertView;
    }

    /** Fills a chat_widget_item_layout row with a thread. */
    static void bindThreadRow(Context context, View row, ChatThreadQuickViewModel thread) {
        String name = thread.displayThreadName != null ? thread.displayThreadName : thread.threadName;
        ((TextView) row.findViewById(R.id.txtthreadName)).setText(name);
        // Only chat and attachment messages show their own text. Every other type is turned into a
        // system line by ChatSystemMessages.
        boolean userMessage = thread.messageType == ChatMessageType.CHAT.getId() || thread.messageType == ChatMessageType.ATTACHMENT.getId();
        TextView personName = (TextView) row.findViewById(R.id.txtpersonName);
        // The sender's name is shown only for user messages in group threads that have a first
        // name.
        personName.setVisibility(userMessage && !thread.oneToOneChat && thread.firstName != null ? View.VISIBLE : View.GONE);
        personName.setText(thread.firstName);
        ((TextView) row.findViewById(R.id.txtMessage)).setText(userMessage ? thread.message
                : ChatSystemMessages.GetSysMsg(thread.messageType, thread.message, thread.firstName, thread.senderId));
        TextView time = (TextView) row.findViewById(R.id.txttime);
        // Rows without an update time show a blank time.
        time.setText(thread.getUpdatedAt() != null ? ChatUtils.displayTimeOrDate(thread.getUpdatedAt(), "D") : "");
        TextView unread = (TextView) row.findViewById(R.id.txt_unreadcount);
        // The unread count follows the same rule as in the edit list. INVISIBLE rather than GONE
        // keeps the row's layout steady.
        boolean hasUnread = thread.unreadCount != null && !thread.unreadCount.isEmpty() && !"0".equals(thread.unreadCount);
        unread.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
        // The count is parsed only when unread messages exist. For example, "150" shows as "99+"
        // and "7" shows as "7".
        unread.setText(hasUnread && Integer.parseInt(thread.unreadCount) > 99 ? "99+" : thread.unreadCount);
        row.findViewById(R.id.chatMute).setVisibility(thread.chatMute ? View.VISIBLE : View.INVISIBLE);
        // A chat room uses the room thumbnail source. Otherwise a one-to-one chat uses the
        // employee source and anything else uses the thread source.
        String source = thread.threadType == ChatThreadType.CHATROOM.getId() ? "CHATROOMTHUMBNAIL"
                : thread.oneToOneChat ? "AllEmployee" : "CHATTHREADTHUMBNAIL";
        // Names are passed only for one-to-one chats. Other threads pass empty names.
        Utils.setThumbnailOfEntity(context, thread.oneToOneChat ? thread.firstName : "", thread.oneToOneChat ? thread.lastName : "",
                thread.thumbnailId, thread.fileName, (ImageView) row.findViewById(R.id.profile_image_view), source);
    }

    /** The conversation screen of a thread, opened at its first unread message. */
    static Intent threadIntent(Context context, ChatThreadQuickViewModel thread) {
        Intent intent = new Intent(context, ChatGroupMessageThread.class);
        // With CLEAR_TOP, an existing conversation screen above in the task is reused and whatever
        // sits on top of it is removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ThreadID", thread.threadId);
        intent.putExtra("ThreadName", thread.displayThreadName != null ? thread.displayThreadName : thread.threadName);
        intent.putExtra("ThreadType", thread.threadType);
        intent.putExtra("IsActive", thread.active);
        intent.putExtra("IsOneToOne", thread.oneToOneChat);
        intent.putExtra("IsCustom", thread.isCustomThreadName);
        // The unread count string is passed on so the conversation can find where new messages
        // start.
        intent.putExtra("NewMsgPos", thread.unreadCount);
        intent.putExtra("ChatRoomId", thread.chatRoomId);
        intent.putExtra("SourceEntityType", thread.sourceEntityType);
        intent.putExtra("SourceEntityId", thread.sourceEntityId);
        return intent;
    }
}
