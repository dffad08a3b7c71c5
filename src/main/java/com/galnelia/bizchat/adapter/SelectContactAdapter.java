/*
 * Backs a sectioned quick-scroll contact picker whose rows, supplied through setRows, are either
 * Section headers or employee Item rows. getView binds each Item to a recycled select_contact_row
 * layout. It greys names and checks ListView rows according to the selected, checked and removed
 * lists given through the setters. Section rows are bound to row_section. getIndicatorForPosition
 * and getScrollPosition serve the quick-scroll bar, mapping a row to its letter and an alphabet
 * index to a row, and getScrollPosition writes the shared static Utils.textPosition. setRows must
 * be called before the ListView asks for a count or a view, because rows starts out null.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.SelectContact;
import com.galnelia.bizchat.SelectRecipientActivity;
import com.galnelia.bizchat.quickscroll.Scrollable;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Arrays;
import java.util.List;

public class SelectContactAdapter extends ParentAdapter  implements Filterable, Scrollable  {

	private List<Row> rows;
	
	private Context context;
	
	private List<EmployeeQuickView> checkedEmployee;

	/**
	 * Reassigned on every getView call to the holder of the row being bound, so its value only has
	 * meaning inside a single call.
	 */
	private ViewHolder holder= null;
	
	private List<EmployeeQuickView> selectedEmployees;
	private boolean isFromActivityStream = false;
	
	private List<String> removedEmployees;
	/**
	 * Chooses which activity builds the filter in getFilter and is passed to Utils.alreadyThere
	 * when deciding which rows to grey.
	 */
	private String type;

	public SelectContactAdapter(Context context,String type) {
		
		this.context = context;
		this.type = type;

	}
	
	/**
	 * Gives the letter for the quick-scroll bubble. An Item row yields the first character of its
	 * first name, which must be non-empty. A Section row yields its text, and any other row yields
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
	 * Maps an index into Constants.ALPHABET to the row the list should jump to. The default result
	 * is rows.size(), returned when position is out of range or no section matches.
	 */
	@Override
	public int getScrollPosition(int position, int section) {
       List<String> alphabetsList= Arrays.asList(Constants.ALPHABET);
       int itemPosition=this.rows.size();
       // Leaves Utils.textPosition at the alphabet index of the last section row whose text is an
       // alphabet entry. That value only survives when neither return below is taken.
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
       
       if(position<alphabetsList.size() && position>-1) { // Need to traverse each rows and fix, if scroll leaving some characters in section.
    	   for (int i = 0; i < this.rows.size(); i++) { // for master position check
   			if (rows.get(i) instanceof Section) {
   				Section item = (Section) rows.get(i);
   				if (alphabetsList.get(position).equals(item.text)) {
   					itemPosition = i;
   					Utils.textPosition = position;
   					return itemPosition;
   				}
   			}
          }
    	   // Fallback when the requested letter has no section. Rows are scanned in order, and the
    	   // first section whose letter sits at or after position in the alphabet wins. Example:
    	   // if position names a letter with no section and the list has a section for the letter
    	   // two places later, that section's row is returned and Utils.textPosition becomes
    	   // position+2.
    	   for (int i = 0; i < this.rows.size(); i++) { // traverse for next characters in ascending order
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
	
	/**
	 * Stores the caller's list itself, so later changes to it show up on the next getView.
	 */
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
	
	public void setSelectedEmployeesList(List<EmployeeQuickView> selectedEmployees) {
		this.selectedEmployees = selectedEmployees;
	}
	
	public void setRemovedEmployeesIDList(List<String> removedEmployees) {
		this.removedEmployees = removedEmployees;
	}
	
	public static class ViewHolder {
		public View divider;
		public TextView firstName;
		public TextView lastName;
		public BezelImageView mCurrentProfileView;
		public InertCheckBox checkBox;
		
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
	 * Walks back from position, counting the row at position itself, to the nearest Section and
	 * returns its text. Returns "" if no Section comes before it.
	 */
	private String sectionTextFor(int position) {
		for (int i = position; i >= 0; i--) {
			if (rows.get(i) instanceof Section) {
				return ((Section) rows.get(i)).text;
			}
		}
		return "";
	}
	
	public void setCheckedEmployeeList(List<EmployeeQuickView> checkedEmployee){
		this.checkedEmployee = checkedEmployee;
	}
	
	/**
	 * Two view types let the ListView hand back only select_contact_row views for Items and only
	 * row_section views for Sections. This keeps the getTag cast and the findViewById lookups in
	 * getView valid.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 1 is a Section; every other row is type 0, and getView casts type 0 rows to Item.
	 */
	public int getItemViewType(int position) {
		return (getItem(position) instanceof Section) ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		TextDrawable.builder().beginConfig();
	
		int rowType = getItemViewType(position);
		
		if(rowType==0){
			
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.select_contact_row, parent,false);
				holder.divider =  convertView.findViewById(R.id.divider);
				holder.firstName = (TextView) convertView.findViewById(R.id.first_name);
				holder.lastName = (TextView) convertView.findViewById(R.id.last_name);
				holder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
				holder.checkBox = (InertCheckBox) convertView.findViewById(R.id.select_Contact_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Typefaces are reapplied on every bind, not only when the view is inflated.
			holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
			holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);
			Item item = (Item) getItem(position);
			String firstName = item.employeeQuickView.getFirstName();
			String lastName = item.employeeQuickView.getLastName();

			// A row is fully bound only when both names are non-empty and the employee id differs
			// from Utils.emptyUUID(). Otherwise no field of the row view is updated.
			boolean isSysUser = com.pelnevio.platform.utils.Utils.emptyUUID().equals(item.employeeQuickView.getEmployeeId());
			if(firstName!=null && lastName !=null &&!"".equals(firstName)&&!"".equals(lastName) && !isSysUser){
				
				// The divider shows only when the next row is also an Item starting with the same
				// letter, ignoring case. Within the "#" section, it shows on every such pair.
				if(position<this.rows.size()-1){
					if(((rows.get(position) instanceof Item) && (rows.get(position + 1) instanceof Item))){
						
						String FirstName1 = ((Item) rows.get(position)).employeeQuickView.getFirstName();
						String FirstName2 = ((Item) rows.get(position + 1)).employeeQuickView.getFirstName();

						if("#".equals(sectionTextFor(position)))
							holder.divider.setVisibility(View.VISIBLE);
						else{
							
						// Example: "anna" followed by "Adam" both lower to 'a', so the divider
						// shows. "Anna" followed by "ben" hides it.
						char character1 = FirstName1.toLowerCase().charAt(0);
						char character2 = FirstName2.toLowerCase().charAt(0);

						if(character1==character2){
							holder.divider.setVisibility(View.VISIBLE);
						}else 
							holder.divider.setVisibility(View.GONE);
						}
					}else
					   holder.divider.setVisibility(View.GONE);
				}else
					holder.divider.setVisibility(View.GONE);
				
				if(firstName != null && !"".equalsIgnoreCase(firstName)){
					if(lastName == null || "".equalsIgnoreCase(lastName)){
						lastName = firstName;
					}
					
					// getThumbnailId() must be non-null here, because toString is called on it
					// directly.
					Utils.setThumbnailOfEntity(context, firstName, lastName, item.employeeQuickView.getThumbnailId().toString(),item.employeeQuickView.getFileName(), holder.mCurrentProfileView, "AllEmployee");
				}
				
				holder.firstName.setText(item.employeeQuickView.getFirstName());
				holder.lastName.setText(item.employeeQuickView.getLastName());
				
				// Already-selected employees are greyed unless isFromActivityStream is set, and
				// are marked checked. Other rows are reset to black, because a recycled view may
				// still carry grey from an earlier row.
				if(selectedEmployees!=null && selectedEmployees.contains(item.employeeQuickView)){
					
					if(!isFromActivityStream){
						holder.firstName.setTextColor(context.getResources().getColor(R.color.lightGrey));
						holder.lastName.setTextColor(context.getResources().getColor(R.color.lightGrey));
					}
					((ListView) parent).setItemChecked(position, true);
				}else{
					
					holder.firstName.setTextColor(context.getResources().getColor(R.color.black));
					holder.lastName.setTextColor(context.getResources().getColor(R.color.black));
				}
				if(checkedEmployee!=null && checkedEmployee.contains(item.employeeQuickView)){
					((ListView) parent).setItemChecked(position, true);
				}
				
				// Runs after the colour reset above, so a row that Utils.alreadyThere reports is
				// greyed even when it is not in selectedEmployees.
				if(Utils.alreadyThere(type, item.employeeQuickView,removedEmployees) && !isFromActivityStream){
					holder.firstName.setTextColor(context.getResources().getColor(R.color.lightGrey));
					holder.lastName.setTextColor(context.getResources().getColor(R.color.lightGrey));
				}
				
			}
		} else {
			
			// Section views carry no holder tag, so the text view is looked up on every bind.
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
	 * The host context must be a SelectRecipientActivity when type equals "AllEmployee" ignoring
	 * case, and a SelectContact otherwise, or the cast throws ClassCastException. A null type
	 * takes the SelectContact branch.
	 */
	public Filter getFilter() {
		
		Log.i("TAG", "Type : "+type);
		if(type!=null && type.equalsIgnoreCase("AllEmployee")){
			return ((SelectRecipientActivity)context).new ListFilter();
		}else{
			return ((SelectContact)context).new ListFilter();
		}
		
	}
}
