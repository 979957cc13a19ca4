/*
 * Inflates a row of star buttons into itself and keeps the chosen rating. A click reads the star's
 * tag as a number, and setRate turns every star whose tag is at most that number yellow and the
 * rest grey.
 */
package com.iss.mobile.congress.eci.app2015.util.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.iss.mobile.congress.eci.app2015.R;

public class CongressRatingBar extends LinearLayout {
	private int rate;

	public CongressRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpView(context);
	}

	public CongressRatingBar(Context context) {
		super(context);
		setUpView(context);
	}

	public void setUpView(Context context){
		LayoutInflater mLayoutInflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.feedback_rating_bar, this);
		// The inflated layout's first child is the LinearLayout holding the stars, each carrying a
		// numeric tag.
		for (int i = 0; i < ((LinearLayout) this.getChildAt(0)).getChildCount(); i++) {
			View child = ((LinearLayout) this.getChildAt(0)).getChildAt(i);
			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onClickRate(v);
				}
			});
		}
	}

	public void onClickRate(View view) {
		Integer tag = Integer.parseInt(view.getTag().toString());
		// Tags outside 1 to 5 are ignored; a tag that is not a number makes parseInt throw.
		if (tag > 0 && tag <= 5) {
			setRate(tag);
		}
	}

	public int getRate() {
		return rate;
	}

	/**
	 * No range check here: rate 3 colours tags 1 to 3 yellow and 4 to 5 grey, and rate 0 greys
	 * every star tagged 1 or higher.
	 */
	public void setRate(int rate) {
		for (int i = 0; i < ((LinearLayout) this.getChildAt(0)).getChildCount(); i++) {
			View child = ((LinearLayout) this.getChildAt(0)).getChildAt(i);
			Integer tag = Integer.parseInt(child.getTag().toString());
			if (tag <= rate) {
				((ImageButton) child).setImageResource(R.drawable.star_yellow);
			} else {
				((ImageButton) child).setImageResource(R.drawable.star_grey);
			}
		}
		this.rate = rate;
	}

}
