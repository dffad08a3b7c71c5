/*
 * Lists the user's starred posts in a ListView. Posts are read in pages from the local store
 * through ASPostMessageModel.getStarPostMessagesList with one shared PagingRequest, and another
 * page is appended when the user scrolls to the end. The current rows live in
 * asPostMessageModelList: background tasks replace or extend it, and setAdapterAndEmptyView pushes
 * a copy into a PostStarredAdapter or shows an empty-state message instead. Like, star and delete
 * taps go to EDServices with this fragment as the callback, and onSuccess and onFailure update
 * local rows and session snapshot fields before reloading. Broadcast receivers, a database
 * observer, results from the post detail screen and attachment taps that download a file before
 * opening it also drive reloads.
 */
package com.galnelia.bizchat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.Analytics.AppAnalyticsItem;
import com.galnelia.bizchat.Analytics.EventEnum;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.PostDetailActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.PostStarredAdapter;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.ASLikePostMessageDataService;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.pelnevio.employeedirectory.ActivityStream.ASStarPostMessageDataService;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.GlobalSearchSubModule;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the starred posts with paging, like, star, delete and attachment
 * download support.
 */
public class StarredPostFragment extends BaseFragment implements View.OnClickListener, IShowedFragment, RequestCallback, PostStarredAdapter.ItemClickListener, UpdateUICallback {
	/**
	 * Root view inflated in onCreateView; init finds every child view through it, so init must run
	 * after the inflate.
	 */
	private View view;
	private ListView mListView;
	private ImageButton addNewPost;
	/**
	 * Static, so shared by every instance. manageLikeImageClick clears it before each like
	 * request. A like response sets it back to true 150 ms later through a Timer, and a like
	 * failure resets it at once.
	 */
	public static boolean canLikeCountCall = true;
	PostStarredAdapter postAdapter = null;
	/**
	 * Like requests sent but not yet answered: incremented in manageLikeImageClick and decremented
	 * on each like success or failure. onSuccess reloads the list only when it drops back to zero
	 * while isLikeRequestRunning is set.
	 */
	int likeRequestCount = 0;
	int itemIndex = 0;
	public Context mContext;
	private ProgressWheel loading;
	private ProgressWheel bottomLoading;
	private TextView noDataText;
	/**
	 * The state the pending like or star request asks for, always the inverse of the post's
	 * current flag when the tap happened.
	 */
	boolean isLiked, isStared;
	UUID likePostId, starPostId;
	public static List<FileModel> attachmentList = new ArrayList<FileModel>();
	UpdateUIOnTimeChanged updateUIOnTimeChanged;
	private List<ASPostMessageModel> asPostMessageModelList;
	/**
	 * Holds the page fetched in the background by updateListWithNextRecords until its
	 * onPostExecute appends it to asPostMessageModelList; that method resets it to null
	 * afterwards.
	 */
	private List<ASPostMessageModel> requestedAsPostMessageModelList=null;
	private MediaItemClickedReceiver mediaItemClickedReceiver;
	RefreshPostListReceiver refreshPostListReceiver;
	/**
	 * elapsedRealtime of the last accepted tap. Delete clicks and media clicks arriving within
	 * 1000 ms of it are dropped. onResume also sets it, so a tap in the first second after
	 * resuming is ignored.
	 */
	private long mLastClickTime = 0;
	/**
	 * Set by MediaItemClickedReceiver and again by the download branch of onSuccess; DownloadFile
	 * reads it, together with mType, when opening the saved file.
	 */
	private String docFileName = "";
	private MediaType mType = MediaType.DOCUMENT;
	/* use this Id to open item with this id */
	public static String clickedThumbId = Utils.emptyUUID().toString();
	/**
	 * Static handle to the last instance whose view was created; getInstance returns it and it is
	 * passed to the adapter as its listener.
	 */
	private static StarredPostFragment fragmentContext;
	private boolean isLikeRequestRunning=false;
	/**
	 * Rebuilt by each registerObserverForAutoRefresh call, together with opTypeList, to describe
	 * which tables and operations should notify this fragment.
	 */
	private ArrayList<String> tableNameList = null;
	private ArrayList<String> opTypeList = null;
	/**
	 * Last batch of database changes delivered to updateUI.
	 */
	private ArrayList<SyncOp> syncOpArrayList=null;
	//whether more records can be paged in
	private boolean isMoreRecordAvailable=true;
	EwpSession edPreferences;
	//for analytics
	private AppAnalyticsItem appAnalyticsItemView;
	
	//Paging
	private boolean isFromOnPause=false;
	/**
	 * True only while the user drags or flings. Scroll callbacks caused by layout or adapter
	 * changes therefore never trigger paging.
	 */
	private boolean userScroll=false;
	/**
	 * One PagingRequest is shared by every load path. Each path rewrites fromRecord, toRecord and
	 * the page size before querying, so loads running at the same time share its state.
	 */
	PagingRequest request;
	
	EDServices edServices;
	
	//For copy attachment
	private boolean isCopiedAttachment=false;

	/* returns the last created instance of this fragment */
	public static StarredPostFragment getInstance() {
		// Null until some instance has run onCreateView.
		return fragmentContext;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_post, container, false);
		// Set before init and the first load, because setAdapterAndEmptyView hands fragmentContext
		// to a new PostStarredAdapter.
		fragmentContext = this;
		mContext = getActivity();
		setHasOptionsMenu(true);
		edPreferences=EwpSession.getSharedInstance();
		// Counters and flags are reset each time the view is created, since field values survive
		// when the same fragment instance builds a new view.
		likeRequestCount=0;
		isLikeRequestRunning=false;
		isMoreRecordAvailable=true;
		edServices=new EDServices();
		//Paging
		request = new PagingRequest();
		init();
		// The add-post button from the shared layout is always hidden on the starred list.
		addNewPost.setVisibility(View.GONE);
		// Receivers and the database observer are registered here only when StarredFragment.index
		// is 1. Otherwise registration waits for onShowedFragment, onResume after a pause, or
		// onActivityResult.
		if(StarredFragment.index==1){
		resisterBroadcastReceivers();
		//Auto-Refresh
		registerObserverForAutoRefresh();
		}

		// Initial load with the full-screen loading wheel shown (flag true). It runs on the thread
		// pool so it does not queue behind serial AsyncTasks.
		new postFragmentTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		isFromOnPause=false;
		
		return view;

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		if (menu != null) {
			// Removes items already placed in the menu before menu_post is inflated, so the items
			// of earlier screens do not pile up.
			menu.clear();
		}
		getActivity().getMenuInflater().inflate(R.menu.menu_post, menu);
		MenuItem item = menu.findItem(R.id.post_action_search);
		item.setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Ensure non-search items are hidden.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getItemId() == R.id.post_action_search) {
				menu.getItem(i).setVisible(true);
			} else {
				menu.getItem(i).setVisible(false);
			}
		}
	}

	/**
	 * Asks Notifier to report insert, delete and update operations on eight tables, with this
	 * fragment as the observer. The changes arrive as SyncOp lists handled by updateUI. Each call
	 * builds and registers a new DatabaseObserverInfo.
	 */
	private void registerObserverForAutoRefresh() {

		tableNameList = new ArrayList<String>();
		tableNameList.add("EDEmployee");
		tableNameList.add("PFThumbnail");
		tableNameList.add("ASPostMessage");
		tableNameList.add("ASStarPostMessage");
		tableNameList.add("ASLikePostMessage");
		tableNameList.add("ASPostMessageReceiver");
		tableNameList.add("SyncAction");
		tableNameList.add("EDTeamMember");

		opTypeList = new ArrayList<String>();
		opTypeList.add("insert");
		opTypeList.add("delete");
		opTypeList.add("update");
		// A registration failure is only logged; the list still works, but it will not refresh on
		// its own from database changes.
		try {
			Notifier.register(new DatabaseObserverInfo(this, tableNameList,
					opTypeList, false, "refreshPostList",
					SyncTriggerType.POST));
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,
							"StarredPostFragment: registerObserverForAutoRefresh: Auto_Refresh: Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
		LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: registerObserverForAutoRefresh: Auto_Refresh: Register for AUTO REFRESH");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.post_action_search) {
			// Opens global search limited to the starred-post sub-module; returning true marks the
			// menu event as handled.
			com.galnelia.bizchat.utils.Utils.openGlobalSearch(getActivity(), true, GlobalSearchSubModule.STARTED_POST.getId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs the query synchronously on the calling thread; callers are background tasks, plus
	 * onActivityResult on the main thread. The start offset is the current row count, so with 20
	 * rows loaded fromRecord becomes 20. With a null or empty list it starts at 0 and allows
	 * paging again. It returns an empty list if the query throws EwpException.
	 */
	public List<ASPostMessageModel> getNextRecord(){
		List<ASPostMessageModel> list = new ArrayList<ASPostMessageModel>();
		try {
			if(request!=null){
				if(asPostMessageModelList!=null && asPostMessageModelList.size()>0){
					request.setFromRecord(asPostMessageModelList.size());
				}else{
					request.setFromRecord(0);
					isMoreRecordAvailable=true;
				}
				
				// Page size 10 and toRecord 20 are fixed for each page fetched this way.
				request.setClientPageSize(10);
				request.setToRecord(20);
				request.setStaredPost(true);
			}
			list = ASPostMessageModel.getStarPostMessagesList(request);
		} catch (EwpException e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: getNextRecord: Exception: "+EwpException.toString(e.getStackTrace()));
		}
		
		return list;
	}

	/*
	 * Registers the time change, media item click and refresh receivers
	 */
	private void resisterBroadcastReceivers() {
		// Unregisters the previous receiver objects first, so repeated calls, which happen on
		// every refresh and activity result, do not leave duplicates listening.
		unRegisterBroadcastReceivers();
		updateUIOnTimeChanged = new UpdateUIOnTimeChanged();
		try {
			// A "REFRESH_UI_NTP" broadcast makes UpdateUIOnTimeChanged reload the list.
			registerAppReceiver(getActivity(), updateUIOnTimeChanged,
					new IntentFilter("REFRESH_UI_NTP"));
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: resisterBroadcastReceivers: Exception: "+EwpException.toString(e.getStackTrace()));
		}

		mediaItemClickedReceiver = new MediaItemClickedReceiver();
		registerAppReceiver(mContext, mediaItemClickedReceiver,
				new IntentFilter("isPostMediaItemClicked"));
		IntentFilter iff = new IntentFilter("refreshPostList");
		refreshPostListReceiver = new RefreshPostListReceiver();
		registerAppReceiver(getActivity(), refreshPostListReceiver, iff);
	}

	/**
	 * The three-argument form with RECEIVER_NOT_EXPORTED exists from Android 13 (TIRAMISU). It
	 * keeps broadcasts from other apps away from these receivers, and older versions use the plain
	 * call.
	 */
	private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public void onResume() {
		// Restarting the debounce window here ignores taps that were delivered while the screen
		// was resuming.
		mLastClickTime = SystemClock.elapsedRealtime();
		if(StarredFragment.index==1){
			// The fragment only refreshes if it was paused after the first load finished; see
			// onPause.
			if(isFromOnPause){
				refreshStarredPostFragment();	
				isFromOnPause=false;
			}
		}
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onShowedFragment() {
		// Each time the fragment is shown it re-registers its listeners and reloads from the
		// store.
		refreshStarredPostFragment();
	}
	
	/**
	 * The order is receivers first, then the database observer, then the reload, so changes that
	 * happen during the reload are still observed.
	 */
	private void refreshStarredPostFragment(){
		resisterBroadcastReceivers();
		//Auto-Refresh
		registerObserverForAutoRefresh();
		loadOrRefreshFragment();
	}

	/**
	 * Binds the views and loads the next page when the list is scrolled to its end.
	 */
	private void init() {

		addNewPost = (ImageButton) view.findViewById(R.id.addButton);
		mListView = (ListView) view.findViewById(R.id.list_view);
		loading = (ProgressWheel) view.findViewById(R.id.loading);
		bottomLoading = (ProgressWheel) view.findViewById(R.id.listLoading);
		bottomLoading.setVisibility(View.GONE);
		// Publishes the loading wheel through a static field in Utils so that code outside this
		// fragment can reach it.
		com.galnelia.bizchat.utils.Utils.postFragmentLoading = loading;
		mListView.setOnItemClickListener(this);
		addNewPost.setOnClickListener(this);

		noDataText = (TextView) view.findViewById(R.id.tvNoDataMsg);
		noDataText.setTypeface(EdApplication.HELVETICA_NEUE);
		noDataText.setVisibility(View.GONE);
		
		// Paging trigger: a user scroll that makes the last row visible starts
		// updateListWithNextRecords, but only if more records may exist and the list is not empty.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				userScroll=scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL||scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING;
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {				
				// Example: first visible 15, 5 visible, 20 in total gives lastItem 20, which
				// equals the total, so the end of the list is showing.
				final int lastItem = firstVisibleItem + visibleItemCount;
				if(!userScroll)return;
				// last item visible: load the next page
				if(totalItemCount!=0 && lastItem == totalItemCount ){ 
					if(isMoreRecordAvailable){
						if(asPostMessageModelList!=null && asPostMessageModelList.size() >0){
							//Show progress and load the next page
							if(!bottomLoading.isShown()){
								updateListWithNextRecords();	
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Appends the next page to asPostMessageModelList. The wheel is shown before the query, the
	 * page is fetched on the thread pool, and the rows are appended and shown on the UI thread.
	 */
	private void updateListWithNextRecords() {
		new AsyncTask<Void, Void, List<ASPostMessageModel>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//Show progress
				bottomLoading.setVisibility(View.VISIBLE);
			}

			@Override
			protected List<ASPostMessageModel> doInBackground(Void... arg0) {
				try {
					// Runs off the UI thread; the rows are appended to the shared list in onPostExecute.
					requestedAsPostMessageModelList = getNextRecord();
				} catch (Exception e) {
					e.printStackTrace();
					LoggerOnlineOps
							.printLog(
									PlatformConstants.POST_TAG,
									"StarredPostFragment: updateListWithNextRecords: doInBackground Exception: "
											+ EwpException.toString(e
													.getStackTrace()));
				}

				// onPostExecute reads the fields directly, so this return value is not used there.
				return asPostMessageModelList;
			}

			@Override
			protected void onPostExecute(List<ASPostMessageModel> list) {
				super.onPostExecute(list);
				bottomLoading.setVisibility(View.GONE);

				//Add records to existing list
				if (asPostMessageModelList != null && requestedAsPostMessageModelList != null) {
					// Rows are appended only when both lists exist; a failed fetch leaves
					// requestedAsPostMessageModelList null and the list unchanged.
					asPostMessageModelList.addAll(requestedAsPostMessageModelList);
				}

				//Update Adapter with new list
				if (asPostMessageModelList != null) {
					setAdapterAndEmptyView(asPostMessageModelList);
				}
				
				//set the flag value
				if(requestedAsPostMessageModelList!=null)
					if(requestedAsPostMessageModelList.size()<20 || requestedAsPostMessageModelList.size()==0){
						isMoreRecordAvailable=false;
					}
				
				// Cleared so the next page load starts from an empty holder.
				requestedAsPostMessageModelList=null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onPause() {
		if(loading!=null && !loading.isShown())
			isFromOnPause=true;
		super.onPause();
	}
	/**
	 * Opens PostDetailActivity for the tapped post with request code 792, which onActivityResult
	 * handles on return. The post's star and like values are copied into the session only when the
	 * stored like entity ID already matches this post.
	 */
	public void moreClick(int position){
		Intent i = new Intent(getActivity(), PostDetailActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("postMsgId", postAdapter.getItem(position).getEntityId().toString());
		i.putExtra("Position", position);
		i.putExtra("FROM", "PostFragment");
		ASPostMessageModel asPostMessageModel = postAdapter.getItem(position);
		if(edPreferences.getOldEntityID().equalsIgnoreCase(String.valueOf(asPostMessageModel.getEntityId()))){
			//for star/unstar
			edPreferences.setOldIsStar(String.valueOf(asPostMessageModel.isStar()));
			edPreferences.setOldEntityIDForStar(String.valueOf(asPostMessageModel.getEntityId()));
			//for like 
			edPreferences.setOldEntityID(String.valueOf(asPostMessageModel.getEntityId()));
			edPreferences.setOldLikeCount(String.valueOf(asPostMessageModel.getLikeCount()));
			edPreferences.setOldIsLike(String.valueOf(asPostMessageModel.isLike()));
		}
		
		startActivityForResult(i, 792);
	}

	@Override
	public void onSuccess(final String action, Object result) {
		if (action.equalsIgnoreCase("POST_MESSAGE_Delete")) {
			try {
				// The delete response is a JSON array of sync transactions. It is applied to the
				// local database before the list reloads, so the deleted post is gone from the
				// query.
				List<SyncTransaction> deletedSyncTransactionList =SyncTransaction.parseJson(new JSONArray((String) result));
				//update local db after delete
				new SyncService().syncOnlineOpsResultWithLocal(deletedSyncTransactionList);
			} catch (EwpException e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onSuccess: POST_MESSAGE_Delete Exception: "+EwpException.toString(e.getStackTrace()));
			} catch (JSONException e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onSuccess: POST_MESSAGE_Delete Exception: "+EwpException.toString(e.getStackTrace()));
			}
			getActivity()
			.runOnUiThread(
					new Runnable() {

						@Override
						public void run() {
							loading.setVisibility(View.GONE);
							loadOrRefreshFragment();
						}
					});
			
		}
		else if (action.equalsIgnoreCase("POST_MESSAGE_like") || action.equalsIgnoreCase("POST_MESSAGE_star")) {
			try {
				// Like and star answers carry Id, PostMessageId and Mark. If an ID is missing,
				// optString yields an empty string and UUID.fromString throws, which the generic
				// catch only logs.
				JSONObject jsonObj = new JSONObject(result.toString());
				String id = jsonObj.optString("Id");
				String PostMessageId = jsonObj.optString("PostMessageId");
				boolean bool = jsonObj.optBoolean("Mark");
				if(action.equals("POST_MESSAGE_star")){
					ASStarPostMessageDataService aspsp = new ASStarPostMessageDataService();
					
					// Writes the confirmed star state locally and records it in the session for
					// the detail screen and updateAdapter.
					aspsp.star(UUID.fromString(id), UUID.fromString(PostMessageId), bool);

					edPreferences.setOldIsStar(String.valueOf(bool));
					edPreferences.setOldEntityIDForStar(String.valueOf(PostMessageId));
					
					// Reloads only if the post is still in the shown list; the manageStarClick
					// path usually removed it already.
					for(int i=0;i<asPostMessageModelList.size();i++){
						if(asPostMessageModelList.get(i).getEntityId().toString().equalsIgnoreCase(PostMessageId)){	
							getActivity().runOnUiThread(
									new Runnable() {
										
										@Override
										public void run() {
											//getting updated posts for star post
											loadOrRefreshFragment();
										}
									});
							break;
						}
						
					}
					
					LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onSuccess End Star Post\n");
				}else{
					LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"StarredPostFragment: onSuccess End like Post\n");
					String likeCount = jsonObj.optString("LikeCount");
					ASLikePostMessageDataService alpdataservice= new ASLikePostMessageDataService();
					
					//Set like and update the likeCount
					alpdataservice.likeUnlikePost(UUID.fromString(id), UUID.fromString(PostMessageId), bool,likeCount);
					
					if(asPostMessageModelList!=null && asPostMessageModelList.size()>0){
						for(int i=0;i<asPostMessageModelList.size();i++){
							if(asPostMessageModelList.get(i).getEntityId().toString().equalsIgnoreCase(PostMessageId)){
								// With an empty LikeCount the row is left alone, but the loop
								// still stops at the matching post.
								if(!TextUtils.isEmpty(likeCount)){
									int count = Integer.parseInt(likeCount);
									asPostMessageModelList.get(i).setLikeCount(count);
									asPostMessageModelList.get(i).setLike(bool);
									
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											//updating post adapter
											if(postAdapter!=null){
												postAdapter.notifyDataSetChanged();
											}
										}
									});
								}
								break;
							}
						}
					}
					likeRequestCount--;
					
					
					edPreferences.setOldEntityID(String.valueOf(PostMessageId));
					edPreferences.setOldIsLike(String.valueOf(bool));			
					
					// A full reload happens only after the last outstanding like answer, so
					// several quick likes cause one reload.
					if(likeRequestCount==0 && isLikeRequestRunning){
						loadOrRefreshFragment();
						isLikeRequestRunning=false;
					}
					
					
					// Each like answer starts a new Timer thread that re-enables like handling
					// after 150 ms.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							canLikeCountCall = true;
						}
					}, 150);

				}
				// Hides the loading wheel after both like and star answers.
				getActivity()
						.runOnUiThread(
								new Runnable() {

									@Override
									public void run() {
										loading.setVisibility(View.GONE);
									}
								});

			} catch (EwpException e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onSuccess: POST_MESSAGE_like/star Exception: "+EwpException.toString(e.getStackTrace()));
			} catch (Exception e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onSuccess: POST_MESSAGE_like/star Exception: "+EwpException.toString(e.getStackTrace()));
			}
		}else if(action.equalsIgnoreCase("downloadAttachmentInByte".toString()) || action.equalsIgnoreCase("downloadCopiedAttachmentInByte".toString())){
			try {
				Map<String, Object> mMap = (Map<String, Object>) result;
				String downloadedThumbnailId = mMap.get("ThumbnailId").toString().replace("ThumbnailId:", "").trim();
				docFileName  = mMap.get("DocFileName").toString().replace("DocFileName:", "").trim();
				InputStream inputStream = (InputStream) mMap.get("DocInputStream");
				String dirType = com.galnelia.bizchat.utils.Utils.DIR_AS;
				// execute runs on AsyncTask's default serial executor, unlike the thread-pool
				// tasks elsewhere in this class.
				new DownloadFile().execute(docFileName,
					inputStream, dirType,downloadedThumbnailId,action);
			}catch(Exception e){
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onSuccess: DOWNLOAD_ATTACHMENT Exception: "+EwpException.toString(e.getStackTrace()));
			}
		}
	}

	@Override
	public void onFailure(final String action, final Object object) {
		if(isAdded()){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loading.setVisibility(View.GONE);
			}
		});
		}
		
		if ((action.equalsIgnoreCase("POST_MESSAGE_like")) || (action.equalsIgnoreCase("POST_MESSAGE_star"))) {
			if(isAdded()){
				getActivity().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								// A failed star clears the star snapshot. A failed like undoes the
								// pending count, re-enables likes and clears the like snapshot.
								// Both then reload from the local store.
								if(action.equals("POST_MESSAGE_star")){
									edPreferences.setOldIsStar("");
									edPreferences.setOldEntityIDForStar("");
								}else{
									likeRequestCount--;
									canLikeCountCall=true;
									edPreferences.setOldEntityID("");
									edPreferences.setOldLikeCount("");
									edPreferences.setOldIsLike("");
								}
								
								loadOrRefreshFragment();	
							}
						});
	
			}
		}

		// object is either an EwpException, which is turned into a message by ReportingError, or
		// it is treated as a String message. An empty message shows no dialog.
		if (object instanceof EwpException) {
			if(isAdded()){
				getActivity().runOnUiThread(
						new Runnable() {

							@Override
							public void run() {

								EwpException ex = (EwpException) object;

								String strMessage = new ReportingError(
										getActivity()).checkResponse(ex);

								// No dialog is shown for these two token messages.
								if ("INVALID_TOKEN_INFO"
										.equalsIgnoreCase(strMessage)
										|| "INVALID_LOGIN_TOKEN"
												.equalsIgnoreCase(strMessage)) {

								} else {
									if (!strMessage.equals("")) {
										com.galnelia.bizchat.utils.Utils.alertDialog(
												getActivity(),
												"",
												com.galnelia.bizchat.utils.Utils.actionBarTitle(strMessage)
														.toString());
									}
								}
							}
						});
			}

		} else {
			final String finalStrMessage = (String) object;
			if(isAdded()){
				getActivity().runOnUiThread(
						new Runnable() {

							@Override
							public void run() {

								if (!finalStrMessage.equals("")) {
									com.galnelia.bizchat.utils.Utils.alertDialog(
											getActivity(),
											"",
											com.galnelia.bizchat.utils.Utils.actionBarTitle(
													finalStrMessage)
													.toString());
								}

							}
						});
			}
		}
	}

	/*
	 * load and refresh post list upon any action
	 */
	public void loadOrRefreshFragment() {
		// Reloads from record 0 and keeps at least as many rows as were already paged in. With 35
		// rows loaded, toRecord becomes 35; with 8 rows it becomes 20. With no rows, toRecord
		// keeps whatever value the shared request last had.
		new AsyncTask<Void, Void, List<ASPostMessageModel>>() {
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				
				//Paging
				if(request!=null){
					
					if(asPostMessageModelList != null && asPostMessageModelList.size() > 0){
						if(asPostMessageModelList.size()<20){
							request.setToRecord(20);
						}else{
							request.setToRecord(asPostMessageModelList.size());
						}
					}
					request.setFromRecord(0);
					isMoreRecordAvailable=true;
					request.setClientPageSize(10);
					request.setStaredPost(true);
					// The empty-state text is hidden while the reload runs; setAdapterAndEmptyView
					// shows it again if the result is empty.
					noDataText.setVisibility(View.GONE);

				}
			}

			@Override
			protected List<ASPostMessageModel> doInBackground(Void... unUsed) {
				try {
					Log.v("Paging", "Request Start    :"+System.currentTimeMillis());
					// Replaces the shared list from a background thread; an EwpException leaves
					// the previous list in place.
					asPostMessageModelList = ASPostMessageModel.getStarPostMessagesList(request);
				} catch (EwpException e) {
					e.printStackTrace();
					LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: loadOrRefreshFragment: doInBackground Exception: "+EwpException.toString(e.getStackTrace()));
				}
				
				return asPostMessageModelList;
			}

			@Override
			protected void onPostExecute(List<ASPostMessageModel> asList) {
				// Uses the field rather than the asList parameter, although both refer to the same
				// list here.
				super.onPostExecute(asPostMessageModelList);
				setAdapterAndEmptyView(asPostMessageModelList);
				if (loading.isShown()) {
					loading.setVisibility(View.GONE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}


	@Override
	public void onLikeClick(int position) {
		manageLikeImageClick(position);
	}

	@Override
	public void onDeleteClick(int position) {
		manageDeleteButtonClick(position);
	}

	@Override
	public void onFavoriteClick(int position) {
		manageStarClick(position);
	}

	public void manageDeleteButtonClick(final int position){
		// Taps within 1000 ms of the last accepted tap are ignored, which blocks double-opening
		// the confirm dialog.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		
		String title = mContext.getResources().getString(
				R.string.PFActivityStreamDeletePostHeading);
		String message = mContext.getResources().getString(
				R.string.PFActivityStreamDeletePost);
		
		// A confirm dialog with a dark red Delete button. Connectivity is checked only after the
		// user confirms, and the post is read from the adapter at that moment by the position
		// captured at tap time.
		com.galnelia.bizchat.utils.Utils.showAlertDialogAndHandle(
				getActivity(),
				title,
				message,
				getActivity().getResources().getString(
						R.string.CommonDeleteBtn),
				getActivity().getResources().getString(
						R.string.CommonCancelBtn),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							if (NetworkConnectivityHandler
									.IsAnyNetworkConnected()) {
								final ASPostMessageModel model = postAdapter
										.getItem(position);
								if (model != null) {
									try {
										loading.setVisibility(View.VISIBLE);
										LoggerOnlineOps
												.printLog(PlatformConstants.POST_TAG,
														"StarredPostFragment: manageDeleteButtonClick Start Delete Post");
										
										// The server delete reports back through onSuccess as
										// "POST_MESSAGE_Delete". Synchronous EwpException and
										// JSONException failures are routed to onFailure with the
										// same action.
										edServices.delete(model.getEntityId(),EDEntityType.POST_MESSAGE,StarredPostFragment.this,PlatformConstants.POST_TAG);
									} catch (EwpException e) {
										onFailure("POST_MESSAGE_Delete", e);
									} catch (JSONException e) {
										onFailure("POST_MESSAGE_Delete", e.toString());
									}
								}
							} else {
								com.galnelia.bizchat.utils.Utils.alertDialog(
										getActivity(),
										"",
										getActivity()
										.getResources()
										.getString(
												R.string.ServerNoNetworkConnectionMob));
							}
						}
						dialog.dismiss();
					}
				}, getResources().getColor(R.color.color_dark_red));
	
	}
	
	/**
	 * Sends the toggled like state only when the post allows liking and a network is present.
	 * There is no debounce, so each tap sends a request and raises likeRequestCount.
	 */
	public void manageLikeImageClick(final int position) {
		final ASPostMessageModel likeModel = postAdapter.getItem(position);
		if (likeModel != null && likeModel.isCanLike()) {
			if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
				if (likeModel != null) {
					likePostId = likeModel.getEntityId();
					isLiked = !likeModel.isLike();
					LoggerOnlineOps
							.printLog(PlatformConstants.POST_TAG,
									"StarredPostFragment: manageLikeImageClick Start Like Post");
					likeRequestCount++;
					canLikeCountCall = false;
					
					edServices.likePost(likeModel.getEntityId(), EDEntityType.POST_MESSAGE, !likeModel.isLike(), StarredPostFragment.this);
					
				}
			} else {
				com.galnelia.bizchat.utils.Utils.alertDialog(
						getActivity(),
						"",
						getActivity().getResources().getString(
								R.string.ServerNoNetworkConnectionMob));
			}
		}

	}
	
	/**
	 * Unstarring from this list updates the screen first: the post is marked unstarred in the
	 * local store, the session snapshot is written, and the row is removed before reloading. The
	 * server request is sent afterwards with the toggled star state.
	 */
	public void manageStarClick(final int position) {
		final ASPostMessageModel starModel = postAdapter.getItem(position);

		if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
			if (starModel != null) {
				starPostId = starModel.getEntityId();
				isStared = !starModel.isStar();
				try {
					ASStarPostMessageDataService aspsp = new ASStarPostMessageDataService();
					// Local update with the empty UUID and false. Any exception from this block is
					// ignored, so the row is still removed.
					aspsp.star(Utils.emptyUUID(), starPostId, false);
					
					
					edPreferences.setOldEntityIDForStar(String.valueOf(starPostId.toString()));
					edPreferences.setOldIsStar("false");
				} catch (Exception e) {
				}
				LoggerOnlineOps
						.printLog(PlatformConstants.POST_TAG,
								"StarredPostFragment: manageStarClick Start Star Post");
				getActivity().runOnUiThread(
						new Runnable() {

							@Override
							public void run() {
								// The row is removed by the tapped position; the adapter is
								// updated before the background reload replaces the list.
								if (asPostMessageModelList.size() > 0) {
									asPostMessageModelList.remove(position);
									postAdapter.setData(asPostMessageModelList);
									loadOrRefreshFragment();
								}
							}
						});
				
				edServices.starPost(starModel.getEntityId(), EDEntityType.POST_MESSAGE,!starModel.isStar() , StarredPostFragment.this);
			}
		} else {
			com.galnelia.bizchat.utils.Utils.alertDialog(
					getActivity(),
					"",
					getActivity().getResources().getString(
							R.string.ServerNoNetworkConnectionMob));
		}

	}
	/**
	 * Shows a copy of the given list, so the adapter never shares the fragment's list object.
	 * Fewer than 20 rows, for example 15, turns paging off. Zero rows hides the list and shows the
	 * no-starred-posts text. The parameter hides the field of the same name.
	 */
	private void setAdapterAndEmptyView(List<ASPostMessageModel> asPostMessageModelList) {
		//Paging
		if(asPostMessageModelList != null){
			List<ASPostMessageModel> requestedAsPostMessageModelList = new ArrayList<ASPostMessageModel>(asPostMessageModelList);
			int requestedDataSize = requestedAsPostMessageModelList.size();
			
			if(requestedDataSize < 20){
				isMoreRecordAvailable = false;
			}

			if (requestedDataSize > 0) {
				if (postAdapter == null) {
					// If no activity is attached when the adapter would first be created, nothing
					// is shown.
					if(getActivity()==null)
					return;
					postAdapter = new PostStarredAdapter(
							EdApplication.HELVETICA_NEUE, getActivity(),
							fragmentContext, requestedAsPostMessageModelList);
					mListView.setAdapter(postAdapter);

					  // The scroll to the top is posted to the main looper, so it runs after the
					  // current pass that just set the adapter.
					  Handler h = new Handler();
					  h.post(new Runnable() {
						  public void run() {
							  mListView.setSelection(0);}
					  });

					postAdapter.notifyDataSetChanged();

				} else {
					postAdapter.setData(requestedAsPostMessageModelList);
					postAdapter.notifyDataSetChanged();
				}

				mListView.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);

			} else {
				mListView.setVisibility(View.GONE);
				// The text is only set while attached, because getString needs the fragment's
				// resources; the view is made visible either way.
				if(isAdded()){
					String noRes = getString(R.string.PFActivityStreamNoStarPost);
					noDataText.setText(noRes);
				}
				noDataText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reloads the list whenever the "REFRESH_UI_NTP" broadcast arrives.
	 */
	public class UpdateUIOnTimeChanged extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadOrRefreshFragment();
		}
	}

	/**
	 * When FROM is "PostDetailActivity", applies the session snapshot to the shown rows without a
	 * query. Any other sender, or a missing FROM, causes a full reload.
	 */
	public class RefreshPostListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String strResponse=intent.getStringExtra("FROM");
			if(strResponse!=null && strResponse.equalsIgnoreCase("PostDetailActivity")){
				updateAdapter();
			}else{
				loadOrRefreshFragment();
			}
		}
	}

	/* for download attachment from server */

	public void downloadMedia(boolean isCopiedAttachment) {
		try {
			if (PermissionManager.checkPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
				if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
					getActivity()
					.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									loading.setVisibility(View.VISIBLE);
								}
							});
					
					if(isCopiedAttachment){
						// to download the Attachment in Byte my input stream
						UploadAttachmentService.getInstance(mContext)
								.downloadCopiedAttachmentInByte(UUID.fromString(clickedThumbId), this, PlatformConstants.POST_TAG); 
					}else{
						// to download the Attachment in Byte my input stream
						UploadAttachmentService.getInstance(getActivity())
								.downloadAttachmentInByte(UUID.fromString(clickedThumbId), true, this, PlatformConstants.POST_TAG); 	
					}
				} else {
					com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", getResources()
							.getString(R.string.ServerNoNetworkConnectionMob));
				}
			}else {
				//If permission is denied then ask a permission
				PermissionManager.requestPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", 125);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: downloadMedia: "
					+ " Exception: " + EwpException.toString(e.getStackTrace()));
		}
	}

	/*
	 * for MediaitemClick notification
	 */

	public class MediaItemClickedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			clickedThumbId = intent.getStringExtra("ThumbnailId");

			docFileName = intent.getStringExtra("DocFileName");
			int mediaType = intent.getIntExtra("MediaType", 1);
			mType = MediaType.keyToEnum(mediaType);
			String operationType = intent.getStringExtra("OperationType");
			// Copy mode only when OperationType equals "copy_attachment", ignoring case; a missing
			// extra means a normal download.
			isCopiedAttachment =  !TextUtils.isEmpty(operationType) && "copy_attachment".equalsIgnoreCase(operationType)?true:false;

			File file = new File(com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_AS, clickedThumbId, docFileName));

			if(!file.exists()){

				downloadMedia(isCopiedAttachment);
			}else {
				com.galnelia.bizchat.utils.Utils.openFile(getActivity(), file.toString(),
						docFileName, clickedThumbId,
						mType, PostFragment.class.getName());
			}
		}
	}
	
	/**
	 * Saves a downloaded stream to disk off the UI thread. The params are: [0] file name, [1]
	 * InputStream, [2] directory type, [3] thumbnail id, [4] the download action name, kept in
	 * isCopiedAttachment.
	 */
	class DownloadFile extends AsyncTask<Object, String, String> {
		String thumbId ="";
		String isCopiedAttachment ="";
		InputStream inputStream; 
		String dirType;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			
			thumbId= params[3].toString();
			isCopiedAttachment= params[4].toString();
			inputStream = (InputStream) params[1];
			dirType = params[2].toString();
			 thumbId = params[3].toString();

			String filePath = "";

			try {
				// On IOException, the file at AttachmentUtil.filePath is deleted if that path is
				// set, and the string "IOException" is returned as the path so onPostExecute can
				// tell the failure apart.
				filePath = com.galnelia.bizchat.utils.Utils.saveInputStreamData(inputStream,
						params[0].toString(), dirType,thumbId);
			} catch (IOException e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: MediaItemClickedReceiver: doInBackground Exception: "+EwpException.toString(e.getStackTrace()));
				if(!TextUtils.isEmpty(AttachmentUtil.filePath)){
					new File(AttachmentUtil.filePath).delete();
				}
				filePath = "IOException";
			}

			return filePath;
		}

		@Override
		protected void onPostExecute(final String filePath) {
			super.onPostExecute(filePath);
			if(isAdded()){
				getActivity().runOnUiThread(new Runnable() {
						public void run() {
							loading.setVisibility(View.GONE);
						}
					});
				// A failure shows the no-network message. A copy download stores "filename:path"
				// in the session instead of opening the file. A normal download refreshes the rows
				// and opens the file.
				if("IOException".equalsIgnoreCase(filePath)){
					com.galnelia.bizchat.utils.Utils.alertDialog(getActivity(), "",getResources().getString(R.string.ServerNoNetworkConnectionMob));
				}else if("downloadCopiedAttachmentInByte".equalsIgnoreCase(isCopiedAttachment)){
					EwpSession.setCopiedAttachment(AttachmentUtil.getFilename(filePath) + ":"+ filePath);
				}else{
					postAdapter.notifyDataSetChanged();
					com.galnelia.bizchat.utils.Utils.openFile(getActivity(), filePath, docFileName,
							thumbId, mType, PostFragment.class.getName());
				}
			}
		}
	}

	/**
	 * Each receiver is unregistered in its own try, so one that was never registered or is already
	 * gone does not stop the others; errors are only logged.
	 */
	private void unRegisterBroadcastReceivers() {
		// Unregister receiver to prevent leak
		try {
			if (mediaItemClickedReceiver != null)
				getActivity().unregisterReceiver(mediaItemClickedReceiver);
		} catch (Exception e) {
			LoggerOnlineOps
					.printLog(PlatformConstants.POST_TAG,
							"StarredPostFragment: unRegisterBroadcastReceivers: mediaItemClickedReceiver Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}
		try {
			if (refreshPostListReceiver != null)
				getActivity().unregisterReceiver(refreshPostListReceiver);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerOnlineOps
					.printLog(PlatformConstants.POST_TAG,
							"StarredPostFragment: unRegisterBroadcastReceivers: refreshPostListReceiver Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}

		try {
			if (updateUIOnTimeChanged != null)
				getActivity().unregisterReceiver(updateUIOnTimeChanged);
		} catch (Exception e) {
			LoggerOnlineOps
					.printLog(PlatformConstants.POST_TAG,
							"StarredPostFragment: unRegisterBroadcastReceivers: updateUIOnTimeChanged Exception: "
									+ EwpException.toString(e.getStackTrace()));
		}

	}
	@Override
	public void onDestroy() {
		((HomeActivity)getActivity()).showMyTabs();
		unRegisterBroadcastReceivers();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage request made by downloadMedia (code 125) is handled here.
		if (requestCode != 125) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			downloadMedia(isCopiedAttachment);
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onRequestPermissionsResult write external storage Permission is ALLOW");
		} else {
			LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onRequestPermissionsResult write external storage Permission is DENIED");
		}
	}
	
		//Manage the Activity result for post detail page to update the like and star count
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String operationType="";
		isFromOnPause=false;
		resisterBroadcastReceivers();
		//Auto-Refresh
		registerObserverForAutoRefresh();
		
		if (data != null) {
			operationType = data.getStringExtra("OperationType");
		}
		
		if (resultCode == Activity.RESULT_OK && "Add".equalsIgnoreCase(operationType)) {
			// After an Add, the list is emptied so getNextRecord starts at record 0. It queries
			// synchronously on the main thread and then scrolls to the top.
			asPostMessageModelList = new ArrayList<ASPostMessageModel>();
			asPostMessageModelList = getNextRecord();
			if (asPostMessageModelList != null) {
				setAdapterAndEmptyView(asPostMessageModelList);
				  Handler h = new Handler();
				  h.post(new Runnable() {
					  public void run() {
						  mListView.setSelection(0);
					  }
				  });
			}
		} else if (resultCode == Activity.RESULT_OK && ("Update".equalsIgnoreCase(operationType) || "Delete".equalsIgnoreCase(operationType))) {
			asPostMessageModelList = new ArrayList<ASPostMessageModel>();
			// After an Update or Delete, the same number of rows the adapter showed is reloaded
			// from record 0; postAdapter must already exist here.
			int toRecord = postAdapter.getCount();

			request.setToRecord(toRecord);
			request.setFromRecord(0);
			isMoreRecordAvailable=true;
			try {
				request.setClientPageSize(10);
				request.setStaredPost(true);
				asPostMessageModelList = ASPostMessageModel.getStarPostMessagesList(request);
			} catch (EwpException e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onActivityResult: Exception: "+EwpException.toString(e.getStackTrace()));
			}
			if (asPostMessageModelList != null) {
				setAdapterAndEmptyView(asPostMessageModelList);
			}
		}else if ((resultCode == Activity.RESULT_OK) && (requestCode == 111)) {
			asPostMessageModelList = new ArrayList<ASPostMessageModel>();
			
			request.setToRecord(postAdapter.getCount());
			request.setFromRecord(0);
			isMoreRecordAvailable=true;
			// getNextRecord overwrites the toRecord set above with 20, and loadOrRefreshFragment
			// then reloads again in the background.
			asPostMessageModelList = getNextRecord();
			
			loadOrRefreshFragment();
			
		}else if(792==requestCode){
			try {
				// Result of moreClick. A null data Intent throws here and only the outer catch
				// logs it.
				int position=data.getIntExtra("Position", 0);
				// When PostDetailActivity.selectedTabF is false, the post is treated as unstarred:
				// its local star is cleared, the snapshot is written and the row is removed.
				// Otherwise the session snapshot is applied to the row at that position.
				if(!PostDetailActivity.selectedTabF){
					try {
						ASStarPostMessageDataService aspsp = new ASStarPostMessageDataService();
						starPostId = asPostMessageModelList.get(position).getEntityId();
						aspsp.star(Utils.emptyUUID(), starPostId, false);
						
						edPreferences.setOldEntityIDForStar(String.valueOf(starPostId.toString()));
						edPreferences.setOldIsStar("false");
					} catch (Exception e) {
					}
					LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onActivityResult Start Star Post");
					getActivity().runOnUiThread(
							new Runnable() {

								@Override
								public void run() {
									if (asPostMessageModelList.size() > 0) {
										asPostMessageModelList.remove(position);
										setAdapterAndEmptyView(asPostMessageModelList);
									}
								}
							});
				
				}else{
					updateAdapter(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: onActivityResult: "
						+ " Exception: " + EwpException.toString(e.getStackTrace()));
			}
		
		}
		
	}
	
	/* applies the like and star state saved in the session to the post at the given position */
	public void updateAdapter(int position) {
		ArrayList<ASPostMessageModel> tempAsPostMessageModelList = new ArrayList<ASPostMessageModel>(asPostMessageModelList);
		if(tempAsPostMessageModelList!=null && tempAsPostMessageModelList.size()>0){
			ASPostMessageModel asPostMessageModel = tempAsPostMessageModelList.get(position);
			String nowEntityId=asPostMessageModel.getEntityId().toString();
			String oldEntityId=edPreferences.getOldEntityID();
			String oldEntityIdStar=edPreferences.getOldEntityIDForStar();
			String oldLikesCount=edPreferences.getOldLikeCount();
			String oldIsLike=edPreferences.getOldIsLike();
			String oldIsStar=edPreferences.getOldIsStar();
			
			//for Like
			if(!TextUtils.isEmpty(oldEntityId) && oldEntityId.equalsIgnoreCase(nowEntityId) && !TextUtils.isEmpty(oldLikesCount) && !TextUtils.isEmpty(oldIsLike)){
				asPostMessageModel.setLikeCount(Integer.parseInt(oldLikesCount));
				asPostMessageModel.setLike(Boolean.parseBoolean(oldIsLike));
			}
			//for Star
			if(!TextUtils.isEmpty(oldEntityIdStar) && oldEntityIdStar.equalsIgnoreCase(nowEntityId) && !TextUtils.isEmpty(oldIsStar)){
				asPostMessageModel.setStar(Boolean.parseBoolean(oldIsStar));
			}
			edPreferences.setOldEntityID("");
			edPreferences.setOldEntityIDForStar("");
			edPreferences.setOldLikeCount("");
			edPreferences.setOldIsLike("");
			edPreferences.setOldIsStar("");
		}
		
		setAdapterAndEmptyView(tempAsPostMessageModelList);
	}
	/**
	 * Finds the post to patch by the like snapshot ID, or by the star ID when the like ID is
	 * empty, searching the adapter's rows; the last matching row wins. Snapshots are cleared only
	 * if the post is found. With no snapshot at all, the list reloads fully. The notification flag
	 * is always reset.
	 */
	public void updateAdapter() {
		ArrayList<ASPostMessageModel> tempAsPostMessageModelList;
		ASPostMessageModel asPostMessageModel=null;
		String nowEntityId="";
		String oldEntityId=edPreferences.getOldEntityID();
		String oldEntityIdStar=edPreferences.getOldEntityIDForStar();
		String oldLikesCount=edPreferences.getOldLikeCount();
		String oldIsLike=edPreferences.getOldIsLike();
		String oldIsStar=edPreferences.getOldIsStar();
		
		String entityIdToModify="";
		if(!TextUtils.isEmpty(oldEntityId))
				entityIdToModify=oldEntityId;
		else if(!TextUtils.isEmpty(oldEntityIdStar))
				entityIdToModify=oldEntityIdStar;

		if(!TextUtils.isEmpty(entityIdToModify)){
			if(postAdapter!=null){
				
				tempAsPostMessageModelList = new ArrayList<ASPostMessageModel>(postAdapter.getListData()); 
				
				if(tempAsPostMessageModelList!=null && tempAsPostMessageModelList.size()>0){
					for(int i=0;i<tempAsPostMessageModelList.size();i++){
						if(entityIdToModify.equalsIgnoreCase(tempAsPostMessageModelList.get(i).getEntityId().toString())){
							asPostMessageModel=tempAsPostMessageModelList.get(i);
							nowEntityId= asPostMessageModel.getEntityId().toString();
						}
					}
				}
				
				if(asPostMessageModel!=null){
					//for Like
					if(!TextUtils.isEmpty(oldEntityId) && oldEntityId.equalsIgnoreCase(nowEntityId) && !TextUtils.isEmpty(oldLikesCount) && !TextUtils.isEmpty(oldIsLike)){
						asPostMessageModel.setLikeCount(Integer.parseInt(oldLikesCount));
						asPostMessageModel.setLike(Boolean.parseBoolean(oldIsLike));
					}
					//for Star
					if(!TextUtils.isEmpty(oldEntityIdStar) && oldEntityIdStar.equalsIgnoreCase(nowEntityId) && !TextUtils.isEmpty(oldIsStar)){
						asPostMessageModel.setStar(Boolean.parseBoolean(oldIsStar));
					}
					edPreferences.setOldEntityID("");
					edPreferences.setOldEntityIDForStar("");
					edPreferences.setOldLikeCount("");
					edPreferences.setOldIsLike("");
					edPreferences.setOldIsStar("");
				}
				
				postAdapter.setData(tempAsPostMessageModelList);
				postAdapter.notifyDataSetChanged();
			}
			
		}else{
			loadOrRefreshFragment();	
		}
		
		EwpSession.getSharedInstance().setIsFromNotification("False");
		
	}
	@Override
	public void onClick(View view) {
		
	}
	/**
	 * Decides from a batch of database changes whether to reload, and estimates how many rows to
	 * ask for. Example: 25 rows shown plus two star inserts gives 27; 20 rows with one star insert
	 * and one SyncAction with ActionType "7" stays 20. ASPostMessage and ASPostMessageReceiver
	 * count only on update.
	 */
	@Override
	public void updateUI(Object obj) {
		syncOpArrayList=(ArrayList<SyncOp>)obj;
		int finalListSize=0;
		boolean isPostItemUpdated=false;
		
		if(postAdapter!=null)
		finalListSize =  postAdapter.getCount();
		
		for (int i = 0; i < syncOpArrayList.size(); i++) {
			SyncOp syncOp=syncOpArrayList.get(i);
			String tableName=syncOp.getTableName();
			String opType=syncOp.getOpType();
			
			LoggerOnlineOps
						.printLog(PlatformConstants.POST_TAG,
								"StarredPostFragment: updateUI: Auto_Refresh: tableName: "+tableName+"  OpType: "+opType);
			
			if(syncOp.getTableName().equalsIgnoreCase("SyncAction")){
				LoggerOnlineOps
						.printLog(PlatformConstants.POST_TAG,
								"StarredPostFragment: updateUI: Auto_Refresh: ActionType: "+syncOp.getColumnValues().get("ActionType"));
			}
			
			// The match ignores case, so it catches changes reported for the ASStarPostMessage
			// table.
			if(tableName.equalsIgnoreCase("AsStarPostMessage")){
				isPostItemUpdated=true;
				if(opType.equalsIgnoreCase("insert")){
					finalListSize++;
				}else if(opType.equalsIgnoreCase("delete")){
					finalListSize--;
				}
			}else if(tableName.equalsIgnoreCase("EDEmployee")){
				isPostItemUpdated=true;
			}else if(tableName.equalsIgnoreCase("PFThumbnail")){
				isPostItemUpdated=true;
			}else if(tableName.equalsIgnoreCase("EDTeamMember")){
				isPostItemUpdated=true;
			}else if(tableName.equalsIgnoreCase("AsLikePostMessage")){
				isPostItemUpdated=true;
			}else if(tableName.equalsIgnoreCase("ASPostMessage")&& opType.equalsIgnoreCase("update")){
				isPostItemUpdated=true;
			}else if(tableName.equalsIgnoreCase("ASPostMessageReceiver")&& opType.equalsIgnoreCase("update")){
				isPostItemUpdated=true;
			}else if(tableName.equalsIgnoreCase("SyncAction")){
				if(syncOp.getColumnValues().get("ActionType").equalsIgnoreCase("7")){
					isPostItemUpdated=true;				
					finalListSize--;				
				}			
			}
			
		}
		
		LoggerOnlineOps
		.printLog(PlatformConstants.POST_TAG,
				"StarredPostFragment: updateUI: Auto_Refresh: isPostItemUpdated "+isPostItemUpdated);
		
		if(isPostItemUpdated){
			// request at least 20 records
			finalListSize=finalListSize<20?20:finalListSize;
			setAdapterForObserver(finalListSize);
		}
	}
	/**
	 * Reloads rows 0 to requestedSize in the background. The list is emptied first, so until the
	 * query returns, paging sees no rows. The result is shown only when no activity is attached or
	 * when the HomeActivity action bar is showing.
	 */
	public void setAdapterForObserver(final int requestedSize){
		new AsyncTask<Void, Void, List<ASPostMessageModel>>() {
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				if(request!=null){
					if(requestedSize>0)
						request.setToRecord(requestedSize);
					
					request.setFromRecord(0);
					isMoreRecordAvailable=true;
					request.setClientPageSize(10);
				}
				asPostMessageModelList = new ArrayList<ASPostMessageModel>();
			}

			@Override
			protected List<ASPostMessageModel> doInBackground(Void... unUsed) {
				try {
					
					asPostMessageModelList = ASPostMessageModel.getStarPostMessagesList(request);
					
				} catch (EwpException e) {
					e.printStackTrace();
					LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "StarredPostFragment: setAdapterForObserver: doInBackground Exception: "+EwpException.toString(e.getStackTrace()));
				}
				
				return asPostMessageModelList;
			}

			@Override
			protected void onPostExecute(List<ASPostMessageModel> asList) {
				super.onPostExecute(asPostMessageModelList);
				if((getActivity()==null)||(((HomeActivity)getActivity()).getSupportActionBar().isShowing())){
					setAdapterAndEmptyView(asPostMessageModelList);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	@Override
	public void updateProgress(String operationType, String requestId,
			int progress) {
		
	}
	/**
	 * First load of the list. flag controls the full-screen loading wheel, and an analytics item
	 * for VIEWPOSTLIST is opened before the query and stopped once the list is shown.
	 */
	class postFragmentTask extends AsyncTask<Void, Void, Void> {
		
		boolean flag = false;
		public postFragmentTask(boolean flag) {
			this.flag = flag;
		}
		@Override
		protected void onPreExecute() {
			isMoreRecordAvailable = true;
			// Starting from an empty list makes getNextRecord fetch from record 0 and allow paging
			// again.
			asPostMessageModelList = new ArrayList<ASPostMessageModel>();
			if(flag){
				loading.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
			appAnalyticsItemView = new AppAnalyticsItem(EventEnum.VIEWPOSTLIST, true);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			asPostMessageModelList = getNextRecord();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(flag){
				loading.setVisibility(View.GONE);
			}
			if(asPostMessageModelList != null){
				setAdapterAndEmptyView(asPostMessageModelList);
			}
			if (appAnalyticsItemView != null) {
				appAnalyticsItemView.Stop("", "", "", "");
			}
		}
		
	}
}
