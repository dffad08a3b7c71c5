package com.galnelia.bizchat.Analytics;

/**
 * Measures the time since it was created, on the monotonic clock.
 */
public class Stopwatch {
    private final long startNanos = System.nanoTime();

    /**
     * The elapsed time as hours, minutes, seconds and seven fraction digits, e.g.
     * "00:00:01.2500000" for 1.25 s.
     */
    public String getElapsedTimeString() {
        long ticks = (System.nanoTime() - startNanos) / 100;
        long seconds = ticks / 10000000;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d.%07d", seconds / 3600, seconds / 60 % 60, seconds % 60, ticks % 10000000);
    }
}
