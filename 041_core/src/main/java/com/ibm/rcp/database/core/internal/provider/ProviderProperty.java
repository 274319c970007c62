/*
 * Pairs a database provider with the class name of its data source; ProviderRegistry builds these
 * from extension elements and caches them by provider id.
 */
package com.ibm.rcp.database.core.internal.provider;

import com.ibm.rcp.database.core.DatabaseProvider;

/**
 * Database provider property class
 * 
 * 
 */
public class ProviderProperty {

    /**
     * Holds a class name only; the registry rejects null or blank names read from extensions, but
     * instances passed to addProvider are stored as given.
     */
    private String datasourceClass = null;
    private DatabaseProvider provider = null;

    public ProviderProperty(DatabaseProvider provider, String datasourceClass) {
        this.datasourceClass = datasourceClass;
        this.provider = provider;
    }

    public String getDatasourceClass() {
        return this.datasourceClass;
    }

    public DatabaseProvider getProvider() {
        return this.provider;
    }

}
