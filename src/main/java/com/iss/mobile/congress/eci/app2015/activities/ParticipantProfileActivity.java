/*
 * Shows one participant's profile. onCreate sets the layout and binds the three buttons and the
 * name and photo views once. Each onResume reads the participant currently selected in the
 * ApplicationSingleton and fills the title, photo, names and description from it. When the
 * participant's type is not the ME weight, the bottom panel is shown and the edit button hidden.
 * getParticipant and getDescriptionColor supply the values ProfileActivity asks for.
 */
package com.iss.mobile.congress.eci.app2015.activities;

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

public class ParticipantProfileActivity extends ProfileActivity {
	private static final String TAG = "ParticipantProfileActivity";

	private ImageView participantPhoto;
	private TextView participantFName;
	private TextView participantLName;
	private View bottomPannel;
	private View emailBCButton;
	private View editProfileButton;
	private View saveBCButton;
	private People participant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));
		setContentView(R.layout.activity_participant_profile);

		bottomPannel = findViewById(R.id.participant_bottom_panel);
		emailBCButton = findViewById(R.id.email_bc_btn);
		emailBCButton.setOnClickListener(emailBCOnClickListener);
		saveBCButton = findViewById(R.id.save_bc_btn);
		saveBCButton.setOnClickListener(saveBCOnClickListener);
		editProfileButton = findViewById(R.id.edit_profile_btn);
		editProfileButton.setOnClickListener(editProfileClickListener);

		participantFName = (TextView) findViewById(R.id.participant_first_name);
		participantLName = (TextView) findViewById(R.id.participant_last_name);
		participantPhoto = (ImageView) findViewById(R.id.participant_big_photo);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	/**
	 * Opens CreateEditProfileActivity; the edit button is hidden for other people's profiles, so
	 * it is only reachable for the ME type.
	 */
	private View.OnClickListener editProfileClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(getApplicationContext(), CreateEditProfileActivity.class));
		}

	};

	/**
	 * Reloaded on every resume, so a different participant selected while this screen was hidden
	 * is shown when it returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		participant = ApplicationSingleton.getInstance()
				.getSelectedParticipant();
		setTitle(participant.getFirstName() + " " + participant.getLastName());
		ImagesUtils.imageViewFromFile(participantPhoto,
				participant.getPhotoId());
		initParticipantDescription();
		participantFName.setText(participant.getFirstName());
		participantLName.setText(participant.getLastName());
		// When the type equals the ME weight, both views keep the visibility set by the layout.
		if (participant.getType() != People.PeopleType.ME.getWeight()) {
			bottomPannel.setVisibility(View.VISIBLE);
			editProfileButton.setVisibility(View.GONE);
		}

	}


	@Override
	protected void initParticipantDescription() {
		// participant must already be set, which onResume does before calling this.
		super.initParticipantDescription();
		TextView tv = (TextView) findViewById(R.id.profile_description);
		tv.setVisibility(View.VISIBLE);
		tv.setText(participant.getDetails());
		tv.setTextColor(getDescriptionColor());
		tv = (TextView) findViewById(R.id.profile_about_label);
		tv.setTextColor(getDescriptionColor());
	}

	@Override
	protected People getParticipant() {
		return participant;
	}

	@Override
	protected int getDescriptionColor() {
		// Used for both the description text and its label.
		return Color.DKGRAY;
	}
}
