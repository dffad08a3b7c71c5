/*
 * Builds the "More" tab of HomeActivity. It shows the signed-in employee's name, job title,
 * company and avatar, and a notification badge, plus rows that either swap another fragment into
 * HomeActivity or start a separate activity. onCreateView loads the profile from local data and
 * wires every row to one click handler. When a tour-state record exists for the MORE module, it
 * also starts a chain of guide prompts run through promptHandler, where each prompt carries the id
 * of the next step. When the last prompt appears, the tour-state row is deleted locally and on the
 * server, with a second local delete when the request fails or there is no network. Database
 * change notifications, registered only in one tab position, call updateUI to reload the profile,
 * badge and configurations row.
 */
package com.galnelia.bizchat.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.CompanyActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.HelpnSupportActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.LogoutActivity;
import com.galnelia.bizchat.MyAccountActivity;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.utils.AppScreenGuideUtils;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.employeedirectory.employee.Employee;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.platform.badgecount.BadgeCount;
import com.pelnevio.platform.commons.AppTourStateData;
import com.pelnevio.platform.commons.SyncActionData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.tenant.TenantData;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.ModuleType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements five callbacks: back press (a no-op), view clicks, AdapterView item clicks, the
 * request callbacks for the guide-state delete call, and UpdateUICallback for database change
 * notifications.
 */
public class MoreFragmentNew extends BaseFragment implements FragmentBackPressedListener, View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback, UpdateUICallback {


    private View view;
    /**
     * Set in onCreateView, so it holds the instance whose view was created most recently.
     */
    public static MoreFragmentNew moreFragmentNew;

    Context context;
    ScrollView svMain;
    TextView tvName, tvJobTitle, tvCompanyName, tvPost, tvDocument, tvNotifications, tvMyTeam, tvStaredItem, tvNotificationBadgeCount,
            tvMentions, tvSettings, tvConfigurations, tvHelpSupport, tvLogOut;
    ImageView ivProfileDp, ivPost, ivDocument, ivNotifications, ivMyTeam, ivStaredItem, ivMentions, ivSettings, ivConfigurations,
            ivHelpSupport;

    Employee employee;
    Dialog dialog;
    private View lineConfigurations;
    public static boolean otherTabClickForMore = false;

    RelativeLayout rlPost, rlDocument, rlNotifications, rlMyTeam, rlStaredItem, rlMentions, rlSettings, rlConfigurations, rlHelpSupport;

    EwpSession ewpSession = null;
    String loginEmail;

    /**
     * Set to true just before an activity is started from this screen, so that the next onResume
     * reloads the profile and the configurations row once and then clears it.
     */
    boolean isOtherScreenVisited = false;
    /**
     * Cached copy of the count last read from BadgeCount by showUpdatedBadgeCount.
     */
    int notificationCount = 0;

    /**
     * Kept from the EmployeeModel loaded in setEmployeeProfileData, so refreshUserProfilePicture
     * can redraw the avatar without another database read.
     */
    Thumbnail thumbnail = null;

    /**
     * True only when a tour-state row exists for the MORE module at view creation; every prompt
     * step checks it, so with false no prompt is ever shown.
     */
    boolean showAppGuider = false;

    /**
     * Each prompt is given this handler and the id of the next step, and msg.obj carries that id.
     * The order runs notifications (started in onCreateView), then settings, then configurations
     * or help, then help, then the post screen.
     */
    Handler promptHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the fragment has lost its activity; in that case the step
            // is dropped.
            if (getActivity() != null && showAppGuider) {

                // Concatenating with an empty string turns a null obj into the text "null" instead
                // of throwing, so an empty message just matches no step.
                if (Constants.APP_GUIDER_SETTINGS.equalsIgnoreCase("" + msg.obj)) {
                    try {
                        // Scrolls the list down so the lower rows are on screen before they are
                        // highlighted; a failed scroll is only logged so the tour still continues.
                        svMain.scrollTo(0, svMain.getBottom());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String showCaseIdToNavigate = "";
                    // The configurations row is visible only when isAddEmp is true (see
                    // setConfigurationsVisibility), so otherwise the tour skips straight from
                    // settings to help.
                    if (OauthPermissions.getInstance(null).isAddEmp()) {
                        showCaseIdToNavigate = Constants.APP_GUIDER_CONFIGURATIONS;
                    } else {
                        showCaseIdToNavigate = Constants.APP_GUIDER_HELP_SUPPORT;
                    }
                    AppScreenGuideUtils.showRectanglePrompt(getActivity(), rlSettings, "", getResources().getString(R.string.AppGuiderSettings), showCaseIdToNavigate, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));

                } else if (Constants.APP_GUIDER_CONFIGURATIONS.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showRectanglePrompt(getActivity(), rlConfigurations, "", getResources().getString(R.string.AppGuiderConfigurationsMob), Constants.APP_GUIDER_HELP_SUPPORT, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));

                } else if (Constants.APP_GUIDER_HELP_SUPPORT.equalsIgnoreCase("" + msg.obj)) {
                    AppScreenGuideUtils.showRectanglePrompt(getActivity(), rlHelpSupport, "", getResources().getString(R.string.AppGuiderHelpAndSupport), Constants.SHOW_POST, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));

                    // The tour is marked done as soon as its last prompt shows, before the server
                    // is told; this keeps it from starting again on the next visit even if the
                    // request fails.
                    deleteMoreTourStateRow();

                    // When online, the result of the server delete comes back through onSuccess or
                    // onFailure; when offline, the same fallback used on failure runs at once.
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        new EDServices().deleteAppGuiderState(ModuleType.MORE.getId(), MoreFragmentNew.this);
                    } else {
                        deleteMoreTourStateRowInFailure();
                    }
                } else if (Constants.SHOW_POST.equalsIgnoreCase("" + msg.obj)) {

                    // Moves to PostFragment to carry the tour on only when the shared sequence
                    // flag is set; otherwise the tour ends on this screen.
                    if (Utils.showAppGuiderInSequence) {
                        /*----Navigate to Post Fragment----*/
                        ((HomeActivity) getActivity()).replaceFragment(new PostFragment(), getResources().getString(R.string.PFActivityStreamPost));
                    }

                }
            }


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.more_fragment_new, container, false);
        moreFragmentNew = this;

        context = getActivity();
        ewpSession = EwpSession.getSharedInstance();
        ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(getContext(), R.drawable.app_icon_new));

        // Posted as a later main-thread message, so by the time it runs the fragment may be
        // detached; the isAdded check covers that.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isAdded()) {
                    getActivity().findViewById(R.id.toolbarInnerLayout).setVisibility(View.GONE);
                }
            }
        });

        try {
            // If the lookup throws, showAppGuider stays false and no tour is shown.
            showAppGuider = new AppTourStateData().isTourStateExistOrNot(ModuleType.MORE.getId());
        } catch (EwpException e1) {
            e1.printStackTrace();
        }

        // initViews must run first, because every later step reads the view fields it fills.
        initViews();

        setEmployeeProfileData();

        setFonts();

        setListeners();

        showUpdatedBadgeCount();

        setConfigurationsVisibility();

        // The first prompt is deferred to a later main-thread message so it runs after
        // onCreateView has returned the view; it targets the notifications row and names settings
        // as the next step.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && showAppGuider) {

                    String showCaseIdToNavigate = Constants.APP_GUIDER_SETTINGS;
                    AppScreenGuideUtils.showRectanglePrompt(getActivity(), rlNotifications, "", getResources().getString(R.string.AppGuiderNotification), showCaseIdToNavigate, promptHandler, getResources().getColor(R.color.color_showcase_black_light), getResources().getColor(R.color.white));
                }
            }
        });
        return view;
    }

    /**
     * Removes the MORE tour row through AppTourStateData; errors are only logged.
     */
    private void deleteMoreTourStateRow() {
        try {
            new AppTourStateData().deleteAppTourStateRow(ModuleType.MORE.getId());
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback delete through SyncActionData, used when the server request fails or no network is
     * connected; any exception is only logged.
     */
    private void deleteMoreTourStateRowInFailure() {
        try {
            new SyncActionData().deleteAppTourStateRow(ModuleType.MORE.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens only when the shared tab position is 4; in any other position this
        // instance never receives updateUI calls from database changes.
        if (Utils.FRAGMENT_POSITION == 4) {
            registerObserver();
        }
    }

    /**
     * Watches insert, delete and update on five tables: employee, thumbnail, tenant, employee
     * status and status config. Each matching change calls updateUI on this fragment. A failure to
     * register is only logged.
     */
    private void registerObserver() {
        tableNameList = new ArrayList<String>();
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("pftenant");
        tableNameList.add("edemployeestatus");
        tableNameList.add("edstatusconfig");
        opTypeList = new ArrayList<String>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");
        try {
            Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every widget in the inflated view, so it needs view from onCreateView to be set
     * already.
     */
    private void initViews() {
        svMain = (ScrollView) view.findViewById(R.id.svMain);
        tvName = (TextView) view.findViewById(R.id.tvName);
        ivProfileDp = (ImageView) view.findViewById(R.id.ivProfileDp);
        tvJobTitle = (TextView) view.findViewById(R.id.tvJobTitle);
        tvCompanyName = (TextView) view.findViewById(R.id.tvCompany);
        rlPost = (RelativeLayout) view.findViewById(R.id.rlPost);
        rlDocument = (RelativeLayout) view.findViewById(R.id.rlDocument);
        rlNotifications = (RelativeLayout) view.findViewById(R.id.rlNotifications);
        rlMyTeam = (RelativeLayout) view.findViewById(R.id.rlMyTeam);
        rlStaredItem = (RelativeLayout) view.findViewById(R.id.rlStaredItem);
        rlMentions = (RelativeLayout) view.findViewById(R.id.rlMentions);
        rlSettings = (RelativeLayout) view.findViewById(R.id.rlSettings);
        rlConfigurations = (RelativeLayout) view.findViewById(R.id.rlConfigurations);
        rlHelpSupport = (RelativeLayout) view.findViewById(R.id.rlHelpSupport);
        ivPost = (ImageView) view.findViewById(R.id.ivPost);
        ivDocument = (ImageView) view.findViewById(R.id.ivDocument);
        ivNotifications = (ImageView) view.findViewById(R.id.ivNotifications);
        ivMyTeam = (ImageView) view.findViewById(R.id.ivMyTeam);
        ivStaredItem = (ImageView) view.findViewById(R.id.ivStaredItem);
        ivMentions = (ImageView) view.findViewById(R.id.ivMentions);
        ivSettings = (ImageView) view.findViewById(R.id.ivSettings);
        ivConfigurations = (ImageView) view.findViewById(R.id.ivConfigurations);
        ivHelpSupport = (ImageView) view.findViewById(R.id.ivHelpSupport);
        tvPost = (TextView) view.findViewById(R.id.tvPost);
        tvDocument = (TextView) view.findViewById(R.id.tvDocument);
        tvNotifications = (TextView) view.findViewById(R.id.tvNotifications);
        tvNotificationBadgeCount = (TextView) view.findViewById(R.id.tvNotificationBadgeCount);
        tvMyTeam = (TextView) view.findViewById(R.id.tvMyTeam);
        tvStaredItem = (TextView) view.findViewById(R.id.tvStaredItem);
        tvMentions = (TextView) view.findViewById(R.id.tvMentions);
        tvSettings = (TextView) view.findViewById(R.id.tvSettings);
        tvConfigurations = (TextView) view.findViewById(R.id.tvConfigurations);
        lineConfigurations = view.findViewById(R.id.lineConfigurations);
        tvHelpSupport = (TextView) view.findViewById(R.id.tvHelpSupport);
        tvLogOut = (TextView) view.findViewById(R.id.tvLogOut);
    }

    /**
     * Every row shares the single onClick handler, which routes on the clicked view's id.
     */
    private void setListeners() {
        ivProfileDp.setOnClickListener(this);
        tvName.setOnClickListener(this);
        rlPost.setOnClickListener(this);
        rlDocument.setOnClickListener(this);
        rlNotifications.setOnClickListener(this);
        rlMyTeam.setOnClickListener(this);
        rlMentions.setOnClickListener(this);
        rlStaredItem.setOnClickListener(this);
        rlSettings.setOnClickListener(this);
        rlConfigurations.setOnClickListener(this);
        rlHelpSupport.setOnClickListener(this);
        tvLogOut.setOnClickListener(this);
    }

    private void setFonts() {
        tvName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvJobTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        tvCompanyName.setTypeface(EdApplication.HELVETICA_NEUE);
        tvPost.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDocument.setTypeface(EdApplication.HELVETICA_NEUE);
        tvNotifications.setTypeface(EdApplication.HELVETICA_NEUE);
        tvNotificationBadgeCount.setTypeface(EdApplication.HELVETICA_NEUE);
        tvMyTeam.setTypeface(EdApplication.HELVETICA_NEUE);
        tvStaredItem.setTypeface(EdApplication.HELVETICA_NEUE);
        tvMentions.setTypeface(EdApplication.HELVETICA_NEUE);
        tvSettings.setTypeface(EdApplication.HELVETICA_NEUE);
        tvConfigurations.setTypeface(EdApplication.HELVETICA_NEUE);
        tvHelpSupport.setTypeface(EdApplication.HELVETICA_NEUE);
        tvLogOut.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Utils.calculateBadgeCount turns the count into display text; an empty result hides the badge
     * and any other text is shown as is.
     */
    public void showUpdatedBadgeCount() {
        notificationCount = BadgeCount.getInstance().getNotificationBadgeCount();
        String badgeCount = Utils.calculateBadgeCount(notificationCount);

        if (!TextUtils.isEmpty(badgeCount)) {
            tvNotificationBadgeCount.setText(badgeCount);
            tvNotificationBadgeCount.setVisibility(View.VISIBLE);
        } else {
            tvNotificationBadgeCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the profile only once employee has loaded; the entity id is passed as a string
            // along with the employee status.
            case R.id.ivProfileDp:
                disMissPopup();
                if (employee != null) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("employeeData", employee.getEntityId().toString());
                    intent.putExtra("employeeStatus", employee.getEmployeeStatus());
                    isOtherScreenVisited = true;
                    startActivity(intent);
                }
                break;

            // In-tab rows only store an index in the shared Utils.selectedMoreListIndex and let
            // setSelectedMoreListItem pick the fragment; for example, rlDocument stores 6, which
            // maps to DocumentFragment.
            case R.id.rlPost:
                Utils.selectedMoreListIndex = 1;
                setSelectedMoreListItem();
                break;

            case R.id.rlDocument:
                Utils.selectedMoreListIndex = 6;
                setSelectedMoreListItem();
                break;

            case R.id.rlNotifications:
                Utils.selectedMoreListIndex = 2;
                setSelectedMoreListItem();
                break;

            case R.id.rlMyTeam:
                Utils.selectedMoreListIndex = 3;
                setSelectedMoreListItem();
                break;

            case R.id.rlStaredItem:
                Utils.selectedMoreListIndex = 4;
                setSelectedMoreListItem();
                break;

            case R.id.rlMentions:
                Utils.selectedMoreListIndex = 5;
                setSelectedMoreListItem();
                break;

            // Rows that open other activities set isOtherScreenVisited, so the profile and
            // configurations row are reloaded in onResume when the user returns.
            case R.id.rlSettings:
                startActivity(new Intent(context, MyAccountActivity.class));
                isOtherScreenVisited = true;
                disMissPopup();
                break;

            case R.id.rlConfigurations:
                startActivity(new Intent(context, CompanyActivity.class));
                isOtherScreenVisited = true;
                disMissPopup();
                break;

            case R.id.rlHelpSupport:
                disMissPopup();
                startActivity(new Intent(context, HelpnSupportActivity.class));
                isOtherScreenVisited = true;
                break;

            case R.id.tvLogOut:
                // Logout always goes through a confirmation dialog; nothing is cleared until the
                // user confirms.
                logoutConfirmationDialog(getResources().getString(R.string.PFLeftDrawerLogOut), getResources().getString(R.string.PFLogOutConfirmation));

                break;
        }
    }

    /**
     * Shows or hides the configurations row, its label, icon and divider together, following the
     * isAddEmp permission. It is called again from updateUI and onResume so that permission
     * changes show up.
     */
    public void setConfigurationsVisibility() {
        if (OauthPermissions.getInstance(null).isAddEmp()) {

            if (rlConfigurations != null && tvConfigurations != null && ivConfigurations != null) {
                rlConfigurations.setVisibility(View.VISIBLE);
                tvConfigurations.setVisibility(View.VISIBLE);
                ivConfigurations.setVisibility(View.VISIBLE);
                lineConfigurations.setVisibility(View.VISIBLE);
            }

        } else {

            if (rlConfigurations != null && tvConfigurations != null && ivConfigurations != null) {
                rlConfigurations.setVisibility(View.GONE);
                tvConfigurations.setVisibility(View.GONE);
                ivConfigurations.setVisibility(View.GONE);
                lineConfigurations.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the shared index to a fragment: 0 reloads this screen, and 1 to 6 open post,
     * notifications, teams, starred, mentions and documents. Any other value does nothing. Each
     * case checks isAdded because getActivity can be null after detach.
     */
    public void setSelectedMoreListItem() {
        disMissPopup();
        switch (Utils.selectedMoreListIndex) {
            case 0:
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonMore)));
                    ((HomeActivity) getActivity()).replaceFragment(new MoreFragmentNew(), getResources().getString(R.string.CommonMore));
                }
                break;

            case 1:
                if (isAdded()) {
                    ((HomeActivity) getActivity()).replaceFragment(new PostFragment(), getResources().getString(R.string.PFActivityStreamPost));
                }
                break;

            case 2:
                if (isAdded()) {
                    ((HomeActivity) getActivity()).replaceFragment(new NotificationFragment(), getResources().getString(R.string.PFMyAccountNotification));
                }
                break;

            case 3:
                if (isAdded()) {
                    ((HomeActivity) getActivity()).replaceFragment(new MyTeamsFragment(), getResources().getString(R.string.PFSetPreferencesTeams));
                }
                break;

            case 4:
                if (isAdded()) {
                    ((HomeActivity) getActivity()).replaceFragment(new StarredFragment(), getResources().getString(R.string.PFLeftDrawerStarredItems));
                }
                break;

            case 5:
                if (isAdded()) {
                    ((HomeActivity) getActivity()).replaceFragment(new com.galnelia.bizchat.fragment.MentionsFragment(), getResources().getString(R.string.ChatMentionItems));
                }
                break;

            case 6:
                if (isAdded()) {
                    ((HomeActivity) getActivity()).replaceFragment(new DocumentFragment(), getResources().getString(R.string.PFLeftDrawerDocuments));
                }
                break;
        }
    }

    /**
     * Dismisses the dialog held in the field only when one is present and showing; with null
     * nothing happens.
     */
    private void disMissPopup() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Builds a non-cancelable confirm dialog, so back or an outside tap cannot close it and the
     * user must pick a button.
     */
    public void logoutConfirmationDialog(String title, String message) {

        SpannableString spannableString = Utils.actionBarTitle(message);
        SpannableString spannableTitle = Utils.actionBarTitle(title);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(spannableTitle);
        dialogBuilder.setMessage(spannableString)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // This dialog is the callback's own parameter, which shadows the
                                // field; disMissPopup on the next line deals with the field
                                // separately.
                                dialog.cancel();
                                disMissPopup();
                                // Clears shared state before leaving: the foreground flag, the
                                // alarm, and the static indexes of StarredFragment and
                                // GroupInfoActivityNew, so the next session starts at index 0.
                                Utils.isAppAlreadyInFG = false;
                                /*----Cancel Alarm and CheckItem Index-----*/
                                BaseAppCompatActivity.cancelAlarm();
                                StarredFragment.index = 0;
                                GroupInfoActivityNew.index = 0;

                                Intent loginIntent = new Intent(context, LogoutActivity.class);
                                startActivity(loginIntent);
                                // Finishing the host removes HomeActivity from the back stack once
                                // LogoutActivity starts.
                                getActivity().finish();
                            }
                        });
        dialogBuilder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.CommonCancelBtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // Buttons are styled only after show(), because an AlertDialog creates its buttons then
        // and getButton returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_dark_red));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Prefers HomeActivity.loggedInTenantID unless it equals the platform's empty UUID string, and
     * otherwise uses the session tenant. For example, with loggedIn A and session B it returns A;
     * with loggedIn empty it returns the session value; with both A it returns the session's A.
     */
    private UUID getCurrentTenantId() {
        if (!(HomeActivity.loggedInTenantID.toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString()))) {
            if (!(HomeActivity.loggedInTenantID.toString().equalsIgnoreCase(ewpSession.getTenantId().toString()))) {
                return HomeActivity.loggedInTenantID;
            } else {
                return ewpSession.getTenantId();
            }
        } else {
            return ewpSession.getTenantId();
        }
    }

    /**
     * Reads the tenant row through a cursor and takes its Name column, falling back to a fixed
     * placeholder text when no row exists. The text is posted to the UI thread. The cursor is
     * closed in finally even when the read throws, and an EwpException leaves the text unchanged.
     */
    private void setCompanyName() {

        TenantData tenentData = new TenantData();
        UUID tenantId = getCurrentTenantId();
        Cursor cursor = null;
        try {

            cursor = tenentData.getEntityAsResultSet(tenantId);
            final String name;
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("Name"));
            } else {
                name = "Company Name";
            }

            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvCompanyName != null) {
                            tvCompanyName.setText(name.trim());
                        }
                    }
                });
            }
        } catch (EwpException e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same choice as getCurrentTenantId, applied to the user id: HomeActivity's value unless it
     * matches the empty UUID string, otherwise the session's.
     */
    private UUID getCurrentUserId() {
        if (!(HomeActivity.loggedInUserID.toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString()))) {
            if (!(HomeActivity.loggedInUserID.toString().equalsIgnoreCase(ewpSession.getUserId().toString()))) {
                return HomeActivity.loggedInUserID;
            } else {
                return ewpSession.getUserId();
            }
        } else {
            return ewpSession.getUserId();
        }
    }

    /**
     * Loads the employee for the current user and, if none is found, leaves the screen and session
     * untouched. Otherwise it fills the company name, pushes the name, first name and email into
     * the session, and draws the avatar. The widget updates run through runOnUiThread.
     */
    private void setEmployeeProfileData() {
        EmployeeModel employeeModel;
        UUID userId = getCurrentUserId();
        try {
            EmployeeDataService employeeDataService = new EmployeeDataService();
            employee = employeeDataService.getEmployeeFromUserId(userId);
            if (employee != null) {
                loginEmail = employee.getLoginEmail();
                employeeModel = employeeDataService.getEmployee(employee.getEntityId());
                setCompanyName();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String jobTitle = employee.getJobTitle();
                        ewpSession.setUserName(employee.getFullName());
                        ewpSession.setFirstName(employee.getFirstName());
                        ewpSession.setLoginUserEmail(employee.getLoginEmail());
                        tvName.setText(employee.getFullName());
                        // A null or blank job title hides its line instead of leaving an empty
                        // gap.
                        if (jobTitle != null && !TextUtils.isEmpty(jobTitle.trim())) {
                            tvJobTitle.setText(jobTitle);
                            tvJobTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvJobTitle.setVisibility(View.GONE);
                        }

                        if (employeeModel != null) {
                            thumbnail = employeeModel.getThumbnail();
                        }
                        String firstName = employee.getFirstName();
                        String lastName = employee.getLastName();
                        // The avatar is drawn only when a first name exists; a missing last name
                        // is replaced by the first name, so first "Sam" with last "" passes "Sam",
                        // "Sam".
                        if (firstName != null && !"".equalsIgnoreCase(firstName)) {
                            if (lastName == null || "".equalsIgnoreCase(lastName)) {
                                lastName = firstName;
                            }
                            // Without a thumbnail, the empty UUID string and an empty file name
                            // are passed on, and the session receives those same defaults.
                            String thenailE = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                            String thumbnailFN = "";
                            if (thumbnail != null && "" != null) {
                                thenailE = thumbnail.getEntityId().toString();
                                thumbnailFN = thumbnail.getFileName();
                            }
                            Utils.setThumbnailOfEntity(context, firstName, lastName, thenailE, thumbnailFN, ivProfileDp,
                                    "AllEmployee");
                            ewpSession.setThumbnailId(UUID.fromString(thenailE));
                            ewpSession.setFileName(thumbnailFN);
                        }
                    }
                });
            }
        } catch (EwpException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Back presses are not handled here.
     */
    @Override
    public void onFragmentBackPressed() {
    }

    /**
     * Progress updates from the notifier are ignored.
     */
    @Override
    public void updateProgress(String tableName, String opType, int count) {

    }

    /**
     * Called for watched table changes; the payload is ignored and the profile, badge and
     * configurations row are all reloaded.
     */
    @Override
    public void updateUI(Object obj) {
        setEmployeeProfileData();
        showUpdatedBadgeCount();
        setConfigurationsVisibility();
    }

    /**
     * Sets the action bar title for the shared index using the same index mapping as
     * setSelectedMoreListItem; 0 leaves the title as is. There is no isAdded check, so the caller
     * must call this only while the fragment is attached.
     */
    public void setTitle() {
        switch (Utils.selectedMoreListIndex) {
            case 0:
                break;

            case 1:
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamPost)));
                break;

            case 2:
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFMyAccountNotification)));
                break;

            case 3:
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFSetPreferencesTeams)));
                break;

            case 4:
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftDrawerStarredItems)));
                break;

            case 5:
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.ChatMentionItems)));
                break;

            case 6:
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftDrawerDocuments)));
                break;
        }
    }

    /**
     * Redraws the avatar from the cached employee and thumbnail without a database read, using the
     * same name and default rules as setEmployeeProfileData; unlike that method it does not touch
     * the session.
     */
    public void refreshUserProfilePicture() {
        if (employee != null) {
            String firstName = employee.getFirstName();
            String lastName = employee.getLastName();
            if (firstName != null && !"".equalsIgnoreCase(firstName)) {
                if (lastName == null || "".equalsIgnoreCase(lastName)) {
                    lastName = firstName;
                }
                String thenailE = com.pelnevio.platform.utils.Utils.emptyUUIDString();
                String thumbnailFN = "";
                if (thumbnail != null && "" != null) {
                    thenailE = thumbnail.getEntityId().toString();
                    thumbnailFN = thumbnail.getFileName();
                }
                Utils.setThumbnailOfEntity(context, firstName, lastName, thenailE, thumbnailFN, ivProfileDp,
                        "AllEmployee");
            }
        }
    }

    /**
     * The avatar and badge are refreshed on every resume, but the full reload runs only after
     * returning from an activity started here. Exceptions are logged so that super.onResume, which
     * the framework requires, still runs.
     */
    @Override
    public void onResume() {
        try {
            refreshUserProfilePicture();
            showUpdatedBadgeCount();
            if (isOtherScreenVisited) {
                setEmployeeProfileData();
                setConfigurationsVisibility();
                isOtherScreenVisited = false;
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Logs attach and detach through the platform logger.
        LoggerOnlineOps.printLog("[Login]: ", "More Fragment attached");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoggerOnlineOps.printLog("[Login]: ", "More Fragment Detach");
    }

    /**
     * Only logs the result, since the local tour row was already deleted before the request was
     * sent.
     */
    @Override
    public void onSuccess(String name, Object response) {
        Log.v("DeleteAppGuiderState", "onSuccess More Fragment name    :" + name);
    }

    @Override
    public void onFailure(String name, Object error) {
        // Only a failed guide-state delete triggers the SyncActionData fallback; failures under
        // other names are ignored.
        if ("DeleteAppGuiderState".equalsIgnoreCase(name)) {
            Log.v("DeleteAppGuiderState", "onFailure More Fragment name    :" + name);
            deleteMoreTourStateRowInFailure();
        }
    }

    /**
     * Both lists stay null until registerObserver fills them and hands them to Notifier.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
}
