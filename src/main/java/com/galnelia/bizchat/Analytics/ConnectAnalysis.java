/*
 * Builds the catalogue of analytics event weights at startup and forwards session bookkeeping to
 * SessionManager. Initialize calls each group method in turn. Each group creates one EventWeight
 * per event, fills in its enum id, event name, module, optional submodule and numeric weight, and
 * hands it to the shared EventWeights singleton through AddEventWeight. AppAnalyticsItem.Stop
 * later looks up an event's weight by id in that same singleton, so the entries registered here
 * are the ones that lookup can find. After every group has run, Initialize calls
 * DatabaseOpsAnalytics.defaultDatabase. AddSession and RemoveSession are thin static wrappers
 * keyed by the session UUID.
 */
package com.galnelia.bizchat.Analytics;

import com.pelnevio.platform.db.DatabaseOpsAnalytics;

import java.util.UUID;

public class ConnectAnalysis {

    /**
     * Registration runs group by group in a fixed order, and the database call comes only after
     * every weight is in EventWeights. Nothing here checks for an earlier run, so each call
     * repeats every AddEventWeight.
     */
    public static void Initialize() {
        LoginEvents();
        PostEvents();
        NotificationEvents();
        ChatEvents();
        EntityEvents();
        TaskEvents();
        OtherEvents();
        TodayEvents();

        DatabaseOpsAnalytics.defaultDatabase();
    }

    /**
     * Stores the session in SessionManager under its own getSessionId value, so a later
     * RemoveSession with that same UUID targets this entry.
     */
    public static void AddSession(Session sess){
        SessionManager.Instance().SetSession(sess.getSessionId(), sess);
    }

    /**
     * Removes by UUID alone, so the caller needs only the id that AddSession stored the session
     * under.
     */
    public static void RemoveSession(UUID sessionId){
        SessionManager.Instance().RemoveSession(sessionId);
    }

    /**
     * Today has a single event and, like the Post, Notification and Task groups, leaves
     * SubModuleName unassigned, so those entries carry whatever default EventWeight gives that
     * field.
     */
    public static void TodayEvents(){

        EventWeight VIEWTODAYLIST = new EventWeight();
        VIEWTODAYLIST.EventEnum = EventEnum.VIEWTODAYLIST.getId();
        VIEWTODAYLIST.EventName = "ViewTodayList";
        VIEWTODAYLIST.ModuleName = "Today";
        // Weights across the groups follow one scale. Login, logout, message reads and task views
        // weigh 1. List views outside Task and generated notifications weigh 2. Adds, updates,
        // deletes, stars, sends and feedback weigh 3. The unhandled error log weighs 0.
        VIEWTODAYLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWTODAYLIST);
    }

    /**
     * Login and logout both sit under module Platform, each with a submodule that repeats its
     * event name.
     */
    public static void LoginEvents(){
        EventWeight loginEvent = new EventWeight();
        loginEvent.EventEnum = EventEnum.LOGIN.getId();
        loginEvent.EventName = "Login";
        loginEvent.ModuleName = "Platform";
        loginEvent.SubModuleName = "Login";
        loginEvent.Weight = 1;
        EventWeights.Instance().AddEventWeight(loginEvent);

        // Logout mirrors login field for field, differing only in enum id, event name and
        // submodule.
        EventWeight logoutEvent = new EventWeight();
        logoutEvent.EventEnum = EventEnum.LOGOUT.getId();
        logoutEvent.EventName = "Logout";
        logoutEvent.ModuleName = "Platform";
        logoutEvent.SubModuleName = "Logout";
        logoutEvent.Weight = 1;
        EventWeights.Instance().AddEventWeight(logoutEvent);
    }

    /**
     * Both notification events share the Notification module and weigh 2, differing only in enum
     * id and event name.
     */
    public static void NotificationEvents(){
        EventWeight GENERATENOTIFICATION = new EventWeight();
        GENERATENOTIFICATION.EventEnum = EventEnum.GENERATENOTIFICATION.getId();
        GENERATENOTIFICATION.EventName = "GenerateNotification";
        GENERATENOTIFICATION.ModuleName = "Notification";
        // GenerateNotification weighs 2 like the list views, though it is not a list view.
        GENERATENOTIFICATION.Weight = 2;
        EventWeights.Instance().AddEventWeight(GENERATENOTIFICATION);

        EventWeight VIEWNOTIFICATIONLIST = new EventWeight();
        VIEWNOTIFICATIONLIST.EventEnum = EventEnum.VIEWNOTIFICATIONLIST.getId();
        VIEWNOTIFICATIONLIST.EventName = "ViewNotificationList";
        VIEWNOTIFICATIONLIST.ModuleName = "Notification";
        VIEWNOTIFICATIONLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWNOTIFICATIONLIST);
    }

    /**
     * All five post events share module Post with no submodule; viewing the list weighs 2, while
     * the four actions weigh 3.
     */
    public static void PostEvents() {
        EventWeight STARPOST = new EventWeight();
        STARPOST.EventEnum = EventEnum.STARPOST.getId();
        STARPOST.EventName = "StarPost";
        STARPOST.ModuleName = "Post";
        STARPOST.Weight = 3;
        EventWeights.Instance().AddEventWeight(STARPOST);

        EventWeight ADDPOST = new EventWeight();
        ADDPOST.EventEnum = EventEnum.ADDPOST.getId();
        ADDPOST.EventName = "AddPost";
        ADDPOST.ModuleName = "Post";
        ADDPOST.Weight = 3;
        EventWeights.Instance().AddEventWeight(ADDPOST);

        EventWeight LIKEPOST = new EventWeight();
        LIKEPOST.EventEnum = EventEnum.LIKEPOST.getId();
        LIKEPOST.EventName = "LikePost";
        LIKEPOST.ModuleName = "Post";
        LIKEPOST.Weight = 3;
        EventWeights.Instance().AddEventWeight(LIKEPOST);

        // The local is named ADDPOSTLIST, but the entry is keyed by the VIEWPOSTLIST id and named
        // ViewPostList, so it is the entry registered for VIEWPOSTLIST.
        EventWeight ADDPOSTLIST = new EventWeight();
        ADDPOSTLIST.EventEnum = EventEnum.VIEWPOSTLIST.getId();
        ADDPOSTLIST.EventName = "ViewPostList";
        ADDPOSTLIST.ModuleName = "Post";
        ADDPOSTLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(ADDPOSTLIST);

        // Adding an attachment to a post is tracked apart from adding the post itself, with the
        // same weight 3.
        EventWeight ADDPOSTATTACHMENT = new EventWeight();
        ADDPOSTATTACHMENT.EventEnum = EventEnum.ADDPOSTATTACHMENT.getId();
        ADDPOSTATTACHMENT.EventName = "AddPostAttachment";
        ADDPOSTATTACHMENT.ModuleName = "Post";
        ADDPOSTATTACHMENT.Weight = 3;
        EventWeights.Instance().AddEventWeight(ADDPOSTATTACHMENT);
    }

    /**
     * Chat events mostly come in room and thread pairs that share one EventName, such as
     * SendMessage or ReadMessage. The two sides are told apart by SubModuleName Room or Thread and
     * by their separate enum ids.
     */
    public static void ChatEvents() {
        //Chat
        EventWeight SENDROOMMESSAGE = new EventWeight();
        SENDROOMMESSAGE.EventEnum = EventEnum.SENDROOMMESSAGE.getId();
        SENDROOMMESSAGE.EventName = "SendMessage";
        SENDROOMMESSAGE.ModuleName = "Chat";
        SENDROOMMESSAGE.SubModuleName = "Room";
        SENDROOMMESSAGE.Weight = 3;
        EventWeights.Instance().AddEventWeight(SENDROOMMESSAGE);

        // Thread counterpart of the room send: same name, module and weight, but a different id
        // and submodule.
        EventWeight SENDTHREADMESSAGE = new EventWeight();
        SENDTHREADMESSAGE.EventEnum = EventEnum.SENDTHREADMESSAGE.getId();
        SENDTHREADMESSAGE.EventName = "SendMessage";
        SENDTHREADMESSAGE.ModuleName = "Chat";
        SENDTHREADMESSAGE.SubModuleName = "Thread";
        SENDTHREADMESSAGE.Weight = 3;
        EventWeights.Instance().AddEventWeight(SENDTHREADMESSAGE);

        // Creating a room or a thread weighs 3, and unlike the send and read pairs each uses its
        // own event name.
        EventWeight CREATEROOM = new EventWeight();
        CREATEROOM.EventEnum = EventEnum.CREATEROOM.getId();
        CREATEROOM.EventName = "CreateRoom";
        CREATEROOM.ModuleName = "Chat";
        CREATEROOM.SubModuleName = "Room";
        CREATEROOM.Weight = 3;
        EventWeights.Instance().AddEventWeight(CREATEROOM);

        EventWeight CREATETHREAD = new EventWeight();
        CREATETHREAD.EventEnum = EventEnum.CREATETHREAD.getId();
        CREATETHREAD.EventName = "CreateThread";
        CREATETHREAD.ModuleName = "Chat";
        CREATETHREAD.SubModuleName = "Thread";
        CREATETHREAD.Weight = 3;
        EventWeights.Instance().AddEventWeight(CREATETHREAD);

        // Reading a message weighs 1 in both room and thread, below the 3 of sending, starring or
        // sending an attachment.
        EventWeight READTHREADMESSAGE = new EventWeight();
        READTHREADMESSAGE.EventEnum = EventEnum.READTHREADMESSAGE.getId();
        READTHREADMESSAGE.EventName = "ReadMessage";
        READTHREADMESSAGE.ModuleName = "Chat";
        READTHREADMESSAGE.SubModuleName = "Thread";
        READTHREADMESSAGE.Weight = 1;
        EventWeights.Instance().AddEventWeight(READTHREADMESSAGE);

        EventWeight READROOMMESSAGE = new EventWeight();
        READROOMMESSAGE.EventEnum = EventEnum.READROOMMESSAGE.getId();
        READROOMMESSAGE.EventName = "ReadMessage";
        READROOMMESSAGE.ModuleName = "Chat";
        READROOMMESSAGE.SubModuleName = "Room";
        READROOMMESSAGE.Weight = 1;
        EventWeights.Instance().AddEventWeight(READROOMMESSAGE);

        EventWeight STARROOMMESSAGE = new EventWeight();
        STARROOMMESSAGE.EventEnum = EventEnum.STARROOMMESSAGE.getId();
        STARROOMMESSAGE.EventName = "StarMessage";
        STARROOMMESSAGE.ModuleName = "Chat";
        STARROOMMESSAGE.SubModuleName = "Room";
        STARROOMMESSAGE.Weight = 3;
        EventWeights.Instance().AddEventWeight(STARROOMMESSAGE);

        EventWeight STARTHREADMESSAGE = new EventWeight();
        STARTHREADMESSAGE.EventEnum = EventEnum.STARTHREADMESSAGE.getId();
        STARTHREADMESSAGE.EventName = "StarMessage";
        STARTHREADMESSAGE.ModuleName = "Chat";
        STARTHREADMESSAGE.SubModuleName = "Thread";
        STARTHREADMESSAGE.Weight = 3;
        EventWeights.Instance().AddEventWeight(STARTHREADMESSAGE);

        // List views of rooms and threads weigh 2, between reads at 1 and sends at 3.
        EventWeight VIEWROOMLIST = new EventWeight();
        VIEWROOMLIST.EventEnum = EventEnum.VIEWROOMLIST.getId();
        VIEWROOMLIST.EventName = "ViewRoomList";
        VIEWROOMLIST.ModuleName = "Chat";
        VIEWROOMLIST.SubModuleName = "Room";
        VIEWROOMLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWROOMLIST);

        EventWeight VIEWTHREADLIST = new EventWeight();
        VIEWTHREADLIST.EventEnum = EventEnum.VIEWTHREADLIST.getId();
        VIEWTHREADLIST.EventName = "ViewThreadList";
        VIEWTHREADLIST.ModuleName = "Chat";
        VIEWTHREADLIST.SubModuleName = "Thread";
        VIEWTHREADLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWTHREADLIST);

        // Attachments follow the same room and thread split as messages, both named SendAttachment
        // and weighted 3.
        EventWeight SENDROOMATTACHMENT = new EventWeight();
        SENDROOMATTACHMENT.EventEnum = EventEnum.SENDROOMATTACHMENT.getId();
        SENDROOMATTACHMENT.EventName = "SendAttachment";
        SENDROOMATTACHMENT.ModuleName = "Chat";
        SENDROOMATTACHMENT.SubModuleName = "Room";
        SENDROOMATTACHMENT.Weight = 3;
        EventWeights.Instance().AddEventWeight(SENDROOMATTACHMENT);

        EventWeight SENDTHREADATTACHMENT = new EventWeight();
        SENDTHREADATTACHMENT.EventEnum = EventEnum.SENDTHREADATTACHMENT.getId();
        SENDTHREADATTACHMENT.EventName = "SendAttachment";
        SENDTHREADATTACHMENT.ModuleName = "Chat";
        SENDTHREADATTACHMENT.SubModuleName = "Thread";
        SENDTHREADATTACHMENT.Weight = 3;
        EventWeights.Instance().AddEventWeight(SENDTHREADATTACHMENT);
    }

    /**
     * Every entity event sits under module ED, with a submodule naming the entity: Employee, Team,
     * Location, Department or Status. Employee, Team, Location and Department each get add,
     * delete, update and list-view entries; Status has only a set and a list view.
     */
    public static void EntityEvents(){
        //Entity
        EventWeight ADDEMPLOYEE = new EventWeight();
        ADDEMPLOYEE.EventEnum = EventEnum.ADDEMPLOYEE.getId();
        ADDEMPLOYEE.EventName = "AddEmployee";
        ADDEMPLOYEE.ModuleName = "ED";
        ADDEMPLOYEE.SubModuleName = "Employee";
        ADDEMPLOYEE.Weight = 3;
        EventWeights.Instance().AddEventWeight(ADDEMPLOYEE);

        // The employee delete and update events use the names DeleteProfile and UpdateProfile,
        // leaving Employee to the submodule.
        EventWeight DELETEEMPLOYEEPROFILE = new EventWeight();
        DELETEEMPLOYEEPROFILE.EventEnum = EventEnum.DELETEEMPLOYEEPROFILE.getId();
        DELETEEMPLOYEEPROFILE.EventName = "DeleteProfile";
        DELETEEMPLOYEEPROFILE.ModuleName = "ED";
        DELETEEMPLOYEEPROFILE.SubModuleName = "Employee";
        DELETEEMPLOYEEPROFILE.Weight = 3;
        EventWeights.Instance().AddEventWeight(DELETEEMPLOYEEPROFILE);

        EventWeight UPDATEEMPLOYEEPROFILE = new EventWeight();
        UPDATEEMPLOYEEPROFILE.EventEnum = EventEnum.UPDATEEMPLOYEEPROFILE.getId();
        UPDATEEMPLOYEEPROFILE.EventName = "UpdateProfile";
        UPDATEEMPLOYEEPROFILE.ModuleName = "ED";
        UPDATEEMPLOYEEPROFILE.SubModuleName = "Employee";
        UPDATEEMPLOYEEPROFILE.Weight = 3;
        EventWeights.Instance().AddEventWeight(UPDATEEMPLOYEEPROFILE);

        // As in the other entity groups, the list view weighs 2 and the add, delete and update
        // actions weigh 3.
        EventWeight VIEWEMPLOYEELIST = new EventWeight();
        VIEWEMPLOYEELIST.EventEnum = EventEnum.VIEWEMPLOYEELIST.getId();
        VIEWEMPLOYEELIST.EventName = "ViewEmployeeList";
        VIEWEMPLOYEELIST.ModuleName = "ED";
        VIEWEMPLOYEELIST.SubModuleName = "Employee";
        VIEWEMPLOYEELIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWEMPLOYEELIST);

        EventWeight ADDTEAM = new EventWeight();
        ADDTEAM.EventEnum = EventEnum.ADDTEAM.getId();
        ADDTEAM.EventName = "AddTeam";
        ADDTEAM.ModuleName = "ED";
        ADDTEAM.SubModuleName = "Team";
        ADDTEAM.Weight = 3;
        EventWeights.Instance().AddEventWeight(ADDTEAM);

        EventWeight DELETETEAM = new EventWeight();
        DELETETEAM.EventEnum = EventEnum.DELETETEAM.getId();
        DELETETEAM.EventName = "DeleteTeam";
        DELETETEAM.ModuleName = "ED";
        DELETETEAM.SubModuleName = "Team";
        DELETETEAM.Weight = 3;
        EventWeights.Instance().AddEventWeight(DELETETEAM);

        EventWeight UPDATETEAM = new EventWeight();
        UPDATETEAM.EventEnum = EventEnum.UPDATETEAM.getId();
        UPDATETEAM.EventName = "UpdateTeam";
        UPDATETEAM.ModuleName = "ED";
        UPDATETEAM.SubModuleName = "Team";
        UPDATETEAM.Weight = 3;
        EventWeights.Instance().AddEventWeight(UPDATETEAM);

        EventWeight VIEWTEAMLIST = new EventWeight();
        VIEWTEAMLIST.EventEnum = EventEnum.VIEWTEAMLIST.getId();
        VIEWTEAMLIST.EventName = "ViewTeamList";
        VIEWTEAMLIST.ModuleName = "ED";
        VIEWTEAMLIST.SubModuleName = "Team";
        VIEWTEAMLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWTEAMLIST);

        // Location entries repeat the Employee and Team layout, with submodule Location.
        EventWeight ADDLOCATION = new EventWeight();
        ADDLOCATION.EventEnum = EventEnum.ADDLOCATION.getId();
        ADDLOCATION.EventName = "AddLocation";
        ADDLOCATION.ModuleName = "ED";
        ADDLOCATION.SubModuleName = "Location";
        ADDLOCATION.Weight = 3;
        EventWeights.Instance().AddEventWeight(ADDLOCATION);

        EventWeight DELETELOCATION = new EventWeight();
        DELETELOCATION.EventEnum = EventEnum.DELETELOCATION.getId();
        DELETELOCATION.EventName = "DeleteLocation";
        DELETELOCATION.ModuleName = "ED";
        DELETELOCATION.SubModuleName = "Location";
        DELETELOCATION.Weight = 3;
        EventWeights.Instance().AddEventWeight(DELETELOCATION);

        EventWeight UPDATELOCATION = new EventWeight();
        UPDATELOCATION.EventEnum = EventEnum.UPDATELOCATION.getId();
        UPDATELOCATION.EventName = "UpdateLocation";
        UPDATELOCATION.ModuleName = "ED";
        UPDATELOCATION.SubModuleName = "Location";
        UPDATELOCATION.Weight = 3;
        EventWeights.Instance().AddEventWeight(UPDATELOCATION);

        EventWeight VIEWLOCATIONLIST = new EventWeight();
        VIEWLOCATIONLIST.EventEnum = EventEnum.VIEWLOCATIONLIST.getId();
        VIEWLOCATIONLIST.EventName = "ViewLocationList";
        VIEWLOCATIONLIST.ModuleName = "ED";
        VIEWLOCATIONLIST.SubModuleName = "Location";
        VIEWLOCATIONLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWLOCATIONLIST);

        EventWeight ADDDEPARTMENT = new EventWeight();
        ADDDEPARTMENT.EventEnum = EventEnum.ADDDEPARTMENT.getId();
        ADDDEPARTMENT.EventName = "AddDepartment";
        ADDDEPARTMENT.ModuleName = "ED";
        ADDDEPARTMENT.SubModuleName = "Department";
        ADDDEPARTMENT.Weight = 3;
        EventWeights.Instance().AddEventWeight(ADDDEPARTMENT);

        EventWeight DELETEDEPARTMENT = new EventWeight();
        DELETEDEPARTMENT.EventEnum = EventEnum.DELETEDEPARTMENT.getId();
        DELETEDEPARTMENT.EventName = "DeleteDepartment";
        DELETEDEPARTMENT.ModuleName = "ED";
        DELETEDEPARTMENT.SubModuleName = "Department";
        DELETEDEPARTMENT.Weight = 3;
        EventWeights.Instance().AddEventWeight(DELETEDEPARTMENT);

        EventWeight UPDATEDEPARTMENT = new EventWeight();
        UPDATEDEPARTMENT.EventEnum = EventEnum.UPDATEDEPARTMENT.getId();
        UPDATEDEPARTMENT.EventName = "UpdateDepartment";
        UPDATEDEPARTMENT.ModuleName = "ED";
        UPDATEDEPARTMENT.SubModuleName = "Department";
        UPDATEDEPARTMENT.Weight = 3;
        EventWeights.Instance().AddEventWeight(UPDATEDEPARTMENT);

        EventWeight VIEWDEPARTMENTLIST = new EventWeight();
        VIEWDEPARTMENTLIST.EventEnum = EventEnum.VIEWDEPARTMENTLIST.getId();
        VIEWDEPARTMENTLIST.EventName = "ViewDepartmentList";
        VIEWDEPARTMENTLIST.ModuleName = "ED";
        VIEWDEPARTMENTLIST.SubModuleName = "Department";
        VIEWDEPARTMENTLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWDEPARTMENTLIST);

        // SETSTATUS is registered under the event name AddStatus with weight 3, matching the other
        // entity changes.
        EventWeight SETSTATUS = new EventWeight();
        SETSTATUS.EventEnum = EventEnum.SETSTATUS.getId();
        SETSTATUS.EventName = "AddStatus";
        SETSTATUS.ModuleName = "ED";
        SETSTATUS.SubModuleName = "Status";
        SETSTATUS.Weight = 3;
        EventWeights.Instance().AddEventWeight(SETSTATUS);

        EventWeight VIEWSTATUSLIST = new EventWeight();
        VIEWSTATUSLIST.EventEnum = EventEnum.VIEWSTATUSLIST.getId();
        VIEWSTATUSLIST.EventName = "ViewStatusList";
        VIEWSTATUSLIST.ModuleName = "ED";
        VIEWSTATUSLIST.SubModuleName = "Status";
        VIEWSTATUSLIST.Weight = 2;
        EventWeights.Instance().AddEventWeight(VIEWSTATUSLIST);
    }

    /**
     * Both task events weigh 1, so in this group the list view ranks with the detail view rather
     * than at the 2 that list views get elsewhere.
     */
    public static void TaskEvents(){
        EventWeight VIEWTASKDETAIL = new EventWeight();
        VIEWTASKDETAIL.EventEnum = EventEnum.VIEWTASKDETAIL.getId();
        VIEWTASKDETAIL.EventName = "ViewTaskDetail";
        VIEWTASKDETAIL.ModuleName = "Task";
        VIEWTASKDETAIL.Weight = 1;
        EventWeights.Instance().AddEventWeight(VIEWTASKDETAIL);

        EventWeight VIEWTASKLIST = new EventWeight();
        VIEWTASKLIST.EventEnum = EventEnum.VIEWTASKLIST.getId();
        VIEWTASKLIST.EventName = "ViewTaskList";
        VIEWTASKLIST.ModuleName = "Task";
        VIEWTASKLIST.Weight = 1;
        EventWeights.Instance().AddEventWeight(VIEWTASKLIST);
    }

    /**
     * Events outside the feature modules go here, filed under module Other with submodules Error
     * and FeedBack.
     */
    public static void OtherEvents(){
        EventWeight UNHANDLEDERRORLOG = new EventWeight();
        UNHANDLEDERRORLOG.EventEnum = EventEnum.UNHANDLEDERRORLOG.getId();
        UNHANDLEDERRORLOG.EventName = "UnhandledErrorLog";
        UNHANDLEDERRORLOG.ModuleName = "Other";
        UNHANDLEDERRORLOG.SubModuleName = "Error";
        // Weight 0 is the only zero weight registered in this class, below the 1 of the lightest
        // user actions.
        UNHANDLEDERRORLOG.Weight = 0;
        EventWeights.Instance().AddEventWeight(UNHANDLEDERRORLOG);

        // Feedback weighs 3, the same as content-creating actions such as AddPost.
        EventWeight SENDFEEDBACK = new EventWeight();
        SENDFEEDBACK.EventEnum = EventEnum.SENDFEEDBACK.getId();
        SENDFEEDBACK.EventName = "SendFeedBack";
        SENDFEEDBACK.ModuleName = "Other";
        SENDFEEDBACK.SubModuleName = "FeedBack";
        SENDFEEDBACK.Weight = 3;
        EventWeights.Instance().AddEventWeight(SENDFEEDBACK);
    }
}
