/*
 * Holds the shared literals that other code uses to build and read server requests: JSON key
 * names, endpoint path fragments, HTTP header names and methods, file-extension strings,
 * request/result codes and a few layout sizes. It also keeps a handful of non-final static fields
 * that act as global state, and one method, getAPKName, that maps a deployment name to a package
 * file name. Each final field set from a literal or a constant expression is a compile-time
 * constant that Java inlines into the classes that read it, so after changing one, recompile every
 * caller, not just this class.
 */
package com.pelnevio.platform.commons;

public class Commons {

    /**
     * These four fields are not final, so there is one copy per loaded class and any code can
     * reassign them; readers see whatever was written last rather than a fixed value. APP_LOGGER
     * starts true, and the others start as empty strings until something assigns them.
     */
    public static String APK_URL = "";
    public static String APP_VERSION = "";
    public static boolean APP_LOGGER = true;
    public static String APP_LOGGER_ON_OFF = "";

    /**
     * BASE_URL ends without a slash, and paths such as APP_VERSION_METHOD begin without one, so
     * joining them needs an explicit separator. AUTH_CONTROLLER and LOGIN_USER_TOKEN below already
     * begin with a slash.
     */
    public static final String BASE_URL = "http://dev-server.example:5500";
    public static final String APP_VERSION_METHOD = "applicationversion/validateappversion";
    public static final String VERSION_NUMBER = "";
    public static final String VERSION_NUMBER_PARAMETER = "VersionNo";
    public static final String TERMS_URL = "https://www.vendor.example/terms-of-use/";
    public static final String PRIVACY_POLICY_URL = "https://www.vendor.example/privacy-policy/";
    public static final String ABOUT_COMPANY_URL = "https://www.vendor.example/";
    public static final String KNOWLEDGE_BASE_URL = "https://www.vendor.example/knowledgebase/";
    public static final String APP_PACKAGE_NAME = "com.galnelia.bizchat";
    public static final String APP_SUITE_VERSION = "AppSuiteVersion";
    public static final String DB_VERSION = "DatabaseVersion";


    /**
     * Standard HTTP header names, a media type, a charset name and method names, kept as plain
     * strings to pass to a connection's header and method setters.
     */
    public static final String APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ACCEPT = "Accept";
    public static final String UTF_8 = "UTF-8";
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    /**
     * Unlike most paths in this class, these two begin with a slash, so they can be appended
     * straight to a base that ends without one.
     */
    public static final String AUTH_CONTROLLER = "/AuthenticationController";
    public static final String LOGIN_USER_TOKEN = "/GetLoginUserToken";
    public static final String DETAILS = "/details";
    public static final String KEY = "Key";
    public static final String VALUE = "Value";

    public static final String AUTH_USER_A = "AuthenticateUser";
    public static final String AUTH_USER_DELETE_TENANT = "AuthenticateUserForDeleteTenant";
    public static final String AUTHENTICATION_TYPE = "AuthenticationType";
    public static final String SIGN_UP_USER_A = "SignUpUser";
    public static final String UPDATE_EMPLOYEE_USER_PROFILE = "UpdateEmployeeUserProfile";
    public static final String UPDATE_EMPLOYEE_USER = "UpdateEmployeeUser";

    public static final String LOGIN_USER_TOKEN_A = "GetLoginUserToken";
    public static final String REQUEST_ID = "RequesterId";
    public static final String OPERATION_TYPE = "OperationType";
    public static final String FIRST_NAME = "FirstName";
    public static final String LAST_NAME = "LastName";
    public static final String PHONE = "Phone";
    public static final String MESSAGE = "Message";
    public static final String LINKED_IN = "LinkedIn";

    public static final String LOG = "Log";
    public static final String ID = "Id";
    public static final String CATEGORY = "chat";

    public static final String TOKEN_ID = "TokenId";
    public static final String USER_ID = "UserId";

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String EMAIL = "Email";
    public static final String FULL_NAME = "FullName";
    public static final String MEDIA_TYPE = "MediaType";

    public static final String RECIPIENT = "Recipient";
    public static final String FROM = "From";
    public static final String CUSTOM_STATUS_SORT_ORDER = "CustomStatusSortOrder";


    public static final String CHANGE_EMAIL = "ChangeEmail";
    public static final String PASSWORD = "Password";
    public static final String RESET_PASSWORD = "ResetPassword";
    public static final String OLD_PASSWORD = "OldPassword";
    public static final String NEW_PASSWORD = "NewPassword";
    public static final String SET_PRIMARY_USER_PASSWORD = "SetPrimaryUserPassword";
    public static final String SET_INVITED_EMPLOYEE_PASSWORD = "SetupInvitedEmployeeAccount";
    public static final String CHANGE_PASSWORD = "ChangePassword";

    public static final String ACCESS_TOKEN = "AccessToken";

    public static final String TENANT_ID = "TenantId";
    public static final String TENANT_NAME = "TenantName";
    public static final String SUCCESS = "Success";
    public static final String USER_EMAIL = "UserEmail";
    public static final String OAUTH_ACCESS_TOKEN = "OAuthAccessToken";
    public static final String OAUTH_VERIFIER = "oauth_verifier";


    public static final String REQUIRED_SET_PASSWORD = "RequiredSetPassword";
    public static final String INCLUDE_PRIMARY_USER = "IncludePrimaryUser";
    public static final String INCLUDE_INVITED_USER = "IncludeInvitedUser";
    /**
     * Path fragments like these are relative: they have no leading slash and often hold a nested
     * segment, as in tenantusers/canchangepassword, and they are appended to whatever root URL the
     * request code uses.
     */
    public static final String TENANT_USERS = "tenantusers";
    public static final String TENANT_USERS_CAN_CHANGE_PASSWORD = "tenantusers/canchangepassword";
    public static final String GET_INIT_FOR_TENANT_A = "GetInitDataForTenant";
    public static final String TENANT_LIST = "TenantList";
    public static final String TENANT_USERS_AUTHENTICATE_USER = "tenantusers/authenticateuser";
    public static final String USERS_CHANGE_PASSWORD = "employees/changePassword";

    public static final String REGISTER_DEVICE_A = "RegisterDevice";
    public static final String DEVICE_TYPE = "DeviceType";
    public static final String BROWSER = "Browser";
    public static final String REQ_DEVICE_ID = "RequesterDeviceId";
    public static final String REQ_DEVICE_NAME = "RequesterDeviceName";
    public static final String REQUEST_DEVICE_TYPE = "RequesterDeviceType";
    public static final String REQUEST_TYPE = "RequesterType";
    public static final String OS = "OS";
    public static final String REQUEST_TOKEN_ID = "RequestTokenId";
    public static final String SENDER_ID = "<SENDER_ID>";
    public static final String APPLICATION_ID = "ApplicationId";

    public static final String APP_ID = "<APP_ID>";

    public static final String VIEW = "View";
    public static final String ACTION = "action";
    public static final String UPDATE = "Update";
    public static final String INVALID_TOKEN_INFO = "INVALID_TOKEN_INFO";
    /**
     * Add, and the three document role names below, are non-final, so they are not compile-time
     * constants: they cannot be used as switch case labels, and a reassignment anywhere changes
     * what every later reader gets.
     */
    public static String Add = "add";

    public static String DocumentContributor = "contributor";
    public static String DocumentCommentator = "commentator";
    public static String DocumentViewer = "viewer";

    public static final String MULTI_TENANT = "MultiTenant";
    public static final String MESSAGE_PART1 = "MessagePart1";
    public static final String MESSAGE_PART2 = "MessagePart2";


    public static final String UDFGUID = "UDFGUID";
    public static final String ENTITY_FIELD_DEFINITION_ID = "EntityFieldDefinationId";

    public static final String FIELD_TYPE = "FieldType";
    public static final String FIELD_VALUE = "FieldValue";

    public static final String EWP_APP_VERSION = "EwpAppVersion";
    public static final String UDF_BOOL = "UDFBool";
    public static final String UDF_DATE = "UDFDate";
    public static final String UDF_FLOAT = "UDFFloat";
    public static final String UDF_INT = "UDFInt";
    public static final String UDF_STRING = "UDFString";
    public static final String UDF_VALUE_ID = "UDFValueId";
    public static final String DOC_OWNER_ENTITY_ID = "DocOwnerEntityId";
    public static final String DOC_OWNER_ENTITY_TYPE = "DocOwnerEntityType";
    public static final String TEMP_DOCUMENT_REFERENCE_ID = "ClientDocReferenceId";
    public static final String DOC_INPUT_STREAM = "DocInputStream";
    public static final String DOC_FILE_NAME = "DocFileName";
    public static final String DOC_FILE_SIZE_IN_KB = "DocFileSizeInKB";
    public static final String DOC_TITLE = "Title";
    public static final String DOC_MODIFIED_DATE = "DocModifiedDate";
    public static final String THUMBNAIL_ID = "ThumbnailId";
    public static final String DOCUMENT_ID = "DocumentId";
    public static final String DOCX = "docx";
    public static final String VALIDATION_ERROR = "VALIDATION_ERROR";
    public static final String MESSAGE_LIST = "MessageList";

    public static final String HEADER = "~header~";
    public static final String XMPP_CONNECTION_ISSUE = "XMPP CONNECTION ISSUE";

    /**
     * This code is a short because 333 lies outside the byte range of -128 to 127.
     */
    public static final short REPLY_REQ_RES_CODE = 333;
    /**
     * Result codes are stored as bytes, so every value must stay within -128 to 127. They widen to
     * int without a cast wherever an int request code is expected.
     */
    public static final byte CONTACT_TYPE_RESULT_CODE = 0;
    public static final byte TEAMS_RESULT_CODE = 4;
    public static final byte DEPARTMENT_RESULT_CODE = 1;
    public static final byte EMAIL_TYPE_RESULT_CODE = 2;
    public static final byte LOCATION_RESULT_CODE = 3;
    /**
     * 123 still fits in a byte. A code above 127 would need a wider type, as REPLY_REQ_RES_CODE
     * does.
     */
    public static final byte REGION_RESULT_CODE = 123;
    public static final byte REPORTS_TO_RESULT_CODE = 5;
    public static final byte PERSONAL_PHONE_RESULT_CODE = 6;
    public static final byte EMERGENCY_PHONE_RESULT_CODE = 7;
    public static final byte EMERGENCY_EMAIL_RESULT_CODE = 8;
    public static final byte REQUEST_CAMERA_RESULT_CODE = 9;
    public static final byte REQUEST_FILE_RESULT_CODE = 10;
    public static final byte EMERG_TYPE_RESULT_CODE = 11;
    public static final byte PARENT_DEPARTMENT_RESULT_CODE = 11;

    public static final String REGION = "Region";
    public static final String REGION_LANGUAGE = "RegionLanguage";


    //Device Related
    public static final String DEVICE_REQUEST_RECEIVE_TIME = "DeviceRequestReceiveTime";
    public static final String DELIVERY_TYPE = "DeliveryType";
    public static final String DELIVERY_SUB_TYPE = "DeliverySubType";
    public static final String DELIVERY_TIME = "DeliveryTime";
    public static final String ERROR_TYPE = "ErrorType";
    public static final String ERROR_SUB_TYPE = "ErrorSubType";
    public static final String EWP_ERROR_DATA_LIST = "EwpErrorDataList";
    public static final String TENANT_IANATIMEZONE = "TenantIanaTimeZone";

    public static final String IANA_TIMEZONE_ID = "IANATimeZoneId";
    public static final String CURRENT_IANA_TIMEZONE_ID = "CurrentIANATZId";
    public static final String NEWS_LETTER_EXECUTIONTIME = "NewsletterExecutionTime";
    public static final String NEWS_LETTER_WEEKDAY = "NewsletterWeekday";

    /**
     * getAPKName switches on these deployment names, and DEPLOYMENT_NAME is the one currently in
     * use.
     */
    public static final String DEPLOYMENT_NAME_BM = "BMConnect";
    public static final String DEPLOYMENT_NAME_DEVELOPMENT1 = "Development1";
    public static final String DEPLOYMENT_NAME_GA = "GA164";

    /**
     * DEPLOYMENT_NAME_GA, DEPLOYMENT_NAME_PP and DEPLOYMENT_NAME all hold the same text. A single
     * switch can therefore label only one of them, because Java rejects duplicate case labels, and
     * an equals check cannot tell them apart.
     */
    public static final String DEPLOYMENT_NAME_PP = "GA164";
    public static final String DEPLOYMENT_NAME_PMQA = "PMQA";
    public static final String DEPLOYMENT_NAME = "GA164";

    /**
     * Extension strings are lowercase and carry no leading dot. Comparing one with a file name's
     * extension therefore means stripping the dot and lowering the case first, or "PDF" and ".pdf"
     * will not match.
     */
    public static final String PDF = "pdf";
    public static final String DOC = "doc";
    public static final String XLS = "xls";
    public static final String XLSX = "xlsx";
    public static final String CSV = "csv";
    public static final String WPS = "wps";
    public static final String WPD = "wpd";
    public static final String PPT = "ppt";
    public static final String PPTX = "pptx";

    public static final String TXT = "txt";
    public static final String HTML = "html";
    public static final String HTM = "htm";
    public static final String VCF = "vcf";

    public static final String STAR = "star";
    public static final String ZIP = "zip";
    public static final String RA = "ra";
    public static final String RM = "rm";
    public static final String RAR = "rar";

    public static final String AAC = "aac";
    public static final String VOB = "vob";
    public static final String AIF = "aif";
    public static final String AIFF = "aiff";
    public static final String MPA = "mpa";
    public static final String WAV = "wav";
    public static final String M4A = "m4a";
    public static final String OGG = "ogg";
    public static final String MP3 = "mp3";
    public static final String WMA = "wma";
    public static final String WEBM = "webm";
    public static final String AMR = "amr";
    public static final String MID = "mid";
    public static final String AUDIO = "audio";

    public static final String M4V = "m4v";
    public static final String WMV = "wmv";
    public static final String FLV = "flv";
    public static final String SWF = "swf";
    public static final String AVI = "avi";
    public static final String M3U = "m3u";
    public static final String ASX = "asx";
    public static final String ASF = "asf";
    public static final String SKYDRIVE = "skydrive";
    public static final String MOV = "mov";
    public static final String MKV = "mkv";
    public static final String MPEG = "mpeg";
    public static final String MPG = "mpg";
    public static final String THREE_G_TWO = "3g2";
    public static final String THREE_G_P = "3gp";
    public static final String VIDEO = "video";
    public static final String MP4 = "mp4";
    public static final String ICON = "icon";
    public static final String IMAGE = "image";

    public static final String GIF = "gif";
    public static final String PNG = "png";
    public static final String BMP = "bmp";
    public static final String TIF = "tif";
    public static final String ICO = "ico";
    public static final String JPEG = "jpeg";
    public static final String JPG = "jpg";
    public static final String IFF = "iff";

    public static final String FIELD_TEXT = "FieldText";
    public static final String GET_LATITUDE_LONGITUDE = "GetAddress";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";
    public static final String DOWNLOAD_ATTACHMENT = "downloadAttachmentInByte";
    public static final String DOWNLOAD_COPIED_ATTACHMENT = "downloadCopiedAttachmentInByte";

    /**
     * LOGGER_FLAG is mutable shared state that starts false, independent of APP_LOGGER above,
     * which starts true.
     */
    public static boolean LOGGER_FLAG = false;

    public static final String COMMA = ",";
    public static final String SLASH = "/";
    public static final String LIKE = "like";
    public static final String CANCEL_INVITE = "cancelinvite";
    public static final String REACTIVE = "reactivate";
    public static final String RE_INVITE = "reinvite";
    public static final String DATA = "Data";
    public static final int TIME_OUT = 120000;

    public static final String POST_MESSAGE = "postmessages";
    public static final String CHAT_MESSAGE_STATUS = "ChatMessageStatus";

    // Post Related
    public static final String LOGIN_TOKEN = "EwpAccessToken";
    public static final int POST_PAGE_OFFSET = 20;
    public static final int POST_PAGING_SIZE = 10;

    public static final String RGB_COLOR = "RGBColor";
    public static final String PRIMARY = "primary";

    /**
     * This flag has no initializer, so Java sets it to false until some code assigns it.
     */
    public static boolean SKYPE_ON_OFF_FLAG;
    public static final String MOVE = "move";
    public static final String COMPLETE = "complete";

    /**
     * AssignTo is non-final, like Add above, so it is read at run time rather than inlined, and
     * any assignment changes it for every caller.
     */
    public static String AssignTo = "AssignTo";

    public  static final String INVITED_EMPLOYEES = "invitedemployees";

    /**
     * Maps a deployment name to a package file name. PMQA, PMQA2 and any unlisted name, including
     * the current DEPLOYMENT_NAME value, all give the same QA file name, and only BMConnect gives
     * a different one. Passing null throws NullPointerException, because a switch on a String
     * calls hashCode on it.
     */
    public static String getAPKName(String deploymentName) {
        switch (deploymentName) {
            case DEPLOYMENT_NAME_PMQA:
                return "BizChatQA.apk";

            // DEPLOYMENT_NAME_PMQA + 2 is a constant expression that Java evaluates to "PMQA2",
            // which makes it legal as a case label. It returns the same name as the plain PMQA
            // case.
            case DEPLOYMENT_NAME_PMQA + 2:
                return "BizChatQA.apk";

            case DEPLOYMENT_NAME_BM:
                return "BizChatBM.apk";

            // Any name not matched above, such as "GA164" or "Development1", falls back to the QA
            // file name rather than failing.
            default:
                return "BizChatQA.apk";
        }
    }

    /**
     * Small numeric constants typed as byte, in no particular order. Using them in arithmetic
     * promotes them to int, so assigning a result back to a byte needs a cast.
     */
    public static final byte THREE = 3;
    public static final byte TWO = 2;
    public static final byte FIVE = 5;
    public static final byte FOUR = 4;
    public static final byte ONE = 1;
    public static final byte ZERO = 0;
    public static final byte SIX = 6;
    public static final String PRIMARY_EMPLOYEE_FIRST_NAME = "PrimaryEmployeeFisrtName";


    public static final String PRIMARY_EMPLOYEE_LAST_NAME = "PrimaryEmployeeLastName";
    public static final String PRIMARY_EMPLOYEE_EMAIL = "PrimaryEmployeeEmail";

    /**
     * Layout sizes are also bytes, capped at 127. The unit comes from wherever the caller applies
     * these values, not from here.
     */
    public static final byte BOTTOM_MARGIN = 12;

    public static final byte LEFT_MARGIN = 8;
    public static final byte LEFT_PADDING = 5;

    public static final byte DRAWABLE_PADDING = 10;

    public static final String TAG = "TenantRegistration";

    public static final String EMPLOYEES = "employees";
    public static final String EMPLOYEES_PROFILE = "employeesprofile";

    public static final String EMPLOYEES_TENANTS = "employees/tenants";
    public static final String EMPLOYEES_SET_UP_PRIMARY_USER_ACCOUNT = "employees/setupprimaryuseraccount";

    /**
     * Paths ending in a slash, like this one, EMPLOYEES_PRIMARY_USER_TOKENS and
     * EMPLOYEE_RESET_PASSWORD_TOKEN, take a value appended directly as the final path segment.
     */
    public static final String INVITED_EMPLOYEES_TOKEN = "invitedemployees/tokens/";


    public static final String ED = "ed";
    public static final String INVITED_EMPLOYEES_TENANTS = "invitedemployees/tenants";

    public static final String EMPLOYEE_SET_UP_INVITED_EMPLOYEE_ACCOUNT = "employees/setupinvitedemployeeaccount";

    public static final String EMPLOYEES_UPDATE_TENANT = "employees/updatetenant";

    public static final String TEXT = "text";

    public static final String LOGIN_EMAIL = "LoginEmail";
    public static final String TEAMS = "teams";
    public static final String DEPARTMENTS = "departments";
    public static final String LOCATIONS = "locations";
    public static final String TASKS = "tasks";

    public static final String EMPLOYEES_PRIMARY_USER_TOKENS = "employees/primaryusertokens/";

    public static final String EMPLOYEES_RESET_PASSWORD = "employees/resetpassword";
    public static final String EMPLOYEE_SIGN_UP_TENANT = "employees/signuptenant";
    public static final String EMPLOYEE_REQUEST_RESET_PASSWORD = "employees/requestresetpassword";
    public static final String EMPLOYEE_RESET_PASSWORD_TOKEN = "employee/resetpwdtoken/";

    public static final String FORGOT_PASSWORD = "forgotPassword";

    public static final String ROUTING_SERVICE_BASE_URL = "https://routing.vendor.example/Services/Routing/routingservices/";
    /**
     * Concatenating two constants is itself a constant expression, so ROUTING_SERVICE_URL is fixed
     * when compiled and inlined like the others. It is ROUTING_SERVICE_BASE_URL followed by
     * "rooturls", with no added separator because the base ends in a slash.
     */
    public static final String ROUTING_SERVICE_URL = ROUTING_SERVICE_BASE_URL + "rooturls";
    public static final String NEWSLETTER_URL_METHOD = "notifications/updateweeknewsletterinfo";

    public static final String STATUS_CONFIG = "statusconfigs";
    public static final String STATUS_CONFIG_ID = "StatusConfigId";
    public static final String SORT_ORDER_VALUE = "SortOrderValue";

    public static final String STATUS_CONFIG_DELETE = "STATUS_CONFIG_Delete";
    public static final String UPDATE_SORT_ORDER = "statusconfigs/updatesortorder";
    public static final String GET_EMPLOYEE_List = "GetEmployeeList";


    public static final String GET_INVITED_EMPLOYEE_LIST = "GetInviteeList";


    public static final String UPDATE_TENANT = "UpdateTenant";
    public static final String DELETE_TENANT = "DeleteTenant";
    public static final String DELETE_EMPLOYEE = "DeleteEmployee";


    public static final String THUMB_HEIGHT = "ReqThumbnailHeight";
    public static final String THUMB_WIDTH = "ReqThumbnailWidth";
    /**
     * THUMB_SIZE is held as text rather than a number. It can go straight into a string-valued
     * request field, such as the ones keyed by THUMB_HEIGHT and THUMB_WIDTH, but numeric use needs
     * parsing.
     */
    public static final String THUMB_SIZE = "300";

    public static final String INTERNAL_SERVER_ERROR = "Internal Server ERROR";

    public static final String INVALID_LOGIN_TOKEN = "INVALID_LOGIN_TOKEN";


    public static final String PAGES = "pages";


    /**
     * HTTP status values are shorts because 200, 500 and 503 all exceed the byte maximum of 127.
     * They compare to an int response code after widening.
     */
    public static final short CODE_200 = 200;
    public static final short CODE_500 = 500;
    public static final short CODE_503 = 503;


    public static final String RESPONSE = "reponse";

    public static final String SEND_TIMEZONE_MAPPING_ERROR_EMAIL = "sendtimezonemappingerroremail";

    /**
     * These two tags differ only in the numeric path segment, 2 here and 1 below, which selects
     * the endpoint variant.
     */
    public static final String SEND_ERROR_EMAIL_TO_ENGG_GROUP_TAG = "erroremail/2/sendErrorEmail";

    public static final String SEND_ERROR_EMAIL_TO_SUPPORT_GROUP_TAG = "erroremail/1/sendErrorEmail";


    public static final String ACTION_NAME = "ActionName";
    /**
     * Thresholds are floats set from integer literals, which Java widens implicitly. Comparing one
     * with a long elapsed time promotes that long to float.
     */
    public static final float THRESHOLD_TIME = 1000;
    public static final float THRESHOLD_TIME_300 = 300;
    public static final float THRESHOLD_TIME_POST_SCREEN = 1500;
    public static final String NAME = "Name";
}
