package com.ibm.dltj.annotate;

/**
 * Interface for class that can annotate objects into an {@link AnnotateContext}
 *
 */
public interface Annotate {
    public final static String COPYRIGHT = "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    
    /**
     * Push details of this object into the {@link AnnotateContext} object
     * 
     * @param context {@link AnnotateContext} to push into
     * @throws AnnotateException upon error
     */
    public void annotate(AnnotateContext context) throws AnnotateException;
}
