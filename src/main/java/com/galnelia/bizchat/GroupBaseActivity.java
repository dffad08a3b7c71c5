/*
 * Base activity shared by the screens that create or edit a team, department or location group.
 * Its launchers open the manager, employee, phone-label and photo pickers with fixed request
 * codes. The photo flow runs from profilePictureIntent or cameraIntent, which fill pictureOption,
 * to showDialog, whose row click stores the label in selectedOption and hands it to selectOption.
 * The validation methods hide the loading wheel and show a single alert for the first failing
 * combination of fields before returning false. intentGroup clears the static employee lists and
 * finishes, and the refresh helpers broadcast a "refreshMore" action tagged with the group type.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DialogAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.EmailType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupBaseActivity extends BaseAppCompatActivity {


    /**
     * Label of the last row picked in the photo sheet; being static, it is shared by every
     * instance in the process and outlives this activity.
     */
    public static String selectedOption = "";

    protected BezelImageView teamProfileImg;
    /**
     * Must be assigned before profilePictureIntent or cameraIntent runs, because both call clear
     * on it. Its entries become the sheet rows, and selectOption maps them back to actions by
     * their label text.
     */
    protected List<String> pictureOption;

    /**
     * Each validation method sets this to GONE before showing its alert, so a failed check doesn't
     * leave the wheel spinning; it must be set before any validation runs.
     */
    protected ProgressWheel loading;
    protected DialogPlus dialogPlus;

    protected String managerFullName;
    /**
     * Manager already chosen, if any. The manager pickers send it as a string, or as an empty
     * string when null. locValidation and teamValidation treat a non-null value as a manager even
     * when the passed-in name is empty.
     */
    protected UUID manager;
    protected String parentDepartmentId =  "";
    protected String parentDepartmentName;
    /**
     * Compared with "Team", "Department" and "Location" in selectOption to choose the default
     * picture, and returned under "type" by intentGroup; it must be non-null before reset to
     * default is picked.
     */
    protected String intentType;
    protected String groupItemId;
    protected String edtIntentFrom;

    /**
     * Picture data kept as a string; the reset-to-default option empties it alongside setting
     * resetToDefaultClicked.
     */
    protected String pictureByteArray = "";
    protected int imageBitmapSize = 0;
    protected int imageBitmapHeight = 0;
    protected int imageBitmapWidth = 0;
    protected Thumbnail prevThumbnail = null;
    protected boolean resetToDefaultClicked = false;
    protected boolean flag;

    /**
     * Static, so the selection is shared across activities until intentGroup clears it.
     */
    public static ArrayList<EmployeeQuickView> staticEmployeeQuickViewsList = new ArrayList<EmployeeQuickView>();
    public static ArrayList<String> staticEmployeeRemovedIdList = new ArrayList<String>();

    /**
     * Sent to ManagerListActivity as the "GroupList" extra.
     */
    public static ArrayList<EmployeeQuickView> managerList = new ArrayList<EmployeeQuickView>();

    /**
     * Request codes for the phone-label picker, the camera and the gallery chooser; the manager
     * pickers use 5 and the employee picker uses 1.
     */
    protected static final int CONTACT_TYPE_RESULT_CODE = 0;
    protected static final int REQUEST_CAMERA_RESULT_CODE = 9;
    protected static final int REQUEST_FILE_RESULT_CODE = 10;
    protected PhoneNumberHelper phoneNumberHelper;

    protected static final int PHONE_TEXT_PROD = 111;
    protected static final int PHONE_EDT_PROD  = 333;

    /**
     * Opens SelectContact with request code 1, sending a fixed "Add Employee" title and the title
     * argument under "type".
     */
    protected void selectEmployeesIntent(String title, ArrayList<EmployeeQuickView> employeeQuickViews, ArrayList<String> removedList) {
        Intent selectContactIntent = new Intent(this, SelectContact.class);
        selectContactIntent.putExtra("title", "Add Employee");
        selectContactIntent.putExtra("type", title);
        startActivityForResult(selectContactIntent, 1);
    }

    protected void addPhoneIntent() {
        // Hides the soft keyboard before the phone-label picker opens on top of this screen.
        Utils.hideKeyboard(this);
        Intent contactPhoneTypeIntent = new Intent(this, ContactPhonLabelActivity.class);
        startActivityForResult(contactPhoneTypeIntent, CONTACT_TYPE_RESULT_CODE);
    }

    protected void selectManagerIntent() {
        Intent selectMangerIntent = new Intent(this, ManagerListActivity.class);
        selectMangerIntent.putExtra("title", getResources().getString(R.string.EDAddLocationSelectManagerMob));
        // Sends an empty string when no manager is set, so the "manager" extra is always present.
        if(manager != null) {
            selectMangerIntent.putExtra("manager", manager.toString());
        } else {
            selectMangerIntent.putExtra("manager", "");
        }
        selectMangerIntent.putExtra("GroupList",managerList);
        startActivityForResult(selectMangerIntent, 5);
    }

    /**
     * Uses request code 5, the same as selectManagerIntent, so results from both pickers arrive
     * under the same code; item is sent as "type".
     */
    protected void selectManagerForAddGroupIntent(String item) {
        Intent selectMangerIntent = new Intent(this, GroupAddManagerListActivity.class);
        selectMangerIntent.putExtra("title", getResources().getString(R.string.EDAddLocationSelectManagerMob));
        if(manager != null) {
            selectMangerIntent.putExtra("manager", manager.toString());
        } else {
            selectMangerIntent.putExtra("manager", "");
        }
        selectMangerIntent.putExtra("type", item);
        startActivityForResult(selectMangerIntent, 5);
    }

    protected void profilePictureIntent() {
        // Rebuilding from empty keeps repeated calls from adding duplicate rows; this variant adds
        // a third reset-to-default row.
        pictureOption.clear();
        pictureOption.add(getResources().getString(R.string.CommonTakePhotoMob));
        pictureOption.add(getResources().getString(R.string.CommonChoosePhoto));
        pictureOption.add(getResources().getString(R.string.CommonResetToDefault));
        selectImage();
    }

    protected void cameraIntent() {
        // Same as profilePictureIntent but with only the take and choose rows, so reset is not
        // offered.
        pictureOption.clear();
        pictureOption.add(getResources().getString(R.string.CommonTakePhotoMob));
        pictureOption.add(getResources().getString(R.string.CommonChoosePhoto));
        selectImage();
    }


    private void selectImage() {
        showDialog();
    }


    /**
     * Compares the label, ignoring case, with the same string resources used to build
     * pictureOption. Every action, including reset, requires the read-storage permission; without
     * it, the method requests that permission with code 124 and performs no action in this call.
     */
    public void selectOption(String option) {
        if (PermissionManager.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (option.equalsIgnoreCase(getResources().getString(R.string.CommonTakePhotoMob))) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to the URI from Utils.getOutputMediaFileUri,
                // and the result comes back under code 9.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getOutputMediaFileUri());
                startActivityForResult(cameraIntent, REQUEST_CAMERA_RESULT_CODE);
            } else if (option.equalsIgnoreCase(getResources().getString(R.string.CommonChoosePhoto))) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickPhoto.setType("image/*");
                // Wraps an image-only ACTION_PICK in a chooser so the user can pick the app that
                // supplies the photo; the result comes back under code 10.
                startActivityForResult(Intent.createChooser(pickPhoto, getResources().getString(R.string.EDEditProfileSelectPhotoAnd)), REQUEST_FILE_RESULT_CODE);
            } else if (option.equalsIgnoreCase(getResources().getString(R.string.CommonResetToDefault))) {
                // Set before the type check, so it stays true even when intentType matches none of
                // the three kinds.
                resetToDefaultClicked = true;
                // Example: with intentType "Department", the picture data is emptied and the image
                // view shows default_department.
                if (intentType.equals("Team")) {
                    pictureByteArray = "";
                    teamProfileImg.setImageDrawable(getResources().getDrawable(R.drawable.default_teams));
                } else if (intentType.equals("Department")) {
                    pictureByteArray = "";
                    teamProfileImg.setImageDrawable(getResources().getDrawable(R.drawable.default_department));
                } else if (intentType.equals("Location")) {
                    pictureByteArray = "";
                    teamProfileImg.setImageDrawable(getResources().getDrawable(R.drawable.default_location));
                }
            }
        } else {
            PermissionManager.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 124);
        }
    }

    /**
     * Builds the bottom sheet from pictureOption through DialogAdapter and wires three listeners:
     * row click, close button and cancel.
     */
    public void showDialog() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is chosen from the row's visible text, so the adapter must render the
                // exact strings placed in pictureOption.
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                String info = textView.getText().toString();
                // The sheet is dismissed before selectOption runs, so it is already closed when
                // the camera, the chooser or the permission prompt opens.
                Utils.alertDialog.dismiss();
                selectedOption = info;
                selectOption(info);
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button only dismisses the sheet and leaves selectedOption unchanged.
                Utils.alertDialog.dismiss();
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            // Cancelling the sheet triggers no further action.
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        };

        DialogAdapter dialogAdapter = new DialogAdapter(this, pictureOption);
        Utils.openDialogSheet(this, dialogAdapter, onItemClickListener, onCancelListener, onClickListener);
    }

    /**
     * Checks run from the most missing fields to the fewest and stop at the first match, so one
     * alert names every missing part. A manager counts as present if either the field or the
     * argument is set. An address counts as present if any one of its four parts is non-empty.
     * Example: name "HQ", no manager, all address parts empty: the first two branches need an
     * empty name, so the third fires with the manager-and-address message.
     */
    protected boolean locValidation(String locName, String manager, String address1, String postcode, String city, String country) {
        if(this.manager == null && "".equals(locName) && "".equals(manager) && !addValidation(address1,postcode,city,country)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAddressManagerRequiredMob));
            return false;
        }
        else if(this.manager == null && "".equals(manager) && "".equals(locName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAndManagerRequiredMob));
            return false;
        }
        else if(this.manager == null && "".equals(manager) && !addValidation(address1,postcode,city,country)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDManagerAddressRequiredMob));
            return false;
        }
        else if("".equals(locName) && !addValidation(address1,postcode,city,country)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAddressRequiredMob));
            return false;
        }
        else if(this.manager == null && "".equals(manager)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDManagerIsRequired));
            return false;
        }
        else if("".equals(locName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.CommonNameRequied));
            return false;
        }
        else if(!addValidation(address1,postcode,city,country)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.CommonAddressRequired));
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as any one part differs from the empty string, so a postcode alone is
     * enough. A null part is not equal to "", so it also counts as filled.
     */
    protected boolean addValidation(String address1, String postcode, String city, String country) {
        if(!"".equals(address1)) {
            return true;
        }
        else if(!"".equals(postcode)) {
            return true;
        }
        else if(!"".equals(city)) {
            return true;
        }
        else if(!"".equals(country)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same precedence as locValidation without the address. Example: name "Sales" with no
     * manager in either place skips the name branches and shows the manager-required alert.
     */
    protected boolean teamValidation(String teamName, String manager, String teamFrom) {
        if(this.manager == null && "".equals(teamName) && "".equals(manager)) {
            loading.setVisibility(View.GONE);
            if("DEPT".equals(teamFrom)) {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAndManagerRequiredMob));
            } else {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAndManagerRequiredMob));
            }
            return false;
        }
        else if(this.manager == null && "".equals(manager) && "".equals(teamName)) {
            loading.setVisibility(View.GONE);
            if("DEPT".equals(teamFrom)) {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAndManagerRequiredMob));
            } else {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAndManagerRequiredMob));
            }
            return false;
        }
        else if(this.manager == null && "".equals(manager)) {
            loading.setVisibility(View.GONE);
            if("DEPT".equals(teamFrom)) {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDManagerIsRequired));
            } else {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDManagerIsRequired));
            }
            return false;
        }
        else if("".equals(teamName)) {
            loading.setVisibility(View.GONE);
            if("DEPT".equals(teamFrom)) {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.CommonNameRequied));
            } else {
                Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.CommonNameRequied));
            }
            return false;
        }

        return true;
    }

    /**
     * Unlike the other checks, TextUtils.isEmpty treats null as empty here, and only the arguments
     * are checked, not the manager field. Example: name "Ops", parent empty, manager "": the first
     * two branches need an empty name, so the third shows the parent-and-manager message.
     */
    protected boolean departmentValidation(String teamName, String parentDepartmentName, String manager) {
        if(TextUtils.isEmpty(manager) && TextUtils.isEmpty(teamName) && TextUtils.isEmpty(parentDepartmentName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameParentDeptAndManagerRequiredMob));
            return false;
        }
        else if(TextUtils.isEmpty(manager) && TextUtils.isEmpty(teamName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAndManagerRequiredMob));
            return false;
        }
        else if(TextUtils.isEmpty(manager) && TextUtils.isEmpty(parentDepartmentName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDParentDeptAndManagerRequiredMob));
            return false;
        }
        else if(TextUtils.isEmpty(parentDepartmentName) && TextUtils.isEmpty(teamName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDNameAndParentDeptRequiredMob));
            return false;
        }
        else if(TextUtils.isEmpty(manager)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDManagerIsRequired));
            return false;
        }
        else if(TextUtils.isEmpty(parentDepartmentName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.EDParentDepartmentValidation));
            return false;
        }
        else if("".equals(teamName)) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.CommonNameRequied));
            return false;
        }
        return true;
    }



    protected void intentGroup() {
        // Clears the shared static selections before finishing, so the next group screen starts
        // with no selected or removed employees.
        staticEmployeeQuickViewsList.clear();
        staticEmployeeRemovedIdList.clear();
        Intent intent = new Intent();
        intent.putExtra("teamName", groupItemId);
        intent.putExtra("type", intentType);
        intent.putExtra("from", edtIntentFrom);
        // Result code 1 equals RESULT_FIRST_USER, not RESULT_OK, so the caller must test for 1 to
        // read these extras.
        setResult(1, intent);
        finish();
    }


    /**
     * Wraps one address in a new communication entity typed as a work email.
     */
    protected Communication getEmailCommunication(String email) {
        Communication communication = Communication.createEntity();
        communication.setValue(email);
        communication.setCommunicationType(CommunicationType.EMAIL);
        communication.setCommunicationSubType(EmailType.WORK.getId());
        return communication;
    }

    /**
     * An empty value passes, so the email stays optional; only a non-empty value that fails the
     * syntax check triggers the alert and returns false.
     */
    protected boolean isValid(String value) {
        if (!"".equals(value) && !EmailSyntaxChecker.check(value)) {
            Utils.alertDialog(GroupBaseActivity.this, "", getResources().getString(R.string.CommonInvalidEmail));
            return false;
        }
        return true;
    }

    protected void teamRefreshIntent() {
        // All three refresh helpers broadcast the same "refreshMore" action, and receivers tell
        // them apart by the "type" extra.
        Intent refreshTeamsViewIntent = new Intent("refreshMore");
        refreshTeamsViewIntent.putExtra("type", "Team");
        sendBroadcast(refreshTeamsViewIntent);

    }

    protected void locationRefreshIntent() {
        // Same as teamRefreshIntent with the type "Location".
        Intent refreshLocationViewIntent = new Intent("refreshMore");
        refreshLocationViewIntent.putExtra("type", "Location");
        sendBroadcast(refreshLocationViewIntent);
    }

    protected void departmentRefreshIntent() {
        // Same as teamRefreshIntent with the type "Department".
        Intent refreshDeptViewIntent = new Intent("refreshMore");
        refreshDeptViewIntent.putExtra("type", "Department");
        sendBroadcast(refreshDeptViewIntent);

    }

}
