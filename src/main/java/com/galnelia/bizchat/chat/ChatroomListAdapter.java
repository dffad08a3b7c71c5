package com.galnelia.bizchat.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of one tab of the rooms screen: name, owner, description and member count. In the
 * public tab (1), which lists rooms the user may not be in, a row also says whether the user is
 * a member; the other tabs list the user's own rooms. The screen handles taps.
 */
public class ChatroomListAdapter extends BaseAdapter {

    private static final int PUBLIC_ROOMS = 1;
    private final LayoutInflater inflater;
    private List<ChatRoomQuickViewModel> rooms = new ArrayList<>();
    private int roomType;

    public ChatroomListAdapter(ChatPublicRoomActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<ChatRoomQuickViewModel> rooms, int roomType) {
        this.rooms = rooms;
        this.roomType = roomType;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatroom_list_row, parent, false);
        }
        ChatRoomQuickViewModel room = rooms.get(position);
        ((TextView) convertView.findViewById(R.id.tvRoomName)).setText(room.getRoomName());
        ((TextView) convertView.findViewById(R.id.tvRoomOwner)).setText(room.getOwnerName());
        ((TextView) convertView.findViewById(R.id.tvRoomDescription)).setText(room.getRoomDescription());
        ((TextView) convertView.findViewById(R.id.tvRoomMemberCount)).setText(room.getTotalMemberInRoom());
        convertView.findViewById(R.id.tvRoomPrivate).setVisibility(room.isPrivate() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tvRoomJoined).setVisibility(roomType == PUBLIC_ROOMS && room.isMember() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
