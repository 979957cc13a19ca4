package com.iss.mobile.congress.eci.app2015.parser;

import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Map;
import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;

import java.util.List;

/**
 * Holds the maps, sponsors and congresses read from a congress list response; each list is null
 * until set. Map is the entity, not java.util.Map.
 */
public class CongressListParseResult extends ParseResult {

	private List<Map> mapList;
	private List<Sponsor> sponsorList;
	private List<Congress> congressList;

	public CongressListParseResult() {
		super();
	}

	public List<Map> getMapList() {
		return mapList;
	}

	public void setMapList(List<Map> mapList) {
		this.mapList = mapList;
	}

	public List<Sponsor> getSponsorList() {
		return sponsorList;
	}

	public void setSponsorList(List<Sponsor> sponsorList) {
		this.sponsorList = sponsorList;
	}

	public List<Congress> getCongressList() {
		return congressList;
	}

	public void setCongressList(List<Congress> congressList) {
		this.congressList = congressList;
	}

	@Override
	public String toString() {
		return "CongressListParseResult [mapList=" + mapList
				+ ", sponsorList=" + sponsorList
				+ ", congressList=" + congressList
				+ ", " + super.toString() + "]";
	}

}
