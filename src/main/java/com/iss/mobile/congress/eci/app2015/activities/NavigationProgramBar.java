/*
 * Compound view that inflates the navigation_program_bar layout into itself and shows
 * banner_sponsor_main.png from the directory returned by RequestHelper.getPathName().
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.RequestHelper;

import java.io.File;

public class NavigationProgramBar extends LinearLayout {

	public NavigationProgramBar(Context context) {
		super(context);
		setupView(context);
	}

	public NavigationProgramBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigation_program_bar, this);			
		ImageView img = (ImageView) findViewById(R.id.sponsorLogo);
		RequestHelper reqHelper = new RequestHelper(context);
		// The logo is read from a file in that directory, and the Uri is built from the file's
		// plain path string rather than a file: scheme.
		File file = reqHelper.getPathName();
		File mainLogoFile = new File(file, "banner_sponsor_main.png");
		Uri uri = Uri.parse(mainLogoFile.toString());				
		img.setImageURI(uri);		

		
	}
}
