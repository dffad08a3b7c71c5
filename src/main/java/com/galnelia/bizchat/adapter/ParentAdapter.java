/*
 * Gives adapters built on this abstract BaseAdapter one element type, Row, for lists that mix
 * several kinds of entries. Each kind is an immutable subclass holding one value: an employee, a
 * section title, a department, location or team model, or a task filter.
 */
package com.galnelia.bizchat.adapter;

import android.widget.BaseAdapter;

import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.commons.BaseModel;

public abstract class ParentAdapter extends BaseAdapter {

    /**
     * Row has no members; only the concrete subclass says what kind of entry a list position
     * holds.
     */
    public static abstract class Row {
    }

    public static final class Item extends Row {
        public final EmployeeQuickView employeeQuickView;

        public Item(EmployeeQuickView employeeQuickView) {
            this.employeeQuickView = employeeQuickView;
        }
    }

    /**
     * A header row that carries only its title text.
     */
    public static final class Section extends Row {
        public final String text;

        public Section(String text) {
            this.text = text;
        }
    }



    /**
     * Wraps a generic BaseModel, so a single row type covers every recipient model passed in.
     */
    public static final class ItemRecipient extends Row {
        public final BaseModel depLocTeam;

        public ItemRecipient(BaseModel depLocTeam) {
            this.depLocTeam = depLocTeam;
        }
    }

    public static final class ItemTaskFilter extends Row {
        public final TaskFilterModel taskFilterModel;

        public ItemTaskFilter(TaskFilterModel taskFilterModel) {
            this.taskFilterModel = taskFilterModel;
        }
    }
}
