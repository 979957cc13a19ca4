/*
 * Shows the exhibitor currently selected in ApplicationSingleton. Its title appears as the screen
 * title and on a red rounded badge, the address goes in the stand field, then the email and URL,
 * and the description scrolls. Any action bar item goes back.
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
import com.iss.mobile.congress.eci.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

public class ExhibitorDetailsActivity extends Activity {

	 TextView exhibitorName;
	 TextView exhibitorDescription;
	 TextView exhibitorStand;
	 TextView exhibitorUrl;
	 TextView exhibitorEmail;
	 private final String TAG = "ExhibitorDetailsActivity";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
 	   	Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#626261")));
        // An exhibitor must already be selected in the singleton before this activity starts; it
        // is read before the layout is set.
        Exhibitor selectedExhibitor = ApplicationSingleton.getInstance().getSelectedExhibitor();
        setContentView(R.layout.activity_exhibitor_details);
        setTitle(selectedExhibitor.getTitle());
        
        exhibitorName = (TextView) findViewById(R.id.exhibitor_name);
    	ShapeDrawable sd = new ShapeDrawable();
    	// Eight values give x and y radii for the four corners, here all 5 px.
    	float[] radii = {5,5,5,5,5,5,5,5};
    	sd.setShape(new RoundRectShape(radii, null, null));
    	sd.getPaint().setColor(Color.parseColor("#D1050C"));
    	// Extra inner padding is added only on tablets.
    	if(AppUtilManager.isTablet(this)) {
    		sd.setPadding(10, 10, 10, 10);
    	}
    	exhibitorName.setBackgroundDrawable(sd);
        exhibitorName.setText(selectedExhibitor.getTitle());
       
        exhibitorStand = (TextView) findViewById(R.id.exhibitor_stand);
        exhibitorStand.setText(selectedExhibitor.getAddress());
        
        exhibitorEmail = (TextView) findViewById(R.id.exhibitor_email);
        exhibitorEmail.setText(selectedExhibitor.getEmail());
        
        exhibitorUrl = (TextView) findViewById(R.id.exhibitor_url);
        exhibitorUrl.setText(selectedExhibitor.getUrl());
        
        exhibitorDescription = (TextView) findViewById(R.id.exhibitor_desc);
        // Lets a long description scroll inside the TextView.
        exhibitorDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        exhibitorDescription.setText(selectedExhibitor.getDescription());
        
	}
	/**
	 * Any menu item, including the Up arrow, acts as Back.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	onBackPressed();
        return true;
	}
}
