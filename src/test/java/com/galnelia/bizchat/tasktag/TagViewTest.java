/*
 * Adds three deletable tags to a TagView, measures it at a fixed 300 px width with free height,
 * and checks that rows wrap and the delete callback fires. The listener records each callback as
 * text@position and removes that position itself, so the drop in child count comes from its remove
 * call.
 */
package com.galnelia.bizchat.tasktag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagViewTest {

    /**
     * Chips that no longer fit the width go on a new row, and a chip's "×" reports the chip's
     * position, which the screen removes.
     */
    @Test
    public void chipsWrapAndDeleteMarkReportsThePosition() {
        TagView tagView = new TagView(RuntimeEnvironment.getApplication());
        List<Tag> tags = new ArrayList<>();
        // The three names are too long to fit together on one 300 px row.
        for (String name : new String[]{"Design review", "Marketing", "Quarterly budget"}) {
            Tag tag = new Tag(name);
            tag.isDeletable = true;
            tags.add(tag);
        }
        tagView.addTags(tags);
        final List<String> deleted = new ArrayList<>();
        tagView.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(TagView view, Tag tag, int position) {
                deleted.add(tag.text + "@" + position);
                view.remove(position);
            }
        });
        // Width is exact and height unspecified, so the measured height is whatever the wrapped
        // rows need; layout then uses that height.
        tagView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tagView.layout(0, 0, 300, tagView.getMeasuredHeight());

        View first = tagView.getChildAt(0);
        View last = tagView.getChildAt(2);
        // Wrapping holds when the third chip's top is at or below the first chip's bottom.
        assertTrue("the last chip starts a new row", last.getTop() >= first.getBottom());
        assertTrue(tagView.getMeasuredHeight() >= last.getBottom());

        ((ViewGroup) tagView.getChildAt(1)).getChildAt(1).performClick();
        // Child 1's second child is the delete mark, and its click reports "Marketing" at position
        // 1.
        assertEquals("[Marketing@1]", deleted.toString());
        // Three chips, less the one the listener removed, leave two.
        assertEquals(2, tagView.getChildCount());
    }
}
