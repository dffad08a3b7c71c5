/*
 * Collects a feedback report and sends it to the server as JSON. The report holds device, app,
 * user and tenant details, a chosen module, the date and time of the action, free-text comments
 * and file attachments. bindViews prefills the details from Build and the session, and
 * setCurrentDataTimeFields seeds the date and time fields with the current device time until the
 * user picks a value in a picker dialog. Attachments go through AttachmentUtil, whose results come
 * back through onSuccess and onFailure under the tag "uploadAttachment" and build up
 * fileModelList. The menu's send action validates the fields and the e-mail, then posts everything
 * through appendFeedbackDataAndMailToServer. While the progress wheel is visible, every touch and
 * key press is swallowed.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelia.bizchat.adapter.FeedbackAttachAdapter;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.MyLinearLayoutManager;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.TimeMapper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, request callback, attachment-row close listener and date/time
 * picker listener, so all of these events come back into this one instance.
 */
public class FeedBackActivity extends BaseAppCompatActivity implements View.OnClickListener , RequestCallback ,FeedbackAttachAdapter.ItemClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

    /**
     * Static list that any code can reach through the class. This activity empties it in onCreate,
     * on home, on back and after a successful send, so each feedback session starts with no
     * entries.
     */
    public static ArrayList<Long> totalAttach = new ArrayList<>();

    /**
     * US-locale pattern used only to build the tag stored on the date field, separate from the
     * styled text the user sees.
     */
    private static String DISPLAY_DATE_FORMAT = "MMM d, yyyy";

    private Button btnSend;
    private TextView tvfeedbacktext;
    private EditText edDevice,edDeviceName,edDeviceVersion,edAppVersion,edLoggedInUserName,edLoggedInUserEmailId,edCompanyName;
    private TextView tvModule;
    private EditText edFeedBackAttachment,edTimeOfAction,edFeedBackStepDesc,edFeedBackSuggestionIssue;
    /**
     * Collects the labels of empty required fields. validateFields fills it and getMessage
     * completes it into a sentence, and it is recreated on every send attempt so labels never pile
     * up across attempts.
     */
    StringBuilder sb;
    String devicePlatform,deviceName,deviceVersion,appVersion,loggedInUserName,loggedInUserEmailId,companyName,moduleName,timeOfAction,feedBackStepDesc,
            feedBackSuggestionIssue,FeedbackAttachment;
    /**
     * Elapsed-realtime stamp of the last accepted send or paperclip tap. It drives the one-second
     * debounce in onOptionsItemSelected.
     */
    private long mLastClickTime = 0;
    private RadioGroup radioGroup;
    private RadioButton rbGf,rbIssue,rbSuggestion;
    /**
     * Labels for the attachment choices. They are filled in bindViews but not read elsewhere in
     * this class.
     */
    private List<String> attachmentOptions;


    /**
     * Attachments that finished uploading, in display order. Its indices are kept in step with
     * totalAttach when a row is closed, and it is serialised as DocumentList when the report is
     * sent.
     */
    private List<FileModel> fileModelList = new ArrayList<FileModel>();
    private RecyclerView rvImages;
    private FeedbackAttachAdapter imageAttachAdapter;
    /**
     * Progress indicator whose visibility doubles as a busy flag for dispatchTouchEvent and
     * onKeyDown.
     */
    public ProgressWheel loading;
    /**
     * Refers to the same view as edFeedBackAttachment, looked up a second time; the paperclip tap
     * and hint changes go through this reference.
     */
    EditText editText;

    private TextView feedbackDate;
    private TextView feedbackTime;
    /**
     * The two flags below record which field opened a picker, and the picker callbacks only update
     * a field when its flag is set.
     */
    private boolean isStartDateSelected;
    private boolean isStartTimeSelected;
    /**
     * Becomes true once the user confirms a date or time, which stops onResume from overwriting
     * the fields with the current time.
     */
    private boolean isDateTimePicked;
    /**
     * Primary (h, m, d, mon, y) and secondary (h2, m2, d2, mon2, y2) date and time parts. mon and
     * mon2 are zero-based, as in Calendar.MONTH, and the primary values seed the pickers.
     */
    private int h = 0, m = 0;
    private int h2 = 0, m2 = 0;
    private int d = 0, mon = 0, y = 0;
    private int d2 = 0, mon2 = 0, y2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Publishes this activity through a static field on Utils, so helper code can reach the
        // current screen.
        Utils.activity = FeedBackActivity.this;
        // Starts a fresh attachment list, so entries left over from an earlier screen do not carry
        // into this report.
        totalAttach = new ArrayList<>();

        // On API 19 the custom status bar view is tinted. On every other level its outer layout
        // loses its margins and the view is hidden.
        if (Build.VERSION.SDK_INT == 19)
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        else{
            LinearLayout layout = findViewById(R.id.id_status_outer_layout);
            if(layout.getLayoutParams()instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                param.setMargins(0,0,0,0);
                layout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFHelpAndSupportFeedBack)));

        // bindViews must run first: it assigns rvImages, which setRecycleView uses, and it binds
        // the date and time fields before filling them with the current time.
        bindViews();
        setRecycleView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        // Returning true makes the inflated menu, including the send action, appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up/home arrow empties the attachment list before closing, like onBackPressed does.
        // The method still goes on to check for the send item and returns true.
        if(item.getItemId() == android.R.id.home){
            totalAttach = new ArrayList<>();
            finish();
        }

        if (item.getItemId() == R.id.action_update) {
            // Snapshots every input into fields before the debounce check, so these values are
            // refreshed even when a quick repeat tap is ignored.
            devicePlatform = edDevice.getText().toString().trim();
            deviceName = edDeviceName.getText().toString().trim();
            deviceVersion = edDeviceVersion.getText().toString().trim();
            appVersion = edAppVersion.getText().toString().trim();
            loggedInUserName = edLoggedInUserName.getText().toString().trim();
            loggedInUserEmailId = edLoggedInUserEmailId.getText().toString().trim();
            companyName = edCompanyName.getText().toString().trim();
            moduleName = tvModule.getText().toString().trim();
            timeOfAction = edTimeOfAction.getText().toString().trim();
            feedBackStepDesc = "";
            feedBackSuggestionIssue = edFeedBackSuggestionIssue.getText().toString().trim();
            // This local, the visible date text plus a space plus the visible time text, hides the
            // timeOfAction field within this method; the local is what gets sent as TimeOfAction.
            String timeOfAction = feedbackDate.getText().toString().trim() + " " + feedbackTime.getText().toString().trim();

            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return true;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Utils.hideSoftKeyboardWithoutReq(this, btnSend);

            // The label of the checked radio button becomes the feedback type sent to the server.
            int selectedId = radioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton)findViewById(selectedId);
            String feedbackType = radioButton.getText().toString();

            sb = new StringBuilder();
            // validateFields returns true when something is missing. So the send only happens when
            // nothing is missing, the e-mail passes its syntax check, and a network is connected;
            // otherwise a dialog explains why.
            if(!validateFields()){
                if(validateEmail()) {
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        // The wheel is shown before the request starts and is hidden again in
                        // onSuccess or onFailure; meanwhile input is blocked.
                        loading.setVisibility(View.VISIBLE);
                        appendFeedbackDataAndMailToServer(feedbackType, devicePlatform, deviceName, deviceVersion, appVersion, loggedInUserName,
                                loggedInUserEmailId, companyName, moduleName, timeOfAction, feedBackStepDesc, feedBackSuggestionIssue);
                    }
                    else {
                        Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    }
                }
            }
            else{
                ValidationAlertDialog(getMessage());
            }
        }
        // Every menu item is reported as handled, including ones matched by neither branch.
        return true;
    }

    /**
     * Looks up the views, applies the shared typeface, fills the device, app, user and tenant
     * fields, and wires the module menu, send button, paperclip and date and time listeners.
     */
    private void bindViews() {
        tvfeedbacktext = findViewById(R.id.tvFeedbackDes);
        radioGroup = findViewById(R.id.radioFeedbackType);
        rbGf = findViewById(R.id.radioGeneralFeedback);
        rbGf.setTypeface(EdApplication.HELVETICA_NEUE);
        rbIssue = findViewById(R.id.radioIssue);
        rbIssue.setTypeface(EdApplication.HELVETICA_NEUE);
        rbSuggestion = findViewById(R.id.radioSuggestion);
        rbSuggestion.setTypeface(EdApplication.HELVETICA_NEUE);

        edDevice = findViewById(R.id.edDevice);
        edDeviceName = findViewById(R.id.edDeviceName);
        edDeviceVersion = findViewById(R.id.edDeviceVersion);
        edAppVersion = findViewById(R.id.edAppVersion);
        edLoggedInUserName = findViewById(R.id.edLoggedInUserName);
        edLoggedInUserEmailId = findViewById(R.id.edLoggedInUserEmailId);
        edCompanyName = findViewById(R.id.edCompanyName);
        tvModule = findViewById(R.id.tvModule);

        edTimeOfAction = findViewById(R.id.edTimeOfAction);
        edFeedBackStepDesc = findViewById(R.id.edFeedBackStepDesc);
        edFeedBackSuggestionIssue = findViewById(R.id.edFeedBackSuggestionIssue);
        loading = findViewById(R.id.loading);
        edFeedBackAttachment = findViewById(R.id.edFeedBackAttachment);
        edFeedBackAttachment.setTypeface(EdApplication.HELVETICA_NEUE);


        tvfeedbacktext.setTypeface(EdApplication.HELVETICA_NEUE);
        edDevice.setTypeface(EdApplication.HELVETICA_NEUE);
        edDeviceName.setTypeface(EdApplication.HELVETICA_NEUE);
        edDeviceVersion.setTypeface(EdApplication.HELVETICA_NEUE);
        edAppVersion.setTypeface(EdApplication.HELVETICA_NEUE);
        edLoggedInUserName.setTypeface(EdApplication.HELVETICA_NEUE);
        edLoggedInUserEmailId.setTypeface(EdApplication.HELVETICA_NEUE);
        edCompanyName.setTypeface(EdApplication.HELVETICA_NEUE);
        tvModule.setTypeface(EdApplication.HELVETICA_NEUE);
        edTimeOfAction.setTypeface(EdApplication.HELVETICA_NEUE);
        edFeedBackStepDesc.setTypeface(EdApplication.HELVETICA_NEUE);
        edFeedBackSuggestionIssue.setTypeface(EdApplication.HELVETICA_NEUE);


        // The module field is filled only through this popup: the title of the chosen menu item
        // becomes its text, and an empty value later fails validation.
        tvModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(FeedBackActivity.this , tvModule);
                popupMenu.getMenuInflater().inflate(R.menu.feedback_modules , popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        tvModule.setText(item.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        btnSend = findViewById(R.id.btnSend);
        btnSend.setTypeface(EdApplication.HELVETICA_NEUE);
        btnSend.setOnClickListener(this);

        // The platform is fixed to "Android". The model and OS release come from Build, the
        // version name from the platform utils, and user name, e-mail and tenant from the session.
        edDevice.setText("Android");
        String deviceModel = Build.MODEL;
        edDeviceName.setText(deviceModel);
        String osVersion = Build.VERSION.RELEASE;
        edDeviceVersion.setText(osVersion);
        edAppVersion.setText(com.pelnevio.platform.utils.Utils.getVersionName(this));
        edLoggedInUserName.setText(EwpSession.getSharedInstance().getUserName());
        edLoggedInUserEmailId.setText(EwpSession.getSharedInstance().getLoginUserEmail());
        edCompanyName.setText(com.pelnevio.platform.utils.Utils.getTenantName());

        attachmentOptions = new ArrayList<>();
        attachmentOptions.add(getString(R.string.PFActivityStreamPostAudioAnd));
        attachmentOptions.add(getString(R.string.PFActivityStreamChooseFromLibraryMob));
        attachmentOptions.add(getString(R.string.CommonTakePhotoMob));
        attachmentOptions.add(getString(R.string.PFActivityStreamTakeVideoAnd));


        rvImages = (RecyclerView)findViewById(R.id.rvImages);
        editText = findViewById(R.id.edFeedBackAttachment);
        loading.setBarColor(getResources().getColor(R.color.lightTeal));
        // Puts the paperclip icon in the right-hand drawable slot, index 2 of
        // getCompoundDrawables, which the touch listener below measures.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_paperclipnew, 0);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger lift. A lift whose raw x lies within the icon's width of the
                // field's right edge opens the attachment chooser and is consumed; any other touch
                // is passed on so normal text editing still works.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Tap on the paperclip drawable at the right edge
                    if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width())) {
                        AttachmentUtil.showOptionDialog(FeedBackActivity.this);
                        Utils.hideSoftKeyboardWithoutReq(FeedBackActivity.this, v);
                        mLastClickTime = SystemClock.elapsedRealtime();
                        return true;
                    }
                }
                return false;
            }
        });


        feedbackDate = (TextView) findViewById(R.id.feedbackDate);
        feedbackTime = (TextView) findViewById(R.id.feedbackTime);
        feedbackDate.setTypeface(EdApplication.HELVETICA_NEUE);
        feedbackTime.setTypeface(EdApplication.HELVETICA_NEUE);
        // Both picker fields route to onClick, which tells them apart by view id.
        feedbackDate.setOnClickListener(this);
        feedbackTime.setOnClickListener(this);

        //Set Current Datetime when Feedback screen load
        setCurrentDataTimeFields();
    }

    /*
    * Datefield+Timefield on click method event
    * */
    @Override
    public void onClick(View v) {
        devicePlatform = edDevice.getText().toString().trim();
        deviceName = edDeviceName.getText().toString().trim();
        deviceVersion = edDeviceVersion.getText().toString().trim();
        appVersion = edAppVersion.getText().toString().trim();
        loggedInUserName = edLoggedInUserName.getText().toString().trim();
        loggedInUserEmailId = edLoggedInUserEmailId.getText().toString().trim();
        companyName = edCompanyName.getText().toString().trim();
        moduleName = tvModule.getText().toString().trim();
        timeOfAction = edTimeOfAction.getText().toString().trim();
        feedBackStepDesc = "";
        feedBackSuggestionIssue = edFeedBackSuggestionIssue.getText().toString().trim();
        // Local copy that hides the timeOfAction field and is not used afterwards.
        String timeOfAction = feedbackDate.getText().toString().trim() + " " + feedbackTime.getText().toString().trim();

        switch (v.getId()) {

            case R.id.feedbackDate:
                this.isStartDateSelected = true;
                openDatePicker();
                break;
            case R.id.feedbackTime:
                this.isStartTimeSelected = true;
                openTimePicker();
                break;
            default:
                break;
        }
    }
    /*
   * Open Time Picker method
   * */
    private void openTimePicker() {
        if (this.isStartTimeSelected) {
            TimePickerDialog mTimePicker = TimePickerDialog.newInstance(this, h, m,
                    android.text.format.DateFormat.is24HourFormat(this));
            mTimePicker.show(getFragmentManager(), "Timepickerdialog");
        } else {
            if (h2 == 0 && m2 == 0) {
                h2 = h;
                m2 = m;
            }
            TimePickerDialog mTimePicker = TimePickerDialog.newInstance(this, h2, m2,
                    android.text.format.DateFormat.is24HourFormat(this));
            mTimePicker.show(getFragmentManager(), "Timepickerdialog");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String dateString = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        SimpleDateFormat dateFormat = null;
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date datedt = dateFormat.parse(dateString);
            if (isStartDateSelected) {
                // The text uses the app's medium date style while the tag holds the fixed US
                // pattern. The picked parts are then stored as the primary date so the picker
                // reopens on them.
                feedbackDate.setText(Utils.formatDate(this, datedt, DateStyleEnum.StyleType.MEDIUM));
                feedbackDate.setTag(getCustomDateFormat(datedt));
                feedbackDate.setTextColor(getResources().getColor(R.color.black));
                setDatePickerDate(1, dayOfMonth, monthOfYear, year);
                isDateTimePicked = true;
            }
        } catch (Exception e) {
            // A parse failure is only logged, leaving the field and the stored parts unchanged.
            Utils.log(this, "AddNewStatusActivity -> " + e);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Joins the parts without padding, so 9 and 5 give "9:5", which HH:mm still parses as
        // 09:05. The parsed Date carries only the time of day, which is all the formatters below
        // use.
        String timeString = new StringBuffer().append(hourOfDay).append(":").append(minute).toString();

        SimpleDateFormat dateFormat = null;
        dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            Date datedt = dateFormat.parse(timeString);
            if (isStartTimeSelected) {
                // Shows the short time style and tags the field with the pattern from
                // Utils.getTimeFormat. It records hour and minute as the primary time and marks
                // the date and time as user-picked.
                feedbackTime.setText(Utils.formatTime(this, datedt, TimeStyleEnum.StyleType.SHORT));
                feedbackTime.setTag(getCustomTimeFormat(datedt));
                setTimePickerTime(1, hourOfDay, minute);
                isDateTimePicked = true;
            }
        } catch (final ParseException e) {
            Utils.log(this, "AddNewStatusActivity -> " + e);
        }

    }

    /**
     * Cancelling either picker changes nothing: the fields and stored parts keep their earlier
     * values.
     */
    @Override
    public void onDateCancel() {

    }

    @Override
    public void onTimeCancel() {

    }

    /*
    * Date picker set on date
    * */
    private void setDatePickerDate(int requestCode, int day, int month, int year) {
        if (requestCode == 1) {
            d = day;
            mon = month;
            y = year;
        } else {
            d2 = day;
            mon2 = month;
            y2 = year;
        }
    }
    /**
     * Same split as setDatePickerDate: requestCode 1 updates h and m, anything else updates h2 and
     * m2.
     */
    private void setTimePickerTime(int requestCode, int hour, int minute) {
        if (requestCode == 1) {
            h = hour;
            m = minute;
        } else {
            h2 = hour;
            m2 = minute;
        }
    }
    /*
    * Initialization of current datetime fields method
    * */
    private void setCurrentDataTimeFields() {
        Calendar calendar = Calendar.getInstance();
        //For Maintain One Timezone
        calendar.setTimeZone(TimeZone.getDefault());
        Date date = new Date();
        // Corrects the device clock to an accurate UTC time, then maps that back to device-zone
        // time; the calendar then reads its fields from that corrected instant.
        Date UTCDateTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(date);
        Date deviceDateTime = TimeMapper.getInstance(this).GetDeviceTZTimeFromUTCTime(UTCDateTime);
        calendar.setTime(deviceDateTime);

        y = calendar.get(Calendar.YEAR);
        mon = calendar.get(Calendar.MONTH);
        d = calendar.get(Calendar.DATE);
        h = calendar.get(Calendar.HOUR_OF_DAY);
        m = calendar.get(Calendar.MINUTE);
        y2 = calendar.get(Calendar.YEAR);
        mon2 = calendar.get(Calendar.MONTH);
        d2 = calendar.get(Calendar.DATE);
        h2 = calendar.get(Calendar.HOUR_OF_DAY);
        m2 = calendar.get(Calendar.MINUTE);
        Log.v("Calendar11", "At setCurrentDataTimeFields: Time Value Start:" + y + ":" + mon + ":" + d + ":" + h + ":" + m);
        Log.v("Calendar11", "At setCurrentDataTimeFields:Time Value Start:" + y2 + ":" + mon2 + ":" + d2 + ":" + h2 + ":" + m2);
        // Rebuilds a Date from the stored parts, so the text shown always matches what the pickers
        // will open on.
        Date date2 = getDateByTime(y, mon, d, h, m);

        feedbackDate.setText(Utils.formatDate(this, date2, DateStyleEnum.StyleType.MEDIUM));
        feedbackDate.setTag(getCustomDateFormat(date2));

        feedbackTime.setText(Utils.formatTime(this, date2, TimeStyleEnum.StyleType.SHORT));
        feedbackTime.setTag(getCustomTimeFormat(date2));
    }
    /**
     * Starts from the current instant and overwrites year, zero-based month, day, hour and minute.
     * Seconds and milliseconds keep their current values.
     */
    private Date getDateByTime(int y, int mon, int d, int h, int m) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, mon);
        calendar.set(Calendar.DATE, d);
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        return calendar.getTime();
    }
    /**
     * Formats a date with DISPLAY_DATE_FORMAT in the US locale, so the tag does not depend on the
     * device language.
     */
    private String getCustomDateFormat(Date dateTime) {
        SimpleDateFormat parserSDF = new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US);
        return parserSDF.format(dateTime);
    }
    private String getCustomTimeFormat(Date date) {
        // The pattern comes from Utils.getTimeFormat, while the US locale keeps the output free of
        // the device's language.
        SimpleDateFormat parserSDF = new SimpleDateFormat(Utils.getTimeFormat(this), Locale.US);
        return parserSDF.format(date);
    }
    /*
    * Open date picker
    * */
    private void openDatePicker() {
        // Opens on the primary date parts, whether from the current time or a prior pick. mon is
        // already zero-based, as the dialog expects.
        DatePickerDialog mDatepicker = DatePickerDialog.newInstance(this, y, mon, d);
        mDatepicker.show(getFragmentManager(), "Datepickerdialog");
    }

    private void setRecycleView() {

        // Passing this as listener routes each row's close tap to onCloseClick.
        imageAttachAdapter = new FeedbackAttachAdapter(this);
        rvImages.setAdapter(imageAttachAdapter);

        MyLinearLayoutManager llm = new MyLinearLayoutManager(this,3,RecyclerView.VERTICAL,false);
        llm.setOrientation(RecyclerView.VERTICAL);
        llm.scrollToPosition(0);
        rvImages.setHasFixedSize(true);
        rvImages.setLayoutManager(llm);
        // Hides the keyboard on any touch of the list. Returning false lets the list still scroll
        // and its rows still get clicks.
        rvImages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Utils.hideSoftKeyboardWithoutReq(FeedBackActivity.this, view);
                return false;
            }
        });
    }

    /**
     * Turns the labels gathered by validateFields into one sentence. With two or more labels, e.g.
     * "A, B, C", it adds the plural verb text and swaps the last comma for the "and" text, giving
     * "A, B and C" followed by that text. A lone comments label also takes the plural text; any
     * other single label takes the singular one.
     */
    private String getMessage() {

        if (sb.toString().contains(",")) {
            sb.append(" " + getResources().getString(R.string.PFFeedbackAre));
            int lastIndexOf = sb.toString().lastIndexOf(",");
            sb.replace(lastIndexOf, lastIndexOf + 1, " " + getResources().getString(R.string.CommonAnd));
        } else if (sb.toString().equalsIgnoreCase(getResources().getString(R.string.PFFeedbackComments))) {
            sb.append(" " + getResources().getString(R.string.PFFeedbackAre));
        } else {
            sb.append(" " + getResources().getString(R.string.PFFeedbackIs));
        }
        return sb.toString();
    }

    /**
     * Checks the snapshotted values in a fixed order and appends each missing field's label to sb.
     * A ", " goes before every label after the first. It returns true when at least one is
     * missing, so true means invalid. The time of action and step description are not checked.
     */
    private boolean validateFields() {

        boolean error = false;
        if (TextUtils.isEmpty(devicePlatform)) {
            sb.append(getResources().getString(R.string.PFFeedbackPlatform));
            error = true;
        }  if (TextUtils.isEmpty(deviceName)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackDeviceName));
            error = true;
        }  if (TextUtils.isEmpty(deviceVersion)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackOperatingSystem));
            error = true;
        }  if (TextUtils.isEmpty(appVersion)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackVersion));
            error = true;
        }  if (TextUtils.isEmpty(loggedInUserName)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackUserName));
            error = true;
        }  if (TextUtils.isEmpty(loggedInUserEmailId)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackUserEmail));
            error = true;
        }  if (TextUtils.isEmpty(companyName)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackTenant));
            error = true;
        }  if (TextUtils.isEmpty(moduleName)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackModule));
            error = true;
        }
        if (TextUtils.isEmpty(feedBackSuggestionIssue)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(", ");
            }
            sb.append(getResources().getString(R.string.PFFeedbackComments));
            error = true;
        }   return error;
    }

    /**
     * Checks the snapshotted e-mail's syntax. On failure it shows its own dialog before returning
     * false, so the caller adds no message.
     */
    public boolean validateEmail() {
        String emailInput = loggedInUserEmailId;

        if (!EmailSyntaxChecker.check(emailInput)) {
            ValidationAlertDialog(getResources().getString(R.string.CommonInvalidEmail));
            return false;
        } else {
            return true;
        }

    }

    /**
     * Shows a message that cannot be dismissed by tapping outside, with a single OK button that
     * closes it.
     */
    public void ValidationAlertDialog(String Message) {
        final SpannableString message = Utils.actionBarTitle(Message);
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);

                builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // The typeface is set after show(), since the dialog's buttons are only available once it
        // has been shown.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }


    @Override
    public void updateProgress(String key, String message, int progress) {
        if (!TextUtils.isEmpty(key) && "paste_attachment".equalsIgnoreCase(key)) {
            loading.setVisibility(View.VISIBLE);
            AttachmentUtil attachmentUtil = new AttachmentUtil();
            attachmentUtil.UploadFile(message, this, this, null, null, "Feedback");
        }
    }

    @Override
    public void onSuccess(String requestTag, Object responseObj) {
        // Hides the wheel through a posted runnable, which works whichever thread this callback
        // arrives on.
        loading.post(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });

        // A "feedback" success means the report was accepted. The attachment list is emptied, a
        // toast is shown and the screen closes.
        if (requestTag.equalsIgnoreCase("feedback")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    totalAttach = new ArrayList<>();
                    Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.PFContactUsFeedbackSuccess), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
        else if (requestTag.equalsIgnoreCase("uploadAttachment")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loading.setVisibility(View.GONE);
                    // Builds the row from AttachmentUtil's static state (path, size, media type),
                    // which must still describe the file just uploaded when this runs.
                    if (AttachmentUtil.filePath != null) {
                        FileModel fileModel = new FileModel();
                        fileModel.setFileSizeInKB(AttachmentUtil.getFileSize());
                        fileModel.setMediaType(AttachmentUtil.attachMediaType);

                        //Response Extract
                        String clientRefId = null;
                        String serverFileName = null;
                        try {
                            // optString yields "" for absent keys. A JSONException is only
                            // printed, leaving the row without server details; the path-based file
                            // name is still set below.
                            JSONObject jsonResponse = new JSONObject(responseObj.toString());
                            clientRefId = jsonResponse.optString("ClientDocReferenceId");

                            serverFileName = jsonResponse.optString("DocumentFileName");

                            fileModel.setOwnerEntityId(UUID.fromString(jsonResponse.optString("DocumentId")));
                            String thumbnailBase64String = jsonResponse.optString("ThumbnailBase64String");
                            fileModel.setThumbnailBase64String(thumbnailBase64String);
                            fileModel.setServerFileName(serverFileName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String fileName = AttachmentUtil.getFilename(AttachmentUtil.filePath);
                        // Combines the local path, the server file name and the client reference
                        // id into the document name kept on the row.
                        String docFileName = AttachmentUtil.attachAttachment(AttachmentUtil.filePath, fileModel.getServerFileName(), clientRefId);

                        fileModel.setFileName(fileName);
                        fileModel.setDocFileName(docFileName);

                        fileModelList.add(fileModel);
                        imageAttachAdapter.setAttachImageItems(fileModelList);
                        // Only the new last row is announced, then the list scrolls to it. With
                        // one or more rows the field's hint is cleared, since the list now shows
                        // the attachments.
                        imageAttachAdapter.notifyItemInserted(fileModelList.size() - 1);
                        rvImages.scrollToPosition(imageAttachAdapter.getItemCount() - 1);
                        if(imageAttachAdapter.getItemCount() >= 1){
                            editText.setHint("");
                        }

                        rvImages.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    @Override
    public void onFailure(String requestTag, Object responseObj) {
        Utils.ScreenName = "";
        loading.post(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });


        if (responseObj instanceof EwpException) {
            final EwpException ewpException = (EwpException) responseObj;
            final String finalStrMessage = new ReportingError(this).checkResponse(ewpException);
            // The two token-error markers return early without a dialog here; other non-empty
            // messages are shown on the UI thread.
            if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) && !"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {
                            Utils.alertDialog(FeedBackActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
        // A failed upload drops the newest totalAttach entry; the size check keeps an empty list
        // from throwing.
        if (requestTag.equalsIgnoreCase("uploadAttachment")) {
            if (totalAttach.size() > 0)
                totalAttach.remove(totalAttach.size() - 1);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the wheel is visible every touch is consumed, so nothing on screen reacts until
        // the request ends.
        if (loading != null && loading.isShown())
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are consumed the same way while the wheel is visible.
        if (loading != null && loading.isShown())
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCloseClick(int position) {

        fileModelList.remove(position);
        totalAttach.remove(position);
        imageAttachAdapter.setAttachImageItems(fileModelList);
        // A full refresh redraws every row at its new index after the removal.
        imageAttachAdapter.notifyDataSetChanged();

        // With no rows left, the list is hidden and the placeholder hint comes back.
        if(fileModelList.size() == 0){
            rvImages.setVisibility(View.GONE);
            editText.setHint("Feedback Attachment");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick starts an upload. The wheel is shown here and hidden by the
        // upload's onSuccess or onFailure.
        if (resultCode == RESULT_OK) {
            loading.setVisibility(View.VISIBLE);

            AttachmentUtil.handleAttachmentResult(requestCode, data, this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Empties the attachment list, as the home arrow does, before closing.
        totalAttach = new ArrayList<>();
        super.onBackPressed();
        finish();
    }

    /**
     * Wraps the report in FeedbackEmailModel, adds the session's user and tenant ids, and attaches
     * fileModelList as DocumentList. It then sends the request with this activity as callback, and
     * onSuccess handles the "feedback" tag.
     */
    private void appendFeedbackDataAndMailToServer(String feedbackType,String devicePlatform, String deviceName, String deviceVersion, String appVersion,
                                           String loggedInUserName, String loggedInUserEmailId, String companyName,String moduleName,
                                           String timeOfAction,String feedBackStepDesc,String feedBackSuggestionIssue) {
        JSONObject requestObj = new JSONObject();
        JSONObject feedbackEmailModel = new JSONObject();
        try {
            feedbackEmailModel.put("FeedbackType", feedbackType);
            feedbackEmailModel.put("Platform", devicePlatform);
            feedbackEmailModel.put("DeviceName", deviceName);
            feedbackEmailModel.put("OperatingSystem", deviceVersion);
            feedbackEmailModel.put("ConnectVersion", appVersion);
            feedbackEmailModel.put("UserName", loggedInUserName);
            feedbackEmailModel.put("UserEmail", loggedInUserEmailId);
            feedbackEmailModel.put("TenantName", companyName);
            feedbackEmailModel.put("Module", moduleName);
            feedbackEmailModel.put("TimeOfAction", timeOfAction);
            feedbackEmailModel.put("StepsOfAction", feedBackStepDesc);
            feedbackEmailModel.put("Comments", feedBackSuggestionIssue);
            feedbackEmailModel.put("LoginUserId", EwpSession.getSharedInstance().getUserId().toString());
            feedbackEmailModel.put("TenantId", EwpSession.getSharedInstance().getTenantId().toString());

            requestObj.put("FeedbackEmailModel", feedbackEmailModel);

            // The uploaded attachments travel as a JSON array built from fileModelList in its
            // current order.
            requestObj.put("DocumentList", BaseModel.toJsonDictionaryArray(fileModelList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseService baseService = new BaseService();
        baseService.sendFeedBackMailToServer(requestObj, this);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the fields are refreshed each time the
        // screen returns to the foreground until the user picks a date or time.
        super.onResume();
        //Set Current Datetime when Feedback screen Resume Page, unless the user picked one
        if (!isDateTimePicked) {
            setCurrentDataTimeFields();
        }
    }
}
