package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Version record of one downloaded data set (objectId 1 = content, 2 = abstracts). contentId is the
 * server's content version, sent back with the next update request.
 */
public class UpdateRequest {

	private long objectId;
	private String contentId;
	private String modificationDate;
	private String congress;

	public UpdateRequest() {
		super();
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(String modificationDate) {
		this.modificationDate = modificationDate;
	}

	public String getCongress() {
		return congress;
	}

	public void setCongress(String congress) {
		this.congress = congress;
	}

	@Override
	public String toString() {
		return "UpdateRequest [objectId=" + objectId
				+ ", contentId=" + contentId
				+ ", modificationDate=" + modificationDate
				+ ", congress=" + congress + "]";
	}

}
