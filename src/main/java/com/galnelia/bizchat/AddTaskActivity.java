/*
 * Collects the fields of a new task and submits it to the server through TaskEDService. These
 * fields are title, description, due date and time, status, priority, assignees, members, tags,
 * checklist, attachments and notes. Each form row opens a picker screen with
 * startActivityForResult, and onActivityResult stores what comes back in fields such as
 * addedMemberList, tagList, checkLists, fileModelList and noteModelList, then refreshes the
 * matching label. The done menu item runs addTask, which checks the title, assignee and due moment
 * and then builds a TMTaskModel from those fields. The reply arrives through the RequestCallback
 * methods: onSuccess applies the returned sync transactions to the local database, moves
 * attachment thumbnails and finishes with a result code, while onFailure shows the error message.
 * A progress wheel blocks all touches while the request runs, and selection state is also shared
 * through static lists on TaskSelectMemberActivity, SelectionRowAdapter and Singleton.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.tasktag.Tag;
import com.galnelia.bizchat.tasktag.TagClass;
import com.galnelia.bizchat.tasktag.TagView;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskCheckListItemModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskDetailTagModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskNoteModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskTagModel;
import com.pelnevio.employeedirectory.common.TaskEDService;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.PriorityItem;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as its own click listener for every form row, its own listener for the date and time
 * pickers, and the request callback for the add-task call, so all results come back into this
 * instance.
 */
public class AddTaskActivity extends AppCompatActivity
    implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
    View.OnClickListener, RequestCallback
{

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult to tell
     * which picker returned. The assignee picker and the member picker both return under
     * ASSIGNEE_CODE, and assigneeResult separates them by the MemberType extra in the returned
     * intent.
     */
    private static final int ASSIGNEE_CODE = 2;
    private static final int STATUS_CODE = 0;
    private static final int PRIORITY_CODE = 1;
    private static final int TAGS_CODE = 3;
    private static final int CHECKLIST_CODE = 4;
    private static final int ATTACHMENT_CODE = 5;
    private static final int NOTE_CODE = 6;

    private Context mContext;
    public TextView tvStatusValue,tvPriorityValue, tvDueDateLabel;
    public LinearLayout tvDueDateLabelLayout,tvStatusLabelLayout,tvPriorityLabelLayout, tvMemberLabelLayout,tvTagsLabelLayout,tvAssignToLabelLayout,tvCheckListLabelLayout,tvAttachmentLabelLayout;
    public TextView tvTagsLabel, tvCheckListLabel, tvCheckListValue, tvAttachmentLabel, tvAttachmentValue;
    public LinearLayout taskNoteLayout;
    public TextView tvAssignToLabel, tvAssignToValue, tvDueDateValue, tvDueTimeValue, tvMemberLabel, tvMemberValue, tvOwnerLabel, tvOwnerValue;
    public TextView tvNoteLabel, tvNoteValue, tvPriorityLabel, tvStatusLabel;
    private TagView tagGroup;
    public EditText edtTaskDescription, edtTaskTitle;
    private String listType;
    /**
     * Holds the last dialog built by alertDialog, such as the no-network message.
     */
    private AlertDialog alertDialog= null;
    /**
     * Due date at midnight of the chosen day, made by parsing a dd-MM-yyyy string. The time of day
     * lives separately in hour and minute, and the two are joined only when the task is saved.
     */
    private Date dateObj;
    private ProgressWheel loading;
    /**
     * year, month and day seed the date picker and keep the last date it returned, with month
     * zero-based as in Calendar. hour and minute hold the due time, seed the time picker and go
     * into the saved due string. dayOfMonth, dueMonth and dueYear feed only the default due-time
     * label.
     */
    private int day=0, month=0, year=0, hour=0, minute=0, dayOfMonth = 0, dueMonth = 0, dueYear = 0;
    /**
     * Built fresh in validateFieldsAndSave each time the form passes its checks.
     */
    private TMTaskModel model;
    /**
     * Id of the chat message the task is created from, read from the launching intent. When it is
     * non-empty it is linked to the task, and it selects result code 4 instead of 1 in onSuccess.
     */
    private String messageId;
    private ArrayList<TMTaskCheckListItemModel> checkLists;
    private ArrayList<TMTaskTagModel> tagList;
    private TMTaskMemberModel loggedInUserModel;
    /**
     * Every person or entity attached to the task, starting with the logged-in user at index 0.
     * Each entry's assigned, member and owner flags decide whether it is listed under Assign To or
     * under Members.
     */
    private ArrayList<TMTaskMemberModel> addedMemberList;
    private ArrayList<TMTaskNoteModel> noteModelList;
    /**
     * Replaced in initView by a new list that is also registered with Singleton, so the attachment
     * screen and this activity work on the same list object.
     */
    private List<TMTaskAttachmentModel> fileModelList = new ArrayList<>();
    /**
     * Border width in pixels for the status badge, set in onCreate as 3 dp rounded to nearest. For
     * example, a density of 2.0 gives 3 * 2.0 + 0.5 = 6.5, which the int cast truncates to 6.
     */
    private int strokeWidth = 0;


    /**
     * Maps a priority or status id to its localized label, matching the list type without regard
     * to case. Priority ids 0 to 3 give None, Low, Medium and High, and any other priority id
     * falls back to None. Status ids 1 to 4 give Not Started, In Progress, On Hold and Completed.
     * Any other status id, or a list type that is neither, returns an empty string.
     */
    public static String getItemByEnumId(Context context, String listType, int itemId)
    {
        String enumValue = "";

        if ("Priority".equalsIgnoreCase(listType))
        {
            switch (itemId)
            {
                case 0:
                    enumValue = context.getString(R.string.PFTaskPriorityNone);
                    break;
                case 1:
                    enumValue = context.getString(R.string.PFTaskPriorityLow);
                    break;
                case 2:
                    enumValue = context.getString(R.string.PFTaskPriorityMedium);
                    break;
                case 3:
                    enumValue = context.getString(R.string.PFTaskPriorityHigh);
                    break;
                default:
                    enumValue = context.getString(R.string.PFTaskPriorityNone);
                    break;
            }
        }
        else if ("Status".equalsIgnoreCase(listType))
        {
            switch (itemId)
            {
                case 1:
                    enumValue = context.getString(R.string.PFTaskNotStarted);
                    break;
                case 2:
                    enumValue = context.getString(R.string.PFTaskInProgress);
                    break;
                case 3:
                    enumValue = context.getString(R.string.PFTaskOnHold);
                    break;
                case 4:
                    enumValue = context.getString(R.string.PFTaskCompleted);
                    break;
                default:
                    break;
            }
        }
        return enumValue;
    }

    /**
     * Time from SystemClock.elapsedRealtime of the last accepted attachment tap or done tap. Both
     * actions share this one field, so a tap on either one that comes soon after the other is also
     * dropped: within 1000 ms for attachments and within 1500 ms for done.
     */
    private long mLastClickTime = 0;

    /**
     * Returns the members in input order with repeats removed. List.contains decides what counts
     * as a repeat, so duplicates are judged by TMTaskMemberModel.equals. The entries are the same
     * objects as in the input and are changed in place. The first entry always gets its owner flag
     * set from a comparison of its member id with the session employee id. For later entries the
     * owner flag is recomputed only when OperationType is Commons.Add, and employee entries get
     * empId copied from memberId when they are added. An empty input gives an empty list.
     */
    public static List<TMTaskMemberModel> getMemberList(List<TMTaskMemberModel> memberList, String OperationType)
    {
        List<TMTaskMemberModel> orderedList = new ArrayList<>();

        for (int row = 0; row < memberList.size(); row++)
        {
            TMTaskMemberModel trow = memberList.get(row);
            // The first entry has nothing to be compared against, so it is added straight away.
            if (orderedList.size() == 0)
            {
                trow.setOwner(trow.getMemberId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID()));
                orderedList.add(trow);
            }
            else
            {
                // Loops over the entries already collected only to repeat the check. Once the
                // entry has been added, contains is true on every later pass, so each input entry
                // is added at most once.
                for (int rowLs = 0; rowLs < orderedList.size(); rowLs++)
                {
                    if (Commons.Add.equals( OperationType))
                        trow.setOwner(trow.getMemberId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID()));

                    if (!orderedList.contains(trow))
                    {
                        if (trow.getMemberType() == EDEntityType.EMPLOYEE.getId())
                            trow.setEmpId(trow.getMemberId());
                        orderedList.add(trow);
                    }
                }
            }
        }
        return orderedList;
    }

    /**
     * Builds a new entry for the session user, flagged as owner, assignee and member and marked
     * for ADD. The session employee id and user id must be valid UUID strings, because
     * UUID.fromString throws IllegalArgumentException otherwise.
     */
    public static TMTaskMemberModel getLoggedInUserModel()
    {
        TMTaskMemberModel model = new TMTaskMemberModel();
        model.setName(EwpSession.getSharedInstance().getUserName());
        model.setMemberId(UUID.fromString(EwpSession.getSharedInstance().getEmpID()));
        model.setEmpId(UUID.fromString(EwpSession.getSharedInstance().getEmpID()));
        model.setEntityId(UUID.fromString(EwpSession.getSharedInstance().getStringUserId()));
        model.setOwner(true);
        model.setAssigned(true);
        model.setMember(true);
        model.setOpType(DatabaseOperationType.ADD);
        return model;
    }

    /**
     * Joins the full names of the entries that are assigned and not marked DELETE, separated by ",
     * ". Keying the LinkedHashMap by member id removes repeated ids: a repeat overwrites the name
     * but keeps the position of the first occurrence. For example, A assigned, B not assigned and
     * A again gives "A". An empty list or no assignees gives an empty string.
     */
    public static String getAssigneeString(ArrayList<TMTaskMemberModel> assigneeList)
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < assigneeList.size(); i++) {
            TMTaskMemberModel assignee = assigneeList.get(i);
            if (assignee.isAssigned() && (assignee.getOpType() != DatabaseOperationType.DELETE))
            {
                map.put(assignee.getMemberId().toString(), assignee.getFullName());
            }
        }
        return TextUtils.join(", ", map.values());
    }

    /**
     * Returns member id to full name for plain members only, meaning entries that are not deleted,
     * not assigned and not owner, in list order. Callers use the key set to remember the display
     * order and the values as the label text.
     */
    public static LinkedHashMap getMemberString(ArrayList<TMTaskMemberModel> memberList) {
        LinkedHashMap<String, String> memberMap= new LinkedHashMap<>();

        for (int i = 0; i < memberList.size(); i++) {
            TMTaskMemberModel member = memberList.get(i);
            if (member.getOpType() != DatabaseOperationType.DELETE && !member.isAssigned() && !member.isOwner()) {
                memberMap.put(member.getMemberId().toString(), member.getFullName());
            }
        }
        return memberMap;
    }

    /**
     * Builds the form, then sets the defaults: Not Started status, today as the picker date, a
     * description taken from the launching intent, and any preselected people.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        mContext = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float density = metrics.density;
        // Rounds 3 dp to the nearest whole pixel. setStatusBackground reads this value, so it must
        // be set before initView calls setTaskStatus.
        strokeWidth = (int) (3 * density + 0.5f);
        initView();

        // On KitKat a separate background view paints the status bar colour. On every other
        // version that view is hidden and the outer layout's margins are set to zero.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimaryDark), true);
        }
        else
        {
            LinearLayout statusOuterLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (statusOuterLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) statusOuterLayout.getLayoutParams();
                marginParams.setMargins(0, 0, 0, 0);
                statusOuterLayout.requestLayout();
            }
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_cancel);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getString(R.string.PFTaskNewTask)));
        // setTaskStatus reads mContext and tvStatusValue, so it needs mContext assigned above and
        // the view bound by initView. The tag set next is the id that the status picker is opened
        // with.
        setTaskStatus(TaskNewStatusItem.NOT_STARTED.getId());
        tvStatusValue.setTag(1);

        Date now = new Date();
        // Sets year, month and day, which become the date picker's first selection.
        assignDateTimeValue(now);

        Intent intent = getIntent();
        // The message text becomes the description. For a mention, the text is replaced by what
        // MentionHelper.GenerateSearchText returns for that text and the mentionJson extra.
        String txtMessage = intent.getStringExtra("TxtMessage");
        boolean isMention = intent.getBooleanExtra("isMention", false);
        if(isMention)
        {
            String mentionJson = intent.getStringExtra("mentionJson");
            MentionHelper mentionHelper = new MentionHelper(txtMessage, mentionJson);
            txtMessage = mentionHelper.GenerateSearchText();
        }
        // When this is present, the task is linked to the chat message and the caller later
        // receives result code 4.
        messageId = intent.getStringExtra("MessageId");
        if(TextUtils.isEmpty(txtMessage))
            edtTaskDescription.setText("");
        else
            edtTaskDescription.setText(txtMessage);

        // When People is set, the MemberList extra holds people to attach at once. This must run
        // after initView has created addedMemberList with the owner at index 0.
        boolean People = intent.getBooleanExtra("People", false);
        if(People)
        {
            addMemberInTask(intent);
        }
    }

    /**
     * Stores today's date in year, month (zero-based) and day, which seed the date picker. Today
     * is taken from the device clock as corrected by TimeMapper and converted to the device time
     * zone.
     */
    private void assignDateTimeValue(Date now) {
        Calendar utcCal = Calendar.getInstance();
        Calendar userCal = Calendar.getInstance();
        utcCal.setTime(now);
        Date serverDate = TimeMapper.getInstance(ContextHelper.getContext()).
                getAccurateUTCTimeFromDeviceTime(new Date());
        Date userDate = TimeMapper.getInstance(AddTaskActivity.this).
                GetDeviceTZTimeFromUTCTime(serverDate);

        userCal.setTime(userDate);
        year = userCal.get(Calendar.YEAR);
        month = userCal.get(Calendar.MONTH);
        day = userCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Resets the static selection state shared with the picker screens and creates the empty
     * working lists, with the logged-in user as the first member. It then binds each view with its
     * typeface and click listener and writes the default due date and time. The owner model is
     * stored statically so TaskSelectMemberActivity can read it.
     */
    private void initView()
    {
        TaskSelectMemberActivity.taskOwnerMemberModel = getLoggedInUserModel();
        SelectionRowAdapter.chatSelectionRowList.clear();
        checkLists = new ArrayList<>();
        tagList = new ArrayList<>();
        noteModelList = new ArrayList<>();
        loggedInUserModel = getLoggedInUserModel();
        addedMemberList = new ArrayList<>();

        // The attachment screen edits this shared list through Singleton, and the ATTACHMENT_CODE
        // branch of onActivityResult reads it back from there.
        fileModelList = new ArrayList<>();
        Singleton.setTaskAttachmentList(fileModelList);

        // Index 0 is the logged-in user. addMemberInTask relies on that position when it makes the
        // owner an assignee.
        addedMemberList.add(loggedInUserModel);

        // Finds the instance of the TagView
        tagGroup = (TagView) findViewById(R.id.tagGroup);
        tagGroup.setOnTagLongClickListener(new TagView.OnTagLongClickListener() {
            @Override
            public void onTagLongClick(Tag tag, int position) {

            }
        });


        tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {

            }
        });

        // Removes the tapped tag view, then drops every entry in tagList whose name matches the
        // tag's text, ignoring case. The match is by name because the Tag views carry only names.
        tagGroup.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(final TagView view, final Tag tag, final int position) {
                // Remove tag
                view.remove(position);
                String tagName = tag.text;

                for(int i = 0; i< tagList.size(); i++)
                {
                    if(tagList.get(i).getTagName().equalsIgnoreCase(tagName))
                    {
                        tagList.remove(i);
                    }
                }
            }
        });

        edtTaskTitle = (EditText) findViewById(R.id.edtTaskTitle);
        // The title gets focus first because it is the only field the save step rejects when empty
        // with an alert.
        edtTaskTitle.requestFocus();
        edtTaskTitle.setTypeface(EdApplication.HELVETICA_NEUE);

        edtTaskDescription = (EditText) findViewById(R.id.edtTaskDescription);
        edtTaskDescription.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.NORMAL);

        tvAssignToLabel = (TextView) findViewById(R.id.tvAssignToLabel);
        tvAssignToLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvAssignToValue = (TextView) findViewById(R.id.tvAssignToValue);
        // The owner starts as the assignee, so the Assign To text is non-empty and the form can be
        // saved without opening the assignee picker.
        tvAssignToValue.setText(loggedInUserModel.getFullName());
        tvAssignToValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvAssignToLabelLayout = (LinearLayout) findViewById(R.id.tvAssignToLabelLayout);
        tvDueDateLabelLayout = (LinearLayout) findViewById(R.id.tvDueDateLabelLayout);
        tvMemberLabelLayout = (LinearLayout) findViewById(R.id.tvMemberLabelLayout);
        tvTagsLabelLayout = (LinearLayout) findViewById(R.id.tvTagsLabelLayout);
        tvStatusLabelLayout = (LinearLayout) findViewById(R.id.tvStatusLabelLayout);
        tvPriorityLabelLayout = (LinearLayout) findViewById(R.id.tvPriorityLabelLayout);
        tvCheckListLabelLayout = (LinearLayout) findViewById(R.id.tvCheckListLabelLayout);
        tvAttachmentLabelLayout = (LinearLayout) findViewById(R.id.tvAttachmentLabelLayout);

        tvDueDateLabel = (TextView) findViewById(R.id.tvDueDateLabel);
        tvDueDateLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvDueDateValue = (TextView) findViewById(R.id.tvDueDateValue);
        tvDueDateValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvDueTimeValue = (TextView) findViewById(R.id.tvDueTimeValue);
        tvDueTimeValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvMemberLabel = (TextView) findViewById(R.id.tvMemberLabel);
        tvMemberLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvMemberValue = (TextView) findViewById(R.id.tvMemberValue);
        tvMemberValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvTagsLabel = (TextView) findViewById(R.id.tvTagsLabel);
        tvTagsLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvStatusLabel = (TextView) findViewById(R.id.tvStatusLabel);
        tvStatusLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvStatusValue = (TextView) findViewById(R.id.tvStatusValue);
        setTaskStatus(TaskNewStatusItem.NOT_STARTED.getId());
        // Both status and priority keep their current id as an Integer in the view tag. onClick
        // and validateFieldsAndSave cast that tag back to Integer, so the tag must always hold an
        // Integer.
        tvStatusValue.setTag(TaskNewStatusItem.NOT_STARTED.getId());
        tvStatusValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvPriorityLabel = (TextView) findViewById(R.id.tvPriorityLabel);
        tvPriorityLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvPriorityValue = (TextView) findViewById(R.id.tvPriorityValue);
        tvPriorityValue.setText(getString(R.string.PFTaskPriorityNone));
        tvPriorityValue.setTag(PriorityItem.NONE.getId());
        tvPriorityValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvCheckListLabel = (TextView) findViewById(R.id.tvCheckListLabel);
        tvCheckListLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvCheckListValue = (TextView) findViewById(R.id.tvCheckListValue);
        tvCheckListValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvAttachmentLabel = (TextView) findViewById(R.id.tvAttachmentLabel);
        tvAttachmentLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvAttachmentValue = (TextView) findViewById(R.id.tvAttachmentValue);
        tvAttachmentValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvOwnerLabel =(TextView) findViewById(R.id.tvOwnerLabel);
        tvOwnerLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvOwnerValue =(TextView) findViewById(R.id.tvOwnerValue);
        tvOwnerValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvOwnerValue.setText(loggedInUserModel.getFullName());
        tvOwnerValue.setTextColor(getResources().getColor(R.color.darkGrey));
        // The owner is always the logged-in user, so its label is greyed out and disabled.
        tvOwnerValue.setEnabled(false);

        taskNoteLayout = (LinearLayout) findViewById(R.id.noteLayout);
        taskNoteLayout.setOnClickListener(this);

        tvNoteLabel = (TextView) findViewById(R.id.tvNoteLabel);
        tvNoteLabel.setTypeface(EdApplication.HELVETICA_NEUE);

        tvNoteValue =(TextView) findViewById(R.id.tvNoteValue);
        tvNoteValue.setTypeface(EdApplication.HELVETICA_NEUE);

        tvAssignToLabelLayout = (LinearLayout) findViewById(R.id.tvAssignToLabelLayout);
        tvDueDateLabelLayout = (LinearLayout) findViewById(R.id.tvDueDateLabelLayout);
        tvMemberLabelLayout = (LinearLayout) findViewById(R.id.tvMemberLabelLayout);
        tvTagsLabelLayout = (LinearLayout) findViewById(R.id.tvTagsLabelLayout);
        tvStatusLabelLayout = (LinearLayout) findViewById(R.id.tvStatusLabelLayout);
        tvPriorityLabelLayout = (LinearLayout) findViewById(R.id.tvPriorityLabelLayout);
        tvCheckListLabelLayout = (LinearLayout) findViewById(R.id.tvCheckListLabelLayout);
        tvAttachmentLabelLayout = (LinearLayout) findViewById(R.id.tvAttachmentLabelLayout);

        // onClick handles every row. The due-date label and the due-date value both open the date
        // picker, and the time value opens the time picker.
        tvAssignToLabelLayout.setOnClickListener(this);
        tvDueDateLabel.setOnClickListener(this);
        tvCheckListLabelLayout.setOnClickListener(this);
        tvMemberLabelLayout.setOnClickListener(this);
        tvStatusLabelLayout.setOnClickListener(this);
        tvPriorityLabelLayout.setOnClickListener(this);
        tvAttachmentLabelLayout.setOnClickListener(this);
        tvTagsLabelLayout.setOnClickListener(this);
        tvDueDateValue.setOnClickListener(this);
        tvDueTimeValue.setOnClickListener(this);

        loading = (ProgressWheel) findViewById(R.id.loading);

        // Must come after the due date and due time views are bound, because it writes their text.
        setDefaultDueDateAndTime();
    }

    /**
     * Sets the default due moment one hour after the current corrected local time. Calendar.add
     * carries over into the date, so 23:30 becomes 00:30 on the next day. The date goes through a
     * dd-MM-yyyy string so that dateObj holds midnight of that day, while hour and minute keep the
     * time part.
     */
    private void setDefaultDueDateAndTime()
    {
        Date serverDate = TimeMapper.getInstance(ContextHelper.getContext()).
                getAccurateUTCTimeFromDeviceTime(new Date());
        Date userDate = TimeMapper.getInstance(AddTaskActivity.this).
                GetDeviceTZTimeFromUTCTime(serverDate);

        Calendar userCal = Calendar.getInstance();
        userCal.setTime(userDate);
        userCal.add(Calendar.HOUR_OF_DAY,1);
        dayOfMonth = userCal.get(Calendar.DATE);
        hour = userCal.get(Calendar.HOUR_OF_DAY);
        minute = userCal.get(Calendar.MINUTE);

        String displayDate = getDisplayDateString(userCal.getTime());
        dateObj = getDisplayDate(displayDate);
        tvDueDateValue.setText(Utils.formatDate(this, dateObj, DateStyleEnum.StyleType.LONG));
        Date date = getDateByTime(dueYear, dueMonth, dayOfMonth, hour, minute);
        tvDueTimeValue.setText(Utils.formatTime(this, date, TimeStyleEnum.StyleType.SHORT));
    }

    /**
     * Builds a Date in the device time zone from the given fields, with month zero-based. Seconds
     * and milliseconds are not reset, so they keep the current clock's values.
     */
    private Date getDateByTime(int year, int month, int day, int hour, int minute)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        return calendar.getTime();
    }

    /**
     * Handles a tap on a form row. Most rows start a picker screen under their request code and
     * receive its answer in onActivityResult, while the date and time rows open dialogs whose
     * answers arrive in onDateSet and onTimeSet.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.tvAssignToLabelLayout:
            {
                // Clears the shared selection list and sends only the current assignees, so the
                // picker opens with them already chosen.
                SelectionRowAdapter.chatSelectionRowList.clear();
                EwpSession.getSharedInstance().setSelectedTab("");
                int assignedSize = addedMemberList.size();
                ArrayList<TMTaskMemberModel> selectedList = new ArrayList<>();

                for(int i = 0; i< assignedSize; i++)
                {
                    if(addedMemberList.get(i).isAssigned())
                    {
                        selectedList.add(addedMemberList.get(i));
                    }
                }

                Intent intent = new Intent(this, TaskSelectMemberActivity.class);
                intent.putExtra("OperationType",Commons.Add);
                intent.putExtra("MemberType", Commons.AssignTo);
                intent.putExtra("MemberList",selectedList);
                // The request code 2 equals ASSIGNEE_CODE, so the answer is handled by
                // assigneeResult.
                startActivityForResult(intent,2);
            }
            break;
            case R.id.tvDueDateLabel:
            case R.id.tvDueDateValue:
            {
                openDatePicker();
            }
            break;
            case R.id.tvDueTimeValue:
            {
                openTimePicker();
            }
            break;
            case R.id.tvMemberLabelLayout:
            {
                EwpSession.getSharedInstance().setSelectedTab("");
                // Plain members are sent as MemberList. The ids of assignees and the owner go into
                // the static selectedAssigneeList instead: memberId for employees and entityId for
                // other entities. This way the picker knows them without offering them as members.
                TaskSelectMemberActivity.selectedAssigneeList.clear();
                int selectedSize = addedMemberList.size();
                ArrayList<TMTaskMemberModel> memberList= new ArrayList<>();

                for(int i = 0; i< selectedSize; i++)
                {
                    if(!addedMemberList.get(i).isAssigned() && !addedMemberList.get(i).isOwner())
                    {
                        memberList.add(addedMemberList.get(i));
                    }
                    else
                    {
                        if (addedMemberList.get(i).getMemberType() == EDEntityType.EMPLOYEE.getId()) {
                            TaskSelectMemberActivity.selectedAssigneeList.add(addedMemberList.get(i).getMemberId().toString());
                        } else {
                            TaskSelectMemberActivity.selectedAssigneeList.add(addedMemberList.get(i).getEntityId().toString());
                        }
                    }
                }

                SelectionRowAdapter.chatSelectionRowList.clear();
                Intent intent = new Intent(this, TaskSelectMemberActivity.class);
                intent.putExtra("OperationType",Commons.Add);
                intent.putExtra("MemberType","Member");
                intent.putExtra("MemberList",memberList);
                startActivityForResult(intent, ASSIGNEE_CODE);
            }
            break;
            case R.id.tvStatusLabelLayout:
            {
                listType = "Status";
                // The tag holds the current id so the picker can mark it as selected, and the
                // chosen id comes back as ItemId.
                int id1 = (Integer) tvStatusValue.getTag();
                openSelection(STATUS_CODE, id1, listType);
            }
            break;
            case R.id.tvPriorityLabelLayout:
            {
                listType = "Priority";
                int id1 = (Integer) tvPriorityValue.getTag();
                openSelection(PRIORITY_CODE, id1, listType);
            }
            break;
            case R.id.tvCheckListLabelLayout:
            {
                Intent intent = new Intent(this, TaskChecklistDraggableActivity.class);
                intent.putExtra("OperationType",Commons.Add);
                // The task has no id yet because it has not been saved, so an empty TaskId is
                // passed and the checklist travels in the intent.
                intent.putExtra("TaskId","");
                intent.putExtra("Checklist", checkLists);
                startActivityForResult(intent, CHECKLIST_CODE);
            }
            break;
            case R.id.tvAttachmentLabelLayout:
            {
                // Ignores a second tap within one second, so the attachment screen is not started
                // twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, TaskAttachmentActivity.class);
                intent.putExtra("TaskId","");
                intent.putExtra("isOwner",false);
                // The cast picks the Serializable overload of putExtra for the current attachment
                // list.
                intent.putExtra("AttachedItems",(Serializable)fileModelList);
                startActivityForResult(intent, ATTACHMENT_CODE);
            }
            break;
            case R.id.tvTagsLabelLayout:
            {
                Intent intent = new Intent(this, TaskTagActivity.class);
                intent.putExtra("SelectedTags", tagList);
                startActivityForResult(intent, TAGS_CODE);
            }
            break;
            case R.id.noteLayout:
            {
                Intent intent = new Intent(this, TaskAddUpdateNoteActivity.class);
                // Notes are edited as a list in the note screen and returned under the same
                // noteList key.
                intent.putExtra("OperationType","ADD");
                intent.putExtra("TaskId","");
                intent.putExtra("noteList",noteModelList);
                startActivityForResult(intent,NOTE_CODE);
            }
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_chat_add_room, menu);
        menu.findItem(R.id.add_contact_done);
        return true;
    }

    /**
     * Home hides the keyboard and closes the screen without saving. Done is ignored within 1500 ms
     * of the last accepted tap; otherwise it hides the keyboard and starts the save. Both cases
     * then fall through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
            {
                Utils.hideKeyboard(this);
                finish();
            }
            break;
            case R.id.add_contact_done:
            {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return true;
                }
                Utils.hideKeyboard(this);
                mLastClickTime = SystemClock.elapsedRealtime();
                addTask();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the trimmed title and description. The assignee check uses the Assign To label, which
     * is empty when nobody is assigned.
     */
    private void addTask()
    {
        String subject = edtTaskTitle.getText().toString().trim();
        String description = edtTaskDescription.getText().toString().trim();
        String assignTo = tvAssignToValue.getText().toString();
        validateFieldsAndSave(subject, assignTo, description);
    }

    /**
     * Checks the inputs in order. When both title and assignee are empty, nothing happens. An
     * empty title shows an alert, and an empty assignee again does nothing. A due moment before
     * now shows the due-date alert. Only when every check passes does it build the TMTaskModel
     * from the working lists and send it.
     */
    public void validateFieldsAndSave( String subject, String assignTo, String description)
    {
        // Joins the midnight date in dateObj with the picked hour and minute into one due string.
        // isDueDateTimeValid parses that string with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS.
        String mDueDateTime = com.pelnevio.platform.utils.Utils.getCustomDateTimeStringNewTask(dateObj,minute,hour);
        if (TextUtils.isEmpty(subject) && TextUtils.isEmpty(assignTo))
        {

        }
        else if(TextUtils.isEmpty(subject))
        {
            ValidationAlertDialog(getResources().getString(R.string.ChatGroupNameRequired));
        }
        else if(TextUtils.isEmpty(assignTo))
        {

        }
        else if(!isDueDateTimeValid(mDueDateTime))
        {
            ValidationAlertDialog(getResources().getString(R.string.PFTaskDueDateTimeValid2And));
        }
        else
        {
            model = new TMTaskModel();
            // The checklist sort order is renumbered by TMTaskCheckListItemModel before it is
            // attached.
            model.setTaskCheckListItem(TMTaskCheckListItemModel.rearrangeCheckListItemSortOrder(checkLists));
            model.setTaskTagDetail(getTagDetailModel(tagList));
            model.setTitle(subject);
            model.setDescription(description);
            model.setDueDate(mDueDateTime);
            model.setTaskPriority((Integer) tvPriorityValue.getTag());
            model.setTaskStatus((Integer) tvStatusValue.getTag());
            model.setOpType(DatabaseOperationType.ADD);
            model.setAttachmentList(fileModelList);

            // UUID.fromString throws for a message id that is not a valid UUID, which aborts the
            // save at this step.
            if(!TextUtils.isEmpty(messageId))
                model.setChatMessageId(UUID.fromString(messageId));

            // A new list is passed in, but getMemberList still updates the owner and empId fields
            // on the shared entries themselves.
            ArrayList<TMTaskMemberModel> member =  new ArrayList<>();
            member.addAll(addedMemberList);
            ArrayList<TMTaskMemberModel> memberModelList = (ArrayList) getMemberList(member, Commons.Add);
            model.setTaskMemberList(memberModelList);
            // getTaskNote marks each note for ADD in place and returns the same list.
            model.setTaskNoteList(getTaskNote(noteModelList));

            try
            {
                // Send the new task to the server when a network is available
                showLoading();
                // The wheel is shown before the network check so that touches are blocked at once.
                // Every path that does not reach the server hides it again here, and onSuccess or
                // onFailure hides it after a request.
                TaskEDService service = new TaskEDService();
                Utils.hideSoftKeyboardWithoutReq(this, this.getCurrentFocus());
                if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                {
                    com.pelnevio.platform.utils.Utils.logOperationStartTime("Add Task Service");
                    // Passing this activity as the callback routes the server reply to onSuccess
                    // or onFailure.
                    service.addOrUpdateTask(model, EDEntityType.NEW_TASK, true, this);
                }
                else
                {
                    hideLoading();
                    alertDialog("", getResources().getString(R.string.ServerNoNetworkConnectionMob), false);
                }
            }
            catch (Exception exp)
            {
                hideLoading();
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "AddTaskActivity: validateFieldsAndSave: Exception: " + EwpException.toString(exp.getStackTrace()));
            }
        }
    }

    /**
     * Returns true when the due string, parsed in the device time zone, is at or after the time
     * that TimeMapper's getAccurateUTCTimeFromDeviceTime returns, cut down to the whole minute.
     * For example, a current time of 10:15:42 becomes 10:15:00, so a due time of 10:15 still
     * passes. A parse error, or a null time from TimeMapper that makes the comparison throw, is
     * logged and gives false, which shows the due-date alert.
     */
    private boolean isDueDateTimeValid(String dueDateTime)
    {
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date dueDataTime = simpleDateFormat.parse(dueDateTime);
            Date date = new Date();
            TimeMapper tm = TimeMapper.getInstance(ContextHelper.getContext());
            date = tm.getAccurateUTCTimeFromDeviceTime(date);

            if (date !=null) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTime(date);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                date = cal.getTime();
            }

            if (dueDataTime.after(date) || dueDataTime.equals(date)) {
                return true;
            } else {
                return false;
            }
        }
        catch (Exception exp)
        {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "AddTaskActivity: isDueDateTimeValid: Exception: " + EwpException.toString(exp.getStackTrace()));
        }

        return false;
    }

    /**
     * Shows a message that can be closed only with OK. The button typeface is set after show
     * because getButton returns null until the dialog has been shown.
     */
    public void ValidationAlertDialog(String message)
    {

        SpannableString spannableMessage = Utils.actionBarTitle(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spannableMessage).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Turns each selected tag into a detail entry marked for ADD, copying the tag's entity id as
     * the tag id along with its name, in list order.
     */
    private ArrayList<TMTaskDetailTagModel> getTagDetailModel(ArrayList<TMTaskTagModel> tagModelList)
    {
        ArrayList<TMTaskDetailTagModel> taskDetailTagModels = new ArrayList<>();

        for (int i = 0; i<tagModelList.size(); i++)
        {
            TMTaskDetailTagModel tag = new TMTaskDetailTagModel();
            tag.setTagId(tagModelList.get(i).getEntityId());
            tag.setOpType(DatabaseOperationType.ADD);
            tag.setTagName(tagModelList.get(i).getTagName());
            taskDetailTagModels.add(tag);
        }
        return taskDetailTagModels;
    }

    /**
     * Marks every note for ADD in place and returns the same list object.
     */
    private ArrayList<TMTaskNoteModel> getTaskNote(ArrayList<TMTaskNoteModel> taskNoteModels)
    {
        for (int i = 0; i<taskNoteModels.size(); i++)
        {
           taskNoteModels.get(i).setOpType(DatabaseOperationType.ADD);
        }
        return taskNoteModels;
    }

    /**
     * Keeps the built dialog in the alertDialog field. The dialog cannot be closed by touching
     * outside it or pressing back, only with OK, and the button typeface is set after show.
     */
    private void alertDialog(String title, String message, final boolean isCancelable)
    {
        SpannableString spannableMessage = Utils.actionBarTitle(message);
        SpannableString spannabledTitle = Utils.actionBarTitle(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(spannabledTitle);
        builder.setMessage(spannableMessage).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Opens the date dialog on the last chosen date, with month zero-based. Days before today's
     * corrected local date cannot be chosen, and the years offered run from the current year to 25
     * years later.
     */
    private void openDatePicker()
    {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                year, month, day);
        Date serverDate = TimeMapper.getInstance(ContextHelper.getContext()).
                getAccurateUTCTimeFromDeviceTime(new Date());
        Date userDate = TimeMapper.getInstance(AddTaskActivity.this).
                GetDeviceTZTimeFromUTCTime(serverDate);

        Calendar mycal = Calendar.getInstance();
        mycal.setTime(userDate);
        int endDate = mycal.get(Calendar.YEAR);
        datePickerDialog.setMinDate(mycal);
        datePickerDialog.setYearRange(endDate, endDate+25);
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Builds a day-month-year string, adding 1 because the picker's month is zero-based. For
     * example, day 5 of month index 2 gives "5-3-" followed by the year. getDisplayDate parses
     * this string into midnight of that day. If parsing fails, dateObj becomes null and the label
     * formatting throws, and the exception is caught and logged.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        Date dueDate;
        try
        {
            dueDate = getDisplayDate(date);
            this.year= year;
            this.month = monthOfYear;
            this.day = dayOfMonth;

            dateObj = dueDate;
            // A picked date is shown in MEDIUM style, while the default set in
            // setDefaultDueDateAndTime uses LONG.
            String dueDateString  = Utils.formatDate(this, dueDate, DateStyleEnum.StyleType.MEDIUM);
            tvDueDateValue.setText(dueDateString);
        }
        catch (Exception exp)
        {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "AddTaskActivity: onDateSet: Exception: " + EwpException.toString(exp.getStackTrace()));
        }
    }

    /**
     * Parses a dd-MM-yyyy string in the device time zone, using Locale.US so that parsing does not
     * depend on the device language. The default lenient parser also accepts single-digit parts
     * such as "5-3-". On failure it logs the error and returns null.
     */
    private Date getDisplayDate(String selectedDate)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date date = null;
        try
        {
            date = simpleDateFormat.parse(selectedDate);
        }
        catch (Exception exp)
        {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "AddTaskActivity: getDisplayDate: Exception: " + EwpException.toString(exp.getStackTrace()));
        }
        return date;
    }

    private String getDisplayDateString(Date date)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return simpleDateFormat.format(date);
    }

    /**
     * Opens the time dialog on the current due hour and minute, in 24-hour mode when the device is
     * set to use it.
     */
    private void openTimePicker()
    {
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                hour, minute, DateFormat.is24HourFormat(this));
        timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
    }

    /**
     * Builds an H:m string such as "9:5" from the picked values and parses it as HH:mm, which
     * gives 09:05 on the parser's base date. That Date is used only to format the label and the
     * tag. The picked hour and minute are then stored for the save.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute)
    {
        StringBuffer inputTime = new StringBuffer();

        inputTime.append(hourOfDay).append(":").append(minute);

        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            Date time = simpleDateFormat.parse(inputTime.toString());
            tvDueTimeValue.setText(Utils.formatTime(this, time, TimeStyleEnum.StyleType.SHORT));
            tvDueTimeValue.setTag(getCustomTimeFormat(time));
            setTimePickerTime(hourOfDay, minute);
        }
        catch (ParseException e)
        {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "AddTaskActivity: onTimeSet: Exception: ParseException: " + EwpException.toString(e.getStackTrace()));
        }
    }

    private void setTimePickerTime(int hourOfDay, int minute)
    {
        hour = hourOfDay;
        this.minute = minute;
    }

    /**
     * Formats the time with the pattern from Utils.getTimeFormat, in Locale.US.
     */
    private String getCustomTimeFormat(Date date)
    {
        String timeFormat = Utils.getTimeFormat(this);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, Locale.US);
        return simpleDateFormat.format(date);
    }

    /**
     * Applies what a picker returned. A result with no intent, such as a plain cancel, is ignored.
     * The result code is not checked, so any returned intent is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        switch (requestCode)
        {
            case STATUS_CODE:
            {
                // When the extra is missing, the defaults are status id 1 and priority id 0.
                int statusId = data.getIntExtra("ItemId", 1);
                setTaskStatus(statusId);
                tvStatusValue.setTag(statusId);
            }
                break;
            case PRIORITY_CODE:
            {
                int priority = data.getIntExtra("ItemId", 0);
                String priorityName = getItemByEnumId(this, "Priority", priority);
                tvPriorityValue.setText(priorityName);
                tvPriorityValue.setTag(priority);
            }
            break;
            case ASSIGNEE_CODE:
            {
                assigneeResult(data);
            }
                break;
            case TAGS_CODE:
            {
                // The returned list replaces tagList completely, and the tag row is redrawn from
                // it.
                tagList = (ArrayList<TMTaskTagModel>) data.getSerializableExtra("SelectedTags");
                showTags(tagList);
            }
                break;
            case CHECKLIST_CODE:
            {
                // Builds the count label. Zero hides the label, one uses the singular resource,
                // and more uses the plural one. For example, 3 items give "3 " followed by the
                // PFTaskItems text.
                checkLists = (ArrayList<TMTaskCheckListItemModel>) data.getSerializableExtra("Checklist");
                int size = checkLists.size();
                String total = size+ " ";

                if(size == 0)
                {
                    tvCheckListValue.setVisibility(View.INVISIBLE);
                }
                else
                {
                    tvCheckListValue.setVisibility(View.VISIBLE);
                    if(size > 1)
                    {
                        total += getResources().getString(R.string.PFTaskItems);
                    }
                    else
                    {
                        total += getResources().getString(R.string.PFTaskItem);
                    }
                    tvCheckListValue.setText(total);
                }
            }
            break;
            case ATTACHMENT_CODE:
            {
                // The attachment screen edits the list shared through Singleton, so the result is
                // read from there rather than from the intent. fileModelList becomes what
                // Utils.removeDeletedAttachment returns. The label shows the count with a plural
                // or singular word, and an empty result clears both lists and the label.
                if(Singleton.getTaskAttachmentList() != null && Singleton.getTaskAttachmentList().size() > 0)
                {
                    fileModelList = Utils.removeDeletedAttachment();

                    if (fileModelList.size() > 1)
                        tvAttachmentValue.setText(fileModelList.size() + " " + getResources().getString(R.string.ChatAttachments));
                    else if (fileModelList.size() == 0) {
                        fileModelList.clear();
                        Singleton.getTaskAttachmentList().clear();
                        tvAttachmentValue.setText("");
                    }
                    else
                        tvAttachmentValue.setText(fileModelList.size() + " " + getResources().getString(R.string.PFTaskAttachment));
                }
                else
                {
                    fileModelList.clear();
                    tvAttachmentValue.setText("");
                }
            }
            break;
            case NOTE_CODE:
            {
                // A missing note list leaves the current notes as they are.
                ArrayList<TMTaskNoteModel> taskNoteModels = (ArrayList<TMTaskNoteModel>) data.getSerializableExtra("noteList");
                if(taskNoteModels != null)
                    setNoteData(taskNoteModels);
            }
            break;

        }
    }

    /**
     * Replaces noteModelList with the returned list. The label shows the count followed by one
     * resource word for more than one note and another for exactly one, and it is blank for none.
     */
    private void setNoteData(ArrayList<TMTaskNoteModel> taskNoteModels)
    {
        if(taskNoteModels != null)
        {
            noteModelList = taskNoteModels;
            if(noteModelList.size() > 1)
                tvNoteValue.setText(noteModelList.size() + " " + getResources().getString(R.string.CommonNote));
            else if(noteModelList.size() == 0)
                tvNoteValue.setText("");
            else
                tvNoteValue.setText(noteModelList.size() + " " + getResources().getString(R.string.CommonTaskNote));
        }
        else
            tvNoteValue.setText("");
    }
    /**
     * Redraws the tag row from scratch. Each tag becomes a deletable, rounded chip in one fixed
     * colour. The entity ids go into TagClass, but only the names reach the Tag views, which is
     * why deletion matches by name.
     */
    private void showTags(List<TMTaskTagModel> list) {
        tagGroup.removeAllViews();

        //obtain list of tags
        final int tagCount = list.size();
        List<TagClass> tagTitleList = new ArrayList<>();
        for (int i = 0; i < tagCount; i++) {
            TagClass tagClass = new TagClass();
            tagClass.setName(list.get(i).getTagName());
            tagClass.setSinif(list.get(i).getEntityId().toString());
            tagClass.setColor("#"+"01ab9b"); //set color
            tagTitleList.add(tagClass);
        }

        final List<Tag> tagViews = new ArrayList<>();

        for (int i = 0; i < tagTitleList.size(); i++) {
            Tag tag = new Tag(tagTitleList.get(i).getName());
            tag.radius = 8f;
            tag.layoutColor = Color.parseColor(tagTitleList.get(i).getColor());
            tag.isDeletable = true;
            tagViews.add(tag);
        }
        tagGroup.addTags(tagViews);
    }

    /**
     * Merges a picker result into addedMemberList. Entries are compared by empId for employees and
     * by entityId for other entities. For Assign To, selected existing entries become assignees
     * and stop being members, while unselected entries flagged as member stay as unassigned
     * members. Entries that are neither selected nor members are dropped, and new selections are
     * appended.
     */
    private void assigneeResult(Intent data)
    {
        ArrayList<TMTaskMemberModel> selectedListItem = (ArrayList<TMTaskMemberModel>) data.getSerializableExtra("MemberList");

        String memberType = data.getStringExtra("MemberType");

        if (Commons.AssignTo.equalsIgnoreCase(memberType))
        {
            ArrayList<TMTaskMemberModel> assignedMember = new ArrayList<>();

            for (int j = 0; j < addedMemberList.size(); j++)
            {
                boolean isSelected;
                if (addedMemberList.get(j).getMemberType() == EDEntityType.EMPLOYEE.getId()) {
                    isSelected = TaskSelectMemberActivity.isContains(selectedListItem, addedMemberList.get(j).getEmpId().toString());
                } else {
                    isSelected = TaskSelectMemberActivity.isContains(selectedListItem, addedMemberList.get(j).getEntityId().toString());
                }

                if (isSelected)
                {
                    TMTaskMemberModel assignee = addedMemberList.get(j);
                    assignee.setAssigned(true);
                    assignee.setMember(false);
                    assignedMember.add(assignee);
                }
                else if(addedMemberList.get(j).isMember())
                {

                    TMTaskMemberModel assignee = addedMemberList.get(j);
                    assignee.setAssigned(false);
                    assignedMember.add(assignee);
                }
            }

            for (int i = 0; i < selectedListItem.size(); i++)
            {
                boolean contains;
                if (selectedListItem.get(i).getMemberType() == EDEntityType.EMPLOYEE.getId())
                {
                    contains = TaskSelectMemberActivity.isContains(assignedMember, selectedListItem.get(i).getEmpId().toString());
                }
                else
                {
                    contains = TaskSelectMemberActivity.isContains(assignedMember, selectedListItem.get(i).getEntityId().toString());
                }

                if (!contains)
                {
                    assignedMember.add(selectedListItem.get(i));
                }
            }

            addedMemberList.clear();
            addedMemberList.addAll(assignedMember);

            // The label is built from the returned list, so it names only returned entries flagged
            // as assigned that are not marked for delete.
            String assignee = getAssigneeString(selectedListItem);
            tvAssignToValue.setText(assignee);

            tvMemberValue.setText(manageMembersOrdering(addedMemberList));
        }
        else
        {
            // For Members, every assignee is kept, an unassigned entry is kept only if it is still
            // selected, and new selections are appended at the end.
            ArrayList<TMTaskMemberModel> memberList = new ArrayList<>();

            for (int i = 0; i < addedMemberList.size(); i++)
            {
                boolean isSelected;

                if (addedMemberList.get(i).getMemberType() == EDEntityType.EMPLOYEE.getId())
                {
                    isSelected = TaskSelectMemberActivity.isContains(selectedListItem, addedMemberList.get(i).getEmpId().toString());
                }
                else
                {
                    isSelected = TaskSelectMemberActivity.isContains(selectedListItem, addedMemberList.get(i).getEntityId().toString());
                }

                if (isSelected && !addedMemberList.get(i).isAssigned())
                {
                    memberList.add(addedMemberList.get(i));
                }
                else if (addedMemberList.get(i).isAssigned())
                {
                    memberList.add(addedMemberList.get(i));
                }
            }

            for (int i = 0; i < selectedListItem.size(); i++)
            {
                boolean isContain;

                if (selectedListItem.get(i).getMemberType() == EDEntityType.EMPLOYEE.getId())
                {
                    isContain = TaskSelectMemberActivity.isContains(memberList, selectedListItem.get(i).getEmpId().toString());
                }
                else
                {
                    isContain = TaskSelectMemberActivity.isContains(memberList, selectedListItem.get(i).getEntityId().toString());
                }

                if (!isContain)
                {
                    memberList.add(selectedListItem.get(i));
                }
            }

            addedMemberList.clear();
            addedMemberList.addAll(memberList);

            String memberString = manageMembersOrdering(addedMemberList);
            tvMemberValue.setText(memberString);
        }
    }

    /**
     * Keeps the members label in a stable order across picks, using the id list saved in
     * tvMemberValue's tag. When both the saved list and the model list have more than one entry,
     * matching entries come first in the saved order. Every entry is then appended unless both its
     * empId and entityId are in the saved list. Repeated ids collapse in getMemberString, which
     * keeps the first position. Either way, the new key order is saved back into the tag.
     */
    private String manageMembersOrdering(ArrayList<TMTaskMemberModel> memberModels)
    {
        ArrayList<String> memberList;
        if (tvMemberValue.getTag() != null)
        {
            // The saved list is copied, so clearing it below does not change the list object held
            // in the tag.
            memberList = new ArrayList<>((ArrayList) tvMemberValue.getTag());
        }
        else
        {
            memberList = new ArrayList<>();
        }

        LinkedHashMap<String, String> memberMap;

        if (memberList.size() > 1 && memberModels.size() > 1)
        {
            ArrayList<TMTaskMemberModel> orderedList = new ArrayList<>();

            for (int row = 0; row < memberList.size(); row++)
            {
                String tagId = memberList.get(row);
                for(int rowKey = 0; rowKey<memberModels.size(); rowKey++)
                {
                    if (tagId.equalsIgnoreCase(memberModels.get(rowKey).getEmpId().toString()) || tagId.equalsIgnoreCase(memberModels.get(rowKey).getEntityId().toString()))
                    {
                        orderedList.add(memberModels.get(rowKey));
                        break;
                    }
                }
            }

            for (int row = 0; row < memberModels.size(); row++)
            {
                if (!memberList.contains(memberModels.get(row).getEmpId().toString()) || !memberList.contains(memberModels.get(row).getEntityId().toString()))
                {
                    orderedList.add(memberModels.get(row));
                }
            }

            memberMap = getMemberString(orderedList);
            memberList.clear();
            memberList.addAll(memberMap.keySet());
            tvMemberValue.setTag(memberList);
            return TextUtils.join(", ", memberMap.values());


        }
        else
        {
            memberMap = getMemberString(memberModels);
            memberList.clear();
            memberList.addAll(memberMap.keySet());
            tvMemberValue.setTag(memberList);
            return TextUtils.join(", ", memberMap.values());
        }
    }

    /**
     * Attaches the people passed with the launching intent. Existing entries, which are only the
     * owner when called from onCreate, are reset to unassigned members. Incoming entries are
     * appended unless their id is already present. If any incoming employee has the session
     * employee id, entry 0, the owner, is made the assignee.
     */
    public void addMemberInTask(Intent data)
    {
        boolean contains;
        ArrayList<TMTaskMemberModel> memberModels = (ArrayList<TMTaskMemberModel>) data.getSerializableExtra("MemberList");
        ArrayList<TMTaskMemberModel> members = new ArrayList<>();

        for (int j = 0; j < addedMemberList.size(); j++) {
            TMTaskMemberModel member = addedMemberList.get(j);
            member.setAssigned(false);
            member.setMember(true);
            members.add(member);
        }

        boolean isOwner = false;
        for (int i = 0; i < memberModels.size(); i++)
        {
            if (memberModels.get(i).getMemberType() == EDEntityType.EMPLOYEE.getId())
            {
                contains = TaskSelectMemberActivity.isContains(members, memberModels.get(i).getEmpId().toString());
                if (memberModels.get(i).getEmpId().toString().equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID()))
                {
                    isOwner = true;
                }
            }
            else
            {
                contains = TaskSelectMemberActivity.isContains(members, memberModels.get(i).getEntityId().toString());
            }

            if (!contains)
            {
                members.add(memberModels.get(i));

            }
            if(isOwner)
            {
                members.get(0).setAssigned(true);
                members.get(0).setMember(false);
            }
        }

        addedMemberList.clear();
        addedMemberList.addAll(members);
        tvAssignToValue.setText(getAssigneeString(addedMemberList));

        LinkedHashMap map = getMemberString(addedMemberList);
        tvMemberValue.setText(TextUtils.join(", ", map.values()));
    }

    /**
     * Starts the status or priority picker with the current id. The chosen id comes back as ItemId
     * under the same request code.
     */
    private void openSelection(int requestCode, int position, String listType) {
        Intent intent = new Intent(mContext, AddStatusOrPriorityActivity.class);
        intent.putExtra("LIST_TYPE", listType);
        intent.putExtra("SELECTED_ITEM", position);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returning true consumes every touch while the wheel is showing, so the form cannot change or
     * be submitted again while a request is in progress.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(loading != null)
        {
            if (loading.isShown())
                return true;
            else
                return super.dispatchTouchEvent(ev);
        }else
            return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles only the "task_add" reply, but hides the wheel for every reply. The response is a
     * JSON array string of sync transactions. These are applied to the local database, and then
     * each PFThumbnail operation's file is moved into the task directory under its
     * DocumentFileName. A JSON or platform error is logged and the screen still closes, but
     * without setting a result.
     */
    @Override
    public void onSuccess(String s, Object o)
    {
        Log.i("AddTask", "onSuccess, name=" + s + " response=" + o);


        if ("task_add".equalsIgnoreCase(s))
        {
            try
            {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "New task is created");
                // Apply the server result to the local database and move uploaded thumbnails into place
                final String response = (String) o;
                List<SyncTransaction> transaction = SyncTransaction.parseJson(new JSONArray(response));
                SyncService syncService = new SyncService();
                syncService.syncOnlineOpsResultWithLocal(transaction);
                List<SyncOp> syncOpList = new ArrayList<>();

                for(int i = 0; i< transaction.size(); i++)
                {
                    SyncTransaction model = transaction.get(i);
                    List<SyncOp> list = model.getSyncOpList();
                    for(int j = 0; j<list.size(); j++)
                    {
                        if(list.get(j).getTableName().equalsIgnoreCase("PFThumbnail"))
                            syncOpList.add(list.get(j));
                    }
                }

                for(int row = 0; row<syncOpList.size(); row++)
                {
                    SyncOp fileEntity = syncOpList.get(row);
                    // The source path is looked up by the lowercased primary key, so paths must be
                    // stored in taskAttachmentFilePath under lowercase keys. The map is cleared
                    // once every file has been handled.
                    Utils.moveImageToTargetDirectory(Utils.DIR_TASK, Utils.taskAttachmentFilePath.get(fileEntity.getPkValue().toLowerCase())
                            , fileEntity.getColumnValues().get("DocumentFileName"), fileEntity.getPkValue());
                }
                Utils.taskAttachmentFilePath.clear();

                // A task made from the task screen returns code 1 with ResultType. A task made
                // from a chat message returns code 4 with MessageId, so the caller can tell the
                // two cases apart.
                if(TextUtils.isEmpty(messageId))
                {
                    Intent intent = new Intent();
                    intent.putExtra("ResultType", s);
                    setResult(1, intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putExtra("MessageId", messageId);
                    setResult(4, intent);
                }

                finish();
            }
            catch (EwpException e)
            {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "AddTaskActivity: onSuccess: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
                finish();
            }
            catch (JSONException e)
            {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "AddTaskActivity: onSuccess: Exception: JSONException: " + EwpException.toString(e.getStackTrace()));
                finish();
            }
        }
        hideLoading();
    }

    /**
     * Hides the wheel and clears Utils.ScreenName. Only EwpException payloads produce a message,
     * using the text from ReportingError.checkResponse. For the two invalid-token answers no
     * dialog is shown here, and an empty message shows nothing. The dialog is posted to the UI
     * thread.
     */
    @Override
    public void onFailure(String s, Object o)
    {
        hideLoading();
        Utils.ScreenName = "";
        if (o instanceof EwpException) {
            EwpException exception = (EwpException) o;
            ReportingError mReportingError = new ReportingError(this);
            final String finalStrMessage = mReportingError.checkResponse(exception);
            if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) || "INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {

            } else {
                // Show the error message
                AddTaskActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals(""))
                        {
                            Utils.alertDialog(AddTaskActivity.this,"",Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateProgress(String s, String s1, int i) {
    }

    /**
     * Cancelling either picker keeps the previous date or time, so the cancel callbacks and the
     * progress callback need no action.
     */
    @Override
    public void onDateCancel() {

    }

    @Override
    public void onTimeCancel() {

    }

    /**
     * Posts to the UI thread so that it can be called from any thread. The check for a wheel
     * already showing avoids setting visibility again.
     */
    private void showLoading()
    {
        AddTaskActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loading != null) {
                    if (!loading.isShown()) {
                        loading.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sets the badge colour and text for each of the four known status ids. Any other id leaves
     * the badge unchanged.
     */
    private void setTaskStatus(int statusId)
    {
        if(statusId == TaskNewStatusItem.NOT_STARTED.getId())
        {
            int color =  mContext.getResources().getColor(R.color.color_task_status_yellow);
            setStatusBackground(tvStatusValue, color);
            tvStatusValue.setText(mContext.getString(R.string.PFTaskNotStarted));
        }
        else if(statusId == TaskNewStatusItem.IN_PROCESS.getId())
        {
            int color =  mContext.getResources().getColor(R.color.color_task_status_blue);
            setStatusBackground(tvStatusValue, color);
            tvStatusValue.setText(mContext.getString(R.string.PFTaskInProgress));
        }
        else if(statusId == TaskNewStatusItem.ON_HOLD.getId())
        {
            int color =  mContext.getResources().getColor(R.color.color_task_status_orange);
            setStatusBackground(tvStatusValue, color);
            tvStatusValue.setText(mContext.getString(R.string.PFTaskOnHold));
        }
        else if(statusId == TaskNewStatusItem.COMPLETED.getId())
        {
            int color =  mContext.getResources().getColor(R.color.color_task_status_green);
            setStatusBackground(tvStatusValue, color);
            tvStatusValue.setText(mContext.getString(R.string.PFTaskCompleted));
        }
    }

    /**
     * Expects the view's background to be a LayerDrawable with a GradientDrawable layer whose id
     * is shape_id. Any other background makes the cast throw. The fill and the border get the same
     * colour, with the border width computed in onCreate.
     */
    private void setStatusBackground(TextView textView, int color)
    {
        LayerDrawable layerDrawable = (LayerDrawable) textView.getBackground();
        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id);
        shape.setColor(color);
        shape.setStroke(strokeWidth, color);
    }

    /**
     * Posts to the UI thread so that the callbacks and the catch blocks in validateFieldsAndSave
     * can call it directly.
     */
    private void hideLoading()
    {
        AddTaskActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loading != null)
                    loading.setVisibility(View.GONE);
            }
        });
    }
}
