/*
 * Lets the user reorder the visible activity-stream widgets by drag and drop, and saves the new
 * order when the done menu item is tapped. The favorite widget is taken out of the list before
 * display, and the widget just above it is remembered. On save, sortWidget puts the favorite back
 * right after that remembered neighbor, writes the order through EDWidgetData and forces a sync.
 * The list is reloaded from EDWidgetData when the screen resumes after a pause. All touches and
 * key presses are swallowed while the progress wheel is visible.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.TodayEditAdapter;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.EDWidget;
import com.pelnevio.employeedirectory.ActivityStream.EDWidgetData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.enums.EDWidgetEnum;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;

import java.util.ArrayList;
import java.util.List;

public class TodayEditActivity extends BaseAppCompatActivity {

    private DynamicListView dynamicListView;
    private TodayEditAdapter todayEditAdapter;
    TextView tvNo_data_text;
    /**
     * The widgets shown in the list, with the favorite excluded. The same list object goes to the
     * adapter, and sortWidget inserts the favorite back into it before saving.
     */
    List<EDWidget> widgetNameList;
    /**
     * The full visible list as loaded, favorite included. sortWidget compares its size with
     * widgetNameList to tell whether a favorite was removed.
     */
    List<EDWidget> widgetNameOriginalList;
    ProgressWheel loading;
    EDWidgetData pfWidgetData;
    TextView textForRearrangeItem;
    Context mContext;
    /**
     * eDWidgetFavorite is the removed favorite widget. eDWidgetBeforeFavorite is the widget
     * directly above it in the loaded order, and stays null when the favorite came first.
     */
    EDWidget eDWidgetFavorite, eDWidgetBeforeFavorite;
    /**
     * Set in onPause and read in onResume, so the list reloads only when returning from a pause
     * and not on the first resume after onCreate.
     */
    boolean isFromOnPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_today_edit);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }

        mContext = this;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamToday)));
        pfWidgetData = new EDWidgetData();
        // If loading throws, the exception is printed and both lists stay null, so bindAdapter
        // shows the no-data text.
        try {
            widgetNameOriginalList = pfWidgetData.getVisibleWidgetList();
            widgetNameList = removeFavoriteIfAvailable(widgetNameOriginalList);
        } catch (EwpException e) {
            e.printStackTrace();
        }
        bindViews();
    }

    /**
     * Builds a new list in the same order with the favorite left out, recording the favorite and
     * the item before it. For example, loaded [A, Fav, B] returns [A, B], sets the favorite to Fav
     * and sets the neighbor to A.
     */
    private List<EDWidget> removeFavoriteIfAvailable(List<EDWidget> widgetNameList) {
        List<EDWidget> filteredList = new ArrayList<>();
        for (int index = 0; index < widgetNameList.size(); index++) {
            // widget type 6 is the favorites widget
            if (widgetNameList.get(index).getWidgetType() == EDWidgetEnum.FAVORITE.getId()) {
                eDWidgetFavorite = widgetNameList.get(index);
                if (index != 0) {
                    eDWidgetBeforeFavorite = widgetNameList.get(index - 1);
                }
            } else {
                filteredList.add(widgetNameList.get(index));
            }
        }
        return filteredList;
    }

    private void sortWidget() {
        try {

            // A size difference means a favorite was filtered out, so only then is it reinserted.
            // The loop finds the neighbor by case-insensitive name in the reordered list and
            // inserts the favorite after it. For example, [B, A] with neighbor A becomes [B, A,
            // Fav]. With no neighbor, the favorite goes to position 0 on the first pass.
            if (widgetNameOriginalList.size() != widgetNameList.size()) {
                for (int index = 0; index < widgetNameList.size(); index++) {
                    if (eDWidgetBeforeFavorite != null && eDWidgetBeforeFavorite.getWidgetName().equalsIgnoreCase(widgetNameList.get(index).getWidgetName())) {
                        if (eDWidgetFavorite != null) {
                            // The break right after this insert stops the loop before it walks
                            // over the items shifted by the insertion.
                            widgetNameList.add(index + 1, eDWidgetFavorite);
                        }
                        break;
                    } else {
                        if (eDWidgetBeforeFavorite == null && eDWidgetFavorite != null) {
                            widgetNameList.add(0, eDWidgetFavorite);
                            break;
                        }
                    }
                }
            }
            // Any exception here, including from the save or the sync, is printed and swallowed,
            // and the caller still finishes with RESULT_OK.
            pfWidgetData.sortWidgetItemOrder(widgetNameList);
            SyncHelperNew.getInstance().callForcefullySync();
            LoggerFile.appendString("Start Widget SortOrder");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        isFromOnPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFromOnPause) {
            notifyList();
            isFromOnPause = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.add_contact_done) {

            // While a downtime record exists, only the downtime dialog is shown: nothing is saved
            // and the screen stays open.
            if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                Utils.downtimeDialog(mContext, null);
            } else {
                sortWidget();
                // The result is the starting intent with its extras, plus FromEditActivity set to
                // true.
                Intent intent = getIntent();
                intent.putExtra("FromEditActivity", true);
                setResult(RESULT_OK, intent);
                TodayEditActivity.this.finish();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void bindViews() {
        dynamicListView = (DynamicListView) findViewById(R.id.list_edit_view);
        tvNo_data_text = (TextView) findViewById(R.id.tvNo_data_text);
        tvNo_data_text.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
        textForRearrangeItem = (TextView) findViewById(R.id.id_drag_drop_text);
        textForRearrangeItem.setTypeface(EdApplication.HELVETICA_NEUE);
        bindAdapter();
    }

    /**
     * Replaces both lists with freshly loaded data and runs the favorite extraction again, so any
     * drag order not yet saved is discarded. Both exception types are only printed.
     */
    private void notifyList() {
        try {
            widgetNameOriginalList = pfWidgetData.getVisibleWidgetList();
            widgetNameList = removeFavoriteIfAvailable(widgetNameOriginalList);
            if (widgetNameList != null && widgetNameList.size() > 0) {
                // The adapter is still null here when the first load in onCreate was empty, so it
                // is created once data arrives.
                if (todayEditAdapter == null) {
                    setAdapter();
                } else {
                    todayEditAdapter.setData(widgetNameList);
                    todayEditAdapter.notifyDataSetChanged();
                }
                tvNo_data_text.setVisibility(View.GONE);
                dynamicListView.setVisibility(View.VISIBLE);
            } else {
                tvNo_data_text.setVisibility(View.VISIBLE);
                dynamicListView.setVisibility(View.GONE);
            }
        } catch (EwpException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindAdapter() {
        if (widgetNameList != null && widgetNameList.size() > 0) {
            setAdapter();
        } else {
            tvNo_data_text.setVisibility(View.VISIBLE);
            dynamicListView.setVisibility(View.GONE);
        }
    }

    /**
     * The TouchViewDraggableManager with id_outerLayout lets a touch on that view in a row start a
     * drag. A long press also starts a drag through ItemLongClickListener.
     */
    private void setAdapter() {
        todayEditAdapter = new TodayEditAdapter(this, widgetNameList);
        dynamicListView.setAdapter(todayEditAdapter);
        dynamicListView.enableDragAndDrop();
        dynamicListView.setDraggableManager(new TouchViewDraggableManager(R.id.id_outerLayout));
        dynamicListView.setOnItemLongClickListener(new ItemLongClickListener(dynamicListView));
        tvNo_data_text.setVisibility(View.GONE);
        dynamicListView.setVisibility(View.VISIBLE);
    }

    /**
     * On long press, starts dragging at the position minus the header count. If the pressed widget
     * is the favorite's remembered neighbor, the neighbor becomes the widget above it, or null at
     * the top. For example, with [A, B, C] and neighbor B, pressing B makes A the neighbor, and
     * the favorite is then placed after A on save.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final DynamicListView dynamicListView;

        ItemLongClickListener(DynamicListView dynamicListViewLocal) {
            dynamicListView = dynamicListViewLocal;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (dynamicListView != null) {
                dynamicListView.startDragging(position - dynamicListView.getHeaderViewsCount());
                if (eDWidgetBeforeFavorite != null && widgetNameList.get(position).getWidgetName().equalsIgnoreCase(eDWidgetBeforeFavorite.getWidgetName())) {
                    if (position != 0)
                        eDWidgetBeforeFavorite = widgetNameList.get(position - 1);
                    else
                        eDWidgetBeforeFavorite = null;
                }
            }
            return true;
        }
    }

    /**
     * While the loading wheel is visible, every touch is consumed here and never reaches the list
     * or the menu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loading != null) {
            if (loading.isShown()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses, including back, are consumed the same way while the loading wheel is
        // visible.
        if (loading != null) {
            if (loading.isShown()) return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
