/*
 * Carries the presentation and abstract lists that a parser builds from one response, alongside
 * the status, error and update flag inherited from ParseResult. The setters store the list
 * reference as given, and the getters return it unchanged.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;

import java.util.List;

/**
 * Holds the presentations and abstracts read from one response; each list is null until set.
 */
public class PresentationsParseResult extends ParseResult {

	private List<Presentation> presentationList;
	private List<Abstract> abstractList;

	public PresentationsParseResult() {
		super();
	}

	public List<Presentation> getPresentationList() {
		return presentationList;
	}

	public void setPresentationList(List<Presentation> presentationList) {
		this.presentationList = presentationList;
	}

	public List<Abstract> getAbstractList() {
		return abstractList;
	}

	public void setAbstractList(List<Abstract> abstractList) {
		this.abstractList = abstractList;
	}

	@Override
	public String toString() {
		// Appends the parent's toString, so the output also shows the inherited status, error and
		// update flag.
		return "PresentationsParseResult [presentationList=" + presentationList
				+ ", abstractList=" + abstractList
				+ ", " + super.toString() + "]";
	}

}
