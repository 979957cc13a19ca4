package com.iss.mobile.congress.eci.app2015.api.contacts;

import com.iss.mobile.congress.eci.app2015.parser.entities.People;

/**
 * Existence is judged by display name alone, so two people who share a name count as one contact.
 */
public interface ContactsAPI {
    /**
     * Check whether a contact is already added to device with same displayName
     * @param displayName display name of contact
     */
    boolean doesContactExist(String displayName);

    /**
     * Add a participant to the Contact list
     * @param participant participant to be added to Contact list
     */
    void addParticipantToContacts(People participant);
}
