package com.ibm.rcp.csiviews.util;

import com.ibm.csi.keys.IDocumentStoreKey;

/**
 * This class represents a listener to IDocumentStoreKey events.
 *
 */
public interface IDocumentStoreListener {

	/**
	 * @param oldStoreKey
	 * @param newStoreKey
	 */
	public void documentStoreChanged( IDocumentStoreKey oldStoreKey, IDocumentStoreKey newStoreKey );
}
