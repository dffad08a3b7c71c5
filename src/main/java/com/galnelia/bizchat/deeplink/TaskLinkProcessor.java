/*
 * Opens the task detail screen for deep links whose second action segment is "detail". The link's
 * entity id is checked with TMTaskModel; on success, the linked notification is marked read, a
 * "refreshLeftPanel" broadcast is sent, and TaskDetailActivity is started for a result with the id
 * in the TaskId extra. When the check fails, the not-found path refreshes the open task list if
 * HomeActivity is active and then shows a dialog; otherwise it starts HomeActivity with
 * task-not-found extras.
 */
package com.galnelia.bizchat.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelia.bizchat.DialogActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.TaskDetailActivity;
import com.galnelia.bizchat.fragment.TasksFragmentNew;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;

public class TaskLinkProcessor extends LinkProcessor {
    public TaskLinkProcessor(DeepLinkModel deepLinkModel) {
        model = deepLinkModel;
    }

    /**
     * depending on the next action in deep link, this method will redirect to specific screen
     */
    @Override
    public void executeAction() {
        // Only a second action segment selects a screen; a one-segment link, or a second segment
        // other than "detail", does nothing.
        if (model.getAction().size() > 1) {
            String NextAction = model.getAction().get(1).toLowerCase();

            switch (NextAction) {
                case "detail":
                    redirectToTask();
                    break;
            }
        }

    }

    private void redirectToTask() {
        try {
            // Read before the background check here, but the activity is only used after the app
            // is confirmed to be in the foreground.
            Activity activity = BranchDeepLinkUtility.activity;
            /* If the app is in background, don't try to access shared variables. */
            if(Utils.isAppIsInBackground(ContextHelper.getContext()))
                return;

            if(activity == null && HomeActivity.active)
            {
                activity = HomeActivity.activity;
            }
            String entityIdFromLink = getValueFromParamters("entityid");

            // Every side effect below depends on this result: true leads to the detail screen,
            // false leads to the not-found path.
            boolean isEntityExists = IsEntityIdExists(entityIdFromLink);
            if (isEntityExists) {



                String linknotificationid =getValueFromParamters("linknotificationid");
                if(!TextUtils.isEmpty(linknotificationid))
                {
                    Utils.readNotificationByLink(linknotificationid);
                }
                // A broadcast failure is logged and skipped so the detail screen still opens.
                try {
                    Intent intent = new Intent("refreshLeftPanel");
                    activity.sendBroadcast(intent);
                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at TaskLinkProcessor redirectToTask() when Sendbroadcast:" + EwpException.toString(e.getStackTrace()));
                }

                Intent i = new Intent(activity,TaskDetailActivity.class);
                // CLEAR_TOP reuses an existing TaskDetailActivity in the task and removes the
                // activities above it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("TaskId",entityIdFromLink);

                // 791 is the request code returned to this activity's onActivityResult.
                activity.startActivityForResult(i,791);
            } else {
                ShowDialogAndRedirect();
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at TaskLinkProcessor redirectToTask():" + EwpException.toString(e.getStackTrace()));
        }
    }

    private void ShowDialogAndRedirect(){
        Activity activity = BranchDeepLinkUtility.activity;

        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("FromTaskLink",true);
        // Uses BranchDeepLinkUtility.activity with no fallback. When HomeActivity is active, the
        // task list refresh is posted first, then the dialog is shown and the launching activity
        // is finished.
        if(HomeActivity.active)
        {
            updateTaskList();
            activity.startActivity(intent);
            activity.finish();
        }
        else
        {
            Intent i = new Intent(activity,HomeActivity.class);
            i.putExtra("ShowTask",true);
            i.putExtra(Constants.TASK_NOT_FOUND,true);
            activity.startActivity(i);
            activity.finish();
        }

    }

    private void updateTaskList()
    {
        // Called only while HomeActivity.active is true, and posts to its UI thread because
        // fragment updates must run on the main thread.
        HomeActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The static fragment reference is null when the task list has not been
                    // created, in which case nothing is refreshed; any exception is printed and
                    // swallowed so the UI thread keeps running.
                    if (TasksFragmentNew.tasksFragmentNew != null) {
                        TasksFragmentNew.tasksFragmentNew.updateTakeFromDetailScreen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * checks entity id exist or not with supplied id.
     *
     * @param entityId Id of entity present in notification.
     * @return boolean type object
     */
    private boolean IsEntityIdExists(String entityId) {
        String emptyGuidString = com.pelnevio.platform.utils.Utils.emptyUUID().toString();

        boolean isDeleted = false;
        // Returns TMTaskModel.isTaskExit for a usable id. TextUtils.isEmpty also covers null, so a
        // null id, an empty id or the empty UUID returns false without a lookup.
        if (!TextUtils.isEmpty(entityId) && !entityId.equalsIgnoreCase(emptyGuidString)) {
            try {
                isDeleted = TMTaskModel.isTaskExit(entityId);
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, ":    Exception at TaskLinkProcessor IsEntityIdExists():" + EwpException.toString(e.getStackTrace()));
                isDeleted = true;
            }
        } else {
            isDeleted = false;
        }
        return isDeleted;
    }
}
