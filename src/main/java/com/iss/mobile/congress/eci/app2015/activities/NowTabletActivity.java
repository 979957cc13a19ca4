/*
 * Shows the parent's by-day session list without a window title, navigation bar or title view, and
 * makes the prev/next buttons reopen this class.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.R;

public class NowTabletActivity extends NowTab {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        NavigationBar navBar = (NavigationBar) findViewById(R.id.navBar);
        navBar.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.nowTitle);
        title.setVisibility(View.GONE);
    }

    @Override
    public Class getCurrentActivity() {
        return NowTabletActivity.class;
    }
}
