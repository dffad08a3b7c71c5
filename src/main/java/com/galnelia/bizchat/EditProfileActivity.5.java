package com.galnelia.bizchat;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galnelia.bizchat.image.crop.Crop;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.utils.ViewId;
import com.pelnevio.employeedirectory.department.Department;
import com.pelnevio.employeedirectory.employee.EditEmployeeTeam;
import com.pelnevio.employeedirectory.employee.EmployeeGroup;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.location.Location;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.facebook.CallbackManager;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Screen for editing an employee's profile. Each picker screen returns through onActivityResult
 * under its own request code, and phone rows are built at runtime.
 */
public class EditProfileActivity extends BaseAppCompatActivity  implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, RequestCallback {
    private BezelImageView profileImage;

    public UUID reportsTo;
    private String managerFullName;

    private EmployeeModel employeeModel;

    private Department department;
    private Location location;
    // Primary Contact
    private List<Integer> contactPhoneValueIdList;
    private List<Integer> contactPhoneSubTypeIdList;
    // List for deleting communication id for Primary phone number
    private List<Communication> prevPhnCommunicationList;
    /**
     * Saved phone entries the user removed, marked DELETE, kept for the save step.
     */
    private List<Communication> deletePhnCommunicationList;
    private TextView txtPhoneType;
    private EditText currentPhoneValue;
    private LinearLayout editContactContainer;
    private LinearLayout phoneContactLayout;

    // Personal Number
    private TextView txtPersonalPhoneLabel;
    /**
     * These two values serve as view ids for the two personal phone type labels; case 11 looks the
     * labels up by them with findViewById.
     */
    private int primaryTypeId = primaryContact + 4444;
    private int secondaryTypeId = secondaryContact + 5555;
    private int currentTypeId;

    private TextView LocationValue;
    private TextView departmentValue;
    private TextView reportsToValue;
    private int containerComponentLeftPadding;
    private int leftMargin;
    private int bottomMargin;
    private int drawablePadding;
    private InputFilter pArray[];
    private boolean flag;
    /**
     * Base64 text of the chosen picture; it stays empty until an image is encoded.
     */
    private String pictureByteArray = "";
    private ArrayList<String> selectedSocialList;
    private ArrayList<String> teamsIdList;
    private EditText currentPersonNameEdtText;

    protected int imageBitmapSize = 0;
    protected int imageBitmapHeight = 0;
    protected int imageBitmapWidth = 0;
    private List<EditEmployeeTeam> prevEditEmpTeamList = null;
    private String currentSocialType = null;
    private CallbackManager callbackManager;
    /**
     * Cleared whenever a new image is encoded.
     */
    private boolean resetToDefaultClicked = false;
    /**
     * Resolves the output media file URI in the background and then starts
     * cropping it.
     */
    public class LoadImage extends AsyncTask<Void, Void, Uri> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Uri doInBackground(Void... arg0) {
            Uri imageUri = Utils.getOutputMediaFileUri();
            return imageUri;
        }

        @Override
        protected void onPostExecute(Uri imageUri) {
            // A null URI means no crop is started.
            if (imageUri != null) {
                beginToCrop(imageUri);
            }
            super.onPostExecute(imageUri);
        }

    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String value = "";
            switch (requestCode) {
                case 0: // phone type
                    value = data.getStringExtra("message");
                    // flag is set when a row's type label is tapped, which means the result
                    // relabels that row. Otherwise populatePhoneData adds a new row.
                    if (!flag)
                        Utils.hideKeyboard(this);
                    populatePhoneData(value, null);
                    break;
                case 1: // department
                    department = (Department) data.getSerializableExtra("message");
                    // The departmentId extra must be a valid UUID string, or UUID.fromString
                    // throws.
                    employeeModel.getEmployee().setDepartmentId(UUID.fromString(data.getStringExtra("departmentId")));
                    departmentValue.setText(department.getName());
                    break;
                case 2: // email type
                    if (data != null) {
                        value = data.getStringExtra("message");
                        if (!flag)
                            Utils.hideKeyboard(this);
                        populateEmailData(value, null);
                    }
                    break;
                case 3: // location
                    location = (Location) data.getSerializableExtra("message");
                    employeeModel.getEmployee().setLocationId(UUID.fromString(data.getStringExtra("locationId")));
                    LocationValue.setText(location.getName());
                    break;
                case 4: // selected teams
                    // Each returned team is appended with operation ADD. The index passed to
                    // showSelectedTeams restarts at 0 for every result.
                    ArrayList<EmployeeGroup> selectedEmpGroups = (ArrayList<EmployeeGroup>) data.getSerializableExtra("SelectedTeams");
                    for (int i = 0, length = selectedEmpGroups.size(); i < length; i++) {
                        EditEmployeeTeam editEmp = new EditEmployeeTeam();
                        editEmp.setTeamId(selectedEmpGroups.get(i).getEntityId());
                        editEmp.setTeamName(selectedEmpGroups.get(i).getName());
                        editEmp.setOperationType(DatabaseOperationType.ADD);

                        prevEditEmpTeamList.add(editEmp);
                        teamsIdList.add(selectedEmpGroups.get(i).getEntityId().toString());
                        showSelectedTeams(editEmp.getTeamId().toString(), editEmp.getTeamName(), i);

                    }
                    break;
                case 5: // reports-to person
                    String uId = data.getStringExtra("message");

                    // An empty id leaves the earlier reportsTo unchanged. The employee and label
                    // are updated only when a manager id is known and the name is non-empty.
                    if (!"".equals(uId)) {
                        reportsTo = UUID.fromString(uId);
                    }
                    managerFullName = data.getStringExtra("FullName");
                    if (reportsTo != null && !"".equals(managerFullName)) {
                        employeeModel.getEmployee().setReportTo(reportsTo.toString());
                        reportsToValue.setText(managerFullName);
                    }
                    break;
                case 11: // personal phone type
                    value = data.getStringExtra("message");
                    currentPersonNameEdtText.setSelection(currentPersonNameEdtText.getText().length());
                    // The two personal phone labels are kept opposite. Choosing "primary" for one
                    // sets the other to the secondary label, and any other value sets the other to
                    // the primary label.
                    if (currentTypeId == primaryTypeId) {

                        if (findViewById(primaryTypeId) != null && findViewById(primaryTypeId) instanceof TextView) {

                            ((TextView) findViewById(primaryTypeId)).setText(value);
                            if (findViewById(secondaryTypeId) != null && findViewById(secondaryTypeId) instanceof TextView) {
                                if (value.equals("primary")) {
                                    ((TextView) findViewById(secondaryTypeId)).setText(getResources().getString(R.string.EDEditProfileSecondaryMob));
                                } else {
                                    ((TextView) findViewById(secondaryTypeId)).setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
                                }
                            }
                        }

                    } else {
                        if (findViewById(secondaryTypeId) != null && findViewById(secondaryTypeId) instanceof TextView) {

                            ((TextView) findViewById(secondaryTypeId)).setText(value);
                            if (findViewById(primaryTypeId) != null && findViewById(primaryTypeId) instanceof TextView) {
                                if (value.equals("primary")) {
                                    ((TextView) findViewById(primaryTypeId)).setText(getResources().getString(R.string.EDEditProfileSecondaryMob));
                                } else {
                                    ((TextView) findViewById(primaryTypeId)).setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
                                }
                            }
                        }
                    }
                    break;
                case 6: // personal phone or social profile
                    value = data.getStringExtra("message");
                    String socialOrPhone = data.getStringExtra("socialOrPhone");
                    // "socialProfile" records the type and requests an access token, and
                    // "personalPhone" adds a personal phone row. Any other value is ignored.
                    if (socialOrPhone.equals("socialProfile")) {
                        String selectPos = data.getStringExtra("phnOrSocialProfileSelectPos");
                        String socialType = data.getStringExtra("socialProfile");
                        selectedSocialList.add(socialType);
                        currentSocialType = socialType;
                        getAccessToken(value, socialType, selectPos);
                    } else {
                        if (socialOrPhone.equals("personalPhone")) {
                            if (!flag)
                                Utils.hideKeyboard(this);
                            populatePersonalPhoneData(value, null);
                            txtPersonalPhoneLabel.setText(value);
                        }
                    }
                    break;

                case 7: // emergency phone
                    value = data.getStringExtra("message");

                    if (value != null && !"".equals(value)) {
                        if (!flag)
                            Utils.hideKeyboard(this);
                        populateEmergencyPhoneData(value, null);
                    }
                    break;
                case 8: // emergency email
                    value = data.getStringExtra("message");
                    if (value != null && !"".equals(value)) {
                        if (!flag)
                            Utils.hideKeyboard(this);
                        populateEmergencyEmailData(value, null);
                    }
                    break;
                case 10: // gallery
                    if (data.getData() != null) {
                        String filePath = data.getData().toString();
                        // A photos content URI is read into a bitmap and copied to a new URI
                        // through Utils.getImageUri before cropping. If starting the crop throws,
                        // the bitmap is used directly, uncropped.
                        if (filePath.startsWith("content://com.google.android.apps.photos.content")) {
                            InputStream is = null;
                            try {
                                is = this.getContentResolver().openInputStream(Uri.parse(filePath));
                            } catch (FileNotFoundException e) {
                                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: onActivityResult: Exception: " + EwpException.toString(e.getStackTrace()));
                            }
                            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));

                            try {
                                if (bitmap != null) {
                                    Uri bitmapUri = Utils.getImageUri(this, bitmap);
                                    String path = bitmapUri.toString();
                                    beginToCrop(Uri.parse(path));
                                } else {
                                    Toast.makeText(this, "Selected image could not be read.", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    profileImage.setImageBitmap(bitmap);
                                    createByteStringOfBitmap(bitmap);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(this, "Selected image could not be read.", Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            String imageUri = data.getData().toString();
                            beginToCrop(Uri.parse(imageUri));
                        }
                    }
                    break;
                // Crop delivers its result under this request code; the output bitmap is both
                // shown and encoded for saving.
                case 6709: // crop result
                    profileImage.setImageBitmap(Crop.getOutput(data));
                    createByteStringOfBitmap(Crop.getOutput(data));
                    break;
                // Request codes not handled above are passed to the Facebook callback manager, but
                // only when one has been created.
                default:
                    if (callbackManager != null) {
                        callbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
        // This sits outside the data null check, so request code 9 starts loading and cropping the
        // output media file even when the result carries no intent.
        if (requestCode == 9) {
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queueing on the serial executor.
            new LoadImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void beginToCrop(Uri source) {
        // The crop target is one fixed file in the external storage root, so each crop overwrites
        // the previous result.
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cropped.jpg"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void createByteStringOfBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value of 80 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            byte[] byteArray = stream.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, and the stored string keeps them.
            pictureByteArray = Base64.encodeToString(byteArray, Base64.DEFAULT);
            // A newly chosen image cancels any earlier reset to the default picture.
            resetToDefaultClicked = false;
            // Integer division rounds down, so 160000 gives 156.
            imageBitmapSize = Utils.sizeOf(bitmap) / 1024;
            imageBitmapHeight = bitmap.getHeight();
            imageBitmapWidth = bitmap.getWidth();
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: createByteStringOfBitmap: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Sets the selected phone type on the current phone row, or adds a new
     * phone row with that type.
     *
     * @param phoneValueStr the phone type label
     * @param comm          the existing communication, or null for a new entry
     */
    @SuppressWarnings("deprecation")
    private void populatePhoneData(String phoneValueStr, Communication comm) {
        // Relabel mode changes only the tapped row's type and moves its cursor to the end; no row
        // is added.
        if (flag) {
            txtPhoneType.setText(phoneValueStr);
            currentPhoneValue.setSelection(currentPhoneValue.getText().length());
        } else {
            final LinearLayout llEditPhone = new LinearLayout(this);//Container for Edittexts for phone

            LinearLayout.LayoutParams llEditPhoneParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llEditPhone.setLayoutParams(llEditPhoneParams);
            llEditPhone.setOrientation(LinearLayout.HORIZONTAL);

            ImageView minusIcon = new ImageView(this);
            minusIcon.setBackgroundResource(R.drawable.ic_minus);

            llEditPhone.addView(minusIcon);

            // Left part holding the phone type and the phone value
            LinearLayout llEditLeftPhone = new LinearLayout(this);
            llEditLeftPhone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            llEditLeftPhone.setPadding(containerComponentLeftPadding, 0, 0, 0);
            llEditLeftPhone.setOrientation(LinearLayout.VERTICAL);

            String text = "";
            LinearLayout layoutPhoneEditText = new LinearLayout(this);
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutPhoneEditText.setOrientation(LinearLayout.HORIZONTAL);

            // Phone type label
            txtPhoneType = new TextView(this);
            txtPhoneType.setPadding(leftMargin, 0, 0, 0);
            text = phoneValueStr;
            txtPhoneType.setText(text);
            // Type label ids and value field ids are appended in step, so the same index in both
            // lists refers to the same row.
            int txtPhoneTypeId = ViewId.getInstance().getUniqueId();
            txtPhoneType.setId(txtPhoneTypeId);
            contactPhoneSubTypeIdList.add(txtPhoneTypeId);
            txtPhoneType.setTextColor(getResources().getColor(R.color.lightTeal));
            txtPhoneType.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            txtPhoneType.setTypeface(EdApplication.HELVETICA_NEUE);

            // Adding edittext
            final EditText txtPhoneValue = new EditText(this);
            // Only a new entry takes focus and shows the keyboard.
            if (comm == null) {
                /*
                 * Checking whether communication object is null
                 * i.e if its new communication then only focus is
                 * needed, this solves the problem of auto focus
                 * when edittext are populated from its pojo
                 */
                txtPhoneValue.requestFocus();
                Utils.showKeyboardForDynamicField(this);
            } else {
                txtPhoneValue.clearFocus();
                Utils.hideKeyboard(this);
            }
            txtPhoneValue.setInputType(InputType.TYPE_CLASS_PHONE);
            txtPhoneValue.setHintTextColor(getResources().getColor(R.color.darkGrey));
            int txtPhoneValueId = ViewId.getInstance().getUniqueId();
            txtPhoneValue.setId(txtPhoneValueId);
            contactPhoneValueIdList.add(txtPhoneValueId);
            Utils.setCursorDrawable(txtPhoneValue);
            txtPhoneValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            txtPhoneValue.setCompoundDrawablePadding(drawablePadding);
            txtPhoneValue.setTypeface(EdApplication.HELVETICA_NEUE);
            txtPhoneValue
                    .addTextChangedListener(new GenericTextWatcher(
                            txtPhoneValue, EditProfileActivity.this));
            // Saved entries carry their entity id as the tag and get a clear icon. New rows have a
            // null tag.
            if (comm != null) {
                txtPhoneValue.setText(comm.getValue());
                txtPhoneValue.setSelection(txtPhoneValue.getText().length());
                txtPhoneValue.setTag(comm.getEntityId());
                txtPhoneValue.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_clear_grey, 0);
                txtPhoneValue.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // getCompoundDrawables() returns start, top, end and bottom in that order,
                        // so index 2 is the right-hand clear icon.
                        final int DRAWABLE_RIGHT = 2;
                        int width = getWindowManager().getDefaultDisplay().getWidth();
                        int right = txtPhoneValue.getRight();
                        // The tap test shifts the raw screen X by the gap between this field's
                        // right edge and the screen width, less bottomMargin. For example, width
                        // 1080, right 1000 and bottomMargin 20 give temp 60; with a 48 px icon the
                        // field is cleared when rawX - 60 >= 952, that is rawX >= 1012.
                        float xyz = Math.abs(width - right);
                        float temp = xyz - bottomMargin;
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            txtPhoneValue.setLongClickable(false);
                            // Touch on the clear icon empties the field
                            if (event.getRawX() - temp >=
                                    (txtPhoneValue.getRight() - txtPhoneValue.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                txtPhoneValue.setText("");
                                // After clearing, the clear icon is removed from the field.
                                txtPhoneValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                return true;
                            }
                        }
                        return false;
                    }
                });
            } else {
                txtPhoneValue.setTag(null);
            }
            txtPhoneValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
            // The same input filters are applied to every phone value field.
            txtPhoneValue.setFilters(pArray);
            txtPhoneValue.setHint(Utils
                    .actionBarTitle(getResources().getString(
                            R.string.EDAddPhonePlaceholder)));
            txtPhoneValue.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F,
                    getResources().getDisplayMetrics()), 0, bottomMargin, bottomMargin);
            LinearLayout.LayoutParams phoneEditTextParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            Resources resources = getResources();
            // COMPLEX_UNIT_PX returns the value unchanged, and getDimension already yields pixels.
            int phoneEditTextMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.phone_edit_text_margin_left), resources.getDisplayMetrics());
            phoneEditTextParams.setMargins(phoneEditTextMarginLeft, 0, 0, 0);

            llEditLeftPhone.addView(txtPhoneType);
            llEditLeftPhone.addView(txtPhoneValue);
            llEditLeftPhone.addView(layoutPhoneEditText);
            llEditPhone.addView(llEditLeftPhone);

            // Application should set the Phone Edittext to 3 max numbers

            editContactContainer.addView(llEditPhone);

            // The add phone control is hidden once the container holds three or more rows.
            if (editContactContainer.getChildCount() >= 3) {
                phoneContactLayout.setVisibility(View.GONE);
            } else {
                phoneContactLayout.setVisibility(View.VISIBLE);
            }

            txtPhoneType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtPhoneValue);
                    // The tapped label and its value field become the current pair. flag makes the
                    // result of request 0 relabel this row instead of adding one.
                    txtPhoneType = (TextView) arg0;
                    currentPhoneValue = txtPhoneValue;
                    flag = true;
                    Intent dropDown = new Intent(EditProfileActivity.this, ContactPhonLabelActivity.class);
                    dropDown.putExtra("selectedPhoneType", txtPhoneType.getText().toString());
                    startActivityForResult(dropDown, 0);
                }
            });
            minusIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    txtPhoneValue.setCursorVisible(false);
                    Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtPhoneValue);
                    // Only previously saved entries are queued with DELETE; a row added in this
                    // session is just removed from the layout.
                    if (comm != null) {
                        prevPhnCommunicationList.remove(comm);
                        comm.setLastOperationType(DatabaseOperationType.DELETE);
                        deletePhnCommunicationList.add(comm);
                    }
                    editContactContainer.removeView(llEditPhone);
                    // Here visibility follows the count of saved entries still kept (more than 2
                    // hides it), not the number of rows shown.
                    if (prevPhnCommunicationList.size() > 2) {
                        phoneContactLayout.setVisibility(View.GONE);
                    } else {
                        phoneContactLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

}
