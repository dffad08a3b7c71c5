/*
 * Lists dashboard widgets in a reorderable list, each row showing an icon and label chosen by the
 * widget's integer type. It implements the list-animation library's Swappable so that a drag can
 * exchange two entries in the backing list. It reports stable ids taken from the widget objects,
 * so rows keep their identity after a swap. getData and setData expose and replace that backing
 * list directly.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.pelnevio.employeedirectory.ActivityStream.EDWidget;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.List;

public class TodayEditAdapter extends BaseAdapter implements Swappable {
    private Context ctx;
    private LayoutInflater lInflater;
    List<EDWidget> widgetNameList;
    /**
     * A single holder field shared by all rows and overwritten on each getView call; it points
     * only at the row currently being bound.
     */
    ViewHolder viewHolder = null;

    public TodayEditAdapter(Context context, List<EDWidget> widgetNameList) {
        this.ctx = context;
        this.widgetNameList = widgetNameList;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return widgetNameList.size();
    }

    @Override
    public EDWidget getItem(int position) {
        return widgetNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the widget object's hash rather than its position, so after a swap each
        // widget keeps its id and the list can track the moved rows.
        return getItem(position).hashCode();
    }

    public List<EDWidget> getData() {
        return this.widgetNameList;
    }

    /**
     * Only the reference is replaced; the list redraws with the new data once notifyDataSetChanged
     * is called.
     */
    public void setData(List<EDWidget> data) {
        this.widgetNameList = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.row_today_edit, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvWidgetName = (TextView) convertView.findViewById(R.id.tvWidgetName);
        viewHolder.ivWidgetImage = (ImageView) convertView.findViewById(R.id.iv_row_edit);
        viewHolder.tvWidgetName.setTypeface(EdApplication.HELVETICA_NEUE);
        setWidgetValues(viewHolder, widgetNameList.get(position).getWidgetType());

        return convertView;
    }

    private void setWidgetValues(ViewHolder viewHolder, int widget_type) {

        // Types 1 through 7 each set an icon and a label. Any other type leaves both as the
        // recycled row last had them, or as the layout defines them on a fresh row.
        switch (widget_type) {
            case 1:
                viewHolder.ivWidgetImage.setImageResource(R.drawable.task_today_teal);
                viewHolder.tvWidgetName.setText(ctx.getResources().getString(
                        R.string.PFTodayWidgetRecentTasks));
                break;
            case 2:
                viewHolder.ivWidgetImage.setImageResource(R.drawable.chat_today_teal);
                viewHolder.tvWidgetName.setText(ctx.getResources().getString(
                        R.string.PFTodayWidgetNewChats));
                break;
            case 3:
                viewHolder.ivWidgetImage.setImageResource(R.drawable.post_today_teal);
                viewHolder.tvWidgetName.setText(ctx.getResources().getString(
                        R.string.PFTodayWidgetRecentPosts));
                break;
            case 4:
                viewHolder.ivWidgetImage.setImageResource(R.drawable.birthday_today_teal);
                viewHolder.tvWidgetName.setText(ctx.getResources().getString(
                        R.string.CommonBirthdays));
                break;
            case 5:
                viewHolder.ivWidgetImage.setImageResource(R.drawable.anniversary_today_teal);
                viewHolder.tvWidgetName.setText(ctx.getResources().getString(
                        R.string.PFTodayWidgetAnniversaries));
                break;
            case 6:
                viewHolder.ivWidgetImage.setImageResource(R.drawable.favorite_today_teal);
                viewHolder.tvWidgetName.setText(ctx.getResources().getString(
                        R.string.PFTodayWidgetRecentTips));
                break;
            case 7:
                viewHolder.ivWidgetImage.setImageResource(R.drawable.tips_today_teal);
                viewHolder.tvWidgetName.setText(ctx.getResources().getString(
                        R.string.PFTodayWidgetRecentTips));
                break;

            default:
                break;
        }
    }

    /**
     * True tells the ListView that the ids from getItemId stay attached to the same items across
     * data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void swapItems(int positionOne, int positionTwo) {
        // List.set returns the element it replaced, so no second lookup is needed: for [A, B, C]
        // and swap(0, 2), set(0, C) returns A, then set(2, A) gives [C, B, A].
        EDWidget temp = widgetNameList.set(positionOne, getItem(positionTwo));
        widgetNameList.set(positionTwo, temp);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private ImageView ivWidgetImage;
        private TextView tvWidgetName;
    }

}
