/*
 * Binds a list of message recipients to list rows that show a name, a date, a time and a
 * thumbnail. For each row, getView takes the read time if one is set and the delivery time
 * otherwise. It trims a trailing Z and any sub-millisecond digits, then passes the string to
 * getDate. getDate turns it into a label such as today, yesterday, a weekday or a plain date,
 * joined to the time by a comma. getView splits that label into the separate date and time views,
 * and rows are recycled through a ViewHolder kept as the view tag.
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
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.utils.TimeMapper;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatMessageDeliveredToAdapter extends ParentAdapter {

	/**
	 * The recipient list shown by this adapter instance.
	 */
	private List<MessageUserDetail.MessageReceiverDetail> threadData;

	/**
	 * Created once from the constructor's context and reused for every row that is inflated.
	 */
	private LayoutInflater inflaterDailyAtt;

	Context context;


	public ChatMessageDeliveredToAdapter(Context context, List<MessageUserDetail.MessageReceiverDetail> pThreadList) {
		this.context = context;
		threadData = pThreadList;
		inflaterDailyAtt = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return threadData.size();
	}

	@Override
	public Object getItem(int position) {
		return threadData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		String[] fetchTime = null;
		String showText = null;

		// Child views and typefaces are set up only when a new row is inflated; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {

			convertView = inflaterDailyAtt.inflate(R.layout.chat_message_info_list_layout, null);
			
			holder = new ViewHolder();
			
			holder.txtThreadName = (TextView) convertView.findViewById(R.id.txtthreadName);
			holder.txtThreadName.setTypeface(EdApplication.HELVETICA_NEUE);			
			
			holder.txtDate = (TextView) convertView
					.findViewById(R.id.txtday);
			holder.txtDate.setTypeface(EdApplication.HELVETICA_NEUE);
			
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txttime);
			holder.txtTime.setTypeface(EdApplication.HELVETICA_NEUE);
			
			holder.image = (BezelImageView) convertView.findViewById(R.id.profile_image_view);

			convertView.setTag(holder);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
			
		}		
		
		holder.txtThreadName.setText(threadData.get(position).getName());

		// A read date of exactly 0001-01-01T00:00:00 is treated like a missing one, so the
		// delivery date is shown instead.
		if((threadData.get(position).getReadDate()!= null) && (!threadData.get(position).getReadDate().equalsIgnoreCase("0001-01-01T00:00:00"))) {
			String readDate = threadData.get(position).getReadDate();
			// Any Z in the string drops the last character, which relies on the Z being the final
			// character.
			if(readDate.contains("Z")) {
				readDate = readDate.substring(0, readDate.length() - 1);
			}
			// Fractional seconds longer than three digits are cut to milliseconds, so
			// "T10:15:30.1234567" becomes "T10:15:30.123"; shorter fractions are kept.
			if (readDate.contains(".")&& (readDate.split("\\.")[1].length() > 3)) {
				readDate = readDate.substring(0, readDate.indexOf(".") + 4);
			}
			showText = getDate(readDate);
		} else if(threadData.get(position).getDeliveryDate()!= null) {
			String deliveryDate = threadData.get(position).getDeliveryDate();
			if(deliveryDate.contains("Z")) {
				deliveryDate = deliveryDate.substring(0, deliveryDate.length() - 1);
			}
			if (deliveryDate.contains(".")&& (deliveryDate.split("\\.")[1].length() > 3)) {
				deliveryDate = deliveryDate.substring(0, deliveryDate.indexOf(".") + 4);
			}
			showText = getDate(deliveryDate);
		}

		// getDate joins label and time with " , ", so splitting on the comma leaves a trailing
		// space on the date and a leading space on the time. A raw timestamp returned after a
		// parse failure has no comma and is split on T instead.
		if(showText != null && showText.contains(",")){
			fetchTime = showText.split(",");
		} else if(showText != null && showText.contains("T")){
			fetchTime = showText.split("T");
		}
		// When there is no date, or the text has neither separator, both views are cleared so a
		// recycled row does not keep old values.
		if(fetchTime!=null && fetchTime.length>1){
			holder.txtDate.setText(fetchTime[0]);
			holder.txtTime.setText(fetchTime[1]);
		} else {
			holder.txtDate.setText("");
			holder.txtTime.setText("");
		}
		
		String firstName;
		String lastName;

		firstName = threadData.get(position).getFirstName();
		lastName = threadData.get(position).getLastName();

		// Thumbnail errors are only printed, so the row is still returned.
		try {
			Utils.setThumbnailOfEntity(context, firstName, lastName,
					threadData.get(position).getThumbnailId(),
					threadData.get(position).getThumbnailFileName(),
					holder.image, "AllEmployee");


		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	public String getDate(String pTimeDate) {
		String code = "";
		// Adds a zero millisecond part so every input carries a fraction before it is parsed.
		if (!pTimeDate.contains(".")) {
			pTimeDate = pTimeDate.concat(".000");
		}
		Calendar cal1 = Calendar.getInstance();
		String sysDate = Utils.formatDate(context, cal1.getTime(),
				DateStyleEnum.StyleType.SHORT);

		try {
			Date date = com.pelnevio.platform.utils.Utils.dateFromString(
					pTimeDate, true, true);
			// The parsed value is treated as UTC and mapped to device time before it is formatted
			// and compared.
			Date devDate = TimeMapper.getInstance(context)
					.getDeviceTimeFromAccurateUTCTime(date);
			String feedDate = Utils.formatDate(context, devDate,
					DateStyleEnum.StyleType.SHORT);
			String time = Utils.formatTime(context, devDate,
					TimeStyleEnum.StyleType.SHORT);
			if (feedDate.equals(sysDate)) {
				code = context.getString(R.string.PFActivityStreamToday)
						+ " , " + time;
				return code;
			}
			cal1.add(Calendar.DATE, -1);
			String prevDate = Utils.formatDate(context, cal1.getTime(),
					DateStyleEnum.StyleType.SHORT);
			if (feedDate.equals(prevDate)) {
				code = context.getString(R.string.ChatYesterday) + " , "
						+ time;
				return code;
			}
			// cal1 is now two days back. Each loop pass checks one day and then steps back, so i
			// from 0 to 4 covers two to six days ago.
			cal1.add(Calendar.DATE, -1);
			// Look back over the rest of the week; older dates show the plain date
			for (int i = 0; i < 5; i++) {
				prevDate = Utils.formatDate(context, cal1.getTime(),
						DateStyleEnum.StyleType.SHORT);
				if (feedDate.equals(prevDate)) {
					int dayOfWeek = cal1.get(Calendar.DAY_OF_WEEK);
					Log.d("DayOfWeek", "" + dayOfWeek);
					code = ChatSystemMessages.getDayOfWeek(dayOfWeek) + " , "
							+ time;
					return code;
				} else if (i == 4) {
					code = feedDate + " , " + time;
				} else {
					cal1.add(Calendar.DATE, -1);
				}
			}
			// Reached only when no day matched, so the result is the formatted date followed by
			// the time.
			pTimeDate = code;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If parsing or conversion threw, the input is returned unchanged, with ".000" added when
		// it had no fraction.
		return pTimeDate;
	}

	/**
	 * Holds one row's child views so findViewById runs only once per inflated view.
	 */
	class ViewHolder {

		TextView txtThreadName;
		TextView txtDate;
		TextView txtTime;
		BezelImageView image;

	}
}
