package com.galnelia.bizchat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.requesthandler.RequestCallback;

/**
 * The mail about an error the app could not handle, sent to support through the server. The
 * body is built with the EmailAlert append methods first.
 */
public class SupportAlertEmail extends EmailAlert {

    public SupportAlertEmail(Context context) {
        super(context);
    }

    /**
     * Sends the body as it stands, with the note added at its end when there is one. The outcome
     * is only logged; the user has been shown the error already.
     */
    public void sendEmail(String note) {
        if (!TextUtils.isEmpty(note)) {
            messageBody += note + "<br/>";
        }
        new BaseService().sendFeedBackMail(messageBody, new RequestCallback() {
            @Override
            public void updateProgress(String tableName, String opType, int count) {
            }

            @Override
            public void onSuccess(String name, Object reply) {
                Log.i("SupportAlertEmail", "Error mail sent: " + name);
            }

            @Override
            public void onFailure(String name, Object reply) {
                Log.w("SupportAlertEmail", "Error mail not sent: " + name + " " + reply);
            }
        });
    }
}
