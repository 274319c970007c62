package com.ibm.rcp.portal.app.ui.internal.camanager;

import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.wps.app.cai.CompositeApplication;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for a two-column table: column 0 shows the title and column 1 shows the id.
 */
public class CompositeApplicationLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Returns the text in the cell of the composite application
	 * @param element the composite application of the row
	 * @param columnIndex the index of the column
	 */
	public String getColumnText(Object element, int columnIndex) {

		// Elements must be CompositeApplication instances. Any other type throws
		// ClassCastException.
		CompositeApplication app = (CompositeApplication)element;

		switch(columnIndex) {
		case 0:
			String text = app.getTitle(Locale.getDefault());
			
			// If there is no title for the language (locale) of the client use the english title
			if (text == null) {
				// The title can still be null if no English title exists either.
				text = app.getTitle(Locale.ENGLISH);
			}
			
			return text;
		case 1:
			return app.getId().toString();
		default:
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {

		Image image = null;
		// Only the Name column has an icon, taken from the plugin's image registry.
		if (columnIndex == 0) {

			ImageDescriptor iconDescriptor = PortalCaiUIPlugin.getDefault().getImageRegistry().getDescriptor("icons/catalog.png");
			if (iconDescriptor != null) {
				image = PortalCaiUIPlugin.getDefault().getImageRegistry().get("icons/catalog.png");
			}
		}
		// This returns null when the registry has no descriptor for that key.
		return image;
	}

	@Override
	public Image getImage(Object element) {
		return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_ELEMENTS");
	}
	
}
