package com.ibm.workplace.noteswc.ee;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Reads an embedded experience data model in its XML form, e.g.
 * <code>&lt;embed&gt;&lt;gadget&gt;...&lt;/gadget&gt;&lt;url&gt;...&lt;/url&gt;&lt;/embed&gt;</code>,
 * for the gadget URL and the URL it names. Either is null when the model has none.
 */
public class EEDataModelParser extends SAXReader {
	private static final String GADGET = "gadget"; //$NON-NLS-1$
	private static final String URL = "url"; //$NON-NLS-1$

	private String gadgetUrl;
	private String url;
	private StringBuilder text;

	public EEDataModelParser(InputStream in) throws ParserException {
		super(in);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		text = (GADGET.equals(name) || URL.equals(name)) ? new StringBuilder() : null;
	}

	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if (text != null) {
			if (GADGET.equals(name)) {
				gadgetUrl = text.toString().trim();
			} else if (URL.equals(name)) {
				url = text.toString().trim();
			}
		}
		text = null;
	}

	public String getGadgetUrl() {
		return gadgetUrl;
	}

	public String getUrl() {
		return url;
	}

	/** The gadget URL and URL read, under "gadget" and "url". */
	public Object getResultObject() {
		Map<String, String> result = new HashMap<String, String>();
		result.put(GADGET, gadgetUrl);
		result.put(URL, url);
		return result;
	}
}
