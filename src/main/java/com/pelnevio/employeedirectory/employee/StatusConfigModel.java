/*
 * Holds one status's id, name and RGB colour and turns them into a JSON object for sync, adding
 * the session's device id and a new random transaction id.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusConfigModel {

    public UUID statusId = Utils.emptyUUID();
    public String name = "";
    /**
     * Must be set before getCustomStatusObject runs, or the colour line throws
     * NullPointerException.
     */
    Tuple.Tuple2<Integer, Integer, Integer> color;

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(Tuple.Tuple2<Integer, Integer, Integer> color) {
        this.color = color;
    }

    public JSONObject getCustomStatusObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("StatusConfigId", statusId);
        object.put("Name", name);
        // Written as comma-separated channels, for example Teal gives "0,130,130".
        object.put("RGBColor", color.getT1() + "," + color.getT2() + "," + color.getT3());
        object.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        // Generated again on each call, so two calls return different SyncTransactionId values.
        object.put("SyncTransactionId", UUID.randomUUID());
        return object;

    }
}
