/*
 * Shows the media attachments of the current chat thread (`ChatAttachmentDetailsActivity.tid`) as
 * a grid, listing only thumbnails whose original file exists on the device. `AsyncGetMediaList`
 * loads the list off the main thread. It is started from `onCreateView` when the activity index is
 * 0, or from `onShowedFragment` while no adapter exists. A tap opens `AttachmentDetailViewPager`
 * at the tapped position once write-storage permission is held, and otherwise requests it and
 * resumes in `onRequestPermissionsResult`. A long press builds an option list and hands it to
 * `AttachmentUtil`. `clickedPosition`, `attachmentMediaList` and the adapter's `clickedItem` carry
 * state from the click handlers to the permission callback.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageModelDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThumbnailDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatAttachmentMediaFragment extends BaseFragment implements
		IShowedFragment {

	/**
	 * Request code used when a tap finds write-storage permission missing; a grant reported with
	 * this code reopens the viewer at `clickedPosition`.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_MEDIA_PERMISSION = 125;
	/**
	 * Results reported with this code set the action to `COPY_ATTACHMENT` and then fall through to
	 * the same handling as code 125, but without reopening the viewer.
	 */
	private static final int COPY_ATTACHMENT_REQUEST = 128;
	private static final String COPY_ATTACHMENT = "copy_attachment";

	public Context mContext;
	/**
	 * Set by both tap and long press, and read again in `onRequestPermissionsResult`, so the
	 * viewer opens on the item that was tapped before the permission prompt.
	 */
	private int clickedPosition = 0;
	/**
	 * Static, so it is shared by every instance; `onDestroyView` clears it only while it still
	 * points at this fragment's own wheel.
	 */
	public static ProgressWheel loading;
	/**
	 * Also acts as the "already loaded" flag for `onShowedFragment`; it is assigned only when the
	 * loaded list is non-empty, so an empty result leaves it null and the next showing loads
	 * again.
	 */
	private ChatAttachmentMediaAdapter chatAttachmentMediaAdapter;
	private View view;

	GridView gridView;
	/**
	 * Replaced by each finished load; tap and long-press positions index into this filtered list,
	 * not into the raw query result.
	 */
	List<ChatThumbnail> attachmentMediaList;
	TextView noAttachment;

	@Override
	public void onShowedFragment() {
		// A null adapter means no non-empty list has been shown yet, so showing the page triggers
		// a load.
		if (chatAttachmentMediaAdapter == null) {
			AsyncGetMediaList asyncGetDownloadList = new AsyncGetMediaList();
			asyncGetDownloadList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		view = inflater.inflate(R.layout.chat_fragment_viewerpage, container,
				false);
		mContext = getActivity();
		gridView = (GridView) view.findViewById(R.id.attachmentList);
		noAttachment = (TextView) view.findViewById(R.id.tvNoDataMsg);
		noAttachment.setTypeface(EdApplication.HELVETICA_NEUE);
		noAttachment.setText(getResources().getString(R.string.CommonNoMediaAttachmentAvailable));
		loading = (ProgressWheel) view.findViewById(R.id.loading);

		// Only when the activity's index is 0 does the list load as soon as the view is built;
		// otherwise loading waits for `onShowedFragment`.
		if (ChatAttachmentDetailsActivity.chatAttachmentDetailsActivityIndex == 0) {
			AsyncGetMediaList asyncGetDownloadList = new AsyncGetMediaList();
			asyncGetDownloadList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickedPosition = position;

				// The viewer is opened only with write-storage permission; without it the request
				// is made and the tap is completed later in `onRequestPermissionsResult`.
				if (PermissionManager.checkPermission(
						mContext,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					Intent i = new Intent(mContext,
							AttachmentDetailViewPager.class);

					// The viewer receives the tapped position as `"id"` and the whole list, so it
					// can page across all media starting at that item.
					i.putExtra("id", clickedPosition);
					i.putExtra("chatDownloadedThumbnailList",
							(Serializable) attachmentMediaList);
					startActivityForResult(i, 0);
				} else {
					PermissionManager
							.requestPermission(
									getActivity(),
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
									WRITE_EXTERNAL_STORAGE_MEDIA_PERMISSION);
				}

			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> listView, View view,
					int position, long arg3) {

				clickedPosition = position;

				ChatThumbnail chatDownloadedThumbnail = attachmentMediaList
						.get(clickedPosition);

				String thunbnailCreatedDateTime = Utils
						.getFormattedDateTime(chatDownloadedThumbnail.getCreatedAt());

				String thumbnailId = chatDownloadedThumbnail.getThumbnailId();
				String fileName = chatDownloadedThumbnail.getFileName();
				String downloadedFileName = chatDownloadedThumbnail
						.getDocumentFileName();
				chatDownloadedThumbnail.getDocumentId();
				ArrayList<String> grouplist = new ArrayList<>();
				ChatThumbnail chatThumbnail = chatDownloadedThumbnail;

				// The thumbnail is stored both in `Singleton` and in the adapter's `clickedItem`;
				// `onRequestPermissionsResult` reads `clickedItem` to act on this item after a
				// permission prompt.
				Singleton.setAttachthumbnail(chatThumbnail);

				chatAttachmentMediaAdapter.clickedItem = chatThumbnail;
				ChatMessageModel model = null;
				// A failed lookup is only printed and leaves `model` null, which limits the
				// options to Copy and Go to message.
				try {
					model = new ChatMessageModelData().fetchMessageModelForMessageId((chatThumbnail.getOwnerEntityId()));
				} catch (EwpException e) {
					e.printStackTrace();
				}
				if (model != null) {
					// Forward and Reply are offered only for a message with status `SUCCESS`,
					// which gives four options (Forward, Reply, Copy, Go to message); any other
					// status or a missing model gives two.
					if(model.getMessageStatus() == ChatMessageStatus.SUCCESS)
					{
						grouplist.add(getResources().getString(R.string.ChatForward));
						grouplist.add(getResources().getString(R.string.ChatReply));
					}
				}
				grouplist.add(getResources().getString(R.string.ChatCopy));
				grouplist.add(getResources().getString(R.string.ChatGoToMsg));

				AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo(
						getActivity(), chatThumbnail.getOwnerEntityId(),
						ChatAttachmentDetailsActivity.tid, Utils.emptyUUIDString(), "", chatThumbnail.getCreatedBy(),
						thunbnailCreatedDateTime, thumbnailId, fileName,
						downloadedFileName, false, "", "",
						"", thumbnailId, chatThumbnail.getFileName(),
						grouplist, "", ChatMessageType.ATTACHMENT.getId(), model);
				// Returning true marks the long press as consumed, so the grid does not also
				// deliver a normal item click.
				return true;
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		// The identity check keeps a wheel that belongs to another instance from being cleared by
		// this fragment's teardown.
		if (view != null && loading == view.findViewById(R.id.loading))
			loading = null;
		super.onDestroyView();
	}

	public class AsyncGetMediaList extends AsyncTask<String, Void, List<ChatThumbnail>> {

		/**
		 * Runs on the UI thread before the background work, so the static wheel can be shown
		 * directly when present.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (loading != null)
				loading.setVisibility(View.VISIBLE);
		};

		@Override
		protected List<ChatThumbnail> doInBackground(String... params) {

			// Runs on a worker thread, keeping the database query and the per-item file checks off
			// the UI thread.
			List<ChatThumbnail> chatDownloadedThumbnail = getMediaFilesAttachmentList();
			return chatDownloadedThumbnail;
		}

		@Override
		protected void onPostExecute(List<ChatThumbnail> chatDownloadedThumbnail) {

			try {
				// `onPostExecute` already runs on the UI thread, where `runOnUiThread` runs the
				// runnable at once; any exception in this block is only printed.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loading != null)
							loading.setVisibility(View.GONE);
					}
				});

				attachmentMediaList = chatDownloadedThumbnail;
				// With no media, the no-data message is shown, the grid is hidden and the adapter
				// stays null.
				if (attachmentMediaList.size() != 0) {

					chatAttachmentMediaAdapter = new ChatAttachmentMediaAdapter(mContext,
							attachmentMediaList);
					gridView.setAdapter(chatAttachmentMediaAdapter);
					noAttachment.setVisibility(View.GONE);

					// Fast scroll is turned on only for more than six items, for example at seven
					// but not at six.
					if (attachmentMediaList.size() > 6)
						gridView.setFastScrollEnabled(true);
				} else {

					noAttachment.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			} catch(Exception e){e.printStackTrace();}

		}
	}

	/**
	 * Queries the thread's media thumbnails and keeps those whose original file exists at the path
	 * built from `DIR_CHAT`, the thumbnail id and the document file name. If the query throws, the
	 * list stays empty and an empty result is returned. For example, five rows with three files on
	 * disk return three entries, in query order.
	 */
	public List<ChatThumbnail> getMediaFilesAttachmentList() {
		List<ChatThumbnail> attachmentList = new ArrayList<>();
		try {
			attachmentList = new ChatThumbnailDataService().getChatThumbnailListForMedia(ChatAttachmentDetailsActivity.tid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<ChatThumbnail> divideAttachment = new ArrayList<ChatThumbnail>();
		for (int i = 0; i < attachmentList.size(); i++) {

			File checkFileExisty = new File(
					com.galnelia.bizchat.utils.Utils
							.getOriginalFilePath(
									com.galnelia.bizchat.utils.Utils.DIR_CHAT,
									attachmentList.get(i)
											.getThumbnailId()
											.toString(),
									attachmentList.get(i)
											.getDocumentFileName()));

			if (checkFileExisty.exists())
				divideAttachment.add(attachmentList.get(i));

		}

		return divideAttachment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == android.R.id.home) {
			getActivity().finish();
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[],
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		String action = "";
		// There is no break after the first case, so code 128 sets the action and then runs the
		// same granted/denied handling as code 125.
		switch (requestCode) {
			case COPY_ATTACHMENT_REQUEST: action = COPY_ATTACHMENT;
			// falls through
			case WRITE_EXTERNAL_STORAGE_MEDIA_PERMISSION:

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Only the tap path reopens the viewer; the copy path goes straight to the
					// option handling below.
					if (requestCode == WRITE_EXTERNAL_STORAGE_MEDIA_PERMISSION) {
						Intent mIntent = new Intent(mContext, AttachmentDetailViewPager.class);
						mIntent.putExtra("id", clickedPosition);
						mIntent.putExtra("chatDownloadedThumbnailList", (Serializable) attachmentMediaList);

						startActivityForResult(mIntent, 0);
					}

					LoggerFile.appendString("Marshmallow: write external storage Permission is ALLOW");

					// A pending option stored in `AttachmentUtil` takes precedence; otherwise the
					// adapter's `clickedItem` is downloaded with the action, which is empty unless
					// the request code was 128.
					if (!TextUtils.isEmpty(AttachmentUtil.selectedOption)) {
						AttachmentUtil.selectOption(AttachmentUtil.selectedOption, getActivity());
					}else if (chatAttachmentMediaAdapter != null && chatAttachmentMediaAdapter.clickedItem!=null)
					{
						chatAttachmentMediaAdapter.showDownloadAttachment(chatAttachmentMediaAdapter.clickedItem, action);
						Singleton.setTextattachment(new ArrayList<>());
						Singleton.setThreadId(chatAttachmentMediaAdapter.clickedItem.getChatThreadId().toString());
						Singleton.setMessageId(Utils.emptyUUID().toString());
						try {
							// Stores the thread's attachment details under an empty-UUID message
							// id; a lookup failure is printed and logged, and the previous
							// thumbnail stays in `Singleton`.
							Singleton.setAttachthumbnail(new ChatMessageModelDataService().getChatThumbnailAttachmentDetails(Utils.emptyUUID().toString(),chatAttachmentMediaAdapter.clickedItem.getChatThreadId().toString()));
						} catch (EwpException e) {
							e.printStackTrace();
							LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatAttachmentMediaFragment: onRequestPermissionsResult: Exception: "+ EwpException.toString(e.getStackTrace()));
						}
					}


					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatAttachmentMediaFragment: onRequestPermissionsResult: write external storage Permission is ALLOW");
				} else {

					// A denial is only logged; nothing is opened and no option runs.
					LoggerFile.appendString("Marshmallow: write external storage Permission is DENIED");
					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatAttachmentMediaFragment: onRequestPermissionsResult: write external storage Permission is DENIED");
				}
				break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result code of 333 from the viewer, which was started with request code 0, is passed
		// up to the hosting activity, which then finishes.
		if (requestCode == 0 && resultCode == 333) {
			getActivity().setResult(333, new Intent());
			getActivity().finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
