/*
 * Shows the current user's chat mentions in the starred-chat layout and keeps the list current
 * from three triggers: a broadcast receiver registered with the host activity while the view
 * exists, a Notifier database observer registered each time the fragment is shown, and updateUI,
 * which that observer calls. All three end in loadMentions, which reads MentionData on a new
 * thread and replaces the adapter's data on the UI thread. The view fields set in onCreateView
 * must exist before any load runs, because loadMentions touches the wheel straight away.
 */
package com.galnelia.bizchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.MentionItemsAdapter;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.mentionbackend.data.MentionData;
import com.galnelia.bizchat.mentionbackend.entities.MentionModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.SyncTriggerType;
import com.galnelia.bizchat.view.ProgressWheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat messages that mention the user, newest first. It reloads when a mention arrives
 * ("CALL_STAR_MESSAGE") or a sync changes the chat tables.
 */
public class MentionsFragment extends BaseFragment implements IShowedFragment, UpdateUICallback {

    private ListView listView;
    private TextView noData;
    private ProgressWheel loading;
    private MentionItemsAdapter adapter;
    /**
     * Ignores the intent's contents: any broadcast that matches the filter registered in
     * onCreateView triggers a full reload.
     */
    private final BroadcastReceiver mentionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMentions();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_starred_chat, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        noData = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noData.setTypeface(EdApplication.HELVETICA_NEUE);
        noData.setText(R.string.ChatNoMentions);
        // Starts empty; rows arrive only through loadMentions, which replaces the whole data set.
        adapter = new MentionItemsAdapter(getActivity(), this, new ArrayList<MentionModel>());
        listView.setAdapter(adapter);
        // Registered on the activity rather than on the fragment, so it keeps firing until
        // onDestroyView unregisters it.
        getActivity().registerReceiver(mentionReceiver, new IntentFilter("CALL_STAR_MESSAGE"));
        // Called only after the views and adapter are set, because the load it starts shows the
        // wheel at once.
        onShowedFragment();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without it the receiver would outlive the
        // views it reloads.
        getActivity().unregisterReceiver(mentionReceiver);
        super.onDestroyView();
    }

    @Override
    public void onShowedFragment() {
        try {
            // Watches inserts, deletes and updates on the three chat tables under the POST sync
            // trigger; changes come back through updateUI.
            Notifier.register(new DatabaseObserverInfo(this, new ArrayList<String>(Arrays.asList("ChatMessage", "ChatThread", "PFThumbnail")),
                    new ArrayList<String>(Arrays.asList("insert", "delete", "update")), false, getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            // A failed registration is only logged, so the load below still runs, and the list
            // then refreshes only on broadcasts.
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "MentionsFragment: onShowedFragment: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        loadMentions();
    }

    @Override
    public void updateUI(Object data) {
        // The payload is ignored; every notification reloads the full list.
        loadMentions();
    }

    // Reads the mentions off the main thread and binds them on it.
    private void loadMentions() {
        loading.setVisibility(View.VISIBLE);
        // Each call starts its own thread, so overlapping reloads are bound in whichever order
        // they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MentionModel> mentions;
                try {
                    mentions = new MentionData().getAllChatMentionModel();
                } catch (EwpException e) {
                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "MentionsFragment: loadMentions: Exception: " + EwpException.toString(e.getStackTrace()));
                    // A failed read falls back to an empty list, so the wheel hides and the
                    // no-mentions text replaces any earlier rows.
                    mentions = new ArrayList<>();
                }
                // A final copy, so the UI-thread runnable can capture the result.
                final List<MentionModel> loaded = mentions;
                // When the fragment is no longer attached, the result is dropped and nothing is
                // bound.
                if (activity != null && isAdded()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            adapter.setData(loaded);
                            adapter.notifyDataSetChanged();
                            // The empty-state text follows the list size: 0 mentions shows it, 3
                            // mentions hide it.
                            noData.setVisibility(loaded.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }
        }).start();
    }
}
