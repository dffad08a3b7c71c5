/*
 * Picks the thread type from the second action, thread giving ADHOC and room giving CHATROOM, and
 * opens ChatGroupMessageThread for the thread id in the link after checking that the thread
 * exists. Nothing happens while the app is in the background. The conversation is started for
 * result from the link activity, carrying the message id as ChatMessageId when the link has one,
 * and a link notification id, if present, is marked read first. A missing thread or an
 * EwpException leads to showDialogAndRedirect, which either shows a dialog over a running home
 * screen or opens home with the chat flags.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelia.bizchat.DialogActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.ChatThreadType;

/**
 * Handles chat/thread and chat/room: opens the conversation at the linked message, or says that it
 * is gone.
 */
public class ChatLinkProcessor extends LinkProcessor {

    public ChatLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    @Override
    public void executeAction() {
        // Fewer than two actions, or any other second action, does nothing.
        if (model.getAction().size() > 1) {
            String action = model.getAction().get(1).toLowerCase();
            if (Constants.DL_ACTION_THREAD.equals(action)) {
                redirectToChat(ChatThreadType.ADHOC);
            } else if (Constants.DL_ACTION_ROOM.equals(action)) {
                redirectToChat(ChatThreadType.CHATROOM);
            }
        }
    }

    private void redirectToChat(ChatThreadType threadType) {
        // Returns at once when the app is in the background, so the link is dropped rather than
        // opened later.
        if (Utils.isAppIsInBackground(ContextHelper.getContext())) {
            return;
        }
        Activity activity = BranchDeepLinkUtility.activity;
        // Falls back to the home screen only when no link activity is set and home is active.
        if (activity == null && HomeActivity.active) {
            activity = HomeActivity.activity;
        }
        String threadId = getValueFromParamters(Constants.THREAD_ID);
        try {
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            // An empty id, or a thread the data service reports as absent, goes to the not-found
            // path instead of opening a conversation.
            if (TextUtils.isEmpty(threadId) || !chatThreadDataService.checkThreadExistWithThreadId(threadId)) {
                showDialogAndRedirect(activity);
                return;
            }
            String linkNotificationId = getValueFromParamters(Constants.DL_PARAM_LINK_NOTIFICATION_ID);
            // The notification that carried the link is marked read only when its id came with the
            // link.
            if (!TextUtils.isEmpty(linkNotificationId)) {
                Utils.readNotificationByLink(linkNotificationId);
            }
            // The thread type is stored in the Singleton before the activity starts, in addition
            // to the ThreadType extra.
            Singleton.setThreadType(threadType);
            Intent intent = new Intent(activity, ChatGroupMessageThread.class);
            // CLEAR_TOP reuses a ChatGroupMessageThread already in the task and closes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ThreadName", chatThreadDataService.getThreadName(threadId));
            intent.putExtra("ThreadID", threadId);
            // IsActive is passed as true for every linked chat.
            intent.putExtra("IsActive", true);
            intent.putExtra("ThreadType", threadType.getId());
            intent.putExtra("IsOneToOne", chatThreadDataService.isOneToOne(threadId));
            String messageId = getValueFromParamters(Constants.MESSAGE_ID);
            if (!TextUtils.isEmpty(messageId)) {
                intent.putExtra("ChatMessageId", messageId);
            }
            // Request code 794 makes the splash open home on the chats when the thread closes.
            activity.startActivityForResult(intent, 794);
        } catch (EwpException e) {
            // Any EwpException from the lookups is logged and ends on the same not-found path as a
            // missing thread.
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at ChatLinkProcessor redirectToChat():" + EwpException.toString(e.getStackTrace()));
            showDialogAndRedirect(activity);
        }
    }

    private void showDialogAndRedirect(Activity activity) {
        // With home running, the dialog opens over the current screen; only a splash is finished,
        // so an in-app screen stays beneath the dialog.
        if (HomeActivity.active) {
            Intent intent = new Intent(activity, DialogActivity.class);
            intent.putExtra("FromChatLink", true);
            activity.startActivity(intent);
            if (activity instanceof SplashScreenActivity) {
                activity.finish();
            }
        } else {
            // Without an active home, home is started with both SHOW_CHAT and CHAT_NOT_FOUND set,
            // and the current screen is finished.
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra(Constants.SHOW_CHAT, true);
            intent.putExtra(Constants.CHAT_NOT_FOUND, true);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
