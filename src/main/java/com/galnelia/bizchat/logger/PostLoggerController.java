/*
 * Module flag controller with one "Debug" flag under the class name "Post", giving the combined
 * key "Post-Debug"; getDebug reads that flag, not the static field.
 */
package com.galnelia.bizchat.logger;

public class PostLoggerController extends BaseLoggerController {


    public static boolean debug = false;
    public static final String postDebugflagname = "Post-Debug";


    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");

    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }



    @Override
    String getClassName() {
        return "Post";
    }
}
