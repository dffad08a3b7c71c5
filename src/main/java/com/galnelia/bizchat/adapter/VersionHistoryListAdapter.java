/*
 * Shows a document's version history as list rows, each with a thumbnail or file-type icon, the
 * file name, size, modified date, the updater's name and the version number. getView reuses
 * convertView through a ViewHolder kept in the view tag, and refills every field from the
 * DMDocumentVersion at that position on each call.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.fragment.DocumentFragment;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentVersion;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.enums.MediaType;

import java.util.List;

public class VersionHistoryListAdapter extends ParentAdapter {

    private Context context;
    private LayoutInflater inflaterThreadList;
    /**
     * Read directly by getCount, getItem and getView, so it must not be null.
     */
    public List<DMDocumentVersion> versionList;

    public static String sql="";

    private String filterType;

    DocumentFragment dm;

    public VersionHistoryListAdapter(Context context, List<DMDocumentVersion> versionList) {

        this.context = context;
        inflaterThreadList = LayoutInflater.from(context);
        this.versionList = versionList;
    }

    /**
     * Only swaps the list reference; nothing here refreshes the list view.
     */
    public void setData(List<DMDocumentVersion> versionList) {
        this.versionList = versionList;
    }

    public List<DMDocumentVersion> getAdapterList() {
        return versionList;
    }

    @Override
    public int getCount() {
        return versionList.size();
    }

    @Override
    public Object getItem(int position) {
        return versionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot and not the version in it.
        return position;
    }

    /**
     * One row's child views, kept with setTag so recycled rows skip the findViewById lookups and
     * typeface setup.
     */
    class ViewHolder {
        ImageView ivFile;
        TextView tvDocumentName;
        TextView tvFileSize;
        TextView tvUpdatedAt;
        TextView tvUpdatedby;
        TextView tvVersion;

    }

    @Override
    public int getItemViewType(int positionOfItem) {
        return super.getItemViewType(positionOfItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only a new row is inflated and set up; a recycled row takes its holder back from the
        // tag.
        if (vi == null) {
            holder = new ViewHolder();
            vi = inflaterThreadList.inflate(R.layout.versionhistory_listrow, null);
            holder.ivFile = (ImageView) vi.findViewById(R.id.ivFile);
            holder.tvDocumentName = (TextView) vi.findViewById(R.id.tvDocumentName);
            holder.tvDocumentName.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.tvFileSize = (TextView) vi.findViewById(R.id.tvFileSize);
            holder.tvFileSize.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.tvUpdatedAt = (TextView) vi.findViewById(R.id.tvUpdatedAt);
            holder.tvUpdatedAt.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.tvUpdatedby = (TextView) vi.findViewById(R.id.tvUpdatedby);
            holder.tvUpdatedby.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.tvVersion = (TextView) vi.findViewById(R.id.tvVersion);
            holder.tvVersion.setTypeface(EdApplication.HELVETICA_NEUE);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        final DMDocumentVersion current = versionList.get(position);
        // The file extension picks the media type. Images and videos get their stored thumbnail,
        // and every other type gets the icon for that type.
        int fileEnumType = Utils.getEnumFromFileExtension(current.getFileExtension()).getId();
        if ((fileEnumType == MediaType.IMAGE.getId()) || (fileEnumType == MediaType.VIDEO.getId())) {
            Utils.setThumbnailOfDM(context, current.getThumbnailId().toString(), current.getFileStorageId(), current.getThumbFileName(), holder.ivFile, "");
        } else {
            holder.ivFile = Utils.setFileIconOnImageView(fileEnumType, holder.ivFile, "");
        }
        holder.tvDocumentName.setText(current.getFileName());
        // The size is stored in KB, turned into a Double and formatted by Utils.getFileSize.
        holder.tvFileSize.setText(Utils.getFileSize(Double.valueOf(current.getFileSizeInKB())));
        // Each label is wrapped in a black font tag and followed by two spaces. Html.fromHtml
        // turns it into styled text placed before the plain value.
        holder.tvUpdatedAt.setText(Html.fromHtml("<font color=\"#000000\">" +
                context.getResources().getString(R.string.DMUpdatedOn) + "  </font>" + ((current.getFormattedModifiedDate()))));

        try {
            EmployeeData employee = new EmployeeData();
            // Resolves the updater id through EmployeeData. T1 and T2 are joined with a space, and
            // an EwpException from the lookup leaves the field blank.
            Tuple1.Tuple3 empData = employee.getEmployeeNameAndThumbnail(current.getUpdatedBy());
            holder.tvUpdatedby.setText(Html.fromHtml("<font color=\"#000000\">" +
                    context.getResources().getString(R.string.DMUpdatedBy) + "  </font>" + ((String) empData.getT1() + " " + (String) empData.getT2())));
        } catch (EwpException e) {
            holder.tvUpdatedby.setText("");
            e.printStackTrace();
        }
        holder.tvVersion.setText(Html.fromHtml("<font color=\"#000000\">" +
                context.getResources().getString(R.string.PFAboutVersion) + " #  </font>" + (current.getVersionNumber())));
        return vi;
    }

}
