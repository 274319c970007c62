package com.ibm.rcp.accounts.adapter;

import com.ibm.rcp.accounts.Account;

import java.util.Random;
import java.util.regex.Pattern;

public class AccountsAdapterUtil {
	
	/**
	 * the random generator used to ensure temporary account names are unique
	 *
	 */
	private static Random generator = new Random();
	
	/**
	 * Tmp account name prefix for Account objects that are used temporarily
	 * during account creation and modification.
	 */
	public static final String TMP_ACCOUNT_ = "TMP_ACCOUNT_";
	
	
	/**
	 * Returns true if s2 is considered to match s1.
	 * A * in s1 will be treated as a wildcard.
	 * @param s1 the pattern
	 * @param s2 the string to test
	 * @return true if s2 is considered to match s1
	 */
	public static boolean matches(String s1, String s2) {
		// Null for either argument throws. The pattern "mail*.corp" becomes "^mail.*\.corp$",
		// which matches "mail1.corp" but not "mail1.corpx".
		String regex = convertToRegExp(s1);
		return Pattern.matches(regex, s2);
	}
	
	
	/***************************************************************************
	 * 
	 * Convert s1 into a regular expression if it's using the * in the pattern.
	 */
	private static String convertToRegExp(String s1) {
		StringBuffer out = new StringBuffer();
		// Pattern.matches already requires the whole input to match, so these anchors only make
		// that explicit.
		out.append('^'); // start at the beginning
		for ( int i = 0; i < s1.length(); i++ ) {
			final char c = s1.charAt(i);
			switch (c) {
			    case '*':
				    out.append(".*");
	                break;
			    // escape special regexp-characters
	            case '(': case ')': case '[': case ']': case '$':
	            case '^': case '.': case '{': case '}': case '|':
	            case '?': case '+':
	            case '\\':
	                out.append("\\");
	                out.append(c);
	                break;
	            default:
	                out.append(c);
	                break;
			}
		}
		out.append('$'); // end at the end
		return out.toString();
	}
	
	/**
	 * Creates a temporary Account to be used in Account sanity checks. Do NOT persist
	 * this Account.
	 * 
	 * @param temp the account to copy
	 * @return the temporary copy
	 */
	public static Account createTempAccountCopy(Account temp) {
		Account tmpAcct = new Account();
		// Copy persistent properties to the new Account, which is itself not persisted
		tmpAcct.setProperties(temp.getProperties(true));
		
		// nextInt can be negative, giving names such as "TMP_ACCOUNT_-42". isTempAccount relies
		// only on this prefix.
		String tmpName = TMP_ACCOUNT_ + generator.nextInt();
		tmpAcct.setName(tmpName);
		
		// Set value of uid
		String accountName = temp.getUID();
		// The suffix keeps the copy's uid distinct from the source's, for example "abc" becomes
		// "abc_123456".
		tmpAcct.setProperty("uid", accountName + "_" + System.currentTimeMillis());
		
		return tmpAcct;
	}
	
	/**
	 * An account with a null name is never treated as temporary.
	 */
	public static boolean isTempAccount(Account acct) {
		String name = acct.getName();
		if (name != null && name.startsWith(TMP_ACCOUNT_)) {
			return true;
		}
		return false;
	}
}
