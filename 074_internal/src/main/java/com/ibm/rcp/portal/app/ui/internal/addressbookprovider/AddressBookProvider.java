package com.ibm.rcp.portal.app.ui.internal.addressbookprovider;

import com.ibm.rcp.portal.app.ui.internal.IAddressBookProvider;

import java.util.Collection;

/**
 * Address book stub to simulate functionality normally provided by a configuration repository.
 *
 */
public class AddressBookProvider implements IAddressBookProvider {

    /* (non-Javadoc)
     * @see com.ibm.rcp.portal.app.ui.internal.IAddressBookProvider#getAddressBook()
     */
    public Collection getAddressBook() {
        // Always returns null, never an empty collection, so callers must handle null.
        return null;
    }
}
