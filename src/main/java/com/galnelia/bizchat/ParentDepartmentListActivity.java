/*
 * Shows the tenant's departments in a single-choice list so the user can pick a parent for the
 * department passed in the "departmentId" extra, and hands the choice back to the caller. onCreate
 * reads the extras, fillData builds departmentList (tenant entry first, then names starting with a
 * letter, then all others), and the list is bound to ParentDepartmentListAdapter. The item click
 * listener and restoreCheckedRow keep tempDeptId as the last accepted choice, and put the checked
 * row back when a refused department is tapped. The confirm menu action reads the ListView's
 * checked position, not tempDeptId, and returns that department with result code 11.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.ParentDepartmentListAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.department.Department;
import com.pelnevio.employeedirectory.department.DepartmentData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.tenant.TenantData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * ParentDepartmentListActivity
 * 
 * Lets the user pick a single parent department and returns its id and name to the caller.
 * A department cannot be its own parent, nor can one of its child departments be chosen.
 * 
 */
public class ParentDepartmentListActivity extends BaseAppCompatActivity
{
    private final org.apache.log4j.Logger log = Logger.getLogger(ParentDepartmentListActivity.class);
    /**
     * Rows in display order; the ListView position and the adapter index both point straight into
     * this list, because the adapter is given this same list.
     */
    private List<Department>              departmentList;
    private ListView                      lvMain;
    /**
     * Department picked on confirm; set only in onOptionsItemSelected.
     */
    private Department                    dept            = null;
    private ParentDepartmentListAdapter   adapter         = null;
    /**
     * Id of the department whose parent is being chosen; when empty, the click listener accepts
     * every row.
     */
    private String                        deptId          = null;
    /**
     * Current parent of that department; passed to the adapter with deptId and used as the
     * starting value of tempDeptId.
     */
    private String                        parentDeptId    = null;
    private TextView                      noDataText;
    private LinearLayout                  panelView;
    /**
     * Id of the last accepted choice, which a refused tap reverts to; null when no parent id was
     * passed.
     */
    String tempDeptId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_department_list);
        Utils.activity = this;
        // The statusBarBackground view is coloured only on API 19; on every other level it is
        // hidden.
        if (Build.VERSION.SDK_INT == 19)
        {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        }
        else
        {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        // The action bar shows a custom centred title view instead of the default title, plus an
        // up arrow that onOptionsItemSelected treats as home.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflator = LayoutInflater.from(this);
        View customView = inflator.inflate(R.layout.abs_title_layout, null);
        TextView titleTextView = (TextView) customView.findViewById(R.id.abs_title);
        panelView              = (LinearLayout)findViewById(R.id.panel_view);
        noDataText             = (TextView)findViewById(R.id.no_data_text);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTypeface(EdApplication.HELVETICA_NEUE);
        titleTextView.setText(getResources().getString(R.string.EDParentDepartment));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customView, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // fillData must run before the adapter is built, since the adapter is handed
        // departmentList itself.
        if (getIntent() != null)
        {
            deptId = getIntent().getStringExtra("departmentId");
            parentDeptId = getIntent().getStringExtra("parentDepartmentId");
            tempDeptId = parentDeptId;
            fillData();
            adapter = new ParentDepartmentListAdapter(ParentDepartmentListActivity.this, departmentList, deptId, parentDeptId);
            lvMain = (ListView) findViewById(R.id.list);
            lvMain.setAdapter(adapter);
            lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parentListView, View listItem, int position, long id)
                {
                    // Refusal rules apply only when a department to edit was passed: tapping that
                    // department, or any department whose parentDepartmentId equals it, is
                    // refused. Only direct children are tested; e.g. with deptId "D1", a row with
                    // parent "D1" is refused, but a row whose parent is that child is accepted.
                    if (!(TextUtils.isEmpty(deptId)))
                    {
                                       if(departmentList.get(position).getEntityId().toString().equalsIgnoreCase(deptId))
                                       {
                                           // Both the adapter's selection and the ListView's
                                           // checked row go back to tempDeptId, so the refused row
                                           // does not stay checked and confirm cannot return it.
                                           adapter.setSelectedDepartment(tempDeptId);
                                           Utils.alertDialog(ParentDepartmentListActivity.this, "", getResources().getString(R.string.EDInvalidParentDepartment));
                                           restoreCheckedRow((ListView) parentListView, (int) id);
                                       }
                                       else if((departmentList.get(position).getParentDepartmentId()).toString().equalsIgnoreCase(deptId))
                                       {
                                           adapter.setSelectedDepartment(tempDeptId);
                                           restoreCheckedRow((ListView) parentListView, (int) id);
                                           Utils.alertDialog(ParentDepartmentListActivity.this,"", getResources().getString(R.string.EDInvalidParentDepartment));
                                       }
                        else
                        {
                            // Accepted tap: remembered so a later refused tap reverts to this row.
                            Department selectedDepartment = (Department) parentListView.getItemAtPosition((int) id);
                            tempDeptId = selectedDepartment.getEntityId().toString();
                        }
                    }
                    else
                    {
                        Department selectedDepartment = (Department) parentListView.getItemAtPosition((int) id);
                        tempDeptId =selectedDepartment.getEntityId().toString();

                    }
                }
            });

        }
    }

    
    /**
     * Unchecks the refused row, then checks the row whose entity id equals tempDeptId, ignoring
     * case. If tempDeptId is null or matches no row, nothing stays checked. Rows with a null
     * entity id are skipped.
     */
    private void restoreCheckedRow(ListView listView, int rejected)
    {
        listView.setItemChecked(rejected, false);
        if (tempDeptId == null)
        {
            return;
        }
        for (int i = 0; i < departmentList.size(); i++)
        {
            Department d = departmentList.get(i);
            if (d.getEntityId() != null && d.getEntityId().toString().equalsIgnoreCase(tempDeptId))
            {
                listView.setItemChecked(i, true);
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_deprtment_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                break;
            // Confirm: the chosen row comes from the ListView's checked position, which is -1 when
            // nothing is checked; in that case the screen just closes without setting a result.
            case R.id.action_department:
                Intent returnIntent = new Intent();
                int position = lvMain.getCheckedItemPosition();
                if(position >= 0)
                {
                     dept = departmentList.get(position);
                    if (dept != null)
                    {
                        returnIntent.putExtra("departmentId", dept.getEntityId().toString());
                        returnIntent.putExtra("message", dept.getName());
                        // The caller receives result code 11 with the extras "departmentId" and
                        // "message", the latter holding the department name.
                        setResult(11, returnIntent);
                        finish();
                    }
                }
                // Reached in both branches, so confirm always closes the screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fill the department list, names starting with a letter first, with the tenant entry on top
     */
    void fillData()
    {
        try
        {
            // getList is queried with deptId. The result is split into two groups that each keep
            // the source order, rather than being sorted.
            DepartmentData dptData = new DepartmentData();
            List<Department> list = dptData.getList(deptId);
            departmentList = new ArrayList<Department>();
            // A name goes to the first group only when its first character is an ASCII letter: not
            // a digit, not a non-word character (Java's \w is [a-zA-Z0-9_] here), and inside the
            // letter class. The comma in the letter class never lets a name through, because a
            // comma is also a non-word character. E.g. "Sales" goes first; "3D Lab", "#Ops",
            // "_Misc" and a null or empty name go to the second group.
            final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[0-9]{1,}");
            final Pattern SPECIAL_CHAR_PATTERNS = Pattern.compile("[^\\w]{1,}");
            final Pattern SPECIAL_CHAR_PATTERNSN = Pattern.compile("[A-Z,a-z]{1,}");
            List<Department> numericList = new ArrayList<Department>();
           if (list != null && !list.isEmpty())
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Department objDepartment = list.get(i);
                    // Only the first character is tested, and matches() requires that whole
                    // one-character string to fit each pattern; an empty string fits none, so it
                    // lands in the second group.
                    String data = "";
                    if (objDepartment.getName() != null && objDepartment.getName().length() > 0)
                    {
                        String input = String.valueOf(objDepartment.getName().charAt(0));
                        data = input;
                    }
                    Matcher matchRegex = SPECIAL_CHAR_PATTERN.matcher(data);
                    Matcher matchRegexs = SPECIAL_CHAR_PATTERNS.matcher(data);
                    Matcher matchRegexsp = SPECIAL_CHAR_PATTERNSN.matcher(data);
                    if (!matchRegex.matches() && (!matchRegexs.matches()) && matchRegexsp.matches())
                    {
                        departmentList.add(objDepartment);
                    }
                    else
                    {
                        // Add listitem which is having first character number or special
                        // character
                        numericList.add(objDepartment);
                    }
                }
                // Names not starting with a letter follow all letter-initial names.
                departmentList.addAll(numericList);
            }
        }
        catch (EwpException exception)
        {
            // If getList throws, departmentList is still null here. The null check below then
            // creates it, so the tenant row is still added.
            Utils.log(ParentDepartmentListActivity.this, "DepartmentListActivity Exception-> " + exception);
            log.error("DepartmentListActivity Exception-> " + exception);
        }
        // The tenant entry is a Department with only its name set, taken from the tenant;
        // inserting it at index 0 makes it the top row and shifts every department down by one.
        Department objDepartment = new Department();
        TenantData objTenantData  = new TenantData();
        objDepartment.setName(objTenantData.getTenantNameFromTenantId());
        if (departmentList != null)
        {
            departmentList.add(0, objDepartment);
        }
        else
        {
            departmentList = new ArrayList<Department>();
            departmentList.add(0, objDepartment);
        }
        // Shows the list panel when there are rows, otherwise the no-data text.
        if(departmentList != null && departmentList.isEmpty())
        {
            panelView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        else
        {
            panelView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }
}
