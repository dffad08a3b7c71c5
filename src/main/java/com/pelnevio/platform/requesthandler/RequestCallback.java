package com.pelnevio.platform.requesthandler;

/**
 * Receives the outcome of a request. The tag names the request, so one implementer can tell its
 * requests apart.
 */
public interface RequestCallback {

    void onSuccess(String tag, Object result);

    /**
     * result is usually an EwpException describing the failure.
     */
    void onFailure(String tag, Object result);

    void updateProgress(String tag, String message, int progress);
}
