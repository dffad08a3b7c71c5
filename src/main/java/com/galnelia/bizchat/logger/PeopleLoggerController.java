/*
 * Module flag controller with one "Debug" flag under the class name "People", giving the combined
 * key "People-Debug"; getDebug reads that flag, not the static field.
 */
package com.galnelia.bizchat.logger;

public class PeopleLoggerController extends BaseLoggerController {


    public static boolean debug = false;
    public static final String directoryDebugFlagname = "People-Debug";

    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");
    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "People";
    }

}
