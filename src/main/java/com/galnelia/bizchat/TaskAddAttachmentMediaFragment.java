/*
 * Lists a task's non-document attachments in a grid and lets the user remove them, working on the
 * attachment list held in Singleton rather than on a private copy. onCreateView reads the task id
 * and owner flag from static fields of TaskAttachmentActivity, wires the RecyclerView and the
 * empty-state message, then runs fillMediaListAndShowAttachment, which rebuilds fileModelList from
 * the shared list and shows either the grid or the message. A close click from the adapter
 * rewrites the shared list with new operation types and refills the view. onShowedFragment refills
 * it whenever the fragment is shown, so changes made elsewhere to the shared list appear.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.TaskAddAttachmentMediaAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.MyLinearLayoutManager;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.MediaType;

import java.util.ArrayList;
import java.util.List;

public class TaskAddAttachmentMediaFragment extends BaseFragment implements IShowedFragment, TaskAddAttachmentMediaAdapter.ItemClickListener {
    /**
     * Static, so it holds the wheel of whichever instance last ran onCreateView and can be reached
     * without a fragment reference.
     */
    public static ProgressWheel loading;
    public Context mContext;
    boolean isOwner = false;
    public String taskId;
    /**
     * Holds only the attachments currently shown; positions passed to onCloseClick index into this
     * list, not into the shared one.
     */
    private List<TMTaskAttachmentModel> fileModelList = new ArrayList<>();
    private TaskAddAttachmentMediaAdapter taskAttachmentAddAdapter;
    private RecyclerView rvImages;
    private TextView tvNoDataMsg;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.task_attachment_activity, container,
                false);
        taskId = TaskAttachmentActivity.taskId;
        isOwner = TaskAttachmentActivity.isOwner;
        mContext = getActivity();
        rvImages = (RecyclerView) view.findViewById(R.id.rvImages);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        tvNoDataMsg = (TextView) view.findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        setRecycleView();
        setNoTaskAttachmentItem();
        fillMediaListAndShowAttachment();
        return view;
    }

    private void fillMediaListAndShowAttachment() {
        // Replaced rather than cleared, so the list object given to the adapter earlier is not
        // changed in place; the new one is handed over in setAdapterForAttachment.
        fileModelList = new ArrayList<>();
        List<TMTaskAttachmentModel> otherFileModelList = new ArrayList<>();
        // When the shared list is null or empty nothing is read, the filtered list stays empty and
        // the empty-state message is shown.
        if (Singleton.getTaskAttachmentList() != null && Singleton.getTaskAttachmentList().size() > 0) {
            otherFileModelList = Utils.removeDeletedAttachment();
        }
        for (int i = 0; i < otherFileModelList.size(); i++) {
            // Documents are skipped, e.g. a shared list of two images and one document yields two
            // grid items.
            if (otherFileModelList.get(i).getMediaType() != MediaType.DOCUMENT) {
                fileModelList.add(otherFileModelList.get(i));
            }
        }
        setAdapterForAttachment();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the whole host activity, not just this fragment, and the event still goes
            // on to super.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void setNoTaskAttachmentItem() {
        String tasknotetext = getString(R.string.PFTaskNoAttachmentAvailable);
        SpannableStringBuilder ss = new SpannableStringBuilder(tasknotetext);
        // A transparent highlight stops the tapped span from being drawn with a coloured press
        // background.
        tvNoDataMsg.setHighlightColor(Color.TRANSPARENT);
        // Both spans cover the first occurrence of the paper-clip string inside the message, so
        // only that word is tinted and tappable; a tap opens the attachment option dialog.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                menuAdd();
            }
        }, tasknotetext.indexOf(getString(R.string.PFTaskPaperClip)), tasknotetext.indexOf(getString(R.string.PFTaskPaperClip)) + getString(R.string.PFTaskPaperClip).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // specify the start and end of the substring
        ss.setSpan(new ForegroundColorSpan(Color.rgb(0, 160, 145)), tasknotetext.indexOf(getString(R.string.PFTaskPaperClip)), tasknotetext.indexOf(getString(R.string.PFTaskPaperClip)) + getString(R.string.PFTaskPaperClip).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoDataMsg.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tvNoDataMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void menuAdd() {
        AttachmentUtil.showOptionDialog(getActivity());
    }

    private void setRecycleView() {
        taskAttachmentAddAdapter = new TaskAddAttachmentMediaAdapter(mContext, this, isOwner);
        rvImages.setAdapter(taskAttachmentAddAdapter);
        // Built with a span count of 3 and vertical orientation.
        MyLinearLayoutManager mLinearLayoutManager = new MyLinearLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLinearLayoutManager.scrollToPosition(0);
        rvImages.setHasFixedSize(true);
        rvImages.setLayoutManager(mLinearLayoutManager);
        rvImages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyboardWithoutReq(getActivity(), v);
                // Returning false lets the RecyclerView still handle the touch for scrolling and
                // item clicks after the keyboard is hidden.
                return false;
            }
        });

    }

    private void setAdapterForAttachment() {
        if (fileModelList.size() > 0) {
            taskAttachmentAddAdapter.setAttachImageItems(fileModelList);
            taskAttachmentAddAdapter.notifyDataSetChanged();
            taskAttachmentAddAdapter.notifyItemInserted((fileModelList.size() - 1));
            // Scrolls to the last item so the newest attachment is in view.
            rvImages.scrollToPosition(taskAttachmentAddAdapter.getItemCount() - 1);
            rvImages.setVisibility(View.VISIBLE);
            tvNoDataMsg.setVisibility(View.GONE);
        } else {
            rvImages.setVisibility(View.GONE);
            tvNoDataMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseClick(int position) {
        List<TMTaskAttachmentModel> taskAttachmentModels = Singleton
                .getTaskAttachmentList();
        TMTaskAttachmentModel fileModel = fileModelList.get(position);
        List<TMTaskAttachmentModel> selectedAttachImageItems = new ArrayList<>();
        // Each entry of the shared list is re-marked against the closed item, and the branch order
        // matters. Example: closing an unsaved a.jpg from [saved x, unsaved a.jpg, unsaved b.jpg]
        // gives [x as NONE, b.jpg as ADD], with a.jpg dropped.
        for (int i = 0; i < taskAttachmentModels.size(); i++) {
            TMTaskAttachmentModel item = taskAttachmentModels.get(i);
            // A matching thumbnail id that is not the empty UUID marks a saved attachment; it
            // stays in the list but is flagged DELETE.
            if (fileModel.getThumbnailId().toString().equalsIgnoreCase(item.getThumbnailId().toString())
                    && !item.getThumbnailId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                item.setOpType(DatabaseOperationType.DELETE);
                selectedAttachImageItems.add(item);
            } else if (fileModel.getFileName().equalsIgnoreCase(item.getFileName()) && fileModel.getThumbnailId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                continue;
            } else if (!fileModel.getFileName().equalsIgnoreCase(item.getFileName()) && item.getThumbnailId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                item.setOpType(DatabaseOperationType.ADD);
                selectedAttachImageItems.add(item);
            } else {
                // Remaining entries keep an earlier DELETE, so previous removals survive; all
                // others are reset to NONE.
                if (item.getOpType() == DatabaseOperationType.DELETE) {
                    selectedAttachImageItems.add(item);
                } else {
                    item.setOpType(DatabaseOperationType.NONE);
                    selectedAttachImageItems.add(item);
                }
            }
        }
        // The host activity must be a TaskAttachmentActivity, or the cast below throws.
        Singleton.setTaskAttachmentList(selectedAttachImageItems);
        fillMediaListAndShowAttachment();
        ((TaskAttachmentActivity) getActivity()).setTitles();
    }

    @Override
    public void onShowedFragment() {
        // Refreshes from the shared list each time this fragment is shown.
        fillMediaListAndShowAttachment();
    }
}
