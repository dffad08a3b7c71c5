/*
 * Typing entry for one sender that expires a fixed delay after it is created. By implementing
 * Delayed, it reports the time left until expiry and orders itself against other Delayed items by
 * that time.
 */
package com.galnelia.bizchat.chatbackend.model;

import android.support.annotation.NonNull;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class Typing implements Delayed {

    public String senderName;
    public String senderId;
    public int count;

    public final Long delayMillis;
    public final Long expireTimeMillis;


    /**
     * Throws a NullPointerException if senderName is null (because of the split) or if delayMillis
     * is null (when it is unboxed for the addition).
     */
    public Typing(String senderName, String senderId, int count, Long delayMillis) {
        super();
        this.senderName = senderName;
        this.senderId = senderId;
        this.count = count;
        this.delayMillis = delayMillis;
        this.expireTimeMillis = System.currentTimeMillis() + delayMillis;
        // Overwrites the name assigned above with only its first space-separated word, so "Ann
        // Lee" is stored as "Ann".
        this.senderName = senderName.split(" ")[0];


    }
    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    @Override
    public long getDelay(@NonNull TimeUnit unit) {

        // The remaining time becomes negative once the expiry time has passed.
        return unit.convert(expireTimeMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo( @NonNull Delayed delayed) {

        // The difference is clamped to the range -1 to 1 while it is still a long, so the cast to
        // int cannot overflow. For example, 250 ms minus 900 ms gives -650, which becomes -1.
        return (int) Math.max(Math.min(this.getDelay(TimeUnit.MILLISECONDS) - delayed.getDelay(TimeUnit.MILLISECONDS), 1), -1);
    }
}
