/*
 * Binds a list of document comments to rows of the task_note_item layout. getView reuses each
 * inflated row through a ViewHolder kept in the view's tag, then fills in the formatted
 * modification date, a version label, the author's name, the comment text and an avatar drawn by
 * setProfileImage. A comment whose entity id is the empty UUID takes its version number from the
 * owning DMCommentsActivity instead of from the model. setData swaps the backing list, and as with
 * any BaseAdapter the list redraws only after notifyDataSetChanged.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.DMCommentsActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.DocumentModule.DMCommentsModel;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Date;
import java.util.List;

public class DMCommentAdapter extends BaseAdapter {
/**
 * Backing list read by getCount, getItem and getView; it is public, so outside code can replace or
 * change it directly.
 */
public  List<DMCommentsModel> dmCommentsModelList;
private Context ctx;
/**
 * Set at the start of each getView call and read by the rest of that call, so it holds the comment
 * of the row bound most recently.
 */
DMCommentsModel dmComment;
DMCommentsActivity dmCommentsActivity;
private LayoutInflater lInflater;
/**
 * Holder of the row being bound; like dmComment, it is overwritten on every getView call.
 */
ViewHolder viewHolder = null;

public DMCommentAdapter(Context ctx, List<DMCommentsModel> dmCommentsModelList, DMCommentsActivity dmCommentsActivity) {
    this.dmCommentsActivity = dmCommentsActivity;
    this.ctx = ctx;
    this.dmCommentsModelList = dmCommentsModelList;
    lInflater = (LayoutInflater) ctx
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

/**
 * Replaces the list reference only; the list view does not refresh until notifyDataSetChanged is
 * called.
 */
public void setData(List<DMCommentsModel> documentList) {
    this.dmCommentsModelList = documentList;
}

public int getCount() {
    return dmCommentsModelList.size();
}

public DMCommentsModel getItem(int position) {
    return dmCommentsModelList.get(position);
}

/**
 * The position is the id, so ids shift when items are inserted or removed.
 */
public long getItemId(int position) {
    return position;
}

public View getView(final int position, View convertView,
                    ViewGroup parent) {
    dmComment = dmCommentsModelList.get(position);
    // Only a fresh row looks up its child views and sets fonts; a recycled row gets its holder
    // back from the tag set below.
    if (convertView == null) {
        convertView = lInflater.inflate(R.layout.task_note_item, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.date = (TextView) convertView
                .findViewById(R.id.date);
        viewHolder.date.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.mCurrentProfileView = (BezelImageView) convertView
                .findViewById(R.id.profile_image_view);
        viewHolder.noteText = (TextView) convertView.findViewById(R.id.noteText);
        viewHolder.noteText.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.noteType = (TextView) convertView.findViewById(R.id.noteType);
        viewHolder.noteType.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.note_Layout = (RelativeLayout) convertView.findViewById(R.id.note_Layout);
        viewHolder.ownerName = (TextView) convertView.findViewById(R.id.ownerName);
        viewHolder.ownerName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        convertView.setTag(viewHolder);
    } else
        viewHolder = (ViewHolder) convertView.getTag();

    RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    float actualFontSize = Utils.getConfigurationForUser(ctx.getContentResolver(), ctx.getResources().getConfiguration());
    // 6dp and 3dp are converted to pixels for the screen density and truncated by the int cast; at
    // density 2.0 they become 12px and 6px.
    int ownerNameTopPadding = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6,
            ctx.getResources().getDisplayMetrics());

    int ownerNameBottomPadding = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3,
            ctx.getResources().getDisplayMetrics());

    // extra top padding for large user font scales
    if (actualFontSize > 1.29) {
        viewHolder.note_Layout.setPadding(0, ownerNameTopPadding, 0, 0);
        viewHolder.ownerName.setPadding(0, ownerNameBottomPadding, 0, 0);
    }
    // The modified-date string passes through three platform Utils helpers and is parsed as a UTC
    // Date, then shown as a long date and a short time joined by one space.
    Date serverTimeDate = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(com.pelnevio.platform.utils.Utils
            .convertSevenDigitMilliSecondtoThreeDigitMilliSecond(com.pelnevio.platform.utils.Utils.dateAsStringWithoutUTC(dmComment.getModifiedDate())));
    String datenTime = Utils.formatDate(ctx, serverTimeDate,
            DateStyleEnum.StyleType.LONG).trim() + " " + Utils.formatTime(ctx,
            serverTimeDate, TimeStyleEnum.StyleType.SHORT);
    viewHolder.date.setText(datenTime);

    // A comment with a real entity id uses its own version number and gets the edited prefix when
    // its created and modified dates differ; an entity id equal to the empty UUID string uses the
    // activity's versionNumber.
    if (!dmComment.getEntityId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
        if (dmComment.getCreatedDate().equals(dmComment.getModifiedDate())) {
            //if notes created
            viewHolder.noteType.setText(ctx.getResources().getString(R.string.DMForVersion) + " " + dmComment.getVersionNumber());
        } else {
            //if notes updated
            viewHolder.noteType.setText(ctx.getResources().getString(R.string.CommonEdited) + " " + ctx.getResources().getString(R.string.DMForVersion) + " " + dmComment.getVersionNumber());
        }
    } else {
        //if current added
        viewHolder.noteType.setText(ctx.getResources().getString(R.string.DMForVersion) + " " + dmCommentsActivity.versionNumber);
    }
    viewHolder.noteType.setVisibility(View.VISIBLE);

    setProfileImage(viewHolder.mCurrentProfileView, dmComment);
    final String ownerFullName = dmComment.getFirstName() + " " + dmComment.getLastName();
    viewHolder.ownerName.setText(ownerFullName);
    final String note = dmComment.getCommentText();
    viewHolder.noteText.setText(note);

    return convertView;
}

public void setProfileImage(BezelImageView mCurrentProfileView, DMCommentsModel data) {
    String ownerFName = data.getFirstName();
    String ownerLName = data.getLastName();
    // With no picture file (null, empty, or the empty UUID string) the avatar is a text drawable
    // built from the two names, falling back to N and A when either name is null or empty;
    // otherwise the thumbnail is loaded from the thumbnail id and file name.
    if (data.getFileName() == null || "".equals(data.getFileName()) || com.pelnevio.platform.utils.Utils.emptyUUID().toString().equals(data.getFileName())) {
        if (ownerFName != null && ownerFName.length() > 0 && ownerLName != null && ownerLName.length() > 0) {
            mCurrentProfileView.setImageDrawable(Utils.getTextDrawableByName(ownerFName, ownerLName));
        } else
            mCurrentProfileView.setImageDrawable(Utils.getTextDrawableByName("N", "A"));

    } else {
        Utils.setThumbnailOfEntity(ctx, ownerFName, ownerLName, data.getThumbnailId().toString(), data.getFileName(), mCurrentProfileView, "AllEmployee");
    }
}
/**
 * Caches a row's child views so recycled rows skip findViewById; note_Layout is kept so it can
 * receive the large-font padding.
 */
public static class ViewHolder {
    public TextView date, noteType;
    public BezelImageView mCurrentProfileView;
    public TextView noteText, ownerName;
    RelativeLayout note_Layout;
}

}
