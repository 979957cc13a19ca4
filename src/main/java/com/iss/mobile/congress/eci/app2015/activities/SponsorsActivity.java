/*
 * Shows the sponsor PDF by handing the file named sponsorPDF to the base PDF screen.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

public class SponsorsActivity extends ProgrammeAsPDFActivity
{

	@Override
	public void loadPDFFile()
	{
		setProgram(AppUtilManager.getFileByName("sponsorPDF", this));
	}

}
