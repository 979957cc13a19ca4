/*
 * Home screen with four image buttons, each starting one screen: the programme, what is on now,
 * news and venue information. It keeps no state of its own, and its lifecycle overrides only log
 * and defer to the base class.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iss.mobile.congress.eci.app2015.R;

public class StartScreenActivity extends Activity
{
	private static final String TAG = "StartScreenActivity";
	/**
	 * The four home-screen buttons, bound in onCreate.
	 */
	ImageView program, whatsOn, news, venueInformation;
	View startScreenContainer;
	
	/**
	 * Holds the activity itself, so the anonymous click listeners can start activities without
	 * naming the outer class.
	 */
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start_screen);

		program = (ImageView) findViewById(R.id.programBtn);
		program.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, ProgramTab.class));
			}
			
		});
		
		whatsOn = (ImageView) findViewById(R.id.whatOnBtn);
		whatsOn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, NowTab.class);
				context.startActivity(intent);
			}
		});
		
		news = (ImageView) findViewById(R.id.newsBtn);
		news.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, NewsActivity.class));
			}
		});
		
		venueInformation = (ImageView) findViewById(R.id.venueInformationBtn);
		venueInformation.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, VenueInformationActivity.class));
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d(TAG, "onResume");
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.d(TAG, "onRestart");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		
		// Calls this class's onResume, which runs the base onResume and logs.
		onResume();
	}
	
}
