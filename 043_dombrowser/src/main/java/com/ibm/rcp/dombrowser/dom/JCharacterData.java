/*
 * Exposes the W3C CharacterData operations on top of the native character data node held by the
 * node wrapper. Each method first checks the calling thread and converts any Java string to a
 * native DOMString buffer. It then makes one native call and frees the buffer on both the success
 * and the failure path. A non-OK return code becomes a JDOMException carrying that code.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCharacterData;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

public abstract class JCharacterData extends JNode implements CharacterData {

	/**
	 * CharacterData constructor.
	 * 
	 * @param wrapper The node wrapper
	 */
	JCharacterData(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Gets the characterData object.
	 * 
	 * @return the characterData object
	 */
	private nsIDOMCharacterData getCharacterData() {
		// The cast relies on the wrapped node being a character data node; any other node type
		// fails here with ClassCastException.
		return (nsIDOMCharacterData) getDOMNode();
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#getData()
	 */
	public String getData() throws DOMException {
		checkThreadAccess();
		DOMString data = new DOMString();
		// The native call fills the DOMString, and it must be converted to a Java String before
		// freeMemory releases the native buffer.
		int rc = getCharacterData().GetData(data.getAddress());
		if (rc != XPCOM.NS_OK) {
			data.freeMemory();
			throw new JDOMException(rc);
		}
		String result = data.toString();
		data.freeMemory();
		return result;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#setData(java.lang.String)
	 */
	public void setData(String data) throws DOMException {
		checkThreadAccess();
		DOMString aData = new DOMString(data);
		int rc = getCharacterData().SetData(aData.getAddress());
		// The buffer is freed before the code check, so it is released on both paths.
		aData.freeMemory();
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#getLength()
	 */
	public int getLength() {
		checkThreadAccess();
		int[] length = new int[1];
		int rc = getCharacterData().GetLength(length);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		return length[0];
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#substringData(int, int)
	 */
	public String substringData(int offset, int count) throws DOMException {
		checkThreadAccess();
		DOMString value = new DOMString();
		// offset and count are passed on as given; an out-of-range value surfaces only as the
		// native return code, wrapped in JDOMException.
		int rc = getCharacterData().SubstringData(offset, count, value.getAddress());
		if (rc != XPCOM.NS_OK) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String aValue = value.toString();
		value.freeMemory();
		return aValue;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#appendData(java.lang.String)
	 */
	public void appendData(String arg) throws DOMException {
		checkThreadAccess();
		DOMString aArg = new DOMString(arg);
		int rc = getCharacterData().AppendData(aArg.getAddress());
		// Unlike setData, the buffer is freed separately in the error branch and after success;
		// both orders release it exactly once.
		if (rc != XPCOM.NS_OK) {
			aArg.freeMemory();
			throw new JDOMException(rc);
		}
		aArg.freeMemory();
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#insertData(int, java.lang.String)
	 */
	public void insertData(int offset, String arg) throws DOMException {
		checkThreadAccess();
		DOMString aArg = new DOMString(arg);
		int rc = getCharacterData().InsertData(offset, aArg.getAddress());
		if (rc != XPCOM.NS_OK) {
			aArg.freeMemory();
			throw new JDOMException(rc);
		}
		aArg.freeMemory();
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#deleteData(int, int)
	 */
	public void deleteData(int offset, int count) throws DOMException {
		checkThreadAccess();
		// No string buffer is allocated here, so a failing code is thrown directly.
		int rc = getCharacterData().DeleteData(offset, count);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.CharacterData#replaceData(int, int, java.lang.String)
	 */
	public void replaceData(int offset, int count, String arg) throws DOMException {
		checkThreadAccess();
		DOMString aArg = new DOMString(arg);
		int rc = getCharacterData().ReplaceData(offset, count, aArg.getAddress());
		if (rc != XPCOM.NS_OK) {
			aArg.freeMemory();
			throw new JDOMException(rc);
		}
		aArg.freeMemory();
	}

}
