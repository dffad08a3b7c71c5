package com.galnelia.bizchat.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadQuickViewDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Screen for picking chat recipients; its result depends on fromWhere, which names the calling
 * screen's class. Some callers get extras back, and others trigger a one-to-one or group chat.
 */
public class ChatSelectContactNewActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback, UpdateUICallback {
	
    private List<BaseModel> deptLocTeamList = null;

	private boolean isContactUpdated = false;
	private EditText mSearchView;

	private ListView mListView;
	Context mContext;
	private SelectRecipientsAdapter selectRecipientsAdapter;
	private List<BaseModel> selectedLocation;
	private List<BaseModel> selectedTeam;
	/**
	 * Entity ids of locations and teams that were already members when the screen opened. They are
	 * filled only when the caller is ChatMessageGroupDetails or ChatManageRoomActivity.
	 */
	ArrayList<UUID> AlreadyLoc, AlreadyTeam;

	/**
	 * Checks list rows for recipients with recType 6. A null deptLocTeamList or a malformed
	 * recuuId throws, which the catch logs and which ends marking early.
	 */
	public void setViewForLoc() {
		try {
			if (fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
				// The existing-members screens seed from memberList; any other caller seeds from
				// contactList.
				if (memberList != null) {
					for (int i = 0; i < memberList.size(); i++) {
						if (memberList.get(i).recType == 6) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.
										get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									// Matching is by entity id string, so a repeated member is
									// added to selectedLocation once.
									if (!isItemContains(selectedLocation, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedLocation.add(deptLocTeamList.get(j));
										AlreadyLoc.add(deptLocTeamList.get(j).getEntityId());
									}
								}
								// Row j is checked by position, so list rows must be in
								// deptLocTeamList order.
								for (int k = 0; k < selectedLocation.size(); k++) {
									if (selectedLocation.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}
				}
			} else {
				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {
						if (contactList.get(i).recType == 6) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.
										get(j).getEntityId().equals(UUID.fromString(contactList.get(i).recuuId))) {
									if (!isItemContains(selectedLocation, deptLocTeamList.get(j).getEntityId().toString()))
										selectedLocation.add(deptLocTeamList.get(j));
								}
								for (int k = 0; k < selectedLocation.size(); k++) {
									if (selectedLocation.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setViewForLoc: Exception: " +
					EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Same as setViewForLoc, but for recType 3 entries, selectedTeam and AlreadyTeam.
	 */
	public void setViewForTeam() {
		try {
			if (fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName()) || fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
				if (memberList != null) {
					for (int i = 0; i < memberList.size(); i++) {
						if (memberList.get(i).recType == 3) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.
										get(j).getEntityId().equals(UUID.fromString(memberList.get(i).recuuId))) {
									if (!isItemContains(selectedTeam, deptLocTeamList.get(j).getEntityId().toString())) {
										selectedTeam.add(deptLocTeamList.get(j));
										AlreadyTeam.add(deptLocTeamList.get(j).getEntityId());
									}
								}
								for (int k = 0; k < selectedTeam.size(); k++) {
									if (selectedTeam.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}
				}
			} else {

				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {
						if (contactList.get(i).recType == 3) {
							for (int j = 0; j < deptLocTeamList.size(); j++) {
								if (deptLocTeamList.get(j).getEntityId().equals(UUID.fromString(contactList.get(i).recuuId))) {
									if (!isItemContains(selectedTeam, deptLocTeamList.get(j).getEntityId().toString()))
										selectedTeam.add(deptLocTeamList.get(j));
								}

								for (int k = 0; k < selectedTeam.size(); k++) {
									if (selectedTeam.get(k).getEntityId().equals(deptLocTeamList.get(j).getEntityId())) {
										mListView.setItemChecked(j, true);
									}
								}
							}
							selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
							selectRecipientsAdapter.notifyDataSetChanged();
						}

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: setViewForTeam: Exception: " +
					EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * Ends the selection. Picker callers get the chosen contactList back as a result, and the
	 * new-message flow opens or creates a thread.
	 */
	public void menuDone() {
		try {
			if (fromWhere.equals(ChatMessageGroupDetails.class.getSimpleName())
					|| fromWhere.equalsIgnoreCase(ChatAddRoom.class.getSimpleName())) {
				if (fromWhere.equals(ChatAddRoom.class.getSimpleName())) {
					Intent intent = new Intent();
					// Room settings come from this screen's own launch extras and are passed
					// straight back. Missing extras throw, and the catch logs them.
					intent.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
					intent.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
					intent.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
					intent.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
					intent.putParcelableArrayListExtra("SelectedList", contactList);
					intent.putExtra("DetailFlag", "Yes");
					// Result code 5 answers room screens; 1 answers ChatMessageGroupDetails.
					setResult(5, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("SelectedList", contactList);
					intent.putExtra("DetailFlag", "Yes");
					intent.putExtra("isContactUpdated", isContactUpdated);
					setResult(1, intent);
				}
				finish();
			} else if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class.getSimpleName())) {
				Intent intent = new Intent();
				intent.putExtra("MakeMeMeber", getIntent().getExtras().getBoolean("MakeMeMeber"));
				intent.putExtra("RoomPrivate", getIntent().getExtras().getBoolean("RoomPrivate"));
				intent.putExtra("NewRoomName", getIntent().getExtras().getString("NewRoomName"));
				intent.putExtra("NewRoomDesc", getIntent().getExtras().getString("NewRoomDesc"));
				intent.putExtra("ThreadID", getIntent().getExtras().getString("ThreadID"));
				intent.putExtra("RoomID", getIntent().getExtras().getString("RoomID"));
				intent.putParcelableArrayListExtra("SelectedList", contactList);
				intent.putExtra("DetailFlag", "Yes");
				intent.putExtra("isContactUpdated", isContactUpdated);
				setResult(5, intent);
				finish();

			} else {
				// An empty or null selection does nothing and the screen stays open.
				if (contactList != null && contactList.size() > 0) {

					// Two or more contacts start a group chat; exactly one uses the one-to-one
					// path below.
					if (contactList.size() > 1) {
						Intent intent = new Intent(this, ChatNewGroupActivity.class);
						intent.putExtra("change", Boolean.TRUE);
						intent.putExtra("Flag", "InitiateChat");
						intent.putExtra("RemoveEntity", Boolean.TRUE);
						intent.putParcelableArrayListExtra("SelectedList", contactList);
						startActivityForResult(intent, 1);
					} else {
						if (Singleton.getResultReceiver() != null) {
							Singleton.getResultReceiver().send(2001, null);
						}
						List<ThreadMembers> memberslist = new ArrayList<>();
						String currentUserID = Utils.emptyUUID().toString();
						ThreadMembers other = new ThreadMembers();
						other.setReceiverId(contactList.get(0).recuuId);
						other.setReceiverType(com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId());
						memberslist.add(other);
						threadname = contactList.get(0).memberName;
						ChatThreadData chatThreadViewDataService = new ChatThreadData();
						// Returns the empty UUID when no one-to-one thread with this contact
						// exists. The check below depends on that.
						final String threadID = chatThreadViewDataService.checkThreadExistForOneToOne(memberslist);

						// Check if a one-to-one thread already exists
						if (!threadID.equalsIgnoreCase(Utils.emptyUUID().toString())) {
							// Navigate to message thread view
							ChatThreadQuickViewDataService chatThreadQuickViewDataService = new ChatThreadQuickViewDataService();
							List<ChatThreadQuickViewModel> chatThreadQuickViewModels = chatThreadQuickViewDataService.getThreadDetails(ChatThreadType.ADHOC.getId(), threadID);

							if (chatThreadQuickViewModels != null && chatThreadQuickViewModels.size() > 0) {
								// Chat thread details exist
								// Get participant/custom thread names
								String participantNames = chatThreadQuickViewModels.get(0).oneToOneChat && !chatThreadQuickViewModels.get(0).isCustomThreadName ? ChatUtils.getThreadDisplayName(chatThreadQuickViewModels.get(0).threadName) : chatThreadQuickViewModels.get(0).threadName;
								String customThreadName = chatThreadQuickViewModels.get(0).threadName;
								String threadName = chatThreadQuickViewModels.get(0).senderName;
								int threadType = chatThreadQuickViewModels.get(0).threadType;
								String threadID1 = chatThreadQuickViewModels.get(0).threadId.toString();
								boolean active = chatThreadQuickViewModels.get(0).active;
								boolean isOneToOneChat = chatThreadQuickViewModels.get(0).oneToOneChat;

								// A custom name is used as is. Otherwise the display name is used,
								// or systemThreadName when the display name is empty.
								participantNames = !chatThreadQuickViewModels.get(0).isCustomThreadName ? (TextUtils.isEmpty(participantNames) ? chatThreadQuickViewModels.get(0).systemThreadName : participantNames) : customThreadName;

								// Navigate to thread view
								final Intent intent;
								Singleton.setThreadName(participantNames);
								Singleton.setIsOnetoOneFlag(isOneToOneChat);

								intent = new Intent(mContext, ChatGroupMessageThread.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("ThreadName", participantNames);
								intent.putExtra("ThreadType", threadType);
								intent.putExtra("ThreadID", threadID1);
								intent.putExtra("IsActive", active);
								intent.putExtra("IsOneToOne", isOneToOneChat);
								intent.putExtra("IsCustom", !isOneToOneChat);
								intent.putExtra("FROM", "ChatNewMessage");
								// When forwarding, the message goes with the intent and the
								// forward screen is closed. Without that, back would return to it.
								if (fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName()) && forwardChatMessageModel != null) {
									intent.putExtra("forwardChatMessageModel", forwardChatMessageModel);
									if (ChatForwardActivity.chatForwardActivity != null) {
										ChatForwardActivity.chatForwardActivity.finish();
									}
								}

								intent.putExtra("ChatRoomId", Utils.emptyUUIDString()); // For differentiating message thread with room thread
								((Activity) mContext).startActivityForResult(intent, 0);
							} else {
								// No thread details found - open the thread as a deleted thread
								EwpSession.getSharedInstance().getUserName();
								int threadType = ChatThreadType.ADHOC.getId();
								ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
								boolean isOneToOneChat = chatThreadDataService.isOneToOne(threadID);

								final Intent intent = new Intent(mContext, ChatGroupMessageThread.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("ThreadName", threadname);
								intent.putExtra("ThreadType", threadType);
								intent.putExtra("ThreadID", threadID);
								intent.putExtra("IsOneToOne", isOneToOneChat);
								intent.putExtra("IsCustom", !isOneToOneChat);
								intent.putExtra("FROM", "ChatNewMessage");
								intent.putExtra("isDeletedThread", true);
								if (fromWhere.equalsIgnoreCase(ChatForwardActivity.class.getSimpleName()) && forwardChatMessageModel != null) {
									intent.putExtra("forwardChatMessageModel", forwardChatMessageModel);
									if (ChatForwardActivity.chatForwardActivity != null) {
										ChatForwardActivity.chatForwardActivity.finish();
									}
								}

								intent.putExtra("ChatRoomId", Utils.emptyUUIDString());
								((Activity) mContext).startActivityForResult(intent, 0);
							}
						} else {
							// Offline and downtime checks return before finish(), so the user
							// stays on this screen with the selection kept.
							if (!NetworkConnectivityHandler.IsAnyNetworkConnected()) {
								// Device is offline
								com.galnelia.bizchat.utils.Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
								return;
							}

							if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
								// Server is down / unreachable - Show dialog and return
								com.galnelia.bizchat.utils.Utils.downtimeDialog(this, null);
								return;
							}

							// Creation is asynchronous through the request callbacks. This screen
							// still finishes straight after.
							createNewThread(threadname, Boolean.TRUE, Boolean.FALSE);
						}

						finish();

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatSelectContactNewActivity: menuDone: Exception: " +
					EwpException.toString(e.getStackTrace()));
		}
	}

	/**
	 * The double-tap listener is detached on each non-UP touch of the search field. Returning
	 * false here leaves double taps unhandled.
	 */
	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
	});

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		// Attached here rather than in onCreate, so mSearchView is already bound.
		mSearchView.addTextChangedListener(filterTextWatcher);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		switch (id) {
			case R.id.search_view:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Index 2 is the right-hand compound drawable. A lift within its width from
					// the field's right edge counts as tapping the clear icon. With no right
					// drawable this throws.
					if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width())) {
						// Clear search text
						mSearchView.setText("");
						// Clearing resets the icon to the search glyph on the left only. This
						// removes the clear icon until the text watcher shows it again.
						mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
						return true;
					}

					com.galnelia.bizchat.utils.Utils.showSoftKeyboard(this, mSearchView);
				} else {
					// Every non-UP event on the search field is consumed, so the default EditText
					// handling never sees it.
					gestureDetector.setOnDoubleTapListener(null);

					// Consume event
					return true;
				}
				break;
		}

		return false;
	}

	private String threadname;
	ChatMessageModel forwardChatMessageModel = null;
	String fromWhere;
	ArrayList<ChatContacts> contactList;
	List<ChatContacts> memberList;

}
