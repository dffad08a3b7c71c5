package com.galnelia.bizchat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch of the settings screens, drawn and animated by kyleduo's SwitchButton.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the given listener (callers pass null) in place of the current one, so that a following
     * setChecked changes the switch without reporting it as a user toggle.
     *
     * @param listener the listener kept from now on, or null for none
     */
    public void removeCheckedChangeListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }
}
