/*
 * Menu screen without a title bar, offering two buttons: one starts SpeakersActivity and the other
 * starts ParticipantsActivity; it holds no state of its own.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.iss.mobile.congress.eci.app2015.R;

public class PeopleMainActivity extends Activity {
	
	private View participantsButton;
	private View speakersButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_people_main);
		
		speakersButton = findViewById(R.id.speakes_btn);
		// Both buttons are looked up as plain Views, so any view in the layout with these ids
		// works as a button.
		participantsButton = findViewById(R.id.participants_btn);
		
		speakersButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PeopleMainActivity.this.getApplicationContext(), SpeakersActivity.class);
				startActivity(intent);
				
			}
		});
		
		participantsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PeopleMainActivity.this.getApplicationContext(), ParticipantsActivity.class);
				startActivity(intent);
				
			}
		});
	}
}
