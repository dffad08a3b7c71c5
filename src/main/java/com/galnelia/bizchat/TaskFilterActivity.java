/*
 * Lets the user choose which task priorities and which task roles to filter by, then hands the
 * choice back to the caller. The screen builds one list with a priority section and a list-by
 * section, each with its own All row, and keeps the current picks in two working lists seeded from
 * the shared lists in Utils. Each tap toggles a row, keeps the All entry in step with the
 * individual rows, and refreshes both the adapter and the Done button. Only pressing Done writes
 * the working lists back to Utils and returns result code 2; backing out drops every change made
 * here.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.TaskFilterAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;

import java.util.ArrayList;
import java.util.List;

public class TaskFilterActivity extends BaseAppCompatActivity {

    private ListView listView;
    private TaskFilterAdapter taskFilterAdapter;
    /**
     * Rows in display order, built by prePareList: a Section header followed by its ItemTaskFilter
     * rows, eleven rows in all.
     */
    private List<ParentAdapter.Row> taskFilterList;
    private MenuItem done;
    private TextView tvNo_data_text;
    /**
     * While this wheel is visible, dispatchTouchEvent and onKeyDown swallow every touch and key
     * press.
     */
    private ProgressWheel loading;
    /**
     * Working copies of the picks for each group; they change on every tap but reach Utils only
     * when Done is pressed. Both are created in prePareList, so they are non-null by the time the
     * options menu is built.
     */
    private List<TaskFilterModel> selectedPriorityFilterList, selectedRolesFilterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_filter);
        com.galnelia.bizchat.utils.Utils.activity = this;
        // Only on API level 19 is the placeholder status bar view tinted with the dark primary
        // color; on every other level it is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.PFTaskFilter)));
        // bindViews creates the selection lists, so it has to run here, before the menu is built,
        // because onCreateOptionsMenu reads their sizes.
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add-contact menu is reused; its done item acts as this screen's Done button and is
        // re-evaluated each time invalidateOptionsMenu runs after a tap.
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);
        done=menu.findItem(R.id.add_contact_done);
        // Done is only available when both groups have at least one selection
        if(selectedRolesFilterList.size()==0||selectedPriorityFilterList.size()==0){
            done.setIcon(R.drawable.ic_action_accept_disable);
            done.setEnabled(false);
        }else {
            done.setIcon(R.drawable.ic_action_accept);
            done.setEnabled(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else if(item.getItemId()== R.id.add_contact_done){
            // Each shared list is cleared before the working picks are copied in, so it ends up
            // holding exactly the current selection rather than adding to earlier ones.
            com.galnelia.bizchat.utils.Utils.taskSelectedRolesFilterList.clear();
            com.galnelia.bizchat.utils.Utils.taskSelectedRolesFilterList.addAll(selectedRolesFilterList);
            com.galnelia.bizchat.utils.Utils.taskSelectedPriorityFilterList.clear();
            com.galnelia.bizchat.utils.Utils.taskSelectedPriorityFilterList.addAll(selectedPriorityFilterList);
            // The caller receives result code 2 together with the FromEditActivity extra set to
            // true, carried on the intent that launched this screen.
            Intent myIntent = getIntent();
            myIntent.putExtra("FromEditActivity", true);
            setResult(2, myIntent);
            finish();
            // Passing 0 for both animations closes the screen without a transition.
            overridePendingTransition(0,0);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.list_edit_view);
        tvNo_data_text = (TextView) findViewById(R.id.tvNo_data_text);
        tvNo_data_text.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
        // bindAdapter creates taskFilterAdapter, which the click listener below relies on, so it
        // has to run first.
        bindAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section header rows are not ItemTaskFilter, so tapping one changes no selection
                // but still refreshes the list and the menu.
                if (parent.getItemAtPosition(position) instanceof ParentAdapter.ItemTaskFilter) {
                    TaskFilterModel taskFilterModel = ((ParentAdapter.ItemTaskFilter) parent.getItemAtPosition(position)).taskFilterModel;
                    // The row's filter type decides its group: the priority type goes to the
                    // priority list, and any other type goes to the roles list.
                    if (taskFilterModel.getTaskFilterType().equalsIgnoreCase(getString(R.string.PFTaskPriority))) {
                        updatePriorityFilterList(taskFilterModel);
                        taskFilterAdapter.setPriorityFilterList(selectedPriorityFilterList);
                    } else {
                        updateRolesFilterList(taskFilterModel);
                        taskFilterAdapter.setRolesFilterList(selectedRolesFilterList);
                    }
                }
                taskFilterAdapter.notifyDataSetChanged();
                // Rebuilds the menu so Done is enabled or disabled to match the new selection.
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Toggles one priority pick and keeps the All entry consistent: removing All clears the group,
     * removing any other pick also drops All, and every path ends with
     * checkIsAllPriorityItemSelected. Example: from {All, None, Low, Medium, High}, tapping Low
     * removes Low and then All, leaving {None, Medium, High}; tapping Low again adds it back, and
     * with all four present the check appends All.
     */
    private void updatePriorityFilterList(TaskFilterModel taskFilterModel) {
        if(taskFilterAdapter.isFilterItemContains(selectedPriorityFilterList,taskFilterModel.getTaskFilterName())){
            for (int pos = 0; pos < selectedPriorityFilterList.size(); pos++) {
                if (selectedPriorityFilterList.get(pos).getTaskFilterName().toString().equalsIgnoreCase(taskFilterModel.getTaskFilterName())) {
                    if(taskFilterModel.getTaskFilterName().equalsIgnoreCase(getString(R.string.EDEmployeeAll))){
                        selectedPriorityFilterList.clear();
                    }else {
                        selectedPriorityFilterList.remove(pos);
                        if(taskFilterAdapter.isFilterItemContains(selectedPriorityFilterList,getString(R.string.EDEmployeeAll))){
                            removeAllPriorityFilterItem();
                        }
                    }
                    // Only the first matching entry is removed, and breaking out stops the loop
                    // from carrying on over a list whose size has just changed.
                    break;
                }
            }
        }else{
            selectedPriorityFilterList.add(taskFilterModel);
        }
        checkIsAllPriorityItemSelected();
    }

    /**
     * Applies the same toggle rules as updatePriorityFilterList to the roles group, where All
     * stands for Owner, Assignee and Follower. Example: with every role selected, tapping All
     * empties the group, and Done becomes disabled.
     */
    private void updateRolesFilterList(TaskFilterModel taskFilterModel) {
        if(taskFilterAdapter.isFilterItemContains(selectedRolesFilterList,taskFilterModel.getTaskFilterName())){
            for (int pos = 0; pos < selectedRolesFilterList.size(); pos++) {
                if (selectedRolesFilterList.get(pos).getTaskFilterName().toString().equalsIgnoreCase(taskFilterModel.getTaskFilterName())) {
                    if(taskFilterModel.getTaskFilterName().equalsIgnoreCase(getString(R.string.EDEmployeeAll))){
                        selectedRolesFilterList.clear();
                    }else {
                        selectedRolesFilterList.remove(pos);
                        if(taskFilterAdapter.isFilterItemContains(selectedRolesFilterList,getString(R.string.EDEmployeeAll))){
                            removeAllRolesFilterItem();
                        }
                    }
                    break;
                }
            }
        }else{
            selectedRolesFilterList.add(taskFilterModel);
        }
        checkIsAllRolesItemSelected();
    }

    /**
     * If All is present, the group is rebuilt as the full set, so adding All selects every
     * priority. Otherwise, once High, Medium, Low and None are all picked, a new All entry is
     * appended so the All row shows as selected too.
     */
    private void checkIsAllPriorityItemSelected(){
        if(taskFilterAdapter.isFilterItemContains(selectedPriorityFilterList,getString(R.string.EDEmployeeAll))){
            selectedPriorityFilterList.clear();
            fillSelectedPriorityFilterList();
        }else{
            if(taskFilterAdapter.isFilterItemContains(selectedPriorityFilterList,getString(R.string.PFTaskPriorityHigh))&&
                    taskFilterAdapter.isFilterItemContains(selectedPriorityFilterList,getString(R.string.PFTaskPriorityMedium))&&
                    taskFilterAdapter.isFilterItemContains(selectedPriorityFilterList,getString(R.string.PFTaskPriorityLow))&&
                    taskFilterAdapter.isFilterItemContains(selectedPriorityFilterList,getString(R.string.PFTaskPriorityNone))){
                selectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority),getString(R.string.EDEmployeeAll)));
            }
        }
    }

    /**
     * Roles version of the same rule: All present means every role is selected, and picking Owner,
     * Assignee and Follower appends All.
     */
    private void checkIsAllRolesItemSelected(){
        if(taskFilterAdapter.isFilterItemContains(selectedRolesFilterList,getString(R.string.EDEmployeeAll))){
            selectedRolesFilterList.clear();
            fillSelectedRolesFilterList();
        }else{
            if(taskFilterAdapter.isFilterItemContains(selectedRolesFilterList,getString(R.string.PFTaskIAmOwner))&&
                    taskFilterAdapter.isFilterItemContains(selectedRolesFilterList,getString(R.string.PFTaskIAmAssignee))&&
                    taskFilterAdapter.isFilterItemContains(selectedRolesFilterList,getString(R.string.PFTaskFollower))){
                selectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy),getString(R.string.EDEmployeeAll)));
            }
        }
    }

    /**
     * Removes the first All entry, matched by name ignoring case, so All no longer shows as
     * selected after an individual pick is removed.
     */
    private void removeAllPriorityFilterItem(){
        for (int pos = 0; pos < selectedPriorityFilterList.size(); pos++) {
            if (selectedPriorityFilterList.get(pos).getTaskFilterName().toString().equalsIgnoreCase(getString(R.string.EDEmployeeAll))) {
                selectedPriorityFilterList.remove(pos);
                break;
            }
        }
    }

    /**
     * Roles counterpart of removeAllPriorityFilterItem, with the same first-match removal.
     */
    private void removeAllRolesFilterItem(){
        for (int pos = 0; pos < selectedRolesFilterList.size(); pos++) {
            if (selectedRolesFilterList.get(pos).getTaskFilterName().toString().equalsIgnoreCase(getString(R.string.EDEmployeeAll))) {
                selectedRolesFilterList.remove(pos);
                break;
            }
        }
    }

    /**
     * Builds the display rows and seeds both working lists. An empty shared list in Utils is
     * treated as nothing chosen yet, so that group starts fully selected; otherwise the saved
     * picks are copied in, and the shared list stays untouched until Done.
     */
    private void prePareList() {
        taskFilterList = new ArrayList<ParentAdapter.Row>();
        taskFilterList.add(new ParentAdapter.Section(getString(R.string.PFTaskPriority)));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.EDEmployeeAll))));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityNone))));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityLow))));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityMedium))));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityHigh))));

        selectedPriorityFilterList = new ArrayList<>();
        if(com.galnelia.bizchat.utils.Utils.taskSelectedPriorityFilterList.size()==0) {
            fillSelectedPriorityFilterList();
        }else {
            selectedPriorityFilterList.addAll(com.galnelia.bizchat.utils.Utils.taskSelectedPriorityFilterList);
        }
        taskFilterList.add(new ParentAdapter.Section(getString(R.string.PFTaskListBy)));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.EDEmployeeAll))));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskIAmOwner))));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskIAmAssignee))));
        taskFilterList.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskFollower))));
        selectedRolesFilterList = new ArrayList<>();
        if(com.galnelia.bizchat.utils.Utils.taskSelectedRolesFilterList.size()==0) {
            fillSelectedRolesFilterList();
        }else {
            selectedRolesFilterList.addAll(com.galnelia.bizchat.utils.Utils.taskSelectedRolesFilterList);
        }
    }

    /**
     * Adds the whole priority set with All first; every caller starts from an empty list, either
     * new or just cleared, so no entry is doubled.
     */
    private void fillSelectedPriorityFilterList(){
        selectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.EDEmployeeAll)));
        selectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityNone)));
        selectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityLow)));
        selectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityMedium)));
        selectedPriorityFilterList.add(new TaskFilterModel(getString(R.string.PFTaskPriority), getString(R.string.PFTaskPriorityHigh)));
    }

    private void fillSelectedRolesFilterList(){
        selectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.EDEmployeeAll)));
        selectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskIAmOwner)));
        selectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskIAmAssignee)));
        selectedRolesFilterList.add(new TaskFilterModel(getString(R.string.PFTaskListBy), getString(R.string.PFTaskFollower)));
    }

    private void bindAdapter() {
        prePareList();
        // Shows the no-data text in place of the list when there are no rows.
        if (taskFilterList == null || taskFilterList.size() <= 0) {
            tvNo_data_text.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            setAdapter();
        }
    }

    private void setAdapter() {
        // The adapter receives both working lists so it can mark the selected rows; the click
        // listener passes them again after every change.
        taskFilterAdapter = new TaskFilterAdapter(this, taskFilterList);
        taskFilterAdapter.setPriorityFilterList(selectedPriorityFilterList);
        taskFilterAdapter.setRolesFilterList(selectedRolesFilterList);
        listView.setAdapter(taskFilterAdapter);
        tvNo_data_text.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loading != null) {
            if (loading.isShown()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading != null) {
            if (loading.isShown()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
