/*
 * Lists three PDF kinds: presentation details, notes list, note details.
 */
package com.iss.mobile.congress.eci.app2015;

public enum PdfType {
	PRESENTATION_DETAILS,
	NOTES_LIST,
	NOTES_DETAILS
}
