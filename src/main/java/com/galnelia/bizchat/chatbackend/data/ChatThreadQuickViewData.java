/*
 * Builds raw SQLite queries that return one row per chat thread for a thread list, each row
 * carrying the thread's name and creator, its last message, the sender's name and thumbnail, its
 * unread count and whether the current user has muted it, and hands each query to the inherited
 * executeSqlAndGetResultSet as a Cursor. Every method repeats the same projection and join chain
 * and changes only the WHERE clause, the row limit and the order. Paging reads the shared static
 * cache list and page size on ChatThreadQuickViewDataService. The search method adds a UNION of
 * matching messages. An int filter value selects the thread type, the thumbnail join and, for
 * value 4, a chat room source type.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.database.Cursor;
import android.util.Log;

import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadQuickViewDataService;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.utils.ChatPaging;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

/**
 * Data access class for ChatThreadQuickViewModel rows; each query method returns an open Cursor,
 * and the caller reads and closes it.
 */
public class ChatThreadQuickViewData extends BaseData<ChatThreadQuickViewModel>
{
    /**
     * Builds a throwaway ChatThreadQuickViewModel only to get the BaseEntity that the model's own
     * createEntity produces.
     */
    @Override
    public BaseEntity createEntity() {
        ChatThreadQuickViewModel data = new ChatThreadQuickViewModel();
        return data.createEntity();
    }

    /**
     * Loads the quick-view row for the thread id passed in. The match is only on that id, so the
     * result is zero rows or the rows for that one thread. userId is a UUID and is written into
     * the SQL through its toString form.
     */
    public Cursor getThreadDetailByThreadId(UUID userId, String threadId, int filterValue)
            throws EwpException {

        // Current device time mapped to accurate UTC and formatted as text. It is used only in the
        // mute join below, and it has to be in the same format as the stored FromDate and ToDate
        // for BETWEEN to order them correctly.
        String lastTimeForLoadEarlier =  Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        // ThreadCreatedByName takes the employee's full name and falls back to the deleted
        // participant's first and last names. In SQLite, || with a NULL gives NULL, so the name is
        // NULL when either part is missing. LastMessage uses the search text when the mention flag
        // is set and the raw message otherwise.
        String sql = "SELECT distinct  tbl.ChatThreadId As ThreadId, tbl.ThreadName,"+
                " CASE WHEN tenantUser.FullName IS NOT NULL THEN tenantUser.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end As ThreadCreatedByName,"+
                " tbl.ThreadType ,"+
                " case when cm.mention then cm.MessageSearchText else cm.message end AS LastMessage,"+
                " cm.CreatedDate AS LastMessageSentDate,cm.MessageType  As LastMessageType,";

        // For a one-to-one thread with a known other member, the name is the other member's first
        // name, not the sender's. For example, if the current user sent the last message to Ann,
        // this column still holds Ann. Otherwise, sender type 1 prefers the employee record and
        // falls back to the deleted participant.
        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.FirstName" ;
        sql = sql + " WHEN cmr.SenderType=1  THEN  IFNull  (tu.FirstName , delempart.ParticipantFirstName ) ELSE delempart.ParticipantFirstName  END LastMessageSenderName,";
        // LastName follows the same one-to-one rule but has no SenderType check, so outside
        // one-to-one threads it always tries the employee first and then the deleted participant.
        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.LastName ELSE  IFNull  (tu.LastName , delempart.ParticipantLastName )" ;

        // Active is hard-wired to 1 here. ChatMute is 1 only when a mute row joined, because that
        // join already requires Mute = 1. The mute row must belong to this user and either be
        // open-ended (FromDate set, ToDate null or empty) or have the current time inside its
        // range. The chat room is reached through a thread member row with receiverType 4, whose
        // ReceiverId is the room id.
        sql+= "  END AS LastName, CASE WHEN  tbl.OneToOne = 1   Then  thumbnaill.ThumbnailId ELSE   thumb.ThumbnailId END As LastMessageSenderThumbnailId," +
                " 1   As Active, tbl.OneToOne, ctCache.UnreadCount As UnreadMessageCount, " +
                " CASE WHEN tbl.OneToOne = 1 Then thumbnaill.FileName ELSE thumb.FileName END as LastMessageSenderThumbnailFile, " +
                "CASE WHEN cMute.Mute = 1 Then cMute.Mute else 0 End As ChatMute,cmr.SenderId AS LastMessageSenderId,tbl.customthreadname, cm.Mention,cm.MentionJson, cr.chatroomid, cr.SourceEntityId, cr.SourceEntityType, tbl.systemthreadname FROM ChatThread tbl INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=tbl.ChatThreadId" +
                " LEFT JOIN EDEmployee tenantUser ON tenantUser.UserId = tbl.CreatedBy " +
                " LEFT JOIN EDDeletedParticipant delemp ON  delemp.Participantid = tbl.CreatedBy " +
                " LEFT Join ChatThreadMember ctm on ctm.ChatThreadId=tbl.ChatThreadId AND ctm.ReceiverId= '"+userId+"'" +
                " LEFT JOIN ChatThreadMember ctmOneToOne on tbl.OneToOne =1  And ctmOneToOne.ChatThreadId =tbl.ChatThreadId " +
                " And  ctmOneToOne.ReceiverId != '"+userId+"' AND ctmOneToOne.Removed=0 And ctmOneToOne.Deleted=0 " +
                " LEFT JOIN ChatMuteSetting cMute on  cMute.Mute = 1 And cMute.ChatThreadId = tbl.ChatThreadId And   cMute.UserId= '"+userId+"' And  ((cMute.FromDate IS NOT NULL AND (cMute.ToDate IS NULL OR cMute.ToDate = ''))  OR  " +
                " ('"+lastTimeForLoadEarlier+"' BETWEEN cMute.FromDate AND cMute.ToDate)) " +
                " LEFT JOIN ChatMessageReceiver cmr ON ctCache.LastMessageId = cmr.ChatMessageId " +
                " LEFT JOIN ChatMessage cm ON cm.ChatMessageId = ctCache.LastMessageId " +
                " LEFT JOIN EDEmployee tu ON tu.UserId = cmr.SenderId LEFT JOIN EDDeletedParticipant delempart ON  delempart.Participantid =cmr.SenderId " +
                " LEft join EDEmployee tuReceiver ON tuReceiver.UserId=ctmOneToOne.ReceiverId " +
                " LEFT JOIN ChatExternalUser ext ON tu.UserId = cmr.SenderId " +
                " LEFT JOIN PFThumbnail As thumbnaill on tuReceiver.EmployeeId = thumbnaill.OwnerEntityId" +
                " LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=tbl.ChatThreadId AND ctmRemoved1.receiverType = 4 " +
                " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId " ;

        // Picks the thumbnail source used for non-one-to-one rows. Filter 1 uses the thread's own
        // thumbnail. Filters 2 and 4 use the linked chat room's thumbnail. Any other value accepts
        // either, which can give more than one thumbnail row per thread; DISTINCT only removes
        // rows that are identical in every column.
        switch (filterValue){
            case 1:
                sql+=" LEFT JOIN PFThumbnail As thumb on tbl.ChatThreadId = thumb.OwnerEntityId  ";
                break;
            case 2:
            case 4:
                sql+=" LEFT JOIN PFThumbnail As thumb on cr.ChatRoomId = thumb.OwnerEntityId ";
                break;
            default:
                sql+=" LEFT JOIN PFThumbnail As thumb on (tbl.ChatThreadId = thumb.OwnerEntityId) or (cr.ChatRoomId = thumb.OwnerEntityId) ";
                break;
        }

        // Threads with no cached last message, or whose last message has no receiver row with a
        // sender, are dropped, so an empty thread never appears.
        sql+="where ctCache.LastMessageId IS Not NULL AND ";

        // Filter 4 also keeps only threads whose linked chat room has the source entity type
        // written here. This is an unqualified column name, which resolves to cr.SourceEntityType
        // in this join set.
        if(filterValue == 4){
            sql+=  "  sourceentitytype = '1039' And ";
        }
        // The thread id is placed inside the quotes exactly as given, so the caller must pass a
        // bare id value.
        sql+=" cmr.SenderId IS Not NULL And tbl.ChatThreadId IN ('";
        sql += threadId;
        sql +="')";


        // Runs the finished statement through the BaseData helper and returns its Cursor.
        return executeSqlAndGetResultSet(sql);
    }

    /**
     * Returns one page of the thread list, not a table. It uses the same projection as above,
     * restricted to threads that have a last message date and match the filter, with the newest
     * last message first. It takes at most ChatThreadQuickViewDataService.serverPageSize rows,
     * bounded by dates taken from the service's cached list.
     */
    public Cursor createThreadTempTable(String userId, ChatPaging chatPaging) throws EwpException {

        String lastTimeForLoadEarlier =  Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));

        // Same projection and joins as getThreadDetailByThreadId. A change to the column list has
        // to be repeated in every method so that callers reading by column name still find each
        // column.
        String sql = "SELECT distinct  tbl.ChatThreadId As ThreadId, tbl.ThreadName,"+
                " CASE WHEN tenantUser.FullName IS NOT NULL THEN tenantUser.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end As ThreadCreatedByName,"+
                " tbl.ThreadType ,"+
                " case when cm.mention then cm.MessageSearchText else cm.message end AS LastMessage,"+
                " cm.CreatedDate AS LastMessageSentDate,cm.MessageType  As LastMessageType,";

        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.FirstName" ;
        sql = sql + " WHEN cmr.SenderType=1  THEN  IFNull  (tu.FirstName , delempart.ParticipantFirstName ) ELSE delempart.ParticipantFirstName  END LastMessageSenderName,";
        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.LastName ELSE  IFNull  (tu.LastName , delempart.ParticipantLastName )" ;

        sql+= "  END AS LastName, CASE WHEN  tbl.OneToOne = 1   Then  thumbnaill.ThumbnailId ELSE   thumb.ThumbnailId END As LastMessageSenderThumbnailId," +
                " 1   As Active, tbl.OneToOne, ctCache.UnreadCount As UnreadMessageCount, " +
                " CASE WHEN tbl.OneToOne = 1 Then thumbnaill.FileName ELSE thumb.FileName END as LastMessageSenderThumbnailFile, " +
                "CASE WHEN cMute.Mute = 1 Then cMute.Mute else 0 End As ChatMute,cmr.SenderId AS LastMessageSenderId,tbl.customthreadname, cm.Mention,cm.MentionJson, cr.chatroomid, cr.SourceEntityId, cr.SourceEntityType, tbl.systemthreadname FROM ChatThread tbl INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=tbl.ChatThreadId" +
                " LEFT JOIN EDEmployee tenantUser ON tenantUser.UserId = tbl.CreatedBy " +
                " LEFT JOIN EDDeletedParticipant delemp ON  delemp.Participantid = tbl.CreatedBy " +
                " LEFT Join ChatThreadMember ctm on ctm.ChatThreadId=tbl.ChatThreadId AND ctm.ReceiverId= '"+userId+"'" +
                " LEFT JOIN ChatThreadMember ctmOneToOne on tbl.OneToOne =1  And ctmOneToOne.ChatThreadId =tbl.ChatThreadId " +
                " And  ctmOneToOne.ReceiverId != '"+userId+"' AND ctmOneToOne.Removed=0 And ctmOneToOne.Deleted=0 " +
                " LEFT JOIN ChatMuteSetting cMute on  cMute.Mute = 1 And cMute.ChatThreadId = tbl.ChatThreadId And   cMute.UserId= '"+userId+"' And  ((cMute.FromDate IS NOT NULL AND (cMute.ToDate IS NULL OR cMute.ToDate = ''))  OR  " +
                " ('"+lastTimeForLoadEarlier+"' BETWEEN cMute.FromDate AND cMute.ToDate)) " +
                " LEFT JOIN ChatMessageReceiver cmr ON ctCache.LastMessageId = cmr.ChatMessageId " +
                " LEFT JOIN ChatMessage cm ON cm.ChatMessageId = ctCache.LastMessageId " +
                " LEFT JOIN EDEmployee tu ON tu.UserId = cmr.SenderId LEFT JOIN EDDeletedParticipant delempart ON  delempart.Participantid =cmr.SenderId " +
                " LEft join EDEmployee tuReceiver ON tuReceiver.UserId=ctmOneToOne.ReceiverId " +
                " LEFT JOIN PFThumbnail As thumbnaill on tuReceiver.EmployeeId = thumbnaill.OwnerEntityId" +
                " LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=tbl.ChatThreadId AND ctmRemoved1.receiverType = 4 " +
                " LEFT JOIN ChatExternalUser ext ON tu.UserId = cmr.SenderId " +
                " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId " ;

        // Same thumbnail choice by filter value as in getThreadDetailByThreadId.
        switch (chatPaging.filterValue){
            case 1:
                sql+=" LEFT JOIN PFThumbnail As thumb on tbl.ChatThreadId = thumb.OwnerEntityId  ";
                break;
            case 2:
            case 4:
                sql+=" LEFT JOIN PFThumbnail As thumb on cr.ChatRoomId = thumb.OwnerEntityId ";
                break;
            default:
                sql+=" LEFT JOIN PFThumbnail As thumb on (tbl.ChatThreadId = thumb.OwnerEntityId) or (cr.ChatRoomId = thumb.OwnerEntityId) ";
                break;
        }

        sql+="where ctCache.LastMessageId IS Not NULL AND ";

        if(chatPaging.filterValue == 4){
            sql+=  "  sourceentitytype = '1039' And ";
        }
        // The subquery picks candidate thread ids from the cache, joined to their last message.
        // The order inside it does not set row order; the outer ORDER BY on cm.CreatedDate does.
        sql+=" cmr.SenderId IS Not NULL And tbl.ChatThreadId IN ( SELECT threadid from chatthreadcache ctc inner join chatmessage cmessage " +
                " on cmessage.chatthreadid = ctc.threadid "+
                " And cmessage.ChatMessageId = ctc.LastMessageId "+
                " where lastmessagedate Is Not Null ";

        // Thread type filter inside the subquery: 1 keeps type 1, 2 and 4 keep type 5, and 3 keeps
        // threads with unread messages. Any other value adds nothing, so all thread types pass.
        switch (chatPaging.filterValue){

            case 1:
                sql+= " and threadtype = 1  ";
                break;
            case 4:
            case 2:
                sql+= " and threadtype = 5  ";
                break;
            case 3:
                sql+= " and unreadcount > 0 ";
                break;
        }

        // Paging depends on the service's static cache list. When it is null or empty, the query
        // returns the first page from the newest thread down.
        if(ChatThreadQuickViewDataService.backEndCacheChatList != null && ChatThreadQuickViewDataService.backEndCacheChatList.size()>0) {

            // Upward paging bounds from the first cached entry's loadEarlierDate. The >= is
            // inclusive, so a thread dated exactly at that bound comes back again, and the limit
            // keeps the newest serverPageSize of what remains.
            if (chatPaging.isDirectionUpSide()) {
                sql += " and lastmessagedate >= '" + ChatThreadQuickViewDataService.backEndCacheChatList.get(0).loadEarlierDate + "' order by lastmessagedate desc ) ORDER BY cm.CreatedDate Desc limit " + ChatThreadQuickViewDataService.serverPageSize;
            } else {
                // Downward paging bounds from the last cached entry. For example, if the last
                // entry's date is D and serverPageSize is 20, this returns up to 20 threads dated
                // D or earlier, newest first, including the one dated exactly D.
                sql += " and lastmessagedate <='" + ChatThreadQuickViewDataService.backEndCacheChatList.get(ChatThreadQuickViewDataService.backEndCacheChatList.size() - 1).loadEarlierDate + "' order by lastmessagedate desc ) ORDER BY cm.CreatedDate Desc limit " + ChatThreadQuickViewDataService.serverPageSize;

            }
        } else {
            // Without cached entries, no date bound applies, and the query returns the newest
            // serverPageSize threads.
            sql += " order by lastmessagedate desc ) ORDER BY cm.CreatedDate Desc limit " + ChatThreadQuickViewDataService.serverPageSize;
        }

        return executeSqlAndGetResultSet(sql);
    }

    /**
     * Returns the newest threads from the top of the list, up to chatPaging.getToRecord() rows,
     * with no date bound and no use of the service cache. It lets a caller reload everything from
     * the first row down to the current paging end in one query.
     */
    public Cursor getNumberOfRecordFromTop(String userId, ChatPaging chatPaging) throws EwpException {

        String lastTimeForLoadEarlier =  Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));

        String sql = "SELECT distinct  tbl.ChatThreadId As ThreadId, tbl.ThreadName,"+
                " CASE WHEN tenantUser.FullName IS NOT NULL THEN tenantUser.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end As ThreadCreatedByName,"+
                " tbl.ThreadType ,"+
                " case when cm.mention then cm.MessageSearchText else cm.message end AS LastMessage,"+
                " cm.CreatedDate AS LastMessageSentDate,cm.MessageType  As LastMessageType,";

        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.FirstName" ;
        sql = sql + " WHEN cmr.SenderType=1  THEN  IFNull  (tu.FirstName , delempart.ParticipantFirstName ) ELSE delempart.ParticipantFirstName  END LastMessageSenderName,";
        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.LastName ELSE  IFNull  (tu.LastName , delempart.ParticipantLastName )" ;

        sql+= "  END AS LastName, CASE WHEN  tbl.OneToOne = 1   Then  thumbnaill.ThumbnailId ELSE   thumb.ThumbnailId END As LastMessageSenderThumbnailId," +
                " 1   As Active, tbl.OneToOne, ctCache.UnreadCount As UnreadMessageCount, " +
                " CASE WHEN tbl.OneToOne = 1 Then thumbnaill.FileName ELSE thumb.FileName END as LastMessageSenderThumbnailFile, " +
                "CASE WHEN cMute.Mute = 1 Then cMute.Mute else 0 End As ChatMute,cmr.SenderId AS LastMessageSenderId,tbl.customthreadname, cm.Mention,cm.MentionJson, cr.chatroomid, cr.SourceEntityId, cr.SourceEntityType, tbl.systemthreadname FROM ChatThread tbl INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=tbl.ChatThreadId" +
                " LEFT JOIN EDEmployee tenantUser ON tenantUser.UserId = tbl.CreatedBy " +
                " LEFT JOIN EDDeletedParticipant delemp ON  delemp.Participantid = tbl.CreatedBy " +
                " LEFT Join ChatThreadMember ctm on ctm.ChatThreadId=tbl.ChatThreadId AND ctm.ReceiverId= '"+userId+"'" +
                " LEFT JOIN ChatThreadMember ctmOneToOne on tbl.OneToOne =1  And ctmOneToOne.ChatThreadId =tbl.ChatThreadId " +
                " And  ctmOneToOne.ReceiverId != '"+userId+"' AND ctmOneToOne.Removed=0 And ctmOneToOne.Deleted=0 " +
                " LEFT JOIN ChatMuteSetting cMute on  cMute.Mute = 1 And cMute.ChatThreadId = tbl.ChatThreadId And   cMute.UserId= '"+userId+"' And  ((cMute.FromDate IS NOT NULL AND (cMute.ToDate IS NULL OR cMute.ToDate = ''))  OR  " +
                " ('"+lastTimeForLoadEarlier+"' BETWEEN cMute.FromDate AND cMute.ToDate)) " +
                " LEFT JOIN ChatMessageReceiver cmr ON ctCache.LastMessageId = cmr.ChatMessageId " +
                " LEFT JOIN ChatMessage cm ON cm.ChatMessageId = ctCache.LastMessageId " +
                " LEFT JOIN EDEmployee tu ON tu.UserId = cmr.SenderId LEFT JOIN EDDeletedParticipant delempart ON  delempart.Participantid =cmr.SenderId " +
                " LEft join EDEmployee tuReceiver ON tuReceiver.UserId=ctmOneToOne.ReceiverId " +
                " LEFT JOIN PFThumbnail As thumbnaill on tuReceiver.EmployeeId = thumbnaill.OwnerEntityId" +
                " LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=tbl.ChatThreadId AND ctmRemoved1.receiverType = 4 " +
                " LEFT JOIN ChatExternalUser ext ON tu.UserId = cmr.SenderId " +
                " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId " ;

        switch (chatPaging.filterValue){
            case 1:
                sql+=" LEFT JOIN PFThumbnail As thumb on tbl.ChatThreadId = thumb.OwnerEntityId  ";
                break;
            case 2:
            case 4:
                sql+=" LEFT JOIN PFThumbnail As thumb on cr.ChatRoomId = thumb.OwnerEntityId ";
                break;
            default:
                sql+=" LEFT JOIN PFThumbnail As thumb on (tbl.ChatThreadId = thumb.OwnerEntityId) or (cr.ChatRoomId = thumb.OwnerEntityId) ";
                break;
        }

        sql+="where ctCache.LastMessageId IS Not NULL AND ";

        if(chatPaging.filterValue == 4){
            sql+=  "  sourceentitytype = '1039' And ";
        }
        sql+=" cmr.SenderId IS Not NULL And tbl.ChatThreadId IN ( SELECT threadid from chatthreadcache ctc inner join chatmessage cmessage " +
                " on cmessage.chatthreadid = ctc.threadid "+
                " And cmessage.ChatMessageId = ctc.LastMessageId "+
                " where lastmessagedate Is Not Null ";

        // Same thread type and unread filter mapping as in createThreadTempTable.
        switch (chatPaging.filterValue){

            case 1:
                sql+= " and threadtype = 1  ";
                break;
            case 4:
            case 2:
                sql+= " and threadtype = 5  ";
                break;
            case 3:
                sql+= " and unreadcount > 0 ";
                break;
        }
        // The limit is the paging end record. For example, getToRecord() returning 60 yields at
        // most the 60 threads with the most recent last messages.
        sql += " order by lastmessagedate desc ) ORDER BY cm.CreatedDate Desc limit " + chatPaging.getToRecord();


        return executeSqlAndGetResultSet(sql);
    }

    /**
     * Returns every thread whose last message date is on or after chatPaging.getLoadEarlierDate(),
     * newest first, with no row limit, so the result size depends only on how many threads are
     * that recent.
     */
    public Cursor getNumberOfRecordFromTopByDate(String userId, ChatPaging chatPaging) throws EwpException {

        String lastTimeForLoadEarlier =  Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));

        String sql = "SELECT distinct  tbl.ChatThreadId As ThreadId, tbl.ThreadName,"+
                " CASE WHEN tenantUser.FullName IS NOT NULL THEN tenantUser.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end As ThreadCreatedByName,"+
                " tbl.ThreadType ,"+
                " case when cm.mention then cm.MessageSearchText else cm.message end AS LastMessage,"+
                " cm.CreatedDate AS LastMessageSentDate,cm.MessageType  As LastMessageType,";

        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.FirstName" ;
        sql = sql + " WHEN cmr.SenderType=1  THEN  IFNull  (tu.FirstName , delempart.ParticipantFirstName ) ELSE delempart.ParticipantFirstName  END LastMessageSenderName,";
        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.LastName ELSE  IFNull  (tu.LastName , delempart.ParticipantLastName )" ;

        sql+= "  END AS LastName, CASE WHEN  tbl.OneToOne = 1   Then  thumbnaill.ThumbnailId ELSE   thumb.ThumbnailId END As LastMessageSenderThumbnailId," +
                " 1   As Active, tbl.OneToOne, ctCache.UnreadCount As UnreadMessageCount, " +
                " CASE WHEN tbl.OneToOne = 1 Then thumbnaill.FileName ELSE thumb.FileName END as LastMessageSenderThumbnailFile, " +
                "CASE WHEN cMute.Mute = 1 Then cMute.Mute else 0 End As ChatMute,cmr.SenderId AS LastMessageSenderId,tbl.customthreadname, cm.Mention,cm.MentionJson, cr.chatroomid, cr.SourceEntityId, cr.SourceEntityType, tbl.systemthreadname FROM ChatThread tbl INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=tbl.ChatThreadId" +
                " LEFT JOIN EDEmployee tenantUser ON tenantUser.UserId = tbl.CreatedBy " +
                " LEFT JOIN EDDeletedParticipant delemp ON  delemp.Participantid = tbl.CreatedBy " +
                " LEFT Join ChatThreadMember ctm on ctm.ChatThreadId=tbl.ChatThreadId AND ctm.ReceiverId= '"+userId+"'" +
                " LEFT JOIN ChatThreadMember ctmOneToOne on tbl.OneToOne =1  And ctmOneToOne.ChatThreadId =tbl.ChatThreadId " +
                " And  ctmOneToOne.ReceiverId != '"+userId+"' AND ctmOneToOne.Removed=0 And ctmOneToOne.Deleted=0 " +
                " LEFT JOIN ChatMuteSetting cMute on  cMute.Mute = 1 And cMute.ChatThreadId = tbl.ChatThreadId And   cMute.UserId= '"+userId+"' And  ((cMute.FromDate IS NOT NULL AND (cMute.ToDate IS NULL OR cMute.ToDate = ''))  OR  " +
                " ('"+lastTimeForLoadEarlier+"' BETWEEN cMute.FromDate AND cMute.ToDate)) " +
                " LEFT JOIN ChatMessageReceiver cmr ON ctCache.LastMessageId = cmr.ChatMessageId " +
                " LEFT JOIN ChatMessage cm ON cm.ChatMessageId = ctCache.LastMessageId " +
                " LEFT JOIN EDEmployee tu ON tu.UserId = cmr.SenderId LEFT JOIN EDDeletedParticipant delempart ON  delempart.Participantid =cmr.SenderId " +
                " LEft join EDEmployee tuReceiver ON tuReceiver.UserId=ctmOneToOne.ReceiverId " +
                " LEFT JOIN PFThumbnail As thumbnaill on tuReceiver.EmployeeId = thumbnaill.OwnerEntityId" +
                " LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=tbl.ChatThreadId AND ctmRemoved1.receiverType = 4 " +
                " LEFT JOIN ChatExternalUser ext ON tu.UserId = cmr.SenderId " +
                " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId " ;

        switch (chatPaging.filterValue){
            case 1:
                sql+=" LEFT JOIN PFThumbnail As thumb on tbl.ChatThreadId = thumb.OwnerEntityId  ";
                break;
            case 2:
            case 4:
                sql+=" LEFT JOIN PFThumbnail As thumb on cr.ChatRoomId = thumb.OwnerEntityId ";
                break;
            default:
                sql+=" LEFT JOIN PFThumbnail As thumb on (tbl.ChatThreadId = thumb.OwnerEntityId) or (cr.ChatRoomId = thumb.OwnerEntityId) ";
                break;
        }

        sql+="where ctCache.LastMessageId IS Not NULL AND ";

        if(chatPaging.filterValue == 4){
            sql+=  "  sourceentitytype = '1039' And ";
        }
        sql+=" cmr.SenderId IS Not NULL And tbl.ChatThreadId IN ( SELECT threadid from chatthreadcache ctc inner join chatmessage cmessage " +
                " on cmessage.chatthreadid = ctc.threadid "+
                " And cmessage.ChatMessageId = ctc.LastMessageId "+
                " where lastmessagedate Is Not Null ";

        switch (chatPaging.filterValue){

            case 1:
                sql+= " and threadtype = 1  ";
                break;
            case 4:
            case 2:
                sql+= " and threadtype = 5  ";
                break;
            case 3:
                sql+= " and unreadcount > 0 ";
                break;
        }
        // The lower bound is inclusive and is compared with the stored lastmessagedate in the
        // format getLoadEarlierDate returns.
        sql += " and lastmessagedate >= '"+ chatPaging.getLoadEarlierDate() + "' order by lastmessagedate desc ) ORDER BY cm.CreatedDate Desc ";

        return executeSqlAndGetResultSet(sql);
    }

    /**
     * Searches threads by name and messages by text for the signed-in user, taking the user id and
     * user name from EwpSession. It returns the union of thread rows (MessageId null) and message
     * rows (MessageId set), so a caller can tell a thread hit from a message hit.
     */
    public Cursor getChatThreadAndRoomSearchSQL(String searchString ,int filterValue) throws EwpException {

        String sql;
        // The session user id fills every current-user condition in the joins below, because this
        // method takes no userId parameter.
        String userIdString = EwpSession.getSharedInstance().getStringUserId();
        SqlUtils.applyEscapeSequence(EwpSession.getSharedInstance().getFirstName().toLowerCase());
        // The lowercased, escaped user name is removed from generated thread names before
        // matching, so the user's own name in such a name does not count as a hit.
        String userName = SqlUtils.applyEscapeSequence(EwpSession.getSharedInstance().getUserName().toLowerCase());


        // The first half of the UNION uses the thread-list projection. Its columns are reordered
        // here, and the second half must list the same number of columns in the same order,
        // because UNION pairs columns by position.
        sql = "SELECT distinct tbl.ChatThreadId As ThreadId, tbl.ThreadName," +
                "  CASE WHEN tenantUser.FullName IS NOT NULL THEN tenantUser.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end As ThreadCreatedByName,"+
                " tbl.ThreadType , ";

        sql+= " case when cm.mention then cm.MessageSearchText else cm.message end AS LastMessage, cm.CreatedDate AS LastMessageSentDate,cm.MessageType  As LastMessageType, ";

        sql+= " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.FirstName";
        sql+= " WHEN cmr.SenderType=1  THEN  IFNull  (tu.FirstName , delempart.ParticipantFirstName ) ELSE delempart.ParticipantFirstName  END LastMessageSenderName,";
        sql+= " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.LastName ELSE  IFNull  (tu.LastName , delempart.ParticipantLastName )" ;

        sql = sql+ "  END AS LastName, CASE WHEN  tbl.OneToOne = 1   Then  thumbnaill.ThumbnailId ELSE   thumb.ThumbnailId END As LastMessageSenderThumbnailId,";

        // MessageId is NULL for every thread-name hit; the message half of the UNION fills it with
        // the matching message id.
        sql = sql +
                " 1   As Active, tbl.OneToOne, ctCache.UnreadCount As UnreadMessageCount, " +
                " CASE WHEN tbl.OneToOne = 1 Then thumbnaill.FileName ELSE thumb.FileName END as LastMessageSenderThumbnailFile, " +
                "CASE WHEN cMute.Mute = 1 Then cMute.Mute else 0 End As ChatMute," +
                " cm.Mention, tbl.systemthreadname," +
                " tbl.customthreadname," +
                " cr.SourceEntityId as SourceEntityId," +
                " cr.SourceEntityType as SourceEntityType," +
                " null as MessageId" +
                ",cr.chatroomid" +
                ",cmr.SenderId AS LastMessageSenderId " +
                " FROM ChatThread tbl INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=tbl.ChatThreadId" +
                " LEFT JOIN EDEmployee tenantUser ON tenantUser.UserId = tbl.CreatedBy " +
                " LEFT JOIN EDDeletedParticipant delemp ON  delemp.Participantid = tbl.CreatedBy " +
                " LEFT Join ChatThreadMember ctm on ctm.ChatThreadId=tbl.ChatThreadId AND ctm.ReceiverId= '"+userIdString+"'" +
                " LEFT JOIN ChatThreadMember ctmOneToOne on tbl.OneToOne =1  And ctmOneToOne.ChatThreadId =tbl.ChatThreadId " +
                " And  ctmOneToOne.ReceiverId != '"+userIdString+"' AND ctmOneToOne.Removed=0 And ctmOneToOne.Deleted=0 " +
                " LEFT JOIN ChatMuteSetting cMute on  cMute.Mute = 1 And cMute.ChatThreadId = tbl.ChatThreadId And   cMute.UserId= '"+userIdString+"' And  ((cMute.FromDate IS NOT NULL AND (cMute.ToDate IS NULL OR cMute.ToDate = ''))  OR  " +
                " ('"+ Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()))+"'  BETWEEN cMute.FromDate AND cMute.ToDate)) " +
                " LEFT JOIN ChatMessageReceiver cmr ON ctCache.LastMessageId = cmr.ChatMessageId " +
                " LEFT JOIN ChatMessage cm ON cm.ChatMessageId = ctCache.LastMessageId " +
                " LEFT JOIN EDEmployee tu ON tu.UserId = cmr.SenderId LEFT JOIN EDDeletedParticipant delempart ON  delempart.Participantid =cmr.SenderId " +
                " LEft join EDEmployee tuReceiver ON tuReceiver.UserId=ctmOneToOne.ReceiverId " +
                " LEFT JOIN PFThumbnail As thumbnaill on tuReceiver.EmployeeId = thumbnaill.OwnerEntityId" +
                " LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=tbl.ChatThreadId AND ctmRemoved1.receiverType = 4 " +
                " LEFT JOIN ChatExternalUser ext ON tu.UserId = cmr.SenderId ";

        // For filter 4 the room join becomes INNER with the source type check, so threads without
        // such a room drop out of the name search. Other values keep threads with no room.
        if(filterValue==4)
            sql +=" Inner JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId  and cr.sourceentitytype = '1039'";
        else
            sql +=" LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId  ";

        //Add thumb
        switch (filterValue){
            case 1:
                sql+=" LEFT JOIN PFThumbnail As thumb on tbl.ChatThreadId = thumb.OwnerEntityId ";
                break;
            case 2:
            case 4:
                sql+=" LEFT JOIN PFThumbnail As thumb on cr.ChatRoomId = thumb.OwnerEntityId ";
                break;
            default:
                sql+=" LEFT JOIN PFThumbnail As thumb on (tbl.ChatThreadId = thumb.OwnerEntityId) or (cr.ChatRoomId = thumb.OwnerEntityId) ";
                break;
        }

        // Where Clause
        sql+= "where ctCache.LastMessageId IS Not NULL AND  ";

        // Keeps only threads that have a cached last message date. The order inside the IN
        // subquery does not affect which threads match.
        sql+= "cmr.SenderId IS Not NULL And tbl.ChatThreadId IN ( SELECT threadid from chatthreadcache ctc inner join chatmessage cmessage " +
                " on cmessage.chatthreadid = ctc.threadid " +
                "And cmessage.ChatMessageId = ctc.LastMessageId " +
                " where lastmessagedate Is Not Null  order by lastmessagedate desc ) and ";

        // searchString is spliced without quotes, so it must already be a complete SQL string
        // literal, for example with % wildcards. Custom names are matched as stored. Other names
        // are lowercased and have the user name removed, so if the user name is sam and the name
        // lowercases to ann, sam, the pattern is tested against ann, .
        sql = sql + "(case when tbl.customthreadname = 1 then" +
                " ( tbl.threadname  like  " + searchString + " ) else " +
                " (REPLACE (LOWER(tbl.threadname), '"+userName+"','') " +
                " like " + searchString + "" +
                "  ) end )" ;

        //Query Filter Value
        switch (filterValue){

            case 1:
                sql+= " and ( tbl.threadtype = 1) ";
                break;
            case 2:
            case 4:
                sql+= " and ( tbl.threadtype = 5) ";
                break;
            case 3:
                // Filter 3 keeps thread types 1 and 5, but only threads whose cache shows unread
                // messages. Any value not listed falls to the default and searches both types.
                sql+= " and  ( tbl.threadtype in (1,5)) and (unreadcount > 0) ";
                break;
            default:
                sql+= "and  ( tbl.threadtype in (1,5)) ";
        }


        // Group By leaves one row per thread; SQLite takes the other columns from one of the
        // grouped rows. The UNION that follows appends message hits with NULL for every
        // thread-only column. UNION also removes rows that are identical across all columns.
        sql+="Group By tbl.ChatThreadId ";

        //Union to get MessageSearch Result
        sql+="UNION select  distinct" +
                "  ct.ChatThreadId as ThreadId," +
                "ct.ThreadName as ThreadName," +
                "null as ThreadCreatedByName," +
                "ct.ThreadType as ThreadType ," +
                "case when m.mention = 1 then m.messageSearchtext else m.Message end as LastMessage," +
                "m.CreatedDate AS LastMessageSentDate, m.MessageType  As LastMessageType," +
                "tuCreatedByName.FirstName as LastMessageSenderName," +
                "tuCreatedByName.LastName as LastName," +
                " null   As LastMessageSenderThumbnailId, "+
                " null as active," +
                "ct.OneToOne AS OneToOne ," +
                "Null as UnreadmessageCount, "+
                " null  as LastMessageSenderThumbnailFile," +
                "null as ChatMute," +
                "Null as Mention ," +
                " ct.SystemThreadName AS SystemThreadName ," +
                "ct.customthreadname, " +
                "null as SourceEntityId," +
                "null as SourceEntityType ," +
                "m.ChatMessageId as MessageId," +
                "null as ChatRoomId,cmr.SenderId AS LastMessageSenderId " +
                "FROM Chatmessage m  INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null )" +
                " LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy ";

        // Filter 1 limits message hits to type 1 threads, and filters 2 and 4 to type 5 threads,
        // through an inner join. Any other value uses a left join, so a message whose thread row
        // is missing still returns, with NULL thread columns.
        switch (filterValue){
            case 1:
                sql+=" inner JOIN chatthread ct on ct.chatthreadid = m.ChatThreadId and ct.ThreadType = 1  ";
                break;
            case 2:
            case 4:
                sql+=" inner JOIN chatthread ct on ct.chatthreadid = m.ChatThreadId and ct.ThreadType = 5  ";
                break;
            default:
                sql+=" LEFT JOIN chatthread ct on ct.chatthreadid = m.ChatThreadId   ";
                break;
        }

        // For filter 3, message hits are limited to threads whose cache shows an unread count
        // above zero, matching the thread half.
        if (filterValue==3)
            sql+="INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=ct.ChatThreadId and ctCache.UnreadCount > 0 ";

        // For filter 4, message hits are limited to threads that have a member row pointing at a
        // chat room of the given source type.
        if(filterValue==4) {
            sql += "LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=ct.ChatThreadId ";
            sql += " Inner JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId  and cr.sourceentitytype = '1039'";
        }

        sql += " where ";

        // LastMessage here is the alias of the text column chosen above: the search text for
        // mentions and the raw message otherwise. Only message types 1 and 2 are tested, even
        // though the join also admits a null type.
        sql+= " ( (LastMessage like "+  searchString + "  and m.messagetype  = 1) ";

        // AND binds tighter than OR, so this condition attaches only to the type 1 branch. The
        // inner join above already limits both branches for filter 4.
        if(filterValue==4){
            sql+=  " " +
                    " and cr.sourceentitytype = '1039'";
        }

        // This ORDER BY follows the UNION and so sorts the combined result, not only the message
        // rows.
        sql+= "or (LastMessage like "+ searchString + "  and m.messagetype  = 2) ) Order by m.CreatedDate desc ";

        // Writes the full search statement to the Android log under the SearchSQL tag at info
        // level.
        Log.i("SearchSQL", "Inside sql...  "+sql  );

        return executeSqlAndGetResultSet(sql);

    }

    /**
     * Lists every thread that has a last message, newest first, with no filter value, date bound
     * or row limit. It always takes the thread or room thumbnail, and it computes Active per row
     * instead of fixing it at 1.
     */
    public Cursor createThreadListForForward(String userId) throws EwpException {
        String sql = "SELECT distinct  tbl.ChatThreadId As ThreadId, tbl.ThreadName,"+
                " CASE WHEN tenantUser.FullName IS NOT NULL THEN tenantUser.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end As ThreadCreatedByName,"+
                " tbl.ThreadType ,"+
                " case when cm.mention then cm.MessageSearchText else cm.message end AS LastMessage,"+
                " cm.CreatedDate AS LastMessageSentDate,cm.MessageType  As LastMessageType,";

        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.FirstName" ;
        sql = sql + " WHEN cmr.SenderType=1  THEN  IFNull  (tu.FirstName , delempart.ParticipantFirstName ) ELSE delempart.ParticipantFirstName  END LastMessageSenderName,";
        sql = sql+ " CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.LastName ELSE  IFNull  (tu.LastName , delempart.ParticipantLastName )" ;

        // Active is 1 in three cases. First, a one-to-one thread whose other member joined; that
        // join already requires Deleted = 0, so a missing row gives NULL and falls through.
        // Second, a group thread with a room member row that is not removed. Third, a group thread
        // where the user's own row has receiverType 1 and is not removed. For example, a group
        // where the user was removed and no room row exists gives 0.
        sql+= "  END AS LastName, CASE WHEN  tbl.OneToOne = 1   Then  thumbnaill.ThumbnailId ELSE   thumb.ThumbnailId END As LastMessageSenderThumbnailId," +
                " case when tbl.OneToOne = 1 and  ctmOneToOne.Deleted = 0 then 1  WHEN  tbl.OneToOne = 0 and  ctmRemoved1.receiverType = 4 and  ctmRemoved1.Removed = 0 then 1  WHEN  tbl.OneToOne = 0 and  ctm.receiverType = 1 and  ctm.Removed=0 then 1 else 0 END  As Active," +
                "tbl.OneToOne, ctCache.UnreadCount As UnreadMessageCount, CASE WHEN tbl.OneToOne = 1 Then thumbnaill.FileName ELSE thumb.FileName END as LastMessageSenderThumbnailFile, CASE WHEN cMute.Mute = 1 Then cMute.Mute else 0 End As ChatMute,cmr.SenderId AS LastMessageSenderId," +
                "tbl.customthreadname, cm.Mention,cm.MentionJson, cr.chatroomid, cr.SourceEntityId, cr.SourceEntityType, tbl.systemthreadname  FROM ChatThread tbl INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=tbl.ChatThreadId" +
                " LEFT JOIN EDEmployee tenantUser ON tenantUser.UserId = tbl.CreatedBy " +
                " LEFT JOIN EDDeletedParticipant delemp ON  delemp.Participantid = tbl.CreatedBy " +
                " LEFT Join ChatThreadMember ctm on ctm.ChatThreadId=tbl.ChatThreadId AND ctm.ReceiverId= '"+userId+"'" +
                " LEFT JOIN ChatThreadMember ctmOneToOne on tbl.OneToOne =1  And ctmOneToOne.ChatThreadId =tbl.ChatThreadId " +
                " And  ctmOneToOne.ReceiverId != '"+userId+"' AND ctmOneToOne.Removed=0 And ctmOneToOne.Deleted=0 " +
                " LEFT JOIN ChatMuteSetting cMute on  cMute.Mute = 1 And cMute.ChatThreadId = tbl.ChatThreadId And   cMute.UserId= '"+userId+"' And  ((cMute.FromDate IS NOT NULL AND (cMute.ToDate IS NULL OR cMute.ToDate = ''))  OR  " +
                " ('"+ Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date())) +"' BETWEEN cMute.FromDate AND cMute.ToDate)) " +
                " LEFT JOIN ChatMessageReceiver cmr ON ctCache.LastMessageId = cmr.ChatMessageId " +
                " LEFT JOIN ChatMessage cm ON cm.ChatMessageId = ctCache.LastMessageId " +
                " LEFT JOIN EDEmployee tu ON tu.UserId = cmr.SenderId LEFT JOIN EDDeletedParticipant delempart ON  delempart.Participantid =cmr.SenderId " +
                " LEft join EDEmployee tuReceiver ON tuReceiver.UserId=ctmOneToOne.ReceiverId " +
                " LEFT JOIN PFThumbnail As thumbnaill on tuReceiver.EmployeeId = thumbnaill.OwnerEntityId" +
                " LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=tbl.ChatThreadId AND ctmRemoved1.receiverType = 4 " +
                " LEFT JOIN ChatExternalUser ext ON tu.UserId = cmr.SenderId "+
                " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId " ;


        // Without a filter value, the thumbnail may come from either the thread or its linked chat
        // room.
        sql+=" LEFT JOIN PFThumbnail As thumb on (tbl.ChatThreadId = thumb.OwnerEntityId) or (cr.ChatRoomId = thumb.OwnerEntityId) ";

        sql+="where ctCache.LastMessageId IS Not NULL AND ";

        sql+=" cmr.SenderId IS Not NULL And tbl.ChatThreadId IN ( SELECT threadid from chatthreadcache ctc inner join chatmessage cmessage " +
                " on cmessage.chatthreadid = ctc.threadid "+
                " And cmessage.ChatMessageId = ctc.LastMessageId "+
                " where lastmessagedate Is Not Null ";

        // No limit is applied, so the cursor holds every qualifying thread, ordered by the last
        // message's creation date, newest first.
        sql += " order by lastmessagedate desc ) ORDER BY cm.CreatedDate Desc ";

        return executeSqlAndGetResultSet(sql);
    }
}
