/*
 * Keeps the plan in the congress database, marking each presentation with an in-memory flag and a
 * plan row keyed by presentation number. Each database method opens its own adapter on the
 * application context and closes it in finally, so no connection is kept between calls.
 */
package com.iss.mobile.congress.eci.app2015.myplan;

import android.util.Log;

import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages plan using SQLite database.
 * 
 */
public class DefaultPlanManager implements MyPlanManager {

	@Override
	public boolean addPresentationToPlan(Presentation presentation) {

		CongressDatabaseAdapter ca = new CongressDatabaseAdapter(CongressApplication.getAppContext());
		ca.open();

		try {
			DatabaseHelper helper = new DatabaseHelper(ca);
			presentation.setMyPlan(true);

			// A createPlan result of -1 is treated as failure, and the presentation row is then
			// left untouched.
			long planID = helper.createPlan(presentation.getNumber());
			boolean result = planID != -1;
			if (result) {
				result = helper.updatePresentation(presentation);

			}
			return result;

		} finally {
			ca.close();
		}

	}

	@Override
	public boolean isPresentationInPlan(Presentation presentation) {
		// Reads only the flag on the object; the database is not consulted.
		return presentation.isMyPlan();
	}

	@Override
	public boolean removePresentationFromPlan(Presentation presentation) {
		Log.d(TAG, "removePresentationFromPlan: " + presentation);

		CongressDatabaseAdapter ca = new CongressDatabaseAdapter(CongressApplication.getAppContext());
		ca.open();

		try {
			DatabaseHelper helper = new DatabaseHelper(ca);
			presentation.setMyPlan(false);

			// The presentation is saved only after its plan row is deleted. If the deletion
			// reports false, false is returned with no update.
			boolean result = helper.deletePlan(presentation.getNumber());
			if (result) {
				result = helper.updatePresentation(presentation);

			}
			return result;

		} finally {
			ca.close();
		}

	}

	@Override
	public List<PresentationPreview> showMyAgenda(String date) throws Exception {
		Log.d(TAG, "showMyAgenda for date: " + date);

		CongressDatabaseAdapter ca = new CongressDatabaseAdapter(CongressApplication.getAppContext());
		ca.open();

		List<PresentationPreview> result = new ArrayList<PresentationPreview>();

		try {
			Thread.sleep(100);
			DatabaseHelper helper = new DatabaseHelper(ca);
			List<Presentation> presentations = helper.getPresentationsFromMyAgenda(date);
            for (Presentation presentation : presentations) {
                // Previews receive the helper while the adapter is still open.
                result.add(new PresentationPreview(presentation, helper));
            }

		} finally {
			ca.close();
		}

		return result;
	}

	@Override
	public Presentation getPresentationFromView(PresentationPreview presentation) {
		// No lookup is needed here because the preview already holds the presentation.
		return presentation.getPresentation();
	}

}
