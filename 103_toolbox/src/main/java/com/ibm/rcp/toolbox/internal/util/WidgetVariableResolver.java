/*
 * Resolves two dynamic variables: "date" formats the current time, and "name" returns the
 * logged-in user's distinguished name, or one attribute of it, from the principal found by
 * getDistinquishedName. Any other variable resolves to null.
 */
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.security.auth.SecurePlatform;

import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

public class WidgetVariableResolver implements IDynamicVariableResolver {

	private static final String DATE_KEY = "date"; //$NON-NLS-1$
	private static final String NAME_KEY = "name"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.core.variables.IDynamicVariableResolver#resolveValue(org.eclipse.core.variables.IDynamicVariable,
	 *      java.lang.String)
	 */
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
		String name = variable.getName();
		if (name.equals(DATE_KEY)) {
			// The argument is a SimpleDateFormat pattern, e.g. "yyyy" yields the current year;
			// with no argument the default locale pattern is used.
			SimpleDateFormat sdf = argument != null ? new SimpleDateFormat(argument) : new SimpleDateFormat();
			return sdf.format(new Date());
		}
		else if (name.equals(NAME_KEY)) {
			// ID can be [dn | o | cn | ou | l | c]
			String id = "DN";
			// The attribute key is upper-cased, so "cn" and "CN" match the same token; with no
			// argument the whole name is returned.
			if (argument != null)
				id = argument.toUpperCase();
			String fullIdentity = getDistinquishedName();
			if (fullIdentity != null) {
				if ("DN".equalsIgnoreCase(id)) { //$NON-NLS-1$
					return fullIdentity;
				}
				// Parse attributes of the form /CN=name/O=organization
				StringTokenizer tokens = new StringTokenizer(fullIdentity, "/");
				while (tokens.hasMoreTokens()) {
					String nextToken = tokens.nextToken();
					if (nextToken.startsWith(id + "=")) {
						return nextToken.substring(id.length() + 1);
					}
				}
				return null;
			}
		}
		return null;
	}

	private static String STR_NOTES_PRINCIPAL = "com.ibm.workplace.notes.security.NotesPrincipal";

	/**
	 * Returns the name of the Notes principal of the logged in subject, or null.
	 */
	private static String getDistinquishedName() {
		try {
			if (SecurePlatform.isEnabled()) {
				Subject s = SecurePlatform.getLoginContext().getSubject();
				if (s != null) {
					for (Iterator itr = s.getPrincipals().iterator(); itr.hasNext();) {
						Principal p = (Principal) itr.next();
						// The principal is matched by its class name string, not by type. A
						// disabled secure platform, a null subject or a LoginException all lead to
						// null.
						if (p.getClass().getName().equals(STR_NOTES_PRINCIPAL)) {
							return p.getName();
						}
					}
				}
			}
		}
		catch (LoginException e) {
			// Ignore
		}
		return null;
	}
}
