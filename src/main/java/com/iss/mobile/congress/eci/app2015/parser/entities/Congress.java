/*
 * Holds one congress record as four mutable properties, set either one by one through the
 * no-argument constructor and setters or all at once through the four-argument constructor;
 * toString renders every field for logging.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Congress entity, stored in the Congress table (_id, Title, Version, Logo).
 */
public class Congress {

	/**
	 * id is a boxed Long, so the no-argument constructor leaves it null until a value is assigned.
	 */
	private Long id;
	private String title;
	private String version;
	private String logo;

	public Congress() {
		super();
	}

	public Congress(Long id, String title, String version, String logo) {
		super();
		this.id = id;
		this.title = title;
		this.version = version;
		this.logo = logo;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	@Override
	public String toString() {
		return "Congress [id=" + id + ", title=" + title + ", version="
				+ version + ", logo=" + logo + "]";
	}

}
