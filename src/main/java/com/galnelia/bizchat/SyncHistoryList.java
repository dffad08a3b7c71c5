/*
 * Shows a read-only list of up to 100 sync history records, each row giving the formatted sync
 * time and the combined request and reply size in kilobytes, or a no-history message when none
 * load. The inner adapter binds the list it is given to rows inflated from row_sync_list.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.dbsync.SyncHistory;
import com.pelnevio.platform.dbsync.SyncHistoryData;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.List;

public class SyncHistoryList extends BaseAppCompatActivity {
    ListView lvSyncHistory;
    private List<SyncHistory> listofsynchistory;
    TextView tvNo_data_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        Utils.activity = this;

        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), this.getResources().getColor(R.color.colorPrimaryDark), true);
        } else
            findViewById(R.id.statusbar).setVisibility(View.GONE);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DevPFSyncSettingSyncHistoryMob)));

        // The shared common list layout is reused, so the list sits under the lvMngInvites id and
        // its add button is hidden below.
        lvSyncHistory = (ListView) findViewById(R.id.lvMngInvites);
        tvNo_data_text = (TextView) findViewById(R.id.tvNo_data_text);
        findViewById(R.id.imgbtnAdd).setVisibility(View.GONE);
        tvNo_data_text.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        SyncHistoryData data = new SyncHistoryData();
        try {
            // The list is set empty before the load so that if getSyncHistoryItemList throws, the
            // size check below still works and shows the no-history message.
            listofsynchistory = new ArrayList<SyncHistory>();
            listofsynchistory = data.getSyncHistoryItemList(100,true);

        } catch (EwpException e) {
            e.printStackTrace();
        }

        if (listofsynchistory.size() > 0) {
            SyncHistorylistAdapter adapter = new SyncHistorylistAdapter(this, listofsynchistory);
            lvSyncHistory.setAdapter(adapter);
        } else {
            tvNo_data_text.setVisibility(View.VISIBLE);
            tvNo_data_text.setText(getResources().getString(R.string.PFSyncSettingNoSyncHistoryMob));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home closes the screen and the item is still passed on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    class SyncHistorylistAdapter extends BaseAdapter {
        private Context ctx;
        private LayoutInflater lInflater;
        List<SyncHistory> historyList;
        ViewHolder viewHolder = null;


        public SyncHistorylistAdapter(Context context, List<SyncHistory> data) {
            ctx = context;
            historyList = data;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.historyList.size();
        }

        @Override
        public SyncHistory getItem(int position) {
            return this.historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the record's hashCode, so two records with equal hashes share an
            // id.
            return getItem(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A new row gets a fresh ViewHolder stored as its tag and a recycled row takes the
            // holder from its tag; in both cases the text views are looked up and filled again
            // below.
            if (view == null) {
                view = lInflater.inflate(R.layout.row_sync_list, parent, false);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tvSynctime = (TextView) view.findViewById(R.id.tvSyncTime);
            viewHolder.tvSyncSize = (TextView) view.findViewById(R.id.tvSyncSize);
            viewHolder.tvSynctime.setText(Utils.FormattedDateSyncHistory(SyncHistoryList.this, historyList.get(position)));

            float size;
            // Request plus reply bytes divided by 1024 as a float, e.g. 1536 + 512 = 2048 bytes
            // shows 2.00 KB and 100 bytes shows 0.10 KB; String.format uses the default locale, so
            // the decimal separator follows the device setting.
            size = (historyList.get(position).getSyncRequestDataSize() + historyList.get(position).getSyncReplyDataSize()) / 1024.0F;
            viewHolder.tvSyncSize.setText(String.format("%.2f", size) + " KB");
            viewHolder.tvSyncSize.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.tvSynctime.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            return view;
        }

        public class ViewHolder {
            private TextView tvSyncSize;
            private TextView tvSynctime;

        }


    }
}
