package com.ibm.rcp.portal.app.internal.service;

import com.ibm.wps.app.cai.CompositeApplication;

import java.util.Date;

import org.osgi.framework.Bundle;

/**
 * This interface is the back-end for a set of methods that provide information on an application
 * as well as views and features used in composite applications.
 */
public interface ApplicationReporter
{

    /**
     * Retrieves the owner name for the application represented by guid.
     * 
     * @param guid The guid of the application identifying the desired application
     * @return the name of the owner of the application or null if not available
     */
    public String getOwner( String guid );

    /**
     * Retrieves the name for the application represented by guid.
     * 
     * @param guid The guid of the application identifying the desired application
     * @return the name for the represented application or null if not available
     */
    public String getName( String guid );

    /**
     * Retrieves the identifiers of the features that are required by this application identified
     * by the guid.
     * 
     * @param guid The guid of the application identifying the desired application.
     * @return an array of String that identify the features the application relies on or
     *         an empty array
     */
    public String[] getFeatureIds( String guid );

    /**
     * Retrieves the view IDs that are used by this application identified by the guid.
     * 
     * @param guid The guid of the application that identifies the desired application.
     * @return a array of String that identify the view IDs or an empty array.
     */
    public String[] getComponentIds( String guid );

    /**
     * Retrieves the Bundle that contributes the view identified by viewId.
     * 
     * @param viewId The view ID that identifies the desired view.
     * @return A Bundle that provides the implementation for this view or null.
     */
    public Bundle getContributingBundle( String viewId );

    /**
     * Retrieves the date when this application was most recently modified
     * 
     * @param guid The guid of the application that identifies the desired application.
     * @return a Date indicating when the application was most recently modified.
     */
    public Date getLastModified( String guid );

    /**
     * Retrieves a boolean value indicating if the application identified by guid is valid.
     * 
     * @param guid The guid of the application that identifies the desired application.
     * @return a boolean value indicating if the application identified by guid is valid.
     */
    public boolean isValidApp( String guid );

    /**
     * Retrieves a CompositeApplication object for the application identified by guid.
     * 
     * @param guid The guid of the application that identifies the desired application.
     * @return a CompositeApplication object for the application identified by guid, or null if not
     *         available.
     */
    public CompositeApplication getApplication( String guid );

}
