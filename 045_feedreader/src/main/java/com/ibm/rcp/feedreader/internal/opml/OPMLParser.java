package com.ibm.rcp.feedreader.internal.opml;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.io.FileInputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Helper class used to parse OPML documents.
 * 
 */
public class OPMLParser {

	private static final String CLASS_NAME = OPMLParser.class.getName();

	private static LoggingHelper _loggingHelper = null;

	private static LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(OPMLParser.class.getPackage()
					.getName());
		}
		return _loggingHelper;
	}

	/**
	 * This method is used to parse an OPML document specified by parameter.
	 * 
	 * @param opmlDocumentLocation
	 *            the URL of the OPML document.
	 * @return an array of IPresetSubscription objects.
	 */
	public static IPresetSubscription[] parseOPMLDocument(URL opmlDocumentLocation) {

		OPMLHandler handler = null;

		SAXParserFactory spf = null;
		SAXParser parser = null;
		FileInputStream inputStream = null;
		InputSource source = null;

		try {
			spf = SAXParserFactory.newInstance();
			// No validation is done.
			spf.setValidating(false);
			// do not resolve external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			parser = spf.newSAXParser();
			// Only the path part of the URL is used, opened as a local file. For example,
			// file:/tmp/a.opml opens /tmp/a.opml. Percent escapes are not decoded.
			inputStream = new FileInputStream(opmlDocumentLocation.getFile());
			source = new InputSource(inputStream);
			handler = new OPMLHandler();
			parser.parse(source, handler);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "parseOPMLDocument", e); //$NON-NLS-1$
		}
		// Null if the handler was never created or nothing matched. A parse that fails midway
		// still returns the outlines collected before the failure.
		return handler != null ? handler.getPresetSubscriptions() : null;
	}
}
