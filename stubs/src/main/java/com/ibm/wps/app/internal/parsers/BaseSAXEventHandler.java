// Stands in for com.ibm.wps.app.internal.parsers.BaseSAXEventHandler of the portal
// composite-application client API, which no registry serves: the base of its SAX handlers. It
// captures the text of elements for which a subclass pushes STRING_CAPTURE, and adds title
// elements (with their xml:lang) to the UserParameter being built, checking the monitor for
// cancellation at each element.
package com.ibm.wps.app.internal.parsers;

import com.ibm.wps.app.cai.impl.UserParameter;

import java.net.URL;
import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseSAXEventHandler extends DefaultHandler {

	/** What the handler does with the content of the current element. */
	protected enum State {
		STRING_CAPTURE
	}

	private static final String TITLE = "title"; //$NON-NLS-1$

	/** the object being built from the document */
	protected Object result;

	protected final URL url;

	private final IProgressMonitor toCancel;

	private final Stack<State> states = new Stack<State>();

	private StringBuilder buffer = new StringBuilder();

	private String titleLang;

	/**
	 * @param url the URL of the document being parsed
	 * @param toCancel checked for cancellation, may be null
	 */
	public BaseSAXEventHandler(URL url, IProgressMonitor toCancel) {
		this.url = url;
		this.toCancel = toCancel;
	}

	/**
	 * Starts capturing the text of the current element when state is STRING_CAPTURE.
	 */
	protected void push(State state) {
		states.push(state);
		buffer = new StringBuilder();
	}

	/**
	 * @return the trimmed text captured for the element that ended last
	 */
	protected String getBuffer() {
		return buffer.toString().trim();
	}

	/**
	 * @return the local name, taken from the qualified name when the parser gives none
	 */
	public String getLocalName(String localName, String qname) {
		if (localName != null && localName.length() > 0) {
			return localName;
		}
		return qname.substring(qname.indexOf(':') + 1);
	}

	public void startElement(String namespaceURI, String localName, String qname, Attributes attributes)
			throws SAXException {
		if (toCancel != null && toCancel.isCanceled()) {
			throw new OperationCanceledException();
		}
		if (TITLE.equalsIgnoreCase(getLocalName(localName, qname))) {
			titleLang = attributes.getValue("xml:lang"); //$NON-NLS-1$
			push(State.STRING_CAPTURE);
		}
	}

	public void endElement(String namespaceURI, String localName, String qname) throws SAXException {
		if (!states.isEmpty() && states.peek() == State.STRING_CAPTURE) {
			states.pop();
			if (TITLE.equalsIgnoreCase(getLocalName(localName, qname)) && result instanceof UserParameter) {
				((UserParameter) result).addTitle(titleLang, getBuffer());
			}
		}
	}

	public void characters(char[] ch, int start, int length) {
		if (!states.isEmpty() && states.peek() == State.STRING_CAPTURE) {
			buffer.append(ch, start, length);
		}
	}
}
