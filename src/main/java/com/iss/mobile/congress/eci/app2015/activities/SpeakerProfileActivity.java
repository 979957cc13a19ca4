/*
 * Shows the profile of the speaker stored as selected in ApplicationSingleton, filling the shared
 * ProfileActivity layout and choosing colors by speaker type. onCreate reads that speaker before
 * binding any view, so the selection must already be set, as SpeakersActivity does on a row click.
 * The base class gets the participant and text color back through getParticipant and
 * getDescriptionColor when initParticipantDescription runs.
 */
package com.iss.mobile.congress.eci.app2015.activities;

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

public class SpeakerProfileActivity extends ProfileActivity {
	private static final String TAG = SpeakerProfileActivity.class
			.getSimpleName();

	private People speaker;
	private View saveBCButton;
	private View emailBCButton;
	private TextView speakerRank, speakerName;
	private ImageView speakerPhoto;
	private View speakerInfoContainer;
	/**
	 * Text color handed to the base class for the description fields; onCreate sets it in the
	 * switch before it calls initParticipantDescription.
	 */
	private int descriptionColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.speaker = ApplicationSingleton.getInstance().getSelectedSpeaker();
		setContentView(R.layout.activity_speaker_profile);

		setTitle(speaker.getFirstName() + " " + speaker.getLastName());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#626261")));

		emailBCButton = findViewById(R.id.email_bc_btn);
		saveBCButton = findViewById(R.id.save_bc_btn);
		speakerRank = (TextView) findViewById(R.id.speaker_rank);
		speakerName = (TextView) findViewById(R.id.speaker_name);
		speakerPhoto = (ImageView) findViewById(R.id.speaker_big_photo);
		speakerInfoContainer = findViewById(R.id.speaker_info_container);

		// TOP_SPEAKER gets the dark container with white text, and every other type gets the light
		// container with black text, matching the row styling in SpeakersActivity.
		People.PeopleType type = People.PeopleType.type(speaker.getType());

		switch (type) {
		case TOP_SPEAKER:
			speakerInfoContainer.setBackgroundColor(Color
					.parseColor("#626261"));
			descriptionColor = Color.WHITE;
			break;
		default:
			speakerInfoContainer.setBackgroundColor(Color
					.parseColor("#F2F2F2"));
			descriptionColor = Color.BLACK;
			break;
		}

		speakerRank.setText(speaker.getRank());
		speakerName.setText(speaker.getFirstName() + " "
				+ speaker.getLastName());

		ImagesUtils.imageViewFromFile(speakerPhoto, speaker.getPhotoId());
		initParticipantDescription();

		saveBCButton.setOnClickListener(saveBCOnClickListener);
		emailBCButton.setOnClickListener(emailBCOnClickListener);
	}

	/**
	 * Every menu item, including the home-as-up arrow enabled in onCreate, acts as Back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	protected void initParticipantDescription() {
		super.initParticipantDescription();

		// Adds the last-name field on top of the fields the base class fills.
		activateTextViewIfNeeded(R.id.profile_lastName_field,
				speaker.getLastName());
	}

	@Override
	protected People getParticipant() {
		return speaker;
	}

	@Override
	protected int getDescriptionColor() {
		return descriptionColor;
	}
}
