package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;

/**
 * A collection of common xml like functions for building dynamic plug-in extensions.
 * 
 * 
 */
public class WidgetWizardUtils {

	private static final String OBJECT_CLASS = "com.ibm.rcp.content.IDocumentContent"; //$NON-NLS-1$

	/**
	 * Builds a popup menu action extension for the given content type.
	 * 
	 * @param name
	 * @param id
	 * @param contentTypeId
	 * @param contentTypeQualifiers
	 * @return
	 */
	public static DynamicExtension createAction(String name, String id, String contentTypeId, String[] contentTypeQualifiers) {

		StringBuffer sb = new StringBuffer();
		// Both values go into XML attributes, so they are escaped first.
		id = XMLUtil.encodeXML(id);
		name = XMLUtil.encodeXML(name);

		sb.append("<extension id=\""); //$NON-NLS-1$
		sb.append(id + "\" "); //$NON-NLS-1$
		sb.append("point=\"org.eclipse.ui.popupMenus\">"); //$NON-NLS-1$
		ContentType contentType = ContentTypeRegistry.getDefault().getContentType(contentTypeId);
		if (contentType != null) {
			// Document content gets a visibility test on the content type plus each qualifier.
			if (contentType.getJavaClass().equals(OBJECT_CLASS)) {

				sb.append("<objectContribution id=\""); //$NON-NLS-1$
				sb.append(id);
				sb.append("\" objectClass=\""); //$NON-NLS-1$
				sb.append(OBJECT_CLASS);
				sb.append("\">"); //$NON-NLS-1$
				sb.append("<visibility><and>"); //$NON-NLS-1$
				sb.append("<objectState name=\"content.type\" value=\""); //$NON-NLS-1$
				sb.append(XMLUtil.encodeXML(contentType.getId()));
				sb.append("\"/>"); //$NON-NLS-1$

				// Each qualifier adds an objectState with an empty value, combined with AND. The
				// array must be non-null on this branch.
				for (int t = 0; t < contentTypeQualifiers.length; t++) {
					String q = contentTypeQualifiers[t];

					sb.append("<objectState name=\""); //$NON-NLS-1$
					sb.append(XMLUtil.encodeXML(q));
					sb.append("\" value=\"\"/>"); //$NON-NLS-1$
				}
				sb.append("</and></visibility>"); //$NON-NLS-1$

			} else {
				sb.append("<objectContribution id=\""); //$NON-NLS-1$
				sb.append(id);
				sb.append("\" objectClass=\"" + contentType.getJavaClass() + "\">"); //$NON-NLS-1$ //$NON-NLS-2$

			}
		}
		sb.append("<action "); //$NON-NLS-1$
		// The action is enabled for any number of selected objects.
		sb.append("enablesfor=\"*\" id=\""); //$NON-NLS-1$
		sb.append(id);
		sb.append("\" label=\""); //$NON-NLS-1$
		sb.append(name);
		sb.append("\"");
		sb.append(" class=\"");
		sb.append("com.ibm.rcp.toolbox.internal.action.GenericWebAction"); //$NON-NLS-1$
		sb.append("\"/> ");
		if (contentType != null) {
			sb.append("</objectContribution>"); //$NON-NLS-1$
		}
		sb.append("</extension>"); //$NON-NLS-1$

		// The same id serves as the extension id, the contribution id and the action id.
		DynamicExtension de = new DynamicExtension("com.ibm.rcp.toolbox", id, sb.toString(), "org.eclipse.ui.popupMenus"); //$NON-NLS-1$ //$NON-NLS-2$
		return de;
	}

}
