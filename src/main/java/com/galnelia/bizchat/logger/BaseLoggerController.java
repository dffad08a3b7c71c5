/*
 * Abstract base holding one module's boolean log flags in a name-to-value map. The constructor
 * calls the subclass's fillFlagNameList, then seeds each listed name with false, so subclasses
 * must add their names there; names added later never enter the map.
 */
package com.galnelia.bizchat.logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseLoggerController {

    private Map<String,Boolean> flags;
    List<String> flagnamelist = new ArrayList<>();
     boolean flagvalue;

    public BaseLoggerController() {
        flags = new HashMap<String, Boolean>();
        fillFlagNameList();

        // Now you can fill the map:
        for (String name : flagnamelist)
            flags.put(name, false);
    }

    public Map<String,Boolean> getAllLogFlags()
    {
        return flags;
    }

    public boolean getLogFlag (String flagname)
    {
        try {
            for(Map.Entry<String, Boolean> pair : flags.entrySet())
            {
                if(pair.getKey().toString().equalsIgnoreCase( flagname))
                {
                    flagvalue = pair.getValue();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            flagvalue= false;
        }
        return  flagvalue;
    }

    /**
     * Matches names ignoring case but writes back under the stored key, so setLogFlag("debug",
     * true) updates the "Debug" entry. Unknown names change nothing, and true is returned
     * regardless.
     */
    public boolean setLogFlag (String flagname,Boolean flagvalue)
    {
        for(Map.Entry<String, Boolean> pair : flags.entrySet())
        {
            if(pair.getKey().toString().equalsIgnoreCase( flagname))
            {
                flags.put(pair.getKey(),flagvalue);
            }
        }
        return  true;
    }



    abstract void fillFlagNameList();
    abstract String getClassName();
}
