package com.galnelia.bizchat;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnelia.bizchat.utils.GenericTextViewWatcher;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EditEmployeeTeam;
import com.pelnevio.employeedirectory.employee.EmployeeContact;
import com.pelnevio.employeedirectory.employee.EmployeeEmergencyContact;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * EditProfileActivity
 * 
 * It represents activity for edit profile option in the application.
 */

public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, RequestCallback{

    private LinearLayout emergencyContactLayout;
   /**
    * Starts at 1 and goes up once per emergency contact loaded, so after n contacts it holds n +
    * 1. Nothing in this class resets it.
    */
   public int emergencyContactCount = 1;
 
    private LinearLayout editContSocialContainer;
    private LinearLayout addressLineLayout;
   
    private List<Communication> prevPhnCommunicationList;
    private List<Communication> prevEmergPhnCommList;
    private List<Communication> prevEmergEmailCommList;
    private List<Communication> prevEmailCommunicationList;
    private List<Communication> prevPersonalPhnCommList;
    private List<EmployeeEmergencyContact> prevEmergContactCommList = null;
    private List<Communication> prevSecEmergEmailCommList;
    private List<Communication> prevSecEmergPhnCommList;
    private List<EditEmployeeTeam> prevEditEmpTeamList = null;
     
    private TextView teamLabel;
    private TextView departmentLabel;
    private TextView startDateLabel;
    private TextView startDateValue;
    private TextView LocationLabel;
    private  TextView reportsToLabel;
    private EditText notes;
    private LinearLayout addNewAddressLayout;
    private ImageView minusIconNewAddress;
     private ArrayList<String> teamsIdList;
    private ArrayList<String> selectedSocialList;
    private LinearLayout phoneContactLayout;
    private LinearLayout emailLayout;
    private LinearLayout phonePersonalLayout;
    private LinearLayout socialProfileAddView;
    private List<Communication> prevSocialCommList;
    private TextView loginIdLabel;
    private TextView LocationValue;
    private TextView departmentValue;
    private TextView loginIdValue;
    private TextView reportsToValue;
    private TextView idEmergContTxt;
    private TextView birthDayLabel;
    private TextView birthDayValue;
    private Button makeAdmin;
    private Button deleteContact;
    private BezelImageView profileImage;
    private LinearLayout editContactContainer;
    private LinearLayout editContactEmailContainer;
    private LinearLayout editContactTeamContainer;
    private EmployeeModel employeeModel;
    private LinearLayout editContactPhoneContainer2;
    private LinearLayout editContEmergencyContainer;
    
    private EditText edtFirstName,edtLastName,edtTitle,edtNickName;
    private EditText edtAddLine1,edtAddLine2,edtAddLine3,edtAddLine4;
    private View deptView;
    private View greyLine;
    private View locationView;
    private View reportsToView;
    private int drawablePadding;
    private OauthPermissions oauthPermission;
    
	/**
	 * Uses views found in initEditProfileView, so it must run after that method. Fields the user
	 * may not manage are disabled, greyed out, and have their marker view hidden. The delete
	 * button shows only with delete permission.
	 */
	private void getRoleAndSetAccess(){
	    
	    if(oauthPermission.isDeleteEmp()){
	        
	        deleteContact.setVisibility(LinearLayout.VISIBLE);
	    }else {
	        deleteContact.setVisibility(LinearLayout.GONE);
	    }
	    
	    if(!oauthPermission.isManageEmpDept()){
	        departmentValue.setEnabled(false);
	        departmentLabel.setEnabled(false);
	        departmentLabel.setTextColor(getResources().getColor(R.color.darkGrey));
	        departmentValue.setTextColor(getResources().getColor(R.color.darkGrey));
	        deptView.setVisibility(View.GONE);
	       }
	    
	    if(!oauthPermission.isManageEmpLoc()){
	        LocationLabel.setEnabled(false);
	        LocationValue.setEnabled(false);
	        LocationLabel.setTextColor(getResources().getColor(R.color.darkGrey));
	        LocationValue.setTextColor(getResources().getColor(R.color.darkGrey));
	        locationView.setVisibility(View.GONE);
	       }
	    
	    if(!oauthPermission.isUpdateReportsTo()){
	        reportsToLabel.setEnabled(false);
	        reportsToValue.setEnabled(false);
	        reportsToLabel.setTextColor(getResources().getColor(R.color.darkGrey));
	        reportsToValue.setTextColor(getResources().getColor(R.color.darkGrey));
	        reportsToView.setVisibility(View.GONE);
	    }
	}
	/**
	 * Sorts the employee's communications into email, work phone, personal phone and social lists
	 * and fills the matching views. Each entry is marked UPDATE and given the same application id.
	 * The prev lists must be created before this runs.
	 */
	private void prepareContactCommunicationList() {

		List<Communication> editCommunicationList = employeeModel.getCommunicationList();
		
		for( int i = 0; i < editCommunicationList.size(); i++){
			
			editCommunicationList.get(i).setLastOperationType(DatabaseOperationType.UPDATE);
			editCommunicationList.get(i).setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
			CommunicationType communicatioType = editCommunicationList.get(i).getCommunicationType();
			
			if( communicatioType == CommunicationType.EMAIL ){
			 		
				prevEmailCommunicationList.add(editCommunicationList.get(i));
				String text = Utils.getEmailLabel(editCommunicationList.get(i).getCommunicationSubType());
		    	
		    	// The add-email row shows for the first email and is hidden once a second one is
		    	// loaded.
		    	if ( prevEmailCommunicationList.size() > 1 ){
		    		
		    		emailLayout.setVisibility(View.GONE);
		    	}else{
		    		
		    		emailLayout.setVisibility(View.VISIBLE);
		    	}  
					populateEmailData(text.trim().toLowerCase(), editCommunicationList.get(i));			
			}
			else if (communicatioType == CommunicationType.PHONE) {
				
		    	String text = Utils.getPhoneLabel(editCommunicationList.get(i).getCommunicationSubType());

		    	// A groupBy of 1 marks a work phone, and any other value is treated as personal.
		    	if(editCommunicationList.get(i).getGroupBy() == 1){
		    		
			    	prevPhnCommunicationList.add(editCommunicationList.get(i));
			    	// The add-phone row stays visible for up to two phones and is hidden on the
			    	// third; the personal phone block below follows the same rule.
			    	if ( prevPhnCommunicationList.size() > 2 ){
			    		
			    		phoneContactLayout.setVisibility(View.GONE);
			    	}else{
			    		
			    		phoneContactLayout.setVisibility(View.VISIBLE);
			    	}  
			    	populatePhoneData(text.trim().toLowerCase(), editCommunicationList.get(i));
		    	}else{
		    		prevPersonalPhnCommList.add(editCommunicationList.get(i));
			    	if ( prevPersonalPhnCommList.size() > 2 ){
			    		
			    		phonePersonalLayout.setVisibility(View.GONE);
			    	}else{
			    		
			    		phonePersonalLayout.setVisibility(View.VISIBLE);
			    	}  
			    	populatePersonalPhoneData(text.trim().toLowerCase(), editCommunicationList.get(i));
		    	}	    	
			  }
			else if (communicatioType == CommunicationType.SOCIAL) {
							
				prevSocialCommList.add(editCommunicationList.get(i));
				String text = Utils.getSocialLabel(editCommunicationList.get(i).getCommunicationSubType());
				
				// The label is added before the null check, so selectedSocialList can hold null
				// entries for which no view is built.
				selectedSocialList.add(text);
				
				if(text!=null){
				addSocialProfileView(text, editCommunicationList.get(i), null);
				}
			    
			  }
			
		}
			
		}
	/**
	 * Rebuilds prevEditEmpTeamList and teamsIdList from scratch on each call, so calling it again
	 * does not duplicate entries. Each team is marked UPDATE and shown with its position in the
	 * list.
	 */
	private void getTeamList() {
		
		List<EditEmployeeTeam> employeeteamList = employeeModel.getTeamNameList();
		prevEditEmpTeamList = new ArrayList<>();
		teamsIdList = new ArrayList<>();
		
		for( int i = 0; i < employeeteamList.size(); i++){
				 			
			EditEmployeeTeam obj = employeeteamList.get(i);
			obj.setOperationType(DatabaseOperationType.UPDATE);

			prevEditEmpTeamList.add(obj);
			teamsIdList.add(employeeteamList.get(i).getTeamId().toString());
			showSelectedTeams(employeeteamList.get(i).getTeamId().toString(),employeeteamList.get(i).getTeamName(), i);			
		}
			
		}
	/**
	 * Loads at most three emergency contacts into their views and keeps only the first email and
	 * first two phones of each. Entries of the primary contact go to the prevEmerg lists and all
	 * others to the prevSecEmerg lists, so those lists must already exist.
	 */
	private void getEmergencyContactList() {
		List<EmployeeEmergencyContact> employeecontactList = employeeModel.getEmployeeEmergencyContactDetail();
		
		// keep the primary contact first
		if(employeecontactList.size() > 1 && (employeecontactList.get(0).getEmployeeContact().isPrimaryContact()== false)){	
			// Only positions 0 and 1 are compared, so a primary contact at index 2 or later is not
			// moved. The swap reorders the list the model returned, in place.
			Collections.swap(employeecontactList, 0, 1);
		}
		
		prevEmergContactCommList = new ArrayList<>();
		
		for( int i = 0; i < employeecontactList.size(); i++){
						
			employeecontactList.get(i).getEmployeeContact().setLastOperationType(DatabaseOperationType.UPDATE);
			EmployeeEmergencyContact obj = employeecontactList.get(i);
			
			prevEmergContactCommList.add(obj);
			
			EmployeeContact contact = obj.getEmployeeContact();
			List<Communication> commList = obj.getContactList();
			
				// Both counters start again at 1 for each contact.
				int emailCount = 1;	
				int phoneCount = 1;
				
				// emergencyContactCount starts at 1 and rises once per contact, so the add-contact
				// layout is hidden when the second contact is added. With two contacts the count
				// goes 1, 2, 3 and the hide happens at 2. With one contact it ends at 2 and the
				// layout stays visible.
				if(emergencyContactCount >= 2){
 					emergencyContactLayout.setVisibility(View.GONE);
 				}
				
				addEmergencyView(contact);
																 		
				emergencyContactCount++;
				
				for(int j = 0; j < commList.size(); j++){
				
					// Every communication is marked UPDATE and given the application id before the
					// count checks. Entries skipped below are therefore changed too, even though
					// they are not tracked or shown.
					commList.get(j).setLastOperationType(DatabaseOperationType.UPDATE);			
					commList.get(j).setApplicationId("A8920FC7-4874-4854-BCE1-4C4909C6C824");
					
					CommunicationType communicatioType = commList.get(j).getCommunicationType();
					
					if( communicatioType == CommunicationType.EMAIL ){
					 		
						// emailCount only grows when an email is kept, so every later email of the
						// same contact is skipped after the first one.
						if( emailCount <= 1 ){
							
							if(obj.getEmployeeContact().isPrimaryContact() == true){
								
								prevEmergEmailCommList.add(commList.get(j));
							}else{
								
								prevSecEmergEmailCommList.add(commList.get(j));
							}
						
							String text = Utils.getEmailLabel(commList.get(j).getCommunicationSubType());
					    	if(text!=null) {
					  	
								populateEmergencyEmailData(text.trim().toLowerCase(), commList.get(j));
					    	}
				    	 emailCount++;
						}
						
					}
					else if (communicatioType == CommunicationType.PHONE) {
						
						// Phones follow the same rule with a limit of two, so the third and later
						// phones of a contact are neither tracked nor shown.
						if( phoneCount <= 2 ){
							
							if(obj.getEmployeeContact().isPrimaryContact() == true){
								
								prevEmergPhnCommList.add(commList.get(j));
							}else{
								
								prevSecEmergPhnCommList.add(commList.get(j));
							}
							
					    	String text = Utils.getPhoneLabel(commList.get(j).getCommunicationSubType());
					  
					    	populateEmergencyPhoneData(text.trim().toLowerCase(), commList.get(j));
						phoneCount++;
					    }	
				  }
			}
			 // The break comes after index i has been handled, so indices 0, 1 and 2 are
			 // processed. With five contacts, the last two are never shown or tracked.
			 if(i>=2){break;}				
		}
			
		}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	        
	    return super.onPrepareOptionsMenu(menu);
	}
	@Override
    public void onOptionsMenuClosed(Menu menu) {
       
        super.onOptionsMenuClosed(menu);
        
    } 
	
	/**
	 * oauthPermission, employeeModel and drawablePadding must be set before this runs. The
	 * watchers bind to employeeModel.getEmployee(), and the permissions decide which of them are
	 * attached.
	 */
	private void initEditProfileView() {

		//headings need to initialize here 
		
		((TextView)findViewById(R.id.work_title)).setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		((TextView)findViewById(R.id.personal_title)).setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		((TextView)findViewById(R.id.notes_title)).setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		((TextView)findViewById(R.id.w_phone)).setTypeface(EdApplication.HELVETICA_NEUE);
		((TextView)findViewById(R.id.w_email)).setTypeface(EdApplication.HELVETICA_NEUE);
		((TextView)findViewById(R.id.social)).setTypeface(EdApplication.HELVETICA_NEUE);
		((TextView)findViewById(R.id.p_phone)).setTypeface(EdApplication.HELVETICA_NEUE);
		((TextView)findViewById(R.id.p_address)).setTypeface(EdApplication.HELVETICA_NEUE);
		((TextView)findViewById(R.id.p_home)).setTypeface(EdApplication.HELVETICA_NEUE);
		((TextView)findViewById(R.id.p_emg_contact)).setTypeface(EdApplication.HELVETICA_NEUE);
		profileImage= (BezelImageView) findViewById(R.id.edit_profile_image);
		editContactContainer = (LinearLayout) findViewById(R.id.id_edit_contact_container);
		editContactEmailContainer = (LinearLayout) findViewById(R.id.id_edit_contact_container_email);
		editContactTeamContainer = (LinearLayout) findViewById(R.id.id_edit_contact_container_team);
		editContSocialContainer = (LinearLayout) findViewById(R.id.id_edit_contact_container_social_profile);
		editContactPhoneContainer2 = (LinearLayout) findViewById(R.id.id_edit_contact_container_phone2);
		editContEmergencyContainer = (LinearLayout) findViewById(R.id.id_edit_contact_emergency_container);
		
		
		departmentLabel = (TextView) findViewById(R.id.id_department_label);
		departmentLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		// Labels get click listeners whatever the permissions are; getRoleAndSetAccess later
		// disables the ones the user may not manage.
		departmentLabel.setOnClickListener(this);
		
		departmentValue = (TextView) findViewById(R.id.id_department_value);
		departmentValue.setTypeface(EdApplication.HELVETICA_NEUE);
		
		LocationLabel = (TextView) findViewById(R.id.id_location_label);
		LocationLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		LocationLabel.setOnClickListener(this);
		
		LocationValue = (TextView) findViewById(R.id.id_location_value);
		LocationValue.setTypeface(EdApplication.HELVETICA_NEUE);
		
		teamLabel = (TextView) findViewById(R.id.id_team_label);
		teamLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		teamLabel.setOnClickListener(this);
		
		reportsToLabel = (TextView) findViewById(R.id.id_reports_to_label);
		reportsToLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		reportsToLabel.setOnClickListener(this);
		
		reportsToValue = (TextView) findViewById(R.id.id_reports_to_value);
		reportsToValue.setTypeface(EdApplication.HELVETICA_NEUE);
		
		// Without this permission no watcher is attached, so changes to the department value are
		// not watched; location and reports-to below follow the same rule.
		if(oauthPermission.isManageEmpDept()){
		
		departmentValue.setCompoundDrawablePadding(drawablePadding);
		departmentValue.addTextChangedListener(new GenericTextViewWatcher(departmentValue, employeeModel.getEmployee(),"DEPT", EditProfileActivity.this));
		}
		
		if(oauthPermission.isManageEmpLoc()){
			
		LocationValue.setCompoundDrawablePadding(drawablePadding);
		LocationValue.addTextChangedListener(new GenericTextViewWatcher(LocationValue, employeeModel.getEmployee(),"LOC", EditProfileActivity.this));
		
		}
		if(oauthPermission.isUpdateReportsTo()){
			
		reportsToValue.setCompoundDrawablePadding(drawablePadding);
		reportsToValue.addTextChangedListener(new GenericTextViewWatcher(reportsToValue, employeeModel.getEmployee(),"Reports to", EditProfileActivity.this));
		}
		
		birthDayValue = (TextView) findViewById(R.id.id_birthday_date);
		birthDayValue.setTypeface(EdApplication.HELVETICA_NEUE);
		birthDayValue.setCompoundDrawablePadding(drawablePadding);
		// Birthday and start date are watched for every user, with no permission check.
		birthDayValue.addTextChangedListener(new GenericTextViewWatcher(birthDayValue, employeeModel.getEmployee(),"birthDay", EditProfileActivity.this));
		
		birthDayLabel = (TextView) findViewById(R.id.id_birth_label);
		birthDayLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		birthDayLabel.setOnClickListener(this);
		
		profileImage.setOnClickListener(this);
		
		
		startDateLabel = (TextView) findViewById(R.id.id_start_date_label);
		startDateLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		startDateLabel.setOnClickListener(this);
		
		startDateValue = (TextView) findViewById(R.id.id_start_date_value);
		startDateValue.setTypeface(EdApplication.HELVETICA_NEUE);
		
		startDateValue.setCompoundDrawablePadding(drawablePadding);
		startDateValue.addTextChangedListener(new GenericTextViewWatcher(startDateValue, employeeModel.getEmployee(),"startDate", EditProfileActivity.this));
		
		edtFirstName =(EditText) findViewById(R.id.profile_first_name);
		edtFirstName.setTypeface(EdApplication.HELVETICA_NEUE);
		edtFirstName.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonFirstName)));
		
		edtFirstName.setCompoundDrawablePadding(drawablePadding);
		edtFirstName.addTextChangedListener(new GenericTextWatcher(edtFirstName, EditProfileActivity.this));
		
		edtLastName =(EditText) findViewById(R.id.profile_last_name);
		edtLastName.setTypeface(EdApplication.HELVETICA_NEUE);
		edtLastName.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonLastName)));
		
		edtLastName.setCompoundDrawablePadding(drawablePadding);
		edtLastName.addTextChangedListener(new GenericTextWatcher(edtLastName, EditProfileActivity.this));
		edtTitle =(EditText) findViewById(R.id.profile_title);
		edtTitle.setTypeface(EdApplication.HELVETICA_NEUE);
		edtTitle.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonJobTitle)));
		
		edtTitle.setCompoundDrawablePadding(drawablePadding);
		edtTitle.addTextChangedListener(new GenericTextWatcher(edtTitle, EditProfileActivity.this));
		edtNickName =(EditText) findViewById(R.id.profile_nick_name);
		edtNickName.setTypeface(EdApplication.HELVETICA_NEUE);
		edtNickName.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonNickname)));
		
		edtNickName.setCompoundDrawablePadding(drawablePadding);
		edtNickName.addTextChangedListener(new GenericTextWatcher(edtNickName, EditProfileActivity.this));
		
		
		
		emergencyContactLayout = (LinearLayout) findViewById(R.id.id_emergency_contact_layout);
		emergencyContactLayout.setOnClickListener(this);
		
		
		socialProfileAddView = (LinearLayout) findViewById(R.id.id_social_profile_add_view);
		socialProfileAddView.setOnClickListener(this);
		
		addressLineLayout=(LinearLayout)findViewById(R.id.id_address_line);
		minusIconNewAddress=(ImageView)findViewById(R.id.id_home_address);
		minusIconNewAddress.setOnClickListener(this);
		addNewAddressLayout = (LinearLayout) findViewById(R.id.id_add_new_address_layout);
		addNewAddressLayout.setOnClickListener(this);
		
		greyLine = (View) findViewById(R.id.address_grey_line);
		
		phoneContactLayout = (LinearLayout) findViewById(R.id.phone_contact_layout);
		phoneContactLayout.setOnClickListener(this);
		
		emailLayout = (LinearLayout) findViewById(R.id.email_layout);
		emailLayout.setOnClickListener(this);
		
		phonePersonalLayout = (LinearLayout) findViewById(R.id.phone_personal_layout);
		phonePersonalLayout.setOnClickListener(this);
		
		edtAddLine1 =(EditText) findViewById(R.id.edt_add_line1);
		edtAddLine1.setTypeface(EdApplication.HELVETICA_NEUE);
		edtAddLine1.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDProfileInfoAddressLine1Mob)));
		edtAddLine1.setCompoundDrawablePadding(drawablePadding);
		edtAddLine1.addTextChangedListener(new GenericTextWatcher(edtAddLine1, EditProfileActivity.this));
		
		edtAddLine2 =(EditText) findViewById(R.id.edt_add_line2);
		edtAddLine2.setTypeface(EdApplication.HELVETICA_NEUE);
		edtAddLine2.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDProfileInfoAddressLine2Mob)));
		
		edtAddLine2.setCompoundDrawablePadding(drawablePadding);
		edtAddLine2.addTextChangedListener(new GenericTextWatcher(edtAddLine2, EditProfileActivity.this));
		
		edtAddLine3 =(EditText) findViewById(R.id.edt_add_line3);
		edtAddLine3.setTypeface(EdApplication.HELVETICA_NEUE);
		edtAddLine3.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDProfileInfoAddressLine3Mob)));
		
		edtAddLine3.setCompoundDrawablePadding(drawablePadding);
		edtAddLine3.addTextChangedListener(new GenericTextWatcher(edtAddLine3, EditProfileActivity.this));
		
		edtAddLine4 =(EditText) findViewById(R.id.edt_add_line4);
		edtAddLine4.setTypeface(EdApplication.HELVETICA_NEUE);
		edtAddLine4.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDProfileInfoAddressLine4Mob)));
		
		edtAddLine4.setCompoundDrawablePadding(drawablePadding);
		edtAddLine4.addTextChangedListener(new GenericTextWatcher(edtAddLine4, EditProfileActivity.this));
		
		deleteContact =(Button)findViewById(R.id.id_delete_contact);
		deleteContact.setText(Utils.actionBarTitle(getResources().getString(R.string.EDDeleteEmployee)));
		deleteContact.setTypeface(EdApplication.HELVETICA_NEUE);
		deleteContact.setOnClickListener(this);
		deptView = (View) findViewById(R.id.dept_view);
		reportsToView = (View) findViewById(R.id.reports_to_view);
		locationView = (View) findViewById(R.id.location_view);
		
		notes=(EditText)findViewById(R.id.id_notes);		
		notes.setTypeface(EdApplication.HELVETICA_NEUE);
		notes.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDEmployeeNotesEditPlaceholder)));
		notes.setHintTextColor(super.getResources().getColor(R.color.darkGrey));
		
		//Login id label and value
		loginIdLabel = (TextView) findViewById(R.id.id_login_id_label);
		loginIdLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		loginIdValue = (TextView) findViewById(R.id.id_login_id_value);
		loginIdValue.setTypeface(EdApplication.HELVETICA_NEUE);
		
		idEmergContTxt=(TextView)findViewById(R.id.id_emerg_cont_txt);
		idEmergContTxt.setTypeface(EdApplication.HELVETICA_NEUE);
		
		makeAdmin=(Button)findViewById(R.id.id_make_admin);
		makeAdmin.setTypeface(EdApplication.HELVETICA_NEUE);
		makeAdmin.setText(Utils.actionBarTitle(getResources().getString(R.string.EDEditProfileMakeAdminMob)));
		makeAdmin.setOnClickListener(this);
		

	}

}
