package com.ibm.rcp.feedreader.ui;

import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;

import java.net.URL;
import java.util.Properties;

public class HTTPCredential implements ICredential {

	/**
	 * The feed name.
	 */
	private String _name = null;
	/**
	 * The username.
	 */
	private String _username = null;
	/**
	 * The password.
	 */
	private char[] _password = null;
	/**
	 * The URL.
	 */
	private URL _url = null;
	/**
	 * The properties.
	 */
	private Properties _properties = null;
	
    /**
     * Constructor.
     * 
     * @param name - the feed name
     * @param username - the username
     * @param password - the password
     * @param url - the URL
     */
	public HTTPCredential(String name, String username, char[] password, URL url) {												
		_name = name;
		_username = username;
		_password = password;
		_url = url;
		_properties = new Properties();
	}

	@Override
	public char[] getPassword() {
		return _password;
	}

	@Override
	public URL getURL() {
		return _url;
	}

	@Override
	public String getUsername() {
		return _username;
	}

	public String getName() {
		return _name;
	}
	
	@Override
	public void setProperty(String key, String value){
		_properties.put(key, value);		
	}
	
	@Override
	public String getProperty(String key){
		return _properties.getProperty(key);		
	}
}
