/*
 * Handles deep links whose first action segment is "today" by bringing up HomeActivity. If
 * HomeActivity is already active, it is started from the resolved activity with no extras.
 * Otherwise it is started in a new task with the SHOW_TODAY extra, and the launching activity is
 * finished unless it is itself HomeActivity.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.context.ContextHelper;

public class TodayLinkProcesssor extends LinkProcessor {
    public TodayLinkProcesssor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }


    /**
     * depending on the first action in deep link, this method will redirect to specific screen
     */
    @Override
    public void executeAction() {
        // Unlike the other processors, this one reads index 0; the size check keeps an empty
        // action list from throwing.
        if (model.getAction().size() >= 1) {
            String CurrentAction = model.getAction().get(0).toLowerCase();

            switch (CurrentAction) {
                case "today":
                    redirectToToday();
                    break;
            }
        }

    }

    private void redirectToToday()
    {
        try {
            /* If the app is in background, don't try to access shared variables. */
            if(Utils.isAppIsInBackground(ContextHelper.getContext()))
                return;

            Activity exMainActivity = BranchDeepLinkUtility.activity;

            if(exMainActivity == null && HomeActivity.active)
            {
                exMainActivity = HomeActivity.activity;
            }

            // When HomeActivity is active, exMainActivity has already fallen back to
            // HomeActivity.activity if the recorded link activity was null.
            if (HomeActivity.active) {
                Intent intent = new Intent(exMainActivity, HomeActivity.class);
                exMainActivity.startActivity(intent);
            } else {
                // ContextHelper supplies a non-Activity context, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                Intent intent = new Intent(ContextHelper.getContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.SHOW_TODAY, true);
                ContextHelper.getContext().startActivity(intent);
                // Finishes only a launching activity that is not HomeActivity, so the screen that
                // handled the link does not stay behind the new home screen.
                if (exMainActivity != null && !(exMainActivity instanceof HomeActivity)) {
                    exMainActivity.finish();
                }
            }
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
        }
    }

}
