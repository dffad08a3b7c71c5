/*
 * Lists a chat thread's document attachments whose files are on the device, newest first, and lets
 * the user open them or act on them. AsyncOtherMediaList reads the thread's document thumbnails
 * off the UI thread through getOtherFilesAttachmentList, then sorts them and binds an adapter in
 * onPostExecute. A tap opens the file when write storage permission is held. Without it, the tap
 * records clickedPosition and requests the permission with code 125, and
 * onRequestPermissionsResult later reopens that row. A long press offers message options through
 * AttachmentUtil. The static loading wheel, attachmentFileList and clickedPosition are shared
 * between these callbacks, and the selected thumbnail is also handed on through Singleton.
 */
package com.galnelia.bizchat.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThumbnailDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatAttachmentFilesFragment extends BaseFragment implements IShowedFragment {
    /**
     * Assigned only in onPostExecute, so it is null until the first load completes; the click
     * handlers and onRequestPermissionsResult index into it by clickedPosition.
     */
    List<ChatThumbnail> attachmentFileList;
    private View view;
    public Context mContext;
    ListView listView;
    TextView noAttachment;
    private ChatAttachmentFilesAdapter chatAttachmentFilesAdapter;
    /**
     * Static, so every instance of this fragment shares it; onDestroyView clears it only while it
     * still points at this instance's wheel, and AsyncOtherMediaList null-checks it before each
     * use.
     */
    public static ProgressWheel loading;

    /**
     * Row index kept from a tap or long press until the later permission result, which reads
     * attachmentFileList at this index.
     */
    private int clickedPosition = 0;

    @Override
    public void onShowedFragment() {
        // The adapter is created only when a load returns at least one file, so an empty result
        // leaves it null and every later showing of the tab starts another load.
        if (chatAttachmentFilesAdapter == null) {
            new ChatAttachmentFilesFragment.AsyncOtherMediaList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_attachment_files, container, false);

        mContext = getActivity();
        listView = (ListView) view.findViewById(R.id.list_view);
        noAttachment = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noAttachment.setTypeface(EdApplication.HELVETICA_NEUE);
        noAttachment.setText(getResources().getString(R.string.CommonNoFileAttachmentAvailable));
        loading = view.findViewById(R.id.loading);
        /****** load the files when the page is swipe on this tab****/
        if (ChatAttachmentDetailsActivity.chatAttachmentDetailsActivityIndex == 1) {
            new ChatAttachmentFilesFragment.AsyncOtherMediaList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the permission held the row opens at once; without it the index is saved
                // and the request uses code 125, which onRequestPermissionsResult answers by
                // opening the same row.
                if (PermissionManager.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    clickedPosition = position;
                    File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, attachmentFileList.get(position).getThumbnailId().toString(), attachmentFileList.get(position).getDocumentFileName()));
                    MediaType mediaType = MediaType.keyToEnum(attachmentFileList.get(position).getMediaType());

                    // Media type id 4 goes to an external viewer through openDocumentFile; any
                    // other type goes through Utils.openFile, after the thumbnail is placed in
                    // Singleton.
                    if (mediaType.getId() == 4) {
                        openDocumentFile(file);
                    } else {
                        Singleton.setAttachthumbnail(attachmentFileList.get(clickedPosition));
                        Utils.openFile((ChatAttachmentDetailsActivity) mContext, file.toString(), attachmentFileList.get(position).getDocumentFileName(), attachmentFileList.get(position).getThumbnailId(), mediaType, ChatGroupMessageThread.class.getName());
                    }
                } else {
                    clickedPosition = position;
                    PermissionManager.requestPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the row and makes this thumbnail current both in Singleton and on the
                // adapter, so a permission result or a later dialog choice acts on this
                // attachment.
                clickedPosition = position;
                ChatThumbnail thumbnail = attachmentFileList.get(clickedPosition);
                String messageCreatedTime = com.pelnevio.platform.utils.Utils.getFormattedDateTime(thumbnail.getCreatedAt());
                String chatFileThumnailId = thumbnail.getThumbnailId();
                String chatThumbnailFileName = thumbnail.getFileName();
                String chatAttachmentName = thumbnail.getDocumentFileName();
                thumbnail.getDocumentId();
                ArrayList<String> optionsList = new ArrayList<>();
                Singleton.setAttachthumbnail(thumbnail);
                chatAttachmentFilesAdapter.clickedItem = thumbnail;
                ChatMessageModelData messageModelData = new ChatMessageModelData();
                ChatMessageModel chatMessage = null;
                // A failed lookup is only printed and leaves chatMessage null, which drops Forward
                // and Reply below; Copy and Go to message are added in every case.
                try {
                    chatMessage = messageModelData.fetchMessageModelForMessageId(thumbnail.getOwnerEntityId());
                } catch (EwpException e) {
                    e.printStackTrace();
                }
                if (chatMessage != null && chatMessage.getMessageStatus() == ChatMessageStatus.SUCCESS) {
                    optionsList.add(getResources().getString(R.string.ChatForward));
                    optionsList.add(getResources().getString(R.string.ChatReply));
                }
                optionsList.add(getResources().getString(R.string.ChatCopy));
                optionsList.add(getResources().getString(R.string.ChatGoToMsg));
                AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo(getActivity(),
                        thumbnail.getOwnerEntityId(),
                        thumbnail.getChatThreadId(),
                        com.pelnevio.platform.utils.Utils.emptyUUIDString(), "",
                        thumbnail.getCreatedBy(),
                        messageCreatedTime,
                        chatFileThumnailId,
                        chatThumbnailFileName,
                        chatAttachmentName,
                        false,
                        "",
                        "",
                        "",
                        chatFileThumnailId,
                        thumbnail.getFileName(), optionsList, "", ChatMessageType.ATTACHMENT.getId(), chatMessage);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Because loading is static, a newer instance may already have replaced it with its own
        // wheel; comparing with this view's wheel leaves that one in place.
        if (view != null && loading == view.findViewById(R.id.loading)) {
            loading = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs on the background thread of AsyncOtherMediaList. Any error from the data service leaves
     * an empty list, so the result is never null. Rows whose original file is missing from the
     * chat directory are dropped: three stored documents with one deleted file yield two rows.
     */
    public List<ChatThumbnail> getOtherFilesAttachmentList() {
        List<ChatThumbnail> otherFilesAttachmentList = new ArrayList<>();
        try {
            ChatThumbnailDataService chatThumbnailDataService = new ChatThumbnailDataService();
            otherFilesAttachmentList = chatThumbnailDataService.getChatThumbnailListForDocs(ChatAttachmentDetailsActivity.tid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ChatThumbnail> attachmentFileList = new ArrayList<>();
        for (int i = 0; i < otherFilesAttachmentList.size(); i++) {
            File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, otherFilesAttachmentList.get(i).getThumbnailId().toString(), otherFilesAttachmentList.get(i).getDocumentFileName()));
            if (file.exists()) {
                attachmentFileList.add(otherFilesAttachmentList.get(i));
            }
        }
        return attachmentFileList;
    }

    /**
     * onPreExecute shows the wheel, doInBackground reads and filters the list, and onPostExecute
     * sorts and binds it. An AsyncTask runs only once, so each load creates a new instance.
     */
    public class AsyncOtherMediaList extends AsyncTask<String, Void, List<ChatThumbnail>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<ChatThumbnail> doInBackground(String... params) {
            return getOtherFilesAttachmentList();
        }

        @Override
        protected void onPostExecute(List<ChatThumbnail> list) {
            try {
                // onPostExecute already runs on the UI thread, where runOnUiThread executes the
                // Runnable at once, so the wheel is hidden before the list is bound.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                    }
                });
                attachmentFileList = list;
                // Newest first by createdAt. Rows without a date are placed after the dated ones.
                Collections.sort(attachmentFileList, new Comparator<ChatThumbnail>() {
                    @Override
                    public int compare(ChatThumbnail lhs, ChatThumbnail rhs) {
                        // Comparing rhs with lhs reverses the natural order: for dates A earlier
                        // than B, compare(A, B) is positive, so B is placed before A.
                        if (rhs.getCreatedAt() != null && lhs.getCreatedAt() != null) {
                            return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
                        } else if (rhs.getCreatedAt() == null && lhs.getCreatedAt() == null) {
                            return 0;
                        } else if (lhs.getCreatedAt() == null) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                // An empty result shows the no-attachment message and leaves the adapter null. Any
                // exception in this block, including one from the sort, is only printed and leaves
                // the views as they were.
                if (attachmentFileList.size() != 0) {
                    chatAttachmentFilesAdapter = new ChatAttachmentFilesAdapter(mContext, attachmentFileList);
                    listView.setAdapter(chatAttachmentFilesAdapter);
                    listView.setVisibility(View.VISIBLE);
                    noAttachment.setVisibility(View.GONE);
                } else {
                    noAttachment.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Does nothing when the file is absent. The extension is taken from the file URI and mapped to
     * a MIME type, and an ACTION_VIEW intent is then started. The same format message is shown for
     * a URI without a dot, for an extension equal to the text null, and for any exception from
     * starting the viewer, such as no app handling it.
     */
    public void openDocumentFile(File docFile) {
        if (docFile.exists()) {
            Uri target = Uri.fromFile(docFile);

            try {
                if (target.toString().contains(".")) {
                    String ext = com.pelnevio.platform.utils.Utils.getExtension(target.toString(), '.');

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if (ext.equalsIgnoreCase("null")) {
                        Toast.makeText(EdApplication.app, getResources().getString(R.string.PFActivityStreamFileFormatMsgAnd), Toast.LENGTH_SHORT).show();

                    } else {

                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        // getMimeTypeFromExtension returns null for an extension it does not know,
                        // and the intent is still sent with that null type.
                        String mimeType = myMime.getMimeTypeFromExtension(ext);
                        intent.setDataAndType(target, mimeType);

                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(EdApplication.app, getResources().getString(R.string.PFActivityStreamFileFormatMsgAnd), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(EdApplication.app, getResources().getString(R.string.PFActivityStreamFileFormatMsgAnd), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button finishes the host activity rather than leaving only this
        // fragment.
        if (id == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 125 reopens the row at clickedPosition once the permission is granted; code 128 only
     * goes on with the copy. Only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String operationType = "";

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 128 has no break, so it sets operationType and falls through into the 125 handling;
        // for code 125, operationType stays empty.
        switch (requestCode) {
            case 128:
                operationType = "copy_attachment";
            case 125:
                // Read before the grant check, so this relies on attachmentFileList being loaded
                // and on clickedPosition still lying within it.
                final ChatThumbnail thumbnail = attachmentFileList.get(clickedPosition);
                // A grant result of 0 is PackageManager.PERMISSION_GRANTED; an empty array, as
                // after a cancelled request, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == 0) {
                    File file = new File(Utils.getOriginalFilePath(Utils.DIR_CHAT, thumbnail.getThumbnailId().toString(), thumbnail.getDocumentFileName()));
                    MediaType mediaType = MediaType.keyToEnum(thumbnail.getMediaType());
                    if (requestCode == 125) {
                        if (mediaType.getId() == 4) {
                            openDocumentFile(file);
                        } else {
                            Singleton.setAttachthumbnail(thumbnail);
                            Utils.openFile((ChatAttachmentDetailsActivity) mContext, file.toString(), thumbnail.getDocumentFileName(), thumbnail.getThumbnailId(), mediaType, ChatGroupMessageThread.class.getName());
                        }
                    }
                    LoggerFile.appendString("Marshmallow: write external storage Permission is ALLOW");
                    // This runs for both codes, so a 125 grant can also rerun a pending option
                    // after opening the file. A pending dialog option takes priority. Only when
                    // none is pending does the adapter's clicked item go to showDownloadAttachment
                    // with operationType. Singleton is then set to that item's thread, an empty
                    // message id and no text attachments.
                    if(!TextUtils.isEmpty(AttachmentUtil.selectedOption))
                    {
                        AttachmentUtil.selectOption(AttachmentUtil.selectedOption, getActivity());
                    }
                    else if(chatAttachmentFilesAdapter!=null && chatAttachmentFilesAdapter.clickedItem!= null) {
                        chatAttachmentFilesAdapter.showDownloadAttachment(chatAttachmentFilesAdapter.clickedItem, operationType);
                        Singleton.setTextattachment(new ArrayList<>());
                        Singleton.setThreadId(chatAttachmentFilesAdapter.clickedItem.getChatThreadId().toString());
                        Singleton.setMessageId(com.pelnevio.platform.utils.Utils.emptyUUID().toString());
                        try {
                            Singleton.setAttachthumbnail(chatAttachmentFilesAdapter.clickedItem);
                        } catch(Exception e) {
                            e.printStackTrace();
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatAttachmentMediaFragment: onRequestPermissionsResult: " + "Exception: " + EwpException.toString(e.getStackTrace()));
                        }
                    }
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatAttachmentMediaFragment: onRequestPermissionsResult: write external storage Permission is ALLOW");
                } else {
                    LoggerFile.appendString("Marshmallow: write external storage Permission is DENIED");
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatAttachmentMediaFragment: onRequestPermissionsResult: write external storage Permission is DENIED");
                }
                break;

        }
    }
}
