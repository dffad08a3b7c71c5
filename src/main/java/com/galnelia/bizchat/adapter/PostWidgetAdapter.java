/*
 * Binds a list of post message models to rows of a list view. Each row shows the poster's full
 * name, a thumbnail, the formatted date, and either the HTML message or a comma-joined summary of
 * the attachments. getView recycles row views through a ViewHolder kept in the view's tag. The
 * list is held by reference and refilled in place by setData. Tapping a row opens
 * PostDetailActivity through the fragment, so the result comes back to that fragment.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.PostDetailActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.ActivityStream.ASPostMessageModel;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostWidgetAdapter extends BaseAdapter {

	private Context mContext;
	private List<ASPostMessageModel> asPostMessageModelList;
	private Fragment fragment;
	private ViewHolder holder = null;
	/**
	 * Separator between attachment names in the string from getAttachmentNameList;
	 * getAttachmentNames splits on it.
	 */
	public static char charDelimiter = '\u00db';
	public static String delimiter = String.valueOf(charDelimiter);

	/**
	 * The list is stored by reference, not copied, so setData below also changes the caller's
	 * list.
	 */
	public PostWidgetAdapter(Context mContext,
			List<ASPostMessageModel> asPostMessageModelList,
			Typeface helveticaNeueMedium, Fragment context) {
		this.mContext = mContext;
		this.asPostMessageModelList = asPostMessageModelList;

		this.fragment = context;
	}

	/**
	 * Empties and refills the same list object. If the argument is that same list, clear() empties
	 * it first and addAll then adds nothing.
	 */
	public void setData(List<ASPostMessageModel> syncASFollowupData) {
		asPostMessageModelList.clear();
		asPostMessageModelList.addAll(syncASFollowupData);
	}

	@Override
	public int getCount() {
		return asPostMessageModelList.size();
	}

	@Override
	public ASPostMessageModel getItem(int position) {
		return asPostMessageModelList.get(position);
	}

	/**
	 * The ids come from each model's hashCode, so they stay the same for an item only as long as
	 * ASPostMessageModel's hashCode does.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	ASPostMessageModel asPostMessageModel = null;

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
public View getView(final int position, View convertView, ViewGroup parent) {

		asPostMessageModel = asPostMessageModelList
				.get(position);

		// A new row is inflated with a fresh holder stored as its tag, while a recycled row reuses
		// the holder from its tag. Either way, the views are looked up again below.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.post_widget_item, parent,
					false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ASPostMessageModel item = getItem(position);

		holder.rowID = (RelativeLayout) convertView.findViewById(R.id.rowID);

		holder.divider = convertView.findViewById(R.id.divider);

		holder.textfullName = (TextView) convertView
				.findViewById(R.id.textfullName);

		holder.textfullName.setTypeface(EdApplication.HELVETICA_NEUE,
				Typeface.BOLD);

		holder.title = (TextView) convertView.findViewById(R.id.post_title);
		holder.title.setTypeface(EdApplication.HELVETICA_NEUE);
		holder.mCurrentProfileView = (BezelImageView) convertView
				.findViewById(R.id.profile_image_view);

		holder.date = (TextView) convertView.findViewById(R.id.date);
		holder.date.setTypeface(EdApplication.HELVETICA_NEUE);

		String fName = "";
		String lName = "";

		fName = asPostMessageModelList.get(position).getName();
		lName = asPostMessageModelList.get(position).getName2();

		holder.textfullName.setText(asPostMessageModelList.get(position)
				.getFullName());

		Utils.setThumbnailOfEntity(mContext, fName, lName, item.getThumbnailId().toString(),
				item.getFileName(), holder.mCurrentProfileView, "AllEmployee");

		// The message text wins when it is non-empty; otherwise the attachment summary is used.
		// Setting "" explicitly stops a recycled row from keeping the previous post's title.
		String html = asPostMessageModelList.get(position).getHtmlMessage();
		if (TextUtils.isEmpty(html)) {
			if (!TextUtils.isEmpty(asPostMessageModelList.get(position)
					.getAttachmentNameList()))
				holder.title
						.setText(getAttachmentNames(asPostMessageModelList
								.get(position).getAttachmentNameList()));
			else
				holder.title.setText("");
		} else
			holder.title.setText(html);

		// The divider is hidden on the last row, and also at position 3 when Utils.postWidget is
		// false. With six posts and the flag false, the rows at positions 3 and 5 have no divider.
		if (asPostMessageModelList != null
				&& position == asPostMessageModelList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
			if (!Utils.postWidget && position == 3) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}

		holder.date.setText(asPostMessageModelList.get(position)
				.getFormattedDate());

		// A new listener is set on every bind, so a recycled row opens the post at its current
		// position. The entity id and position go as extras, with request code 1.
		holder.rowID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent postDetail = new Intent(mContext,
						PostDetailActivity.class);
				postDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				postDetail.putExtra("postMsgId", asPostMessageModelList
						.get(position).getEntityId().toString());
				postDetail.putExtra("Position", position);
				postDetail.putExtra("FROM", "PostWidgetAdapter");
				fragment.startActivityForResult(postDetail, 1);

			}
		});

		return convertView;
	}

	/**
	 * Splits the string on the delimiter and maps each name to a media type id. It then joins the
	 * labels with ", ": id 3 gives the image label, id 2 the video label, and any other id the
	 * file name itself. For example, names x and y.pdf, where x maps to 3 and y.pdf to neither,
	 * yield "<image label>, y.pdf".
	 */
	public String getAttachmentNames(String name) {
		StringBuilder sb = new StringBuilder();

		List<Integer> mediaTypeList = new ArrayList<Integer>();
		String[] tokens = name.split(delimiter);
		List<String> attachmentName = new ArrayList<String>(Arrays.asList(tokens));

		for (int n = 0; n < attachmentName.size(); n++) {
			int mediaType = Utils
					.getMediaTypeByFileNameForOffline(attachmentName.get(n)).getId();
			mediaTypeList.add(mediaType);
		}
		for (int m = 0; m < mediaTypeList.size(); m++) {

			if (mediaTypeList.get(m) == 3) {
				// The separator is added only once something has already been appended, so the
				// result never starts with ", ".
				if (TextUtils.isEmpty(sb.toString()))
					sb.append(mContext.getResources().getString(
							R.string.CommonAttachmentImage));
				else {
					sb.append(", ");
					sb.append(mContext.getResources().getString(
							R.string.CommonAttachmentImage));
				}
			} else if (mediaTypeList.get(m) == 2) {
				if (TextUtils.isEmpty(sb.toString()))
					sb.append(mContext.getResources().getString(
							R.string.CommonAttachmentVideo));
				else {
					sb.append(", ");
					sb.append(mContext.getResources().getString(
							R.string.CommonAttachmentVideo));
				}
			} else {
				if (TextUtils.isEmpty(sb.toString()))
					sb.append(attachmentName.get(m));
				else {
					sb.append(", ");
					sb.append(attachmentName.get(m));
				}
			}
		}

		return sb.toString();
	}

	public static class ViewHolder {

		public TextView title, date, textfullName;
		public View divider;
		public BezelImageView mCurrentProfileView;
		public RelativeLayout rowID;
		

	}

}
