package com.ibm.rcp.feedreader.internal.opml;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.internal.feedsubscription.PresetSubscription;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler used by the OPMLParser to notify for elements and attributes parsed.
 * 
 */
public class OPMLHandler extends DefaultHandler {

	private static final String CLASS_NAME = OPMLHandler.class.getName();

	private LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(OPMLHandler.class.getPackage()
					.getName());
		}
		return _loggingHelper;
	}

	private final String OPML_TAG_TYPE = "type"; //$NON-NLS-1$

	private final String OPML_TAG_TYPE_VALUE_RSS = "rss"; //$NON-NLS-1$

	private final String OPML_TAG_XML_URL = "xmlUrl"; //$NON-NLS-1$

	private final String OPML_TAG_OUTLINE = "outline"; //$NON-NLS-1$

	private final String OPML_TAG_TITLE = "title"; //$NON-NLS-1$

	/**
	 * This list is static, so all handler instances share it. Each parse's startDocument clears
	 * it, so results from an earlier parse are lost when a later one starts.
	 */
	private static ArrayList _subscriptions = new ArrayList();

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startDocument() throws SAXException {

		_subscriptions.clear();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		String type = null;
		String xmlUrl = null;
		String title = null;

		PresetSubscription sub;

		try {
			// Matching uses qName and ignores case. A namespaced "opml:outline" would not match.
			if (qName.equalsIgnoreCase(OPML_TAG_OUTLINE)) {

				type = attributes.getValue(OPML_TAG_TYPE);

				// return immediately if the 'type' attribute was not specified
				if (type == null) {
					return;
				}

				// Only outlines with type "rss" in any case and with both xmlUrl and title become
				// subscriptions. Others are ignored, but the elements nested inside them are still
				// visited.
				if (type.equalsIgnoreCase(OPML_TAG_TYPE_VALUE_RSS)) {

					xmlUrl = attributes.getValue(OPML_TAG_XML_URL);
					title = attributes.getValue(OPML_TAG_TITLE);

					if ((xmlUrl != null) && (title != null)) {
						try {
							sub = new PresetSubscription(title, new URL(xmlUrl));
							addPresetSubscription(sub);
						} catch (MalformedURLException e) {
							// return normally. The URL in this outline item is
							// not valid, so we will not be able to create the
							// subscription. We want to return normally, and
							// continue the parse (if possible)
							if (getLogger().isLoggable(Level.FINEST)) {
								getLogger().printStackTrace(
										CLASS_NAME,
										"startElement", e); //$NON-NLS-1$
							}
						}
					}
				}
			}

			// Any other exception is logged and swallowed, so one bad element does not end the
			// parse.
			super.startElement(uri, localName, qName, attributes);
		} catch (Exception exception) {

			getLogger().printStackTrace(
					CLASS_NAME, "startElement", exception); //$NON-NLS-1$			
		}
	}

	/**
	 * Adds a new parsed preset subscription to the list of results
	 * 
	 * @param presetSubscription
	 */
	private void addPresetSubscription(IPresetSubscription presetSubscription) {
		_subscriptions.add(presetSubscription);
	}

	/**
	 * 
	 * @return an array of parsed preset subscriptions
	 */
	public IPresetSubscription[] getPresetSubscriptions() {

		try {
			// An empty result gives null, not an empty array.
			if (_subscriptions.size() <= 0) {
				return null;
			}

			IPresetSubscription[] results = new IPresetSubscription[_subscriptions
					.size()];
			// The returned array is a snapshot. Later parses do not change it.
			_subscriptions.toArray(results);
			return results;
		} catch (Exception e) {

			getLogger().printStackTrace(
					CLASS_NAME, "getPresetSubscriptions", e); //$NON-NLS-1$
		}

		return null;
	}

}
