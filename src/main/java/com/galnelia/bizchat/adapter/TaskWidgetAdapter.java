/*
 * Fills a task list with one row per task showing its title, a status badge, its due date and
 * time, and a star. setData must supply the list before the adapter is shown, since tasks starts
 * null and getCount reads its size. Each bind colours the badge by status and parses the due date.
 * The title turns dark red when that date is before the time from getCurrentDate. Dividers are
 * hidden under the last row and, when Utils.taskWidget is false, under the fourth. Tapping a row
 * opens TaskDetailActivity through the hosting fragment.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.TaskDetailActivity;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.pelnevio.employeedirectory.TMTask.TMTask;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TaskWidgetAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context mContext;
	private List<TMTask> tasks;
	private Fragment fragment;
	/**
	 * Holder of the last row bound; reassigned on every getView call.
	 */
	private ViewHolder holder = null;
	/**
	 * Stroke width of status badges in pixels, rounded from 3 dp: density 2.0 gives 6.5, cut to 6;
	 * density 1.5 gives 5.0, so 5.
	 */
	private int dp = 0;
	
	public TaskWidgetAdapter(Context context, Fragment fragment)
	{
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
		dp = (int) ((3 * context.getResources().getDisplayMetrics().density) + 0.5f);
	}
	
	public void setData(List<TMTask> tasks)
	{
		this.tasks = tasks;
	}
	
	@Override
	public int getCount()
	{
		return tasks.size();
	}
	
	@Override
	public TMTask getItem(int position)
	{
		return tasks.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids are each task's hashCode, declared stable in hasStableIds.
		return getItem(position).hashCode();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.today_task_list_row, parent, false);
			holder.rowID = (RelativeLayout)view.findViewById(R.id.id_outerLayout);
			holder.divider = view.findViewById(R.id.divider);
			holder.title = (TextView)view.findViewById(R.id.tvTaskTitle);
			holder.title.setTypeface(EdApplication.HELVETICA_NEUE);
			holder.status = (TextView)view.findViewById(R.id.tvTaskStatus);
			holder.status.setTypeface(EdApplication.HELVETICA_NEUE);
			holder.date = (TextView)view.findViewById(R.id.tvTaskCreatedDate);
			holder.date.setTypeface(EdApplication.HELVETICA_NEUE);
			holder.btnStared = (ImageView)view.findViewById(R.id.btnStared);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		
		final TMTask item = tasks.get(position);
		holder.title.setText(item.getTitle());
		
		// Only NOT_STARTED and IN_PROCESS show the badge. Other status values hide it.
		holder.status.setVisibility(View.VISIBLE);
		if(item.getTaskStatus() == TaskNewStatusItem.NOT_STARTED.getId())
		{
			// The colour is applied by recolouring a layer inside the status view's background
			// rather than by replacing the background.
			setStatusBackground(holder.status, mContext.getResources().getColor(R.color.color_task_status_yellow));
			holder.status.setText(mContext.getString(R.string.PFTaskNotStarted));
		}
		else if(item.getTaskStatus() == TaskNewStatusItem.IN_PROCESS.getId())
		{
			setStatusBackground(holder.status, mContext.getResources().getColor(R.color.color_task_status_blue));
			holder.status.setText(mContext.getString(R.string.PFTaskInProgress));
		}
		else
		{
			holder.status.setVisibility(View.INVISIBLE);
		}
		
		// If any step below throws, the row shows no date and a black title, and its star is
		// skipped. The exception is only logged.
		holder.date.setText("");
		holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
		try
		{
			// The due date string is reshaped through two helpers and then parsed in the UTC zone
			// into the Date used for display and for the overdue check.
			Date dueDate = Utils.dateFromStringAccordingUTCTimeZone(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils.dateAsStringWithoutUTC(item.getDueDate())));
			// The text is the medium date, trimmed, then a newline and a space, then the short
			// time, so the cell shows two lines.
			String formattedDate = com.galnelia.bizchat.utils.Utils.formatDate(mContext, dueDate, DateStyleEnum.StyleType.MEDIUM).trim()+ "\n " + com.galnelia.bizchat.utils.Utils.formatTime(mContext, dueDate, TimeStyleEnum.StyleType.SHORT);
			holder.date.setText(formattedDate);
			if(item.isStar())
			{
				holder.btnStared.setVisibility(View.VISIBLE);
				holder.btnStared.setImageResource(R.drawable.ic_starorangenew);
			}
			else
			{
				holder.btnStared.setVisibility(View.GONE);
			}
			// A due date earlier than getCurrentDate marks the task overdue. getCurrentDate
			// returns null when it fails, and Date.before then throws, which lands in the catch
			// below.
			if(dueDate.before(getCurrentDate()))
			{
				holder.title.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
			}
			else
			{
				holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		}
		catch(Exception innerExe)
		{
			LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TaskWidgetAdapter: getView: Exception: " + EwpException.toString(innerExe.getStackTrace()));
		}
		
		// The last row always hides its divider. For other rows, when Utils.taskWidget is false
		// the row at position 3 also hides it: with six tasks, dividers show under rows 0, 1, 2
		// and 4 only.
		if(tasks != null && position == (tasks.size()-1))
		{
			holder.divider.setVisibility(View.GONE);
		}
		else
		{
			holder.divider.setVisibility(View.VISIBLE);
			if(com.galnelia.bizchat.utils.Utils.taskWidget)
			{
				holder.divider.setVisibility(View.VISIBLE);
			}
			else
			{
				if(position == 3)
				{
					holder.divider.setVisibility(View.GONE);
				}
				else
				{
					holder.divider.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The listener is replaced on each bind so it captures this row's task. The detail screen
		// gets the task's entity id as the TaskId extra and is started through the fragment with
		// request code 1, so the result goes back to that fragment.
		holder.rowID.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, TaskDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("TaskId", item.getEntityId().toString());
				fragment.startActivityForResult(intent, 1);//start activity and wait for result
			}
		});
		return view;
	}
	
	private Date getCurrentDate()
	{
		Date date = null;
		try
		{
			//current UTC time converted to local
			Date currentDateInUTC = com.galnelia.bizchat.utils.Utils.getLocalDateFromUTCDate(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
			// Milliseconds are zeroed, and the hour and minute are passed separately to build the
			// string that is parsed back into a Date.
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(currentDateInUTC);
			calendar.set(Calendar.MILLISECOND, 0);//zero milliseconds
			date = Utils.dateFromStringAccordingUTCTimeZone(Utils.getCustomDateTimeStringNewTask(calendar.getTime(), currentDateInUTC.getMinutes(), currentDateInUTC.getHours()));//convert to UTC
		}
		catch(Exception exe)
		{
			// On failure the method only logs, and null is returned.
			LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TaskWidgetAdapter: getCurrentDate: Exception: " + EwpException.toString(exe.getStackTrace()));
		}
		return date;
	}
	
	public static class ViewHolder
	{
		public RelativeLayout rowID;
		public TextView title;
		public BezelImageView mCurrentProfileView;
		public TextView status;
		public TextView date;
		public ImageView btnStared;
		public View divider;
	}
	
	private void setStatusBackground(TextView status, int color)
	{
		// The status view's background must be a LayerDrawable holding a GradientDrawable with id
		// shape_id, or these casts throw; fill and stroke take the same colour, the stroke dp
		// pixels wide.
		LayerDrawable background = (LayerDrawable) status.getBackground();
		GradientDrawable shape =  (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
		shape.setColor(color);
		shape.setStroke(dp, color);
	}
	
	@Override
	public boolean hasStableIds()
	{
		return true;
	}
}
