/*
 * Builds raw SQLite query strings for the chat part of a global search and runs the chosen one
 * through the inherited BaseData executor, returning a Cursor. getChatSearchResultSet is the only
 * method here that touches the database: it escapes the search text, turns it into a LIKE pattern,
 * and picks a builder by sub-module id and by the session's minimum-field-search flag. Each
 * builder reads the current user id, tenant id and names from the EwpSession singleton at call
 * time and splices them into the SQL. The message and attachment builders also read the static
 * ChatGroupMessageThread.threadId, so that field must be set before a search scoped to one thread.
 */
package com.galnelia.bizchat.chatbackend.common;

import android.database.Cursor;

import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;

import java.util.Date;

/**
 * Row-to-entity mapping and query execution come from BaseData; this subclass only adds the search
 * SQL and the dispatch that picks it.
 */
public class ChatGlobalSearchData extends BaseData<ChatGlobalSearch> {
    /**
     * Gives BaseData a fresh ChatGlobalSearch to fill from each row, by delegating to the entity's
     * own static factory.
     */
    @Override
    public ChatGlobalSearch createEntity() {
        return ChatGlobalSearch.createEntity();
    }

    /**
     * Full thread search: the first SELECT returns one row per matching thread with its cached
     * last message, and the UNION adds one row per matching message received by the current user.
     * Both halves yield the same 21 named columns, which UNION needs. Thread rows carry a null
     * MessageId and message rows carry m.ChatMessageId, so a consumer can tell a thread hit from a
     * message hit. textToSearch is spliced in without quotes, so it must already be a complete SQL
     * string literal.
     */
    public String getChatSearchSql(String textToSearch, String messageTextToSearch)
    {

        String sql;
        String loggedInUserSql;
        // Session values are read on every call, so a query built after a user switch reflects the
        // new user.
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String firstName = EwpSession.getSharedInstance().getFirstName().toLowerCase();
        String userName = EwpSession.getSharedInstance().getUserName().toLowerCase();
        // The names are escaped because they are written between single quotes inside the SQL
        // text.
        firstName = SqlUtils.applyEscapeSequence(firstName);
        userName = SqlUtils.applyEscapeSequence(userName);
        String defaultSql;

        // ThreadCreatedByName prefers the creator's EDEmployee FullName and falls back to the
        // deleted-participant first and last name. In a one-to-one thread the sender name and
        // thumbnail come from the other member (ctmOneToOne excludes the current user and removed
        // or deleted rows). Otherwise they come from the last message's sender, again falling back
        // to the deleted-participant record. The mute join compares the current accurate UTC time,
        // formatted as a string, with FromDate and ToDate. That BETWEEN test therefore orders by
        // text and holds only if stored dates use the same format.
        defaultSql = "SELECT distinct tbl.ChatThreadId As ThreadId, tbl.ThreadName as ThreadName, CASE WHEN tenantUser.FullName IS NOT NULL THEN tenantUser.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end As ThreadCreatedByName, " +
                "tbl.ThreadType as ThreadType, case when cm.mention then cm.MessageSearchText else cm.message end AS LastMessage,  cm.CreatedDate AS LastMessageSentDate," +
                "cm.MessageType  As LastMessageType, CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.FirstName " +
                "WHEN cmr.SenderType=1  THEN  IFNull  (tu.FirstName , delempart.ParticipantFirstName ) " +
                "ELSE delempart.ParticipantFirstName  END LastMessageSenderName, " +
                "CASE WHEN tbl.OneToOne = 1 And tuReceiver.FirstName IS NOT NULL Then  tuReceiver.LastName " +
                "ELSE  IFNull  (tu.LastName , delempart.ParticipantLastName )   END AS LastName, " +
                "CASE WHEN  tbl.OneToOne = 1   Then  thumbnaill.ThumbnailId ELSE   thumb.ThumbnailId END As LastMessageSenderThumbnailId, 1   As Active, " +
                "tbl.OneToOne as OneToOne, CASE WHEN tbl.OneToOne = 1 Then thumbnaill.FileName ELSE thumb.FileName END as LastMessageSenderThumbnailFile " +
                ", cm.Mention, tbl.systemthreadname as SystemThreadName, tbl.customthreadname as CustomThreadName, cr.SourceEntityId as SourceEntityId, cr.SourceEntityType as SourceEntityType ,null as MessageId,cr.chatroomid as ChatroomId,cmr.SenderId AS LastMessageSenderId  FROM " +
                "ChatThread tbl INNER JOIN ChatThreadCache ctCache on ctCache.ThreadId=tbl.ChatThreadId LEFT JOIN EDEmployee tenantUser ON tenantUser.UserId = tbl.CreatedBy  LEFT JOIN EDDeletedParticipant delemp ON  " +
                "delemp.Participantid = tbl.CreatedBy  LEFT Join ChatThreadMember ctm on ctm.ChatThreadId=tbl.ChatThreadId AND " +
                "ctm.ReceiverId= '" + userId + "'  LEFT JOIN ChatThreadMember ctmOneToOne " +
                "on tbl.OneToOne =1  And ctmOneToOne.ChatThreadId =tbl.ChatThreadId And  ctmOneToOne.ReceiverId != '" + userId + "' AND ctmOneToOne.Removed=0 And ctmOneToOne.Deleted=0  " +
                "LEFT JOIN ChatMuteSetting cMute " +
                "on  cMute.Mute = 1 And cMute.ChatThreadId = tbl.ChatThreadId And   cMute.UserId= '" + userId +
                "' And  ((cMute.FromDate IS NOT NULL AND (cMute.ToDate IS NULL OR cMute.ToDate = ''))  OR  ('" + Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date())) + "'  BETWEEN cMute.FromDate AND cMute.ToDate))  " +
                "LEFT JOIN ChatMessageReceiver cmr ON ctCache.LastMessageId = cmr.ChatMessageId " +
                "LEFT JOIN ChatMessage cm ON cm.ChatMessageId = ctCache.LastMessageId  LEFT JOIN EDEmployee tu ON tu.UserId = cmr.SenderId LEFT JOIN EDDeletedParticipant delempart ON  " +
                "delempart.Participantid =cmr.SenderId " +
                " LEft join EDEmployee tuReceiver ON tuReceiver.UserId=ctmOneToOne.ReceiverId  LEFT JOIN PFThumbnail As thumbnaill on tuReceiver.EmployeeId = thumbnaill.OwnerEntityId " +
                " LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=tbl.ChatThreadId " +
                " LEFT JOIN ChatExternalUser ext ON tu.UserId = cmr.SenderId ";
                // Links a thread to a chat room through any member row whose ReceiverId is a
                // ChatRoom id, so SourceEntityId and ChatroomId are filled only for room-backed
                // threads.
                defaultSql += " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId  ";
                // The thumbnail may be owned by the thread or by its room. This OR join, like the
                // unrestricted member join above, can give several rows per thread, and the GROUP
                // BY below folds them back to one.
                defaultSql += " LEFT JOIN PFThumbnail As thumb on (tbl.ChatThreadId = thumb.OwnerEntityId) or (cr.ChatRoomId = thumb.OwnerEntityId) ";
                // Only threads that already have a cached last message qualify, which keeps
                // LastMessage and its sender columns populated.
                loggedInUserSql = defaultSql + "where ctCache.LastMessageId IS Not NULL AND  ";
        // The thread name is lower-cased and the current user's lower-cased user name is removed
        // before matching. For example, with user name "abc" and thread name "ABC-xyz", the
        // compared text becomes "-xyz", so searching for abc skips this thread while searching for
        // xyz still finds it.
        loggedInUserSql += "cmr.SenderId IS Not NULL And tbl.ChatThreadId IN ( SELECT threadid from chatthreadcache ctc inner join " +
                "chatmessage cmessage  on cmessage.chatthreadid = ctc.threadid And cmessage.ChatMessageId = ctc.LastMessageId  where lastmessagedate Is Not Null  " +
                "order by lastmessagedate desc ) " +
                "and (REPLACE (LOWER(tbl.threadname), '" + userName + "','')  like " + textToSearch + "  )" ;
        // The thread half is limited to thread types 1 and 5.
        loggedInUserSql += "and  ( tbl.threadtype in (1,5))  ";
        // The GROUP BY keeps one row per thread. SQLite takes the non-aggregated columns from one
        // row of each group. After UNION, the message half follows: it reads ChatMessage directly,
        // limited to message types 1 and 2 or no type, and leaves thumbnail, Active and Mention
        // null.
        loggedInUserSql += "Group By tbl.ChatThreadId UNION " +
                "select  distinct  ct.ChatThreadId as ThreadId," +
                "ct.ThreadName as ThreadName,null as ThreadCreatedByName,ct.ThreadType as ThreadType," +
                "case when m.mention = 1 then m.messageSearchtext else m.Message end as LastMessage,m.CreatedDate AS LastMessageSentDate, " +
                "m.MessageType  As LastMessageType,tuCreatedByName.FirstName as LastMessageSenderName," +
                "tuCreatedByName.LastName as LastName, null   As LastMessageSenderThumbnailId, null as Active," +
                "ct.OneToOne AS OneToOne , null  as LastMessageSenderThumbnailFile, Null as Mention , ct.SystemThreadName AS SystemThreadName ,ct.customthreadname as CustomThreadName, cr.SourceEntityId as SourceEntityId , cr.SourceEntityType as SourceEntityType,m.ChatMessageId as MessageId,cr.chatroomid as ChatroomId,cmr.SenderId AS LastMessageSenderId " +
                "FROM Chatmessage m  INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null ) " +
                "LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  ";
        loggedInUserSql += " LEFT JOIN chatthread ct on ct.chatthreadid = m.ChatThreadId   ";
        // Only member rows whose ReceiverId is a chat room are joined here, so cr is the room
        // behind the message's thread, if there is one.
        loggedInUserSql += "LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=ct.ChatThreadId and ctmRemoved1.ReceiverId in (select ChatRoomId from ChatRoom) ";
        loggedInUserSql += " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId  ";
        // Only messages in the session tenant that were delivered to the current user qualify.
        // SQLite resolves LastMessage to the select-list alias, so mention messages are matched on
        // their search text rather than the raw message. The trailing ORDER BY puts the newest
        // messages first.
        loggedInUserSql += " where  m.tenantid = '" + EwpSession.getSharedInstance().getStringTenantId() + "' and (cmr.receiverid = '" + userId + "'  ) and ( (LastMessage like " + textToSearch + "  and m.messagetype  = 1)  " +
                "or (LastMessage like " +textToSearch+ "  and m.messagetype  = 2) ) Order by m.CreatedDate desc ";
        sql = loggedInUserSql;
        return sql;
    }

    /**
     * A lighter form of the combined search. It returns 15 columns named differently from
     * getChatSearchSql (ChatThreadId, ChatTextMessage, CreatedByName, MessageType and so on), so
     * callers reading by column name must expect the shape of the mode in use. Thread rows have a
     * null ChatMessageId; message rows carry one.
     */
    public String getChatSearchSqlWithMinimumSearchField(String textToSearch, String messageTextToSearch) {
        String sql;
        String loggedInUserSql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String firstName = EwpSession.getSharedInstance().getFirstName().toLowerCase();
        firstName = SqlUtils.applyEscapeSequence(firstName);
        // Both the user name and the first name are removed before matching, user name first. With
        // user name "abc", first name "xyz" and thread name "abc xyz team", the compared text
        // becomes " team". ChatRoomId and ChatRoomName are set only for thread type 5.
        loggedInUserSql = "select  distinct   t.ChatThreadId  as ChatThreadId, t.ThreadName " +
                " as ChatThreadName,case when t.ThreadType = 5 then  tm.ReceiverId end as ChatRoomId,case when t.ThreadType = 5 then  t.ThreadName end as ChatRoomName," +
                "null as CreatedBy , Null as CreatedByName," +
                "t.CreatedDate as CreatedDate, t.ThreadType as ThreadType , " +
                "NULL as ChatMessageId , NULL as ChatTextMessage, CustomThreadName, SystemThreadName,  Null  as ReceiverName," +
                "OneToOne,null as MessageType from chatthread t  INNER JOIN ChatMessageReceiver cmr on cmr.chatthreadId=t.chatthreadId  INNER JOIN chatthreadmember tm on tm.chatthreadid=t.chatthreadId " +
                "LEFT JOIN pftenantuser tuReceiverName on tuReceiverName.userid=tm.receiverId and t.threadType = 1 where  t.tenantid = '" + tenantId + "' and (REPLACE ( " +
                "REPLACE(LOWER(t.threadname),'" + SqlUtils.applyEscapeSequence((EwpSession.getSharedInstance().getUserName()).toLowerCase()) + "',''),'" + firstName + "',''" +
                ")   like " + textToSearch + ")";
        // A thread row passes when any of its member rows is the current user, or the thread type
        // is 1 or 5, or the member's receiver type is in the listed set. The GROUP BY then keeps
        // one row per thread.
        loggedInUserSql += "and  (tm.receiverid = '" + userId + "'  or t.threadtype in (1,5) or tm.receivertype in (1,3,4,5,6,7 ))  Group By t.ChatThreadId";

        // Message half: the thread-only columns become null, and the creator's FullName comes from
        // the vEDEmployee view.
        loggedInUserSql += " UNION " +
                "select  distinct  ct.ChatThreadId," +
                "ct.ThreadName as ChatThreadName,NULL as ChatRoomId,NULL as ChatRoomName," +
                " m.CreatedBy ,tuCreatedByName.FullName as CreatedByName," +
                "m.CreatedDate,  ct.ThreadType as ThreadType ,m.ChatMessageId " +
                " ,case when m.mention = 1 then m.messageSearchtext else m.Message end as ChatTextMessage, ct.CustomThreadName AS CustomThreadName, ct.SystemThreadName AS SystemThreadName,Null as ReceiverName," +
                " ct.OneToOne AS OneToOne, m.MessageType as MessageType FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null )" +
                " LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  ";
        loggedInUserSql += "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;

        // messageTextToSearch is applied to type 1 messages and textToSearch to type 2.
        // getChatSearchResultSet passes the same pattern for both, so they behave alike there.
        loggedInUserSql += "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and ( (ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) " +
                " or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) ) ";

        loggedInUserSql += "Order by m.CreatedDate desc ";

        sql = loggedInUserSql;

        return sql;
    }

    /**
     * Room search limited to thread type 5. Beyond the thread name, a room also matches on the
     * names of its members. Each chat-room member row joins at most one of user, team, location,
     * department or tenant, chosen by MemberType. The message half returns matching messages from
     * type 5 threads that were delivered to the current user.
     */
    public String getChatRoomSearchSql(String textToSearch, String messageTextToSearch) {
        String sql;
        String loggedInUserSql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String firstName = EwpSession.getSharedInstance().getFirstName().toLowerCase();
        firstName = SqlUtils.applyEscapeSequence(firstName);
        loggedInUserSql = "select  distinct   t.ChatThreadId  as ChatThreadId, t.ThreadName " +
                " as ChatThreadName, tm.ReceiverId  as ChatRoomId, t.ThreadName  as ChatRoomName," +
                "null as CreatedBy , Null as CreatedByName," +
                "t.CreatedDate as CreatedDate, t.ThreadType as ThreadType , " +
                "NULL as ChatMessageId , NULL as ChatTextMessage, CustomThreadName, SystemThreadName,  " +
                "(IFNULL(deptTh.Name,'')|| ','|| IFNULL(locTh.Name,'')|| ','|| " +
                "IFNULL(teamTh.Name,'')|| ','|| IFNULL(pfth.FullName,'') || ','|| IFNULL(pt.Name,',')) as ReceiverName," +
                "OneToOne, null as MessageType from chatthread t  INNER JOIN chatthreadmember tm on tm.chatthreadid=t.chatthreadId " +
                "INNER JOIN chatRoommember crm on crm.chatRoomId=tm.receiverId " +
                "LEFT JOIN pftenantuser pfth on crm.MemberType = 1 And pfth.UserId= crm.MemberId " +
                "LEFT JOIN EDTeam teamTh on crm.MemberType = 3 And teamTh.TeamId= crm.MemberId " +
                "LEFT JOIN EDLocation locTh on crm.MemberType = 6 And locTh.LocationId= crm.MemberId " +
                "LEFT JOIN EDDepartment deptTh on crm.MemberType = 5 And deptTh.DepartmentId= crm.MemberId " +
                "LEFT JOIN PFTenant pt on crm.MemberType = 8 And pt.TenantId= crm.MemberId " +
                "where  t.tenantid = '" + tenantId + "' and (REPLACE ( " +
                "REPLACE(LOWER(t.threadname),'" + SqlUtils.applyEscapeSequence((EwpSession.getSharedInstance().getUserName()).toLowerCase()) + "',''),'" + firstName + "',''" +
                ")   like " + textToSearch + " or ReceiverName like " + messageTextToSearch + ")";
        // The room's own id comes from the thread member whose ReceiverId joins ChatRoomMember. A
        // thread qualifies when a member row is the current user or has one of the listed receiver
        // types.
        loggedInUserSql += " and  (tm.receiverid = '" + userId + "'  " +
                " or tm.receivertype in (1,3,4,5,6,7 )) and  t.threadtype in (5) group by  t.chatthreadId";

        // Each SELECT has 15 columns, with ReceiverName and MessageType in the same places, which
        // UNION needs.
        loggedInUserSql += " UNION " +
                "select  distinct  ct.ChatThreadId," +
                "ct.ThreadName as ChatThreadName,NULL as ChatRoomId,NULL as ChatRoomName," +
                " m.CreatedBy ,tuCreatedByName.FullName as CreatedByName," +
                "m.CreatedDate,  ct.ThreadType as ThreadType ,m.ChatMessageId " +
                " ,case when m.mention = 1 then m.messageSearchtext else m.Message end as ChatTextMessage, ct.CustomThreadName AS CustomThreadName, ct.SystemThreadName AS SystemThreadName,Null as ReceiverName," +
                "ct.OneToOne AS OneToOne, m.MessageType as MessageType FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null )" +
                " LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  ";
        loggedInUserSql += "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;

        // Besides the type 5 limit, the filter matches the one used by the other message halves:
        // session tenant, delivered to the current user, and the mention-aware ChatTextMessage
        // alias.
        loggedInUserSql += "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and ( (ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) " +
                " or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) ) and ct.threadtype in (5)";

        loggedInUserSql += "Order by m.CreatedDate desc ";

        sql = loggedInUserSql;

        return sql;
    }

    /**
     * Same room search as getChatRoomSearchSql without the member-name join. A room is found only
     * through its thread name after removing the user's names, and ReceiverName is always null.
     */
    public String getChatRoomSearchSqlWithMinimumSearchField(String textToSearch, String messageTextToSearch) {
        String sql;
        String loggedInUserSql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String firstName = EwpSession.getSharedInstance().getFirstName().toLowerCase();
        firstName = SqlUtils.applyEscapeSequence(firstName);
        loggedInUserSql = "select  distinct   t.ChatThreadId  as ChatThreadId, t.ThreadName " +
                " as ChatThreadName, tm.ReceiverId  as ChatRoomId, t.ThreadName  as ChatRoomName," +
                "null as CreatedBy , Null as CreatedByName," +
                "t.CreatedDate as CreatedDate, t.ThreadType as ThreadType , " +
                "NULL as ChatMessageId , NULL as ChatTextMessage, CustomThreadName, SystemThreadName,  Null as ReceiverName," +
                "OneToOne, null as MessageType from chatthread t " +
                " INNER JOIN chatthreadmember tm on tm.chatthreadid=t.chatthreadId where  t.tenantid = '" + tenantId + "' and (REPLACE ( " +
                "REPLACE(LOWER(t.threadname),'" + SqlUtils.applyEscapeSequence((EwpSession.getSharedInstance().getUserName()).toLowerCase()) + "',''),'" + firstName + "',''" +
                ")   like " + textToSearch + ")";
        // Every member row passing this test yields a row before grouping, and the GROUP BY
        // collapses them to one per thread.
        loggedInUserSql += " and  (tm.receiverid = '" + userId + "'  " +
                " or tm.receivertype in (1,3,4,5,6,7 )) and  t.threadtype in (5) group by  t.chatthreadId";

        // The message half is unchanged from the full room search.
        loggedInUserSql += " UNION " +
                "select  distinct  ct.ChatThreadId," +
                "ct.ThreadName as ChatThreadName,NULL as ChatRoomId,NULL as ChatRoomName," +
                " m.CreatedBy ,tuCreatedByName.FullName as CreatedByName," +
                "m.CreatedDate,  ct.ThreadType as ThreadType ,m.ChatMessageId " +
                " ,case when m.mention = 1 then m.messageSearchtext else m.Message end as ChatTextMessage, ct.CustomThreadName AS CustomThreadName, ct.SystemThreadName AS SystemThreadName,Null as ReceiverName," +
                "ct.OneToOne AS OneToOne, m.MessageType as MessageType FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null )" +
                " LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  ";
        loggedInUserSql += "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;

        loggedInUserSql += "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and ( (ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) " +
                " or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) ) and ct.threadtype in (5)";

        loggedInUserSql += "Order by m.CreatedDate desc ";

        sql = loggedInUserSql;

        return sql;
    }
    /**
     * Group search limited to thread type 1. A thread matches on its cleaned name or on the
     * FullName of any member found in pftenantuser, and that name is returned as ReceiverName.
     * Both halves return 14 columns; unlike the room builders there is no MessageType column.
     */
    public String getChatGroupSearchSql(String textToSearch, String messageTextToSearch)
    {

        String sql;
        String loggedInUserSql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String firstName = EwpSession.getSharedInstance().getFirstName().toLowerCase();
        firstName = SqlUtils.applyEscapeSequence(firstName);
        // The extra "t.threadType = 1" inside the ChatMessageReceiver join, together with the
        // INNER join, drops other thread types before the WHERE runs. The thread must also have at
        // least one message-receiver row.
        loggedInUserSql = "select  distinct   t.ChatThreadId  as ChatThreadId, t.ThreadName " +
                " as ChatThreadName, NULL as ChatRoomId, NULL as ChatRoomName," +
                "null as CreatedBy , Null as CreatedByName," +
                "t.CreatedDate as CreatedDate, t.ThreadType as ThreadType , " +
                "NULL as ChatMessageId , NULL as ChatTextMessage, CustomThreadName, SystemThreadName,tuReceiverName.FullName as  ReceiverName," +
                "OneToOne from chatthread t  INNER JOIN chatthreadmember tm on tm.chatthreadid=t.chatthreadId" +
                " INNER JOIN ChatMessageReceiver cmr on cmr.chatthreadId=t.chatthreadId " +
                " and t.threadType = 1 LEFT JOIN pftenantuser tuReceiverName on tuReceiverName.userid=tm.receiverId where  t.tenantid = '" + tenantId + "' and (REPLACE ( " +
                "REPLACE(LOWER(t.threadname),'" + SqlUtils.applyEscapeSequence((EwpSession.getSharedInstance().getUserName()).toLowerCase()) + "',''),'" + firstName + "',''" +
                ")   like " + textToSearch + " or tuReceiverName.FullName like  " +messageTextToSearch +" )";
        // Member rows are tested one by one, so a group containing the current user or any member
        // of a listed receiver type qualifies. GROUP BY then keeps one row per thread.
        loggedInUserSql += "and (tm.receiverid = '" + userId + "'  or tm.receivertype in (1,3,4,5,6,7 )) and   t.threadtype in (1) group by  t.chatthreadId";

        // Message half limited to type 1 threads, using the same delivered-to-current-user filter.
        loggedInUserSql += " UNION " +
                "select  distinct  ct.ChatThreadId," +
                "ct.ThreadName as ChatThreadName,NULL as ChatRoomId,NULL as ChatRoomName," +
                " m.CreatedBy ,tuCreatedByName.FullName as CreatedByName," +
                "m.CreatedDate,  ct.ThreadType as ThreadType ,m.ChatMessageId" +
                ", case when m.mention = 1 then m.messageSearchtext else m.Message end as ChatTextMessage, ct.CustomThreadName AS CustomThreadName, ct.SystemThreadName AS SystemThreadName,Null as ReceiverName," +
                "ct.OneToOne AS OneToOne FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null )" +
                " LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  ";
        loggedInUserSql += "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;

        loggedInUserSql += "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and ( (ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) " +
                " or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) ) and ct.threadtype in (1)";

        loggedInUserSql += "Order by m.CreatedDate desc ";

        sql = loggedInUserSql;

        return sql;
    }

    /**
     * Same as getChatGroupSearchSql but without member-name matching, so ReceiverName is always
     * null and only the cleaned thread name is compared.
     */
    public String getChatGroupSearchSqlWithMinimumSearchField(String textToSearch, String messageTextToSearch) {
        String sql;
        String loggedInUserSql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String firstName = EwpSession.getSharedInstance().getFirstName().toLowerCase();
        firstName = SqlUtils.applyEscapeSequence(firstName);
        loggedInUserSql = "select  distinct   t.ChatThreadId  as ChatThreadId, t.ThreadName " +
                " as ChatThreadName, NULL as ChatRoomId, NULL as ChatRoomName," +
                "null as CreatedBy , Null as CreatedByName," +
                "t.CreatedDate as CreatedDate, t.ThreadType as ThreadType , " +
                "NULL as ChatMessageId , NULL as ChatTextMessage, CustomThreadName, SystemThreadName,Null  as  ReceiverName," +
                "OneToOne from chatthread t  INNER JOIN ChatMessageReceiver cmr on cmr.chatthreadId=t.chatthreadId " +
                " and t.threadType = 1 INNER JOIN chatthreadmember tm on tm.chatthreadid=t.chatthreadId where  t.tenantid = '" + tenantId + "' and (REPLACE ( " +
                "REPLACE(LOWER(t.threadname),'" + SqlUtils.applyEscapeSequence((EwpSession.getSharedInstance().getUserName()).toLowerCase()) + "',''),'" + firstName + "',''" +
                ")   like " + textToSearch + " )";
        // The type 1 limit appears in both the join and the WHERE. Either alone would yield the
        // same thread set, because both joins are INNER.
        loggedInUserSql += "and (tm.receiverid = '" + userId + "'  or tm.receivertype in (1,3,4,5,6,7 )) and   t.threadtype in (1) group by  t.chatthreadId";

        // Message half, identical to the full group search.
        loggedInUserSql += " UNION " +
                "select  distinct  ct.ChatThreadId," +
                "ct.ThreadName as ChatThreadName,NULL as ChatRoomId,NULL as ChatRoomName," +
                " m.CreatedBy ,tuCreatedByName.FullName as CreatedByName," +
                "m.CreatedDate,  ct.ThreadType as ThreadType ,m.ChatMessageId " +
                " ,case when m.mention = 1 then m.messageSearchtext else m.Message end as ChatTextMessage, ct.CustomThreadName AS CustomThreadName, ct.SystemThreadName AS SystemThreadName,Null as ReceiverName," +
                "ct.OneToOne AS OneToOne FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null )" +
                " LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  ";
        loggedInUserSql += "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;

        loggedInUserSql += "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and ( (ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) " +
                " or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) ) and ct.threadtype in (1)";

        loggedInUserSql += " Order by m.CreatedDate desc ";

        sql = loggedInUserSql;

        return sql;
    }

    /**
     * Message-level search that returns the 21-column shape of getChatSearchSql. The sub-module id
     * picks the scope: STARTED_CHAT keeps only messages with a ChatMessageMarker row, across all
     * threads. MENTION_ITEM keeps messages flagged as mentions in which the current user is
     * mentioned, via vChatMentionUsers. Any other id limits results to the thread stored in
     * ChatGroupMessageThread.threadId.
     */
    public String getChatMessageSearchSql(String textToSearch, String messageTextToSearch, int subModuleId)
    {
        String sql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        // The thread id comes from a static field shared with the chat screen, so it reflects
        // whichever thread was set there last.
        String threadId = escapeThreadId(ChatGroupMessageThread.threadId);
        String loggedInUserSql;
        String defaultSql = "select  distinct  ct.ChatThreadId as ThreadId ," +
                            "ct.ThreadName as ThreadName,null as ThreadCreatedByName,ct.ThreadType as ThreadType,case when m.mention = 1 then m.messageSearchtext " +
                "else m.Message end as LastMessage,m.CreatedDate AS LastMessageSentDate, m.MessageType  As LastMessageType,tuCreatedByName.FirstName as " +
                "LastMessageSenderName,tuCreatedByName.LastName as LastName, null   As LastMessageSenderThumbnailId, null as Active,ct.OneToOne AS OneToOne , null  as LastMessageSenderThumbnailFile, Null as Mention , ct.SystemThreadName AS SystemThreadName ,ct.customthreadname as CustomThreadName, cr.SourceEntityId as SourceEntityId, cr.SourceEntityType as SourceEntityType ,m.ChatMessageId as MessageId,cr.chatroomid as ChatroomId,cmr.SenderId AS LastMessageSenderId FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid " +
                "and (m.messagetype in (1,2) or m.messagetype is null ) LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  ";
        defaultSql += "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;
        // The member join is not limited to rooms, so a thread can give several rows per message.
        // SELECT DISTINCT removes exact duplicates only.
        defaultSql += "LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=ct.ChatThreadId ";
        defaultSql += " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId  ";
        // The STARTED_CHAT branch adds only the marker join. Its WHERE and ORDER BY are appended
        // by the second if below, which must stay after this one because the join has to come
        // before WHERE.
        if (subModuleId == GlobalSearchSubModule.STARTED_CHAT.getId()) {
            loggedInUserSql = defaultSql + " INNER Join ChatMessageMarker  CMM on CMM.ChatMessageId = m.ChatMessageId ";
        }else if(subModuleId == GlobalSearchSubModule.MENTION_ITEM.getId()) {
            // The mention view is filtered to rows whose MentionUserId is the current user, so
            // only mentions of this user are found.
            loggedInUserSql = defaultSql + "Inner JOIN vChatMentionUsers as cmMember ON cmMember.ChatMessageId = m.ChatMessageId and cmMember.MentionUserId = '" + userId + "'" ;
            loggedInUserSql = loggedInUserSql + "where m.mention = 1 and m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and  ( (LastMessage like " + messageTextToSearch + " and m.messagetype  = 1) or (LastMessage like " +textToSearch+ " and m.messagetype  = 2) )    Order by m.CreatedDate desc ";
        }else{
            // The default branch adds tenant, receiver and pattern filters, and then pins the
            // search to one thread.
            loggedInUserSql = defaultSql + "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and  ( (LastMessage like " + messageTextToSearch + " and m.messagetype  = 1) or (LastMessage like " +textToSearch+ " and m.messagetype  = 2) ) ";
            loggedInUserSql = loggedInUserSql + " and (m.ChatThreadId = '" + threadId + "' ) " ;
            loggedInUserSql = loggedInUserSql + "  Order by m.CreatedDate desc ";
        }
        // Only STARTED_CHAT reaches here without a WHERE, so this clause is never added twice.
        if (subModuleId == GlobalSearchSubModule.STARTED_CHAT.getId()){
            loggedInUserSql = loggedInUserSql + "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and (    " +
            "(LastMessage like " + messageTextToSearch + " and m.messagetype  = 1) " +
            "or (LastMessage like " +textToSearch+ " and m.messagetype  = 2) )  Order by m.CreatedDate desc ";
        }

        sql = loggedInUserSql;

        return sql;
    }

    /**
     * Searches attachments inside the thread held in ChatGroupMessageThread.threadId. Only
     * messages of type 2, or with no type, that have a chat thumbnail with MediaType 4 qualify.
     * That thumbnail's id is returned as LastMessageSenderThumbnailId in the usual 21-column
     * shape.
     */
    public String getChatAttachmentMessageSearchSql(String textToSearch) {
        String sql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String threadId = escapeThreadId(ChatGroupMessageThread.threadId);
        String loggedInUserSql;
        String defaultSql = "select  distinct  ct.ChatThreadId as ThreadId ," +
                "ct.ThreadName as ThreadName,null as ThreadCreatedByName,ct.ThreadType as ThreadType,case when m.mention = 1 then m.messageSearchtext " +
                "else m.Message end as LastMessage,m.CreatedDate AS LastMessageSentDate, m.MessageType  As LastMessageType,tuCreatedByName.FirstName as " +
                "LastMessageSenderName,tuCreatedByName.LastName as LastName,  cthumb.ThumbnailId   As LastMessageSenderThumbnailId, null as Active,ct.OneToOne AS OneToOne , null  as LastMessageSenderThumbnailFile, Null as Mention , ct.SystemThreadName AS SystemThreadName ,ct.customthreadname as CustomThreadName, cr.SourceEntityId as SourceEntityId, cr.SourceEntityType as SourceEntityType ,m.ChatMessageId as MessageId,cr.chatroomid as ChatroomId,cmr.SenderId AS LastMessageSenderId FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid " +
                "and (m.messagetype in (2) or m.messagetype is null ) LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  " +
                "INNER JOIN chatthumbnail cthumb on cthumb.ownerentityId = m.ChatMessageId and cthumb.MediaType = 4 ";
        defaultSql += "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;
        defaultSql += "LEFT JOIN ChatThreadMember ctmRemoved1 on ctmRemoved1.ChatThreadId=ct.ChatThreadId " ;
        defaultSql += " LEFT JOIN ChatRoom cr on cr.ChatRoomId = ctmRemoved1.ReceiverId  ";

        // SQL gives AND a higher precedence than OR, so this reads as: sender FullName matches, OR
        // (text matches AND type is 2). A message whose sender matches therefore passes whatever
        // its text. The same pattern is used for both tests.
        loggedInUserSql = defaultSql + "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and (tuCreatedByName.FullName like " + textToSearch + " or LastMessage like " + textToSearch + " and m.messagetype  = 2 )";
        // This thread filter sits outside the parenthesised OR, so it applies to both
        // alternatives.
        loggedInUserSql = loggedInUserSql + " and (m.ChatThreadId = '" + threadId + "' ) " ;
        loggedInUserSql = loggedInUserSql + "  Order by m.CreatedDate desc ";

        sql = loggedInUserSql;

        return sql;
    }

    /**
     * Minimum-field form of getChatMessageSearchSql. It returns 14 columns with no ReceiverName,
     * and its branching by sub-module id follows the same pattern. For mentions it joins
     * ChatmentionMember on entityid instead of the vChatMentionUsers view, and it does not join
     * thread members or chat rooms.
     */
    public String getChatMessageSearchSqlWithMinimumSearchField(String textToSearch, String messageTextToSearch, int subModuleId) {
        String sql;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String threadId = escapeThreadId(ChatGroupMessageThread.threadId);
        String loggedInUserSql;
        String defaultSql = "select  distinct  ct.ChatThreadId,ct.ThreadName as ChatThreadName,NULL as ChatRoomId,NULL as ChatRoomName," +
                " m.CreatedBy ,tuCreatedByName.FullName as CreatedByName," +
                "m.CreatedDate,  ct.ThreadType as ThreadType ,m.ChatMessageId " +
                " ,case when m.mention = 1 then m.messageSearchtext else m.Message end as ChatTextMessage, ct.CustomThreadName AS CustomThreadName, ct.SystemThreadName AS SystemThreadName, ct.OneToOne AS OneToOne, m.MessageType as MessageType FROM Chatmessage m  " +
                "INNER JOIN ChatMessageReceiver cmr on cmr.chatmessageid=m.chatmessageid and (m.messagetype in (1,2) or m.messagetype is null )" +
                " LEFT JOIN vEDEmployee tuCreatedByName on tuCreatedByName.userid = m.CreatedBy  " +
                "Left join chatthread ct on ct.chatthreadid = m.ChatThreadId " ;
        // As in the full message search, this branch adds only the marker join, and the WHERE is
        // appended by the later STARTED_CHAT check.
        if (subModuleId == GlobalSearchSubModule.STARTED_CHAT.getId()) {
            loggedInUserSql = defaultSql + " INNER Join ChatMessageMarker  CMM on CMM.ChatMessageId = m.ChatMessageId ";
        }else if(subModuleId == GlobalSearchSubModule.MENTION_ITEM.getId()) {
            // Only mention rows whose entityid equals the current user id count.
            loggedInUserSql = defaultSql + "Inner JOIN ChatmentionMember as cmMember ON cmMember.ChatMessageId = m.ChatMessageId and cmMember.entityid = '" + userId + "'" ;
            loggedInUserSql = loggedInUserSql + " where m.mention = 1 and m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and  ( (ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) )  Order by m.CreatedDate desc ";
        }else{
            // Any sub-module other than the two handled above is limited to the thread held in
            // ChatGroupMessageThread.threadId.
            loggedInUserSql = defaultSql + "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and  ( (ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) ) ";
            loggedInUserSql = loggedInUserSql + " and (m.ChatThreadId = '" + threadId + "' ) " ;
            loggedInUserSql = loggedInUserSql + " Order by m.CreatedDate desc ";
        }

        // This is the only path that appends WHERE after the join-only branch, so the join order
        // stays valid.
        if (subModuleId == GlobalSearchSubModule.STARTED_CHAT.getId()){
            loggedInUserSql = loggedInUserSql + "where  m.tenantid = '" + tenantId + "' and (cmr.receiverid = '" + userId + "'  ) and  ( " +
                    "(ChatTextMessage like " + messageTextToSearch + " and m.messagetype  = 1) " +
                    "or (ChatTextMessage like " +textToSearch+ " and m.messagetype  = 2) )  Order by m.CreatedDate desc ";
        }

        sql = loggedInUserSql;

        return sql;
    }

    /**
     * Builds the LIKE pattern once and sends it as both search arguments to the chosen builder, so
     * the type 1 and type 2 message tests use the same pattern. The row shape of the returned
     * Cursor depends on both the sub-module id and the session's minimum-field-search flag. Any
     * EwpException from the executor propagates to the caller.
     */
    public Cursor getChatSearchResultSet(String SearchText, int subModule) throws EwpException {
        String sql;
        // The raw user text is escaped for embedding in SQL first, and only then made into a
        // pattern. The builders splice the result straight after LIKE without adding quotes.
        SearchText = SqlUtils.applyEscapeSequence(SearchText);
        String textToSearch = SqlUtils.handleWildCharacter(SearchText);
        boolean minimumFieldSearch = EwpSession.getSharedInstance().isMinimumFieldSearch();
        // Raw GlobalSearchSubModule ids
        switch (subModule) {

            // With the minimum flag these ids use the lighter combined search; without it, the
            // full thread and message search.
            case 0:
            case 6: {
                if (minimumFieldSearch)
                    sql = getChatSearchSqlWithMinimumSearchField(textToSearch, textToSearch);
                else
                    sql = getChatSearchSql(textToSearch, textToSearch);

               break;
            }
            // With the minimum flag, id 5 gets the room-only search; without it, the same full
            // search as ids 0 and 6, which is not limited to rooms.
            case 5: {
                if (minimumFieldSearch)
                    sql = getChatRoomSearchSqlWithMinimumSearchField(textToSearch, textToSearch);
                else
                    sql = getChatSearchSql(textToSearch, textToSearch);
                break;
            }
            // These ids go to the message-level builders, which read the id again to choose the
            // marker, mention or current-thread scope.
            case 9:
            case 11:
            case 14:
                if (minimumFieldSearch)
                    sql = getChatMessageSearchSqlWithMinimumSearchField(textToSearch, textToSearch, subModule);
                else
                    sql = getChatMessageSearchSql(textToSearch, textToSearch, subModule);
                break;
            // Attachment search has one builder and ignores the minimum-field flag.
            case 15:
                sql = getChatAttachmentMessageSearchSql(textToSearch);
                break;
            // Unlisted ids fall back to the full search, so sql is always assigned before use.
            default:
                sql = getChatSearchSql(textToSearch, textToSearch);
        }
        // The inherited executor runs the SQL and returns the Cursor to the caller.
        return super.executeSqlAndGetResultSet(sql);

    }

    /**
     * Passes null through unchanged. When the value is null, string concatenation writes the four
     * letters null between the quotes of the thread filter.
     */
    private static String escapeThreadId(String threadId) {
        return threadId == null ? null : SqlUtils.applyEscapeSequence(threadId);
    }
}
