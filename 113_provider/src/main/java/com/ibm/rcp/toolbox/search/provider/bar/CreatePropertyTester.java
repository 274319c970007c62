package com.ibm.rcp.toolbox.search.provider.bar;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.search.provider.WebSearchFactory;
import com.ibm.rcp.toolbox.search.provider.types.SearchDescription;

import java.net.URL;

import org.eclipse.core.expressions.PropertyTester;
import org.w3c.dom.html.HTMLDocument;

/**
 * Property tester to determine if an engine already exists.
 * 
 * 
 */
public class CreatePropertyTester extends PropertyTester {
	/**
	 * Scans every registered descriptor. It skips types other than "web", skips empty data, and
	 * skips data that fails to parse as a URL.
	 */
	private static boolean engineExists(String doc) {
		SearchDescriptor[] descs = SearchRegistry.getInstance()
				.getSearchDescriptors();
		for (int i = 0; i < descs.length; i++) {
			if (!"web".equalsIgnoreCase(descs[i].getType())) { //$NON-NLS-1$
				continue;
			}
			String data = descs[i].getData();
			if (data == null || data.length() == 0) {
				continue;
			}
			try {
				if (isMatch(data, doc)) {
					return true;
				}
			} catch (Exception e) {
				continue;
			}
		}
		return false;
	}

	private static boolean isMatch(String url1, String url2) throws Exception {
		URL u1 = new URL(url1);
		URL u2 = new URL(url2);

		String s1 = u1.getHost();
		String s2 = u2.getHost();

		if (s1 == null || s2 == null) {
			return false;
		}

		s1 = s1.toLowerCase();
		s2 = s2.toLowerCase();

		if (s2.startsWith("www.")) { //$NON-NLS-1$
			s2 = s2.substring(4);
		}
		if (s1.startsWith("www.")) { //$NON-NLS-1$
			s1 = s1.substring(4);
		}

		return s1.equals(s2);
	}

	private static final String PROP_CREATEENGINE = "createEngine"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object,
	 *      java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		// The property name is matched without regard to case; any other property returns false.
		if (property.equalsIgnoreCase(PROP_CREATEENGINE)) {
			HTMLDocument doc = BrowserHelper.getHTMLDocument(receiver);
			if (doc == null) {
				return false;
			}	
			SearchDescription sd = WebSearchFactory.getFirstDescription(doc);
			if (sd == null) {
				return false;
			}
			String url = sd.getURL();
			if (url == null || url.length() == 0) {
				return false;
			}
			// Negated, so the property holds only while no matching engine exists yet.
			return !engineExists(url);
		}
		return false;
	}
}
