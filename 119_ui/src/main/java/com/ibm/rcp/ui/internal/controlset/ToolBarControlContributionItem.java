/*
 * Stands in for a toolbar contribution item declared by a configuration element, creating the real
 * item from the element's "class" attribute only when it is first needed and then forwarding calls
 * to it. Visibility and parent set before that point are kept in fields and replayed onto the new
 * item inside getItem. Queries such as isDirty, isVisible, isGroupMarker, isSeparator and
 * isDynamic answer from defaults or the stored fields while no item exists, whereas fill,
 * getAction, getMode, isEnabled and hashCode trigger creation.
 */
package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

public class ToolBarControlContributionItem extends SActionContributionItem implements ISContributionItem {

	private static final String CLAZZ_NAME = ToolBarControlContributionItem.class.getName();

	private static final String PKG = ToolBarControlContributionItem.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Shared no-op action handed to the superclass constructor; getAction is overridden, so
	 * callers see the wrapped item's action or null instead of this one.
	 */
	private static final Action EMPTY_ACTION = new Action() {
		public void run() {

		}
	};

	private String id;
	private IContributionItem wrappedItem;
	// Contribute plugin id
	private String pluginId;
	// The conf element
	private IConfigurationElement configElement;
	// Visibility of actual contributor
	private boolean visible;
	// Whether visibility was set before creation
	private boolean visibilitySet;
	// Keep the parent
	private IContributionManager parent;

	public ToolBarControlContributionItem(String pluginId, String id, IConfigurationElement configElement) {

		super(EMPTY_ACTION);

		this.pluginId = pluginId;
		this.id = id;
		this.configElement = configElement;
	}

	// Lazily creates the wrapped item from the "class" attribute of the configuration element
	private IContributionItem getItem() {
		// If creation failed earlier, wrappedItem is still null, so every later call tries again
		// and logs again.
		if (wrappedItem == null) {
			try {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLAZZ_NAME, "getItem", "Instantiating contribution item classname: " + //$NON-NLS-1$ //$NON-NLS-2$
							configElement.getAttribute("class")); //$NON-NLS-1$
				}

				wrappedItem = (IContributionItem) configElement.createExecutableExtension("class"); //$NON-NLS-1$
				// update the status to the content
				if (visibilitySet) {
					wrappedItem.setVisible(visible);
				}
				if (parent != null) {
					wrappedItem.setParent(parent);
				}
			} catch (CoreException e) {
				// On failure the method returns null, which is why the fill, saveWidgetState and
				// update methods check for null before forwarding.
				logger.logp(Level.SEVERE, CLAZZ_NAME, "getItem", NLS.bind( //$NON-NLS-1$
						Messages.err_contributionitem_creation, new Object[] { getId(), pluginId }));
			}
		}
		return wrappedItem;
	}

	public void dispose() {
		if (wrappedItem != null) {
			wrappedItem.dispose();
		}
	}

	public boolean equals(Object obj) {
		if ((obj instanceof ToolBarControlContributionItem) && wrappedItem != null) {
			return wrappedItem.equals(((ToolBarControlContributionItem) obj).wrappedItem);
		}
		return super.equals(obj);
	}

	public void fill(Composite parent) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent);
		}
	}

	public void fill(CoolBar parent, int index) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent, index);
		}
	}

	public void fill(Menu parent, int index) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent, index);
		}
	}

	public void fill(ToolBar parent, int index) {
		IContributionItem item = getItem();
		if (item != null) {
			item.fill(parent, index);
		}
	}

	public void fill(SMenu parent, int index) {
		// control contributions are not shown in menus
	}

	public void fill(SToolBar parent, int index) {
		// The second getItem call returns the cached instance, so no second object is created.
		if (getItem() instanceof ISContributionItem) {
			((ISContributionItem) getItem()).fill(parent, index);
		}
	}

	public void fill(SCoolBar parent, int index) {
		if (getItem() instanceof ISContributionItem) {
			((ISContributionItem) getItem()).fill(parent, index);
		}
	}

	public IAction getAction() {
		if (getItem() instanceof SActionContributionItem) {
			return ((SActionContributionItem) getItem()).getAction();
		}
		if (getItem() instanceof ActionContributionItem) {
			return ((ActionContributionItem) getItem()).getAction();
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public IContributionManager getParent() {
		// Returns the stored parent without forcing creation; with no stored parent, getItem
		// creates the item to ask it.
		if (wrappedItem == null && parent != null) {
			return parent;
		}
		if (getItem() instanceof ContributionItem) {
			return ((ContributionItem) getItem()).getParent();
		}
		return null;
	}

	public String getPluginId() {
		return pluginId;
	}

	/**
	 * Returns 0 when the wrapped item is neither action item type or could not be created.
	 */
	public int getMode() {
		if (getItem() instanceof SActionContributionItem) {
			return ((SActionContributionItem) wrappedItem).getMode();
		}
		if (getItem() instanceof ActionContributionItem) {
			return ((ActionContributionItem) getItem()).getMode();
		}
		return 0;
	}

	public int hashCode() {
		// Hashing creates the wrapped item; the superclass hash is used only if creation fails.
		IContributionItem item = getItem();
		if (item != null) {
			return item.hashCode();
		}
		return super.hashCode();
	}

	public boolean isDirty() {
		// Reports false without creating the item, so the manager can poll dirtiness cheaply.
		if (wrappedItem == null) {
			return false;
		}
		return getItem().isDirty();
	}

	public boolean isDynamic() {
		if (wrappedItem == null) {
			// Treats a not-yet-created item as dynamic.
			return true;
		}
		return getItem().isDynamic();
	}

	public boolean isEnabled() {
		// Forces creation; an item that cannot be created reports disabled.
		IContributionItem item = getItem();
		if (item != null) {
			return item.isEnabled();
		}
		return false;
	}

	public boolean isGroupMarker() {
		if (wrappedItem == null) {
			return false;
		}
		return getItem().isGroupMarker();
	}

	public boolean isSeparator() {
		if (wrappedItem == null) {
			return false;
		}
		return getItem().isSeparator();
	}

	public boolean isVisible() {
		if (wrappedItem == null) {
			// not yet created: return the remembered visibility
			return visible;
		}
		return getItem().isVisible();
	}

	public void saveWidgetState() {
		IContributionItem item = getItem();
		if (item != null) {
			item.saveWidgetState();
		}
	}

	public void setMode(int mode) {
		if (getItem() instanceof SActionContributionItem) {
			((SActionContributionItem) getItem()).setMode(mode);
		} else if (getItem() instanceof ActionContributionItem) {
			((ActionContributionItem) getItem()).setMode(mode);
		}
	}

	public void setParent(IContributionManager parent) {

		// Before creation the parent is only remembered, and getItem passes it on later.
		if (wrappedItem == null) {
			this.parent = parent;
		} else {
			getItem().setParent(parent);
		}
	}

	public void setVisible(boolean visible) {
		// visibilitySet marks that the stored value must be replayed; without it the default false
		// would not be applied.
		if (wrappedItem == null) {
			this.visible = visible;
			this.visibilitySet = true;
		} else {
			getItem().setVisible(visible);
		}
	}

	public void update(String id) {

		IContributionItem item = getItem();
		if (item != null) {
			item.update(id);
		}
	}
}
