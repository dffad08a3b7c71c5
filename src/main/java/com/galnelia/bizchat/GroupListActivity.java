/*
 * Lists the locally stored employee groups, with names starting with a letter ahead of the rest,
 * and lets the user toggle groups by tapping them. Ids passed in selectedTeamIdList go only to
 * TeamListAdapter, while the toggled groups are gathered separately in parcelTeamsList, which
 * starts empty. Choosing the done menu item returns that list under SelectedTeams with result code
 * 4, and the home button closes the screen without setting a result.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.TeamListAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeGroup;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GroupListActivity extends BaseAppCompatActivity{
    private LinearLayout panelView;
    private TextView noDataText;
    private TeamListAdapter adapter;
    public ArrayList<EmployeeGroup> parcelTeamsList = null;
    private ArrayList<EmployeeGroup> teamList = null;
    private List<String> selectedTeamsList = null;
    private ListView lvMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHelper.setContext(this);

        setContentView(R.layout.activity_teams_list);
        Utils.activity = this;

        int currentapiVersion = Build.VERSION.SDK_INT;
        // The status bar background view is coloured only on KitKat; on every other version it is
        // hidden.
        if (currentapiVersion == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(GroupListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarTitleLayout = LayoutInflater.from(this).inflate(R.layout.abs_title_layout, null);
        TextView actionBarTitle = (TextView) actionBarTitleLayout.findViewById(R.id.abs_title);
        actionBarTitle.setGravity(Gravity.CENTER);
        panelView = (LinearLayout) findViewById(R.id.panel_view);

        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        actionBarTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        actionBarTitle.setText(getResources().getString(R.string.EDEmployeeTeams));
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        getSupportActionBar().setCustomView(actionBarTitleLayout, lp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(getIntent() != null) {
            // selectedTeamsList stays null when the extra is absent and is handed to the adapter
            // as is.
            selectedTeamsList = getIntent().getStringArrayListExtra("selectedTeamIdList");
        }
        lvMain = (ListView) findViewById(R.id.list);

        teamList = new ArrayList<EmployeeGroup>();
        parcelTeamsList = new ArrayList<EmployeeGroup>();

        // Runs after lvMain, panelView and noDataText are found, because it sets the adapter and
        // switches those views.
        fillTeamsData();

        // Toggle the tapped team in the result list
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A group tapped twice is removed again, so the result holds only groups tapped an
                // odd number of times; contains and remove rely on EmployeeGroup's equality.
                EmployeeGroup teamItem = teamList.get(position);
                if(parcelTeamsList.contains(teamItem))
                    parcelTeamsList.remove(teamItem);
                else
                    parcelTeamsList.add(teamItem);
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_teams_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_team_done:
                Intent intent = new Intent();
                intent.putExtra("SelectedTeams", parcelTeamsList);
                setResult(4, intent);
                finish();

                break;
            // Home only finishes, so without a tap on done the caller receives RESULT_CANCELED and
            // no extra.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fillTeamsData() {

        try {
            EmployeeGroupDataService groupDataService = new EmployeeGroupDataService();
            List employeeGroupList = groupDataService.getList();
            Pattern nsPattern = Pattern.compile("[0-9]{1,}");
            Pattern spl = Pattern.compile("[^\\w]{1,}");
            Pattern alph = Pattern.compile("[A-Z,a-z]{1,}");

            // Groups starting with a letter come first, all others are appended after them
            List<EmployeeGroup> notAlphaList = new ArrayList<EmployeeGroup>();
            if (employeeGroupList != null && !employeeGroupList.isEmpty()) {
                for (int i = 0; i < employeeGroupList.size(); i++) {
                    EmployeeGroup chatThreadForContactList;
                    chatThreadForContactList = (EmployeeGroup) employeeGroupList.get(i);

                    // Only the first character of each name is tested, and an empty or null name
                    // leaves r empty.
                    String r = "";
                    if (chatThreadForContactList.getName() != null && chatThreadForContactList.getName().length() > 0) {
                        r = String.valueOf(chatThreadForContactList.getName().charAt(0));
                    }

                    // For example, the names Beta, 2nd, _x and an empty name become Beta, 2nd, _x,
                    // empty. A digit, a non-word character (which includes letters outside A-Z),
                    // an underscore (a word character that is neither a digit nor a letter) and an
                    // empty string all go to notAlphaList. Each half keeps the service's order.
                    if (nsPattern.matcher(r).matches() || spl.matcher(r).matches()) {
                        notAlphaList.add(chatThreadForContactList);
                    } else if (alph.matcher(r).matches()) {
                        teamList.add(chatThreadForContactList);
                    } else {
                        notAlphaList.add(chatThreadForContactList);
                    }
                }

                // Appending after the loop puts every non-letter name after all letter names,
                // without any alphabetical sort.
                teamList.addAll(notAlphaList);
            }

            setAdapter(teamList);
        } catch (EwpException e) {
            e.printStackTrace();
        }

        // An empty list hides the panel and shows the no-data text; otherwise the panel is shown
        // and the text hidden.
        if (teamList != null && teamList.isEmpty()) {
            panelView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);

        } else {
            panelView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }

    }

    private void setAdapter(List<EmployeeGroup> teamList) {

        // The adapter receives the ordered groups together with the incoming id list, which may be
        // null.
        adapter = new TeamListAdapter(GroupListActivity.this, teamList, selectedTeamsList);
        lvMain.setAdapter(adapter);

    }

}
