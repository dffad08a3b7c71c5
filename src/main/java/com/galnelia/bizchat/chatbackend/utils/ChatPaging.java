/*
 * Mutable paging state for a chat message list. It records the load direction, the record window,
 * an anchor message id, the search and starred filters, and flags saying whether more messages
 * exist above or below. Callers set and read these values through plain accessors; none of the
 * setters affects another field. The BasePaging data hook returns a new empty list, so this class
 * carries no loading logic of its own.
 */
package com.galnelia.bizchat.chatbackend.utils;

import com.galnelia.bizchat.chatbackend.model.ChatMessageModel;
import com.pelnevio.platform.smoothscrolling.BasePaging;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;

public class ChatPaging extends BasePaging<ChatMessageModel> {
    /**
     * Public, with no accessor and no default beyond 0.
     */
    public int filterValue;
    /**
     * Starts true, so paging loads upward until it is changed.
     */
    private boolean isDirectionUpSide = true;
    /**
     * fromRecord and toRecord are independent ints; nothing checks that one is less than the other
     * or that they match clientPageSize.
     */
    private int fromRecord;
    private int clientPageSize;
    private boolean isPageRequired = false;
    /**
     * Starts as the empty-UUID string rather than null, so callers comparing it against the empty
     * UUID can detect that no message has been chosen.
     */
    private String chatMessageId = Utils.emptyUUIDString();
    /**
     * An int flag that starts at 0; the setter accepts any value.
     */
    private int isFirstTimeFlag = 0;
    /**
     * Holds two Integers and a String as set by the caller; this class never reads or interprets
     * them.
     */
    private Tuple<Integer, Integer, String> sortingOrder;
    private String searchText;
    private boolean isStaredPost;
    private int toRecord;
    /**
     * The next-page flags and the hasMoreMessage flags are separate fields that start false;
     * setting one pair does not update the other pair.
     */
    private boolean hasNextUpPageAvailable;
    private boolean hasNextDownPageAvailable;
    /**
     * Both date values are stored as text, with no parsing or format check here.
     */
    private String date;
    private String loadEarlierDate;
    /**
     * Starts at 0 and is only stored and returned.
     */
    private int firstVisibleItem = 0;
    private String id;
    private boolean hasMoreMessageUpSide;
    private boolean hasMoreMessageDownSide;
    /**
     * Starts false; like the other flags, it changes only through its setter.
     */
    private boolean isItFromDeepLink = false;


    public boolean isPageRequired() {
        return isPageRequired;
    }

    public void setPageRequired(boolean pageRequired) {
        isPageRequired = pageRequired;
    }

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLoadEarlierDate() {
        return loadEarlierDate;
    }

    public void setLoadEarlierDate(String loadEarlierDate) {
        this.loadEarlierDate = loadEarlierDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHasNextUpPageAvailable() {
        return hasNextUpPageAvailable;
    }

    public void setHasNextUpPageAvailable(boolean hasNextUpPageAvailable) {
        this.hasNextUpPageAvailable = hasNextUpPageAvailable;
    }

    public boolean isHasNextDownPageAvailable() {
        return hasNextDownPageAvailable;
    }

    public void setHasNextDownPageAvailable(boolean hasNextDownPageAvailable) {
        this.hasNextDownPageAvailable = hasNextDownPageAvailable;
    }

    public int getIsFirstTimeFlag() {
        return isFirstTimeFlag;
    }

    public void setIsFirstTimeFlag(int isFirstTimeFlag) {
        this.isFirstTimeFlag = isFirstTimeFlag;
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public boolean isDirectionUpSide() {
        return isDirectionUpSide;
    }

    public void setDirectionUpSide(boolean directionUpSide) {
        isDirectionUpSide = directionUpSide;
    }

    public int getFromRecord() {
        return fromRecord;
    }

    public void setFromRecord(int fromRecord) {
        this.fromRecord = fromRecord;
    }

    public int getClientPageSize() {
        return clientPageSize;
    }

    public void setClientPageSize(int clientPageSize) {
        this.clientPageSize = clientPageSize;
    }

    public Tuple<Integer, Integer, String> getSortingOrder() {
        return sortingOrder;
    }

    public void setSortingOrder(Tuple<Integer, Integer, String> sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public boolean isStaredPost() {
        return isStaredPost;
    }

    public void setStaredPost(boolean staredPost) {
        isStaredPost = staredPost;
    }

    public int getToRecord() {
        return toRecord;
    }

    public void setToRecord(int toRecord) {
        this.toRecord = toRecord;
    }


    public boolean isHasMoreMessageUpSide() {
        return hasMoreMessageUpSide;
    }

    public void setHasMoreMessageUpSide(boolean hasMoreMessageUpSide) {
        this.hasMoreMessageUpSide = hasMoreMessageUpSide;
    }

    public boolean isHasMoreMessageDownSide() {
        return hasMoreMessageDownSide;
    }

    public void setHasMoreMessageDownSide(boolean hasMoreMessageDownSide) {
        this.hasMoreMessageDownSide = hasMoreMessageDownSide;
    }

    /**
     * Returns a new empty list on every call and ignores both the request and the search filter.
     */
    @Override
    public ArrayList<ChatMessageModel> getEntityData(PagingRequest request, String searchFilter) {
        return new ArrayList<>();
    }

    public boolean isItFromDeepLink() {
        return isItFromDeepLink;
    }

    public void setItFromDeepLink(boolean itFromDeepLink) {
        isItFromDeepLink = itFromDeepLink;
    }


}
