/*
 * Module flag controller with one "Debug" flag under the class name "Sync", giving the combined
 * key "Sync-Debug"; getDebug reads that flag, not the static fields.
 */
package com.galnelia.bizchat.logger;

public class SyncLoggerController extends BaseLoggerController {


    public static boolean syncStart = false;
    public static boolean debug = false;
    public static final String syncDebugFlagname = "Sync-Debug";

    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");

    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "Sync";
    }
}
