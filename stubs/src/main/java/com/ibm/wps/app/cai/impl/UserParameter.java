// Stands in for com.ibm.wps.app.cai.impl.UserParameter of the portal composite-application
// client API, which no registry serves: a point of variability of an application template (a
// parameter the user sets when creating an application from it), read from the template's
// pov_descriptions XML.
package com.ibm.wps.app.cai.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UserParameter implements LocalizedDescription {

	private final String name;

	private final String type;

	private final boolean multilingual;

	private String componentName;

	private String presentationType;

	private Object value;

	private String valueRef;

	/** language to prompt text */
	private final Map<String, String> titles = new HashMap<String, String>();

	/** option alias to its texts */
	private final Map<String, NlsTexts> options = new LinkedHashMap<String, NlsTexts>();

	/**
	 * @param multilingual "true" if the parameter takes a value per language
	 */
	public UserParameter(String name, String type, String multilingual) {
		this.name = name;
		this.type = type;
		this.multilingual = Boolean.valueOf(multilingual).booleanValue();
	}

	/**
	 * @return the name of the parameter (the variable it sets)
	 */
	public String getName() {
		return name;
	}

	public String getVariableName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * @return the choices of the parameter: alias to its texts (a LocalizedDescription)
	 */
	public Map getOptions() {
		return options;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public void setPresentationType(String presentationType) {
		this.presentationType = presentationType;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setValueRef(String valueRef) {
		this.valueRef = valueRef;
	}

	/**
	 * Adds the text in a language of a choice of the parameter.
	 */
	public void addOption(String alias, String lang, String text) {
		NlsTexts option = options.get(alias);
		if (option == null) {
			option = new NlsTexts();
			options.put(alias, option);
		}
		option.texts.put(lang == null ? "" : lang, text); //$NON-NLS-1$
	}

	/**
	 * Adds the prompt text in a language.
	 */
	public void addTitle(String lang, String text) {
		titles.put(lang == null ? "" : lang, text); //$NON-NLS-1$
	}

	public String getTitle(Locale locale) {
		return NlsTexts.lookup(titles, locale);
	}

	public String getDescription(Locale locale) {
		return null;
	}

	public String toString() {
		return name + "(" + type + (multilingual ? ", multilingual" : "") + ") = " + value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** the texts of a choice per language */
	static class NlsTexts implements LocalizedDescription {

		final Map<String, String> texts = new HashMap<String, String>();

		public String getTitle(Locale locale) {
			return lookup(texts, locale);
		}

		public String getDescription(Locale locale) {
			return null;
		}

		static String lookup(Map<String, String> texts, Locale locale) {
			String text = texts.get(locale.toString());
			if (text == null) {
				text = texts.get(locale.getLanguage());
			}
			return text != null ? text : texts.get(""); //$NON-NLS-1$
		}
	}
}
