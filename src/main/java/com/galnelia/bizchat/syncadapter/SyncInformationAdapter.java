/*
 * Turns each SyncLog into one sync_info_row_item row for a ListView. The activity passes the list
 * at construction and later swaps it through setSyncLogData followed by notifyDataSetChanged.
 * getCount, getItem and getView all read that one list by position. getView reuses recycled row
 * views through a ViewHolder kept as the view tag, sets the label and value typefaces, and copies
 * seven SyncLog values into the value views.
 */
package com.galnelia.bizchat.syncadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.pelnevio.platform.dbsync.SyncLog;

import java.util.List;

/**
 * Adapter class for the sync log listing
 */
public class SyncInformationAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Holds the caller's list reference, so changes to it appear after the next
     * notifyDataSetChanged.
     */
    private List<SyncLog> syncLogData;


    public SyncInformationAdapter(Context context, List<SyncLog> syncLog) {
        this.ctx = context;
        this.syncLogData = syncLog;
        // The inflater is taken from the given context once and reused for every new row.
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setSyncLogData(List<SyncLog> syncLogData) {
        this.syncLogData = syncLogData;
    }
    @Override
    public int getCount() {
        // The list must be non-null here, and its size bounds every position passed to getItem and
        // getView.
        return syncLogData.size();
    }

    @Override
    public SyncLog getItem(int position) {
        return syncLogData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row slot, not the log. For example,
        // after a reload, row 2 has id 2 whatever log it shows.
        return position;
    }

    /**
     * Fourteen view references: one label and one value view per field, where
     * lastSyncRowQueueIdValue pairs with lastSyncQueueRowId.
     */
    public static class ViewHolder {
        private TextView syncRowId;
        private TextView syncRowIdValue;
        private TextView lastSyncRowId;
        private TextView lastSyncRowIdValue;
        private TextView pushType;
        private TextView pushTypeValue;
        private TextView syncStatus;
        private TextView syncStatusValue;
        private TextView pushTime;
        private TextView pushTimeValue;
        private TextView lastSyncQueueRowId;
        private TextView lastSyncRowQueueIdValue;
        private TextView afterLastSyncRowId;
        private TextView afterLastSyncRowIdValue;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SyncInformationAdapter.ViewHolder viewHolder;
        // Only a freshly inflated view gets a new holder; a recycled view carries the holder set
        // here in its tag.
        if (view == null) {
            view = lInflater.inflate(R.layout.sync_info_row_item, viewGroup, false);
            viewHolder = new SyncInformationAdapter.ViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (SyncInformationAdapter.ViewHolder) view.getTag();
        }

        // Position ranges from 0 to getCount() - 1 as the ListView calls it.
        final SyncLog syncLog = syncLogData.get(position);

        // These lookups run on every call, for new and recycled rows alike, and overwrite the
        // holder's references each time.
        viewHolder.syncRowId = (TextView) view.findViewById(R.id.syncRowId);
        viewHolder.syncRowIdValue = (TextView) view.findViewById(R.id.syncRowIdValue);
        viewHolder.lastSyncRowId = (TextView) view.findViewById(R.id.lastSyncRowId);
        viewHolder.lastSyncRowIdValue = (TextView) view.findViewById(R.id.lastSyncRowIdValue);
        viewHolder.lastSyncQueueRowId = (TextView) view.findViewById(R.id.lastQueueSyncRowId);
        viewHolder.lastSyncRowQueueIdValue = (TextView) view.findViewById(R.id.lastSyncRowQueueIdValue);
        viewHolder.pushType = (TextView) view.findViewById(R.id.pushType);
        viewHolder.pushTypeValue = (TextView) view.findViewById(R.id.pushTypeValue);
        viewHolder.pushTime = (TextView) view.findViewById(R.id.pushTime);
        viewHolder.pushTimeValue = (TextView) view.findViewById(R.id.pushTimeValue);
        viewHolder.syncStatus = (TextView) view.findViewById(R.id.syncStatus);
        viewHolder.syncStatusValue = (TextView) view.findViewById(R.id.syncStatusValue);
        viewHolder.afterLastSyncRowId = (TextView) view.findViewById(R.id.AfterlastSyncRowId);
        viewHolder.afterLastSyncRowIdValue = (TextView) view.findViewById(R.id.AfterSynclastSyncRowIdValue);

        // Label views use the bold face; value views use the regular face of the same font.
        viewHolder.syncRowId.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.syncRowIdValue.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.lastSyncRowId.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.lastSyncRowIdValue.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.pushType.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.pushTypeValue.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.pushTime.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.pushTimeValue.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.syncStatus.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.syncStatusValue.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.lastSyncQueueRowId.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.lastSyncRowQueueIdValue.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.afterLastSyncRowId.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        viewHolder.afterLastSyncRowIdValue.setTypeface(EdApplication.HELVETICA_NEUE);

        // Only the seven value views receive text here; the label views keep whatever the layout
        // gives them.
        viewHolder.syncRowIdValue.setText(syncLog.getSyncRowId());
        viewHolder.lastSyncRowIdValue.setText(syncLog.getLastSyncRowId());
        viewHolder.afterLastSyncRowIdValue.setText(syncLog.getAfterSyncLastSyncRowId());
        viewHolder.pushTypeValue.setText(syncLog.getPushType());
        viewHolder.pushTimeValue.setText(syncLog.getPushTime());
        viewHolder.syncStatusValue.setText(syncLog.getSyncStatus());
        viewHolder.lastSyncRowQueueIdValue.setText(syncLog.getLastSyncRowQueueId());
        // Returns either the freshly inflated view or the recycled one, now filled for this
        // position.
        return view;
    }
}
