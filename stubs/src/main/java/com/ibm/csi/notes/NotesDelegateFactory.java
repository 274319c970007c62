// Stand-in for com.ibm.csi.notes of the document-store client API (com.ibm.csi), the mail client's provider, which no registry serves; only the members this program calls.
package com.ibm.csi.notes;

import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.ServiceException;

import java.util.List;

/**
 * The mail client's document-store provider. Without the mail client there is no directory to
 * look names up in: its name lookup delegate fails every lookup with a ServiceException.
 */
public class NotesDelegateFactory implements IServiceFactory {

	public Object createKey(Class keyType, String uniqueId) {
		throw new IllegalArgumentException("No key of the mail client provider: " + uniqueId); //$NON-NLS-1$
	}

	public Object getService(Class serviceType) throws ServiceException {
		if (serviceType == INameLookupDelegate.class) {
			return new INameLookupDelegate() {
				public NameLookup NAMELookup(String server, boolean remote, List keys, List items, boolean exhaustive)
						throws ServiceException {
					throw new ServiceException("No mail client directory is available"); //$NON-NLS-1$
				}
			};
		}
		return null;
	}
}
