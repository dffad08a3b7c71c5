/*
 * Shows the notes of one task, identified by the "TaskId" intent extra, in a list. onCreate sets
 * up the views and a long-press copy option, registers a database observer for the TMTaskNote
 * table, then starts GetTaskNote, which loads the notes on a pool thread and passes them to
 * setNoteAdapter on the main thread. setNoteAdapter builds the adapter once and afterwards only
 * swaps its data, switching between the list and a no-data message. The taskNoteList field is
 * shared between the loader and the long-press handler, so list positions map onto it. Leaving
 * through Home or Back goes through finishActivity, which may attach a result.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskNoteModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.List;

/*
 * This is TaskNoteListActivity class used to show note list
 * */
public class TaskNoteListActivity extends BaseAppCompatActivity implements
		UpdateUICallback{

	private String taskId;
	private List<TMTaskNoteModel> taskNoteList;
	private ListView taskNoteListView;
	private ProgressWheel loading;
	private TaskNoteAdapter taskNoteAdapter;
	private ImageButton addNote;

	private TextView tvNoDataMsg;
	/**
	 * Runs on the thread that created the activity, so the adapter is refreshed with whatever
	 * taskNoteList holds when the message arrives.
	 */
	Handler handlerForObserver = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setNoteAdapter(taskNoteList);
		}
	};

	/**
	 * Time of the last accepted Home press, in elapsedRealtime milliseconds; starting at 0 lets
	 * the first press through.
	 */
	private long mLastClickTime = 0;
	private ArrayList<String> tableNameList = null;
	private ArrayList<String> opTypeList = null;
	private boolean isNoteUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_add_update_note);

		// Only on KitKat is the status bar background view tinted; on every other version it is
		// hidden.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			Utils.setStatusBarColor(TaskNoteListActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
		} else {
			findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonNote)));


		addNote = (ImageButton) findViewById(R.id.addButton);

		// Starts empty rather than null, so if the first load fails the loader still returns a
		// list and the no-data message is shown.
		taskNoteList = new ArrayList<>();

		taskNoteListView = (ListView) findViewById(R.id.taskNoteList);
		tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
		addNote.setVisibility(View.GONE);
		registerObserver();
		// Read before GetTaskNote starts, because the background query uses this id.
		taskId = this.getIntent().getStringExtra("TaskId");

		taskNoteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

				ArrayList<String> itemList = new ArrayList<String>();
				itemList.add(getResources().getString(R.string.ChatCopy));

				TMTaskNoteModel note = taskNoteList.get(i);

				// Position i indexes taskNoteList, which matches the adapter because the loader
				// fills the adapter with that same list. Returning false leaves the long press
				// unconsumed.
				AttachmentUtil.showOptionDialogForTask(TaskNoteListActivity.this,itemList,i,note);
				return false;
			}
		});
		new GetTaskNote().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void registerObserver() {
		tableNameList = new ArrayList<String>();
		// The observer watches only the TMTaskNote table, for inserts, deletes and updates.
		tableNameList.add("TMTaskNote");

		opTypeList = new ArrayList<String>();
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");

		try {
			Notifier.register(new DatabaseObserverInfo(this, tableNameList, opTypeList, false,
					getClass().getName(), SyncTriggerType.POST));
		} catch (Exception e) {
			LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskNoteListActivity: registerObserver: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == android.R.id.home)
		{
			// Presses closer than one second apart are swallowed: a press at 5000 ms after one
			// accepted at 4400 ms gives 600 < 1000 and just returns true.
			if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				return true;
			}
			else {
				mLastClickTime = SystemClock.elapsedRealtime();
				Utils.hideKeyboard(TaskNoteListActivity.this);
				finishActivity();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void finishActivity() {
		// A result is set only when the flag is true; it carries result code 1 and a "ResultType"
		// extra of "isNoteUpdate".
		if(isNoteUpdate){
			Intent intent = new Intent();
			intent.putExtra("ResultType", "isNoteUpdate");
			setResult(1, intent);
		}
		finish();
	}

	@Override
	public void updateUI(Object results) {
		ArrayList<String> tableAffected = (ArrayList<String>) results;
		if (tableAffected != null && tableAffected.size() != 0) {
			return;
		}
	}

	private void updateUIForNoteDetail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<TMTaskNoteModel> noteList = null;
				try {
					noteList = TMTaskNoteModel.getTaskNoteModelList(taskId);
				} catch (Exception e) {
					LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskNoteListActivity: updateUIForNoteDetail: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
				}
				if (noteList != null) {
					taskNoteList = new ArrayList<>(noteList);
				}
				handlerForObserver.sendEmptyMessage(0);
			}
		}).start();
	}

	public void setNoteAdapter(List<TMTaskNoteModel> noteList) {
		// The first call creates and attaches the adapter; later calls reuse it, replace its data
		// and notify the list.
		if (taskNoteAdapter == null) {
			taskNoteAdapter = new TaskNoteAdapter(this, noteList);
			taskNoteListView.setAdapter(taskNoteAdapter);
		} else {
			taskNoteAdapter.setData(noteList);
			taskNoteAdapter.notifyDataSetChanged();
		}

		// A null or empty list hides the ListView and shows tvNoDataMsg instead.
		if (noteList != null && noteList.size() > 0) {
			taskNoteListView.setVisibility(View.VISIBLE);
			tvNoDataMsg.setVisibility(View.GONE);
		} else {
			taskNoteListView.setVisibility(View.GONE);
			tvNoDataMsg.setVisibility(View.VISIBLE);
		}
	}

	private void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading != null && !loading.isShown()) {
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void hideLoading() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}
		});
	}

	private class GetTaskNote extends AsyncTask<Void, Void, List<TMTaskNoteModel>> {

		@Override
		protected void onPreExecute() {
			showLoading();
			super.onPreExecute();
		}

		@Override
		protected List<TMTaskNoteModel> doInBackground(Void... params) {
			try {
				// The loaded list replaces the shared field before it is returned. If the query
				// throws, the earlier list is returned unchanged.
				taskNoteList = TMTaskNoteModel.getTaskNoteModelList(taskId);
			} catch (Exception e) {
				LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskNoteListActivity: doInBackground: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
			}
			return taskNoteList;
		}

		@Override
		protected void onPostExecute(List<TMTaskNoteModel> noteList) {
			super.onPostExecute(noteList);
			hideLoading();
			// Called on the main thread, so the adapter and visibility changes are made there.
			setNoteAdapter(noteList);
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
		super.onBackPressed();
	}
}
