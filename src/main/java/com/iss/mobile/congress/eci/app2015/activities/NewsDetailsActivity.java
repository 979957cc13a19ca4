/*
 * Shows the news item chosen elsewhere and held by ApplicationSingleton. Its display title goes in
 * the action bar and in a red rounded title view, and the text of the item's local file fills a
 * scrollable TextView.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

public class NewsDetailsActivity extends Activity {
	private final String TAG = "NewsDetailsActivity";

	TextView newsTitle;
	TextView newsText;

	protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);
		File selectedNews = ApplicationSingleton.getInstance().getSelectedNews();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));
		setContentView(R.layout.activity_news_details);

		// The same display title is used both here and in the title view below, so a null title
		// leaves both empty.
		setTitle(selectedNews.getDisplayTitle());

		newsTitle = (TextView) findViewById(R.id.news_title);

		ShapeDrawable shape = new ShapeDrawable();
		// Eight values give an x and y radius for each of the four corners, so every corner is
		// rounded by 5 pixels.
		float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		shape.setShape(new RoundRectShape(outerR, null, null));
		shape.getPaint().setColor(Color.parseColor("#D1050C"));
		// Only tablets get the extra 10-pixel inner padding; on phones the text sits directly
		// against the red background.
		if (AppUtilManager.isTablet(this)) {
			shape.setPadding(10, 10, 10, 10);
		}
		newsTitle.setBackgroundDrawable(shape);
		newsTitle.setText(selectedNews.getDisplayTitle());
		newsText = (TextView) findViewById(R.id.news_text);
		newsText.setMovementMethod(ScrollingMovementMethod.getInstance());

		// If the file can't be read, the failure is only logged and the body stays empty, so the
		// screen still opens with just its title.
		try {
			newsText.setText(AppUtilManager.getStringFromFile(AppUtilManager.getFilePath(selectedNews)));
		} catch (Exception e) {
			Log.e(TAG, "File read exception", e);
		}
	}

	/**
	 * Every menu item is treated as the up/home button and just goes back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		onBackPressed();
		return true;
	}
}
