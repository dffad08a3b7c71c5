/*
 * Shows a screen of on/off switches, one per notification event, for the signed-in employee and
 * for the notification channel given by the "type" intent extra. On creation it binds and styles
 * the views, loads the employee's current event subscriptions into the switches, and only then
 * attaches itself as their listener. Each user toggle writes one subscription through
 * EDEventSubscriptionDataService and then starts a forced sync through SyncHelperNew. A failed
 * write, or a downtime record in the session, puts the switch back. The activity also registers as
 * an observer of the EDEventSubscription table, and updateUI reloads every switch under the
 * isApplyingPreferences flag so that a reload is not treated as a user toggle.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.SwitchButton;
import com.pelnevio.employeedirectory.common.EDEventSubscriptionDataService;
import com.pelnevio.employeedirectory.common.EDNotificationEventNumber;
import com.pelnevio.employeedirectory.common.EDPreferences;
import com.pelnevio.employeedirectory.employee.Employee;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.userpreference.NotificationTypePreferenceEnum;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Allows employee to select the type of notifications/email-updates he/she wants to receive.
 */
public class SetpreferenceActivity extends BaseAppCompatActivity implements
		CompoundButton.OnCheckedChangeListener, UpdateUICallback {

	/**
	 * Thirty switches, each found in bindViews by an id spelled like its field. onCheckedChanged
	 * maps most of these ids to one EDNotificationEventNumber, and
	 * showDowntimeDialogAndResetCheckbox has a matching case for each of those, so a new toggle
	 * needs an entry in both switch statements as well as in bindViews, setSwitchListener and
	 * setPreferenceValues.
	 */
	private SwitchButton swbtnStatusMyfab, swbtnStatusMyDepart,
			swbtnStatusMyLocation, swbtnStatusMyteam, swbtnProfileMyFab,
			swbtnProfileMyDepartment, swbtnProfileMyLocation,
			swbtnProfielMyTeams, swbtnAnRMyDepart, swbtnAnRMylocation,
			swbtnAnRMyTeams, swbtnMyFabHasBday, swbtnImAssignedAsMngr,
			swbtnNewChatMsg, swbtnDMPreferenceSharedWithMe,
			swbtnDMPreferenceDocumentUpdate, swbtnDMPreferenceDocumentDeleted,
			swbtnDMPreferenceDocUnsharedWithMe,
			swbtnMentionedinchat, swbtnImAddedToChatRoom,
			swbtnChatThreadNameUpdated, swbtnNewPostToMe,
			swbtnSomeOneLikesMyPost, swbtnMyTaskDueTomorrow,
			swbtnMyTaskDueToday, swbtnTaskAssignToSomeOne, swbtnReassignATask,
			swbtnOverdueTask, swbtnCompletedTask, swbtnDeletedTask;

	/**
	 * Labels and section headings for the switches. They are only looked up and given a typeface
	 * in bindViews and are not read or changed anywhere else in this class.
	 */
	private TextView tvProfileUpdates, tvProfileMyFab, tvProfileMyDepartment,
			tvProfileMyLocation, tvProfileMyTeams, tvAddRemoveEmployee,
			tvAnRemyDepartment, tvAnRMyLocation, tvAnRMyTeams, tvMyFabHasBday,
			tvImAssignedAsMngr, tvChat, tvNewChatMsg,
			tvDMPreferenceSharedWithMe, tvMentionedinchat, tvImAddedToChatRoom,
			tvChatThreadNameUpdated, tvDirectory, tvTasks, tvCalendar,
			tvDocuments, tvDMPreferenceDocUnsharedWithMe,
			tvDMPreferenceDocumentDeleted, tvDMPreferenceDocumentUpdate,
			tvMyTaskDueToday, tvMyTaskDueTomorrow, tvTaskAssignToSomeOne,
			tvReassignATask, tvOverdueTask, tvCompletedTask, tvDeletedTask,
			tvNewPostToMe, tvSomeOneLikesMyPost, tvColunRE, tvColunPU,
			tvActivityStream;

	/**
	 * Created in setPreferenceValues, which runs again on every updateUI, so onCheckedChanged
	 * always writes through the instance from the most recent load.
	 */
	EDEventSubscriptionDataService edEventSubscriptionDataService;
	EmployeeDataService employeeDataService;
	/**
	 * Resolved from the session user id. Its entity id is the subscriber key for the load in
	 * setPreferenceValues and for every write in onCheckedChanged.
	 */
	Employee employee;

	/**
	 * Replaced on each load and read only to set the switches. Writes in onCheckedChanged go
	 * straight to the data service and leave this map as it was, so it reflects the last load, not
	 * the current switch states.
	 */
	HashMap<EDNotificationEventNumber, Boolean> preferenceItemsMap;
	/**
	 * The same object as this. It is passed as the dialog context in
	 * showDowntimeDialogAndResetCheckbox.
	 */
	Context mContext;
	/**
	 * True while switch states are set from code, so onCheckedChanged does not handle them.
	 */
	private boolean isApplyingPreferences = false;

	EDPreferences edPreferences;
	/**
	 * Represents the type of notification employee wants to receive.
	 */
	int notificationType = 0;

	/**
	 * Built in onCreate and handed to DatabaseObserverInfo. Together with opTypeList it names the
	 * one table, EDEventSubscription, and the three operation kinds this activity is registered to
	 * hear about.
	 */
	private ArrayList<String> tableNameList = null;
	private ArrayList<String> opTypeList = null;// insert,update,delete

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpreferences);
        Utils.activity = this;
        // On API level 19 a status bar background view is tinted with colorPrimaryDark. On every
        // other level that view is hidden instead.
        if(Build.VERSION.SDK_INT==19){
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        }else{
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
		mContext = this;

		// With no "type" extra, getIntExtra returns the default 1. If getIntent returns null,
		// notificationType keeps its field value 0. The resulting value is passed unchanged to
		// every subscription read and write.
		Intent intent = getIntent();
		if (intent != null) {
			notificationType = intent.getIntExtra("type", 1);
		}
		// Show the Up button in the action bar.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A title is set only when notificationType equals the PUSH or EMAIL id. Any other value
		// leaves whatever title the action bar already has.
		if (notificationType == NotificationTypePreferenceEnum.PUSH.getId()) {
			getSupportActionBar().setTitle(
					Utils.actionBarTitle(getResources().getString(
							R.string.PFNotificationsPushNotification)));
		} else if (notificationType == NotificationTypePreferenceEnum.EMAIL
				.getId()) {
			getSupportActionBar().setTitle(
					Utils.actionBarTitle(getResources().getString(
							R.string.PFNotificationEmailNotification)));
		}
		// Order matters here. bindViews must run first, because the next two calls dereference the
		// switch fields. setPreferenceValues runs before setSwitchListener, so its setChecked
		// calls reach no listener and do not write back or sync. isApplyingPreferences is still
		// false at this point, so this ordering is the only thing that keeps the initial load from
		// counting as user toggles.
		edPreferences = new EDPreferences();
		bindViews();
		setPreferenceValues();
		setSwitchListener();
		// Registering this activity for observer notification

		tableNameList = new ArrayList<String>();
		opTypeList = new ArrayList<String>();
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");
		tableNameList.add("EDEventSubscription");
		// The registration names this activity, its class name and SyncTriggerType.POST. If it
		// throws, the error is only printed and onCreate carries on, so the screen still works but
		// updateUI will not be driven by table changes.
		try {
			Notifier.register(new DatabaseObserverInfo(this, tableNameList,
					opTypeList, false, getClass().getName(),
					SyncTriggerType.POST));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The Up button closes the activity with finish(). Every item, Up included, still goes on to
	 * the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Attaches this activity to all thirty switch fields. It must run after bindViews, since each
	 * field is dereferenced here.
	 */
	private void setSwitchListener() {

		swbtnStatusMyfab.setOnCheckedChangeListener(this);
		swbtnStatusMyDepart.setOnCheckedChangeListener(this);
		swbtnStatusMyLocation.setOnCheckedChangeListener(this);
		swbtnStatusMyteam.setOnCheckedChangeListener(this);
		swbtnProfileMyFab.setOnCheckedChangeListener(this);
		swbtnProfileMyDepartment.setOnCheckedChangeListener(this);
		swbtnProfileMyLocation.setOnCheckedChangeListener(this);
		swbtnProfielMyTeams.setOnCheckedChangeListener(this);
		swbtnAnRMyDepart.setOnCheckedChangeListener(this);
		swbtnAnRMylocation.setOnCheckedChangeListener(this);
		swbtnAnRMyTeams.setOnCheckedChangeListener(this);
		swbtnMyFabHasBday.setOnCheckedChangeListener(this);
		swbtnImAssignedAsMngr.setOnCheckedChangeListener(this);
		swbtnNewChatMsg.setOnCheckedChangeListener(this);
		swbtnMentionedinchat.setOnCheckedChangeListener(this);
		swbtnImAddedToChatRoom.setOnCheckedChangeListener(this);
		swbtnChatThreadNameUpdated.setOnCheckedChangeListener(this);
		swbtnNewPostToMe.setOnCheckedChangeListener(this);
		swbtnSomeOneLikesMyPost.setOnCheckedChangeListener(this);
		swbtnMyTaskDueTomorrow.setOnCheckedChangeListener(this);
		swbtnMyTaskDueToday.setOnCheckedChangeListener(this);
		swbtnTaskAssignToSomeOne.setOnCheckedChangeListener(this);
		swbtnReassignATask.setOnCheckedChangeListener(this);
		swbtnOverdueTask.setOnCheckedChangeListener(this);
		swbtnCompletedTask.setOnCheckedChangeListener(this);
		swbtnDeletedTask.setOnCheckedChangeListener(this);
		swbtnDMPreferenceSharedWithMe.setOnCheckedChangeListener(this);
		swbtnDMPreferenceDocumentUpdate.setOnCheckedChangeListener(this);
		swbtnDMPreferenceDocumentDeleted.setOnCheckedChangeListener(this);
		swbtnDMPreferenceDocUnsharedWithMe.setOnCheckedChangeListener(this);

	}

	/**
	 * Looks up every switch and label by its resource id and sets fonts. tvColunRE and tvColunPU
	 * get the plain EdApplication.HELVETICA_NEUE face, and each of the other thirty-four labels
	 * bound here gets the bold style of the same face.
	 */
	private void bindViews() {

		swbtnStatusMyfab = (SwitchButton) findViewById(R.id.swbtnStatusMyfab);

		swbtnStatusMyDepart = (SwitchButton) findViewById(R.id.swbtnStatusMyDepart);
		swbtnStatusMyLocation = (SwitchButton) findViewById(R.id.swbtnStatusMyLocation);
		swbtnStatusMyteam = (SwitchButton) findViewById(R.id.swbtnStatusMyteam);
		swbtnProfileMyFab = (SwitchButton) findViewById(R.id.swbtnProfileMyFab);
		swbtnProfileMyDepartment = (SwitchButton) findViewById(R.id.swbtnProfileMyDepartment);
		swbtnProfileMyLocation = (SwitchButton) findViewById(R.id.swbtnProfileMyLocation);
		swbtnProfielMyTeams = (SwitchButton) findViewById(R.id.swbtnProfielMyTeams);
		swbtnAnRMyDepart = (SwitchButton) findViewById(R.id.swbtnAnRMyDepart);
		swbtnAnRMylocation = (SwitchButton) findViewById(R.id.swbtnAnRMylocation);
		swbtnAnRMyTeams = (SwitchButton) findViewById(R.id.swbtnAnRMyTeams);
		swbtnMyFabHasBday = (SwitchButton) findViewById(R.id.swbtnMyFabHasBday);
		swbtnImAssignedAsMngr = (SwitchButton) findViewById(R.id.swbtnImAssignedAsMngr);
		swbtnNewChatMsg = (SwitchButton) findViewById(R.id.swbtnNewChatMsg);
		swbtnMentionedinchat = (SwitchButton) findViewById(R.id.swbtnMentionedinchat);
		swbtnImAddedToChatRoom = (SwitchButton) findViewById(R.id.swbtnImAddedToChatRoom);
		swbtnChatThreadNameUpdated = (SwitchButton) findViewById(R.id.swbtnChatThreadNameUpdated);
		swbtnNewPostToMe = (SwitchButton) findViewById(R.id.swbtnNewPostToMe);
		swbtnDMPreferenceSharedWithMe = (SwitchButton) findViewById(R.id.swbtnDMPreferenceSharedWithMe);
		swbtnDMPreferenceDocumentUpdate = (SwitchButton) findViewById(R.id.swbtnDMPreferenceDocumentUpdate);
		swbtnDMPreferenceDocumentDeleted = (SwitchButton) findViewById(R.id.swbtnDMPreferenceDocumentDeleted);
		swbtnDMPreferenceDocUnsharedWithMe = (SwitchButton) findViewById(R.id.swbtnDMPreferenceDocUnsharedWithMe);
		swbtnSomeOneLikesMyPost = (SwitchButton) findViewById(R.id.swbtnSomeOneLikesMyPost);
		swbtnMyTaskDueTomorrow = (SwitchButton) findViewById(R.id.swbtnMyTaskDueTomorrow);
		swbtnMyTaskDueToday = (SwitchButton) findViewById(R.id.swbtnMyTaskDueToday);
		swbtnTaskAssignToSomeOne = (SwitchButton) findViewById(R.id.swbtnTaskAssignToSomeOne);
		swbtnReassignATask = (SwitchButton) findViewById(R.id.swbtnReassignATask);
		swbtnOverdueTask = (SwitchButton) findViewById(R.id.swbtnOverdueTask);
		swbtnCompletedTask = (SwitchButton) findViewById(R.id.swbtnCompletedTask);
		swbtnDeletedTask = (SwitchButton) findViewById(R.id.swbtnDeletedTask);

		tvProfileUpdates = (TextView) findViewById(R.id.tvProfileUpdates);
		tvProfileMyFab = (TextView) findViewById(R.id.tvProfileMyFab);
		tvProfileMyDepartment = (TextView) findViewById(R.id.tvProfileMyDepartment);
		tvProfileMyLocation = (TextView) findViewById(R.id.tvProfileMyLocation);
		tvProfileMyTeams = (TextView) findViewById(R.id.tvProfileMyTeams);
		tvAddRemoveEmployee = (TextView) findViewById(R.id.tvAddRemoveEmployee);
		tvAnRemyDepartment = (TextView) findViewById(R.id.tvAnRemyDepartment);
		tvAnRMyLocation = (TextView) findViewById(R.id.tvAnRMyLocation);
		tvAnRMyTeams = (TextView) findViewById(R.id.tvAnRMyTeams);
		tvMyFabHasBday = (TextView) findViewById(R.id.tvMyFabHasBday);
		tvImAssignedAsMngr = (TextView) findViewById(R.id.tvImAssignedAsMngr);
		tvChat = (TextView) findViewById(R.id.tvChat);
		tvNewChatMsg = (TextView) findViewById(R.id.tvNewChatMsg);
		tvMentionedinchat = (TextView) findViewById(R.id.tvMentionedinchat);
		tvImAddedToChatRoom = (TextView) findViewById(R.id.tvImAddedToChatRoom);
		tvChatThreadNameUpdated = (TextView) findViewById(R.id.tvChatThreadNameUpdated);
		tvDirectory = (TextView) findViewById(R.id.tvDirectory);
		tvTasks = (TextView) findViewById(R.id.tvTasks);
		tvCalendar = (TextView) findViewById(R.id.tvCalendar);
		tvDocuments = (TextView) findViewById(R.id.tvDocuments);
		tvMyTaskDueTomorrow = (TextView) findViewById(R.id.tvMyTaskDueTomorrow);
		tvMyTaskDueToday = (TextView) findViewById(R.id.tvMyTaskDueToday);
		tvTaskAssignToSomeOne = (TextView) findViewById(R.id.tvTaskAssignToSomeOne);
		tvReassignATask = (TextView) findViewById(R.id.tvReassignATask);
		tvOverdueTask = (TextView) findViewById(R.id.tvOverdueTask);
		tvCompletedTask = (TextView) findViewById(R.id.tvCompletedTask);
		tvDeletedTask = (TextView) findViewById(R.id.tvDeletedTask);
		tvNewPostToMe = (TextView) findViewById(R.id.tvNewPostToMe);
		tvSomeOneLikesMyPost = (TextView) findViewById(R.id.tvSomeOneLikesMyPost);
		tvActivityStream = (TextView) findViewById(R.id.tvActivityStream);
		tvDMPreferenceSharedWithMe = (TextView) findViewById(R.id.tvDMPreferenceSharedWithMe);
		tvDMPreferenceDocumentUpdate = (TextView) findViewById(R.id.tvDMPreferenceDocumentUpdate);
		tvDMPreferenceDocumentDeleted = (TextView) findViewById(R.id.tvDMPreferenceDocumentDeleted);
		tvDMPreferenceDocUnsharedWithMe = (TextView) findViewById(R.id.tvDMPreferenceDocUnsharedWithMe);
		tvColunRE = (TextView) findViewById(R.id.tvColunRE);
		tvColunPU = (TextView) findViewById(R.id.tvColunPU);
		

		tvColunRE.setTypeface(EdApplication.HELVETICA_NEUE);
		tvColunPU.setTypeface(EdApplication.HELVETICA_NEUE);
		tvMyTaskDueToday.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvMyTaskDueTomorrow.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvTaskAssignToSomeOne.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvReassignATask.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvOverdueTask.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvCompletedTask.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvDeletedTask.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvNewPostToMe.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvDMPreferenceSharedWithMe.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvDMPreferenceDocumentUpdate.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvDMPreferenceDocumentDeleted.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvDMPreferenceDocUnsharedWithMe.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvSomeOneLikesMyPost.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);

		
		tvActivityStream.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);

		tvProfileUpdates.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvProfileMyFab.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvProfileMyDepartment.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvProfileMyLocation.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvProfileMyTeams.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvAddRemoveEmployee.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvAnRemyDepartment.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvAnRMyLocation.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvAnRMyTeams.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvMyFabHasBday.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvImAssignedAsMngr.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvChat.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvNewChatMsg.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvMentionedinchat.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvImAddedToChatRoom.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvChatThreadNameUpdated.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvDirectory.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvTasks.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvCalendar.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);
		tvDocuments.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);

	}

	/**
	 * Loading and applying are kept in separate try blocks, so a failed load is logged and leaves
	 * the switches as they are. The method also runs again from updateUI after the listeners are attached.
	 */
	private void setPreferenceValues() {
		// The data service and the employee are looked up again on every call. That includes calls
		// from updateUI, so after a reload both fields point at fresh instances.
		try {
			edEventSubscriptionDataService = new EDEventSubscriptionDataService(
					EDEntityType.EMPLOYEE.toString());
			employeeDataService = new EmployeeDataService();
			// Both the employee lookup and the subscription query run inside this try. An
			// EwpException from either one ends the method before preferenceItemsMap is replaced.
			employee = employeeDataService.getEmployeeFromUserId(EwpSession
					.getSharedInstance().getUserId());
			// The map is keyed by event number and holds one on/off flag per event for this
			// employee and notification type. If any step here throws EwpException, it is
			// printed and the method returns, so the switches keep their current states.
			preferenceItemsMap = edEventSubscriptionDataService
					.getEmployeeAllEventSubscription(employee.getEntityId(), EDEntityType.EMPLOYEE.getId(),notificationType);

		} catch (EwpException e) {

			e.printStackTrace();
			return;
		}
		try {
			// setChecked takes a primitive boolean, so each Boolean from the map is unboxed. A
			// missing key throws NullPointerException here.
			// The catch below only logs it, so this switch and every one after it keep whatever
			// state they already had.
			swbtnStatusMyfab
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_MY_FAVORITES_STATUS_UPDATE));
			swbtnStatusMyDepart
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_MY_DEPARTMENT_MEMBER_STATUS_UPDATE));
			swbtnStatusMyLocation
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_MY_LOCATION_MEMBERS_STATUS_UPDATE));
			swbtnStatusMyteam
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_MY_TEAM_MEMBERS_STATUS_UPDATE));
			swbtnProfileMyFab
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_MY_FAVORITES_PROFILE_UPDATE));
			swbtnProfileMyDepartment.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.ON_DEPARTMENT_PROFILE_UPDATE));
			swbtnProfileMyLocation.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.ON_LOCATION_PROFILE_UPDATE));
			swbtnProfielMyTeams
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_TEAM_PROFILE_UPDATE));
			swbtnAnRMyDepart
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_MY_DEPARTMENT_MEMBERS_CHANGE));
			swbtnAnRMylocation.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.ON_MY_LOCATION_MEMBERS_CHANGE));
			swbtnAnRMyTeams
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_MY_TEAM_MEMBERS_CHANGE));
			swbtnImAssignedAsMngr
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.I_AM_ASSIGNED_AS_MANAGER));
			swbtnMyFabHasBday
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.MY_FAVORITES_HAS_BIRTHDAY));
			// Only two of the four chat switches are set from the map. swbtnImAddedToChatRoom and
			// swbtnChatThreadNameUpdated are never given a value here, so they keep the state the
			// layout gives them.
			swbtnNewChatMsg
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.ON_NEW_CHAT_MESSAGE_RECEIVED));
			swbtnMentionedinchat
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.I_MENTIONED_AS_IN_CHAT));
			swbtnNewPostToMe.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.NEW_POST_TO_ME));
			swbtnSomeOneLikesMyPost
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.SOME_ONE_LIKE_MY_POST));
			swbtnMyTaskDueTomorrow
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.MY_TASK_DUE_TOMORROW));
			swbtnMyTaskDueToday
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.MY_TASK_DUE_TODAY));
			swbtnTaskAssignToSomeOne
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.TASK_ASSIGN_TO_SOMEONE));
			swbtnReassignATask.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.REASSIGN_TASK));
			swbtnOverdueTask.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.OVERDUE_TASK));
			swbtnCompletedTask.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.COMPLETED_TASK));
			swbtnDeletedTask.setChecked(preferenceItemsMap
					.get(EDNotificationEventNumber.DELETED_TASK));

			// The document switches are set last. A missing key for any earlier event therefore
			// leaves all four of them at their previous state, even when their own keys are
			// present.
			swbtnDMPreferenceSharedWithMe
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.OnDocumentShareWithMe));
			swbtnDMPreferenceDocumentUpdate
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.OnDocumentUpdate));
			swbtnDMPreferenceDocumentDeleted
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.OnDocumentDeleted));
			swbtnDMPreferenceDocUnsharedWithMe
					.setChecked(preferenceItemsMap
							.get(EDNotificationEventNumber.OnDocumentUnSharedWithMe));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles one switch change. It is ignored while isApplyingPreferences is set, blocked and
	 * undone when the session has a downtime record, and otherwise written and followed by a
	 * forced sync. Example: the user turns swbtnOverdueTask on, so isChecked is true and
	 * OVERDUE_TASK is saved as true for this employee and notificationType. If that save throws,
	 * the catch puts the switch back to off.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int mId = buttonView.getId();
		// This check comes before the downtime check, so changes made from code (a reload in
		// updateUI or the revert in the catch below) never open the downtime dialog or write
		// anything.
		if (isApplyingPreferences) {
			return;
		}
		// During downtime nothing is written and no sync is started. The tap is undone in
		// showDowntimeDialogAndResetCheckbox instead.
		if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
			showDowntimeDialogAndResetCheckbox(mId, isChecked);
		} else {
			try {
				// Every case passes the same trailing arguments: this employee's entity id, the
				// employee entity type id and the channel this screen opened with. Only the event
				// number differs, so a toggle here changes one event for one channel only.
				switch (mId) {
				case R.id.swbtnStatusMyfab:
					// If the first setPreferenceValues failed before these fields were assigned,
					// edEventSubscriptionDataService or employee can still be null here. The
					// resulting NullPointerException lands in the catch below and the switch is
					// reverted like any failed write.
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_FAVORITES_STATUS_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnStatusMyDepart:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_DEPARTMENT_MEMBER_STATUS_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnStatusMyLocation:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_LOCATION_MEMBERS_STATUS_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnStatusMyteam:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_TEAM_MEMBERS_STATUS_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnProfileMyFab:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_FAVORITES_PROFILE_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnProfileMyDepartment:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_DEPARTMENT_PROFILE_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnProfileMyLocation:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_LOCATION_PROFILE_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnProfielMyTeams:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_TEAM_PROFILE_UPDATE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnAnRMyDepart:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_DEPARTMENT_MEMBERS_CHANGE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnAnRMylocation:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_LOCATION_MEMBERS_CHANGE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnAnRMyTeams:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_MY_TEAM_MEMBERS_CHANGE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnImAssignedAsMngr:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.I_AM_ASSIGNED_AS_MANAGER,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnMyFabHasBday:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.MY_FAVORITES_HAS_BIRTHDAY,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				// Only the new-message and mentioned switches have cases among the chat toggles. A
				// change on swbtnImAddedToChatRoom or swbtnChatThreadNameUpdated matches no case,
				// so nothing is written, but the sync below still runs.
				case R.id.swbtnNewChatMsg:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.ON_NEW_CHAT_MESSAGE_RECEIVED,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnMentionedinchat:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.I_MENTIONED_AS_IN_CHAT,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnNewPostToMe:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.NEW_POST_TO_ME,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnSomeOneLikesMyPost:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.SOME_ONE_LIKE_MY_POST,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnMyTaskDueTomorrow:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.MY_TASK_DUE_TOMORROW,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnMyTaskDueToday:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.MY_TASK_DUE_TODAY,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnTaskAssignToSomeOne:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.TASK_ASSIGN_TO_SOMEONE,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnReassignATask:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.REASSIGN_TASK,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnOverdueTask:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.OVERDUE_TASK,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnCompletedTask:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.COMPLETED_TASK,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnDeletedTask:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.DELETED_TASK,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				// These four document cases pair with the four document switches set at the end of
				// setPreferenceValues, using the same mixed-case event constants.
				case R.id.swbtnDMPreferenceSharedWithMe:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.OnDocumentShareWithMe,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnDMPreferenceDocumentUpdate:
					edEventSubscriptionDataService.updateEventSubscription(
							EDNotificationEventNumber.OnDocumentUpdate,
							isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnDMPreferenceDocumentDeleted:
					edEventSubscriptionDataService.updateEventSubscription(
							EDNotificationEventNumber.OnDocumentDeleted,
							isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;
				case R.id.swbtnDMPreferenceDocUnsharedWithMe:
					edEventSubscriptionDataService
							.updateEventSubscription(
									EDNotificationEventNumber.OnDocumentUnSharedWithMe,
									isChecked, employee.getEntityId(), EDEntityType.EMPLOYEE.getId(), notificationType);
					break;

				}

				/** Call To Sync **/
				Log.v("SyncHelper", "Call to SYnc..");
				// The sync runs after every handled toggle, and also for an id that matches no
				// case. It is skipped when the write throws, because the exception jumps
				// straight to the catch, which puts the switch back.
				SyncHelperNew syncInstance = SyncHelperNew.getInstance();
				// The forced sync is started once per handled change, right after the local write
				// succeeds.
				syncInstance.callForcefullySync();
			} catch (Exception e) {
				e.printStackTrace();
				// The flag is raised around setChecked so that the change event it fires returns
				// at the flag check instead of writing the old value and syncing again. Example:
				// isChecked was true, the write threw, setChecked(false) fires onCheckedChanged
				// with false, that call returns at once, and the flag is cleared. The switch and
				// the stored value then both show the state from before the tap.
				isApplyingPreferences = true;
				buttonView.setChecked(!isChecked);
				isApplyingPreferences = false;
			}

		}
	}

	/**
	 * Observer callback for the EDEventSubscription registration made in onCreate. runOnUiThread
	 * runs the reload on the main thread whichever thread calls this, which setChecked needs. The
	 * flag stays raised for the whole reload, so each of the setChecked calls inside
	 * setPreferenceValues returns early in onCheckedChanged. The flag is cleared only if
	 * setPreferenceValues returns normally.
	 */
	@Override
	public void updateUI(Object object) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isApplyingPreferences = true;
				setPreferenceValues();
				isApplyingPreferences = false;
			}
		});

	}

	/**
	 * Show the downtime dialog and reset the checkbox
	 * 
	 * @param id
	 *            id of the switch
	 * @param isChecked
	 *            ischecked value of checkbox
	 */
	public void showDowntimeDialogAndResetCheckbox(int id, boolean isChecked) {
		// The dialog is shown first, and then the switch the user just changed is flipped back.
		Utils.downtimeDialog(mContext, null);
		// The isChecked argument is not read. Each case inverts the switch's current state, which
		// at this point equals the isChecked just reported to onCheckedChanged, so the switch
		// returns to its state before the tap. An id with no case here, such as the chat-room or
		// thread-name switch, is left as the user set it.
		switch (id) {
			case R.id.swbtnAnRMyDepart:
				// Each case brackets the flip with removeCheckedChangeListener(null) and then
				// re-attaches this activity. Unlike the write-failure path in onCheckedChanged,
				// isApplyingPreferences is not raised here.
				swbtnAnRMyDepart.removeCheckedChangeListener(null);
				swbtnAnRMyDepart.setChecked(!swbtnAnRMyDepart.isChecked());
				swbtnAnRMyDepart.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnAnRMyTeams:
				swbtnAnRMyTeams.removeCheckedChangeListener(null);
				swbtnAnRMyTeams.setChecked(!swbtnAnRMyTeams.isChecked());
				swbtnAnRMyTeams.setOnCheckedChangeListener(this);
				break;

			case R.id.swbtnAnRMylocation:
				swbtnAnRMylocation.removeCheckedChangeListener(null);
				swbtnAnRMylocation.setChecked(!swbtnAnRMylocation.isChecked());
				swbtnAnRMylocation.setOnCheckedChangeListener(this);
				break;

			// The task and document cases follow the same remove, flip, re-attach pattern as the
			// cases above. Only the switch field and the id change.
			case R.id.swbtnCompletedTask:
				swbtnCompletedTask.removeCheckedChangeListener(null);
				swbtnCompletedTask.setChecked(!swbtnCompletedTask.isChecked());
				swbtnCompletedTask.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnDMPreferenceDocUnsharedWithMe:
				swbtnDMPreferenceDocUnsharedWithMe.removeCheckedChangeListener(null);
				swbtnDMPreferenceDocUnsharedWithMe.setChecked(!swbtnDMPreferenceDocUnsharedWithMe.isChecked());
				swbtnDMPreferenceDocUnsharedWithMe.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnDMPreferenceDocumentDeleted:
				swbtnDMPreferenceDocumentDeleted.removeCheckedChangeListener(null);
				swbtnDMPreferenceDocumentDeleted.setChecked(!swbtnDMPreferenceDocumentDeleted.isChecked());
				swbtnDMPreferenceDocumentDeleted.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnDMPreferenceDocumentUpdate:
				swbtnDMPreferenceDocumentUpdate.removeCheckedChangeListener(null);
				swbtnDMPreferenceDocumentUpdate.setChecked(!swbtnDMPreferenceDocumentUpdate.isChecked());
				swbtnDMPreferenceDocumentUpdate.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnDMPreferenceSharedWithMe:
				swbtnDMPreferenceSharedWithMe.removeCheckedChangeListener(null);
				swbtnDMPreferenceSharedWithMe.setChecked(!swbtnDMPreferenceSharedWithMe.isChecked());
				swbtnDMPreferenceSharedWithMe.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnDeletedTask:
				swbtnDeletedTask.removeCheckedChangeListener(null);
				swbtnDeletedTask.setChecked(!swbtnDeletedTask.isChecked());
				swbtnDeletedTask.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnImAssignedAsMngr:
				swbtnImAssignedAsMngr.removeCheckedChangeListener(null);
				swbtnImAssignedAsMngr.setChecked(!swbtnImAssignedAsMngr.isChecked());
				swbtnImAssignedAsMngr.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnMentionedinchat:
				swbtnMentionedinchat.removeCheckedChangeListener(null);
				swbtnMentionedinchat.setChecked(!swbtnMentionedinchat.isChecked());
				swbtnMentionedinchat.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnMyFabHasBday:
				swbtnMyFabHasBday.removeCheckedChangeListener(null);
				swbtnMyFabHasBday.setChecked(!swbtnMyFabHasBday.isChecked());
				swbtnMyFabHasBday.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnMyTaskDueToday:
				swbtnMyTaskDueToday.removeCheckedChangeListener(null);
				swbtnMyTaskDueToday.setChecked(!swbtnMyTaskDueToday.isChecked());
				swbtnMyTaskDueToday.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnMyTaskDueTomorrow:
				swbtnMyTaskDueTomorrow.removeCheckedChangeListener(null);
				swbtnMyTaskDueTomorrow.setChecked(!swbtnMyTaskDueTomorrow.isChecked());
				swbtnMyTaskDueTomorrow.setOnCheckedChangeListener(this);
				break;
			// Of the chat switches, only swbtnNewChatMsg and swbtnMentionedinchat have cases here,
			// the same two that have cases in onCheckedChanged.
			case R.id.swbtnNewChatMsg:
				swbtnNewChatMsg.removeCheckedChangeListener(null);
				swbtnNewChatMsg.setChecked(!swbtnNewChatMsg.isChecked());
				swbtnNewChatMsg.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnNewPostToMe:
				swbtnNewPostToMe.removeCheckedChangeListener(null);
				swbtnNewPostToMe.setChecked(!swbtnNewPostToMe.isChecked());
				swbtnNewPostToMe.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnOverdueTask:
				swbtnOverdueTask.removeCheckedChangeListener(null);
				swbtnOverdueTask.setChecked(!swbtnOverdueTask.isChecked());
				swbtnOverdueTask.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnProfielMyTeams:
				swbtnProfielMyTeams.removeCheckedChangeListener(null);
				swbtnProfielMyTeams.setChecked(!swbtnProfielMyTeams.isChecked());
				swbtnProfielMyTeams.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnProfileMyDepartment:
				swbtnProfileMyDepartment.removeCheckedChangeListener(null);
				swbtnProfileMyDepartment.setChecked(!swbtnProfileMyDepartment.isChecked());
				swbtnProfileMyDepartment.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnProfileMyFab:
				swbtnProfileMyFab.removeCheckedChangeListener(null);
				swbtnProfileMyFab.setChecked(!swbtnProfileMyFab.isChecked());
				swbtnProfileMyFab.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnProfileMyLocation:
				swbtnProfileMyLocation.removeCheckedChangeListener(null);
				swbtnProfileMyLocation.setChecked(!swbtnProfileMyLocation.isChecked());
				swbtnProfileMyLocation.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnReassignATask:
				swbtnReassignATask.removeCheckedChangeListener(null);
				swbtnReassignATask.setChecked(!swbtnReassignATask.isChecked());
				swbtnReassignATask.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnSomeOneLikesMyPost:
				swbtnSomeOneLikesMyPost.removeCheckedChangeListener(null);
				swbtnSomeOneLikesMyPost.setChecked(!swbtnSomeOneLikesMyPost.isChecked());
				swbtnSomeOneLikesMyPost.setOnCheckedChangeListener(this);
				break;
			// The status switches come last. Each case still restores its own switch by reading
			// that switch's current state rather than trusting the id alone.
			case R.id.swbtnStatusMyDepart:
				swbtnStatusMyDepart.removeCheckedChangeListener(null);
				swbtnStatusMyDepart.setChecked(!swbtnStatusMyDepart.isChecked());
				swbtnStatusMyDepart.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnStatusMyLocation:
				swbtnStatusMyLocation.removeCheckedChangeListener(null);
				swbtnStatusMyLocation.setChecked(!swbtnStatusMyLocation.isChecked());
				swbtnStatusMyLocation.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnStatusMyfab:
				swbtnStatusMyfab.removeCheckedChangeListener(null);
				swbtnStatusMyfab.setChecked(!swbtnStatusMyfab.isChecked());
				swbtnStatusMyfab.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnStatusMyteam:
				swbtnStatusMyteam.removeCheckedChangeListener(null);
				swbtnStatusMyteam.setChecked(!swbtnStatusMyteam.isChecked());
				swbtnStatusMyteam.setOnCheckedChangeListener(this);
				break;
			case R.id.swbtnTaskAssignToSomeOne:
				swbtnTaskAssignToSomeOne.removeCheckedChangeListener(null);
				swbtnTaskAssignToSomeOne.setChecked(!swbtnTaskAssignToSomeOne.isChecked());
				swbtnTaskAssignToSomeOne.setOnCheckedChangeListener(this);
				break;
		}
	}
}
