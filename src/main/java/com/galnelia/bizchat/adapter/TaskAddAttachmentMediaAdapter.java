/*
 * Shows task attachments in a RecyclerView as thumbnails, each with a close button and a play
 * marker. For each item, the bind step picks a display style from the file name and looks for a
 * local file, first in the cache directory and then under the task's original-file path. Without a
 * local file it falls back to a server thumbnail via setThumbnailOfEntity or to an embedded Base64
 * thumbnail. The close button appears only when checkIsAbleToDelete allows it, and taps on it go
 * to the fragment, which must implement ItemClickListener. Any exception while binding is logged,
 * and the remaining steps for that item are skipped.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskAddAttachmentMediaAdapter extends RecyclerView.Adapter<TaskAddAttachmentMediaAdapter.ViewHolder> {
	/**
	 * When true, the user may delete any attachment, not only their own.
	 */
	boolean isOwner = false;
	Fragment fragment = null;
	Context mContext;

	/**
	 * Starts empty so that getItemCount works before setAttachImageItems is called.
	 */
	List<TMTaskAttachmentModel> attachImageItems = new ArrayList<TMTaskAttachmentModel>();
	ItemClickListener itemClickListener;

	public TaskAddAttachmentMediaAdapter(Context context, Fragment fragment, boolean isOwner) {
		this.fragment = fragment;
		// This cast throws ClassCastException at construction if the fragment does not implement
		// ItemClickListener.
		itemClickListener = (TaskAddAttachmentMediaAdapter.ItemClickListener) fragment;
		this.isOwner = isOwner;
		mContext = context;
	}

	/**
	 * Swaps the list reference without notifying, so callers must call notifyDataSetChanged; a
	 * null list makes getItemCount throw.
	 */
	public void setAttachImageItems(List<TMTaskAttachmentModel> attachImageItems) {
		this.attachImageItems = attachImageItems;
	}


	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumbNail;
		public ImageView closeImage;
		public ImageView ivPlay;

		public ViewHolder(View itemView) {
			super(itemView);
			thumbNail = (ImageView) itemView.findViewById(R.id.ivThumbNail);
			closeImage = (ImageView) itemView.findViewById(R.id.ivClose);
			ivPlay = (ImageView) itemView.findViewById(R.id.ivPLay);
		}
	}


	/**
	 * Receives the adapter position of the item whose close icon was tapped; this adapter does not
	 * remove the item itself.
	 */
	public interface ItemClickListener {
		void onCloseClick(int position);
	}



	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_task,parent, false);
		return new ViewHolder(itemView);
	}

	/**
	 * Deletion is allowed for the attachment's creator, matched against the session user id.
	 * Failing that, it is allowed when this adapter was built with isOwner or when the logged-in
	 * member is an assignee of the attachment's owner entity. An EwpException escapes to the outer
	 * catch of onBindViewHolder.
	 */
	private boolean checkIsAbleToDelete(TMTaskAttachmentModel attachImage) throws EwpException {
		boolean isAbleToDelete = false;
		if (attachImage.getCreatedBy().equals(EwpSession.getSharedInstance().getUserId())) {
			isAbleToDelete = true;
		} else if (attachImage != null && (isOwner || TMTaskModel.checkLoginMemberIsAssignee(attachImage.getOwnerEntityId().toString()))) {
			isAbleToDelete = true;
		}

		return isAbleToDelete;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		try {
			final TMTaskAttachmentModel attachImage = attachImageItems.get(position);
			final ImageView imageView = holder.thumbNail;
			// Cancels any pending Picasso load for this recycled view, so an image requested for a
			// previous item cannot arrive later and replace this one.
			Picasso.get().cancelRequest(imageView);
			ImageView closeImage = holder.closeImage;

			if (checkIsAbleToDelete(attachImage)) {
				closeImage.setVisibility(View.VISIBLE);
			}
			else {
				closeImage.setVisibility(View.GONE);
			}

			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the position captured at bind time, which stays correct only until
					// the list changes and items are rebound.
					itemClickListener.onCloseClick(position);
				}
			});

			// The file type comes from the document file name alone. Photos and videos are cropped
			// to fill the view; other files are fitted and get a file-type border.
			int filetype = Utils.getMediaTypeByFileNameForOffline(
					attachImage.getDocFileName()).getId();
			if (filetype != MediaType.VIDEO.getId()
					&& filetype != MediaType.IMAGE.getId()) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView
						.setBackgroundResource(R.drawable.image_border_for_file_type);
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.image_border);
			}

			// Looks first in the connect cache by file name, then at the original-file path keyed
			// by thumbnail id.
			File thumbnailFile = new File(Utils.getConnectCacheDir(), attachImage.getDocFileName());

			if (thumbnailFile != null && !thumbnailFile.exists()) {
				thumbnailFile = new File(Utils.getOriginalFilePath(Utils.DIR_TASK, attachImage.getThumbnailId().toString(), attachImage.getDocFileName()));
			}

			if (thumbnailFile != null && thumbnailFile.exists()) {

				final Uri fileUrl = Uri.fromFile(thumbnailFile);

				if (filetype == MediaType.VIDEO.getId()) {
					// Builds a video frame thumbnail from the local file; if that returns null,
					// Picasso loads the file scaled to 300 by 300 instead.
					Bitmap getthumnail = AttachmentUtil
							.createThumbnailFromPath(
									thumbnailFile.toString(),
									MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
					if (getthumnail != null) {
						imageView.setImageBitmap(getthumnail);
						holder.ivPlay.setVisibility(View.VISIBLE);
					} else {
						Picasso.get().load(fileUrl).resize(300, 300)
								.into(imageView);
					}
				} else if (filetype == MediaType.AUDIO.getId()) {
					// Non-visual types get static icons; HTML, VCF, CSV, TEXT and NONE share the
					// generic icon.
					imageView.setImageResource(R.drawable.ic_mp3_file);
				} else if (filetype == MediaType.DOCUMENT.getId()) {
					imageView.setImageResource(R.drawable.ic_doc_file);
				} else if (filetype == MediaType.XLS.getId()) {
					imageView.setImageResource(R.drawable.ic_xls_file);
				} else if (filetype == MediaType.PPT.getId()) {
					imageView.setImageResource(R.drawable.ic_ppt_file);
				} else if (filetype == MediaType.PDF.getId()) {
					imageView.setImageResource(R.drawable.ic_pdf_file);
				} else if (filetype == MediaType.ZIP.getId()) {
					imageView.setImageResource(R.drawable.ic_zip_file);
				} else if (filetype == MediaType.HTML.getId()) {
					imageView.setImageResource(R.drawable.ic_none_file);
				} else if (filetype == MediaType.VCF.getId()) {
					imageView.setImageResource(R.drawable.ic_none_file);
				} else if (filetype == MediaType.CSV.getId()) {
					imageView.setImageResource(R.drawable.ic_none_file);
				} else if (filetype == MediaType.TEXT.getId()) {
					imageView.setImageResource(R.drawable.ic_none_file);
				} else if (filetype == MediaType.NONE.getId()) {
					imageView.setImageResource(R.drawable.ic_none_file);
				} else if (filetype == MediaType.IMAGE.getId()) {
					// Picasso decodes local images at 200 by 200, centre-cropped.
					Picasso.get().load(fileUrl).resize(200, 200).centerCrop()
							.into(imageView, new Callback() {
										@Override
										public void onSuccess() {

										}

										@Override
										public void onError(Exception e) {

											// When the local image fails to load, uses the server
											// thumbnail if there is a file name and a non-empty
											// thumbnail id, else the embedded Base64 thumbnail.
											// With neither, the view keeps what it had.
											if (!TextUtils.isEmpty(attachImage.getFileName())
													&& !attachImage
													.getThumbnailId()
													.equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {
												Utils.setThumbnailOfEntity(
														mContext, "", "",
														attachImage
																.getThumbnailId()
																.toString(),
														attachImage.getFileName(),
														imageView, Utils.POST_MEDIA);

											} else if ( attachImage.getThumbnailBase64String() != null && !TextUtils.isEmpty( attachImage.getThumbnailBase64String().toString())) {
												byte[] decodedString = Base64.decode(attachImage.getThumbnailBase64String(), Base64.DEFAULT);
												// decodeByteArray returns null for bytes that are
												// not an image, which clears the view's bitmap.
												Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
												imageView.setImageBitmap(decodedByte);
											}
										}
									}
							);
					holder.ivPlay.setVisibility(View.GONE);
				} else {
					// Any other type id with a local file falls back to the Base64 thumbnail, if
					// one is present.
					if ( attachImage.getThumbnailBase64String() != null && !TextUtils.isEmpty( attachImage.getThumbnailBase64String().toString())) {
						byte[] decodedString = Base64.decode(attachImage.getThumbnailBase64String(), Base64.DEFAULT);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
						imageView.setImageBitmap(decodedByte);
					}
				}
			} else {
				// This inner try keeps a failure in the fallback thumbnail path from skipping the
				// play-marker update below.
				try {
					// With no local file, photos and videos rely on thumbnails, while other types
					// get a local icon chosen by type.
					if (filetype == MediaType.VIDEO.getId()
							|| filetype == MediaType.IMAGE.getId()) {

						// With an empty-UUID thumbnail id no server thumbnail is requested, and
						// only the Base64 string is used; without it, the view keeps its previous
						// image.
						if ( attachImage.getThumbnailId().equals(com.pelnevio.platform.utils.Utils.emptyUUID())) {
							if (attachImage.getThumbnailBase64String() != null && !TextUtils.isEmpty(attachImage.getThumbnailBase64String().toString())) {
								byte[] decodedString = Base64.decode(attachImage.getThumbnailBase64String(), Base64.DEFAULT);
								Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
								imageView.setImageBitmap(decodedByte);
								imageView.setBackgroundResource(R.drawable.image_border);
							}
						}
						else {
							Utils.setThumbnailOfEntity(
									mContext, "", "",
									attachImage
											.getThumbnailId()
											.toString(),
									attachImage.getFileName(),
									imageView, Utils.POST_MEDIA);
							imageView.setBackgroundResource(R.drawable.image_border);
						}

					} else {
						Utils.showThumbnailFromLocalResource(mContext, imageView, filetype);
						imageView.setBackgroundResource(R.drawable.image_border_for_file_type);
					}
				} catch (Exception ex) {
					LoggerOnlineOps
							.printLog(
									PlatformConstants.TASK_TAG,
									"TaskAddAttachmentMediaAdapter: onBindViewHolder: Exception: Exception: "
											+ EwpException.toString(ex
											.getStackTrace()));
				}
			}

			// Sets the final play-marker visibility from the attachment's media type, overriding
			// the branches above: for example, a video whose local thumbnail failed still gets the
			// marker.
			if (attachImage.getMediaType() == MediaType.VIDEO) {
				holder.ivPlay.setVisibility(View.VISIBLE);
			}
			else {
				holder.ivPlay.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			LoggerOnlineOps
					.printLog(
							PlatformConstants.TASK_TAG,
							"TaskAddAttachmentMediaAdapter: onBindViewHolder: Exception: Exception: "
									+ EwpException.toString(ex
									.getStackTrace()));

		}

	}

	@Override
	public int getItemCount() {
		return attachImageItems.size();
	}
}
