/*
 * Holds the current task filter and sort choice in static fields, so every caller in the process
 * shares and changes one set of values. By default all tasks are shown, every other flag is off,
 * the priority, status and tag lists are empty, and tasks are sorted by due date in descending
 * order. Nothing here resets the values; they stay until a setter changes them.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.utils.enums.SortingOrder;
import com.pelnevio.platform.utils.enums.TaskSortEnum;

import java.util.ArrayList;
import java.util.List;

public class TaskFilter {

    /**
     * Created lazily by getInstance; the object has no instance state, since every field and
     * accessor here is static.
     */
    private static TaskFilter filter;

    /**
     * Each flag is stored on its own: setting isOverDue or any other flag leaves allTask
     * unchanged.
     */
    public static boolean allTask = true;
    public static boolean isOverDue = false;
    public static boolean isOwner = false;
    public static boolean isAssignee = false;
    public static boolean isMember = false;
    public static boolean isStar = false;

    /**
     * Getters return these live lists, so a caller that adds to a returned list changes the shared
     * filter; setters replace the list reference.
     */
    public static List<Integer> priorityItemList = new ArrayList<>();
    public static List<Integer> taskStatusItems = new ArrayList<>();
    public static List<String> tagIds = new ArrayList<>();

    public static SortingOrder sortingOrder = SortingOrder.DESC;
    public static TaskSortEnum taskSortOrderEnum = TaskSortEnum.DUE_DATE;

    public static TaskFilter getInstance() {
        if (filter == null) {
            filter = new TaskFilter();
        }
        return filter;
    }

    public static boolean isAllTask() {
        return allTask;
    }

    public static void setAllTask(boolean allTask) {
        TaskFilter.allTask = allTask;
    }

    public static boolean isOverDue() {
        return isOverDue;
    }

    public static void setIsOverDue(boolean isOverDue) {
        TaskFilter.isOverDue = isOverDue;
    }

    public static boolean isOwner() {
        return isOwner;
    }

    public static void setIsOwner(boolean isOwner) {
        TaskFilter.isOwner = isOwner;
    }

    public static boolean isAssignee() {
        return isAssignee;
    }

    public static void setIsAssignee(boolean isAssignee) {
        TaskFilter.isAssignee = isAssignee;
    }

    public static boolean isMember() {
        return isMember;
    }

    public static void setIsMember(boolean isMember) {
        TaskFilter.isMember = isMember;
    }

    public static boolean isStar() {
        return isStar;
    }

    public static void setIsStar(boolean isStar) {
        TaskFilter.isStar = isStar;
    }

    public static List<Integer> getPriorityItemList() {
        return priorityItemList;
    }

    public static void setPriorityItemList(List<Integer> priorityItemList) {
        TaskFilter.priorityItemList = priorityItemList;
    }

    public static List<Integer> getTaskStatusItems() {
        return taskStatusItems ;
    }

    public static void setTaskStatusItems(List<Integer> taskStatusItems) {
        TaskFilter.taskStatusItems = taskStatusItems;
    }

    public static List<String> getTagIds() {
        return tagIds;
    }

    /**
     * A null argument is stored as is, and later calls to getTagIds return that null.
     */
    public static void setTagIds(List<String> tagIds) {
        TaskFilter.tagIds = tagIds;
    }

    public static SortingOrder getSortingOrder() {
        return sortingOrder;
    }

    public static void setSortingOrder(SortingOrder sortingOrder) {
        TaskFilter.sortingOrder = sortingOrder;
    }

    public static TaskSortEnum getTaskSortOrderEnum() {
        return taskSortOrderEnum;
    }

    public static void setTaskSortOrderEnum(TaskSortEnum taskSortOrderEnum) {
        TaskFilter.taskSortOrderEnum = taskSortOrderEnum;
    }
}
