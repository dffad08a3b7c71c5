/*
 * Builds an HTML-style text body for alert and feedback mails by appending labelled lines, each
 * ended with a <br/> break, to the public messageBody string. Callers create an instance, call the
 * append methods in the order the sections should appear, then read messageBody, as the subclass
 * does when it sends it. Most single-value appenders skip null or empty input, so an absent field
 * leaves no label behind. Error appends go through appendToBody, which adds nothing until some
 * earlier append has made the body non-empty.
 */
package com.galnelia.bizchat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.R;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class EmailAlert {
	/**
	 * Accumulated body; the append methods only ever add to it, so one instance builds one mail.
	 */
	public String messageBody = "";
	public Context mContext;
    /**
     * User-facing text set by appendEwpError and kept out of messageBody; it is empty when no
     * context was given.
     */
    public String ewpErrorMessage = "";

    public EmailAlert(Context mContext) {
		this.mContext = mContext;
	}

    /**
     * Appends a header block of platform, user, tenant, device, version and time. With no
     * logged-in user the user and tenant fields stay blank, e.g. "User Name:  [] ". The block
     * joins messageBody only once it is fully built, so an EwpException from any lookup leaves the
     * body unchanged.
     */
    public void appendIdentificationData() {
        try {
            String userName = "";
            String userNumber = "";
            String tenantName = "";
            String tenantId = "";

            if (EwpSession.getSharedInstance().isUserLoggedIn()) {
                userName = EwpSession.getSharedInstance().getUserName().toString();
                userNumber = EwpSession.getSharedInstance().getUserId().toString();
                tenantName = com.pelnevio.platform.utils.Utils.getTenantName();
                tenantId = EwpSession.getSharedInstance().getTenantId().toString();
            }

            String identificationData = "Platform: Android <br/> ";
            identificationData += "User Name: " + userName + " [" + userNumber + "] <br/> ";
            identificationData += "Tenant Name: " + tenantName + " [" + tenantId + "] <br/> ";
            identificationData += "Device ID: " + com.pelnevio.platform.utils.Utils.getDeviceIMEI(ContextHelper.getContext()) + " <br/> ";
            identificationData += "Connect Version: " + Commons.APP_VERSION + " <br/> ";
            // Local time with its zone offset, then the same moment in UTC in brackets; two breaks
            // end the block.
            identificationData += "Timestamp: " + com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(new Date()) + " " + com.galnelia.bizchat.utils.Utils.getCurrentTimezoneOffset() + "  [" + com.pelnevio.platform.utils.Utils.stringFromDate(new Date()) + " UTC] <br/>  <br/> ";
            messageBody += identificationData;
        }catch (EwpException ewpe){
            ewpe.printStackTrace();
        }
    }

    /**
     * Only the user number and tenant id come from the session. Any exception is printed, and
     * because the text is joined in the last step, it leaves the body unchanged.
     */
    public void appendFeedbackData(String feedBackType, String platform, String deviceName, String os, String connectVersion, String userName, String tenantName, String module, String timeOfAction, String stepsOfAction, String comment) {
        try {
            String userNumber = EwpSession.getSharedInstance().getUserId().toString();
            String tenantId = EwpSession.getSharedInstance().getTenantId().toString();

            String feedbackData = "Feedback Type: " + feedBackType + " <br/> ";
            feedbackData += "Platform: " + platform + " <br/> ";
            feedbackData += "Device Name: " + deviceName + " <br/> ";
            feedbackData += "OS: " + os + " <br/> ";
            feedbackData += "Connect Version: " + connectVersion + " <br/> ";
            feedbackData += "User Name: " + userName + " [" + userNumber + "] <br/> ";
            feedbackData += "Tenant Name: " + tenantName + " [" + tenantId + "] <br/> ";
            feedbackData += "Module: " + module + " <br/> ";
            feedbackData += "Time of Action: " + timeOfAction + " <br/>   <br/> ";
            feedbackData += "Steps of Action: " + stepsOfAction + " <br/>  <br/> ";
            feedbackData += "Comments: " + comment + " <br/> ";
            messageBody += feedbackData;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


	private void appendNote(String tempBody) {
		if (!TextUtils.isEmpty(tempBody))
			messageBody += tempBody;
	}

	/**
	 * Adds one break, then every non-empty entry with no separator between them.
	 */
	public void appendnStackTrace(ArrayList<String> stackTrace) {
		messageBody += "<br/>";
		for (int iCount = 0; iCount < stackTrace.size(); iCount++) {
			String mTempString = stackTrace.get(iCount);
			if (!TextUtils.isEmpty(mTempString))
				messageBody += mTempString;
		}
	}

	/**
	 * A null or empty value adds neither label nor break, as in the appenders below.
	 */
	public void appendStackTraceString(String stackStrace) {
		if (!TextUtils.isEmpty(stackStrace)) {
			messageBody += "Stack Trace: ";
			messageBody += stackStrace + "<br/>";
		}
	}

	public void appendUrlString(String string) {
		if (!TextUtils.isEmpty(string)) {
			messageBody += "Url: ";
			messageBody += string + "<br/>";
		}
	}

	public void appendMethodName(String string) {
		if (!TextUtils.isEmpty(string)) {
			messageBody += "MethodName: ";
			messageBody += string + "<br/>";
		}
	}

	public void appendClassName(String string) {
		if (!TextUtils.isEmpty(string)) {
			messageBody += "ClassName: ";
			messageBody += string + "<br/>";
		}
	}

	public void appendRequestBody(String string) {
		if (!TextUtils.isEmpty(string)) {
			messageBody += "RequestBody: ";
			messageBody += string + "<br/>";
		}
	}

    /**
     * The title is the first message, or "System Error" when there is none. The two types follow
     * in parentheses, e.g. "msg (TYPE,DATA)", or only the non-empty one, or nothing when both are
     * empty. A null exception does nothing.
     */
    public void appendEwpError(EwpException ewpException, EnumsForExceptions.ErrorDataType errorDataType) {
        if (ewpException != null) {
            String errorString = "System Error";
            if (ewpException.message.size() > 0) {
                errorString = ewpException.message.get(0);
            }
            if (!TextUtils.isEmpty(ewpException.errorType.toString()) ||
                    !TextUtils.isEmpty(errorDataType.toString())) {
                if (TextUtils.isEmpty(ewpException.errorType.toString())) {
                    errorString = errorString + " (" + errorDataType.toString() + ")";
                } else if (TextUtils.isEmpty(errorDataType.toString())) {
                    errorString = errorString + " (" + ewpException.errorType.toString() + ")";
                } else {
                    errorString = errorString + " (" + ewpException.errorType.toString() + "," + errorDataType.toString() + ")";
                }
            }
            String systemError = generateSystemError(errorString);
            ewpErrorMessage = generateSystemErrorMessage();
            // Adds nothing to an empty body, so some other append must come first for the error to
            // appear in the mail; the log line below is written regardless.
            appendToBody(systemError);
            Log.e("[SERVER_ERROR]:", systemError);
        }
    }

	/**
	 * Each map's entries become "key: value<br/>" lines in the map's iteration order, with maps
	 * taken in list order; a null list adds nothing.
	 */
	public void appendEndDictionary(ArrayList<Map<String, String>> customDictionaryKeys) {
		if (customDictionaryKeys != null) {
			for (int index = 0; index < customDictionaryKeys.size(); index++) {
				Map<String, String> customHashMap = customDictionaryKeys.get(index);
				String receiverKey = null;
				String receiverValue = null;
				for (Map.Entry<String, String> customMap : customHashMap.entrySet()) {
					receiverKey = customMap.getKey();
					receiverValue = customMap.getValue();
					messageBody += receiverKey + ": " + receiverValue;
					messageBody += "<br/>";
				}
			}
		}
	}

	public void appendToBody(String errStr) {
		if (!TextUtils.isEmpty(errStr) && !TextUtils.isEmpty(messageBody)) {
			messageBody += "Error Message: " + errStr + "<br/>";
		}
	}

	private String generateSystemErrorMessage() {
		if (mContext != null)
			return mContext.getResources().getString(R.string.CommonServerErrorMOb);
		else
			return "";
	}

    private String generateSystemError(String errorTitle) {
        return String.format(Constants.MAIL_BODY, errorTitle);
    }
}
