/*
 * Shows a task's attachments in two fixed tabs, media and files, each a fragment held by a
 * FragmentPagerAdapter with swiping turned off. The task id comes from the "TaskID" intent extra,
 * and each tab label carries a count read through ThumbnailData. A Notifier registration for
 * PFThumbnail inserts, deletes and updates leads to updateUI. That refreshes the counts and the
 * visible fragment, and marks the attachments as changed so leaving returns a result to the
 * caller. The tab index, the task id and the latest instance sit in public static fields that each
 * onCreate overwrites.
 */
package com.galnelia.bizchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.slidingtabs.CustomViewPager;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.thumbnail.ThumbnailData;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.List;

public class TaskAttachmentDetailsActivity extends BaseAppCompatActivity implements UpdateUICallback {
    public static final float THRESHOLD_TIME               = 1000;

    /**
     * Tab position 0 is media and 1 is files; the tab listener updates it and updateUI reads it to
     * pick the fragment to refresh.
     */
    public static int taskAttachmentDetailsActivityIndex = 0;
    public static TaskAttachmentDetailsActivity taskAttachmentDetailsActivity;



    CustomViewPager     viewPager;
    Context             mContext;
    TabLayout                   tabLayout;
    TextView                    textMessage,textRooms;
    Adapter                     adapter;
    private Toolbar             toolbar;
    /**
     * After setTitles each holds either an empty string or a suffix such as " (3)" that is
     * appended to the tab label.
     */
    String strMediaCount = "0", strFileCount = "0";
    /**
     * Static, so a second instance of this activity replaces the value for every reader.
     */
    public static String taskId;
    private ArrayList<String> tableNameList     = null;
    private ArrayList<String> opTypeList        = null;
    /**
     * Set by updateUI and read by finishActivity to decide whether a result goes back to the
     * caller.
     */
    private boolean isAttachmentUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_new_info);
        // The receiver is handed to Singleton; its only handled code just logs.
        Singleton.setResultReceiver(new MessageResultReceiver(null));
        // The static index would otherwise keep the tab position from an earlier instance.
        taskAttachmentDetailsActivityIndex = 0;
        // Must run first, since the pager, tabs and toolbar are used below.
        viewInit();
        mContext = this;
        taskAttachmentDetailsActivity = this;
        ContextHelper.setContext(this);
        Intent intent = getIntent();
        // setTitles runs later in this method and queries counts with this id, so it has to be
        // read first.
        taskId = intent.getStringExtra("TaskID");


        // With paging off, the tab listener is the only thing that switches pages.
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);
        View view1 = LayoutInflater.from(this).inflate(R.layout.tab_thread, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.tab_room, null);


        // setupWithViewPager creates one tab per adapter page; getTabAt(0) and getTabAt(1) rely on
        // the two fragments added in setupViewPager.
        tabLayout.setupWithViewPager( viewPager );
        tabLayout.getTabAt(0).setCustomView(view1);
        tabLayout.getTabAt(1).setCustomView(view2);



        // These labels replace the adapter titles, which are the same string for both pages, and
        // are what setTitles writes.
        textMessage = (TextView)view1.findViewById(R.id.tabtext);
        textMessage.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        textRooms   = (TextView)view2.findViewById(R.id.tabtext);
        textRooms.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        setTitles();
        setStatusBG();
        setListener();
        // Registered after the views exist, because a notification leads to setTitles, which
        // writes to these text views.
        registerObserver();
        Utils.activity = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.ChatAttachments)));
    }

    /**
     * sets the tab titles with the media and file counts
     */
    private void setTitles() {

        ThumbnailData thumbnailData = new ThumbnailData();
        try {
            strMediaCount = thumbnailData.getTaskThumbnailCountForMedia(taskId);
            // A count of "5" becomes the label suffix " (5)" and "0" gives no suffix. If
            // EwpException is thrown, the field keeps whatever it held before.
            if (strMediaCount.equalsIgnoreCase("0")) {

                strMediaCount = "";
            } else {

                strMediaCount = " (" + strMediaCount + ")";
            }
        } catch (EwpException e) {
            e.printStackTrace();
        }

        try {
            strFileCount = thumbnailData.getTaskThumbnailCountForFiles(taskId);
            if (strFileCount.equalsIgnoreCase("0")) {

                strFileCount = "";
            } else {

                strFileCount = " (" + strFileCount + ")";
            }
        } catch (EwpException e) {
            e.printStackTrace();
        }
        textMessage.setText(getResources().getString(R.string.ChatMedia) + strMediaCount);
        textRooms.setText(getResources().getString(R.string.ChatFiles) + strFileCount);


    }

    /**
     * Result code 1 with ResultType "attachmentUpdate" is set only after a database change was
     * seen; otherwise the activity finishes without setting a result.
     */
    private void finishActivity() {
        if(isAttachmentUpdated) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ResultType","attachmentUpdate");
            setResult(1, returnIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set inside finishActivity, before super.onBackPressed runs.
        finishActivity();
        super.onBackPressed();
    }

    /**
     * register observer for database changes
     */
    private void registerObserver() {
        // Only PFThumbnail changes are watched, for the three operation names listed.
        tableNameList = new ArrayList<>();
        tableNameList.add("PFThumbnail");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        // Changes are delivered to this activity's updateUI, since it is passed as the
        // UpdateUICallback.
        Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false, this.getClass().getName(),SyncTriggerType.POST));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up leaves the same way as Back, so the update result is returned either way.
                finishActivity();
                return true;
            case R.id.post_action_search:

                /**
                 * clear search list for new Search
                 */
                GlobalSearchFragment.isClearList=true;

                // Opens global search limited to the attachment-message sub-module.
                Utils.openGlobalSearch(this, true, GlobalSearchSubModule.ATTACHMENT_MESSAGE.getId());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateUI(Object resultObject) {
        // The notification payload is read as the list of changed table names; null or empty means
        // there is nothing to refresh.
        ArrayList<String> updatedTableList = (ArrayList<String>) resultObject;
        if (updatedTableList == null || updatedTableList.size() == 0)
            return;
        // Labels and fragments are views, so the refresh is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitles();
                // On a FragmentPagerAdapter, instantiateItem returns the fragment already added
                // for that position and creates one through getItem only if none exists.
                Fragment currentFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, taskAttachmentDetailsActivityIndex);
                if (currentFragment instanceof IShowedFragment) {
                    IShowedFragment iShowedFragment = (IShowedFragment) currentFragment;
                    iShowedFragment.onShowedFragment();
                }
            }
        });
        // Set at once, before the posted refresh runs, so a finish right after still returns the
        // result.
        isAttachmentUpdated = true;
    }

    /**
     * class Adapter for setting up all the fragments at required position
     */
    public static class Adapter extends FragmentPagerAdapter {
        /**
         * Parallel lists; addFragment appends to both so a position indexes the same page in each.
         */
        private final List<Fragment> mFragments     = new ArrayList<>();
        private final List<String>   mFragmentTitles= new ArrayList<>();

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position, so the order of addFragment calls
            // fixes which fragment each tab shows.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both branches hide the item, so every menu item ends up hidden, search included.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.post_action_search) {
                menu.getItem(i).setVisible(false);
            } else {
                menu.getItem(i).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    private void setListener() {
        /**
         * listener for tab layout at top
         */
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 selects media and anything else selects files; the index is stored
                // for updateUI.
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    taskAttachmentDetailsActivityIndex = 0;
                } else {
                    viewPager.setCurrentItem(1);
                    taskAttachmentDetailsActivityIndex = 1;
                }
                // The newly shown fragment is told it is visible, so it can reload.
                Fragment currentFragment = (Fragment)viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                if (currentFragment instanceof IShowedFragment) {
                    IShowedFragment iShowedFragment = (IShowedFragment) currentFragment;
                    iShowedFragment.onShowedFragment();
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

    private void setupViewPager(ViewPager viewPager) {

        // Media is added first (position 0) and files second (position 1); the tab custom views
        // and the stored index depend on this order.
        adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new TaskAttachmentMediaFragment(),getResources().getString(R.string.ChatAttachments));
        adapter.addFragment(new TaskAttachmentFilesFragment(), getResources().getString(R.string.ChatAttachments));

        viewPager.setAdapter(adapter);
        // The index is always 0 here because onCreate resets it before this call.
        viewPager.setCurrentItem(taskAttachmentDetailsActivityIndex);


    }

    private void viewInit() {
        viewPager    = (CustomViewPager) findViewById(R.id.viewpagerstarred);
        tabLayout   = (TabLayout) findViewById(R.id.starredtabs);
        toolbar     = (Toolbar)findViewById(R.id.toolbar);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, Back included, is consumed while either fragment's static loading view is
        // shown, so the activity can't close mid-load.
        if(TaskAttachmentMediaFragment.loading!=null &&TaskAttachmentMediaFragment.loading.isShown())
        {
            return true;
        }
        if(TaskAttachmentFilesFragment.loading!=null &&TaskAttachmentFilesFragment.loading.isShown())
        {
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    @SuppressLint("ParcelCreator")
    class MessageResultReceiver extends ResultReceiver
    {
        /**
         * The handler is null at the call site, so onReceiveResult runs on the thread that calls
         * send.
         */
        public MessageResultReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            switch (resultCode)
            {
                // Code 100 is only logged; every other code is ignored.
                case 100:
                    Log.i("TAG", "Attachment Detail onReceiveResult");
                    break;
            }
        }
    }




}
