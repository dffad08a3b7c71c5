/*
 * Backs a sectioned quick-scroll list for choosing employees, departments, locations or teams,
 * with Section headers and ItemRecipient rows that each wrap a depLocTeam entity. getView binds
 * each entity row to select_recipients_row and loads a thumbnail according to type. It sets the
 * ListView check state from the checked list, then greys and unchecks entities already held in
 * DMSelectContactActivity's static contributor or commentator lists, depending on memberType.
 * getScrollPosition maps an alphabet index to a section row and writes the shared static
 * Utils.textPosition. setRows must be called before the ListView asks for a count or a view.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.DMSelectContactActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.SelectRecipientActivity;
import com.galnelia.bizchat.TaskSelectMemberActivity;
import com.galnelia.bizchat.quickscroll.Scrollable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.Commons;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Arrays;
import java.util.List;

public class SelectDocumentUserAdapter extends ParentAdapter  implements Filterable, Scrollable  {

	private List<Row> rows;
	
	private Context context;
	
	/**
	 * Entities whose rows are marked checked. Membership is tested through
	 * DMSelectContactActivity.isItemContains rather than by list equality.
	 */
	private List<BaseModel> checkedEmployee;

	private ViewHolder holder= null;
	
	private String type;
	
	private String operationType="";
	/**
	 * Chooses which static selection lists grey out and uncheck a row. A null or unmatched value
	 * leaves the colours as they were last set on the recycled view.
	 */
	private String memberType;
	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public SelectDocumentUserAdapter(Context context,String type) {
		
		this.context = context;
		this.type = type;

	}
	
	
	public void setOperationType(String operationType){
		this.operationType = operationType;
	}
	
	public void setMemberType(String memberType){
		this.memberType = memberType;
	}
	
	
	
	/**
	 * Gives the quick-scroll letter. An Item row yields the first character of its first name and
	 * a Section yields its text. Any other row kind, including a row that is not an Item, yields
	 * "".
	 */
	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
       String imageName="";
       if (rows.get(childposition) instanceof Item) {
		   Item item = (Item) rows.get(childposition);

		   imageName = String.valueOf(item.employeeQuickView.getFirstName().charAt(0));
       } else if (rows.get(childposition) instanceof Section) {
		   Section item = (Section) rows.get(childposition);
		   imageName = item.text;
       }
       return imageName;
	}
	
	/**
	 * Returns the row to jump to for an index into Constants.ALPHABET. The result is rows.size()
	 * when position is out of range or no section matches.
	 */
	@Override
	public int getScrollPosition(int position, int section) {
       List<String> alphabetsList=Arrays.asList(Constants.ALPHABET);
       int itemPosition=this.rows.size();
       // Leaves Utils.textPosition at the alphabet index of the last section row whose text is an
       // alphabet entry. That value is kept only if neither return below fires.
       for (int i = 0; i < this.rows.size(); i++) {
		for (String str : alphabetsList) {
			if (rows.get(i) instanceof Section) {
				Section item = (Section) rows.get(i);
				if (str.equals(item.text)) {
					Utils.textPosition = alphabetsList.indexOf(str);
				}
			}
		}
       }
       
     
       if(position<alphabetsList.size() && position>-1) {
    	   for (int i = 0; i < this.rows.size(); i++) {
      			if (rows.get(i) instanceof Section) {
      					if (alphabetsList.get(position).equals(((Section) rows.get(i)).text)) {
      						itemPosition = i;
      						Utils.textPosition = position;
      						return itemPosition;
      					}
      			}
             }
    	   // Returns the first section, in row order, whose letter lies at or after position in
    	   // the alphabet. Example: with no section for the requested letter but one for the next
    	   // letter, Utils.textPosition becomes position+1 and that section's row is returned.
    	   for (int i = 0; i < this.rows.size(); i++) { // traverse for next characters
      			if (rows.get(i) instanceof Section) {
      				for(int j = 0;position+j<alphabetsList.size();j++) {
      					if(alphabetsList.get(position+j).equals(((Section) rows.get(i)).text)) {
	      					itemPosition=i;
	      					Utils.textPosition=position+j;
	      					return itemPosition;
      					}
      				}
      			}
             }
       }
       return itemPosition;
	}
	
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
	
	public void setCheckedEmployeeList(List<BaseModel> checkedEmployee){
		this.checkedEmployee = checkedEmployee;
	}
	
	
	
	/**
	 * Reads the static owner model held by TaskSelectMemberActivity, which must already be set or
	 * this throws a NullPointerException.
	 */
	public String getOwnerMemberId(){
		return TaskSelectMemberActivity.taskOwnerMemberModel.getMemberId().toString();
	}

	public int getCount() {
		return rows.size();
	}

	public Row getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	
	/**
	 * Separate view types keep recycled select_recipients_row and row_section views apart, so the
	 * holder cast in getView holds.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		return (getItem(position) instanceof Section) ? 1 : 0;
	}
	
	public static class ViewHolder {
	     public View divider;
	     public TextView firstName;
		 public TextView lastName;
		 public BezelImageView imgGroupLogo;
		 public InertCheckBox checkBox;

	 }

	/**
	 * Finds the nearest Section at or above position and reports whether its text is "#". Returns
	 * false when no Section comes before the row.
	 */
	private boolean isInSpecialSection(int position) {
		for (int i = position; i >= 0; i--) {
			if (rows.get(i) instanceof Section) {
				return "#".equals(((Section) rows.get(i)).text);
			}
		}
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		int rowType = getItemViewType(position);
		
		if(rowType==0){
			
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.select_recipients_row, parent,false);
				holder.divider =  convertView.findViewById(R.id.divider);
				holder.firstName = (TextView) convertView.findViewById(R.id.first_name);
				holder.lastName = (TextView) convertView.findViewById(R.id.last_name);
				holder.imgGroupLogo = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
				holder.checkBox = (InertCheckBox) convertView.findViewById(R.id.select_Recipient_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Type 0 rows must be ItemRecipient, or this cast throws.
			ItemRecipient item = (ItemRecipient) getItem(position);
			
			String firstName = item.depLocTeam.getName();
			// Rows whose entity name is null or empty are left exactly as the recycled view was.
			if(firstName!=null && !"".equals(firstName)){
				
				if(position<this.rows.size()-1){
					if(((rows.get(position) instanceof ItemRecipient) && (rows.get(position + 1) instanceof ItemRecipient))){

						String FirstName1 = ((ItemRecipient) rows.get(position)).depLocTeam.getName();
						String FirstName2 = ((ItemRecipient) rows.get(position + 1)).depLocTeam.getName();
						// Within the "#" section, dividers show between every pair of
						// adjacent entity rows.
						if(isInSpecialSection(position))
							holder.divider.setVisibility(View.VISIBLE);
						else{
							
							// Example: "Sales" followed by "support" both lower to 's', so the
							// divider shows. "Sales" followed by "Tech" hides it.
							char character1 = FirstName1.toLowerCase().charAt(0);
							char character2 = FirstName2.toLowerCase().charAt(0);
							
							if(character1==character2){
								holder.divider.setVisibility(View.VISIBLE);
							}else{
								
								holder.divider.setVisibility(View.GONE);
							}
						}
					}else
					   holder.divider.setVisibility(View.GONE);
			}else
				holder.divider.setVisibility(View.GONE);
				
				String firstName1 = item.depLocTeam.getName();
				String lastName = item.depLocTeam.getName2();
				
				holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
				holder.firstName.setText(item.depLocTeam.getName());
				holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);
				holder.lastName.setText(item.depLocTeam.getName2());
				
				// For "AllEmployee" and "Location" the thumbnail is requested twice, here and
				// again below with the same names. For "Department" and "Team" both calls pass
				// empty names. Any other type gets only the final call.
				if("AllEmployee".equalsIgnoreCase(type)){
					Utils.setThumbnailOfEntity(context, firstName1, lastName, item.depLocTeam.getThumbnailId().toString(),item.depLocTeam.getFileName(), holder.imgGroupLogo, type);
				}else if("Department".equalsIgnoreCase(type) || "Location".equalsIgnoreCase(type) || "Team".equalsIgnoreCase(type)){
					Utils.setThumbnailOfEntity(context, "", "", item.depLocTeam.getThumbnailId().toString(), item.depLocTeam.getFileName(), holder.imgGroupLogo,type);
				}
				// Department and Team rows are drawn without name initials on the final thumbnail
				// call.
				if("Department".equalsIgnoreCase(type) || "Team".equalsIgnoreCase(type)){
					firstName1 = "";
					lastName = "";
					
				}
				Utils.setThumbnailOfEntity(context, firstName1, lastName, item.depLocTeam.getThumbnailId().toString(),item.depLocTeam.getFileName(), holder.imgGroupLogo, type);
				// The check state is set both ways here, so a recycled row never keeps a stale
				// check from another entity.
				if(DMSelectContactActivity.isItemContains(checkedEmployee,item.depLocTeam)){
					((ListView) parent).setItemChecked(position, true);
				}else{
					((ListView) parent).setItemChecked(position, false);
				}
				
				
				// Runs after the checked state is set, so an entity already in the contributor
				// list ends up grey and unchecked even if it is in checkedEmployee. Contributor
				// mode and commentator mode both test the lowercased entity id against
				// selectedContributorList.
				if(Commons.DocumentContributor.equalsIgnoreCase(memberType)){
					if(DMSelectContactActivity.selectedContributorList.contains(item.depLocTeam.getEntityId().toString().toLowerCase())){
						holder.firstName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						((ListView) parent).setItemChecked(position, false);
					}else{
						holder.firstName.setTextColor(context.getResources().getColor(R.color.black));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.black));
					}
				}else if(Commons.DocumentCommentator.equalsIgnoreCase(memberType)){
					if(DMSelectContactActivity.selectedContributorList.contains(item.depLocTeam.getEntityId().toString().toLowerCase())){
						holder.firstName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						((ListView) parent).setItemChecked(position, false);
					}else{
						holder.firstName.setTextColor(context.getResources().getColor(R.color.black));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.black));
					}
				}else if(Commons.DocumentViewer.equalsIgnoreCase(memberType)){
					if(DMSelectContactActivity.selectedContributorList.contains(item.depLocTeam.getEntityId().toString())){
						holder.firstName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						((ListView) parent).setItemChecked(position, false);
						
					}else if(DMSelectContactActivity.selectedCommentatorList.contains(item.depLocTeam.getEntityId().toString())){
						holder.firstName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						((ListView) parent).setItemChecked(position, false);
					}else{
						// Reset to black, because a recycled view may still be grey from an
						// earlier row.
						holder.firstName.setTextColor(context.getResources().getColor(R.color.black));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.black));
					}
					
				}
			}
			
		} else {
			
			// Section views have no holder tag, so their text view is looked up on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_section, parent,
						false);
			}

			Section item = (Section) getItem(position);
			
			TextView sectionView=(TextView) convertView.findViewById(R.id.textView1);
			sectionView.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
			sectionView.setText(item.text);
		}
		
		return convertView;
	}
	
	/**
	 * The host context must be a SelectRecipientActivity whatever type is, or the cast throws
	 * ClassCastException.
	 */
	public Filter getFilter() {
		return ((SelectRecipientActivity)context).new ListFilter();
	}
}
