package com.galnelia.bizchat;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeEmergencyContact;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.platform.address.Address;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.note.Note;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EmailType;
import com.pelnevio.platform.utils.enums.PhoneType;
import com.pelnevio.platform.utils.enums.SocialMediaType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, RequestCallback {
    private EmployeeModel employeeModel;
    private List<Communication> baseEmailCommunicationList;
    private List<Communication> prevEmailCommunicationList;
    private List<Integer> contactEmailValueIdList;
    private List<Integer> contactEmailSubTypeIdList;
    private List<Communication> basePhnCommunicationList;
    private List<Communication> prevPhnCommunicationList;
    private List<Communication> basePersonalPhnCommList;
    private List<Communication> prevPersonalPhnCommList;
    private List<Integer> personalPhnValueIdList;
    private List<Integer> personalPhnSubTypeIdList;
    private List<EmployeeEmergencyContact> prevEmergContactCommList = null;
    private List<Communication> prevSocialCommList;
    private List<Integer> contactPhoneValueIdList;
    private List<Integer> contactPhoneSubTypeIdList;
    private List<EmployeeEmergencyContact> employeeEmergencyContactsList;
    private EditText edtAddLine1;
    private EditText edtAddLine2;
    private EditText edtAddLine3;
    private EditText edtAddLine4;
    private EditText notes;


    private PhoneNumberHelper phoneNumberHelper;
    /**
     * Base numbers for the computed social view ids; see prepareSocialCommunicationList.
     */
    private int socialLabelProduct = 888;
    private int socialValueProduct = 999;
    private int socialLabelCounter = 1;

    private AlertDialog alertDialog = null;
    /**
     * The prepare methods set this to false when they show a validation alert, and
     * prepareListForEmergencyContact reads it.
     */
    private boolean shouldGoForCall = true;

    /**
     * Replaces the model's whole communication list with contact phones, emails, personal phones
     * and social entries. All four lists must be non-null. Edits and DELETE marks made in place on
     * the prev lists reach the model only if they are held by these lists.
     */
    private void mergedAllCommunication() {
        List<Communication> allRecord = new ArrayList<>();
        allRecord.addAll(basePhnCommunicationList);
        allRecord.addAll(baseEmailCommunicationList);
        allRecord.addAll(basePersonalPhnCommList);
        allRecord.addAll(prevSocialCommList);
        this.employeeModel.setCommunicationList(allRecord);
    }

    private void prepareListForEmergencyContact() {
        //* prev+primary+secondary

        this.employeeEmergencyContactsList.clear();

        EmployeeEmergencyContact objPrimaryEmergCont = preparePrimaryEmergCommList();
        // Primary and secondary are kept only when they hold at least one communication or a
        // non-empty name.
        if (objPrimaryEmergCont != null && (objPrimaryEmergCont.getContactList().size() > 0 || !objPrimaryEmergCont.getEmployeeContact().getName().equals("")))
            this.employeeEmergencyContactsList.add(objPrimaryEmergCont);

        EmployeeEmergencyContact objSecondaryEmergCont = prepareSecondaryEmergCommList();
        if (objSecondaryEmergCont != null && (objSecondaryEmergCont.getContactList().size() > 0 || !objSecondaryEmergCont.getEmployeeContact().getName().equals("")))
            this.employeeEmergencyContactsList.add(objSecondaryEmergCont);

        // Walks the earlier emergency contacts so that emptied entries are marked DELETE. Entries
        // are marked in place, not dropped, so the DELETE still reaches the model through the
        // addAll below.
        for (int i = 0; i < this.prevEmergContactCommList.size(); i++) {
            EmployeeEmergencyContact empContObj = this.prevEmergContactCommList.get(i);
            if (empContObj != null && empContObj.getContactList().isEmpty() && "".equals(empContObj.getEmployeeContact().getName())) {
                prevEmergContactCommList.get(i).getEmployeeContact().setLastOperationType(DatabaseOperationType.DELETE);
            }

            //delete the contact
            if (empContObj != null && empContObj.getContactList().size() > 0 && "".equals(empContObj.getEmployeeContact().getName())) {
                int countDelete = 0;
                int totalCommunicationSize = empContObj.getContactList().size();
                for (int j = 0; j < empContObj.getContactList().size(); j++) {
                    if (empContObj.getContactList().get(j).getLastOperationType() == DatabaseOperationType.DELETE) {
                        ++countDelete;
                    }
                }
                // An entry with an empty name is deleted only when every one of its communications
                // is marked DELETE. For example, 3 of 3 deleted gives countDelete ==
                // totalCommunicationSize and deletes the contact, while 2 of 3 keeps it.
                if (totalCommunicationSize == countDelete) {
                    prevEmergContactCommList.get(i).getEmployeeContact().setLastOperationType(DatabaseOperationType.DELETE);
                }
            }
        }

        this.employeeEmergencyContactsList.addAll(this.prevEmergContactCommList);

        // A lone entry is always made primary, even if it is marked DELETE.
        if (this.employeeEmergencyContactsList.size() == 1) {
            this.employeeEmergencyContactsList.get(0).getEmployeeContact().setPrimaryContact(true);
        } else {
            // Non deleted values of list
            int counterForNoneDeleteList = 0;
            int indexForPrimaryContact = -1;

            for (int i = 0; i < this.employeeEmergencyContactsList.size(); i++) {
                if (this.employeeEmergencyContactsList.get(i).getEmployeeContact().getLastOperationType() != DatabaseOperationType.DELETE) {
                    ++counterForNoneDeleteList;
                    indexForPrimaryContact = i;
                }
            }

            // With several entries, the primary flag changes only when exactly one entry is not
            // marked DELETE. For example, [DELETE, live, DELETE] makes index 1 primary and clears
            // the other two. With two or more live entries, or none, the existing flags stay as
            // they are.
            if (!(indexForPrimaryContact == -1) && counterForNoneDeleteList == 1) {
                for (int i = 0; i < this.employeeEmergencyContactsList.size(); i++) {
                    if (i == indexForPrimaryContact) {
                        this.employeeEmergencyContactsList.get(i).getEmployeeContact().setPrimaryContact(true);
                    } else {
                        this.employeeEmergencyContactsList.get(i).getEmployeeContact().setPrimaryContact(false);
                    }
                }
                this.employeeEmergencyContactsList.get(indexForPrimaryContact).getEmployeeContact().setPrimaryContact(true);
            }
        }
        // After a validation alert, communications whose entity id equals emptyUUID are removed
        // from the earlier contacts. These are the same objects that were added to
        // employeeEmergencyContactsList, so the removal also shows in the list handed to the model
        // below.
        if (!shouldGoForCall) {
            for (int i = 0; i < prevEmergContactCommList.size(); i++) {
                List<Communication> tempCommList = prevEmergContactCommList.get(i).getContactList();
                for (int j = 0; j < tempCommList.size(); j++) {
                    if ((tempCommList.get(j).getEntityId()).toString().equals(com.pelnevio.platform.utils.Utils.emptyUUID().toString())) {
                        prevEmergContactCommList.get(i).getContactList().remove(j);
                        // stay on the same index after removal so the next entry is not skipped
                        j--;
                    }
                }
            }
        }
        this.employeeModel.setEmployeeEmergencyContactDetail(this.employeeEmergencyContactsList);
    }

    protected List<Communication> prepareCommunicationList() {
        List<Communication> communicationList = new ArrayList<>();
        // contactPhoneValueIdList and contactPhoneSubTypeIdList are parallel: index i names the
        // number field and the type label of the same row. The loop length comes from the subtype
        // list, so the value list must be at least as long.
        for (int i = 0; i < contactPhoneSubTypeIdList.size(); i++) {

            if (findViewById(contactPhoneValueIdList.get(i)) instanceof EditText) {
                EditText edtPhnNo = (EditText) findViewById(contactPhoneValueIdList.get(i));

                // A row with no tag was added on this screen and becomes a new ADD entry. A UUID
                // tag marks an existing record, which is edited in place inside
                // prevPhnCommunicationList rather than returned.
                if (edtPhnNo.getTag() == null) {

                    Communication communication = Communication.createEntity();
                    communication.setCommunicationType(CommunicationType.PHONE);
                    // Every entity created or updated in this class is stamped with this same
                    // application id.
                    communication.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    // An empty new row is skipped, while an empty existing row is marked DELETE
                    // further down.
                    if (!"".equals(edtPhnNo.getText().toString())) {

                        phoneNumberHelper.resetAllFields();
                        phoneNumberHelper.parse(edtPhnNo.getText().toString());
                        String value = phoneNumberHelper.getPhoneNumber();
                        // The parsed phone number is preferred and the canonical form is the
                        // fallback. Only when both are empty is the input treated as invalid.
                        if ("".equals(value))
                            value = phoneNumberHelper.getCanonicalNumber();
                        if ("".equals(value)) {
                            // The alert is shown only if none is already visible, so several bad
                            // rows do not stack dialogs. shouldGoForCall is cleared only together
                            // with a newly shown alert.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                // do nothing
                            } else {
                                shouldGoForCall = false;
                                alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                            }
                            // Returns at the first invalid number with only the rows collected so
                            // far. Later rows are neither returned nor updated.
                            return communicationList;
                        }
                        communication.setValue(value.trim());

                        if (findViewById(contactPhoneSubTypeIdList.get(i)) instanceof TextView) {
                            TextView tvPhnSubType = (TextView) findViewById(contactPhoneSubTypeIdList.get(i));
                            communication.setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(tvPhnSubType.getText().toString().toLowerCase()));
                        }

                        // Contact phones are grouped as 1, and personal phones as 2 in
                        // preparePersonalCommunicationList. The group is the only field that tells
                        // the two apart once mergedAllCommunication combines them.
                        communication.setGroupBy(1);
                        communication.setLastOperationType(DatabaseOperationType.ADD);
                        communicationList.add(communication);
                    }

                } else {

                    if (edtPhnNo.getTag() instanceof UUID) {
                        UUID entityId = (UUID) edtPhnNo.getTag();
                        Communication communicationObj = Communication.createEntity();
                        communicationObj.setEntityId(entityId);

                        // The lookup uses a probe object that carries only the entity id, so it
                        // finds the earlier entry only if Communication equality compares entity
                        // ids.
                        if (prevPhnCommunicationList.contains(communicationObj)) {

                            if (!"".equals(edtPhnNo.getText().toString())) {

                                phoneNumberHelper.resetAllFields();
                                phoneNumberHelper.parse(edtPhnNo.getText().toString());
                                String value = phoneNumberHelper.getPhoneNumber();
                                if (("").equals(value))
                                    value = phoneNumberHelper.getCanonicalNumber();
                                if ("".equals(value)) {

                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        // do nothing
                                    } else {
                                        shouldGoForCall = false;
                                        alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                                    }
                                    return communicationList;
                                }

                                prevPhnCommunicationList.get(prevPhnCommunicationList.indexOf(communicationObj)).setValue(value.trim());

                                if (findViewById(contactPhoneSubTypeIdList.get(i)) instanceof TextView) {
                                    TextView tvPhnSubType = (TextView) findViewById(contactPhoneSubTypeIdList.get(i));
                                    if (tvPhnSubType != null) {
                                        prevPhnCommunicationList.get(prevPhnCommunicationList.indexOf(communicationObj)).setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(tvPhnSubType.getText().toString().toLowerCase()));
                                    }
                                }
                            } else {
                                // Clearing an existing number marks that record DELETE instead of
                                // removing it from the list.
                                prevPhnCommunicationList.get(prevPhnCommunicationList.indexOf(communicationObj)).setLastOperationType(DatabaseOperationType.DELETE);
                            }
                        }
                    }
                }
            }
        }

        return communicationList;
    }

    protected List<Communication> prepareEmailCommunicationList() {
        List<Communication> communicationList = new ArrayList<>();
        // Same scheme as prepareCommunicationList: parallel id lists, a null tag for new rows and
        // a UUID tag for existing ones. Email has no group value.
        for (int i = 0; i < contactEmailSubTypeIdList.size(); i++) {
            if (findViewById(contactEmailValueIdList.get(i)) instanceof EditText) {
                EditText edtEmail = (EditText) findViewById(contactEmailValueIdList.get(i));
                if (edtEmail.getTag() == null) {
                    Communication communication = Communication.createEntity();
                    communication.setCommunicationType(CommunicationType.EMAIL);
                    communication.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    if (!"".equals(edtEmail.getText().toString())) {
                        // The address is trimmed before it is checked, and the trimmed form is
                        // what gets stored.
                        if (!EmailSyntaxChecker.check(edtEmail.getText().toString().trim())) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                // do nothing
                            } else {
                                shouldGoForCall = false;
                                alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                            }
                            return communicationList;
                        }
                        communication.setValue(edtEmail.getText().toString().trim());
                        if (findViewById(contactEmailSubTypeIdList.get(i)) instanceof TextView) {
                            TextView tvEmailSubType = (TextView) findViewById(contactEmailSubTypeIdList.get(i));
                            communication.setCommunicationSubType(EmailType.getEmailTypeDictionary().get(tvEmailSubType.getText().toString().toLowerCase()));
                        }
                        communication.setLastOperationType(DatabaseOperationType.ADD);
                        communicationList.add(communication);
                    }
                } else {
                    if (edtEmail.getTag() instanceof UUID) {
                        UUID entityId = (UUID) edtEmail.getTag();
                        Communication communicationObj = Communication.createEntity();
                        communicationObj.setEntityId(entityId);

                        if (prevEmailCommunicationList.contains(communicationObj)) {

                            if (!"".equals(edtEmail.getText().toString())) {
                                if (!EmailSyntaxChecker.check(edtEmail.getText().toString().trim())) {
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        // do nothing
                                    } else {
                                        shouldGoForCall = false;
                                        alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                                    }
                                    return communicationList;
                                }
                                prevEmailCommunicationList.get(prevEmailCommunicationList.indexOf(communicationObj)).setValue(edtEmail.getText().toString().trim());

                                if (findViewById(contactEmailSubTypeIdList.get(i)) instanceof TextView) {
                                    TextView tvEmailSubType = (TextView) findViewById(contactEmailSubTypeIdList.get(i));
                                    if (tvEmailSubType != null) {
                                        prevEmailCommunicationList.get(prevEmailCommunicationList.indexOf(communicationObj)).setCommunicationSubType(EmailType.getEmailTypeDictionary().get(tvEmailSubType.getText().toString().toLowerCase()));
                                    }
                                }
                            } else {
                                prevEmailCommunicationList.get(prevEmailCommunicationList.indexOf(communicationObj)).setLastOperationType(DatabaseOperationType.DELETE);
                            }
                        }
                    }
                }
            }
        }

        return communicationList;
    }

    protected List<Communication> prepareSocialCommunicationList() {
        List<Communication> communicationList = new ArrayList<>();
        // Social rows are addressed by computed view ids, not id lists. Row i uses label id
        // socialLabelProduct + i and value id socialValueProduct + i, so row 3 uses 891 and 1002.
        // Rows start at 2 and run up to socialLabelCounter inclusive, so with the starting value
        // of 1 the loop runs zero times.
        for (int i = 2; i <= socialLabelCounter; i++) {
            if (findViewById(socialValueProduct + (i)) instanceof EditText) {
                EditText edt = (EditText) findViewById(socialValueProduct + (i));
                if (edt.getTag() == null) {
                    Communication communication = Communication.createEntity();
                    communication.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                    communication.setCommunicationType(CommunicationType.SOCIAL);

                    if (!"".equals(edt.getText().toString())) {
                        communication.setValue(edt.getText().toString().trim());
                        if (findViewById(socialLabelProduct + (i)) instanceof TextView) {
                            TextView tvGenderSubType = (TextView) findViewById(socialLabelProduct + (i));
                            // The label text is looked up as shown, without lowercasing as the
                            // phone and email lookups do, so the dictionary keys must match the
                            // on-screen case.
                            communication.setCommunicationSubType(SocialMediaType.getSocialMediaTypeDictionary().get(tvGenderSubType.getText().toString()));
                        }
                        communication.setLastOperationType(DatabaseOperationType.ADD);
                        // A new social row is returned only if no equal entry is already in
                        // prevSocialCommList.
                        if (!prevSocialCommList.contains(communication)) {

                            communicationList.add(communication);

                        } else {

                            if (edt.getTag() instanceof UUID) {
                                UUID entityId = (UUID) edt.getTag();
                                Communication communicationObj = Communication.createEntity();
                                communicationObj.setEntityId(entityId);

                                if (prevSocialCommList.contains(communicationObj)) {
                                    if (!"".equals(edt.getText().toString())) {
                                        prevSocialCommList.get(prevSocialCommList.indexOf(communicationObj)).setValue(edt.getText().toString().trim());

                                        if (findViewById(socialLabelProduct + (i)) instanceof TextView) {
                                            TextView tvGenderSubType = (TextView) findViewById(socialLabelProduct + (i));
                                            prevSocialCommList.get(prevSocialCommList.indexOf(communicationObj)).setCommunicationSubType(SocialMediaType.getSocialMediaTypeDictionary().get(tvGenderSubType.getText().toString()));
                                        }
                                    } else {
                                        prevSocialCommList.get(prevSocialCommList.indexOf(communicationObj)).setLastOperationType(DatabaseOperationType.DELETE);
                                    }
                                }
                            }
                        }


                    }
                } else {
                    if (edt.getTag() instanceof UUID) {
                        UUID entityId = (UUID) edt.getTag();
                        Communication communicationObj = Communication.createEntity();
                        communicationObj.setEntityId(entityId);

                        if (prevSocialCommList.contains(communicationObj)) {
                            if (!"".equals(edt.getText().toString())) {
                                prevSocialCommList.get(prevSocialCommList.indexOf(communicationObj)).setValue(edt.getText().toString().trim());

                                if (findViewById(socialLabelProduct + (i)) instanceof TextView) {
                                    TextView tvGenderSubType = (TextView) findViewById(socialLabelProduct + (i));
                                    if (tvGenderSubType != null) {
                                        prevSocialCommList.get(prevSocialCommList.indexOf(communicationObj)).setCommunicationSubType(SocialMediaType.getSocialMediaTypeDictionary().get(tvGenderSubType.getText().toString()));
                                    }
                                }
                            } else {
                                prevSocialCommList.get(prevSocialCommList.indexOf(communicationObj)).setLastOperationType(DatabaseOperationType.DELETE);
                            }
                        }
                    }
                }
            }
        }

        return communicationList;
    }

    protected List<Communication> preparePersonalCommunicationList() {
        List<Communication> communicationList = new ArrayList<>();
        // Same scheme as prepareCommunicationList for personal phones, with group 2.
        for (int i = 0; i < personalPhnSubTypeIdList.size(); i++) {

            if (findViewById(personalPhnValueIdList.get(i)) instanceof EditText) {
                EditText edtPersonalPhnNo = (EditText) findViewById(personalPhnValueIdList.get(i));
                if (edtPersonalPhnNo.getTag() == null) {
                    Communication communication = Communication.createEntity();
                    communication.setCommunicationType(CommunicationType.PHONE);
                    communication.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");

                    if (!"".equals(edtPersonalPhnNo.getText().toString())) {

                        phoneNumberHelper.resetAllFields();
                        phoneNumberHelper.parse(edtPersonalPhnNo.getText().toString());
                        String value = phoneNumberHelper.getPhoneNumber();
                        if ("".equals(value))
                            value = phoneNumberHelper.getCanonicalNumber();
                        if ("".equals(value)) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                // do nothing
                            } else {
                                shouldGoForCall = false;

                                alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                            }
                            return communicationList;
                        }
                        communication.setValue(value.trim());
                        if (findViewById(personalPhnSubTypeIdList.get(i)) instanceof TextView) {
                            TextView tvPersonalPhnSubType = (TextView) findViewById(personalPhnSubTypeIdList.get(i));
                            communication.setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(tvPersonalPhnSubType.getText().toString().toLowerCase()));
                        }

                        communication.setGroupBy(2);
                        communication.setLastOperationType(DatabaseOperationType.ADD);
                        communicationList.add(communication);
                    }

                } else {
                    if (edtPersonalPhnNo.getTag() instanceof UUID) {
                        UUID entityId = (UUID) edtPersonalPhnNo.getTag();
                        Communication communicationObj = Communication.createEntity();
                        communicationObj.setEntityId(entityId);

                        if (prevPersonalPhnCommList.contains(communicationObj)) {
                            if (!"".equals(edtPersonalPhnNo.getText().toString())) {

                                phoneNumberHelper.resetAllFields();
                                phoneNumberHelper.parse(edtPersonalPhnNo.getText().toString());
                                String value = phoneNumberHelper.getPhoneNumber();
                                if (("").equals(value))
                                    value = phoneNumberHelper.getCanonicalNumber();
                                if ("".equals(value)) {

                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        // do nothing
                                    } else {
                                        shouldGoForCall = false;
                                        alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                                    }
                                    return communicationList;
                                }


                                prevPersonalPhnCommList.get(prevPersonalPhnCommList.indexOf(communicationObj)).setValue(value.trim());

                                if (findViewById(personalPhnSubTypeIdList.get(i)) instanceof TextView) {
                                    TextView tvPersonalPhnSubType = (TextView) findViewById(personalPhnSubTypeIdList.get(i));
                                    prevPersonalPhnCommList.get(prevPersonalPhnCommList.indexOf(communicationObj)).setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(tvPersonalPhnSubType.getText().toString().toLowerCase()));
                                }
                            } else {
                                prevPersonalPhnCommList.get(prevPersonalPhnCommList.indexOf(communicationObj)).setLastOperationType(DatabaseOperationType.DELETE);
                            }
                        }
                    }
                }
            }
        }
        return communicationList;
    }

    private void prepareAddressInfoObject() {

        String add1 = edtAddLine1.getText().toString().trim();
        String add2 = edtAddLine2.getText().toString().trim();
        String add3 = edtAddLine3.getText().toString().trim();
        String add4 = edtAddLine4.getText().toString().trim();

        String finalAddress;
        ArrayList<String> addressStrings = new ArrayList<>();

        addressStrings.add(add1);
        addressStrings.add(add2);
        addressStrings.add(add3);
        addressStrings.add(add4);

        // All four lines are joined into address1; the other address fields are not set here.
        finalAddress = com.pelnevio.platform.utils.Utils.joinAddressParts(addressStrings);


        // An existing address is always marked UPDATE, even if the text is unchanged.
        if (employeeModel != null && employeeModel.getAddressInfo() != null) {

            employeeModel.getAddressInfo().setAddress1(finalAddress);
            employeeModel.getAddressInfo().setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
            employeeModel.getAddressInfo().setLastOperationType(DatabaseOperationType.UPDATE);

        } else {
            // A new address is created only when at least one part is non-empty, so a blank form
            // adds no empty record.
            if (!"".equals(finalAddress)
                    || !"".equals(add2)
                    || !"".equals(add3)
                    || !"".equals(add4)) {

                Address addressInfo = new Address();
                addressInfo.setAddress1(finalAddress);
                addressInfo.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                addressInfo.setLastOperationType(DatabaseOperationType.ADD);
                this.employeeModel.setAddressInfo(addressInfo);

            }
        }
    }

    private void getNotesDetail() {
        // crud for note
        if (this.employeeModel.getNote() != null) {
            // The comparison ignores case, so a change only in letter case does not set the search
            // refresh flag.
            if (!this.notes.getText().toString().trim().equalsIgnoreCase(this.employeeModel.getNote().getNote())) {
                GlobalSearchFragment.refreshList = Boolean.TRUE;

            }
            this.employeeModel.getNote().setNote(this.notes.getText().toString().trim());
            this.employeeModel.getNote().setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
            if (!employeeModel.getNote().getNote().equals(notes.getText().toString().trim()))
                this.employeeModel.getNote().setLastOperationType(DatabaseOperationType.UPDATE);

        } else {
            // The check uses the untrimmed text, so whitespace-only input still creates a note
            // whose stored text is empty after trimming.
            if (!"".equals(this.notes.getText().toString())) {
                GlobalSearchFragment.refreshList = Boolean.TRUE;
                Note noteObj = new Note();
                noteObj.setNote(this.notes.getText().toString().trim());
                noteObj.setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
                noteObj.setLastOperationType(DatabaseOperationType.ADD);
                // The tenant id is set only on a newly created note.
                noteObj.setTenantId(EwpSession.getSharedInstance().getTenantId());

                this.employeeModel.setNote(noteObj);
            }
        }
    }
}
