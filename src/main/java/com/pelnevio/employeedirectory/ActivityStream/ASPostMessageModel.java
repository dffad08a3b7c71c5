/*
 * Turns post-message rows from ASPostMessageData cursors into models, loads their file lists
 * through FileModel, and serializes a model into nested JSON for sync. Two cursor mappers read
 * columns by position: one for the main and starred feeds, and one for the recent-posts query. The
 * main feed uses a static cache shared by getPostMessagesListAfterResponse, getPostMessagesList
 * and removeFirstCache. After each merge that cache is deduplicated by entity id and sorted newest
 * first, and it is trimmed back to 2 * serverPageSize entries. getPostMessagesList then returns
 * slices of it, positioned by an anchor message id from the PagingRequest.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DateStyleType;
import com.pelnevio.platform.utils.enums.MessageType;
import com.pelnevio.platform.utils.enums.TimeStyleType;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ASPostMessageModel extends BaseModel implements Serializable {

    /**
     * Raw created-date string from column 14, kept unparsed. getPostMessagesList uses it as the
     * query date when the cache is not empty: the first (newest) entry's value when paging up, and
     * the last (oldest) entry's value when paging down.
     */
    public String loadEarlierDate;

    /**
     * Number of cached rows handed out per slice. Both sizes are static and not final, so changing
     * them at runtime changes paging for every caller.
     */
    public static int clientPageSize = 100;
    /**
     * Twice this value (200 by default) is the cache cap. It is also the clamp on slice bounds in
     * getPostMessagesList.
     */
    public static int serverPageSize = 100;
    /**
     * Null until the first paging call creates it. After a trim it holds a subList view of the
     * previous list, not a new ArrayList.
     */
    public static List<ASPostMessageModel> backEndCacheASPostMessageList;

    /**
     * Set from the UrlPreview column. The cursor mappers parse the UrlPreviewJson column only when
     * this is already true.
     */
    public boolean isUrlPreview;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String url;

    public String getUrlPreviewText() {
        return urlPreviewText;
    }

    public void setUrlPreviewText(String urlPreviewText) {
        this.urlPreviewText = urlPreviewText;
    }
    public String urlPreviewText;

    public String getUrlPreviewJson() {
        return urlPreviewJson;
    }

    public void setUrlPreviewJson(String urlPreviewJson) {
        this.urlPreviewJson = urlPreviewJson;
    }
    /**
     * Sent as-is by getModelAsDict. The cursor mappers never set it; they parse the stored JSON
     * into the separate preview fields instead.
     */
    public String urlPreviewJson;

    public String getUrlPreviewDescription() {
        return urlPreviewDescription;
    }

    public String getUrlPreviewImage() {
        return urlPreviewImage;
    }

    public String getUrlPreviewTitle() {
        return urlPreviewTitle;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String redirectUrl;

    public void setUrlPreviewDescription(String urlPreviewDescription) {
        this.urlPreviewDescription = urlPreviewDescription;
    }

    public boolean isUrlPreview() {
        return isUrlPreview;
    }

    public void setUrlPreview(boolean urlPreview) {
        isUrlPreview = urlPreview;
    }

    public void setUrlPreviewImage(String urlPreviewImage) {
        this.urlPreviewImage = urlPreviewImage;
    }

    public void setUrlPreviewTitle(String urlPreviewTitle) {
        this.urlPreviewTitle = urlPreviewTitle;
    }

    public String urlPreviewDescription;
    public String urlPreviewImage;
    public String urlPreviewTitle;
    /**
     * Filled from the first list that FileModel.getFileModelList returns, and only for rows whose
     * hasAttachment flag is set. Serialized under PostMessageAttachments.
     */
    List<FileModel> attachmentList = new ArrayList<FileModel>();
    /**
     * Serialized under PostMessageReceivers in getModelAsDict; nothing here fills it from the
     * database.
     */
    List<PostMessageReceiverModel> postMsgReceiverModelList = new ArrayList<>();

    /**
     * Stays the empty UUID unless column 13 of the main query or column 8 of the recent query is
     * non-empty.
     */
    private UUID employeeId = Utils.emptyUUID();
    private String receiverNameList = "";
    private String htmlMessage = "";
    private int likeCount;

    private boolean star = Boolean.FALSE;
    private boolean like = Boolean.FALSE;
    /**
     * True only when the row's column 12 differs, ignoring case, from the session user id, so a
     * user's own posts come out false.
     */
    private boolean canLike = Boolean.FALSE;
    private boolean draft = Boolean.FALSE;

    /**
     * Defaults to the MESSAGE type id until a caller sets another value.
     */
    private int postMessageType = MessageType.MESSAGE.getId();

    /**
     * True only when column 18 equals "1". It decides whether an extra FileModel lookup runs for
     * the row.
     */
    private boolean hasAttachment = Boolean.FALSE;

    private int receiverCount = 0;

    public int getReceiverCount() {
        return receiverCount;
    }

    public void setReceiverCount(int receiverCount) {
        this.receiverCount = receiverCount;
    }

    private boolean isAllEmployee = Boolean.FALSE;
    private String attachmentNameList = "";
    /**
     * Built from column 14 by Utils.getFormattedDate in the main mapper, and as "short date +
     * space + short time" in the recent-posts mapper.
     */
    private String formattedDate = "";
    /**
     * Second list from FileModel.getFileModelList; otherFileList holds the third.
     */
    private List<FileModel> mediaFileList = new ArrayList<FileModel>();

    public List<FileModel> getMediaFileList() {
        return mediaFileList;
    }

    public void setMediaFileList(List<FileModel> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public List<FileModel> getOtherFileList() {
        return otherFileList;
    }

    public void setOtherFileList(List<FileModel> otherFileList) {
        this.otherFileList = otherFileList;
    }

    private List<FileModel> otherFileList = new ArrayList<FileModel>();

    public List<PostMessageReceiverModel> getPostMsgReceiverModelList() {
        return postMsgReceiverModelList;
    }

    public void setPostMsgReceiverModelList(List<PostMessageReceiverModel> postMsgReceiverModelList) {
        this.postMsgReceiverModelList = postMsgReceiverModelList;
    }

    public boolean isCanLike() {
        return canLike;
    }

    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    public String getReceiverNameList() {
        return receiverNameList;
    }

    public void setReceiverNameList(String receiverNameList) {
        this.receiverNameList = receiverNameList;
    }

    public UUID getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(UUID employeeId) {
        this.employeeId = employeeId;
    }

    public String getHtmlMessage() {
        return htmlMessage;
    }

    public void setHtmlMessage(String htmlMessage) {
        this.htmlMessage = htmlMessage;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getPostMessageType() {
        return postMessageType;
    }

    public void setPostMessageType(int postMessageType) {
        this.postMessageType = postMessageType;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public List<FileModel> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<FileModel> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public boolean isAllEmployee() {
        return isAllEmployee;
    }

    public void setIsAllEmployee(boolean isAllEmployee) {
        this.isAllEmployee = isAllEmployee;
    }

    public String getAttachmentNameList() {
        return attachmentNameList;
    }

    public void setAttachmentNameList(String attachmentNameList) {
        this.attachmentNameList = attachmentNameList;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    /**
     * Queries with the request, maps every row, and loads file lists for rows with attachments. It
     * then dedupes and sorts the fresh rows, merges them into the cache, and re-sorts the cache.
     * The caller gets only the fresh sorted rows, not the cache.
     */
    public static List<ASPostMessageModel> getPostMessagesListAfterResponse(PagingRequest pagingRequest)
            throws EwpException {

        // Creates the shared cache lazily, so either paging method may be called first.
        backEndCacheASPostMessageList = backEndCacheASPostMessageList == null ? new ArrayList<ASPostMessageModel>() :
                backEndCacheASPostMessageList;
        ASPostMessageData postMessageData = new ASPostMessageData();
        // The second argument false differs from getStarPostMessagesList, which passes true for
        // the starred feed.
        Cursor cursor = postMessageData.getPostMessageResultSet(pagingRequest, false);
        List<ASPostMessageModel> postMessageModels = new ArrayList<ASPostMessageModel>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                postMessageModels.add(getPostMessagesModel(cursor));
            }
            cursor.close();
        }

        for (int i = postMessageModels.size() - 1; i >= 0; i--) {
            if (postMessageModels.get(i) != null) {
                if (postMessageModels.get(i).hasAttachment) {
                    // Index 0 is the attachment list, index 1 media and index 2 other files. A
                    // result with fewer than three lists throws IndexOutOfBoundsException here.
                    List<List<FileModel>> fileModelResultSet = FileModel
                            .getFileModelList(postMessageModels.get(i).getEntityId());
                    postMessageModels.get(i).setAttachmentList(fileModelResultSet.get(0));
                    postMessageModels.get(i).setMediaFileList(fileModelResultSet.get(1));
                    postMessageModels.get(i).setOtherFileList(fileModelResultSet.get(2));
                }
            }
        }

        /*
         * Remove duplicates and sort by created date, newest first
         */
        List<ASPostMessageModel> tempchatPostMessageModelList = sortChatMessageList(postMessageModels);
        // Fresh rows are appended after cached ones. When an id repeats, the later entry wins in
        // removeDuplicateMsg, so the fresh copy replaces the cached copy during the re-sort.
        backEndCacheASPostMessageList.addAll(tempchatPostMessageModelList);
        backEndCacheASPostMessageList = sortChatMessageList(backEndCacheASPostMessageList);
        // The check fires at 200 or more, but removeFirstCache only cuts above 200. At exactly 200
        // the cache is left whole.
        if (backEndCacheASPostMessageList.size() >= serverPageSize * 2) {
            backEndCacheASPostMessageList = removeFirstCache(pagingRequest.isDirectionUpSide());
        }
        return tempchatPostMessageModelList;
    }

    /**
     * Fetches from the database only while the cache holds at most 2 * serverPageSize entries;
     * otherwise it serves from the cache alone. When paging up, the fresh rows are returned
     * directly and never cached. When paging down they are merged into the cache, and a slice
     * around the anchor id is returned. Every path that reaches the slicing code ends by trimming
     * the cache.
     */
    public static List<ASPostMessageModel> getPostMessagesList(PagingRequest pagingRequest) throws EwpException {
        backEndCacheASPostMessageList = backEndCacheASPostMessageList == null ? new ArrayList<ASPostMessageModel>() :
                backEndCacheASPostMessageList;
        if (backEndCacheASPostMessageList.size() <= serverPageSize * 2) {
            if (backEndCacheASPostMessageList != null && backEndCacheASPostMessageList.size() > 0) {
                // Moves the query date to the cache edge in the direction of travel, so the next
                // query continues from rows already held.
                pagingRequest.setDate(pagingRequest.isDirectionUpSide() ?
                        backEndCacheASPostMessageList.get(0).loadEarlierDate
                        : backEndCacheASPostMessageList.get(backEndCacheASPostMessageList.size() - 1).loadEarlierDate);
            }
            ASPostMessageData postMessageData = new ASPostMessageData();
            Cursor cursor = pagingRequest != null ? postMessageData.getPostMessageResultSet(pagingRequest, false) :
                    postMessageData.getPostMessageResultSet(null, false);
            List<ASPostMessageModel> postMessageModels = new ArrayList<ASPostMessageModel>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    postMessageModels.add(getPostMessagesModel(cursor));
                }
                cursor.close();
            }

            for (int i = postMessageModels.size() - 1; i >= 0; i--) {
                if (postMessageModels.get(i) != null) {
                    if (postMessageModels.get(i).hasAttachment) {
                        List<List<FileModel>> fileModelResultSet = FileModel
                                .getFileModelList(postMessageModels.get(i).getEntityId());
                        postMessageModels.get(i).setAttachmentList(fileModelResultSet.get(0));
                        postMessageModels.get(i).setMediaFileList(fileModelResultSet.get(1));
                        postMessageModels.get(i).setOtherFileList(fileModelResultSet.get(2));
                    }
                }
            }

            /*
             * Remove duplicates and sort by created date, newest first
             */
            List<ASPostMessageModel> tempchatPostMessageModelList = sortChatMessageList(postMessageModels);
            // The upward result skips the cache, the slicing and the trim, so it can be larger
            // than clientPageSize.
            if (pagingRequest.isDirectionUpSide()) {
                return tempchatPostMessageModelList;
            } else {
                backEndCacheASPostMessageList.addAll(tempchatPostMessageModelList);
                backEndCacheASPostMessageList = sortChatMessageList(backEndCacheASPostMessageList);
            }
        }
        int size = backEndCacheASPostMessageList.size();
        // The index is the 1-based position of the anchor id. It equals the cache size when the id
        // is empty or not found, and 0 only for an empty cache.
        int index = getIndexOfMessage(pagingRequest.getId(), backEndCacheASPostMessageList);

        List<ASPostMessageModel> subMessageModelList;
        // For a small cache the whole cache is returned, except when the cache is empty or the
        // anchor is the last or missing entry. Example: size 40 with an empty id gives index 40
        // and returns all 40 rows. A given id found at position 40 gives index 40 and returns an
        // empty list.
        if (size < clientPageSize) {
            if (index == 0 || (index == size && !TextUtils.isEmpty(pagingRequest.getId()))) {
                return new ArrayList<ASPostMessageModel>();
            }
            // The slice is a view backed by the cache list, not a copy.
            subMessageModelList = backEndCacheASPostMessageList.subList(0, size);
        } else {
            if (index == 0) {
                // Trims before returning the empty list, so the cache stays within the cap even
                // when nothing is handed out.
                backEndCacheASPostMessageList = removeFirstCache(pagingRequest.isDirectionUpSide());
                return new ArrayList<ASPostMessageModel>();
            } else if (size <= clientPageSize) {
                // This branch runs only when the size is exactly clientPageSize, and it takes up
                // to 100 rows before the anchor. Example: size 100 with an empty id gives index
                // 100 and slice 0..100. Since the index is at most 100 here, index - 100 > 101 is
                // false, so hasNextUp is set to false.
                subMessageModelList = backEndCacheASPostMessageList.subList(
                        index - clientPageSize > 0 ? index - clientPageSize : 0,
                        index > 0 ? index : 0);
                pagingRequest.setHasNextUpPageAvailable(index - clientPageSize > clientPageSize + 1);
            } else {
                // Paging down starts after the anchor, with start and end clamped to both 200 and
                // the cache size. Example: size 150 and anchor at 0-based position 9 give index
                // 10, slice 10..110, and hasNextDown is true because 10 + 101 < 150.
                int startIndex = index;
                if (startIndex > serverPageSize * 2) {
                    startIndex = (serverPageSize * 2) <= size ? (serverPageSize * 2) : size;
                } else if (startIndex > size) {
                    startIndex = size;
                }
                // Example: size 200 and index 150 give start 150. Since 150 + 100 = 250 exceeds
                // 200, and 200 <= 200 and 150 <= 200, the end becomes 200 and the slice is
                // 150..200.
                int endIndex = (index + clientPageSize) > serverPageSize * 2
                        ? ((serverPageSize * 2) <= size && index <= serverPageSize * 2 ?
                        (serverPageSize * 2) : size)
                        : (((index + clientPageSize) <= size) ? (index + clientPageSize) : size);
                subMessageModelList = backEndCacheASPostMessageList.subList(startIndex, endIndex);

                // Another page down is reported only when index + 101 is below the size. For size
                // 200 and index 150, 251 >= 200 gives false.
                pagingRequest.setHasNextDownPageAvailable((index + (clientPageSize + 1)) >= size ? false : true);
            }

        }
        // The slice was taken from the list held before this trim, so trimming the cache reference
        // does not change which rows are returned.
        backEndCacheASPostMessageList = removeFirstCache(pagingRequest.isDirectionUpSide());
        return subMessageModelList;
    }

    /**
     * Cuts the cache to exactly 2 * serverPageSize entries when it holds more, keeping the end the
     * caller is moving toward. The list is sorted newest first, so paging down keeps the oldest
     * 200 and paging up keeps the newest 200. Example: size 250 gives subList(50, 250) going down
     * and subList(0, 200) going up. The result is a subList view, stored back into the static
     * field and also returned.
     */
    private static List<ASPostMessageModel> removeFirstCache(boolean directionUpSide) {
        int size = backEndCacheASPostMessageList.size();
        if (size > serverPageSize * 2) {
            if (!directionUpSide) {
                backEndCacheASPostMessageList = backEndCacheASPostMessageList
                        .subList(size - serverPageSize * 2, size);
            } else {
                // size - (size - 200) is simply 200, so this keeps entries 0..199.
                backEndCacheASPostMessageList = backEndCacheASPostMessageList
                        .subList(0, size - (size - serverPageSize * 2));
            }
        }
        return backEndCacheASPostMessageList;
    }

    /**
     * Counts entries up to and including the one whose entity id matches, giving a 1-based
     * position. Example: a match in the third entry returns 3. With no match the loop runs to the
     * end and returns the list size. An empty id also returns the size without scanning. A
     * non-empty id that is not a valid UUID throws IllegalArgumentException from UUID.fromString.
     */
    public static int getIndexOfMessage(String id, List<ASPostMessageModel> backEndCacheASPostMessagesList2) {
        UUID messageId;
        messageId = Utils.emptyUUID();
        if (!TextUtils.isEmpty(id)) {
            messageId = UUID.fromString(id);
        }
        int index = 0;
        if (!TextUtils.isEmpty(id)) {
            for (ASPostMessageModel chatMessageModel : backEndCacheASPostMessagesList2) {
                index++;
                if (chatMessageModel.getEntityId().equals(messageId)) {
                    break;
                }
            }
        } else {
            index = backEndCacheASPostMessagesList2.size();
        }
        return index;
    }

    /*
     * Removes duplicate messages and sorts the list by created date, newest first
     */
    private static List<ASPostMessageModel> sortChatMessageList(List<ASPostMessageModel> chatMessageModelList) {
        // Deduplication runs before sorting because it returns the rows in HashMap order, which
        // the sort then replaces.
        chatMessageModelList = removeDuplicateMsg(chatMessageModelList);
        Log.i("TAG", "List Sorting START");
        try {
            try {
                // Newest createdDate first. Rows without a created date sort before all dated
                // rows. If the sort throws, the exception is logged and the deduplicated list is
                // returned in whatever order it has.
                Collections.sort(chatMessageModelList, new Comparator<ASPostMessageModel>() {
                    @Override
                    public int compare(ASPostMessageModel obj1, ASPostMessageModel obj2) {
                        if (obj1.getCreatedDate() == null || obj2.getCreatedDate() == null) {
                            return obj1.getCreatedDate() == null ? (obj2.getCreatedDate() == null ? 0 : -1) : 1;
                        }
                        return (obj2.getCreatedDate()).compareTo(obj1.getCreatedDate());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
                        "ChatGroupMessageThread: sortChatMessageList: Exception: " +
                                EwpException.toString(e.getStackTrace()));
            }
        } catch (Throwable e) {
        }
        Log.i("TAG", "List Sorting END");

        return chatMessageModelList;
    }

    /**
     * Keys the rows by entity id in a HashMap, so a later row with the same id replaces an earlier
     * one. Rows whose id is null collapse into one entry under the null key. The result is a new
     * ArrayList in hash order, not input order, which is why callers sort it afterwards.
     */
    private static List<ASPostMessageModel> removeDuplicateMsg(List<ASPostMessageModel> chatMessageModelList) {

        HashMap<UUID, ASPostMessageModel> uniquePostMessages = new HashMap<>();
        for (int i = 0, size = chatMessageModelList.size(); i < size; i++) {
            ASPostMessageModel t = chatMessageModelList.get(i);
            uniquePostMessages.put(t.getEntityId(), t);
        }
        return new ArrayList<>(uniquePostMessages.values());
    }

    /**
     * Runs the starred query (second argument true) and loads file lists. It does not touch the
     * cache, remove duplicates or sort, so rows come back in cursor order.
     */
    public static List<ASPostMessageModel> getStarPostMessagesList(PagingRequest pagingRequest)
            throws EwpException {
        ASPostMessageData postMessageData = new ASPostMessageData();
        Cursor cursor = pagingRequest != null ? postMessageData.getPostMessageResultSet(pagingRequest, true)
                : postMessageData.getPostMessageResultSet(null, true);
        List<ASPostMessageModel> postMessageModels = new ArrayList<ASPostMessageModel>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                postMessageModels.add(getPostMessagesModel(cursor));
            }
            cursor.close();
        }
        for (int i = postMessageModels.size() - 1; i >= 0; i--) {
            if (postMessageModels.get(i) != null) {
                if (postMessageModels.get(i).hasAttachment) {
                    List<List<FileModel>> fileModelResultSet = FileModel
                            .getFileModelList(postMessageModels.get(i).getEntityId());
                    postMessageModels.get(i).setAttachmentList(fileModelResultSet.get(0));
                    postMessageModels.get(i).setMediaFileList(fileModelResultSet.get(1));
                    postMessageModels.get(i).setOtherFileList(fileModelResultSet.get(2));
                }
            }
        }

        return postMessageModels;
    }

    /**
     * Uses the recent-posts query and its own mapper. It loads no attachment, media or other file
     * lists and leaves the cache alone.
     */
    public static List<ASPostMessageModel> getTodayPostMessagesList(int last24Hour) throws EwpException {
        ASPostMessageData postMessageData = new ASPostMessageData();
        Cursor cursor = postMessageData.getTodayPostMessageSql(last24Hour);
        List<ASPostMessageModel> postMessageModels = new ArrayList<ASPostMessageModel>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                postMessageModels.add(getTodayPostMessagesModel(cursor));
            }
            cursor.close();
        }
        return postMessageModels;
    }

    /**
     * Convert cursor to PostMessageModel
     */
    private static ASPostMessageModel getPostMessagesModel(Cursor cursor) {
        String data;
        ASPostMessageModel model = new ASPostMessageModel();
        data = cursor.getString(1);
        if (!TextUtils.isEmpty(data)) {
            model.setName(data);
        }
        data = cursor.getString(2);
        if (!TextUtils.isEmpty(data)) {
            model.setName2(data);
        }
        data = cursor.getString(3);
        if (!TextUtils.isEmpty(data)) {
            model.setEntityId(UUID.fromString(data));
        }
        data = cursor.getString(4);
        if (!TextUtils.isEmpty(data)) {
            model.setDescription(data);
        }
        data = cursor.getString(5);
        if (!TextUtils.isEmpty(data)) {
            model.setHtmlMessage(data);
        }
        data = cursor.getString(6);
        if (!TextUtils.isEmpty(data)) {
            model.setLikeCount(Integer.valueOf(data));
        }
        data = cursor.getString(7);
        if (!TextUtils.isEmpty(data)) {
            model.setStar(data.toLowerCase().equalsIgnoreCase("1"));
        }
        data = cursor.getString(8);
        if (!TextUtils.isEmpty(data)) {
            model.setThumbnailId(UUID.fromString(data));
        }
        data = cursor.getString(9);
        if (!TextUtils.isEmpty(data)) {
            model.setLike(data.toLowerCase().equalsIgnoreCase("1"));
        }
        data = cursor.getString(10);
        if (!TextUtils.isEmpty(data)) {
            model.setModifiedDate(Utils.dateFromString(data, true, true));
        }

        data = cursor.getString(11);
        if (!TextUtils.isEmpty(data)) {
            model.setReceiverNameList(data);
        }

        data = cursor.getString(12);
        if (!TextUtils.isEmpty(data)) {
            // Compares ignoring case, so an upper-case id in the column still matches the session
            // user id.
            model.setCanLike(!data.toString().equalsIgnoreCase(
                    EwpSession.getSharedInstance().getUserId().toString().toLowerCase()));
        }

        data = cursor.getString(13);
        if (!TextUtils.isEmpty(data)) {
            model.setEmployeeId(UUID.fromString(data));
        }

        // One column feeds three fields. The raw string is the paging date, the formatted string
        // is for display, and the parsed Date drives the newest-first sort. Seven-digit fractional
        // seconds are cut to three digits before parsing.
        data = cursor.getString(14);
        if (!TextUtils.isEmpty(data)) {
            model.loadEarlierDate = data;
            model.setFormattedDate(Utils.getFormattedDate(data));
            model.setCreatedDate(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(data),
                    true, true));
        }
        data = cursor.getString(15);
        if (!TextUtils.isEmpty(data)) {
            model.setReceiverCount(Integer.valueOf(data));
        }
        data = cursor.getString(16);
        if (!TextUtils.isEmpty(data)) {
            model.setIsAllEmployee(data.toLowerCase().equalsIgnoreCase("1"));
        }

        data = cursor.getString(17);
        if (!TextUtils.isEmpty(data)) {
            model.setFileName(data);
        }

        data = cursor.getString(18);
        if (!TextUtils.isEmpty(data)) {
            model.setHasAttachment(data.equalsIgnoreCase("1"));
        }

        // The column name is only used for the null check; the value is then read from position
        // 19. The query must therefore keep UrlPreview at index 19 and UrlPreviewJson at index 20.
        if (!cursor.isNull(cursor.getColumnIndex("UrlPreview"))) {
            data = cursor.getString(19);
            if (!TextUtils.isEmpty(data)) {
                model.setUrlPreview((!data.equalsIgnoreCase("1") && !data.equalsIgnoreCase("true")) ? false : true);
            }
        }

        if (!cursor.isNull(cursor.getColumnIndex("UrlPreviewJson"))) {

            // The JSON is parsed only after the flag above has been read as true, so these two
            // blocks must keep this order.
            if (model.isUrlPreview()) {
                data = cursor.getString(20);
                // Skips both empty text and the literal string "null". Any other text must be JSON
                // that Gson can map onto UrlPreviewJson, or fromJson throws.
                if (!TextUtils.isEmpty(data) && !data.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    UrlPreviewJson urlPreviewJson = gson.fromJson(data, UrlPreviewJson.class);
                    model.setUrlPreviewText(urlPreviewJson.getInputUrl());
                    model.setUrlPreviewDescription(urlPreviewJson.getDescription());
                    model.setUrlPreviewImage(urlPreviewJson.getImage());
                    model.setUrlPreviewTitle(urlPreviewJson.getTitle());
                    model.setUrl(urlPreviewJson.getOutputUrl());
                    model.setRedirectUrl(urlPreviewJson.getRedirectUrl());
                }
            }
        }
        return model;
    }

    /**
     * Convert cursor to PostMessageModel
     */
    private static ASPostMessageModel getTodayPostMessagesModel(Cursor cursor) {
        String data;
        ASPostMessageModel model = new ASPostMessageModel();
        data = cursor.getString(1);
        if (!TextUtils.isEmpty(data)) {
            model.setName(data);
        }

        data = cursor.getString(2);
        if (!TextUtils.isEmpty(data)) {
            model.setName2(data);
        }
        data = cursor.getString(3);
        if (!TextUtils.isEmpty(data)) {
            model.setEntityId(UUID.fromString(data));
        }
        data = cursor.getString(4);
        if (!TextUtils.isEmpty(data)) {
            model.setDescription(data);
        }
        data = cursor.getString(5);
        if (!TextUtils.isEmpty(data)) {
            model.setThumbnailId(UUID.fromString(data));
        }
        data = cursor.getString(6);
        if (!TextUtils.isEmpty(data)) {
            model.setThumbImgDate(Utils.dateFromString(data, true, true));
        }
        data = cursor.getString(7);
        if (!TextUtils.isEmpty(data)) {
            model.setFileName(data);
        }
        data = cursor.getString(8);
        if (!TextUtils.isEmpty(data)) {
            model.setEmployeeId(UUID.fromString(data));
        }

        data = cursor.getString(9);
        if (!TextUtils.isEmpty(data)) {
            // The created date is parsed with the UTC helper after cutting seven-digit fractional
            // seconds to three. It is then shown as short date, a space, and short time, using the
            // application context.
            Date tempDate = Utils.dateFromStringAccordingUTCTimeZone(
                    Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(data));
            model.setFormattedDate(Utils.formatDate(ContextHelper.getContext(), tempDate, DateStyleType.SHORT).trim()
                    + " " + Utils.formatTime(ContextHelper.getContext(), tempDate, TimeStyleType.SHORT));
        }

        data = cursor.getString(10);
        if (!TextUtils.isEmpty(data)) {
            model.setAttachmentNameList(data);
        }

        data = cursor.getString(11);
        if (!TextUtils.isEmpty(data)) {
            model.setHtmlMessage(data);
        }

        if (!cursor.isNull(cursor.getColumnIndex("UrlPreview"))) {
            // As in the main mapper, the named check only gates a read by position, here index 12
            // for the flag and 13 for the JSON.
            data = cursor.getString(12);
            if (!TextUtils.isEmpty(data)) {
                model.setUrlPreview((!data.equalsIgnoreCase("1") && !data.equalsIgnoreCase("true")) ? false : true);
            }
        }

        if (!cursor.isNull(cursor.getColumnIndex("UrlPreviewJson"))) {

            if (model.isUrlPreview()) {
                data = cursor.getString(13);
                if (!TextUtils.isEmpty(data) && !data.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    UrlPreviewJson urlPreviewJson = gson.fromJson(data, UrlPreviewJson.class);
                    model.setUrlPreviewText(urlPreviewJson.getInputUrl());
                    model.setUrlPreviewDescription(urlPreviewJson.getDescription());
                    model.setUrlPreviewImage(urlPreviewJson.getImage());
                    model.setUrlPreviewTitle(urlPreviewJson.getTitle());
                    model.setUrl(urlPreviewJson.getOutputUrl());
                    model.setRedirectUrl(urlPreviewJson.getRedirectUrl());
                }
            }
        }
        return model;
    }

    /**
     * Keeps the last row the cursor yields, so with several matching rows only the final one
     * survives. Returns null when the cursor is null or empty. The method reads no instance state.
     */
    public ASPostMessageModel getPostMessagesModelFromPostMessageId(UUID postMessageEntityId) throws EwpException {
        ASPostMessageModel postMessageModel = null;
        ASPostMessageData postMessageData = new ASPostMessageData();
        Cursor cursorResultSet = postMessageData.getPostMessageResultSetFromMessageId(postMessageEntityId);
        if (cursorResultSet != null) {
            while (cursorResultSet.moveToNext()) {
                postMessageModel = getPostMessagesModel(cursorResultSet);
            }
            cursorResultSet.close();
        }

        if (postMessageModel != null) {
            // Loads the three file lists the same way the list queries do, but only for a row that
            // was found and has attachments.
            if (postMessageModel.hasAttachment) {
                List<List<FileModel>> fileModelResultSet = FileModel.getFileModelList(postMessageModel.getEntityId());
                postMessageModel.setAttachmentList(fileModelResultSet.get(0));
                postMessageModel.setMediaFileList(fileModelResultSet.get(1));
                postMessageModel.setOtherFileList(fileModelResultSet.get(2));
            }

        }

        if (postMessageModel != null) {

            Log.v("PostQuery", "Inside Query getEntityId " + postMessageModel.getEntityId());
            Log.v("PostQuery", "Inside Query getDescription" + postMessageModel.getDescription());
            Log.v("PostQuery", "Inside Query getHtmlMessage" + postMessageModel.getHtmlMessage());
            Log.v("PostQuery", "Inside Query matched getFullName" + postMessageModel.getFullName());
            Log.v("PostQuery", "Inside Query getName" + postMessageModel.getName());
            Log.v("PostQuery", "Inside Query getEmployeeId" + postMessageModel.getEmployeeId());
        } else {
            Log.v("PostQuery", "Inside Query model == null" + postMessageModel);
        }
        return postMessageModel;
    }

    @Override
    public JSONObject getModelAsDict() throws JSONException {
        JSONObject jsonObjectMain = super.getModelAsDict();
        JSONObject jsonObjectSub = super.getModelAsDict();
        jsonObjectSub.put("PostMessageId", this.entityId.toString());
        // Draft and AllEmployee are sent as the strings "true" and "false", while UrlPreview is
        // sent as a JSON boolean.
        jsonObjectSub.put("Draft", this.draft ? "true" : "false");
        if (this.description != null) {
            jsonObjectSub.put("Message", this.description);
        }
        // Both branches write the model's own type value, so MessageType always equals
        // postMessageType.
        if (this.postMessageType != 1) {
            jsonObjectSub.put("MessageType", this.postMessageType);
        } else {
            jsonObjectSub.put("MessageType", 1);
        }
        jsonObjectSub.put("opType", String.valueOf(this.opType.getId()));
        jsonObjectSub.put("AllEmployee", this.isAllEmployee() ? "true" : "false");
        jsonObjectSub.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        // Every call generates a fresh random id; the later put of the same key replaces this one
        // with another new UUID.
        jsonObjectSub.put("SyncTransactionId", UUID.randomUUID());
        jsonObjectSub.put("UrlPreview", this.isUrlPreview);
        jsonObjectSub.put("UrlPreviewJson", this.urlPreviewJson);

        jsonObjectSub.put("SyncTransactionId", UUID.randomUUID());
        // toJsonDictionaryArray serializes the attachment and receiver lists exactly as they stand
        // on the model.
        jsonObjectMain.put("PostMessageAttachments", BaseModel.toJsonDictionaryArray(attachmentList));
        jsonObjectMain.put("PostMessageReceivers", BaseModel.toJsonDictionaryArray(postMsgReceiverModelList));
        jsonObjectMain.put("PostMessage", jsonObjectSub);
        return jsonObjectMain;
    }

}
