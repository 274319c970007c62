/*
 * Checked exception for script-engine failures that keeps the underlying exception apart from the
 * message, readable through getTargetException.
 */
package com.ibm.amw.rme.impl.analyzer;

public class JSInterpreterException extends Exception {
    
    public JSInterpreterException(Exception target, String message) {
        super(message);
        targetEx = target;
    }
    
    public Exception getTargetException() {
        return targetEx;
    }
    
    private Exception targetEx;
}
