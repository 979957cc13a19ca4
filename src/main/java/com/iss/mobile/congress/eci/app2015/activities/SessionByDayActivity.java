package com.iss.mobile.congress.eci.app2015.activities;

/**
 * The programme by day: NowTab's list, started by ProgramTab with "whatsOn" false. Its prev/next
 * buttons step to another instance of this class, carrying the day in "currentDate".
 */
public class SessionByDayActivity extends NowTab {

	@Override
	public Class getCurrentActivity() {
		return SessionByDayActivity.class;
	}
}
