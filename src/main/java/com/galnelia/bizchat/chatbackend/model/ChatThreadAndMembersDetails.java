/*
 * Carries one chat thread together with its members and related data. That includes the thread id,
 * names and type, modification stamps, arrays of thread-member, room-member and new external-user
 * entities, system-message entries, participant entries and a thumbnail model. Each accessor reads
 * or writes exactly one field with no checks or copying, so an array comes back as the same
 * reference that was stored. Two nested inner classes describe the entries: SystemMessageDetails
 * holds JSON text, naming fields and sender details, and ThreadMemberParticipentList holds
 * participants. An instance of either needs an enclosing instance of this class.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.entities.ChatExternalUser;
import com.galnelia.bizchat.chatbackend.entities.ChatRoomMember;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.pelnevio.platform.utils.enums.ChatThreadType;

public class ChatThreadAndMembersDetails {
    public String ChatThreadId;
    public String ThreadName;
    /**
     * NewThread and NewExternalUsersDetails are private, so only their accessors reach them. The
     * array is null until set.
     */
    private boolean NewThread;
    private ChatExternalUser[] NewExternalUsersDetails;
    /**
     * CustomThreadName is a flag separate from the ThreadName, SystemThreadName and
     * DefaultThreadName strings. No method here chooses among those names.
     */
    public boolean CustomThreadName;
    public String ModifiedBy;
    public String ModifiedDate;

    /**
     * This field shares its name with the nested class SystemMessageDetails. In a type position
     * the name resolves to the class, so the array holds instances of the nested class below.
     */
    private SystemMessageDetails[] SystemMessageDetails;
    /**
     * Starts as the id of ChatThreadType.ADHOC rather than 0, so an object whose type is never set
     * reports that type. setThreadType or a direct field write can overwrite it with any int,
     * unchecked.
     */
    public int ThreadType= ChatThreadType.ADHOC.getId();
    public String SystemThreadName;
    private String DefaultThreadName;
    private String ThreadCreatedByName;
    /**
     * This array and RoomMemberList hold the ChatThreadMember and ChatRoomMember entity classes
     * imported from the entities package. They are not the like-named nested classes of
     * ChatThreadAndRoomAndRoomMemberDetail.
     */
    private ChatThreadMember[] ChatThreadMemberDetailList;
    public String TenantId;
    private ThreadMemberParticipentList[] ThreadMemberParticipentList;
    /**
     * OneToOne is set independently of ThreadType, and nothing here keeps the two consistent.
     */
    public boolean OneToOne;
    private ChatRoomMember[] RoomMemberList;
    /**
     * Declared with the full package name, while the setter below uses the simple name. Both refer
     * to the same model type in this package.
     */
    private com.galnelia.bizchat.chatbackend.model.ThumbnailDetailModel ThumbnailDetailModel;

    public String getDefaultThreadName() {
        return DefaultThreadName;
    }

    public void setDefaultThreadName(String defaultThreadName) {
        DefaultThreadName = defaultThreadName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getChatThreadId() {
            return ChatThreadId;
        }

        public void setChatThreadId(String chatThreadId) {
            ChatThreadId = chatThreadId;
        }

        public ChatThreadMember[] getChatThreadMemberDetailList() {
            return ChatThreadMemberDetailList;
        }

        public void setChatThreadMemberDetailList(ChatThreadMember[] chatThreadMemberDetailList) {
            ChatThreadMemberDetailList = chatThreadMemberDetailList;
        }

        public boolean isCustomThreadName() {
            return CustomThreadName;
        }

        public void setCustomThreadName(boolean customThreadName) {
            CustomThreadName = customThreadName;
        }

        public ChatExternalUser[] getNewExternalUsersDetails() {
            return NewExternalUsersDetails;
        }

        public void setNewExternalUsersDetails(ChatExternalUser[] newExternalUsersDetails) {
            NewExternalUsersDetails = newExternalUsersDetails;
        }

        public boolean isNewThread() {
            return NewThread;
        }

        public void setNewThread(boolean newThread) {
            NewThread = newThread;
        }

    public SystemMessageDetails[] getSystemMessageDetails() {
        return SystemMessageDetails;
    }

    public void setSystemMessageDetails(SystemMessageDetails[] systemMessageDetails) {
        SystemMessageDetails = systemMessageDetails;
    }

    public String getSystemThreadName() {
            return SystemThreadName;
        }

        public void setSystemThreadName(String systemThreadName) {
            SystemThreadName = systemThreadName;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }

        public String getThreadCreatedByName() {
            return ThreadCreatedByName;
        }

        public void setThreadCreatedByName(String threadCreatedByName) {
            ThreadCreatedByName = threadCreatedByName;
        }

        public ThreadMemberParticipentList[] getThreadMemberParticipentList() {
            return ThreadMemberParticipentList;
        }

        public void setThreadMemberParticipentList(ThreadMemberParticipentList[] threadMemberParticipentList) {
            ThreadMemberParticipentList = threadMemberParticipentList;
        }

        public String getThreadName() {
            return ThreadName;
        }

        public void setThreadName(String threadName) {
            ThreadName = threadName;
        }

        /**
         * Returns ADHOC's id until setThreadType or a direct field write replaces it.
         */
        public int getThreadType() {
            return ThreadType;
        }

        public void setThreadType(int threadType) {
            ThreadType = threadType;
        }

        public boolean isOneToOne() {
            return OneToOne;
        }

        public void setOneToOne(boolean oneToOne) {
            OneToOne = oneToOne;
        }

        public ChatRoomMember[] getRoomMemberList() {
        return RoomMemberList;
    }

    /**
     * Stores the caller's array reference, so later changes to its elements show through
     * getRoomMemberList.
     */
    public void setRoomMemberList(ChatRoomMember[] roomMemberList) {
        RoomMemberList = roomMemberList;
    }

    public com.galnelia.bizchat.chatbackend.model.ThumbnailDetailModel getThumbnailDetailModel() {
            return ThumbnailDetailModel;
        }

    public void setThumbnailDetailModel(ThumbnailDetailModel thumbnailDetailModel) {
        ThumbnailDetailModel = thumbnailDetailModel;
    }

    /**
     * An inner class, so creating an entry needs an enclosing object, as in details.new
     * SystemMessageDetails().
     */
    public class SystemMessageDetails{
        /**
         * The JSON is kept as a raw string, and nothing here parses or validates it.
         */
        private String SystemMessageJson;
        public String ChatMessageId;
        private String AdditionalInfo;
        public String ThreadName;
        private String DefaultThreadName;
        /**
         * Each entry carries its own naming fields and OneToOne flag, separate from the outer
         * object's. Changing one set leaves the other as it was.
         */
        private boolean CustomName;
        public String SystemThreadName;
        public boolean OneToOne;
        private boolean RemoveXMPP;
        /**
         * RoomId is held only on the entry; the outer thread object has no room id field.
         */
        public String RoomId;
        private String SenderThumbnailUrl;
        private String SenderFullName;

        public String getSystemMessageJson() {
            return SystemMessageJson;
        }

        public void setSystemMessageJson(String systemMessageJson) {
            SystemMessageJson = systemMessageJson;
        }

        public String getChatMessageId() {
            return ChatMessageId;
        }

        public void setChatMessageId(String chatMessageId) {
            ChatMessageId = chatMessageId;
        }

        public String getAdditionalInfo() {
            return AdditionalInfo;
        }

        public void setAdditionalInfo(String additionalInfo) {
            AdditionalInfo = additionalInfo;
        }

        public String getThreadName() {
            return ThreadName;
        }

        public void setThreadName(String threadName) {
            ThreadName = threadName;
        }

        public String getDefaultThreadName() {
            return DefaultThreadName;
        }

        public void setDefaultThreadName(String defaultThreadName) {
            DefaultThreadName = defaultThreadName;
        }

        public boolean isCustomName() {
            return CustomName;
        }

        public void setCustomName(boolean customName) {
            CustomName = customName;
        }

        public String getSystemThreadName() {
            return SystemThreadName;
        }

        public void setSystemThreadName(String systemThreadName) {
            SystemThreadName = systemThreadName;
        }

        public boolean isOneToOne() {
            return OneToOne;
        }

        public void setOneToOne(boolean oneToOne) {
            OneToOne = oneToOne;
        }

        public boolean isRemoveXMPP() {
            return RemoveXMPP;
        }

        public void setRemoveXMPP(boolean removeXMPP) {
            RemoveXMPP = removeXMPP;
        }

        public String getSenderThumbnailUrl() {
            return SenderThumbnailUrl;
        }

        public void setSenderThumbnailUrl(String senderThumbnailUrl) {
            SenderThumbnailUrl = senderThumbnailUrl;
        }

        public String getSenderFullName() {
            return SenderFullName;
        }

        public void setSenderFullName(String senderFullName) {
            SenderFullName = senderFullName;
        }

        public String getRoomId() {
            return RoomId;
        }

        public void setRoomId(String roomId) {
            RoomId = roomId;
        }
    }

    /**
     * A private inner class, so only code within ChatThreadAndMembersDetails can name this type or
     * create instances of it.
     */
    private class ThreadMemberParticipentList{
        private String ParticipantId;
        private String ParticipantName;
        /**
         * The participant kind is a ReceiverType value and is null until set.
         */
        private ReceiverType ParticipantType;

        public String getParticipantId() {
            return ParticipantId;
        }

        public void setParticipantId(String participantId) {
            ParticipantId = participantId;
        }

        public String getParticipantName() {
            return ParticipantName;
        }

        public void setParticipantName(String participantName) {
            ParticipantName = participantName;
        }

        public ReceiverType getParticipantType() {
            return ParticipantType;
        }

        public void setParticipantType(ReceiverType participantType) {
            ParticipantType = participantType;
        }
    }
}
