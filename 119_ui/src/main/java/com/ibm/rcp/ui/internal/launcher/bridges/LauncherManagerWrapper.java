/*
 * Implements the jface LauncherManager API on top of the ui LauncherManager, forwarding nearly
 * every call to the launcherManager field. Two kinds of object are translated at this boundary.
 * Launcher listeners are wrapped in LauncherListenerWrapper and tracked so that removal can find
 * the wrapper that was registered. Bookmark providers are wrapped in BookmarkProviderWrapper when
 * set and unwrapped when read. The create-new-window handler is read from the superclass rather
 * than from the ui manager, and contribution items, actions and handlers pass through
 * untranslated.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IBookmarkProvider;
import com.ibm.rcp.jface.launcher.ICreateNewWindowHandler;
import com.ibm.rcp.jface.launcher.ILauncherListener;
import com.ibm.rcp.jface.launcher.LauncherManager;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherManagerWrapper extends LauncherManager{

	/**
	 * The ui manager that does the real work. LauncherManagerFactory passes in the instance from
	 * getInstance, so several wrappers can share it.
	 */
	com.ibm.rcp.ui.launcher.LauncherManager launcherManager;

	/**
	 * Maps each jface listener to the wrappers registered on its behalf, oldest first. This is
	 * needed because the ui manager only knows the wrappers, and LauncherListenerWrapper does not
	 * override equals, so a newly built wrapper would never match on removal.
	 */
	private final Map listenerWrappers = new HashMap();

	public LauncherManagerWrapper(
			com.ibm.rcp.ui.launcher.LauncherManager launcherManager) {
		super();
		this.launcherManager = launcherManager;
	}

	public void add(IAction action) {
		launcherManager.add(action);
	}

	public void add(IContributionItem item) {
		launcherManager.add(item);
	}

	public void addLauncherListener(ILauncherListener listener) {
		// A new wrapper is made on every call, so adding the same listener twice registers two
		// distinct wrappers with the ui manager.
		LauncherListenerWrapper newListener = new LauncherListenerWrapper(listener); 
		List wrappers = (List) listenerWrappers.get(listener);
		if (wrappers == null) {
			wrappers = new ArrayList();
			listenerWrappers.put(listener, wrappers);
		}
		// Appending keeps registration order, which removeLauncherListener relies on to remove the
		// oldest wrapper first.
		wrappers.add(newListener);
		launcherManager.addLauncherListener(newListener);
	}

	public void allowLaunchAutoStartupItems(boolean allow) {
		launcherManager.allowLaunchAutoStartupItems(allow);
	}

	public void appendToGroup(String groupName, IAction action) {
		launcherManager.appendToGroup(groupName, action);
	}

	public void appendToGroup(String groupName, IContributionItem item) {
		launcherManager.appendToGroup(groupName, item);
	}

	public Control createControl(Composite parent, String orientation) {
		return launcherManager.createControl(parent, orientation);
	}

	public IContributionItem find(String id) {
		return launcherManager.find(id);
	}

	public IBookmarkProvider getBookmarkProvider() {
		// Only a provider wrapped in BookmarkProviderWrapper, as setBookmarkProvider does, is
		// unwrapped. Any other provider on the ui manager, including null, yields null.
		if (launcherManager.getBookmarkProvider() instanceof BookmarkProviderWrapper) {
			BookmarkProviderWrapper bookmarkProviderWrapper = (BookmarkProviderWrapper) launcherManager
					.getBookmarkProvider();
			return bookmarkProviderWrapper.getBookmarkProvider();
		} else
			return null;
	}

	protected Command getCommand(String commandId) {
		return launcherManager.getCommand(commandId);
	}

	public MenuManager getContextMenuManager() {
		return launcherManager.getContextMenuManager();
	}

	public Control[] getControls() {
		return launcherManager.getControls();
	}

	/**
	 * This is not forwarded: the handler comes from the jface superclass, and the ui manager is
	 * not asked.
	 */
	public ICreateNewWindowHandler getCreateNewWindowHandler() {
		return super.getCreateNewWindowHandler();
	}

	public ImageDescriptor getImageDescriptor(String relativePath) {
		return launcherManager.getImageDescriptor(relativePath);
	}

	public IContributionItem[] getItems() {
		return launcherManager.getItems();
	}

	public SMenu getMenu() {
		return launcherManager.getMenu();
	}

	public IContributionManagerOverrides getOverrides() {
		return launcherManager.getOverrides();
	}

	public IWorkbenchWindow getWindow() {
		return launcherManager.getWindow();
	}

	public int indexOf(String id) {
		return launcherManager.indexOf(id);
	}

	public void insert(int index, IContributionItem item) {
		launcherManager.insert(index, item);
	}

	public void insertAfter(String nodeId, IAction action) {
		launcherManager.insertAfter(nodeId, action);
	}

	public void insertAfter(String nodeId, IContributionItem item) {
		launcherManager.insertAfter(nodeId, item);
	}

	public void insertBefore(String nodeId, IAction action) {
		launcherManager.insertBefore(nodeId, action);
	}

	public void insertBefore(String nodeId, IContributionItem item) {
		launcherManager.insertBefore(nodeId, item);
	}

	public boolean isDirty() {
		return launcherManager.isDirty();
	}

	public boolean isEmpty() {
		return launcherManager.isEmpty();
	}

	public void itemAdded(IContributionItem item) {
		launcherManager.itemAdded(item);
	}

	public void itemRemoved(IContributionItem item) {
		launcherManager.itemRemoved(item);
	}

	public void markDirty() {
		launcherManager.markDirty();
	}

	public void prependToGroup(String groupName, IAction action) {
		launcherManager.prependToGroup(groupName, action);
	}

	public void prependToGroup(String groupName, IContributionItem item) {
		launcherManager.prependToGroup(groupName, item);
	}

	public IContributionItem remove(IContributionItem item) {
		return launcherManager.remove(item);
	}

	public IContributionItem remove(String id) {
		return launcherManager.remove(id);
	}

	public void removeAll() {
		launcherManager.removeAll();
	}

	public void removeLauncherListener(ILauncherListener listener) {
		List wrappers = (List) listenerWrappers.get(listener);
		// An unknown listener, or one whose wrappers have all been removed, is ignored.
		if (wrappers == null || wrappers.isEmpty())
			return;
		// Each call removes one wrapper, the earliest. For example, after L is added twice, the
		// first remove unregisters the first wrapper and the map keeps one entry for L until the
		// second remove.
		LauncherListenerWrapper oldListener = (LauncherListenerWrapper) wrappers.remove(0); 
		// Dropping the emptied list keeps the map from holding listeners that are no longer
		// registered.
		if (wrappers.isEmpty())
			listenerWrappers.remove(listener);
		launcherManager.removeLauncherListener(oldListener);
	}

	public boolean replaceItem(String id, IContributionItem item) {
		return launcherManager.replaceItem(id, item);
	}

	public void restoreState(IMemento memento) {
		launcherManager.restoreState(memento);
	}

	public void saveState(IMemento memento) {
		launcherManager.saveState(memento);
	}

	public void setActionBarConfigurer(IActionBarConfigurer configurer) {
		launcherManager.setActionBarConfigurer(configurer);
	}

	public void setBookmarkProvider(IBookmarkProvider bookmarkProvider) {
		// A new wrapper is created on every call, even for null, so getBookmarkProvider can
		// recognise and unwrap what was set here.
		BookmarkProviderWrapper bookmarkProviderWrapper = new BookmarkProviderWrapper(bookmarkProvider);
		launcherManager.setBookmarkProvider(bookmarkProviderWrapper);
	}

	public void setCommandHandler(String commandId, String name,
			String description, IHandler handler) {
		// The handler is passed through as given; unlike listeners, it is not wrapped.
		launcherManager.setCommandHandler(commandId, name, description, handler);
	}

	public void setControl(Control control) {
		launcherManager.setControl(control);
	}

	public void setDockedControl(SToolBar dockableToolBar) {
		launcherManager.setDockedControl(dockableToolBar);
	}

	public void setOverrides(IContributionManagerOverrides newOverrides) {
		launcherManager.setOverrides(newOverrides);
	}

	public void showFindContribution(boolean value) {
		launcherManager.showFindContribution(value);
	}

	public void update(boolean force) {
		launcherManager.update(force);
	}

	
	
	
	
	

}
