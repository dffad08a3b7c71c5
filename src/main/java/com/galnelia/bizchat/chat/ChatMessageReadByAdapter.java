/*
 * Backs a list of a message's receivers, showing each one's name, avatar and a date and time
 * label. getView takes the read date unless it is missing or the minimum sentinel, and otherwise
 * the delivery date. It trims a trailing Z and any extra fraction digits, then passes the value to
 * getDate. getDate converts the UTC string to device time and labels it Today, Yesterday, a
 * weekday for two to six days back, or the short date, followed by " , " and the time. getView
 * then splits that label at the comma into the date and time views.
 */
package com.galnelia.bizchat.chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.chatbackend.model.MessageUserDetail;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.utils.TimeMapper;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Used to show ChatMessageInfoList.
 */
public class ChatMessageReadByAdapter extends ParentAdapter {

    /**
     * Used for inflation, date and time formatting, string resources and thumbnail loading.
     */
    Context context;
    private LayoutInflater inflaterDailyAtt;
    /**
     * The list shown by this adapter instance.
     */
    private List<MessageUserDetail.MessageReceiverDetail> threadData;

    /**
     * Instantiates a new chat message readBy list adapter.
     *
     * @param context the context
     */
    public ChatMessageReadByAdapter(Context context, List<MessageUserDetail.MessageReceiverDetail> objects) {
        this.context = context;
        // Kept by reference, and it must not be null or getCount throws.
        threadData = objects;
        inflaterDailyAtt = LayoutInflater.from(context);
    }


    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return threadData.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int i) {
        return threadData.get(i);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /*
    * (non-Javadoc)
    *
    * @see android.widget.Adapter#getView(int,
    * android.view.View, android.view.ViewGroup)
    */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TextDrawable.builder().beginConfig();

        ViewHolder holder;
        if (convertView == null) {
            // A reused view keeps its ViewHolder in the tag, so every view is set again below on
            // each call.
            convertView = inflaterDailyAtt.inflate(R.layout.chat_message_info_list_layout, null);
            holder = new ViewHolder();
            holder.txtThreadName = (TextView) convertView.findViewById(R.id.txtthreadName);
            holder.txtThreadName.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txtday);
            holder.txtDate.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txttime);
            holder.txtTime.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.image = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtThreadName.setText(threadData.get(position).getName());
        String sDate = null;
        String[] dateAndTime = null;
        // A case-insensitive match with "0001-01-01T00:00:00" counts as no read date, so the
        // delivery date is used instead.
        if (threadData.get(position).getReadDate() != null && !threadData.get(position).getReadDate().equalsIgnoreCase("0001-01-01T00:00:00")) {
            sDate = threadData.get(position).getReadDate();
            // Example: "...T10:15:30.1234567Z" loses the Z. Its seven fraction digits are then cut
            // to three by keeping up to indexOf('.') + 4, giving "...T10:15:30.123".
            if (sDate.contains("Z")) {
                sDate = sDate.substring(0, sDate.length() - 1);
            }
            // Keep at most milliseconds precision
            if (sDate.contains(".") && sDate.split("\\.")[1].length() > 3) {
                sDate = sDate.substring(0, (sDate.indexOf(".") + 4));
            }
            sDate = getDate(sDate);
        } else if (threadData.get(position).getDeliveryDate() != null ) {
            sDate = threadData.get(position).getDeliveryDate();
            if (sDate.contains("Z")) {
                sDate = sDate.substring(0, sDate.length() - 1);
            }
            if (sDate.contains(".") && sDate.split("\\.")[1].length() > 3) {
                sDate = sDate.substring(0, (sDate.indexOf(".") + 4));
            }
            sDate = getDate(sDate);
        }

        // getDate output such as "Today , 10:15" splits into "Today " and " 10:15", keeping the
        // spaces. If getDate fails it returns the ISO string, which has no comma, so the split on
        // T gives the date part and "10:15:30.123".
        if (sDate != null && sDate.contains(",")) {
            dateAndTime = sDate.split(",");
        } else if (sDate != null && sDate.contains("T")) {
            dateAndTime = sDate.split("T");
        }

        // If neither split applies, the date and time views are cleared.
        if (dateAndTime != null && dateAndTime.length > 1) {
            holder.txtDate.setText(dateAndTime[0]);
            holder.txtTime.setText(dateAndTime[1]);
        } else {
            holder.txtDate.setText("");
            holder.txtTime.setText("");
        }

        try {
            // The avatar always uses the employee style, and any exception leaves the image as it
            // was.
            String firstName = threadData.get(position).getFirstName();
            String lastName = threadData.get(position).getLastName();

            Utils.setThumbnailOfEntity(context, firstName, lastName, threadData.get(position).getThumbnailId(), threadData.get(position).getThumbnailFileName(), holder.image, "AllEmployee");

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }


    /**
     * This is sub class. It is used for holding the ChatMessageInfoList list item.
     */
    class ViewHolder {
        BezelImageView image;
        TextView txtThreadName, txtTime, txtDate;

    }


    /**
     * messageDate must not be null. A value with no fraction gets ".000" so the parser always sees
     * milliseconds, and this padded string is what comes back if parsing fails.
     */
    public String getDate(String messageDate) {
        if (!(messageDate.contains("."))) {
            messageDate = messageDate.concat(".000");
        }
        String dateAndTime = "";
        Calendar calendar = Calendar.getInstance();
        // Today's date in the SHORT style; days are compared as these formatted strings, not as
        // Date values.
        String date = Utils.formatDate(context, calendar.getTime(), DateStyleEnum.StyleType.SHORT);
        String time = "";

        try {
            Date date1 = com.pelnevio.platform.utils.Utils.dateFromString(messageDate, true, true);
            // The parsed time is moved to device time before formatting, so the day label follows
            // the device's clock.
            date1 = TimeMapper.getInstance(context).getDeviceTimeFromAccurateUTCTime(date1);
            String sDate = Utils.formatDate(context, date1, DateStyleEnum.StyleType.SHORT);
            time = Utils.formatTime(context, date1, TimeStyleEnum.StyleType.SHORT);

            if (sDate.equals(date)) {
                dateAndTime = context.getString(R.string.PFActivityStreamToday) + " " + "," + " " + time;
            } else {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                date = Utils.formatDate(context, calendar.getTime(), DateStyleEnum.StyleType.SHORT);
                if (sDate.equals(date)) {
                    dateAndTime = context.getString(R.string.ChatYesterday) + " " + "," + " " + time;
                } else {
                    // Within the last week show the weekday name, otherwise the full date
                    calendar.add(Calendar.DATE, -1);
                    // The calendar is already one day back, so the step above starts the loop at
                    // two days back and the loop checks two through six. Example: a message three
                    // days old matches at i = 1. One seven or more days old, or dated in the
                    // future, reaches i = 4 without a match and gets the short date.
                    for (int i = 0; i < 5; i++) {
                        date = Utils.formatDate(context, calendar.getTime(), DateStyleEnum.StyleType.SHORT);
                        if (sDate.equals(date)) {
                            // Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and
                            // that number is passed to ChatSystemMessages.getDayOfWeek.
                            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                            Log.d("DayOfWeek", "" + dayOfWeek);
                            dateAndTime = ChatSystemMessages.getDayOfWeek(dayOfWeek) + " " + "," + " " + time;
                            break;
                        } else if (i == 4) {
                            dateAndTime = sDate + " , " + time;
                        } else
                            calendar.add(Calendar.DATE, -1);
                    }
                }
            }
            // The input is replaced only after a label has been built; on any exception the padded
            // input is returned unchanged.
            messageDate = dateAndTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageDate;
    }

}
