/*
 * Mutable holder for one programme session, filled by setters after the no-argument constructor.
 * Two accessor pairs reach the same sessionId field, so a value written through setId is read back
 * by getSessionId and the other way round. The keys sessionTypeId and roomId are strings, and the
 * date and times are plain strings that are not parsed here.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Session entity. getId/setId and getSessionId/setSessionId share the sessionId field. The date is
 * "yyyy-MM-dd", the times "HH:mm:ss" (or "HH:mm" when they came through SessionsParser).
 * color and sessionType (the type's name) are filled from the SessionType table by queries; they
 * are transient so that the server's JSON never fills them.
 */
public class Session {

	/**
	 * Boxed Long, null until set through either setter pair.
	 */
	private Long sessionId;
	private Long congressId;
	private String number;
	private String sessionTypeId;
	private String roomId;
	private String title;
	private String date;
	private String startTime;
	private String endTime;
	private String status;

	/**
	 * Until a query fills them, both read null, and toString prints them as null.
	 */
	private transient String color;
	private transient String sessionType;

	public Session() {
		super();
	}

	/**
	 * Alias of getSessionId: both return the same field, so a reader expecting an id property and
	 * one expecting sessionId see the same value.
	 */
	public Long getId() {
		return sessionId;
	}

	public void setId(Long id) {
		this.sessionId = id;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public Long getCongressId() {
		return congressId;
	}

	public void setCongressId(Long congressId) {
		this.congressId = congressId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSessionTypeId() {
		return sessionTypeId;
	}

	public void setSessionTypeId(String sessionTypeId) {
		this.sessionTypeId = sessionTypeId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Because times may come as "HH:mm:ss" or "HH:mm", text comparisons between sessions from the
	 * two sources can disagree; for example, "09:00" sorts before "09:00:00".
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}

	@Override
	public String toString() {
		return "Session [sessionId=" + sessionId + ", congressId=" + congressId
				+ ", number=" + number + ", sessionTypeId=" + sessionTypeId
				+ ", roomId=" + roomId + ", title=" + title + ", date=" + date
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", status=" + status + ", color=" + color + ", sessionType="
				+ sessionType + "]";
	}

}
