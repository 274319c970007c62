package com.ibm.rcp.feedreader.internal.security;

import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;

import java.net.URL;
import java.util.Properties;

/**
 * Class used to store credentials for a subscription.
 */
public class SubscriptionCredential implements ICredential {

	/**
	 * Name of this credential.
	 */
	private String _name = null;

	/**
	 * Username of this credential.
	 */
	private String _username = null;

	/**
	 * Password of this credential.
	 */
	private char[] _password = null;

	/**
	 * URL associated with this credential.
	 */
	private URL _url = null;

	/**
	 * Properties associated with this credential.
	 */
	private Properties _properties = new Properties();

	/**
	 * Create a new subscription credential using the specified properties.
	 * 
	 * @param name
	 *            the name of this credential.
	 * @param theUsername
	 *            the username associated with this credential.
	 * @param thePassword
	 *            the password associated with this credential.
	 * @param theURL
	 *            the URL associated with this credential.
	 */
	private SubscriptionCredential(String name, String theUsername,
			char[] thePassword, URL theURL) {
		_name = name;
		_username = theUsername;
		// The password array is stored by reference, so later changes the caller makes to it, such
		// as zeroing it, show through getPassword.
		_password = thePassword;
		_url = theURL;
	}

	/**
	 * Used to create a new credential instance.
	 * 
	 * @param name
	 *            the name of this credential.
	 * @param theUsername
	 *            the username associated with the new credential.
	 * @param thePassword
	 *            the password associated with the new credential.
	 * @param theURL
	 *            the URL associated with this credential.
	 * 
	 * @return a <code>ICredential</code> instance.
	 */
	public static ICredential createCredential(String name, String theUsername,
			char[] thePassword, URL theURL) {

		ICredential credential = null;

		// The constructor is private, so this is the only way to build an instance. The arguments
		// are stored unchecked and may be null.
		return new SubscriptionCredential(name, theUsername, thePassword, theURL);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getUsername() {
		return _username;
	}

	/**
	 * {@inheritDoc}
	 */
	public char[] getPassword() {
		// Returns the stored array itself. Changing it changes this credential's password.
		return _password;
	}

	/**
	 * {@inheritDoc}
	 */
	public URL getURL() {
		return _url;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return _name;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setProperty(String name, String value) {
		// Properties rejects a null name or value with a NullPointerException.
		_properties.put(name, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getProperty(String name) {
		// Returns null when no property was set under this name.
		return _properties.getProperty(name);
	}
}
