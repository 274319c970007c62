package com.ibm.rcp.toolbox.admin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * A class for utility methods for toolbox providers. This class may not be
 * subclassed.
 */
public final class ProviderUtils {

	/**
	 * The IDs of the HTML elements used for upload page population
	 */
	public static final String TITLE_ELEMENT_ID = "Title";
	public static final String DESCRIPTION_ELEMENT_ID = "Description";
	public static final String XML_DEFINITION_ELEMENT_ID = "fileUploadXMLText";
	public static final String XML_DISP_ATTACHMENT_NAME = "displayAttachName";
	public static final String XML_DEFAULT_NAME = "extension.xml";
	public static final String IMAGE_ELEMENT_ID = "thumbnailUploadText";
	public static final String IMAGE_THUMBNAME = "ThumbName";
	public static final String TYPE_ELEMENT_ID = "type";

	/**
	 * The tag names searched for in the document
	 */
	private static final String IMPUT_ELEMENT_ID = "input";
	private static final String SPAN_ELEMENT_ID = "span";

	private final static String CLASS_NAME = ProviderUtils.class.getName();
	private final static String PKG_NAME = ProviderUtils.class.getPackage().getName();
	private final static Logger _logger = Logger.getLogger(ProviderUtils.PKG_NAME);

	/**
	 * private default constructor to prevent object creation
	 */
	private ProviderUtils() {
	}

	/**
	 * Converts a File to a Base 64 encoded String.
	 * 
	 * @param file
	 *            the file to convert
	 * @return the file as a Base 64 encoded String
	 * @throws IOException
	 *             if the file is too large or cannot be read completely
	 */
	public static String convertFileToBase64(File file) throws IOException {
		_logger.entering(CLASS_NAME, "convertToBase64", new Object[] { file });

		Base64 base64 = new Base64();

		// convert the file to byte array contents
		if (file.length() > Integer.MAX_VALUE) {
			throw new IOException(Activator.getResourceString("err.file.too.large", new String[] { file.getName() }));
		}
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			// Create the byte array to hold the data
			byte[] bytes = new byte[(int) file.length()];
			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// A read may return fewer bytes than requested, so the loop repeats until the array is
			// full or the stream ends with -1.
			while (offset < bytes.length && (numRead = in.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				throw new IOException(Activator.getResourceString("err.file.incomplete", new String[] { file
						.getName() }));
			}
			return new String(base64.encode(bytes));
		}
		finally {
			// Runs on both success and exception, so the stream is closed and the exit is logged
			// either way.
			in.close();
			_logger.exiting(CLASS_NAME, "convertToBase64");
		}
	}

	/**
	 * Set the DOM input element's value attributes. If an element is not
	 * found, the value is ignored.
	 * 
	 * @param doc
	 *            - the doc to be updated
	 * @param values
	 *            - the values to set in the doc - the key value pairs are of
	 *            the form element Id, value.
	 * @return true if any element is set.
	 */
	public static boolean setDOMInputElements(HTMLDocument doc, Map<String, String> values) {
		_logger.entering(CLASS_NAME, "setDOMInputElements", new Object[] { doc, values });

		// A null map sets nothing and returns false.
		if (values == null) {
			return false;
		}

		boolean found = false;
		// Every entry is applied, even after one has matched. The result is true if at least one
		// id was found.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			boolean newRet = setDOMInputElement(doc, entry.getKey(), entry.getValue());
			if (!found) {
				found = newRet;
			}
		}

		_logger.exiting(CLASS_NAME, "setDOMInputElements");
		return found;
	}

	/**
	 * Set the DOM input element's value attribute. If an element is not found,
	 * the value is ignored. return true if the element is set.
	 */
	public static boolean setDOMInputElement(HTMLDocument doc, String id, String value) {
		_logger.entering(CLASS_NAME, "setDOMInputElement");
		boolean found = false;

		NodeList list = doc.getElementsByTagName(IMPUT_ELEMENT_ID);
		for (int jj = 0; jj < list.getLength(); jj++) {
			HTMLElement elem = (HTMLElement) list.item(jj);
			String name = elem.getId();
			if (name != null) {
				// Ids are compared after their last ':', so "form:view:Title" matches "Title". Ids
				// without ':' are compared whole, case-sensitively, and only the first match is
				// updated.
				int index = name.lastIndexOf(':');
				if (index != -1) {
					name = name.substring(index + 1);
				}
				if (name.equals(id)) {
					found = true;
					elem.setAttribute("value", value);
					break;
				}
			}
		}
		_logger.exiting(CLASS_NAME, "setDOMInputElement");
		return found;
	}

	/**
	 * Set the DOM span element's value Node. If an element is not found, the
	 * value is ignored. return true if the element is set.
	 */
	public static boolean setDOMSpanElement(HTMLDocument doc, String id, String value) {
		_logger.entering(CLASS_NAME, "setDOMSpanElement");

		boolean found = false;
		NodeList list = doc.getElementsByTagName(SPAN_ELEMENT_ID);
		for (int jj = 0; jj < list.getLength(); jj++) {
			HTMLElement elem = (HTMLElement) list.item(jj);
			String name = elem.getId();
			System.out.println(name);
			if (name != null) {
				// Same suffix rule as for input elements: only the part after the last ':' is
				// compared, and the first match wins.
				int index = name.lastIndexOf(':');
				if (index != -1) {
					name = name.substring(index + 1);
				}

				if (name.equals(id)) {
					found = true;
					// Only the first child's value is replaced; any further children stay. Under
					// DOM rules, setting the node value of an element child has no effect.
					if (elem.getFirstChild() == null) {
						// -- If no content just add the value
						elem.appendChild(doc.createTextNode(value));
					}
					else {
						// -- Replace the value in the node with the new value
						Node span = elem.getFirstChild();
						span.setNodeValue(value);
					}
					break;
				}
			}
		}
		_logger.exiting(CLASS_NAME, "setDOMSpanElement");
		return found;
	}

}
