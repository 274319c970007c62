package com.ibm.rcp.search.ui.internal;

import com.ibm.rcp.search.ui.internal.bar.SearchBarContribution;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPluginContribution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.services.IEvaluationService;

/**
 * UI search element
 */
public class SearchUIElement extends ContributionItem implements IPluginContribution {

	private static final String EXTENSION_TAG_LABEL_ATTRIB = "label"; //$NON-NLS-1$
	
	private static final String EXTENSION_TAG_ID_ATTRIB = "id"; //$NON-NLS-1$
	
	private static final String EXTENSION_ITEM_ENABLEMENT = "enablement"; //$NON-NLS-1$

	private static final String EXTENSION_TAG_ICON_ATTRIB = "icon"; //$NON-NLS-1$
	
	private static final String EXTENSION_TAG_HOT_ICON_ATTRIB = "hotIcon"; //$NON-NLS-1$
	
	private static final String EXTENSION_TAG_THEME_ICON_ATTRIB = "themeIcon"; //$NON-NLS-1$

	private static final String EXTENSION_TAG_THEME_HOT_ICON_ATTRIB = "themeHotIcon"; //$NON-NLS-1$
	
	private static final String EXTENSION_TAG_THEME_SELECTED_ICON_ATTRIB = "themeSelectedIcon"; //$NON-NLS-1$
	
	 private static final String EXTENSION_TAG_PRESSED_ICON_ATTRIB = "pressedIcon"; //$NON-NLS-1$

	private static final String DARK = "Dark"; //$NON-NLS-1$

	private static final String DARK_ICONS = "dark_icons"; //$NON-NLS-1$
	
	private String pluginId;
	
	private ImageDescriptor icon;
	
	private ImageDescriptor hotIcon;
	
	private ImageDescriptor selectedIcon;

	private ImageDescriptor pressedIcon;
	
	private String label;
	
	private Expression enablement;
	
	/**
	 * Constructor
	 * @param pluginId pluginID
	 * @param id local ID
	 * @param label displayed label
	 * @param icon icon to use
	 */
	public SearchUIElement(String pluginId, String id, String label, ImageDescriptor icon) {
		super(id);
		this.pluginId = pluginId;
		this.label = label;
		this.icon = icon;
		this.enablement = null;
	}
	
	/**
	 * Constructor
	 * @param element extension point configuration element
	 */
	public SearchUIElement(IConfigurationElement element) {
		// Plugin ID comes from the namespace of the declaring extension, not from an attribute.
		// The base icon is resolved before the delegated constructor runs, trying themeIcon first
		// and then icon.
		this(element.getDeclaringExtension().getNamespaceIdentifier(), element
				.getAttribute(SearchUIElement.EXTENSION_TAG_ID_ATTRIB), element
				.getAttribute(SearchUIElement.EXTENSION_TAG_LABEL_ATTRIB),
				getSearchEngineIcon(element));		
		this.hotIcon = getSearchEngineHotIcon(element);
		this.selectedIcon = getSearchEngineSelectedIcon(element);
		// The pressed icon has no themed variant and is read only from the pressedIcon attribute.
		this.pressedIcon = SearchPlugin.loadImage(element,	SearchUIElement.EXTENSION_TAG_PRESSED_ICON_ATTRIB);
		IConfigurationElement[] elements = element.getChildren();
		for (int i = 0; i < elements.length; i++) {
			// Only the first child named "enablement" is used, matched case-insensitively. Any
			// later ones are ignored because of the break.
			if (elements[i].getName().equalsIgnoreCase(SearchUIElement.EXTENSION_ITEM_ENABLEMENT)) {
				try {
					this.enablement = ExpressionConverter.getDefault().perform(elements[i]);
				} catch (CoreException e) {
					// A malformed expression leaves enablement null, so the item behaves as if it
					// had no expression and is not disabled by it.
					this.enablement = null;
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * Returns the hot icon descriptor
	 * @return the hot icon descriptor the hot icon
	 */
	public ImageDescriptor getHotIcon() {
		// Falls back to the base icon. The tool item builders compare by identity with the base
		// icon to decide whether a separate hot image is needed.
		if (this.hotIcon == null) return this.icon;
		return this.hotIcon;
	}
	
	/**
	 * Returns the icon descriptor
	 * @return the icon descriptor
	 */
	public ImageDescriptor getIcon() {
		return this.icon;
	}
	
	/**
	 * Returns the item label
	 * @return the item label
	 */
	public String getLabel() {
		// Never returns null, because the label goes straight into setText, which SWT rejects with
		// null.
		if (this.label == null) return ""; //$NON-NLS-1$
		return this.label;
	}
	
	/**
	 * Returns the pressed icon descriptor
	 * @return the pressed icon descriptor the pressed icon
	 */
	public ImageDescriptor getPressedIcon() {
		if (this.pressedIcon == null) return this.icon;
		return this.pressedIcon;
	}
	

	/**
	 * Returns the enablement expression
	 * @return the enablement expression
	 */
	public Expression getEnablementExpression() {
		return this.enablement;			
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#isDynamic()
	 */
	public boolean isDynamic() {
		if (super.isDynamic()) return true;
		// An enablement expression makes the item dynamic, so the contribution manager refills it
		// and the expression is evaluated again.
		if (this.enablement != null) return true;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#isVisible()
	 */
	public boolean isVisible() {
		if (!super.isVisible()) return false;
		// A disabled item is hidden rather than shown greyed out.
		return isEnabled();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#isEnabled()
	 */
	public boolean isEnabled() {
		if (!super.isEnabled()) return false;
		// check expression
		if (this.enablement != null) {
			IEvaluationContext context = getEnablementContext();
			// Lets property testers from bundles not yet started load during evaluation, rather
			// than yielding NOT_LOADED.
			context.setAllowPluginActivation(true);
			try {
				// Only FALSE disables the item, so TRUE and NOT_LOADED both leave it enabled. An
				// evaluation error disables it.
				if (this.enablement.evaluate(context) == EvaluationResult.FALSE) {
					return false;
				}
			} catch (CoreException e) {
				return false;
			}
		}
		// check disablement
		if (WorkbenchActivityHelper.isFiltering()) {
			// Hides the item when an activity filters its plugin ID and local ID pair.
			if (WorkbenchActivityHelper.filterItem(this)) return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
	 */
	public void fill(Menu parent, int index) {
		getMenuItem(parent, index, true);
	}
	
	/**
	 * Fills the given menu with a menu item for this element
	 * @param parent parent menu
	 * @param index item style
	 */
	public void fill(SMenu parent, int index) {
		getMenuItem(parent, index, true);
	}
	
	/**
	 * Creates a menu item for this element
	 * @param parent parent menu
	 * @param index insertion position, or -1 to append
	 * @param update whether to set the enabled state
	 * @return the created menu item
	 */
	public MenuItem getMenuItem(Menu parent, int index, boolean update) {
		// The index argument is the insertion position; a negative value appends the item.
		MenuItem menuItem = index >= 0 ? new MenuItem(parent, SWT.PUSH, index)
				: new MenuItem(parent, SWT.PUSH);
		menuItem.setText(getLabel());
		if (update) menuItem.setEnabled(isEnabled());
		ImageDescriptor id = getIcon();
		if (id == null) {
			// With no icon, a default image is loaded in its place. The item may still end up
			// without an image if that also returns null.
			id = SearchPlugin.loadImage((String)null);
		}			
		if (id != null) {
			// Images are cached in the plugin's image registry under the descriptor's toString()
			// plus "menu", and are shared by every item using the same descriptor. The registry
			// owns them, so items must not dispose them. For example, a descriptor printing as "X"
			// is stored under "Xmenu".
			Image result = SearchPlugin.getDefault().getImageRegistry()
					.get(id.toString() + "menu"); //$NON-NLS-1$
			if (result == null) {
				result = SearchBarContribution.getMenuImageDescriptor(id)
						.createImage();
				SearchPlugin.getDefault().getImageRegistry().put(
						id.toString() + "menu", result); //$NON-NLS-1$
			}
			menuItem.setImage(result);
		}
		return menuItem;
	}
	
	
	/**
	 * Creates a menu item for this element
	 * @param parent parent menu
	 * @param index item style
	 * @param update whether to set the enabled state
	 * @return the created menu item
	 */
	public SMenuItem getMenuItem(SMenu parent, int index, boolean update) {
		// Same label and image steps as the SWT Menu variant, for the SMenu widget set.
		SMenuItem menuItem = new SMenuItem(parent, index);
		menuItem.setText(getLabel());
		if (update) menuItem.setEnabled(isEnabled());
		ImageDescriptor id = getIcon();
		if (id == null) {
			id = SearchPlugin.loadImage((String)null);
		}			
		if (id != null) {
			Image result = SearchPlugin.getDefault().getImageRegistry()
					.get(id.toString() + "menu"); //$NON-NLS-1$
			if (result == null) {
				result = SearchBarContribution.getMenuImageDescriptor(id)
						.createImage();
				SearchPlugin.getDefault().getImageRegistry().put(
						id.toString() + "menu", result); //$NON-NLS-1$
			}
			menuItem.setImage(result);
		}
		return menuItem;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.ToolBar, int) 
	 */
	public void fill(ToolBar parent, int index) {
		getToolItem(parent, index);
	}
	
	/**
	 * Fills the given tool bar with a tool item for this element
	 * @param parent parent tool bar
	 * @param index item style
	 */
	public void fill(SToolBar parent, int index) {
		getToolItem(parent, index);
	}
	
	/**
	 * Creates a tool item for this element
	 * @param parent parent tool bar
	 * @param index item style
	 * @return the created tool item
	 */
	public ToolItem getToolItem(ToolBar parent, int index) {
		ToolItem toolItem = new ToolItem(parent, index);
		toolItem.setText(getLabel());
		toolItem.setToolTipText(getLabel());
		toolItem.setEnabled(isEnabled());
		ImageDescriptor _icon = getIcon();
		if (_icon == null) {
			_icon = SearchPlugin.loadImage((String) null);
		}
		if (_icon != null) {
			Image result = SearchPlugin.getDefault().getImageRegistry().get(
					_icon.toString() + "menu"); //$NON-NLS-1$
			if (result == null) {
				result = SearchBarContribution.getMenuImageDescriptor(_icon)
						.createImage();
				SearchPlugin.getDefault().getImageRegistry().put(
						_icon.toString() + "menu", result); //$NON-NLS-1$
			}
			toolItem.setImage(result);
		}
		ImageDescriptor _hotIcon = getHotIcon();
		// Identity check. When no hot icon is configured, getHotIcon returns the base icon itself,
		// and no separate hot image is set.
		if (_hotIcon != null && _hotIcon != _icon) {
			Image result = SearchPlugin.getDefault().getImageRegistry().get(
					_hotIcon.toString() + "menu"); //$NON-NLS-1$
			if (result == null) {
				result = SearchBarContribution.getMenuImageDescriptor(_hotIcon)
						.createImage();
				SearchPlugin.getDefault().getImageRegistry().put(
						_hotIcon.toString() + "menu", result); //$NON-NLS-1$
			}
			toolItem.setHotImage(result);
		}
		return toolItem;
	}
	
	/**
	 * Creates a tool item for this element
	 * @param parent parent tool bar
	 * @param index item style
	 * @return the created tool item
	 */
	public SToolItem getToolItem(SToolBar parent, int index) {
		SToolItem toolItem = new SToolItem(parent, index);
		toolItem.setText(getLabel());
		toolItem.setToolTipText(getLabel());
		toolItem.setEnabled(isEnabled());
		ImageDescriptor _icon = getIcon();
		if (_icon == null) {
			_icon = SearchPlugin.loadImage((String) null);
		}
		if (_icon != null) {
			Image result = SearchPlugin.getDefault().getImageRegistry().get(
					_icon.toString() + "menu"); //$NON-NLS-1$
			if (result == null) {
				result = SearchBarContribution.getMenuImageDescriptor(_icon)
						.createImage();
				SearchPlugin.getDefault().getImageRegistry().put(
						_icon.toString() + "menu", result); //$NON-NLS-1$
			}
			toolItem.setImage(result);
		}
		ImageDescriptor _pressedicon = getPressedIcon();
		// Skipped when getPressedIcon fell back to the base icon.
		if (_pressedicon != null && _pressedicon != _icon) {
			Image result = SearchPlugin.getDefault().getImageRegistry().get(
					_pressedicon.toString() + "menu"); //$NON-NLS-1$
			if (result == null) {
				result = SearchBarContribution.getMenuImageDescriptor(_pressedicon).createImage();
				SearchPlugin.getDefault().getImageRegistry().put(_pressedicon.toString() + "menu", result); //$NON-NLS-1$
			}
			toolItem.setPressedImage(result);
		}
		ImageDescriptor _hotIcon = getHotIcon();
		if (_hotIcon != null && _hotIcon != _icon) {
			Image result = SearchPlugin.getDefault().getImageRegistry().get(
					_hotIcon.toString() + "menu"); //$NON-NLS-1$
			if (result == null) {
				result = SearchBarContribution.getMenuImageDescriptor(_hotIcon)
						.createImage();
				SearchPlugin.getDefault().getImageRegistry().put(
						_hotIcon.toString() + "menu", result); //$NON-NLS-1$
			}
			toolItem.setHotImage(result);
		}
		return toolItem;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.CoolBar, int) 
	 */
	public void fill(CoolBar parent, int index) {
		// Each fill creates its own tool bar, with index as its style, holding one push item.
		ToolBar tb = new ToolBar(parent, index);
		fill(tb, SWT.PUSH);
	}
	
	/**
	 * Fills the given cool bar with a tool bar holding this element
	 * @param parent parent cool bar
	 * @param index tool bar style
	 */
	public void fill(SCoolBar parent, int index) {
		SToolBar tb = new SToolBar(parent, index);
		fill(tb, SWT.PUSH);
	}
	
	/**
	 * Returns the expression evaluation context
	 * @return the expression evaluation context
	 */
	protected IEvaluationContext getEnablementContext() {
        // create context
        IEvaluationContext result = null;
		// When the workbench evaluation service exists, its current state serves as the context.
		// Otherwise a standalone context is built with no parent and this item as the default
		// variable.
		IEvaluationService evalService = PlatformUI
				.getWorkbench().getService(IEvaluationService.class);
		if (evalService != null) {
			result = evalService.getCurrentState();
		} else {
			result = new EvaluationContext(null, this);
		}
        return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getLabel();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IPluginContribution#getLocalId()
	 */
	public String getLocalId() {
		return getId();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IPluginContribution#getPluginId()
	 */
	public String getPluginId() {
		return this.pluginId;
	}
	
	/**
	 *  Returns a hot icon descriptor for the search engine
	 * @param element configuration element
	 * @return the hot icon descriptor
	 */
	protected static ImageDescriptor getSearchEngineHotIcon(
			IConfigurationElement element) {
	ImageDescriptor image = null;
	String iconThemePath = element
			.getAttribute(SearchUIElement.EXTENSION_TAG_THEME_HOT_ICON_ATTRIB);
	if (iconThemePath != null) {
		// The dark variant is tried only when iconSelFamily is "dark_icons". It is the theme path
		// with "Dark" appended, so "hot" becomes "hotDark". Otherwise, or if that is missing, the
		// plain theme path is used.
		if (SearchPlugin.iconSelFamily != null
				&& SearchPlugin.iconSelFamily.length() != 0) {
			if (SearchPlugin.iconSelFamily.equals(DARK_ICONS)) {
				image = SearchPlugin.getDefault()
						.getThemeIcon(iconThemePath + DARK);
			}
		}
		if (image == null) {
			image = SearchPlugin.getDefault().getThemeIcon(iconThemePath);
		}
	}

	// With no themed hot icon, the hotIcon attribute is read. Null means getHotIcon falls back to
	// the base icon.
	if (image == null) {
		image = SearchPlugin.loadImage(
				element,
				SearchUIElement.EXTENSION_TAG_HOT_ICON_ATTRIB);
	}

	return image;
    }	

    /**
	 *  Returns a selected icon descriptor for the search engine
	 * @param element configuration element
	 * @return the selected icon descriptor
	 */
	protected static ImageDescriptor getSearchEngineSelectedIcon(
			IConfigurationElement element) {
	ImageDescriptor image = null;
	String iconThemePath = element
			.getAttribute(SearchUIElement.EXTENSION_TAG_THEME_SELECTED_ICON_ATTRIB);
	if (iconThemePath != null) {
		// Unlike the hot icon, this checks iconFamily, not iconSelFamily.
		if (SearchPlugin.iconFamily != null
				&& SearchPlugin.iconFamily.length() != 0) {
			if (SearchPlugin.iconFamily.equals(DARK_ICONS)) {
				image = SearchPlugin.getDefault()
						.getThemeIcon(iconThemePath + DARK);
			}
		}
		if (image == null) {
			image = SearchPlugin.getDefault().getThemeIcon(iconThemePath);
		}
	}
	// No plain-attribute fallback exists here. A null result makes getSelectedIcon return the base
	// icon.
	return image;
    }	
    
    /**
     *  Returns an icon descriptor for the search engine
     * @param element configuration element
     * @return the icon descriptor
     */
    protected static ImageDescriptor getSearchEngineIcon(
	    IConfigurationElement element) {
	ImageDescriptor image = null;
	String iconThemePath = element
		.getAttribute(SearchUIElement.EXTENSION_TAG_THEME_ICON_ATTRIB);
	// The base icon has no dark variant. The theme icon wins over the icon attribute.
	if (iconThemePath != null) {
	    image = SearchPlugin.getDefault().getThemeIcon(
		    iconThemePath);
	}

	if (image == null) {
	    image = SearchPlugin.loadImage(
		    element,
		    SearchUIElement.EXTENSION_TAG_ICON_ATTRIB);
	}

	return image;
    }

    /**
     * Returns the selected icon, or the icon if none is set
     * @return selected Icon
     */
	public ImageDescriptor getSelectedIcon() {
		if (this.selectedIcon == null)
		    return this.icon;
	    return this.selectedIcon;
	}
	
	/**
	 * Sets the selected icon
	 * @param selectedIcon the selected icon descriptor
	 */
	public void setSelectedIcon(ImageDescriptor selectedIcon) {
		this.selectedIcon = selectedIcon;
    }
}
