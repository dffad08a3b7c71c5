package com.pelnevio.platform.userentitylink;

import android.database.SQLException;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;

import java.util.List;
import java.util.UUID;

/**
 * Service for PFUserEntityLink: the session user's links to entities, such as favorite contacts
 * (link type LinkType.FAVOURITE).
 */
public class PFUserEntityLinkDataService {

    /**
     * Deletes the session user's links of the given link type to each listed entity of the given
     * entity type. Ids are compared without regard to case; other users' links stay.
     */
    public void deleteUserEntityLink(List<UUID> entityIds, int entityType, int linkType) throws EwpException {
        String userId = EwpSession.getSharedInstance().getStringUserId();
        try {
            for (UUID entityId : entityIds) {
                DatabaseOps.defaultDatabase().deleteStatement("PFUserEntityLink",
                        "LOWER(UserId) = LOWER(?) AND LOWER(EntityId) = LOWER(?) AND EntityType = ? AND LinkType = ?",
                        new String[]{userId, entityId.toString(), String.valueOf(entityType), String.valueOf(linkType)});
            }
        } catch (SQLException e) {
            throw new EwpException(e);
        }
    }
}
