/*
 * Carries the parameters of one paging call to BasePaging and on to getEntityData implementations.
 * BasePaging itself reads only fromRecord and clientPageSize. The remaining fields travel with the
 * request for the fetching code to use.
 */
package com.pelnevio.platform.smoothscrolling;

import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;

public class PagingRequest {
    /**
     * Absolute index of the first record wanted. A negative value makes getNextPage return null,
     * and zero starts a new query that drops the cached list.
     */
    private int fromRecord;
    private String chatMessageId;
    private String id;
    /**
     * Upper bound on the records in a returned page; skip stops adding once the page holds this
     * many, so zero yields an empty page.
     */
    private int clientPageSize;
    private Tuple<Integer, Integer,String> sortingOrder;
    private String searchText;
    private boolean isStaredPost;
    private int toRecord;
    private boolean hasMoreMessageDownSide;
    private boolean hasNextDownPageAvailable;
    private  boolean hasNextUpPageAvailable;
    private  boolean hasMoreMessageUpSide;
    private  boolean isDirectionUpSide = false;
    private String date;
    /**
     * chatMessageId starts as Utils.emptyUUIDString() rather than null. Every other field keeps
     * its Java default of 0, false or null, so an unset fromRecord of 0 starts a new query.
     */
    public PagingRequest() {
        chatMessageId = Utils.emptyUUIDString();
    }
    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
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


    public Tuple<Integer, Integer,String> getSortingOrder() { return sortingOrder; }

    public void setSortingOrder(Tuple<Integer, Integer,String> sortingOrder) {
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

    public boolean isDirectionUpSide() {
        return isDirectionUpSide;
    }

    public void setDirectionUpSide(boolean directionUpSide) {
        isDirectionUpSide = directionUpSide;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
