package com.ibm.collaboration.realtime.ui.win32.win32.x86_64;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.FORMATETC;
import org.eclipse.swt.internal.ole.win32.IDataObject;
import org.eclipse.swt.internal.ole.win32.STGMEDIUM;
import org.eclipse.swt.internal.win32.OS;

/**
 * Transfers html as the "HTML Format" clipboard type,
 * encoding the html as UTF-8.
 */
public class HTMLTransferUTF8 extends ByteArrayTransfer {

	static HTMLTransferUTF8 _instance = new HTMLTransferUTF8();
	static final String HTML_FORMAT = "HTML Format"; //$NON-NLS-1$
	/**
	 * The clipboard format ID is registered once, when the class loads, and is shared by every use
	 * of the singleton.
	 */
	static final int HTML_FORMATID = registerType(HTML_FORMAT);

	/**
	 * Eight-digit placeholder. Each offset is written right-aligned over it, so the header keeps
	 * the same length after the offsets are filled in.
	 */
	static final String NUMBER = "00000000"; //$NON-NLS-1$
	static final String HEADER = 
			"Version:0.9\r\n" + //$NON-NLS-1$
			"StartHTML:" + NUMBER+ "\r\n" +  //$NON-NLS-1$ //$NON-NLS-2$
			"EndHTML:" + NUMBER+ "\r\n" +  //$NON-NLS-1$ //$NON-NLS-2$
			"StartFragment:" + NUMBER + "\r\n" +  //$NON-NLS-1$//$NON-NLS-2$
			"EndFragment:" + NUMBER + "\r\n";  //$NON-NLS-1$//$NON-NLS-2$

	static final String PREFIX = "<html><body><!--StartFragment-->"; //$NON-NLS-1$
	static final String SUFFIX = "<!--EndFragment--></body></html>"; //$NON-NLS-1$
	static final String StartFragment = "StartFragment:"; //$NON-NLS-1$
	static final String EndFragment = "EndFragment:"; //$NON-NLS-1$
	
/**
 * Returns the singleton instance of the HTMLTransferUTF8 class.
 *
 * @return the singleton instance of the HTMLTransferUTF8 class
 */
public static HTMLTransferUTF8 getInstance (){
	return _instance;
}

/**
 * This implementation of <code>javaToNative</code> converts html
 * described by a java <code>String</code> 
 * to a platform specific representation.
 *
 * @param object a java <code>String</code> containing text
 * @param transferData an empty <code>TransferData</code> object that will
 *        be filled in on return with the platform specific format of the data
 *
 * @see Transfer#nativeToJava
 */
public void javaToNative (Object object, TransferData transferData){
	
	if (!checkHTML(object) || !isSupportedType(transferData)){
		DND.error(DND.ERROR_INVALID_DATA);
	}
	
	String html = (String) object;
    int length = html.length();
	// The extra slot stays '\0'. That lets WideCharToMultiByte, called with length -1, stop at the
	// terminator, and the count it returns includes that null.
	char [] chars = new char [length + 1];
	html.getChars (0, length, chars, 0);
	int codePage = 65001; // UTF-8
	
	// This counts the UTF-8 bytes of the html alone, terminator included. A result of 0 means the
	// conversion failed.
	int cchMultiByte = OS.WideCharToMultiByte (codePage, 0, chars, -1, null, 0, null, null);
	if (cchMultiByte == 0) {
		// On a failed conversion the medium is left empty and a non-S_OK result is returned
		// instead of throwing.
		transferData.stgmedium = new STGMEDIUM();
		transferData.result = -2147221402;
		return;
	}
	
	// The offsets are byte offsets into the final buffer. HEADER, PREFIX and SUFFIX are ASCII, so
	// their char lengths equal their byte lengths. For html "é" (2 bytes, cchMultiByte 3):
	// startHTML 97, startFragment 129, endFragment 131, endHTML 163.
	int startHTML = HEADER.length();
	int startFragment = startHTML + PREFIX.length();
	int endFragment = startFragment + cchMultiByte - 1;  // -1 - do not include unicode NULL
	int endHTML = endFragment + SUFFIX.length();
	
	StringBuffer header = new StringBuffer(HEADER);
	int maxLength = NUMBER.length();
	// each offset is right-aligned into its 8-digit placeholder
	int start = header.toString().indexOf(NUMBER);
	String value = Integer.toString(startHTML);
	// For example, 97 becomes "00000097".
	header.replace(start + maxLength - value.length(), start + maxLength, value);
	start = header.toString().indexOf(NUMBER, start);
	value = Integer.toString(endHTML);
	header.replace(start + maxLength - value.length(), start + maxLength, value);
	start = header.toString().indexOf(NUMBER, start);
	value = Integer.toString(startFragment);
	header.replace(start + maxLength - value.length(), start + maxLength, value);
	start = header.toString().indexOf(NUMBER, start);
	value = Integer.toString(endFragment);
	header.replace(start + maxLength - value.length(), start + maxLength, value);
	header.append(PREFIX);
	header.append(html);
	header.append(SUFFIX);
	
	length = header.length();
	chars = new char[length + 1];
	header.getChars(0, length, chars, 0);
	
	// The count is redone for the whole buffer. The allocated block ends with the null byte.
	cchMultiByte = OS.WideCharToMultiByte (codePage, 0, chars, -1, null, 0, null, null);
	// GMEM_FIXED makes the handle usable as a pointer. With pUnkForRelease 0, the receiver of the
	// STGMEDIUM frees the block.
	long pMultiByte = OS.GlobalAlloc (OS.GMEM_FIXED | OS.GMEM_ZEROINIT, cchMultiByte);
	OS.WideCharToMultiByte (codePage, 0, chars, -1, pMultiByte, cchMultiByte, null, null);
	transferData.stgmedium = new STGMEDIUM ();
	transferData.stgmedium.tymed = COM.TYMED_HGLOBAL;	
	transferData.stgmedium.unionField = pMultiByte;
	transferData.stgmedium.pUnkForRelease = 0;
	transferData.result = COM.S_OK;
}

/**
 * This implementation of <code>nativeToJava</code> converts a platform specific
 * representation of html to a java <code>String</code>.
 * 
 * @see Transfer#javaToNative
 */
public Object nativeToJava(TransferData transferData){
	
	if (!isSupportedType(transferData) || transferData.pIDataObject == 0) return null;
	IDataObject dataObject = new IDataObject (transferData.pIDataObject);
	// AddRef and Release bracket only the GetData call.
	dataObject.AddRef();
 	STGMEDIUM stgmedium = new STGMEDIUM();
 	FORMATETC formatetc = transferData.formatetc;
	stgmedium.tymed = COM.TYMED_HGLOBAL;

	transferData.result = dataObject.GetData(formatetc, stgmedium);
	dataObject.Release();
	if (transferData.result != COM.S_OK) return null;
	// hMem is freed in the outer finally even when GlobalLock returns 0.
	long hMem = stgmedium.unionField;
	try {
		long pMem = OS.GlobalLock(hMem);
		if (pMem != 0) {
			try {
				
				// This decodes as UTF-8, the encoding of the "HTML Format" data.
				int codePage = 65001; // UTF-8
				int cchWideChar = OS.MultiByteToWideChar(codePage, 0, pMem, -1, null,0);
				if (cchWideChar == 0) return null;
				// cchWideChar counts the terminator, and the array leaves it out.
				char[] pWideChar = new char[cchWideChar - 1];
				OS.MultiByteToWideChar(codePage, 0, pMem, -1, pWideChar, pWideChar.length);

				String string = new String(pWideChar);
				int startIndex = 0, endIndex = 0;
				/* read the longest number following each marker */
				int start = string.indexOf(StartFragment) + StartFragment.length();
				int end = start + 1;
				while (end < string.length()) {
					String newString = string.substring(start, end);
					try {
						startIndex =  Integer.parseInt(newString);
						end++;
					} catch (NumberFormatException e) {
						break;
					}
				}
				start = string.indexOf(EndFragment) + EndFragment.length();
				end = start + 1;
				while (end < string.length()) {
					String newString = string.substring(start, end);
					try {
						endIndex =  Integer.parseInt(newString);
						end++;
					} catch (NumberFormatException e) {
						break;
					}
				}
				// Empty or reversed ranges, and ends past the data, return null.
				int cbMultiByte = OS.WideCharToMultiByte(codePage, 0, pWideChar, pWideChar.length, null, 0, null, null);
				if (endIndex <= startIndex || endIndex > cbMultiByte) return null;
				// The offsets count UTF-8 bytes; convert them to char indices.
				startIndex = OS.MultiByteToWideChar(codePage, 0, pMem, startIndex, null, 0);
				endIndex = OS.MultiByteToWideChar(codePage, 0, pMem, endIndex, null, 0);
				if (endIndex <= startIndex || endIndex > pWideChar.length) return null;
				String html = string.substring(startIndex, endIndex);
				// This marker includes a space and a CRLF. Text up to and including it is dropped
				// only when it is found.
				String MARKER = "<!--StartFragment -->\r\n";
				int markerIndex = html.indexOf(MARKER);
				if (markerIndex != -1) {
					html = html.substring(markerIndex + MARKER.length());
				}
				return html;
			} finally {
				OS.GlobalUnlock(hMem);
			}
		}
	} finally {
		OS.GlobalFree(hMem);
	}
	return null;
}

/**
 * Returns the platform specific IDs of the data types that can be 
 * converted using this transfer agent.
 *
 * @return the platform specific IDs of the data types that can be 
 * converted using this transfer agent
 */
protected int[] getTypeIds(){
	return new int[]{HTML_FORMATID};
}

/**
 * Returns the platform specific names of the data types that can be
 * converted using this transfer agent.
 *
 * @return the platform specific names of the data types hat can be
 * converted using this transfer agent
 */
protected String[] getTypeNames(){
	return new String[]{HTML_FORMAT};
}

/**
 * Checks that the Object containing a string is a valid html.
 * <p>
 * 
 * @param object the object containing the
 * string to be validated
 * 
 * @return true if characters parameter is a html, and
 * false otherwise
 */
boolean checkHTML(Object object){
	if (object == null || !(object instanceof String) || ((String)object).length() <= 0) {
		return false;
	} else {
		return true;
	}
}

/**
 * Checks that the string is a valid html.
 * <p>
 * 
 * @param string the object containing the
 * string to be validated
 * 
 * @return true if characters parameter is a html, and
 * false otherwise
 */
protected boolean validate(Object string) {
	return checkHTML(string);
}
}
