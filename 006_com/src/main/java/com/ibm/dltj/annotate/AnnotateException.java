/*
 * Exception type for annotation failures, passing either nothing or a message text straight to
 * DLTException.
 */
package com.ibm.dltj.annotate;

import com.ibm.dltj.DLTException;

/**
 * Class of exceptions thrown from {@link Annotate} interface 
 *
 */
public class AnnotateException extends DLTException {
    private static final long serialVersionUID = 1L;
    
    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }

    /**
     * Used when there is no detail to give, for example when FeatureStructureGloss.annotateFeature
     * is given a null feature name.
     */
    public AnnotateException() {
        super();
    }

    public AnnotateException(String aText) {
        super(aText);
    }
}
