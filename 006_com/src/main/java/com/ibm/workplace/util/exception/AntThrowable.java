package com.ibm.workplace.util.exception;

import java.io.PrintWriter;
import java.util.List;

/**
 * This interface defines the public API available on all throwables
 * used within the system.
 */

public interface AntThrowable
{
    /**
     * Add an annotation to the exception.  The annotation can be any
     * object which a caller of printStatckTrace wants to attach to the
     * exception.
     * @param annotation An object to be annotated to the exception
     */
    public void addAnnotation(Object annotation);

    /**
     * Get annotation added via calls to addAnnotation.
     * @return return a List of Objects passed to addAnnotation or null
     * if no annotations were added.
     */
    public List getAnnotations();

     /**
     * This method is added to provide a back door into the parent class
     * printStatckTrace().
     * @param pw A PrintWriter to print the stack trace to
     */
    public void superPrintStackTrace(PrintWriter pw);

}
