/*
 * Resolves an object to a requested type by trying a direct instance check, then the object's own
 * adapter, then the platform adapter manager.
 */
package com.ibm.rcp.content.internal;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;

public class ContentUtil {
	public static Object getAdapterObject(Object target, Class clazz) {
		Object adapterObject = null;
		if (clazz.isInstance(target)) {
			adapterObject = target;
		} else {
			if (target instanceof IAdaptable) {
				adapterObject = ((IAdaptable)target).getAdapter(clazz);
			}
		}
		// This also runs when an IAdaptable returned null; the result stays null if nothing
		// adapts.
		if (adapterObject == null) {
			IAdapterManager adapterManager = Platform.getAdapterManager();
			if (adapterManager != null) {
				adapterObject = adapterManager.getAdapter(target, clazz);
			}
		}
		return adapterObject;
	}
}
