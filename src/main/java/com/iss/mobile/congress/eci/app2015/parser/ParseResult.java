package com.iss.mobile.congress.eci.app2015.parser;

/**
 * What a Parser read from one response: the server's status, and an error message when the
 * response was rejected or could not be parsed (null otherwise). needApplicationUpdate is set when
 * the server answered VERSION_MISMATCH.
 */
public class ParseResult {

	private String status;
	private String error;
	private boolean needApplicationUpdate;

	public ParseResult() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isNeedApplicationUpdate() {
		return needApplicationUpdate;
	}

	public void setNeedApplicationUpdate(boolean needApplicationUpdate) {
		this.needApplicationUpdate = needApplicationUpdate;
	}

	@Override
	public String toString() {
		return "ParseResult [status=" + status + ", error=" + error
				+ ", needApplicationUpdate=" + needApplicationUpdate + "]";
	}

}
