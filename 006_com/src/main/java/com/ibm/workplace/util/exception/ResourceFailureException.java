package com.ibm.workplace.util.exception;

import com.ibm.workplace.util.EnumClass;

/**
 * This class is defined to represent errors that occur in
 * the environment (i.e. the datasource is not accessible).
 * It is used to differentiate these exceptional conditions
 * from problems caused by the application in procuction systems
 * (i.e. should the system be restarted???).
 *
 */
public class ResourceFailureException extends ProductRuntimeException {
    
    /**
     * Every constructor sets this to UNKNOWN. The message is always null, since each one calls
     * super().
     */
    private Severity _severity;
    
    /**
     * Represents the severity levels of a resource failure.
     */
    public static class Severity extends com.ibm.workplace.util.Enum {
        /**
         * This must stay above the constants, because static initializers run in textual order and
         * the constants pass _class to super.
         */
        private static final EnumClass _class = new EnumClass("Severity");
        
        public static final Severity UNKNOWN   = new Severity("Unknown");
        public static final Severity TRANSIENT = new Severity("Transient");
        public static final Severity PERMANENT = new Severity("Permament");
        
        /**
         * The private constructor limits instances to the three constants declared here.
         */
        private Severity(String s) {
            super(_class, s);
        }
    }
 
    public ResourceFailureException() 
    {
        super();
        _severity = Severity.UNKNOWN;
    }

    public ResourceFailureException(Object root) 
    {
        super();
        addAnnotation(root);
        _severity = Severity.UNKNOWN;
    }
    
    public ResourceFailureException(Object root, Object detail) 
    {
        super();
        addAnnotation(root);
        // root and detail are annotated in that order, so root is always the first entry.
        addAnnotation(detail);
        
        _severity = Severity.UNKNOWN;
    }

    public void setSeverity(Severity s) 
    {
        // No null check, so getSeverity can return null after setSeverity(null).
        _severity = s;
    }
    
    public Severity getSeverity()
    {
        return _severity;
    }
    
}
