/*
 * Builds a two-page pager whose pages change only by tapping the tab bar, with the child fragment
 * manager owning the page fragments. The static index is read to pick the opening page and written
 * on every tab selection. Each selection tells the chosen page that it is now shown, when that
 * page implements IShowedFragment.
 */
package com.galnelia.bizchat.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.slidingtabs.CustomViewPager;

/**
 * Starred items: starred chat messages (tab 0) and starred posts (tab 1). Each tab loads when it
 * is shown; index keeps the chosen tab for the next visit.
 */
public class StarredFragment extends BaseFragment {

    /**
     * The tab shown: 0 chats, 1 posts. Static, so the next visit opens the same tab.
     */
    public static int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_starred, container, false);
        final CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.viewpagerstarred);
        // Swiping is off, so every page change passes through the tab listener below and updates
        // index.
        viewPager.setPagingEnabled(false);
        // New instances are made on each view creation, but the adapter reuses any fragment the
        // child manager already holds, so getItem may not hand these out.
        final Fragment[] tabs = {new StarredChatFragment(), new StarredPostFragment()};
        final String[] titles = {getString(R.string.PFLeftDrawerChat), getString(R.string.PFStarredItemsPost)};
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Set before setupWithViewPager so the tab bar starts on the saved page; index must stay 0
        // or 1, the bounds of tabs.
        viewPager.setCurrentItem(index);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.starredtabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                index = tab.getPosition();
                // instantiateItem returns the page fragment that is actually attached, which can
                // differ from tabs[index] after the view is recreated.
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, index);
                if (fragment instanceof IShowedFragment) {
                    ((IShowedFragment) fragment).onShowedFragment();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }
}
