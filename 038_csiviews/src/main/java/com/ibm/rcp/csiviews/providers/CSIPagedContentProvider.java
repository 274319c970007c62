package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;

public abstract class CSIPagedContentProvider implements IPagedContentProvider {

	public CSIPagedContentProvider(IApplicationType application, ICollectionInput model) {
	}
}
