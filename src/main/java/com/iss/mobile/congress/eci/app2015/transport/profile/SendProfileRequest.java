package com.iss.mobile.congress.eci.app2015.transport.profile;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The profile form sent to server_address + "/content/upload/people". Blank fields stay null and
 * go out as JSON nulls; peopleId is null for a profile the server has not seen yet, and photo is
 * the Base64 text of the picture, when one was picked.
 */
public class SendProfileRequest {

	private Long peopleId;
	private String firstName;
	private String lastName;
	private String details;
	private String company;
	private String website;
	private String blog;
	private String twitter;
	private String facebook;
	private String linkedIn;
	private String phone;
	private String email;
	private String photo;

	public SendProfileRequest() {
	}

	public Long getPeopleId() {
		return peopleId;
	}

	public void setPeopleId(Long peopleId) {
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

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getBlog() {
		return blog;
	}

	public void setBlog(String blog) {
		this.blog = blog;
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

	public String getLinkedIn() {
		return linkedIn;
	}

	public void setLinkedIn(String linkedIn) {
		this.linkedIn = linkedIn;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * One JSON object with a key per property (Jackson).
	 */
	public String toJSON() throws IOException {
		return new ObjectMapper().writeValueAsString(this);
	}
}
