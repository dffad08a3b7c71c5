/*
 * Orders employee quick-view entries alphabetically by first name, ignoring case; last names do
 * not affect the order.
 */
package com.galnelia.bizchat.model;

import com.pelnevio.employeedirectory.employee.EmployeeQuickView;

import java.util.Comparator;

public class NoCaseComparator implements Comparator<EmployeeQuickView> {
    @Override
    public int compare(EmployeeQuickView m1, EmployeeQuickView m2) {
        return m1.getFirstName().compareToIgnoreCase(m2.getFirstName());
    }
}
