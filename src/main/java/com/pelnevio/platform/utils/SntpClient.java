/*
 * Asks an NTP server for the time once and keeps the result. requestTime writes the local send
 * time into a 48-byte client packet and sends it. It then reads the reply into the same buffer and
 * times the round trip with SystemClock.elapsedRealtime. The reply's originate, receive and
 * transmit stamps give a clock offset, which is added to the computed arrival time and stored for
 * getNtpTime. The three static helpers convert between NTP's big-endian seconds since 1900 with a
 * 32-bit fraction and Java milliseconds since 1970.
 */
package com.pelnevio.platform.utils;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple SNTP client (RFC 4330): one request over UDP port 123 gives the server's time,
 * corrected by half the round trip. getNtpTime then holds the time at the moment the reply
 * arrived.
 */
public class SntpClient {

    private static final String TAG = "SntpClient";

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;
    private static final int NTP_VERSION = 3;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /**
     * Seconds from 1900, where NTP time starts, to 1970.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Stays 0 until a request succeeds; a failed request keeps the previous value.
     */
    private long ntpTime;

    /**
     * Asks host for the time, waiting at most timeout milliseconds. false when the server does not
     * answer in time or answers with an unusable packet.
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // Mode goes in the low three bits and version in bits 3 to 5: 3 | (3 << 3) = 27.
            buffer[0] = (byte) (NTP_MODE_CLIENT | (NTP_VERSION << 3));

            long requestTime = System.currentTimeMillis();
            // elapsedRealtime is not moved by wall clock changes, so the arrival time below is the
            // send time plus the real elapsed ticks.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            // The reply overwrites the request bytes in the shared buffer.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // A stratum outside 1..15 or a zero transmit stamp means the server gave no usable
            // time.
            if ((mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST) || stratum < 1 || stratum > 15
                    || transmitTime == 0) {
                Log.w(TAG, "Unusable reply from " + host + ": mode " + mode + ", stratum " + stratum);
                return false;
            }

            // Example: originate 1000, receive 1600, transmit 1610, arrival 1110 gives (600 + 500)
            // / 2 = 550, so ntpTime becomes 1660.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Request to " + host + " failed: " + e.getMessage());
            return false;
        } finally {
            if (socket != null) {
                // The socket is closed on success, on rejection and on failure alike.
                socket.close();
            }
        }
    }

    /**
     * Milliseconds since 1970 at the moment the last successful reply arrived.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    private static long read32(byte[] buffer, int offset) {
        // The first byte is widened to long before the 24-bit shift, so a value of 0x80 or more
        // does not turn the result negative.
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    /**
     * An NTP timestamp (seconds since 1900 and a 32 bit fraction) as milliseconds since 1970.
     */
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // An all-zero stamp means the field is unset; 0 is returned so the transmit check in
        // requestTime can reject it.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts 1/2^32 seconds: 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        // Milliseconds are scaled to 1/2^32 seconds: 250 ms gives 0x40000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
