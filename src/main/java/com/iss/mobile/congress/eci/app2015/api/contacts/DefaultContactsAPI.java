/*
 * Reads and writes the device contacts through the ContentResolver of the Context passed in.
 * doesContactExist counts the contacts whose display name equals the given text.
 * addParticipantToContacts builds one batch: it inserts a raw contact, then inserts data rows that
 * each point back at that first insert, and applies the whole batch in one call. Both methods use
 * only the stored context and keep no other state.
 */
package com.iss.mobile.congress.eci.app2015.api.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.parser.entities.People;

import java.util.ArrayList;

/**
 * ContactsAPI on top of the device contacts (ContactsContract). Participants are written directly
 * into the provider as a local raw contact (no account), without opening any screen.
 */
public class DefaultContactsAPI implements ContactsAPI {

	private static final String TAG = DefaultContactsAPI.class.getSimpleName();

	private Context context;

	public DefaultContactsAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean doesContactExist(String displayName) {
		// An equality match on DISPLAY_NAME, with the name bound as an argument rather than
		// spliced into the SQL; only _id is fetched because the row count is all that is used.
		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID }, Contacts.DISPLAY_NAME + " = ?",
				new String[] { displayName }, null);
		// A null cursor is reported as no match rather than failing.
		if (cursor == null) {
			return false;
		}

		// The finally closes the cursor on every return path, including the logging one.
		try {
			boolean result = cursor.getCount() > 0;
			Log.d(TAG, "Contact " + displayName + " exists: " + result);
			return result;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Inserts one raw contact with the participant's name ("First Last" as display name, the form
	 * doesContactExist looks for) and, where given, work email, work phone, company and website.
	 * Failures are logged.
	 */
	@Override
	public void addParticipantToContacts(People participant) {
		// Operation order matters: the raw contact insert must stay at index 0, because every data
		// row built by dataInsert back-references index 0 for its RAW_CONTACT_ID.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.build());

		// The name row is always added, unlike the optional rows below, so every inserted contact
		// has at least a raw contact and one name row.
		ops.add(dataInsert(StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME,
						participant.getFirstName() + " " + participant.getLastName())
				.withValue(StructuredName.GIVEN_NAME, participant.getFirstName())
				.withValue(StructuredName.FAMILY_NAME, participant.getLastName())
				.build());

		// Optional rows are skipped when the value is null or only whitespace, so a participant
		// with only a name yields a batch of two operations.
		if (!isEmpty(participant.getEmail())) {
			ops.add(dataInsert(Email.CONTENT_ITEM_TYPE)
					.withValue(Email.ADDRESS, participant.getEmail())
					.withValue(Email.TYPE, Email.TYPE_WORK)
					.build());
		}

		if (!isEmpty(participant.getPhone())) {
			ops.add(dataInsert(Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, participant.getPhone())
					.withValue(Phone.TYPE, Phone.TYPE_WORK)
					.build());
		}

		if (!isEmpty(participant.getCompany())) {
			ops.add(dataInsert(Organization.CONTENT_ITEM_TYPE)
					.withValue(Organization.COMPANY, participant.getCompany())
					.withValue(Organization.TYPE, Organization.TYPE_WORK)
					.build());
		}

		if (!isEmpty(participant.getWebsite())) {
			ops.add(dataInsert(Website.CONTENT_ITEM_TYPE)
					.withValue(Website.URL, participant.getWebsite())
					.withValue(Website.TYPE, Website.TYPE_WORK)
					.build());
		}

		// applyBatch runs all operations in one call, which lets the back-references resolve;
		// nothing is returned to the caller, so it cannot tell success from failure.
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			Log.d(TAG, "Contact added: " + participant.getFirstName() + " "
					+ participant.getLastName());
		} catch (RemoteException e) {
			Log.e(TAG, "Error adding contact", e);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "Error adding contact", e);
		}
	}

	/**
	 * A data row of the given kind for the raw contact inserted first in the batch.
	 */
	private static ContentProviderOperation.Builder dataInsert(String mimeType) {
		// withValueBackReference fills RAW_CONTACT_ID with the id produced by the batch operation
		// at index 0, the raw contact insert.
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}

	private static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty, e.g. "  " returns true.
		return s == null || s.trim().length() == 0;
	}
}
