package com.ibm.rcp.ui.launcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IMemento;

/**
 * Stores the ids of the launcher items that are always launched in a new window.
 *
 */
public class AlwaysLaunchInNewWindowStore extends HashMap
{

	private static final long serialVersionUID = -9095384525443295077L;

	/**
	 * State is static and shared by all callers. Ids are the keys of this map, with null values.
	 */
	private static HashMap alwaysLaunchInNewWindow = new HashMap();

    /**
     * Class name for logging
     */
    private static final String CLAZZ_NAME = AlwaysLaunchInNewWindowStore.class.getName();

    /**
     * Package name for logging
     */
    private static final String PKG = AlwaysLaunchInNewWindowStore.class.getPackage().getName();
    /**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(PKG);
	
	
	/**
	 * Save the current state to a memento.
	 * 
	 * @param memento
	 *            The parent to add this class to.
	 */
	public static void saveState(IMemento memento)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ_NAME, "saveState"); //$NON-NLS-1$
		
		// Nothing is written when the set is empty. Saving only adds or marks LauncherItem entries
		// and never clears a flag already in the memento.
		if (!alwaysLaunchInNewWindow.isEmpty() && memento != null)
		{
			IMemento amemento = memento.getChild("LauncherManager"); //$NON-NLS-1$
			
			Iterator it = alwaysLaunchInNewWindow.keySet().iterator();
			while (it.hasNext())
			{
				String id = (String)it.next();
				// The LauncherManager child is created lazily, only when there is an id to write.
				if (amemento == null)
					amemento = memento.createChild("LauncherManager"); //$NON-NLS-1$
				
				IMemento item = null;
				IMemento items[] = amemento.getChildren("LauncherItem"); //$NON-NLS-1$
				// An existing LauncherItem whose id matches exactly is reused, so each id
				// gets one element and its other attributes are kept.
				for (int i = 0; i < items.length; i++)
				{
					String itemid = items[i].getString("id"); //$NON-NLS-1$
					if (itemid != null && itemid.equals(id))
					{
						item = items[i];
						break;
					}
				}
				if (item == null)
				{
					item = amemento.createChild("LauncherItem"); //$NON-NLS-1$
					item.putString("id", id); //$NON-NLS-1$
				}

				// restoreState recognises only the value 1.
				item.putInteger("AlwaysLaunchInNewWindow", 1); //$NON-NLS-1$
			}
			
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLAZZ_NAME, "saveState"); //$NON-NLS-1$
		}
		else
		{
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLAZZ_NAME, "saveState"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Restore the current state from the memento.
	 * 
	 * @param memento
	 *            for restoring the xml.
	 */
	public static void restoreState(IMemento memento)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$
		
		// A null memento or a missing LauncherManager child leaves the set unchanged.
		if (memento == null)
		{
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$
			return;
		}

		IMemento amemento = memento.getChild("LauncherManager"); //$NON-NLS-1$
		
		if (amemento == null)
		{
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$
			return;
		}
		
		// Restoring only adds ids and never removes any, so ids absent from the memento keep their
		// current flag.
		IMemento items[] = amemento.getChildren("LauncherItem"); //$NON-NLS-1$
		for (int i = 0; i < items.length; i++)
		{
			String id = items[i].getString("id"); //$NON-NLS-1$
			if (id != null)
			{
				Integer num = items[i].getInteger("AlwaysLaunchInNewWindow"); //$NON-NLS-1$
				if (num != null && num.intValue() == 1)
				{
					alwaysLaunchInNewWindow.put(id, null);
				}
			}
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLAZZ_NAME, "restoreState"); //$NON-NLS-1$
	}

	/**
	 * Set the "Always launch in new window" flag for this LauncherContributionItem.
	 * 
	 * @param item the contribution item
	 * @param alwaysLaunch whether this contribution item is always launched in a new window or not
	 */
	public static void setAlwaysLaunchInNewWindow(LauncherContributionItem item, boolean alwaysLaunch)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ_NAME, "setAlwaysLaunchInNewWindow"); //$NON-NLS-1$
		
		// A null item or null id only logs a warning; the set is not changed.
		if (item == null)
		{
			logger.warning(Messages.SetAlwaysLaunchItemIsNull);
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLAZZ_NAME, "setAlwaysLaunchInNewWindow"); //$NON-NLS-1$
			return;
		}
		
		String id = item.getId();
		if (id == null)
		{
			logger.warning(Messages.SetAlwaysLaunchItemIdIsNull);
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLAZZ_NAME, "setAlwaysLaunchInNewWindow"); //$NON-NLS-1$
			return;
		}
		
		// After this call the id is present exactly when alwaysLaunch is true, however often it is
		// called.
		if (alwaysLaunchInNewWindow.containsKey(id))
		{
			alwaysLaunchInNewWindow.remove(id);
		}
		
		if (alwaysLaunch)
			alwaysLaunchInNewWindow.put(id, null);
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLAZZ_NAME, "setAlwaysLaunchInNewWindow"); //$NON-NLS-1$
	}

	/**
	 * @param item the contribution item
	 * @return whether this contribution item is always launched in a new window or not
	 */
	public static boolean getAlwaysLaunchInNewWindow(LauncherContributionItem item)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ_NAME, "getAlwaysLaunchInNewWindow"); //$NON-NLS-1$

		boolean retval = false;

		if (item != null)
		{
	        String id = item.getId();
	        if (id != null)
	        {
	    		// Lookup is case-sensitive, like the id match in saveState.
	    		retval = alwaysLaunchInNewWindow.containsKey(id);
	        }
	        else
	        {
				logger.warning(Messages.GetAlwaysLaunchItemIdIsNull);
	        }
		}
		else
		{
			logger.warning(Messages.GetAlwaysLaunchItemIsNull);
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLAZZ_NAME, "getAlwaysLaunchInNewWindow"); //$NON-NLS-1$

		return retval;
	}
	
	/**
	 * @param id the id of the contribution item
	 * @return whether this contribution item is always launched in a new window or not
	 */
	public static boolean getAlwaysLaunchInNewWindow(String id)
	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ_NAME, "getAlwaysLaunchInNewWindow"); //$NON-NLS-1$
		
		boolean retval = false;
		
		String val = id;
		if (val != null)
		{
			if (alwaysLaunchInNewWindow.containsKey(val))
			{
				retval = true;
			}
		}
		else
		{
			logger.warning(Messages.GetAlwaysLaunchItemIdIsNull);
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLAZZ_NAME, "getAlwaysLaunchInNewWindow"); //$NON-NLS-1$
		return retval;
	}

}
