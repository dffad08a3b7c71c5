/*
 * Holds a summary of one chat room as seen by one user. It covers the room's id, name and
 * description, its privacy and membership flags, the owner's details, an optional list of members,
 * a link to a thread, two date strings and a thumbnail reference. Each method is a plain getter or
 * setter on one field, with no checks, defaults or derived values, so whatever a caller stores
 * comes back unchanged. Members are described by the nested ChatRoomMemberViewModel, an inner
 * class whose instances are each bound to one instance of this outer model.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.pelnevio.platform.utils.Utils;

import java.util.List;

public class ChatRoomQuickViewModel {
    /**
     * CanLeave, RoomName, RoomDescription and the owner, entity and file fields are private, so
     * their accessors are the only way to reach them. isMute, Private, Member and the id, name and
     * date fields are also public fields, and both routes read and write the same storage.
     */
    private boolean CanLeave;
    /**
     * This public field has the same name as the accessor isMute(). Java keeps fields and methods
     * apart, so isMute() returns this field and setMute writes it.
     */
    public boolean isMute;
    /**
     * A direct write to a public field is seen by its getter, and the other way round. No setter
     * checks or normalizes what it stores.
     */
    public String ThreadId;
    public String RoomId;
    private String RoomName;
    private String RoomDescription;
    public boolean Private;
    public boolean Member;
    /**
     * The list is null until setRoomMemberList is called. The setter keeps the caller's list
     * reference rather than a copy, so later edits to that list show through getRoomMemberList.
     */
    private List<ChatRoomMemberViewModel> RoomMemberList;
    private String ownerName;
    /**
     * The member total is kept as text. Nothing here parses it or checks it against the size of
     * RoomMemberList.
     */
    private String totalMemberInRoom;
    public String ThreadName;
    /**
     * toDate and fromDate are plain strings with no format or order enforced here, so fromDate may
     * fall after toDate without any error.
     */
    public String toDate;
    public String fromDate;
    public String userId;
    /**
     * The owner is recorded three ways: a user id, a member id and an integer member type. Each is
     * set separately, so they agree only if the caller sets all three together.
     */
    private String ownerUserId;
    private String ownerMemberId;
    /**
     * An int field is 0 when never set, so a reader cannot tell an unset owner type from one
     * stored as 0.
     */
    private int ownerMemberType;
    /**
     * The boolean flags here are false until set.
     */
    private boolean systemDefined;
    private boolean defaultEntityRoom;
    private String sourceEntityId;
    private String sourceEntityType;
    private String fileName;
    private String thumbnailId;

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public String getRoomDescription() {
        return RoomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        RoomDescription = roomDescription;
    }

    public boolean isPrivate() {
        return Private;
    }

    public void setPrivate(boolean aPrivate) {
        Private = aPrivate;
    }

    public List<ChatRoomMemberViewModel> getRoomMemberList() {
        return RoomMemberList;
    }

    public void setRoomMemberList(List<ChatRoomMemberViewModel> roomMemberList) {
        RoomMemberList = roomMemberList;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getTotalMemberInRoom() {
        return totalMemberInRoom;
    }

    public void setTotalMemberInRoom(String totalMemberInRoom) {
        this.totalMemberInRoom = totalMemberInRoom;
    }

    public boolean isMember() {
        return Member;
    }

    public void setMember(boolean member) {
        Member = member;
    }

    public String getThreadId() {
        return ThreadId;
    }

    public void setThreadId(String threadId) {
        ThreadId = threadId;
    }

    public boolean isCanLeave() {
        return CanLeave;
    }

    public void setCanLeave(boolean canLeave) {
        CanLeave = canLeave;
    }

    public String getThreadName() {
        return ThreadName;
    }

    public void setThreadName(String threadName) {
        ThreadName = threadName;
    }

    /**
     * Returns the public isMute field, so a direct write to that field is returned here too.
     */
    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getOwnerMemberId() {
        return ownerMemberId;
    }

    public void setOwnerMemberId(String ownerMemberId) {
        this.ownerMemberId = ownerMemberId;
    }

    public int getOwnerMemberType() {
        return ownerMemberType;
    }

    public void setOwnerMemberType(int ownerMemberType) {
        this.ownerMemberType = ownerMemberType;
    }

    public boolean isSystemDefined() {
        return systemDefined;
    }

    public void setSystemDefined(boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    public boolean isDefaultEntityRoom() {
        return defaultEntityRoom;
    }

    public void setDefaultEntityRoom(boolean defaultEntityRoom) {
        this.defaultEntityRoom = defaultEntityRoom;
    }

    public String getSourceEntityId() {
        return sourceEntityId;
    }

    public void setSourceEntityId(String sourceEntityId) {
        this.sourceEntityId = sourceEntityId;
    }

    public String getSourceEntityType() {
        return sourceEntityType;
    }

    public void setSourceEntityType(String sourceEntityType) {
        this.sourceEntityType = sourceEntityType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    /**
     * This is an inner (non-static) class, so creating one needs an enclosing model, as in
     * model.new ChatRoomMemberViewModel(). Each instance keeps a reference to that model.
     */
    public class ChatRoomMemberViewModel {

        /**
         * Unlike the other fields, MemberId, ThumbnailId and EmployeeId start with the value from
         * Utils.emptyUUIDString() rather than null. A member whose ids were never set reads that
         * value, and passing null to a setter replaces it with null.
         */
        public String MemberId= Utils.emptyUUIDString();
        public String ThumbnailId = Utils.emptyUUIDString();
        public String EmployeeId = Utils.emptyUUIDString();
        private String RoomMemberName;
        private String ThumbnailFileName;
        private String ThumbnailUrl;
        /**
         * The member type is 0 when unset, and no range is checked.
         */
        private int RoomMemberType;
        public String ModifiedDate;
        private String Manager;
        private String OwnerUserId;
        /**
         * This per-member owner flag is stored apart from the outer model's ownerUserId and
         * ownerMemberId, and nothing here keeps them in step.
         */
        private boolean owner;
        private String firstName;
        private String lastName;
        /**
         * False until set. The setter stores the flag without touching any other field.
         */
        private boolean userDeleted;

        public String getMemberId() {
            return MemberId;
        }

        public void setMemberId(String memberId) {
            MemberId = memberId;
        }

        public String getRoomMemberName() {
            return RoomMemberName;
        }

        public void setRoomMemberName(String roomMemberName) {
            RoomMemberName = roomMemberName;
        }

        public String getThumbnailId() {
            return ThumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            ThumbnailId = thumbnailId;
        }

        public String getThumbnailFileName() {
            return ThumbnailFileName;
        }

        public void setThumbnailFileName(String thumbnailFileName) {
            ThumbnailFileName = thumbnailFileName;
        }

        public String getThumbnailUrl() {
            return ThumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            ThumbnailUrl = thumbnailUrl;
        }

        public int getRoomMemberType() {
            return RoomMemberType;
        }

        public void setRoomMemberType(int roomMemberType) {
            RoomMemberType = roomMemberType;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        public String getEmployeeId() {
            return EmployeeId;
        }

        public void setEmployeeId(String employeeId) {
            EmployeeId = employeeId;
        }

        public String getManager() {
            return Manager;
        }

        public void setManager(String manager) {
            Manager = manager;
        }

        public String getOwnerUserId() {
            return OwnerUserId;
        }

        public void setOwnerUserId(String ownerUserId) {
            OwnerUserId = ownerUserId;
        }

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public boolean isUserDeleted() {
            return userDeleted;
        }

        public void setUserDeleted(boolean userDeleted) {
            this.userDeleted = userDeleted;
        }
    }
}
