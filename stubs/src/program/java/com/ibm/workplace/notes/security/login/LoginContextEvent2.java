// Stand-in for the mail client's login service (com.ibm.workplace.notes.security.login), which no registry serves: only the members the program calls.
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.events.LoginContextEvent;

import javax.security.auth.Subject;

/** A login context event of the mail client's own login. */
public class LoginContextEvent2 extends LoginContextEvent {
	public LoginContextEvent2(String configurationName, int type, Subject subject) {
		super(configurationName, type, subject);
	}
}
