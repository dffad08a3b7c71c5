/*
 * Opens HomeActivity on its notification list for notification deep links whose second segment is
 * "list", and ignores any other segment.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.context.ContextHelper;

public class NotificationLinkProcessor extends LinkProcessor {

    public NotificationLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    @Override
    public void executeAction() {
        String action = "";
        if (model.getAction().size() > 1) {
            action = model.getAction().get(1).toLowerCase();
            switch (action) {
                case "list":
                    redirectToNotification();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With HomeActivity already active, Utils.isFromGoToConnectLink is set and the intent carries
     * no task flags. Otherwise NEW_TASK and CLEAR_TASK start a fresh task with HomeActivity as its
     * root. The deep-link activity finishes after either launch, and nothing happens while the app
     * is in the background.
     */
    private void redirectToNotification() {
        Activity activity = BranchDeepLinkUtility.activity;
        if (Utils.isAppIsInBackground(ContextHelper.getContext())){
            return;
        }else{
            if (HomeActivity.active){
                Utils.isFromGoToConnectLink = true;
                Intent homeIntent = new Intent(activity,HomeActivity.class);
                homeIntent.putExtra("RedirectNotificationList",true);
                activity.startActivity(homeIntent);
            }else{
                Intent homeIntent = new Intent(activity,HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("RedirectNotificationList",true);
                activity.startActivity(homeIntent);
            }
            activity.finish();
        }
    }
}
