/*
 * Plain holder for an exhibitor category: a numeric categoryId, a display name and a status, set
 * through setters after the no-argument constructor; categoryId is a primitive long, so it reads 0
 * until set.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Exhibitor category; ExhibitorsRelations links exhibitors to it.
 */
public class ExhibitorCategory {

	private long categoryId;
	private String name;
	private String status;

	public ExhibitorCategory() {
		super();
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ExhibitorCategory [categoryId=" + categoryId
				+ ", name=" + name
				+ ", status=" + status + "]";
	}

}
