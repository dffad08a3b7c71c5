/*
 * Runs the screen where the signed-in employee completes their own profile: first and last name,
 * job title, nickname, birthday, start date, picture, and any phone and email rows they add.
 * onCreate loads the employee for the session user, builds the views and fills them from the
 * stored record. The update menu action copies the fields into employeeModel, sets the picture and
 * communication entries, and sends the model through the online service unless a validation dialog
 * is showing. The result comes back through onSuccess or onFailure, and from there the screen
 * moves on according to the FROM_WHERE intent extra. Dynamic rows are tracked through shared
 * parallel ID lists and the prev, delete and base communication lists, all of which live in
 * activity fields.
 */
package com.galnelia.bizchat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelia.bizchat.adapter.DialogAdapter;
import com.galnelia.bizchat.image.crop.Crop;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.GenericTextViewWatcher;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.utils.ViewId;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.Employee;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.employee.EmployeeOnLineActionService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.PhoneNumberHelper;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.EmailType;
import com.pelnevio.platform.utils.enums.PhoneType;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Acts as its own click listener, as the request callback for the profile update (onSuccess and
 * onFailure), and as the listener for both date pickers.
 */
public class SetUpProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestCallback, DatePickerDialog.OnDateSetListener {
    /**
     * Holds the text of the last picture option tapped in the dialog. If the storage permission is
     * missing, onRequestPermissionsResult replays this value after the user grants it. Because the
     * field is static, it outlives a single instance of the screen.
     */
    public static String selectedOption = "";
    /**
     * Rebuilt on each update from the previous, deleted and new email entries, then merged into
     * the model by mergedAllCommunication.
     */
    private List<Communication> baseEmailCommunicationList;
    private List<Communication> basePhnCommunicationList;
    private Date birthDate;
    int bottomMargin;
    /**
     * Index i in each subtype-ID list pairs with index i in the matching value-ID list.
     * populatePhoneData and populateEmailData append one ID to each list together. Entries are
     * never removed when a row is deleted, so the prepare methods check with instanceof whether
     * the view still exists.
     */
    private List<Integer> contactEmailSubTypeIdList;
    private List<Integer> contactEmailValueIdList;
    private List<Integer> contactPhoneSubTypeIdList;
    private List<Integer> contactPhoneValueIdList;
    private int containerComponentLeftPadding;
    private EditText currentEmailValue;
    private EditText currentPhoneValue;
    /**
     * Existing communications whose row was removed with the minus icon. Each is marked DELETE so
     * that the update request can remove it.
     */
    private List<Communication> deleteEmailCommunicationList;
    private List<Communication> deletePhnCommunicationList;
    private int drawablePadding;
    private LinearLayout editContactContainer;
    private LinearLayout editContactEmailContainer;
    private EditText edtFirstName;
    private EditText edtJobTitle;
    private EditText edtLastName;
    private EditText edtNickName;
    private TextView emailLabel;
    private LinearLayout emailLayout;
    Employee employee;
    EmployeeModel employeeModel;
    /**
     * True when the user tapped an existing row's type label to change it, and false when adding a
     * new row. onActivityResult passes it on, and the populate methods use it to choose between
     * relabelling the current row and building a new one.
     */
    private boolean flag;
    /**
     * Set by onClick before a picker opens. openDatePicker and onDateSet use it to decide which
     * date field they are working on.
     */
    private boolean isStartDateClicked;
    int leftMargin;
    private ProgressWheel loading;
    private TextDrawable.IBuilder mDrawableBuilder;
    private LinearLayout phoneContactLayout;
    private TextView phoneLabel;
    private PhoneNumberHelper phoneNumberHelper;
    private List<String> pictureOption;
    private List<Communication> prevEmailCommunicationList;
    private List<Communication> prevPhnCommunicationList;

    private BezelImageView profileImage;
    private Date startDate;

    private TextView txtBirthDayValue;
    private TextView txtEmailLabel;
    private TextView txtLoginEmailLabel;
    private TextView txtLoginEmailValue;
    private TextView txtPhoneType;
    private TextView txtSelectPhoto;
    private TextView txtStartDateValue;
    private TextView workLabel;
    private TextView workValue;



    /**
     * Set in getEmployeeData when the session user name equals the employee's stored full name
     * (case ignored).
     */
    public boolean isLoggedInUser = false;
    /**
     * Size in kilobytes of the last encoded bitmap. Together with the height and width below, it
     * is filled by createByteStringOfBitmap and copied into the thumbnail when the profile is
     * saved.
     */
    protected int imageBitmapSize = 0;
    protected int imageBitmapHeight = 0;
    protected int imageBitmapWidth = 0;

    /**
     * Launch origin taken from the intent. redirectToNextPage compares it with the sign-up and
     * invited constants to pick the next screen.
     */
    String fromwhere = "";


    /**
     * Time of the last accepted update tap, from elapsedRealtime. It is used to ignore a second
     * tap within one second.
     */
    private long mLastClickTime = 0;

    private Context mContext = null;

    private int primaryContact = 111;
    /**
     * Empty means no new picture was chosen, or that reset was chosen. Otherwise it holds the
     * Base64 PNG produced by createByteStringOfBitmap.
     */
    private String pictureByteArray = ""; // User Image for Http Request
    private boolean resetToDefaultClicked = false;
    /**
     * The thumbnail read from the stored model by setProfileThumbnail. Whether it is null decides
     * between creating a new thumbnail and updating the existing one in setPictureToEmployeeModel.
     */
    private Thumbnail prevThumbnail = null;
    /**
     * The most recently built dialog. Many paths check isShowing on it, both to avoid stacking
     * dialogs and, in updateEmployeeModel, to skip sending when a validation message is open.
     */
    private AlertDialog alertDialog = null;
    /**
     * Cleared when a phone or email validation alert is shown, and set back to true when that
     * alert's OK button is pressed.
     */
    private boolean shouldGoForCall = true;

    @Override
    protected void  onCreate(Bundle savedInstanceState)
    {
        // Order matters here. initEditProfileList must create the lists first. The employee must
        // be loaded before initializeComponents, because that method passes
        // employeeModel.getEmployee() to the date watchers. setEmployeeProfileData writes into the
        // views, so it must run after they are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_profile);
        ContextHelper.setContext(this);
        initializeActionBar();
        phoneNumberHelper = new PhoneNumberHelper(Utils.getCountryCode(this));
        // Converts density-independent pixels to pixels. At a density of 2.0, 10 dp becomes 20 px.
        // The COMPLEX_UNIT_PX conversion on the next line returns the value unchanged, so that
        // padding is 5 px.
        drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        containerComponentLeftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics());
        drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        editContactContainer = (LinearLayout) findViewById(R.id.id_edit_contact_container);
        editContactEmailContainer = (LinearLayout) findViewById(R.id.id_edit_contact_container_email);
        fromwhere= getIntent().getStringExtra(Constants.FROM_WHERE);
            // Puts a blank EmployeeModel in place. It stays there only if no employee is found for
            // the session user.
            initEditProfileList();
        try {
            EwpSession ewpSession = EwpSession.getSharedInstance();
            EmployeeDataService employeeDataService = new EmployeeDataService();
            // Looks up the employee record linked to the session user ID, then loads the full
            // model by the employee's entity ID. An EwpException is only printed, which leaves the
            // blank model from initEditProfileList in place.
            employee = employeeDataService.getEmployeeFromUserId(ewpSession.getUserId());
            if (employee != null) {
                this.employeeModel = employeeDataService.getEmployee(employee.getEntityId());
            }
        } catch (EwpException exc) {
            exc.printStackTrace();
        }
            EwpSession ewpSession = EwpSession.getSharedInstance();
            // Stores the current session user ID, as a string, as the user whose profile is being
            // set up.
            ewpSession.setSetUpProfileUserId(String.valueOf(EwpSession.getSharedInstance().getUserId()));
            ewpSession.getSetUpProfileUserId();
            initializeComponents();
            setEmployeeProfileData();

        // Puts the cursor after the loaded first name so that typing continues at the end.
        edtFirstName.setSelection(edtFirstName.getText().length());
    }

    public void initializeActionBar() {
            // On KitKat only, the status bar background view is coloured with the dark primary
            // colour. On every other version, that view is hidden and the outer layout's margins
            // are zeroed.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
            } else {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
                if (linearLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                    linearLayout.requestLayout();
                }
                findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
            }

            // selectOption uses mContext for its permission check and request, so it has to be set
            // here, while the screen is being created.
            mContext = this;
            Utils.activity = this;
            getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonEmployee)));

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the update item from being added twice if the menu is built again.
        if (menu != null) {
            menu.clear();
        }

        getMenuInflater().inflate(R.menu.menu_setup_profile, menu);
        menu.findItem(R.id.action_update).setVisible(true);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_update:
                // Example: if the last accepted tap was at 5000 ms and this one comes at 5600 ms,
                // 600 is less than 1000 and the tap is ignored. A tap at 6200 ms proceeds and
                // becomes the new reference time.
                float ellapsedTime = SystemClock.elapsedRealtime() - this.mLastClickTime;
                if (ellapsedTime < ((float) 1000)) {
                    return true;
                }
                Utils.hideKeyboard(this);
                this.mLastClickTime = SystemClock.elapsedRealtime();
                updateEmployeeModel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Binds the views, sets typefaces, hints and padding, and attaches listeners. workLabel and
     * workValue are found by the same IDs as txtLoginEmailLabel and txtLoginEmailValue, so they
     * refer to the same two views.
     */
    public void initializeComponents(){
        this.loading = (ProgressWheel) findViewById(R.id.loading);
        this.txtSelectPhoto = (TextView) findViewById(R.id.txtSelectPhoto);
        this.txtSelectPhoto.setTypeface(EdApplication.HELVETICA_NEUE, 1);
        this.txtLoginEmailLabel = (TextView) findViewById(R.id.id_login_id_label);
        this.txtLoginEmailValue = (TextView) findViewById(R.id.id_login_id_value);
        ((TextView) findViewById(R.id.seperator_header1_text)).setTypeface(EdApplication.HELVETICA_NEUE, 1);
        ((TextView) findViewById(R.id.seperator_header2_text)).setTypeface(EdApplication.HELVETICA_NEUE, 1);
        ((TextView) findViewById(R.id.info_description)).setTypeface(EdApplication.HELVETICA_NEUE, 0);


        ((TextView) findViewById(R.id.txtAllSetToGo)).setTypeface(EdApplication.HELVETICA_NEUE, 0);

        this.profileImage = (BezelImageView) findViewById(R.id.edit_profile_image);
        this.edtFirstName = (EditText) findViewById(R.id.profile_first_name);
        this.edtFirstName.setTypeface(EdApplication.HELVETICA_NEUE);
        this.edtFirstName.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonFirstName)));
        this.edtFirstName.setCompoundDrawablePadding(this.drawablePadding);
        // The same GenericTextWatcher type, created with the field and this activity, is attached
        // to each name, title and nickname field.
        this.edtFirstName.addTextChangedListener(new GenericTextWatcher(this.edtFirstName, this));
        this.edtLastName = (EditText) findViewById(R.id.profile_last_name);
        this.edtLastName.setTypeface(EdApplication.HELVETICA_NEUE);
        this.edtLastName.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonLastName)));
        this.edtLastName.setCompoundDrawablePadding(this.drawablePadding);
        this.edtLastName.addTextChangedListener(new GenericTextWatcher(this.edtLastName, this));
        this.edtJobTitle = (EditText) findViewById(R.id.profile_title);
        this.edtJobTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        this.edtJobTitle.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonJobTitle)));
        this.edtJobTitle.setCompoundDrawablePadding(this.drawablePadding);
        this.edtJobTitle.addTextChangedListener(new GenericTextWatcher(this.edtJobTitle, this));
        this.edtNickName = (EditText) findViewById(R.id.profile_nick_name);
        this.edtNickName.setTypeface(EdApplication.HELVETICA_NEUE);
        this.edtNickName.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonNickname)));
        this.edtNickName.setCompoundDrawablePadding(this.drawablePadding);
        this.edtNickName.addTextChangedListener(new GenericTextWatcher(this.edtNickName, this));

        // Tapping these layouts opens the label chooser that adds a new phone or email row.
        this.phoneContactLayout = (LinearLayout) findViewById(R.id.phone_contact_layout);
        this.phoneContactLayout.setOnClickListener(this);
        this.emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        this.emailLayout.setOnClickListener(this);

        this.phoneLabel = (TextView) findViewById(R.id.w_phone);
        this.phoneLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        this.workLabel = (TextView) findViewById(R.id.id_login_id_label);
        this.workLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        this.workValue = (TextView) findViewById(R.id.id_login_id_value);
        this.workValue.setTypeface(EdApplication.HELVETICA_NEUE);
        this.emailLabel = (TextView) findViewById(R.id.w_email);
        this.emailLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        this.txtBirthDayValue = (TextView) findViewById(R.id.profile_birthday);
        this.txtBirthDayValue.setTypeface(EdApplication.HELVETICA_NEUE);
        this.txtBirthDayValue.setCompoundDrawablePadding(this.drawablePadding);
        // Besides the view, the watcher receives the employee object and a field name.
        // employeeModel must therefore already hold an employee at this point, or getEmployee()
        // would be read from a blank model.
        this.txtBirthDayValue.addTextChangedListener(new GenericTextViewWatcher(this.txtBirthDayValue, this.employeeModel.getEmployee(), "birthDay", this));
        this.txtBirthDayValue.setOnClickListener(this);
        this.txtStartDateValue = (TextView) findViewById(R.id.profile_start_date);
        this.txtStartDateValue.setTypeface(EdApplication.HELVETICA_NEUE);
        this.txtStartDateValue.setOnClickListener(this);
        this.txtStartDateValue.setCompoundDrawablePadding(this.drawablePadding);
        this.txtStartDateValue.addTextChangedListener(new GenericTextViewWatcher(this.txtStartDateValue, this.employeeModel.getEmployee(), "startDate", this));

        this.profileImage.setOnClickListener(this);

    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.email_layout:
                addEmailView();
                return;
            case R.id.phone_contact_layout:
                addPhoneView();
                return;
            case R.id.edit_profile_image:
                // Hides the keyboard before the picture options sheet opens.
                Utils.hideSoftKeyboardWithoutReq(this, this.profileImage);
                // The reset option is offered only when a picture exists, either chosen now or
                // stored, and reset has not just been chosen. The reset flag is cleared when a new
                // picture is chosen.
                if ("".equals(pictureByteArray) && prevThumbnail == null) {
                    if(pictureOption != null) {
                        pictureOption.clear();
                        pictureOption.add(this.getResources().getString(R.string.CommonTakePhotoMob));
                        pictureOption.add(this.getResources().getString(R.string.CommonChoosePhoto));
                    }
                } else {
                    if(pictureOption != null) {
                        pictureOption.clear();
                    pictureOption.add(this.getResources().getString(R.string.CommonTakePhotoMob));
                        pictureOption.add(this.getResources().getString(R.string.CommonChoosePhoto));
                        if (!resetToDefaultClicked) {
                            pictureOption.add(this.getResources().getString(R.string.CommonResetToDefault));
                        }
                    }

                }
                // The sheet shows whatever pictureOption holds now, which is two or three entries,
                // built just above.
                showSelectImageDialog();
                return;
            case R.id.profile_start_date:
                // The boolean passed to openDatePicker is false for the start date and true for
                // the birthday. It is forwarded to the picker dialog, while openDatePicker's own
                // branch depends on isStartDateClicked.
                this.isStartDateClicked = true;
                openDatePicker(false);
                return;
            case R.id.profile_birthday:
                this.isStartDateClicked = false;
                openDatePicker(true);
                return;
            default:
                return;
        }
    }
    /**
     * Code 124 is the one used by selectOption when it asks for read access to external storage. A
     * first grant result of 0 means granted, and the stored option is run again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 124:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    selectOption(selectedOption);
                    LoggerFile.appendString("Marshmallow: read external storage Permission is ALLOW");
                    return;
                }
                LoggerFile.appendString("Marshmallow: read external storage Permission is DENIED");
                return;
            default:
                return;
        }
    }

    /**
     * Picks the date the dialog opens on, then shows it and hides its year view. If parsing or
     * setting the date throws, the calendar stays at today.
     */
    private void openDatePicker(boolean isStartDate) {
        Calendar cal = Calendar.getInstance();
        Utils.hideKeyboard(this);
        if (this.isStartDateClicked) {
            try {
                // Reads back the start date shown in the field, in the long style. If the text is
                // empty or cannot be parsed, the picker opens on today.
                Date date1 = Utils.parseDate(this, this.txtStartDateValue.getText().toString(), DateStyleEnum.StyleType.LONG);
                if (date1 != null) {
                    cal.setTime(date1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // For the birthday, the year is fixed to 2016 and only the month and day are taken
                // from birthDate, or from today when none is set. For example, a stored birthday
                // of 7 March 1990 opens the picker on 7 March 2016.
                if (this.birthDate == null || TextUtils.isEmpty(this.birthDate.toString())) {
                    Date date = new Date();
                    cal.set(2016, date.getMonth(), date.getDate());
                } else {
                    cal.set(2016, this.birthDate.getMonth(), this.birthDate.getDate());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), isStartDate);
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        datePickerDialog.hideYearView();

    }

    /**
     * The month from the picker is zero-based, so one is added before parsing. For example, year
     * 2016, month 2 and day 7 give "7-3-2016", which the dd-MM-yyyy format parses as 7 March 2016.
     * The parsed Date is then shown in the long style for the start date, or as day and month only
     * for the birthday.
     */
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        String mobileDateStr = day + "-" + (month+1) + "-" + year;
        Date myDate = null;
        String format = "dd-MM-yyyy";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            myDate = dateFormat.parse(mobileDateStr);
            if (isStartDateClicked ) {
                this.startDate = myDate;
                this.txtStartDateValue.setText(Utils.formatDate(this, myDate, DateStyleEnum.StyleType.LONG));
                // Reset so that a later callback without a new tap is treated as the birthday.
                isStartDateClicked = false;
            } else {
                this.birthDate = myDate;
                this.txtBirthDayValue.setText(Utils.formatDate(this, myDate, DateStyleEnum.StyleType.DAY_MONTH));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the chosen text against the same localized strings used to build the options.
     * Without read access to external storage, nothing runs and permission is requested instead;
     * onRequestPermissionsResult then calls this method again with selectedOption.
     */
    private void selectOption(String selectedPic) {
        if (PermissionManager.checkPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            if (selectedPic.equalsIgnoreCase(getResources().getString(R.string.CommonTakePhotoMob))) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes its image to this output URI. Its result (code 9) is handled
                // in onActivityResult outside the null-data check.
                intent.putExtra("output", Utils.getOutputMediaFileUri());
                startActivityForResult(intent, 9);
            } else if (selectedPic.equalsIgnoreCase(getResources().getString(R.string.CommonChoosePhoto))) {
                // The gallery pick comes back with request code 10 and the picked URI in data.
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.EDEditProfileSelectPhotoAnd)), 10);
            } else if (selectedPic.equalsIgnoreCase(getResources().getString(R.string.CommonResetToDefault))) {
                // Reset clears any chosen bytes and sets resetToDefaultClicked, which drops the
                // reset option from the sheet and makes setPictureToEmployeeModel mark the stored
                // thumbnail DELETE. The view shows a round drawable built from the uppercased
                // first and last names; a null last name adds nothing.
                this.pictureByteArray = "";
                this.resetToDefaultClicked = true;
                TextDrawable.builder().beginConfig();
                this.mDrawableBuilder = TextDrawable.builder().round();
                String firstLetter = "";
                String resetLastName = this.employeeModel.getEmployee().getLastName();
                firstLetter = Utils.getCharacterString(this.employeeModel.getEmployee().getFirstName().toUpperCase())+
                        (resetLastName == null ? "" : Utils.getCharacterString(resetLastName.toUpperCase()));
                TextDrawable mDrawable = this.mDrawableBuilder.build(firstLetter, Utils.getProfileImageColor());
                this.profileImage.setImageDrawable(mDrawable);
                this.txtSelectPhoto.setVisibility(View.GONE);
            }
        } else {
            PermissionManager.requestPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE", 124);
        }
    }

    /**
     * Opens a sheet listing pictureOption. A tap dismisses the shared dialog, stores the item's
     * text in selectedOption and passes it to selectOption. Cancelling does nothing.
     */
    public void showSelectImageDialog() {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                TextView textView = (TextView) itemView.findViewById(R.id.text_view);
                textView.setTypeface(EdApplication.HELVETICA_NEUE);
                String userSelectedValue = textView.getText().toString();
                Utils.alertDialog.dismiss();
                selectedOption = userSelectedValue;
                selectOption(userSelectedValue);
            }
        };
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        };
        Utils.openDialogSheet(this, new DialogAdapter(this, this.pictureOption), itemClickListener, cancelListener, cancelClickListener);
    }
    private void addPhoneView() {
        // Clearing flag makes the label result from request 0 build a new phone row instead of
        // relabelling one.
        this.flag = false;
        Intent intent = new Intent(this, ContactPhonLabelActivity.class);
        startActivityForResult(intent, 0);
    }
    private void addEmailView() {
        // Clearing flag makes the label result from request 2 build a new email row.
        this.flag = false;
        startActivityForResult(new Intent(this, EmailLabelActivity.class), 2);
    }

    /**
     * Reloads the employee for the session user and copies its values into the views. The dates
     * are also kept in birthDate and startDate, because onDateSet and getEmployeeData work with
     * those fields and not with the displayed text. Job title, nickname, birthday, start date and
     * login email are only written when non-null.
     */
    private void setEmployeeProfileData() {
        try {
            EwpSession ewpSession = EwpSession.getSharedInstance();
            EmployeeDataService employeeDataService = new EmployeeDataService();
            this.employee = employeeDataService.getEmployeeFromUserId(ewpSession.getUserId());
            if (this.employee != null) {
                this.employeeModel = employeeDataService.getEmployee(this.employee.getEntityId());
                if (this.employeeModel != null) {
                    // Only the thumbnail call is guarded against a null model. The lines after it
                    // read employeeModel directly.
                    setProfileThumbnail(this.employeeModel);
                }
                this.edtFirstName.setText(this.employeeModel.getEmployee().getFirstName());
                this.edtFirstName.clearFocus();
                this.edtFirstName.setSelection(this.edtFirstName.getText().length());
                this.edtLastName.setText(this.employeeModel.getEmployee().getLastName());
                this.edtLastName.setSelection(this.edtLastName.getText().length());
                if (this.employeeModel.getEmployee().getJobTitle() != null) {
                    this.edtJobTitle.setText(this.employeeModel.getEmployee().getJobTitle());
                }
                if (this.employeeModel.getEmployee().getNickName() != null) {
                    this.edtNickName.setText(this.employeeModel.getEmployee().getNickName());
                }

                if (this.employeeModel.getEmployee().getBirthDay() != null) {
                    this.birthDate = this.employeeModel.getEmployee().getBirthDay();
                    this.txtBirthDayValue.setText(Utils.formatDate(this, this.employeeModel.getEmployee().getBirthDay(), DateStyleEnum.StyleType.DAY_MONTH));
                }

                if ((this.employeeModel.getEmployee() != null) && (this.employeeModel.getEmployee().getLoginEmail() != null)) {
                    this.txtLoginEmailLabel.setText(getResources().getString(R.string.CommonWorkSubtypeMob));
                    this.txtLoginEmailValue.setText(this.employeeModel.getEmployee().getLoginEmail().toString());
                }
                if (this.employeeModel.getEmployee().getStartDate() != null) {
                    this.startDate = this.employeeModel.getEmployee().getStartDate();
                    this.txtStartDateValue.setText(Utils.formatDate(this, this.employeeModel.getEmployee().getStartDate(), DateStyleEnum.StyleType.LONG));
                }
            }
        } catch (EwpException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Stores the model's thumbnail in prevThumbnail even when it has an empty entity ID. A null
     * thumbnail, a null ID or the empty UUID all count as no picture: the empty drawable is shown
     * and the select-photo hint stays visible. Otherwise the picture is loaded by entity ID and
     * file name, with the last name, or the first name when the last name is null or empty, also
     * passed in.
     */
    public void setProfileThumbnail(EmployeeModel employeeModel2) {
        Thumbnail thumbnail = employeeModel2.getThumbnail();
        this.prevThumbnail = thumbnail;
        String firstName = employeeModel2.getEmployee().getFirstName();
        String lastName = employeeModel2.getEmployee().getLastName();
        TextDrawable.builder().beginConfig();
        this.mDrawableBuilder = TextDrawable.builder().round();
        String firstLetter = lastName;
        if (lastName == null || "".equalsIgnoreCase(lastName)) {
            firstLetter = firstName;
        }
        if (thumbnail == null || thumbnail.getEntityId() == null || thumbnail.getEntityId().equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {
            this.profileImage.setImageDrawable(Utils.getEmptyTextDrawable());
            this.txtSelectPhoto.setVisibility(View.VISIBLE);
            return;
        }
        this.txtSelectPhoto.setVisibility(View.GONE);
        Utils.setThumbnailOfEntity(this, firstName, firstLetter,
                thumbnail.getEntityId().toString(), thumbnail.getFileName(),
                this.profileImage, "AllEmployee");
    }

    /**
     * The request codes are 0 (phone label), 2 (email label), 10 (gallery), 9 (camera) and 6709
     * (crop result). resultCode is checked only for the camera. A null data intent skips the switch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = "";
        String message2 = "";
        // Label, gallery and crop results are only read when data is present. The camera result
        // below does not need it.
        if (data != null) {
            InputStream in_s;
            Bitmap bitmap;
            switch (requestCode) {
                case 0:
                    message = data.getStringExtra("message");
                    if (!this.flag) {
                        Utils.hideKeyboard(this);
                    }
                    // Passing null builds a new row with no stored record behind it, or relabels
                    // the current row when flag is true.
                    populatePhoneData(message, null);
                    break;
                case 2:
                    message2 = data.getStringExtra("message");
                    if (!this.flag) {
                        Utils.hideKeyboard(this);
                    }
                    populateEmailData(message2, null);
                    break;
                case 10:
                    if (data.getData() != null) {
                        String selectedImagePath = data.getData().toString();
                        // URIs with this provider prefix are decoded into a bitmap here and
                        // written to a new URI with Utils.getImageUri before cropping. Every
                        // branch of this block ends with break, so the beginToCrop call after the
                        // block is only reached by other URIs.
                        if (selectedImagePath.startsWith("content://com.google.android.apps.photos.content")) {
                            try {
                                in_s = getContentResolver().openInputStream(Uri.parse(selectedImagePath));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                in_s = null;
                            }
                            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in_s));
                            if (in_s != null) {
                                try {
                                    in_s.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                Uri contentUri;
                                if (bitmap != null) {
                                    contentUri = Utils.getImageUri(this, bitmap);
                                    beginToCrop(Uri.parse(contentUri.toString()));
                                    break;
                                } else {
                                    Toast.makeText(this, "Selected image could not be read.", Toast.LENGTH_LONG).show();
                                    break;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                try {
                                    this.profileImage.setImageBitmap(bitmap);
                                    createByteStringOfBitmap(bitmap);
                                    this.txtSelectPhoto.setVisibility(View.GONE);
                                    break;
                                } catch (Exception e32) {
                                    e32.printStackTrace();
                                    Toast.makeText(this, "Selected image could not be read.", Toast.LENGTH_LONG).show();
                                    break;
                                }
                            }
                        }
                        beginToCrop(Uri.parse(data.getData().toString()));
                        break;
                    }
                    break;
                // The cropped bitmap is both shown and encoded to Base64. Encoding clears
                // resetToDefaultClicked and records the size used for the thumbnail.
                case 6709:
                    this.txtSelectPhoto.setVisibility(View.GONE);
                    this.profileImage.setImageBitmap(Crop.getOutput(data));
                    createByteStringOfBitmap(Crop.getOutput(data));
                    break;
            }
        }
        // Handled outside the data check so that it runs even when the camera returns no intent.
        // LoadImage fetches the output URI off the main thread and then starts the crop.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            new LoadImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Parses the response as a JSON array of sync transactions and applies them to local storage.
     * A parse or sync error is only printed, and the success dialog still appears. Its OK button
     * calls redirectToNextPage because the message matches the success text.
     */
    public void onSuccess(String message, Object object) {
        Log.v("success", message);
        hideLoading();
        try {
            String response = (String) object;
            List<SyncTransaction> syncTransactionList = SyncTransaction.parseJson(new JSONArray(response));
            new SyncService().syncOnlineOpsResultWithLocal(syncTransactionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                if (SetUpProfileActivity.this.alertDialog == null || !SetUpProfileActivity.this.alertDialog.isShowing()) {
                    SetUpProfileActivity.this.alertDialog("", SetUpProfileActivity.this.getResources().getString(R.string.EDEmployeeSetProfileSuccessMessage), false);
                }
            }
        });
    }

    /**
     * Token errors and an empty error code produce no dialog; any other code is shown as an alert.
     * redirectToNextPage is then called right away, without waiting for the alert to be dismissed.
     */
    public void onFailure(String message, final Object object) {
        Log.v("fail", message);
        hideLoading();
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    EwpException ex = (EwpException) object;
                    ReportingError errorHandler = new ReportingError(SetUpProfileActivity.this);
                    String sErrorCode = errorHandler.checkResponse(ex);
                    if (!("INVALID_LOGIN_TOKEN".equalsIgnoreCase(sErrorCode) || "INVALID_TOKEN_INFO".equalsIgnoreCase(sErrorCode))) {
                        if (!sErrorCode.equals("")) {
                            Utils.alertDialog(SetUpProfileActivity.this, "", Utils.actionBarTitle(sErrorCode).toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
            redirectToNextPage();


    }
    /**
     * After sign-up the screen goes to the registration-done screen, and after an invite with a
     * new password it goes to home. Any other origin leaves the user here.
     */
    public void redirectToNextPage(){
        if(fromwhere.equalsIgnoreCase(Constants.SIGNUP_COMPANY)){
            startActivity(new Intent(this, RegDoneActivity.class));
            finish();
        }else if(fromwhere.equalsIgnoreCase(Constants.INVITED_SET_PASSWORD)){
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
    private void beginToCrop(Uri source) {
        // Crops to a square and writes the result to one fixed file on external storage, which
        // each crop overwrites. The crop result returns through onActivityResult with code 6709.
        Crop.of(source, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "cropped" + ".jpg"))).asSquare().start(this);
    }

    /**
     * PNG is lossless, so Android ignores the quality of 80. Base64 flag 0 is DEFAULT, which
     * inserts line breaks in the output. The size is stored in kilobytes: for example, 262144
     * bytes becomes 256.
     */
    private void createByteStringOfBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            this.pictureByteArray = Base64.encodeToString(stream.toByteArray(), 0);
            this.resetToDefaultClicked = false;
            this.imageBitmapSize = Utils.sizeOf(bitmap) / 1024;
            this.imageBitmapHeight = bitmap.getHeight();
            this.imageBitmapWidth = bitmap.getWidth();
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.PUSH_TAG, "SetupProfileActivity createByteStringOfBitmap, Exception:" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * With flag true, only the row whose label was tapped is updated, through txtPhoneType and
     * currentPhoneValue. Otherwise a new row is built: a minus icon beside a vertical stack
     * holding the type label, the number field and an empty layout. Its label and field IDs are
     * added to the parallel lists at matching indexes.
     */
    private void populatePhoneData(String phoneType, final Communication phonecommunication) {
        if (this.flag) {
            this.txtPhoneType.setText(phoneType);
            this.currentPhoneValue.setSelection(this.currentPhoneValue.getText().length());
            this.currentPhoneValue.clearFocus();
            return;
        }
        final LinearLayout llPhone = new LinearLayout(this);
        llPhone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llPhone.setOrientation(LinearLayout.HORIZONTAL);
        final ImageView ivRemovePhone = new ImageView(this);
        ivRemovePhone.setBackgroundResource(R.drawable.ic_minus);
        llPhone.addView(ivRemovePhone);
        final LinearLayout editLayout = new LinearLayout(this);
        editLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editLayout.setPadding(this.containerComponentLeftPadding, 0, 0, 0);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout cusCharacterLayout = new LinearLayout(this);
        LinearLayout.LayoutParams cusCharParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cusCharacterLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.txtPhoneType = new TextView(this);
        this.txtPhoneType.setPadding(this.leftMargin, 0, 0, 0);
        this.txtPhoneType.setText(phoneType);
        // Unique IDs let prepareCommunicationList find this label and field again with
        // findViewById when the profile is saved.
        int txtPHoneId = ViewId.getInstance().getUniqueId();
        this.txtPhoneType.setId(txtPHoneId);
        this.contactPhoneSubTypeIdList.add(txtPHoneId);
        this.txtPhoneType.setTextColor(getResources().getColor(R.color.lightTeal));
        this.txtPhoneType.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        this.txtPhoneType.setTypeface(EdApplication.HELVETICA_NEUE);
        final EditText txtPhoneValue = new EditText(this);
        // Focusing the new field, showing the keyboard and then clearing focus opens the keyboard
        // without keeping the cursor in this row.
        txtPhoneValue.requestFocus();
        Utils.showKeyboardForDynamicField(this);
        txtPhoneValue.clearFocus();
        txtPhoneValue.setInputType(InputType.TYPE_CLASS_PHONE);
        int txtPhoneValueId = ViewId.getInstance().getUniqueId();
        txtPhoneValue.setId(txtPhoneValueId);
        this.contactPhoneValueIdList.add(txtPhoneValueId);
        Utils.setCursorDrawable(txtPhoneValue);
        txtPhoneValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        txtPhoneValue.setCompoundDrawablePadding(this.drawablePadding);
        txtPhoneValue.setTypeface(EdApplication.HELVETICA_NEUE);
        txtPhoneValue.addTextChangedListener(new GenericTextWatcher(txtPhoneValue, this));
        if (phonecommunication != null) {
            txtPhoneValue.setText(phonecommunication.getValue());
            // The tag holds the entity ID of an existing record, and a null tag marks a new entry.
            // prepareCommunicationList uses it to choose between an ADD entry and an update of the
            // matching previous record. Both callers here pass null.
            txtPhoneValue.setTag(phonecommunication.getEntityId());
            txtPhoneValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_grey, 0);
            txtPhoneValue.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View touchedView, MotionEvent event) {
                    boolean value = false;
                    // Index 2 of the compound drawables is the right-hand clear icon. With a screen
                    // width of 1080, getRight() of 1000 and a bottomMargin of 24, xdest is 56. A raw
                    // x of 1030 gives 974, which is at least 1000 minus a 48 px icon (952), so the
                    // text is cleared.
                    float xdest = Math.abs(SetUpProfileActivity.this.getWindowManager().getDefaultDisplay().getWidth() - txtPhoneValue.getRight()) - ((float) SetUpProfileActivity.this.bottomMargin);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        txtPhoneValue.setLongClickable(false);
                        if (event.getRawX() - xdest >= ((float) (txtPhoneValue.getRight() - txtPhoneValue.getCompoundDrawables()[2].getBounds().width()))) {
                            txtPhoneValue.setText("");
                            txtPhoneValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            value = true;
                        }
                    }
                    return value;
                }
            });
        } else {
            txtPhoneValue.setTag(null);
        }
        txtPhoneValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        txtPhoneValue.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDAddPhonePlaceholder)));
        txtPhoneValue.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, getResources().getDisplayMetrics()), 0, this.bottomMargin, this.bottomMargin);
        LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParam.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.phone_edit_text_margin_left), getResources().getDisplayMetrics()), 0, 0, 0);
        editLayout.addView(this.txtPhoneType);
        editLayout.addView(txtPhoneValue);
        editLayout.addView(cusCharacterLayout);
        llPhone.addView(editLayout);
        this.editContactContainer.addView(llPhone);

        // Re-checks the container's child count to show or hide the add-phone control.
        showHideAddContactButton();
        this.txtPhoneType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.hideKeyboardForDynamicField(SetUpProfileActivity.this, txtPhoneValue);
                // Points the shared fields at this row, so that the label result for request 0
                // relabels this row and no other.
                SetUpProfileActivity.this.txtPhoneType = (TextView) v;
                SetUpProfileActivity.this.currentPhoneValue = txtPhoneValue;
                SetUpProfileActivity.this.flag = true;
                Intent startNactivity = new Intent(SetUpProfileActivity.this, ContactPhonLabelActivity.class);
                startNactivity.putExtra("selectedPhoneType", SetUpProfileActivity.this.txtPhoneType.getText().toString());
                SetUpProfileActivity.this.startActivityForResult(startNactivity, 0);
            }
        });
        ivRemovePhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                txtPhoneValue.setCursorVisible(false);
                Utils.hideKeyboardForDynamicField(SetUpProfileActivity.this, txtPhoneValue);
                // Removing a row that has a stored record moves that record from the previous list
                // to the delete list, marked DELETE. A row without a record just disappears. Its
                // IDs stay in the ID lists, but findViewById then finds nothing, so the row is
                // skipped on save.
                if (phonecommunication != null) {
                    SetUpProfileActivity.this.prevPhnCommunicationList.remove(phonecommunication);
                    phonecommunication.setLastOperationType(DatabaseOperationType.DELETE);
                    SetUpProfileActivity.this.deletePhnCommunicationList.add(phonecommunication);
                }
                SetUpProfileActivity.this.editContactContainer.removeView(llPhone);
                SetUpProfileActivity.this.showHideAddContactButton();
            }
        });
    }
    private void showHideAddContactButton() {
        if (this.editContactContainer != null) {
            // With three or more children in the phone container, the add-phone control is hidden;
            // with two or fewer it is shown.
            if (this.editContactContainer.getChildCount() > 2) {
                this.phoneContactLayout.setVisibility(View.GONE);
            } else {
                this.phoneContactLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    private void showHideAddEmailButton() {
        if (this.editContactEmailContainer != null) {
            // With two or more children in the email container, the add-email control is hidden;
            // with one or none it is shown.
            if (this.editContactEmailContainer.getChildCount() > 1) {
                this.emailLayout.setVisibility(View.GONE);
            } else {
                this.emailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates an empty list for every tracked collection and a blank model. onCreate runs it
     * before anything reads these fields.
     */
    private void initEditProfileList() {
        this.employeeModel = new EmployeeModel();
        this.contactPhoneSubTypeIdList = new ArrayList();
        this.contactPhoneValueIdList = new ArrayList();
        this.contactEmailSubTypeIdList = new ArrayList();
        this.contactEmailValueIdList = new ArrayList();
        this.pictureOption = new ArrayList();
        this.baseEmailCommunicationList = new ArrayList();
        this.basePhnCommunicationList = new ArrayList();
        this.prevPhnCommunicationList = new ArrayList();
        this.deletePhnCommunicationList = new ArrayList();
        this.basePhnCommunicationList = new ArrayList();
        this.prevEmailCommunicationList = new ArrayList();
        this.deleteEmailCommunicationList = new ArrayList();
    }

    /**
     * Works like populatePhoneData for email rows. flag chooses between relabelling through
     * txtEmailLabel and currentEmailValue and building a new row, whose IDs go into the email ID
     * lists. Row removal and tag handling follow the same rules as phones.
     */
    private void populateEmailData(String emailtype, final Communication emailcommunication) {
        if (this.flag) {
            this.txtEmailLabel.setText(emailtype);
            this.currentEmailValue.setSelection(this.currentEmailValue.getText().length());
            this.currentEmailValue.clearFocus();
            return;
        }

        final LinearLayout llEmail = new LinearLayout(this);
        llEmail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llEmail.setOrientation(LinearLayout.HORIZONTAL);
        final ImageView ivRemoveEmail = new ImageView(this);
        ivRemoveEmail.setBackgroundResource(R.drawable.ic_minus);
        llEmail.addView(ivRemoveEmail);
        final LinearLayout editLayout = new LinearLayout(this);
        editLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editLayout.setOrientation(LinearLayout.VERTICAL);
        editLayout.setPadding(this.containerComponentLeftPadding, 0, 0, 0);
        this.txtEmailLabel = new TextView(this);
        this.txtEmailLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        int txtPhoneId = ViewId.getInstance().getUniqueId();
        this.txtEmailLabel.setId(txtPhoneId);
        this.contactEmailSubTypeIdList.add(txtPhoneId);
        this.txtEmailLabel.setText(emailtype);
        this.txtEmailLabel.setTextColor(getResources().getColor(R.color.lightTeal));
        this.txtEmailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        this.txtEmailLabel.setPadding(this.leftMargin, 0, 0, 0);
        final EditText edtEmail = new EditText(this);
        edtEmail.requestFocus();
        Utils.showKeyboardForDynamicField(this);
        edtEmail.clearFocus();
        int emailleftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, getResources().getDisplayMetrics());
        int emailId = ViewId.getInstance().getUniqueId();
        edtEmail.setId(emailId);
        this.contactEmailValueIdList.add(emailId);
        // Combines the text class with the email-address variation, so the keyboard offers email
        // input.
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Utils.setCursorDrawable(edtEmail);
        edtEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
        edtEmail.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonEmail)));
        edtEmail.setCompoundDrawablePadding(this.drawablePadding);
        edtEmail.addTextChangedListener(new GenericTextWatcher(edtEmail, this));
        edtEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        if (emailcommunication != null) {
            edtEmail.setText(emailcommunication.getValue());
            edtEmail.setTag(emailcommunication.getEntityId());
            edtEmail.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View touchedView, MotionEvent event) {
                    boolean value = false;
                    float xdest = Math.abs(SetUpProfileActivity.this.getWindowManager().getDefaultDisplay().getWidth() - edtEmail.getRight()) - ((float) SetUpProfileActivity.this.bottomMargin);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        edtEmail.setLongClickable(false);
                        if (event.getRawX() - xdest >= ((float) (edtEmail.getRight() - edtEmail.getCompoundDrawables()[2].getBounds().width()))) {
                            edtEmail.setText("");
                            edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            value = true;
                        }
                    }
                    return value;
                }
            });
        } else {
            edtEmail.setTag(null);
        }
        edtEmail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        edtEmail.setPadding(emailleftMargin, 0, this.bottomMargin, this.bottomMargin);
        editLayout.addView(this.txtEmailLabel);
        editLayout.addView(edtEmail);
        llEmail.addView(editLayout);
        this.editContactEmailContainer.addView(llEmail);
        showHideAddEmailButton();
        // Points the shared label and value fields at this row before the chooser opens, so that
        // the request 2 result relabels this row.
        this.txtEmailLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.hideKeyboardForDynamicField(SetUpProfileActivity.this, edtEmail);
                SetUpProfileActivity.this.txtEmailLabel = (TextView) v;
                SetUpProfileActivity.this.currentEmailValue = edtEmail;
                SetUpProfileActivity.this.flag = true;
                Intent startNactivity = new Intent(SetUpProfileActivity.this, EmailLabelActivity.class);
                startNactivity.putExtra("selectedEmailType", SetUpProfileActivity.this.txtEmailLabel.getText().toString());
                SetUpProfileActivity.this.startActivityForResult(startNactivity, 2);
            }
        });
        ivRemoveEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.hideKeyboardForDynamicField(SetUpProfileActivity.this, edtEmail);
                if (emailcommunication != null) {
                    SetUpProfileActivity.this.prevEmailCommunicationList.remove(emailcommunication);
                    emailcommunication.setLastOperationType(DatabaseOperationType.DELETE);
                    SetUpProfileActivity.this.deleteEmailCommunicationList.add(emailcommunication);
                }
                SetUpProfileActivity.this.editContactEmailContainer.removeView(llEmail);
                SetUpProfileActivity.this.showHideAddEmailButton();
            }
        });
    }

    /**
     * Trims the fields and writes them into the model. Example: first name "Ada" with an empty
     * last name stores the first name, shows the last-name-required alert and leaves the full name
     * unchanged. Both names empty shows one combined alert and sets neither. Job title and
     * nickname are always written, even when empty. The dates are written only when their display
     * text is not empty.
     */
    private void getEmployeeData() {
        String empFirstname = this.edtFirstName.getText().toString().trim();
        String empLastName = this.edtLastName.getText().toString().trim();
        String employeeJobtitle = this.edtJobTitle.getText().toString().trim();
        String employeeNickname = this.edtNickName.getText().toString().trim();
        // Compares with the full name already stored, before this method writes the edited names.
        if (EwpSession.getSharedInstance().getUserName().equalsIgnoreCase(this.employeeModel.getEmployee().getFullName())) {
            this.isLoggedInUser = true;
        }
        if (!(this.employeeModel == null || this.employeeModel.getEmployee() == null)) {
            if ("".equals(empFirstname) && "".equals(empLastName)) {
                if (this.alertDialog == null || !this.alertDialog.isShowing()) {
                    alertDialog("", getResources().getString(R.string.EDAddEmployeeFNameLNameRequiredMob), false);
                }
            } else {
                if (!"".equals(empFirstname)) {
                    this.employeeModel.getEmployee().setFirstName(empFirstname.trim());
                } else if (this.alertDialog == null || !this.alertDialog.isShowing()) {
                    alertDialog("", getResources().getString(R.string.CommonFirstNameRequired), false);
                }
                if (!"".equals(empLastName)) {
                    this.employeeModel.getEmployee().setLastName(empLastName.trim());
                } else if (this.alertDialog == null || !this.alertDialog.isShowing()) {
                    alertDialog("", getResources().getString(R.string.CommonLastNameRequired), false);
                }
                if (!("".equals(empFirstname) || "".equals(empLastName))) {
                    this.employeeModel.getEmployee().setFullName(empFirstname.trim() + " " + empLastName.trim());
                }
            }
            this.employeeModel.getEmployee().setJobTitle(employeeJobtitle.trim());
            this.employeeModel.getEmployee().setNickName(employeeNickname.trim());
            if (!"".equals(this.txtStartDateValue.getText().toString())) {
                this.employeeModel.getEmployee().setStartDate(this.startDate);
            }
            if (!"".equals(this.txtBirthDayValue.getText().toString())) {
                this.employeeModel.getEmployee().setBirthDay(this.birthDate);
            }
        }
    }

    /**
     * Phone entries are collected in this order: new entries from the rows, updated previous
     * records, then deleted records. The email method below puts the new entries last instead.
     */
    private void getContactPhoneCommunication() {
        if (this.basePhnCommunicationList != null) {
            this.basePhnCommunicationList.clear();
        }
        this.basePhnCommunicationList.addAll(prepareCommunicationList());
        this.basePhnCommunicationList.addAll(this.prevPhnCommunicationList);
        this.basePhnCommunicationList.addAll(this.deletePhnCommunicationList);
    }

    /**
     * Walks the rows by the parallel ID lists. An untagged row with text becomes a new phone
     * communication marked ADD, with group 1 and its subtype looked up by lowercased label. A
     * tagged row updates the previous record with the same ID, or marks it DELETE when its text is
     * empty. A number that parses to nothing opens an alert and returns the entries gathered so
     * far.
     */
    protected List<Communication> prepareCommunicationList() {
        List<Communication> communicationList = new ArrayList();
        for (int componentIndex = 0; componentIndex < this.contactPhoneSubTypeIdList.size(); componentIndex++) {
            if (findViewById(this.contactPhoneValueIdList.get(componentIndex).intValue()) instanceof EditText) {
                EditText et = (EditText) findViewById(this.contactPhoneValueIdList.get(componentIndex).intValue());
                if (et.getTag() == null) {
                    Communication communication = Communication.createEntity();
                    communication.setCommunicationType(CommunicationType.PHONE);
                    communication.setApplicationId("APPLICATION_ID_PLACEHOLDER");
                    if (!"".equals(et.getText().toString())) {
                        this.phoneNumberHelper.resetAllFields();
                        this.phoneNumberHelper.parse(et.getText().toString());
                        String phoneNumberString = this.phoneNumberHelper.getPhoneNumber();
                        // Uses the helper's phone number and falls back to its canonical number.
                        // Only when both are empty is the input treated as invalid.
                        if ("".equals(phoneNumberString)) {
                            phoneNumberString = this.phoneNumberHelper.getCanonicalNumber();
                        }
                        if ("".equals(phoneNumberString)) {
                            // When an alert is already showing, the method returns without a
                            // second alert. updateEmployeeModel then sees that alert and does not
                            // send the request.
                            if (this.alertDialog != null) {
                                if (this.alertDialog.isShowing()) {
                                    return communicationList;
                                }
                            }
                            this.shouldGoForCall = false;
                            alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                            return communicationList;
                        }
                        communication.setValue(phoneNumberString.trim());
                        if (findViewById(this.contactPhoneSubTypeIdList.get(componentIndex).intValue()) instanceof TextView) {
                            TextView textView = (TextView) findViewById(this.contactPhoneSubTypeIdList.get(componentIndex).intValue());
                            communication.setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(textView.getText().toString().toLowerCase()));
                        }
                        communication.setGroupBy(1);
                        communication.setLastOperationType(DatabaseOperationType.ADD);
                        communicationList.add(communication);
                    }
                } else if (et.getTag() instanceof UUID) {
                    UUID checkCommunicationId = (UUID) et.getTag();
                    Communication communication = Communication.createEntity();
                    communication.setEntityId(checkCommunicationId);
                    // A probe entity carrying only the row's ID is checked against the previous
                    // list with contains and indexOf. An ID that is not in that list leaves the
                    // row out.
                    if (this.prevPhnCommunicationList.contains(communication)) {
                        if ("".equals(et.getText().toString())) {
                            this.prevPhnCommunicationList.get(this.prevPhnCommunicationList.indexOf(communication)).setLastOperationType(DatabaseOperationType.DELETE);
                        } else {
                            this.phoneNumberHelper.resetAllFields();
                            this.phoneNumberHelper.parse(et.getText().toString());
                            String phoneNumberString = this.phoneNumberHelper.getPhoneNumber();
                            if ("".equals(phoneNumberString)) {
                                phoneNumberString = this.phoneNumberHelper.getCanonicalNumber();
                            }
                            if ("".equals(phoneNumberString)) {
                                if (this.alertDialog != null) {
                                    if (this.alertDialog.isShowing()) {
                                        return communicationList;
                                    }
                                }
                                this.shouldGoForCall = false;
                                alertDialog("", getResources().getString(R.string.CommonInvalidPhone), false);
                                return communicationList;
                            }
                            this.prevPhnCommunicationList.get(this.prevPhnCommunicationList.indexOf(communication)).setValue(phoneNumberString.trim());
                            if (findViewById(this.contactPhoneSubTypeIdList.get(componentIndex).intValue()) instanceof TextView) {
                                TextView textView = (TextView) findViewById(this.contactPhoneSubTypeIdList.get(componentIndex).intValue());
                                if (textView != null) {
                                    this.prevPhnCommunicationList.get(this.prevPhnCommunicationList.indexOf(communication)).setCommunicationSubType(PhoneType.getPhoneTypeDictionary().get(textView.getText().toString().toLowerCase()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return communicationList;
    }

    /**
     * Collects previous, deleted and then new email entries into the base email list.
     */
    private void getContactEmailCommunication() {
        if (this.baseEmailCommunicationList != null) {
            this.baseEmailCommunicationList.clear();
        }
        this.baseEmailCommunicationList.addAll(this.prevEmailCommunicationList);
        this.baseEmailCommunicationList.addAll(this.deleteEmailCommunicationList);
        this.baseEmailCommunicationList.addAll(prepareEmailCommunicationList());
    }

    /**
     * There are three cases. No stored thumbnail and new bytes create a thumbnail marked ADD with
     * the empty UUID as its ID, owned by this employee. No new bytes mark the stored thumbnail
     * DELETE only if reset was chosen. A stored thumbnail plus new bytes overwrite its data and
     * mark it UPDATE.
     */
    private void setPictureToEmployeeModel() {
        if (this.prevThumbnail == null && this.pictureByteArray != null && !"".equals(this.pictureByteArray)) {
            Thumbnail thumbnail = new Thumbnail();
            thumbnail.setEntityId(com.pelnevio.platform.utils.Utils.emptyUUID());
            thumbnail.setBase64String(this.pictureByteArray);
            thumbnail.setFileName("ewAppsAndroid.jpg");
            thumbnail.setFileSize(this.imageBitmapSize);
            thumbnail.setHeight(this.imageBitmapHeight);
            thumbnail.setWidth(this.imageBitmapWidth);
            thumbnail.setOwnerEntityId(this.employeeModel.getEmployee().getEntityId());
            thumbnail.setOwnerEntityType(EDEntityType.EMPLOYEE.getId());
            thumbnail.setLastOperationType(DatabaseOperationType.ADD);
            this.employeeModel.setThumbnail(thumbnail);
        } else if (this.pictureByteArray == null || "".equals(this.pictureByteArray)) {
            if (this.employeeModel.getThumbnail() != null) {
                if (this.resetToDefaultClicked) {
                    this.employeeModel.getThumbnail().setLastOperationType(DatabaseOperationType.DELETE);
                }
            }
        } else {
            this.employeeModel.getThumbnail().setBase64String(this.pictureByteArray);
            this.employeeModel.getThumbnail().setFileName("ewAppsAndroid.jpg");
            this.employeeModel.getThumbnail().setFileSize(this.imageBitmapSize);
            this.employeeModel.getThumbnail().setHeight(this.imageBitmapHeight);
            this.employeeModel.getThumbnail().setWidth(this.imageBitmapWidth);
            this.employeeModel.getThumbnail().setLastOperationType(DatabaseOperationType.UPDATE);
        }
    }

    /**
     * Cancelling a picker changes nothing; isStartDateClicked stays as onClick set it.
     */
    @Override
    public void onDateCancel() {
        //do nothing
    }

    /**
     * Posted to the UI thread because it is also called from the request callbacks.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                SetUpProfileActivity.this.loading.setVisibility(View.GONE);
            }
        });
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (SetUpProfileActivity.this.loading != null && !SetUpProfileActivity.this.loading.isShown()) {
                    SetUpProfileActivity.this.loading.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * The collecting steps may each open a validation alert. The single isShowing check that
     * follows then decides whether anything is sent. When there is no network, the loading wheel
     * is hidden and a message is shown instead.
     */
    private void updateEmployeeModel() {
        getEmployeeData();
        setPictureToEmployeeModel();
        getContactPhoneCommunication();
        getContactEmailCommunication();
        mergedAllCommunication();
        try {
            if (this.alertDialog == null || !this.alertDialog.isShowing()) {
                showLoading();
                EmployeeOnLineActionService service = new EmployeeOnLineActionService();
                Utils.hideSoftKeyboardWithoutReq(this, getCurrentFocus());
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    service.updateEmployeeUserProfile(this.employeeModel, this);
                } else {
                    hideLoading();
                    alertDialog("", getResources().getString(R.string.ServerNoNetworkConnectionMob), false);
                }
            } else {
                hideLoading();
            }
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the model's communication list with every phone entry followed by every email
     * entry, with ADD, UPDATE and DELETE entries all in one list.
     */
    private void mergedAllCommunication() {
        List<Communication> finalCommunicationList = new ArrayList();
        finalCommunicationList.addAll(this.basePhnCommunicationList);
        finalCommunicationList.addAll(this.baseEmailCommunicationList);
        this.employeeModel.setCommunicationList(finalCommunicationList);
    }
    /**
     * Builds a dialog that cannot be cancelled with back and keeps it in the alertDialog field. OK
     * recognises the success message by comparing its text and then redirects. When
     * isNetworkUnavailable is true, OK opens the profile screen for this employee; every call here
     * passes false. Button -1 is the positive button.
     */
    private void alertDialog(String header, final String message, final boolean isNetworkUnavailable) {
        SpannableString spannableMessage = Utils.actionBarTitle(message);
        SpannableString spannableTitle = Utils.actionBarTitle(header);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(spannableTitle);
        builder.setMessage(spannableMessage).setCancelable(false).setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                shouldGoForCall = true;
                dialog.cancel();
                if (message.equalsIgnoreCase(SetUpProfileActivity.this.getResources().getString(R.string.EDEmployeeSetProfileSuccessMessage))) {
                    redirectToNextPage();

                }
                if (isNetworkUnavailable) {
                    Intent intent = new Intent(SetUpProfileActivity.this, ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("employeeData", SetUpProfileActivity.this.employeeModel.getEmployee().getEntityId().toString());
                    SetUpProfileActivity.this.startActivity(intent);
                    SetUpProfileActivity.this.finish();
                }
            }
        });
        this.alertDialog = builder.create();
        this.alertDialog.show();
        this.alertDialog.getButton(-1).setTypeface(EdApplication.HELVETICA_NEUE);

    }
    /**
     * Follows prepareCommunicationList but checks addresses with EmailSyntaxChecker instead of the
     * phone parser, and sets no group. An invalid new or edited address opens an alert, unless one
     * is already showing, and returns the entries gathered so far.
     */
    protected List<Communication> prepareEmailCommunicationList() {
        List<Communication> communicationList = new ArrayList();
        for (int componentIndex = 0; componentIndex < this.contactEmailSubTypeIdList.size(); componentIndex++) {
            if (findViewById(this.contactEmailValueIdList.get(componentIndex).intValue()) instanceof EditText) {
                EditText et = (EditText) findViewById(this.contactEmailValueIdList.get(componentIndex).intValue());
                if (et.getTag() == null) {
                    Communication communication = Communication.createEntity();
                    communication.setCommunicationType(CommunicationType.EMAIL);
                    communication.setApplicationId("APPLICATION_ID_PLACEHOLDER");
                    if (!"".equals(et.getText().toString())) {
                        if (!EmailSyntaxChecker.check(et.getText().toString().trim())) {
                            if (this.alertDialog != null) {
                                if (this.alertDialog.isShowing()) {
                                    return communicationList;
                                }
                            }
                            this.shouldGoForCall = false;
                            alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                            return communicationList;
                        }
                        communication.setValue(et.getText().toString().trim());
                        if (findViewById(this.contactEmailSubTypeIdList.get(componentIndex).intValue()) instanceof TextView) {
                            TextView textView = (TextView) findViewById(this.contactEmailSubTypeIdList.get(componentIndex).intValue());
                            communication.setCommunicationSubType(EmailType.getEmailTypeDictionary().get(textView.getText().toString().toLowerCase()));
                        }
                        communication.setLastOperationType(DatabaseOperationType.ADD);
                        communicationList.add(communication);
                    }
                } else if (et.getTag() instanceof UUID) {
                    UUID checkCommunicationId = (UUID) et.getTag();
                    Communication communication = Communication.createEntity();
                    communication.setEntityId(checkCommunicationId);
                    if (this.prevEmailCommunicationList.contains(communication)) {
                        if ("".equals(et.getText().toString())) {
                            this.prevEmailCommunicationList.get(this.prevEmailCommunicationList.indexOf(communication)).setLastOperationType(DatabaseOperationType.DELETE);
                        } else if (EmailSyntaxChecker.check(et.getText().toString().trim())) {
                            this.prevEmailCommunicationList.get(this.prevEmailCommunicationList.indexOf(communication)).setValue(et.getText().toString().trim());
                            if (findViewById(this.contactEmailSubTypeIdList.get(componentIndex).intValue()) instanceof TextView) {
                                TextView textView = (TextView) findViewById(this.contactEmailSubTypeIdList.get(componentIndex).intValue());
                                if (textView != null) {
                                    this.prevEmailCommunicationList.get(this.prevEmailCommunicationList.indexOf(communication)).setCommunicationSubType(EmailType.getEmailTypeDictionary().get(textView.getText().toString().toLowerCase()));
                                }
                            }
                        } else {
                            if (this.alertDialog != null) {
                                if (this.alertDialog.isShowing()) {
                                    return communicationList;
                                }
                            }
                            this.shouldGoForCall = false;
                            alertDialog("", getResources().getString(R.string.CommonInvalidEmail), false);
                            return communicationList;
                        }
                    }
                }
            }
        }
        return communicationList;
    }

    /**
     * Progress reports from the request callback are ignored.
     */
    public void updateProgress(String title, String message, int completionValue) {
        //Do nothing
    }
    /**
     * Used after the camera returns. doInBackground gets a URI from the same helper that supplied
     * the camera output extra, and onPostExecute starts the crop on the main thread when the URI
     * is not null.
     */
    public class LoadImage extends AsyncTask<Void, Void, Uri> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Uri doInBackground(Void... params) {
            return Utils.getOutputMediaFileUri();
        }

        protected void onPostExecute(Uri uri) {
            if (uri != null) {
                SetUpProfileActivity.this.beginToCrop(uri);
            }
            super.onPostExecute(uri);
        }
    }
}
