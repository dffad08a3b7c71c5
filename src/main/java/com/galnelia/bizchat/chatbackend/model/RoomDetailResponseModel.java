/*
 * Pairs a thread, room and member detail object with a set of message quick views for one room.
 * The nested ChatThreadMessageModel holds the quick-view list, an active flag and a total count.
 * It is an inner class, so it is created from an existing RoomDetailResponseModel. Both top-level
 * fields start null until their setters run.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;

public class RoomDetailResponseModel {
    /**
     * Both fields share their type's simple name, and Java tells field from type by context.
     */
    private ChatThreadAndRoomAndRoomMemberDetail ChatThreadAndRoomAndRoomMemberDetail;
    private ChatThreadMessageModel ChatThreadMessageModel;

    public ChatThreadAndRoomAndRoomMemberDetail getChatThreadAndRoomAndRoomMemberDetail() {
        return ChatThreadAndRoomAndRoomMemberDetail;
    }

    public void setChatThreadAndRoomAndRoomMemberDetail(ChatThreadAndRoomAndRoomMemberDetail chatThreadAndRoomAndRoomMemberDetail) {
        ChatThreadAndRoomAndRoomMemberDetail = chatThreadAndRoomAndRoomMemberDetail;
    }

    /**
     * The qualified name points at the nested class below, not at
     * com.galnelia.bizchat.chatbackend.ChatThreadMessageModel, which is used for the list
     * elements. The two share a simple name.
     */
    public RoomDetailResponseModel.ChatThreadMessageModel getChatThreadMessageModel() {
        return ChatThreadMessageModel;
    }

    public void setChatThreadMessageModel(RoomDetailResponseModel.ChatThreadMessageModel chatThreadMessageModel) {
        ChatThreadMessageModel = chatThreadMessageModel;
    }

    public class ChatThreadMessageModel{
        private List<com.galnelia.bizchat.chatbackend.ChatThreadMessageModel.ChatMessageQuickView>ChatMessageQuickViewList;
        private boolean Active;
        /**
         * Set on its own and never derived from the list, so it can differ from the list's size.
         * An unset count reads as 0 even when the list has entries.
         */
        private int TotalMessageCount;

        /**
         * Returns the stored list itself, not a copy, so edits to the result change this object.
         */
        public List<com.galnelia.bizchat.chatbackend.ChatThreadMessageModel.ChatMessageQuickView> getChatMessageQuickViewList() {
            return ChatMessageQuickViewList;
        }

        public void setChatMessageQuickViewList(List<com.galnelia.bizchat.chatbackend.ChatThreadMessageModel.ChatMessageQuickView> chatMessageQuickViewList) {
            ChatMessageQuickViewList = chatMessageQuickViewList;
        }

        public boolean isActive() {
            return Active;
        }

        public void setActive(boolean active) {
            Active = active;
        }

        public int getTotalMessageCount() {
            return TotalMessageCount;
        }

        public void setTotalMessageCount(int totalMessageCount) {
            TotalMessageCount = totalMessageCount;
        }
    }
}
