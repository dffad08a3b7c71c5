/*
 * Inflates each layout named in a fixed list, all of them on one support FragmentActivity host,
 * and gathers every failure instead of stopping at the first. The layouts are found by reflection
 * over R.layout, so a listed name with no matching layout is caught by counting the matches. Each
 * failure is reported by layout name with its innermost cause. The plain Application in the config
 * keeps the app's own Application class from being created.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every layout of the screens in com.galnelia.bizchat inflates with its resources and
 * view classes. The host is the support FragmentActivity, so the map screen's fragment tag has a
 * fragment manager; no activity of the app is started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLayoutsInflateTest {

    /** The layouts this part owns (tools/res_owners.txt). */
    private static final Set<String> OWN = new HashSet<>(Arrays.asList(("abs_title_layout abs_twotitle_layout "
            + "activity_add_contact activity_add_favorite activity_add_task activity_application_logger "
            + "activity_change_passwd activity_common_list activity_company activity_company_profile "
            + "activity_contact_type activity_contactus activity_countrycode_list activity_delete_account "
            + "activity_department_list activity_dialog activity_dm_select_member activity_done_reg "
            + "activity_edit_profile activity_email_type activity_emergency_email_list activity_favorite "
            + "activity_feedback activity_helpnsupport activity_last_push_registration_detail "
            + "activity_likeitem_adapter activity_likepost activity_local_data_base activity_location_list "
            + "activity_log_files activity_login_to_linked_in activity_login_twitter activity_logout "
            + "activity_map activity_myaccount activity_newpost activity_news_letter_test "
            + "activity_notification_option activity_ntpdata activity_parent_department_list "
            + "activity_post_detail activity_profile activity_region activity_reports_to_list "
            + "activity_select_contact activity_select_recipient_info activity_selecttenant "
            + "activity_set_up_profile activity_setpreferences activity_signup_company activity_signupoption "
            + "activity_splash_screen activity_status_and_priority activity_sync_history "
            + "activity_task_add_update_note activity_task_checklist_dragable activity_task_checklist_edit "
            + "activity_task_edit_note activity_task_filter activity_task_log activity_task_select_member "
            + "activity_task_tag activity_task_tag_edit activity_teams_list activity_timetosync "
            + "activity_today_edit activity_weekly_newsletter_pref activitytour "
            + "chat_attachment_detail_view_pager chat_fragment_viewerpage chat_new_message_list_layout "
            + "development_related_info_activty downtime_info_screen file_add_edit_layout file_detail_layout "
            + "forgetpasswd_activity fragment_attachment_files group_new_info invited_login_activity "
            + "item_applogger item_attachment_detail login_activity new_folder_activity ntp_log_dialog_layout "
            + "post_comment_activity row_item_add_attachment_files row_item_attachment_files row_sync_list "
            + "select_dialog_single_choice send_push_layout single_choice_items sync_info_row_item tab_room "
            + "tab_thread task_add_file_fragment task_attachment_activity task_note_item task_tag_edit_listrow "
            + "tour1 tour2 tour3 tour4 version_history_layout webview").split(" ")));

    @Test
    public void everyOwnLayoutInflates() throws Exception {
        // A bare support FragmentActivity gives the inflater a themed context and a fragment
        // manager without starting any screen of the app.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(host);
        List<String> failed = new ArrayList<>();
        int seen = 0;
        // R.layout holds one public static int per layout; its getFields() yields each name once,
        // so seen counts distinct listed layouts.
        for (Field field : R.layout.class.getFields()) {
            if (!OWN.contains(field.getName())) {
                continue;
            }
            seen++;
            try {
                // A FrameLayout parent lets root layout params be resolved, while attachToRoot
                // false keeps the view out of it; a new parent per layout stops them from sharing
                // state.
                assertTrue(inflater.inflate(field.getInt(null), new FrameLayout(host), false) != null);
            } catch (Exception | Error e) {
                // Follows getCause to the end, because the thrown exception often only wraps the
                // real reason, such as a missing class or resource.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        // If a listed name is misspelled or its layout is gone, seen falls short of OWN.size() and
        // this fails.
        assertEquals(OWN.size(), seen);
        // The message lists each failed layout as "name: cause", one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
