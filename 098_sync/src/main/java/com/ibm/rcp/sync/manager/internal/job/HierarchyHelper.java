/*
 * Returns the URI of a sync unit followed by the URIs of all its descendants in the hierarchy,
 * gathered by a recursive depth-first walk into one array.
 */
package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncUnitHierarchy;

import java.util.Vector;

/**
 * Utility class to retrieve SyncUnitUris defining the Hierarchy
 * 
 * 
 * 
 */
public class HierarchyHelper
	{
	public static String[] getSyncUnitUris( SyncUnitHierarchy hierarchy,
											String syncUnitUri )
		{
		Vector subtreeVector = new Vector();
		addSubtreeUrisToVector( hierarchy, syncUnitUri, subtreeVector );

		return (String[])subtreeVector.toArray( new String[subtreeVector.size()] );
		}

	private static void addSubtreeUrisToVector( SyncUnitHierarchy hierarchy,
												String syncUnitUri,
												Vector subtreeVector )
		{
		// Adding the URI before recursing keeps each parent ahead of its subtree: root A with
		// children B and C, and D under B, gives A, B, D, C.
		subtreeVector.add( syncUnitUri );
		String[] childUris = hierarchy.getChildrenSyncUnitUris( syncUnitUri );
		for (int i = 0; i < childUris.length; i++) {
			addSubtreeUrisToVector( hierarchy, childUris[i], subtreeVector );
		}
	}
}
