/*
 * Service wrapper that binds the ASPostMessageReceiver entity name to one
 * ASPostMessageReceiverData instance. getDataClass returns that instance to the BaseDataService
 * framework, and it is also used directly to fetch the receiver-name cursor for a post.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.UUID;

public class ASPostMessageReceiverDataService extends BaseDataService<ASPostMessageReceiver> {

    /**
     * One data object per service, so the base class and the forwarding method share it.
     */
    private ASPostMessageReceiverData dataDelegate = new ASPostMessageReceiverData();
    public ASPostMessageReceiverDataService () {
        super("ASPostMessageReceiver");
    }

    @Override

    public BaseData<ASPostMessageReceiver> getDataClass() {
        return dataDelegate;
    }
    public Cursor getPostMessageReceiversNameResultSetFromPostMessageId(UUID postMessageId) throws EwpException
    {
        return dataDelegate.getPostMessageReceiversNameResultSetFromPostMessageId(postMessageId);
    }
}
