/*
 * Runs a four-page swipeable introduction with a dot indicator and a single Skip/Done label, then
 * sends the user on to a signup or password screen. onCreate inflates the layout and bindViews
 * wires the pager, its adapter, the indicator and the label; the indicator's page listener swaps
 * the label text on the last page. A tap on the label picks the next screen from an intent extra
 * and the static SplashScreenActivity.ifFromUrlSchema flag, forwarding the COMMAND_TYPE and
 * TOKENID extras. onResume closes the tour whenever the session's first-time flag is off and that
 * static flag is false.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.view.CirclePageIndicator;
import com.pelnevio.platform.helper.EwpSession;

public class TourActivity extends AppCompatActivity implements View.OnClickListener{
	

	CirclePageIndicator circlePageIndicator;
	ViewPager pagerTour;
	TextView tvSkip;
	public int pos;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitytour);

		
		bindViews();
		
	}

	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.tvSkip){
			Intent intentDeepLink = getIntent();
			// A true FromSignupDeeplink extra wins over the URL-scheme flag; when the extra is
			// absent getBooleanExtra falls back to false and the other branches decide.
			if (intentDeepLink != null && intentDeepLink.getBooleanExtra("FromSignupDeeplink", false)) {
				startActivity(new Intent(this, SignupCompanyActivity.class));
			} else {
				if(SplashScreenActivity.ifFromUrlSchema)
					StartsetPasswordActivity();
				else
				{
					Intent intent = new Intent(this, SelectSignupOptionActivity.class);
					// Forwards the launch extras unchanged; a missing COMMAND_TYPE is passed on as
					// 0 and a missing TOKENID as null.
					intent.putExtra("COMMAND_TYPE", getIntent().getIntExtra("COMMAND_TYPE", 0));
					intent.putExtra("TOKENID", getIntent().getStringExtra("TOKENID"));
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Opens the invited-user password screen with the same two forwarded extras as the
	 * signup-option branch.
	 */
	private void  StartsetPasswordActivity(){
		Intent intent = new Intent(this, InvitedSetpasswdActivity.class);
		intent.putExtra("COMMAND_TYPE", getIntent().getIntExtra("COMMAND_TYPE", 0));
		intent.putExtra("TOKENID", getIntent().getStringExtra("TOKENID"));
		startActivity(intent);
	}
	
	/**
	 * Back closes the tour without opening any signup or password screen.
	 */
	public void onBackPressed(){
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EwpSession ewpSession = EwpSession.getSharedInstance();
		// Runs on the first show and again on each return to this screen, so a tour left open
		// behind a started activity is closed once the first-time flag has been cleared.
		if(!ewpSession.getisForFirstTime() && !SplashScreenActivity.ifFromUrlSchema){
			finish();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
	//================================= Tour code ================================//

	private void bindViews(){
		pagerTour = (ViewPager)findViewById(R.id.pagerTour);
		pagerTour.setAdapter(new CustomPagerAdapter(this));

		circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

		circlePageIndicator.setViewPager(pagerTour, 0);

		tvSkip = (TextView)findViewById(R.id.tvSkip);
		tvSkip.setTypeface(EdApplication.HELVETICA_NEUE);
		tvSkip.setOnClickListener(this);

		// Registered on the indicator, which was bound to the pager just above, so page changes
		// made by swiping reach this listener.
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Position 3 is the last of the four pages counted by getCount, so only there the
				// label reads Done; moving back to any earlier page restores Skip.
				if(arg0 == 3)
					tvSkip.setText(getString(R.string.PFTourDone));
				else
					tvSkip.setText(getString(R.string.PFCommonSkipMob));

			}
		});
	}

	/**
	 * Serves exactly four fixed pages, each inflated from its own layout; the view returned for a
	 * page is also its key object.
	 */
	private class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View itemView;

			// Maps pager positions 0 to 3 onto the four tour layouts in order.
			switch(position){
			case 0:
				itemView = mLayoutInflater.inflate(R.layout.tour1, container, false);
				break;
			case 1: 
				itemView = mLayoutInflater.inflate(R.layout.tour2, container, false);
				// Only the second page has text views that get the app typeface here; the other
				// layouts are used as inflated.
				TextView tvShare =  (TextView) itemView.findViewById(R.id.tv_share);
				tvShare.setTypeface(EdApplication.HELVETICA_NEUE);
				TextView tvShareDes = (TextView) itemView.findViewById(R.id.tvShareDes);
				tvShareDes.setTypeface(EdApplication.HELVETICA_NEUE);
				break;
			case 2:
				itemView = mLayoutInflater.inflate(R.layout.tour3, container, false);
				break;
			case 3:
				itemView = mLayoutInflater.inflate(R.layout.tour4, container, false);
				break;
			default:
				itemView = null;
				break;
			}
			// Adds the page to the pager and returns that same view, which isViewFromObject later
			// matches by identity.
			container.addView(itemView);
			return itemView;			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LinearLayout linearLayout = (LinearLayout) object;
			// Removes the page view that instantiateItem returned as its key.
			container.removeView(linearLayout);
		}

		@Override
		public int getCount() {
			// Must stay equal to the number of cases handled in instantiateItem.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
