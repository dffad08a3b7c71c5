/*
 * Reads and writes the signed-in user's and the tenant's stored preferences, and turns them into
 * PreferenceItem objects for display or editing. Notification and weekly newsletter item
 * preferences are each kept as one integer bit set. Readers split that integer into one item per
 * flag, and the update path rebuilds the integer from an edited item. Each item carries the entity
 * id of the row it came from, which the update methods use to fetch that row again. Every lookup
 * goes through the one UserPreferenceDataService held by the instance, using the same fixed
 * identifier string.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.userpreference.NotificationTypePreferenceEnum;
import com.pelnevio.platform.userpreference.PreferenceItem;
import com.pelnevio.platform.userpreference.UserPreference;
import com.pelnevio.platform.userpreference.UserPreferenceDataService;
import com.pelnevio.platform.userpreference.WeeklyNewsletterPreferenceEnums;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Wraps a UserPreferenceDataService and keeps no state of its own beyond it, so each call reads
 * current stored data.
 */
public class EDUserPreferenceDataService {
    /**
     * Every read and update in this class goes through this service.
     */
    private UserPreferenceDataService userPrefOpsDS;

    /**
     * Builds its own service, so preferences come from whatever store that default constructor
     * connects to.
     */
    public EDUserPreferenceDataService() throws EwpException {
        userPrefOpsDS = new UserPreferenceDataService();
    }

    /**
     * Uses the service it is given as is, so a caller or test can supply its own.
     */
    public EDUserPreferenceDataService(UserPreferenceDataService _userPrefOpsDS) throws EwpException {
        this.userPrefOpsDS = _userPrefOpsDS;
    }

    /**
     * Returns two items, PUSH first and then EMAIL, both for the session user's "Notification"
     * preference. If no row exists, both items get Utils.emptyUUID() as their id and "false" as
     * their value.
     */
    public ArrayList<PreferenceItem> getLoginUserAllPreferences() throws EwpException {
        ArrayList<PreferenceItem> values = new ArrayList<PreferenceItem>();
        EwpSession sess = EwpSession.getSharedInstance();
        UserPreference userPref = userPrefOpsDS.getUserPreference(sess.getUserId(), "A8920FC7-4874-4854-BCE1-4C4909C6C824", "Notification", "");

        // A missing row or null data counts as 0, so every flag reads false. Stored text that is
        // not a whole number makes Integer.valueOf throw NumberFormatException.
        int innumValue = 0;
        if (userPref != null && userPref.getDataValue() != null)
            innumValue = Integer.valueOf(userPref.getDataValue());

        PreferenceItem pushItem = new PreferenceItem();
        pushItem.PreferenceItemId = userPref != null ? userPref.getEntityId() : Utils.emptyUUID();
        pushItem.key1 = "Notification";
        pushItem.key2 = NotificationTypePreferenceEnum.PUSH.toString();
        pushItem.keyPart = NotificationTypePreferenceEnum.PUSH.getId();
        // A flag is on only when every bit of its enum id is set in the stored integer. The result
        // is the text "true" or "false".
        pushItem.value = String.valueOf((innumValue & NotificationTypePreferenceEnum.PUSH.getId()) == NotificationTypePreferenceEnum.PUSH.getId() ? true : false);
        values.add(pushItem);

        PreferenceItem emailItem = new PreferenceItem();
        emailItem.PreferenceItemId = userPref != null ? userPref.getEntityId() : Utils.emptyUUID();
        emailItem.key1 = "Notification";
        emailItem.key2 = NotificationTypePreferenceEnum.EMAIL.toString();
        emailItem.keyPart = NotificationTypePreferenceEnum.EMAIL.getId();
        emailItem.value = String.valueOf((innumValue & NotificationTypePreferenceEnum.EMAIL.getId()) == NotificationTypePreferenceEnum.EMAIL.getId() ? true : false);
        values.add(emailItem);

        return values;
    }

    /**
     * Reads the tenant-level "WeeklyNewsletter" row by passing Utils.emptyUUID() as the user id
     * instead of the session user.
     */
    public PreferenceItem getLoginTenantWeeklyNewsLatter() throws EwpException {
        UserPreference userPref = userPrefOpsDS.getUserPreference(Utils.emptyUUID(), "A8920FC7-4874-4854-BCE1-4C4909C6C824", "WeeklyNewsletter", "");
        PreferenceItem items = new PreferenceItem();
        items.key1 = "WeeklyNewsletter";
        // These defaults stay in place when no row is found.
        items.value = "0";
        items.PreferenceItemId = Utils.emptyUUID();

        if (userPref != null) {
            String dataValue = userPref.getDataValue();
            items.PreferenceItemId = userPref.getEntityId();
            // The stored text is copied as it is and may be null, because it is not checked here.
            items.value = dataValue;
        }
        return items;
    }

    /**
     * Returns four items, for BIRTHDAY, WORK_ANNIVERSARY, RECENT_NEW_EMPLOYEE and EMPLOYEE_STATUS,
     * all decoded from one tenant-level integer. If there is no row, the list is empty rather than
     * filled with defaults.
     */
    public ArrayList<PreferenceItem> getLoginTenantAllPreferences() throws EwpException {
        ArrayList<PreferenceItem> values = new ArrayList<PreferenceItem>();
        UserPreference userPref = userPrefOpsDS.getUserPreference(Utils.emptyUUID(), "A8920FC7-4874-4854-BCE1-4C4909C6C824", "WeeklyNewsletterItemPreference", "");
        if (userPref != null) {
            String dataValue = userPref.getDataValue();
            int innumValue = 0;
            if (dataValue != null)
                innumValue = Integer.valueOf(dataValue);

            PreferenceItem birthdayItem = new PreferenceItem();
            birthdayItem.PreferenceItemId = userPref.getEntityId();
            birthdayItem.key1 = "WeeklyNewsletterItemPreference";
            birthdayItem.key2 = WeeklyNewsletterPreferenceEnums.BIRTHDAY.toString();
            birthdayItem.keyPart = WeeklyNewsletterPreferenceEnums.BIRTHDAY.getId();
            birthdayItem.value = String.valueOf((innumValue & WeeklyNewsletterPreferenceEnums.BIRTHDAY.getId()) == WeeklyNewsletterPreferenceEnums.BIRTHDAY.getId() ? true : false);
            values.add(birthdayItem);

            PreferenceItem workAnniversaryItem = new PreferenceItem();
            workAnniversaryItem.PreferenceItemId = userPref.getEntityId();
            workAnniversaryItem.key1 = "WeeklyNewsletterItemPreference";
            workAnniversaryItem.key2 = WeeklyNewsletterPreferenceEnums.WORK_ANNIVERSARY.toString();
            workAnniversaryItem.keyPart = WeeklyNewsletterPreferenceEnums.WORK_ANNIVERSARY.getId();
            workAnniversaryItem.value = String.valueOf((innumValue & WeeklyNewsletterPreferenceEnums.WORK_ANNIVERSARY.getId()) == WeeklyNewsletterPreferenceEnums.WORK_ANNIVERSARY.getId() ? true : false);
            values.add(workAnniversaryItem);

            PreferenceItem recentNewEmpItem = new PreferenceItem();
            recentNewEmpItem.PreferenceItemId = userPref.getEntityId();
            recentNewEmpItem.key1 = "WeeklyNewsletterItemPreference";
            recentNewEmpItem.key2 = WeeklyNewsletterPreferenceEnums.RECENT_NEW_EMPLOYEE.toString();
            recentNewEmpItem.keyPart = WeeklyNewsletterPreferenceEnums.RECENT_NEW_EMPLOYEE.getId();
            recentNewEmpItem.value = String.valueOf((innumValue & WeeklyNewsletterPreferenceEnums.RECENT_NEW_EMPLOYEE.getId()) == WeeklyNewsletterPreferenceEnums.RECENT_NEW_EMPLOYEE.getId() ? true : false);
            values.add(recentNewEmpItem);

            PreferenceItem employeeStatusItem = new PreferenceItem();
            employeeStatusItem.PreferenceItemId = userPref.getEntityId();
            employeeStatusItem.key1 = "WeeklyNewsletterItemPreference";
            // String.valueOf on a non-null enum constant calls its toString, so this key2 has the
            // same form as the other three items.
            employeeStatusItem.key2 = String.valueOf(WeeklyNewsletterPreferenceEnums.EMPLOYEE_STATUS);
            employeeStatusItem.keyPart = WeeklyNewsletterPreferenceEnums.EMPLOYEE_STATUS.getId();
            employeeStatusItem.value = String.valueOf((innumValue & WeeklyNewsletterPreferenceEnums.EMPLOYEE_STATUS.getId()) == WeeklyNewsletterPreferenceEnums.EMPLOYEE_STATUS.getId() ? true : false);
            values.add(employeeStatusItem);
        }

        return values;
    }

    /**
     * Applies one edited item to its stored row and saves it. Throws a VALIDATION_ERROR when the
     * row cannot be found or its tenant id equals Utils.emptyUUID().
     */
    public void updateLoginTenantPreferenceValue(PreferenceItem item) throws EwpException {
        UserPreference preferenceWithMaskValues = getPreferenceMaskValue(item);
        // The tenant id is compared as text, ignoring case.
        if (preferenceWithMaskValues != null && !Utils.emptyUUID().toString().equalsIgnoreCase(preferenceWithMaskValues.getTenantId().toString()))
            userPrefOpsDS.update(preferenceWithMaskValues);
        else {
            EwpException ex = new EwpException();
            ex.errorType = EnumsForExceptions.ErrorType.VALIDATION_ERROR;
            ex.dataList.put(EnumsForExceptions.ErrorDataType.INVALID_FIELD_VALUE, new String[]{"Invalid User Preference"});
            ex.message.add("Invalid User Preference");
            throw ex;
        }
    }

    /**
     * Fetches the row named by item.PreferenceItemId and rewrites its data value according to
     * key1. Returns null only when that row is missing. For an unrecognised key1 it returns the
     * row unchanged.
     */
    private UserPreference getPreferenceMaskValue(PreferenceItem item) throws EwpException {
        UserPreference pref = userPrefOpsDS.getEntity(item.PreferenceItemId);
        if (pref == null)
            return null;

        if (item.key1.equalsIgnoreCase("WeeklyNewsletterItemPreference")) {
            // A missing value counts as 0; any other stored value must parse as an int, or
            // Integer.valueOf throws NumberFormatException.
            int preferenceValueInNum = pref.getDataValue() == null ? 0 : Integer.valueOf(pref.getDataValue());

            // Each of these variables keeps only its own flag's bits, so the variables can be
            // OR-ed back together without affecting one another.
            int birthdayFlag = preferenceValueInNum & WeeklyNewsletterPreferenceEnums.BIRTHDAY.getId();
            int workAnniversaryFlag = preferenceValueInNum & WeeklyNewsletterPreferenceEnums.WORK_ANNIVERSARY.getId();
            int recentNewEmpFlag = preferenceValueInNum & WeeklyNewsletterPreferenceEnums.RECENT_NEW_EMPLOYEE.getId();
            int empStatusFlag = preferenceValueInNum & WeeklyNewsletterPreferenceEnums.EMPLOYEE_STATUS.getId();

            // Rebuilds the integer from the other three flags, which clears the bit of the flag
            // being edited. A keyPart that matches none of them leaves the stored integer as it
            // is.
            if (item.keyPart == WeeklyNewsletterPreferenceEnums.BIRTHDAY.getId())
                preferenceValueInNum = recentNewEmpFlag | workAnniversaryFlag | empStatusFlag;
            else if (item.keyPart == WeeklyNewsletterPreferenceEnums.RECENT_NEW_EMPLOYEE.getId())
                preferenceValueInNum = birthdayFlag | workAnniversaryFlag | empStatusFlag;
            else if (item.keyPart == WeeklyNewsletterPreferenceEnums.WORK_ANNIVERSARY.getId())
                preferenceValueInNum = birthdayFlag | recentNewEmpFlag | empStatusFlag;
            else if (item.keyPart == WeeklyNewsletterPreferenceEnums.EMPLOYEE_STATUS.getId())
                preferenceValueInNum = birthdayFlag | recentNewEmpFlag | workAnniversaryFlag;


            // Example: the stored value has BIRTHDAY and WORK_ANNIVERSARY set, and the item has
            // keyPart BIRTHDAY and value "false". The integer keeps only the WORK_ANNIVERSARY bit
            // and maskValues adds nothing back, so BIRTHDAY is turned off. With value "true", the
            // BIRTHDAY bit is put back.
            String preferenceValue = String.valueOf(maskValues(preferenceValueInNum, item.keyPart, item.value));
            pref.setDataValue(preferenceValue);
        } else if (item.key1.equalsIgnoreCase("Notification")) {
            int preferenceValueInNum = pref.getDataValue() == null ? 0 : Integer.valueOf(pref.getDataValue());
            int pushFlag = preferenceValueInNum & NotificationTypePreferenceEnum.PUSH.getId();
            int emailFlag = preferenceValueInNum & NotificationTypePreferenceEnum.EMAIL.getId();

            // Same clear-then-set pattern as the newsletter branch, but over the two notification
            // flags.
            if (item.keyPart == NotificationTypePreferenceEnum.PUSH.getId())
                preferenceValueInNum = emailFlag;
            else if (item.keyPart == NotificationTypePreferenceEnum.EMAIL.getId())
                preferenceValueInNum = pushFlag;

            String preferenceValue = String.valueOf(maskValues(preferenceValueInNum, item.keyPart, item.value));
            pref.setDataValue(preferenceValue);
        } else if (item.key1.equalsIgnoreCase("WeeklyNewsletter")) {
            // The newsletter setting is stored as plain text, with no bit handling.
            pref.setDataValue(item.value);
        }
        return pref;
    }

    /**
     * Sets bitMaskValue in newPrefValue only when value equals "true", ignoring case. Any other
     * text returns newPrefValue unchanged, so a bit cleared earlier by the caller stays cleared.
     */
    private int maskValues(int newPrefValue, int bitMaskValue, String value) {
        if (value.toLowerCase().equals("true")) {
            newPrefValue = newPrefValue | bitMaskValue;
        }
        return newPrefValue;
    }

    /**
     * Returns the session user's "Region"/"HomeCountryCode" item. When there is no row or its data
     * is null, the value is "1" and the id is Utils.emptyUUID().
     */
    public PreferenceItem getLoggedInUserHomeCountryCodeItem() throws EwpException {
        UserPreference userPref = userPrefOpsDS.getUserPreference(EwpSession.getSharedInstance().getUserId(), "A8920FC7-4874-4854-BCE1-4C4909C6C824", "Region", "HomeCountryCode");
        String dataValue = "1";
        UUID preferenceId = Utils.emptyUUID();
        PreferenceItem prefItem = new PreferenceItem();
        prefItem.PreferenceItemId = preferenceId;
        if (userPref != null && userPref.getDataValue() != null) {
            dataValue = userPref.getDataValue().replace("++", "+");// collapse a doubled plus sign in the stored code
            prefItem.PreferenceItemId = userPref.getEntityId();
        }
        prefItem.key1 = "Region";
        prefItem.key2 = "HomeCountryCode";
        prefItem.value = dataValue;
        return prefItem;
    }

    /**
     * Fetches the session user's "Region" rows for both HomeCountryCode and
     * HomeCountryCodeResourceHandler, and returns one item per row in the order the service
     * returns them. Returns an empty list if there are none.
     */
    public List<PreferenceItem> getLoggedInUserHomeCountryCodeItem2() throws EwpException {

        List<UserPreference> userPref = userPrefOpsDS.getUserPreferenceList(EwpSession.getSharedInstance().getUserId(), "A8920FC7-4874-4854-BCE1-4C4909C6C824", "Region", new String[]{"HomeCountryCode", "HomeCountryCodeResourceHandler"});

        List<PreferenceItem> prefItemList = new ArrayList<>();

        if (userPref != null && userPref.size() > 0) {
            for (int i = 0; i < userPref.size(); i++) {
                // keyPart is always 0 here because these values are not bit sets. Stored values
                // are passed through without the "++" collapsing done by the single-item reader.
                prefItemList.add(getPreferenceItemFromValue(userPref.get(i).getEntityId(), userPref.get(i).getPreferenceName1(), userPref.get(i).getPreferenceName2(), 0, userPref.get(i).getDataValue()));
            }
        }
        return prefItemList;
    }

    /**
     * Writes the item's value into the row named by its PreferenceItemId, then saves that row.
     */
    public void updateLoggedInUserHomeCountryCodeItem(PreferenceItem _homeCountryCodePrefItem) throws EwpException {
        UserPreference homeCountryPrefUpdatingObj = userPrefOpsDS.getEntity(_homeCountryCodePrefItem.PreferenceItemId);
        // An exception from setDataValue is only logged and printed, and the update call below
        // still runs.
        try {
            homeCountryPrefUpdatingObj.setDataValue(_homeCountryCodePrefItem.value);
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at updateLoggedInUserHomeCountryCodeItem method " + EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
        userPrefOpsDS.update(homeCountryPrefUpdatingObj);
    }

    /**
     * Copies the five arguments into a new PreferenceItem without checking any of them.
     */
    private PreferenceItem getPreferenceItemFromValue(UUID preferenceItemId, String key1, String key2, int keyPart, String value) {
        PreferenceItem prefItem = new PreferenceItem();
        prefItem.PreferenceItemId = preferenceItemId;
        prefItem.key1 = key1;
        prefItem.key2 = key2;
        prefItem.keyPart = keyPart;
        prefItem.value = value;

        return prefItem;
    }

    /**
     * Overwrites the stored value of the row named by _updateItem with _selectedCode. The item's
     * own value is not used.
     */
    public void updateUserPreferenceValue(PreferenceItem _updateItem, String _selectedCode) throws EwpException {
        UserPreference pref = userPrefOpsDS.getEntity(_updateItem.PreferenceItemId);
        if (pref == null) {
            EwpException ex = new EwpException();
            ex.errorType = EnumsForExceptions.ErrorType.VALIDATION_ERROR;
            ex.dataList.put(EnumsForExceptions.ErrorDataType.INVALID_FIELD_VALUE, new String[]{"Invalid User Preference"});
            ex.message.add("Invalid User Preference");
            throw ex;
        }

        pref.setDataValue(_selectedCode);
        userPrefOpsDS.update(pref);
    }
}
