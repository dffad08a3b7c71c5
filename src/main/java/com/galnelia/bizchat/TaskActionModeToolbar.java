/*
 * Drives the contextual action bar shown while tasks are selected in a TaskAdapter, offering star,
 * chat room and delete items. Each prepare recomputes the item titles and states from the current
 * selection and the session employee. When an item is clicked, TasksFragmentNew does the actual
 * starring, delete confirmation or chat room work. On destroy the adapter selection is cleared and
 * the fragment drops its reference to the mode, so the next selection starts a new one.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.galnelia.bizchat.adapter.TaskAdapter;
import com.galnelia.bizchat.fragment.TasksFragmentNew;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTask;
import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.List;

import org.json.JSONException;

public class TaskActionModeToolbar implements ActionMode.Callback {

    private Context context;
    TasksFragmentNew fragment;
    private MenuItem starTask, goToChatRoom, deleteTask;
    TaskAdapter taskAdapter;

    public TaskActionModeToolbar(Context context, TaskAdapter taskAdapter, TasksFragmentNew fragment) {
        this.context = context;
        this.taskAdapter = taskAdapter;
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The items are cached so onActionItemClicked can read the star title set by the latest
        // prepare.
        starTask = menu.findItem(R.id.action_star_task);
        goToChatRoom = menu.findItem(R.id.action_goToChatRoom);
        deleteTask=menu.findItem(R.id.action_delete_task);

        // One selected task with a default chat room equal to the empty UUID offers to create a
        // room, enabled only for its owner or an assignee; otherwise it offers the existing room.
        // Several selected disables the item with the go-to title, and with none selected it keeps
        // its previous state.
        if (taskAdapter !=null && taskAdapter.getSelectedCount() == 1) {
            TMTask task = taskAdapter.getSelectedTaskList().get(0);
            if (task.getDefaultChatRoomId().equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {
                goToChatRoom.setTitle(Utils.actionBarTitle(context.getResources().getString(R.string.EDCreateChatRoom)));
                enableCreateRoomOption(checkUserCanCreateRoom(task));

            } else {
                goToChatRoom.setTitle(Utils.actionBarTitle(context.getResources().getString(R.string.EDGoToChatRoom)));
                enableCreateRoomOption(true);
            }
        } else if (taskAdapter !=null && taskAdapter.getSelectedCount() > 1) {
            enableCreateRoomOption(false);
        }

        // Star is offered if at least one selected task is unstarred, Unstar only when every one
        // is starred; e.g. one starred and one unstarred task gives Star.
        if(checkItemAvailableForStar()){
            starTask.setTitle(Utils.actionBarTitle(context.getResources().getString(R.string.CommonStar)));
        }else {
            starTask.setTitle(Utils.actionBarTitle(context.getResources().getString(R.string.CommonUnstar)));
        }

        deleteTask.setTitle(Utils.actionBarTitle(context.getResources().getString(R.string.PFTaskDeleteTask)));
        // Delete is shown only when the session employee owns every selected task; an empty or
        // null selection counts as deletable.
        if(checkUserCanDeleteSelectedTask()){
            deleteTask.setEnabled(true);
            deleteTask.setVisible(true);
        }else {
            deleteTask.setVisible(false);
            deleteTask.setEnabled(false);
        }
        return true;
    }

    /**
     * Disabling also resets the title to the go-to text, so a disabled item never shows the create
     * title.
     */
    private void enableCreateRoomOption(boolean status) {
        if (status) {
            goToChatRoom.setEnabled(true);
        } else {
            goToChatRoom.setTitle(Utils.actionBarTitle(context.getResources().getString(R.string.EDGoToChatRoom)));
            goToChatRoom.setEnabled(false);
        }

    }

    private boolean checkItemAvailableForStar() {
        List<TMTask> taskLists = taskAdapter.getSelectedTaskList();
        boolean isChatUnStared = false;
        if(taskLists!=null &&  taskLists.size()>0) {
            for (int i = 0; i < taskLists.size(); i++) {
                if (!taskLists.get(i).isStar()) {
                    isChatUnStared = true;
                }
            }
        }
        return isChatUnStared;
    }

    /**
     * Owner ids are compared as strings, ignoring case, with the session employee id; a single
     * task owned by someone else makes the result false.
     */
    private boolean checkUserCanDeleteSelectedTask(){
        List<TMTask> taskLists = taskAdapter.getSelectedTaskList();
        boolean isUserCanDeleteTask = true;
        if(taskLists!=null &&  taskLists.size()>0) {
            for (int i = 0; i < taskLists.size(); i++) {
                    if (!taskLists.get(i).getOwnerId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                        isUserCanDeleteTask = false;
                    }
            }
        }
        return isUserCanDeleteTask;
    }

    /**
     * True for the owner, or for an assignee as reported by TMTaskModel; a null task or an
     * EwpException from either check leaves the result false, the exception being logged.
     */
    private boolean checkUserCanCreateRoom(TMTask task) {
        boolean isMemberOfTask = false;
        if (task != null) {
            try {
                if (task.getOwnerId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                    isMemberOfTask = true;
                } else {
                    new TMTaskModel();
                    // if loginMember is assignee
                    if (TMTaskModel.checkLoginMemberIsAssignee(task.getEntityId().toString())) {
                        isMemberOfTask = true;
                    }
                }
            } catch (EwpException e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActionModeToolbar: checkUserCanCreateRoom: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
            }
        }
        return isMemberOfTask;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_task:
                List<TMTask> taskList = taskAdapter.getSelectedTaskList();
                // A single task is named by title in the prompt; more tasks are counted instead,
                // e.g. three selected tasks give the number 3 followed by the tasks word.
                if(taskList.size()==1){
                    TMTask task = taskList.get(0);
                    fragment.confirmationAlertDialog("", context.getString(R.string.PFLogDoYouWantToDeleteMob) +" "+ task.getTitle() +"?");
                }else {
                    fragment.confirmationAlertDialog("", context.getString(R.string.PFLogDoYouWantToDeleteMob) +" "+ taskList.size()+" "+context.getString(R.string.PFTaskTasks) +"?");
                }

                break;
            case R.id.action_star_task:

                // While a downtime record exists the mode is closed and the downtime dialog shown
                // instead of starring anything.
                if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                    mode.finish();
                    Utils.downtimeDialog(context, null);
                }else {
                    // The title chosen in onPrepareActionMode decides the path: when it reads
                    // Star, the adapter's removeAllStaredItems runs before the fragment stars the
                    // selection. Exceptions from starring are logged by type and otherwise
                    // ignored.
                    if (starTask.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.CommonStar))) {
                        taskAdapter.removeAllStaredItems();
                    }
                    try {
                        fragment.starSelectedTask();
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActionModeToolbar: onActionItemClicked: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
                    } catch (JSONException e) {
                        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActionModeToolbar: onActionItemClicked: Exception: JSONException: " + EwpException.toString(e.getStackTrace()));
                    }
                }
                break;
            case R.id.action_goToChatRoom:
                    fragment.createRoomForTask();

                break;
        }
        // Every click reports false, meaning not handled by this callback; the mode itself stays
        // open unless finished, as in the downtime case.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        taskAdapter.removeSelection();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }
}
