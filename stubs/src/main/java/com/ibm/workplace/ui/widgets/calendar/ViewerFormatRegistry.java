// Stand-in for com.ibm.workplace.ui.widgets.calendar.ViewerFormatRegistry of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapterProvider;
import com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapterProvider;

/**
 * The viewer formats contributed to the extension point
 * com.ibm.workplace.ui.widgets.calendar.viewerFormats: elements "viewerFormat" with attributes id,
 * name, supportSideShelf, default ("true" for the format used when none is asked for),
 * dragSourceAdapterProvider and dropAdapterProvider (classes), and child elements "presentation"
 * naming in attribute layout the calendar layouts (oneday, oneweek, weeklyplanner, ...) the format
 * shows.
 */
public final class ViewerFormatRegistry {

	public static final String EXTENSION_POINT_ID = "com.ibm.workplace.ui.widgets.calendar.viewerFormats"; //$NON-NLS-1$

	private ViewerFormatRegistry() {
	}

	/**
	 * @return the contributed formats, in registry order
	 */
	public static ViewerFormatDescriptor[] getDescriptors() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
		ViewerFormatDescriptor[] descriptors = new ViewerFormatDescriptor[elements.length];
		for (int i = 0; i < elements.length; i++) {
			descriptors[i] = new ViewerFormatDescriptor(elements[i]);
		}
		return descriptors;
	}

	/**
	 * @return the default format, or null when none is contributed
	 */
	public static ViewerFormatDescriptor getDefault() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
		for (int i = 0; i < elements.length; i++) {
			if (Boolean.parseBoolean(elements[i].getAttribute("default"))) { //$NON-NLS-1$
				return new ViewerFormatDescriptor(elements[i]);
			}
		}
		return null;
	}

	/**
	 * @return the provider of the format, or null when no format has the id
	 * @throws CoreException when the provider class cannot be made
	 */
	public static AbstractDragSourceAdapterProvider createDragSourceAdapterProvider(String formatID) throws CoreException {
		IConfigurationElement element = find(formatID);
		return element == null ? null : (AbstractDragSourceAdapterProvider) element.createExecutableExtension("dragSourceAdapterProvider"); //$NON-NLS-1$
	}

	/**
	 * @return the provider of the format, or null when no format has the id
	 * @throws CoreException when the provider class cannot be made
	 */
	public static AbstractViewerDropAdapterProvider createDropAdapterProvider(String formatID) throws CoreException {
		IConfigurationElement element = find(formatID);
		return element == null ? null : (AbstractViewerDropAdapterProvider) element.createExecutableExtension("dropAdapterProvider"); //$NON-NLS-1$
	}

	/**
	 * @return whether the format shows the layout
	 */
	public static boolean hasPresentation(String formatID, String layoutName) {
		IConfigurationElement element = find(formatID);
		IConfigurationElement[] presentations = element == null ? new IConfigurationElement[0] : element.getChildren("presentation"); //$NON-NLS-1$
		for (int i = 0; i < presentations.length; i++) {
			if (presentations[i].getAttribute("layout").equals(layoutName)) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	private static IConfigurationElement find(String formatID) {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getAttribute("id").equals(formatID)) { //$NON-NLS-1$
				return elements[i];
			}
		}
		return null;
	}
}
