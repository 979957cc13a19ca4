/*
 * Compound view that inflates the navigation_bar layout into itself and shows the sponsor logo
 * from AppUtilManager.getNavigationLogoUri, drawn partly transparent. It also carries an int
 * rating that only its own getter and setter touch.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

public class NavigationBar extends LinearLayout {

	/**
	 * Plain property; nothing in this view reads it.
	 */
	private int rating;

	public NavigationBar(Context context) {
		super(context);
		setupView(context);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	/**
	 * Both constructors end here, so code-created and XML-inflated bars look the same.
	 */
	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigation_bar, this);
		LinearLayout navigationBar = (LinearLayout) findViewById(R.id.sponsor_background);
		ImageView img = (ImageView) findViewById(R.id.sponsorLogo);

		img.setImageURI(AppUtilManager.getNavigationLogoUri(context));
		Log.d("tag", "logo " + img.toString());

		// ImageView.setAlpha(int) takes 0 to 255, so 205 leaves the logo partly see-through.
		img.setAlpha(205);

	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

}
