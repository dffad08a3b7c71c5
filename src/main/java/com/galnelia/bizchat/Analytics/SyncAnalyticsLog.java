/*
 * Uploads stored analytics records on a repeating timer and deletes them after the server replies.
 * scheduler() runs the task at once and then every Constants.DELAY_ANALYTICS milliseconds. Each
 * run calls sendAnalyticLogToServer, which on a new thread reads records from
 * AppAnalyticsDataService and hands them to AnalyticsService. The reply's "Value" goes to
 * deleteRecord, while onFailure only logs.
 */
package com.galnelia.bizchat.Analytics;

import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncAnalyticsLog implements RequestCallback {
    private static SyncAnalyticsLog syncAnalyticsLog;
    private Timer timer;

    public static SyncAnalyticsLog getInstance() {
        if (syncAnalyticsLog == null) {
            syncAnalyticsLog = new SyncAnalyticsLog();
        }

        return syncAnalyticsLog;
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS, "Timer Stop");
        }
    }

    public void sendAnalyticLogToServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Records are read and sent only when a network is connected and
                    // isAppMobileData also returns true; otherwise this run does nothing.
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        if (NetworkConnectivityHandler.isAppMobileData()) {

                            List<AppAnalytics> list = AppAnalyticsDataService.Instance().getDataForAnalytics();
                            if (list.size() > 0) {
                                LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS, "Analytic API Call");

                                // Passes this instance as the callback, so the outcome comes back
                                // through onSuccess or onFailure.
                                new AnalyticsService().callSyncanalyticsitem(list, SyncAnalyticsLog.this);
                            } else {
                                LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS, "No Data Found");
                            }


                        }
                    }

                } catch (Exception e) {
                    // Any exception on the worker thread is printed and dropped; the timer keeps
                    // running.
                    e.printStackTrace();
                }
            }

        });
        thread.start();
    }

    @Override
    public void onSuccess(String url, Object result) {
        LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS, "Analytic API Response onSuccess");
        try {
            // The response text must be JSON with an integer "Value", and that number goes to
            // deleteRecord. On a JSONException the error is printed and nothing is deleted.
            int response = new JSONObject(result.toString()).getInt("Value");
            AppAnalyticsDataService.Instance().deleteRecord(response);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String url, Object result) {
        LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS, "Analytic API Response onFailure");
    }

    @Override
    public void updateProgress(String key, String msg, int progress) {
    }


    //region Scheduler

    public void scheduler() {

        // Cancelling the previous timer stops repeated scheduler calls from running several timers
        // at once. A cancelled Timer cannot be reused, so a new one is created below.
        if (timer != null) {
            timer.cancel();
        }
        LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS, "Timer Start");

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS,"15 Mintus time complete then call sendAnalyticLogToServer function");
                sendAnalyticLogToServer();
            }

        }, 0, Constants.DELAY_ANALYTICS);

    }

}
