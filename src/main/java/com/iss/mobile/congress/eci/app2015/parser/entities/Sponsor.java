/*
 * Data holder for a sponsor: id, title, description, web URL, logo, congress id, a main-sponsor
 * flag, status, two banner strings and a previous-version number. getId/setId and
 * getSponsorId/setSponsorId both read and write sponsorId.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

public class Sponsor {
/**
 * previousVersion is a primitive long, so it is 0 until set. Neither it nor the two banner fields
 * appear in toString.
 */
private long previousVersion;
	private Long sponsorId;
	private String title;
	private String description;
	private String url;
	private String logo;
	private Long congressId;
	private boolean mainSponsor;
	private String status;
	private String mainBanner;
	private String regularBanner;
	
	public String getMainBanner() {
		return mainBanner;
	}

	public void setMainBanner(String mainBanner) {
		this.mainBanner = mainBanner;
	}

	public String getRegularBanner() {
		return regularBanner;
	}

	public void setRegularBanner(String regularBanner) {
		this.regularBanner = regularBanner;
	}

	public long getPreviousVersion() {
		return previousVersion;
	}

	public void setPreviousVersion(long previousVersion) {
		this.previousVersion = previousVersion;
	}

	public Sponsor() {
		super();
	}

	/**
	 * The name argument is stored as title. status, both banners and previousVersion keep their
	 * defaults.
	 */
	public Sponsor(Long id, String name, String description, String url,
			String logo, Long congressId, boolean mainSponsor) {
		super();
		this.sponsorId = id;
		this.title = name;
		this.description = description;
		this.url = url;
		this.logo = logo;
		this.congressId = congressId;
		this.mainSponsor = mainSponsor;
	}

	
	public Long getId() {
		return sponsorId;
	}

	public void setId(Long id) {
		this.sponsorId = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Long getCongressId() {
		return congressId;
	}

	public void setCongressId(Long congressId) {
		this.congressId = congressId;
	}

	/**
	 * False unless set, which matches what SponsorsParser stores when the "main" key is missing or
	 * null.
	 */
	public boolean isMainSponsor() {
		return mainSponsor;
	}

	public void setMainSponsor(boolean mainSponsor) {
		this.mainSponsor = mainSponsor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "Sponsor [sponsorId=" + sponsorId + ", title=" + title
				+ ", description=" + description + ", url=" + url + ", logo="
				+ logo + ", congressId=" + congressId + ", mainSponsor="
				+ mainSponsor + ", status=" + status + "]";
	}

	public Long getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(Long sponsorId) {
		this.sponsorId = sponsorId;
	}

}
