/*
 * Shows the pending invitations read from the local InvitedEmployeeData store and lets the user
 * resend, cancel or delete each one, or open the AddEmployees screen. onCreateView binds the
 * views, builds the adapter from the first query and creates the EDServices object that the item
 * handlers use to send requests, with this fragment as the RequestCallback. Cancel and delete go
 * through a confirmation dialog first, and resend does not. Replies arrive in onSuccess or
 * onFailure, which update the local store where needed, hide the shared progress wheel on the UI
 * thread and reload the list through notifyList. Adapter positions index inviteEmployeeList, so
 * that list must match what the adapter shows.
 */
package com.galnelia.bizchat.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.AddEmployees;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ManageInvitesAdapter;
import com.galnelia.bizchat.listeners.FragmentBackPressedListener;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.employeedirectory.employee.InvitedEmployee;
import com.pelnevio.employeedirectory.employee.InvitedEmployeeData;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingInviteeFragment extends BaseFragment implements FragmentBackPressedListener, IShowedFragment,
        RequestCallback, View.OnClickListener, ManageInvitesAdapter.InviteItemListner {
    /**
     * Request code for launching AddEmployees; onActivityResult reloads the list whatever code
     * comes back.
     */
    private final int REQUESTCODE = 878;
    private ListView lvMngInvites;
    ImageButton imgbtnAdd;
    /**
     * Static, so every instance of this class shares it; bindViews overwrites it, and
     * onDestroyView clears it only while it still points at this instance's view.
     */
    public static ProgressWheel loading;
    TextView tvNo_data_text;
    private View view;
    /**
     * Result of the latest query; adapter positions index into it, and setNoPendingItemmsg reads
     * it to choose between the list and the empty text.
     */
    List<InvitedEmployee> inviteEmployeeList;
    InvitedEmployeeData invitedEmployeeData;
    private ManageInvitesAdapter manageInvitesAdapter ;
    EDServices edServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.activity_manage_invites, container, false);
        bindViews();
        // The data object must exist before fillInvitiesData queries it.
        invitedEmployeeData = new InvitedEmployeeData();
        fillInvitiesData();
        // Set before the view is returned, so it exists by the time any list or button handler can
        // run.
        edServices = new EDServices();
        return view;
    }

    /**
     * Called when this fragment becomes the visible one, so invitations changed elsewhere appear.
     */
    public void onShowedFragment() {
        notifyList();
    }

    @Override
    public void onFragmentBackPressed() {

    }

    public void updateProgress(String phase, String message, int step) {

    }

    @Override
    public void onSuccess(String method, Object result) {
        // An "EMPLOYEE" or "EMPLOYEE_Cancel" reply is a JSON array of sync transactions merged
        // into the local database, and an "EMPLOYEE_Delete" reply is an object whose Id names the
        // local row to remove. Any other method name goes straight to the UI refresh.
        if(method.equalsIgnoreCase("EMPLOYEE")) {
            try {
                String str = (String)result;
                List<SyncTransaction> resultSet = SyncTransaction.parseJson(new JSONArray(str));
                SyncService syncService = new SyncService();
                syncService.syncOnlineOpsResultWithLocal(resultSet);

            } catch (EwpException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(method.equalsIgnoreCase("EMPLOYEE_Cancel")) {
            try {
                String str = (String)result;
                List<SyncTransaction> resultSet = SyncTransaction.parseJson(new JSONArray(str));
                SyncService syncService = new SyncService();
                syncService.syncOnlineOpsResultWithLocal(resultSet);

            } catch (EwpException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(method.equalsIgnoreCase("EMPLOYEE_Delete")) {

            JSONObject jsonObject;
            String str = (String)result;
            try {
                jsonObject = new JSONObject(str);
                // getString throws JSONException when Id is absent; that is caught below, the
                // local row stays, and the refresh still runs.
                String id = jsonObject.getString("Id");
                if(!TextUtils.isEmpty(id)){
                    invitedEmployeeData.deleteStatement(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The reply may come off the UI thread or after the fragment has detached; with no
        // activity, neither the wheel nor the list is touched.
        if(getActivity() != null)
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loading is null once a view has been destroyed.
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                notifyList();
            }
        });
    }

    @Override
    public void onFailure(String method, Object error) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loading != null) {
                                                    loading.setVisibility(View.GONE);
                                                }
                                            }
                                        }
            );

            // Only EwpException errors produce a message: ReportingError turns them into text, and
            // an empty string means no dialog. Other error types only hide the wheel.
            if (error instanceof EwpException) {
                EwpException e = (EwpException) error;
                ReportingError errorHandler = new ReportingError(getActivity());
                final String finalStrMessage = errorHandler.checkResponse(e);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {
                            Utils.alertDialog(getActivity(), "", Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
    }

    private void bindViews() {
        lvMngInvites = (ListView) view.findViewById(R.id.lvMngInvites);
        imgbtnAdd = (ImageButton) view.findViewById(R.id.imgbtnAdd);
        imgbtnAdd.setOnClickListener(this);
        tvNo_data_text = (TextView) view.findViewById(R.id.tvNo_data_text);
        tvNo_data_text.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
    }

    @Override
    public void onDestroyView() {
        // Because loading is static, another instance may have rebound it; the reference
        // comparison releases only this fragment's own wheel and leaves the other instance its
        // spinner.
        if (view != null && loading == view.findViewById(R.id.loading)) {
            loading = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, including a cancel or a different request code, triggers a reload
        // from the store.
        notifyList();
    }

    private void notifyList() {
        // If the first query threw and left no adapter, a later reload retries the whole setup
        // instead of handing data to a missing adapter.
        if (manageInvitesAdapter == null) {
            fillInvitiesData();
            return;
        }
        try {
            // The store is queried on the calling thread; only notifyDataSetChanged and the
            // visibility toggle are posted to the UI thread.
            inviteEmployeeList = invitedEmployeeData.getInvitesList();
            manageInvitesAdapter.setData(inviteEmployeeList);
            if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manageInvitesAdapter.notifyDataSetChanged();
                    setNoPendingItemmsg();
                }
            });
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter, with this fragment as its item listener; if the query throws
     * EwpException, the adapter stays null and the error is only logged, which leaves notifyList
     * to retry.
     */
    private void fillInvitiesData() {
        try {
            inviteEmployeeList = invitedEmployeeData.getInvitesList();
            manageInvitesAdapter = new ManageInvitesAdapter(this, this.getActivity(), inviteEmployeeList);
            lvMngInvites.setAdapter(manageInvitesAdapter);
            setNoPendingItemmsg();
        } catch (EwpException e) {
            Utils.log(getActivity(), "ManageInvitesActivity Exception-> " + e);
        }
    }

    private void setNoPendingItemmsg() {
        // A null list goes to the else branch and shows the ListView; only a non-null empty list
        // shows the message.
        if (inviteEmployeeList != null && inviteEmployeeList.isEmpty()) {
            lvMngInvites.setVisibility(View.GONE);
            tvNo_data_text.setVisibility(View.VISIBLE);
            String string = getString(R.string.PFManageInviteNoInvitesMob);
            // The "Add" word in the empty-list text opens the add-employees screen
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    startActivityForResult(new Intent(getActivity(), AddEmployees.class), REQUESTCODE);

                }
            };
            // For a message such as "Tap Add to invite" with Add being "Add", indexOf gives 4 and
            // both spans cover indexes 4 to 7; the message must contain the Add text.
            SpannableStringBuilder spanStr = new SpannableStringBuilder(string);
            // Both spans start at the first occurrence of the Add string and cover that word.
            spanStr.setSpan(clickableSpan, string.indexOf(getString(R.string.Add)), string.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(Color.rgb(0,160,145)), string.indexOf(getString(R.string.Add)), string.indexOf(getString(R.string.Add)) + getString(R.string.Add).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvNo_data_text.setText(spanStr);
            // Without LinkMovementMethod the ClickableSpan gets no taps, and the word would be
            // colored but inert.
            tvNo_data_text.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            lvMngInvites.setVisibility(View.VISIBLE);
            tvNo_data_text.setVisibility(View.GONE);
        }
    }
    /**
     * One dialog serves both cancel and delete. It cannot be dismissed by tapping outside or
     * pressing back, and only Yes acts, using the position captured when it opened.
     */
    public void confirmationAlertDialog(String title, final String strMessage, final int position) {

        final SpannableString message = Utils.actionBarTitle(strMessage);
        final SpannableString madilogtitle = Utils.actionBarTitle(title);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(madilogtitle);
        builder.setMessage(message).setCancelable(
                false).setPositiveButton(
                getResources().getString(R.string.CommonYes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        // The confirmation text tells whether to cancel or delete the invitation
                        if (strMessage.equalsIgnoreCase(getResources().getString(R.string.PFManageInviteCancelConfirmation))) {
                            cancelInvitation(position);

                        }  else {
                            deleteInvitation(position);
                        }

                    }
                });

        builder.setCancelable(false).setNegativeButton(
                getResources().getString(R.string.CommonNo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        // getButton returns the buttons only after show() has created the dialog views, so the
        // styling has to come after it.
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                getActivity().getResources().getColor(R.color.color_dark_red));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
                EdApplication.HELVETICA_NEUE);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
                EdApplication.HELVETICA_NEUE);

    }
    /**
     * Same request as delete but with the second flag true; its reply comes back as
     * "EMPLOYEE_Cancel" in onSuccess, or in onFailure. Without a network, only the alert is shown.
     * If anything throws, the wheel is hidden again and the error printed.
     */
    private void cancelInvitation(int position) {
        try {
            if(NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                loading.setVisibility(View.VISIBLE);
                edServices.reInviteEmployeeOrCancelInvitee(inviteEmployeeList.get(position).getEmailID(),inviteEmployeeList.get(position).getTenantId().toString(),false,true,false,this);
            } else {
                Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
            Log.d("Cancel", "Clicked");
        } catch (Exception e) {
            loading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    /**
     * Sets the third flag; the reply's Id removes the local row in onSuccess. Without a network,
     * only the alert is shown. If anything throws, the wheel is hidden again and the error
     * printed.
     */
    private void deleteInvitation(int position) {
        try {
            if(NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                loading.setVisibility(View.VISIBLE);
                edServices.reInviteEmployeeOrCancelInvitee(inviteEmployeeList.get(position).getEmailID(),inviteEmployeeList.get(position).getTenantId().toString(),false,false,true,this);
            } else {
                Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
            Log.d("Delete", "Clicked");
        } catch (Exception e) {
            loading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtnAdd:
                // Uses the same request code as the link in the empty text, so both routes end in
                // the reload in onActivityResult.
                startActivityForResult(new Intent(getActivity(), AddEmployees.class), REQUESTCODE);

               break;
        }
    }

    @Override
    public void onResendClicked(int position) {
        // Resend sets the first flag and, unlike cancel and delete, runs straight away with no
        // confirmation and no try/catch around the lookup.
        if(NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            loading.setVisibility(View.VISIBLE);
            edServices.reInviteEmployeeOrCancelInvitee(inviteEmployeeList.get(position).getEmailID(), inviteEmployeeList.get(position).getTenantId().toString(), true, false, false, this);
        } else {
            Utils.alertDialog(getActivity(), "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    @Override
    public void onCancelClicked(int position) {
        // The exact string passed here is what confirmationAlertDialog compares to choose
        // cancelInvitation, so the two must stay the same resource.
        confirmationAlertDialog("", getString(R.string.PFManageInviteCancelConfirmation),position);
    }

    @Override
    public void onDeleteClicked(int position) {
        // Any message other than the cancel confirmation leads to deleteInvitation once Yes is
        // tapped.
        confirmationAlertDialog("", getString(R.string.PFManageInviteDeleteConfirmation),position);
    }
}
