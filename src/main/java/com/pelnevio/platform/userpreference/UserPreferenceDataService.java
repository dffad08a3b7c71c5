/*
 * Serves PFUserPreference reads and value updates through dataDelegate, which getDataClass also
 * hands to the base class, so both work on one data object.
 */
package com.pelnevio.platform.userpreference;

import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;
import java.util.UUID;

/**
 * Service for UserPreference. Every method passes straight through to the one UserPreferenceData
 * instance.
 */
public class UserPreferenceDataService extends BaseDataService<UserPreference> {

    UserPreferenceData dataDelegate = new UserPreferenceData();

    public UserPreferenceDataService() {
        super("UserPreference");
    }

    @Override
    public UserPreferenceData getDataClass() {
        return dataDelegate;
    }

    /**
     * Null when no row matches; passing "" also finds rows whose second name is null.
     */
    public UserPreference getUserPreference(UUID userId, String applicationId, String preferenceName1, String preferenceName2) throws EwpException {
        return dataDelegate.getUserPreference(userId, applicationId, preferenceName1, preferenceName2);
    }

    /**
     * For names {"A", "B"} the query ends "IN (?, ?)" and binds five arguments.
     */
    public List<UserPreference> getUserPreferenceList(UUID userId, String applicationId, String preferenceName1, String[] preferenceNames2) throws EwpException {
        return dataDelegate.getUserPreferenceList(userId, applicationId, preferenceName1, preferenceNames2);
    }

    public UserPreference getEntity(UUID preferenceId) throws EwpException {
        return dataDelegate.getEntity(preferenceId);
    }

    /**
     * Saves only DataValue plus the modified date and user; changed names or tenant id are not
     * written.
     */
    public void update(UserPreference preference) throws EwpException {
        dataDelegate.update(preference);
    }
}
