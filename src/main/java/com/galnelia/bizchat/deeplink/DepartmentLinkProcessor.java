/*
 * Opens a department's group-info screen for a department deep link. The second action segment
 * chooses the mode: "profile" opens the screen, and "memberlist" also asks it to open the member
 * list. executeAction picks the mode, and redirectToDepartment reads the entityid parameter from
 * LinkProcessor's shared static model and confirms it through IsEntityIdExists. It then marks any
 * linked notification read, broadcasts a left-panel refresh and starts GroupInfoActivityNew. An
 * unresolved id goes to ShowDialogAndRedirect, which shows a not-found dialog over an active home
 * screen or opens HomeActivity with not-found extras.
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
import com.pelnevio.employeedirectory.department.DepartmentDataService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.UUID;

public class DepartmentLinkProcessor extends LinkProcessor {

    /**
     * Writes the static model field shared by every LinkProcessor, so getValueFromParamters reads
     * the link of whichever processor was constructed last.
     */
    public DepartmentLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    @Override
    public void executeAction() {
        // While the app is in the background the link is dropped, not queued.
        if (Utils.isAppIsInBackground(ContextHelper.getContext())){
            return;
        }
        String action = "";
        // Index 0 holds the entity type already matched in LinkProcessor.processLink, and index 1
        // picks the screen. A one-segment link such as "department" does nothing. Matching is
        // lower-cased, so "MemberList" and "memberlist" behave the same.
        if (model.getAction().size() > 1) {
            action = model.getAction().get(1).toLowerCase();
            switch (action) {
                case "profile":
                    redirectToDepartment(false);
                    break;
                case "memberlist":
                    redirectToDepartment(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The flag is forwarded as the RedirectMemberList extra: true for memberlist links and false
     * for profile links.
     */
    private void redirectToDepartment(boolean redirectMemberListToOpen) {
        Activity activity = BranchDeepLinkUtility.activity;
        if (Utils.isAppIsInBackground(ContextHelper.getContext())){
            return;
        }else{
            // Falls back to the home screen's static activity only when the deep-link activity is
            // unset and HomeActivity reports itself active.
            if (activity == null) {
                if (HomeActivity.active) {
                    activity = HomeActivity.activity;
                }
            }

            // The lookup ignores case and yields an empty string when entityid is absent, which
            // IsEntityIdExists rejects.
            String departmentId = getValueFromParamters("entityid");
            if (IsEntityIdExists(departmentId)) {
                // The optional linknotificationid marks the originating notification read only
                // after the department is confirmed to exist.
                String linkNotificationId = getValueFromParamters("linknotificationid");
                if (!TextUtils.isEmpty(linkNotificationId))
                    Utils.readNotificationByLink(linkNotificationId);

                // If sending the refreshLeftPanel broadcast throws, the failure is logged and
                // navigation below still goes ahead.
                try{
                    Intent intent1 = new Intent("refreshLeftPanel");
                    activity.sendBroadcast(intent1);
                } catch (Exception e){
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG,":    Exception at DepartmentLinkProcessor redirectToDepartment() when send broadcast" +EwpException.toString(e.getStackTrace()));
                }
                // Re-checked just before the screen is started, after the lookup and broadcast
                // have run, so the link is not opened once the app has moved to the background.
                if (Utils.isAppIsInBackground(ContextHelper.getContext())) {
                    return;
                }
                // CLEAR_TOP brings an existing GroupInfoActivityNew forward and drops activities
                // above it. The department id fills both departmentId and teamName, and the fixed
                // type and from extras mark the screen as opened for a department.
                Intent intent = new Intent(activity, GroupInfoActivityNew.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("departmentId",departmentId);
                intent.putExtra("RedirectMemberList",redirectMemberListToOpen);
                intent.putExtra("action","fromNotification");
                intent.putExtra("type","Department");
                intent.putExtra("from","byDepartment");
                intent.putExtra("teamName",departmentId);

                // The result for request code 789 comes back to this activity's onActivityResult.
                activity.startActivityForResult(intent, 789);

            }else{
                ShowDialogAndRedirect();
            }
        }
    }

    /**
     * When HomeActivity is active, only a DialogActivity flagged FromDepartmentLink is shown.
     * Otherwise HomeActivity starts with ShowByDepartment and DEPARTMENT_NOT_FOUND set. The
     * deep-link activity is finished in both branches, and unlike redirectToDepartment there is no
     * fallback to the home activity here.
     */
    private void ShowDialogAndRedirect() {
        Activity activity = BranchDeepLinkUtility.activity;
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("FromDepartmentLink",true);
        if(HomeActivity.active){
            activity.startActivity(intent);
            activity.finish();
        }else{
            Intent intent1 = new Intent(activity,HomeActivity.class);
            intent1.putExtra("ShowByDepartment",true);
            intent1.putExtra(Constants.DEPARTMENT_NOT_FOUND,true);
            activity.startActivity(intent1);
            activity.finish();
        }
    }

    /**
     * True only for a non-empty id that is not the empty UUID and that the data service resolves
     * to a non-null department. A non-UUID string makes UUID.fromString throw
     * IllegalArgumentException, which is treated as not found; only EwpException is logged here.
     */
    private boolean IsEntityIdExists(String entityId) {

        boolean isEmptyUUid = entityId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUID().toString());
        if (entityId != null && !TextUtils.isEmpty(entityId) && !isEmptyUUid) {
            DepartmentDataService departmentDataService = new DepartmentDataService();
            try {
                if (departmentDataService.getDepartmentEntityAsModel(UUID.fromString(entityId)) != null)
                    return true;
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG,":    Exception at DepartmentLinkProcessor IsEntityIdExists()" +EwpException.toString(e.getStackTrace()));
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return false;
    }


}
