/*
 * Adapts a com.ibm.rcp.jface.launcher.LauncherContributionItem so it can be used wherever the
 * com.ibm.rcp.ui.launcher item type is expected. Nearly every call goes straight to the wrapped
 * item in the item field, so state such as id, label, images, visibility and parent lives there,
 * not in this object. The launcher manager is the exception: its getter and setter go to the
 * superclass, so that value stays with the wrapper. Attributes are converted from the ui Param
 * type to the jface Param type before they are forwarded. getJfaceLauncherContributionItem exposes
 * the wrapped item so other bridges can unwrap it.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.Param;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchWindow;

public class LauncherContributionItemWrapper extends LauncherContributionItem{
	
	/**
	 * The jface item that every delegating method forwards to. It is set in the constructor and
	 * returned as-is by getJfaceLauncherContributionItem.
	 */
	com.ibm.rcp.jface.launcher.LauncherContributionItem item;
	
	public LauncherContributionItemWrapper(
			com.ibm.rcp.jface.launcher.LauncherContributionItem item) {
		super();
		this.item = item;
	}

	public void addAttribute(Param param) {
		if (param != null) {
			// A null param is ignored. Otherwise only the name and value are copied into a fresh
			// jface Param, so later changes to the ui Param object do not reach the wrapped item.
			com.ibm.rcp.jface.launcher.Param paramWrapper = new com.ibm.rcp.jface.launcher.Param();
			paramWrapper.setName(param.getName());
			paramWrapper.setValue(param.getValue());
			item.addAttribute(paramWrapper);
		}
	}

	public void dispose() {
		item.dispose();
	}

	public boolean equals(Object obj) {
		// Another wrapper is unwrapped before the comparison, so two wrappers around the same
		// jface item compare equal and the wrapped item's equals decides the result.
		if (obj instanceof LauncherContributionItemWrapper) {
			obj = ((LauncherContributionItemWrapper) obj).item;
		}
		return item.equals(obj);
	}

	public void fill(Composite parent) {
		item.fill(parent);
	}

	public void fill(CoolBar parent, int index) {
		item.fill(parent, index);
	}

	public void fill(Menu parent, int index) {
		item.fill(parent, index);
	}

	public void fill(SCoolBar parent, int index) {
		item.fill(parent, index);
	}

	public void fill(SMenu parent, int index) {
		item.fill(parent, index);
	}

	public void fill(STabFolder parent, int index) {
		item.fill(parent, index);
	}

	public void fill(SToolBar parent, int index) {
		item.fill(parent, index);
	}

	public void fill(ToolBar parent, int index) {
		item.fill(parent, index);
	}

	public boolean getAllowLaunchInNewWindow() {
		return item.getAllowLaunchInNewWindow();
	}

	public boolean getAlwaysLaunchInNewWindow() {
		return item.getAlwaysLaunchInNewWindow();
	}

	public boolean getAutoStart() {
		return item.getAutoStart();
	}

	public String getId() {
		return item.getId();
	}

	public Image getImage(int theme) {
		return item.getImage(theme);
	}

	public ImageDescriptor getImageDescriptor() {
		return item.getImageDescriptor();
	}

	public ImageDescriptor getImageDescriptorLarge() {
		return item.getImageDescriptorLarge();
	}

	public ImageDescriptor getImageDescriptorMedium() {
		return item.getImageDescriptorMedium();
	}

	public String getLabel() {
		return item.getLabel();
	}

	/**
	 * This is not forwarded: the manager is read from the superclass rather than from the wrapped
	 * item, and setLauncherManager writes it there too, so the two stay paired.
	 */
	public LauncherManager getLauncherManager() {
		return super.getLauncherManager();
	}

	public Parameterization[] getParameters() {
		return item.getParameters();
	}

	public IContributionManager getParent() {
		return item.getParent();
	}

	public String getPath() {
		return item.getPath();
	}

	public String getPluginId() {
		return item.getPluginId();
	}

	public IProgressMonitor getProgressMonitor() {
		return item.getProgressMonitor();
	}

	public int hashCode() {
		// This delegates in the same way as equals, so wrappers of the same item hash alike and
		// hash-based collections keep working.
		return item.hashCode();
	}

	public boolean isDirty() {
		return item.isDirty();
	}

	public boolean isDynamic() {
		return item.isDynamic();
	}

	public boolean isEnabled() {
		return item.isEnabled();
	}

	public boolean isGroupMarker() {
		return item.isGroupMarker();
	}

	public boolean isSeparator() {
		return item.isSeparator();
	}

	public boolean isVisible() {
		return item.isVisible();
	}

	/**
	 * Serialization is left to the wrapped item, so the stream carries only its data; the launcher
	 * manager held on this wrapper is not written.
	 */
	public void javaToNative(DataOutputStream out) throws IOException {
		item.javaToNative(out);
	}

	public void launch(int style) {
		item.launch(style);
	}

	public void launch(IWorkbenchWindow window) {
		item.launch(window);
	}

	public void menuAboutToShow(IMenuManager menu) {
		item.menuAboutToShow(menu);
	}

	/**
	 * Reads into the wrapped item. It mirrors javaToNative, so the stream must have been written
	 * by a matching item.
	 */
	public void nativeToJava(DataInputStream in) throws IOException {
		item.nativeToJava(in);
	}

	public void saveWidgetState() {
		item.saveWidgetState();
	}

	public void setAlwaysLaunchInNewWindow(boolean alwaysLaunchInNewWindow) {
		item.setAlwaysLaunchInNewWindow(alwaysLaunchInNewWindow);
	}

	public void setAutoStart(String autoStart) {
		item.setAutoStart(autoStart);
	}

	public void setId(String id) {
		item.setId(id);
	}

	public void setImageDescriptor(ImageDescriptor image) {
		item.setImageDescriptor(image);
	}

	public void setImageDescriptorLarge(ImageDescriptor image) {
		item.setImageDescriptorLarge(image);
	}

	public void setImageDescriptorMedium(ImageDescriptor image) {
		item.setImageDescriptorMedium(image);
	}

	public void setLabel(String label) {
		item.setLabel(label);
	}

	/**
	 * Stored in the superclass, not the wrapped item, matching getLauncherManager.
	 */
	public void setLauncherManager(LauncherManager launcherManager) {
		super.setLauncherManager(launcherManager);
	}

	public void setParent(IContributionManager parent) {
		item.setParent(parent);
	}

	public void setPath(String path) {
		item.setPath(path);
	}

	public void setPluginId(String pluginId) {
		item.setPluginId(pluginId);
	}

	public void setVisible(boolean visible) {
		item.setVisible(visible);
	}

	public String toString() {
		return item.toString();
	}

	public void update() {
		item.update();
	}

	public void update(String id) {
		item.update(id);
	}
	
	/**
	 * LauncherListenerWrapper uses this to hand jface listeners the original item rather than a
	 * copy.
	 */
	public com.ibm.rcp.jface.launcher.LauncherContributionItem getJfaceLauncherContributionItem() {
		return item;
	}

	
}
