/*
 * Thin service for compose-bar state records. It extends BaseDataService and forwards each call,
 * with arguments unchanged, to one ChatComposebarStateData delegate. getDataClass returns that
 * same delegate, so base-class code and these wrappers act on one object, and any EwpException
 * from the delegate passes straight to the caller.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.data.ChatComposebarStateData;
import com.galnelia.bizchat.chatbackend.entities.ChatComposebarState;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

public class ChatComposebarStateDataService extends BaseDataService {
    /**
     * Created per service instance, so two services never share a delegate.
     */
    ChatComposebarStateData dataDelegate = new ChatComposebarStateData();
    public ChatComposebarStateDataService() {
        super("ChatComposebarStateDataService");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }
    public long insertEntity(ChatComposebarState entity) throws EwpException { return dataDelegate.insertEntity(entity); }
    public void deletePreviousRecord()throws EwpException{ dataDelegate.deletePreviousRecord(); }
    public void deleteDataFromThreadId(String ThreadId)throws EwpException{ dataDelegate.deleteDataFromThreadId(ThreadId); }
    public List<ChatComposebarState> getPersistData(String ThreadId) throws EwpException{ return dataDelegate.getPersistData(ThreadId); }
    public boolean attachmentExistInpersistData()throws EwpException{ return dataDelegate.attachmentExistInpersistData(); }


}
