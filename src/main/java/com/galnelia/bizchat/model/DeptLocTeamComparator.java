/*
 * Orders platform models alphabetically by name without regard to letter case; both names must be
 * non-null.
 */
package com.galnelia.bizchat.model;

import com.pelnevio.platform.commons.BaseModel;

import java.util.Comparator;

public class DeptLocTeamComparator implements Comparator<BaseModel> {

    // Sorts by name, ignoring case
    public int compare(BaseModel a, BaseModel b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
