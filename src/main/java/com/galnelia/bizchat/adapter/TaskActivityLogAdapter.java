/*
 * Renders a task's event log as list rows, each with a relative day label, a short local time and
 * a readable message. The message comes from the JSON in each event's text, interpreted by the
 * event type's enum ordinal. Names or ids matching the signed-in user or employee are replaced by
 * the localized "you". Any failure while formatting is logged; a failed date leaves that label
 * unset, and a failed message falls back to the raw event text.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chat.ChatSystemMessages;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskEventLog;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.enums.TaskEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TaskActivityLogAdapter extends BaseAdapter {
	private Context mContext;
	private List<TMTaskEventLog> data;
	/**
	 * Shared holder, reassigned on each getView call from the row's tag or a fresh inflation.
	 */
	private ViewHolder holder = null;
	private LayoutInflater lInflater;

	public TaskActivityLogAdapter(Context context, List<TMTaskEventLog> data) {
		this.mContext = context;
		this.data = data;
		lInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(List<TMTaskEventLog> data) {
		this.data = data;
	}
	@Override
	public int getCount() {
		// The list must not be null; unlike getItem's position, this size drives how many rows are
		// requested.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Typefaces are applied only when a row is first inflated; recycled rows keep them through
		// the tagged holder.
		if (view == null) {
			holder = new ViewHolder();
			view = lInflater.inflate(R.layout.task_activity_log_listrow, parent, false);
			holder.tvLogMessage = (TextView) view.findViewById(R.id.tvLogMessage);
			holder.tvLogDateValue = (TextView) view.findViewById(R.id.tvDateTime);
			holder.tvLogMessage.setTypeface(EdApplication.HELVETICA_NEUE);
			holder.tvLogDateValue.setTypeface(EdApplication.HELVETICA_NEUE);
			view.setTag(holder);
		} else {
			holder= (ViewHolder) view.getTag();
		}
		
		TMTaskEventLog taskEventLog = data.get(position);
		// A date error is logged here and skipped, so the message below is still set for the row.
		try {
			Date createdUTCDate = taskEventLog.getCreatedAt();
			Date createdLocalDate = Utils.getLocalDateFromUTCDate(createdUTCDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(taskEventLog.getCreatedAt());
			String formattedDate = "";
			// The day label and the time line both use the local date.
			formattedDate = getFormattedDate(createdLocalDate);
			formattedDate += "\n"+Utils.formatTime(mContext,createdLocalDate, TimeStyleEnum.StyleType.SHORT);
			holder.tvLogDateValue.setText(formattedDate);
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActivityLogAdapter: getView: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
		String createdBy = taskEventLog.getCreatedByName();
		holder.tvLogMessage.setText(generateMessageFromTaskEvenText(taskEventLog.getEventText(), taskEventLog.getTaskEventType(), createdBy,taskEventLog.getCreatedBy()));
		return view;
	}

	public static class ViewHolder {
		public TextView tvLogMessage;
		public TextView tvLogDateValue;
	}

	/**
	 * Compares MEDIUM-formatted strings rather than Date values, so a match means the same
	 * calendar day as printed. Today gives the "today" string and one day back gives "yesterday".
	 * Two to six days back give the weekday name, and anything older gives the formatted date
	 * itself. On an exception the result is an empty string.
	 */
	public String getFormattedDate(Date date) {
		String displayString = "";
		try {
			String formattedDate = Utils.formatDate(mContext, date, DateStyleEnum.StyleType.MEDIUM);
			Date todayDate = new Date();
			// "Today" is TimeMapper's corrected UTC time, not the raw device clock, taken to local time.
			todayDate = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(todayDate);
			todayDate = Utils.getLocalDateFromUTCDate(todayDate);
			String formattedTodayDate = Utils.formatDate(mContext, todayDate, DateStyleEnum.StyleType.MEDIUM);

			if (formattedDate.equals(formattedTodayDate)) {
				displayString = mContext.getString(R.string.PFActivityStreamToday);
			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTime(todayDate);
				cal.add(Calendar.DATE, -1);
				String yesterdayFormattedDate = Utils.formatDate(mContext, cal.getTime(), DateStyleEnum.StyleType.MEDIUM);
				if (formattedDate.equals(yesterdayFormattedDate)) {
					displayString = mContext.getString(R.string.ChatYesterday);
				} else {
					// The loop starts two days back, and each miss steps one more day back. At i
					// == 4 it has checked six days back; if that also misses, it uses the plain
					// date.
					cal.add(Calendar.DATE, -1);
					for (int i = 0; i < 5; i++) {
						String chatDateFormatted = Utils.formatDate(mContext, cal.getTime(), DateStyleEnum.StyleType.MEDIUM);
	
						if (formattedDate.equals(chatDateFormatted)) {
							displayString = ChatSystemMessages.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
							break;
						} else {
							if (i == 4) {
								displayString = formattedDate;
								break;
							}
							cal.add(Calendar.DATE, -1);
						}
					}
				}
			}
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActivityLogAdapter: getFormattedDate: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
		return displayString;
	}

	/**
	 * Parses eventText as JSON. Field1Value and Field2Value must be present, otherwise getString
	 * throws and the raw text is returned. Fields 3 to 5 are read only when all three are
	 * non-null. A non-empty Field3Value replaces the creator's name, and a non-empty Field4Value
	 * replaces the creator's id. If the resulting id equals the session user id, the name becomes
	 * the localized "you".
	 */
	private String generateMessageFromTaskEvenText(String eventText, int taskEventType,String createdByName,String createdById) {
		
		try {
			
		
		String field1Value = "",
		field2Value = "",
		field3Value = "",
		field4Value = "",
		field5Value = "";

		JSONObject eventJsonObject = new JSONObject(eventText);
		if(eventJsonObject == null) return eventText;
		
		field1Value = eventJsonObject.getString("Field1Value");
		field2Value = eventJsonObject.getString("Field2Value");
		if(eventJsonObject.isNull("Field3Value") == false && eventJsonObject.isNull("Field4Value") == false && eventJsonObject.isNull("Field5Value") == false)
		{
			field3Value = eventJsonObject.getString("Field3Value");
			field4Value = eventJsonObject.getString("Field4Value");
			field5Value = eventJsonObject.getString("Field5Value");
		}
		
		field1Value = TextUtils.isEmpty(field1Value) ? "" : field1Value;
		field2Value = TextUtils.isEmpty(field2Value) ? "" : field2Value;
		
		createdByName = TextUtils.isEmpty(field3Value) ? createdByName : field3Value;
		createdById = TextUtils.isEmpty(field4Value) ? createdById : field4Value;
		field5Value = TextUtils.isEmpty(field5Value) ? "" : field5Value;

		if (TextUtils.isEmpty(createdById) == false && createdById.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
			createdByName = mContext.getString(R.string.ChatYou);
		}

		String logMessage = "";
		// The event type is used as an ordinal into TaskEventType; an index outside the enum
		// throws, and the catch below returns the raw text.
		TaskEventType tag = TaskEventType.values()[taskEventType];
		switch (tag) {
		case CREATE_TASK:
			logMessage = String.format(mContext.getString(R.string.PFTaskLogCreatedByAnd), field1Value, createdByName.toLowerCase());
			break;
		case ADD_ASSIGNEE:
			// Field1Value holds ids and Field2Value holds names, split on the same delimiter and
			// paired by index. The names list must be at least as long as the ids list, or set
			// throws and the raw text is returned. Arrays.asList allows set but not add.
			List<String> empIds_ASSN = Arrays.asList(field1Value.split(Utils.delimiter));
			List<String> empList_ASSN = Arrays.asList(field2Value.split(Utils.delimiter));
			ArrayList<String> empIdsList_ASSN = new ArrayList<String>(empIds_ASSN);
			for (int i = 0; i < empIdsList_ASSN.size(); i++) {
				String empId = empIds_ASSN.get(i);
				if (empId.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
					empList_ASSN.set(i, mContext.getString(R.string.ChatYou).toLowerCase());
				}
			}
			logMessage = String.format(mContext.getString(R.string.PFTaskLogAssignedTaskToAnd), Utils.getMember(empList_ASSN));
			break;
		case REMOVE_ASSIGNEE:
			List<String> empIds_RSSN = Arrays.asList(field1Value.split(Utils.delimiter));
			List<String> empList_RSSN = Arrays.asList(field2Value.split(Utils.delimiter));
			// A single removed id equal to the current employee uses the fixed self message; any
			// other single id prints its paired name.
			if (empIds_RSSN.size() > 1) {
				for (int i = 0; i < empIds_RSSN.size(); i++) {
					String empId = empIds_RSSN.get(i);
					if (empId.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
						empList_RSSN.set(i, mContext.getString(R.string.ChatYou).toLowerCase());
					}
				}
				logMessage = String.format(mContext.getString(R.string.PFTaskLogUnAssignedGroupAnd), Utils.getMember(empList_RSSN));
			} else {
				if (empIds_RSSN.get(0).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
					logMessage = mContext.getString(R.string.PFTaskLogUnAssignedSelf);
				} else {
					logMessage = String.format(mContext.getString(R.string.PFTaskLogUnAssignedOtherAnd), empList_RSSN.get(0));
				}
			}
			break;
		case UPDATE_DUE_DATE:
			// Field1Value is a UTC timestamp whose seven-digit fraction is cut to three digits
			// before parsing. It is then printed as a LONG date plus a SHORT time.
			Date utcDate = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(field1Value));
			String formatDate = Utils.formatDate(mContext, utcDate, DateStyleEnum.StyleType.LONG).trim() + " " + Utils.formatTime(mContext, utcDate, TimeStyleEnum.StyleType.SHORT);
			logMessage = String.format(mContext.getString(R.string.PFTaskLogChangeDueDateAnd), createdByName, formatDate);
			break;
		case UPDATE_TASK_TITLE:
			logMessage = String.format(mContext.getString(R.string.PFTaskLogChangeTitleAnd), createdByName, field1Value);
			break;
		case UPDATE_TASK_DESCRIPTION:
			logMessage = String.format(mContext.getString(R.string.PFTaskLogChangeDescAnd), createdByName);
			break;
		case ADD_MEMBER:
			// For member events the field order is reversed from assignees: ids come from
			// Field2Value and names from Field1Value.
			List<String> empIds = Arrays.asList(field2Value.split(Utils.delimiter));
			List<String> empNames = Arrays.asList(field1Value.split(Utils.delimiter));
			if (empIds.size() > 1) {
				for (int i = 0; i < empIds.size(); i++) {
					String empId = empIds.get(i);
					if (empId.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
						empNames.set(i, mContext.getString(R.string.ChatYou).toLowerCase());
					}
				}
				logMessage = String.format(mContext.getString(R.string.PFTaskLogAddedMultipleAnd), createdByName, Utils.getMember(empNames));
			} else {
				if (empIds.get(0).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
					empNames.set(0, mContext.getString(R.string.ChatYou).toLowerCase());
				}
				logMessage = String.format(mContext.getString(R.string.PFTaskLogAddedAnd), createdByName, empNames.get(0));
			}
			break;
		case REMOVE_MEMBER:
			List<String> removeEmpIds = Arrays.asList(field2Value.split(Utils.delimiter));
			List<String> removeEmpNames = Arrays.asList(field1Value.split(Utils.delimiter));
			// Same pairing and "you" substitution as ADD_MEMBER; one id uses the singular message
			// and several use the list form.
			if (removeEmpIds.size() > 1) {
				for (int i = 0; i < removeEmpIds.size(); i++) {
					String empId = removeEmpIds.get(i);
					if (empId.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
						removeEmpNames.set(i, mContext.getString(R.string.ChatYou).toLowerCase());
					}
				}
				logMessage = String.format(mContext.getString(R.string.PFTaskLogDeletedMultipleAnd), createdByName, Utils.getMember(removeEmpNames));
			} else {
				if (removeEmpIds.get(0).equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
					removeEmpNames.set(0, mContext.getString(R.string.ChatYou).toLowerCase());
				}
				String addMemberMessageKey = mContext.getString(R.string.PFTaskLogDeletedAnd);
				logMessage = String.format(addMemberMessageKey, createdByName, removeEmpNames.get(0));
			}
			break;
		case UPDATE_STATUS:
			// Field1Value holds a status code that Utils maps to its display text; priority below
			// works the same way.
			String updateStatus = Utils.getTaskStatusString(field1Value, mContext);
			logMessage = String.format(mContext.getString(R.string.PFTaskLogChangeStatusAnd), createdByName, updateStatus);
			break;

		case UPDATE_PRIORITY:
			String updatePriority = Utils.getTaskPriorityString(field1Value, mContext);
			logMessage = String.format(mContext.getString(R.string.PFTaskLogChangePriorityAnd), createdByName, updatePriority);
			break;

		case ADD_ATTACHMENT:
			// Field2Value carries a count; if it is empty or the literal "null" the count is 1. A
			// non-numeric value throws NumberFormatException, which falls back to the raw text.
			// For example, "3" selects the plural message with "3", while "1" selects the singular
			// one.
			int addAttachmentCount = 1;
			if (TextUtils.isEmpty(field2Value) == false && field2Value.equalsIgnoreCase("null") == false) {
				addAttachmentCount = Integer.valueOf(field2Value).intValue();
			}
			if (addAttachmentCount > 1) {
				logMessage = String.format(mContext.getString(R.string.PFTaskLogAddedAttachementsAnd), createdByName, addAttachmentCount + "");
			} else {
				logMessage = String.format(mContext.getString(R.string.PFTaskLogAddedAttachmentAnd), createdByName);
			}
			break;
		case REMOVE_ATTACHMENT:
			int removeAttachmentCount;
			if (TextUtils.isEmpty(field2Value) == false && field2Value.equalsIgnoreCase("null") == false) {
				removeAttachmentCount = Integer.valueOf(field2Value).intValue();
			} else {
				removeAttachmentCount = 1;
			}
			if (removeAttachmentCount > 1) {
				logMessage = String.format(mContext.getString(R.string.PFTaskLogRemovedAttachementsAnd), createdByName, removeAttachmentCount + "");
			} else {
				logMessage = String.format(mContext.getString(R.string.PFTaskLogRemovedAttachmentAnd), createdByName);
			}

			break;
		case ADD_UPDATE_DELETE_CHILD_LIST_ITEM:
			// Uses the same count rule as the attachment events; more than one item gives the
			// checklist-items message, otherwise the single sub-task message.
			int addUpateDeleteCount = 1;
			if (TextUtils.isEmpty(field2Value) == false && field2Value.equalsIgnoreCase("null") == false) {
				addUpateDeleteCount = Integer.valueOf(field2Value).intValue();
			}
			if (addUpateDeleteCount > 1) {
				logMessage = String.format(mContext.getString(R.string.PFTaskLogChangedChecklistItemsAnd), createdByName, addUpateDeleteCount + "");
			} else {
				logMessage = String.format(mContext.getString(R.string.PFTaskLogChangedSubTaskAnd), createdByName);
			}
			break;
		case TASK_OWNER_CHANGE:
			// Field1Value is the new owner's employee id; if it matches the current employee, a
			// fixed message is used, otherwise the name in Field2Value.
			if (field1Value.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
				logMessage = mContext.getString(R.string.PFTaskYouAreOwner);
			} else {
				String messageKey = mContext.getString(R.string.PFTaskOwnerChangeAnd);
				logMessage = String.format(messageKey, field2Value);
			}
			break;
		default:
			// Event types with no case here show the raw event text unchanged.
			logMessage = eventText;
			break;	
		}
		return logMessage;
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActivityLogAdapter: generateMessageFromTaskEvenText: Exception: Exception: "+EwpException.toString(e.getStackTrace()));
		}
		// Reached only after an exception, for example when eventText is not JSON, so the row
		// shows the stored text as is.
		return eventText;
	}

}
