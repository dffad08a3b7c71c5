/*
 * Shows the signed-in user's email in a read-only field and lets the user propose a new one
 * through a two-state edit flow. The Change button, the keyboard Done action and the home button
 * all pass through changeEmailClick or onBackPressed, which switch between viewing and editing via
 * startEditMode and endEditMode and the shared isEditMode flag. In edit mode the entered address
 * is checked against the current one, emptiness and email syntax; only one that passes is sent to
 * ChangeUserEmailActivity together with the current email. While the loading wheel is visible,
 * touches and key presses are swallowed.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.tenant.TenantUserDataService;
import com.pelnevio.platform.utils.EmailSyntaxChecker;

import org.apache.log4j.Logger;

public class UserProfileActivity extends BaseAppCompatActivity implements View.OnClickListener {


	private TextView  tvEmail, tvDeleteAccont;
	private EditText edUserEmailValue;
	ProgressWheel loading ;
	GenericTextWatcher textWatcher;
	public final Logger log = Logger.getLogger(getClass());
	/**
	 * True only between startEditMode and endEditMode; both methods flip it, so each must be
	 * called only from the opposite state.
	 */
	boolean isEditMode = false;
	Button btnChangeEmail;
	/**
	 * Baseline email read once in onCreate; it is compared against edits and restored when editing
	 * ends.
	 */
	String currentUserEmail = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_profile);

		Utils.activity = this;
		// The status bar placeholder view is colored only on Android 4.4 (API 19); on every other
		// version it is hidden.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
			Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
		else
			findViewById(R.id.statusbar).setVisibility(View.GONE);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFUserProfile)));

		bindViews();
		currentUserEmail = Utils.getUserEmail();
		setUserEmail(currentUserEmail);

		// Created here but attached to the field only while editing, and detached again in
		// endEditMode.
		textWatcher =  new GenericTextWatcher(edUserEmailValue, this);

		
		try {
			TenantUserDataService tenantUserDataService = new TenantUserDataService();
			// When isSetPassword returns true for the session's user id, a non-cancelable dialog
			// appears whose OK button closes this screen; an EwpException is only printed and the
			// screen stays open.
			if(tenantUserDataService.isSetPassword(EwpSession.getSharedInstance().getUserId()))
			alertDialog("",getResources().getString(R.string.PFUserPasswordNotSetMessage));
			
		} catch (EwpException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true so a menu is shown, though this class adds no items of its own.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home button goes through onBackPressed, so in edit mode it cancels editing instead
		// of leaving the screen.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * @param currentEmail
	 */
	private void setUserEmail(final String currentEmail){
		// Resets the field to read-only view state; when called on the UI thread, as from onCreate
		// and endEditMode, runOnUiThread executes the block immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				edUserEmailValue.setText(currentEmail, TextView.BufferType.EDITABLE);
				edUserEmailValue.setEnabled(false);
				edUserEmailValue.setEllipsize(TextUtils.TruncateAt.END);
				btnChangeEmail.setText(getResources().getString(R.string.CommonChange));
			}
		});
		Utils.hideKeyboard(UserProfileActivity.this);
	}

	private void bindViews(){

		tvEmail = (TextView) findViewById(R.id.tvCompanyName);
		edUserEmailValue = (EditText) findViewById(R.id.edCompanyNameValue);
		tvDeleteAccont = (TextView) findViewById(R.id.tvDeleteAccont);
		btnChangeEmail = (Button) findViewById(R.id.btnChangeEmail);
		tvEmail.setTypeface(EdApplication.HELVETICA_NEUE);
		edUserEmailValue.setTypeface(EdApplication.HELVETICA_NEUE);
		tvDeleteAccont.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvDeleteAccont.setOnClickListener(this);
		btnChangeEmail.setOnClickListener(this);
		loading = (ProgressWheel) findViewById(R.id.loading);

		edUserEmailValue.setHint(getResources().getString(R.string.CommonEmail));
		tvEmail.setText(getResources().getString(R.string.CommonEmail));
		tvDeleteAccont.setVisibility(View.GONE);
		btnChangeEmail.setVisibility(View.VISIBLE);
		btnChangeEmail.setText(getResources().getString(R.string.CommonChange));
		edUserEmailValue.setEnabled(false);

		edUserEmailValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard Done key behaves like pressing the Change/Update button.
				if(EditorInfo.IME_ACTION_DONE == actionId)
					changeEmailClick();

				// Returning false leaves the default Done handling by the editor in place.
				return false;
			}   
		});

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnChangeEmail){
			changeEmailClick();
		}
	}

	/**
	 * In view mode the first press only enters edit mode; validation and navigation happen on the
	 * next press.
	 */
	private void changeEmailClick(){
		if(isEditMode){
			String email = edUserEmailValue.getText().toString().trim();
			Utils.hideKeyboard(this);

				
			if(currentUserEmail.equals(email)){
				Utils.alertDialog(UserProfileActivity.this, "", Utils.actionBarTitle(getString(R.string.PFChangeEmailSimilarEmail)).toString());
			}else if(TextUtils.isEmpty(email)){
				Utils.alertDialog(UserProfileActivity.this, "", Utils.actionBarTitle(getString(R.string.CommonEmailRequired)).toString());
			}else if(!EmailSyntaxChecker.check(email))
				Utils.alertDialog(UserProfileActivity.this, "", Utils.actionBarTitle(getString(R.string.CommonInvalidEmail)).toString());
			else{
				// A valid new address is handed on with the current one; this screen stays in edit
				// mode underneath.
				Intent intent = new Intent(this, ChangeUserEmailActivity.class);
				intent.putExtra("userEmail", email);
				intent.putExtra("currentEmail", currentUserEmail);
				startActivity(intent);
			}
		}else{
			startEditMode();
		}
	}

	@Override
    public void onBackPressed() {		
		// Back leaves edit mode first and closes the screen only on a second press from view mode.
		if(isEditMode){
			endEditMode();
		}else
		finish();
		Utils.hideKeyboard(this);
    }

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// Only a cancelled result hides the loading wheel.
		if(resCode ==  RESULT_CANCELED){
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consuming every touch while the loading wheel is on screen keeps the user from
		// interacting until it is hidden.
		if(loading!=null)
		{
			if(loading.isShown())
				return true;	
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(loading!=null)
		{
			// Key presses that reach onKeyDown are swallowed the same way while loading is
			// visible.
			if(loading.isShown())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Non-cancelable dialog whose only button dismisses it and closes the activity, so any message
	 * shown here ends the screen.
	 */
	private void alertDialog(String title, String message){

		SpannableString messageText = Utils.actionBarTitle(message);
		SpannableString titleText = Utils.actionBarTitle(title);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		//Setting Title
		builder.setTitle(titleText);

		builder.setMessage(messageText)
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
	}

	private void startEditMode(){
		edUserEmailValue.setEnabled(true);
		edUserEmailValue.addTextChangedListener(textWatcher);
		edUserEmailValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {           
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edUserEmailValue.setCursorVisible(true);
				edUserEmailValue.setSelection(edUserEmailValue.getText().toString().length());
			}
		});
		// Setting the text after attaching the watcher sends the current value through it once
		// before any typing.
		edUserEmailValue.setText(edUserEmailValue.getText().toString());
		// Places the cursor at the end of the existing email so typing appends to it.
		edUserEmailValue.setSelection(edUserEmailValue.getText().toString().length());
		edUserEmailValue.setCursorVisible(true);
		Utils.showKeyboardForDynamicField(this);
		isEditMode = !isEditMode;
		edUserEmailValue.setTextColor(getResources().getColor(R.color.black));
		btnChangeEmail.setText(getResources().getString(R.string.CommonUpdate));
		// The up arrow becomes a cancel icon while editing; endEditMode swaps it back.
		getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
	}

	private void endEditMode(){
		isEditMode = !isEditMode;
		getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
		edUserEmailValue.removeTextChangedListener(textWatcher);
		edUserEmailValue.setEnabled(false);
		// Clears any left, top, right or bottom drawables left on the field during editing.
		edUserEmailValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		edUserEmailValue.setTextColor(getResources().getColor(R.color.darkGrey));
		Utils.hideKeyboard(this);
		// Discards the edited text by restoring the baseline email and the read-only state.
		setUserEmail(currentUserEmail);
	}
}
