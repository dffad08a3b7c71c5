/*
 * Keeps static lists of database observers and delivers batched change events to them. register
 * stores one observer, and unRegister empties the list, so only one observer is active at a time.
 * SetupObserver is called for each table change and queues matching events. Notify then sends the
 * queued SyncOps to that observer and fires badge-count callbacks. All state is static and shared
 * by every caller, and nothing here is synchronized.
 */
package com.pelnevio.platform.utils;

import android.util.Log;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncOp;

import java.util.ArrayList;

public class Notifier {

    /**
     * Holds the active observer; after register it contains only the newly added entry.
     */
    public static ArrayList<DatabaseObserverInfo> observers = new ArrayList<DatabaseObserverInfo>();
    /**
     * Observers waiting for a badge-count callback; filled by SetupObserver and emptied after each
     * notification round.
     */
    public static ArrayList<DatabaseObserverInfo> badgeCountObservers = new ArrayList<DatabaseObserverInfo>();
    /**
     * Snapshot of the observer list taken in unRegister before it is cleared.
     */
    public static ArrayList<DatabaseObserverInfo> previousObservers = new ArrayList<DatabaseObserverInfo>();
    /**
     * Pending events as (table, op type, empty string, SyncOp), consumed and cleared by Notify.
     */
    public static ArrayList<Tuple1.Tuple3<String, String, String, SyncOp>> notificationDataList = new ArrayList<Tuple1.Tuple3<String, String, String, SyncOp>>();

    public static void register (DatabaseObserverInfo databaseObserverInfo) {
        // Calling unRegister first empties observers and pending events, so registering the same
        // observer twice still leaves just one entry.
        unRegister(databaseObserverInfo);
        observers.add(databaseObserverInfo);
        Log.i("Notifier", "Registered Key: " + observers.get(0).receiverKey);
    }

    /**
     * Whatever the argument, including null, this ends by clearing all observers and all pending
     * events.
     */
    public static void unRegister(DatabaseObserverInfo deleteObserverInfo) {
        if (deleteObserverInfo != null) {
            Log.i("Notifier", "Un Registered Key: " + ( observers.size() > 0 ? observers.get(0).receiverKey : "None"));
            if (observers.size() > 0) {
                for (int i = 0; i < observers.size(); i++) {
                    // The snapshot is taken only when some observer has a callback different from
                    // the one being removed, and that callback's toString lacks "HomeActivity".
                    if (observers.get(i).callback != null && !observers.get(i).callback.equals(deleteObserverInfo.callback)) {
                        Log.i("Notifier","true");
                        if(!observers.get(i).callback.toString().contains("HomeActivity"))
                        {
                            previousObservers.clear();
                            // A shallow clone, so the snapshot holds the same observer objects but
                            // survives the clear below.
                            previousObservers = (ArrayList<DatabaseObserverInfo>)observers.clone();
                        }
                    }
                }
            }
        }
        observers.clear();
        notificationDataList.clear();
    }

    public static void SetupObserver(String tableName, String opType, SyncOp syncOp) {

        // The name is lowercased once because the badge branch compares the lowercased forms,
        // while the event branch compares ignoring case.
        String tblName = tableName.toLowerCase();
        for (DatabaseObserverInfo observer : observers) {
            for (String tableNameFromObserverInfo : observer.getTableName()) {
                String tblNameFromObserverInfo = tableNameFromObserverInfo.toLowerCase();
                if(tblName.equalsIgnoreCase("unreadnotifications") && tblNameFromObserverInfo.equalsIgnoreCase("unreadnotifications"))
                {
                    // The check skips the add if any queued badge observer already lists this
                    // table, so at most one observer is queued per table within a round.
                    if(!isContains(tblName))
                    {
                        badgeCountObservers.add(observer);
                    }

                }
                else if (tableNameFromObserverInfo.equalsIgnoreCase(tableName)) {
                    for (String type : observer.getOpType()) {
                        // Each matching op type queues its own tuple, so two equal entries in
                        // getOpType queue the event twice.
                        if (type.equalsIgnoreCase(opType)) {
                            Tuple1.Tuple3<String, String, String, SyncOp> data = Tuple1
                                    .tuple3(tableName, opType, "", syncOp);
                            notificationDataList.add(data);
                        }
                    }
                }
            }
        }
    }


    public static void Notify() {
        if (notificationDataList.size() > 0) {
            ArrayList<SyncOp> arrList = new ArrayList<SyncOp>();

            for (Tuple1.Tuple3<String, String, String, SyncOp> element : notificationDataList) {
                // Tuples with a null SyncOp are dropped; three queued events, one of them null,
                // yield a list of two.
                if (element.getT4() != null) {
                    arrList.add(element.getT4());
                }
            }
            // The queue is cleared before broadcasting, so events queued while the callback runs
            // wait for the next Notify.
            notificationDataList.clear();
            sendBroadcastToNotifyUI(arrList);
        }

        // Badge callbacks run even when no data events were queued.
        sendBroadcastToNotifyBadgeCountInUI();
    }

    public static void sendBroadcastToNotifyUI(ArrayList<SyncOp> arrList) {

        if (observers.size() > 0) {
            for (int i = 0; i < observers.size(); i++) {
                if (observers.get(i).callback != null) {
                    observers.get(i).callback.updateUI(arrList);
                    LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC,
                            "Notifier: sendBroadcastToNotifyUI: Auto_Refresh: sendBroadcast To Notify UI screen: " + observers.get(i).callback.getClass().getSimpleName());
                    Log.i("Notifier","sendBroadcastToNotifyUI: Auto_Refresh: sendBroadcast To Notify UI screen: " + observers.get(i).callback.getClass().getSimpleName());
                    // Only the first observer with a non-null callback receives the list; the rest
                    // are skipped.
                    break;
                }
            }
        }
    }


    private static void sendBroadcastToNotifyBadgeCountInUI() {

        if (badgeCountObservers.size() > 0) {
            for (DatabaseObserverInfo observer : badgeCountObservers) {
                for (String tableNameFromObserverInfo : observer.getTableName()) {

                    if(tableNameFromObserverInfo.equalsIgnoreCase("unreadnotifications"))
                    {
                        Log.v("BadgeCount","inside tblName.equalsIgnoreCase unreadnotifications");
                        observer.badgeCountCallback.OnNotificationCountChange();
                    }
                }
            }
            // Clearing here means each badge observer is called once per round and must be queued
            // again by SetupObserver.
            badgeCountObservers.clear();
        }
    }


    private static boolean isContains(String tblNme)
    {

        for (DatabaseObserverInfo observer : badgeCountObservers) {
            for (String tableNameFromObserverInfo : observer.getTableName()) {
                if(tableNameFromObserverInfo.equalsIgnoreCase(tblNme))
                {
                    return  true;
                }
            }
        }
        return  false;
    }
}
