package com.galnelia.bizchat.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RelativeLayout with a checked state, shown on itself through the given drawable state and
 * handed on to the views added with addCheckedView: a Checkable view is checked, any other view
 * activated. Callers mark a tapped list row with it.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private final int[] checkedState;
    private final List<View> checkedViews = new ArrayList<>();
    private boolean checked;

    /**
     * @param checkedStateAttr drawable state shown while checked, e.g. android.R.attr.state_checked
     */
    public CheckableRelativeLayout(Context context, int checkedStateAttr) {
        super(context);
        checkedState = new int[]{checkedStateAttr};
    }

    /**
     * Lets the view follow the checked state and checks it, so the view shows as checked.
     */
    public void addCheckedView(View view) {
        checkedViews.add(view);
        setChecked(true);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        for (View view : checkedViews) {
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(checked);
            } else {
                view.setActivated(checked);
            }
        }
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, checkedState);
        }
        return state;
    }
}
