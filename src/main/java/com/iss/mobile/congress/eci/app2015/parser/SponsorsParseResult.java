/*
 * Holds the sponsor list produced by SponsorsParser; the list stays null until setSponsorList is
 * called.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;

import java.util.List;

public class SponsorsParseResult extends ParseResult {

    private List<Sponsor> sponsorList;

    public SponsorsParseResult() {
	super();
    }

    
    
    
    public List<Sponsor> getSponsorList() {
        return sponsorList;
    }




    /**
     * Stores the given list reference itself, so later changes made through the caller's list show
     * through here.
     */
    public void setSponsorList(List<Sponsor> SponsorList) {
        this.sponsorList = SponsorList;
    }




    @Override
    public String toString() {
	return "SponsorsParseResult [SponsorList=" + sponsorList + "]";
    }

}
