package com.iss.mobile.congress.eci.app2015.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * A progress dialog whose bar counts percent (max 100) and whose two labels under a horizontal
 * bar, the percentage and the "n/max" number, can each be hidden.
 */
public class CustomProgressDialog extends ProgressDialog {

	/**
	 * percentVisibility and numberVisibility take View.VISIBLE (0) or View.GONE (8); anything but
	 * VISIBLE hides that label. (context, View.VISIBLE, View.GONE) shows the percentage only.
	 */
	public CustomProgressDialog(Context context, int percentVisibility, int numberVisibility) {
		super(context);
		setMax(100);
		if (percentVisibility != View.VISIBLE) {
			setProgressPercentFormat(null);
		}
		if (numberVisibility != View.VISIBLE) {
			setProgressNumberFormat(null);
		}
	}
}
