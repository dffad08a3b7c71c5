/*
 * Converts an incoming Smack XMPP `Message` into a JSON string for a group system event. The
 * message type string selects which set of keys is written: `"3"` or `"7"`, `"4"` or `"8"`, `"6"`
 * or `"10"`, `"5"` or `"9"`, `"11"`, or `"27"`. Each value is read from the message's first
 * extension, cast to `DefaultPacketExtension`. Most branches add the device's current time under
 * `"Time"`. The static `context` is refreshed from `Singleton` on every call.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;

import java.util.Date;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatCreateSystemMessage {

    /**
     * createSystemMessage builds its result in a local variable. An unmatched type or a
     * JSONException returns null.
     */
    static String message;
    static Context context;

    public static String createSystemMessage(Message indicator) {
        String message = null;
        try
        {
            // Overwrites the shared static `context` on each call, so it always holds the value
            // from the most recent message handled.
            context = Singleton.getContextString();

            // `getMessagetype()` is compared with `equals`, so a null type throws a
            // `NullPointerException`; only `JSONException` is caught here, so that exception
            // reaches the caller.
            if (indicator.getMessagetype().equals("3") || indicator.getMessagetype().equals("7"))
            {
                JSONObject addCandidateObj = new JSONObject();

                // Only the first element of the extensions collection is read. An empty collection
                // throws `ArrayIndexOutOfBoundsException`, and a different extension class throws
                // `ClassCastException`; neither is caught here.
                DefaultPacketExtension extentionPacket = (DefaultPacketExtension)indicator.getExtensions().toArray()[0];

                addCandidateObj.put("AddedBy", extentionPacket.getValue("addedbyid"));
                addCandidateObj.put("AddedByName", extentionPacket.getValue("addedbyname"));
                addCandidateObj.put("NewMmeberId", extentionPacket.getValue("newmemberid"));
                addCandidateObj.put("NewMmeberName", extentionPacket.getValue("newmembername"));
                addCandidateObj.put("NewMemberType", extentionPacket.getValue("addedtype"));
                // The time is the device's clock at conversion, formatted by `Date.toString()`,
                // not a value carried in the packet.
                addCandidateObj.put("Time",new Date().toString());

                message = addCandidateObj.toString();
            }
            else if (indicator.getMessagetype().equals("4") || indicator.getMessagetype().equals("8"))
            {
                JSONObject removeCandidateObj = new JSONObject();

                DefaultPacketExtension extentionPacket = (DefaultPacketExtension)indicator.getExtensions().toArray()[0];

                removeCandidateObj.put("RemovedBy", extentionPacket.getValue("removedby"));
                removeCandidateObj.put("RemovedByName", extentionPacket.getValue("removedbyname"));
                removeCandidateObj.put("RemovedTo", extentionPacket.getValue("removedto"));
                removeCandidateObj.put("RemovedToName", extentionPacket.getValue("removedtoname"));
                removeCandidateObj.put("RemovedToMemberType", extentionPacket.getValue("removedtype"));
                removeCandidateObj.put("Time",new Date().toString());
                // As in the other branches, a key whose `getValue` result is null is left out,
                // because `JSONObject.put` with a null value removes the name instead of storing
                // it.
                message = removeCandidateObj.toString();
            }
            else if (indicator.getMessagetype().equals("6") || indicator.getMessagetype().equals("10"))
            {
                JSONObject renameCandidateObj = new JSONObject();

                DefaultPacketExtension extensn = (DefaultPacketExtension)indicator.getExtensions().toArray()[0];

                renameCandidateObj.put("RenamedBy", extensn.getValue("renamedby"));
                renameCandidateObj.put("RenameByName", extensn.getValue("renamedbyname"));
                renameCandidateObj.put("ThreadName", extensn.getValue("renametext"));
                renameCandidateObj.put("Time",new Date().toString());

                message = renameCandidateObj.toString();
            }
            else if (indicator.getMessagetype().equals("5") || indicator.getMessagetype().equals("9"))
            {
                JSONObject removeMeObj = new JSONObject();

                DefaultPacketExtension extensn = (DefaultPacketExtension)indicator.getExtensions().toArray()[0];

                removeMeObj.put("Removed", extensn.getValue("removed"));
                // `"Internal"` is always the integer 1 in this branch and in the branch for type
                // `"11"`; its value does not depend on the packet.
                removeMeObj.put("Internal", 1);
                removeMeObj.put("RemovedName", extensn.getValue("removedname"));
                removeMeObj.put("Time",new Date().toString());

                message = removeMeObj.toString();

            }
           else if (indicator.getMessagetype().equals("11"))
            {
                JSONObject addMeObj = new JSONObject();

                DefaultPacketExtension extensn = (DefaultPacketExtension)indicator.getExtensions().toArray()[0];

                addMeObj.put("AddedBy", extensn.getValue("addedbyid"));
                addMeObj.put("Internal", 1);
                addMeObj.put("AddedByName", extensn.getValue("addedbyname"));
                addMeObj.put("Time",new Date().toString());

                message = addMeObj.toString();
            }
            else if(indicator.getMessagetype().equals("27"))
            {
                JSONObject obj = new JSONObject();

                DefaultPacketExtension extensn = (DefaultPacketExtension)indicator.getExtensions().toArray()[0];

                obj.put("Field1Value", extensn.getValue("newowneruserid"));
                obj.put("Field2Value", extensn.getValue("newownername"));
                // A null value passed to `JSONObject.put` removes the key, so `Field3Value` to
                // `Field5Value` never appear in the output; type `"27"` yields at most
                // `Field1Value` and `Field2Value`, and no `"Time"` key.
                obj.put("Field3Value", null);
                obj.put("Field4Value", null);
                obj.put("Field5Value", null);

                message = obj.toString();

            }
        }
        catch (JSONException e)
        {
            // After a `JSONException` the stack trace is printed and the local `message` keeps
            // whatever it held at that point, which is null unless the exception came after the
            // assignment.
            e.printStackTrace();
        }
        return message;
    }
}
