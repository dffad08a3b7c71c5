/*
 * Handles employee deep links. "profile" opens ProfileActivity for the entityid parameter once
 * EmployeeDataService confirms the employee, and "list" simply opens HomeActivity. The link lives
 * in LinkProcessor's static model, and both redirects return early while the app is in the
 * background. An unknown or unparsable id leads to ShowDialogAndRedirect, which shows a not-found
 * dialog over an active home screen or opens HomeActivity on the directory with a
 * profile-not-found flag.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelia.bizchat.DialogActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

public class EmployeeLinkProcessor extends LinkProcessor {

    public EmployeeLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    @Override
    public void executeAction() {
        String action1 = "";
        if (model.getAction().size() > 1) {
            // The second segment is lower-cased and matched. Only profile and list do anything;
            // other values and one-segment links are ignored.
            action1 = model.getAction().get(1).toLowerCase();
            switch (action1) {
                case "profile":
                    redirectToProfile();
                    break;
                case "list":
                    redirectToEmployeeList();
                    break;
                default:
                    break;
            }
        }
    }

    private void redirectToProfile() {
        if (Utils.isAppIsInBackground(ContextHelper.getContext())){
            return;
        }else{
            // The activity is read after the background check. If it is unset, the home screen's
            // static activity is used, but only while HomeActivity is active.
            Activity activity = BranchDeepLinkUtility.activity;
            if (activity == null) {
                if (HomeActivity.active) {
                    activity = HomeActivity.activity;
                }
            }

            String profileId = getValueFromParamters("entityid");

            if (IsEntityIdExists(profileId)) {
                // The linked notification is marked read only for links that resolve to an
                // existing employee.
                String linkNotificationId = getValueFromParamters("linknotificationid");
                if (!TextUtils.isEmpty(linkNotificationId))
                    Utils.readNotificationByLink(linkNotificationId);

                // A broadcast failure is printed and does not block the profile launch.
                try{
                    Intent intent = new Intent("refreshLeftPanel");
                    activity.sendBroadcast(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }

                // The id string itself goes into the employeeData extra. Request code 787 routes
                // the result back to this activity.
                Intent profileIntent = new Intent(activity, ProfileActivity.class);
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                profileIntent.putExtra("employeeData", profileId);
                activity.startActivityForResult(profileIntent, 787);
            } else {
                ShowDialogAndRedirect();
            }
        }
    }

    /**
     * Opens HomeActivity with no extras, then finishes the deep-link activity.
     */
    private void redirectToEmployeeList() {
        if (Utils.isAppIsInBackground(ContextHelper.getContext())){
            return;
        }else{
            Activity activity = BranchDeepLinkUtility.activity;
            Intent intent = new Intent(activity,HomeActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Unlike the department and location versions, this one also falls back to
     * HomeActivity.activity. When that fallback was used, the dialog is launched from the home
     * screen and the home screen is not finished; only the deep-link activity is ever finished on
     * this branch.
     */
    private void ShowDialogAndRedirect() {
        Activity activity = BranchDeepLinkUtility.activity;
        if (activity == null && HomeActivity.active) {
            activity = HomeActivity.activity;
        }
        Intent intent =new Intent(activity,DialogActivity.class);
        intent.putExtra("FromEmployeeLink",true);
        if(HomeActivity.active){
            activity.startActivity(intent);
            if (activity == BranchDeepLinkUtility.activity)
                activity.finish();
        }else{
            Intent intent1 = new Intent(activity,HomeActivity.class);
            intent1.putExtra(Constants.SHOW_DIRECTORY,true);
            intent1.putExtra(Constants.PROFILE_NOT_FOUND,true);
            activity.startActivity(intent1);
            activity.finish();
        }

    }

    /**
     * True only when the id is non-empty, is not the empty UUID, parses as a UUID and getEmployee
     * returns non-null. Parse and service exceptions are printed and give false.
     */
    private boolean IsEntityIdExists(String entityId) {
        boolean isEmptyUUid = entityId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUID().toString());
        if (entityId != null && !TextUtils.isEmpty(entityId) && !isEmptyUUid) {
            EmployeeDataService employeeDataService = new EmployeeDataService();
            try {
                if (employeeDataService.getEmployee(UUID.fromString(entityId)) != null)
                    return true;
            } catch (EwpException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
