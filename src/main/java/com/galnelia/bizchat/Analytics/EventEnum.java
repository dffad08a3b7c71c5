/*
 * Maps analytics event names and integer ids to enum constants and back. Each constant stores an
 * explicit id. getType turns an exact upper-case name into a constant, keyToEnum turns an id into
 * one, and getId gives the id back. So getType(name).getId() yields the number stored or sent for
 * an event, and keyToEnum restores the constant from it. NONE, with id -1, is what both lookups
 * return for any input they do not list.
 */
package com.galnelia.bizchat.Analytics;

public enum  EventEnum
{
    /**
     * NONE is the fallback for unknown names and ids. Because NONE is declared first, each other
     * constant's ordinal() is one above its id (LOGIN has ordinal 1 and id 0), so use getId rather
     * than ordinal() wherever the number matters.
     */
    NONE(-1),
    /**
     * The ids run from 0 to 45 in declaration order with no gaps. A new constant also needs a case
     * in both getType and keyToEnum, or those lookups return NONE for it.
     */
    LOGIN(0),
    LOGOUT(1),
    ADDPOST(2),
    ADDPOSTATTACHMENT(3),
    LIKEPOST(4),
    VIEWPOSTLIST(5),
    VIEWPOST(6),
    STARPOST(7),
    GENERATENOTIFICATION(8),
    VIEWNOTIFICATIONLIST(9),
    SENDTHREADMESSAGE(10),
    READTHREADMESSAGE(11),
    SENDROOMMESSAGE(12),
    READROOMMESSAGE(13),
    SENDROOMATTACHMENT(14),
    SENDTHREADATTACHMENT(15),
    CREATETHREAD(16),
    CREATEROOM(17),
    STARTHREADMESSAGE(18),
    STARROOMMESSAGE(19),
    VIEWTHREADLIST(20),
    VIEWROOMLIST(21),
    SETSTATUS(22),
    VIEWSTATUSLIST(23),
    UPDATEEMPLOYEEPROFILE(24),
    DELETEEMPLOYEEPROFILE(25),
    VIEWEMPLOYEELIST(26),
    UPDATELOCATION(27),
    DELETELOCATION(28),
    VIEWLOCATIONLIST(29),
    UPDATETEAM(30),
    DELETETEAM(31),
    VIEWTEAMLIST(32),
    UPDATEDEPARTMENT(33),
    DELETEDEPARTMENT(34),
    VIEWDEPARTMENTLIST(35),
    ADDEMPLOYEE(36),
    ADDTEAM(37),
    ADDLOCATION(38),
    ADDDEPARTMENT(39),
    VIEWTASKDETAIL(40),
    VIEWTASKLIST(41),
    UNHANDLEDERRORLOG(42),
    SENDFEEDBACK(43),
    VIEWTODAYLIST(44),
    VIEWDOCUMENTLIST(45);

    /**
     * Set once by the constructor from the value in each constant's parentheses; it is the number
     * getId returns and keyToEnum accepts.
     */
    private int id;
    /**
     * Enum constructors are implicitly private and run once per constant when the enum class
     * loads.
     */
    private EventEnum(int id)
    {
        this.id=id;
    }
    /**
     * Resolves an event name by exact, case-sensitive match: "LOGIN" gives LOGIN, while "login",
     * "NONE" or an empty string reach the default and give NONE. Two names lead to VIEWTASKDETAIL,
     * so a name is not always recovered: getType("CREATETASK").name() is "VIEWTASKDETAIL".
     */
    public static EventEnum getType(String text)
    {

      // A switch on a String throws NullPointerException when text is null, so callers must pass a
      // non-null name; null does not map to NONE.
      switch(text)
        {
            case "LOGIN":
                return LOGIN;
            case "LOGOUT":
                return LOGOUT;
            case "ADDPOST":
                return ADDPOST;
            case "ADDPOSTATTACHMENT":
                return ADDPOSTATTACHMENT;
            case "LIKEPOST":
                return LIKEPOST;
            case "VIEWPOSTLIST":
                return VIEWPOSTLIST;
            case "VIEWPOST":
                return VIEWPOST;
            case "STARPOST":
                return STARPOST;
            case "GENERATENOTIFICATION":
                return GENERATENOTIFICATION;
            case "VIEWNOTIFICATIONLIST":
                return VIEWNOTIFICATIONLIST;
            case "SENDTHREADMESSAGE":
                return SENDTHREADMESSAGE;
            case "READTHREADMESSAGE":
                return READTHREADMESSAGE;
            case "SENDROOMMESSAGE":
                return SENDROOMMESSAGE;
            case "READROOMMESSAGE":
                return READROOMMESSAGE;
            case "SENDROOMATTACHMENT":
                return SENDROOMATTACHMENT;
            case "SENDTHREADATTACHMENT":
                return SENDTHREADATTACHMENT;
            case "CREATETHREAD":
                return CREATETHREAD;
            case "CREATEROOM":
                return CREATEROOM;
            case "STARTHREADMESSAGE":
                return STARTHREADMESSAGE;
            case "STARROOMMESSAGE":
                return STARROOMMESSAGE;
            case "VIEWTHREADLIST":
                return VIEWTHREADLIST;
            case "VIEWROOMLIST":
                return VIEWROOMLIST;
            case "SETSTATUS":
                return SETSTATUS;
            case "VIEWSTATUSLIST":
                return VIEWSTATUSLIST;
            case "UPDATEEMPLOYEEPROFILE":
                return UPDATEEMPLOYEEPROFILE;
            case "DELETEEMPLOYEEPROFILE":
                return DELETEEMPLOYEEPROFILE;
            case "VIEWEMPLOYEELIST":
                return VIEWEMPLOYEELIST;
            case "UPDATELOCATION":
                return UPDATELOCATION;
            case "DELETELOCATION":
                return DELETELOCATION;
            case "VIEWLOCATIONLIST":
                return VIEWLOCATIONLIST;
            case "UPDATETEAM":
                return UPDATETEAM;
            case "DELETETEAM":
                return DELETETEAM;
            case "VIEWTEAMLIST":
                return VIEWTEAMLIST;
            case "UPDATEDEPARTMENT":
                return UPDATEDEPARTMENT;
            case "DELETEDEPARTMENT":
                return DELETEDEPARTMENT;
            case "VIEWDEPARTMENTLIST":
                return VIEWDEPARTMENTLIST;
            case "ADDEMPLOYEE":
                return ADDEMPLOYEE;
            case "ADDTEAM":
                return ADDTEAM;
            case "ADDLOCATION":
                return ADDLOCATION;
            case "ADDDEPARTMENT":
                return ADDDEPARTMENT;
            // The text "CREATETASK" also yields VIEWTASKDETAIL.
            case "VIEWTASKDETAIL":
            case "CREATETASK":
                return VIEWTASKDETAIL;
            case "VIEWTASKLIST":
                return VIEWTASKLIST;
            case "UNHANDLEDERRORLOG":
                return UNHANDLEDERRORLOG;
            case "SENDFEEDBACK":
                return SENDFEEDBACK;
            case "VIEWTODAYLIST":
                return VIEWTODAYLIST;
            case "VIEWDOCUMENTLIST":
                return VIEWDOCUMENTLIST;
            // Every unmatched text ends here, including NONE's own name.
            default:
                return NONE;
        }
    }

    /**
     * Inverse of getId() for ids 0 to 45. For example, 40 gives VIEWTASKDETAIL. Any other id,
     * including -1, gives NONE.
     */
    public static EventEnum keyToEnum(int keyId){
        // Each case mirrors the id given in the constant list above. If an id there changes, the
        // matching case here must change too, or getId and keyToEnum stop being inverses. For
        // example, keyToEnum(LOGIN.getId()) is keyToEnum(0), which returns LOGIN.
        switch (keyId){
            case 0 :
                return LOGIN;

            case 1 :
                return LOGOUT;

            case 2 :
                return ADDPOST;

            case 3:
                return ADDPOSTATTACHMENT;

            case 4:
                return LIKEPOST;

            case 5:
                return  VIEWPOSTLIST;

            case 6:
                return  VIEWPOST;

            case 7:
                return  STARPOST ;

            case 8:
                return  GENERATENOTIFICATION;

            case 9:
                return  VIEWNOTIFICATIONLIST;

            case 10:
                return  SENDTHREADMESSAGE;

            case 11:
                return  READTHREADMESSAGE;

            case 12:
                return  SENDROOMMESSAGE;

            case 13:
                return  READROOMMESSAGE;

            case 14:
                return  SENDROOMATTACHMENT;

            case 15:
                return  SENDTHREADATTACHMENT;

            case 16:
                return  CREATETHREAD;

            case 17:
                return  CREATEROOM;

            case 18:
                return  STARTHREADMESSAGE;

            case 19:
                return  STARROOMMESSAGE;

            case 20:
                return  VIEWTHREADLIST;

            case 21:
                return  VIEWROOMLIST;

            case 22:
                return  SETSTATUS;

            case 23:
                return  VIEWSTATUSLIST;

            case 24:
                return  UPDATEEMPLOYEEPROFILE ;

            case 25:
                return  DELETEEMPLOYEEPROFILE;

            case 26:
                return  VIEWEMPLOYEELIST;

            case 27:
                return  UPDATELOCATION;

            case 28:
                return  DELETELOCATION;

            case 29:
                return  VIEWLOCATIONLIST;

            case 30:
                return  UPDATETEAM;

            case 31:
                return  DELETETEAM;

            case 32:
                return  VIEWTEAMLIST;

            case 33:
                return  UPDATEDEPARTMENT;

            case 34:
                return  DELETEDEPARTMENT;

            case 35:
                return  VIEWDEPARTMENTLIST;

            case 36:
                return  ADDEMPLOYEE;

            case 37:
                return  ADDTEAM;

            case 38:
                return  ADDLOCATION;

            case 39:
                return  ADDDEPARTMENT;

            case 40:
                return  VIEWTASKDETAIL;

            case 41:
                return  VIEWTASKLIST;

            case 42:
                return UNHANDLEDERRORLOG;

            case 43:
                return SENDFEEDBACK;

            case 44:
                return VIEWTODAYLIST;

            case 45:
                return VIEWDOCUMENTLIST;

            default:
                return NONE;

        }
    }

    /**
     * Returns the stored id, for example 40 for VIEWTASKDETAIL and -1 for NONE.
     */
    public int getId()
    {
        return id;
    }

}
