package com.ibm.rcp.propertybroker.swt.internal.listeners;

import java.util.HashMap;

/**
 * Tracks the viewIds of clones. Ensures that they are unique
 * for the duration of a workspace session.
 */
public class CloneTracker 
{
	/**
	 * The map is static but assigned only in the constructor, which getInstance runs once.
	 */
	private static HashMap _clones;
	private static CloneTracker _instance;
	
	/**
	 * Private constructor
	 *
	 */
	private CloneTracker()
	{
		_clones = new HashMap();
	}
	
	/**
	 * Return a usable instance of this singleton
	 * @return
	 */
	public static synchronized CloneTracker getInstance()
	{
		if(_instance == null)
		{
			_instance = new CloneTracker();
		}
		
		return _instance;
	}
	
	/**
	 * Construct a new viewId based on a primary viewID.
	 * @param originalViewID
	 * @return
	 */
	public String getNewCloneID(String originalViewID)
	{
		String validCloneID = null;
		int ctr = 0;
		// Post-increment makes the first suffix 1, so candidates run from originalViewID_clone1 to
		// originalViewID_clone100.
		while(ctr++ < 100)
		{
			String potentialID = originalViewID + "_clone" + ctr; //$NON-NLS-1$
			
			String entry = (String)_clones.get(potentialID);
			if(entry == null)
			{
				//This is a unique viable solution
				validCloneID = potentialID;
				break;
			}
		}
		
		if(validCloneID == null)
		{
			// No free slot left; fall back to the first clone id without tracking it
			return originalViewID + "_clone1"; //$NON-NLS-1$
		}

		// Key and value are the same id because only presence matters. removeCloneID frees the id
		// for reuse.
		_clones.put(validCloneID, validCloneID);
		
		return validCloneID;
	}
	
	/**
	 * Removed an entry of viewId
	 * @param viewId
	 */
	public void removeCloneID(String viewId)
	{
		_clones.remove(viewId);
	}
}
