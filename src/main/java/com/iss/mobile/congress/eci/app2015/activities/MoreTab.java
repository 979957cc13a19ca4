/*
 * Drives the "More" menu screen by wiring five image buttons to other screens. The exhibitors,
 * session type description, feedback and location plan buttons each start their own activity. The
 * sponsors button calls startPDFViewExtern, which opens ProgramPDFActivity with "sponsorPDF" under
 * the "pdf.filetype.intent" extra. startPDFViewLocal, the PDFViewDelegate callback, opens
 * SponsorsActivity instead; nothing in this class calls it.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.util.PDFViewDelegate;

@SuppressWarnings("deprecation")
public class MoreTab extends Activity implements PDFViewDelegate{

	private static final String TAG = "MoreTab";
	
	/**
	 * Set to this at construction; the click listeners use it as the context for starting
	 * activities.
	 */
	Context context = this;
	
	
	ImageView exhibitors;
	ImageView sessionTypeDescription;
	ImageView sponsors;
	ImageView feedBack;
	ImageView locationPlan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG,"onCreate");
		
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.more_tab);
		
		setVisible(true);
		
		exhibitors = (ImageView) findViewById(R.id.exhibitorsBtn);
		exhibitors.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				context.startActivity(new Intent(context,
						ExhibitorsByNameActivity.class));
				
			}
		});
		
		sponsors = (ImageView) findViewById(R.id.sponsorsBtn);
		sponsors.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startPDFViewExtern();
			}
		});
		
		
		sessionTypeDescription = (ImageView) findViewById(R.id.sessionTypeDescBtn);
		sessionTypeDescription.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						SessionTypeDescriptionActivity.class));
			}
		});
		
		feedBack = (ImageView) findViewById(R.id.feedBackBtn);
		feedBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						FeedBackActivity.class));
			}
		});
		
		locationPlan = (ImageView) findViewById(R.id.locationPlanBtn);
		locationPlan.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						LocationPlanActivity.class));
			}
		});
		
		
	}
	
	

	@Override
	public void startPDFViewLocal() {

		context.startActivity(new Intent(context,
				SponsorsActivity.class));
		
	}
	
	public void startPDFViewExtern(){
		Intent pdfActivity = new Intent(context, 
				ProgramPDFActivity.class);
		// Uses the same extra key that MyConferenceActivity fills with "program" or "information".
		pdfActivity.putExtra("pdf.filetype.intent", "sponsorPDF");
		context.startActivity(pdfActivity);
	}


}
