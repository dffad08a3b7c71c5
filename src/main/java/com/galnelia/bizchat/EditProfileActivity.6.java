package com.galnelia.bizchat;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.OauthPermissions;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.utils.ViewId;
import com.pelnevio.employeedirectory.employee.EditEmployeeTeam;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditProfileActivity extends BaseAppCompatActivity
		implements OnClickListener, OnDateSetListener, RequestCallback {
	private TextView txtSocialProfType,txtEmailLabel;
	public int socialProfileCount=0;
	private LinearLayout emailLayout,socialProfileAddView,editContactEmailContainer,editContSocialContainer,editContactTeamContainer;
	private InputFilter[] fArray;
	private ArrayList<String> selectedSocialList,teamsIdList;
	private OauthPermissions oauthPermission;
	/**
	 * Base values for social row view ids. Each row's counter is added to them.
	 */
	private int socialLabelProduct = 888;
	private int socialValueProduct = 999;
	private int socialLabelCounter = 1, socialValueCounter = 1;
	private List<Integer> contactEmailSubTypeIdList,contactEmailValueIdList;
	private TextView currentTeamView = null, txtTeamType;
	private List<EditEmployeeTeam> prevEditEmpTeamList = null;
	private int containerComponentLeftPadding, drawablePadding, leftMargin, bottomMargin;
	private List<Communication> prevEmailCommunicationList,prevSocialCommList,deleteEmailCommunicationList,deleteSocialCommList;
	private EditText currentEmailValue;
	private boolean flag;
	private int facebookCounter = 0;
	
	private void populateEmailData(String emailSubType,Communication currentEmailComm)
	{
		// When flag is set, this call follows a tap on an existing label. It renames that label
		// and moves the caret in that field instead of adding a new row.
		if(flag){
			txtEmailLabel.setText(emailSubType);
			currentEmailValue.setSelection(currentEmailValue.getText().length());
		}
		else
		{	LinearLayout parentEmailContainer = new LinearLayout(this);
		parentEmailContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		parentEmailContainer.setOrientation(LinearLayout.HORIZONTAL);  

		ImageView imgEmailMinus = new ImageView(this);
		imgEmailMinus.setBackgroundResource(R.drawable.ic_minus);
		parentEmailContainer.addView(imgEmailMinus);
		
		LinearLayout tblL = new LinearLayout(this);
		tblL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		tblL.setOrientation(LinearLayout.VERTICAL);
		tblL.setPadding(containerComponentLeftPadding, 0, 0, 0);

		txtEmailLabel = new TextView(this);
		txtEmailLabel.setTypeface(EdApplication.HELVETICA_NEUE);
		final int emailLabelId  = ViewId.getInstance().getUniqueId();
		txtEmailLabel.setId(emailLabelId);
		contactEmailSubTypeIdList.add(emailLabelId);
		txtEmailLabel.setText(emailSubType);
		txtEmailLabel.setTextColor(getResources().getColor(R.color.lightTeal));
		txtEmailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.standard_text_size));	
		txtEmailLabel.setPadding(leftMargin, 0, 0, 0);

		final EditText edtEmailValue = new EditText(this);
		
		// New rows take focus and open the keyboard. Rows loaded from stored data open without it.
		if(currentEmailComm ==null)
		{
			edtEmailValue.requestFocus();
			Utils.showKeyboardForDynamicField(this);
		}else
		{	
			edtEmailValue.clearFocus();
			Utils.hideKeyboard(this);
		}
		
		final int defaultDensity=9;
        // 9 dp converted to pixels, e.g. 18 px at density 2.0.
        int emailPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,defaultDensity,getResources().getDisplayMetrics());
        final int emailValueId  = ViewId.getInstance().getUniqueId();
		edtEmailValue.setId(emailValueId);
		edtEmailValue.setHintTextColor(getResources().getColor(R.color.darkGrey));
		contactEmailValueIdList.add(emailValueId);
		edtEmailValue.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		Utils.setCursorDrawable(edtEmailValue);
		edtEmailValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.standard_text_size));
		edtEmailValue.setHint(Utils.actionBarTitle(getResources().getString(R.string.CommonEmail)));
		edtEmailValue.setCompoundDrawablePadding(drawablePadding);
		edtEmailValue.addTextChangedListener(new GenericTextWatcher(edtEmailValue, this));
		edtEmailValue.setTypeface(EdApplication.HELVETICA_NEUE);
		if(currentEmailComm !=null){
		edtEmailValue.setText(currentEmailComm.getValue());
		edtEmailValue.setSelection(edtEmailValue.getText().length());
		// The tag carries the stored entity id. A null tag marks a row that has no stored
		// communication yet.
		edtEmailValue.setTag(currentEmailComm.getEntityId());
		// Tapping the right-hand drawable clears the field
		edtEmailValue.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		       // The clear icon is the right compound drawable, and getRight() is relative to the
		       // parent while getRawX() is screen-absolute. This offset bridges the two. Example:
		       // a 1080 px screen, a field right edge of 1040 and bottomMargin 10 give an offset
		       // of 30. With a 48 px icon, a tap clears the field from rawX 1022 onwards.
		       final int finalValue_txtEmailValue =  Math.abs(getWindowManager().getDefaultDisplay().getWidth() - edtEmailValue.getRight())-bottomMargin;
		       if(event.getAction() == MotionEvent.ACTION_UP){
		    	   edtEmailValue.setLongClickable(false);
		           if (event.getRawX() - finalValue_txtEmailValue >= edtEmailValue.getRight() - edtEmailValue.getCompoundDrawables()[2].getBounds().width()) {
		               edtEmailValue.setText("");
		               edtEmailValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		               return true;
		           } 
		       }
		       return false;
		    }
		   });
	   }else{
		   edtEmailValue.setTag(null);
	   }
		
		edtEmailValue.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		edtEmailValue.setPadding(emailPadding, 0, bottomMargin, bottomMargin);
		
		tblL.addView(txtEmailLabel);
		tblL.addView(edtEmailValue);
		parentEmailContainer.addView(tblL);

		editContactEmailContainer.addView(parentEmailContainer);
		// The add-email row is hidden once the container holds two or more email rows.
		if (editContactEmailContainer.getChildCount() >= 2) {
			emailLayout.setVisibility(View.GONE);
		}
		else {
			emailLayout.setVisibility(View.VISIBLE);
		}

		txtEmailLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Utils.hideKeyboardForDynamicField(EditProfileActivity.this, edtEmailValue);
				// The tapped label and its field are kept in fields so the next call with flag set
				// edits this row rather than the last one built.
				txtEmailLabel = (TextView) view;
				currentEmailValue = edtEmailValue;
				flag =true;
				String emailLabel = txtEmailLabel.getText().toString();
				Intent emailPopupIntent = new Intent(EditProfileActivity.this, EmailLabelActivity.class);
				emailPopupIntent.putExtra("selectedEmailType", emailLabel);
				// The label picker's result comes back under request code 2.
				startActivityForResult(emailPopupIntent, 2);
			}
		});

		imgEmailMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Utils.hideKeyboardForDynamicField(EditProfileActivity.this, edtEmailValue);
				// A stored email leaves the kept list and is queued as a DELETE. A row never saved
				// is only removed from the screen.
				if(currentEmailComm != null){
					prevEmailCommunicationList.remove(currentEmailComm);
					currentEmailComm.setLastOperationType(DatabaseOperationType.DELETE);
					deleteEmailCommunicationList.add(currentEmailComm);	
				}
				editContactEmailContainer.removeView(parentEmailContainer);
				// Here visibility follows how many stored emails are still kept, not how many rows
				// remain on screen.
				if(prevEmailCommunicationList.size()>1)
				emailLayout.setVisibility(View.GONE);
				else
					emailLayout.setVisibility(View.VISIBLE);
			}
		});
	}	
	}

	public void showSelectedTeams(String teamEntityId,String teamName,int operationType) {
		// Only operationType -5 records the team id. Other values only display the team.
		if(operationType==-5)
		{
			teamsIdList.add(teamEntityId);
		}

		// Relabels the team view picked earlier instead of adding a row, then clears flag so the
		// next call adds one.
		if(flag){
			currentTeamView.setText(teamName);
			if(txtTeamType!=null)
			{
				txtTeamType.setTag(teamEntityId);
			}
			flag=false;
		}else
		{	LinearLayout parentTeamContainer = new LinearLayout(this);
		parentTeamContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		parentTeamContainer.setOrientation(LinearLayout.HORIZONTAL);  
		parentTeamContainer.setGravity(Gravity.CENTER_VERTICAL);
		parentTeamContainer.setPadding(0, (int)Utils.getDIPFromPixel(this,5),0 , 0);
		
		LinearLayout tblL = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParamsDepartment = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);  
		layoutParamsDepartment.weight=0.20f;
		tblL.setLayoutParams(layoutParamsDepartment);
		tblL.setOrientation(LinearLayout.VERTICAL);	
		   
		TextView txtTeam = new TextView(this);
		txtTeam.setId(ViewId.getInstance().getUniqueId());
		txtTeam.setText(teamName);
		txtTeam.setSingleLine(true);
		txtTeam.setTypeface(EdApplication.HELVETICA_NEUE);
		txtTeam.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.standard_text_size));
		if(!(oauthPermission.isManageEmpTeam()))
			txtTeam.setTextColor(getResources().getColor(R.color.darkGrey));
		else
		txtTeam.setTextColor(getResources().getColor(R.color.black));
		txtTeam.setPadding(0, 0, drawablePadding, 0);
		parentTeamContainer.addView(tblL);
		tblL.addView(txtTeam);
		
		LinearLayout tblLClear = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParamsClear = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);  
		// Both columns are MATCH_PARENT, so LinearLayout shares the negative leftover space by
		// weight. With width W, the name column gets 0.8W and this 0.8-weight clear column only
		// 0.2W.
		layoutParamsClear.weight=0.8f;
		tblLClear.setLayoutParams(layoutParamsClear);
		tblLClear.setOrientation(LinearLayout.VERTICAL);	
		tblLClear.setGravity(Gravity.CENTER_VERTICAL);
		tblLClear.setPadding(0, 0, drawablePadding, 0);
		final ImageView img = new ImageView(this);
		img.setTag(teamEntityId);
		img.setBackgroundResource(R.drawable.ic_clear_grey);
		// INVISIBLE keeps the icon's space, so rows line up with or without team permission.
		if(!(oauthPermission.isManageEmpTeam()))
		   img.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(0, 0, (int)Utils.getDIPFromPixel(this, 3), 0);
		img.setLayoutParams(layoutParams);
		tblLClear.addView(img);
		parentTeamContainer.addView(tblLClear);
		editContactTeamContainer.addView(parentTeamContainer);
		tblLClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout linear =  (LinearLayout) v;
				// The team id comes from the icon's tag. UUID.fromString throws for a tag that is
				// not in UUID form.
				String deletedID =  (String) ((ImageView) linear.getChildAt(0)).getTag(); 
				teamsIdList.remove(deletedID);
				EditEmployeeTeam delTeam = new EditEmployeeTeam();
				delTeam.setTeamId(UUID.fromString(deletedID));
				// Removing by a fresh object only finds a match if EditEmployeeTeam equality is
				// based on team id.
				prevEditEmpTeamList.remove(delTeam);
				editContactTeamContainer.removeView(parentTeamContainer);
			}
		});
		}
}
	private void addSocialProfileView(String socialSubType,Communication currentSocialComm,String department)
	{	
		// Counters rise before use, so the first row gets label id 890 and value id 1001. Each
		// later row adds one to both.
		socialLabelCounter++; socialValueCounter++;

		LinearLayout l1 = new LinearLayout(this);
		l1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		l1.setOrientation(LinearLayout.HORIZONTAL);  

		ImageView ivMinus = new ImageView(this);
		ivMinus.setBackgroundResource(R.drawable.ic_minus);
		l1.addView(ivMinus);

		LinearLayout tblL = new LinearLayout(this);
		tblL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		tblL.setOrientation(LinearLayout.VERTICAL);
		tblL.setPadding(containerComponentLeftPadding, 0, 0, 0);

		txtSocialProfType = new TextView(this);
		txtSocialProfType.setPadding(leftMargin, 0, 0, 0);
		txtSocialProfType.setId(socialLabelProduct+socialLabelCounter);
		txtSocialProfType.setTextColor(getResources().getColor(R.color.lightTeal));
		txtSocialProfType.setTypeface(EdApplication.HELVETICA_NEUE);
		txtSocialProfType.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.standard_text_size));


		final EditText txtSocialProfValue = new EditText(this);
		if(currentSocialComm ==null)
		{
			txtSocialProfValue.requestFocus();
			Utils.showKeyboardForDynamicField(this);
		}else
		{
			txtSocialProfValue.clearFocus();
		Utils.hideKeyboard(this);
		}
		txtSocialProfValue.setHintTextColor(getResources().getColor(R.color.darkGrey));
		txtSocialProfValue.setFilters(fArray);
		final int defaultDensity=9;
        int emailPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,defaultDensity,getResources().getDisplayMetrics());
		txtSocialProfValue.setId(socialValueProduct +socialValueCounter);
		txtSocialProfValue.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		Utils.setCursorDrawable(txtSocialProfValue);
		txtSocialProfValue.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		txtSocialProfValue.setPadding(emailPadding, 0, bottomMargin, bottomMargin);
		txtSocialProfValue.setTextColor(getResources().getColor(R.color.black));


		txtSocialProfType.setText(socialSubType);
		socialProfileCount++;
		if("skype".equals(socialSubType.toLowerCase()))
		{
			txtSocialProfValue.setHint(Utils.actionBarTitle(getResources().getString(R.string.EDESkypeHintAnd)));
			txtSocialProfValue.setCompoundDrawablePadding(drawablePadding);
			txtSocialProfValue.addTextChangedListener(new GenericTextWatcher(txtSocialProfValue, this));
		}else
		{
			txtSocialProfValue.setHint(Utils.actionBarTitle("www."+ socialSubType.toLowerCase()+".com"));
		}
		// Of the stored profiles, only Skype stays editable and gets tap-to-clear. The others are
		// shown disabled.
		if(currentSocialComm != null)
		{	if ("skype".equals(socialSubType.toLowerCase()))
		{
			txtSocialProfValue.setEnabled(true);
			txtSocialProfValue.setCompoundDrawablePadding(drawablePadding);
			txtSocialProfValue.addTextChangedListener(new GenericTextWatcher(txtSocialProfValue, this));
			 
			 // Tapping the right-hand drawable clears the field
			 txtSocialProfValue.setOnTouchListener(new OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				       // Same hit test as the email field: the screen-to-field offset lines raw
				       // touch X up with the field's own right edge and icon width.
				       final int finalValue_txtSocialProfValue =  Math.abs(getWindowManager().getDefaultDisplay().getWidth() - txtSocialProfValue.getRight())-bottomMargin;
				       if(event.getAction() == MotionEvent.ACTION_UP){
				    	   txtSocialProfValue.setLongClickable(false);
				           if (event.getRawX() - finalValue_txtSocialProfValue >= txtSocialProfValue.getRight() - txtSocialProfValue.getCompoundDrawables()[2].getBounds().width()) {
				               txtSocialProfValue.setText("");
				               txtSocialProfValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				               return true;
				           } 
				       }
				       return false;
				    }
				   });
		   }else
		   {
			   txtSocialProfValue.setEnabled(false);
		   }
			txtSocialProfValue.setText(currentSocialComm.getValue());
			txtSocialProfValue.setTag(currentSocialComm.getEntityId());
			}else{
				txtSocialProfValue.setTag(null); 
				// A new row prefilled from department is shown read-only.
				if(department != null)
				{
					txtSocialProfValue.setText(String.valueOf(department));
					txtSocialProfValue.setEnabled(false);
				}
				}
	   txtSocialProfValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.standard_text_size));
       txtSocialProfValue.setTypeface(EdApplication.HELVETICA_NEUE);
       tblL.addView(txtSocialProfType);
	   tblL.addView(txtSocialProfValue);
		l1.addView(tblL);

		// Only Skype rows are attached to the container, and attaching one hides the add-profile
		// row.
		if(socialSubType.equalsIgnoreCase("skype"))
		{
			editContSocialContainer.addView(l1);
			socialProfileAddView.setVisibility(View.GONE);
		}

		ivMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtSocialProfValue);
				// This relies on the row layout: minus icon at index 0, then the text column whose
				// first child is the label. Reordering addView calls breaks this lookup.
				LinearLayout parent  = (LinearLayout) view.getParent();
				LinearLayout childLinear = (LinearLayout) parent.getChildAt(1);
				TextView childLable = (TextView) childLinear.getChildAt(0);
				String lblValue = childLable.getText().toString();
				// The label checks here are case-sensitive ("Facebook", "Skype"), while the Skype
				// check when building the row ignores case.
				if(selectedSocialList.contains(lblValue) && lblValue.equals("Facebook"))
				{
					facebookCounter = 0;
				}
				// A failure while showing the add-profile row is logged, and removal still goes
				// on.
				try
				{
				if(selectedSocialList.size()>0 && lblValue.equals("Skype"))
					socialProfileAddView.setVisibility(View.VISIBLE);
				}catch(Exception e){
					LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "EditProfileActivity: addSocialProfileView: Exception: "+EwpException.toString(e.getStackTrace()));
				}
				if(selectedSocialList.contains(lblValue))
				{
					selectedSocialList.remove(lblValue);
				}
				// A stored profile is queued as a DELETE. A new row is only dropped from the
				// screen.
				if(currentSocialComm != null)
				{
					prevSocialCommList.remove(currentSocialComm);
					currentSocialComm.setLastOperationType(DatabaseOperationType.DELETE);
					deleteSocialCommList.add(currentSocialComm);
				}
				// Balances the increment made when the row was built, so the count tracks rows
				// built minus rows removed.
				socialProfileCount--;
				editContSocialContainer.removeView(l1);
			}
		});	
	}
}
