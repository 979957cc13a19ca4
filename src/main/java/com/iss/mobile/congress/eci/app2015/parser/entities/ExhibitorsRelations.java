/*
 * Record linking an exhibitor id to a category id under its own relation id, with a status string.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

public class ExhibitorsRelations {
	
	/**
	 * The ids are primitive long, so an instance built with the no-argument constructor reports 0
	 * for each id and null for status.
	 */
	private long exhibitorId;
	private long categoryId;
	private long relationId;
	private String status;
	
	
	public ExhibitorsRelations() {
	}


	/**
	 * Stores all four values as given; no checks are made on them.
	 */
	public ExhibitorsRelations(long exhibitorId, long categoryId,
			long relationId, String status) {
		super();
		this.exhibitorId = exhibitorId;
		this.categoryId = categoryId;
		this.relationId = relationId;
		this.status = status;
	}


	public long getExhibitorId() {
		return exhibitorId;
	}


	public void setExhibitorId(long exhibitorId) {
		this.exhibitorId = exhibitorId;
	}


	public long getCategoryId() {
		return categoryId;
	}


	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}


	public long getRelationId() {
		return relationId;
	}


	public void setRelationId(long relationId) {
		this.relationId = relationId;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	@Override
	public String toString() {
		return "ExhibitorsRelations [exhibitorId=" + exhibitorId
				+ ", categoryId=" + categoryId + ", relationId=" + relationId
				+ ", status=" + status + "]";
	}

	
	

}
