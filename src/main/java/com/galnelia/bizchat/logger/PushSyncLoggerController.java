/*
 * Module flag controller with one "Debug" flag under the class name "PushSync", giving the
 * combined key "PushSync-Debug"; getDebug reads that flag, not the static fields.
 */
package com.galnelia.bizchat.logger;

public class PushSyncLoggerController extends BaseLoggerController {


    public static boolean syncStart = false;
    public static boolean debug = false;
    public static final String syncDebugFlagname = "PushSync-Debug";


    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");

    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "PushSync";
    }
}
