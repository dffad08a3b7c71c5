/*
 * Shows who liked one post, using the post id from the "postMsgId" extra. Each onResume registers
 * a database observer and starts a background load, and updateUI starts another load when a
 * relevant sync change arrives. Every load runs on its own thread, sorts the likers and hands the
 * result to the main-thread handler. The handler owns the list field, the adapter and the choice
 * between showing the list or the empty message. Going back broadcasts "refreshPostList" and
 * returns result code 1.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.LikePostAdapter;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.ASLikePostMessageDataService;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class LikePostActivity extends BaseAppCompatActivity implements UpdateUICallback{
	private ProgressWheel loading;
	private ListView lvLike;
	private TextView tvNoDataMsg;
	LikePostAdapter likepostAdapter;
	/**
	 * Holds the last list delivered by message 0. A failed reload leaves it unchanged, so the
	 * previous rows stay on screen.
	 */
	List<BaseModel> likeEmployeeListModelList;
	private ArrayList<String> tableNameList = null;
	private ArrayList<String> opTypeList = null;
	private ArrayList<SyncOp> syncOpArrayList = null;
	/**
	 * Stays at Utils.emptyUUID() when the extra is missing or empty, and that value is then used
	 * both for the lookup and for the SyncAction comparison in updateUI.
	 */
	UUID postMsgId=Utils.emptyUUID();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likepost);
		com.galnelia.bizchat.utils.Utils.activity=LikePostActivity.this;
		String postId=getIntent().getStringExtra("postMsgId");
		if(!TextUtils.isEmpty(postId))
		postMsgId=UUID.fromString(postId);
		if (Build.VERSION.SDK_INT == 19) {
			com.galnelia.bizchat.utils.Utils.setStatusBarColor(LikePostActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark),true); // I/P <- Activity,id of statusbar view, status bar color
		}else{
			findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
		ContextHelper.setContext(LikePostActivity.this);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.PFActivityStreamLikes)));
		bindViews();
	}

	private void bindViews() {
		lvLike=(ListView)findViewById(R.id.list);//ListView
		tvNoDataMsg=(TextView)findViewById(R.id.tvNoDataMsg);
		// This is the only empty-state text, and the handler shows it whenever the held list is
		// null or empty.
		tvNoDataMsg.setText(getResources().getText(R.string.PFEntityDeletedByOtherUser));
		tvNoDataMsg.setVisibility(View.GONE);
		loading = (ProgressWheel) findViewById(R.id.loading);
		// Starts hidden; onResume shows it before each resume-time load and the handler hides it
		// again.
		loading.setVisibility(View.GONE);

	}

	/**
	 * Loads and sorts the likers on a new thread, then sends message 0 with them so the handler
	 * binds them on the main thread. If anything throws, the error is logged and message 1 is
	 * sent, so the handler hides the spinner and keeps the current rows.
	 */
	private void getLikePostMemberList() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					ASLikePostMessageDataService likePostMessageDataService = new ASLikePostMessageDataService();
					List<BaseModel> likeList = likePostMessageDataService
							.getLikeEmployeeList(postMsgId);
					// Sorts by name, then by name2 when the names are equal. A null name or
					// name2 sorts before any non-null one.
					Collections.sort(likeList, new Comparator<BaseModel>() {
						@Override
						public int compare(BaseModel item1, BaseModel item2) {
							int res = compareNullable(item1.getName(), item2.getName());
							if (res != 0)
								return res;
							return compareNullable(item1.getName2(), item2.getName2());
						}

						// String.compareTo is case-sensitive, so "Zoe" sorts before "adam" because
						// uppercase letters have lower char values.
						private int compareNullable(String a, String b) {
							if (a == null)
								return b == null ? 0 : -1;
							if (b == null)
								return 1;
							return a.compareTo(b);


						}
					});
					// The list is fully sorted before it is posted, so the handler only reads it.
					handler.obtainMessage(0, likeList).sendToTarget();
				}catch(Exception e){
					LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"LikePostActivity: getLikePostMemberList: Exception: "+EwpException.toString(e.getStackTrace()));
					handler.sendEmptyMessage(1);
				}
			}
		});t.start();
	}

	/**
	 * Built during construction on the main thread, so it is bound to the main looper and
	 * handleMessage runs where views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 skips this assignment, so the rest of the method redraws with whatever
			// list is already held.
			if (msg.what == 0) {
				likeEmployeeListModelList = (List<BaseModel>) msg.obj;
			}
			if (loading != null && loading.isShown()) {
				loading.setVisibility(View.GONE);
			}
			// A null list (no load has finished yet) and an empty list both fall to the else
			// branch and show the empty-state text.
			if(likeEmployeeListModelList!=null && likeEmployeeListModelList.size()>0){
				lvLike.setVisibility(View.VISIBLE);
				tvNoDataMsg.setVisibility(View.GONE);
				// The adapter is created once; later loads pass the new list through setData and
				// notifyDataSetChanged instead of replacing the adapter.
				if(likepostAdapter==null){
					likepostAdapter=new LikePostAdapter(LikePostActivity.this, likeEmployeeListModelList);
					lvLike.setAdapter(likepostAdapter);
				}else{
					likepostAdapter.setData(likeEmployeeListModelList);
					likepostAdapter.notifyDataSetChanged();
				}
			}
			else {
				lvLike.setVisibility(View.GONE);
				tvNoDataMsg.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		// Returns true for every item, not only home.
		return true;
	}

	@Override
	public void onBackPressed() {
		// The broadcast is sent before the result is set and the activity finishes, so listeners
		// hear it even though the screen closes right after.
		sendBroadcast(new Intent("refreshPostList").putExtra("FROM", "ADAPTER"));
		Intent returnIntent = new Intent();
		int resultCode=1;
		setResult(resultCode,returnIntent);
		super.onBackPressed();
		finish();
	}
	/**
	 * Watches inserts, deletes and updates on six tables, and matching changes arrive in updateUI
	 * as a list of SyncOp. If registration throws, the error is logged and the screen just gets no
	 * auto-refresh; the success line at the end is logged either way.
	 */
	private void registerObserverForAutoRefresh() {
		tableNameList = new ArrayList<String>();
		opTypeList = new ArrayList<String>();
		tableNameList.add("EDEmployee");
		tableNameList.add("PFThumbnail");
		tableNameList.add("ASPostMessage");
		tableNameList.add("ASLikePostMessage");
		tableNameList.add("ASPostMessageReceiver");
		tableNameList.add("SyncAction");
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");
		try {
			Notifier.register(new DatabaseObserverInfo(LikePostActivity.this, tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST));
		} catch (Exception e1) {
			e1.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"LikePostActivity: registerObserverForAutoRefresh: Auto_Refresh: Exception: "+EwpException.toString(e1.getStackTrace()));
		}
		LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"LikePostActivity: registerObserverForAutoRefresh: Auto_Refresh: "+"Register for AUTO REFRESH");
	}
	@Override
	public void updateUI(Object syncModel) {
		// syncModel must be an ArrayList of SyncOp; any other type throws ClassCastException here.
		syncOpArrayList=(ArrayList<SyncOp>)syncModel;
		boolean isPostLikesUpdated = false;
		// Every op is checked and logged even after a match, and one match is enough for a single
		// reload after the loop.
		for(int j = 0;j < syncOpArrayList.size(); j++){
			SyncOp op = syncOpArrayList.get(j);
			String tableName = op.getTableName();
			String opType = op.getOpType();
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"LikePostActivity: updateUI: Auto_Refresh: tableName: "+tableName+"  OpType: "+opType);
			if(op.getTableName().equalsIgnoreCase("SyncAction")){
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"LikePostActivity: updateUI: Auto_Refresh: ActionType: "+op.getColumnValues().get("ActionType"));
			}

			// Refreshes for any change to EDEmployee, PFThumbnail or ASLikePostMessage, and for
			// ASPostMessage updates and deletes but not inserts. ASPostMessageReceiver counts for
			// updates only, and SyncAction counts only when ActionType is "7" and JsonRow differs
			// from this post's id. For example, a batch holding only an ASPostMessage insert
			// leaves the flag false.
			if(tableName.equalsIgnoreCase("EDEmployee") || tableName.equalsIgnoreCase("PFThumbnail")
					|| tableName.equalsIgnoreCase("ASLikePostMessage")
					|| (tableName.equalsIgnoreCase("ASPostMessage") && !opType.equalsIgnoreCase("insert"))
					|| (tableName.equalsIgnoreCase("ASPostMessageReceiver") && opType.equalsIgnoreCase("update"))
					|| (tableName.equalsIgnoreCase("SyncAction") && op.getColumnValues().get("ActionType").equalsIgnoreCase("7")
					&& !op.getColumnValues().get("JsonRow").equalsIgnoreCase(postMsgId.toString()))){
				isPostLikesUpdated=true;
			}
		}

		LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"LikePostActivity: updateUI: Auto_Refresh: isPostLikesUpdated "+isPostLikesUpdated);
		if(isPostLikesUpdated){//if true refresh the like list
			// This reload does not show the spinner; only onResume does.
			getLikePostMemberList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, before the load, so changes made while the screen is visible reach
		// updateUI.
		registerObserverForAutoRefresh();
		// Shown here and hidden by the handler after either message 0 or message 1.
		loading.setVisibility(View.VISIBLE);
		getLikePostMemberList();
	}
}
