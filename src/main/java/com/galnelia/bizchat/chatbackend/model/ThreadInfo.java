/*
 * Collects display details for one chat thread: names, a mute flag with from and to date strings,
 * a user id, a one-to-one value, participants, file and thumbnail values, a thread type and a
 * deleted user count. Only the participants list and the deleted count have initial values, and
 * every accessor reads or writes exactly one field.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.pelnevio.employeedirectory.Participants;

import java.util.ArrayList;
import java.util.List;

public class ThreadInfo {
    /**
     * Seven fields are public and also have accessors, so direct writes and setter calls change
     * the same state.
     */
    public String threadName;
    /**
     * The getter is isMute() and the setter setIsMute(), both following this field's name rather
     * than a single shared property name.
     */
    public boolean isMute;
    public String toDate;
    public String fromDate;
    public String userId;
    /**
     * A String, not a boolean. Nothing here limits its values.
     */
    public String oneToOne;
    public String customThreadName;
    /**
     * Starts as an empty ArrayList, so getParticipantsList returns a usable list until
     * setParticipantsList replaces it, possibly with null.
     */
    private List<Participants> participantsList = new ArrayList<>();
    private String fileName;
    private int threadType;
    private String thumbnailId;
    /**
     * Starts at 0 and changes only through the setter. Nothing counts entries in participantsList
     * or checks for negative values.
     */
    private int deletedUserCount = 0;

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    /**
     * Returns the list itself, so adding participants to the result changes this object.
     */
    public List<Participants> getParticipantsList() {
        return participantsList;
    }

    public void setParticipantsList(List<Participants> participantsList) {
        this.participantsList = participantsList;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getCustomThreadName() {
        return customThreadName;
    }

    public void setCustomThreadName(String customThreadName) {
        this.customThreadName = customThreadName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOneToOne() {
        return oneToOne;
    }

    public void setOneToOne(String oneToOne) {
        this.oneToOne = oneToOne;
    }

    public int getDeletedUserCount() {
        return deletedUserCount;
    }

    public void setDeletedUserCount(int deletedUserCount) {
        this.deletedUserCount = deletedUserCount;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }
}
