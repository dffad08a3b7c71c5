/*
 * Binds a list of task attachment models into thumbnail cells, one per attachment. getView works
 * out the media type from the attachment's document file name. It then draws a fixed file-type
 * icon, a thumbnail made from the local copy, or, when no local file is found, a thumbnail fetched
 * through Utils.setThumbnailOfEntity. Row views are recycled through a ViewHolder stored as the
 * view's tag, and any Picasso request left on a recycled image view is cancelled before a new one
 * starts. setData replaces the list without notifying, so the cells redraw only after
 * notifyDataSetChanged is called.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.AttachmentUtil;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.MediaType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class TaskAttachmentMediaAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflaterDailyAtt = null;
	private List<TMTaskAttachmentModel> taskThumbnailList = null;
	
	public TaskAttachmentMediaAdapter(Context context, List<TMTaskAttachmentModel> taskThumbnailList)
	{
		this.context = context;
		this.taskThumbnailList = taskThumbnailList;
		inflaterDailyAtt = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount()
	{
		return taskThumbnailList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return taskThumbnailList.get(position);
	}
	
	public void setData(List<TMTaskAttachmentModel> taskThumbnailList)
	{
		this.taskThumbnailList = taskThumbnailList;
	}

	@Override
	public long getItemId(int pos)
	{
		// Ids are list positions, so an id names a slot rather than a particular attachment.
		return pos;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if(v == null)
		{
			// A row is built only when there is no recycled view; the holder caches both image
			// views so later binds skip findViewById.
			v = inflaterDailyAtt.inflate(R.layout.chat_attachment_details_list_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView)v.findViewById(R.id.ivThumbNail);
			viewHolder.attachPlay = (ImageView)v.findViewById(R.id.ivPLay);
        	v.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)v.getTag();
		}
		
		// This first pass uses the type stored on the model; the branches below use the type
		// parsed from the file name and may change the play icon again.
		if(taskThumbnailList.get(position).getMediaType().getId() == MediaType.VIDEO.getId())
		{
			viewHolder.attachPlay.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.attachPlay.setVisibility(View.GONE);
		}
		
		TMTaskAttachmentModel postMediaInfo = taskThumbnailList.get(position);
		// attachType comes from the file name, not from the model, and it decides the scale type,
		// the border and which image source is used.
		MediaType mediaType = Utils.getMediaTypeByFileNameForOffline(postMediaInfo.getDocFileName());
		int attachType = mediaType.getId();
		// Photos and videos fill the cell with cropping, while file-type icons are fitted whole
		// inside a different border.
		if(attachType == MediaType.VIDEO.getId() || attachType == MediaType.IMAGE.getId())
		{
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.image.setBackgroundResource(R.drawable.image_border);
		}
		else
		{
			viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewHolder.image.setBackgroundResource(R.drawable.image_border_for_file_type);
		}
		
		// Cancelling here stops a slower load, started for this view's previous row, from landing
		// after the new image is set.
		Picasso.get().cancelRequest(viewHolder.image);
		// The local copy is looked up under the task directory by thumbnail id and document file
		// name.
		File file = new File(Utils.getOriginalFilePath(Utils.DIR_TASK, postMediaInfo.getThumbnailId().toString(), postMediaInfo.getDocFileName()));
		Uri path = null;
		if(file != null && file.exists())
		{
			path = Uri.fromFile(file);
			if(attachType == MediaType.VIDEO.getId())
			{
				Bitmap bitmap;
				// For a local video a frame is taken from the file; if that yields null, the
				// thumbnail lookup keyed by thumbnail id and getFileName is used instead.
				bitmap = AttachmentUtil.createThumbnailFromPath(file.toString(), 2);
				if(bitmap != null)
				{
					viewHolder.image.setImageBitmap(bitmap);
					viewHolder.attachPlay.setVisibility(View.VISIBLE);
				}
				else
				{
					Utils.setThumbnailOfEntity(context, "", "", taskThumbnailList.get(position).getThumbnailId().toString(), taskThumbnailList.get(position).getFileName(), viewHolder.image, Utils.POST_MEDIA);
				}				
			}
			else if(attachType == MediaType.AUDIO.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_mp3_file);
			}
			else if(attachType == MediaType.DOCUMENT.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_doc_file);
			}
			else if(attachType == MediaType.XLS.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_xls_file);
			}
			else if(attachType == MediaType.PPT.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_ppt_file);
			}
			else if(attachType == MediaType.PDF.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_pdf_file);
			}
			else if(attachType == MediaType.ZIP.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_zip_file);
			}
			else if(attachType == MediaType.HTML.getId() || attachType == MediaType.CSV.getId() || attachType == MediaType.TEXT.getId() || attachType == MediaType.VCF.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_none_file);
			}
			else if(attachType == MediaType.NONE.getId())
			{
				viewHolder.image.setImageResource(R.drawable.ic_none_file);
			}
			else
			{
				// Any type not matched above, IMAGE included, is decoded by Picasso at 300 by 300
				// pixels with center crop.
				final ViewHolder holder = viewHolder;
				Picasso.get().load(path).resize(300, 300).centerCrop().into(viewHolder.image, new Callback.EmptyCallback()
				{
				    @Override
				    public void onError(Exception e)
				    {
				        try
				        {
				            Utils.setThumbnailOfEntity(context, "", "", taskThumbnailList.get(position).getThumbnailId().toString(), taskThumbnailList.get(position).getFileName(), holder.image, Utils.POST_MEDIA);
				        }
				        catch(Exception ex)
				        {
				        	LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAttachmentMediaAdapter: onError: Exception: Exception: " + EwpException.toString(ex.getStackTrace()));
				        }
				    }
				});
				viewHolder.attachPlay.setVisibility(View.GONE);
			}
			
		}
		else
		{
			// With no local file, photos and videos use the thumbnail lookup while every other
			// type gets a bundled icon chosen by attachType.
			if(attachType == MediaType.VIDEO.getId() || attachType == MediaType.IMAGE.getId())
			{
				Utils.setThumbnailOfEntity(context, "", "", taskThumbnailList.get(position).getThumbnailId().toString(), taskThumbnailList.get(position).getFileName(), viewHolder.image, Utils.POST_MEDIA);
			}
			else
			{
				Utils.showThumbnailFromLocalResource(context, viewHolder.image, attachType);
			}
		}
		return v;
	}
	
	class ViewHolder
	{
		ImageView image;
		ImageView attachPlay;
	}
}
