// Stand-in for the mail client's login service (com.ibm.workplace.notes.security.login), which no registry serves: only the members the program calls.
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.service.ILoginContextService;

/**
 * The mail client's login service. Without the mail client, listeners are registered with the
 * platform's login context service, which tells them of logins and logouts.
 */
public class NotesLoginContextService {

	public void addListener(ILoginContextEventListener listener) {
		ILoginContextService service = SecurePlatform.getLoginContext();
		if (service != null) {
			service.addListener(listener);
		}
	}
}
