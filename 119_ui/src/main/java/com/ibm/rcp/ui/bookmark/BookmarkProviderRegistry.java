package com.ibm.rcp.ui.bookmark;

import com.ibm.rcp.jface.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.internal.launcher.bridges.BookmarkProviderWrapper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.IPluginContribution;

/**
 * The JFace BookmarkProviderRegistry is a wrapper of the internal
 * BookmarkProviderRegistry implementation. It is a singleton like the
 * internal BookmarkProviderRegistry implementation.
 * 
 * To use the Bookmark Provider Registry simply call
 * BookmarkProviderRegistry.getInstance().
 * 
 * Any implementation using the BookmarkProviderRegistry should make sure to
 * call shutdown() to release resources not managed by the registry.
 * 
 *
 */
public class BookmarkProviderRegistry implements IRegistryChangeListener {

	/**
	 * Constant passed to property change event thrown after registry updates
	 */
	public static final String REGISTRY_UPDATE = "RegistryUpdate"; //$NON-NLS-1$
	/* The singleton instance of the registry wrapper */
	private static BookmarkProviderRegistry bookmarkProviderRegistry = null;
	/* The internal registry to be wrapped */
	private static com.ibm.rcp.ui.internal.launcher.BookmarkProviderRegistry internalBookmarkProviderRegistry = null;

	/**
	 * Returns the single instance of the BookmarkProviderRegistry. The
	 * registry will be instantiated if necessary.
	 * 
	 * @return BookmarkProviderRegistry - the registry instance.
	 */
	public static synchronized BookmarkProviderRegistry getInstance() {
		// Both static fields are set together under the class lock. The internal registry is
		// fetched only when a new wrapper is created.
		if (bookmarkProviderRegistry == null) {
			bookmarkProviderRegistry = new BookmarkProviderRegistry();
			internalBookmarkProviderRegistry = com.ibm.rcp.ui.internal.launcher.BookmarkProviderRegistry
					.getInstance();
		}
		return bookmarkProviderRegistry;
	}

	/**
	 * Will release any references to the registry and shutdown and release
	 * resources not managed by the registry such as registry change listeners.
	 * The instance of the registry will only be reset by the instance call
	 * after this method.
	 */
	public static synchronized void shutdown() {
		if (bookmarkProviderRegistry != null) {
			// Only the wrapper reference is cleared. The next getInstance call builds a new
			// wrapper and fetches the internal instance again. Until then, the static internal
			// reference still points at the old internal registry.
			bookmarkProviderRegistry = null;
			// The internal shutdown runs only if a wrapper existed, so a second shutdown call in a
			// row does nothing.
			com.ibm.rcp.ui.internal.launcher.BookmarkProviderRegistry.shutdown();

		}
	}

	/**
	 * Private constructor; use getInstance()
	 */
	private BookmarkProviderRegistry() {
	}

	/**
	 * Pulls information from the registry and builds the set of registered
	 * bookmark providers.
	 * 
	 * @param monitor -
	 *            for reporting progress.
	 */
	public void buildRegistry(IProgressMonitor monitor) {
		// Every delegating method checks the internal registry first and becomes a no-op, or
		// returns null, when it is absent.
		if (internalBookmarkProviderRegistry != null) {
			internalBookmarkProviderRegistry.buildRegistry(monitor);
		}
	}

	/**
	 * Returns an instance of the Bookmark Provider specified by the given
	 * bookmark provider ID. The instance would be created via the Bookmark
	 * extension point.
	 * 
	 * @param bpractionID
	 *            - the ID for the bookmarkaction
	 * 
	 * @return IBookmarkProvider - the instance of the provider.
	 */
	public IBookmarkProvider getPreferredBookmarkProvider(String bpractionID) {
		if (internalBookmarkProviderRegistry != null) {
			com.ibm.rcp.ui.launcher.IBookmarkProvider preferredBookmarkProvider = internalBookmarkProviderRegistry
					.getPreferredBookmarkProvider(bpractionID);
			// Only providers wrapped in BookmarkProviderWrapper are exposed. Any other internal
			// provider yields null, the same result as when no provider is found.
			if (preferredBookmarkProvider instanceof BookmarkProviderWrapper) {
				return ((BookmarkProviderWrapper) preferredBookmarkProvider)
						.getJfaceBookmarkProvider();
			}
		}
		return null;
	}

	/**
	 * Returns the configuration element descriptor of the preferred Bookmark
	 * Provider handler specified by the given bpractionID. The descriptor
	 * for the bookmark provider will be contained in the configuration
	 * elements.
	 * 
	 * @param bpractionID
	 *            - the ID for the bookmark action
	 * 
	 * @return IPluginContribution - the descriptor of the provider.
	 */
	public IPluginContribution getPreferredBookmarkProviderDescriptor(
			String bpractionID) {
		if (internalBookmarkProviderRegistry != null) {
			return internalBookmarkProviderRegistry
			.getPreferredBookmarkProviderDescriptor(bpractionID);
		}
		return null;
	}

	/**
	 * Updates the registry after receiving notice of a change
	 * 
	 * @param event - the event to process.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		// This wrapper is itself a registry change listener and only forwards the event to the
		// internal registry.
		if (internalBookmarkProviderRegistry != null) {
			internalBookmarkProviderRegistry.registryChanged(event);
		}
	}

	/**
	 * @param listener -
	 *            the listener for property changes.
	 */
	public void addBookmarkProviderPropertyChangedListener(
			IPropertyChangeListener listener) {
		if (internalBookmarkProviderRegistry != null) {
			internalBookmarkProviderRegistry
			.addBookmarkProviderPropertyChangedListener(listener);
		}
	}

	/**
	 * @param listener -
	 *            the listener for property changes.
	 */
	public void removeBookmarkProviderPropertyChangedListener(
			IPropertyChangeListener listener) {
		if (internalBookmarkProviderRegistry != null) {
			internalBookmarkProviderRegistry
			.removeBookmarkProviderPropertyChangedListener(listener);
		}
	}
}
