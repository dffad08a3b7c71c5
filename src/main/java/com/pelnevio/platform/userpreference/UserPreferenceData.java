package com.pelnevio.platform.userpreference;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Data access for PFUserPreference. A preference is found by user id, application id and its two
 * names; ids are compared without regard to case, and a missing second name matches "".
 */
public class UserPreferenceData extends BaseData<UserPreference> {

    private static final String PREFERENCE_WHERE = "LOWER(UserId) = LOWER(?) AND LOWER(ApplicationId) = LOWER(?) AND PreferenceName1 = ?";

    @Override
    public UserPreference createEntity() {
        return UserPreference.createEntity();
    }

    /**
     * The preference with the given id, or null when there is no such row.
     */
    @Override
    public UserPreference getEntity(Object preferenceId) throws EwpException {
        List<UserPreference> list = queryList("SELECT * FROM PFUserPreference WHERE LOWER(UserPreferenceId) = LOWER(?)", preferenceId.toString());
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first matching preference, or null when there is none.
     */
    public UserPreference getUserPreference(UUID userId, String applicationId, String preferenceName1, String preferenceName2) throws EwpException {
        List<UserPreference> list = queryList("SELECT * FROM PFUserPreference WHERE " + PREFERENCE_WHERE + " AND IFNULL(PreferenceName2, '') = ?",
                userId.toString(), applicationId, preferenceName1, preferenceName2);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The preferences whose second name is one of the given names, in table order.
     */
    public List<UserPreference> getUserPreferenceList(UUID userId, String applicationId, String preferenceName1, String[] preferenceNames2) throws EwpException {
        StringBuilder sql = new StringBuilder("SELECT * FROM PFUserPreference WHERE " + PREFERENCE_WHERE + " AND IFNULL(PreferenceName2, '') IN (");
        String[] args = new String[3 + preferenceNames2.length];
        args[0] = userId.toString();
        args[1] = applicationId;
        args[2] = preferenceName1;
        for (int i = 0; i < preferenceNames2.length; i++) {
            sql.append(i == 0 ? "?" : ", ?");
            args[3 + i] = preferenceNames2[i];
        }
        sql.append(")");
        return queryList(sql.toString(), args);
    }

    /**
     * Saves the value; the row is stamped as modified now by the session user.
     */
    @Override
    public void update(UserPreference preference) throws EwpException {
        Date modifiedDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        ContentValues values = new ContentValues();
        values.put("DataValue", preference.getDataValue());
        values.put("ModifiedDate", Utils.dateAsStringWithoutUTC(modifiedDate));
        values.put("ModifiedBy", EwpSession.getSharedInstance().getStringUserId());
        super.update("PFUserPreference", values, "LOWER(UserPreferenceId) = LOWER(?)", new String[]{preference.getEntityId().toString()});
    }

    /**
     * The base reads UserPreferenceId and the Created/Modified columns; DataValue stays null when
     * the row holds none.
     */
    @Override
    public void setPropertiesFromResultSet(UserPreference entity, Cursor resultSet) throws EwpException {
        super.setPropertiesFromResultSet(entity, resultSet);

        String str = resultSet.getString(resultSet.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(str))
            entity.setTenantId(UUID.fromString(str));

        str = resultSet.getString(resultSet.getColumnIndex("PreferenceName1"));
        if (str != null)
            entity.setPreferenceName1(str);

        str = resultSet.getString(resultSet.getColumnIndex("PreferenceName2"));
        if (str != null)
            entity.setPreferenceName2(str);

        entity.setDataValue(resultSet.getString(resultSet.getColumnIndex("DataValue")));

        entity.setDirty(false);
    }
}
