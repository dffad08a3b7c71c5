/*
 * Lets the signed-in user change their password, set one when their tenant user record says none
 * is set yet, or request a reset link by email. onCreate binds the views, reads the tenant id from
 * the session and the login email from employee data, and switches to set-password mode by hiding
 * the current-password field and the forgot link. The button tap and the keyboard Done action on
 * the confirm field run the same ordered checks before calling Authentication.changePassword with
 * this activity as callback. The forgot link checks the shown email and calls forgotPassword.
 * Replies come back to onSuccess or onFailure keyed by a flag string and hide the progress wheel;
 * while the wheel shows, touches and key presses are swallowed.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.authentication.Authentication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.tenant.TenantUserDataService;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseAppCompatActivity implements View.OnClickListener,
		RequestCallback {
	private String TAG = "ChangePasswordActivity";
	private TextView tvLblEmail, tvColun, tvUserEmail, tvPasswordValidMessage,
			tvForgetPasswd;
	private EditText edOldPassword, edNewPasswd, edConfirmPasswd;
	private Button btnChangePasswd;
	/**
	 * Visible only while a request is pending; dispatchTouchEvent and onKeyDown use its visibility
	 * to block input.
	 */
	ProgressWheel loading;
	/**
	 * The three password fields are re-read on each submit and later used by
	 * makeChangePasswordCall; loginEmail comes from setEmail but is overwritten from the shown
	 * label by makeforgotPasswordCall.
	 */
	String loginEmail, oldPasswd, newPasswd, confirmPasswd;
	UUID TenAntID;
	/**
	 * True means set-password mode; it stays false if the lookup in onCreate throws, so the screen
	 * then falls back to change mode.
	 */
	boolean isSetpasswd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_passwd);
		Utils.activity = ChangePasswordActivity.this;
		// On API 19 a coloured view is painted where the status bar sits; on other levels that
		// view is hidden and the outer layout's margins are zeroed.
		if (Build.VERSION.SDK_INT == 19) {
			Utils.setStatusBarColor(ChangePasswordActivity.this,
					findViewById(R.id.statusbar),
					getResources().getColor(R.color.colorPrimaryDark), true);
		} else {
			LinearLayout rl = (LinearLayout) findViewById(R.id.id_status_outer_layout);
			if (rl.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) rl.getLayoutParams()).setMargins(0, 0, 0, 0);
				rl.requestLayout();
			}
			findViewById(R.id.statusbar).setVisibility(View.GONE);
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFChangePasswordBtn)));
		bindViews();
		// Read once here and passed as a string to forgotPassword, so it must be set before the
		// forgot link is used.
		TenAntID = EwpSession.getSharedInstance().getTenantId();
		setEmail();
		try {
			isSetpasswd = new TenantUserDataService()
					.isSetPassword(EwpSession.getSharedInstance()
							.getUserId());
		} catch (EwpException e) {
			e.printStackTrace();
		}

		if (isSetpasswd == true) {
			tvForgetPasswd.setVisibility(View.GONE);
			edOldPassword.setVisibility(View.GONE);
			edNewPasswd.setHint(getString(R.string.CommonPassword));
			edConfirmPasswd.setHint(getString(R.string.CommonConfirmPassword));
			btnChangePasswd.setText(getString(R.string.CommonSetPassword));
			getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonSetPassword)));
		}
		setClickListener();
		edOldPassword.requestFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up arrow simply closes the screen without saving anything.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void bindViews() {
		tvLblEmail = (TextView) findViewById(R.id.tvLblEmail);
		tvColun = (TextView) findViewById(R.id.tvColun);
		tvUserEmail = (TextView) findViewById(R.id.tvUserEmail);
		tvForgetPasswd = (TextView) findViewById(R.id.tvForgetPasswd);
		tvPasswordValidMessage = (TextView) findViewById(R.id.tvPasswordValidMessage);
		tvLblEmail.setTypeface(EdApplication.HELVETICA_NEUE);
		tvColun.setTypeface(EdApplication.HELVETICA_NEUE);
		tvUserEmail.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		tvForgetPasswd.setTypeface(EdApplication.HELVETICA_NEUE);
		tvPasswordValidMessage.setTypeface(EdApplication.HELVETICA_NEUE);

		edOldPassword = (EditText) findViewById(R.id.edOldPassword);
		edNewPasswd = (EditText) findViewById(R.id.edNewPasswd);
		edConfirmPasswd = (EditText) findViewById(R.id.edConfirmPasswd);
		edOldPassword.setTypeface(EdApplication.HELVETICA_NEUE);
		edNewPasswd.setTypeface(EdApplication.HELVETICA_NEUE);
		edConfirmPasswd.setTypeface(EdApplication.HELVETICA_NEUE);

		btnChangePasswd = (Button) findViewById(R.id.btnChangePasswd);
		btnChangePasswd.setTypeface(EdApplication.HELVETICA_NEUE);
		btnChangePasswd.setOnClickListener(this);
		loading = (ProgressWheel) findViewById(R.id.loading);
		tvForgetPasswd.setOnClickListener(this);
	}

	/**
	 * Attaches a GenericTextWatcher to each password field, handing it the field and this
	 * activity, and wires the keyboard Done action on the confirm field.
	 */
	private void setClickListener() {
		edOldPassword.addTextChangedListener(new GenericTextWatcher(
				edOldPassword, this));
		edNewPasswd.addTextChangedListener(new GenericTextWatcher(
				edNewPasswd, this));
		edConfirmPasswd.addTextChangedListener(new GenericTextWatcher(
				edConfirmPasswd, this));
		edConfirmPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {

				// Same checks and order as the button branch of onClick; only the first failing
				// check shows an alert. Example: new "abc12345" with confirm "abc1234" passes the
				// empty and length checks, then fails the match check.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					oldPasswd = edOldPassword.getText().toString();
					// Only the new password is trimmed, so "password1 " is checked as "password1"
					// and will not equal a confirm value of "password1 ".
					newPasswd = edNewPasswd.getText().toString().trim();
					confirmPasswd = edConfirmPasswd.getText().toString();

					// In set-password mode the current-password field is hidden, so an empty old
					// value is allowed.
					if (isSetpasswd == false
							&& TextUtils.isEmpty(oldPasswd)) {
						Utils.alertDialog(
								ChangePasswordActivity.this,
								"",
								getString(R.string.PFCurrentPasswordRequired));
					} else if (TextUtils.isEmpty(newPasswd)) {
						Utils.alertDialog(
								ChangePasswordActivity.this,
								"",
								getString(R.string.CommonNewPasswordRequired));
					} else if (TextUtils.isEmpty(confirmPasswd)) {
						Utils.alertDialog(
								ChangePasswordActivity.this,
								"",
								getString(R.string.PFSetPasswordConfirmPasswordRequired));
					} else if (newPasswd.length() < 8) {
						Utils.alertDialog(
								ChangePasswordActivity.this,
								"",
								getString(R.string.PFChangePasswordNewPasswordValidationMob));
					} else if (!newPasswd.equals(confirmPasswd)) {
						Utils.alertDialog(
								ChangePasswordActivity.this,
								"",
								getString(R.string.PFSetPasswordPasswordNotMatchAnd));
					} else if (newPasswd.equals(oldPasswd)) {
						Utils.alertDialog(
								ChangePasswordActivity.this,
								"",
								getString(R.string.PFChangePasswordSimilarPassword));
					} else if (NetworkConnectivityHandler
							.IsAnyNetworkConnected()) {
						makeChangePasswordCall();
					} else
						Utils.alertDialog(
								ChangePasswordActivity.this,
								"",
								getResources().getString(
										R.string.ServerNoNetworkConnectionMob));

				}
				// Returning false lets the framework's default Done handling still run after the
				// checks.
				return false;
			}

		});
	}

	/**
	 * While the wheel shows, every touch is consumed here, so no view can start a second request.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if ((loading != null) && (loading.isShown())) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Key presses, Back included, are consumed the same way, so the screen cannot be left
	 * mid-request.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((loading != null) && (loading.isShown())) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read before dispatching on the view id, so a tap on the forgot link
		// refreshes them too, though that branch does not use them.
		oldPasswd = edOldPassword.getText().toString();
		newPasswd = edNewPasswd.getText().toString().trim();
		confirmPasswd = edConfirmPasswd.getText().toString();

		switch (v.getId()) {
			case R.id.btnChangePasswd:
				// The keyboard is hidden first so any alert below is not covered by it.
				Utils.hideSoftKeyboardWithoutReq(ChangePasswordActivity.this, btnChangePasswd);
				if (isSetpasswd == false
						&& TextUtils.isEmpty(oldPasswd)) {
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getString(R.string.PFCurrentPasswordRequired));
				} else if (TextUtils.isEmpty(newPasswd)) {
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getString(R.string.CommonNewPasswordRequired));
				} else if (TextUtils.isEmpty(confirmPasswd)) {
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getString(R.string.PFSetPasswordConfirmPasswordRequired));
				} else if (newPasswd.length() < 8) {
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getString(R.string.PFChangePasswordNewPasswordValidationMob));
				} else if (!newPasswd.equals(confirmPasswd)) {
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getString(R.string.PFSetPasswordPasswordNotMatchAnd));
				} else if (newPasswd.equals(oldPasswd)) {
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getString(R.string.PFChangePasswordSimilarPassword));
				} else if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
					makeChangePasswordCall();
				} else
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getResources().getString(
									R.string.ServerNoNetworkConnectionMob));

				break;
			case R.id.tvForgetPasswd:
				// The forgot link needs only a network connection; the email checks happen in
				// makeforgotPasswordCall.
				if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
					makeforgotPasswordCall();
				} else
					Utils.alertDialog(
							ChangePasswordActivity.this,
							"",
							getResources().getString(
									R.string.ServerNoNetworkConnectionMob));

				break;

			default:
				break;
		}
	}

	private void makeforgotPasswordCall() {
		// Uses the email shown in the label from setEmail, not typed input; if setEmail failed the
		// label is empty and the email-required alert shows.
		loginEmail = tvUserEmail.getText().toString().trim();
		try {
			if (TextUtils.isEmpty(loginEmail) || loginEmail == null) {
				Utils.alertDialog(
						ChangePasswordActivity.this,
						"",
						Utils.actionBarTitle(getString(R.string.CommonEmailRequired))
								.toString());
			} else if (!EmailSyntaxChecker.check(loginEmail)) {
				Utils.alertDialog(
						ChangePasswordActivity.this,
						"",
						Utils.actionBarTitle(getString(R.string.CommonInvalidEmail))
								.toString());
			} else {
				// The wheel is shown before the request; an exception thrown while sending it
				// hides the wheel again.
				loading.setVisibility(View.VISIBLE);
				Authentication authObj = new Authentication();
				authObj.forgotPassword(loginEmail, TenAntID.toString(), this);
			}
		} catch (Exception e) {
			Log.d(TAG, "ForgetPasswd" + e);
			loading.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks up the employee for the session user id and shows its login email; on EwpException the
	 * label keeps its layout text and loginEmail stays as it was.
	 */
	private void setEmail() {
		try {
			loginEmail = new EmployeeDataService()
					.getEmployeeFromUserId(EwpSession.getSharedInstance()
							.getUserId())
					.getLoginEmail();
			tvUserEmail.setText(loginEmail);

		} catch (EwpException e) {
			e.printStackTrace();
		}

	}

	private void makeChangePasswordCall() {
		try {

			// Set-password mode sends an empty string as the old password.
			if (isSetpasswd == true) {
				oldPasswd = "";
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loading.setVisibility(View.VISIBLE);
				}

			});
			Authentication authObj = new Authentication();
			// Sends loginEmail from setEmail, the trimmed new password and the old one; onSuccess
			// and onFailure recognise the reply by the flag ChangePassword.
			authObj.changePassword(loginEmail, newPasswd, oldPasswd, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Progress updates from requests are ignored.
	 */
	@Override
	public void updateProgress(String status, String flag, int pro) {

	}

	@Override
	public void onSuccess(String flag, Object response) {
		// post queues the change on the wheel's UI thread, so it works whichever thread calls
		// back.
		loading.post(new Runnable() {
			@Override
			public void run() {
				loading.setVisibility(View.GONE);
			}
		});
		// A reply whose Success is true shows a non-cancelable dialog whose OK closes the screen;
		// if Success is false or missing, nothing more happens after the wheel is hidden.
		if (flag.equals("forgotPassword")) {
			try {
				JSONObject jsonresponse = new JSONObject(response.toString());
				if (jsonresponse.optBoolean("Success")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showConfirmationAlertDialog(
									ChangePasswordActivity.this,
									"",
									getString(R.string.PFChangePasswordCheckYourEmailForLinkMob));
						}
					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("ChangePassword".equals(flag)) {
			try {
				JSONObject jsonresponse = new JSONObject(response.toString());
				// On success the set-password flag is updated in local tenant user data and
				// cleared in the session before the screen closes; a failure of the local update
				// is only logged and the screen still closes.
				if (jsonresponse.optBoolean("Success")) {
					try {
						new TenantUserDataService()
								.updateSetPasswordFlag(EwpSession
										.getSharedInstance().getUserId());
					} catch (EwpException e) {
						e.printStackTrace();
					}

					EwpSession.Issetpasswd(false);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(String flag, Object response) {
		// Reset on every failure and set to ChangePassword only for that flag, before
		// ReportingError runs below.
		Utils.ScreenName = "";
		loading.post(new Runnable() {
			@Override
			public void run() {
				loading.setVisibility(View.GONE);
			}
		});
		if ("RequiredSetPassword".equals(flag)) {
			Log.d(TAG, "RequiredSetPasswd (onFailure)" + response);
		} else if ("ChangePassword".equals(flag)) {
			Utils.ScreenName = "ChangePassword";
			Log.d(TAG, "ChangePasswd (onFailure)" + response);
		} else if ("forgotPassword".equals(flag)) {
			Log.d(TAG, "ChangePasswd (onFailure)" + response);
		}

		// Only EwpException responses lead to a message; any other response is only logged above.
		if (response instanceof EwpException) {
			EwpException e = (EwpException) response;
			ReportingError re = new ReportingError(this);
			final String finalStrMessage = re.checkResponse(e);
			// A message of INVALID_LOGIN_TOKEN in any letter case shows nothing here, and an empty
			// message is skipped too.
			if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage)) {
				return;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!finalStrMessage.equals(""))
							Utils.alertDialog(
									ChangePasswordActivity.this,
									"",
									Utils.actionBarTitle(finalStrMessage)
											.toString());
					}
				});
			}
		}

	}

	/**
	 * Builds a non-cancelable dialog whose OK finishes this activity and then cancels the dialog.
	 */
	public void showConfirmationAlertDialog(Context mContext, String title,
			String message) {
		SpannableString msg = Utils.actionBarTitle(message);
		SpannableString t = Utils.actionBarTitle(title);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(t);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.CommonOK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								ChangePasswordActivity.this.finish();
								dialog.cancel();
							}
						});
		AlertDialog dl = builder.create();
		dl.show();
		// The button typeface is set after show because AlertDialog.getButton returns null until
		// the dialog has been shown.
		dl.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(
				EdApplication.HELVETICA_NEUE);

	}
}
