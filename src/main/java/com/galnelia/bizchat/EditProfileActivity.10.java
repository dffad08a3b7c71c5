package com.galnelia.bizchat;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.pelnevio.employeedirectory.employee.EmployeeContact;
import com.pelnevio.employeedirectory.employee.EmployeeEmergencyContact;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EmailType;
import com.pelnevio.platform.utils.enums.PhoneType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Activity that edits the user's profile, including a primary and a secondary emergency contact.
 * Their rows are built at run time and found again by computed view ids, so the id bases below
 * must stay consistent with the code that creates the rows.
 */
public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, RequestCallback {
    /**
     * Cleared whenever a phone or email fails validation, so the caller can hold back the save
     * request.
     */
    private boolean shouldGoForCall = true;
    private PhoneNumberHelper phoneNumberHelper;

    private List<Communication> prevEmergPhnCommList;
    private List<Communication> prevSecEmergPhnCommList;
    private List<Communication> deleteEmergPhnCommList;

    /**
     * Primary block ids from base 111: type label 4555, name 112, phone values 120+i (121, 122,
     * …), phone type labels 112+i (113, 114, …), email label 321, email value 322.
     */
    private int primaryContact = 111;
    private int primaryTypeId = primaryContact + 4444;
    private int primaryNameId = primaryContact + 1;
    /**
     * Row counters start at 1 and the loops run i from 1 to counter-1, so a counter is one more
     * than the rows added; at 1 no phone or email row is read.
     */
    private int primaryPhnCounter = 1;
    private int primaryEmailCounter = 1;
    private int phoneValueId = primaryContact + 9;
    private int emailLabelId = primaryContact + 210;
    private int emailValueId = primaryContact + 211;

    /**
     * Secondary block ids from base 11111: type label 16666, name 11112, phone values 11120+i,
     * phone type labels 11112+i, email label 11321, email value 11322.
     */
    private int secondaryContact = 11111;
    private int secondaryTypeId = secondaryContact + 5555;
    private int secondaryNameId = secondaryContact + 1;
    private int secondaryPhnCounter = 1;
    private int secondaryEmailCounter = 1;
    private int secondaryphoneValueId = secondaryContact + 9;
    private int secondaryemailLabelId = secondaryContact + 210;
    private int secondaryemailValueId = secondaryContact + 211;

    /**
     * Stays null until the saved contacts are loaded. Any name field tagged with a UUID is looked
     * up here, so this list must be set before such a field can exist.
     */
    private List<EmployeeEmergencyContact> prevEmergContactCommList = null;
    private List<Communication> deleteEmergEmailCommList;
    private List<Communication> prevEmergEmailCommList;
    private List<Communication> prevSecEmergEmailCommList;

    /**
     * Kept so that an error dialog already on screen is not stacked with another when several rows
     * fail.
     */
    private AlertDialog alertDialog = null;


    // This method will prepare to sync the details from view to model object. Will prepare primary emergency comm list

    protected EmployeeEmergencyContact preparePrimaryEmergCommList() {

        // Set only when the name field has no tag, i.e. a contact that is not yet saved. For a
        // saved contact the edits are written into prevEmergContactCommList in place and this
        // method returns null.
        EmployeeEmergencyContact employeeEmergencyContact = null;

        List<Communication> newPhnCommList = new ArrayList<Communication>();
        List<Communication> newEmailCommList = new ArrayList<Communication>();
        List<Communication> commList = new ArrayList<Communication>();
        List<Communication> emailCommList = new ArrayList<Communication >();

        EditText txt = null;
        if(findViewById(primaryNameId) instanceof  EditText) {
            txt = (EditText) findViewById(primaryNameId);
            if(txt != null) {
                if(!txt.equals("")) {

                    // An untagged name field means a new contact, marked ADD. A UUID tag names a
                    // contact that is already saved.
                    if(txt.getTag() == null) {
                        String name = txt.getText().toString().trim();
                        EmployeeEmergencyContact emergencyContact = new EmployeeEmergencyContact();
                        EmployeeContact employeeContact = new EmployeeContact();
                        employeeContact.setName(name);
                        employeeContact.setLastOperationType(DatabaseOperationType.ADD);
                        // The contact is primary only when the type label reads "primary",
                        // ignoring case. If the label view is absent, the flag is left untouched.
                        if(findViewById(primaryTypeId) instanceof  TextView) {
                            TextView selectedType = (TextView) findViewById(primaryTypeId);
                            if(selectedType.getText().toString().equalsIgnoreCase("primary"))
                                employeeContact.setPrimaryContact(true);
                            else
                                employeeContact.setPrimaryContact(false);
                        }
                        emergencyContact.setEmployeeContact(employeeContact);
                        employeeEmergencyContact = emergencyContact;
                    }
                    else if(txt.getTag() instanceof  UUID){
                        UUID uuid = (UUID)txt.getTag();
                        // Ids are matched by string form. The loop stops at the first match, so
                        // only one saved contact is renamed.
                        for(int i=0; i < prevEmergContactCommList.size(); i++) {
                            if(prevEmergContactCommList.get(i).getEmployeeContact().getEntityId().toString().equals(uuid.toString())) {
                                prevEmergContactCommList.get(i).getEmployeeContact().setName(txt.getText().toString().trim());
                                if(findViewById(primaryTypeId) instanceof  TextView) {
                                    TextView selectedType = (TextView) findViewById(primaryTypeId);
                                    if(selectedType.getText().toString().equalsIgnoreCase("primary"))
                                        prevEmergContactCommList.get(i).getEmployeeContact().setPrimaryContact(true);
                                    else
                                        prevEmergContactCommList.get(i).getEmployeeContact().setPrimaryContact(false);

                                }
                                break;
                            }
                        }
                    }

                }
            }

        }
        for(int i=1;i<primaryPhnCounter;i++) {
            if (findViewById(phoneValueId+i) instanceof EditText) {
                EditText edittext = (EditText)findViewById(phoneValueId+i);
                // An untagged phone field is a number the user just added. A UUID tag points to a
                // number already held in prevEmergPhnCommList.
                if (edittext.getTag() == null) {
                    Communication phone = Communication.createEntity();
                    phone.setCommunicationType(CommunicationType.PHONE);
                    phone.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    if(!"".equals(edittext.getText().toString())) {
                        // The shared helper is reset before each parse, so fields from the
                        // previous row cannot carry into this one.
                        phoneNumberHelper.resetAllFields();
                        phoneNumberHelper.parse(edittext.getText().toString());
                        String tempPhno = phoneNumberHelper.getPhoneNumber();
                        // The parsed number is preferred and the canonical form is the fallback.
                        // If both are empty, the entry counts as invalid.
                        if ("".equals(tempPhno))
                            tempPhno = phoneNumberHelper.getCanonicalNumber();
                        if (!"".equals(tempPhno)) {
                            phone.setValue(tempPhno.trim());
                            // The type label of phone row i sits at primaryContact+1+i. For i=1
                            // that is 113, beside the value field 121.
                            if (findViewById(primaryContact+1+i) instanceof TextView) {
                                TextView textView = (TextView) findViewById(primaryContact+1+i);
                                phone.setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(textView.getText().toString().toLowerCase()));
                            }
                            phone.setLastOperationType(DatabaseOperationType.ADD);
                            // For a saved contact the new phone goes straight onto that contact's
                            // own list and is not part of the returned object. For a new contact
                            // it is collected in newPhnCommList.
                            if(txt != null && txt.getTag() instanceof UUID) {
                                UUID uuid = (UUID) txt.getTag();
                                for(int j=0;j<prevEmergContactCommList.size();j++) {
                                    UUID temp = prevEmergContactCommList.get(j).getEmployeeContact().getEntityId();
                                    if (temp != null && temp.toString().equals(uuid.toString())) {
                                        prevEmergContactCommList.get(j).getContactList().add(phone);
                                    }
                                }
                            }
                            else
                                newPhnCommList.add(phone);
                        } else {
                            // A bad number does not stop the loop, so later rows are still read.
                            // Only one dialog is shown.
                            if (alertDialog == null || !alertDialog.isShowing()) {
                                shouldGoForCall = false;
                                alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                            }
                        }
                    }
                }
                else if(edittext.getTag() instanceof  UUID) {
                    UUID uuid = (UUID) edittext.getTag();
                    // The probe carries only the tag's id, so contains and indexOf find the stored
                    // entry only if Communication equality compares entity ids.
                    Communication communication = Communication.createEntity();
                    communication.setEntityId(uuid);
                    if(prevEmergPhnCommList.contains(communication)) {
                        if(!"".equals(edittext.getText().toString())) {
                            phoneNumberHelper.resetAllFields();
                            phoneNumberHelper.parse(edittext.getText().toString());
                            String tempPhno = phoneNumberHelper.getPhoneNumber();
                            if ("".equals(tempPhno))
                                tempPhno = phoneNumberHelper.getCanonicalNumber();
                            if (!"".equals(tempPhno)) {
                                prevEmergPhnCommList.get(prevEmergPhnCommList.indexOf(communication)).setValue(tempPhno.trim());
                                if (findViewById(primaryContact+1+i) instanceof TextView) {
                                    TextView textView = (TextView) findViewById(primaryContact+1+i);
                                    if(textView != null && textView.getText() != null && !"".equals(textView.getText().toString())) {
                                        // A failure while setting the subtype is logged. The value
                                        // set just above is kept.
                                        try {
                                            prevEmergPhnCommList.get(prevEmergPhnCommList.indexOf(communication)).setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(textView.getText().toString().toLowerCase()));
                                        }
                                        catch (Exception ex) {
                                            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: preparePrimaryEmergCommList: Exception: " + EwpException.toString(ex.getStackTrace()));
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                if (alertDialog == null || !alertDialog.isShowing()) {
                                    shouldGoForCall = false;
                                    alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                                }
                            }
                        }
                        else {
                            // An emptied field marks the stored number DELETE instead of removing
                            // it, so it is still sent with the rest of the list.
                            prevEmergPhnCommList.get(prevEmergPhnCommList.indexOf(communication)).setLastOperationType(DatabaseOperationType.DELETE);
                        }
                    }
                }
            }
        }

        // The email loop mirrors the phone loop, with EmailSyntaxChecker in place of number
        // parsing.
        for(int i=1; i<primaryEmailCounter; i++) {
            if (findViewById(emailValueId+1) instanceof EditText) {
                EditText edittext = (EditText)findViewById(emailValueId+1);
                if (edittext.getTag() == null) {
                    Communication email = Communication.createEntity();
                    email.setCommunicationType(CommunicationType.EMAIL);
                    email.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    if(!"".equals(edittext.getText().toString())) {
                        if (EmailSyntaxChecker.check(edittext.getText().toString().trim())) {
                            email.setValue(edittext.getText().toString().trim());
                            if (findViewById(emailLabelId+1) instanceof TextView) {
                                TextView textView = (TextView) findViewById(emailLabelId+1);
                                email.setCommunicationSubType(EmailType.getEmailTypeDictionary().get(textView.getText().toString().toLowerCase()));
                            }
                            email.setLastOperationType(DatabaseOperationType.ADD);
                            if(txt != null) {
                                if (txt.getTag() instanceof UUID) {
                                    UUID uuid = (UUID) txt.getTag();
                                    for(int j=0;j<prevEmergContactCommList.size();j++) {
                                        UUID temp = prevEmergContactCommList.get(j).getEmployeeContact().getEntityId();
                                        if (temp != null && temp.toString().equals(uuid.toString())) {
                                            prevEmergContactCommList.get(j).getContactList().add(email);
                                        }
                                    }
                                }
                                else
                                    newEmailCommList.add(email);
                            }
                        } else {
                            // Unlike a bad phone, the first bad email ends the loop, so later
                            // email rows are not read.
                            if (alertDialog == null || !alertDialog.isShowing()) {
                                shouldGoForCall = false;
                                alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                            }
                            break;
                        }
                    }
                }
                else if(edittext.getTag() instanceof  UUID) {
                    UUID uuid = (UUID) edittext.getTag();
                    Communication communication = Communication.createEntity();
                    communication.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    communication.setEntityId(uuid);
                    if(prevEmergEmailCommList.contains(communication)) {
                        if(!"".equals(edittext.getText().toString())) {
                            if (EmailSyntaxChecker.check(edittext.getText().toString().trim())) {
                                prevEmergEmailCommList.get(prevEmergEmailCommList.indexOf(communication)).setValue(edittext.getText().toString().trim());
                                if (findViewById(emailLabelId+1) instanceof TextView) {
                                    TextView textView = (TextView) findViewById(emailLabelId+1);
                                    prevEmergEmailCommList.get(prevEmergEmailCommList.indexOf(communication)).setCommunicationSubType(EmailType.getEmailTypeDictionary().get(textView.getText().toString().toLowerCase()));
                                }
                            } else {
                                if (alertDialog == null || !alertDialog.isShowing()) {
                                    shouldGoForCall = false;
                                    alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                                }
                                break;
                            }
                        }
                        else {
                            // As with phones, an emptied email stays in the list, marked DELETE.
                            prevEmergEmailCommList.get(prevEmergEmailCommList.indexOf(communication)).setLastOperationType(DatabaseOperationType.DELETE);
                        }
                    }
                }
            }
        }

        // Order of the combined list: stored phones, deleted phones, new phones, then all emails
        // appended after them.
        commList.addAll(this.prevEmergPhnCommList);
        commList.addAll(this.deleteEmergPhnCommList);
        commList.addAll(newPhnCommList);

        emailCommList.addAll(this.prevEmergEmailCommList);
        emailCommList.addAll(this.deleteEmergEmailCommList);
        emailCommList.addAll(newEmailCommList);

        // A contact list is attached only when there is at least one communication, and only to a
        // newly built contact.
        if(!commList.isEmpty() || !emailCommList.isEmpty()) {
            commList.addAll(emailCommList);
            if(employeeEmergencyContact != null)
                employeeEmergencyContact.setContactList(commList);
        }

        return employeeEmergencyContact;
    }

    // This method will prepare to sync the details from view to model object. Will prepare secondary emergency comm list

    protected EmployeeEmergencyContact prepareSecondaryEmergCommList() {

        // Same flow as the primary method, but on the secondary id block and the secondary stored
        // lists. It returns a contact only when that contact is new.
        EmployeeEmergencyContact employeeEmergencyContact = null;

        List<Communication> newPhnCommList = new ArrayList<Communication>();
        List<Communication> newEmailCommList = new ArrayList<Communication>();
        List<Communication> commList = new ArrayList<Communication>();
        List<Communication> emailCommList = new ArrayList<Communication >();

        EditText txt = null;
        if(findViewById(secondaryNameId) instanceof EditText) {
            txt = (EditText) findViewById(secondaryNameId);
            String name = txt.getText().toString().trim();

            if(txt != null) {
                if(!txt.equals("")) {

                    // No tag means a new secondary contact, marked ADD. A UUID tag means a saved
                    // one that is edited in place.
                    if(txt.getTag() == null) {
                        String temp = txt.getText().toString().trim();
                        EmployeeEmergencyContact emergencyContact = new EmployeeEmergencyContact();
                        EmployeeContact employeeContact = new EmployeeContact();
                        employeeContact.setName(temp.trim());
                        employeeContact.setLastOperationType(DatabaseOperationType.ADD);
                        if(findViewById(secondaryTypeId) instanceof  TextView) {
                            TextView selectedType = (TextView) findViewById(secondaryTypeId);
                            if(selectedType.getText().toString().equalsIgnoreCase("primary"))
                                employeeContact.setPrimaryContact(true);
                            else
                                employeeContact.setPrimaryContact(false);
                        }
                        emergencyContact.setEmployeeContact(employeeContact);
                        employeeEmergencyContact = emergencyContact;
                    }
                    else if(txt.getTag() instanceof  UUID){
                        UUID uuid = (UUID)txt.getTag();
                        for(int i=0; i < prevEmergContactCommList.size(); i++) {
                            if(prevEmergContactCommList.get(i).getEmployeeContact().getEntityId().toString().equals(uuid.toString())) {
                                prevEmergContactCommList.get(i).getEmployeeContact().setName(txt.getText().toString().trim());
                                if(findViewById(secondaryTypeId) instanceof  TextView) {
                                    TextView selectedType = (TextView) findViewById(secondaryTypeId);
                                    if(selectedType.getText().toString().equalsIgnoreCase("primary"))
                                        prevEmergContactCommList.get(i).getEmployeeContact().setPrimaryContact(true);
                                    else
                                        prevEmergContactCommList.get(i).getEmployeeContact().setPrimaryContact(false);

                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Phone rows are read at secondaryphoneValueId+i, e.g. 11121 for i=1, with the type label
        // at 11113.
        for(int i=1;i<secondaryPhnCounter; i++) {
            if (findViewById(secondaryphoneValueId+i) instanceof EditText) {
                EditText edittext = (EditText)findViewById(secondaryphoneValueId+i);
                if (edittext.getTag() == null) {
                    Communication phone = Communication.createEntity();
                    phone.setCommunicationType(CommunicationType.PHONE);
                    phone.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    if(!"".equals(edittext.getText().toString())) {
                        // Reset before parsing so one row's result cannot leak into the next.
                        phoneNumberHelper.resetAllFields();
                        phoneNumberHelper.parse(edittext.getText().toString());
                        String tempPhno = phoneNumberHelper.getPhoneNumber();
                        if ("".equals(tempPhno))
                            tempPhno = phoneNumberHelper.getCanonicalNumber();
                        if (!"".equals(tempPhno)) {
                            phone.setValue(tempPhno.trim());
                            if (findViewById(secondaryContact+1+i) instanceof TextView) {
                                TextView textView = (TextView) findViewById(secondaryContact+1+i);
                                phone.setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(textView.getText().toString().toLowerCase()));
                            }
                            phone.setLastOperationType(DatabaseOperationType.ADD);
                            // New phones of a saved contact join that contact's own list. Phones
                            // of a new contact go to newPhnCommList.
                            if(txt.getTag() instanceof UUID) {
                                UUID uuid = (UUID) txt.getTag();
                                for(int j=0;j<prevEmergContactCommList.size();j++) {
                                    UUID temp = prevEmergContactCommList.get(j).getEmployeeContact().getEntityId();
                                    if (temp != null && temp.toString().equals(uuid.toString())) {
                                        prevEmergContactCommList.get(j).getContactList().add(phone);
                                    }
                                }
                            }
                            else
                                newPhnCommList.add(phone);
                        } else {
                            // An invalid number clears shouldGoForCall, and the loop goes on to
                            // the next row.
                            if (alertDialog == null || !alertDialog.isShowing()) {
                                shouldGoForCall = false;
                                alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                            }
                        }
                    }
                }
                else if(edittext.getTag() instanceof  UUID) {
                    UUID uuid = (UUID) edittext.getTag();
                    Communication communication = Communication.createEntity();
                    communication.setEntityId(uuid);
                    // The lookup succeeds only if a stored entry compares equal to a probe that
                    // holds just the id.
                    if(prevSecEmergPhnCommList.contains(communication)) {
                        if(!"".equals(edittext.getText().toString())) {
                            phoneNumberHelper.resetAllFields();
                            phoneNumberHelper.parse(edittext.getText().toString());
                            String tempPhno = phoneNumberHelper.getPhoneNumber();
                            if ("".equals(tempPhno))
                                tempPhno = phoneNumberHelper.getCanonicalNumber();
                            if (!"".equals(tempPhno)) {
                                prevSecEmergPhnCommList.get(prevSecEmergPhnCommList.indexOf(communication)).setValue(tempPhno.trim());
                                if (findViewById(secondaryContact+1+i) instanceof TextView) {
                                    TextView textView = (TextView) findViewById(secondaryContact+1+i);
                                    prevSecEmergPhnCommList.get(prevSecEmergPhnCommList.indexOf(communication)).setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(textView.getText().toString().toLowerCase()));
                                }
                            } else {
                                if (alertDialog == null || !alertDialog.isShowing()) {
                                    shouldGoForCall = false;
                                    alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                                }
                            }
                        }
                        else {
                            // An emptied field keeps the stored number but marks it DELETE.
                            prevSecEmergPhnCommList.get(prevSecEmergPhnCommList.indexOf(communication)).setLastOperationType(DatabaseOperationType.DELETE);
                        }
                    }
                }
            }
        }
        for(int i=1;i<secondaryEmailCounter;i++) {

            if (findViewById(secondaryemailValueId+2) instanceof EditText) {
                EditText edittext = (EditText)findViewById(secondaryemailValueId+2);
                if (edittext.getTag() == null) {
                    Communication email = Communication.createEntity();
                    email.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    email.setCommunicationType(CommunicationType.EMAIL);
                    if(!"".equals(edittext.getText().toString())) {
                        if (EmailSyntaxChecker.check(edittext.getText().toString().trim())) {
                            email.setValue(edittext.getText().toString().trim());
                            if (findViewById(secondaryemailLabelId+2) instanceof TextView) {
                                TextView textView = (TextView) findViewById(secondaryemailLabelId+2);
                                email.setCommunicationSubType(EmailType.getEmailTypeDictionary().get(textView.getText().toString().toLowerCase()));
                            }
                            email.setLastOperationType(DatabaseOperationType.ADD);
                            if(txt != null) {
                                if (txt.getTag() instanceof UUID) {
                                    UUID uuid = (UUID) txt.getTag();
                                    for(int j=0;j<prevEmergContactCommList.size();j++) {
                                        UUID temp = prevEmergContactCommList.get(j).getEmployeeContact().getEntityId();
                                        if (temp != null && temp.toString().equals(uuid.toString())) {
                                            prevEmergContactCommList.get(j).getContactList().add(email);
                                        }
                                    }
                                }
                                else
                                    newEmailCommList.add(email);
                            }
                        } else {
                            // The first invalid email ends the loop.
                            if (alertDialog == null || !alertDialog.isShowing()) {
                                shouldGoForCall = false;
                                alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                            }
                            break;
                        }
                    }
                }
                else if(edittext.getTag() instanceof  UUID) {
                    UUID uuid = (UUID) edittext.getTag();
                    Communication communication = Communication.createEntity();
                    communication.setEntityId(uuid);
                    if(prevSecEmergEmailCommList.contains(communication)) {
                        if(!"".equals(edittext.getText().toString())) {
                            if (EmailSyntaxChecker.check(edittext.getText().toString().trim())) {
                                prevSecEmergEmailCommList.get(prevSecEmergEmailCommList.indexOf(communication)).setValue(edittext.getText().toString().trim());
                                if (findViewById(secondaryemailLabelId+2) instanceof TextView) {
                                    TextView textView = (TextView) findViewById(secondaryemailLabelId+2);
                                    prevSecEmergEmailCommList.get(prevSecEmergEmailCommList.indexOf(communication)).setCommunicationSubType(EmailType.getEmailTypeDictionary().get(textView.getText().toString().toLowerCase()));
                                }
                            } else {
                                if (alertDialog == null || !alertDialog.isShowing()) {
                                    shouldGoForCall = false;
                                    alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                                }
                                break;
                            }
                        }
                        else {
                            // An emptied email field marks the stored entry DELETE.
                            prevSecEmergEmailCommList.get(prevSecEmergEmailCommList.indexOf(communication)).setLastOperationType(DatabaseOperationType.DELETE);
                        }
                    }
                }
            }
        }
        // Only the secondary stored lists are merged here. The delete lists are the same fields
        // the primary method reads.
        commList.addAll(this.prevSecEmergPhnCommList);
        commList.addAll(this.deleteEmergPhnCommList);
        commList.addAll(newPhnCommList);

        emailCommList.addAll(this.prevSecEmergEmailCommList);
        emailCommList.addAll(this.deleteEmergEmailCommList);
        emailCommList.addAll(newEmailCommList);

        if(!commList.isEmpty() || !emailCommList.isEmpty()) {
            commList.addAll(emailCommList);
            if(employeeEmergencyContact != null)
                employeeEmergencyContact.setContactList(commList);
        }

        return employeeEmergencyContact;
    }

}
