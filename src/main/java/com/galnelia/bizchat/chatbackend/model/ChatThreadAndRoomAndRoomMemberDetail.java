/*
 * Bundles one chat thread, its room, the room's members, the thread's members, a list of
 * earlier-message models and a thumbnail model into a single object. The thread, room and
 * membership rows are described by the nested classes ChatThread, ChatRoom, ChatRoomMember and
 * ChatThreadMember. Each of these is an inner class, so its instances are created through an
 * enclosing ChatThreadAndRoomAndRoomMemberDetail. Every method is a getter or setter on one field
 * with no checks, defaults or copying, and the public fields and accessors share the same storage.
 * Lists and nested objects stay null until a caller sets them.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;

public class ChatThreadAndRoomAndRoomMemberDetail {
    /**
     * The simple names ChatThread and ChatRoom resolve to the nested classes declared below. The
     * nested ChatRoom extends the entity ChatRoom, so the object held here is also an entity
     * ChatRoom.
     */
    public ChatThread ChatThread;
    public ChatRoom ChatRoom;
    /**
     * The lists are stored by reference. A caller that keeps the list it passed in and edits it
     * later changes what the getters return.
     */
    private List<ChatRoomMember> ChatRoomMemberList;
    private List<ChatThreadMember> ChatThreadMemberList;
    /**
     * Null until setLoadEalierMessageModelList is called. Nothing here sorts the entries or limits
     * their number.
     */
    private List<EalierMessageModel> LoadEalierMessageModelList;
    /**
     * The field and the type share one name. Declarations treat the first word as a type, so the
     * getter and setter below work on the model type in this package.
     */
    private ThumbnailDetailModel ThumbnailDetailModel;

    public ChatThread getChatThread() {
        return ChatThread;
    }

    public void setChatThread(ChatThread chatThread) {
        ChatThread = chatThread;
    }

    public ChatRoom getChatRoom() {
        return ChatRoom;
    }

    public void setChatRoom(ChatRoom chatRoom) {
        ChatRoom = chatRoom;
    }

    public List<ChatRoomMember> getChatRoomMemberList() {
        return ChatRoomMemberList;
    }

    public void setChatRoomMemberList(List<ChatRoomMember> chatRoomMemberList) {
        ChatRoomMemberList = chatRoomMemberList;
    }

    public List<ChatThreadMember> getChatThreadMemberList() {
        return ChatThreadMemberList;
    }

    public void setChatThreadMemberList(List<ChatThreadMember> chatThreadMemberList) {
        ChatThreadMemberList = chatThreadMemberList;
    }

    public List<EalierMessageModel> getLoadEalierMessageModelList() {
        return LoadEalierMessageModelList;
    }

    public void setLoadEalierMessageModelList(List<EalierMessageModel> loadEalierMessageModelList) {
        LoadEalierMessageModelList = loadEalierMessageModelList;
    }

    public ThumbnailDetailModel getThumbnailDetailModel() {
        return ThumbnailDetailModel;
    }

    public void setThumbnailDetailModel(ThumbnailDetailModel thumbnailDetailModel) {
        ThumbnailDetailModel = thumbnailDetailModel;
    }

    /**
     * Inner class for one thread-membership row. It links ChatThreadId to a receiver through
     * ReceiverId and an int ReceiverType, with audit stamps and a tenant id.
     */
    public class ChatThreadMember {
        public String ChatThreadMemberId;
        public String ChatThreadId;
        public String ReceiverId;
        /**
         * A plain int that is 0 when unset, with no range check. This file imports no ReceiverType
         * type, so the name here refers only to this field.
         */
        public int ReceiverType;
        /**
         * Deleted and Removed are two separate flags, each false until set, and nothing here
         * relates one to the other.
         */
        public boolean Deleted;
        public boolean Removed;
        /**
         * The audit fields are plain strings, and the dates carry no format check.
         */
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;

        public String getChatThreadMemberId() {
            return ChatThreadMemberId;
        }

        public void setChatThreadMemberId(String chatThreadMemberId) {
            ChatThreadMemberId = chatThreadMemberId;
        }

        public String getChatThreadId() {
            return ChatThreadId;
        }

        public void setChatThreadId(String chatThreadId) {
            ChatThreadId = chatThreadId;
        }


        public String getReceiverId() {
            return ReceiverId;
        }

        public void setReceiverId(String receiverId) {
            ReceiverId = receiverId;
        }

        /**
         * Returns the stored int as it is, with no mapping to any named kind.
         */
        public int getReceiverType() {
            return ReceiverType;
        }

        public void setReceiverType(int receiverType) {
            ReceiverType = receiverType;
        }

        public boolean isDeleted() {
            return Deleted;
        }

        public void setDeleted(boolean deleted) {
            Deleted = deleted;
        }

        public boolean isRemoved() {
            return Removed;
        }

        public void setRemoved(boolean removed) {
            Removed = removed;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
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

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }
    }
    /**
     * Inner class for one room-membership row. It links ChatRoomId to MemberId, with an int
     * MemberType and an Owner flag.
     */
    public class ChatRoomMember {
        /**
         * ChatRoomMemberId is the only private field in this class, so unlike the others it is
         * reachable only through its accessors.
         */
        private String ChatRoomMemberId;
        public String ChatRoomId;
        public String MemberId;
        public int MemberType;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;
        /**
         * Each row holds its own Owner flag, and nothing here limits how many rows of one room set
         * it to true.
         */
        public boolean Owner;

        public String getChatRoomMemberId() {
            return ChatRoomMemberId;
        }

        public void setChatRoomMemberId(String chatRoomMemberId) {
            ChatRoomMemberId = chatRoomMemberId;
        }

        public String getChatRoomId() {
            return ChatRoomId;
        }

        public void setChatRoomId(String chatRoomId) {
            ChatRoomId = chatRoomId;
        }

        public String getMemberId() {
            return MemberId;
        }

        public void setMemberId(String memberId) {
            MemberId = memberId;
        }

        public int getMemberType() {
            return MemberType;
        }

        public void setMemberType(int memberType) {
            MemberType = memberType;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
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

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }

        public boolean isOwner() {
            return Owner;
        }

        public void setOwner(boolean owner) {
            Owner = owner;
        }
    }
    /**
     * Inner class for the thread row. Its ChatThreadId is independent of
     * ChatThreadMember.ChatThreadId, and nothing checks that they match.
     */
    public class ChatThread {
        public String ChatThreadId;
        public String ThreadName;
        /**
         * This field has no initializer, unlike ChatThreadAndMembersDetails.ThreadType, so it
         * stays 0 until set.
         */
        public int ThreadType;
        private boolean Archived;
        public boolean CustomThreadName;
        public String SystemThreadName;
        /**
         * DeletedFlags is held as a single string. This class neither parses it nor ties it to the
         * Archived flag.
         */
        private String DeletedFlags;
        public boolean OneToOne;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;

        public String getChatThreadId() {
            return ChatThreadId;
        }

        public void setChatThreadId(String chatThreadId) {
            ChatThreadId = chatThreadId;
        }

        public String getThreadName() {
            return ThreadName;
        }

        public void setThreadName(String threadName) {
            ThreadName = threadName;
        }

        public int getThreadType() {
            return ThreadType;
        }

        public void setThreadType(int threadType) {
            ThreadType = threadType;
        }

        /**
         * Archived is private and false until set, so this getter is the only way to read it.
         */
        public boolean isArchived() {
            return Archived;
        }

        public void setArchived(boolean archived) {
            Archived = archived;
        }

        public boolean isCustomThreadName() {
            return CustomThreadName;
        }

        public void setCustomThreadName(boolean customThreadName) {
            CustomThreadName = customThreadName;
        }

        public String getSystemThreadName() {
            return SystemThreadName;
        }

        public void setSystemThreadName(String systemThreadName) {
            SystemThreadName = systemThreadName;
        }

        public String getDeletedFlags() {
            return DeletedFlags;
        }

        public void setDeletedFlags(String deletedFlags) {
            DeletedFlags = deletedFlags;
        }

        public boolean isOneToOne() {
            return OneToOne;
        }

        public void setOneToOne(boolean oneToOne) {
            OneToOne = oneToOne;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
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

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }
    }
    /**
     * Extends the entity ChatRoom, so an instance can be passed wherever the entity type is
     * expected. The fields declared here hide any superclass fields with the same names, and the
     * accessors below read and write the fields of this class.
     */
    public class ChatRoom extends com.galnelia.bizchat.chatbackend.entities.ChatRoom {
        public String ChatRoomId;
        public String Name;
        public boolean Private;
        public String Description;
        public String CreatedBy;
        public String CreatedDate;
        /**
         * SystemDefined, OwnerUserId and DefaultEntityRoom are private and reachable only through
         * their accessors. The other fields are public as well.
         */
        private boolean SystemDefined;
        private String OwnerUserId;
        private boolean DefaultEntityRoom;
        public String SourceEntityId;
        /**
         * SourceEntityType is an int here, while ChatRoomQuickViewModel keeps sourceEntityType as
         * a String, so code copying between the two must convert the value.
         */
        public int SourceEntityType;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;

        public String getChatRoomId() {
            return ChatRoomId;
        }

        public void setChatRoomId(String chatRoomId) {
            ChatRoomId = chatRoomId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public boolean isPrivate() {
            return Private;
        }

        public void setPrivate(boolean aPrivate) {
            Private = aPrivate;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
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

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }

        public boolean isSystemDefined() {
            return SystemDefined;
        }

        public void setSystemDefined(boolean systemDefined) {
            SystemDefined = systemDefined;
        }

        public String getOwnerUserId() {
            return OwnerUserId;
        }

        public void setOwnerUserId(String ownerUserId) {
            OwnerUserId = ownerUserId;
        }

        public boolean isDefaultEntityRoom() {
            return DefaultEntityRoom;
        }

        public void setDefaultEntityRoom(boolean defaultEntityRoom) {
            DefaultEntityRoom = defaultEntityRoom;
        }

        public String getSourceEntityId() {
            return SourceEntityId;
        }

        public void setSourceEntityId(String sourceEntityId) {
            SourceEntityId = sourceEntityId;
        }

        /**
         * Returns 0 when never set, because int fields default to 0.
         */
        public int getSourceEntityType() {
            return SourceEntityType;
        }

        /**
         * Stores any int without a range check.
         */
        public void setSourceEntityType(int sourceEntityType) {
            SourceEntityType = sourceEntityType;
        }
    }
}
