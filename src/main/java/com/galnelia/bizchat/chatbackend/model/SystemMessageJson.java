/*
 * Holds the String details of a thread system event: who removed or added a member, with names and
 * member types, who renamed the thread and its name, a time and an internal value. Each of the
 * seventeen fields is private with one getter and one setter. No method reads another field, so
 * any mix of fields may be set while the rest stay null.
 */
package com.galnelia.bizchat.chatbackend.model;

public class SystemMessageJson {
    private String  RemovedBy;
    private String  RemovedByName;
    private String  RemovedTo;
    private String  RemovedToName;
    /**
     * Kept as a String exactly as set. Nothing here parses it or checks its format.
     */
    private String  Time;
    private String  AddedBy;
    private String  AddedByName;
    private String  NewMmeberId;
    /**
     * Accessor names repeat these field spellings exactly, as in getNewMmeberId and
     * setNewMmeberType, so callers and any name-based mapping must use the same spelling.
     */
    private String  NewMmeberName;
    private String  NewMmeberType;
    private String  RenamedBy;
    /**
     * Pairs with RenamedBy above, though the two names are spelled differently. Each accessor
     * follows its own field's spelling.
     */
    private String  RenameByName;
    /**
     * A String, not a boolean, so any text is accepted, including null.
     */
    private String  Internal;
    private String  ThreadName;
    /**
     * RemovedToMemberType and NewMmeberType carry member types as Strings, not int codes, with no
     * check on their values.
     */
    private String  RemovedToMemberType;
    /**
     * Removed and RemovedName sit beside RemovedTo and RemovedToName. The class gives no link
     * between the pairs, so callers decide which to fill.
     */
    private String  Removed;
    private String  RemovedName;

    public String getRemovedBy() {
        return RemovedBy;
    }

    public void setRemovedBy(String removedBy) {
        RemovedBy = removedBy;
    }

    public String getRemovedByName() {
        return RemovedByName;
    }

    public void setRemovedByName(String removedByName) {
        RemovedByName = removedByName;
    }

    public String getRemovedTo() {
        return RemovedTo;
    }

    public void setRemovedTo(String removedTo) {
        RemovedTo = removedTo;
    }

    public String getRemovedToName() {
        return RemovedToName;
    }

    public void setRemovedToName(String removedToName) {
        RemovedToName = removedToName;
    }

    public String getRemovedToMemberType() {
        return RemovedToMemberType;
    }

    public void setRemovedToMemberType(String removedToMemberType) {
        RemovedToMemberType = removedToMemberType;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getAddedBy() {
        return AddedBy;
    }

    public void setAddedBy(String addedBy) {
        AddedBy = addedBy;
    }

    public String getAddedByName() {
        return AddedByName;
    }

    public void setAddedByName(String addedByName) {
        AddedByName = addedByName;
    }

    public String getNewMmeberId() {
        return NewMmeberId;
    }

    public void setNewMmeberId(String newMmeberId) {
        NewMmeberId = newMmeberId;
    }

    public String getNewMmeberName() {
        return NewMmeberName;
    }

    public void setNewMmeberName(String newMmeberName) {
        NewMmeberName = newMmeberName;
    }

    public String getNewMmeberType() {
        return NewMmeberType;
    }

    public void setNewMmeberType(String newMmeberType) {
        NewMmeberType = newMmeberType;
    }

    public String getRenamedBy() {
        return RenamedBy;
    }

    public void setRenamedBy(String renamedBy) {
        RenamedBy = renamedBy;
    }

    public String getRenameByName() {
        return RenameByName;
    }

    public void setRenameByName(String renameByName) {
        RenameByName = renameByName;
    }

    public String getInternal() {
        return Internal;
    }

    public void setInternal(String internal) {
        Internal = internal;
    }

    public String getThreadName() {
        return ThreadName;
    }

    public void setThreadName(String threadName) {
        ThreadName = threadName;
    }

    public String getRemoved() {
        return Removed;
    }

    public void setRemoved(String removed) {
        Removed = removed;
    }

    public String getRemovedName() {
        return RemovedName;
    }

    public void setRemovedName(String removedName) {
        RemovedName = removedName;
    }
}
