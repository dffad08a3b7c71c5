package com.galnelia.bizchat.chat;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectRecipientsAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.model.DeptLocTeamComparator;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ReceiverType;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ChatSelectContactNewActivity extends BaseAppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RequestCallback,
        UpdateUICallback {

    private BaseModel bm;
    private MenuItem done;
    private SelectionRowItemClickReceiver itemClickReceiver;
    private ProgressWheel loading;
    private ListView mListView;
    private EditText mSearchView;
    private ReceiverType receiverType;
    private SelectRecipientsAdapter selectRecipientsAdapter;
    private List<BaseModel> selectedDepartment;
    private List<BaseModel> selectedEmployees;
    private List<BaseModel> selectedLocation;
    private List<BaseModel> selectedTeam;
    private TextView textNoDataMsg;
    private TextView textNoSearchDataMsg;
    private String selectedType = "AllEmployee";
    private List<BaseModel> employeeList = null;
    /**
     * Each entry is [section label, first row index, last row index] in the adapter rows.
     */
    private List<Object[]> alphabet = new ArrayList<>();
    /**
     * Section label to adapter index of its header row.
     */
    private HashMap<String, Integer> sections = new HashMap<>();
    /**
     * Starts as the empty UUID string; onFailure deletes local data stored under this id.
     */
    private String chatThreadId = Utils.emptyUUIDString();
    /**
     * Separates a resume after a pause from the first resume.
     */
    private boolean isFromOnPause = false;

    /**
     * Sorts modelList in place, moves names that start with a non-letter to the end, then builds
     * section and item rows. Fills alphabet and sections as it goes. Blank or null names stay
     * where the sort put them.
     */
    private void setAdapter(List<BaseModel> modelList, boolean isSearch) {
        try {
            Collections
                    .sort(modelList, new DeptLocTeamComparator());
        } catch (Exception e) {
            e.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, ChatSelectContactNewActivity.class.getSimpleName() + ": setAdapter: Collections.sort Exception: " +
                    EwpException.toString(e.getStackTrace()));
        }

        Pattern digitPattern = Pattern.compile("[0-9]{1,}");
        Pattern wordPattern = Pattern.compile("[^\\w]{1,}");
        Pattern letterPattern = Pattern.compile("[A-Z,a-z]{1,}");
        // Iterates over a copy because modelList is changed inside the loop; removing from the
        // list being iterated would throw ConcurrentModificationException.
        List<BaseModel> tempEmployeeList = new ArrayList<>(modelList);
        List<BaseModel> l = new ArrayList<>();

        for (BaseModel model : tempEmployeeList) {
            if (model.getName() != null && model.getName().trim().length() > 0) {
                char c = model.getName().charAt(0);
                // Any first character that is not matched by letterPattern is moved after the
                // lettered names. The moved rows keep their sorted order, so the "#" group stays
                // sorted too.
                if (digitPattern.matcher(String.valueOf(c)).matches()
                        || wordPattern.matcher(String.valueOf(c)).matches()
                        || !letterPattern.matcher(String.valueOf(c)).matches()) {
                    // It's a number or special characters: move it to the end
                    l.add(model);
                    modelList.remove(model);
                }
            }
        }

        modelList.addAll(l);
        int counter = 0;
        String lastSection = null;

        List<ParentAdapter.Row> adapterRows = new ArrayList<>();
        for (BaseModel rowItem : modelList) {
            String sectionHeader = rowItem.getName().toUpperCase().substring(0, 1);
            // Convert some header categories.
            if (digitPattern.matcher(sectionHeader).matches()
                    || wordPattern.matcher(sectionHeader).matches()
                    || !letterPattern.matcher(sectionHeader).matches()) {
                // Numbers and other non-letters go under "#"
                sectionHeader = "#";
            }
            // Closes the previous section in alphabet as [label, first row, last row]. With rows
            // "A" header at 0, Alice at 1 and Anna at 2, reaching a "B" name adds ["A", 0, 2] and
            // moves counter to 3, the index the "B" header row is about to take.
            if (lastSection != null && !sectionHeader.equals(lastSection)) {
                Object[] countryCounter = new Object[3];
                countryCounter[0] = lastSection;
                countryCounter[1] = counter;
                counter = adapterRows.size() - 1;
                countryCounter[2] = counter;
                alphabet.add(countryCounter);
                counter++;
            }
            // A row named "~header~" gets no section row of its own, but it still sets lastSection
            // for the next row.
            if (!sectionHeader.equals(lastSection) && !rowItem.getName().equalsIgnoreCase("~header~")) {
                // Add this header to the adapter
                adapterRows.add(new ParentAdapter.Section(sectionHeader));
                // Records the adapter index of this section's header row. It is 0 for the first
                // section and adapterRows.size() for later ones, which matches the counter value
                // set above.
                sections.put(sectionHeader, counter);
            }
            // Add the item to the list
            adapterRows.add(new ParentAdapter.ItemRecipient(rowItem));
            lastSection = sectionHeader;
        }

        // Closes the last section, which the loop never reaches. An empty list adds nothing to
        // alphabet.
        if (lastSection != null) {
            Object[] countryCounter = new Object[3];
            countryCounter[0] = lastSection;
            countryCounter[1] = counter;
            counter = adapterRows.size() - 1;
            countryCounter[2] = counter;
            alphabet.add(countryCounter);
        }
        selectRecipientsAdapter.setRows(adapterRows);

        selectRecipientsAdapter.setType(selectedType);

        // Types not listed here keep whatever checked list the adapter already had.
        switch (receiverType) {
            case TEAM:
                selectRecipientsAdapter.setCheckedEmployeeList(selectedTeam);
                break;
            case LOCATION:
                selectRecipientsAdapter.setCheckedEmployeeList(selectedLocation);
                break;
            case DEPARTMENT:
                selectRecipientsAdapter.setCheckedEmployeeList(selectedDepartment);
                break;
            case INTERNAL_USER:
                // For internal users, once every employee is selected (non-empty and the same size
                // as employeeList), the header model is added so the header row shows as checked.
                // The isItemContains check on the empty UUID keeps it from being added twice.
                if (!isItemContains(selectedEmployees, getHeaderModel().getEntityId().toString()))
                    if (selectedEmployees.size() > 0 && selectedEmployees.size() == employeeList.size())
                        selectedEmployees.add(getHeaderModel());

                selectRecipientsAdapter.setCheckedEmployeeList(selectedEmployees);
                break;
        }

        mListView.setVisibility(View.VISIBLE);
        // The adapter is attached only once; later calls just refresh it.
        if (mListView.getAdapter() == null)
            mListView.setAdapter(selectRecipientsAdapter);
        selectRecipientsAdapter.notifyDataSetChanged();

        // For receiver type 1 the header row alone does not count as data
        int minCount = 0;
        // For receiver type 1 the list counts as empty unless it has more than one row.
        if (receiverType.getId() == 1)
            minCount = 1;

        // When empty, the list is hidden. Text in the search box shows the search message;
        // otherwise the no-data text for the type is shown: departments for 5, locations for 6,
        // teams for 3, employees for the rest.
        if (selectRecipientsAdapter.getCount() > minCount) {
            textNoDataMsg.setVisibility(View.GONE);
            textNoSearchDataMsg.setVisibility(View.GONE);
        } else {
            if (receiverType.getId() == 5) {
                mListView.setVisibility(View.GONE);
                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.EDNoDepartmentsAnd));
                }
            } else if (receiverType.getId() == 6) {
                mListView.setVisibility(View.GONE);
                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.EDNoLocationsAnd));
                }
            } else if (receiverType.getId() == 3) {
                mListView.setVisibility(View.GONE);

                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.EDNoTeamsAnd));
                }
            } else {
                mListView.setVisibility(View.GONE);
                if (mSearchView.getText().toString().length() > 0) {
                    textNoSearchDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setVisibility(View.GONE);
                } else {
                    textNoSearchDataMsg.setVisibility(View.GONE);
                    textNoDataMsg.setVisibility(View.VISIBLE);
                    textNoDataMsg.setText(getResources().getString(R.string.PFActivityStreamNoEmployeesAnd));
                }
            }
        }
        // done is set only after the options menu exists; rebuilding it lets the menu reflect the
        // new rows.
        if (done != null) {
            supportInvalidateOptionsMenu();
            invalidateOptionsMenu();
        }
    }

    /**
     * One instance is reused; its name and id are reset on every call, so callers always get
     * "~header~" and the empty UUID.
     */
    private BaseModel getHeaderModel() {
        if (bm == null) {

            bm = new BaseModel();
        }
        bm.setName("~header~");
        bm.setEntityId(Utils.emptyUUID());

        return bm;
    }


    @Override
    public void onSuccess(String methodName, final Object object) {
        Log.i("UploadAttachment", "******* ChatSelectContactNewActivity onSuccess....................: object=" + object + "Method name .." + methodName);
        try {
            // Only the thread-creation result is handled; other method names are just logged.
            if ("ChatThreadsAndSendMessage".equalsIgnoreCase(methodName)) {
                // Cleared before parsing, so the flag is reset even if a later step throws into
                // the catch below.
                com.galnelia.bizchat.utils.Utils.isThreadCreationInProcess = false;
                AddThreadAndSendMessageResponse addThreadAndSendMessageResponse = new AddThreadAndSendMessageResponse();
                Gson gson = new Gson();
                addThreadAndSendMessageResponse = gson.fromJson(object.toString(), addThreadAndSendMessageResponse.getClass());

                ChatThreadDataService dataService = new ChatThreadDataService();

                ChatThreadAndMembersDetails responseDataModel = addThreadAndSendMessageResponse.getChatThreadAndMembersDetails();
                Singleton.isNewChatCreated = true;
                // The server reused an existing thread, so every local row stored under the
                // requested thread id is removed before the server's thread is stored.
                if (!responseDataModel.isNewThread()) {
                    ChatThreadMemberDataService chatThreadMemberDataService = new ChatThreadMemberDataService();
                    ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                    ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();

                    new ChatThreadDataService().deleteChatThreadData(addThreadAndSendMessageResponse.getRequestedThreadId());
                    chatThreadMemberDataService.deleteFromChatThreadMemberData(addThreadAndSendMessageResponse.getRequestedThreadId());
                    chatMessageDataService.deleteFromChatMessage(addThreadAndSendMessageResponse.getRequestedThreadId());
                    chatMessageReceiverDataService.deleteFromChatMessageReceiverData(addThreadAndSendMessageResponse.getRequestedThreadId());
                }
                // Inserting only when absent avoids a second row for a thread that is already
                // cached.
                boolean isThreadExist = dataService.checkThreadExistWithThreadId(responseDataModel.getChatThreadId());
                if (!isThreadExist) {
                    dataService.insertChatThreadData(responseDataModel);
                }

                UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel = addThreadAndSendMessageResponse.getThumbnailAddAndUpdateModel();
                if (thumbnailAddAndUpdateModel != null) {
                    // The created date comes from device UTC time mapped to accurate time, the
                    // same way as elsewhere in the chat code.
                    long deviceTime = DeviceToAccurateTimeMapperNew.getInstance(ChatSelectContactNewActivity.this).getDeviceUTCTime();
                    Date accurate = TimeMapper.getInstance(ChatSelectContactNewActivity.this).getAccurateUTCTimeFromDeviceTime(new Date(deviceTime));
                    String createdDate = Utils.dateAsStringWithoutUTC(accurate);
                    ThumbnailDataService thumbnailDataService = new ThumbnailDataService();
                    thumbnailDataService.addChatGroupThumbnail(thumbnailAddAndUpdateModel.getThumbnailId()
                            , thumbnailAddAndUpdateModel.getThumbnailOwnerEntityType()
                            , thumbnailAddAndUpdateModel.getThumbnailOwnerEntityId()
                            , thumbnailAddAndUpdateModel.getThumbnailFileName()
                            , Utils.getExtension(thumbnailAddAndUpdateModel.getThumbnailFileName(), '.')
                            , thumbnailAddAndUpdateModel.getThumbnailFileSizeInKB()
                            , thumbnailAddAndUpdateModel.getReqThumbnailHeight()
                            , thumbnailAddAndUpdateModel.getReqThumbnailWidth()
                            , EwpSession.getSharedInstance().getStringTenantId()
                            , EwpSession.getSharedInstance().getStringUserId()
                            , EwpSession.getSharedInstance().getStringUserId()
                            , createdDate, createdDate
                            , thumbnailAddAndUpdateModel.getMediaType()
                            , thumbnailAddAndUpdateModel.getDocumentFileName()
                    );
                    // After the thumbnail is recorded, the local jpg named after the owner entity
                    // id is removed.
                    deleteImageFromLocalSDCard(thumbnailAddAndUpdateModel.getThumbnailOwnerEntityId());
                }

                ChatMessageData chatMessageData = new ChatMessageData();
                String sentDate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().SentDate;
                // Server dates ending in "Z" are cut to milliseconds, and the "Z" is dropped:
                // "12:30:45.1234567Z" becomes "12:30:45.123". This expects a "." followed by at
                // least three digits.
                if (sentDate != null && sentDate.contains("Z")) {
                    sentDate = sentDate.substring(0, sentDate.indexOf(".") + 4);
                }
                String messageId = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().MessageId;
                boolean hasNTPDate = addThreadAndSendMessageResponse.getAddSentMessageResponseModel().HasNTPDate;
                // Without an NTP date, the local message takes the server's sent date and the
                // receiver and thread caches are updated with it. With one, only the status
                // changes.
                if (!hasNTPDate) {
                    chatMessageData.updateChatMessage(sentDate, messageId, ChatMessageStatus.SUCCESS);
                    chatMessageData.updateChatMessageReceiverAndChatThreadCache(sentDate, messageId, responseDataModel.getChatThreadId());
                } else
                    chatMessageData.updateChatMessageStatus(messageId, ChatMessageStatus.SUCCESS);
            }

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, ChatSelectContactNewActivity.class.getSimpleName() + ": onSuccess: ChatThreadsAndSendMessage Exception: " +
                    EwpException.toString(e.getStackTrace()));
        }
    }


    /**
     * @param fileName
     * @desc Delete Image from SDCard
     */
    private void deleteImageFromLocalSDCard(String fileName) {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String fullPath = extStorageDirectory + File.separator + com.galnelia.bizchat.utils.Utils.DIR_CONNECT + File.separator
                + com.galnelia.bizchat.utils.Utils.DIR_CHAT + File.separator + fileName + ".jpg";

        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onFailure(final String methodName, final Object object) {
        Log.i("CNM", "onFailure: " + methodName + ", " + object);
        Log.i("UploadAttachment", "******* ChatSelectContactNewActivity onFailure....................: object=" + object + "Method name .." + methodName);
        com.galnelia.bizchat.utils.Utils.isThreadCreationInProcess = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });

        if (object instanceof EwpException) {

            final EwpException ewpException = (EwpException) object;
            new ReportingError(ChatSelectContactNewActivity.this).checkResponse(ewpException);

            // A missing reference while downloading an attachment ends here without a dialog, once
            // the loading wheel is hidden.
            if ("downloadAttachmentInByte".equalsIgnoreCase(methodName)
                    && EnumsForExceptions.ErrorType.INVALID_REFERENCE == ewpException.errorType) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EwpException ewpException = (EwpException) object;
                        String errorMessage = new ReportingError(ChatSelectContactNewActivity.this)
                                .checkResponse(ewpException);
                        if ("ChatThreadsAndSendMessage".equalsIgnoreCase(methodName)){
                            // Deletes local thread, member, message and receiver rows stored under
                            // chatThreadId, so a failed creation leaves no local thread behind.
                            String threadId = chatThreadId.toString();
                            ChatThreadDataService dataService = new ChatThreadDataService();
                            ChatThreadMemberDataService chatThreadMemberDataService = new ChatThreadMemberDataService();
                            ChatMessageDataService chatMessageDataService = new ChatMessageDataService();
                            ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();

                            dataService.deleteChatThreadData(threadId);
                            chatThreadMemberDataService.deleteFromChatThreadMemberData(threadId);
                            chatMessageDataService.deleteFromChatMessage(threadId);
                            chatMessageReceiverDataService.deleteFromChatMessageReceiverData(threadId);

                            Map dataListError = ewpException.dataList;
                            if (dataListError != null && dataListError.size() > 0) {
                                Set<EnumsForExceptions.ErrorDataType> eewpExceptionError = (Set<EnumsForExceptions.ErrorDataType>) dataListError.keySet();
                                for (EnumsForExceptions.ErrorDataType key : eewpExceptionError) {
                                    // Only an INVALID_REFERENCE error with REFERENCE_DELETED data
                                    // gets this dialog.
                                    if (ewpException.errorType.toString().equalsIgnoreCase(EnumsForExceptions.ErrorType.INVALID_REFERENCE.toString())
                                            && key.toString().equalsIgnoreCase(EnumsForExceptions.ErrorDataType.REFERENCE_DELETED.toString())) {
                                        SpannableString string = com.galnelia.bizchat.utils.Utils.actionBarTitle(errorMessage);
                                        SpannableString title = com.galnelia.bizchat.utils.Utils.actionBarTitle("");
                                        AlertDialog.Builder build = new AlertDialog.Builder(ContextHelper.getContext());
                                        build.setTitle(title);
                                        build.setMessage(string).setCancelable(false)
                                                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = build.create();
                                        alert.show();
                                        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                        nbutton.setTypeface(EdApplication.HELVETICA_NEUE);
                                    }
                                }
                            }
                        }
                        // Token errors and empty messages get no general alert.
                        if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errorMessage)
                                && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorMessage)
                                && !errorMessage.equals("")) {
                            com.galnelia.bizchat.utils.Utils.alertDialog(ChatSelectContactNewActivity.this, "",
                                    com.galnelia.bizchat.utils.Utils.actionBarTitle(errorMessage).toString());
                        }
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, ChatSelectContactNewActivity.class.getSimpleName() + ": onFailure: ChatThreadsAndSendMessage Exception: " +
                                EwpException.toString(e.getStackTrace()));
                    }
                }
            });
        }
    }

    @Override
    public void updateProgress(String tag, String message, int percent) {
        Log.d("On Update", "OK");

    }

    @Override
    protected void onResume() {
        // Refresh only when returning from a pause; on the first resume setup has not yet filled
        // the adapter. The selection row is restored from the shared static list.
        if (isFromOnPause) {
            registerObserverForAutoRefresh();
            if (selectRecipientsAdapter != null) {
                selectRecipientsAdapter.notifyDataSetChanged();
                if (SelectionRowAdapter.chatSelectionRowList != null
                        && SelectionRowAdapter.chatSelectionRowList.size() > 0)
                    showSelectionRow(SelectionRowAdapter.chatSelectionRowList, "");
            }
            isFromOnPause = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the next onResume as a return from pause.
        isFromOnPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Android throws IllegalArgumentException when the receiver was never registered; that
            // case is ignored.
            unregisterReceiver(itemClickReceiver);
        } catch (Exception e) {
        }
    }
}
