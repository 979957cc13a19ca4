package com.iss.mobile.congress.eci.app2015.myplan;

import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;

import java.util.List;

/**
 * Interface to plans management.
 * 
 */
public interface MyPlanManager {

	/**
	 * Shared log tag. Implementations use it unqualified through this interface.
	 */
	public final static String TAG = "MyPlanManager";

	/**
	 * Add presentation to plan
	 * 
	 * @param presentation
	 * @return
	 */
	public boolean addPresentationToPlan(Presentation presentation);

	/**
	 * Returns true if presentation is in plan
	 * 
	 * @param presentation
	 * @return
	 */
	public boolean isPresentationInPlan(Presentation presentation);

	/**
	 * Remove presentation from plan
	 * 
	 * @param presentation
	 * @return
	 */
	public boolean removePresentationFromPlan(Presentation presentation);

	/**
	 * Show agenda for the <b>date</b>
	 * 
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public abstract List<PresentationPreview> showMyAgenda(String date) throws Exception;

	/**
	 * Maps an agenda entry back to its full presentation. Implementations may read it from the
	 * view itself or look it up in the database.
	 */
	public Presentation getPresentationFromView(PresentationPreview presentation);
}
