/*
 * Shows the user's starred chat messages in a list and keeps that list current. A background
 * thread loads every starred entry into chatStarModelList and then messages the handler, which
 * hides the spinner and builds or refreshes the adapter. Reloads come from four sources: database
 * sync notifications through updateUI, the "REFRESH_UI_NTP" broadcast, reply results on the shared
 * ResultReceiver, and "CALL_STAR_MESSAGE" broadcasts, which can also add or remove single entries
 * in place. Attachment taps arrive as a broadcast and are opened from disk or downloaded through
 * the RequestCallback methods. DownloadFile then writes the stream and either opens the file or
 * stores it as the copied attachment.
 */
package com.galnelia.bizchat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ChatStarredAdapter;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.data.ChatStarMessageModelData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatStarModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the database observer (updateUI) and as the download callback (onSuccess/onFailure) for
 * the attachment service, so those platform calls are handed this fragment itself.
 */
public class StarredChatFragment extends BaseFragment implements
		FragmentBackPressedListener, IShowedFragment, UpdateUICallback,
		RequestCallback {
	private View view;
	private ListView mListView;
	private TextView noDataText;
	private ProgressWheel loading;
	public static boolean isNotifyStarredChatAdapter = false;
	public List<ChatStarModel> chatStarModelList;
	public Context mContext;
	/**
	 * Static handle to the current instance, set in onCreateView and handed to the adapter; each
	 * newly created view replaces it.
	 */
	public static StarredChatFragment starredChatFragment = null;
	private MessageResultReceiver resultReceiver;
	UpdateUIOnTimeChanged updateUIOnTimeChanged;
	/**
	 * Thumbnail id of the last attachment tapped. MediaItemClickedReceiver sets it only after the
	 * value passes isThumbnailId, and downloadMedia parses it with UUID.fromString.
	 */
	public static String clickedThumbId = Utils.emptyUUID().toString();
	/**
	 * True when the fragment was paused while the loading wheel was not showing; onResume uses it
	 * to reload once and then clears it.
	 */
	public boolean isFromOnPause = false;
	ChatStarredAdapter starredAdapter = null;
	private MediaItemClickedReceiver mediaItemClickedReceiver;
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the fragment. The loader thread sends message 0 here, so the list and spinner are changed on
	 * that thread and not on the background one; the message content is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loading != null && loading.isShown())
				loading.setVisibility(View.GONE);

			setStarredChatAdapter();
		}
	};
	/**
	 * Shared by the list item click and the media receiver, so a tap on either within 1000 ms of
	 * the last accepted tap is dropped. For example, taps at 5000 ms and 5600 ms elapsed give 600
	 * < 1000, and the second is ignored.
	 */
	private long mLastClickTime = 0;
	private ArrayList<String> tableNameList = null;
	private ArrayList<String> opTypeList = null;
	/**
	 * Document name of the attachment being opened. The media receiver and onSuccess write it, and
	 * DownloadFile.onPostExecute reads it when opening the saved file, so it holds whichever of
	 * them wrote last.
	 */
	private String docFileName = "";
	/**
	 * Media type passed to openFile; replaced from the MediaType extra on each accepted attachment
	 * tap.
	 */
	private MediaType mType = MediaType.DOCUMENT;
	private ReceiverForChatStarMessage receiverForChatStarMessage = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.fragment_starred_chat, container,
				false);
		starredChatFragment = this;
		mContext = getActivity();
		// Clears the shared download-status map each time the view is created, so states left over
		// from an earlier screen are not shown against these rows.
		AttachmentUtil.downloadingAttachmentStatus.clear();

		// Must run before initStarredChatFragment, because that method shows the loading wheel
		// that init looks up.
		init();

		// Loads right away only when StarredFragment.index is 0; otherwise loading waits for
		// onShowedFragment.
		if (StarredFragment.index == 0) {
			initStarredChatFragment(true);
			isFromOnPause = false;
		}

		/** long click on list item **/
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The model comes from the adapter, and its full message is then read from the
				// database. If that lookup throws or finds nothing, the long press is consumed
				// with no dialog.
				final ChatStarModel chatStarModel = (ChatStarModel) parent
						.getItemAtPosition(position);
				ChatMessageModel chatMessageModel = null;
				try {
					chatMessageModel = new ChatMessageModelData()
							.fetchMessageModelForMessageId(chatStarModel
									.getChatMessageId());
				} catch (EwpException e) {
					e.printStackTrace();
				}
				if (chatMessageModel == null)
					return true;
				String createdDate = Utils.getFormattedDateTime(chatStarModel
						.getCreatedAt());
				// Options are built in dialog order. When the message status is SUCCESS, an
				// attachment gets Forward only if its original file already exists locally, a
				// plain message always gets Forward, and both then get Reply and Unstar. Copy is
				// added in every case. For example, a successful attachment not yet downloaded
				// yields Reply, Unstar, Copy, while a message in any other status yields only
				// Copy.
				ArrayList<String> chatThreadDetailsOptions = new ArrayList<String>();
				if (chatMessageModel.getMessageStatus() == ChatMessageStatus.SUCCESS) {
					if (chatStarModel.getMessageType() == ChatMessageType.ATTACHMENT
							.getId()) {

						String thumbId = chatStarModel.getChatThumbnail()
								.getThumbnailId();
						String docFname = chatStarModel.getChatThumbnail()
								.getDocumentFileName();
						File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(
								com.galnelia.bizchat.utils.Utils.DIR_CHAT, thumbId, docFname));
						// Forwarding is offered only once the attachment is on the device
						if (null != file) {
							if (file.exists()) {
								chatThreadDetailsOptions
										.add(getResources()
												.getString(R.string.ChatForward));
							}
						}
						// For attachments, the message model given to the dialog carries the
						// document file name in place of the message text.
						chatMessageModel
								.setMessage(chatStarModel.getChatThumbnail()
										.getDocumentFileName());
					} else {
						chatThreadDetailsOptions.add(getResources().getString(
								R.string.ChatForward));

					}
					chatThreadDetailsOptions.add(getResources().getString(
							R.string.ChatReply));
					chatThreadDetailsOptions.add(getResources().getString(
							R.string.CommonUnstar));

				}
				chatThreadDetailsOptions.add(getResources().getString(
						R.string.ChatCopy));

				// Attachments pass their thumbnail id and file names to the dialog; other messages
				// pass the empty UUID string and empty names.
				if (chatStarModel.getMessageType() == ChatMessageType.ATTACHMENT
						.getId()) {
					AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo(
							(Activity) mContext,
							chatStarModel.chatMessageId,
							chatStarModel.chatThreadId,
							chatStarModel.chatMessageMarkerId,
							chatStarModel.getMessage(),
							chatStarModel.getCreatedBy(),
							createdDate,
							"" + chatStarModel.getChatThumbnail().getThumbnailId(), // Thumbnail
							// id
							chatStarModel.getFileName(), // filname
							chatStarModel.getChatThumbnail().getDocumentFileName(), // Document
							// Filename
							chatStarModel.isMention, chatStarModel.mentionJson,
							chatStarModel.getFirstName(),
							chatStarModel.getLastName(),
							chatStarModel.getPicture(),
							chatStarModel.getFileName(),
							chatThreadDetailsOptions, "",
							chatStarModel.getMessageType(), chatMessageModel);

				} else {
					AttachmentUtil.showOptionDialogForChatMessageCenterAndInfo(
							(Activity) mContext,
							chatStarModel.chatMessageId,
							chatStarModel.chatThreadId,
							chatStarModel.chatMessageMarkerId,
							chatStarModel.getMessage(),
							chatStarModel.getCreatedBy(), createdDate,
							Utils.emptyUUIDString(), "", "",
							chatStarModel.isMention, chatStarModel.mentionJson,
							chatStarModel.getFirstName(),
							chatStarModel.getLastName(),
							chatStarModel.getPicture(),
							chatStarModel.getFileName(), chatThreadDetailsOptions
									, "", chatStarModel.getMessageType(), chatMessageModel);
				}
				// Returning true consumes the long press, so the item click listener is not also
				// run for it.
				return true;
			}
		});

		/** Item Click in List **/
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads by position from chatStarModelList, the same list the adapter is given, so
				// positions line up with the rows shown.
				ChatStarModel chatStarModel = chatStarModelList.get(position);
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000f)
					return;
				mLastClickTime = SystemClock.elapsedRealtime();
				boolean isactive = true;
				String chatRoomId = "", sourceEntityId = "", sourceEntityType = "";
				// These are the values sent if the lookups below throw: the thread is treated as
				// active and the chat-room fields go out as empty strings.
				int threadType = 0;
				try {
					threadType = chatStarModel.getThreadType();
					// CHATROOM and ADHOC set the shared Singleton thread type. NONE or any other
					// value leaves the type from its previous use in place, and the branch below
					// reads that stored type.
					if (threadType == ChatThreadType.CHATROOM.getId()) {
						Singleton.setThreadType(ChatThreadType.CHATROOM);
					} else if (threadType == ChatThreadType.ADHOC.getId()) {
						Singleton.setThreadType(ChatThreadType.ADHOC);
					} else if (threadType == ChatThreadType.NONE.getId()) {
					}

					if (!Singleton.getThreadType().equals(
							ChatThreadType.CHATROOM)) {
						// Outside chat rooms, the intent reports whether the current user is still
						// active in the thread.
						isactive = new ChatThreadData().userActiveInThread(
								EwpSession.getSharedInstance()
										.getStringUserId(),
								chatStarModel.getChatThreadId());
					} else {
						/**
						 * get ChatRoom Id
						 **/
						Tuple.Tuple2<String, String, String> tuple = new ChatRoomDataService()
								.taskChatRoomOrNot(chatStarModel
										.getChatThreadId());
						// The chat-room lookup returns three values, the room id and the source
						// entity id and type, and all three are passed on as extras.
						chatRoomId = tuple.getT1();
						sourceEntityId = tuple.getT2();
						sourceEntityType = tuple.getT3();
					}

				} catch (EwpException e1) {
					e1.printStackTrace();
					LoggerOnlineOps
							.printLog(
									PlatformConstants.CHAT_TAG,
									"StarredChatFragment: onCreateView: setOnItemClickListener Exception: "
											+ EwpException.toString(e1
													.getStackTrace()));
				}

				String threadnameTemp = "";
				// One-to-one threads show a display name derived from the stored thread name by
				// ChatUtils; other threads use the stored name as is.
				if (chatStarModel.isOneToOne())
					threadnameTemp = ChatUtils.getThreadDisplayName(chatStarModel.getChatThreadName());
				else
					threadnameTemp = chatStarModel.getChatThreadName();

				Intent chatIntent = new Intent(getActivity(),
						ChatGroupMessageThread.class);
				// If the thread screen is already in this task, the activities above it are closed
				// and it receives this intent, instead of a second copy being stacked.
				chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				chatIntent.putExtra("ThreadName", threadnameTemp);
				chatIntent.putExtra("ThreadID",
						chatStarModel.getChatThreadId());
				chatIntent.putExtra("ChatMessageId",
						chatStarModel.getChatMessageId());
				chatIntent.putExtra("IsActive", isactive);
				chatIntent.putExtra("From", "StarredChatFragment");
				chatIntent.putExtra("ThreadType", threadType);
				chatIntent.putExtra("IsOneToOne",
						chatStarModel.isOneToOne());
				chatIntent.putExtra("IsCustom", true);
				chatIntent.putExtra("ChatRoomId", chatRoomId);
				chatIntent.putExtra("SourceEntityType", sourceEntityType);
				chatIntent.putExtra("SourceEntityId", sourceEntityId);

				// The creation time is formatted by dateAsStringWithoutUTC and then passed through
				// convertSevenDigitMilliSecondtoThreeDigitMilliSecond before it is sent.
				chatIntent.putExtra(
						"CreatedDate",
						Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils
								.dateAsStringWithoutUTC(chatStarModel
										.getCreatedAt())));
				startActivity(chatIntent);
			}
		});
		return view;
	}

	/**
	 * Subscribes this fragment to insert, delete and update operations on the seven chat tables
	 * listed below. The notifier delivers them as SyncOp lists to updateUI, which decides whether
	 * a reload is needed. This runs on every initStarredChatFragment call, and a registration
	 * failure is only logged.
	 */
	private void registerObserverForAutoRefresh() {
		tableNameList = new ArrayList<String>();
		tableNameList.add("PFThumbnail");
		tableNameList.add("ChatMessageMarker");
		tableNameList.add("ChatThread");
		tableNameList.add("ChatMessage");
		tableNameList.add("ChatRoom");
		tableNameList.add("ChatRoomMember");
		tableNameList.add("SyncchatAction");

		opTypeList = new ArrayList<String>();
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");

		try {
			Notifier.register(new DatabaseObserverInfo(this, tableNameList,
					opTypeList, false, getClass().getName(), SyncTriggerType.POST));
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: registerObserverForAutoRefresh: Auto_Refresh: Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
		LoggerOnlineOps
				.printLog(PlatformConstants.CHAT_TAG,
						"StarredChatFragment: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	

	/**
	 * Unregisters first, so repeated calls from onCreateView, onShowedFragment and onResume do not
	 * leave a second copy of a receiver registered. Each of the three receivers is registered in
	 * its own try block, so one failure does not stop the others.
	 */
	private void registerReceivers() {
		unResisterReceiver();

		updateUIOnTimeChanged = new UpdateUIOnTimeChanged();
		try {
			getActivity().registerReceiver(
					updateUIOnTimeChanged,
					new IntentFilter("REFRESH_UI_NTP"));
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: registerReceivers: registerReceiver updateUIOnTimeChanged Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}

		mediaItemClickedReceiver = new MediaItemClickedReceiver();
		try {
			// The filtered action is the host activity's simple class name, so only broadcasts
			// sent with that action reach the media receiver.
			mContext.registerReceiver(mediaItemClickedReceiver,
					new IntentFilter(getActivity().getClass().getSimpleName()));
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: registerReceivers: registerReceiver mediaItemClickedReceiver Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}

		receiverForChatStarMessage = new ReceiverForChatStarMessage();
		try {
			mContext.registerReceiver(receiverForChatStarMessage,
					new IntentFilter("CALL_STAR_MESSAGE"));
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: registerReceivers: registerReceiver receiverForChatStarMessage Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Each receiver is removed in its own try block. Context.unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, for example on a second
	 * call; that is caught and logged. The fields keep their old objects, so later calls try
	 * again.
	 */
	private void unResisterReceiver() {
		try {
			if (receiverForChatStarMessage != null)
				mContext.unregisterReceiver(receiverForChatStarMessage);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: unResisterReceiver: registerReceiver receiverForChatStarMessage Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}

		try {
			if (updateUIOnTimeChanged != null)
				mContext.unregisterReceiver(updateUIOnTimeChanged);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: unResisterReceiver: registerReceiver updateUIOnTimeChanged Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
		try {
			if (mediaItemClickedReceiver != null)
				mContext.unregisterReceiver(mediaItemClickedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: unResisterReceiver: registerReceiver mediaItemClickedReceiver Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears whatever the menu already holds, inflates this screen's menu, then shows the
		// search item.
		if (menu != null)
			menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.menu_starred_chat, menu);
		menu.findItem(R.id.action_starredchat_search).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides every menu item except search, whichever code added it.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getItemId() == R.id.action_starredchat_search)
				menu.getItem(i).setVisible(true);
			else
				menu.getItem(i).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_starredchat_search:
			// Opens global search scoped to the starred-chat sub module id.
			com.galnelia.bizchat.utils.Utils.openGlobalSearch(getActivity(),
					true, GlobalSearchSubModule.STARTED_CHAT.getId());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		unResisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onShowedFragment() {
		// Called when this page becomes visible; reloads with the spinner shown.
		initStarredChatFragment(true);
	}

	/**
	 * Runs in this order: subscribe to database changes, re-register the broadcast receivers,
	 * install a fresh result receiver on the Singleton, optionally show the spinner, then start
	 * the background load. The load's handler message hides the spinner again.
	 */
	private void initStarredChatFragment(boolean showLoading) {
		registerObserverForAutoRefresh();
		registerReceivers();

		// With a null Handler, onReceiveResult runs on whichever thread sends the result.
		resultReceiver = new MessageResultReceiver(null);
		Singleton.setResultReceiver(resultReceiver);
		if (showLoading)
			loading.setVisibility(View.VISIBLE);
		getStartedChatMessageList();
	}

	@Override
	public void onFragmentBackPressed() {
		getActivity().finish();
	}

	/** Initialize **/
	private void init() {
		com.galnelia.bizchat.utils.Utils.getScreenResolution(getActivity());
		mListView = (ListView) view.findViewById(R.id.list_view);
		// Installs the fragment as click listener; the listener set later in onCreateView replaces
		// this one.
		mListView.setOnItemClickListener(this);
		noDataText = (TextView) view.findViewById(R.id.tvNoDataMsg);
		noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
		noDataText.setText(getResources().getText(R.string.PFChatNoStarChat));
		noDataText.setVisibility(View.GONE);
		loading = (ProgressWheel) view.findViewById(R.id.loading);
		// Publishes the loading wheel in a static utility field, so code outside this fragment can
		// reach the same view.
		com.galnelia.bizchat.utils.Utils.starChatFragmentLoading = loading;
	}

	/* Loads all starred chat messages in the background */
	public void getStartedChatMessageList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					chatStarModelList = new ChatStarMessageModelData()
							.getAllChatMessageModel();
					handler.sendEmptyMessage(0);
				} catch (EwpException e) {
					e.printStackTrace();
					LoggerOnlineOps
							.printLog(
									PlatformConstants.CHAT_TAG,
									"StarredChatFragment: getStartedChatMessageList: Exception: "
											+ EwpException.toString(e
													.getStackTrace()));
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/** set starred chat adapter **/
	private void setStarredChatAdapter() {
		// A null or empty list hides the list view and shows the no-data text. The adapter is
		// built once and afterward given each new list through setData, so the ListView keeps the
		// same adapter across reloads.
		if (chatStarModelList != null && chatStarModelList.size() > 0) {
			noDataText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			if (starredAdapter == null) {
				starredAdapter = new ChatStarredAdapter(mContext,
						starredChatFragment, chatStarModelList,
						EdApplication.HELVETICA_NEUE);
				mListView.setAdapter(starredAdapter);
			} else {
				starredAdapter.setData(chatStarModelList);
				starredAdapter.notifyDataSetChanged();
			}

		} else {
			mListView.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads only for resultCode 100 with MessageType "1" or "2", sent from another device, and
	 * carrying a ReplyMessageId that is neither empty nor the empty UUID. A missing DeviceId
	 * defaults to the empty UUID string before the comparison with this device's id. Results from
	 * this device or without a reply id are ignored.
	 */
	class MessageResultReceiver extends ResultReceiver {
		public MessageResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, final Bundle resultData) {
			if (resultCode == 100) {
				if (resultData != null
						&& resultData.getString("MessageType") != null
						&& (resultData.getString("MessageType").equalsIgnoreCase("1")
								|| resultData.getString("MessageType").equalsIgnoreCase("2"))) {
					try {
						if (!resultData.getString("DeviceId",
								Utils.emptyUUIDString()).equalsIgnoreCase(
								EwpSession.getSharedInstance().getDeviceId())) {
							String replyMessageId = resultData
									.getString("ReplyMessageId");
							if (!TextUtils.isEmpty(replyMessageId)
									&& !replyMessageId.equalsIgnoreCase(Utils
											.emptyUUIDString())) {
								getStartedChatMessageList();
							}
						}
					} catch (Exception e) {
						// Exceptions here are logged and the result is dropped without a reload.
						LoggerOnlineOps
								.printLog(
										PlatformConstants.CHAT_TAG,
										"ChatMessageGroupDetails: MessageResultReceiver: MessgetType =4 Exception:  "
												+ EwpException
														.toString(e
																.getStackTrace()));
					}
				}
			}
		}
	}

	@Override
	public void onSuccess(String action, Object data) {
		try {
			if (action.equalsIgnoreCase("downloadAttachmentInByte")
					|| action.equalsIgnoreCase("downloadCopiedAttachmentInByte")) {
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loading.setVisibility(View.GONE);
						}
					});

					Map<String, Object> map = (Map<String, Object>) data;
					String thumbnailId = map.get("ThumbnailId").toString()
							.replace("ThumbnailId:", "").trim();

					docFileName = map.get("DocFileName").toString()
							.replace("DocFileName:", "").trim();
					InputStream docInputStream = (InputStream) map
							.get("DocInputStream");
					// Arguments are read by position and must match the indexes DownloadFile uses:
					// 0 file name, 1 stream, 2 directory type, 3 thumbnail id, 4 the action name.
					// The action name later tells a copy apart from an open.
					new DownloadFile().execute(docFileName, docInputStream,
							com.galnelia.bizchat.utils.Utils.DIR_CHAT,
							thumbnailId, action);
				} catch (Exception e) {
					e.printStackTrace();
					LoggerOnlineOps
							.printLog(
									PlatformConstants.CHAT_TAG,
									"StarredChatFragment: onSuccess: DOWNLOAD_ATTACHMENT Exception: "
											+ EwpException.toString(e
													.getStackTrace()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: onSuccess: DOWNLOAD_ATTACHMENT Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
	}

	@Override
	public void onFailure(String action, Object error) {
		// Clears the shared ScreenName and hides the spinner through post, which queues the change
		// on the UI thread whatever thread calls this.
		com.galnelia.bizchat.utils.Utils.ScreenName = "";
		loading.post(new Runnable() {
			public void run() {
				loading.setVisibility(View.GONE);
			}
		});

		// Only EwpException errors produce a message, which ReportingError turns into text. The
		// two token-failure results and an empty message show no dialog, and isAdded keeps the
		// dialog from going to an activity this fragment has left.
		if (error instanceof EwpException) {
			EwpException exception = (EwpException) error;
			// Notifying the error.
			final String finalStrMessage;
			finalStrMessage = new ReportingError(getActivity())
					.checkResponse(exception);
			// Checking for login token .
			if (!("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage))
					&& !("INVALID_TOKEN_INFO"
							.equalsIgnoreCase(finalStrMessage))) {
				if (isAdded()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!finalStrMessage.equals(""))// empty message
															// is not displayed
								com.galnelia.bizchat.utils.Utils.alertDialog(
										getActivity(),
										"",
										com.galnelia.bizchat.utils.Utils
												.actionBarTitle(
														finalStrMessage)
												.toString());
						}
					});
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the pause only when the loading wheel is not showing, so a pause during a visible
		// load does not cause a second reload on resume.
		if (loading != null && !loading.isShown())
			isFromOnPause = true;
	}

	@Override
	public void onResume() {
		// Reloads without the spinner after a pause, and only while StarredFragment.index is 0.
		// notifyDataSetChanged redraws the current rows right away, before the background load
		// replaces them.
		if (StarredFragment.index == 0 && isFromOnPause) {
			initStarredChatFragment(false);
			if (starredAdapter != null)
				starredAdapter.notifyDataSetChanged();
			isFromOnPause = false;
		}
		super.onResume();
	}

	@Override
	public void updateUI(Object updateObject) {
		ArrayList<SyncOp> syncOpList = (ArrayList<SyncOp>) updateObject;
		if (syncOpList == null || syncOpList.size() == 0)
			return;
		boolean isStarDataUpdate = false;
		for (int i = 0; i < syncOpList.size(); i++) {

			SyncOp sync = syncOpList.get(i);
			String tableName = sync.getTableName();
			String opType = sync.getOpType();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: updateUI: Auto_Refresh: tableName :"
									+ tableName + "  OpType : " + opType);
			// Logs the action type of chat-action rows before the matching below.
			if (sync.getTableName().equalsIgnoreCase("syncchataction")) {
				LoggerOnlineOps
						.printLog(
								PlatformConstants.CHAT_TAG,
								"StarredChatFragment: updateUI: Auto_Refresh:  ActionType: "
										+ sync.getColumnValues().get(
												"ActionType"));
			}
			if (tableName.equalsIgnoreCase("ChatMessageMarker")
					|| (tableName.equalsIgnoreCase("ChatMessage") && opType
							.equalsIgnoreCase("update"))
					|| (tableName.equalsIgnoreCase("ChatThread") && opType
							.equalsIgnoreCase("update"))
					|| (tableName.equalsIgnoreCase("ChatRoom") && opType
							.equalsIgnoreCase("delete"))) {
				isStarDataUpdate = true;
			}

			else if (tableName.equalsIgnoreCase("ChatRoomMember")) {
				// A missing ChatRoomId reloads; with MemberType "1", only a row for the current
				// user reloads; any other member type reloads.
				String memberType = sync.getColumnValues().get(
						"MemberType");
				String privKeyForChatRoom = sync.getColumnValues()
						.get("ChatRoomId");
				String userID = EwpSession.getSharedInstance().getUserId()
						.toString();
				if (TextUtils.isEmpty(privKeyForChatRoom))
					isStarDataUpdate = true;
				else if (memberType.equalsIgnoreCase("1")) {
					if (!TextUtils.isEmpty(sync.getColumnValues().get(
							"MemberId"))
							&& sync.getColumnValues().get(
									"MemberId").equalsIgnoreCase(userID))
						isStarDataUpdate = true;
				} else
					isStarDataUpdate = true;
			}

			else if (tableName.equalsIgnoreCase("SyncchatAction")
					&& (sync.getColumnValues().get("ActionType")
							.equalsIgnoreCase("1")
					|| sync.getColumnValues().get("ActionType")
							.equalsIgnoreCase("2")
					|| sync.getColumnValues().get("ActionType")
							.equalsIgnoreCase("7"))) {
				isStarDataUpdate = true;
			} else if (tableName.equalsIgnoreCase("PFThumbnail"))
				isStarDataUpdate = true;
		}
		LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
				"StarredChatFragment: updateUI: Auto_Refresh: isStarDataUpdate: " + isStarDataUpdate);
		if (isStarDataUpdate)
			getStartedChatMessageList();
	}

	/**
	 * Registered for "REFRESH_UI_NTP"; each broadcast reloads the whole list.
	 */
	public class UpdateUIOnTimeChanged extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getStartedChatMessageList();
		}
	}

	/**
	 * Handles attachment taps broadcast under the host activity's class name, subject to the
	 * shared 1000 ms tap guard. It checks that ThumbnailId is a canonical UUID and that
	 * DocFileName has no path parts, and returns before changing any state if either check fails.
	 * A file already at the original path is opened directly. Otherwise it is downloaded when a
	 * network is available, or a no-network alert is shown.
	 */
	public class MediaItemClickedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps the context that came with the broadcast; later dialogs and unregister calls
			// in this fragment use mContext.
			mContext = context;
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000f)
				return;
			mLastClickTime = SystemClock.elapsedRealtime();

			try {
				String thumbIdExtra = intent.getStringExtra("ThumbnailId");
				String docFileNameExtra = intent.getStringExtra("DocFileName");
				if (!isThumbnailId(thumbIdExtra)
						|| !isPlainFileName(docFileNameExtra)) {
					LoggerOnlineOps
							.printLog(
									PlatformConstants.CHAT_TAG,
									"StarredChatFragment: MediaItemClickedReceiver: invalid attachment reference");
					return;
				}
				clickedThumbId = thumbIdExtra;
				docFileName = docFileNameExtra;
				boolean isCopiedAttachment = false;
				// A missing MediaType extra defaults to key 1. OperationType "copy_attachment", in
				// any letter case, selects the copied-attachment download.
				int mediaTypeKey = intent.getIntExtra("MediaType", 1);
				String operationType = intent
						.getStringExtra("OperationType");

				if (!TextUtils.isEmpty(operationType)
						&& "copy_attachment".equalsIgnoreCase(operationType)) {
					isCopiedAttachment = true;
				} else
					isCopiedAttachment = false;

				mType = MediaType.keyToEnum(mediaTypeKey);
				File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(
						com.galnelia.bizchat.utils.Utils.DIR_CHAT,
						clickedThumbId, docFileName));

				if (!file.exists()) {
					if (NetworkConnectivityHandler.IsAnyNetworkConnected())
						downloadMedia(isCopiedAttachment);
					else
						com.galnelia.bizchat.utils.Utils
								.alertDialog(
										mContext,
										"",
										mContext.getResources()
												.getString(
														R.string.ServerNoNetworkConnectionMob));

				} else {
					com.galnelia.bizchat.utils.Utils.openFile(getActivity(),
							file.toString(), docFileName, clickedThumbId,
							mType, ChatGroupMessageThread.class.getName());
				}

			} catch (Exception e) {
				e.printStackTrace();
				LoggerOnlineOps
						.printLog(
								PlatformConstants.CHAT_TAG,
								"StarredChatFragment: MediaItemClickedReceiver: Exception: "
										+ EwpException.toString(e
												.getStackTrace()));
			}
		}
	}

	/**
	 * Accepts only text that UUID parsing reads back unchanged, ignoring case. UUID.fromString is
	 * lenient about short groups: "1-2-3-4-5" parses but prints as
	 * "00000001-0002-0003-0004-000000000005", so it is rejected. Null, empty or unparsable text
	 * returns false.
	 */
	private static boolean isThumbnailId(String value) {
		if (TextUtils.isEmpty(value))
			return false;
		try {
			return UUID.fromString(value).toString().equalsIgnoreCase(value);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Empty or null names are accepted. Otherwise new File(name).getName() keeps only the last
	 * path component, so any separator makes it differ: "a/b.pdf" gives "b.pdf" and is rejected,
	 * "b.pdf" passes, and "." and ".." are rejected explicitly.
	 */
	private static boolean isPlainFileName(String name) {
		if (TextUtils.isEmpty(name))
			return true;
		return name.equals(new File(name).getName()) && !".".equals(name)
				&& !"..".equals(name);
	}

	/** Method to Download File **/
	public void downloadMedia(boolean isCopiedAttachment) {
		try {
			if (PermissionManager
					.checkPermission(
							getActivity(),
							"android.permission.WRITE_EXTERNAL_STORAGE")) {
				if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loading.setVisibility(View.VISIBLE);
						}
					});
					if (isCopiedAttachment)
						UploadAttachmentService.getInstance(mContext)
								.downloadCopiedAttachmentInByte(
										UUID.fromString(clickedThumbId), this,
										PlatformConstants.CHAT_TAG);
					else
						UploadAttachmentService.getInstance(getActivity())
								.downloadAttachmentInByte(
										UUID.fromString(clickedThumbId), true,
										this, PlatformConstants.CHAT_TAG);
				} else
					com.galnelia.bizchat.utils.Utils
							.alertDialog(
									mContext,
									"",
									getResources()
											.getString(
													R.string.ServerNoNetworkConnectionMob));
			} else
				PermissionManager.requestPermission(getActivity(),
						"android.permission.WRITE_EXTERNAL_STORAGE",
						125);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(
							PlatformConstants.CHAT_TAG,
							"StarredChatFragment: downloadMedia: Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
	}

	@Override
	public void updateProgress(String s, String s1, int i) {

	}

	/**
	 * Writes a downloaded stream to disk off the UI thread, then on the UI thread opens it or
	 * records it as the copied attachment. The five execute arguments are read by position, in the
	 * order onSuccess passes them.
	 */
	class DownloadFile extends AsyncTask<Object, String, String> {
		InputStream inputStream;
		String dirType;
		String thumbId = "";
		String isCopiedAttachment = "";
		String displayFilename = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... f_url) {
			inputStream = (InputStream) f_url[1];
			dirType = f_url[2].toString();
			thumbId = f_url[3].toString();
			isCopiedAttachment = f_url[4].toString();
			String destinationPath = "";
			try {
				destinationPath = com.galnelia.bizchat.utils.Utils
						.saveInputStreamData(inputStream, f_url[0].toString(),
								dirType, thumbId);
			} catch (IOException e) {
				e.printStackTrace();
				LoggerOnlineOps
						.printLog(
								PlatformConstants.CHAT_TAG,
								"StarredChatFragment: DownloadFile: doInBackground Exception: "
										+ EwpException.toString(e
												.getStackTrace()));
				// On a write failure, the file named by AttachmentUtil.filePath, if any, is
				// deleted. The sentinel "IOException" is returned, and onPostExecute checks for
				// it.
				if (!TextUtils.isEmpty(AttachmentUtil.filePath))
					new File(AttachmentUtil.filePath).delete();
				return "IOException";
			}
			return destinationPath;
		}

		/**
		 * Opens the saved file or stores it as the copied attachment
		 * */
		@Override
		protected void onPostExecute(String destinationFilePath) {
			super.onPostExecute(destinationFilePath);
			// Skips all UI work if the fragment was detached while the file was being written.
			if (!isAdded())
				return;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loading.setVisibility(View.GONE);
				}
			});
			if ("IOException".equalsIgnoreCase(destinationFilePath)) {
				com.galnelia.bizchat.utils.Utils
						.alertDialog(
								getActivity(),
								"",
								getResources()
										.getString(
												R.string.ServerNoNetworkConnectionMob));
			} else {
				// The action name carried over from onSuccess decides the outcome. A
				// copied-attachment download is stored in the session as "fileName:path"; anything
				// else is opened with the current docFileName and mType.
				if ("downloadCopiedAttachmentInByte"
						.equalsIgnoreCase(isCopiedAttachment)) {
					EwpSession.setCopiedAttachment(AttachmentUtil
							.getFilename(destinationFilePath)
							+ ":"
							+ destinationFilePath);
				} else {
					com.galnelia.bizchat.utils.Utils.openFile(getActivity(),
							destinationFilePath, docFileName, thumbId, mType,
							ChatGroupMessageThread.class.getName());
				}
			}
		}
	}

	/**
	 * Linear scan matching by chat message id with equals, so duplicates are judged by id alone
	 * and case-sensitively; used before a newly starred message is inserted.
	 */
	private boolean checkIfStarItemIsAlreadyAdded(ChatStarModel model) {
		boolean isItemAdded = false;
		for (int i = 0; i < chatStarModelList.size(); i++) {
			if (chatStarModelList.get(i).getChatMessageId()
					.equals(model.getChatMessageId())) {
				isItemAdded = true;
				break;
			}
		}
		return isItemAdded;
	}

	/**
	 * Applies "CALL_STAR_MESSAGE" broadcasts according to Type. REMOVE_ITEM drops every entry of
	 * the given thread, and REFRESH_FRAGMENT reloads everything. Any other type reads
	 * "chatMessageId" and "star" and adds or removes that one message in place. The reload path
	 * redraws when its load finishes, and the other paths end in setStarredChatAdapter.
	 */
	class ReceiverForChatStarMessage extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mContext = context;
			if (intent != null) {
				String type = intent.getStringExtra("Type");
				LoggerOnlineOps
						.printLog(
								PlatformConstants.CHAT_TAG,
								"StarredChatFragment: ReceiverForChatStarMessage: Auto_Refresh: type :"
										+ type);
				if (PlatformConstants.REMOVE_ITEM.equalsIgnoreCase(type)) {
					String chatThreadId = intent.getStringExtra("chatThreadId");
					LoggerOnlineOps
							.printLog(
									PlatformConstants.CHAT_TAG,
									"StarredChatFragment: ReceiverForChatStarMessage: Auto_Refresh: REMOVE_MENTION_ITEM chatThreadId: "
											+ chatThreadId);
					// With no list loaded yet, nothing is removed and the no-data text is shown.
					if (chatStarModelList != null)
					for (Iterator<ChatStarModel> iter = chatStarModelList
							.iterator(); iter.hasNext();) {
						ChatStarModel element = iter.next();
						if (element.getChatThreadId().equalsIgnoreCase(
								chatThreadId)) {
							iter.remove();
						}
					}
					setStarredChatAdapter();
				} else if (PlatformConstants.REFRESH_FRAGMENT.equalsIgnoreCase(type)) {
					getStartedChatMessageList();
				} else {
					try {
						Bundle bundle = intent.getExtras();
						Object objMessageId = bundle.get("chatMessageId");
						Object objIsStarred = bundle.get("star");
						String messageId = objMessageId.toString();
						String stared = objIsStarred.toString();
						// Missing extras or a null list throw here, before any change, and are
						// caught below with the list left as it was.
						int size = chatStarModelList.size();
						// "true", in any letter case, means starred: the message is fetched from
						// the starred store, appended only if its id is new, and the list is
						// resorted. Any other value removes the first entry whose id matches,
						// ignoring case.
						if ("true".equalsIgnoreCase(stared)) {
							ChatStarModel chatMessageModel = new ChatStarMessageModelData()
									.fetchChatStarredMessageModelByMessageId(UUID
											.fromString(messageId));
							if (chatMessageModel != null) {
								if (!checkIfStarItemIsAlreadyAdded(chatMessageModel))
									chatStarModelList.add(chatMessageModel);
								try {
									// Sorts newest first by createdAt, with null dates placed
									// after dated entries. A sort exception is logged and
									// the list is shown in its current order.
									Collections.sort(chatStarModelList,new Comparator<ChatStarModel>() {
												@Override
												public int compare(ChatStarModel o1,ChatStarModel o2) {
													// For example, entries created at 10:00 and 11:00
													// sort as 11:00, then 10:00.
													if (o2.getCreatedAt() != null && o1.getCreatedAt() != null)
														return o2.getCreatedAt().compareTo(o1.getCreatedAt());
													else if (o1.getCreatedAt() != null)
														return -1;
													else if (o2.getCreatedAt() != null)
														return 1;
													else
														return 0;
												}
											});
								} catch (Exception ex) {
									ex.printStackTrace();
									LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,
													"StarredChatFragment: ReceiverForChatStarMessage:  Collections.sort Exception: "
															+ EwpException.toString(ex.getStackTrace()));
								}
							}
						} else {
							for (int i = 0; i < size; i++) {
								if (messageId
										.equalsIgnoreCase(chatStarModelList.get(
												i).getChatMessageId())) {
									// The break is needed because removing shifts later entries
									// down while the loop bound stays at the original size.
									chatStarModelList.remove(i);
									break;
								}
							}
						}
						setStarredChatAdapter();
					} catch (Exception e) {
						e.printStackTrace();
						LoggerOnlineOps
								.printLog(
										PlatformConstants.CHAT_TAG,
										"StarredChatFragment: ReceiverForChatStarMessage: Exception: "
												+ EwpException
														.toString(e
																.getStackTrace()));
					}
				}

			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
