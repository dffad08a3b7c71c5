/*
 * Keeps process-wide chat state in static fields: the current thread's id, name and type,
 * room-management details, connection and network flags, pending attachment data, typing lists,
 * and the result receivers other code hands around. Nearly every member is a plain static getter
 * and setter pair with no checks, so whatever one caller stores is what every other caller reads
 * next, until the process ends or someone sets it again. The one instance is made lazily by
 * getInstance, which also seeds the message list and the refresh string on that first call.
 * getMediaBase is the only method that computes a value: it builds the thumbnail base URL from
 * either the online server URL or the offline media URL. None of the fields or methods use
 * synchronization.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;

import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ChatThumbanilAddModel;
import com.galnelia.bizchat.chatbackend.model.Typing;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.ServiceName;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The constructor is private and all state is static, so the object returned by getInstance
 * carries no fields of its own; callers can use the static members directly without ever creating
 * it.
 */
public class Singleton {
    /**
     * Stays null until the first getInstance call, which is the only place it is assigned.
     */
    private static Singleton _instance = null;
    /**
     * isInternet starts as true, so isInternet() reports a connection until setIsInternet(false)
     * is called; isOnetoOneFlag starts false.
     */
    public static boolean isInternet = true, isOnetoOneFlag;
    public static boolean isJoinRoomFlag, Oncreate = true, isThreadActive = true, isCustomThreadName, isLoadingVisible, isRoomJoined,
        isFromMessageCenter, isRoomDeleteManage;
    public static Intent serviceintent;
    /**
     * threadId and threadName start as empty strings rather than null, but the three
     * room-management strings start as null, so callers reading them before a setter runs must
     * handle null.
     */
    public static String threadId = "", threadName = "", roomNameManage, roomDescriptionManage, roomPublicOrPrivateManage;
    public static boolean isChatXMPPDebugOn = true, isRefreshed = true, isNewChatCreated;
    public static String tempThreadName = "";
    /**
     * Until setThreadType is called, the current thread is treated as ADHOC.
     */
    public static ChatThreadType threadType = ChatThreadType.ADHOC;
    /**
     * The setter stores the caller's list reference itself, so later changes made through either
     * reference are seen by both.
     */
    public static List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> manageRoomMemberList;
    private static boolean isUnreadMsgExist = false;
    /**
     * Both ids start from Utils.emptyUUIDString() rather than null, so their getters return that
     * helper's value until a setter replaces it.
     */
    private static String deletedThreadId = Utils.emptyUUIDString();
    private static String sourceForwardThreadId = Utils.emptyUUIDString();
    public static boolean isRoomJoined() {
        return isRoomJoined;
    }
    public static void setIsRoomJoined(boolean isRoomJoined) {
        Singleton.isRoomJoined = isRoomJoined;
    }
    public static boolean isCustomThreadName() {
        return isCustomThreadName;
    }
    public static void setIsCustomThreadName(boolean isCustomThreadName) {
        Singleton.isCustomThreadName = isCustomThreadName;
    }

    public static boolean isFromMessageCenter() {
        return isFromMessageCenter;
    }
    public static void setIsFromMessageCenter(boolean isFromMessageCenter) {
        Singleton.isFromMessageCenter = isFromMessageCenter;
    }

    public static String getRoomNameManage() {
        return roomNameManage;
    }
    public static void setRoomNameManage(String roomNameManage) {
        Singleton.roomNameManage = roomNameManage;
    }

    /**
     * Reads deviceWidth, which is declared further down; this is legal because the method body
     * runs after class initialization. The value is 0 until setDeviceWidth is called.
     */
    public static int getDeviceWidth() {
        return deviceWidth;
    }
    public static void setDeviceWidth(int deviceWidth) {
        Singleton.deviceWidth = deviceWidth;
    }

    public static String getRoomDescriptionManage() {
        return roomDescriptionManage;
    }
    public static void setRoomDescriptionManage(String roomDescriptionManage) {
        Singleton.roomDescriptionManage = roomDescriptionManage;
    }

    public static String getRoomPublicOrPrivateManage() {
        return roomPublicOrPrivateManage;
    }
    public static void setRoomPublicOrPrivateManage(String roomPublicOrPrivateManage) {
        Singleton.roomPublicOrPrivateManage = roomPublicOrPrivateManage;
    }

    public static boolean isUnreadMsgExist() {
        return isUnreadMsgExist;
    }
    public static void setIsUnreadMsgExist(boolean isUnreadMsgExist) {
        Singleton.isUnreadMsgExist = isUnreadMsgExist;
    }

    /**
     * The shared XMPP connection; getCon returns null until setCon has stored one.
     */
    private static XMPPConnection con = null;
    public static Uri intenturi;
    public static boolean active = true;
    /**
     * Despite its name, this holds a Context object. It is kept in a static field for as long as
     * the process lives, or until it is replaced.
     */
    public static Context ContextString;

    public static int deviceWidth;
    public static int chkforlaoding;
    /**
     * oncreateFlag is set to 0 explicitly, and chkforlaoding and pos also default to 0 as int
     * fields.
     */
    public static int oncreateFlag = 0;
    /**
     * There is no accessor for this list; only getInstance assigns it, giving it a new empty
     * ArrayList on the first call.
     */
    private static List<ChatMessageModel> lstmsg = null;
    public static String compose;
    public static String refresh;
    public static boolean conFlag;
    public static String message;
    public static int pos;
    /**
     * The chat screen and the message center each have their own receiver field, so setting one
     * does not affect the other.
     */
    public static ResultReceiver resultReceiver;
    public static boolean checkNoConnection;

    public static ResultReceiver resultReceivermsgCenter;

    public static String getThreadName() {
        return threadName;
    }
    public static void setThreadName(String threadName) {
        Singleton.threadName = threadName;
    }
    public static String getThreadId() {
        return threadId;
    }
    public static void setThreadId(String threadId) {
        Singleton.threadId = threadId;
    }

    public static Context getContextString() {
        return ContextString;
    }
    public static void setContextString(Context contextstring) {
        ContextString = contextstring;
    }

    public static boolean isInternet() {
        return isInternet;
    }

    public static boolean isConFlag() {
        return conFlag;
    }
    public static void setConFlag(boolean conFlag) {
        Singleton.conFlag = conFlag;
    }
    public static boolean isActive() {
        return active;
    }
    public static void setActive(boolean activeflag) {
        active = activeflag;
    }

    public static Intent getServiceintent() {
        return serviceintent;
    }
    public static void setServiceintent(Intent serviceintent) {
        Singleton.serviceintent = serviceintent;
    }

    public static boolean isCheckNoConnection() {
        return checkNoConnection;
    }
    public static void setCheckNoConnection(boolean checkNoConnection) {
        Singleton.checkNoConnection = checkNoConnection;
    }

    //	***************************************Singleton Class Properies*************************************************
    public static boolean isOncreate() {
        return Oncreate;
    }
    public static void setOncreate(boolean oncreate) {
        Oncreate = oncreate;
    }

    public static void setIsInternet(boolean isInternet) {
        Singleton.isInternet = isInternet;
    }

    public static int getPos() {
        return pos;
    }
    public static void setPos(int pos) {
        Singleton.pos = pos;
    }

    public static int getOncreateFlag() {
        return oncreateFlag;
    }
    public static void setOncreateFlag(int oncreateFlag) {
        Singleton.oncreateFlag = oncreateFlag;
    }

    public static int getChkforlaoding() {
        return chkforlaoding;
    }
    public static void setChkforlaoding(int chkforlaoding) {
        Singleton.chkforlaoding = chkforlaoding;
    }

    public static ResultReceiver getResultReceiver() {
        return resultReceiver;
    }
    public static void setResultReceiver(ResultReceiver resultReceiver) {
        Singleton.resultReceiver = resultReceiver;
    }

    public static ResultReceiver getResultReceivermsgCenter() {
        return resultReceivermsgCenter;
    }
    public static void setResultReceivermsgCenter(ResultReceiver resultReceiver) {
        Singleton.resultReceivermsgCenter = resultReceiver;
    }

    /**
     * Being private, this constructor can only be called from inside the class, and the only such
     * call is in getInstance.
     */
    private Singleton() {

    }

    /**
     * Picks the server root by connectivity: when any network is up it uses the ED service URL,
     * and otherwise the session's stored offline media base. "Thumbnails/" is appended in both
     * cases. The result depends on the network state at the moment of the call, so it is not
     * cached.
     */
    public static String getMediaBase(Context context) {
        String mediaDomainUrl;
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            mediaDomainUrl = BaseService.getServerUrl(ServiceName.ED) + "Thumbnails/";
        } else {
            EwpSession.getSharedInstance();
            mediaDomainUrl = EwpSession.getMediaBaseUrlForOffline() + "Thumbnails/";
        }
        // String.replace swaps every "/ed/" segment for "/". For example, "base/ed/Thumbnails/"
        // becomes "base/Thumbnails/", so both branches end without the ED path segment.
        mediaDomainUrl = mediaDomainUrl.replace("/ed/", "/");
        return mediaDomainUrl;
    }

    /**
     * The first call creates the instance, resets lstmsg to an empty list and sets refresh to
     * "false"; later calls return the same object and leave both untouched. Before any call,
     * refresh is null unless setRefresh has run.
     */
    public static Singleton getInstance(){
        if(_instance == null){
            _instance = new Singleton();
            lstmsg = new ArrayList<>();
            refresh = "false";

        }
        return _instance;

    }

    public static XMPPConnection getCon() {
        return con;
    }
    public static void setCon(XMPPConnection con) {
        Singleton.con = con;
    }

    public static String getCompose() {
        return compose;
    }
    public static void setCompose(String compose) {
        Singleton.compose = compose;
    }
    /**
     * The refresh state is kept as a string such as "false", not a boolean, so callers compare
     * text.
     */
    public static String getRefresh() {
        return refresh;
    }
    public static void setRefresh(String refresh) {
        Singleton.refresh = refresh;
    }

    public static boolean isURI;

    /**
     * The field and this method share the name isURI; Java keeps fields and methods in separate
     * namespaces, so both resolve correctly.
     */
    public static boolean isURI() {return isURI;}
    public static void setIsURI(boolean isURI) {Singleton.isURI = isURI;}

    public static Uri getIntenturi(){
        return intenturi;
    }
    public static void setIntenturi(Uri intenturi){
        Singleton.intenturi = intenturi;
    }

    public static ChatThumbnail attachthumbnail;
    public static ChatThumbnail getAttachthumbnail(){
        return attachthumbnail;
    }
    public static void setAttachthumbnail(ChatThumbnail attachthumbnail){
        Singleton.attachthumbnail = attachthumbnail;
    }


    public static ChatThumbanilAddModel uploadedattachment;
    public static ChatThumbanilAddModel getUploadedattachment() {
        return uploadedattachment;
    }
    public static void setUploadedattachment(ChatThumbanilAddModel uploadedattachment) {
        Singleton.uploadedattachment = uploadedattachment;
    }

    public static String upoadedfilepath;
    public static String getUpoadedfilepath() {
        return upoadedfilepath;
    }
    public static void setUpoadedfilepath(String upoadedfilepath) {
        Singleton.upoadedfilepath = upoadedfilepath;
    }

    /**
     * Holds upload content as a single Base64 string, alongside the file path and the attachment
     * model fields above.
     */
    public static String base64UploadString;
    public static String getBase64UploadString() {
        return base64UploadString;
    }
    public static void setBase64UploadString(String base64UploadString) {
        Singleton.base64UploadString = base64UploadString;
    }



    /**
     * Null until setTextattachment is called; the setter stores the given list reference, not a
     * copy.
     */
    public static List<ChatTextAttachmentModel> textattachment;
    public static List<ChatTextAttachmentModel> getTextattachment() {
        return textattachment;
    }
    public static void setTextattachment(List<ChatTextAttachmentModel> textattachment) {
        Singleton.textattachment = textattachment;
    }

    /**
     * The setter's parameter has a different name from the field, so the plain assignment targets
     * the static field without a Singleton. prefix.
     */
    public static List<TMTaskAttachmentModel> taskAttachmentList;
    public static List<TMTaskAttachmentModel> getTaskAttachmentList() {
        return taskAttachmentList;
    }
    public static void setTaskAttachmentList(List<TMTaskAttachmentModel> attachmentList) {
        taskAttachmentList = attachmentList;
    }


    public static String getMessage() {
        return message;
    }
    public static void setMessage(String message) {
        Singleton.message = message;
    }
    public static boolean isJoinRoomFlag() {
        return isJoinRoomFlag;
    }
    public static void setIsJoinRoomFlag(boolean isJoinRoomFlag) {
        Singleton.isJoinRoomFlag = isJoinRoomFlag;
    }

    /**
     * Stores the list of Typing entries for composing users; it is null until setComposerName is
     * called.
     */
    public static List<Typing> composerName;

    public static boolean isOnetoOneFlag() {
        return isOnetoOneFlag;
    }
    public static void setIsOnetoOneFlag(boolean isOnetoOneFlag) {
        Singleton.isOnetoOneFlag = isOnetoOneFlag;
    }

    public static List<Typing> getComposerName() {
        return composerName;
    }
    public static void setComposerName(List<Typing> composerName) {
        Singleton.composerName = composerName;
    }

    public static boolean isThreadActive() {
        return isThreadActive;
    }
    public static void setIsThreadActive(boolean isThreadActive) {
        Singleton.isThreadActive = isThreadActive;
    }

    /**
     * Starts as true, so any code that checks this flag sees debugging as on until
     * setIsChatXMPPDebugOn(false) is called.
     */
    public static boolean isChatXMPPDebugOn() {
        return isChatXMPPDebugOn;
    }
    public static void setIsChatXMPPDebugOn(boolean isChatXMPPDebugOn) {
        Singleton.isChatXMPPDebugOn = isChatXMPPDebugOn;
    }

    public static String getTempThreadName() {
        return tempThreadName;
    }
    /**
     * The parameter is named threadName but this writes only tempThreadName; the current
     * threadName field is left unchanged.
     */
    public static void setTempThreadName(String threadName) {
        Singleton.tempThreadName = threadName;
    }

    public static boolean isLoadingVisible() {
        return isLoadingVisible;
    }

    public static void setIsLoadingVisible(boolean isLoadingVisible) {
        Singleton.isLoadingVisible = isLoadingVisible;
    }

    public static ChatThreadType getThreadType() {
        return threadType;
    }

    public static void setThreadType(ChatThreadType threadType) {
        Singleton.threadType = threadType;
    }

    public static List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> getManageRoomMemberList() {
        return manageRoomMemberList;
    }

    public static void setManageRoomMemberList(List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> memberList) {
        manageRoomMemberList = memberList;
    }

    public static boolean isRoomDeleteManage() {
        return isRoomDeleteManage;
    }

    public static void setIsRoomDeleteManage(boolean isRoomDeleteManage) {
        Singleton.isRoomDeleteManage = isRoomDeleteManage;
    }

    /**
     * Starts as an empty string, like threadId, rather than null.
     */
    public static String messageId="";

    public static String getMessageId() {
        return messageId;
    }

    public static void setMessageId(String messageId) {
        Singleton.messageId = messageId;
    }

    public static String getDeletedThreadId() {
        return deletedThreadId;
    }

    /**
     * The parameter name differs in case from the field, so this assignment writes the static
     * field and not the parameter.
     */
    public static void setDeletedThreadId(String deletedthreadId) {
       deletedThreadId = deletedthreadId;
    }

    public static String getSourceForwardThreadId() {
        return sourceForwardThreadId;
    }

    /**
     * The parameter shadows the field, so the Singleton. prefix is needed; without it the
     * parameter would be assigned to itself and the stored id would never change.
     */
    public static void setSourceForwardThreadId(String sourceForwardThreadId) {
        Singleton.sourceForwardThreadId = sourceForwardThreadId;
    }

}
