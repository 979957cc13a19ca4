/*
 * Pairs a Long id with a presentation number string.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

public class Plan {
	
	private Long id;
	private String presentationNumber;
	

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public Plan() {
	}
	
	

	public Plan(Long id, String presentationNumber) {
		super();
		this.id = id;
		this.presentationNumber = presentationNumber;
	}



	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPresentationNumber() {
		return presentationNumber;
	}

	public void setPresentationNumber(String presentationNumber) {
		this.presentationNumber = presentationNumber;
	}



	@Override
	public String toString() {
		// Prints both fields, printing "null" for any that are unset.
		return "Plan [id=" + id + ", presentationNumber=" + presentationNumber
				+ "]";
	}

	
}
