/*
 * Binds EDDeletedParticipant to BaseDataService under that entity name and returns one
 * EDDeletedParticipantData, created in the constructor, from getDataClass on every call.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class EDDeletedParticipantDataService extends BaseDataService<EDDeletedParticipant> {
    private EDDeletedParticipantData dataDelegate;

    public EDDeletedParticipantDataService() {
        super("EDDeletedParticipant");
        dataDelegate = new EDDeletedParticipantData();
    }

    @Override
    public BaseData<EDDeletedParticipant> getDataClass() {
        return dataDelegate;
    }
}
