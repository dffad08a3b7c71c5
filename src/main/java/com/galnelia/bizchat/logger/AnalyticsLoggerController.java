/*
 * Module flag controller with one "Debug" flag under the class name "Analytics", so its combined
 * key is "Analytics-Debug"; getDebug reads that flag, not the static debug field.
 */
package com.galnelia.bizchat.logger;

public class AnalyticsLoggerController extends BaseLoggerController {


    public static boolean debug = false;
    public static final String asdebugflagname = "Analytics-Debug";


    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");
    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "Analytics";
    }


}
