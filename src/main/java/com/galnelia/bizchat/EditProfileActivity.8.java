package com.galnelia.bizchat;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.department.Department;
import com.pelnevio.employeedirectory.employee.EditEmployeeTeam;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.location.Location;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Edits one employee's profile: names, dates, company details, phone, email, social and emergency
 * communications, and picture. It also offers chat, share and task actions for that employee.
 */
public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, RequestCallback {
    // Views
    private TextView LocationValue;
    private TextView birthDayValue;
    private TextView departmentValue;
    private TextView reportsToValue;
    private TextView startDateValue;
    private TextView txtEmailLabel;
    private TextView txtEmailText;
    private EditText edtFirstName;
    private EditText edtLastName;
    private EditText edtNickName;
    private EditText edtTitle;
    private LinearLayout currentEmailLayout;
    private EditText currentEmailValue;
    private LinearLayout llEmergEmailContainer;

    // Dimensions
    private int bottomMargin;
    private int containerComponentLeftPadding;
    private int drawablePadding;
    private int leftMargin;

    // Employee data
    private EmployeeModel employeeModel;
    private Date birthDate;
    private Date startDate;
    private Department department;
    private Location location;
    private String managerFullName;
    public UUID reportsTo;
    private boolean flag;

    // Phone, social and emergency communications
    private List<Communication> basePersonalPhnCommList;
    private List<Communication> basePhnCommunicationList;
    private List<Communication> deleteEmergEmailCommList;
    private List<Communication> deletePersonalPhnCommList;
    private List<Communication> deletePhnCommunicationList;
    private List<Communication> deleteSocialCommList;
    private List<Communication> prevEmergEmailCommList;
    private List<Communication> prevPersonalPhnCommList;
    private List<Communication> prevPhnCommunicationList;
    private List<Communication> prevSecEmergEmailCommList;
    private List<Communication> prevSocialCommList;

    // Emergency contact layouts
    private Map<LinearLayout, LinearLayout> emergencyContactMap;
    private Map<ImageView, LinearLayout> emergencyContactMinusMap;
    private Map<LinearLayout, LinearLayout> emergencyContactPlusMap;

    public boolean isLoggedInUser=false;
    protected int imageBitmapSize = 0;
    protected int imageBitmapHeight = 0;
    protected int imageBitmapWidth = 0;

    // Android layout id's
    private int primaryContact = 111;
    /**
     * Ids derived from primaryContact (111): name id 112, email label id 321, email value id 322.
     * Emergency email layouts are told apart by comparing their tag to
     * String.valueOf(primaryNameId), i.e. "112".
     */
    private int primaryNameId = this.primaryContact + 1;
    private int primaryEmailCounter = 1;
    private int emailLabelId = this.primaryContact + 210;
    private int emailValueId = this.primaryContact + 211;

    /**
     * Secondary ids use the same offsets as the primary ones, taken from secondaryContact: +1 for
     * the name, +210 for the label, +211 for the value.
     */
    private int secondaryNameId = this.secondaryContact + 1;
    private int secondaryEmailCounter = 1;


    private int secondaryemailLabelId = this.secondaryContact + 210;
    private int secondaryemailValueId = this.secondaryContact + 211;

    //Emails
    private List<Communication> baseEmailCommunicationList;
    private List<Communication> prevEmailCommunicationList;
    private List<Communication> deleteEmailCommunicationList;

    // Photo fields
    private String pictureByteArray = "";

    private List<EditEmployeeTeam> prevEditEmpTeamList = null;

    //Data members
    private AlertDialog alertDialog = null;

    /**
     * Count of emergency email rows per contact. When adding makes the count at least 1, the
     * contact's add layout is hidden. When removing brings it to 1 or less, the layout is shown
     * again.
     */
    private int emergPrimaryEmailMaxLimit = 0;
    private int emergSecondaryEmailMaxLimit = 0;

    /**
     * Time of the last accepted update tap, used to ignore repeated taps.
     */
    private long mLastClickTime = 0;

    private Thumbnail prevThumbnail = null;
    /**
     * Only used when no new picture was picked; it then marks the existing thumbnail for DELETE.
     */
    private boolean resetToDefaultClicked = false;

    /**
     * Works in two modes. When flag is true, set by a label tap before the label picker opens, it
     * only relabels the current label and moves the cursor to the end. Otherwise it builds a new
     * removable email row under the current emergency contact. A null communication gives a blank,
     * focused field with the keyboard shown. A non-null one gives a prefilled field with the
     * keyboard hidden.
     */
    private void populateEmergencyEmailData(String emailLabelText, final Communication communication) {
        if (flag) {
            this.txtEmailLabel.setText(emailLabelText);
            currentEmailValue.setSelection(currentEmailValue.getText().length());
        } else {

            // The tag on currentEmailLayout says which contact the row belongs to, so only that
            // contact's counter is raised.
            if (currentEmailLayout.getTag().toString().equals(String.valueOf(primaryNameId)))
                emergPrimaryEmailMaxLimit++;
            else if (currentEmailLayout.getTag().toString().equals(String.valueOf(secondaryNameId)))
                emergSecondaryEmailMaxLimit++;

            if (currentEmailLayout.getTag().toString().equals(String.valueOf(primaryNameId)) && emergPrimaryEmailMaxLimit >= 1) {
                currentEmailLayout.setVisibility(View.GONE);
            }
            if (currentEmailLayout.getTag().toString().equals(String.valueOf(secondaryNameId)) && emergSecondaryEmailMaxLimit >= 1) {
                currentEmailLayout.setVisibility(View.GONE);
            }


            final LinearLayout llEmergEmailContainer;
            llEmergEmailContainer = new LinearLayout(this);
            llEmergEmailContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            llEmergEmailContainer.setOrientation(LinearLayout.HORIZONTAL);

            final ImageView minusIcon = new ImageView(this);
            minusIcon.setBackgroundResource(R.drawable.ic_minus);
            llEmergEmailContainer.addView(minusIcon);

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(containerComponentLeftPadding, 0, 0, 0);

            this.txtEmailLabel = new TextView(this);
            this.txtEmailLabel.setText(emailLabelText);
            this.txtEmailLabel.setTextColor(this.getResources().getColor(R.color.lightTeal));
            this.txtEmailLabel.setTypeface(EdApplication.HELVETICA_NEUE);
            this.txtEmailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));
            this.txtEmailLabel.setPadding(leftMargin, 0, 0, 0);
            final EditText txtValue = new EditText(this);
            if (communication == null) {
                txtValue.requestFocus();
                Utils.showKeyboardForDynamicField(this);
            } else {
                txtValue.clearFocus();
                Utils.hideKeyboard(this);
            }
            txtValue.setHintTextColor(this.getResources().getColor(R.color.darkGrey));
            // The layout four parents above currentEmailLayout is the contact container. An id
            // equal to primaryContact (111) gives primary ids: label 322, value 323. Any other id
            // gives the secondary ids, label +2 and value +2.
            if (((LinearLayout) this.currentEmailLayout.getParent().getParent().getParent().getParent()).getId() == this.primaryContact) {
                this.txtEmailLabel.setId(emailLabelId + 1);
                txtValue.setId(emailValueId + 1);
                this.primaryEmailCounter++;
            } else {
                this.txtEmailLabel.setId(secondaryemailLabelId + 2);
                txtValue.setId(secondaryemailValueId + 2);
                this.secondaryEmailCounter++;
            }
            txtValue.setCompoundDrawablePadding(this.drawablePadding);

            txtValue.addTextChangedListener(new GenericTextWatcher(txtValue, this));
            txtValue.setTypeface(EdApplication.HELVETICA_NEUE);
            if (communication != null) {
                txtValue.setText(communication.getValue());
                txtValue.setSelection(txtValue.getText().length());
                // Rows built from a stored communication carry its entity id as tag. New rows
                // carry null, which is what tells the two apart.
                txtValue.setTag(communication.getEntityId());
                txtValue.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // xx is the gap between the field's right edge and the screen width, less
                        // bottomMargin. Subtracting it from the raw x shifts the screen coordinate
                        // so it can be compared with the left edge of the right-hand drawable,
                        // which is index 2 of getCompoundDrawables().
                        float xx = Math.abs(getWindowManager().getDefaultDisplay().getWidth() - txtValue.getRight())-bottomMargin;

                        // Clears the field when the right-hand drawable is tapped
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            txtValue.setLongClickable(false);
                            if (event.getRawX()-xx >= (txtValue.getRight() - txtValue.getCompoundDrawables()[2].getBounds().width())) {
                                txtValue.setText("");
                                // Clearing the text also removes the drawable. Returning true
                                // consumes the up event so the field does not handle this tap
                                // itself.
                                txtValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                return true;
                            }
                        }
                        return false;
                    }
                });
            } else {
                txtValue.setTag(null);
            }
            txtValue.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            Utils.setCursorDrawable(txtValue);

            txtValue.setHint(Utils.actionBarTitle(this.getResources().getString(R.string.CommonEmail)));

            txtValue.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()), 0, bottomMargin, bottomMargin);
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));
            txtValue.setTextColor(this.getResources().getColor(R.color.black));


            linearLayout.addView(this.txtEmailLabel);
            this.txtEmailLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remember which label and value field the picker result applies to. Setting
                    // flag makes the next populateEmergencyEmailData call only relabel, not add a
                    // row. Request code 8 identifies this result.
                    txtEmailLabel = (TextView) v;
                    currentEmailValue = txtValue;
                    flag = true;
                    Intent emergencyEmailLabelIntent = new Intent(EditProfileActivity.this, EmergencyEmailLabelActivity.class);
                    emergencyEmailLabelIntent.putExtra("selectedType", txtEmailLabel.getText().toString());
                    emergencyEmailLabelIntent.putExtra("intentFor", "emailIntent");
                    startActivityForResult(emergencyEmailLabelIntent, 8);
                }
            });
            linearLayout.addView(txtValue);


            llEmergEmailContainer.addView(linearLayout);
            // emergencyContactMap maps an add layout to its label layout. The plus map stores the
            // reverse, and the minus map ties each minus icon to its label layout, so removal can
            // find the add layout to restore.
            LinearLayout currentLabelLayout = emergencyContactMap.get(currentEmailLayout);
            emergencyContactPlusMap.put(currentLabelLayout, currentEmailLayout);
            emergencyContactMinusMap.put(minusIcon, currentLabelLayout);
            currentLabelLayout.addView(llEmergEmailContainer);

            minusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyboardForDynamicField(EditProfileActivity.this,txtValue);

                    // For emergency contact remove field
                    if (communication != null) {
                        // Only communications found in the previous emergency lists become DELETE
                        // entries. A row that was never stored is just dropped from the view.
                        if (prevEmergEmailCommList.contains(communication)) {
                            EditProfileActivity.this.prevEmergEmailCommList.remove(communication);
                            communication.setLastOperationType(DatabaseOperationType.DELETE);
                            deleteEmergEmailCommList.add(communication);
                        }
                        if (prevSecEmergEmailCommList.contains(communication)) {
                            EditProfileActivity.this.prevSecEmergEmailCommList.remove(communication);
                            communication.setLastOperationType(DatabaseOperationType.DELETE);
                            deleteEmergEmailCommList.add(communication);
                        }
                    }
                    llEmergEmailContainer.removeView(llEmergEmailContainer);
                    LinearLayout curLabelLayout = emergencyContactMinusMap.get(v);
                    LinearLayout curValueLayout = emergencyContactPlusMap.get(curLabelLayout);
                    // Lower the counter of the contact whose tag matches, then show its add layout
                    // again if one row or fewer remains.
                    if (curValueLayout.getTag().toString().equals(String.valueOf(primaryNameId)))
                        emergPrimaryEmailMaxLimit--;
                    else if (curValueLayout.getTag().toString().equals(String.valueOf(secondaryNameId)))
                        emergSecondaryEmailMaxLimit--;

                    if (curValueLayout.getTag().toString().equals(String.valueOf(primaryNameId)) && emergPrimaryEmailMaxLimit <= 1) {
                        curValueLayout.setVisibility(View.VISIBLE);
                    }
                    if (curValueLayout.getTag().toString().equals(String.valueOf(secondaryNameId)) && emergSecondaryEmailMaxLimit <= 1) {
                        curValueLayout.setVisibility(View.VISIBLE);
                    }
                    curLabelLayout.removeView(llEmergEmailContainer);
                    txtEmailText.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);

        MenuItem item1 = menu.findItem(R.id.action_edt_profile_share);
        item1.setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonShare)));
        MenuItem item2 = menu.findItem(R.id.action_edt_profile_chat);
        item2.setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftDrawerChat)));

        // Chat is disabled on the user's own profile. The user ids are compared as strings,
        // ignoring case.
        if (EwpSession.getSharedInstance().getUserId().toString().equalsIgnoreCase(employeeModel.getEmployee().getTenantUserId().toString())) {
            menu.findItem(R.id.action_edt_profile_chat).setEnabled(false);
        } else {

            menu.findItem(R.id.action_edt_profile_chat).setEnabled(true);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edt_profile_chat: {
                List<ThreadMembers> members = new ArrayList<>();
                members.add(Utils.getChatThreadMember(
                        employeeModel.getEmployee().getTenantUserId().toString(),
                        ReceiverType.INTERNALUSER.getId(),
                        employeeModel.getEmployee().getFullName()));
                Singleton.setThreadType(ChatThreadType.ADHOC);
                Utils.starChatThreadForOneToOne(EditProfileActivity.this, members);
                return true;
            }

            case R.id.action_edt_profile_share: {
                try {
                    shareInfoByVcfFile(ProfileActivity.Task.EMAIL);
                } catch (Exception exception) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: onOptionsItemSelected: Exception: " + EwpException.toString(exception.getStackTrace()));
                }

                return true;
            }
            case R.id.action_task: {
                createTask();
                return true;
            }
            case R.id.action_update: {
                // A second tap within 1000 ms of the last accepted one is ignored. The timestamp
                // is taken only for accepted taps, and elapsedRealtime is not affected by
                // wall-clock changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return true;
                }
                Utils.hideKeyboard(this);
                mLastClickTime = SystemClock.elapsedRealtime();
                updateEmployeeModel();
                return true;
            }
            // Same as back: the employee's entity id goes back to the caller with RESULT_OK.
            case android.R.id.home:
                //This is used to hide soft keyboard.
                Utils.hideKeyboard(this);
                Intent data = new Intent();
                data.putExtra("employeeData", employeeModel.getEmployee().getEntityId().toString());
                setResult(RESULT_OK,data);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens AddTaskActivity with a one-member list assigning the shown employee. The member's
     * entity id is the tenant user id, while emp id and member id are the employee's entity id.
     */
    public void createTask() {
        String memtype = Commons.AssignTo;
        String addOpPeopleType = Commons.Add;

        ArrayList<TMTaskMemberModel> memberList = new ArrayList<>();

        //selected employee
        TMTaskMemberModel modelA = new TMTaskMemberModel();
        modelA.setEntityId(employeeModel.getEmployee().getTenantUserId());
        modelA.setAssigned(true);
        modelA.setEmpId(employeeModel.getEmployee().getEntityId());
        modelA.setMemberId(employeeModel.getEmployee().getEntityId());
        modelA.setEntityType(EDEntityType.EMPLOYEE.getId());
        modelA.setMemberType(EDEntityType.EMPLOYEE.getId());
        // The creation time is converted from device time to accurate UTC time.
        modelA.setCreatedDate(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        modelA.setName(employeeModel.getEmployee().getFirstName());
        modelA.setName2(employeeModel.getEmployee().getLastName());
        modelA.setOpType(DatabaseOperationType.ADD);
        memberList.add(modelA);


        Intent tmIntent = new Intent(ContextHelper.getContext(), AddTaskActivity.class);
        tmIntent.putExtra("OperationType", addOpPeopleType);
        tmIntent.putExtra("MemberType", memtype);
        // An ArrayList extra is stored as Serializable, so every TMTaskMemberModel in it must be
        // serializable at runtime.
        tmIntent.putExtra("MemberList", memberList);
        tmIntent.putExtra("People", true);

        startActivity(tmIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns the employee's entity id to the caller with RESULT_OK, as the home button does.
        Intent data = new Intent();
        data.putExtra("employeeData", employeeModel.getEmployee().getEntityId().toString());
        setResult(RESULT_OK,data);
        finish();

    }
    /**
     * Four cases. No previous thumbnail plus a new picture gives a new ADD thumbnail with an empty
     * UUID. A previous thumbnail plus a new picture updates the model's thumbnail in place as
     * UPDATE, which relies on the model holding a thumbnail whenever prevThumbnail is set. No new
     * picture, an existing thumbnail and a reset tap give DELETE. In every other case the
     * thumbnail is untouched.
     */
    private void setPictureToEmployeeModel(){

        if (prevThumbnail == null && pictureByteArray != null && !"".equals(pictureByteArray)) {
                Thumbnail thumbnail=new Thumbnail();
                thumbnail.setEntityId(com.pelnevio.platform.utils.Utils.emptyUUID());
                thumbnail.setBase64String(pictureByteArray);
                thumbnail.setFileName("ewAppsAndroid.jpg");
                thumbnail.setFileSize(imageBitmapSize);
                thumbnail.setHeight(imageBitmapHeight);
                thumbnail.setWidth(imageBitmapWidth);
                thumbnail.setOwnerEntityId(employeeModel.getEmployee().getEntityId());
                thumbnail.setOwnerEntityType(EDEntityType.EMPLOYEE.getId());
                thumbnail.setLastOperationType(DatabaseOperationType.ADD);
                employeeModel.setThumbnail(thumbnail);
        } else if (pictureByteArray != null && !"".equals(pictureByteArray)) {
                employeeModel.getThumbnail().setBase64String(pictureByteArray);
                employeeModel.getThumbnail().setFileName("ewAppsAndroid.jpg");
                employeeModel.getThumbnail().setFileSize(imageBitmapSize);
                employeeModel.getThumbnail().setHeight(imageBitmapHeight);
                employeeModel.getThumbnail().setWidth(imageBitmapWidth);
                employeeModel.getThumbnail().setLastOperationType(DatabaseOperationType.UPDATE);

        } else if(employeeModel.getThumbnail()!=null && resetToDefaultClicked){
        employeeModel.getThumbnail().setLastOperationType(DatabaseOperationType.DELETE);

        }

    }
    /**
     * Copies the trimmed form fields into the employee. If both names are empty, one combined
     * alert is shown and neither name is set. If only one is empty, the other is still set and the
     * full name stays as it was. Alerts are skipped while one is already showing.
     */
    private void getEmployeeData() {
        String firstName = edtFirstName.getText().toString().trim();
        String lastName = edtLastName.getText().toString().trim();
        String jobTitle = edtTitle.getText().toString().trim();
        String nickName = edtNickName.getText().toString().trim();

        // Compares the session user name with the full name before any new name is applied. The
        // result is only ever set to true here, never back to false.
        if(EwpSession.getSharedInstance().getUserName().equalsIgnoreCase(employeeModel.getEmployee().getFullName()))
        {
            isLoggedInUser=true;
        }
        if (employeeModel != null) {
            if (employeeModel.getEmployee() != null) {
                if ("".equals(firstName) && "".equals(lastName)) {
                    if (!(alertDialog != null && alertDialog.isShowing()))
                        alertDialog("", this.getResources().getString(R.string.EDAddEmployeeFNameLNameRequiredMob), false);
                } else {
                    if (!"".equals(firstName)) {
                        employeeModel.getEmployee().setFirstName(firstName.trim());
                    } else {
                        if (!(alertDialog != null && alertDialog.isShowing()))
                            alertDialog("", this.getResources().getString(R.string.CommonFirstNameRequired), false);
                    }

                    if (!"".equals(lastName)) {
                        employeeModel.getEmployee().setLastName(lastName.trim());
                    } else {
                        if (!(alertDialog != null && alertDialog.isShowing()))
                            alertDialog("", this.getResources().getString(R.string.CommonLastNameRequired), false);
                    }
                    // The full name is first and last joined by a space, e.g. "Ann" and "Lee" give
                    // "Ann Lee".
                    if (!"".equals(firstName) && !"".equals(lastName)) {
                        String fullname = "";
                        fullname = firstName.trim()
                                + " " + lastName.trim();
                        employeeModel.getEmployee().setFullName(fullname);
                    }
                }

                // Job title and nickname are always written, even when empty.
                employeeModel.getEmployee().setJobTitle(jobTitle.trim());
                employeeModel.getEmployee().setNickName(nickName.trim());

                // Dates are written only when their displayed text is non-empty, so a cleared date
                // leaves the model's date unchanged.
                if (!"".equals(startDateValue.getText().toString())) {
                    employeeModel.getEmployee().setStartDate(startDate);
                }

                if (!"".equals(birthDayValue.getText().toString())) {
                    employeeModel.getEmployee().setBirthDay(birthDate);
                }
            }
        }
    }


    private void getContactPhoneCommunication() {
        if (basePhnCommunicationList != null)
            basePhnCommunicationList.clear();
        // Order of the result: current entries first, then previous ones, then deleted ones.
        basePhnCommunicationList.addAll(prepareCommunicationList());
        basePhnCommunicationList.addAll(prevPhnCommunicationList);
        basePhnCommunicationList.addAll(deletePhnCommunicationList);
    }

    private void getContactEmailCommunication() {
        if (baseEmailCommunicationList != null)
            baseEmailCommunicationList.clear();
        // Email uses a different order: previous entries, then deleted ones, then current ones.
        baseEmailCommunicationList.addAll(prevEmailCommunicationList);
        baseEmailCommunicationList.addAll(deleteEmailCommunicationList);
        baseEmailCommunicationList.addAll(prepareEmailCommunicationList());
    }

    /**
     * A manager, department or location is stored only when both the selected object and its
     * displayed text exist. Otherwise both the id and the name are set to null. Exceptions are
     * logged and not rethrown, so assignments made before the failure remain.
     */
    private void prepareCompanyDetailObjects() {
        try {
            if (employeeModel != null) {
                if (employeeModel.getEmployee() != null) {
                    if (reportsTo != null && !"".equals(reportsToValue.getText().toString())) {
                        employeeModel.setReportToName(managerFullName);
                        employeeModel.getEmployee().setReportTo(reportsTo.toString());
                    } else {
                        employeeModel.setReportToName(null);
                        employeeModel.getEmployee().setReportTo(null);
                    }
                    if (department != null && !"".equals(departmentValue.getText().toString())) {
                        employeeModel.setDepartmentName(department.getName());
                        employeeModel.getEmployee().setDepartmentId(department.getEntityId());
                    } else {
                        employeeModel.setDepartmentName(null);
                        employeeModel.getEmployee().setDepartmentId(null);
                    }
                    if (location != null && !"".equals(LocationValue.getText().toString())) {
                        employeeModel.setLocationName(location.getName());
                        employeeModel.getEmployee().setLocationId(location.getEntityId());
                    } else {
                        employeeModel.setLocationName(null);
                        employeeModel.getEmployee().setLocationId(null);
                    }

                }
            }
        } catch (Exception exception) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: prepareCompanyDetailObjects: Exception: " + EwpException.toString(exception.getStackTrace()));
        }
    }

    private void prepareListForTeam() {
        if (employeeModel != null) {
            // Replaces the team list with prevEditEmpTeamList, which may be null.
            employeeModel.setTeamNameList(prevEditEmpTeamList);

        }
    }

    private void getSocialCommunication() {
        // Appends deleted and current social entries into prevSocialCommList itself, without
        // clearing it first, so every call adds to what is already there.
        prevSocialCommList.addAll(deleteSocialCommList);
        prevSocialCommList.addAll(prepareSocialCommunicationList());
    }

    private void getPersonalPhoneCommunication() {
        if (basePersonalPhnCommList != null)
            basePersonalPhnCommList.clear();
        // Order of the result: previous entries, then deleted ones, then current ones.
        basePersonalPhnCommList.addAll(prevPersonalPhnCommList);// Addition of previous list of personal phone
        basePersonalPhnCommList.addAll(deletePersonalPhnCommList);// Addition of deleted list of personal phone
        basePersonalPhnCommList.addAll(preparePersonalCommunicationList());// Addition of current list of personal phone
    }

}
