/*
 * Holds the result of adding members to a thread: a thread name with a custom-name flag, system
 * and default names, participant ids, system messages, per-member AdditionalInfo entries and a
 * one-to-one flag. Every field is public with a getter and setter; lists start null and flags
 * false.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.entities.SystemMessageModel;

import java.util.List;

public class AddThreadMembersResponseModel {

    public String ThreadName;
    /**
     * Null until set; stored as given, so duplicates or empty lists pass through unchanged.
     */
    public List<String> ParticipentIdList;
    /**
     * Stays false until set; nothing here picks between ThreadName, SystemThreadName and
     * DefaultThreadName.
     */
    public boolean CustomName;
    public String SystemThreadName;
    public List<SystemMessageModel>SystemMessageDetails;
    public String DefaultThreadName;
    /**
     * Each AdditionalInfo built by its constructor starts with ReceiverType set to INTERNALUSER's
     * id and Removed false, so entries added without setters carry those values.
     */
    public List<AdditionalInfo> AdditionalInfo;
    public boolean OneToOne;

    /**
     * This pair reads and writes the same SystemMessageDetails field as getSystemMessageDetails
     * and setSystemMessageDetails, so a value set through either pair is seen by both.
     */
    public List<SystemMessageModel> getSystemMessageModel() {
        return SystemMessageDetails;
    }

    public void setSystemMessageModel(List<SystemMessageModel> systemMessageDetails) {
        SystemMessageDetails = systemMessageDetails;
    }

    public List<String> getParticipentIdList() {
        return ParticipentIdList;
    }

    public void setParticipentIdList(List<String> participentIdList) {
        ParticipentIdList = participentIdList;
    }

    public String getThreadName() {
        return ThreadName;
    }

    public void setThreadName(String threadName) {
        ThreadName = threadName;
    }

    public boolean isCustomName() {
        return CustomName;
    }

    public void setCustomName(boolean customName) {
        CustomName = customName;
    }

    public String getSystemThreadName() {
        return SystemThreadName;
    }

    public void setSystemThreadName(String systemThreadName) {
        SystemThreadName = systemThreadName;
    }

    public List<SystemMessageModel> getSystemMessageDetails() {
        return SystemMessageDetails;
    }

    public void setSystemMessageDetails(List<SystemMessageModel> systemMessageDetails) {
        SystemMessageDetails = systemMessageDetails;
    }

    public String getDefaultThreadName() {
        return DefaultThreadName;
    }

    public void setDefaultThreadName(String defaultThreadName) {
        DefaultThreadName = defaultThreadName;
    }

    public List<com.galnelia.bizchat.chatbackend.model.AdditionalInfo> getAdditionalInfo() {
        return AdditionalInfo;
    }

    public void setAdditionalInfo(List<com.galnelia.bizchat.chatbackend.model.AdditionalInfo> additionalInfo) {
        AdditionalInfo = additionalInfo;
    }

    public boolean isOneToOne() {
        return OneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        OneToOne = oneToOne;
    }
}
