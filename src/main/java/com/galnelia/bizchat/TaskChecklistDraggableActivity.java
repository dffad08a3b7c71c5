/*
 * Shows a task's checklist items in a drag-and-drop list and hands the list back to the caller
 * when the done menu item is tapped. The list arrives in the "Checklist" intent extra and is
 * returned under the same key, together with the received "OperationType" extra and result code 1.
 * Both the edit menu item and the clickable word in the empty-list message start
 * TaskChecklistEditActivity with request code 1. Its result replaces the list after items marked
 * DELETE are dropped, and setCheckListAdapter then rebinds the view. While the progress wheel is
 * showing, touches and key presses are swallowed.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.TaskChecklistDraggableListAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskCheckListItemModel;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskChecklistDraggableActivity extends BaseAppCompatActivity
{
    private ProgressWheel loading;

    private RelativeLayout swipemsgLayout;

    private String operationType;

    /**
     * Public and static, so code outside this activity reads whichever list onCreate or
     * onActivityResult last assigned here; both reassign the field rather than change the old
     * list.
     */
    public static List<TMTaskCheckListItemModel> checkListList;

    private TextView textForRearrangeItem;

    private DynamicListView dynamicListView;

    private TaskChecklistDraggableListAdapter checklistAdapter;

    private TextView tvNoDataMsg;

    /**
     * Size of the list as first received; setCheckListAdapter uses it to keep the list view
     * visible after edits empty the list.
     */
    private int originalListSize;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_checklist_dragable);
        // Records this instance in the static Utils.activity field.
        Utils.activity = this;

        // Only on API 19 is the status bar placeholder tinted; on every other version it is
        // hidden.
        if (Build.VERSION.SDK_INT == 19)
        {
            Utils.setStatusBarColor(TaskChecklistDraggableActivity.this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else
        {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskChecklists)));

        bindViews();
        checkListList = new ArrayList<>();

        operationType = getIntent().getStringExtra("OperationType");
        // The caller must pass a "Checklist" extra; if it is absent, this cast yields null and
        // size() on the next line throws.
        checkListList = (ArrayList<TMTaskCheckListItemModel>) getIntent().getSerializableExtra("Checklist");
        originalListSize = checkListList.size();
        // Must follow bindViews, because it writes into tvNoDataMsg.
        setNoTagItemMsg();
        setCheckListAdapter(checkListList);
    }

    /**
     * The first call creates the adapter and wires up dragging; later calls only swap the data.
     * The list stays visible when it has items or when the original list had any. For example,
     * starting with 3 items and deleting them all still shows the empty list and the swipe hint,
     * not the no-data message.
     */
    public void setCheckListAdapter(List<TMTaskCheckListItemModel> list)
    {
        if (checklistAdapter == null)
        {
            checklistAdapter = new TaskChecklistDraggableListAdapter(this, list);
            dynamicListView.setAdapter(checklistAdapter);
            // Drags are started from touches on the row view with id id_outerLayout.
            dynamicListView.setDraggableManager(new TouchViewDraggableManager(R.id.id_outerLayout));
            dynamicListView.setOnItemLongClickListener(new ItemLongClickListener(dynamicListView));
            dynamicListView.enableDragAndDrop();
        } else
        {
            checklistAdapter.setData(list);
            checklistAdapter.notifyDataSetChanged();
        }

        if ((list != null && list.size() > 0) || originalListSize > 0)
        {
            dynamicListView.setVisibility(View.VISIBLE);
            tvNoDataMsg.setVisibility(View.GONE);
            swipemsgLayout.setVisibility(View.VISIBLE);
        } else
        {
            dynamicListView.setVisibility(View.GONE);
            tvNoDataMsg.setVisibility(View.VISIBLE);
            swipemsgLayout.setVisibility(View.GONE);
        }
        // Rebuilds the options menu once the list contents change.
        invalidateOptionsMenu();
    }

    private void menuEdit()
    {
        Intent addContactsIntent = new Intent(TaskChecklistDraggableActivity.this, TaskChecklistEditActivity.class);
        addContactsIntent.putExtra("Checklist", (Serializable) checkListList);
        startActivityForResult(addContactsIntent, 1);
    }

    /**
     * Makes the PFTaskAddCapital word inside the PFTaskCreateChecklistFor message clickable and
     * tinted, so that tapping it opens the editor.
     */
    private void setNoTagItemMsg()
    {
        final String myString = getString(R.string.PFTaskCreateChecklistFor);

        final SpannableStringBuilder sb = new SpannableStringBuilder(myString);

        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override public void onClick(View widget)
            {
                menuEdit();
            }
        };

        // The span covers exactly 3 characters from where the add word is found. The word must
        // occur in the message, because a start of -1 from indexOf is rejected by setSpan.
        sb.setSpan(clickableSpan, myString.indexOf(getString(R.string.PFTaskAddCapital)), myString.indexOf(getString(R.string.PFTaskAddCapital)) + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.rgb(0, 160, 145)), myString.indexOf(getString(R.string.PFTaskAddCapital)), myString.indexOf(getString(R.string.PFTaskAddCapital)) + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvNoDataMsg.setText(sb);
        // Without LinkMovementMethod the TextView does not deliver clicks to the ClickableSpan.
        tvNoDataMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        if (menu != null)
        {
            // Clearing first keeps items from being duplicated when the menu is rebuilt by
            // invalidateOptionsMenu.
            menu.clear();
        }
        getMenuInflater().inflate(R.menu.menu_task_checklist_draggable, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_edit)
        {
            Intent addContactsIntent = new Intent(TaskChecklistDraggableActivity.this, TaskChecklistEditActivity.class);
            addContactsIntent.putExtra("Checklist", (Serializable) checkListList);
            startActivityForResult(addContactsIntent, 1);
        } else if (item.getItemId() == R.id.action_done)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("OperationType", operationType);
            returnIntent.putExtra("Checklist", (Serializable) checkListList);
            // The result code is the literal 1 rather than RESULT_OK (-1), so the caller must
            // check for 1.
            setResult(1, returnIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data replaces the list. Leaving the editor by its home button
        // finishes without a result, so data is null and the list is kept.
        if (data != null && resultCode == 1)
        {
            checkListList = (ArrayList<TMTaskCheckListItemModel>) data.getSerializableExtra("Checklist");
            List<TMTaskCheckListItemModel> list = new ArrayList<>();
            // Drops items the editor marked DELETE. For example, [A ADD, B DELETE, C UPDATE]
            // becomes [A, C].
            for (int i = 0; i < checkListList.size(); i++)
            {
                if (checkListList.get(i).getOpType() != DatabaseOperationType.DELETE)
                {
                    list.add(checkListList.get(i));
                }
            }
            checkListList.clear();
            checkListList = list;
            setCheckListAdapter(checkListList);
        }
    }

    private void bindViews()
    {
        swipemsgLayout = (RelativeLayout) findViewById(R.id.swipemsg);
        dynamicListView = (DynamicListView) findViewById(R.id.list_edit_view);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNo_data_text);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
        textForRearrangeItem = (TextView) findViewById(R.id.id_drag_drop_text);
        textForRearrangeItem.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * A long press starts a drag on the pressed row and consumes the event by returning true.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener
    {
        private final DynamicListView dynamicListView;

        ItemLongClickListener(DynamicListView dynamicListView)
        {
            this.dynamicListView = dynamicListView;
        }

        @Override public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
        {
            if (dynamicListView != null)
            {
                // AdapterView positions count header views, so they are subtracted. With 1 header,
                // position 3 becomes item index 2.
                dynamicListView.startDragging(position - dynamicListView.getHeaderViewsCount());
            }
            return true;
        }
    }

    /**
     * Swallows every touch while the progress wheel is visible.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (loading != null && loading.isShown())
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (loading != null && loading.isShown())
        {
            return true;// Don't dispatch the key to parent if blocking UI for progress wheel...
        }
        return super.onKeyDown(keyCode, event);
    }
}
