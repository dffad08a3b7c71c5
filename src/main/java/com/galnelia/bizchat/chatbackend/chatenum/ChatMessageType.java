/*
 * Enumerates chat message and event kinds with numeric ids and converts between constants, their
 * ids and their text names. getType(String) and keyToEnum(int) each recognise only some of the
 * constants, and anything they do not recognise becomes NONE. toString() yields the text that
 * getType(String) accepts, so a constant written with toString() and read back with getType()
 * comes back unchanged whenever toString() names it. Constants missing from a lookup still exist
 * and keep their ids, but that lookup cannot return them.
 */
package com.galnelia.bizchat.chatbackend.chatenum;

public enum ChatMessageType {
    NONE(0),
    CHAT(1),
    ATTACHMENT(2),
    ADDTHREADMEMBER(3),
    REMOVETHREADMEMBER(4),
    LEAVETHREADMEMBER(5),
    RENAMETHREAD(6),
    ADDROOMMEMBER(7),
    REMOVEROOMMEMBER(8),
    LEAVEROOMMEMBER(9),
    RENAMEROOM(10),
    JOINROOM(11),
    LIKEUNLIKE(12),
    NA1(13),
    NA2(14),
    DELIVERYCONFIRMATION(15),
    READMESSAGECONFIRMATION(16),
    SETDEFAULTTHREADNAME(17),
    REMOVETEAMDEPTLOCATIONMEMBER(18),
    DELETEROOM(19),
    SELFREAD(20),
    STARMESSAGE(21),
    STARTHREAD(22),
    PINMESSAGE(23),
    MUTETHREAD(24),
    DELETETHREAD(25),
    NEWTHREAD(26),
    ROOMOWNERCHANGE(27),
    REMOVEDEFAULTROOMOWNER(28),
    RENAMEDEFAULTENTITYROOM(29),
    ADDMEMBERINGROUP(30),
    NEWENTITYGROUPSTENZA(31),
    REMOVENOTIFICATION(32),
    NA3(33),
    TASKEVENTLOG(34),
    CREATETASK(35),
    ADDASSIGNEE(36),
    REMOVEASSIGNEE(37),
    UPDATEDUEDATE(38),
    ADDREMOVEDELETECHOLDLISTITEM(39),
    UPDATETASKTITLE(40),
    UPDATETASKDESCRIPTION(41),
    ADDTASKMEMBER(42),
    REMOVETASKMEMBER(43),
    UPDATESTATUS(44),
    UPDATEPRIORITY(45),
    ADDATTACHMENT(46),
    REMOVEATTACHMENT(47),
    TASK_OWNER_CHANGE(48),
    /**
     * Typing indicators and room updates sit at 100–103, apart from the message ids, and only the
     * innermost switch of keyToEnum(int) handles them.
     */
    COMPOSING(100),
    PAUSECOMPOSING(101),
    ROOMDESCRIPTION(102),
    UPDATECHATTHUMBNAIL(103);

    /**
     * Ids run 0–48 and then 100–103; a new constant has to be added to keyToEnum(int),
     * getType(String) and toString() as well, or those lookups return NONE or "NONE" for it.
     */
    public int id;

    private ChatMessageType(int typeValue) {
        this.id = typeValue;
    }

    /**
     * Matching is exact and case-sensitive, and a null argument throws NullPointerException
     * because a switch on a String calls hashCode(). NA1, NA2 and every constant from NA3 through
     * TASK_OWNER_CHANGE have no case here, so their names return NONE.
     */
    public static ChatMessageType getType(String type) {
        switch (type) {
            case "CHAT":
                return CHAT;
            case "ATTACHMENT":
                return ATTACHMENT;
            case "ADDTHREADMEMBER":
                return ADDTHREADMEMBER;
            case "REMOVETHREADMEMBER":
                return REMOVETHREADMEMBER;
            case "LEAVETHREADMEMBER":
                return LEAVETHREADMEMBER;
            case "RENAMETHREAD":
                return RENAMETHREAD;
            case "ADDROOMMEMBER":
                return ADDROOMMEMBER;
            case "REMOVEROOMMEMBER":
                return REMOVEROOMMEMBER;
            case "LEAVEROOMMEMBER":
                return LEAVEROOMMEMBER;
            case "RENAMEROOM":
                return RENAMEROOM;
            case "JOINROOM":
                return JOINROOM;
            case "LIKEUNLIKE":
                return LIKEUNLIKE;
            case "DELIVERYCONFIRMATION":
                return DELIVERYCONFIRMATION;
            case "READMESSAGECONFIRMATION":
                return READMESSAGECONFIRMATION;
            // The key has a trailing space, the exact text toString() returns for
            // SETDEFAULTTHREADNAME, so the name without the space goes to default and gives NONE.
            case "SETDEFAULTTHREADNAME ":
                return SETDEFAULTTHREADNAME;
            // Both the plain name, which toString() returns, and the form with a trailing space
            // resolve here.
            case "REMOVETEAMDEPTLOCATIONMEMBER":
            case "REMOVETEAMDEPTLOCATIONMEMBER ":
                return REMOVETEAMDEPTLOCATIONMEMBER;
            case "DELETEROOM":
                return DELETEROOM;
            case "SELFREAD":
                return SELFREAD;
            case "STARMESSAGE":
                return STARMESSAGE;
            case "STARTHREAD":
                return STARTHREAD;
            case "PINMESSAGE":
                return PINMESSAGE;
            case "COMPOSING":
                return COMPOSING;
            case "PAUSECOMPOSING":
                return PAUSECOMPOSING;
            case "MUTETHREAD":
                return MUTETHREAD;
            case "DELETETHREAD":
                return DELETETHREAD;
            case "NEWTHREAD":
                return NEWTHREAD;
            case "ROOMOWNERCHANGE":
                return ROOMOWNERCHANGE;
            case "REMOVEDEFAULTROOMOWNER":
                return REMOVEDEFAULTROOMOWNER;
            case "RENAMEDEFAULTENTITYROOM":
                return RENAMEDEFAULTENTITYROOM;
            case "ADDMEMBERINGROUP":
                return ADDMEMBERINGROUP;
            case "NEWENTITYGROUPSTENZA":
                return NEWENTITYGROUPSTENZA;
            case "REMOVENOTIFICATION":
                return REMOVENOTIFICATION;
            case "ROOMDESCRIPTION":
                return ROOMDESCRIPTION;
            case "UPDATECHATTHUMBNAIL":
                return UPDATECHATTHUMBNAIL;
            default:
                return NONE;
        }
    }

    /**
     * Maps an id back to its constant through three nested switches tried in turn: 1–12 in the
     * outer one, 15–32 in the middle one, 100–103 in the innermost. Any other key, including 0,
     * 13, 14, 33 and the task ids 34–48, ends up as NONE. For example, key 101 misses the outer
     * cases and takes default, misses 15–32 and takes default again, then hits case 101 and
     * returns PAUSECOMPOSING.
     */
    public static ChatMessageType keyToEnum(int key) {
        switch (key) {
            case 1:
                return CHAT;
            case 2:
                return ATTACHMENT;
            case 3:
                return ADDTHREADMEMBER;
            case 4:
                return REMOVETHREADMEMBER;
            case 5:
                return LEAVETHREADMEMBER;
            case 6:
                return RENAMETHREAD;
            case 7:
                return ADDROOMMEMBER;
            case 8:
                return REMOVEROOMMEMBER;
            case 9:
                return LEAVEROOMMEMBER;
            case 10:
                return RENAMEROOM;
            case 11:
                return JOINROOM;
            case 12:
                return LIKEUNLIKE;
            // Keys 13 and 14 take the same default path as unknown keys; neither inner switch
            // lists them, so they finish at NONE.
            case 13:
            case 14:
            default:
                switch (key) {
                    case 15:
                        return DELIVERYCONFIRMATION;
                    case 16:
                        return READMESSAGECONFIRMATION;
                    case 17:
                        return SETDEFAULTTHREADNAME;
                    case 18:
                        return REMOVETEAMDEPTLOCATIONMEMBER;
                    case 19:
                        return DELETEROOM;
                    case 20:
                        return SELFREAD;
                    case 21:
                        return STARMESSAGE;
                    case 22:
                        return STARTHREAD;
                    case 23:
                        return PINMESSAGE;
                    case 24:
                        return MUTETHREAD;
                    case 25:
                        return DELETETHREAD;
                    case 26:
                        return NEWTHREAD;
                    case 27:
                        return ROOMOWNERCHANGE;
                    case 28:
                        return REMOVEDEFAULTROOMOWNER;
                    case 29:
                        return RENAMEDEFAULTENTITYROOM;
                    case 30:
                        return ADDMEMBERINGROUP;
                    case 31:
                        return NEWENTITYGROUPSTENZA;
                    case 32:
                        return REMOVENOTIFICATION;
                    default:
                        // This innermost switch has no default and no break, so a key it does not
                        // list, such as 40 or -1, drops out of it and falls through into case 33
                        // below.
                        switch (key) {
                            case 100:
                                return COMPOSING;
                            case 101:
                                return PAUSECOMPOSING;
                            case 102:
                                return ROOMDESCRIPTION;
                            case 103:
                                return UPDATECHATTHUMBNAIL;
                        }
                    // Returns NONE both for key 33 and for every key that fell through from the
                    // innermost switch above; those keys have no other return, so this case must
                    // stay directly after that block.
                    case 33:
                        return NONE;
                }
        }
    }

    /**
     * Returns the id set in the constructor; the id field is also public, so callers may read it
     * directly.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Returns name() for each listed constant except SETDEFAULTTHREADNAME, whose text has a
     * trailing space; NA1–NA3 and the task constants from TASKEVENTLOG to TASK_OWNER_CHANGE reach
     * default and print "NONE", so different constants can produce the same text.
     */
    public String toString() {
        switch (this) {
            case CHAT:
                return "CHAT";
            case ATTACHMENT:
                return "ATTACHMENT";
            case ADDTHREADMEMBER:
                return "ADDTHREADMEMBER";
            case REMOVETHREADMEMBER:
                return "REMOVETHREADMEMBER";
            case LEAVETHREADMEMBER:
                return "LEAVETHREADMEMBER";
            case RENAMETHREAD:
                return "RENAMETHREAD";
            case ADDROOMMEMBER:
                return "ADDROOMMEMBER";
            case REMOVEROOMMEMBER:
                return "REMOVEROOMMEMBER";
            case LEAVEROOMMEMBER:
                return "LEAVEROOMMEMBER";
            case RENAMEROOM:
                return "RENAMEROOM";
            case JOINROOM:
                return "JOINROOM";
            case LIKEUNLIKE:
                return "LIKEUNLIKE";
            case DELIVERYCONFIRMATION:
                return "DELIVERYCONFIRMATION";
            case READMESSAGECONFIRMATION:
                return "READMESSAGECONFIRMATION";
            case SETDEFAULTTHREADNAME:
                return "SETDEFAULTTHREADNAME ";
            case REMOVETEAMDEPTLOCATIONMEMBER:
                return "REMOVETEAMDEPTLOCATIONMEMBER";
            case DELETEROOM:
                return "DELETEROOM";
            case SELFREAD:
                return "SELFREAD";
            case STARMESSAGE:
                return "STARMESSAGE";
            case STARTHREAD:
                return "STARTHREAD";
            case PINMESSAGE:
                return "PINMESSAGE";
            case MUTETHREAD:
                return "MUTETHREAD";
            case DELETETHREAD:
                return "DELETETHREAD";
            case NEWTHREAD:
                return "NEWTHREAD";
            case ROOMOWNERCHANGE:
                return "ROOMOWNERCHANGE";
            case REMOVEDEFAULTROOMOWNER:
                return "REMOVEDEFAULTROOMOWNER";
            case RENAMEDEFAULTENTITYROOM:
                return "RENAMEDEFAULTENTITYROOM";
            case ADDMEMBERINGROUP:
                return "ADDMEMBERINGROUP";
            case NEWENTITYGROUPSTENZA:
                return "NEWENTITYGROUPSTENZA";
            case REMOVENOTIFICATION:
                return "REMOVENOTIFICATION";
            case COMPOSING:
                return "COMPOSING";
            case PAUSECOMPOSING:
                return "PAUSECOMPOSING";
            case ROOMDESCRIPTION:
                return "ROOMDESCRIPTION";
            case UPDATECHATTHUMBNAIL:
                return "UPDATECHATTHUMBNAIL";
            default:
                return "NONE";
        }
    }
}
