/*
 * Gathers a team, its contact entries, picture and members so that toJsonObject can build the
 * request body for adding or updating the team. Members go to the server only as employee ids.
 * Device id and a freshly generated sync transaction id are added on every call, so each call
 * gives a different body. The setters replace whole objects or lists.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.thumbnail.Thumbnail;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A team with its contact entries, its picture (null without one) and its members.
 */
public class TeamModel {

    /**
     * Starts as a new group so toJsonObject can read it before setTeam is called.
     */
    private EmployeeGroup team = new EmployeeGroup();
    private List<Communication> communications = new ArrayList<Communication>();
    /**
     * toJsonObject reads only each view's employee id; names, group and other view fields are not
     * sent.
     */
    private List<EmployeeQuickView> employeeList = new ArrayList<EmployeeQuickView>();
    private Thumbnail thumbnail;

    /**
     * The body of a team add or update: the team, its member employee ids, contact entries and
     * picture.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // The entity id and manager id must be non-null, since toString is called on both.
        json.put("TeamId", team.getEntityId().toString());
        json.put("Name", team.getName());
        json.put("Description", team.getDescription());
        json.put("Manager", team.getManagerId().toString());
        JSONArray members = new JSONArray();
        // Member ids keep the list's order, and a repeated employee is sent repeatedly.
        for (EmployeeQuickView member : employeeList) {
            members.put(member.getEmployeeId().toString());
        }
        json.put("TeamMembers", members);
        json.put("Communications", EmployeeModel.communicationsAsJson(communications));
        // Without a picture the Thumbnail key is left out, not sent as null.
        if (thumbnail != null) {
            json.put("Thumbnail", thumbnail.getThumbnailAsDictionary());
        }
        json.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        // A new random id on each call, so build the body once per request.
        json.put("SyncTransactionId", UUID.randomUUID().toString());
        return json;
    }

    public EmployeeGroup getTeam() {
        return team;
    }

    public void setTeam(EmployeeGroup team) {
        this.team = team;
    }

    public List<Communication> getCommunications() {
        return communications;
    }

    public void setCommunications(List<Communication> communications) {
        this.communications = communications;
    }

    public List<EmployeeQuickView> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<EmployeeQuickView> employeeList) {
        this.employeeList = employeeList;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
}
