package com.galnelia.bizchat.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupBaseActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ChatThumbanilAddModel;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Screen for picking employees, departments, teams or locations and creating an ad hoc chat thread
 * from them, both locally and on the server.
 */
public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback,
		UpdateUICallback {

	private RecyclerView rvSelectionRow;
	private TextView textNoSearchDataMsg;
	private TextView textNoDataMsg;
	private ProgressWheel loading;
	private RelativeLayout relativePanel;
	private EditText mSearchView;
	private ListView mListView;
	private LinearLayout searchWidgetLayout;
	private ImageView searchBackPress;
	private ToggleButton employeeButton;
	private ToggleButton departmentButton;
	private ToggleButton locationButton;
	private ToggleButton teamButton;
	private LinearLayout rvSelectionRowPanel;
	private LinearLayout llEmpTeamLocDeptHeader;
	private ImageView imgDone;
	private SelectionRowItemClickReceiver itemClickReceiver;

	private SelectRecipientsAdapter selectRecipientsAdapter;
	private List<BaseModel> selectedEmployees;
	private List<String> removedEmployees;
	private List<BaseModel> selectedDepartment;
	private List<BaseModel> selectedTeam;
	private List<BaseModel> selectedLocation;
	List<ChatContacts> memberList;
	ArrayList<ChatContacts> contactList;
	ArrayList<ChatContacts> copyOfContactList;
	ArrayList<UUID> AlreadyEmp;
	ArrayList<UUID> AlreadyTeam;
	ArrayList<UUID> AlreadyDpt;
	ArrayList<UUID> AlreadyLoc;
	LinearLayout layout = null;
	private String threadname;
	String fromWhere;
	ChatMessageModel forwardChatMessageModel= null;
	private List<BaseModel> unCheckedUserList = null;
	/**
	 * Holds the empty UUID until createNewThread assigns a fresh id.
	 */
	private String chatThreadId = Utils.emptyUUIDString();

	/***** create thread ****/

	public void createNewThread(String threadTitle, boolean isOneToOneThread, boolean isCustom) {

		// Nothing is created locally or sent while a downtime record exists; the user only sees
		// the dialog.
		if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
			com.galnelia.bizchat.utils.Utils.downtimeDialog(this, null);
			return;
		}

		List<AddChatThreadMember> chatThreadMembers = new ArrayList<>();
		try {
			ChatThreadDataService chatThreadDS = new ChatThreadDataService();
			ChatThreadAndMembersDetails chatThreadDetails = new ChatThreadAndMembersDetails();

			// The device UTC clock is mapped onto the synced accurate time, so thread timestamps
			// agree with the server's.
			String accurateUTCDateString = com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(
					TimeMapper.getInstance(ChatSelectContactNewActivity.this).getAccurateUTCTimeFromDeviceTime(
							new Date(DeviceToAccurateTimeMapperNew.getInstance(ChatSelectContactNewActivity.this).getDeviceUTCTime())));
			// Stored in the field rather than a local variable because saveImage later names the
			// thumbnail file after it. It must be set before saveImage runs.
			chatThreadId = UUID.randomUUID().toString();
			String userId = EwpSession.getSharedInstance().getStringUserId();
			String tenantId = EwpSession.getSharedInstance().getStringTenantId();
			// setting up thread parameters
			chatThreadDetails.setChatThreadId(chatThreadId);
			chatThreadDetails.setThreadName(threadname);
			chatThreadDetails.setDefaultThreadName(threadname);
			chatThreadDetails.setModifiedBy(userId);
			chatThreadDetails.setModifiedDate(accurateUTCDateString);

			chatThreadDetails.setTenantId(tenantId);
			chatThreadDetails.setSystemThreadName(threadTitle);
			chatThreadDetails.setThreadType(ChatThreadType.ADHOC.getId());
			chatThreadDetails.setOneToOne(isOneToOneThread);
			chatThreadDetails.setCustomThreadName(isCustom);
			int n = contactList.size();
			// Has one more slot than there are contacts. The last slot is filled only when the
			// current user is not already among the contacts; otherwise it stays null.
			ChatThreadMember[] chatThreadMember = new ChatThreadMember[contactList
					.size() + 1];
			boolean isContains = false;
			for (int i = 0; i < n; i++) {
				ChatThreadMember chatMemberDS = new ChatThreadMember();
				chatMemberDS.setChatThreadId(chatThreadId);
				String memberId = UUID.randomUUID().toString();
				chatMemberDS.setChatThreadMemberId(memberId);
				chatMemberDS.setReceiverId(contactList.get(i).recuuId);
				chatMemberDS.setReceiverType(contactList.get(i).recType);
				// The current user counts as present if any contact's empuserId matches the
				// session user id, ignoring case.
				if (contactList.get(i).empuserId.equalsIgnoreCase(EwpSession.getSharedInstance().getUserId().toString())) {
					isContains = true;
				}
				chatMemberDS.setCreatedBy(userId);
				chatMemberDS.setUpdatedBy(userId);
				chatMemberDS.setCreatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
				chatMemberDS.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());

				chatMemberDS.setTenantId(tenantId);
				chatMemberDS.setRemoved(false);
				chatThreadMember[i] = chatMemberDS;

				AddChatThreadMember addChatThreadMember = new AddChatThreadMember();
				addChatThreadMember.setMemberName(contactList.get(i).memberName);
				// The same generated id goes into the local member row and the server member
				// entry, so the two records refer to one member.
				addChatThreadMember.setChatThreadMemberId(memberId);
				addChatThreadMember.setReceiverType(contactList.get(i).recType);
				addChatThreadMember.setReceiverId(contactList.get(i).recuuId);

				chatThreadMembers.add(addChatThreadMember);

			}
			// Makes sure the creator is always a member, both in the local member array and in the
			// list sent to the server.
			if (!isContains) {
				AddChatThreadMember addChatThreadMember = new AddChatThreadMember();
				addChatThreadMember.setMemberName(EwpSession.getSharedInstance().getUserName());
				String memberId = UUID.randomUUID().toString();
				addChatThreadMember.setChatThreadMemberId(memberId);
				addChatThreadMember
						.setReceiverType(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId());
				addChatThreadMember.setReceiverId(EwpSession.getSharedInstance().getUserId().toString());
				chatThreadMembers.add(addChatThreadMember);

				ChatThreadMember chatMemberDS = new ChatThreadMember();
				chatMemberDS.setChatThreadId(chatThreadId);
				chatMemberDS.setChatThreadMemberId(UUID.randomUUID().toString());
				String senderId = EwpSession.getSharedInstance().getStringUserId();
				chatMemberDS.setReceiverId(senderId);
				chatMemberDS
						.setReceiverType(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId());
				// This overrides the random id set a few lines up, so the creator's local member
				// row and the server member entry share one member id.
				chatMemberDS.setChatThreadMemberId(memberId);
				chatMemberDS.setCreatedBy(userId);
				chatMemberDS.setUpdatedBy(userId);
				chatMemberDS.setCreatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
				chatMemberDS.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
				chatMemberDS.setTenantId(tenantId);
				chatMemberDS.setRemoved(false);
				chatThreadMember[contactList.size()] = chatMemberDS;
			}


			// The array may hold a null last entry, as noted where it is sized.
			chatThreadDetails.setChatThreadMemberDetailList(chatThreadMember);
			// insert thread and members to local
			chatThreadDS.insertChatThreadData(chatThreadDetails);
			ChatThumbanilAddModel chatThumbanilAddModel  = new ChatThumbanilAddModel();
			chatThumbanilAddModel.setThumbnailId(UUID.randomUUID().toString());

			AddChatThreadAndMembers addChatThreadAndMembers = new AddChatThreadAndMembers();
			addChatThreadAndMembers.setThreadId(chatThreadId);
			addChatThreadAndMembers.setThreadName(threadname);
			addChatThreadAndMembers.setThreadType(ChatThreadType.ADHOC.getId());
			addChatThreadAndMembers.setThreadMembers(chatThreadMembers);
			try {
				// Escapes every double quote in the thread name so it can sit inside the
				// hand-built JSON below. quoteReplacement is needed because a backslash in a
				// replacement string is otherwise special. For example, My "Team" becomes My
				// \"Team\". The field is reassigned, so the Singleton and the intent extras get
				// the escaped name, while the local thread row, already inserted, keeps the raw
				// name.
				threadname = threadname.replaceAll("\"", java.util.regex.Matcher.quoteReplacement("\\\""));

				// The first message of a NEWTHREAD type carries the thread metadata as JSON.
				// OneToOne is written as the string "true" or "false", and Time is a fixed value.
				String messageText = "{\"ThreadName\":\"" + threadname + "\","
						+ "\"AddedBy\":\""
						+ EwpSession.getSharedInstance().getUserId() + "\", "
						+ "\"AddedByName\":\""
						+ EwpSession.getSharedInstance().getUserName()
						+ "\"," + "\"Time\":\"0001-01-01T00:00:00\","
						+ "\"OneToOne\":\"" + isOneToOneThread + "\"" + "}";

				try {
					String chatMessageId = UUID.randomUUID().toString();
					String chatMessageReceiverId = UUID.randomUUID().toString();
					callCreateAndSendMessageAPI(messageText, chatMessageId, chatMessageReceiverId
							, addChatThreadAndMembers, 0, chatThreadId);

				} catch (Exception e) {
					// A failure in storing or sending is only logged; the thread screen still
					// opens.
					Log.e("Error", "Error" + EwpException.toString(e.getStackTrace()));
				}

			} catch (Exception e) {
				Log.e("Error", "Error" + EwpException.toString(e.getStackTrace()));
			}

			// Stored before the thread screen starts, so that screen can read the name and the
			// one-to-one flag.
			Singleton.setThreadName(threadname);
			Singleton.setIsOnetoOneFlag(isOneToOneThread);
			// Only group threads get a saved thumbnail; one-to-one threads skip this.
			if(!isOneToOneThread){
				saveImage();
			}
			Intent i = new Intent(getApplicationContext(),
					ChatGroupMessageThread.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("ThreadName", threadname);
			i.putExtra("ThreadType", ChatThreadType.ADHOC.getId());
			i.putExtra("ThreadID", chatThreadId);
			i.putExtra("IsActive", true);
			i.putExtra("IsOneToOne", isOneToOneThread);
			i.putExtra("IsCustom", isCustom);
			i.putExtra("FROM", "ChatNewMessage");
			i.putExtra("IsNewThread", "NewThread");
			// fromWhere must be non-null here. When the picker was opened from the forward screen,
			// the message being forwarded travels on to the new thread, and the forward screen is
			// closed so Back does not return to it.
			if(fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName()) && forwardChatMessageModel != null){
				i.putExtra("forwardChatMessageModel", forwardChatMessageModel);
				if(ChatForwardActivity.chatForwardActivity !=null){
					ChatForwardActivity.chatForwardActivity.finish();
				}

			}
			startActivity(i);
			// Closes the picker so Back from the thread does not return to it.
			finish();
		} catch (Exception e) {
			Log.e("Error", "Error" + EwpException.toString(e.getStackTrace()));
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatSelectContactNewActivity: createNewThread: Exception: "+ EwpException.toString(e.getStackTrace()));
		}
	}
	private void saveImage() {
		// Group thumbnail, as Base64. When it is null, no image file is written.
		String thumbname = com.galnelia.bizchat.utils.Utils.thumbnailAddAndUpdateModel.getThumbnailBase64String();
		if(thumbname !=null){
		// The flag value 0 is Base64.DEFAULT.
		byte[] b = Base64.decode(thumbname, 0);
		InputStream targetStream = new ByteArrayInputStream(b);
		Bitmap bitmap = BitmapFactory.decodeStream(targetStream);
		String root = Environment.getExternalStorageDirectory().toString();
		// For example, <external storage>/<DIR_CONNECT>/<DIR_CHAT>/<threadId>.jpg, keyed by the
		// thread id so the thread can find its picture later.
		String profilePath = root + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CONNECT + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CHAT + File.separator+ chatThreadId+".jpg";
		File profilepicpath = new File(profilePath);
		try {
			// createNewFile throws if the parent directories do not exist. The catch below then
			// swallows the error and no image is saved.
			profilepicpath.createNewFile();
			FileOutputStream out = new FileOutputStream(profilepicpath);
			// JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			targetStream.close();
			// Recycled only after compress has written the bytes; the bitmap cannot be used
			// afterwards.
			bitmap.recycle();
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		}
	}

	// stores the new-thread message locally, then creates the thread and sends the message to the server
	private void callCreateAndSendMessageAPI(String message, String chatMessageId, String chatMessageReceiverId,
			AddChatThreadAndMembers addChatThreadAndMembers, int index, String threadId) {
		try {
			Date accurateUTCDate = TimeMapper.getInstance(ChatSelectContactNewActivity.this).getAccurateUTCTimeFromDeviceTime(
					new Date(DeviceToAccurateTimeMapperNew.getInstance(ChatSelectContactNewActivity.this).getDeviceUTCTime()));
			String accurateUTCDateString = Utils.dateAsStringWithoutUTC(accurateUTCDate);
			// The message is written locally as INPROGRESS before any network call, so the new
			// thread shows its first entry while the server request is still pending.
			new ChatMessageData().insertIntoChatMessage(chatMessageId, message, threadId,
					ChatMessageType.NEWTHREAD.getId(), accurateUTCDate, ChatMessageStatus.INPROGRESS,
					null, null, false, null, 0, null, 0);
			new ChatMessageData().insertIntoChatMessageReceiver1(chatMessageId, threadId, chatMessageReceiverId, accurateUTCDate);
			new ChatMessageData().updateChatMessage(accurateUTCDateString, chatMessageId, ChatMessageStatus.INPROGRESS);
			new ChatMessageData().updateChatMessageReceiverAndChatThreadCache(accurateUTCDateString, chatMessageId, threadId);
			// This flag is true only while the detail model is being built and is reset right
			// after.
			com.galnelia.bizchat.utils.Utils.isThreadCreationDone = true;
			AddSendMessageDetailModel sendMessageDetailModel = getMsgDetailModel(addChatThreadAndMembers.getThreadId(),
					chatMessageId, chatMessageReceiverId, accurateUTCDateString, message, null);
			com.galnelia.bizchat.utils.Utils.isThreadCreationDone = false;
			sendMessageDetailModel.setMessageType(ChatMessageType.NEWTHREAD.getId());
			// Set before the request is issued, so other code can tell a thread creation is under
			// way.
			com.galnelia.bizchat.utils.Utils.isThreadCreationInProcess = true;
			// This activity is passed as the RequestCallback that receives the server result.
			new SendMessage().callCreateThreadAndSendMessage(addChatThreadAndMembers, this, sendMessageDetailModel,
					com.galnelia.bizchat.utils.Utils.thumbnailAddAndUpdateModel);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatSelectContactNewActivity: callCreateAndSendMessageAPI: Exception: "+ EwpException.toString(e.getStackTrace()));
		}
	}

	private AddSendMessageDetailModel getMsgDetailModel(String threadId, String chatMessageId, String chatMessageReceiverId,
			String sendDate, String message, ChatThumbanilAddModel chatDocuments) {
		AddSendMessageDetailModel sendMessageDetailModel = new AddSendMessageDetailModel();
		sendMessageDetailModel.setMessage(message);
		sendMessageDetailModel.setMessageType(ChatMessageType.NEWTHREAD.getId());
		sendMessageDetailModel.setIsSenderInternal(true);
		sendMessageDetailModel.setSender(EwpSession.getSharedInstance().getStringUserId());
		sendMessageDetailModel.setThreadId(threadId);
		sendMessageDetailModel.setChatDocuments(chatDocuments);
		sendMessageDetailModel.setSendDate(sendDate);
		sendMessageDetailModel.setDeviceId(EwpSession.getSharedInstance().getDeviceId());
		sendMessageDetailModel.setChatMessageId(chatMessageId);
		sendMessageDetailModel.setChatMessageReceiverId(chatMessageReceiverId);
		sendMessageDetailModel.setThreadType(ChatThreadType.ADHOC.getId());
		// Tells the server whether the send date came from a synced base time or only from the
		// device clock.
		sendMessageDetailModel.setHasNTPDate(DeviceToAccurateTimeMapperNew.isBaseTimeSet);
		return sendMessageDetailModel;
	}

	private void initLists() {
		removedEmployees = new ArrayList<String>();
		selectedEmployees = new ArrayList<BaseModel>();
		// Starts from the ids already marked removed in GroupBaseActivity's static list, so
		// earlier removals carry over into this screen.
		removedEmployees.addAll(GroupBaseActivity.staticEmployeeRemovedIdList);
		selectedDepartment = new ArrayList<BaseModel>();
		selectedTeam = new ArrayList<BaseModel>();
		selectedLocation = new ArrayList<BaseModel>();
		memberList = new ArrayList<ChatContacts>();
		contactList = new ArrayList<ChatContacts>();
		copyOfContactList = new ArrayList<ChatContacts>();
		AlreadyEmp = new ArrayList<UUID>();
		AlreadyTeam = new ArrayList<UUID>();
		AlreadyDpt = new ArrayList<UUID>();
		AlreadyLoc = new ArrayList<UUID>();
		unCheckedUserList = new ArrayList<BaseModel>();

	}

	private void viewInit() {
		rvSelectionRowPanel = (LinearLayout) findViewById(R.id.rvHorizontalPanel);
		itemClickReceiver = new SelectionRowItemClickReceiver();
		try {
			// Registered before the views are looked up, so clicks in the horizontal selection row
			// reach this activity through broadcasts.
			this.registerReceiver(itemClickReceiver, new IntentFilter(com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT));
			rvSelectionRow = (RecyclerView) findViewById(R.id.rvHorizontal);
			textNoSearchDataMsg = (TextView) findViewById(R.id.textNoSearchDataMsg);
			textNoSearchDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
			textNoSearchDataMsg.setTextColor(Color.BLACK);
			textNoDataMsg = (TextView) findViewById(R.id.textNoDataMsg);
			textNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
			loading = (ProgressWheel) findViewById(R.id.loading);
			relativePanel = (RelativeLayout) findViewById(R.id.relativePanel);
			// for search
			mSearchView = (EditText) findViewById(R.id.search_view);
			mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
			mSearchView.setHint(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
			mListView = (ListView) findViewById(R.id.list);
			searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
			searchWidgetLayout.setVisibility(View.GONE);
			searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
			selectRecipientsAdapter = new SelectRecipientsAdapter(this, "");
			QuickScroll quickScroll = (QuickScroll) findViewById(R.id.quickscroll);
			layout = (LinearLayout) AllFragment.createAlphabetTrack(getApplicationContext(), EdApplication.HELVETICA_NEUE);
			quickScroll.init(-1, mListView, layout, selectRecipientsAdapter,
					0);
			quickScroll.setFixedSize(2);
			relativePanel.addView(layout);

			// selection on tools bar views

			employeeButton = (ToggleButton) findViewById(R.id.employeeBtn);
			employeeButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
			employeeButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonEmployees)));
			// Employees is the tab selected when the screen opens; the other three tabs start
			// unchecked.
			employeeButton.setChecked(true);
			// 1 + 16 is Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, which is 17, the same
			// as Gravity.CENTER.
			employeeButton.setGravity(1 + 16);
			departmentButton = (ToggleButton) findViewById(R.id.departmentBtn);
			departmentButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
			departmentButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonDepartments)));
			departmentButton.setChecked(false);
			departmentButton.setGravity(1 + 16);
			locationButton = (ToggleButton) findViewById(R.id.locationBtn);
			locationButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
			locationButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonLocations)));
			locationButton.setChecked(false);
			locationButton.setGravity(1 + 16);
			teamButton = (ToggleButton) findViewById(R.id.teamBtn);
			teamButton.setTextOn(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
			teamButton.setTextOff(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.CommonTeams)));
			teamButton.setChecked(false);
			teamButton.setGravity(1 + 16);
			llEmpTeamLocDeptHeader = (LinearLayout) findViewById(R.id.llempteamlocdeptheader);
			imgDone = (ImageView) findViewById(R.id.img_Done);
			imgDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.galnelia.bizchat.utils.Utils.hideKeyboard(ChatSelectContactNewActivity.this);
					// The keyboard is hidden before the selection is confirmed.
					menuDone();
				}
			});

		} catch (Exception e) {
			Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatSelectContactNewActivity: viewInit: Exception: "+ EwpException.toString(e.getStackTrace()));
		}

	}

}
