/*
 * Requests the server's downtime window and shows its start, end and a reason text with a tappable
 * support contact. onCreate adjusts the status bar, sets up the action bar and progress wheel and
 * binds views, then makeDowntimeInfoCall asks BaseService for the data, with this activity as the
 * RequestCallback. onSuccess and onFailure move their work onto the UI thread, hide the wheel and,
 * for the DOWNTIME_INFO request, either fill the fields through setDownTimeInformation or hide the
 * info block through setDownTimeIfNotExists. onFailure also turns an EwpException into a message
 * and may show it in an alert dialog. Leaving by back or up sets result code 999.
 */
package com.galnelia.bizchat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.TimeStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.DownTimeInfo;
import com.pelnevio.platform.commons.DownTimeInfoData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This screen will show the info about downtime.
 *
 */
public class ShowDowntimeInfoActivity extends AppCompatActivity implements
        RequestCallback {

	DownTimeInfoData downTimeInfoData;

	TextView txtFromDateLbl, txtToDateLbl, txtToDateVal,
			txtFromDateVal, txtResonLbl, txtResonVal, txtDefaultMessage, txtHeding;

	Context mContext;

	ProgressWheel loading;

	LinearLayout infoLayout;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downtime_info_screen);
		
		if (Build.VERSION.SDK_INT == 19) {
			// Only API level 19 tints the status bar view; on every other level the outer layout's
			// margins are set to zero, it is laid out again, and the status bar view is hidden.
			Utils.setStatusBarColor(ShowDowntimeInfoActivity.this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
			}else{
				LinearLayout layout=(LinearLayout)findViewById(R.id.id_status_outer_layout);
				if (layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) 
				{
				   ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 0);
				   layout.requestLayout();
				}
				findViewById(R.id.statusbar).setVisibility(View.GONE);
			
			}
		
		
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DownTimeInfoLblMob)));

		// mContext is kept for onFailure, where ReportingError and the alert dialog need a context
		// from inside other code paths.
		mContext = ShowDowntimeInfoActivity.this;

		loading = (ProgressWheel) findViewById(R.id.loading);
		loading.setBarColor(ShowDowntimeInfoActivity.this.getResources()
				.getColor(R.color.lightTeal));
		
		bindViews();
		// The holder must exist before the request starts, because onFailure reads it to decide
		// what to show.
		downTimeInfoData = new DownTimeInfoData();
		makeDowntimeInfoCall();

	}

	private void bindViews() {

		txtHeding= (TextView) findViewById(R.id.txtHeding);
		txtDefaultMessage = (TextView) findViewById(R.id.txtDefaultMessage);
		txtFromDateLbl = (TextView) findViewById(R.id.txtFromLbl);
		txtToDateLbl = (TextView) findViewById(R.id.txtToLbl);
		txtToDateVal = (TextView) findViewById(R.id.txtToValue);
		txtFromDateVal = (TextView) findViewById(R.id.txtFromValue);
		txtResonLbl = (TextView) findViewById(R.id.txtReson);
		txtResonVal = (TextView) findViewById(R.id.txtResonVal);
		
		infoLayout = (LinearLayout) findViewById(R.id.infoLayout);

		txtFromDateLbl.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		txtToDateLbl.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);

		txtResonLbl.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);

		txtDefaultMessage.setTypeface(EdApplication.HELVETICA_NEUE);
		txtToDateVal.setTypeface(EdApplication.HELVETICA_NEUE);
		txtFromDateVal.setTypeface(EdApplication.HELVETICA_NEUE);
		txtResonVal.setTypeface(EdApplication.HELVETICA_NEUE);
		txtHeding.setTypeface(EdApplication.HELVETICA_NEUE);

		// Both date labels get a trailing colon appended to their localized text.
		txtFromDateLbl.setText(getResources().getString(R.string.DownTimeStartMob)+":");
		txtToDateLbl.setText(getResources().getString(R.string.DownTimeEndMob)+":");
		

	}

	/**
	 * Requests the downtime information from the server.
	 */
	public void makeDowntimeInfoCall() {

		// The wheel is made visible here, and each callback hides it again.
		loading.setVisibility(View.VISIBLE);
		BaseService baseService=new BaseService();
		
		// The answer comes back through onSuccess or onFailure, tagged with the name
		// PlatformConstants.DOWNTIME_INFO.
		baseService.getDownTimeData(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The up item calls onBackPressed, so both ways out report result code 999 to the caller.
		this.setResult(999);
		finish();
		super.onBackPressed();
	}

	@Override
	public void updateProgress(String s, String s1, int i) {
		// No need to implement
		
	}

	@Override
	public void onSuccess(final String name, final Object replyobject) {
		
		// runOnUiThread lets the callback touch views even when it is invoked off the main thread;
		// on the main thread it runs at once.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The wheel is hidden only when it is currently shown.
				if(loading!=null && loading.isShown()){
					loading.setVisibility(View.GONE);
				}

				if (PlatformConstants.DOWNTIME_INFO.equalsIgnoreCase(name)) {
					
					// A null reply closes the screen, a DownTimeInfo fills the fields, and any
					// other reply type shows the default message instead.
					if (replyobject == null) {
						finish();
					} else {
						if(replyobject instanceof DownTimeInfo){
							DownTimeInfo downTimeInfo=(DownTimeInfo)replyobject;
							setDownTimeInformation(downTimeInfo);
						}else{
							setDownTimeIfNotExists();
						}
						
						
					}
				}
			}
		});
		
	}


	public void setDownTimeInformation(DownTimeInfo downTimeInfo) {

		// Each time string passes through the millisecond conversion, is parsed as UTC, and is
		// then formatted as a long date and a short time joined by one space; the date is trimmed
		// so that no extra spaces appear between the two.
		Date toDate = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(com.pelnevio.platform.utils.Utils
				.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(downTimeInfo
						.getToTime()));


		String formattedToDate = Utils.formatDate(ContextHelper.getContext(),
                toDate, DateStyleEnum.StyleType.LONG).trim() + " "
				+ Utils.formatTime(ContextHelper.getContext(), toDate, TimeStyleEnum.StyleType.SHORT);

		Date fromDate = com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(com.pelnevio.platform.utils.Utils
				.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(downTimeInfo
						.getFromTime()));
		String formattedFromDate = Utils.formatDate(ContextHelper.getContext(), fromDate, DateStyleEnum.StyleType.LONG).trim() + " "
				+ Utils.formatTime(ContextHelper.getContext(), fromDate, TimeStyleEnum.StyleType.SHORT);


		txtToDateVal.setText(formattedToDate);
		txtFromDateVal.setText(formattedFromDate);




		// A transparent highlight keeps a tap on the link from flashing a colored background.
		txtResonVal.setHighlightColor(ContextCompat.getColor(this,android.R.color.transparent));
		// The support contact is inserted into the localized message, and later both spans are
		// placed from the first index of that same string to that index plus its length, so only
		// the contact text is clickable and colored.
		String sourceString = String.format(getString(R.string.DowntimeInfoMessageAnd),"support@company.example");
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sourceString);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// The attachment list is empty, so EXTRA_STREAM carries no files.
				ArrayList<Parcelable> attachments = new ArrayList<>();
				List<Intent> targetedShareIntents = new ArrayList<>();
				Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.setType("text/plain");
				PackageManager pm = getPackageManager();
				Intent.createChooser(shareIntent, getString(R.string.PFLogEmailVia));
				// Lists every activity that handles a multi-item plain-text send and keeps only
				// those whose ResolveInfo text contains "mail". Each kept entry is rebuilt as an
				// explicit intent addressed to the support contact and wrapped in a LabeledIntent
				// with the app's label and icon.
				List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
				for (int i = 0; i < resInfo.size(); i++) {
					// Repackage each mail app in a LabeledIntent
					ResolveInfo ri = resInfo.get(i);
					String packageName = ri.activityInfo.packageName;
					if (ri.toString().toLowerCase().contains("mail")) {
						Intent intent = new Intent();
						intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
						intent.setAction(Intent.ACTION_SEND_MULTIPLE);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
						targetedShareIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
					}
				}
				// When no mail app matches, the tap does nothing.
				if (targetedShareIntents.isEmpty()) {
					return;
				}
				// The first intent becomes the chooser's target and the rest go in as
				// EXTRA_INITIAL_INTENTS, so every match is listed; with three matching apps, one
				// is the target and two are extras.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.PFLogEmailVia));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}
		};
		ssBuilder.setSpan(clickableSpan, sourceString.indexOf("support@company.example"), sourceString.indexOf("support@company.example")+"support@company.example".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// Applies a fixed teal-like RGB color over the same range as the clickable span.
		ssBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0,160,145)), sourceString.indexOf("support@company.example"), sourceString.indexOf("support@company.example")+"support@company.example".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		txtResonVal.setText(ssBuilder);
		// LinkMovementMethod is what lets the ClickableSpan receive taps in this TextView.
		txtResonVal.setMovementMethod(LinkMovementMethod.getInstance());



	}


	/**
	 * This method is used to set layout settings when things are not exists on response
	 */
	public void setDownTimeIfNotExists(){
		
		// Hides the date and reason block and shows the default message in its place.
		infoLayout.setVisibility(View.GONE);
		txtDefaultMessage.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onFailure(final String name, Object replyobject) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                if(loading!=null && loading.isShown()){
                    loading.setVisibility(View.GONE);
                }
				if (PlatformConstants.DOWNTIME_INFO.equalsIgnoreCase(name)) {
					
					try {
						// On failure, the screen falls back to the locally held DownTimeInfoData;
						// an EwpException thrown by it is only printed, which leaves the view as
						// it was.
						if(downTimeInfoData.isDownTimeInfoExists()){
							DownTimeInfo downTimeInfo=downTimeInfoData.getDownTimeInfoData();
							setDownTimeInformation(downTimeInfo);
						}else{
							setDownTimeIfNotExists();
						}
					} catch (EwpException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		// Utils.ScreenName is reset to an empty string on every failure, whatever the request
		// name.
		Utils.ScreenName = "";


		// ReportingError maps the exception to a message. The two token messages, and an empty
		// message, produce no dialog, and any other message is shown in an alert formatted through
		// actionBarTitle.
		if (replyobject instanceof EwpException) {

			EwpException ewpe = (EwpException) replyobject;
			final String finalStrMessage = new ReportingError(mContext).checkResponse(ewpe);

			if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) || "INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {

            } else {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {

                            Utils.alertDialog(mContext, "", Utils.actionBarTitle(finalStrMessage).toString());

                        }

                    }
                });
            }
        }

	}

}
