/*
 * Keeps a process-wide set of launcher item ids whose items should always open in a new window,
 * and moves that set to and from an IMemento. The set lives in one static HashMap where only the
 * presence of a key matters and every value stored is null. setAlwaysLaunchInNewWindow and
 * getAlwaysLaunchInNewWindow change and query it by item id. saveState writes each id as a
 * LauncherItem child under a LauncherManager child, and restoreState adds back the ids whose flag
 * reads 1.
 */
package com.ibm.rcp.jface.launcher;

import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.ui.IMemento;

class AlwaysLaunchInNewWindowStore extends HashMap {
    private static final long serialVersionUID = -9095384525443295077L;
    /**
     * Maps item id to null; an id is flagged exactly when it is a key, shared by all callers of
     * the static methods.
     */
    private static HashMap alwaysLaunchInNewWindow = new HashMap();

    private static final String CLAZZ_NAME = AlwaysLaunchInNewWindowStore.class.getName();
    private static final String PKG = AlwaysLaunchInNewWindowStore.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);

    public static void saveState(IMemento memento) {
	logger.entering(CLAZZ_NAME, "saveState");  //$NON-NLS-1S

	// An empty set writes nothing, so any entries already in the memento are left as they are.
	if (alwaysLaunchInNewWindow.isEmpty() || memento == null) {
	    logger.exiting(CLAZZ_NAME, "saveState"); //$NON-NLS-1$
	    return;
	}
	
	// An existing LauncherManager child is reused, and a new one is created only once a key is
	// about to be written.
	IMemento mgrMemento = memento.getChild("LauncherManager");
	for (String key : (Set<String>) alwaysLaunchInNewWindow.keySet()) {
	    if (mgrMemento == null) {
		mgrMemento = memento.createChild("LauncherManager");
	    }

	    IMemento itemMemento = null;
	    IMemento[] children = mgrMemento.getChildren("LauncherItem");
	    // Look for an existing entry for this id
	    for (int i = 0; i < children.length; i++) {
		String id = children[i].getString("id");
		// Ids match exactly, so an existing entry for the same id is reused
		// instead of adding a second one.
		if ((id != null) && id.equals(key)) {
		    itemMemento = children[i];
		    break;
		}
	    }
	    // With no matching entry a new LauncherItem keyed by the id is created; otherwise the flag
	    // is overwritten on the existing one, so saving twice does not duplicate entries.
	    if (itemMemento == null) {
		// Make sure to create a child
		itemMemento = mgrMemento.createChild("LauncherItem");
		itemMemento.putString("id", key);
	    }
	    
	    // The flag is stored as integer 1, the only value restoreState accepts.
	    itemMemento.putInteger("AlwaysLaunchInNewWindow", 1);
	}
	
	logger.exiting(CLAZZ_NAME, "saveState");  //$NON-NLS-1S
    }
    
    public static void restoreState(IMemento memento) {
	logger.entering(CLAZZ_NAME, "restoreState");  //$NON-NLS-1S

	if (memento == null) {
	    logger.exiting(CLAZZ_NAME, "restoreState");  //$NON-NLS-1S
	    return;
	}
	IMemento mgrMemento = memento.getChild("LauncherManager");
	// A null memento or a missing LauncherManager child leaves the current set unchanged.
	if (mgrMemento == null)  {
	    logger.exiting(CLAZZ_NAME, "restoreState");  //$NON-NLS-1S
	    return;
	}
	
	IMemento[] children = mgrMemento.getChildren("LauncherItem");
	for (int i = 0; i < children.length; i++) {
	    String id = children[i].getString("id");
	    Integer always = children[i].getInteger("AlwaysLaunchInNewWindow");
	    // An entry needs both an id and a flag of exactly 1; for example, an entry with id "x" and
	    // flag 0 is skipped. Restored ids are added to the current set rather than replacing it.
	    if ((id != null) && (always != null) && (always.intValue() == 1)) {
		alwaysLaunchInNewWindow.put(id, null);
	    }
	}
	
	logger.exiting(CLAZZ_NAME, "restoreState");  //$NON-NLS-1S
    }
 
    public static void setAlwaysLaunchInNewWindow(LauncherContributionItem item, boolean always) {
	logger.entering(CLAZZ_NAME, "setAlwaysLaunchInNewWindow");
	// A null item or a null id only logs a warning and changes nothing.
	if (item == null) {
	    logger.warning(Messages.getString("com.ibm.rcp.jfaceex.launcher.SetAlwaysLaunchItemIsNull"));
	    logger.exiting(CLAZZ_NAME, "setAlwaysLaunchInNewWindow");  //$NON-NLS-1S
	    return;
	}
	
	String id = item.getId();
	if (id == null) {
	    logger.warning(Messages.getString("com.ibm.rcp.jfaceex.launcher.SetAlwaysLaunchItemIdIsNull"));
	    logger.exiting(CLAZZ_NAME, "setAlwaysLaunchInNewWindow");  //$NON-NLS-1S
	    return;
	}
	
	// Removing first and re-adding only when always is true gives a plain set/clear: setting true
	// twice leaves one key, and setting false removes the id whether or not it was present.
	if (alwaysLaunchInNewWindow.containsKey(id)) {
	    alwaysLaunchInNewWindow.remove(id);
	}
	if (always) {
	    alwaysLaunchInNewWindow.put(id, null);
	}
	
	logger.exiting(CLAZZ_NAME, "setAlwaysLaunchInNewWindow");  //$NON-NLS-1S
    }

    public static boolean getAlwaysLaunchInNewWindow(LauncherContributionItem item) {
	logger.entering(CLAZZ_NAME, "getAlwaysLaunchInNewWindow");

	// Stays false when the id is absent, and also after the warnings for a null item or null id.
	boolean result = false;
	if (item == null) {
	    logger.warning(Messages.getString("com.ibm.rcp.jfaceex.launcher.GetAlwaysLaunchItemIsNull"));
	} else {
	    String id = item.getId();
	    if (id == null) {
		logger.warning(Messages.getString("com.ibm.rcp.jfaceex.launcher.GetAlwaysLaunchItemIdIsNull"));
	    } else {
		// Get the state
		if (alwaysLaunchInNewWindow.containsKey(id)) {
		    result = true;
		}
	    }
	}
	logger.exiting(CLAZZ_NAME, "getAlwaysLaunchInNewWindow");
	return result;
    }
}
