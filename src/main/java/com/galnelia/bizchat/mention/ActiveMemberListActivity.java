/*
 * Shows the members active on one chat message, loaded either from a web service or from local
 * mention data. The "WsCalling" extra picks the source: only the value "1", in any case, selects
 * the web service. onCreate reads the extras, sets up the action bar and views, then starts one of
 * the two loads. The web result comes back through onSuccess or onFailure, and the local load runs
 * straight away. Both paths fill activeMemberEmployeeList and pass it to populateActiveUserList,
 * which binds a LikePostAdapter or shows the no-data text. Leaving by the home button or back
 * restores Notifier.observers and broadcasts "refreshPostList" before finishing.
 */
package com.galnelia.bizchat.mention;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.LikePostAdapter;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.model.EalierMessageModel;
import com.galnelia.bizchat.mentionbackend.data.MentionData;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.Tuple1;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ActiveMemberListActivity extends BaseAppCompatActivity implements  UpdateUICallback, RequestCallback {


    private ListView activelistView;
    private ArrayList<String> opTypeList = null;
    /**
     * Static, so it holds the wheel bound by the most recently created instance; the callbacks and
     * the list-filling runnable read it through this field.
     */
    public static ProgressWheel loading;
    private TextView tvNoDataMsg;
    LikePostAdapter activeMemberAdapter;
    List<BaseModel> activeMemberEmployeeList;
    Context mContext;
    /* Whether the list is fetched from the web service; false = read from local data */
    private boolean isWsCalling = false;
    /**
     * Message whose active members are listed; it becomes the platform's empty UUID string when
     * the extra is missing or empty.
     */
    String chatMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galnelia.bizchat.R.layout.activity_likepost);

        // Registers this screen as the app utilities' current activity before any other setup
        // runs.
        Utils.activity = this;

        chatMessageId = getIntent().getStringExtra("chatMessageId");
        // Compares the extra with "1" ignoring case, so "1" selects the web service and any other
        // value selects local data.
        isWsCalling=getIntent().getStringExtra("WsCalling").equalsIgnoreCase("1");

        mContext = ActiveMemberListActivity.this;
        if (TextUtils.isEmpty(chatMessageId)) {
            chatMessageId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
        }
        // The status bar backing view is tinted only on KitKat; on every other version it is
        // hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(com.galnelia.bizchat.R.id.statusBarBackground),
                    getResources().getColor(com.galnelia.bizchat.R.color.colorPrimaryDark), true);
        } else {
            findViewById(com.galnelia.bizchat.R.id.statusBarBackground).setVisibility(View.GONE);
        }

        // Sets the platform's context to this screen before any data or network call below uses
        // it.
        ContextHelper.setContext(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().
                getString(com.galnelia.bizchat.R.string.ChatMentionActiveAnd)));
        bindViews();

        if (isWsCalling) {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                loading.setVisibility(View.VISIBLE);
                // Passes this activity as the callback, so onSuccess or onFailure later hides the
                // spinner and fills the list.
                new SendMessage().getOnlineActiveMemberListForViewCurrentChat(chatMessageId, ActiveMemberListActivity.this);
            } else {
                // Offline: hides the spinner and the list and shows the no-data text, which
                // bindViews set to the offline message, together with an alert.
                loading.setVisibility(View.GONE);
                activelistView.setVisibility(View.GONE);
                tvNoDataMsg.setVisibility(View.VISIBLE);
                Utils.alertDialog(this, "",
                        getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        } else {
            // The local load runs synchronously here and hides the spinner itself through
            // populateActiveUserList.
            loading.setVisibility(View.VISIBLE);
            getActiveMemberList();
        }
    }


    /**
     * Must run before the branches in onCreate, which touch loading, activelistView and
     * tvNoDataMsg.
     */
    private void bindViews() {
        activelistView = (ListView) findViewById(R.id.list);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        tvNoDataMsg.setText(getResources().getText(R.string.ChatMentionOfflineMob));
        loading = (ProgressWheel) findViewById(R.id.loading);
    }

    /**
     * Reads the active members from local mention data. On EwpException the stack trace is printed
     * and the list keeps its previous value, which may be null, so the no-data text appears.
     */
    private void getActiveMemberList() {
        try {
            activeMemberEmployeeList = new MentionData().getActiveMemberEmployeeList(chatMessageId);
        } catch (EwpException e) {
            e.printStackTrace();
        }
        populateActiveUserList();
    }

    /**
     * Runs on the UI thread so it can be called from the request callbacks as well as from
     * onCreate.
     */
    private void populateActiveUserList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list hides the ListView and shows the no-data text instead of
                // setting an adapter.
                if (activeMemberEmployeeList != null && activeMemberEmployeeList.size() > 0) {
                    activeMemberAdapter = new LikePostAdapter(ActiveMemberListActivity.this, activeMemberEmployeeList);
                    activelistView.setAdapter(activeMemberAdapter);
                } else {
                    activelistView.setVisibility(View.GONE);
                    tvNoDataMsg.setVisibility(View.VISIBLE);
                }
                // The wheel is hidden only when it reports that it is spinning.
                if (loading != null && loading.isSpinning()) {
                    loading.setVisibility(View.GONE);
                }

            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button takes the same steps as onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            // Replaces the observers with a shallow copy of previousObservers, so later changes to
            // one list do not show up in the other.
            Notifier.observers = (ArrayList) Notifier.previousObservers.clone();
            sendBroadcast(new Intent("refreshPostList").putExtra("FROM", "ADAPTER"));

            finish();
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Notifier.observers = (ArrayList) Notifier.previousObservers.clone();
        sendBroadcast(new Intent("refreshPostList").putExtra("FROM", "ADAPTER"));
        finish();
    }

    /**
     * Any notification reloads the list from local data; the data passed in is ignored.
     */
    @Override
    public void updateUI(Object data) {
        getActiveMemberList();
    }

    @Override
    public void updateProgress(String s, String s1, int i) {

    }

    /**
     * Parses o.toString() as a JSON array of ActiveMentionResponseModel and maps each entry to a
     * BaseModel. The user id becomes the entity id, the first and last names become name and
     * name2, and the thumbnail and file name come from the local employee directory. Any
     * exception, such as bad JSON or a malformed id, is only logged, and the list is then not
     * redisplayed.
     */
    @Override
    public void onSuccess(String s, Object o) {
        try {
            // Posted through the view so the spinner is hidden on the UI thread whatever thread
            // delivers this callback.
            loading.post(new Runnable() {
                @Override
                public void run() {
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                }
            });

            // Each response starts from a new empty list rather than adding to earlier results.
            activeMemberEmployeeList = new ArrayList<>();
            Type type = new TypeToken<List<EalierMessageModel.ActiveMentionResponseModel>>() {
            }.getType();

            List<EalierMessageModel.ActiveMentionResponseModel> alterMembersList = new Gson().fromJson(o.toString(), type);

            for (EalierMessageModel.ActiveMentionResponseModel alterMentionResponseModel : alterMembersList) {
                BaseModel mentionParticipant = new BaseModel();
                // UUID.fromString throws on a malformed id, and the catch below then drops the
                // whole response.
                mentionParticipant.setEntityId(UUID.fromString(alterMentionResponseModel.getMemberUserId()));
                mentionParticipant.setName(alterMentionResponseModel.getMemberFirstName());
                mentionParticipant.setName2(alterMentionResponseModel.getMemberLastName());
                Tuple1.Tuple3<String, String, String, String> nameThumbnailTuple = new EmployeeData().getEmployeeNameAndThumbnail(alterMentionResponseModel.getMemberUserId().toString());
                // The third tuple value is used as the thumbnail UUID only when it is non-empty;
                // the fourth is always stored as the file name.
                if (!TextUtils.isEmpty(nameThumbnailTuple.getT3())) {
                    mentionParticipant.setThumbnailId(UUID.fromString(nameThumbnailTuple.getT3()));
                }
                mentionParticipant.setFileName(nameThumbnailTuple.getT4());
                activeMemberEmployeeList.add(mentionParticipant);
            }

            populateActiveUserList();
            Log.i("*******", alterMembersList.toString());
        } catch (Exception e) {
            Log.i("*******", e.toString());
        }

    }

    /**
     * Clears Utils.ScreenName and hides the spinner. For an EwpException, ReportingError turns it
     * into a message that is shown in an alert unless it is one of the two token errors or empty.
     * Any other failure object only hides the spinner.
     */
    @Override
    public void onFailure(String s, Object o) {
        Utils.ScreenName = "";
        loading.post(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
        if (o instanceof EwpException) {
            EwpException ex = (EwpException) o;
            final String finalStrMessage = new ReportingError(mContext).checkResponse(ex);
            // The two invalid-token results show no dialog at all.
            if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage)
                    || "INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)){
            } else {
                ActiveMemberListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {

                            Utils.alertDialog(mContext, "",
                                    Utils.actionBarTitle(finalStrMessage).toString());
                        }

                    }
                });
            }
        }
    }
}
