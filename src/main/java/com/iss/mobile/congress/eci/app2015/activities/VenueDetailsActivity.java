/*
 * Shows a PDF whose file id comes in the starting intent, with the feedback button visible.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

public class VenueDetailsActivity extends ProgrammeAsPDFActivity{

	long fileId;
	
	@Override
	public void loadPDFFile() {
		
		// -1 is the fallback when the intent carries no id.
		fileId = getIntent().getLongExtra("pdf.file.id.intent", -1l);
		
		setProgram(AppUtilManager.getFileById(fileId, this));
	}
	
	@Override
	public boolean isFeedbackButtonVisible() {
		return true;
	}
}
