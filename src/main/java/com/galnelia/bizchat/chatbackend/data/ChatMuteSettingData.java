/*
 * Stores and reads per-user mute settings for chat threads in the local ChatMuteSetting table.
 * insertUpdateChatMuteSettingNew is the upsert path: it builds an entity from the session user and
 * tenant, counts the rows for that thread and user, and then calls add or update. update finds its
 * row by the session user and the thread, not by row id, while delete uses the entity id.
 * deleteChatMuteRecordFromLocal and deleteChatMuteSettingIfExit remove rows by thread and user,
 * and every string placed into raw SQL goes through sqlLiteral.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.galnelia.bizchat.chatbackend.entities.ChatMuteSetting;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class ChatMuteSettingData extends BaseData<ChatMuteSetting> {



    public ChatMuteSettingData() {
        super();

    }


    @Override
    public BaseEntity createEntity() {
        return ChatMuteSetting.createEntity();
    }

    @Override
    public void delete(ChatMuteSetting entity) throws EwpException {
        String sql = "DELETE From ChatMuteSetting Where ChatMuteSettingId = " + sqlLiteral(entity.getEntityId().toString());
        super.executeNonQuerySuccess(sql);
    }

    /**
     * Quotes a value as an SQL string literal and doubles any single quote inside it, so O'Hara
     * becomes 'O''Hara'. A null argument becomes the quoted text 'null', not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public long insertEntity(ChatMuteSetting entity) throws EwpException {
        long chatMuteSettingrowid;
        ContentValues cv = new ContentValues();
        // Every insert assigns a fresh random id, which replaces whatever id the entity already
        // had.
        UUID pUUId = UUID.randomUUID();
        entity.setEntityId(pUUId);
        cv.put("ChatMuteSettingId", entity.getChatMuteSettingId());
        cv.put("UserId", entity.getUserId());
        cv.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());
        cv.put("CreatedDate", Utils.getUTCDateTimeAsString(entity.getCreatedAt()));
        cv.put("ModifiedDate", Utils.getUTCDateTimeAsString(entity.getUpdatedAt()));
        cv.put("ChatThreadId",entity.getChatThreadId());
        // FromDate and ToDate go through a different Utils formatter than CreatedDate and
        // ModifiedDate, so code reading them must parse the two groups differently.
        cv.put("FromDate",Utils.dateAsStringWithoutUTC(entity.getFromDate()));
        // With no ToDate the column is left out of the insert, so the new row gets the column
        // default.
        if(entity.getToDate()!=null)
        cv.put("ToDate",Utils.dateAsStringWithoutUTC(entity.getToDate()));
        cv.put("Mute",entity.isMute());
        chatMuteSettingrowid = super.insert("ChatMuteSetting", cv);

        return chatMuteSettingrowid;
    }

    @Override
    public void update(ChatMuteSetting entity) throws EwpException {

        ContentValues cv = new ContentValues();
        cv.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());
        cv.put("CreatedDate", Utils.getUTCDateTimeAsString(entity.getCreatedAt()));
        cv.put("ModifiedDate", Utils.getUTCDateTimeAsString(entity.getUpdatedAt()));
        cv.put("FromDate",Utils.dateAsStringWithoutUTC(entity.getFromDate()));
        // Leaving ToDate out here keeps the stored ToDate when the entity has none, instead of
        // clearing it.
        if(entity.getToDate()!=null)
        cv.put("ToDate",Utils.dateAsStringWithoutUTC(entity.getToDate()));
        cv.put("Mute",entity.isMute());

        // The WHERE clause uses the session user id, not the entity's UserId. If no row matches,
        // nothing changes.
        super.update("ChatMuteSetting", cv, "UserId =? and ChatThreadId =? ",new String[]{EwpSession.getSharedInstance().getStringUserId(),entity.getChatThreadId()});

    }



    public void deleteChatMuteRecordFromLocal(String userId,String chatThreadId)
    {
        String sql = "DELETE From ChatMuteSetting Where ChatThreadId = " + sqlLiteral(chatThreadId) + " and UserId = "+ sqlLiteral(userId);
        super.executeNonQuerySuccess(sql);


    }
    /**
     * The chatMuteSetting argument becomes the setting's id. The from date is set even when it is
     * null, but the to date is set only when given. CreatedAt and UpdatedAt are both set to now,
     * so the update path also overwrites the stored CreatedDate.
     */
    public void insertUpdateChatMuteSettingNew (String chatThreadId,boolean mute, Date from,Date to,String chatMuteSetting)throws EwpException {

        Cursor resultSet = null;
        String userId = EwpSession.getSharedInstance().getStringUserId();
        ChatMuteSetting chatMuteSettingNew = new ChatMuteSetting();
        chatMuteSettingNew.setChatThreadId(chatThreadId);
        chatMuteSettingNew.setIsMute(mute);
        chatMuteSettingNew.setFromDate(from);
        chatMuteSettingNew.setChatMuteSettingId(chatMuteSetting);
        if(to!=null)
            chatMuteSettingNew.setToDate(to);
        chatMuteSettingNew.setTenantId(EwpSession.getSharedInstance().getStringTenantId());
        chatMuteSettingNew.setUserId(userId);
        chatMuteSettingNew.setCreatedAt(new Date());
        chatMuteSettingNew.setUpdatedAt(new Date());
        String existChatThreadMuteSettingQuery = "select count(*) as count from ChatMuteSetting where " +
                " ChatThreadId = " + sqlLiteral(chatThreadId) + " And UserId = " + sqlLiteral(userId);
        resultSet = executeSqlAndGetResultSet(existChatThreadMuteSettingQuery);
        if (resultSet != null) {
            while (resultSet.moveToNext()) {
                String totalRecords = resultSet.getString(resultSet.getColumnIndex("count"));
                // A count of 0 sends the entity to add on a new data object. Any positive count
                // sends it to update, which rewrites the row matched by user and thread.
                if (Integer.parseInt(totalRecords) <= 0) {

                    ChatMuteSettingData chatMuteSettingData = new ChatMuteSettingData();
                    chatMuteSettingData.add(chatMuteSettingNew);

                } else {
                    ChatMuteSettingData chatMuteSettingData = new ChatMuteSettingData();
                    chatMuteSettingData.update(chatMuteSettingNew);
                }
            }
        }
        resultSet.close();


    }



    /**
     * Counts the thread's rows across all users, but deletes only the current user's row, and only
     * when the count text is exactly "1". With a count of 2, every row stays in place.
     */
    public void deleteChatMuteSettingIfExit(String chatThreadId) throws  EwpException {
        Cursor result = null;
        String existChatThreadMuteSettingQuery = "select count(*) as count  from ChatMuteSetting where ChatThreadId  = " + sqlLiteral(chatThreadId);
        boolean doExists = false;
        result = executeSqlAndGetResultSet(existChatThreadMuteSettingQuery);
        if (result != null) {
            while (result.moveToNext()) {
                String totalRecords = result.getString(result.getColumnIndex("count"));
                doExists = (totalRecords.equalsIgnoreCase("1"));
            }
        }
        result.close();

        if(doExists){
            String userId = EwpSession.getSharedInstance().getStringUserId();
            deleteChatMuteRecordFromLocal(userId,chatThreadId);
        }

    }
    /**
     * The query is not filtered by user. When several rows match, the last one read wins, and with
     * no match the empty string is returned.
     */
    public String checkChatMuteSettingValue(String chatThreadId) throws  EwpException {
        Cursor result = null;
        String mute = "";
        String existChatThreadMuteSettingQuery = "select mute as mute from ChatMuteSetting where ChatThreadId  = " + sqlLiteral(chatThreadId);
        result = executeSqlAndGetResultSet(existChatThreadMuteSettingQuery);
        if (result != null) {
            while (result.moveToNext()) {
                mute = result.getString(result.getColumnIndex("mute"));

            }
        }

        result.close();

        return mute;
    }


}
