/*
 * Mutable holder for one message row, filled through setters after the no-argument constructor. id
 * and congressId are boxed Longs and stay null until set, so a message not yet stored can carry no
 * id; date and time are kept as two separate strings and are not parsed here.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Message sent to the congress' attendees. Stored in the Message table (_id, Content, Date, Time,
 * CongressId).
 */
public class Message {

	private Long id;
	private String content;
	private String time;
	private String date;
	private Long congressId;

	public Message() {
		super();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Long getCongressId() {
		return congressId;
	}

	public void setCongressId(Long congressId) {
		this.congressId = congressId;
	}

	@Override
	public String toString() {
		return "Message [id=" + id + ", content=" + content + ", time=" + time
				+ ", date=" + date + ", congressId=" + congressId + "]";
	}

}
