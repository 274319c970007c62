package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.rcp.feedreader.core.internal.interfaces.IAuthor;

/**
 * <p>The Author is an implementation of an IAuthor interface
 * <p>
 *
 */
public class Author implements IAuthor {
	private String _name = null;
	private String _email = null;
	

	/**
	 * Both values are kept as given. Either may be null, and neither is checked.
	 */
	public Author(String name, String email){
		_name = name;
		_email = email;
	}
	public String getEmailAddress() {
		return _email;
	}

	public String getName() {
		return _name;
	}
}
