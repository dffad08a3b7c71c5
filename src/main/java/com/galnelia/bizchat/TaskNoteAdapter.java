/*
 * Feeds a list of task notes to ListView rows, each showing the author's picture or initials, the
 * author's name, the note text, the modification date and time, and a label that appears only when
 * the note was changed after it was created. Row views are recycled through a ViewHolder stored in
 * each view's tag. setData replaces the backing list, after which the caller must refresh the
 * view.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskNoteModel;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Date;
import java.util.List;

public class TaskNoteAdapter extends BaseAdapter {

    private LayoutInflater lInflater;
    private Context ctx;
    public List<TMTaskNoteModel> taskNoteItemList;
    /**
     * viewHolder and tmTaskNote are scratch fields overwritten on every getView call; they carry
     * no state from one row to the next.
     */
    ViewHolder viewHolder = null;
    TMTaskNoteModel tmTaskNote;
    public static class ViewHolder {
        public TextView date,ownerName, noteText, noteType;
        public BezelImageView mCurrentProfileView;
        RelativeLayout note_Layout;
    }


    public TaskNoteAdapter(Context ctx, List<TMTaskNoteModel> taskNoteItemList) {
        this.ctx = ctx;
        this.taskNoteItemList = taskNoteItemList;
        // The inflater is fetched once here and reused for every new row.
        lInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<TMTaskNoteModel> taskNoteItemList) {
        // Only the list reference is swapped here; notifyDataSetChanged must follow before the
        // ListView redraws.
        this.taskNoteItemList = taskNoteItemList;

    }

    @Override
    public int getCount() {
        return taskNoteItemList.size();
    }

    @Override
    public TMTaskNoteModel getItem(int position) {
        return taskNoteItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        tmTaskNote = taskNoteItemList.get(position);

        // A new row is inflated, and its views are looked up and styled only once; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.task_note_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.date.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
            viewHolder.noteText = (TextView) convertView.findViewById(R.id.noteText);
            viewHolder.noteText.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.noteType=(TextView) convertView.findViewById(R.id.noteType);
            viewHolder.noteType.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.note_Layout = (RelativeLayout) convertView.findViewById(R.id.note_Layout);
            viewHolder.ownerName = (TextView) convertView.findViewById(R.id.ownerName);
            viewHolder.ownerName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams taskDateTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        taskDateTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        // Extra top padding when the user's font scale is large
        float textSize = Utils.getConfigurationForUser(ctx.getContentResolver(), ctx.getResources().getConfiguration());
        // The dp values are converted to pixels for the current display, so at density 2.0, 6 dp
        // becomes 12 px and 3 dp becomes 6 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, ctx.getResources().getDisplayMetrics());
        int minusPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, ctx.getResources().getDisplayMetrics());
        if (textSize > 1.29) {
            viewHolder.note_Layout.setPadding(0, padding, 0, 0);
            viewHolder.ownerName.setPadding(0, minusPadding, 0, 0);
        }

        // The modification date string is normalized by the platform helpers and parsed as UTC,
        // then shown as a long date and a short time joined by one space.
        Date date = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(tmTaskNote.getModifiedDate())));
        String dateCombined = Utils.formatDate(ctx, date, DateStyleEnum.StyleType.LONG).trim() + " " + Utils.formatTime(ctx, date, TimeStyleEnum.StyleType.SHORT);
        viewHolder.date.setText(dateCombined);

        // noteType is hidden when the created and modified dates are equal and shown whenever they
        // differ.
        if (tmTaskNote.getCreatedDate().equals(tmTaskNote.getModifiedDate())) {
            viewHolder.noteType.setVisibility(View.GONE);
        }else {
            viewHolder.noteType.setVisibility(View.VISIBLE);
        }
        setProfileImage(viewHolder.mCurrentProfileView, tmTaskNote);

        String ownerName=tmTaskNote.getFullName();
        viewHolder.ownerName.setText(ownerName);

        String note=tmTaskNote.getNoteText();
        viewHolder.noteText.setText(note);
        return convertView;
    }

    /**
     * Picks the picture source in this order: the stored thumbnail when the file name is non-null,
     * non-empty and not the empty UUID string; otherwise a text drawable built from the first and
     * last name when both are non-empty; otherwise a text drawable built from N and A.
     */
    public void setProfileImage(BezelImageView bezelImageView, TMTaskNoteModel tmTaskNote) {
        String firstName = tmTaskNote.getFirstName();
        String lastName = tmTaskNote.getLastName();
        if (tmTaskNote.getFileName() != null && !"".equals(tmTaskNote.getFileName()) && !(com.pelnevio.platform.utils.Utils.emptyUUID().toString().equals(tmTaskNote.getFileName()))) {
            Utils.setThumbnailOfEntity(ctx, firstName, lastName,tmTaskNote.getThumbnailId().toString(),tmTaskNote.getFileName(),bezelImageView,"AllEmployee");
        } else {
            if (firstName != null && firstName.length() > 0 && lastName != null && lastName.length() > 0){
                bezelImageView.setImageDrawable(Utils.getTextDrawableByName(firstName, lastName));
            } else {
                bezelImageView.setImageDrawable(Utils.getTextDrawableByName("N", "A"));
            }
        }
    }



}
