package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.internal.browser.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * This class is responsible for holding all of the information associated with a bookmark.
 * 
 * 
 */
public final class Bookmark
{
	/**
	 * Package and class names are passed to Logging.logp on every failure in this class.
	 */
	private static final String _packageName = Bookmark.class.getPackage().getName();
	private static final String _clazzName   = Bookmark.class.getName();

	/**
	 * Used with the write() method to symbolize root element of bookmark xml file
	 */
	private static final String BOOKMARK_ROOT_ELEMENT   = "bookmark"; //$NON-NLS-1$

	/**
	 * Used with createFromFile() and write() methods to symbolize 'name' attribute associated with a
	 * bookmark
	 */
	private static final String BOOKMARK_NAME_ATTR     = "name"; //$NON-NLS-1$

	/**
	 * Used with createFromFile() and write() methods to symbolize 'location' attribute associated with a
	 * bookmark
	 */
	private static final String BOOKMARK_LOCATION_ATTR = "location"; //$NON-NLS-1$

	/**
	 * The title of this bookmark
	 */
	private String              title;

	/**
	 * The URL of this bookmark.
	 */
	private String              url;

	/**
	 * Constructor
	 * 
	 * @param title
	 *            The title of this bookmark
	 * @param url
	 *            The URL of this bookmark
	 */
	public Bookmark(String title,
		            String url)
	{
		super();
		this.title = title;
		this.url = url;
	}
	
	/**
	 * @return Returns the title.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @return Returns the url.
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * Creates a bookmark from the specified file.
	 * 
	 * @param file
	 *            The file containing bookmark attributes
	 * 
	 * @return Bookmark object
	 */
	public static Bookmark createFromFile(final File file) {
		// Only null and directories are rejected here; a path that does not exist passes this
		// check and is logged when opening fails.
		if ((file == null) || file.isDirectory()) {
			throw new IllegalArgumentException();
		}
		// Stays null unless the XML parse succeeds. A WorkbenchException from parsing makes the
		// method return null.
		Bookmark bookmark = null;
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e1) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "createFromFile", "", e1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (FileNotFoundException e1) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "createFromFile", "", e1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		XMLMemento parentMemento = null;
		try {
			// Name and location are read as attributes of the root element, the same two keys
			// write() stores.
			parentMemento = XMLMemento.createReadRoot(inputStreamReader);
			String name = parentMemento.getString(BOOKMARK_NAME_ATTR);
			String location = parentMemento.getString(BOOKMARK_LOCATION_ATTR);
			bookmark = new Bookmark(name, location);
		} catch (WorkbenchException e2) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "createFromFile", "", e2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		} finally {
			// The reader is null when opening failed, so it is closed only if it was created.
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e3) {
					// Nothing more to do once the bookmark has been read
				}
			}
		}
		return bookmark;
	}

	/**
	 * Write this bookmark to the specified location.
	 * 
	 * @param location
	 *            The folder to write the bookmark file into
	 */
	public void write(final File location)
	{
		// The file name is the current time in milliseconds, not the title. Each call therefore
		// creates a new file, and two writes to one folder in the same millisecond get the same
		// name.
		String filename = location + File.separator + System.currentTimeMillis();
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e1) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "createFromFile", "", e1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (FileNotFoundException e1) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "createFromFile", "", e1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// Root element "bookmark" carries the name and location attributes that createFromFile
		// reads back.
		XMLMemento memento = XMLMemento.createWriteRoot(BOOKMARK_ROOT_ELEMENT);
		memento.putString(BOOKMARK_NAME_ATTR, getTitle());
		memento.putString(BOOKMARK_LOCATION_ATTR, getUrl());
		if (writer == null) {
			return;
		}
		try {
			memento.save(writer);
		} catch (IOException e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "createFromFile", "", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName, "createFromFile", "", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}

    /**
     * Set the title.
     * 
     * @param title The title value.
     */
    public void setTitle(String title) {
    	this.title = title;
    }
}
