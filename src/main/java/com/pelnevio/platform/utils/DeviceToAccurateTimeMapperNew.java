/*
 * Converts between the device clock and a network-synchronised clock, using one time sample
 * fetched over SNTP on a background thread. The fetched time is stored with the device uptime read
 * at the same moment. Later conversions add the uptime elapsed since then to get the current
 * accurate time, and compare that with the device's wall clock to get the offset. State is static
 * behind a lazily created singleton. Every converter writes deviceUTCTime before calling
 * getDeviceDeltaTime. Until a fetch succeeds, isBaseTimeSet is false and dates pass through
 * without a shift.
 */
package com.pelnevio.platform.utils;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DeviceToAccurateTimeMapperNew {

    /**
     * Shared scratch value holding the device wall-clock reading that getDeviceDeltaTime
     * subtracts; each caller refreshes it just before asking for the delta.
     */
    public static long deviceUTCTime;

    private static long systemUpTimeDelta;

    /**
     * This NTP time and baseSystemUpTime form one sample taken at the same moment; they are
     * written together under the instance lock.
     */
    private static long baseNTPUTCTime;
    private static long baseSystemUpTime;
    private static long currentNTPUTCTime;

    public static boolean isBaseTimeSet;
    public static HashMap<String, Long> deviceTimeInfoLog = new HashMap<>();

    private static DeviceToAccurateTimeMapperNew instance;
    private static Context mContext = null;
	
    private DeviceToAccurateTimeMapperNew() {


    }

    /**
     * Each call replaces the stored context, even when the instance already exists, so the
     * background thread uses whichever context was passed last.
     */
    public static DeviceToAccurateTimeMapperNew getInstance(Context context) {

        mContext = context;
        if(instance == null) {
            instance = new DeviceToAccurateTimeMapperNew();
        }
        return instance;
    }

    /**
     * Clearing the flag first means conversions apply no offset until the new fetch started here
     * succeeds.
     */
    public void initializeClassVariables() {
        isBaseTimeSet = false;
        LoggerOnlineOps.printRequestInLog(PlatformConstants.NTPTIME, "", "[Login]: ", "");
        runInBackground(false,false);
    }

    public void resetNTPTime(boolean isFromTimeChange, boolean isFromTimeZoneChange) {
        runInBackground(isFromTimeChange, isFromTimeZoneChange);
    }

    public long getSystemUpTime() {

        return SystemClock.elapsedRealtime();

    }

    public long getDeviceUTCTime() {

        return System.currentTimeMillis();
    }

    // returns System UpTime delta in ms
    private long getSystemUpTimeDelta() {
        return getSystemUpTime() - baseSystemUpTime;
    }

    // returns accurate ntp time
    private synchronized long getAccurateUTCTime() {
        return baseNTPUTCTime + getSystemUpTimeDelta();
    }

    // returns delta between accurate time(NTP) and DeviceTime
    public long getDeviceDeltaTime() {
        long accurateTime = 0;
        long deltaTime = 0;
        accurateTime = getAccurateUTCTime();
        deltaTime = accurateTime - deviceUTCTime;

        return deltaTime;
    }

    //Input: accurate UTC time
    public Date getDeviceTimeFromAccurateUTCTime(Date input_date) {
        long resultTime = input_date.getTime();
        deviceUTCTime = getDeviceUTCTime();

        if (isBaseTimeSet) {
            resultTime -= getDeviceDeltaTime();
        }
        String d_str = Utils.dateAsStringWithoutUTC(new Date(resultTime));
        return Utils.dateInDeviceTimeZoneFromString(d_str,true,true);
    }

    //Input: device time
    public Date getAccurateUTCTimeFromDeviceTime(Date input_date) {
        long resultTime = input_date.getTime();
        deviceUTCTime = getDeviceUTCTime();

        if (isBaseTimeSet) {
            resultTime += getDeviceDeltaTime();
        }
        String d_str = Utils.stringFromDate(new Date(resultTime));
        return Utils.dateFromString(d_str,true,true);
    }

    /**
     * Unboxes entries that logTimeInfo stores, so the map must be filled before this runs;
     * logTimeInfo fills it immediately before calling here.
     */
    public String GetCurrentTimeInfo() {
        String timeInfo = "Base NTPTime: " + Utils.stringFromDate(new Date(baseNTPUTCTime)) +
                "; Base TickTime: " + getTimeString(baseSystemUpTime);
        timeInfo += "\n  Current TickTime: " + getTimeString(deviceTimeInfoLog.get("SystemUpTime")) +
                "; TickTime Delta: " + deviceTimeInfoLog.get("SystemUpTimeDelta") + " msec";
        timeInfo += "\n  Current NTPTime (Calc): " + Utils.stringFromDate(new Date(deviceTimeInfoLog.get("CurrentNTPTime"))) +
                "; Current DeviceTime (UTC): " + Utils.stringFromDate(new Date(deviceTimeInfoLog.get("DeviceTime"))) +
                "; Delta: " + deviceTimeInfoLog.get("DeviceTimeDelta") + " msec";

        return timeInfo;
    }

    /**
     * Splits a millisecond duration into clock fields, for example 3,723,456 ms gives
     * 01:02:03.456; hours are not wrapped at 24.
     */
    public String getTimeString(long duration) {
        String hms = String.format("%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)),
                (duration - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(duration)))
        );
        return hms;
    }

    public void logTimeInfo() {

        try {
            long deltaTime = 0;

            deviceUTCTime = getDeviceUTCTime();

            // Without a base sample, the device clock stands in for the NTP time and the delta
            // stays 0.
            if (isBaseTimeSet){
                currentNTPUTCTime = getAccurateUTCTime();
                deltaTime = getDeviceDeltaTime();
            } else {
                currentNTPUTCTime = System.currentTimeMillis();
            }
            deviceTimeInfoLog.put("BaseNTPTime", baseNTPUTCTime);
            deviceTimeInfoLog.put("BaseSystemTime", baseSystemUpTime);
            deviceTimeInfoLog.put("CurrentNTPTime", currentNTPUTCTime);
            deviceTimeInfoLog.put("DeviceTime", deviceUTCTime);
            deviceTimeInfoLog.put("SystemUpTime", getSystemUpTime());
            deviceTimeInfoLog.put("DeviceTimeDelta", deltaTime);
            deviceTimeInfoLog.put("SystemUpTimeDelta", getSystemUpTimeDelta());

            String fileLog = "NTP Data:: " + GetCurrentTimeInfo();
            LoggerFile.appendString(fileLog);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog("NTP Data", "logTimeInfo : Exception" + EwpException.toString(e.getStackTrace()));
        }
    }
	
    public Date getAccurateTimeInDeviceTimeZone(Date input_date) {
        long resultTime = input_date.getTime();
        deviceUTCTime = getDeviceUTCTime();

        if (isBaseTimeSet) {
            resultTime += getDeviceDeltaTime();
        }

        return new Date(resultTime);
    }


    /**
     * Each call starts a new thread and fetch. A failed request keeps the previous sample and
     * flag, and the timezone and time-change handling below runs either way.
     */
    void runInBackground(boolean isFromTimeChange, boolean isFromTimeZoneChange) {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                LoggerOnlineOps.printRequestInLog(PlatformConstants.NTPTIME,"","[Login]: ","");
                final SntpClient client = new SntpClient();

				LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "Call to NTP Server for baseNTP time");
                // A timeout argument of 10000 is passed to the request.
                if (client.requestTime("pool.ntp.org", 10000)) {
                    // Locks the same object as getAccurateUTCTime, so a reader never pairs a new
                    // NTP time with an old uptime.
                    synchronized (DeviceToAccurateTimeMapperNew.this) {
                        baseNTPUTCTime = client.getNtpTime();
                        baseSystemUpTime = getSystemUpTime();
                    }
                    if (0 != baseNTPUTCTime) {
                        isBaseTimeSet = true;
						LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "baseNTPTime not 0 from NTP Server set isBaseTime :" + isBaseTimeSet);
						LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "baseNTPUTCTime value : "+(Utils.stringFromDate(new Date(baseNTPUTCTime))));
                    }
                }
                LoggerOnlineOps.printResposeInLog(PlatformConstants.NTPTIME, PlatformConstants.SUCCESS,"","[Login]: ");

                // Sends the refresh broadcast only on the first time change after automatic time
                // is on. The flag then suppresses repeats until a change with automatic time off
                // resets it.
                if(isFromTimeChange)
                {
                    if (Utils.isAutoTimeSettingOn(mContext))
                    {
                        if(!Utils.lastAutoTimeOptionStatus) {
                            LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "NTP Call when Time change and AutoTime setting On.");
                            LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "Send Broadcast for REFRESH_UI_NTP.");
                            if (mContext != null) {
                                mContext.sendBroadcast(new Intent("REFRESH_UI_NTP"));
                            }
                            LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "lastAutoTimeOptionStatus value:" + Utils.lastAutoTimeOptionStatus);
                            Utils.lastAutoTimeOptionStatus = true; //set as true after broadcast.
                            LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "After first broadcast sened set value of lastAutoTimeOptionStatus to true");
                        }else{
                            LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "Not Send Broadcast for REFRESH_UI_NTP because System threshold time.");
                        }
                    }else {
                        LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "NTP Call when Time change and AutoTime setting Off .");
                        LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "Reset lastAutoTimeOptionStatus to false.");
                        Utils.lastAutoTimeOptionStatus = false;
                    }
                } else if(isFromTimeZoneChange) {
                    LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "Notify to UI for refresh time in case of Timezone change.");
                    // This branch uses the ContextHelper context rather than the one stored by
                    // getInstance.
                    ContextHelper.getContext().sendBroadcast(new Intent("REFRESH_UI_NTP"));
                } else {
                    LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "Case when Calculate NTP time event call other then time change and timezone change.");
                }
            }
        });
        thread.start();
    }
}
