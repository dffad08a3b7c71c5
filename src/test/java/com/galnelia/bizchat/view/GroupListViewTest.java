/*
 * Checks the animated expand and collapse of GroupListView, using an adapter with one group and
 * two rows. Expanding marks the group open at once. After a measure and layout pass, the first
 * member row carries an animation. Collapsing leaves the group reported as open until the main
 * looper has run the pending fade; only then does it read as closed. The adapter supplies its rows
 * through getRealChildView and getRealChildrenCount, the hooks of
 * GroupListView.AnimatedExpandableListAdapter.
 */
package com.galnelia.bizchat.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A plain Application is configured so the test runs without any custom application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupListViewTest {

    /**
     * A group opens at once with its rows sliding in; on collapse its rows on screen fade out
     * first and the group closes when the fade is over.
     */
    @Test
    public void groupOpensAtOnceAndClosesAfterItsRowsFade() {
        // setup() takes the activity through create, start and resume so it can host the list as
        // its content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupListView list = new GroupListView(activity);
        list.setAdapter(new TeamsAdapter());
        activity.setContentView(list);

        // Expansion is requested before any layout, and the call is expected to return true for
        // group 0.
        assertTrue(list.expandGroupWithAnimation(0));
        // An exact 320 by 400 measure and layout makes the list build its rows, so getChildAt has
        // children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        assertTrue(list.isGroupExpanded(0));
        // Child 0 is the Team header and child 1 is the first member row, the one expected to
        // slide in.
        View row = list.getChildAt(1);
        assertTrue("row slides in", row.getAnimation() != null);

        list.collapseGroupWithAnimation(0);
        // Right after the collapse call the group still reports expanded, which shows the close
        // waits for the fade.
        assertTrue("still open while the rows fade", list.isGroupExpanded(0));
        // Running the main looper for one second lets the fade finish, and its end closes the
        // group.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(list.isGroupExpanded(0));
    }

    /**
     * Fixed data: one group titled Team with two member rows. Ids are the positions and are
     * declared stable.
     */
    private static class TeamsAdapter extends GroupListView.AnimatedExpandableListAdapter {

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {
            return text(parent, "Member " + childPosition);
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return 2;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return "Team";
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return "Member " + childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return text(parent, "Team");
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Both view methods call this and ignore convertView, so every row and header is a new
         * TextView.
         */
        private static View text(ViewGroup parent, String text) {
            TextView view = new TextView(parent.getContext());
            view.setText(text);
            return view;
        }
    }
}
