/*
 * Mutable holder for one person's record, plus a nested enum that maps the stored integer type to
 * a PeopleType. The integer is kept raw: callers turn it into an enum with
 * PeopleType.type(getType()) and back with getWeight(). type reads 0 until set, which
 * PeopleType.type maps to PARTICIPANT. peopleId and photoId are primitive longs, so both read 0
 * before they are set.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * A speaker or participant (or the user's own profile). type holds a {@link PeopleType} weight;
 * photoId is the File id of the photo (0 when none). Read by Jackson too, so every property has
 * exactly one setter.
 */
public class People {

	/**
	 * Kinds of people, by the weight stored in People.type.
	 */
	public enum PeopleType {
		/**
		 * Weights run 1 to 4 in declaration order and are the numbers kept in People.type; they
		 * are distinct, so the lookup in type(int) matches at most one constant, and changing a
		 * weight changes how numbers already stored are read.
		 */
		PARTICIPANT(1), SPEAKER(2), TOP_SPEAKER(3), ME(4);

		private final int weight;

		private PeopleType(int weight) {
			this.weight = weight;
		}

		public int getWeight() {
			return weight;
		}

		/**
		 * @return the type with the given weight; PARTICIPANT for an unknown weight, never null
		 */
		public static PeopleType type(int weight) {
			// Linear scan over the four constants: type(3) returns TOP_SPEAKER, while a weight
			// outside 1..4, such as 7 or the 0 of an unset People.type, matches nothing and falls
			// through to PARTICIPANT.
			for (PeopleType t : values()) {
				if (t.weight == weight)
					return t;
			}
			return PARTICIPANT;
		}
	}

	private long peopleId;
	private String firstName;
	private String lastName;
	private String rank;
	private String details;
	private String twitter;
	private String facebook;
	private String website;
	private String email;
	private String phone;
	private String status;
	private String linkedIn;
	private String blog;
	private String company;
	private long photoId;
	/**
	 * Raw weight rather than the enum, so the property maps directly to a number; nothing here
	 * checks that it lies in 1..4.
	 */
	private int type;

	public People() {
		super();
	}

	public long getPeopleId() {
		return peopleId;
	}

	public void setPeopleId(long peopleId) {
		this.peopleId = peopleId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLinkedIn() {
		return linkedIn;
	}

	public void setLinkedIn(String linkedIn) {
		this.linkedIn = linkedIn;
	}

	public String getBlog() {
		return blog;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "People [peopleId=" + peopleId
				+ ", firstName=" + firstName
				+ ", lastName=" + lastName
				+ ", rank=" + rank
				+ ", details=" + details
				+ ", twitter=" + twitter
				+ ", facebook=" + facebook
				+ ", website=" + website
				+ ", email=" + email
				+ ", phone=" + phone
				+ ", status=" + status
				+ ", linkedIn=" + linkedIn
				+ ", blog=" + blog
				+ ", company=" + company
				+ ", photoId=" + photoId
				+ ", type=" + type + "]";
	}

}
