package com.galnelia.bizchat.deeplink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A deep link: its path of actions (module first, then what to open, e.g. "task", "detail") and its
 * named parameters (entityid, tenantid …). Travels as an intent extra.
 */
public class DeepLinkModel implements Serializable {
    private List<String> action = new ArrayList<String>();
    private HashMap<String, String> parameter = new HashMap<String, String>();

    public List<String> getAction() {
        return action;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }
}
