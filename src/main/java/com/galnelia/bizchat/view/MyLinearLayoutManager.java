package com.galnelia.bizchat.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid of attached images inside a scrolling page (posts, comments, replies, feedback). Its
 * RecyclerView is wrap_content, and the grid measures all its rows then, so every image shows and
 * the page does the scrolling.
 */
public class MyLinearLayoutManager extends GridLayoutManager {

    public MyLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
