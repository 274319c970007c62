/*
 * Wraps a status line contribution declared by a configuration element, and creates the real item
 * only when getItem first needs it. Until then, visibility and parent given to the wrapper are
 * held in fields and handed to the new item, and the state queries answer with fixed defaults so
 * that they do not force creation. Once the wrapped item exists, each setter and query forwards to
 * it. The plugin id and id are exposed through IPluginContribution, which lets activity filtering
 * build a unified id for this item.
 */
package com.ibm.rcp.ui.internal.controlset;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPluginContribution;

/**
 * A status line contribution item that lazily creates the contribution item
 * declared by its configuration element and delegates to it.
 */
public class StatusLineContributionItem extends ContributionItem implements IPluginContribution {

	private static final String CLAZZ_NAME = StatusLineContributionItem.class.getName();
	private static final String PKG = StatusLineContributionItem.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	private String id;
	private IContributionItem wrappedItem;
	private String pluginId;
	private IConfigurationElement configElement;
	private boolean visible;
	// Whether visibility was set before creation
	private boolean visibilitySet;
	/**
	 * Parent received while no wrapped item exists; getItem passes it on at creation.
	 */
	private IContributionManager parent;

	public StatusLineContributionItem(String pluginId, String id, IConfigurationElement configElement) {
		super(id);
		this.pluginId = pluginId;
		this.id = id;
		this.configElement = configElement;
	}

	/**
	 * Creates the item named by the element's class attribute on the first call and caches it. If
	 * createExecutableExtension throws CoreException, the error is logged and the field stays
	 * null, so the next call tries again and every caller must handle a null result.
	 */
	private IContributionItem getItem() {

		if (this.wrappedItem == null) {
			try {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLAZZ_NAME, "getItem", //$NON-NLS-1$
							"Instantiating contribution item classname: " + this.configElement.getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				this.wrappedItem = (IContributionItem) this.configElement.createExecutableExtension("class"); //$NON-NLS-1$
				// Visibility and parent set before creation are passed on here.
				if (this.visibilitySet) {
					// Replayed only when setVisible was called, so an item never given a
					// visibility keeps its own default instead of the false held in visible.
					this.wrappedItem.setVisible(this.visible);
				}
				if (this.parent != null) {
					this.wrappedItem.setParent(this.parent);
				}
			} catch (CoreException e) {
				logger.logp(Level.SEVERE, CLAZZ_NAME, "getItem", //$NON-NLS-1$
						NLS.bind(Messages.err_contributionitem_creation, getId(),
								this.pluginId));
			}
		}
		return this.wrappedItem;
	}

	//
	// delegated methods
	//

	public String getId() {
		return this.id;
	}

	/**
	 * Disposes only an item that already exists; disposing never triggers creation.
	 */
	@Override
	public void dispose() {
		if (this.wrappedItem != null) {
			this.wrappedItem.dispose();
		}
	}

	/**
	 * Each fill variant creates the wrapped item if needed and does nothing when creation failed.
	 */
	@Override
	public void fill(Composite parent) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent);
		}
	}

	@Override
	public void fill(CoolBar parent, int index) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent, index);
		}
	}

	@Override
	public void fill(Menu parent, int index) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent, index);
		}
	}

	@Override
	public void fill(ToolBar parent, int index) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent, index);
		}
	}

	/**
	 * Forces creation; the wrapper's own hash is used only when creation failed.
	 */
	@Override
	public int hashCode() {
		IContributionItem item = getItem();
		if (item != null) {
			return item.hashCode();
		}
		return super.hashCode();
	}

	/**
	 * Before creation this reports not dirty without instantiating; afterwards getItem just
	 * returns the cached item.
	 */
	@Override
	public boolean isDirty() {
		if (this.wrappedItem == null) {
			return false;
		}
		return getItem().isDirty();
	}

	/**
	 * Reports true until the item is created, whereas the other flag queries report false in that
	 * state.
	 */
	@Override
	public boolean isDynamic() {
		if (this.wrappedItem == null) {
			return true;
		}
		return getItem().isDynamic();
	}

	@Override
	public boolean isEnabled() {
		if (this.wrappedItem == null) {
			return false;
		}
		return this.wrappedItem.isEnabled();
	}

	@Override
	public boolean isGroupMarker() {
		if (this.wrappedItem == null) {
			return false;
		}
		return getItem().isGroupMarker();
	}

	@Override
	public boolean isSeparator() {
		if (this.wrappedItem == null) {
			return false;
		}
		return getItem().isSeparator();
	}

	/**
	 * Before creation returns the value last passed to setVisible, or false if it was never
	 * called.
	 */
	@Override
	public boolean isVisible() {
		if (this.wrappedItem == null) {
			return this.visible;
		}
		return getItem().isVisible();
	}

	@Override
	public void saveWidgetState() {
		IContributionItem item = getItem();
		if (item != null) {
			item.saveWidgetState();
		}
	}

	/**
	 * Before creation the parent is only stored for getItem; afterwards it goes straight to the
	 * item.
	 */
	@Override
	public void setParent(IContributionManager parent) {
		if (this.wrappedItem == null) {
			this.parent = parent;
		} else {
			getItem().setParent(parent);
		}

	}

	/**
	 * Records both the value and the visibilitySet flag, so getItem knows a visibility must be
	 * replayed.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (this.wrappedItem == null) {
			this.visible = visible;
			this.visibilitySet = true;
		} else {
			getItem().setVisible(visible);
		}
	}

	/**
	 * Like the fill and update methods, this forces creation.
	 */
	@Override
	public String toString() {
		IContributionItem item = getItem();
		if (item != null) {
			return item.toString();
		}
		return super.toString();
	}

	@Override
	public void update() {
		IContributionItem item = getItem();
		if (item != null) {
			item.update();
		}
	}

	@Override
	public void update(String id) {
		IContributionItem item = getItem();
		if (item != null) {
			item.update(id);
		}
	}

	//
	// IPluginContribution methods
	//

	public String getLocalId() {
		return getId();
	}

	public String getPluginId() {
		return this.pluginId;
	}

}
