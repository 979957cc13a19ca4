/*
 * Holds a map entry: an Integer id, a URL string and a congress id kept as a String.
 */
package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * Wherever this class is imported, its name shadows java.util.Map.
 */
public class Map {
	/**
	 * All three fields are reference types, so an instance from the no-argument constructor
	 * returns null from every getter.
	 */
	private Integer id;
	private String url;	
	private String congressId;
		
	public Map() {
	}

	public Map(Integer id, String url, String congressId) {
		super();
		this.id = id;
		this.url = url;		
		this.congressId = congressId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCongressId() {
		return congressId;
	}

	public void setCongressId(String congressId) {
		this.congressId = congressId;
	}

	@Override
	public String toString() {
		return "Map [id=" + id + ", url=" + url
				+ ", congressId=" + congressId + "]";
	}
	
	

}
