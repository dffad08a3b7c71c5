/*
 * Binds a list of TMTask objects to list rows showing title, status badge, due date and time, and
 * a star icon, and tracks a multi-selection of tasks. Selection is held twice: as task objects in
 * selectedTaskList and as entity-id strings in selectedTaskIdList. getView highlights rows from
 * the id list only, while getSelectedCount reads the object list. toggleSelection and
 * removeSelection update both lists and redraw. setData, setSelectedTaskList and
 * removeAllStaredItems only swap references, so callers must call notifyDataSetChanged afterwards.
 * Titles are coloured as overdue by comparing the parsed due date with the corrected current time
 * from getCurrentDate.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

	/**
	 * Holds the row most recently bound; getView overwrites it on every call, so it is only
	 * meaningful within one getView call.
	 */
	private ViewHolder viewHolder = null;
	private Context mContext;
	private LayoutInflater lInflater;

	private List<TMTask> taskList;
	private List<TMTask> selectedTaskList;
	public List<String> selectedTaskIdList;
	/**
	 * Stroke width of the status badge in pixels, 3dp rounded to the nearest pixel: for example
	 * density 1.5 gives 4.5 + 0.5 = 5.
	 */
	private int dp = 0;

	public TaskAdapter(Context context, List<TMTask> list) {

		mContext = context;
		// A null context falls back to ContextHelper's context, since the inflater, the resources
		// and the strings below all need one.
		if (context == null) {
			mContext = ContextHelper.getContext();
		}
		taskList = list;
		selectedTaskList = new ArrayList<>();
		selectedTaskIdList = new ArrayList<>();

		lInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		dp = (int) ((3 * mContext.getResources().getDisplayMetrics().density) + 0.5f);

	}


	/**
	 * Replaces the backing list reference without redrawing; the selection lists are kept, so
	 * selected ids still highlight matching tasks in the new list.
	 */
	public void setData(List<TMTask> items) {
		taskList = items;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public TMTask getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids do not stay with a task across setData.
		return position;
	}



	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		// Inflates the row and looks up its children only for a new row; recycled rows reuse the
		// holder stored in the view tag.
		if (v == null) {
			v = lInflater.inflate(R.layout.task_listrow, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTaskTitle = (TextView) v
					.findViewById(R.id.tvTaskTitle);
			viewHolder.tvTaskTitle.setTypeface(EdApplication.HELVETICA_NEUE);
			viewHolder.tvTaskStatus = (TextView) v
					.findViewById(R.id.tvTaskStatus);
			viewHolder.tvTaskStatus.setTypeface(EdApplication.HELVETICA_NEUE);
			viewHolder.tvTaskDateTime = (TextView) v.findViewById(R.id.tvTaskCreatedDate);
			viewHolder.tvTaskDateTime.setTypeface(EdApplication.HELVETICA_NEUE);
			viewHolder.btnStared =  (ImageView) v.findViewById(R.id.btnStared);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();

		}

		TMTask tmTask = taskList.get(position);

		// The highlight depends only on the id string list, compared through
		// getEntityId().toString(), so it matches different TMTask instances of the same entity.
		if(selectedTaskIdList!= null && selectedTaskIdList.contains(tmTask.getEntityId().toString())) {
			v.setBackgroundColor(mContext.getResources().getColor(R.color.highlighterGrey));
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}

		// Only four statuses set a colour and a label; any other status value leaves whatever the
		// recycled row showed before.
		if (tmTask.getTaskStatus() == TaskNewStatusItem.NOT_STARTED.getId()) {
			int color = mContext.getResources().getColor(R.color.color_task_status_yellow);
			setStatusBackground(viewHolder.tvTaskStatus, color);
			viewHolder.tvTaskStatus.setText(mContext.getString(R.string.PFTaskNotStarted));
		} else if (tmTask.getTaskStatus() == TaskNewStatusItem.IN_PROCESS.getId()) {
			int color = mContext.getResources().getColor(R.color.color_task_status_blue);
			setStatusBackground(viewHolder.tvTaskStatus, color);
			viewHolder.tvTaskStatus.setText(mContext.getString(R.string.PFTaskInProgress));
		} else if (tmTask.getTaskStatus() == TaskNewStatusItem.ON_HOLD.getId()) {
			int color =  mContext.getResources().getColor(R.color.color_task_status_orange);
			setStatusBackground(viewHolder.tvTaskStatus, color);
			viewHolder.tvTaskStatus.setText(mContext.getString(R.string.PFTaskOnHold));
		} else if (tmTask.getTaskStatus() == TaskNewStatusItem.COMPLETED.getId()) {
			int color =  mContext.getResources().getColor(R.color.color_task_status_green);
			setStatusBackground(viewHolder.tvTaskStatus, color);
			viewHolder.tvTaskStatus.setText(mContext.getString(R.string.PFTaskCompleted));
		}

		viewHolder.tvTaskTitle.setText(tmTask.getTitle());
		// Resets the date text and the title colour before parsing, so a parse failure does not
		// leave values from a recycled row.
		viewHolder.tvTaskDateTime.setText("");
		viewHolder.tvTaskTitle.setTextColor( mContext.getResources().getColor(R.color.black));
		try {

			// Normalises the due date string from seven to three fractional-second digits, then
			// parses it as UTC; any failure in this chain jumps to the catch.
			Date dtStr = Utils
					.dateFromStringAccordingUTCTimeZone(Utils
							.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils
									.dateAsStringWithoutUTC(tmTask.getDueDate())));

			String formatDate = com.galnelia.bizchat.utils.Utils
					.formatDate(mContext, dtStr, DateStyleEnum.StyleType.MEDIUM).trim();
			String formatTime = com.galnelia.bizchat.utils.Utils
					.formatTime(mContext, dtStr, TimeStyleEnum.StyleType.SHORT);
			// Shows the date and the time on two lines, with the second line starting with a
			// space.
			String dateTime = formatDate + "\n "
					+ formatTime;
			viewHolder.tvTaskDateTime.setText(dateTime);

			// Overdue means due before now and not completed. If getCurrentDate returned null,
			// before throws, and the catch below leaves the title black.
			if(dtStr.before(getCurrentDate()) && tmTask.getTaskStatus() != TaskNewStatusItem.COMPLETED.getId()) {
				viewHolder.tvTaskTitle.setTextColor( mContext.getResources().getColor(R.color.color_dark_red));
			} else {
				viewHolder.tvTaskTitle.setTextColor( mContext.getResources().getColor(R.color.black));
			}
		} catch (Exception ex) {
			LoggerOnlineOps
					.printLog(
							PlatformConstants.TASK_TAG,
							"TaskAdapter: getView: Exception: Exception: "
									+ EwpException.toString(ex.getStackTrace()));
		}

		// INVISIBLE rather than GONE keeps the icon's space, so titles line up across rows.
		if (tmTask.isStar()){
			viewHolder.btnStared.setVisibility(View.VISIBLE);
			viewHolder.btnStared.setImageResource(R.drawable.ic_starorangenew);
		} else {
			viewHolder.btnStared.setVisibility(View.INVISIBLE);
		}

		viewHolder.btnStared.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		return v;
	}

	/**
	 * Builds the current time for the overdue check. TimeMapper corrects the device time to UTC,
	 * which is then converted to local time and has its milliseconds cleared.
	 * getCustomDateTimeStringNewTask formats it with its hours and minutes, and the result is
	 * parsed back as UTC. Any exception is logged and null is returned.
	 */
	private Date getCurrentDate() {
		Date date = null;
		try {
			Date accurateDate = TimeMapper
					.getInstance(ContextHelper.getContext())
					.getAccurateUTCTimeFromDeviceTime(new Date());

			Date localDateFromUTCDate = com.galnelia.bizchat.utils.Utils
					.getLocalDateFromUTCDate(accurateDate);

			final Calendar cal = new GregorianCalendar();
			cal.setTime(localDateFromUTCDate);
			cal.set(Calendar.MILLISECOND, 0);

			String date1 = Utils
					.getCustomDateTimeStringNewTask(cal.getTime(), localDateFromUTCDate.getMinutes(), localDateFromUTCDate.getHours());
			date = Utils
					.dateFromStringAccordingUTCTimeZone(date1);

		} catch (Exception ex) {
			LoggerOnlineOps
					.printLog(
							PlatformConstants.TASK_TAG,
							"TaskAdapter: getCurrentDate: Exception: Exception: "
									+ EwpException.toString(ex.getStackTrace()));
		}
		return date;
	}

	/**
	 * Flips one task's selection in both lists and redraws. The id list decides the current state.
	 * Removal from the object list tries equals first; if no equal object is held, it falls back
	 * to matching entity ids.
	 */
	public void toggleSelection(TMTask tmTask) {
		if(selectedTaskIdList!= null && selectedTaskIdList.contains(tmTask.getEntityId().toString())) {
			selectedTaskIdList.remove(tmTask.getEntityId().toString());
			if (selectedTaskList.contains(tmTask)) {
				selectedTaskList.remove(tmTask);
			} else {
				if (selectedTaskList != null && selectedTaskList.size() > 0) {
					for (int i = 0; i < selectedTaskList.size(); i++) {
						if (selectedTaskList.get(i).getEntityId()
								.equals(tmTask.getEntityId())) {
							selectedTaskList.remove(i);
						}
					}
				}
			}
		} else {
			selectedTaskList.add(tmTask);
			selectedTaskIdList.add(tmTask.getEntityId().toString());
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		// Assigns new list objects, so lists previously handed out by the getters keep their old
		// contents.
		selectedTaskList = new ArrayList<>();
		selectedTaskIdList = new ArrayList<>();
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedTaskList.size();
	}

	public List<TMTask> getSelectedTaskList() {
		return selectedTaskList;
	}

	public List<String> getSelectedTaskIdList() {
		return selectedTaskIdList;
	}


	/**
	 * Adopts the caller's lists by reference without redrawing; getView tolerates a null id list
	 * and then highlights nothing.
	 */
	public void setSelectedTaskList(List<TMTask> selectedList, List<String> selectedTaskIdList) {
		this.selectedTaskList = selectedList;
		this.selectedTaskIdList = selectedTaskIdList;
	}

	/**
	 * Drops starred tasks from selectedTaskList only. If every selected task is starred, the list
	 * is left unchanged, and selectedTaskIdList and the view are never touched.
	 */
	public void removeAllStaredItems() {
		List<TMTask> unStaredTask  = new ArrayList<TMTask>();

		if(selectedTaskList != null && selectedTaskList.size() > 0) {
			for(int i =0; i< selectedTaskList.size(); i++) {
				if(!selectedTaskList.get(i).isStar()) {
					unStaredTask.add(selectedTaskList.get(i));
				}
			}

			if(unStaredTask != null && unStaredTask.size() > 0) {
				selectedTaskList = new ArrayList<TMTask>(unStaredTask);
			}
		}
	}
	public static class ViewHolder {
		public TextView tvTaskTitle;
		public TextView tvTaskDateTime;
		public TextView tvTaskStatus;
		public ImageView btnStared;
		public BezelImageView mCurrentProfileView;
	}

	/**
	 * Recolours the fill and border of the status badge; the TextView background must be a
	 * LayerDrawable whose R.id.shape_id layer is a GradientDrawable, or the casts fail.
	 */
	private void setStatusBackground(TextView tvTaskStatus, int color) {
		LayerDrawable layerDrawable = (LayerDrawable) tvTaskStatus.getBackground();
		GradientDrawable shapeDrawable = (GradientDrawable ) layerDrawable.findDrawableByLayerId(R.id.shape_id);
		shapeDrawable.setColor(color);
		shapeDrawable.setStroke(dp, color);
	}
}
