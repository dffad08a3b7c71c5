/*
 * Renders the Today screen as a list of widget cards, one per EDWidget, each with a title, an
 * icon, a nested ListView of items or a no-data message, and show-more, add and remove buttons.
 * getView builds each card once per position, caches it, and passes the widget to
 * setTitleAndManageVisibility and displayWidgets. Those two switch on widget types 1 to 5 to pick
 * the title, icon and nested adapter. setListViewHeight sizes each nested list to four rows when
 * collapsed or all rows when expanded, and the expanded flag for each type lives in static fields
 * of Utils that manageShowMoreLessClick flips. Remove taps go to the hosting fragment through
 * TodayWidgetItemListener, and add taps start AddTaskActivity from that fragment.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.AddTaskActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.EDWidget;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.EDWidgetEnum;

import java.util.HashMap;
import java.util.List;

public class TodayWidgetsAdapter extends BaseAdapter {

    /**
     * Cards holding more items than this show the show-more toggle: 5 items show it, 4 hide it.
     */
    public static final int DEFAULT_WIDGET_ITEM_COUNT = 4;

    private Context mContext;
    private List<EDWidget> dataTodayList;
    private LayoutInflater lInflater;
    /**
     * Finished cards keyed by adapter position. getView returns a cached card instead of
     * rebuilding it or reusing convertView, and only setData empties the map.
     */
    private HashMap<Integer, View> viewContainer;
    ListView lvDraggableToday;
    private Fragment fragment;
    /**
     * The same object as fragment, cast once in the constructor; it receives remove taps.
     */
    private TodayWidgetItemListener todayWidgetItemListener;
    /**
     * Child views of one card. The holder is never stored as a view tag; it is only captured by
     * that card's click listeners and passed to the helper methods.
     */
    public static class ViewHolder {

        private ImageView ivShowMoreLess;
        private TextView tvItemTitle;
        private ListView listView;
        private TextView tvNoData;
        private ImageView ivRemove;
        private ImageView ivAdd;
    }

    /**
     * Implemented by the hosting fragment. It is called for a card's remove tap only when no
     * downtime record exists and the tap passes the one-second guard.
     */
    public interface TodayWidgetItemListener {
        void onDeleteClicked(EDWidget widget);
    }

    public TodayWidgetsAdapter(Context context, List<EDWidget> todayWidgetsList, Typeface typeface,
                               ListView lvDraggableToday,Fragment fragment) {


        // A null context falls back to the application object, which is then also used for the
        // inflater, resource lookups and the add-task intent.
        if (context == null) {
            context = EdApplication.app;
        }
        this.mContext=context;

        // The caller's list is kept by reference, so getCount, getItem and getView always read
        // whatever that list holds at the time.
        this.dataTodayList = todayWidgetsList;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.lvDraggableToday = lvDraggableToday;
        this.fragment=fragment;
        // The fragment must implement TodayWidgetItemListener; otherwise this cast throws
        // ClassCastException and the adapter is never built.
        todayWidgetItemListener=(TodayWidgetItemListener)fragment;
        viewContainer = new HashMap<>();
    }


    @Override
    public int getCount() {
        return dataTodayList.size();
    }

    @Override
    public EDWidget getItem(int position) {
        return dataTodayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the widget's hashCode, so the stable ids reported below hold only as long
        // as each widget's hashCode stays the same.
        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Replaces the list and drops every cached card so that the next getView pass rebuilds all of
     * them. It does not call notifyDataSetChanged itself.
     */
    public void setData(List<EDWidget> todayWidgetsList) {
        this.dataTodayList = todayWidgetsList;
        viewContainer = new HashMap<>();
    }

    /**
     * Returns the cached card for this position if there is one. Otherwise it inflates a new card,
     * fills it, wires the show-more, add and remove buttons and caches it. convertView is never
     * reused, so each card stays tied to its position until setData clears the cache.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        try {
            // A cached card comes back unchanged, so changes to the widget at this position show
            // only after setData.
            if (viewContainer.containsKey(position)) {
                rowView = viewContainer.get(position);
                return rowView;
            }
            rowView = lInflater.inflate(R.layout.today_expandable_row, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.ivShowMoreLess = (ImageView) rowView.findViewById(R.id.ivShowMoreLess);
            viewHolder.listView = (ListView) rowView.findViewById(R.id.lvExpandable);
            viewHolder.tvItemTitle = (TextView) rowView.findViewById(R.id.tvItemTitle);
            viewHolder.tvNoData = (TextView) rowView.findViewById(R.id.no_data_text);
            viewHolder.ivRemove = (ImageView) rowView.findViewById(R.id.ivRemove);
            viewHolder.ivAdd=(ImageView)rowView.findViewById(R.id.ivAdd) ;

            viewHolder.tvNoData.setTypeface(EdApplication.HELVETICA_NEUE);
            viewHolder.tvItemTitle.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

            final EDWidget todayWidgetModel = dataTodayList.get(position);
            // Only the widget whose type equals the MY_TASK id gets the add button; every other
            // type hides it with GONE.
            if(todayWidgetModel.getWidgetType()== EDWidgetEnum.MY_TASK.getId()){
                viewHolder.ivAdd.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivAdd.setVisibility(View.GONE);
            }
            setTitleAndManageVisibility(todayWidgetModel,viewHolder);
            displayWidgets(viewHolder, todayWidgetModel);

            viewHolder.ivShowMoreLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this card's own holder, so the toggle resizes this card's nested list
                    // and icon.
                    manageShowMoreLessClick(todayWidgetModel, viewHolder, viewHolder.ivShowMoreLess);
                }
            });

            viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddTaskActivity.class);
                    // Started through the fragment with request code 1, so the result is delivered
                    // to the fragment's onActivityResult.
                    fragment.startActivityForResult(intent, 1);

                }
            });

            viewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // While a downtime record exists, the delete is blocked and the downtime
                    // dialog is shown instead.
                    if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
                        Utils.downtimeDialog(mContext,null);
                    } else {
                        // ignore repeated taps within one second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // Looks the widget up by position at tap time, in whatever list setData
                        // last installed.
                        todayWidgetItemListener.onDeleteClicked(dataTodayList.get(position));
                    }
                }
            });

        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.TODAY_TAG, "TodayWidgetsAdapter: getView: Exception: " +
                    EwpException.toString(e.getStackTrace()));
        }
        // Reached both after success and after a caught exception, so whatever rowView holds then,
        // possibly a partly filled card, is cached for this position.
        viewContainer.put(position, rowView);
        return rowView;
    }
    /**
     * One timestamp shared by every card's remove button. Any remove tap within 1000 ms of the
     * last accepted one is dropped, even when it comes from another card.
     */
    private long mLastClickTime = 0;
    /**
     * Flips the static expanded flag for the card's widget type, sets the icon to show_less when
     * expanded or show_more when collapsed, and re-measures the nested list. Because the flags are
     * static fields of Utils, the state is shared by every card of that type and carries over to
     * new adapters. Types outside 1 to 5 do nothing.
     */
    public void manageShowMoreLessClick(EDWidget todayWidgetModel, ViewHolder viewHolder,
                                        ImageView ivShowMoreLess) {

        switch (todayWidgetModel.getWidgetType()) {

            case 1:
                Utils.taskWidget = !Utils.taskWidget;

                if (Utils.taskWidget) {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);
                } else {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);
                }
                setListViewHeight(viewHolder.listView, Utils.taskWidget, 0);
                break;
            case 2:
                Utils.chatWidget = !Utils.chatWidget;

                if (Utils.chatWidget) {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);
                } else {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);
                }
                setListViewHeight(viewHolder.listView, Utils.chatWidget, 0);
                break;
            case 3:
                Utils.postWidget = !Utils.postWidget;

                if (Utils.postWidget) {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);
                } else {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);
                }
                setListViewHeight(viewHolder.listView, Utils.postWidget,3);
                break;
            case 4:
                Utils.birthdayWidget = !Utils.birthdayWidget;

                if (Utils.birthdayWidget) {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);
                } else {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);
                }
                setListViewHeight(viewHolder.listView, Utils.birthdayWidget,0);
                break;
            case 5:
                Utils.anniversarryWidget = !Utils.anniversarryWidget;

                if (Utils.anniversarryWidget) {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);
                } else {
                    viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);
                }
                setListViewHeight(viewHolder.listView, Utils.anniversarryWidget,0);
                break;
            default:
                break;
        }
    }

    /**
     * For types 1 to 5, sets the title string and shows the show-more toggle only when the widget
     * holds more than DEFAULT_WIDGET_ITEM_COUNT items: 6 items show it, 4 hide it.
     * getWidgetDataList must return a List because it is cast to one. Any other type keeps the
     * title and toggle as inflated.
     */
    public void setTitleAndManageVisibility(EDWidget todayWidgetModel, ViewHolder viewHolder) {

        switch (todayWidgetModel.getWidgetType()) {
            case 1:
                viewHolder.tvItemTitle.setText(mContext.getResources().getString(R.string.PFTodayWidgetRecentTasks));
                if (((List) todayWidgetModel.getWidgetDataList()).size() > DEFAULT_WIDGET_ITEM_COUNT) {
                    viewHolder.ivShowMoreLess.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivShowMoreLess.setVisibility(View.GONE);
                }
                break;
            case 2:
                viewHolder.tvItemTitle.setText(mContext.getResources().getString(R.string.PFTodayWidgetNewChats));
                if (((List) todayWidgetModel.getWidgetDataList()).size() > DEFAULT_WIDGET_ITEM_COUNT) {
                    viewHolder.ivShowMoreLess.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivShowMoreLess.setVisibility(View.GONE);
                }
                break;
            case 3:
                viewHolder.tvItemTitle.setText(mContext.getResources().getString(R.string.PFTodayWidgetRecentPosts));
                if (((List) todayWidgetModel.getWidgetDataList()).size() > DEFAULT_WIDGET_ITEM_COUNT) {
                    viewHolder.ivShowMoreLess.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivShowMoreLess.setVisibility(View.GONE);
                }
                break;
            case 4:
                viewHolder.tvItemTitle.setText(mContext.getResources().getString(R.string.CommonBirthdays));
                if (((List) todayWidgetModel.getWidgetDataList()).size() > DEFAULT_WIDGET_ITEM_COUNT) {
                    viewHolder.ivShowMoreLess.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivShowMoreLess.setVisibility(View.GONE);
                }
                break;
            case 5:
                viewHolder.tvItemTitle.setText(mContext.getResources().getString(R.string.PFTodayWidgetAnniversaries));
                if (((List) todayWidgetModel.getWidgetDataList()).size() > DEFAULT_WIDGET_ITEM_COUNT) {
                    viewHolder.ivShowMoreLess.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivShowMoreLess.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * For each widget type, places the type's icon left of the title. It then either shows the
     * no-data text for an empty list, or installs a new nested adapter over the items, sets the
     * toggle icon from the stored expanded flag and sizes the list. Task and birthday/anniversary
     * adapters get their items through setData, chat and post adapters through their constructors.
     * Types 4 and 5 share BirthdayAnniversaryAdapter.
     */
    public void displayWidgets(ViewHolder viewHolder, EDWidget todayWidgetModel) {

        switch (todayWidgetModel.getWidgetType()) {

            case 1:
                viewHolder.tvItemTitle
                        .setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tasks_today), null, null, null);

                // An empty item list hides the nested list and shows the type's own no-data
                // message. No adapter is set, so no height is computed.
                if (((List) todayWidgetModel.getWidgetDataList()).size() == 0) {
                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.tvNoData.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setText(mContext.getResources()
                            .getString(R.string.PFTodayWidgetNoRecentTasksAnd));
                } else {
                    viewHolder.listView.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setVisibility(View.GONE);

                    TaskWidgetAdapter taskAdapter = new TaskWidgetAdapter(mContext,fragment);
                    taskAdapter.setData((List) todayWidgetModel.getWidgetDataList());
                    viewHolder.listView.setAdapter(taskAdapter);

                    if (Utils.taskWidget) {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);

                    } else {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);

                    }
                    // Sized at once with the list's current width, which is 0 before its first
                    // layout. The posted run below repeats the measurement on a later pass of the
                    // message loop, when the list can have its real width.
                    setListViewHeight(viewHolder.listView, Utils.taskWidget,0);

                    // new Handler() binds to the calling thread's Looper, the UI thread for
                    // getView. The runnable reads Utils.taskWidget when it runs, not when it is
                    // posted.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            setListViewHeight(viewHolder.listView, Utils.taskWidget,0);
                        }
                    });
                }
                break;
            case 2:

                viewHolder.tvItemTitle.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                        .getDrawable(R.drawable.chat_today), null, null, null);

                if (((List) todayWidgetModel.getWidgetDataList()).size() == 0) {
                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.tvNoData.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setText(mContext.getResources().getString(R.string.PFTodayWidgetNoChats));
                } else {
                    viewHolder.listView.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setVisibility(View.GONE);
                    ChatWidgetAdapter chatAdapter = new ChatWidgetAdapter(mContext,
                            (List) todayWidgetModel.getWidgetDataList(), fragment);
                    viewHolder.listView.setAdapter(chatAdapter);

                    if (Utils.chatWidget) {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);

                    } else {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);

                    }
                    setListViewHeight(viewHolder.listView, Utils.chatWidget,0);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            setListViewHeight(viewHolder.listView, Utils.chatWidget,0);
                        }
                    });
                }
                break;
            case 3:
                viewHolder.tvItemTitle.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                        .getDrawable(R.drawable.post_today), null, null, null);

                if (((List) todayWidgetModel.getWidgetDataList()).size() == 0) {
                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.tvNoData.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setText(mContext.getResources().getString(R.string.PFTodayWidgetNoPosts));
                } else {
                    viewHolder.listView.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setVisibility(View.GONE);
                    PostWidgetAdapter postAdapter = new PostWidgetAdapter(mContext,
                            (List) todayWidgetModel.getWidgetDataList(), EdApplication.HELVETICA_NEUE,
                            fragment);
                    viewHolder.listView.setAdapter(postAdapter);

                    if (Utils.postWidget) {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);

                    } else {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);

                    }
                    setListViewHeight(viewHolder.listView, Utils.postWidget,0);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            setListViewHeight(viewHolder.listView, Utils.postWidget,0);
                        }
                    });
                }
                break;
            case 4:
                viewHolder.tvItemTitle.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                        .getDrawable(R.drawable.birthday_today), null, null, null);

                if (((List) todayWidgetModel.getWidgetDataList()).size() == 0) {
                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.tvNoData.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setText(mContext.getResources()
                            .getString(R.string.PFTodayWidgetNoBirthday));
                } else {
                    viewHolder.tvNoData.setVisibility(View.GONE);
                    viewHolder.listView.setVisibility(View.VISIBLE);
                    BirthdayAnniversaryAdapter birthdayAdapter = new BirthdayAnniversaryAdapter(mContext,
                            fragment);
                    birthdayAdapter.setData((List) todayWidgetModel.getWidgetDataList());
                    viewHolder.listView.setAdapter(birthdayAdapter);

                    if (Utils.birthdayWidget) {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);
                    } else {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);

                    }
                    setListViewHeight(viewHolder.listView, Utils.birthdayWidget,0);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            setListViewHeight(viewHolder.listView, Utils.birthdayWidget,0);
                        }
                    });
                }
                break;
            case 5:
                viewHolder.tvItemTitle.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                        .getDrawable(R.drawable.anniversary_today), null, null, null);

                if (((List) todayWidgetModel.getWidgetDataList()).size() == 0) {
                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.tvNoData.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setText(mContext.getResources()
                            .getString(R.string.PFTodayWidgetNoAnniversaries));
                } else {
                    viewHolder.listView.setVisibility(View.VISIBLE);
                    viewHolder.tvNoData.setVisibility(View.GONE);
                    BirthdayAnniversaryAdapter anniversaryAdapter = new BirthdayAnniversaryAdapter(mContext,fragment);
                    anniversaryAdapter.setData((List) todayWidgetModel.getWidgetDataList());
                    viewHolder.listView.setAdapter(anniversaryAdapter);

                    if (Utils.anniversarryWidget) {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_less);
                    } else {
                        viewHolder.ivShowMoreLess.setImageResource(R.drawable.show_more);

                    }
                    setListViewHeight(viewHolder.listView, Utils.anniversarryWidget,0);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            setListViewHeight(viewHolder.listView, Utils.anniversarryWidget,0);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sets a nested ListView's height to the summed measured height of the rows it should show,
     * plus the dividers between them. That is four rows when the adapter has more than four items
     * and isShowMoreLess is false, and every row otherwise. It returns without change when the
     * list has no adapter or no items.
     */
    public void setListViewHeight(ListView listView, boolean isShowMoreLess, int headerHeight) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }
        int totalHeight = 0;

        // collapsed lists show at most four rows
        int viewAlloted = 0;
        // For example, 7 items collapsed give 4 rows, 7 items expanded give 7, and 3 items give 3
        // either way.
        if (listAdapter.getCount() > 4 && !isShowMoreLess) {
            viewAlloted = 4;
        } else {
            viewAlloted = listAdapter.getCount();
        }

        // Width is capped AT_MOST at the list's current width; before layout getWidth is 0, so
        // rows are measured against zero width until a later remeasure.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);

        for (int i = 0; i < viewAlloted; i++) {
            // Each row is built fresh from the adapter with no recycled view, purely to measure
            // it, with the height left UNSPECIFIED.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers count only between shown rows: 4 rows of 60 px with a 2 px divider give 240 + 2
        // × 3 = 246 px.
        params.height = totalHeight + (listView.getDividerHeight() * (viewAlloted - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

}
