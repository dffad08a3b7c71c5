/*
 * Works out which chat-room actions the current session user may take, from the room owner id and
 * three flags, and returns the result as a new RoomAccess. canAddRoom stays true in every result.
 * The four room permissions are all true when the user is an admin and updateRoomAdminControl is
 * false, or when the user is the owner; otherwise all four are false.
 */
package com.galnelia.bizchat.chatbackend.utils;

import com.pelnevio.platform.helper.EwpSession;

public class RoomAccess {
    
	public boolean canAddRoom = true;
    public boolean canUpdateOwner = false;
    public boolean canUpdateRoom = false;
    public boolean canDeleteRoom = false;
    public boolean canAddMember = false;
    public boolean canRemoveMember = false;
    
    public RoomAccess getRoomAccessPermission(String ownerId, boolean deleteRoomAdminControl, boolean updateRoomAdminControl, boolean noAccessToChat) {
        boolean isAdmin = EwpSession.getSharedInstance().isAccountAdmin();
        // equalsIgnoreCase returns false for a null ownerId, so a room without an owner is never
        // matched to the user as owner.
        boolean isOwner = EwpSession.getSharedInstance().getStringUserId().equalsIgnoreCase(ownerId);

        RoomAccess roomAccess = new RoomAccess();
        // With no chat access, the fresh defaults are returned at once: canAddRoom true and every
        // other permission false. The deleteRoomAdminControl branch only assigns false, which is
        // already the default.
        if (noAccessToChat) return roomAccess;
        else if ((!updateRoomAdminControl) && isAdmin) roomAccess.canUpdateRoom = true;
        else if (isOwner) roomAccess.canUpdateRoom = true;
        else if (deleteRoomAdminControl && !isOwner)
        roomAccess.canUpdateRoom = false;
            // These four assignments run after whichever branch above was taken, so add member,
            // remove member, update owner and delete room always equal canUpdateRoom.
            roomAccess.canAddMember = roomAccess.canUpdateRoom;
            roomAccess.canRemoveMember = roomAccess.canUpdateRoom;
            roomAccess.canUpdateOwner = roomAccess.canUpdateRoom;
            roomAccess.canDeleteRoom = roomAccess.canUpdateRoom;

        return roomAccess;
    }
}
