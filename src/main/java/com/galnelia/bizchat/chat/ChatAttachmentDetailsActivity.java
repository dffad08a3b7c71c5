/*
 * Shows a chat thread's attachments in two tabs, media and files, on a pager whose swiping is
 * turned off, so only tab taps change the page. onCreate copies the thread id, type and name from
 * the launching intent into public static fields. It then builds the pager and tabs and calls
 * setTitle. setTitle counts attachments whose file exists on the device and writes those counts
 * into the tab labels. The steps depend on order: the pager adapter must exist before the tabs are
 * created, and the tab text views and tid must be set before setTitle runs.
 */
package com.galnelia.bizchat.chat;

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

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.data.ChatThumbnailData;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.slidingtabs.CustomViewPager;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAttachmentDetailsActivity extends BaseAppCompatActivity {

    /**
     * Public static copy of the intent's thread id, so it can be read without a reference to this
     * activity; setTitle queries attachments by it.
     */
    public static String tid;
    public static boolean isOnetoOne;
    public static int threadType;
    public static String threadName;
    /**
     * Selected tab, 0 for media and 1 for files; reset in onCreate, written by the tab listener
     * and read by setupViewPager.
     */
    public static int chatAttachmentDetailsActivityIndex;
    Context mContext;
    public static final float THRESHOLD_TIME = 1000f;
    CustomViewPager viewPager;
    Adapter adapter;
    TabLayout tabLayout;
    TextView textMessage;

    /**
     * Counts of attachments whose local file exists, filled by setTitle; each new activity
     * instance starts them at zero.
     */
    int mediaCount = 0;
    int fileCount = 0;

    /**
     * Label suffix sources; the value "0" is later turned into an empty suffix.
     */
    String strMediaCount = "0";
    String strFileCount = "0";
    TextView textRooms;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_new_info);
        // A null handler means the receiver's onReceiveResult runs on whichever thread sends the
        // result.
        Singleton.setResultReceiver(new MessageResultReceiver(null));
        // Reset before setupViewPager reads it, so a new instance always opens on the media page
        // whatever the previous instance left behind.
        chatAttachmentDetailsActivityIndex = 0;

        viewInit();
        mContext = ChatAttachmentDetailsActivity.this;
        ContextHelper.setContext(this);
        // With paging off, only setListener's tab callback moves the pager.
        viewPager.setPagingEnabled(false);
        // The adapter must be attached before setupWithViewPager, which creates one tab per page;
        // getTabAt(0) and getTabAt(1) below rely on the two fragments added there.
        setupViewPager(viewPager);
        Intent intent = getIntent();
        tid = intent.getStringExtra("ThreadID");
        isOnetoOne = intent.getBooleanExtra("isOnetoOne", false);
        threadType = intent.getIntExtra("ThreadType", ChatThreadType.ADHOC.getId());
        threadName = intent.getStringExtra("ThreadName");
        // Inflated with no parent because they become tab custom views; their tabtext views hold
        // the labels that setTitle fills.
        View v = LayoutInflater.from(this).inflate(R.layout.tab_thread, null);
        View v1 = LayoutInflater.from(this).inflate(R.layout.tab_room, null);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(v);
        tabLayout.getTabAt(1).setCustomView(v1);
        textMessage = (TextView) v.findViewById(R.id.tabtext);
        textMessage.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        textRooms = (TextView) v1.findViewById(R.id.tabtext);
        textRooms.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        // Must follow the reads of tid, textMessage and textRooms above, since setTitle uses all
        // three.
        setTitle();

        setStatusBG();
        setListener();
        Utils.activity = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.ChatAttachments)));

    }

    /**
     * Example: 3 thumbnails, two images present on disk and one document not downloaded, give
     * mediaCount 2 and fileCount 0, so the labels read ChatMedia + " (2)" and ChatFiles with no
     * suffix.
     */
    private void setTitle() {
        ChatThumbnailData chatThumbnailData = new ChatThumbnailData();
        try {
            List<ChatThumbnail> chatThumbnailList = chatThumbnailData.getChatAttachmentShortDetail(tid);
            for (int i = 0; i < chatThumbnailList.size(); i++) {
                // The local path comes from the thumbnail id and document file name; attachments
                // with no file on disk are not counted at all.
                String filePath = Utils.getOriginalFilePath(Utils.DIR_CHAT, chatThumbnailList.get(i).getThumbnailId().toString(), chatThumbnailList.get(i).getDocumentFileName());
                File file = new File(filePath);
                boolean isFileDownloaded = file.exists();
                if(isFileDownloaded){
                    // Every media type other than DOCUMENT is counted as media.
                    if (chatThumbnailList.get(i).getMediaType() == MediaType.DOCUMENT.getId()) {
                        fileCount++;
                    } else {
                        mediaCount++;
                    }
                }
            }
            if(fileCount>0){
                strFileCount = fileCount + "";
            }
            if(mediaCount>0){
                strMediaCount = mediaCount + "";
            }

            // A zero count shows the bare label; any other count is wrapped as " (n)".
            if (strMediaCount.equalsIgnoreCase("0")) {
                strMediaCount = "";
            } else {
                strMediaCount = " (" + strMediaCount + ")";
            }
        } catch (EwpException e) {
            strMediaCount = "";
            e.printStackTrace();
        }
        // Runs whether or not the query succeeded, so the files label is always formatted.
        try {
            if (strFileCount.equalsIgnoreCase("0")) {
                strFileCount = "";
            } else {
                strFileCount = " (" + strFileCount + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textMessage.setText(getResources().getString(R.string.ChatMedia) + strMediaCount);
        textRooms.setText(getResources().getString(R.string.ChatFiles) + strFileCount);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            // Sets the clear-list flag before opening global search scoped to attachment messages.
            case R.id.post_action_search: {
                GlobalSearchFragment.isClearList = true;
                Utils.openGlobalSearch(ChatAttachmentDetailsActivity.this, true, GlobalSearchSubModule.ATTACHMENT_MESSAGE.getId());
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu_post may hold other items; on this screen only the search item is shown.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.post_action_search) {
                menu.getItem(i).setVisible(true);
            } else {
                menu.getItem(i).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void setListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // FragmentPagerAdapter.instantiateItem returns the fragment already attached for
                // that position, so the live fragment is told it is now showing.
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                if (fragment instanceof IShowedFragment) {
                    ((IShowedFragment) fragment).onShowedFragment();
                }
                // Swiping is off, so the pager is moved here and the index recorded for later
                // reads.
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    chatAttachmentDetailsActivityIndex = 0;
                } else {
                    viewPager.setCurrentItem(1);
                    chatAttachmentDetailsActivityIndex = 1;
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

    /**
     * Both pages get the same ChatAttachments title; the visible tab text comes from the custom
     * views set in onCreate instead.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new ChatAttachmentMediaFragment(), getResources().getString(R.string.ChatAttachments));
        adapter.addFragment(new ChatAttachmentFilesFragment(), getResources().getString(R.string.ChatAttachments));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(chatAttachmentDetailsActivityIndex);
    }

    /**
     * Keeps fragments and titles in parallel lists whose indexes line up by addFragment call
     * order; position 0 is the first fragment added.
     */
    public static class Adapter extends FragmentPagerAdapter {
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

    private void viewInit() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpagerstarred);
        tabLayout = (TabLayout) findViewById(R.id.starredtabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Passes every touch event straight to the default dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {


        return super.dispatchTouchEvent(event);
    }


    /**
     * Logs only when the result code is 100; all other codes are ignored.
     */
    class MessageResultReceiver extends ResultReceiver {
        public MessageResultReceiver(Handler handler) {
            super(handler);
        }

        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 100) {
                Log.i("TAG", "Attachment Detail onReceiveResult");

            }
        }
    }

    /**
     * While either fragment's loading view is showing, every key press, including back, is
     * consumed so the screen cannot be left mid-load.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (ChatAttachmentMediaFragment.loading != null && ChatAttachmentMediaFragment.loading.isShown()) {
            return true;
        } else if (ChatAttachmentFilesFragment.loading != null && ChatAttachmentFilesFragment.loading.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
