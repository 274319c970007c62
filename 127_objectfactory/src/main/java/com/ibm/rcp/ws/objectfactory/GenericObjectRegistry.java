/*
 * Registers BindingData objects under the jndi-name attribute of extension elements and builds
 * objects from them on request. addElement and removeElement keep the inherited registry map in
 * step with the elements passed to them, and removal also unbinds the name from a lazily created
 * naming context. getObject resolves a name directly or as "key@account", sets the shared
 * binding's account key accordingly and generates a new object. It is synchronized because it
 * changes the account key on a shared binding before generating from it.
 */
package com.ibm.rcp.ws.objectfactory;

import com.ibm.rcp.internal.util.AbstractExtRegistry;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.osgi.util.NLS;

public class GenericObjectRegistry extends AbstractExtRegistry implements IRegistryChangeListener {

    private static final String CLASS_NAME           = GenericObjectRegistry.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.ws.objectfactory");


    private static final String EXTENSION_NAMESPACE  = "com.ibm.rcp.ws.objectfactory";
    private static final String EXTENSION_NAME       = "WSfactoryobject"; //$NON-NLS-1$
    private static final String ELEMENT_NAME         = "WSobject"; //$NON-NLS-1$
    private static final String ATTRIBUTE_JNDINAME   = "jndi-name"; //$NON-NLS-1$
    private static final String JNDINAME_SEPERATOR   = "@";

    private InitialContext _ic;

    public GenericObjectRegistry() {
        super(EXTENSION_NAMESPACE, EXTENSION_NAME, ELEMENT_NAME);
    }

    /**
     * Examples: "svc" registered resets its configured key; "svc@acct1" not registered uses
     * binding "svc" with key "acct1"; "a@b@c" splits at the first @ into "a" and "b@c". A name
     * starting with @ or matching nothing returns null.
     */
    public synchronized Object getObject(String jndiName) {
        Object object = null;
        
        init();

        BindingData bindingData = (BindingData) registry.get(jndiName);
        if (bindingData != null) {
            bindingData.resetAccountKey();
        } else {
            int index = jndiName.indexOf(JNDINAME_SEPERATOR);
            if (index >= 0) {
                String objectKey = jndiName.substring(0, index);
                if (objectKey != null && objectKey.length() > 0) {
                    bindingData = (BindingData) registry.get(objectKey);
                    String accountKey = jndiName.substring(index + 1);
                    if (bindingData != null && accountKey != null) {
                        // The key is set on the shared binding; a later plain "svc" lookup
                        // puts back the configured key.
                        bindingData.setAccountKey(accountKey);
                    }
                }
            }
        }
        if (bindingData != null) {
            try {
                // Any generation failure is logged at SEVERE with the binding's string form and
                // null is returned.
                object = bindingData.generateObject();
            } catch (Exception e) {
                logger.logp(Level.SEVERE, CLASS_NAME, "getObject", NLS.bind(Messages.CWPWS1001, bindingData.toString()), e);
            }
        }
        return object;
    }

    protected void addElement(IConfigurationElement configElement)
    {
        String jndiName = configElement.getAttribute(ATTRIBUTE_JNDINAME);
        BindingData bindingData = new BindingData(configElement);
        registry.put(jndiName, bindingData);
    }

    protected void removeElement(IConfigurationElement configElement)
    {
        String jndiName = configElement.getAttribute(ATTRIBUTE_JNDINAME);
        // NamingException is ignored, so the registry entry is gone even if the name was never
        // bound.
        registry.remove(jndiName);
        try {
            getContext().unbind(jndiName);
        } catch (NamingException e) {
            // do nothing
        }
    }

    /**
     * The context is created on first use with the given initial factory; if creation fails the
     * trace is printed, null is returned and the next call tries again.
     */
    private Context getContext() {
        if (_ic == null) {
            Hashtable table = new Hashtable();
            table.put("java.naming.factory.initial", "com.ibm.pvc.jndi.provider.java.InitialContextFactory");
            try {
                _ic = new InitialContext(table);
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
        return _ic;
    }

}
