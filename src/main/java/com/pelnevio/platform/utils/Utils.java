package com.pelnevio.platform.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.DateStyleType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.TimeStyleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform helpers. Dates travel as text in the server's form "yyyy-MM-dd'T'HH:mm:ss.SSS", in
 * UTC; the server itself sends seven fraction digits and sometimes a trailing "Z", which the
 * parsers here accept.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String DATE_TIME_FORMAT_WITHOUT_MILLISECONDS = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String NH_INSTALLATION_ID_KEY = "NHInstallationId";
    private static final String ADDRESS_SEPARATOR = "\n";

    /**
     * Page size of the notification log requests; a shorter page means no more pages.
     */
    public static int NOTIFICATION_API_SERVER_PAGE_SIZE = 20;

    /**
     * Thread ids whose details are still to be fetched after a sync, handled one at a time.
     */
    public static ArrayList<String> tempList = new ArrayList<String>();
    /**
     * True when the last server-data chunk had changes to reply to.
     */
    public static boolean isUpdate = false;
    /**
     * Whether automatic time was found on when the clock last changed.
     */
    public static boolean lastAutoTimeOptionStatus = false;
    public static Long RoutingApiTime;
    /**
     * The compressed size the server reported for the last server-data reply.
     */
    public static String syncBytes;
    public static Date serverDataStartTime;
    public static Date serverDataEndTime;
    public static Date clientProcessStartTime;
    public static Date clientProcessEndTime;
    public static Date resolveClientConflictStartTime;
    public static Date resolveClientConflictEndTime;
    /**
     * Seconds from the start of the server-data request to the end of client processing, as set
     * by printSyncLog.
     */
    public static String elapsedTime = "0";
    /**
     * Answer of the first isAppVersionChange call of this process.
     */
    private static Boolean appVersionChanged;

    public static UUID emptyUUID() {
        return new UUID(0L, 0L);
    }

    /**
     * "00000000-0000-0000-0000-000000000000".
     */
    public static String emptyUUIDString() {
        return emptyUUID().toString();
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    //region Dates

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(timeZone);
        return dateFormat;
    }

    /**
     * Parses a server date as UTC. A trailing "Z" is ignored, a space may stand for the "T", and a
     * fraction of more than three digits is cut to milliseconds. Without withMilliseconds the
     * fraction is dropped. With strict the whole text must be a date; otherwise text after the
     * date is ignored. Null, empty or unreadable text gives null.
     */
    public static Date dateFromString(String dateString, boolean withMilliseconds, boolean strict) {
        return parseDate(dateString, withMilliseconds, strict, TimeZone.getTimeZone("UTC"));
    }

    /**
     * dateFromString with milliseconds, ignoring text after the date.
     */
    public static Date dateFromString(String dateString) {
        return dateFromString(dateString, true, false);
    }

    /**
     * Like dateFromString, but the text is read as device time.
     */
    public static Date dateInDeviceTimeZoneFromString(String dateString, boolean withMilliseconds, boolean strict) {
        return parseDate(dateString, withMilliseconds, strict, TimeZone.getDefault());
    }

    /**
     * dateFromString for text with seven fraction digits.
     */
    public static Date dateFromStringForSevenDigit(String dateString, boolean withMilliseconds, boolean strict) {
        return dateFromString(convertSevenDigitMilliSecondtoThreeDigitMilliSecond(dateString), withMilliseconds, strict);
    }

    /**
     * Reads the text as UTC, keeping milliseconds.
     */
    public static Date dateFromStringAccordingUTCTimeZone(String dateString) {
        return dateFromString(dateString, true, false);
    }

    private static Date parseDate(String dateString, boolean withMilliseconds, boolean strict, TimeZone timeZone) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        String text = convertSevenDigitMilliSecondtoThreeDigitMilliSecond(removeZFromDate(dateString.trim()));
        if (text.length() > 10 && text.charAt(10) == ' ') {
            text = text.substring(0, 10) + "T" + text.substring(11);
        }
        boolean hasFraction = text.indexOf('.') > 0;
        SimpleDateFormat dateFormat = format(hasFraction ? DATE_TIME_FORMAT : DATE_TIME_FORMAT_WITHOUT_MILLISECONDS, timeZone);
        ParsePosition position = new ParsePosition(0);
        Date date = dateFormat.parse(text, position);
        if (date == null || (strict && position.getIndex() != text.length())) {
            return null;
        }
        if (!withMilliseconds) {
            date = new Date(date.getTime() - date.getTime() % 1000);
        }
        return date;
    }

    /**
     * UTC text without the "Z" marker, e.g. "2020-03-01T09:30:00.250".
     */
    public static String dateAsStringWithoutUTC(Date date) {
        return date == null ? "" : format(DATE_TIME_FORMAT, TimeZone.getTimeZone("UTC")).format(date);
    }

    /**
     * The date in the given pattern, read in UTC like the form above.
     */
    public static String dateAsStringWithoutUTC(Date date, String pattern) {
        return date == null ? "" : format(pattern, TimeZone.getTimeZone("UTC")).format(date);
    }

    /**
     * The same text with a trailing "Z" removed.
     */
    public static String dateAsStringWithoutUTC(String date) {
        return removeZFromDate(date);
    }

    /**
     * A Date is formatted, anything else is taken as date text; null gives "".
     */
    public static String dateAsStringWithoutUTC(Object date) {
        if (date instanceof Date) {
            return dateAsStringWithoutUTC((Date) date);
        }
        return date == null ? "" : dateAsStringWithoutUTC(date.toString());
    }

    /**
     * dateAsStringWithoutUTC padded to the server's seven fraction digits.
     */
    public static String dateAsStringWithoutUTCForSevenDigit(Date date) {
        String text = dateAsStringWithoutUTC(date);
        return text.isEmpty() ? text : text + "0000";
    }

    /**
     * UTC text in the server form, the same as dateAsStringWithoutUTC.
     */
    public static String stringFromDate(Date date) {
        return dateAsStringWithoutUTC(date);
    }

    /**
     * UTC text with the "Z" marker, e.g. "2020-03-01T09:30:00.250Z".
     */
    public static String getUTCDateTimeAsString(Date date) {
        return date == null ? "" : dateAsStringWithoutUTC(date) + "Z";
    }

    /**
     * The current time as getUTCDateTimeAsString text.
     */
    public static String getUTCDateTimeAsString() {
        return getUTCDateTimeAsString(new Date());
    }

    /**
     * The current time, to the millisecond.
     */
    public static Date getUTCDateTimeAsDate() {
        return dateFromString(getUTCDateTimeAsString(), true, true);
    }

    public static Date getUTCDate() {
        return new Date();
    }

    /**
     * Drops one trailing "Z"; null stays null.
     */
    public static String removeZFromDate(String date) {
        if (date != null && date.endsWith("Z")) {
            return date.substring(0, date.length() - 1);
        }
        return date;
    }

    /**
     * Cuts a fraction of seconds to three digits: "10:15:30.1234567" becomes "10:15:30.123". A
     * trailing "Z" is dropped with it; text with three digits or fewer, and null, stay as they are.
     */
    public static String convertSevenDigitMilliSecondtoThreeDigitMilliSecond(String date) {
        if (date == null) {
            return null;
        }
        int dot = date.lastIndexOf('.');
        if (dot < 0 || date.length() - dot - 1 <= 3) {
            return date;
        }
        return date.substring(0, dot + 4);
    }

    /**
     * Shows a UTC date as device time: the UTC text read in the device time zone.
     */
    public static Date getLocalDateFromUTCDate(Date utcDate) {
        return utcDate == null ? null : dateInDeviceTimeZoneFromString(dateAsStringWithoutUTC(utcDate), true, true);
    }

    /**
     * The start of the date's day in device time; a Date or date text is accepted, anything else
     * gives null.
     */
    public static Date getNormalDate(Object date) {
        Date value = date instanceof Date ? (Date) date : (date == null ? null : dateFromString(date.toString(), true, false));
        if (value == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(value);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Whole years from first to last, counting a year only once its day is reached.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar start = Calendar.getInstance();
        start.setTime(first);
        Calendar end = Calendar.getInstance();
        end.setTime(last);
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        if (end.get(Calendar.MONTH) < start.get(Calendar.MONTH)
                || (end.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                && end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * The date's day (in device time) at the given hour and minute, as server text.
     */
    public static String getCustomDateTimeStringNewTask(Date date, int minute, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:00.000", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
    }

    /**
     * The date's day, hour and minute in device time, as server text.
     */
    public static String getCustomDateTimeString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getCustomDateTimeStringNewTask(date, calendar.get(Calendar.MINUTE), calendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Elapsed time from start to end: T1 the milliseconds as text, T2 the milliseconds, T3 the
     * seconds as text. A missing date counts as no time elapsed.
     */
    public static Tuple.Tuple2<String, Long, String> getTimeDifferenceInMillisecond(Date start, Date end) {
        long milliseconds = start == null || end == null ? 0L : end.getTime() - start.getTime();
        return new Tuple.Tuple2<String, Long, String>(String.valueOf(milliseconds), milliseconds,
                String.format(Locale.US, "%.3f", milliseconds / 1000.0));
    }

    /**
     * The date as server text (dateAsStringWithoutUTC), which its callers read back with
     * dateFromString; null gives "".
     */
    public static String getFormattedDateTime(Date date) {
        return dateAsStringWithoutUTC(date);
    }

    /**
     * Server date text in the device's medium date and short time style; "" when it does not parse.
     */
    public static String getFormattedDate(String serverDate) {
        Date date = dateFromString(serverDate, true, false);
        return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    /**
     * Day and month without the year in the device's style, e.g. "March 5".
     */
    public static String getDayMonthFormat(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * The date in the device's short, medium or long date style, or as day and month.
     */
    public static String formatDate(Context context, Date date, DateStyleType style) {
        switch (style) {
            case MEDIUM:
                return android.text.format.DateFormat.getMediumDateFormat(context).format(date);
            case LONG:
                return android.text.format.DateFormat.getLongDateFormat(context).format(date);
            case DAY_MONTH:
                return getDayMonthFormat(context, date);
            default:
                return android.text.format.DateFormat.getDateFormat(context).format(date);
        }
    }

    /**
     * The time in the device's 12 or 24 hour style; LONG adds the seconds.
     */
    public static String formatTime(Context context, Date date, TimeStyleType style) {
        if (style == TimeStyleType.LONG) {
            String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm:ss" : "h:mm:ss a";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    //endregion

    //region Device

    public static String getLocalDeviceCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocalDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The IMEI when the phone state may be read and the system still gives it, else the
     * ANDROID_ID of the device.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceIMEI(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "getDeviceIMEI: " + e.getMessage());
            }
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The push installation id of this app install, made once and kept in the preferences.
     */
    public static String getNHInstallationId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String installationId = preferences.getString(NH_INSTALLATION_ID_KEY, "");
        if (TextUtils.isEmpty(installationId)) {
            installationId = UUID.randomUUID().toString();
            preferences.edit().putString(NH_INSTALLATION_ID_KEY, installationId).apply();
        }
        return installationId;
    }

    /**
     * The app's versionName, "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True unless one of the app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.startsWith(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isAutoTimeSettingOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * The tenant name of the current session.
     */
    public static String getTenantName() {
        return EwpSession.getSharedInstance().getTenantName();
    }

    /**
     * True when the installed version differs from the one recorded at the previous start. The
     * first check of a process records the installed version and remembers the answer, so every
     * later check of the same process gives the same answer.
     */
    public static boolean isAppVersionChange() {
        if (appVersionChanged == null) {
            String installedVersion = getVersionName(ContextHelper.getContext());
            String recordedVersion = EwpSession.getSharedInstance().getAppVersion();
            appVersionChanged = !TextUtils.isEmpty(recordedVersion) && !recordedVersion.equals(installedVersion);
            EwpSession.getSharedInstance().setAppVersion(installedVersion);
        }
        return appVersionChanged;
    }

    /**
     * Marks the start of a user operation: the elapsed time of the next logged response is
     * measured from here.
     */
    public static void logOperationStartTime(String operationName) {
        LoggerOnlineOps.startTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        LoggerFile.appendString("[Operation]: Start " + operationName + " at " + stringFromDate(LoggerOnlineOps.startTime));
    }

    //endregion

    //region Files and text

    /**
     * The text after the last separator, e.g. "pdf" for ("report.pdf", '.'); "" when there is
     * none.
     */
    public static String getExtension(String fileName, char separator) {
        if (fileName == null) {
            return "";
        }
        int index = fileName.lastIndexOf(separator);
        return index < 0 ? "" : fileName.substring(index + 1);
    }

    /**
     * The media type of a file from its extension: an image, GIF, audio or video; any other file is
     * a DOCUMENT, the type an uploaded chat file is then stored with on each device.
     */
    public static MediaType getMediaTypeByFileName(String fileName) {
        switch (getExtension(fileName, '.').toLowerCase(Locale.US)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "webp":
                return MediaType.IMAGE;
            case "gif":
                return MediaType.GIF;
            case "mp3":
            case "wav":
            case "m4a":
            case "aac":
            case "amr":
            case "ogg":
                return MediaType.AUDIO;
            case "mp4":
            case "3gp":
            case "mkv":
            case "avi":
            case "mov":
            case "webm":
                return MediaType.VIDEO;
            default:
                return MediaType.DOCUMENT;
        }
    }

    /**
     * Decodes base64 image data; null when it is empty or not an image.
     */
    public static Bitmap getBitmapFromByteArray(String base64String) {
        if (TextUtils.isEmpty(base64String)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "getBitmapFromByteArray: " + e.getMessage());
            return null;
        }
    }

    /**
     * The address lines kept in one text, split at line breaks; null for a null or empty address.
     */
    public static List<String> splitAddressIntoParts(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        for (String part : address.split("\r?\n")) {
            parts.add(part.trim());
        }
        return parts;
    }

    /**
     * Joins address lines with line breaks, keeping inner empty lines in place and dropping the
     * empty ones at the end, so splitAddressIntoParts gives each line back at its position.
     */
    public static String joinAddressParts(ArrayList<String> parts) {
        int last = parts.size() - 1;
        while (last >= 0 && TextUtils.isEmpty(parts.get(last))) {
            last--;
        }
        return TextUtils.join(ADDRESS_SEPARATOR, parts.subList(0, last + 1));
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String convertResponseToString(InputStream inputStream) throws IOException {
        return new String(readBytes(inputStream), "UTF-8");
    }

    public static String convertResponseToString(HttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    private static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        return bytes.toByteArray();
    }

    /**
     * Builds the body of a time zone mismatch report: who reports it, the entity (id and type),
     * its address and coordinates, the zone found for them and the device's zone.
     */
    public static String generateTimeZoneMisMatchMail(String loginEmail, String ianaTimeZoneId, String latitude,
                                                      String longitude, Object entityId, int entityType,
                                                      String address) throws JSONException {
        JSONObject mail = new JSONObject();
        mail.put("LoginEmail", loginEmail);
        mail.put("IANATimeZoneId", ianaTimeZoneId);
        mail.put("CurrentIANATZId", TimeZone.getDefault().getID());
        mail.put("Latitude", latitude);
        mail.put("Longitude", longitude);
        mail.put("EntityId", String.valueOf(entityId));
        mail.put("EntityType", entityType);
        mail.put("Address", address);
        return mail.toString();
    }

    //endregion

    //region Sync

    /**
     * Decodes the server-data reply: gzip, zlib or raw deflate data, possibly sent as a base64
     * JSON string, holding the JSON sync request.
     */
    public static JSONObject getServerData(HttpResponse response, Date clientCallTime) throws IOException, JSONException {
        byte[] body = EntityUtils.toByteArray(response.getEntity());
        String json = new String(decompress(body), "UTF-8");
        LoggerFile.appendString(" [DBSync] ServerData: " + body.length + " bytes received ("
                + syncBytes + " reported) after " + getTimeDifferenceInMillisecond(clientCallTime, new Date()).getT1() + " ms");
        return new JSONObject(json);
    }

    private static byte[] decompress(byte[] data) throws IOException {
        int first = 0;
        while (first < data.length && Character.isWhitespace(data[first])) {
            first++;
        }
        if (first == data.length || data[first] == '{') {
            return data;
        }
        if (data[first] == '"') {
            String text = new String(data, "UTF-8").trim();
            return decompress(Base64.decode(text.substring(1, text.length() - 1), Base64.DEFAULT));
        }
        InputStream stream;
        if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            stream = new GZIPInputStream(new ByteArrayInputStream(data));
        } else if ((data[0] & 0xff) == 0x78) {
            stream = new InflaterInputStream(new ByteArrayInputStream(data));
        } else {
            Inflater inflater = new Inflater(true);
            try {
                return readBytes(new InflaterInputStream(new ByteArrayInputStream(data), inflater));
            } finally {
                inflater.end();
            }
        }
        return readBytes(stream);
    }

    /**
     * Writes the phase times of the last server-data sync to the log file and keeps the total in
     * elapsedTime.
     */
    public static void printSyncLog() {
        elapsedTime = getTimeDifferenceInMillisecond(serverDataStartTime, clientProcessEndTime).getT3();
        LoggerFile.appendString("  [DBSync] ServerData request: "
                + getTimeDifferenceInMillisecond(serverDataStartTime, clientProcessStartTime).getT1() + " ms; client processing: "
                + getTimeDifferenceInMillisecond(clientProcessStartTime, clientProcessEndTime).getT1() + " ms; total: "
                + elapsedTime + " secs");
    }

    //endregion
}
