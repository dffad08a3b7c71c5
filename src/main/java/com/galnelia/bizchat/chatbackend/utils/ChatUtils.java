/*
 * Static helpers for the chat screens. They build thread display names from a member string split
 * on MentionHelper's delimiter, start the chat listener service when no intent or connection is
 * held, turn mention markup into HTML, and label a timestamp as today, yesterday, a weekday or a
 * date. chatUnReadMessages is one list shared by the whole process.
 */
package com.galnelia.bizchat.chatbackend.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.ChatMessageReceivedListenerService;
import com.galnelia.bizchat.chat.ChatSystemMessages;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ChatUtils {
    /**
     * A single static mutable list; nothing in this class synchronizes access to it.
     */
    public static List<ChatMessageModel> chatUnReadMessages = new ArrayList<>();

    /**
     * Formats the current instant with a pattern that has no time zone, logs the text, and parses
     * it back with Utils.dateFromString.
     */
    public static Date getDate() {
        java.util.Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String formattedDate = simpleDateFormat.format(date);
        Log.d("Current date=", formattedDate);
        return Utils.dateFromString(formattedDate, true, true);
    }

    /**
     * Member positions are found in menbers, but generateDisplayThreadName applies them to
     * displayName after splitting it, so both strings must list the same members in the same
     * order. The second member is looked up only when the first one is found; otherwise both
     * positions stay -1.
     */
    public static String getThreadDisplayName(String menbers, String displayName, String displayMember1, String displayMember2) {

        // Pattern.quote makes the delimiter match literally, even if it contains regex characters.
        String[] members = menbers.split(Pattern.quote(MentionHelper.delimiter));
        int displayMember1Position = ChatUtils.findElementPosition(members, displayMember1);
        int displayMember2Position = -1;
        if (displayMember1Position > -1) {
            displayMember2Position = ChatUtils.findElementPosition(members, displayMember2);
        }
        String finalName = generateDisplayThreadName(displayName, displayMember1Position, displayMember2Position);

        return finalName;
    }

    /**
     * Trims each entry, skips empty entries, and compares case-insensitively. It returns the first
     * matching index, or -1 when nothing matches, including when findValue is null.
     */
    public static int findElementPosition(String[] array, String findValue) {
        for (int position = 0; position < array.length; position++) {
            String member = array[position].trim();
            if (!TextUtils.isEmpty(member) && member.equalsIgnoreCase(findValue)) {
                return position;
            }
        }
        return -1;
    }
    /**
     * Returns the first member, or the second one if the first equals the session user name
     * (ignoring case). If the list has only the current user, members[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getThreadDisplayName(String menbers) {
        String[] members = menbers.split(Pattern.quote(MentionHelper.delimiter));
        String displayMember = members[0];
        if (displayMember.equalsIgnoreCase(EwpSession.getSharedInstance().getUserName())) {
            displayMember = members[1];
        }

        return displayMember;
    }
    /**
     * With both positions found, the second member's value moves into the first member's slot and
     * the second slot is removed. With only the first found, that slot is removed. For example,
     * with A,B,C,D and positions 0 and 2, the list becomes C,B,D and the result is "C, B & D". Any
     * exception, such as an out-of-range remove, returns the input unchanged.
     */
    private static String generateDisplayThreadName(String menbers, int displayMember1Position, int displayMember2Position) {

        try {
            if (menbers.length() == 0) {
                return "";
            }
            String[] members = menbers.split(Pattern.quote(MentionHelper.delimiter));
            String finalName = "";

            final int size = members.length;
            if (displayMember1Position > -1) {
                if ((members.length - 1) >= displayMember1Position) {
                    members[displayMember1Position] = "";
                }
                if (displayMember2Position > -1 && size > displayMember2Position) {
                    String value1 = members[displayMember2Position];
                    members[displayMember2Position] = "";
                    members[displayMember1Position] = value1;
                    List<String> lst = new ArrayList<>(Arrays.asList(members));
                    lst.remove(displayMember2Position);
                    members = lst.toArray(new String[0]);
                }
                else {
                    List<String> lst = new ArrayList<>(Arrays.asList(members));
                    lst.remove(displayMember1Position);
                    members = lst.toArray(new String[0]);
                }
            }
            final int memberCount = members.length;
            for (int memberNo = 0; memberNo < memberCount; memberNo++) {
                if (!TextUtils.isEmpty(members[memberNo])) {
                    String member = members[memberNo].trim();
                    // The second-to-last entry is followed by " & " and every other entry by ", ".
                    // Removing the last two characters afterwards drops the trailing ", ".
                    if (memberNo == memberCount - 2)
                        finalName += "" + member + " & ";
                    else {
                        finalName += "" + member + ", ";
                    }
                }

            }
            int lenFinalName = finalName.length();
            if (lenFinalName > 0)
                finalName = finalName.substring(0, (lenFinalName - 2));

            return finalName;
        } catch (Exception ignored) {
            return menbers;
        }
    }

    /**
     * Starts ChatMessageReceivedListenerService only when the Singleton holds no service intent or
     * no connection. The intent is stored before startService is called.
     */
    public static void stablishXmppConnetion() {
        Context contextvar = ContextHelper.getContext();
        if (Singleton.getServiceintent() == null || Singleton.getCon() == null) {
            Intent inte = new Intent(contextvar, ChatMessageReceivedListenerService.class);
            Singleton.setServiceintent(inte);
            contextvar.startService(inte);
        }
    }
    public static String mentionTextDisplay(String text, String userName) {
        MentionHelper mentionHelper = new MentionHelper(text, userName);
        String displayText = mentionHelper.GenerateDisplayHtmlText();
        // Newlines become <br/> so that line breaks still show when the text is rendered as HTML;
        // the reply variant below does the same.
        displayText = displayText.replaceAll("\n", "<br/>");
        return displayText;
    }
    public static String mentionTextDisplayForReply(String text, String userName) {
        MentionHelper mentionHelper = new MentionHelper(text, userName);
        String displayText = mentionHelper.GenerateDisplayHtmlTextForReply();
        displayText = displayText.replaceAll("\n", "<br/>");
        return displayText;
    }

    /**
     * The time is first mapped to device time. "D" returns a today or yesterday label, the weekday
     * name for two to six days ago, or else the medium-format date. "T" returns a short time, and
     * any other code returns null. Days are matched by comparing their medium-format date strings.
     */
    public static String displayTimeOrDate(Date updateOn1, String timeFormatText) {
        Date updateOn = TimeMapper.getInstance(ContextHelper.getContext()).getDeviceTimeFromAccurateUTCTime((updateOn1));
        String formattedDate = com.galnelia.bizchat.utils.Utils.formatDate(ContextHelper.getContext(), updateOn,  DateStyleEnum.StyleType.MEDIUM);
        String displayTime = null;
        if ("D".equalsIgnoreCase(timeFormatText)) {
            String todayDate = com.galnelia.bizchat.utils.Utils.formatDate(EdApplication.app, Calendar.getInstance().getTime(), DateStyleEnum.StyleType.MEDIUM);
            if (formattedDate.equalsIgnoreCase(todayDate)) {
                displayTime = ContextHelper.getContext().getString(R.string.PFActivityStreamToday);
            }
            else {
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.add(Calendar.DATE, -1);
                // Despite its name, this variable first holds yesterday's date.
                String beforeYesterdayDate = com.galnelia.bizchat.utils.Utils.formatDate(ContextHelper.getContext(), dateCalendar.getTime(), DateStyleEnum.StyleType.MEDIUM);
                if (formattedDate.equalsIgnoreCase(beforeYesterdayDate))
                {
                    displayTime = ContextHelper.getContext().getString(R.string.ChatYesterday);
                }
                else {
                    dateCalendar.add(Calendar.DATE, -1);//Go back to the day before yesterday.
                    // Five passes check two through six days back. For example, a time four days
                    // old matches on i = 2 and shows its weekday. A time seven days old fails on i
                    // = 4 and falls back to the formatted date.
                    for (int i = 0; i < 5; i++) {
                        beforeYesterdayDate = com.galnelia.bizchat.utils.Utils.formatDate(ContextHelper.getContext(), dateCalendar.getTime(), DateStyleEnum.StyleType.MEDIUM);
                        if (formattedDate.equalsIgnoreCase(beforeYesterdayDate)) {
                            displayTime = ChatSystemMessages.getDayOfWeek(dateCalendar.get(Calendar.DAY_OF_WEEK));
                            break;
                        }
                        //if date is not match then continue with one more day back
                        if (i == 4) {
                            displayTime = formattedDate;
                        }
                        else {
                            dateCalendar.add(Calendar.DATE, -1);
                        }

                    }
                }
            }
        }
        else if ("T".equalsIgnoreCase(timeFormatText)) {
            displayTime = com.galnelia.bizchat.utils.Utils.formatTime(ContextHelper.getContext(), updateOn, TimeStyleEnum.StyleType.SHORT);
        }

        return displayTime;
    }


    /**
     * Unlike the single-argument getThreadDisplayName, this compares the user name
     * case-sensitively. The "" branch is reached only when split gives no items, for example when
     * the text is made only of delimiters.
     */
    public static String getChatThreadName(String menbers) {
        String[] members = menbers.split(Pattern.quote(MentionHelper.delimiter));


        if (members.length > 0) {
            if (members[0].equals(EwpSession.getSharedInstance().getUserName())) {
                return members[1];
            }
            return members[0];
        }
        else
            return "";
    }
}
