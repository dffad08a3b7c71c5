package com.galnelia.bizchat.Analytics;

import java.util.UUID;

/**
 * An analytics session: a fresh random id from creation on, under which SessionManager keeps it.
 */
public class Session {
    private final UUID sessionId = UUID.randomUUID();

    public UUID getSessionId() {
        return sessionId;
    }
}
