package com.ibm.rcp.portal.app.ui.internal;

import java.util.Collection;

/**
 * Interface for address book access mechanisms.
 *
 */
public interface IAddressBookProvider {
    /**
     * @return collection of <code>IAddressBook</code> elements.
     */
    public Collection getAddressBook();

}
