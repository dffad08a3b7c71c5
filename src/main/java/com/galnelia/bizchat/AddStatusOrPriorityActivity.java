/*
 * Lets the user pick one value from a fixed list of integer ids, either task statuses or task
 * priorities, chosen by the "LIST_TYPE" extra. Rows get their labels from
 * AddTaskActivity.getItemByEnumId, and the row whose id matches "SELECTED_ITEM" is checked. The
 * confirm menu action returns the checked row's id as "ItemId". The result code is 0 for Status
 * and 1 for any other list type.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddStatusOrPriorityActivity extends BaseAppCompatActivity {

    /**
     * Holds enum ids, not row positions; getItemList fills it from the list type.
     */
    private List itemList;
    private ListView lvMain;
    private ListAdapter adapter;
    /**
     * Starts from the intent (default 0) and changes on row clicks. The adapter checks the row
     * whose id equals it each time it draws a row.
     */
    private int selectedItem;
    /**
     * Compared with "Status" ignoring case; any other value is handled as the priority list.
     */
    private String listType;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_and_priority);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else{
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));

        itemList = new ArrayList<Integer>();
        //Getting data from intent
        Intent intent = getIntent();
        if( intent != null  )
        {
            listType = intent.getStringExtra("LIST_TYPE");
            selectedItem = intent.getIntExtra("SELECTED_ITEM", 0);
            // Status lists hold ids 1 to 4 and other lists hold 0 to 3, so a priority list with
            // SELECTED_ITEM 2 shows its third row checked.
            itemList = getItemList( listType );
        }

        if(listType.equalsIgnoreCase("Status")) {
            getSupportActionBar().setTitle(Utils.actionBarTitle(getString(R.string.CommonStatus)));
        } else {
            getSupportActionBar().setTitle(Utils.actionBarTitle(getString(R.string.PFTaskPriority)));
        }

        adapter = new ListAdapter(this, itemList);
        lvMain = (ListView) findViewById(R.id.listView);
        lvMain.setAdapter(adapter);
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value is unboxed from the raw list; the confirm action reads the ListView's
                // checked position rather than this field.
                selectedItem = (int) itemList.get(position);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_type, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if(id == R.id.action_contact_type){
            int pos = lvMain.getCheckedItemPosition();
            // With no row checked, the menu tap is consumed and the screen stays open.
            if (pos == ListView.INVALID_POSITION) return true;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ItemId", (int) itemList.get(pos));
            // The caller tells the two lists apart by result code: 0 for Status and 1 otherwise.
            if( listType.equalsIgnoreCase("Status") ) setResult(0, returnIntent);
            else setResult(1, returnIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    static class ViewHolder {
        TextView textView;
    }

    private ArrayList getItemList( String mListType){
        ArrayList itemList = new ArrayList<Integer>();
        if(mListType.equalsIgnoreCase("Status")) {
            itemList.add(1);
            itemList.add(2);
            itemList.add(3);
            itemList.add(4);
        } else {
            itemList.add(0);
            itemList.add(1);
            itemList.add(2);
            itemList.add(3);
        }
        return  itemList;
    }

    class ListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater lInflater;
        private List<Integer> itemList;

        public ListAdapter(Context context, List<Integer> itemList) {
            mContext = context;
            this.itemList = itemList;
            lInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses a recycled row and its cached TextView when one is passed in, and inflates a
            // new row only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = lInflater.inflate(R.layout.single_choice_items,
                        parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.singleitemId);
                holder.textView.setTypeface(EdApplication.HELVETICA_NEUE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(AddTaskActivity.getItemByEnumId(mContext, listType, itemList.get(position)));

            // The Integer is unboxed before comparison, so ids match by value. Each draw resets
            // that row's checked state to match selectedItem.
            if (itemList.get(position) == selectedItem) {
                ((ListView) parent).setItemChecked(position, true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
            }

            return convertView;
        }
    }
}
