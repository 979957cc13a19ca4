package com.iss.mobile.congress.eci.app2015.parser;

/**
 * Holds the authId the server assigned to this installation (null until set).
 */
public class InitParseResult extends ParseResult {

	private String authId;

	public InitParseResult() {
		super();
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	@Override
	public String toString() {
		return "InitParseResult [authId=" + authId
				+ ", " + super.toString() + "]";
	}

}
