/*
 * Module flag controller with one "Debug" flag under the class name "Chat", giving the combined
 * key "Chat-Debug" that chatDebugFlagname holds.
 */
package com.galnelia.bizchat.logger;

public class ChatLoggerController extends BaseLoggerController {


    public static boolean debug = false;
    public static final String chatDebugFlagname = "Chat-Debug";

    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");
    }

    boolean getDebug(){
        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "Chat";
    }


}
