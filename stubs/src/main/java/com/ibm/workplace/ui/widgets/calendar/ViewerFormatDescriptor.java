// Stand-in for com.ibm.workplace.ui.widgets.calendar.ViewerFormatDescriptor of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A viewer format (a presentation of the calendar) as contributed to the viewer format extension
 * point: its id, name, whether a side shelf can show it, and its drag-and-drop adapter providers.
 */
public class ViewerFormatDescriptor {

	private final IConfigurationElement _element;

	ViewerFormatDescriptor(IConfigurationElement element) {
		_element = element;
	}

	public String getFormatID() {
		return _element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getFormatName() {
		return _element.getAttribute("name"); //$NON-NLS-1$
	}

	public boolean isSupportSideShelf() {
		return Boolean.parseBoolean(_element.getAttribute("supportSideShelf")); //$NON-NLS-1$
	}
}
