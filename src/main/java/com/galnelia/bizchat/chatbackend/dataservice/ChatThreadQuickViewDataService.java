/*
 * Builds thread lists for the chat overview, where each query returns a cursor that
 * ChatThreadQuickViewModel maps into model objects. Paged loading goes through
 * getThreadListNewQuery. It keeps a static in-memory cache, backEndCacheChatList, queries the
 * database only while that cache holds at most 120 entries, and cuts client pages of 60 out of the
 * cache. Fetched lists are de-duplicated by threadId and sorted newest first, and the cache is
 * trimmed back to 120 after each downward page. Because the cache and page sizes are static, every
 * instance shares them, and backEndCacheChatList must be set before paging starts.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chatbackend.data.ChatThreadQuickViewData;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.utils.ChatPaging;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.SqlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChatThreadQuickViewDataService extends BaseDataService {
    public ChatThreadQuickViewData dataDelegate = new ChatThreadQuickViewData();
    public ChatThreadQuickViewDataService() {
        super("ChatThreadQuickViewModelDataService");
    }

    /**
     * serverPageSize * 2 (120) is both the cache size at which database queries stop and the size
     * the cache is trimmed back to.
     */
    public static int serverPageSize = 60;
    public static int clientPageSize = 60;
    /**
     * Shared by all instances and never initialised here; getThreadListNewQuery calls size() on it
     * straight away.
     */
    public static List<ChatThreadQuickViewModel> backEndCacheChatList;

    /**
     * Precondition: backEndCacheChatList is non-null. Above 120 entries, a downward scroll keeps
     * the last 120 and an upward scroll keeps the first 120. For example, 150 entries scrolled
     * down keep indices 30..149. The result is a copy of the kept range of the old list.
     */
    private static List<ChatThreadQuickViewModel> removeFirstCache(boolean isDirectionUpSide) {
        List<ChatThreadQuickViewModel> mList = backEndCacheChatList;
        if (mList.size() > serverPageSize * 2) {
            if (!isDirectionUpSide) {
                mList = mList.subList(mList.size() - serverPageSize * 2, mList.size());
            } else {
                mList = mList.subList(0, mList.size() - (mList.size() - serverPageSize * 2));
            }
            return new ArrayList<>(mList);
        }
        return backEndCacheChatList;
    }

    /**
     * @param recordId     from Paging
     * @param mChatMessage from elementsList
     * @return this method give index of recordId, matching from elementsList
     */
    private static int getIndexOfMessage(String recordId, List<ChatThreadQuickViewModel> mChatMessage) {
        int index = 0;
        if (!TextUtils.isEmpty(recordId)) {
            for (ChatThreadQuickViewModel chatMessage : mChatMessage) {
                index++;
                if (chatMessage.threadId.equalsIgnoreCase(recordId)) {
                    return index;
                }
            }
        } else {
            index = mChatMessage.size();
            return index;
        }
        return index;
    }

    /**
     * Removing duplicates first discards the input order. Newest updatedAt sorts first, and
     * entries without an updatedAt come after the dated ones. Any exception from sorting is
     * logged, and the return in finally hands back the list in whatever order it reached.
     */
    private static List<ChatThreadQuickViewModel> sortChatMessageList(List<ChatThreadQuickViewModel> elements) {
        elements = removeDuplicateMsg(elements);
        try {
            //sort by DECENDING
            Collections.sort(elements, new Comparator<ChatThreadQuickViewModel>() {
                public int compare(ChatThreadQuickViewModel m1, ChatThreadQuickViewModel m2) {
                    if (m1.getUpdatedAt() != null && m2.getUpdatedAt() != null) {
                        return m2.getUpdatedAt().compareTo(m1.getUpdatedAt());
                    }
                    // Reached only when at least one date is null: two nulls compare equal, a null
                    // on m1 sorts it after a dated m2, and a null on m2 sorts it after a dated m1.
                    if (m1.getUpdatedAt() == null) {
                        return m2.getUpdatedAt() == null ? 0 : 1;
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatGroupMessageThread: sortChatMessageList: Exception: " + EwpException.toString(e.getStackTrace()));
        } finally {
            return elements;
        }
    }

    /**
     * When threadIds repeat, the later entry replaces the earlier one, so the last occurrence is
     * kept. The returned list follows HashMap iteration order, which is why sorting has to come
     * afterwards.
     */
    private static List<ChatThreadQuickViewModel> removeDuplicateMsg(List<ChatThreadQuickViewModel> duplicateMessagesList) {
        HashMap<String, ChatThreadQuickViewModel> hashMap = new HashMap<>();
        for (int i = 0; i < duplicateMessagesList.size(); i++) {
            ChatThreadQuickViewModel practicalM = duplicateMessagesList.get(i);
            hashMap.put(practicalM.threadId, practicalM);
        }
        return new ArrayList<>(hashMap.values());
    }
    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    /**
     * Uses a fresh ChatThreadQuickViewData instead of dataDelegate and the numeric getUserId
     * rather than getStringUserId. The cursor is closed after mapping.
     */
    public List<ChatThreadQuickViewModel> getThreadDetails(int threadType,String threadId) throws EwpException {
        List<ChatThreadQuickViewModel> entities = null;
        ChatThreadQuickViewModel entity = new ChatThreadQuickViewModel();
        ChatThreadQuickViewData threadQuickViewModelData = new ChatThreadQuickViewData();
        Cursor cursor = threadQuickViewModelData.getThreadDetailByThreadId(EwpSession.getSharedInstance().getUserId(), threadId, threadType);
        entities = entity.mapThreadList(cursor);
        cursor.close();
        return entities;
    }
    /**
     * Returns the mapped list without sorting or de-duplication.
     */
    public List<ChatThreadQuickViewModel> getAllRecordFromTop(ChatPaging paging) throws EwpException {
        List<ChatThreadQuickViewModel> threadQuickViewModelList = null;
        Cursor quickCursor = dataDelegate.getNumberOfRecordFromTop(EwpSession.getSharedInstance().getStringUserId(), paging);
        ChatThreadQuickViewModel threadQuickViewModel = new ChatThreadQuickViewModel();
        threadQuickViewModelList = threadQuickViewModel.mapThreadList(quickCursor);
        return threadQuickViewModelList;
    }
    public List<ChatThreadQuickViewModel> getNumberOfRecordFromTopByDate(ChatPaging paging) throws EwpException {
        List<ChatThreadQuickViewModel> threadQuickViewModelList = null;
        Cursor quickCursor = dataDelegate.getNumberOfRecordFromTopByDate(EwpSession.getSharedInstance().getStringUserId(), paging);
        ChatThreadQuickViewModel threadQuickViewModel = new ChatThreadQuickViewModel();
        threadQuickViewModelList = threadQuickViewModel.mapThreadList(quickCursor);
        return threadQuickViewModelList;
    }
    /**
     * The query receives the text escaped first and then wildcard-handled, while the mapper
     * receives the raw searchText.
     */
    public List<ChatThreadQuickViewModel> getNumberOfRecordForSearch(String searchText, int limit) throws EwpException {
        List<ChatThreadQuickViewModel> threadQuickViewModelList = null;
        String handledSearchText = SqlUtils.handleWildCharacter((SqlUtils.applyEscapeSequence(searchText)));
        Cursor quickCursor = dataDelegate.getChatThreadAndRoomSearchSQL(handledSearchText, limit);
        ChatThreadQuickViewModel threadQuickViewModel = new ChatThreadQuickViewModel();
        threadQuickViewModelList = threadQuickViewModel.mapThreadListForSearch(quickCursor, searchText);
        return threadQuickViewModelList;
    }


    /**
     * Paged load of the thread list. With the cache at or below 120 entries, the anchor is set
     * into mPaging, the temp-table query runs, and its rows are sorted. An upward scroll returns
     * those rows directly. A downward scroll appends them to the cache and returns a page-sized
     * slice positioned by mPaging's id.
     */
    public List<ChatThreadQuickViewModel> getThreadListNewQuery(ChatPaging mPaging) throws EwpException {
    List<ChatThreadQuickViewModel> backEndMessagesList = null;
    int backEndCacheChatListSize = backEndCacheChatList.size();
    if (backEndCacheChatListSize <= serverPageSize * 2) {
        String mDate = "";
        String mId = "";
        if (backEndCacheChatList != null && backEndCacheChatListSize > 0) {
            //Checking scroll direction
            if (mPaging.isDirectionUpSide()) {
                mDate = backEndCacheChatList.get(0).loadEarlierDate;
                mId = backEndCacheChatList.get(0).threadId;
            } else {
                mDate = mPaging.getDate();
                mId = mPaging.getId();
            }
        }
        // The anchor is written back into mPaging because createThreadTempTable reads it from
        // there.
        mPaging.setDate(mDate);
        mPaging.setId(mId);
        ChatThreadQuickViewModel chatThreadQuickViewModel = new ChatThreadQuickViewModel();
        Cursor quickCursor = dataDelegate.createThreadTempTable(EwpSession.getSharedInstance().getStringUserId(), mPaging);
        backEndMessagesList = chatThreadQuickViewModel.mapThreadList(quickCursor);
        quickCursor.close();
    }
    // When the cache already holds more than 120 entries, no query runs and an empty list flows
    // through the rest of the method.
    if (backEndMessagesList == null) {
        backEndMessagesList = new ArrayList<>();
    }
    backEndMessagesList = sortChatMessageList(backEndMessagesList);
    // An upward scroll neither adds to nor trims the cache; it returns only the freshly fetched
    // rows.
    if (mPaging.isDirectionUpSide()) {
        return backEndMessagesList;
    } else {
        // The appended rows are not re-sorted together with the existing cache, so the cache stays
        // in the order the rows arrived.
        backEndCacheChatList.addAll(backEndMessagesList);
        //Taking list of elements from the cached list according to page size and index of the paging id
        List<ChatThreadQuickViewModel> elements = null;
        int messageListSize = backEndCacheChatList.size();
        int index = getIndexOfMessage(mPaging.getId(), backEndCacheChatList);

        // With fewer than 60 cached entries, an empty cache (index 0), or an id that is set and
        // points at the last entry or nowhere, gives an empty page. Any other case returns the
        // whole cache.
        if (messageListSize < clientPageSize) {
            if (index == 0) {
                return new ArrayList<>();
            } else if (index == messageListSize && !TextUtils.isEmpty(mPaging.getId())) {
                return new ArrayList<>();
            } else {
                elements = backEndCacheChatList.subList(0, messageListSize);
            }
        } else {
            // An index of 0 means the cache is empty here, so the cache is trimmed and an empty
            // page returned.
            if (index == 0) {
                backEndCacheChatList = removeFirstCache(mPaging.isDirectionUpSide());
                return new ArrayList<>();
            }
            // Reached only when the cache holds exactly 60 entries, which the earlier check
            // enforces. For index 60 this gives subList(0, 60), and the up-page flag becomes 0 >
            // 61, which is false.
            if (messageListSize <= clientPageSize) {
                elements = backEndCacheChatList.subList(
                        (index - clientPageSize) > 0 ? (index - clientPageSize) : 0,
                        index > 0 ? index : 0
                );
                mPaging.setHasNextUpPageAvailable((index - clientPageSize) > (clientPageSize + 1));
            } else {
                // Both bounds are clamped to 120 and to the cache size. For example, with 100
                // entries and index 30, the start is 31 and the end is 90, so elements is
                // subList(31, 90), and the down flag is 91 < 100, which is true. With 150 entries
                // and index 100, the start is 101 and the end is capped at 120.
                elements = backEndCacheChatList.subList(
                        (index + 1) > (serverPageSize * 2) ? ((serverPageSize * 2) <= messageListSize) ? serverPageSize * 2 : messageListSize : (index + 1) > messageListSize ? messageListSize : (index + 1),
                        (index + clientPageSize) > (serverPageSize * 2) ? ((serverPageSize * 2) <= messageListSize ? (index <= (serverPageSize * 2)) ? serverPageSize * 2 : messageListSize : messageListSize) : (index + clientPageSize) <= messageListSize ? (index + clientPageSize) : messageListSize

                );
                boolean isNextDownPageAvailable = (index + (clientPageSize + 1)) < messageListSize;
                Log.i("CMMD", "isNextDownPageAvailable#4: " + isNextDownPageAvailable);
                mPaging.setHasNextDownPageAvailable(isNextDownPageAvailable);
            }
        }
        // elements is a subList view of the cache as it was before trimming. Downward trimming
        // keeps the newest 120 appended entries.
        backEndCacheChatList = removeFirstCache(mPaging.isDirectionUpSide());
        Log.i("TAG", "getNotificationList END");
        return elements;
    }
}


    /**
     * A null mapping result becomes an empty list before de-duplication and sorting.
     */
    public List<ChatThreadQuickViewModel> getThreadListForForward() throws EwpException {
        List<ChatThreadQuickViewModel> entities = null;
        ChatThreadQuickViewModel entity = new ChatThreadQuickViewModel();
        String userId = EwpSession.getSharedInstance().getStringUserId();
        Cursor cursor = dataDelegate.createThreadListForForward(userId);
        entities = entity.mapThreadList(cursor);
        cursor.close();
        return sortChatMessageList(entities == null ? new ArrayList<>() : entities);
    }
}
