package com.ibm.notes.java.ui.internal.views;

import com.ibm.notes.java.ui.views.NotesUIViewEntry;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Calls the ViewReader of the com.ibm.csi.notes bundle by reflection, so this class needs no
 * compile-time reference to that bundle's internal package.
 */
public class ViewReaderWrapper {

	private Class viewReaderClass;

	private InputStream xmlStream;

	private static final String CSI_NOTES_BUNDLE = "com.ibm.csi.notes";

	private static final String VIEWREADER_CLASS = CSI_NOTES_BUNDLE
			+ ".internal.xml.parser.sax.ViewReader";

	private static final String GET_DOCUMENT_SUMMARY_METHOD = "getDocSummaryList";

	private static final String GET_ERROR_MESSAGE_METHOD = "getErrorMessage";

	private static final String OPEN_ERROR = "An error occurred while opening the collection.";

	/**
	 * A constructor that gets a viewReader class through reflection.
	 * @param stream a stream of the XML document describing the collection.
	 * @throws ClassNotFoundException if the ViewReader class of the 
	 * com.ibm.csi.notes bundle is not found.
	 */
	public ViewReaderWrapper(InputStream stream) throws ClassNotFoundException {
		this.xmlStream = stream;
		
		Bundle csiBundle = Platform.getBundle(CSI_NOTES_BUNDLE);
		
		// If the bundle is not installed, viewReaderClass stays null and no exception is thrown
		// here.
		if (csiBundle != null) {
			this.viewReaderClass = csiBundle.loadClass(VIEWREADER_CLASS);
		}
	}

	/**
	 * Extract a possible error message from the stream. The method throws exceptions 
	 * from the reflection call of the viewReader class.
	 * @return a {@link ViewReaderError} instance that contains information on error 
	 * if any.
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws IOException
	 */
	public ViewReaderError getError() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, IOException {
		// Both readers parse the same stream, so it is rewound first. The stream must support
		// reset, as a ByteArrayInputStream does; otherwise reset throws IOException.
		this.xmlStream.reset();

		Method m = viewReaderClass.getMethod(GET_ERROR_MESSAGE_METHOD, InputStream.class);

		// getErrorMessage is static, so invoke takes a null receiver. Any non-String result counts
		// as no error.
		Object o = m.invoke(null, this.xmlStream);

		ViewReaderError result;

		if (o != null && o instanceof String) {
			String message = (String) o;

			result = new ViewReaderError(true, message);
		} else {
			result = new ViewReaderError(false);
		}

		return result;
	}

	/**
	 * Extract the collection entries from the XML document.
	 * The method throws exceptions 
	 * from the reflection call of the viewReader class.
	 * @return a Set of {@link NotesUIViewEntry} objects
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NotesException if the reader does not return a list
	 * @throws IOException
	 */
	public Set<NotesUIViewEntry> getDocumentSummaries() throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, NotesException, IOException {
		this.xmlStream.reset();

		Method m = viewReaderClass.getMethod(GET_DOCUMENT_SUMMARY_METHOD, InputStream.class);
		Object o = m.invoke(null, this.xmlStream);

		// Any other result, including null, is reported as error 4000.
		if (o instanceof List) {
			return listToSet((List) o);
		}

		throw new NotesException(4000, OPEN_ERROR);
	}

	/**
	 * A helper method for converting a raw List to a {@link Set} of 
	 * {@link NotesUIViewEntry} objects.
	 * @param entries the list of entries.
	 * @return a {@link Set} of {@link NotesUIViewEntry} objects.
	 */
	@SuppressWarnings("unchecked")
	protected Set<NotesUIViewEntry> listToSet(List entries) {
		// LinkedHashSet keeps the reader's order and drops duplicates. Items that are not view
		// entries are skipped.
		Set<NotesUIViewEntry> viewEntries = new LinkedHashSet<NotesUIViewEntry>();

		for (Object entry : entries) {
			if (entry instanceof NotesUIViewEntry) {
				viewEntries.add((NotesUIViewEntry) entry);
			}
		}

		return viewEntries;
	}
}
