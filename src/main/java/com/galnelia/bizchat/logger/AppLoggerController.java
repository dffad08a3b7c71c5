/*
 * Central registry owning one flag controller per module and exposing their boolean log flags
 * under combined "Class-Flag" keys. The private constructor builds ten controllers through
 * createLogger. getAllLogFlags gathers every controller's flags into one sorted map, while
 * setLogFlag and getLogFlag split a combined key back into class and flag and forward it to the
 * controller that getLoggerClass finds. getShowUIFlag separately toggles a stored ShowUI switch
 * when given a matching timestamped command.
 */
package com.galnelia.bizchat.logger;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * central logger controller for all modules, wrapping one logger controller per module
 */

public class AppLoggerController {

    /**
     * Eagerly created single instance; because the constructor is private, getInstance is the only
     * way to reach it.
     */
    private static AppLoggerController ourInstance = new AppLoggerController();

    public boolean boolvalue;
    /**
     * Scratch field shared by createLogger and getLoggerClass, each of which assigns it and then
     * returns it.
     */
    public BaseLoggerController baselogggerobj;
    public ChatLoggerController chatlogger;
    public PeopleLoggerController directorylogger;
    public AnalyticsLoggerController ActitvityStreamLogger;
    private SyncLoggerController synclogger;
    public TaskLoggerController tasklogger;
    public PostLoggerController postLoggerController;
    public PushSyncLoggerController pushsynclogger;
    public PushLoggerController pushLoggerController;
    /**
     * Accumulates every module's flags under combined keys such as "Sync-Debug"; entries are added
     * or overwritten but never removed.
     */
    Map<String, Boolean> flags;

    Map<String,Boolean> map;
    /**
     * Keeps its value between getShowUIFlag calls and changes only when an exact on or off command
     * arrives.
     */
    public boolean ShowUI;

    private List<BaseLoggerController> loggers;

    private AppLoggerController() {
        flags = new HashMap<String,Boolean>();

        loggers = new ArrayList<>();
        loggers.add(createLogger("SyncLoggerController"));
        loggers.add(createLogger("ChatLoggerController"));
        loggers.add(createLogger("PeopleLoggerController"));
        loggers.add(createLogger("TaskLoggerController"));
        loggers.add(createLogger("AnalyticsLoggerController"));
        loggers.add(createLogger("ChatXmppLoggerController"));
        loggers.add(createLogger("PushSyncLoggerController"));
        loggers.add(createLogger("PostLoggerController"));
        loggers.add(createLogger("LoginLoggerController"));
        loggers.add(createLogger("PushLoggerController"));
    }

    public static AppLoggerController getInstance() {
        return ourInstance;
    }


    BaseLoggerController getSync(){
        return getLoggerClass("SyncLoggerController");
    }
    BaseLoggerController getChat(){
        return getLoggerClass("ChatLoggerController");
    }

    BaseLoggerController getPeople(){
        return getLoggerClass("PeopleLoggerController");
    }
    BaseLoggerController getTask(){
        return getLoggerClass("TaskLoggerController");
    }
    BaseLoggerController getActivityStream(){
        return getLoggerClass("AnalyticsLoggerController");
    }


    /**
     * Maps a controller class name to a new instance of that class; a name with no matching case
     * creates nothing and returns whatever baselogggerobj already holds.
     */
    BaseLoggerController createLogger(String classname)
    {
        switch (classname)
        {
            case "SyncLoggerController" :
                baselogggerobj = new SyncLoggerController();
                break;

            case "ChatLoggerController" :
                baselogggerobj = new ChatLoggerController();
                break;

            case "PeopleLoggerController" :
                baselogggerobj = new PeopleLoggerController();
                break;

            case "TaskLoggerController" :
                baselogggerobj = new TaskLoggerController();
                break;

            case "AnalyticsLoggerController" :
                baselogggerobj = new AnalyticsLoggerController();
                break;

            case "ChatXmppLoggerController" :
                baselogggerobj = new ChatXmppLoggerController();
                break;

            case "PushSyncLoggerController" :
                baselogggerobj = new PushSyncLoggerController();
                break;

            case "PostLoggerController" :
                baselogggerobj = new PostLoggerController();
                break;

            case "LoginLoggerController" :
                baselogggerobj = new LoginLoggerController();
                break;

            case "PushLoggerController" :
                baselogggerobj = new PushLoggerController();
                break;

        }
        return baselogggerobj;
    }

    /**
     * Copies each controller's flags into flags with its class name prefixed, then copies them
     * into a TreeMap so keys come out alphabetically, e.g. "Chat-Debug" before "Sync-Debug". On an
     * exception the trace is printed and map keeps its earlier value.
     */
    public Map<String,Boolean> getAllLogFlags()
    {
        try {
            for (BaseLoggerController eachlogger : loggers) {
                getAllFlagForClass(eachlogger.getClassName(), eachlogger.getAllLogFlags());
            }
            Log.d("map size","map size"+ flags.size());
            map = new TreeMap<String, Boolean>(flags);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    /**
     * Prefixes each key through flagNameforClass, so a "Debug" entry from the controller named
     * "Task" is stored as "Task-Debug".
     */
    private void getAllFlagForClass(String classname,Map<String, Boolean> classlogflag)
    {
        for(Map.Entry<String, Boolean> pair : classlogflag.entrySet()) {
            flags.put(flagNameforClass(pair.getKey().toString(),classname),pair.getValue());
            Log.d("pair value","pair value"+ pair.getValue());
        }
    }
    public String flagNameforClass(String flagname, String classname)
    {
        return classname +"-"+flagname;
    }
    private String getClassNamefromFlag(String flagname)
    {
        String[] parts = flagname.split("-"); // String array, each element is text between dashes
        return parts[0];
    }
    private String getFlagNamefromFlag(String flagname)
    {
        String[] parts = flagname.split("-"); // String array, each element is text between dashes
        return parts[1];
    }

    /**
     * "Chat-Debug" splits into "Chat" and "Debug"; getLoggerClass picks the controller whose
     * getClassName equals "Chat" ignoring case, and that controller sets "Debug". A key with no
     * dash makes parts[1] throw, which is caught and printed, so nothing changes.
     */
    public void setLogFlag(String logflagname,boolean flagvalue)
    {
        try {
            String classname = getClassNamefromFlag(logflagname);
            String flagname = getFlagNamefromFlag(logflagname);
            getLoggerClass(classname).setLogFlag(flagname, flagvalue);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same split and lookup as setLogFlag but reads the flag; any exception, such as one
     * from a key without a dash, is printed and the result becomes false.
     */
    public boolean getLogFlag(String logflagname)
    {
        try {
            String classname = getClassNamefromFlag(logflagname);
            getClassNamefromFlag(logflagname);
            boolvalue = getLoggerClass(classname).getLogFlag(getFlagNamefromFlag(logflagname));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            boolvalue = false ;
        }
        return  boolvalue;
    }

    /**
     * Scans the whole list without stopping, so if several controllers match ignoring case, the
     * last one wins.
     */
    public BaseLoggerController getLoggerClass(String classname) {

        for(BaseLoggerController eachlogger : loggers) {
            if(eachlogger.getClassName().equalsIgnoreCase(classname))
            baselogggerobj = eachlogger;
        }
        return baselogggerobj;
    }

    /**
     * Sets ShowUI only when actionName equals, ignoring case, "LoggerOn– " or " LoggerOff– "
     * followed by the current time in yyyyMMdd-HHmmss. The command must therefore carry the
     * present second, and the off string begins with a space. Any other input leaves ShowUI
     * unchanged and returns it.
     */
    public boolean getShowUIFlag(String actionName) {
        Date mDate = new Date();
        String subTime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(mDate);
        String logOn = "LoggerOn– " + subTime;
        String logOff = " LoggerOff– " + subTime;

        if (actionName.equalsIgnoreCase(logOn)){
            ShowUI = true;
        }

        if (actionName.equalsIgnoreCase(logOff)){
            ShowUI = false;
        }

       return ShowUI;
    }

    /**
     * Ignores its argument and returns true without changing any state.
     */
    public boolean setShowUIFlag(String setValue) {

        return true;
    }

}
