/*
 * Writes and reads the local DMDocumentStar table with SQL built from escaped literals. Inserting
 * records a star for the current user with a corrected UTC time, deleting drops the document's
 * star rows, and reading returns the rows for one document id. Errors on insert and delete are
 * swallowed.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class DMDocumentStarData extends BaseData<DMDocumentStar> {

    @Override
    public DMDocumentStar createEntity() {
        return DMDocumentStar.createEntity();
    }

    public void insertInDMDocumentStar(DMDocumentModel dmDocumentModel) {
        String query = "";
        DeviceToAccurateTimeMapperNew deviceToAccurateTimeMapper = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
        // Maps the device clock to UTC through the mapper, then formats it without a UTC marker;
        // the same string fills both date columns below.
        Date accurateTime = deviceToAccurateTimeMapper.getAccurateUTCTimeFromDeviceTime(new Date());
        String createdDate = Utils.dateAsStringWithoutUTC(accurateTime);
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String deviceId = EwpSession.getSharedInstance().getDeviceId();

        try {
            // Values are positional, so their order must match the table's columns: star id,
            // document id, user id, tenant id, then user id and date twice, a fresh random UUID,
            // the device id and an empty string. A row that clashes on a unique key is replaced
            // instead of failing.
            query = "insert or replace into DMDocumentStar values(" + quote(dmDocumentModel.getDocumentStarId()) + ","
                    + quote(dmDocumentModel.getEntityId().toString()) + ","
                    + quote(userId) + ","
                    + quote(tenantId) + ","
                    + quote(userId) + ","
                    + quote(createdDate) + ","
                    + quote(userId) + ","
                    + quote(createdDate) + ","
                    + quote(UUID.randomUUID()) + ","
                    + quote(deviceId) + ","
                    + quote("")
                    + ")";
            executeNonQuery(query);
        } catch (Exception e) {
            // Failures are ignored.
        }
    }

    /**
     * Matches on the document id alone, so star rows of every user for that document are removed.
     */
    public void deleteRecordsDMDocumentStar(DMDocumentModel dmDocumentModel) {
        String query = "Delete from DMDocumentStar where  "
                + " DocumentId = " + quote(dmDocumentModel.getEntityId());
        try {
            executeNonQuery(query);
        } catch (Exception e) {
            // Failures are ignored.
        }
    }

    @Override
    public Cursor getEntityAsResultSet(Object taskId) throws EwpException {
        String sql = "SELECT * From DMDocumentStar where DocumentId = " + quote(taskId.toString()) + " ";
        return executeSqlAndGetResultSet(sql);
    }

    /**
     * String.valueOf turns null into the text "null", and sqlEscapeString wraps the result in
     * single quotes with inner quotes doubled, so it's becomes 'it''s'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private String getSQL() {
        return "Select EmployeeId,TaskId,TenantId,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate From TMTaskStar";
    }

}
