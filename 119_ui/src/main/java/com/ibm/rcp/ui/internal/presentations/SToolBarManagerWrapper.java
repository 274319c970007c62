/*
 * Tool bar manager that passes each item through convertToISContributionItem in add, insert,
 * insertBefore, insertAfter, prependToGroup, appendToGroup, replaceItem and remove before the
 * superclass sees it. Plug-in cool bar items become PluginActionCoolBarContributionItemWrapper and
 * other action items become SActionContributionItem. Items that already implement
 * ISContributionItem, and any other items, are passed on unchanged.
 */
package com.ibm.rcp.ui.internal.presentations;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.internal.PluginActionCoolBarContributionItem;

public class SToolBarManagerWrapper extends SToolBarManager {
	
	
	public SToolBarManagerWrapper()
	{
		super();
	}
	public SToolBarManagerWrapper(int style)
	{
		super(style);
	}
	public SToolBarManagerWrapper(SToolBar toolBar) {
		super(toolBar);
	
	
	}
	public void add(IContributionItem item) {
		
		super.add(convertToISContributionItem(item));
	}
	public void appendToGroup(String groupName, IContributionItem item) {
		
		super.appendToGroup(groupName, convertToISContributionItem(item));
	}
	
	private IContributionItem convertToISContributionItem(IContributionItem	item){
		// The parent is set on the incoming item before any wrapping, and a null item passes
		// through and is returned as null.
		IContributionItem newItem=item;
		if(newItem!=null){
			newItem.setParent(this);
		}
		if (newItem instanceof ISContributionItem) {
			return item;
		}
			// This test must come before the ActionContributionItem test. The plug-in item is
			// passed where an ActionContributionItem is expected, so the general case would
			// otherwise catch it.
			if(newItem instanceof PluginActionCoolBarContributionItem){
				newItem=new PluginActionCoolBarContributionItemWrapper((PluginActionCoolBarContributionItem)newItem);
			}
			else{
				if(newItem instanceof ActionContributionItem){
					newItem=new SActionContributionItem((ActionContributionItem)newItem);
				}
					
			}
			
		return newItem;
	}
	
	public void insert(int index, IContributionItem item) {
		
		super.insert(index, convertToISContributionItem(item));
	}
	public void insertAfter(String id, IContributionItem item) {
	
		super.insertAfter(id, convertToISContributionItem(item));
	}
	public void insertBefore(String id, IContributionItem item) {
		
		super.insertBefore(id, convertToISContributionItem(item));
	}
	/**
	 * Removal also converts, so whenever a wrapper is made, the superclass receives a newly built
	 * object rather than the instance that was added.
	 */
	public IContributionItem remove(IContributionItem item) {
		
		return super.remove(convertToISContributionItem(item));
	}
	public void prependToGroup(String groupName, IContributionItem item) {
		
		super.prependToGroup(groupName, convertToISContributionItem(item));
	}
	public boolean replaceItem(String itemId, IContributionItem newItem) {
		
		return super.replaceItem(itemId, convertToISContributionItem(newItem));
	}
	
	

}
