/*
 * Defines the notification event kinds as constants, each carrying an int id that is a distinct
 * power of two, so any set of events can be held as one int bit mask. ALL carries the sum of every
 * single-bit id. getAllEventsList hands back the single-bit constants for iteration, and toString
 * maps constants to camel-case display names.
 */
package com.pelnevio.employeedirectory.common;

public enum EDNotificationEventNumber {
    /**
     * NONE has id 0, so it contributes no bit to a mask and matches nothing when tested against
     * one.
     */
    NONE(0),
    ON_MY_FAVORITES_STATUS_UPDATE(1),
    ON_MY_DEPARTMENT_MEMBER_STATUS_UPDATE(2),
    ON_MY_LOCATION_MEMBERS_STATUS_UPDATE(4),
    ON_MY_TEAM_MEMBERS_STATUS_UPDATE(8),
    ON_MY_FAVORITES_PROFILE_UPDATE(16),
    ON_DEPARTMENT_PROFILE_UPDATE(32),
    ON_LOCATION_PROFILE_UPDATE(64),
    ON_TEAM_PROFILE_UPDATE(128),
    ON_MY_DEPARTMENT_MEMBERS_CHANGE(256),
    ON_MY_LOCATION_MEMBERS_CHANGE(512),
    ON_MY_TEAM_MEMBERS_CHANGE(1024),
    MY_FAVORITES_HAS_BIRTHDAY(2048),
    I_AM_ASSIGNED_AS_MANAGER(4096),
    NEW_POST_TO_ME(8192),
    SOME_ONE_LIKE_MY_POST(16384),
    MY_TASK_DUE_TODAY(32768),
    MY_TASK_DUE_TOMORROW(65536),
    ON_NEW_CHAT_MESSAGE_RECEIVED(131072),
    I_MENTIONED_AS_IN_CHAT(262144),
    TASK_ASSIGN_TO_SOMEONE(524288),
    REASSIGN_TASK(1048576),
    OVERDUE_TASK(2097152),
    COMPLETED_TASK(4194304),
    DELETED_TASK(8388608),
    /**
     * The document events take bits 24 through 27 and keep the mixed-case names they are declared
     * with.
     */
    OnDocumentShareWithMe(16777216),
    OnDocumentUpdate(33554432),
    OnDocumentDeleted(67108864),
    OnDocumentUnSharedWithMe(134217728),

    /**
     * Adds bits 0 through 27 to get 268435455 (2^28 - 1), the mask with every event bit set; a new
     * event's bit is covered by ALL only if it is also added to this sum.
     */
    ALL(1 + 2 + 4 + 8 + 16 + 32 + 64 + 128 + 256 + 512 + 1024  + 2048 + 4096 + 8192 + 16384 + 32768 + 65536 + 131072 + 262144 + 524288 + 1048576 + 2097152 + 4194304 + 8388608 + + 16777216 + 33554432 + 67108864 + 134217728);


    /**
     * Set once by the constructor; it is the single bit this constant contributes to a mask.
     */
    private int id;

    EDNotificationEventNumber(int id) {
        this.id = id;
    }

    /**
     * Builds a new array on each call holding the 28 single-bit constants in declaration order,
     * leaving out NONE and ALL; it is visible only inside this package.
     */
    static EDNotificationEventNumber[] getAllEventsList() {
        return new EDNotificationEventNumber[]{ON_MY_FAVORITES_STATUS_UPDATE, ON_MY_DEPARTMENT_MEMBER_STATUS_UPDATE, ON_MY_LOCATION_MEMBERS_STATUS_UPDATE, ON_MY_TEAM_MEMBERS_STATUS_UPDATE, ON_MY_FAVORITES_PROFILE_UPDATE, ON_DEPARTMENT_PROFILE_UPDATE, ON_LOCATION_PROFILE_UPDATE, ON_TEAM_PROFILE_UPDATE, ON_MY_DEPARTMENT_MEMBERS_CHANGE, ON_MY_LOCATION_MEMBERS_CHANGE, ON_MY_TEAM_MEMBERS_CHANGE, MY_FAVORITES_HAS_BIRTHDAY, I_AM_ASSIGNED_AS_MANAGER, NEW_POST_TO_ME, SOME_ONE_LIKE_MY_POST, MY_TASK_DUE_TODAY, MY_TASK_DUE_TOMORROW, ON_NEW_CHAT_MESSAGE_RECEIVED, I_MENTIONED_AS_IN_CHAT, TASK_ASSIGN_TO_SOMEONE, REASSIGN_TASK, OVERDUE_TASK, COMPLETED_TASK, DELETED_TASK,OnDocumentShareWithMe, OnDocumentUpdate, OnDocumentDeleted, OnDocumentUnSharedWithMe};
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns a camel-case display name; constants with no case here, among them NONE, the
     * task-action events and the document events, fall through to "none".
     */
    public String toString() {
        switch (this) {
            case ON_MY_FAVORITES_STATUS_UPDATE:
                return "OnMyFavoritesStatusUpdate";
            case ON_MY_DEPARTMENT_MEMBER_STATUS_UPDATE:
                return "OnMyDepartmentMemberStatusUpdate";
            case ON_MY_LOCATION_MEMBERS_STATUS_UPDATE:
                return "OnMyLocationMemberStatusUpdate";
            case ON_MY_TEAM_MEMBERS_STATUS_UPDATE:
                return "OnMyTeamMemberStatusUpdate";
            case ON_MY_FAVORITES_PROFILE_UPDATE:
                return "OnMyFavoritesProfileUpdate";
            case ON_DEPARTMENT_PROFILE_UPDATE:
                return "OnDepartmentProfileUpdate";
            case ON_LOCATION_PROFILE_UPDATE:
                return "OnLocationProfileUpdate";
            case ON_TEAM_PROFILE_UPDATE:
                return "OnTeamProfileUpdate";
            case ON_MY_DEPARTMENT_MEMBERS_CHANGE:
                return "OnMyDepartmentMembersChange";
            case ON_MY_LOCATION_MEMBERS_CHANGE:
                return "OnMyLocationMembersChange";
            case ON_MY_TEAM_MEMBERS_CHANGE:
                return "OnMyTeamMemberChanges";
            case I_AM_ASSIGNED_AS_MANAGER:
                return "IAmAssignedAsManager";
            case MY_FAVORITES_HAS_BIRTHDAY:
                return "MyFavoritesHasBirthday";
            case NEW_POST_TO_ME:
                return "NewPostToMe";
            case SOME_ONE_LIKE_MY_POST:
                return "SomeoneLikesMyPost";
            case MY_TASK_DUE_TODAY:
                return "MyTaskDueToday";
            case MY_TASK_DUE_TOMORROW:
                return "MyTaskDueTomorrow";
            case ON_NEW_CHAT_MESSAGE_RECEIVED:
                return "ReceivedNewChatMessage ";
            case I_MENTIONED_AS_IN_CHAT:
                return "MentionInChat ";
            // ALL has its own case, so it reads "All" rather than falling through to "none".
            case ALL:
                return "All";
            default:
                return "none";
        }
    }

}
