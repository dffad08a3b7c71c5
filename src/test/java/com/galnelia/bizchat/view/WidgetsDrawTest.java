/*
 * Builds one vertical LinearLayout with each custom widget in a full-width row 120 pixels high. It
 * measures and lays the layout out at 480 by 1400, then draws it with native graphics into an ARGB
 * bitmap of the same size. The widgets are configured before layout so they have content to draw:
 * tags, a pager adapter with an indicator, a swipe drag edge, and list adapters. The checks need
 * every widget to fill the 480 width, the tag chip's red to appear in the bitmap at its own
 * position, and each list to make one row per adapter item.
 */
package com.galnelia.bizchat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.expandinglistcell.ActionSlideExpandableListView;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.slidingtabs.CustomViewPager;
import com.galnelia.bizchat.swipelayout.SwipeLayout;
import com.galnelia.bizchat.tasktag.Tag;
import com.galnelia.bizchat.tasktag.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The widgets the screens put in their layouts, laid out in one column and drawn into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsDrawTest {

    @Test
    public void widgetsOfTheScreensMeasureLayOutAndDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);

        // The tag's colour, corner radius and deletable flag are set through its public fields
        // before addTags; the red layoutColor is what the pixel check looks for.
        TagView tagView = new TagView(activity);
        Tag tag = new Tag("Urgent");
        tag.layoutColor = Color.RED;
        tag.radius = 8f;
        tag.isDeletable = true;
        tagView.addTags(Arrays.asList(tag));

        // Three pages, each a TextView added to the container and returned as its own key, so
        // isViewFromObject can match by identity.
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("Page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(activity);
        // The indicator is bound to the pager with page 1 as the current item.
        indicator.setViewPager(pager, 1);

        // The first child is the 120 by 80 trash view that the Right drag edge is tied to; the
        // second is the surface, whose width of -1 is the value of MATCH_PARENT.
        SwipeLayout swipeLayout = new SwipeLayout(activity);
        TextView trash = new TextView(activity);
        trash.setText("Trash");
        swipeLayout.addView(trash, new SwipeLayout.LayoutParams(120, 80));
        TextView surface = new TextView(activity);
        surface.setText("Member");
        swipeLayout.addView(surface, new SwipeLayout.LayoutParams(-1, 80));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, trash);

        // Both lists use simple one-line rows so their child counts can be checked after layout:
        // two chats and one favourite.
        ChatListView chatList = new ChatListView(activity);
        chatList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("Chat 1", "Chat 2")));
        ActionSlideExpandableListView favorites = new ActionSlideExpandableListView(activity);
        favorites.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("Anna")));
        InertCheckBox checkBox = new InertCheckBox(activity);
        checkBox.setChecked(true);

        // One array keeps the widgets in screen order and gives both loops the same set.
        View[] widgets = {new ProgressWheel(activity), new SwitchButton(activity), new QuickScroll(activity), tagView,
                pager, indicator, swipeLayout, chatList, favorites, new GroupListView(activity), checkBox};
        for (View widget : widgets) {
            // 11 rows of 120 pixels need 1320 pixels, which fits inside the 1400 used in the
            // measure below.
            screen.addView(widget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        }
        activity.setContentView(screen);
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1400);
        // The bitmap has the laid-out size of the screen, so every row is painted into it.
        Bitmap bitmap = Bitmap.createBitmap(480, 1400, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        for (View widget : widgets) {
            // The class name labels whichever widget fails the width check.
            assertEquals(widget.getClass().getSimpleName(), 480, widget.getWidth());
        }
        // The tag chip is drawn in its colour at the top left of the tag row.
        View chip = tagView.getChildAt(0);
        // The sample point is 3 pixels right of the chip's left edge, halfway down the chip,
        // shifted by the tag row's position on the screen.
        assertEquals(Color.RED, bitmap.getPixel(tagView.getLeft() + chip.getLeft() + 3, tagView.getTop() + chip.getBottom() / 2));
        // Two rows and one row match the adapter sizes, so each list built a child per item within
        // its 120 pixel slot.
        assertTrue(chatList.getChildCount() == 2 && favorites.getChildCount() == 1);
    }
}
