package com.ibm.rcp.jface.viewers;

/**
 * IDeferredElements is the interface for all the elements fed to TableViewer through UI thread
 * Notes we don't want to clients implement it
 * All implementation of it should be internal 
 * 
 *
 */
interface IDeferredElements extends ICollectionObject {

}
