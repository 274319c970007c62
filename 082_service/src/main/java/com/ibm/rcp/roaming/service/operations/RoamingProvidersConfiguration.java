/*
 * Holds six string ids: one for the configuration itself and one each for the cleanup,
 * pre-transport, transport, post-transport and collect-and-restore providers. Each id has a plain
 * getter and setter with no checks. toString builds a multi-line summary of whichever ids are set.
 */
package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRoamingProvidersConfiguration;

/**
 * Default implementation of the IRoamingProvidersConfiguration interface.
 * 
 * @see IRoamingProvidersConfiguration
 * 
 */
public class RoamingProvidersConfiguration implements IRoamingProvidersConfiguration
{

    /**
     * All six id fields start as null, and toString treats null as not set and skips it.
     */
    private String _cleanupProviderID = null;

    private String _collectAndRestoreProviderID = null;

    private String _postTransportProviderID = null;

    private String _preTransportProviderID = null;

    private String _transportProviderID = null;

    private String _configurationID = null;

    public String getConfigurationID()
    {
        return _configurationID;
    }

    public String getCleanupProviderID()
    {
        return _cleanupProviderID;
    }

    public String getCollectAndRestoreProviderID()
    {
        return _collectAndRestoreProviderID;
    }

    public String getPostTransportProviderID()
    {
        return _postTransportProviderID;
    }

    public String getPreTransportProviderID()
    {
        return _preTransportProviderID;
    }

    public String getTransportProviderID()
    {
        return _transportProviderID;
    }

    /**
     * @param cleanupProviderID
     *            The cleanupProviderID to set.
     */
    public void setCleanupProviderID(String cleanupProviderID)
    {
        this._cleanupProviderID = cleanupProviderID;
    }

    /**
     * @param collectAndRestoreProviderID
     *            The collectAndRestoreProviderID to set.
     */
    public void setCollectAndRestoreProviderID(String collectAndRestoreProviderID)
    {
        this._collectAndRestoreProviderID = collectAndRestoreProviderID;
    }

    /**
     * @param postTransportProviderID
     *            The postTransportProviderID to set.
     */
    public void setPostTransportProviderID(String postTransportProviderID)
    {
        this._postTransportProviderID = postTransportProviderID;
    }

    /**
     * @param preTransportProviderID
     *            The preTransportProviderID to set.
     */
    public void setPreTransportProviderID(String preTransportProviderID)
    {
        this._preTransportProviderID = preTransportProviderID;
    }

    /**
     * @param transportProviderID
     *            The transportProviderID to set.
     */
    public void setTransportProviderID(String transportProviderID)
    {
        this._transportProviderID = transportProviderID;
    }

    /**
     * @param configurationID
     *            The configurationID to set.
     */
    public void setConfigurationID(String configurationID)
    {
        this._configurationID = configurationID;
    }

    /**
     * Each id that is set adds one line, and each line begins with a newline, so the text starts
     * with a line break. For example, with only configuration id "c1" and transport id "t1" set,
     * the result is "\nConfiguration id = c1\nTransport provider id = t1\n".
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        try
        {
            // Output order is fixed as configuration, cleanup, pre-transport, post-transport,
            // transport, then collect-and-restore, which differs from the order the fields are
            // declared in.
            if ( _configurationID != null )
            {
                buf.append("\nConfiguration id = " + _configurationID);
            }
            if ( _cleanupProviderID != null )
            {
                buf.append("\nCleanup provider id = " + _cleanupProviderID);
            }
            if ( _preTransportProviderID != null )
            {
                buf.append("\nPretransport provider id = " + _preTransportProviderID);
            }
            if ( _postTransportProviderID != null )
            {
                buf.append("\nPosttransport provider id = " + _postTransportProviderID);
            }
            if ( _transportProviderID != null )
            {
                buf.append("\nTransport provider id = " + _transportProviderID);
            }
            if ( _collectAndRestoreProviderID != null )
            {
                buf.append("\nCollect and Restore provider id = " + _collectAndRestoreProviderID);
            }

            // The trailing newline is added even when no id is set, so an empty configuration
            // yields just "\n".
            buf.append("\n");
        }catch( Exception ex ){
            // An exception while appending is printed to standard error, and whatever text was
            // built so far is still returned.
            ex.printStackTrace();
        }

        return buf.toString();
    }

}
