package com.iss.mobile.congress.eci.app2015.parser;

/**
 * Result of a version check: the server's data version and the action the client should take.
 */
public class VersionCheckParseResult extends ParseResult {

    public enum Action {
	UPDATE,			// update data
	NEW_MESSAGE,	// new message available
	UPDATE_NEW_MESSAGE, // need to update data and new message available
	NONE			// no need to do anything
    };

    /**
     * Package-private, and 0 until parseJSON sets it.
     */
    long currentVersion;
    private Action action;

    /**
     * @return the action
     */
    public Action getAction() {
        return action;
    }

    /**
     * @param action
     * the action to set
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * @return the currentVersion
     */
    public long getCurrentVersion() {
        return currentVersion;
    }

    /**
     * @param currentVersion
     * the currentVersion to set
     */
    public void setCurrentVersion(long currentVersion) {
        this.currentVersion = currentVersion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
		return "VersionCheckParseResult [currentVersion=" + currentVersion + "action=" + action + "]";
    }
}
