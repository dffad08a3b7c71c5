/*
 * Reads and writes chat thread rows in the local SQLite store, along with the member,
 * mute-setting, thumbnail, thread-cache and external-user tables around them. Thread rows become
 * ChatThread entities through the BaseData hooks createEntity, getEntity, getList and
 * setPropertiesFromResultSet. The two insert paths copy a ChatThreadAndMembersDetails payload in a
 * fixed order: first the thread, then its members, then any new external users. Most lookups build
 * SQL with values quoted by sqlLiteral, walk the Cursor, keep the last row's value when several
 * rows match, and close the cursor. The member-set lookups look for a thread whose receivers equal
 * a given id set, and they first append the session user to the caller's list.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chat.ChatContacts;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatExternalUser;
import com.galnelia.bizchat.chatbackend.entities.ChatThread;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ThreadInfo;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ChatThreadData extends BaseData<ChatThread> {
    /**
     * Builds the name shown for a thread from the five-entry array read through
     * ChatThreadDataService, whose indexes follow the layout getThreadShortDetails in this class
     * fills. Any exception from the lookup, or from comparing a null entry, is caught and printed.
     * In that case the method returns the empty string it started with.
     */
    public static String showThreadName(String threadId) {
        String threadNameFinal = "";
        try {
            ChatThreadDataService chatThreadData = new ChatThreadDataService();
            String[] threadDetail = chatThreadData
                    .getThreadShortDetails(threadId);
            // Index 4 is OneToOne and index 3 is CustomThreadName. For example, "1" and "0" send
            // the system name at index 1 through ChatUtils.getThreadDisplayName, while "1" and
            // "1", or "0" with anything, return the stored ThreadName at index 0.
            threadNameFinal = (threadDetail[4].equalsIgnoreCase("1")
                    && threadDetail[3].equalsIgnoreCase("0")) ? ChatUtils
                    .getThreadDisplayName(threadDetail[1])
                    : threadDetail[0];
        } catch (Exception e) {
            System.out.println(e);
        }
        return threadNameFinal;
    }

    @Override
    public BaseEntity createEntity() {
        return ChatThread.createEntity();
    }

    @Override
    public BaseEntity getEntity(Object id) throws EwpException {
        // The id goes through String.valueOf before it is escaped, so a UUID and its string form
        // give the same quoted literal.
        String sql = "SELECT * From ChatThread where ChatThreadId = " + sqlLiteral(id) + " ";
        return executeSqlAndGetEntity(sql);
    }

    @Override
    public void delete(ChatThread chatThread) throws EwpException {
        // Only the ChatThread row is removed. Member, mute and cache rows for the thread are left
        // as they are.
        String sql = "DELETE From ChatThread Where ChatThreadId = "
                + sqlLiteral(chatThread.getEntityId().toString());
        super.executeNonQuerySuccess(sql);
    }

    @Override
    public long insertEntity(ChatThread entity) throws EwpException {
        ContentValues initialValues = new ContentValues();
        // A fresh random entity id is assigned on every insert. The ChatThreadId column below
        // takes getChatThreadId, not this generated value.
        entity.setEntityId(UUID.randomUUID());
        // The creation time is turned into a UTC string and passed through the platform
        // millisecond conversion. The same string is used for both CreatedDate and ModifiedDate,
        // so a new row starts with equal created and modified stamps.
        String createDate = Utils
                .convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils
                        .getUTCDateTimeAsString(entity.getCreatedAt()));

        initialValues.put("ChatThreadId",
                entity.getChatThreadId());
        initialValues.put("ThreadName",
                entity.getThreadName());
        initialValues.put("CreatedBy",
                entity.getCreatedBy());
        initialValues.put("ModifiedBy",
                entity.getUpdatedBy());
        initialValues.put("CreatedDate", createDate);
        initialValues.put("ModifiedDate", createDate);
        initialValues.put("TenantId",
                entity.getTenantId());

        initialValues.put("SystemThreadName",
                entity.getSystemThreadName());

        initialValues.put("ThreadType",
                entity.getChatThreadType());
        // ContentValues keeps these flags as Booleans, and SQLite binds them as 1 or 0. The
        // readers isOneToOne and isCustomThreadName accept both "1" and "true".
        initialValues.put("OneToOne",
                entity.isOneToOne());

        initialValues.put("CustomThreadName",
                entity.isCustomThreadName());

        return super.insert("ChatThread", initialValues);
    }

    /**
     * Maps a payload onto a new ChatThread. The payload's ModifiedBy and ModifiedDate fill both
     * the created and the updated fields, so a thread built here reports its last modification as
     * its creation. CustomThreadName is not set here: insertChatThreadData sets it afterwards, and
     * the sync path leaves it at the entity default.
     */
    private ChatThread chatThreadInsertion(ChatThreadAndMembersDetails data) {
        ChatThread chatThread = new ChatThread();
        String lastUpdatedBy = data.getModifiedBy();
        Date lastUpdateDate = Utils
                .dateFromString(data.getModifiedDate());
        chatThread.setChatThreadId(data.getChatThreadId());
        chatThread.setThreadName(data.getDefaultThreadName());
        chatThread.setCreatedBy(lastUpdatedBy);
        chatThread.setCreatedAt(lastUpdateDate);
        chatThread.setUpdatedBy(lastUpdatedBy);
        chatThread.setUpdatedAt(lastUpdateDate);
        chatThread.setTenantId(data.getTenantId());
        chatThread.setSystemThreadName(data.getSystemThreadName());
        chatThread.setChatThreadType(data.getThreadType());
        chatThread.setOneToOne(data.isOneToOne());
        return chatThread;
    }

    /**
     * Copies a member field by field into a new entity. The thread id is forced to the given
     * threadId instead of the member's own, so every copied member points at the thread being
     * inserted. The Deleted flag is not among the copied fields.
     */
    private ChatThreadMember chatThreadMemberDataInsertion(ChatThreadMember data, String threadId) {
        ChatThreadMember chatThreadMember = new ChatThreadMember();
        chatThreadMember.setChatThreadMemberId(data.getChatThreadMemberId());
        chatThreadMember.setChatThreadId(threadId);
        chatThreadMember.setReceiverId(data.getReceiverId());
        chatThreadMember.setCreatedBy(data.getCreatedBy());
        chatThreadMember.setUpdatedBy(data.getUpdatedBy());
        chatThreadMember.setCreatedAt(data.getCreatedAt());
        chatThreadMember.setUpdatedAt(data.getUpdatedAt());
        chatThreadMember.setTenantId(data.getTenantId());
        chatThreadMember.setReceiverType(data.getReceiverType());
        chatThreadMember.setRemoved(data.getRemoved());
        return chatThreadMember;
    }

    /**
     * Adds each entry of the payload's new external users as its own ChatExternalUserData row,
     * copied field by field into a fresh entity. A null or empty array adds nothing.
     */
    private void insertChatExternalUserData(ChatThreadAndMembersDetails data) throws EwpException {
        ChatExternalUser[] newExternalUserDetails = data.getNewExternalUsersDetails();

        //Insert chat external users if any
        if (newExternalUserDetails != null) {
            for (ChatExternalUser newExternalUser : newExternalUserDetails) {
                ChatExternalUser chatExternalUser = new ChatExternalUser();
                chatExternalUser.setId(newExternalUser.getId());
                chatExternalUser.setName(newExternalUser.getName());
                chatExternalUser.setEmail(newExternalUser.getEmail());

                chatExternalUser.setCreatedBy(newExternalUser.getCreatedBy());
                chatExternalUser.setUpdatedBy(newExternalUser.getUpdatedBy());
                chatExternalUser.setCreatedAt(newExternalUser.getCreatedAt());
                chatExternalUser.setUpdatedAt(newExternalUser.getUpdatedAt());
                chatExternalUser.setProtection(newExternalUser.isProtection());
                chatExternalUser.setSendEmailNotification(newExternalUser.isSendEmailNotification());

                new ChatExternalUserData().add(chatExternalUser);
            }
        }

    }

    /**
     * Inserts the thread with its custom-name flag, then the members, then the external users, in
     * that order. A member is skipped when its receiver id equals the empty UUID string, or when a
     * row for the same thread and receiver already exists.
     */
    public void insertChatThreadData(ChatThreadAndMembersDetails data) throws EwpException {
        ChatThread chatThread = chatThreadInsertion(data);
        chatThread.setCustomThreadName(data.isCustomThreadName());
        new ChatThreadData().add(chatThread);

        ChatThreadMember[] threadMemberInfoList = data.getChatThreadMemberDetailList();

        //Insert chat thread member details
        if (threadMemberInfoList != null) {
            for (ChatThreadMember threadMemberInfo : threadMemberInfoList) {
                if (!threadMemberInfo.getReceiverId().equalsIgnoreCase(Utils.emptyUUIDString())) {
                    // The count query returns one row. For example, "0" leads to an insert through
                    // ChatThreadMemberData, while "1" or more leaves the existing member row
                    // untouched.
                    String sql = "select count(*) as count from ChatThreadMember where  ChatThreadId =" + sqlLiteral(data.getChatThreadId()) + " and receiverid = " + sqlLiteral(threadMemberInfo.getReceiverId());
                    Cursor rs = super.executeSqlAndGetResultSet(sql);
                    if (rs != null) {
                        while (rs.moveToNext()) {
                            int isAlreadyExist = Integer.parseInt(rs.getString(rs
                                    .getColumnIndex("count")));
                            if (isAlreadyExist <= 0) {
                                ChatThreadMember chatThreadMember = chatThreadMemberDataInsertion(threadMemberInfo, data.getChatThreadId());
                                new ChatThreadMemberData().add(chatThreadMember);
                            }
                        }
                        rs.close();
                    }

                }
            }
        }

        //insert into chatexternaluser table
        insertChatExternalUserData(data);


    }


    /**
     * Sync variant of insertChatThreadData. It does not set CustomThreadName and does not filter
     * empty-UUID receivers. Existing members are revived rather than skipped.
     */
    public void insertChatThreadDataFromSync(ChatThreadAndMembersDetails data) throws EwpException {
        ChatThread chatThread = chatThreadInsertion(data);
        new ChatThreadData().add(chatThread);

        ChatThreadMember[] threadMemberInfoList = data.getChatThreadMemberDetailList();

        if (threadMemberInfoList != null) {
            for (ChatThreadMember threadMemberInfo : threadMemberInfoList) {
                // The session user's own membership goes through
                // ChatThreadMemberDataService.addNewChatThreadMemberIfNotExist, with the receiver
                // ids compared case-insensitively.
                if (threadMemberInfo.getReceiverId().equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                    new ChatThreadMemberDataService().addNewChatThreadMemberIfNotExist(threadMemberInfo.getChatThreadMemberId(), data.getChatThreadId(), threadMemberInfo.getReceiverId(), threadMemberInfo.getReceiverType(),
                            threadMemberInfo.getCreatedBy());
                } else {
                    ChatThreadMember chatThreadMember = chatThreadMemberDataInsertion(threadMemberInfo, data.getChatThreadId());
                    // Other receivers are added when absent. When present, they are passed to
                    // updateReceiverEntryWhenLeft with 0 for the same thread and receiver.
                    if (!new ChatThreadMemberData().isThreadMemberExist(data.getChatThreadId(), threadMemberInfo.getReceiverId()))
                        new ChatThreadMemberData().add(chatThreadMember);
                    else
                        new ChatThreadMemberData().updateReceiverEntryWhenLeft(data.getChatThreadId(), threadMemberInfo.getReceiverId(), 0);
                }

            }
        }

        //insert into chatexternaluser table
        insertChatExternalUserData(data);


    }


    @Override
    public List<ChatThread> getList() throws EwpException {
        // ModifiedDate is ordered as stored text, so newest-first follows real time only while
        // every row uses the same fixed-width date format.
        return executeSqlAndGetEntityList(getSQL() + "  ORDER BY ModifiedDate DESC");
    }


    /**
     * Returns the id of a thread whose receiver set equals the given members plus the session
     * user, or the empty UUID string when none matches. The caller's list grows by one entry,
     * because the session user is appended to it in place.
     */
    public String checkIfThreadAlreadyExistWithMembersList(List<ThreadMembers> mergedThreadMemberList) throws EwpException {
        String chatThreadId = Utils.emptyUUIDString();

        ThreadMembers member = new ThreadMembers();
        member.setReceiverId(EwpSession.getSharedInstance().getStringUserId());
        member.setReceiverType(ReceiverType.INTERNALUSER.getId());

        // The session user is always an internal-user entry that is not EXISTING_THREAD, so the id
        // list below always gets at least one literal and the trailing-comma trim never runs on an
        // empty string.
        mergedThreadMemberList.add(member);
        String receiverIdList = "";
        for (ThreadMembers memberDetail : mergedThreadMemberList) {
            int type = memberDetail.getReceiverType();
            // An EXISTING_THREAD entry carries a thread id in its receiver id. It is replaced by
            // that thread's receiver ids, leaving out rows equal to the session user id.
            if (type == com.pelnevio.platform.utils.enums.ReceiverType.EXISTING_THREAD.getId()) {
                String sql = " select receiverid from chatthreadmember where chatthreadid = " + sqlLiteral(memberDetail.getReceiverId()) + " and receiverid != " + sqlLiteral(EwpSession.getSharedInstance().getUserId());
                Cursor rs = executeSqlAndGetResultSet(sql);
                if (rs != null) {
                    while (rs.moveToNext()) {
                        // Each id is quoted and followed by a comma. For example, receivers a and
                        // b build "'a','b',", which the trim below turns into "'a','b'".
                        receiverIdList = receiverIdList + sqlLiteral(rs.getString(0)) + ",";
                    }
                    rs.close();
                }
            } else {
                receiverIdList = receiverIdList + sqlLiteral(memberDetail.getReceiverId()) + ",";
            }
        }
        receiverIdList = receiverIdList.substring(0, receiverIdList.length() - 1);
        String query = null;
        // The size check counts list entries, not expanded ids. With more than two entries, the
        // method returns the empty UUID string before any query runs, so groups are never matched.
        if (mergedThreadMemberList.size() > 2) {
            return chatThreadId;
        } else if (mergedThreadMemberList.size() == 2) {
            // A pair of internal users is matched over all member rows, including removed and
            // deleted ones, so a one-to-one thread is found even after a member left. Any other
            // pair only counts rows with Removed = 0 and Deleted = 0.
            if (mergedThreadMemberList.get(0).getReceiverType() == ReceiverType.INTERNALUSER.getId() && mergedThreadMemberList.get(1).getReceiverType() == ReceiverType.INTERNALUSER.getId()) {
                // SUM(ReceiverId IN (...)) counts the thread's rows whose receiver is in the list,
                // and equality with COUNT(*) means no outside receiver is present. The
                // distinct-count condition then requires exactly as many receivers as list
                // entries. For example, list {A, me} matches a thread with rows A and me (2 = 2,
                // distinct 2), but not one with A, me and B (2 versus 3).
                query = "SELECT ChatThreadID from ChatThreadMember GROUP BY ChatThreadID HAVING SUM (ReceiverId IN (" + receiverIdList + ")) = COUNT(*) ";
                query = query + "AND COUNT(DISTINCT ReceiverId) = " + mergedThreadMemberList.size();
            } else {
                query = "SELECT ChatThreadID from ChatThreadMember where Removed = 0 And Deleted = 0 GROUP BY ChatThreadID HAVING SUM (ReceiverId IN (" + receiverIdList + ")) = COUNT(*) ";
                query = query + "AND COUNT(DISTINCT ReceiverId) = " + mergedThreadMemberList.size();
            }
        } else {
            // Reached with a single entry, when the caller passed an empty list. It finds threads
            // whose only active receiver is the session user.
            query = "SELECT ChatThreadID from ChatThreadMember where Removed = 0 And Deleted = 0 GROUP BY ChatThreadID HAVING SUM (ReceiverId IN (" + receiverIdList + ")) = COUNT(*) ";
            query = query + "AND COUNT(DISTINCT ReceiverId) = " + mergedThreadMemberList.size();
        }
        Cursor rs = executeSqlAndGetResultSet(query);
        if (rs != null) {
            // When several threads qualify, the last row returned wins. When none do, the empty
            // UUID string stays.
            while (rs.moveToNext()) {
                chatThreadId = rs.getString(rs
                        .getColumnIndex("ChatThreadId"));
            }
            rs.close();
        }
        return chatThreadId;
    }


    /**
     * Returns the open cursor with one count row, and the caller must close it. A count of 0 means
     * no ChatThread row has that id.
     */
    public Cursor checkThreadExistWithThreadId(String threadId) throws EwpException {
        String query = "select count(*) as count  from ChatThread where ChatThreadId  = "
                + sqlLiteral(threadId);
        Cursor rs = executeSqlAndGetResultSet(query);

        return rs;
    }


    /**
     * Set entity properties from fields in result set.
     */
    @Override
    public void setPropertiesFromResultSet(ChatThread entity, Cursor cursor) throws EwpException {
        // A null or empty column leaves the entity's current value unchanged instead of
        // overwriting it.
        String mTenantId = cursor.getString(cursor
                .getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(mTenantId)) {
            entity.setTenantId(mTenantId);
        }

        String mChatThreadId = cursor.getString(cursor
                .getColumnIndex("ChatThreadId"));
        if (!TextUtils.isEmpty(mChatThreadId)) {
            entity.setChatThreadId(mChatThreadId);
        }

        String mThreadName = cursor.getString(cursor
                .getColumnIndex("ThreadName"));
        if (!TextUtils.isEmpty(mThreadName)) {
            entity.setThreadName(mThreadName);
        }

        String mSystemThreadName = cursor.getString(cursor
                .getColumnIndex("SystemThreadName"));
        if (!TextUtils.isEmpty(mSystemThreadName)) {
            entity.setSystemThreadName(mSystemThreadName);
        }

        String mThreadType = cursor.getString(cursor
                .getColumnIndex("ThreadType"));
        if (!TextUtils.isEmpty(mThreadType)) {
            // ThreadType is parsed as an int, so non-numeric text throws NumberFormatException out
            // of this method.
            entity.setChatThreadType(Integer.parseInt(mThreadType));
        }

        String mCreatedBy = cursor.getString(cursor
                .getColumnIndex("CreatedBy"));
        if (mCreatedBy != null && !"".equals(mCreatedBy)) {
            entity.setCreatedBy(mCreatedBy);
        }

        String mCreatedDate = cursor.getString(cursor
                .getColumnIndex("CreatedDate"));

        // When the text contains a Z, the last character is dropped before the millisecond
        // conversion. For example, a value ending in Z loses that final Z.
        if (!TextUtils.isEmpty(mCreatedDate) && mCreatedDate.contains("Z")) {
            mCreatedDate = mCreatedDate.substring(0, mCreatedDate.length() - 1);
        }
        mCreatedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(mCreatedDate);

        if (mCreatedDate != null && !"".equals(mCreatedDate)) {
            entity.setCreatedAt(Utils.dateFromString(mCreatedDate, true, true));
        }

        String mModifiedBy = cursor.getString(cursor
                .getColumnIndex("ModifiedBy"));
        if (mModifiedBy != null && !"".equals(mModifiedBy)) {
            entity.setUpdatedBy(mModifiedBy);
        }


        String mModifiedDate = cursor.getString(cursor
                .getColumnIndex("ModifiedDate"));

        if (!TextUtils.isEmpty(mModifiedDate) && mModifiedDate.contains("Z")) {
            mModifiedDate = mModifiedDate.substring(0, mModifiedDate.length() - 1);
        }

        mModifiedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(mModifiedDate);

        if (mModifiedDate != null && !"".equals(mModifiedDate)) {
            entity.setUpdatedAt(
                    Utils.dateFromString(mModifiedDate, true, true));
        }

        // Marks the loaded entity as matching its stored row, so it is not seen as having unsaved
        // changes.
        entity.setDirty(false);
    }

    private Cursor getThreadNameAndMute(String threadId) throws EwpException {

        // The left joins keep the thread row even without a mute setting or thumbnail, and those
        // columns then come back null. Several mute rows or thumbnails for one thread give several
        // result rows. CustomThreadName carries ThreadName only when the flag is above 0,
        // otherwise null.
        String sql = "select pfth.filename as filename ,pfth.thumbnailid as thumbnailid, ct.threadname,cms.mute,cms.todate,cms.fromDate, CASE WHEN CustomThreadName > 0 THEN ThreadName ELSE null END as CustomThreadName,cms.UserId, ct.OneToOne as OneToOne,ct.ThreadType as ThreadType from chatthread as ct " +
                " Left join chatmutesetting as cms on ct.chatthreadid=cms.chatthreadid " +
                " Left join pfthumbnail as pfth on pfth.ownerentityid = ct.chatthreadid " +
                " where ct.chatthreadid=" + sqlLiteral(threadId);
        return executeSqlAndGetResultSet(sql);
    }

    private Cursor threadInfo(String threadId) throws EwpException {
        // Lists the members that are not removed and have Deleted = 0, so a NULL Deleted is
        // excluded here. Internal receivers (type 1) take their names from EDEmployee, and others
        // fall back to the deleted-participant table with first and last names joined without a
        // separator. IsDeleted is 1 whenever no employee row joins, which includes every receiver
        // whose type is not 1.
        String sql = " SELECT  th.ReceiverId As ReceiverId,ifnull(ede.fullname, eddp.participantfirstname || eddp.participantlastname) As FullName,\n" +
                " th.receivertype As ReceiverType, ede.EmployeeId as EmployeeId, pfth.ThumbnailId as ThumbnailId, \n" +
                " pfth.ModifiedDate as ModifiedDate, pfth.FileName as FileName, \n" +
                " case when ede.employeeid is null then 1 else 0 end as IsDeleted, ifnull(ede.FirstName,eddp.participantfirstname) as FirstName, ifnull(ede.LastName,eddp.participantlastname) as LastName FROM chatThreadMember th \n" +
                " LEFT JOIN EDEmployee ede on th.receivertype = 1 And ede.UserId= th.ReceiverId \n" +
                " left join pfthumbnail pfth on pfth.ownerentityid = ede.employeeid\n" +
                " left join eddeletedparticipant eddp on eddp.participantid = th.ReceiverId   \n" +
                " WHERE th.chatThreadId= " + sqlLiteral(threadId) + " AND (th.Removed IS NULL OR  th.Removed=0) AND (th.Deleted = 0 ) ORDER BY fullname COLLATE NOCASE ";

        return executeSqlAndGetResultSet(sql);
    }


    private Cursor mentionSenderList(String threadId) throws EwpException {
        // Like threadInfo, but a NULL Removed or Deleted counts as active, there is no
        // deleted-participant fallback, and rows are sorted by FirstName.
        String sql = "SELECT   th.ReceiverId As ReceiverId,\n" +
                "pfth.fullname As FullName, \n" +
                "th.receivertype As ReceiverType,(pfth.EmployeeId) as EmployeeId,\n" +
                "(pft.ThumbnailId) as ThumbnailId ,\n" +
                "(pft.FileName) as FileName ,pfth.FirstName as FirstName,pfth.LastName as LastName  FROM chatThreadMember th \n" +
                "LEFT JOIN EDEmployee pfth on  th.receivertype = 1 And pfth.UserId= th.ReceiverId \n" +
                "Left join PFThumbnail pft on pft.Ownerentityid = pfth.EmployeeId\n" +
                "WHERE th.chatThreadId= " + sqlLiteral(threadId) + "  AND (th.Removed IS NULL OR  th.Removed=0) AND (th.Deleted IS NULL OR  th.Deleted=0) \n" +
                "ORDER BY FirstName COLLATE NOCASE";

        return executeSqlAndGetResultSet(sql);
    }

    /**
     * Assembles thread-level fields from getThreadNameAndMute, then the participant list and
     * deleted-user count from threadInfo. Across several thread rows, each field keeps the last
     * non-empty value seen, and empty values never clear an earlier one.
     */
    public ThreadInfo getThreadInfo(String threadId) throws EwpException {
        Cursor cursor;
        String mThreadName;
        String mMute;
        String mToDate;
        String mFromDate;
        String mCustomThreadName;
        String mUserId;
        String mOneToOne;
        String mTreadId;
        String mFileName;
        String mThreadType;
        ThreadInfo threadInfo = new ThreadInfo();
        List<Participants> chatParticipants = new ArrayList<>();
        cursor = getThreadNameAndMute(threadId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mThreadName = cursor.getString(cursor.getColumnIndex("ThreadName"));
                if (!TextUtils.isEmpty(mThreadName)) {
                    threadInfo.setThreadName(mThreadName);
                }

                mMute = cursor.getString(cursor.getColumnIndex("Mute"));
                if (!TextUtils.isEmpty(mMute)) {
                    // "1" or "true", in any case, means muted. Any other non-empty text means not
                    // muted. An empty value leaves the default of ThreadInfo in place.
                    if (mMute.equalsIgnoreCase("1") || mMute.equalsIgnoreCase("true")) {
                        threadInfo.setIsMute(true);
                    } else {
                        threadInfo.setIsMute(false);
                    }
                }


                mToDate = cursor.getString(cursor.getColumnIndex("ToDate"));
                if (!TextUtils.isEmpty(mToDate)) {
                    mToDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(mToDate);
                    threadInfo.setToDate(mToDate);
                }

                mFromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                if (!TextUtils.isEmpty(mFromDate)) {
                    mFromDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(mFromDate);
                    threadInfo.setFromDate(mFromDate);
                }

                mCustomThreadName = cursor.getString(cursor.getColumnIndex("CustomThreadName"));
                if (!TextUtils.isEmpty(mCustomThreadName)) {
                    threadInfo.setCustomThreadName(mCustomThreadName);
                }

                mUserId = cursor.getString(cursor.getColumnIndex("UserId"));
                if (!TextUtils.isEmpty(mUserId)) {
                    threadInfo.setUserId(mUserId);
                }

                mOneToOne = cursor.getString(cursor.getColumnIndex("OneToOne"));
                if (!TextUtils.isEmpty(mOneToOne)) {
                    threadInfo.setOneToOne(mOneToOne);
                }

                // mTreadId is reused as a scratch holder for several unrelated columns here and in
                // the participant loop below.
                mTreadId = cursor.getString(cursor.getColumnIndex("thumbnailid"));
                if (!TextUtils.isEmpty(mTreadId)) {
                    threadInfo.setThumbnailId(mTreadId);
                }

                mFileName = cursor.getString(cursor.getColumnIndex("filename"));
                if (!TextUtils.isEmpty(mFileName)) {
                    threadInfo.setFileName(mFileName);
                }

                mThreadType = cursor.getString(cursor.getColumnIndex("ThreadType"));
                if (!TextUtils.isEmpty(mThreadType)) {
                    threadInfo.setThreadType(Integer.valueOf(mThreadType));
                }
            }
        }
        cursor.close();

        int mDeleted = 0;
        Cursor cursor1 = threadInfo(threadId);
        if (cursor1 != null) {
            while (cursor1.moveToNext()) {
                Participants participants = new Participants();
                String mFullName = cursor1.getString(cursor1.getColumnIndex("FullName"));
                // A member row with an empty FullName is dropped entirely, so none of its fields
                // are read and it adds nothing to the deleted count.
                if (!TextUtils.isEmpty(mFullName)) {
                    // Each occurrence of the marker sequence in the stored name is replaced by a
                    // single space before display.
                    mFullName = mFullName.replace("<|~|~|>", " ");
                    participants.setReceiverName(mFullName);

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("ReceiverId"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setReceiverId(mTreadId);
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("ReceiverType"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setReceiverType(Integer.parseInt(mTreadId));
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("EmployeeId"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setEmployeeId(mTreadId);
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("ThumbnailId"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setThumbnail(mTreadId);
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("FileName"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setFileName(mTreadId);
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("ModifiedDate"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setModifiedDate(mTreadId);
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("IsDeleted"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        if (mTreadId.equalsIgnoreCase("1") || mTreadId.equalsIgnoreCase("true")) {
                            // For example, with three members where one has no employee row but
                            // has a deleted-participant name, one has no name at all, and one is
                            // an employee, the count ends at 1 and two participants are listed.
                            mDeleted++;
                            participants.setIsDeleted(true);

                        } else {
                            participants.setIsDeleted(false);
                        }
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("FirstName"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setFirstName(mTreadId);
                    }

                    mTreadId = cursor1.getString(cursor1.getColumnIndex("LastName"));
                    if (!TextUtils.isEmpty(mTreadId)) {
                        participants.setLastName(mTreadId);
                    }

                    chatParticipants.add(participants);
                }
            }
        }
        cursor1.close();

        threadInfo.setDeletedUserCount(mDeleted);
        threadInfo.setParticipantsList(chatParticipants);

        return threadInfo;
    }


    /**
     * Stamps ModifiedBy with the session user and ModifiedDate from the device clock through
     * Utils.stringFromDate, not through TimeMapper. Both flags are stored as 1 or 0, and the
     * update is keyed by a bound parameter, not a quoted literal.
     */
    public void updateThreadNameAndSystem(String threadId, String threadName, String systemThreadName, boolean customThreadName, boolean oneToOne) throws EwpException {
        String lastUpdatedBy = EwpSession.getSharedInstance().getStringUserId();
        String lastModifiedDate = Utils.stringFromDate(new Date());

        ContentValues initialValues = new ContentValues();
        initialValues.put("ThreadName", threadName);
        initialValues.put("ModifiedBy", lastUpdatedBy);
        initialValues.put("ModifiedDate", lastModifiedDate);
        initialValues.put("SystemThreadName", systemThreadName);
        initialValues.put("CustomThreadName", customThreadName ? 1 : 0);
        initialValues.put("OneToOne", oneToOne ? 1 : 0);

        super.update("ChatThread", initialValues, "ChatThreadId =?", new String[]{threadId});
    }

    public void updateThreadName(String threadId, String threadName, int customThreadName) throws EwpException {

        ContentValues initialValues = new ContentValues();
        initialValues.put("ThreadName", threadName);

        // Only the value 1 stores 1. For example, 2 or -1 stores 0. ModifiedDate is not touched,
        // so the getList ordering does not change.
        if (customThreadName == 1) {
            initialValues.put("CustomThreadName", 1);
        } else {
            initialValues.put("CustomThreadName", 0);
        }
        super.update("ChatThread", initialValues, "ChatThreadId =?", new String[]{threadId});
    }

    /**
     * True only when the receiver is found with the same id, ignoring case, and the same type, and
     * the member list has at least two entries. For example, a thread whose only listed member is
     * that receiver returns false.
     */
    public boolean CanLeave(String threadId, String receiverId, int receiverType) throws EwpException {
        ChatThreadMemberDataService chatThreadMemberData = new ChatThreadMemberDataService();
        List<ChatThreadMember> chatThreadSenderList = chatThreadMemberData.GetChatThreadMembersByThreadId(threadId, true);
        boolean isMember = false;
        if (chatThreadSenderList != null && chatThreadSenderList.size() > 0) {
            for (int i = 0; i < chatThreadSenderList.size(); i++) {
                if (chatThreadSenderList.get(i).getReceiverId().equalsIgnoreCase(receiverId) && chatThreadSenderList.get(i).getReceiverType() == receiverType) {
                    if (chatThreadSenderList.size() >= 2)
                        isMember = true;
                }
            }
        }

        return isMember;
    }

    /**
     * Returns an empty string when no row matches, and null when the row holds a NULL ThreadName,
     * since Cursor.getString gives null for NULL.
     */
    public String getThreadName(String threadId) throws EwpException {
        String threadName = "";
        String sql = "select ThreadName from ChatThread where ChatThreadId = (" + sqlLiteral(threadId) + ")";
        Cursor rs = executeSqlAndGetResultSet(sql);

        if (rs != null) {
            while (rs.moveToNext()) {
                threadName = rs.getString(rs.getColumnIndex("ThreadName"));
            }
            rs.close();
        }
        return threadName;
    }


    /**
     * True when at least one internal-user row (type 1) for this sender in this thread is neither
     * deleted nor removed. Because <> 1 is not true for NULL, rows with a NULL Deleted or Removed
     * do not count as active.
     */
    public boolean userActiveInThread(String senderId, String threadId) throws EwpException {
        String sql = "SELECT \n" +
                "ctm.Deleted AS Deleted ,ctm.Removed AS Removed \n" +
                "FROM  ChatThreadMember AS ctm Inner JOIN\n" +
                "ChatThread AS th ON th.ChatThreadId =  ctm.ChatThreadId \n" +
                " where  (ctm.Deleted <> 1 and ctm.Removed <> 1)  And \n" +

                " (  \n" +

                " ( ctm.ReceiverType = 1 And ctm.receiverid = " + sqlLiteral(senderId) + " )" +
                " ) And ctm.ChatThreadId = " + sqlLiteral(threadId) + "   ";

        Cursor rs = executeSqlAndGetResultSet(sql);

        if (rs != null) {
            boolean active = rs.moveToNext();
            rs.close();
            return active;
        } else {
            return false;
        }
    }


    /**
     * Fills index 0 with ThreadName, 1 with SystemThreadName, 2 with the creator's full name from
     * the tenant-user table, 3 with CustomThreadName and 4 with OneToOne. Entries stay null when
     * no row matches.
     */
    public String[] getThreadShortDetails(String threadId) throws EwpException {
        String[] threadDetail = new String[5];
        String sql = "select ct.ThreadName as ThreadName,ct.SystemThreadName as SystemThreadName, ct.CustomThreadName as CustomThreadName,pftu.FullName as OwnerName,ct.onetoone as OneToOne from ChatThread as ct left join pftenantUser as  pftu on pftu.userid = ct.createdBy  where chatthreadid = (" + sqlLiteral(threadId) + ")";
        Cursor rs = executeSqlAndGetResultSet(sql);
        if (rs != null) {
            while (rs.moveToNext()) {
                threadDetail[0] = rs.getString(rs
                        .getColumnIndex("ThreadName"));
                threadDetail[1] = rs.getString(rs
                        .getColumnIndex("SystemThreadName"));
                threadDetail[2] = rs.getString(rs
                        .getColumnIndex("OwnerName"));
                threadDetail[3] = rs.getString(rs
                        .getColumnIndex("CustomThreadName"));
                threadDetail[4] = rs.getString(rs.getColumnIndex("OneToOne"));
            }
            rs.close();
        }
        return threadDetail;
    }


    /**
     * Returns 0 when the thread has no cache row or the stored count is NULL or empty.
     */
    public int getLoadEarlierCount(String threadId) throws EwpException {
        String sql = "select EarlierMsgCount from chatthreadcache where threadid = " + sqlLiteral(threadId) + " ";
        Cursor rs = super.executeSqlAndGetResultSet(sql);
        int earlierCount = 0;
        if (rs != null) {
            while (rs.moveToNext()) {
                String count = rs.getString(0);
                if (!TextUtils.isEmpty(count)) {
                    earlierCount = Integer.parseInt(count);
                }
            }
            rs.close();
        }
        return earlierCount;

    }

    /**
     * Only "1" or "true", in any case, yields true. A missing row or NULL value yields false.
     */
    public boolean isCustomThreadName(String threadId) throws EwpException {
        String sql = "select CustomThreadName  from ChatThread where ChatThreadId = " + sqlLiteral(threadId) + " ";
        Cursor rs = super.executeSqlAndGetResultSet(sql);
        boolean isCustomThread = false;
        if (rs != null) {
            while (rs.moveToNext()) {
                String isCustom = rs.getString(0);
                if (!TextUtils.isEmpty(isCustom)) {
                    if (isCustom.equalsIgnoreCase("true") || isCustom.equalsIgnoreCase("1")) {
                        isCustomThread = true;
                    } else {
                        isCustomThread = false;
                    }
                }
            }
            rs.close();
        }
        return isCustomThread;

    }

    /**
     * Same parsing as isCustomThreadName, applied to the OneToOne column.
     */
    public boolean isOneToOne(String threadId) throws EwpException {
        String sql = "select onetoone  from ChatThread where ChatThreadId = " + sqlLiteral(threadId) + " ";
        Cursor rs = super.executeSqlAndGetResultSet(sql);
        boolean isOnetoOneThread = false;

        if (rs != null) {
            while (rs.moveToNext()) {
                String isCustom = rs.getString(0);
                if (!TextUtils.isEmpty(isCustom)) {
                    if (isCustom.equalsIgnoreCase("true") || isCustom.equalsIgnoreCase("1")) {
                        isOnetoOneThread = true;
                    } else {
                        isOnetoOneThread = false;
                    }
                }
            }
            rs.close();
        }
        return isOnetoOneThread;
    }


    /**
     * Returns the tenant's Name, or an empty string when no row matches. With several rows, the
     * last one wins.
     */
    public String getTenantName(String tenantId) throws EwpException {
        String tenantName = "";
        Cursor rs = executeSqlAndGetResultSet("Select Name from PFTenant where TenantId = " + sqlLiteral(tenantId));
        if (rs != null && rs.getCount() > 0) {
            while (rs.moveToNext()) {
                tenantName = rs.getString(0);

            }
            rs.close();
        }
        return tenantName;
    }

    /**
     * Returns the employee FullName for the user id, or an empty string when no employee row
     * exists.
     */
    public String getUserName(String userId) throws EwpException {
        String tenantName = "";
        Cursor rs = executeSqlAndGetResultSet("Select FullName from EDEmployee where UserId = " + sqlLiteral(userId));
        if (rs != null && rs.getCount() > 0) {
            while (rs.moveToNext()) {
                tenantName = rs.getString(0);

            }
            rs.close();
        }
        return tenantName;
    }


    /**
     * Sets only EarlierMsgCount on the cache row keyed by ThreadId, which getLoadEarlierCount
     * reads back.
     */
    public void updateChatThreadCacheCount(int count, String threadId) throws EwpException {
        ContentValues initialValues = new ContentValues();
        initialValues.put("EarlierMsgCount", count);
        super.update("chatthreadcache", initialValues, "ThreadId = ?", new String[]{threadId});
    }


    /**
     * Besides both counts, DeleteThreadDate is stamped with the device time corrected by
     * TimeMapper and formatted with dateAsStringWithoutUTCForSevenDigit.
     */
    public void updateChatThreadCacheAndUnreadMessageCount(int count, int unreadMessageCount, String threadId) throws EwpException {
        ContentValues initialValues = new ContentValues();
        initialValues.put("EarlierMsgCount", count);
        initialValues.put("unreadcount", unreadMessageCount);
        TimeMapper timeMapper = TimeMapper.getInstance(ContextHelper.getContext());
        Date date = timeMapper.getAccurateUTCTimeFromDeviceTime(new Date());
        initialValues.put("DeleteThreadDate", Utils.dateAsStringWithoutUTCForSevenDigit(date));
        super.update("chatthreadcache", initialValues, "ThreadId = ?", new String[]{threadId});
    }


    public void updateChatThreadCacheThreadLastMessageId(String threadId) {
        // The subquery takes the thread's newest ChatMessage by CreatedDate. When the thread has
        // no messages, the subquery yields NULL and LastMessageId becomes NULL.
        executeNonQuery(" UPDATE ChatThreadCache  SET LastMessageId = (Select cm.ChatMessageId  from  ChatMessage cm Where cm.ChatThreadId= " + sqlLiteral(threadId) + " ORDER By  cm.CreatedDate Desc LIMIT 1) WHERE ThreadId = " + sqlLiteral(threadId) + "  ");

    }


    /**
     * Same statement as delete, keyed by a raw thread id instead of an entity.
     */
    public void deleteChatThreadData(String threadId) throws EwpException {
        String sql = "DELETE From ChatThread Where ChatThreadId = "
                + sqlLiteral(threadId);
        super.executeNonQuerySuccess(sql);
    }

    /**
     * Writes fourteen positional values with INSERT OR REPLACE, so their order must match the
     * column order of the chatThread table, and an existing row with the same key is replaced.
     * Exceptions are logged and printed but not rethrown, so callers get no failure signal.
     */
    public void insertChatThreadData(String chatThreadId, String threadName, int threadType, String createdBy,
                                     String createdDate, String modifiedBy, String modifiedDate,
                                     String tenantId, String systemThreadName, String ownerName, String description, String onetoOne, String removed, String deleted) {
        try {
            // threadName and description are escaped with DatabaseUtils.sqlEscapeString directly.
            // Every other value goes through sqlLiteral.
            String sql = "Insert or Replace into chatThread values" +
                    "(" + sqlLiteral(chatThreadId) + "," + DatabaseUtils.sqlEscapeString(threadName) + "," + sqlLiteral(threadType) +
                    "," + sqlLiteral(createdBy) + "," + sqlLiteral(createdDate) +
                    "," + sqlLiteral(modifiedBy) + "," +
                    sqlLiteral(modifiedDate) + "," + sqlLiteral(tenantId) +
                    "," + sqlLiteral(systemThreadName) + "," + sqlLiteral(ownerName) + "," + DatabaseUtils.sqlEscapeString(description) + "," + sqlLiteral(onetoOne) +
                    "," + sqlLiteral(removed) + "," + sqlLiteral(deleted) + ")";
            executeNonQuery(sql);
        } catch (Exception e) {
            Log.e("ChatThreadData", " insertChatThreadData" + " Exception :" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatThreadData: insertChatThreadData: Exception: "
                    +EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
    }

    /**
     * Reads only the mute-setting table, using the same mute and date parsing as getThreadInfo.
     * With several rows, each field keeps the last non-empty value.
     */
    public ThreadInfo getThreadMuteDetails(String threadId) throws EwpException {
        String sql = "select mute as Mute,todate as ToDate,fromDate as FromDate,UserId as UserId from chatmutesetting where chatthreadid=" + sqlLiteral(threadId);
        Cursor cursor = executeSqlAndGetResultSet(sql);
        ThreadInfo threadInfo = new ThreadInfo();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String mMute = cursor.getString(cursor.getColumnIndex("Mute"));
                if (!TextUtils.isEmpty(mMute)) {
                    if (mMute.equalsIgnoreCase("1") || mMute.equalsIgnoreCase("true")) {
                        threadInfo.setIsMute(true);
                    } else {
                        threadInfo.setIsMute(false);
                    }
                }

                String mToDate = cursor.getString(cursor.getColumnIndex("ToDate"));
                if (!TextUtils.isEmpty(mToDate)) {
                    mToDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(mToDate);
                    threadInfo.setToDate(mToDate);
                }

                String mFromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                if (!TextUtils.isEmpty(mFromDate)) {
                    mFromDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(mFromDate);
                    threadInfo.setFromDate(mFromDate);
                }

                String userId = cursor.getString(cursor.getColumnIndex("UserId"));
                if (!TextUtils.isEmpty(userId)) {
                    threadInfo.setUserId(userId);
                }
            }
        }
        cursor.close();
        return threadInfo;
    }

    /**
     * Looks up the readdate of the receiver row whose chatmessageId equals senderId in the thread.
     * The result is true when there is no row or the date is empty, and false when a date is
     * stored.
     */
    public boolean isPushProcessing(String senderId, String threadId) throws EwpException {
        boolean isMessageDelivered = true;
        String sql = "SELECT readdate from chatmessagereceiver where chatmessageId =" + sqlLiteral(senderId) + " and chatThreadId= " + sqlLiteral(threadId) + " ";
        Cursor rs = executeSqlAndGetResultSet(sql);
        if (rs != null) {
            // The cursor is moved before the count check, and getString is reached only when at
            // least one row exists.
            rs.moveToNext();
            if (rs.getCount() > 0) {
                String isMessageDeliveredDate = rs.getString(0);
                if (TextUtils.isEmpty(isMessageDeliveredDate)) {
                    isMessageDelivered = true;
                } else {
                    isMessageDelivered = false;
                }
            }
            rs.close();
        }
        return isMessageDelivered;
    }

    /**
     * Reads the first cache row's unreadcount, and returns 0 when there is no row or the value is
     * empty.
     */
    public int getUnreadCount(String threadId) throws EwpException {
        int unreadCount = 0;
        String sql = "select unreadcount from chatthreadcache where threadid = " + sqlLiteral(threadId);
        Cursor cursor = executeSqlAndGetResultSet(sql);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            String count = cursor.getString(0);
            if (!TextUtils.isEmpty(count)) {
                unreadCount = Integer.parseInt(count);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return unreadCount;
    }


    /**
     * Returns LastMessageDate exactly as stored, or an empty string when the cache row or value is
     * missing.
     */
    public String getLastMessageDateTimeOfThread(String threadId) throws EwpException {
        String lastMessageDateTime = "";
        String sql = "select LastMessageDate from chatthreadcache where threadid = " + sqlLiteral(threadId);
        Cursor cursor = executeSqlAndGetResultSet(sql);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            String datetime = cursor.getString(0);
            if (!TextUtils.isEmpty(datetime)) {
                lastMessageDateTime = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return lastMessageDateTime;
    }

    public String getThreadTypeFRomMessageId(String messageId) throws EwpException {
        // Resolves the thread through the message's ChatThreadId and returns ThreadType as text,
        // or an empty string for an unknown message.
        String sql = "select ThreadType from ChatThread where ChatThreadId in (select ChatThreadId from ChatMessage  where ChatMessageId = " + sqlLiteral(messageId) + ") ";
        Cursor cursor = executeSqlAndGetResultSet(sql);
        String threadType = "";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                threadType = cursor.getString(0);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return threadType;
    }

    public String getThreadTypeFRomThreadId(String threadId) throws EwpException {
        String sql = "select ThreadType from ChatThread where ChatThreadId  = " + sqlLiteral(threadId) + " ";
        Cursor cursor = executeSqlAndGetResultSet(sql);
        String threadType = "";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                threadType = cursor.getString(0);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return threadType;
    }


    /**
     * Lookup limited to one-to-one threads: it appends the session user to the caller's list in
     * place, like checkIfThreadAlreadyExistWithMembersList. It does not expand existing threads,
     * and it builds the query only when exactly two internal users result. That query ignores
     * Removed and Deleted, using the same HAVING match as the two-internal-user case above.
     */
    public String checkThreadExistForOneToOne(List<ThreadMembers> mergedThreadMemberList) throws EwpException {
        String chatThreadId = Utils.emptyUUIDString();

        ThreadMembers member = new ThreadMembers();
        member.setReceiverId(EwpSession.getSharedInstance().getStringUserId());
        member.setReceiverType(ReceiverType.INTERNALUSER.getId());

        mergedThreadMemberList.add(member);
        String receiverIdList = "";
        for (ThreadMembers memberDetail : mergedThreadMemberList) {
            receiverIdList = receiverIdList + sqlLiteral(memberDetail.getReceiverId()) + ",";
        }
        receiverIdList = receiverIdList.substring(0, receiverIdList.length() - 1);
        String query = null;
        if (mergedThreadMemberList.size() == 2) {
            if (mergedThreadMemberList.get(0).getReceiverType() == ReceiverType.INTERNALUSER.getId() && mergedThreadMemberList.get(1).getReceiverType() == ReceiverType.INTERNALUSER.getId()) {
                query = "SELECT ChatThreadID from ChatThreadMember GROUP BY ChatThreadID HAVING SUM (ReceiverId IN (" + receiverIdList + ")) = COUNT(*) ";
                query = query + "AND COUNT(DISTINCT ReceiverId) = " + mergedThreadMemberList.size();
            }
        }

        Cursor rs = executeSqlAndGetResultSet(query);
        if (rs != null) {
            while (rs.moveToNext()) {
                chatThreadId = rs.getString(rs
                        .getColumnIndex("ChatThreadId"));
            }
            rs.close();
        }
        return chatThreadId;
    }

    /**
     * Builds the mention list: each name gets an "@" prefix and the marker sequence is replaced by
     * a space. Rows with a null EmployeeId are also left out by the check below, so only employees
     * appear.
     */
    public List<Participants> getMentionThreadParticipantList(String threadId) throws EwpException {

        Cursor cursor = mentionSenderList(threadId);
        List<Participants> chatParticipants = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Participants participants = new Participants();
                String mFullName = cursor.getString(cursor.getColumnIndex("FullName"));
                if (!TextUtils.isEmpty(mFullName)) {
                    mFullName = mFullName.replace("<|~|~|>", " ");
                    participants.setReceiverName("@" + mFullName);
                }

                String mTreadId = cursor.getString(cursor.getColumnIndex("ReceiverId"));
                if (!TextUtils.isEmpty(mTreadId)) {
                    participants.setReceiverId(mTreadId);
                }

                mTreadId = cursor.getString(cursor.getColumnIndex("ReceiverType"));
                if (!TextUtils.isEmpty(mTreadId)) {
                    participants.setReceiverType(Integer.parseInt(mTreadId));
                }

                String mEmployeeId = cursor.getString(cursor.getColumnIndex("EmployeeId"));
                if (!TextUtils.isEmpty(mEmployeeId)) {
                    participants.setEmployeeId(mEmployeeId);
                }

                mTreadId = cursor.getString(cursor.getColumnIndex("ThumbnailId"));
                if (!TextUtils.isEmpty(mTreadId)) {
                    participants.setThumbnail(mTreadId);
                }

                mTreadId = cursor.getString(cursor.getColumnIndex("FileName"));
                if (!TextUtils.isEmpty(mTreadId)) {
                    participants.setFileName(mTreadId);
                }

                mTreadId = cursor.getString(cursor.getColumnIndex("FirstName"));
                if (!TextUtils.isEmpty(mTreadId)) {
                    participants.setFirstName(mTreadId);
                }

                mTreadId = cursor.getString(cursor.getColumnIndex("LastName"));
                if (!TextUtils.isEmpty(mTreadId)) {
                    participants.setLastName(mTreadId);
                }

                // Leave out the current user's own employee entry
                if (mEmployeeId != null && !mEmployeeId.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                    chatParticipants.add(participants);
                }

            }
        }
        cursor.close();
        return chatParticipants;
    }

    /**
     * Counts the other receivers in the thread who are removed or deleted. Exactly 1 makes the
     * thread inactive, while 0 or 2 or more keep it active. An EwpException from the query also
     * returns true.
     */
    public boolean oneToOneActiveOrNot(String threadId) {
        boolean activeOrNot = true;
        try {
            Cursor rs = super.executeSqlAndGetResultSet
                    ("Select count(*) from ChatThreadMember Where ChatThreadId = " + sqlLiteral(threadId) + " AND (Removed = 1 Or Deleted = 1) and  receiverId <> " + sqlLiteral(EwpSession.getSharedInstance().getStringUserId()));


            if (rs != null) {
                while (rs.moveToNext()) {
                    int count = Integer.parseInt(rs.getString(0));
                    if (count == 1) {
                        activeOrNot = false;
                    }

                }
                rs.close();
            }
        } catch (EwpException exception) {
            exception.printStackTrace();
            return true;
        }
        return activeOrNot;
    }

    public List<ChatContacts> getThreadMemberInfoForAutoRefresh(String threadId) throws EwpException {
        // <> 1 is not true for NULL, so rows whose removed or deleted flag is NULL are left out.
        String ChatThreadMemberDetails = "Select ReceiverId, ReceiverType From ChatThreadMember Where ChatThreadId = " + sqlLiteral(threadId) + " and removed <> 1 and deleted <>1";
        Cursor cursor = executeSqlAndGetResultSet(ChatThreadMemberDetails);
        List<ChatContacts> chatThreadMembersList = new ArrayList<>();


        if (cursor != null) {
            while (cursor.moveToNext()) {
                String receiverId = cursor.getString(0);
                int receiverType = cursor.getInt(1);
                // Only the receiver type and id are known here, so the six text fields of
                // ChatContacts are filled with empty strings.
                chatThreadMembersList.add(new ChatContacts(receiverType, receiverId, "", "", "", "", "", ""));
            }
            cursor.close();
        }
        return chatThreadMembersList;
    }


    private String getSQL() {
        // Base query for getList, which appends its ORDER BY clause to this text.
        return "Select * from ChatThread ";
    }

    private static String sqlLiteral(Object value) {
        // String.valueOf turns a null argument into the text null, so it is stored as the quoted
        // four-letter string 'null', not SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
