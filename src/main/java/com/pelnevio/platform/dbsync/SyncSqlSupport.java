/*
 * Reads and writes the local sync tables and applies incoming sync operations to entity tables,
 * all through the DatabaseOps handle that the constructor takes from
 * DatabaseOps.defaultDatabase(). Outgoing changes are read from SyncItemLog by device and by a
 * time or row-id watermark. Those watermarks are stored per device in SyncTimeLog, and chunking
 * progress is stored per key in SynChunkingInfo. Incoming SyncOps become ContentValues inserts,
 * updates and deletes keyed by a primary-key column, with the text ~NULL~ turned into SQL NULL.
 * Custom action ops carry an integer ActionType and a JsonRow payload, which handleCustomAction
 * routes to string-built SQL, cascaded deletes or local broadcasts.
 */
package com.pelnevio.platform.dbsync;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDSyncActionType;
import com.pelnevio.platform.utils.enums.ReceiverType;
import com.pelnevio.platform.utils.enums.RequesterType;
import com.pelnevio.platform.utils.enums.SyncActionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSharedInstance offers one lazily created instance, but the constructor is public and
 * addThreadDetail builds its own instance. Each instance asks DatabaseOps.defaultDatabase() for
 * its handle.
 */
public class SyncSqlSupport {
    private static SyncSqlSupport sqlSupport = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SyncSqlSupport getSharedInstance() {

        if (sqlSupport == null) {
            sqlSupport = new SyncSqlSupport();
        }

        return sqlSupport;
    }

    /**
     * Handle used by every query and statement here, except the SqlUtils.recordExists calls that
     * take no database argument. It is assigned once, in the constructor.
     */
    private DatabaseOps db;
    /**
     * ChunkKey of the SynChunkingInfo row that the chunking methods use when their sync argument
     * is true.
     */
    private String edChunkKey = "EDData";
    /**
     * ChunkKey of the SynChunkingInfo row that the chunking methods use when sync is false.
     */
    private String chatChunkKey = "ChatData";

    /**
     * Fixed name of the outgoing change log read by getSyncItemList, getSyncItemListFromSyncId and
     * hasChatDataToSync, which splice this text into their SQL.
     */
    public String getSyncItemLogTableName() {
        return "SyncItemLog";
    }

    /**
     * Fixed name of the per-device watermark table. getLastSyncId and updateSyncRowId write the
     * literal SyncTimeLog instead, so this value and those literals must stay equal.
     */
    public String getSyncTimeLogTableName() {
        return "SyncTimeLog";
    }

    public SyncSqlSupport() {
        db = DatabaseOps.defaultDatabase();
    }

    /**
     * Wraps db.executeQuery so that callers get either a cursor or an EwpException tagged
     * VALIDATION_ERROR in the SYNC module. The returned cursor is never null.
     */
    private Cursor executeQuery(String sql) throws EwpException {
        Cursor cur = db.executeQuery(sql, null);
        if (cur == null) {
            EwpException unhandledExcp = new EwpException(new EwpException("Database ERROR"), EnumsForExceptions.ErrorType.VALIDATION_ERROR, null, EnumsForExceptions.ErrorModule.SYNC, null, 0);
            throw unhandledExcp;
        }

        return cur;
    }

    /**
     * Runs the statement through executeStatements, ignores its boolean result and returns
     * whatever db.changes() reports afterwards. The insertInto helpers pass this count back to
     * their callers.
     */
    public int executeNonQuery(String sql) {
        db.executeStatements(sql);
        return db.changes();
    }

    /**
     * Builds the row from the op's primary key and column map, then narrows the long returned by
     * insertEntity to int.
     */
    public int executeInsertQuery(SyncOp op) {
        ContentValues values = generateContentValuesForInsert(op.getTableName(), op.getPkName(), op.getPkValue(), op.getColumnValues());
        return (int) db.insertEntity(op.getTableName(), values);
    }

    /**
     * The primary key is left out of the SET list and used only in the WHERE clause, compared
     * against the key lower-cased. Under SQLite's default binary collation, the stored key must
     * therefore be lowercase to match: pkValue ABC is bound as abc.
     */
    public int executeUpdateQuery(SyncOp op) {
        ContentValues values = generateContentValuesForUpdate(op.getPkName(), op.getColumnValues());

        return db.update(op.getTableName(), values, "(" + op.getPkName() + ")=?", new String[]{op.getPkValue().toLowerCase()});
    }

    /**
     * Deletes by the same lower-cased key match as executeUpdateQuery and returns the count from
     * deleteStatement.
     */
    public int executeDeleteQuery(SyncOp op) {
        return db.deleteStatement(op.getTableName(), "(" + op.getPkName() + ")=?", new String[]{op.getPkValue().toLowerCase()});

    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void commitTransaction() {
        db.commitTransaction();
    }

    /**
     * Ends the open transaction on the writable database without marking it successful, which
     * under Android's SQLiteDatabase rules rolls back its work.
     */
    public void rollbackTransaction() {
        db.getWritableDatabase().endTransaction();
    }

    /**
     * Returns log rows for one device created after syncTime and at or before createdDate, in
     * RowId order. Each argument that is null or empty drops its condition, so with all of them
     * absent and push sync on, the whole log is read.
     */
    public List<SyncItem> getSyncItemList(String clientId, Date syncTime, Date createdDate) throws EwpException {
        String where = "";
        // The clause starts as WHERE and each later condition adds AND. For example, clientId d1
        // plus a syncTime gives WHERE ((DeviceId) == ('d1')) AND (createdTime > '...').
        if (clientId != null && !"".equals(clientId)) {

            if (where.isEmpty()) {
                where = "WHERE";
            }

            where = where + " ((DeviceId) == ('" + clientId + "'))";

        }

        // The two time bounds use different Utils formatters, dateAsStringWithoutUTC here and
        // getUTCDateTimeAsString below, and createdTime is compared as text against each.
        if (syncTime != null) {

            if (where.isEmpty()) {
                where = "WHERE";
            } else {
                where = where + " AND ";
            }

            where = where + " (createdTime > '" + Utils.dateAsStringWithoutUTC(syncTime) + "')";

        }

        if (createdDate != null) {

            if (where.isEmpty()) {
                where = "WHERE";
            } else {
                where = where + " AND ";
            }

            where = where + " (createdTime <= '" + Utils.getUTCDateTimeAsString(createdDate) + "')";

        }

        // getSyncItemLogTableName returns SyncItemLog, so this check passes. The session's
        // push-sync flag alone decides whether PushNotificationReceiverDetail rows are left out.
        if (this.getSyncItemLogTableName().equalsIgnoreCase("SyncItemLog")) {

            if (false == com.pelnevio.platform.helper.EwpSession.getSharedInstance().isPushSyncValue()) {
                if (!where.isEmpty()) {
                    where = where + " AND TableName <> 'PushNotificationReceiverDetail' ";
                } else {
                    where = where + " WHERE TableName <> 'PushNotificationReceiverDetail' ";
                }
            }
        }

        String sql = "SELECT * From " + this.getSyncItemLogTableName() + " " + where + " ORDER BY RowId ASC";

        Cursor cur = executeQuery(sql);

        List<SyncItem> ops = new ArrayList<>();

        if (cur != null) {
            // Each row becomes one SyncItem filled by setPropertiesFromResultSet. The list keeps
            // the ascending RowId order and is empty when nothing matches.
            while (cur.moveToNext()) {
                SyncItem op = new SyncItem();
                op.setPropertiesFromResultSet(cur);
                ops.add(op);
            }
            cur.close();
        } else
            Log.e(this.getClass().getName(), "");

        return ops;
    }

    /**
     * Same selection as getSyncItemList, but with SyncRowId as the watermark: only rows above
     * syncOpId are returned. A negative syncOpId drops that condition, so 0 yields (SyncRowId >
     * '0') and -1 yields no row-id filter.
     */
    public List<SyncItem> getSyncItemListFromSyncId(String clientId, long syncOpId) throws EwpException {
        String where = "";
        if (clientId != null && !"".equals(clientId)) {

            if (where.isEmpty()) {
                where = "WHERE";
            }

            where = where + " (DeviceId = '" + clientId + "')";

        }

        if (syncOpId >= 0) {

            if (where.isEmpty()) {
                where = "WHERE";
            } else {
                where = where + " AND ";
            }

            where = where + " (SyncRowId > '" + syncOpId + "')";

        }

        if (this.getSyncItemLogTableName().equalsIgnoreCase("SyncItemLog")) {

            if (false == com.pelnevio.platform.helper.EwpSession.getSharedInstance().isPushSyncValue()) {
                if (!where.isEmpty()) {
                    where = where + " AND TableName <> 'PushNotificationReceiverDetail' ";
                } else {
                    where = where + " WHERE TableName <> 'PushNotificationReceiverDetail' ";
                }
            }
        }

        String sql = "SELECT * From " + this.getSyncItemLogTableName() + " " + where + " ORDER BY RowId ASC";

        Cursor cur = executeQuery(sql);

        List<SyncItem> ops = new ArrayList<>();

        if (cur != null) {
            while (cur.moveToNext()) {
                SyncItem op = new SyncItem();
                op.setPropertiesFromResultSet(cur);
                ops.add(op);
            }
            cur.close();
        } else
            Log.e(this.getClass().getName(), "");

        return ops;
    }

    /**
     * Reports whether at least one pending chat row exists for the device beyond syncOpId. It uses
     * the same device, row-id and push filters as getSyncItemListFromSyncId.
     */
    public boolean hasChatDataToSync(String clientId, long syncOpId) {
        String where = "";
        if (clientId != null && !"".equals(clientId)) {

            if (where.isEmpty()) {
                where = "WHERE";
            }

            where = where + " (DeviceId = '" + clientId + "')";

        }

        if (syncOpId >= 0) {

            if (where.isEmpty()) {
                where = "WHERE";
            } else {
                where = where + " AND ";
            }

            where = where + " (SyncRowId > '" + syncOpId + "')";

        }

        if (this.getSyncItemLogTableName().equalsIgnoreCase("SyncItemLog")) {

            if (false == com.pelnevio.platform.helper.EwpSession.getSharedInstance().isPushSyncValue()) {
                if (!where.isEmpty()) {
                    where = where + " AND TableName <> 'PushNotificationReceiverDetail' ";
                } else {
                    where = where + " WHERE TableName <> 'PushNotificationReceiverDetail' ";
                }
            }
        }

        // Keeps only SyncChatAction rows, or ChatMessageReceiver rows whose logged column is
        // ReadDate or a non-empty DeliveryDate. The else branch supplies WHERE when no earlier
        // filter applied, for example with an empty clientId, syncOpId -1 and push sync on.
        if (!TextUtils.isEmpty(where)) {
            where += " And (  TableName = 'SyncChatAction' OR  "
                + "( TableName = 'ChatMessageReceiver' And ((ColName = 'DeliveryDate' And ColValue <> '' And  ColValue Is Not NULL)  OR ColName = 'ReadDate') ))"
                + " ";
        } else {
            where += " WHERE ( TableName = 'SyncChatAction' OR  "
                + "( TableName = 'ChatMessageReceiver' And ((ColName = 'DeliveryDate' And ColValue <> '' And  ColValue Is Not NULL)  OR ColName = 'ReadDate') ))"
                + " ";
        }

        // LIMIT 1 turns the query into an existence test.
        String sql = "SELECT * From " + this.getSyncItemLogTableName() + " " + where + " LIMIT 1 ";

        Log.v("SyncFlow", sql);

        // A failure inside SqlUtils.recordExists is printed and reported as false, so a query
        // error reads as nothing to sync.
        try {
            return SqlUtils.recordExists(sql);
        } catch (EwpException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Returns the parsed ModifiedDate of the first row whose column equals rowId. It returns null
     * when no row matches, the value is NULL or Utils.dateFromString yields null. Because it calls
     * db directly, a null cursor also gives null instead of an exception.
     */
    public Date getModifiedDateForRecord(String tableName, String columnName, String rowId) {

        String sql = "SELECT ModifiedDate FROM " + tableName + " WHERE (" + columnName + ") = ('" + rowId + "')";

        Date modDate = null;
        Cursor cur = db.executeQuery(sql, null);
        if (cur != null) {
            if (cur.moveToNext()) {
                String entityCreatedTime = cur.getString(cur.getColumnIndex("ModifiedDate"));
                if (entityCreatedTime != null) {
                    entityCreatedTime = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(entityCreatedTime);
                    Date dt = Utils.dateFromString(entityCreatedTime, true, true);
                    if (dt != null)
                        modDate = dt;
                }
            }
            cur.close();
        }

        return modDate;
    }

    /**
     * Matches rowId exactly as given, with no lower-casing, unlike executeUpdateQuery and
     * executeDeleteQuery.
     */
    public boolean recordExists(String tableName, String columnName, String rowId) throws EwpException {
        String sql = "SELECT * FROM " + tableName + " WHERE (" + columnName + ") = ('" + rowId + "')";

        return SqlUtils.recordExists(sql, db);
    }

    /**
     * Every column of the op is written, including the primary key. If colValues also holds
     * pkName, its map value replaces the pkValue put first, since ContentValues keeps one value
     * per key.
     */
    public ContentValues generateContentValuesForInsert(String tableName, String pkName, String pkValue, Map<String, String> colValues) {

        ContentValues values = new ContentValues();

        values.put(pkName, pkValue);

        for (String colName : colValues.keySet()) {
            String colValue = colValues.get(colName);
            // For ChatMessageReceiver.DeliveryDate (table and column matched ignoring case), an
            // empty string also becomes SQL NULL. So DeliveryDate "" stores NULL there, while the
            // same pair on any other table stores an empty string.
            if (tableName.equalsIgnoreCase("ChatMessageReceiver") && colName.equalsIgnoreCase("DeliveryDate")) {
                if ("~NULL~".equals(colValue) || TextUtils.isEmpty(colValue)) {
                    colValue = null;
                }
            } else {
                // Elsewhere, only the exact text returned by nullValue() becomes NULL; an empty
                // string stays an empty string.
                if ("~NULL~".equals(colValue))
                    colValue = null;
            }
            values.put(colName, colValue);
        }

        return values;
    }

    /**
     * Applies the same sentinel rule as inserts but drops the key column. That column is compared
     * with equals, so a map key that differs from pkName only in case, such as taskid against
     * TaskId, stays in the SET list.
     */
    public ContentValues generateContentValuesForUpdate(String pkName, Map<String, String> colValues) {

        ContentValues values = new ContentValues();

        for (String colName : colValues.keySet()) {
            String colValue = colValues.get(colName);
            if ("~NULL~".equals(colValue))
                colValue = null;

            if (!colName.equals(pkName)) {
                values.put(colName, colValue);
            }
        }

        return values;
    }

    /**
     * Delegates with the op's table and key; this only builds the text and does not run it.
     */
    public String generateDELETEStatement(SyncOp op) {
        return generateDELETEStatement(op.getTableName(), op.getPkName(), op.getPkValue());
    }

    /**
     * The key value is quoted as given, without the lower-casing that executeDeleteQuery applies.
     */
    public String generateDELETEStatement(String tableName, String pkName, String pkValue) {
        return "DELETE  " + tableName + " WHERE (" + pkName + ")=('" + pkValue + "')";
    }

    /**
     * True when the log holds at least one row whose OpType, TableName, PKName and PKValue all
     * equal the arguments.
     */
    public boolean syncItemExistsForOp(String opType, String tableName, String pkName, String pkValue, String clientId) throws EwpException {

        String where = "(OpType)=('" + opType + "') " + "AND (TableName)=('" + tableName + "') " + "AND (PKName)=('" + pkName + "') " + "AND (PKValue)=('" + pkValue + "')";

        String sql = "SELECT * FROM " + this.getSyncItemLogTableName() + " WHERE " + where;
        return SqlUtils.recordExists(sql);
    }

    /**
     * Reads every matching log row in ascending RowId order and keeps overwriting, so the result
     * is the DeviceId of the match with the highest RowId. For example, rows 3 (d1) and 7 (d2)
     * give d2. Returns null when nothing matches.
     */
    public String syncItemDeviceIdForOp(String opType, String tableName, String pkName, String pkValue) throws EwpException {

        String where = "(OpType)=('" + opType + "') " + "AND (TableName)=('" + tableName + "') " + "AND (PKName)=('" + pkName + "') " + "AND (PKValue)=('" + pkValue + "')";

        String sql = "SELECT * FROM " + this.getSyncItemLogTableName() + "  WHERE " + where + " ORDER BY RowId ASC";
        Cursor cursor = executeQuery(sql);

        String clientId = null;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                clientId = cursor.getString(cursor.getColumnIndex("DeviceId"));
            }
            cursor.close();
        }

        return clientId;
    }

    /**
     * Parses ReceiveSyncTime of the device's SyncTimeLog row when receiving is true, otherwise
     * SendSyncTime. Returns null when the row is missing or the text does not parse; because it
     * goes to db directly, a null cursor also gives null.
     */
    public Date getLastSyncTime(String clientId, boolean receiving) {

        String sql = "SELECT * FROM  " + this.getSyncTimeLogTableName() + "  WHERE (DeviceId) = ('" + clientId + "')";
        Date syncTime = null;
        Cursor cursor = db.executeQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String columnName = receiving ? "ReceiveSyncTime" : "SendSyncTime";
                final int columnIndex = cursor.getColumnIndex(columnName);
                String timeString = cursor.getString(columnIndex);
                timeString = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(timeString);
                Date synctime = Utils.dateFromString(timeString, true, true);
                if (synctime != null)
                    syncTime = synctime;
                cursor.close();
            }
        }

        return syncTime;
    }

    /**
     * Returns ReceiveRowId or SendRowId of the device's row as a long. A missing row or empty
     * value gives 0, and non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public long getLastSyncId(String clientId, boolean receiving) {

        String sql = "SELECT * FROM  SyncTimeLog  WHERE DeviceId = '" + clientId + "'";
        Cursor cursor = db.executeQuery(sql, null);

        long syncId = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String columnName = receiving ? "ReceiveRowId" : "SendRowId";
                final int columnIndex = cursor.getColumnIndex(columnName);
                String syncIdAsString = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(syncIdAsString)) {
                    syncId = Long.valueOf(syncIdAsString);
                } else {
                    cursor.close();
                }
            }
        }

        return syncId;
    }

    /**
     * Stores the time in the column chosen by receiving; a null syncTime stores an empty string.
     */
    public boolean updateSyncTime(String clientId, Date syncTime, boolean receiving) throws EwpException {

        String time = "";

        if (syncTime != null) {
            time = Utils.dateAsStringWithoutUTC(syncTime);
        }


        String sql = null;


        // For an existing device row, only the chosen column changes. Otherwise a new row gets a
        // random UUID as RowId, the time in the chosen column and the text 0 in the other. For
        // example, receiving true writes ReceiveSyncTime=time and SendSyncTime='0'.
        if (SqlUtils.recordExists("SELECT * FROM " + this.getSyncTimeLogTableName() + " WHERE (DeviceId) = ('" + clientId + "')", db)) {
            String timeCol = receiving ? "ReceiveSyncTime" : "SendSyncTime";

            sql = "UPDATE " + this.getSyncTimeLogTableName() + " SET " + timeCol + " = '" + time + "' WHERE (DeviceId) = ('" + clientId + "')";
        } else {


            UUID uuid = UUID.randomUUID();

            sql = receiving ? "INSERT INTO " + this.getSyncTimeLogTableName() + " (RowId, DeviceId, ReceiveSyncTime, SendSyncTime) VALUES ('" + uuid.toString() + "', '" + clientId + "', '" + time + "', '" + "0" + "')" :
                "INSERT INTO " + this.getSyncTimeLogTableName() + " (RowId, DeviceId, ReceiveSyncTime, SendSyncTime) VALUES ('" + uuid + "', '" + clientId + "', '" + "0" +"', '" + time + "')";
        }

        // Returns the boolean from executeStatements, not a row count.
        return db.executeStatements(sql);

    }

    /**
     * Only updates an existing device row and never inserts one, so the row-id watermark is kept
     * only after updateSyncTime has created that row. With no row, nothing is written and the
     * method still returns true.
     */
    public boolean updateSyncRowId(String clientId, String syncRowId, boolean receiving) throws EwpException {

        String rowId = syncRowId;
        // A null id is stored as the empty string, which getLastSyncId later reads back as 0.
        if (TextUtils.isEmpty(rowId))
            rowId = "";

        String sql = null;
        boolean updated = true;

        if (SqlUtils.recordExists("SELECT * FROM SyncTimeLog WHERE (DeviceId) = ('" + clientId + "')", db)) {
            String rowIdCol = receiving ? "ReceiveRowId " : "SendRowId ";
            sql = "UPDATE SyncTimeLog SET " + rowIdCol + " = '" + rowId + "' WHERE (DeviceId) = ('" + clientId + "')";
            updated = db.executeStatements(sql);
        }

        return updated;
    }

    /**
     * Reads DeviceId from the SyncTriggerData row keyed IdData and returns the empty string when
     * that row is absent.
     */
    public String getTriggerDeviceId() {
        String clientId = "";

        String sql = "SELECT * FROM SyncTriggerData WHERE PK = 'IdData'";
        Cursor cursor = db.executeQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                clientId = cursor.getString(cursor.getColumnIndex("DeviceId"));
                cursor.close();
            }
        }

        return clientId;
    }

    /**
     * Updates the IdData row only. If that row does not exist, nothing is written and the result
     * of executeStatements is returned as it is.
     */
    public boolean setTriggerDeviceId(String clientId) {
        String sql = "UPDATE SyncTriggerData SET DeviceId = ('" + clientId + "') WHERE PK = 'IdData'";
        return db.executeStatements(sql);
    }

    /**
     * Looks up the local row for the op's key, with no lower-casing, and converts only the first
     * row into a SyncOp. Returns null when no row matches; because the cursor comes from db
     * directly, a null cursor also yields null.
     */
    public SyncOp getLatestLocalSyncOp(SyncOp op, String sourceId) throws EwpException {
        String whereClause = " WHERE (" + op.getPkName() + ") = ('" + op.getPkValue() + "')";
        String sql = "SELECT * FROM " + op.getTableName() + whereClause;

        Cursor cursor = db.executeQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                return setAndGetColumnValue(cursor, op, sourceId);
            }

        }
        return null;
    }

    /**
     * Builds one SyncItem per column of the current row, each stamped with the op's table, key,
     * transaction id and op type, and with sourceId as DeviceId. Columns named version or
     * WorkingHours, in any case, are skipped, so columns TaskId, Title and Version give two items.
     */
    private SyncOp setAndGetColumnValue(Cursor cursor, SyncOp op, String sourceId) {

        int count = cursor.getColumnCount();
        String colValue;
        SyncOp syncOp = new SyncOp();
        syncOp.setSyncTransactionId(op.getSyncTransactionId());
        List<String> colList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            String colName = cursor.getColumnName(i);

            if ("version".equals(colName.toLowerCase())) {
                continue;
            }

            if ("WorkingHours".toLowerCase().equals(colName.toLowerCase())) {
                continue;
            }

            SyncItem item = new SyncItem();
            item.setDeviceId(sourceId);
            item.setTableName(op.getTableName());
            item.setPkName(op.getPkName());
            item.setPkValue(op.getPkValue());
            item.setSyncTransactionId(op.getSyncTransactionId());
            item.setColName(colName);

            // SQL NULL is carried as the empty string, not as nullValue(), so the items built here
            // do not distinguish NULL from an empty value.
            colValue = cursor.getString(cursor.getColumnIndex(colName));
            if (colValue == null)
                colValue = "";

            item.setOpType(op.getOpType());
            item.setColValue(colValue);

            syncOp.addSyncItem(item);
        }

        return syncOp;
    }

    /**
     * Sentinel that the content-value builders and the chat receiver updates treat as SQL NULL. It
     * must match the ~NULL~ literals written there.
     */
    public static String nullValue() {
        return "~NULL~";
    }

    /**
     * Checks for a ChatMessageReceiver row with the op's ChatMessageId and ReceiverId. If either
     * is missing from the column map, it returns false without querying.
     */
    public boolean messageReceiverExists(SyncOp op) throws EwpException {

        boolean exists = false;
        String chatMsgId = op.getColumnValues().get("ChatMessageId");
        String receiverId = op.getColumnValues().get("ReceiverId");

        if (chatMsgId != null && receiverId != null) {
            String whereClause = "SELECT * FROM ChatMessageReceiver WHERE (ChatMessageId) = ('" + chatMsgId + "') And  (ReceiverId) = ('" + receiverId + "')  ";
            exists = SqlUtils.recordExists(whereClause, db);
        }

        return exists;
    }

    /**
     * Returns an UPDATE for the row matching the message and receiver pair that sets SenderId,
     * plus ReadDate when that value is neither empty nor the sentinel. Returns the empty string
     * unless ChatMessageId, ReceiverId and SenderId are all non-empty. For example, ReadDate
     * ~NULL~ yields a statement that sets SenderId only.
     */
    public String generateUpdateStatementMessageReceiverOnExists(SyncOp op) {
        String chatMsgId = op.getColumnValues().get("ChatMessageId");
        String receiverId = op.getColumnValues().get("ReceiverId");
        String senderId = op.getColumnValues().get("SenderId");
        String updateStatement = "";
        if (!TextUtils.isEmpty(chatMsgId) && !TextUtils.isEmpty(receiverId) && !TextUtils.isEmpty(senderId)) {
            String readDate = op.getColumnValues().get("ReadDate");

            boolean updateReadData = !TextUtils.isEmpty(readDate) && !readDate.equalsIgnoreCase(SyncSqlSupport.nullValue());
            updateStatement = "UPDATE ChatMessageReceiver SET " +
                " SenderId = '"+senderId+"'  "
                + (updateReadData ?
                ", ReadDate = '" + readDate + "' " : "")
                + " WHERE (ChatMessageId) = ('" +chatMsgId+ "') And  (ReceiverId) = ('" + receiverId + "')  ";
        }

        return updateStatement;
    }

    /**
     * Returns true when a PFNote already exists for the op's EntityId, EntityType and NoteType,
     * and in that case overwrites its Content with the incoming text. If any of the three keys is
     * missing, it returns false without a query.
     */
    public boolean updateNotesIfExists(SyncOp op) throws EwpException {

        boolean shouldUpdate = false;
        String entityId = op.getColumnValues().get("EntityId");
        String entityType = op.getColumnValues().get("EntityType");
        String noteType = op.getColumnValues().get("NoteType");

        if (entityId != null && entityType != null && noteType != null) {
            String query = "SELECT * FROM PFNote WHERE (EntityId) = ('" + entityId + "') And   (EntityType) = ('" + entityType + "') And   (NoteType) = ('" + noteType + "')   ";
            shouldUpdate = SqlUtils.recordExists(query, db);
            if (shouldUpdate) {
                String content = op.getColumnValues().get("Content");
                if (content != null) {
                    // Content passes through SqlUtils.applyEscapeSequence before it is quoted; the
                    // key values do not.
                    String updateQuery = "UPDATE PFNote SET Content = '" + SqlUtils.applyEscapeSequence(content) + "' "+
                        " WHERE (EntityId) = ('" + entityId + "')  And (EntityType) = ('" + entityType
                        + "') And   (NoteType) = ('" + noteType + "')   ";
                    executeNonQuery(updateQuery);
                } else {
                    executeNonQuery(query);
                }
            }
        }

        return shouldUpdate;
    }


    /**
     * Updates one ChatMessageReceiver row with the incoming dates. The returned tuple reports
     * whether a read date was applied and carries the op's ChatThreadId; the third slot is empty.
     */
    public Tuple.Tuple2<Boolean, String, String> updateMessageReceiverDeliveryReadDate(SyncOp op) {
        String chatMessageReceiverId = op.getPkValue();
        String modDate = Utils.stringFromDate(new Date());
        String readUpdateCond = "";
        boolean updateReadData = false;
        String readDate = op.getColumnValues().get("ReadDate");
        // A ReadDate that is empty or the sentinel adds nothing to the SET list and keeps the
        // first tuple value false.
        if (!TextUtils.isEmpty(readDate) && !readDate.equalsIgnoreCase(SyncSqlSupport.nullValue())) {
            updateReadData = true;
            readUpdateCond = ", ReadDate =  '" + readDate + "' ";
        }

        String deliveryDate = op.getColumnValues().get("DeliveryDate");
        String deliveryUpdateCond = "";
        if (!TextUtils.isEmpty(deliveryDate) && !deliveryDate.equalsIgnoreCase(SyncSqlSupport.nullValue())) {
            deliveryUpdateCond = ", DeliveryDate =  '" + deliveryDate + "' ";
        }

        String chatMessageId = op.getColumnValues().get("ChatMessageId");
        String receiverId = op.getColumnValues().get("ReceiverId");
        String threadId = op.getColumnValues().get("ChatThreadId");
        String condOnMessageId = "";
        // When both ChatMessageId and ReceiverId are present, the WHERE clause also matches the
        // row for that pair, so a local row stored under a different ChatMessageReceiverId is
        // updated too.
        if (!TextUtils.isEmpty(chatMessageId) && !TextUtils.isEmpty(receiverId)) {
            condOnMessageId = " OR ( (ChatMessageId) = ('" + chatMessageId + "')  AND (ReceiverId) = ('" + receiverId + "')  ) " +
                "  ";
        }

        String sql;
        // No statement runs unless at least one date was given, and ModifiedDate is set to now
        // whenever one does. For example, DeliveryDate set with ReadDate ~NULL~ updates
        // DeliveryDate and ModifiedDate and returns false first.
        if (!TextUtils.isEmpty(readUpdateCond) || !TextUtils.isEmpty(deliveryUpdateCond)) {
            sql = "UPDATE ChatMessageReceiver SET ModifiedDate = '" + modDate + "' " +
                " " + deliveryUpdateCond + " " +
                " " + readUpdateCond + " " +
                " WHERE (ChatMessageReceiverId) = ('" + chatMessageReceiverId + "') " +
                " " + condOnMessageId + " ";

            this.executeNonQuery(sql);
        }

        // The boolean is true whenever a usable ReadDate came in, whether or not the update
        // matched a row.
        return new Tuple.Tuple2<>(updateReadData, threadId, "");
    }

    //Chunking Chat Data------
    public Tuple1.Tuple3<String, String, String, String> getLastSyncChunkingTimeInfo(boolean sync) {
        // Reads FromSynTime, ToSyncTime, TotalRecRowCount and MoreData from the EDData row when
        // sync is true, otherwise from the ChatData row. All four come back as text, with MoreData
        // 1 mapped to true and any other non-null value to false.
        String sql = "SELECT FromSynTime, ToSyncTime, TotalRecRowCount, MoreData  FROM  SynChunkingInfo  "
            + (sync ? " where ChunkKey = '" + this.edChunkKey + "' " :
            " where ChunkKey = '" + this.chatChunkKey + "' ");

        Cursor cursor = db.executeQuery(sql, null);
        String fromTime = "";
        String syncTime = "";
        String totalRecRows = "0";
        String moreData = "";
        if (cursor != null) {
            // If several rows share the key, the values of the last row read win.
            while (cursor.moveToNext()) {
                String moreDataString = cursor.getString(3);
                if (moreDataString != null) {
                    if (moreDataString.equalsIgnoreCase("1")) {

                        moreData = "true";
                    } else {
                        moreData = "false";
                    }
                }

                // When MoreData is not 1, the method returns at once with the values collected so
                // far, which for the first row are empty times and total 0. A NULL MoreData leaves
                // the flag empty, and the stored times and total are still read.
                if (moreData.equalsIgnoreCase("false")) {

                    return new Tuple1.Tuple3<>(fromTime, syncTime, totalRecRows, moreData);
                }

                String from = cursor.getString(0);
                if (from != null) {
                    fromTime = from;
                }

                String to = cursor.getString(1);
                if (to != null) {
                    syncTime = to;
                }
                String totalRec = cursor.getString(2);
                if (totalRec != null) {
                    totalRecRows = totalRec;
                }
            }
            cursor.close();
        }

        return new Tuple1.Tuple3<>(fromTime, syncTime, totalRecRows, moreData);
    }

    /**
     * Writes the chunk window for the EDData or ChatData key with an UPDATE only, so the
     * SynChunkingInfo row for that key must already exist. A null moreData throws
     * NullPointerException on the first comparison.
     */
    public void addUpdateSyncChunkingTimeInfo(String fromSyncTime, String toSyncTime, String totalRecRowCount, String moreData, boolean sync) {

        String sql = "";
        // true or 1, in any case, is stored as 1 and everything else as 0. When no more data
        // remains, the total is forced to 0: ("a", "b", "250", "false", true) stores total 0 and
        // MoreData 0 in the EDData row.
        if (moreData.equalsIgnoreCase("true") || moreData.equalsIgnoreCase("1")) {
            moreData = "1";
        } else {
            moreData = "0";
        }

        if (!moreData.equalsIgnoreCase("1")) {
            totalRecRowCount = "0";
        }

        sql = "UPDATE SynChunkingInfo SET FromSynTime = '" + fromSyncTime + "' , ToSyncTime = '" + toSyncTime + "' , " +
            "TotalRecRowCount = '" + totalRecRowCount + "' , MoreData = '" + moreData + "' "
            + (sync ? " where ChunkKey = '" + this.edChunkKey + "' " :
            " where ChunkKey = '" + this.chatChunkKey + "' ");

        db.executeStatements(sql);

    }

    /**
     * Converts the count and flag to text and stores them. The returned tuple echoes the inputs,
     * so with moreData false and count 120 the table holds 0 while the tuple holds "120".
     */
    public Tuple1.Tuple3<String, String, String, Boolean> addUpdateSyncChunckInfo(String fromSyncTime, String toSyncTime, int totalRecRowCount, boolean moreData, boolean sync) {

        String updatedTotalRec = String.valueOf(totalRecRowCount);
        String updatedMoreData = moreData ? "1" : "0";

        addUpdateSyncChunkingTimeInfo(fromSyncTime, toSyncTime, updatedTotalRec, updatedMoreData, sync);

        return new Tuple1.Tuple3<String, String, String, Boolean>(fromSyncTime, toSyncTime, updatedTotalRec, moreData);
    }

    /**
     * Clears both times and zeroes the count and flag for the chosen key through the same UPDATE.
     */
    public void resetSyncChunckInfo(boolean sync) {
        String fromSyncTime = "";
        String toSyncTime = "";
        String totalRecordCount = "0";
        String moreData = "0";
        addUpdateSyncChunkingTimeInfo(fromSyncTime, toSyncTime, totalRecordCount, moreData, sync);

    }


    //Chunking Chat Data-----X

    public int generateINSERTStatement(String tableName, JSONObject jRow) {

        // Inserts the JSON object as one row of tableName through insertEntity and returns its
        // result narrowed to int. The keys SyncTransactionId and DeviceId, in any case, are
        // skipped.
        ContentValues values = new ContentValues();

        for (Iterator i = jRow.keys(); i.hasNext(); ) {
            String key = (String) i.next();

            try {
                if (key.equalsIgnoreCase("SyncTransactionId"))
                    continue;

                if (key.equalsIgnoreCase("DeviceId"))
                    continue;

                Object value = jRow.get(key);
                if (value == null || value == "") {
                    if (value == SyncSqlSupport.nullValue()) {
                        value = null;
                    }
                }

                // Each value is stored as its string form, with true and false (in any case)
                // turned into 1 and 0. A JSON null arrives as JSONObject.NULL, whose string form
                // is null, so the column receives that text.
                String stringValue = value.toString();
                if (stringValue.equalsIgnoreCase("true")) {
                    stringValue = "1";
                } else if (stringValue.equalsIgnoreCase("false")) {
                    stringValue = "0";
                }

                values.put(key, stringValue);

            } catch (JSONException e) {
            }
        }

        return (int) db.insertEntity(tableName, values);
    }

    /**
     * Routes a custom action op by its exact lowercase entity type: syncchataction goes to
     * handleEvent and syncaction to handleEDAction, and any other value is ignored. A null
     * entityType throws NullPointerException from the string switch, and an empty ActionType does
     * nothing.
     */
    public void handleCustomAction(SyncOp syncOp,String entityType) throws EwpException, JSONException {
        switch (entityType) {
            case "syncchataction": {
                String actionType = syncOp.getColumnValues().get("ActionType");

                if (!TextUtils.isEmpty(actionType)) {
                    handleEvent(syncOp, actionType);
                }

            }
            break;
            case "syncaction": {
                String actionType = syncOp.getColumnValues().get("ActionType");

                if (!TextUtils.isEmpty(actionType)) {
                    handleEDAction(syncOp, actionType);
                }

            }
            break;
        }

    }

    /**
     * The ActionType text is parsed as an int and used as an ordinal into
     * EDSyncActionType.values(), so reordering that enum changes which action a stored number
     * means. Non-numeric text throws NumberFormatException and an out-of-range number throws
     * ArrayIndexOutOfBoundsException.
     */
    private void handleEDAction(SyncOp syncOp, String actionType) throws EwpException, JSONException {
        if (TextUtils.isEmpty(actionType))
            return;

        int actionTypeIntValue = Integer.valueOf(actionType);
        EDSyncActionType actionTypeEnum = EDSyncActionType.values()[actionTypeIntValue];

        // JsonRow carries a different payload per action: a bare id, a cut-off compared with
        // CreatedDate, a comma list, a JSON object or a JSON array of Key/Value pairs. Every case
        // below does nothing when it is empty.
        String jRow = syncOp.getColumnValues().get("JsonRow");

        switch (actionTypeEnum) {
            case DELETE_UNREAD_NOTIFICATIONS: {
                if (!TextUtils.isEmpty(jRow)) {
                    // Removes every unread notification whose CreatedDate text sorts at or before
                    // the payload, so the payload must use the same text format as the stored
                    // dates.
                    String query = "Delete from UnReadNotifications where CreatedDate<= '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            case DELETE_UNREAD_NOTIFICATIONS_BY_ID: {
                if (!TextUtils.isEmpty(jRow)) {
                    String query = "Delete from UnReadNotifications where NotificationId = '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            // Each of these directory deletes removes only the row itself; rows in other tables
            // that refer to the id are left as they are.
            case DELETE_EMPLOYEE: {
                if (!TextUtils.isEmpty(jRow)) {
                    String query = "Delete from EDEmployee where EmployeeId = '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            case DELETE_TEAM: {
                if (!TextUtils.isEmpty(jRow)) {
                    String query = "Delete from EDTeam where TeamId = '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            case DELETE_DEPARTMENT: {
                if (!TextUtils.isEmpty(jRow)) {
                    String query = "Delete from EDDepartment where DepartmentId = '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            case DELETE_LOCATION: {
                if (!TextUtils.isEmpty(jRow)) {
                    String query = "Delete from EDLocation where LocationId = '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            // deleteTaskData removes the task together with its members, tags, stars, event log,
            // checklist and thumbnails.
            case DELETE_TASK: {
                if (!TextUtils.isEmpty(jRow)) {
                    deleteTaskData(jRow);
                }
            }
            break;
            case DELETE_POST: {
                if (!TextUtils.isEmpty(jRow)) {
                    String query = "Delete from ASPostMessage where PostMessageId = '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            // The payload is a full task graph, which insertTaskData inserts only when the task is
            // not already stored locally.
            case ADD_TASK_MEMBER: {
                if (!TextUtils.isEmpty(jRow)) {
                    insertTaskData(jRow);
                }
            }
            break;
            // The payload is an array of Key/Value pairs read by getDeleteTaskData, and the local
            // task is deleted only when RemoveTask is true or 1. For example, [{Key: TaskId,
            // Value: t1}, {Key: RemoveTask, Value: 1}] deletes t1, while a RemoveTask of 0 leaves
            // it.
            case REMOVE_TASK_MEMBER: {
                if (!TextUtils.isEmpty(jRow)) {
                    Tuple.Tuple2<String, String, String> taskTuple = getDeleteTaskData(jRow);
                    String t2 = taskTuple.getT2();
                    if (t2.equalsIgnoreCase("true") || t2.equalsIgnoreCase("1")) {
                        String taskId = taskTuple.getT1();
                        deleteTaskData(taskId);
                    }
                }
            }
            break;
            // Same rule as for a removed member: the whole task goes only when RemoveTask says so.
            case REMOVE_TASK_ENTITY: {
                if (!TextUtils.isEmpty(jRow)) {
                    Tuple.Tuple2<String, String, String> taskTuple = getDeleteTaskData(jRow);
                    String t2 = taskTuple.getT2();
                    if (t2.equalsIgnoreCase("true") || t2.equalsIgnoreCase("1")) {
                        String taskId = taskTuple.getT1();
                        deleteTaskData(taskId);
                    }
                }
            }
            break;
            // Inserts the employee only when EmployeeId is present and no EDEmployee row has it. A
            // missing EmployeeId key makes getString throw JSONException to the caller.
            case INVITED_EMPLOYEE: {
                if (!TextUtils.isEmpty(jRow)) {
                    JSONObject object=new JSONObject(jRow);
                    if(object!=null) {
                        String employeeId=object.getString("EmployeeId");
                        if (!TextUtils.isEmpty(employeeId)&& !this.recordExists("EDEmployee", "EmployeeId", employeeId)) {
                            this.insertEmployeeData(object);
                        }
                    }
                }
            }
            break;
            // Same guard for role links, keyed by RoleLinkingId in PFRoleLinking.
            case ADD_ROLE:{
                if (!TextUtils.isEmpty(jRow)) {
                    JSONObject object=new JSONObject(jRow);
                    if(object!=null) {
                        String roleLinkingId=object.getString("RoleLinkingId");
                        if (!TextUtils.isEmpty(roleLinkingId)&& !this.recordExists("PFRoleLinking", "RoleLinkingId", roleLinkingId)) {
                            this.insertRoleData(object);
                        }
                    }
                }
            }
            break;
            // Deletes the module's app-tour rows only when DeviceType equals the Android requester
            // id, Module is not 0 and a row for it exists. getInt throws when Module or DeviceType
            // is missing or cannot be read as a number.
            case APP_TOUR_STATE_DELETE:{
                if (!TextUtils.isEmpty(jRow)) {
                    JSONObject object=new JSONObject(jRow);
                    if(object!=null) {
                        int module=object.getInt("Module");
                        int deviceType=object.getInt("DeviceType");
                        if (deviceType == RequesterType.ANDROID.getId() && module != 0 && this.recordExists("PFAppTourState", "Module", String.valueOf(module))) {
                            this.deleteAppTourStateRow(module);
                        }
                    }
                }
            }
            break;
            // deleteDocumentData removes the document together with its stars, users, thumbnails
            // and folder links.
            case DELETE_DOCUMENT:{
                if (!TextUtils.isEmpty(jRow)) {
                    deleteDocumentData(jRow);
                }
            }
            break;
            // The payload is a comma-separated list of folder ids, split without trimming, so a
            // list written as a, b yields the second id with a leading space.
            case DELETE_FOLDER:{
                if (!TextUtils.isEmpty(jRow)) {
                    List<String> folderIds=new ArrayList<>(Arrays.asList(jRow.split(",")));
                    deleteFolderData(folderIds);
                }
            }
            break;
            // Removes the single version row; the document row itself stays.
            case DELETE_DOCUMENT_VERSION:{
                if (!TextUtils.isEmpty(jRow)) {
                    String query = "Delete from DMDocumentVersion where DocumentVersionId = '" + jRow + "' ";
                    executeNonQuery(query);
                }
            }
            break;
            // A new link is inserted through insertDocumentFolderLinkingData. An existing link
            // created by someone other than the session user gets its FolderId set to
            // Utils.emptyUUIDString(), the value the insert path also uses for such links. An
            // existing link created by the session user is left unchanged.
            case ADD_DOCUMENT_LINKING:{
                if (!TextUtils.isEmpty(jRow)) {
                    JSONObject object=new JSONObject(jRow);
                    if(object!=null) {
                        String linkingId = object.getString("DocumentFolderLinkingId");
                        if (!TextUtils.isEmpty(linkingId)) {
                            if (!this.recordExists("DMDocumentFolderLinking", "DocumentFolderLinkingId", linkingId)) {
                                this.insertDocumentFolderLinkingData(object);
                            }else{
                                String folderId=object.getString("FolderId");
                                String sharedDocUserId=object.getString("CreatedBy");
                                if (!TextUtils.isEmpty(sharedDocUserId) && !sharedDocUserId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())){
                                    String updateQuery="UPDATE DMDocumentFolderLinking SET FolderId = '" + Utils.emptyUUIDString() + "' where DocumentFolderLinkingId = '"+linkingId+"' ";
                                    executeNonQuery(updateQuery);
                                }
                            }
                        }
                    }
                }
            }
            // falls through
            case DELETE_DOCUMENT_USER:{
                // Deletes the DMDocumentUser row whose DocumentUserId equals the payload text.
                if (!TextUtils.isEmpty(jRow)){
                    String query="Delete From DMDocumentUser where DocumentUserId = '"+jRow+"' ";
                    executeNonQuery(query);
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Same ordinal parsing as handleEDAction, here into SyncActionType.values(). An ordinal that
     * matches none of the cases below changes nothing.
     */
    private void handleEvent(SyncOp syncOp, String actionType) throws EwpException, JSONException {
        int actionTypeIntValue = Integer.valueOf(actionType);
        SyncActionType actionTypeEnum = SyncActionType.values()[actionTypeIntValue];

        String jRow = syncOp.getColumnValues().get("JsonRow");

        switch (actionTypeEnum) {
            // Needs a ThreadId column value plus ChatThread and ChatThreadMemberList in the
            // payload. When no local ChatThread row has that id, it inserts the thread and each
            // member through generateINSERTStatement. It then broadcasts the thread id, its
            // ThreadType and the first member's ReceiverId. A thread already stored is left
            // untouched and nothing is broadcast.
            case ADD_NEW_THREAD: {
                try {
                    if (!TextUtils.isEmpty(jRow)) {
                        JSONObject object = new JSONObject(jRow);
                        if (object != null) {
                            String threadId = syncOp.getColumnValues().get("ThreadId");
                            if (!TextUtils.isEmpty(threadId)) {
                                JSONObject chatThreadObject = object.getJSONObject("ChatThread");
                                if (!this.recordExists("ChatThread", "ChatThreadId", threadId)) {
                                    if (chatThreadObject != null) {
                                        generateINSERTStatement("ChatThread", chatThreadObject);
                                        // getJSONArray throws when the list is absent, and
                                        // getJSONObject(0) below throws when it is empty. In both
                                        // cases the thread row inserted just before stays, and the
                                        // exception reaches the caller.
                                        JSONArray memberArray = object.getJSONArray("ChatThreadMemberList");
                                        if (memberArray != null) {
                                            for (int i = 0; i < memberArray.length(); i++) {
                                                JSONObject memberObject = memberArray.getJSONObject(i);
                                                generateINSERTStatement("ChatThreadMember", memberObject);
                                            }
                                        }

                                        Intent intent = new Intent();
                                        intent.setAction("com.galnelia.bizchat.utils.SyncNotifyReceiver");
                                        intent.putExtra("SyncChatAction", threadId);
                                        int threadType = (int) chatThreadObject.get("ThreadType");
                                        intent.putExtra("ThreadType", threadType);
                                        String receiverId = (String) memberArray.getJSONObject(0).get("ReceiverId");
                                        intent.putExtra("ReceiverId", receiverId);
                                        ContextHelper.getContext().sendBroadcast(intent);
                                    }


                                }
                            }
                        }
                    }
                } catch (Exception sqlException) {
                    // Prints the exception and rethrows it, so the caller still sees the original
                    // exception.
                    sqlException.printStackTrace();
                    throw sqlException;
                }
            }
            break;
            // Changes no local rows; it only broadcasts the thread id under SyncChatActionRemove.
            case LEAVE_FROM_THREAD: {
                String threadId = syncOp.getColumnValues().get("ThreadId");
                Intent intent = new Intent();
                intent.setAction("com.galnelia.bizchat.utils.SyncNotifyReceiver");
                intent.putExtra("SyncChatActionRemove", threadId);
                ContextHelper.getContext().sendBroadcast(intent);
            }
            break;
            // Marks one message: the payload gives ChatMessageId, ReceiverId, ReadDate and an
            // optional DeliveryDate, and ThreadId comes from the op's columns. Nothing runs unless
            // both ids and the thread id are non-empty.
            case MARK_READ_CHAT_MESSAGE: {
                try {
                    if (!TextUtils.isEmpty(jRow)) {
                        JSONObject object = new JSONObject(jRow);
                        if (object != null) {
                            String chatMessageId = object.getString("ChatMessageId");
                            String receiverId = object.getString("ReceiverId");
                            String readDate = object.getString("ReadDate");
                            String deliveryDate = "";
                            // On Android, getString on a JSON null returns the text null, so the
                            // isNull check keeps a null DeliveryDate empty. ReadDate has no such
                            // check, and getString throws if that key is absent.
                            if (!object.isNull("DeliveryDate")) {
                                deliveryDate = object.getString("DeliveryDate");
                            }

                            String chatThreadId = syncOp.getColumnValues().get("ThreadId");
                            if (!TextUtils.isEmpty(chatMessageId) && !TextUtils.isEmpty(receiverId) && !TextUtils.isEmpty(chatThreadId)) {
                                String innerUpdateReadCondition = "";
                                if (!TextUtils.isEmpty(readDate)) {
                                    innerUpdateReadCondition = " ReadDate =  '" + readDate + "' ";
                                }

                                String innerUpdateDeliveryCondition = "";
                                if (!TextUtils.isEmpty(deliveryDate)) {
                                    // The comma is added only when a ReadDate assignment precedes
                                    // it. ReadDate r with DeliveryDate d gives SET ReadDate = 'r'
                                    // , DeliveryDate = 'd', while DeliveryDate alone gives SET
                                    // DeliveryDate = 'd'.
                                    innerUpdateDeliveryCondition = (!innerUpdateReadCondition.equalsIgnoreCase("") ? ", DeliveryDate = '" + deliveryDate + "' " : " DeliveryDate = '" + deliveryDate + "' ");
                                }

                                if (!TextUtils.isEmpty(innerUpdateReadCondition) || !TextUtils.isEmpty(innerUpdateDeliveryCondition)) {
                                    String sqlUpdateQuery = "UPDATE ChatMessageReceiver SET " + innerUpdateReadCondition + " "
                                        + innerUpdateDeliveryCondition + " " + "where ReceiverId = '" + receiverId + "' AND ChatMessageId = '" + chatMessageId + "' ";

                                    // Recomputes the thread's UnreadCount from scratch: it counts
                                    // the receiver's rows in the thread with an empty or NULL
                                    // ReadDate whose message has MessageType 1 or 2. It runs after
                                    // the receiver update, so the count reflects the new ReadDate.
                                    String updateQuery = "UPDATE ChatThreadCache  SET UnreadCount = (SELECT Count(1) from ChatMessageReceiver cmr Inner Join ChatMessage cm On "
                                        + "cm.ChatMessageId = cmr.ChatMessageId where "
                                        + "cmr.ChatThreadId = '" + chatThreadId + "' And (cm.MessageType = 1 OR cm.MessageType = 2 ) And cmr.ReceiverId = '" + receiverId + "' AND "
                                        + " (ReadDate = '' OR ReadDate Is NULL) ) WHERE ThreadId = '" + chatThreadId + "' ";
                                    executeNonQuery(sqlUpdateQuery);
                                    executeNonQuery(updateQuery);
                                }
                            }
                        }
                    }
                } catch (Exception sqlException) {
                    sqlException.printStackTrace();
                    throw sqlException;
                }
            }
            break;
            // Uses only the first element of the payload array, which needs ChatThreadId,
            // ReceiverId and LastMsgSendDate. An empty array makes getJSONObject(0) throw, and the
            // exception is rethrown.
            case MARK_READ_THREAD_CHAT_MESSAGE: {
                try {
                    if (!TextUtils.isEmpty(jRow)) {
                        JSONArray array = new JSONArray(jRow);
                        if (array != null) {
                            JSONObject object = array.getJSONObject(0);
                            if (object != null) {
                                String chatThreadId = object.getString("ChatThreadId");
                                String receiverId = object.getString("ReceiverId");
                                String readDate = object.getString("ReadDate");
                                String deliveryDate = "";
                                if (!object.isNull("DeliveryDate")) {
                                    deliveryDate = object.getString("DeliveryDate");
                                }
                                String lastMsgSendDate = object.getString("LastMsgSendDate");
                                if (!TextUtils.isEmpty(chatThreadId) && !TextUtils.isEmpty(receiverId) && !TextUtils.isEmpty(lastMsgSendDate)) {
                                    String innerUpdateReadCondition = "";
                                    if (!TextUtils.isEmpty(readDate)) {
                                        innerUpdateReadCondition = " ReadDate =  '" + readDate + "' ";
                                    }

                                    String innerUpdateDeliveryCondition = "";
                                    if (!TextUtils.isEmpty(deliveryDate)) {
                                        innerUpdateDeliveryCondition = (!innerUpdateReadCondition.equalsIgnoreCase("") ? ", DeliveryDate = '" + deliveryDate + "' " : " DeliveryDate = '" + deliveryDate + "' ");
                                    }

                                    String updateQuery = "UPDATE ChatMessageReceiver SET " + innerUpdateReadCondition + " " + innerUpdateDeliveryCondition + " ";
                                    if (!TextUtils.isEmpty(innerUpdateReadCondition) || !TextUtils.isEmpty(innerUpdateDeliveryCondition)) {
                                        // Only receiver rows that are still unread are touched, so
                                        // earlier read dates are kept. The update is further
                                        // limited to messages of the thread whose CreatedDate text
                                        // sorts at or before LastMsgSendDate, and the DeliveryDate
                                        // assignment applies only to those same rows.
                                        String sqlUpdateQuery = updateQuery
                                            + "where ReceiverId = '" + receiverId + "' "
                                            + "AND ChatThreadId = '" + chatThreadId + "' "
                                            + "And (ReadDate IS NULL OR ReadDate = '') "
                                            + "And ChatMessageId in  (SELECT ChatMessageId from ChatMessage where ChatThreadId = '" + chatThreadId + "' And CreatedDate <= '" + lastMsgSendDate + "' ) ";

                                        // Recomputes the unread counter after the update, using
                                        // the same formula as for a single message.
                                        String innerQuery = "UPDATE ChatThreadCache  SET UnreadCount = (SELECT Count(1) from ChatMessageReceiver cmr Inner Join ChatMessage cm On "
                                            + "cm.ChatMessageId = cmr.ChatMessageId where "
                                            + "cmr.ChatThreadId = '" + chatThreadId + "' And (cm.MessageType = 1 OR cm.MessageType = 2 ) And cmr.ReceiverId = '" + receiverId + "' AND "
                                            + " (ReadDate = '' OR ReadDate Is NULL) ) WHERE ThreadId = '" + chatThreadId + "' ";

                                        executeNonQuery(sqlUpdateQuery);
                                        executeNonQuery(innerQuery);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception sqlException) {
                    sqlException.printStackTrace();
                    throw sqlException;
                }

            }
            break;
            // Applies the thread rule to each element of the array in order. An exception on one
            // element stops the loop and is rethrown, after the earlier elements' updates have
            // already run.
            case MARK_READ_MULTIPLE_THREAD_CHAT_MESSAGE: {
                try {
                    if (!TextUtils.isEmpty(jRow)) {
                        JSONArray array = new JSONArray(jRow);
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                // Every field other than DeliveryDate is read with getString, so a
                                // missing key throws.
                                String chatThreadId = object.getString("ChatThreadId");
                                String receiverId = object.getString("ReceiverId");
                                String readDate = object.getString("ReadDate");
                                String deliveryDate = "";
                                if (!object.isNull("DeliveryDate")) {
                                    deliveryDate = object.getString("DeliveryDate");
                                }
                                String lastMsgSendDate = object.getString("LastMsgSendDate");
                                if (!TextUtils.isEmpty(chatThreadId) && !TextUtils.isEmpty(receiverId) && !TextUtils.isEmpty(lastMsgSendDate)) {
                                    String innerUpdateReadCondition = "";
                                    if (!TextUtils.isEmpty(readDate)) {
                                        innerUpdateReadCondition = " ReadDate =  '" + readDate + "' ";
                                    }

                                    String innerUpdateDeliveryCondition = "";
                                    if (!TextUtils.isEmpty(deliveryDate)) {
                                        innerUpdateDeliveryCondition = (!innerUpdateReadCondition.equalsIgnoreCase("") ? ", DeliveryDate = '" + deliveryDate + "' " : " DeliveryDate = '" + deliveryDate + "' ");
                                    }

                                    String updateQuery = "UPDATE ChatMessageReceiver SET " + innerUpdateReadCondition + " " + innerUpdateDeliveryCondition + " ";
                                    if (!TextUtils.isEmpty(innerUpdateReadCondition) || !TextUtils.isEmpty(innerUpdateDeliveryCondition)) {
                                        String sqlUpdateQuery = updateQuery
                                            + "where ReceiverId = '" + receiverId + "' "
                                            + "AND ChatThreadId = '" + chatThreadId + "' "
                                            + "And (ReadDate IS NULL OR ReadDate = '') "
                                            + "And ChatMessageId in  (SELECT ChatMessageId from ChatMessage where ChatThreadId = '" + chatThreadId + "' And CreatedDate <= '" + lastMsgSendDate + "' ) ";

                                        String innerQuery = "UPDATE ChatThreadCache  SET UnreadCount = (SELECT Count(1) from ChatMessageReceiver cmr Inner Join ChatMessage cm On "
                                            + "cm.ChatMessageId = cmr.ChatMessageId where "
                                            + "cmr.ChatThreadId = '" + chatThreadId + "' And (cm.MessageType = 1 OR cm.MessageType = 2 ) And cmr.ReceiverId = '" + receiverId + "' AND "
                                            + " (ReadDate = '' OR ReadDate Is NULL) ) WHERE ThreadId = '" + chatThreadId + "' ";

                                        executeNonQuery(sqlUpdateQuery);
                                        executeNonQuery(innerQuery);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception sqlException) {
                    sqlException.printStackTrace();
                    throw sqlException;
                }
            }
            break;
            // Messages, receivers, thumbnails, markers and parent messages created at or before
            // LastMsgSendDate are deleted, and the composebar state is removed entirely. The
            // ChatThread and ChatThreadMember rows stay.
            case DELETE_THREAD: {
                try {
                    String deleteMsgDate = new JSONObject(syncOp.getColumnValues().get("JsonRow")).getString("LastMsgSendDate");
                    // ThreadId is read by wrapping the whole column map in a JSONObject. get
                    // throws JSONException when that key is absent, as does a missing or
                    // unparsable JsonRow.
                    String threadId = new JSONObject(syncOp.getColumnValues()).get("ThreadId").toString();

                    executeNonQuery("DELETE From ChatMessage Where ChatThreadId = '" + threadId + "' and CreatedDate <= '" + deleteMsgDate + "'");
                    executeNonQuery("DELETE From ChatMessageReceiver Where ChatThreadId = '" + threadId + "' and CreatedDate <= '" + deleteMsgDate + "'");
                    executeNonQuery("DELETE From ChatThumbnail Where ChatThreadId = '" + threadId + "' and CreatedDate <= '" + deleteMsgDate + "'");
                    executeNonQuery("DELETE From ChatMessageMarker Where ChatThreadId = '" + threadId + "' and CreatedDate <= '" + deleteMsgDate + "'");
                    executeNonQuery("Delete From ComposebarState Where SourceId = '" + threadId + "'");
                    executeNonQuery("DELETE From ChatParentMessage Where ChatThreadId = '" + threadId + "' and CreatedDate <= '" + deleteMsgDate + "'");
                    // The cache row's unread and earlier-message counts go to 0, and
                    // DeleteThreadDate records, in seven-digit form, the time TimeMapper maps from
                    // the current device time. isNotDeletedMessagePreviously compares later
                    // messages against this stamp.
                    executeNonQuery(
                        "UPDATE ChatThreadCache  SET unreadcount = 0, EarlierMsgCount = 0, " +
                            "DeleteThreadDate = '" + Utils.dateAsStringWithoutUTCForSevenDigit(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date())) + "' Where ThreadId = '" + threadId + "'"
                    );
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    throw jsonException;
                }
            }
        }
    }

    /**
     * Handles one pending thread id from the session per call, as addThreadDetail describes.
     */
    public void handleCustomThreadAction() throws EwpException {
        this.addThreadDetail();
    }

    /**
     * Handles one pending room id from the session per call.
     */
    public void handleCustomRoomAction() throws EwpException {
        this.addRoomDetail();
    }

    /**
     * Handles one pending document id from the session per call.
     */
    public void handleCustomDocumentAction() throws EwpException {
        this.addDocumentDetail();
    }

    /**
     * Writes a delivery date and a fresh ModifiedDate into the ChatMessageReceiver row keyed by
     * the op's primary key. When both ChatMessageId and ReceiverId are present in the op, it also
     * rewrites those two columns.
     */
    public void updateInsertReceiverDeliveryDate(SyncOp syncOp, String deliveryDate) {
        String modifiedDate = Utils.stringFromDate(new Date());
        // The passed date is replaced by the time TimeMapper maps from the device's UTC time
        // whenever DeviceToAccurateTimeMapperNew.isBaseTimeSet is true or the passed date is
        // empty. A caller's date therefore survives only when no base time is set, and in that
        // case a null deliveryDate throws NullPointerException from equals.
        if (DeviceToAccurateTimeMapperNew.isBaseTimeSet || deliveryDate.equals("")) {
            deliveryDate = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime())));
        }

        String chatMessageId = syncOp.getColumnValues().get("ChatMessageId");
        String receiverId = syncOp.getColumnValues().get("ReceiverId");
        String updateConditionOnMsgId = "";
        if (!TextUtils.isEmpty(chatMessageId) && !TextUtils.isEmpty(receiverId)) {
            updateConditionOnMsgId = ", ChatMessageId = '" + chatMessageId + "' , ReceiverId = '" + receiverId + "' ";
        }

        String query = "UPDATE ChatMessageReceiver SET DeliveryDate = '" + deliveryDate + "', " +
            "ModifiedDate = '" + modifiedDate + "' " + updateConditionOnMsgId + " where ChatMessageReceiverId = '" + syncOp.getPkValue() + "' ";
        this.executeNonQuery(query);
    }

    /**
     * Deletes the thread, its members, messages, receivers, thumbnails, mute settings, cache,
     * mentions, composebar state and parent messages. It also deletes the room's ChatRoomMember
     * rows when chatRoomAction is true. Nothing happens when no ChatThreadMember row has the room
     * id as ReceiverId, and the ChatRoom row itself is not deleted here.
     */
    public void deleteRoomDataForSync(String roommId, boolean chatRoomAction) throws EwpException {
        String threadId = this.getThreadIdFromRoomId(roommId);
        if (!TextUtils.isEmpty(threadId)) {
            String sql = "DELETE From ChatThread Where ChatThreadId = '" + threadId + "'";
            executeNonQuery(sql);

            sql = "DELETE From ChatThreadMember Where ChatThreadId = '" + threadId + "'";
            executeNonQuery(sql);

            sql = "DELETE From ChatMessage Where ChatThreadId = '" + threadId + "'";
            executeNonQuery(sql);

            sql = "DELETE From ChatMessageReceiver Where ChatThreadId = '" + threadId + "'";
            executeNonQuery(sql);

            sql = "DELETE From ChatThumbnail Where ChatThreadId = '" + threadId + "'";
            executeNonQuery(sql);

            sql = "DELETE From ChatMuteSetting  Where ChatThreadId = '" + threadId + "'";
            executeNonQuery(sql);

            sql = "DELETE From ChatThreadCache Where ThreadId = '" + threadId + "'";
            executeNonQuery(sql);

            sql = "DELETE From ChatMentionMember Where ChatThreadId = '" + threadId + "' ";
            executeNonQuery(sql);


            sql = "Delete From ComposebarState Where SourceId = '" + threadId + "'";
            executeNonQuery(sql);

            if (chatRoomAction) {
                sql = "DELETE From ChatRoomMember Where ChatRoomId = '" + roommId + "'";
                executeNonQuery(sql);
            }

            sql = "DELETE From ChatParentMessage Where ChatThreadId = '" + threadId + "'";
            executeNonQuery(sql);

        }
    }

    /**
     * Clears only the composebar state stored for the thread.
     */
    public void deleteDataFromThreadId(String threadId) throws EwpException {
        String sql = "";
        sql = "Delete From ComposebarState Where SourceId = '" + threadId + "'";
        executeNonQuery(sql);

    }

    /**
     * Looks up a ChatThreadMember row by its id and returns its ChatThreadId only when that
     * member's ReceiverId equals the session user id, ignoring case. Any other receiver, or no
     * row, gives the empty string.
     */
    public String getThreadId(String tid) throws EwpException {
        String threadId = "";
        String receiverId = "";
        Cursor cursor = null;
        String sql = "SELECT ChatThreadId, ReceiverId From ChatThreadMember Where ChatThreadMemberId = '" + tid + "'";
        cursor = db.executeQuery(sql, null);
        if (cursor != null)
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                threadId = cursor.getString(0);
                receiverId = cursor.getString(1);
            }

        cursor.close();

        String userId = EwpSession.getSharedInstance().getStringUserId();
        boolean isOwner = receiverId.equalsIgnoreCase(userId);

        if (isOwner) {
            return threadId;
        }

        return "";
    }

    /**
     * Returns the ChatThreadId of the first ChatThreadMember row whose ReceiverId is the room id,
     * or the empty string when none exists. A null roomId throws NullPointerException.
     */
    public String getThreadIdFromRoomId(String roomId) throws EwpException {
        String threadId = "";

        Cursor cursor = null;
        String sql = "Select ChatThreadId From ChatThreadMember Where ReceiverId = '" + roomId.toString() + "'";
        cursor = db.executeQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                threadId = cursor.getString(0);
            }
        }
        cursor.close();

        return threadId;
    }

    /**
     * Escapes the id with SqlUtils.applyEscapeSequence and applies LOWER to both sides, so the
     * match ignores letter case.
     */
    public boolean unreadMessageExists(String messageId) throws EwpException {

        String formattedMsgId = SqlUtils.applyEscapeSequence(messageId);

        String condition = "SELECT * FROM UnReadMessages WHERE " + " LOWER(MessageId) = LOWER('" + formattedMsgId + "') ";
        return SqlUtils.recordExists(condition);
    }

    /**
     * Returns false only when the op's thread has a DeleteThreadDate later than the message's
     * CreatedDate. A missing CreatedDate or ChatThreadId, or a thread without a stamp, gives true.
     */
    public boolean isNotDeletedMessagePreviously(SyncOp syncOp) throws EwpException {

        String createdDate = syncOp.getColumnValues().get("CreatedDate");
        String threadId = syncOp.getColumnValues().get("ChatThreadId");

        if (!TextUtils.isEmpty(createdDate) && !TextUtils.isEmpty(threadId)) {
            String condition = "SELECT ThreadId from ChatThreadCache Where (DeleteThreadDate <> '' And DeleteThreadDate IS NOT NULL And '" + createdDate + "' > DeleteThreadDate) And ThreadId = '" + threadId + "' ";
            boolean recordExist = SqlUtils.recordExists(condition);
            // A message created after the thread's deletion date was not deleted
            if (!recordExist) {
                // When the text test finds no later-dated match, both values are parsed with
                // Utils.dateFromStringForSevenDigit and compared as dates, so the result does not
                // rest on text order alone. Equal times count as not deleted; a message created
                // two seconds before the stamp gives false.
                String sql = "SELECT DeleteThreadDate  from ChatThreadCache Where ThreadId = '" + threadId + "' ";
                Cursor cursor = executeQuery(sql);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String deleteDate = cursor.getString(0);
                            if (!TextUtils.isEmpty(deleteDate)) {
                                Date dltDate = Utils.dateFromStringForSevenDigit(deleteDate, false, false);
                                Date crtdDate = Utils.dateFromStringForSevenDigit(createdDate, false, false);
                                if (crtdDate.before(dltDate)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Joins the room to its ChatThreadMember rows of the chat-room receiver type and then to
     * ChatThread, so the first tuple value is true only when the thread row itself exists. The
     * second value holds the last non-empty thread id found, and the third is empty.
     */
    public Tuple.Tuple2<Boolean, String, String> isRoomAndThreadExist(String roomId) throws EwpException {
        String sql = "SELECT cr.ChatRoomId, ctm.ChatThreadId "
            + "From ChatRoom cr Inner Join ChatThreadMember ctm on "
            + "ctm.ReceiverType = '" + ReceiverType.CHAT_ROOM.getId() + "' "
            + "And ctm.ReceiverId = cr.ChatRoomId  Inner Join ChatThread ct on ct.ChatThreadId = ctm.ChatThreadId where cr.ChatRoomId = '" + roomId + "' ";
        String threadId = "";

        Cursor cursor = executeQuery(sql);

        boolean threadExists = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(1);
                    if (!TextUtils.isEmpty(value)) {
                        threadExists = true;
                        threadId = value;
                    }
                }
            }
        }

        return new Tuple.Tuple2<>(threadExists, threadId, "");
    }

    /**
     * Checks membership through each ChatRoomMember row. MemberType 1 matches the user's
     * EDEmployee row by UserId, 5 by DepartmentId and 6 by LocationId, while 3 matches through
     * EDTeamMember. The CASE yields SQLite's 1 or 0 per row, and any 1 or true makes the user
     * active. For example, a type 5 member whose MemberId is the user's DepartmentId returns true.
     */
    public boolean isUserActiveInRoom(String userId, String roomId) throws EwpException {
        String sql = " Select distinct CASE "
            + "WHEN crm.MemberType = 1 OR crm.MemberType = 5 OR crm.MemberType = 6 Then "
            + "emp.Employeeid Is Not NULL  "
            + "ELSE etm.Employeeid Is Not NULL END As IsJoinRoom "
            + "From ChatRoom cr  "
            + "LEFT Join ChatRoomMember AS crm ON crm.ChatRoomId = cr.ChatRoomId  "
            + "Left Join EDEmployee emp ON emp.UserId = '" + userId + "' And "
            + " ( "
            + "(crm.MemberType = 1 And emp.UserId = crm.MemberId) OR "
            + "(emp.DepartmentId = crm.MemberId AND crm.MemberType = 5)  "
            + "OR (emp.LocationId = crm.MemberId AND crm.MemberType = 6) "
            + ") "
            + " Left Join EDTeamMember AS tm ON tm.TeamId = crm.MemberId AND crm.MemberType = 3  "
            + "Left Join EDEmployee AS etm ON etm.UserId = '" + userId + "' And etm.EmployeeId = tm.EmployeeId  "
            + "where cr.chatRoomId = '" + roomId + "'";

        boolean isUserActive = false;
        Cursor cursor = executeQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String value = cursor.getString(0);
                if (!TextUtils.isEmpty(value)) {
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
                        isUserActive = true;
                        break;
                    }
                }
            }
        }
        return isUserActive;
    }

    /**
     * Stores the text 0 in EarlierMsgCount of the thread's cache row.
     */
    public void setThreadEarlierMessageCountAsZero(String threadId) {
        String query = "UPDATE ChatThreadCache SET EarlierMsgCount = '0' Where  ThreadId = '" + threadId + "' ";

        executeNonQuery(query);

    }

    /**
     * Inserts a full task graph only when TaskId is non-empty and TMTask has no such row: the task
     * first, then members, checklist items, thumbnails and event logs, in that order. All four
     * arrays are required, since getJSONArray throws when one is absent and leaves the rows
     * inserted so far. The per-row inserts swallow their own errors, so one bad member does not
     * stop the rest.
     */
    public void insertTaskData(String jsonString) throws EwpException, JSONException {

        try {
            if(!TextUtils.isEmpty(jsonString)) {
                JSONObject rootObject=new JSONObject(jsonString);
                if (rootObject != null) {
                    JSONObject taskDetailObject = rootObject.getJSONObject("TaskDetail");
                    if (taskDetailObject != null) {
                        String taskId = taskDetailObject.getString("TaskId");
                        if (!TextUtils.isEmpty(taskId) && !this.recordExists("TMTask", "TaskId", taskId)){
                            this.insertIntoTaskDetail(taskDetailObject);

                            JSONArray taskMembersArray = rootObject.getJSONArray("TaskMembers");
                            if (taskMembersArray != null) {
                                for (int i = 0; i < taskMembersArray.length(); i++) {
                                    JSONObject memberObject = taskMembersArray.getJSONObject(i);
                                    this.insertIntoTaskMember(memberObject);
                                }
                            }

                            JSONArray taskCheckListItemsArray = rootObject.getJSONArray("TaskCheckListItems");
                            if (taskCheckListItemsArray != null) {
                                for (int i = 0; i < taskCheckListItemsArray.length(); i++) {
                                    JSONObject checkListItemObject = taskCheckListItemsArray.getJSONObject(i);
                                    this.insertIntoTaskCheckList(checkListItemObject);
                                }
                            }

                            JSONArray taskThumbnailModelList = rootObject.getJSONArray("TaskThumbnailModelList");
                            if (taskThumbnailModelList != null) {
                                for (int i = 0; i < taskThumbnailModelList.length(); i++) {
                                    JSONObject thumbnailObject = taskThumbnailModelList.getJSONObject(i);
                                    this.insertIntoPFThumbnail(thumbnailObject);
                                }
                            }

                            JSONArray taskEventLogList = rootObject.getJSONArray("TaskEventLogList");
                            if (taskEventLogList != null) {
                                for (int i = 0; i < taskEventLogList.length(); i++) {
                                    JSONObject eventLogObject = taskEventLogList.getJSONObject(i);
                                    this.insertIntoTaskEventLog(eventLogObject);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Inserts by position, so the values follow the table's column order: id, title, description,
     * type, status, priority, start, due, completion, owner, default chat room, checklist flag,
     * CreatedDate, session user, ModifiedDate, session user, tenant, a single space and an empty
     * string. INSERT OR REPLACE replaces any row that conflicts on a unique key. Returns the
     * changed-row count, or -1 when any exception is raised.
     */
    public int insertIntoTaskDetail(JSONObject taskDetailObject) {
        try {
            String taskId = taskDetailObject.getString("TaskId");
            // sqlEscapeString adds the surrounding quotes and doubles inner ones, so O'Neil
            // becomes 'O''Neil'; that is why these two values are concatenated without extra
            // quotes.
            String title = DatabaseUtils.sqlEscapeString(taskDetailObject.getString("Title"));
            String description = DatabaseUtils.sqlEscapeString(taskDetailObject.getString("Description"));
            String ownerId = taskDetailObject.getString("OwnerId");
            String taskType = taskDetailObject.getString("TaskType");
            String status = taskDetailObject.getString("Status");
            String priority = taskDetailObject.getString("Priority");
            // Boolean fields are stored as 1 or 0, and getBoolean throws when the key is missing
            // or is not a boolean or the text true or false.
            String chkList = taskDetailObject.getBoolean("CheckList")?"1":"0";
            String defaultChatRoomId = taskDetailObject.getString("DefaultChatRoomId");
            String dueDate = Utils.removeZFromDate(taskDetailObject.getString("DueDate"));
            String startDate = Utils.removeZFromDate(taskDetailObject.getString("StartDate"));
            String completionDate = Utils.removeZFromDate(taskDetailObject.getString("CompletionDate"));
            String modifiedDate = Utils.removeZFromDate(taskDetailObject.getString("ModifiedDate"));
            String createdDate = Utils.removeZFromDate(taskDetailObject.getString("CreatedDate"));

            String sql = "Insert or Replace into TMTask values(";
            sql = sql + "'" + taskId + "'," + title + "," + description + ",'" + taskType + "','" + status + "','" + priority + "','" + startDate + "','" + dueDate + "','" + completionDate + "','" + ownerId + "','" + defaultChatRoomId + "','" + chkList + "','" + createdDate + "','" + EwpSession.getSharedInstance().getUserId().toString() + "','" + modifiedDate + "','" + EwpSession.getSharedInstance().getUserId().toString() + "','" + EwpSession.getSharedInstance().getTenantId().toString() + "',' ',''" + ")";
            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Builds fourteen positional values for TMTaskMember. TaskMemberModifiedDate fills both date
     * slots and the session user id fills both user slots. Returns the changed-row count, or -1 on
     * any exception.
     */
    public int insertIntoTaskMember(JSONObject taskMemberObject) {
        try {
            String taskMemberId = taskMemberObject.getString("TaskMemberId");
            String taskId = taskMemberObject.getString("TaskId");
            String memberId = taskMemberObject.getString("MemberId");
            String memberType = taskMemberObject.getString("MemberType");
            String assignedTo = taskMemberObject.getBoolean("AssignedTo")?"1":"0";
            String owner = taskMemberObject.getBoolean("Owner")?"1":"0";
            String deleted = taskMemberObject.getString("Deleted");
            String memberModifiedDate = Utils.removeZFromDate(taskMemberObject.getString("TaskMemberModifiedDate"));

            String sql = "Insert or Replace into TMTaskMember values(";
            sql = sql + "'" + taskMemberId + "','" + taskId + "','" + memberId + "','" + memberType + "','" + assignedTo + "','" + owner + "','" + deleted + "','" + memberModifiedDate + "','" +EwpSession.getSharedInstance().getUserId().toString()+"','"+memberModifiedDate+"','"+EwpSession.getSharedInstance().getUserId().toString()+"','"+EwpSession.getSharedInstance().getTenantId().toString()+"',' ',''"+")";

            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Builds thirteen positional values, with the checked flag placed before SortOrder and
     * ModifiedDate filling both date slots after CompletedDate. Title is escaped with
     * sqlEscapeString.
     */
    public int insertIntoTaskCheckList(JSONObject taskCheckListItemObject) {
        try {
            String checklistId = taskCheckListItemObject.getString("TaskCheckListItemId");
            String taskId = taskCheckListItemObject.getString("TaskId");
            String title = DatabaseUtils.sqlEscapeString(taskCheckListItemObject.getString("Title"));
            String sortOrder = taskCheckListItemObject.getString("SortOrder");
            String checked = taskCheckListItemObject.getBoolean("Checked")?"1":"0";
            String completedDate = Utils.removeZFromDate(taskCheckListItemObject.getString("CompletedDate"));
            String modifiedDate = Utils.removeZFromDate(taskCheckListItemObject.getString("ModifiedDate"));

            String sql = "Insert or Replace into TMTaskCheckListItem values(";
            sql = sql + "'" + checklistId + "','" + taskId + "'," + title + ",'" + checked + "','" + sortOrder + "','" + completedDate + "','" + modifiedDate + "','" +EwpSession.getSharedInstance().getUserId().toString()+"','"+modifiedDate+"','"+EwpSession.getSharedInstance().getUserId().toString()+"','"+EwpSession.getSharedInstance().getTenantId().toString()+"',' ',''"+")";

            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Builds eighteen positional values, with ThumbnailModifiedDate filling both date slots. The
     * extension is the text from the last dot of DocumentFileName, so report.final.pdf gives .pdf
     * and a name without a dot gives an empty string.
     */
    public int insertIntoPFThumbnail(JSONObject thumbnailObject) {
        try {
            String ownerEntityType = thumbnailObject.getString("OwnerEntityType");
            String ownerEntityId = thumbnailObject.getString("OwnerEntityId");
            String thumbnailId = thumbnailObject.getString("ThumbnailId");
            String filesize = thumbnailObject.getString("ThumbnailFileSizeInKB");
            String height = thumbnailObject.getString("ReqThumbnailHeight");
            String width = thumbnailObject.getString("ReqThumbnailWidth");
            String duration = thumbnailObject.getString("Duration");
            String mediatype = thumbnailObject.getString("MediaType");
            String docfilename = thumbnailObject.getString("DocumentFileName");
            String filename = thumbnailObject.getString("ThumbnailFileName");
            String documentId = thumbnailObject.getString("DocumentId");
            String createdDate = Utils.removeZFromDate(thumbnailObject.getString("ThumbnailModifiedDate"));
            String extension = "";
            if(!TextUtils.isEmpty(docfilename)){
                if (docfilename.contains(".")) {
                    extension = docfilename.substring(docfilename.lastIndexOf("."));
                }
            }

            String sql = "Insert or Replace into PFThumbnail values(";
            sql = sql + "'" + thumbnailId + "','" + ownerEntityType + "','" + ownerEntityId + "','" + filename + "','" + extension + "','" + filesize + "','" + height + "','" + width + "','" + EwpSession.getSharedInstance().getTenantId().toString() + "','" + EwpSession.getSharedInstance().getUserId().toString() + "','" + EwpSession.getSharedInstance().getUserId().toString() + "','" + createdDate + "','" + createdDate + "','','" + duration + "','" + mediatype + "','" + docfilename + "','" + documentId + "'" + ")";

            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Builds eleven positional values. ModifiedDate fills both date slots, and EventText is
     * escaped with sqlEscapeString.
     */
    public int insertIntoTaskEventLog(JSONObject eventLog) {
        try {
            String eventLogId = eventLog.getString("TaskEventLogId");
            String taskId = eventLog.getString("TaskId");
            String eventText = DatabaseUtils.sqlEscapeString(eventLog.getString("EventText"));
            String eventType = eventLog.getString("EventType");
            String modifiedDate = Utils.removeZFromDate(eventLog.getString("ModifiedDate"));
            String createdDate = Utils.removeZFromDate(eventLog.getString("ModifiedDate"));

            String sql = "Insert or Replace into TMTaskEventLog values(";
            sql = sql + "'" + eventLogId + "','" + taskId + "'," + eventText + ",'" + eventType + "','" + createdDate + "','" + EwpSession.getSharedInstance().getUserId().toString() + "','" + modifiedDate + "','" + EwpSession.getSharedInstance().getUserId().toString() + "','" + EwpSession.getSharedInstance().getTenantId().toString() + "',' ',''" + ")";

            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Deletes the task and its rows in six other tables keyed by the task id; an empty or null id
     * does nothing.
     */
    public void deleteTaskData(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            String sql = "DELETE From TMTask Where TaskId = '" + taskId + "'";
            executeNonQuery(sql);

            sql = "DELETE From TMTaskMember Where TaskId = '" + taskId + "'";
            executeNonQuery(sql);

            sql = "DELETE From PFTagDetail Where SourceEntityId = '" + taskId + "'";
            executeNonQuery(sql);

            sql = "DELETE From TMTaskStar Where TaskId = '" + taskId + "'";
            executeNonQuery(sql);

            sql = "DELETE From TMTaskEventLog Where TaskId = '" + taskId + "'";
            executeNonQuery(sql);

            sql = "DELETE From TMTaskCheckListItem  Where TaskId = '" + taskId + "'";
            executeNonQuery(sql);

            sql = "DELETE From PFThumbnail Where OwnerEntityId = '" + taskId + "'";
            executeNonQuery(sql);


        }
    }

    /**
     * Scans a JSON array of Key/Value objects and returns (TaskId, RemoveTask, empty). Keys match
     * ignoring case, later duplicates overwrite earlier ones, and absent keys leave empty strings.
     * Malformed JSON, or an element without Key or Value, is printed and rethrown as
     * JSONException.
     */
    public Tuple.Tuple2<String, String, String> getDeleteTaskData(String jsonString) throws JSONException {

        String taskId = "";
        String removeTask = "";
        try {
            JSONArray rootArray = new JSONArray(jsonString);
            if (rootArray != null) {
                if(rootArray.length()!=0) {
                    for (int i = 0; i < rootArray.length(); i++) {
                        JSONObject obj = rootArray.getJSONObject(i);
                        if (obj != null) {
                            String key = obj.getString("Key");
                            if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("TaskId")) {
                                taskId = obj.getString("Value");
                            } else if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("RemoveTask")) {
                                removeTask = obj.getString("Value");
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        return new Tuple.Tuple2<>(taskId, removeTask, "");
    }

    /**
     * Handles only the head of the session's newly added thread list: it broadcasts
     * SyncChatThreadAdd when that thread is not stored locally, removes the head and writes the
     * list back. The list is held in the static Utils.tempList, shared with addRoomDetail and
     * addDocumentDetail. So when the session list is null or empty, the session receives whatever
     * that static list currently holds.
     */
    public void addThreadDetail() throws EwpException {
        ArrayList<String> CList = EwpSession.getSharedInstance().getNewlyAddedThreadMemberList();
        if (CList != null && CList.size() > 0) {
            Utils.tempList = CList;
            SyncSqlSupport syncSqlSupport = new SyncSqlSupport();
            if(!syncSqlSupport.recordExists("ChatThread", "ChatThreadId", CList.get(0))) {
                Intent intent = new Intent();
                intent.setAction("com.galnelia.bizchat.utils.SyncNotifyReceiver");
                intent.putExtra("SyncChatThreadAdd", CList.get(0));
                ContextHelper.getContext().sendBroadcast(intent);
            }
            // Utils.tempList refers to the same list object the session getter returned, so the
            // head is removed from that object.
            Utils.tempList.remove(0);
        }

        EwpSession.getSharedInstance().setNewlyAddedThreadMemberList(Utils.tempList);
    }

    /**
     * Same single-head step for rooms: SyncChatRoomAdd is broadcast when isRoomAndThreadExist
     * finds no thread for the room.
     */
    public void addRoomDetail() throws EwpException {
        ArrayList<String> CList = EwpSession.getSharedInstance().getNewlyAddedRoomMemberList();

        if (CList != null && CList.size() > 0) {
            Utils.tempList = CList;
            Tuple.Tuple2<Boolean, String, String> tuple2 = this.isRoomAndThreadExist(CList.get(0));
            boolean isThreadExist = tuple2.getT1();
            if (!isThreadExist) {
                Intent intent = new Intent();
                intent.setAction("com.galnelia.bizchat.utils.SyncNotifyReceiver");
                intent.putExtra("SyncChatRoomAdd", CList.get(0));
                ContextHelper.getContext().sendBroadcast(intent);
            }
            Utils.tempList.remove(0);

        }

        EwpSession.getSharedInstance().setNewlyAddedRoomMemberList(Utils.tempList);
    }

    /**
     * Same single-head step for documents, except that the head is broadcast under SyncDocumentAdd
     * without any local check.
     */
    public void addDocumentDetail() throws EwpException {
        ArrayList<String> CList = EwpSession.getSharedInstance().getNewlyAddedDocumentMemberList();
        if (CList != null && CList.size() > 0) {
            Utils.tempList = CList;
            Intent intent = new Intent();
            intent.setAction("com.galnelia.bizchat.utils.SyncNotifyReceiver");
            intent.putExtra("SyncDocumentAdd", CList.get(0));
            ContextHelper.getContext().sendBroadcast(intent);
            Utils.tempList.remove(0);

        }

        EwpSession.getSharedInstance().setNewlyAddedDocumentMemberList(Utils.tempList);
    }

    /**
     * Inserts or replaces an EDEmployee row from twenty-five positional values. Optional fields
     * holding the text null, which Android's getString returns for a JSON null, are stored as
     * empty strings. FirstName, LastName, UserId, WorkingHours, WorkingShift, TenantId, CreatedBy,
     * ModifiedBy and Initials are stored as read. Returns the changed-row count, or -1 on any
     * exception.
     */
    public int insertEmployeeData(JSONObject employeeObject) throws EwpException {

        try {

            String employeeId = employeeObject.getString("EmployeeId");
            String prefix = employeeObject.getString("Prefix");
            if (!TextUtils.isEmpty(prefix) && prefix.equalsIgnoreCase("null")) {
                prefix = "";
            }

            String firstName = employeeObject.getString("FirstName");

            String middleName = employeeObject.getString("MiddleName");
            if (!TextUtils.isEmpty(middleName) && middleName.equalsIgnoreCase("null")) {
                middleName = "";
            }

            String lastName = employeeObject.getString("LastName");

            String fullName = employeeObject.getString("FullName");
            if (!TextUtils.isEmpty(fullName) && fullName.equalsIgnoreCase("null")) {
                fullName = "";
            }

            String suffix = employeeObject.getString("Suffix");
            if (!TextUtils.isEmpty(suffix) && suffix.equalsIgnoreCase("null")) {
                suffix = "";
            }

            String nickName = employeeObject.getString("NickName");
            if (!TextUtils.isEmpty(nickName) && nickName.equalsIgnoreCase("null")) {
                nickName = "";
            }

            String startDate = employeeObject.getString("StartDate");
            if (!TextUtils.isEmpty(startDate) && startDate.equalsIgnoreCase("null")) {
                startDate = "";
            }

            String jobTitle = employeeObject.getString("JobTitle");
            if (!TextUtils.isEmpty(jobTitle) && jobTitle.equalsIgnoreCase("null")) {
                jobTitle = "";
            }

            String birthDay = employeeObject.getString("BirthDay");
            if (!TextUtils.isEmpty(birthDay) && birthDay.equalsIgnoreCase("null")) {
                birthDay = "";
            }

            String reportsTo = employeeObject.getString("ReportsTo");
            if (!TextUtils.isEmpty(reportsTo) && reportsTo.equalsIgnoreCase("null")) {
                reportsTo = "";
            }

            String userId = employeeObject.getString("UserId");

            String departmentId = employeeObject.getString("DepartmentId");
            if (!TextUtils.isEmpty(departmentId) && departmentId.equalsIgnoreCase("null")) {
                departmentId = "";
            }

            String locationId = employeeObject.getString("LocationId");
            if (!TextUtils.isEmpty(locationId) && locationId.equalsIgnoreCase("null")) {
                locationId = "";
            }

            String workingHours = employeeObject.getString("WorkingHours");

            String workingShift = employeeObject.getString("WorkingShift");

            String localTimeZone = employeeObject.getString("LocalTimeZone");
            if (!TextUtils.isEmpty(localTimeZone) && localTimeZone.equalsIgnoreCase("null")) {
                localTimeZone = "";
            }

            String tenantId = employeeObject.getString("TenantId");
            String createdBy = employeeObject.getString("CreatedBy");
            String modifiedBy = employeeObject.getString("ModifiedBy");
            String createdDate = Utils.removeZFromDate(employeeObject.getString("CreatedDate"));
            String modifiedDate = Utils.removeZFromDate(employeeObject.getString("ModifiedDate"));
            // The slot before Initials receives a single space.
            String extension = " ";
            String initials = employeeObject.getString("Initials");

            String sql = "Insert or Replace into EDEmployee values(";
            sql = sql + "'" + employeeId + "','" + prefix + "','" + firstName + "','" + middleName + "','" + lastName + "','" + fullName + "','" + suffix + "','" + nickName + "','" + startDate + "','" + jobTitle +
                "','" + birthDay + "','" + reportsTo + "','" + userId + "','" + departmentId + "','" + locationId + "','" + workingHours +
                "','" + workingShift + "','" + localTimeZone + "','" + tenantId + "','" + createdBy + "','" + modifiedBy +
                "','" + createdDate + "','" + modifiedDate + "','" + extension + "','" + initials + "'"
                + ")";

            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Inserts or replaces a PFRoleLinking row from eleven positional values in this order:
     * RoleLinkingId, UserId, RoleId, a single space, CreatedDate, CreatedBy, ModifiedDate,
     * ModifiedBy, EntityId, TenantId and EntityType. A CreatedBy or ModifiedBy holding the text
     * null becomes empty. Returns the changed-row count, or -1 on any exception.
     */
    public int insertRoleData(JSONObject roleObject) throws EwpException {

        try {

            String roleLinkingId = roleObject.getString("RoleLinkingId");
            String roleId = roleObject.getString("RoleId");
            String entityId = roleObject.getString("EntityId");
            String entityType = roleObject.getString("EntityType");
            String userId = roleObject.getString("UserId");
            String tenantId = roleObject.getString("TenantId");

            String vCreateBy = roleObject.getString("CreatedBy");
            String createdBy = "";
            if (!TextUtils.isEmpty(vCreateBy) && vCreateBy.equalsIgnoreCase("null")) {
                createdBy = "";
            }else{
                createdBy = vCreateBy;
            }

            String vModifiedBy = roleObject.getString("ModifiedBy");
            String modifiedBy = "";
            if (!TextUtils.isEmpty(vModifiedBy) && vModifiedBy.equalsIgnoreCase("null")) {
                modifiedBy = "";
            }else{
                modifiedBy = vModifiedBy;
            }

            String createdDate = Utils.removeZFromDate(roleObject.getString("CreatedDate"));
            String modifiedDate = Utils.removeZFromDate(roleObject.getString("ModifiedDate"));

            String extension = " ";

            String sql = "Insert or Replace into PFRoleLinking values(";
            sql = sql + "'" + roleLinkingId + "','" + userId + "','" + roleId + "','" + extension + "','" + createdDate +
                "','" + createdBy + "','" + modifiedDate + "','" + modifiedBy + "','" + entityId + "','" + tenantId + "','" + entityType + "'" + ")";

            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Broadcasts the first task id under SyncTaskAdd when it is non-empty. Unlike the session-list
     * methods, it leaves the list unchanged, and a null list throws NullPointerException.
     */
    public void addTaskDetail(ArrayList<String> CList) throws EwpException {
        if (CList.size() > 0) {
            String taskId = CList.get(0);
            if (!TextUtils.isEmpty(taskId)) {
                Intent intent = new Intent();
                intent.setAction("com.galnelia.bizchat.utils.SyncNotifyReceiver");
                intent.putExtra("SyncTaskAdd", taskId);
                ContextHelper.getContext().sendBroadcast(intent);

            }
        }

    }

    /**
     * Returns true when a ChatRoomMember row with this room and member already exists, and false
     * otherwise.
     */
    public boolean CanInsertRoomMember(String roomId, String memberId) throws EwpException {
        boolean canInsert = false;

        Cursor cursor = null;
        String sql = "SELECT * from ChatRoomMember where ChatRoomId ='" + roomId + "' and MemberId= '" + memberId + "' ";
        cursor = executeQuery(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                canInsert = true;
            }
        }

        return canInsert;
    }

    /**
     * The module number is compared as a quoted literal.
     */
    public void deleteAppTourStateRow(int module) throws EwpException {
        String query = " Delete From PFAppTourState  where Module = '" + module + "'";
        executeNonQuery(query);
    }

    /**
     * Deletes the dependent rows first and the DMDocument row last; an empty or null id does
     * nothing.
     */
    public void deleteDocumentData(String documentId) {
        if (!TextUtils.isEmpty(documentId)) {
            String sql = "DELETE From DMDocumentStar where DocumentId = '" + documentId + "'";
            executeNonQuery(sql);

            sql = "DELETE From DMDocumentUser where DocumentId = '" + documentId + "'";
            executeNonQuery(sql);

            sql = "DELETE From DMThumbnail  where DocumentId = '" + documentId + "'";
            executeNonQuery(sql);

            sql = "DELETE From DMDocumentFolderLinking  where DocumentId = '" + documentId + "'";
            executeNonQuery(sql);

            sql = "DELETE From DMDocument  where DocumentId = '" + documentId + "'";
            executeNonQuery(sql);


        }
    }

    /**
     * For each folder id, deletes the folder row, then reads the documents still linked to it and
     * removes each one with the same five deletes as deleteDocumentData. Each id is pasted into
     * the SQL unquoted, here and in getDocumentIdList, so it must already be a valid SQL literal.
     */
    public void deleteFolderData(List<String> folderIds) throws EwpException {

        if(folderIds!=null && folderIds.size()>0) {
            for (int i = 0; i < folderIds.size(); i++) {
                String folderId = folderIds.get(i);
                String sql = "DELETE From DMFolder where FolderId = " + folderId + " ";
                executeNonQuery(sql);
                // The links are read after the folder row is gone but before any link is deleted,
                // so the document list is still complete.
                List<String> documentIds = getDocumentIdList(folderId);

                if (documentIds != null && documentIds.size() > 0) {
                    for (int j = 0; j < documentIds.size(); j++) {
                        String documentId = documentIds.get(j);
                        if (!TextUtils.isEmpty(documentId)) {
                            sql = "DELETE From DMDocumentStar where DocumentId = '" + documentId + "' ";
                            executeNonQuery(sql);

                            sql = "DELETE From DMDocumentUser where DocumentId = '" + documentId + "'";
                            executeNonQuery(sql);

                            sql = "DELETE From DMThumbnail  where DocumentId = '" + documentId + "'";
                            executeNonQuery(sql);

                            sql = "DELETE From DMDocumentFolderLinking  where DocumentId = '" + documentId + "'";
                            executeNonQuery(sql);

                            sql = "DELETE From DMDocument  where DocumentId = '" + documentId + "'";
                            executeNonQuery(sql);
                        }
                    }
                }
            }
        }

    }

    /**
     * Collects the non-empty DocumentId values linked to the folder, in cursor order; an empty
     * list means nothing is linked.
     */
    public List<String> getDocumentIdList(String folderId) throws EwpException {
        Cursor cursor=null;
        List<String> documentIdList=new ArrayList<>();
        String folderQuery="SELECT DocumentId From DMDocumentFolderLinking where FolderId = "+folderId+" ";
        cursor=executeQuery(folderQuery);
        if(cursor!=null){
            while (cursor.moveToNext()) {
                String id=cursor.getString(cursor.getColumnIndex("DocumentId"));
                if(!TextUtils.isEmpty(id)){
                    documentIdList.add(id);
                }

            }
        }
        return documentIdList;
    }

    /**
     * Inserts or replaces a DMDocumentFolderLinking row from thirteen positional values, ending
     * with a new random UUID, the session device id and a single space. A link created by anyone
     * other than the session user is stored with FolderId set to Utils.emptyUUIDString(), matching
     * the update in handleEDAction. Returns the changed-row count, or -1 on any exception.
     */
    public int insertDocumentFolderLinkingData(JSONObject employeeObject) throws EwpException {

        try {

            String documentFolderLinkingId = employeeObject.getString("DocumentFolderLinkingId");
            String userId=employeeObject.getString("UserId");
            String documentId=employeeObject.getString("DocumentId");
            String folderId = employeeObject.getString("FolderId");
            String folderType=employeeObject.getString("FolderType");
            String tenantId = employeeObject.getString("TenantId");

            String vCreateBy = employeeObject.getString("CreatedBy");
            String createdBy = vCreateBy;

            String vCreatedDate = Utils.removeZFromDate(employeeObject.getString("CreatedDate"));
            String createdDate = vCreatedDate;

            String vModifiedDate = Utils.removeZFromDate(employeeObject.getString("ModifiedDate"));
            String modifiedDate = vModifiedDate;

            String vModifiedBy = employeeObject.getString("ModifiedBy");
            String modifiedBy = vModifiedBy;

            String deviceAccess=UUID.randomUUID().toString();
            String deviceId = EwpSession.getSharedInstance().getDeviceId();

            if (!TextUtils.isEmpty(createdBy)) {
                if (!createdBy.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                    folderId=Utils.emptyUUIDString();
                }
            }

            String sql = "Insert or Replace into DMDocumentFolderLinking values(";
            sql = sql + "'" + documentFolderLinkingId + "','" + userId + "','" + documentId + "','" + folderId + "','" + folderType +"','" + tenantId +
                "','" + createdBy + "','" + createdDate + "','" + modifiedBy + "','" +
                modifiedDate + "','" +deviceAccess +"','" +deviceId + "',' '" +")";

            return executeNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
