/*
 * Sends a list of analytics events to the server in a background POST and hands the given callback
 * to the task.
 */
package com.galnelia.bizchat.Analytics;

import android.os.AsyncTask;

import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.ServiceName;
import com.google.gson.Gson;

import java.util.List;

public class AnalyticsService extends BaseService {
    /*
      Posts the given analytics items to the syncanalyticsitem API
       @param appAnalyticsList
       @param appCallbackHandler
     */
    public void callSyncanalyticsitem(List<AppAnalytics> appAnalyticsList, RequestCallback appCallbackHandler) {
        Gson gson = new Gson();
        String serviceUrl = getServerUrl(ServiceName.ED);
        // Drops the last three characters of the configured server URL before the endpoint path is
        // added; a URL shorter than three characters throws StringIndexOutOfBoundsException.
        serviceUrl = serviceUrl.substring(0, serviceUrl.length() - 3);
        NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(serviceUrl + "Utils/syncanalyticsitem",
                "POST", PlatformConstants.SENDANALYTICSDATA, gson.toJson(appAnalyticsList), PlatformConstants.ANALYTICS);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks, rather than
        // queue behind them on the default serial executor.
        networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appCallbackHandler);

    }



}
