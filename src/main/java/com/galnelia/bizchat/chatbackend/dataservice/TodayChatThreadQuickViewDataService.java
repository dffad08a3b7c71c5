/*
 * Loads the list of threads or rooms for today into TodayChatThreadQuickViewModel objects through
 * its own delegate. That delegate is also returned by getDataClass, and the service name passed to
 * the base class is the same string the quick-view service uses.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import android.database.Cursor;

import com.galnelia.bizchat.chatbackend.data.TodayChatThreadQuickViewData;
import com.galnelia.bizchat.chatbackend.model.TodayChatThreadQuickViewModel;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

public class TodayChatThreadQuickViewDataService extends BaseDataService {
    public TodayChatThreadQuickViewData dataDelegate = new TodayChatThreadQuickViewData();

    public TodayChatThreadQuickViewDataService() {
        super("ChatThreadQuickViewModelDataService");
    }
    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    /**
     * The cursor is mapped in one pass and closed, and the list is returned without sorting or
     * de-duplication.
     */
    public List<TodayChatThreadQuickViewModel> getThreadListForToday() throws EwpException {
        List<TodayChatThreadQuickViewModel> entities = null;
        TodayChatThreadQuickViewModel entity = new TodayChatThreadQuickViewModel();
        Cursor cursor = dataDelegate.getThreadOrRoomListForToday();
        entities = entity.mapThreadList(cursor);
        cursor.close();
        return entities;
    }
}
