/*
 * Checks an account's properties and collects a localized message for each problem found. It
 * returns those messages as an array, or null when there are none. The server must be an http or
 * https URL. The personalizedHome property is required only for PORTAL-FORM accounts, and
 * authserver only for J2EE-FORM accounts that have no parent.
 */
package com.ibm.rcp.accounts.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountValidator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HttpAccountValidator implements AccountValidator {


	@Override
	public String[] isAccountValid(Account account) {
		
		ArrayList<String> errors = new ArrayList<String>();
		String tmp = null;

		tmp  = account.getProperty("server");
		// A bare scheme with nothing after it counts as missing rather than malformed.
		if (tmp == null || tmp.length()==0 || tmp.equalsIgnoreCase("http://") || tmp.equalsIgnoreCase("https://"))
			errors.add(Messages.Missing_Server);
		else {
			if (!(tmp.toLowerCase().contains("http://") || tmp.toLowerCase().contains("https://")))
				errors.add(Messages.Malformed_URL);
			else {
				try {
					URL url = new URL(tmp);
					String protocol = url.getProtocol();
	
					if (!"http".equals(protocol) && !"https".equals(protocol)  || Character.isWhitespace(tmp.charAt(0)))
						errors.add(Messages.Malformed_URL);
					
				} catch (MalformedURLException e) {
					errors.add(Messages.Malformed_URL);
				}
			}
		}
		
		
		tmp = account.getProperty("personalizedHome");
		
		if (tmp == null || tmp.length()==0){
			//Only errors if it is portal form.
			if ("PORTAL-FORM".equals(account.getAuthType()))
				errors.add(Messages.Missing_PersonalizedHome);
		}
		
		if (account.getAuthType() != null){
			if (account.getAuthType().equals("J2EE-FORM")) { //if it was not parented
				if (account.getParent() == null) {//all J2ee accounts require an auth server unless they are parented
					tmp = account.getProperty("authserver");
					if (tmp == null || tmp.length()==0)
						errors.add(Messages.Missing_Auth_Server);
				}
			}
		}
		
		// Callers receive null, never an empty array, when the account is valid.
		if (errors.size()>0)
			return errors.toArray(new String[0]);
		
		return null;
	}


}
