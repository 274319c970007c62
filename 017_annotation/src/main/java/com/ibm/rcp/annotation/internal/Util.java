package com.ibm.rcp.annotation.internal;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;

/**
 * Annotation - com.ibm.rcp.annotation.internal.Util
 * 
 */
public class Util
{
    /**
     * Return the adapter object to the class.  If the selection object is
     * already instance of the class, then it is returned as is, otherwise, it calls
     * IAdaptable.getAdapter first and then IAdapterManager.getAdapter
     * 
     * @param obj
     * @param c
     * @return the adapted object
     */
    public static Object getAdapterObject(Object obj, Class c)
    {
        Object ret = null;

        // Lookup order is: the object itself if it already has type c, then IAdaptable.getAdapter,
        // then the platform adapter manager.
        if (c.isInstance(obj))
            ret = obj;
        else if (obj instanceof IAdaptable)
        {
            Object o = ((IAdaptable) obj).getAdapter(c);

            ret = o;
        }

        // The manager is consulted only when the earlier steps produced null.
        if (ret == null)
        {
            // try in IAdapterManager
            IAdapterManager manager = Platform.getAdapterManager();
            if (manager != null)
            {
                ret = manager.getAdapter(obj, c);
            }
        }

        return ret;
    }
}
