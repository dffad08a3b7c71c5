/*
 * Shows the departments returned by DepartmentDataService in a list and hands the one whose row is
 * checked back to the calling screen. onCreate builds a centred custom action-bar title and reads
 * the "departmentId" extra. It then runs fillData before it creates the adapter, because the
 * adapter is given the departmentList that fillData assigns. The menu's department action reads
 * the checked row, puts that Department and its entity id into the result with code 1, and closes
 * the screen. With no checked row it closes without setting a result.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.DepartmentListAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.department.Department;
import com.pelnevio.employeedirectory.department.DepartmentDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DepartmentListActivity extends BaseAppCompatActivity {

    /**
     * Ordered list shown by the adapter; row positions from the ListView index straight into it,
     * so its order must match the rows on screen.
     */
    private List<Department> departmentList;
    private ListView lvMain;
    private DepartmentListAdapter adapter;
    private final Logger log = Logger
            .getLogger(DepartmentListActivity.class);
    private Department dept = null;
    /**
     * Taken from the "departmentId" extra and passed to the adapter as is; null when the extra is
     * absent.
     */
    private String deptId = null;
    private TextView noDataText;
    /**
     * Container for the list, shown only when departmentList has entries; noDataText takes its
     * place otherwise.
     */
    private LinearLayout panelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_list);
        Utils.activity = this;

        // Only API level 19 passes the statusBarBackground view and colorPrimaryDark to
        // Utils.setStatusBarColor; on every other level that view is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(DepartmentListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces all display flags with the custom-view flag alone; the calls
        // after setCustomView then turn the title off and the up arrow on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Inflated with no parent, so the root's layout params from the XML are dropped and the
        // explicit LayoutParams below set its size and centring.
        View mCustomView = mInflater.inflate(R.layout.abs_title_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.abs_title);
        panelView = (LinearLayout) findViewById(R.id.panel_view);

        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTypeface(EdApplication.HELVETICA_NEUE);
        mTitleTextView.setText(getResources().getString(R.string.CommonDepartment));

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            deptId = getIntent().getStringExtra("departmentId");
            fillData();
            adapter = new DepartmentListAdapter(
                    DepartmentListActivity.this, departmentList, deptId);
            lvMain = (ListView) findViewById(R.id.list);

            lvMain.setAdapter(adapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_deprtment_list,  menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_department:
                Intent intent = new Intent();
                // getCheckedItemPosition gives ListView.INVALID_POSITION, which is -1, when no row
                // is checked, so the check below skips the lookup.
                int position = lvMain.getCheckedItemPosition();

                if(position>=0) {
                    dept = departmentList.get(position);
                    if (dept != null) {
                        intent.putExtra("message", dept);
                        intent.putExtra("departmentId", dept.getEntityId().toString());
                        setResult(1, intent);
                        DepartmentListActivity.this.finish();

                    }
                }
                // Reached whether or not a department was set as the result; with nothing chosen
                // the caller receives RESULT_CANCELED.
                finish();
                break;

            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Departments starting with a letter come first, all others are appended at the end
    void fillData(){


        try {
            // If getList throws, departmentList is not assigned here. On first load the catch
            // below gives it an empty list, so the no-data text is shown.
            List<Department> deptTempList = new DepartmentDataService().getList();
            departmentList = new ArrayList<>();

            // Each pattern is matched against the single first character, so only an ASCII letter
            // keeps a department in the front group. "Sales" goes to departmentList and "3D Lab"
            // fails on numericPattern. "_Ops" and a null or empty name fail alphabetPattern. "É"
            // and "," match symbolPattern, because \w, and with it [^\w], covers ASCII only.
            Pattern numericPattern = Pattern.compile("[0-9]{1,}");
            Pattern symbolPattern = Pattern.compile("[^\\w]{1,}");
            Pattern alphabetPattern = Pattern.compile("[A-Z,a-z]{1,}");

            // Collects the departments whose names do not start with a letter; both groups keep
            // the order getList returned, and this one is appended after the letter group.
            List<Department> list = new ArrayList<>();

            // A null or empty result leaves departmentList empty, which turns on the no-data text
            // below.
            if(deptTempList != null) {
                if (!deptTempList.isEmpty()) {
                    for (int i = 0; i < deptTempList.size(); i++) {
                        Department dept = deptTempList.get(i);
                        String firstChar = "";
                        if (dept.getName()!=null&&dept.getName().length()>0)
                            firstChar = String.valueOf(dept.getName().charAt(0));
                        if (numericPattern.matcher(firstChar).matches() || symbolPattern.matcher(firstChar).matches() || !alphabetPattern.matcher(firstChar).matches()) {
                            list.add(dept);
                        } else {
                            departmentList.add(dept);
                        }
                    }
                    departmentList.addAll(list);
                }
            }

        } catch (EwpException e) {
            Utils.log(DepartmentListActivity.this,"DepartmentListActivity Exception-> " + e);
            log.error("DepartmentListActivity Exception-> " + e);
            if (departmentList == null) {
                departmentList = new ArrayList<>();
            }
        }

        // Runs after both the normal path and the catch, so the panel and noDataText match the
        // list as it ends up.
        if(departmentList!=null && departmentList.isEmpty()) {
            panelView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            panelView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }
}
