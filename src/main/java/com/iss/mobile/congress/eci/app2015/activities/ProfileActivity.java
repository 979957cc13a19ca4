/*
 * Base for profile screens that show one participant's contact details and let the user save them
 * to contacts or send them by email. Subclasses supply the participant through getParticipant and
 * the label color through getDescriptionColor; they are expected to call
 * initParticipantDescription after setting a layout with the profile field IDs, and to attach the
 * two listener fields to their buttons. The contacts API obtained in onCreate backs the save
 * listener.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.api.APIFactory;
import com.iss.mobile.congress.eci.app2015.api.contacts.ContactsAPI;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;

public abstract class ProfileActivity extends Activity {

	protected static final String TAG = "ProfileActivity";

	/**
	 * Set in onCreate, so subclasses must call super.onCreate before the save listener can run.
	 */
	private ContactsAPI contactsAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactsAPI = APIFactory.getContactsAPI();
	}

	protected abstract int getDescriptionColor();

	protected abstract People getParticipant();

	/**
	 * For example ("Phone: ", "123", "\n") appends "Phone: 123\n", while a null or all-blank value
	 * appends nothing, not even the separator.
	 */
	protected void addDescriptionIfNeeded(StringBuilder sb, String descName,
			String descValue, String separator) {
		if (!isEmpty(descValue)) {
			sb.append(descName).append(descValue).append(separator);
		}
	}

	/**
	 * True for null and for strings made only of whitespace, since trim then leaves length 0.
	 */
	protected boolean isEmpty(String s) {
		return (s == null || s.trim().length() <= 0) ? true : false;
	}

	protected View.OnClickListener saveBCOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			People participant = getParticipant();
			Log.d(TAG, "Participant: " + participant);
			// The duplicate check uses only the display name "First Last"; a null name part
			// becomes the text "null" in that string.
			if (!doesContactExist(participant.getFirstName() + " "
					+ participant.getLastName())) {
				addParticipantToContacts(participant);
			} else {
				Toast.makeText(getApplicationContext(),
						"Contact already exists!", Toast.LENGTH_LONG).show();
			}
		}
	};

	private boolean doesContactExist(String name) {
		return contactsAPI.doesContactExist(name);
	}

	private void addParticipantToContacts(People participant) {
		contactsAPI.addParticipantToContacts(participant);
	}

	protected View.OnClickListener emailBCOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String subject = prepareSubject();
			String body = prepareBody();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Subject and body are percent-encoded separately so newlines and ampersands in the
			// body cannot break the mailto query.
			Uri data = Uri.parse("mailto:?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
			intent.setData(data);
			startActivity(intent);
		}
	};

	private String prepareBody() {
		People participant = getParticipant();
		StringBuilder body = new StringBuilder();
		// Facebook is shown on screen by initParticipantDescription but is not part of this body.
		addDescriptionIfNeeded(body, "Institution: ", participant.getCompany(), "\n");
		addDescriptionIfNeeded(body, "Email: ", participant.getEmail(), "\n");
		addDescriptionIfNeeded(body, "Phone: ", participant.getPhone(), "\n");
		addDescriptionIfNeeded(body, "Website: ", participant.getWebsite(), "\n");
		addDescriptionIfNeeded(body, "Twitter: ", participant.getTwitter(), "\n");
		addDescriptionIfNeeded(body, "LinkedIn: ", participant.getLinkedIn(), "\n");
		addDescriptionIfNeeded(body, "Blog: ", participant.getBlog(), "\n");
		return body.toString();
	}

	private String prepareSubject() {
		People participant = getParticipant();
		StringBuilder subject = new StringBuilder();
		subject.append(participant.getFirstName() + " " + participant.getLastName());
		return subject.toString();
	}

	protected void initParticipantDescription() {
		People participant = getParticipant();
		activateTextViewIfNeeded(R.id.profile_company_field,
				participant.getCompany());
		activateTextViewIfNeeded(R.id.profile_email_field,
				participant.getEmail());
		activateTextViewIfNeeded(R.id.profile_phone_field,
				participant.getPhone());
		activateTextViewIfNeeded(R.id.profile_website_field,
				participant.getWebsite());
		activateTextViewIfNeeded(R.id.profile_twitter_field,
				participant.getTwitter());
		activateTextViewIfNeeded(R.id.profile_fb_field,
				participant.getFacebook());
		activateTextViewIfNeeded(R.id.profile_linkedin_field,
				participant.getLinkedIn());
		activateTextViewIfNeeded(R.id.profile_blog_field,
				participant.getBlog());
	}

	/**
	 * Recolors every TextView sibling of the field, its label included, on each call; the field is
	 * made visible and filled only when the value is non-empty, otherwise its visibility stays as
	 * the layout set it.
	 */
	protected void activateTextViewIfNeeded(int tvID, String attributeValue) {
		TextView textView = (TextView) findViewById(tvID);

		ViewGroup parent = (ViewGroup) textView.getParent();
		for (int itemPos = 0; itemPos < parent.getChildCount(); itemPos++) {
			View view = parent.getChildAt(itemPos);
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				tv.setTextColor(getDescriptionColor());
			}
		}

		if (!isEmpty(attributeValue)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(attributeValue);
		}
	}
}
