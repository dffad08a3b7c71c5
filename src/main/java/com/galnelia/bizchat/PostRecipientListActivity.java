/*
 * Shows who received one post, found by the post id in the launching intent, and lets the user
 * open each receiver's profile or group page. onCreate reads that id, binds the views and builds
 * the table and operation lists. onResume reloads the list and registers with Notifier, passing
 * this activity as the UpdateUICallback, so that database changes on those tables lead to updateUI
 * and a fresh load. getRecipientsList fetches the receiver models and then, on the UI thread,
 * either hands them to the existing adapter or creates one, and switches between the list and a
 * message. The nested adapter draws each receiver's names and thumbnail and picks a target screen
 * by receiver type.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevio.employeedirectory.ActivityStream.PostMessageReceiverModel;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ReceiverType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PostRecipientListActivity extends BaseAppCompatActivity implements UpdateUICallback {


    private ListView recipientListView;
    private TextView tvNoDataMsg;

    RecipientPostAdapter recipientPostAdapter;
    List<PostMessageReceiverModel> recipientEmployeeListModelList;

    /**
     * Stays at this default unless the intent carries a non-empty "postMsgId" extra, and
     * getRecipientsList queries with whatever value it holds.
     */
    UUID postMsgId = Utils.emptyUUID();

    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likepost);

        // Stores this activity in a static field of the app's Utils, so it stays set until another
        // screen assigns that field.
        com.galnelia.bizchat.utils.Utils.activity = this;

        // Only on KitKat is the statusBarBackground view tinted with colorPrimaryDark; on every
        // other version that view is hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            com.galnelia.bizchat.utils.Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        // A missing or empty extra keeps the default id, while a non-empty string that is not in
        // UUID form makes UUID.fromString throw IllegalArgumentException.
        String postReceiverId = getIntent().getStringExtra("postMsgId");
        if (!TextUtils.isEmpty(postReceiverId))
            postMsgId = UUID.fromString(postReceiverId);

        ContextHelper.setContext(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamRecipientsTitle)));

        bindViews();

        // These four table names and three operation types become the filter of the
        // DatabaseObserverInfo built in onResume, so they must exist before the first onResume.
        tableNameList = new ArrayList<>();
        tableNameList.add("edemployee");
        tableNameList.add("pfthumbnail");
        tableNameList.add("aspostmessage");
        tableNameList.add("aslikepostmessage");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        // Starts as an empty list so the field is not null before the first load replaces it.
        recipientEmployeeListModelList = new ArrayList<>();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reloads on every resume, so the list is current again after returning from a profile or
        // group screen.
        getRecipientsList();

        try {
            // Any exception while building or registering the observer is only printed, and the
            // list loaded just above stays on screen.
            DatabaseObserverInfo observerInfo = new DatabaseObserverInfo(this, tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST);
            Notifier.register(observerInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void bindViews() {

        recipientListView = (ListView) findViewById(R.id.list);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        // Clears the message until the first load decides between the error text and the
        // no-receivers text.
        tvNoDataMsg.setText("");

    }

    /**
     * Reads the receivers and posts all view changes through runOnUiThread, so it may be called
     * off the UI thread, as updateUI may be; on the UI thread the runnable runs at once.
     */
    private void getRecipientsList() {

        PostMessageReceiverModel postMessageReceiverModel = new PostMessageReceiverModel();

        try {
            // On EwpException the views keep the previous load; a failed first load shows the error text.
            recipientEmployeeListModelList = postMessageReceiverModel.getReceiverModelList(postMsgId);
        } catch (EwpException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only shows the error when no adapter exists yet, meaning nothing has loaded
                    // before.
                    if (null == recipientPostAdapter) {
                        recipientListView.setVisibility(View.GONE);
                        tvNoDataMsg.setVisibility(View.VISIBLE);
                        tvNoDataMsg.setText(getString(R.string.CommonGeneralError));
                    }
                }
            });
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Later loads pass the new list to the existing adapter and redraw it; the first
                // load creates the adapter and attaches it to the list view.
                if (null != recipientPostAdapter) {
                    recipientPostAdapter.setData(recipientEmployeeListModelList);
                    recipientPostAdapter.notifyDataSetChanged();
                } else {
                    recipientPostAdapter = new RecipientPostAdapter(PostRecipientListActivity.this, recipientEmployeeListModelList);
                    recipientListView.setAdapter(recipientPostAdapter);
                }

                // A null or empty result, for example zero receivers, hides the list and shows the
                // PFEntityDeletedByOtherUser text instead.
                if (recipientEmployeeListModelList != null && recipientEmployeeListModelList.size() > 0) {
                    recipientListView.setVisibility(View.VISIBLE);
                    tvNoDataMsg.setVisibility(View.GONE);
                } else {
                    recipientListView.setVisibility(View.GONE);
                    tvNoDataMsg.setVisibility(View.VISIBLE);
                    tvNoDataMsg.setText(getString(R.string.PFEntityDeletedByOtherUser));
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button goes through onBackPressed so it also sends the refresh broadcast; true is
        // returned for every item, so each menu event counts as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;

    }

    @Override
    public void onBackPressed() {

        // Sends a broadcast with action "refreshPostList" and extra FROM set to "ADAPTER" before
        // the screen closes.
        Intent intent = new Intent("refreshPostList").putExtra("FROM", "ADAPTER");
        sendBroadcast(intent);

        finish();

        super.onBackPressed();

    }

    @Override
    public void updateUI(Object object) {
        // Each observer notification triggers a full reload through the same path as onResume.
        getRecipientsList();
    }


    /**
     * Adapter over the receiver list; the list is the one the activity passes in or later hands
     * over through setData, and getCount reads its size, so the list must not be null.
     */
    public class RecipientPostAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<PostMessageReceiverModel> modelList;
        PostMessageReceiverModel modelListItem;
        private Context ctx;

        public RecipientPostAdapter(Context ctx, List<PostMessageReceiverModel> modelList) {

            this.ctx = ctx;
            this.layoutInflater = LayoutInflater.from(ctx);
            this.modelList = modelList;

        }

        public void setData(List<PostMessageReceiverModel> modelList) {
            this.modelList = modelList;
        }

        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Inflates and finds the child views only for a new row; a recycled row gets its
            // cached ViewHolder back from the tag.
            if (null == convertView) {

                convertView = layoutInflater.inflate(R.layout.activity_likeitem_adapter, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.tvFirstName = (TextView) convertView.findViewById(R.id.first_name);
                viewHolder.tvFirstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

                viewHolder.tvLastName = (TextView) convertView.findViewById(R.id.last_name);
                viewHolder.tvLastName.setTypeface(EdApplication.HELVETICA_NEUE);

                viewHolder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
                viewHolder.imageFrameLayout = (FrameLayout) convertView.findViewById(R.id.id_image_frame_layout);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The current item is kept in a field that each getView call overwrites.
            modelListItem = modelList.get(position);

            String firstName = modelListItem.getName();
            String lastName = modelListItem.getName2();

            viewHolder.tvFirstName.setText(firstName);
            viewHolder.tvLastName.setText(lastName);

            // Any receiver type other than department, team or location keeps "AllEmployee"; for
            // the three group types the names are blanked only for the thumbnail call, since the
            // text views already got the real names above.
            String entityType = "AllEmployee";
            if (ReceiverType.DEPARTMENT.getId() == modelListItem.getReceiverType().getId()) {
                entityType = "Department";
                firstName = "";
                lastName = "";
            } else if (ReceiverType.TEAM.getId() == modelListItem.getReceiverType().getId()) {
                entityType = "Team";
                firstName = "";
                lastName = "";
            } else if (ReceiverType.LOCATION.getId() == modelListItem.getReceiverType().getId()) {
                entityType = "Location";
                firstName = "";
                lastName = "";
            }

            com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(ctx, firstName, lastName, modelListItem.getThumbnailId().toString(), modelListItem.getFileName(), viewHolder.mCurrentProfileView, entityType);

            // The row's model goes into the frame's tag, so the click handler reads the item
            // currently bound to this recycled view rather than one captured earlier.
            viewHolder.imageFrameLayout.setTag(modelListItem);

            viewHolder.imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PostMessageReceiverModel receiverModel = (PostMessageReceiverModel) view.getTag();

                    // Team, location and department open GroupInfoActivityNew with the matching
                    // "type" and the receiver id under "teamName"; every other type opens
                    // ProfileActivity with the receiver id under "employeeData".
                    if (receiverModel.getReceiverType().getId() == ReceiverType.TEAM.getId() || receiverModel.getReceiverType().getId() == ReceiverType.LOCATION.getId() || receiverModel.getReceiverType().getId() == ReceiverType.DEPARTMENT.getId()) {

                        Intent tmIntent = new Intent(ctx, GroupInfoActivityNew.class);
                        tmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        if (receiverModel.getReceiverType().getId() == ReceiverType.TEAM.getId())
                            tmIntent.putExtra("type", "Team");
                        else if (receiverModel.getReceiverType().getId() == ReceiverType.LOCATION.getId())
                            tmIntent.putExtra("type", "Location");
                        else
                            tmIntent.putExtra("type", "Department");

                        tmIntent.putExtra("teamName", receiverModel.getReceiverId().toString());
                        ctx.startActivity(tmIntent);

                    } else {

                        Intent user = new Intent(ctx, ProfileActivity.class);
                        user.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        user.putExtra("type", "refreshAllEmployees");
                        user.putExtra("employeeData", receiverModel.getReceiverId().toString());
                        ctx.startActivity(user);

                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's child views so that getView can skip findViewById for recycled rows.
     */
    public class ViewHolder {

        public BezelImageView mCurrentProfileView;
        public TextView tvFirstName;
        public TextView tvLastName;
        public FrameLayout imageFrameLayout;

    }

}
