/*
 * Edits a checklist as a column of rows, each with an editable title and a remove icon, plus a
 * bottom field for adding new items. Each row's EditText carries its item's entity UUID string as
 * its tag, and the row listeners use it to find the matching model in checkListList. Edits to
 * received items mark them UPDATE, and removing one marks it DELETE so it stays in the list. Items
 * added here stay ADD, and removing one takes it out of the list altogether. The done menu item
 * checks that titles are filled in, adds any pending text, and returns the whole list,
 * DELETE-marked items included, under "Checklist" with result code 1.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskCheckListItemModel;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaskChecklistEditActivity extends AppCompatActivity
{
    private TextView tvNoDataMsg;

    private LayoutInflater lInflater;

    private EditText addChecklist;

    private LinearLayout dynamicLayout;

    private ScrollView scrollView;

    private ProgressWheel loading;

    /**
     * Holds every item, including those marked DELETE, so its size can exceed the number of
     * visible rows.
     */
    private List<TMTaskCheckListItemModel> checkListList;

    /**
     * Set in onCreateOptionsMenu and null before then, which is why the text watcher checks it.
     */
    private MenuItem done;

    /**
     * Lets onPrepareOptionsMenu keep done enabled when the checklist started non-empty.
     */
    private int originalTagListSize = 0;

    private AlertDialog alertDialog = null;

    /**
     * Builds a new ADD item from the trimmed text in the add field and does nothing if that text
     * is empty. The field is not cleared here. Option 0 (the keyboard Done key) also adds a row.
     * Option 1 (the menu done item) only appends to the list, because the activity finishes right
     * after.
     */
    private void updateCheckList(int option)
    {
        String taskTagText = addChecklist.getText().toString().trim();
        if (!TextUtils.isEmpty(taskTagText))
        {
            TMTaskCheckListItemModel firmTaskTag = new TMTaskCheckListItemModel();
            firmTaskTag.setTitle(taskTagText);
            firmTaskTag.setChecked(false);
            // The random UUID is the identity that row listeners match on through the EditText
            // tag.
            firmTaskTag.setEntityId(UUID.randomUUID());
            firmTaskTag.setOpType(DatabaseOperationType.ADD);
            // The sort order counts DELETE-marked items too. With 3 items, one of them deleted,
            // the new item gets 4.
            firmTaskTag.setSortOrder(checkListList.size() + 1);
            checkListList.add(firmTaskTag);
            if (option == 0)
            {
                addView(firmTaskTag);
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_checklist_edit);

        if (Build.VERSION.SDK_INT == 19)
        {
            Utils.setStatusBarColor(TaskChecklistEditActivity.this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else
        {
            // On versions other than API 19, the outer layout's margins are zeroed and
            // requestLayout applies the change before the status bar placeholder is hidden.
            LinearLayout layoutTkj = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (layoutTkj.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            {
                ((ViewGroup.MarginLayoutParams) layoutTkj.getLayoutParams()).setMargins(0, 0, 0, 0);
                layoutTkj.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        lInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskChecklists)));
        checkListList = new ArrayList<>();

        // Must run before setViewList, which adds rows to dynamicLayout and uses lInflater set
        // just above.
        bindViews();

        // The caller must pass a "Checklist" extra; if it is absent, size() on the next line
        // throws.
        checkListList = (ArrayList<TMTaskCheckListItemModel>) getIntent().getSerializableExtra("Checklist");
        originalTagListSize = checkListList.size();
        setViewList(checkListList);

        addChecklist.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done key adds an item, and only then is the field cleared.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    updateCheckList(0);
                    addChecklist.setText("");
                }
                // Returning true consumes every editor action, not just Done.
                return true;
            }
        });

        addChecklist.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable arg0)
            {
                // Done is enabled while the field has text or the list has any item, DELETE-marked
                // ones included. It is disabled only when both are empty.
                String addCheckList = addChecklist.getText().toString().trim();
                if (done != null)
                {
                    if (!TextUtils.isEmpty(addCheckList))
                    {
                        done.setEnabled(true);
                        done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
                    } else
                    {
                        if (checkListList.size() > 0)
                        {
                            done.setEnabled(true);
                            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
                        } else
                        {
                            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept_disable));
                            done.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

        });
    }

    /**
     * Adds one row per received item at its own index, so the rows keep the received order. Edits
     * in a row rename the matching item, and its remove icon marks the item DELETE rather than
     * taking it out of the list.
     */
    public void setViewList(List<TMTaskCheckListItemModel> checklistItemList)
    {
        for (int i = 0; i < checklistItemList.size(); i++)
        {
            View tempView = null;
            tempView = lInflater.inflate(R.layout.task_tag_edit_listrow, null);
            final EditText edtLayout = (EditText) tempView.findViewById(R.id.singleitemId);
            edtLayout.setTypeface(EdApplication.HELVETICA_NEUE);
            ImageView image = (ImageView) tempView.findViewById(R.id.cross_click);
            edtLayout.setTag(checklistItemList.get(i).getEntityId().toString());
            edtLayout.setText(checklistItemList.get(i).getTitle());
            edtLayout.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable arg0)
                {
                    String tag = null;
                    if (edtLayout != null && edtLayout.getTag() != null)
                    {
                        tag = edtLayout.getTag().toString();
                    } else
                    {
                        return;
                    }
                    int size = checkListList.size();
                    // Every item whose UUID string matches the tag is updated, not just the first.
                    for (int j = 0; j < size; j++)
                    {
                        TMTaskCheckListItemModel firmTaskTag = checkListList.get(j);
                        if (firmTaskTag.getEntityId().toString().equalsIgnoreCase(tag))
                        {
                            // A freshly added item stays ADD so that it is still inserted; any
                            // other item becomes UPDATE.
                            if (firmTaskTag.getOpType() == DatabaseOperationType.ADD)
                            {
                                firmTaskTag.setOpType(DatabaseOperationType.ADD);
                            } else
                            {
                                firmTaskTag.setOpType(DatabaseOperationType.UPDATE);
                            }
                            // The stored title is the untrimmed editor text.
                            firmTaskTag.setTitle(arg0.toString());
                            checkListList.set(j, firmTaskTag);
                        }
                    }
                }
            });

            image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The icon's tag is the row view itself, set before the row is added, so a
                    // click removes only its own row.
                    View addrowLayout = (View) view.getTag();
                    TaskChecklistEditActivity.this.dynamicLayout.removeView(addrowLayout);
                    String tag = null;
                    if (edtLayout != null && edtLayout.getTag() != null)
                    {
                        tag = edtLayout.getTag().toString();
                    }
                    if (tag != null)
                    {
                        int size = checkListList.size();
                        for (int j = 0; j < size; j++)
                        {
                            TMTaskCheckListItemModel firmTaskTag = checkListList.get(j);
                            if (firmTaskTag.getEntityId().toString().equalsIgnoreCase(tag))
                            {
                                firmTaskTag.setOpType(DatabaseOperationType.DELETE);
                                checkListList.set(j, firmTaskTag);
                            }
                        }
                    }
                    // The relayout, focus and redraw requests for the scroll view and the row
                    // container are posted, so they run after this click handler returns.
                    Handler h = new Handler();
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            scrollView.requestLayout();
                            scrollView.requestFocus();
                            scrollView.invalidate();
                            dynamicLayout.requestLayout();
                            dynamicLayout.requestFocus();
                            dynamicLayout.invalidate();
                        }
                    };
                    h.post(r);
                }
            });
            // Triggers onPrepareOptionsMenu so the done item's state follows the list.
            invalidateOptionsMenu();
            image.setTag(tempView);
            dynamicLayout.addView(tempView, i);
        }
        // After 500 ms the soft keyboard is shown for whatever view has focus, normally the add
        // field, which bindViews focused.
        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                Utils.showSoftKeyboard(TaskChecklistEditActivity.this, getCurrentFocus());
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Adds a row for an item just created by updateCheckList. The item stays ADD when edited, and
     * removing the row deletes the item from the list because it was never saved.
     */
    public void addView(final TMTaskCheckListItemModel firmTaskTag)
    {
        View tempView = null;
        tempView = lInflater.inflate(R.layout.task_tag_edit_listrow, null);
        final EditText edtLayout = (EditText) tempView.findViewById(R.id.singleitemId);
        ImageView image = (ImageView) tempView.findViewById(R.id.cross_click);
        edtLayout.setTypeface(EdApplication.HELVETICA_NEUE);
        edtLayout.setText(firmTaskTag.getTitle());
        edtLayout.setTag(firmTaskTag.getEntityId().toString());
        edtLayout.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                String tag = null;
                if (edtLayout != null && edtLayout.getTag() != null)
                {
                    tag = edtLayout.getTag().toString();
                } else
                {
                    return;
                }
                int size = checkListList.size();
                for (int j = 0; j < size; j++)
                {
                    TMTaskCheckListItemModel firmTaskTag = checkListList.get(j);
                    if (firmTaskTag.getEntityId().toString().equalsIgnoreCase(tag))
                    {
                        firmTaskTag.setTitle(arg0.toString());
                        checkListList.set(j, firmTaskTag);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

        });

        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                View addrowLayout = (View) view.getTag();
                TaskChecklistEditActivity.this.dynamicLayout.removeView(addrowLayout);
                String tag = null;
                if (edtLayout != null && edtLayout.getTag() != null)
                {
                    tag = edtLayout.getTag().toString();
                } else
                {
                    return;
                }
                int size = checkListList.size();
                for (int i = 0; i < size; i++)
                {
                    TMTaskCheckListItemModel firmTaskTag = checkListList.get(i);
                    if (firmTaskTag.getEntityId().toString().equalsIgnoreCase(tag))
                    {
                        // The method returns right after the removal, so the shifted indices of
                        // the later items are never read.
                        checkListList.remove(i);
                        invalidateOptionsMenu();
                        return;
                    }
                }
            }
        });
        image.setTag(tempView);
        // The insert index is the count of non-DELETE items minus one, which is the row count when
        // the layout holds only item rows. For example, 3 received items with 1 removed, plus the
        // new item, give 3 non-DELETE items and index 2, after the 2 remaining rows.
        List<TMTaskCheckListItemModel> list = new ArrayList<>();
        for (int i = 0; i < checkListList.size(); i++)
        {
            if (checkListList.get(i).getOpType() != DatabaseOperationType.DELETE)
            {
                list.add(checkListList.get(i));
            }
        }
        dynamicLayout.addView(tempView, list.size() - 1);
        invalidateOptionsMenu();
    }

    private void bindViews()
    {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsgForNoTask);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        addChecklist = (EditText) findViewById(R.id.task_add_checklist);
        // Focusing the add field here makes it the target of the delayed keyboard call in
        // setViewList.
        addChecklist.requestFocus();
        addChecklist.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (menu != null)
        {
            menu.clear();
        }
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);

        // Keeps the done item so the text watcher and onPrepareOptionsMenu can enable or disable
        // it.
        done = menu.findItem(R.id.add_contact_done);
        done.setVisible(true);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Done is enabled when the list holds any item, or when it is empty but the checklist started
     * non-empty. For example, starting empty, adding one item and removing it leaves size 0 and 0
     * received, so done is disabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        if (checkListList != null && checkListList.size() > 0)
        {
            done.setEnabled(true);
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
        } else if (checkListList != null && checkListList.size() == 0 && originalTagListSize > 0)
        {
            done.setEnabled(true);
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
        } else
        {
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept_disable));
            done.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Finishes without setResult, so the caller gets no data and every edit here is
                // discarded.
                Utils.hideSoftKeyboard(this, this.getCurrentFocus());
                finish();
                break;

            case R.id.add_contact_done:
                Utils.hideSoftKeyboard(this, getCurrentFocus());
                int size = checkListList.size();
                for (int i = 0; i < size; i++)
                {
                    // An empty title on any item not marked DELETE blocks the save.
                    if (checkListList.get(i).getOpType() != DatabaseOperationType.DELETE && TextUtils.isEmpty((checkListList.get(i).getTitle())))
                    {
                        String errorMessage = getResources().getString(R.string.PFTaskChecklistItemRequired);
                        alertDialog("", errorMessage);
                        return true;
                    }
                }
                // Text still in the add field becomes a final item without a row, after the
                // empty-title check has run.
                updateCheckList(1);
                Intent a = new Intent();
                // DELETE-marked items are returned too, and the caller filters them out.
                a.putExtra("Checklist", (Serializable) checkListList);
                setResult(1, a);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (loading != null && loading.isShown())
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows a non-cancelable dialog whose title and message are styled by Utils.actionBarTitle.
     * Its OK button only dismisses it.
     */
    private void alertDialog(String title, String msg)
    {
        SpannableString string = Utils.actionBarTitle(msg);
        SpannableString titleSpannable = Utils.actionBarTitle(title);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(titleSpannable);
        alertDialogBuilder.setMessage(string).setCancelable(false).setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        // The typeface is set after show(), once the dialog's button views exist.
        Button button = (alertDialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTypeface(EdApplication.HELVETICA_NEUE);
    }
}
