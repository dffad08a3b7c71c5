/*
 * Opens the team info screen for deep links whose second action segment is "profile" or
 * "memberlist". Both choices lead to GroupInfoActivityNew and differ only in the
 * RedirectMemberList flag. The link's entity id is accepted when the group data service finds a
 * team for it; the notification is then marked read, a "refreshLeftPanel" broadcast is sent, and
 * the screen is started for a result. An unknown team leads to a not-found dialog, or to
 * HomeActivity launched with team-not-found extras.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelia.bizchat.DialogActivity;
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.UUID;

public class TeamLinkProcessor extends LinkProcessor {
    public TeamLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    /**
     * depending on the next action in deep link, this method will redirect to specific screen
     */
    @Override
    public void executeAction() {
        if (model.getAction().size() > 1) {
            String NextAction = model.getAction().get(1).toLowerCase();

            // "profile" passes false and "memberlist" passes true. The flag travels to the info
            // screen as the RedirectMemberList extra; other segments are ignored.
            switch (NextAction) {
                case "profile":
                    redirectToTeam(false);
                    break;
                case "memberlist":
                    redirectToTeam(true);
                    break;
            }
        }

    }

    private void redirectToTeam(boolean isRedirect) {
        /* If the app is in background, don't try to access shared variables. */
        if(Utils.isAppIsInBackground(ContextHelper.getContext()))
            return;

        try {
            Activity exMainActivity = null;
            exMainActivity = BranchDeepLinkUtility.activity;

            // Falls back to HomeActivity.activity only while HomeActivity.active is true; if both
            // are unavailable, the calls below throw and the outer catch logs the exception.
            if(exMainActivity == null && HomeActivity.active)
            {
                exMainActivity = HomeActivity.activity;
            }

            String teamId = getValueFromParamters("entityid");
            boolean isEntityExists = IsEntityIdExists(teamId);
            if (isEntityExists) {
                String linknotificationid =getValueFromParamters("linknotificationid");
                if(!TextUtils.isEmpty(linknotificationid))
                {
                    Utils.readNotificationByLink(linknotificationid);
                }
                // A broadcast failure is only printed, not sent to the online log, and navigation
                // continues.
                try {
                    Intent intent = new Intent("refreshLeftPanel");
                    exMainActivity.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(exMainActivity, GroupInfoActivityNew.class);
                // CLEAR_TOP reuses an existing GroupInfoActivityNew in the task instead of
                // stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("teamId", teamId);
                intent.putExtra("RedirectMemberList",isRedirect);
                // The action, type and from extras are fixed strings for every team link; only
                // teamId and RedirectMemberList vary.
                intent.putExtra("action", "fromNotification");
                intent.putExtra("type", "Team");
                intent.putExtra("from", "byTeam");
                intent.putExtra("teamName", teamId);
                // 788 is the request code returned to the launching activity's onActivityResult.
                exMainActivity.startActivityForResult(intent,788);
            } else {
                ShowDialogAndRedirect();
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at TeamLinkProcessor redirectToTeam() outer catch():"+EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
    }

    /**
     * Uses BranchDeepLinkUtility.activity with no fallback and finishes it in both branches: a
     * FromTeamLink dialog when HomeActivity is active, otherwise HomeActivity with ShowTeam and
     * TEAM_NOT_FOUND set.
     */
    private void ShowDialogAndRedirect(){
        Activity activity = BranchDeepLinkUtility.activity;
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("FromTeamLink",true);

        if(HomeActivity.active)
        {
            activity.startActivity(intent);
            activity.finish();
        }
        else
        {
            Intent i = new Intent(activity,HomeActivity.class);
            i.putExtra("ShowTeam",true);
            i.putExtra(Constants.TEAM_NOT_FOUND,true);
            activity.startActivity(i);
            activity.finish();
        }

    }


    /**
     * checks entity id exist or not with supplied id.
     *
     * @param entityId Id of entity present in notification.
     *
     * @return boolean type object
     */
    private boolean IsEntityIdExists(String entityId) {
        String emptyGuidString =  com.pelnevio.platform.utils.Utils.emptyUUID().toString();
        boolean isEntityExists = false;
        // True only for a non-empty id other than the empty UUID for which getTeamModelFromTeamId
        // returns a team; an EwpException is logged and leaves the result false.
        if (entityId != null && !TextUtils.isEmpty(entityId) && !entityId.equalsIgnoreCase(emptyGuidString)) {
            try {
                isEntityExists = new EmployeeGroupDataService().getTeamModelFromTeamId(UUID.fromString(entityId)) != null;
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at TeamLinkProcessor IsEntityIdExists()"+EwpException.toString(e.getStackTrace()));
            }
        }
        return isEntityExists;
    }
}
