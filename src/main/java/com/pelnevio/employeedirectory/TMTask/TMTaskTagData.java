/*
 * Reads tags from the PFTag table, both for TMTaskTag entities and for TMTaskTagModel's cursor
 * mapping.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

public class TMTaskTagData extends BaseData<TMTaskTag> {
    @Override
    public TMTaskTag createEntity() {
        return TMTaskTag.createEntity();
    }

    @Override
    public List<TMTaskTag> getList() throws EwpException {

        String sql = "" + getSQL();
        return super.executeSqlAndGetEntityList(sql);
    }

    @Override
    public Cursor getEntityAsResultSet(Object identifier) throws EwpException {
        return super.executeSqlAndGetResultSet("SELECT * From PFTag where TagId = '" + identifier.toString() + "' ");
    }

    /**
     * TMTaskTagModel reads this cursor by column position, so the column order in getSQL must stay
     * as it is.
     */
    public Cursor getTaskTagResultSet() throws EwpException {
        return super.executeSqlAndGetResultSet(getSQL() + "");
    }

    private String getSQL() {

        // Sorting on Lower(TagName) makes the order case-insensitive, so "apple" sorts before
        // "Banana".
        String sql = "Select TagId,TagName,EmployeeId,CreatedDate,ModifiedBy,ModifiedDate" +
                " " + "from PFTag Order By Lower(TagName) ASC ";

        return sql;
    }
}
