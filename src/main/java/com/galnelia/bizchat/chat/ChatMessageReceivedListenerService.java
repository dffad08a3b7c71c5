/*
 * Runs as an Android background service that opens an XMPP connection, listens for chat and
 * groupchat stanzas, and routes each one by its message-type code to local database updates or to
 * ChatMessageReceived. onCreate starts a thread that checks the network and runs
 * ChatXmppConnectionAsyncTask. Its onPostExecute stores the connection in Singleton and starts
 * BackgroundRoomJoinThread, which attaches the listeners. When a stanza names a thread missing
 * from the local store, the service fetches it from the server with itself as RequestCallback and
 * parks the stanza in pendingThreadMessages or createMessage; onSuccess then stores the data and
 * replays the stanza. No network or a failed request leads to stopBackService, which reports code
 * 500 and stops the service through the intent held in Singleton.
 */
package com.galnelia.bizchat.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.ReportsToListActivity;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatEntityType;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatParentMessageData;
import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.data.ChatRoomMemberData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThumbnailDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatRoomMember;
import com.galnelia.bizchat.chatbackend.model.ChatEarlierMessageResponseModel;
import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndRoomAndRoomMemberDetail;
import com.galnelia.bizchat.chatbackend.model.EalierMessageModel;
import com.galnelia.bizchat.chatbackend.model.ThumbnailDetailModel;
import com.galnelia.bizchat.fragment.MentionsFragment;
import com.galnelia.bizchat.fragment.StarredChatFragment;
import com.galnelia.bizchat.mentionbackend.data.MentionData;
import com.galnelia.bizchat.utils.ReportingError;
import com.pelnevio.platform.badgecount.BadgeCountDataService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Implements RequestCallback so that the server requests made by joinRoom, addRoomMember,
 * processChatAttachmentAndNewThreadSystemMessage and addThreadMemberData report back to onSuccess
 * and onFailure on this same instance. The instance fields below carry state from the stanza that
 * started a request to the callback that finishes it.
 */
public class ChatMessageReceivedListenerService extends Service implements RequestCallback {
    private Context context;
    /**
     * Static, so it is shared by every instance of the service. doInBackground writes it and
     * returns it. If setConnection throws, the field keeps its previous value, which may be null.
     */
    private static XMPPConnection connection;
    /**
     * Read in BackgroundRoomJoinThread: while it is 0 and a result receiver is registered, code
     * 500 is sent after the listeners are attached.
     */
    private int threadListSize = 0;
    /**
     * Set at the start of BackgroundRoomJoinThread.run and cleared at its end, so a join thread
     * started while another is running returns at once.
     */
    private boolean roomJoiningFlag = false;
    /**
     * Created in onCreate, which runs on the main thread, so the Handler is bound to the main
     * looper and runOnUiThread posts work there.
     */
    private Handler handler;
    /**
     * The last stanza that passed the category and tenant checks. It is set before dispatch and
     * replayed by the branches where the thread already exists, and by onSuccess when no parked
     * message matches.
     */
    private Message msg;
    /**
     * Set by joinRoom and addRoomMember and read in onSuccess to decide whether to request earlier
     * messages. addThreadMemberData declares its own local variable of the same name, so it leaves
     * this field unchanged.
     */
    private String newMemberId;
    /**
     * Room id from the last joinRoom stanza; onSuccess uses it as the room for the
     * earlier-messages request.
     */
    private String roomId;
    /**
     * Value of the "newroom" extension from the last addRoomMember stanza. onSuccess treats null
     * as "false" when it picks the thread cache count.
     */
    private String newRoom;
    /**
     * Snapshot of msg taken in addRoomMember. It is replayed after the GetRoomAndThreadDetail
     * response, because that path does not use pendingThreadMessages.
     */
    private Message createMessage;
    /**
     * Resolved again for every stanza, either from the first packet extension or from the message
     * itself, with the session tenant as the fallback.
     */
    private String tenantId;
    /**
     * Set only by joinRoom. The GET_CHAT_THREAD branch of onSuccess resets it and may then request
     * earlier messages, so one response consumes one set.
     */
    private boolean callLoadEarilerAPI = false;
    /**
     * Maps a thread id to the stanza waiting for that thread's data. A second stanza for the same
     * thread replaces the first, so only the latest one is replayed. The synchronizedMap wrapper
     * makes each put and remove call synchronized.
     */
    private final Map<String, Message> pendingThreadMessages = Collections.synchronizedMap(new HashMap<String, Message>());

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be created here, on the main thread, for runOnUiThread to reach the UI.
        // Constructing it on a worker thread would tie it to that thread's looper instead.
        handler = new Handler();
        context = getApplicationContext();
        // The network check and connection setup are started from a separate thread, so onCreate
        // returns without waiting for them.
        BackgroundThread backgroundThread = new BackgroundThread();
        backgroundThread.start();

    }

    /**
     * If any network is connected it launches the connection task; otherwise it stops the service.
     * Exceptions are only logged, so the service stays alive if launching fails.
     */
    private class BackgroundThread extends Thread {
        @Override
        public void run() {
            try {
                if (isConnectingToInternet()) {
                    new ChatXmppConnectionAsyncTask().execute();
                } else {
                    stopBackService();
                }
            } catch (Exception ex) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: BackgroundThread: XMPP: Exception:  "+ EwpException.toString(ex.getStackTrace()));
            }
        }
    }

    /**
     * Builds the connection off the main thread and publishes it in onPostExecute. The connection
     * listener reuses it for reconnects, so each run also starts a new room-join thread when the
     * user is logged in.
     */
    public class ChatXmppConnectionAsyncTask extends AsyncTask<Void, Void, XMPPConnection> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected XMPPConnection doInBackground(Void... params) {
            try {
                // Both the connection and the user it signs in as come from shared platform state:
                // the application context from ContextHelper and the user id from the session.
                connection = ChatXMPPConnect.setConnection(ContextHelper.getContext(), EwpSession.getSharedInstance().getUserId());
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: ChatXmppConnectionAsyncTask: doInBackground: XMPP: Exception:  "+ EwpException.toString(e.getStackTrace()));
                // After stopping the service, execution still reaches the return, so onPostExecute
                // runs with whatever the static field holds, possibly null.
                stopBackService();
            }
            return connection;
        }

        @Override
        protected void onPostExecute(XMPPConnection response) {
            try {
                super.onPostExecute(response);
                // Publishes the connection, or null, to Singleton; BackgroundRoomJoinThread reads
                // it from there rather than from the task result.
                Singleton.setCon(response);
                if (Singleton.getResultReceiver() != null) {
                    // Sends result code 111 with no bundle to whichever receiver is registered in
                    // Singleton.
                    Singleton.getResultReceiver().send(111, null);
                }
                // Listeners are only attached for a logged-in session; otherwise the connection is
                // stored but receives no stanza handling from this service.
                if (EwpSession.getSharedInstance().isUserLoggedIn()) {
                    BackgroundRoomJoinThread backgroundRoomJoinThread = new BackgroundRoomJoinThread();
                    backgroundRoomJoinThread.start();
                }
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: ChatXmppConnectionAsyncTask: onPostExecute: XMPP: Exception:  "+ EwpException.toString(e.getStackTrace()));
            }
        }
    }

    /**
     * Attaches the listeners to the connection held in Singleton, provided a network is connected;
     * with no network it stops the service.
     */
    private class BackgroundRoomJoinThread extends Thread {
        @Override
        public void run() {
            // The check and the set that follows are two separate steps on a plain field, which is
            // what keeps overlapping join threads from running the body twice.
            if (roomJoiningFlag) {
                return;
            }
            roomJoiningFlag = true;
            XMPPConnection con = Singleton.getCon();
            try {
                if (isConnectingToInternet()) {
                    // These Singleton flags are reset before any listener is attached, so other
                    // components see the joining state while setup runs.
                    Singleton.setIsRoomJoined(false);
                    Singleton.setChkforlaoding(1);
                    Singleton.setIsJoinRoomFlag(true);
                    // The connection listener, which starts reconnect tasks, is registered only
                    // while the XMPP debug flag is on.
                    if (Singleton.isChatXMPPDebugOn()) {
                        addConnectionListener(con);
                    }
                    // A null connection, for example after a failed connect, passes through here
                    // without a listener and without an exception.
                    addMessageListener(con);
                    if (threadListSize == 0 && Singleton.getResultReceiver() != null) {
                        Singleton.getResultReceiver().send(500, null);
                    }
                } else {
                    stopBackService();
                }
            } catch (Exception ex) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: BackgroundRoomJoiningThread: XMPP: Exception:  "+ EwpException.toString(ex.getStackTrace()));
                // The service is stopped only when a Singleton instance exists; otherwise the
                // exception is just logged.
                if (Singleton.getInstance() != null) {
                    stopBackService();
                }
            }
            // Reached after both the normal path and the catch block, so a failure does not leave
            // later join threads locked out.
            roomJoiningFlag = false;
        }
    }

    /**
     * Registers callbacks that start a fresh ChatXmppConnectionAsyncTask on close, close on error,
     * reconnect countdown or reconnect failure. Each new task's onPostExecute starts another join
     * thread, which attaches listeners to the new connection.
     */
    public void addConnectionListener(XMPPConnection con) {
        con.addConnectionListener(new ConnectionListener() {
            // Belongs to this listener instance. It makes only the first reconnectingIn callback
            // start a task; reconnectionSuccessful clears it for the next outage.
            private boolean reconnectStarted = false;

            @Override
            public void connectionClosed() {
                // The debug flag is checked again when the event fires, so turning it off after
                // registration stops these reconnect tasks.
                if (Singleton.isChatXMPPDebugOn()) {
                    new ChatXmppConnectionAsyncTask().execute();
                }
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                if (Singleton.isChatXMPPDebugOn()) {
                    new ChatXmppConnectionAsyncTask().execute();
                }
            }

            @Override
            public void reconnectingIn(int i) {
                // Smack's reconnection manager can report reconnectingIn more than once per outage
                // while it counts down; without this guard each report would start another
                // connection task.
                if (!reconnectStarted) {
                    reconnectStarted = true;
                    new ChatXmppConnectionAsyncTask().execute();
                }
            }

            @Override
            public void reconnectionSuccessful() {
                reconnectStarted = false;
            }

            @Override
            public void reconnectionFailed(Exception e) {
                if (Singleton.isChatXMPPDebugOn()) {
                    new ChatXmppConnectionAsyncTask().execute();
                }
            }
        });
    }

    /**
     * Adds one packet listener that screens stanzas by tenant and category and then routes them by
     * message-type code. A null connection leaves the method without doing anything.
     */
    public void addMessageListener(XMPPConnection con) {
        if (con != null) {
            // The OrFilter lets through a packet that matches either type filter, so both
            // one-to-one and group messages reach processPacket.
            OrFilter filters = new OrFilter(new MessageTypeFilter(Message.Type.chat), new MessageTypeFilter(Message.Type.groupchat));
            con.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    // Gives Singleton a reference to this service on every packet, before any
                    // filtering.
                    Singleton.setContextString(ChatMessageReceivedListenerService.this);
                    // While the version-update popup flag is true, every stanza is dropped without
                    // being logged or stored.
                    if (HomeActivity.versionUpdatePopUp) {
                        return;
                    }
                    // The cast depends on the type filter above, which lets only Message packets
                    // through.
                    Message message = (Message) packet;

                    // Type "32" is handled before the tenant and category checks: it logs the
                    // stanza, clears all notification records and broadcasts "refreshLeftPanel".
                    // It then continues into the tenant switch and finally reaches the default
                    // case of the routing switch.
                    if (message.getMessagetype().equals("32")) {
                        try {
                            LoggerFile.appendString("[XMPP]: Stanza " + message.toXML());
                            new BadgeCountDataService().deleteAllNotificationsRecords();
                            Intent localIntent = new Intent("refreshLeftPanel");
                            sendBroadcast(localIntent);
                        } catch (EwpException ex) {
                            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: addMessageListener: XMPP: Exception:  "+"Stanza Parsing Error "+ EwpException.toString(ex.getStackTrace()));
                        }
                    }

                    // For these message types the tenant id is carried in the packet extension
                    switch (message.getMessagetype()) {
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                        case "5":
                        case "6":
                        case "7":
                        case "8":
                        case "9":
                        case "10":
                        case "11":
                        case "17":
                        case "18":
                        case "19":
                        case "21":
                        case "25":
                        case "26":
                        case "27":
                        case "28":
                        case "29":
                        case "31":
                        case "103":

                            // For these types the stanza must carry at least one extension and the
                            // first must be a DefaultPacketExtension; the tenant id comes from its
                            // "tenantid" value.
                            DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
                            tenantId = defaultPacketExtension.getValue("tenantid");
                            break;
                        default:
                            // Every other type, including "20", "100", "15" and "16", reads the
                            // tenant id from the Message itself.
                            tenantId = message.getTenantid();
                            break;
                    }
                    // A stanza without a tenant id is treated as belonging to the current session
                    // tenant, so it passes the tenant check below.
                    if(TextUtils.isEmpty(tenantId)){
                        tenantId = EwpSession.getSharedInstance().getStringTenantId();
                    }

                    // Only stanzas whose category is "chat", compared without case, and whose
                    // tenant matches the session tenant reach the routing switch; all others stop
                    // here.
                    if (message.getCategory().equalsIgnoreCase("chat") && tenantId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringTenantId())) {
                            // Stored before dispatch because the handlers below and later
                            // callbacks replay msg instead of the message parameter.
                            msg = message;
                            LoggerFile.appendString("[XMPP]: Stanza " + message.toXML());
                            switch (message.getMessagetype()) {
                                case "1":
                                case "2":
                                case "26":
                                    // These types need the thread to exist locally; otherwise the
                                    // stanza is parked until the thread data arrives.
                                    processChatAttachmentAndNewThreadSystemMessage(message);
                                    break;
                                case "3":
                                    // Type "3" checks who was added: only when the current user is
                                    // the new member can the thread be missing locally.
                                    addThreadMemberData(message);
                                    break;
                                case "4":
                                case "5":
                                case "6":
                                    ChatMessageReceived.receiveMessage(message);
                                    break;
                                case "7":
                                    // Type "7" may need the room and its thread fetched before the
                                    // stanza can be handed on.
                                    addRoomMember(message);
                                    break;
                                case "8":
                                case "9":
                                case "10":
                                    ChatMessageReceived.receiveMessage(message);
                                    break;
                                case "11":
                                    // Type "11" inserts a room member row first and may then fetch
                                    // the thread and request earlier messages.
                                    joinRoom(message);
                                    break;
                                // The sender is the JID in from; the part before "@" is compared
                                // to the session user id.
                                case "15":
                                case "16":
                                    // Ignore status messages sent by the current user
                                    if(!msg.getFrom().split("@")[0].equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                                        ChatMessageReceived.receiveMessage(message);
                                    }
                                    break;

                                case "17":
                                case "18":
                                case "19":
                                case "20":
                                case "21":
                                case "25":
                                case "27":
                                case "29":
                                case "103":
                                    ChatMessageReceived.receiveMessage(message);
                                    break;
                                case "28":
                                    // Type "28" moves room ownership and may show the
                                    // session-expired alert to the old owner.
                                    removeDefaultRoomOwner(message);
                                    break;
                                case "31":
                                    // Type "31" only inserts team data and is not passed to
                                    // ChatMessageReceived.
                                    newEntityGroupParsing(message);
                                    break;
                                case "100":
                                    // Type "100" compares the sender id field, not the JID, with
                                    // the session user id, so the user's own stanzas are skipped.
                                    if (!message.getSenderid().equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                                        ChatMessageReceived.receiveMessage(message);
                                    }
                                    break;

                                default:
                                    // Unlisted codes, including "32", end here without being
                                    // handed on.
                                    break;
                            }
                }
            }
            }, filters);
        }
    }

    /**
     * Reads seven values from the first packet extension and stores them through insertTeamData.
     * Only the insert is inside the try, so a problem reading the extension is not caught here.
     */
    private void newEntityGroupParsing(Message message) {
        DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
        String defaultchatroomid = defaultPacketExtension.getValue("defaultchatroomid");
        String description = defaultPacketExtension.getValue("description");
        String entityid = defaultPacketExtension.getValue("entityid");
        String entitymemberid = defaultPacketExtension.getValue("entitymemberid");
        String employeeid = defaultPacketExtension.getValue("employeeid");
        String managerid = defaultPacketExtension.getValue("managerid");
        String entityname = defaultPacketExtension.getValue("entityname");
        try {
            new ChatRoomDataService().insertTeamData(entityid, entitymemberid, employeeid, managerid, entityname, description, defaultchatroomid);
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: newEntityGroupParsing: XMPP: Exception:  "+ EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Applies an ownership change in one of two ways, chosen by whether roommemberid equals
     * Utils.emptyUUIDString(). In both paths the current user, when it is the old owner, gets the
     * session-expired alert on the main thread.
     */
    private void removeDefaultRoomOwner(Message message) {
        DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
        String roomId = defaultPacketExtension.getValue("roomid");
        String oldownermemberid = defaultPacketExtension.getValue("oldownermemberid");
        String oldownermembertype = defaultPacketExtension.getValue("oldownermembertype");
        String newownermembertype = defaultPacketExtension.getValue("newownermembertype");
        String newowneruserid = defaultPacketExtension.getValue("newowneruserid");
        String roommemberid = defaultPacketExtension.getValue("roommemberid");
        String newOwnerMemberId = defaultPacketExtension.getValue("newownermemberid");
        try {
            // Empty-UUID case: the old owner matching the current user only gets the alert. Anyone
            // else only updates the linked room owner, with the final flag true.
            if (roommemberid.equalsIgnoreCase(Utils.emptyUUIDString())) {
                if (oldownermemberid.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                    // The alert opens a dialog, which Android requires on the main thread, so it
                    // is posted through the handler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // BadTokenException is raised when the window token behind the
                                // dialog is no longer valid, for example after the activity has
                                // gone; it is logged instead of crashing the handler thread.
                                com.galnelia.bizchat.utils.Utils.showingLoginSessionExpiredAlert(context, com.galnelia.bizchat.utils.Utils.activity);
                            }catch (WindowManager.BadTokenException error) {
                                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceivedListenerService: removeDefaultRoomOwner: XMPP: BadTokenException:  " +EwpException.toString(error.getStackTrace()));
                            }
                        }
                    });
                } else {
                    new ChatRoomDataService().updateLinkedRoomOwner(roomId, false, newowneruserid, true);
                }

            } else {
                // The && short-circuits, so oldownermembertype is parsed only when the old owner
                // is the current user; a non-numeric value then throws NumberFormatException,
                // caught below.
                if (oldownermemberid.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId()) &&
                        ReceiverType.INTERNALUSER.getId() == Integer.parseInt(oldownermembertype)
                        ) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                com.galnelia.bizchat.utils.Utils.showingLoginSessionExpiredAlert(context, com.galnelia.bizchat.utils.Utils.activity);
                            }catch (WindowManager.BadTokenException error) {
                                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceivedListenerService: removeDefaultRoomOwner: XMPP: BadTokenException:  " +EwpException.toString(error.getStackTrace()));
                            }
                        }
                    });
                }
                // Runs whether or not the alert was posted. The owner is updated with the final
                // flag false, then the room link is updated, the new owner is added if needed and
                // the old owner's entity is deleted.
                new ChatRoomDataService().updateLinkedRoomOwner(roomId, false, newowneruserid, false);
                new ChatRoomDataService().updateRoomLink(roomId, oldownermemberid, oldownermembertype);
                // The new owner is added only when CanInsertRoomMember returns false.
                if (!new ChatRoomData().CanInsertRoomMember(roomId, newOwnerMemberId)) {
                    new ChatRoomDataService().addNewChatRoomMemberIfNotExist(roommemberid, roomId, newOwnerMemberId, newownermembertype);
                }
                new ChatRoomDataService().entityDelete(oldownermemberid, Integer.parseInt(oldownermembertype));
                // The stanza is handed on only when the current user is no longer active in the
                // room and the room has a thread id.
                boolean status = new ChatRoomDataService().isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), roomId);
                String threadId = new ChatRoomData().getThreadIdFromRoomId(roomId);
                if (!status && !TextUtils.isEmpty(threadId)) {
                    ChatMessageReceived.receiveMessage(message);
                }
            }

        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: removeDefaultRoomOwner: XMPP: Exception:  "+ EwpException.toString(ex.getStackTrace()));
        }
    }


    /**
     * Updates the room owner, then notifies the registered receiver with code 100 and a bundle
     * holding RoomId and MessageType. This happens only when the receiver's toString contains the
     * simple name of ChatPublicRoomActivity or ReportsToListActivity. The notification is outside
     * the try, so it is sent even if the update throws.
     */
    private void roomOwnerChange(Message message) {
        DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
        String roomId = defaultPacketExtension.getValue("roomid");
        String oldownermemberid = defaultPacketExtension.getValue("oldownermemberid");
        String oldownermembertype = defaultPacketExtension.getValue("oldownermembertype");
        String newownermembertype = defaultPacketExtension.getValue("newownermembertype");
        String newownermemberid = defaultPacketExtension.getValue("newownermemberid");
        String newowneruserid = defaultPacketExtension.getValue("newowneruserid");
        try {
            new ChatRoomDataService().updateRoomOwner(roomId, newowneruserid, oldownermemberid, oldownermembertype, newownermemberid, newownermembertype);
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: roomOwnerChange: XMPP: Exception:  "+EwpException.toString(ex.getStackTrace()));
        }
        if (Singleton.getResultReceiver() != null) {
            if (Singleton.getResultReceiver().toString().contains(ChatPublicRoomActivity.class.getSimpleName()) || Singleton.getResultReceiver().toString().contains(ReportsToListActivity.class.getSimpleName())) {
                Bundle bundle = new Bundle();
                bundle.putString("RoomId", roomId);
                bundle.putString("MessageType", String.valueOf(ChatMessageType.ROOMOWNERCHANGE.getId()));
                Singleton.getResultReceiver().send(100, bundle);
            }
        }
    }

    /**
     * Inserts a room member row for the new member, then forwards the stanza or, if the thread is
     * not stored locally, fetches it and sets callLoadEarilerAPI. roomId and newMemberId are kept
     * in fields for onSuccess.
     */
    private void joinRoom(Message message) {
        try {
            DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
            final String threadId = defaultPacketExtension.getValue("threadid");
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            roomId = defaultPacketExtension.getValue("roomid");
            String chatRoomMemberId = defaultPacketExtension.getValue("chatroommemberid");
            String addedById = defaultPacketExtension.getValue("addedbyid");
            String addedType = defaultPacketExtension.getValue("addedtype");
            newMemberId = defaultPacketExtension.getValue("newmemberid");
            ChatRoomMember chatRoomMember = new ChatRoomMember();

            // A missing chatroommemberid gets a random UUID, so the insert always has a member id;
            // each such stanza creates a different id.
            if (TextUtils.isEmpty(chatRoomMemberId)) {
                chatRoomMember.setChatRoomMemberId(UUID.randomUUID().toString());
            } else {
                chatRoomMember.setChatRoomMemberId(chatRoomMemberId);
            }

            // Created and modified use the same addedById and current date. A non-numeric
            // addedtype throws before the insert and is caught below, so the stanza is not handed
            // on.
            new ChatRoomMemberData().insertChatMemberRoomData(chatRoomMember.getChatRoomMemberId(), newMemberId, roomId, Integer.parseInt(addedType),
                    EwpSession.getSharedInstance().getStringTenantId(), addedById, Utils.stringFromDate(new Date()), addedById,
                    Utils.stringFromDate(new Date()), Commons.APP_VERSION, "0", "0");
            // Only this handler sets callLoadEarilerAPI, so only a join into an unknown thread can
            // trigger the earlier-messages request in the GET_CHAT_THREAD branch.
            if (!chatThreadDataService.checkThreadExistWithThreadId(threadId)) {
                callLoadEarilerAPI = true;
                pendingThreadMessages.put(threadId, message);
                // The thread data comes back asynchronously as GET_CHAT_THREAD in onSuccess, which
                // removes the parked stanza and replays it.
                new SendMessage().getThreadDataFromServer(threadId, this);
            } else {
                // msg was set to this same stanza by the listener just before dispatch.
                ChatMessageReceived.receiveMessage(msg);
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: joinRoom: XMPP: Exception:  "+EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * When the thread is not stored locally, requests room and thread detail; the response arrives
     * in onSuccess as GetRoomAndThreadDetail. The stanza is kept in createMessage instead of
     * pendingThreadMessages, so a later type "7" stanza overwrites an earlier one still waiting.
     */
    private void addRoomMember(Message message) {
        try {
            DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
            final String threadId = defaultPacketExtension.getValue("threadid");
            newMemberId = defaultPacketExtension.getValue("newmemberid");
            newRoom = defaultPacketExtension.getValue("newroom");
            // Copies msg so that a stanza of a different type arriving before the response does
            // not change what is replayed.
            createMessage = msg;
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            if (!chatThreadDataService.checkThreadExistWithThreadId(threadId)) {
                new ChatRoom().callGetRoomAndThreadDetail(threadId, this);
            } else {
                ChatMessageReceived.receiveMessage(message);
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: addRoomMember: XMPP: Exception:  "+EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Used for types "1", "2" and "26": the stanza is handed on at once if the thread exists, or
     * parked under its thread id while the thread is fetched.
     */
    private void processChatAttachmentAndNewThreadSystemMessage(Message message) {
        try {
            DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
            final String threadId = defaultPacketExtension.getValue("threadid");
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            if (!chatThreadDataService.checkThreadExistWithThreadId(threadId)) {
                pendingThreadMessages.put(threadId, message);
                new SendMessage().getThreadDataFromServer(threadId, this);
            } else {
                ChatMessageReceived.receiveMessage(msg);
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: processChatAttachmentAndNewThreadSystemMessage: XMPP: Exception:  "+EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * If another user is the new member, the stanza is handed on at once. If the current user was
     * added, the thread may be missing and is fetched first, with the stanza parked.
     */
    private void addThreadMemberData(Message message) {
        // Reading the extension and the equalsIgnoreCase call on newMemberId are outside the try,
        // so a missing extension or value is not caught here.
        DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) message.getExtensions().toArray()[0];
        String newMemberId = defaultPacketExtension.getValue("newmemberid");
        if (newMemberId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
            try {
                final String threadId = defaultPacketExtension.getValue("threadid");
                ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                if (!chatThreadDataService.checkThreadExistWithThreadId(threadId)) {
                    pendingThreadMessages.put(threadId, message);
                    new SendMessage().getThreadDataFromServer(threadId, this);
                } else {
                    ChatMessageReceived.receiveMessage(msg);
                }
            } catch (Exception ex) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: addThreadMemberData: XMPP: Exception:  "+EwpException.toString(ex.getStackTrace()));
            }
        } else {
            ChatMessageReceived.receiveMessage(message);
        }
    }


    /**
     * Progress events from requests are ignored.
     */
    @Override
    public void updateProgress(String event, String message, int value) {
    }

    /**
     * Picks a branch by requestType, compared without case: GET_CHAT_THREAD,
     * GetRoomAndThreadDetail or LOAD_EARLIER; any other type does nothing. Each response is parsed
     * with Gson from response.toString().
     */
    @Override
    public void onSuccess(String requestType, Object response) {
        try {
            if (requestType.equalsIgnoreCase("GET_CHAT_THREAD")) {
                ChatThreadDataService chatThreadDataService;
                try {
                    ChatThreadAndMembersDetails threadAndMembersDetails = new Gson().fromJson(response.toString(), ChatThreadAndMembersDetails.class);
                    chatThreadDataService = new ChatThreadDataService();
                    // Checked again because the thread may have been stored since the request was
                    // sent. If it already exists, nothing is inserted or replayed and any parked
                    // stanza stays in the map.
                    if (!chatThreadDataService.checkThreadExistWithThreadId(threadAndMembersDetails.getChatThreadId())) {
                        chatThreadDataService.insertChatThreadData(threadAndMembersDetails);
                        // Runs right after the insert so that the thread's cached last-message id
                        // matches the stored data.
                        chatThreadDataService.updateChatThreadCacheThreadLastMessageId(threadAndMembersDetails.getChatThreadId());
                        ThumbnailDetailModel chatGroupAvatarResponseModel = threadAndMembersDetails.getThumbnailDetailModel();
                        if (chatGroupAvatarResponseModel != null) {
                            // Device UTC time is converted to accurate UTC through TimeMapper and
                            // formatted once; the same string is used as both the created and
                            // modified dates of the thumbnail.
                            final TimeMapper uniqueTimeMapperOBJ = TimeMapper.getInstance(ChatMessageReceivedListenerService.this);
                            final Date accUTCDate = uniqueTimeMapperOBJ.getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(this).getDeviceUTCTime()));
                            final String chatGroupThumbnailDateAsString = Utils.dateAsStringWithoutUTC(accUTCDate);
                            // Stores the group avatar against the thread, using entity type
                            // CHAT_THREAD. The file extension is taken from the file name after
                            // '.', and the size is narrowed to int.
                            new ThumbnailDataService().addChatGroupThumbnail(
                                    chatGroupAvatarResponseModel.getThumbnailId(),
                                    ChatEntityType.CHAT_THREAD.getId(),
                                    threadAndMembersDetails.getChatThreadId(),
                                    chatGroupAvatarResponseModel.getThumbnailFileName(),
                                    Utils.getExtension(chatGroupAvatarResponseModel.getThumbnailFileName(),'.'),
                                    (int) chatGroupAvatarResponseModel.getThumbnailFileSizeInKB(),
                                    chatGroupAvatarResponseModel.getReqThumbnailHeight(),
                                    chatGroupAvatarResponseModel.getReqThumbnailWidth(),
                                    EwpSession.getSharedInstance().getStringTenantId(),
                                    EwpSession.getSharedInstance().getStringUserId(),
                                    EwpSession.getSharedInstance().getStringUserId(),
                                    chatGroupThumbnailDateAsString,
                                    chatGroupThumbnailDateAsString,
                                    chatGroupAvatarResponseModel.getMediaType(),
                                    chatGroupAvatarResponseModel.getDocumentFileName());
                        }


                        // The flag and roomId are single fields, so they reflect the most recent
                        // joinRoom call. Earlier messages are requested only when that join added
                        // the current user.
                        if(callLoadEarilerAPI){
                            callLoadEarilerAPI = false;
                            if(!TextUtils.isEmpty(newMemberId) && !TextUtils.isEmpty(roomId) && newMemberId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())){
                                String currentDateTime = Utils.getUTCDateTimeAsString();
                                // Passes the current UTC time, Utils.emptyUUIDString() and the
                                // CHATROOM thread type; the reply returns to this service as
                                // LOAD_EARLIER.
                                new SendMessage().callLoadEarlier(roomId, currentDateTime, Utils.emptyUUIDString(), ChatThreadType.CHATROOM.getId(), ChatMessageReceivedListenerService.this);
                            }

                        }

                        // Takes the stanza parked for this thread. If none was parked, msg, the
                        // most recently received stanza, is replayed instead.
                        Message pendingMessage = pendingThreadMessages.remove(threadAndMembersDetails.getChatThreadId());
                        ChatMessageReceived.receiveMessage(pendingMessage != null ? pendingMessage : msg);
                    }
                    // Code 100 goes to the receiver after every parsed GET_CHAT_THREAD response,
                    // whether or not a thread was inserted.
                    if (Singleton.getResultReceiver() != null) {
                        Singleton.getResultReceiver().send(100, null);
                    }
                } catch (EwpException e) {
                    // Only EwpException is caught here; other exceptions, such as Gson parse
                    // errors, reach the outer catch.
                    e.printStackTrace();
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: onSuccess: GET_CHAT_THREAD: Exception:  "+EwpException.toString(e.getStackTrace()));
                }
            } else if (requestType.equalsIgnoreCase("GetRoomAndThreadDetail")) {
                ChatRoomDataService chatRoomDataService;
                ChatThreadDataService chatRoomDataService1;
                // Response to callGetRoomAndThreadDetail from addRoomMember; the room data is
                // inserted with the flag true.
                ChatThreadAndRoomAndRoomMemberDetail roomAndRoomMemberDetail = new Gson().fromJson(response.toString(), ChatThreadAndRoomAndRoomMemberDetail.class);
                chatRoomDataService = new ChatRoomDataService();
                chatRoomDataService.insertRoomData(roomAndRoomMemberDetail, true);
                ThumbnailDetailModel thumbnailDetailModel = roomAndRoomMemberDetail.getThumbnailDetailModel();
                if (thumbnailDetailModel != null) {
                    final TimeMapper uniqueTimeMapperOBJ = TimeMapper.getInstance(ChatMessageReceivedListenerService.this);
                    final Date accUTCDate = uniqueTimeMapperOBJ.getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(this).getDeviceUTCTime()));
                    final String chatGroupThumbnailDateAsString = Utils.dateAsStringWithoutUTC(accUTCDate);
                    // Same thumbnail storage as the thread branch, but keyed to the room id with
                    // entity type CHAT_ROOM.
                    new ThumbnailDataService().addChatGroupThumbnail(
                            thumbnailDetailModel.getThumbnailId(),
                            ChatEntityType.CHAT_ROOM.getId(),
                            roomAndRoomMemberDetail.getChatRoom().getChatRoomId(),
                            thumbnailDetailModel.getThumbnailFileName(),
                            Utils.getExtension(thumbnailDetailModel.getThumbnailFileName(),'.'),
                            (int) thumbnailDetailModel.getThumbnailFileSizeInKB(),
                            thumbnailDetailModel.getReqThumbnailHeight(),
                            thumbnailDetailModel.getReqThumbnailWidth(),
                            EwpSession.getSharedInstance().getStringTenantId(),
                            EwpSession.getSharedInstance().getStringUserId(),
                            EwpSession.getSharedInstance().getStringUserId(),
                            chatGroupThumbnailDateAsString,
                            chatGroupThumbnailDateAsString,
                            thumbnailDetailModel.getMediaType(),
                            thumbnailDetailModel.getDocumentFileName());
                }

                // Unlike the GET_CHAT_THREAD branch, this only checks that newMemberId is
                // non-empty, not that it is the current user. The field may also have been set by
                // joinRoom.
                if(!TextUtils.isEmpty(newMemberId)){
                    String currentDateTime = Utils.getUTCDateTimeAsString();
                    new SendMessage().callLoadEarlier(roomAndRoomMemberDetail.getChatRoom().getChatRoomId(), currentDateTime, Utils.emptyUUIDString(), ChatThreadType.CHATROOM.getId(), ChatMessageReceivedListenerService.this);
                }

                // Replays the snapshot taken in addRoomMember after the room data is stored.
                ChatMessageReceived.receiveMessage(createMessage);
                if (newRoom == null) {
                    newRoom = "false";
                }
                // Example: a public room with newroom absent (so "false") gets cache count -1; a
                // private room, or a public room with newroom "true", gets 0.
                if (!roomAndRoomMemberDetail.getChatRoom().isPrivate() && newRoom.equalsIgnoreCase("false")) {
                    chatRoomDataService1 = new ChatThreadDataService();
                    chatRoomDataService1.updateChatThreadCacheCount(-1, roomAndRoomMemberDetail.getChatThread().getChatThreadId());
                } else {
                    chatRoomDataService1 = new ChatThreadDataService();
                    chatRoomDataService1.updateChatThreadCacheCount(0, roomAndRoomMemberDetail.getChatThread().getChatThreadId());
                }

            } else if (requestType.equalsIgnoreCase("LOAD_EARLIER")) {
                try {
                    // The TypeToken supplies the Type that Gson needs to map the JSON onto
                    // ChatEarlierMessageResponseModel.
                    final Type type = new TypeToken<ChatEarlierMessageResponseModel>() {
                    }.getType();
                    ChatEarlierMessageResponseModel chatEarlierMessageResponseModel = new Gson().fromJson(response.toString(), type);
                    final List<EalierMessageModel> ealierMessageModels = chatEarlierMessageResponseModel.getLoadEalierMessageModelList();
                    // Read straight from the response and later stored as the cache count of the
                    // batch's thread.
                    final int earlierMsgCount = chatEarlierMessageResponseModel.EarlierMsgCount;
                    if (ealierMessageModels != null && ealierMessageModels.size() > 0) {
                        for (EalierMessageModel ealierMessageModel : ealierMessageModels) {
                            // Every earlier message is stored with status SUCCESS. The created
                            // date is passed twice, once with its Z removed and once as received.
                            new ChatMessageDataService().insertChatMessageData(ealierMessageModel.getChatThreadId(), ealierMessageModel.getMessageType(), EwpSession.getSharedInstance().getStringTenantId(), ealierMessageModel.getCreatedBy(),
                                    ChatGroupMessageThread.getDateWithOutZ(ealierMessageModel.getCreatedDate()), ealierMessageModel.getCreatedDate(), "BLOB", ealierMessageModel.getMessage(), ealierMessageModel.getChatMessageId(), ChatMessageStatus.SUCCESS.toString(),
                                    ealierMessageModel.getMentionJson(), ealierMessageModel.getMessageSearchText(), ealierMessageModel.isMention(), ealierMessageModel.getUrlPreviewJson(), ealierMessageModel.isUrlPreview() ? 1 : 0, ealierMessageModel.getParentMessageId(), ealierMessageModel.getParentMessageCount());
                            // Each receiver row gets a fresh random id and names the current user
                            // as an INTERNALUSER receiver.
                            new ChatMessageReceiverDataService().insertChatMessageReceiverData(UUID.randomUUID().toString(), ealierMessageModel.getChatMessageId(),
                                    ealierMessageModel.getChatThreadId(), ealierMessageModel.getSenderType(), ealierMessageModel.getSenderId(), EwpSession.getSharedInstance().getStringUserId(),
                                    ReceiverType.INTERNALUSER.getId(), ChatGroupMessageThread.getDateWithOutZ(ealierMessageModel.getReadDate()), ChatGroupMessageThread.getDateWithOutZ(ealierMessageModel.getDeliveryDate()),
                                    EwpSession.getSharedInstance().getStringTenantId(), ealierMessageModel.getCreatedBy(), ChatGroupMessageThread.getDateWithOutZ(ealierMessageModel.getCreatedDate())
                                    , ChatGroupMessageThread.getDateWithOutZ(ealierMessageModel.getCreatedDate()), "", "");
                            // A parent row is stored only when the parent message id is non-empty
                            // and not the empty UUID.
                            if (!TextUtils.isEmpty(ealierMessageModel.getParentMessageId()) && !ealierMessageModel.getParentMessageId().equalsIgnoreCase(Utils.emptyUUIDString())) {
                                ChatParentMessageModel chatParentMessageModel = ealierMessageModel.getChatParentMessageModel();
                                new ChatParentMessageData().insertIntoChatParentMessage(chatParentMessageModel.getParentMessageId(), chatParentMessageModel.getMessage(), ealierMessageModel.getChatThreadId(),
                                        chatParentMessageModel.getChatMessageId(), chatParentMessageModel.getMessageType(), chatParentMessageModel.getMentionJson(), chatParentMessageModel.isMention(),
                                        chatParentMessageModel.getUrlPreviewJson(), chatParentMessageModel.isUrlPreview(), chatParentMessageModel.getThumbnailId(), null, "", chatParentMessageModel.getDocumentFileName(),
                                        chatParentMessageModel.getFileExtension(), chatParentMessageModel.getFileSizeinKB() + "", chatParentMessageModel.getHeight() + "",
                                        chatParentMessageModel.getWidth() + "", chatParentMessageModel.getDuration() + "",
                                        com.galnelia.bizchat.utils.Utils.getMediaTypeByFileNameForOffline(chatParentMessageModel.getDocumentFileName()).getId() + "", chatParentMessageModel.getSendDate(), chatParentMessageModel.getSender(),
                                        chatParentMessageModel.getDocumentId(), chatParentMessageModel.getThumbnailFileName());
                            }
                            // A thumbnail row is stored only when the thumbnail id is not the
                            // empty UUID.
                            if (!ealierMessageModel.getThumbnailId().equalsIgnoreCase(Utils.emptyUUIDString())) {
                                new ChatThumbnailDataService().insertIntoChatThumbnail(ealierMessageModel.getThumbnailId(), ealierMessageModel.getOwnerEntityId(),
                                        ealierMessageModel.getChatThreadId(), ealierMessageModel.getFileName(), ealierMessageModel.getFileExtension(), ealierMessageModel.getFileSizeinKB(), ealierMessageModel.getHeight(),
                                        ealierMessageModel.getWidth(), ealierMessageModel.getDuration(), ealierMessageModel.getDocumentFileName(), ealierMessageModel.getMediaType() + "", ealierMessageModel.CreatedDate, ealierMessageModel.getCreatedBy(), ealierMessageModel.getDocumentId());
                            }

                            if (ealierMessageModel.getActiveMemberModelList() != null && ealierMessageModel.getActiveMemberModelList().size() > 0) {
                                for (EalierMessageModel.ActiveMentionResponseModel activeMentionResponseModel : ealierMessageModel.getActiveMemberModelList()) {
                                    new MentionData().insertActiveMemberMentionData(activeMentionResponseModel.getChatActiveMentionMemberId(), ealierMessageModel.getChatThreadId(),
                                            ealierMessageModel.getChatMessageId(), activeMentionResponseModel.getMemberUserId(), ealierMessageModel.getCreatedBy(), ealierMessageModel.getCreatedDate(),
                                            ealierMessageModel.getCreatedBy(), ealierMessageModel.getCreatedDate(), activeMentionResponseModel.getTenantId(), EwpSession.getSharedInstance().getDeviceId(), "", "BLOB");
                                }
                            }

                            if (ealierMessageModel.getChatMentionMemberList() != null && ealierMessageModel.getChatMentionMemberList().size() > 0) {
                                for (EalierMessageModel.ChatMentionMember chatMentionMemberResponseModel : ealierMessageModel.getChatMentionMemberList()) {
                                    new MentionData().insertSendMentionData(chatMentionMemberResponseModel.getChatMentionMemberId(), chatMentionMemberResponseModel.getMentionType(), chatMentionMemberResponseModel.getEntityId(), chatMentionMemberResponseModel.getEntityType(), chatMentionMemberResponseModel.getChatThreadId(),
                                            chatMentionMemberResponseModel.getChatMessageId(), chatMentionMemberResponseModel.getCreatedBy(), chatMentionMemberResponseModel.getCreatedDate(), chatMentionMemberResponseModel.getModifiedBy(), chatMentionMemberResponseModel.getModifiedDate(),
                                            chatMentionMemberResponseModel.getChatThreadId(), chatMentionMemberResponseModel.getSyncTransactionId(), "BLOB");
                                }
                            }
                        }
                        // The thread id of the first item is used for the whole batch, so the
                        // count is recorded against one thread only. An empty or null list skips
                        // this.
                        new ChatThreadDataService().updateChatThreadCacheCount(earlierMsgCount, ealierMessageModels.get(0).getChatThreadId());
                    }
                    // Only the first registered observer is checked; if its callback's toString
                    // contains MentionsFragment or StarredChatFragment, a CALL_STAR_MESSAGE
                    // broadcast asks it to refresh.
                    if (Notifier.observers != null && Notifier.observers.size() > 0) {
                        if (Notifier.observers.get(0).callback.toString().contains(MentionsFragment.class.getSimpleName()) || Notifier.observers.get(0).callback.toString().contains(StarredChatFragment.class.getSimpleName())) {
                            Intent localIntent = new Intent("CALL_STAR_MESSAGE");
                            localIntent.putExtra("Type", PlatformConstants.REFRESH_FRAGMENT);
                            ContextHelper.getContext().sendBroadcast(localIntent);
                        }
                    }
                } catch (EwpException ex) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: LOAD_EARLIER: OnSuccess XMPP: Exception:  "+EwpException.toString(ex.getStackTrace()));
                }
            }
        } catch (Exception e) {
            // Catches everything the branches above do not, including Gson parse errors in the
            // GetRoomAndThreadDetail branch.
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: OnSuccess: XMPP: Exception:  "+EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
    }

    /**
     * Any failed request, including thread fetches and earlier-message loads, ends in code 500 to
     * the receiver and in stopping the service. When the payload is an EwpException, a message is
     * first posted to the main thread for display.
     */
    @Override
    public void onFailure(String failure, final Object jsonObject) {
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: onFailure: XMPP: "+ jsonObject);
        if (jsonObject instanceof EwpException) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportingError reportingError = new ReportingError(context);
                    EwpException exception = (EwpException) jsonObject;
                    String responseMessage = reportingError.checkResponse(exception);
                    // No dialog is shown for the two token responses or for an empty message; any
                    // other checked response is shown as an alert.
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(responseMessage) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(responseMessage) && !responseMessage.equals("")) {
                        com.galnelia.bizchat.utils.Utils.alertDialog(getApplicationContext(), "", com.galnelia.bizchat.utils.Utils.actionBarTitle(responseMessage).toString());

                    }
                }
            });
        }
        if (Singleton.getResultReceiver() != null) {
            Singleton.getResultReceiver().send(500, null);
        }
        if (Singleton.getServiceintent() != null) {
            stopService(Singleton.getServiceintent());
        }
    }

    /**
     * Runs the runnable through the handler created in onCreate, so it executes on the main
     * thread, not the thread that calls this.
     */
    private void runOnUiThread(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * Clears the shared connection state so a later start of the service builds a fresh
     * connection.
     */
    @Override
    public void onDestroy() {
        // Disconnecting can involve network I/O, which Android does not allow on the main thread
        // where onDestroy runs.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Singleton.setIsInternet(false);
                if (Singleton.getCon() != null) {
                    Singleton.getCon().disconnect();
                }
                Singleton.setCon(null);
                Singleton.setServiceintent(null);
                Singleton.setChkforlaoding(0);

            }
        });
        thread.start();
        // Called right after the thread starts, without waiting for the disconnect to finish.
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work begins in onCreate, so repeated start requests add nothing. START_NOT_STICKY means
        // the system will not recreate the service after killing it unless it is started again.
        return START_NOT_STICKY;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * ConnectivityManager, no network list or no connected entry.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Sends code 500 to the registered receiver and stops the service through the intent stored in
     * Singleton. If that intent is null, the service keeps running.
     */
    public void stopBackService() {
        try {
            if (Singleton.getResultReceiver() != null) {
                Singleton.getResultReceiver().send(500, null);
            }
            if (Singleton.getServiceintent() != null) {
                stopService(Singleton.getServiceintent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatMessageReceivedListenerService: stopBackService: XMPP: Exception:  "+ EwpException.toString(e.getStackTrace()));

        }

    }
}
