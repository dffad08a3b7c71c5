/*
 * Keeps the signed-in user's identity, tenant, login token, notification toggles, routing URLs and
 * assorted screen-state values, backed by the app's default SharedPreferences. A single lazily
 * created instance comes from getSharedInstance, which also binds the static preferences and
 * editor that both the static and instance accessors share. Most getters re-read their key into a
 * field and return it, and most setters commit at once and mirror the value in that field.
 * setSession writes the login keys and then refresh rebuilds user and tenant ids, names and admin
 * flags from them and from local tenant user data. clearSession wipes storage but writes back a
 * fixed set of device settings, update-version values, push ids and routing URLs.
 */
package com.pelnevio.platform.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.tenant.TenantUser;
import com.pelnevio.platform.tenant.TenantUserDataService;
import com.pelnevio.platform.utils.DevicePreferences;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

/***
 * Session is used to store information about the logged in user and tenant
 * Singleton can be accessed by calling {@link EwpSession#getSharedInstance()}
 */
public class EwpSession {
    /**
     * Fixed application identifiers offered to other code; nothing in this class reads them.
     */
    public static final String PLATFORM_APPLICATION_ID = "00000000-0000-0000-0000-000000000002";
    public static final String EMPLOYEE_APPLICATION_ID = "00000000-0000-0000-0000-000000000001";

    /**
     * Static values held only in memory; this class neither stores nor reads them, so they reset
     * when the process starts.
     */
    public static String chatPendingSyncTime = "";
    public static String edPendingSyncTime = "";
    /**
     * Static copy of the stored PendingSyncId. getPendingSyncId reloads it from storage, and
     * setPendingSyncId updates it after committing.
     */
    public static long pendingSyncId;

    /**
     * The single instance. It is created on the first getSharedInstance call and is reached only
     * through that method.
     */
    private static EwpSession sharedInstance;
    /**
     * Shared by every static and instance accessor and null until getSharedInstance runs. Apart
     * from isLoginValue and getCopiedAttachment, the static accessors use it directly, so
     * getSharedInstance must have been called first.
     */
    private static SharedPreferences preferences;
    /**
     * One editor, obtained with the preferences and reused for writes. The setters call commit
     * straight after their puts, which stores the values synchronously before returning;
     * clearSession uses a local editor instead.
     */
    private static SharedPreferences.Editor editor;
    /**
     * A preference key, not a value: isInternationalCall and setInternationalCall store their flag
     * under this name.
     */
    private String appInternationalCall = "Connect-InternationalCall";
    private String appVersion = "";
    private String threadId = "";
    private String loginUserEmail = "";
    private UUID tenantId = null;
    /**
     * Returned as is until refresh finds a tenant user entity for the stored tenant id and
     * replaces it with that entity's full name.
     */
    private String tenantName = "<<TenantName>>";
    private UUID userId = null;
    private String stringUserId = "";
    private String stringTenantId = "";
    /**
     * Serves as the fallback in getUserName when no userName key is stored. refresh overwrites it
     * from LoggedInUserName, so the stored login name shows through in that case.
     */
    private String userName = "<<UserName>>";
    private boolean isSystemAdmin = false;
    private boolean isAccountAdmin = false;
    private boolean isUpdateProcess = false;//used after update ewp app version
    private String firstName = "";
    private String empID = "";
    /**
     * An empty map created once and handed out by reference from getExtendedProperties; nothing
     * here fills or stores it.
     */
    private Map<String, Object> extendedProperties = new HashMap<>();
    private UUID sessionIdAnalytics;
    private boolean canChangedPassword = false;
    /**
     * These three fields are also preference keys. They are used by the vibrate, sound and
     * ringtone accessors and by clearSession when it restores those settings.
     */
    private String appVibrate = "Connect-InAppVibrate";
    private String appSound = "Connect-InAppSound";
    private String tone = "Connect-Tone";
    private String ringTone = "";
    private boolean inAppSound = true;
    private boolean inAppVibrate;
    private boolean internationalCall;
    private String deviceId = null;
    private String serverDeviceId = "";
    private String userNameForUpdateVersion = "";
    private String passwordForUpdateVersion = "";
    private String tokenForUpdateVersion = "";
    private int authTypeForUpdateVersion;
    private String tenantIdForUpdateVersion = "";
    private String socialToken = "";
    private String loginEmail = "";
    private String loginPassword = "";
    private int loginAuthType;
    private String setUpProfileUserId = "";
    private String GCMRegistrationID;
    /**
     * Key for setauthType and getauthType. clearSession does not write it back, so after a clear
     * getauthType returns its default of 0.
     */
    private static final String authenticationtype = "AUTHENTICATIONTYPE";
    private String composeBarText = "";
    private UUID thumbnailId = null;
    private String fileName = "";
    private String isDefaultRingtone = "";
    private boolean nhCancellationPending;
    private boolean pnsCancellationPending;
    private boolean isMinimumFieldSearch;
    private boolean isShowNotification;
    /**
     * The package-private fields below are caches of stored preferences, refreshed each time their
     * getter runs.
     */
    boolean isFromConfigurationChange;
    private boolean isFontSizeChanged;
    private String selectedContacts;
    private String selectedTab;
    String oldEntityID;
    String oldEntityIDForStar;
    private boolean isFromChatNotFound;
    String oldLikeCount;
    String oldIsStar;
    String oldIsLike;
    private int selectedLeftPanelOptionIndex;
    private int selectedMoreListIndex;
    String isFromNotification;
    private boolean isDowntimeTestMode;
    private String authenticationUrl = "";
    private String serverUrl = "";
    private String edUrl = "";
    private String chatUrl = "";
    private String notificationUrl = "";
    private String branchKeyUrl = "";
    private String openFireUrl = "";
    private String utilsUrl = "";
    private String matrixChatUserKey = "";
    private String openFireDomainName = "";
    private String openFirePortNo = "";
    private String downTimeUrl = "";
    private String documentUrl = "";
    private boolean isDownTimeRecordExist;
    /**
     * Null until a setter assigns it or its getter finds a stored set; the room and document lists
     * below behave the same way.
     */
    ArrayList<String> newlyAddedThreadMemberList;

    /**
     * Public, but their getters overwrite them from storage on each call. Reading the field
     * directly gives whatever was last set or fetched, not necessarily the stored value.
     */
    public String roomIdOfAllEmployeeRoom;
    public String threadIdOfAllEmployeeRoom;

    ArrayList<String> newlyAddedRoomMemberList;
    ArrayList<String> newlyAddedDocumentMemberList;


    // member variables for move document functionality
    public String moveDocumentId="";
    public String moveDocumentParentId="";
    /**
     * Like the two ids above, this field mirrors storage only after a get or set;
     * getMoveDocumentType returns 0 when nothing is stored.
     */
    public int moveDocumentType=0;

    /**
     * Private, so the only instance is the one built by getSharedInstance.
     */
    private EwpSession() {
    }

    /**
     * On first call it creates the instance, binds preferences and editor to the default
     * SharedPreferences of ContextHelper's context, and then loads identity through refresh. Later
     * calls rebind the preferences only if they have become null. The same instance is returned
     * each time.
     */
    public static EwpSession getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new EwpSession();
            // The preferences must be bound before refresh, because refresh reads from them.
            preferences = PreferenceManager.getDefaultSharedPreferences(ContextHelper.getContext());
            editor = preferences.edit();
            try {
                sharedInstance.refresh();
            } catch (EwpException e) {
                // A failed refresh is only logged. The instance is still returned, with identity
                // fields at their defaults.
                Log.d(sharedInstance.getClass().getName(), "" + e);
            }
        }else {
            // The static preferences are held apart from the instance, so this re-check covers an
            // instance that exists while the preferences do not.
            if (preferences == null){
                preferences = PreferenceManager.getDefaultSharedPreferences(ContextHelper.getContext());
                editor = preferences.edit();
            }
        }
        return sharedInstance;
    }


    /**
     * Returns the token stored by setSession. The value is empty before any login and after
     * clearSession, which does not keep LoginToken.
     */
    public static String getLoginToken() {
        return preferences.getString("LoginToken",
                "");
    }

    /**
     * Pairs with isTimeZoneChanged. setSession also stores the device's default zone id under the
     * same key.
     */
    public static void setTimeZoneInSession(String loginTimeZone) {
        editor.putString("LoggedInUserTimeZone",
                loginTimeZone);
        editor.commit();
    }

    /**
     * Compares the stored zone id with the argument, ignoring case. For example, stored
     * "Asia/Kolkata" against current "asia/kolkata" gives false, while any different id gives
     * true, as does any non-empty id when nothing is stored.
     */
    public static boolean isTimeZoneChanged(String mCurrentTimeZone) {
        return !preferences.getString("LoggedInUserTimeZone",
                "").equalsIgnoreCase(mCurrentTimeZone);
    }

    /**
     * Pairs with isDeviceLocalRegionChanged. setSession fills the same key from
     * Utils.getLocalDeviceCountry.
     */
    public static void setRegionInSession(String loginRegion) {
        editor.putString("LoggedInUserRegion",
                loginRegion);
        editor.commit();
    }

    /**
     * Same case-insensitive comparison as isTimeZoneChanged, applied to the stored region.
     */
    public static boolean isDeviceLocalRegionChanged(String currentRegion) {
        return !preferences.getString("LoggedInUserRegion",
                "").equalsIgnoreCase(currentRegion);
    }

    /**
     * Reads true until setSession stores false. clearSession carries the current value through its
     * wipe, so the value survives a logout.
     */
    public static boolean getisForFirstTime() {
        return preferences.getBoolean("ISFIRSTTIME", true);
    }

    /**
     * Defaults to true when nothing is stored. clearSession does not keep this key, so a clear
     * returns it to true.
     */
    public static boolean getIssetpasswd() {
        return preferences.getBoolean("ISSETPASSWD", true);
    }

    /**
     * Stores the flag read by getIssetpasswd.
     */
    public static void Issetpasswd(Boolean setpasswd) {
        editor.putBoolean("ISSETPASSWD", setpasswd);
        editor.commit();
    }

    public static void setauthType(int authentication) {
        editor.putInt(authenticationtype, authentication);
        editor.commit();
    }

    public static int getauthType() {
        return preferences.getInt(authenticationtype, 0);
    }

    /**
     * Unlike the other feature toggles here, this one defaults to false when nothing is stored.
     */
    public static boolean isPushSyncValue() {
        return preferences.getBoolean("PushSyncValue", false);
    }

    public static void setPushSyncValue(boolean value) {
        editor.putBoolean("PushSyncValue", value);
        editor.commit();
    }

    /**
     * This toggle and those that follow default to true. clearSession keeps none of them, so they
     * read true again after a clear.
     */
    public static boolean isAnalyticsValue() {
        return preferences.getBoolean("AnalyticsValue", true);
    }

    public static void setAnalyticsValue(boolean value) {
        editor.putBoolean("AnalyticsValue", value);
        editor.commit();
    }

    /**
     * The only static getter that tolerates unbound preferences. In that case it answers true, the
     * same as its stored default.
     */
    public static boolean isLoginValue() {
        if (preferences != null) {
            return preferences.getBoolean("LoginValue", true);
        }
        return true;
    }

    public static void setLoginValue(boolean value) {
        editor.putBoolean("LoginValue", value);
        editor.commit();
    }

    public static boolean isChatValue() {
        return preferences.getBoolean("ChatValue", true);
    }

    public static void setChatValue(boolean value) {
        editor.putBoolean("ChatValue", value);
        editor.commit();
    }

    /**
     * Returns the stored attachment text only if the file it names still exists. The value is
     * split on ':' and the second piece is taken as the path; for example "img:/sdcard/a.jpg"
     * checks /sdcard/a.jpg, and an empty string is returned if that file is gone.
     */
    public static String getCopiedAttachment() {
        // This getter binds the preferences itself, so it works even before getSharedInstance has
        // been called.
        if (preferences==null){
            preferences = PreferenceManager.getDefaultSharedPreferences(ContextHelper.getContext());
            editor = preferences.edit();
        }

        String file=preferences.getString("ChatCopyAttachment", "");
        try {
            // A value with no ':' makes name[1] throw inside the try. The exception is printed and
            // the raw stored value is returned unchanged. With "a:b:c", only "b" is used as the
            // path.
            if (!TextUtils.isEmpty(file)) {
                String name[] = file.split(":");
                String path = name[1];
                File file1 = new File(path);
                if (!file1.exists()) {
                    file = "";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return file;
    }

    /**
     * Stores the raw text. getCopiedAttachment later expects a path after the first ':'.
     */
    public static void setCopiedAttachment(String value) {
        editor.putString("ChatCopyAttachment", value);
        editor.commit();
    }

    public static boolean isPeopleValue() {
        return preferences.getBoolean("PeopleValue", true);
    }

    public static void setPeopleValue(boolean value) {
        editor.putBoolean("PeopleValue", value);
        editor.commit();
    }

    public static boolean isPostValue() {
        return preferences.getBoolean("PostValue", true);
    }

    public static void setPostValue(boolean value) {
        editor.putBoolean("PostValue", value);
        editor.commit();
    }

    public static boolean isPushValue() {
        return preferences.getBoolean("PushValue", true);
    }

    public static void setPushValue(boolean value) {
        editor.putBoolean("PushValue", value);
        editor.commit();
    }

    public static boolean isSyncValue() {
        return preferences.getBoolean("SyncValue", true);
    }

    public static void setSyncValue(boolean value) {
        editor.putBoolean("SyncValue", value);
        editor.commit();
    }

    public static boolean isTaskValue() {
        return preferences.getBoolean("TaskValue", true);
    }

    public static void setTaskValue(boolean value) {
        editor.putBoolean("TaskValue", value);
        editor.commit();
    }

    /**
     * Not kept by clearSession, so it reads empty after a clear until it is set again.
     */
    public static String getMediaBaseUrlForOffline() {
        return preferences.getString("MediaBaseUrl", "");
    }

    public static void setMediaBaseUrlForOffline(String value) {
        editor.putString("MediaBaseUrl", value);
        editor.commit();
    }

    /**
     * Reloads the static cache from storage on every call; the result is 0 when nothing is stored.
     */
    public static long getPendingSyncId() {
        pendingSyncId = preferences.getLong("PendingSyncId", 0L);
        return pendingSyncId;
    }

    public static void setPendingSyncId(long pendingSyncId) {
        editor.putLong("PendingSyncId", pendingSyncId);
        editor.commit();
        // The static field is updated after the commit, so it matches what getPendingSyncId would
        // read back.
        EwpSession.pendingSyncId = pendingSyncId;
    }

    /**
     * Parses the text stored by setThumbnailId back into a UUID. That text comes from
     * UUID.toString, so a round trip yields an equal UUID.
     */
    public UUID getThumbnailId() {
        thumbnailId = UUID.fromString(preferences.getString("thumbnailId", ""));
        return thumbnailId;
    }

    public void setThumbnailId(UUID thumbnailId) {
        // thumbnailId must be non-null, because toString is called on it before anything is
        // stored.
        editor.putString("thumbnailId", thumbnailId.toString());
        editor.commit();
        this.thumbnailId = thumbnailId;
    }

    public String getFileName() {
        fileName = preferences.getString("fileName", "");
        return fileName;
    }

    public void setFileName(String fileName) {
        editor.putString("fileName", fileName);
        editor.commit();
        this.fileName = fileName;
    }

    /**
     * This getter and the room id getter below are among the values clearSession keeps across its
     * wipe.
     */
    public String getThreadIdOfAllEmployeeRoom() {
        threadIdOfAllEmployeeRoom = preferences.getString("ThreadIdOfAllEmployeeRoom", "");
        return threadIdOfAllEmployeeRoom;
    }

    public void setThreadIdOfAllEmployeeRoom(String threadIdOfAllEmployeeRoom) {
        editor.putString("ThreadIdOfAllEmployeeRoom", threadIdOfAllEmployeeRoom);
        editor.commit();
        this.threadIdOfAllEmployeeRoom = threadIdOfAllEmployeeRoom;
    }

    public String getRoomIdOfAllEmployeeRoom() {
        roomIdOfAllEmployeeRoom = preferences.getString("RoomIdOfAllEmployeeRoom", "");
        return roomIdOfAllEmployeeRoom;
    }

    public void setRoomIdOfAllEmployeeRoom(String roomIdOfAllEmployeeRoom) {
        editor.putString("RoomIdOfAllEmployeeRoom", roomIdOfAllEmployeeRoom);
        editor.commit();
        this.roomIdOfAllEmployeeRoom = roomIdOfAllEmployeeRoom;
    }

    int currentVideoDuration;

    /**
     * Returns -1 when nothing is stored, which lets a caller tell "no saved duration" apart from a
     * saved duration of 0.
     */
    public int getCurrentVideoDuration() {
        currentVideoDuration = preferences.getInt("currentVideoDuration", -1);
        return currentVideoDuration;
    }

    public void setCurrentVideoDuration(int currentVideoDuration) {
        editor.putInt("currentVideoDuration", currentVideoDuration);
        editor.commit();
        this.currentVideoDuration = currentVideoDuration;
    }

    /**
     * This value and the response status below are plain stored strings. clearSession does not
     * keep them.
     */
    public String getAzureRequestTime() {
        return preferences.getString("azureRequestTime", "");
    }

    public void setAzureRequestTime(String azureRequestTime) {
        editor.putString("azureRequestTime", azureRequestTime);
        editor.commit();
    }

    public String getAzureResponseStatus() {
        return preferences.getString("azureResponseStatus", "");
    }

    public void setAzureResponseStatus(String azureResponseStatus) {
        editor.putString("azureResponseStatus", azureResponseStatus);
        editor.commit();
    }

    /**
     * clearSession keeps this flag and nhCancellationPending. Their setters update the field
     * before committing, the reverse of most setters here.
     */
    public boolean isPnsCancellationPending() {
        pnsCancellationPending = preferences.getBoolean("pnsCancellationPending", false);
        return pnsCancellationPending;
    }

    public void setPnsCancellationPending(boolean pnsCancellationPending) {
        this.pnsCancellationPending = pnsCancellationPending;
        editor.putBoolean("pnsCancellationPending", pnsCancellationPending);
        editor.commit();
    }

    public boolean isNhCancellationPending() {
        nhCancellationPending = preferences.getBoolean("nhCancellationPending", false);
        return nhCancellationPending;
    }

    public void setNhCancellationPending(boolean nhCancellationPending) {
        this.nhCancellationPending = nhCancellationPending;
        editor.putBoolean("nhCancellationPending", nhCancellationPending);
        editor.commit();
    }

    /**
     * Turns a stored literal "null", in any letter case, into an empty string. A missing key also
     * gives an empty string, so callers see one empty form.
     */
    public String getGCMRegistrationID() {
        GCMRegistrationID = preferences.getString("GCMRegistrationID", "");
        if (GCMRegistrationID == null || GCMRegistrationID.equalsIgnoreCase("null")) {
            GCMRegistrationID = "";
        }
        return GCMRegistrationID;
    }

    public void setGCMRegistrationID(String GCMRegistrationID) {
        this.GCMRegistrationID = GCMRegistrationID;
        editor.putString("GCMRegistrationID", GCMRegistrationID);
        editor.commit();
    }


    /**
     * Kept across clearSession together with the registration id above.
     */
    public String getInstallationIdForGCM() {
        return preferences.getString("InstallationIdForGCM", "");
    }

    public void setInstallationIdForGCM(String installationIdForGCM) {
        editor.putString("InstallationIdForGCM", installationIdForGCM);
        editor.commit();
    }


    /**
     * Returns the in-memory value rather than re-reading storage. It is null until refresh or
     * isUserLoggedIn finds a logged-in user, and a random UUID after clearSession; getUserId below
     * behaves the same way.
     */
    public UUID getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public UUID getUserId() {
        return userId;
    }

    /**
     * A stored SessionID wins. Otherwise a random UUID is made once and cached but not stored, so
     * it lasts only for this process unless setSessionIdAnalytics saves one. After clearSession
     * the key is gone and the field already holds a fresh random UUID, so that value is returned.
     */
    public UUID getSessionIdAnalytics() {
        String storedSessionId = preferences.getString("SessionID", "");
        if (!TextUtils.isEmpty(storedSessionId)) {
            sessionIdAnalytics = UUID.fromString(storedSessionId);
        } else if (sessionIdAnalytics == null) {
            sessionIdAnalytics = UUID.randomUUID();
        }
        return sessionIdAnalytics;
    }

    /**
     * The argument must be non-null, because toString is called on it.
     */
    public void setSessionIdAnalytics(UUID sessionIdAnalytics) {
        editor.putString("SessionID", sessionIdAnalytics.toString());
        editor.commit();
        this.sessionIdAnalytics = sessionIdAnalytics;
    }

    /**
     * Falls back to the current field. For example, after refresh has set the field from a
     * LoggedInUserName of "Asha", this returns "Asha" until setUserName stores its own value.
     */
    public String getUserName() {
        userName = preferences.getString("userName", userName);
        return userName;
    }

    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.commit();
        this.userName = userName;
    }

    /**
     * Same fallback pattern. The field comes from the admin lookup in refresh, so that first name
     * is returned until setFirstName stores one.
     */
    public String getFirstName() {
        firstName = preferences.getString("firstName", firstName);
        return firstName;
    }

    public void setFirstName(String firstName) {
        editor.putString("firstName", firstName);
        editor.commit();
        this.firstName = firstName;
    }

    /**
     * In-memory only. refresh or isUserLoggedIn sets it, and clearSession resets it to false;
     * isAccountAdmin below works the same way.
     */
    public boolean isSystemAdmin() {
        return isSystemAdmin;
    }

    public boolean isAccountAdmin() {
        return isAccountAdmin;
    }

    public String getEmpID() {
        return empID;
    }

    /**
     * Needs empID to hold UUID text, as set by the admin lookup in refresh. UUID.fromString throws
     * IllegalArgumentException for any other text.
     */
    public UUID getEmpUUID() {
        return UUID.fromString(empID);
    }

    public Map<String, Object> getExtendedProperties() {
        return extendedProperties;
    }

    /**
     * Rebuilds identity from storage only when UserLoggedIn is true and LoggedInUserID is
     * non-empty. It parses the user and tenant ids, copies the stored name, takes admin flags,
     * first name and employee id from TenantUserDataService, then sets tenantName from the tenant
     * entity. In every other case the fields keep what they held.
     */
    public void refresh() throws EwpException {
        boolean isLoggedIn = preferences.getBoolean("UserLoggedIn",
                false);
        if (isLoggedIn) {
            String loggedInUserID = preferences.getString("LoggedInUserID",
                    "");
            String loggedInTenantID = preferences.getString("LoggedInTenantID",
                    "");
            String loggedInUserName = preferences.getString("LoggedInUserName",
                    "");

            if (!TextUtils.isEmpty(loggedInUserID)) {
                stringUserId = loggedInUserID;
                stringTenantId = loggedInTenantID;

                // Both ids must be UUID text. setSession stores them with String.valueOf, so a
                // null id would be saved as "null" and UUID.fromString would throw here.
                this.userId = UUID.fromString(loggedInUserID);
                tenantId = UUID.fromString(loggedInTenantID);
                userName = loggedInUserName;

                // Check whether the current logged-in user is an account or system admin
                Tuple1.Tuple3<Boolean, Boolean, String, String> adminOrNot = new TenantUserDataService().isAccountOrSystemAdminUser(userId);
                if (adminOrNot != null) {
                    // The tuple holds the account-admin flag first and the system-admin flag
                    // second, so T2 and T1 are read crosswise; T3 is the first name and T4 the
                    // employee id.
                    isSystemAdmin = adminOrNot.getT2();
                    isAccountAdmin = adminOrNot.getT1();
                    firstName = adminOrNot.getT3();
                    empID = adminOrNot.getT4();
                }

                // The entity is looked up by tenantId and cast to TenantUser. If none is found,
                // tenantName keeps its earlier value.
                BaseEntity baseEntity = new TenantUserDataService().getEntity(tenantId);
                if (baseEntity != null) {
                    TenantUser tenantUser = (TenantUser) baseEntity;
                    tenantName = tenantUser.getFullName();
                }
            }
        }
    }

    /**
     * Returns true/false based on user logged in or not after verifying that the tenant exists in the local db
     */
    public boolean isUserLoggedIn() throws EwpException {
        boolean isLoggedIn = preferences.getBoolean("UserLoggedIn",
                false);

        if (isLoggedIn) {
            String loggedInUserID = preferences.getString("LoggedInUserID",
                    "");
            String loggedInTenantID = preferences.getString("LoggedInTenantID",
                    "");
            String loggedInUserName = preferences.getString("LoggedInUserName",
                    "");

            // Repeats refresh's field updates as a side effect, so calling this method also
            // reloads ids, name and admin flags; tenantName is not touched here.
            if (!TextUtils.isEmpty(loggedInUserID)) {
                stringUserId = loggedInUserID;
                stringTenantId = loggedInTenantID;

                this.userId = UUID.fromString(loggedInUserID);
                tenantId = UUID.fromString(loggedInTenantID);
                userName = loggedInUserName;

                // Check whether the current logged-in user is an account or system admin
                Tuple1.Tuple3<Boolean, Boolean, String, String> adminOrNot = new TenantUserDataService().isAccountOrSystemAdminUser(userId);
                if (adminOrNot != null) {
                    isSystemAdmin = adminOrNot.getT2();
                    isAccountAdmin = adminOrNot.getT1();
                    firstName = adminOrNot.getT3();
                    empID = adminOrNot.getT4();
                }

                BaseEntity baseEntity = new TenantUserDataService().getEntity(tenantId);
                // When a user id is stored, the result depends only on the tenant entity being
                // found in the local data.
                return baseEntity != null;
            }
        }

        // Reached when the flag is false, giving false, or when the flag is true but no user id is
        // stored, giving true.
        return isLoggedIn;
    }

    /**
     * Raw access to any string key, returning an empty string if the key is absent.
     * SharedPreferences throws ClassCastException if the key holds a non-string value.
     */
    public String getSessionValueFromKey(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Stores the ids, name, logged-in flag, token, default time zone id, device country and
     * first-time flag together. It then calls refresh, so getUserId, getTenantId and the admin
     * flags reflect the new login before the method returns. The log lines run only when a context
     * is available.
     */
    public void setSession(UUID tenantId, UUID userId, String userName, String token) throws EwpException {
        editor.putString("LoggedInUserID",
                String.valueOf(userId));
        editor.putString("LoggedInTenantID",
                String.valueOf(tenantId));
        editor.putString("LoggedInUserName", userName);
        editor.putBoolean("UserLoggedIn", true);
        editor.putString("LoginToken", token);
        // Saving the zone and region here means isTimeZoneChanged and isDeviceLocalRegionChanged
        // report false afterwards when given these same values.
        editor.putString("LoggedInUserTimeZone", TimeZone.getDefault().getID());
        editor.putString("LoggedInUserRegion", Utils.getLocalDeviceCountry());
        editor.putBoolean("ISFIRSTTIME", false);
        // The commit must come before refresh, because edits on an editor are not visible to reads
        // until they are committed.
        editor.commit();
        getSharedInstance().refresh();

        if (ContextHelper.getContext() != null){
            LoggerOnlineOps.printLog("[Login]: ", "Logged In User Credentials: ");
            LoggerOnlineOps.printLog("[Login]: ", "UserID: " + userId);
            LoggerOnlineOps.printLog("[Login]: ", "TenantID: " + tenantId);
        }
    }

    /**
     * Stores the token under primaryUserTokenID, which getSessionValueFromKey can read.
     * clearSession does not keep it. The refresh call reloads identity from storage just as
     * setSession does.
     */
    public void setPrimaryTokenId(String tokenId) throws EwpException
    {
        editor.putString("primaryUserTokenID", tokenId);
        editor.commit();
        getSharedInstance().refresh();
    }

    /**
     * Clears the session while keeping device-level settings and routing urls
     */
    public void clearSession() {
        // The ids are replaced with random UUIDs rather than null, so getUserId and getTenantId
        // return non-null values after a clear.
        userId = UUID.randomUUID();
        tenantId = UUID.randomUUID();
        sessionIdAnalytics = UUID.randomUUID();
        userName = "";

        // A local editor that shadows the static one. The values to keep are read through the
        // usual getters before any clearing, and several of those getters also refresh matching
        // fields, such as ringTone and deviceId.
        SharedPreferences.Editor editor = preferences.edit();
        int timeInSync = DevicePreferences.getPreferences().getIntValueFromKey("Connect-TimeToSync");
        boolean isDataUsageOn = DevicePreferences.getPreferences().getBooleanlValueFromKey("Connect-UseCellularData");
        boolean isFirstTime = EwpSession.getSharedInstance().getisForFirstTime();
        boolean isInternationalCall = DevicePreferences.getPreferences().getBooleanlValueFromKey("Connect-InternationalCall");
        ringTone = EwpSession.getSharedInstance().getRingTone();
        inAppSound = EwpSession.getSharedInstance().isInAppSound();
        inAppVibrate = EwpSession.getSharedInstance().isInAppVibrate();
        deviceId = EwpSession.getSharedInstance().getDeviceId();
        serverDeviceId = EwpSession.getSharedInstance().getServerDeviceId();
        String installationIdForGCM = EwpSession.getSharedInstance().getInstallationIdForGCM();
        String GCMRegistrationID = EwpSession.getSharedInstance().getGCMRegistrationID();
        // Read directly with a default of false, which is the same result isUpdateProcess would
        // give.
        boolean isUpdateProcess = preferences.getBoolean("UpdateProcess", false);
        String userNameForUpdateVersion = EwpSession.getSharedInstance().getUserNameForUpdateVersion();
        String passwordForUpdateVersion = EwpSession.getSharedInstance().getPasswordForUpdateVersion();
        int authTypeForUpdateVersion = EwpSession.getSharedInstance().getAuthTypeForUpdateVersion();
        String tokenForUpdateVersion = EwpSession.getSharedInstance().getTokenForUpdateVersion();
        String tenantIdForUpdateVersion = EwpSession.getSharedInstance().getTenantIdForUpdateVersion();
        boolean isNhCancellationPending = EwpSession.getSharedInstance().isNhCancellationPending();
        boolean isPnsCancellationPending = EwpSession.getSharedInstance().isPnsCancellationPending();
        String setUpProfileUserId = EwpSession.getSharedInstance().getSetUpProfileUserId();
        String threadIdOfAllEmployeeRoom = EwpSession.getSharedInstance().getThreadIdOfAllEmployeeRoom();
        String roomIdOfAllEmployeeRoom = EwpSession.getSharedInstance().getRoomIdOfAllEmployeeRoom();

        // The 13 routing values are re-read into their fields and written back below, so they
        // survive the clear; clearRoutingUrlVariableOnApplicationUpdate empties the same 13.
        branchKeyUrl = EwpSession.getSharedInstance().getBranchKeyUrl();
        authenticationUrl = EwpSession.getSharedInstance().getAuthenticationUrl();
        notificationUrl = EwpSession.getSharedInstance().getNotificationUrl();
        edUrl = EwpSession.getSharedInstance().getEdUrl();
        chatUrl = EwpSession.getSharedInstance().getChatUrl();
        utilsUrl = EwpSession.getSharedInstance().getUtilsUrl();
        serverUrl = EwpSession.getSharedInstance().getServerUrl();
        openFireUrl = EwpSession.getSharedInstance().getOpenFireUrl();
        matrixChatUserKey = EwpSession.getSharedInstance().getMatrixChatUserKey();
        openFireDomainName = EwpSession.getSharedInstance().getOpenFireDomainName();
        openFirePortNo = EwpSession.getSharedInstance().getOpenFirePortNo();
        downTimeUrl = EwpSession.getSharedInstance().getDownTimeUrl();
        documentUrl = EwpSession.getSharedInstance().getDocumentUrl();

        // Android applies clear first when the editor commits, whatever the call order. The puts
        // below therefore survive, and every other key is removed.
        editor.clear();
        editor.putBoolean("ISFIRSTTIME", isFirstTime);
        editor.putBoolean("Connect-UseCellularData", isDataUsageOn);
        editor.putInt("Connect-TimeToSync", timeInSync);
        // Set to true on every clear, whatever it held before; nothing else in this class reads or
        // writes this key.
        editor.putBoolean("isFullDataInitialize", true);
        editor.putBoolean("Connect-InternationalCall", isInternationalCall);
        editor.putString(tone, ringTone);
        editor.putBoolean(appSound, inAppSound);
        editor.putBoolean(appVibrate, inAppVibrate);
        editor.putString("ServerDeviceId", serverDeviceId);
        editor.putString("DeviceId", deviceId);
        editor.putString("userNameForUpdateVersion", userNameForUpdateVersion);
        editor.putString("passwordForUpdateVersion", passwordForUpdateVersion);
        editor.putInt("authTypeForUpdateVersion", authTypeForUpdateVersion);
        editor.putString("tokenForUpdateVersion", tokenForUpdateVersion);
        editor.putString("tenantIdForUpdateVersion", tenantIdForUpdateVersion);
        editor.putBoolean("UpdateProcess", isUpdateProcess);
        editor.putString("InstallationIdForGCM", installationIdForGCM);
        editor.putString("GCMRegistrationID", GCMRegistrationID);
        editor.putBoolean("pnsCancellationPending", isPnsCancellationPending);
        editor.putBoolean("nhCancellationPending", isNhCancellationPending);
        editor.putString("setUpProfileUserId", setUpProfileUserId);
        editor.putString("ThreadIdOfAllEmployeeRoom", threadIdOfAllEmployeeRoom);
        editor.putString("RoomIdOfAllEmployeeRoom", roomIdOfAllEmployeeRoom);
        editor.putString("severURL", serverUrl);
        editor.putString("edURL", edUrl);
        editor.putString("authenticationURL", authenticationUrl);
        editor.putString("chatURL", chatUrl);
        editor.putString("downTimeUrl", downTimeUrl);
        editor.putString("branchKeyUrl", branchKeyUrl);
        editor.putString("notificationUrl", notificationUrl);
        editor.putString("utilsUrl", utilsUrl);
        editor.putString("openFireUrl", openFireUrl);
        editor.putString("matrixChatUserKey", matrixChatUserKey);
        editor.putString("openFireDomainName", openFireDomainName);
        editor.putString("openFirePortNo", openFirePortNo);
        editor.putString("documentUrl", documentUrl);
        editor.commit();
        // The admin flags are reset in memory only. firstName, empID, tenantName and stringUserId
        // keep their old values until the next refresh.
        isSystemAdmin = false;
        isAccountAdmin = false;
        try {
            // Sets the launcher badge count to zero. Any exception from ShortcutBadger is caught
            // and printed, so it does not reach the caller after the clear has committed.
            if (ContextHelper.getContext()!=null) {
                ShortcutBadger.applyCount(ContextHelper.getContext(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes only the UserLoggedIn flag and leaves the stored ids in place. Setting false makes
     * refresh skip loading, and setting true again lets the stored ids load.
     */
    public void setUserLogin(boolean isLoggedIn) {
        editor.putBoolean("UserLoggedIn",
                isLoggedIn);
        editor.commit();
    }

    /**
     * Defaults to false, and clearSession does not keep it.
     */
    public boolean getCanChangedPassword() {
        canChangedPassword = preferences.getBoolean("canChangedPassword", false);
        return canChangedPassword;
    }

    public void setCanChangedPassword(boolean canChangedPassword) {
        this.canChangedPassword = canChangedPassword;
        editor.putBoolean("canChangedPassword", canChangedPassword);
        editor.commit();
    }


    public String getAppVersion() {
        appVersion = preferences.getString("AppVersion", "");
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        editor.putString("AppVersion", appVersion);
        editor.commit();
        this.appVersion = appVersion;
    }


    /**
     * Falls back to the cached field when the key is absent, as getUserName does.
     */
    public String getLoginUserEmail() {
        loginUserEmail = preferences.getString("LoginUserEmail", loginUserEmail);
        return loginUserEmail;
    }

    public void setLoginUserEmail(String loginUserEmail) {
        editor.putString("LoginUserEmail", loginUserEmail);
        editor.commit();
        this.loginUserEmail = loginUserEmail;
    }

    public String getDeviceId() {
        deviceId = preferences.getString("DeviceId", "");
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        editor.putString("DeviceId", deviceId);
        editor.commit();
        this.deviceId = deviceId;
    }

    public String getThreadId() {
        threadId = preferences.getString("ThreadId", "");
        return threadId;
    }

    public void setThreadId(String threadId) {
        editor.putString("ThreadId", threadId);
        editor.commit();
        this.threadId = threadId;
    }

    /**
     * Reads from the key held in the tone field. clearSession writes the current ringtone back
     * under that key.
     */
    public String getRingTone() {
        ringTone = preferences.getString(tone, "");
        return ringTone;
    }

    public boolean IsDefaultRingtone() {
        return preferences.getBoolean(isDefaultRingtone, false);
    }

    /**
     * Stores the ringtone and its flag in one commit. The flag goes under the key held by the
     * isDefaultRingtone field, which IsDefaultRingtone reads back.
     */
    public void setRingTone(String ringTone, boolean isDefaultRingtone) {
        editor.putString(tone, ringTone);
        editor.putBoolean(this.isDefaultRingtone, isDefaultRingtone);
        editor.commit();
        this.ringTone = ringTone;
    }

    /**
     * Defaults to true and is kept across clearSession, as is the vibrate flag below.
     */
    public boolean isInAppSound() {
        inAppSound = preferences.getBoolean(appSound, true);
        return inAppSound;
    }

    public void setInAppSound(boolean inAppSound) {
        editor.putBoolean(appSound, inAppSound);
        editor.commit();
        this.inAppSound = inAppSound;
    }

    /**
     * The field starts false, but this getter defaults to true when nothing is stored, so the
     * field shows the real setting only after a get or set.
     */
    public boolean isInAppVibrate() {
        inAppVibrate = preferences.getBoolean(appVibrate, true);
        return inAppVibrate;
    }

    public void setInAppVibrate(boolean inAppVibrate) {
        editor.putBoolean(appVibrate, inAppVibrate);
        editor.commit();
        this.inAppVibrate = inAppVibrate;
    }

    public boolean getIsFromConfigurationChange() {
        isFromConfigurationChange = preferences.getBoolean("isFromConfigurationChange", false);
        return isFromConfigurationChange;
    }

    public void setIsFromConfigurationChange(boolean isFromConfigurationChange) {
        editor.putBoolean("isFromConfigurationChange", isFromConfigurationChange);
        editor.commit();
        this.isFromConfigurationChange = isFromConfigurationChange;
    }
    public boolean getIsFontSizeChanged() {
        isFontSizeChanged = preferences.getBoolean("isFontSizeChanged", false);
        return isFontSizeChanged;
    }

    public void setIsFontSizeChanged(boolean isFontSizeChanged) {
        editor.putBoolean("isFontSizeChanged", isFontSizeChanged);
        editor.commit();
        this.isFontSizeChanged = isFontSizeChanged;
    }

    public String getSelectedContacts() {
        selectedContacts = preferences.getString("SelectedContacts", "");
        return selectedContacts;
    }

    /**
     * Unlike most setters, this one leaves the cached field as it was, as do the selected-tab and
     * old entity, like and star setters below; their getters re-read storage anyway.
     */
    public void setSelectedContacts(String selectedContacts) {
        editor.putString("SelectedContacts", selectedContacts);
        editor.commit();
    }

    public String getSelectedTab() {
        selectedTab = preferences.getString("SelectedTab", "");
        return selectedTab;
    }

    public void setSelectedTab(String selectedTab) {
        editor.putString("SelectedTab", selectedTab);
        editor.commit();
    }
    public String getOldEntityID() {
        oldEntityID = preferences.getString("oldEntityID", "");
        return oldEntityID;
    }

    public void setOldEntityID(String oldEntityID) {
        editor.putString("oldEntityID", oldEntityID);
        editor.commit();
    }

    public String getOldEntityIDForStar()
    {
        oldEntityIDForStar = preferences.getString("oldEntityIDForStar", "");
        return oldEntityIDForStar;
    }

    /**
     * Despite its parameter name, this writes the oldEntityIDForStar key and field, not
     * oldEntityID.
     */
    public void setOldEntityIDForStar(String oldEntityID)
    {
        editor.putString("oldEntityIDForStar", oldEntityID);
        editor.commit();
        oldEntityIDForStar = oldEntityID;
    }

    public String getOldLikeCount() {
        oldLikeCount = preferences.getString("oldLikeCount", "");
        return oldLikeCount;
    }

    public void setOldLikeCount(String oldLikeCount) {
        editor.putString("oldLikeCount", oldLikeCount);
        editor.commit();
    }

    public String getOldIsLike() {
        oldIsLike = preferences.getString("oldIsLike", "");
        return oldIsLike;
    }

    public void setOldIsLike(String oldIsLike) {
        editor.putString("oldIsLike", oldIsLike);
        editor.commit();
    }

    public String getOldIsStar() {
        oldIsStar = preferences.getString("oldIsStar", "");
        return oldIsStar;
    }

    public void setOldIsStar(String oldIsStar) {
        editor.putString("oldIsStar", oldIsStar);
        editor.commit();
    }

    public String getIsFromNotification() {
        isFromNotification = preferences.getString("isFromNotification", "");
        return isFromNotification;
    }

    public void setIsFromNotification(String isFromNotification) {
        editor.putString("isFromNotification", isFromNotification);
        editor.commit();
        this.isFromNotification = isFromNotification;
    }

    public boolean getIsFromChatNotFound() {
        isFromChatNotFound = preferences.getBoolean("isFromChatNotFound", false);
        return isFromChatNotFound;
    }

    public void setIsFromChatNotFound(boolean isFromChatNotFound) {
        editor.putBoolean("isFromChatNotFound", isFromChatNotFound);
        editor.commit();
        this.isFromChatNotFound = isFromChatNotFound;
    }
    /**
     * Copies the stored set into a new list, so the order follows the set and duplicates are gone.
     * If no set is stored, the last cached list is returned, which may be null.
     */
    public ArrayList<String> getNewlyAddedThreadMemberList() {
        Set<String> defaultValue = null;
        Set<String> employeeIDSet = preferences.getStringSet("NewlyAddedThreadList", defaultValue);
        if (employeeIDSet != null) {
            newlyAddedThreadMemberList = new ArrayList<>(employeeIDSet);
        }
        return newlyAddedThreadMemberList;
    }

    public void setNewlyAddedThreadMemberList(ArrayList<String> newlyAddedThreadMemberList) {
        // The list must be non-null, because addAll iterates it. Duplicates collapse in storage
        // while the field keeps the caller's own list, so storing [a, b, a] saves {a, b}, and a
        // later get can return fewer items in another order.
        Set<String> employeeIDSet = new HashSet<>();
        employeeIDSet.addAll(newlyAddedThreadMemberList);
        editor.putStringSet("NewlyAddedThreadList", employeeIDSet);
        editor.commit();
        this.newlyAddedThreadMemberList = newlyAddedThreadMemberList;
    }

    /**
     * Same copy and fallback rules as the thread member list, stored under its own key.
     */
    public ArrayList<String> getNewlyAddedDocumentMemberList() {
        Set<String> defaultValue = null;
        Set<String> employeeIDSet = preferences.getStringSet("newlyAddedDocumentMemberList", defaultValue);
        if (employeeIDSet != null) {
            newlyAddedDocumentMemberList = new ArrayList<>(employeeIDSet);
        }
        return newlyAddedDocumentMemberList;
    }

    /**
     * Same rules as setNewlyAddedThreadMemberList: the list must be non-null and duplicates
     * collapse in the stored set.
     */
    public void setNewlyAddedDocumentMemberList(ArrayList<String> newlyAddedDocumentMemberList) {
        Set<String> employeeIDSet = new HashSet<>();
        employeeIDSet.addAll(newlyAddedDocumentMemberList);
        editor.putStringSet("newlyAddedDocumentMemberList", employeeIDSet);
        editor.commit();
        this.newlyAddedDocumentMemberList = newlyAddedDocumentMemberList;
    }
    /**
     * Same copy and fallback rules as the thread member list, under the NewlyAddedRoomList key.
     */
    public ArrayList<String> getNewlyAddedRoomMemberList() {
        Set<String> defaultValue = null;
        Set<String> employeeIDSet = preferences.getStringSet("NewlyAddedRoomList", defaultValue);
        if (employeeIDSet != null) {
            newlyAddedRoomMemberList = new ArrayList<>(employeeIDSet);
        }
        return newlyAddedRoomMemberList;
    }

    public void setNewlyAddedRoomMemberList(ArrayList<String> newlyAddedRoomMemberList) {
        Set<String> employeeIDSet = new HashSet<>();
        employeeIDSet.addAll(newlyAddedRoomMemberList);
        editor.putStringSet("NewlyAddedRoomList", employeeIDSet);
        editor.commit();
        this.newlyAddedRoomMemberList = newlyAddedRoomMemberList;
    }

    /**
     * Falls back to a fixed built-in id when nothing is stored, so the result is non-empty even on
     * a fresh install. clearSession writes the returned value back, which stores that fallback
     * explicitly after a clear.
     */
    public String getServerDeviceId() {
        serverDeviceId = preferences.getString("ServerDeviceId", "BF805A72-F329-495D-A480-95D572C75160");
        return serverDeviceId;
    }

    public void setServerDeviceId(String serverDeviceId) {
        editor.putString("ServerDeviceId", serverDeviceId);
        editor.commit();
        this.serverDeviceId = serverDeviceId;
    }

    /**
     * This group of update-version values is kept by clearSession and reset only by
     * clearUpdateVersionPreference or by the individual setters.
     */
    public String getUserNameForUpdateVersion() {
        userNameForUpdateVersion = preferences.getString("userNameForUpdateVersion", "");
        return userNameForUpdateVersion;
    }

    public void setUserNameForUpdateVersion(String userNameForUpdateVersion) {
        editor.putString("userNameForUpdateVersion", userNameForUpdateVersion);
        editor.commit();
        this.userNameForUpdateVersion = userNameForUpdateVersion;
    }

    public String getPasswordForUpdateVersion() {
        passwordForUpdateVersion = preferences.getString("passwordForUpdateVersion", "");
        return passwordForUpdateVersion;
    }

    public void setPasswordForUpdateVersion(String passwordForUpdateVersion) {
        editor.putString("passwordForUpdateVersion", passwordForUpdateVersion);
        editor.commit();
        this.passwordForUpdateVersion = passwordForUpdateVersion;
    }

    public String getTenantIdForUpdateVersion() {
        tenantIdForUpdateVersion = preferences.getString("tenantIdForUpdateVersion", "");
        return tenantIdForUpdateVersion;
    }

    public void setTenantIdForUpdateVersion(String tenantIdForUpdateVersion) {
        editor.putString("tenantIdForUpdateVersion", tenantIdForUpdateVersion);
        editor.commit();
        this.tenantIdForUpdateVersion = tenantIdForUpdateVersion;
    }

    public int getAuthTypeForUpdateVersion() {
        authTypeForUpdateVersion = preferences.getInt("authTypeForUpdateVersion", 0);
        return authTypeForUpdateVersion;
    }

    public void setAuthTypeForUpdateVersion(int authTypeForUpdateVersion) {
        editor.putInt("authTypeForUpdateVersion", authTypeForUpdateVersion);
        editor.commit();
        this.authTypeForUpdateVersion = authTypeForUpdateVersion;
    }

    public String getTokenForUpdateVersion() {
        tokenForUpdateVersion = preferences.getString("tokenForUpdateVersion", "");
        return tokenForUpdateVersion;
    }

    public void setTokenForUpdateVersion(String tokenForUpdateVersion) {
        editor.putString("tokenForUpdateVersion", tokenForUpdateVersion);
        editor.commit();
        this.tokenForUpdateVersion = tokenForUpdateVersion;
    }

    /**
     * This value and the social token, login email and login password below are not kept by
     * clearSession, so they read as empty or 0 after a clear.
     */
    public int getLoginAuthType() {
        loginAuthType = preferences.getInt("loginAuthType", 0);
        return loginAuthType;
    }

    public void setLoginAuthType(int loginAuthType) {
        editor.putInt("loginAuthType", loginAuthType);
        editor.commit();
        this.loginAuthType = loginAuthType;
    }

    public String getSocialToken() {
        socialToken = preferences.getString("socialToken", "");
        return socialToken;
    }

    public void setSocialToken(String socialToken) {
        editor.putString("socialToken", socialToken);
        editor.commit();
        this.socialToken = socialToken;
    }

    public String getLoginEmail() {
        loginEmail = preferences.getString("loginEmail", "");
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        editor.putString("loginEmail", loginEmail);
        editor.commit();
        this.loginEmail = loginEmail;
    }

    public String getLoginPassword() {
        loginPassword = preferences.getString("loginPassword", "");
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        editor.putString("loginPassword", loginPassword);
        editor.commit();
        this.loginPassword = loginPassword;
    }

    /**
     * Stored under UpdateProcess, the same key that clearSession reads directly and carries
     * through its wipe.
     */
    public boolean isUpdateProcess() {
        isUpdateProcess = preferences.getBoolean("UpdateProcess", false);
        return isUpdateProcess;
    }

    public void setUpdateProcess(boolean isUpdateProcess) {
        editor.putBoolean("UpdateProcess", isUpdateProcess);
        editor.commit();
        this.isUpdateProcess = isUpdateProcess;
    }

    /**
     * Uses six separate commits, one per setter. The strings become empty and the auth type 0,
     * which are the same values the getters return when nothing is stored.
     */
    public void clearUpdateVersionPreference() {
        setUserNameForUpdateVersion("");
        setPasswordForUpdateVersion("");
        setTokenForUpdateVersion("");
        setTenantIdForUpdateVersion("");
        setAuthTypeForUpdateVersion(0);
        setUpdateProcess(false);
    }

    /**
     * Defaults to false and is not kept by clearSession.
     */
    public boolean isMinimumFieldSearch() {
        isMinimumFieldSearch = preferences.getBoolean("MinimumFieldSearch", false);
        return isMinimumFieldSearch;
    }

    public void setMinimumFieldSearch(boolean isMinimumFieldSearch) {
        editor.putBoolean("MinimumFieldSearch", isMinimumFieldSearch);
        editor.commit();
        this.isMinimumFieldSearch = isMinimumFieldSearch;
    }

    /**
     * Defaults to true. clearSession drops the key, so notifications read as shown again after a
     * clear.
     */
    public boolean isShowNotification() {
        isShowNotification = preferences.getBoolean("isShowNotification", true);
        return isShowNotification;
    }

    public void setShowNotification(boolean isShowNotification) {
        editor.putBoolean("isShowNotification", isShowNotification);
        editor.commit();
        this.isShowNotification = isShowNotification;
    }

    /**
     * clearSession restores this flag under the literal "Connect-InternationalCall", which equals
     * appInternationalCall, but reads the value through DevicePreferences rather than this getter.
     */
    public boolean isInternationalCall() {
        internationalCall = preferences.getBoolean(appInternationalCall, false);
        return internationalCall;
    }

    public void setInternationalCall(boolean internationalCall) {
        editor.putBoolean(appInternationalCall, internationalCall);
        editor.commit();
        this.internationalCall = internationalCall;
    }

    /**
     * The text form copied from storage by refresh or isUserLoggedIn. clearSession leaves it, and
     * getStringTenantId's value, unchanged while it randomizes the UUID fields.
     */
    public String getStringUserId() {
        return stringUserId;
    }

    public String getStringTenantId() {
        return stringTenantId;
    }

    /**
     * Kept across clearSession.
     */
    public String getSetUpProfileUserId() {
        setUpProfileUserId = preferences.getString("setUpProfileUserId", "");
        return setUpProfileUserId;
    }

    public void setSetUpProfileUserId(String setUpProfileUserId) {
        editor.putString("setUpProfileUserId", setUpProfileUserId);
        editor.commit();
        this.setUpProfileUserId = setUpProfileUserId;
    }

    /**
     * Defaults to false and is not kept by clearSession; the same holds for the downtime record
     * flag below.
     */
    public boolean isDowntimeTestMode() {
        isDowntimeTestMode = preferences.getBoolean("isDowntimeTestMode", false);
        return isDowntimeTestMode;
    }

    public void setDowntimeTestMode(boolean isDowntimeTestMode) {
        editor.putBoolean("isDowntimeTestMode", isDowntimeTestMode);
        editor.commit();
        this.isDowntimeTestMode = isDowntimeTestMode;
    }

    public boolean isDownTimeRecordExist() {
        // The stored key is isDowntimeRecord, which is not the same as the field name.
        isDownTimeRecordExist = preferences.getBoolean("isDowntimeRecord", false);
        return isDownTimeRecordExist;
    }

    public void setDownTimeRecordExist(boolean isDownTimeRecordExist) {
        editor.putBoolean("isDowntimeRecord", isDownTimeRecordExist);
        editor.commit();
        this.isDownTimeRecordExist = isDownTimeRecordExist;
    }

    /**
     * Uses the key severURL, the same spelling clearSession and
     * clearRoutingUrlVariableOnApplicationUpdate use. Any other spelling would read a separate,
     * empty value.
     */
    public String getServerUrl() {
        serverUrl = preferences.getString("severURL", "");
        return serverUrl;
    }

    public void setServerUrl(String severURL) {
        editor.putString("severURL", severURL);
        editor.commit();
        this.serverUrl = severURL;
    }

    /**
     * Like the other routing getters below, this one defaults to an empty string, survives
     * clearSession, and is emptied by clearRoutingUrlVariableOnApplicationUpdate.
     */
    public String getAuthenticationUrl() {
        authenticationUrl = preferences.getString("authenticationURL", "");
        return authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationURL) {
        editor.putString("authenticationURL", authenticationURL);
        editor.commit();
        this.authenticationUrl = authenticationURL;
    }

    public String getEdUrl() {
        edUrl = preferences.getString("edURL", "");
        return edUrl;
    }

    public void setEdUrl(String edURL) {
        editor.putString("edURL", edURL);
        editor.commit();
        this.edUrl = edURL;
    }

    public String getChatUrl() {
        chatUrl = preferences.getString("chatURL", "");
        return chatUrl;
    }

    public void setChatUrl(String chatURL) {
        editor.putString("chatURL", chatURL);
        editor.commit();
        this.chatUrl = chatURL;
    }

    public String getDownTimeUrl() {
        downTimeUrl = preferences.getString("downTimeUrl", "");
        return downTimeUrl;
    }

    public void setDownTimeUrl(String downTimeUrl) {
        editor.putString("downTimeUrl", downTimeUrl);
        editor.commit();
        this.downTimeUrl = downTimeUrl;
    }

    public String getDocumentUrl() {
        documentUrl = preferences.getString("documentUrl", "");
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        editor.putString("documentUrl", documentUrl);
        editor.commit();
        this.documentUrl = documentUrl;
    }


    public String getOpenFirePortNo() {
        openFirePortNo = preferences.getString("openFirePortNo", "");
        return openFirePortNo;
    }

    public void setOpenFirePortNo(String openFirePortNo) {
        editor.putString("openFirePortNo", openFirePortNo);
        editor.commit();
        this.openFirePortNo = openFirePortNo;
    }

    public String getOpenFireDomainName() {
        openFireDomainName = preferences.getString("openFireDomainName", "");
        return openFireDomainName;
    }

    public void setOpenFireDomainName(String openFireDomainName) {
        editor.putString("openFireDomainName", openFireDomainName);
        editor.commit();
        this.openFireDomainName = openFireDomainName;
    }

    /**
     * Stored and cleared together with the routing URLs, although it is a key rather than a URL.
     */
    public String getMatrixChatUserKey() {
        matrixChatUserKey = preferences.getString("matrixChatUserKey", "");
        return matrixChatUserKey;
    }

    public void setMatrixChatUserKey(String matrixChatUserKey) {
        editor.putString("matrixChatUserKey", matrixChatUserKey);
        editor.commit();
        this.matrixChatUserKey = matrixChatUserKey;
    }


    public String getUtilsUrl() {
        utilsUrl = preferences.getString("utilsUrl", "");
        return utilsUrl;
    }

    public void setUtilsUrl(String utilsUrl) {
        editor.putString("utilsUrl", utilsUrl);
        editor.commit();
        this.utilsUrl = utilsUrl;
    }

    public String getOpenFireUrl() {
        openFireUrl = preferences.getString("openFireUrl", "");
        return openFireUrl;
    }

    public void setOpenFireUrl(String openFireUrl) {
        editor.putString("openFireUrl", openFireUrl);
        editor.commit();
        this.openFireUrl = openFireUrl;
    }

    public String getBranchKeyUrl() {
        branchKeyUrl = preferences.getString("branchKeyUrl", "");
        return branchKeyUrl;
    }

    public void setBranchKeyUrl(String branchKeyUrl) {
        editor.putString("branchKeyUrl", branchKeyUrl);
        editor.commit();
        this.branchKeyUrl = branchKeyUrl;
    }

    public String getNotificationUrl() {
        notificationUrl = preferences.getString("notificationUrl", "");
        return notificationUrl;
    }

    public void setNotificationUrl(String notificationUrl) {
        editor.putString("notificationUrl", notificationUrl);
        editor.commit();
        this.notificationUrl = notificationUrl;
    }

    /**
     * Empties the 13 routing values in memory and in storage with one commit. It writes empty
     * strings rather than removing keys, so the getters return empty text either way. All other
     * keys are left as they are.
     */
    public void clearRoutingUrlVariableOnApplicationUpdate() {
        branchKeyUrl = "";
        authenticationUrl = "";
        notificationUrl = "";
        edUrl = "";
        chatUrl = "";
        utilsUrl = "";
        serverUrl = "";
        openFireUrl = "";
        matrixChatUserKey = "";
        openFireDomainName = "";
        openFirePortNo = "";
        downTimeUrl = "";
        documentUrl = "";
        editor.putString("severURL", serverUrl);
        editor.putString("edURL", edUrl);
        editor.putString("authenticationURL", authenticationUrl);
        editor.putString("chatURL", chatUrl);
        editor.putString("downTimeUrl", downTimeUrl);
        editor.putString("branchKeyUrl", branchKeyUrl);
        editor.putString("notificationUrl", notificationUrl);
        editor.putString("utilsUrl", utilsUrl);
        editor.putString("openFireUrl", openFireUrl);
        editor.putString("matrixChatUserKey", matrixChatUserKey);
        editor.putString("openFireDomainName", openFireDomainName);
        editor.putString("openFirePortNo", openFirePortNo);
        editor.putString("documentUrl", documentUrl);
        editor.commit();
    }
    /**
     * The three move-document values are not kept by clearSession, and the public fields mirror
     * storage only after a get or set.
     */
    public String getMoveDocumentId() {
        moveDocumentId = preferences.getString("moveDocumentId", "");
        return moveDocumentId;
    }

    public void setMoveDocumentId(String moveDocumentId) {
        editor.putString("moveDocumentId", moveDocumentId);
        editor.commit();
        this.moveDocumentId = moveDocumentId;
    }

    public String getMoveDocumentParentId() {
        moveDocumentParentId = preferences.getString("moveDocumentParentId", "");
        return moveDocumentParentId;
    }

    public void setMoveDocumentParentId(String moveDocumentParentId) {
        editor.putString("moveDocumentParentId", moveDocumentParentId);
        editor.commit();
        this.moveDocumentParentId = moveDocumentParentId;
    }

    public int getMoveDocumentType() {
        moveDocumentType = preferences.getInt("moveDocumentType", 0);
        return moveDocumentType;
    }

    public void setMoveDocumentType(int moveDocumentType) {
        editor.putInt("moveDocumentType", moveDocumentType);
        editor.commit();
        this.moveDocumentType = moveDocumentType;
    }
}
