/*
 * Turns notification log rows read through PFNotificationLogData into NotificationLogModel objects
 * and pages them through a shared static cache. Each reader walks a Cursor with one fixed column
 * layout: 0 and 7 go to the base model, 1 is HTML, 2 is the read flag, 3 the entity type, 4 the
 * metadata JSON, 6 the notifier id, 8 the file name, 9 the created date and 10 the log type.
 * Results are deduplicated by entity id and sorted newest first, then merged into
 * backEndCacheNotificationList. That cache is trimmed to 2 × serverPageSize entries, keeping the
 * end nearer the scroll direction, and getNotificationList cuts a clientPageSize window from it
 * around the request's id. The cache field must already hold a list before the paging methods run,
 * since they call size() and addAll() on it directly.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.employeedirectory.common.EDNotificationLog;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per notification log row; the static fields below are shared by every caller of the
 * paging methods.
 */
public class NotificationLogModel extends BaseModel {
    public String htmlMessage;
    public boolean read = false;
    /**
     * Starts as the empty UUID, so a row whose column 6 is blank still carries a non-null notifier
     * id.
     */
    public UUID notifierId = Utils.emptyUUID();
    public boolean isDeleted = false;
    /**
     * Keeps NONE's id unless column 10 of the row is non-blank.
     */
    public int logType = EDNotificationLog.NONE.getId();
    public String metaData;
    /**
     * The cache is capped at twice this value, 200 with the default, and the window arithmetic in
     * getNotificationList uses the same bound.
     */
    public static int serverPageSize = 100;
    /**
     * Number of cached entries handed back per call of getNotificationList.
     */
    public static int clientPageSize = 100;
    /**
     * Ordered newest first after each merge and reassigned (often to a subList view) by the paging
     * methods, so read it through this field rather than holding an older reference.
     */
    public static List<NotificationLogModel> backEndCacheNotificationList;
    /**
     * The untouched column 9 text, kept before the millisecond conversion so it can be sent back
     * as the request's date boundary in the database's own format.
     */
    public String loadEarlierDate;

    public String getHtmlMessage() {
        return this.htmlMessage;
    }

    public void setHtmlMessage(String htmlMessage) {
        this.htmlMessage = htmlMessage;
    }

    public boolean isRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public UUID getNotifierId() {
        return this.notifierId;
    }

    public void setNotifierId(UUID notifierId) {
        this.notifierId = notifierId;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getLogType() {
        return this.logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }


    /**
     * Loads the rows for the request, returns them deduplicated and sorted newest first, and also
     * merges them into the cache. For example, a cache of 150 plus 80 new unique rows gives 230;
     * removeFirstCache then keeps 200, the last 200 when scrolling down and the first 200 when
     * scrolling up.
     */
    public static List<NotificationLogModel> getNotificationListAfterServerResponse(PagingRequest request, final String humanClickDirectionSide) throws EwpException {
        Log.i("TAG", "getNotificationList START");

        PFNotificationLogData notificationLogData = new PFNotificationLogData();

        Cursor cursor = notificationLogData.getNotificationLogResultSet(request, humanClickDirectionSide);

        NotificationLogModel notificationLogModel;
        List<NotificationLogModel> notificationLogModelList = new ArrayList<NotificationLogModel>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                notificationLogModel = new NotificationLogModel();
                // Columns 0 and 7 fill the shared base-model fields, including the entity id that
                // deduplication and getIndexOfMessage match on.
                notificationLogModel.mapCommonProperties(cursor, 0, -1, 7, -1);

                String htmlContent = cursor.getString(1);
                if (!TextUtils.isEmpty(htmlContent)) {
                    notificationLogModel.setHtmlMessage(htmlContent);
                }

                String readMsgStatus = cursor.getString(2);
                if (!TextUtils.isEmpty(readMsgStatus)) {
                    // "1" or "true" in any case gives true, any other non-blank text gives false,
                    // and a blank column leaves the default false.
                    boolean readMsgStatusBoolean = (readMsgStatus.equalsIgnoreCase("1") || readMsgStatus.equalsIgnoreCase("true")) ? true : false;
                    notificationLogModel.setRead(readMsgStatusBoolean);
                }

                String entityTypeId = cursor.getString(3);
                if (!TextUtils.isEmpty(entityTypeId)) {
                    // Non-numeric text here throws NumberFormatException out of the method,
                    // because only JSONException is caught below.
                    notificationLogModel.setEntityType(Integer.valueOf(entityTypeId));
                }

                String metaData = cursor.getString(4);
                if (!TextUtils.isEmpty(metaData)) {
                    notificationLogModel.setMetaData(metaData);

                    // The metadata is parsed for a name only when the base-model name is still
                    // empty after mapCommonProperties.
                    if (notificationLogModel.getName().equalsIgnoreCase("")) {
                        try {
                            JSONObject mainObject = new JSONObject(metaData);
                            // getJSONArray throws JSONException when ListKVPair is absent; the
                            // catch below then leaves both names unset.
                            JSONArray jsonListKVpair = mainObject.getJSONArray("ListKVPair");

                            if (jsonListKVpair != null && jsonListKVpair.length() != 0) {
                                JSONObject jO;
                                String jsonKey;
                                String jsonKeyValue;
                                // Walks the pairs from last to first, matches keys ignoring case
                                // and skips blank values. It stops once both names are non-empty,
                                // so [{SourceFirstName:A},{SourceLastName:B}] sets B at s=1, then
                                // A at s=0, and breaks.
                                for (int s = jsonListKVpair.length() - 1; s >= 0; --s) {
                                    jO = jsonListKVpair.getJSONObject(s);
                                    jsonKey = jO.getString("Key");

                                    if (jsonKey.equalsIgnoreCase("SourceFirstName")) {
                                        jsonKeyValue = jO.getString("Value");
                                        if (!TextUtils.isEmpty(jsonKeyValue)) {
                                            notificationLogModel.setName(jsonKeyValue);
                                        }
                                    } else if (jsonKey.equalsIgnoreCase("SourceLastName")) {
                                        jsonKeyValue = jO.getString("Value");
                                        if (!TextUtils.isEmpty(jsonKeyValue)) {
                                            notificationLogModel.setName2(jsonKeyValue);
                                        }
                                    }

                                    if (!TextUtils.isEmpty(notificationLogModel.getName()) && !TextUtils.isEmpty(notificationLogModel.getName2())) {
                                        break;
                                    }
                                }
                            }

                        } catch (JSONException jsonEx) {
                            // Malformed metadata only loses the name fallback; the row is still
                            // added with its metadata text set.
                            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at getNotificationList method " + EwpException.toString(jsonEx.getStackTrace()));
                            jsonEx.printStackTrace();
                        }
                    }
                }

                String notifierIdRef = cursor.getString(6);
                if (!TextUtils.isEmpty(notifierIdRef)) {
                    // A malformed id makes UUID.fromString throw IllegalArgumentException, which
                    // is not caught here.
                    notificationLogModel.setNotifierId(UUID.fromString(notifierIdRef));
                }

                String fileName = cursor.getString(8);
                if (!TextUtils.isEmpty(fileName)) {
                    notificationLogModel.setFileName(fileName);
                }

                String createdDate = cursor.getString(9);
                if (!TextUtils.isEmpty(createdDate)) {
                    // Only the converted string is parsed into the created date; loadEarlierDate
                    // keeps the raw column value.
                    createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
                    notificationLogModel.loadEarlierDate = cursor.getString(9);
                    notificationLogModel.setCreatedDate(Utils.dateFromString(createdDate, false, false));
                }

                String logType = cursor.getString(10);
                if (!TextUtils.isEmpty(logType)) {
                    notificationLogModel.setLogType(Integer.valueOf(logType));
                }

                notificationLogModelList.add(notificationLogModel);
            }
            cursor.close();
        }

        // Sorting also drops rows that repeat an entity id.
        notificationLogModelList = sortChatMessageList(notificationLogModelList);
        backEndCacheNotificationList.addAll(notificationLogModelList);
        backEndCacheNotificationList = sortChatMessageList(backEndCacheNotificationList);

        // The cache is only cut when it exceeds 2 × serverPageSize, so at exactly 200 it stays
        // unchanged.
        if (backEndCacheNotificationList.size() >= (2 * serverPageSize)) {
            backEndCacheNotificationList = removeFirstCache(request.isDirectionUpSide());
        }

        Log.i("TAG", "getNotificationList END");
        return notificationLogModelList;
    }


    /**
     * Serves one page in two phases. When the cache holds at most 2 × serverPageSize entries it
     * first refills from the database. It then cuts a window of up to clientPageSize entries from
     * the cache around request.getId(), sets the request's next-page flags and trims the cache.
     */
    public static List<NotificationLogModel> getNotificationList(PagingRequest request, final String humanClickDirectionSide) throws EwpException {
        Log.i("TAG", "getNotificationList START");

        List<NotificationLogModel> notificationLogModelList = new ArrayList<NotificationLogModel>();
        int cacheSize = backEndCacheNotificationList.size();

        if (cacheSize <= (serverPageSize * 2)) {     // max 200
            PFNotificationLogData notificationLogData = new PFNotificationLogData();
            Cursor cursor;

            // The cache is newest first, so an upward request is bounded by the newest cached date
            // (index 0) and a downward request by the oldest (last index).
            if (backEndCacheNotificationList != null && cacheSize > 0) {
                if (request.isDirectionUpSide()) {
                    request.setDate(backEndCacheNotificationList.get(0).loadEarlierDate);
                } else {
                    request.setDate(backEndCacheNotificationList.get(cacheSize - 1).loadEarlierDate);
                }
            }

            // Upward requests use a separate query and ignore humanClickDirectionSide.
            if (request.isDirectionUpSide()) {
                cursor = notificationLogData.getNotificationLogResultSetForTopAllRecords(request);
            } else {
                cursor = notificationLogData.getNotificationLogResultSet(request, humanClickDirectionSide);
            }

            NotificationLogModel notificationLogModel;

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    notificationLogModel = new NotificationLogModel();
                    notificationLogModel.mapCommonProperties(cursor, 0, -1, 7, -1);

                    String htmlContent = cursor.getString(1);
                    if (!TextUtils.isEmpty(htmlContent)) {
                        notificationLogModel.setHtmlMessage(htmlContent);
                    }

                    String readMsgStatus = cursor.getString(2);
                    if (!TextUtils.isEmpty(readMsgStatus)) {
                        boolean readMsgStatusBoolean = (readMsgStatus.equalsIgnoreCase("1") || readMsgStatus.equalsIgnoreCase("true")) ? true : false;
                        notificationLogModel.setRead(readMsgStatusBoolean);
                    }

                    String entityTypeId = cursor.getString(3);
                    if (!TextUtils.isEmpty(entityTypeId)) {
                        notificationLogModel.setEntityType(Integer.valueOf(entityTypeId));
                    }

                    String metaData = cursor.getString(4);
                    if (!TextUtils.isEmpty(metaData)) {
                        notificationLogModel.setMetaData(metaData);

                        if (notificationLogModel.getName().equalsIgnoreCase("")) {
                            try {
                                JSONObject mainObject = new JSONObject(metaData);
                                JSONArray jsonListKVpair = mainObject.getJSONArray("ListKVPair");

                                if (jsonListKVpair != null && jsonListKVpair.length() != 0) {
                                    JSONObject jO;
                                    String jsonKey;
                                    String jsonKeyValue;
                                    for (int s = jsonListKVpair.length() - 1; s >= 0; --s) {
                                        jO = jsonListKVpair.getJSONObject(s);
                                        jsonKey = jO.getString("Key");

                                        if (jsonKey.equalsIgnoreCase("SourceFirstName")) {
                                            jsonKeyValue = jO.getString("Value");
                                            if (!TextUtils.isEmpty(jsonKeyValue)) {
                                                notificationLogModel.setName(jsonKeyValue);
                                            }
                                        } else if (jsonKey.equalsIgnoreCase("SourceLastName")) {
                                            jsonKeyValue = jO.getString("Value");
                                            if (!TextUtils.isEmpty(jsonKeyValue)) {
                                                notificationLogModel.setName2(jsonKeyValue);
                                            }
                                        }

                                        if (!TextUtils.isEmpty(notificationLogModel.getName()) && !TextUtils.isEmpty(notificationLogModel.getName2())) {
                                            break;
                                        }
                                    }
                                }
                            } catch (JSONException jsonEx) {
                                LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at getNotificationList method " + EwpException.toString(jsonEx.getStackTrace()));
                                jsonEx.printStackTrace();
                            }
                        }
                    }

                    String notifierIdRef = cursor.getString(6);
                    if (!TextUtils.isEmpty(notifierIdRef)) {
                        notificationLogModel.setNotifierId(UUID.fromString(notifierIdRef));
                    }

                    String fileName = cursor.getString(8);
                    if (!TextUtils.isEmpty(fileName)) {
                        notificationLogModel.setFileName(fileName);
                    }

                    String createdDate = cursor.getString(9); // index 8 = fileName AND 9 = createdDate
                    if (!TextUtils.isEmpty(createdDate)) {
                        createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
                        notificationLogModel.loadEarlierDate = cursor.getString(9);
                        notificationLogModel.setCreatedDate(Utils.dateFromString(createdDate, false, false));
                    }

                    String logType = cursor.getString(10);
                    if (!TextUtils.isEmpty(logType)) {
                        notificationLogModel.setLogType(Integer.valueOf(logType));
                    }

                    notificationLogModelList.add(notificationLogModel);
                }
                cursor.close();
            }

            notificationLogModelList = sortChatMessageList(notificationLogModelList);

            // Upward results go straight back to the caller. They are not merged into the cache,
            // and the cache is not trimmed on this path.
            if (request.isDirectionUpSide()) {
                return notificationLogModelList;
            } else {
                backEndCacheNotificationList.addAll(notificationLogModelList);
                backEndCacheNotificationList = sortChatMessageList(backEndCacheNotificationList);
            }
        }

        int indexOfMessage;
        List<NotificationLogModel> notificationLogModelListCache;

        cacheSize = backEndCacheNotificationList.size();
        // This is the 1-based position of the requested id, which is also the 0-based index just
        // after it. It equals cacheSize when the id is blank or not found.
        indexOfMessage = getIndexOfMessage(request.getId(), backEndCacheNotificationList);

        if (cacheSize < clientPageSize) {
            // && binds tighter than ||. An empty page comes back when the index is 0 (empty
            // cache), or when a given id is the oldest entry or absent. For example, with a cache
            // of 40 and the id in position 40, nothing is older, so down paging stops.
            if (indexOfMessage == 0 || (indexOfMessage == cacheSize) && !TextUtils.isEmpty(request.getId())) {
                request.setHasNextDownPageAvailable(false);
                return new ArrayList<>(); // return empty list
            }
            // The window starts just after the requested item and runs to the end. With a cache of
            // 40 and the id at 0-based 9, the index is 10 and subList(10, 40) returns the 30 older
            // entries; a blank id returns the whole cache.
            notificationLogModelListCache = backEndCacheNotificationList.subList(TextUtils.isEmpty(request.getId()) ? 0 : indexOfMessage, cacheSize);
        }
        else {
            if (indexOfMessage == 0) {
                backEndCacheNotificationList = removeFirstCache(request.isDirectionUpSide());
                return new ArrayList<>(); // return empty list
            }
            else if (cacheSize <= clientPageSize) {
                int beginIndex = 0;
                int endIndex = 0;

                if ((indexOfMessage - clientPageSize) > 0) {
                    beginIndex = (indexOfMessage - clientPageSize);
                }

                if (indexOfMessage > 0) {
                    endIndex = indexOfMessage;
                }

                notificationLogModelListCache = backEndCacheNotificationList.subList(beginIndex, endIndex);
                // With an index of 60, 60 - 100 = -40 is at most 101, so the up flag is false. The
                // index never exceeds cacheSize, which here equals clientPageSize.
                request.setHasNextUpPageAvailable(!((indexOfMessage - clientPageSize) <= (clientPageSize + 1)) ? true : false);
            }
            else {
                int beginIndex;
                int endIndex;

                // A blank id starts the window at the newest entry.
                if (TextUtils.isEmpty(request.getId())) {
                    indexOfMessage = 0;
                }

                // Both bounds are clamped to 2 × serverPageSize and to cacheSize. With a cache of
                // 150 and an index of 30, this gives subList(30, 130), and the down flag is true
                // because 131 < 150. With an index of 120, it gives subList(120, 150), and the
                // flag is false because 221 >= 150.
                if (indexOfMessage > (2 * serverPageSize)) {        // 2 * 100 = 200
                    beginIndex = ((2 * serverPageSize) <= cacheSize) ? (2 * serverPageSize) : cacheSize;
                } else {
                    beginIndex = (indexOfMessage <= cacheSize) ? indexOfMessage : cacheSize;
                }

                if ((indexOfMessage + clientPageSize) > (2 * serverPageSize)) {
                    endIndex = ((2 * serverPageSize) <= cacheSize && indexOfMessage <= (2 * serverPageSize)) ? (2 * serverPageSize) : cacheSize;
                } else {
                    endIndex = ((indexOfMessage + clientPageSize) <= cacheSize) ? (indexOfMessage + clientPageSize) : cacheSize;
                }

                notificationLogModelListCache = backEndCacheNotificationList.subList(beginIndex, endIndex);
                request.setHasNextDownPageAvailable(!((indexOfMessage + (clientPageSize + 1)) >= cacheSize) ? true : false);
            }
        }
        // Every page served from the cache ends with a trim, keeping the side toward the current
        // scroll direction.
        backEndCacheNotificationList = removeFirstCache(request.isDirectionUpSide());
        Log.i("TAG", "getNotificationList END");
        return notificationLogModelListCache;
    }

    /**
     * Newest entries sit at index 0. Scrolling down keeps the last 2 × serverPageSize (oldest)
     * entries and scrolling up keeps the first (newest) ones; with 260 entries, down keeps 60..259
     * and up keeps 0..199. The method assigns the field and also returns it; the result is a
     * subList view of the previous list.
     */
    private static List<NotificationLogModel> removeFirstCache(boolean isDirectionUpSide) {
        int size = backEndCacheNotificationList.size();

        if (size > (2 * serverPageSize)) {
            if (!isDirectionUpSide) {
                backEndCacheNotificationList = backEndCacheNotificationList.subList(size - (2 * serverPageSize), size); // remove first elements
            }
            else {
                // size - (size - 200) is simply 200, the first 200 entries.
                backEndCacheNotificationList = backEndCacheNotificationList.subList(0, (size - (size - (2 * serverPageSize)))); // remove last elements
            }
        }
        return backEndCacheNotificationList;
    }

    /**
     * Returns the matching entry's 1-based position. For [a, b, c] and id b it returns 2. It
     * returns the list size for a blank id or one that is not found, and 0 when an id is given but
     * the list is empty. A malformed id throws from UUID.fromString.
     */
    public static int getIndexOfMessage(String currentMsgId, List<NotificationLogModel> list) {
        int index = 0;

        UUID emptyId = Utils.emptyUUID();

        if (!TextUtils.isEmpty(currentMsgId)) {
            emptyId = UUID.fromString(currentMsgId);
        }

        if (!TextUtils.isEmpty(currentMsgId)) {
            for (NotificationLogModel model : list) {
                ++index;
                if (model.getEntityId().equals(emptyId)) {
                    return index;
                }
            }
        } else {
            index = list.size();
        }

        return index;
    }

    /**
     * Deduplicates by entity id, then orders by created date descending with null dates last; for
     * example 10:00, null, 12:00 becomes 12:00, 10:00, null. Any exception from the sort is
     * logged, and the deduplicated list is still returned through the finally block.
     */
    private static List<NotificationLogModel> sortChatMessageList(List<NotificationLogModel> databaseMessageList) {
        List<NotificationLogModel> sortMsgList = removeDuplicateMsg(databaseMessageList);

        try {
            Collections.sort(sortMsgList, new Comparator<NotificationLogModel>() {
                public int compare(NotificationLogModel t1, NotificationLogModel t2) {
                    if (t1.getCreatedDate() != null && t2.getCreatedDate() != null) {
                        return t2.getCreatedDate().compareTo(t1.getCreatedDate());
                    }
                    if (t1.getCreatedDate() == null && t2.getCreatedDate() == null) {
                        return 0;
                    }
                    return (t1.getCreatedDate() == null) ? 1 : -1;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatGroupMessageThread: sortChatMessageList: Exception: " + EwpException.toString(ex.getStackTrace()));
        } finally {
            return sortMsgList;
        }
    }

    /**
     * A later entry with the same entity id replaces an earlier one. The output follows HashMap
     * iteration order, so entries with equal dates do not keep their input order after the stable
     * sort.
     */
    private static List<NotificationLogModel> removeDuplicateMsg(List<NotificationLogModel> repeatMsg) {
        Map<UUID, NotificationLogModel> uniqueChatMessages = new HashMap<UUID, NotificationLogModel>();
        int size = repeatMsg.size();

        for (int i = 0; i < size; i++) {
            NotificationLogModel cm = repeatMsg.get(i);
            uniqueChatMessages.put(cm.getEntityId(), cm);
        }

        return new ArrayList<NotificationLogModel>(uniqueChatMessages.values());
    }

    /**
     * Fills a single model from the rows matched by sortDate. The same instance is reused for
     * every row, so with several rows the later non-blank columns overwrite earlier values. A null
     * cursor or an empty result returns a new model with its defaults.
     */
    public static NotificationLogModel getSortNotificationModelData(final String sortDate) throws EwpException {
        PFNotificationLogData notificationLogData = new PFNotificationLogData();

        Cursor cursor = notificationLogData.getSortNotificationModelData(sortDate);

        NotificationLogModel notificationLogModel = new NotificationLogModel();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                notificationLogModel.mapCommonProperties(cursor, 0, -1, 7, -1);

                String htmlContent = cursor.getString(1);
                if (!TextUtils.isEmpty(htmlContent)) {
                    notificationLogModel.setHtmlMessage(htmlContent);
                }

                String readMsgStatus = cursor.getString(2);
                if (!TextUtils.isEmpty(readMsgStatus)) {
                    boolean readMsgStatusBoolean = (readMsgStatus.equalsIgnoreCase("1") || readMsgStatus.equalsIgnoreCase("true")) ? true : false;
                    notificationLogModel.setRead(readMsgStatusBoolean);
                }

                String entityTypeId = cursor.getString(3);
                if (!TextUtils.isEmpty(entityTypeId)) {
                    notificationLogModel.setEntityType(Integer.valueOf(entityTypeId));
                }

                String metaData = cursor.getString(4);
                if (!TextUtils.isEmpty(metaData)) {
                    notificationLogModel.setMetaData(metaData);

                    if (notificationLogModel.getName().equalsIgnoreCase("")) {
                        try {
                            JSONObject mainObject = new JSONObject(metaData);
                            JSONArray jsonListKVpair = mainObject.getJSONArray("ListKVPair");

                            if (jsonListKVpair != null && jsonListKVpair.length() != 0) {
                                JSONObject jO;
                                String jsonKey;
                                String jsonKeyValue;
                                for (int s = jsonListKVpair.length() - 1; s >= 0; --s) {
                                    jO = jsonListKVpair.getJSONObject(s);
                                    jsonKey = jO.getString("Key");

                                    if (jsonKey.equalsIgnoreCase("SourceFirstName")) {
                                        jsonKeyValue = jO.getString("Value");
                                        if (!TextUtils.isEmpty(jsonKeyValue)) {
                                            notificationLogModel.setName(jsonKeyValue);
                                        }
                                    } else if (jsonKey.equalsIgnoreCase("SourceLastName")) {
                                        jsonKeyValue = jO.getString("Value");
                                        if (!TextUtils.isEmpty(jsonKeyValue)) {
                                            notificationLogModel.setName2(jsonKeyValue);
                                        }
                                    }

                                    if (!TextUtils.isEmpty(notificationLogModel.getName()) && !TextUtils.isEmpty(notificationLogModel.getName2())) {
                                        break;
                                    }
                                }
                            }

                        } catch (JSONException jsonEx) {
                            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at getNotificationList method " + EwpException.toString(jsonEx.getStackTrace()));
                            jsonEx.printStackTrace();
                        }
                    }
                }

                String notifierIdRef = cursor.getString(6);
                if (!TextUtils.isEmpty(notifierIdRef)) {
                    notificationLogModel.setNotifierId(UUID.fromString(notifierIdRef));
                }

                String fileName = cursor.getString(8);
                if (!TextUtils.isEmpty(fileName)) {
                    notificationLogModel.setFileName(fileName);
                }

                String createdDate = cursor.getString(9);
                if (!TextUtils.isEmpty(createdDate)) {
                    createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
                    notificationLogModel.loadEarlierDate = cursor.getString(9);
                    notificationLogModel.setCreatedDate(Utils.dateFromString(createdDate, false, false));
                }

                String logType = cursor.getString(10);
                if (!TextUtils.isEmpty(logType)) {
                    notificationLogModel.setLogType(Integer.valueOf(logType));
                }
            }
            cursor.close();
        }
        return notificationLogModel;
    }
}
