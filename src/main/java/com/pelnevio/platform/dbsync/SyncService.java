package com.pelnevio.platform.dbsync;

import android.text.TextUtils;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.AppConfigData;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Applies the server's changes to the local database and builds the request that sends the local
 * ones. Server changes are applied in one database transaction with the server's device id in
 * SyncTriggerData, so the rows they log are not sent back; the own device id is set again before
 * the commit. SyncTimeLog keeps, under the server's device id, the last SyncRowId received from it
 * and the last local SyncRowId sent to it.
 */
public class SyncService {

    /**
     * The request generateRemoteRequest built last; its reply marks its ops as sent.
     */
    private static SyncRequest pendingRequest;

    private final SyncSqlSupport sqlSupport = new SyncSqlSupport();
    private final DataProvider dataProvider = new DataProvider();

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * The device ids and the send bookkeeping the sync works with.
     */
    public class DataProvider {

        public String getMyDeviceId() {
            return EwpSession.getSharedInstance().getDeviceId();
        }

        public String getServerDeviceId() {
            return EwpSession.getSharedInstance().getServerDeviceId();
        }

        /**
         * When local changes were last sent to the device; null before the first send.
         */
        public Date lastSendTime(String deviceId) {
            return sqlSupport.getLastSyncTime(deviceId, false);
        }

        /**
         * The last local SyncRowId sent to the device; 0 before the first send.
         */
        public long lastSendSyncId(String deviceId) {
            return sqlSupport.getLastSyncId(deviceId, false);
        }
    }

    /**
     * The local changes logged after afterSyncRowId as one transaction, one SyncOp per SyncRowId
     * with the items in RowId order. The request's SyncRowId is the highest one it carries.
     */
    public SyncRequest generateRemoteRequest(String clientDeviceId, Date afterSyncTime, Date toSyncTime, long afterSyncRowId) throws EwpException {
        SyncTransaction transaction = new SyncTransaction();
        transaction.setSyncTransactionId(UUID.randomUUID().toString());
        transaction.setDeviceId(clientDeviceId);
        long lastRowId = afterSyncRowId;
        SyncOp op = null;
        for (SyncItem item : sqlSupport.getSyncItemListFromSyncId(clientDeviceId, afterSyncRowId)) {
            if (op == null || op.getSyncRowId() != item.getSyncRowId()) {
                op = new SyncOp();
                transaction.getSyncOpList().add(op);
            }
            item.setSyncTransactionId(transaction.getSyncTransactionId());
            op.addSyncItem(item);
            lastRowId = Math.max(lastRowId, item.getSyncRowId());
        }
        SyncRequest request = new SyncRequest();
        request.setRequestId(UUID.randomUUID().toString());
        request.setMyDeviceId(clientDeviceId);
        request.setMyApplicationVersion(Commons.APP_VERSION);
        try {
            request.setMyDatabaseVersion(new AppConfigData().getAppConfig().getDatabaseVersion());
        } catch (EwpException ex) {
            // As in RestService, a config that cannot be read is only logged.
            LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "SyncService: no database version: " + ex.getMessage());
        }
        request.setAfterSyncTime(afterSyncTime);
        request.setToSyncTime(toSyncTime);
        request.setAfterSyncRowId(String.valueOf(afterSyncRowId));
        request.setSyncRowId(lastRowId);
        request.getSyncTransactionList().add(transaction);
        pendingRequest = request;
        return request;
    }

    /**
     * The server's reply to the sent request: when it took the request, its changes count as sent
     * up to the request's SyncRowId. Conflicts are logged; the server keeps its rows.
     */
    public void processRemoteReply(SyncReply reply) throws EwpException {
        SyncRequest request = pendingRequest;
        if (request != null && reply.getStatus() == 0 && (TextUtils.isEmpty(reply.getRequestId()) || TextUtils.equals(request.getRequestId(), reply.getRequestId()))) {
            String serverDeviceId = dataProvider.getServerDeviceId();
            sqlSupport.updateSyncTime(serverDeviceId, request.getToSyncTime(), false);
            sqlSupport.updateSyncRowId(serverDeviceId, String.valueOf(request.getSyncRowId()), false);
            pendingRequest = null;
        }
        for (SyncOp conflict : reply.getConflictList()) {
            LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "Conflict: " + conflict.getOpType() + " " + conflict.getTableName() + " " + conflict.getPkValue());
        }
    }

    /**
     * Applies a chunk of the server's changes and records it as received. The reply names the
     * chunk and lists the ops that could not be applied.
     */
    public SyncReply processRemoteRequest(SyncRequest request) throws EwpException {
        String sourceId = TextUtils.isEmpty(request.getMyDeviceId()) ? dataProvider.getServerDeviceId() : request.getMyDeviceId();
        SyncReply reply = new SyncReply();
        reply.setRequestId(request.getRequestId());
        reply.setMyDeviceId(dataProvider.getMyDeviceId());
        reply.setAfterSyncTime(request.getAfterSyncTime());
        reply.setAfterSyncTimeString(request.getAfterSyncTimeString());
        reply.setToSyncTime(request.getToSyncTime());
        reply.setToSyncTimeString(request.getToSyncTimeString());
        reply.setSyncRowId(request.getSyncRowId());
        reply.setPartialSync(request.isMoreData());
        reply.getConflictList().addAll(apply(request.getSyncTransactionList(), sourceId));
        String serverDeviceId = dataProvider.getServerDeviceId();
        sqlSupport.updateSyncTime(serverDeviceId, request.getToSyncTime(), true);
        sqlSupport.updateSyncRowId(serverDeviceId, String.valueOf(request.getSyncRowId()), true);
        return reply;
    }

    /**
     * Applies the transactions an online write answered with. The server has them already, so
     * they are logged under its device id like any server change.
     */
    public void syncOnlineOpsResultWithLocal(List<SyncTransaction> transactions) throws EwpException {
        apply(transactions, dataProvider.getServerDeviceId());
    }

    /**
     * Applies every op in one database transaction, then tells the table observers and asks for
     * the details of threads, rooms, documents and tasks that arrived without them. Returns the
     * ops that could not be applied.
     */
    private List<SyncOp> apply(List<SyncTransaction> transactions, String sourceDeviceId) throws EwpException {
        List<SyncOp> applied = new ArrayList<SyncOp>();
        List<SyncOp> conflicts = new ArrayList<SyncOp>();
        boolean committed = false;
        sqlSupport.beginTransaction();
        try {
            sqlSupport.setTriggerDeviceId(sourceDeviceId);
            for (SyncTransaction transaction : transactions) {
                for (SyncOp op : transaction.getSyncOpList()) {
                    try {
                        (applyOp(op) ? applied : conflicts).add(op);
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "SyncService: " + op.getOpType() + " " + op.getTableName() + " failed: " + e);
                        conflicts.add(op);
                    }
                }
            }
            sqlSupport.setTriggerDeviceId(dataProvider.getMyDeviceId());
            sqlSupport.commitTransaction();
            committed = true;
        } finally {
            if (!committed) {
                sqlSupport.rollbackTransaction();
            }
        }
        for (SyncOp op : applied) {
            Notifier.SetupObserver(op.getTableName(), op.getOpType(), op);
        }
        Notifier.Notify();
        requestMissingDetails(applied);
        return conflicts;
    }

    /**
     * Writes one op. An insert of a row that exists updates it; a receiver row or note the device
     * made itself is updated in place; a message older than its thread's deletion is left out. An
     * update that finds no row is a conflict. Custom actions run after their row is written.
     */
    private boolean applyOp(SyncOp op) throws Exception {
        String table = op.getTableName();
        if (SyncItem.SyncOpType.DELETE.equalsIgnoreCase(op.getOpType())) {
            sqlSupport.executeDeleteQuery(op);
            return true;
        }
        if (SyncItem.SyncOpType.UPDATE.equalsIgnoreCase(op.getOpType())) {
            if ("ChatMessageReceiver".equalsIgnoreCase(table)) {
                sqlSupport.updateMessageReceiverDeliveryReadDate(op);
                return true;
            }
            return sqlSupport.executeUpdateQuery(op) > 0;
        }
        if ("ChatMessageReceiver".equalsIgnoreCase(table) && sqlSupport.messageReceiverExists(op)) {
            String sql = sqlSupport.generateUpdateStatementMessageReceiverOnExists(op);
            if (!TextUtils.isEmpty(sql)) {
                sqlSupport.executeNonQuery(sql);
            }
        } else if ("PFNote".equalsIgnoreCase(table) && sqlSupport.updateNotesIfExists(op)) {
            return true;
        } else if ("ChatMessage".equalsIgnoreCase(table) && !sqlSupport.isNotDeletedMessagePreviously(op)) {
            return true;
        } else if (sqlSupport.recordExists(table, op.getPkName(), op.getPkValue())) {
            sqlSupport.executeUpdateQuery(op);
        } else if (sqlSupport.executeInsertQuery(op) == -1) {
            return false;
        }
        if ("SyncAction".equalsIgnoreCase(table) || "SyncChatAction".equalsIgnoreCase(table)) {
            sqlSupport.handleCustomAction(op, table.toLowerCase());
        }
        return true;
    }

    /**
     * Rows of thread, room, document and task members that came before their parent are queued in
     * the session; SyncSqlSupport broadcasts the first and SyncUtils fetches the rest in turn.
     */
    private void requestMissingDetails(List<SyncOp> applied) throws EwpException {
        ArrayList<String> threads = new ArrayList<String>();
        ArrayList<String> rooms = new ArrayList<String>();
        ArrayList<String> documents = new ArrayList<String>();
        ArrayList<String> tasks = new ArrayList<String>();
        for (SyncOp op : applied) {
            Map<String, String> values = op.getColumnValues();
            if (!SyncItem.SyncOpType.INSERT.equalsIgnoreCase(op.getOpType())) {
                continue;
            }
            String table = op.getTableName();
            if ("ChatThreadMember".equalsIgnoreCase(table)) {
                addMissing(threads, values.get("ChatThreadId"), "ChatThread", "ChatThreadId");
            } else if ("ChatRoomMember".equalsIgnoreCase(table) && !TextUtils.isEmpty(values.get("ChatRoomId"))
                    && !sqlSupport.isRoomAndThreadExist(values.get("ChatRoomId")).getT1() && !rooms.contains(values.get("ChatRoomId"))) {
                rooms.add(values.get("ChatRoomId"));
            } else if ("DMDocumentUser".equalsIgnoreCase(table)) {
                addMissing(documents, values.get("DocumentId"), "DMDocument", "DocumentId");
            } else if ("TMTaskMember".equalsIgnoreCase(table)) {
                addMissing(tasks, values.get("TaskId"), "TMTask", "TaskId");
            }
        }
        if (!threads.isEmpty()) {
            EwpSession.getSharedInstance().setNewlyAddedThreadMemberList(threads);
            sqlSupport.handleCustomThreadAction();
        }
        if (!rooms.isEmpty()) {
            EwpSession.getSharedInstance().setNewlyAddedRoomMemberList(rooms);
            sqlSupport.handleCustomRoomAction();
        }
        if (!documents.isEmpty()) {
            EwpSession.getSharedInstance().setNewlyAddedDocumentMemberList(documents);
            sqlSupport.handleCustomDocumentAction();
        }
        if (!tasks.isEmpty()) {
            sqlSupport.addTaskDetail(tasks);
        }
    }

    private void addMissing(List<String> ids, String id, String table, String column) throws EwpException {
        if (!TextUtils.isEmpty(id) && !ids.contains(id) && !sqlSupport.recordExists(table, column, id)) {
            ids.add(id);
        }
    }
}
