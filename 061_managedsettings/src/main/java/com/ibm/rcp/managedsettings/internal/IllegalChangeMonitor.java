/*
 * Guards the standard preference nodes that mirror managed settings nodes. registerChangeListeners
 * walks the ManagedSettings tree and attaches this single listener to each matching standard node
 * and to that node's parent. When a key changes, preferenceChange checks
 * ManagedSettingsScope.isReadOnly. If the key is locked, it puts the managed value back and
 * flushes. When a watched node is removed, removed() resets the matching managed node's link and
 * passes the managed node to UpdateJob.slam. getMatchingMsNodeName turns a standard node path into
 * a managed node name for both paths.
 */
package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.internal.util.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Watches the standard preference nodes matching the managed settings nodes.
 * A change to a locked setting is reverted to the managed value, and when a
 * matching standard node is removed, the managed node is written back.
 */
public class IllegalChangeMonitor implements IEclipsePreferences.IPreferenceChangeListener, IEclipsePreferences.INodeChangeListener
{
	private static final String CLAZZ_NAME = IllegalChangeMonitor.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings");

   	public final static IllegalChangeMonitor INSTANCE = new IllegalChangeMonitor();
   	
	/**
	 * Private, so INSTANCE is the one listener object; removal only works on that same object.
	 */
	private IllegalChangeMonitor(){}
	
	
	public void registerChangeListeners()
	{
		ManagedSettingsPreferencesImpl msRoot = (ManagedSettingsPreferencesImpl)Platform.getPreferencesService().getRootNode().node(ManagedSettingsScope.SCOPE);
		registerChangeListeners(msRoot);
	}
	
	public void removeChangeListeners()
	{
		ManagedSettingsPreferencesImpl msRoot = (ManagedSettingsPreferencesImpl)Platform.getPreferencesService().getRootNode().node(ManagedSettingsScope.SCOPE);
		removeChangeListeners(msRoot);
	}
	
	/**
	 * Adds this monitor as a listener to the standard node matching each
	 * managed settings node of the tree below baseNode.
	 * @param baseNode
	 */
	private void registerChangeListeners(ManagedSettingsPreferencesImpl baseNode) 
	{
		// A null result means there is no standard node to watch, but the children are still
		// walked.
		IEclipsePreferences matchingStdNode = baseNode.getMatchingStandardNode(true);
		if (matchingStdNode != null)
		{

			// The change listener catches key edits on the node; the node listener on the parent
			// catches removal of the node itself.
			matchingStdNode.addPreferenceChangeListener(this);
		   	((IEclipsePreferences)matchingStdNode.parent()).addNodeChangeListener(this);
		} 
		
		try {
			String [] childNode = baseNode.childrenNames();
			for (int i=0; i < childNode.length; i++)
			{
				ManagedSettingsPreferencesImpl child = (ManagedSettingsPreferencesImpl)baseNode.node(childNode[i]);
				registerChangeListeners(child);
			}
		} catch (BackingStoreException e) {
			// On a store failure the subtree below baseNode is skipped.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Mirrors registerChangeListeners over the same tree, so the same listeners that were attached
	 * are detached.
	 */
	private void removeChangeListeners(ManagedSettingsPreferencesImpl baseNode) 
	{
		IEclipsePreferences matchingStdNode = baseNode.getMatchingStandardNode(true);
		if (matchingStdNode != null)
		{

			matchingStdNode.removePreferenceChangeListener(this);
		   	((IEclipsePreferences)matchingStdNode.parent()).removeNodeChangeListener(this);
		} 
		
		try {
			String [] childNode = baseNode.childrenNames();
			for (int i=0; i < childNode.length; i++)
			{
				ManagedSettingsPreferencesImpl child = (ManagedSettingsPreferencesImpl)baseNode.node(childNode[i]);
				removeChangeListeners(child);
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.IPreferenceChangeListener#preferenceChange(org.eclipse.core.runtime.preferences.PreferenceChangeEvent)
	 */
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) 
	{
		String methodName = "preferenceChange";
		
		Preferences changedNode = event.getNode();
		String keyName = event.getKey();
		
		ManagedSettingsScope msScope = new ManagedSettingsScope();
		String nodeName = getMatchingMsNodeName(changedNode);
		
		// node() creates the managed node if absent, so the lookup never yields null.
		Preferences node = Platform.getPreferencesService().getRootNode().node(ManagedSettingsScope.SCOPE).node(nodeName);

		boolean readOnly = msScope.isReadOnly(nodeName, keyName);
		
		if (readOnly)
		{
			// The setting is locked: put the managed value back.
			String old = node.get(keyName, "");
			// Reverting at the next step fires another change event carrying the managed value;
			// this return ends that second event and stops a loop. A removed key (null new value)
			// does not match, so it is restored.
			if (old.equals(event.getNewValue()))
				return;
			
			changedNode.put(keyName, old);
			try {
				// Flushes so the reverted value also reaches the backing store, not just memory.
				changedNode.flush();
			} catch (BackingStoreException e) {
				_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, NLS.bind(Messages.error_writing_store, changedNode.absolutePath()), e);
			}
			
			String d = NLS.bind(Messages.error_setting_is_locked, new Object[] { changedNode.absolutePath(), keyName });
			_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, d);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.INodeChangeListener#added(org.eclipse.core.runtime.preferences.NodeChangeEvent)
	 */
	public void added(IEclipsePreferences.NodeChangeEvent event) 
	{
		// Nothing to do.
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.INodeChangeListener#removed(org.eclipse.core.runtime.preferences.NodeChangeEvent)
	 */
	public void removed(IEclipsePreferences.NodeChangeEvent event) 
	{
		String methodName = "removed";
		
		Preferences parentOfRemovedNode = Platform.getPreferencesService().getRootNode().node(ManagedSettingsScope.SCOPE);
		String nodeNameToRemove = getMatchingMsNodeName(event.getChild()); 
		try {
			// Only acts when a managed counterpart exists; a removed node with no managed settings
			// is ignored.
			if (parentOfRemovedNode.nodeExists(nodeNameToRemove))
			{
				ManagedSettingsPreferencesImpl removed = (ManagedSettingsPreferencesImpl)Platform.getPreferencesService().getRootNode().node(ManagedSettingsScope.SCOPE).node(nodeNameToRemove);
				// Reset comes before slam so that the managed node does not stay linked to the
				// standard node that was just removed.
				removed.resetMatchingStandardNode();
				UpdateJob.INSTANCE.slam(removed);
			}
		} catch (BackingStoreException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, NLS.bind(Messages.error_writing_store, parentOfRemovedNode.absolutePath()), e);
		}
	}
	
	private String getMatchingMsNodeName(Preferences changedNode)
	{
		String absPath = changedNode.absolutePath();
		int qualifierStart = 1;
		// Example: "/instance/org.x/y" has its next '/' at index 9, so the start is 10 and the
		// result is "org.x/y"; other paths drop only the leading '/', as in "/configuration/a" to
		// "configuration/a".
		if (absPath.startsWith("/instance"))
			qualifierStart = absPath.indexOf('/', qualifierStart) + 1; 
		
		return absPath.substring(qualifierStart);
	}
}
