/*
 * Mirrors one update answer as eleven entity lists plus its version record. Gson fills the fields
 * directly; each list getter then replaces a null field with a new empty ArrayList and stores it,
 * so the first get creates the list, and later gets, along with any additions made to it, see that
 * same instance. toString reports only sizes through size(), which counts a null list as 0 without
 * creating one.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The content server's answer to a data (or abstracts) update, read with Gson: the JSON keys are
 * the field names, except "abstract" (a Java keyword). A list missing from the answer reads as an
 * empty list, never null. updateRequest is the version record of this data set.
 */
public class UpdateResponse {

	private List<Session> session;
	private List<SessionType> sessionType;
	private List<Presentation> presentation;
	/**
	 * Gson matches the JSON key "abstract" to this field through the annotation, so the field name
	 * abstracts never appears as a key.
	 */
	@SerializedName("abstract")
	private List<Abstract> abstracts;
	private List<People> people;
	private List<Sponsor> sponsors;
	private List<Room> rooms;
	private List<Exhibitor> exhibitors;
	private List<ExhibitorCategory> categories;
	private List<ExhibitorsRelations> exhibitorsRelations;
	private List<File> files;
	private UpdateRequest updateRequest;

	public UpdateResponse() {
		super();
	}

	/**
	 * Returns the list it is given when it is non-null, otherwise a fresh empty ArrayList; nothing
	 * is copied, so callers work on the live list.
	 */
	private static <T> List<T> notNull(List<T> list) {
		return list != null ? list : new ArrayList<T>();
	}

	public List<Session> getSession() {
		// Writing the result back makes the empty list stick: without the assignment, each call
		// would return a different new list, and items added to one would be lost.
		session = notNull(session);
		return session;
	}

	public void setSession(List<Session> session) {
		this.session = session;
	}

	public List<SessionType> getSessionType() {
		sessionType = notNull(sessionType);
		return sessionType;
	}

	public void setSessionType(List<SessionType> sessionType) {
		this.sessionType = sessionType;
	}

	public List<Presentation> getPresentation() {
		presentation = notNull(presentation);
		return presentation;
	}

	public void setPresentation(List<Presentation> presentation) {
		this.presentation = presentation;
	}

	public List<Abstract> getAbstract() {
		abstracts = notNull(abstracts);
		return abstracts;
	}

	public void setAbstract(List<Abstract> abstracts) {
		this.abstracts = abstracts;
	}

	public List<People> getPeople() {
		people = notNull(people);
		return people;
	}

	public void setPeople(List<People> people) {
		this.people = people;
	}

	public List<Sponsor> getSponsors() {
		sponsors = notNull(sponsors);
		return sponsors;
	}

	public void setSponsors(List<Sponsor> sponsors) {
		this.sponsors = sponsors;
	}

	public List<Room> getRooms() {
		rooms = notNull(rooms);
		return rooms;
	}

	public void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}

	public List<Exhibitor> getExhibitors() {
		exhibitors = notNull(exhibitors);
		return exhibitors;
	}

	public void setExhibitor(List<Exhibitor> exhibitors) {
		this.exhibitors = exhibitors;
	}

	public List<ExhibitorCategory> getCategories() {
		categories = notNull(categories);
		return categories;
	}

	public void setCategories(List<ExhibitorCategory> categories) {
		this.categories = categories;
	}

	public List<ExhibitorsRelations> getExhibitorsRelations() {
		exhibitorsRelations = notNull(exhibitorsRelations);
		return exhibitorsRelations;
	}

	public void setExhibitorsRelations(List<ExhibitorsRelations> exhibitorsRelations) {
		this.exhibitorsRelations = exhibitorsRelations;
	}

	public List<File> getFiles() {
		files = notNull(files);
		return files;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}

	/**
	 * Unlike the list getters, this returns null when the answer carried no updateRequest, so
	 * callers have to check it before reading its contentId.
	 */
	public UpdateRequest getUpdateRequest() {
		return updateRequest;
	}

	public void setUpdateRequest(UpdateRequest updateRequest) {
		this.updateRequest = updateRequest;
	}

	/**
	 * Sizes only: the lists can be long.
	 */
	@Override
	public String toString() {
		// Reads the raw fields rather than the getters, so logging a response never turns a null
		// list into an empty one.
		return "UpdateResponse [session=" + size(session) + ", sessionType="
				+ size(sessionType) + ", presentation=" + size(presentation)
				+ ", abstract=" + size(abstracts) + ", people=" + size(people)
				+ ", sponsors=" + size(sponsors) + ", rooms=" + size(rooms)
				+ ", exhibitors=" + size(exhibitors) + ", categories="
				+ size(categories) + ", exhibitorsRelations="
				+ size(exhibitorsRelations) + ", files=" + size(files)
				+ ", updateRequest=" + updateRequest + "]";
	}

	/**
	 * null counts as 0, the same size a missing list has once its getter has run.
	 */
	private static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}

}
