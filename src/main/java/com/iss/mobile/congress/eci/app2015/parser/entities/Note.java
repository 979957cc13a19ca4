package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * A user's note on a presentation. id is the Note row's _id (null until stored).
 * presentationTitle is not a column: queries fill it from the Presentation with the same number.
 */
public class Note {

	private Long id;
	private String presentationNumber;
	private String body;

	private transient String presentationTitle;

	public Note() {
		super();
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPresentationTitle() {
		return presentationTitle;
	}

	public void setPresentationTitle(String presentationTitle) {
		this.presentationTitle = presentationTitle;
	}

	@Override
	public String toString() {
		return "Note [id=" + id + ", presentationNumber=" + presentationNumber
				+ ", presentationTitle=" + presentationTitle + ", body=" + body
				+ "]";
	}

}
