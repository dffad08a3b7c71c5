package com.galnelia.bizchat.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.AddTaskActivity;
import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.LoginActivity;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.ShowDowntimeInfoActivity;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatRoomViewChatActivity;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.mention.ActiveMemberListActivity;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.pushnotification.PushUtils;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageData;
import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskTagModel;
import com.pelnevio.employeedirectory.ActivityStream.PFNotificationLogData;
import com.pelnevio.employeedirectory.employee.EDUserPreferenceDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.CountryCode;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.dbsync.SyncHistory;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.userpreference.PreferenceItem;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.PriorityItem;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * App-wide helpers of the screens: dialogs, keyboard, action bar, dates and times, thumbnails,
 * files and media types, and the shared screen state the fragments pass between them. Everything
 * here is static, so the state fields live as long as the process.
 */
public class Utils {

    /**
     * Folders under external storage. Downloads go to DIR_CONNECT/&lt;module folder&gt;.
     */
    public static final String DIR_CONNECT = "BizChat";
    public static final String DIR_CHAT = "Chat";
    public static final String DIR_AS = "Posts";
    public static final String DIR_TASK = "Tasks";
    public static final String DIR_DOCUMENT = "Documents";
    public static final String DIR_APK = "Apk";
    public static final String DATABASE_NAME = "ewAppsData.db";

    /**
     * Entity label passed to setThumbnailOfEntity for post and chat media, as opposed to people.
     */
    public static final String POST_MEDIA = "PostMedia";

    /**
     * Broadcast actions of the selection row, one per picker screen.
     */
    public static final String RECEIVER_TYPE_CHAT = "SelectionRowChat";
    public static final String RECEIVER_TYPE_PEOPLE = "SelectionRowPeople";
    public static final String RECEIVER_TYPE_POST = "SelectionRowPost";

    /**
     * Separator of the receiver id and name lists stored with posts and task events.
     */
    public static String delimiter = ASPostMessageData.delimiter;

    /**
     * The activity that set itself last, read by code that has no screen of its own.
     */
    public static Activity activity;
    /**
     * The dialog sheet opened last by openDialogSheet; its rows dismiss it.
     */
    public static AlertDialog alertDialog;
    public static ProgressDialog downloadApkLoading;
    public static String downloadedApk = "";

    public static ProgressWheel loading;
    public static ProgressWheel chatFragmentLoading;
    public static ProgressWheel postFragmentLoading;
    public static ProgressWheel moreFragmentLoading;
    public static ProgressWheel notificationFragmentLoading;
    public static ProgressWheel starChatFragmentLoading;
    public static ProgressWheel taskFragmentLoading;

    /**
     * Screen state shared between the home tabs and the screens they open.
     */
    public static int FRAGMENT_POSITION = 0;
    public static int selectedMoreListIndex = 0;
    public static int peopleItemIndex = 0;
    public static int chatFilterByThreadIndex = 0;
    public static int docFilterByIndex = 0;
    public static int textPosition = 0;
    public static String localSearchKeyword = "";
    public static String ScreenName = "";
    public static String intentTypeMore = "more";
    public static String operationType = "";
    public static String taskFilterByStatus = "";
    public static TaskFilterModel taskFilterModel;
    public static ArrayList<TMTaskTagModel> selectedTags = new ArrayList<>();
    public static List<TaskFilterModel> taskSelectedPriorityFilterList = new ArrayList<>();
    public static List<TaskFilterModel> taskSelectedRolesFilterList = new ArrayList<>();
    public static Map<String, String> taskAttachmentFilePath = new HashMap<>();
    public static HashMap<UUID, Bitmap> shownThumbIds = new HashMap<>();
    public static ArrayList<HashMap<String, Object>> sentDataList = new ArrayList<>();
    public static ArrayList<Object> attachmentList = new ArrayList<>();
    public static UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel;

    public static boolean chatWidget = true;
    public static boolean postWidget = true;
    public static boolean taskWidget = true;
    public static boolean birthdayWidget = true;
    public static boolean anniversarryWidget = true;
    public static boolean favoriteTabFlag = false;
    public static boolean moreTabFlag = false;
    public static boolean moreTabFollowUpsFlag = false;
    public static boolean isFromNotificationTab = false;
    public static boolean isSplashLaunch = false;
    public static boolean showAppGuiderInSequence = false;
    public static boolean ON_RETAINSTATE = false;
    public static boolean IS_FROM_FORGOT_PASSWORD = false;
    public static boolean isThreadCreationDone = false;
    public static boolean isThreadCreationInProcess = false;
    public static boolean isAppAlreadyInFG = false;
    public static boolean isFromTenantSelection = false;
    public static boolean isServerNotificationPageAvailable = true;
    public static boolean isServerPostPageAvailable = true;
    public static boolean isDataNotLoaded = false;
    public static boolean isFromGoToConnectLink = false;
    public static boolean isFromGoToDocumentLink = false;

    /**
     * Screen size in pixels, filled by getScreenResolution and used to bound thumbnail sizes.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static final String COMPOSE_BAR_PREFERENCES = "ComposeBarText";
    private static final int TEAL = 0xFF00A091;
    private static final String TEAL_HTML = "#00A091";

    /**
     * Text in the app's typeface, for titles of action bars, menus and dialogs.
     */
    public static SpannableString actionBarTitle(String title) {
        SpannableString spannableString = new SpannableString(title == null ? "" : title);
        if (EdApplication.HELVETICA_NEUE != null) {
            spannableString.setSpan(new TypefaceSpan(EdApplication.HELVETICA_NEUE), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Sets a typeface on the text it covers; android's own TypefaceSpan takes a Typeface only from
     * API 28.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            apply(textPaint);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            apply(textPaint);
        }

        private void apply(Paint paint) {
            // A bold or italic style already on the paint is kept by faking it on the new face.
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            int fake = oldStyle & ~typeface.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(typeface);
        }
    }

    /*
     * ---------------------------------------------------------------- dialogs
     */

    /**
     * A plain message with one OK button. Nothing is shown for a finishing activity.
     */
    public static void alertDialog(Context context, String title, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(actionBarTitle(title));
        builder.setMessage(actionBarTitle(message));
        builder.setCancelable(false);
        builder.setPositiveButton(actionBarTitle(context.getString(R.string.CommonOK)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * One button, whose click goes to the listener. A transparent colour such as 0 keeps the theme's.
     */
    public static void showAlertDialog(Context context, String title, String message, String positiveText,
                                       DialogInterface.OnClickListener listener, int buttonColor) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(actionBarTitle(title))
                .setMessage(actionBarTitle(message))
                .setCancelable(false)
                .setPositiveButton(actionBarTitle(positiveText), listener)
                .create();
        dialog.show();
        colorButtons(dialog, buttonColor);
    }

    /**
     * Two buttons, both handled by the listener, which tells them apart by the button constant.
     */
    public static void showAlertDialogAndHandle(Context context, String title, String message, String positiveText,
                                                String negativeText, DialogInterface.OnClickListener listener, int buttonColor) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(actionBarTitle(title))
                .setMessage(actionBarTitle(message))
                .setCancelable(false)
                .setPositiveButton(actionBarTitle(positiveText), listener)
                .setNegativeButton(actionBarTitle(negativeText), listener)
                .create();
        dialog.show();
        colorButtons(dialog, buttonColor);
    }

    /**
     * Tells the user the entity on screen was deleted meanwhile; the listener usually closes the
     * screen. The dialog cannot be cancelled, so the listener always runs.
     */
    public static void showEntityDeletedAlertDialog(Context context, String title, String message, String positiveText,
                                                    DialogInterface.OnClickListener listener, int buttonColor) {
        showAlertDialog(context, title, message, positiveText, listener, buttonColor);
    }

    private static void colorButtons(AlertDialog dialog, int buttonColor) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        for (Button button : new Button[]{positive, negative}) {
            if (button != null) {
                button.setTypeface(EdApplication.HELVETICA_NEUE);
                // Only a colour with some opacity is applied; 0 and other small values keep the theme's.
                if (android.graphics.Color.alpha(buttonColor) != 0) {
                    button.setTextColor(buttonColor);
                }
            }
        }
    }

    /**
     * Confirms moving a document to the trash. On Delete the document goes through
     * AttachmentUtil.selectOption under the trash label, as in the document menu; the callback
     * gets the server's reply.
     */
    public static void deleteAlertDialog(String message, final Activity context, final String from,
                                         final com.pelnevio.platform.requesthandler.RequestCallback callback,
                                         final com.galnelia.bizchat.fragment.DocumentFragment fragment,
                                         final com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel documentModel, int buttonColor) {
        showAlertDialogAndHandle(context, "", message, context.getString(R.string.CommonDeleteBtn),
                context.getString(R.string.CommonCancelBtn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            log(context, from + ": trash " + documentModel.getEntityId());
                            AttachmentUtil.selectOption(context.getString(R.string.DMTrash), context, documentModel, fragment, callback);
                        }
                    }
                }, buttonColor);
    }

    /**
     * A sheet of rows from the adapter with a cancel button under it. It is kept in alertDialog so
     * the row and cancel listeners can dismiss it.
     */
    public static void openDialogSheet(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener,
                                       DialogInterface.OnCancelListener cancelListener, View.OnClickListener cancelClickListener) {
        View view = View.inflate(context, R.layout.shell_dialog_sheet, null);
        ListView listView = (ListView) view.findViewById(R.id.shellSheetList);
        Button cancel = (Button) view.findViewById(R.id.shellSheetCancel);
        cancel.setTypeface(EdApplication.HELVETICA_NEUE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        cancel.setOnClickListener(cancelClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The add-person choices of the directory: invite one employee or add a favourite.
     */
    public static void showOptionDialog(final Context context) {
        final List<String> options = new ArrayList<>();
        options.add(context.getString(R.string.shell_invite_employee));
        options.add(context.getString(R.string.shell_add_favorite));
        openDialogSheet(context, new com.galnelia.bizchat.adapter.DialogAdapter(context, options), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.dismiss();
                Class<?> target = position == 0 ? com.galnelia.bizchat.AddEmployees.class : com.galnelia.bizchat.AddFavoriteActivity.class;
                context.startActivity(new Intent(context, target));
            }
        }, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public static void showProgress(ProgressDialog progressDialog, String message) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.setMessage(actionBarTitle(message));
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void hideProgress(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window it belonged to is gone already.
                Log.w("Utils", "hideProgress: " + e);
            }
        }
    }

    /**
     * Server downtime: a message with OK and a button to the downtime details. From the splash
     * the details open for result, so the splash carries on when they close. Error handling
     * calls this on the reply's thread; the dialog is shown on the UI thread.
     */
    public static void downtimeDialog(final Context context, final Object response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    downtimeDialog(context, response);
                }
            });
            return;
        }
        LoggerOnlineOps.printLog(PlatformConstantsHolder.DTIME_TAG, "Downtime dialog, reply: " + response);
        showAlertDialogAndHandle(context, "", context.getString(R.string.shell_downtime_message),
                context.getString(R.string.shell_downtime_details), context.getString(R.string.CommonOK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(context, ShowDowntimeInfoActivity.class);
                            if (context instanceof SplashScreenActivity) {
                                ((Activity) context).startActivityForResult(intent, Constants.DOWNTIME_REDIRECT_CODE_FOR_SPLASH);
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    }
                }, 0);
    }

    /**
     * As downtimeDialog, but the screen behind it closes whichever button is pressed.
     */
    public static void downtimeDialogWithFinishActivity(final Activity activity, Object response) {
        LoggerOnlineOps.printLog(PlatformConstantsHolder.DTIME_TAG, "Downtime dialog, reply: " + response);
        showAlertDialogAndHandle(activity, "", activity.getString(R.string.shell_downtime_message),
                activity.getString(R.string.shell_downtime_details), activity.getString(R.string.CommonOK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            activity.startActivity(new Intent(activity, ShowDowntimeInfoActivity.class));
                        }
                        activity.finish();
                    }
                }, 0);
    }

    /**
     * Holds the tag used for downtime logs, read once from PlatformConstants.
     */
    private static class PlatformConstantsHolder {
        static final String DTIME_TAG = com.pelnevio.platform.commons.PlatformConstants.DTIME_TAG;
    }

    /*
     * ---------------------------------------------------------------- session and version
     */

    /**
     * An INVALID_VERSION reply means this build may no longer talk to the server: the update
     * dialog is shown once and chat traffic is held back until the user updates.
     */
    public static void versionHasChanged(final Context context, Object response) {
        if (!(response instanceof EwpException)
                || ((EwpException) response).errorType != EnumsForExceptions.ErrorType.INVALID_VERSION) {
            return;
        }
        if (HomeActivity.versionUpdatePopUp) {
            return;
        }
        HomeActivity.versionUpdatePopUp = true;
        final Activity host = context instanceof Activity ? (Activity) context : activity;
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(host, host.getString(R.string.CommonUpdate), host.getString(R.string.shell_update_message),
                        host.getString(R.string.CommonUpdate), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveUpdateAppPreferenceData();
                                // Storage is needed for the download; its grant comes back as
                                // request 127 and starts the update from there.
                                if (PermissionManager.checkPermission(host, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    updateApplication();
                                } else {
                                    PermissionManager.requestPermission(host, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 127);
                                }
                            }
                        }, 0);
            }
        });
    }

    /**
     * An invalid login token ends the session: local data goes, the user is told and sent to
     * login.
     */
    public static void sessionHasExpired(final Context context, Object response) {
        if (!(response instanceof EwpException)) {
            return;
        }
        Map dataList = ((EwpException) response).dataList;
        if (dataList == null) {
            return;
        }
        boolean expired = false;
        for (Object key : dataList.keySet()) {
            if (key == EnumsForExceptions.ErrorDataType.INVALID_LOGIN_TOKEN || key == EnumsForExceptions.ErrorDataType.INVALID_TOKEN_INFO) {
                expired = true;
            }
        }
        if (expired && !ReportingError.isSessionDialogShowing) {
            showingLoginSessionExpiredAlert(context, activity);
        }
    }

    /**
     * Clears local data and, once the user confirms, opens login. Without an activity on screen
     * the login opens straight away.
     */
    public static void showingLoginSessionExpiredAlert(final Context context, final Activity currentActivity) {
        clearApplicationData(context, true, true);
        if (currentActivity == null || currentActivity.isFinishing()) {
            redirectToLoginPage(context);
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReportingError.isSessionDialogShowing = true;
                showAlertDialog(currentActivity, "", currentActivity.getString(R.string.CommonLoginSessionExpired),
                        currentActivity.getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReportingError.isSessionDialogShowing = false;
                                dialog.dismiss();
                                redirectToLoginPage(currentActivity);
                            }
                        }, 0);
            }
        });
    }

    /**
     * Opens login on a fresh task, so Back cannot return to signed-in screens.
     */
    public static void redirectToLoginPage(Context context) {
        resetAppFragmentVariables();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Drops the signed-in state: the session, the local database, the sync alarm and badges.
     * clearUpdateVersionData also forgets the stored re-login of an update, which must survive
     * while the new build installs. deleteDownloadedFiles removes the downloaded attachments,
     * which must stay while a downloaded APK is waiting in the same folder.
     */
    public static void clearApplicationData(Context context, boolean clearUpdateVersionData, boolean deleteDownloadedFiles) {
        try {
            EwpSession.getSharedInstance().clearSession();
            if (clearUpdateVersionData) {
                EwpSession.getSharedInstance().clearUpdateVersionPreference();
            }
            BaseAppCompatActivity.cancelAlarm();
            // Open handles are closed first, so the next use opens a new, empty database.
            DatabaseOps database = DatabaseOps.defaultDatabase();
            if (database.getWritableDatabase().isOpen()) {
                database.getWritableDatabase().close();
            }
            context.deleteDatabase(DATABASE_NAME);
            if (deleteDownloadedFiles) {
                deleteRecursively(new File(Environment.getExternalStorageDirectory(), DIR_CONNECT));
                deleteRecursively(getConnectCacheDir());
            }
            shownThumbIds.clear();
            PushUtils.clearPushTray(context);
            context.getSharedPreferences(COMPOSE_BAR_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
            resetAppFragmentVariables();
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ", "clearApplicationData: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            Log.w("Utils", "Could not delete " + file);
        }
    }

    /**
     * Puts the shared screen state back to a fresh start, as after login.
     */
    public static void resetAppFragmentVariables() {
        FRAGMENT_POSITION = 0;
        selectedMoreListIndex = 0;
        peopleItemIndex = 0;
        chatFilterByThreadIndex = 0;
        docFilterByIndex = 0;
        localSearchKeyword = "";
        intentTypeMore = "more";
        taskFilterByStatus = "";
        taskFilterModel = null;
        selectedTags.clear();
        taskSelectedPriorityFilterList.clear();
        taskSelectedRolesFilterList.clear();
        favoriteTabFlag = false;
        moreTabFlag = false;
        moreTabFollowUpsFlag = false;
        isFromNotificationTab = false;
        showAppGuiderInSequence = false;
        isServerNotificationPageAvailable = true;
        isServerPostPageAvailable = true;
        isFromGoToConnectLink = false;
        isFromGoToDocumentLink = false;
    }

    /**
     * Keeps the sign-in of this session for the login that follows an update. A social login
     * keeps its token, a password login the password.
     */
    public static void saveUpdateAppPreferenceData() {
        EwpSession session = EwpSession.getSharedInstance();
        session.setUserNameForUpdateVersion(session.getLoginEmail());
        session.setPasswordForUpdateVersion(session.getLoginPassword());
        session.setAuthTypeForUpdateVersion(session.getLoginAuthType());
        session.setTokenForUpdateVersion(session.getSocialToken());
        session.setTenantIdForUpdateVersion(session.getStringTenantId());
    }

    /**
     * The body of the version check: this build's version.
     */
    public static JSONObject prepareVersionObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Commons.VERSION_NUMBER_PARAMETER, Commons.APP_VERSION);
        } catch (JSONException e) {
            LoggerOnlineOps.printLog("[Login]: ", "prepareVersionObject: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return jsonObject;
    }

    public static String getAPKFileName() {
        return Commons.getAPKName(Commons.DEPLOYMENT_NAME);
    }

    /**
     * Starts the update after the storage grant; it is the same as processUpdateApplication.
     */
    public static void updateApplication() {
        processUpdateApplication();
    }

    /**
     * Downloads this deployment's APK with the DownloadManager into DIR_CONNECT/DIR_APK. The
     * NotifyDownloadReceiver installs it when the download completes.
     */
    public static void processUpdateApplication() {
        Context context = EdApplication.getInstance();
        try {
            EwpSession.getSharedInstance().setUpdateProcess(true);
            String apkFileName = getAPKFileName();
            if (TextUtils.isEmpty(Commons.APK_URL)) {
                Commons.APK_URL = EwpSession.getSharedInstance().getServerUrl() + apkFileName;
            }
            File apkDir = new File(Environment.getExternalStorageDirectory(), DIR_CONNECT + File.separator + DIR_APK);
            if (!apkDir.exists() && !apkDir.mkdirs()) {
                LoggerOnlineOps.printLog(Constants.UPDATE_APP, "Could not create " + apkDir);
            }
            File apkFile = new File(apkDir, apkFileName);
            if (apkFile.exists() && !apkFile.delete()) {
                LoggerOnlineOps.printLog(Constants.UPDATE_APP, "Could not delete the old " + apkFile);
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Commons.APK_URL));
            request.setTitle(context.getString(R.string.app_name));
            request.setDestinationUri(Uri.fromFile(apkFile));
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            LoggerOnlineOps.printLog(Constants.UPDATE_APP, "Download started: " + Commons.APK_URL);
            if (activity != null && !activity.isFinishing()) {
                final Activity current = activity;
                current.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadApkLoading = new ProgressDialog(current);
                        showProgress(downloadApkLoading, current.getString(R.string.shell_update_downloading));
                    }
                });
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(Constants.UPDATE_APP, "processUpdateApplication: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * True while none of the app's processes shows its UI in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
                for (String packageName : process.pkgList) {
                    if (packageName.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The launcher badge; 0 removes it.
     */
    public static void resetBadgeCountOnAppIcon(Context context, int count) {
        try {
            if (count <= 0) {
                ShortcutBadger.removeCount(context);
            } else {
                ShortcutBadger.applyCount(context, count);
            }
        } catch (Exception e) {
            Log.w("Utils", "Launcher badge not supported: " + e);
        }
    }

    /**
     * Badge text: empty for none, the number up to 99, "99+" above.
     */
    public static String calculateBadgeCount(int count) {
        if (count <= 0) {
            return "";
        }
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * Marks the notification a link came from as read in the local notification log.
     */
    public static void readNotificationByLink(String linkNotificationId) {
        try {
            new PFNotificationLogData().markAsReadByLink(linkNotificationId);
        } catch (Exception e) {
            LoggerOnlineOps.printLog("Dlink-E", "readNotificationByLink: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /*
     * ---------------------------------------------------------------- keyboard and window
     */

    /**
     * Hides the keyboard shown for the view's window, without asking the view to give up focus.
     */
    public static void hideSoftKeyboardWithoutReq(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard and takes the focus off the view.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.clearFocus();
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard of whatever has focus, and keeps it hidden when the screen comes back.
     */
    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            hideSoftKeyboardWithoutReq(activity, focused);
        }
    }

    /**
     * For fields added at run time: the keyboard goes and the field stops showing its cursor.
     */
    public static void hideKeyboardForDynamicField(Activity activity, EditText editText) {
        hideSoftKeyboardWithoutReq(activity, editText);
        editText.setCursorVisible(false);
    }

    /**
     * Opens the keyboard for a field added at run time, which has just taken focus.
     */
    public static void showKeyboardForDynamicField(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Puts the cursor after the text.
     */
    public static void setCursor(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * The app's cursor colour on a field. Before API 29 the field has no setter for it, so the
     * drawable resource is set on the private field the platform reads.
     */
    public static void setCursorDrawable(EditText editText) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                editText.setTextCursorDrawable(R.drawable.shell_cursor);
            } else {
                java.lang.reflect.Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.setInt(editText, R.drawable.shell_cursor);
            }
        } catch (Exception e) {
            Log.w("Utils", "setCursorDrawable: " + e);
        }
    }

    /**
     * Shows and hides of the action bar then happen at once, without the slide.
     */
    public static void disableABCShowHideAnimation(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
        }
    }

    /**
     * On API 19 the status bar can only be tinted by drawing under it: the placeholder view is
     * sized to the bar and painted. translucent asks the window to draw under the status bar.
     */
    public static void setStatusBarColor(Activity activity, View statusBar, int color, boolean translucent) {
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (statusBar != null) {
            statusBar.getLayoutParams().height = getStatusBarHeight(activity);
            statusBar.setBackgroundColor(color);
            statusBar.setVisibility(View.VISIBLE);
            statusBar.requestLayout();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * The toolbar height of the app theme, which may differ from the platform action bar's.
     */
    public static int getToolBarHeight(Context context) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        int height = attributes.getDimensionPixelSize(0, 0);
        attributes.recycle();
        return height;
    }

    /**
     * Screen height in pixels.
     */
    public static int getHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Pixels for a length in dp on this screen.
     */
    public static float getDIPFromPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Notes the screen size; thumbnails without a size of their own are bounded by it.
     */
    public static void getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * The user's font scale from system settings, or the configuration's when unset.
     */
    public static float getConfigurationForUser(ContentResolver contentResolver, Configuration configuration) {
        return Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, configuration.fontScale);
    }

    /**
     * Shows or hides the image of a link preview; the text block beside it gets a gap only when
     * the image is there.
     */
    public static void showHideImage(RelativeLayout imageLayout, LinearLayout infoLayout, boolean showImage) {
        imageLayout.setVisibility(showImage ? View.VISIBLE : View.GONE);
        int gap = showImage ? (int) getDIPFromPixel(infoLayout.getContext(), 8) : 0;
        infoLayout.setPadding(gap, infoLayout.getPaddingTop(), infoLayout.getPaddingRight(), infoLayout.getPaddingBottom());
    }

    public static void log(Context context, String message) {
        String tag = context == null ? "Utils" : context.getClass().getSimpleName();
        Log.d(tag, message);
        LoggerFile.appendString(tag + ": " + message);
    }

    /*
     * ---------------------------------------------------------------- dates and times
     */

    /**
     * A date in the device's locale. The styles with a platform twin are formatted by the
     * platform Utils; DAY_MONTH_YEAR is day, month name and year.
     */
    public static String formatDate(Context context, Date date, DateStyleEnum.StyleType styleType) {
        if (date == null) {
            return "";
        }
        if (styleType.getDateStyleType() != null) {
            return com.pelnevio.platform.utils.Utils.formatDate(context, date, styleType.getDateStyleType());
        }
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMMyyyy");
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatTime(Context context, Date date, TimeStyleEnum.StyleType styleType) {
        if (date == null) {
            return "";
        }
        return com.pelnevio.platform.utils.Utils.formatTime(context, date, styleType.getTimeStyleType());
    }

    /**
     * Reads back a date that formatDate wrote in the given style. Null when the text does not
     * parse.
     */
    public static Date parseDate(Context context, String text, DateStyleEnum.StyleType styleType) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Date today = new Date();
        // The formatter's own output for today tells which pattern it uses; each candidate is
        // tried until one formats today the same way and parses the text.
        List<DateFormat> candidates = new ArrayList<>();
        candidates.add(DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()));
        candidates.add(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()));
        candidates.add(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()));
        candidates.add(new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMMyyyy"), Locale.getDefault()));
        candidates.add(new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMyyyy"), Locale.getDefault()));
        String formattedToday = formatDate(context, today, styleType).trim();
        for (DateFormat candidate : candidates) {
            if (candidate.format(today).trim().equals(formattedToday)) {
                try {
                    return candidate.parse(text.trim());
                } catch (ParseException e) {
                    Log.w("Utils", "parseDate: " + e);
                }
            }
        }
        for (DateFormat candidate : candidates) {
            try {
                return candidate.parse(text.trim());
            } catch (ParseException e) {
                // The next style is tried.
            }
        }
        return null;
    }

    /**
     * The time pattern of the user's 12/24-hour setting.
     */
    public static String getTimeFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    }

    /**
     * Today's weekday name on this device.
     */
    public static String getTime() {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
    }

    /**
     * The time now on this device, in the user's 12/24-hour form.
     */
    public static String getTimeZone(Context context) {
        return new SimpleDateFormat(getTimeFormat(context), Locale.getDefault()).format(new Date());
    }

    public static String getDaybyTimeZone(Context context, String timeZoneId) {
        return formatNow("EEEE", TimeZone.getTimeZone(timeZoneId), 0);
    }

    public static String getTimeByTimeZone(Context context, String timeZoneId) {
        return formatNow(getTimeFormat(context), TimeZone.getTimeZone(timeZoneId), 0);
    }

    /**
     * The weekday in the zone, shifted by an offset in milliseconds; used when a zone id is not
     * known and only the other side's offset is.
     */
    public static String getDaybyTimeZoneByOffSet(Context context, String timeZoneId, long offsetMillis) {
        return formatNow("EEEE", TimeZone.getTimeZone(timeZoneId), offsetMillis);
    }

    public static String getTimeByTimeZoneByOffSet(Context context, String timeZoneId, long offsetMillis) {
        return formatNow(getTimeFormat(context), TimeZone.getTimeZone(timeZoneId), offsetMillis);
    }

    private static String formatNow(String pattern, TimeZone timeZone, long offsetMillis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /**
     * How far the second zone is ahead of the first now, as "+5:30", "-1:00" or "0:00".
     */
    public static String getDiffBetTimeZone(String fromTimeZoneId, String toTimeZoneId) {
        long now = System.currentTimeMillis();
        long diff = TimeZone.getTimeZone(toTimeZoneId).getOffset(now) - TimeZone.getTimeZone(fromTimeZoneId).getOffset(now);
        return formatOffset(diff);
    }

    /**
     * How far a zone given by its offset in minutes is ahead of the device zone's standard time.
     */
    public static String getDiffBetTimeZoneByViewUserOffset(String timeZoneId, float offsetMinutes) {
        long diff = (long) (offsetMinutes * 60 * 1000) - TimeZone.getTimeZone(timeZoneId).getRawOffset();
        return formatOffset(diff);
    }

    private static String formatOffset(long diffMillis) {
        long minutes = Math.abs(diffMillis) / 60000;
        String sign = diffMillis > 0 ? "+" : diffMillis < 0 ? "-" : "";
        return String.format(Locale.US, "%s%d:%02d", sign, minutes / 60, minutes % 60);
    }

    /**
     * The device zone's offset now, as "UTC+05:30".
     */
    public static String getCurrentTimezoneOffset() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        int minutes = Math.abs(offset) / 60000;
        return String.format(Locale.US, "UTC%s%02d:%02d", offset >= 0 ? "+" : "-", minutes / 60, minutes % 60);
    }

    /**
     * A date whose fields hold UTC wall time, moved to the same instant's local wall time.
     */
    public static Date getLocalDateFromUTCDate(Date utcDate) {
        if (utcDate == null) {
            return null;
        }
        return new Date(utcDate.getTime() + TimeZone.getDefault().getOffset(utcDate.getTime()));
    }

    /**
     * A stored message time as a label relative to today: today or yesterday, a weekday within
     * the week, else the short date; each followed by the time. Unparsable text is returned as
     * it is.
     */
    public static String getDateTime(Context context, String createdAt) {
        try {
            Date sent = TimeMapper.getInstance(context).getDeviceTimeFromAccurateUTCTime(
                    com.pelnevio.platform.utils.Utils.dateFromString(createdAt, true, true));
            String strDate = formatDate(context, sent, DateStyleEnum.StyleType.SHORT);
            String strTime = formatTime(context, sent, TimeStyleEnum.StyleType.SHORT);
            Calendar calendar = Calendar.getInstance();
            for (int daysBack = 0; daysBack < 7; daysBack++) {
                if (strDate.equals(formatDate(context, calendar.getTime(), DateStyleEnum.StyleType.SHORT))) {
                    String day;
                    if (daysBack == 0) {
                        day = context.getString(R.string.PFActivityStreamToday);
                    } else if (daysBack == 1) {
                        day = context.getString(R.string.ChatYesterday);
                    } else {
                        day = com.galnelia.bizchat.chat.ChatSystemMessages.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
                    }
                    return day + ", " + strTime;
                }
                calendar.add(Calendar.DATE, -1);
            }
            return strDate + ", " + strTime;
        } catch (Exception e) {
            Log.w("Utils", "getDateTime: " + e);
            return createdAt;
        }
    }

    /**
     * When a sync ran: its start in the medium date and the long time.
     */
    public static String FormattedDateSyncHistory(Activity activity, SyncHistory syncHistory) {
        Date start = syncHistory.getActionStartTime();
        return formatDate(activity, start, DateStyleEnum.StyleType.MEDIUM) + " " + formatTime(activity, start, TimeStyleEnum.StyleType.LONG);
    }

    /**
     * Date and time lines of an employee's status period, under the keys "date" and "time". An
     * all-day period has no time line.
     */
    public static Map<String, String> generateDateTimeToDisplay(Context context, EmployeeQuickView employeeQuickView, boolean allDay) {
        Map<String, String> dateTime = new HashMap<>();
        Date start = statusDate(employeeQuickView, "PeriodStartDate");
        Date end = statusDate(employeeQuickView, "PeriodEndDate");
        String date = formatDate(context, start, DateStyleEnum.StyleType.MEDIUM);
        String endDate = formatDate(context, end, DateStyleEnum.StyleType.MEDIUM);
        if (!TextUtils.isEmpty(endDate) && !endDate.equals(date)) {
            date = date + " - " + endDate;
        }
        String time = "";
        if (!allDay && start != null) {
            time = formatTime(context, start, TimeStyleEnum.StyleType.SHORT);
            if (end != null) {
                time = time + " - " + formatTime(context, end, TimeStyleEnum.StyleType.SHORT);
            }
        }
        dateTime.put("date", date);
        dateTime.put("time", time);
        return dateTime;
    }

    private static Date statusDate(EmployeeQuickView employeeQuickView, String key) {
        Object value = employeeQuickView.getMoreDataDict().get(key);
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return null;
        }
        Date utc = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(
                com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(value.toString()));
        return utc;
    }

    /**
     * A time zone id is trusted only when the device knows it; unknown ids resolve to plain GMT.
     */
    public static boolean validateTimezone(String timeZoneId) {
        if (TextUtils.isEmpty(timeZoneId) || "GMT".equals(timeZoneId)) {
            return false;
        }
        return Arrays.asList(TimeZone.getAvailableIDs()).contains(timeZoneId);
    }

    /*
     * ---------------------------------------------------------------- files and media types
     */

    /**
     * Where an attachment is kept once downloaded:
     * &lt;external storage&gt;/DIR_CONNECT/&lt;module folder&gt;/&lt;thumbnail id&gt;/&lt;file name&gt;.
     */
    public static String getOriginalFilePath(String dirType, String thumbnailId, String fileName) {
        return Environment.getExternalStorageDirectory() + File.separator + DIR_CONNECT + File.separator + dirType
                + File.separator + thumbnailId + File.separator + fileName;
    }

    /**
     * Writes a downloaded attachment to its place from getOriginalFilePath and returns that path.
     */
    public static String saveInputStreamData(InputStream inputStream, String fileName, String dirType, String thumbnailId) throws IOException {
        File target = new File(getOriginalFilePath(dirType, thumbnailId, fileName));
        writeStream(inputStream, target);
        return target.getAbsolutePath();
    }

    /**
     * Writes a downloaded data file into the app's cache folder and returns its path.
     */
    public static String saveInputStreamDataOfData(InputStream inputStream, String fileName) {
        File target = new File(getConnectCacheDir(), fileName);
        try {
            writeStream(inputStream, target);
        } catch (IOException e) {
            LoggerOnlineOps.printLog("[Login]: ", "saveInputStreamDataOfData: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return target.getAbsolutePath();
    }

    static void writeStream(InputStream inputStream, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Could not create " + parent);
        }
        OutputStream outputStream = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Expands a gzip file over the destination file.
     */
    public static void unGunzipFile(String gzipPath, String destinationPath) throws IOException {
        writeStream(new GZIPInputStream(new FileInputStream(gzipPath)), new File(destinationPath));
    }

    /**
     * Copies an attachment picked on this device to where the download of the same attachment
     * would go, so it is not downloaded again. A copy in the app's cache is removed afterwards.
     */
    public static void moveImageToTargetDirectory(String dirType, String sourcePath, String fileName, String thumbnailId) {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        File source = new File(sourcePath);
        try {
            writeStream(new FileInputStream(source), new File(getOriginalFilePath(dirType, thumbnailId, fileName)));
            if (source.getAbsolutePath().startsWith(getConnectCacheDir().getAbsolutePath()) && !source.delete()) {
                Log.w("Utils", "Could not delete " + source);
            }
        } catch (IOException e) {
            LoggerOnlineOps.printLog(PlatformConstantsHolder.DTIME_TAG, "moveImageToTargetDirectory: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * The app's cache folder for temporary files.
     */
    public static File getConnectCacheDir() {
        File dir = new File(EdApplication.getInstance().getCacheDir(), DIR_CONNECT);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w("Utils", "Could not create " + dir);
        }
        return dir;
    }

    /**
     * A new file for a camera picture, shared through the app's file provider.
     */
    public static Uri getOutputMediaFileUri() {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_CONNECT);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w("Utils", "Could not create " + dir);
        }
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        return fileUri(EdApplication.getInstance(), file);
    }

    private static Uri fileUri(Context context, File file) {
        return android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Stores the bitmap in the gallery and returns its content address.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Profile", null);
        return Uri.parse(path);
    }

    public static int sizeOf(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * The extension after the last dot, lower case; "" when there is none.
     */
    public static String getExtensionByFileName(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * Media type by file extension; unknown extensions are NONE.
     */
    public static MediaType getEnumFromFileExtension(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase(Locale.US).replace(".", "");
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "bmp": case "ico": case "webp": case "heic":
                return MediaType.IMAGE;
            case "gif":
                return MediaType.GIF;
            case "mp4": case "3gp": case "mov": case "avi": case "mkv": case "wmv": case "m4v":
                return MediaType.VIDEO;
            case "mp3": case "wav": case "aac": case "m4a": case "amr": case "ogg": case "wma":
                return MediaType.AUDIO;
            case "doc": case "docx": case "rtf": case "odt":
                return MediaType.DOCUMENT;
            case "xls": case "xlsx": case "ods":
                return MediaType.XLS;
            case "csv":
                return MediaType.CSV;
            case "ppt": case "pptx": case "pps": case "odp":
                return MediaType.PPT;
            case "pdf":
                return MediaType.PDF;
            case "txt": case "log":
                return MediaType.TEXT;
            case "htm": case "html":
                return MediaType.HTML;
            case "vcf":
                return MediaType.VCF;
            case "zip": case "rar": case "7z": case "gz":
                return MediaType.ZIP;
            default:
                return MediaType.NONE;
        }
    }

    /**
     * Media type from the file name alone, by its extension.
     */
    public static MediaType getMediaTypeByFileNameForOffline(String fileName) {
        return getEnumFromFileExtension(getExtensionByFileName(fileName));
    }

    /**
     * Media type from the MIME type the platform knows for the file name, falling back to the
     * extension table: an image, GIF, video or audio; any other file is a DOCUMENT, as the chat's
     * attachment tabs count it and the share screens read it.
     */
    public static MediaType getMediaTypeByFileName(String fileName) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionByFileName(fileName));
        if (mime != null) {
            if (mime.equals("image/gif")) {
                return MediaType.GIF;
            } else if (mime.startsWith("image/")) {
                return MediaType.IMAGE;
            } else if (mime.startsWith("video/")) {
                return MediaType.VIDEO;
            } else if (mime.startsWith("audio/")) {
                return MediaType.AUDIO;
            }
        }
        MediaType type = getMediaTypeByFileNameForOffline(fileName);
        return type == MediaType.IMAGE || type == MediaType.GIF || type == MediaType.VIDEO || type == MediaType.AUDIO ? type : MediaType.DOCUMENT;
    }

    /**
     * A size in KB as text: "512 KB", "1.5 MB", "2.25 GB".
     */
    public static String getFileSize(double sizeInKB) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (sizeInKB < 1024) {
            return format.format(sizeInKB) + " KB";
        } else if (sizeInKB < 1024 * 1024) {
            return format.format(sizeInKB / 1024) + " MB";
        }
        return format.format(sizeInKB / (1024 * 1024)) + " GB";
    }

    public static String getFileSize(Double sizeInKB) {
        return getFileSize(sizeInKB == null ? 0 : sizeInKB.doubleValue());
    }

    /**
     * A size in bytes as text, for the compose bar's attachment row.
     */
    public static String getFileSizeForCompausbar(long sizeInBytes) {
        return getFileSize(sizeInBytes / 1024.0);
    }

    /**
     * Free space on external storage in KB.
     */
    public static double getAvailableSpaceInKB() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes() / 1024.0;
    }

    public static double roundTwoDecimals(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Opens a downloaded file in an app that can view it. Without such an app the user is told
     * the format is not supported.
     */
    public static void openFile(Context context, String path, String fileName, String thumbnailId, MediaType mediaType, String from) {
        File file = new File(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionByFileName(fileName));
        if (mime == null) {
            mime = mediaType == MediaType.IMAGE ? "image/*" : mediaType == MediaType.VIDEO ? "video/*"
                    : mediaType == MediaType.AUDIO ? "audio/*" : "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(context, file), mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log(context, from + ": no viewer for " + fileName + " (" + thumbnailId + ")");
            alertDialog(context, "", context.getString(R.string.PFActivityStreamFileFormatMsgAnd));
        }
    }

    /**
     * The local database copied to the app's own cache folder, for support.
     */
    public static void copyDBToSDCard(Context context) {
        try {
            writeStream(new FileInputStream(context.getDatabasePath(DATABASE_NAME)),
                    new File(getConnectCacheDir(), DATABASE_NAME));
        } catch (IOException e) {
            LoggerOnlineOps.printLog("[Support]: ", "copyDBToSDCard: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Zips the copied database and offers it to a mail app, addressed to support.
     */
    public static void sendLocalDataBase() {
        final Activity current = activity;
        if (current == null) {
            return;
        }
        try {
            File database = new File(getConnectCacheDir(), DATABASE_NAME);
            if (!database.exists()) {
                copyDBToSDCard(current);
            }
            File zip = new File(database.getParentFile(), DATABASE_NAME + ".zip");
            java.util.zip.ZipOutputStream zipStream = new java.util.zip.ZipOutputStream(new FileOutputStream(zip));
            try {
                zipStream.putNextEntry(new java.util.zip.ZipEntry(DATABASE_NAME));
                InputStream in = new FileInputStream(database);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    zipStream.write(buffer, 0, read);
                }
                in.close();
                zipStream.closeEntry();
            } finally {
                zipStream.close();
            }
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/zip");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.support_email});
            intent.putExtra(Intent.EXTRA_SUBJECT, current.getString(R.string.PFHelpAndSupportSendDatabase));
            intent.putExtra(Intent.EXTRA_TEXT, prePareLogFileMailContent(current));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri(current, zip));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    current.startActivity(Intent.createChooser(intent, current.getString(R.string.PFLogEmailVia)));
                }
            });
        } catch (IOException e) {
            LoggerOnlineOps.printLog("[Support]: ", "sendLocalDataBase: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * The body of mails to support: who, on which build and device.
     */
    public static String prePareLogFileMailContent(Context context) {
        SupportAlertEmail identification = new SupportAlertEmail(context);
        identification.appendIdentificationData();
        return Html.fromHtml(identification.messageBody).toString()
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /*
     * ---------------------------------------------------------------- thumbnails and initials
     */

    /**
     * The server address of uploaded thumbnails and media.
     */
    public static String getMediaBaseUrl(Context context) {
        return Singleton.getMediaBase(context);
    }

    private static String mediaUrl(Context context, String thumbnailId, String fileName) {
        return getMediaBaseUrl(context) + EwpSession.getSharedInstance().getTenantId() + "/" + thumbnailId + "/" + fileName;
    }

    private static boolean hasThumbnail(String thumbnailId, String fileName) {
        return !TextUtils.isEmpty(thumbnailId) && !TextUtils.isEmpty(fileName)
                && !com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(thumbnailId)
                && !com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(fileName);
    }

    /**
     * A person's or group's picture from the server. People without a picture, and people
     * while theirs loads, show their initials; media without a picture show nothing.
     */
    public static void setThumbnailOfEntity(Context context, String firstName, String lastName, String thumbnailId,
                                            String fileName, ImageView imageView, String entityLabel) {
        Drawable placeholder = POST_MEDIA.equals(entityLabel)
                ? ContextCompat.getDrawable(context, android.R.color.transparent)
                : getTextDrawableByName(getCharacterString(firstName), getCharacterString(lastName));
        if (!hasThumbnail(thumbnailId, fileName)) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        Picasso.get().load(mediaUrl(context, thumbnailId, fileName)).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * A thumbnail scaled to the given size, or bounded by the screen when the size is 0.
     */
    public static void setOrResizeThumbnailOfEntity(Context context, ImageView imageView, String thumbnailId, String fileName,
                                                    int width, int height) {
        if (!hasThumbnail(thumbnailId, fileName)) {
            imageView.setImageResource(R.drawable.img_video_place_holder);
            return;
        }
        if (width <= 0 || height <= 0) {
            if (screenWidth == 0) {
                getScreenResolution(context);
            }
            width = screenWidth;
            height = screenHeight;
            Picasso.get().load(mediaUrl(context, thumbnailId, fileName)).resize(width, height).centerInside().onlyScaleDown()
                    .placeholder(R.drawable.img_video_place_holder).into(imageView);
            return;
        }
        Picasso.get().load(mediaUrl(context, thumbnailId, fileName)).resize(width, height).centerCrop()
                .placeholder(R.drawable.img_video_place_holder).into(imageView);
    }

    /**
     * A document's thumbnail: the downloaded file when it is on the device, else the server's.
     */
    public static void setThumbnailOfDM(Context context, String thumbnailId, String fileStorageId, String fileName,
                                        ImageView imageView, String label) {
        File local = new File(getOriginalFilePath(DIR_DOCUMENT, thumbnailId, fileName));
        if (local.exists() && getMediaTypeByFileNameForOffline(fileName) == MediaType.IMAGE) {
            Picasso.get().load(local).resize(300, 300).centerCrop().placeholder(R.drawable.img_video_place_holder).into(imageView);
        } else if (hasThumbnail(thumbnailId, fileName)) {
            Picasso.get().load(mediaUrl(context, thumbnailId, fileName)).placeholder(R.drawable.img_video_place_holder)
                    .error(R.drawable.img_video_place_holder).into(imageView);
        } else {
            setFileIconOnImageView(getMediaTypeByFileNameForOffline(fileName).getId(), imageView, "");
        }
    }

    /**
     * The small file-type icon of a list row.
     */
    public static void showThumbnailFromLocalResource(Context context, ImageView imageView, int mediaType) {
        imageView.setImageResource(fileIcon(mediaType, false));
    }

    /**
     * The large file-type icon; an image or video on the device shows itself instead.
     */
    public static ImageView setFileIconOnImageView(int mediaType, ImageView imageView, String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Bitmap preview = null;
            if (mediaType == MediaType.IMAGE.getId()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                preview = BitmapFactory.decodeFile(path, options);
            } else if (mediaType == MediaType.VIDEO.getId()) {
                preview = android.media.ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (preview != null) {
                imageView.setImageBitmap(preview);
                return imageView;
            }
        }
        imageView.setImageResource(fileIcon(mediaType, true));
        return imageView;
    }

    private static int fileIcon(int mediaType, boolean large) {
        if (mediaType == MediaType.PDF.getId()) {
            return large ? R.drawable.ic_pdf_large : R.drawable.ic_pdf_file;
        } else if (mediaType == MediaType.DOCUMENT.getId() || mediaType == MediaType.TEXT.getId()) {
            return large ? R.drawable.ic_doc_large : R.drawable.ic_doc_file;
        } else if (mediaType == MediaType.XLS.getId() || mediaType == MediaType.CSV.getId()) {
            return large ? R.drawable.ic_xlsicon_large : R.drawable.ic_xls_file;
        } else if (mediaType == MediaType.PPT.getId()) {
            return large ? R.drawable.ic_ppt_large : R.drawable.ic_ppt_file;
        } else if (mediaType == MediaType.ZIP.getId()) {
            return large ? R.drawable.ic_zip_large : R.drawable.ic_zip_file;
        } else if (mediaType == MediaType.AUDIO.getId()) {
            return large ? R.drawable.ic_mp3_large_play : R.drawable.ic_mp3_file;
        } else if (mediaType == MediaType.IMAGE.getId() || mediaType == MediaType.VIDEO.getId() || mediaType == MediaType.GIF.getId()) {
            return R.drawable.img_video_place_holder;
        }
        return large ? R.drawable.ic_none_large : R.drawable.ic_none_file;
    }

    /**
     * The first character of a name, upper case; a whole emoji counts as one character.
     */
    public static String getCharacterString(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.substring(0, Character.charCount(trimmed.codePointAt(0))).toUpperCase(Locale.getDefault());
    }

    /**
     * The background colour of initials pictures.
     */
    public static int getProfileImageColor() {
        return ContextCompat.getColor(EdApplication.getInstance(), R.color.lightTeal);
    }

    /**
     * A round picture with the initials of the names.
     */
    public static TextDrawable getTextDrawableByName(String firstName, String lastName) {
        return TextDrawable.builder().round().build(getCharacterString(firstName) + getCharacterString(lastName), getProfileImageColor());
    }

    /**
     * The round picture of someone without a name yet.
     */
    public static TextDrawable getEmptyTextDrawable() {
        return TextDrawable.builder().round().build("", getProfileImageColor());
    }

    public static SpannableString getBoldString(String text) {
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * HTML of the text with each match of the query, in any case, coloured teal.
     */
    public static String tealSearchKey(String query, String text) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(text)) {
            return text;
        }
        Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement("<font color='" + TEAL_HTML + "'>" + matcher.group() + "</font>"));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Shows a chat message with mentions. A tapped person opens their profile, a tapped team,
     * department or location its page, a tapped @active the members who were active then (the
     * message id is the text view's tag); mentions of a message not yet sent do nothing.
     */
    public static void setTextViewHTML(TextView textView, String html, final Context context, ChatMessageStatus status) {
        Spanned spanned = Html.fromHtml(html == null ? "" : html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            if (status == ChatMessageStatus.INPROGRESS || status == ChatMessageStatus.FAIL) {
                continue;
            }
            // A mention links to "<id>-<receiver type>".
            final String target = span.getURL();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openMention(context, target, String.valueOf(widget.getTag()));
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(TEAL);
                    paint.setUnderlineText(false);
                }
            }, start, end, flags);
        }
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void openMention(Context context, String target, String chatMessageId) {
        int split = target.lastIndexOf('-');
        if (split < 0) {
            return;
        }
        String id = target.substring(0, split);
        int type;
        try {
            type = Integer.parseInt(target.substring(split + 1));
        } catch (NumberFormatException e) {
            return;
        }
        Intent intent;
        if (type == ReceiverType.INTERNALUSER.getId()) {
            intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("employeeData", id);
        } else if (type == ReceiverType.ACTIVE.getId()) {
            // A room looked at without joining has no messages stored, so the server answers.
            intent = new Intent(context, ActiveMemberListActivity.class);
            intent.putExtra("chatMessageId", chatMessageId);
            intent.putExtra("WsCalling", context instanceof ChatRoomViewChatActivity ? "1" : "0");
        } else {
            String groupType;
            if (type == com.pelnevio.platform.utils.enums.ReceiverType.TEAM.getId()) {
                groupType = "Team";
            } else if (type == com.pelnevio.platform.utils.enums.ReceiverType.DEPARTMENT.getId()) {
                groupType = Constants.DEPARTMENT;
            } else if (type == com.pelnevio.platform.utils.enums.ReceiverType.LOCATION.getId()) {
                groupType = Constants.LOCATION;
            } else {
                return;
            }
            intent = new Intent(context, GroupInfoActivityNew.class);
            intent.putExtra("teamName", id);
            intent.putExtra("type", groupType);
        }
        context.startActivity(intent);
    }

    /*
     * ---------------------------------------------------------------- calls, mails and sharing
     */

    /**
     * Calls the number straight away when calling is allowed, else opens the dialler with it.
     */
    public static void makeACall(String number, Context context) {
        boolean canCall = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The intent of a Skype call to the account; the caller handles a missing Skype.
     */
    public static Intent makeAChatCall(String skypeName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + skypeName + "?call"));
        intent.setPackage(Constants.SKYPE_PACKAGE_NAME);
        return intent;
    }

    public static Intent smsIntent(String number) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
    }

    /**
     * A new mail to the addresses in the user's mail app.
     */
    public static void sendEmail(String[] to, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.PFLogEmailVia)));
        } catch (ActivityNotFoundException e) {
            log(context, "No mail app: " + e);
        }
    }

    /**
     * A mail to support about an error the app could not handle, with who, build and device.
     */
    public static void sendEmailForUnhandledException(String[] to, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + Commons.APP_VERSION);
        intent.putExtra(Intent.EXTRA_TEXT, prePareLogFileMailContent(context));
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.PFLogEmailVia)));
        } catch (ActivityNotFoundException e) {
            log(context, "No mail app: " + e);
        }
    }

    /**
     * Offers a contact card to the mail apps, with the text as body.
     */
    public static void onShareClick01(Context context, String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.PFLogEmailVia)));
    }

    /**
     * Offers a contact card to the messaging app.
     */
    public static void shareFileThroughSMS(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String smsPackage = android.provider.Telephony.Sms.getDefaultSmsPackage(context);
        if (smsPackage != null) {
            intent.setPackage(smsPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.PFLogEmailVia)));
        }
    }

    public static boolean checkAppInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*
     * ---------------------------------------------------------------- people and labels
     */

    public static String getUserEmail() {
        return EwpSession.getSharedInstance().getLoginEmail();
    }

    public static String getPhoneLabel(int subType) {
        return CommunicationType.getSubType(CommunicationType.PHONE, subType);
    }

    public static String getEmailLabel(int subType) {
        return CommunicationType.getSubType(CommunicationType.EMAIL, subType);
    }

    public static String getSocialLabel(int subType) {
        return CommunicationType.getSubType(CommunicationType.SOCIAL, subType);
    }

    /**
     * A phone number written the way the user's country writes it; the text as given when it
     * does not parse.
     */
    public static String getFormattedNumber(String number, PhoneNumberHelper phoneNumberHelper) {
        if (TextUtils.isEmpty(number) || phoneNumberHelper == null) {
            return number;
        }
        phoneNumberHelper.resetAllFields();
        phoneNumberHelper.parse(number);
        String formatted = phoneNumberHelper.getPhoneNumber();
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }

    /**
     * The user's home country from their preferences; the device's country when none is set.
     */
    public static CountryCode getCountryCode(Context context) {
        String code = "";
        String handler = "";
        try {
            List<PreferenceItem> items = new EDUserPreferenceDataService().getLoggedInUserHomeCountryCodeItem2();
            for (PreferenceItem item : items) {
                if ("HomeCountryCode".equalsIgnoreCase(item.getKey2())) {
                    code = item.getValue();
                } else if ("HomeCountryCodeResourceHandler".equalsIgnoreCase(item.getKey2())) {
                    handler = item.getValue();
                }
            }
        } catch (EwpException e) {
            log(context, "getCountryCode: " + e);
        }
        if (!TextUtils.isEmpty(code)) {
            return new CountryCode(handler, code);
        }
        String deviceCountry = "CC" + new Locale("", com.pelnevio.platform.utils.Utils.getLocalDeviceCountry())
                .getDisplayCountry(Locale.US).replaceAll("[^A-Za-z]", "");
        for (CountryCode countryCode : CountryCode.getCountryCode()) {
            if (countryCode.getResourceKey().equalsIgnoreCase(deviceCountry)) {
                return countryCode;
            }
        }
        return new CountryCode("CCUnitedStatesofAmerica", "+1");
    }

    /**
     * The country name of a resource key such as "CCIndia": its string resource when the app
     * has one, else the key without its prefix.
     */
    public static String getCountryCodeByHandler(Context context, String resourceKey) {
        if (TextUtils.isEmpty(resourceKey)) {
            return "";
        }
        int id = context.getResources().getIdentifier(resourceKey, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return resourceKey.startsWith("CC") ? resourceKey.substring(2) : resourceKey;
    }

    /**
     * A group name split for the two name lines of a row: first word, then the rest.
     */
    public static String[] getNameArrayForLocTeamDept(String fullName) {
        String name = fullName == null ? "" : fullName.trim();
        int space = name.indexOf(' ');
        if (space < 0) {
            return new String[]{name, ""};
        }
        return new String[]{name.substring(0, space), name.substring(space + 1).trim()};
    }

    /**
     * Whether an employee is already placed for this kind of group, and so cannot be picked. A
     * person belongs to one department and one location, unless removed from it in this edit;
     * teams and other lists take anyone.
     */
    public static boolean alreadyThere(String type, EmployeeQuickView employeeQuickView, List<?> removedEmployees) {
        if (!Constants.DEPARTMENT.equalsIgnoreCase(type) && !Constants.LOCATION.equalsIgnoreCase(type)) {
            return false;
        }
        Object groupId = employeeQuickView.getGroupId();
        if (groupId == null || com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(groupId.toString())) {
            return false;
        }
        boolean removed = removedEmployees != null && (removedEmployees.contains(employeeQuickView)
                || removedEmployees.contains(String.valueOf(employeeQuickView.getEmployeeId())));
        return !removed;
    }

    /**
     * Employees in name order, ignoring case.
     */
    public static List<EmployeeQuickView> performSorting(List<EmployeeQuickView> employees) {
        List<EmployeeQuickView> sorted = new ArrayList<>(employees);
        Collections.sort(sorted, new Comparator<EmployeeQuickView>() {
            @Override
            public int compare(EmployeeQuickView first, EmployeeQuickView second) {
                return (first.getFirstName() + " " + first.getLastName()).compareToIgnoreCase(second.getFirstName() + " " + second.getLastName());
            }
        });
        return sorted;
    }

    public static List<BaseFragment.ChildItem> performSortingForGroup(List<BaseFragment.ChildItem> items) {
        List<BaseFragment.ChildItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<BaseFragment.ChildItem>() {
            @Override
            public int compare(BaseFragment.ChildItem first, BaseFragment.ChildItem second) {
                return (first.employeeQuickView.getFirstName() + " " + first.employeeQuickView.getLastName())
                        .compareToIgnoreCase(second.employeeQuickView.getFirstName() + " " + second.employeeQuickView.getLastName());
            }
        });
        return sorted;
    }

    /**
     * Names in a sentence: "A", "A and B", "A, B and C".
     */
    public static String getMember(List<String> names) {
        StringBuilder builder = new StringBuilder();
        String and = " " + EdApplication.app.getString(R.string.CommonAnd).toLowerCase(Locale.getDefault()) + " ";
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                builder.append(i == names.size() - 1 ? and : ", ");
            }
            builder.append(names.get(i));
        }
        return builder.toString();
    }

    /**
     * "To" and the recipients of a post, the names in bold.
     */
    public static String getRecipientString(Context context, List<String> names) {
        List<String> bold = new ArrayList<>();
        for (String name : names) {
            if (!TextUtils.isEmpty(name.trim())) {
                bold.add("<b>" + TextUtils.htmlEncode(name.trim()) + "</b>");
            }
        }
        return recipients(context, bold, bold.size());
    }

    /**
     * As getRecipientString for names that already carry their own markup; count is the number
     * of recipients the post has.
     */
    public static String getRecipientStringwithoutboldOther(Context context, List<String> names, int count) {
        return recipients(context, names, Math.max(count, names.size()));
    }

    private static String recipients(Context context, List<String> names, int count) {
        StringBuilder builder = new StringBuilder("<font color=\"#000000\">" + context.getString(R.string.CommonTo) + " </font>");
        int shown = Math.min(names.size(), 3);
        for (int i = 0; i < shown; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(names.get(i));
        }
        if (count > shown) {
            builder.append(" ").append(context.getString(R.string.shell_recipients_more, count - shown));
        }
        return builder.toString();
    }

    /**
     * The word for a task priority code.
     */
    public static String getTaskPriorityString(String priority, Context context) {
        return AddTaskActivity.getItemByEnumId(context, "Priority", parseIntOr(priority, PriorityItem.NONE.getId()));
    }

    /**
     * The word for a task status code.
     */
    public static String getTaskStatusString(String status, Context context) {
        return AddTaskActivity.getItemByEnumId(context, "Status", parseIntOr(status, TaskNewStatusItem.NONE.getId()));
    }

    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * The task attachments on screen, without those marked for deletion.
     */
    public static List<TMTaskAttachmentModel> removeDeletedAttachment() {
        List<TMTaskAttachmentModel> attachments = new ArrayList<>();
        if (Singleton.getTaskAttachmentList() == null) {
            return attachments;
        }
        for (TMTaskAttachmentModel attachment : Singleton.getTaskAttachmentList()) {
            if (attachment.getOpType() != DatabaseOperationType.DELETE) {
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * The broadcast that tells a people list one employee changed; the employee travels as
     * "message".
     */
    public static Intent getRefreshIntent(String action, EmployeeQuickView employeeQuickView) {
        Intent intent = new Intent(action);
        intent.putExtra("message", employeeQuickView);
        return intent;
    }

    /**
     * Opens search; showThisScreen offers a "this screen" scope for the given sub-module.
     */
    public static void openGlobalSearch(Context context, boolean showThisScreen, int subModuleType) {
        Intent intent = new Intent(context, GlobalSearchFragment.class);
        intent.putExtra("ShouldThisScreenVisible", showThisScreen);
        intent.putExtra("SubModuleType", subModuleType);
        context.startActivity(intent);
    }

    public static boolean checkValidUUID(String value) {
        if (value == null) {
            return false;
        }
        try {
            return UUID.fromString(value).toString().equalsIgnoreCase(value);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Whether the text is a JSON object or array, as system messages are.
     */
    public static boolean isJSONValid(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException notObject) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException notArray) {
                return false;
            }
        }
    }

    /*
     * ---------------------------------------------------------------- chat
     */

    /**
     * Drafts of the compose bar are kept per thread as one JSON object; this replaces them all.
     */
    public static void setComposeBarText(String draftsJson) {
        EdApplication.getInstance().getSharedPreferences(COMPOSE_BAR_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(COMPOSE_BAR_PREFERENCES, draftsJson).apply();
    }

    /**
     * Forgets the draft of a deleted thread.
     */
    public static void clearPreviousComposeBarText(String threadId) {
        String drafts = EdApplication.getInstance().getSharedPreferences(COMPOSE_BAR_PREFERENCES, Context.MODE_PRIVATE)
                .getString(COMPOSE_BAR_PREFERENCES, "");
        if (TextUtils.isEmpty(drafts)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(drafts);
            json.remove(threadId);
            setComposeBarText(json.toString());
        } catch (JSONException e) {
            setComposeBarText("");
        }
    }

    public static ThreadMembers getChatThreadMember(String receiverId, int receiverType, String memberName) {
        ThreadMembers member = new ThreadMembers();
        member.setReceiverId(receiverId);
        member.setReceiverType(receiverType);
        member.setMemberName(memberName);
        return member;
    }

    /**
     * Opens the one-to-one chat with the member. Without one on the device, the thread is
     * created here and on the server; the context, a RequestCallback, gets the reply.
     */
    public static void starChatThreadForOneToOne(Context context, List<ThreadMembers> members) {
        try {
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            String threadName = members.get(0).getMemberName();
            String threadId = chatThreadDataService.validateChatTreadIfAlreadyExistWithMembersList(new ArrayList<>(members));
            boolean isNewThread = com.pelnevio.platform.utils.Utils.emptyUUIDString().equalsIgnoreCase(threadId);
            if (isNewThread) {
                threadId = createOneToOneThread(context, members.get(0), threadName);
            } else {
                threadName = chatThreadDataService.getThreadName(threadId);
            }
            Singleton.setThreadName(threadName);
            Singleton.setIsOnetoOneFlag(true);
            Intent intent = new Intent(context, ChatGroupMessageThread.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ThreadName", threadName);
            intent.putExtra("ThreadType", ChatThreadType.ADHOC.getId());
            intent.putExtra("ThreadID", threadId);
            intent.putExtra("IsActive", true);
            intent.putExtra("IsOneToOne", true);
            intent.putExtra("IsCustom", false);
            intent.putExtra("ChatRoomId", com.pelnevio.platform.utils.Utils.emptyUUIDString());
            if (isNewThread) {
                intent.putExtra("FROM", "ChatNewMessage");
                intent.putExtra("IsNewThread", "NewThread");
            }
            context.startActivity(intent);
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(com.pelnevio.platform.commons.PlatformConstants.CHAT_TAG,
                    "Utils: starChatThreadForOneToOne: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Stores the new thread with both members and its first system message as in progress, and
     * sends both to the server.
     */
    private static String createOneToOneThread(Context context, ThreadMembers other, String threadName) throws EwpException {
        EwpSession session = EwpSession.getSharedInstance();
        String threadId = UUID.randomUUID().toString();
        String userId = session.getStringUserId();
        String tenantId = session.getStringTenantId();
        Date now = TimeMapper.getInstance(context).getAccurateUTCTimeFromDeviceTime(
                new Date(DeviceToAccurateTimeMapperNew.getInstance(context).getDeviceUTCTime()));
        String time = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(now);

        ChatThreadAndMembersDetails thread = new ChatThreadAndMembersDetails();
        thread.setChatThreadId(threadId);
        thread.setThreadName(threadName);
        thread.setDefaultThreadName(threadName);
        thread.setSystemThreadName(threadName);
        thread.setModifiedBy(userId);
        thread.setModifiedDate(time);
        thread.setTenantId(tenantId);
        thread.setThreadType(ChatThreadType.ADHOC.getId());
        thread.setOneToOne(true);
        thread.setCustomThreadName(false);

        List<AddChatThreadMember> addMembers = new ArrayList<>();
        ChatThreadMember[] threadMembers = new ChatThreadMember[2];
        String[][] people = {{other.getReceiverId(), String.valueOf(other.getReceiverType()), other.getMemberName()},
                {userId, String.valueOf(ReceiverType.INTERNALUSER.getId()), session.getUserName()}};
        for (int i = 0; i < people.length; i++) {
            String memberId = UUID.randomUUID().toString();
            ChatThreadMember threadMember = new ChatThreadMember();
            threadMember.setChatThreadId(threadId);
            threadMember.setChatThreadMemberId(memberId);
            threadMember.setReceiverId(people[i][0]);
            threadMember.setReceiverType(Integer.parseInt(people[i][1]));
            threadMember.setCreatedBy(userId);
            threadMember.setUpdatedBy(userId);
            threadMember.setCreatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
            threadMember.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
            threadMember.setTenantId(tenantId);
            threadMember.setRemoved(false);
            threadMembers[i] = threadMember;

            AddChatThreadMember addMember = new AddChatThreadMember();
            addMember.setMemberName(people[i][2]);
            addMember.setChatThreadMemberId(memberId);
            addMember.setReceiverType(Integer.parseInt(people[i][1]));
            addMember.setReceiverId(people[i][0]);
            addMembers.add(addMember);
        }
        thread.setChatThreadMemberDetailList(threadMembers);
        new ChatThreadDataService().insertChatThreadData(thread);

        AddChatThreadAndMembers addThread = new AddChatThreadAndMembers();
        addThread.setThreadId(threadId);
        addThread.setThreadName(threadName);
        addThread.setThreadType(ChatThreadType.ADHOC.getId());
        addThread.setThreadMembers(addMembers);

        // The system message that announces the thread, written as the other create screens do.
        String message = "{\"ThreadName\":\"" + threadName.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"AddedBy\":\"" + userId
                + "\",\"AddedByName\":\"" + String.valueOf(session.getUserName()).replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"Time\":\"0001-01-01T00:00:00\",\"OneToOne\":\"true\"}";
        String messageId = UUID.randomUUID().toString();
        String receiverId = UUID.randomUUID().toString();
        ChatMessageData chatMessageData = new ChatMessageData();
        chatMessageData.insertIntoChatMessage(messageId, message, threadId, ChatMessageType.NEWTHREAD.getId(), now, ChatMessageStatus.INPROGRESS, null, null, false, null, 0, null, 0);
        chatMessageData.insertIntoChatMessageReceiver1(messageId, threadId, receiverId, now);
        chatMessageData.updateChatMessage(time, messageId, ChatMessageStatus.INPROGRESS);
        chatMessageData.updateChatMessageReceiverAndChatThreadCache(time, messageId, threadId);

        AddSendMessageDetailModel sendMessage = new AddSendMessageDetailModel();
        sendMessage.setMessage(message);
        sendMessage.setMessageType(ChatMessageType.NEWTHREAD.getId());
        sendMessage.setIsSenderInternal(true);
        sendMessage.setSender(userId);
        sendMessage.setThreadId(threadId);
        sendMessage.setSendDate(time);
        sendMessage.setDeviceId(session.getDeviceId());
        sendMessage.setChatMessageId(messageId);
        sendMessage.setChatMessageReceiverId(receiverId);
        sendMessage.setThreadType(ChatThreadType.ADHOC.getId());
        new SendMessage().callCreateThreadAndSendMessage(addThread, (com.pelnevio.platform.requesthandler.RequestCallback) context, sendMessage, null);
        return threadId;
    }
}
