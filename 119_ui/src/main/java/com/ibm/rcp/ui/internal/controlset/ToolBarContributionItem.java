package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SToolBarContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.internal.provisional.action.IToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPluginContribution;

/**
 * Wraps a toolbar contribution item, adding a plugin id for activity filtering and a tooltip
 * merged from several sources. The extended features work only when the wrapped item is an
 * SToolBarContributionItem; otherwise the getters return defaults and the setters do nothing.
 */
public class ToolBarContributionItem extends ContributionItem implements IPluginContribution, ISContributionItem,
		IToolBarContributionItem {

	private String id;
	private IToolBarContributionItem wrappedItem;
	private String pluginId;
	/**
	 * Maps an internal key to the tooltip text contributed under that key.
	 */
	private HashMap toolTips = new HashMap();
	/**
	 * Set when the tooltip map changes and cleared once the merged text has been pushed, so
	 * unchanged tooltips are not rebuilt on every update.
	 */
	private boolean dirtyTooltip = false;
	private static final String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$

	public ToolBarContributionItem(String pluginId, String id, IToolBarContributionItem wrappedItem) {
		super(id);

		this.pluginId = pluginId;
		this.id = id;
		this.wrappedItem = wrappedItem;
	}

	public int getAlignment() {
		if (wrappedItem instanceof SToolBarContributionItem) {
			return ((SToolBarContributionItem) wrappedItem).getAlignment();
		}
		return SWT.LEFT;
	}

	/**
	 * Returns the default alignment of the wrapped item.
	 * 
	 * @return the default alignment
	 */
	public int getDefaultAlignment() {
		if (wrappedItem instanceof SToolBarContributionItem) {
			return ((SToolBarContributionItem) wrappedItem).getDefaultAlignment();
		}
		return SWT.LEFT;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Returns whether this contribution item will wrap its contents.
	 * 
	 * @return <code>true</code> iff this contribution item will wrap its contents.
	 */
	public boolean getWrap() {
		if (wrappedItem instanceof SToolBarContributionItem) {
			return ((SToolBarContributionItem) wrappedItem).getWrap();
		}
		return false;
	}

	@Override
	public void dispose() {
		// Disposing this item always disposes the wrapped item.
		wrappedItem.dispose();
	}

	@Override
	public void fill(Composite parent) {
		wrappedItem.fill(parent);
	}

	@Override
	public void fill(CoolBar parent, int index) {
		wrappedItem.fill(parent, index);
	}

	@Override
	public void fill(Menu parent, int index) {
		wrappedItem.fill(parent, index);
	}

	@Override
	public void fill(ToolBar parent, int index) {
		wrappedItem.fill(parent, index);
	}

	public void fill(SToolBar parent, int index) {
		// When the wrapped item cannot fill S-widgets, nothing is added to the parent.
		if (wrappedItem instanceof ISContributionItem) {
			((ISContributionItem) wrappedItem).fill(parent, index);
		}
	}

	public void fill(SCoolBar parent, int index) {
		if (wrappedItem instanceof ISContributionItem) {
			((ISContributionItem) wrappedItem).fill(parent, index);
		}
	}

	@Override
	public IContributionManager getParent() {
		// Returns null when the wrapped item is not a ContributionItem, even after setParent was
		// called.
		if (wrappedItem instanceof ContributionItem) {
			return ((ContributionItem) wrappedItem).getParent();
		}
		return null;
	}

	@Override
	public int hashCode() {
		return wrappedItem.hashCode();
	}

	@Override
	public boolean isDirty() {
		return wrappedItem.isDirty();
	}

	@Override
	public boolean isDynamic() {
		return wrappedItem.isDynamic();
	}

	@Override
	public boolean isEnabled() {
		return wrappedItem.isEnabled();
	}

	@Override
	public boolean isGroupMarker() {
		return wrappedItem.isGroupMarker();
	}

	@Override
	public boolean isSeparator() {
		return wrappedItem.isSeparator();
	}

	@Override
	public boolean isVisible() {
		return wrappedItem.isVisible();
	}

	@Override
	public void saveWidgetState() {
		wrappedItem.saveWidgetState();
	}

	@Override
	public void setParent(IContributionManager parent) {
		wrappedItem.setParent(parent);
	}

	@Override
	public void setVisible(boolean visible) {
		wrappedItem.setVisible(visible);

	}

	@Override
	public String toString() {
		return wrappedItem.toString();
	}

	@Override
	public void update() {
		// The merged tooltip is applied before the wrapped item updates, so the update already
		// sees the new text.
		if (wrappedItem instanceof SToolBarContributionItem) {
			updateToolTipText();
		}
		wrappedItem.update();
	}

	@Override
	public void update(String id) {
		// Only a tooltip property change rebuilds the merged tooltip; other ids go straight to the
		// wrapped item.
		if ((wrappedItem instanceof SToolBarContributionItem) && IAction.TOOL_TIP_TEXT.equals(id))
			updateToolTipText();
		wrappedItem.update(id);
	}

	public String getLocalId() {
		return getId();
	}

	public String getPluginId() {
		return pluginId;
	}

	/**
	 * Gets the current x position of the item.
	 * 
	 * @return the current x position of the item.
	 */
	public int getCurrentX() {
		if (wrappedItem instanceof SToolBarContributionItem) {
			return ((SToolBarContributionItem) wrappedItem).getCurrentX();
		}
		// -1 signals that the wrapped item has no position.
		return -1;
	}

	/**
	 * Gets the current y position of the item.
	 * 
	 * @return the current y position of the item.
	 */
	public int getCurrentY() {
		if (wrappedItem instanceof SToolBarContributionItem) {
			return ((SToolBarContributionItem) wrappedItem).getCurrentY();
		}
		return -1;
	}

	public int getCurrentHeight() {
		return wrappedItem.getCurrentHeight();
	}

	public int getCurrentWidth() {
		return wrappedItem.getCurrentWidth();
	}

	public int getMinimumItemsToShow() {
		return wrappedItem.getMinimumItemsToShow();
	}

	public IToolBarManager getToolBarManager() {
		return wrappedItem.getToolBarManager();
	}

	public boolean getUseChevron() {
		return wrappedItem.getUseChevron();
	}

	/**
	 * Sets the alignment to be used for this item.
	 * 
	 * @param alignment the alignment style to set for this item.
	 */
	public void setAlignment(int alignment) {
		if (wrappedItem instanceof SToolBarContributionItem) {
			((SToolBarContributionItem) wrappedItem).setAlignment(alignment);
		}
	}

	/**
	 * Sets the current x position of the item.
	 * 
	 * @param x the value to which this item's current x position should be set.
	 */
	public void setCurrentX(int x) {
		if (wrappedItem instanceof SToolBarContributionItem) {
			((SToolBarContributionItem) wrappedItem).setCurrentX(x);
		}
	}

	/**
	 * Sets the current y position of the item.
	 * 
	 * @param y the value to which this item's current y position should be set.
	 */
	public void setCurrentY(int y) {
		if (wrappedItem instanceof SToolBarContributionItem) {
			((SToolBarContributionItem) wrappedItem).setCurrentY(y);
		}
	}

	public void setCurrentHeight(int currentHeight) {
		wrappedItem.setCurrentHeight(currentHeight);
	}

	public void setCurrentWidth(int currentWidth) {
		wrappedItem.setCurrentWidth(currentWidth);
	}

	public void setMinimumItemsToShow(int minimumItemsToShow) {
		wrappedItem.setMinimumItemsToShow(minimumItemsToShow);
	}

	/**
	 * Sets the default alignment value of the wrapped item.
	 * 
	 * @param alignment the alignment value to set
	 */
	public void setDefaultAlignment(int alignment) {
		if (wrappedItem instanceof SToolBarContributionItem) {
			((SToolBarContributionItem) wrappedItem).setDefaultAlignment(alignment);
		}
	}

	public void setUseChevron(boolean useChevron) {
		wrappedItem.setUseChevron(useChevron);
	}

	/**
	 * Sets whether this contribution item should wrap its contents.
	 * 
	 * @param wrap if <code>true</code> the contributions of this contribution item should be
	 *        wrapped.
	 */
	public void setWrap(boolean wrap) {
		if (wrappedItem instanceof SToolBarContributionItem) {
			((SToolBarContributionItem) wrappedItem).setWrap(wrap);
		}
	}

	/**
	 * Updates the tooltip text. If multiple definitions have added notes to the tooltip text, a
	 * multiline tooltip is generated.
	 */
	private void updateToolTipText()
	{
		// Does nothing unless an add or remove has changed the map since the last push.
		if ((wrappedItem instanceof SToolBarContributionItem) && dirtyTooltip) {
			Collection text = toolTips.values();
			int size = text.size();
			// Stays null when the map is empty, so removing the last entry clears the wrapped
			// item's tooltip.
			String toolTip = null;

			if (size > 0) {
				String[] toolTips = (String[]) text.toArray(new String[] {});
				if (toolTips.length > 1) {
					// sort the tool tips alphabetically
					Arrays.sort(toolTips);
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < toolTips.length; i++) {
						sb.append(toolTips[i]);
						if (i < toolTips.length - 1) {
							sb.append(lineSeparator);
						}
					}
					toolTip = sb.toString();
				} else if (toolTips.length == 1) { // may be there is only one
					toolTip = toolTips[0];
				}
			}
			((SToolBarContributionItem) wrappedItem).setToolTipText(toolTip);
			dirtyTooltip = false;
		}
	}

	/**
	 * Adds the key and text to this items tool tips. The key is used for internal storage only. The
	 * text can be <code>null</code>.
	 * 
	 * @param key the identifier of the tooltip entry.
	 * @param text the tooltip text.
	 */
	public void addToolTipText(String key, String text) {
		String current = (String) toolTips.get(key);
		// The identity test covers two nulls and equals covers equal strings, so re-adding the
		// same text does not mark the tooltip dirty. Adding null for an absent key stores nothing.
		// Changes appear at the next update().
		if (current != text && (current == null || !current.equals(text))) {
			if (text == null) {
				toolTips.remove(key);
			} else {
				toolTips.put(key, text);
			}
			dirtyTooltip = true;
		}
	}

	/**
	 * Removes the tool tip entry associated with the given key.
	 * 
	 * @param key the identifier of the tooltip entry.
	 */
	public void removeToolTipText(String key) {
		// Removing an absent key leaves the tooltip clean.
		if (toolTips.containsKey(key)) {
			toolTips.remove(key);
			dirtyTooltip = true;
		}
	}

}
