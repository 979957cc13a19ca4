/*
 * Data holder for one presentation within a session: ids, number, title, start and end time
 * strings, main author, the myPlan flag, room, color, status and an event id. Instances sort by
 * presentation number through compareTo.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

public class Presentation implements  Comparable<Presentation>{
	
	private Long presentationId;
	private Long sessionId;
	private String number;
	private String title;
	/**
	 * The time strings have two accessor pairs each. getStart/setStart and
	 * getJsonstartTime/setJsonstartTime work on jsonstartTime, and the end accessors work on
	 * jsonendTime the same way.
	 */
	private String jsonstartTime;
	private String jsonendTime;
	private boolean myPlan;
	private String mainAuthor;
	
	private String roomId;
	private String color;
	
	private String status;
	/**
	 * eventId is a primitive long, so it is 0 until set, while the boxed ids start out null.
	 */
	private long eventId;
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Presentation() {
		super();
	}
	
	/**
	 * roomId, color, status and eventId are not taken here and must be set separately. The
	 * presenationId argument fills presentationId.
	 */
	public Presentation(Long presenationId, Long sessionId, String number,
			String title, String start, String end, boolean myPlan, String mainAuthor) {
		super();
		this.presentationId = presenationId;
		this.sessionId = sessionId;
		this.number = number;
		this.title = title;
		this.jsonstartTime = start;
		this.jsonendTime = end;
		this.myPlan= myPlan;
		this.mainAuthor = mainAuthor;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart() {
		return jsonstartTime;
	}

	public void setStart(String start) {
		this.jsonstartTime = start;
	}

	public String getEnd() {
		return jsonendTime;
	}

	public void setEnd(String end) {
		this.jsonendTime = end;
	}

	public boolean isMyPlan() {
		return myPlan;
	}

	public void setMyPlan(boolean myPlan) {
		this.myPlan = myPlan;
	}

	public String getMainAuthor() {
		return mainAuthor;
	}

	public void setMainAuthor(String mainAuthor) {
		this.mainAuthor = mainAuthor;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Long getPresentationId() {
		return presentationId;
	}

	public void setPresentationId(Long presentationId) {
		this.presentationId = presentationId;
	}

	@Override
	public String toString() {
		return "Presentation [presentationId=" + presentationId
				+ ", sessionId=" + sessionId + ", number=" + number
				+ ", title=" + title + ", jsonstartTime=" + jsonstartTime
				+ ", jsonendTime=" + jsonendTime + ", myPlan=" + myPlan
				+  ", mainAuthor=" + mainAuthor + ", roomId="
				+ roomId + ", color=" + color + ", status=" + status
				+ ", eventId=" + eventId + "]";
	}

	public String getJsonstartTime() {
		return jsonstartTime;
	}

	public void setJsonstartTime(String jsonstartTime) {
		this.jsonstartTime = jsonstartTime;
	}

	public String getJsonendTime() {
		return jsonendTime;
	}

	public void setJsonendTime(String jsonendTime) {
		this.jsonendTime = jsonendTime;
	}

	@Override
	public int compareTo(Presentation another) {
		// Compares the number strings lexicographically, so "10" sorts before "9" and "A2" before
		// "B1". A null number on either side throws NullPointerException.
		return this.number.compareTo(another.number);
	}
	
	
}
