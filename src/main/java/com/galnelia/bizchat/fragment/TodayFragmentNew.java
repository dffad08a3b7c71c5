/*
 * Builds the "Today" screen: a list of widgets for tasks, chat threads, posts, birthdays and
 * start-date anniversaries, read from the local database and headed by a greeting and the current
 * day. AsyncGetTodayListData loads the widget rows and their data into widgetList on a worker
 * thread, and setWidgetAdapter then shows that list through a TodayWidgetsAdapter or falls back to
 * a fixed empty-state layout. Once onResume has registered the fragment, database change notices
 * arrive in updateUI and chat pushes arrive in MyResultReceiver. Both reload only the affected
 * widget's data, usually on a new thread, and leave the redraw to the main-thread handler. The
 * fragment also adds and removes widgets through an action sheet and runs a two-step in-app guide
 * through promptHandler.
 */
package com.galnelia.bizchat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.TodayEditActivity;
import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.adapter.TodayWidgetsAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ChatThreadType;
import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMuteSettingDataService;
import com.galnelia.bizchat.chatbackend.dataservice.TodayChatThreadQuickViewDataService;
import com.galnelia.bizchat.chatbackend.model.TodayChatThreadQuickViewModel;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.AppScreenGuideUtils;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.ActivityStream.ASTodayLogModel;
import com.pelnevio.employeedirectory.ActivityStream.EDWidget;
import com.pelnevio.employeedirectory.ActivityStream.EDWidgetData;
import com.pelnevio.employeedirectory.TMTask.TMTask;
import com.pelnevio.employeedirectory.TMTask.TMTaskData;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.commons.AppTourStateData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.SyncActionData;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.EDWidgetEnum;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.ModuleType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Receives callbacks from several sources: the back key, Notifier database-change notices through
 * updateUI, clicks on the add button, delete clicks from TodayWidgetsAdapter, and the result of
 * the guide-state delete request through onSuccess and onFailure.
 */
public class TodayFragmentNew extends BaseFragment implements
        FragmentBackPressedListener, UpdateUICallback, View.OnClickListener,
        TodayWidgetsAdapter.TodayWidgetItemListener, RequestCallback {

    private View view;
    /**
     * Two copies of the day and greeting texts exist. The txtDayDate and txtGreetingMessage pair
     * lives in the list header built by setListHeader. The Fixed pair sits in layoutDayDateFixed,
     * which is shown only when there are no widgets to list.
     */
    private TextView txtDayDate, txtGreetingMessage, txtDayDateFixed, txtNoDataText, txtGreetingMessageFixed,
            tvToolBarChatTitle,tvToolBarSubChatTitle;
    private ListView lstTodayWidgets;
    private ImageButton addWidget;
    private LinearLayout layoutDayDateFixed;

    private ImageView imToolbarDownArrow;

    Context context;
    ProgressWheel loading;
    /**
     * Table and operation filters built in registerObserver and handed to Notifier in onResume.
     * Only changes matching these names reach updateUI, so a table that is not listed here never
     * triggers a refresh.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;

    /**
     * Latest data per widget type. Worker threads overwrite these lists, and prepareDataModel
     * reattaches them to freshly read widget rows without querying again.
     */
    List<ASPostMessageModel> recentPostList;
    List<TMTask> recentTaskList;
    List<TodayChatThreadQuickViewModel> recentChatList;
    private TodayWidgetsAdapter todayWidgetsAdapter = null;
    /**
     * Update time of the last chat push handled by updateThreadListModel. A later push stamped
     * with an earlier time reuses this value, so a thread's position in the list never moves
     * backwards in time.
     */
    private Date lastMsgDateTime = null;
    private String lastMsg = null;
    /**
     * Scratch buckets that updateUIForChat fills while scanning one batch of changes and empties
     * before it returns, so nothing carries over between batches.
     */
    private ArrayList<SyncOp> msgReceiverList = new ArrayList<>();
    private ArrayList<SyncOp> msgList = new ArrayList<>();
    private ArrayList<SyncOp> newlyAddedThreadList = new ArrayList<>();
    private ArrayList<SyncOp> threadRenameSyncOp = new ArrayList<>();
    private ArrayList<SyncOp> msgThumbnailList = new ArrayList<>();
    private ArrayList<SyncOp> deletedMember = new ArrayList<>();
    private ArrayList<SyncOp> roomRenameSyncOp = new ArrayList<>();

    List<ASTodayLogModel> recentBirthdayList;
    List<ASTodayLogModel> recentAnniversaryList;
    EDWidgetData pfWidgetData;

    /**
     * The list the adapter shows. getTodayWidgetListData, addWidgetToDb, onDeleteClicked and
     * prepareDataModel replace it wholesale; the chat and push paths change the data attached to
     * its entries.
     */
    List<EDWidget> widgetList = new ArrayList<>();
    /**
     * Widgets that can still be added, as returned by pfWidgetData. Its order must match the
     * labels in Options, because a tapped row's position indexes straight into this list.
     */
    List<EDWidget> actionSheetWidgetList = new ArrayList<>();

    private UpdateUIOnTimeChanged updateUIOnTimeChanged;
    /**
     * Holds the last successful result of GetThreadListFromDB. When a query throws, that method
     * returns this earlier value, or null if no query has succeeded yet.
     */
    private List<TodayChatThreadQuickViewModel> chatThreadMessageModelList;
    private List<String> Options;
    AppAnalyticsItem appAnalyticsItemToday = null;

    private AppCompatActivity HomeActivity;
    /**
     * True while a Today tour-state row exists. Both the delayed prompt in onPostExecute and
     * promptHandler stop early when it is false.
     */
    boolean showAppGuider = false;
    /**
     * Set in onCreateOptionsMenu. Its item id anchors the search prompt that promptHandler shows.
     */
    private MenuItem menuItemSearch;




    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the fragment.
     * Worker threads call sendEmptyMessage(0) on it so that setWidgetAdapter and its view changes
     * run there rather than on their own thread. The message content is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message can arrive after the fragment has been detached. The view work inside
            // setWidgetAdapter needs an attached activity.
            if (getActivity() != null) {
                setWidgetAdapter(widgetList);
            }
        }
    };


    /**
     * Runs the in-app guide as a chain. Each prompt is given this handler together with a tag
     * string, and the tags are exactly the values this handler compares msg.obj against:
     * APP_GUIDER_GLOBAL_SEARCH leads to the search prompt, and SHOW_DIRECTORY leads to the tab
     * change.
     */
    Handler promptHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (getActivity() != null) {

                if (!showAppGuider) {
                    return;
                }

                // Prefixing with an empty string turns a null obj into the text "null" instead of
                // throwing, so a message without an obj simply matches neither tag.
                if (Constants.APP_GUIDER_GLOBAL_SEARCH.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showPrompt(getActivity(), menuItemSearch.getItemId(), "", getResources().getString(R.string.AppGuiderTodayGlobalSearchMob), Constants.SHOW_DIRECTORY, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.orange));

                    // The local tour row is deleted as soon as the second prompt appears, so the
                    // guide is not offered again on the next visit. The server copy is removed
                    // next, or through the failure path when there is no network.
                    deleteTodayTourStateRow();

                    // When there is no connection, the same step as onFailure runs, so the offline
                    // case and a failed request are handled alike.
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        new EDServices().deleteAppGuiderState(ModuleType.TODAY.getId(), TodayFragmentNew.this);

                    } else {
                        deleteTodayTourStateRowInFailure();
                    }

                } else if (Constants.SHOW_DIRECTORY.equalsIgnoreCase("" + msg.obj)) {

                    // Moves on to the next tab's guide only when onCreateView found at least six
                    // tour-state rows and set the sequence flag.
                    if (Utils.showAppGuiderInSequence) {

                        // Changes the shared position before switching tabs. onCreateOptionsMenu
                        // and onPrepareOptionsMenu test this value, so they stop acting once it is
                        // no longer 0.
                        Utils.FRAGMENT_POSITION = 1;

                        ((HomeActivity) getActivity()).changeFragmentOnTab(Utils.FRAGMENT_POSITION);
                    }
                }
            }

        }
    };


    /**
     * Merges one pushed chat message into recentChatList without a full database read. It builds a
     * new row from the bundle, takes the display fields of an existing row for the same thread,
     * removes that row, and inserts the new one at the top only when the thread has unread
     * messages. The list is then re-sorted and handed to the chat widget. Any exception inside the
     * merge is logged, and the widget is still refreshed with whatever the list holds.
     */
    private void updateThreadListModel(Bundle intentExtra) {

        try {

            TodayChatThreadQuickViewModel newchat = new TodayChatThreadQuickViewModel();
            String ThreadId = intentExtra.getString("ThreadID");
            String MessageType = intentExtra.getString("MessageType");

            String SenderId = intentExtra.getString("SenderId");
            String SenderName = intentExtra.getString("SenderName");

            String SendTime = intentExtra.getString("SendTime");

            String Message = intentExtra.getString("Message");
            String firstName = intentExtra.getString("FirstName");
            String lastName = intentExtra.getString("LastName");
            String ThumbnailId = intentExtra.getString("ThumbnailId");
            String FileName = intentExtra.getString("FileName");
            String RenameThread = intentExtra.getString("RenameThread");
            String IsOneToOne = intentExtra.getString("IsOneToOne");
            String threadType = intentExtra.getString("ThreadType");

            // For a message with mentions, the displayed text is replaced by the text
            // MentionHelper builds from the raw message and its mention JSON.
            if (intentExtra.getBoolean("isMention")) {

                MentionHelper mMentionHelper = new MentionHelper(Message, intentExtra.getString("mentionJson"));

                Message = mMentionHelper.GenerateSearchText();
            }


            newchat.firstName = firstName;
            newchat.lastName = lastName;

            // Missing ids become the empty UUID string. This keeps threadId non-null for the
            // threadId.toString() call further down and for the equalsIgnoreCase comparisons.
            if (TextUtils.isEmpty(ThreadId)) {
                newchat.threadId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
            } else {
                newchat.threadId = ThreadId;
            }

            if (TextUtils.isEmpty(SenderId)) {
                newchat.senderId = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
            } else {
                newchat.senderId = SenderId;
            }

            newchat.senderName = SenderName;

            // parseInt throws on a non-numeric value. That lands in the outer catch, which skips
            // the merge and leaves the list unchanged.
            if (!TextUtils.isEmpty(MessageType)) {
                newchat.messageType = Integer.parseInt(MessageType);
            }

            // "1" gives 1, and any other non-empty value, for example "3", gives 5. When the
            // bundle has no thread type, the room-related message types below also mark the thread
            // as 5, the same value updateUIForChat tests to route room updates.
            if (!TextUtils.isEmpty(threadType)) {
                newchat.threadType = threadType.equalsIgnoreCase("1") ? 1 : 5;
            } else {

                if (newchat.messageType == ChatMessageType.ADDROOMMEMBER.getId()
                        || newchat.messageType == ChatMessageType.REMOVEROOMMEMBER.getId()
                        || newchat.messageType == ChatMessageType.LEAVEROOMMEMBER.getId()
                        || newchat.messageType == ChatMessageType.RENAMEROOM.getId()
                        || newchat.messageType == ChatMessageType.JOINROOM.getId()
                        || newchat.messageType == ChatMessageType.DELETEROOM.getId()) {
                    newchat.threadType = 5;
                }
            }


            // On an empty or missing list nothing is merged. The whole thread list is read from
            // the database instead.
            if (recentChatList != null && recentChatList.size() > 0) {

                Date createdAt = null;
                Date updateddAt = null;
                String senderName = "";
                String first_name = firstName;
                String last_name = lastName;
                boolean chatMute = false;
                boolean isOneToOneChat = false;
                boolean customThreadNameFlag = false;
                String tempThumbnailId = null;
                String tempFileName = "";
                String tempMessage = "";
                int position = -1;
                String sourceEntityId = "";
                String sourceEntityType = "";
                String chatRoomId = "";

                if (recentChatList != null && recentChatList.size() > 0) {
                    for (int i = 0; i < recentChatList.size(); i++) {
                        // Only the first row with the same thread id is used. Its display fields
                        // are kept for restoring later, and its index is saved in position for
                        // removal.
                        if (recentChatList.get(i).threadId.equalsIgnoreCase(newchat.threadId)) {

                            String threadName = recentChatList.get(i).threadName;
                            tempMessage = recentChatList.get(i).message;
                            isOneToOneChat = recentChatList.get(i).oneToOneChat;

                            tempThumbnailId = recentChatList.get(i).thumbnailId;
                            tempFileName = recentChatList.get(i).fileName;

                            customThreadNameFlag = recentChatList.get(i).customThreadName;

                            updateddAt = recentChatList.get(i).getUpdatedAt();
                            createdAt = recentChatList.get(i).getCreatedAt();
                            senderName = recentChatList.get(i).senderName;
                            first_name = recentChatList.get(i).firstName;
                            last_name = recentChatList.get(i).lastName;
                            chatMute = recentChatList.get(i).chatMute;

                            sourceEntityId = recentChatList.get(i).sourceEntityId;
                            sourceEntityType = recentChatList.get(i).sourceEntityType;
                            chatRoomId = recentChatList.get(i).chatRoomId;

                            newchat.fileName = tempFileName;
                            if (TextUtils.isEmpty(tempThumbnailId)) {

                                newchat.thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                            } else {
                                newchat.thumbnailId = tempThumbnailId;
                            }

                            position = i;
                            break;
                        }
                    }


                } else {

                    checkProfilePictureDetail(newchat);
                }


                // The bundle's IsOneToOne value, when present, overrides the stored row. "true" in
                // any letter case counts as one-to-one; anything else counts as a group.
                boolean tempIsOneToOne = TextUtils.isEmpty(IsOneToOne) ? isOneToOneChat : intentExtra.getString("IsOneToOne").equalsIgnoreCase("true");

                // Read with the raw ThreadId from the bundle, not the empty-UUID replacement made
                // above.
                String threadName = new ChatThreadData().getThreadName(ThreadId);

                if (tempIsOneToOne) {

                    newchat.oneToOneChat = tempIsOneToOne;
                    // One-to-one thread names hold both users joined by "||". The part that does
                    // not equal the signed-in user is shown. Example: the session user "userA" and
                    // the name "userA||userB" give "userB", while "userB||userA" gives "userB"
                    // through the else branch.
                    String names[] = threadName.split(Pattern.quote("||"));

                    if (threadName.contains("||")) {
                        if (names[0].equalsIgnoreCase(EwpSession.getSharedInstance().getUserName())) {
                            threadName = names[1];
                        } else {
                            threadName = names[0];
                        }
                    }

                    newchat.fileName = FileName;
                    if (TextUtils.isEmpty(ThumbnailId)) {

                        newchat.thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                    } else {
                        newchat.thumbnailId = ThumbnailId;
                    }
                }

                newchat.threadName = threadName;
                newchat.message = Message;
                newchat.chatMute = chatMute;

                // Source-entity and room fields are copied from the old row only for type "5"
                // threads; other threads leave them at their defaults.
                if ("5".equalsIgnoreCase(threadType)) {
                    newchat.sourceEntityId = sourceEntityId;
                    newchat.sourceEntityType = sourceEntityType;
                    newchat.chatRoomId = chatRoomId;
                }
                Date date = null;


                if (SendTime.contains("Z")) {
                    // drop the trailing UTC designator
                    SendTime = SendTime.substring(0, SendTime.length() - 1);

                }

                // keep at most three fractional second digits
                if (SendTime.contains(".") && (SendTime.split("\\.")[1]).length() > 3) {
                    // Keeps the dot plus three digits. Example: "10:15:30.123456Z" loses its Z,
                    // the fraction "123456" has six digits, the dot is at index 8, and
                    // substring(0, 12) gives "10:15:30.123".
                    int index = SendTime.indexOf(".");
                    SendTime = SendTime.substring(0, index + 3 + 1);
                }

                // Both created and updated times take the push's send time, which the sort below
                // relies on.
                date = com.pelnevio.platform.utils.Utils.dateFromString(SendTime, false, true);


                newchat.setCreatedAt(date);
                newchat.setUpdatedAt(date);


                // If an earlier push carried a later time, that later time is kept so this thread
                // still sorts as the newest.
                if (lastMsgDateTime != null && date != null && lastMsgDateTime.after(date)) {

                    newchat.setCreatedAt(lastMsgDateTime);
                    newchat.setUpdatedAt(lastMsgDateTime);
                    if (!TextUtils.isEmpty(lastMsg)) {
                        if (!Utils.isJSONValid(lastMsg)) {
                            newchat.message = lastMsg;
                        }
                    }


                }

                newchat.customThreadName = customThreadNameFlag;

                // Rename messages carry the new name in RenameThread. A thread rename also marks
                // the name as custom, while a room rename only changes the text.
                if (ChatMessageType.RENAMETHREAD.getId() == newchat.messageType && !TextUtils.isEmpty(RenameThread)) {
                    newchat.threadName = RenameThread;
                    newchat.messageType = ChatMessageType.RENAMETHREAD.getId();
                    newchat.customThreadName = true;
                }

                if (ChatMessageType.RENAMEROOM.getId() == newchat.messageType && !TextUtils.isEmpty(RenameThread)) {
                    newchat.threadName = RenameThread;
                    newchat.messageType = ChatMessageType.RENAMEROOM.getId();
                }

                // Recorded before the "17"/"18" branch can restore older times, so the next push
                // is compared against this push's own time.
                lastMsgDateTime = newchat.getUpdatedAt();

                // For these two message types the previous row's message, sender, times and, for
                // one-to-one chats, picture are restored. The row's type becomes CHAT, so only the
                // name (and for "17", blank user names) changes in the list.
                if (!TextUtils.isEmpty(MessageType) && ("17".equalsIgnoreCase(MessageType) || "18".equalsIgnoreCase(MessageType))) {

                    newchat.threadName = RenameThread;
                    if (tempIsOneToOne) {
                        newchat.thumbnailId = tempThumbnailId;
                        newchat.fileName = tempFileName;
                    }
                    newchat.setCreatedAt(createdAt);
                    newchat.setUpdatedAt(updateddAt);
                    newchat.message = tempMessage;
                    newchat.senderName = senderName;
                    newchat.messageType = ChatMessageType.CHAT.getId();

                    //updating user names
                    if ("17".equalsIgnoreCase(MessageType)) {

                        if (TextUtils.isEmpty(newchat.firstName)) {

                            newchat.firstName = first_name;
                        }

                        if (TextUtils.isEmpty(newchat.lastName)) {

                            newchat.lastName = last_name;
                        }
                    }

                    // For "18" the name read from ChatThreadData overrides the RenameThread value
                    // set just above.
                    if ("18".equalsIgnoreCase(MessageType)) {

                        newchat.threadName = threadName;

                    }
                }

                // Repeats the "||" split because the rename branches may have put a combined name
                // back into threadName.
                if (tempIsOneToOne) {

                    newchat.oneToOneChat = tempIsOneToOne;

                    if (newchat.threadName.contains("||")) {

                        String tempdata[] = newchat.threadName.split(Pattern.quote("||"));

                        if (tempdata[0].equalsIgnoreCase(EwpSession.getSharedInstance().getUserName())) {
                            newchat.threadName = tempdata[1];
                        } else {

                            newchat.threadName = tempdata[0];
                        }
                    }
                }


                // A known thread's old row is dropped so that it can be re-inserted at the top. A
                // new thread instead reads its mute setting ("1" means muted) and its picture from
                // the database.
                if (position != -1) {

                    recentChatList.remove(position);
                } else if (position == -1) {

                    newchat.chatMute = new ChatMuteSettingDataService().checkChatMuteSettingValue(String.valueOf(newchat.threadId)).equalsIgnoreCase("1") ? true : false;
                    checkProfilePictureDetail(newchat);
                }

                // The unread count comes from the database rather than the bundle, so it includes
                // messages already stored.
                int unreadCount = new ChatThreadData().getUnreadCount(newchat.threadId.toString());

                newchat.unreadCount = String.valueOf(unreadCount);

                boolean canDeleteRoom = intentExtra.getBoolean("CanDeleteRoom", false);

                // A thread with no unread messages, or one flagged CanDeleteRoom, is not re-added.
                // Its old row was removed above, so it leaves the Today list.
                if (!canDeleteRoom && unreadCount > 0) {

                    recentChatList.add(0, newchat);
                }
            } else {

                recentChatList = GetThreadListFromDB();
            }


            if (this.recentChatList != null && this.recentChatList.size() > 1) {
                // The list is sorted newest updatedAt first; threads without a date come last.
                Collections.sort(this.recentChatList, new Comparator<TodayChatThreadQuickViewModel>() {
                    @Override
                    public int compare(TodayChatThreadQuickViewModel model1, TodayChatThreadQuickViewModel model2) {
                        // Newest first. Example: A at 10:00 and B at 11:00 give B.compareTo(A) >
                        // 0, so B comes first. If only A has no date, the result is 1 and A goes
                        // after B. Two undated rows compare as equal.
                        if (model2.getUpdatedAt() != null && model1.getUpdatedAt() != null) {
                            return model2.getUpdatedAt().compareTo(model1.getUpdatedAt());
                        } else if (model1.getUpdatedAt() == null)
                            return model2.getUpdatedAt() == null ? 0 : 1;
                        else
                            return -1;
                    }
                });

            }
        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: updateThreadListModel: Exception: " + EwpException.toString(ex.getStackTrace()));
        }


        // Runs after the try, so the widget is refreshed even when the merge threw. The redraw
        // goes through the handler, and "refreshLeftPanel" is broadcast for every chat widget
        // found.
        if (recentChatList != null) {

            for (int i = 0; i < widgetList.size(); i++) {

                if (widgetList.get(i).getWidgetType() == EDWidgetEnum.CHAT.getId()) {

                    widgetList.get(i).setWidgetDataList(recentChatList);
                    handler.sendEmptyMessage(0);

                    getActivity().sendBroadcast(
                            new Intent("refreshLeftPanel"));
                }
            }

        }

    }


    /**
     * Fills the row's picture fields from the thumbnail table. Room threads are looked up by their
     * room id and other threads by their thread id. Element 0 of the result is read as the
     * thumbnail id and element 1 as the file name; an empty id becomes the empty UUID string.
     */
    private void checkProfilePictureDetail(TodayChatThreadQuickViewModel newchat) {

        try {
            String tempThreadId = newchat.threadId;

            if (newchat.threadType == ChatThreadType.CHATROOM.getId()) {
                String roomId = new ChatRoomData().getRoomId(newchat.threadId);
                tempThreadId = roomId;
            } else {
                tempThreadId = newchat.threadId;
            }
            ThumbnailDataService thumbnailDataService = new ThumbnailDataService();
            Vector<String> vectorfileName = thumbnailDataService.getThumbnailFileName(tempThreadId);


            // When no thumbnail is found, the row keeps its current picture fields.
            if (vectorfileName.size() > 0) {

                newchat.fileName = vectorfileName.get(1);


                if (TextUtils.isEmpty(vectorfileName.get(0))) {

                    newchat.thumbnailId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                } else {
                    newchat.thumbnailId = vectorfileName.get(0);
                }

            }

        } catch (EwpException e) {
            e.printStackTrace();
        }
    }


    /**
     * Order matters here. initializeComponents finds lstTodayWidgets, setListHeader needs it and
     * creates txtGreetingMessage, and showPresentDayGreetingWidget needs that text view.
     * registerObserver also runs before onResume uses its lists for Notifier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_today_new, container, false);

        // The activity is cast to HomeActivity, so this fragment can only be hosted by that
        // activity.
        HomeActivity = (HomeActivity) getActivity();

        HomeActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        HomeActivity.getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(getContext(), R.drawable.app_icon_new));

        // The toolbar views belong to the activity and are shared with other screens. They are
        // made visible and then relabelled in initializeComponents.
        getActivity().findViewById(R.id.toolbarInnerLayout).setVisibility(View.VISIBLE);


        initializeComponents();
        setListHeader();
        HomeActivity.getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTodayTitleAnd)));

        registerObserver();

        showPresentDayGreetingWidget();

        try {
            // A failed read leaves showAppGuider false, which turns the guide off.
            showAppGuider = new AppTourStateData().isTourStateExistOrNot(ModuleType.TODAY.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }

        if (showAppGuider) {
            int tourStateCount = 0;
            try {
                tourStateCount = new AppTourStateData().getTourStateCount();

            } catch (EwpException e) {
                e.printStackTrace();
            }

            // With six or more stored tour rows, the guide continues to the next tab once this
            // screen's prompts are done.
            if (tourStateCount >= 6) {
                Utils.showAppGuiderInSequence = true;
            }
        }

        // This flag lets the first finished load stop the analytics timer and start the guide
        // exactly once. onPostExecute clears it afterwards.
        Constants.IS_TODAY_FRAGMENT_CLICKED = true;
        appAnalyticsItemToday = new AppAnalyticsItem(EventEnum.VIEWTODAYLIST, true);
        // Runs on the thread pool, so it can overlap with reloads started by onActivityResult or
        // the time-change receiver.
        new AsyncGetTodayListData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    private void setListHeader() {

        ViewGroup todayListHeaderView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.today_list_header, lstTodayWidgets, false);
        txtDayDate = (TextView) todayListHeaderView.findViewById(R.id.txtDayDate);
        txtDayDate.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        txtGreetingMessage = (TextView) todayListHeaderView.findViewById(R.id.txtGreetingMessage);
        txtGreetingMessage.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        // Added with selectable set to false, so the header is not clickable. It also shifts
        // adapter rows by one position inside the ListView.
        lstTodayWidgets.addHeaderView(todayListHeaderView, null, false);
    }

    /**
     * Tables whose changes should refresh the screen. Any change on them, of any listed operation,
     * is delivered to updateUI.
     */
    private void registerObserver() {
        tableNameList = new ArrayList<>();
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("aspostmessage");
        tableNameList.add("ASPostMessageReceiver");
        tableNameList.add("EDTeamMember");
        tableNameList.add("chatmessage");
        tableNameList.add("chatmessagereceiver");
        tableNameList.add("chatthread");
        tableNameList.add("chatthumbnail");
        tableNameList.add("pfthumbnail");
        tableNameList.add("ChatThreadMember");
        tableNameList.add("SyncChatAction");
        tableNameList.add("ChatRoomMember");
        tableNameList.add("ChatRoom");
        tableNameList.add("ChatMuteSetting");
        tableNameList.add("SyncAction");
        tableNameList.add("EdTeam");
        tableNameList.add("EdDepartment");
        tableNameList.add("TMTask");
        tableNameList.add("TMTaskStar");


        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

    }


    /**
     * Only applies the Today menu while this fragment's tab position is 0. The old menu is cleared
     * first so items from another screen do not remain.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (Utils.FRAGMENT_POSITION == 0) {
            if (menu != null) {
                menu.clear();
            }
            inflater.inflate(R.menu.menu_todays, menu);

            menuItemSearch = menu.findItem(R.id.today_action_search);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }


    /**
     * Shows search, and shows edit only when at least one widget exists; every other item is
     * hidden. setWidgetAdapter calls invalidateOptionsMenu, so this rule is reapplied whenever the
     * widget count changes.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (Utils.FRAGMENT_POSITION == 0) {
            for (int i = 0; i < menu.size(); i++) {

                if (menu.getItem(i).getItemId() == R.id.today_action_search || menu.getItem(i).getItemId() == R.id.action_edit) {
                    menu.getItem(i).setVisible(true);
                    if(menu.getItem(i).getItemId() == R.id.action_edit){
                        if(widgetList!=null && widgetList.size()>0){
                            menu.getItem(i).setVisible(true);
                        }else{
                            menu.getItem(i).setVisible(false);
                        }
                    }
                } else {
                    menu.getItem(i).setVisible(false);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {

        try {

            // Unregistering throws when the receiver is null or not registered, so the exception
            // is swallowed and super.onDestroy still runs.
            getActivity().unregisterReceiver(updateUIOnTimeChanged);

        } catch (Exception e) {

        }

        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_edit:

                Intent intent = new Intent(getActivity(), TodayEditActivity.class);
                // Request code 1 is the value onActivityResult checks to know that the edit screen
                // has closed.
                startActivityForResult(intent, 1);

                return true;

            case R.id.today_action_search:
                Utils.openGlobalSearch(getActivity(), false, GlobalSearchSubModule.NONE.getId());
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            // After edits on the edit screen, a new instance replaces this fragment, so the
            // header, adapter and state are all rebuilt. Any other return only reloads the data.
            if (data != null && data.getBooleanExtra("FromEditActivity", false)) {

                ((HomeActivity) getActivity()).replaceFragment(new TodayFragmentNew(), getResources().getString(R.string.PFTodayTitleAnd));
            } else {
                // A deleted-thread id left in Singleton is reset to the empty UUID after the
                // reload starts, so it is handled once.
                if (!Singleton.getDeletedThreadId().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {

                    new AsyncGetTodayListData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    Singleton.setDeletedThreadId(com.pelnevio.platform.utils.Utils.emptyUUIDString());
                } else {

                    new AsyncGetTodayListData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }




    @Override
    public void onDetach() {
        super.onDetach();
        LoggerOnlineOps.printLog("[Login]: ", "Today Fragment Detach");
    }

    @Override
    public void onFragmentBackPressed() {

        // Back on this screen closes the host activity instead of popping the fragment.
        getActivity().finish();
    }

    private void initializeComponents() {

        loading = (ProgressWheel) view.findViewById(R.id.loading);
        loading.setBarColor(getResources().getColor(R.color.lightTeal));
        addWidget = (ImageButton) view.findViewById(R.id.addButton);
        addWidget.setOnClickListener(this);
        lstTodayWidgets = (ListView) view.findViewById(R.id.lvDraggableToday);
        lstTodayWidgets.setOnItemClickListener(this);

        lstTodayWidgets.setItemsCanFocus(false);

        layoutDayDateFixed = (LinearLayout) view.findViewById(R.id.layoutDayDateFixed);
        txtNoDataText = (TextView) view.findViewById(R.id.no_data_text);
        txtNoDataText.setTypeface(EdApplication.HELVETICA_NEUE);

        txtDayDateFixed = (TextView) view.findViewById(R.id.txtDayDateFixed);
        txtDayDateFixed.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        txtGreetingMessageFixed = (TextView) view.findViewById(R.id.txtGreetingMessageFixed);
        txtGreetingMessageFixed.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        // These toolbar text views and the arrow are looked up in the activity, not in the
        // fragment view, so the activity layout must contain them.
        tvToolBarChatTitle = (TextView) getActivity().findViewById(R.id.tvToolBarTaskTitle);
        tvToolBarChatTitle.setTypeface(EdApplication.HELVETICA_NEUE);

        imToolbarDownArrow = (ImageView) getActivity().findViewById(R.id.imToolbarDownArrow);
        imToolbarDownArrow.setOnClickListener(this);
        // The arrow gets a click listener but stays hidden; onClick reacts only to the add button.
        imToolbarDownArrow.setVisibility(View.GONE);

        tvToolBarSubChatTitle = (TextView) getActivity().findViewById(R.id.tvToolBarSubTaskTitle);
        tvToolBarSubChatTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        tvToolBarSubChatTitle.setText(getResources().getString(R.string.PFTodayTitleAnd));

    }

    /**
     * Called off the main thread, by the AsyncTask and by updateAllUI. It replaces widgetList with
     * freshly read rows and attaches data to them. pfWidgetData is created here, and
     * showOptionDialog and the add and delete paths use it afterwards.
     */
    public void getTodayWidgetListData() {
        try {

            pfWidgetData = new EDWidgetData();
            widgetList = pfWidgetData.getList();
            fillOrRefreshWidgetDataFromDB(widgetList);

        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: getTodayWidgetListData: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Each switch case loads one widget type's data into its field and on to the row: 1 tasks, 2
     * chat threads, 3 up to ten posts, 4 birthdays, 5 start dates. A null result leaves the row
     * without data.
     */
    private void fillOrRefreshWidgetDataFromDB(List<EDWidget> widgetList) {

        try {

            for (int i = 0; i < widgetList.size(); i++) {
                switch (widgetList.get(i).getWidgetType()) {
                    case 1:

                        recentTaskList = new TMTaskData().getRecentTask();
                        if (recentTaskList != null) {
                            widgetList.get(i).setWidgetDataList(recentTaskList);
                        }
                        break;
                    case 2:
                        recentChatList = GetThreadListFromDB();
                        if (recentChatList != null) {
                            widgetList.get(i).setWidgetDataList(recentChatList);
                        }
                        break;
                    case 3:

                        recentPostList = ASPostMessageModel.getTodayPostMessagesList(10);
                        if (recentPostList != null) {
                            widgetList.get(i).setWidgetDataList(recentPostList);

                        }
                        break;
                    case 4:

                        recentBirthdayList = ASTodayLogModel.getTodayEmployeeBirthDayList();
                        if (recentBirthdayList != null) {
                            widgetList.get(i).setWidgetDataList(recentBirthdayList);
                        }
                        break;
                    case 5:

                        recentAnniversaryList = ASTodayLogModel.getTodayEmployeeStartDateList();
                        if (recentAnniversaryList != null) {
                            widgetList.get(i).setWidgetDataList(recentAnniversaryList);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (EwpException e) {


            // Only EwpException is caught. It ends the loop, so rows after the failing one get no
            // data in this pass.
            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: fillOrRefreshWidgetDataFromDB: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    @Override
    public void onResume() {

        try {

            // Registers for database changes only while the fragment is resumed; the table and
            // operation lists come from registerObserver.
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST));

            // A ResultReceiver built with a null handler runs onReceiveResult on whichever thread
            // sends the result. Chat pushes reach this fragment through the Singleton holder.
            Singleton.setResultReceiver(new MyResultReceiver(null));

            // The previous receiver is removed before a new one is registered, so repeated resumes
            // leave only one registered receiver.
            if (updateUIOnTimeChanged != null) {
                getActivity().unregisterReceiver(updateUIOnTimeChanged);
            }
            updateUIOnTimeChanged = new UpdateUIOnTimeChanged();
            // A "REFRESH_UI_NTP" broadcast reloads every widget through AsyncGetTodayListData.
            getActivity().registerReceiver(updateUIOnTimeChanged, new IntentFilter("REFRESH_UI_NTP"));

        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: onResume: Exception: " + EwpException.toString(ex.getStackTrace()));
        }

        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addButton:
                showOptionDialog(getActivity());
                break;

        }
    }

    /**
     * Reloads all widget data on each "REFRESH_UI_NTP" broadcast.
     */
    public class UpdateUIOnTimeChanged extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            new AsyncGetTodayListData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Full reload: reads widgets and data in the background, then redraws on the main thread.
     */
    public class AsyncGetTodayListData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner shows only on the first load. Later reloads keep the current list on
            // screen.
            if (todayWidgetsAdapter == null) {
                loading.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {


            getTodayWidgetListData();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Once widgets exist, the fixed empty-state date block is hidden. setWidgetAdapter
            // repeats this and also handles the empty case.
            if (widgetList.size() > 0) {


                layoutDayDateFixed.setVisibility(View.GONE);
            }

            setWidgetAdapter(widgetList);


            if (loading != null) {
                loading.setVisibility(View.GONE);
            }

            if (Constants.IS_TODAY_FRAGMENT_CLICKED && appAnalyticsItemToday != null) {
                appAnalyticsItemToday.Stop("", "", "", "");


                // Posting defers the first guide prompt until the list has been set up. The prompt
                // is tagged APP_GUIDER_GLOBAL_SEARCH, which sends the next step through
                // promptHandler.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (getActivity() != null) {

                            if (!showAppGuider) {
                                return;
                            }

                            AppScreenGuideUtils.showRectanglePrompt(HomeActivity, tvToolBarSubChatTitle, "", getResources().getString(R.string.AppGuiderTodayBrief), Constants.APP_GUIDER_GLOBAL_SEARCH, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.orange));
                        }
                    }
                });


                // Cleared so later reloads do not stop analytics again or replay the first prompt.
                Constants.IS_TODAY_FRAGMENT_CLICKED = false;
            }


        }
    }

    /**
     * Attaches the cached per-type lists to freshly read widget rows without querying the
     * database, then makes the result the displayed list. A null cached list leaves its row empty.
     */
    public void prepareDataModel(List<EDWidget> widgetModelList) {

        for (int i = 0; i < widgetModelList.size(); i++) {
            switch (widgetModelList.get(i).getWidgetType()) {
                case 1:

                    if (recentTaskList != null) {
                        widgetModelList.get(i).setWidgetDataList(recentTaskList);
                    }
                    break;
                case 2:
                    if (recentChatList != null) {
                        widgetModelList.get(i).setWidgetDataList(recentChatList);
                    }
                    break;
                case 3:

                    if (recentPostList != null) {
                        widgetModelList.get(i).setWidgetDataList(recentPostList);
                    }
                    break;
                case 4:

                    if (recentBirthdayList != null) {
                        widgetModelList.get(i).setWidgetDataList(recentBirthdayList);
                    }
                    break;
                case 5:
                    if (recentAnniversaryList != null) {
                        widgetModelList.get(i).setWidgetDataList(recentAnniversaryList);
                    }
                    break;
                default:
                    break;
            }
        }

        this.widgetList = widgetModelList;

    }

    /**
     * Returns the cached chatThreadMessageModelList when the query throws. Callers therefore get
     * either the new list or the last good one, or null if no query has ever succeeded.
     */
    public List<TodayChatThreadQuickViewModel> GetThreadListFromDB() {

        try {



            chatThreadMessageModelList = new TodayChatThreadQuickViewDataService().getThreadListForToday();

        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: GetThreadListFromDB: Exception: " + EwpException.toString(ex.getStackTrace()));
        }

        return chatThreadMessageModelList;
    }


    /**
     * Called by Notifier with the changes that passed the filters set in onResume. A change that
     * needs everything reloaded skips the per-widget updates; otherwise each widget checks the
     * batch for its own tables.
     */
    @Override
    public void updateUI(Object data) {

        // The Object is treated as a list of SyncOp; that is the form Notifier delivers for this
        // registration.
        ArrayList<SyncOp> c = (ArrayList<SyncOp>) data;

        if (c == null || c.size() == 0) {
            return;
        }

        boolean isAllCategoryRefresh = updateAllUI(c);

        if (!isAllCategoryRefresh) {

            updateUIForAnniversary(c);
            updateUIForBirthday(c);
            updateUIForChat(c);
            updateUIForPost(c);
            updateUIForTask(c);
        }

        // The caller's list is emptied after handling. The worker threads started above read only
        // fields, not this list, so clearing it here does not affect them.
        c.clear();

        // The greeting is rebuilt on every batch so a changed first name in the session appears
        // without a reload.
        if (this.isAdded()) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String dynamicHelloText = String.format(getString(R.string.PFTodayWidgetWelcomeMessageAnd), "" + EwpSession.getSharedInstance().getFirstName());
                    txtGreetingMessage.setText(dynamicHelloText);
                }
            });
        }


    }

    /**
     * Any post, team-member, post-receiver or employee change reloads up to ten posts. One thread
     * is started per matching change in the batch, and each one redraws through the handler.
     */
    private void updateUIForPost(ArrayList<SyncOp> c) {

        for (int i = 0; i < c.size(); i++) {

            String tableName = c.get(i).getTableName();


            if (tableName.equalsIgnoreCase("aspostmessage")
                    || tableName.equalsIgnoreCase("EDTeamMember")
                    || tableName.equalsIgnoreCase("ASPostMessageReceiver")
                    || tableName.equalsIgnoreCase("EDEmployee")) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            recentPostList = ASPostMessageModel.getTodayPostMessagesList(10);
                            if (recentPostList != null) {
                                for (int i = 0; i < widgetList.size(); i++) {
                                    if (widgetList.get(i).getWidgetType() == EDWidgetEnum.POST_MESSAGE.getId()) {

                                        widgetList.get(i).setWidgetDataList(recentPostList);
                                    }
                                }
                            }

                            handler.sendEmptyMessage(0);
                        } catch (EwpException ex) {

                            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: updateUIForPost: Exception: " + EwpException.toString(ex.getStackTrace()));
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * Decides whether a change needs a full reload: an employee update with a non-empty FullName,
     * a SyncAction insert with ActionType "3" or "7", or a pfthumbnail delete or change with a
     * non-empty FileName. The returned flag makes updateUI skip the per-widget methods.
     */
    private boolean updateAllUI(ArrayList<SyncOp> c) {

        boolean isRefreash = false;
        for (int i = 0; i < c.size(); i++) {

            SyncOp operation = c.get(i);

            if (operation.getOpType().equalsIgnoreCase("update")
                    && operation.getTableName().equalsIgnoreCase("edemployee")
                    && !TextUtils.isEmpty((CharSequence) operation.getColumnValues().get("FullName"))) {
                isRefreash = true;
            } else if (operation.getOpType().equalsIgnoreCase("Insert")
                    && operation.getTableName().equalsIgnoreCase("SyncAction")) {

                String ActionType = operation.getColumnValues().get("ActionType");
                if (ActionType.equalsIgnoreCase("3") || ActionType.equalsIgnoreCase("7")) {
                    isRefreash = true;
                }
            } else if (operation.getTableName().equalsIgnoreCase("pfthumbnail")
                    && (operation.getOpType().equalsIgnoreCase("Delete")
                    || !TextUtils.isEmpty((CharSequence) operation.getColumnValues().get("FileName")))) {
                // A thumbnail change counts as a delete, or as any other operation whose column
                // values hold a non-empty FileName.
                isRefreash = true;
            }

            // Once the flag is set it stays true for the rest of the loop, and each remaining
            // change in the batch starts another reload thread.
            if (isRefreash) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        getTodayWidgetListData();
                        handler.sendEmptyMessage(0);

                    }
                }).start();
            }
        }
        return isRefreash;
    }

    private void updateUIForBirthday(ArrayList<SyncOp> c) {

        for (int i = 0; i < c.size(); i++) {
            SyncOp operation = c.get(i);

            // Only employee changes that include a BirthDay column reload the birthday list. The
            // redraw is sent only when a birthday widget is present.
            if (operation.getTableName().equalsIgnoreCase("edemployee") && operation.getColumnValues().containsKey("BirthDay")) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            recentBirthdayList = ASTodayLogModel.getTodayEmployeeBirthDayList();
                            if (recentBirthdayList != null) {
                                for (int i = 0; i < widgetList.size(); i++) {
                                    if(widgetList.get(i).getWidgetType() == EDWidgetEnum.BIRTHDAYS.getId()) {

                                        widgetList.get(i).setWidgetDataList(recentBirthdayList);
                                        handler.sendEmptyMessage(0);
                                    }
                                }

                            }
                        } catch (EwpException ex) {

                            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: updateUIForBirthday: Exception: " + EwpException.toString(ex.getStackTrace()));
                        }

                    }
                }).start();
            }
        }
    }

    private void updateUIForAnniversary(ArrayList<SyncOp> c) {

        for (int i = 0; i < c.size(); i++) {
            SyncOp operation = c.get(i);

            // Only employee changes that include a StartDate column reload the anniversary list,
            // and only an anniversary widget on screen triggers a redraw.
            if (operation.getTableName().equalsIgnoreCase("edemployee") && operation.getColumnValues().containsKey("StartDate")) {


                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        try {

                            recentAnniversaryList = ASTodayLogModel.getTodayEmployeeStartDateList();
                            if (recentAnniversaryList != null) {
                                for (int i = 0; i < widgetList.size(); i++) {
                                    if(widgetList.get(i).getWidgetType() == EDWidgetEnum.WORK_ANNIVERSARY.getId()) {

                                        widgetList.get(i).setWidgetDataList(recentAnniversaryList);

                                       handler.sendEmptyMessage(0);
                                    }
                                }

                            }
                        } catch (EwpException ex) {

                            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: updateUIForAnniversary: Exception: " + EwpException.toString(ex.getStackTrace()));
                        }
                    }
                }).start();

            }
        }
    }

    /**
     * Collects the whole batch first, so at most one reload thread is started per call. That
     * differs from the post, birthday and anniversary methods, which may start several.
     */
    private void updateUIForTask(ArrayList<SyncOp> c) {

        if (c == null || c.size() == 0) {
            return;
        }

        boolean isTaskRefresh = false;
        for (int i = 0; i < c.size(); i++) {
            SyncOp operation = c.get(i);

            // Changes to tasks or task stars always refresh; SyncAction rows refresh only for the
            // ActionType values listed below.
            if (operation.getTableName().equalsIgnoreCase("TMTask")
                    || operation.getTableName().equalsIgnoreCase("TMTaskStar")) {
                isTaskRefresh = true;
            } else if (operation.getTableName().equalsIgnoreCase("syncAction")) {

                String ActionType = operation.getColumnValues().get("ActionType");

                if (ActionType.equalsIgnoreCase("11")
                        || ActionType.equalsIgnoreCase("8")
                        || ActionType.equalsIgnoreCase("9")
                        || ActionType.equalsIgnoreCase("10")
                        || ActionType.equalsIgnoreCase("4")
                        || ActionType.equalsIgnoreCase("5")) {

                    isTaskRefresh = true;
                }

            }

        }

        if (isTaskRefresh) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        recentTaskList = new TMTaskData().getRecentTask();
                        if (recentTaskList != null) {
                            for (int i = 0; i < widgetList.size(); i++) {
                                if (widgetList.get(i).getWidgetType() == EDWidgetEnum.MY_TASK.getId()) {

                                    widgetList.get(i).setWidgetDataList(recentTaskList);
                                }
                            }
                        }

                        handler.sendEmptyMessage(0);
                    } catch (EwpException ex) {

                        LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: updateUIForTask: Exception: " + EwpException.toString(ex.getStackTrace()));
                    }

                }
            }).start();
        }
    }

    /**
     * Sorts the chat changes into buckets, then does one full chat reload if anything relevant was
     * found. A message update, a new thread, a renamed thread or room, a deleted room or member,
     * some chat actions, a mute setting change or a thumbnail change each count.
     */
    private void updateUIForChat(ArrayList<SyncOp> c) {

        boolean isRefresh = false;
        for (int i = 0; i < c.size(); i++) {

            SyncOp operation = c.get(i);

            if (c.get(i).getTableName().equalsIgnoreCase("chatmessage") && operation != null) {


                msgList.add(operation);

                // A message insert alone does not refresh the list. It refreshes only together
                // with a receiver insert in the same batch, as checked after the loop.
                if (operation.getOpType().equalsIgnoreCase("update")) {
                    isRefresh = true;
                }

            } else if (c.get(i).getTableName().equalsIgnoreCase("chatmessagereceiver") && operation != null) {

                if (operation.getOpType().equalsIgnoreCase("insert")) {

                    msgReceiverList.add(operation);

                }

            } else if (c.get(i).getTableName().equalsIgnoreCase("chatthread") && operation != null) {

                if (operation.getOpType().equalsIgnoreCase("insert")) {
                    newlyAddedThreadList.add(operation);
                } else if (operation.getOpType().equalsIgnoreCase("update")) {
                    // Updated threads are routed by type. Type "5" goes to the room-rename bucket
                    // and every other type to the thread-rename bucket. Either bucket forces a
                    // refresh.
                    String tempThreadId = operation.getPkValue();
                    try {
                        String threadType = new ChatThreadData().getThreadTypeFRomThreadId(tempThreadId);
                        if (threadType.equalsIgnoreCase("5")) {
                            roomRenameSyncOp.add(operation);
                        } else {
                            threadRenameSyncOp.add(operation);
                        }

                    } catch (EwpException e) {

                        LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: updateUIForChat: Exception: " + EwpException.toString(e.getStackTrace()));
                    }

                }


            } else if (c.get(i).getTableName().equalsIgnoreCase("chatthumbnail") && operation != null) {

                // Thumbnail changes are collected here, but only the checks after the loop decide
                // whether to refresh.
                msgThumbnailList.add(operation);
            } else if (c.get(i).getTableName().equalsIgnoreCase("ChatRoom")
                    || c.get(i).getTableName().equalsIgnoreCase("ChatRoomMember")) {
                if (operation.getOpType().equalsIgnoreCase("Delete")) {
                    deletedMember.add(operation);
                }

            } else if (c.get(i).getTableName().equalsIgnoreCase("ChatThread")) {

                if (operation.getOpType().equalsIgnoreCase("Update")) {

                    String tempThreadId = operation.getPkValue();
                    try {
                        String threadType = new ChatThreadData().getThreadTypeFRomThreadId(tempThreadId);
                        if (threadType.equalsIgnoreCase("5")) {
                            roomRenameSyncOp.add(operation);
                        }
                    } catch (EwpException e) {

                        LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: updateUIForChat: Exception: " + EwpException.toString(e.getStackTrace()));
                    }

                }
            } else if (c.get(i).getTableName().equalsIgnoreCase("syncchataction")) {
                // ActionType "2" is treated like a deleted member; "3", "4", "5" and "7" force a
                // refresh directly.
                String ActionType = operation.getColumnValues().get("ActionType");

                if (ActionType.equalsIgnoreCase("2")) {

                    deletedMember.add(operation);
                } else if (ActionType.equalsIgnoreCase("3")
                        || ActionType.equalsIgnoreCase("4")
                        || ActionType.equalsIgnoreCase("5")
                        || ActionType.equalsIgnoreCase("7")) {
                    isRefresh = true;
                }

            } else if (c.get(i).getTableName().equalsIgnoreCase("ChatMuteSetting")
                    || c.get(i).getTableName().equalsIgnoreCase("pfthumbnail")) {
                isRefresh = true;
            }

        }

        // A batch holding both a message change and a receiver insert means a new message has been
        // stored, so the list is reloaded.
        if (msgReceiverList.size() > 0 && msgList.size() > 0) {


            isRefresh = true;
        }

        if (threadRenameSyncOp.size() > 0
                || newlyAddedThreadList.size() > 0
                || roomRenameSyncOp.size() > 0
                || deletedMember.size() > 0) {

            isRefresh = true;

        }

        if (isRefresh) {
            refreshChatDataList();
        }

        // Every bucket is emptied at the end of each call, so a later batch starts from nothing.
        deletedMember.clear();
        roomRenameSyncOp.clear();
        threadRenameSyncOp.clear();
        msgReceiverList.clear();
        msgThumbnailList.clear();
        msgList.clear();
        newlyAddedThreadList.clear();
    }

    /**
     * Lists the widgets that can still be added and shows them in a dialog. Choosing one adds it
     * unless a downtime record exists, in which case the downtime dialog is shown instead.
     */
    public void showOptionDialog(Activity activity) {

        try {

            // If pfWidgetData is still null or the query fails, the error is logged and the
            // previous action-sheet list is reused.
            actionSheetWidgetList = pfWidgetData.getWidgetListForActionSheet();

        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: showOptionDialog: Exception: " + EwpException.toString(ex.getStackTrace()));
        }

        this.Options = new ArrayList<String>();
        // Labels come from prepareActionSheetList, which skips unknown widget types. The tapped
        // position matches actionSheetWidgetList only while every entry is of a type 1 to 5.
        Options = prepareActionSheetList(actionSheetWidgetList);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view.findViewById(R.id.text_view)).setTypeface(EdApplication.HELVETICA_NEUE);

                if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {

                    Utils.downtimeDialog(getActivity(), null);
                } else {
                    Utils.alertDialog.dismiss();

                    // The dialog position indexes straight into actionSheetWidgetList; there is no
                    // header row in this dialog.
                    EDWidget selectedModule = actionSheetWidgetList.get(position);
                    addWidgetToDb(selectedModule);

                }
            }
        };

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };


        Utils.openDialogSheet(activity, new DialogAdapter(activity, Options), onItemClickListener, cancelListener, clickListener);
    }

    /**
     * Maps each widget type to its label string: 1 recent tasks, 2 new chats, 3 recent posts, 4
     * birthdays, 5 anniversaries. The result has one label per known type and keeps the order of
     * the input list.
     */
    public List<String> prepareActionSheetList(List<EDWidget> list) {

        List<String> data = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getWidgetType()) {
                case 1:
                    data.add(getActivity().getResources().getString(R.string.PFTodayWidgetRecentTasks));
                    break;
                case 2:
                    data.add(getActivity().getResources().getString(R.string.PFTodayWidgetNewChats));
                    break;
                case 3:
                    data.add(getActivity().getResources().getString(R.string.PFTodayWidgetRecentPosts));
                    break;
                case 4:
                    data.add(getActivity().getResources().getString(R.string.CommonBirthdays));
                    break;
                case 5:
                    data.add(getActivity().getResources().getString(R.string.PFTodayWidgetAnniversaries));
                    break;
                default:
                    break;
            }
        }

        return data;
    }


    /**
     * Sets how many items the widget shows before saving it: 10 for types 1 to 3 and 0 for types 4
     * and 5. It then stores the widget, forces a sync, reloads the rows, loads the new widget's
     * data, redraws and scrolls to the end.
     */
    private void addWidgetToDb(EDWidget widget) {

        switch (widget.getWidgetType()) {
            case 1:
                widget.setMaxDisplayCount(10);
                break;
            case 2:
                widget.setMaxDisplayCount(10);
                break;
            case 3:
                widget.setMaxDisplayCount(10);
                break;
            case 4:
                widget.setMaxDisplayCount(0);
                break;
            case 5:
                widget.setMaxDisplayCount(0);
                break;
            default:
                break;
        }


        try {

            // The widget is stored before the reload, so the getList call below already includes
            // it.
            pfWidgetData.updateOnAdd(widget);

            SyncHelperNew.getInstance().callForcefullySync();

            widgetList = pfWidgetData.getList();

            // Only the added type is queried. prepareDataModel then reuses the cached lists for
            // every other widget.
            getAddedWidgetData(widget);//Retrieve Added widget data
            prepareDataModel(widgetList);
            setWidgetAdapter(widgetList);//Set To Adapter
            scrollWidgetListToBottom();
        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: addWidgetToDb: Exception: " + EwpException.toString(ex.getStackTrace()));
        }


    }

    /**
     * Refreshes the cached data field of a single widget type from the database. Unknown types are
     * ignored, and exceptions are logged.
     */
    public void getAddedWidgetData(EDWidget addedWidget) {

        try {

            switch (addedWidget.getWidgetType()) {
                case 1:

                    recentTaskList = new TMTaskData().getRecentTask();
                    break;
                case 2:

                    recentChatList = GetThreadListFromDB();
                    break;
                case 3:

                    recentPostList = ASPostMessageModel.getTodayPostMessagesList(10);
                    break;
                case 4:

                    recentBirthdayList = ASTodayLogModel.getTodayEmployeeBirthDayList();
                    break;
                case 5:

                    recentAnniversaryList = ASTodayLogModel.getTodayEmployeeStartDateList();
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {


            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: getAddedWidgetData: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Deletes the widget from the database, syncs, reloads the remaining rows, reattaches cached
     * data and redraws. A removed chat widget keeps its cached list in recentChatList.
     */
    @Override
    public void onDeleteClicked(EDWidget widget) {

        try {

            pfWidgetData.deleteWidget(widget);

            SyncHelperNew.getInstance().callForcefullySync();

            // The local list drops the widget first, and is then replaced by a fresh read of the
            // database.
            widgetList.remove(widget);
            widgetList = pfWidgetData.getList();
            prepareDataModel(widgetList);
            setWidgetAdapter(widgetList);
            // Resets that widget type's static show-more/less flag in Utils to true, so re-adding
            // the widget starts from the default state.
            setDefaultShowMoreLessStateForWidget(widget.getWidgetType());
        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: onDeleteClicked: Exception: " + EwpException.toString(ex.getStackTrace()));
        }


    }

    public void setDefaultShowMoreLessStateForWidget(int widgetType) {

        switch (widgetType) {
            case 1:

                Utils.taskWidget = true;
                break;
            case 2:

                Utils.chatWidget = true;
                break;
            case 3:
                Utils.postWidget = true;
                break;
            case 4:

                Utils.birthdayWidget = true;
                break;
            case 5:

                Utils.anniversarryWidget = true;
                break;
            default:
                break;
        }


    }

    /**
     * Shows the list when there are widgets and the fixed date block with a message when there are
     * none. The adapter is created once and afterwards only receives new data, which keeps the
     * ListView's adapter and header in place.
     */
    public void setWidgetAdapter(List<EDWidget> widgetList) {
        Log.v("ToDay", "Start SetWidgetAdapter");
        if (widgetList != null && widgetList.size() > 0) {

            layoutDayDateFixed.setVisibility(View.GONE);
            lstTodayWidgets.setVisibility(View.VISIBLE);
            txtNoDataText.setVisibility(View.GONE);
            if (todayWidgetsAdapter == null) {
                todayWidgetsAdapter = new TodayWidgetsAdapter(getActivity(), widgetList, EdApplication.HELVETICA_NEUE, lstTodayWidgets, this);
                lstTodayWidgets.setAdapter(todayWidgetsAdapter);
            } else {
                todayWidgetsAdapter.setData(widgetList);

                todayWidgetsAdapter.notifyDataSetChanged();

            }

        } else {

            // The fixed greeting is refreshed before the block becomes visible, so it shows the
            // current day and name.
            showPresentDayGreetingWidgetFixed();
            layoutDayDateFixed.setVisibility(View.VISIBLE);
            lstTodayWidgets.setVisibility(View.GONE);
            setNoWidgetMsg();

        }
        setAddButtonVisibility();

        if (getActivity() != null) {

            // Reapplies the menu rules, because edit visibility depends on whether any widget
            // exists.
            getActivity().invalidateOptionsMenu();
        }


    }

    /**
     * Makes the first "add" in the resource text, three characters long, tappable and tinted, so
     * tapping it opens the add dialog. LinkMovementMethod is what passes taps to the
     * ClickableSpan, and the transparent highlight stops the text from flashing when tapped.
     */
    private void setNoWidgetMsg() {
        if (isAdded()) {

            txtNoDataText.setVisibility(View.VISIBLE);
            final String noWidgetMsg = getString(R.string.PFTodayWidgetNoWidgets);
            SpannableStringBuilder builder = new SpannableStringBuilder(noWidgetMsg);
            txtNoDataText.setHighlightColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showOptionDialog(getActivity());
                }
            };
            builder.setSpan(clickableSpan, noWidgetMsg.indexOf("add"), noWidgetMsg.indexOf("add") + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan greenFontColor = new ForegroundColorSpan(Color.rgb(0, 160, 145));
            builder.setSpan(greenFontColor, noWidgetMsg.indexOf("add"), noWidgetMsg.indexOf("add") + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            txtNoDataText.setText(builder);
            txtNoDataText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Hides the add button when five widgets are shown, the number of widget types the switches in
     * this class handle.
     */
    public void setAddButtonVisibility() {

        if (widgetList.size() == 5) {

            addWidget.setVisibility(View.GONE);
        } else {

            addWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header's greeting and day line. Device time is mapped to accurate UTC through
     * TimeMapper and back to the device time zone, so the shown day follows that corrected time.
     * The line reads as the full day name from the default locale, a comma, then the date in the
     * app's DAY_MONTH_YEAR style.
     */
    public void showPresentDayGreetingWidget() {

        Date currentTime = new Date();
        Date currentTimeUTC = TimeMapper.getInstance(getActivity()).getAccurateUTCTimeFromDeviceTime(currentTime);
        Date deviceTime = TimeMapper.getInstance(getActivity()).GetDeviceTZTimeFromUTCTime(currentTimeUTC);
        String dynamicHelloText = String.format(getString(R.string.PFTodayWidgetWelcomeMessageAnd), "" + EwpSession.getSharedInstance().getFirstName());
        txtGreetingMessage.setText(dynamicHelloText);


        String formattedDate = Utils.formatDate(getActivity(), deviceTime, DateStyleEnum.StyleType.DAY_MONTH_YEAR);
        String dayName = new SimpleDateFormat("EEEE").format(deviceTime);
        String dateTime = dayName + ", " + formattedDate;

        txtDayDate.setText(dateTime);


    }


    /**
     * Same text as showPresentDayGreetingWidget, but for the fixed empty-state block. It does
     * nothing when the fragment is not attached, because it calls getString and getActivity.
     */
    public void showPresentDayGreetingWidgetFixed() {

        Date currentTime = new Date();
        if (isAdded()) {
            Date currentTimeUTC = TimeMapper.getInstance(getActivity()).getAccurateUTCTimeFromDeviceTime(currentTime);
            Date deviceTime = TimeMapper.getInstance(getActivity()).GetDeviceTZTimeFromUTCTime(currentTimeUTC);
            String dynamicHelloText = String.format(getString(R.string.PFTodayWidgetWelcomeMessageAnd), "" + EwpSession.getSharedInstance().getFirstName());
            txtGreetingMessageFixed.setText(dynamicHelloText);


            String formattedDate = Utils.formatDate(getActivity(), deviceTime, DateStyleEnum.StyleType.DAY_MONTH_YEAR);
            String dayName = new SimpleDateFormat("EEEE").format(deviceTime);
            String dateTime = dayName + ", " + formattedDate;

            txtDayDateFixed.setText(dateTime);

        }
    }

    private void scrollWidgetListToBottom() {

        // Posting runs the selection after the ListView has taken in the adapter change from
        // setWidgetAdapter.
        lstTodayWidgets.post(new Runnable() {
            @Override
            public void run() {

                if (todayWidgetsAdapter.getCount() == 0) {
                    lstTodayWidgets.setSelection(todayWidgetsAdapter.getCount() - 1);
                } else {
                    lstTodayWidgets.setSelection(todayWidgetsAdapter.getCount());
                }

            }
        });
    }


    /**
     * Re-reads the whole thread list on a new thread, gives it to the chat widget, redraws through
     * the handler and broadcasts "refreshLeftPanel". No chat widget means no redraw and no
     * broadcast.
     */
    private void refreshChatDataList() {

        try {

            new Thread(new Runnable() {
                @Override
                public void run() {


                    recentChatList = GetThreadListFromDB();
                    if (recentChatList != null) {
                        for (int i = 0; i < widgetList.size(); i++) {

                            if (widgetList.get(i).getWidgetType() == EDWidgetEnum.CHAT.getId()) {

                                widgetList.get(i).setWidgetDataList(recentChatList);

                                handler.sendEmptyMessage(0);

                                if (getActivity() != null) {

                                    Log.v(PlatformConstants.BADGE_COUNT_TAG, "TodayFreagmentNew: refreshChatDataList: " +
                                            "sendBroadcast:");

                                    getActivity().sendBroadcast(
                                            new Intent("refreshLeftPanel"));

                                }

                            }
                        }

                    }
                }
            }).start();
        } catch (Exception ex) {

            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: refreshChatDataList: Exception: " + EwpException.toString(ex.getStackTrace()));
        }


    }


    /**
     * Receives chat results sent through Singleton. Code 100 carries a message, handled either by
     * a full reload or by an in-place merge. Code 1001 removes a thread after a one-second delay.
     * Code 103 updates a thread's picture.
     */
    class MyResultReceiver extends ResultReceiver {

        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {

            try {


                // Results can arrive after the fragment has left its activity; every branch below
                // needs getActivity.
                if (!isAdded() || getActivity() == null) {
                    return;

                }


                // Message type "21" is ignored. The listed types reload the thread list from the
                // database, and all other types are merged into the cached list by
                // updateThreadListModel.
                if (resultCode == 100) {

                    if (resultData.getString("MessageType").equalsIgnoreCase("21")) {
                        return;
                    }

                    Log.i("CHAT", "RecieveMessage, ThreadID=" + resultData.getString("ThreadID"));

                    if (resultData != null) {

                        if (resultData.getString("MessageType").equalsIgnoreCase("25")
                                || resultData.getString("MessageType").equalsIgnoreCase("26")
                                || resultData.getString("MessageType").equalsIgnoreCase("20")
                                || resultData.getString("MessageType").equalsIgnoreCase("5")
                                || resultData.getString("MessageType").equalsIgnoreCase("28")
                                || resultData.getString("MessageType").equalsIgnoreCase("29")
                                || resultData.getString("MessageType").equalsIgnoreCase("18")
                                || resultData.getString("MessageType").equalsIgnoreCase("20")
                                || resultData.getString("MessageType").equalsIgnoreCase("19")
                                || resultData.getString("MessageType").equalsIgnoreCase("7")
                                || resultData.getString("MessageType").equalsIgnoreCase("8")
                                || resultData.getString("MessageType").equalsIgnoreCase("9")) {

                            refreshChatDataList();

                        } else {

                            updateThreadListModel(resultData);

                        }

                    }
                } else if (resultCode == 1001) {

                    if (resultData != null) {

                        final String threadID = resultData.getString("ThreadID");
                        // A Handler created here binds to the sending thread's Looper, which that
                        // thread must have. After one second the thread is removed from the cached
                        // list and the widget is redrawn.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (recentChatList != null) {
                                    updateChatList(threadID);

                                }

                            }
                        }, 1000);
                    }

                } else if (resultCode == 103 && resultData != null) {
                    updateModelOnChatPictureChange(resultData);
                }

            } catch (Exception ex) {

                LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayFragmentNew: MyResultReceiver: onReceiveResult: Exception: " + EwpException.toString(ex.getStackTrace()));
            }
        }
    }

    /**
     * Removes the first row with this thread id, after setting its unread count to "0", and
     * redraws the chat widget on the main thread. Nothing changes when no row matches.
     */
    private void updateChatList(String threadID) {

        for (int i = 0; i < recentChatList.size(); i++) {


            if (threadID.equalsIgnoreCase(recentChatList.get(i).threadId.toString())) {
                recentChatList.get(i).unreadCount = "0";
                recentChatList.remove(i);


                for (int pos = 0; pos < widgetList.size(); pos++) {

                    if (widgetList.get(pos).getWidgetType() == EDWidgetEnum.CHAT.getId()) {

                        widgetList.get(pos).setWidgetDataList(recentChatList);

                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    setWidgetAdapter(widgetList);
                                }
                            });
                        }
                    }
                }
                break;

            }
        }

    }

    @Override
    public void updateProgress(String requestName, String responseName, int prog) {

    }

    @Override
    public void onSuccess(String serviceName, Object result) {

    }

    /**
     * A failed delete of the server-side guide state falls back to the same step used when
     * offline.
     */
    @Override
    public void onFailure(String serviceName, Object result) {

        if ("DeleteAppGuiderState".equalsIgnoreCase(serviceName)) {
            deleteTodayTourStateRowInFailure();
        }
    }


    /**
     * Removes the local Today tour row, which makes isTourStateExistOrNot false on the next visit.
     */
    private void deleteTodayTourStateRow() {

        try {

            new AppTourStateData().deleteAppTourStateRow(ModuleType.TODAY.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback path that goes through SyncActionData rather than AppTourStateData; errors are only
     * printed.
     */
    private void deleteTodayTourStateRowInFailure() {

        try {

            new SyncActionData().deleteAppTourStateRow(ModuleType.TODAY.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes only the picture of the first cached row with this thread id. Empty values in the
     * bundle keep the old thumbnail id or file name. The chat widget is then redrawn on the main
     * thread.
     */
    private void updateModelOnChatPictureChange(Bundle resultData) {

        String thumbnailId = resultData.getString("ThumbnailId");
        String fileName = resultData.getString("FileName");
        String ThreadId = resultData.getString("ThreadID");

        if (recentChatList != null) {

            for (int i = 0; i < recentChatList.size(); i++) {

                TodayChatThreadQuickViewModel newchat = recentChatList.get(i);

                if (ThreadId.equalsIgnoreCase(newchat.threadId)) {

                    if (!TextUtils.isEmpty(thumbnailId)) {

                        newchat.thumbnailId = thumbnailId;
                    }
                    if (!TextUtils.isEmpty(fileName)) {

                        newchat.fileName = fileName;
                    }

                    recentChatList.set(i, newchat);

                    // The redraw is queued once for each chat widget; with no chat widget, the
                    // cached row changes but nothing redraws.
                    for (int j = 0; j < widgetList.size(); j++) {


                        if (widgetList.get(j).getWidgetType() == EDWidgetEnum.CHAT.getId()) {

                            widgetList.get(j).setWidgetDataList(recentChatList);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    setWidgetAdapter(widgetList);
                                }
                            });
                        }
                    }
                    break;
                }


            }
        }

    }
}
