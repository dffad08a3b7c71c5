/*
 * Shows the user's pending and canceled invitations in two tabs of a non-swipeable pager, each
 * backed by its own fragment. The selected tab is kept in a static index. setupViewPager reads it
 * to reopen the same tab, and updateUI reads it to refresh the visible fragment through
 * IShowedFragment. onCreate registers the activity with Notifier for inserts, deletes and updates
 * on three tables, and Notifier calls back through updateUI. While either fragment's static
 * loading view is shown, the activity consumes every key and touch event.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.fragment.CanceledInviteeFragment;
import com.galnelia.bizchat.fragment.PendingInviteeFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.slidingtabs.CustomViewPager;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.List;

public class ManageInvitesActivity extends BaseAppCompatActivity implements UpdateUICallback{

	private Toolbar toolbar;
	TabLayout tabLayout;
	CustomViewPager viewPager;
	Adapter adapter;
	TextView textMessage,textRooms;
	/**
	 * This is static, so it outlives the activity; a new instance opens on whichever tab was last
	 * selected (0 = pending, 1 = canceled).
	 */
	public static int manageInvitesActivityActivityIndex=0;
	Context mContext;
	
	//Auto refresh
	private ArrayList<String> tableNameList=null;
	private ArrayList<String> opTypeList=null;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_new_info);
		viewInit();
		mContext = this;
		ContextHelper.setContext(mContext);
		// set viewpager in the layout
		viewPager.setPagingEnabled(false);
		// The adapter must be set before setupWithViewPager, because the tabs are built from its
		// two pages; getTabAt(0) and getTabAt(1) depend on that count.
		setupViewPager(viewPager);

		View tabMessage = LayoutInflater.from(this).inflate(R.layout.tab_thread, null);
		View tabRoom = LayoutInflater.from(this).inflate(R.layout.tab_room, null);

		tabLayout.setupWithViewPager(viewPager);
		tabLayout.getTabAt(0).setCustomView(tabMessage);
		tabLayout.getTabAt(1).setCustomView(tabRoom);

		textMessage=(TextView)tabMessage.findViewById(R.id.tabtext);
		textMessage.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		textRooms=(TextView)tabRoom.findViewById(R.id.tabtext);
		textRooms.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		// These custom views supply the visible tab labels, since the adapter registers the same
		// title for both pages.
		textMessage.setText(getResources().getString(R.string.PFManageInvitePendingSection));
		textRooms.setText(getResources().getString(R.string.PFManageInviteCancelSection));
		setStatusBG();
		setListener();

		Utils.activity = ManageInvitesActivity.this;
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFCompanyManageInvites)));
		
		registerObserverForAutoRefresh();
	}

	private void setListener(){
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // For a page that is already added, instantiateItem returns the existing
                        // fragment, so this refreshes the live instance rather than a new one.
                        Fragment tabFragment =(Fragment) viewPager.getAdapter().instantiateItem(viewPager,tab.getPosition());

                        if(tabFragment instanceof IShowedFragment) {
                            ((IShowedFragment) tabFragment).onShowedFragment();
                        }
						// Any position other than 0 is treated as the canceled tab, which fits the
						// adapter's two pages.
						if (tab.getPosition() == 0){
							viewPager.setCurrentItem(0);
							ManageInvitesActivity.manageInvitesActivityActivityIndex = 0;
						}else{
							viewPager.setCurrentItem(1);
							ManageInvitesActivity.manageInvitesActivityActivityIndex = 1;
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


	private void setupViewPager(ViewPager pager) {
		adapter = new Adapter(getSupportFragmentManager());
		adapter.addFragment(new PendingInviteeFragment(), getResources().getString(R.string.PFCompanyManageInvites));
		adapter.addFragment(new CanceledInviteeFragment(), getResources().getString(R.string.PFCompanyManageInvites));
		pager.setAdapter(adapter);
		pager.setCurrentItem(manageInvitesActivityActivityIndex);

	}


	private void viewInit(){
		viewPager = (CustomViewPager) findViewById(R.id.viewpagerstarred);
		tabLayout = (TabLayout) findViewById(R.id.starredtabs);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
	}


	/**
	 * Returning true consumes the key, so Back cannot close the screen mid-load.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Swallow all key events while a fragment is loading
		if ((PendingInviteeFragment.loading != null && PendingInviteeFragment.loading.isShown()) ||
				(CanceledInviteeFragment.loading != null && CanceledInviteeFragment.loading.isShown())) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * mFragments and mFragmentTitles are parallel lists; addFragment appends to both so a position
	 * indexes a matching fragment and title.
	 */
	static public class Adapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<Fragment>();
        private final List<String> mFragmentTitles = new ArrayList<String>();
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
		
		// This method returns the title of the tab according to the position.
		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}

	}

	@Override
	public void updateUI(Object data) {

		ManageInvitesActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only the tab recorded in the static index is refreshed; the other fragment
				// updates when it is next selected.
				Fragment tabFragment =(Fragment) viewPager.getAdapter().instantiateItem(viewPager,ManageInvitesActivity.manageInvitesActivityActivityIndex);

				if(tabFragment instanceof IShowedFragment) {
					((IShowedFragment) tabFragment).onShowedFragment();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);


		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Touches get the same treatment as keys: while a loading view is visible they are swallowed
	 * before reaching any child view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {


		if ((PendingInviteeFragment.loading != null && PendingInviteeFragment.loading.isShown()) ||
				(CanceledInviteeFragment.loading != null && CanceledInviteeFragment.loading.isShown())) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}

	}
	
/**
 * The activity observes inserts, deletes and updates on the three tables, so a change to any of
 * them leads to updateUI.
 */
private void registerObserverForAutoRefresh(){
		
		tableNameList=new ArrayList<String>();
		tableNameList.add("edemployee");
		tableNameList.add("pfthumbnail");
		tableNameList.add("edinvitedemployee");
		opTypeList=new ArrayList<String>();
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");


		try{
			Notifier.register(new DatabaseObserverInfo(ManageInvitesActivity.this, tableNameList, opTypeList,
					false, ManageInvitesActivity.this.getClass().getName(), SyncTriggerType.POST));


		}catch(Exception ewpException){
			ewpException.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"StarredChatFragment: registerObserverForAutoRefresh: Auto_Refresh: Exception: "+EwpException.toString(ewpException.getStackTrace()));
		}
		

		// This line logs success even when the registration above threw.
		LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"StarredChatFragment: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");

	}
}
