package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserFind;

/**
 * This wrapper class holds an nsIWebBrowserFind and delegates all of its
 * functionality to it.
 */
public class WebBrowserFind {
	/**
	 * the instance of real implementation of nsIWebBrowserFind.
	 */
	private nsIWebBrowserFind webBrowserFind = null;
	
	/**
	 * Each wrapper holds one reference taken with AddRef, which Release gives back. The argument
	 * must not be null.
	 */
	public WebBrowserFind (nsIWebBrowserFind _webBrowserFind) {
		webBrowserFind = _webBrowserFind;
		webBrowserFind.AddRef();
	}
	
	/**
	 * Ok, find something. Use the properties of this webBrowserFind on the
	 * current window of the current browser. Every time this is called, nsIWebBrowserFind
	 * will attempt to find the next occurence. If there is no next occurence, it will
	 * return didFind = false. Otherwise, it will return didFind = true.
	 * 
	 * @param didFind [out] true if success. false otherwise.
	 * @return a result, if there is error, return an errorcode.
	 */
	public int FindNext(int[] didFind) {
		// Returns the native result code. The found flag comes back in didFind[0].
		return webBrowserFind.FindNext(didFind);		
	}
	
	/**
	 * Get what we are searching for.
	 * 
	 * @param aSearchString [out] Returns a string containing the search text.
	 * @return a result, if there is error, return an errorcode.
	 */
	public int GetSearchString(int[] aSearchString) {
		return webBrowserFind.GetSearchString(aSearchString);		
	}
	
	/**
	 * Set what we are searching for.
	 * 
	 * @param aSearchString [in] Sets a string containing the search text.
	 * @return a result, if there is error, return an errorcode.
	 */
	public int SetSearchString(char[] aSearchString) {
		return webBrowserFind.SetSearchString(aSearchString);		
	}
	
	/**
	 * Whether to find the specified text backwards or forwards.
	 * 
	 * @param aFindBackwards [out] true if finding text backwards.
	 * @return a result, if there is error, return an errorcode.
	 */
	public int GetFindBackwards(int[] aFindBackwards) {
		// Getters return the native flag through element 0 of the array and the result code as the
		// return value.
		return webBrowserFind.GetFindBackwards(aFindBackwards);		
	}
	
	/**
	 * Whether to find the specified text backwards or forwards.
	 * 
	 * @param aFindBackwards [in] set to true if finding text backwards.
	 * @return a result, if there is error, return an errorcode.
	 */
	public int SetFindBackwards(boolean aFindBackwards) {
		// The native interface takes integer flags, so Java booleans are passed as 1 or 0. The
		// other setters do the same.
		return webBrowserFind.SetFindBackwards((aFindBackwards) ? 1 : 0);		
	}

	/**
	 * Whether to wrap when finding text backwards or forwards.
	 * 
	 * @param aWrapFind [out] true if page wrapping is on
	 * @return a result, if there is error, return an errorcode.
	 */
	public int GetWrapFind(int[] aWrapFind) {
		return webBrowserFind.GetWrapFind(aWrapFind);		
	}

	/**
	 * Whether to wrap when finding text backwards or forwards.
	 * 
	 * @param aWrapFind [in] true to turn page wrapping on
	 * @return a result, if there is error, return an errorcode.
	 */
	public int SetWrapFind(boolean aWrapFind) {
		return webBrowserFind.SetWrapFind((aWrapFind) ? 1 : 0);		
	}

	/**
	 * Wether to match entire words
	 * 
	 * @param aEntireWord [out] true if matching entire words.
	 * @return a result, if there is error, return an errorcode.
	 */
	public int GetEntireWord(int[] aEntireWord) {
		return webBrowserFind.GetEntireWord(aEntireWord);		
	}

	/**
	 * Wether to match entire words
	 * 
	 * @param aEntireWord [in] true if matching entire words.
	 * @return a result, if there is error, return an errorcode.
	 */
	public int SetEntireWord(boolean aEntireWord) {
		return webBrowserFind.SetEntireWord((aEntireWord) ? 1 : 0);		
	}

	/**
	 * Wether to be case-sensitive or not.
	 * 
	 * @param aMatchCase [out] true if case-sensitive, false if
	 *                   case-insensitive (default)
	 * @return a result, if there is error, return an errorcode.
	 */
	public int GetMatchCase(int[] aMatchCase) {
		return webBrowserFind.GetMatchCase(aMatchCase);		
	}
	
	/**
	 * Wether to be case-sensitive or not.
	 * 
	 * @param aMatchCase [in] true if case-sensitive, false if
	 *                   case-insensitive (default)
	 * @return a result, if there is error, return an errorcode.
	 */
	public int SetMatchCase(boolean aMatchCase) {
		return webBrowserFind.SetMatchCase((aMatchCase) ? 1 : 0);		
	}
	
	/**
	 * Wether to search through all subframes as well.
	 * 
	 * @param aSearchFrames [out] true if search crosses frame boundaries,
	 *                      false if search will be restricted to the
	 *                      current frame (default)
	 * @return a result, if there is error, return an errorcode.
	 */
	public int GetSearchFrames(int[] aSearchFrames) {
		return webBrowserFind.GetSearchFrames(aSearchFrames);		
	}

	/**
	 * Wether to search through all subframes as well.
	 * 
	 * @param aSearchFrames [in] true if search crosses frame boundaries,
	 *                      false if search will be restricted to the
	 *                      current frame (default)
	 * @return a result, if there is error, return an errorcode.
	 */
	public int SetSearchFrames(boolean aSearchFrames) {
		return webBrowserFind.SetSearchFrames((aSearchFrames) ? 1 : 0);		
	}

	/**
	 * Nulling the field makes a second Release a no-op. Any other method called after Release
	 * throws NullPointerException.
	 */
	public void Release() {
		if (webBrowserFind != null) {
			webBrowserFind.Release();
			webBrowserFind =  null;
		}
	}
}
