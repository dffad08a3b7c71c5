/*
 * Sends the body built through the inherited appenders as a feedback mail and passes the caller's
 * callback on to BaseService for the result.
 */
package com.galnelia.bizchat.utils;

import android.content.Context;

import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.requesthandler.RequestCallback;

public class EnggAlertEmail extends EmailAlert {
	public EnggAlertEmail(Context context) {
		super(context);
	}

	public void sendFeedBackEmail(RequestCallback requestCallback){
        BaseService baseService = new BaseService();
        baseService.sendFeedBackMail(messageBody, requestCallback);
    }
}
