/*
 * Decides from a Bundle whether it describes a thread of the given type code: it compares against
 * "ThreadType" when that key is present and otherwise infers the answer from "MessageType", which
 * must then be present.
 */
package com.galnelia.bizchat.chat;

import android.os.Bundle;
import android.text.TextUtils;

public class ChatJoinRoom {

    public static boolean checkThreadType(Bundle bundle, String ConstType) {
        boolean isThreadType;
        if (bundle.getString("ThreadType") != null && !TextUtils.isEmpty(bundle.getString("ThreadType"))) {
            isThreadType = ConstType.equalsIgnoreCase(bundle.getString("ThreadType"));
        } else {
            // Without an explicit thread type, infer it from the message type
            if (ConstType.equalsIgnoreCase("1")) {
                // For code "1", message types 7 to 11 mean the thread is not of this type.
                isThreadType = !((bundle.getString("MessageType").equalsIgnoreCase("7")) || (bundle.getString("MessageType").equalsIgnoreCase("8")) || (bundle.getString("MessageType").equalsIgnoreCase("9")) || (bundle.getString("MessageType").equalsIgnoreCase("10")) || (bundle.getString("MessageType").equalsIgnoreCase("11")));
            } else {
                // For code "5", message types 3 to 6 give false; any code other than "1" or "5"
                // always gives true.
                isThreadType = !ConstType.equalsIgnoreCase("5") || !((bundle.getString("MessageType").equalsIgnoreCase("3")) || (bundle.getString("MessageType").equalsIgnoreCase("4")) || (bundle.getString("MessageType").equalsIgnoreCase("5")) || (bundle.getString("MessageType").equalsIgnoreCase("6")));
            }
        }
        return isThreadType;
    }
}
