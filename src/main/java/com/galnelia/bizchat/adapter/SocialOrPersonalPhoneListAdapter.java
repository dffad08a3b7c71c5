/*
 * Lists a user's social profiles or phone labels as text rows in a single-choice ListView. Social
 * entries whose id is already in the selected list are greyed and reported disabled, so they
 * cannot be picked again. The phone entry whose id matches the current label, ignoring case, is
 * pre-checked, and the bottom divider is hidden on the last row.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Storage;

import java.util.List;

public class SocialOrPersonalPhoneListAdapter extends BaseAdapter {
    private static final String SOCIAL = "social";
    private static final String PHONE = "phone";
    private Context ctx;
    private LayoutInflater lInflater;
    private List<Storage.ProfileData> data;
    private String reqType;
    /**
     * Label of the current phone selection; when it is null, no row is pre-checked.
     */
    private String selectedLabel;
    /**
     * Ids of social profiles already chosen; null means none.
     */
    private List<String> selectedProfileList = null;

    public SocialOrPersonalPhoneListAdapter(Context context,
                                            List<Storage.ProfileData> list,
                                            String type,
                                            String personalType,
                                            List<String> selectedList) {
        ctx = context;
        data = list;
        reqType = type;
        selectedLabel = personalType;
        selectedProfileList = selectedList;
        lInflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.social_single_choice_items, parent, false);
        }
        TextView textView = (TextView) (view.findViewById(R.id.singleitemId));
        textView.setTypeface(EdApplication.HELVETICA_NEUE);
        // The colour is set in every branch so a recycled row that was greyed goes back to black.
        if (SOCIAL.equals(data.get(position).type)) {
            if (selectedProfileList != null
                    && selectedProfileList.contains(data.get(position).id)) {
                textView.setTextColor(ctx.getResources().getColor(R.color.lightGrey));
            }else {
                textView.setTextColor(ctx.getResources().getColor(R.color.black));
            }
        } else {
            textView.setTextColor(ctx.getResources().getColor(R.color.black));
        }

        // Only ever checks the matching row, never unchecks others; parent must be a ListView.
        if (PHONE.equals(data.get(position).type) && selectedLabel != null) {
            if (data.get(position).id.equalsIgnoreCase(selectedLabel)) {
                ((ListView) parent).setItemChecked(position, true);
            }
        }


        ((TextView) (view.findViewById(R.id.singleitemId))).setText(data.get(position).id);

        // dividerview
        if ((data.size() - 1) == position) {
            // The last row has no bottom divider and every other row shows one; it is set on each
            // bind because views are recycled.
            view.findViewById(R.id.bottom_view_id).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.bottom_view_id).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Non-social rows are always selectable; social rows are disabled when their id is already
        // in the selected list.
        if(!SOCIAL.equals(data.get(position).type))
            return true;

        if(selectedProfileList !=null && selectedProfileList.contains(data.get(position).id)) {
            return false;
        }
        return true;
    }


    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView call isEnabled for each row, which the disabled
        // social entries rely on.
        return false;
    }
}
