package com.galnelia.bizchat.chat;

import android.support.v7.app.AppCompatActivity;

import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;

/**
 * A room screen's requests to the chat service: replies arrive on the request's thread and are
 * shown on the screen's; a refused request shows the server's message.
 */
abstract class RoomRequestActivity extends AppCompatActivity implements RequestCallback {

    @Override
    public void onSuccess(final String tag, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSuccess(tag, result);
            }
        });
    }

    abstract void showSuccess(String tag, Object result);

    @Override
    public void onFailure(final String tag, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailure(tag, result);
            }
        });
    }

    void showFailure(String tag, Object result) {
        if (result instanceof EwpException) {
            Utils.alertDialog(this, "", new ReportingError(this).checkResponse((EwpException) result));
        }
    }

    @Override
    public void updateProgress(String tag, String message, int progress) {
    }
}
