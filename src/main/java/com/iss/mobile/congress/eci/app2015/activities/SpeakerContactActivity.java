/*
 * Shows the speaker stored as selected in ApplicationSingleton: full name in the title and header,
 * rank, photo and details, with a contact button that opens SpeakerProfileActivity. Top speakers
 * get their details in white on dark grey; every other type gets black on light grey.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.util.ImagesUtils;

public class SpeakerContactActivity extends Activity {

	private People speaker;

	private TextView speakerInfo;
	private TextView speakerRank;
	private TextView speakerName;
	private ImageView speakerPhoto;
	private View contactInfoButton;
	private View speakerNameContainer;
	private View speakerInfoContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get speaker information from Application
		speaker = ApplicationSingleton.getInstance().getSelectedSpeaker();

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));


		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.activity_speaker_contact);

		setTitle(speaker.getFirstName() + " " + speaker.getLastName());

		contactInfoButton = findViewById(R.id.contact_info_btn);
		speakerRank = (TextView) findViewById(R.id.speaker_rank);
		speakerName = (TextView) findViewById(R.id.speaker_name);
		speakerPhoto = (ImageView) findViewById(R.id.speaker_big_photo);
		speakerInfo = (TextView) findViewById(R.id.speaker_info);
		speakerNameContainer = findViewById(R.id.speaker_name_container);
		speakerInfoContainer = findViewById(R.id.speaker_info_container);
		

		
		// The stored type value is mapped to the enum, and only TOP_SPEAKER gets the dark style.
		switch (People.PeopleType.type(speaker.getType())) {
		case TOP_SPEAKER:
			speakerInfoContainer.setBackgroundColor(Color
					.parseColor("#626261"));
			speakerInfo.setTextColor(Color.WHITE);
			break;
		default:
			speakerInfoContainer.setBackgroundColor(Color
					.parseColor("#F2F2F2"));
			speakerInfo.setTextColor(Color.BLACK);
			break;
		}

		speakerRank.setText(speaker.getRank());
		speakerName.setText(speaker.getFirstName() + " " + speaker.getLastName());
		// The photo is loaded from a file named by the speaker's photo id.
		ImagesUtils.imageViewFromFile(speakerPhoto, speaker.getPhotoId());
		speakerInfo.setText(speaker.getDetails());

		contactInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No extras are passed; the selected speaker stays in the singleton.
				startActivity(new Intent(SpeakerContactActivity.this,
						SpeakerProfileActivity.class));

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
}
