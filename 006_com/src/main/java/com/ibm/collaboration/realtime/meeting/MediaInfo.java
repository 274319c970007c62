package com.ibm.collaboration.realtime.meeting;

import java.util.Enumeration;
import java.util.Properties;

/**
* Represents information about a certain type of media being shared.
*/
public class MediaInfo extends Properties {
	protected String _mediaName;
	public static final String FILE_TRANSFER = "File Transfer";
	public static final String CHAT = "Chat";	

// PRIVATE STATIC
	private static final String ENCODED_DASH = "<stdash>";
	private static final String ENCODED_SEMICOLON = "<stsemicolon>";

/**
* Constructs a MediaInfo object with the specified name.
* 
* @param mediaName the name of the media.
*/
	public MediaInfo(String mediaName) {
		_mediaName = mediaName;
	}

/**
* Returns the name of this media.
* 
* @return the name of this media.
*/
	public String getMediaName() {
		return _mediaName;
	}

/**
* Encodes this media info, which consists of all the key/value pairs
* that have been set.
* 
* @return the encoded media info as a single string, or null if empty.
*/
	public String encode() {
		// Output is key-dash-value pairs, each ending in a semicolon, with keys in Hashtable
		// order. For example, key "a-b" with value "x;y" encodes to "a<stdash>b-x<stsemicolon>y;".
		// Every key must be a String, or the cast fails.
		Enumeration e = keys();

		if(! e.hasMoreElements()) {
			// Properties objects are empty
			return null;
		}

		StringBuilder encodedMediaInfo = new StringBuilder();
		while(e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) get(key);
			encodedMediaInfo.append(encodeSpecialChars(key));
			encodedMediaInfo.append("-");
			encodedMediaInfo.append(encodeSpecialChars(value));
			encodedMediaInfo.append(";");
		}

		return(encodedMediaInfo.toString());
	}

/**
* Decodes the specified media info string.
* 
* @param encodedString the encoded media info string.
*/
	public void decode(String encodedString) {
		// The trailing semicolon from encode leaves no empty pair, because split drops trailing
		// empty strings. Every pair must contain a dash, or key_value[1] is out of range.
		String [] pairs = encodedString.split(";");
		for(int j = 0; j < pairs.length; ++j) {
			// keep a trailing empty value
			String [] key_value = pairs[j].split("-", -1);
			put(decodeSpecialChars(key_value[0]), decodeSpecialChars(key_value[1]));
		}
	}

/**
* Encodes the specified string to make sure it has no reserved special
* characters, namely the "-" (dash) and ";" (semicolon).
* 
* @param str the string to encode.
* @return the encoded string.
*/
	public static String encodeSpecialChars(String str) {
		// Null becomes an empty string, so a null value encodes the same as "".
		if(null == str)
			return("");
		return(str.replaceAll("-", ENCODED_DASH).replaceAll(";", ENCODED_SEMICOLON));
	}

/**
* Decodes the specified string by converting the encoded dash and
* semicolon back to their original characters.
* 
* @param str the string to decode.
* @return the decoded string.
*/
	public static String decodeSpecialChars(String str) {
		if(null == str)
			return("");
		return(str.replaceAll(ENCODED_DASH, "-").replaceAll(ENCODED_SEMICOLON, ";"));
	}
}
