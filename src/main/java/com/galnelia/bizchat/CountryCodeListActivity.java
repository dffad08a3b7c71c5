/*
 * Shows a list of country codes, lets the user pick one, optionally narrows the list with a search
 * field, and returns the pick to the caller. onCreate reads any preselected code from the
 * "countryCode" extra, loads the full list, binds views in init and builds the adapter;
 * onPostCreate then attaches the text watcher that feeds typed text into the adapter's filter. A
 * row tap stores the item in selectedCountryCode and tells the adapter, and the done action or
 * done icon hands it back through menuDone. Search mode hides the action bar and shows the search
 * widget; back or the search back icon restores both.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.CountryCodeListAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.CheckableRelativeLayout;
import com.pelnevio.platform.commons.CountryCode;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.helper.EwpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodeListActivity extends BaseAppCompatActivity implements View.OnTouchListener{
    Context mContext;
    MenuItem menuEdit;

    private EditText mSearchView;
    private ImageView searchBackPress;
    private ImageView imgSearchDone;
    private LinearLayout searchWidgetLayout;

    private ListView lvMain;
    private TextView noDataText;
    private CountryCodeListAdapter countryCodeListAdapter;
    private FrameLayout selectContactFrameLayout;

    /**
     * Its double-tap listener is set to null in onTouch on every event on the search field other
     * than ACTION_UP.
     */
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    });
    /**
     * Full list loaded once in onCreate; the adapter is first built on it.
     */
    List<CountryCode> countryCodes = null;
    /**
     * Starts as the "countryCode" extra, which is null when the caller sent none, is replaced on
     * each row tap, and is what menuDone returns; while it is null, done closes the screen without
     * result data.
     */
    private CountryCode selectedCountryCode = null;
    /**
     * 8dp in pixels, set only on KitKat and used only in KitKat branches; on a screen with density
     * 2.0 it is 16 px, and elsewhere it stays 0.
     */
    int bottomMargin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countrycode_list);
        Utils.activity=this;
        // Only KitKat keeps the custom status bar background view; on other versions it is hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

            selectContactFrameLayout = (FrameLayout) findViewById(R.id.select_contact_frame_layout);
            bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            Utils.setStatusBarColor(CountryCodeListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        mContext=this;

        // Read before setAdapter runs, so the adapter receives the incoming selection.
        selectedCountryCode = (CountryCode) getIntent().getSerializableExtra("countryCode");
        ContextHelper.setContext(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFRegionSelectRegion)));

        countryCodes = CountryCode.getCountryCode();

        // Must run before the listeners below are attached, because they go on views that init
        // looks up.
        init();

        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the list's current adapter rather than from countryCodes, so
                // the tapped position maps to whatever list is on screen.
                selectedCountryCode = ((CountryCode) adapterView.getItemAtPosition(i));
                CheckableRelativeLayout crlContactList = new CheckableRelativeLayout(CountryCodeListActivity.this, android.R.attr.state_checked);
                crlContactList.addCheckedView(view);
                countryCodeListAdapter.setSelectedManager(selectedCountryCode);
            }
        });

        setAdapter(countryCodes, selectedCountryCode);

        searchBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBackPressed();
            }
        });
        imgSearchDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a downtime record exists, the done icon only shows the downtime dialog and
                // the screen stays open.
                if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                    Utils.downtimeDialog(mContext, null);
                } else {
                    menuDone();
                }
            }
        });
    }

    /**
     * Looks up every view the other methods use and starts with the search widget hidden, which is
     * the non-search state.
     */
    public void init() {
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
        mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));

        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        imgSearchDone = (ImageView) findViewById(R.id.img_Done);
        lvMain = (ListView) findViewById(R.id.list);
        noDataText = (TextView) findViewById(R.id.tvNoDataMsg);
        selectContactFrameLayout = (FrameLayout) findViewById(R.id.select_contact_frame_layout);
        noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Builds a new adapter each time instead of updating the old one, and stores it in
     * countryCodeListAdapter, which the text watcher filters through.
     */
    private void setAdapter(List<CountryCode> countryCodes, CountryCode selectedCountryCode) {
        countryCodeListAdapter = new CountryCodeListAdapter(this, countryCodes, selectedCountryCode);
        lvMain.setAdapter(countryCodeListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_country_code, menu);
        menuEdit = menu.findItem(R.id.add_contact_done);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled ids still reach the superclass call after the switch; only unknown ids return
        // from the default branch.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add_contact_done:
                if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                    Utils.downtimeDialog(mContext, null);
                } else {
                    menuDone();
                }
                break;
            case R.id.action_search:
                // On KitKat, search mode hides the action bar, so the list frame loses its margins
                // and the status bar color is applied again with false.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    selectContactFrameLayout.setLayoutParams(params);
                    Utils.setStatusBarColor(CountryCodeListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
                }
                // Clearing the text fires the watcher with an empty string, which filters with
                // empty text and removes the clear icon before the widget appears.
                mSearchView.setText("");
                searchIconPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {

        // A hidden action bar means search mode is on, so back leaves search instead of closing
        // the screen.
        if (!getSupportActionBar().isShowing()) {
            searchBackPressed();
        } else {
            finish();
        }
    }
    /**
     * Undoes searchIconPressed. On KitKat the list frame gets a top margin of action bar height
     * plus bottomMargin, for example 112 px plus 16 px giving 128 px. The emptied text also
     * reaches the watcher, so the list is filtered with empty text again.
     */
    private void searchBackPressed() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, Utils.getActionBarHeight(CountryCodeListActivity.this) + bottomMargin, 0, 0);
            selectContactFrameLayout.setLayoutParams(params);
        }
        noDataText.setVisibility(View.GONE);
        mSearchView.setText("");
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
        searchWidgetLayout.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(this, mSearchView);
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
        getSupportActionBar().show();
        countryCodeListAdapter.notifyDataSetChanged();
    }

    /**
     * Enters search mode; onBackPressed detects this mode by the hidden action bar.
     */
    private void searchIconPressed() {
        noDataText.setVisibility(View.GONE);
        Utils.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utils.showSoftKeyboard(CountryCodeListActivity.this, mSearchView);
    }

    /**
     * Attached in onPostCreate. Each edit sends the trimmed text to the adapter's filter, then
     * shows or removes the right-hand clear icon and registers or removes this activity as the
     * field's touch listener.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Filtering uses trimmed text, so typing "  fr " filters on "fr".
            String filterString = s.toString().trim();
            if (countryCodeListAdapter != null && filterString != null) {
                countryCodeListAdapter.getFilter().filter(filterString);
            }

            // The icon check uses the untrimmed text, so a field holding only spaces still shows
            // the clear icon and keeps onTouch active.
            String value = mSearchView.getText().toString();
            if (!("").equals(value)) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
                mSearchView.setOnTouchListener(CountryCodeListActivity.this);
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                mSearchView.setOnTouchListener(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };


    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence searchKeyword) {
            String searchKeywordValue = searchKeyword.toString().trim().replaceAll(" +", " ").toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            if (searchKeyword != null && searchKeyword.toString().length() > 0) {
                List<CountryCode> filterList = new ArrayList<CountryCode>();
                synchronized (this) {
                    for (CountryCode item : countryCodes) {
                        String countryCode= Utils.getCountryCodeByHandler(CountryCodeListActivity.this,item.getResourceKey());
                        if (item.getResourceValue().toLowerCase(Locale.getDefault()).contains(searchKeywordValue) || countryCode.toLowerCase(Locale.getDefault()).contains(searchKeywordValue)) {
                            filterList.add(item);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CountryCode> filterList = (ArrayList<CountryCode>) results.values;
            if (results.values != null) {
                setAdapter(filterList, selectedCountryCode);
                if (filterList.isEmpty())
                    noDataText.setVisibility(View.VISIBLE);
                else
                    noDataText.setVisibility(View.GONE);
            } else {
                noDataText.setVisibility(View.GONE);
                setAdapter(countryCodes, selectedCountryCode);
            }
        }
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Added after onCreate has built the views and the adapter, so the watcher never sees a
        // text change before they exist.
        mSearchView.addTextChangedListener(filterTextWatcher);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes the event; returning false lets the EditText handle it itself.
        if (v.getId() == R.id.search_view) {
            // Index 2 of getCompoundDrawables is the right drawable, in the order left, top,
            // right, bottom.
            final int DRAWABLE_RIGHT = 2;

            if (event.getAction() == MotionEvent.ACTION_UP) {

                // A tap on the clear icon at the right edge empties the search text
                if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    mSearchView.setText("");
                    mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
                    return true;
                } else {
                    Utils.showSoftKeyboard(CountryCodeListActivity.this, mSearchView);
                    return false;
                }
            } else {
                // Every event on the field other than ACTION_UP is consumed here, so only the up
                // event reaches the clear-icon check.
                gestureDetector.setOnDoubleTapListener(null);
                return true;
            }

        } else {
            // On any other view this listener is set on, a touch hides the keyboard and is not
            // consumed.
            if (mSearchView != null) {
                Utils.hideSoftKeyboardWithoutReq(this, mSearchView);
            }
            return false;
        }

    }


    /**
     * Returns the selection under "countryCode" with result code 1. With no selection the screen
     * still closes, and the result stays at its default with no data.
     */
    private void menuDone() {
        Utils.hideKeyboard(this);
        Intent data = new Intent();

        if (selectedCountryCode != null) {
            data.putExtra("countryCode", selectedCountryCode);
            setResult(1, data);
            finish();
        }
        finish();
    }
}
