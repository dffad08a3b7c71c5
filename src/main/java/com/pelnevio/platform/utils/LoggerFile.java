package com.pelnevio.platform.utils;

import android.content.Context;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * The app's log files. appendString writes a time-stamped line through log4j into ApplicationLog.log
 * in the Logs directory of the app's files; the file rolls over at 1 MB and keeps five older files
 * (ApplicationLog.log.1 ...), which the log screen lists, mails and deletes.
 */
public class LoggerFile {

    private static final String TAG = "LoggerFile";
    private static final String LOG_DIRECTORY = "Logs";
    private static final String LOG_FILE_NAME = "ApplicationLog.log";

    private static RollingFileAppender appender;

    /**
     * Before a context is set the line only goes to logcat.
     */
    public static synchronized void appendString(String text) {
        if (configure()) {
            Logger.getLogger(LoggerFile.class).info(text);
        } else {
            Log.d(TAG, String.valueOf(text));
        }
    }

    /**
     * The Logs directory, created when missing: on external app storage when available, else in
     * the internal files directory. null before a context is set.
     */
    public static String getLogDirectoryPath() {
        Context context = ContextHelper.getContext();
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File directory = new File(base, LOG_DIRECTORY);
        if (!directory.exists() && !directory.mkdirs()) {
            Log.w(TAG, "Unable to create " + directory.getPath());
        }
        return directory.getPath();
    }

    /**
     * Names of the files in the log directory, sorted; empty when there are none.
     */
    public String[] getLogFileNameList() {
        String directory = getLogDirectoryPath();
        String[] names = directory == null ? null : new File(directory).list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * Deletes one log file. Deleting the file being written closes it first; the next line then
     * starts a new one.
     */
    public void deleteFile(String fileName) {
        String directory = getLogDirectoryPath();
        if (directory == null) {
            return;
        }
        synchronized (LoggerFile.class) {
            if (appender != null && LOG_FILE_NAME.equals(fileName)) {
                Logger.getRootLogger().removeAppender(appender);
                appender.close();
                appender = null;
            }
        }
        File file = new File(directory, fileName);
        if (!file.delete()) {
            Log.w(TAG, "Unable to delete " + file.getPath());
        }
    }

    /**
     * Attaches the rolling file appender to log4j's root logger once, so other log4j loggers of the
     * app write to the same file.
     */
    private static boolean configure() {
        if (appender != null) {
            return true;
        }
        String directory = getLogDirectoryPath();
        if (directory == null) {
            return false;
        }
        try {
            RollingFileAppender fileAppender = new RollingFileAppender(
                    new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS} %m%n"),
                    directory + File.separator + LOG_FILE_NAME, true);
            fileAppender.setMaxFileSize("1MB");
            fileAppender.setMaxBackupIndex(5);
            Logger rootLogger = Logger.getRootLogger();
            rootLogger.addAppender(fileAppender);
            rootLogger.setLevel(Level.DEBUG);
            appender = fileAppender;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Unable to open the log file: " + e.getMessage());
            return false;
        }
    }
}
