package com.iss.mobile.congress.eci.app2015.transport.profile;

import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;

/**
 * The server's answer to a profile upload, read with Jackson:
 * {"status":"OK","people":{...},"photo":{...}|null}. On "OK" people is the stored profile; photo is
 * the File entry of the uploaded picture, or null.
 */
public class SendProfileResponse {

	private String status;
	private People people;
	private File photo;

	public SendProfileResponse() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public People getPeople() {
		return people;
	}

	public void setPeople(People people) {
		this.people = people;
	}

	public File getPhoto() {
		return photo;
	}

	public void setPhoto(File photo) {
		this.photo = photo;
	}

	@Override
	public String toString() {
		return "SendProfileResponse [status=" + status + ", people=" + people + ", photo=" + photo + "]";
	}
}
