/*
 * Shows the recipients picked so far as RecyclerView rows, each with a thumbnail, a two-part name
 * and a remove icon. The constructor's type string picks the data shape, which setData receives: a
 * list of EmployeeQuickView for people, or a list of BaseModel for chat and post. Tapping a row's
 * remove icon broadcasts an Intent whose action is that type string, carrying the ids, entity type
 * and position so a registered receiver can drop the entry. Static lists keep selections across
 * screens; addItem and removeItem maintain the chat list.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SelectionRowAdapter
    extends
    RecyclerView.Adapter<SelectionRowAdapter.ViewHolder> {

    /**
     * Static, so every instance and every screen in the process shares this list.
     */
    public static ArrayList<EmployeeQuickView> peopleSelectionRowList = new ArrayList<>();
    /**
     * Static chat or post selection list; addItem keeps entity ids unique, and removeItem deletes
     * by entity id or employee id.
     */
    public static List<BaseModel> chatSelectionRowList = new ArrayList<>();
    private Context              mContext;
    private List<EmployeeQuickView> quickViewList;
    private List<BaseModel>      baseModelList;
    /**
     * Row count captured when setData runs; later changes to the list are not shown until setData
     * is called again.
     */
    private int                  itemCount = 0;
    /**
     * Receiver type that chooses the data shape in setData and onBindViewHolder and becomes the
     * broadcast action in clickCallback.
     */
    private String               type;

    public SelectionRowAdapter(Context context, String type) {
        mContext = context;
        this.type = type;
    }

    public static BaseModel removeItem(String entityId) {
        BaseModel model = null;
        // Removes only the first entry whose entity id or employee id equals the argument ignoring
        // case, then stops scanning.
        for (int i = 0, size = chatSelectionRowList.size(); i < size; i++) {
            model = chatSelectionRowList.get(i);
            if (model.getEntityId().toString().equalsIgnoreCase(entityId) || model.getEmpId().toString()
                .equalsIgnoreCase(entityId)) {
                chatSelectionRowList.remove(i);
                break;
            }
        }

        return model;
    }

    public static void addItem(BaseModel model) {
        // Duplicates are detected by entity id alone, so a second model with the same entity id is
        // not added.
        if (!isItemContain(chatSelectionRowList, model.getEntityId())) {
            chatSelectionRowList.add(model);
        }

    }

    private static boolean isItemContain(
        List<BaseModel> list,
        UUID entityId) {
        // A null list counts as containing nothing.
        if (null != list) {
            for (int i = 0, size = list.size(); i < size; i++) {
                if (list.get(i).getEntityId().equals(entityId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setData(Object data) {
        // The runtime type of data must fit the type string: a list of EmployeeQuickView for
        // people, a list of BaseModel for chat or post. Any other type string leaves both the list
        // and the count unchanged.
        if (com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_PEOPLE.equalsIgnoreCase(type)) {
            this.quickViewList = (ArrayList<EmployeeQuickView>) data;
            this.itemCount = quickViewList.size();
        } else if (com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT.equalsIgnoreCase(type)
            || com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_POST.equalsIgnoreCase(type)) {
            this.baseModelList = (ArrayList<BaseModel>) data;
            this.itemCount = baseModelList.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(
        ViewGroup parent,
        int viewType) {
        // Create a new view.
        View selectionRowLayout = LayoutInflater.from(mContext)
            .inflate(
                R.layout.selection_row_item,
                parent,
                false);
        // Every row uses one layout, so viewType is not consulted.
        return new ViewHolder(selectionRowLayout);
    }

    @Override
    public void onBindViewHolder(
        ViewHolder holder,
        int position) {
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData

        if (com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_PEOPLE.equalsIgnoreCase(type)) {
            final EmployeeQuickView item = quickViewList.get(position);
            holder.tvFirstName.setText(item.getFirstName());
            holder.tvLastName.setText(item.getLastName());

            com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(
                mContext,
                item.getFirstName(),
                item.getLastName(),
                item.getThumbnailId()
                    .toString(),
                item.getFileName(),
                holder.imPicture,
                "AllEmployee");

            // In the people branch both id arguments carry the employee id, and the position
            // passed is the one captured at bind time.
            holder.imCross.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickCallback(
                        item.getEmployeeId()
                            .toString(),
                        item.getEmployeeId()
                            .toString(),
                        item.getEntityType(),
                        position);
                }

            });
        } else if (com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_CHAT.equalsIgnoreCase(type)
            || com.galnelia.bizchat.utils.Utils.RECEIVER_TYPE_POST.equalsIgnoreCase(type)) {

            final BaseModel item = baseModelList.get(position);
            // A utility splits the trimmed full name into two display parts, and elements 0 and 1
            // are shown as first and last name.
            String[] updatedName = com.galnelia.bizchat.utils.Utils.getNameArrayForLocTeamDept(item.getFullName()
                .trim());
            String firstName = updatedName[0];
            String lastName = updatedName[1];

            holder.tvFirstName.setText(firstName);
            holder.tvLastName.setText(lastName);

            // This local thumbnail type hides the field of the same name; clickCallback still
            // reads the field.
            String type = "";
            // An entity type counts as a group kind when it equals either the directory enum id or
            // the chat receiver enum id; group kinds send empty names to the thumbnail call.
            if ((item.getEntityType() == EDEntityType.DEPARTMENT.getId() || item.getEntityType() == ReceiverType.DEPARTMENT
                .getId())) {
                type = "Department";
                firstName = "";
                lastName = "";
            } else if ((item.getEntityType() == EDEntityType.LOCATION.getId() || item.getEntityType() == ReceiverType.LOCATION
                .getId())) {
                type = "Location";
                firstName = "";
                lastName = "";
            } else if ((item.getEntityType() == EDEntityType.EMPLOYEE_GROUP.getId() || item.getEntityType() == ReceiverType.TEAM
                .getId())) {
                type = "Team";
                firstName = "";
                lastName = "";
            } else {
                // Any other entity is drawn as an employee: the split name is replaced with name
                // and second name, and the thumbnail uses the "AllEmployee" style.
                firstName = item.getName();
                lastName = item.getName2();
                holder.tvFirstName.setText(item.getName());
                holder.tvLastName.setText(item.getName2());
                type = "AllEmployee";
            }

            com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(
                mContext,
                firstName,
                lastName,
                item.getThumbnailId()
                    .toString(),
                item.getFileName(),
                holder.imPicture,
                type);

            holder.imCross.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends both the employee id and the entity id of the model; removeItem
                    // matches on either one.
                    clickCallback(
                        item.getEmpId()
                            .toString(),
                        item.getEntityId()
                            .toString(),
                        item.getEntityType(),
                        position);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    private void clickCallback(
        String EmpUuid,
        String entityId,
        int entityType,
        int position) {
        // The Intent action is the adapter's type string, so only receivers registered for that
        // action get the removal; the extras sit in a Bundle under "Data".
        Intent intent = new Intent(type);
        Bundle bundle = new Bundle();
        bundle.putString(
            "EmployeeIdForTask",
            EmpUuid);
        bundle.putString(
            "EmployeeId",
            entityId);
        bundle.putString(
            "Type",
            type);
        bundle.putInt(
            "EntityType",
            entityType);
        bundle.putInt(
            "Position",
            position);
        intent.putExtra(
            "Data",
            bundle);
        mContext.sendBroadcast(intent);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder
        extends
        RecyclerView.ViewHolder {

        public ImageView    imPicture;
        public TextView     tvFirstName;
        public TextView     tvLastName;
        public LinearLayout parentLayout;
        public ImageView    imCross;

        /**
         * Looks up the child views once per inflated row and applies the shared typeface to both
         * name views.
         */
        public ViewHolder(View v) {
            super(v);
            imPicture = (ImageView) v.findViewById(R.id.imPicture);
            tvFirstName = (TextView) v.findViewById(R.id.tvFirstName);
            tvLastName = (TextView) v.findViewById(R.id.tvLastName);
            parentLayout = (LinearLayout) v.findViewById(R.id.parentLayout);
            imCross = (ImageView) v.findViewById(R.id.imCross);

            tvFirstName.setTypeface(EdApplication.HELVETICA_NEUE);
            tvLastName.setTypeface(EdApplication.HELVETICA_NEUE);
        }
    }
}
