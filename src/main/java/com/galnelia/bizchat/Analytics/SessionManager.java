/*
 * A lazily created single map from session UUID to Session, where sessions are stored, looked up
 * and removed by id.
 */
package com.galnelia.bizchat.Analytics;

import java.util.HashMap;
import java.util.UUID;

public class SessionManager
{
    private static SessionManager _sManager;
    private HashMap<UUID,Session> _sessionDic;

    private SessionManager()
    {
        _sessionDic = new HashMap<UUID, Session>();
    }

    public static SessionManager Instance()
    {
        if(_sManager == null)
        {
            _sManager = new SessionManager();
        }
        return _sManager;
    }

    public Session GetSession(UUID sessionId)
    {
        // Returns null for an id that was never set or has been removed.
        return _sessionDic.get(sessionId);
    }

    public void SetSession(UUID sessionId, Session session)
    {
        // Both branches put, so the given session is always stored, replacing any earlier one
        // under that id.
        if(!_sessionDic.containsKey(sessionId))
        {
            _sessionDic.put(sessionId, session);
        }
        else
        {
            _sessionDic.put(sessionId, session);
        }
    }

    public void RemoveSession(UUID sessionId)
    {
        _sessionDic.remove(sessionId);
    }
}
