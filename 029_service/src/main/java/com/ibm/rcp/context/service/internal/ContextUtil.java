/*
 * Resolves an object to the requested type: the object itself if it already is one, else its own
 * adapter, else the platform adapter manager's result, else null.
 */
package com.ibm.rcp.context.service.internal;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;

public class ContextUtil
{
	public static  Object getAdapterObject(Object obj, Class clazz)
	{
		Object adapterObject = null;
		if (clazz.isInstance(obj))
			adapterObject = obj;
		else if (obj instanceof IAdaptable)
			adapterObject = ((IAdaptable)obj).getAdapter(clazz);
		// Also runs when an IAdaptable answered null, so registered adapter factories still get a
		// try.
		if (adapterObject == null)
		{
			IAdapterManager manager = Platform.getAdapterManager();
			if (manager != null)
				adapterObject = manager.getAdapter(obj, clazz);
		}
		return adapterObject;
	}
}
