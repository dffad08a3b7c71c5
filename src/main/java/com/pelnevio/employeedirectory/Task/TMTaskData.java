/*
 * Reads and writes the TMTasks table through BaseData, either by concatenated SQL strings or by
 * ContentValues with bound where arguments. Rows come back through setPropertiesFromResultSet,
 * which reads columns by position, so it depends on the column order in getSQL. Ids are stored as
 * lower-case strings, and lookups wrap both sides in LOWER to match any case. The list queries
 * read the current user from EwpSession and return only tasks whose CreatedBy matches that user.
 */
package com.pelnevio.employeedirectory.Task;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TMTaskData extends BaseData<TMTask> {
   public TMTask createEntity() {
      return TMTask.createEntity(); }

   public TMTask getEntity(Object key) throws EwpException {
      // The key's text is quoted by quoteLiteral, and LOWER on both sides makes the match
      // case-insensitive.
      String sql = "" + getSQL() + " where LOWER(TaskId) = LOWER ('" + quoteLiteral(key.toString()) + "')";
      return executeSqlAndGetEntity(sql); }

   public List<TMTask> getList() throws EwpException{
      String sql = "" + getSQL();
      return executeSqlAndGetEntityList(sql); }

   public Cursor getEntityAsResultSet(Object key) throws EwpException {
      String sql = "SELECT * From TMTasks where LOWER(TaskId)= LOWER('" + quoteLiteral(key.toString()) + "') ";
      return executeSqlAndGetResultSet(sql); }

   public Cursor getListAsResultSet() throws EwpException {
      String sql = "SELECT * From TMTasks";
      return executeSqlAndGetResultSet(sql); }

   public void delete(TMTask entity) throws EwpException {
      // Keys on the entity id, not getTaskId, and lower-cases it to match how insertEntity stores
      // it.
      super.deleteRows("TMTasks", "LOWER(TaskId)=?", new String[]{entity.getEntityId().toString().toLowerCase()}); }

   public void deleteStatement(Object key) {
      // Unlike the other lookups, this compares TaskId without LOWER, so the key must already be
      // in the stored lower-case form; an upper-case UUID string matches no row.
      executeNonQuery("DELETE from TMTasks Where (TaskId) = ('" + quoteLiteral(String.valueOf(key)) + "')"); }

   /**
    * Overwrites the caller's tenant id with the session tenant and gives the entity a fresh random
    * id before writing, so values set earlier are replaced. Returns whatever BaseData.insert
    * returns.
    */
   public long insertEntity(TMTask taskEntity) {
      ContentValues cv = new ContentValues();
      taskEntity.setTenantId(EwpSession.getSharedInstance().getTenantId());
      taskEntity.setEntityId(UUID.randomUUID());

      cv.put("TaskId", taskEntity.getEntityId().toString().toLowerCase());
      cv.put("Title", taskEntity.getTitle());
      cv.put("Description", taskEntity.getDescription());
      cv.put("DueDate", Utils.getCustomDateTimeString(taskEntity.getDueDate()));
      cv.put("TaskStatus",taskEntity.getTaskStatus());
      cv.put("CreatedBy", taskEntity.getCreatedBy());
      // On insert the modifier is recorded as the creator.
      cv.put("ModifiedBy", taskEntity.getCreatedBy());
      cv.put("CreatedDate", Utils.stringFromDate(new Date()));
      cv.put("ModifiedDate", Utils.stringFromDate(new Date()));
      cv.put("TenantId", taskEntity.getTenantId().toString());
      return super.insert("TMTasks", cv);
   }

   /**
    * Stamps updatedAt on the object in memory, then writes only title, description, due date,
    * status and modified date; tenant and creator columns stay as they are.
    */
   public void update(TMTask taskEntity) throws EwpException {
      taskEntity.setUpdatedAt(new Date());
      ContentValues cv = new ContentValues();
      cv.put("Title", taskEntity.getTitle());
      cv.put("Description", taskEntity.getDescription());
      cv.put("DueDate", Utils.stringFromDate(taskEntity.getDueDate()));
      cv.put("TaskStatus",taskEntity.getTaskStatus());
      cv.put("ModifiedDate", Utils.stringFromDate(new Date()));
      super.update("TMTasks", cv,
              "LOWER(TaskId)=?", new String[]{taskEntity.getEntityId().toString().toLowerCase()});
   }

   /**
    * Keys on the model's getTaskId and does not touch TaskStatus. DueDate is stored exactly as the
    * model's getDueDate returns it, with no date formatting.
    */
   public void updateTask(TaskModel BaseModel) throws EwpException {
      ContentValues cv = new ContentValues();
      cv.put("Title", BaseModel.getTitle());
      cv.put("Description", BaseModel.getDescription());
      cv.put("DueDate",  BaseModel.getDueDate());
      cv.put("ModifiedDate", Utils.stringFromDate(new Date()));
      super.update("TMTasks", cv, "LOWER(TaskId)=?", new String[]{BaseModel.getTaskId().toString().toLowerCase()}); }

   public List<TMTask> getTaskList() throws EwpException {
      String currentuserID = EwpSession.getSharedInstance().getUserId().toString();
      String sql = getSQL();
      // Only tasks created by the session user, compared without regard to case.
      sql = sql + " WHERE LOWER(CreatedBy) = LOWER('" + currentuserID +"') ";
      // Sorted by status first and then by due date, so tasks with the same status come together.
      sql = sql + " ORDER By TaskStatus, DueDate";
      return executeSqlAndGetEntityList(sql); }

    public List<TMTask> getInProgressTaskList() throws EwpException {
        String currentuserID = EwpSession.getSharedInstance().getUserId().toString();
        String sql = getSQL();
        // TaskStatus value 1 only, earliest due date first, with ties broken by creation date.
        sql = sql + " WHERE TaskStatus = '1' and LOWER(CreatedBy) = LOWER('" + currentuserID +"') ";
        sql = sql + " ORDER By DueDate asc,CreatedDate asc";
        return executeSqlAndGetEntityList(sql); }

    public List<TMTask> getCompletedTaskList() throws EwpException {
        String currentuserID = EwpSession.getSharedInstance().getUserId().toString();
        String sql = getSQL();
        // TaskStatus value 2 only, most recently modified first.
        sql = sql + " WHERE TaskStatus = '2' and LOWER(CreatedBy) = LOWER('" + currentuserID +"') ";
        sql = sql + " ORDER By ModifiedDate DESC";
        return executeSqlAndGetEntityList(sql); }

    /**
     * Column indexes follow getSQL: 0 TaskId, 1 Title, 2 Description, 3 DueDate, 4 TaskStatus, 5
     * TenantId, 6 CreatedBy, 7 CreatedDate, 9 ModifiedDate; index 8, ModifiedBy, is not read.
     * Empty or null text leaves the entity's default in place, and a non-empty id that is not a
     * UUID makes UUID.fromString throw.
     */
    public void setPropertiesFromResultSet(TMTask task, Cursor resultSet) throws EwpException {
        String taskId = resultSet.getString(0);
        if (!TextUtils.isEmpty(taskId)) {
            task.setEntityId(UUID.fromString(taskId));
       }
        String title = resultSet.getString(1);
        if (!TextUtils.isEmpty(title)) {
            task.setTitle(title);
        }
        String description = resultSet.getString(2);
        if (!TextUtils.isEmpty(description)) {
            task.setDescription(description);
        }
        String dueDate = resultSet.getString(3);
        if (!TextUtils.isEmpty(dueDate)) {
            task.setDueDate(Utils.dateFromString(dueDate, Boolean.valueOf(true), Boolean.valueOf(true)));
        }
        int taskStatus = resultSet.getInt(4);
        if (taskStatus != 0) {
            task.setTaskStatus(taskStatus);
        }
        String tenantId = resultSet.getString(5);
        if (!TextUtils.isEmpty(tenantId)) {
            task.setTenantId(UUID.fromString(tenantId));
        }
        String createdBy = resultSet.getString(6);
        if (!TextUtils.isEmpty(createdBy)) {
            task.setCreatedBy(createdBy);
        }
        String createdAt = resultSet.getString(7);
        if (!TextUtils.isEmpty(createdAt)) {
            task.setCreatedAt(Utils.dateFromString(createdAt, Boolean.valueOf(true), Boolean.valueOf(true)));
        }
        String updatedAt = resultSet.getString(9);
        if (!TextUtils.isEmpty(updatedAt)) {
            task.setUpdatedAt(Utils.dateFromString(updatedAt, Boolean.valueOf(true), Boolean.valueOf(true)));
        }
        // The setters above report changes, so the flag is cleared at the end to leave a freshly
        // loaded task not dirty.
        task.setDirty(false);
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, e.g. it's becomes
     * it''s. A null value throws NullPointerException.
     */
    private static String quoteLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Reordering these columns shifts the positional reads in setPropertiesFromResultSet.
     */
    private String getSQL(){
        return "" +
                "Select TaskId," +
                "Title, " +
                "Description," +
                "DueDate," +
                "TaskStatus," +
                "TenantId," +
                "CreatedBy," +
                "CreatedDate," +
                "ModifiedBy," +
                "ModifiedDate " +
                "from TMTasks";
    }

}
