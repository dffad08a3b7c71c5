/*
 * Lists up to 100 sync history records from SyncHistoryData and lets the user open one in
 * SyncDetailActivity, or check several in an edit mode and export them there together. The static
 * checkedItem list carries the chosen records to that screen, so it is refilled just before each
 * start. Two header icons switch the list between the true and false variants of the loader's
 * second argument. The adapter's edit flags remember which icon was showing, so leaving edit mode
 * through home or back can restore it.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.SyncHistoryAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.dbsync.SyncHistory;
import com.pelnevio.platform.dbsync.SyncHistoryData;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.List;

public class SyncHistoryActivity extends BaseAppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ListView lvSyncHistory;
    private ImageView checkimg, uncheckimg;
    private TextView menuEdit, menuExport, tvNoDataMsgHistory;
    private List<SyncHistory> arrayList;
    SyncHistoryAdapter syncHistoryAdapter;
    private List<Integer> positionList;
    /**
     * Static so SyncDetailActivity can read the records picked here; it holds whatever the last
     * open or export put in it and becomes a new empty list in each onCreate.
     */
    public static List<SyncHistory> checkedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_history);

        Utils.activity = this;

        // Only on API 19 is the status bar placeholder tinted with the dark primary colour; on
        // every other level it is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), this.getResources().getColor(R.color.colorPrimaryDark), true);
        } else
            findViewById(R.id.statusbar).setVisibility(View.GONE);

        checkedItem = new ArrayList<>();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.abs_twotitle_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.abs_title);
        textView.setText(R.string.DevPFSyncSettingSyncHistoryMob);
        textView.setTypeface(EdApplication.HELVETICA_NEUE);

        menuEdit = (TextView) view.findViewById(R.id.tvEdit);
        menuEdit.setText(R.string.CommonEdit);
        menuEdit.setTypeface(EdApplication.HELVETICA_NEUE);

        menuExport = (TextView) view.findViewById(R.id.tvExport);
        menuExport.setText(R.string.DevPFSyncSettingExportMob);
        menuExport.setTypeface(EdApplication.HELVETICA_NEUE);

        tvNoDataMsgHistory = (TextView) findViewById(R.id.tvNoDataMsgHistory);
        tvNoDataMsgHistory.setText(this.getResources().getString(R.string.PFSyncSettingNoSyncHistoryMob));

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );

        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkimg = (ImageView) findViewById(R.id.checkimg);
        uncheckimg = (ImageView) findViewById(R.id.uncheckimg);

        menuEdit.setOnClickListener(this);
        checkimg.setOnClickListener(this);
        uncheckimg.setOnClickListener(this);
        menuExport.setOnClickListener(this);

        SyncHistoryData data = new SyncHistoryData();
        try {
            // The first load uses the same argument as the uncheckimg handler, which matches the
            // state where checkimg is the visible icon; a failure only logs and leaves arrayList
            // null, so the empty branch below runs.
            arrayList = data.getSyncHistoryItemList(100,true);

        } catch (EwpException e) {
            e.printStackTrace();
        }

        // The adapter and item listener are attached only when records exist; otherwise both stay
        // null, and Edit and checkimg are hidden so they can't be tapped.
        if (arrayList != null && arrayList.size() > 0) {
            lvSyncHistory = (ListView) findViewById(R.id.list);
            syncHistoryAdapter = new SyncHistoryAdapter(SyncHistoryActivity.this, arrayList);
            lvSyncHistory.setAdapter(syncHistoryAdapter);
            lvSyncHistory.setOnItemClickListener(this);
        } else {
            menuEdit.setVisibility(View.INVISIBLE);
            checkimg.setVisibility(View.INVISIBLE);
            tvNoDataMsgHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                manageActionBarViewComponents();
                break;
        }
        return true;
    }

    /**
     * In edit mode this reloads the adapter with the current records, brings back the icon
     * recorded by editSyncHistory and shows Edit again with Export hidden; outside edit mode, or
     * with no adapter, it closes the screen.
     */
    private void manageActionBarViewComponents() {
        if (syncHistoryAdapter != null) {
            if (syncHistoryAdapter.getIsEdit()) {
                syncHistoryAdapter.setData(arrayList);
                syncHistoryAdapter.setIsEdit(false);
                syncHistoryAdapter.notifyDataSetChanged();

                if (syncHistoryAdapter.isEditForUnChecked()) {
                    uncheckimg.setVisibility(View.VISIBLE);
                } else if (syncHistoryAdapter.isEditForChecked()) {
                    checkimg.setVisibility(View.VISIBLE);
                }

                menuEdit.setVisibility(View.VISIBLE);
                menuExport.setVisibility(View.GONE);
                syncHistoryAdapter.setIsEdit(false);

            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:
                editSyncHistory(v);
                break;
            case R.id.tvExport:
                v.setVisibility(View.GONE);
                checkedItem.clear();
                // Positions can map to false after a row is unchecked, hence the valueAt test;
                // keys index straight into arrayList because the adapter shows that same list.
                // Example: rows 1 and 4 checked and row 2 unchecked puts items 1 and 4 in
                // checkedItem.
                SparseBooleanArray checkedItemPositions = lvSyncHistory.getCheckedItemPositions();
                for (int i = 0; i < checkedItemPositions.size(); i++) {
                    if (checkedItemPositions.valueAt(i)) {
                        checkedItem.add(arrayList.get(checkedItemPositions.keyAt(i)));
                    }
                }
                Intent intent = new Intent(SyncHistoryActivity.this, SyncDetailActivity.class);
                startActivity(intent);
                menuExport.setVisibility(View.VISIBLE);
                break;
            // Swaps to uncheckimg and reloads with false; if the load throws, the icons are
            // swapped back and the adapter keeps its old data.
            case R.id.checkimg:
                v.setVisibility(View.GONE);
                uncheckimg.setVisibility(View.VISIBLE);

                SyncHistoryData data = new SyncHistoryData();
                try {
                    arrayList = data.getSyncHistoryItemList(100,false);

                } catch (EwpException e) {
                    e.printStackTrace();
                    v.setVisibility(View.VISIBLE);
                    uncheckimg.setVisibility(View.GONE);
                    break;
                }
                syncHistoryAdapter.setData(arrayList);
                syncHistoryAdapter.notifyDataSetChanged();
                break;
            // Mirror of the checkimg case: shows checkimg again and reloads with true, reverting
            // the icons on failure.
            case R.id.uncheckimg:
                v.setVisibility(View.GONE);
                checkimg.setVisibility(View.VISIBLE);

                SyncHistoryData data1 = new SyncHistoryData();
                try {
                    arrayList = data1.getSyncHistoryItemList(100,true);

                } catch (EwpException e) {
                    e.printStackTrace();
                    v.setVisibility(View.VISIBLE);
                    checkimg.setVisibility(View.GONE);
                    break;
                }
                syncHistoryAdapter.setData(arrayList);
                syncHistoryAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Records which icon was showing so it can be restored later, hides Edit, both icons and
     * Export, and unchecks every row so the selection starts empty.
     */
    private void editSyncHistory(View v) {
        if (uncheckimg.getVisibility() == View.VISIBLE) {
            syncHistoryAdapter.setIsEditForUnChecked(true);
            syncHistoryAdapter.setIsEditForChecked(false);
        } else if (checkimg.getVisibility() == View.VISIBLE) {
            syncHistoryAdapter.setIsEditForChecked(true);
            syncHistoryAdapter.setIsEditForUnChecked(false);
        }
        syncHistoryAdapter.setData(arrayList);
        syncHistoryAdapter.setIsEdit(true);
        syncHistoryAdapter.notifyDataSetChanged();
        v.setVisibility(View.GONE);
        uncheckimg.setVisibility(View.GONE);
        checkimg.setVisibility(View.GONE);
        menuExport.setVisibility(View.GONE);
        int cntChoice = lvSyncHistory.getCount();
        SparseBooleanArray sparseBooleanArray = lvSyncHistory.getCheckedItemPositions();
        for (int i = 0; i < cntChoice; i++) {
            if (sparseBooleanArray.get(i)) {
                lvSyncHistory.setItemChecked(i, false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only changes the row's checked state; positionList is rebuilt each
        // time and Export stays visible while any row is checked. Example: rows 0 and 3 checked
        // gives [0, 3] and Export shows; unchecking both empties it and hides Export.
        if (syncHistoryAdapter.getIsEdit()) {
            positionList = new ArrayList<>();
            int SIZE = lvSyncHistory.getCount();
            SparseBooleanArray sparseBooleanArray = lvSyncHistory.getCheckedItemPositions();
            for (int i = 0; i < SIZE; i++) {
                if (sparseBooleanArray.get(i)) {
                    positionList.add(i);
                }
            }
            if (positionList.size() > 0) {
                menuExport.setVisibility(View.VISIBLE);
            } else {
                menuExport.setVisibility(View.GONE);
            }
        } else {
            // Outside edit mode the tapped record alone is handed over through checkedItem.
            checkedItem.clear();
            checkedItem.add( arrayList.get(position));

            Intent intent=new Intent(this,SyncDetailActivity.class);
            startActivity(intent);
       }
    }

    @Override
    public void onBackPressed() {
        // Outside edit mode the default back handling runs and manageActionBarViewComponents is
        // still called after it; in edit mode only that call runs, which leaves edit mode instead
        // of closing.
        if (syncHistoryAdapter != null) {
            if (!syncHistoryAdapter.getIsEdit()) {
                super.onBackPressed();
            }
        }
        manageActionBarViewComponents();

    }
}
