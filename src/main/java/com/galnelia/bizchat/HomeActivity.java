package com.galnelia.bizchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.galnelia.bizchat.chat.ChatFragmentNew;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.fragment.DocumentFragment;
import com.galnelia.bizchat.fragment.MoreFragment;
import com.galnelia.bizchat.fragment.MoreFragmentNew;
import com.galnelia.bizchat.fragment.NotificationFragment;
import com.galnelia.bizchat.fragment.PostFragment;
import com.galnelia.bizchat.fragment.TasksFragmentNew;
import com.galnelia.bizchat.fragment.TodayFragmentNew;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.pushnotification.PushInstallationManager;
import com.galnelia.bizchat.pushnotification.PushUtils;
import com.galnelia.bizchat.slidingtabs.BottomBarSlidingTabLayout;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.Employee;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.badgecount.BadgeCount;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;

import java.util.UUID;

/**
 * The main screen after login: five bottom tabs, Today, People, Chat, Tasks and More, over one
 * fragment area. The More tab also hosts the screens it lists, such as posts, notifications and
 * documents, through replaceFragment. Links and pushes choose the tab through the intent's
 * extras.
 */
public class HomeActivity extends BaseAppCompatActivity {

    public static final int TAB_TODAY = 0;
    public static final int TAB_PEOPLE = 1;
    public static final int TAB_CHAT = 2;
    public static final int TAB_TASKS = 3;
    public static final int TAB_MORE = 4;

    /**
     * True from creation to destruction, so links reuse this screen while it exists.
     */
    public static boolean active = false;
    public static Activity activity;
    /**
     * Set while the forced-update dialog stands; chat traffic is dropped meanwhile.
     */
    public static boolean versionUpdatePopUp = false;
    /**
     * The tenant and user this screen was opened for, so a screen can tell when the session has
     * moved to another tenant underneath it.
     */
    public static UUID loggedInTenantID = com.pelnevio.platform.utils.Utils.emptyUUID();
    public static UUID loggedInUserID = com.pelnevio.platform.utils.Utils.emptyUUID();

    private BottomBarSlidingTabLayout bottomTabs;
    private View rootView;
    private Fragment currentFragment;
    private BadgeRefreshReceiver badgeRefreshReceiver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        active = true;
        activity = this;
        Utils.activity = this;
        loggedInTenantID = EwpSession.getSharedInstance().getTenantId();
        loggedInUserID = EwpSession.getSharedInstance().getUserId();
        // A signed-in session begins here: the chat's XMPP connection with its listener, and the
        // device registers for pushes unless it already has.
        ChatUtils.stablishXmppConnetion();
        PushInstallationManager pushInstallation = PushInstallationManager.getInstance(this);
        if (pushInstallation.registrationPending()) {
            pushInstallation.performOperationInBackground(PushUtils.REQUEST_TYPE_REGISTER);
        }
        try {
            // Screens read the user's name from the session (task owner and assignee, senders); it
            // is the directory's, as the More tab's header has it.
            Employee me = new EmployeeDataService().getEmployeeFromUserId(loggedInUserID);
            if (me != null) {
                EwpSession.getSharedInstance().setUserName(me.getFullName());
            }
        } catch (EwpException e) {
            e.printStackTrace();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.shell_home_toolbar);

        rootView = findViewById(R.id.shellHomeRoot);
        bottomTabs = (BottomBarSlidingTabLayout) findViewById(R.id.shellHomeTabs);
        bottomTabs.setCustomTabView(R.layout.shell_home_tab, R.id.shellTabIcon, R.id.shellTabTitle,
                R.id.shellTabThreadCount, R.id.shellTabMoreCount);
        bottomTabs.setDistributeEvenly(true);
        bottomTabs.setSelectedIndicatorColors(getResources().getColor(R.color.shell_tab_indicator));
        CharSequence[] titles = {
                getString(R.string.PFTodayTitleAnd),
                getString(R.string.PFPeople),
                getString(R.string.PFLeftDrawerChat),
                getString(R.string.PFLeftDrawerTasks),
                getString(R.string.CommonMore)};
        int[] icons = {R.drawable.shell_tab_today, R.drawable.shell_tab_people, R.drawable.shell_tab_chat,
                R.drawable.shell_tab_tasks, R.drawable.shell_tab_more};
        bottomTabs.setBottomBarItems(false, titles, titles.length, icons);

        // The tabs give way to the keyboard and come back when it closes. Beside the actions there
        // is no room for the title and the inner toolbar side by side: while the inner toolbar
        // shows, the title is its first line (replaceFragment puts it there) instead.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int hidden = rootView.getRootView().getHeight() - visible.bottom;
                bottomTabs.setVisibility(hidden > rootView.getRootView().getHeight() / 4 ? View.GONE : View.VISIBLE);
                ActionBar bar = getSupportActionBar();
                boolean inner = findViewById(R.id.toolbarInnerLayout).getVisibility() == View.VISIBLE;
                if (((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0) == inner) {
                    bar.setDisplayShowTitleEnabled(!inner);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        badgeRefreshReceiver = new BadgeRefreshReceiver();
        registerReceiver(badgeRefreshReceiver, new IntentFilter("refreshLeftPanel"));

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Links that arrive while home is open say so through these flags; the intent carries
        // what to show.
        Utils.isFromGoToConnectLink = true;
        Utils.isFromGoToDocumentLink = true;
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        Utils.activity = this;
        ContextHelper.setContext(this);
        refreshBadges();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(badgeRefreshReceiver);
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        active = false;
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the tab, and the screen within it, that the extras ask for. Without any, the tab
     * used last is opened. A link to something that no longer exists is also reported.
     */
    private void handleIntent(Intent intent) {
        int position = Utils.FRAGMENT_POSITION;
        Fragment fragment = null;
        String title = null;
        if (intent.getBooleanExtra(Constants.SHOW_TODAY, false)) {
            position = TAB_TODAY;
        } else if (intent.getBooleanExtra(Constants.SHOW_DIRECTORY, false)) {
            position = TAB_PEOPLE;
        } else if (intent.getBooleanExtra("ShowTeam", false) || intent.getBooleanExtra(Constants.SHOW_BY_DEPARTMENT, false)
                || intent.getBooleanExtra(Constants.SHOW_BY_LOCATION, false)) {
            position = TAB_PEOPLE;
            String type = intent.getBooleanExtra("ShowTeam", false) ? "ShowTeam"
                    : intent.getBooleanExtra(Constants.SHOW_BY_DEPARTMENT, false) ? Constants.SHOW_BY_DEPARTMENT : Constants.SHOW_BY_LOCATION;
            fragment = peopleBy(type);
            title = getString(R.string.PFPeople);
        } else if (intent.getBooleanExtra(Constants.SHOW_CHAT, false)) {
            position = TAB_CHAT;
        } else if (intent.getBooleanExtra(Constants.SHOW_TASK, false)) {
            position = TAB_TASKS;
        } else if (intent.getBooleanExtra(Constants.SHOW_POST, false)) {
            position = TAB_MORE;
            fragment = new PostFragment();
            title = getString(R.string.PFActivityStreamPost);
        } else if (intent.getBooleanExtra(Constants.SHOW_DOCUMENT, false)) {
            position = TAB_MORE;
            fragment = new DocumentFragment();
            title = getString(R.string.PFLeftDrawerDocuments);
        } else if (intent.getBooleanExtra(Constants.REDIRECT_NOTIFICATION_LIST, false)) {
            position = TAB_MORE;
            fragment = new NotificationFragment();
            title = getString(R.string.PFMyAccountNotification);
        }
        if (fragment != null) {
            selectTab(position);
            replaceFragment(fragment, title);
        } else {
            changeFragmentOnTab(position);
        }

        if (intent.getBooleanExtra("OPENINVITE", false)) {
            startActivity(new Intent(this, AddEmployees.class));
        }
        String[] notFound = {Constants.PROFILE_NOT_FOUND, Constants.TEAM_NOT_FOUND, Constants.DEPARTMENT_NOT_FOUND,
                Constants.LOCATION_NOT_FOUND, Constants.TASK_NOT_FOUND, Constants.POST_NOT_FOUND, Constants.CHAT_NOT_FOUND,
                Constants.DOCUMENT_NOT_FOUND};
        for (String key : notFound) {
            if (intent.getBooleanExtra(key, false)) {
                Utils.alertDialog(this, "", getString(R.string.PFDeepLinkMsgMob));
                break;
            }
        }
    }

    /**
     * The People tab's MoreFragment with the people grouped as the type asks ("ShowTeam",
     * "ShowByDepartment" or "showByLocation"), as links and the tab's chooser open it.
     */
    public static MoreFragment peopleBy(String type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Called by the tab bar before it records the new position, so a tap on the tab already
     * open refreshes it, or brings back its first screen when another screen is open in it.
     */
    public void onTabClick(int position) {
        if (position == Utils.FRAGMENT_POSITION && currentFragment != null
                && currentFragment.getClass() == tabFragmentClass(position)) {
            if (currentFragment instanceof IShowedFragment) {
                ((IShowedFragment) currentFragment).onShowedFragment();
            }
            return;
        }
        showTabFragment(position);
    }

    /**
     * Switches to a tab from code, as the guided tour and links do.
     */
    public void changeFragmentOnTab(int position) {
        selectTab(position);
        showTabFragment(position);
    }

    /**
     * Marks the tab as the open one; only Today, Chat and Tasks use the inner toolbar.
     */
    private void selectTab(int position) {
        Utils.FRAGMENT_POSITION = position;
        bottomTabs.setSelectedBottomTab(position);
        findViewById(R.id.toolbarInnerLayout).setVisibility(
                position == TAB_TODAY || position == TAB_CHAT || position == TAB_TASKS ? View.VISIBLE : View.GONE);
    }

    private static Class<? extends Fragment> tabFragmentClass(int position) {
        switch (position) {
            case TAB_PEOPLE:
                return AllFragment.class;
            case TAB_CHAT:
                return ChatFragmentNew.class;
            case TAB_TASKS:
                return TasksFragmentNew.class;
            case TAB_MORE:
                return MoreFragmentNew.class;
            default:
                return TodayFragmentNew.class;
        }
    }

    private void showTabFragment(int position) {
        Fragment fragment;
        String title;
        switch (position) {
            case TAB_PEOPLE:
                fragment = new AllFragment();
                title = getString(R.string.PFPeople);
                break;
            case TAB_CHAT:
                fragment = new ChatFragmentNew();
                title = getString(R.string.PFLeftDrawerChat);
                break;
            case TAB_TASKS:
                fragment = new TasksFragmentNew();
                title = getString(R.string.PFLeftDrawerTasks);
                break;
            case TAB_MORE:
                fragment = new MoreFragmentNew();
                title = getString(R.string.CommonMore);
                break;
            default:
                fragment = new TodayFragmentNew();
                title = getString(R.string.PFTodayTitleAnd);
                break;
        }
        replaceFragment(fragment, title);
    }

    /**
     * Shows the fragment in the fragment area under the title, with the tabs and action bar up.
     */
    public void replaceFragment(Fragment fragment, String title) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.shellHomeContainer, fragment, title)
                .commitAllowingStateLoss();
        if (title != null) {
            getSupportActionBar().setTitle(Utils.actionBarTitle(title));
            ((TextView) findViewById(R.id.tvToolBarTaskTitle)).setText(Utils.actionBarTitle(title));
        }
        showMyActionBar();
        showMyTabs();
    }

    public void showMyTabs() {
        bottomTabs.setVisibility(View.VISIBLE);
    }

    public void showMyActionBar() {
        if (!getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        }
    }

    /**
     * Back goes to the fragment on screen when it handles it, else closes home.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof FragmentBackPressedListener && currentFragment.isAdded()) {
            ((FragmentBackPressedListener) currentFragment).onFragmentBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void refreshBadges() {
        View chatTab = bottomTabs.getView(TAB_CHAT);
        View moreTab = bottomTabs.getView(TAB_MORE);
        if (chatTab != null) {
            bottomTabs.updateChatBadgeCount(chatTab);
        }
        if (moreTab != null) {
            bottomTabs.updateNotificationBadgeCount(moreTab);
        }
    }

    /**
     * Counts changed: chat or notifications arrived, were read, or a sync ended. With
     * CallRefreshQuery false the stored counts are current already and are only shown.
     */
    private class BadgeRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("CallRefreshQuery", true)) {
                BadgeCount.getInstance().refreshBadgeCounts();
            }
            refreshBadges();
        }
    }
}
