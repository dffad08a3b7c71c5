/*
 * Module flag controller with one "Debug" flag under the class name "Login", giving the combined
 * key "Login-Debug"; getDebug reads that flag, not the static field.
 */
package com.galnelia.bizchat.logger;

public class LoginLoggerController extends BaseLoggerController {


    public static boolean debug = false;
    public static final String loginDebugflagname = "Login-Debug";


    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");
    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }


    @Override
    String getClassName() {
        return "Login";
    }


}
