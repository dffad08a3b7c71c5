/*
 * Lists threads for the edit screen and keeps the user's selection in the public
 * selectedThreadList. Threads are matched by threadId, so a reloaded list keeps the same threads
 * ticked. Every tap toggles the selection and then asks the activity to recheck its read buttons.
 * getSelectedThreadList switches to all unread threads when given the "Read All" label.
 */
package com.galnelia.bizchat.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The thread list of the edit screen: a tap selects or deselects a thread for reading or
 * deleting, and the screen updates its buttons.
 */
public class ChatEditThreadListAdapter extends BaseAdapter {

    private final ChatEditThreadActivity activity;
    private final LayoutInflater inflater;
    private List<ChatThreadQuickViewModel> threadList;
    /** The threads selected, in the order they were tapped. */
    public List<ChatThreadQuickViewModel> selectedThreadList = new ArrayList<>();

    public ChatEditThreadListAdapter(ChatEditThreadActivity activity, List<ChatThreadQuickViewModel> threads) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        threadList = threads;
    }

    public void setData(List<ChatThreadQuickViewModel> threads) {
        threadList = threads;
    }

    public List<ChatThreadQuickViewModel> getAdapterList() {
        return threadList;
    }

    /**
     * The threads a read applies to: with the "Read All" label every thread with unread
     * messages, otherwise the selection.
     */
    public List<ChatThreadQuickViewModel> getSelectedThreadList(String buttonLabel) {
        // The label is compared with the localized string ignoring case. Any other label,
        // including null, returns the live selection list itself, not a copy.
        if (!activity.getString(R.string.ChatReadAllMob).equalsIgnoreCase(buttonLabel)) {
            return selectedThreadList;
        }
        List<ChatThreadQuickViewModel> unreadThreads = new ArrayList<>();
        for (ChatThreadQuickViewModel thread : threadList) {
            // The unread count is a string. Null, empty and "0" count as none, so "3" is included
            // and "0" is not.
            if (thread.unreadCount != null && !thread.unreadCount.isEmpty() && !"0".equals(thread.unreadCount)) {
                unreadThreads.add(thread);
            }
        }
        return unreadThreads;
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
            convertView = inflater.inflate(R.layout.share_thread_list_layout, parent, false);
        }
        final ChatThreadQuickViewModel thread = threadList.get(position);
        ((TextView) convertView.findViewById(R.id.txtthreadName)).setText(thread.displayThreadName != null ? thread.displayThreadName : thread.threadName);
        ((TextView) convertView.findViewById(R.id.txtpersonName)).setText(thread.firstName);
        ((TextView) convertView.findViewById(R.id.txtMessage)).setText(thread.message);
        final Checkable checkBox = (Checkable) convertView.findViewById(R.id.select_Contact_checkbox);
        // The check mark is set from the selection on each bind, because recycled rows carry the
        // previous item's state.
        checkBox.setChecked(indexOfSelected(thread) >= 0);
        convertView.findViewById(R.id.rlContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup is by id, not by object identity, so the same thread from a reloaded
                // list is still found.
                int index = indexOfSelected(thread);
                if (index >= 0) {
                    selectedThreadList.remove(index);
                } else {
                    selectedThreadList.add(thread);
                }
                // An index below 0 means the thread was not selected and has just been added, so
                // the box becomes checked.
                checkBox.setChecked(index < 0);
                activity.checkForReadReadAllEnableDisable();
            }
        });
        return convertView;
    }

    private int indexOfSelected(ChatThreadQuickViewModel thread) {
        for (int i = 0; i < selectedThreadList.size(); i++) {
            if (selectedThreadList.get(i).threadId.equalsIgnoreCase(thread.threadId)) {
                return i;
            }
        }
        return -1;
    }
}
