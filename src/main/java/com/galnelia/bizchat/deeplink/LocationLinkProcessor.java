/*
 * Opens a location's group-info screen for location deep links. A second segment of "profile" or
 * "memberlist" chooses whether the member list is requested. redirectToLocation reads entityid
 * from the shared static model and verifies it through LocationDataService. It then marks a linked
 * notification read, broadcasts refreshLeftPanel and starts GroupInfoActivityNew. An unresolved id
 * goes to ShowDialogAndRedirect, which shows a not-found dialog when the home screen is active or
 * opens HomeActivity with location-not-found extras.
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
import com.pelnevio.employeedirectory.location.LocationDataService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.UUID;

public class LocationLinkProcessor extends LinkProcessor {

    /**
     * Writes LinkProcessor's shared static model, which the parameter lookups below read.
     */
    public LocationLinkProcessor(DeepLinkModel deeplinkModel) {
        model = deeplinkModel;
    }

    @Override
    public void executeAction() {
        // There is no background check at this level; redirectToLocation performs it. Links with
        // fewer than two segments, or another second segment, do nothing.
        if (model.getAction().size() > 1) {
            String action1 = model.getAction().get(1).toLowerCase();
            switch (action1) {
                case "profile":
                    redirectToLocation(false);
                    break;
                case "memberlist":
                    redirectToLocation(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives true from memberlist links and false from profile links, and passes it on as
     * RedirectMemberList.
     */
    private void redirectToLocation(boolean redirectMemberListToOpen) {
        Activity activity = BranchDeepLinkUtility.activity;
        if (Utils.isAppIsInBackground(ContextHelper.getContext())){
            return;
        } else{
            // Uses the home screen's static activity only when the deep-link activity is unset and
            // HomeActivity is active.
            if (activity == null) {
                if (HomeActivity.active) {
                    activity = HomeActivity.activity;
                }
            }

            // A missing entityid gives an empty string, which leads to the not-found path.
            String locationId = getValueFromParamters("entityid");
            if (IsEntityIdExists(locationId)) {
                // The notification is marked read only for a location that resolved.
                String linkNotificationId = getValueFromParamters("linknotificationid");
                if (!TextUtils.isEmpty(linkNotificationId))
                    Utils.readNotificationByLink(linkNotificationId);

                // A broadcast failure is logged, and the screen below still opens.
                try{
                    Intent intent1 = new Intent("refreshLeftPanel");
                    activity.sendBroadcast(intent1);
                } catch (Exception e){
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG,":    Exception at LocationLinkProcessor redirectToLocation() when send broadcast" + EwpException.toString(e.getStackTrace()));
                }


                // Same extras layout as the department screen, but keyed locationId with type
                // Location and from byLocation. The id also fills teamName, and CLEAR_TOP reuses
                // an existing instance.
                Intent intent = new Intent(activity, GroupInfoActivityNew.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("locationId",locationId);
                intent.putExtra("RedirectMemberList",redirectMemberListToOpen);
                intent.putExtra("action","fromNotification");
                intent.putExtra("type","Location");
                intent.putExtra("from","byLocation");
                intent.putExtra("teamName",locationId);

                // Request code 790 returns the result to this activity.
                activity.startActivityForResult(intent, 790);
            }else{
                ShowDialogAndRedirect();
            }
        }
    }

    /**
     * Uses BranchDeepLinkUtility.activity without the home fallback and finishes it in both
     * branches. The fallback intent sets showByLocation together with LOCATION_NOT_FOUND.
     */
    private void ShowDialogAndRedirect() {
        Activity activity = BranchDeepLinkUtility.activity;
        Intent intent = new Intent(activity,DialogActivity.class);
        intent.putExtra("FromLocationLink",true);
        if(HomeActivity.active){
            activity.startActivity(intent);
            activity.finish();
        }else{
            Intent intent1 = new Intent(activity,HomeActivity.class);
            intent1.putExtra("showByLocation",true);
            intent1.putExtra(Constants.LOCATION_NOT_FOUND,true);
            activity.startActivity(intent1);
            activity.finish();
        }
    }

    /**
     * True only for a non-empty id that is not the empty UUID and that LocationDataService
     * resolves to a non-null location. A non-UUID string makes UUID.fromString throw
     * IllegalArgumentException, which is caught here and treated as not found.
     */
    private boolean IsEntityIdExists(String entityId) {
        boolean isEmptyUUid = entityId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUID().toString());
        if (entityId != null && !TextUtils.isEmpty(entityId) && !isEmptyUUid) {
            LocationDataService locationDataService = new LocationDataService();
            try {
                if (locationDataService.getLocationEntityAsModel(UUID.fromString(entityId)) != null)
                    return true;
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at LocationLinkProcessor IsEntityIdExists()" + EwpException.toString(e.getStackTrace()));
            } catch (IllegalArgumentException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at LocationLinkProcessor IsEntityIdExists()" + EwpException.toString(e.getStackTrace()));
            }
        }
        return false;
    }

}
