/*
 * Defines a preference type whose three constructors all hand off to WidgetPreference, and whose
 * clone goes through the copy constructor so the copy stays this subclass.
 */
package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.toolbox.WidgetPreference;

import org.w3c.dom.Element;

public class WebServicePref extends WidgetPreference {

	protected WebServicePref(WebServicePref original) {
		super(original);
	}

	protected WebServicePref(Element elem) {
		super(elem);
	}

	protected WebServicePref(String name, String label) {
		super(name, label);
	}

	@Override
	public WidgetPreference clone() {
		return new WebServicePref(this);
	}
}
