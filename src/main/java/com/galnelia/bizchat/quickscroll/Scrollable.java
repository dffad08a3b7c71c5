package com.galnelia.bizchat.quickscroll;

/**
 * A list adapter that QuickScroll can jump through by letter.
 */
public interface Scrollable {

    /**
     * @param childposition  list row
     * @param groupposition  group of the row, -1 for a plain list
     * @return the letter shown for the row, e.g. "A" for a section header or for "Anna"
     */
    String getIndicatorForPosition(int childposition, int groupposition);

    /**
     * @param position      index of the touched letter in Constants.ALPHABET
     * @param groupposition group to search, -1 for a plain list
     * @return the row to scroll to for that letter
     */
    int getScrollPosition(int position, int groupposition);
}
