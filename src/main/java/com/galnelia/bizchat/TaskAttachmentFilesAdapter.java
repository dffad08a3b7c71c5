/*
 * Fills list rows for task attachments with a file-type icon, a formatted size, the file name, the
 * sender and a send date relative to today. getView reuses each row's views through a ViewHolder
 * stored in the row's tag, and calls getDate to turn the attachment's creation timestamp into
 * device-local text. showDownloadAttachment sends a broadcast whose action is the context's simple
 * class name, so a receiver registered under that name gets the attachment's details. The adapter
 * keeps the caller's list by reference, and setData only swaps that reference, so the caller has
 * to refresh the list view afterwards.
 */
package com.galnelia.bizchat;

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

import com.galnelia.bizchat.chat.ChatSystemMessages;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.utils.TimeMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskAttachmentFilesAdapter extends BaseAdapter {

	public TMTaskAttachmentModel clickedItem = null;
	private Context ctx;
	private LayoutInflater lInflater;
	/**
	 * Must be non-null before the list view asks for rows, because getCount and getView read it
	 * directly.
	 */
	private List<TMTaskAttachmentModel> chatDownloadedThumbnailList = null;

	public TaskAttachmentFilesAdapter(Context ctx, List<TMTaskAttachmentModel> postList) {
		this.ctx = ctx;
		this.chatDownloadedThumbnailList = postList;
		lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<TMTaskAttachmentModel> recentPostList) {
		this.chatDownloadedThumbnailList = recentPostList;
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
		return position;
	}

	/**
	 * Reassigned on every getView call, so it only ever points at the holder of the row bound most
	 * recently.
	 */
	private ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a freshly inflated row looks up its views and sets fonts; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = lInflater.inflate(R.layout.row_item_attachment_files, parent, false);
			viewHolder.attachment_name = (TextView) convertView.findViewById(R.id.attachment_name);
			viewHolder.attachment_name.setTypeface(EdApplication.HELVETICA_NEUE);

			viewHolder.attachment_size = (TextView) convertView.findViewById(R.id.attachment_size);
			viewHolder.attachment_size.setTypeface(EdApplication.HELVETICA_NEUE);

			viewHolder.image = (ImageView) convertView.findViewById(R.id.attachment_image);

			viewHolder.sender_name = (TextView) convertView.findViewById(R.id.sender_name);
			viewHolder.sender_name.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

			viewHolder.send_date = (TextView) convertView.findViewById(R.id.send_date);
			viewHolder.send_date.setTypeface(EdApplication.HELVETICA_NEUE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TMTaskAttachmentModel modelData = chatDownloadedThumbnailList.get(position);

		// The icon comes from a local resource chosen by the file name's extension, not from
		// downloaded image data.
		int fileType = Utils.getMediaTypeByFileNameForOffline(modelData.getDocFileName()).getId();
		Utils.showThumbnailFromLocalResource(ctx, viewHolder.image, fileType);

		// The size is parsed as a double, so a non-numeric value throws here. Empty input clears
		// the text so a recycled row shows no stale size.
		if (!TextUtils.isEmpty(modelData.getFileSizeInKB())) {
			String fileSize = Utils.getFileSize(Double.valueOf(Double.parseDouble(modelData.getFileSizeInKB())));
			viewHolder.attachment_size.setText(fileSize);
		} else {
			viewHolder.attachment_size.setText("");
		}
		viewHolder.attachment_name.setText(modelData.getDocFileName());
		// A null timestamp clears the date for the same reason.
		if (modelData.getCreatedAt() != null) {
			String formattedDateTime = com.pelnevio.platform.utils.Utils.getFormattedDateTime(modelData.getCreatedAt());
			viewHolder.send_date.setText(getDate(formattedDateTime));
		} else {
			viewHolder.send_date.setText("");
		}
		viewHolder.sender_name.setText(modelData.getSenderName());

		return convertView;

	}

	public void showDownloadAttachment(TMTaskAttachmentModel itemObject, String operationType) {
		// For example, an activity class named TaskDetails would receive a broadcast with the
		// action "TaskDetails".
		String className = ctx.getClass().getSimpleName();
		if (className != null) {
			Intent intent = new Intent(className);
			intent.putExtra("OperationType", operationType);
			intent.putExtra("DocFileName", itemObject.getDocFileName());
			intent.putExtra("ThumbnailId", itemObject.getThumbnailId().toString());
			intent.putExtra("MediaType", itemObject.getMediaType());
			ctx.sendBroadcast(intent);
		}

	}

	public static class ViewHolder {
		public ImageView image;
		public TextView attachment_name;
		public TextView attachment_size;
		public TextView sender_name;
		public TextView send_date;
	}

	/**
	 * Returns the input unchanged if parsing or conversion throws. Otherwise it returns "Today",
	 * "Yesterday", a weekday name or the short date, each followed by the short time.
	 */
	public String getDate(String formattedDateTime) {
		String dateString = formattedDateTime;
		String timeToDisplay = "";
		Calendar calendar = Calendar.getInstance();
		String currentDate = Utils.formatDate(ctx, calendar.getTime(), DateStyleEnum.StyleType.SHORT);
		try {
			Date dateUTC = com.pelnevio.platform.utils.Utils.dateFromString(dateString, true, true);
			Date accurateDeviceTime = TimeMapper.getInstance(ctx).getDeviceTimeFromAccurateUTCTime(dateUTC);
			String forDate = Utils.formatDate(ctx, accurateDeviceTime, DateStyleEnum.StyleType.SHORT);
			String forTime = Utils.formatTime(ctx, accurateDeviceTime, TimeStyleEnum.StyleType.SHORT);
			
			// Days are compared as formatted short-date strings, so two times on the same local
			// day produce equal text.
			if (forDate.equals(currentDate)) {
				timeToDisplay = ctx.getString(R.string.PFActivityStreamToday) + ", " + forTime;
			} else {
				Calendar calendar2 = Calendar.getInstance();
				calendar2.add(Calendar.DATE, -1);
				String yesterDayDate = Utils.formatDate(ctx, calendar2.getTime(), DateStyleEnum.StyleType.SHORT);
				if (forDate.equals(yesterDayDate)) {
					timeToDisplay = ctx.getString(R.string.ChatYesterday) + ", " + forTime;
				} else {
					// From here the loop checks the days two to six days back. For example, a file
					// from four days ago matches on the third pass (i = 2) and shows that day's
					// weekday name. If six days back still does not match (i = 4), the short date
					// is shown instead.
					calendar2.add(Calendar.DATE, -1);
					for (int i = 0; i < 5; i++) {
						String dateToCompare = Utils.formatDate(ctx, calendar2.getTime(), DateStyleEnum.StyleType.SHORT);
						if (forDate.equals(dateToCompare)) {
							// Calendar numbers the days from 1 for Sunday to 7 for Saturday.
							int dayOfWeek = calendar2.get(Calendar.DAY_OF_WEEK);
							Log.d("DayOfWeek", "" + dayOfWeek);
							timeToDisplay = ChatSystemMessages.getDayOfWeek(dayOfWeek) + ", " + forTime;
							break;
						} else if (i == 4) {
							timeToDisplay = forDate + ", " + forTime;
						} else {
							calendar2.add(Calendar.DATE, -1);
						}
					}
				}
			}
			dateString = timeToDisplay;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

}
