/*
 * Shows the whole directory as one flat list beside a letter column, fed by a DataLoader with no
 * grouping. onCreateView builds the list and its adapter, with checkboxes hidden. It ties the
 * letter track to QuickScroll, registers a receiver for "refreshAllEmployees", then starts the
 * loader; onLoadFinished hands the loaded rows to the adapter. The receiver raises isNotifyAdapter
 * and restarts that loader. The menu offers global search and a chooser that swaps in a
 * MoreFragment grouping or opens the favorites. A row tap opens ProfileActivity with the employee
 * id.
 */
package com.galnelia.bizchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.FavoriteActivity;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectContactAdapter;
import com.galnelia.bizchat.dataloader.DataLoader;
import com.galnelia.bizchat.quickscroll.QuickScroll;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;

/**
 * The People tab: everyone in the directory by first letter, with the letter track beside the
 * list. A row opens the person's profile; the list reloads when a person changes.
 */
public class AllFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * The id that onCreateView, when it starts the loader, and the receiver, when it restarts it,
     * both use, so a restart replaces the same loader.
     */
    private static final int ALL_EMPLOYEES_LOADER = 101;
    /**
     * Set once the people data has changed, so the people lists of other screens redraw on
     * resume.
     */
    public static boolean isNotifyAdapter = false;
    private ListView listView;
    private ProgressWheel loading;
    private TextView noData;
    private SelectContactAdapter adapter;
    private RefreshReceiver refreshReceiver;

    /**
     * The letter column of the people lists: one cell per letter of Constants.ALPHABET, top to
     * bottom, along the right edge of a RelativeLayout.
     */
    public static View createAlphabetTrack(Context context, Typeface typeface) {
        // The track is a LinearLayout returned as a View, so callers that need its children may
        // cast it back, as onCreateView does.
        LinearLayout track = new LinearLayout(context);
        track.setOrientation(LinearLayout.VERTICAL);
        // The width wraps the widest letter and the height fills the parent. ALIGN_PARENT_END
        // takes effect only when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        track.setLayoutParams(params);
        for (String letter : Constants.ALPHABET) {
            TextView cell = new TextView(context);
            cell.setText(letter);
            cell.setTypeface(typeface);
            cell.setGravity(Gravity.CENTER);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.alphabet_track_letter));
            cell.setIncludeFontPadding(false);
            cell.setTextColor(context.getResources().getColor(R.color.parts_accent));
            // A height of zero with weight 1 gives each letter an equal share of the column. For
            // example, 20 letters in a 600px column get 30px each.
            cell.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
            track.addView(cell);
        }
        return track;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        loading = (ProgressWheel) view.findViewById(R.id.loading);
        noData = (TextView) view.findViewById(R.id.tvNoDataMsg);
        noData.setTypeface(EdApplication.HELVETICA_NEUE);
        // The contact picker's adapter is reused for browsing, so every row it builds has its
        // checkbox hidden.
        adapter = new SelectContactAdapter(getActivity(), "People") {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Rows without a checkbox view are returned unchanged.
                View checkBox = row.findViewById(R.id.select_Contact_checkbox);
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
                return row;
            }
        };
        // The cast holds because createAlphabetTrack builds a LinearLayout. QuickScroll gets the
        // list, the track and the adapter before the track is added to the root view.
        LinearLayout track = (LinearLayout) createAlphabetTrack(getActivity(), EdApplication.HELVETICA_NEUE);
        ((QuickScroll) view.findViewById(R.id.quickscroll)).init(-1, listView, track, adapter, 0);
        ((ViewGroup) view).addView(track);
        listView.setOnItemClickListener(this);
        refreshReceiver = new RefreshReceiver();
        // The receiver is registered on the activity, so onDestroyView must unregister it. Each
        // broadcast with this action reloads the list.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("refreshAllEmployees"));
        // initLoader reuses a loader that already has this id, so a recreated view gets the last
        // result instead of starting a fresh load.
        getLoaderManager().initLoader(ALL_EMPLOYEES_LOADER, null, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each view's receiver goes away with that
        // view.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only the more and people menus show.
        menu.clear();
        inflater.inflate(R.menu.menu_more, menu);
        inflater.inflate(R.menu.menu_people, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens global search narrowed to the employee submodule.
        if (item.getItemId() == R.id.action_more_search) {
            Utils.openGlobalSearch(getActivity(), true, GlobalSearchSubModule.EMPLOYEE.getId());
            return true;
        }
        if (item.getItemId() == R.id.action_people_view) {
            chooseView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tab's chooser: the people by team, department, location or status in MoreFragment,
     * opened as a link opens it, or the favorites.
     */
    private void chooseView() {
        final HomeActivity home = (HomeActivity) getActivity();
        // types has one entry fewer than titles. Indices 0 to 2 are team, department and location,
        // index 3 is the empty string for status, and index 4 is favorites.
        final String[] types = {Constants.SHOW_TEAM, Constants.SHOW_BY_DEPARTMENT, Constants.SHOW_BY_LOCATION, ""};
        String[] titles = {getString(R.string.EDMoreByTeamsMob), getString(R.string.EDMoreByDepartmentMob),
                getString(R.string.EDMoreByLocationMob), getString(R.string.people_by_status), getString(R.string.EDFavoritesHeading)};
        new AlertDialog.Builder(home).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the favorites title has no entry in types. For example, which 4 equals
                // types.length and opens FavoriteActivity.
                if (which == types.length) {
                    home.startActivity(new Intent(home, FavoriteActivity.class));
                    return;
                }
                // The MoreFragment built for the picked type replaces this tab under the People
                // title.
                MoreFragment more = HomeActivity.peopleBy(types[which]);
                home.replaceFragment(more, home.getString(R.string.PFPeople));
                // Only the status entry has an empty type. For example, which 3 gives "", and the
                // status sort is applied after the swap.
                if (types[which].isEmpty()) {
                    // No link type opens the status view; it opens once the fragment's view is up.
                    home.getSupportFragmentManager().executePendingTransactions();
                    more.sortByStatusClick();
                }
            }
        }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only ParentAdapter.Item rows carry an employee. A tap on any other row does nothing.
        Object row = parent.getItemAtPosition(position);
        if (row instanceof ParentAdapter.Item) {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            // The profile receives the employee id as a string under "employeeData".
            intent.putExtra("employeeData", ((ParentAdapter.Item) row).employeeQuickView.getEmployeeId().toString());
            startActivity(intent);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // GroupBy.NONE asks for one list without groups. The other arguments are passed empty or
        // null.
        return new DataLoader(getActivity(), GroupBy.NONE, "", "", null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The wheel is hidden on every result, including the ones that return early below.
        loading.setVisibility(View.GONE);
        DataLoader dataLoader = (DataLoader) loader;
        // A null cursor or null rows leaves the list and the empty message as they were.
        if (data == null || dataLoader.getRows() == null) {
            return;
        }
        adapter.setRows(dataLoader.getRows());
        // Setting the adapter again makes the list rebind from its first row with the new rows.
        listView.setAdapter(adapter);
        // The message shows only when the load returned an empty list of rows.
        noData.setVisibility(dataLoader.getRows().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * A changed person reloads the list; the other people lists learn of it through
     * isNotifyAdapter.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is raised before the restart, so other screens see the change even before
            // this list has reloaded.
            isNotifyAdapter = true;
            // restartLoader drops the current load and starts a new one that reports to this
            // fragment.
            getLoaderManager().restartLoader(ALL_EMPLOYEES_LOADER, null, AllFragment.this);
        }
    }
}
