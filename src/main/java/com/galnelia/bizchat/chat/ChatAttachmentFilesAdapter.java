/*
 * List adapter that draws rows for downloaded chat file attachments, each with name, size, sender
 * and a relative send date. getView reuses row views through a ViewHolder kept in the view tag.
 * getDate turns a stored timestamp into device time and labels it Today, Yesterday, a weekday name
 * for two to six days back, or else a short date. showDownloadAttachment sends a broadcast whose
 * action is the simple class name of the adapter's context.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.utils.TimeMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatAttachmentFilesAdapter extends BaseAdapter {

    public ChatThumbnail clickedItem = null;
    private Context ctx;
    private LayoutInflater lInflater;
    private List<ChatThumbnail> chatDownloadedThumbnailList = null;
    /**
     * Overwritten on each getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder viewHolder = null;


    public ChatAttachmentFilesAdapter(Context context, List<ChatThumbnail> chatDownloadedThumbnailList) {
        ctx = context;
        this.chatDownloadedThumbnailList = chatDownloadedThumbnailList;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list reference; the list view redraws after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<ChatThumbnail> chatDownloadedThumbnailList) {
        this.chatDownloadedThumbnailList = chatDownloadedThumbnailList;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return chatDownloadedThumbnailList.size();
    }

    // элемент по позиции
    @Override
    public ChatThumbnail getItem(int position) {
        return chatDownloadedThumbnailList.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views looked up only when no recycled view is offered; the
        // holder is stored in the tag for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = lInflater.inflate(R.layout.row_item_attachment_files, parent, false);
            viewHolder.attachment_name = (TextView) convertView.findViewById(R.id.attachment_name);
            viewHolder.attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.attachment_size = (TextView) convertView.findViewById(R.id.attachment_size);
            viewHolder.attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.sender_name = (TextView) convertView.findViewById(R.id.sender_name);
            viewHolder.sender_name.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
            viewHolder.send_date = (TextView) convertView.findViewById(R.id.send_date);
            viewHolder.send_date.setTypeface(EdApplication.HELVETICA_NEUE);

            viewHolder.image = (ImageView) convertView.findViewById(R.id.attachment_image);
            viewHolder.dividerLine = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            // используем сохраненное состояние
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChatThumbnail bean = chatDownloadedThumbnailList.get(position);
        // The icon type is derived from the document file name, not from the thumbnail's stored
        // media type.
        int type = Utils.getMediaTypeByFileNameForOffline(bean.getDocumentFileName()).getId();
        Utils.showThumbnailFromLocalResource(ctx, viewHolder.image,type);
        // The size is stored as a text number of kilobytes and parsed to a double before
        // formatting; an empty value blanks the field, which clears text left over in a recycled
        // row.
        if (!TextUtils.isEmpty(bean.getFileSizeinKB())) {
            viewHolder.attachment_size.setText(Utils.getFileSize(Double.valueOf(Double.parseDouble(bean.getFileSizeinKB()))));
        } else {
            viewHolder.attachment_size.setText("");
        }
        viewHolder.attachment_name.setText(bean.getDocumentFileName());
        // A recycled row keeps its old text, so a missing creation time must clear the date
        // explicitly.
        if (bean.getCreatedAt() != null) {
            String dateTime = com.pelnevio.platform.utils.Utils.getFormattedDateTime(bean.getCreatedAt());
            String date = getDate(dateTime);
            viewHolder.send_date.setText(date);
        } else {
            viewHolder.send_date.setText("");
        }
        viewHolder.sender_name.setText(bean.getSenderName());

        return convertView;
    }

    public static class ViewHolder {
        public TextView send_date, attachment_name, attachment_size, sender_name;
        public ImageView image;
        View dividerLine;
    }

    /**
     * The broadcast action is the context's simple class name, for example
     * ChatAttachmentDetailsActivity when the adapter was built with that activity.
     */
    public void showDownloadAttachment(ChatThumbnail chatThumbnailObject,String operation) {
        String className = ctx.getClass().getSimpleName();
        if (className != null) {
            Intent intent = new Intent(className);
            intent.putExtra("OperationType", operation);
            intent.putExtra("DocFileName", chatThumbnailObject.DocumentFileName);
            intent.putExtra("ThumbnailId", chatThumbnailObject.ThumbnailId.toString());
            intent.putExtra("MediaType", chatThumbnailObject.mediaType);
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * If parsing or formatting throws, the exception is printed and the input string is returned
     * unchanged.
     */
    public String getDate(String createdAt) {
        String dateTime = createdAt;
        // Today
        Calendar calendar = Calendar.getInstance();
        Date todayDate = calendar.getTime();
        // Days are compared as SHORT-formatted strings, so two times on the same calendar day
        // match.
        String strToday = Utils.formatDate(ctx, todayDate, DateStyleEnum.StyleType.SHORT);

        try {
            // Date
            Date sendedDate = com.pelnevio.platform.utils.Utils.dateFromString(dateTime, true, true);
            // The parsed time is treated as accurate UTC and mapped to device time before
            // formatting.
            Date deviceTime = TimeMapper.getInstance(ctx).getDeviceTimeFromAccurateUTCTime(sendedDate);
            String strDate = Utils.formatDate(ctx, deviceTime, DateStyleEnum.StyleType.SHORT);
            String strTime = Utils.formatTime(ctx, deviceTime, TimeStyleEnum.StyleType.SHORT);
            if (strDate.equals(strToday)) {
                dateTime = ctx.getString(R.string.PFActivityStreamToday) + ", " + strTime;
            } else {
                // Yesterday
                calendar.add(Calendar.DATE, -1);
                Date yesterdayDate = calendar.getTime();
                String strYesterday = Utils.formatDate(ctx, yesterdayDate, DateStyleEnum.StyleType.SHORT);
                if (strDate.equals(strYesterday)) {
                    dateTime = ctx.getString(R.string.ChatYesterday) + ", " + strTime;
                } else {
                    // The calendar steps back to two days ago; the loop then tests days two
                    // through six. Example: sent three days ago, i=0 misses and i=1 matches,
                    // giving a weekday name; sent ten days ago, i=4 misses and the plain date is
                    // used.
                    calendar.add(Calendar.DATE, -1);
                    int limit = 5;
                    for (int i = 0; i < limit; i++) {
                        Date nthDate = calendar.getTime();
                        String strNth = Utils.formatDate(ctx, nthDate, DateStyleEnum.StyleType.SHORT);
                        if (strDate.equals(strNth)) {
                            // The calendar sits on the matched day here, so its day of week is the
                            // send day's weekday.
                            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                            Log.d("DayOfWeek", String.valueOf(dayOfWeek));
                            dateTime = ChatSystemMessages.getDayOfWeek(dayOfWeek) + ", " + strTime;
                            break;
                        } else {
                            if (i == limit - 1) {
                                dateTime = strDate + ", " + strTime;
                                break;
                            } else {
                                calendar.add(Calendar.DATE, -1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateTime;
    }

}
