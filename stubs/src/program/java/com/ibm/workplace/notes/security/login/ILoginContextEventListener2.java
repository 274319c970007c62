// Stand-in for the mail client's login service (com.ibm.workplace.notes.security.login), which no registry serves: only the members the program calls.
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;

/** A login listener that is also asked before the user logs out. */
public interface ILoginContextEventListener2 extends ILoginContextEventListener {
	void handlePreLogoutCheck(LoginContextEvent2 event);
}
