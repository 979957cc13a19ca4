/*
 * Bottom tab bar view inflated from a layout. Each of its five tabs starts a screen and records
 * its index in the static selectedTab.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iss.mobile.congress.eci.app2015.R;

public class TabBar extends LinearLayout
{
	/**
	 * Shared by every TabBar instance and kept across activities: 0 start screen, 1 people, 2 my
	 * plan, 3 search, 4 more.
	 */
	public static int selectedTab = 0;

	public TabBar(Context context)
	{
		super(context);
		setupView(context);
	}

	public TabBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView(context);
	}

	/**
	 * Both constructors call this, so a bar built in code and one built from XML get the same
	 * children and listeners. Inflating with this as root attaches the tab_bar children directly
	 * to the bar.
	 */
	private void setupView(final Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tab_bar, this);
		
		FrameLayout program = (FrameLayout) findViewById(R.id.programTabBut);
		FrameLayout people = (FrameLayout) findViewById(R.id.peopleTabBut);
		FrameLayout myPlan = (FrameLayout) findViewById(R.id.myPlanTabBut);
		FrameLayout search = (FrameLayout) findViewById(R.id.searchTabBut);
		FrameLayout more = (FrameLayout) findViewById(R.id.moreTabBut);

		program.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, StartScreenActivity.class));
				// Set after startActivity returns; startActivity only queues the new screen, so
				// the index is already updated when that screen is created.
				selectedTab = 0;
			}

		});
		
		people.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, PeopleMainActivity.class));
				selectedTab = 1;
			}

		});
		myPlan.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, MyConferenceActivity.class));
				selectedTab = 2;
			}

		});
		search.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, SearchTab.class));
				selectedTab = 3;
			}

		});
		more.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, MoreTab.class));
				selectedTab = 4;
			}

		});
	}
}
