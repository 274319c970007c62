package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.swidgets.STabItem;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.events.DisposeListener;

/**
 * @deprecated Helper class wrapping an STabItem.
 */
public class Placeholder {
	/** Usual log stuff */
	private final static String CLAZZ_NAME = Placeholder.class.getName();
	private static final String PKG = Placeholder.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);
	
	private STabItem item;
	
	/**
	 * Default constructor.
	 * @param item The item
	 */
	public Placeholder(STabItem item) {
		// All calls are forwarded to this item, so it must not be null when a listener is added.
		this.item = item;
		
		// The deprecation warning is logged each time an instance is built.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME)); //$NON-NLS-1$
	}
	
	/**
	 * Adds the listener to the collection of listeners who will
	 * be notified when the widget is disposed.
	 *
	 * @param listener the listener which should be notified
	 */
	public void addDisposeListener(DisposeListener listener) {
		item.addDisposeListener(listener);
	}
}
