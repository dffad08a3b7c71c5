/*
 * Holds one participant record with a name, a numeric type, a participant id and a tenant id,
 * created under the entity name EDDeletedParticipant and stored by EDDeletedParticipantData. Each
 * setter reports the old and new value through setPropertyChanged before assigning, and copyTo
 * transfers the four fields to another entity of the same name and then clears its dirty flag.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class EDDeletedParticipant extends BaseEntity implements Serializable {

    /**
     * This name is passed to BaseEntity and compared in copyTo; EDDeletedParticipantDataService
     * passes the same literal.
     */
    private static final String ED_DELETED_PARTICIPANT_ENTITY_NAME = "EDDeletedParticipant";

    private String participantName;
    private int participantType;
    private UUID participantId, tenantId;

    /**
     * Ids start as the empty UUID and the name as empty text, so a fresh instance returns no nulls
     * from its getters.
     */
    public EDDeletedParticipant() {
        super(ED_DELETED_PARTICIPANT_ENTITY_NAME);
        participantName = "";
        participantType = 0;
        participantId = Utils.emptyUUID();
        tenantId = Utils.emptyUUID();
    }

    public static EDDeletedParticipant createEntity() {
        return new EDDeletedParticipant();
    }

    /**
     * @return participantName
     */
    public String getParticipantName() {
        return participantName;
    }

    /**
     * @param participantName participantName
     */
    public void setParticipantName(String participantName) {
        // The old value must be read before the assignment below, otherwise setPropertyChanged
        // would receive the new value twice.
        setPropertyChanged(this.participantName, participantName);

        this.participantName = participantName;
    }

    /**
     * @return participantType
     */
    public int getParticipantType() {
        return participantType;
    }

    /**
     * @param participantType participantType
     */
    public void setParticipantType(int participantType) {
        setPropertyChanged(this.participantType, participantType);

        this.participantType = participantType;
    }

    /**
     * @return participantId
     */
    public UUID getParticipantId() {
        return participantId;
    }

    /**
     * @param participantId participantId
     */
    public void setParticipantId(UUID participantId) {
        setPropertyChanged(this.participantId, participantId);

        this.participantId = participantId;
    }

    /**
     * @return tenantId
     */
    public UUID getTenantId() {
        return tenantId;
    }

    /**
     * @param tenantId tenantId
     */
    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);

        this.tenantId = tenantId;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entityToCopyTo) {
        // A target with a different entity name gets null back and is left untouched; the cast
        // below relies on this check.
        if (!entityToCopyTo.getEntityName().equals(this.entityName)) {
            return null;
        }

        EDDeletedParticipant edDeletedParticipant = (EDDeletedParticipant) entityToCopyTo;
        edDeletedParticipant.setTenantId(this.tenantId);
        edDeletedParticipant.setParticipantType(this.participantType);
        edDeletedParticipant.setParticipantName(this.participantName);
        edDeletedParticipant.setParticipantId(this.participantId);

        // Entity id and audit fields of the target are not copied, and the dirty flag is reset
        // only after all four setters have run.
        entityToCopyTo.setDirty(false);
        return edDeletedParticipant;
    }
}
