/*
 * Lazily created singleton that turns "settingsListener" extensions into descriptors and forwards
 * annotation settings and enablement changes to the listener classes they name. The constructor
 * loads the extensions present at startup and registers a RegistryListener, which later adds or
 * removes descriptors as extensions come and go. Each broadcast asks every descriptor for its
 * listener, which creates a fresh instance through the extension registry. Descriptors compare
 * equal by their class attribute, which is how removal finds the entry to drop.
 */
package com.ibm.rcp.annotation.ui.internal;

import com.ibm.rcp.annotation.AnnotationSettings;
import com.ibm.rcp.annotation.IAnnotationSettingsListener;
import com.ibm.rcp.content.IContentType;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * Registry of annotation settings extension point
 */
public class SettingsRegistry {

    /**
     * Fully qualified id used for the initial load; RegistryListener reaches the same point
     * through the namespace plus the simple name.
     */
    private static final String EXTENSION_ID = "com.ibm.rcp.annotation.settingsListener"; //$NON-NLS-1$

    /**
     * Created on first use inside the synchronized getRegistry.
     */
    private static SettingsRegistry registry;

    /**
     * Internal class to store information about each settings listener
     */
    private static class SettingsDescriptor {

        private static final String ATT_CLASS = "class";

        private IConfigurationElement configElement;

        /**
         * Value of the class attribute; equals compares only this, so two elements naming the same
         * class count as one descriptor for removal.
         */
        private String id;

        /**
         * Latches true after the first failed instantiation, so later calls return null without
         * trying again.
         */
        private boolean failed;

        /**
         * Constructor
         * @param configElement
         */
        public SettingsDescriptor(IConfigurationElement configElement) {
            this.configElement = configElement;
            this.failed = false;
            this.id = configElement.getAttribute(ATT_CLASS);
        }

        /**
         * Get the IAnnotationSettingsListener for this descriptor
         * 
         * @return IAnnotationSettingsListener specified by the given extension
         */
        public synchronized IAnnotationSettingsListener getASL() {
            // Synchronized so the failed flag is read and set consistently; a new listener
            // instance is created on every successful call, nothing is cached.
            try {
                if (failed) {
                    return null;
                }
                return (IAnnotationSettingsListener) configElement.createExecutableExtension(ATT_CLASS);
            } catch (Throwable exception) {
                failed = true;
            }
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object object) {
            // Matching by class id lets a descriptor built from a removed extension's element find
            // the stored one it stands for.
            if (object instanceof SettingsDescriptor) {
                return id.equals(((SettingsDescriptor) object).id);
            }

            return false;
        }
    }

    /**
     * Listens to changes in extensions for settings listener extension
     */
    private static class RegistryListener implements IRegistryChangeListener {
        private static final String EXT_POINT = "settingsListener"; //$NON-NLS-1$

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IRegistryChangeListener#registryChanged(org.eclipse.core.runtime
         * .IRegistryChangeEvent)
         */
        public void registryChanged(IRegistryChangeEvent event) {
            // Check for added or removed extensions
            IExtensionDelta[] deltas = event.getExtensionDeltas("com.ibm.rcp.annotation", EXT_POINT); //$NON-NLS-1$

            // Every delta that is not ADDED is treated as a removal of that extension's elements.
            for (int i = 0; i < deltas.length; i++) {
                if (deltas[i].getKind() == IExtensionDelta.ADDED) {
                    IConfigurationElement[] configs = deltas[i].getExtension().getConfigurationElements();

                    SettingsRegistry.getRegistry().buildRegistry(configs, true);
                } else {
                    IConfigurationElement[] configs = deltas[i].getExtension().getConfigurationElements();

                    SettingsRegistry.getRegistry().buildRegistry(configs, false);
                }
            }
        }
    }

    /**
     * Holds SettingsDescriptor objects; the copy-on-write list lets broadcasts iterate a snapshot
     * while registry changes add or remove entries.
     */
    private List listeners = new CopyOnWriteArrayList();

    /**
     * Get the registry
     * 
     * @return registry instance
     */
    public static synchronized SettingsRegistry getRegistry() {
        if (registry == null) {
            registry = new SettingsRegistry();
        }
        return registry;
    }

    private SettingsRegistry() {
        // The local name shadows the static field; here it refers to the platform extension
        // registry, and the change listener is attached before the current elements are read.
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        registry.addRegistryChangeListener(new RegistryListener(), "com.ibm.rcp.annotation"); //$NON-NLS-1$

        IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXTENSION_ID);
        buildRegistry(elements, true);
    }

    /**
     * Creates SettingsDescriptors from a set of configuration elements.
     * 
     * @param elements
     *            elements to process
     * @param add
     *            whether these should be added to the registry or removed
     */
    private void buildRegistry(IConfigurationElement[] elements, boolean add) {
        // For removal, a throwaway descriptor is built just to match an existing one through
        // equals; List.remove drops only the first match.
        for (int i = 0; i < elements.length; i++) {
            SettingsDescriptor desc = new SettingsDescriptor(elements[i]);
            if (add) {
                listeners.add(desc);
            } else {
                listeners.remove(desc);
            }
        }
    }

    /**
     * Listeners whose class failed to load yield null and are skipped; each call instantiates
     * every remaining listener anew before notifying it.
     */
    public void settingsChanged(AnnotationSettings settings) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            IAnnotationSettingsListener asl = ((SettingsDescriptor) iter.next()).getASL();
            if (asl != null) {
                asl.settingsChanged(settings);
            }
        }
    }

    /**
     * Same pattern as settingsChanged, passing both the newly enabled and newly disabled content
     * types to each listener.
     */
    public void enablementChanged(IContentType[] enabledContentTypes, IContentType[] disabledContentTypes) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            IAnnotationSettingsListener asl = ((SettingsDescriptor) iter.next()).getASL();
            if (asl != null) {
                asl.enablementChanged(enabledContentTypes, disabledContentTypes);
            }
        }
    }
}
