/*
 * Describes one method call to make on a newly built object: a method name and an ordered list of
 * BindingDataParameter. executeMethod turns the parameters into classes and values, finds the
 * public method with exactly those types and invokes it, logging and rethrowing any failure.
 * Equality compares names ignoring case, then the parameter lists.
 */
package com.ibm.rcp.ws.objectfactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class BindingDataMethod {
    
    private static final String CLASS_NAME = BindingDataMethod.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.ws.objectfactory");


    private String  _methodName;
    private ArrayList       _params;

    public BindingDataMethod(String methodName, ArrayList params) {
        _methodName = methodName;
        _params = params;
    }

    /**
     * getMethod finds public methods, inherited ones included, whose declared types exactly match
     * the mapped parameter classes; the invoked method's return value is discarded.
     */
    void executeMethod(Object object) throws Exception {
        Class clazz = object.getClass();
        int length = _params.size();
        Class[] proxyParamClasses = new Class[length];
        Object[] proxyParamValues = new Object[length];
        for (int i = 0; i < length; i++) {
            BindingDataParameter param = (BindingDataParameter) _params.get(i);
            proxyParamClasses[i] = param.getParameterClass();
            proxyParamValues[i] = param.getValueObject();
        }
        
        try {
            Method method = clazz.getMethod(_methodName, proxyParamClasses);
            method.invoke(object, proxyParamValues);
        } catch (Exception e) {
            // The exception is logged at SEVERE and rethrown unchanged, so
            // BindingData.generateObject stops at this method.
            logger.logp(Level.SEVERE, CLASS_NAME, "executeMethod", NLS.bind(Messages.CWPWS1000, 
                                            new Object[] { _methodName, object.toString() }), e);
            throw e;
        }
    }

    public void setMethodName(String methodName) {
        _methodName = methodName;
    }
    
    public String getMethodName() {
        return _methodName;
    }

    public void setParams(ArrayList params) {
        _params = params;
    }
    
    public ArrayList getParams() {
        return _params;
    }

    public String toString() {
        return _methodName + " " + _params;
    }
    
    public boolean equals(Object obj) {
        if (!_methodName.equalsIgnoreCase(((BindingDataMethod)obj).getMethodName())) {
            return false;
        }
        if (!_params.equals(((BindingDataMethod)obj).getParams())) {
            return false;
        }

        return true;
    }

    /**
     * A constant hash stays consistent with the case-insensitive name comparison in equals.
     */
    public int hashCode() {
        return 0;
    }
}
