/*
 * Gathers the app's shared string keys, log tags, labels, request codes, size limits and a few
 * mutable flags in one class so every screen reads the same values. There are no methods: other
 * code reads the fields by name. Static final Strings and primitives set from constant expressions
 * are inlined into the code that reads them when it is compiled, so changing one only takes effect
 * once that code is recompiled. Fields without final are read at run time and any code can
 * reassign them, which makes them process-wide shared state. Several differently named fields hold
 * equal strings, so they address the same key wherever both are used.
 */
package com.galnelia.bizchat.utils;

/**
 * Every member is static and read through the class name, so no instance is needed to use any
 * value here.
 */
public class Constants {
    /**
     * Has 27 entries: the letters A to Z at indexes 0 to 25, then "#" at index 26 as a final
     * catch-all bucket. The array reference is final but its elements are not, so a write such as
     * ALPHABET[0] = "x" would change it for every reader.
     */
    public static final String[] ALPHABET = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    public static final String Platform_Name = "Android";
    public static final String SELECTED_EMAIL_TYPE = "selectedEmailType";
    public static final String SELECTED_EMERGENCY_PHONE = "selectedEmergencyPhn";
    public static final String SELECTED_PHONE_TYPE = "selectedPhoneType";
    public static final String SELECTED_SOCIAL_LIST = "selectedSocialList";
    public static final String SELECTED_TEAM_LIST = "selectedTeamList";
    public static final String SELECTED_TEAM_OBJ = "selectedTeamObj";
    /**
     * The value contains a space, so it is meant as a readable tag rather than a compact key.
     */
    public static final String SOUND_PLAY_TAG = "Sound Play";
    public static final String SHOW_BY_LOCATION = "showByLocation";
    public static final String SHOW_BY_DEPARTMENT = "ShowByDepartment";
    /**
     * REPORTS_TO has a space and REPORTS_TOS has none, so the two never compare equal and are not
     * interchangeable.
     */
    public static final String REPORTS_TO = "Reports to";
    public static final String REPORTS_TOS = "ReportsTo";
    /**
     * Equal to DL_ACTION_HOME, so a check against either matches the same "home" text.
     */
    public static final String HOME = "home";
    public static final String OTHER = "other";
    public static final String WORK = "work";
    public static final String PERSONAL = "personal";
    public static final String MOBILE = "mobile";
    public static final String FROM_POST_LINK = "FromPostLink";
    public static final String FROM_LOCATION_LINK = "FromLocationLink";
    public static final String FROM_DEPARTMENT_LINK = "FromDepartmentLink";
    public static final String STATUS_CONFIG = "StatusConfig";
    public static final String FROM_TASK_LINK = "FromTaskLink";
    public static final String FROM_CHAT_LINK = "FromChatLink";
    /**
     * Unlike its neighbours this is an int, and it falls inside the 787 to 795 range used by the
     * other redirect codes below; a new code should avoid all of those values so results can still
     * be told apart.
     */
    public static final int REDIRECT_MANAGE_INVITES = 793;
    public static final String REDIRECT_MEMBER_LIST = "RedirectMemberList";
    public static final String REDIRECT_DOCUMENT_LIST = "RedirectDocumentList";
    public static final String REDIRECT_NOTIFICATION_LIST = "RedirectNotificationList";
    public static final String GO_TO_HOME_SCREEN = "GotoHomeScreen";
    public static final String SECONDARY = "SECONDARY";
    public static final String PRIMARY = "PRIMARY";
    public static final String SELF_ID = "selfId";
    public static final String IS_LATLNG = "isLatLng";
    /**
     * Not final, so it is read at run time and any reassignment changes the key for all later
     * readers; SHOW_TASK beside it is final and is inlined instead.
     */
    public static String SHOW_CHAT = "ShowChat";
    public static final String SHOW_TASK = "ShowTask";
    public static String SHOW_POST = "ShowPost";
    public static final String ROOM = "Room";
    /**
     * This group of not-found keys is mutable, while DOCUMENT_NOT_FOUND is final, so only that
     * last one is fixed at compile time.
     */
    public static String CHAT_NOT_FOUND = "ChatNotFound";
    public static String TASK_NOT_FOUND = "TaskNotFound";
    public static String POST_NOT_FOUND = "PostNotFound";
    public static String PROFILE_NOT_FOUND = "ProfileNotFound";
    public static String LOCATION_NOT_FOUND = "LocationNotFound";
    public static String DEPARTMENT_NOT_FOUND = "DepartmentNotFound";
    public static String TEAM_NOT_FOUND = "TeamNotFound";
    public static final String DOCUMENT_NOT_FOUND = "DocumentNotFound";
    public static final String TEAM = "TEAM";
    public static final String TASK_TAG = "Tag";
    public static final String SHOW_MORE = "ShowMore";
    public static final String LOCATION = "Location";
    public static final String LOCATION_DATA = "location";
    public static final String LOCATION_LATITUDE = "locationLat";
    public static final String LOCATION_LONGITUDE = "locationLng";
    public static final String DEPARTMENT = "Department";
    /**
     * EMAIL and EMAIL_LABEL hold the same "email" text, so storing both in one map or bundle would
     * write a single entry.
     */
    public static final String EMAIL = "email";
    public static final String EMAIL_LABEL = "email";
    public static final String MOVE_FOLDER = "Move folder";
    public static final String RESTORE_FOLDER = "Restore folder";
    public static final String UPDATE_FOLDER = "Update folder";
    public static final String ADD_FOLDER = "Add folder";
    public static final String TASK_ID = "TaskID";
    public static final String TASK_REMOVE_ASSIGNEE = "TaskRemoveAssignee";
    /**
     * Mutable, like the other non-final keys, so its value is whatever was last assigned during
     * this process.
     */
    public static String SHOW_TODAY = "SHOW_TODAY";
    public static final String POST_MESSAGE = "PostMessage";
    public static final String SHOW_DOCUMENT = "ShowDocument";
    public static final String MEMBER = "Member";
    public static final String USER = "User";
    public static final String TENANT_USER = "TenantUser";
    public static String SHOW_DIRECTORY = "showDirectory";
    public static final String VALUE = "Value";
    public static final String SELECTED_LABEL = "selectedLabel";
    public static final String DESCRIPTION = "Description";
    public static final String EXIT_APPLICATION = "EXIT_APPLICATION";
    /**
     * CHAT_THREADId ("ThreadId") and THREAD_ID ("threadid") differ only in case, so string
     * comparison treats them as two separate keys.
     */
    public static final String CHAT_THREADId = "ThreadId";
    public static final String Required = "Required";
    public static final String IN_GROUP = "InGroup";
    public static final String TITLE = "title";
    /**
     * Lower-case and non-final, matching the style of THREAD_ID rather than the capitalised keys
     * around it.
     */
    public static String MESSAGE_ID = "messageid";
    public static final String ROOMID = "RoomId";
    public static final String POSITION_INTENT_KEY = "position";
    public static final String SELECTED_TEAM_ID_LIST = "selectedTeamIdList";
    public static final String TAG = "Connect";
    public static final String CHAT_CLIENT_DATA_TAG = "ChatClientData";
    public static final String CLIENT_DATA_TAG = "ClientData";
    public static final String CHAT_SERVER_DATA_TAG = "ChatServerData";
    public static final String GET_CHAT_SERVER_DATA_TAG = "GetOnlyChatServerData";
    public static final String INIT_INTENT_APP_DATA_TAG = "InitTenantAppData";
    /**
     * SERVER_DATA_TAG and SERVER_DATA are the same "ServerData" string, so code using either one
     * refers to the same value.
     */
    public static final String SERVER_DATA_TAG = "ServerData";
    public static final String GET_SERVER_DATA_TAG = "GetOnlyServerData";
    public static final String REGISTER_DEVICE_TAG = "RegisterDevice";
    public static final String SERVER_DATA = "ServerData";
    public static String THREAD_ID = "threadid";
    public static final String NTP_PROCESS_LOG = "NTP_PROCESS_LOG";
    public static String COUNTRY_CODE_PREFERENCE = "countryCodeSharedPreferences";
    public static final String TIMEZONE_DATA_TAG = "TimeZoneChange";
    /**
     * Full sentence with a closing period, suitable for showing or logging as is rather than as a
     * lookup key.
     */
    public static final String TIMEZONE_UPDATED_SUCCESSFULLY = "TimeZone updated successfully.";
    public static final String SYNC_DATA_TAG = "StartSyn";
    public static final String REGION_DATA_TAG = "RegionChange";
    //Image
    public static final String CROPPED_IMAGE_NAME = "/cropped.jpg";
    public static final String THUMBNAIL = "Thumbnail";
    /**
     * Holds a whole content-scheme URI prefix, scheme included, so any comparison with a picked
     * item's URI string has to use that same full form.
     */
    public static final String GOOGLE_PHOTO_URI = "content://com.google.android.apps.photos.content";
    public static final String THUMBNAIL_FILE_NAME = "ewAppsAndroid.jpg";
    public static final int PASSWORD_LENGTH = 8;
    /**
     * Redirect codes take the values 787 to 795 between this block and REDIRECT_MANAGE_INVITES,
     * with no two equal; DOWNTIME_REDIRECT_CODE_FOR_SPLASH (999) and FILE_PICK_REQUEST_CODE (454)
     * sit outside that range.
     */
    public static final int PROFILE_REDIRECT = 787;
    public static final int DEPT_REDIRECT = 789;
    public static final int TEAM_REDIRECT = 788;
    public static final int LOCATION_REDIRECT = 790;
    public static final int TASK_REDIRECT = 791;
    public static final int POST_REDIRECT = 792;
    public static final int CHAT_REDIRECT =794;
    public static final int DOCUMENT_REDIRECT = 795;
    public static final int FILE_PICK_REQUEST_CODE =454 ;
    /**
     * Capitalised profile names; SKYPE_LABEL further down is a lower-case string and does not
     * equal PROFILE_SKYPE.
     */
    public static final String PROFILE_SKYPE = "Skype";
    public static final String PROFILE_TWITTER = "Twitter";
    public static final String PROFILE_LINKEDIN = "LinkedIn";
    public static final String PROFILE_FACEBOOK = "Facebook";
    public static final String LINKEDIN_CALLBACK_URL_KEY = "linkedInCallbackUrl";
    //Date Pickerdialog
    public static final String DATE_PICKER_DIALOG = "Datepickerdialog";
    /**
     * Lower-case and upper-case meridiem markers are both kept so text in either case can be
     * matched or produced without converting it.
     */
    public static final String SMALL_AM = "am";
    public static final String SMALL_PM = "pm";
    public static final String CAP_AM = "AM";
    public static final String CAP_PM = "PM";
    public static final String FULL_NAME = "FullName";
    public static final String CHANGE = "change";
    public static final String TOKENID = "TOKENID";
    public static final String NAME = "Name";
    /**
     * "UTC" is an ID that java.util.TimeZone and java.time accept, so it can be passed directly to
     * those APIs.
     */
    public static final String UTC = "UTC";
    public static final String CTYPE = "COMMAND_TYPE";
    public static final String MANAGER = "manager";
    public static final String CAP_MANAGER = "Manager";
    /**
     * Holds the same text as DEPARTMENT ("Department"), and LOCATION_SERVER_RESPONSE likewise
     * equals LOCATION, so a server value and a local key compare equal.
     */
    public static final String DEPARTMENT_SERVER_RESPONSE = "Department";
    public static final String LOCATION_SERVER_RESPONSE = "Location";
    public static final String EMPLOYEE_GROUP_SERVER_RESPONSE = "EMPLOYEE_GROUP";
    public static final String INVALID_TOKEN_INFO = "INVALID_TOKEN_INFO";
    public static final String INVALID_LOGIN_TOKEN = "INVALID_LOGIN_TOKEN";
    public static final int DOWNTIME_REDIRECT_CODE_FOR_SPLASH = 999;
    public static final String IS_FROM_DOWNTIME = "IS_FROM_DOWNTIME";
    public static final String PARENT_DEPARTMENT = "Parent Department";
    /**
     * Ends with ": " so a message can be concatenated directly after it, e.g. UPDATE_APP +
     * "checking" gives "[UPDATE_APP]: checking".
     */
    public static final String UPDATE_APP = "[UPDATE_APP]: ";
    public static final String SKYPE_PACKAGE_NAME = "com.skype.raider";
    public static final String SKYPE_LABEL = "skype";
    public static final String SELECTED_TYPE = "selectedType";
    /**
     * INFO_TYPE and TYPE are both "type" and so name the same key.
     */
    public static final String INFO_TYPE = "type";
    public static final String TYPE = "type";
    public static final String SELECTED_SOCIAL = "socialProfile";
    public static final String IS_INTERNATIONAL_CALL = "Connect-InternationalCall";
    public static final String POST_WIDGET = "Recent Posts";
    public static final String TASK_WIDGET = "Recent Tasks";
    public static final String CHAT_WIDGET = "Recent Chats";
    public static final String ANNIVERSARY_WIDGET = "Anniversaries";
    public static final String BIRTHDAY_WIDGET = "Birthdays";
    public static final String TEAMS = "Teams";
    public static final String PRIMARY_LABEL = "primary";
    public static final String SECONDARY_LABEL = "secondary";
    /**
     * A format string with one %s on its own line, so String.format(MAIL_BODY, details) puts the
     * details between the two sentences; it is not final and can be replaced at run time.
     */
    public static String MAIL_BODY = "Sorry an error occurred, please try again later.\n%s\nWe would appreciate any feedback or details of what went wrong.";
    public static final String support_email = "support@company.example";
    public static final String MUTE_CHAT_LOG = "MUTE_CHAT_LOG";
    //Department Constants for Data Pass/Retrive

    public static final String IS_ADMIN = "isAdmin";
    public static final String IS_ADMIN_AND_SELF = "isAdminAndSelf";
    public static final String CHANGE_DEPARTMENT_MANAGER = "ChangeManagerDepartment";
    public static final String CHANGE_LOCATION_MANAGER = "ChangeManagerLocation";
    public static final String CHANGE_TEAM_MANAGER = "ChangeManagerTeam";
    public static final String DELETED_MANAGER = "DeleteManager";
    public static final String DEPARTMENT_ID_FOR_DEPT_OBJ = "departmentId";
    public static final String PARENT_DEPARTMENT_ID_FOR_DEPT_OBJ = "parentDepartmentId";
    public static final String LOCATION_ID_FOR_LOC_OBJ = "locationId";
    public static final String DEPT = "DEPT";
    public static final String LOC = "LOC";
    public static final String DEPARTMENT_DELETE = "Department_Delete";
    public static final String LOCATION_DELETE = "Location_Delete";
    public static final String EMPLOYEE_DELETE = "EMPLOYEE_Delete";
    public static final String EMPLOYEE_GROUP_DELETE = "EMPLOYEE_GROUP_Delete";
    public static final String EMPLOYEE_CANCEL = "EMPLOYEE_Cancel";
    /**
     * Deep-link field names: DL_ACTION and DL_PARAMS are lower-case while DL_KEY and DL_VALUE are
     * capitalised, so each must be matched exactly as written when the comparison is
     * case-sensitive.
     */
    public static final String DL_ACTION = "action";
    public static final String DL_PARAMS = "parameters";
    public static final String DL_KEY = "Key";
    /**
     * Same string as VALUE, so the two are interchangeable wherever "Value" is used.
     */
    public static final String DL_VALUE = "Value";
    public static final String DL_PARAM_TENANT_ID = "tenantid";
    public static final String DL_PARAM_ENTITY_ID = "entityid";
    public static final String DL_PARAM_RECIPIENT_USER_ID = "recipientuserid";
    public static final String DL_PARAM_TOKEN_ID = "tokenid";
    public static final String DL_PARAM_NOTIFICATION_ID = "notificationid";
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String CAN_CHANGED_PASSWORD = "SPLASH_CAN_CHANGE_PWD";
    public static String APP_GUIDER_NOTIFICATION = "appGuiderNotification";
    public static String APP_GUIDER_CHAT_PLUS = "appGuiderChatPlus";
    public static String APP_GUIDER_CHAT_FILTERS = "appGuiderChatFilters";
    public static String APP_GUIDER_SETTINGS = "appGuiderSettings";
    public static String APP_GUIDER_CONFIGURATIONS = "appGuiderConfigurations";
    public static String APP_GUIDER_HELP_SUPPORT = "appGuiderHelpAndSupport";
    public static String APP_GUIDER_TASK_TAG_FILTER = "appGuiderTaskTagFilter";
    public static String APP_GUIDER_TASK_DROP_DOWN = "appGuiderTaskDropDown";
    public static String APP_GUIDER_TASK_FILTER = "appGuiderTaskFilter";
    public static String APP_GUIDER_TASK_PLUS = "appGuiderTaskPlus";
    public static String APP_GUIDER_CHAT_ALL_ROOM = "appGuiderChatAllRoom";
    public static String APP_GUIDER_GLOBAL_SEARCH = "appGuiderGlobalSearch";
    public static String APP_GUIDER_CHAT_THREAD_LIST_SEARCH = "appGuiderChatThreadListSearch";
    public static String APP_GUIDER_TODAY_BRIEF = "appGuiderTodayBrief";
    public static String APP_GUIDER_PEOPLE_FAVORITE = "appGuiderPeopleFavorite";
    public static String APP_GUIDER_PEOPLE_DROP_DOWN = "appGuiderPeopleDropDown";
    public static String APP_GUIDER_PEOPLE_PLUS = "appGuiderPeoplePlus";
    /**
     * Mutable shared int that starts at 0 by Java default until some code assigns it; every reader
     * in the process sees the last write.
     */
    public static int ringerModeState;
    /**
     * The product is computed in int arithmetic and then widened: 1000 * 60 * 15 = 900000
     * milliseconds, which fits easily in an int.
     */
    public static long DELAY_ANALYTICS = 1000 * 60 * 15;// 15 minutes

    /**
     * 1024 * 1024 = 1048576 bytes; FOUR_MB is 4194304 and MAX_SIZE_LIMIT is 10485760, both
     * computed in long arithmetic because ONE_MB is long.
     */
    public static final long ONE_MB = 1024 * 1024;
    public static final long FOUR_MB = 4 * ONE_MB;
    public static final long MAX_SIZE_LIMIT = 10 * ONE_MB;
    public static final String INTENT_FOR = "intentFor";
    /**
     * One value used for both axes, as the XY in the name implies, so the result is square (120 by
     * 120).
     */
    public static final int CROPED_IMG_XY = 120;
    public static final String ADDRESS = "address";
    public static final String PHONE = "phone";
    public static final String EMERGENCY_CONTACT = "EmergencyContact";
    public static final String EMPLOYEE_ROLE = "EmployeeRole";
    public static final String RECEIVER = "Receiver";
    public static final String EMPLOYEE_CONTACT = "EmployeeContact";
    /**
     * Equal to EMPLOYEE_CONTACT, so the file key and the contact key share one string.
     */
    public static final String EMPLOYEE_CONTACT_VCF_FILE = "EmployeeContact";
    public static final String EMPLOYEE_DATA = "employeeData";
    public static String STATUS_CONFIG_ID = "configId";

    public static final String FROM_TEAM_LINK = "FromTeamLink";
    public static final String FROM_EMPLOYEE_LINK = "FromEmployeeLink";
    public static final String UPDATE_EMPLOYEE_USER = "UpdateEmployeeUser";
    public static final String DELETE_EMPLOYEE = "DeleteEmployee";
    public static String SIGNUP_COMPANY = "signup_company";
    /**
     * These four mutable flags start false by Java default and keep whatever was last assigned for
     * the life of the process, shared by all readers.
     */
    public static boolean IS_TODAY_FRAGMENT_CLICKED;
    public static boolean IS_TASK_FRAGMENT_CLICKED;
    public static boolean IS_THREAD_FRAGMENT_CLICKED;
    public static boolean IS_MORE_FRAGMENT_CLICKED;

    /**
     * Fixed text "99+" with no number formatting involved.
     */
    public static final String chat_99more = "99+";
    public static final String AT_THE_RATE_CHARACTER = "@";
    /**
     * The leading space separates the "@" from the text before it when the two are concatenated.
     */
    public static final String AT_THE_RATE_CHARACTER_WITH_SPACE = " @";
    public static final String BIRTH_DAY = "birthDay";
    public static final String START_DATE = "startDate";
    public static final String DATA = "data";
    public static final String FILE = "file";

    // Developer Part

    public static final String DevSkypeon ="Skypecall";
    public static final String DevPFDevelopmentRelatedInfoNTPData ="Misc Actions";
    public static final String DevDayString ="Week Day (Like Monday)";
    public static final String DevExecutionTime ="Execution Time (Like 12:00 am)";
    public static final String DevPFPushNotificationHeading ="Push Notification";
    public static final String DevPFTestPushNotification ="Test Push Notification";
    public static final String DevTimeZone ="Time Zone";

    public static final String SHOW_TEAM = "ShowTeam";
    /**
     * Not final, so code can repoint this key at run time, unlike the final keys beside it.
     */
    public static String FROM_WHERE = "from_where";

    public static final String INVITED_EMPLOYEE = "invitedEmployee";
    public static String INVITED_SET_PASSWORD = "invited_set_password";
    public static String COUNTRY_CODE = "countryCode";

    /*Available action in DeepLink*/
    public static final String DL_ACTION_NOTIFICATION = "notification";
    public static final String DL_ACTION_SIGNUP = "signup";
    public static final String DL_ACTION_LOGIN = "login";
    public static final String DL_ACTION_FORGOT_PASSWORD = "forgotpassword";
    public static final String DL_ACTION_MANAGE_INVITIES = "manageinvites";
    public static final String DL_ACTION_MEMBER_LIST = "memberlist";
    public static final String DL_ACTION_DETAIL = "detail";
    public static final String DL_ACTION_SET_EMPLOYEE_PASSWORD = "setemployeepassword";
    public static final String DL_ACTION_SET_PRIMARY_PASSWORD = "setprimarypassword";
    public static final String DL_ACTION_CHAT = "chat";
    public static final String DL_ACTION_THREAD = "thread";
    public static final String DL_ACTION_TASK = "task";
    public static final String DL_ACTION_POST = "post";
    public static final String DL_ACTION_DOCUMENT = "document";
    public static final String DL_ACTION_EMPLOYEE = "employee";
    public static final String DL_ACTION_DEPARTMENT = "department";
    public static final String DL_ACTION_ROOM = "room";
    public static final String DL_ACTION_LOCATION = "location";
    public static final String DL_ACTION_PROFILE = "profile";
    public static final String DL_ACTION_TEAM = "team";
    public static final String DL_ACTION_TODAY = "today";
    public static final String DL_ACTION_LIST = "list";
    public static final String DL_ACTION_HOME = "home";
    public static final String DL_ACTION_ACTIVE = "active";
    public static final String DL_ACTION_DEBUG = "debug";
    public static final String DL_ACTION_INDEX = "index";
    public static final String DL_ACTION_ACCOUNT = "account";
    public static final String DL_PARAM_LINK_NOTIFICATION_ID = "linknotificationid";
    public static final String DL_PARAM_STATUS_CONFIG_ID = "statusconfigid";
    /**
     * Unlike the other DL_PARAM values this one is mixed case ("documentId"), so a case-sensitive
     * lookup must use exactly this spelling.
     */
    public static final String DL_PARAM_DOCUMENT_ID = "documentId";

    public static final String EMPLOYEE = "EMPLOYEE";
    /**
     * Log tags for deep-link handling; the E and P variants are short strings, so filtering logs
     * by one tag does not pick up the others.
     */
    public static final String DEEPLINK_TAG = "DEEPLINK_TAG";
    public static final String DEEPLINK_E_TAG = "Dlink-E";
    public static final String DEEPLINK_P_TAG = "Dlink-P";
}
