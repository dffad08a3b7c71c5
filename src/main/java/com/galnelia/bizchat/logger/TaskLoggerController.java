/*
 * Module flag controller with one "Debug" flag under the class name "Task", giving the combined
 * key "Task-Debug"; getDebug reads that flag, not the static field.
 */
package com.galnelia.bizchat.logger;

public class TaskLoggerController extends BaseLoggerController {


    public static boolean debug = false;
    public static final String taskDebugFlagname = "Task-Debug";

    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");
    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "Task";
    }


}
