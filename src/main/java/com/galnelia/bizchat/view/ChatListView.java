package com.galnelia.bizchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose re-layout of rows can be held back, so the rows on screen stay where they are
 * while the adapter's data is being replaced; callers release it just before notifying the
 * adapter.
 */
public class ChatListView extends ListView {

    private boolean blockLayoutChildren;

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockLayoutChildren(boolean block) {
        this.blockLayoutChildren = block;
    }

    @Override
    protected void layoutChildren() {
        if (!blockLayoutChildren) {
            super.layoutChildren();
        }
    }
}
