package com.iss.mobile.congress.eci.app2015.parser;

import com.iss.mobile.congress.eci.app2015.parser.entities.Message;

import java.util.List;

/**
 * Holds the messages read from one response; the list is null until set.
 */
public class MessagesParseResult extends ParseResult {

	private List<Message> messageList;

	public MessagesParseResult() {
		super();
	}

	public List<Message> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<Message> messageList) {
		this.messageList = messageList;
	}

	@Override
	public String toString() {
		return "MessagesParseResult [messageList=" + messageList
				+ ", " + super.toString() + "]";
	}

}
