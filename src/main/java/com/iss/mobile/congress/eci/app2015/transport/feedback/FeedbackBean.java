package com.iss.mobile.congress.eci.app2015.transport.feedback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feedback entry: a rating (0..5) and/or a comment about a target of some type.
 */
public class FeedbackBean {

	/**
	 * What the feedback is about. getType() is the value sent to the server and stored in the
	 * Feedbacks table's type column.
	 */
	public enum FeedbackType {
		APPLICATION("application"),
		VENUE("venue");

		private final String type;

		private FeedbackType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	private long targetId;
	private FeedbackType type;
	private int raiting;
	private String comment;

	public FeedbackBean() {
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public FeedbackType getType() {
		return type;
	}

	public void setType(FeedbackType type) {
		this.type = type;
	}

	public void setRaiting(int raiting) {
		this.raiting = raiting;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * {"targetId":long,"type":str,"raiting":int,"comment":str}; a null comment is left out.
	 */
	public String toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("targetId", targetId);
		json.put("type", type.getType());
		json.put("raiting", raiting);
		json.put("comment", comment);
		return json.toString();
	}

	@Override
	public String toString() {
		return "FeedbackBean [targetId=" + targetId + ", type=" + type + ", raiting=" + raiting
				+ ", comment=" + comment + "]";
	}
}
