package com.ibm.rcp.toolbox.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utils class used for various utilities related to URLs 
 *
 */
public class UrlUtils {

	/**
	 * Returns server url for a given url
	 * 
	 * @param url a url
	 * @return Returns null if no path separator follows the protocol and host
	 */
	public static String getServerURL(String url) {
		int lastIndexOfProtocol;
		lastIndexOfProtocol = "http://".length();
		int cutIndex = url.indexOf("/", lastIndexOfProtocol + 1);    //$NON-NLS-1$
		if (cutIndex > 0) {
			return url.substring(0, cutIndex);
		}
		return null;
	}

	/**
	 * Returns the base part of URL
	 * 
	 * @param url
	 */
	public static String getBaseURL(String url) {
		// A "?" at index 0 is not cut; "page?x=1" gives "page".
		int cutIndex = url.indexOf("?");      //$NON-NLS-1$
		if (cutIndex > 0) {
			return url.substring(0, cutIndex);
		} else {
			return url;
		}
	}
	  
	/**
	 * Create relative URL taking the given url as a base url
	 * @param url 
	 * @param relativeUrl
	 */
	public static String createRelativeUrl(String url, String relativeUrl) {
		try {
			URL base = new URL(url);
			
			String currentPath = base.getPath();
			// Null when the path has no "/" past its first character, e.g. "/index.html" or an
			// empty path.
			int cutIndex = currentPath.lastIndexOf("/"); //$NON-NLS-1$
			if(cutIndex <= 0){
				return null;
			}
			String newPath = currentPath.substring(0, cutIndex); 
			newPath = newPath + relativeUrl;
			base = new URL(base, newPath);
			
			return base.toExternalForm();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
  
	/**
	 * Naive way of checking if this is a valid url
	 * 
	 * @param url
	 */
	public static boolean isValidUrl(String url){
		// Only "<", ">" and spaces make a url invalid; nothing else is checked.
		if(url.indexOf("<")==-1 && url.indexOf(">")==-1 && url.indexOf(" ")==-1){   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Fetches url title out of a html page
	 * 	
	 * @param url The url of the page
	 * @return the title or an empty String is no title is associated to the provided url
	 */
	public static String extractTitleFromHTML(String url){
		String title = ""; //$NON-NLS-1$
		InputStream is = null;
		try {
			is = new URL(getBaseURL(url)).openStream();
			BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
			String oneLine;
			while ((oneLine = bReader.readLine()) != null){
				int titleStartIndex = oneLine.indexOf("<title>"); //$NON-NLS-1$
				int titleEndIndex = oneLine.indexOf("</title>");  //$NON-NLS-1$
				// A title is only found when both lowercase tags are on the same line; otherwise
				// the empty string is returned.
				if (titleStartIndex >= 0 && titleEndIndex >=0){
					titleStartIndex += "<title>".length(); //$NON-NLS-1$
					title = oneLine.substring(titleStartIndex, titleEndIndex);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return title;
	}
}
