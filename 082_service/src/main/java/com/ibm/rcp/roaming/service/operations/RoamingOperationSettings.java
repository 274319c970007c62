/*
 * Carries the inputs for one roaming operation: an array of per-bundle configurations and a single
 * providers configuration. Both are set and read through plain accessors with no copying or
 * checks.
 */
package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRoamingBundleConfiguration;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;
import com.ibm.rcp.roaming.service.interfaces.IRoamingProvidersConfiguration;

/**
 * Default implementation of the IRoamingOperationSettings interface.
 * 
 * @see IRoamingOperationSettings
 * 
 */
public class RoamingOperationSettings implements IRoamingOperationSettings
{
    /**
     * Null until set. The getter hands back this same array, so later changes a caller makes to it
     * show through.
     */
    protected IRoamingBundleConfiguration[] _roamingBundleConfigurations = null;

    /**
     * Null until setRoamingProvidersConfiguration is called.
     */
    protected IRoamingProvidersConfiguration _roamingProvidersConfiguration = null;

    public IRoamingBundleConfiguration[] getBundleConfigurations()
    {
        return _roamingBundleConfigurations;
    }

    public IRoamingProvidersConfiguration getRoamingProvidersConfiguration()
    {
        return _roamingProvidersConfiguration;
    }

    /**
     * @param configuration
     *            The configuration to set.
     */
    public void setRoamingProvidersConfiguration(IRoamingProvidersConfiguration configuration)
    {
        this._roamingProvidersConfiguration = configuration;
    }

    /**
     * @param configurations
     *            The configurations to set.
     */
    public void setBundleConfigurations(IRoamingBundleConfiguration[] configurations)
    {
        this._roamingBundleConfigurations = configurations;
    }

}
