package com.galnelia.bizchat;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.employee.EmployeeOnLineActionService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for editing one employee's profile. It passes itself as the callback to its own online
 * calls, so onSuccess and onFailure must tell update, delete and chat-send replies apart by the
 * request name.
 */
public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, RequestCallback
{
	private EmployeeModel employeeModel;
	public boolean isLoggedInUser= false;
	private ProgressWheel loading;
	private boolean isAdmin;

	private AlertDialog alertDialog = null;
	private boolean shouldGoForCall = true;
	private Thumbnail prevThumbnail = null;
	private List<Communication> prevEmailCommunicationList, prevPhnCommunicationList;
	private Button makeAdmin;
	private String actionForCall = null;

	/**
	 * Copies every form section into employeeModel before sending, in this order.
	 * mergedAllCommunication comes after all communication lists are gathered.
	 */
	private void updateEmployeeModel()
	{
		getEmployeeData();
		setPictureToEmployeeModel();
		getContactPhoneCommunication();
		getContactEmailCommunication();
		prepareCompanyDetailObjects();
		prepareListForTeam();
		getSocialCommunication();
		getPersonalPhoneCommunication();
		mergedAllCommunication();
		prepareAddressInfoObject();
		// Emergency contacts are collected only while shouldGoForCall is true. Pressing OK in
		// alertDialog sets it back to true.
		if (shouldGoForCall)
			prepareListForEmergencyContact();
		getNotesDetail();

		try
		{
			// While one of this screen's alerts is showing, nothing is sent. The spinner is only
			// hidden.
			if(alertDialog != null && alertDialog.isShowing())
				hideLoading();
			else
			{
				loading.setVisibility(View.VISIBLE);
				EmployeeOnLineActionService employeeOnLineActionService = new EmployeeOnLineActionService();
				Utils.hideSoftKeyboardWithoutReq(EditProfileActivity.this, EditProfileActivity.this.getCurrentFocus());
				if (NetworkConnectivityHandler.IsAnyNetworkConnected())
				{
					// Set before the call so the global search list reloads after the update.
					GlobalSearchFragment.refreshList = true;
					com.pelnevio.platform.utils.Utils.logOperationStartTime("Update Employee Service");
					employeeOnLineActionService.updateEmployee(employeeModel,EditProfileActivity.this);

				}
				else
				{
					hideLoading();
					alertDialog("", getResources().getString(R.string.ServerNoNetworkConnectionMob),false);
				}
			}
		}
		catch (Exception e)
		{
			LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: updateEmployeeModel: Exception: " + EwpException.toString(e.getStackTrace()));
			hideLoading();
		}
	}

	/**
	 * The reply arrives through onSuccess or onFailure with the name "DeleteEmployee". Without a
	 * network only an alert is shown and nothing is sent.
	 */
	private void makeCallForDeleteEmployee() throws EwpException, UnsupportedEncodingException
	{
		Utils.hideSoftKeyboardWithoutReq(EditProfileActivity.this, EditProfileActivity.this.getCurrentFocus());
		EmployeeOnLineActionService employeeOnLineActionService = new EmployeeOnLineActionService();
		if (NetworkConnectivityHandler.IsAnyNetworkConnected())
		{
			try
			{
				loading.setVisibility(View.VISIBLE);
				com.pelnevio.platform.utils.Utils.logOperationStartTime("Delete Employee Service");
				employeeOnLineActionService.deleteEmployee(employeeModel.getEmployee().getEntityId(),EditProfileActivity.this);
			}
			catch (EwpException e)
			{
				LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: makeCallForDeleteEmployee: Exception: " + EwpException.toString(e.getStackTrace()));
				hideLoading();
				String strMessage = new ReportingError(EditProfileActivity.this).checkResponse(e);

				if(e != null && e.message.size() > 0)
				{
					if(alertDialog == null || !alertDialog.isShowing())
					{
						if(!strMessage.equals(""))
							alertDialog("", strMessage,false);
					}
				}
			}
		}
        else
		{
			alertDialog("", getResources().getString(R.string.ServerNoNetworkConnectionMob),false);
		}
	}

	@Override
	public void onSuccess(String name, final Object response)
	{
		// The first named reply fixes actionForCall. The update and delete branches below set it
		// back to null. Until then, later replies do not overwrite it.
		prevThumbnail = null;
		if(name != null)
		{
			if (this.actionForCall == null)
			{
				this.actionForCall = name;
				if (this.actionForCall.equalsIgnoreCase("UpdateEmployeeUser")|| this.actionForCall.equalsIgnoreCase("DeleteEmployee"))
				{
					try
					{
						// Session names change only when the edited employee is the logged-in
						// user. The thread rename runs off the UI thread and only logs its own
						// failures.
						if (isLoggedInUser) {
							// Update the thread name in the local DB when the logged-in user's name changes.
							Thread thread = new Thread(new Runnable() {
								public void run() {
									try {
										new ChatRoomDataService().updateThreadName(EwpSession.getSharedInstance().getUserName(), employeeModel.getEmployee().getFullName());
									} catch (Exception e) {
										LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG,
												"EditProfileActivity: onSuccess: updateThreadName: Exception Exception: " + EwpException.toString(e.getStackTrace()));
									}
								}
							});
							thread.start();
							EwpSession.getSharedInstance().setFirstName(employeeModel.getEmployee().getFirstName());
							EwpSession.getSharedInstance().setUserName(employeeModel.getEmployee().getFullName());
						}

						// The reply must be a JSON array string of sync transactions. They are
						// applied to the local DB before the screen closes, so the caller sees the
						// saved data.
						EmployeeModel.updateUserNote(employeeModel.getNote(), employeeModel.getEmployee().getEntityId());
						JSONArray jsonObj = new JSONArray((String) response);
						List<SyncTransaction> syncDetailsList = SyncTransaction.parseJson(jsonObj);
						SyncService service = new SyncService();
						service.syncOnlineOpsResultWithLocal(syncDetailsList);
					}
					catch (EwpException e)
					{
						LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: onSuccess:UPDATE_EMPLOYEE_USER||DELETE_EMPLOYEE Exception: " + EwpException.toString(e.getStackTrace()));
						// Restores the admin flag that was toggled before the call, so a failed
						// save leaves the model as it was.
						employeeModel.setIsAdmin(isAdmin);
						hideLoading();

						LoggerFile.appendString("EditProfileActivity Sync Exception-> "+e);
					}
					catch (JSONException e)
					{
						LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: onSuccess:UPDATE_EMPLOYEE_USER||DELETE_EMPLOYEE: JSONException: Exception: " + EwpException.toString(e.getStackTrace()));
						employeeModel.setIsAdmin(isAdmin);
						hideLoading();
						LoggerFile.appendString("EditProfileActivity Sync Exception-> "+e);
						e.printStackTrace();
					}
				}
			}

			// Runs on the UI thread because it sets the result and finishes the activity. The
			// caller receives the employee id as "employeeData".
			if (this.actionForCall != null && "UpdateEmployeeUser".equals(this.actionForCall))
			{
				try
				{
					this.actionForCall = null;
					(EditProfileActivity.this).runOnUiThread(new Runnable()
					{
						public void run()
						{
							sendUpdateIntent();
							Intent intent = new Intent();
							intent.putExtra("employeeData",employeeModel.getEmployee().getEntityId().toString());
							setResult(RESULT_OK, intent);
							EditProfileActivity.this.finish();
						}
					});
				}
				catch (Exception e)
				{
					LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: onSuccess: UPDATE_EMPLOYEE_USER: Exception: " + EwpException.toString(e.getStackTrace()));
					employeeModel.setIsAdmin(isAdmin);
					hideLoading();
				}
			}
			else if (this.actionForCall != null && "DeleteEmployee".equals(this.actionForCall))
			{
				this.actionForCall = null;
				EmployeeQuickView employeeQuickView = new EmployeeQuickView();
				employeeQuickView.setEmployeeId(employeeModel.getEmployee().getEntityId());
				deleteIntentAcrossFragments(employeeQuickView);
				Intent intent = new Intent();
				// An empty "employeeData" marks a deleted employee for the caller.
				intent.putExtra("employeeData","");

				setResult(RESULT_OK, intent);
				EditProfileActivity.this.finish();
			}
			else if (this.actionForCall != null && "ChatThreadsAndSendMessage".equalsIgnoreCase(name)) {
				try {
					AddThreadAndSendMessageResponse addThreadAndSendMessageResponse = new AddThreadAndSendMessageResponse();
					addThreadAndSendMessageResponse = new Gson().fromJson(response.toString(), AddThreadAndSendMessageResponse.class);
					final ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
					ChatThreadAndMembersDetails chatThreadAndMembersDetails = addThreadAndSendMessageResponse.getChatThreadAndMembersDetails();
					// When the server did not create a new thread, the thread id requested locally
					// is not kept. Its thread, member, message and receiver rows are all removed
					// before the server's thread is stored.
					if (!chatThreadAndMembersDetails.isNewThread()) {
						new ChatThreadDataService().deleteChatThreadData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
						new ChatThreadMemberDataService().deleteFromChatThreadMemberData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
						new ChatMessageDataService().deleteFromChatMessage(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
						new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(addThreadAndSendMessageResponse.getRequestedThreadId().toString());
					}
					// Insert only when absent, so a repeated reply does not add a second row for
					// the same thread.
					if (!chatThreadDataService.checkThreadExistWithThreadId(chatThreadAndMembersDetails.getChatThreadId())) {
						chatThreadDataService.insertChatThreadData(chatThreadAndMembersDetails);
					}
					String messageDate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().SentDate;

					// Keep at most three digits of fractional seconds.
					if (messageDate != null && messageDate.contains("Z"))
						messageDate = messageDate.substring(0, messageDate.indexOf(".") + 4);
					String usersMessageId = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().MessageId.toString();
					// Without an NTP date, the server's sent date replaces the local message date
					// and the receiver and thread caches. Otherwise only the status is set to
					// SUCCESS.
					if (!addThreadAndSendMessageResponse.getAddSentMessageResponseModel ().HasNTPDate){
						new ChatMessageData().updateChatMessage(messageDate, usersMessageId, ChatMessageStatus.SUCCESS);
						new ChatMessageData().updateChatMessageReceiverAndChatThreadCache(messageDate, usersMessageId, chatThreadAndMembersDetails.getChatThreadId().toString());
					}
					else{
						new ChatMessageData().updateChatMessageStatus(usersMessageId, ChatMessageStatus.SUCCESS);
					}

				}catch (Exception e){
					LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "EditProfileActivity: onSuccess: ChatThreadsAndSendMessage: Exception:  " + EwpException.toString(e.getStackTrace()));
				}
			}
			else
			{
				hideLoading();
			}
		}
	}

	@Override
	public void onFailure(final String name, final Object ewpException)
	{
		// The spinner is hidden for every failure. Failures that are not EwpException show no
		// message.
		hideLoading();
		if (ewpException instanceof EwpException)
		{
			final EwpException ewpException1 = (EwpException) ewpException;
			final String strMessage = new ReportingError(EditProfileActivity.this).checkResponse(ewpException1);

			// On a failed thread send, remove the thread from the local DB and report a deleted reference.
			(EditProfileActivity.this).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try {
						// A failed chat send removes every local row for the thread id carried by
						// the exception.
						if ("ChatThreadsAndSendMessage".equalsIgnoreCase(name)) {
							new ChatThreadDataService().deleteChatThreadData(ewpException1.getChatThreadId());
							new ChatThreadMemberDataService().deleteFromChatThreadMemberData(ewpException1.getChatThreadId());
							new ChatMessageDataService().deleteFromChatMessage(ewpException1.getChatThreadId());
							new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(ewpException1.getChatThreadId());

							if (ewpException1.dataList != null && ewpException1.dataList.size() > 0) {
								Set<EnumsForExceptions.ErrorDataType> cols = ewpException1.dataList.keySet();
								for (EnumsForExceptions.ErrorDataType col : cols) {
									// A dialog is shown only for an INVALID_REFERENCE error whose
									// data holds a REFERENCE_DELETED entry. It is built on
									// ContextHelper's context, not on this activity.
									if (ewpException1.errorType.toString().equalsIgnoreCase(EnumsForExceptions.ErrorType.INVALID_REFERENCE.toString())
											&& col.toString().equalsIgnoreCase(EnumsForExceptions.ErrorDataType.REFERENCE_DELETED.toString())) {
										SpannableString ss1 = Utils.actionBarTitle(strMessage);
										final SpannableString titleTxt=Utils.actionBarTitle("");
										AlertDialog.Builder builder = new AlertDialog.Builder(ContextHelper.getContext());
										builder.setTitle(titleTxt);
										builder.setMessage(ss1) .setCancelable(false)
												.setPositiveButton(EditProfileActivity.this.getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														dialog.cancel();
													}
												});
										AlertDialog alert = builder.create();
										alert.show();
										alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
									}
								}
							}
						}
					}catch (Exception e){
						LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "EditProfileActivity: onFailure: ChatThreadsAndSendMessage: Exception:  " + EwpException.toString(e.getStackTrace()));
					}
				}
			});

			// Chat-send failures never reach the generic alert and never restore the admin flag.
			if(!name.equalsIgnoreCase("ChatThreadsAndSendMessage")){
				(EditProfileActivity.this).runOnUiThread(new Runnable()
				{
					public void run()
					{
						prevThumbnail = null;
						hideLoading();
						employeeModel.setIsAdmin(isAdmin);
						// No alert is shown for an invalid login token.
						if(!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(strMessage)){
							// An alert needs exception messages, a non-empty text and no alert
							// already on screen, so dialogs do not stack.
							if(ewpException1 != null && ewpException1.message.size() > 0)
							{
								if(alertDialog == null || !alertDialog.isShowing())
								{
									if(!strMessage.equals(""))
										EditProfileActivity.this.alertDialog("", strMessage,false);
								}
							}
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		hideLoading();
	}

	/**
	 * The dialog is kept in the alertDialog field, which other methods check to avoid stacking
	 * alerts and to skip sending updates. With isAlertForNetwork set, OK also returns the employee
	 * id and closes the screen.
	 */
	private void alertDialog(String dialogTitle,String dialogMessage,final boolean isAlertForNetwork)
	{
		SpannableString ss1 = Utils.actionBarTitle(dialogMessage);
		final SpannableString titleTxt=Utils.actionBarTitle(dialogTitle);
		AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
		builder.setTitle(titleTxt);
		builder.setMessage(ss1) .setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						EditProfileActivity.this.shouldGoForCall = true;
						dialog.cancel();
						if (isAlertForNetwork) {
							EditProfileActivity.this.sendUpdateIntent();
							Intent intent = new Intent();
							intent.putExtra("employeeData", EditProfileActivity.this.employeeModel.getEmployee().getEntityId().toString());
							setResult(RESULT_OK, intent);
							EditProfileActivity.this.finish();
						}
					}
				});
		alertDialog =builder.create();
		alertDialog.show();
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
	}

	/**
	 * The current button label decides the direction. "Remove admin" clears the flag and any other
	 * label sets it. The flag is changed before the network check, so a no-network alert leaves it
	 * changed until the next save.
	 */
	public void confirmationAlertDialog(String dialogTitle, String dialogMessage,boolean isAddAdmin)
	{
		SpannableString ss1 = Utils.actionBarTitle(dialogMessage);
		final SpannableString titleTxt=Utils.actionBarTitle(dialogTitle);

		AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
		builder.setTitle(titleTxt);
		builder.setMessage(ss1) .setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.CommonYes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						if(makeAdmin.getText().toString().equals(getResources().getString(R.string.EDEditProfileRemoveAdminMob))){
							employeeModel.setIsAdmin(false);
						}else{
							employeeModel.setIsAdmin(true);
						}
						dialog.cancel();
						if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
							updateEmployeeModel();
						} else {
							alertDialog("", EditProfileActivity.this.getResources().getString(R.string.ServerNoNetworkConnectionMob),false);
						}
					}
				});
		builder.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.CommonNo), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_dark_red));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
	}

	/**
	 * Confirms deletion. Any exception from the delete call is only logged.
	 */
	public void confirmationAlertDialog(String dialogTitle, String dialogMessage)
	{
		SpannableString ss1 = Utils.actionBarTitle(dialogMessage);
		final SpannableString titleTxt=Utils.actionBarTitle(dialogTitle);

		AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
		builder.setTitle(titleTxt);
		builder.setMessage(ss1) .setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.CommonDeleteBtn), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
						try
						{
							makeCallForDeleteEmployee();
						} catch (Exception e)
						{
							LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: confirmationAlertDialog: Exception: " + EwpException.toString(e.getStackTrace()));
						}
					}
				});
		builder.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.CommonCancelBtn), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_dark_red));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
	}

	/**
	 * Writes a vCard 3.0 file to app-specific external storage and shares it by email or SMS. For
	 * any other task the file is written but not shared.
	 */
	private void shareInfoByVcfFile(ProfileActivity.Task mTask) throws Exception {
		File file;
		FileWriter fWriter;
		try{
			// The file is named from first and last name. If opening the writer fails, it falls
			// back to "EmployeeContact.vcf".
			file = new File(getExternalFilesDir(null),employeeModel.getEmployee().getFirstName()+employeeModel.getEmployee().getLastName()+".vcf");
			fWriter = new FileWriter(file);
		}catch (Exception e){
			file = new File(getExternalFilesDir(null),"EmployeeContact.vcf");

			fWriter = new FileWriter(file);
			LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: shareInfoByVcfFile: Exception: " + EwpException.toString(e.getStackTrace()));
		}


		// vCard lines end with CRLF.
		fWriter.write("BEGIN:VCARD\r\n");
		fWriter.write("VERSION:3.0\r\n");
		fWriter.write("FN:"+employeeModel.getEmployee().getFullName()+"\r\n");
		// The login email is always written first as the work address.
		fWriter.write("EMAIL;" +"TYPE=" + "WORK" + ":" + employeeModel.getEmployee().getLoginEmail() + "\r\n");
		for(int i=0;i<prevEmailCommunicationList.size();i++){
			String type = Utils.getEmailLabel(prevEmailCommunicationList.get(i).getCommunicationSubType());
			// Extra emails whose label is null or empty are skipped.
			if(type != null && !"".equals(type)){
				fWriter.write("EMAIL;" +"TYPE=" + type.toUpperCase() + ":" + prevEmailCommunicationList.get(i).getValue() + "\r\n");
			}
		}
		for(int i=0;i<prevPhnCommunicationList.size();i++){
			String type = Utils.getPhoneLabel(prevPhnCommunicationList.get(i).getCommunicationSubType());
			if(type != null && !"".equals(type)) {

				// vCard names mobile numbers "cell".
				if(type.equalsIgnoreCase("mobile")) {
					type = "cell";
				}
			}

			// Every phone is written, including those whose label is empty.
			fWriter.write("TEL;" + "TYPE=" + type.toUpperCase() + ";VOICE:" + prevPhnCommunicationList.get(i).getValue() + "\r\n");
		}
		fWriter.write("END:VCARD\r\n");
		fWriter.close();
		if(mTask == ProfileActivity.Task.EMAIL){
			Utils.onShareClick01(this, "", file);
		}
		else if(mTask == ProfileActivity.Task.SMS){
			Utils.shareFileThroughSMS(this,file);
		}
	}

}
