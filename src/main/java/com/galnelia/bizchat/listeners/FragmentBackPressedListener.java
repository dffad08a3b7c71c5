/*
 * Single-method callback, taking no arguments and returning nothing, for passing a back press on.
 */
package com.galnelia.bizchat.listeners;

public interface FragmentBackPressedListener {
    void onFragmentBackPressed();
}
