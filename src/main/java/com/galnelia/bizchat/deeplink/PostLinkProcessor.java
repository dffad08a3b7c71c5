/*
 * Opens the post detail screen for deep links whose second action segment is "detail". The entity
 * id from the link's parameters is checked against the local post store and the user's access
 * before anything else happens. If the post is found and accessible, the linked notification is
 * marked read, a "refreshLeftPanel" broadcast is sent, and PostDetailActivity is started for a
 * result. If not, the user sees a not-found dialog, or HomeActivity is launched with
 * post-not-found extras, and the launching activity is finished.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelia.bizchat.DialogActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.PostDetailActivity;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageData;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.UUID;

public class PostLinkProcessor extends LinkProcessor {

    /**
     * Stores the parsed link in the inherited model field; executeAction reads its action segments
     * from there.
     */
    public PostLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }
    @Override
    public void executeAction() {
        // Index 0 of the action list is the link's first segment, so a link with one segment does
        // nothing. For example, ["post","DETAIL"] lowercases to "detail" and calls
        // redirectToPostDetail, and any other second segment falls through the switch with no
        // effect.
        if(model.getAction().size() > 1)
        {
            String NextAction = model.getAction().get(1).toLowerCase();

            switch (NextAction)
            {
                case "detail":
                    redirectToPostDetail();
                    break;
            }
        }
    }

    private void redirectToPostDetail()
    {
        try{
            /* If the app is in background, don't try to access shared variables. */
            if(Utils.isAppIsInBackground(ContextHelper.getContext()))
                return;

            // Prefers the activity recorded by BranchDeepLinkUtility and falls back to
            // HomeActivity.activity only while HomeActivity.active is true. If both are
            // unavailable, activity stays null, the calls on it below throw, and the outer catch
            // logs the exception.
            Activity activity = BranchDeepLinkUtility.activity;
            String entityIdFromLink = getValueFromParamters("entityid");
            if(activity == null && HomeActivity.active)
            {
                activity = HomeActivity.activity;
            }
            // The existence and access check runs before any side effect, so an unknown or
            // forbidden post never marks its notification read.
            boolean entityIdExists = IsEntityIdExists(entityIdFromLink);

            if(entityIdExists)
            {
                String linknotificationid =getValueFromParamters("linknotificationid");
                // The notification id parameter is optional; when it is empty or absent, the
                // read-marking step is skipped.
                if(!TextUtils.isEmpty(linknotificationid))
                {
                    Utils.readNotificationByLink(linknotificationid);
                }
                // Has its own try so that a failed broadcast is only logged and navigation to the
                // detail screen still happens.
                try {
                    Intent intent = new Intent("refreshLeftPanel");
                    activity.sendBroadcast(intent);
                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at PostLinkProcessor redirectToPostDetail() when sendBroadcast:" + EwpException.toString(e.getStackTrace()));
                }

                Intent newIntent = new Intent(activity, PostDetailActivity.class);
                // With CLEAR_TOP, an existing PostDetailActivity in the task has the activities
                // above it removed and receives this intent, instead of a second copy being
                // stacked.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.putExtra("postMsgId", entityIdFromLink);
                newIntent.putExtra("FROM", "PostLinkProcessor");
                // The session flag is set before the activity is started, so it is already in
                // place when the detail screen launches.
                EwpSession.getSharedInstance().setIsFromNotification("True");
                // 792 is the request code that comes back to this activity's onActivityResult.
                activity.startActivityForResult(newIntent,792);
            }
            else
            {
                ShowDialogAndRedirect();
            }
        }catch (Exception ex)
        {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at PostLinkProcessor redirectToPostDetail() outer Catch():" + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Uses only BranchDeepLinkUtility.activity, with no HomeActivity fallback. Both branches
     * finish that activity. When HomeActivity is active, a DialogActivity flagged FromPostLink is
     * shown; otherwise HomeActivity is started with SHOW_POST and POST_NOT_FOUND set.
     */
    private void ShowDialogAndRedirect(){
        Activity activity = BranchDeepLinkUtility.activity;
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("FromPostLink",true);
        if(HomeActivity.active)
        {
            activity.startActivity(intent);
            activity.finish();
        }
        else
        {
            Intent i = new Intent(activity,HomeActivity.class);
            i.putExtra(Constants.SHOW_POST,true);
            i.putExtra(Constants.POST_NOT_FOUND, true);
            activity.startActivity(i);
            activity.finish();
        }

    }

    /**
     * checks entity id exist or not with supplied id.
     * @param entityId Id of entity present in notification.
     *
     * @return boolean type object
     */
    private boolean IsEntityIdExists(String entityId)
    {
        // The text form of the platform's empty UUID; a link id that equals it, ignoring case, is
        // treated as no id.
        String emptyGuidString = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
        boolean isEntityExists = false;
        boolean checkAccess = false;
        // A malformed id that passes these checks makes UUID.fromString throw
        // IllegalArgumentException.
        if (entityId != null && !TextUtils.isEmpty(entityId) && ! entityId.equalsIgnoreCase(emptyGuidString)) {
            try {
                ASPostMessageModel objPostMesageModel = new ASPostMessageModel().getPostMessagesModelFromPostMessageId(UUID.fromString(entityId));
                ASPostMessageData dataService = new ASPostMessageData();

                // Returns true only when a model is found, its entity id matches the link id
                // ignoring case, and canAccessPost grants access. A null model or a mismatched id
                // yields false.
                if (objPostMesageModel!=null && objPostMesageModel.getEntityId().toString().equalsIgnoreCase(entityId)) {
                    checkAccess = dataService.canAccessPost(UUID.fromString(entityId));
                    isEntityExists =  checkAccess ? true : false;
                } else {
                    isEntityExists = false;
                }
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at PostLinkProcessor IsEntityIdExists() outer Catch():" + EwpException.toString(e.getStackTrace()));
                isEntityExists = false;
            }
        }
        return isEntityExists;
    }
}
