package com.ibm.rcp.database.core.internal.provider;

import com.ibm.rcp.database.core.DatabaseProvider;
import com.ibm.rcp.database.core.internal.Messages;
import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * A registry to retrieve database providers from the extension point. This registry caches the
 * providers.
 * 
 * 
 * 
 */
public class ProviderRegistry {

    // Logging related constants

    private static final String CLASS_NAME = ProviderRegistry.class.getName();
    private static final String PACKAGE_NAME = ProviderRegistry.class.getPackage().getName();
    private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);

    // extension id and element/attribute tags

    private static final String EXTENSION_ROOT = "com.ibm.rcp.database.core"; //$NON-NLS-1$
    private static final String EXTENSION_REGISTRY = EXTENSION_ROOT + ".provider"; //$NON-NLS-1$
    private static final String ELEMENT_PROVIDER = "provider"; //$NON-NLS-1$
    private static final String ATTRIBUTE_PROVIDER_ID = "providerId"; //$NON-NLS-1$
    private static final String ATTRIBUTE_PROVIDER_PROVIDERCLASS = "providerClass"; //$NON-NLS-1$
    private static final String ATTRIBUTE_PROVIDER_DATASOURCECLASS = "dataSourceClass"; //$NON-NLS-1$
    /**
     * Maps provider id to ProviderProperty. It is filled by successful lookups and by addProvider.
     * The wrapper serializes single map calls made from different threads.
     */
    private Map providers = Collections.synchronizedMap(new HashMap());
    private static ProviderRegistry providerRegistry;

    /**
     * The singleton registry for this plug-in
     * 
     * @return The registry
     */
    public static synchronized ProviderRegistry getInstance() {
        // Created lazily under the class lock, so concurrent first calls still share one registry
        // and one cache.
        if (providerRegistry == null) {
            providerRegistry = new ProviderRegistry();
        }
        return providerRegistry;
    }

    /**
     * Prevent construction of the class
     */
    private ProviderRegistry() {
        super();
    }

    /**
     * Retrieve the provider property for the given provider id.
     * 
     * @param providerId
     *            The id of the provider
     * @return The ProviderProperty for the provider, or null if none is found
     * @throws DatabaseException
     */
    public ProviderProperty getProvider(String providerId) throws DatabaseException {
        /*
         * Short circuit this search if the provider has already been found once and the data
         * retrieved from the extension point.
         */
        if (this.providers.containsKey(providerId)) {
            // A cached or programmatically added entry wins over the extension registry. After
            // removeProvider, the id is looked up in the extension registry again.
            return (ProviderProperty) this.providers.get(providerId);
        }

        ProviderProperty property = internalGetProvider(providerId);

        // Misses are not cached, so an unknown id rescans the extension registry on every call.
        if (property != null) {
            this.providers.put(providerId, property);
            return property;
        }
        return null;
    }

    /**
     * Discover the database provider for the given id in the extension registry.
     * 
     * @param providerId
     *            The id of the provider
     * @return The ProviderProperty for the last matching provider element, or null
     * @throws DatabaseException
     */
    private static ProviderProperty internalGetProvider(String providerId) throws DatabaseException {
        ProviderProperty property = null;

        IExtensionRegistry er = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = er.getConfigurationElementsFor(EXTENSION_REGISTRY);
        // The loop does not stop at the first match. If several provider elements share one id,
        // each is instantiated and the last one is returned. An invalid one throws even when
        // another is valid.
        for (int count = 0; count < elements.length; count++) {

            if (elements[count].getName().equals(ELEMENT_PROVIDER)) {
                String elementDatabaseId = elements[count].getAttribute(ATTRIBUTE_PROVIDER_ID);
                // A null providerId throws NullPointerException here as soon as any provider
                // element exists.
                if (providerId.equals(elementDatabaseId)) {
                    property = getDatabaseProvider(providerId, elements[count]);
                }
            }
        }
        return property;
    }

    /**
     * Create the database provider and read its data source class from the extension element.
     * 
     * @param providerId
     *            The id of the provider
     * @param element
     *            The provider element from the extension configuration
     * @return The database provider to work with
     * @throws DatabaseException
     *             if the data source class is missing or the provider cannot be created
     */
    private static ProviderProperty getDatabaseProvider(String providerId,
            IConfigurationElement element) throws DatabaseException {
        LOGGER.entering(CLASS_NAME, "getDatabaseProvider", providerId); //$NON-NLS-1$

        DatabaseProvider p = null;
        IContributor contributor = element.getContributor();
        String contributorName = contributor.getName();
        String datasourceClass = element.getAttribute(ATTRIBUTE_PROVIDER_DATASOURCECLASS);

        // This is checked before the provider class is loaded, so a missing or whitespace-only
        // dataSourceClass fails without instantiating anything.
        if ((datasourceClass == null) || (datasourceClass.trim().length() == 0)) {
            String message = NLS.bind(Messages.ProviderRegistry_MissingDataSourceClass, new String[] {
                    providerId, ATTRIBUTE_PROVIDER_DATASOURCECLASS, contributorName});
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDatabaseProvider", message); //$NON-NLS-1$

            DatabaseException dbe = new DatabaseException(message);
            LOGGER.throwing(CLASS_NAME, "getDatabaseProvider", dbe); //$NON-NLS-1$
            throw dbe;
        }

        // Throwable is caught so that class-loading errors and a ClassCastException from this cast
        // also become a DatabaseException carrying the cause.
        try {
            p = (DatabaseProvider) element.createExecutableExtension(ATTRIBUTE_PROVIDER_PROVIDERCLASS);
        } catch (Throwable e) {
            String message = NLS.bind(Messages.ProviderRegistry_FailedToCreateDatabaseProvider,
                    new String[] {providerId, element.getAttribute(ATTRIBUTE_PROVIDER_PROVIDERCLASS),
                            contributorName});
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDatabaseProvider", message, e); //$NON-NLS-1$

            DatabaseException dbe = new DatabaseException(message, e);
            LOGGER.throwing(CLASS_NAME, "getDatabaseProvider", dbe); //$NON-NLS-1$
            throw dbe;
        }

        LOGGER.exiting(CLASS_NAME, "getDatabaseProvider"); //$NON-NLS-1$
        // The data source class is stored untrimmed.
        return new ProviderProperty(p, datasourceClass);
    }

    /**
     * Register a provider programmatically.
     * 
     * @param providerId
     *            The id the providerElement is associated with
     * @param providerElement
     *            The provider property to add
     */
    public void addProvider(String providerId, ProviderProperty providerElement) {
        // Replaces any entry for this id; getProvider then returns it without consulting the
        // extension registry.
        getProviders().put(providerId, providerElement);
    }

    /**
     * Unregister a provider programmatically.
     * 
     * @param providerId
     *            The id the providerElement is associated with
     */
    public void removeProvider(String providerId) {
        getProviders().remove(providerId);
    }

    /**
     * Get the providers that were added via the extension point or programmatically
     * 
     * @return the providers
     */
    private Map getProviders() {
        return providers;
    }

}
