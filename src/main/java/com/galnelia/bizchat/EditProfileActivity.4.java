package com.galnelia.bizchat;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeContact;
import com.pelnevio.employeedirectory.employee.EmployeeEmergencyContact;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.List;
import java.util.Map;

/**
 * Profile editor whose emergency contacts are built in code, one view tree per contact. At most a
 * primary and a secondary slot exist, each identified by fixed view IDs.
 */
public class EditProfileActivity extends BaseAppCompatActivity
		implements View.OnClickListener, DatePickerDialog.OnDateSetListener, RequestCallback {

	/**
	 * Number of contacts on screen. The minus button decrements it, and a new contact reads the
	 * other slot's label only when it equals 2.
	 */
	public int						emergencyContactCount 		= 1;
	private LinearLayout			emergencyContactLayout;
	private LinearLayout			llEmergContPhoneContainer 	= null;
	private LinearLayout			llEmergContPhone1;

	/**
	 * Keys are each contact's tappable "+ phone" and "+ email" rows. Values are the containers
	 * their entries go into.
	 */
	private Map<LinearLayout, LinearLayout> emergencyContactMap;
	/**
	 * Reverse lookup from an email container back to its "+ email" row.
	 */
	private Map<LinearLayout, LinearLayout> emergencyContactPlusMap;

	private LinearLayout			currentEmailLayout;
	private LinearLayout			llEmergEmailContainer;
	private LinearLayout			editContEmergencyContainer;

	private ImageView				emergencyPlusEmail;
	private TextView				txtEmailText;

	/**
	 * While assignTo is null, 1 means the next contact takes the primary slot. It moves past 1
	 * only when primary is taken, and the minus button resets it to 1.
	 */
	private int						layoutCounter 				= 1;
	/**
	 * Slot views are found later with findViewById, so every derived ID must stay distinct.
	 * Primary: outer 111, name 112, type 4555 (111 + 4444). Secondary: outer 11111, name 11112,
	 * type 16666 (11111 + 5555). The minus icons are 10000 and 11000.
	 */
	private int 					primaryContact 				= 111;
	private int 					primaryTypeId 				= primaryContact + 4444;
	private int 					primaryNameId 				= primaryContact + 1;
	private int 					primaryMinusIcon 			= 10000;
	private int 					secondaryContact 			= 11111;
	private int 					secondaryTypeId 			= secondaryContact + 5555;
	private int 					secondaryNameId 			= secondaryContact + 1;
	private int 					secondaryMinusIcon 			= 11000;
	private InputFilter[] 			fArray;
	private List<EmployeeEmergencyContact> prevEmergContactCommList	= null;
	private List<Communication> 	prevEmergPhnCommList;
	private List<Communication> 	prevSecEmergPhnCommList;
	private List<Communication> 	prevEmergEmailCommList;
	private List<Communication> 	prevSecEmergEmailCommList;
	private int						emergPrimaryPhoneMaxLimit 	= 0;
	private int						emergSecondaryPhoneMaxLimit = 0;
	/**
	 * Holds "PRIMARY" or "SECONDARY" after a removal, naming the freed slot so the next add
	 * refills it. It returns to null once no contact is left.
	 */
	private String					assignTo 					= null;
	private int						emergencyContact 			= 0;
	private TextView				idEmergContTxt;
	private boolean					flag;
	private EditText				currentPersonNameEdtText;
	private int						currentTypeId;
	private LinearLayout			currentPhoneLayout;
	private int						drawablePadding;

	/**
	 * Builds one emergency contact block and appends it to editContEmergencyContainer. A non-null
	 * ec pre-fills the name and type, and null gives an empty block. The phone and email container
	 * fields are left pointing at this newest block.
	 */
	private void addEmergencyView(final EmployeeContact ec) {

		emergencyContact++;

		if(emergencyContact == 0){
			idEmergContTxt.setVisibility(View.GONE);
		}else{
			idEmergContTxt.setVisibility(View.VISIBLE);
		}
		final LinearLayout llEmergencyContactOuter = new LinearLayout(this);

		// With no freed slot, the first add takes primary and later adds take secondary. Otherwise
		// the freed slot named in assignTo is reused.
		if(assignTo == null){
			if (layoutCounter == 1) {
				llEmergencyContactOuter.setId(primaryContact);
				layoutCounter++;
			}  else {
				llEmergencyContactOuter.setId(secondaryContact);
			}
		}else{
			if("PRIMARY".equals(assignTo)){
				llEmergencyContactOuter.setId(primaryContact);
			}else {
				llEmergencyContactOuter.setId(secondaryContact);
			}
		}
		currentPhoneLayout = llEmergencyContactOuter;

		llEmergencyContactOuter.setOrientation(LinearLayout.VERTICAL);


		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llLL.setMargins(0, 0, 0, 0);
		ll.setLayoutParams(llLL);
		ll.setOrientation(LinearLayout.VERTICAL);


		LinearLayout ll1 = new LinearLayout(this);
		LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llP.setMargins(0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 5f), 0, 0);
		ll1.setLayoutParams(llP);
		ll1.setOrientation(LinearLayout.HORIZONTAL);


		LinearLayout.LayoutParams llEmerContPhone = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llEmerContPhone.setMargins(0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 2f), 0, 0);

		LinearLayout ll2 = new LinearLayout(this);
		ll2.setOrientation(LinearLayout.VERTICAL);

		llEmergContPhoneContainer = new LinearLayout(this);
		LinearLayout.LayoutParams llEmergContPhoneContainerParam  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llEmergContPhoneContainerParam.setMargins((int)Utils.getDIPFromPixel(EditProfileActivity.this, 70f), 0, 0, 0);
		llEmergContPhoneContainer.setOrientation(LinearLayout.VERTICAL);

		llEmergContPhone1 = new LinearLayout(this);
		LinearLayout.LayoutParams ll1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll1Params.setMargins(0, 0, 0, 0);
		llEmergContPhone1.setGravity(Gravity.CLIP_HORIZONTAL);
		llEmergContPhone1.setOrientation(LinearLayout.HORIZONTAL);

		ImageView img = new ImageView(this);
		img.setBackgroundResource(R.drawable.ic_plus);
		llEmergContPhone1.addView(img);
		TextView txtEmerPhoneText = new TextView(this);
		txtEmerPhoneText.setText(Utils.actionBarTitle(this.getResources().getString(R.string.CommonPhoneSubtypeMob)));
		txtEmerPhoneText.setPadding((int)Utils.getDIPFromPixel(EditProfileActivity.this, 12f), 0, 0, 0);
		txtEmerPhoneText.setTextColor(getResources().getColor(R.color.lightTeal));
		txtEmerPhoneText.setTypeface(EdApplication.HELVETICA_NEUE);
		txtEmerPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));

		llEmergContPhone1.addView(txtEmerPhoneText);

		llEmergContPhone1.setPadding(0, 0, 0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 5f));

		ll2.addView(llEmergContPhone1);


		LinearLayout ll4 = new LinearLayout(this);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llL4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llL4.setMargins((int)Utils.getDIPFromPixel(EditProfileActivity.this, 40f), 0, 0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 8f));


		final ImageView imgMinus = new ImageView(this);

		if(llEmergencyContactOuter.getId() == primaryContact){
			imgMinus.setId(primaryMinusIcon);
		}else{
			imgMinus.setId(secondaryMinusIcon);
		}

		final int padding_in_dp 	= 35;
		final int padding_in_px 	= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, getResources().getDisplayMetrics());

		final int padding_in_dp1 	= 11;
		final int padding_in_px1 	= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp1, getResources().getDisplayMetrics());

		final TextView txt = new TextView(this);
		txt.setPadding(padding_in_px1, 0, 0, 0);
		txt.setTypeface(EdApplication.HELVETICA_NEUE);
		LinearLayout.LayoutParams llL41 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llL41.setMargins((int)Utils.getDIPFromPixel(EditProfileActivity.this, 36f), 0, 0, 0);

		// The type label starts as the opposite of the other slot's label. The checks below may
		// overwrite it, and the last one to run wins.
		if(llEmergencyContactOuter.getId() == primaryContact){
			if(findViewById(secondaryTypeId)  instanceof TextView){
				if((( (TextView)findViewById(secondaryTypeId)).getText().toString()).equalsIgnoreCase("primary")){
					txt.setText(getResources().getString(R.string.EDEditProfileSecondaryMob));
				}else{
					txt.setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
				}
			}

			txt.setId(primaryTypeId);
			txt.setTag(Integer.valueOf(primaryTypeId));
		}else{
			if(findViewById(primaryTypeId)  instanceof TextView){
				if((((TextView)findViewById(primaryTypeId)).getText().toString()).equalsIgnoreCase("primary")){
					txt.setText(getResources().getString(R.string.EDEditProfileSecondaryMob));
				}else{
					txt.setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
				}
			}
			txt.setId(secondaryTypeId);
			txt.setTag(Integer.valueOf(secondaryTypeId));
		}

		// Unless exactly two contacts are counted, the label is reset to primary.
		if(emergencyContactCount == 2){
			if(findViewById(primaryTypeId)  instanceof TextView){
				if((((TextView)findViewById(primaryTypeId)).getText().toString()).equalsIgnoreCase("primary")){
					txt.setText(getResources().getString(R.string.EDEditProfileSecondaryMob));
				}else{
					txt.setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
				}
			}
		}else{
			txt.setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
		}

		imgMinus.setBackgroundResource(R.drawable.ic_minus);
		ll4.addView(imgMinus);
		txt.setTextColor(getResources().getColor(R.color.lightTeal));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.standard_text_size));
		final EditText txtPersonName = new EditText(this);
		txtPersonName.setFilters(fArray);
		txtPersonName.setTypeface(EdApplication.HELVETICA_NEUE);
		final int	 rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());


		txtPersonName.setCompoundDrawablePadding(drawablePadding);
		txtPersonName.addTextChangedListener(new GenericTextWatcher(txtPersonName,this));
		// An existing contact's entity ID travels as the name field's tag, while a new contact
		// gets a null tag.
		if (ec != null) {
			txtPersonName.setText(ec.getName().trim());
			txtPersonName.setSelection(txtPersonName.getText().length());
			txtPersonName.setTag(ec.getEntityId());
			txtPersonName.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean  hasConsumed = false;
					// This is the gap between the screen's right edge and the field's right edge,
					// less the right padding. It lets the raw screen X of the touch be compared
					// with the field's own coordinates.
					float pos = Math.abs(getWindowManager().getDefaultDisplay().getWidth() - txtPersonName.getRight()) - rightMargin;

					// A tap released over the right-hand drawable clears the name
					if(event.getAction() == MotionEvent.ACTION_UP){
						txtPersonName.setLongClickable(false);
						// Index 2 of getCompoundDrawables is the right-hand drawable.
						if(event.getRawX() - pos >= txtPersonName.getRight()
								- txtPersonName.getCompoundDrawables()[2].getBounds().width()) {
							txtPersonName.setText("");
							txtPersonName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							hasConsumed = true;
						}
					}
					// Returning false for other touches leaves normal editing to the field.
					return hasConsumed;
				}
			});
			// An existing contact's own primary flag overrides every label chosen above.
			if(ec.isPrimaryContact()){
				txt.setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
			}else{
				txt.setText(getResources().getString(R.string.EDEditProfileSecondaryMob));
			}
		}else{
			txtPersonName.setTag(null);
		}

		// 111 is the value of primaryContact. If that field changes, this literal and the one at
		// the email row must change with it.
		if(llEmergencyContactOuter.getId() == 111){
			txtPersonName.setId(primaryNameId);
			// The row carries its slot's name ID as tag, as the "+ email" row does.
			llEmergContPhone1.setTag(Integer.valueOf(primaryNameId));
		}else{
			llEmergContPhone1.setTag(Integer.valueOf(secondaryNameId));
			txtPersonName.setId(secondaryNameId);
		}

		Utils.setCursorDrawable(txtPersonName);
		txtPersonName.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
		txtPersonName.setHint( Utils.actionBarTitle(this.getResources().getString(R.string.CommonName)));
		txtPersonName.setHintTextColor(getResources().getColor(R.color.darkGrey));
		txtPersonName.setGravity(Gravity.LEFT);
		txtPersonName.setEllipsize(TextUtils.TruncateAt.START);
		txtPersonName.setTextColor(getResources().getColor(R.color.black));
		txtPersonName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));
		LinearLayout.LayoutParams llP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtPersonName.setLayoutParams(llP1);
		txtPersonName.setPadding(padding_in_px, 0, rightMargin, rightMargin);
		ll4.addView(txt);

		llEmergencyContactOuter.addView(ll4);
		llEmergencyContactOuter.addView(txtPersonName);

		ll.addView(llEmergContPhoneContainer);
		ll.addView(ll2);
		// llEmerContPhone is also given to ll3 below. The two views share one params object, so
		// changing it moves both.
		llEmergContPhoneContainer.setLayoutParams(llEmerContPhone);
		// Maps this "+ phone" row to the container that holds its phone entries.
		emergencyContactMap.put(llEmergContPhone1, llEmergContPhoneContainer);
		currentPhoneLayout = llEmergContPhone1;
		llEmergContPhone1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				flag = false;
				// The tapped row is remembered before the label screen is launched, and request
				// code 7 marks the phone label result.
				currentPhoneLayout = (LinearLayout)paramView;
				Intent emergencyContactIntent =  new Intent(EditProfileActivity.this, EmergencyPhoneLabelActivity.class);
				emergencyContactIntent.putExtra("change", "false");
				EditProfileActivity.this.startActivityForResult(emergencyContactIntent,7);
			}
		});

		View v = new View(this);
		v.setBackgroundColor(getResources().getColor(R.color.lightGrey));
		LinearLayout.LayoutParams llVV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 1f));
		llVV.setMargins((int)Utils.getDIPFromPixel(EditProfileActivity.this, 2f), 0, 0, 0);
		v.setLayoutParams(llVV);
		ll.addView(v);

		LinearLayout ll3 = new LinearLayout(this);
		ll3.setLayoutParams(llEmerContPhone);
		ll3.setOrientation(LinearLayout.VERTICAL);

		llEmergEmailContainer = new LinearLayout(this);
		LinearLayout.LayoutParams llEmergEmailContainerParam  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llEmergEmailContainerParam.setMargins(0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 5f), 0, 0);
		llEmergEmailContainer.setLayoutParams(llEmergEmailContainerParam);
		llEmergEmailContainer.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout llEmergCont113 = new LinearLayout(this);
		LinearLayout.LayoutParams llEmergCont113Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llEmergCont113Params.setMargins(0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 2f), 0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 5f));
		llEmergCont113.setGravity(Gravity.CLIP_HORIZONTAL);
		llEmergCont113.setLayoutParams(llEmergCont113Params);
		llEmergCont113.setOrientation(LinearLayout.HORIZONTAL);

		if(llEmergencyContactOuter.getId() == 111){
			llEmergCont113.setTag(Integer.valueOf(primaryNameId));
		}else{
			llEmergCont113.setTag(Integer.valueOf(secondaryNameId));
		}

		emergencyPlusEmail = new ImageView(this);
		emergencyPlusEmail.setBackgroundResource(R.drawable.ic_plus);
		llEmergCont113.addView(emergencyPlusEmail);
		txtEmailText = new TextView(this);
		txtEmailText.setText(Utils.actionBarTitle(this.getResources().getString(R.string.CommonEmailSmallMob)));
		txtEmailText.setPadding((int)Utils.getDIPFromPixel(EditProfileActivity.this, 12f), 0, 0, 0);
		txtEmailText.setTextColor(getResources().getColor(R.color.lightTeal));
		txtEmailText.setTypeface(EdApplication.HELVETICA_NEUE);
		txtEmailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.standard_text_size));
		llEmergCont113.addView(txtEmailText);
		ll3.addView(llEmergCont113);

		ll.addView(llEmergEmailContainer);
		ll.addView(ll3);

		ll1.addView(ll);
		llEmergencyContactOuter.addView(ll1);


		View vv = new View(this);
		vv.setBackgroundColor(getResources().getColor(R.color.lightGrey));
		LinearLayout.LayoutParams llVV2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 1f));
		llVV2.setMargins((int)Utils.getDIPFromPixel(EditProfileActivity.this, 2f), 0, 0, (int)Utils.getDIPFromPixel(EditProfileActivity.this, 5f));
		vv.setLayoutParams(llVV2);
		llEmergencyContactOuter.addView(vv);

		emergencyContactMap.put(llEmergCont113, llEmergEmailContainer);
		emergencyContactPlusMap.put(llEmergEmailContainer, llEmergCont113);

		currentEmailLayout = llEmergCont113;
		llEmergCont113.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				flag = false;
				// The tapped row is remembered before the label screen is launched, and request
				// code 8 marks the email label result.
				currentEmailLayout = (LinearLayout)paramView;
				Intent emergencyContactIntent =  new Intent(EditProfileActivity.this, EmergencyEmailLabelActivity.class);
				emergencyContactIntent.putExtra("change", "false");
				emergencyContactIntent.putExtra("intentFor", "emailIntent");
				EditProfileActivity.this.startActivityForResult(emergencyContactIntent,8);
			}
		});


		imgMinus.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				String editedName = null;
				Utils.hideKeyboardForDynamicField(EditProfileActivity.this, txtPersonName);
				emergencyContact--;
				if(emergencyContact == 0){
					idEmergContTxt.setVisibility(View.GONE);
				}else{
					idEmergContTxt.setVisibility(View.VISIBLE);
				}
				// The freed slot is recorded so the next add fills the gap. The slot's phone limit
				// is cleared.
				emergencyContactCount--;
				emergencyContactLayout.setVisibility(View.VISIBLE);
				layoutCounter = 1;
				if(llEmergencyContactOuter.getId() == 111){
					emergPrimaryPhoneMaxLimit = 0;
					assignTo = "PRIMARY";
					if(findViewById(primaryNameId) instanceof EditText){
						EditText editTxt = (EditText) findViewById(primaryNameId);
						editedName = (editTxt).getText().toString();
					}
				}else{
					assignTo = "SECONDARY";
					emergSecondaryPhoneMaxLimit = 0;
					if(findViewById(secondaryNameId) instanceof EditText){
						EditText editTxt = (EditText) findViewById(secondaryNameId);
						editedName = (editTxt).getText().toString();
					}
				}

				// Mark the removed contact and its communications as deleted
				EmployeeContact searchContact = new EmployeeContact();
				searchContact.setName(editedName);
				EmployeeEmergencyContact pcCom = new EmployeeEmergencyContact();
				pcCom.setEmployeeContact(searchContact);
				// The match uses the name now typed in the field, compared through
				// EmployeeEmergencyContact equality by contains and indexOf. A contact not in the
				// previous list is only removed from the screen.
				if(prevEmergContactCommList != null && searchContact != null && prevEmergContactCommList.contains(pcCom)){

					prevEmergContactCommList.get(prevEmergContactCommList.indexOf(pcCom)).getEmployeeContact().setLastOperationType(DatabaseOperationType.DELETE);
					List<Communication> prevCommA = prevEmergContactCommList.get(prevEmergContactCommList.indexOf(pcCom)).getContactList();
					// Each communication is marked DELETE and dropped from the pending phone and
					// email lists of both slots. The contact itself stays in
					// prevEmergContactCommList, marked DELETE.
					for(int i=0; i<prevCommA.size(); i++){
						Communication commA = prevCommA.get(i);
						commA.setLastOperationType(DatabaseOperationType.DELETE);
						if(prevEmergPhnCommList.contains(commA)){
							prevEmergPhnCommList.remove(commA);
						}
						if(prevSecEmergPhnCommList.contains(commA)){
							prevSecEmergPhnCommList.remove(commA);
						}
						if(prevEmergEmailCommList.contains(commA)){
							prevEmergEmailCommList.remove(commA);
						}
						if(prevSecEmergEmailCommList.contains(commA)){
							prevSecEmergEmailCommList.remove(commA);
						}
					}
				}
				editContEmergencyContainer.removeView(llEmergencyContactOuter);



				// The removed block is already detached here, so these lookups find only the
				// remaining contact, which is relabelled primary.
				if(findViewById(primaryTypeId) != null){
					((TextView)findViewById(primaryTypeId)).setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
				}
				else if(findViewById(secondaryTypeId)  instanceof TextView){
					((TextView)findViewById(secondaryTypeId)).setText(getResources().getString(R.string.EDEditProfilePrimaryMob));
				}
				// With the container empty, slot choice falls back to first-add order.
				if(editContEmergencyContainer.getChildCount() == 0){
					assignTo = null;
				}
			}
		});


		editContEmergencyContainer.addView(llEmergencyContactOuter);
		txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The slot's type ID and name field are recorded before request 11 is launched.
				currentTypeId = (Integer) paramView.getTag();
				currentPersonNameEdtText = txtPersonName;

				// The type picker opens only while the secondary slot is on screen.
				if(findViewById(secondaryTypeId) != null &&  findViewById(secondaryTypeId)  instanceof TextView){
					Intent emergencTypeIntent =  new Intent(EditProfileActivity.this, EmergencyEmailLabelActivity.class);
					emergencTypeIntent.putExtra("selectedType", ((TextView)paramView).getText().toString());
					EditProfileActivity.this.startActivityForResult(emergencTypeIntent, 11);
				}
			}
		});
	}

}
