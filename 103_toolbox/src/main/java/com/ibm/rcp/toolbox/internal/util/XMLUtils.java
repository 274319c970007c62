/*
 * Saves an XMLMemento to a file as UTF-8 text, reporting failure through the boolean result and
 * the toolbox logger instead of throwing.
 */
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.logging.Level;

import org.eclipse.ui.XMLMemento;

public class XMLUtils {

	/**
	 * Writes the memento to the file in UTF-8. Returns false when it could not be written.
	 */
	public static boolean saveMementoToFile(File file, XMLMemento memento) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"); //$NON-NLS-1$
			memento.save(writer);
			return true;
		} catch (IOException e) {
			ToolboxLogger.get().log(Level.SEVERE, e.getMessage(), e);
			return false;
		} finally {
			// The writer stays null when opening the file failed; a failing close is only logged
			// and does not change a true result already returned.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					ToolboxLogger.get().log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}
}
