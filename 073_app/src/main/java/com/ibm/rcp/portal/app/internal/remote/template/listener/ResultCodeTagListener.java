package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Text;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 
 * Listener for the result code portion of an XML request.
 * 
 *
 */
public class ResultCodeTagListener implements XmlTagListener {

	/**
	 * The aaf-result tag.
	 */
	public static final String AAF_RESULT = "aaf-result";
	/**
	 * The error tag.
	 */
	public static final String ERROR = "error";
	/**
	 * The value attribute of the aaf-result tag.
	 */
	public static final String VALUE = "value";
	/**
	 * The error prefix.
	 */
	public static final String ERR_PREFIX = "AAF-"; //$NON-NLS-1$

	
	/**
	 * Null until an aaf-result tag is read. It holds the raw value attribute, such as "AAF-0012".
	 */
	private String _resultCode;
	private String _resultError;
	private Text _item;

	/**
	 * Gets the result code in a string format.
	 * 
	 * @return The result code in a string format.
	 */
	public String getResultCode() {
		return _resultCode;
	}

	/**
	 * Gets the result code in an integer format.
	 * 
	 * @return the result code as an integer.
	 */
	public int getIntCode() {
		// Call this only after an aaf-result tag with a numeric value has been read. A null code
		// throws NullPointerException, and non-digits throw NumberFormatException.
		String code = _resultCode;
		// trim the leading AAF- off
		if(code.startsWith(ERR_PREFIX))
		{
			// For example, "AAF-0012" becomes "0012", which parses to 12, while "7" stays "7". The
			// prefix check is case-sensitive, unlike the tag match.
			code = code.substring(ERR_PREFIX.length());
		}
		return new Integer(code);		
	}
	
	/**
	 * Gets the error message in a string format.
	 * 
	 * @return The error message in a string format.
	 */
	public String getErrorMessage() {
		return _resultError;
	}
	
	
	/**
	 * @see XmlTagListener#getTags
	 */
	@Override
	public List getTags() {
		LinkedList list = new LinkedList();
		list.add(AAF_RESULT);
		list.add(ERROR);
		return list;
	}
	
	/**
	 * @see XmlTagListener#startTag
	 */
	@Override
	public AAFXmlReader.XmlItem startTag(String tagName, Attributes attributes) {
		// _item is replaced on every start tag. The error text read in endTag therefore comes from
		// the Text made for the most recently started tag.
		_item = new Text();
		
		if(tagName.compareToIgnoreCase(AAF_RESULT) == 0)
			_resultCode = attributes.getValue(VALUE);	
		
		return _item;
	}

	/**
	 * @see XmlTagListener#endTag
	 */
	@Override
	public AAFXmlReader.XmlItem endTag(String tagName) {
		
		// Only the end of an error tag records a message. It stays null if the response carries no
		// error tag.
		if(tagName.compareToIgnoreCase(ERROR) == 0)
			_resultError = _item.getError();
		
		return null;
	}
}
