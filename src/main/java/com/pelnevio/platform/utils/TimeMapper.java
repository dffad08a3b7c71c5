/*
 * Lazily created singleton for converting dates between device time and UTC. Every getInstance
 * call replaces the stored context, and the two accurate-time methods pass the most recent context
 * to DeviceToAccurateTimeMapperNew. The two TZ methods instead format the date to a string and
 * parse it back through Utils helpers.
 */
package com.pelnevio.platform.utils;

import android.content.Context;

import java.util.Date;

public class TimeMapper {

    private static TimeMapper instance;

    private static Context mContext;
    public static TimeMapper getInstance(Context context) {
        // The context is reassigned even after the instance exists, so later conversions use the
        // latest caller's context.
        mContext=context;
        if (instance == null) {
            instance = new TimeMapper();
        }
        return instance;
    }

    public Date getDeviceTimeFromAccurateUTCTime(Date accurateUTCTime) {
        return DeviceToAccurateTimeMapperNew.getInstance(mContext).getDeviceTimeFromAccurateUTCTime(accurateUTCTime);
    }

    public Date getAccurateUTCTimeFromDeviceTime(Date deviceTime) {
        return DeviceToAccurateTimeMapperNew.getInstance(mContext).getAccurateUTCTimeFromDeviceTime(deviceTime);
    }


    public Date GetUTCTimeFromDeviceTZTime(Date deviceTZTime) {
        return Utils.dateFromString(
                Utils.getUTCDateTimeAsString(deviceTZTime), true,true);
    }

    public Date GetDeviceTZTimeFromUTCTime(Date UTCTime) {
        return Utils.dateInDeviceTimeZoneFromString(
                Utils.dateAsStringWithoutUTC(UTCTime), true, true);
    }

}
