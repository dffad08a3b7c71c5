package com.galnelia.bizchat;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnelia.bizchat.adapter.DMFilterAdapter;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the order of the document list: by name, size or last update. The pick is kept in
 * dmFilterModel (and Utils.taskFilterModel, which the document list reads) and answered with result
 * code 2.
 */
public class DMFilterActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The order chosen last; by name until one is chosen.
     */
    public static TaskFilterModel dmFilterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_filter);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskFilter)));
        String sortBy = getString(R.string.others_sort_by);
        if (dmFilterModel == null) {
            dmFilterModel = new TaskFilterModel(sortBy, getString(R.string.DMFilterName));
        }
        List<ParentAdapter.Row> rows = new ArrayList<>();
        rows.add(new ParentAdapter.Section(sortBy));
        for (int name : new int[]{R.string.DMFilterName, R.string.DMFilterSize, R.string.DMUpdatedOn}) {
            rows.add(new ParentAdapter.ItemTaskFilter(new TaskFilterModel(sortBy, getString(name))));
        }
        findViewById(R.id.loading).setVisibility(View.GONE);
        findViewById(R.id.tvNo_data_text).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list_edit_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new DMFilterAdapter(this, rows));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getItemAtPosition(position);
        if (row instanceof ParentAdapter.ItemTaskFilter) {
            dmFilterModel = ((ParentAdapter.ItemTaskFilter) row).taskFilterModel;
            Utils.taskFilterModel = dmFilterModel;
            setResult(2);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
