/*
 * JNDI object factory that ignores the reference, name and context and returns whatever its own
 * registry builds for the environment's "Name" entry, or null.
 */
package com.ibm.rcp.ws.objectfactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class WSObjectFactory implements ObjectFactory {
    
    private GenericObjectRegistry _genericObjectRegistry = new GenericObjectRegistry();
     
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        String objectName = (String)environment.get("Name");
        return _genericObjectRegistry.getObject(objectName);
	}
}
