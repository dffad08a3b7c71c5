/*
 * Lists today's birthday or anniversary entries, using a view holder so each recycled row skips
 * the view lookups. setData only swaps the list reference, so the caller must call
 * notifyDataSetChanged itself. Each row's tap launches ProfileActivity for that person's entity id
 * through the fragment.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.ASTodayLogModel;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's birthdays or work anniversaries: picture, name and the day (with the years of service
 * for an anniversary). A row opens the person's profile through the fragment.
 */
public class BirthdayAnniversaryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private Fragment fragment;
    /**
     * The list starts empty, so getCount is 0 until setData is called.
     */
    private List<ASTodayLogModel> people = new ArrayList<>();

    public BirthdayAnniversaryAdapter(Context context, Fragment fragment) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    public void setData(List<ASTodayLogModel> people) {
        this.people = people;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public ASTodayLogModel getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row's views are looked up once when it is inflated and kept in its tag. Later
            // binds reuse them through getTag.
            convertView = inflater.inflate(R.layout.birthday_anniversary_row, parent, false);
            holder = new ViewHolder();
            holder.picture = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
            holder.name = (TextView) convertView.findViewById(R.id.employeeName);
            holder.name.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.date = (TextView) convertView.findViewById(R.id.textDate);
            holder.date.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ASTodayLogModel person = people.get(position);
        // The first name part is bold and is followed by a space and the second part in plain
        // text.
        holder.name.setText(TextUtils.concat(Utils.getBoldString(person.getName()), " " + person.getName2()));
        // A birth date marks a birthday entry. Any entry without one is shown as a work
        // anniversary.
        if (person.getBirthDate() != null) {
            holder.date.setText(person.getBirthDate());
        } else {
            // The start year count selects the plural form and also fills the second placeholder.
            // For example, a count of 1 may pick a singular wording, while 5 picks the other form,
            // with the start date as the first argument.
            holder.date.setText(mContext.getResources().getQuantityString(R.plurals.others_years_of_service,
                    person.getStartDateYear(), person.getStartDate(), person.getStartDateYear()));
        }
        Utils.setThumbnailOfEntity(mContext, person.getName(), person.getName2(), person.getThumbnailId().toString(),
                person.getFileName(), holder.picture, "AllEmployee");
        // The divider is hidden only on the last row. With 3 people, position 2 has none and
        // positions 0 and 1 show one.
        holder.divider.setVisibility(position == people.size() - 1 ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind so that a recycled row opens the person it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("employeeData", person.getEntityId().toString());
                // The start request goes through the fragment, not the context.
                fragment.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        BezelImageView picture;
        TextView name;
        TextView date;
        View divider;
    }
}
