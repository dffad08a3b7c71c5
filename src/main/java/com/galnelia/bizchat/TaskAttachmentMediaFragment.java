/*
 * Lists a task's image attachments in a grid and opens, downloads or copies them on request. A
 * background task queries the image attachments for the task id read from
 * TaskAttachmentDetailsActivity, sorts them newest first and binds them to the grid. A grid tap
 * opens TaskAttachmentImageViewPager, and a long press shows a copy option dialog. A registered
 * broadcast receiver handles item requests: it opens a local file if one exists, or calls
 * UploadAttachmentService with this fragment as callback. onSuccess then saves the returned stream
 * through DownloadFile, which opens the file or stores it as the copied attachment. The click,
 * permission and download steps pass their state to each other through fields such as
 * clickedThumbId, docFileName, mType, clickedPosition, isCopiedAttachment and isDownloadRequested.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.TaskAttachmentMediaAdapter;
import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.listeners.IShowedFragment;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.ActivityStream.FileModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.UploadAttachmentService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TaskAttachmentMediaFragment extends BaseFragment implements IShowedFragment, RequestCallback {
	    private GridView gridView;
	    private View view;
	    private TextView noAttachment;
	    /**
	     * Static, so it is shared by every instance; the receiver writes it and downloadMedia
	     * parses it with UUID.fromString, so it must hold a UUID string.
	     */
	    public static String clickedThumbId = Utils.emptyUUID().toString();
	    /**
	     * Static but reassigned on each onCreateView; it is hidden when the list loads, when a
	     * download fails and when DownloadFile finishes.
	     */
	    public static ProgressWheel loading;
	    public TMTaskAttachmentModel clickedThumbnailId = null;
	    public Context mContext;
	    private TaskAttachmentMediaAdapter taskAttachmentMediaAdapter;
	    /**
	     * Click handlers index this by grid position, so it must stay in the same order as the
	     * list given to the adapter.
	     */
	    private List<TMTaskAttachmentModel> taskDownloadedMediaList;
	    private String taskId;
	    
	    private MediaItemClickedReceiver mediaItemClickedReceiver;
	    
	    /**
	     * The background refresh thread sends an empty message here so that setAdapter runs on
	     * this handler's thread; only the arrival of the message matters.
	     */
	    Handler handlerForObserver = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);           
	            setAdapter(taskDownloadedMediaList); 
	        }
	    };
	    /**
	     * Kept across a permission request so the result handler can open the same item the user
	     * tapped.
	     */
	    private int clickedPosition = 0;
	    /**
	     * Milliseconds from SystemClock.elapsedRealtime of the last broadcast the receiver
	     * accepted, used to drop repeats.
	     */
	    private long mLastClickTime = 0;
		/**
		 * docFileName and mType are written by the receiver and onSuccess, then read by
		 * DownloadFile.onPostExecute when it opens the saved file.
		 */
		private String docFileName = "";
		private MediaType mType = MediaType.DOCUMENT;
		/**
		 * Carries the copy choice to a retried downloadMedia call after storage permission is
		 * granted.
		 */
		private boolean isCopiedAttachment = false;
		/**
		 * Tells the result for request code 125 which action asked for it: false means a grid tap,
		 * so the pager opens; true means the download is retried.
		 */
		private boolean isDownloadRequested = false;
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Needed so that onOptionsItemSelected receives the home button.
	        setHasOptionsMenu(true);
	        view = inflater.inflate(R.layout.chat_fragment_viewerpage, container, false);
	        mContext = getActivity();
	        gridView = (GridView) view.findViewById(R.id.attachmentList);
		    noAttachment = (TextView) view.findViewById(R.id.tvNoDataMsg);
		    noAttachment.setTypeface(EdApplication.HELVETICA_NEUE);
			loading = (ProgressWheel) view.findViewById(R.id.loading);
			
		    noAttachment = (TextView) view.findViewById(R.id.tvNoDataMsg);
		    noAttachment.setTypeface(EdApplication.HELVETICA_NEUE);
		    noAttachment.setText(getResources().getString(R.string.CommonNoMediaAttachmentAvailable));
		    loading = (ProgressWheel) view.findViewById(R.id.loading);
		    // Read from a static field, so the activity must have set taskId before this view is
		    // created.
		    taskId = TaskAttachmentDetailsActivity.taskId;
		    // Only the page at index 0 loads at once; any other page stays empty until
		    // onShowedFragment starts a refresh.
		    if(TaskAttachmentDetailsActivity.taskAttachmentDetailsActivityIndex == 0){
		    	loading.setVisibility(View.VISIBLE);
	        	new AsyncMediaAttachmentList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		    	
		    }
			// A new receiver is registered for each created view and paired with the unregister
			// call in onDestroyView.
			mediaItemClickedReceiver = new MediaItemClickedReceiver();
			mContext.registerReceiver(mediaItemClickedReceiver, new IntentFilter("isTaskMediaItemClickedAtTaskDetail"));
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
	            	// Without write permission the tap only records the position and requests code
	            	// 125, with isDownloadRequested false, so the result handler opens the pager.
	            	if (PermissionManager.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            clickedPosition = position;
                            Intent i = new Intent(mContext, TaskAttachmentImageViewPager.class);
                            i.putExtra("id", clickedPosition);
                            i.putExtra("taskId", taskId);
                            i.putExtra("messageId", taskDownloadedMediaList.get(clickedPosition).getOwnerEntityId());
                            // Request code 0; onActivityResult reloads the list when the pager
                            // returns result code 0.
                            startActivityForResult(i , 0);
					} else {
						clickedPosition = position;
						isDownloadRequested = false;
						PermissionManager.requestPermission(getActivity(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);
					}                
	            }
	        });
	        gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					clickedPosition = position;
					// The thumbnail id makes a round trip through a string into UUID.fromString,
					// so a malformed id throws here, inside the click handler.
					String thumbId = taskDownloadedMediaList.get(clickedPosition).getThumbnailId().toString();
					String fileName = taskDownloadedMediaList.get(clickedPosition).getFileName();
					String docFileName = taskDownloadedMediaList.get(clickedPosition).getDocFileName();
					ArrayList<String> popUpItem = new ArrayList<>();

					FileModel fileModel = new FileModel();
					fileModel.setThumbnailId(UUID.fromString(thumbId));
					fileModel.setDocFileName(docFileName);
					fileModel.setFileName(fileName);
					clickedThumbnailId = taskDownloadedMediaList.get(clickedPosition);
					// Copy is the only option put in the dialog.
					popUpItem.add(getResources().getString(R.string.ChatCopy));
		            AttachmentUtil.showOptionDialogForPost(getActivity(), "", fileModel, "attachment", popUpItem, com.galnelia.bizchat.utils.Utils.DIR_TASK );	
					return true;
				}
	        });
	        return view;
	    }
	    
		@Override
	    public void onDestroyView()
	    {
	        try {
				// unregisterReceiver throws if the receiver is not registered; the exception is
				// printed and super.onDestroyView still runs.
				mContext.unregisterReceiver(mediaItemClickedReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        super.onDestroyView();
	    }
		/**
		 * A non-empty list shows the grid and a null or empty one shows the no-media message. The
		 * adapter is created once and later refreshed with setData. Fast scrolling is turned on
		 * above six items, for example with seven, and is never turned off.
		 */
		private void setAdapter(List<TMTaskAttachmentModel> list){
			 if (list != null && list.size() > 0) {
	                noAttachment.setVisibility(View.GONE);
	                gridView.setVisibility(View.VISIBLE);
	                if (taskAttachmentMediaAdapter == null) {
	                    taskAttachmentMediaAdapter = new TaskAttachmentMediaAdapter(mContext, list);
	                    gridView.setAdapter(taskAttachmentMediaAdapter);
	                } else {
	                    taskAttachmentMediaAdapter.setData(list);
	                    taskAttachmentMediaAdapter.notifyDataSetChanged();
	                }
	                if (list.size() > 6) {
						gridView.setFastScrollEnabled(true);
					}
	            } else {
	                noAttachment.setVisibility(View.VISIBLE);
	                gridView.setVisibility(View.GONE);
	            }			
			
		}
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                // app icon in action bar clicked; goto parent activity.
	            	getActivity().finish();
	                break;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	    /**
	     * postId must parse as a UUID. If it doesn't, or the query throws, the exception is logged
	     * and the empty list created up front is returned.
	     */
	    public List<TMTaskAttachmentModel> getDownloadedAttachment(String postId) {
	    	List<TMTaskAttachmentModel> downloadedPostMedia = new ArrayList<>();
	        try {
	          downloadedPostMedia = TMTaskAttachmentModel.getAttachmentModelList(UUID.fromString(postId), MediaType.IMAGE.getId());
	        }catch (Exception e){
	        	LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: getDownloadedAttachment: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
	        }
	        return downloadedPostMedia;
	    }
	    
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Result code 0 is Activity.RESULT_CANCELED, which the pager returns when it finishes
			// without setting a result; the list is reloaded in that case.
			if(resultCode == 0){		    	
	        	new AsyncMediaAttachmentList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}	
		
	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions,
	            int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        switch (requestCode) {
	            case 125:
	                // downloadMedia sets isDownloadRequested to true before it asks, so a grant
	                // either opens the pager for clickedPosition or retries the download with the
	                // saved copy flag.
	                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	                {
	                    if (!isDownloadRequested) {
	                        Intent i = new Intent(mContext, TaskAttachmentImageViewPager.class);
	                        i.putExtra("id", clickedPosition);
	                        i.putExtra("taskId", taskId);
	                        i.putExtra("messageId", taskDownloadedMediaList.get(clickedPosition).getOwnerEntityId());
	                        startActivityForResult(i , 0);
	                    }
	                    LoggerFile.appendString("Marshmallow: write external storage Permission is ALLOW");
						if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
						{ 
							if (isDownloadRequested) {
								downloadMedia(isCopiedAttachment);
							}

							LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: onRequestPermissionsResult: write external storage Permission is ALLOW");
						}else {
							LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentDetailsActivity: onRequestPermissionsResult: write external storage Permission is DENIED");
						}
	                } else {
	                    LoggerFile.appendString("Marshmallow: write external storage Permission is DENIED");
	                }
	                break;
	            default:
	                break;
	        }
	    }  
		
		@Override
		public void onSuccess(String tag, Object object) {
			// The tag names the service call that produced the result. It is passed on to
			// DownloadFile, which uses it to choose between copy and open.
			if (tag.equalsIgnoreCase("downloadAttachmentInByte".toString())
					|| tag.equalsIgnoreCase("downloadCopiedAttachmentInByte".toString())) {
				try {
					@SuppressWarnings("unchecked")
					Map<Object, Object> param = (Map<Object, Object>) object;
					// Values may carry a label prefix, which is removed. The file name is cut down
					// to its last path part, so "a/b/photo.jpg" becomes "photo.jpg".
					String thumbId = param.get("ThumbnailId").toString()
							.replace("ThumbnailId:", "").trim();
					docFileName = fileNameOnly(param.get("DocFileName").toString()
							.replace("DocFileName:", "").trim());
					InputStream file = (InputStream) param.get("DocInputStream");

					// DownloadFile reads these arguments by index as name, stream, directory,
					// thumbnail id and tag, so their order must not change.
					new DownloadFile().execute(docFileName, file, com.galnelia.bizchat.utils.Utils.DIR_TASK, thumbId, tag);
				} catch (Exception e) {
					e.printStackTrace();
					LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG,
							"TaskAttachmentDetailsActivity: onSuccess: DOWNLOAD_ATTACHMENT Exception: "
									+ EwpException.toString(e.getStackTrace()));
				}
			}
		}

		@Override
		public void onFailure(String tag, final Object object) {
			// The callback may come off the main thread, so the hide step is posted to the view.
			loading.post(new Runnable() {
				public void run() {
					loading.setVisibility(View.GONE);
				}
			});
			// Show error message for DownLoadAttachmentService, unless the user has left the screen
			if (object instanceof EwpException && getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						EwpException response = (EwpException) object;
						String error = new ReportingError(mContext).checkResponse(response);
						// No dialog is shown for the two token errors or for an empty error text.
						if (!"INVALID_TOKEN_INFO".equalsIgnoreCase(error)
								&& !"INVALID_LOGIN_TOKEN".equalsIgnoreCase(error)
								&& !error.equals("")) {
							com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", com.galnelia.bizchat.utils.Utils.actionBarTitle(error).toString());
						}
					}
				});
			}
		}

		@Override
		public void updateProgress(String tag, String status, int count) {
			
		}
		
		/**
		 * Saves the downloaded stream off the main thread and returns the saved path, or the
		 * sentinel "IOException" if writing fails.
		 */
		class DownloadFile extends AsyncTask<Object,String,String> {
			String thumbId  = "";
			/**
			 * Holds the service tag string, not a boolean; onPostExecute compares it with the copy
			 * tag.
			 */
			String isCopiedAttachment = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... objects) {
				thumbId  = objects[3].toString();
				isCopiedAttachment = objects[4].toString();
				Log.e("Image File",""+objects[0]);
				InputStream inputStream = (InputStream) objects[1];
				String result = "";
				try {
					result = com.galnelia.bizchat.utils.Utils.saveInputStreamData(inputStream, objects[0].toString(), objects[2].toString(),thumbId);
				} catch (IOException e) {
					e.printStackTrace();
					LoggerOnlineOps.printLog(PlatformConstants.POST_TAG,"PostFragment: DownloadFile: Exception: "
									+ EwpException.toString(e.getStackTrace()));
					// After a write error, any partial file recorded in AttachmentUtil.filePath is
					// deleted.
					if (!TextUtils.isEmpty(AttachmentUtil.filePath)) {
						File file = new File(AttachmentUtil.filePath);
						file.delete();
					}
					result = "IOException";
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String path) {
				super.onPostExecute(path);
				// The fragment may have been detached while saving, so no UI work is done then.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
					}
				});
			if ("IOException".equalsIgnoreCase(path)) {
				com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
			} else {
				// A copied attachment is stored in the session as "name:path"; any other download
				// is opened with the docFileName and mType held in the fragment's fields.
				if("downloadCopiedAttachmentInByte".equalsIgnoreCase(isCopiedAttachment)) {
					EwpSession.setCopiedAttachment(AttachmentUtil.getFilename(path) + ":" + path);
				} else {
					com.galnelia.bizchat.utils.Utils.openFile(getActivity(), path, docFileName, thumbId, mType,  TaskAttachmentMediaFragment.class.getName());
				}
			}
			}
		}
	
	public class MediaItemClickedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts within 1000 ms of the last accepted one are dropped. For example, if the
			// last was accepted at 5000, one at 5600 is ignored and one at 6000 is handled.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			clickedThumbId = intent.getStringExtra("ThumbnailId");
			docFileName = fileNameOnly(intent.getStringExtra("DocFileName"));
			String operationType = intent.getStringExtra("OperationType");
			// Defaults to key 1 when the extra is missing, and keyToEnum maps it to a MediaType.
			int mediaType = intent.getIntExtra("MediaType", 1);

			mType = MediaType.keyToEnum(mediaType);
			// The request counts as a copy only when the operation type equals "copy_attachment",
			// ignoring case.
			isCopiedAttachment = !TextUtils.isEmpty(operationType) && "copy_attachment"
					.equalsIgnoreCase(operationType) ? true : false;
			// A file already cached at the task path for this thumbnail is opened directly;
			// otherwise it is downloaded.
			File file = new File(
					com.galnelia.bizchat.utils.Utils.getOriginalFilePath(com.galnelia.bizchat.utils.Utils.DIR_TASK, clickedThumbId, docFileName));
			if (!file.exists()) {
				downloadMedia(isCopiedAttachment);
			} else {
				com.galnelia.bizchat.utils.Utils.openFile(getActivity(),
						file.toString(), docFileName,
						clickedThumbId, mType, TaskAttachmentMediaFragment.class.getName());
			}
		}
	}
	public class AsyncMediaAttachmentList extends AsyncTask<String, Void, List<TMTaskAttachmentModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<TMTaskAttachmentModel> doInBackground(String... strings) {
			// Runs the query off the main thread; sorting and binding happen in onPostExecute.
			return getDownloadedAttachment(taskId);
		}

		@Override
		protected void onPostExecute(List<TMTaskAttachmentModel> arrayList) {
			try {
				loading.setVisibility(View.GONE);
				taskDownloadedMediaList = arrayList;
				// Sorts newest first with null dates last: dates 1, 3 and null become 3, 1, null.
				// A null list makes the sort throw, the catch prints it, and the grid is not
				// bound.
				Collections.sort(taskDownloadedMediaList,	
			    		new Comparator<TMTaskAttachmentModel>() {
		        public int compare(TMTaskAttachmentModel right,
		        		TMTaskAttachmentModel left) {
		          if(right.getCreatedAt() == null)
		            return left.getCreatedAt() == null ? 0 : 1;
		          if(left.getCreatedAt() == null)
		            return -1;
		          return left.getCreatedAt().compareTo(right.getCreatedAt());
		        }
		      });			
				setAdapter(taskDownloadedMediaList);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

		@Override
		public void onShowedFragment() {
			updateUIForTaskAttachmentDetail();
		}	

		/**
		 * Keeps only the last path part of a name; null passes through unchanged.
		 */
		private static String fileNameOnly(String name) {
			if (name == null) {
				return null;
			}
			return new File(name).getName();
		}
	    /**
	     * Reloads on a separate thread and waits one second first when an adapter already exists.
	     * A null query result keeps the previous list, and the handler then rebinds the grid on
	     * its thread.
	     */
	    private void updateUIForTaskAttachmentDetail(){
	    	new Thread(new Runnable() {
				public void run() {
					// give an existing adapter time to finish its pending UI update before reloading
					if(taskAttachmentMediaAdapter!=null){
			        	try {							
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
			        List<TMTaskAttachmentModel> taskMediaListTemp = getDownloadedAttachment(taskId);
		             if (taskMediaListTemp != null) {
		            	 taskDownloadedMediaList = new ArrayList<>(taskMediaListTemp);
		             }
				    handlerForObserver.sendEmptyMessage(0);
				}
			}).start();	    	
	    }  	
	    /**
	     * With permission and a network connection, it shows the loading wheel and asks the
	     * service for the bytes of clickedThumbId, which then calls onSuccess or onFailure.
	     * Without permission, it sets isDownloadRequested and requests code 125, so the result
	     * handler calls it again. Exceptions, such as a malformed thumbnail id, are logged.
	     */
	    public void downloadMedia(boolean isCopied) {
			try {
				if (PermissionManager.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loading.setVisibility(View.VISIBLE);
							}
						});
						// The copy flag selects which service call runs, and that choice comes
						// back as the tag in onSuccess.
						if (isCopied) {
							UploadAttachmentService.getInstance(mContext)
									.downloadCopiedAttachmentInByte(UUID.fromString(clickedThumbId),
											this, PlatformConstants.POST_TAG);
						} else {
							UploadAttachmentService.getInstance(mContext)
									.downloadAttachmentInByte(UUID.fromString(clickedThumbId),
											true, this, PlatformConstants.POST_TAG);
						}
					} else {
						com.galnelia.bizchat.utils.Utils.alertDialog(mContext, "",
								getResources().getString(R.string.ServerNoNetworkConnectionMob));
					}
				} else {
					isDownloadRequested = true;
					PermissionManager.requestPermission(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE, 125);

				}
			} catch (Exception e) {
				e.printStackTrace();
				LoggerOnlineOps.printLog(PlatformConstants.POST_TAG, "PostFragment: downloadMedia: Exception: " + EwpException.toString(e.getStackTrace()));
			}
		}
}
