/*
 * Adapter for rows of task attachments. Each row shows an icon chosen from the document file name,
 * the formatted size, the name and a close button. The close button is visible only when the
 * current user may delete that attachment. Close taps go to the fragment passed in, which must
 * implement ItemClickListener. The class also broadcasts an intent named after the context's class
 * with an attachment's details, and turns an ISO time into a relative label such as today,
 * yesterday or a weekday.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.chat.ChatSystemMessages;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.TimeMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskAddAttachmentFilesAdapter extends BaseAdapter {

    /**
     * Held by reference: setData only swaps the reference, and the caller must call
     * notifyDataSetChanged. The list must be non-null because getCount dereferences it.
     */
    private List<TMTaskAttachmentModel> chatDownloadedThumbnailList = null;
    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * The holder of the row bound most recently; it is reassigned at the start of every getView.
     */
    private ViewHolder viewHolder = null;
    Context mContext;
    ItemClickListener itemClickListener;
    public TMTaskAttachmentModel clickedItem = null;

    boolean isOwner = false;
    Fragment fragment = null;

    public TaskAddAttachmentFilesAdapter(Context context, Fragment fragment, boolean isOwner, List<TMTaskAttachmentModel> tempList
) {
        ctx = context;
        this.fragment = fragment;
        // Throws ClassCastException if the fragment does not implement ItemClickListener.
        this.itemClickListener = (ItemClickListener) fragment;
        this.isOwner = isOwner;
        this.chatDownloadedThumbnailList = tempList;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<TMTaskAttachmentModel> addAttachmentModelList) {
        this.chatDownloadedThumbnailList = addAttachmentModelList;
    }

    @Override
    public int getCount() {
        return chatDownloadedThumbnailList.size();
    }

    @Override
    public TMTaskAttachmentModel getItem(int position) {
        return chatDownloadedThumbnailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across data changes.
        return position;
    }

    /**
     * Checked in order: the creator matching the session user id wins first, then the isOwner
     * flag, then whether the logged-in member is an assignee of the attachment's owner entity.
     * EwpException from the session or assignee lookup reaches the caller.
     */
    private boolean checkIsAbleToDelete(TMTaskAttachmentModel chatDownloadedThumbnailModel) throws EwpException {
        boolean isAbleToDelete = false;

        if (chatDownloadedThumbnailModel.getCreatedBy().equals(EwpSession.getSharedInstance().getUserId())) {
            isAbleToDelete = true;

        } else if (chatDownloadedThumbnailModel != null) {
            if (isOwner) {
                isAbleToDelete = true;

            } else {
                TMTaskModel taskModel = new TMTaskModel();
                boolean isAssignee = taskModel.checkLoginMemberIsAssignee(chatDownloadedThumbnailModel.getOwnerEntityId().toString());

                if (isAssignee) {
                    isAbleToDelete = true;
                }
            }
        }
        return isAbleToDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = lInflater.inflate(R.layout.row_item_add_attachment_files, parent, false);

            viewHolder.attachment_name = (TextView) convertView.findViewById(R.id.attachment_name);
            viewHolder.attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.attachment_size = (TextView) convertView.findViewById(R.id.attachment_size);
            viewHolder.attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.attachment_image);
            viewHolder.closeImage = (ImageView)convertView.findViewById(R.id.ivClose);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TMTaskAttachmentModel chatDownloadedThumbnailModel = chatDownloadedThumbnailList.get(position);
        // The icon comes from the document file name, not from the model's stored media type.
        int mediaType = Utils.getMediaTypeByFileNameForOffline(chatDownloadedThumbnailModel.getDocFileName()).getId();

        Utils.showThumbnailFromLocalResource(ctx, viewHolder.image, mediaType);

        // The size is stored as a string and parsed as a double, so non-numeric text throws
        // NumberFormatException here. Empty text clears the field, so a recycled row does not keep
        // an old size.
        if (!TextUtils.isEmpty(chatDownloadedThumbnailModel.getFileSizeInKB())) {
            String fileSize = chatDownloadedThumbnailModel.getFileSizeInKB();
            fileSize = Utils.getFileSize(Double.valueOf(Double.parseDouble(fileSize)));
            viewHolder.attachment_size.setText(fileSize);
         } else {
            viewHolder.attachment_size.setText("");
         }

        viewHolder.attachment_name.setText(chatDownloadedThumbnailModel.getDocFileName());

        try {
            // On EwpException only the stack trace is printed, and the close icon keeps whatever
            // visibility the recycled row had.
            boolean isAbleToDelete = checkIsAbleToDelete(chatDownloadedThumbnailModel);

            if (isAbleToDelete) {
                viewHolder.closeImage.setVisibility(View.VISIBLE);

            } else {
                viewHolder.closeImage.setVisibility(View.GONE);
            }

        } catch (EwpException e) {
            e.printStackTrace();
        }

        // Set again on each bind, so a recycled row reports the position it now shows.
        viewHolder.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemClickListener.onCloseClick(position);
            }
        });

        return convertView;
    }

    /**
     * The action is the context's simple class name: with a TaskAttachmentActivity context,
     * receivers must register for "TaskAttachmentActivity".
     */
    public void showDownloadAttachment(TMTaskAttachmentModel selectedItem, String operationType) {

        String action = ctx.getClass().getSimpleName();
        if (action != null) {
            Intent intent = new Intent(action);
            intent.putExtra("OperationType", operationType);
            intent.putExtra("DocFileName", selectedItem.getDocFileName());
            intent.putExtra("ThumbnailId", selectedItem.getThumbnailId().toString());
            intent.putExtra("MediaType", selectedItem.getMediaType());
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Compares SHORT-formatted date strings, not calendar fields. It yields today, yesterday, the
     * weekday name for two to six days back, and otherwise the short date, each followed by the
     * time. If parsing throws, the input string is returned unchanged.
     */
    public String getDate(String isoTime) {

        String dateLabel="";
        Calendar cal = Calendar.getInstance();
        String currentDateTime = Utils.formatDate(ctx,cal.getTime(), DateStyleEnum.StyleType.SHORT);

        String fileCreatedDate = isoTime;
        try {
            Date d = com.pelnevio.platform.utils.Utils.dateFromString(isoTime, true,true);
            // The string is parsed as UTC and moved to device time before any comparison, so day
            // boundaries follow the device.
            d = TimeMapper.getInstance(ctx).getDeviceTimeFromAccurateUTCTime(d);
            String localDate = Utils.formatDate(ctx, d, DateStyleEnum.StyleType.SHORT);
            String localTime = Utils.formatTime(ctx,d, TimeStyleEnum.StyleType.SHORT);

            if (localDate.equals(currentDateTime)) {
                dateLabel = ctx.getString(R.string.PFActivityStreamToday) + ", " + localTime;
            } else {
                Calendar cal1 = Calendar.getInstance();
                cal1.add(Calendar.DAY_OF_MONTH, -1);
                currentDateTime = Utils.formatDate(ctx, cal1.getTime(), DateStyleEnum.StyleType.SHORT);
                if (localDate.equals(currentDateTime)) {
                    dateLabel = ctx.getString(R.string.ChatYesterday)+ ", " + localTime;
                } else {
                    // cal1 now sits two days back. For a file from four days ago, the loop fails
                    // at i=0 and i=1, stepping back each time, and matches at i=2. A file seven
                    // days old fails at i=4, sets i to 5 and gets the date label.
                    cal1.add(Calendar.DAY_OF_MONTH, -1);
                    int i=0;
                    while(i<5) {
                        currentDateTime = Utils.formatDate(ctx, cal1.getTime(), DateStyleEnum.StyleType.SHORT);
                        if (localDate.equals(currentDateTime)) {

                            // Taken from cal1, the matched day, not from the parsed date.
                            int dayOfWeek = cal1.get(Calendar.DAY_OF_WEEK);

                            Log.d("DayOfWeek", "" + dayOfWeek);
                            String dayOfWeekString = ChatSystemMessages.getDayOfWeek(dayOfWeek);
                            dateLabel = dayOfWeekString + ", " + localTime;
                            break;
                        } else {
                            i++;
                            if(i==5) {
                                dateLabel = localDate + ", " + localTime;

                            } else
                                cal1.add(Calendar.DAY_OF_MONTH, -1);
                        }
                    }
                }
            }

            fileCreatedDate = dateLabel;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileCreatedDate;
    }

   public static class ViewHolder {
       public ImageView image, closeImage;
       public TextView attachment_name,attachment_size;
       View dividerLine;
    }



    /**
     * Implemented by the fragment given to the constructor and called with the row position when
     * its close icon is tapped.
     */
    public interface ItemClickListener{
        void onCloseClick(int position);
    }
}
