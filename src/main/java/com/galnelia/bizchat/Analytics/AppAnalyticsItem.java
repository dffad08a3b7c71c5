/*
 * Times one analytics event and reports it on a background thread. Start creates a Stopwatch and
 * stamps startTime from the device clock corrected through TimeMapper. Stop stamps endTime, looks
 * up the EventWeight registered for the event id and spawns a thread. That thread passes the
 * weight, both timestamps, the elapsed string and the extra info to AppAnalyticsDataService.
 * Setting doOperation false makes Start and Stop return at once.
 */
package com.galnelia.bizchat.Analytics;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;

public class AppAnalyticsItem {
    private EventEnum _eventEnum;
    private Stopwatch _sWatch;
    private boolean doOperation = true;

    public String startTime;
    public String endTime;
    public String[] additionalInfo;
    public EventWeight eventWeight;
    public Session session;

    public boolean isDoOperation() {
        return doOperation;
    }

    public void setDoOperation(boolean doOperation) {
        this.doOperation = doOperation;
    }

    public AppAnalyticsItem(EventEnum eventEnum,boolean start) {
        if(!isDoOperation()){
            return;
        }
        this._eventEnum=eventEnum;
        if(start){
            Start();
        }

    }

    public void Start(){
        if(!isDoOperation()){
            return;
        }
        // Only the first Start creates the stopwatch and sets startTime, so a second call keeps
        // the original start rather than resetting the timing.
        if(_sWatch==null){
            _sWatch=new Stopwatch();
            startTime = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        }
    }

    public void Stop(String info0,String info1,String info2,String info3){
        if(!isDoOperation()){
            return;
        }
        endTime = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        eventWeight = EventWeights.Instance().GetEventWeight(_eventEnum.getId());
        // The background thread reads _sWatch, so Start (or the constructor with start true) comes
        // before Stop.
        additionalInfo = new String[]{info1, info2, info3};
        //call service
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppAnalyticsDataService.Instance().insertAnalyticsData(eventWeight, startTime, endTime, _sWatch.getElapsedTimeString(), additionalInfo);
            }

        }).start();
    }
}
