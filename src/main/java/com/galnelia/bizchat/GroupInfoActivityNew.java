/*
 * Hosts a two-page group screen in a tab layout backed by the nested Adapter, with info on page 0
 * and members on page 1, and handles the server callbacks for creating a chat thread and sending a
 * message. onCreate builds the pager first, then may move it to a page chosen by intent extras,
 * and only after that attaches the tabs and their custom views. The static index holds the last
 * selected tab across instances and is read when the pager is built. While either fragment's
 * static loading view is shown, touch and key events are swallowed. onSuccess brings local thread
 * and message storage in line with the server response, and onFailure shows an error dialog.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.fragment.GroupInfoFragment;
import com.galnelia.bizchat.fragment.GroupMemberFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.slidingtabs.CustomViewPager;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivityNew extends BaseAppCompatActivity implements RequestCallback {

    CustomViewPager viewPager;
    TabLayout tabLayout;
    TextView textMessage,textRooms;
    TextView txtThreadBadgeCount, txtRoomBadgeCount;
    Context mContext;
    Adapter adapter;
    private String action;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_new_info);
        // The receiver gets a null Handler, so ResultReceiver calls onReceiveResult directly on
        // whichever thread sends the result.
        Singleton.setResultReceiver(new MessageResultReceiver(null));
        viewInit();
        mContext = this;
        viewPager.setPagingEnabled(false);
        // Must run after viewInit, which looks up viewPager; the pager starts on the page held in
        // the static index from the last tab choice.
        setupViewPager(viewPager);
        action = getIntent().getStringExtra("action");
        boolean forRoom = getIntent().getBooleanExtra("RedirectMemberList", false);
        // Only a notification launch overrides that page: RedirectMemberList true opens the
        // members page (1), and anything else opens the info page (0).
        if (action != null && action.equalsIgnoreCase("fromNotification")) {

            if (!forRoom) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }

        }
        View vInbox = LayoutInflater.from(this).inflate(R.layout.tab_thread, null);
        View vRooms = LayoutInflater.from(this).inflate(R.layout.tab_room, null);
        // setupWithViewPager creates one tab per adapter page, so the custom views can only be
        // attached after it; getTabAt(0) and getTabAt(1) rely on the two fragments added in
        // setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(vInbox);
        tabLayout.getTabAt(1).setCustomView(vRooms);

        textMessage = (TextView) vInbox.findViewById(R.id.tabtext);
        textMessage.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        textRooms = (TextView) vRooms.findViewById(R.id.tabtext);
        textRooms.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        txtThreadBadgeCount = (TextView) vInbox.findViewById(R.id.thread_badge_count);
        txtThreadBadgeCount.setTypeface(EdApplication.HELVETICA_NEUE);

        txtRoomBadgeCount = (TextView) vRooms.findViewById(R.id.room_badge_count);
        txtRoomBadgeCount.setTypeface(EdApplication.HELVETICA_NEUE);

        // Both badge counts start hidden, and nothing in this class shows them again.
        txtThreadBadgeCount.setVisibility(View.GONE);
        txtRoomBadgeCount.setVisibility(View.GONE);

        textMessage.setText(getResources().getString(R.string.CommonInfo));
        textRooms.setText(getResources().getString(R.string.CommonMembers));

        setStatusBG();
        setListener();
        Utils.activity = this;
        // displayTitle sets its title on the action bar installed here, so it must run after
        // setSupportActionBar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        displayTitle();
    }

    private void setListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // instantiateItem returns the fragment already attached for that position, or the
                // adapter's instance if none is attached, so the fragment now shown can be told it
                // became visible.
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                if (fragment instanceof IShowedFragment) {
                    ((IShowedFragment) fragment).onShowedFragment();
                }
                // Keeps the pager and the static index in step with the tab, so a later instance
                // of this activity opens on the same page.
                if(tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    index = 0;
                }else{
                    viewPager.setCurrentItem(1);
                    index = 1;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void displayTitle() {
        // Only the three known type values set a title; any other or missing type leaves the
        // action bar's existing title in place.
        String type = getIntent().getStringExtra("type");
        String title = "";
        if ("Department".equals(type)) {
            title = getResources().getString(R.string.CommonDepartment);
            getSupportActionBar().setTitle(Utils.actionBarTitle(title));
        } else if ("Team".equals(type)) {
            title = getResources().getString(R.string.CommonTeam);
            getSupportActionBar().setTitle(Utils.actionBarTitle(title));
        } else if ("Location".equals(type)) {
            title = getResources().getString(R.string.CommonLocation);
            getSupportActionBar().setTitle(Utils.actionBarTitle(title));
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        // The order of the add calls fixes the pages: info at 0 and members at 1, matching the tab
        // positions used in onCreate and the tab listener.
        adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new GroupInfoFragment(), getResources().getString(R.string.CommonInfo));
        adapter.addFragment(new GroupMemberFragment(), getResources().getString(R.string.CommonMembers));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
    }

    /**
     * Shared by all instances for the life of the process; the tab listener writes it and
     * setupViewPager reads it.
     */
    public static int index=0;

    private void viewInit() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpagerstarred);
        tabLayout = (TabLayout) findViewById(R.id.starredtabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void onSuccess(String tagName, Object object) {

        try {
            // Only the thread-and-send-message response is handled, and the text of the result
            // object is parsed as JSON with Gson.
            if ("ChatThreadsAndSendMessage".equalsIgnoreCase(tagName)) {
                AddThreadAndSendMessageResponse addThreadAndSendMessageResponse = new AddThreadAndSendMessageResponse();
                Gson gson = new Gson();
                addThreadAndSendMessageResponse = gson.fromJson(object.toString(), AddThreadAndSendMessageResponse.class);
                ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                ChatThreadAndMembersDetails chatThreadAndMembersDetails = addThreadAndSendMessageResponse.getChatThreadAndMembersDetails();
                // When the server reports an existing thread rather than a new one, every locally
                // stored row for the requested thread id is deleted from the thread, member,
                // message and receiver stores, so the thread returned by the server takes its
                // place below.
                if (!chatThreadAndMembersDetails.isNewThread()) {
                    ChatThreadDataService chatThreadDataService1 = new ChatThreadDataService();
                    chatThreadDataService1.deleteChatThreadData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    ChatThreadMemberDataService chatThreadMemberDataService = new ChatThreadMemberDataService();
                    chatThreadMemberDataService.deleteFromChatThreadMemberData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                    chatMessageDataService.deleteFromChatMessage(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                    ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();
                    chatMessageReceiverDataService.deleteFromChatMessageReceiverData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
                }

                // The server's thread is inserted only if no thread with that id is stored yet, so
                // a repeated callback adds no duplicate.
                if (!chatThreadDataService.checkThreadExistWithThreadId(chatThreadAndMembersDetails.getChatThreadId())) {
                    chatThreadDataService.insertChatThreadData(chatThreadAndMembersDetails);
                }
                String sentDate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().SentDate;
                if(sentDate != null) {
                    // Cut a UTC date down to millisecond precision
                    if (sentDate.contains("Z")) {
                        // Any fraction is kept to at most three digits. For example,
                        // "12:30:45.1234567Z" becomes "12:30:45.123", and the trailing Z is also
                        // removed.
                        int index = sentDate.indexOf(".");
                        int zIndex = sentDate.indexOf("Z");
                        // The contains check above guarantees zIndex is not negative, and a
                        // fraction shorter than three digits, such as ".5Z", is cut at the Z and
                        // kept whole; the local index shadows the static tab index, which this
                        // method leaves unchanged.
                        sentDate = sentDate.substring(0, index >= 0 ? Math.min(index + 4, zIndex) : zIndex);
                    }
                }
                String messageId = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().MessageId.toString();
                // Without an NTP date, the server's sent date is written to the message, its
                // receivers and the thread cache along with the SUCCESS status; with one, only the
                // status is updated.
                if (!addThreadAndSendMessageResponse.getAddSentMessageResponseModel().HasNTPDate){
                    ChatMessageData chatMessageData = new ChatMessageData();
                    chatMessageData.updateChatMessage(sentDate, messageId, ChatMessageStatus.SUCCESS);

                    ChatMessageData chatMessageData1 = new ChatMessageData();
                    chatMessageData1.updateChatMessageReceiverAndChatThreadCache(sentDate, messageId, chatThreadAndMembersDetails.getChatThreadId().toString());
                }else{
                    ChatMessageData chatMessageData = new ChatMessageData();
                    chatMessageData.updateChatMessageStatus(messageId, ChatMessageStatus.SUCCESS);
                }

            }
        }  catch (Exception ex) {

            // Any exception, such as a missing field in the response, stops the update where it
            // occurred, steps already done stay applied, and the stack trace is only logged.
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "GroupInfoActivityNew: onSuccess: ChatThreadsAndSendMessage: Exception:  " + EwpException.toString(ex.getStackTrace()));
        }
    }

    @Override
    public void onFailure(String tagName, Object obj) {
        Utils.ScreenName = "";
        if (obj instanceof EwpException) {
            final EwpException ewpException = (EwpException) obj;
            ReportingError reportingError = new ReportingError(mContext);
            final String finalStrMessage = reportingError.checkResponse(ewpException);
            // checkResponse turns the exception into a message; the two token-error messages
            // produce no dialog, and neither does an empty message.
            if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) && !"INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
                // runOnUiThread makes sure the dialog is built on the main thread, whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {
                            Utils.alertDialog(mContext, "", Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateProgress(String s, String s1, int i) {

    }

    public static final float THRESHOLD_TIME = 1000.0f;

    // Ignore touches while a fragment shows its loading indicator
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true consumes the event, so no view receives a touch while a loading view is
        // on screen; each check only applies once that fragment has assigned its static loading
        // view.
        if (GroupInfoFragment.loading != null && GroupInfoFragment.loading.isShown()) {
            return true;
        }

        if (GroupMemberFragment.loading != null && GroupMemberFragment.loading.isShown()) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key presses are consumed in the same way, before the default Activity handling can run.
        if (GroupInfoFragment.loading != null && GroupInfoFragment.loading.isShown()) {
            return true;
        }

        if (GroupMemberFragment.loading != null && GroupMemberFragment.loading.isShown()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static class Adapter extends FragmentPagerAdapter {
        /**
         * The two lists are parallel: addFragment appends to both, so one position indexes a
         * fragment and its title alike.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one; FragmentPagerAdapter
            // calls this only when no fragment is already attached for the position.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    class MessageResultReceiver extends ResultReceiver {

        public MessageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 100 is acted on, and only by logging; other codes are ignored.
            if (resultCode == 100) {
                Log.i("TAG", "Group Info onReceiveResult");
            }
        }
    }
}
