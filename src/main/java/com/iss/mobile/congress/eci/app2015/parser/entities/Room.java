/*
 * Mutable holder for one room, filled through setters after the no-argument constructor;
 * congressId is a boxed Long that stays null until set, and previousVersion is carried as text
 * alongside the status.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Room entity. roomId is numeric text (the row's _id, what Session.roomId holds); room is the
 * room's display name.
 */
public class Room {

	/**
	 * Kept as a string although numeric, so matching it against a Session's roomId is a text
	 * comparison: "7" and "07" do not match.
	 */
	private String roomId;
	private Long congressId;
	private String room;
	private String status;
	private String previousVersion;

	public Room() {
		super();
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public Long getCongressId() {
		return congressId;
	}

	public void setCongressId(Long congressId) {
		this.congressId = congressId;
	}

	/**
	 * @return the room's name
	 */
	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPreviousVersion() {
		return previousVersion;
	}

	public void setPreviousVersion(String previousVersion) {
		this.previousVersion = previousVersion;
	}

	@Override
	public String toString() {
		return "Room [roomId=" + roomId + ", congressId=" + congressId
				+ ", room=" + room + ", status=" + status
				+ ", previousVersion=" + previousVersion + "]";
	}

}
