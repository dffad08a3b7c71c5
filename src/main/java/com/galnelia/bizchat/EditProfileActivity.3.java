package com.galnelia.bizchat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.chat.ChatManageRoomActivity;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Edits one employee's profile. Pickers return through request codes 0 phone, 1 department, 2
 * email, 3 location, 4 team, 5 reports-to, 6 personal phone or social, 9 camera and 10 gallery, so
 * result handling must use the same numbers.
 */
public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, RequestCallback {
    /**
     * Holds the label of the last option picked in the photo sheet; it is static, so it is shared
     * by every instance of this screen.
     */
    public static String selectedOption = "";
    private BezelImageView profileImage;
    private List<String> pictureOption;
    private LinearLayout addressLineLayout, addNewAddressLayout;
    /**
     * Starts at 1, so the add-contact row is hidden on the second tap, after which no more
     * contacts can be added from it.
     */
    public int emergencyContactCount = 1;
    private Button makeAdmin;
    private Context mContext = null;
    private String pictureByteArray = "";
    private EditText edtAddLine1;
    private EditText edtAddLine2;
    private EditText edtAddLine3;
    private EditText edtAddLine4;

    private LinearLayout emergencyContactLayout;
    private EmployeeModel employeeModel;
    private AlertDialog alertDialog = null;
    private TextDrawable.IBuilder mDrawableBuilder;
    private Date birthDate;
    private View greyLine;
    private TextView birthDayValue;
    private boolean isStartDateClicked;
    private Date startDate;
    private TextView startDateValue;
    private Thumbnail prevThumbnail = null;
    private boolean resetToDefaultClicked = false;
    private boolean flag;
    private ArrayList<String> teamsIdList;
    private ArrayList<String> selectedSocialList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_layout:
                addEmailView();
                break;

            case R.id.phone_contact_layout:
                addPhoneView();
                break;

            case R.id.edit_profile_image:
                Utils.hideSoftKeyboardWithoutReq(this, profileImage);
                // Reset to default is offered only when there is a picture (new bytes or an
                // earlier thumbnail) and it has not already been reset.
                if ("".equals(pictureByteArray) && prevThumbnail == null) {
                    if (pictureOption != null) {
                        pictureOption.clear();
                        pictureOption.add(getResources().getString(R.string.CommonTakePhotoMob));
                        pictureOption.add(getResources().getString(R.string.CommonChoosePhoto));
                    }
                } else {
                    if (pictureOption != null) {
                        pictureOption.clear();
                        pictureOption.add(getResources().getString(R.string.CommonTakePhotoMob));
                        pictureOption.add(getResources().getString(R.string.CommonChoosePhoto));
                        if (!resetToDefaultClicked)
                            pictureOption.add(getResources().getString(R.string.CommonResetToDefault));
                    }
                }
                showSelectImageDialog();
                break;
            case R.id.id_make_admin:
                getEmployeeData();
                // If a dialog is already showing, only the loading state is cleared, so a second
                // confirmation is not stacked on top.
                if (alertDialog != null && alertDialog.isShowing()) {
                    hideLoading();
                } else {
                    // The button caption decides the direction: the remove caption asks to revoke
                    // admin, and any other caption asks to grant it.
                    if (makeAdmin.getText().toString().equals(getResources().getString(R.string.EDEditProfileRemoveAdminMob))) {
                        Utils.hideKeyboard(this);
                        confirmationAlertDialog("", getResources().getString(R.string.EDEmployeeRemoveAdminConfirmationMob) + " "
                                + employeeModel.getEmployee().getFullName() + " " + getResources().getString(R.string.EDEditProfileAsAdminMob), false);
                    } else {
                        Utils.hideKeyboard(this);
                        confirmationAlertDialog("", getResources().getString(R.string.EDEmployeeMakeAdminConfirmationMob) + " "
                                + employeeModel.getEmployee().getFullName() + " " + getResources().getString(R.string.EDEditProfileAsAdminMob), false);

                    }
                }
                break;
            case R.id.id_department_label:
                selectDepartmentIntent();
                break;
            case R.id.id_location_label:
                selectLocationIntent();
                break;
            case R.id.id_reports_to_label:
                selectReportsTo();
                break;
            case R.id.id_team_label:
                addTeamView();
                break;
            case R.id.id_start_date_label:
                isStartDateClicked = true;
                openDatePicker(false);
                break;
            case R.id.id_birth_label:
                isStartDateClicked = false;
                openDatePicker(true);
                break;
            case R.id.phone_personal_layout:
                addPhoneOrSocialView("personalPhone");
                break;
            case R.id.id_social_profile_add_view:
                addPhoneOrSocialView("socialProfile");
                break;
            case R.id.id_home_address:
                clearAndDeleteHomeAddress();
                break;
            case R.id.id_add_new_address_layout:
                addressLineLayout.setVisibility(View.VISIBLE);
                addNewAddressLayout.setVisibility(View.GONE);
                greyLine.getLayoutParams();
                edtAddLine1.requestFocus();
                break;
            case R.id.id_emergency_contact_layout:
                // Check before adding: with the count at 2 the row is hidden while the second
                // contact is still added.
                if (emergencyContactCount >= 2) {
                    emergencyContactLayout.setVisibility(View.GONE);
                }
                addEmergencyView(null);
                Utils.hideKeyboard(this);
                emergencyContactCount++;
                break;
            case R.id.id_delete_contact:
                confirmationAlertDialog(getResources().getString(R.string.EDDeleteEmployee),
                        getResources().getString(R.string.EDEditProfileDoYouWantToDeleteMob));
                Utils.hideKeyboard(this);
                break;
        }
    }

    private void selectDepartmentIntent() {
        Intent intent = new Intent(this, DepartmentListActivity.class);
        // An empty string, not a missing extra, is sent when no department is set.
        if (employeeModel.getEmployee().getDepartmentId() != null) {
            intent.putExtra("departmentId", employeeModel.getEmployee().getDepartmentId().toString());
        } else {
            intent.putExtra("departmentId", "");
        }
        startActivityForResult(intent, 1);
    }

    private void selectLocationIntent() {
        Intent intent = new Intent(this, LocationListActivity.class);
        if (employeeModel.getEmployee().getLocationId() != null) {
            intent.putExtra("locationId", employeeModel.getEmployee().getLocationId().toString());
        } else {
            intent.putExtra("locationId", "");
        }
        startActivityForResult(intent, 3);
    }

    private void selectReportsTo() {
        // Starts the shared member list empty before the manager picker opens.
        ChatManageRoomActivity.memberList = new ArrayList<>();
        Intent intent = new Intent(this, ReportsToListActivity.class);
        intent.putExtra("title", getResources().getString(R.string.EDAddLocationSelectManagerMob));
        intent.putExtra("fromWhere", EditProfileActivity.class.getSimpleName());
        if (employeeModel.getEmployee().getReportTo() != null) {
            intent.putExtra("manager", employeeModel.getEmployee().getReportTo().toString());
        } else {
            intent.putExtra("manager", "");
        }

        // The employee's own id goes along only when it is known.
        if (employeeModel != null && employeeModel.getEmployee() != null && employeeModel.getEmployee().getEntityId() != null) {
            intent.putExtra("selfId", employeeModel.getEmployee().getEntityId().toString());
        }
        startActivityForResult(intent, 5);
    }

    private void openDatePicker(boolean isBirthDate) {
        Calendar now = Calendar.getInstance();
        Utils.hideKeyboard(this);
        try {
            // The start date is seeded from the shown text; if that gives null or throws, the
            // picker opens on today.
            if (isStartDateClicked) {
                Date date = Utils.parseDate(this, startDateValue.getText().toString(), DateStyleEnum.StyleType.LONG);
                if (date != null) {
                    now.setTime(date);
                }
            } else {
                if (birthDate != null && !TextUtils.isEmpty(birthDate.toString())) {
                    // Birthdays use the fixed year 2016, and the year view is hidden. 2016 is a
                    // leap year, so a 29 February birthday keeps its day instead of rolling into
                    // March.
                    now.set(2016, birthDate.getMonth(), birthDate.getDate());
                } else {
                    Date date = new Date();
                    now.set(2016, date.getMonth(), date.getDate());
                }
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: openDatePicker: Exception: " + EwpException.toString(e.getStackTrace()));
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                EditProfileActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), isBirthDate
        );
        dpd.show(getFragmentManager(), "Datepickerdialog");
        dpd.hideYearView();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Months come back 0-based, so they are shifted by one: 5 January 2020 arrives as (2020,
        // 0, 5) and becomes "5-1-2020".
        String date = dayOfMonth + "-" + (++monthOfYear) + "-" + year;
        try {
            // The format is pinned to Locale.US so parsing does not depend on the device locale;
            // single-digit day and month still parse against dd-MM.
            Date dateInFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date);
            if (isStartDateClicked) {
                startDate = dateInFormat;
                startDateValue.setText(Utils.formatDate(this, dateInFormat, DateStyleEnum.StyleType.LONG));
                // Cleared after use so the next date set without going through the start label
                // goes to the birth date.
                isStartDateClicked = false;
            } else {
                birthDate = dateInFormat;
                birthDayValue.setText(Utils.formatDate(this, dateInFormat, DateStyleEnum.StyleType.DAY_MONTH));
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: onDateSet: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    private void selectOption(String selectedOption) {
        // Without read permission nothing is launched and only the request (code 124) is made, so
        // the user must choose again once it is granted.
        if (PermissionManager.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Options are told apart by comparing their displayed text with the string resources,
            // so these three labels must stay distinct.
            if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.CommonTakePhotoMob))) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getOutputMediaFileUri());
                startActivityForResult(cameraIntent, 9);
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.CommonChoosePhoto))) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(galleryIntent,
                        getResources().getString(R.string.EDEditProfileSelectPhotoAnd)), 10);
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.CommonResetToDefault))) {
                // Clearing the bytes and setting the flag hides Reset to default on the next open
                // of the sheet.
                pictureByteArray = "";
                resetToDefaultClicked = true;
                TextDrawable.builder().beginConfig();
                mDrawableBuilder = TextDrawable.builder().round();
                TextDrawable d;
                // Builds a round initials placeholder from the first name and the upper-cased last
                // name in the profile colour.
                d = mDrawableBuilder.build(Utils.getCharacterString(employeeModel.getEmployee().getFirstName())
                        + Utils.getCharacterString(employeeModel.getEmployee().getLastName().toUpperCase()), Utils.getProfileImageColor());
                profileImage.setImageDrawable(d);
            }
        } else {
            PermissionManager.requestPermission((Activity) mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE, 124);
        }
    }

    public void showSelectImageDialog() {

        AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                TextView text_view = (TextView) view.findViewById(R.id.text_view);
                text_view.setTypeface(EdApplication.HELVETICA_NEUE);
                String selectedOption = text_view.getText().toString();
                Utils.alertDialog.dismiss();
                // Saved before selectOption runs, with the same label that is passed to it.
                EditProfileActivity.selectedOption = selectedOption;
                selectOption(selectedOption);
            }
        };
        View.OnClickListener cancelButtonOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };

        // The sheet shows whatever pictureOption holds, so the list must be filled before this
        // call.
        DialogAdapter adapter = new DialogAdapter(this, pictureOption);
        Utils.openDialogSheet(this, adapter, dialogItemClickListener,
                cancelListener, cancelButtonOnClickListener);
    }

    private void addPhoneView() {
        // Reset before each label picker is opened.
        flag = false;
        startActivityForResult(new Intent(this, ContactPhonLabelActivity.class), 0);
    }

    private void addEmailView() {
        flag = false;
        startActivityForResult(new Intent(this, EmailLabelActivity.class), 2);
    }

    private void addTeamView() {
        flag = false;
        Intent intent = new Intent(this, GroupListActivity.class);
        intent.putExtra("selectedTeamIdList", teamsIdList);
        startActivityForResult(intent, 4);
    }

    private void addPhoneOrSocialView(String socialOrPhone) {
        flag = false;
        Intent intent = new Intent(this, SocialOrPersonalPhoneLabelActivity.class);
        intent.putExtra("socialOrPhone", socialOrPhone);
        intent.putExtra("selectedSocialList", selectedSocialList);
        startActivityForResult(intent, 6);
    }

    private void clearAndDeleteHomeAddress() {
        edtAddLine1.setText("");
        edtAddLine2.setText("");
        edtAddLine3.setText("");
        edtAddLine4.setText("");
        addressLineLayout.setVisibility(View.GONE);
        addNewAddressLayout.setVisibility(View.VISIBLE);
        // Besides clearing the fields, the stored address is marked for DELETE and its first line
        // is emptied, so saving removes it instead of keeping the old value.
        if (employeeModel != null && employeeModel.getAddressInfo() != null) {
            employeeModel.getAddressInfo().setLastOperationType(DatabaseOperationType.DELETE);
            employeeModel.getAddressInfo().setAddress1("");
        }
    }

}
