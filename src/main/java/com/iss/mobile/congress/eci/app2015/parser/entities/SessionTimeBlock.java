package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * A distinct (date, start time, end time) slot of the programme. Two blocks with the same three
 * values are equal, so a list can be kept free of duplicates with contains().
 */
public class SessionTimeBlock {

	private String date;
	private String startTime;
	private String endTime;

	public SessionTimeBlock() {
		super();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((startTime == null) ? 0 : startTime.hashCode());
		result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SessionTimeBlock other = (SessionTimeBlock) obj;
		return equal(date, other.date) && equal(startTime, other.startTime)
				&& equal(endTime, other.endTime);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return "SessionTimeBlock [date=" + date + ", startTime=" + startTime
				+ ", endTime=" + endTime + "]";
	}

}
