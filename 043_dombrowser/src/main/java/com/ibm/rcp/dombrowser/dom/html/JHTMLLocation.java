/*
 * Wraps a native location object, giving read and write access to its URL parts (hash, host, href,
 * path, port, protocol, search) and navigation through reload, replace and assign. Unlike the
 * element wrappers, it casts the object held by its wrapper instead of querying an interface, so
 * no per-call reference is taken or released. Each method checks thread access, makes one native
 * call, and maps a nonzero return code to a JDOMException. Strings cross in DOMString buffers that
 * are freed on every path.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMLocation;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

public final class JHTMLLocation extends JDOMBase {

	/**
	 * The constructor is public, so code outside this package can wrap a location object it
	 * already holds.
	 */
	public JHTMLLocation(nsISupportsWrapper aWrapper) {
		super(aWrapper);
	}

	/**
	 * Assumes the wrapper holds an nsIDOMLocation; any other object makes this cast throw
	 * ClassCastException. The pointer stays owned by the wrapper, which is why no method here
	 * calls Release on it.
	 */
	private nsIDOMLocation getHTMLLocation() {
		return (nsIDOMLocation) this.wrapper.getnsISupports();
	}

	public String getHash() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.GetHash(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String hash = domString.toString();
		domString.freeMemory();
		return hash;
	}

	public void setHash(String aHash) {
		checkThreadAccess();
		DOMString hash = new DOMString(aHash);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.SetHash(hash.getAddress());
		// Freed before rc is checked, so a failing SetHash still releases the buffer.
		hash.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getHostName() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		// Reads the DOM host value, which includes the port when the URL has one, and strips that
		// port so only the host name is returned.
		int rc = htmlLocation.GetHost(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String host = domString.toString();
		domString.freeMemory();
		// Example: for "example.com:8080" the colon is at 11 and there is no ']', so the result is
		// "example.com". For "[::1]:80" the last ':' follows ']', giving "[::1]". For "[::1]" the
		// last ':' comes before ']', so the value is kept whole.
		int colon = host.lastIndexOf(':');
		if (colon != -1 && colon > host.lastIndexOf(']'))
			host = host.substring(0, colon);
		return host;
	}

	public void setHostName(String aHostName) {
		checkThreadAccess();
		DOMString hostName = new DOMString(aHostName);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		// The whole string goes to SetHost unchanged, so the setter is not symmetric with
		// getHostName: the getter strips a port suffix and the setter does no splitting.
		int rc = htmlLocation.SetHost(hostName.getAddress());
		hostName.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getHref() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.GetHref(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String href = domString.toString();
		domString.freeMemory();
		return href;
	}

	public void setHref(String aHref) {
		checkThreadAccess();
		DOMString href = new DOMString(aHref);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.SetHref(href.getAddress());
		href.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getPathName() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.GetPathname(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String pathName = domString.toString();
		domString.freeMemory();
		return pathName;
	}

	public void setPathName(String aPathName) {
		checkThreadAccess();
		DOMString pathName = new DOMString(aPathName);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.SetPathname(pathName.getAddress());
		pathName.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getPort() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		// The port comes back as text and is returned as the native side gives it, with no parsing
		// into a number.
		int rc = htmlLocation.GetPort(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String port = domString.toString();
		domString.freeMemory();
		return port;
	}

	public void setPort(String aPort) {
		checkThreadAccess();
		DOMString port = new DOMString(aPort);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.SetPort(port.getAddress());
		port.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getProtocol() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.GetProtocol(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String protocol = domString.toString();
		domString.freeMemory();
		return protocol;
	}

	public void setProtocol(String aProtocol) {
		checkThreadAccess();
		DOMString protocol = new DOMString(aProtocol);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.SetProtocol(protocol.getAddress());
		protocol.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getSearch() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.GetSearch(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String search = domString.toString();
		domString.freeMemory();
		return search;
	}

	public void setSearch(String aSearch) {
		checkThreadAccess();
		DOMString search = new DOMString(aSearch);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		int rc = htmlLocation.SetSearch(search.getAddress());
		search.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public void reload(boolean aForce) {
		checkThreadAccess();
		nsIDOMLocation htmlLocation = getHTMLLocation();
		// The force flag is passed as 1 or 0.
		int rc = htmlLocation.Reload(aForce ? 1 : 0);
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public void replace(String aUrl) {
		checkThreadAccess();
		DOMString url = new DOMString(aUrl);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		// The URL is handed unchanged to the native Replace, and its DOMString is freed before the
		// return code decides whether to throw.
		int rc = htmlLocation.Replace(url.getAddress());
		url.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public void assign(String aUrl) {
		checkThreadAccess();
		DOMString url = new DOMString(aUrl);
		nsIDOMLocation htmlLocation = getHTMLLocation();
		// Same flow as replace, but through the native Assign call.
		int rc = htmlLocation.Assign(url.getAddress());
		url.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String toString() {
		checkThreadAccess();
		// Delegates to the toString of the object held by the wrapper; no native GetHref call is
		// made here.
		return getHTMLLocation().toString();
	}

}
