/*
 * Pairs a runtime folder with a reference count that starts at 1 for its creator; the count has no
 * bounds, and nothing happens when it reaches zero.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.runtime.types.IRuntimeFolder;

public class RuntimeFolderManager {
	private IRuntimeFolder _runtimeFolder = null;
	private int _refCount = 1;
	
	public RuntimeFolderManager(IRuntimeFolder runtimeFolder) {
		_runtimeFolder = runtimeFolder;
	}
	
	public IRuntimeFolder getRuntimeFolder() {
		return _runtimeFolder;
	}
	
	public int getRefCount(){
		return _refCount;
	}
	
	public void setRefCount(int refCount){
		_refCount = refCount;
	}
	
	public void incRefCount(){
		++_refCount;
	}
	
	public void decRefCount(){
		--_refCount;
	}

}
