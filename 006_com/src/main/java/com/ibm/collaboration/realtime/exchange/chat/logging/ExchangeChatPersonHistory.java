/*
 * Exposes one chat partner's stored identity and message history by wrapping a PersonMemento taken
 * from storage. Its id getters map null to an empty string. getPerson resolves the live Person
 * through PeopleUtil. getAllTranscripts asks the shared Storage for the memento's messages and
 * wraps each message in a transcript that points back to this history.
 */
package com.ibm.collaboration.realtime.exchange.chat.logging;

import com.ibm.collaboration.realtime.chat.logging.IChatPersonHistory;
import com.ibm.collaboration.realtime.chat.logging.IChatTranscript;
import com.ibm.collaboration.realtime.exchange.storage.MessageMemento;
import com.ibm.collaboration.realtime.exchange.storage.PersonMemento;
import com.ibm.collaboration.realtime.exchange.storage.Storage;
import com.ibm.collaboration.realtime.exchange.storage.StorageFactory;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;

/**
 * 
 * The local storage implementation of IChatPersonHistory.
 * 
 * 
 */
public class ExchangeChatPersonHistory implements IChatPersonHistory {
    // -- Fields ----------------------------------------------------------

    private boolean m_isExternalId;
    /**
     * This field is not assigned in this class, and its value is passed straight to
     * PeopleUtil.getPerson as the gateway community id.
     */
    private String m_gwCommId;
    /**
     * The memento is final and is used both as the source of the ids and name and as the key for
     * the message-history query.
     */
    private final PersonMemento m_memento;
    
    // -- Constructors ----------------------------------------------------

    /**
     * Constructor
     * @param memento
     */
    public ExchangeChatPersonHistory(PersonMemento memento) {
        m_memento = memento;
    }

    // -- Methods ---------------------------------------------------------

    public String getCommunityID() {
        String rval = m_memento.getCommunityId();
        // A null community id becomes "", so callers and the PeopleUtil lookups never receive null
        // from this getter.
        if ( rval == null )
        	return "";
        else
        	return rval;
    }

    public String getContactID() {
        String rval = m_memento.getContactId();
        if ( rval == null )
        	return "";
        else
        	return rval;    	
    }

    public String getDisplayName() {
        return m_memento.getName();
    }

    private String getGWCommId() {
        return m_gwCommId;
    }
    
    /**
     * @return Returns the person object.
     */
    public Person getPerson() {
        // The first lookup uses the contact, community and gateway ids plus the external flag. If
        // it finds nothing, the code falls back to findPerson with only the contact and community
        // ids.
        PersonInternal p_person = PeopleUtil.getPerson(getContactID(), getCommunityID(), getGWCommId(), isExternalID());
        if(p_person == null)
            p_person = PeopleUtil.findPerson(getContactID(), getCommunityID());
        return p_person;
    }

    public boolean isExternalID() {
        return m_isExternalId;
    }

    public IChatTranscript[] getAllTranscripts() {
        StorageFactory sf = StorageFactory.getInstance();
        Storage s = sf.getStorage();
        // The storage returns the messages stored for this memento's person, and the array length
        // sets the size of the result.
        MessageMemento[] mm = s.getMessageHistory(m_memento);
        ExchangeChatTranscript[] rval = new ExchangeChatTranscript[mm.length];
        
        for ( int zz = 0; zz < mm.length; zz++ ) {
            // getPerson runs again for each message, and the back-reference lets each transcript
            // reach this history.
            rval[zz] = new ExchangeChatTranscript(this.getPerson(), mm[zz]);
            rval[zz].setChatPersonHistory(this);
            }
        return rval;
        }
    
    public boolean removeTranscript(IChatTranscript transcriptToRemove) {
        // Removal is left to the transcript's own delete, so its boolean result is returned
        // unchanged.
        return transcriptToRemove.delete();
    }


}
