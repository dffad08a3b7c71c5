/*
 * Routes document deep links. A "list" link opens the home screen on its document section. A
 * "detail" link opens DMFileDetailActivity for the documentId parameter once DMDocumentData
 * confirms the document exists. The constructor stores the link in LinkProcessor's shared static
 * model, which getValueFromParamters reads. A detail link for an unknown document goes to
 * ShowDialogAndRedirect, which either refreshes the task list and shows DialogActivity over an
 * active home screen, or opens HomeActivity on the document section with a not-found flag.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelia.bizchat.DMFileDetailActivity;
import com.galnelia.bizchat.DialogActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.fragment.TasksFragmentNew;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;

public class DocumentLinkProcessor extends LinkProcessor {
    public DocumentLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    @Override
    public void executeAction() {
        String action = "";
        // A link with fewer than two segments, or an unrecognised second segment, does nothing.
        // There is no background check at this level; each redirect method does its own.
        if (model.getAction().size() > 1) {
            action = model.getAction().get(1).toLowerCase();
            switch (action) {
                case "list":
                    redirectToDocuemntList();
                    break;
                case "detail":
                    redirectToDocumentDetail();
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * With HomeActivity already active, the Utils.isFromGoToDocumentLink flag is set and the
     * intent is sent without task flags. Otherwise NEW_TASK with CLEAR_TASK starts a fresh task
     * with HomeActivity as its root. The deep-link activity finishes after either launch.
     */
    private void redirectToDocuemntList() {
        Activity activity = BranchDeepLinkUtility.activity;
        if (Utils.isAppIsInBackground(ContextHelper.getContext())){
            return;
        }else{
            if (HomeActivity.active){
                Utils.isFromGoToDocumentLink = true;
                Intent homeIntent = new Intent(activity,HomeActivity.class);
                homeIntent.putExtra("ShowDocument",true);
                activity.startActivity(homeIntent);
            }else{
                Intent homeIntent = new Intent(activity,HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("ShowDocument",true);
                activity.startActivity(homeIntent);
            }
            activity.finish();
        }
    }

    private void redirectToDocumentDetail() {
        // The outer catch logs any exception from the whole lookup-and-launch path, so a failed
        // detail link ends without navigating instead of propagating to processLink.
        try {
            Activity activity = BranchDeepLinkUtility.activity;
            if (Utils.isAppIsInBackground(ContextHelper.getContext())){
                return;
            }else{
                if (activity == null) {
                    if (HomeActivity.active) {
                        activity = HomeActivity.activity;
                    }
                }
                // The documentId name is matched ignoring case. A missing parameter gives an empty
                // string, which IsEntityIdExists rejects.
                String documentId = getValueFromParamters("documentId");
                if (IsEntityIdExists(documentId)) {
                    // A broadcast failure is logged and the detail screen still opens.
                    try{
                        Intent intent = new Intent("refreshLeftPanel");
                        activity.sendBroadcast(intent);
                    } catch (Exception e){
                        LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG,":    Exception at TaskLinkProcessor redirectToTask() when Sendbroadcast:" + EwpException.toString(e.getStackTrace()));
                    }
                    // CLEAR_TOP brings an existing detail screen forward and clears activities
                    // above it. The result for request code 795 comes back to this activity.
                    Intent intent = new Intent(activity, DMFileDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("DocumentId", documentId);
                    activity.startActivityForResult(intent, 795);
                } else {
                    ShowDialogAndRedirect();
                }
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG,":    Exception at TaskLinkProcessor redirectToTask():" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * When home is active, the task list is refreshed before DialogActivity is shown with
     * FromTaskLink. Otherwise HomeActivity opens with ShowDocument and Constants.TASK_NOT_FOUND
     * set. The deep-link activity is finished in both branches.
     */
    private void ShowDialogAndRedirect() {
        Activity activity = BranchDeepLinkUtility.activity;
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("FromTaskLink",true);
        if (HomeActivity.active){
            updateTaskList();
            activity.startActivity(intent);
            activity.finish();
        }else{
            Intent intent1 = new Intent(activity,HomeActivity.class);
            intent1.putExtra("ShowDocument",true);
            intent1.putExtra(Constants.TASK_NOT_FOUND,true);
            activity.startActivity(intent1);
            activity.finish();
        }
    }

    /**
     * Runs on HomeActivity's UI thread through its static activity, which the only caller reaches
     * when HomeActivity.active is true. The tasks fragment is updated only if its static instance
     * exists, and any exception is printed and swallowed.
     */
    private void updateTaskList() {
        HomeActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TasksFragmentNew.tasksFragmentNew != null)
                        TasksFragmentNew.tasksFragmentNew.updateTakeFromDetailScreen();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    // Ids that are empty or cannot be checked are treated as not existing.
    private boolean IsEntityIdExists(String entityId) {
        boolean isEmptyUUid = entityId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUID().toString());
        if (!TextUtils.isEmpty(entityId) && !isEmptyUUid) {
            try {
                // The raw id string is passed straight to DMDocumentData, with no UUID parse as
                // the other processors do. Its boolean answer is the result.
                return new DMDocumentData().isDocumentExistOrNot(entityId);
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG,":    Exception at TaskLinkProcessor IsEntityIdExists():" +EwpException.toString(e.getStackTrace()));
            }
        }
        return false;
    }
}
