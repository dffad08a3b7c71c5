/*
 * Shows a help-and-support menu in which each row opens another activity, and decides at creation
 * whether the development-info row is visible. onCreate sets up the layout, status bar and action
 * bar, then bindViews looks up the rows and labels, styles them, fills in the version text and
 * registers this activity as the click listener for each row. onClick maps the clicked row's id to
 * the activity it starts. developmentInfoShowOrNot must run after bindViews because it uses
 * rlDevelopmentInfo and developmentId; it compares a shared date string in Commons with today's
 * date, may invert the shared LOGGER_FLAG, and sets visibility from that flag.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.TimeMapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One onClick serves every row because this activity is the listener registered for each of them
 * in bindViews.
 */
public class HelpnSupportActivity extends BaseAppCompatActivity implements View.OnClickListener{

	/**
	 * Clickable rows, looked up in bindViews and routed by view id in onClick.
	 */
	private RelativeLayout rlKnowledgeBase;
	private RelativeLayout rlFeedBack;
	private RelativeLayout rlContactUs;
	private RelativeLayout rlAbout;
	private RelativeLayout rlNewsLetterTest;
	private RelativeLayout rlDevelopmentInfo;
	private RelativeLayout rlSyncInfo;
	private RelativeLayout rlSendPush;
	private RelativeLayout rlLogFiles;
	private RelativeLayout alLogFiles;
	private RelativeLayout sendDatabase;
	private RelativeLayout rlLastPushRegistrationDetail;

	
	/**
	 * Row labels, all set to bold HELVETICA_NEUE; tvVersion also receives the app version text.
	 */
	private TextView tvKnowledgeBase;
	private TextView tvFeedBack;
	private TextView tvCnctsUs;
	private TextView tvAbout;
	private TextView tvVersion;
	private TextView tvNewsLetterTest;
	private TextView tvrlDevelopmentInfo;
	private TextView tvrlSyncInfo;
	private TextView tvSendPush;
	private TextView tvLogFiles;
	private TextView tvApplicationLogFiles;
	private TextView tvPushRegistrationDetail;
	private TextView tvSendDatabase;
	/**
	 * developmentId is shown and hidden together with rlDevelopmentInfo.
	 */
	View loggerline;
	View developmentId;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpnsupport);
		// Stores this screen in the shared static Utils.activity, replacing whichever activity was
		// stored there before.
		Utils.activity = this;
		// Only on API level 19 is the statusBarBackground view coloured through Utils; on every
		// other level that view is set to GONE.
		if (Build.VERSION.SDK_INT == 19) {
			Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimaryDark), true);
		}else{
			findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftDrawerHelpSupportAnd)));
		
		// bindViews must come first, because developmentInfoShowOrNot reads fields that are still
		// null until it runs.
		bindViews();
		developmentInfoShowOrNot();
	}

	private void bindViews(){
		rlKnowledgeBase = (RelativeLayout) findViewById(R.id.rlKnowledgeBase);
		rlFeedBack = (RelativeLayout) findViewById(R.id.rlFeedBack);
		rlContactUs = (RelativeLayout) findViewById(R.id.rlContactUs);
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		rlNewsLetterTest = (RelativeLayout) findViewById(R.id.rlNewsLetterTest);
		rlDevelopmentInfo = (RelativeLayout) findViewById(R.id.rlDevelopmentInfo);
		rlSendPush = (RelativeLayout) findViewById(R.id.rlSendPush);
		rlLogFiles = (RelativeLayout) findViewById(R.id.rlLogFiles);
		rlLastPushRegistrationDetail = (RelativeLayout) findViewById(R.id.rlLastPushRegistrationDetail);
		alLogFiles = (RelativeLayout) findViewById(R.id.alLogFiles);
		sendDatabase = (RelativeLayout) findViewById(R.id.sendDatabase);

		loggerline = findViewById(R.id.loggerline);

		tvKnowledgeBase = (TextView) findViewById(R.id.tvKnowledgeBase);
		tvFeedBack = (TextView) findViewById(R.id.tvFeedBack);
		tvCnctsUs = (TextView) findViewById(R.id.tvCnctsUs);
		tvAbout = (TextView) findViewById(R.id.tvAbout);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvNewsLetterTest = (TextView) findViewById(R.id.tvNewsLetterTest);
		tvrlDevelopmentInfo = (TextView) findViewById(R.id.tvrlDevelopmentInfo);
		developmentId = findViewById(R.id.developmentId);
		tvSendPush = (TextView) findViewById(R.id.tvSendPush);
		tvLogFiles = (TextView) findViewById(R.id.tvLogFiles);
		tvApplicationLogFiles = (TextView) findViewById(R.id.tvApplicationLogFiles);
		tvPushRegistrationDetail = (TextView) findViewById(R.id.tvPushRegistrationDetail);
		tvSendDatabase = (TextView) findViewById(R.id.tvSendDatabase);
		
		tvKnowledgeBase.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvFeedBack.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvCnctsUs.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvAbout.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvVersion.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvNewsLetterTest.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvrlDevelopmentInfo.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvSendPush.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvLogFiles.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvApplicationLogFiles.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvPushRegistrationDetail.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		tvSendDatabase.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
		// getPackageInfo can throw; the exception is only printed, and tvVersion then keeps the
		// text it has in the layout.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The text is the version label followed by one space and versionName, so a
			// versionName of 2.3.1 gives the label plus " 2.3.1".
			tvVersion.setText(getResources().getText(R.string.PFAboutVersion)+" "+versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Each of the eleven rows gets this activity as its listener, so adding a row needs both a
		// line here and a matching case in onClick.
		rlKnowledgeBase.setOnClickListener(HelpnSupportActivity.this);
		rlFeedBack.setOnClickListener(HelpnSupportActivity.this);
		rlContactUs.setOnClickListener(HelpnSupportActivity.this);
		rlAbout.setOnClickListener(HelpnSupportActivity.this);
		rlNewsLetterTest.setOnClickListener(HelpnSupportActivity.this);
		rlDevelopmentInfo.setOnClickListener(HelpnSupportActivity.this);
		rlLogFiles.setOnClickListener(HelpnSupportActivity.this);
		rlSendPush.setOnClickListener(HelpnSupportActivity.this);
		alLogFiles.setOnClickListener(HelpnSupportActivity.this);
		sendDatabase.setOnClickListener(HelpnSupportActivity.this);
		rlLastPushRegistrationDetail.setOnClickListener(HelpnSupportActivity.this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The action-bar home arrow closes this screen, but the item is still passed to super and
		// super's result is returned.
		if(item.getItemId()==android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Each case starts one activity and leaves this screen on the back stack; clicks from any
		// other id fall to default and do nothing.
		switch (v.getId()) {
		case R.id.rlKnowledgeBase:
			startActivity(new Intent(HelpnSupportActivity.this, WebViewActivity.class));
			break;
		case R.id.rlFeedBack:
			startActivity(new Intent(HelpnSupportActivity.this, FeedBackActivity.class));
			break;
			
		case R.id.rlContactUs:
			startActivity(new Intent(HelpnSupportActivity.this, ContactUsActivity.class));
			break;
			
		case R.id.rlAbout:
			startActivity(new Intent(HelpnSupportActivity.this, AboutActivity.class));
			break;
		
		case R.id.rlNewsLetterTest:
			startActivity(new Intent(HelpnSupportActivity.this, NewsLetterTestActivity.class));
			break;
			
		case R.id.rlDevelopmentInfo:
			startActivity(new Intent(HelpnSupportActivity.this, DevelopmentRelatedInfoActivity.class));
			break;

		case R.id.rlSendPush:
			startActivity(new Intent(HelpnSupportActivity.this, TestSendPushActivity.class));
			break;

		case R.id.rlLogFiles:
			startActivity(new Intent(HelpnSupportActivity.this, LogFilesActivity.class));
			break;
			
		case R.id.alLogFiles:
			startActivity(new Intent(HelpnSupportActivity.this, ApplicationLogger.class));
			break;

		case R.id.sendDatabase:
			startActivity(new Intent(HelpnSupportActivity.this, LocalDataBaseActivity.class));
			break;

		case R.id.rlLastPushRegistrationDetail:
			startActivity(new Intent(HelpnSupportActivity.this, LastPushRegistrationDetail.class));
			break;

		default:
			break;
		}
	}

	// Toggles the logger flag when the stored on/off date matches the current server date
	public void developmentInfoShowOrNot() {
		// The whole check sits in one try, so any failure leaves both views at their layout
		// visibility.
		try{
			Calendar now = Calendar.getInstance();
			// Add the time change to the current time
			now.add(Calendar.DATE, 0);
			// yyyyMMdd gives an eight-digit year-month-day string, the form the stored Commons
			// value is compared against.
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
			// The device UTC time is wrapped in a Date, mapped by TimeMapper to an accurate UTC
			// time, and formatted in the formatter's default time zone.
			String currentServerDate = simpledateformat.format(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime())));
			// A match inverts LOGGER_FLAG and clears the stored string in both branches, so one
			// stored date toggles the flag once: with the flag false and the stored value equal to
			// today, the flag becomes true and a second call finds no match.
			if(Commons.APP_LOGGER_ON_OFF.equalsIgnoreCase(currentServerDate)){
				if(Commons.LOGGER_FLAG==false){
					Commons.APP_LOGGER_ON_OFF="";
					Commons.LOGGER_FLAG=true;
				}else{
					Commons.APP_LOGGER_ON_OFF="";
					Commons.LOGGER_FLAG=false;
				}
			}
			// Visibility follows the flag whether or not it was just toggled, so a flag already
			// true makes the row visible on every visit.
			if(Commons.LOGGER_FLAG){
				rlDevelopmentInfo.setVisibility(View.VISIBLE);
				developmentId.setVisibility(View.VISIBLE);
			}else{
				rlDevelopmentInfo.setVisibility(View.GONE);
				developmentId.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
