/*
 * Builds a horizontally scrollable bottom bar whose tab views are added to a single
 * BottomBarSlidingTabStrip child, one per title, each with a title, an image and, for the chat and
 * more tabs, a badge count from BadgeCount. setCustomTabView must be called before
 * setBottomBarItems for inflated tabs to be used, because populateTabStrip reads the stored layout
 * and view ids; otherwise plain TextViews are built. Selection is kept in each child's selected
 * state. A click goes through TabClickListener to onBottomTabSelected, which updates the
 * selection, calls HomeActivity.onTabClick and records Utils.FRAGMENT_POSITION.
 */
package com.galnelia.bizchat.slidingtabs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.badgecount.BadgeCount;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;

/**
 * Bottom bar of tabs, each with an image, a title and optional badge counts.
 */
public class BottomBarSlidingTabLayout extends HorizontalScrollView {
    /**
     * Padding in density-independent pixels; createDefaultTabView multiplies it by screen density,
     * so at density 2.0 the padding is 32 px.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    /**
     * The only child of this scroll view; every tab view is added to it and removed from it.
     */
    private final BottomBarSlidingTabStrip mTabStrip;
    /**
     * Zero means no custom layout, in which case populateTabStrip falls back to
     * createDefaultTabView.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewImageViewId;
    private int mThreadCountViewId;
    private int mMoreCountViewId;
    private boolean mDistributeEvenly;

    /**
     * titles, numbOfTabs and imageResId are replaced together by setBottomBarItems; numbOfTabs
     * drives the build loop, so both arrays need at least that many entries.
     */
    private CharSequence[] titles;
    private int numbOfTabs;
    private int[] imageResId;
    private Context context;
    boolean isFragmentShowing = false;
    /**
     * Reassigned for each inflated tab and by the badge update methods, so after population these
     * point at the last tab's badge views.
     */
    TextView tabCountView=null;
    TextView moreCountView=null;
    /**
     * Looked up by position during population; a tab gets a content description only when an entry
     * exists for its position.
     */
    private SparseArray<String> mContentDescriptions = new SparseArray<String>();

    /**
     * Each constructor chains down to the three-argument one, which creates and adds the tab
     * strip; the extra context assignments repeat what it already set.
     */
    public BottomBarSlidingTabLayout(final Context context) {
        this(context, null);
        this.context = context;
    }

    public BottomBarSlidingTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BottomBarSlidingTabLayout(final Context context, final AttributeSet attrs,
                                     final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        mTabStrip = new BottomBarSlidingTabStrip(context);
        // MATCH_PARENT width together with fill-viewport lets the weighted layout in
        // populateTabStrip split the whole visible width.
        addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * position must index the array set by setBottomBarItems, or ArrayIndexOutOfBoundsException is
     * thrown; getPageTitle follows the same rule for titles.
     */
    public int getImageResourceId(final int position) {
        return imageResId[position];
    }

    public CharSequence getPageTitle(final int position) {
        return titles[position];
    }

    /**
     * Set whether the tabs share the width evenly
     *
     * @param distributeEvenly Distribute Evenly
     */
    public void setDistributeEvenly(final boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }


    /**
     * Set the selected indicator colors
     *
     * @param colors Selector indicator Colors
     */
    public void setSelectedIndicatorColors(final int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the Custom Tab View
     *
     * @param layoutResId Layout Resource Id
     * @param imageViewId Image View Id
     * @param textViewId  Text View Id
     */
    public void setCustomTabView(final int layoutResId, final int imageViewId, final int textViewId,
                                 final int threadCount, final int moreCount) {
        // Only stores the ids; they take effect at the next setBottomBarItems, and tabs already
        // built keep their views.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewImageViewId = imageViewId;
        this.mThreadCountViewId = threadCount;
        this.mMoreCountViewId = moreCount;
    }

    /**
     * Removes every tab view and rebuilds from the given titles and images, so a second call
     * replaces the whole bar rather than appending. isShowing decides the selected state of the
     * tab at Utils.FRAGMENT_POSITION.
     */
    public void setBottomBarItems(boolean isShowing, CharSequence[] titles, final int numbOfTabs, final int[] imageResId) {
        mTabStrip.removeAllViews();
        isFragmentShowing = isShowing;
        this.titles = titles;
        this.numbOfTabs = numbOfTabs;
        this.imageResId = imageResId;
        populateTabStrip(isShowing);
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabView(int, int, int, int, int)}.
     */
    protected TextView createDefaultTabView(final Context context) {
        // Produces centered, bold, white, uppercase 12 sp text with the theme's
        // selectableItemBackground as pressed feedback and 16 dp padding on all sides.
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.white));

        final TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        final int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);

        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * For each position below numbOfTabs, builds a tab view, fills its title and image, attaches
     * the shared click listener and adds it to the strip in order, so child index equals position.
     */
    private void populateTabStrip(final boolean isShowing) {
        final TabClickListener tabClickListener = new TabClickListener();

        for (int position = 0; position < numbOfTabs; position++) {
            View tabView;
            TextView tabTextView;
            ImageView tabImageView;

            // With a custom layout, the title, image and both badge views are looked up by the
            // stored ids; the chat tab gets the chat badge, the more tab gets the notification
            // badge, and any other tab hides both badge views.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                tabTextView = (TextView) tabView.findViewById(mTabViewTextViewId);
                tabCountView = (TextView) tabView.findViewById(mThreadCountViewId);
                moreCountView=(TextView) tabView.findViewById(mMoreCountViewId);

                //if Text View is exists
                try {
                    if (tabTextView != null) {
                        tabTextView.setTypeface(EdApplication.HELVETICA_NEUE);
                    }
                    if (tabCountView != null) {
                        tabCountView.setTypeface(EdApplication.HELVETICA_NEUE);
                    }

                    if (moreCountView != null) {
                        moreCountView.setTypeface(EdApplication.HELVETICA_NEUE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tabImageView = (ImageView) tabView.findViewById(mTabViewImageViewId);

                String pageTitle = getPageTitle(position).toString();

                // Titles are compared with string resources ignoring case, so the badge chosen
                // depends on the title text, not on the tab's position.
                if (pageTitle.equalsIgnoreCase(context.getResources().getString(R.string.PFLeftDrawerChat))) {

                    updateChatBadgeCount(tabView);

                } else if (pageTitle.equalsIgnoreCase(context.getResources().getString(R.string.CommonMore))) {
                    updateNotificationBadgeCount(tabView);
                }else{
                    moreCountView.setVisibility(GONE);
                    tabCountView.setVisibility(GONE);
                }
            } else {
                tabView = null;
                tabTextView = null;
                tabImageView = null;
            }

            // Use default TextView
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // When the tab view is itself a TextView, as in the default case, it serves as its own
            // title view.
            if (tabTextView == null && TextView.class.isInstance(tabView)) {
                tabTextView = (TextView) tabView;
            }

            // Width 0 with weight 1 gives each tab an equal share of the strip; for example, 4
            // tabs on a 1080 px strip get 270 px each.
            if (mDistributeEvenly) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView
                        .getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            // tabTextView must be non-null here, so a custom layout needs a view with
            // mTabViewTextViewId unless its root is a TextView.
            tabTextView.setText(getPageTitle(position));
            if (tabImageView != null) {
                tabImageView.setImageResource(getImageResourceId(position));
            }

            tabView.setOnClickListener(tabClickListener);

            String desc = mContentDescriptions.get(position, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            mTabStrip.addView(tabView);
            // Only the tab at Utils.FRAGMENT_POSITION gets an explicit state: deselected when
            // isShowing is true, selected otherwise.
            if (position == Utils.FRAGMENT_POSITION) {
                if (isShowing) {
                    tabView.setSelected(false);

                } else {
                    tabView.setSelected(true);

                }
            }
        }
    }

    /**
     * Formats the chat count from BadgeCount with Utils.calculateBadgeCount and shows it in this
     * tab's thread count view, hiding the view when the formatted text is empty; the tabCountView
     * field is re-pointed at this tab's view.
     */
    public void updateChatBadgeCount(View tabView) {

        tabCountView = (TextView) tabView.findViewById(mThreadCountViewId);
        String chatBadgeCount = "";
        int badgeCount = BadgeCount.getInstance().getChatCount();
        chatBadgeCount = Utils.calculateBadgeCount(badgeCount);
        Log.v(PlatformConstants.BADGE_COUNT_TAG,"BottomBarSlidingTabLayout: updateChatBadgeCount: ChatBadge: "+chatBadgeCount);
        LoggerOnlineOps.printLog(PlatformConstants.BADGE_COUNT_TAG,"BottomBarSlidingTabLayout: updateChatBadgeCount: ChatBadge: "+chatBadgeCount);

        tabCountView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(chatBadgeCount)) {
            tabCountView.setText(chatBadgeCount);

        } else {
            tabCountView.setVisibility(GONE);
        }
    }

    /**
     * Follows the same flow as updateChatBadgeCount, but for the notification count and the more
     * count view, which is shown only when the formatted text is non-empty.
     */
    public void updateNotificationBadgeCount(View tabView) {

        moreCountView= (TextView) tabView.findViewById(mMoreCountViewId);
        String notificationBadgeCount = "";
        int badgeCount = BadgeCount.getInstance().getNotificationBadgeCount();
        notificationBadgeCount = Utils.calculateBadgeCount(badgeCount);

        Log.v(PlatformConstants.BADGE_COUNT_TAG,"BottomBarSlidingTabLayout: updateNotificationBadgeCount: MoreBadge: "+notificationBadgeCount);
        LoggerOnlineOps.printLog(PlatformConstants.BADGE_COUNT_TAG,"BottomBarSlidingTabLayout: updateNotificationBadgeCount: MoreBadge: "+notificationBadgeCount);

        if (!TextUtils.isEmpty(notificationBadgeCount)) {

            moreCountView.setText(notificationBadgeCount);
            moreCountView.setVisibility(VISIBLE);

        } else {
            moreCountView.setVisibility(GONE);
        }
    }

    /**
     * Get the View Based on the Position
     *
     * @param position Position
     * @return View
     */
    public View getView(int position) {

        // Child index matches tab index because populateTabStrip adds tabs in order; a position
        // outside the range gives null from getChildAt.
        if (mTabStrip != null) {
            return mTabStrip.getChildAt(position);
        } else {
            return mTabStrip.getChildAt(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Selects only the child at position and clears all others, without notifying HomeActivity; a
     * position outside the range deselects every tab.
     */
    public void setSelectedBottomTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected((position == i) ? true : false);
        }
    }

    /**
     * After updating selection, it notifies HomeActivity, stores Utils.FRAGMENT_POSITION, sets the
     * up indicator to the app icon, and shows the inner toolbar layout only for positions 0, 2 and
     * 3. Any exception is logged and printed, but the selection already applied stays.
     */
    public void onBottomTabSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected((position == i) ? true : false);
        }
        try {
            ((HomeActivity) getContext()).onTabClick(position);
            Utils.FRAGMENT_POSITION = position;
            ((HomeActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((HomeActivity) getContext()).getSupportActionBar().setHomeAsUpIndicator
                    (ContextCompat.getDrawable(getContext(), R.drawable.app_icon_new));

            if (position == 0 || position == 2 || position == 3) {
                ((HomeActivity) getContext()).findViewById(R.id.toolbarInnerLayout).setVisibility(View.VISIBLE);

            } else {
                ((HomeActivity) getContext()).findViewById(R.id.toolbarInnerLayout).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ","Exception BottomBarSelected"+EwpException.toString(e.getStackTrace()));
            e.printStackTrace();
        }
    }

    /**
     * Event for onclick in the Tab View
     */
    private class TabClickListener implements View.OnClickListener {
        /**
         * Finds the clicked view's index by identity among the strip's children and selects that
         * tab; a view that is not in the strip does nothing.
         */
        @Override
        public void onClick(final View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // For every tab except index 2, a hidden action bar is shown again before
                    // selection.
                    if (i != 2) {
                        if (!((HomeActivity) getContext()).getSupportActionBar().isShowing()) {
                            ((HomeActivity) getContext()).getSupportActionBar().show();
                        }
                    }
                    onBottomTabSelected(i);
                    return;
                }
            }
        }

    }

    /**
     * Maps a tab position to the color of its indicator.
     */
    public interface TabColorizerNew {
        int getIndicatorColor(int position);
    }

}
