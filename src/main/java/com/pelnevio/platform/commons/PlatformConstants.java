/*
 * Shared constants for HTTP header names and values, request method names, log tag prefixes, sync
 * and routing keys, and a few size values. RoutingService uses several of them to build its
 * routing request and its log lines. Most entries are fixed strings. The rest are plain static
 * fields, including two Date fields that hold shared state for the whole process.
 */
package com.pelnevio.platform.commons;

import java.util.Date;

public class PlatformConstants {

    /**
     * CONTENT_TYPE and ACCEPT are header names, and APPLICATION_JSON is the value RoutingService
     * gives both of them on its routing request.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ACCEPT = "Accept";
    /**
     * Tags in square brackets mark the area a log line belongs to; most of them end in a colon and
     * a space so the message can be appended directly.
     */
    public static final String SERVER_TAG = "[SERVER_ERROR]:";
    /**
     * The trailing space lets text that is appended straight after the tag read as a separate
     * word.
     */
    public static final String RESPONSE_TAG = "Response ";
    public static final String APPLICATION_JSON = "application/json";
    public static final String UTF_8 = "UTF-8";
    /**
     * Worked values: KBC is 1024, MBC is 1024 * 1024 = 1048576, and MB is 1048576 / 1024 = 1024.
     */
    public static final int KBC = 1024;
    public static final int MBC = KBC * KBC;
    public static final int MB = MBC / KBC;
    public static final String UPDATE = "update";
    /**
     * Method names that are passed straight to HttpURLConnection.setRequestMethod; RoutingService
     * sends its routing call with PUT.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String COMMA = ",";
    public static final String STAR = "star";
    public static final String TAG = "tag";
    public static final String LIST = "list";
    public static final String CHECK_LIST_ITEMS = "checklistitems";
    public static final String TASK = "task";
    public static final String DOCUMENTS = "documents";
    public static final String TASK_DETAIL = "GetTaskDetail";
    public static final String DOCUMENT_DETAIL = "GetDocumentDetail";
    //region Requests Tags
    public static final String REQUEST_TAG = "Request ";
    public static final String SLASH = "/";
    public static final String ADD = "add";
    //end region
    public static final String SYNC = "sync";

    //region Error Tags
    public static String ERROR_TAG = "[Error]:";
    /**
     * RoutingService passes FAILED and SUCCESS as the status argument when it logs a routing
     * response.
     */
    public static String FAILED = "Failed ";
    public static String SUCCESS = "Success ";
    //Login
    public static final String LOGIN_TAG = "[Login]: ";
    public static String CANCEL_AZURENH_REGISTRATION = "cancelAzureNHRegistration: ";
    public static String REGISTER_AZURENH_REGISTRATION = "registerAzureNHRegistration: ";
    public static String RESOLVE_CLIENT_CONFLICTS = "ResolveClientConflicts: ";
    public static final String DEVICE_ID = "DeviceId";
    public static String SENDANALYTICSDATA = "SendAnalyticsData";
    /**
     * Name under which the routing call's request and response are logged.
     */
    public static String ROUTINGURLS = "RoutingURLs";
    public static final String SYNC_TRANSACTION_ID = "SyncTransactionId";
    public static String TOTAL_RECEIVED_ROW_COUNT = "TotalReceivedRowCount";
    public static String TO_SYNC_TIME = "ToSyncTime";
    public static final String GET_SERVER_DATA_TAG = "GetOnlyServerData";
    public static String AFTER_SYNC_TIME = "AfterSyncTime";
    /**
     * The leading space separates this label from the text that comes before it.
     */
    public static String RESPONSESIZE = " ResponseSize: ";
    public static String SERVER_DATA = "ServerData: ";
    public static String CLIENT_DATA = "ClientData: ";
    public static String ED_SERVER_DATA = "EDServerData: ";
    public static String REMOVE_ITEM = "removeItem";
    public static String REFRESH_FRAGMENT = "refreshFragment";
    public static String SETTING_TAG = "[Setting]: ";
    public static String SYNC_ERROR_TAG = "[Sync_Error]: ";
    public static String COLON_SPACE = ": ";
    public static String CHAT_TAG = "[Chat]: ";
    public static String DBINITILIZATION = "DBInitilization";
    public static String TASK_TAG = "[Task]: ";
    public static String NOTIFICATION_TAG = "[Notification]: ";
    public static String POST_TAG = "[Post]: ";
    public static String PUSH_TAG = "[PushNotification]: ";
    //People//
    public static String PEOPLE_TAG = "[People]: ";
    public static String TODAY_TAG = "[Today]: ";
    public static String DOWNTIME_INFO = "DowntimeInfo";
    public static String CHAT_TYPING = "[ChatTyping]: ";
    public static String CHAT_TYPING_NORMAL = "[ChatTypingNormal]: ";
    public static String GLOBAL_SEARCH_TAG = "[GlobalSearch]: ";
    //NTP
    public static String NTPTIME = "[NTPTime]: ";
    public static String DTIME_TAG = "[DTime]: ";
    //endregion
    public static String DATE_TIME_TAG = "[DateTime]: ";
    public static String BADGE_COUNT_TAG = "[BadgeCount]: ";
    /**
     * Key and value for the downtime test switch; DOWNTIME_TEST_MODE_ON spells out the same pair
     * as key, colon, value.
     */
    public static String DOWNTIME_TEST_MODE_KEY = "downtimetestmode";
    public static String DOWNTIME_TEST_MODE_VALUE = "on";
    public static final String DOWNTIME_SERVICE_BASE_URL_TAG = "downtimeinfo/";
    public static String XMPP_BROADCAST_DOMAIN_NAME = "@broadcast.";
    /**
     * Two mutable timestamps shared across the process; they stay null until some code assigns
     * them.
     */
    public static Date pushReceiveTime, dataRefreshTimeOnUi;
    public static final String DATA_BASE_INSERT_TAG = "[Database_Insert]:";
    public static String DB_SYNC = "[DBSync]: ";
    public static String DOCUMENT_TAG = "[Document]: ";
    public static String MARSHMALLOW = "[Marshmallow]: ";
    public static final String CLIENT_DATA_TAG = "ClientData";
    public static String SERVER_DATA_TAG = "ServerData";
    public static String DATABASE_OPERATION_TAG = "[DatabaseOperation]: ";
    public static String DBINIT = "[DBInit]: ";
    public static String LOGGER_FILE_TAG = "[LoggerFile]: ";
    public static String PLATFORM_TAG = "[Platform]: ";
    public static String ANALYTICS = "[Analytics]: ";

    /**
     * This literal equals DOWNTIME_TEST_MODE_KEY + ":" + DOWNTIME_TEST_MODE_VALUE; the OFF form
     * uses the same key with "off".
     */
    public static String DOWNTIME_TEST_MODE_ON = "downtimetestmode:on";
    public static String DOWNTIME_TEST_MODE_OFF = "downtimetestmode:off";
    public static final String REFRESH_SYNC_INTENT = "RefreshSyncLog";
    public static final String CHAT_SYNC_TAG = "[Chat_Sync]: ";
    public static final String ED_SYNC_TAG = "[ED_Sync]: ";
    public static final String SYNC_TAG = "[SYNC]: ";
    public static final String ED_SYNC = "EdSync";
    public static final String CHAT_SYNC = "ChatSync";
}
