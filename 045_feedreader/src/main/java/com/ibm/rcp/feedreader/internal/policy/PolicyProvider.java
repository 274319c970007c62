package com.ibm.rcp.feedreader.internal.policy;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPolicyProvider;

/**
 * Default implementation of a policy provider.
 */
public class PolicyProvider implements IPolicyProvider {

    /**
     * Create a new policy provider.
     */
    public PolicyProvider() {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     */
    public int getIntValue(String key, String defaultValue) {

        // Return 0 by default since this is not implemented.

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public long getLongValue(String key, String defaultValue) {

        // Return 0 by default since this is not implemented.

        return 0L;
    }

    /**
     * {@inheritDoc}
     */
    public String getStringValue(String key, String defaultValue) {

        // Return null by default since this is not implemented.

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsPolicy() {

        // Return false by default since this is not implemented.

        return false;
    }
}
