/*
 * Reads and edits a style sheet's media list through the native list. The text and item getters
 * pass an empty native DOMString for the native side to fill, and the setters wrap the Java
 * argument in one. Every path frees that buffer before returning or throwing.
 */
package com.ibm.rcp.dombrowser.dom.stylesheets;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMediaList;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.stylesheets.MediaList;

/**
 * The media a style sheet or rule applies to, over the native media list.
 */
public final class JMediaList extends JDOMBase implements MediaList {

	public JMediaList(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Reads the wrapper field directly; the cast requires the wrapped object to be the media list
	 * interface.
	 */
	private nsIDOMMediaList getMediaList() {
		return (nsIDOMMediaList) wrapper.getnsISupports();
	}

	public String getMediaText() {
		checkThreadAccess();
		DOMString str = new DOMString();
		int rc = getMediaList().GetMediaText(str.getAddress());
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String text = str.toString();
		str.freeMemory();
		return text;
	}

	public void setMediaText(String mediaText) {
		checkThreadAccess();
		DOMString str = new DOMString(mediaText);
		int rc = getMediaList().SetMediaText(str.getAddress());
		str.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}

	public int getLength() {
		checkThreadAccess();
		int[] length = new int[1];
		int rc = getMediaList().GetLength(length);
		if (rc != 0) throw new JDOMException(rc);
		return length[0];
	}

	/**
	 * The index goes to the native list unchecked, so an index out of range is reported only
	 * through the result code.
	 */
	public String item(int index) {
		checkThreadAccess();
		DOMString str = new DOMString();
		int rc = getMediaList().Item(index, str.getAddress());
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String medium = str.toString();
		str.freeMemory();
		return medium;
	}

	/**
	 * Freed before the result check, so a failed delete still releases the buffer.
	 */
	public void deleteMedium(String oldMedium) {
		checkThreadAccess();
		DOMString str = new DOMString(oldMedium);
		int rc = getMediaList().DeleteMedium(str.getAddress());
		str.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}

	public void appendMedium(String newMedium) {
		checkThreadAccess();
		DOMString str = new DOMString(newMedium);
		int rc = getMediaList().AppendMedium(str.getAddress());
		str.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}
}
