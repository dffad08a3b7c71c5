/*
 * Binds a list of NotificationLogModel entries to ListView rows, reusing each inflated row through
 * a ViewHolder kept in the row's tag. For each row, getView picks an entity label from the entry's
 * entity type and passes it, the names and the thumbnail data to Utils.setThumbnailOfEntity. It
 * then converts the UTC creation date to device time, shows it as a long date followed by a short
 * time, shades unread rows grey and renders the HTML message. setData swaps the backing list
 * without notifying the list view, so the caller has to trigger the refresh.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.NotificationLogModel;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
	private List<NotificationLogModel> notificationLogList = null;
	private Context ctx;
	/**
	 * Shared by all calls to getView and overwritten on each one, so it only refers to the holder
	 * of the row currently being bound.
	 */
	private ViewHolder viewHolder = null;
	private LayoutInflater lInflater;

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	public static class ViewHolder {
		public TextView Description;
		public TextView dateTime;
		public BezelImageView mCurrentProfileView;
		public LinearLayout outerLayout;

	}

	public NotificationAdapter(Context context, List<NotificationLogModel> data) {
		this.ctx = context;
		this.notificationLogList = data;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Stores the reference as given and does not call notifyDataSetChanged, so rows change only on
	 * the next refresh the caller requests.
	 */
	public void setData(List<NotificationLogModel> notificationLogList) {
		this.notificationLogList = notificationLogList;

	}

	@Override
	public int getCount() {

		// The list must be set before the adapter is attached, because the constructor and setData
		// store whatever reference they receive.
		return notificationLogList.size();
	}

	@Override
	public NotificationLogModel getItem(int position) {

		return notificationLogList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids move when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			viewHolder = new ViewHolder();

			// attachToRoot is false so that ListView adds the row itself; the layout params still
			// come from the parent.
			convertView = lInflater.inflate(
					R.layout.row_item_notification, parent, false);

			viewHolder.Description = (TextView) convertView
					.findViewById(R.id.notification_detail);

			viewHolder.Description.setTypeface(EdApplication.HELVETICA_NEUE);

			viewHolder.dateTime = (TextView) convertView
					.findViewById(R.id.date);

			viewHolder.dateTime.setTypeface(EdApplication.HELVETICA_NEUE);

			viewHolder.mCurrentProfileView = (BezelImageView) convertView
					.findViewById(R.id.profile_image_view);

			viewHolder.outerLayout = (LinearLayout) convertView
					.findViewById(R.id.id_outerLayout);

			// The holder is stored in the tag so a recycled row can recover it below without
			// searching its views again.
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Types not matched below keep the label "Team" and both names. For example, a DEPARTMENT
		// entry passes "Department" with empty names, while a POST_MESSAGE entry keeps getName()
		// and getName2().
		String entityLabel="Team";
		String girdName = notificationLogList.get(position).getName();
		String adminName = notificationLogList.get(position).getName2();
		NotificationLogModel notificationLogListRequestFindNotificationLogModel=notificationLogList.get(position);
		if(EDEntityType.DEPARTMENT.getId()==notificationLogListRequestFindNotificationLogModel.getEntityType()){
			entityLabel="Department";
			girdName="";
			adminName="";
		}else if(EDEntityType.EMPLOYEE_GROUP.getId()==notificationLogListRequestFindNotificationLogModel.getEntityType()){
			entityLabel="Team";
			girdName="";
			adminName="";
		}else if(EDEntityType.LOCATION.getId()==notificationLogListRequestFindNotificationLogModel.getEntityType()){
			entityLabel="Location";
			girdName="";
			adminName="";
		}else if(EDEntityType.POST_MESSAGE.getId()==notificationLogListRequestFindNotificationLogModel.getEntityType()){
			entityLabel="Team";
		}else if(EDEntityType.EMPLOYEE_STATUS.getId()==notificationLogListRequestFindNotificationLogModel.getEntityType()){
			entityLabel="Team";
		}else if(EDEntityType.NEW_TASK.getId()==notificationLogListRequestFindNotificationLogModel.getEntityType()){
			entityLabel="Task";
			girdName="";
			adminName="";
		}


		// The thumbnail id is passed as a string together with the file name, and the label chosen
		// above is passed too.
		Utils.setThumbnailOfEntity(ctx, girdName, adminName,
				notificationLogList.get(position).getThumbnailId().toString(),
				notificationLogList.get(position).getFileName(), viewHolder.mCurrentProfileView, entityLabel);

		Date date = TimeMapper.getInstance(ctx).GetDeviceTZTimeFromUTCTime(notificationLogList.get(position).getCreatedDate());
		String postTime_Str = Utils.formatTime(ctx, date, TimeStyleEnum.StyleType.SHORT);
		// Trimming keeps a trailing space from the date formatter from doubling the single space
		// added before the time.
		String postDate_Str = Utils.formatDate(ctx, date, DateStyleEnum.StyleType.LONG).trim();
		String datetime=postDate_Str + " " + postTime_Str;
		viewHolder.dateTime.setText(datetime);

		// Both branches set a colour because a recycled row still carries the background of the
		// entry it showed last.
		if (notificationLogList.get(position).isRead()) {

			viewHolder.outerLayout
					.setBackgroundColor(ctx.getResources().getColor(R.color.white));

		} else {

			viewHolder.outerLayout.setBackgroundColor(ctx.getResources()
					.getColor(R.color.highlighterGrey));
		}

		// Html.fromHtml turns the message's markup into styled text, and the message is trimmed
		// first.
		viewHolder.Description.setText(Html.fromHtml(notificationLogList.get(position).getHtmlMessage().trim()));

		return convertView;
	}
}
