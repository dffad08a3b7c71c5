/*
 * Single-method callback, taking no arguments and returning nothing, named for a fragment being
 * shown.
 */
package com.galnelia.bizchat.listeners;

public interface IShowedFragment {
    void onShowedFragment();
}
