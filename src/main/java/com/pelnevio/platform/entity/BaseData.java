package com.pelnevio.platform.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Base of the data classes: the SQL helpers they run on DatabaseOps, and the entity operations a
 * data class overrides for its table. The operations a data class leaves alone fail with
 * INVALID_OPERATION_EXCEPTION, since only the data class knows its table.
 *
 * @param <T> the entity the data class reads and writes
 */
public abstract class BaseData<T extends BaseEntity> {

    private static final String TAG = "BaseData";

    /**
     * A new, empty entity of the kind this data class reads.
     */
    public abstract BaseEntity createEntity();

    public BaseEntity getEntity(Object entityId) throws EwpException {
        throw unsupported("getEntity");
    }

    public List<T> getList() throws EwpException {
        throw unsupported("getList");
    }

    public Cursor getEntityAsResultSet(Object entityId) throws EwpException {
        throw unsupported("getEntityAsResultSet");
    }

    public Cursor getListAsResultSet() throws EwpException {
        throw unsupported("getListAsResultSet");
    }

    /**
     * Writes a new row for the entity and returns its row id.
     */
    public long insertEntity(T entity) throws EwpException {
        throw unsupported("insertEntity");
    }

    public void update(T entity) throws EwpException {
        throw unsupported("update");
    }

    public void delete(T entity) throws EwpException {
        throw unsupported("delete");
    }

    /**
     * Looks the entity up with getEntity and deletes it; an unknown id deletes nothing.
     */
    @SuppressWarnings("unchecked")
    public void delete(UUID entityId) throws EwpException {
        BaseEntity entity = getEntity(entityId);
        if (entity != null) {
            delete((T) entity);
        }
    }

    /**
     * Validates the entity, inserts it and marks it as added and unchanged. A failed insert throws
     * DATABASE_ERROR.
     */
    public void add(T entity) throws EwpException {
        entity.validate();
        long rowId = insertEntity(entity);
        if (rowId == -1) {
            throw databaseError("Insert of " + entity.getEntityName() + " failed", null);
        }
        entity.setLastOperationType(DatabaseOperationType.ADD);
        entity.setDirty(false);
    }

    /**
     * Fills the entity from the current row. The base version reads the columns every table has:
     * the id column named after the entity (e.g. SyncActionId) and the Created and Modified
     * columns, each only when present and not empty.
     */
    public void setPropertiesFromResultSet(T entity, Cursor resultSet) throws EwpException {
        String value = columnText(resultSet, entity.getEntityName() + "Id");
        if (!TextUtils.isEmpty(value)) {
            entity.setEntityId(UUID.fromString(value));
        }
        value = columnText(resultSet, "CreatedBy");
        if (!TextUtils.isEmpty(value)) {
            entity.setCreatedBy(value);
        }
        value = columnText(resultSet, "CreatedDate");
        if (!TextUtils.isEmpty(value)) {
            entity.setCreatedAt(Utils.dateFromString(value, true, true));
        }
        value = columnText(resultSet, "ModifiedBy");
        if (!TextUtils.isEmpty(value)) {
            entity.setUpdatedBy(value);
        }
        value = columnText(resultSet, "ModifiedDate");
        if (!TextUtils.isEmpty(value)) {
            entity.setUpdatedAt(Utils.dateFromString(value, true, true));
        }
        entity.setDirty(false);
    }

    /**
     * Runs a query. The caller closes the cursor. A failing query throws DATABASE_ERROR.
     */
    public Cursor executeSqlAndGetResultSet(String sql) throws EwpException {
        Cursor resultSet = null;
        try {
            resultSet = DatabaseOps.defaultDatabase().executeQuery(sql, null);
            if (resultSet == null) {
                throw databaseError("Resultset in null in executeSqlAndGetResultSet", null);
            }
            // SQLite may report a bad statement only when it first steps, so the query is run here.
            resultSet.getCount();
            return resultSet;
        } catch (SQLException e) {
            if (resultSet != null) {
                resultSet.close();
            }
            throw databaseError(e.getMessage(), e);
        }
    }

    /**
     * Runs a query with ? arguments; a failing query throws EwpException. The caller closes the
     * cursor.
     */
    public static Cursor query(String sql, String... args) throws EwpException {
        try {
            return DatabaseOps.defaultDatabase().executeQuery(sql, args);
        } catch (SQLException e) {
            throw new EwpException(e);
        }
    }

    /**
     * The first row of the query as an entity, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public T executeSqlAndGetEntity(String sql) throws EwpException {
        Cursor resultSet = executeSqlAndGetResultSet(sql);
        try {
            if (resultSet.moveToFirst()) {
                T entity = (T) createEntity();
                setPropertiesFromResultSet(entity, resultSet);
                return entity;
            }
            return null;
        } finally {
            resultSet.close();
        }
    }

    /**
     * Every row of the query as an entity, in query order.
     */
    public List<T> executeSqlAndGetEntityList(String sql) throws EwpException {
        return entityList(executeSqlAndGetResultSet(sql));
    }

    /**
     * Every row of the query with ? arguments as an entity, in query order; a failing query throws
     * EwpException as query does.
     */
    public List<T> queryList(String sql, String... args) throws EwpException {
        return entityList(query(sql, args));
    }

    @SuppressWarnings("unchecked")
    private List<T> entityList(Cursor resultSet) throws EwpException {
        List<T> entities = new ArrayList<T>();
        try {
            while (resultSet.moveToNext()) {
                T entity = (T) createEntity();
                setPropertiesFromResultSet(entity, resultSet);
                entities.add(entity);
            }
        } finally {
            resultSet.close();
        }
        return entities;
    }

    /**
     * Runs a statement and returns the number of rows it changed. A failing statement throws
     * SQLException.
     */
    public int executeNonQuery(String sql) {
        DatabaseOps database = DatabaseOps.defaultDatabase();
        database.executeStatements(sql);
        return database.changes();
    }

    /**
     * Runs a statement; false when it failed, the failure is logged and not thrown.
     */
    public boolean executeNonQuerySuccess(String sql) {
        try {
            return DatabaseOps.defaultDatabase().executeStatements(sql);
        } catch (Exception e) {
            Log.e(TAG, "executeNonQuerySuccess: " + e.getMessage());
            return false;
        }
    }

    /**
     * Inserts a row; the row id, or -1 when the insert failed.
     */
    public long insert(String table, ContentValues values) {
        return DatabaseOps.defaultDatabase().insertEntity(table, values);
    }

    /**
     * Updates the rows matching the where clause; the number of rows changed.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return DatabaseOps.defaultDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * Deletes the rows matching the where clause; the number of rows deleted.
     */
    public int deleteRows(String table, String whereClause, String[] whereArgs) {
        return DatabaseOps.defaultDatabase().deleteStatement(table, whereClause, whereArgs);
    }

    /**
     * Asks for a fresh NTP reading when none is held yet, so the times written next follow the
     * accurate clock.
     */
    public void updateSyncNtpTime() {
        if (!DeviceToAccurateTimeMapperNew.isBaseTimeSet) {
            DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).resetNTPTime(false, false);
        }
    }

    private EwpException unsupported(String operation) {
        String entityName = createEntity().getEntityName();
        List<String> messages = new ArrayList<String>();
        messages.add(operation + " is not supported for " + entityName);
        return new EwpException(new EwpException(operation), EnumsForExceptions.ErrorType.INVALID_OPERATION_EXCEPTION,
                messages, EnumsForExceptions.ErrorModule.DATA, null, 0);
    }

    private static EwpException databaseError(String text, Exception cause) {
        List<String> messages = new ArrayList<String>();
        messages.add(text);
        return new EwpException(cause != null ? cause : new EwpException(text), EnumsForExceptions.ErrorType.DATABASE_ERROR,
                messages, EnumsForExceptions.ErrorModule.DATA, null, -1);
    }

    /**
     * The column's text looked up ignoring case, or null when the row has no such column.
     */
    protected static String columnText(Cursor resultSet, String columnName) {
        String[] columns = resultSet.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(columnName)) {
                return resultSet.getString(i);
            }
        }
        return null;
    }
}
