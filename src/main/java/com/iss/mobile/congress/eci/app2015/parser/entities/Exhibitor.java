/*
 * Plain mutable holder for one exhibitor: the no-argument constructor leaves both ids at 0 and
 * every text field null, and callers fill it through the setters. categoryId is kept as a bare
 * number, with no reference to a category object, and toString lists all nine fields for logging.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Exhibitor entity. address is the stand; shortTitle is what lists sort by (the title stands in
 * when it is blank).
 */
public class Exhibitor {

	/**
	 * exhibitorId and categoryId are primitive longs, so an unset id reads as 0 rather than null,
	 * and code testing for a missing id has to compare with 0.
	 */
	private long exhibitorId;
	private long categoryId;
	private String shortTitle;
	private String title;
	private String address;
	private String description;
	private String email;
	private String url;
	private String status;

	public Exhibitor() {
		super();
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

	/**
	 * Returns the stored short title unchanged; no fallback to the title is applied here when it
	 * is blank, so any code that sorts by it has to substitute the title itself.
	 */
	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "Exhibitor [exhibitorId=" + exhibitorId
				+ ", categoryId=" + categoryId
				+ ", shortTitle=" + shortTitle
				+ ", title=" + title
				+ ", address=" + address
				+ ", description=" + description
				+ ", email=" + email
				+ ", url=" + url
				+ ", status=" + status + "]";
	}

}
