/*
 * A lazily created single registry of EventWeight records, keyed by their integer event key,
 * filled with AddEventWeight and read with GetEventWeight.
 */
package com.galnelia.bizchat.Analytics;

import java.util.HashMap;

public class EventWeights
{
    HashMap<Integer, EventWeight> _eventWeightCollection;
    static EventWeights _eventWeights;

    private EventWeights()
    {
        _eventWeightCollection = new HashMap<Integer, EventWeight>();
    }

    public static EventWeights Instance()
    {
        if(_eventWeights == null)
        {
            _eventWeights = new EventWeights();
        }

        return _eventWeights;
    }

    public void AddEventWeight(EventWeight eventWeight)
    {
        // The key is read once, when the record is added. A later record with the same key
        // replaces the earlier one, and calling setEventEnum afterwards does not move the entry.
        _eventWeightCollection.put(eventWeight.getEventEnum(), eventWeight);
    }

    /**
     * Returns null when no entry exists for that key.
     */
    public EventWeight GetEventWeight(int eventEnum)
    {
        EventWeight weight = null;
        if(_eventWeightCollection.containsKey(eventEnum))
        {
            weight = _eventWeightCollection.get(eventEnum);
        }
        return weight;
    }
}
