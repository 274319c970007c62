package com.ibm.rcp.toolbox.search.provider.types;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

/**
 * The search forms of a page: each text field of a form that is sent with GET is a parameter the
 * user can pick as the one that takes the search terms. The search URL is the form's action with
 * the form's fields, the picked one set to {searchTerms}.
 */
public class ParameterDescription extends SearchDescription {
	private static final String SEARCH_TERMS = "{searchTerms}"; //$NON-NLS-1$

	private final List<Element[]> parameters;

	private ParameterDescription(String title, String pageUrl, List<Element[]> parameters) {
		super(title, pageUrl, pageUrl);
		this.parameters = parameters;
	}

	/** Whether the page has a form with a text field to search with. */
	public static boolean hasParameter(HTMLDocument document) {
		return document != null && !getParameters(document).isEmpty();
	}

	public static ParameterDescription parse(HTMLDocument document) {
		List<Element[]> parameters = getParameters(document);
		return parameters.isEmpty() ? null : new ParameterDescription(document.getTitle(), document.getURL(), parameters);
	}

	/** The (form, text field) pairs of the page's GET forms. */
	private static List<Element[]> getParameters(HTMLDocument document) {
		List<Element[]> result = new ArrayList<Element[]>();
		NodeList forms = document.getElementsByTagName("form"); //$NON-NLS-1$
		for (int i = 0; i < forms.getLength(); i++) {
			Element form = (Element) forms.item(i);
			String method = form.getAttribute("method"); //$NON-NLS-1$
			if (method != null && method.length() > 0 && !"get".equalsIgnoreCase(method)) { //$NON-NLS-1$
				continue;
			}
			NodeList inputs = form.getElementsByTagName("input"); //$NON-NLS-1$
			for (int j = 0; j < inputs.getLength(); j++) {
				Element input = (Element) inputs.item(j);
				String type = input.getAttribute("type"); //$NON-NLS-1$
				if ((type == null || type.length() == 0 || "text".equalsIgnoreCase(type) || "search".equalsIgnoreCase(type)) //$NON-NLS-1$ //$NON-NLS-2$
						&& input.getAttribute("name").length() > 0) { //$NON-NLS-1$
					result.add(new Element[] { form, input });
				}
			}
		}
		return result;
	}

	/** A combo in parent listing the parameters, each as "name (form action)". */
	public Combo fill(Composite parent) {
		Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		for (Element[] parameter : parameters) {
			combo.add(parameter[1].getAttribute("name") + " (" + parameter[0].getAttribute("action") + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return combo;
	}

	/** The search URL for the parameter picked in the combo, or null when none is picked. */
	public String getOpenSearchUrl(Combo combo) {
		int index = combo.getSelectionIndex();
		if (index < 0 || index >= parameters.size()) {
			return null;
		}
		Element form = parameters.get(index)[0];
		Element field = parameters.get(index)[1];
		try {
			StringBuilder url = new StringBuilder(new URL(new URL(getURL()), form.getAttribute("action")).toString().replaceFirst("\\?.*", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			char separator = '?';
			NodeList inputs = form.getElementsByTagName("input"); //$NON-NLS-1$
			for (int i = 0; i < inputs.getLength(); i++) {
				Element input = (Element) inputs.item(i);
				String name = input.getAttribute("name"); //$NON-NLS-1$
				String type = input.getAttribute("type"); //$NON-NLS-1$
				if (name.length() == 0 || "submit".equalsIgnoreCase(type) || "button".equalsIgnoreCase(type) //$NON-NLS-1$ //$NON-NLS-2$
						|| "image".equalsIgnoreCase(type) || "reset".equalsIgnoreCase(type)) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				url.append(separator).append(URLEncoder.encode(name, "UTF-8")).append('='); //$NON-NLS-1$
				url.append(input == field ? SEARCH_TERMS : URLEncoder.encode(input.getAttribute("value"), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
				separator = '&';
			}
			return url.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
