/*
 * Acts on a debug deep link. When the second action is "active" (case ignored), it sets the shared
 * logger flag and opens Help and Support. Any other path does nothing.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.galnelia.bizchat.HelpnSupportActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.commons.Commons;

/**
 * Handles debug/active: switches the development tools on and opens Help and Support, where they
 * show.
 */
public class DebugLinkProcessor extends LinkProcessor {

    public DebugLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    @Override
    public void executeAction() {
        if (model.getAction().size() > 1 && Constants.DL_ACTION_ACTIVE.equalsIgnoreCase(model.getAction().get(1))) {
            Commons.LOGGER_FLAG = true;
            // The BranchDeepLinkUtility activity starts the screen. When that is null,
            // HomeActivity's static activity starts it instead.
            Activity activity = BranchDeepLinkUtility.activity;
            if (activity == null) {
                activity = HomeActivity.activity;
            }
            activity.startActivity(new Intent(activity, HelpnSupportActivity.class));
        }
    }
}
