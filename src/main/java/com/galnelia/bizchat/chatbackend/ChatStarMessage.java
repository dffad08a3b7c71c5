/*
 * Sends a message star-marker request: the marker model is serialized with Gson and POSTed to
 * mark/star/message on the chat service through a NetworkAsyncTask on the shared thread pool, and
 * the result goes to the callback.
 */
package com.galnelia.bizchat.chatbackend;

import android.os.AsyncTask;

import com.galnelia.bizchat.chatbackend.model.ChatMessageMarkerRequestModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.ServiceName;
import com.google.gson.Gson;

public class ChatStarMessage extends BaseService {
    public void chatMarkStarUnStarMessage(ChatMessageMarkerRequestModel chatMessageMarkerRequestModel, RequestCallback callback) {
        Gson gson = new Gson();
        String url = getServerUrl(ServiceName.CHAT) + "mark/star/message";
        NetworkAsyncTask request = new NetworkAsyncTask(url, "POST", "chatMarkStarUnStarMessage", gson.toJson(chatMessageMarkerRequestModel), PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }
}
