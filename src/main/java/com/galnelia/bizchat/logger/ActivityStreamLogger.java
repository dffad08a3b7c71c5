/*
 * Module flag controller with one "Debug" flag under the class name "ActivityStream", so its
 * combined key is "ActivityStream-Debug"; getDebug reads that flag, not the static field.
 */
package com.galnelia.bizchat.logger;

public class ActivityStreamLogger extends BaseLoggerController {


    public static boolean debug = false;
    public static final String asdebugflagname = "ActivityStream-Debug";

    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");
    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "ActivityStream";
    }


}
