/*
 * Module flag controller with one "Debug" flag under the class name "Directory", giving the
 * combined key "Directory-Debug"; getDebug reads that flag, not the static field.
 */
package com.galnelia.bizchat.logger;

public class DirectoryLoggerController extends BaseLoggerController {


    public static boolean debug = false;
    public static final String directoryDebugFlagname = "Directory-Debug";

    @Override
    void fillFlagNameList() {
        flagnamelist.add("Debug");
    }

    boolean getDebug(){

        return getLogFlag("Debug");
    }

    @Override
    String getClassName() {
        return "Directory";
    }


}
