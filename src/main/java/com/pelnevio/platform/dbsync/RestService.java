package com.pelnevio.platform.dbsync;

import android.util.Log;

import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.AppConfig;
import com.pelnevio.platform.helper.AppConfigData;

/**
 *REST service delegator class
 *It has methods to return server root URL and authentication service URL
 */
public class RestService {

	private AppConfig appConfig = null;


	public RestService(){
		try {
			AppConfigData appConfigData = new AppConfigData();
			appConfig = appConfigData.getAppConfig();
		} catch (EwpException ex) {
			// A config load failure is only logged; construction still succeeds with appConfig
			// left null.
			Log.e(this.getClass().getName(), "" + ex);
		}
	}

	/**
	 * Appends "ed/" to the routing server URL as is, with no separator added.
	 */
	public String serverUrlString(){
		return RoutingService.getInstance().getServerUrl() +
		"ed/";
	}

	public String getAuthenticateServerUrlString(){
		return RoutingService.getInstance().getAuthenticationUrl();
	}

}
