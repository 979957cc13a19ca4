/*
 * Program menu screen with two image buttons that open the session list either by day or by type.
 * The by-day button passes the current time as currentDate and whatsOn as false to
 * SessionByDayActivity; the by-type button starts SessionByTypeActivity with no extras.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.R;

import java.util.Calendar;

public class ProgramTab extends Activity {

	private static final String TAG = "ProgramTab";
	Context context = CongressApplication.getAppContext();
	
	LinearLayout sponsor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		setContentView(R.layout.program_tab);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
        // Needs an action bar; the Up arrow enabled here is handled in onOptionsItemSelected.
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));
		
		
		ImageView byDayBtn = (ImageView)findViewById(R.id.sessionByDayBtn);
		byDayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProgramTab.this, SessionByDayActivity.class);
				Calendar now = Calendar.getInstance();
				// Calendar is Serializable, so the time of the click travels as a serializable
				// extra.
				intent.putExtra("currentDate", now);
				intent.putExtra("whatsOn", false);
				startActivity(intent);
			}
		});
		
		ImageView byTypeBtn = (ImageView)findViewById(R.id.sessionByTypeBtn);
		byTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProgramTab.this, SessionByTypeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Respond to the action bar's Up/Home button
	    onBackPressed();
	    return true;
	}
}
