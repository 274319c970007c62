package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Representation of an author for display
 * to a user of the API.
 */
public interface IAuthor
{
	/**
	 * Gets the name of the Author.
	 * 
	 * @return Author's name
	 */
	public String getName();
	
	/**
	 * Gets the email address of the Author.
	 * 
	 * @return Author's email address
	 */
	public String getEmailAddress();
}
