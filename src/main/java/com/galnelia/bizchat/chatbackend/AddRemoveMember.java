/*
 * Sends add-member and remove-member requests for a chat thread to the chat service. Each method
 * builds a URL from getServerUrl(ServiceName.CHAT) and its arguments, pairs it with a Gson JSON
 * body in a NetworkAsyncTask, and starts it on AsyncTask.THREAD_POOL_EXECUTOR. The call returns
 * before the server answers, and the RequestCallback receives the outcome.
 */
package com.galnelia.bizchat.chatbackend;

import android.os.AsyncTask;

import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.ServiceName;
import com.google.gson.Gson;

import java.util.List;
import java.util.UUID;

//For Add Remove Member Api
public class AddRemoveMember extends BaseService {


    public void callAddMember(String threadId, List<ThreadMembers> membersList, RequestCallback requestCallback) {
        Gson gson = new Gson();
        // The path ends with a fresh random UUID and the session device id, so two adds for the
        // same thread never share a URL.
        String url = getServerUrl(ServiceName.CHAT) + "threads/" + threadId + "/members" + "/" + UUID.randomUUID().toString() + "/" + EwpSession.getSharedInstance().getDeviceId();
        NetworkAsyncTask request = new NetworkAsyncTask(url, "POST", "AddMember", gson.toJson(membersList), PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);

    }

    public void callRemoveMember(String threadId, List<ThreadMembers> membersLst, RequestCallback requestCallback) {
        Gson gson = new Gson();
        // This sends one PUT per member, and every request gets the same callback; an empty list
        // sends nothing.
        for (ThreadMembers member : membersLst) {
            String url = getServerUrl(ServiceName.CHAT) + "threads/" + threadId + "/" + member.getReceiverId() + "/" + member.getReceiverType() + "/remove";
            NetworkAsyncTask request = new NetworkAsyncTask(url, "PUT", "RemoveMember", gson.toJson(membersLst), PlatformConstants.CHAT_TAG);
            request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
        }
    }
}
