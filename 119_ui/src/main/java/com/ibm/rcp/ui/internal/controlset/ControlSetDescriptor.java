/*
 * Wraps one controlSet configuration element. It holds the status line, toolbar and control
 * descriptors that the reader adds into three separate lists, and it reads the element's
 * attributes lazily. Each getter caches the attribute string on its first call. A missing
 * attribute stays null and is therefore read again on every call. Boolean-style attributes count
 * as true only for the exact string "true".
 */
package com.ibm.rcp.ui.internal.controlset;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.LegacyActionTools;

public class ControlSetDescriptor {
	IConfigurationElement configElement = null;
	
	/**
	 * Each list keeps its descriptors in the order they were added, and every getter returns a
	 * fresh array copy of it.
	 */
	List controlDescriptors = null;
	List statusBarDescriptors = null;
	List toolBarDescriptors = null;

	private String id = null;
	private String contributorPluginId = null;
	private String visible = null;
	private String align = null;
	private String wrap = null;
	private String label = null;
	private String preferredWidth = null;
	private String showInToolBarMenu = null;
	private String toolTipText = null;
	private String showInShortcutBar = null;
	
	
	public ControlSetDescriptor(IConfigurationElement element) {
		configElement = element;

		controlDescriptors = new LinkedList();
		statusBarDescriptors = new LinkedList();
		toolBarDescriptors = new LinkedList();	
	}

	public void addControlDescriptor(ControlDescriptor descriptor) {
		controlDescriptors.add(descriptor);
	}
	
	public ControlDescriptor[] getControlDescriptors() {
		return (ControlDescriptor[])controlDescriptors.toArray(new ControlDescriptor[0]);
	}
	
	public void addStatusLineDescriptor(StatusLineDescriptor descriptor) {
		statusBarDescriptors.add(descriptor);
	}
	
	public StatusLineDescriptor[] getStatusLineDescriptors() {
		return (StatusLineDescriptor[])statusBarDescriptors.toArray(new StatusLineDescriptor[0]);
	}
	
	public void addToolBarDescriptor(ToolBarDescriptor descriptor) {
		toolBarDescriptors.add(descriptor);
	}
	
	public ToolBarDescriptor[] getToolBarDescriptors() {
		return (ToolBarDescriptor[])toolBarDescriptors.toArray(new ToolBarDescriptor[0]);
	}
	
	public String getId() {
		if(id == null)
			id = configElement.getAttribute("id"); //$NON-NLS-1$
		return id;
	}

	public String getContributingPluginId() {
		if(contributorPluginId == null)
			contributorPluginId = configElement.getDeclaringExtension().getContributor().getName();
		return contributorPluginId;
	}
	
	public boolean isVisible() {
		if(visible == null)
			visible = configElement.getAttribute("visible"); //$NON-NLS-1$
		// Only an exact "true" gives true; "TRUE", any other value or a missing attribute gives
		// false.
		return "true".equals(visible);	 //$NON-NLS-1$
	}
	
	public boolean isShowInShortcutBar() {
		if(showInShortcutBar == null)
			showInShortcutBar = configElement.getAttribute("showInShortcutBar"); //$NON-NLS-1$
		return "true".equals(showInShortcutBar); //$NON-NLS-1$
	}

	public String getAlign() {
		if(align == null)
			align = configElement.getAttribute("align"); //$NON-NLS-1$
		return align;
	}
	
	public boolean getWrap() {
		if(wrap == null)
			wrap = configElement.getAttribute("wrap"); //$NON-NLS-1$
		return "true".equals(wrap); //$NON-NLS-1$
	}
	
	public String getLabel() {
		if(label == null)
			label = configElement.getAttribute("label"); //$NON-NLS-1$
		return label;
	}

	public String getPreferredWidth() {
		if(preferredWidth == null)
			preferredWidth = configElement.getAttribute("preferredWidth"); //$NON-NLS-1$
		return preferredWidth;
	}
	
	/**
	 * Unlike the other flags, this one defaults to true. With no attribute the result is true, and
	 * "true" is cached so later calls skip the lookup; "false" gives false.
	 */
	public boolean showInToolBarMenu() {
		if(showInToolBarMenu == null) {
			showInToolBarMenu = configElement.getAttribute("showInToolBarMenu"); //$NON-NLS-1$
			if(showInToolBarMenu == null) {
				showInToolBarMenu = "true"; //$NON-NLS-1$
				return true;
			}
		}
		return "true".equals(showInToolBarMenu); //$NON-NLS-1$
	}

	
	/**
	 * With no tooltip attribute, the label is used with its mnemonic markers removed, so "&Save"
	 * becomes "Save". If the label is also missing, the result is null and both attributes are
	 * read again on the next call.
	 */
	public String getTooltip() {
		if(toolTipText == null) {
			toolTipText = configElement.getAttribute("tooltip"); //$NON-NLS-1$
			if(toolTipText == null) {
				toolTipText = getLabel();
				if (toolTipText != null) {
					toolTipText = LegacyActionTools.removeMnemonics(toolTipText);
				}
			}
		}
		return toolTipText;
	}
}
