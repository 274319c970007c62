package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 *  A multiple URI provider provides two URIs, one to the main page content to load
 *  and one to the application to run.
 *  
 *  Clients should not implement this class.
 *
 */
public class MultiURIProvider implements IMultiURIProvider {

	/**
	 * Both providers start as null. The getters return null until the setters are called, and the
	 * setters accept null.
	 */
	private IURIProvider applicationURIProvider = null;
    private IURIProvider documentURIProvider = null;
    
    /**
	 * The <code>String</code> name of this class for logging purpose.
	 */
	private static final String CLAZZ_NAME = MultiURIProvider.class.getName();
	
	private static final String PKG = MultiURIProvider.class.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);
	
	
	public MultiURIProvider()
	{
		// Each instance logs a deprecation warning.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat //$NON-NLS-1$
				.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), //$NON-NLS-1$
						CLAZZ_NAME));		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.launcher.IMultiURIProvider#getApplicationURIProvider()
	 */
	public IURIProvider getApplicationURIProvider() {
		return applicationURIProvider;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.launcher.IMultiURIProvider#getDocumentURIProvider()
	 */
	public IURIProvider getDocumentURIProvider() {
		return documentURIProvider;
	}
	
	
	/**
	 * Sets the application URI provider.
	 * 
	 * @param applicationURIProvider
	 *            The URI provider
	 */

	public void setApplicationURIProvider(IURIProvider applicationURIProvider) {
		this.applicationURIProvider = applicationURIProvider;
	}

	/**
	 * Sets the document URI provider.
	 * 
	 * @param documentURIProvider
	 *            The URI provider for the content to display
	 */
	public void setDocumentURIProvider(IURIProvider documentURIProvider) {
		this.documentURIProvider = documentURIProvider;
	}
}
