/*
 * Lists the document attachments of a task, taken from the shared list in Singleton, for adding or
 * removing. taskId and isOwner are copied from static fields of TaskAttachmentActivity when the
 * view is created. When there are no documents, a message is shown whose paper-clip phrase opens
 * the attachment option dialog. The list is rebuilt on creation and on each onShowedFragment call.
 * A close tap from the adapter rewrites the shared list with operation types, refreshes this list
 * and asks the host activity to update its titles.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.MediaType;

import java.util.ArrayList;
import java.util.List;

public class TaskAddAttachmentFileFragment extends BaseFragment implements IShowedFragment, TaskAddAttachmentFilesAdapter.ItemClickListener{

    private View view;
    /**
     * Static, so it holds the wheel of the most recently created view of this fragment.
     */
    public static ProgressWheel loading;
    ListView listView;
    private TextView tvNoDataMsg;
    boolean isOwner = false;
    /**
     * Always the filtered documents list currently shown; onCloseClick indexes it by adapter
     * position.
     */
    private List<TMTaskAttachmentModel> fileModelList = new ArrayList<>();
    public String taskId;
    public Context mContext;
    private TaskAddAttachmentFilesAdapter taskAttachmentAddAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.task_add_file_fragment, container,
                false);

        // TaskAttachmentActivity must set these static fields before this view is created, since
        // they are read only here.
        taskId = TaskAttachmentActivity.taskId;
        isOwner = TaskAttachmentActivity.isOwner;
        mContext = this.getActivity();

        listView = (ListView) view.findViewById(R.id.list_view);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        tvNoDataMsg = (TextView) view.findViewById(R.id.tvNoDataMsg);

        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        setNoTaskAttachmentItem();

        fillFileListAndShowAttachment();

        return view;
    }


    /**
     * Utils.removeDeletedAttachment runs only when the shared list is non-empty, and its result is
     * filtered to MediaType.DOCUMENT. fileModelList is replaced by a new list each time, so
     * positions always refer to the latest build.
     */
    private void fillFileListAndShowAttachment() {

        List<TMTaskAttachmentModel> tempList = new ArrayList<>();
        fileModelList = new ArrayList<>();

        if (Singleton.getTaskAttachmentList() != null && Singleton.getTaskAttachmentList().size() > 0) {
            tempList = Utils.removeDeletedAttachment();
        }

        for (int i = 0; i < tempList.size(); i++) {

            if (tempList.get(i).getMediaType() == MediaType.DOCUMENT) {
                fileModelList.add(tempList.get(i));
            }
        }

        setAdapter(fileModelList);
    }

    /**
     * The adapter is created once and afterwards only given new data. An empty or null list shows
     * the message and hides the ListView.
     */
    private void setAdapter(List<TMTaskAttachmentModel> fileModelList) {

        if (fileModelList != null && fileModelList.size() > 0) {

            tvNoDataMsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (taskAttachmentAddAdapter == null) {
                taskAttachmentAddAdapter = new TaskAddAttachmentFilesAdapter(mContext, TaskAddAttachmentFileFragment.this, isOwner, fileModelList);
                listView.setAdapter(taskAttachmentAddAdapter);
            } else {
                taskAttachmentAddAdapter.setData(fileModelList);
                taskAttachmentAddAdapter.notifyDataSetChanged();
            }

        } else {
            tvNoDataMsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setNoTaskAttachmentItem() {

        // The message must contain the paper-clip string, or indexOf gives -1 and setSpan rejects
        // the range. For "Tap the paper clip to add", both spans cover characters 8 to 18.
        String message = getString(R.string.PFTaskNoAttachmentAvailable);
        Spannable spannable = new SpannableStringBuilder(message);
        // A transparent highlight keeps the tapped link from painting a background.
        tvNoDataMsg.setHighlightColor(Color.TRANSPARENT);

        //Make the paper clip word in the message clickable and colored
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                menuAdd();
            }
            //set "paperclip" as a ClickableSpan
        }, message.indexOf(getString(R.string.PFTaskPaperClip)), message.indexOf(getString(R.string.PFTaskPaperClip)) + (getString(R.string.PFTaskPaperClip)).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(Color.rgb(0, 160, 145)), message.indexOf(getString(R.string.PFTaskPaperClip)), message.indexOf(getString(R.string.PFTaskPaperClip)) + (getString(R.string.PFTaskPaperClip)).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoDataMsg.setText(spannable);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tvNoDataMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void menuAdd() {
        AttachmentUtil.showOptionDialog(getActivity());
    }


    /**
     * Walks the whole shared list, not only documents. An entry whose thumbnail id matches the
     * tapped one and is not the empty UUID is kept as DELETE. If the tapped entry has the empty
     * UUID, every entry with the same file name is dropped, ignoring case. All other entries are
     * kept: unsaved entries become ADD, entries already marked DELETE stay DELETE, and the rest
     * become NONE.
     */
    @Override
    public void onCloseClick(int position) {

        List<TMTaskAttachmentModel> taskMediaModelList = Singleton.getTaskAttachmentList();
        TMTaskAttachmentModel newTaskMediaModel = fileModelList.get(position);

        List<TMTaskAttachmentModel> tempList = new ArrayList<>();

        for (int i = 0; i < taskMediaModelList.size(); i++) {
            TMTaskAttachmentModel oldAttachmentModel = taskMediaModelList.get(i);

            if ((newTaskMediaModel.getThumbnailId().toString().equalsIgnoreCase(oldAttachmentModel.getThumbnailId().toString())) && (!oldAttachmentModel.getThumbnailId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString()))) {
                oldAttachmentModel.setOpType(DatabaseOperationType.DELETE);
                tempList.add(oldAttachmentModel);

            } else if ((!newTaskMediaModel.getFileName().equalsIgnoreCase(oldAttachmentModel.getFileName())) || (!newTaskMediaModel.getThumbnailId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString()))) {
                // Reached when names differ or the tapped entry has a real thumbnail id; an entry
                // with a different name and the empty UUID is treated as still to be added.
                if ((!newTaskMediaModel.getFileName().equalsIgnoreCase(oldAttachmentModel.getFileName())) && (oldAttachmentModel.getThumbnailId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString()))) {
                    oldAttachmentModel.setOpType(DatabaseOperationType.ADD);
                    tempList.add(oldAttachmentModel);

                } else if (oldAttachmentModel.getOpType() == DatabaseOperationType.DELETE) {
                    tempList.add(oldAttachmentModel);

                } else {
                    oldAttachmentModel.setOpType(DatabaseOperationType.NONE);
                    tempList.add(oldAttachmentModel);
                }
            }
        }

        // The shared list is replaced before the rebuild, so the refresh and the host's setTitles
        // both see the result of this removal.
        Singleton.setTaskAttachmentList(tempList);
        fillFileListAndShowAttachment();

        ((TaskAttachmentActivity) getActivity()).setTitles();
    }

    @Override
    public void onShowedFragment() {
        // Rebuilds from the shared list, so changes made to it while this fragment was hidden
        // appear when it is shown.
        fillFileListAndShowAttachment();
    }
}
