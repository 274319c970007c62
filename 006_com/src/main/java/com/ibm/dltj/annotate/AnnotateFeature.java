package com.ibm.dltj.annotate;

/**
 * Interface for objects that set a named feature on a feature structure in an {@link AnnotateContext}
 */
public interface AnnotateFeature {
    public final static String COPYRIGHT = "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    
    /**
     * currentFS is a handle from createFS; featName names the feature on it to fill.
     */
    public void annotateFeature(AnnotateContext context, int currentFS, String featName) throws AnnotateException;
}
