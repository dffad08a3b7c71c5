/*
 * Mutable holder for one event's weight record: an integer event key, the event, module and
 * sub-module names, and an integer weight, each read and written through its own getter and
 * setter.
 */
package com.galnelia.bizchat.Analytics;

public class EventWeight
{
    /**
     * An int, not an EventEnum constant; EventWeights uses it as the map key when the record is
     * added.
     */
    int EventEnum;
    String EventName;
    String ModuleName;
    String SubModuleName;
    int Weight;

    public int getEventEnum()
    {
        return EventEnum;
    }
    public void setEventEnum(int eventEnum)
    {
        this.EventEnum = eventEnum;
    }
    public String getEventName()
    {
        return EventName;
    }
    public void setEventName(String eventName)
    {
        this.EventName = eventName;
    }
    public String getModuleName()
    {
        return ModuleName;
    }
    public void setModuleName(String moduleName)
    {
        ModuleName = moduleName;
    }
    public String getSubModuleName()
    {
        return SubModuleName;
    }
    public void setSubModuleName(String subModuleName)
    {
        SubModuleName = subModuleName;
    }
    public int getWeight()
    {
        return Weight;
    }
    public void setWeight(int weight)
    {
        Weight = weight;
    }
}
