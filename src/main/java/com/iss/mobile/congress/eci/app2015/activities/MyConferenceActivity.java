/*
 * Drives the conference menu screen by wiring five image buttons. The general information and
 * programme buttons set pdfType to "information" or "program" and then call startPDFViewExtern.
 * That method passes pdfType to ProgramPDFActivity under the "pdf.filetype.intent" extra. The
 * agenda, notes and venue buttons start MyPlanTab, NotesSelectionActivity and
 * VenueInformationActivity. startPDFViewLocal, the PDFViewDelegate callback, opens
 * ProgrammeAsPDFActivity instead.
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

/**
 * Implement {@link PDFViewDelegate} to start PDF views
 * 
 *         
 * @see ProgramPDFActivity
 * 
 */
public class MyConferenceActivity extends Activity implements PDFViewDelegate {

	private static final String TAG = "MyConferenceActivity";

	
	Context context = this;
	
	/**
	 * Shared between the PDF buttons and startPDFViewExtern; each button writes it just before
	 * launching, so the extra always reflects the last button pressed.
	 */
	String pdfType = "program";

	ImageView generalInformation;
	ImageView myAgenda;
	ImageView myNotes;
	ImageView venueInformation;
	ImageView programmeAsPDF;
	
	public MyConferenceActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_conference);
		
		setVisible(true);
		generalInformation = (ImageView) findViewById(R.id.generalInfoBtn);
		generalInformation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Set before the call because startPDFViewExtern reads the field instead of taking
				// an argument.
				pdfType = "information";
				startPDFViewExtern();
			}
		});
		
		myAgenda = (ImageView) findViewById(R.id.myAgendaBtn);
		myAgenda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				context.startActivity(new Intent(context,MyPlanTab.class));

			}
		});
		
		myNotes = (ImageView) findViewById(R.id.myNotesBtn);
		myNotes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				context.startActivity(new Intent(context,NotesSelectionActivity.class));
			}
		});
		
		venueInformation = (ImageView) findViewById(R.id.myVenueInformationBtn);
		venueInformation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				context.startActivity(new Intent(context,VenueInformationActivity.class));
			}
		});
		
		
		programmeAsPDF = (ImageView) findViewById(R.id.progAsPdfBtn);
		programmeAsPDF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				pdfType = "program";
				startPDFViewExtern();
			}
		});
	}

	/**
	 * These lifecycle overrides only log and then defer to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

	@Override
	public void startPDFViewLocal() {
		
		context.startActivity(new Intent(context,
				ProgrammeAsPDFActivity.class));
		
	}
	
	public void startPDFViewExtern(){
		Intent pdfActivity = new Intent(context, 
				ProgramPDFActivity.class);
		// Falls back to "program", the field's initial value, if pdfType is null.
		if (pdfType == null) {
			pdfType = "program";
		}
		pdfActivity.putExtra("pdf.filetype.intent", pdfType);
		context.startActivity(pdfActivity);
	}


}
