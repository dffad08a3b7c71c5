/*
 * Lets the user pick task tags from a list loaded from the database, filter it by typed text, and
 * send the chosen tags back to the calling screen. onCreate reads the "ResultType" and
 * "SelectedTags" extras, binds views, registers a database observer on the two tag tables and
 * starts GetAllTags, whose result passes through sortTagList into setTagListAdapter. Row clicks
 * and the select-all and deselect-all items change selectedTags, which is handed to the adapter on
 * every refresh. Table changes reach updateUI, which reloads on a worker thread and then lets
 * handlerForObserver redraw either the filtered or the full list. menuDone resolves the selection
 * against the loaded list and finishes with result code 3.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.TaskTagAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskTagModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * onClick serves the search back arrow and the done icon, onTouch serves the clear icon inside the
 * search field, and updateUI receives the observer's change notifications.
 */
public class TaskTagActivity extends BaseAppCompatActivity implements View.OnClickListener, View.OnTouchListener, UpdateUICallback
{
	private ListView taskTagListView;
	private TaskTagAdapter taskTagAdapter;
	/**
	 * Full loaded tag list, reassigned by GetAllTags and by the observer's worker thread; the
	 * search filters, select-all and menuDone all read positions or ids from it.
	 */
	private List<TMTaskTagModel> taskTagList;
	private TextView tvNoDataMsg;
	private EditText mSearchView;
	private TextView textNoSearchDataMsg;
	private MenuItem selectAll, deSelectAll;
	private LinearLayout searchWidgetLayout;
	private ImageView searchBackPress;
	private ImageView imgDone;
	/**
	 * Current selection, seeded from the caller's extra; after onCreate it is only changed in
	 * place (add, remove, clear, addAll), never reassigned.
	 */
	private List<TMTaskTagModel> selectedTags;
	private FrameLayout selectContactFrameLayout;
	private ProgressWheel loading;
	/**
	 * elapsedRealtime of the last accepted home press, used to ignore repeat presses within one
	 * second.
	 */
	private long mLastClickTime = 0;
	/**
	 * Echoed back unchanged in the result intent; stays empty when the caller sent no
	 * "ResultType".
	 */
	private String resultType = "";

	/**
	 * Its only use is in onTouch, where its double-tap listener is cleared on events other than
	 * ACTION_UP.
	 */
	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
	{
		public boolean onDoubleTap(MotionEvent e) {return false;}
	});
	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {mSearchView.addTextChangedListener(filterTextWatcher); super.onPostCreate(savedInstanceState);}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_tag);

		setActionBar();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskTags)));

		if(getIntent().getStringExtra("ResultType") != null)
		{
			resultType = getIntent().getStringExtra("ResultType");
		}
		taskTagList = new ArrayList<>();
		// Tags from the caller may be different instances from the ones loaded here; menuDone
		// later swaps them for loaded instances by entity id.
		selectedTags = (List<TMTaskTagModel>) getIntent().getSerializableExtra("SelectedTags");
		if(selectedTags == null)
		{
			selectedTags = new ArrayList<>();
		}
		bindViews();
		registerObserver();
		new GetAllTags().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Only on API 19 is the status bar background view coloured and the frame layout captured; the
	 * search item's margin change uses that frame layout only on the same API level.
	 */
	private void setActionBar()
	{
		if (Build.VERSION.SDK_INT == 19)
		{
			selectContactFrameLayout = (FrameLayout) this.findViewById(R.id.select_contact_frame_layout);
			Utils.setStatusBarColor(this, this.findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
		}
		else
		{
			this.findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
	}
	private ArrayList<String> tableNameList     = null;
	private ArrayList<String> opTypeList        = null;

	/**
	 * Watches inserts, deletes and updates on both tag tables so edits made anywhere trigger
	 * updateUI; called again in onActivityResult after returning from the edit screen.
	 */
	private void registerObserver()
	{
		tableNameList   = new ArrayList<>();
		tableNameList.add("PFTag");
		tableNameList.add("PFTagDetail");
		opTypeList		= new ArrayList<>();
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");
		Notifier.register(new DatabaseObserverInfo(TaskTagActivity.this, tableNameList, opTypeList, false, TaskTagActivity.this.getClass().getName(), SyncTriggerType.POST));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		registerObserver();
		// Request code 1 is the tag edit screen started by menuEdit, so tags are reloaded after
		// editing.
		if(requestCode == 1)
		{
			new GetAllTags().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	private void bindViews()
	{
		taskTagListView = (ListView) this.findViewById(R.id.taskTagList);
		taskTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the adapter's current data, which is the filtered list while a
				// search is active, not necessarily taskTagList.
				final TMTaskTagModel tmTaskTagModel = taskTagAdapter.data.get(position);
				if(selectedTags.contains(tmTaskTagModel) == false)
				{
					tmTaskTagModel.setOpType(DatabaseOperationType.ADD);
					selectedTags.add(tmTaskTagModel);
				}
				else
				{
					// Removal matches by tag name ignoring case, so every selected entry with that
					// name goes; for example both "Urgent" and "urgent" would be dropped by one
					// click.
					List<TMTaskTagModel> replacementTags = new ArrayList<>();
					for (int i = 0; i < selectedTags.size(); i++)
					{
						if(selectedTags.get(i).getTagName().equalsIgnoreCase(tmTaskTagModel.getTagName()) == false)
						{
							replacementTags.add(selectedTags.get(i));
						}
					}
					selectedTags.clear();
					selectedTags.addAll(replacementTags);
				}
			}
		});

		tvNoDataMsg = (TextView) this.findViewById(R.id.tvNoDataMsgForNoTask);
		tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
		loading = (ProgressWheel) this.findViewById(R.id.loading);
		textNoSearchDataMsg = (TextView) findViewById(R.id.textNoSearchDataMsg);
		textNoSearchDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
		textNoSearchDataMsg.setTextColor(Color.BLACK);
		mSearchView = (EditText) this.findViewById(R.id.search_view);
		mSearchView.setTypeface(EdApplication.HELVETICA_NEUE);
		mSearchView.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonSearch)));
		searchWidgetLayout = (LinearLayout) this.findViewById(R.id.id_searchWidget);
		searchWidgetLayout.setVisibility(View.GONE);
		searchBackPress = (ImageView)  this.findViewById(R.id.id_searchViewBackPressed);
		searchBackPress.setOnClickListener(this);

		imgDone = (ImageView)  this.findViewById(R.id.img_Done);
		imgDone.setOnClickListener(this);
		setNoTagItemMsg();
		// Hides the keyboard once per touch scroll: the first onScroll in TOUCH_SCROLL state hides
		// it and sets the flag, later calls do nothing, and returning to IDLE clears the flag.
		taskTagListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			boolean isScrollStarted = false;
			private int scrollState;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				this.scrollState = scrollState;
				isScrollCompleted();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				if(isScrollStarted == false && scrollState == SCROLL_STATE_TOUCH_SCROLL)
				{
					isScrollStarted  = true;
					Utils.hideSoftKeyboardWithoutReq(TaskTagActivity.this,view);
				}
			}
			private void isScrollCompleted()
			{
				if (this.scrollState == SCROLL_STATE_IDLE) {
					isScrollStarted = false;
				}
			}
		});


	}
	/**
	 * sortTagList returns a new list even for null input, so taskTagList is non-null after this;
	 * the first call creates the adapter and later calls swap its data, while the visibility check
	 * uses the unsorted argument.
	 */
	public void setTagListAdapter(List<TMTaskTagModel> tmTaskTagModels)
	{
		taskTagList = sortTagList(tmTaskTagModels);

		if(taskTagAdapter == null)
		{
			taskTagAdapter = new TaskTagAdapter(TaskTagActivity.this, taskTagList);
			taskTagAdapter.setSelectedTags(selectedTags);
			taskTagListView.setAdapter(taskTagAdapter);
		}
		else
		{
			taskTagAdapter.setData(taskTagList);
			taskTagAdapter.setSelectedTags(selectedTags);
			taskTagAdapter.notifyDataSetChanged();
		}
		if(tmTaskTagModels != null && tmTaskTagModels.size() > 0)
		{
			taskTagListView.setVisibility(View.VISIBLE);
			tvNoDataMsg.setVisibility(View.GONE);
		}
		else
		{
			taskTagListView.setVisibility(View.GONE);
			tvNoDataMsg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		if(menu != null)
			menu.clear();

		getMenuInflater().inflate(R.menu.menu_task_tag, menu);
		selectAll = menu.findItem(R.id.task_tag_select_all);
		deSelectAll = menu.findItem(R.id.task_tag_deselect_all);
		selectAll.setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonSelectAll)));
		deSelectAll.setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskDeselectAll)));

		// Select all and deselect all are enabled only when tags exist; GetAllTags calls
		// invalidateOptionsMenu after loading so this check runs again with the loaded list.
		if(taskTagList != null && taskTagList.size() > 0)
		{
			selectAll.setEnabled(true);
			deSelectAll.setEnabled(true);

		}
		else
		{
			selectAll.setEnabled(false);
			deSelectAll.setEnabled(false);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Presses within 1000 ms of the last accepted one are swallowed; for example a
				// press at 5000 ms and another at 5600 ms gives 600 < 1000, so the second is
				// ignored.
				if(SystemClock.elapsedRealtime() - mLastClickTime < 1000)
				{
					return true;
				}
				Utils.hideKeyboard(TaskTagActivity.this);
				mLastClickTime = SystemClock.elapsedRealtime();
				menuDone();
				finish();
				break;
			case R.id.task_tag_select_all:
				// Checks each row and adds the tag at the same position in taskTagList when it is
				// not already selected, so repeated select-all adds no duplicates.
				int countSelectAll = taskTagListView.getCount();
				for(int i = 0; i<countSelectAll; i++)
				{
					taskTagListView.setItemChecked(i, true);
					if(selectedTags.contains(taskTagList.get(i)) == false)
					{
						selectedTags.add(taskTagList.get(i));
					}
				}
				return true;
			case R.id.task_tag_edit:
				menuEdit();
				return true;
			case R.id.task_tag_deselect_all:
				int countDeselectAll = taskTagListView.getCount();
				for(int i = 0; i<countDeselectAll; i++)
				{
					taskTagListView.setItemChecked(i, false);
					// remove uses the model's equality and drops only the first matching entry.
					selectedTags.remove(taskTagList.get(i));
				}
				return true;
			case R.id.task_tag_search:
				// On API 19 the frame layout loses its margins and the status bar colour is
				// switched before the search widget appears.
				if (Build.VERSION.SDK_INT == 19)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(0, 0, 0, 0);
					selectContactFrameLayout.setLayoutParams(layoutParams);
					Utils.setStatusBarColor(this, this.findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), false);
				}
				// Clearing the text fires the watcher while the widget is still hidden, so it
				// falls into the branch that restores the full list.
				mSearchView.setText("");
				searchIconPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(v.getId())
		{
			case R.id.search_view:

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					{
						// Touch on the trailing clear icon empties the search field
						if (event.getRawX() >= (mSearchView.getRight() - mSearchView.getCompoundDrawables()[2].getBounds().width()))
						{

							mSearchView.setText("");
							mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
							return true;
						}
						else
						{
							Utils.showSoftKeyboard(TaskTagActivity.this, mSearchView);
						}
					}
					// A release away from the icon falls through to return false so the field
					// still handles it normally, while other actions return true and are consumed.
					break;
				}
				else
				{
					gestureDetector.setOnDoubleTapListener(null);
				}
				return true;

		}
		return false;
	}
	/**
	 * Hides the action bar and shows the search widget in its place, then opens the keyboard on
	 * the search field.
	 */
	private void searchIconPressed()
	{
		textNoSearchDataMsg.setVisibility(View.GONE);
		Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().hide();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		searchWidgetLayout.setVisibility(View.VISIBLE);
		Utils.showSoftKeyboard(this, mSearchView);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.id_searchViewBackPressed:
				searchBackPressed();
				break;
			case R.id.img_Done:
				menuDone();
				finish();
				break;
		}
	}
	@Override
	public void onBackPressed()
	{
		menuDone();
	}

	/**
	 * setActionBar restores the API 19 status bar colour changed by the search item; clearing the
	 * text lets the watcher restore the full list before the widget is hidden.
	 */
	private void searchBackPressed()
	{
		setActionBar();
		textNoSearchDataMsg.setVisibility(View.GONE);
		mSearchView.setText("");
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
		searchWidgetLayout.setVisibility(View.GONE);
		Utils.hideSoftKeyboard(this, mSearchView);
		Utils.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		getSupportActionBar().show();

	}
	private void menuEdit()
	{
		startActivityForResult(new Intent(this, TaskTagEditActivity.class), 1);
	}
	/**
	 * Each selected tag is compared with every loaded tag by entity id string ignoring case, and
	 * each match contributes the loaded instance. Example: selected [A id1, X id9] with loaded [A'
	 * id1, B id2] gives [A'], so tags no longer in the list are dropped.
	 */
	private void menuDone()
	{
		Utils.hideSoftKeyboard(TaskTagActivity.this, TaskTagActivity.this.getCurrentFocus());
		List<TMTaskTagModel> androidControlled = new ArrayList<>();
		for (int i = 0; i < selectedTags.size(); i++)
		{
			for (int j = 0; j < taskTagList.size(); j++)
			{
				if(selectedTags.get(i).getEntityId().toString().equalsIgnoreCase(taskTagList.get(j).getEntityId().toString()))
					androidControlled.add(taskTagList.get(j));
			}
		}
		selectedTags.clear();
		selectedTags.addAll(androidControlled);
		Intent intent = new Intent();
		intent.putExtra("ResultType", resultType);
		// The list is passed as Serializable under "SelectedTags", alongside the echoed
		// "ResultType", with result code 3.
		intent.putExtra("SelectedTags", (Serializable) selectedTags);
		setResult(3, intent);
		finish();
	}


	/*** Called when the observed tag tables change
	 */
	@Override
	public void updateUI(final Object pData)
	{
		// A null or empty notification list is ignored; otherwise a reload is started.
		final ArrayList<DatabaseObserverInfo> oserverDataList = (ArrayList<DatabaseObserverInfo>) pData;
		if(oserverDataList == null || oserverDataList.size() == 0)
			return;
		updateUIForTaskTagDetail();
	}
	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper;
	 * with search text present it reapplies the filter to the new list, with the widget shown but
	 * empty it does nothing, otherwise it rebinds the full list.
	 */
	Handler handlerForObserver = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Update the UI
			if(searchWidgetLayout.isShown())
			{
				String str = mSearchView.getText().toString().trim();
				if(str != null && str.trim().length() > 0)
				{
					final List<TMTaskTagModel> tagsFiltered = new ArrayList<>();
					for(int i = 0 ; i < taskTagList.size() ; i++)
					{
						final TMTaskTagModel temp = taskTagList.get(i);
						if(temp.getTagName().toLowerCase().contains(str.toLowerCase()))
						{
							tagsFiltered.add(temp);
						}
					}
					if(tagsFiltered.size() == 0)
					{
						tvNoDataMsg.setVisibility(View.GONE);
						textNoSearchDataMsg.setVisibility(View.VISIBLE);
					}
					else
					{
						textNoSearchDataMsg.setVisibility(View.GONE);
					}
					taskTagAdapter.setData(tagsFiltered);
					taskTagAdapter.setSelectedTags(selectedTags);
					taskTagAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				setTagListAdapter(taskTagList);
			}
		}
	};
	/**
	 * Loads on a plain thread; on failure the error is logged and the old list kept, but the
	 * message is still sent so the screen refreshes.
	 */
	private void updateUIForTaskTagDetail()
	{
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				List<TMTaskTagModel> tmTaskTagModels = null;
				try
				{
					tmTaskTagModels = new TMTaskTagModel().getTagList();
				}
				catch (Exception e)
				{
					LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskTagActivity: updateUIForTaskTagDetail: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
				}

				if(tmTaskTagModels != null) {
					taskTagList = new ArrayList<>(tmTaskTagModels);
				}
				handlerForObserver.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	/**
	 * Filtering keeps tags whose name contains the trimmed text ignoring case, so "rg" matches
	 * "Urgent"; with no matches the empty-list message is hidden and the no-results message shown.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s) {
			String str = s.toString().trim();
			if(str.trim().length() > 0 && searchWidgetLayout.isShown())
			{
				List<TMTaskTagModel> tagsFiltered = new ArrayList<>();
				for(int i = 0 ; i < taskTagList.size() ; i++)
				{
					TMTaskTagModel temp = taskTagList.get(i);
					if(temp.getTagName().toLowerCase().contains(str.toLowerCase()))
					{
						tagsFiltered.add(temp);
					}
				}
				if(tagsFiltered.size() == 0)
				{
					tvNoDataMsg.setVisibility(View.GONE);
					textNoSearchDataMsg.setVisibility(View.VISIBLE);
				}
				else
				{
					textNoSearchDataMsg.setVisibility(View.GONE);
				}
				taskTagAdapter.setData(tagsFiltered);
				taskTagAdapter.setSelectedTags(selectedTags);
				taskTagAdapter.notifyDataSetChanged();
			}
			else
			{
				textNoSearchDataMsg.setVisibility(View.GONE);
				setTagListAdapter(taskTagList);
			}
			// The clear icon and touch listener exist only while the field has text, which keeps
			// onTouch's end-drawable lookup valid.
			if(!"".equals(mSearchView.getText().toString())){
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, R.drawable.ic_close_black, 0);
				mSearchView.setOnTouchListener(TaskTagActivity.this);
			}else{
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
				mSearchView.setOnTouchListener(null);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};
	/**
	 * Makes the first "Create" in the string resource clickable and coloured, six characters
	 * matching that word's length, and opens the edit screen; the resource must contain that word.
	 */
	private void setNoTagItemMsg()
	{
		String str = getString(R.string.PFTaskCreateTagFor);
		SpannableStringBuilder spanTxt = new SpannableStringBuilder(str);

		spanTxt.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				menuEdit();
			}
		}, str.indexOf("Create"), str.indexOf("Create") +6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spanTxt.setSpan(new ForegroundColorSpan(Color.rgb(0,160,145)), str.indexOf("Create"), str.indexOf("Create") +6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvNoDataMsg.setText(spanTxt);
		tvNoDataMsg.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Not an alphabetical sort: tags whose first character is an ASCII letter come first in input
	 * order, then all others in input order. Example: ["9am","beta","#x","Alpha"] gives
	 * ["beta","Alpha","9am","#x"].
	 */
	private List<TMTaskTagModel> sortTagList( List<TMTaskTagModel> originalList)
	{
		List<TMTaskTagModel> newList = new ArrayList<>();
		final Pattern numericPattern = Pattern.compile("[0-9]{1,}");
		// Any non word character or continous none word characters
		final Pattern punctuationPatern = Pattern.compile("[^\\w]{1,}");

		final Pattern uppercharPattern = Pattern.compile("[A-Z,a-z]{1,}");

		List<TMTaskTagModel> restoftheTags = new ArrayList<>();
		if(originalList == null || originalList.isEmpty())
		{
			return newList;
		}


		for (int i = 0; i < originalList.size(); i++)
		{
			final TMTaskTagModel tmTaskTagModel = originalList.get(i);
			String tagFirstCharacter = "";
			// A null or empty name leaves an empty first character, which matches none of the
			// patterns and lands in the trailing group.
			if(tmTaskTagModel.getTagName() != null && tmTaskTagModel.getTagName().length() > 0)
			{
				tagFirstCharacter = String.valueOf(tmTaskTagModel.getTagName().charAt(0));
			}
			if(numericPattern.matcher(tagFirstCharacter).matches())
			{
				restoftheTags.add(tmTaskTagModel);
			}
			else if(punctuationPatern.matcher(tagFirstCharacter).matches())
			{
				restoftheTags.add(tmTaskTagModel);
			}
			else
			{
				// An underscore is a word character but not a letter, so it also ends up in the
				// trailing group.
				if(uppercharPattern.matcher(tagFirstCharacter).matches())
				{
					newList.add(tmTaskTagModel);
				}
				else
				{
					restoftheTags.add(tmTaskTagModel);
				}
			}
		}
		newList.addAll(restoftheTags);
		return newList;
	}

	/**
	 * Posts to the UI thread so it can be called from onPreExecute or any other thread.
	 */
	private void showLoading()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if(loading != null && !loading.isShown())
				{
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	private void hideLoading()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if(loading != null)
				{
					loading.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * onPreExecute shows the wheel, the load runs on the thread pool, and onPostExecute hides the
	 * wheel, binds the list and refreshes the menu.
	 */
	private class GetAllTags extends AsyncTask<Void, Void, List<TMTaskTagModel>>
	{
		@Override
		protected void onPreExecute()
		{
			showLoading();
			super.onPreExecute();
		}
		@Override
		protected List<TMTaskTagModel> doInBackground(Void... params)
		{
			try
			{
				// Assigns the field directly, so on an exception the previous list is returned,
				// the empty one from onCreate on the first run.
				taskTagList = new TMTaskTagModel().getTagList();
			}
			catch (Exception e)
			{
				LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskTagActivity: doInBackground: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
			}

			return taskTagList;
		}

		@Override
		protected void onPostExecute(List<TMTaskTagModel> taskTagList)
		{
			super.onPostExecute(taskTagList);
			hideLoading();
			setTagListAdapter(taskTagList);
			TaskTagActivity.this.invalidateOptionsMenu();
		}
	}


}
