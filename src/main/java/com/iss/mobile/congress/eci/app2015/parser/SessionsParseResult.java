/*
 * Carries four lists that a parser fills from one sessions response (session types, rooms, time
 * blocks and sessions) on top of the status, error and update flag that ParseResult holds. Each
 * setter stores the reference it is given, so a caller sees any later changes to that list.
 * Nothing here checks that the lists match one another.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionTimeBlock;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;

import java.util.List;

/**
 * Holds the session types, rooms, distinct time blocks and sessions read from one response; each
 * list is null until set.
 */
public class SessionsParseResult extends ParseResult {

	private List<SessionType> sessionTypeList;
	private List<Room> roomList;
	private List<SessionTimeBlock> sessionTimeBlockList;
	private List<Session> sessionList;

	public SessionsParseResult() {
		super();
	}

	public List<SessionType> getSessionTypeList() {
		return sessionTypeList;
	}

	public void setSessionTypeList(List<SessionType> sessionTypeList) {
		this.sessionTypeList = sessionTypeList;
	}

	public List<Room> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}

	public List<SessionTimeBlock> getSessionTimeBlockList() {
		return sessionTimeBlockList;
	}

	public void setSessionTimeBlockList(List<SessionTimeBlock> sessionTimeBlockList) {
		this.sessionTimeBlockList = sessionTimeBlockList;
	}

	public List<Session> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<Session> sessionList) {
		this.sessionList = sessionList;
	}

	@Override
	public String toString() {
		// Prints all four lists, each through its own toString or as "null" when unset, followed
		// by the ParseResult fields from super.toString().
		return "SessionsParseResult [sessionTypeList=" + sessionTypeList
				+ ", roomList=" + roomList
				+ ", sessionTimeBlockList=" + sessionTimeBlockList
				+ ", sessionList=" + sessionList
				+ ", " + super.toString() + "]";
	}

}
