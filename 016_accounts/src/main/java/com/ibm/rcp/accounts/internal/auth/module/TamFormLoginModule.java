/*
 * Handles a form login by writing the user name, password and a fixed login-form-type of pwd into
 * the form fields. It then records the encoded body length. A form counts as a login form when it
 * has both login-form-type and password fields.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.security.auth.spi.LoginModule;

public class TamFormLoginModule extends AbstractFormLoginModule
		implements
			LoginModule {

	@Override
	protected void adjustFormValues(Hashtable table) {
		table.put("username", username);
		table.put("password", new String(cred.getKeySpec().getPassword()));
		table.put("login-form-type", "pwd");
		
		requestContentLength = determineContentLength(table);
	}

	/**
	 * Computes the length of the fields joined as key=value pairs separated by &. That is size
	 * minus one separators, plus key, '=' and value for each entry. For example, {a=1, bb=22}
	 * gives 1+3+5 = 9, the length of a=1&bb=22.
	 */
	private int determineContentLength(Hashtable table) {
		int length = 0;
		Enumeration e = table.keys();
		length = table.size() - 1;
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String)table.get(key);
			length += key.length() + 1 + value.length();
		}
		return length;
	}

	@Override
	protected boolean isLoginForm(Form form) {
		boolean ok = false;
		Hashtable values = form.getFormFields();
		if (values!=null && !values.isEmpty()) {
			ArrayList newTable = new ArrayList();
			newTable.add("login-form-type");
			newTable.add("password");
			Set set = values.keySet();
			if (set.containsAll(newTable)) {
				ok = true;
			}
		}
		return ok;
	}
}
