/*
 * Wraps a ChatMuteSettingData delegate to store, read and remove per-thread mute settings; each
 * method forwards its arguments in order and returns the delegate's result.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.data.ChatMuteSettingData;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.Date;

public class ChatMuteSettingDataService extends BaseDataService {
    ChatMuteSettingData dataDelegate = new ChatMuteSettingData();

    public ChatMuteSettingDataService() {
        // The label given to the base class is ChatMuteSettingData, without the DataService suffix
        // that most sibling services use.
        super("ChatMuteSettingData");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    public void deleteChatMuteRecordFromLocal(String OwnerId, String ThreadId) throws EwpException{
        dataDelegate.deleteChatMuteRecordFromLocal(OwnerId,ThreadId);
    }

    /**
     * Mute state arrives as a boolean, two Date values and the owner id, all passed as is; whether
     * a row is inserted or updated is left to the delegate.
     */
    public void insertUpdateChatMuteSettingNew(String ThreadId, boolean isMute, Date MuteTill,
                                               Date LastUpdatedDateOnServer, String ownerId) throws EwpException{
        dataDelegate.insertUpdateChatMuteSettingNew(ThreadId,isMute,MuteTill,LastUpdatedDateOnServer,ownerId);
    }

    public void deleteChatMuteSettingIfExit(String threadId) throws EwpException{
        dataDelegate.deleteChatMuteSettingIfExit(threadId);
    }

    public String checkChatMuteSettingValue(String threadId)throws EwpException{
        return dataDelegate.checkChatMuteSettingValue(threadId);
    }


}
