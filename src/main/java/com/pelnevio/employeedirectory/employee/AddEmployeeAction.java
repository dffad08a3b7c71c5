/*
 * Holds the first name, last name and email entered for a new employee, checks them, and turns
 * them into a JSON object that describes an invited employee. Callers set the three fields and
 * then call validate, which either returns true or throws one EwpException that gathers every
 * failed check. After that they call toInvitedEmployeeObject. Equality and hashing depend on the
 * email alone, so two instances with the same email but different names count as equal.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmployeeAction {
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String deviceId;

    public AddEmployeeAction() {
        // The device id is read once here, so the JSON built later carries the device id the
        // session had when this object was constructed.
        deviceId = EwpSession.getSharedInstance().getDeviceId();
    }

    /**
     * This never returns false, because any failed check leads to a throw. For example, blank
     * names and a bad email give three messages, with REQUIRED mapped to FirstName and LastName
     * and INVALID_FIELD_VALUE mapped to Email.
     */
    public boolean validate() throws EwpException {
        boolean result = true;

        List<String> messages = new ArrayList<>();
        Map<EnumsForExceptions.ErrorDataType, String[]> referenceKeyMap = new HashMap<>();

        if (firstName == null || "".equals(firstName)) {
            // The map keeps one entry per error type, and fields failing the same check are gathered
            // in its array, while messages keeps every failure.
            referenceKeyMap.put(EnumsForExceptions.ErrorDataType.REQUIRED, new String[]{"FirstName"});
            messages.add("Name is required.");
        }
        if (lastName == null || "".equals(lastName)) {
            addReferenceKey(referenceKeyMap, EnumsForExceptions.ErrorDataType.REQUIRED, "LastName");
            messages.add("Name is required.");
        }

        // The syntax check runs only on a non-empty email, so a blank one yields only the required
        // message.
        if (email == null || "".equals(email)) {
            addReferenceKey(referenceKeyMap, EnumsForExceptions.ErrorDataType.REQUIRED, "Email");
            messages.add("EMAIL is required.");
        } else if(!EmailSyntaxChecker.check(email)){
            referenceKeyMap.put(EnumsForExceptions.ErrorDataType.INVALID_FIELD_VALUE, new String[]{"Email"});
            messages.add("Invalid email address.");
        }

        // A null name skips this check and is reported only as required. put is enough here
        // because this is the first check that can add a LENGTH entry.
        if (firstName != null && firstName.length() > 200) {
            referenceKeyMap.put(EnumsForExceptions.ErrorDataType.LENGTH, new String[]{"FirstName"});
            messages.add("STRING length should be lesser.");
        }
        if (lastName != null && lastName.length() > 200) {
            addReferenceKey(referenceKeyMap, EnumsForExceptions.ErrorDataType.LENGTH, "LastName");
            messages.add("STRING length should be lesser.");
        }

        if (!messages.isEmpty()) {
            EwpException innerException = new EwpException("VALIDATION_ERROR");
            throw new EwpException(innerException, EnumsForExceptions.ErrorType.VALIDATION_ERROR, messages, EnumsForExceptions.ErrorModule.DATA_SERVICE, referenceKeyMap, 0);
        }

        return result;
    }

    private static void addReferenceKey(Map<EnumsForExceptions.ErrorDataType, String[]> map, EnumsForExceptions.ErrorDataType type, String field) {
        String[] existing = map.get(type);
        if (existing == null) {
            map.put(type, new String[]{field});
            return;
        }
        // Grows the array by one and fills the new last slot, so ["FirstName"] becomes
        // ["FirstName", "LastName"].
        String[] merged = Arrays.copyOf(existing, existing.length + 1);
        merged[existing.length] = field;
        map.put(type, merged);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public JSONObject toInvitedEmployeeObject() throws JSONException {
        JSONObject invitedEmpObj = new JSONObject();
        invitedEmpObj.put("FirstName", this.firstName);
        invitedEmpObj.put("LastName", this.lastName);
        invitedEmpObj.put("Email", this.email);
        invitedEmpObj.put("InvitedEmployeeId", Utils.emptyUUID());
        invitedEmpObj.put("DeviceId", this.deviceId);
        // A new random id is made on each call, so two calls on the same object give different
        // transaction ids.
        invitedEmpObj.put("SyncTransactionId", UUID.randomUUID());
        return invitedEmpObj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AddEmployeeAction that = (AddEmployeeAction) o;

        // Email must be non-null here and in hashCode, since both call methods on it.
        return email.equals(that.email);

    }

    @Override
    public int hashCode() {
        return email.hashCode();
    }
}
