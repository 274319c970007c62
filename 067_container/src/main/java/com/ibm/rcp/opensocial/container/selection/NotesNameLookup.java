/*
 * Looks a key up through a name-lookup delegate and pulls internet address values out of the
 * result. The result is nested as names, then matches, then attributes. The delegate is static and
 * shared by all instances. It is created on first use from a Notes delegate factory, and if
 * creation fails it stays null so the next call tries again. fetchNames stops at the first address
 * it finds, while checkNames gathers every distinct address across all matches.
 */
package com.ibm.rcp.opensocial.container.selection;

import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.notes.NotesDelegateFactory;
import com.ibm.csi.types.Name;
import com.ibm.csi.types.NameAttribute;
import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.NameMatch;
import com.ibm.csi.types.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class uses CSI to perform a name lookup and return an email address.
 */

public class NotesNameLookup {

    /**
     * These three item names are what each lookup asks for, and INTERNETADDRESS is also the
     * attribute name that the result loops match against.
     */
    private static final String SHORTNAME = "shortname";
    private static final String FULLNAME = "fullname";
    private static final String INTERNETADDRESS = "internetaddress";
    
    private static final String WORK_EMAIL = "email_1";
    private static final String PERSONAL_EMAIL = "email_5";
    private static final String PERSONAL_EMAIL1 = "MiscPhone1";
    private static final String PERSONAL_EMAIL3 = "MiscPhone3";

    private static IServiceFactory _factory = null;
    private static INameLookupDelegate _nameLookupDelegate = null;
    
    /**
     * Asks for the full name, internet address and short name of one key. It returns null both
     * when no delegate can be obtained and when the lookup throws, so callers cannot tell the two
     * cases apart.
     */
    private NameLookup getNameLookup(String key, boolean remoteLookup)
    {
        INameLookupDelegate lookupDelegate = getNameLookupDelegate();
        if (lookupDelegate == null) {
            return null;
        }
            
        List lookupKeys = new ArrayList();
        List requestedItems = new ArrayList();

        lookupKeys.add(key);
            
        requestedItems.add(FULLNAME);
        requestedItems.add(INTERNETADDRESS);
        requestedItems.add(SHORTNAME);
        NameLookup lookup = null;
        try {    
            lookup = lookupDelegate.NAMELookup("", remoteLookup, lookupKeys,
                requestedItems, true);
        }
        catch (ServiceException e) {
        }
        return lookup;
    }

    /**
     * Returns the first value of the first internetaddress attribute, in the order of names, then
     * matches, then attributes, or null when none exists. SelectionUtil calls this once with a
     * local lookup and then again with remoteLookup true.
     */
    public String fetchNames(String key, boolean remoteLookup) {

        String selectedEmail = null;
        NameLookup lookup = getNameLookup(key, remoteLookup);

        if (lookup != null) {
            for (Name name : (List<Name>) lookup.getNames()) {
                for (NameMatch match : (List<NameMatch>) name.getMatches()) {
                    for (NameAttribute na : (List<NameAttribute>) match.getAttributes()) {
                        String attName = na.getName();
                        if (attName != null && attName.equals(INTERNETADDRESS)) {
                            // Only element 0 of the attribute's values is used; any further
                            // addresses are ignored.
                            selectedEmail = (String) na.getValues().get(0);
                            return selectedEmail;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Merges an attribute's values into the given list in place, skipping values already present.
     * When the list is null, the result is whatever na.getValues returns, and no new list is built
     * here.
     */
    public List updateList(List selectedEmails, NameAttribute na) {
        if (selectedEmails != null) {
            for (Object newEmail : na.getValues()) {
                if (!selectedEmails.contains(newEmail)) 
                    selectedEmails.add(newEmail);
            }
            return selectedEmails;
        }
        else {
            selectedEmails = na.getValues();
            return selectedEmails;
        }
    }
    
    /**
     * Collects every distinct internet address found under all names and matches. It returns null
     * when the lookup fails or no such attribute appears.
     */
    public List checkNames(String key, boolean remoteLookup) {

        List selectedEmails = null;
        NameLookup lookup = getNameLookup(key, remoteLookup);

        if (lookup != null) {
            for (Name name : (List<Name>) lookup.getNames()) {
                for (NameMatch match : (List<NameMatch>) name.getMatches()) {
                    for (NameAttribute na : (List<NameAttribute>) match.getAttributes()) {
                        if (!INTERNETADDRESS.equals(na.getName())) {
                            continue;
                        }
                        if (selectedEmails == null) {
                            // The first values list found becomes the accumulator, and later
                            // addresses are appended to that same list.
                            selectedEmails = na.getValues();
                        }
                        else {
                            for (Object newEmail : na.getValues()) {
                                if (!selectedEmails.contains(newEmail)) 
                                    selectedEmails.add(newEmail);
                            }
                        }
                    }
                } // end of Name Match iterator
            } // end of Name iterator
        }
        return selectedEmails;
    }

    /**
     * Initializes the shared delegate lazily. While it is still null, every call builds a new
     * factory and tries getService again.
     */
    private INameLookupDelegate getNameLookupDelegate()
    {
        if (_nameLookupDelegate == null) {
            _factory = new NotesDelegateFactory();
        
            try {
                _nameLookupDelegate = (INameLookupDelegate)_factory.getService(INameLookupDelegate.class);
            } catch (ServiceException e) {
            }
        }
        return _nameLookupDelegate;
    }
}
