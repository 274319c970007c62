package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lotus.domino.NotesException;

/**
 * Root of all Notes data objects.  Stores the base Notes URL that all of these objects derive from.
 */
public abstract class NotesData {

	// URL building constants
	/**
	 * Separator that precedes the name of a Notes server.
	 */
	protected static final String NOTES_PROTOCOL = "notes://";
	/**
	 * Separator that appears between tokens of a Notes URL that refer to other objects of the URL.  For example,
	 * a document is under a view and the view is in a database, so the NotesDocumentData constructor would create 
	 * a URL: [database url] + "/" + [view name] + "/" + [document id].
	 */
	protected static final String NOTES_PATH_SEPARATOR = "/";
	/**
	 * Separator that precedes a command in a Notes URL.  The command appears after the last object in the path.  For
	 * example, when opening a document from a parameterized Notes URL, the URL appears like: 
	 * notes://[server]/[database id]/[view id]/[document id]?opendocument&[parameter]=[value].
	 */
	protected static final String NOTES_COMMAND_SEPARATOR = "?";
	/**
	 * Separator that appears between parameter in a Notes URL.  For example:
	 * notes://[server]/[database id]/[view id]/[document id]?opendocument&[parameter]=[value]&[parameter2]=[value2].
	 * This separator separates the tokens between the command and the parameters.
	 */
	protected static final String NOTES_PARAMETER_SEPARATOR = "&";
	// the encoding to use for URLs
	private static final String ENCODING = "UTF-8";
	
	// the base Notes URL that other URLs derive from -- either obtained from an existing Notes
	// object in the constructor or created form given parameters
	protected String baseUrl;
	
	// error messages
	protected static final String ENCODE_ERR = "Could not encode URL from parameters.";
	protected static final String NULL_ERR = "Could not construct the Notes data object with null parameters.";
	
	// notes URL parser to assist with parsing specially-crafted Notes URLs
	private NotesUrlParser parser;
	
	// no-argument constructor -- properties get set externally
	public NotesData()
	{
		// baseUrl stays null here; a subclass using this constructor must set it before
		// getParser() or getOpenUrl() rely on it.
		super();
		// do not set base URL because we don't have enough data yet
	}

	/**
	 * Creates a Notes data object from a Notes URL.
	 * @param baseUrl
	 * @throws NotesException
	 */
	protected NotesData(String baseUrl) throws NotesException
	{
		super();
		// Only the parser is built from the URL; baseUrl is left for the subclass's setBaseUrl()
		// to fill in afterwards.
		this.parser = new NotesUrlParser(baseUrl);
	}

	/**
	 * Returns the object's base Notes URL.
	 */
	protected String getBaseUrl()
	{
		return baseUrl;
	}
	
	/**
	 * Sets the base URL to the value determined from processing.
	 */
	protected abstract void setBaseUrl() throws UnsupportedEncodingException;
	
	/**
	 * Returns the parser, which is created on demand if needed.
	 */
	protected final Object getParser() throws NotesException
	{
		if (this.parser == null)
		{
			// Created lazily from baseUrl at the first call; a later change to baseUrl does not
			// rebuild it.
			this.parser = new NotesUrlParser(getBaseUrl());
		}
		return this.parser;
	}

	/**
	 * Returns the URL-encoded string value of str.
	 */
	protected static String encode(String str) throws UnsupportedEncodingException
	{
		// URLEncoder uses form encoding, so a space becomes "+" and "/" becomes "%2F"; UTF-8 is
		// always available, so the exception is not expected in practice.
		return URLEncoder.encode(str, ENCODING);
	}

	/**
	 * Returns a Notes URL without any command or parameters.
	 * @param url
	 */
	protected static String removeCommandAndParams(String url)
	{
		String result = url;
		int index = url.indexOf(NOTES_COMMAND_SEPARATOR);
		if (index >= 0)
		{
			result = url.substring(0, index);
		}
		return result;
	}
	
	/**
	 * Returns a special Notes URL that opens the object.
	 */
	public abstract String getOpenUrl();

}
