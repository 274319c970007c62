package com.ibm.rcp.portal.catalog.ui.internal;

/**
 * Context IDs of the documentation
 */
public interface CatalogHelpContexts {

	/**
	 * Constants defining copyright attribution
	 */
	public static final String __COPYRIGHT = "(c) Copyright IBM Corp. 2010";
	
	/**
	 * Variable used as prefix for each constant
	 */
	public static final String CATALOGPREFIX = "com.ibm.rcp.portal.catalog.doc.";
	
	/**
	 * New application dialog
	 */
	public static final String NEWAPP = CATALOGPREFIX + "newappdialog"; //$NON-NLS-1$
	
	/**
	 * Applications catalog
	 */
	public static final String APPCATALOG = CATALOGPREFIX + "applications"; //$NON-NLS-1$
	
}
