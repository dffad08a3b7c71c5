/*
 * Lists log file names and switches between browse mode, which shows an arrow, and edit mode,
 * which shows a checkbox, through setIsEdit. The holder is kept in the row's tag, but its views
 * are looked up again on every bind. Changes made through setData or setIsEdit appear only after
 * the list redraws.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.view.InertCheckBox;

import java.util.List;

public class LogFilesAdapter extends BaseAdapter {

    private Context ctx;
    private List<String> data;
    private LayoutInflater lInflater;

    public void setData(List<String> data) {
        this.data = data;
    }

    public LogFilesAdapter(Context context, List<String> data) {
        ctx = context;
        this.data = data;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Narrows the return type to String, so callers get the file name without a cast.
     */
    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.row_custom_fields, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * get views
         */
        holder.tvLogFileName = (TextView) convertView.findViewById(R.id.tvCustomFieldName);
        holder.tvLogFileName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        holder.ivNext = (ImageView) convertView.findViewById(R.id.ivNext);
        // Made visible here and then settled by the isEdit branch below.
        holder.ivNext.setVisibility(View.VISIBLE);
        holder.checkBox = (InertCheckBox) convertView.findViewById(R.id.checkbox);
        holder.tvLogFileName.setText(data.get(position));
        // The text colour is set on every bind so recycled rows always show black.
        holder.tvLogFileName.setTextColor(ctx.getResources().getColor(R.color.black));
        if (isEdit) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the arrow's space, so the name does not shift when edit mode turns
            // on; the checkbox uses GONE and collapses in browse mode.
            holder.ivNext.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.ivNext.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Defaults to false, so rows start in browse mode until setIsEdit(true).
     */
    private boolean isEdit = false;

    public void setIsEdit(boolean isEditable) {
        this.isEdit = isEditable;
    }

    public static class ViewHolder {
        private TextView tvLogFileName;
        private ImageView ivNext;
        /**
         * Public so callers can reach the checkbox of a row through the holder in the view's tag.
         */
        public InertCheckBox checkBox;
    }
}
