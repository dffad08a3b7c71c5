/*
 * Reports whether the active network is Wi-Fi or cellular and turns network exceptions into a
 * standard network-error EwpException. The checks look only at ConnectivityManager's active
 * network, so at most one of the Wi-Fi and cellular checks is true at a time.
 * HandleNetworkException logs every exception's class name, but returns the error object only for
 * the listed exception classes.
 */
package com.pelnevio.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;

public class NetworkConnectivityHandler {

	/**
	 * Preference key read by isAppMobileData; cellular data counts only when it is true.
	 */
	private static String useCellularDataKey = "Connect-UseCellularData";

	public static boolean IsAnyNetworkConnected() {
		return IsWifiConnected() || IsCellularDataConnected();
	}

	public static boolean IsWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ContextHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return (activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public static boolean IsCellularDataConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ContextHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return (activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isAppMobileData() {
		// Wi-Fi always qualifies, while cellular qualifies only when the stored preference allows
		// it.
		return (IsWifiConnected() || (IsCellularDataConnected() && DevicePreferences.getPreferences().getBooleanlValueFromKey(useCellularDataKey)));
	}

	/**
	 * Builds the network error before examining the exception, so the same object shape is
	 * returned for every matched case.
	 */
	public static EwpException HandleNetworkException(final Exception e) {

		EwpException ewplatformException = new EwpException();
		ewplatformException.errorType = EnumsForExceptions.ErrorType.NETWORK_ERROR;
		ewplatformException.message.add("NetWork Error");
		// The NO_NETWORK entry carries an empty data array.
		String[] dataList = {};
		ewplatformException.dataList.put(EnumsForExceptions.ErrorDataType.NO_NETWORK,dataList);


		// The class name is logged before matching, so unmatched exceptions are logged too.
		LoggerFile.appendString("HandleNetworkException :  " + e.getClass().getName() + "\n");
		String exceptionName = e.getClass().getName() ;


		// Matching uses exact class names, so a subclass that is not listed returns null;
		// SSLProtocolException, for example, is a subclass of SSLException but has no case of its
		// own.
		switch(exceptionName) {
			case "java.net.SocketException" :
				return ewplatformException;
			case "java.net.ConnectException":
				return ewplatformException;
			case "java.net.UnknownHostException" :
				return ewplatformException;
			case "java.net.NoRouteToHostException":
				return ewplatformException;
			case "org.apache.http.conn.ConnectTimeoutException" :
				return ewplatformException;
			case "java.net.SocketTimeoutException" :
				return ewplatformException;
			case "java.net.MalformedURLException" :
				return ewplatformException;
			case "javax.net.ssl.SSLException" :
				return ewplatformException;
			case "javax.net.ssl.SSLHandshakeException" :
				return ewplatformException;
			case "javax.net.ssl.SSLPeerUnverifiedException":
				return ewplatformException;
			case "org.apache.http.conn.HttpHostConnectException":
				return ewplatformException;
			case "java.io.EOFException":
				return ewplatformException;
			default :
				return null;
		}
	}
	
	/**
	 * Gives callers the same network error as HandleNetworkException without needing an exception
	 * or writing a log line.
	 */
	public static EwpException customizeNetworkError() {
		
		EwpException ewplatformException = new EwpException();
		ewplatformException.errorType = EnumsForExceptions.ErrorType.NETWORK_ERROR;
		ewplatformException.message.add("NetWork Error");
		String[] dataList = {};
		ewplatformException.dataList.put(EnumsForExceptions.ErrorDataType.NO_NETWORK,dataList);
		return ewplatformException;
	}
}
