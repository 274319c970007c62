/*
 * Implements W3C StyleSheet on top of a wrapped native style sheet. Each getter calls the matching
 * native method through getStyleSheet and turns a nonzero status into a JDOMException. String
 * results pass through a native DOMString buffer, and boolean flags through 0/1 ints. Object
 * results are wrapped in new Java objects whose wrapper chains back to this one.
 */
package com.ibm.rcp.dombrowser.dom.stylesheets;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMediaList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheet;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

public class JStyleSheet extends JDOMBase implements StyleSheet {

	public JStyleSheet(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Casts whatever the wrapper holds, so this object must have been built over a native style
	 * sheet or the cast fails.
	 */
	protected nsIDOMStyleSheet getStyleSheet() {
		return (nsIDOMStyleSheet) wrapper.getnsISupports();
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#getType()
	 */
	public String getType() {
		checkThreadAccess();
		DOMString retval = new DOMString();
		int rc = getStyleSheet().GetType(retval.getAddress());
		if(rc != 0){
			// The buffer is freed before throwing, so a failing call does not leave native memory
			// behind.
			retval.freeMemory();
			throw new JDOMException(rc);
		}
		// The text is copied into a Java String before the native buffer is released.
		String result = retval.toString();
		retval.freeMemory();
		return result;
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#getDisabled()
	 */
	public boolean getDisabled() {
		checkThreadAccess();
		int[] retval = new int[1];
		int rc = getStyleSheet().GetDisabled(retval);
		if(rc != 0){
			throw new JDOMException(rc);
		}

		// Any nonzero native value counts as disabled, so 1 or 2 both give true and only 0 gives
		// false.
		if(retval[0] != 0) return true;
		else return false;
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#setDisabled(boolean)
	 */
	public void setDisabled(boolean b) {
		checkThreadAccess();
		// true becomes 1 and false becomes 0, the integer form the native setter takes.
		int aDisabled = b?1:0;
		int rc = getStyleSheet().SetDisabled(aDisabled);
		if(rc != 0){
			throw new JDOMException(rc);
		}
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#getOwnerNode()
	 */
	public Node getOwnerNode() {
		checkThreadAccess();
		long[] retval = new long[1];
		int rc = getStyleSheet().GetOwnerNode(retval);
		if(rc != 0){
			throw new JDOMException(rc);
		}
		// A zero pointer means no owner node and is reported as null.
		if(retval[0] == 0) return null;
		nsIDOMNode domNode = new nsIDOMNode(retval[0]);
		// The Java node is built from this object's wrapper before the native node reference is
		// released.
		final Node node = JNode.createNode(wrapper, domNode);
		domNode.Release();
		return node;
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#getParentStyleSheet()
	 */
	public StyleSheet getParentStyleSheet() {
		checkThreadAccess();
		long[] retval = new long[1];
		int rc = getStyleSheet().GetParentStyleSheet(retval);
		if(rc != 0){
			throw new JDOMException(rc);
		}
		// A sheet with no parent comes back as zero and is returned as null.
		if(retval[0] == 0) return null;
		nsIDOMStyleSheet domStyleSheet = new nsIDOMStyleSheet(retval[0]);
		final JStyleSheet styleSheet = new JStyleSheet(new nsISupportsWrapper(wrapper, domStyleSheet));
		domStyleSheet.Release();
		return styleSheet;
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#getHref()
	 */
	public String getHref() {
		checkThreadAccess();
		DOMString retval = new DOMString();
		int rc = getStyleSheet().GetHref(retval.getAddress());
		if(rc != 0){
			// Same free-then-throw order as getType, applied to the href buffer.
			retval.freeMemory();
			throw new JDOMException(rc);
		}
		String result = retval.toString();
		retval.freeMemory();
		return result;
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#getTitle()
	 */
	public String getTitle() {
		checkThreadAccess();
		DOMString retval = new DOMString();
		int rc = getStyleSheet().GetTitle(retval.getAddress());
		if(rc != 0){
			// Same free-then-throw order, applied to the title buffer.
			retval.freeMemory();
			throw new JDOMException(rc);
		}
		String result = retval.toString();
		retval.freeMemory();
		return result;
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheet#getMedia()
	 */
	public MediaList getMedia() {
		checkThreadAccess();
		long[] retval = new long[1];
		final int rc = getStyleSheet().GetMedia(retval);
		if(rc != 0){
			throw new JDOMException(rc);
		}
		if(retval[0] == 0) return null;
		nsIDOMMediaList domMediaList = new nsIDOMMediaList(retval[0]);
		// The media list wrapper chains to this sheet's wrapper, and the native reference is
		// released right after.
		final JMediaList mediaList = new JMediaList(
				new nsISupportsWrapper(wrapper, domMediaList));
		domMediaList.Release();
		return mediaList;
	}

}
