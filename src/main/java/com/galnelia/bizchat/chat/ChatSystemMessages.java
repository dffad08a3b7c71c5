/*
 * Turns stored chat messages into the text shown in a conversation. GetSysMsg returns plain chat
 * bodies unchanged. For thread and room events it parses the JSON body and fills localized
 * templates, writing the session user as the "You" string. Task and owner-change events go to
 * generateMessageFromTaskEvenText, which reads Field1Value to Field5Value instead. GetSysMsg and
 * getDayOfWeek first store a Context in the shared static context field before reading strings,
 * and the name lookups share the static employee field.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.pelnevio.employeedirectory.employee.Employee;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystemMessages {

    /**
     * Shared by every caller of getSenedrName and getUserName: each call sets it to null before
     * its lookup, so afterwards it holds only the employee from the most recent call.
     */
    static Employee employee;
    /**
     * Set by GetSysMsg and getDayOfWeek before any string is read; generateMessageFromTaskEvenText
     * takes a context parameter that hides this field.
     */
    static Context context;

    /**
     * Returns the body unchanged for CHAT and for any type outside the two event lists. A
     * JSONException from parsing or from a missing key also returns the raw body.
     * currentEmployeeName and currentEmployeeId are used only as fallbacks passed on to the task
     * formatter.
     */
    public static String GetSysMsg(int messageType, String messageBody, String currentEmployeeName, String currentEmployeeId) {
        String generatedSystemMessage = "";

        try {
            // Resolved again on every call; when Singleton.getContextString() gives null,
            // ContextHelper supplies the context.
            context = Singleton.getContextString();
            if (context == null) {
                context = ContextHelper.getContext();
            }

            Log.i("CHAT", "messageType= " + messageType);
            // Chat text is never parsed as JSON; it is returned at once.
            if (messageType == ChatMessageType.CHAT.getId()) {
                generatedSystemMessage = messageBody;
                return messageBody;
            }
            // These eleven membership, rename, join and new-thread types are the only ones whose
            // JSON this method reads itself.
            if (messageType == ChatMessageType.ADDTHREADMEMBER.getId() || messageType == ChatMessageType.REMOVETHREADMEMBER.getId() || messageType == ChatMessageType.LEAVETHREADMEMBER.getId() || messageType == ChatMessageType.RENAMETHREAD.getId() || messageType == ChatMessageType.ADDROOMMEMBER.getId() || messageType == ChatMessageType.REMOVEROOMMEMBER.getId() || messageType == ChatMessageType.LEAVEROOMMEMBER.getId() || messageType == ChatMessageType.RENAMEROOM.getId() || messageType == ChatMessageType.JOINROOM.getId() || messageType == ChatMessageType.NEWTHREAD.getId() || messageType == ChatMessageType.ADDMEMBERINGROUP.getId()) {

                // Thread types and NEWTHREAD count as ADHOC. Room types, JOINROOM and
                // ADDMEMBERINGROUP count as CHATROOM. The value only chooses between the room
                // wording and the conversation wording of a template.
                ChatThreadType chatThreadType = ChatThreadType.CHATROOM;
                if (messageType == ChatMessageType.ADDTHREADMEMBER.getId() || messageType == ChatMessageType.REMOVETHREADMEMBER.getId() || messageType == ChatMessageType.LEAVETHREADMEMBER.getId() || messageType == ChatMessageType.RENAMETHREAD.getId() || messageType == ChatMessageType.NEWTHREAD.getId()) {
                    chatThreadType = ChatThreadType.ADHOC;
                } else {
                    chatThreadType = ChatThreadType.CHATROOM;
                }
                String name;
                // A body that is not a JSON object throws JSONException here, and the outer catch
                // returns it unchanged. Any getString below on a missing key takes the same path.
                JSONObject jsonObj = new JSONObject(messageBody);
                // Every id field below is compared with this string without regard to case.
                String myUserID = EwpSession.getSharedInstance().getUserId().toString();
                // Needs both AddedBy and NewMmeberId. The *Name fields are read only for people
                // who are not the session user.
                if (messageType == ChatMessageType.ADDTHREADMEMBER.getId() || messageType == ChatMessageType.ADDROOMMEMBER.getId()) {
                    // The actor shows as "You" when AddedBy is empty or when it is the session user.
                    if (jsonObj.getString("AddedBy").equals(null) || jsonObj.getString("AddedBy").length() <= 0 || jsonObj.getString("AddedBy").equalsIgnoreCase(myUserID)) {
                        name = context.getString(R.string.ChatYou);
                    } else {
                        name = jsonObj.getString("AddedByName");
                        // getString returns a JSON null as the text "null", so it is blanked
                        // rather than shown.
                        if (name.equalsIgnoreCase("null")) {
                            name = "";
                        }
                    }
                    String NewBy;
                    if (jsonObj.getString("NewMmeberId").equalsIgnoreCase(myUserID)) {
                        NewBy = context.getString(R.string.ChatYou);
                    } else {
                        NewBy = jsonObj.getString("NewMmeberName");
                        if (NewBy.equalsIgnoreCase("null")) {
                            NewBy = "";
                        }
                    }
                    // An AddedBy equal to Utils.emptyUUID() means no adding person is named. The
                    // passive "were added" or "was added" wording is used, and the actor name is
                    // ignored.
                    if (jsonObj.getString("AddedBy").equalsIgnoreCase(Utils.emptyUUID().toString())) {
                        if (jsonObj.getString("NewMmeberId").equalsIgnoreCase(myUserID)) {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatWereAddedToConversationAnd), context.getResources().getString(R.string.ChatYou));
                        } else {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatWasAddedToConversationAnd), NewBy);
                        }
                    } else {
                        // When a member adds themselves, the join template is used with only the
                        // actor's name.
                        if (jsonObj.getString("AddedBy").equalsIgnoreCase(jsonObj.getString("NewMmeberId"))) {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatJoinConversationAnd), name);
                        } else {
                            // The added person is the object of the sentence, so "You" becomes
                            // lower case. For example, with actor X and the session user added,
                            // the template receives X and "you".
                            if (NewBy.equalsIgnoreCase(context.getString(R.string.ChatYou))) {
                                NewBy = context.getString(R.string.ChatYou).toLowerCase();
                            }

                            if (chatThreadType.equals(ChatThreadType.CHATROOM)) {
                                generatedSystemMessage = String.format(context.getString(R.string.ChatRoomInConversationAnd), name, NewBy);
                            } else {
                                generatedSystemMessage = String.format(context.getString(R.string.ChatInConversationAnd), name, NewBy);
                            }
                        }
                    }
                } else if (messageType == ChatMessageType.REMOVETHREADMEMBER.getId() || messageType == ChatMessageType.REMOVEROOMMEMBER.getId()) {
                    // Who removed: an empty RemovedBy or the session user's id gives "You",
                    // otherwise RemovedByName.
                    if (jsonObj.getString("RemovedBy") == null || jsonObj.getString("RemovedBy").length() <= 0 || jsonObj.getString("RemovedBy").equalsIgnoreCase(myUserID)) {
                        name = context.getString(R.string.ChatYou);
                    } else {
                        // A missing key and a JSON null both end up as an empty name here.
                        if (jsonObj.isNull("RemovedByName")) {
                            name = "";
                        } else {
                            name = jsonObj.optString("RemovedByName");
                        }
                        if (name.equalsIgnoreCase("null")) {
                            name = "";
                        }
                    }
                    String RemovedTo;
                    // An empty RemovedTo leaves the removed name blank, but a message is still
                    // formatted.
                    if (jsonObj.getString("RemovedTo") == null || jsonObj.getString("RemovedTo").length() <= 0) {
                        RemovedTo = "";
                    } else if (jsonObj.getString("RemovedTo").equalsIgnoreCase(myUserID)) {
                        RemovedTo = context.getString(R.string.ChatYou);
                    } else {
                        RemovedTo = jsonObj.getString("RemovedToName");

                        if (RemovedTo.equalsIgnoreCase("null")) {
                            RemovedTo = "";
                        }
                    }
                    // The same empty-UUID rule as for adds. Whether "were" or "was" is used comes
                    // from RemovedTo alone.
                    if (jsonObj.getString("RemovedBy").equalsIgnoreCase(Utils.emptyUUID().toString())) {
                        if (jsonObj.getString("RemovedTo").equalsIgnoreCase(myUserID)) {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatWereRemovedToConversationAnd), context.getResources().getString(R.string.ChatYou));
                        } else {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatWasRemovedToConversationAnd), RemovedTo);
                        }
                    } else {
                        // The object of the sentence is lower-cased, as in the add case.
                        if (RemovedTo.equalsIgnoreCase(context.getString(R.string.ChatYou))) {
                            RemovedTo = context.getString(R.string.ChatYou).toLowerCase();
                        }
                        if (chatThreadType.equals(ChatThreadType.CHATROOM)) {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatRoomFromConversationAnd), name, RemovedTo);
                        } else {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatFromConversationAnd), name, RemovedTo);
                        }
                    }
                } else if (messageType == ChatMessageType.LEAVETHREADMEMBER.getId() || messageType == ChatMessageType.LEAVEROOMMEMBER.getId()) {
                    // For a leave event the "Removed" field names the person who left; an empty
                    // value or the session user's id gives "You".
                    if (jsonObj.getString("Removed").equals(null) || jsonObj.getString("Removed").length() <= 0 || jsonObj.getString("Removed").equalsIgnoreCase(myUserID)) {
                        name = context.getString(R.string.ChatYou);
                    } else {
                        name = jsonObj.getString("RemovedName");
                    }
                    if (name.equalsIgnoreCase("null")) {
                        name = "";
                    }
                    // Leave events show only one name; the thread type picks between the room and
                    // conversation templates.
                    if (chatThreadType.equals(ChatThreadType.CHATROOM)) {
                        // for group or room
                        generatedSystemMessage = String.format(context.getString(R.string.ChatRoomLeftConversationAnd), name);
                    } else {
                        generatedSystemMessage = String.format(context.getString(R.string.ChatLeftConversationAnd), name);
                    }
                } else if (messageType == ChatMessageType.RENAMETHREAD.getId() || messageType == ChatMessageType.RENAMEROOM.getId()) {
                    // This inner try catches every exception from the rename formatting, including
                    // a missing RenamedBy or ThreadName. Those failures therefore never reach the
                    // outer handler.
                    try {
                        Log.v("RENAMETHREAD", "Inside Try Block jsonobj  " + jsonObj.toString());
                        if (jsonObj.getString("RenamedBy").equalsIgnoreCase(myUserID)) {
                            name = context.getString(R.string.ChatYou);
                        } else {
                            // The display name is read from RenameByName, a different key from
                            // RenamedBy; a JSON null gives an empty name.
                            name = (!jsonObj.isNull("RenameByName")) ? jsonObj.getString("RenameByName") : "";
                            if (name.equalsIgnoreCase("null")) {
                                name = "";
                            }
                        }
                        // An empty-UUID renamer gives the passive "was renamed to" form with only
                        // the new thread name.
                        if (jsonObj.getString("RenamedBy").equalsIgnoreCase(Utils.emptyUUID().toString())) {
                            generatedSystemMessage = String.format(context.getString(R.string.ChatWasRenamedToAnd), jsonObj.getString("ThreadName"));
                        } else {
                            if (chatThreadType.equals(ChatThreadType.CHATROOM)) {
                                generatedSystemMessage = String.format(context.getString(R.string.ChatRoomNamedConversationAnd), name, jsonObj.getString("ThreadName"));
                            } else {
                                generatedSystemMessage = String.format(context.getString(R.string.ChatNamedConversationAnd), name, jsonObj.getString("ThreadName"));
                            }
                        }
                    } catch (Exception e) {
                        // Fallback: only a body with OneToOne equal to "true" gets text here.
                        // Otherwise generatedSystemMessage stays "" and the method returns an
                        // empty string. A JSONException inside this block still reaches the outer
                        // catch and returns the raw body.
                        Log.v("RENAMETHREAD", "Inside Exception Block jsonobj  " + jsonObj.toString());
                        if ("true".equalsIgnoreCase(jsonObj.optString("OneToOne"))) {

                            // In a one-to-one chat the session user who created it sees
                            // ThreadName; anyone else sees the creator's AddedByName.
                            if (EwpSession.getSharedInstance().getUserId().toString().equalsIgnoreCase(jsonObj.getString("AddedBy").toString())) {
                                generatedSystemMessage = String.format(context.getResources().getString(R.string.ChatMessageWithAnd), jsonObj.getString("ThreadName"));
                            } else {
                                generatedSystemMessage = String.format(context.getResources().getString(R.string.ChatMessageWithAnd), jsonObj.getString("AddedByName"));
                            }
                        }
                        e.printStackTrace();
                    }
                } else if (messageType == ChatMessageType.JOINROOM.getId()) {
                    // JOINROOM always uses the join template; only the name shown depends on who
                    // joined.
                    if (jsonObj.getString("AddedBy").equalsIgnoreCase(myUserID)) {
                        name = context.getString(R.string.ChatYou);
                    } else {
                        name = jsonObj.getString("AddedByName");

                        if (name.equalsIgnoreCase("null")) {
                            name = "";
                        }
                    }
                    generatedSystemMessage = String.format(context.getString(R.string.ChatJoinConversationAnd), name);
                } else if (messageType == ChatMessageType.NEWTHREAD.getId()) {

                    // A missing OneToOne key throws here, so the raw body is shown. A group thread
                    // shows a "created" message with its ThreadName.
                    if (!jsonObj.getString("OneToOne").equalsIgnoreCase("true")) {
                        generatedSystemMessage = String.format(context.getResources().getString(R.string.ChatIsCreatedAnd), jsonObj.getString("ThreadName"));
                    } else {
                        if (EwpSession.getSharedInstance().getUserId().toString().equalsIgnoreCase(jsonObj.getString("AddedBy").toString())) {
                            generatedSystemMessage = String.format(context.getResources().getString(R.string.ChatMessageWithAnd), jsonObj.getString("ThreadName"));
                        } else {
                            generatedSystemMessage = String.format(context.getResources().getString(R.string.ChatMessageWithAnd), jsonObj.getString("AddedByName"));
                        }
                    }
                } else if (messageType == ChatMessageType.ADDMEMBERINGROUP.getId()) {
                    // AddedBy is not read for this type; only the new member decides the wording.
                    if (jsonObj.getString("NewMmeberId").equalsIgnoreCase(myUserID)) {
                        name = context.getString(R.string.ChatYou);
                    } else {
                        name = jsonObj.getString("NewMmeberName");

                        if (name.equalsIgnoreCase("null")) {
                            name = "";
                        }
                    }
                    // for group or room
                    if (jsonObj.getString("NewMmeberId").equalsIgnoreCase(myUserID)) {
                        generatedSystemMessage = String.format(context.getString(R.string.ChatWereAddedToConversationAnd), context.getResources().getString(R.string.ChatYou));
                    } else {
                        generatedSystemMessage = String.format(context.getString(R.string.ChatWasAddedToConversationAnd), name);
                    }
                }
            } else if (messageType == ChatMessageType.TASKEVENTLOG.getId() || messageType == ChatMessageType.CREATETASK.getId() || messageType == ChatMessageType.ADDASSIGNEE.getId() || messageType == ChatMessageType.REMOVEASSIGNEE.getId() || messageType == ChatMessageType.UPDATEDUEDATE.getId() || messageType == ChatMessageType.ADDREMOVEDELETECHOLDLISTITEM.getId() || messageType == ChatMessageType.UPDATETASKTITLE.getId() || messageType == ChatMessageType.UPDATETASKDESCRIPTION.getId() || messageType == ChatMessageType.ADDTASKMEMBER.getId() || messageType == ChatMessageType.REMOVETASKMEMBER.getId() || messageType == ChatMessageType.UPDATESTATUS.getId() || messageType == ChatMessageType.UPDATEPRIORITY.getId() || messageType == ChatMessageType.ADDATTACHMENT.getId() || messageType == ChatMessageType.REMOVEATTACHMENT.getId() || messageType == ChatMessageType.TASK_OWNER_CHANGE.getId() || messageType == ChatMessageType.ROOMOWNERCHANGE.getId()) {
                // generate message system and formatted message.
                generatedSystemMessage = generateMessageFromTaskEvenText(messageBody, messageType,
                        context, currentEmployeeName, currentEmployeeId);

            } else {
                // Types in neither list, including any new ChatMessageType, pass through as their
                // raw body.
                generatedSystemMessage = messageBody;
            }
        } catch (JSONException e) {
            // Covers both a malformed JSON body and a missing required key in the thread and room
            // branches.
            e.printStackTrace();
            return messageBody;
        }
        // Can be "" when the rename fallback found no one-to-one flag.
        return generatedSystemMessage;
    }

    /**
     * The name is read from the shared static employee field. An EwpException clears that field,
     * and an empty name is returned.
     */
    public static String getSenedrName() {

        // A new service is created on each call; the result is kept only in the shared employee
        // field.
        EmployeeDataService service = new EmployeeDataService();
        employee = null;
        try {
            employee = service.getEmployeeFromUserId(EwpSession.getSharedInstance().getUserId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
        // A lookup that returns no employee also gives an empty name.
        return employee != null ? employee.getFullName() : "";
    }

    /**
     * Same lookup as getSenedrName but for any user id. It too overwrites the shared employee
     * field.
     */
    public static String getUserName(UUID user_id) {

        EmployeeDataService service = new EmployeeDataService();
        employee = null;
        try {
            employee = service.getEmployeeFromUserId(user_id);
        } catch (EwpException e) {
            e.printStackTrace();
        }
        return employee != null ? employee.getFullName() : "";
    }

    /**
     * Expects a Calendar day constant from SUNDAY through SATURDAY. For example, Calendar.MONDAY
     * gives the ChatMonday string. Any other value falls through the switch and returns "".
     */
    public static String getDayOfWeek(int day) {
        String dayOfWeek = "";


        // Resolves the shared context the same way GetSysMsg does before reading the day names.
        context = Singleton.getContextString();
        if (context == null) {
            context = ContextHelper.getContext();
        }

        switch (day) {
            case Calendar.SUNDAY:
                dayOfWeek = context.getString(R.string.ChatSunday);
                break;
            case Calendar.MONDAY:
                dayOfWeek = context.getString(R.string.ChatMonday);
                break;
            case Calendar.TUESDAY:
                dayOfWeek = context.getString(R.string.ChatTuesday);
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = context.getString(R.string.ChatWednesday);
                break;
            case Calendar.THURSDAY:
                dayOfWeek = context.getString(R.string.ChatThursday);
                break;
            case Calendar.FRIDAY:
                dayOfWeek = context.getString(R.string.ChatFriday);
                break;
            case Calendar.SATURDAY:
                dayOfWeek = context.getString(R.string.ChatSaturday);
                break;
        }
        return dayOfWeek;
    }

    /**
     * True when at least one network from getAllNetworkInfo is in the CONNECTED state. A missing
     * ConnectivityManager or a null array gives false.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns on the first connected network, so the order of the array has no effect
                // on the result.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes the values from the event JSON and formats the message for the given message type.
     *
     * @param messageBody
     * @param messageType
     * @return the generated message, or the original body when none applies
     */
    private static String generateMessageFromTaskEvenText(String messageBody,
                                                          int messageType, Context context, String currentEmployeeName,
                                                          String currentEmployeeId) {
        // Every exception in this block is caught: bad JSON, index errors from mismatched lists, a
        // non-numeric count or an unparsable date. The raw body is then returned at the end.
        try {

            String messageForEvent = "";
            String currentUserName = "";
            String toUserName = "";
            String pts = "";


            JSONObject jsonObj = new JSONObject(messageBody);

            if (jsonObj == null) {
                return messageBody;
            }

            // optString gives "" for a missing key, so every field below starts as a string, never
            // null.
            String field1Value = jsonObj.optString("Field1Value");
            String field2Value = jsonObj.optString("Field2Value");
            String field3Value = jsonObj.optString("Field3Value");
            String field4Value = jsonObj.optString("Field4Value");
            String field5Value = "";
            if (!jsonObj.isNull("Field5Value")) {
                field5Value = jsonObj.getString("Field5Value");
            }
            // The fields mean different things per type. Field1 is an id list, a name list, a
            // date, a title or a status code; Field2 is the matching names or a count.
            if (!TextUtils.isEmpty(field1Value)) {
                currentUserName = field1Value;
            }
            if (!TextUtils.isEmpty(field2Value)) {
                toUserName = field2Value;
            }
            // Field3 and Field4 replace the caller's employee name and id only when present, so
            // the caller's arguments act as defaults.
            if (!TextUtils.isEmpty(field3Value)) {
                currentEmployeeName = field3Value;
            }
            if (!TextUtils.isEmpty(field4Value)) {
                currentEmployeeId = field4Value;
            }
            if (!TextUtils.isEmpty(field5Value)) {
                pts = field5Value;
            }

            // When the effective employee id is the session user's id, the actor is written as
            // "You".
            if (!TextUtils.isEmpty(currentEmployeeId)
                    && currentEmployeeId.equalsIgnoreCase(EwpSession
                    .getSharedInstance().getStringUserId())) {
                currentEmployeeName = context.getString(R.string.ChatYou);
            }
            // make a productivity firewall log message
            switch (ChatMessageType.values()[messageType]) {

                // The case is the ChatMessageType whose ordinal equals messageType. An index
                // outside values() throws, and the raw body is returned. Field1 is the task title
                // and the actor is shown as creator.
                case CREATETASK:
                    messageForEvent = String.format(context.getString(R.string.PFTaskLogCreatedByAnd), currentUserName, currentEmployeeName);
                    break;
                case ADDASSIGNEE:
                    // String.split treats Utils.delimiter as a regular expression. Ids and names
                    // are paired by position, so Field1 and Field2 must list the same people in
                    // the same order.
                    List<String> items = Arrays.asList(currentUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));
                    List<String> user_name = new ArrayList<>(items);

                    List<String> user_to_name = Arrays.asList(toUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));

                    // An assignee whose id equals the session EmpID has the matching name replaced
                    // by "you". For example, ids [a, b] and names [N1, N2] with EmpID b give [N1,
                    // you] for getMember. A shorter names list throws, and the raw body is shown.
                    for (int i = 0; i < user_name.size(); i++) {
                        if (items.get(i).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                            user_to_name.set(i, context.getString(R.string.ChatYou).toLowerCase());
                        }
                    }
                    String assignee_name = com.galnelia.bizchat.utils.Utils.getMember(user_to_name);
                    messageForEvent = String.format(context.getString(R.string.PFTaskLogAssignedTaskToAnd), assignee_name);
                    break;
                // Same pairing as ADDASSIGNEE. One id alone gives a self or named unassign message
                // instead of the group template. An empty Field1 splits to a single empty id and
                // takes the single path.
                case REMOVEASSIGNEE:
                    items = Arrays.asList(currentUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));
                    user_to_name = Arrays.asList(toUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));
                    if (items.size() > 1) {

                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                                user_to_name.set(i, context.getString(R.string.ChatYou).toLowerCase());
                            }
                        }
                        String removeCons = "";
                        removeCons = com.galnelia.bizchat.utils.Utils.getMember(user_to_name);

                        messageForEvent = String.format(context.getString(R.string.PFTaskLogUnAssignedGroupAnd), removeCons);
                    } else {
                        if (items.get(0).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                            messageForEvent = context.getString(R.string.PFTaskLogUnAssignedSelf);
                        } else {
                            messageForEvent = String.format(context.getString(R.string.PFTaskLogUnAssignedOtherAnd), user_to_name.get(0));
                        }
                    }
                    break;

                case UPDATEDUEDATE: {
                    // Field1 holds the due date. Its seven-digit fraction is cut to three digits
                    // and the value is parsed as UTC. It is then shown as a long date plus a short
                    // time.
                    Date dueDate = Utils.dateFromStringAccordingUTCTimeZone(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(currentUserName));
                    String date_time = com.galnelia.bizchat.utils.Utils.formatDate(context,
                            dueDate, DateStyleEnum.StyleType.LONG).trim()
                            + " "
                            + com.galnelia.bizchat.utils.Utils.formatTime(context,
                            dueDate, TimeStyleEnum.StyleType.SHORT);
                    messageForEvent = String.format(context.getString(R.string.PFTaskLogChangeDueDateAnd), currentEmployeeName, date_time);
                    break;
                }
                // Field1 carries the new title.
                case UPDATETASKTITLE:
                    messageForEvent = String.format(context.getString(R.string.PFTaskLogChangeTitleAnd), currentEmployeeName, currentUserName);
                    break;
                // Only the actor is named; the new description text is not included.
                case UPDATETASKDESCRIPTION:
                    messageForEvent = String.format(context.getString(R.string.PFTaskLogChangeDescAnd), currentEmployeeName);
                    break;
                case ADDTASKMEMBER: {
                    // Unlike the assignee cases, the ids here come from Field2 and the names from
                    // Field1.
                    items = Arrays.asList(toUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));
                    user_to_name = Arrays.asList(currentUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));
                    if (items.size() > 1) {


                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                                user_to_name.set(i, context.getString(R.string.ChatYou).toLowerCase());
                            }
                        }
                        String removeCons = "";
                        removeCons = com.galnelia.bizchat.utils.Utils.getMember(user_to_name);

                        messageForEvent = String.format(context.getString(R.string.PFTaskLogAddedMultipleAnd), currentEmployeeName, removeCons);
                    } else {
                        // With one member the single-add template is used, with "you" in place of
                        // the name when that member is the session user.
                        if (items.get(0).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                            user_to_name.set(0, context.getString(R.string.ChatYou).toLowerCase());
                        }
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogAddedAnd), currentEmployeeName, user_to_name.get(0));
                    }
                    break;
                }
                case REMOVETASKMEMBER: {
                    // Same id and name layout as ADDTASKMEMBER, with the delete templates.
                    items = Arrays.asList(toUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));
                    user_to_name = Arrays.asList(currentUserName.split(com.galnelia.bizchat.utils.Utils.delimiter));
                    if (items.size() > 1) {

                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                                user_to_name.set(i, context.getString(R.string.ChatYou).toLowerCase());
                            }
                        }
                        String removeCons = "";
                        removeCons = com.galnelia.bizchat.utils.Utils.getMember(user_to_name);

                        messageForEvent = String.format(context.getString(R.string.PFTaskLogDeletedMultipleAnd), currentEmployeeName, removeCons);
                    } else {
                        if (items.get(0).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                            user_to_name.set(0, context.getString(R.string.ChatYou).toLowerCase());
                        }
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogDeletedAnd), currentEmployeeName, user_to_name.get(0));
                    }

                    break;
                }
                case UPDATESTATUS: {
                    // Field1 holds a status value that getTaskStatusString turns into display
                    // text.
                    String status_text = com.galnelia.bizchat.utils.Utils.getTaskStatusString(currentUserName, context);
                    messageForEvent = String.format(context.getString(R.string.PFTaskLogChangeStatusAnd), currentEmployeeName,
                            status_text);
                    break;
                }
                case UPDATEPRIORITY: {
                    // Field1 holds a priority value that getTaskPriorityString turns into display
                    // text.
                    String priority_text = com.galnelia.bizchat.utils.Utils.getTaskPriorityString(currentUserName, context);
                    messageForEvent = String
                            .format(context.getString(R.string.PFTaskLogChangePriorityAnd), currentEmployeeName, priority_text);
                    break;
                }

                case ADDATTACHMENT: {
                    // Field2 is the attachment count. Empty or "null" counts as 1, and text that
                    // is not a number throws and shows the raw body. For example, "3" gives the
                    // plural template with "3", while "1" gives the singular one.
                    int attachmentCount = 0;
                    if (TextUtils.isEmpty(toUserName) || toUserName.equalsIgnoreCase("null")) {
                        attachmentCount = 1;
                    } else {
                        attachmentCount = Integer.valueOf(toUserName);
                    }
                    if (attachmentCount > 1) {
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogAddedAttachementsAnd), currentEmployeeName,
                                "" + attachmentCount);
                    } else {
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogAddedAttachmentAnd), currentEmployeeName);
                    }
                    break;
                }
                case REMOVEATTACHMENT: {
                    // Same count rule as ADDATTACHMENT, with the remove templates.
                    int attachmentCount = 0;
                    if (TextUtils.isEmpty(toUserName) || toUserName.equalsIgnoreCase("null")) {
                        attachmentCount = 1;
                    } else {
                        attachmentCount = Integer.valueOf(toUserName);
                    }
                    if (attachmentCount > 1) {
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogRemovedAttachementsAnd), currentEmployeeName,
                                "" + attachmentCount);
                    } else {
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogRemovedAttachmentAnd), currentEmployeeName);
                    }
                    break;
                }
                case ADDREMOVEDELETECHOLDLISTITEM: {
                    // Same count rule, but the count is passed as an Integer, so the plural
                    // template's placeholder must accept an integer.
                    int checklistItemCount = 0;
                    if (TextUtils.isEmpty(toUserName) || toUserName.equalsIgnoreCase("null")) {
                        checklistItemCount = 1;
                    } else {
                        checklistItemCount = Integer.valueOf(toUserName);
                    }
                    if (checklistItemCount > 1) {
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogChangedChecklistItemsAnd), currentEmployeeName,
                                checklistItemCount);
                    } else {
                        messageForEvent = String.format(context.getString(R.string.PFTaskLogChangedSubTaskAnd), currentEmployeeName);
                    }
                    break;
                }

                case TASK_OWNER_CHANGE:
                    // For tasks, Field1 is compared with the session EmpID; a match shows the
                    // fixed "you are owner" string, otherwise Field2 names the new owner.
                    if (currentUserName.equalsIgnoreCase(EwpSession
                            .getSharedInstance().getEmpID())) {
                        messageForEvent = context.getString(R.string.PFTaskYouAreOwner);
                    } else {
                        messageForEvent = String.format(context.getString(R.string.PFTaskOwnerChangeAnd), toUserName);
                    }
                    break;
                case ROOMOWNERCHANGE:

                    // For rooms the comparison uses the session's string user id instead of the
                    // EmpID, with the same two templates.
                    if (currentUserName.equalsIgnoreCase(EwpSession
                            .getSharedInstance().getStringUserId())) {
                        messageForEvent = context.getString(R.string.PFTaskYouAreOwner);
                    } else {
                        messageForEvent = String.format(context.getString(R.string.PFTaskOwnerChangeAnd), toUserName);
                    }
                    break;
                default:
                    // Types with no case here, such as TASKEVENTLOG, are shown as their raw body.
                    messageForEvent = messageBody;
                    break;
            }

            return messageForEvent;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageBody;
    }
}
