package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Comment;

/**
 * JComment class is the JAVA wrapper of DOM Comment interface.
 * <p>
 * The Comment interface represents comment node.
 * <p>
 * Objects implementing the Comment interface correspond to the text that appears between <-- and
 * --> in the source document.
 * 
 */
public final class JComment extends JCharacterData implements Comment {

	/**
	 * Comment constructor.
	 * 
	 * @param wrapper The nsISupport wrapper which owns the comment
	 */
	JComment(nsISupportsWrapper wrapper) {
		// Only a constructor; all data access comes from JCharacterData, and creation stays inside
		// this package.
		super(wrapper);
	}

}
