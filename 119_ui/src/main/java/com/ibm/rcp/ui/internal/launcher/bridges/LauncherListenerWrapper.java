/*
 * Lets a jface-level ILauncherListener receive the launch callbacks of the ui launcher. Each of
 * the four callbacks turns the ui LauncherEvent into a jface LauncherEvent for the same window,
 * passes it to the wrapped listener, and then copies its doIt flag back onto the ui event. The
 * item is translated by type: a LauncherContributionItemWrapper is unwrapped to its original jface
 * item, perspective and URL items are rebuilt as new jface items from their id, label and URL, and
 * any other item is replaced by a freshly constructed jface item. LauncherManagerWrapper creates
 * these wrappers and keeps track of them so they can be removed later.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherEvent;
import com.ibm.rcp.ui.launcher.PerspectiveLauncherContributionItem;
import com.ibm.rcp.ui.launcher.UrlLauncherContributionItem;

import org.eclipse.ui.IWorkbenchWindow;

public class LauncherListenerWrapper implements ILauncherListener{
	/**
	 * The jface listener that all four callbacks are forwarded to; getListener returns it.
	 */
	com.ibm.rcp.jface.launcher.ILauncherListener listener;
    
	public LauncherListenerWrapper(
			com.ibm.rcp.jface.launcher.ILauncherListener listener) { 
		this.listener = listener;
	}

	public void postLaunchItem(LauncherEvent theEvent) {
		IWorkbenchWindow window =theEvent.getWindow();
		LauncherContributionItem item = theEvent.getLauncherContributionItem();
		
		// Every branch below assigns event. A null item fails all the instanceof tests and reaches
		// the last branch, which gives the listener a new jface item instead of the original.
		com.ibm.rcp.jface.launcher.LauncherEvent event = null;
		// A wrapped item passes through as the same jface object, so the listener sees its full
		// state; the other branches hand it detached copies.
		if (item instanceof LauncherContributionItemWrapper)
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, ((LauncherContributionItemWrapper) item).getJfaceLauncherContributionItem());
		else if (item instanceof PerspectiveLauncherContributionItem){
			// Only the id and label are copied, and edits the listener makes to this new item are
			// not written back to the ui item.
			com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem perspectiveLauncherContributionItem = new com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem();
			perspectiveLauncherContributionItem.setId(item.getId());
			perspectiveLauncherContributionItem.setLabel(item.getLabel());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, perspectiveLauncherContributionItem);
		}
		else if (item instanceof UrlLauncherContributionItem){
			com.ibm.rcp.jface.launcher.UrlLauncherContributionItem urlLauncherItem = new com.ibm.rcp.jface.launcher.UrlLauncherContributionItem();
			urlLauncherItem.setId(item.getId());
			urlLauncherItem.setLabel(item.getLabel());
			// The URL is copied as well; the cast is needed because only URL items have it.
			urlLauncherItem.setUrl(((UrlLauncherContributionItem) item).getUrl());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, urlLauncherItem);
		}
		else
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window,new com.ibm.rcp.jface.launcher.LauncherContributionItem());
		
		// doIt is copied back only after the listener returns, so the value left on the jface
		// event, whether changed or not, overwrites the ui event's flag.
		listener.postLaunchItem(event);
		theEvent.doIt = event.doIt;
	}

	/**
	 * Uses the same item translation as postLaunchItem; only the listener method that is called
	 * differs.
	 */
	public void postLaunchItemInNewWindow(LauncherEvent theEvent) {
		IWorkbenchWindow window =theEvent.getWindow();
		LauncherContributionItem item = theEvent.getLauncherContributionItem();
		
		com.ibm.rcp.jface.launcher.LauncherEvent event = null;
		if (item instanceof LauncherContributionItemWrapper)
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, ((LauncherContributionItemWrapper) item).getJfaceLauncherContributionItem());
		else  if (item instanceof PerspectiveLauncherContributionItem){
			com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem perspectiveLauncherContributionItem = new com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem();
			perspectiveLauncherContributionItem.setId(item.getId());
			perspectiveLauncherContributionItem.setLabel(item.getLabel());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, perspectiveLauncherContributionItem);
		}
		else if (item instanceof UrlLauncherContributionItem){
			com.ibm.rcp.jface.launcher.UrlLauncherContributionItem urlLauncherItem = new com.ibm.rcp.jface.launcher.UrlLauncherContributionItem();
			urlLauncherItem.setId(item.getId());
			urlLauncherItem.setLabel(item.getLabel());
			urlLauncherItem.setUrl(((UrlLauncherContributionItem) item).getUrl());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, urlLauncherItem);
		}
		else 
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window,new com.ibm.rcp.jface.launcher.LauncherContributionItem());
		
		// The listener's doIt value is carried back to theEvent in the same way as in
		// postLaunchItem.
		listener.postLaunchItemInNewWindow(event);
		theEvent.doIt = event.doIt;
	}

	/**
	 * Uses the same item translation. The doIt value the listener leaves on the event is copied to
	 * theEvent when it returns.
	 */
	public void preLaunchItem(LauncherEvent theEvent) {
		IWorkbenchWindow window =theEvent.getWindow();
		LauncherContributionItem item = theEvent.getLauncherContributionItem();
		
		com.ibm.rcp.jface.launcher.LauncherEvent event = null;
		if (item instanceof LauncherContributionItemWrapper)
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, ((LauncherContributionItemWrapper) item).getJfaceLauncherContributionItem());
		else  if (item instanceof PerspectiveLauncherContributionItem){
			com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem perspectiveLauncherContributionItem = new com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem();
			perspectiveLauncherContributionItem.setId(item.getId());
			perspectiveLauncherContributionItem.setLabel(item.getLabel());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, perspectiveLauncherContributionItem);
		}
		else if (item instanceof UrlLauncherContributionItem){
			com.ibm.rcp.jface.launcher.UrlLauncherContributionItem urlLauncherItem = new com.ibm.rcp.jface.launcher.UrlLauncherContributionItem();
			urlLauncherItem.setId(item.getId());
			urlLauncherItem.setLabel(item.getLabel());
			urlLauncherItem.setUrl(((UrlLauncherContributionItem) item).getUrl());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, urlLauncherItem);
		}
		else 
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window,new com.ibm.rcp.jface.launcher.LauncherContributionItem());
		
		listener.preLaunchItem(event);
		theEvent.doIt = event.doIt;
	}

	/**
	 * Uses the same item translation, this time forwarding the new-window pre-launch callback.
	 */
	public void preLaunchItemInNewWindow(LauncherEvent theEvent) {
		IWorkbenchWindow window =theEvent.getWindow();
		LauncherContributionItem item = theEvent.getLauncherContributionItem();
		
		com.ibm.rcp.jface.launcher.LauncherEvent event = null;
		if (item instanceof LauncherContributionItemWrapper)
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, ((LauncherContributionItemWrapper) item).getJfaceLauncherContributionItem());
		else  if (item instanceof PerspectiveLauncherContributionItem){
			com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem perspectiveLauncherContributionItem = new com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem();
			perspectiveLauncherContributionItem.setId(item.getId());
			perspectiveLauncherContributionItem.setLabel(item.getLabel());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, perspectiveLauncherContributionItem);
		}
		else if (item instanceof UrlLauncherContributionItem){
			com.ibm.rcp.jface.launcher.UrlLauncherContributionItem urlLauncherItem = new com.ibm.rcp.jface.launcher.UrlLauncherContributionItem();
			urlLauncherItem.setId(item.getId());
			urlLauncherItem.setLabel(item.getLabel());
			urlLauncherItem.setUrl(((UrlLauncherContributionItem) item).getUrl());
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window, urlLauncherItem);
		}
		else 
			event = new com.ibm.rcp.jface.launcher.LauncherEvent(window,new com.ibm.rcp.jface.launcher.LauncherContributionItem());
		
		listener.preLaunchItemInNewWindow(event);
		theEvent.doIt = event.doIt;
	}

	/**
	 * Returns the jface listener behind this wrapper.
	 */
	public com.ibm.rcp.jface.launcher.ILauncherListener getListener() {
		return listener;
	}

	

}
