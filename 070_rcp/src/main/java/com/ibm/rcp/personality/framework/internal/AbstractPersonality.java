/*
 * Keeps one personality's identity, its command-line arguments, the workbench configurer and six
 * sets of contributed ids (startup, action set, control set, toolbar menu, configuration page,
 * product). The ids are filled through package-private add methods and read back as arrays.
 * Product info is built lazily from this object on first request and then reused.
 * getWindowConfigurer delegates to the configurer given to setWorkbenchConfigurer, so that setter
 * must run before any window configurer is asked for.
 */
package com.ibm.rcp.personality.framework.internal;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class AbstractPersonality {

	private static final String CLAZZ_NAME = AbstractPersonality.class.getName();
	private static Logger _logger = Logger.getLogger(CLAZZ_NAME);

	/**
	 * Each set is a HashSet, so an id added twice is kept once and the getters' arrays come in no
	 * fixed order.
	 */
	Set startupIds = new HashSet();
	Set actionSetIds = new HashSet();
	Set controlSetIds = new HashSet ();
	Set showInToolBarMenu = new HashSet ();
	Set configPageIds = new HashSet ();
	Set productIds = new HashSet ();
	
	private String personalityId;
	private String personalityName;
	private PersonalityProductInfo productInfo;

	protected IWorkbenchConfigurer workbenchConfigurer;
	private String[] arguments;

	/**
	 * The null check runs before logging, so a rejected id is never logged or stored; final keeps
	 * subclasses from bypassing the check.
	 */
	final void setPersonalityId(String id) {
		if (id == null)
			throw new IllegalArgumentException("null id not allowed"); //$NON-NLS-1$

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "setPersonalityId", id); //$NON-NLS-1$
		}
		personalityId = id;
	}

	final void setPersonalityName(String printableName) {
		personalityName = printableName;
	}

	/**
	 * @return The id of this personality. All personalites for the RCP Application should have unique IDs.
	 */
	public String getPersonalityId() {
		return personalityId;
	}

	/**
	 * @return The human readable name of this personality -- might be the English translation
	 */
	public String getPersonalityName() {
		return personalityName;
	}

	protected void setWorkbenchConfigurer(IWorkbenchConfigurer wbc) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "setWorkbenchConfigurer", wbc); //$NON-NLS-1$
		}
		workbenchConfigurer = wbc;
	}

	void addActionSetId(String id) {
		actionSetIds.add(id);
	}

	void addControlSetId(String id) {
		controlSetIds.add(id);
	}

	void addShowInToolBarMenu(String id) {
		showInToolBarMenu.add(id);
	}

	void addStartupId(String id) {
		startupIds.add(id);
	}
	
	void addConfigurationPageId(String id) {
		configPageIds.add(id);
	}

	void addProductId(String id) {
		productIds.add(id);
	}

	protected String[] getActionSetIds() {
		// toArray(new String[0]) gives a new array on each call, so callers may change it without
		// touching the set.
		return (String[]) actionSetIds.toArray(new String[0]);
	}

	protected String[] getControlSetIds() {
		return (String[]) controlSetIds.toArray(new String[0]);
	}
	
	protected String[] getShowInToolBarMenu() {
		return (String[]) showInToolBarMenu.toArray(new String[0]);
	}

	String[] getConfigurationPageIds() {
		return (String[]) configPageIds.toArray(new String[0]);
	}
	
	String[] getStartupIds() {
		return (String[]) startupIds.toArray(new String[0]);
	}

	protected String[] getProductIds() {
		return (String[]) productIds.toArray(new String[0]);
	}

	PersonalityProductInfo getPersonalityProductInfo() {
		// Created on the first call only; later calls return the same instance.
		if (productInfo == null)
			productInfo = PersonalityProductInfo.createPersonalityProductInfo(this);
		return productInfo;
	}
    
    /**
     * Returns the window configurer for the given window.
     *
     * @return the window configurer
     */
    public IWorkbenchWindowConfigurer getWindowConfigurer(
            IWorkbenchWindow window) {
        // Throws NullPointerException if setWorkbenchConfigurer has not yet run, since the field
        // starts as null.
        return workbenchConfigurer.getWindowConfigurer(window);
    }

    public final String[] getArguments() {
    	// Never returns null: with no arguments set, or null set, an empty array is returned;
    	// otherwise the stored array itself is returned.
    	if (arguments == null)
    		return new String[0];
    	else
    		return arguments;
    }

    final void setArguments(String[] a) {
    	arguments = a;
    }
}
