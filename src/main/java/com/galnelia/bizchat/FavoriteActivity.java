/*
 * Hosts the favorites fragment in rootLayout and sends every Up and hardware Back press to it
 * through BackClickInterface. The fragment can show or hide the action bar through showMyActionBar
 * and hideMyActionBar; on API 19 these also shift the content frame. The activity is also the
 * callback for the "ChatThreadsAndSendMessage" request. On success it rewrites the local thread
 * and message rows from the server reply. On failure it removes the local rows for the thread and
 * shows error dialogs. Utils.activity and ContextHelper both point at this activity from onCreate
 * on.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageResponse;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.fragment.FavoritesFragment;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions.ErrorDataType;
import com.pelnevio.platform.exception.enums.EnumsForExceptions.ErrorType;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.google.gson.Gson;

import java.util.Map;

public class FavoriteActivity extends AppCompatActivity implements RequestCallback {

    /**
     * Created once in onCreate and registered as the back listener as well as added to the layout.
     */
    FavoritesFragment fragment;
    /**
     * Receives every Up and Back press; it is set in onCreate, before any menu or key event can
     * reach the activity.
     */
    private BackClickInterface listener;
    /**
     * Eight dp converted to pixels, computed only on API 19; for example, at a density of 2.0 it
     * is 16 px.
     */
    int bottomMargin;
    /**
     * Assigned only on API 19, and read only under the same API check in the two action bar
     * methods.
     */
    private FrameLayout addFavoritesFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Utils.activity  = this;
        if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            addFavoritesFrameLayout = (FrameLayout) findViewById(R.id.rootLayout);
            bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);


        // Registers this activity as the platform context; the failure dialog later builds on
        // ContextHelper.getContext().
        ContextHelper.setContext(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fragment = new FavoritesFragment();
        setListener(fragment);

        FrameLayout contents = (FrameLayout) findViewById(R.id.rootLayout);
        // The fragment is added, not replaced, into the same rootLayout view whose margins the API
        // 19 code changes.
        getSupportFragmentManager().beginTransaction().add(contents.getId(), fragment).commit();
    }

    /**
     * On API 19, pushes the content down by the action bar height plus bottomMargin so it starts
     * below the bar. For example, a 56 px bar with a 16 px margin gives a 72 px top margin. The
     * bar is then shown on every API level.
     */
    public void showMyActionBar() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int top = Utils.getActionBarHeight(this);
            params.setMargins(0, top + bottomMargin, 0, 0);
            addFavoritesFrameLayout.setLayoutParams(params);
        }
        getSupportActionBar().show();
    }

    /**
     * Undoes showMyActionBar: on API 19 it resets the top margin to zero and recolors the status
     * bar with false as the last argument, then it hides the bar.
     */
    public void hideMyActionBar() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            addFavoritesFrameLayout.setLayoutParams(params);

            /* Setup status bar background color */
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimaryDark), false);
        }
        getSupportActionBar().hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handed to the fragment instead of finishing here; super still runs
                // afterwards.
                listener.backPressAction();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes Back, so the default finish never runs and the fragment's
            // backPressAction alone decides what happens.
            case KeyEvent.KEYCODE_BACK:
                listener.backPressAction();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface BackClickInterface {
        void backPressAction();
    }

    public void setListener(BackClickInterface listener) {
        this.listener = listener;
    }

    @Override
    public void updateProgress(String requestName, String stage, int progress) {

    }

    @Override
    public void onSuccess(String requestName, Object response) {
        try {

            // Only this request name is handled, and any other success is ignored. Any exception
            // thrown below is logged and swallowed.
            if ("ChatThreadsAndSendMessage".equalsIgnoreCase(requestName)) {

                AddThreadAndSendMessageResponse roleTypeResponse = new AddThreadAndSendMessageResponse();
                // The Gson result replaces the empty instance created on the line above.
                roleTypeResponse = new Gson().fromJson(response.toString(), AddThreadAndSendMessageResponse.class);

                ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                ChatThreadAndMembersDetails chatThreadAndMembersDetails = roleTypeResponse.getChatThreadAndMembersDetails();

                // For a thread that is not new, every local row under the requested thread id is
                // deleted from the thread, member, message and receiver stores before the server's
                // details are stored.
                if (!chatThreadAndMembersDetails.isNewThread()) {
                    new ChatThreadDataService().deleteChatThreadData(roleTypeResponse.getRequestedThreadId());
                    new ChatThreadMemberDataService().deleteFromChatThreadMemberData(roleTypeResponse.getRequestedThreadId());
                    new ChatMessageDataService().deleteFromChatMessage(roleTypeResponse.getRequestedThreadId());
                    new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(roleTypeResponse.getRequestedThreadId());
                }

                // Inserts only when no thread with the returned id exists yet, so a repeated
                // response adds no second row.
                if (!chatThreadDataService.checkThreadExistWithThreadId(chatThreadAndMembersDetails.getChatThreadId())) {
                    chatThreadDataService.insertChatThreadData(chatThreadAndMembersDetails);
                }

                String sentDate = roleTypeResponse.getAddSentMessageResponseModel().SentDate;
                // A UTC timestamp is cut or padded to three digits after the dot, dropping the "Z". For
                // example, "T10:15:30.1234567Z" becomes "T10:15:30.123".
                if (sentDate!=null && sentDate.contains("Z")) {
                    // With no fraction, "T10:15:30Z" becomes "T10:15:30." and then
                    // "T10:15:30.000". A short fraction such as "T10:15:30.5Z" is padded to
                    // "T10:15:30.500". A null date or one without "Z" passes through unchanged.
                    String baseDate = sentDate.substring(0, sentDate.indexOf("Z"));
                    if (!baseDate.contains(".")) baseDate = baseDate + ".";
                    sentDate = (baseDate + "000").substring(0, (baseDate.indexOf(".") + 4));
                }
                String messageId = roleTypeResponse.getAddSentMessageResponseModel().MessageId;

                // When HasNTPDate is false, the message takes the server's sentDate along with
                // SUCCESS, and the receivers and thread cache are updated with the same date. When
                // it is true, only the status changes.
                if (!roleTypeResponse.getAddSentMessageResponseModel().HasNTPDate) {
                    new ChatMessageData().updateChatMessage(sentDate, messageId, ChatMessageStatus.SUCCESS);
                    new ChatMessageData().updateChatMessageReceiverAndChatThreadCache(sentDate, messageId, chatThreadAndMembersDetails.getChatThreadId());
                } else {
                    new ChatMessageData().updateChatMessageStatus(messageId, ChatMessageStatus.SUCCESS);
                }

            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "FavoriteActivity: onSuccess: ChatThreadsAndSendMessage: Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    @Override
    public void onFailure(final String requestName, final Object response) {
        // All failure handling runs on the UI thread because it may show dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A response that is not an EwpException throws here, and the catch at the
                    // bottom only logs it.
                    final EwpException ewpException = (EwpException) response;
                    String errorMessage = new ReportingError(FavoriteActivity.this).checkResponse(ewpException);

                    if ("ChatThreadsAndSendMessage".equalsIgnoreCase(requestName)) {

                        // Removes the local rows for the thread id carried by the exception from
                        // the same four stores that the success path clears.
                        new ChatThreadDataService().deleteChatThreadData(ewpException.getChatThreadId());
                        new ChatThreadMemberDataService().deleteFromChatThreadMemberData(ewpException.getChatThreadId());
                        new ChatMessageDataService().deleteFromChatMessage(ewpException.getChatThreadId());
                        new ChatMessageReceiverDataService().deleteFromChatMessageReceiverData(ewpException.getChatThreadId());

                        /* Showing alert dialog for failure response */
                        Map<ErrorDataType, String> dataList = ewpException.dataList;
                        // Map keys are distinct, so at most one REFERENCE_DELETED key can match,
                        // and this dialog appears at most once. It also requires the error type to
                        // be INVALID_REFERENCE.
                        if (dataList != null && dataList.size() > 0) {
                            for (ErrorDataType errorDataType : dataList.keySet()) {
                                if (ewpException.errorType.toString().equalsIgnoreCase(ErrorType.INVALID_REFERENCE.toString()) && errorDataType.toString().equalsIgnoreCase(ErrorDataType.REFERENCE_DELETED.toString())) {
                                    SpannableString ssMsgErrorMessage = Utils.actionBarTitle(errorMessage);
                                    SpannableString ssTitle = Utils.actionBarTitle("");
                                    // Built on the context stored in ContextHelper, which onCreate
                                    // set to this activity.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ContextHelper.getContext());
                                    builder.setTitle(ssTitle);
                                    builder.setMessage(ssMsgErrorMessage).setCancelable(
                                            false).setPositiveButton(getResources().getString(R.string.CommonOK),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();

                                    // The positive button is fetched after show(), once the dialog
                                    // has built its buttons, so the font can be applied.
                                    final Button okButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                    okButton.setTypeface(EdApplication.HELVETICA_NEUE);
                                }
                            }
                        }
                    }

                    // This check runs for every request name, independent of the block above.
                    // Token errors and an empty message produce no alert; any other message is
                    // shown.
                    if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(errorMessage) && !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorMessage)) {
                        if (!errorMessage.equals(""))
                            Utils.alertDialog(FavoriteActivity.this, "", (Utils.actionBarTitle(errorMessage)).toString());
                    }
                } catch (Exception e) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "FavoriteActivity: onFailure: ChatThreadsAndSendMessage: Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if no other activity has replaced it since onCreate.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }
}
