/*
 * Module flag controller with one "Debug" flag under the class name "Push", giving the combined
 * key "Push-Debug"; getDebug reads that flag, not the static field.
 */
package com.galnelia.bizchat.logger;

public class PushLoggerController extends BaseLoggerController {

    public static boolean debug = false;
    public static final String PushDebugflagname = "Push-Debug";


    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");

    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }


    @Override
    String getClassName() {
        return "Push";
    }
}
