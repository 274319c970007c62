/*
 * Holds one configured object binding read from an extension element: a class name, an optional
 * account key, constructor parameters and a list of methods to call after construction. Parameter
 * values get ${...} substitution once, when the constructor reads them. generateObject loads the
 * class named by the class attribute plus "Proxy", builds it by reflection with either the
 * configured constructor parameters or a single String account key, then calls each configured
 * method in order. The account key can be overridden with setAccountKey and restored with
 * resetAccountKey, a pair GenericObjectRegistry uses on each lookup. Equality and part of the
 * ordering rely on getFullStringFormat.
 */
package com.ibm.rcp.ws.objectfactory;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class BindingData implements Comparable {

    private static final String   ATTRIBUTE_CLASS         = "class"; //$NON-NLS-1$
    private static final String   ATTRIBUTE_CTOR_PARAMS   = "constructor-parameter"; //$NON-NLS-1$
    private static final String   ATTRIBUTE_TYPE          = "type"; //$NON-NLS-1$
    private static final String   ATTRIBUTE_VALUE         = "value"; //$NON-NLS-1$
    private static final String   ATTRIBUTE_METHOD        = "method"; //$NON-NLS-1$
    private static final String   ATTRIBUTE_NAME          = "name"; //$NON-NLS-1$
    private static final String   ATTRIBUTE_METHOD_PARAMETER = "method-parameter"; //$NON-NLS-1$
    private static final String   ATTRIBUTE_ACCOUNT_KEY   = "account-key"; //$NON-NLS-1$

    private String                _location               = null;
    private String                _className              = null;
    /**
     * The key used by the String constructor path; it may differ from the configured value after
     * setAccountKey.
     */
    private String                _accountKey             = null;
    /**
     * The key as read from configuration, kept so resetAccountKey can restore it.
     */
    private String                _configuredAccountKey   = null;
    /**
     * Stays null when there are no constructor-parameter children, which makes generateObject use
     * the String account-key constructor instead.
     */
    private BindingDataParameter  _params[]               = null;
    private BindingDataMethod     _methods[]              = null;

    public BindingData(IConfigurationElement configurationElement) {
        String tempString = null;

        tempString = configurationElement.getAttribute(ATTRIBUTE_CLASS);
        _className = tempString;
        tempString = configurationElement.getAttribute(ATTRIBUTE_ACCOUNT_KEY);
        _accountKey = tempString;
        _configuredAccountKey = tempString;
        // Each child becomes one parameter in declaration order, and that order must match the
        // proxy constructor's parameter order.
        IConfigurationElement[] ctorParamElements = configurationElement.getChildren(ATTRIBUTE_CTOR_PARAMS);
        if (ctorParamElements != null  && ctorParamElements.length != 0) {
            _params = new BindingDataParameter[ctorParamElements.length];
            for (int ii = 0; ii < ctorParamElements.length; ii++) {
                String oneType = null;
                String oneValue = null;
                oneType = ctorParamElements[ii].getAttribute(ATTRIBUTE_TYPE);
                oneValue = ctorParamElements[ii].getAttribute(ATTRIBUTE_VALUE);
                oneValue = processSubstitutions(oneValue);
                BindingDataParameter param = new BindingDataParameter(oneType, oneValue);
                _params[ii] = param;
            }
        }
        
        IConfigurationElement[] methodElements = configurationElement.getChildren(ATTRIBUTE_METHOD);
        if (methodElements != null && methodElements.length != 0) {
            _methods = new BindingDataMethod[methodElements.length];
            for (int jj = 0; jj < methodElements.length; jj++) {
                String oneName = null;
                oneName = methodElements[jj].getAttribute(ATTRIBUTE_NAME);
                IConfigurationElement[] methodParamElements = methodElements[jj].getChildren(ATTRIBUTE_METHOD_PARAMETER);
                int numParams = 0;
                ArrayList methodParams = null;
                // methodParams stays null only if getChildren returns null; otherwise it is a
                // list, possibly empty, and an empty list makes executeMethod look up a
                // no-argument method.
                if (methodParamElements != null) {
                    numParams = methodParamElements.length;
                    methodParams = new ArrayList();
                    for (int kk = 0; kk < numParams; kk++) {
                        BindingDataParameter param = new  BindingDataParameter(methodParamElements[kk].getAttribute(ATTRIBUTE_TYPE),
                                                                               processSubstitutions(methodParamElements[kk].getAttribute(ATTRIBUTE_VALUE)));
                        methodParams.add(param);
                    }
                }
                BindingDataMethod method = new BindingDataMethod(oneName, methodParams);
                _methods[jj] = method;
            }
        }
    }
    
    public Object generateObject() throws Exception {
        Object generatedObject = null;
        // For example, class="a.b.Svc" loads a.b.SvcProxy; any lookup failure is turned into a
        // ClassNotFoundException with the localized message.
        String proxyClassName = _className + "Proxy"; //$NON-NLS-1$
        Class parentClass = null;
        try {
            parentClass = Class.forName(proxyClassName);
        } catch (Exception e) {
            throw new ClassNotFoundException(NLS.bind(Messages.CWPWS1002, proxyClassName));
        }
        Constructor ctor = null;
        // getConstructor needs the exact declared types: type "int" looks up int.class while
        // getValueObject supplies an Integer, which reflection unboxes.
        if (_params != null) {
            Class proxyParamClasses[] = new Class[_params.length];
            Object proxyParamValues[] = new Object[_params.length];
            for (int i = 0; i < proxyParamClasses.length; i++) {
                proxyParamClasses[i] = _params[i].getParameterClass();
                proxyParamValues[i] = _params[i].getValueObject();
            }
            ctor = parentClass.getConstructor(proxyParamClasses);
            generatedObject = ctor.newInstance(proxyParamValues);
        } else {
            // With no constructor parameters, the proxy must have a public constructor taking one
            // String, and it gets the current account key, which may be null.
            ctor = parentClass.getConstructor(new Class[] {String.class});
            generatedObject = ctor.newInstance(new Object[] {_accountKey});
        }
        // Methods run in configuration order on the new object; the first failure propagates out
        // and no object is returned.
        if (_methods != null) {
            for (int i = 0; i < _methods.length; i++) {
                _methods[i].executeMethod(generatedObject);
            }
        }
        return generatedObject;
    }
    
    public String toString() {
        return getFullStringFormat();
    }

    public String getLocation() {
        return _location;
    }

    public String getClassName() {
        return _className;
    }

    public BindingDataParameter[] getParams() {
        return _params;
    }

    public BindingDataMethod[] getMethods() {
        return _methods;
    }
    
    /**
     * Orders by location with a null location before any non-null one; when both are null, the
     * full string formats are compared ignoring case.
     */
    public int compareTo(Object obj)
    {
        String otherLocation = ((BindingData)obj).getLocation();
        if (_location == null) {
            return (otherLocation == null) ? getFullStringFormat().compareToIgnoreCase(((BindingData)obj).getFullStringFormat()) : -1;
        }
        if (otherLocation == null) {
            return 1;
        }
        return _location.compareTo(otherLocation);
    }
    
    /**
     * Two bindings are equal when their full string formats match ignoring case, so the account
     * key plays no part in equality.
     */
    public boolean equals(Object obj)
    {
        if (((BindingData)obj).getFullStringFormat().compareToIgnoreCase(this.getFullStringFormat()) == 0)
        {
            return true;
        }
        
        return false;
    }

    /**
     * A constant hash stays consistent with the case-insensitive equals.
     */
    public int hashCode() {
        return 0;
    }
    
    /**
     * Example: class a.B, a String ctor parameter "x", a method setX with String "y" and a method
     * init with no parameters gives
     * "class=a.B;constructor-parameter=String=x;method=setX~String=y|init~;".
     */
    public String getFullStringFormat() {
        StringBuffer fullStringFormatBuffer = new StringBuffer();
        
        fullStringFormatBuffer.append(ATTRIBUTE_CLASS + "=" + _className + ";");
        if (_params != null && _params.length > 0) {
            fullStringFormatBuffer.append(ATTRIBUTE_CTOR_PARAMS + "=");
            for (int i = 0; i < _params.length; i++) {
                if (i == 0) {
                    fullStringFormatBuffer.append(_params[i].getType() + "=" + _params[i].getValue());
                }
                else {
                    fullStringFormatBuffer.append("," + _params[i].getType() + "=" + _params[i].getValue());
                }
            }
            fullStringFormatBuffer.append(';');
        }

        if (_methods != null && _methods.length > 0) {
            fullStringFormatBuffer.append(ATTRIBUTE_METHOD + "=");
            for (int i = 0; i < _methods.length; i++) {
                if (i > 0) {
                    fullStringFormatBuffer.append("|");
                }

                // Add the method name
                fullStringFormatBuffer.append(_methods[i].getMethodName() + "~");
                
                // Add the parameters
                Iterator iter = _methods[i].getParams().iterator();
                if (iter.hasNext()) {
                    BindingDataParameter param = (BindingDataParameter) iter.next();
                    fullStringFormatBuffer.append(param.getType() + "=" + param.getValue());
                }
                while (iter.hasNext()) {
                    BindingDataParameter param = (BindingDataParameter) iter.next();
                    fullStringFormatBuffer.append("," + param.getType() + "=" + param.getValue());
                }
            }
            fullStringFormatBuffer.append(';');
        }

        return fullStringFormatBuffer.toString();
    }
    
    /**
     * Replaces each ${key}: "_workspace" and "_configuration" become the absolute file paths of
     * the platform instance and configuration locations, and any other key becomes that system
     * property or "" when it is unset. For example, "${user.home}/data" with user.home=/home/u
     * gives "/home/u/data".
     */
    private String processSubstitutions(String input) {
        if (input == null)
            return input;
        
        int pos = input.indexOf("${");
        if (pos == -1)
            return input;
        
        StringBuffer output = new StringBuffer(input);
        while (pos != -1) {
            int endPos = output.toString().indexOf("}", pos);
            // A "${" with no later "}" ends the scan, leaving that text and everything after it
            // unchanged.
            if (endPos == -1)
                break;
            
            String key = output.substring(pos + 2, endPos);
            output.delete(pos, endPos + 1);
            if ("_workspace".equals(key)) {
                URL url = Platform.getInstanceLocation().getURL();
                output.insert(pos, (new File(url.getPath())).getAbsolutePath());
            }
            else if ("_configuration".equals(key)) {
                URL url = Platform.getConfigurationLocation().getURL();
                output.insert(pos, (new File(url.getPath())).getAbsolutePath());
            }
            else {
                output.insert(pos, System.getProperty(key, ""));
            }           
            // The replacement was empty at the end of the string, so nothing is left to scan.
            if (pos >= output.length())
                break;
            
            // The search restarts at the start of the inserted text, so a "${" inside a
            // substituted value is expanded as well.
            pos = output.toString().indexOf("${", pos);
        }
        return output.toString();
    }

    /**
     * Only the String-constructor path of generateObject reads this key; with constructor
     * parameters it has no effect.
     */
    public void setAccountKey(String accountKey) {
        _accountKey = accountKey;
    }

    /**
     * Puts back the account key of the configuration.
     */
    public void resetAccountKey() {
        _accountKey = _configuredAccountKey;
    }

}
