/*
 * Data holder for an abstract: ids for the abstract, its presentation and a previous version, plus
 * title, body, keywords, author block, presentation number and status. Two pairs of accessors
 * share a field. getAuthorBlock and getAuthorsBlock both read authorsBlock. getAbsctractId and
 * getAbstractId both read abstractId. Their setters pair up the same way, so a value written
 * through either name can be read through both.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

public class Abstract {
	
	/**
	 * The ids are boxed Long so they can be null; the no-argument constructor leaves every field
	 * null.
	 */
	private Long presentationId;
	private Long abstractId;
	private String title;
	private String body;
	private String keyWords;
	private String authorsBlock;
	private String presentationNumber;
	private Long previousVersion;
	private String status;
	
	public Abstract() {
	}

	/**
	 * The primitive long arguments are autoboxed, so this constructor never leaves presentationId,
	 * abstractId or previousVersion null. The authorBlock argument fills the authorsBlock field.
	 */
	public Abstract(String title, String body, String keyWords, String authorBlock,
			long presentationId, long abstractId, String presentationNumber, long previousVersion, String status) {
		super();
		this.title = title;
		this.body = body;
		this.keyWords = keyWords;
		this.authorsBlock = authorBlock;
		this.presentationId = presentationId;
		this.abstractId = abstractId;
		this.presentationNumber = presentationNumber;
		this.previousVersion = previousVersion;
		this.status=status;
	}

	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getPresentationId() {
		return presentationId;
	}

	public void setPresentationId(Long presentationId) {
		this.presentationId = presentationId;
	}

	public String getAuthorBlock() {
		return authorsBlock;
	}

	public void setAuthorBlock(String authorBlock) {
		this.authorsBlock = authorBlock;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getAbsctractId() {
		return abstractId;
	}

	public void setAbsctractId(Long absctractId) {
		this.abstractId = absctractId;
	}
	
	public String getPresentationNumber() {
		return presentationNumber;
	}

	public void setPresentationNumber(String presentationNumber) {
		this.presentationNumber = presentationNumber;
	}
	
	public Long getPreviousVersion() {
		return previousVersion;
	}

	public void setPreviousVersion(Long previousVersion) {
		this.previousVersion = previousVersion;
	}

	@Override
	public String toString() {
		// Prints all nine fields, including any that are null.
		return "Author [absctractId=" + abstractId + ", presentationId="
				+ presentationId + ", authorsBlock=" + authorsBlock + ", body="
				+ body + ", keyWords=" + keyWords + ", title=" + title
				+ ", status = " + status + ", presenatationNumber= " + presentationNumber + ", previousVersion= " + previousVersion + "]";
	}

	public String getAuthorsBlock() {
		return authorsBlock;
	}

	public void setAuthorsBlock(String authorsBlock) {
		this.authorsBlock = authorsBlock;
	}

	public Long getAbstractId() {
		return abstractId;
	}

	public void setAbstractId(Long abstractId) {
		this.abstractId = abstractId;
	}
	
}
