/*
 * Module flag controller with one "Debug" flag under the class name "ChatXmpp", giving the
 * combined key "ChatXmpp-Debug"; getDebug reads that flag, not the static fields.
 */
package com.galnelia.bizchat.logger;

public class ChatXmppLoggerController extends BaseLoggerController {


    public static boolean syncStart = false;
    public static boolean debug = false;
    public static final String syncDebugFlagname = "ChatXmpp-Debug";




    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");

    }

    boolean getDebug() {
        return getLogFlag("Debug");
    }


    @Override
    String getClassName() {
        return "ChatXmpp";
    }
}
