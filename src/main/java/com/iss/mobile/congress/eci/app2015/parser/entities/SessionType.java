package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Session type (category) with its colour and display order. typeId is numeric text: its value is
 * the row's _id and what Session.sessionTypeId holds. order is 0 until set.
 */
public class SessionType {

	private String typeId;
	private String color;
	private String sessionType;
	private String description;
	private String status;
	private int order;

	public SessionType() {
		super();
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the type's name
	 */
	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return "SessionType [typeId=" + typeId + ", color=" + color
				+ ", sessionType=" + sessionType + ", description="
				+ description + ", status=" + status + ", order=" + order + "]";
	}

}
