/*
 * Fills document_listrow rows, showing each DMDocumentModel either as a file or, for any other
 * document type, by name with a file count. File rows show title with extension, a media thumbnail
 * or a type icon, and the file size. Other rows show an arrow that is hidden when
 * Utils.docFilterByIndex is 4. Every row's description ends with the updated date, and a star icon
 * appears when the document is starred. setData swaps the list, which redraws only after
 * notifyDataSetChanged.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.fragment.DocumentFragment;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.platform.utils.enums.DocumentType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.List;

public class DocumentListAdapter extends ParentAdapter {

private LayoutInflater inflaterThreadList;
/**
 * Public list read by getCount, getItem and getView; setData and getAdapterList swap and expose
 * this same reference.
 */
public List<DMDocumentModel> documentList;
private Context context;
public static String sql = "";
private String filterType;
DocumentFragment dm;

public DocumentListAdapter(Context context, List<DMDocumentModel> documentList, String filterType, DocumentFragment dm) {
    this.context = context;
    inflaterThreadList = LayoutInflater.from(context);
    this.documentList = documentList;
    this.filterType = filterType;
    this.dm = dm;
}

public void setData(List<DMDocumentModel> documentList) {
    this.documentList = documentList;
}

public List<DMDocumentModel> getAdapterList() {
    return documentList;
}

public int getCount() {
    return documentList.size();
}

public Object getItem(int position) {
    return documentList.get(position);
}

/**
 * Defers to ParentAdapter; getView always binds the same layout whatever type is returned.
 */
public int getItemViewType(int position) {
    return super.getItemViewType(position);
}

public long getItemId(int position) {
    return position;
}

public View getView(int position, View convertView, ViewGroup parent) {

    final ViewHolder holder;
    if (convertView == null) {
        holder = new ViewHolder();
        // Inflated with a null root, so layout_ attributes on the layout's root are ignored and
        // the list supplies default parameters.
        convertView = inflaterThreadList.inflate(R.layout.document_listrow, null);
        holder.rlDocument = (RelativeLayout) convertView.findViewById(R.id.rlDocument);
        holder.ivDocument = (ImageView) convertView.findViewById(R.id.ivDocument);
        holder.tvDocumentName = (TextView) convertView.findViewById(R.id.tvDocumentName);
        holder.tvDocumentName.setTypeface(EdApplication.HELVETICA_NEUE);
        holder.tvDocumentDescription = (TextView) convertView.findViewById(R.id.tvDocumentDescription);
        holder.tvDocumentDescription.setTypeface(EdApplication.HELVETICA_NEUE);
        holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        holder.ivStarIcon = (ImageView) convertView.findViewById(R.id.ivStarIcon);
        convertView.setTag(holder);
    } else {
        holder = (ViewHolder) convertView.getTag();
    }
    DMDocumentModel data = documentList.get(position);
    String simpleInfo;
    // DocumentType.FILE rows build the name from title and extension, so title report with
    // extension pdf shows report.pdf, and they never show the arrow.
    if (data.getDocumentType() == DocumentType.FILE.getId()) {
        holder.tvDocumentName.setText(data.getTitle() + "." + data.getFileExtension());
        holder.ivArrow.setVisibility(View.GONE);
        // The extension decides the media type: images and videos load a thumbnail from the
        // thumbnail and storage ids, and anything else gets a fixed icon for its type.
        int file_Type = Utils.getEnumFromFileExtension(data.getFileExtension()).getId();
        if (file_Type == MediaType.IMAGE.getId() || file_Type == MediaType.VIDEO.getId()){
            //set thumbnail
            Utils.setThumbnailOfDM(context,data.getThumbnailId().toString(),data.getFileStorageId(),data.getFileName(),holder.ivDocument,"");
        } else {
            //set file icon
            holder.ivDocument = Utils.setFileIconOnImageView(file_Type, holder.ivDocument, "");
        }
        // The description starts with the size text from Utils.getFileSize, followed by a comma
        // and a space.
        simpleInfo = Utils.getFileSize(data.getFileSizeInKB()) + ", ";
    } else {
        holder.tvDocumentName.setText(data.getName());
        // Reads a global filter index, so every non-file row shows or hides its arrow the same
        // way.
        if (Utils.docFilterByIndex != 4) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }else{
            holder.ivArrow.setVisibility(View.GONE);
        }
        // holder.ivDocument is replaced by the view the helper returns.
        holder.ivDocument = Utils.setFileIconOnImageView(101, holder.ivDocument, "");
        // A count of exactly 1 uses the DMFile string, and any other count, 0 included, uses
        // ChatFiles; for example, 3 becomes 3, a space, the ChatFiles text and a comma.
        simpleInfo = (data.getFileCount() == 1 ? (data.getFileCount() + " " + context.getResources().getString(R.string.DMFile) + ", ") : (data.getFileCount() + " " + context.getResources().getString(R.string.ChatFiles) + ", "));
    }
    simpleInfo += context.getResources().getString(R.string.DMupdated)+" " + data.getFormattedModifiedDate();
    holder.tvDocumentDescription.setText(simpleInfo);
    // Unstarred rows use INVISIBLE rather than GONE, so the star keeps its space and the row
    // layout does not shift.
    if (data.isStar()) {
        holder.ivStarIcon.setVisibility(View.VISIBLE);
        holder.ivStarIcon.setImageResource(R.drawable.ic_starorangenew);
    } else {
        holder.ivStarIcon.setVisibility(View.INVISIBLE);
    }
    return convertView;
}

class ViewHolder {
    RelativeLayout rlDocument;
    ImageView ivDocument;
    TextView tvDocumentName;
    TextView tvDocumentDescription;
    ImageView ivArrow;
    BezelImageView image;
    ImageView ivStarIcon;
}
}
