/*
 * Formats HTTP request and response text into log lines written through LoggerFile, adding a
 * timing breakdown taken from server timing headers. All state is static and shared by every
 * caller: printRequestInLog sets startTime, and each response logger clears actionName and the cs,
 * sp, sc and cp strings, then fills them from headers before calling printFormatedLog, which reads
 * them. That order matters, because printFormatedLog uses the stored values as they stand when it
 * runs. When no ActionName header arrives, the line instead shows elapsed time since the last
 * logged request. printLogModuleWise decides per tag whether a line is written.
 */
package com.pelnevio.platform.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.androidquery.callback.AjaxStatus;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.tenant.TenantRegister;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlSerializer;

public class LoggerOnlineOps {

	/**
	 * Created lazily by getInstance; every method is static, so the instance carries no state of
	 * its own.
	 */
	public static LoggerOnlineOps loggerOnlineOps;
	/**
	 * Replaced on every getInstance call, so it holds the context of the most recent caller.
	 */
	public static Context mContext;
	/**
	 * Parsed from response headers and set back to null before each parse, so a missing header
	 * yields an empty timing instead of a previous response's value.
	 */
	public static Date serverRequestReceiveTime;
	public static Date deviceRequestReceiveTime;
	public static Date serverReplyTime;

	/**
	 * Raw header text, copied into sp without any arithmetic.
	 */
	public static String serverProcessTime;
	/**
	 * Both times come from TimeMapper.getAccurateUTCTimeFromDeviceTime, the same source used for
	 * the response end time.
	 */
	public static Date endTime;
	public static Date startTime;
	/**
	 * A non-empty value makes printFormatedLog use the header-timing format; otherwise it uses the
	 * elapsed-since-request format.
	 */
	public static String actionName = "";
	// client-to-server time
	public static String cs;
	// server processing time
	public static String sp;
	// server-to-client time
	public static String sc;
	// complete round trip time
	public static String cp;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards,
	 * while updating mContext each time.
	 */
	public static LoggerOnlineOps getInstance(Context context) {
		if (loggerOnlineOps == null) {
			loggerOnlineOps = new LoggerOnlineOps();
		}
		mContext = context;
		return loggerOnlineOps;
	}

	private LoggerOnlineOps() {

	}

	/**
	 * Parses timing headers from an Apache HttpResponse, pretty-prints the body and logs it
	 * through printFormatedLog.
	 */
	public static void getLogMessageFromUrlResponse(HttpResponse respose,
                                                    String responseText,String displayType, String tagName,String urlForPrintingLinux) {


		// A null response logs nothing. The string and Date fields are cleared first, so a
		// response lacking a timing header leaves the timings that depend on it empty.
		if (respose != null) {
			actionName = "";
			cs = "";
			sp = "";
			sc = "";
			cp = "";
			deviceRequestReceiveTime = null;
			serverRequestReceiveTime = null;
			serverReplyTime = null;
			serverProcessTime = "";
			ArrayList<Header> headers = new ArrayList<Header>(Arrays.asList(respose.getAllHeaders()));
			// endTime is captured before the headers are walked, so the time spent parsing headers
			// is not counted in sc or cp.
			endTime =TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());

			Iterator<Header> iter = headers.iterator();
			while (iter.hasNext()) {
				Header headFromResponse = iter.next();
				if(headFromResponse.getName().equalsIgnoreCase("DeviceRequestReceiveTime")) {
					// The value is fetched again with getFirstHeader, so if the header repeats,
					// every match reads the first header's value.
					deviceRequestReceiveTime = Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(respose.getFirstHeader("DeviceRequestReceiveTime").getValue()),true,true);
				}else if(headFromResponse.getName().equalsIgnoreCase("ServerRequestReceiveTime")) {
					serverRequestReceiveTime = Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(respose.getFirstHeader("ServerRequestReceiveTime").getValue()),true,true);
				}else if(headFromResponse.getName().equalsIgnoreCase("ServerReplyTime")) {
					serverReplyTime = Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(respose.getFirstHeader("ServerReplyTime").getValue()),true,true);
				}else if(headFromResponse.getName().equalsIgnoreCase("ServerProcessExecutionTime")) {
					serverProcessTime = respose.getFirstHeader("ServerProcessExecutionTime").getValue();
				}else if(headFromResponse.getName().equalsIgnoreCase("ActionName")) {
					actionName = respose.getFirstHeader("ActionName").getValue();
				}

			}

			// Example: device receive at 0 ms, server receive at 120 ms, server reply at 200 ms and
			// endTime at 450 ms give cs 120, sc 250 and cp 450. sc runs from server reply.
			cs = (deviceRequestReceiveTime != null && serverRequestReceiveTime != null) ? Utils.getTimeDifferenceInMillisecond(deviceRequestReceiveTime,serverRequestReceiveTime).getT1() : "";
			// sp is reported exactly as the server sent it, so its unit and format depend on the
			// header.
			sp = serverProcessTime;
			// getT1 is the string element of the tuple returned by getTimeDifferenceInMillisecond;
			// that string is what appears in the log line.
			sc = (serverReplyTime != null) ? Utils.getTimeDifferenceInMillisecond(serverReplyTime,endTime).getT1() : "";
			cp = (deviceRequestReceiveTime != null) ? Utils.getTimeDifferenceInMillisecond(deviceRequestReceiveTime,endTime).getT1() : "";
			String formatedResponse = formattedJson(responseText);
			// A "Failed" display type, trimmed and compared without case, is always logged; any
			// other type is logged only when the tag's module flag allows it.
			if(displayType.trim().equalsIgnoreCase("Failed")){
				printFormatedLog(tagName, formatedResponse, displayType, urlForPrintingLinux);
			}else{
				if(LoggerOnlineOps.printLogModuleWise(tagName)){
					printFormatedLog(tagName, formatedResponse, displayType, urlForPrintingLinux);
				}
			}
		}
	}

	/**
	 * Logs a failed Ajax call with no printLogModuleWise check, so failures appear even for
	 * disabled modules. The error text is formatted first, then timeCalculation fills the timing
	 * fields that printFormatedLog reads.
	 */
	public static void getLogMessageFromUrlResponseWithAjaxForFailed(AjaxStatus status,
                                                                     String displayType, String tagName) {
		actionName = "";
		cs = "";
		sp = "";
		sc = "";
		cp = "";

		String formatedResponse = formattedJson(status.getError());
		timeCalculation(status);
		printFormatedLog(tagName, formatedResponse, displayType, "");

	}

	/**
	 * Same header parsing as getLogMessageFromUrlResponse, but values come from
	 * AjaxStatus.getHeader. The Date fields are cleared first, so a response lacking a timing
	 * header leaves the timings that depend on it empty.
	 */
	public static void  timeCalculation(AjaxStatus status){
		deviceRequestReceiveTime = null;
		serverRequestReceiveTime = null;
		serverReplyTime = null;
		serverProcessTime = "";
		endTime =TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
		// The loop only detects which headers exist; each value is then read by name through
		// status.getHeader.
		for (Header h : status.getHeaders()) {

			if (h.getName().equalsIgnoreCase("DeviceRequestReceiveTime")) {
				deviceRequestReceiveTime = Utils.dateFromString(Utils
						.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(status
								.getHeader("DeviceRequestReceiveTime")),true,true);
			} else if (h.getName().equalsIgnoreCase("ServerRequestReceiveTime")) {
				serverRequestReceiveTime = Utils
						.dateFromString(Utils
								.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(status
										.getHeader("ServerRequestReceiveTime")),true,true);
			} else if (h.getName().equalsIgnoreCase("ServerReplyTime")) {
				serverReplyTime = Utils.dateFromString(Utils
						.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(status
								.getHeader("ServerReplyTime")),true,true);
			} else if (h.getName().equalsIgnoreCase(
					"ServerProcessExecutionTime")) {
				serverProcessTime = status
						.getHeader("ServerProcessExecutionTime");
			} else if (h.getName().equalsIgnoreCase("ActionName")) {
				actionName = status.getHeader("ActionName");
			}
		}

		cs = (deviceRequestReceiveTime != null && serverRequestReceiveTime != null) ? Utils.getTimeDifferenceInMillisecond(
				deviceRequestReceiveTime, serverRequestReceiveTime).getT1() : "";
		sp = serverProcessTime;
		sc = (serverReplyTime != null) ? Utils.getTimeDifferenceInMillisecond(
				serverReplyTime, endTime).getT1() : "";
		cp = (deviceRequestReceiveTime != null) ? Utils.getTimeDifferenceInMillisecond(
				deviceRequestReceiveTime, endTime).getT1() : "";

	}

	/**
	 * With an actionName, the line shows the header timings from the last parse. Without one, it
	 * recomputes endTime and reports the time since startTime. Only printRequestInLog sets
	 * startTime, so the figure spans back to the most recently logged request, whichever request
	 * that was. The size shown is formatedResponse.length(), the character count of the indented
	 * text.
	 */
	public static void printFormatedLog(String tagName, String formatedResponse, String displayType,String urlForPrintingLinux) {
		if(actionName != "" && actionName.length() > 0){
			LoggerFile.appendString(tagName +"Response "+actionName
					+ PlatformConstants.COLON_SPACE+displayType+formatedResponse +"  [ C-S: "
					+ cs + "; SP: " + sp
					+ "; S-C: " + sc + "; CP: "
					+ cp + ";"+ PlatformConstants.RESPONSESIZE + formatedResponse.length() +" Bytes ]");
		}else
		{
			endTime =TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
			Tuple.Tuple2<String, Long, String> timeDifference = Utils.getTimeDifferenceInMillisecond(startTime,endTime);
			LoggerFile.appendString(tagName +"Response "+urlForPrintingLinux
					+ PlatformConstants.COLON_SPACE+displayType+formatedResponse +" [Elapsed: "
					+ timeDifference.getT1() + PlatformConstants.RESPONSESIZE + formatedResponse.length() +" Bytes ]");
		}
	}

	/**
	 * Logs the raw response without JSON formatting. A line is written only when the module flag
	 * is on and an ActionName header was found; otherwise nothing is written.
	 */
	public static void DBintLogResponsePrint(AjaxStatus status,String response,String tagName){

		if (status != null) {
			actionName = "";
			cs = "";
			sp = "";
			sc = "";
			cp = "";

			timeCalculation(status);

			if(LoggerOnlineOps.printLogModuleWise(tagName) ){
				if(actionName != "" && actionName.length() > 0){
					LoggerFile.appendString(tagName + "Response "+actionName + ": " + response + "[ C-S: "
							+ cs + "; SP: " + sp
							+ "; S-C: " + sc + "; CP: "
							+ cp + ";"+ PlatformConstants.RESPONSESIZE + response.length() + " Bytes ]");
				}

			}
		}



	}


	/**
	 * The JSONObject is turned into a string and reparsed by formattedJson, which indents it by
	 * two spaces before logging.
	 */
	public static void getLogMessageFromUrlResponseWithAjax(
			JSONObject jsonobject, AjaxStatus status, String displayType,
			String tagName) {
		if (status != null) {
			actionName = "";
			cs = "";
			sp = "";
			sc = "";
			cp = "";
			String json = formattedJson(jsonobject.toString());
			timeCalculation(status);
			if(printLogModuleWise(tagName)){
				printFormatedLog(tagName, json, displayType, "");
			}
		}
	}

	/**
	 * Objects and arrays are re-indented two spaces per level. Any other value, such as plain
	 * text, is returned unchanged. An empty or otherwise unparseable input throws JSONException,
	 * which is printed, and then an empty string is returned.
	 */
	public static String formattedJson(String responseText) {
		String jsonString = "";
		try {
			Object json = new JSONTokener(responseText).nextValue();
			if (json instanceof JSONObject) {
				jsonString = ((JSONObject) json).toString(2);
			} else if (json instanceof JSONArray) {
				jsonString = ((JSONArray) json).toString(2);
			} else {
				jsonString = responseText;
			}

		} catch (JSONException je) {
			je.printStackTrace();
		}

		return jsonString;
	}

	public static void printRequestInLog(String requestName,
                                         String replaceParams,String urlOrDetails,String headerParam) {
		// startTime is set before the module check, so even a suppressed request resets the
		// reference point for the next response's elapsed time.
		startTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());

		// Here urlOrDetails acts both as the filter tag and as the first segment of the log line.
		if (printLogModuleWise(urlOrDetails)) {
			// An empty requestName writes nothing at all.
			if (requestName != "" && requestName.length() > 0) {
				if (replaceParams != null) {
					if (replaceParams.length() > 0 && replaceParams != null) {
						try {
							// The header segment appears only when headerParam is non-empty. The
							// line otherwise reads tag, "Request ", the name, the parameters and
							// then the app version, separated by COLON_SPACE.
							if(TextUtils.isEmpty(headerParam)){
								LoggerFile.appendString(urlOrDetails + "Request "
										+ requestName
										+ PlatformConstants.COLON_SPACE
										+ replaceParams + PlatformConstants.COLON_SPACE + Commons.APP_VERSION);
							}else{
								LoggerFile.appendString(urlOrDetails + "Request "
										+ requestName
										+ PlatformConstants.COLON_SPACE
										+ replaceParams + PlatformConstants.COLON_SPACE + headerParam + PlatformConstants.COLON_SPACE +Commons.APP_VERSION);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Empty parameters take the same short form as null parameters below.
						if(TextUtils.isEmpty(headerParam)){
							LoggerFile.appendString(urlOrDetails + "Request "
									+ requestName
									+ PlatformConstants.COLON_SPACE + Commons.APP_VERSION);
						}else{
							LoggerFile.appendString(urlOrDetails + "Request "
									+ requestName
									+ PlatformConstants.COLON_SPACE + headerParam + PlatformConstants.COLON_SPACE +Commons.APP_VERSION);
						}
					}
				} else {
					if(TextUtils.isEmpty(headerParam)){
						LoggerFile.appendString(urlOrDetails + "Request "
								+ requestName
								+ PlatformConstants.COLON_SPACE + Commons.APP_VERSION);
					}else{
						LoggerFile.appendString(urlOrDetails + "Request "
								+ requestName
								+ PlatformConstants.COLON_SPACE + headerParam + PlatformConstants.COLON_SPACE +Commons.APP_VERSION);
					}
				}

			}
		}

	}

	/**
	 * replaceParams carries the response body here. Elapsed time since startTime is computed
	 * before the module check, and startTime is only set by printRequestInLog.
	 */
	public static void printResposeInLog(String requestName, String urlOrPath,
                                         String replaceParams,String TAG) {
		endTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());

		Tuple.Tuple2<String, Long, String> timeDifference = Utils.getTimeDifferenceInMillisecond(startTime,endTime);
		if (printLogModuleWise(TAG)) {
			if (requestName != "" && requestName.length() > 0) {
				if (replaceParams != null) {
					if (replaceParams.length() > 0 && replaceParams != null) {
						// The formatted body follows urlOrPath directly, with no separator, and
						// its character count is appended as the size.
						String formattedJson = formattedJson(replaceParams);

						LoggerFile
								.appendString(TAG
										+ "Response "
										+ requestName
										+ PlatformConstants.COLON_SPACE
										+ urlOrPath
										+ formattedJson
										+ " [Elapsed: "
										+ timeDifference.getT1()
										+ PlatformConstants.RESPONSESIZE + formattedJson.length() +" Bytes]");
					} else {
						LoggerFile.appendString(TAG + "Response "
								+ requestName + PlatformConstants.COLON_SPACE
								+ urlOrPath + " [Elapsed: " + timeDifference.getT1()
								+ " ]");
					}
				} else {
					LoggerFile.appendString(TAG + "Response " + requestName
							+ PlatformConstants.COLON_SPACE + urlOrPath + " [Elapsed: "
							+ timeDifference.getT1() + " ]");
				}

			} else {
				// Without a requestName, the same layouts are used with the name omitted, so
				// COLON_SPACE follows "Response " directly.
				if (replaceParams != null) {

					if (replaceParams.length() > 0 && replaceParams != null) {
						String formattedJson = formattedJson(replaceParams);

						LoggerFile.appendString(TAG + "Response "
								+ PlatformConstants.COLON_SPACE + urlOrPath
								+ formattedJson + " [Elapsed: "
								+ timeDifference.getT1() +PlatformConstants.RESPONSESIZE + formattedJson.length() +" Bytes]");
					} else {
						LoggerFile.appendString(TAG + "Response "
								+ PlatformConstants.COLON_SPACE + urlOrPath
								+ " [Elapsed: " + timeDifference.getT1() + " ]");
					}
				} else {
					LoggerFile.appendString(TAG + "Response "
							+ PlatformConstants.COLON_SPACE + urlOrPath
							+ " [Elapsed: " + timeDifference.getT1() + " ]");
				}
			}
		}
	}

	/**
	 * Each known tag is checked against its own session flag, with case ignored in every
	 * comparison; a known tag whose flag is off is not logged, and any other tag always is.
	 */
	public static boolean printLogModuleWise(String tagName){

		if(PlatformConstants.ANALYTICS.equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isAnalyticsValue()){
				return true;
			}
			return false;
		}

		if(PlatformConstants.CHAT_TAG.equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isChatValue()){
				return true;
			}
			return false;
		}
		// This tag is matched as a literal string, including its trailing colon and space.
		if("[Login]: ".equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isLoginValue()){
				return true;
			}
			return false;
		}
		if(PlatformConstants.PEOPLE_TAG.equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isPeopleValue()){
				return true;
			}
			return false;
		}
		if(PlatformConstants.POST_TAG.equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isPostValue()){
				return true;
			}
			return false;
		}
		if(PlatformConstants.PUSH_TAG.equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isPushValue()){
				return true;
			}
			return false;
		}
		// All four sync tags share the single isSyncValue flag.
		if("[SYNC]: ".equalsIgnoreCase(tagName) || "[ED_Sync]: ".equalsIgnoreCase(tagName) || "[Chat_Sync]: ".equalsIgnoreCase(tagName) || PlatformConstants.DB_SYNC.equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isSyncValue()){
				return true;
			}
			return false;
		}
		if(PlatformConstants.TASK_TAG.equalsIgnoreCase(tagName)){
			if(EwpSession.getSharedInstance().isTaskValue()){
				return true;
			}
			return false;
		}
		return true;

	}

	/**
	 * Logs a device-registration reply as XML built from the TenantRegister. An exception from
	 * serialising or logging is caught and printed, and the line is then skipped, although the
	 * timing strings have already been cleared.
	 */
	public static void getLogMessageFromUrlResponseWithAjaxForDevice(
			TenantRegister output, AjaxStatus status,String displayType, String tagName) {
		if (status != null) {
			try {
			actionName = "";
			cs = "";
			sp = "";
			sc = "";
			cp = "";
			String xmlString = writeUsingXMLSerializer(output);
			timeCalculation(status);
			if(printLogModuleWise(tagName)){
				printFormatedLog(tagName, xmlString, displayType, "");
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes a TenantList element holding a single Tenant with UserId, TenantId and Name children,
	 * then passes the serialised string through prettyFormat.
	 */
	public static String writeUsingXMLSerializer(TenantRegister logger) throws Exception {
	 
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);
		xmlSerializer.startTag("","TenantList");
		xmlSerializer.startTag("","Tenant");
			xmlSerializer.startTag("","UserId");
			xmlSerializer.text(logger.getUserId().toString());
			xmlSerializer.endTag("","UserId");
			xmlSerializer.startTag("","TenantId");
			xmlSerializer.text(logger.getTenantId().toString());
			xmlSerializer.endTag("","TenantId");
			xmlSerializer.startTag("","Name");
			xmlSerializer.text(logger.getName());
			xmlSerializer.endTag("","Name");
		xmlSerializer.endTag("","Tenant");
		xmlSerializer.endTag("","TenantList");
		xmlSerializer.endDocument();
		String prettyPrint = prettyFormat(writer.toString(),2);

		return prettyPrint;
	}
	
	/**
	 * An identity Transformer re-emits the XML with indentation switched on and an indent amount
	 * of two. Any failure is wrapped in a RuntimeException, which the device logger catches.
	 */
	public static String prettyFormat(String input, int indent) {
	    try {
	        Source xmlInput = new StreamSource(new StringReader(input));
	        StringWriter stringWriter = new StringWriter();
	        StreamResult xmlOutput = new StreamResult(stringWriter);
	        Transformer transformer = TransformerFactory.newInstance().newTransformer();
	        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	        transformer.transform(xmlInput, xmlOutput);
	        return xmlOutput.getWriter().toString();
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Each call starts a new thread for the filter check and the write, so the caller does not
	 * wait. Lines from separate calls may therefore be written out of order.
	 */
	public static void printLog(final String tagName, final String description) {
		try {
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					if (printLogModuleWise(tagName)) {
						LoggerFile.appendString(tagName + description);
					}
				}
			}).start();
		} catch (Exception e) {
	
			// Only failures in creating or starting the thread reach these handlers; an exception
			// thrown inside run is not caught here.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
	
			e.printStackTrace();
		}
	
	}
}
