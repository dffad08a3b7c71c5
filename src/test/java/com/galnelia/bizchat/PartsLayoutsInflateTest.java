/*
 * Inflates each listed layout with the app theme and collects the failures instead of stopping at
 * the first one, so one run names every layout that does not inflate, each with its innermost
 * cause. The @Config setting runs the test with a plain Application, so it needs only the
 * resources. It then checks that the task row's status badge background is a layer list with a
 * GradientDrawable under shape_id.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the adapters, chat screens and fragments inflates with the app theme: each view
 * class, drawable, string and colour it names exists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartsLayoutsInflateTest {

    /**
     * Each layout here is inflated once; adding a layout id to this array is all it takes to cover
     * it.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_global_search, R.layout.activity_manage_invites, R.layout.activity_shareviaconnect,
            R.layout.activity_synchistory_adapter, R.layout.activity_team_info, R.layout.activity_tenant,
            R.layout.by_status_group_item, R.layout.by_status_list_item, R.layout.chat_attachment_details_list_layout,
            R.layout.chat_edit_thread_layout, R.layout.chat_main_thread_screen, R.layout.chat_mentioned_item,
            R.layout.chat_message_group_details_layout, R.layout.chat_message_group_details_list_layout,
            R.layout.chat_message_info_layout, R.layout.chat_message_info_list_layout,
            R.layout.chat_message_replies_list_layout, R.layout.chat_message_replies_listrow,
            R.layout.chat_starred_item, R.layout.chat_thread_message_list_layout, R.layout.chat_view_room_activity,
            R.layout.chat_widget_item_layout, R.layout.countrycode_single_choice_item, R.layout.dialog_mute_chat,
            R.layout.dialog_send_again, R.layout.document_list_layout, R.layout.document_listrow,
            R.layout.favorites_row_item, R.layout.fragment_favorites, R.layout.fragment_more,
            R.layout.fragment_my_teams, R.layout.fragment_notification, R.layout.fragment_post,
            R.layout.fragment_starred_chat, R.layout.fragment_tasks_new, R.layout.fragment_today_new,
            R.layout.global_search_child_item, R.layout.global_search_group_item,
            R.layout.globalsearch_history_listheader, R.layout.globalsearch_history_listrow, R.layout.item_attach,
            R.layout.item_attach_feedback, R.layout.item_attach_post, R.layout.item_attach_task,
            R.layout.location_single_choice_items, R.layout.mention_recepiant_token, R.layout.mention_row_item,
            R.layout.more_fragment_new, R.layout.post_doc_attachment_listrow, R.layout.post_item_attachment,
            R.layout.post_widget_item, R.layout.reports_to_row_item, R.layout.row_custom_fields,
            R.layout.row_item_notification, R.layout.row_item_post_comment, R.layout.row_item_post_new,
            R.layout.row_item_star_post, R.layout.row_manage_invites, R.layout.row_section, R.layout.row_task_filter,
            R.layout.row_today_edit, R.layout.select_contact_row, R.layout.select_recipients_row,
            R.layout.selection_row_item, R.layout.share_thread_list_layout, R.layout.simple_list_item,
            R.layout.single_choice_items_parentdept, R.layout.single_choice_items_task_tag,
            R.layout.social_single_choice_items, R.layout.tag_selection_row_item, R.layout.task_activity_log_listrow,
            R.layout.task_draggable_checklist_listrow, R.layout.task_listrow, R.layout.task_status_dialog,
            R.layout.task_status_filter_row, R.layout.task_status_single_choice_items,
            R.layout.teams_single_choice_items, R.layout.today_expandable_row, R.layout.today_list_header,
            R.layout.today_task_list_row, R.layout.versionhistory_listrow
    };

    @Test
    public void everyPartsLayoutInflates() {
        // The wrapper applies AppTheme, so the theme attributes that the layouts refer to resolve
        // against the app theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent only supplies layout params for each root; with attachToRoot false nothing is
        // added to it, so it stays empty through the loop.
        FrameLayout parent = new FrameLayout(context);
        List<String> failed = new ArrayList<>();
        for (int layout : LAYOUTS) {
            try {
                inflater.inflate(layout, parent, false);
            } catch (RuntimeException e) {
                // InflateException wraps the real failure, such as a missing view class or
                // resource, so the loop walks to the innermost cause.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // The entry name, for example task_listrow, makes each failure readable.
                failed.add(context.getResources().getResourceEntryName(layout) + ": " + cause);
            }
        }
        // The message lists every failure, one per line, and is printed only if the list is not
        // empty.
        assertEquals("layouts that do not inflate:\n" + String.join("\n", failed), 0, failed.size());

        // TaskAdapter tints the status badge through the layer it finds by id.
        View row = inflater.inflate(R.layout.task_listrow, parent, false);
        // The cast throws ClassCastException if the badge background is not a layer list.
        LayerDrawable badge = (LayerDrawable) row.findViewById(R.id.tvTaskStatus).getBackground();
        // findDrawableByLayerId returns null for an unknown id, and instanceof is false for null,
        // so a missing layer fails this check.
        assertTrue(badge.findDrawableByLayerId(R.id.shape_id) instanceof GradientDrawable);
    }
}
