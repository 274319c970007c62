package com.ibm.rcp.toolbox.migration;

import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.management.FragmentManagement;

import java.io.File;
import java.util.logging.Level;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Brings a tools document of another format version to the current one (1.1), writing the result
 * to a temporary file that the caller loads and deletes.
 */
public class MigrationTool {

	private MigrationTool() {
	}

	/**
	 * Returns the path of the migrated file, or null when the version cannot be migrated or the file
	 * could not be written. No element changed between the versions that can be migrated (see
	 * FragmentManagement.canMigrate), so only the version is rewritten.
	 */
	public static String migrate(Document doc, String version) {
		if (!FragmentManagement.canMigrate(version)) {
			return null;
		}
		try {
			File file = File.createTempFile("migrated", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
			doc.getDocumentElement().setAttribute("version", FragmentManagement.VERSION_NUMBER); //$NON-NLS-1$
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
			return file.getPath();
		} catch (Exception e) {
			ToolboxLogger.get().log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}
}
