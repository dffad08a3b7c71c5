/*
 * Reads and rewrites an employee's notification settings, stored as integer bit masks in one
 * EDEventSubscription row per employee and parent entity type, through an EDEventSubscriptionData
 * delegate. Each EDNotificationEventNumber id is treated as bits: masks are built by OR-ing ids
 * and tested by AND-ing them. The row holds an email mask (SubscribedEvents) and a push mask
 * (PushSubscribedEvents). The entitySubscriptionType argument, compared with
 * NotificationTypePreferenceEnum ids, picks which mask a call reads or writes.
 */
package com.pelnevio.employeedirectory.common;

import android.text.TextUtils;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.userpreference.NotificationTypePreferenceEnum;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class EDEventSubscriptionDataService extends BaseDataService {
    /**
     * Single delegate returned by getDataClass and used for every query and update in this
     * service.
     */
    private EDEventSubscriptionData dataDelegate = new EDEventSubscriptionData();

    public EDEventSubscriptionDataService(String tableName) {
        super(tableName);
    }


    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    /**
     * ORs every listed id into one mask, e.g. ids 1, 4 and 8 give 13, and stores it as the email
     * mask only. A missing row makes this a no-op, and an empty list stores 0.
     */
    public void updateEventsSubscription(ArrayList<EDNotificationEventNumber> eventList, UUID employeeId, int EntityType) throws EwpException {
        int values = 0;
        for (int i = 0; i < eventList.size(); i++) {
            values |= eventList.get(i).getId();
        }
        EDEventSubscription edEventSubscription = this.getEmployeeEventSubscription(employeeId, EntityType);
        if (edEventSubscription != null) {
            edEventSubscription.setSubscribedEvents(String.valueOf(values));
            dataDelegate.update(edEventSubscription);
        }
    }



    /**
     * Rebuilds the chosen mask from every known event except the toggled one, then adds the
     * toggled bit only when enableEvent is true. For example, old mask 13 with event 4 toggled off
     * gives 1 | 8 = 9, and toggled on gives 13. Bits that match no known event are dropped.
     */
    public void updateEventSubscription(EDNotificationEventNumber edNotificationEventNumber, boolean enableEvent, UUID employeeId, int entityTypeID, int entitySubscriptionType) throws EwpException {
        int oldValue=0;
        EDEventSubscription edEventSubscription = this.getEmployeeEventSubscription(employeeId, entityTypeID);
        EDNotificationEventNumber[] edNotificationEventNumbers = EDNotificationEventNumber.getAllEventsList();
        // A missing row or a non-numeric mask throws inside this try; it is logged and passed on,
        // so the caller can undo the toggle.
        try {
            // A subscription type that is neither push nor email leaves oldValue at 0, no mask is
            // set on the entity, and the row is still passed to update.
            if (entitySubscriptionType==NotificationTypePreferenceEnum.PUSH.getId()){
                oldValue = Integer.valueOf(edEventSubscription.getPushSubscribedEvents());
            }else if (entitySubscriptionType==NotificationTypePreferenceEnum.EMAIL.getId()){
                oldValue = Integer.valueOf(edEventSubscription.getSubscribedEvents());
            }
            int values = 0;
            int shouldApply = 0;
            for (int i = 0; i < edNotificationEventNumbers.length; i++) {
                if (edNotificationEventNumbers[i] != edNotificationEventNumber) {
                    shouldApply = oldValue & edNotificationEventNumbers[i].getId();
                    values = values | shouldApply;
                }
            }
            if (enableEvent) {
                values = values | edNotificationEventNumber.getId();
            }
            if (entitySubscriptionType==NotificationTypePreferenceEnum.PUSH.getId()){
                edEventSubscription.setPushSubscribedEvents(String.valueOf(values));
            }else if (entitySubscriptionType==NotificationTypePreferenceEnum.EMAIL.getId()){
                edEventSubscription.setSubscribedEvents(String.valueOf(values));
            }
            dataDelegate.update(edEventSubscription);
        } catch (Exception exception) {
            exception.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.SETTING_TAG, "Exception at updateEventSubscription method " + EwpException.toString(exception.getStackTrace()));
            // The original exception is wrapped so callers only ever see an EwpException from this
            // path.
            throw new EwpException(exception);
        }
    }


    public EDEventSubscription getEmployeeEventSubscription(UUID employeeId, int entityTypeID) throws EwpException {
        return dataDelegate.getEmployeeEventSubscription(employeeId, entityTypeID);
    }

    /**
     * Returns one entry per known event, telling whether all of that event's bits are set in the
     * chosen mask. No row gives an empty map, and an empty mask string leaves values at 0, so
     * every event maps to false.
     */
    public HashMap<EDNotificationEventNumber, Boolean> getEmployeeAllEventSubscription(UUID employeeId, int entityTypeID, int entitySubscriptionType) throws EwpException {
        EDEventSubscription edEventSubscription = dataDelegate.getEmployeeEventSubscription(employeeId, entityTypeID);
        EDNotificationEventNumber[] edNotificationEventNumbers = EDNotificationEventNumber.getAllEventsList();
        HashMap<EDNotificationEventNumber, Boolean> eventSubscriptionItemHashMap = new HashMap<>();
        if (edEventSubscription != null) {
            int values=0;
            String subscribedEvents=null;
            if (entitySubscriptionType==NotificationTypePreferenceEnum.PUSH.getId()){
                subscribedEvents = edEventSubscription.getPushSubscribedEvents();
            }else if (entitySubscriptionType==NotificationTypePreferenceEnum.EMAIL.getId()){
                subscribedEvents = edEventSubscription.getSubscribedEvents();
            }
            if (!TextUtils.isEmpty(subscribedEvents)) {
                values = Integer.valueOf(subscribedEvents);
            }
            int shouldApply = 0;

            for (int i = 0; i < edNotificationEventNumbers.length; i++) {

                // Comparing with the id rather than with zero means an id spanning several bits is
                // true only when all of them are set. For example, mask 9 marks events 1 and 8
                // true and event 4 false.
                shouldApply = values & edNotificationEventNumbers[i].getId();
                eventSubscriptionItemHashMap.put(edNotificationEventNumbers[i], shouldApply == edNotificationEventNumbers[i].getId() ? true : false);

            }

        }

        return eventSubscriptionItemHashMap;
    }
}
